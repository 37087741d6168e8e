/*
 * Shows one lesson's HTML content in a WebView after a chain of network syncs that decide whether
 * the reader has access. onCreate reads the lesson fields from the intent extras and the logged-in
 * user from the local database. Online, it posts the free-subject rows, then the staff list, then
 * the user's course-access rows; each Volley callback starts the next step whether its request
 * succeeded or failed. Offline, it goes straight to setUpWebView. setUpWebView computes the access
 * flag, maps each remote image src to a file in internal storage, downloads missing images with an
 * AsyncTask, and then afficheContenuPage wraps the rewritten content in a page and loads it.
 * contenuItem, the two image lists and nbrImg are shared between setUpWebView and the download
 * task.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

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
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;

import java.io.BufferedInputStream;
import java.io.Closeable;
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

public class WebDataView extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Same instance as activity_this; kept in fields so anonymous listeners and the static sync
     * helpers can be handed a Context.
     */
    private Context context_this;
    private Activity activity_this;
    private ProgressDialog mProgressDialog;
    /**
     * Download task started by setUpWebView; the progress dialog's dismiss listener cancels it.
     */
    private AsyncTask myTask;
    private DrawerLayout drawer;
    Toolbar toolbar;
    private WebView mwebView;
    TextView userNameSurnameView;
    TextView userEmailView;
    ImageView userImgProfilView;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2; // Session manager
    /**
     * Filled by appending the database values to "", so a key missing from the user map ends up as
     * the text "null" through string concatenation.
     */
    String userId = "", userName = "", userSurname = "", userEmail = "";
    /**
     * idChapitre and idMatiere start at "0" and are overwritten from the extras in onCreate;
     * contenuItem holds the lesson HTML that setUpWebView rewrites in place.
     */
    String idItem = "", idChapitre = "0", idMatiere = "0", labelMatiere = "", idNiveau = "", labelNiveau = "", idProfil = "0", labelProfil = "", labelItem = "", textColor = "", contenuItem ="";
    String idParentItemLevel1 = "", labelParentItemLevel1 = "", idParentItemLevel2 = "", labelParentItemLevel2 = "";
    /**
     * "#" (or "") means the lesson has no video; onOptionsItemSelected tests for both values
     * before opening the player.
     */
    String videoSrc = "#";
    /**
     * Shared, last-written image extension; setUpWebView, the download task and
     * saveImageToInternalStorage all overwrite it before building a file name.
     */
    String extension = "png";
    /**
     * Set to 0 when the reader has access and to 20 otherwise, in setUpWebView.
     */
    long duree = 60;
    /**
     * Number of non-file image links found by setUpWebView; it is the loop bound when links are
     * replaced, so it must match the size of the two lists below.
     */
    int nbrImg = 0;
    private boolean estAbonn_this = false;
    /**
     * Parallel lists: entry i of tbl_src_img is the src text exactly as written in contenuItem,
     * and entry i of tbl_fileDirectoriePathName is the local file that replaces it.
     */
    List<String> tbl_src_img = new ArrayList<>();
    List<String> tbl_fileDirectoriePathName = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_this = this;
        activity_this = this;
        // Updates the security provider through Play Services and builds a TLS 1.2 context that is
        // not kept; any failure is only printed and the activity carries on.
        try {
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
        setContentView(R.layout.activity_webview);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mwebView = (WebView) findViewById(R.id.webView1);
        // Instanciate the progress dialog
        mProgressDialog = new ProgressDialog(activity_this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Patientez SVP");
        mProgressDialog.setMessage("Téléchargement des images en cours ...");
        mProgressDialog.setCancelable(true);
        setSupportActionBar(toolbar);

        // Dismissing the dialog cancels the download with cancel(false): a running image is not
        // interrupted, and the loop stops at its next isCancelled check.
        mProgressDialog.setOnDismissListener(dialog1 -> {
            // Cancel the download task on dismiss.
            myTask.cancel(false);
        });
        // For the first group of keys, a missing key resets the field to that line's default
        // (idProfil becomes "", not its field value "0"); the later keys only overwrite when
        // present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoSrc = extras.containsKey("videoSrc") ? extras.getString("videoSrc", "") : "#";
            idChapitre = extras.containsKey("idChapitre") ? extras.getString("idChapitre", "0") : "0";
            idMatiere = extras.containsKey("idMatiere") ? extras.getString("idMatiere", "0") : "0";
            labelMatiere = extras.containsKey("labelMatiere") ? extras.getString("labelMatiere", "") : "";
            idNiveau = extras.containsKey("idNiveau") ? extras.getString("idNiveau", "") : "";
            labelNiveau = extras.containsKey("labelNiveau") ? extras.getString("labelNiveau", "") : "";
            idProfil = extras.containsKey("idProfil") ? extras.getString("idProfil", "") : "";
            labelProfil = extras.containsKey("labelProfil") ? extras.getString("labelProfil", "") : "";
            if (extras.containsKey("idItem")) idItem = extras.getString("idItem", "");
            if (extras.containsKey("labelItem")) labelItem = extras.getString("labelItem", "");
            if (extras.containsKey("contenuItem")) contenuItem = extras.getString("contenuItem", "");
            if (extras.containsKey("idParentItemLevel1")) idParentItemLevel1 = extras.getString("idParentItemLevel1", "");
            if (extras.containsKey("labelParentItemLevel1")) labelParentItemLevel1 = extras.getString("labelParentItemLevel1", "");
            if (extras.containsKey("idParentItemLevel2")) idParentItemLevel2 = extras.getString("idParentItemLevel2", "");
            if (extras.containsKey("labelParentItemLevel2")) labelParentItemLevel2 = extras.getString("labelParentItemLevel2", "");
        }
        // UNTILISATEUR CONNECTER
        db = new SQLiteHandler(getApplicationContext());// Store persistence objects in class field
        // The session is checked before the user row is read, so the name, email and id stay ""
        // when nobody is logged in.
        sessionManager2 = new SessionManager2(getApplicationContext());// Session manager
        sessionManager2.checkLoggedIn();// Check if user is already logged in or not
        if (sessionManager2.IS_LOGGEDING){
            HashMap<String, String> user = db.getUserDetails();
            userName += user.get("Nom");
            userSurname += user.get("Prenom");
            userEmail += user.get("E_Mail");
            userId += user.get("id");
        }
        // Online, the chain runs free subjects, then staff, then course access, and ends in
        // setUpWebView; offline, the page is built at once from local data.
        if (isInternetConnected()) {
            // MODE ONLINE
            HashMap<String, String> item = AbonnementActivity.getListeMatieresLibres(context_this, activity_this,
                    "" + idMatiere, 2, "" + idMatiere, 2, "" + idMatiere, 2, "" + idMatiere, 2);
            // The map built from local rows is posted as rows to add;
            // showListeMatieresLibresOffLine runs afterwards in every outcome.
            getMatieresLibresOnLine(context_this, activity_this, item, idMatiere, this::showListeMatieresLibresOffLine);
        }
        else {
            // MODE OFFLINE
            setUpWebView();
        }
    }
    /**
     * Local database and table that store the free-subject rows downloaded by
     * getMatieresLibresOnLine.
     */
    private static final String dbName_matiereLibre = "db_matieretable_libre.db";
    private static final String tblName_matiereLibre = "t_matieretable_libre";
    private static final int dbVersion_matiereLibre = 1;
    private static final String[] tblRowLabel_matiereLibre = AppConfig.TABLE_ROW_LABEL_MATIERE_LIBRE;
    private static final String[] tblRowType_matiereLibre = AppConfig.TABLE_ROW_TYPE_MATIERE_LIBRE;
    // get matieres libres online
    static void getMatieresLibresOnLine(final Context context, final Activity activity, final HashMap<String, String> item, final String idMatiere, final Runnable suite){
        final String dbName = dbName_matiereLibre, tblName = tblName_matiereLibre;
        // Column positions sent to the server as request parameters; ids sit at index 0 both
        // offline and online.
        final int dbVersion = dbVersion_matiereLibre, idOffLineIndex = 0, idOnLineIndex = 0, labelIndex = 2, idParentIndex = 3, singleEntryIndex = 1, dualEntryIndex = 0;
        final String typeReqGet = "BySingleEntry", reqGroup = "", reqOrder = "", reqLimit = "";
        final String[] tblRowLabel = tblRowLabel_matiereLibre, tblRowType = tblRowType_matiereLibre;
        // One search row, one slot per column label.
        final String[][] tblRowValue_search = new String[1][tblRowLabel.length];
        // Tag used to cancel the request
        String cancel_req_tag = "req_login";
        // Non-cancelable dialog; both callbacks dismiss it first so the next step's dialog does
        // not stack on it.
        final ProgressDialog loading = ProgressDialog.show(context, "" + "Patienter SVP...", "" + "Envoie en cours...", false, false);
        // Clears the whole Volley cache, not just this request's entry.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean and getString throw when a key is missing, so a response lacking
                    // any of these five keys jumps to the outer catch, skipping the import while
                    // still running suite.
                    boolean error_get = jObj.getBoolean("error_get");
                    String error_msg_get = jObj.getString("error_msg_get");
                    String error_msg_add = jObj.getString("error_msg_add");
                    String reqString = jObj.getString("reqString");
                    String reqArray = jObj.getString("reqArray");
                    // Check for error node in json
                    if (!error_get) {
                        JSONArray tbl_item = jObj.getJSONArray("item");
                        final int NbrData = tbl_item.length();
                        for(int i = 0; i < tbl_item.length(); i++) {
                            try {
                                JSONObject utilisateur = tbl_item.getJSONObject(i);
                                String[] data_item_add = new String[tblRowLabel.length];
                                // Slot 0 is the local id and is set to "0"; slots 1 onward are
                                // read from the JSON item by their column label.
                                data_item_add[0] = "0";
                                for(int j = 1; j < tblRowLabel.length; j++)
                                    data_item_add[j] = utilisateur.getString("" + tblRowLabel[j]);
                                // Wrapped in its own catch so that a failed insert for one row
                                // does not stop the rows after it.
                                try { SavItemsController.importeItem_3(context, activity, dbName, dbVersion, tblRowLabel, data_item_add, tblName, "ByQuardEntry", 0, 4, 2, 3, 4, 4);
                                } catch (Exception e) { Toast.makeText(context, "" + "Erreur: ", Toast.LENGTH_LONG).show(); }
                            } catch (JSONException e) { Toast.makeText(context, "" + "Erreur: ", Toast.LENGTH_LONG).show(); }
                        }
                    }
                    // SHOW LISTE MATIERE LIBRE OFFLINE
                    suite.run();
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    suite.run();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                loading.dismiss();
                Toast.makeText(context, "" + "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // SHOW LISTE MATIERE LIBRE OFFLINE
                suite.run();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "1");
                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "" + idOffLineIndex);
                params.put("idOnLineIndex", "" + idOnLineIndex);
                params.put("labelIndex", "" + labelIndex);
                params.put("idParentIndex", "" + idParentIndex);
                params.put("singleEntryIndex", "" + singleEntryIndex);
                params.put("dualEntryIndex", "" + dualEntryIndex);
                params.put("reqGroup", "" + reqGroup);
                params.put("reqOrder", "" + reqOrder);
                params.put("reqLimit", "" + reqLimit);
                params.put("typeReqGet", typeReqGet);
                // Labels and types are sent from column 1 onward, shifted down by one: with labels
                // {id, a, b}, tbl_rowLabel[0]=a and tbl_rowLabel[1]=b.
                for(int j = 1; j < tblRowLabel.length; j++){
                    params.put("tbl_rowLabel["+(j-1)+"]", "" + tblRowLabel[j]);
                    params.put("tbl_rowType["+(j-1)+"]", "" + tblRowType[j]);
                    for(int i = 0; i < tblRowValue_search.length; i++){
                        // Column 2 carries the subject id as its search value; every other column
                        // carries its own label. With labels {id, a, b},
                        // tbl_rowValue_search[0][0]="a" and tbl_rowValue_search[0][1]=idMatiere.
                        int indiceLabel = 2;
                        if(j == indiceLabel) tblRowValue_search[i][j-1] = "" + idMatiere;
                        else tblRowValue_search[i][j-1] = "" + tblRowLabel[j];
                        params.put("tbl_rowValue_search["+i+"]["+(j-1)+"]", "" + tblRowValue_search[i][j-1]);
                    }
                }
                // item must hold "nbrData" as a decimal integer; otherwise "" + null gives "null"
                // and parseInt throws NumberFormatException inside getParams.
                String[][] tblRowValue_add = new String[Integer.parseInt("" + item.get("nbrData"))][tblRowLabel.length];
                for(int i = 0; i < tblRowValue_add.length; i++){
                    for(int j = 1; j < tblRowLabel.length; j++){
                        // Values are read from item under "<label>_<row>", e.g. "a_0" for column a
                        // of row 0; a missing key is sent as the text "null".
                        tblRowValue_add[i][j-1] = "" + item.get(tblRowLabel[j]+"_"+i);
                        params.put("tbl_rowValue_add["+i+"]["+(j-1)+"]", "" + tblRowValue_add[i][j-1]);
                    }
                    // Each row to add is sent as an insert, with ByTrialEntry as its check type.
                    params.put("typeReqAdd["+i+"]", "" + "insert");
                    params.put("typeReqCheck["+i+"]", "" + "ByTrialEntry");
                }
                return params;
            }
        };
        // Don't cache request response!!!
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, cancel_req_tag);
    }
    /**
     * Continuation after the free-subject sync; the connection is checked again because it may
     * have dropped while the request ran.
     */
    private void showListeMatieresLibresOffLine() {
        if (isInternetConnected()) {
            //appel de Personnel online
            getPersonnelTelratroOnLine(context_this);
        } else {
            // MODE OFFLINE
            setUpWebView();
        }
    }
    /**
     * Table settings for the overload below, which takes an item map.
     */
    private static final String[] tblRowLabel_directeur = AppConfig.TABLE_ROW_LABEL_DIRECTEUR;
    private static final String tblName_directeur = "t_directeur";
    private static final String[] tblRowType_directeur = AppConfig.TABLE_ROW_TYPE_DIRECTEUR;
    // get personnel de Telratro online
    private void getPersonnelTelratroOnLine(final Context context, final HashMap<String, String> item){
        final String tblName = tblName_directeur;
        final int idOffLineIndex = 0, idOnLineIndex = 0, labelIndex = 1, idParentIndex = 14, singleEntryIndex = 13, dualEntryIndex = 10;
        final String typeReqGet = "ByTrialEntry", reqGroup = "", reqOrder = "", reqLimit = "";
        final String[] tblRowLabel = tblRowLabel_directeur, tblRowType = tblRowType_directeur;
        final String[][] tblRowValue_search = new String[1][tblRowLabel.length];
        final Activity activity = activity_this;
        // Tag used to cancel the request
        String cancel_req_tag = "req_login";
        final ProgressDialog loading = ProgressDialog.show(context, "" + "Patienter SVP...", "" + "Envoie en cours...", false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error_get = jObj.getBoolean("error_get");
                    String error_msg_get = jObj.getString("error_msg_get");
                    String error_msg_add = jObj.getString("error_msg_add");
                    String reqString = jObj.getString("reqString");
                    String reqArray = jObj.getString("reqArray");
                    // Check for error node in json
                    if (!error_get) {
                        JSONArray tbl_item = jObj.getJSONArray("item");
                        final int NbrData = tbl_item.length();
                        for(int i = 0; i < tbl_item.length(); i++) {
                            try {
                                JSONObject utilisateur = tbl_item.getJSONObject(i);
                                String[] data_item_add = new String[tblRowLabel.length];
                                data_item_add[0] = "0";
                                for(int j = 1; j < tblRowLabel.length; j++)
                                    data_item_add[j] = utilisateur.getString("" + tblRowLabel[j]);
                                try { SavItemsController.importeItem_4(context, activity, dbName, dbVersion, tblRowLabel, data_item_add, tblName, "ByQuardEntry", 0, 0, 2, 14, 15, 11);
                                } catch (Exception e) { Toast.makeText(context, "" + "Erreur: ", Toast.LENGTH_LONG).show(); }
                            } catch (JSONException e) { Toast.makeText(context, "" + "Erreur: ", Toast.LENGTH_LONG).show(); }
                        }
                    }
                    // SHOW LISTE PERSONEL ET MEMBRE DE TELRATRO
                    showListePersonnelDeTelratroOffLine();
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    showListePersonnelDeTelratroOffLine();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                loading.dismiss();
                Toast.makeText(context, "" + "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // SHOW LISTE PERSONEL ET MEMBRE DE TELRATRO OFFLINE
                showListePersonnelDeTelratroOffLine();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "1");
                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "" + idOffLineIndex);
                params.put("idOnLineIndex", "" + idOnLineIndex);
                params.put("labelIndex", "" + labelIndex);
                params.put("idParentIndex", "" + idParentIndex);
                params.put("singleEntryIndex", "" + singleEntryIndex);
                params.put("dualEntryIndex", "" + dualEntryIndex);
                params.put("reqGroup", "" + reqGroup);
                params.put("reqOrder", "" + reqOrder);
                params.put("reqLimit", "" + reqLimit);
                params.put("typeReqGet", typeReqGet);
                for(int j = 1; j < tblRowLabel.length; j++){
                    params.put("tbl_rowLabel["+(j-1)+"]", "" + tblRowLabel[j]);
                    params.put("tbl_rowType["+(j-1)+"]", "" + tblRowType[j]);
                    for(int i = 0; i < tblRowValue_search.length; i++){
                        // Column j goes to search slot j-1, so the email is sent as
                        // tbl_rowValue_search[0][1], the "0" as [0][18] and the school id as
                        // [0][19].
                        int indiceLabel = 2, indiceTblParent = 19, indiceEcoleId = 20;
                        if(j == indiceLabel) tblRowValue_search[i][j-1] = "" + userEmail;
                        else if(j == indiceTblParent) tblRowValue_search[i][j-1] = "0";
                        else if(j == indiceEcoleId) tblRowValue_search[i][j-1] = "telratro";
                        else tblRowValue_search[i][j-1] = "" + tblRowLabel[j];
                        params.put("tbl_rowValue_search["+i+"]["+(j-1)+"]", "" + tblRowValue_search[i][j-1]);
                    }
                }
                String[][] tblRowValue_add = new String[Integer.parseInt("" + item.get("nbrData"))][tblRowLabel.length];
                for(int i = 0; i < tblRowValue_add.length; i++){
                    for(int j = 1; j < tblRowLabel.length; j++){
                        tblRowValue_add[i][j-1] = "" + item.get(tblRowLabel[j]+"_"+i);
                        params.put("tbl_rowValue_add["+i+"]["+(j-1)+"]", "" + tblRowValue_add[i][j-1]);
                    }
                    params.put("typeReqAdd["+i+"]", "" + "insert");
                    params.put("typeReqCheck["+i+"]", "" + "ByTrialEntry");
                }
                return params;
            }
        };
        // Don't cache request response!!!
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, cancel_req_tag);
    }
    /**
     * Main local database, shared by the staff imports in both overloads.
     */
    private static final String dbName = "magoenetmz508.db";
    private static final int dbVersion = 2;
    private static final String tblName_administration = "t_directeur";
    private static final String[] tblRowLabel_administration = AppConfig.ADMINISTRATION_TABLE_ROW;
    // get PERSONNEL DE TELRATRO online
    private void getPersonnelTelratroOnLine(final Context context){
        // Tag used to cancel the request
        String cancel_req_tag = "req_login";

        String staff_of_Telratro = "" + "Patienter SVP...";
        String sending_in_progress = "" + "Envoie en cours...";

        {
            // When the English school-id list contains "0", English texts are used for this
            // dialog; the error toast below makes the same test.
            List<String> ecoleIdArray = Arrays.asList(AppConfig.arrayEnglishEcoleId);
            if(ecoleIdArray.contains("0")){
                staff_of_Telratro = "" + "Please wait ...";
                sending_in_progress = "" + "Sending ...";
            }
        }
        final ProgressDialog loading = ProgressDialog.show(context, staff_of_Telratro, sending_in_progress,
                false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_ADMINISTRATION_JOIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");
                    // Check for error node in json
                    if (!error) {
                        JSONArray tbl_user = jObj.getJSONArray("user");
                        final int NbrUsers = tbl_user.length();
                        for(int i = 0; i < tbl_user.length(); i++) {
                            try {
                                JSONObject utilisateur = tbl_user.getJSONObject(i);
                                {
                                    // Only JSONException is caught per user, so a missing key here
                                    // skips this user's member row as well, while the loop goes on
                                    // to the next user.
                                    String[] data_item_add = new String[tblRowLabel_administration.length];
                                    data_item_add[0] = "0";
                                    for(int j = 1; j < tblRowLabel_administration.length; j++)
                                        data_item_add[j] =  utilisateur.getString("" + tblRowLabel_administration[j]);
                                    SavItemsController.importeItem_2(context, activity_this, dbName, dbVersion, tblRowLabel_administration, data_item_add, tblName_administration, "ByQuintEntry", 0, 2, 3, 4, 14, 15);
                                }

                                {
                                    String[] data_item_add = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                    data_item_add[0] = "0";
                                    for(int j = 1; j < AppConfig.TELRATRO_MEMBER_TABLE_ROW.length; j++)
                                        data_item_add[j] =  utilisateur.getString("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[j]);
                                    // Member rows use their own column list and BySingleEntry
                                    // matching, in the member table of the same database.
                                    SavItemsController.importeItem_2(context, activity_this, dbName, dbVersion, AppConfig.TELRATRO_MEMBER_TABLE_ROW, data_item_add, "mazoughou_qcm_membre", "BySingleEntry", 0, 0, 0, 0, 2, 0);
                                }
                            } catch (JSONException e) { Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show(); }
                        }
                    } else {
                        // A server-side error is only shown; the chain still continues below.
                        Toast.makeText(context, "" + error_msg, Toast.LENGTH_LONG).show();
                    }
                    // SHOW LISTE PERSONEL ET MEMBRE DE TELRATRO
                    showListePersonnelDeTelratroOffLine();
                } catch (JSONException e) {
                    // JSON error
                    String error_msg = "Erreur de récupératoon!";
                    Toast.makeText(context, "" + error_msg, Toast.LENGTH_LONG).show();
                    showListePersonnelDeTelratroOffLine();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                String error_msg = Arrays.asList(AppConfig.arrayEnglishEcoleId).contains("0") ? "Eror! Connection problem" : "Erreur! Problème de connexion";
                Toast.makeText(context, "" + error_msg, Toast.LENGTH_LONG).show();
                // SHOW LISTE PERSONEL ET MEMBRE DE TELRATRO OFFLINE
                showListePersonnelDeTelratroOffLine();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                // Fixed parameters plus the user's email, which is "" when nobody is logged in.
                params.put("action", "Ajouter");
                params.put("tbl_parent", "t_eglise_cath_responsabilite");
                params.put("etatContrat", "" + "0");
                params.put("idParent", "" + "0");
                params.put("t_parent", "telratro");
                params.put("emailDg", "" + userEmail);
                return params;
            }
        };
        // Adding request to request queue
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, cancel_req_tag);
    }
    /**
     * Continuation after the staff step. Online, it posts the local course-access rows for this
     * user and subject, then builds the page; offline, it builds the page directly.
     */
    private void showListePersonnelDeTelratroOffLine() {
        if (isInternetConnected()) {
            //appel des acces aux cours online
            HashMap<String, String> item = AbonnementActivity.getListeUsersAccesCours(context_this, activity_this,
                    "" + userId, 3, "" + idMatiere, 4, "" + userId, 3, "" + idMatiere, 4);
            getUsersAccesCoursOnLine(context_this, activity_this, item, idMatiere, userId, this::setUpWebView);
        } else {
            // MODE OFFLINE
            setUpWebView();
        }
    }
    // Table
    private static final String[] tblRowLabel_usserAccesCours = AppConfig.TABLE_ROW_LABEL_USER_ACCES_COURS;
    /**
     * Separate local database holding the user-to-course access rows.
     */
    private static final String dbName_usserAccesCours = "db_user_acces_cours.db";
    private static final String tblName_usserAccesCours = "t_user_acces_cours";
    private static final int dbVersion_usserAccesCours = 1;
    private static final String[] tblRowType_usserAccesCours = AppConfig.TABLE_ROW_TYPE_USER_ACCES_COURS;
    // get acces aux cours online
    static void getUsersAccesCoursOnLine(final Context context, final Activity activity, final HashMap<String, String> item, final String idMatiere, final String userId, final Runnable suite){
        final String dbName = dbName_usserAccesCours, tblName = tblName_usserAccesCours;
        final int dbVersion = dbVersion_usserAccesCours, idOffLineIndex = 0, idOnLineIndex = 0, labelIndex = 6, idParentIndex = 7, singleEntryIndex = 2, dualEntryIndex = 3;
        final String typeReqGet = "ByDualEntry", reqGroup = "", reqOrder = "", reqLimit = "";
        final String[] tblRowLabel = tblRowLabel_usserAccesCours, tblRowType = tblRowType_usserAccesCours;
        final String[][] tblRowValue_search = new String[1][tblRowLabel.length];
        // Tag used to cancel the request
        String cancel_req_tag = "req_login";
        final ProgressDialog loading = ProgressDialog.show(context, "" + "Patienter SVP...", "" + "Envoie en cours...", false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error_get = jObj.getBoolean("error_get");
                    String error_msg_get = jObj.getString("error_msg_get");
                    String error_msg_add = jObj.getString("error_msg_add");
                    String reqString = jObj.getString("reqString");
                    String reqArray = jObj.getString("reqArray");
                    // Check for error node in json
                    if (!error_get) {
                        JSONArray tbl_item = jObj.getJSONArray("item");
                        final int NbrData = tbl_item.length();
                        for(int i = 0; i < tbl_item.length(); i++) {
                            try {
                                JSONObject utilisateur = tbl_item.getJSONObject(i);
                                String[] data_item_add = new String[tblRowLabel.length];
                                data_item_add[0] = "0";
                                for(int j = 1; j < tblRowLabel.length; j++)
                                    data_item_add[j] = utilisateur.getString("" + tblRowLabel[j]);
                                try { SavItemsController.importeItem_4(context, activity, dbName, dbVersion, tblRowLabel, data_item_add, tblName, "ByQuardEntry", 0, 0, 3, 4, 7, 8);
                                } catch (Exception e) { Toast.makeText(context, "" + "Erreur: ", Toast.LENGTH_LONG).show(); }
                            } catch (JSONException e) { Toast.makeText(context, "" + "Erreur: ", Toast.LENGTH_LONG).show(); }
                        }
                    }

                    // SHOW AFFICHE WEBVIEW
                    suite.run();
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                    suite.run();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                loading.dismiss();
                Toast.makeText(context, "" + "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // SHOW AFFICHE WEBVIEW
                suite.run();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "1");
                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "" + idOffLineIndex);
                params.put("idOnLineIndex", "" + idOnLineIndex);
                params.put("labelIndex", "" + labelIndex);
                params.put("idParentIndex", "" + idParentIndex);
                params.put("singleEntryIndex", "" + singleEntryIndex);
                params.put("dualEntryIndex", "" + dualEntryIndex);
                params.put("reqGroup", "" + reqGroup);
                params.put("reqOrder", "" + reqOrder);
                params.put("reqLimit", "" + reqLimit);
                params.put("typeReqGet", typeReqGet);
                for(int j = 1; j < tblRowLabel.length; j++){
                    params.put("tbl_rowLabel["+(j-1)+"]", "" + tblRowLabel[j]);
                    params.put("tbl_rowType["+(j-1)+"]", "" + tblRowType[j]);
                    for(int i = 0; i < tblRowValue_search.length; i++){
                        int indiceEntryLine = 3, indiceEntryCol = 4;
                        // The shift by one sends the user id as tbl_rowValue_search[0][2] and
                        // idMatiere as tbl_rowValue_search[0][3].
                        if(j == indiceEntryLine) tblRowValue_search[i][j-1] = "" + userId;
                        else if(j == indiceEntryCol) tblRowValue_search[i][j-1] = "" + idMatiere;
                        else tblRowValue_search[i][j-1] = "" + tblRowLabel[j];
                        params.put("tbl_rowValue_search["+i+"]["+(j-1)+"]", "" + tblRowValue_search[i][j-1]);
                    }
                }
                String[][] tblRowValue_add = new String[Integer.parseInt("" + item.get("nbrData"))][tblRowLabel.length];
                for(int i = 0; i < tblRowValue_add.length; i++){
                    for(int j = 1; j < tblRowLabel.length; j++){
                        tblRowValue_add[i][j-1] = "" + item.get(tblRowLabel[j]+"_"+i);
                        params.put("tbl_rowValue_add["+i+"]["+(j-1)+"]", "" + tblRowValue_add[i][j-1]);
                    }
                    params.put("typeReqAdd["+i+"]", "" + "insert");
                    params.put("typeReqCheck["+i+"]", "" + "ByQuardEntry");
                }
                return params;
            }
        };
        // Don't cache request response!!!
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, cancel_req_tag);
    }
    /**
     * Runs at the end of the sync chain, or straight from onCreate when offline, so the access
     * checks read the freshest local rows. The checks run in order, and the first true result
     * stops the rest: staff member, explicit course access, subscriber (the first three only when
     * logged in), then free subject for everyone. It then lays out the footer, rewrites image
     * links and starts the image download or the display.
     */
    private void setUpWebView() {
        // Les droits d'accès se calculent une fois les matières libres, le personnel et les accès aux cours téléchargés
        if (sessionManager2.IS_LOGGEDING) {
            estAbonn_this = AbonnementActivity.estPersonnelDeTelratro(context_this, activity_this, "" + userEmail);
            if (!estAbonn_this) estAbonn_this = AbonnementActivity.estAutorise(context_this, activity_this, "" + userId, "" + idMatiere, 4);
            if (!estAbonn_this) estAbonn_this = AbonnementActivity.estAbonne(context_this, activity_this, "" + idMatiere, "" + userEmail);
        }
        if (!estAbonn_this) estAbonn_this = AbonnementActivity.matiereLibre(context_this, activity_this, "" + idMatiere, 2);
        // An empty colour leaves the heading's CSS colour unset; without access the title is shown
        // in red.
        textColor = estAbonn_this ? "" : "red";
        duree = estAbonn_this ? 0 : 20;

        TextView compte_a_rebours_text = this.findViewById(R.id.count_down_text_id);
        final RelativeLayout footer_layout = (RelativeLayout) this.findViewById(R.id.quiz_footer_layout_id);
        // With access the subscribe footer is hidden; otherwise it becomes a 200-pixel banner that
        // opens the subscription page for this subject in a browser when online.
        if (estAbonn_this) {
            footer_layout.setVisibility(View.GONE);
        } else {
            footer_layout.setVisibility(View.VISIBLE);
            compte_a_rebours_text.setText("JE M'ABONNE");
            footer_layout.setBackgroundColor(getResources().getColor(R.color.accent_500));
            ViewGroup.LayoutParams param = footer_layout.getLayoutParams();
            // LayoutParams height is in pixels, not dp.
            param.height = 200;
            footer_layout.setLayoutParams(param);

            footer_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isInternetConnected()) {
                        String url_membre = "https://courses.example/parainnage_2.php?dogovai=parainEnfant&idMatiere=" + idMatiere;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_membre));
                        startActivity(i);
                    } else
                        Toast.makeText(context_this, "Veuillez vous connecter pour faire l'abonnement!", Toast.LENGTH_LONG).show();
                }
            });
        }
        // DEFINITION WEBVIEW
        WebSettings mWebSettings = mwebView.getSettings();
        // Activer les features du zoom
        mWebSettings.setSupportZoom(true);
        // Activer le control du zoom
        mWebSettings.setBuiltInZoomControls(true);
        // Activer ou désactiver le controls du zoom
        mWebSettings.setDisplayZoomControls(true);
        // Paramettrer la cache
        mwebView.getSettings().setAppCacheEnabled(true);
        // Uses a cached copy even when it is stale, and goes to the network only when nothing is
        // cached.
        mwebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Paramettrage du Rendu
        mwebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mwebView.getSettings().setAllowFileAccess(true);

        mwebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebSettings.setDomStorageEnabled(true);
        // Redimencioner la page
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Paramétrage générale
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSavePassword(true);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setEnableSmoothTransition(true);

        // Obtenir les liens qui a le new mime type image
        tbl_src_img = new ArrayList<>();
        tbl_fileDirectoriePathName = new ArrayList<>();

        List<URL> url = new ArrayList<URL>();
        String image_path_name;
        String src, fileDirectoryPath, fileNormalizeName, fileName;
        // Scans contenuItem for each src=" attribute and takes the text up to the next double
        // quote.
        image_path_name = "src=\"";
        // Parcourir chaque attribut src du contenu
        for (int i = 0, indexOf = 0;
             indexOf != -1;
             i = indexOf +1) {
            indexOf = contenuItem.indexOf(image_path_name, i);
            // obtenir son original url
            int last_i = indexOf + image_path_name.length(), last_indexOf = contenuItem.indexOf("\"", last_i);
            if (indexOf != -1 ) {// On a trouve un lien
                src = contenuItem.substring(last_i, last_indexOf);
                // Only jpg/JPG/jpeg/JPEG count as JPEG; any other suffix, gif included, is saved
                // under "png".
                String ext = (src.endsWith("jpg") || src.endsWith("JPG") || src.endsWith("jpeg") || src.endsWith("JPEG")) ? "jpg" : "png";
                extension = ext;
                // Links already starting with "file" are left as they are and are not counted.
                if (!src.startsWith("file")) {
                    // Relative paths get the site base prefixed; anything starting with "http"
                    // (https included) is used as is.
                    String src_complet = src.startsWith("http") ? src : "https://courses.example/" + src;
                    // Obtenir le file pathName
                    {
                        // Builds the file name: the class [ .-/:(),] turns space, '.', '/', ':',
                        // '(', ')' and ',' into '_' ('.-/' is a range), NFD plus stripping
                        // combining marks removes accents, then '%' and '-' are deleted. For
                        // example, the part img/é-1.png becomes img_e1_png, and the extension is
                        // appended after it.
                        fileNormalizeName = Normalizer.normalize(src_complet.replaceAll("[ .-/:(),]", "_"), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replaceAll("[%-]", "");
                        fileDirectoryPath = "" + getApplicationContext().getFilesDir().getPath();
                        fileName = "" + fileDirectoryPath + "/" + fileNormalizeName + "." + extension;
                        // The raw src is stored rather than the completed URL, so the later
                        // replace matches the text actually present in contenuItem.
                        tbl_src_img.add(src);
                        tbl_fileDirectoriePathName.add(fileName);

                        // Télécharger seulement les images absentes en local
                        File imageFile = new File("" + fileName);
                        // Only images whose file is missing (or is a directory) are downloaded,
                        // and only when online; existing files are reused.
                        if ((!imageFile.exists() || imageFile.isDirectory()) && isInternetConnected()) {
                            // A malformed URL returns null and is not downloaded, but its src is
                            // still rewritten to the local path.
                            URL imageUrl = stringToURL("" + src_complet);
                            if (imageUrl != null) url.add(imageUrl);
                        }
                    }
                    nbrImg += 1;
                }
            }
        }
        // With a connection and at least one missing image, the links are replaced and the page is
        // shown by the task's onPostExecute or onCancelled; otherwise that happens right here.
        if(isInternetConnected() && url.size() > 0){
            // MODE ONLINE
            // Convert List to Array
            URL[] urls = new URL[url.size()];
            url.toArray(urls);
            // Téléchargement des images En Background par de (AsyncTask)
            myTask = new DownloadFileFromURL().execute(urls);
        } else {
            // MODE OFFLINE
            // Remplacer les liens par fichiers locaux
            for (int i = 0; i < nbrImg; i++){
                // String.replace changes every occurrence, so an image used twice is rewritten on
                // the first pass and the second pass finds nothing left to change.
                contenuItem = contenuItem.replace(tbl_src_img.get(i), "file:///" + tbl_fileDirectoriePathName.get(i));
            }
            // Affiche les contenu de page
            afficheContenuPage();
        }
        // Boutton Lire Video devant
        FloatingActionButton lireVideoFloatingBtn = (FloatingActionButton) findViewById(R.id.fab);
        // Not logged in leads to the login screen; logged in and online opens the chapter page for
        // idChapitre in WebViewActivity; offline only shows a toast.
        lireVideoFloatingBtn.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            if (!sessionManager2.IS_LOGGEDING) {
                // S'identifier à l'utilisation de l'application
                Intent intent = new Intent(context_this, LoginActivity.class);
                startActivity(intent);
            }
            else if(isInternetConnected()){
                String url_membre = "https://courses.example/chapitre_2.php?idChapitre=" + idChapitre;
                Intent intent = new Intent(context_this, WebViewActivity.class);
                intent.putExtra("url_fiche", url_membre);
                intent.putExtra("idMatiere", idMatiere);
                intent.putExtra("idChapitre", idChapitre);
                startActivity(intent);
            } else
                Toast.makeText(context_this, "Pas d'accès à internet. \nVeuillez vous connecter!", Toast.LENGTH_LONG).show();
        } });
        // Navigation drawer
        DrawerLayout mdrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer toggle is set up here, at the end of the sync chain, rather than in onCreate.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity_this, mdrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mdrawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }
    /**
     * Wraps contenuItem in a full page with the shared meta and CSS from AppConfig. The heading
     * labels are HTML-escaped, but contenuItem goes in as raw HTML because it is the lesson
     * markup. The base URL is the app's files directory, so the rewritten file links and relative
     * paths resolve there.
     */
    private void afficheContenuPage() {
        // Lancer le chargement de mwebView
        String loadCode = "<html><head>"
                + AppConfig.HTML_HEAD_META
                + AppConfig.cssLinks
                + "</head><body class=\"container\">"
                + "<div id=\"outer-wrapper-page\">" +
                "<div id=\"page\">" +
                "<div id=\"main\">" +
                "<hr>" +
                "<div id=\"content-below\" class=\"col-xs-12\">" +
                "<div class=\"bgcolor-pronote-a\">" +
                "<h2 style=\"color:"+textColor+"\">"+TextUtils.htmlEncode(labelParentItemLevel1) +" "+TextUtils.htmlEncode(idParentItemLevel2)+" "+TextUtils.htmlEncode(labelParentItemLevel2)+": <b>"+TextUtils.htmlEncode(labelItem)+"</b></h2>" +
                "</div>" +
                "<div class=\"\" style=\"font-size:15px;\">" +
                contenuItem +
                "<hr><hr><hr>" +
                "</div>" +
                "</div>" +
                "</div>" +
                "</div>" +
                "</div>"
                + "</body></html>";
        mwebView.loadDataWithBaseURL("file:///"+getApplicationContext().getFilesDir().getPath()+"/", loadCode, "text/html", "UTF-8", null);
        // The client only toggles the progress bar; the error callbacks also call
        // invalidateOptionsMenu, which makes Android run onCreateOptionsMenu again.
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Show loader on url load
                findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide loader
                findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Hide loader
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Hide loader
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient handling cancels a load that has a certificate error.
                super.onReceivedSslError(view, handler, error);
                // Hide loader
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
        });
    }
    /**
     * Returns null instead of throwing for a malformed string; callers must test for null.
     */
    protected URL stringToURL(String urlString){
        try {
            URL url = new URL(urlString);
            return url;
        } catch(MalformedURLException e){ }
        return null;
    }
    /**
     * Uses the same file-name formula as setUpWebView. Only jpg/jpeg and png suffixes change the
     * shared extension; any other suffix keeps the last value written. It saves the bitmap at
     * quality 100 (PNG ignores the quality) and returns a Uri made from the bare absolute path,
     * with no scheme.
     */
    protected Uri saveImageToInternalStorage(Bitmap bitmap, String src){
        // Initialize ContextWrapper
        ContextWrapper wrapper = null;
        wrapper = new ContextWrapper(getApplicationContext());
        // bellow line return a directory in internal storage
        File file = wrapper.getFilesDir();
        String fileNormalizeName = Normalizer.normalize(src.replaceAll("[ .-/:(),]", "_"), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replaceAll("[%-]", "");
        if(src.endsWith("jpg") || src.endsWith("JPG") || src.endsWith("jpeg") || src.endsWith("JPEG")) {
            extension = "jpg";
        } else if (src.endsWith("png") || src.endsWith("PNG")) {
            extension = "png";
        }
        file = new File(file, "" + fileNormalizeName + "." + extension);// Initializing a new file
        try {
            // Initialize a new OutputStream
            OutputStream stream = null;
            stream = new FileOutputStream(file);
            if(src.endsWith("jpg") || src.endsWith("JPG") || src.endsWith("jpeg") || src.endsWith("JPEG")) bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            else bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // Flushes the stream
            stream.flush();
            // Closes the stream
            stream.close();
        } catch (IOException e){ e.printStackTrace(); }
        return Uri.parse(file.getAbsolutePath());
    }
    // Downloads the images of the page into internal storage
    class DownloadFileFromURL extends AsyncTask<URL, Integer, List<Bitmap>> {
        @Override
        protected void onPreExecute() {
            // Display the progress dialog on async task start
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }
        @Override
        protected List<Bitmap> doInBackground(URL... url){
            int count;
            HttpURLConnection connection = null;
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            // The labelled loop lets the cancellation check break out after an image finishes. An
            // IOException only skips that URL and is printed, and the loop goes on to the next
            // one.
            loop : for (int i = 0, urlLength = url.length; i < urlLength; i++) {
                InputStream input = null;
                OutputStream output = null;
                InputStream imageStream = null;
                HttpURLConnection fileConnection = null;
                try {
                    connection = (HttpURLConnection) url[i].openConnection();
                    connection.connect();
                    // download the file
                    URL myFileUrl = url[i];
                    fileConnection = (HttpURLConnection) myFileUrl.openConnection();
                    fileConnection.connect();
                    // input stream to read file - with 8k buffer
                    input = new BufferedInputStream(myFileUrl.openStream(), 8192);
                    String urlString = url[i].toString();
                    ContextWrapper wrapper = new ContextWrapper(context_this);
                    // bellow line return a directory in internal storage
                    File file = wrapper.getFilesDir();
                    String fileNormalizeName = Normalizer.normalize(urlString.replaceAll("[ .-/:(),]", "_"), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replaceAll("[%-]", "");
                    // Same extension rule as setUpWebView, so the saved name matches the expected
                    // path for jpg/jpeg links and for every other suffix, which is saved as png.
                    if(urlString.endsWith("jpg") || urlString.endsWith("JPG") || urlString.endsWith("jpeg") || urlString.endsWith("JPEG")) {
                        extension = "jpg";
                    } else {
                        extension = "png";
                    }
                    // Initializing a new file
                    file = new File(file, "" + fileNormalizeName + "." + extension);
                    output = new FileOutputStream(file.toString());
                    byte data[] = new byte[1024];
                    while ((count = input.read(data)) != -1) {
                        // writing data to file
                        output.write(data, 0, count);
                    }
                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();
                    // The bitmap is decoded from the first connection's stream, separately from
                    // the bytes just written to the file.
                    imageStream = connection.getInputStream();
                    bitmaps.add(BitmapFactory.decodeStream(new BufferedInputStream(imageStream)));

                    // Percent done after image i+1: with 3 URLs, it reports (1/3)*100 = 33, then
                    // 66, then 100, each truncated to an int.
                    publishProgress((int) (((float) (i+1)/urlLength)*100));
                    if (isCancelled()) break loop;
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally{
                    // Runs after both success and failure; closeQuietly skips null streams, so it
                    // also handles a failure before a stream was opened.
                    closeQuietly(output);
                    closeQuietly(input);
                    closeQuietly(imageStream);
                    if(fileConnection != null) fileConnection.disconnect();
                    if(connection != null) connection.disconnect();
                }
            }
            return bitmaps;// return the downloaded bitmap list
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Update the progress dialog
            mProgressDialog.setProgress(progress[0]);
        }
        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // Dismiss the progress dialog
            mProgressDialog.dismiss();
            // Remplacer les liens par fichiers locaux
            for (int i = 0; i < nbrImg; i++){
                contenuItem = contenuItem.replace(tbl_src_img.get(i), "file:///" + tbl_fileDirectoriePathName.get(i));
            }
            // Affiche les contenu de page
            afficheContenuPage();
        }
        @Override
        protected void onCancelled() {
            // Remplacer les liens par fichiers locaux
            for (int i = 0; i < nbrImg; i++){
                contenuItem = contenuItem.replace(tbl_src_img.get(i), "file:///" + tbl_fileDirectoriePathName.get(i));
            }
            // Affiche les contenu de page
            afficheContenuPage();
        }
        /**
         * Closes one stream and only prints an IOException, so one failed close does not stop the
         * streams after it in the finally block.
         */
        private void closeQuietly(Closeable closeable) {
            if (closeable == null) return;
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_webview, menu);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("idChapitre")) { menu.findItem(R.id.action_add_video).setVisible(true); }
        // UserSession manager
        if (!sessionManager2.IS_LOGGEDING) {
            menu.findItem(R.id.action_deconnecter).setTitle("Se connecter");
        }
        // Afficher le INFOS UTILISATEUR CONNECTER
        String UserName = "" + userName + " " + userSurname;
        userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView); userNameSurnameView.setText(UserName);
        userEmailView = (TextView) findViewById(R.id.userEmailView); userEmailView.setText(userEmail);
        // Afficher le profil utilisateur
        userImgProfilView = (ImageView) findViewById(R.id.imageView);
        // When nobody is logged in, userId is "", so the path has no id in it and the placeholder
        // icon stays.
        String src_image = "https://courses.example/membres/membre" + userId + "_262.png";
        Glide.with(WebDataView.this)
                .load(src_image)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(WebDataView.this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImgProfilView);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is first passed to AppController.OptionsItem, with empty strings for all the
        // context fields, before the local handling below.
        AppController.OptionsItem(this, this, item, "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_search) {
            return true;
        }
        // Goes back in the WebView's history; the page comes from loadDataWithBaseURL, so there
        // may be no earlier page to go back to.
        if (id == R.id.action_back) { // Just like WebView Key_Back, which will let you go back to the last page you visited in history.
            if(mwebView.canGoBack()) mwebView.goBack();
        } else if(id == R.id.action_add_video){
            // Lance video en vue d'ensemble du cours
            if (!estAbonn_this) {
                String url_membre = "https://courses.example/parainnage_2.php?dogovai=parainEnfant&idMatiere=" + idMatiere;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_membre));startActivity(i);
            } else if (!videoSrc.equalsIgnoreCase("#") && !videoSrc.equalsIgnoreCase("")) {
                // The video URL is built from idItem, not from videoSrc; videoSrc only decides
                // whether the action does anything.
                String url = AppConfig.BASE_URL + "videoCousUniv/nos_cours_videoCousUniv_" + idItem + ".mp4";
                Intent intent = new Intent(context_this, VideoPlayActivity.class);
                intent.putExtra("url_fiche", url);
                intent.putExtra("videoSrc", url);
                intent.putExtra("idChapitre", "" + idItem);
                intent.putExtra("titreVideo", labelItem);
                intent.putExtra("labelItem",  ""+labelItem);
                intent.putExtra("labelChapitre", ""+labelItem);
                intent.putExtra("idItem", ""+idItem);
                intent.putExtra("labelParentItemLevel1", labelMatiere);
                intent.putExtra("idParentItemLevel1", idMatiere);
                intent.putExtra("idMatiere", idMatiere);
                intent.putExtra("labelMatiere", labelMatiere);
                intent.putExtra("idParentItemLevel2", "" + idNiveau);
                intent.putExtra("contenuItem", "" + contenuItem);
                intent.putExtra("labelNiveau", labelNiveau);
                intent.putExtra("idProfil", idProfil);
                intent.putExtra("labelProfil", labelProfil);
                startActivity(intent);
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is handled by AppController with the user id; the drawer is then closed and
        // the selection reported as handled.
        AppController.NavigationItem_telratro(this, this, item, "" + userId);
        // closer CLOSEDRAWS rectangle
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);drawer.closeDrawers();return true;
    }
    /**
     * Returns false when there is no ConnectivityManager or no active network; each sync step
     * calls it again because the connection can change between requests.
     */
    public boolean isInternetConnected() {
        NetworkInfo activeNetwork = null;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
