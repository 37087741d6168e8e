/*
 * Shows a class's marks for one evaluation period in a WebView, as an HTML table built from a POST
 * response and followed by top, average and bottom summary rows and the pass counts. onCreate
 * reads the period, year, level, subject and group from the intent extras and checks the login. It
 * then builds the table header from the local subject labels and calls getNoteOnLine. That
 * method's response listener appends one row per student to the static data string, updates the
 * static per-subject minimum, maximum and sum arrays and the pass counters, and then calls
 * setUpWebView, which wraps header, rows and counts in a page and loads it. The header must be
 * built before the request, because the subject labels it collects are also the JSON keys read for
 * each student's notes.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.FragmentManager;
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
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.ProgressDialogFragment;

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
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the report page, the navigation drawer and the options menu, and handles
 * drawer item clicks itself. Most report state is held in static fields, so it is shared by every
 * instance and outlives any single one; onCreate resets the request values before each report.
 */
public class NotesEvaluationActivity_2 extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Both hold this activity, set at the very start of onCreate, and are handed to helper methods
     * that take a Context, an Activity or both.
     */
    Context context_this;
    Activity activity_this;
    String idItem = "", contenuItem = "", idParentItemLevel1 = "";
    /**
     * Details of the logged-in user, loaded from the local database in onCreate and loaded again
     * in onCreateOptionsMenu; userEmail decides whether a student's own row is visible in the
     * table.
     */
    String userId = "", userName = "", userSurname = "",userEmail = "";
    /**
     * Role flags that, together with the session's access flags, let the user see every student's
     * row; estProf also controls whether the add-remark button is shown.
     */
    boolean estProf = false, estResponsable = false;
/**********************************************************************************************************/

    private static WebView mwebView;
    /**
     * Local store that getUserDetails reads the logged-in user's name, email and id from.
     */
    private SQLiteHandler db;
    /**
     * Holds login state and access rights; IS_LOGGEDING and the access flags are read only after
     * checkLoggedIn and checkDroit have run.
     */
    private SessionManager2 sessionManager2;
    private TextView errorTextView_webView;
    /**
     * Set in onCreate and used by onNavigationItemSelected to close the drawer after an item
     * click.
     */
    private DrawerLayout drawer;
    Toolbar toolbar;

    /**
     * Drawer header views, looked up and filled in onCreateOptionsMenu.
     */
    TextView userNameSurnameView;
    TextView userEmailView;
    ImageView userImgProfilView;

    /**
     * Report parameters and the table body being built, all static. data accumulates the HTML rows
     * between getNoteOnLine and setUpWebView, and bgColor, rang, observation and similar fields
     * are scratch values overwritten for each cell.
     */
    private static String typeReleveNote="",data="", bgColor="", imgProfil="",idEcole="0", labelEcole="", idProfil="", labelProfil="", observation="", rangClassement="",
            rang="", labelParentItemLevel2="", nameColor="", anneeUniv="0000", groupePedag="Groupe 1", labelNiveau="", idNiveau="0", idMatiere_this="0";
    static String labelItem="";
    /**
     * numMatiereM1 is the number of subject columns kept for the report and bounds every
     * per-subject loop; the nbr counters are zeroed at the start of getNoteOnLine and filled from
     * the response.
     */
    private static int numMatiereM1=0, spanMatiere=0, nbrTotal=0, numEtudiant=0, nbrFille=0,
            nbrGarcon=0, nbrAdmis=0, nbrAdmisFille=0, nbrAdmisGarcon=0, nbrNonAdmis=0, nbrNonAdmisFille=0, nbrNonAdmisGarcon=0;
    /**
     * Header cells; onCreate replaces this default with the number, name and registration columns,
     * one cell per kept subject, and the average, rank and remark columns.
     */
    private static String rowMatiere="<td>Matières</td>";
    /**
     * Rank label of the first student in the response, shown in the top summary row; it keeps this
     * default when the response has no students.
     */
    private static String rangMax="1er";
    private static String txtAddNote="";
    /**
     * moyenMin starts at 10 and moyenMax at 0 so that the first parsed average replaces both: for
     * averages 7.5 then 4.2 the minimum goes 10, 7.5, 4.2 and the maximum 0, 7.5, 7.5.
     */
    private static float moyenne=0, moyenMax=0, moyenMin=10, sommeMoyenne=0;
    /**
     * Per-subject minimum, maximum and sum of notes, indexed like tLabelMatiereM1; onCreate seeds
     * the first numMatiereM1 slots with 10, 0 and 0.
     */
    private static float[] tblMin = new float[30];
    private static float[] tblMax = new float[30];
    private static float[] tblSommeNote = new float[30];
    /**
     * Kept subject labels, used both as header text and as the JSON keys of each student's notes.
     * More than 30 kept subjects would write past the end, and the catch in onCreate would then
     * close the activity.
     */
    private static String[] tLabelMatiereM1 = new String[30]; //Max 30 matière



    /**
     * Receives the progress values that DownloadTask.onProgressUpdate computes; it has to be
     * assigned before a download reports progress.
     */
    private ImageDownloaderListener mDownloaderListener;

    /**
     * Callback contract for an image download: a connectivity check, progress as a value out of a
     * maximum, and success or failure reported together with a step number.
     */
    interface ImageDownloaderListener {
        boolean isNetworkConnected();
        void syncProgress(int value, int maxValue);
        void onDownloadFinish(Bitmap bitmap, int step);
        void onDownloadError(String imgPath, int step);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_this = this;
        activity_this = this;

        // Patching the security provider so that we are
        // able to use TLS1.1/1.2 on older devices.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            // A provider or TLS setup failure is only logged, and the rest of onCreate still runs.
            e.printStackTrace();
        }

        // Any exception in the setup below, such as a missing subject count, too many subjects or
        // a missing view, ends in the catch at the bottom, which shows a toast and closes the
        // activity.
        try {

            setContentView(R.layout.activity_webview);

                drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

                toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);

            mwebView = (WebView) findViewById(R.id.webView1);
            errorTextView_webView = (TextView) findViewById(R.id.errorTextView_webView);
            final View progressBar_webView = findViewById(R.id.progressBar);
            // Hidden until the WebView client shows it when a page starts loading.
            progressBar_webView.setVisibility(View.GONE);
