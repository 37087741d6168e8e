/*
 * Builds a staff directory screen that first refreshes several local SQLite tables from a remote
 * service and then lists staff rows joined to their responsibility labels. onCreate starts a fixed
 * chain: action rows, then school authorizations, then responsibilities, then staff. At each step
 * the code either posts a Volley request and imports the reply, or, with no network, reads the
 * local table directly. Either way it hands on to the next step's offline method, which checks
 * connectivity again before choosing online or local. The last step fills contactList_2, and
 * showContacts binds it to the RecyclerView through ContactsAdapter. The public static query
 * helpers build where-arrays in which some slots carry filter values and every other slot holds
 * its own column label, then pass them to the database manager obtained from Utils.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.AutoFitGridLayoutManager;
import com.telratro.telratro_education.adapter.ContactsAdapter;
import com.telratro.telratro_education.adapter.GmailStyleAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.ContactDividerItemDecoration;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer-menu listener and its own ContactsAdapter listener, so taps on
 * list rows arrive in onContactSelected and taps on drawer items arrive in
 * onNavigationItemSelected.
 */
public class AdministrationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ContactsAdapter.ContactsAdapterListener {

    /**
     * Both fields point at this activity; they let anonymous Volley listeners and the static
     * helpers receive the activity without qualifying this.
     */
    Context context_this;
    Activity activity_this;
    GmailStyleAdapter adapter;
    private SQLiteHandler db;
    /**
     * Static, so the login and rights flags set in onCreate are the ones later read by
     * showAdministraOffLine and onCreateOptionsMenu through this same object.
     */
    private static SessionManager2 sessionManager2;
    /**
     * Every local read and import in this class opens this one database name and version, so
     * changing either changes the file all of them use.
     */
    private static final int dbVersion = 2;
    private static final String dbName = "magoenetmz508.db";
    private static final String tblName_administration = "t_directeur";
    private static final String tblName_ecole_autorisation = "t_ecole_autorisation";
    /**
     * Label arrays are indexed by position throughout. Slot 0 is never sent to the server, because
     * every upload loop starts at 1 and shifts keys down by one, and it is forced to "0" before
     * each import.
     */
    private static final String[] tblRowLabel_administration = AppConfig.ADMINISTRATION_TABLE_ROW;
    private static final String[] tblRowLabel_ecole_autorisation = AppConfig.TABLE_ROW_ECOLE_AUTORISATION;
    private static final String[] tblRowType_ecole_autorisation = AppConfig.TABLE_ROW_TYPE_ECOLE_AUTORISATION;
    private static final String tblName_ecole_action = "t_ecole_action";
    private static final String[] tblRowLabel_ecole_action = AppConfig.TABLE_ROW_ECOLE_ACTION;
    private static final String[] tblRowType_ecole_action = AppConfig.TABLE_ROW_TYPE_ECOLE_ACTION;
    private static final String tblName_eglise_cath_responsabilite = "t_eglise_cath_responsabilite";
    private static final String[] tblRowLabel_eglise_cath_responsabilite = AppConfig.TABLE_ROW_LABEL_EGLISE_CATH_CHEF;
    private static final String[] tblRowType_eglise_cath_responsabilite = AppConfig.TABLE_ROW_TYPE_EGLISE_CATH_CHEF;

    private DrawerLayout drawer;
    private ContactsAdapter mAdapter;
    private SearchView searchView;
    private RecyclerView recyclerView;
    /**
     * User fields start empty and are filled only when the session reports a logged-in user; the
     * drawer header in onCreateOptionsMenu reads them.
     */
    String userId ="";
    String userName ="";
    String userSurname ="";
    String userEmail ="";
    String idEcole ="";
    String labelEcole ="";
    String  USER_SEX= "";
    String  USER_TELEPHONE= "";
    String  USER_EMAILSECOURS= "";

