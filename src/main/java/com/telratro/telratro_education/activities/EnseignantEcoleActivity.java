/*
 * Lists a school's teachers in a "Titulaires" tab and an "Assistants" tab, narrowed by whichever
 * subject, level, profile or school id the launching intent supplies. onCreate copies the extras
 * into static ids and sets up the header image, toolbar, drawer and tabs. When a network is
 * present it posts the filters to the server, stores each returned teacher in a local SQLite table
 * and then renders from the local tables; offline it renders from those tables directly. Rendering
 * is a chain: showProfOffLine builds a fresh pager adapter and the titulaire tab, then fetches or
 * reads the assistants, and showProfOffLine_assistant adds the second tab and attaches the
 * adapter. The static getListe* helpers walk the school, profile, level and subject tables to
 * collect subject ids and return a flat map holding a "nbrData" count and "<column>_<row>" keys.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_2;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer listener so that taps on navigation items reach onNavigationItemSelected,
 * which hands them to the shared AppController handler.
 */
public class EnseignantEcoleActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private DummyFragment dummyFragment;
    private DrawerLayout drawer;
    private ViewPager viewPager;
    /**
     * Position of the selected tab, written by the tab listener and read by the floating button's
     * click handler. Being static, one value is shared by every instance of this screen.
     */
    static int numTab;
    /**
     * Both point to this activity. They are kept so the static lookup helpers and the session
     * code, which take a Context and an Activity separately, can be called from inner listeners.
     */
    Context context_this;
    Activity activity_this;
    private DataModel dataModel;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    /**
     * These stay empty unless the session reports a logged-in user, in which case onCreate fills
     * them from the local user table. They go into the POST parameters and into the drawer header.
     */
    private String userId = "", userName = "", userSurname = "", userEmail= "";
    TextView userNameSurnameView, userEmailView, errorTextView;
    ImageView userImgProfilView;
    /**
     * These ids are static, so they outlive this activity instance. Without extras, or for a
     * missing école, label or quartier key, the value left by an earlier launch in the same process
     * is kept, and the default header URL below reads idEcole before the extras are applied.
     */
    private static String idNiveau="0", idMatiere="0", idEcole="", labelEcole="", anneeUniv="0", labelQuartier="";
    /**
     * The request chain runs one request at a time: the assistant request starts from the
     * titulaire response only after that response has dismissed its dialog. So this field refers
     * to at most one open dialog.
     */
    ProgressDialog loading;
    /**
     * A new list is created for each tab before it is filled, so each DummyFragment keeps its own
     * rows.
     */
    ArrayList<DataModel> arrayList;
    /** The subjects of the teachers this screen has downloaded (its download is scoped by the school). */
    private final ArrayList<String> idMatiereTelecharges = new ArrayList<>();
    FloatingActionButton fab;
    AlertDialog alertDialog;
    /**
     * Like the other ids, this is static. It is reset to "0" whenever the intent carries extras,
     * so a stale profile filter survives only a launch without extras.
     */
    private static String idProfil = "0";
    /**
     * Created only in showProfOffLine, which also discards the tabs of any earlier render;
     * showProfOffLine_assistant relies on it already existing.
     */
    private ViewPagerAdapter adapter;
    /**
     * Index into itemColorArray for the next tab. It advances by one per tab and wraps to 0 after
     * index 7.
     */
    private int numColor;
    /**
     * Eight background colours, the same four repeated, so the wrap at 8 in the render methods
     * lands on a valid index.
     */
    private final int[] itemColorArray = new int[]{
            R.color.amber_50,
            R.color.cyan_50,
            R.color.purple_50,
            R.color.grey,
            R.color.amber_50,
            R.color.cyan_50,
            R.color.purple_50,
            R.color.grey

    };


    /**
     * Sets up the screen and starts the first load. Precedence matters throughout: a subject id
     * beats a level id, a level beats a profile, and a profile beats the school. Everything after
     * the extras is inside one try, so any failure during setup ends in a short error toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);

        final TabLayout tabLayout = findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
        ImageView headerImage = findViewById(R.id.htab_header);


        Button addBottomButton = findViewById(R.id.addBottomButton);
        addBottomButton.setVisibility(View.GONE);
        errorTextView = findViewById(R.id.errorTextView);

        context_this = EnseignantEcoleActivity.this;
        activity_this = EnseignantEcoleActivity.this;

        // Updates the platform security provider through Play services and builds a TLS 1.2
        // context so HTTPS requests can negotiate it on older devices. Any failure is only logged,
        // and the screen continues.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }


        // default header image, built from the school id known before reading the extras
        String urlHeaderImage = "http://www.edu-portal.example/ecole/ecole"+idEcole+"_800.png";
        // Without extras, every static id keeps the value it held from the last launch in this
        // process.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Profile, level and subject are cleared before the keys are read, so a launch that
            // names only a school lists the whole school rather than a filter left over from an
            // earlier launch.
            idProfil = "0";
            idNiveau = "0";
            idMatiere = "0";
            if (extras.containsKey("idEcole")) {
                // The empty-string prefix turns a null result into the text "null" instead of a
                // null reference, so the equalsIgnoreCase calls later cannot throw.
                idEcole = ""+extras.getString("idEcole","");
            }
            if (extras.containsKey("labelEcole")) {
                labelEcole = ""+extras.getString("labelEcole","");
            }
            if (extras.containsKey("labelQuartier")) {
                labelQuartier = ""+extras.getString("labelQuartier","");
            }
            if (extras.containsKey("idProfil")) {
                idProfil = ""+extras.getString("idProfil","0");
            }
            if (extras.containsKey("idNiveau")) {
                idNiveau = ""+extras.getString("idNiveau","0");
            }
            if (extras.containsKey("idMatiere")) {
                idMatiere = ""+extras.getString("idMatiere","0");
            }
        }

        // Chooses the header picture. A level or a profile selects the profile image built from
        // idProfil, and otherwise a school id selects the school image. For example, idNiveau "4"
        // with idProfil "2" loads the profile image for 2, and with only idEcole "7" the school
        // image for 7 is loaded.
        if (!idNiveau.equalsIgnoreCase("0")&&!idNiveau.equalsIgnoreCase("")){
            urlHeaderImage = "http://www.edu-portal.example/profil/profil"+idProfil+"_1480.png";
        } else if (!idProfil.equalsIgnoreCase("0")&&!idProfil.equalsIgnoreCase("")){
            urlHeaderImage = "http://www.edu-portal.example/profil/profil"+idProfil+"_1480.png";
        } else if (!idEcole.equalsIgnoreCase("0")&&!idEcole.equalsIgnoreCase("")){
            urlHeaderImage = "http://www.edu-portal.example/ecole/ecole"+idEcole+"_800.png";
        }

        try{

            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.hide();

            // The local user table and the session manager both use the application context, so
            // they do not hold on to this activity.
            db = new SQLiteHandler(getApplicationContext());
            sessionManager2 = new SessionManager2(getApplicationContext());


            // checkLoggedIn must run before IS_LOGGEDING is read. The flag is read again later by
            // getParams, the menu code and the render methods.
            sessionManager2.checkLoggedIn();
            if (sessionManager2.IS_LOGGEDING) {
                HashMap<String, String> userMap = db.getUserDetails();
                userName = userMap.get("Nom");
                userSurname = userMap.get("Prenom");
                userEmail = userMap.get("E_Mail");
                userId = userMap.get("id");

                // Loads the user's rights before checkDroit sets the permission flags. The
                // floating button is shown only when IS_ADD_FILIERE_ALLOWED ends up true.
                sessionManager2.setDroit(context_this, activity_this, ""+userEmail, ""+userId, "", "0", "");
                sessionManager2.checkDroit();
                if (sessionManager2.IS_ADD_FILIERE_ALLOWED){
                    fab.show();
                }

            }

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        if ((numTab == 0)&&(sessionManager2.IS_ADD_FILIERE_ALLOWED)){

                        } else {

                        }
                }
            });

            // The bundled header drawable shows until the download finishes. DiskCacheStrategy.ALL
            // keeps both the source and the resized image on disk, so returning to the same school
            // shows its header without a new download.
            Glide.with(this)
                    .load(urlHeaderImage)
                    .crossFade()
                    .thumbnail(0.0f)
                    .placeholder(R.drawable.header)
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .into(headerImage);

            // The toolbar becomes the action bar first, then the school label becomes its title.
            // requireNonNull throws if there is still no action bar, and the surrounding catch
            // turns that into the error toast.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(labelEcole);
            }
            ActionBar actionBar = getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Links the drawer to the toolbar's navigation icon. syncState must run after the
            // listener is added so the icon matches the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Attaching the tabs to the pager makes the tab titles come from
            // ViewPagerAdapter.getPageTitle once the adapter is set, which happens at the end of
            // the render chain.
            tabLayout.setupWithViewPager(viewPager);

            collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));


            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Records the tab for the floating button, then moves the pager to match.
                    numTab = tab.getPosition();
                    viewPager.setCurrentItem(tab.getPosition());
                    int selectedTabIndex = tab.getPosition();



                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Column labels of the titulaire table. Index 1 holds the item id, 2 the label and 3
            // the subject id, as the render code reads them.
            String[] tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
            if (AppController.isInternetConnected((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))) {
                HashMap<String, String> listeData;
                // Same precedence as the header image, with subject first. For example, idMatiere
                // "5" with idNiveau "3" queries by subject 5 and ignores the level.
                if (!idMatiere.equalsIgnoreCase("0")&&!idMatiere.equalsIgnoreCase("")){
                    listeData = getListeEnseignant(context_this, activity_this, ""+idMatiere, ""+"Titulaire");
                } else
                if (!idNiveau.equalsIgnoreCase("0")&&!idNiveau.equalsIgnoreCase("")){
                    listeData = getListeEnseignant_niveau(context_this, activity_this, ""+idNiveau, ""+"Titulaire");
                } else
                if (!idProfil.equalsIgnoreCase("0")&&!idProfil.equalsIgnoreCase("")){
                    listeData = getListeEnseignant_profil(context_this, activity_this, ""+idProfil, ""+"Titulaire");
                } else {
                    listeData = getListeEnseignant_ecole(context_this, activity_this, idEcole, ""+"Titulaire");
                }
                // Starts the online path for titulaires. Its response, or its failure, calls
                // showProfOffLine, which continues with the assistants.
                getListProfOnLine(listeData,"" + AppConfig.URL_ADD_PROF, ""+"db_professeur_univ_.db", 1, ""+"t_professeur_univ", ""+"ByArrayEntry", tblRowLabel);
            } else {
                // With no network, the same tables are read as they are on the device, and both
                // tabs are built from local data.
                showProfOffLine(tblRowLabel);
            }
        } catch (Exception e) {
            errorTextView.setText(e.getMessage());
            errorTextView.setVisibility(View.GONE);
            Toast.makeText(context_this, "Erreur!", Toast.LENGTH_SHORT).show();
        }
    }

    //recuperer la liste des professeurs en ligne
    private void getListProfOnLine(final HashMap<String, String> listeData, final String url,
                                   final String dataBaseName, final int dataBaseVersion, final String dataBaseTable,
                                   final String label, final String [] tblRowLabel) {

        // Posts the current filters to the server and parses the answer, expected as a JSON object
        // holding "error", "error_msg" and a "user" array. Each row is saved into the given local
        // table and its subject id is recorded. In every case, whether the call succeeds, the
        // server reports an error, the JSON is malformed or the network fails, it then renders
        // from the local table chosen by the URL.
        String tag_string_req = "req_login";
        loading = ProgressDialog.show(this, "Patienter SVP...",
                "Importation ...",
                false, false);

        // Clearing the Volley cache, together with setShouldCache(false) below, makes each opening
        // of the screen fetch fresh data rather than a stored response.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before any parsing, so a JSON error cannot leave it on
                // screen.
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing "error" or "error_msg" key throws JSONException, which the outer
                    // catch reports; the render step after it still runs.
                    boolean error = jObj.getBoolean("error");
                    String errMsg = jObj.getString("error_msg");
                    if (!error) {
                        JSONArray jsonArrayUser = jObj.getJSONArray("user");
                        // Each row has its own try, so one malformed teacher is reported with a
                        // toast and the loop goes on with the next.
                        for(int i=0; i<jsonArrayUser.length(); i++) {

                            try {
                                JSONObject userObject;
                                userObject = jsonArrayUser.getJSONObject(i);
                                String[] tableRow = new String[tblRowLabel.length];

                                // Column 0 is not taken from the server; it is filled with "0".
                                // Columns 1 onward are read from JSON keys named exactly like the
                                // table labels, so a table with five labels reads four keys.
                                tableRow[0] = ""+"0";
                                for(int row=1; row<tblRowLabel.length; row++) {
                                    tableRow[row] = userObject.getString(""+tblRowLabel[row]);
                                }
                                SavItemsController.importeItem_2(context_this, activity_this, dataBaseName, dataBaseVersion, tblRowLabel, tableRow, dataBaseTable, "ByTrialEntry", 0, 1, 2, 3, 6, 0);
                                // Column 3 is the subject id. Rows from both the titulaire and the
                                // assistant requests are appended here, duplicates included, and
                                // getListeEnseignant_telecharges later queries by these ids.
                                idMatiereTelecharges.add(tableRow[3]);
                                String[] tableRow_2 = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];

                                tableRow_2[0] = ""+"0";
                                try {
                                    for (int row_2 = 1; row_2 < AppConfig.TELRATRO_MEMBER_TABLE_ROW.length; row_2++) {
                                        tableRow_2[row_2] = userObject.getString("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[row_2]);
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(context_this, ""+" "+"Erreur: ", Toast.LENGTH_LONG).show();
                                }

                            } catch ( JSONException e ) {
                                Toast.makeText(context_this, "Erreur: "+" ", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Error returned by the server
                        Toast.makeText(context_this, errMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (org.json.JSONException e) {
                    Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // The URL decides which tab this response feeds: the titulaire URL continues the
                // chain through showProfOffLine, and any other URL ends it with the assistant tab.
                if (url.equalsIgnoreCase(""+AppConfig.URL_ADD_PROF)) {
                    showProfOffLine(tblRowLabel);
                } else {
                    showProfOffLine_assistant(tblRowLabel);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the rows already on the device are still shown, so the
                // screen is never left without tabs.
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                if (url.equalsIgnoreCase(""+AppConfig.URL_ADD_PROF)) {
                    showProfOffLine(tblRowLabel);
                } else {
                    showProfOffLine_assistant(tblRowLabel);
                }
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {

                // POST parameters
                Map<String, String> params = new HashMap<>();

                // Only filters that are neither "0" nor empty are sent. For example, idEcole "7"
                // with every other id "0" posts just idEcole=7, plus the user id and e-mail when
                // logged in.
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", ""+userId);
                    params.put("userEmail", ""+userEmail);
                }

                if (!idMatiere.equalsIgnoreCase("0")&&!idMatiere.equalsIgnoreCase("")){
                    params.put("idMatiere", ""+idMatiere);
                }
                if (!idNiveau.equalsIgnoreCase("0")&&!idNiveau.equalsIgnoreCase("")){
                    params.put("idNiveau", ""+idNiveau);
                }
                if (!idProfil.equalsIgnoreCase("0")&&!idProfil.equalsIgnoreCase("")){
                    params.put("idProfil", ""+idProfil);
                }
                if (!idEcole.equalsIgnoreCase("0")&&!idEcole.equalsIgnoreCase("")){
                    params.put("idEcole", ""+idEcole);
                }

                return params;

            }

        };
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Builds the titulaire tab from the local table, then either fetches the assistants online or
     * reads them locally. It must run before showProfOffLine_assistant, because it creates the
     * adapter that the second tab is added to.
     */
    public void showProfOffLine(String[] tblRowLabel){

        // A fresh adapter drops any tabs from an earlier render, so repeated loads do not stack
        // duplicate tabs.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        arrayList = new ArrayList<>();

        // The student-add right is copied into every row model for the list adapter to use.
        boolean IS_ADD_ALLOWED = sessionManager2.IS_ADD_STUDENT_ALLOWED;
        HashMap<String, String>  listeData;
        // In the school-wide case the local walk is wrapped by getListeEnseignant_telecharges,
        // which falls back to the ids just downloaded when the walk finds nothing.
        if (!idMatiere.equalsIgnoreCase("0")&&!idMatiere.equalsIgnoreCase("")){
            listeData = getListeEnseignant(context_this, activity_this, ""+idMatiere, ""+"Titulaire");
        } else
        if (!idNiveau.equalsIgnoreCase("0")&&!idNiveau.equalsIgnoreCase("")){
            listeData = getListeEnseignant_niveau(context_this, activity_this, ""+idNiveau, ""+"Titulaire");
        } else
        if (!idProfil.equalsIgnoreCase("0")&&!idProfil.equalsIgnoreCase("")){
            listeData = getListeEnseignant_profil(context_this, activity_this, ""+idProfil, ""+"Titulaire");
        } else {
            listeData = getListeEnseignant_telecharges(getListeEnseignant_ecole(context_this, activity_this, idEcole, ""+"Titulaire"), "db_professeur_univ_.db", "t_professeur_univ", tblRowLabel);
        }

        // Every list helper puts "nbrData" into its map as a decimal string, including "0" when
        // nothing matches; if the key were absent, parseInt would receive "null" and throw.
        int nbrLigne = Integer.parseInt(""+ listeData.get(""+"nbrData"));
        for (int i = 0; i < nbrLigne; i++) {
            String[] listData = new String[tblRowLabel.length];
            for (int row = 0; row < tblRowLabel.length; row++) {
                // Keys are the column label, an underscore and the row index. An absent key yields
                // the text "null", which is why the id check below tests for that string too.
                listData[row] = ""+ listeData.get(""+tblRowLabel[row]+"_"+i);
            }
            String id_item = listData[1];
            String labelMatiere = "";
            String labelNiveau = "";
            String idMatiere_list = listData[3];
            String labelMatiere_list = listData[2];
            String labelNiveau_list = listData[2];
            boolean isIdEmpty = false;
            // Rows with an id of "0", empty or absent are flagged for the list adapter as having
            // no id.
            if (id_item.equals("0")||id_item.equals("")||id_item.equals("null")) {
                isIdEmpty = true;
            }
            // Resolves the row's subject id to its label through the local subject table, then the
            // subject's level id to the level label. Only the first match of each lookup is used,
            // and the labels stay empty when nothing matches.
            HashMap<String, String>  listeMatiere = MatiereEcoleActivity.getListeMatiere(context_this, activity_this,""+idMatiere_list);
            int nbrLignendMat = Integer.parseInt(""+ listeMatiere.get(""+"nbrData"));
            if (nbrLignendMat > 0) {
                labelMatiere = ""+ listeMatiere.get(""+AppConfig.MATIERE_ECOLE_TABLE_ROW[2]+"_"+0);
                String id_niveau = listeMatiere.get(""+AppConfig.MATIERE_ECOLE_TABLE_ROW[3]+"_"+0);
                HashMap<String, String>  listeNiveau = NiveauEcoleActivity.getListeNiveau(context_this, activity_this, id_niveau);
                int nbrLignendNiv = Integer.parseInt(""+ listeNiveau.get(""+"nbrData"));
                if (nbrLignendNiv > 0) {
                    labelNiveau = ""+ listeNiveau.get(""+AppConfig.NIVEAU_ECOLE_TABLE_ROW[2]+"_"+0);
                }
            }
            // Rows are numbered from 1 in the displayed label.
            int numEleve = i+1;
            String labelEcole = ""+numEleve+". "+labelMatiere_list+" "+labelNiveau_list;
            // HTML fragment for the list adapter: a line break, the subject label in bold, then
            // the level label.
            String adress = " /  <br/><b>"+labelMatiere+" </b>"+labelNiveau;
            String telephone = "";
            // Every row gets the same member image address and the bundled profile icon resource.
            DataModel dataModel = new DataModel(listData, "", ""+labelEcole, "", ""+adress, "",
                    ""+""+"http://www.edu-portal.example/membres/membre0_262.png"
                    , R.drawable.profile_icon_90, telephone, isIdEmpty, IS_ADD_ALLOWED, false) ;
            arrayList.add(dataModel);
        }

        // This header model carries only the tab title and colour: DummyFragment reads the colour
        // from IMAGE_SRC_ITEM and the title from LABEL_ITEM_LEVL_1.
        dataModel = new DataModel(new String[]{""}, "Titulaires", "", "", "", "", "",
                ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),
                "", false, false, false);
        // The fragment keeps a reference to arrayList, so the list must not be refilled after this
        // point; showProfOffLine_assistant assigns a new one instead.
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Titulaires");
        // Advances the tab colour. For example, from 7 it goes to 8 and resets to 0, so the next
        // tab uses the first colour again.
        numColor++;
        if (numColor >= 8) {
            numColor = 0;
        }

        String[] tblRowLabel_2 = AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW;
        // Unlike onCreate, this uses the activity's own connectivity check; the network state is
        // tested again before each request.
        if (isInternetConnected()) {
            HashMap<String, String> listeData_2;
            if (!idMatiere.equalsIgnoreCase("0")&&!idMatiere.equalsIgnoreCase("")){
                listeData_2 = getListeEnseignant(context_this, activity_this, ""+idMatiere, ""+"Assistant");
            } else
            if (!idNiveau.equalsIgnoreCase("0")&&!idNiveau.equalsIgnoreCase("")){
                listeData_2 = getListeEnseignant_niveau(context_this, activity_this, ""+idNiveau, ""+"Assistant");
            } else
            if (!idProfil.equalsIgnoreCase("0")&&!idProfil.equalsIgnoreCase("")){
                listeData_2 = getListeEnseignant_profil(context_this, activity_this, ""+idProfil, ""+"Assistant");
            } else {
                listeData_2 = getListeEnseignant_ecole(context_this, activity_this, idEcole, ""+"Assistant");
            }
            // The assistant download uses its own URL, database and column labels, so its response
            // ends the chain with showProfOffLine_assistant.
            getListProfOnLine(listeData_2,"" + AppConfig.URL_ADD_PROF_2, ""+"db_prof_assistant_.db", 1, ""+"t_prof_assistant", ""+"ByArrayEntry", tblRowLabel_2);
        } else {
            showProfOffLine_assistant(tblRowLabel_2);
        }

    }

    /**
     * Adds the assistant tab and attaches the adapter to the pager. Both tabs appear together
     * because setAdapter is called only here, after the titulaire tab has been added. It must run
     * after showProfOffLine has created the adapter.
     */
    public void showProfOffLine_assistant(String[] tblRowLabel){
        arrayList = new ArrayList<>();
        boolean IS_ADD_ALLOWED = sessionManager2.IS_ADD_STUDENT_ALLOWED;
        HashMap<String, String>  listeData;
        if (!idMatiere.equalsIgnoreCase("0")&&!idMatiere.equalsIgnoreCase("")){
            listeData = getListeEnseignant(context_this, activity_this, ""+idMatiere, ""+"Assistant");
        } else
        if (!idNiveau.equalsIgnoreCase("0")&&!idNiveau.equalsIgnoreCase("")){
            listeData = getListeEnseignant_niveau(context_this, activity_this, ""+idNiveau, ""+"Assistant");
        } else
        if (!idProfil.equalsIgnoreCase("0")&&!idProfil.equalsIgnoreCase("")){
            listeData = getListeEnseignant_profil(context_this, activity_this, ""+idProfil, ""+"Assistant");
        } else {
            // The school-wide fallback reads the assistant database and table, matching the labels
            // passed in.
            listeData = getListeEnseignant_telecharges(getListeEnseignant_ecole(context_this, activity_this, idEcole, ""+"Assistant"), "db_prof_assistant_.db", "t_prof_assistant", tblRowLabel);
        }

        int nbrLigne = Integer.parseInt(""+ listeData.get(""+"nbrData"));
        for (int i = 0; i < nbrLigne; i++) {
            String[] listData = new String[tblRowLabel.length];
            for (int row = 0; row < tblRowLabel.length; row++) {
                listData[row] = ""+ listeData.get(""+tblRowLabel[row]+"_"+i);
            }
            String labelMatiere = "";
            String labelNiveau = "";
            String idMatiere_list = listData[3];
            String labelMatiere_list = listData[2];
            String labelNiveau_list = listData[2];
            String id_item = listData[1];
            boolean isIdEmpty = false;
            if (id_item.equals("0")||id_item.equals("")||id_item.equals("null")) {
                isIdEmpty = true;
            }
            HashMap<String, String>  listeMatiere = MatiereEcoleActivity.getListeMatiere(context_this, activity_this,""+idMatiere_list);
            int nbrLignendMat = Integer.parseInt(""+ listeMatiere.get(""+"nbrData"));
            if (nbrLignendMat > 0) {
                labelMatiere = ""+ listeMatiere.get(""+AppConfig.MATIERE_ECOLE_TABLE_ROW[2]+"_"+0);
                String id_niveau = listeMatiere.get(""+AppConfig.MATIERE_ECOLE_TABLE_ROW[3]+"_"+0);
                HashMap<String, String>  listeNiveau = NiveauEcoleActivity.getListeNiveau(context_this, activity_this, id_niveau);
                int nbrLignendNiv = Integer.parseInt(""+ listeNiveau.get(""+"nbrData"));
                if (nbrLignendNiv > 0) {
                    labelNiveau = ""+ listeNiveau.get(""+AppConfig.NIVEAU_ECOLE_TABLE_ROW[2]+"_"+0);
                }
            }
            int numEleve = i+1;
            String labelEcole = ""+numEleve+". "+labelMatiere_list+" "+labelNiveau_list;
            String adress = " /  <br/><b>"+labelMatiere+" </b>"+labelNiveau;
            String telephone = "";
            DataModel dataModel = new DataModel(listData, "", ""+labelEcole, "", ""+adress, "",
                    ""+""+"http://www.edu-portal.example/membres/membre0_262.png"
                    , R.drawable.profile_icon_90, telephone, isIdEmpty, IS_ADD_ALLOWED, false) ;
            arrayList.add(dataModel);
        }

        dataModel = new DataModel(new String[]{""}, "Assistants", "", "", "", "", "",
                ContextCompat.getColor(context_this, itemColorArray[numColor]),
                "", false, false, false);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Assistants");
        numColor++;
        if (numColor >= 8) {
            numColor = 0;
        }

        // ViewPagerAdapter does not notify the pager when tabs are added, so attaching it after
        // both addFrag calls is what makes the two tabs visible.
        viewPager.setAdapter(adapter);

    }

    /**
     * The school's local list walks its programmes, levels and subjects kept on the device; before
     * the school's levels are opened none are kept, and the teachers just downloaded are listed.
     */
    private HashMap<String, String> getListeEnseignant_telecharges(HashMap<String, String> listeData, String dataBaseName, String dataBaseTable, String[] tblRowLabel) {
        // Keeps the local result when it has rows or nothing was downloaded. Otherwise it queries
        // the given table by the downloaded subject ids, matched on column 3 as in the other
        // ByArrayEntry lookups. For example, an empty school walk after downloads of subjects "12"
        // and "15" lists the rows whose subject is 12 or 15.
        if (!"0".equals(listeData.get("nbrData")) || idMatiereTelecharges.isEmpty()) return listeData;
        return Utils.getDataBaseManager(context_this, activity_this, dataBaseName, 1, dataBaseTable, tblRowLabel)
                .getEntry_array("ByArrayEntry", tblRowLabel, idMatiereTelecharges.toArray(new String[0]), dataBaseTable, "", "", 0, 0, 3, 0, "", "", "");
    }

    /**
     * Collects a school's teachers by walking school to profiles, profiles to levels and levels to
     * subjects, then querying the teacher table by those subject ids. Any empty stage yields a map
     * holding just "nbrData" = "0". Only "Assistant", compared ignoring case, switches to the
     * assistant database; any other type uses the titulaire one.
     */
    public static HashMap<String, String> getListeEnseignant_ecole(final Context context, Activity activity, String idEcole, String typeAssistant) {
        String[] tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
        String dataBaseName = "db_professeur_univ_.db";
        String dataBaseTable = "t_professeur_univ";

        if (typeAssistant.equalsIgnoreCase("Assistant")) {
            tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW;
            dataBaseName = "db_prof_assistant_.db";
            dataBaseTable = "t_prof_assistant";
        }

        HashMap<String, String> listeData = new HashMap<>();
        // Column 1 of each stage's table is the id passed on to the next stage.
        HashMap<String, String> listeProfil = EcoleActivity.getListeProfil(context, activity, idEcole);
        int nbrProfil = Integer.parseInt(""+ listeProfil.get(""+"nbrData"));
        if (nbrProfil > 0) {
            String[] idProfil = new String[nbrProfil];
            for (int i = 0; i < nbrProfil; i++) {
                idProfil[i] = listeProfil.get(""+AppConfig.PROFIL_ECOLE_TABLE_ROW[1]+"_"+i);
            }
            HashMap<String, String> listeNiveau = NiveauEcoleActivity.getListeNiveau_array(context, activity, idProfil);
            int nbrNiveau = Integer.parseInt(""+ listeNiveau.get(""+"nbrData"));
            if (nbrNiveau > 0) {
                String[] idNiveau = new String[nbrNiveau];
                for (int i = 0; i < nbrNiveau; i++) {
                    idNiveau[i] = listeNiveau.get(""+AppConfig.NIVEAU_ECOLE_TABLE_ROW[1]+"_"+i);
                }
                HashMap<String, String> listeMatiere = NiveauEcoleActivity.getMatiereOffLine_profil(context, activity, idNiveau);
                int nbrMatiere = Integer.parseInt(""+ listeMatiere.get(""+"nbrData"));
                if (nbrMatiere > 0) {
                    String [] idMatiereList = new String[nbrMatiere];
                    for (int i = 0; i < nbrMatiere; i++) {
                        idMatiereList[i] = listeMatiere.get(""+AppConfig.MATIERE_ECOLE_TABLE_ROW[1]+"_"+i);
                    }
                    // A single ByArrayEntry query matches all collected subject ids at once, so
                    // the result is the union over every level of the school.
                    listeData = Utils.getDataBaseManager(context, activity, ""+dataBaseName, 1, dataBaseTable, tblRowLabel)
                            .getEntry_array(""+"ByArrayEntry", tblRowLabel, idMatiereList, ""+dataBaseTable,
                            "", "", 0, 0, 3, 0, "", "", "");
                } else {
                    // The three zero branches keep the map's "nbrData" contract, which every
                    // caller relies on before calling parseInt.
                    listeData.put("nbrData", ""+"0");
                }
            } else {
                listeData.put("nbrData", ""+"0");
            }
        } else {
            listeData.put("nbrData", ""+"0");
        }

        return listeData;
    }

    /**
     * Teachers of one level: the level's subjects are read locally, then the teacher table is
     * queried by those subject ids. A level with no stored subjects gives "nbrData" = "0".
     */
    public static HashMap<String, String> getListeEnseignant_niveau(final Context context, Activity activity, String idNiveau, String typeAssistant) {
        String[] tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
        String dataBaseName = "db_professeur_univ_.db";
        String dataBaseTable = "t_professeur_univ";

        if (typeAssistant.equalsIgnoreCase("Assistant")) {
            tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW;
            dataBaseName = "db_prof_assistant_.db";
            dataBaseTable = "t_prof_assistant";
        }

        HashMap<String, String> listeData = new HashMap<>();

        HashMap<String, String> listeMatiere = NiveauEcoleActivity.getMatiereOffLine(context, activity, ""+idNiveau);
        int nbrMatiere = Integer.parseInt(""+ listeMatiere.get(""+"nbrData"));
        if (nbrMatiere > 0) {
            String [] idMatiere = new String[nbrMatiere];
            for (int i = 0; i < nbrMatiere; i++) {
                idMatiere[i] = listeMatiere.get(""+AppConfig.MATIERE_ECOLE_TABLE_ROW[1]+"_"+i);
            }
            listeData = Utils.getDataBaseManager(context, activity, ""+dataBaseName, 1, dataBaseTable, tblRowLabel)
                    .getEntry_array(""+"ByArrayEntry", tblRowLabel, idMatiere, ""+dataBaseTable,
                    "", "", 0, 0, 3, 0, "", "", "");
        } else {
            listeData.put("nbrData", ""+"0");
        }
        return listeData;
    }

    /**
     * Teachers of one profile: profile to levels, levels to subjects, then subjects to teachers.
     * An empty stage gives "nbrData" = "0".
     */
    public static HashMap<String, String> getListeEnseignant_profil(final Context context, Activity activity, String idProfil, String typeAssistant) {
        String[] tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
        String dataBaseName = "db_professeur_univ_.db";
        String dataBaseTable = "t_professeur_univ";

        if (typeAssistant.equalsIgnoreCase("Assistant")) {
            tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW;
            dataBaseName = "db_prof_assistant_.db";
            dataBaseTable = "t_prof_assistant";
        }

        HashMap<String, String> listeData = new HashMap<>();
        HashMap<String, String> listeNiveau = NiveauEcoleActivity.getListeNiveau_2(context, activity, ""+idProfil);
        int nbrNiveau = Integer.parseInt(""+ listeNiveau.get(""+"nbrData"));
        if (nbrNiveau > 0) {
            String[] idNiveau = new String[nbrNiveau];
            for (int i = 0; i < nbrNiveau; i++) {
                idNiveau[i] = listeNiveau.get(""+AppConfig.NIVEAU_ECOLE_TABLE_ROW[1]+"_"+i);
            }
            HashMap<String, String> listeMatiere = NiveauEcoleActivity.getMatiereOffLine_profil(context, activity, idNiveau);
            int nbrMatiere = Integer.parseInt(""+ listeMatiere.get(""+"nbrData"));
            if (nbrMatiere > 0) {
                String [] idMatiere = new String[nbrMatiere];
                for (int i = 0; i < nbrMatiere; i++) {
                    idMatiere[i] = listeMatiere.get(""+AppConfig.MATIERE_ECOLE_TABLE_ROW[1]+"_"+i);
                }
                listeData = Utils.getDataBaseManager(context, activity, ""+dataBaseName, 1, dataBaseTable, tblRowLabel)
                        .getEntry_array(""+"ByArrayEntry", tblRowLabel, idMatiere, ""+dataBaseTable,
                        "", "", 0, 0, 3, 0, "", "", "");
            } else {
                listeData.put("nbrData", ""+"0");
            }
        } else {
            listeData.put("nbrData", ""+"0");
        }

        return listeData;
    }

    /**
     * Looks up titulaires by an array of ids, passing a descending ORDER BY on column 1 and a
     * LIMIT 0, 1 clause to the query helper. Only the titulaire table is used.
     */
    public static HashMap<String, String> getListeEnseignant_array(final Context context, Activity activity, String[] idProf) {
        String[] tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
        String dataBaseName = "db_professeur_univ_.db";
        String dataBaseTable = "t_professeur_univ";

        HashMap<String, String>  listeData = Utils.getDataBaseManager(context, activity, ""+dataBaseName, 1, dataBaseTable, tblRowLabel)
                .getEntry(""+"ByArrayEntry", tblRowLabel, idProf, ""+dataBaseTable,
                 0, 0, 0, 0, 3, 0, "",
                "ORDER BY "+ AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[1]+" DESC", "LIMIT 0, 1", "");
        return listeData;
    }

    /**
     * Single-value lookup: the slot at index 3 of the array holds the id passed in, and the other
     * slots are literal column names. onCreate and the render methods pass a subject id here.
     */
    public static HashMap<String, String> getListeEnseignant(final Context context, Activity activity, String idEcole, String typeAssistant) {
        String[] tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
        String dataBaseName = "db_professeur_univ_.db";
        String dataBaseTable = "t_professeur_univ";

        if (typeAssistant.equalsIgnoreCase("Assistant")) {
            tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW;
            dataBaseName = "db_prof_assistant_.db";
            dataBaseTable = "t_prof_assistant";
        }

        HashMap<String, String>  listeData = Utils.getDataBaseManager(context, activity, ""+dataBaseName, 1, dataBaseTable, tblRowLabel)
                .getEntry(""+"BySingleEntry", tblRowLabel, new String[]{"idLocal", "idProf", "emailProf", idEcole,
                        "idProfListe", "anneeUniv", "grpePedag", "idQuartier", "cout", "autoriser", "emailOperateur", "dateSavProf"}, ""+dataBaseTable,
                 0, 0, 0, 0, 3, 0, "",
                "ORDER BY "+ AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[1]+" DESC", "LIMIT 0, 1", "");

        return listeData;
    }

    public static boolean isProf_ecole(final Context context, String idProf, String idEcole, String typeAssistant) {
        String[] tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;

        if (typeAssistant.equalsIgnoreCase("Assistant")) {
            tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW;
        }

        // idProf is the teacher's e-mail (column 2), looked up among the school's teachers
        HashMap<String, String> listeData = getListeEnseignant_ecole(context, null, idEcole, typeAssistant);
        // Scans the school's rows one by one and stops at the first match, so a school without
        // stored teachers answers false.
        int nbrData = Integer.parseInt(""+ listeData.get(""+"nbrData"));
        for (int i = 0; i < nbrData; i++) {
            // The comparison ignores case; an absent key becomes "null" and does not match.
            if (idProf.equalsIgnoreCase(""+listeData.get(tblRowLabel[2]+"_"+i))) return true;
        }
        return false;
    }

    /**
     * True when the local table holds a row with this e-mail whose subject belongs to the level. A
     * level without stored subjects answers false without querying the teacher table.
     */
    public static boolean isProf_niveau(final Context context, Activity activity, String idProf, String idNiveau, String typeAssistant) {
        String[] tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
        String dataBaseName = "db_professeur_univ_.db";
        String dataBaseTable = "t_professeur_univ";

        if (typeAssistant.equalsIgnoreCase("Assistant")) {
            tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW;
            dataBaseName = "db_prof_assistant_.db";
            dataBaseTable = "t_prof_assistant";
        }

        HashMap<String, String> listeMatiere = NiveauEcoleActivity.getMatiereOffLine(context, activity, ""+idNiveau);
        int nbrMatiere = Integer.parseInt(""+ listeMatiere.get(""+"nbrData"));
        if (nbrMatiere > 0) {
            String [] idMatiere = new String[nbrMatiere];
            for (int i = 0; i < nbrMatiere; i++) {
                idMatiere[i] = listeMatiere.get(""+AppConfig.MATIERE_ECOLE_TABLE_ROW[1]+"_"+i);
            }
            // idProf is the teacher's e-mail (column 2); idMatiere (column 3) among the level's subjects
            HashMap<String, String> listeData = Utils.getDataBaseManager(context, activity, ""+dataBaseName, 1, dataBaseTable, tblRowLabel)
                    .getEntry_array(""+"ByArrayEntryAndSingleEntry", tblRowLabel, idMatiere, ""+dataBaseTable,
                    ""+idProf, "", 0, 2, 3, 0, "", "", "");
            // Matches if at least one row satisfies both the subject list and the e-mail.
            return Integer.parseInt(""+ listeData.get(""+"nbrData")) > 0;
        }
        return false;
    }

    /**
     * Filters teachers by subject, year and pedagogic group together. The three values sit at
     * slots 3, 5 and 6 of the array, and the same three positions are passed as index arguments;
     * the remaining slots are literal column names.
     */
    public static HashMap<String, String> getListeEnseignant_3(final Context context, Activity activity, String idMatiere, String annee, String grpePedag, String typeAssistant) {
        String[] tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
        String dataBaseName = "db_professeur_univ_.db";
        String dataBaseTable = "t_professeur_univ";

        if (typeAssistant.equalsIgnoreCase("Assistant")) {
            tblRowLabel = AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW;
            dataBaseName = "db_prof_assistant_.db";
            dataBaseTable = "t_prof_assistant";
        }

        HashMap<String, String>  listeData = Utils.getDataBaseManager(context, activity, ""+dataBaseName, 1, dataBaseTable, tblRowLabel)
                .getEntry("ByTrialEntry", tblRowLabel, new String[]{"idLocal", "idProf", "emailProf", idMatiere,
                        "idProfListe", annee, grpePedag, "idQuartier",
                        "cout", "autoriser", "emailOperateur", "dateSavProf"}, ""+dataBaseTable,
                        0, 0, 0, 3, 5, 6, "", "", "", "");

        return listeData;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, so back leaves the screen only when the drawer is
        // already shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    //creation des menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu choice depends on the session state read in onCreate; sessionManager2 is
        // created there before this callback can run.
        if (sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }
        db = new SQLiteHandler(getApplicationContext());
        if (sessionManager2.IS_LOGGEDING) {
            String userNameSurname = userName + " " + userSurname;
            // Fills the drawer header with the logged-in user's name, e-mail and picture. The
            // views are looked up here, after the layout is set, each time the menu is created.
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userNameSurname);

            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            userImgProfilView = findViewById(R.id.imageView);

            // The picture is cropped to a circle, and the profile icon shows until the download
            // finishes or when it fails.
            String urlMembreImg = "http://www.edu-portal.example/membres/membre"+userId+"_100.png";
            Glide.with(this)
                    .load(urlMembreImg)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy( DiskCacheStrategy.ALL )
                    .into(userImgProfilView);


            // Tapping the picture opens the user's own profile through the shared helper.
            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EcoleActivity.monProfil(context_this, activity_this);
                }
            });

        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Every drawer item is handled by the shared AppController code, with the current school,
        // quartier and year passed along.
        AppController.NavigationItem(activity_this, context_this, item, ""+idEcole, ""+labelEcole, ""+labelQuartier, "", ""+anneeUniv, "0", "", "", "");

        drawer.closeDrawers();

        // Returning false leaves the tapped item unhighlighted, because the drawer closes and the
        // action happens elsewhere.
        return false;
    }

    //traitement du clique sur chaque menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The shared handler receives every item first; super still runs, so items it does not
        // consume get the default behaviour.
        AppController.OptionsItem(activity_this, context_this, item, ""+idEcole, ""+labelEcole, "", ""+labelQuartier, "", "", "", "", "", "", "", "", "", "");

        return super.onOptionsItemSelected(item);
    }

    /**
     * getActiveNetworkInfo returns null when there is no network at all, hence the null check
     * before isConnected.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }




    /**
     * Shows one tab: a coloured background with a list of DataModel rows.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener{
        /**
         * Tab background colour and title, taken from the header DataModel; listItem holds the
         * rows shown in the list.
         */
        int color;
        String title;
        List<DataModel> listItem;

        /**
         * Fragments need an empty constructor for the framework to re-create them. A fragment
         * built this way has colour 0, no title and a null listItem.
         */
        public DummyFragment() {
        }

        /**
         * The list is kept by reference, not copied, so later changes to the caller's list show up
         * in this tab.
         */
        public DummyFragment(DataModel dataModel, List<DataModel> listItem) {
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View layout = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout dummyFrag_bg = layout.findViewById(R.id.dummyfrag_bg);
            // The tab's colour fills the frame behind the list.
            dummyFrag_bg.setBackgroundColor(this.color);

            RecyclerView recyclerView = layout.findViewById(R.id.dummyfrag_scrollableview);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireActivity().getBaseContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // The fragment is the adapter's item listener; the click callbacks below do nothing.
            DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);
            recyclerView.setAdapter(dessertAdapter);
            return layout;
        }

        @Override
        public void onItemClick(View view, DataModel obj, int position, Context context) {
        }

        @Override
        public void onCheckBoxClick(View view, DataModel dataModel, int position, Context context) {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // Only the camera request code is handled. If the permission is granted, the camera
            // opens with the CAMERA_REQUEST code; an empty result array, meaning a cancelled
            // request, counts as denied.
            if (requestCode == Constantes.MY_CAMERA_PERMISSION_CODE) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted: open the camera
                    Toast.makeText(getContext(), "camera permission granted", Toast.LENGTH_LONG).show();
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, Constantes.CAMERA_REQUEST);
                } else {
                    Toast.makeText(getContext(), "camera permission denied", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Serves the pager's tabs from two parallel lists: the fragment and the title at the same
     * index form one tab.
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

        /**
         * Appends to both lists together so indexes stay aligned. The pager is not notified, so
         * tabs must be added before the adapter is attached.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab text that setupWithViewPager shows in the TabLayout.
            return mFragmentTitleList.get(position);
        }
    }

}