/********************************************************************************************************/

            idMatiere_this="0";
            // These static values would otherwise still hold the previous report's parameters, so
            // they are reset before the extras are read.
            idNiveau="0";
            anneeUniv="0000";
            groupePedag="Groupe 1";
            idEcole="0";
            idProfil="";
            typeReleveNote="";
            data="";
            labelProfil="";

            // Each extra falls back to its default when its key is absent; a key that is present
            // but holds null becomes the text null through the string concatenation.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                //Annee scolaire
                anneeUniv=(extras.containsKey("anneeUniv"))?"" + extras.getString("anneeUniv"):"0";

                //CodeMatiere
                idMatiere_this=(extras.containsKey("idMatiere"))?"" + extras.getString("idMatiere"):"0";

                //CodeNiveau
                idNiveau=(extras.containsKey("idNiveau"))?"" + extras.getString("idNiveau"):"0";

                //GroupePedag
                groupePedag=(extras.containsKey("groupePedag"))?"" + extras.getString("groupePedag"):"Groupe 1";
                //Label niveau
                labelNiveau=(extras.containsKey("labelNiveau"))?"" + extras.getString("labelNiveau"):"";

                //type de note
                typeReleveNote=(extras.containsKey("typeReleveNote"))?"" + extras.getString("typeReleveNote"):"1ère Evaluation";

                //Profil
                idProfil=(extras.containsKey("idProfil"))?"" + extras.getString("idProfil"):"0";

                //Ecole
                idEcole=(extras.containsKey("idEcole"))?"" + extras.getString("idEcole"):"0";

                //Label Profil
                labelProfil=(extras.containsKey("labelProfil"))?"" + extras.getString("labelProfil"):"";

                //Label Ecole
                labelEcole=(extras.containsKey("labelEcole"))?"" + extras.getString("labelEcole"):"";

            }

            // SqLite database handler
            db = new SQLiteHandler(getApplicationContext());

            // session manager
            sessionManager2 = new SessionManager2(getApplicationContext());

            // Check if user is already logged in or not
            sessionManager2.checkLoggedIn();
            // The whole report setup runs only for a logged-in user; otherwise the else branch
            // logs out and opens the login screen.
            if (sessionManager2.IS_LOGGEDING){
                // Fetching user details from sqlite
                HashMap<String, String> user = db.getUserDetails();

                // Keys are the local user table's column names; a missing one yields null, which
                // turns into the text null in the concatenations below.
                String name = user.get("Nom");
                String surname = user.get("Prenom");
                String email = user.get("E_Mail");
                String id = user.get("id");
                userName=name;
                userSurname=surname;
                userEmail=email;
                userId=id;


                // Rights are set from the user's email and id and checked here, so the session
                // access flags are ready before getNoteOnLine reads them.
                sessionManager2.setDroit(context_this,activity_this, ""+email, ""+id, "","0", "");
                sessionManager2.checkDroit();

                //En classe matière
                rowMatiere="<td>N°</td><td>Prenom et Nom</td><td>Matricule</td>";

                // A level-wide report, signalled by subject id 0, lists every subject of the level
                // from local data; otherwise only the chosen subject is listed.
                HashMap<String, String> data_label2 = new HashMap<>();
                if(idMatiere_this.equals("0")) {
                    data_label2 = NiveauEcoleActivity.getMatiereOffLine(context_this, activity_this, ""+idNiveau);
                } else {
                    data_label2 = MatiereEcoleActivity.getListeMatiere(context_this, activity_this, ""+idMatiere_this);
                }

                // nbrData is the number of entries, whose labels sit under the third column name
                // followed by _0, _1 and so on. A missing count parses as the text null, throws,
                // and ends in the outer catch.
                String nbrData = data_label2.get("nbrData");
                int nbrMatiere = Integer.parseInt("" + nbrData);
                int nbrColMatiere = AppConfig.MATIERE_ECOLE_TABLE_ROW.length;

                // Only row 2 of this array is filled, so MATIERE_ECOLE_TABLE_ROW must have at
                // least three entries.
                String[][] tLabel = new String[nbrColMatiere][nbrMatiere];
                numMatiereM1 = 0;
                //recupere les labels des matières affichées dans le relevé
                int i=0, k=0;
                // i and k start at 0 and always advance together, so header label j and the min,
                // max and sum slots j describe the same subject. For labels Français, Grammaire
                // and Conjugaison the loop keeps two columns, Français and the renamed Dictée et
                // question, and numMatiereM1 ends at 2.
                for (int j = 0; j < nbrMatiere; j++) {
                    tLabel[2][j] = ""+data_label2.get(AppConfig.MATIERE_ECOLE_TABLE_ROW[2]+"_"+j);
                    if(!tLabel[2][j].equalsIgnoreCase("Multiplication") && !tLabel[2][j].equalsIgnoreCase("Dictée et questions")
                            && !tLabel[2][j].equalsIgnoreCase("Grammaire") && !tLabel[2][j].equalsIgnoreCase("Orthographe")
                            && !tLabel[2][j].equalsIgnoreCase("Activite Logique") && !tLabel[2][j].equalsIgnoreCase("Activités spaciales")
                            && !tLabel[2][j].equalsIgnoreCase("Art plastique") && !tLabel[2][j].equalsIgnoreCase("Exercices sensoriels")) {
                        // ajouter la matière à l'en-tête du tableau
                        if(tLabel[2][j].equalsIgnoreCase("Conjugaison")) {
                            // The renamed label is also the JSON key under which getNoteOnLine
                            // reads this subject's notes, so the response must use it.
                            tLabelMatiereM1[i] = "Dictée et question";
                        } else {
                            tLabelMatiereM1[i] = tLabel[2][j];
                        }
                        // Labels are HTML-escaped because they are inserted straight into the page
                        // markup.
                        rowMatiere+="<td style=\"background-color:#999999;color:#FFFFFF;\">" + TextUtils.htmlEncode(tLabelMatiereM1[i]) + "</td>";
                        // Seeding the minimum at 10 and the maximum at 0 lets the first student's
                        // note replace both.
                        tblMin[k]=10;
                        tblMax[k]=0;
                        tblSommeNote[k]=0;
                        k++;
                        i++;
                        numMatiereM1  = i;
                    }
                }
                // These three columns match the average, rank and remark cells that each student
                // row ends with.
                rowMatiere+="<td>Moyenne</td><td>Rang</td><td>Appréciation</td>";
                // Equal to numMatiereM1 at this point, since k and i move together.
                spanMatiere = k;

        //Bouton ajouter note au relevé de note
                estProf=(EnseignantEcoleActivity.isProf_niveau(context_this,activity_this,""+email, ""+idNiveau,"Titulaire")
                        ||EnseignantEcoleActivity.isProf_niveau(context_this,activity_this,""+email, ""+idNiveau,"Assistant"))
                        && !email.equalsIgnoreCase("admin@school.example") ;

                // The client only toggles the progress bar; on a load, HTTP or SSL error it also
                // calls invalidateOptionsMenu, which reruns onCreateOptionsMenu and refreshes the
                // drawer header.
                mwebView.setWebViewClient(new WebViewClient(){

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);

                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);

                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                        invalidateOptionsMenu();
                    }
                }

                );


                // The add-remark button is shown only to a titular or assistant teacher of this
                // level, other than one reserved account.
                final FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
                if (!estProf) floatingActionButton.hide();
                floatingActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Posting a remark needs the network, so the dialog opens only while a
                        // connection is active.
                        if (isInternetConnected()) {
                            showNoteDialog();
                        } else {
                            Toast.makeText(context_this, "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                        }
                    }
                });


                // This local drawer shadows the field, but both refer to the same layout view.
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                        this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer.addDrawerListener(toggle);
                toggle.syncState();

                NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
                // Drawer item clicks come back to onNavigationItemSelected of this activity.
                navigationView.setNavigationItemSelectedListener(this);


