/*
 * Shows a list of teachers in one tab under a collapsing image header, and picks the teachers from
 * the subject, level or profile id passed in the launching Intent. onCreate reads those ids and
 * sets up the header, toolbar, drawer and login state. It then calls showProfOffLine, which
 * queries the local teacher tables through the static getListeEnseignant helpers. Each teacher row
 * is joined to the locally stored member record, and the resulting DataModel list is handed to a
 * DummyFragment inside a ViewPagerAdapter. The id fields, the user fields, arrayList and dataModel
 * are instance state shared by these steps, and the fragment reads them back when it is recreated
 * without arguments. A Volley POST path can import teacher and member rows into local tables and
 * then redraw the same list from them.
 */
package com.telratro.telratro_education.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * The activity is its own drawer listener, so onNavigationItemSelected receives every
 * NavigationView click.
 */
public class EnseignantTelratroActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so its value is shared by every instance of this activity and survives between them.
     * The tab listener writes the selected position here, and the fab click handler reads it.
     */
    static int numTab;
    /**
     * Header model built by showProfOffLine. A DummyFragment recreated through its empty
     * constructor reads its colour and title back from here.
     */
    private DataModel dataModel;
    private        DummyFragment         dummyFragment;
    private        ViewPager             viewPager;
    private        ViewPagerAdapter      adapter;
    TextView userNameSurnameView;
    TextView userEmailView;
    ImageView userImgProfilView;
    /**
     * These four stay "" unless onCreate finds a logged-in session and copies them from the SQLite
     * user row.
     */
    private String userId = "";
    private String userName = "";
    private String userSurname = "";
    private String userEmail = "";
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    /**
     * These ids belong to this activity instance. onCreate overwrites one only when its extra is
     * present, otherwise it keeps its default.
     * Both "0" and "" mean unset.
     */
    private String labelQuartier = "";
    private String idProfil = "0";
    private String idNiveau = "0";
    private String idMatiere = "0";
    /**
     * Index into itemColorArray. showProfOffLine advances it by one on each call and wraps it back
     * to 0 after the last entry.
     */
    private int numColor;
    /**
     * Eight resource ids whose first four repeat, so the tab colour cycles through four tints. For
     * example, calls 1 and 5 both get amber_50.
     */
    private final int itemColorArray[]={
            R.color.amber_50,
            R.color.cyan_50,
            R.color.purple_50,
            R.color.grey,
            R.color.amber_50,
            R.color.cyan_50,
            R.color.purple_50,
            R.color.grey,
    };
    /**
     * Progress dialog opened by getListProfOnLine. Both the success callback and the error
     * callback of the request dismiss it.
     */
    ProgressDialog loading;
    /**
     * Both fields hold this same activity. They are kept so the anonymous listeners and the static
     * helpers can be given a Context and an Activity without qualifying this.
     */
    Context context_this;
    Activity activity_this;
    private DrawerLayout drawer;
    /**
     * Rebuilt from scratch on each showProfOffLine call. DummyFragment falls back to this list
     * when it has none of its own.
     */
    ArrayList<DataModel> arrayList;
    AlertDialog alertDialog;

    TextView errorTextView;
    FloatingActionButton fab;

    /**
     * Set-up order matters: the views are looked up first, then the Intent ids are read, then the
     * session is checked, then the list is loaded. The image, the fab and the query all depend on
     * those ids and on the login state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) this.findViewById(R.id.htab_viewpager);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
                this.findViewById(R.id.htab_collapse_toolbar);
        final ImageView headerImage = (ImageView) findViewById(R.id.htab_header);
        (findViewById(R.id.addBottomButton)).setVisibility(View.GONE);
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        context_this = EnseignantTelratroActivity.this;
        activity_this = EnseignantTelratroActivity.this;

        // Lets Google Play services update the security provider, then builds a
        // default-initialised TLSv1.2 context. Any of the four listed exceptions is only printed,
        // and setup continues.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException
                | KeyManagementException e) {
            e.printStackTrace();
        }
        // Each id is replaced only when its key is present. The ""+ prefix turns a stored null
        // into the text "null" instead of a null reference.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("labelQuartier")){
                labelQuartier = ""+extras.getString("labelQuartier","");
            }
            if(extras.containsKey("idProfil")){
                idProfil = ""+extras.getString("idProfil","0");
            }
            if(extras.containsKey("idNiveau")){
                idNiveau = ""+extras.getString("idNiveau","0");
            }
            if(extras.containsKey("idMatiere")){
                idMatiere = ""+extras.getString("idMatiere","0");
            }
        }

        // The default is the school header image. A set idNiveau (checked first) or a set idProfil
        // switches to the profile image built from idProfil. For example, idProfil "4" gives
        // profilxx4_1480.png.
        String imgSrc = "http://www.school-portal.example/ecole/ecolex_800.png";
        if(!idNiveau.equalsIgnoreCase("0") && !idNiveau.equalsIgnoreCase("")){
            imgSrc = "http://www.school-portal.example/profil/profilxx"+idProfil+"_1480.png";
        }else if(!idProfil.equalsIgnoreCase("0") && !idProfil.equalsIgnoreCase("")){
            imgSrc = "http://www.school-portal.example/profil/profilxx"+idProfil+"_1480.png";
        }
        try {
            fab = (FloatingActionButton) this.findViewById(R.id.fab);
            // The fab starts hidden and is shown below only for a logged-in user whose admin flag
            // at index 2 is true.
            fab.hide();

            // SqLite database handler
            db = new SQLiteHandler(getApplicationContext());
            sessionManager2 = new SessionManager2(getApplicationContext());
            // Check if user is already logged in or not
            sessionManager2.checkLoggedIn();
            // IS_LOGGEDING is valid only after checkLoggedIn. setDroit must run before checkDroit.
            // Index 2 of IS_TELRATRO_ADMIN decides whether the fab is shown.
            if (sessionManager2.IS_LOGGEDING) {
                HashMap<String, String> user = db.getUserDetails();
                this.userName = user.get("Nom");
                this.userSurname = user.get("Prenom");
                this.userEmail = user.get("E_Mail");
                this.userId = user.get("id");
                // Email and id are prefixed with "" so that a column missing from the user row is
                // passed on as "null" instead of null.
                sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "", "0", "");
                sessionManager2.checkDroit();
                if (sessionManager2.IS_TELRATRO_ADMIN[2]) {
                    fab.show();
                }
            }
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(numTab == 0 && sessionManager2.IS_TELRATRO_ADMIN[2]){

                    }else if(numTab == 1){

                    }
                }
            });

            // The placeholder logo is displayed until the download finishes. DiskCacheStrategy.ALL
            // keeps both the source image and the resized image on disk for later launches.
            Glide.with(this).load(imgSrc)
                    .crossFade()
                    .thumbnail(0.0f)
                    .placeholder(R.drawable.logo_telratro_education_512)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(headerImage);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // The title is a fixed string and does not depend on the subject, level or profile
                // passed in.
                String maTitle = "10ème Année";
                getSupportActionBar().setTitle(maTitle);
            }
            ActionBar actionBar = getSupportActionBar();
            // Throws a NullPointerException if no support action bar was set. The surrounding
            // catch then ends setup with the error toast.
            Objects.requireNonNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The toggle draws the hamburger icon on the toolbar. syncState matches the icon to
            // the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            //Setting viewpager for each tabs
            tabLayout.setupWithViewPager(viewPager);
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

            // Keeps the pager and the static numTab in step with the tab the user taps.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    numTab = tab.getPosition();
                    viewPager.setCurrentItem(tab.getPosition());
                    if (tab.getPosition() == 0) {

                    } else if (tab.getPosition() == 1) {

                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Both connectivity branches end by drawing the list from local storage with this
            // column set.
            final String[] PROFESSEUR_ECOLE_TABLE_ROW = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
            if (AppController.isInternetConnected((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE))){
                String[] ENSEIGNANT_ECOLE_TABLE_ROW = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
                // When online, one query is run first, chosen by the first set id in the order
                // subject, level, profile. Its result is not kept; showProfOffLine repeats the
                // same choice and keeps its own result.
                if(!idMatiere.equalsIgnoreCase("0") && !idMatiere.equalsIgnoreCase("")) {
                    getListeEnseignant(context_this, activity_this, "" + idMatiere,
                            "GROUP BY " + ENSEIGNANT_ECOLE_TABLE_ROW[2]);
                }else if(!idNiveau.equalsIgnoreCase("0") && !idNiveau.equalsIgnoreCase("")) {
                    getListeEnseignant_niveau(context_this, activity_this, "" + idNiveau);
                }else if(!idProfil.equalsIgnoreCase("0") && !idProfil.equalsIgnoreCase("")) {
                    getListeEnseignant_profil(context_this, activity_this, "" + idProfil);
                }
                showProfOffLine(PROFESSEUR_ECOLE_TABLE_ROW);
            }else{
                showProfOffLine(PROFESSEUR_ECOLE_TABLE_ROW);
            }
        }catch (Exception ex){
            // Any exception stops the remaining setup steps. Its message goes into errorTextView,
            // and a short toast is shown.
            errorTextView.setText(ex.getMessage());
            errorTextView.setVisibility(View.GONE);
            Toast.makeText(context_this, "Erreur!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * POSTs to url and imports each returned "user" element twice: into tABLE_NAME in
     * dATABASE_NAME with TABLE_ROW, and into the member table with TELRATRO_MEMBER_TABLE_ROW.
     * Every outcome (success, error flag, bad JSON or network failure) ends by redrawing the list
     * through showProfOffLine.
     */
    private void getListProfOnLine(final HashMap<String, String>listBulletinOnLine,
                                   String url,
                                   final String dATABASE_NAME,
                                   final int dATABASE_VERSION,
                                   final String tABLE_NAME,
                                   final String BASE_URL,
                                   final String[] TABLE_ROW){
        // The last two arguments make the dialog non-indeterminate and not cancelable, so the user
        // waits until one of the callbacks dismisses it.
        loading = ProgressDialog.show(this,"Patienter SVP...","Importation ...",false,false);
        // Together with setShouldCache(false) below, this ensures the reply is fetched fresh
        // rather than served from Volley's cache.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest=new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean error = jsonObject.getBoolean("error");
                    // The reply must contain both "error" and "error_msg". If either is missing, a
                    // JSONException is thrown and handled by the outer catch, which still redraws
                    // the list.
                    String errorMsg = jsonObject.getString("error_msg");
                    if (error) {
                        // Check for error node in json
                        Toast.makeText(context_this, errorMsg, Toast.LENGTH_LONG).show();
                    } else{
                        JSONArray jsonarray = jsonObject.getJSONArray("user");
                        for(int i = 0; i < jsonarray.length(); i++) {
                            try {
                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                // Slot 0 is forced to "0", and each later slot k is read from the
                                // JSON key named TABLE_ROW[k]. For example, a 4-column row reads
                                // keys TABLE_ROW[1] to TABLE_ROW[3].
                                String[] data = new String[TABLE_ROW.length];
                                data[0] = "0";
                                for (int k = 1; k < data.length; k++) {
                                    data[k] = jsonobject.getString(TABLE_ROW[k]);
                                }
                                // A missing key throws before this import, so the teacher row and
                                // the member import that follows are both skipped for that element
                                // only. The loop then moves on.
                                SavItemsController.importeItem_2(context_this, activity_this, ""+dATABASE_NAME,
                                        dATABASE_VERSION, TABLE_ROW, data, tABLE_NAME, "ByQuardEntry",
                                        0, 1, 2, 3, 5, 6);
                                try{
                                    // The member import has its own try, so its failure shows a
                                    // toast without undoing the teacher row that was already
                                    // imported.
                                    String REGISTER_TABLE_ROW[] = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
                                    data = new String[REGISTER_TABLE_ROW.length];
                                    data[0] = "0";
                                    for (int k = 1; k < data.length; k++) {
                                        data[k] = jsonobject.getString(REGISTER_TABLE_ROW[k]);
                                    }
                                    SavItemsController.importeItem_2(context_this, activity_this, "magoenetmz508.db",
                                            2, REGISTER_TABLE_ROW, data, "mazoughou_qcm_membre", "BySingleEntry",
                                            0, 1, 2, 3, 2, 0);
                                }catch (Exception ex){
                                    Toast.makeText(context_this, " "+"Erreur: ", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // Information introuvable!
                                Toast.makeText(context_this, "Erreur: "+" ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // This runs after both the error-flag branch and the import loop, so the
                    // screen always reflects what is stored locally.
                    showProfOffLine(TABLE_ROW);
                }  catch (JSONException e) {
                    Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                    showProfOffLine(TABLE_ROW);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or HTTP failure still clears the dialog and shows whatever teachers
                // are already stored.
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showProfOffLine(TABLE_ROW);
            }
        }){
            // Runs when the request is sent, so it reads the ids as they are at that
            // moment. An id equal to "0" or "" is left out, and the user fields are sent only when
            // logged in.
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                if(sessionManager2.IS_LOGGEDING) {
                    params.put("userId",""+userId);
                    params.put("userEmail", "" + userEmail);
                }
                if(!idMatiere.equalsIgnoreCase("0") && !idMatiere.equalsIgnoreCase("")) {
                    params.put("idMatiere", "" + idMatiere);
                }
                if(!idNiveau.equalsIgnoreCase("0") && !idNiveau.equalsIgnoreCase("")) {
                    params.put("idNiveau", "" + idNiveau);
                }
                if(!idProfil.equalsIgnoreCase("0") && !idProfil.equalsIgnoreCase("")) {
                    params.put("idProfil", "" + idProfil);
                }
                return params;
            }
        };

        // The "req_login" tag is passed to addToRequestQueue together with the request.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest,"req_login");
    }

    /**
     * Builds a fresh adapter and list on each call and installs them on the pager. The result is
     * always one "Enseignants" tab, whose content depends on which id is set.
     */
    public void showProfOffLine(String[] PROFESSEUR_TABLE_ROW){
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        arrayList = new ArrayList<>();
        // Index 2 of the admin flags decides whether every phone number is shown, not just the
        // user's own.
        boolean isAdmin = sessionManager2.IS_TELRATRO_ADMIN[2];
        // Les enseignants de la matière, sinon du niveau, sinon du profil, sinon tous
        HashMap<String, String> listeEnseignant;
        if(!idMatiere.equalsIgnoreCase("0") && !idMatiere.equalsIgnoreCase("")) {
            listeEnseignant = getListeEnseignant(context_this, activity_this, "" + idMatiere, "GROUP BY " + PROFESSEUR_TABLE_ROW[2]);
        }else if(!idNiveau.equalsIgnoreCase("0") && !idNiveau.equalsIgnoreCase("")) {
            listeEnseignant = getListeEnseignant_niveau(context_this, activity_this, "" + idNiveau);
        }else if(!idProfil.equalsIgnoreCase("0") && !idProfil.equalsIgnoreCase("")) {
            listeEnseignant = getListeEnseignant_profil(context_this, activity_this, "" + idProfil);
        }else {
            listeEnseignant = getListeEnseignant_all(context_this, activity_this);
        }
        // The helpers report their row count under "nbrData". If that key is missing, "null"
        // reaches parseInt and it throws NumberFormatException.
        int nbrData = Integer.parseInt("" + listeEnseignant.get("nbrData"));
        for (int i = 0; i < nbrData; i++) {
            String[] tbl_string = new String[PROFESSEUR_TABLE_ROW.length];
            for (int j = 0; j < PROFESSEUR_TABLE_ROW.length; j++) {
                // Row i of column c is stored under "c_i". A missing key becomes the text "null"
                // because of the "" prefix.
                tbl_string[j] = "" + listeEnseignant.get(PROFESSEUR_TABLE_ROW[j] + "_" + i);
            }
            // Nom, prénom et téléphone (pour l'administrateur ou soi-même) du membre enregistré localement
            String idMembre = "0", nomPrenom = "", telephone = "";
            // Column 2 of the teacher row is the key used to look up the local member record. Only
            // row "_0" of that lookup is used.
            HashMap<String, String> membre = LoginActivity.getTelratroMemberOffLine(context_this, activity_this, "" + tbl_string[2]);
            if (Integer.parseInt("" + membre.get("nbrData")) > 0) {
                idMembre = "" + membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
                nomPrenom = membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0") + " " + membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
                // For example, a non-admin user with userId "12" sees a phone number only on the
                // row whose member id is "12". Other rows get "" after the column 2 value.
                if (isAdmin || userId.equalsIgnoreCase(idMembre)) telephone = "" + membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");
            }
            // Rows are numbered from 1 in the label, so i = 0 shows "1. " followed by the name. A
            // teacher with no member record keeps id "0", an empty name and the image URL built
            // from "0".
            arrayList.add(new DataModel(tbl_string, "" + tbl_string[1], (i + 1) + ". " + nomPrenom, idMembre,
                    tbl_string[2] + " " + telephone, "", "http://www.school-portal.example/membres/membre" + idMembre + "_100.png",
                    R.drawable.profile_icon_90, "", false, false, false));
        }
        // The colour is resolved here from the cycling array into an ARGB int before it is stored
        // in the header model.
        dataModel = new DataModel(new String[]{""}, "Enseignants", "", "", "", "", "",
                ContextCompat.getColor(context_this, itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Enseignants");
        // Wraps after the eighth call: index 7 is used, the counter becomes 8 and is reset to 0.
        numColor ++;
        if(numColor >= itemColorArray.length){
            numColor = 0;
        }
        // Setting a new adapter replaces the previous one, so repeated calls never stack up
        // duplicate tabs.
        viewPager.setAdapter(adapter);
    }

    /**
     * Lit tous les enseignants enregistrés localement.
     */
    public static HashMap<String, String> getListeEnseignant_all(Context context, Activity activity){
        final String[] TABLE_ROW = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
        final String OrderBy = "ORDER BY "+TABLE_ROW[8]+ " DESC" ;
        final String[] COLOMN_SEARCHED = TABLE_ROW;
        // Grouping on column 2 keeps one row per value of that column. Ordering on column 8
        // descending puts the highest values first.
        final String GroupBy = "GROUP BY "+TABLE_ROW[2];
        HashMap<String, String> jsonMap =
                Utils.getDataBaseManager(context, activity, ""+"db_professeur.db", 1,
                        "t_professeur", TABLE_ROW)
                        .getEntry("all", TABLE_ROW, COLOMN_SEARCHED,
                                "" + "t_professeur", 0, 0, 0, 0, 0, 0,
                                GroupBy, OrderBy, "", "");
        return jsonMap;
    }

    /**
     * Two local lookups in a row: first the subjects of the level, then the teachers of those
     * subjects. Column 1 of each subject row is passed on as the id.
     */
    public static HashMap<String, String> getListeEnseignant_niveau(Context context, Activity activity, String id_niveau){
        // Les matières du niveau, puis leurs enseignants
        HashMap<String, String> listeMatiere = NiveauTelratroActivity.getMatiereOffLine_niveau(context, activity, "" + id_niveau, 3);
        // An empty subject list yields a zero-length array, which is still passed to
        // getListeEnseignant_array.
        String[] matieres = new String[Integer.parseInt("" + listeMatiere.get("nbrData"))];
        for (int i = 0; i < matieres.length; i++) {
            matieres[i] = listeMatiere.get(AppConfig.MATIERE_TELRATRO_TABLE_ROW[1] + "_" + i);
        }
        return getListeEnseignant_array(context, activity, matieres);
    }

    /**
     * Goes from profile to levels, from levels to subjects, and from subjects to teachers. Each
     * empty step short-circuits with nbrData "0", so callers can still parse the count.
     */
    public static HashMap<String, String> getListeEnseignant_profil(Context context, Activity activity, String id_prof){
        final String TABLE_ROW[] = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
        HashMap<String, String> jsonMap = new HashMap<>();
        HashMap<String, String> listeNiveau =
                ProfilTelratroActivity.getListeNiveau_2(context, activity,
                        ""+id_prof, 3);
        int nbrData = Integer.parseInt(""+listeNiveau.get("nbrData"));
        if(nbrData > 0) {
            String[] nvs = new String[nbrData];
            for(int i = 0 ;i < nbrData; i ++){
                // Values are stored under "<column>_<i>". For example, nbrData 2 reads
                // NIVEAU_TELRATRO_TABLE_ROW[1]+"_0" and NIVEAU_TELRATRO_TABLE_ROW[1]+"_1".
                nvs[i] = listeNiveau.get(AppConfig.NIVEAU_TELRATRO_TABLE_ROW[1] + "_" + i);
            }
            // All the level ids are passed at once, and the subjects of every listed level come
            // back in a single map.
            HashMap<String, String> listeMatiereOffline = ProfilTelratroActivity.getMatiereOffLine_profil(context, activity, nvs);
            nbrData = Integer.parseInt(""+listeMatiereOffline.get("nbrData"));
            if (nbrData > 0) {
                String[] matieres = new String[nbrData];
                for (int i = 0; i < nbrData; i++) {
                    matieres[i] = listeMatiereOffline.get(AppConfig.MATIERE_TELRATRO_TABLE_ROW[1] + "_" + i);
                }
                // Unlike getListeEnseignant_array, this query passes no GROUP BY or ORDER BY, so
                // the same teacher can appear once for each matching subject.
                jsonMap =
                        Utils.getDataBaseManager(context, activity, ""+"db_professeur.db", 1,
                                "t_professeur", TABLE_ROW)
                                .getEntry_array("" + "ByArrayEntry", TABLE_ROW, matieres,
                                        "" + "t_professeur", "" + "", "", 0, 0, 3, 0, "" + "",
                                        "", "");
            } else {
                // Filling in the count here keeps parseInt in showProfOffLine from meeting a
                // missing "nbrData".
                jsonMap.put("nbrData", "0");
            }
        }else {
            jsonMap.put("nbrData", "0");
        }
        return jsonMap;
    }

    /**
     * Despite its parameter name, getListeEnseignant_niveau passes subject ids here. Rows are
     * grouped on column 2 and ordered by column 8, highest first.
     */
    public static HashMap<String, String> getListeEnseignant_array(Context context, Activity activity, String[] enseignantId){
        final String[] TABLE_ROW = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
        final String GroupBy = "GROUP BY "+AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[2];
        final String OrderBy = "ORDER BY "+AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[8]+ " DESC";
        HashMap<String, String> jsonMap =
                Utils.getDataBaseManager(context, activity, ""+"db_professeur.db", 1,
                        "t_professeur", TABLE_ROW)
                        .getEntry("" + "ByArrayEntry", TABLE_ROW, enseignantId,
                                "" + "t_professeur", 0, 0, 0, 0, 3, 0, GroupBy, OrderBy, "", "");
        return jsonMap;
    }

    /**
     * Lit le dernier enseignant enregistré localement: ceux d'une matière de la plateforme dans
     * db_professeur.db (NiveauTelratroActivity les y enregistre), ceux d'une école dans db_professeur_univ_.db.
     */
    public static HashMap<String, String> getListeEnseignant_last(Context context, Activity activity, String searchWord){
        // Nine search columns, where slot 3 is replaced by searchWord itself.
        final String[] COLOMN_SEARCHED = {"idLocal","idProf","emailProf", ""+searchWord
                ,"profil","niveau","matiere","emailAdministrateur", "dateSavProf"};
        // The table is chosen by a subject lookup: if searchWord matches at least one platform
        // subject, the platform teacher table is read; otherwise the school teacher table is read.
        final boolean telratro = Integer.parseInt("" + MatiereTelratroActivity.getListeMatiere(context, activity, searchWord).get("nbrData")) > 0;
        final String[] TABLE_ROW = telratro ? AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW : AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
        final String OrderBy = "ORDER BY "+AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[1]+ " DESC" ;
        // Offset 0 with at most one row, so the map holds at most the single row that sorts first.
        String limitCond = "LIMIT 0, 1";
        return Utils.getDataBaseManager(
                context,
                activity,
                telratro ? "db_professeur.db" : ""+"db_professeur_univ_"+".db",
                1,
                telratro ? "t_professeur" : "t_professeur_univ",
                TABLE_ROW)
                .getEntry("BySingleEntry", TABLE_ROW, COLOMN_SEARCHED,
                        telratro ? "t_professeur" : "" + "t_professeur_univ", 0, 0, 0, 0, 3, 0, ""
                        , OrderBy, limitCond, "");
    }

    public static boolean isProf_ecole(Context context, Activity activity, String searchWord){
        final String[] TABLE_ROW = AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
        return false;
    }

    /**
     * "LIMIT 0, 50" means offset 0 and at most 50 rows, highest column 1 first. searchData is
     * passed through unchanged as the extra clause. A platform subject's teachers are read from
     * db_professeur.db, a school subject's from db_professeur_univ_.db.
     */
    public static HashMap<String, String> getListeEnseignant(Context context, Activity activity, String searchLable, String searchData){
        // The same nine-column search list as getListeEnseignant_last, with slot 3 set to
        // searchLable.
        final String[] COLOMN_SEARCHED = {"idLocal","idProf","emailProf", ""+searchLable
                ,"profil","niveau","matiere","emailAdministrateur", "dateSavProf"};
        // At least one platform subject matching searchLable selects db_professeur.db and
        // t_professeur. Zero matches select the school database and table.
        final boolean telratro = Integer.parseInt("" + MatiereTelratroActivity.getListeMatiere(context, activity, searchLable).get("nbrData")) > 0;
        final String[] TABLE_ROW = telratro ? AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW : AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW;
        String limitCond = "LIMIT 0, 50";
        final String OrderBy = "ORDER BY "+TABLE_ROW[1]+ " DESC" ;
        return Utils.getDataBaseManager(
                context,
                activity,
                telratro ? "db_professeur.db" : ""+"db_professeur_univ_"+".db",
                1,
                telratro ? "t_professeur" : "t_professeur_univ",
                TABLE_ROW)
                .getEntry("BySingleEntry", TABLE_ROW, COLOMN_SEARCHED,
                        telratro ? "t_professeur" : "" + "t_professeur_univ", 0, 0, 0, 0, 3, 6
                        , ""+searchData, OrderBy, limitCond, "");
    }

    /**
     * The first back press closes an open drawer, and only a press with the drawer closed leaves
     * the activity.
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
     * Fills the drawer header with the logged-in user's name, email and round avatar. It relies on
     * onCreate having already read those fields and created sessionManager2.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(sessionManager2.IS_LOGGEDING){
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());
        // Check if user is already logged in or not
        if(sessionManager2.IS_LOGGEDING){
            // Name and surname are joined with a space. If either is missing from the user row,
            // the text "null" appears in its place.
            String username = userName+" "+userSurname;
            userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(username);
            userEmailView = (TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);
            userImgProfilView = (ImageView) findViewById(R.id.imageView);

            // The avatar URL is built from the user id, for example "12" gives membre12_100.png.
            // CircleTransform crops the image to a circle.
            String imgSrc = "http://www.school-portal.example/membres/membre"+userId+"_100.png";
            Glide.with(this).load(imgSrc)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
            // Tapping the avatar opens the user's profile screen.
            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context_this, MonProfilActivity.class);
                    startActivity(intent);
                }
            });
        }
        return true;
    }

    /**
     * All item handling is delegated to AppController with the current user id. The drawer is
     * closed afterwards whatever the item was.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        AppController.NavigationItem_telratro(
                activity_this, context_this, item, userId);
        // Forcer la fermeture du Navigation drawer à la fin de la sélection d'un item
        drawer.closeDrawers();
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when an active network exists and reports a connection. A null network info counts
     * as offline.
     */
    public boolean isInternetConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both, so the title at
     * index i always belongs to the fragment at index i.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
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

    /**
     * Fields are set by the two-argument constructor. A fragment rebuilt through the empty
     * constructor takes them from the activity when its view is created.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {
        /**
         * Background colour and list for this page. Both stay at their defaults (0 and null) until
         * the constructor or onCreateView fills them.
         */
        int color;
        String title;
        List<DataModel> listItem;

        public DummyFragment() {
        }

        /**
         * Takes the colour and title from the header model and keeps a reference to the list
         * passed in. This is the constructor showProfOffLine uses.
         */
        @SuppressLint("ValidFragment")
        public DummyFragment(DataModel dataModel, List<DataModel>listItem) {
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // When recreated with no list, the fragment copies the activity's current list. If the
            // activity's dataModel is still null, color stays 0, which is a fully transparent
            // background.
            if (listItem == null && getActivity() instanceof EnseignantTelratroActivity) {
                EnseignantTelratroActivity activity = (EnseignantTelratroActivity) getActivity();
                if (activity.dataModel != null) {
                    color = activity.dataModel.IMAGE_SRC_ITEM;
                    title = activity.dataModel.LABEL_ITEM_LEVL_1;
                }
                listItem = activity.arrayList;
            }
            final View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
            final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
            frameLayout.setBackgroundColor(color);
            // A vertical linear layout. setHasFixedSize tells the RecyclerView that item changes
            // will not resize the view itself.
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);
            DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);
            recyclerView.setAdapter(dessertAdapter);

            return rootView;
        }

        @Override
        public void onItemClick(View v, DataModel obj, int position, Context context) {

        }

        @Override
        public void onCheckBoxClick(View view, DataModel dataModel, int position, Context context) {

        }

        /**
         * Only the camera request code is handled, and only the first grant result is checked. On
         * grant, the camera capture intent is started with CAMERA_REQUEST so its result returns to
         * this fragment under that code.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if(requestCode == Constantes.MY_CAMERA_PERMISSION_CODE) {
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "camera permission granted", Toast.LENGTH_LONG).show();
                    Intent cameraIntent = new  Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, Constantes.CAMERA_REQUEST);
                }else {

                    Toast.makeText(getContext(), "camera permission denied", Toast.LENGTH_LONG).show();

                }
            }
        }

    }
}
