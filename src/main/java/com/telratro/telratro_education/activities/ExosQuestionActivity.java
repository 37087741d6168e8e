/*
 * Shows an exercise statement as an HTML page in a WebView, with its images cached as files in the
 * app's files directory, and lists the statement's questions in a single ViewPager tab. onCreate
 * reads the statement columns and play ids from the intent extras, points each image source at a
 * local file and starts downloads for the missing ones. It then looks up the teacher, level and
 * profile in local tables and decides, from the network and the online play id, where the data
 * flow starts. The Volley requests form a chain: scores are posted first when there is an online
 * play, then the local questions are synced, then each question's answers are fetched one request
 * at a time. Every reply is merged into local SQLite tables, and showListExosQuestionOffLine
 * finally builds the question models from local data only. The callbacks share the activity's
 * fields: tbl_enonceValues, the two play ids, the user fields, addQuestion and the
 * pending-download counter nbrImgNoPresent.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.telratro.telratro_education.auther.ShowItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.DummyFragment;
import com.telratro.telratro_education.fragment.ProgressDialogFragment;
import com.telratro.telratro_education.fragment.ViewPagerAdapter;
import com.telratro.telratro_education.model.DataModel;
import com.telratro.telratro_education.model.DataModel_3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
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

/**
 * Expects the statement's columns as extras named after AppConfig.EXOS_ENONCEE_TABLE_ROW_2 plus
 * "_enonce". In the code below, index 1 is the statement id, 2 the title, 6 the HTML body, 7 the
 * text shown under "TRAITE", 12 a suffix for the tab title, and 17 and 18 date-time limits
 * compared with the current time.
 */
public class ExosQuestionActivity extends AppCompatActivity {

    WebView mWebView;
    FloatingActionButton fab;
    private Context context_this;
    private Activity activity_this;
    private SQLiteHandler db;
    private ViewPagerAdapter adapter;
    private DataModel dataModel;
    ArrayList<DataModel> arrayList;
    ProgressDialog loading;
    /**
     * Static, so the list is shared by every instance; each call to showListExosQuestionOffLine
     * replaces it with a new list.
     */
    private static ArrayList<DataModel_3> dataModels3;
    /**
     * Filled from the local user table only when a session is logged in; otherwise they stay empty
     * and no teacher email can match them.
     */
    String userId = "", userName = "", userSurname = "", userEmail = "" ;
    /**
     * Ids travel as strings, and "0" means no play row yet. idExosPlayOffLine is the local row id
     * and idExosPlayOnLine the server id.
     */
    String idExosPlayOffLine="0", idExosPlayOnLine="0", idOperateur_exosPlay = "0";

    /**
     * nbrQuestionATrouve starts at the number of local questions and loses one for each question
     * that has no answers or already has a score. A value of 0 or less means nothing is left to
     * answer.
     */
    int nbrQuestionATrouve = 0, nbr_idExosPlayOnLine = 0;

    /**
     * Only the entry at numColor is read, for the single tab's DataModel.
     */
    final int[] itemColorArray = {R.color.amber_50,  R.color.cyan_50, R.color.purple_50, R.color.grey ,
            R.color.amber_50,  R.color.cyan_50, R.color.purple_50, R.color.grey};
    ViewPager viewPager;
    /**
     * These are static, so values found for one statement remain until the next lookup overwrites
     * them.
     */
    private static String  idMatiere="0",  idNiveau = "0" , idProfil = "0" ;
    private static String idProf1="0", idProf2="0", emailProf1="", emailProf2="";

    /**
     * Parallel to tbl_rowLabel_eonce. An entry whose extra is absent stays null.
     */
    String [] tbl_enonceValues = new String [AppConfig.EXOS_ENONCEE_TABLE_ROW_2.length] ;
    String[] tbl_rowLabel_eonce = AppConfig.EXOS_ENONCEE_TABLE_ROW_2 ;
    private SessionManager2 sessionManager2;

    int numColor = 0;
    int nbrImgNoPresent = 0 ;
    String htmlText = "";
    ProgressDialogFragment progressDialogFragment;
    /**
     * DownloadTask.onProgressUpdate forwards its progress here.
     */
    private ExosEnonceActivity.ImageDownloaderListener mDownloaderListener;