    /**
     * Rebuilt from scratch on every call to showAdministraOffLine, so the list never keeps rows
     * from an earlier load.
     */
    private ArrayList<DataModel> contactList_2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // idEcole defaults to the first configured school id and is replaced only when the
        // launching intent carries an idEcole extra; it drives the language choice and several
        // filters below.
        idEcole = AppConfig.arrayIdEcole[0];
        labelEcole = "";
        context_this = this;
        activity_this = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("idEcole")) {
                idEcole = extras.getString("idEcole", "");
            }
            if (extras.containsKey("labelEcole")) {
                labelEcole = extras.getString("labelEcole", "");
            }

        }
        setContentView(R.layout.activity_main_2);
        // The progress bar stays visible through the whole fetch chain and is hidden only when
        // showAdministraOffLine starts building the list.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        Toolbar toolbar = findViewById(R.id.titreEmission);
        recyclerView = findViewById(R.id.list);

        drawer = (DrawerLayout)findViewById(R.id.drawer_layout);

        ImageView parentPane = (ImageView)findViewById(R.id.match_parentImageView);
        parentPane.setVisibility(View.GONE);

        String titre = "Liste du personnel";
        // Interface text switches to English only when idEcole appears in the configured English
        // school list; the same test repeats for every dialog and error message below.
        if (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
            titre = "Personnel list";
        }
        toolbar.setTitle(titre);
        setSupportActionBar(toolbar);
        db = new SQLiteHandler(getApplicationContext());

        // session manager
        sessionManager2 = new SessionManager2(getApplicationContext());
        // Rights must be set and checked here, before the chain starts. showAdministraOffLine
        // reads estUnResponsable and IS_TELRATRO_ADMIN to decide whether phone numbers are shown.
        sessionManager2.checkLoggedIn();

        // Without a logged-in session the user fields stay empty and setDroit and checkDroit are
        // skipped.
        if (sessionManager2.IS_LOGGEDING) {
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            USER_SEX = user.get("Sexe");
            USER_TELEPHONE = user.get("Telephone");
            USER_EMAILSECOURS = user.get("emailSecour");
            // setDroit receives idEcole twice plus an empty last argument; checkDroit follows it
            // so the rights flags are set before the list is built.
            sessionManager2.setDroit(context_this, activity_this,""+userEmail,""+userId,""+idEcole,""+idEcole,"");
            sessionManager2.checkDroit();
        }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity_this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Passed the RecyclerView, whose system UI flags are changed so the status bar shows dark
        // icons on white.
        whiteNotificationBar(recyclerView);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();
        // Start of the load chain. With a network, local action rows whose column 3 equals "0" are
        // read first and sent with the fetch request as inserts; without one, the chain starts
        // from local data.
        if (isInternetConnected()) {
            HashMap<String, String> itemNew = new HashMap<String, String>();
            itemNew = getAutorisationAction(context_this,activity_this,""+0,3);
            getAutorisationActionOnLine(context_this,itemNew);
        }else {
            showAutorisationActionOffLine();
        }
    }

    /**
     * Posts one request that both uploads the local action rows in item and fetches every matching
     * action row. It then imports each returned row and always continues with
     * showAutorisationActionOffLine, whether the reply succeeded, could not be parsed or the
     * request failed.
     */
    private void getAutorisationActionOnLine(final Context context, final HashMap<String, String> item) {
        String patienter = "Patienter SVP...";
        String envoye = "Envoie en cours...";
        if (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
            patienter = "Please wait ...";
            envoye = "Sending ...";
        }
        // The dialog is not cancelable, so the user cannot dismiss it while the request is
        // pending; both listeners dismiss it first.
        final ProgressDialog loading = ProgressDialog.show(context, "" + patienter, "" + envoye, false, false);
        // The shared queue cache is cleared and the request is also marked not to cache, so every
        // call reaches the server instead of replaying an earlier reply.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            // All five keys are read before the error flag is tested, so a reply
                            // missing any one of them jumps to the outer catch and imports
                            // nothing, although the chain still continues.
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error_get");
                            String error_msg = jObj.getString("error_msg_get");
                            String error_msg_add = jObj.getString("error_msg_add");
                            String reqString = jObj.getString("reqString");
                            String reqArray = jObj.getString("reqArray");
                            // When error_get is true, the server's error_msg_get text is shown and
                            // nothing is imported.
                            if (!error) {
                                JSONArray jArray = jObj.getJSONArray("item");
                                int nbrData = jArray.length();
                                for (int j = 0; j < jArray.length(); j++) {
                                    try {
                                        // One array per returned row, sized to the full label
                                        // list. Slots 1 and up are read from the server object by
                                        // label, so a row missing any label throws and only that
                                        // row is skipped.
                                        String ecoleItemValue[] = new String[tblRowLabel_ecole_action.length];
                                        JSONObject levlObject = jArray.getJSONObject(j);
                                        ecoleItemValue[0] = ""+0;
                                        for (int f = 1; f < tblRowLabel_ecole_action.length; f ++) {
                                            ecoleItemValue[f] = levlObject.getString(""+tblRowLabel_ecole_action[f]);
                                        }
                                        // Each row is imported on its own; the mode string and
                                        // numeric arguments are passed to SavItemsController
                                        // unchanged.
                                        SavItemsController.importeItem_2(context, activity_this, dbName, dbVersion, tblRowLabel_ecole_action, ecoleItemValue, tblName_ecole_action,
                                                "BySingleEntry", 0, 0, 0, 0, 2, 0);
                                    } catch (JSONException e) {
                                        // A malformed row only shows a short message; the loop
                                        // goes on with the next row.
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }else {
                                Toast.makeText(context, ""+error_msg , Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            String text = ""+e.getMessage();
                            Toast.makeText(context, ""+text , Toast.LENGTH_LONG).show();
                        }
                        // Placed after both try blocks, so the next step runs after success, a
                        // server error flag and an unparsable reply alike.
                        showAutorisationActionOffLine();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        String messageErreur = "Erreur! Problème de connexion";
                        if (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
                            messageErreur = "Eror! Connection problem";
                        }
                        Toast.makeText(context, ""+messageErreur , Toast.LENGTH_LONG).show();
                        // A network failure still advances the chain, so the list is built from
                        // whatever is already stored locally.
                        showAutorisationActionOffLine();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "" + 1);
                params.put("tblName", "" + tblName_ecole_action);
                params.put("idOffLineIndex", "" + 0);
                params.put("idOnLineIndex", "" + 0);
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + 2);
                params.put("singleEntryIndex", "" + 1);
                params.put("dualEntryIndex", "" + 2);
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", "all");
                // Labels and types are sent from index 1 with the key index shifted down by one.
                // For column 3 the keys are tbl_rowLabel[2] and tbl_rowType[2], and the search
                // value for that slot is idEcole.
                for (int i1 = 1; i1 < tblRowLabel_ecole_action.length; i1++) {
                    params.put("tbl_rowLabel[" + (i1 - 1) + "]", "" + tblRowLabel_ecole_action[i1]);
                    params.put("tbl_rowType[" + (i1 - 1) + "]", "" + tblRowType_ecole_action[i1]);
                    // The inner loop runs only once, so there is exactly one search row, keyed
                    // [0][...].
                    for(int i2 = 0; i2 < 1; i2 ++ )  {
                        // Column 3 carries idEcole and column 4 the literal t_ecole; every other
                        // column sends its own label as its search value.
                        if (i1 == 3) {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i1 - 1) + "]", "" + idEcole);
                        }else if (i1 == 4) {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i1 - 1) + "]", "t_ecole");
                        }else {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i1 - 1) + "]", "" + tblRowLabel_ecole_action[i1]);
                        }
                    }
                }
                // item comes from getAutorisationAction, so its nbrData entry must parse as a
                // number. Per-row values are read from keys of the form label_n.
                int nbrData = Integer.parseInt(""+item.get("nbrData"));
                // With nbrData = 2 and five labels, this emits tbl_rowValue_add[0][0] to [0][3]
                // and [1][0] to [1][3], plus typeReqAdd[0] and typeReqAdd[1] set to insert and one
                // typeReqCheck per row. A missing value becomes the text null through the
                // concatenation.
                for (int nbr = 0; nbr < nbrData; nbr++) {
                    for (int j = 1; j < tblRowLabel_ecole_action.length; j++) {
                        String vlValue = item.get(tblRowLabel_ecole_action[j]+"_"+nbr);
                        params.put("tbl_rowValue_add[" + nbr + "][" + (j - 1) + "]", ""+vlValue);
                    }
                    params.put("typeReqAdd[" + nbr + "]", "" + "insert");
                    params.put("typeReqCheck[" + nbr + "]", "" + "BySingleEntry");
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Second step: counts the locally stored action rows, warns when there are none, then moves on
     * to authorizations, online or offline.
     */
    private void showAutorisationActionOffLine() {
        HashMap<String, String> autorActionItem = new HashMap<String, String>();
        autorActionItem = getAutorisationAction(context_this,activity_this,""+0,3);
        // The count is read after any import from the previous step, so a successful download is
        // reflected here.
        int nbrData = Integer.parseInt(""+autorActionItem.get("nbrData"));
        if (nbrData== 0) {
            Toast.makeText(context_this, "Aucune action d'autorisation trouvée", Toast.LENGTH_LONG).show();
        }
        if (isInternetConnected()){
            HashMap<String, String> itemNew = new HashMap<String, String>();
            itemNew = getAutorisation(context_this,activity_this,""+idEcole,5);
            getAutorisationOnLine(context_this,itemNew);
        }else {
            showAutorisationOffLine();
        }
    }

    /**
     * Same request pattern as getAutorisationActionOnLine, but fetch-only: no rows are uploaded,
     * the reply is imported into the authorization table, and every outcome continues with
     * showAutorisationOffLine. When the reply's error flag is set, nothing is imported and no
     * message is shown.
     */
    private void getAutorisationOnLine(final Context context, final HashMap<String, String> parentItem) {
        String patienter = "Patienter SVP...";
        String envoye = "Envoie en cours...";
        if (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
            patienter = "Please wait ...";
            envoye = "Sending ...";
        }
        final ProgressDialog loading = ProgressDialog.show(context, "" + patienter, "" + envoye, false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error_get");
                            String error_msg = jObj.getString("error_msg_get");
                            String error_msg_add = jObj.getString("error_msg_add");
                            String reqString = jObj.getString("reqString");
                            String reqArray = jObj.getString("reqArray");
                            if (!error) {
                                JSONArray jArray = jObj.getJSONArray("item");
                                int nbrData = jArray.length();
                                for (int j = 0; j < jArray.length(); j++) {
                                    try {
                                        // Reply rows are read by the authorization labels; slot 0
                                        // is reset to "0" before the row is handed to the local
                                        // store.
                                        String ecoleItemValue[] = new String[tblRowLabel_ecole_autorisation.length];
                                        JSONObject levlObject = jArray.getJSONObject(j);
                                        ecoleItemValue[0] = ""+0;
                                        for (int f = 1; f < tblRowLabel_ecole_autorisation.length; f ++) {
                                            ecoleItemValue[f] = levlObject.getString(""+tblRowLabel_ecole_autorisation[f]);
                                        }
                                        // The mode string and the six trailing numbers go to
                                        // importeItem_3 unchanged.
                                        SavItemsController.importeItem_3(context, activity_this, dbName, dbVersion, tblRowLabel_ecole_autorisation, ecoleItemValue, tblName_ecole_autorisation,
                                                "ByQuintEntry", 0, 2, 3, 4, 5, 6);
                                    } catch (JSONException e) {
                                        String text = ""+e.getMessage();
                                        Toast.makeText(context, ""+text , Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            String text = e.getMessage();
                            Toast.makeText(context, text , Toast.LENGTH_LONG).show();
                        }
                        // Runs after success, a server error flag and a parse failure, keeping the
                        // chain going.
                        showAutorisationOffLine();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        String messageErreur = "Erreur! Problème de connexion";
                        if (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
                            messageErreur = "Eror! Connection problem";
                        }
                        Toast.makeText(context, ""+messageErreur , Toast.LENGTH_LONG).show();
                        showAutorisationOffLine();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "" + 1);
                params.put("tblName", "" + tblName_ecole_autorisation);
                params.put("idOffLineIndex", "" + 0);
                params.put("idOnLineIndex", "" + 0);
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + 2);
                params.put("singleEntryIndex", "" + 4);
                params.put("dualEntryIndex", "" + 2);
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                // The fetch mode here is BySingleEntry, unlike the all mode used by the action
                // request.
                params.put("typeReqGet", "BySingleEntry");
                for (int i1 = 1; i1 < tblRowLabel_ecole_autorisation.length; i1++) {
                    params.put("tbl_rowLabel[" + (i1 - 1) + "]", "" + tblRowLabel_ecole_autorisation[i1]);
                    params.put("tbl_rowType[" + (i1 - 1) + "]", "" + tblRowType_ecole_autorisation[i1]);
                    for(int i2 = 0; i2 < 1; i2 ++ )  {
                        // Search values: column 5 (key index 4) gets idEcole, column 4 (key index
                        // 3) gets the action table name, and every other column gets its own
                        // label. For example, column 5 yields tbl_rowValue_search[0][4] = idEcole.
                        if (i1 == 5) {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i1 - 1) + "]", "" + idEcole);
                        }else if (i1 == 4) {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i1 - 1) + "]", "" + tblName_ecole_action);
                        }else {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i1 - 1) + "]", "" + tblRowLabel_ecole_autorisation[i1]);
                        }
                    }
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Third step: counts local authorizations with idEcole at column 5, warns when there are none,
     * then moves on to responsibilities.
     */
    private void showAutorisationOffLine() {
        HashMap<String, String> autorisationItem = new HashMap<String, String>();
        autorisationItem = getAutorisation(context_this,activity_this,""+idEcole,5);
        // The key must hold a number; the result comes from the same lookup that
        // getAutorisationOnLine's import fed.
        int nbrData = Integer.parseInt(""+autorisationItem.get("nbrData"));
        if (nbrData== 0) {
            Toast.makeText(context_this, "Aucune autorisation trouvée", Toast.LENGTH_LONG).show();
        }
        if (isInternetConnected()) {
            HashMap<String, String> itemNew = new HashMap<String, String>();
            // Reads responsibilities with column 3 equal to "0" and column 4 equal to "telratro".
            // This is the same filter getParams sends online, so the online and offline paths
            // select the same set.
            itemNew = getResponsabiliteCtholique(context_this, activity_this, "" + 0, 3, "telratro", 4);
            getResponsabiliteCtholiqueOnLine(context_this, itemNew);
        }else {
            showResponsabiliteCtholiqueOffLine();
        }
    }

    /**
     * Fetches responsibility rows in dual-entry mode and imports them. Its search values are the
     * same pair used by the local read, and every outcome ends in
     * showResponsabiliteCtholiqueOffLine.
     */
    private void getResponsabiliteCtholiqueOnLine(final Context context, final HashMap<String, String> parentItem) {
        String patienter = "Patienter SVP...";
        String envoye = "Envoie en cours...";
        if (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
            patienter = "Please wait ...";
            envoye = "Sending ...";
        }
        final ProgressDialog loading = ProgressDialog.show(context, "" + patienter, "" + envoye, false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error_get");
                            String error_msg = jObj.getString("error_msg_get");
                            String error_msg_add = jObj.getString("error_msg_add");
                            String reqString = jObj.getString("reqString");
                            String reqArray = jObj.getString("reqArray");
                            // As with authorizations, a set error flag imports nothing and shows
                            // no message.
                            if (!error) {
                                JSONArray jArray = jObj.getJSONArray("item");
                                int nbrData = jArray.length();
                                for (int j = 0; j < jArray.length(); j++) {
                                    try {
                                        String ecoleItemValue[] = new String[tblRowLabel_eglise_cath_responsabilite.length];
                                        JSONObject levlObject = jArray.getJSONObject(j);
                                        ecoleItemValue[0] = ""+0;
                                        for (int f = 1; f < tblRowLabel_eglise_cath_responsabilite.length; f ++) {
                                            ecoleItemValue[f] = levlObject.getString(""+tblRowLabel_eglise_cath_responsabilite[f]);
                                        }
                                        // Imports in ByQuintEntry mode into the responsibility
                                        // table; the trailing numbers are passed through as given.
                                        SavItemsController.importeItem_3(context, activity_this, dbName, dbVersion, tblRowLabel_eglise_cath_responsabilite, ecoleItemValue, tblName_eglise_cath_responsabilite,
                                                "ByQuintEntry", 0, 2, 3, 4, 4, 4);
                                    } catch (JSONException e) {
                                        String text = ""+e.getMessage();
                                        Toast.makeText(context, ""+text , Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            String text = e.getMessage();
                            Toast.makeText(context, text , Toast.LENGTH_LONG).show();
                        }
                        showResponsabiliteCtholiqueOffLine();
                    }
                },
                error -> {
                    loading.dismiss();
                    String error_code = ""+error.getMessage();
                    String messageErreur = "Erreur! Problème de connexion";
                    if (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
                        messageErreur = "Eror! Connection problem";
                    }
                    Toast.makeText(context, ""+messageErreur , Toast.LENGTH_LONG).show();
                    showResponsabiliteCtholiqueOffLine();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "" + 1);
                params.put("tblName", "" + tblName_eglise_cath_responsabilite);
                params.put("idOffLineIndex", "" + 0);
                params.put("idOnLineIndex", "" + 0);
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + 2);
                params.put("singleEntryIndex", "" + 2);
                params.put("dualEntryIndex", "" + 3);
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                // ByDualEntry is paired here with singleEntryIndex 2 and dualEntryIndex 3, which
                // differ from the indices sent by the other two data requests.
                params.put("typeReqGet", "ByDualEntry");
                for (int i1 = 1; i1 < tblRowLabel_eglise_cath_responsabilite.length; i1++) {
                    params.put("tbl_rowLabel[" + (i1 - 1) + "]", "" + tblRowLabel_eglise_cath_responsabilite[i1]);
                    params.put("tbl_rowType[" + (i1 - 1) + "]", "" + tblRowType_eglise_cath_responsabilite[i1]);
                    for(int i2 = 0; i2 < 1; i2 ++ )  {
                        if (i1 == 3) {
                            // The search row mirrors the local read: column 3 is "0" and column 4
                            // is "telratro".
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i1 - 1) + "]", "" + 0);
                        }else if (i1 == 4) {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i1 - 1) + "]", "" + "telratro");
                        }else {
                            params.put("tbl_rowValue_search[" + i2 + "][" + (i1 - 1) + "]", "" + tblRowLabel_eglise_cath_responsabilite[i1]);
                        }
                    }
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Fourth step: checks local responsibility rows with the same filter as the online request,
     * then either fetches staff or builds the list straight away.
     */
    private void showResponsabiliteCtholiqueOffLine() {
        HashMap<String, String> autorChefEgliseCatholItem = new HashMap<String, String>();
        autorChefEgliseCatholItem = getResponsabiliteCtholique(context_this,activity_this,""+0,3,"telratro",4);
        int nbrData = Integer.parseInt(""+autorChefEgliseCatholItem.get("nbrData"));
        if (nbrData== 0) {
            Toast.makeText(context_this, "Aucune responsabilité trouvée", Toast.LENGTH_LONG).show();
        }
        // Staff is the last table fetched; whichever branch runs, showAdministraOffLine builds the
        // list in the end.
        if (isInternetConnected()){
            getAdministraOnLine(context_this);
        }else {
            showAdministraOffLine();
        }
    }

    /**
     * Fetches staff records from a separate joined endpoint. Each returned user object yields two
     * local rows: a staff row in t_directeur and a member row read from the same object by the
     * member labels.
     */
    private void getAdministraOnLine(Context context) {
        String patienter = "Patienter SVP...";
        String envoye = "Envoie en cours...";
        if (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
            patienter = "Please wait ...";
            envoye = "Sending ...";
        }
        final ProgressDialog loading = ProgressDialog.show(context, "" + patienter, "" + envoye, false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        // This endpoint takes only the five fixed parameters below, not the label arrays that the
        // data endpoint receives.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_ADMINISTRATION_JOIN,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // This endpoint answers with error, error_msg and user instead of the
                            // keys used by the generic data endpoint.
                            boolean error = jObj.getBoolean("error");
                            String error_msg = jObj.getString("error_msg");
                            if (!error) {
                                JSONArray jArray = jObj.getJSONArray("user");
                                for (int j = 0; j < jArray.length(); j++) {
                                    int nbrData = jArray.length();
                                    try {
                                        JSONObject levlObject = jArray.getJSONObject(j);
                                        String ecoleItemValue[] = new String[tblRowLabel_administration.length];
                                        ecoleItemValue[0] = ""+0;
                                        for (int f = 1; f < tblRowLabel_administration.length; f ++) {
                                            ecoleItemValue[f] = levlObject.getString(""+tblRowLabel_administration[f]);
                                        }
                                        // The staff row is stored before the member fields are
                                        // read. When a member label is missing, the staff row
                                        // stays saved and only the member row is skipped.
                                        SavItemsController.importeItem_2(context, activity_this, dbName, dbVersion, tblRowLabel_administration, ecoleItemValue, tblName_administration,
                                                "ByQuintEntry", 0, 2, 3, 4, 14, 15);
                                        // recuperation du membre
                                        String memberValue[] = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                        memberValue[0] = ""+0;
                                        for (int f = 1; f < AppConfig.TELRATRO_MEMBER_TABLE_ROW.length; f ++) {
                                            memberValue[f] = levlObject.getString(""+AppConfig.TELRATRO_MEMBER_TABLE_ROW[f]);
                                        }
                                        // The member row goes into a separate member table in
                                        // single-entry mode; showAdministraOffLine later looks it
                                        // up through LoginActivity.getTelratroMemberOffLine.
                                        SavItemsController.importeItem_2(context, activity_this, dbName, dbVersion, AppConfig.TELRATRO_MEMBER_TABLE_ROW, memberValue, "mazoughou_qcm_membre",
                                                "BySingleEntry", 0, 0, 0, 0, 2, 0);

                                    } catch (JSONException e) {
                                        String text = ""+e.getMessage();
                                        Toast.makeText(context, ""+text , Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context, ""+error_msg, Toast.LENGTH_LONG).show();
                            }
                            // Reached after both an error flag and a successful import, so the
                            // list is built in both cases; an unreadable reply builds it below.
                            showAdministraOffLine();
                        } catch (JSONException e) {
                            // An unreadable reply still leads to the list being built from local
                            // data.
                            Toast.makeText(context, "Erreur de récupératoon!" , Toast.LENGTH_LONG).show();
                            showAdministraOffLine();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        String messageErreur = "Erreur! Problème de connexion";
                        if (Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
                            messageErreur = "Eror! Connection problem";
                        }
                        Toast.makeText(context, ""+messageErreur , Toast.LENGTH_LONG).show();
                        showAdministraOffLine();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The server is asked for staff whose parent table is
                // t_eglise_cath_responsabilite, with etatContrat "0", idParent "0" and t_parent
                // "telratro". This matches the filter showAdministraOffLine applies locally.
                params.put("action", ""+"Ajouter");
                params.put("tbl_parent", ""+"t_eglise_cath_responsabilite");
                params.put("etatContrat", ""+"0");
                params.put("idParent", ""+"0");
                params.put("t_parent", ""+"telratro");
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Final step: queries staff joined to responsibilities, turns each row into a DataModel,
     * appends one trailing badge entry and binds the list. It is reached from every branch of the
     * chain, online or not.
     */
    private void showAdministraOffLine() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        contactList_2 = new ArrayList<>();
        // Selects staff whose parent table is the responsibility table and whose contract state is
        // "0", joined to responsibilities with parent id "0" and the fixed parent literal.
        Cursor adminstra = getAdministration(context_this,activity_this,tblName_eglise_cath_responsabilite,"0","0","telratro");
        int adminstra_count = adminstra.getCount();
        // moveToFirst on an empty cursor leaves it after the last row, so the loop body never runs
        // and only the badge entry is listed.
        adminstra.moveToFirst();
        // Looping through all rows and adding to list
        while (!adminstra.isAfterLast()) {
            // Column values are read by administration label, so the array order matches
            // tblRowLabel_administration; onContactSelected uses the same order for its extra
            // keys.
            String VALUE_COL_0[] = new String[tblRowLabel_administration.length];
            String VALUE_COL_1 = "";
            String VALUE_COL_2 = "";
            String VALUE_COL_4 = "Liste du personnel";

            for (int j = 0; j < VALUE_COL_0.length; j++) {
                try {
                    VALUE_COL_0[j] = "" + adminstra.getString(adminstra.getColumnIndex(tblRowLabel_administration[j]));
                } catch (Exception e) {
                    AppController.showMessage(context_this,""+e.getMessage());
                    break;
                }
            }
            // Slot 1 becomes the DataModel's second argument; slot 2 becomes the member lookup key
            // and the fallback display name.
            VALUE_COL_1 = ""+VALUE_COL_0[1];
            VALUE_COL_2 = ""+VALUE_COL_0[2];
            // The responsibility label from the join (column 2 of the responsibility labels)
            // replaces slot 4 of the staff values, so the extras sent on tap carry that label in
            // slot 4.
            VALUE_COL_4 = ""+adminstra.getString(adminstra.getColumnIndex(tblRowLabel_eglise_cath_responsabilite[2]));
            VALUE_COL_0[4] = VALUE_COL_4;
            // recuperation membre
            HashMap<String, String> telratroMemberOffLine = new HashMap<String, String>();
            // The member lookup is keyed by the staff row's column 2 value.
            telratroMemberOffLine = LoginActivity.getTelratroMemberOffLine(context_this, activity_this,VALUE_COL_2);
            int nbrData = Integer.parseInt(""+telratroMemberOffLine.get("nbrData"));

            String nameTel = VALUE_COL_2;
            String tel = "";
            // Defaults used when no member row matches: the name falls back to the column 2 value,
            // the phone stays empty and the photo pin is "0".
            String pin = "0";

            if (nbrData > 0) {
                // Member data come from the first match only, read from keys ending in _0.
                pin = telratroMemberOffLine.get(""+AppConfig.TELRATRO_MEMBER_TABLE_ROW[1]+"_"+0);
                nameTel = telratroMemberOffLine.get(""+AppConfig.TELRATRO_MEMBER_TABLE_ROW[4]+"_"+0)
                        +" "+telratroMemberOffLine.get(""+AppConfig.TELRATRO_MEMBER_TABLE_ROW[5]+"_"+0);
                // The phone number is filled in only for a responsible user or one with the third
                // admin flag, as set by the rights calls in onCreate.
                if (sessionManager2.estUnResponsable||sessionManager2.IS_TELRATRO_ADMIN[2]){
                    tel = telratroMemberOffLine.get(""+AppConfig.TELRATRO_MEMBER_TABLE_ROW[3]+"_"+0);
                }
            }
            // For example, responsibility label Principal, column 2 value X and no visible phone
            // give Principal (X / ).
            String labelTel = VALUE_COL_4+" ("+VALUE_COL_2+" / "+tel+")";
            // The photo address is built from the member pin, so rows with no member all point at
            // the pin-0 image. The adapter also receives a local drawable as a placeholder.
            String urlPoto = "https://edu-portal.example/memberPhotos/membre"+pin+"_262.png";
            // The item's string array is VALUE_COL_0, which onContactSelected later unpacks into
            // intent extras.
            DataModel item = new DataModel(VALUE_COL_0,""+VALUE_COL_1,""+nameTel,""+tel, labelTel, "", ""+urlPoto, R.drawable.profile_icon_90, "", false, false, false);
            contactList_2.add(item);
            adminstra.moveToNext(); // next row
        }
        // The cursor is closed here, after the last row has been read.
        adminstra.close();
        // The trailing entry carries the label BADGE, which onContactSelected tests in order to
        // open the staff badge page instead of the detail screen.
        DataModel item = new DataModel(new String[]{"",}, "", "BADGE", "", "", "", "", 0, "", false, false, false);
        contactList_2.add(item);
        showContacts();
    }

    // escape double quotes so the value stays inside its SQL string literal
    private static String sqlValue(String value) {
        // Values are placed inside double-quoted literals, so each quote is doubled: a"b becomes
        // a""b. String.valueOf turns null into the text null, so a null filter matches only that
        // literal text.
        return String.valueOf(value).replace("\"", "\"\"");
    }

    /**
     * Runs one raw join query and returns its cursor, which the caller must close. Rows are
     * ordered by hierarchy level ascending, then by idDg descending.
     */
    public static Cursor getAdministration(Context contextActivity,
                                           Activity activity,
                                           String parent,
                                           String publier,
                                           String idParent,
                                           String tParent) {

        String selectQuery = "SELECT t_directeur.idLocal idLocal, t_directeur.idDg idDg, t_directeur.emailDg emailDg, t_directeur.idEcole idEcole, t_directeur.titre titre, " +
                "t_directeur.niveau niveau, t_directeur.prenom prenom, t_directeur.nom nom, t_directeur.grade grade, t_directeur.diplome diplome, t_directeur.hierarchie hierarchie, " +
                "t_directeur.dateEngagement dateEngagement, t_directeur.quartier quartier, t_directeur.sexe sexe, t_directeur.idParent idParent, t_directeur.tbl_parent tbl_parent, " +
                "t_directeur.telephone telephone, t_directeur.numId numId, t_directeur.matricule matricule, t_directeur.etatContrat etatContrat, t_directeur.emailOperateur emailOperateur, " +
                "t_directeur.dateSavDirecteur AS dateSavDirecteur, t_eglise_cath_responsabilite.labelResponsabilite AS labelResponsabilite " +
                "FROM t_directeur INNER JOIN t_eglise_cath_responsabilite ON t_directeur.idParent = t_eglise_cath_responsabilite.idResponsabilite " +
                "WHERE t_directeur.tbl_parent=\"" + sqlValue(parent) + "\" AND t_directeur.etatContrat=\"" + sqlValue(publier) +
                "\" AND t_eglise_cath_responsabilite.idParent=\"" + sqlValue(idParent) +
                "\" AND t_eglise_cath_responsabilite.t_parent=\"" + sqlValue(tParent) + "\"";
        // LIMIT 0, 200 returns at most 200 staff rows, starting from offset 0.
        selectQuery = selectQuery + " ORDER BY t_eglise_cath_responsabilite.niveauHierarchique ASC, t_directeur.idDg DESC LIMIT 0, 200";

        // The manager is opened for the staff table, but the query text itself names both joined
        // tables.
        return Utils.getDataBaseManager(contextActivity, activity, dbName, dbVersion, tblName_administration, tblRowLabel_administration).getEntryByStringReq(selectQuery);

    }

    /**
     * Same join, filters and order as getAdministration, narrowed to one emailDg value; the caller
     * must close the returned cursor.
     */
    public static Cursor getPersonnelTelratroThis(Context contextActivity,
                                               Activity activity,
                                               String emailDg,
                                               String parent,
                                               String publier,
                                               String idParent,
                                               String tParent) {

        String selectQuery = "SELECT t_directeur.idLocal idLocal, t_directeur.idDg idDg, t_directeur.emailDg emailDg, t_directeur.idEcole idEcole, t_directeur.titre titre, " +
                "t_directeur.niveau niveau, t_directeur.prenom prenom, t_directeur.nom nom, t_directeur.grade grade, t_directeur.diplome diplome, t_directeur.hierarchie hierarchie, " +
                "t_directeur.dateEngagement dateEngagement, t_directeur.quartier quartier, t_directeur.sexe sexe, t_directeur.idParent idParent, t_directeur.tbl_parent tbl_parent, " +
                "t_directeur.telephone telephone, t_directeur.numId numId, t_directeur.matricule matricule, t_directeur.etatContrat etatContrat, t_directeur.emailOperateur emailOperateur, " +
                "t_directeur.dateSavDirecteur AS dateSavDirecteur, t_eglise_cath_responsabilite.labelResponsabilite AS labelResponsabilite " +
                "FROM t_directeur INNER JOIN t_eglise_cath_responsabilite ON t_directeur.idParent = t_eglise_cath_responsabilite.idResponsabilite " +
                "WHERE t_directeur.tbl_parent=\"" + sqlValue(parent) + "\" AND t_directeur.etatContrat=\"" + sqlValue(publier) +
                "\" AND t_eglise_cath_responsabilite.idParent=\"" + sqlValue(idParent) +
                "\" AND t_eglise_cath_responsabilite.t_parent=\"" + sqlValue(tParent) + "\"";
        selectQuery = selectQuery + " AND t_directeur.emailDg=\"" + sqlValue(emailDg) + "\"";
        selectQuery = selectQuery + " ORDER BY t_eglise_cath_responsabilite.niveauHierarchique ASC, t_directeur.idDg DESC LIMIT 0, 200";

        return Utils.getDataBaseManager(contextActivity, activity, dbName, dbVersion, tblName_administration, tblRowLabel_administration).getEntryByStringReq(selectQuery);

    }

    /**
     * Looks up staff rows whose column at rowidLocal equals id_Local; every other where slot holds
     * its own label.
     */
    public static HashMap<String, String> getAdministration_1(Context contextActivity, Activity activity,String id_Local,int rowidLocal) {
        String whereValue[] = new String[tblRowLabel_administration.length];
        for(int v = 0; v < whereValue.length; v++) {
            // For example, rowidLocal 0 puts id_Local in slot 0 and leaves slots 1 onward as their
            // labels.
            whereValue[v] = (v == rowidLocal ? id_Local : tblRowLabel_administration[v]);
        }
        return Utils.getDataBaseManager(contextActivity,activity,dbName,dbVersion,tblName_administration, tblRowLabel_administration).getEntry("BySingleEntry", tblRowLabel_administration,whereValue,tblName_administration, 0, 0, 0, 0, rowidLocal, 0, "", "", "", "");
    }


    /**
     * Returns true when at least one staff row has emailDg in column 2 and idEcole in column 3.
     */
    public static boolean estResponsable(Context contextActivity, Activity activity, String idEcole,String emailDg) {
        boolean rep = false;
        String whereValue[] = new String[tblRowLabel_administration.length];
        for(int v = 0; v < whereValue.length; v++) {
            whereValue[v] = (v == 2 ?  emailDg : (v == 3 ? idEcole : tblRowLabel_administration[v]));
        }
        HashMap<String, String> nbrDirectrice = Utils
                .getDataBaseManager(contextActivity, activity, dbName, dbVersion, tblName_administration, tblRowLabel_administration)
                .getEntry("ByDualEntry", tblRowLabel_administration, whereValue, tblName_administration, 0, 0, 0, 0, 2,3, "", "", "", "");
        int nbrData = 0;
        // A missing or non-numeric nbrData is treated as zero, so any lookup failure answers
        // false.
        try {
            nbrData = Integer.parseInt("" + nbrDirectrice.get("nbrData"));
        }catch (Exception e) {}
        if (nbrData > 0) {
            rep = true;
        }
        return rep;
    }

    /**
     * Authorization rows matching a category at column 2 and an establishment id at column 5, read
     * in dual-entry mode.
     */
    public static HashMap<String, String> getEcoleAutorisation(Context contextActivity, Activity activity, String id_etab, String cataory) {
            String whereValue[] = new String[tblRowLabel_ecole_autorisation.length];
            for(int v = 0; v < whereValue.length; v++) {
                whereValue[v] = (v == 2 ? cataory : (v == 5 ? id_etab : tblRowLabel_ecole_autorisation[v]));
            }
            return Utils
            .getDataBaseManager(contextActivity, activity, dbName, dbVersion, tblName_ecole_autorisation, tblRowLabel_ecole_autorisation)
            .getEntry("ByDualEntry", tblRowLabel_ecole_autorisation, whereValue, tblName_ecole_autorisation, 0, 0, 0, 0, 2,5, "", "", "", "");
            }

    /**
     * Reads responsibility rows matching two columns, newest first by column 1. If rowName and
     * rowName_2Id are equal, nameValue wins because rowName is tested first.
     */
    public static HashMap<String, String> getResponsabiliteCtholique(Context contextActivity,
                                                                     Activity activity,
                                                                     String nameValue,
                                                                     int rowName,
                                                                     String rowName_2Value,
                                                                     int rowName_2Id) {
        String[] tableau = tblRowLabel_eglise_cath_responsabilite;
        String whereValue[] = new String[tableau.length];
        for(int j = 0; j < tableau.length; j++) {
            if (j == rowName) {
                whereValue[j] = nameValue;
            }else if (j == rowName_2Id) {
                whereValue[j] = rowName_2Value;
            }else {
                whereValue[j] = tableau[j];
            }
        }
        String TABLE_NAME = "" + tblName_eglise_cath_responsabilite;
        // The ordering is passed to getEntry as a ready-made clause built from column 1's label.
        String requeteOrder = "ORDER BY " + tableau[1] + " DESC";
        return Utils.getDataBaseManager(contextActivity,activity,dbName,dbVersion,TABLE_NAME, tableau).getEntry("ByDualEntry", tableau,whereValue,TABLE_NAME, 0, 0, 0, 0, rowName,rowName_2Id, "", requeteOrder, "", "");
    }

    /**
     * Reads action rows whose column rowName equals id_etab, ordered by column 2 ascending.
     * onCreate and showAutorisationActionOffLine call it with "0" at column 3.
     */
    public static HashMap<String, String> getAutorisationAction(Context contextActivity, Activity activity, String id_etab,int rowName) {
        String tableau[] = tblRowLabel_ecole_action;
        String whereValue[] = new String[tableau.length];
        for(int j = 0; j < tableau.length; j++) {
            whereValue[j] = (j == rowName ? id_etab : tableau[j]);
        }
        String requeteOrder = "ORDER BY " + tableau[2] + " ASC";
        return Utils.getDataBaseManager(contextActivity,activity,dbName,dbVersion,tblName_ecole_action, tblRowLabel_ecole_action).getEntry("BySingleEntry", tblRowLabel_ecole_action,whereValue,tblName_ecole_action, 0, 0, 0, 0, rowName,0, "", requeteOrder, "", "");
    }

    /**
     * Single-column lookup on the authorization table; both callers here pass idEcole at column 5.
     */
    public static HashMap<String, String> getAutorisation(Context contextActivity, Activity activity, String idEtbl,int rowValueEtbl) {
        String tableau[] = tblRowLabel_ecole_autorisation;
        String whereValue[] = new String[tableau.length];
        for(int j = 0; j < tableau.length; j++) {
            whereValue[j] = (j == rowValueEtbl ? idEtbl : tableau[j]);
        }
        return Utils.getDataBaseManager(contextActivity,activity,dbName,dbVersion,tblName_ecole_autorisation, tblRowLabel_ecole_autorisation).getEntry("BySingleEntry", tblRowLabel_ecole_autorisation,whereValue,tblName_ecole_autorisation, 0, 0, 0, 0, rowValueEtbl,0, "", "", "", "");
    }

    /**
     * Two-column lookup. When rowValue1 equals rowCategory, only idEtbl is placed in that slot.
     */
    public static HashMap<String, String> getAutorisation_2(Context contextActivity, Activity activity, String idEtbl,int rowValue1,String Category,int rowCategory) {
        String tableau[] = tblRowLabel_ecole_autorisation;
        String whereValue[] = new String[tableau.length];
        for(int j = 0; j < tableau.length; j++) {
            whereValue[j] = (j == rowValue1 ? idEtbl : (j == rowCategory ? Category : tableau[j]));
        }
        return Utils.getDataBaseManager(contextActivity,activity,dbName,dbVersion,tblName_ecole_autorisation, tblRowLabel_ecole_autorisation).getEntry("ByDualEntry", tblRowLabel_ecole_autorisation,whereValue,tblName_ecole_autorisation, 0, 0, 0, 0, rowValue1,rowCategory, "", "", "", "");
    }

/**
 * Three-column lookup in ByTrialEntry mode. Slots are assigned in the order idEtbl, Categorie,
 * action, so a repeated index keeps the earlier value.
 */
public static HashMap<String, String> getAutorisation_3(Context contextActivity, Activity activity, String idEtbl,int rowValue1,String Categorie,int rowCategory,String action,int rowAction) {
        String tableau[] = tblRowLabel_ecole_autorisation;
        String whereValue[] = new String[tableau.length];
        for(int j = 0; j < tableau.length; j++) {
            whereValue[j] = (j == rowValue1 ? idEtbl : (j == rowCategory ? Categorie : (j == rowAction ? action : tableau[j])));
        }
    // Unlike the single and dual lookups, the three row indices are passed in the three argument
    // positions before the last index slot, which gets 0.
    return Utils.getDataBaseManager(contextActivity,activity,dbName,dbVersion,tblName_ecole_autorisation, tblRowLabel_ecole_autorisation).getEntry("ByTrialEntry",tableau,whereValue,tblName_ecole_autorisation, 0, 0, rowValue1, rowCategory, rowAction, 0, "", "", "", "");
}

    /**
     * Checked before every online step, so a connection lost mid-chain sends the later steps to
     * local data.
     */
    public boolean isInternetConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Gives false when there is no active network, and also when an active network exists but
        // is not connected.
        return  (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Creates a fresh adapter over contactList_2 each time it runs, then sets the auto-fit grid
     * layout manager on the same RecyclerView.
     */
    private void showContacts() {
        mAdapter = new ContactsAdapter(context_this, contactList_2,  this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ContactDividerItemDecoration(context_this, DividerItemDecoration.VERTICAL, 36));
        recyclerView.setAdapter(mAdapter);

        recyclerView.setAdapter(mAdapter);
        int columnWidth = 1000;
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager( context_this, columnWidth);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Shows the search action and wires its text to the adapter's filter; for a logged-in user it
     * also fills the drawer header.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) item.getActionView();

        // Configure the search info and add any event listeners
        if (searchManager != null) {
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth( Integer.MAX_VALUE );
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                mAdapter.getFilter().filter(query);
                // Returning false lets the SearchView also apply its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when text is changed
                mAdapter.getFilter().filter(query);
                int listCount = mAdapter.getItemCount();
                return false;
            }
        });
        }

        // Header fields come from the values loaded in onCreate. The photo address uses the user
        // id, and Glide shows a circular placeholder until the image loads.
        if (sessionManager2.IS_LOGGEDING) {
        TextView userNameSurnameView = (TextView)findViewById(R.id.userNameSurnameView);
        String userNAmeSurname = userName +" "+ userSurname;
        userNameSurnameView.setText(userNAmeSurname);

        TextView userEmailView = (TextView)findViewById(R.id.userEmailView);
        userEmailView.setText(userEmail);

        ImageView userImageView = (ImageView) findViewById(R.id.imageView);
        String urlPoto = "https://edu-portal.example/memberPhotos/membre"+userId+"_262.png";
        Glide.with(this).load(urlPoto)
            .crossFade()
            .thumbnail( 0.5f )
            .placeholder(R.drawable.profile_icon_90)
            .bitmapTransform( new CircleTransform( this ) )
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(userImageView);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu tap is first passed to the shared AppController handler along with the school
        // id and label; only after that is the search item consumed here.
        AppController.OptionsItem(activity_this,context_this,item,""+idEcole,""+labelEcole,"","","","","","","","","","","","");

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The search item is consumed here because its behaviour lives in the SearchView
            // listeners.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Returning false leaves the drawer item unselected; no drawer action is handled here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is already
     * closed.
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

    //changer la couleur de statbar
    private void whiteNotificationBar(View view) {
        // Applied only on API 23 and above, where the light status bar flag exists; older devices
        // keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }


    /**
     * Check-box clicks from the adapter are received but ignored on this screen.
     */
    @Override
    public void onCheckBoxClick(View view, DataModel item, int value, Context context) {

    }

    /**
     * The badge entry opens the staff badge page for idEcole in an external viewer; any other row
     * opens AutorisationActionActivity with the row's values as extras.
     */
    @Override
    public void onContactSelected(DataModel item) {
        int i ;
        if (item.LABEL_ITEM_LEVL_1.equals("BADGE")) {
            String urlAppPersonnel = "https://edu-portal.example/badge/personnel/?id="+idEcole;
        Uri addressPersonnel = Uri.parse(urlAppPersonnel);
        Intent intent = new Intent(Intent.ACTION_VIEW, addressPersonnel);
        startActivity(intent);
        }else{
            Intent AutorisationActionIntent = new Intent(context_this, AutorisationActionActivity.class);
            // Each value is keyed by the administration label at the same index, so TBL_STRING
            // must not be longer than that label list; rows built in showAdministraOffLine have
            // exactly that length.
            for (i = 0; i<item.TBL_STRING.length; i++) {
                AutorisationActionIntent.putExtra(""+tblRowLabel_administration[i], ""+item.TBL_STRING[i]);
            }
            startActivity(AutorisationActionIntent);
        }


    }
}
