/*
 * Shows one exercise statement passed in the launching intent and builds a three-tab pager around
 * it. onCreate rewrites the statement's image sources to local copies, downloading missing ones in
 * the background, and renders the HTML in a WebView. It then resolves the subject's teacher, level
 * and profile from local lookups, loads the session and rights, and starts a fixed chain:
 * questions tab, then the student list, then the list of submissions. Each link can first sync
 * with the server and always continues from the local database. The chain shares the adapter,
 * numColor, arrayList_0 and the static ids, so its steps must run in that order.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.DummyFragment;
import com.telratro.telratro_education.fragment.ViewPagerAdapter;
import com.telratro.telratro_education.model.DataModel;
import com.telratro.telratro_education.model.DataModel_3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteDevoir extends AppCompatActivity {
    ArrayList<DataModel> arrayList;
    ProgressDialog loading;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;

    WebView mWebView;
    /**
     * Static so the static lookup helpers and the download task can use the current screen. Each
     * onCreate overwrites them.
     */
    private static Activity activity_this;
    private static Context context_this;
    /**
     * Static, so a value survives into the next instance: when an extra is missing, the id from
     * the previous launch is kept.
     */
    private static String idMatiere = "0", idNiveau = "0", idProf_1 = "0", emailProf_1 = "", idProf_2 = "0", emailProf_2 = "", idProfil = "0";

    private DataModel dataModel;
    /**
     * Each tab builder replaces this with a new list before filling it, so a fragment keeps the
     * list it was built with and later tabs do not change it.
     */
    private static ArrayList<DataModel_3> arrayList_0;
    ImageView userImgProfilView;
    FloatingActionButton fab;
    private ProgressDialog pDialog;
    private ExosEnonceActivity.ImageDownloaderListener mDownloaderListener;

    private ViewPagerAdapter adapter;
    private DummyFragment dummyFragment;

    ViewPager viewPager;
    String userId = "", userName = "", userSurname = "", userEmail = "";
    /**
     * Eight background colours. numColor steps through them, one per tab, and wraps back to 0.
     */
    final int[] itemColorArray = {R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey, R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};
    TextView userNameSurnameView, userEmailView, errorTextView;
    /**
     * Parallel to EXOS_ENONCEE_TABLE_ROW_2. Slots used here are 1 (statement id), 2 (title), 6
     * (HTML body), 13, and 17 and 18 (date limits). A slot whose extra is absent stays null.
     */
    String[] tbl_enonceValues = new String[AppConfig.EXOS_ENONCEE_TABLE_ROW_2.length];
    String[] tbl_rowLabel_eonce = AppConfig.EXOS_ENONCEE_TABLE_ROW_2;

    int numColor = 0, numTab = 0, nbr_src_img_traite = 0, nbr_src_img_enoncee = 0;
    Date today = new Date();
    CharSequence today_date = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date(today.getTime()));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_bottom_bar);
        viewPager = findViewById(R.id.htab_viewpager);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        context_this = this;
        activity_this = this;
        try {
            // Updates the security provider through Google Play services and checks that a TLS 1.2
            // context can be initialised. Each failure is only logged, so the screen still opens.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.htab_collapse_toolbar);
        db = new SQLiteHandler(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Copies each "<label>_enonce" extra into the slot of the same index.
            for (int i = 0; i < tbl_enonceValues.length; i++) {
                if (bundle.containsKey(tbl_rowLabel_eonce[i] + "_enonce")) {
                    tbl_enonceValues[i] = bundle.getString((tbl_rowLabel_eonce[i] + "_enonce"), "");
                }
            }
            if (bundle.containsKey("nbr_src_img_traite")) {
                nbr_src_img_traite = bundle.getInt("nbr_src_img_traite", 0);
            }
            if (bundle.containsKey("nbr_src_img_enoncee")) {
                nbr_src_img_enoncee = bundle.getInt("nbr_src_img_enoncee", 0);
            }
            // The subject id drives the teacher, level and student lookups below.
            if (bundle.containsKey("idMatiere")) {
                idMatiere = "" + bundle.getString("idMatiere", "");
            }
            if (bundle.containsKey("idNiveau")) {
                idNiveau = "" + bundle.getString("idNiveau", "");
            }

        }
        numColor = 0;
        List<String> src_enoncee_list = new ArrayList<String>();
        List<String> src_enoncee_destination_list = new ArrayList<String>();

        // Repère les images de l'énoncé, les télécharge si besoin et les remplace par leur copie locale
        String source = "src=\"";
        int index = 0;
        // Scans slot 6 for each src="..." value. For src="img/a.png", index points at s, the value
        // starts 5 characters later, and j is the next quote, giving img/a.png. Values already
        // starting with "file" were rewritten earlier and are left alone.
        while (index != -1) {
            index = tbl_enonceValues[6].indexOf(source, index);
            int j = tbl_enonceValues[6].indexOf("\"", (index + 4 + 1));
            if (index != -1) {
                String srcExt_ = tbl_enonceValues[6].substring(index + 5, j), srcExt = "";
                if (!srcExt_.startsWith("file")) {
                    // A relative path gets the site root put in front. An absolute http(s) URL is
                    // used as it is.
                    if (!srcExt_.startsWith("http")) {
                        srcExt = "http://www.edu-portal.example/" + srcExt_;
                    } else {
                        srcExt = srcExt_;
                    }
                    // The local name must match the one DownloadFileFromURL builds from the same
                    // URL string, or the page would point at a file that was never written. In the
                    // class, ".-/" is a range covering '.' and '/'. So spaces, dots, slashes,
                    // colons, commas and parentheses become '_', while '%' and '-' are removed by
                    // the last replace. Accents are stripped after NFD splits them off.
                    String fileName = Normalizer.normalize(
                            srcExt.replaceAll("[ .-/:(),]", "_"),
                            Normalizer.Form.NFD)
                            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                            .replaceAll("[%-]", "");
                    String srcInt = getApplicationContext().getFilesDir().getPath() + "/" + fileName
                            + ".png";
                    // The original text and its local path are stored at the same index for the
                    // replace loop below.
                    src_enoncee_list.add(srcExt_);
                    src_enoncee_destination_list.add(srcInt);
                    File file = new File("" + srcInt);
                    // Downloads only when no regular file exists yet and a network is up. The
                    // download is asynchronous, so the page may render before the image arrives.
                    if (!file.exists() || file.isDirectory()) {
                        if (isInternetConnected()) {
                            new DownloadFileFromURL().execute("" + srcExt);
                        }
                    }
                }
                // Moves past the current match so the next indexOf finds the following src.
                index = index + 5;
            }
        }

        for (int i = 0; i < src_enoncee_list.size(); i++) {
            // String.replace changes every occurrence of the original text, including paths whose
            // download is still running or was skipped offline.
            tbl_enonceValues[6] = tbl_enonceValues[6].replace(src_enoncee_list.get(i), "file:///" + src_enoncee_destination_list.get(i));
        }

        // Styles are inlined from AppConfig. Slot 2 is the bold heading and slot 6 is the
        // rewritten body.
        String data = "<html><head>" + AppConfig.HTML_HEAD_META + " <style>"+AppConfig.bootstrap_min_css_1+" " + AppConfig.bootstrap_min_css_2+"</style> <style>"+ AppConfig.bootstrap_theme_min_css+"</style></head><body>"
                + "<div class=\"container\"><b>" + tbl_enonceValues[2] + "</b></div>"
                + "<p class=\"container\">" + tbl_enonceValues[6]+ "</p>"
                + "</body></html>";
        mWebView = (WebView) findViewById(R.id.content_webview);
        mWebView.loadDataWithBaseURL("file:///"+getApplicationContext().getFilesDir().getPath()+"/", data, "text/html", "UTF-8", null);
        int androidVersion = Build.VERSION.SDK_INT;
        // Only the first teacher is reset before the lookup, so a subject with no teacher leaves
        // id "0" and an empty email.
        idProf_1 = "0"; emailProf_1 = "";
        // Each lookup helper returns a flat map: "nbrData" holds the row count, and each cell is
        // keyed "<column label>_<row>". Row 0 is the first match.
        HashMap<String, String> item_enseignant = EnseignantTelratroActivity.getListeEnseignant(context_this, activity_this, idMatiere, "");
        int nbrData_enseignant = Integer.parseInt("" + item_enseignant.get("nbrData"));
        if (nbrData_enseignant > 0) {
            idProf_1 = item_enseignant.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[1] + "_" + 0);
            emailProf_1 = item_enseignant.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[2] + "_" + 0);
        }
        // The subject's column 3 gives its level id, which replaces any idNiveau from the intent.
        // The level's column 3 then gives idProfil.
        HashMap<String, String> item_a_matiere = MatiereTelratroActivity.getListeMatiere(context_this, activity_this, "" + idMatiere);
        int nbrMatiereData = Integer.parseInt("" + item_a_matiere.get("nbrData"));
        if (nbrMatiereData > 0) {
            idNiveau = item_a_matiere.get(AppConfig.MATIERE_TELRATRO_TABLE_ROW[3] + "_" + 0);
            HashMap<String, String> item_a_niveau = NiveauTelratroActivity.getListeNiveau(context_this, activity_this, "" + idNiveau);
            int nbr_Niveau_data = Integer.parseInt("" + item_a_niveau.get("nbrData"));
            if (nbr_Niveau_data > 0) {
                idProfil = item_a_niveau.get(AppConfig.NIVEAU_TELRATRO_TABLE_ROW[3] + "_" + 0);

            }
        }

        fab = findViewById(R.id.fab);
        fab.hide();
        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());
        // The user fields and rights must be set before the tab builders read IS_LOGGEDING, the
        // rights flags and userEmail.
        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGEDING) {
            HashMap<String, String> user = db.getUserDetails();
            // Concatenating a missing map value gives the text "null", not an empty string.
            userName = "" + user.get("Nom");
            userSurname = "" + user.get("Prenom");
            userEmail = "" + user.get("E_Mail");
            userId = "" + user.get("id");
            sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "", "0", "");
            sessionManager2.checkDroit();

        }
        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Keeps the pager on the tab the user picks.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                numTab = tab.getPosition();
                viewPager.setCurrentItem(numTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        final String [] tbl_rowLabel_exo_question = AppConfig.EXOS_QUESTION_TABLE_ROW;

        // Both paths end in showListExosQuestionOffLine. Online, the statement's local questions
        // are first sent to the server and its reply is imported. Exceptions only show a toast,
        // and the tabs are not built.
        if (isInternetConnected()) {
            try {
                HashMap<String, String> item_exo_question = ExosQuestionActivity.getExosQuestionOffLine(context_this, activity_this, tbl_enonceValues[1]);
                GetListExosQuestionOnLine(item_exo_question, 1, "db_exercice_question.db", tbl_rowLabel_exo_question, "" + "t_exercice_question");
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                showListExosQuestionOffLine(1, "db_exercice_question.db", tbl_rowLabel_exo_question, "" + "t_exercice_question");
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog id 0 is the horizontal 0–100 bar that DownloadFileFromURL drives through pDialog.
        // Any other id gets no dialog.
        switch (id) {
            case 0:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Patientez SVP! chargement image…");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }


    /**
     * Downloads one image to the files directory while dialog 0 shows the percentage. onCreate
     * starts one task for each missing image.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(0);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File file = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length from this first connection is the divisor for the percentage. A
                // second stream is then opened for the bytes.
                int lenghtOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                String urlToFile = url.toString();
                ContextWrapper cw = new ContextWrapper(context_this);
                File directory = cw.getFilesDir();
                String fileName = Normalizer.normalize(
                        urlToFile.replaceAll("[ .-/:(),]", "_"),
                        Normalizer.Form.NFD)
                        .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                        .replaceAll("[%-]", "");
                // Same name transform as in onCreate, so the file lands where the rewritten page
                // expects it.
                file = new File(directory, fileName + ".png");
                output = new FileOutputStream("" + file);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow before dividing. For
                    // example, 4096 of 8192 bytes publishes "50".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // On any failure the partial file is closed and deleted. The file check in
                // onCreate then finds nothing and retries on the next launch.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
                if (file != null) {
                    file.delete();
                }
                final String errorMsg = "" + e.getMessage();
                // a Toast can only be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context_this, errorMsg, Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // The result is not used. onPostExecute only closes the dialog.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the percentage string from publishProgress.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Closes dialog 0 whether the download succeeded or failed.
            dismissDialog(0);
        }
    }

    /**
     * First tab builder. It creates a new adapter, adds the questions tab from the local database,
     * then moves the chain on to the student list, online or offline.
     */
    void showListExosQuestionOffLine(int dataBaseVersion, String dataBaseName, String[] tbl_rowLabel, String table_name) {
        // True for admin flag 2 or a signed-in user with either teacher email. Only the questions fragment receives it.
        Boolean pageUserVisibleHint = sessionManager2.IS_TELRATRO_ADMIN[2] || sessionManager2.IS_LOGGEDING && (userEmail.equalsIgnoreCase(emailProf_1) || userEmail.equalsIgnoreCase(emailProf_2));
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        numColor = 0;
        arrayList_0 = new ArrayList<>();
        int count = tbl_rowLabel.length;
        String[] tbl_rowValue = new String[count];
        // Only slot 3 is filled: the lookup passes column index 3 and the statement id, so it
        // returns the statement's questions.
        tbl_rowValue[3] = tbl_enonceValues[1];
        HashMap<String, String> item_0 = Utils.getDataBaseManager(context_this, activity_this, "" + dataBaseName, dataBaseVersion, table_name, tbl_rowLabel).getEntry("ByParentId", tbl_rowLabel, tbl_rowValue, "" + table_name, 0, 0, 0, 3, 0, 0, "", "", "", "");
        int nbrData = Integer.parseInt("" + item_0.get("nbrData"));
        // Indexed [column][row], and filled row by row from the "<label>_<row>" keys.
        String[][] exo_question = new String[tbl_rowLabel.length][nbrData];
        for (int j = 0; j < nbrData; j++) {
            String[] exoQuestionValues = new String[count];
            float notes[] = new float[count];
            for (int vr = 0; vr < count; vr++) {
                exo_question[vr][j] = "" + item_0.get(tbl_rowLabel[vr] + "_" + j);
                exoQuestionValues[vr] = exo_question[vr][j];
                notes[vr] = 0;
            }
            // Column 1 is the question id, used to fetch that question's responses.
            String idQuestion = exo_question[1][j];
            String[] tbl_rowLabel_exoReponse = AppConfig.EXOS_REPONSE_TABLE_ROW;
            int countExosReponse = tbl_rowLabel_exoReponse.length;
            HashMap<String, String> item_reponse = ExosQuestionActivity.getListeReponse(context_this, activity_this, idQuestion);
            int nbrDataReponse = Integer.parseInt("" + item_reponse.get("nbrData"));
            // Responses indexed [column][row]. A key missing from the map leaves null.
            String[][] itemValuesReponse = new String[countExosReponse][nbrDataReponse];
            for (int j2 = 0; j2 < nbrDataReponse; j2++) {
                for (int vr0 = 0; vr0 < countExosReponse; vr0++) {
                    itemValuesReponse[vr0][j2] = item_reponse.get(tbl_rowLabel_exoReponse[vr0] + "_" + j2);
                }
            }

            String numeroQuestion = "Numérotation", color = "";
            // Blue marks a question with no response yet. Otherwise the colour stays empty.
            if (nbrDataReponse == 0) color = "#2196f3";
            // Compared as text with slots 17 and 18. In this zero-padded form, text order matches
            // time order.
            CharSequence today_date = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
            // Up to and including slot 17's time, only a signed-in teacher of the subject or admin
            // flag 2 gets the question. After that time, both remaining branches add it for
            // everyone.
            if (today_date.toString().compareToIgnoreCase(tbl_enonceValues[17]) <= 0) {
                if (sessionManager2.IS_LOGGEDING && (userEmail.equalsIgnoreCase(emailProf_1) || userEmail.equalsIgnoreCase(emailProf_2)) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                    DataModel_3 dataModel_3_ = new DataModel_3(exoQuestionValues, notes, tbl_enonceValues, itemValuesReponse, new String[0], "" + numeroQuestion, nbrDataReponse, "" + color, false, false, false);
                    arrayList_0.add(dataModel_3_);
                }


            } else if (today_date.toString().compareToIgnoreCase(tbl_enonceValues[18]) <= 0) {
                DataModel_3 dataModel_3_ = new DataModel_3(exoQuestionValues, notes, tbl_enonceValues, itemValuesReponse, new String[0], "" + numeroQuestion, nbrDataReponse, "" + color, false, false, false);
                arrayList_0.add(dataModel_3_);
            } else {
                DataModel_3 dataModel_3_ = new DataModel_3(exoQuestionValues, notes, tbl_enonceValues, itemValuesReponse, new String[0], "" + numeroQuestion, nbrDataReponse, "" + color, false, false, false);
                arrayList_0.add(dataModel_3_);
            }
        }
        // The tab takes the colour at numColor, then numColor moves to the next colour and wraps
        // after the eighth.
        dataModel = new DataModel(new String[]{""}, "Questions Note", "", "idOperateur_exosPlay", "", "", "", ContextCompat.getColor(context_this, itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(context_this, activity_this, dataModel, arrayList_0, 0, "idExosPlayOffLine", "idExosPlayOnLine", tbl_enonceValues[1], pageUserVisibleHint);
        adapter.addFrag(dummyFragment, "Questions");
        numColor++;
        if (numColor >= itemColorArray.length) numColor = 0;
        final String [] tbl_rowLabel_exo_play = AppConfig.EXOS_PLAY_TABLE_ROW;
        // Online, the local submissions for this statement are posted first, and the callback
        // continues the chain.
        if (isInternetConnected()) {
            String enonceId = "" + tbl_enonceValues[1];
            HashMap<String, String> item_exos_play_enonce = ExosPlayListeActivity.getListeExosPlay_enonce(context_this, activity_this, enonceId);
            GetListNoteEvaluationOnLine(item_exos_play_enonce, 1, "" + "db_exercice_play.db", tbl_rowLabel_exo_play, "" + "t_exercice_play");
        } else {
            showNoteEvaluationOffLine(tbl_rowLabel_exo_play);

        }
    }

    /**
     * Envoie les questions de l'énoncé au serveur, importe en local celles qu'il renvoie puis affiche la liste.
     */
    private void GetListExosQuestionOnLine(final HashMap<String, String> item, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowLabel, final String table_name) {
        loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_QUESTION,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject obj_search = new JSONObject(response);
                            boolean error_search = obj_search.getBoolean("error_search");
                            String error_msg_search = obj_search.getString("error_msg_search");
                            if (!error_search) {
                                // Each returned object is read by column label from column 1 on.
                                // Column 0 is set to "0" and saved with "ByLabel" matching.
                                JSONArray item_t = obj_search.getJSONArray("item");

                                int ii = 0;
                                while (ii < item_t.length()) {
                                    int ij = 0;
                                    int jj = item_t.length();
                                    ij = ii;
                                    // A row with a missing field throws JSONException here. Only
                                    // that row is skipped.
                                    try {
                                        JSONObject item_to = null;
                                        item_to = item_t.getJSONObject(ii);
                                        String[] item_value = new String[tbl_rowLabel.length];
                                        item_value[0] = "0";
                                        for (int vr = 1; vr < tbl_rowLabel.length; vr++) {
                                            item_value[vr] = item_to.getString("" + tbl_rowLabel[vr]);
                                        }
                                        SavItemsController.importeItem_2(context_this, activity_this, "" + dataBaseName, dataBaseVersion, tbl_rowLabel, item_value, table_name, "ByLabel", 0, 1, 2, 3, 0, 0);
                                    } catch (JSONException ej) {
                                        Toast.makeText(context_this, "Erreur: " + " ", Toast.LENGTH_LONG).show();
                                    }
                                    // Moves on one row per pass, whether or not the row parsed.
                                    ii = ij + 1;
                                }

                            } else {
                                Toast.makeText(context_this, error_msg_search, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Called after success, a server error and a parse error alike, so the
                        // questions tab is always built.
                        showListExosQuestionOffLine(dataBaseVersion, "" + dataBaseName, tbl_rowLabel, "" + table_name);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                        // A network failure still builds the tab from whatever is stored locally.
                        showListExosQuestionOffLine(dataBaseVersion, "" + dataBaseName, tbl_rowLabel, "" + table_name);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idEnoncee", "" + tbl_enonceValues[1]);
                params.put("userEmail", "" + userEmail);
                params.put("userId", "" + userId);
                // With nbrData 2 the body holds "<label>_0" and "<label>_1" for every column from
                // 1 on, plus action_0 and action_1 set to "Ajouter". Column 0 is not sent, and
                // missing cells are sent as "null".
                int nbrData = Integer.parseInt("" + item.get("nbrData"));

                for (int j = 0; j < nbrData; j++) {
                    for (int v = 1; v < tbl_rowLabel.length; v++) {
                        params.put(tbl_rowLabel[v] + "_" + j, "" + item.get(tbl_rowLabel[v] + "_" + j));
                    }

                    params.put("action_" + j, "Ajouter");
                }


                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Posts the statement's local submissions and imports the returned submissions together with
     * their members. Either listener then builds the student list.
     */
    private void GetListNoteEvaluationOnLine(final HashMap<String, String> item, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowLabel, final String table_name) {
        loading = ProgressDialog.show(this, "Patienter SVP...", "Importation ...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PLAY,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject obj_search = new JSONObject(response);
                            boolean error_search_boolean = obj_search.getBoolean("error_search");
                            String error_msg_search = obj_search.getString("error_msg_search");
                            if (!error_search_boolean) {
                                JSONArray item_t = obj_search.getJSONArray("item");
                                // "item" and "user" are read at the same index, so each submission
                                // is paired with the member at its position.
                                JSONArray user_t = obj_search.getJSONArray("user");
                                int ii = 0;

                                while (ii < item_t.length()) {
                                    int ij = 0;
                                    int jj = item_t.length();
                                    ij = ii;
                                    try {
                                        JSONObject item_to = item_t.getJSONObject(ii);
                                        // If "user" has fewer entries, this throws JSONException.
                                        // The row is then skipped after its submission may already
                                        // have been saved.
                                        JSONObject user_to = user_t.getJSONObject(ii);

                                        String[] item_value = new String[tbl_rowLabel.length];
                                        item_value[0] = "0";
                                        for (int vr = 1; vr < tbl_rowLabel.length; vr++) {
                                            item_value[vr] = item_to.getString("" + tbl_rowLabel[vr]);
                                        }
                                        // Enregistrer l'élément
                                        SavItemsController.importeItem_2(context_this, activity_this, "" + dataBaseName, dataBaseVersion, tbl_rowLabel, item_value, table_name, "ByLabel", 0, 1, 2, 3, 0, 0);
                                        // Enregistrer le membre associé
                                        String[] valueRow_0 = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                        valueRow_0[0] = "0";
                                        for (int vr_0 = 1; vr_0 < AppConfig.TELRATRO_MEMBER_TABLE_ROW.length; vr_0++) {
                                            valueRow_0[vr_0] = user_to.getString("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[vr_0]);
                                        }
                                        // Members go to a separate database at version 2, matched
                                        // "BySingleEntry".
                                        SavItemsController.importeItem_2(context_this, activity_this, "magoenetmz508.db", 2, AppConfig.TELRATRO_MEMBER_TABLE_ROW, valueRow_0, "mazoughou_qcm_membre", "BySingleEntry", 0, 1, 2, 3, 2, 0);
                                    } catch (JSONException ej) {
                                        ej.getMessage();
                                        Toast.makeText(context_this, "Erreur de récupération de données !", Toast.LENGTH_LONG).show();
                                    }
                                    ii = ij + 1;
                                }

                            } else {
                                Toast.makeText(context_this, error_msg_search, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException ej) {
                            Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Runs for success and both error cases, so the student list is always
                        // built.
                        showNoteEvaluationOffLine(tbl_rowLabel);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                        showNoteEvaluationOffLine(tbl_rowLabel);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                String enonceID = tbl_enonceValues[1];
                params.put("idEnoncee", "" + enonceID);
                int nbrData = Integer.parseInt("" + item.get("nbrData"));
                // Credentials are added only for a signed-in user.
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                for (int j = 0; j < nbrData; j++) {
                    // Unlike the questions request, this loop starts at column 0, so the local id
                    // is sent too.
                    for (int vr = 0; vr < tbl_rowLabel.length; vr++) {

                        params.put(tbl_rowLabel[vr] + "_" + j, "" + item.get(tbl_rowLabel[vr] + "_" + j));
                    }
                    params.put("action_" + j, "Ajouter");
                }
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Second tab. It lists every student of the subject with their first submission for this
     * statement, then hands on to showNoteOffLine.
     */
    private void showNoteEvaluationOffLine(String[] tbl_rowLabel) {
        arrayList_0 = new ArrayList<>();
        String email_ = "";
        HashMap<String, String> item_eleve = TelratroCoursActivity.getListeEtudiant_matiere(context_this, activity_this, "" + idMatiere, "");
        int nbrData_eleve = Integer.parseInt("" + item_eleve.get("nbrData"));
        for (int eleve_index = 0; eleve_index < nbrData_eleve; eleve_index++) {
            String prenom_eleve = item_eleve.get(AppConfig.ETUDIANT_TELRATRO_TABLE_ROW[4] + "_" + eleve_index);//Prenom
            String nom_eleve = item_eleve.get(AppConfig.ETUDIANT_TELRATRO_TABLE_ROW[5] + "_" + eleve_index);//Nom
            email_ = "" + item_eleve.get(AppConfig.ETUDIANT_TELRATRO_TABLE_ROW[14] + "_" + eleve_index);//E_Mail
            String idMember = "0";
            boolean isParent = false, isSelf = false;
            // Blank emails, the text "null" and the shared contact address are cleared. Such a
            // student gets no member id and so no self or parent match.
            if (email_.equals("null") || email_.equals("") || email_.equals(" ") || email_.equals("contact@edu-portal-gn.example")) {
                email_ = "";

            } else {
                if (email_.equalsIgnoreCase("contact@edu-portal-gn.example") && userEmail.equalsIgnoreCase("contact@edu-portal-gn.example")) {
                    isSelf = false;
                    isParent = false;
                } else {
                    // isSelf compares emails ignoring case. isParent asks ParentActivity whether
                    // the signed-in email is this student's parent.
                    isSelf = email_.equalsIgnoreCase(userEmail);
                    isParent = ParentActivity.isParent(context_this, activity_this, "" + email_, "" + userEmail);
                }

                // The member id, "0" when unknown, keys both the avatar path and the submission
                // lookup.
                HashMap<String, String> item_ = LoginActivity.getTelratroMemberOffLine(context_this, activity_this, "" + email_);
                int nbrData_ = Integer.parseInt("" + item_.get("nbrData"));
                if (nbrData_ > 0) {
                    idMember = item_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                }
            }

            String profile_url = "https://edu-portal-fr.example/membres/membre" + idMember + "_262.png";
            HashMap<String, String> item = ExosPlayListeActivity.getExosPlay_firts(context_this, activity_this, "" + tbl_enonceValues[1], "" + idMember);
            int nbr_note = Integer.parseInt("" + item.get("nbrData"));
            float note = 0;
            String dateDepot = "1900-01-01 00:00:00";
            String idExosPlay = "0";
            String idOperateur = "0";
            String color = "";
            // With no submission the row keeps note 0, an empty colour, ids "0" and the 1900
            // placeholder date.
            if (nbr_note > 0) {
                idExosPlay = item.get(tbl_rowLabel[0] + "_" + 0);
                idOperateur = item.get(tbl_rowLabel[1] + "_" + 0);// idOperateur
                note = Float.parseFloat("" + item.get(tbl_rowLabel[2] + "_" + 0));
                dateDepot = item.get(tbl_rowLabel[6] + "_" + 0);

                // Below 5 gives the first colour, exactly 5 the second, above 5 the third. For
                // example, 4.5 gives "#FCA7B5".
                if (note < 5) {
                    color = "#FCA7B5";
                } else if (note == 5) {
                    color = "#FCDEA7";
                } else {
                    color = "#B9FCA7";
                }

            }
            // These two arrays hold the same seven raw values. exoQuestionValues_ below swaps slot
            // 2 for the display name and slot 4 for the HTML summary.
            String[][] itemNoteValues = new String[1][];
            itemNoteValues[0] = new String[]{
                    idExosPlay,
                    idOperateur,
                    "" + note,
                    tbl_enonceValues[1],
                    tbl_enonceValues[13],
                    "" + idMember,
                    dateDepot
            };
            String[] exoQuestionValues = new String[]{
                    idExosPlay,
                    idOperateur,
                    "" + note,
                    tbl_enonceValues[1],
                    tbl_enonceValues[13],
                    "" + idMember,
                    dateDepot
            };
            float[] notes = new float[]{
                    note,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0
            };
            // Numbered by position in the full student list, before the permission filter, so
            // visible numbers can skip.
            int num = eleve_index + 1;
            String numeroQuestion = "";
            // "#.##" drops trailing zeros: 12.0 shows as 12 and 12.5 as 12.5.
            String reponse_html = "<div>" +
                    "<p><b>Note :</b> " + new DecimalFormat("#.##").format(note) + "</p>" +
                    "<p><b>Heure de dépot: </b>" + dateDepot + "</p>" +
                    "</div>";
            String[] exoQuestionValues_ = new String[]{
                    idExosPlay,
                    idOperateur,
                    num + ". " + prenom_eleve + " " + nom_eleve,
                    tbl_enonceValues[1],
                    reponse_html,
                    "" + idMember,
                    dateDepot
            };
            numeroQuestion = profile_url;
            // The avatar path travels in the numeroQuestion slot. The int slot gets a drawable id
            // here, while the questions tab passed a response count.
            DataModel_3 dataModel_3_ = new DataModel_3(exoQuestionValues_, notes, tbl_enonceValues, itemNoteValues, exoQuestionValues, "" + numeroQuestion, R.drawable.profile_icon_90, "" + color, false, false, false);
            // A row is shown when the user may list students, or the row is their own, or they are
            // this student's parent.
            boolean permission_ = (sessionManager2.IS_ACCESS_LIST_STUDENT_ALLOWED || isSelf || isParent);
            if (permission_) arrayList_0.add(dataModel_3_);
        }
        dataModel = new DataModel(new String[]{""}, "Liste des élèves", "", "", "", "", "", ContextCompat.getColor(context_this, itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(context_this, activity_this, dataModel, arrayList_0, 0, "idExosPlayOffLine", "idExosPlayOnLine", tbl_enonceValues[1], false);
        adapter.addFrag(dummyFragment, "Liste des élèves");
        numColor++;
        if (numColor >= itemColorArray.length) numColor = 0;
        // The floating button appears only for a signed-in teacher of the subject.
        if (sessionManager2.IS_LOGGEDING && (userEmail.equalsIgnoreCase(emailProf_1) || userEmail.equalsIgnoreCase(emailProf_2))) fab.show();
        showNoteOffLine(tbl_rowLabel);
    }

    /**
     * Last tab. It lists every stored submission for this statement, then attaches the adapter, so
     * all three tabs appear in the pager together at this point.
     */
    private void showNoteOffLine(String[] tbl_rowLabel) {
        arrayList_0 = new ArrayList<>();
        String enonceId = "" + tbl_enonceValues[1];
        HashMap<String, String> item = ExosPlayListeActivity.getListeExosPlay_enonce(context_this, activity_this, enonceId);
        int nbrData = Integer.parseInt("" + item.get("nbrData"));
        for (int j = 0; j < nbrData; j++) {
            String idExosPlay = item.get(tbl_rowLabel[0] + "_" + j);
            String idOperateur = item.get(tbl_rowLabel[1] + "_" + j);
            String note_ = "" + item.get(tbl_rowLabel[2] + "_" + j);
            String userId_op = "" + item.get(tbl_rowLabel[5] + "_" + j);
            // The note column must hold a parsable number. A missing value becomes "null" and
            // makes parseFloat throw.
            float note = Float.parseFloat(note_);
            String dateDepot = item.get(tbl_rowLabel[6] + "_" + j);
            // Names and email start as the submitter's id. The signed-in user's own details
            // replace them, and a local member record replaces both when found.
            String prenom_eleve = userId_op, nom_eleve = userId_op, email_ = userId_op, profile_url = "http://www.edu-portal.example/membres/membre" + userId_op + "_262.png";
            if (sessionManager2.IS_LOGGEDING && userId.equalsIgnoreCase(userId_op)) {
                prenom_eleve = userSurname;
                nom_eleve = userName;
                email_ = userEmail;

            }

            HashMap<String, String> item_ = LoginActivity.getTelratroMemberOffLine_id(context_this, activity_this, "" + userId_op);
            int nbrData_ = Integer.parseInt("" + item_.get("nbrData"));
            if (nbrData_ > 0) {
                prenom_eleve = item_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + 0);
                nom_eleve = item_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + 0);
                email_ = "" + item_.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[2] + "_" + 0);
            }

            Boolean isParent = false;
            Boolean isSelf = false;
            // Same placeholder and relation checks as in the student list.
            if (email_.equals("null") || email_.equals("") || email_.equals(" ") || email_.equals("contact@edu-portal-gn.example")) {
                email_ = "";
            } else if (email_.equalsIgnoreCase("contact@edu-portal-gn.example") && userEmail.equalsIgnoreCase("contact@edu-portal-gn.example")) {
                isSelf = false;
                isParent = false;
            } else {
                isSelf = email_.equalsIgnoreCase(userEmail);
                isParent = ParentActivity.isParent(context_this, activity_this, "" + email_, "" + userEmail);
            }
            String color = "";
            // Same colour thresholds as the student list.
            if (note < 5) {
                color = "#FCA7B5";
            } else if (note == 5) {
                color = "#FCDEA7";
            } else {
                color = "#B9FCA7";
            }
            String[][] itemNoteValues = new String[1][];
            itemNoteValues[0] = new String[]{
                    idExosPlay,
                    idOperateur,
                    "" + note,
                    tbl_enonceValues[1],
                    tbl_enonceValues[13],
                    "" + userId_op,
                    dateDepot
            };

            String[] exoQuestionValues = new String[]{
                    idExosPlay,
                    idOperateur,
                    "" + note,
                    tbl_enonceValues[1],
                    tbl_enonceValues[13],
                    "" + userId_op,
                    dateDepot
            };

            float[] notes = new float[]{
                    note,
                    0,
                    0,
                    0,
                    0,
                    0,
                    0
            };

            // Numbered in the order of the submissions, before filtering.
            int num = j + 1;
            String reponse_html = "<div>" +
                    "<p><b>Note :</b> " + new DecimalFormat("#.##").format(note) + "</p>" +
                    "<p><b>Heure de dépot: </b>" + dateDepot + "</p>" +
                    "</div>";

            String numeroQuestion = "";
            String[] exoQuestionValues_ = new String[]{
                    idExosPlay,
                    idOperateur,
                    num + ". " + prenom_eleve + " " + nom_eleve,
                    tbl_enonceValues[1],
                    reponse_html,
                    "" + userId_op,
                    dateDepot
            };
            boolean isInvalid = false;
            // Flags the row when its operator id is one of Constantes.INVALID_VALUES. The flag
            // goes to DataModel_3.
            if (Arrays.asList(Constantes.INVALID_VALUES).contains(idOperateur)) {
                isInvalid = true;
            }
            numeroQuestion = profile_url;
            DataModel_3 dataModel_3_ = new DataModel_3(exoQuestionValues_, notes, tbl_enonceValues, itemNoteValues, exoQuestionValues, "" + numeroQuestion, R.drawable.profile_icon_90, "" + color, isInvalid, false, false);

            // Unlike the student list, teachers of the subject also see every submission here.
            boolean pageVisibility = (sessionManager2.IS_ACCESS_LIST_STUDENT_ALLOWED || sessionManager2.IS_LOGGEDING && (userEmail.equalsIgnoreCase(emailProf_1) || userEmail.equalsIgnoreCase(emailProf_2)) || (isParent || isSelf));
            if (pageVisibility) arrayList_0.add(dataModel_3_);

        }
        dataModel = new DataModel(new String[]{""}, "Ceux qui ont traités", "", "", "", "", "", ContextCompat.getColor(context_this, itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(context_this, activity_this, dataModel, arrayList_0, 0, "idExosPlayOffLine", "idExosPlayOnLine", tbl_enonceValues[1], false);
        adapter.addFrag(dummyFragment, "Ceux qui ont traités");
        numColor++;
        if (numColor >= itemColorArray.length) numColor = 0;
        if (sessionManager2.IS_LOGGEDING && (userEmail.equalsIgnoreCase(emailProf_1) || userEmail.equalsIgnoreCase(emailProf_2))) fab.show();
        // The pager has no adapter until this point, so an error earlier in the chain leaves it
        // empty.
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * True only when an active network exists and reports itself connected. It is checked again at
     * each step because the state can change during the chain.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