    // Progress Dialog
    private ProgressDialog pDialog;
    // Progress dialog type (0 - for Horizontal progress bar)
    public static final int progress_bar_type = 0;
    /**
     * Tracks the selected tab so the pager can follow it.
     */
    int numTab = 0 ;
    String typeActivite="";
    /**
     * True only when the extra typeActivite equals "Ajouter des questions". It widens who sees the
     * add button and who can edit, and it changes which branch onCreate takes while images are
     * downloading.
     */
    Boolean addQuestion = false;
    /**
     * Builds the page from the extras, starts the image downloads, resolves the teacher and the
     * user's rights, then starts the data chain. The view lookups must run before anything that
     * touches viewPager or mWebView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);

        setContentView(R.layout.activity_bottom_bar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        context_this = this;
        activity_this = this;
//        configure SSl protocol
        try {
            // Updates the platform security provider through Google Play services before any HTTPS
            // request is made. Each failure below is only printed, so the activity carries on with
            // the provider it already has.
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
//        end configure SSl protocol
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        db = new SQLiteHandler(context_this);

        // Extras are optional. Any key that is absent leaves the field's initial value in place,
        // such as "0" for the play ids.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){

            if(bundle.containsKey("typeActivite")){
                typeActivite = bundle.getString("typeActivite", "");
                if(typeActivite.equals("Ajouter des questions") ){
                    addQuestion = true;
                }
            }

            // The extra key for column i is its label followed by "_enonce".
            for (int i = 0; i <  tbl_enonceValues.length; i++) {
                if(bundle.containsKey(tbl_rowLabel_eonce[i]+"_enonce")){
                    tbl_enonceValues[i] = bundle.getString(tbl_rowLabel_eonce[i]+"_enonce", "");

                }

            }
            if(bundle.containsKey("idExosPlayOffLine")){
                idExosPlayOffLine = bundle.getString("idExosPlayOffLine", "0");
            }
            if(bundle.containsKey("idExosPlayOnLine")){
                idExosPlayOnLine = bundle.getString("idExosPlayOnLine", "0");
            }
            if(bundle.containsKey("idOperateur_exosPlay")){
                idOperateur_exosPlay = bundle.getString("idOperateur_exosPlay", "0");
            }
            if(bundle.containsKey("idMatiere") ){
                // The empty prefix turns a missing value into text instead of null.
                idMatiere = ""+bundle.getString("idMatiere", "");
            }
        }
        numColor = 0;
        List<String> imgSrcTab = new ArrayList<String>();
        List<String> imgUriTab = new ArrayList<String>();
        nbrImgNoPresent = 0 ;
        int imgPos = 0;
        int nbrImg = 0;

        // collect the images of the statement and download the missing ones
        while (imgPos != -1){

            // Scans the body for each src="..." attribute. For `<img src="a.png">`, imgPos lands
            // on src=", fin is the next quote after the five characters of src=", and the
            // substring is a.png.
            imgPos = tbl_enonceValues[6].indexOf("src=\"", imgPos );
            int fin = tbl_enonceValues[6].indexOf( "\"", imgPos+5 );
            if(imgPos != -1) {
                String imgSrc = tbl_enonceValues[6].substring(imgPos+5, fin);
                // Sources that already begin with "file" point at local files, so they are neither
                // downloaded nor rewritten.
                if(!imgSrc.startsWith("file")) {
                    // A relative source is made absolute under a fixed https base. A source that
                    // starts with http is kept as it is.
                    String imgUrl = (!imgSrc.startsWith("http")) ? ("https:"+""+"//school-portal.example/"+imgSrc) : (imgSrc);
                    String nomImg = Normalizer.normalize(imgUrl.replaceAll("[ .-/:(),]", "_"), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replaceAll("[%-]", "");
                    // Adding .png gives the absolute path that both the download and the page
                    // rewrite use.
                    String imgUri = getApplicationContext().getFilesDir().getPath() + "/" + nomImg + ".png";

                    imgSrcTab.add(imgSrc);
                    imgUriTab.add(imgUri);

                    File f = new File( ""+imgUri);
                    // A download starts only when the file is missing and a network is up.
                    // nbrImgNoPresent counts downloads started and not yet ended. The tasks run
                    // asynchronously, so the WebView below may load before a file exists; the
                    // page is loaded again when the last one ends.
                    if (!f.exists() || f.isDirectory()) {
                        if(isInternetConnected()) {
                            new DownloadFileFromURL().execute("" + imgUrl);
                            nbrImgNoPresent++;
                        }
                    }

                    // Counts every non-file source, including those already on disk, so the
                    // rewrite loop below covers all of them.
                    nbrImg++;
                }
                // Moving past src=" lets the next indexOf find the following image. The loop ends
                // when indexOf returns -1.
                imgPos+=5;
            }
        }

        for (int i = 0; i <  nbrImg; i++) {
            // String.replace changes every occurrence, so an image used twice points at one local
            // file.
            tbl_enonceValues[6] = tbl_enonceValues[6].replace(imgSrcTab.get(i), "file:///"+imgUriTab.get(i));
        }
        String mimeType = "text/html";
        String encoding = "UTF-8";
        // The page holds the meta and bootstrap styles from AppConfig, the title in bold and the
        // rewritten body. It is kept in htmlText so onPostExecute can load it again once the
        // images exist.
        htmlText = "<html><head>"
                + AppConfig.HTML_HEAD_META + " <style>" + AppConfig.bootstrap_min_css_1 +" "+ AppConfig.bootstrap_min_css_2 +"</style> <style>" + AppConfig.bootstrap_theme_min_css + "</style>"
                + "</head><body>"
                + "<div class=\"container\"><b>" + tbl_enonceValues[2] + "</b></div>"
                + "<p class=\"container\">" + tbl_enonceValues[6] + "</p>"
                + "<hr><hr>"
                + "</body></html>";
        mWebView = (WebView) findViewById(R.id.content_webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A base URL in the files directory lets relative references resolve next to the cached
        // images.
        mWebView.loadDataWithBaseURL("file:///"+getApplicationContext().getFilesDir().getPath()+"/", htmlText, mimeType, encoding, null);

        int sdk = Build.VERSION.SDK_INT;

        idProf1 = "0"; emailProf1 = "";
        // Rows come back keyed as label_index, with the row count under "nbrData". The first
        // teacher row for the subject gives idProf1 (column 1) and emailProf1 (column 2).
        HashMap<String, String> listeEnseignant = EnseignantTelratroActivity.getListeEnseignant(context_this, activity_this, ""+idMatiere, "");
        int nbrData = Integer.parseInt(""+listeEnseignant.get("nbrData"));
        if(nbrData > 0){
            idProf1 = listeEnseignant.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[1]+"_0");
            emailProf1 = listeEnseignant.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[2]+"_0");
        }
        // Follows subject to level (column 3 of the subject) and level to profile (column 3 of the
        // level). Each step runs only when the step before it found a row.
        HashMap<String, String> listeMatiere = MatiereTelratroActivity.getListeMatiere(context_this, activity_this, ""+idMatiere);
        nbrData = Integer.parseInt(""+listeMatiere.get("nbrData"));
        if(nbrData > 0){
            idNiveau = listeMatiere.get(AppConfig.MATIERE_TELRATRO_TABLE_ROW[3]+"_0");
            HashMap<String, String> listeNiveau = NiveauTelratroActivity.getListeNiveau(context_this, activity_this, ""+idNiveau);
            nbrData = Integer.parseInt(""+listeNiveau.get("nbrData"));
            if(nbrData > 0){
                idProfil = listeNiveau.get(AppConfig.NIVEAU_TELRATRO_TABLE_ROW[3]+"_0");

            }
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Hidden by default and shown below only to users allowed to add questions.
        fab.hide();

        db = new SQLiteHandler(context_this);
        sessionManager2 = new SessionManager2(context_this);
        // checkLoggedIn must run first: it sets IS_LOGGEDING, which is read next.
        sessionManager2.checkLoggedIn();
        if(sessionManager2.IS_LOGGEDING) {
            HashMap<String, String> user = db.getUserDetails();
            userName = ""+ user.get("Nom");
            userSurname = ""+ user.get("Prenom");
            userEmail= ""+ user.get("E_Mail");
            userId = ""+ user.get("id");
            // When no operator came with the extras, the current user is taken as the play's
            // operator. The colors in showListExosQuestionOffLine depend on this.
            if(idOperateur_exosPlay.equalsIgnoreCase("0")) {
                idOperateur_exosPlay=userId ;
            }
            // setDroit followed by checkDroit fills IS_TELRATRO_ADMIN, which both this method and
            // showListExosQuestionOffLine read.
            sessionManager2.setDroit(context_this, activity_this, userEmail, userId, "", "", "");
            sessionManager2.checkDroit();

            // && binds tighter than ||. The button shows in add mode for admin flag 2, or in any
            // mode when the user's email matches a teacher email.
            if(addQuestion && sessionManager2.IS_TELRATRO_ADMIN[2] || ( userEmail.equalsIgnoreCase(emailProf1) || userEmail.equalsIgnoreCase(emailProf2) )   ) {
                fab.show();
            }

//            onClick listener
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new question can only be attached to a statement whose id is valid. The
                    // row passed to the dialog is local id "0", id "0", empty label, the statement
                    // id, empty description, the user as operator and an empty date, in the column
                    // order of EXOS_QUESTION_TABLE_ROW.
                    if(!Arrays.asList(Constantes.INVALID_VALUES).contains(tbl_enonceValues[1])){
                        String[] newItem = new String[]{"0", "0", "", tbl_enonceValues[1], "", userId, ""};
                        ShowItemsController.showAddExosDialog(context_this, activity_this, "db_exercice_question.db", 1, newItem, AppConfig.EXOS_QUESTION_TABLE_ROW , "t_exercice_question", false, "insert");
                    }else {
                        Toast.makeText(context_this, "Erreur! Cet énoncé n'est pas encore transféré sur le serveur", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        // Creates one tab for each page the adapter has once showListExosQuestionOffLine sets it.
        tabLayout.setupWithViewPager(viewPager);

        //            controler le scroll et l'ajustement de la barre visible
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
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
                }
        );


        // Setting a listener makes the layout clickable, so taps on it are consumed and do
        // nothing.
        LinearLayout contentLinearLayout = (LinearLayout) this.findViewById(R.id.contentLinearLayout);
        contentLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }

        });
        final String[] tableRowLabel_exos = AppConfig.EXOS_QUESTION_TABLE_ROW;

        // With no network, the local list is shown at once. When images are still downloading
        // outside add mode, only a toast appears, and the questions are fetched and listed once
        // the downloads end. With a network but no valid online play id, questions are fetched and
        // then listed. With a valid online play id, getScoreOnLine runs instead.
        if (!isInternetConnected() || Arrays.asList(Constantes.INVALID_VALUES).contains(idExosPlayOnLine) ) {

             // Downloads start only after a network check succeeds, so when the device is offline
             // nbrImgNoPresent is normally 0 and the local list is shown directly.
             if(!isInternetConnected() || (!addQuestion && nbrImgNoPresent != 0)){
                 if(!addQuestion && nbrImgNoPresent != 0){
                     Toast.makeText(context_this, "Erreur ! Des images manquent",Toast.LENGTH_SHORT ).show();
                 } else {
                     showListExosQuestionOffLine(tableRowLabel_exos);
                 }

            }else {

                 // The local questions go along with the request, so the server receives them and
                 // returns its own set to merge.
                 HashMap<String, String> exosQuestionOffLine = getExosQuestionOffLine(context_this, activity_this, tbl_enonceValues[1]+"");
                 GetListExosQuestionOnLine(exosQuestionOffLine , tableRowLabel_exos, "" + "db_exercice_question.db", 1 , ""+"t_exercice_question");

            }
        } else {

            // The online play's scores are posted first, and their callbacks continue with the
            // question fetch.
            getScoreOnLine(tbl_enonceValues[1]+"");

        }

    }


    /**
     * The message is HTML in the dialog's text. "Fermer" cancels. The content passed in goes to
     * WebDataView, together with the statement title as the parent label.
     */
    private void showEnonceDialog(final Context context_this, final String contenuItem, String message, final String okMsg ){

        LayoutInflater li = LayoutInflater.from(context_this);
        View promptsView = li.inflate(R.layout.dialog_msg, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context_this);

        alertDialogBuilder.setView(promptsView);

        // set message

        TextView msgTitre = (TextView) promptsView.findViewById(R.id.messageTextView);
        // set dialog message
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Html.fromHtml with a mode flag exists from API 24. Older versions use the
            // single-argument form.
            msgTitre.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            msgTitre.setText(Html.fromHtml(message));
        }

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(okMsg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    }
                })

                .setNegativeButton("Fermer", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

// show it
        alertDialog.show();
        // A button listener set through the builder closes the dialog on tap. Replacing it after
        // show(), when getButton no longer returns null, keeps the dialog open while WebDataView
        // starts.
        Button okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent linkActivity = new Intent( context_this, WebDataView.class );
                linkActivity.putExtra( "contenuItem" , contenuItem );
                linkActivity.putExtra("labelParentItemLevel1", tbl_enonceValues[2]);
                startActivity( linkActivity );
            }
        });
    }


    /**
     * Returns null instead of throwing when the text is not a valid URL.
     */
    protected URL stringToURL(String urlString){
        try{
            URL url = new URL(urlString);
            return url;
        }
        catch(MalformedURLException malformedURLEx){
            return null;
        }
    }

    //    Fonctions  qui permettent d'ouvrir la boite de dialogue de telechargement

    @Override
    protected Dialog onCreateDialog(int id) {

        // Activity.showDialog calls this only the first time for an id and then reuses the
        // returned dialog. pDialog is therefore one instance shared by every DownloadFileFromURL
        // task.
        switch (id) {
            case progress_bar_type: // we set this to 0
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
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work starts, so the dialog is visible
            // before any progress update arrives.
            super.onPreExecute();
            showDialog(progress_bar_type);

        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            // One task downloads one image URL into the files directory under the cache name that
            // onCreate computed for it.
            int count;
            InputStream input = null;
            OutputStream output = null;
            File mypath = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conexion.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                String imgUrl = url.toString();
                ContextWrapper cw = new ContextWrapper(context_this);

                File directory = cw.getFilesDir();
                // Applies the same naming rule as onCreate to url.toString(), so the file lands
                // exactly where the rewritten page expects it.
                String nomImg = Normalizer.normalize(imgUrl.replaceAll("[ .-/:(),]", "_"), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replaceAll("[%-]", "");
                mypath = new File(directory, nomImg + ".png");
                output = new FileOutputStream(""+mypath);
                // Copies in 1 KB chunks. Progress is total*100/length, so 4096 bytes of an
                // 8192-byte file gives 50.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);

                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // On any failure the partial file is closed and deleted. The next visit then finds
                // it missing and downloads it again, instead of showing a truncated image.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
                if (mypath != null) {
                    mypath.delete();
                }
                // Concatenating with "" turns a null message into the text "null" rather than
                // failing.
                final String errorMsg = ""+e.getMessage();
                // a Toast can only be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context_this, errorMsg, Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                // Also runs after the normal close; closing the stream a second time does no harm.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // The result is not used; onPostExecute works only from the shared counter.
            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(""+ progress[0]));

        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);
            // the last download ended: the page is shown again with its images, and the questions
            // that waited for them are loaded
            if (--nbrImgNoPresent == 0) {
                // onPostExecute runs on the UI thread, so the decrements from several tasks cannot
                // race. Failed downloads count as well, so the reload happens even when some files
                // are absent.
                mWebView.loadDataWithBaseURL("file:///"+getApplicationContext().getFilesDir().getPath()+"/", htmlText, "text/html", "UTF-8", null);
                // Questions are fetched here only in the case where onCreate stopped at the
                // missing-images toast: not in add mode and with no valid online play id. When
                // there is an online play, getScoreOnLine has already started the chain.
                if (!addQuestion && Arrays.asList(Constantes.INVALID_VALUES).contains(idExosPlayOnLine)) {
                    HashMap<String, String> exosQuestionOffLine = getExosQuestionOffLine(context_this, activity_this, tbl_enonceValues[1]+"");
                    GetListExosQuestionOnLine(exosQuestionOffLine , AppConfig.EXOS_QUESTION_TABLE_ROW, "" + "db_exercice_question.db", 1 , ""+"t_exercice_question");
                }
            }
        }

    }


    /**
     * Reads the local questions of one statement. The search row holds column names except in slot
     * 3, which carries the statement id, and the 3 passed to getEntry matches that slot. Results
     * are keyed label_index, with the row count under "nbrData".
     */
    public static HashMap<String, String> getExosQuestionOffLine(final Context context_this, final Activity activity_this, final String idEnonce ) {
        HashMap<String, String> listeItem;
        final String [] tbl_rowLabel = AppConfig.EXOS_QUESTION_TABLE_ROW;
        String [] findItem = new String[]{ "idLocal", "id", "label", idEnonce, "description", "idOperateur", "dateSav"};
        listeItem = Utils.getDataBaseManager(context_this, activity_this, ""+"db_exercice_question.db", 1, "t_exercice_question", tbl_rowLabel )
                .getEntry(""+"BySingleEntry", tbl_rowLabel, findItem, ""+"t_exercice_question", 0, 0, 0, 0, 3, 0, "", "", "", "");
        return listeItem;
    }
    /**
     * Same lookup as getExosQuestionOffLine, but the value goes in slot 1 and the index argument
     * is 1, so it filters on the id column.
     */
    public static HashMap<String, String> getListeQuestion(final Context context_this, final Activity activity_this, final String filtrValue ) {
        HashMap<String, String> listeItem;
        final String [] tbl_rowLabel = AppConfig.EXOS_QUESTION_TABLE_ROW;
        String [] findItem = new String[]{ "idLocal", filtrValue, "label", "idEnoncee", "description", "idOperateur", "dateSav"};
        listeItem = Utils.getDataBaseManager(context_this, activity_this, ""+"db_exercice_question.db", 1, "t_exercice_question", tbl_rowLabel )
                .getEntry(""+"BySingleEntry", tbl_rowLabel, findItem, ""+"t_exercice_question", 0, 0, 0, 0, 1, 0, "", "", "", "");
        return listeItem;
    }