/*********************************************************************************************************/
                if (isInternetConnected()) {
                    // Without a connection no request is sent, so setUpWebView never runs and the
                    // WebView stays empty.
                    getNoteOnLine(context_this);
                } else {
                    Toast.makeText(context_this, "Erreur ! Pas d'accès à internet", Toast.LENGTH_SHORT).show();
                }

            }else{
                // A user who is not logged in is logged out through the shared helper and sent to
                // the login screen.
                Intent intent = new Intent(context_this, LoginActivity.class);//User is not logged in
                AppController.logoutUser(context_this,intent, activity_this);
            }

        } catch (Exception e) {
            // Any setup failure leaves the screen after a generic toast.
            Toast.makeText(context_this, "Erreur !", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    /**
     * Blocking dialog of the notes request, dismissed by both its success and its error listener.
     */
    static ProgressDialog loading;
    /**
     * Zeroes the class-wide averages and counters, shows a blocking dialog and posts the report
     * parameters; the listener builds data and the statistics and then renders. The per-subject
     * arrays are seeded in onCreate, not here, so this method expects to run after that seeding.
     */
    public void getNoteOnLine(final Context context) {
        sommeMoyenne=0;
        moyenMax=0;
        moyenMin=10;
        data="";
        nameColor="";
        nbrFille=0;
        nbrGarcon=0;
        nbrAdmis=0;
        nbrAdmisFille=0;
        nbrAdmisGarcon=0;
        nbrNonAdmis=0;
        nbrNonAdmisFille=0;
        nbrNonAdmisGarcon=0;

        //Showing the progress dialog
        loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);


        // Clears the whole Volley cache, not only this request's entry, and the request below also
        // opts out of caching, so the marks are read fresh.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();// removing cache using volley library
        cache.clear();
        // POST to the individual notes endpoint, with the body taken from getParams below.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.BASE_URL + "affNoteIndividuelle_json.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        //Disimissing the progress dialog
                        loading.dismiss();

                        try {
                            // Parsing json object response
                            // response will be a json object
                            JSONObject obj = new JSONObject(response);
                            // The server reports failure through the error flag and a message,
                            // which the else branch shows as a toast.
                            boolean error = obj.getBoolean("error");
                            String message = obj.getString("error_msg");

                            if (!error) {


                                JSONArray arrayNote = obj.getJSONArray("items");
                                // Each item is one student; a JSONException or
                                // NumberFormatException inside an item shows a toast and the loop
                                // moves to the next item.
                                for (int i = 0; i < arrayNote.length(); i++) {
                                try {
                                    JSONObject objet = arrayNote.getJSONObject(i);

                                    String sexeEtudiant = objet.getString("Sexe");
                                    String idEtudiant = objet.getString("idEtudiant");
                                    String prenomNomEtudiant = objet.getString("Prénom et Nom");
                                    String matriculeEtudiant = objet.getString("Matricule");
                                    String idTelratroEtudiant = objet.getString("idTelratroEtudiant");
                                    String emailEtudiant = objet.getString("emailEtudiant");

                                    // The rank is the item's 1-based position in the response
                                    // array; no sorting happens here, so the ranks follow the
                                    // response order.
                                    numEtudiant=(i+1);
                                    // Any value other than Feminin counts as a boy.
                                    if (sexeEtudiant.equalsIgnoreCase("Feminin")) {
                                        nameColor="#FF0000";
                                        nbrFille++;
                                    } else {
                                        nameColor="";
                                        nbrGarcon++;
                                    }


                                    // Affichage des notes

                                    boolean estAutoriseOnLine=emailEtudiant.equalsIgnoreCase(""+userEmail) && !userEmail.equalsIgnoreCase("admin@school.example")
                                            && !emailEtudiant.equals("null") && !emailEtudiant.equals("") && !emailEtudiant.equals(" ") && !emailEtudiant.equals("admin@school.example");
                                    // A student's own row is visible when the response email
                                    // equals the logged-in email and is neither empty, blank, the
                                    // text null nor the reserved account; staff roles, the
                                    // list-access right or the admin flag show every row.
                                    boolean estAutorise=(
                                            estResponsable || estProf || estAutoriseOnLine
                                                    || sessionManager2.IS_ACCESS_LIST_STUDENT_ALLOWED ||  sessionManager2.IS_TELRATRO_ADMIN[2]
                                    );

                                    // Only the HTML depends on visibility; the minimums, maximums,
                                    // sums and pass counts below include every student, so the
                                    // summary rows always describe the whole class.
                                    if(estAutorise) {
                                        data+="<tr><td>"+numEtudiant+"</td><td>"+TextUtils.htmlEncode(prenomNomEtudiant)+"</td><td>"+TextUtils.htmlEncode(matriculeEtudiant)+"</td>";
                                    }

                                    // Each note is read under its header label; a missing key or a
                                    // non-numeric value throws and ends this student's item.
                                    for (int j=0; j<numMatiereM1; j++) {

                                        DecimalFormat twoDForm = new DecimalFormat("0.00");
                                        float noteM1 = Float.parseFloat(objet.getString(tLabelMatiereM1[j]));
                                        // Extremes and sums use the raw note; the rounding below
                                        // only affects the displayed value and its colour.
                                        tblMin[j] = (tblMin[j]>noteM1)?noteM1:tblMin[j];
                                        tblMax[j] = (tblMax[j]<noteM1)?noteM1:tblMax[j];
                                        tblSommeNote[j]+=noteM1;
                                        // Rounds to two decimals: 6.456 times 100 is 645.6, rounds
                                        // to 646, and divides back to 6.46.
                                        noteM1 =  (float) (Math.round(noteM1 * 100.0) / 100.0);
                                        // Four background bands: zero, below 5, exactly 5 and
                                        // above 5.
                                        if (noteM1==0) {
                                            bgColor = "#FFFFFF";
                                        } else if (noteM1 < 5) {
                                            bgColor = "#FABED9";
                                        } else if (noteM1 == 5) {
                                            bgColor = "#F5FABE";
                                        } else {
                                            bgColor = "#B2F7E2";
                                        }

                                        if(estAutorise) {
                                            data+="<td align=\"right\" style=\"background-color:"+bgColor+";\">"+noteM1+"</td>";
                                        }

                                    }
                                    // The class maximum, minimum and sum of averages use the
                                    // unrounded value.
                                    moyenne = Float.parseFloat(objet.getString("Moyenne"));
                                    moyenMax = (moyenMax<moyenne)?moyenne:moyenMax;
                                    moyenMin = (moyenMin>moyenne)?moyenne:moyenMin;
                                    sommeMoyenne+=moyenne;
                                    // The appreciation helper returns a text suffix, a remark and
                                    // a colour for this average and profile label; it is called
                                    // once per key.
                                    txtAddNote = CircleTransform.appreciation(moyenne,labelProfil).get("texte_note");
                                    observation = CircleTransform.appreciation(moyenne,labelProfil).get("observation");
                                    bgColor = CircleTransform.appreciation(moyenne,labelProfil).get("bgColor");




                                    moyenne =  (float) (Math.round(moyenne * 100.0) / 100.0);

                                    // The pass test uses the rounded average, so 4.996 becomes 5.0
                                    // and counts as admitted.
                                    if(moyenne>=5) {
                                        nbrAdmis++;
                                        if (sexeEtudiant.equalsIgnoreCase("Feminin")) {
                                            nbrAdmisFille++;
                                        } else {
                                            nbrAdmisGarcon++;
                                        }
                                    } else {
                                        nbrNonAdmis++;
                                        if (sexeEtudiant.equalsIgnoreCase("Feminin")) {
                                            nbrNonAdmisFille++;
                                        } else {
                                            nbrNonAdmisGarcon++;
                                        }
                                    }

                                    // Only rank 1 gets its own suffix, chosen by sex; every other
                                    // rank uses ème.
                                    String ordinal="ème";

                                    if(numEtudiant==1 && sexeEtudiant.equalsIgnoreCase("Feminin")) {
                                        ordinal="ère";
                                    } else if(numEtudiant==1) {
                                        ordinal="er";
                                    }

                                    rangClassement=numEtudiant+ordinal;
                                    // Keeps the first student's rank label for the top summary
                                    // row.
                                    rangMax=(numEtudiant==1)?rangClassement:rangMax;
                                    rang=rangClassement;

                                    if(estAutorise) {
                                        data+="<td width=\"60\" align=\"right\" style=\"background-color:"+bgColor+";\">"+moyenne+txtAddNote+"</td>"
                                                +"<th width=\"50\" align=\"right\" style=\"background-color:#000000; color:#FFFFFF;\"><b>"+rangClassement+"</b></th>"
                                                +"<td align=\"center\" style=\"background-color:"+bgColor+";\">"+observation+"</td></tr>";
                                    }

                                }catch (JSONException | NumberFormatException e) {
                                    Toast.makeText(context, "Erreur: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }


                            // The item count, including items that failed to parse; it divides the
                            // sums in the average row.
                            nbrTotal=arrayNote.length();


                            int col=numMatiereM1+4;
                            // The profile label is passed as the second argument of every
                            // appreciation call below.
                            String colorBg = labelProfil;
                            data += "<tr><td colspan=\"" + col + "\"><br><br></td></tr>";

                            // Top row: each subject's maximum, the best average and the first
                            // student's rank label.
                            data += "<tr><td>Le 1er</td>";
                            for (int j=0; j<numMatiereM1; j++) {
                                bgColor = CircleTransform.appreciation(tblMax[j],colorBg).get("bgColor");
                                tblMax[j] =  (float) (Math.round(tblMax[j] * 100.0) / 100.0);
                                data += "<td align=\"right\" style=\"background-color:" + bgColor + ";\">" + tblMax[j] + "</td>";
                            }

                            txtAddNote = CircleTransform.appreciation(moyenMax,colorBg).get("texte_note");
                            observation = CircleTransform.appreciation(moyenMax,colorBg).get("observation");
                            bgColor = CircleTransform.appreciation(moyenMax,colorBg).get("bgColor");
                            moyenMax =  (float) (Math.round(moyenMax * 100.0) / 100.0);
                            data += "<td align=\"right\" style=\"background-color:" + bgColor + ";\">" + moyenMax + "</td>";
                            data += "<td align=\"right\" style=\"background-color:#000000; color:#FFFFFF;\"><b>" + rangMax + "</b></td>";
                            data += "<td align=\"center\" style=\"background-color:" + bgColor + ";\">" + observation + "</td>";
                            data += "</tr>";

                            // Average row: each subject's sum divided by the student count, so
                            // notes 6.5 and 8 give 14.5 / 2 = 7.25; with no students every cell is
                            // 0.
                            data += "<tr><td>Le moyen</td>";
                            for (int j=0; j<numMatiereM1; j++) {
                                float moyenneM1OK = (nbrTotal!=0)?(float) tblSommeNote[j]/nbrTotal:0;
                                moyenneM1OK =  (float) (Math.round(moyenneM1OK * 100.0) / 100.0);
                                bgColor = CircleTransform.appreciation(moyenneM1OK,colorBg).get("bgColor");
                                data += "<td align=\"right\" style=\"background-color:" + bgColor + ";\">" + moyenneM1OK + "</td>";

                            }

                            float moyenTotal = (nbrTotal!=0)?(float) sommeMoyenne/nbrTotal:0;
                            moyenTotal =  (float) (Math.round(moyenTotal * 100.0) / 100.0);
                            txtAddNote = CircleTransform.appreciation(moyenTotal,colorBg).get("texte_note");
                            observation = CircleTransform.appreciation(moyenTotal,colorBg).get("observation");
                            bgColor = CircleTransform.appreciation(moyenTotal,colorBg).get("bgColor");

                            data += "<td align=\"right\" style=\"background-color:" + bgColor + ";\">" + moyenTotal + "</td>";
                            // The rank cell of this row shows the pass count followed by ème.
                            data += "<td align=\"right\" style=\"background-color:#000000; color:#FFFFFF;\"><b>" + nbrAdmis + "ème</b></td>";
                            data += "<td align=\"center\" style=\"background-color:" + bgColor + ";\">" + observation + "</td>";
                            data += "</tr>";

                            // Bottom row: each subject's minimum, the lowest average and the
                            // student count as the last rank.
                            data += "<tr><td>Le dernier</td>";
                            for (int j=0; j<numMatiereM1; j++) {
                                tblMin[j] =  (float) (Math.round(tblMin[j] * 100.0) / 100.0);
                                bgColor = CircleTransform.appreciation(tblMin[j],labelProfil).get("bgColor");
                                data += "<td align=\"right\" style=\"background-color:" + bgColor + ";\">" + tblMin[j] + "</td>";
                            }

                            txtAddNote = CircleTransform.appreciation(moyenMin,colorBg).get("texte_note");
                            observation = CircleTransform.appreciation(moyenMin,colorBg).get("observation");
                            bgColor = CircleTransform.appreciation(moyenMin,colorBg).get("bgColor");
                            moyenMin =  (float) (Math.round(moyenMin * 100.0) / 100.0);
                            data += "<td align=\"right\" style=\"background-color:" + bgColor + ";\">" + moyenMin + "</td>";
                            data += "<td align=\"right\" style=\"background-color:#000000; color:#FFFFFF;\"><b>" + nbrTotal + "ème</b></td>";
                            data += "<td align=\"center\" style=\"background-color:" + bgColor + ";\">" + observation + "</td>";
                            data += "</tr>";

                        } else {
                                // Server-reported failure: its message is shown and data keeps
                                // only what was built before.
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        // An unparsable body or missing top-level field lands here.
                        Toast.makeText(context, "Erreur de récupératoon! ", Toast.LENGTH_LONG).show();
                    }
                        // Rendering follows success and either failure path of this listener and
                        // shows whatever data holds; only a transport error skips it.
                        setUpWebView(context);
                }
            },
            new Response.ErrorListener() {
                // Network or HTTP failure: the dialog is dismissed and nothing is rendered.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //Dismissing the progress dialog
                    loading.dismiss();

                    //Showing toast
                    Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                }
            }
        ) {
            //Adding parameters to request
            @Override
            protected Map<String, String> getParams() {


                // Each value is prefixed with an empty string, so a null field is sent as the text
                // null rather than failing.
                Map<String, String> params = new HashMap<>();
                params.put("typeReleveNote", ""+typeReleveNote);
                params.put("annee", ""+anneeUniv);
                params.put("idMatiere", ""+idMatiere_this);
                params.put("groupe", ""+groupePedag);
                params.put("idUniversite", ""+idEcole);
                params.put("idProfil", ""+idProfil);
                params.put("idNiveau", ""+idNiveau);
                return params;

            }
        };

        //Adding the string request to the queue
        stringRequest.setShouldCache(false);
        // Shares the req_login tag with the remark request, so cancelling by that tag affects
        // both.
        AppController.getInstance().addToRequestQueue(stringRequest,"req_login");

    }

    /**
     * Static renderer that configures the shared WebView and loads a page built from the static
     * header, rows and counters; it sends no request, so savComment can call it to redraw the
     * current data.
     */
    private static void setUpWebView(Context context) {
/**********************************************************************************************************/

        WebSettings webSettings = mwebView.getSettings();
        // Built-in zoom with on-screen controls lets the user scale the table.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        mwebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mwebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mwebView.getSettings().setAppCacheEnabled(true);
        mwebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setEnableSmoothTransition(true);
/**********************************************************************************************************/

        String tableData="<table border=\"1\" cellpadding=\"1\" cellspacing=\"1\">"
                +"<thead>"
                +"<tr>"+rowMatiere+"</tr>"
                + "</thead>"
                +data+"</table>";

        String htmlData="";
        // anneeUniv must be numeric here, since this parse is outside the try; the page shows the
        // year and the next one, so 0000 gives 0000 - 1.
        int iAnneeUnivMax=Integer.parseInt(anneeUniv)+1;
        // Index into the month names; it stays 0 for trimester reports and whenever parsing fails.
        int index=0;

        try {
            // a trimester's card has no month
            if (!typeReleveNote.contains("trimestre")) index=Integer.parseInt(typeReleveNote.substring(0, typeReleveNote.indexOf("è")));
        } catch (Exception e) {
            Toast.makeText(context, "Erreur!", Toast.LENGTH_LONG).show();
        }

        // Labels that come from the intent are escaped; the year and the counters are inserted as
        // they are.
        htmlData="<html><head>"+AppConfig.HTML_HEAD_META+AppConfig.cssLinks+"</head>"
                +"<body class=\"main-container-pn row\">"
                +"<div id=\"outer-wrapper-page\">"

                +"<div id=\"page\"><div id=\"main\">"
                +"<hr>"

                +"<div id=\"content-below\" class=\"col-xs-12\">"
                +"<div class=\"bgcolor-pronote-a\">"
                +"<h2 style=\"color:white_\">Bulletin de note "+(typeReleveNote.contains("trimestre")?"du "+TextUtils.htmlEncode(typeReleveNote):"de composition mensuelle")+"</h2>"
                +"<div style=\"color:white_\"><b>"+TextUtils.htmlEncode(labelEcole)+"</b></div>"
                +"<div style=\"color:white_\"><b>Année Scolaire:</b> "+anneeUniv+" - "+iAnneeUnivMax+"</div>"
                +"<div style=\"color:white_\"><b>Classe</b>: "+TextUtils.htmlEncode(labelNiveau)+"; "+TextUtils.htmlEncode(groupePedag)+"</div>"
                +"<div style=\"color:white_\"><b>Mois</b>: "+ Constantes.moisScolaire[index]+"</div>"
                +"</div>"

                +"<div class=\"\" style=\"font-size:15px;\">"
                +tableData
                +"</div>"

                //Statistique session RECAPITULATIF
                +"<div class=\"\" style=\"font-size:15px;\">"
                    +"<table  border=\"1\" cellpadding=\"1\" cellspacing=\"1\">"
                        +"<tr><td align=\"center\" width=\"200\"><h1>Nombre d'admis</h1></td>"
                            +"<td align=\"center\" width=\"200\"><h1>Effectif total</h1></td></tr>"
                        +"<tr><td align=\"center\" width=\"200\"><h1>"+nbrAdmis+"</h1></td>"
                            +"<td align=\"center\" width=\"200\"><h1>"+nbrTotal+"</h1></td></tr>"
                    +"</table>"
                +"</div>"

                +"</div>"
                +"</div>"

            +"</div>"
                +"</div>"
            +"</body></html>";

        // Loads the page from a string as UTF-8 HTML, with no base URL.
        mwebView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);




    }

