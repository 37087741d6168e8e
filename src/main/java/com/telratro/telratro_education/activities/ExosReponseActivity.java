/*
 * Shows the answers recorded for one exercise question. onCreate reads the question id from the
 * intent and follows it through local lookups (question, statement, subject, level, profile) to
 * get labels, the school id and the subject teacher. It renders the question label as HTML in a
 * WebView and uses the login and rights checks to decide what the two floating buttons do. When a
 * network is available, the local answers are posted to the server and the rows it returns are
 * imported into SQLite; otherwise the step is skipped. In both cases the list is then rebuilt from
 * the local table into a single "Réponses" tab. The static context_this/activity_this and the
 * static teacher fields are shared with the static DummyFragment and the click handlers.
 */
package com.telratro.telratro_education.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_2;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.ShowItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.auther.VolleyMultipartRequest;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.AsyncDownloadFile;
import com.telratro.telratro_education.fragment.ProgressDialogFragment;
import com.telratro.telratro_education.model.DataModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExosReponseActivity extends AppCompatActivity {
    private static String ficheRenseignement = "";
    /**
     * Rows of the list tab. Each list build assigns a fresh ArrayList, so a fragment built earlier
     * keeps its own older list. Being static, it is shared by every instance of this activity.
     */
    private static ArrayList<DataModel> arrayList_0;
    private DummyFragment dummyFragment;
    private DataModel dataModel;
    private ViewPagerAdapter adapter;
    private RequestQueue rQueue;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    private ExosEnonceActivity.ImageDownloaderListener mDownloaderListener;
    /**
     * Kept static so the static DummyFragment and its click handlers can reach the current
     * activity. Reassigned on each onCreate and onResume, so it points to the instance in the foreground.
     */
    private static Context context_this;
    /**
     * Paired with context_this and reassigned at the same points. Used wherever an Activity rather
     * than a Context is needed, such as dialogs and permission requests.
     */
    private static Activity activity_this;
    /**
     * The ids start at "0" and the labels at "". A lookup that finds nothing leaves these defaults
     * in place, and later steps run with them.
     */
    String userId = "", userName = "", userSurname = "", userEmail = "", idQuestion = "0", labelQuestion = "", descriptionQuestion = "",
            idEnoncee = "0", labelEnoncee = "", idMatiere = "0", labelMatiere = "", idNiveau = "0", labelNiveau = "",
            idProfil = "0", labelProfil = "",titreEnoncee="", traiteEnoncee="", url_fiche="";
    /**
     * Static, so values from a previous instance would carry over. onCreate therefore resets the
     * teacher and school fields before the lookups refill them.
     */
    private static String idProf_1 = "0", idProf_2 = "0", emailProf_1 = "", emailProf_2 = "", labelEcole="", idEcole = "0", typeApprenant = "", typeEnseignement = "";
    long idExosPlay = 0;
    int nbrQuestionATrouve = 0;
    FloatingActionButton fab;
    FloatingActionButton fabLeft;
    TextView userNameSurnameView;
    TextView userEmailView;
    ImageView userImgProfilView;
    ViewPager viewPager;
    ProgressDialog loading;
    WebView mWebView;
    TextView errorTextView;

    ArrayList<DataModel> arrayList;

    /**
     * The list tab takes its background from itemColorArray[numColor]. Each list build resets
     * numColor to 0, so the first entry is the one applied.
     */
    final int[] itemColorArray = {
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey
    };
    /**
     * numTab follows the selected tab. nbr_src_img_traite bounds the second image loop in
     * onCreate.
     */
    int numColor = 0, numTab = 0,
            nbr_src_img_traite = 0;
    String src_imgAbsolute = "";

    int nbr_src_img_enoncee = 0;
    /**
     * Column names of the statement table. Position 2 is read as the statement label and position
     * 4 as the subject id.
     */
    String [] tbl_rowLabel_eonce = AppConfig.EXOS_ENONCEE_TABLE_ROW_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_bottom_bar);
        viewPager = this.findViewById(R.id.htab_viewpager);
        TabLayout tabLayout = this.findViewById(R.id.htab_tabs);
        context_this = this;
        activity_this = this;
        try {
            // Asks Play services to update the security provider, then creates and initialises a
            // TLSv1.2 context with the default managers. Each exception is only printed, so the
            // screen still loads if this step fails.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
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
        CollapsingToolbarLayout collapsingToolbar = this.findViewById(R.id.htab_collapse_toolbar);

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // traitement paramettre reçu depuis l'activitée précédente
        Bundle bd0 = this.getIntent().getExtras();
        // Without extras, idQuestion stays "0". Bundle.getString with a default returns "" when
        // the key holds null.
        if (bd0 != null) {
            if (bd0.containsKey("idQuestion")) {
                idQuestion = "" + bd0.getString("idQuestion", "");
            }
        }

        // Resets the shared static teacher and school fields so a previous instance's values
        // cannot grant rights here.
        idProf_1 = "0"; idProf_2 = "0"; emailProf_1 = ""; emailProf_2 = ""; idEcole = "0";
        HashMap<String, String> item_0 = new HashMap<String, String>();

        // Récupération de la question encours
        item_0 = ExosQuestionActivity.getListeQuestion(context_this, activity_this, idQuestion);
        // Each lookup returns a map with the row count under "nbrData" and values keyed
        // "<column>_<row>"; only row 0 is read. nbrData must parse as an integer or parseInt
        // throws. Each level is queried only when the one before found a row, so a missing
        // question leaves every later label and idEcole at their defaults.
        int nbrData = Integer.parseInt(""+item_0.get("nbrData"));
        if(nbrData > 0){
            // In the question table, column 2 is the label shown in the WebView and column 3 links
            // to the statement.
            labelQuestion = item_0.get(AppConfig.EXOS_QUESTION_TABLE_ROW[2] + "_0");
            idEnoncee = item_0.get(AppConfig.EXOS_QUESTION_TABLE_ROW[3] + "_0");

            // Récupération de l'enonce encours
            item_0 = ExosEnonceActivity.getEnonceOffLine(context_this, activity_this, "" + idEnoncee, 1);
            nbrData = Integer.parseInt(""+item_0.get("nbrData"));
            if(nbrData > 0) {
                // Prefixing "" turns a missing value into the text "null" rather than a null
                // reference.
                labelEnoncee = "" + item_0.get(tbl_rowLabel_eonce[2] + "_0");
                idMatiere = ""+item_0.get(tbl_rowLabel_eonce[4] + "_0");

                // Récupération de la matiere encours
                item_0 = MatiereTelratroActivity.getListeMatiere(context_this, activity_this, "" + idMatiere);
                nbrData = Integer.parseInt(""+item_0.get("nbrData"));
                if (nbrData > 0) {
                    labelMatiere = item_0.get(AppConfig.MATIERE_TELRATRO_TABLE_ROW[2] + "_0");
                    idNiveau = item_0.get(AppConfig.MATIERE_TELRATRO_TABLE_ROW[3] + "_0");

                    // Récupération du niveau encours
                    item_0 = NiveauTelratroActivity.getListeNiveau(context_this, activity_this, idNiveau);
                    nbrData = Integer.parseInt(""+item_0.get("nbrData"));
                    if (nbrData > 0) {
                        labelNiveau = item_0.get(AppConfig.NIVEAU_TELRATRO_TABLE_ROW[2] + "_0");
                        idProfil = item_0.get(AppConfig.NIVEAU_TELRATRO_TABLE_ROW[3] + "_0");

                        // The profile row's column 3 gives idEcole, which setDroit later uses to
                        // compute the user's rights.
                        item_0 = TelratroCoursActivity.getListeProfil_single(context_this, activity_this, idProfil);
                        nbrData = Integer.parseInt(""+item_0.get("nbrData"));
                        if (nbrData > 0) {
                            labelProfil = item_0.get(AppConfig.PROFIL_TELRATRO_TABLE_ROW[2] + "_0");
                            idEcole = item_0.get(AppConfig.PROFIL_TELRATRO_TABLE_ROW[3] + "_0");
                        }
                    }
                }
            }

        }

        // ############ debut Download image
        String fileDirectoriePathName = "";
        // For each index i, reads a local path and a source URL from the extras under keys
        // suffixed with i, and downloads only when both keys are present.
        for(int i = 0; i < nbr_src_img_enoncee; i++){
            if (bd0.containsKey("fileDirectoriePathName_enoncee"+i) && bd0.containsKey("src_imgAbsolute_enoncee"+i)) {
                fileDirectoriePathName = "" + bd0.getString("fileDirectoriePathName_enoncee"+i, "");
                String srcImg = "" + bd0.getString("src_imgAbsolute_enoncee"+i, "");
                File objFile = new File(""+fileDirectoriePathName);
                // An existing regular file is kept. A missing path, or one naming a directory,
                // starts a DownloadTask for the source URL instead.
                if(objFile.exists() && !objFile.isDirectory()) {
                }else {
                    try {
                        // stringToURL returns null for a malformed URL. Any exception thrown while
                        // starting the task is caught here and shown as a toast.
                        new DownloadTask().execute(stringToURL(""+srcImg));
                    }catch (Exception e){
                        Toast toast = Toast.makeText(getApplicationContext(), "Erreur survenue lors du téléchargement des images", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
        // Same logic as the loop above, using the "_traite" keys and the nbr_src_img_traite count.
        for(int i = 0; i < nbr_src_img_traite; i++){
            if (bd0.containsKey("fileDirectoriePathName_traite"+i) && bd0.containsKey("src_imgAbsolute_traite"+i)) {
                fileDirectoriePathName = "" + bd0.getString("fileDirectoriePathName_traite"+i, "");
                String srcImg = "" + bd0.getString("src_imgAbsolute_traite"+i, "");
                File objFile = new File(""+fileDirectoriePathName);
                if(objFile.exists() && !objFile.isDirectory()) {
                }else {
                    try {
                        new DownloadTask().execute(stringToURL(""+srcImg));
                    }catch (Exception e){
                        Toast toast = Toast.makeText(getApplicationContext(), "Erreur survenue lors du téléchargement des images", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
        // ############ fin Download image

        String corpHtml = "";
        // The question label is inserted into the HTML unescaped, so any markup it contains is
        // rendered by the WebView.
        corpHtml = ""+labelQuestion;
        // bootstrap
        String ficheBoot = "<html><head>"
                +AppConfig.HTML_HEAD_META + " "+"<style>"
                +AppConfig.bootstrap_min_css_1 + " " +AppConfig.bootstrap_min_css_2
                +"</style> "+"<style>"+AppConfig.bootstrap_theme_min_css+"</style>"
                +"</head>"
                +"<body>"
                +"<div "+"class=\""+ "container"+"\""+">"
                + corpHtml
                +"</div>"
                +"</body></html>";
        mWebView = findViewById(R.id.content_webview);
        // A null base URL and a null history URL. The page is built entirely from the inlined CSS
        // strings and the label.
        mWebView.loadDataWithBaseURL(null, ficheBoot, "text/html", "UTF-8", null);
        int sdkVersion = Build.VERSION.SDK_INT;

        HashMap<String, String> item_1 = new HashMap<String, String>();
        // Récupération de l'enseignant encours
        item_1 = EnseignantTelratroActivity.getListeEnseignant(context_this, activity_this, "" + idMatiere, "");
        // Looks up the subject's teacher (second filter argument empty). Column 1 of row 0 gives
        // the teacher id and column 2 the email, which are compared with the user's email below.
        nbrData = Integer.parseInt(""+item_1.get("nbrData"));
        if (nbrData > 0) {
            idProf_1 = item_1.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[1] + "_0");
            emailProf_1 = item_1.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[2] + "_0");
        }
        // starting Floating Click Action Button
        fab = this.findViewById(R.id.fab);
        // Adding answers stays hidden unless the rights check below shows the button. The audio
        // button is always visible.
        fab.hide();
        fabLeft = this.findViewById(R.id.fabLeft);
        fabLeft.show();
        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());
        // check user droit and set necessary button / image on process
        sessionManager2.checkLoggedIn();
        // When the user is not logged in, neither button gets a click listener, so the visible
        // audio button does nothing.
        if(sessionManager2.IS_LOGGEDING){
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom")+"";
            userSurname = user.get("Prenom")+"";
            userEmail = user.get("E_Mail")+"";
            userId = user.get("id")+"";
            // setDroit must run before checkDroit, since checkDroit fills IS_TELRATRO_ADMIN from
            // the rights recorded for this email, user id and school.
            sessionManager2.setDroit(context_this, activity_this, ""+userEmail, ""+userId, ""+idEcole, "", "");
            sessionManager2.checkDroit();
            // IS_TELRATRO_ADMIN[2] gates adding answers here, while IS_TELRATRO_ADMIN[1] gates the list
            // flag. Email comparisons ignore case.
            if(sessionManager2.IS_TELRATRO_ADMIN[2] || userEmail.equalsIgnoreCase(emailProf_1) || userEmail.equalsIgnoreCase(emailProf_2)){
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Per the toast text, a question id found in Constantes.INVALID_VALUES
                        // means the question is not on the server yet, so nothing can be attached
                        // to it.
                        if(!Arrays.asList(Constantes.INVALID_VALUES).contains(idQuestion)){
                            // A new answer row in EXOS_REPONSE_TABLE_ROW order. Local and server
                            // ids are "0" because the row does not exist yet. The question id in
                            // position 3 makes it a child of this question, and the user is
                            // recorded as the operator.
                            String [] tbl_string = new String[]{
                                    "0",//idLocal
                                    "0",//id
                                    "",
                                    ""+idQuestion,//idParent
                                    "",
                                    "",
                                    ""+userId,//idOperateur
                                    "",
                            };
                            // Opens the answer dialog in "insert" mode on the local answer
                            // database, version 1.
                            ShowItemsController.showAddExosDialog(context_this, activity_this, "db_exercice_reponse.db", 1, tbl_string, AppConfig.EXOS_REPONSE_TABLE_ROW, "t_exercice_reponse", false, "insert");
                        }else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Erreur! Cet énoncé n'est pas encore transféré sur le serveur", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                });
                fabLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!Arrays.asList(Constantes.INVALID_VALUES).contains(idQuestion)){
                            boolean permGranted = true;
                            // Permission is requested only when it is missing. On a first click
                            // CheckStoragePermission returns false, so neither playback nor the
                            // picker starts; the user has to click again after granting.
                            if(ContextCompat.checkSelfPermission(context_this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                permGranted = CheckStoragePermission(context_this, activity_this);
                            }
                            if(permGranted) {
                                // Plays the question's current server audio, then lets privileged
                                // users pick a replacement file. The chooser result returns
                                // through onActivityResult with request code 2, which uploads it.
                                AsyncDownloadFile.PlayFile(
                                        context_this, AppConfig.BASE_URL + "audioQuestion/audioQuestion_" + idQuestion + ".mp3"
                                );
                                Intent intent = new Intent();
                                intent.setType("audio/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Choisir un son"), 2);
                            }
                        }else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Erreur! Cet énoncé n'est pas encore transféré sur le serveur", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                });

            }else {
                // Users without the right only get playback of the question audio; no file picker
                // is offered.
                fabLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!Arrays.asList(Constantes.INVALID_VALUES).contains(idQuestion)){
                            boolean permGranted = true;
                            if(ContextCompat.checkSelfPermission(context_this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                permGranted = CheckStoragePermission(context_this, activity_this);
                            }
                            if(permGranted) {
                                AsyncDownloadFile.PlayFile(
                                        context_this, AppConfig.BASE_URL + "audioQuestion/audioQuestion_" + idQuestion + ".mp3"
                                );
                            }
                        }else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Erreur! Cet énoncé n'est pas encore transféré sur le serveur", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                });

            }
        }

        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Records the chosen tab position and moves the pager to match. The other two callbacks
        // need no action.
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

        String [] tblRowLabel = AppConfig.EXOS_REPONSE_TABLE_ROW;
        // Online: the local answers are read, sent to the server, merged with its reply, and then
        // listed. An exception thrown while starting the request shows "Erreur!" and builds no
        // list. Offline: the local table is listed directly.
        if(isInternetConnected()){
            try{
                HashMap<String, String> item = getListeReponse(context_this, activity_this, ""+idQuestion);
                int dataBaseVersion = 1;
                // The answers database is version 1, matching the version used by the offline path
                // and the dialogs.
                GetListExosReponseOnLine(item, dataBaseVersion, "db_exercice_reponse.db", tblRowLabel, "t_exercice_reponse");
            }catch (Exception error){
                Toast toast = Toast.makeText(getApplicationContext(), "Erreur! ", Toast.LENGTH_SHORT);
                toast.show();
            }
        }else{
            showListExosReponseOffLine("db_exercice_reponse.db", 1, tblRowLabel, "t_exercice_reponse");
        }
    }
    /**
     * Returns true only when the permission is already granted. Otherwise it requests it with code
     * 1 and returns false, because the user's answer arrives asynchronously after this method
     * returns.
     */
    private boolean CheckStoragePermission(Context context, Activity act) {
        boolean PermFlag = false;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
                // GRANTED
                Log.w("myApp", "[#] FragmentTracklist.java - WRITE_EXTERNAL_STORAGE = Permission GRANTED");
                PermFlag = true;
        } else {
            // DENIED
            Log.w("myApp", "[#] FragmentTracklist.java - WRITE_EXTERNAL_STORAGE = Permission DENIED");
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(act, permissions.toArray(new String[permissions.size()]), 1);
            PermFlag = false;
        }
        return PermFlag;
    }
    /**
     * Only request code 2 is handled, which is the audio picker started from the audio button. A
     * cancelled pick or a null Intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if(null == data){ return;}

            if (requestCode == 2) {
                // audio
                Uri selectedVideoUri = data.getData();
                try {
                    // Any exception while starting the upload is printed and shown as "Erreur!",
                    // and no request is queued.
                    UploadAudio_multipart(context_this, activity_this, selectedVideoUri);
                }catch (Exception error){
                    error.printStackTrace();
                    Toast toast = Toast.makeText(context_this, "Erreur! ", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    }
    /**
     * Uploads the chosen audio as a multipart POST while a non-cancelable dialog blocks the
     * screen. Text fields identify the question and the user. The file bytes come from
     * WebViewActivity.getFileDataFromDrawable and are sent as "question.mp3" in the "laVideo"
     * part.
     */
    private void UploadAudio_multipart(final Context context_activity1, final Activity activity, final Uri mVideoURI) {

        final ProgressDialog loading = ProgressDialog.show(context_activity1, "Patienter SVP...", "Envoie en cours...", false, false);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppConfig.BASE_URL + "postAudio_json.php", new com.android.volley.Response.Listener<com.android.volley.NetworkResponse>() {
            @Override
            public void onResponse(com.android.volley.NetworkResponse response) {
                loading.dismiss();
                // rQueue is created before the request is queued, so it is set by the time this
                // callback runs. Clearing its cache keeps the next audio fetch from reusing a
                // stored response.
                rQueue.getCache().clear();
                try {
                    // The reply must be JSON with "error_msg" and "error". A missing key or a
                    // non-JSON body falls into the catch and shows "Erreur!".
                    JSONObject jsonObject = new JSONObject(new String(response.data));
                    String error_msg = jsonObject.getString("error_msg");
                    boolean error = jsonObject.getBoolean("error");
                    // On success, replays the question audio from the same URL the audio button
                    // uses, so the uploaded file is heard. The server's message is shown whether
                    // or not it reported an error.
                    if(!error){
                        AsyncDownloadFile.PlayFile(
                                context_this, AppConfig.BASE_URL + "audioQuestion/audioQuestion_" + idQuestion + ".mp3"
                        );
                    }
                    Toast toast = Toast.makeText(context_activity1, ""+error_msg, Toast.LENGTH_SHORT);
                    toast.show();
                } catch (JSONException  e) {
                    Toast toast;
                    String errorMsg = "Erreur! ";
                    toast = Toast.makeText(context_activity1, errorMsg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                loading.dismiss();
                Toast toast = Toast.makeText(context_activity1, "Erreur! Problème de connexion", Toast.LENGTH_SHORT);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // Fields expected by postAudio_json.php. The question id travels under
                // "idChapitre" and its label under "titreVideo".
                params.put("repertoirFichier", "audioQuestion");
                params.put("sourceFichier", "Questions");
                params.put("idChapitre", ""+idQuestion);
                params.put("titreVideo", ""+labelQuestion);
                params.put("E_Mail_QCM", ""+userEmail);
                // sav operation
                params.put("userEmail", "" + userEmail);
                params.put("userId", "" + userId);
                return params;
            }
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                String audioName = "question";
                params.put("laVideo", new DataPart(audioName+".mp3", WebViewActivity.getFileDataFromDrawable(activity, mVideoURI)));
                return params;
            }
        };

        // Initial timeout 0 ms, at most one retry, and a backoff multiplier of 1.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        // The queue is created lazily on the first upload and reused afterwards. onDestroy stops
        // it only if it exists.
        if (rQueue == null) {
            rQueue = Volley.newRequestQueue(context_activity1);
        }
        rQueue.add(multipartRequest);

    }

    /**
     * Reads the local answers through the shared database manager, using "BySingleEntry" with
     * target position 3 and ordering by column 2 ascending. The returned map has "nbrData" plus
     * "<column>_<row>" entries. onCreate passes this map to GetListExosReponseOnLine, which sends
     * those rows to the server.
     */
    public static HashMap <String, String> getListeReponse(Context context, Activity activity, String idName){
        // Tableau des colonnes, avec l'id parent en position 3
        String [] dbNameTable = {
                "idLocal",
                "id",
                "label",
                idName,
                "description",
                "type",
                "idOperateur",
                "dateSav",
        };
        // Tableau de nom table server
        String [] tblRowLabel = AppConfig.EXOS_REPONSE_TABLE_ROW;

        String this_opt = "BySingleEntry";
        String this_where = "";
        // Unlike the other columns, position 3 of dbNameTable holds the value idName, which is the
        // question id when called from onCreate. targetPos 3 points at it.
        return Utils.getDataBaseManager(context, activity, ""+"db_exercice_reponse.db", 1, "t_exercice_reponse", tblRowLabel)
                .getEntry(
                "" + this_opt,
                tblRowLabel, dbNameTable, ""+"t_exercice_reponse",
                0,0,0,0,//int cursoPos, int tablePos,int viewPos,int listPos,
                3,0,//int targetPos, int positionPos,
                this_where,//String condition,
                "ORDER BY "+ AppConfig.EXOS_REPONSE_TABLE_ROW[2] + " ASC",//String tri,
                ""+"",
                ""
        );
    }
    /**
     * Returns null for a malformed string after printing the error. Callers must accept a null
     * URL.
     */
    protected URL stringToURL(String urlString){
        try{
            URL url = new URL(urlString);
            return url;
        }
        catch(MalformedURLException e){
            e.printStackTrace();
        }
        return null;
    }
    /** Saves the bitmap in the app's internal files directory, under a name derived from the image url. */
    protected Uri saveImageToInternalStorage(Bitmap bitmap, String imgSrc){

        // Get the context wrapper instance
        Context wrapper = new ContextWrapper(getApplicationContext());
        // getFilesDir is the app's private internal directory, so no storage permission is needed
        // for the write.
        File file = wrapper.getFilesDir();//to internal dossier
        // normalize the code
        String imgFileName = Normalizer.normalize(imgSrc.replaceAll("[ .-/:(),]", "_"), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replaceAll("[%-]", "");

        // Create a file to save the image
        file = new File(file, ""+imgFileName+".png");

        // The bitmap is written with JPEG compression at quality 100. Example name: "img/a-é
        // (1).jpg" becomes "img_a-é__1__jpg" after the first replace. NFD plus mark stripping
        // gives "img_a-e__1__jpg". Dropping % and - gives "img_ae__1__jpg", saved as
        // "img_ae__1__jpg.png".
        try{
            // Get the file output stream
            OutputStream stream = null;

            // Initialize the file output stream
            stream = new FileOutputStream(file);

            // Compress bitmap
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            // Flushes the stream
            stream.flush();

            // Closes the stream
            stream.close();

        }catch (IOException e){ // Catch the exception
            // On failure the error is only printed, and the path's Uri is still returned as if the
            // save had worked.
            e.printStackTrace();
        }

        // Parse the saved file path to uri
        Uri savedImageURI = Uri.parse(file.getAbsolutePath());

        // Return the saved image Uri
        return savedImageURI;
    }
    /**
     * Works with showProgressDialog through the shared TAG_PROGRESS_DIALOG tag on the platform
     * fragment manager. It does nothing when no such dialog is shown.
     */
    private void dismissProgressDialog() {
        // Finds the progress dialog fragment and dismisses it if it exists.
        ProgressDialogFragment progressDialog =
                (ProgressDialogFragment) getFragmentManager().findFragmentByTag(
                        ProgressDialogFragment.TAG_PROGRESS_DIALOG);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * Resolves the string resource id to text and shows it in a ProgressDialogFragment registered
     * under the tag that dismissProgressDialog looks for.
     */
    private void showProgressDialog(int messageId) {
        String message = getString(messageId);
        ProgressDialogFragment progressDialog =
                ProgressDialogFragment.newInstance(message);
        progressDialog.show(getFragmentManager(),
                ProgressDialogFragment.TAG_PROGRESS_DIALOG);
    }
    /**
     * Callbacks for an image download: progress as a percentage, an error message, the finished
     * bitmap, and a connectivity check. Each reporting callback carries a current size.
     */
    interface ImageDownloaderListener {
        public void syncProgress(int percent, int currentSize);
        public void onDownloadError(String erroMessage, int currentSize);
        public void onDownloadFinish(Bitmap bitmap, int currentSize);
        public boolean isNetworkConnected();
    }
    /**
     * Downloads one image URL on a background thread, decodes it into a Bitmap, and on the UI
     * thread saves it through saveImageToInternalStorage. A null result shows "Error".
     */
    private class DownloadTask extends AsyncTask<URL, Integer, Bitmap> {

        /**
         * The content length reported by the server, or -1 when it is unknown.
         */
        private int mContentLength;
        String imgSrc = "";
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Bitmap doInBackground(URL... urls) {
            URL url = urls[0];
            // Stored in a field because onPostExecute derives the saved file's name from this URL.
            // Only the first URL passed to execute is used.
            imgSrc = url.toString();
            HttpURLConnection urlConnection = null;
            try{

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // start download
                urlConnection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                mContentLength = urlConnection.getContentLength();

                InputStream inputStream = urlConnection.getInputStream();

                // decodeStream returns null when the bytes are not a decodable image, and
                // onPostExecute then shows the error toast.
                Bitmap myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
                return myBitmap;
            }catch(IOException e){
                e.printStackTrace();
            }finally{
                // The connection is released on both the success and the IOException path.
                urlConnection.disconnect();

            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            int percent = progress[0];
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                Uri savedImageURI = saveImageToInternalStorage(result, imgSrc);
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }
    //////////////////////////////////// Class fragment /////////////////////////////
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        /**
         * State of one list tab: a background color and a title taken from a DataModel, and the
         * rows shown in the RecyclerView. The class is static, so it reaches the activity only
         * through the static context_this and activity_this.
         */
        int color;
        String title;
        List<DataModel> listItem;
        /**
         * The no-argument constructor leaves listItem null and color 0. The two-argument
         * constructor is the one the list build uses.
         */
        public DummyFragment(){}
        /**
         * @param dataModel_0 gives the tab title and the background color
         * @param listItem    items shown in the RecyclerView
         */
        public DummyFragment(DataModel dataModel_0, List<DataModel> listItem) {
            this.color = dataModel_0.IMAGE_SRC_ITEM;
            this.title = dataModel_0.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View layout = inflater.inflate(R.layout.dummy_fragment, container, false);

            // Initializing the background color
            FrameLayout parent = layout.findViewById(R.id.dummyfrag_bg);
            // The color is applied as-is, so the caller must pass a resolved color value rather
            // than a resource id.
            parent.setBackgroundColor(color);

            // Initializing the RecyclerView
            RecyclerView rv = layout.findViewById(R.id.dummyfrag_scrollableview);
            rv.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            // having the same size will enhance the performance
            rv.setHasFixedSize(true);
            // Passing this as the listener sends row taps and checkbox taps back to onItemClick
            // and onCheckBoxClick below.
            rv.setAdapter(new DessertAdapter_2(requireContext(), listItem, this));

            return layout;
        }
        @Override
        public void onItemClick(View view, DataModel data, int position, Context context) {
            // Starts a new instance of this activity carrying the answer's server id (column 1) as
            // "idQuestion", the key onCreate reads: it lists the answers given to this answer.
            Intent mainIntent = new Intent(context_this, ExosReponseActivity.class);
            mainIntent.putExtra("idQuestion", data.TBL_STRING[1]);
            startActivity(mainIntent);
        }
        @Override
        public void onCheckBoxClick(View view, DataModel data, int position, Context context) {
            // open the edit dialog for the selected answer
            ShowItemsController.showAddExosDialog(
                    context, activity_this, "db_exercice_reponse.db", 1, data.TBL_STRING, AppConfig.EXOS_REPONSE_TABLE_ROW, "t_exercice_reponse", false,
                    "update"
            );
        }
    }
    /**
     * Keeps fragments and titles in two parallel lists, so index i of one matches index i of the
     * other. addFrag must be called before the adapter is set on the pager, because getCount reads
     * the list size.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    //////////////////// Other functions! //////////
    void showListExosReponseOffLine(String dataBaseName, int dataBaseVersion, String[] tblRowLabel, String tblName){

        // Rebuilds the whole pager from the local table. A new adapter and a new row list are
        // created on each call, so calling it again, as happens after a server sync, replaces the
        // previous tab.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        numColor = 0;
        arrayList_0 = new ArrayList<DataModel>();

        // get data from the table by the ListAdapter
        int column = tblRowLabel.length;

        // filter on the parent question id
        String [] whereArgs = new String[tblRowLabel.length];
        // Only position 3, the parent question id, is filled in; every other entry stays null.
        // With "ByParentId" this lists the rows attached to idQuestion.
        whereArgs[3] = idQuestion;
        String this_opt = "ByParentId";
        HashMap<String, String> item = Utils.getDataBaseManager(context_this, activity_this, ""+dataBaseName, dataBaseVersion, tblName, tblRowLabel)
                .getEntry(
                        "" + this_opt,
                        tblRowLabel, whereArgs, "" + tblName,
                        0,0,0,//int cursoPos, int tablePos,int viewPos,
                        3,0,0,//int listPos, int targetPos, int positionPos,
                        "",//String condition,
                        "",//String tri,
                        ""+"",
                        ""
                );
        // nbrData must be present and numeric. With 0 rows the tab is still created, just empty.
        int numData = Integer.parseInt(""+item.get("nbrData"));
        for(int i=0; i<numData; i++) {
            //get nomalisar row
            String [] tbl_string = new String[column];
            for(int y=0; y<column; y++){
                // A value missing from the map becomes the text "null", because it is concatenated
                // with "".
                tbl_string[y] = ""+item.get(""+tblRowLabel[y]+"_"+i);
            }
            // Column positions used below: 0 is the local id, 1 the server id, 2 the label shown,
            // and 4 the submission text passed to the DataModel.
            String idLocal = tbl_string[0];
            String idQuest = tbl_string[1];
            String tblTitle = tbl_string[2];
            String soumission = tbl_string[4];
            String correction = tbl_string[5];

            // The full copy of the row is what the fragment later passes back to the edit dialog
            // in "update" mode.
            String [] tbl_string_2 = new String[column];
            for(int y=0; y<column; y++){
                tbl_string_2[y] = tbl_string[y];
            }
            boolean isLightIcon = true;
            boolean isLoggedUser = false;
            // A server id found in INVALID_VALUES means the answer exists only locally. Such rows
            // get the light icon and are flagged for the teacher or admin (IS_TELRATRO_ADMIN[1]).
            // Rows already on the server get the dark icon and the flag false.
            if(Arrays.asList(Constantes.INVALID_VALUES).contains(""+idQuest)) {
                // Since && binds tighter than ||, this reads as (logged in and matching a teacher
                // email) or IS_TELRATRO_ADMIN[1]. An admin flag alone is enough.
                isLoggedUser = sessionManager2.IS_LOGGEDING && (userEmail.equalsIgnoreCase(emailProf_1) || userEmail.equalsIgnoreCase(emailProf_2)) || sessionManager2.IS_TELRATRO_ADMIN[1];
            } else {
                isLightIcon = false;
            }

            DataModel itemModel = new DataModel(tbl_string_2, ""+idLocal, ""+tblTitle, ""+idQuestion, "", ""+idQuest, "Numérotation", 0, ""+soumission, isLightIcon, isLoggedUser, false);
            arrayList_0.add(itemModel);

        }
        String [] tbl_string = new String[]{""};

        String titreSaved = "Réponses";
        // The tab's DataModel carries the title "Réponses" and the color resolved from
        // itemColorArray[0]. DummyFragment reads both through its constructor.
        dataModel = new DataModel(tbl_string, ""+titreSaved, "", "", "", "", "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(dataModel, arrayList_0);
        adapter.addFrag(dummyFragment, titreSaved);
        // Setting the new adapter drops the old tab in favour of the one just built.
        viewPager.setAdapter(adapter);
        // Plays the question audio from the "audioQuestion_nosCours" path, which differs from the
        // path the audio button uses.
        AsyncDownloadFile.PlayFile(
                context_this, AppConfig.BASE_URL + "audioQuestion_nosCours/audioQuestion_" + idQuestion + ".mp3"
        );
    }

    /**
     * Sends every local answer row to the server and imports the rows it returns. The list is then
     * always rebuilt from the local table, after a reply is handled or after a network error. A
     * blocking dialog stays up until either callback runs.
     */
    private void GetListExosReponseOnLine(final HashMap<String, String> item, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowLabel, final String tblName) {

        loading = ProgressDialog.show(this,"Patienter SVP...","Envoie en cours...",false,false);
        // Clears the shared queue's cache so a stored reply cannot stand in for this POST.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_REPONSE,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply missing error_search or error_msg_search falls to the outer
                            // catch. The list is still rebuilt after the catch.
                            boolean error_search = jsonObject.getBoolean("error_search");
                            String error_msg_search = jsonObject.getString("error_msg_search");
                            if(!error_search){
                                JSONArray jsonArray = jsonObject.getJSONArray("item");
                                for (int i = 0; i < jsonArray.length(); ++i) {
                                    int nbr = jsonArray.length();
                                    try {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        String[] tblItem = new String[tbl_rowLabel.length];
                                        // The server does not know local ids, so column 0 is "0".
                                        // Columns from index 1 are read from JSON keys named after
                                        // the table columns, and a missing key raises
                                        // JSONException.
                                        tblItem[0] = "0";
                                        for (int y = 1; y < tbl_rowLabel.length; y++) {
                                            tblItem[y] = json.getString("" + tbl_rowLabel[y]);
                                        }
                                        // Imports the row with mode "ByLabel" and positions 0, 1,
                                        // 2, 3 passed to the import helper.
                                        SavItemsController.importeItem_2(
                                                context_this, activity_this, "" + dataBaseName, dataBaseVersion, tbl_rowLabel, tblItem, tblName,
                                                "ByLabel", 0, 1, 2, 3, 0, 0
                                        );
                                    } catch (JSONException e) {
                                        // A bad item is reported and skipped, and the loop
                                        // continues with the next item.
                                        Toast toast = Toast.makeText(getApplicationContext(), "Erreur:  " + e.getMessage(), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            }else{
                                Toast toast = Toast.makeText(getApplicationContext(), error_msg_search, Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG);
                            toast.show();
                        }
                        // Runs after both the success and the parse-error paths, so the screen
                        // always ends with the local list.
                        showListExosReponseOffLine(""+dataBaseName, dataBaseVersion, tbl_rowLabel, ""+tblName);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        loading.dismiss();
                        Toast toast = Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG);
                        toast.show();
                        // On a network error the local rows are listed unchanged.
                        showListExosReponseOffLine(""+dataBaseName, dataBaseVersion, tbl_rowLabel, ""+tblName);
                    }
                }){
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("idQuestion", "" + idQuestion);
                params.put("userEmail", "" + userEmail);
                params.put("userId", "" + userId);

                // Example: with two local rows, this sends "<column>_0" and "<column>_1" for every
                // column from index 1, plus action_0 and action_1 set to "Ajouter". Column 0, the
                // local id, is never sent.
                int numData = Integer.parseInt(""+item.get("nbrData"));
                for (int i = 0; i < numData; i++){
                    for(int y = 1; y < tbl_rowLabel.length; y++){
                        params.put(""+tbl_rowLabel[y]+"_"+i, ""+item.get(""+tbl_rowLabel[y]+"_"+i));
                    }
                    params.put("action_"+i, "Ajouter");
                }
                return params;
            }
        };
        // Disabling request cache
        stringRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest,"req_login");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Ensures the static fields name this instance when it returns to the foreground after
        // another instance of the activity ran.
        context_this = this;
        activity_this = this;
    }
    @Override
    protected void onDestroy() {
        // rQueue exists only after an audio upload. Stopping it ends that queue's worker threads
        // along with the activity.
        if (rQueue != null) {
            rQueue.stop();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnected();
        return isConnected;
    }
}