/**
 * Reads the local answers of a question from the answer table, which has eight columns, with the
 * id in slot 3. showListExosQuestionOffLine calls ExosReponseActivity's method of the same name
 * rather than this one.
 */
public static HashMap<String, String> getListeReponse(final Context context_this, final Activity activity_this, final String idEnonce ) {
    HashMap<String, String> listReponse;
    final String [] tbl_rowLabel_reponse = AppConfig.EXOS_REPONSE_TABLE_ROW;
    String [] findItem = new String[]{ "idLocal", "id", "label", idEnonce, "description", "type", "idOperateur", "dateSav"};
    listReponse = Utils.getDataBaseManager(context_this, activity_this, ""+"db_exercice_reponse.db", 1, "t_exercice_reponse", tbl_rowLabel_reponse )
            .getEntry(""+"BySingleEntry", tbl_rowLabel_reponse, findItem, ""+"t_exercice_reponse", 0, 0, 0, 0, 3, 0, "", "", "", "");
    return listReponse;
}
    /**
     * Encodes the bitmap as JPEG at quality 100 into the files directory, under the cache name
     * derived from imgUrl. The returned Uri is the bare absolute path, and it is returned even
     * when the write failed.
     */
    protected Uri saveImageToInternalStorage(Bitmap bitmap, String imgUrl){

        // Initialize ContextWrapper
        ContextWrapper wrapper = new ContextWrapper(context_this);

        // Initializing a new file
        // The bellow line return a directory in internal storage
        File file = wrapper.getFilesDir();

        // Create a file to save the image
        String nomImg = Normalizer.normalize(imgUrl.replaceAll("[ .-/:(),]", "_"), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replaceAll("[%-]", "");
        // Uses the same .png name that onCreate rewrites into the page, so the page finds the
        // saved image.
        file = new File(file, nomImg+".png");

        try{
            // Initialize a new OutputStream
            OutputStream stream = null;

            stream = new FileOutputStream(file);

            // Compress the bitmap
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            // Flushes the stream
            stream.flush();

            // Closes the stream
            stream.close();

        } catch (IOException e){
            e.printStackTrace();
        }

        // Parse the saved image path to a Uri
        Uri savedImageURI = Uri.parse(file.getAbsolutePath());

        // Return the saved image Uri
        return savedImageURI;
    }

/**
 * Does nothing when no fragment has been shown yet.
 */
private void dismissProgressDialog() {
    if (progressDialogFragment != null ) {
        progressDialogFragment.dismiss();
    }
}
    /**
     * Uses the framework fragment manager, not the support one, with the fragment's own tag.
     */
    private void showProgressDialog(int messageId) {
        progressDialogFragment = ProgressDialogFragment.newInstance(getString(messageId));
        progressDialogFragment.show(getFragmentManager(), ProgressDialogFragment.TAG_PROGRESS_DIALOG);
    }

    /**
     * Downloads one image as a Bitmap, behind a ProgressDialogFragment, and saves it through
     * saveImageToInternalStorage under a name derived from the URL.
     */
    private class DownloadTask extends AsyncTask<URL, Integer, Bitmap> {

        String imgSrc = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(R.string.progress_dialog_initial_loading_text);
        }

        @Override
        protected Bitmap doInBackground(URL... params) {
            URL downloadLink = params[0];
            Bitmap bitmap= null;
            // Recorded in the background thread. AsyncTask makes the value visible to
            // onPostExecute, which builds the file name from it.
            imgSrc = downloadLink.toString();
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) downloadLink.openConnection();
                urlConnection.connect();
                mContentLength = urlConnection.getContentLength();

                urlConnection.connect();

                InputStream is = urlConnection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);

                // decodeStream returns null for data it cannot decode, and onPostExecute then
                // shows "Error" instead of saving.
                bitmap = BitmapFactory.decodeStream(bis);



            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            } finally {
                urlConnection.disconnect();
            }
            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int progress = values[0];
            // The value 100 is passed through for both arguments. Other values are first divided
            // by mContentLength and truncated to an int.
            if(progress == 100) {
                mDownloaderListener.syncProgress(progress, progress);
            } else {
                progress = (int) ((float) progress / mContentLength);
                mDownloaderListener.syncProgress((progress - 10) * 100, progress * 100);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The progress fragment is dismissed before the save, so it closes even when decoding
            // failed.
            dismissProgressDialog();
            if (bitmap != null)
                saveImageToInternalStorage( bitmap, imgSrc);
            else
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
        }

        private int mContentLength;

    }

    /**
     * Collects the local score rows of the online play and posts them. The reply continues the
     * chain with the question sync.
     */
    private void getScoreOnLine(final String idEnonce){

        final String [] tableRow_exosScore = AppConfig.EXOS_SCORE_TABLE_ROW ;
        HashMap<String, String> listeScore = ExosPlayListeActivity.getListeScore_parent(context_this, activity_this, ""+idExosPlayOnLine);

        GetListExosScoreOnLine(context_this, activity_this, listeScore, 1, ""+"db_exercice_score.db", tableRow_exosScore, ""+"t_exercice_score", ""+idExosPlayOffLine, ""+idExosPlayOnLine, ""+idEnonce);

    }

    /**
     * Posts local score rows to URL_ADD_SCORE and imports the scores the server returns. The
     * question sync starts whether the reply succeeds, fails to parse or the request fails, so the
     * list is shown in every case.
     */
    public void GetListExosScoreOnLine(final Context context_this, final Activity activity_this, final HashMap<String, String> listItem_parent, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowLabel_ , final String tblName, final String idExosPlayOffLine, final String idExosPlayOnLine, final String idEnonce){
        final String[] tableRowLabel_exos = AppConfig.EXOS_QUESTION_TABLE_ROW;

        // Not cancelable, so the user waits until a listener dismisses it.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false,false);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_SCORE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // All four keys must be present. If one is missing, a JSONException jumps to
                    // the outer catch and no rows are stored.
                    boolean error = jObj.getBoolean("error_search");
                    boolean error_add = jObj.getBoolean("error_add");
                    String error_msg = jObj.getString("error_msg_search");
                    String error_msg_add = jObj.getString("error_msg_add");

//                    lire la reponse
// Check for error node in json
                    if (!error) {
                        // store the returned scores locally
                        JSONArray item = jObj.getJSONArray("item");

                        for (int i = 0; i < item.length(); i++) {
                            try {
                                JSONObject item_obj = item.getJSONObject(i);

                                String[] tableRowValue = new String[tbl_rowLabel_.length];

                                // Local id "0" lets the importer assign one. Column 5 is replaced
                                // by the local play id, so imported scores attach to this device's
                                // play row. Every other column is read from the JSON key of the
                                // same name.
                                tableRowValue[0] = "0";

                                for (int j = 1; j < tbl_rowLabel_.length; j++) {

                                    if(j==5){
                                        tableRowValue[j] = idExosPlayOffLine;
                                    }else {

                                        tableRowValue[j] = item_obj.getString("" + tbl_rowLabel_[j]);

                                    }
                                }

                                SavItemsController.importeItem_2(context_this, activity_this, "" + dataBaseName, dataBaseVersion, tbl_rowLabel_, tableRowValue, tblName, "ByTrialEntry", 0, 1, 2, 3,4,0);

                            } catch (JSONException e) {
                                Toast.makeText(context_this, "Erreur: ", Toast.LENGTH_LONG).show();
                            }

                        }
                    } else {
                        // Get the error message
                        Toast.makeText(context_this, error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

                HashMap<String, String> exosQuestionOffLine = getExosQuestionOffLine(context_this, activity_this, idEnonce+"");
                GetListExosQuestionOnLine(exosQuestionOffLine , tableRowLabel_exos, ""+"db_exercice_question.db", 1 , ""+"t_exercice_question");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                HashMap<String, String> exosQuestionOffLine = getExosQuestionOffLine(context_this, activity_this, idEnonce+"");
                GetListExosQuestionOnLine(exosQuestionOffLine , tableRowLabel_exos, ""+"db_exercice_question.db", 1 , ""+"t_exercice_question");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                // Sends each row's columns except column 5, the one rebuilt locally on the way
                // back. For row 0 and a column label L, the key is L_0, and each row also gets
                // action_0 = "Ajouter".
                int nbrData = Integer.parseInt("" + listItem_parent.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 0; j < tbl_rowLabel_.length; j++) {

                        if(j!=5) {
                            params.put(tbl_rowLabel_[j] + "_" + i, "" + listItem_parent.get(tbl_rowLabel_[j] + "_" + i));

                        }

                    }
                    params.put("action_"+i, "Ajouter");

                }
                // Names the server play that the posted scores belong to.
                params.put("idExosPlay", "" + idExosPlayOnLine);


                return params;

            }

        };

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }
    /**
     * Builds every question's model from local tables only, colors it from the stored scores and
     * places the list in a new single-tab adapter. It may insert a local play row, or update its
     * score and open the score dialog.
     */
    void showListExosQuestionOffLine(final String[] tableRowLabel_exos){

        // A new adapter on each call replaces the pager's content rather than adding to it.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Boolean show_btn=false;
        numColor = 0;

        dataModels3 = new ArrayList<DataModel_3>();


        String [] dataModelValues1 ;
        String [] rowLabelData1 = tableRowLabel_exos ;
        int nbrData1 = rowLabelData1.length;

        HashMap<String, String> exosQuestionOffLine = getExosQuestionOffLine(context_this, activity_this, tbl_enonceValues[1]+"");
        String nombradata_2 = exosQuestionOffLine.get("nbrData");

        nbrQuestionATrouve = Integer.parseInt(""+nombradata_2);

        int nbrData = Integer.parseInt(""+nombradata_2);

        // nbrEssai counts questions with answers, nbrAns the total number of answers, nbrOk
        // questions with no wrong score, and nbrQuest questions without answers.
        int nbrEssai=0, nbrAns=0, nbrOk=0, nbrQuest=0;
        for (int i = 0; i < nbrData; i++) {
            /////////////Begin Colonne
            dataModelValues1 = new String[nbrData1];

            for (int j = 0; j < nbrData1; j++) {
                // Columns come from the key label_i, with '_' as a char. A missing value becomes
                // the text "null".
                dataModelValues1 [j] = exosQuestionOffLine.get(rowLabelData1[j]+'_'+i)+"";
            }

            // Both variables hold column 1, the question id, which is used to find the question's
            // answers.
            String idEnonceE = dataModelValues1[1]+"";
            String idEnonce = dataModelValues1[1]+"";
            float [] rowLabelValues = (new float[nbrData1]);

            for (int j = 0; j < nbrData1; j++) {
                dataModelValues1[j] = "" + dataModelValues1[j];
                rowLabelValues[j] = 0;
            }

            String color ;
            Boolean editAnswer = false;
            Boolean editItem = false;


            // Edit rights apply only in add mode to a question whose id is not valid yet. A
            // matching teacher, or admin flag 2 through the || precedence, may edit the item and
            // its answers; anyone else may edit only answers.
            if(addQuestion && Arrays.asList(Constantes.INVALID_VALUES).contains(idEnonce) ) {

                if (  sessionManager2.IS_LOGGEDING && (userEmail.equalsIgnoreCase(emailProf1) || userEmail.equalsIgnoreCase(emailProf2)  ) || sessionManager2.IS_TELRATRO_ADMIN[2] ) {
                        editItem = true;
                        editAnswer = true;


                } else {
                        editAnswer = true;


                }
            }
//            get scoreAnswerTable
            String[] tableRow_reponse = AppConfig.EXOS_REPONSE_TABLE_ROW;
            int nbrData_reponse = tableRow_reponse.length;


            ArrayList<String> scoreTab_2 = new ArrayList<String>();

            HashMap<String, String> listeReponse = ExosReponseActivity.getListeReponse(context_this, activity_this, idEnonceE+"");
            int nbrData_reponseVariale = Integer.parseInt(""+listeReponse.get("nbrData"));
            nbrAns = nbrAns + nbrData_reponseVariale;

            // Stored column by column: ansTab[k][j] is column k of answer j. Two answers with
            // eight columns give an 8 by 2 array.
            String [][] ansTab = new String[nbrData_reponse][nbrData_reponseVariale];
            String[] dataModelValues_localModelValues;
            Boolean ansOk = false;
            Boolean itemWihScore = false;
            int nbrVraie = 0;
            int nbrAnsOk = 0, nbrAnsNok = 0;
            for (int j = 0; j < nbrData_reponseVariale; j++) {
                dataModelValues_localModelValues = new String[nbrData_reponse];


                for (int k = 0; k < nbrData_reponse; k++) {
                    dataModelValues_localModelValues [k] = listeReponse.get(tableRow_reponse[k]+'_'+j)+"";
                }
                String idReponse = dataModelValues_localModelValues[1]+"";
                String labelidReponse = dataModelValues_localModelValues[2]+"";
                String typeidReponse = dataModelValues_localModelValues[5]+"";

                // "Vraie" marks a correct answer. nbrVraie is how many the question has.
                if(typeidReponse.equals("Vraie")){
                    nbrVraie++;
                }

                for (int k = 0; k < nbrData_reponse; k++) {

                    ansTab [k][j] = "" + dataModelValues_localModelValues[k];
                }

                // Scores are read only once a local play exists. They are looked up by answer and
                // online play id when there is one, and otherwise by answer and local play id.
                if(!idExosPlayOffLine.equals("0")) {
                    HashMap<String, String> scoreOffLine ;
                    if(!idExosPlayOnLine.equalsIgnoreCase("0")){
                        scoreOffLine  = ExosPlayListeActivity.getScoreOffLine_exosPlay(context_this, activity_this, ""+idReponse, ""+idExosPlayOnLine);

                    }else{
                        scoreOffLine  = ExosPlayListeActivity.getScoreOffLine(context_this, activity_this, ""+idReponse, ""+idExosPlayOffLine);

                    }

                    int nbrData_score = Integer.parseInt("" + scoreOffLine.get("nbrData"));

                    if (nbrData_score > 0) {

                        // The first score row supplies the chosen label (column 2), the score's
                        // server id (column 1) and its play id (column 3).
                        String labelScore = "" + scoreOffLine.get(AppConfig.EXOS_SCORE_TABLE_ROW[2] + "_" + 0);
                        String idScore = "" + scoreOffLine.get(AppConfig.EXOS_SCORE_TABLE_ROW[1] + "_" + 0);
                        String idExosPlay_c_ = "" + scoreOffLine.get(AppConfig.EXOS_SCORE_TABLE_ROW[3] + "_" + 0);

                        scoreTab_2.add(labelScore);

                        // A score counts as right only when the answer is of type Vraie and the
                        // stored label equals the answer's label. Any other score counts as wrong.
                        if ( ( typeidReponse.equals("Vraie") ) && labelScore.equals(labelidReponse)) {
                            nbrAnsOk++;
                        } else{
                            nbrAnsNok++;
                        }

                        // A score still linked to play "0" is rewritten in the local table with
                        // the current online play id in column 3.
                        if(idExosPlay_c_.equalsIgnoreCase("0")){

                            String[] tableRow_score = AppConfig.EXOS_SCORE_TABLE_ROW;
                            String[] tableRowValue = new String [tableRow_score.length];
                            for (int i1 = 0; i1 < tableRow_score.length; i1++) {
                                if(i1==3) {
                                    tableRowValue[i1] = idExosPlayOnLine;
                                }else {

                                    tableRowValue[i1] = scoreOffLine.get(tableRow_score[i1] + "_" + 0);

                                }

                            }

                            SavItemsController.savItems_2(context_this, activity_this, "" + "db_exercice_score.db", 1, "t_exercice_score", tableRow_score, tableRowValue, "ByTrialEntry", 4, 0, "update", false);

                        }


                        // Scores without a valid server id leave ansOk false, which reopens the
                        // answer for editing below.
                        if (!Arrays.asList(Constantes.INVALID_VALUES).contains(idScore )) {
                            ansOk = true;
                        }

                        itemWihScore = true;


                    }

                }
            }
        // Scores are kept in the order their answers were read.
        String [] scoreTab_22 = new String[scoreTab_2.size()];
            for(int j=0; j<scoreTab_2.size(); j++) {
                scoreTab_22[j]=scoreTab_2.get(j);
            }

            // Colors: blue when there are no answers. Otherwise, when scored: green if no score is
            // wrong, amber if some but not all Vraie answers were hit, and pink for the rest. For
            // example, with two Vraie answers, one right and one wrong score gives nbrAnsOk 1 < 2,
            // so amber; two right and one wrong gives pink.
            if(nbrData_reponseVariale == 0){
                nbrQuestionATrouve--;
                color = "#2196f3";
                nbrQuest++;
            }else {
                nbrEssai++;
                if(itemWihScore){

                    if(!ansOk){
                        editAnswer = true;
                    }


                    nbrQuestionATrouve--;



                    if((nbrAnsNok==0) ){
                        color = "#00C853";
                        nbrOk++;
                    }else {
                        if ( (nbrAnsOk < nbrVraie) && (nbrAnsOk > 0) )  {
                            color = "#FFD740";
                        } else  {
                            color = "#e91e63";
                        }
                    }
                }else {
                    // An unscored question is grey when the viewer is not the play's operator, and
                    // uncolored for the operator.
                    if( !userId.equalsIgnoreCase(""+idOperateur_exosPlay) ){
                      color = "#DAD8D9";
                    }else {

                        color = "";


                    }

                }
            }
//            configuration des actions selon les droits
            String timeStamp1 = ""+ DateFormat.format("yyyy-MM-dd HH:mm:ss", (new java.util.Date()).getTime());
            // The "yyyy-MM-dd HH:mm:ss" form sorts as text in time order, so string comparison
            // against columns 17 and 18 checks the two limits. The only case that changes the
            // color is between the two limits, for a user who is neither a teacher nor admin flag
            // 2: scored questions then turn light_green.
            if (timeStamp1.compareToIgnoreCase(tbl_enonceValues[17]) <= 0) {
                if (userEmail.equalsIgnoreCase(emailProf1) || userEmail.equalsIgnoreCase(emailProf2)) {

                } else if (sessionManager2.IS_TELRATRO_ADMIN[1]) {

                }
            }else if (timeStamp1.compareToIgnoreCase(tbl_enonceValues[18]) <= 0) {
                if (sessionManager2.IS_LOGGEDING && (userEmail.equalsIgnoreCase(emailProf1) || userEmail.equalsIgnoreCase(emailProf2))) {

                } else if (sessionManager2.IS_TELRATRO_ADMIN[2]) {

                }else {
                    if(itemWihScore){

                        color = getResources().getString(getResources().getIdentifier("light_green", "color", getPackageName()));

                    }
                }
            }
            // One model per question: its columns, zeroed floats, the statement columns, its
            // answers and scores, the answer count, the color and the edit flags.
            DataModel_3 dataModel3 = new DataModel_3(dataModelValues1, rowLabelValues, tbl_enonceValues, ansTab, scoreTab_22, "Numérotation", nbrData_reponseVariale,  ""+color, editAnswer, editItem , show_btn);
            dataModels3.add(dataModel3);
            /////////////End Colonne
        }
        // The first full visit creates the play: every question has answers, at least one answer
        // exists, no local play exists yet and the statement id is valid. The row stores the
        // statement id, the user and the current time, and the first row of the full play list
        // then supplies idExosPlayOffLine.
        if( nbrQuest == 0 && nbrAns != 0 && (idExosPlayOffLine.equals("0") && !Arrays.asList( Constantes.INVALID_VALUES ).contains( tbl_enonceValues[ 1 ] )) ) {

            final String[] tableValue_exosPlay = AppConfig.EXOS_PLAY_TABLE_ROW;
            String yourDate = ""+ DateFormat.format("yyyy-MM-dd HH:mm:ss", (new java.util.Date()).getTime());
            String[] tableRowValue = new String[]{ "0", "0", "0", tbl_enonceValues[1], "", userId, ""+yourDate };
            SavItemsController.savItems_2(context_this, activity_this, "" + "db_exercice_play.db", 1, "t_exercice_play", tableValue_exosPlay, tableRowValue, "BySingleEntry", 0, 0, "insert", false);

        HashMap<String, String> listeExosPlay = ExosPlayListeActivity.getListeExosPlay_all(context_this, activity_this);
        if (Integer.parseInt(""+listeExosPlay.get("nbrData")) > 0 ) {
            idExosPlayOffLine = listeExosPlay.get(tableValue_exosPlay[0] + '_' + 0);
        }else {
            Toast.makeText(context_this, "Erreur! Enregistrement non effectué!", Toast.LENGTH_LONG).show();
        }
            
        }

        // The tab's header model uses the color at index numColor, which is reset to 0 at the
        // start of this method.
        dataModel = new DataModel(new String[]{""},  "Questions", "",  ""+idOperateur_exosPlay, "", "","", ContextCompat.getColor(context_this, itemColorArray[numColor]), "",false , false , false);
        DummyFragment dummyFragment =new DummyFragment(context_this, activity_this, dataModel, dataModels3, nbrQuestionATrouve, ""+idExosPlayOffLine, ""+idExosPlayOnLine, tbl_enonceValues[1], addQuestion);

            // The title gets column 12 of the statement as a suffix.
            adapter.addFrag(dummyFragment, "Questions " + tbl_enonceValues[12]);



        viewPager.setAdapter(adapter);
        // Once nothing is left to find, at least one question had answers and a local play exists,
        // the score is nbrOk*10/nbrEssai (3 of 4 gives 7.5). The play row is updated with both ids
        // and the score, keeps its columns 3 to 6, and the score dialog opens.
        if(nbrQuestionATrouve <= 0 && (nbrEssai > 0 && !idExosPlayOffLine.equals("0") )){
            final String[] tableValue_exosPlay = AppConfig.EXOS_PLAY_TABLE_ROW;
            double scorePlay = (nbrOk * 10.0)/(nbrEssai);
            HashMap<String, String> listeExosPlay = ExosPlayListeActivity.getListeExosPlay_localid(context_this, activity_this, ""+idExosPlayOffLine);

            if (Integer.parseInt(""+listeExosPlay.get("nbrData")) > 0 ) {

                String[] tableRowValue = new String[]{ idExosPlayOffLine, ""+idExosPlayOnLine, ""+scorePlay,
                        ""+listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[3]+'_'+0),
                        ""+listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[4]+'_'+0),
                        ""+listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[5]+'_'+0),
                        ""+listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[6]+'_'+0)

                };
                SavItemsController.savItems_2(context_this, activity_this, "" + "db_exercice_play.db", 1, "t_exercice_play", tableValue_exosPlay, tableRowValue, "ByTrialEntry", 4, 0, "update", false);

                ShowItemsController.showScoreDialog(activity_this, context_this, nbrEssai, nbrOk, tbl_enonceValues, tbl_rowLabel_eonce);

            }else {
                Toast.makeText(context_this, "Erreur! Enregistrement non effectué!", Toast.LENGTH_LONG).show();
            }


         }
        else if(!addQuestion && nbrData == 0){
            // A statement with no local questions outside add mode cannot be played. The dialog
            // instead offers its body and its "TRAITE" text in WebDataView.
            String message = "<h2>ENONCE</h2>"+tbl_enonceValues[6]+"<div><hr></div><h2>TRAITE</h2>"+tbl_enonceValues[7] ;
            showEnonceDialog(context_this,  message , "Cet exercice n'est pas interactif" , "Voir le traité");
        }

    }


    /**
     * Posts the statement's local questions to URL_ADD_EXOS_QUESTION and imports the returned ones
     * by label. Answers are fetched next. A connection error skips them and shows the local list.
     */
    private void GetListExosQuestionOnLine(final HashMap<String, String> listItem_parent, final String[] tbl_rowLabel_ , final String dataBeseName, final int dataBaseVersion, final String tblName ){

            final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false,false);
            // Clearing Volley's cache here, together with setShouldCache(false) below, makes the
            // reply come from the server rather than from an earlier copy.
            AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_EXOS_QUESTION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error_search");
                    String error_msg = jObj.getString("error_msg_search");