// Lecture des notes de cours depuis la base locale "db_note_cours.db"

    public static HashMap<String, String> getListeNoteCours(Context context, Activity activity, String[] arrayWhereKey, String arrayWhereValue) {
        // Reads entries of the local t_note_cours table through the shared database manager,
        // filtered by the given key columns and value; arrayWhereValue must parse as an int or a
        // NumberFormatException is thrown.
        HashMap<String, String> data = new HashMap<String, String>();

        String nameDataBase="db_note_cours.db";
        String[] KEY_LIST = AppConfig.NOTE_COURS_TABLE_ROW;

        //Appel de la fonction getEntry
        String mCurrentTable = "" + "t_note_cours";
        // Fixed query options passed through to getEntry; the store, country and promo fields stay
        // empty.
        int radomPosisionEnter = 0, query_form_tag=3, md5Method=2, usingStoreID=0;
        String saveStoreID="", mCurrentCountry="", mCurrentPromoCode="", mCurrentPromoDescription="";
        String query = "" + "ByArrayEntryAndSingleEntry";

        data = Utils.getDataBaseManager(context, activity, "" + nameDataBase, 1, "t_note_cours", KEY_LIST)
                .getEntry(query, KEY_LIST, arrayWhereKey, "" + mCurrentTable, radomPosisionEnter, 0, Integer.parseInt(arrayWhereValue), query_form_tag, md5Method, usingStoreID, saveStoreID, mCurrentCountry, mCurrentPromoCode, mCurrentPromoDescription);

        return data;
    }

    /**
     * Returns null for a malformed string, so a caller must check the result before starting a
     * download.
     */
    protected URL stringToURL(String stringURL){
        try {
            return new URL(stringURL);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Downloads one bitmap on a background thread, shows a progress fragment around the work, and
     * saves the result to internal storage under a name derived from the URL.
     */
    private class DownloadTask extends AsyncTask<URL, Integer, Bitmap>{

        /**
         * Content length from the response header, used to scale progress; HttpURLConnection
         * returns -1 when the server does not send it.
         */
        private int mContentLength;
        String imgSrc="";

        @Override
        protected void onPreExecute() {
            showProgressDialog(R.string.progress_dialog_initial_loading_text);
        }

        @Override
        protected Bitmap doInBackground(URL... params) {
            // Only the first URL is used, and its text becomes the base of the saved file name.
            URL url = params[0];
            imgSrc = url.toString();
            HttpURLConnection urlConnection=null;
            Bitmap bitmap;
            try {
                urlConnection= (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                urlConnection.connect();
                mContentLength = urlConnection.getContentLength();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                // decodeStream returns null for data it cannot decode, which onPostExecute then
                // reports like an IO failure.
                bitmap = BitmapFactory.decodeStream(in);
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
                // On an IO failure the task yields null and onPostExecute shows an error toast.
                return null;
            } finally {
                urlConnection.disconnect();
            }
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            {
                // A value of 100 is passed on as complete; any other value is divided by the
                // content length and truncated to an int before being passed to the listener.
                int progress = values[0];
                if(progress==100){
                    mDownloaderListener.syncProgress(progress, progress);

                }else {
                    progress = (int) ((float) progress / (float) mContentLength);
                    mDownloaderListener.syncProgress((progress - 10) * 100, progress * 100);
                }
            }
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // The progress fragment is dismissed first, whatever the outcome.
            dismissProgressDialog();
            if(bitmap!=null) {
                saveImageToInternalStorage(bitmap, imgSrc);
            }else Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Precondition: showProgressDialog must have added the fragment under this tag, because the
     * lookup result is dismissed without a null check.
     */
    private void dismissProgressDialog() {
        FragmentManager fm = getFragmentManager();
        ProgressDialogFragment fragment = (ProgressDialogFragment) fm.findFragmentByTag(ProgressDialogFragment.TAG_PROGRESS_DIALOG);
        fragment.dismiss();
    }

    private void showProgressDialog(int resId) {
        // The fragment is added under a fixed tag so dismissProgressDialog can find it again.
        ProgressDialogFragment mProgressDialogFragment = ProgressDialogFragment.newInstance(getString(resId));
        FragmentManager fm = getFragmentManager();
        mProgressDialogFragment.show(fm, ProgressDialogFragment.TAG_PROGRESS_DIALOG);
    }

    /**
     * Writes the bitmap into the app's files directory and returns a Uri parsed from the plain
     * file path, which has no scheme; the Uri is returned even if writing failed.
     */
    protected Uri saveImageToInternalStorage(Bitmap bitmap, String imgSrc) {
        // Initialize ContextWrapper
        ContextWrapper wrapper = new ContextWrapper(getApplicationContext());

        // Initializing a new file
        // The bellow line return a directory in internal storage
        File file = wrapper.getFilesDir();

        // Inside the brackets, .-/ is a range covering only dot and slash, so this replaces space,
        // dot, slash, colon, brackets and comma with underscores and keeps hyphens: a/b-c (1).jpg
        // becomes a_b-c__1__jpg.
        imgSrc = imgSrc.replaceAll("[ .-/:(),]", "_");
        // Remove accents from the file name
        String txtASCIIeLiteral = Normalizer.normalize(imgSrc, Normalizer.Form.NFD);
        // NFD splits é into e and a combining mark, and this pass drops the marks, leaving e.
        txtASCIIeLiteral = txtASCIIeLiteral.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        // Removes % and -, so the example ends as a_bc__1__jpg and is saved as a_bc__1__jpg.png.
        txtASCIIeLiteral=txtASCIIeLiteral.replaceAll("[%-]", "");
        // Create a file to save the image
        file = new File(file, ""+txtASCIIeLiteral+".png");

        try {
            // Initialize a new OutputStream
            OutputStream stream = null;

            // If the output file exists, it is replaced
            stream = new FileOutputStream(file);

            // Encodes the bitmap as JPEG at full quality into the file stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);

            stream.flush();

            stream.close();

        }catch (IOException e)
        {
            // A write failure is only logged; the Uri below is still returned.
            e.printStackTrace();
        }



        // Parse the gallery image url to uri
        Uri savedImageURI = Uri.parse(file.getAbsolutePath());



        // Return the saved image Uri
        return savedImageURI;

    }
/**********************************************************************************************************/
    private void showNoteDialog() {
        // Opens a non-cancelable dialog for a remark; save posts it with the current subject id
        // and chapter 0, but only when text was entered and the device is online.
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context_this);
        View view = layoutInflaterAndroid.inflate(R.layout.add_comment, null);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context_this);
        alertDialogBuilderUserInput.setView(view);

        final EditText inputNote = (EditText) view.findViewById(R.id.comment);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        dialogTitle.setText(getString(R.string.lbl_new_note_title));

        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("save", new DialogInterface.OnClickListener() {
                    // Left empty; the listener attached after show handles this button's clicks.
                    public void onClick(DialogInterface dialogBox, int id) {
                    }
                })

                .setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                dialogBox.cancel();
                            }
                        });

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        // getButton returns the button only once the dialog is shown, so the override below must
        // follow this call.
        alertDialog.show();

        // The positive button is overridden so the dialog stays open when the input is empty
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(inputNote.getText().toString())) {
                    Toast.makeText(context_this, "Saisissez vos remarques et suggestions!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isInternetConnected()) {
                    // Dismissed before the request is sent, so the result toast appears over the
                    // report.
                    alertDialog.dismiss();
                    savComment(userEmail,inputNote.getText().toString(),idMatiere_this,"0");
                } else {
                    Toast.makeText(getApplicationContext(),

                            "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });


    }
/**********************************************************************************************************/

    private void savComment(final String email,
                              final String message, final String matiere,
                              final String chapitree) {

        // Posts the remark with the email, text, subject id and chapter to the comment API;
        // success redraws the report from the current data, and every outcome ends in a toast.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        // Tag used to cancel the request
        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_COMMENT_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // Starts empty, so the toast shows either the server's message or the parse error
                // text.
                String message = "";
                try {
                    // Parsing json object response
                    // response will be a json object
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    message = jObj.getString("error_msg");

                    if (!error) {

                        // Only redraws the page; the marks are not fetched again.
                        setUpWebView(context_this);

                    }



                } catch (JSONException e) {
                    message = "Erreur de récupératoon!";
                    e.printStackTrace();
                }
                // Shown for success and server-reported errors alike, since both carry a message.
                Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                Map<String, String> params = new HashMap<String, String>();

                // The final parameters of savComment are captured here, so the request always
                // sends the values given at call time.
                params.put("email", email);
                params.put("message", message);
                params.put("matiere", matiere);
                params.put("chapitre", chapitree);

                return params;
            }



        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Returning true consumes the back key here, so it does not reach the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back key pressed: go back in the web page history, or close the activity
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if ( mwebView.canGoBack() == true ){
                mwebView.goBack();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

/**
 * An open drawer is closed first; otherwise the default back handling applies.
 */
@Override
public void onBackPressed() {
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
        drawer.closeDrawer(GravityCompat.START);
    } else {
        super.onBackPressed();
    }
}

    /**
     * Chooses the menu by login state and refreshes the drawer header with the user's name, email
     * and round profile picture; it reruns each time invalidateOptionsMenu is called, for example
     * after a page load error.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        } else getMenuInflater().inflate(R.menu.menu_main_login, menu);


//Photo de profil
        // Fetching user details from sqlite

        HashMap<String, String> user = db.getUserDetails();

        // Reloading the user keeps the header in step with the local record and also overwrites
        // the user fields set in onCreate.
        String name = user.get("Nom");
        String surname = user.get("Prenom");
        String email = user.get("E_Mail");
        String id = user.get("id");
        userName=name;
        userSurname=surname;
        userEmail=email;
        userId=id;
        String userNameSurnameEmail= userName +" "+ userSurname;
        userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
        userNameSurnameView.setText(userNameSurnameEmail);

        userEmailView = (TextView) findViewById(R.id.userEmailView);
        userEmailView.setText(userEmail);

        userImgProfilView = (ImageView) findViewById(R.id.imageView);
        // Profile picture address built from the user id.
        String urlImgProfil="http://www.school.example/membres/membre"+userId+"_100.png";

        // Glide loads the picture asynchronously, shows a placeholder until then, crops it to a
        // circle and caches it on disk.
        Glide.with(this).load(urlImgProfil)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90) // can also be a drawable
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImgProfilView);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to the shared handler first; the checks below then consume search and
        // add web back navigation.
        AppController.OptionsItem(activity_this, context_this, item,"","","","","","","","","","","", "", "","");
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // action_back steps back in the WebView history when possible and then falls through to
        // the default handling.
        if(id == R.id.action_search) {return true;} else if (id == R.id.action_back){if ( mwebView.canGoBack() == true ){mwebView.goBack();}}

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every drawer item goes to the shared handler, and the drawer always closes afterwards.
        AppController.NavigationItem(activity_this, context_this, item,"","","","","","","","","");
        //closing drawer on item click
        drawer.closeDrawers();
        return true;
    }

    public boolean isInternetConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }


}