//                    lire la reponse
// Check for error node in json
                    if (!error) {


// store the returned questions locally
                        JSONArray item = jObj.getJSONArray("item");
                        for (int i = 0; i < item.length(); i++) {
                            try {
                                JSONObject item_obj = item.getJSONObject(i);

                                String[] tableRowValue = new String[tbl_rowLabel_.length];

                                // Local id "0" leaves the importer to assign it. Every other
                                // column is read from the JSON key of the same name.
                                tableRowValue[0] = "0";

                                for (int j = 1; j < tbl_rowLabel_.length; j++) {
                                    tableRowValue[j] = item_obj.getString("" + tbl_rowLabel_[j]);
                                }
                                SavItemsController.importeItem_2(context_this, activity_this, "" + dataBeseName, dataBaseVersion, tbl_rowLabel_, tableRowValue, tblName, "ByLabel", 0, 1, 2, 3,0,0);

                            } catch (JSONException e) {

                                Toast.makeText(context_this, "Erreur: ", Toast.LENGTH_LONG).show();
                            }

                        }


                    } else {
                        // Get the error message
                        Toast.makeText(context_this, error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

                // Reached after success and after a JSON error: the questions' answers are fetched,
                // then the local list is shown.
                GetListExosReponseOnLine(getExosQuestionOffLine(context_this, activity_this, tbl_enonceValues[1]+""), 0, tbl_rowLabel_);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // The answer fetch is skipped, so the list is built from whatever answers are
                // already stored.
                showListExosQuestionOffLine(tbl_rowLabel_);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("idEnoncee", ""+tbl_enonceValues[1]);
                params.put("userEmail", ""+userEmail);
                params.put("userId", ""+userId);
                // The local questions of the statement, as NoteDevoir sends them (columns from 1)
                int nbrData = Integer.parseInt("" + listItem_parent.get("nbrData"));
                for (int j = 0; j < nbrData; j++) {
                    for (int v = 1; v < tbl_rowLabel_.length; v++) {
                        params.put(tbl_rowLabel_[v] + "_" + j, "" + listItem_parent.get(tbl_rowLabel_[v] + "_" + j));
                    }
                    params.put("action_" + j, "Ajouter");
                }
                return params;
            }

        };
        strReq.setShouldCache(false);

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }

    /**
     * Fetches the answers of question numQuestion (URL_ADD_EXOS_REPONSE, as ExosReponseActivity
     * does) into db_exercice_reponse.db, where the play reads them, then those of the next one;
     * after the last question, or on a connection error, the local list is shown.
     */
    private void GetListExosReponseOnLine(final HashMap<String, String> listeQuestion, final int numQuestion, final String[] tbl_rowLabel_question){
        // Ends the chain. With two questions, requests go for 0 and 1 and the list is shown at 2.
        // With none, the list is shown at once.
        if(numQuestion >= Integer.parseInt(""+listeQuestion.get("nbrData"))){
            showListExosQuestionOffLine(tbl_rowLabel_question);
            return;
        }
        final String[] tbl_rowLabel_ = AppConfig.EXOS_REPONSE_TABLE_ROW;
        // The question's server id from column 1 is what the answer request filters on.
        final String idQuestion = ""+listeQuestion.get(tbl_rowLabel_question[1]+"_"+numQuestion);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_EXOS_REPONSE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (!jObj.getBoolean("error_search")) {
                        JSONArray item = jObj.getJSONArray("item");
                        // A malformed item here reaches the outer catch, which ends the loop for
                        // this question's remaining answers, unlike the per-item catch in the
                        // question import.
                        for (int i = 0; i < item.length(); i++) {
                            JSONObject item_obj = item.getJSONObject(i);
                            String[] tableRowValue = new String[tbl_rowLabel_.length];
                            tableRowValue[0] = "0";
                            for (int j = 1; j < tbl_rowLabel_.length; j++) {
                                tableRowValue[j] = item_obj.getString("" + tbl_rowLabel_[j]);
                            }
                            SavItemsController.importeItem_2(context_this, activity_this, "db_exercice_reponse.db", 1, tbl_rowLabel_, tableRowValue, "t_exercice_reponse", "ByLabel", 0, 1, 2, 3, 0, 0);
                        }
                    } else {
                        Toast.makeText(context_this, jObj.getString("error_msg_search"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // The next request is queued only after this reply, so the answers are fetched one
                // question at a time, in order.
                GetListExosReponseOnLine(listeQuestion, numQuestion + 1, tbl_rowLabel_question);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // The chain stops here, and later questions keep only their locally stored
                // answers.
                showListExosQuestionOffLine(tbl_rowLabel_question);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idQuestion", idQuestion);
                params.put("userEmail", ""+userEmail);
                params.put("userId", ""+userId);
                return params;
            }
        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    @Override
    public void onBackPressed() {
                super.onBackPressed();

    }

    /**
     * Reports whether an active network exists and is connected. A null result, as with airplane
     * mode on, counts as offline.
     */
    public boolean isInternetConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        if (network != null && network.isConnected())
            return true;
        return false;
    }

}
