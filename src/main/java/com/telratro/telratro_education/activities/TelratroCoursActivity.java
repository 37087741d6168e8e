/*
 * Shows the signed-in user's school dashboard as four swipeable tabs (profiles, teachers, students
 * and parents), each a DummyFragment listing DataModel rows read from on-device SQLite tables.
 * When a network is available, each tab's step first posts a query to the shared data endpoint and
 * saves every returned row locally through SavItemsController. It then builds its tab from local
 * storage whether the request succeeded or failed; offline it builds straight from local storage.
 * The steps run strictly in sequence, each starting the next at its end, and they share the static
 * adapter, item list and color counter. Around this the activity checks for unpaid subscriptions
 * at start-up, wires the drawer and menu, and on request starts location updates that report the
 * first fix once.
 */
package com.telratro.telratro_education.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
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
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.DataBaseManager;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.ViewPagerAdapter;
import com.telratro.telratro_education.model.DataModel;
import com.telratro.telratro_education.service.AlertReceiver;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelratroCoursActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    // The minimum distance to change Updates in meters
    private static final long MINIMUM_DISTANCECHANGE_FOR_UPDATE = 30; // 30 meters

    // The minimum time between updates in milliseconds
    private static final long MINIMUM_TIME_BETWEEN_UPDATE = 1000*60; // 1 minute

    /**
     * SharedPreferences keys read by retrievelocationFromPreferences; this activity only reads
     * them, so until something stores a value both default to 0f.
     */
    private static final String POINT_LATITUDE_KEY = "POINT_LATITUDE_KEY";
    private static final String POINT_LONGITUDE_KEY = "POINT_LONGITUDE_KEY";

    /**
     * Shared by the tab-building chain: created once in showProfilOffLine, receives one fragment
     * from each show step, and is handed to the ViewPager only at the end of showParentOffLine.
     */
    private static ViewPagerAdapter adapter;
    /**
     * Reassigned to a fresh list at the start of every show step, so each DummyFragment keeps its
     * own list even though they all pass through this one field.
     */
    private static ArrayList<DataModel> arrayList_0;
    static ViewPager viewPager;
    private static DataModel dataModel;
    private static DummyFragment dummyFragment;
    FloatingActionButton fab;
    /**
     * numTab is the index of the selected tab, written by the tab listener and read by
     * DummyFragment.onItemClick to tell which list an item came from; numColor indexes
     * itemColorArray and advances by one per tab built.
     */
    static int numTab, numColor;
    /**
     * Static so the static DummyFragment and listener code can compare members with the logged-in
     * user; stays "0" until onCreate reads the stored user row.
     */
    static String userId = "0";
    String userName = "", userSurname = "", userEmail = "xx@xx@";
    ImageView userImgProfilView;
    TextView userNameSurnameView, userEmailView;
    /**
     * Eight entries, matching the wrap-around checks "numColor >= 8" that reset the index to 0
     * before it can run past the array.
     */
    static final int[] itemColorArray = {R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};
    /**
     * Static because the item builders and menu code read its admin flags; logoutUser replaces it
     * with a new instance.
     */
    private static SessionManager2 sessionManager2;
    private SQLiteHandler db;
    private DrawerLayout drawer;
    private Activity activity_this;
    private Context context_this;
    boolean localisationAutorisee = false;
    LocationManager locationManager = null;
    private String fournisseur;
    private MyLocationListener locationListener;
    /**
     * Public and static, so once the first fix has been reported it stays false for later
     * instances of this activity in the same process unless other code sets it back.
     */
    public static boolean isLocationRequired = true;
    /**
     * Last received fix, overwritten on every onLocationChanged call; the 0.0 defaults remain
     * until a fix arrives.
     */
    Double latitude_position = 0.0, longitude_position = 0.0, altitude_position = 0.0;
    private static String url = null;

    ArrayList<DataModel> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        // The layout must supply every view looked up below; each findViewById result is used
        // without a null check.
        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        final CollapsingToolbarLayout collapsing = findViewById(R.id.htab_collapse_toolbar);
        final ImageView imageViewToolbar = findViewById(R.id.htab_header);
        final Button bouton_ajout = findViewById(R.id.addBottomButton);
        // The add button is not used on this screen, so it is hidden before anything else is
        // wired.
        bouton_ajout.setVisibility(View.GONE);

        context_this = TelratroCoursActivity.this;
        activity_this = TelratroCoursActivity.this;

        try {
            // Lets Google Play services update the platform security provider before any request
            // is sent. The four exceptions are only logged, so onCreate carries on even when the
            // update or the TLSv1.2 context cannot be set up.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            sslContext.init(null,null,null);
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
        fab = findViewById(R.id.fab);
        // Hidden by default; it is shown further down only for a logged-in user whose third admin
        // flag is set.
        fab.hide();

        locationManager = (LocationManager) (getSystemService(Context.LOCATION_SERVICE));

        // SqLite database handler
        db = new SQLiteHandler(context_this);

        // session manager
        sessionManager2 = new SessionManager2(context_this);
        // Refreshes the session flags read just below; IS_LOGGEDING must be current before the
        // user branch is chosen.
        sessionManager2.checkLoggedIn();

        if (sessionManager2.IS_LOGGEDING) {
            // Fetching user details from SQLite
            HashMap<String, String> userData = db.getUserDetails();
            // Prefixing with "" turns a missing map entry into the text "null" instead of a null
            // reference, so later concatenations and comparisons never meet null.
            userName = ""+userData.get("Nom");
            userSurname = ""+userData.get("Prenom");
            userEmail = ""+userData.get("E_Mail");
            userId = ""+userData.get("id");

            //Rechercher si l'utilisateur a un impayé
            HashMap<String, String> listeEtudiant = AbonnementActivity.getSingleEtudiant_emailEnfant(
                    context_this, activity_this, new String[]{""+ userEmail});
            // Every list helper returns its row count under "nbrData" as text; a missing key would
            // become "null" here and make parseInt throw NumberFormatException.
            int nbrData_etudiant1 = Integer.parseInt(""+listeEtudiant.get("nbrData"));
            if(nbrData_etudiant1 > 0){
                // Rows come back flattened as "<column label>_<row index>" keys, so for row 0 and
                // column label X the value is under "X_0"; the loop rebuilds per-row values from
                // those keys.
                String[] listeId_matiere = new String[nbrData_etudiant1];
                int i;
                Map<String, String> listeId_matiere_nom = new HashMap<String, String>();
                for (i = 0; i < nbrData_etudiant1; i++) {
                    listeId_matiere[i] = listeEtudiant.get(AppConfig.ETUDIANT_TELRATRO_TABLE_ROW[1]+"_"+i);
                    // Maps each student row's column 1 value to its column 3 value, so the unpaid
                    // subscription found next can be turned back into a subject.
                    listeId_matiere_nom.put(""+listeId_matiere[i], ""+listeEtudiant.get(AppConfig.ETUDIANT_TELRATRO_TABLE_ROW[3]+"_"+i));
                }
                HashMap<String, String> listeAbonnement = AbonnementActivity.getAbonnementImpaye_array(context_this, activity_this, listeId_matiere);
                int nbrData_abonn = Integer.parseInt(""+listeAbonnement.get("nbrData"));
                // Only the first unpaid subscription (suffix _0) is reported. Example: if two come
                // back, idImp and idPaiem are read from row 0 only and the second is ignored.
                if(nbrData_abonn > 0) {
                    String idImp = listeAbonnement.get(AppConfig.ABONNEMENT_TABLE_ROW[3]+"_0");
                    String idPaiem = listeAbonnement.get(AppConfig.ABONNEMENT_TABLE_ROW[1]+"_0");
                    String messge = "VOUS AVEZ UN ABONNEMENT NON PAYE !<br>Code abonnement: "+idImp+"<br>Code payement: "+idPaiem;

                    // Looks up the subscription's column 3 value among the student column 1 keys
                    // built above; when nothing matches, get returns null and that null is put in
                    // the intent extra.
                    String idMatiere = listeId_matiere_nom.get(""+idImp);
                    Intent intent = new Intent(activity_this, AbonnementActivity.class);
                    intent.putExtra("message", messge);
                    intent.putExtra("idMatiere", idMatiere);
                    // The payment screen is started on top without finishing this activity, so the
                    // tabs below are still built and are shown again when the user comes back.
                    startActivity(intent);
                }
            }

            // Rights are reloaded for the current email and id before checkDroit, because
            // IS_TELRATRO_ADMIN is read right after and again while building the lists.
            sessionManager2.setDroit(context_this, activity_this, ""+userEmail, ""+userId, "", "", "");
            sessionManager2.checkDroit();
            if(sessionManager2.IS_TELRATRO_ADMIN[2]){
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Aucune action n'est encore associée au bouton
                    }
                });
            }
        }

		Glide.with(this)
				.load("https://school.example/img_nos/niveau__1480.png")
				.crossFade()
				.thumbnail(0f)
                .placeholder(R.drawable.logo_telratro_education_512)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imageViewToolbar);
        // The toolbar must become the support action bar before getSupportActionBar returns
        // anything; the title and up arrow set below depend on it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
        }
        // requireNonNull throws NullPointerException at once if the toolbar did not install an
        // action bar, rather than failing later.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Links the drawer to the toolbar's navigation icon; syncState then draws the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navView =  findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);

        // Ties tabs to pages, so swiping the ViewPager also selects the matching tab and fires the
        // listener added below.
        tabLayout.setupWithViewPager(viewPager);

        collapsing.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsing.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Kept in a static field because DummyFragment.onItemClick cannot see this
                // listener and needs the current tab to choose what a click opens.
                numTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Starts the four-step tab chain. Online, the profile step fetches and saves server rows
        // first; offline, it goes straight to the local table, and every later step makes the same
        // choice again.
        if(AppController.isInternetConnected((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE))) {// Récupérer les données online
            // Same database file and table that getListeProfil_all reads, so rows imported by
            // getProfilOnLine show up when showProfilOffLine reloads them.
            String db_name = "db_profil_telratro.db";
            String tbl_name = "t_profil";
            String[] tbl_rowLabel = AppConfig.PROFIL_TELRATRO_TABLE_ROW;
            String[] tbl_rowType = AppConfig.PROFIL_TELRATRO_TABLE_ROW_TYPE;

            String mTitle_head = ""+tbl_name;
            String[] mTblRowLabels = tbl_rowLabel;
            int mDb_verision = 1;
            String mdb_sav_name = ""+db_name;
            String mTblName_ = mTitle_head;
            //rechercher les données dans la banque de donnèes LOCAL
            HashMap<String, String> listeItems = getListeProfil_all(context_this, activity_this);

            getProfilOnLine(context_this, activity_this, listeItems, mDb_verision, mdb_sav_name,
                    mTblRowLabels, tbl_rowType, mTblName_, tbl_rowLabel);
        } else {// off line: BDD locale
            showProfilOffLine(context_this, activity_this);
        }
    }

    /**
     * Posts a query for up to 50 rows of the given table, saves each returned item locally, and
     * then calls showProfilOffLine on success, on a parse failure and on a network error alike, so
     * the tab chain always continues to the next step.
     */
    private void getProfilOnLine(Context context, final Activity activity,
                                final HashMap<String, String> listeItems, final int db_version_,
                                final String db_name_order, final String[] tbl_rowLabel_order,
                                final String[] tbl_rowType_order,
                                final String tbl_name_all,
                                final String[] tbl_rowLabel_all){
        // Neither indeterminate nor cancelable, so the dialog blocks the screen until one of the
        // two response listeners dismisses it.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Importation ...", false,false);

        // Clearing the Volley cache and setShouldCache(false) below both force a fresh network
        // round trip, so the local table is always refreshed from the server.
        AppController.getInstance().getRequestQueue().getCache().clear();//clear cache

        final Context mContext = context;
        final Activity mActivity = activity;

        StringRequest eventReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {

                    JSONObject responseObject = new JSONObject(response);

                    // getBoolean and getString throw JSONException when the key is missing, which
                    // sends control to the outer catch; the tab is still built from local data
                    // afterwards.
                    boolean error = responseObject.getBoolean("error_get");
                    String message = responseObject.getString("error_msg_get");

                    if (!error) {
                        // Enregistrer chaque élément reçu
                        JSONArray listItems = responseObject.getJSONArray("item");
                        for (int i = 0; i < listItems.length(); i++) {
                            // A per-item try keeps one malformed item from stopping the import;
                            // that item only raises a toast and the loop moves on.
                            try {
                                JSONObject anItem = listItems.getJSONObject(i);

                                String[] tblItem = new String[tbl_rowLabel_order.length];
                                // Column 0 is never fetched and always starts as "0"; only columns
                                // 1 to length-1 are read from the JSON item by their labels.
                                tblItem[0] = "0";
                                for (int pos = 1; pos < tbl_rowLabel_order.length; pos++) {
                                    // Each required column label must be present in the item, or
                                    // getString throws and the whole item is skipped.
                                    tblItem[pos] = anItem.getString(""+tbl_rowLabel_order[pos]);
                                }
                                // Enregistrer les données dans la banque de données du smartphone
                                SavItemsController.importeItem_2(mContext, mActivity,
                                        ""+db_name_order, db_version_, tbl_rowLabel_order, tblItem, ""+tbl_name_all,"BySingleEntry",
                                        0, 0, 1, 2, 2, 1);
                            } catch (JSONException e) {
                                Toast.makeText(mContext,"Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(mContext,"Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // Afficher les données de la banque de données locale
                showProfilOffLine(mContext, mActivity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Afficher les données de la banque de données locale
                showProfilOffLine(mContext, mActivity);
            }
        }){
            // Volley calls this when it encodes the POST body, so the final arrays captured by the
            // anonymous class decide what is sent.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("bddType", "0");
                params.put("tblName", ""+tbl_name_all);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "2");
                params.put("dualEntryIndex", "1");
                params.put("reqGroup", "");
                // Newest first by column 1, capped at 50 rows by the LIMIT that follows.
                params.put("reqOrder", "ORDER BY "+tbl_rowLabel_order[1]+" DESC");
                params.put("reqLimit", "LIMIT 0, 50");
                params.put("typeReqGet", "all");

                // Column 0 is left out and the rest are re-indexed from zero. Example: with six
                // labels, tbl_rowLabel[0] to tbl_rowLabel[4] carry columns 1 to 5 with their
                // types.
                for (int i = 1; i < tbl_rowLabel_order.length; i++) {
                    params.put("tbl_rowLabel["+(i-1)+"]", ""+tbl_rowLabel_order[i]);
                    params.put("tbl_rowType["+(i-1)+"]", ""+tbl_rowType_order[i]);
                }
                // Here the search values are the profile column labels themselves, passed in from
                // onCreate as tbl_rowLabel_all.
                for (int i = 0; i < tbl_rowLabel_all.length; i++) {
                    params.put("tbl_rowValue_search["+(i)+"]", ""+tbl_rowLabel_all[i]);
                }

                return params;
            }
        };
        eventReq.setShouldCache(false);

        // Every request in this class shares the tag "req_login" on the app-wide queue.
        AppController.getInstance().addToRequestQueue(eventReq, "req_login");
    }

    /**
     * First builder in the chain: it creates the shared adapter, resets the color index to 0 and
     * adds the Profil tab at position 0. It then starts the teacher step, online or offline.
     */
    private void showProfilOffLine(Context context, Activity activity){
        // Adding Fragments with respective tabs
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        boolean isImg = false;
        // Starting at 0 here makes the four tabs take colors 0, 1, 2 and 3 in order: each step
        // reads numColor and then adds one.
        numColor = 0;
        arrayList_0 =  new ArrayList<DataModel>();

        HashMap<String, String> listeProfilTelratro = getListeProfil_all(context, activity);

        int i, j, nbrData = Integer.parseInt(""+listeProfilTelratro.get("nbrData"));
        int numItems = 0;
        for (i = 0; i < nbrData; i++) {
            String[] dbRows_string = AppConfig.PROFIL_TELRATRO_TABLE_ROW;
            String[] tbl_string = new String[dbRows_string.length];
            // Rebuilds one profile row in column order from the "label_index" keys. Example: with
            // i = 2, tbl_string[1] is the value stored under PROFIL_TELRATRO_TABLE_ROW[1] + "_2".
            for (j = 0; j < dbRows_string.length; j++) {
                tbl_string[j] = listeProfilTelratro.get(dbRows_string[j]+"_"+i);
            }

            numItems ++;
            String url = "https://school.example/img/profil/profil"+tbl_string[1]+".png";
            // Items are numbered from 1 in front of column 2, so the third row shows as "3. "
            // followed by its column 2 value; the image URL is built from column 1.
            dataModel = new DataModel(tbl_string, ""+tbl_string[1], (numItems)+". "+tbl_string[2],
                    "Liste des matières", "", "", ""+url, R.drawable.logo_telratro_education_512,
                    "", isImg, isImg, isImg);
            arrayList_0.add(dataModel);
        }
        // Wrap-around guard; numColor is 0 at this point, so the guard never fires here.
        if(numColor >= 8) numColor = 0;
        // Header model for the tab; the resolved color of itemColorArray[numColor] is passed in as
        // its int, and the fragment's color and title are read from this model.
        dataModel = new DataModel(new String[]{""}, "Profil", "", "", "", "", "",
                ContextCompat.getColor(context,itemColorArray[numColor]), "", isImg, isImg, isImg);
        dummyFragment = new DummyFragment(dataModel, arrayList_0);
        // Added first, so this tab has index 0, the value that onItemClick checks for profile
        // items.
        adapter.addFrag(dummyFragment, "Profil");
        numColor ++;

       //Enseignants
        String[] dbRows_prof = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
        if(isInternetConnected()) {// Récupérer les données online
            String db_name = "db_professeur.db";
            String tbl_name = "t_professeur";
            String[] tbl_rowLabel = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
            String[] tbl_rowType = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW_TYPE;

            String mTitle_head = ""+tbl_name;
            String[] mTblRowLabels = tbl_rowLabel;
            int mDb_verision = 1;
            String mdb_sav_name = ""+db_name;
            String mTblName_ = mTitle_head;
            //rechercher les données dans la banque de donnèes LOCAL
            HashMap<String, String> listeItems = EnseignantTelratroActivity.getListeEnseignant_all(context, activity);

            // Always ends by calling showEnseignantOffLine, whether the import succeeds or fails.
            getEnseignantsOnLine(context, activity, listeItems, mDb_verision, mdb_sav_name,
                    mTblRowLabels, tbl_rowType, mTblName_, dbRows_prof);
        }
        else {// off line: BDD locale

            showEnseignantOffLine(context, activity, dbRows_prof);
        }
    }


    /**
     * Same fetch, save and continue pattern as getProfilOnLine, but items are imported as dual
     * entries and the teacher tab is built afterwards from local storage in all three outcomes.
     */
    private void getEnseignantsOnLine(Context context, final Activity activity,
                                      final HashMap<String, String> listeItems, final int db_version_,
                                      final String db_name_order, final String[] tbl_rowLabel_order,
                                      final String[] tbl_rowType_order,
                                      final String tbl_name_all,
                                      final String[] tbl_rowLabel_all){
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Importation ...", false,false);

        AppController.getInstance().getRequestQueue().getCache().clear();//clear cache

        final Context mContext = context;
        final Activity mActivity = activity;

        StringRequest eventReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {

                    JSONObject responseObject = new JSONObject(response);

                    boolean error = responseObject.getBoolean("error_get");
                    String message = responseObject.getString("error_msg_get");

                    if (!error) {
                        // Enregistrer chaque élément reçu
                        JSONArray listItems = responseObject.getJSONArray("item");
                        for (int i = 0; i < listItems.length(); i++) {
                            try {
                                JSONObject anItem = listItems.getJSONObject(i);

                                String[] tblItem = new String[tbl_rowLabel_order.length];
                                tblItem[0] = "0";
                                for (int pos = 1; pos < tbl_rowLabel_order.length; pos++) {
                                    tblItem[pos] = anItem.getString(""+tbl_rowLabel_order[pos]);
                                }
                                // Enregistrer les données dans la banque de données du smartphone
                                SavItemsController.importeItem_2(mContext, mActivity,
                                        ""+db_name_order, db_version_, tbl_rowLabel_order, tblItem, ""+tbl_name_all,"ByDualEntry",
                                        0, 0, 1, 2, 2, 1);
                            } catch (JSONException e) {
                                Toast.makeText(mContext,"Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(mContext,"Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // Afficher les données de la banque de données locale
                showEnseignantOffLine(mContext, mActivity, tbl_rowLabel_all);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Afficher les données de la banque de données locale
                showEnseignantOffLine(mContext, mActivity, tbl_rowLabel_all);
            }
        }){
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("bddType", "0");
                params.put("tblName", ""+tbl_name_all);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "2");
                params.put("dualEntryIndex", "1");
                params.put("reqGroup", "");
                // Teachers are ordered by column 7 rather than column 1, newest first, limited to
                // 50 rows.
                params.put("reqOrder", "ORDER BY "+tbl_rowLabel_order[7]+" DESC");
                params.put("reqLimit", "LIMIT 0, 50");
                params.put("typeReqGet", "all");

                for (int i = 1; i < tbl_rowLabel_order.length; i++) {
                    params.put("tbl_rowLabel["+(i-1)+"]", ""+tbl_rowLabel_order[i]);
                    params.put("tbl_rowType["+(i-1)+"]", ""+tbl_rowType_order[i]);
                }
                for (int i = 0; i < tbl_rowLabel_all.length; i++) {
                    params.put("tbl_rowValue_search["+(i)+"]", ""+tbl_rowLabel_all[i]);
                }

                return params;
            }
        };
        eventReq.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(eventReq, "req_login");
    }


    /**
     * Builds the Enseignants tab at index 1 from local teacher rows, matching each teacher's email
     * (column 2) with a locally stored member to get a display name, id and status. It then starts
     * the student step with the labels it was given.
     */
    private void showEnseignantOffLine(Context context, Activity activity, String[] tbl_rowLabel_all){
        arrayList_0 = new ArrayList<DataModel>();

        HashMap<String, String> listeEnseignant = EnseignantTelratroActivity.getListeEnseignant_all(context, activity);

        int i, j, nbrData = Integer.parseInt(""+listeEnseignant.get("nbrData"));
        boolean isImg = false;
        for (i = 0; i < nbrData; i++) {
            String[] dbRows_prof = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
            String[] tbl_string = new String[dbRows_prof.length];
            for (j = 0; j < dbRows_prof.length; j++) {
                tbl_string[j] = listeEnseignant.get(dbRows_prof[j]+"_"+i);
            }

            // Column 2 holds the email used both for the member lookup and in the item's sub-line.
            String userEmailCurrent = tbl_string[2];
            String userIdMembre = "0";
            String userEmailTitle = ""+userEmailCurrent;
            String userNameTitle = "";
            String userStatus = "";
            // The same drawable id is used for every row; resolving it by name returns 0 if no
            // drawable has that name.
            int idImg = context.getResources().
                    getIdentifier("profile_icon_90", "drawable", context.getPackageName());

            //Recherche de l'enseignant dans la base de donnée
            if (userEmailCurrent.equals("null") ||  userEmailCurrent.equals("") ||
                    userEmailCurrent.equals(" ") || userEmailCurrent.equals("contact@school.example")){
                userIdMembre = "0";
                userEmailTitle = ""+userEmailCurrent;
                userNameTitle = "";
                userStatus = "";
            } else{
                HashMap<String, String> curentUser = LoginActivity.getTelratroMemberOffLine(context, activity, ""+userEmailCurrent);
                int nbrData_user = Integer.parseInt(""+curentUser.get("nbrData"));
                // Only the first matching member (suffix _0) is used; with no match the defaults
                // set above stay in place.
                if(nbrData_user > 0){
                    userIdMembre = ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                    userEmailTitle = ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + 0);
                    userNameTitle = ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + 0);
                    // Column 3 status is revealed only to an admin or to the member viewing their
                    // own row; everyone else sees an empty status.
                    userStatus = sessionManager2.IS_TELRATRO_ADMIN[2] || userId.equalsIgnoreCase(""+userIdMembre)?
                            ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + 0):"";
                }
            }

            // Picture address built from the member id; rows without a matching member all point
            // at the picture for id "0".
            String url = "https://school.example/membres/membre"+userIdMembre+"_262.png";

            String userEmailTitle_total = ""+userEmailTitle+" "+userNameTitle;
            String userCurrent_email_status = userEmailCurrent+" - "+userStatus;
            // Items carry the color resource id as text, ""+itemColorArray[numColor], while the
            // tab header below receives the resolved color value; the sub-line reads "email -
            // status / column 8".
            dataModel = new DataModel(tbl_string, ""+tbl_string[1], ""+userEmailTitle_total,
                    ""+userIdMembre, ""+userCurrent_email_status +" / "+tbl_string[8],
                    "", ""+url, idImg,""+itemColorArray[numColor], isImg, isImg, isImg);
            //Ajouter les types d'items à afficher dans le tableau
            arrayList_0.add(dataModel);
        }
        dataModel = new DataModel(new String[]{""}, "Enseignants", "", "", "", "", "",
                ContextCompat.getColor(context,itemColorArray[numColor]), "", isImg, isImg, isImg);
        dummyFragment = new DummyFragment(dataModel, arrayList_0);
        // Added second, so this tab has index 1, one of the indices that onItemClick handles as a
        // member list.
        adapter.addFrag(dummyFragment, "Enseignants");
        numColor ++;

        // After the increment numColor is 2, so the guard cannot fire on the normal path.
        if(numColor >= 8) numColor = 0;

        //Elèves
        if(isInternetConnected()) {// Récupérer les données online
            String db_name = "db_parainage.db";
            String tbl_name = "parainage";
            // The student rows go into the same "parainage" table and db_parainage.db file that
            // getListeEtudiant_all reads when the tab is rebuilt.
            String[] tbl_rowLabel = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
            String[] tbl_rowType = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW_TYPE;

            String mTitle_head = ""+tbl_name;
            String[] mTblRowLabels = tbl_rowLabel;
            int mDb_verision = 1;
            String mdb_sav_name = ""+db_name;
            String mTblName_ = mTitle_head;
            //rechercher les données dans la banque de donnèes LOCAL
            HashMap<String, String> listeItems = getListeEtudiant_array_matiere(context, activity, tbl_rowLabel_all);

            getEleveOnLine(context, activity, listeItems, mDb_verision, mdb_sav_name,
                    mTblRowLabels, tbl_rowType, mTblName_, tbl_rowLabel_all);
        } else{// off line: BDD locale
            showEleveOffLine(context, activity);
        }
    }


    /**
     * Student fetch: same fetch, save and continue pattern, ordered by column 1, imported as dual
     * entries into the student table, then always followed by showEleveOffLine.
     */
    private void getEleveOnLine(Context context, final Activity activity,
                                       final HashMap<String, String> listeItems, final int db_version_,
                                       final String db_name_order, final String[] tbl_rowLabel_order,
                                       final String[] tbl_rowType_order,
                                       final String tbl_name_all,
                                       final String[] tbl_rowLabel_all){
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Importation ...", false,false);

        AppController.getInstance().getRequestQueue().getCache().clear();//clear cache

        final Context mContext = context;
        final Activity mActivity = activity;

        StringRequest eventReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {

                    JSONObject responseObject = new JSONObject(response);

                    boolean error = responseObject.getBoolean("error_get");
                    String message = responseObject.getString("error_msg_get");

                    if (!error) {
                        // Enregistrer chaque élément reçu
                        JSONArray listItems = responseObject.getJSONArray("item");
                        for (int i = 0; i < listItems.length(); i++) {
                            try {
                                JSONObject anItem = listItems.getJSONObject(i);

                                String[] tblItem = new String[tbl_rowLabel_order.length];
                                tblItem[0] = "0";
                                for (int pos = 1; pos < tbl_rowLabel_order.length; pos++) {
                                    tblItem[pos] = anItem.getString(""+tbl_rowLabel_order[pos]);
                                }
                                // Enregistrer les données dans la banque de données du smartphone
                                SavItemsController.importeItem_2(mContext, mActivity,
                                        ""+db_name_order, db_version_, tbl_rowLabel_order, tblItem, ""+tbl_name_all,"ByDualEntry",
                                        0, 0, 1, 2, 2, 1);
                            } catch (JSONException e) {
                                Toast.makeText(mContext,"Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(mContext,"Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // Afficher les données de la banque de données locale
                showEleveOffLine(mContext, mActivity);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Afficher les données de la banque de données locale
                showEleveOffLine(mContext, mActivity);
            }
        }){
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("bddType", "0");
                params.put("tblName", ""+tbl_name_all);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "2");
                params.put("dualEntryIndex", "1");
                params.put("reqGroup", "");
                params.put("reqOrder", "ORDER BY "+tbl_rowLabel_order[1]+" DESC");
                params.put("reqLimit", "LIMIT 0, 50");
                params.put("typeReqGet", "all");

                for (int i = 1; i < tbl_rowLabel_order.length; i++) {
                    params.put("tbl_rowLabel["+(i-1)+"]", ""+tbl_rowLabel_order[i]);
                    params.put("tbl_rowType["+(i-1)+"]", ""+tbl_rowType_order[i]);
                }
                for (int i = 0; i < tbl_rowLabel_all.length; i++) {
                    params.put("tbl_rowValue_search["+(i)+"]", ""+tbl_rowLabel_all[i]);
                }

                return params;
            }
        };
        eventReq.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(eventReq, "req_login");
    }


    /**
     * Builds the Elèves tab at index 2 from every locally stored student, numbering each entry
     * from 1. It collects each row's column 2 email into emailParent_array, which the parent step
     * uses as its search values.
     */
    private void showEleveOffLine(Context context, Activity activity){
        arrayList_0 = new ArrayList<DataModel>();

        int j;
        boolean isImg = false;
        // An empty email is passed as the filter value, giving the all-students read sorted by
        // column 16 and capped at 200 rows.
        HashMap<String, String> listeEleve_array = getListeEtudiant_all(context, activity, "");
        int nbrData =Integer.parseInt(""+listeEleve_array.get("nbrData"));
        // One slot per student, filled in row order, so it always has nbrData entries; it may hold
        // repeats or placeholder emails, which are passed on as they are.
        String[] emailParent_array = new String[nbrData];
        for (int i = 0; i < nbrData; i++) {
            String[] dbRows_etudiant = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
            String[] tbl_string_etud = new String[dbRows_etudiant.length];
            for (j = 0; j < dbRows_etudiant.length; j++) {
                tbl_string_etud[j] = listeEleve_array.get(dbRows_etudiant[j]+"_"+i);
            }
            emailParent_array[i] = tbl_string_etud[2];

            String userEmailCurrent = tbl_string_etud[2];
            String userIdMembre = "0";
            String userEmailTitle = ""+userEmailCurrent;
            String userNameTitle = "";
            String userStatus = "";
            int idImg = context.getResources().
                    getIdentifier("profile_icon_90", "drawable", context.getPackageName());

            //Recherche de l'Enfant/étudiant dans la base de donnée
            if (userEmailCurrent.equals("null") ||  userEmailCurrent.equals("") ||
                    userEmailCurrent.equals(" ") || userEmailCurrent.equals("contact@school.example")){
                userIdMembre = "0";
                userEmailTitle = ""+userEmailCurrent;
                userNameTitle = "";
                userStatus = "";
            } else{
                HashMap<String, String> curentUser = LoginActivity.getTelratroMemberOffLine(context, activity, ""+userEmailCurrent);
                int nbrData_user = Integer.parseInt(""+curentUser.get("nbrData"));
                if(nbrData_user > 0){
                    userIdMembre = ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                    userEmailTitle = ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + 0);
                    userNameTitle = ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + 0);
                    // Same visibility rule as for teachers: the status column is shown only to the
                    // member themselves or to an admin.
                    userStatus = userId.equalsIgnoreCase(""+userIdMembre) || sessionManager2.IS_TELRATRO_ADMIN[2]?
                            ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + 0):"";
                }
            }

            String url = "https://school.example/membres/membre"+userIdMembre+"_262.png";
            // Numbering is 1-based: the first student's title begins with "1. ".
            String userEmailTitle_total = (i+1)+". "+userEmailTitle+" "+userNameTitle;
            String userCurrent_email_status = userEmailCurrent+" - "+userStatus;
            // Sub-line ends with column 16, the column that getListeEtudiant_all also sorts on
            // first.
            dataModel = new DataModel(tbl_string_etud, ""+tbl_string_etud[1], ""+userEmailTitle_total,
                    ""+userIdMembre, ""+userCurrent_email_status +" / "+tbl_string_etud[16],
                    "", ""+url, idImg,""+itemColorArray[numColor], isImg, isImg, isImg);
            //Ajouter les types d'items à afficher dans le tableau
            arrayList_0.add(dataModel);
        }
        dataModel = new DataModel(new String[]{""}, "Elèves", "", "", "", "", "",
                ContextCompat.getColor(context,itemColorArray[numColor]), "", isImg, isImg, isImg);
        dummyFragment = new DummyFragment(dataModel, arrayList_0);
        // Added third, so this tab has index 2.
        adapter.addFrag(dummyFragment, "Elèves");
        numColor ++;

        if(numColor >= 8) numColor = 0;


        //Parent
        if(isInternetConnected()) {// Récupérer les données online
            String db_name = "db_parent_eleve.db";
            String tbl_name = "t_parent_eleve";
            String[] tbl_rowLabel = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String[] tbl_rowType = AppConfig.PARENT_ELEVE_TABLE_ROW_TYPE;

            String mTitle_head = ""+tbl_name;
            String[] mTblRowLabels = tbl_rowLabel;
            int mDb_verision = 1;
            String mdb_sav_name = ""+db_name;
            String mTblName_ = mTitle_head;
            //rechercher les données dans la banque de donnèes LOCAL
            HashMap<String, String> listeItems = ParentActivity.getListeParentOffLine_array(context, activity, emailParent_array);

            // The student emails are sent as the server-side search values and later reused for
            // the local reload.
            getParentOnLine(context, activity, listeItems, mDb_verision, mdb_sav_name,
                    mTblRowLabels, tbl_rowType, mTblName_, emailParent_array);
        } else{// off line: BDD locale
            showParentOffLine(context, activity, emailParent_array);
        }
    }


    /**
     * Parent fetch: unlike the other steps it asks the server with bddType "1" and typeReqGet
     * "ByArrayEntry", matching on the array of student emails. It imports with a different last
     * index argument and always ends in showParentOffLine.
     */
    private void getParentOnLine(Context context, final Activity activity,
                                final HashMap<String, String> listeItems, final int db_version_,
                                final String db_name_order, final String[] tbl_rowLabel_order,
                                final String[] tbl_rowType_order,
                                final String tbl_name_all,
                                final String[] tbl_rowLabel_all){
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Importation ...", false,false);

        AppController.getInstance().getRequestQueue().getCache().clear();//clear cache

        final Context mContext = context;
        final Activity mActivity = activity;

        StringRequest eventReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {

                    JSONObject responseObject = new JSONObject(response);

                    boolean error = responseObject.getBoolean("error_get");
                    String message = responseObject.getString("error_msg_get");

                    if (!error) {
                        // Enregistrer chaque élément reçu
                        JSONArray listItems = responseObject.getJSONArray("item");
                        for (int i = 0; i < listItems.length(); i++) {
                            try {
                                JSONObject anItem = listItems.getJSONObject(i);

                                String[] tblItem = new String[tbl_rowLabel_order.length];
                                tblItem[0] = "0";
                                for (int pos = 1; pos < tbl_rowLabel_order.length; pos++) {
                                    tblItem[pos] = anItem.getString(""+tbl_rowLabel_order[pos]);
                                }
                                // Enregistrer les données dans la banque de données du smartphone
                                SavItemsController.importeItem_2(mContext, mActivity,
                                        ""+db_name_order, db_version_, tbl_rowLabel_order, tblItem, ""+tbl_name_all,"ByDualEntry",
                                        0, 0, 1, 2, 2, 3);
                            } catch (JSONException e) {
                                Toast.makeText(mContext,"Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(mContext,"Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // Afficher les données de la banque de données locale
                showParentOffLine(mContext, mActivity, tbl_rowLabel_all);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Afficher les données de la banque de données locale
                showParentOffLine(mContext, mActivity, tbl_rowLabel_all);
            }
        }){
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("bddType", "1");
                params.put("tblName", ""+tbl_name_all);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "2");
                params.put("dualEntryIndex", "1");
                params.put("reqGroup", "");
                // Parents are ordered by column 0, newest first.
                params.put("reqOrder", "ORDER BY "+tbl_rowLabel_order[0]+" DESC");
                params.put("reqLimit", "LIMIT 0, 50");
                params.put("typeReqGet", "ByArrayEntry");

                for (int i = 1; i < tbl_rowLabel_order.length; i++) {
                    params.put("tbl_rowLabel["+(i-1)+"]", ""+tbl_rowLabel_order[i]);
                    params.put("tbl_rowType["+(i-1)+"]", ""+tbl_rowType_order[i]);
                }
                for (int i = 0; i < tbl_rowLabel_all.length; i++) {
                    params.put("tbl_rowValue_search["+(i)+"]", ""+tbl_rowLabel_all[i]);
                }

                return params;
            }
        };
        eventReq.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(eventReq, "req_login");
    }


    /**
     * Last builder in the chain: it adds the Parent tab at index 3 and only then attaches the
     * shared adapter to the ViewPager, so no tab is visible until all four steps have finished.
     */
    private void showParentOffLine(Context context, Activity activity, String[] emailParent_array){
        arrayList_0 = new ArrayList<DataModel>();

        int j;
        // A boxed Boolean, auto-unboxed wherever a boolean parameter is expected; false means the
        // same as in the other builders.
        Boolean isImg = false;
        HashMap<String, String> listeParent_array = ParentActivity.getListeParentOffLine_array(context, activity, emailParent_array);
        int nbrData = Integer.parseInt(""+listeParent_array.get("nbrData"));
        for (int i = 0; i < nbrData; i++) {
            String[] dbRows_parent = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String[] tbl_string_parent = new String[dbRows_parent.length];
            for (j = 0; j < dbRows_parent.length; j++) {
                tbl_string_parent[j] = listeParent_array.get(""+dbRows_parent[j]+"_"+i);
            }

            String userEmailCurrent = tbl_string_parent[2];
            String userIdMembre = "0";
            // Defaults come from the parent row itself (columns 5 and 6), so parents without a
            // matching member still show a name; a member match replaces them.
            String userEmailTitle = ""+tbl_string_parent[5];
            String userNameTitle = ""+tbl_string_parent[6];
            String userStatus = "";
            int idImg = context.getResources().
                    getIdentifier("profile_icon_90", "drawable", context.getPackageName());

            //Recherche du parent dans la base de donnée
            if (userEmailCurrent.equals("null") ||  userEmailCurrent.equals("") ||
                    userEmailCurrent.equals(" ") || userEmailCurrent.equals("contact@school.example")){
                userIdMembre = "0";
                userEmailTitle = ""+tbl_string_parent[5];
                userNameTitle = ""+tbl_string_parent[6];
                userStatus = "";
            } else{
                HashMap<String, String> curentUser = LoginActivity.getTelratroMemberOffLine(context, activity, ""+userEmailCurrent);
                int nbrData_user = Integer.parseInt(""+curentUser.get("nbrData"));
                if(nbrData_user > 0){
                    userIdMembre = ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_" + 0);
                    userEmailTitle = ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_" + 0);
                    userNameTitle = ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_" + 0);
                    userStatus = userId.equalsIgnoreCase(""+userIdMembre) || sessionManager2.IS_TELRATRO_ADMIN[2]?
                            ""+curentUser.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_" + 0):"";
                }
            }
            //userEmailTitle_total: Prenom Nom (Nom du parent)
            String url = "https://school.example/membres/membre"+userIdMembre+"_262.png";
            // Column 7 is wrapped in <i> tags, so the title is expected to be rendered as HTML by
            // the adapter. Example: "Ana Diallo (<i>x</i>)" when column 7 is x.
            String userEmailTitle_total = ""+userEmailTitle+" "+userNameTitle+" (<i>"+tbl_string_parent[7]+"</i>)";
            String userCurrent_email_status = userEmailCurrent+" - "+userStatus;
            dataModel = new DataModel(tbl_string_parent, ""+tbl_string_parent[1], ""+userEmailTitle_total,
                    ""+userIdMembre, ""+userCurrent_email_status +" / "+tbl_string_parent[9],
                    "", ""+url, idImg,""+itemColorArray[numColor], isImg, isImg, isImg);
            //Ajouter les types d'items à afficher dans le tableau
            arrayList_0.add(dataModel);
        }

        dataModel = new DataModel(new String[]{""}, "Parent", "", "", "", "", "",
                ContextCompat.getColor(context,itemColorArray[numColor]), "", isImg, isImg, isImg);
        dummyFragment = new DummyFragment(dataModel, arrayList_0);
        // Added fourth, so this tab has index 3, the last index onItemClick accepts for member
        // lists.
        adapter.addFrag(dummyFragment, "Parent");
        numColor ++;

        if(numColor >= 8) numColor = 0;

        // Runs only once, after all four fragments have been added; setting the adapter earlier
        // would show a partial set of tabs.
        viewPager.setAdapter(adapter);

    }

    
    // Liste des élèves enregistrés dans la banque de données locale
    public static HashMap<String, String> getListeEtudiant_all(Context context, Activity activity, String emailParent){
        // Reads students from "parainage" in db_parainage.db with all columns, newest first by
        // column 16 and then column 1, at most 200 rows; emailParent is passed to getEntry as the
        // filter value.
        String[] rowLabel_selectUser = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
        String db_name = ""+"parainage";
        String base_name = db_name+".db";
        //rechercher les données dans la banque de donnèes LOCAL
        DataBaseManager db_beanprocess = Utils.getDataBaseManager(context, activity, "db_"+base_name, 1,
                db_name, rowLabel_selectUser);

        String requeteOrder = "ORDER BY "+rowLabel_selectUser[16]+" DESC, "
                +rowLabel_selectUser[1]+" DESC";
        String requeteLimit = "LIMIT 0, 200";

        return db_beanprocess.getEntry("BySingleEntry",
                rowLabel_selectUser, rowLabel_selectUser, ""+db_name,
                0, 0, 0, 0, 3, 0, ""+emailParent,
                requeteOrder, requeteLimit, "");
    }

    public static HashMap<String, String> getListeEtudiant_array_matiere(Context context, Activity activity, String[] lisId){
        String[] rowLabel_selectUser = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
        String db_name = ""+"parainage";
        String base_name = db_name+".db";
        //rechercher les données dans la banque de donnèes LOCAL
        DataBaseManager db_beanprocess = Utils.getDataBaseManager(context, activity, "db_"+base_name, 1,
                db_name, rowLabel_selectUser);

        // Groups on column 2, the email column, so each email appears once in the result.
        String requeteGroup = "GROUP BY "+rowLabel_selectUser[2];
        String requeteOrder = "ORDER BY "+rowLabel_selectUser[1]+" DESC, "
                +rowLabel_selectUser[1]+" DESC";
        String requeteLimit = "LIMIT 0, 200";

        HashMap<String, String> liste_all = new HashMap<String, String>();
        // An empty id array returns at once with nbrData "0", so callers can still parse the count
        // without any query.
        if(lisId.length > 0){
            liste_all = db_beanprocess.getEntry("ByArrayEntry",
                    rowLabel_selectUser, lisId, ""+db_name,
                    0, 0, 0, 0, 3, 0, requeteGroup,
                    requeteOrder, requeteLimit, "");
        } else {
            // Aucun identifiant: liste vide
            liste_all.put("nbrData", "0");
        }

        return  liste_all;
    }

    public static HashMap<String, String> getListeProfil_all(Context context, Activity activity){
        // Fixed column names used as the select labels, while the table layout comes from
        // AppConfig; the two arrays are expected to line up position by position.
        String[] rowLabel_selectUser = {"idProfilLocal", "idProfil", "libelle", "disponible", "dateSav", "emailOp"};
        String[] tablRow = AppConfig.PROFIL_TELRATRO_TABLE_ROW;
        String[] rowLabel_profil = new String[tablRow.length];
        // A copy keeps getDataBaseManager from receiving the shared AppConfig array itself.
        System.arraycopy(tablRow, 0, rowLabel_profil, 0, tablRow.length);
        String db_name = "t_profil";
        //rechercher les données dans la banque de donnèes LOCAL
        DataBaseManager db_beanprocess = Utils.getDataBaseManager(context, activity, "db_profil_telratro.db", 1,
                db_name, rowLabel_profil);

        // Orders by column 5 ascending with no limit, so every stored profile is returned.
        String requeteOrder = "ORDER BY "+rowLabel_profil[5]+" ASC";

        return db_beanprocess.getEntry("all",
                rowLabel_profil, rowLabel_selectUser, ""+db_name,
                0, 0, 0, 0, 2, 10, "",
                requeteOrder, "", "");
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the activity goes away; MyLocationListener is an inner
        // class holding this activity, so leaving it registered would keep the activity reachable
        // and still receiving fixes.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Back first closes an open drawer and only finishes the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Depends on sessionManager2 having been set in onCreate, which always runs before the
        // menu is created.
        if(sessionManager2.IS_LOGGEDING){
            menu.findItem(R.id.action_trace).setVisible(true);

            String avantTitlemember = ""+userName+" "+userSurname;

            // These views are found through the activity, so the navigation header containing them
            // must already be inflated by the time the menu is created.
            userNameSurnameView  = (TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(""+avantTitlemember);

            userEmailView     = (TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(""+userEmail);

            userImgProfilView     = (ImageView) findViewById(R.id.imageView);

            // Same per-member picture address as the list items, using the logged-in user's id.
            String url = "https://school.example/membres/membre"+userId+"_262.png";

            // Loaded into the round avatar with the same placeholder as the lists; clicking the
            // avatar opens the user's own profile screen.
            Glide.with(activity_this)
                .load(""+url)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(context_this)) //<-- This is the code to make the photo round
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImgProfilView);

            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context_this, MonProfilActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logging out is always allowed; the trace item is only acted on for a logged-in session.
        if(id == R.id.action_deconnecter){
            logoutUser();
        } else if(id == R.id.action_trace) {
            if(sessionManager2.IS_LOGGEDING){
                // Only API 23 and above ask for runtime permission and start tracking; on older
                // versions this item does nothing.
                if (Build.VERSION.SDK_INT >= 23) {

                    SearchNearByPlaces.checkLocationPermission(context_this, activity_this);
                    // Called right after the permission request, so if access is not yet granted
                    // it just shows a toast; onRequestPermissionsResult calls it again once the
                    // user allows access.
                    initialiserLocalisation();

                }
            }
            else {
                // A trace request without a valid session falls back to a full logout and the
                // login screen.
                logoutUser();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void initialiserLocalisation() {

        // Either fine or coarse permission is enough to continue.
        if (ActivityCompat.checkSelfPermission(context_this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(TelratroCoursActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

            locationManager = (LocationManager) context_this.getSystemService(Context.LOCATION_SERVICE);

            Boolean isEnabledGPS  = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Boolean isEnabledWifi = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if(!isEnabledGPS && !isEnabledWifi) {
                // couldn't connect to any provider
                showSettingsDialog(context_this);
            } else {
                // GPS is preferred when it is on; the network provider is used only when GPS is
                // off and the network provider is enabled.
                if(!isEnabledGPS) {
                    fournisseur = "network";
                }
                else{
                    fournisseur = "gps";
                }

                // Getting Current Location
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
                locationListener = new MyLocationListener();
                // Updates arrive from the chosen provider on the main thread, at most once per
                // minute and after a move of at least 30 meters.
                locationManager.requestLocationUpdates("" + fournisseur, MINIMUM_TIME_BETWEEN_UPDATE,
                        MINIMUM_DISTANCECHANGE_FOR_UPDATE, locationListener);
            }

        } else {
            localisationAutorisee = false;
            Toast.makeText(context_this,"Veuillez autoriser l'accès à votre position", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives fixes from the provider chosen in initialiserLocalisation, keeps the latest
     * position in the activity fields and reports the first fix through AlertReceiver.
     */
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            // The stored point defaults to latitude 0, longitude 0 when nothing has been saved
            // under the two keys.
            Location pointLocation = retrievelocationFromPreferences();

            // Calculating the distance between the two points
            float distance = loc.distanceTo(pointLocation);

            Double la = loc.getLatitude();
            Double lo = loc.getLongitude();
            Double al = loc.getAltitude();

            //Ici j'initialisé la position du client
            latitude_position = (Double) la;
            longitude_position = (Double) lo;
            altitude_position = (Double) al;

            // La position n'est envoyée qu'une seule fois
            if(isLocationRequired){
                isLocationRequired = false;
                String date_jour = ""+DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
                HashMap<String, String> listeCoordoneesGps = new HashMap<String, String>();
                // An empty coordinate list is handed over with nbrData "0", following the count
                // convention used by the other list maps.
                listeCoordoneesGps.put("nbrData", "0");
                // Sends the newest position as text together with the logged-in user's id.
                AlertReceiver.SentPosition(context_this, activity_this, listeCoordoneesGps,
                        ""+latitude_position, ""+longitude_position,
                        ""+altitude_position, ""+userId);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    private Location retrievelocationFromPreferences() {
        // The preferences file is named after the class's simple name, here
        // "TelratroCoursActivity", in private mode.
        SharedPreferences pref = getSharedPreferences(
                this.getClass().getSimpleName(), MODE_PRIVATE);

        // Storing the latitude and longitude of your destination
        // into an android Location object
        Location markerLocation = new Location("POINT_LOCATION");
        // Values are stored as floats, so they are widened to double; float precision limits the
        // stored point to about seven significant digits.
        markerLocation.setLatitude((double) pref.getFloat(
                POINT_LATITUDE_KEY, 0f));
        markerLocation.setLongitude((double) pref.getFloat(
                POINT_LONGITUDE_KEY, 0f));

        return markerLocation;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
		AppController.NavigationItem_telratro(activity_this, context_this, item, ""+userId);

        drawer.closeDrawers();
        // Returning true marks the tapped item as the selected one.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode==SearchNearByPlaces.MY_PERMISSIONS_REQUEST_LOCATION){
            // An empty results array (request interrupted) counts as refused, the same as an
            // explicit denial.
            if (!(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(TelratroCoursActivity.this, "Veuillez autoriser l'accès à votre position.", Toast.LENGTH_LONG).show();
            } else {
                initialiserLocalisation();
            }
        }
    }

    /**
     * Offered when neither GPS nor network location is enabled; Settings opens the system location
     * screen and Cancel just closes the dialog.
     */
    private void showSettingsDialog(final Context mContext) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle("Enable GPS")
                .setMessage("Enable GPS in your settings for receiving active location details.")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mContext.startActivity(intent);
                    }
                }).create().show();
    }

    /**
     * Clears the session and its rights, deletes the stored users from SQLite, then opens the
     * login screen and finishes this activity so Back cannot return to it.
     */
    private void logoutUser() {
        sessionManager2 = new SessionManager2(context_this);
        // All three flags are cleared together with the logged-in state.
        sessionManager2.setLogin(false, new boolean[]{false, false, false});
        // Rights are recomputed after logout so static admin checks elsewhere stop seeing the old
        // rights.
        sessionManager2.setDroit(context_this, activity_this, ""+userEmail, ""+userId, "", "", "");
        sessionManager2.checkDroit();
        // Supprimer user de la SQlite Database
        SQLiteHandler db = new SQLiteHandler(context_this);
        db.deleteUsers();
        //logout de compte
        Intent intent = new Intent(context_this, LoginActivity.class);
        startActivity(intent);

        finish();
    }

    public boolean isInternetConnected(){
        boolean isActiveNetworkConnected = false;
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        isActiveNetworkConnected = (networkInfo != null && networkInfo.isConnected());
        return isActiveNetworkConnected;
    }

    public static HashMap<String, String> getListeProfil_single(Context context, Activity activity, String idProfil){
        // The given idProfil takes slot 1 of the select array, where the other profile reads use
        // the name "idProfil".
        String[] rowLabel_selectUser = {"idProfilLocal", idProfil, "libelle", "disponible", "dateSav", "emailOp"};
        String[] rowLabel_profil = AppConfig.PROFIL_TELRATRO_TABLE_ROW;
        String db_name = "t_profil";
        //rechercher les données dans la banque de donnèes LOCAL
        DataBaseManager db_beanprocess = Utils.getDataBaseManager(context, activity, "db_profil_telratro.db", 1,
                db_name, rowLabel_profil);

        // A single-entry read of the profile table with no ORDER BY or LIMIT clause.
        return db_beanprocess.getEntry("BySingleEntry",
                rowLabel_profil, rowLabel_selectUser, ""+db_name,
                0, 0, 0, 0, 1, 10, "",
                "", "", "");
    }

    public static HashMap<String, String> getSingleEtudiant_matiere(Context context, Activity activity, String idMatiere,
                                                             String idAbonnement, String emailParent){
        String[] rowLabel = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;

        String[] where_equals_values_user = new String[rowLabel.length];

        // Builds a where array that keeps every column label except slot 2 (idAbonnement) and slot
        // 3 (idMatiere). Example: labels [a, b, c, d, e] become [a, b, idAbonnement, idMatiere,
        // e].
        for (int i = 0; i < rowLabel.length; i++) {
            if(i == 2) where_equals_values_user[i] = idAbonnement;
            else if(i == 3) where_equals_values_user[i] = idMatiere;
            else where_equals_values_user[i] = rowLabel[i];
        }

        String db_name = "parainage";
        //rechercher les données dans la banque de donnèes LOCAL
        DataBaseManager db_beanprocess = Utils.getDataBaseManager(context, activity, "db_parainage.db", 1,
                db_name, rowLabel);

        String requeteOrder = "ORDER BY "+rowLabel[1]+" DESC, "
        +rowLabel[2]+" DESC";
        String requeteLimit = "LIMIT 0, 200";

        // Dual-entry read over the two replaced slots, newest first by columns 1 and 2, at most
        // 200 rows, with emailParent as the extra value.
        return db_beanprocess.getEntry("ByDualEntry",
                rowLabel, where_equals_values_user, ""+db_name,
                0, 0, 0, 0, 3, 2, ""+emailParent,
                requeteOrder, requeteLimit, "");
    }

    public static HashMap<String, String> getListeEtudiant_matiere(Context context, Activity activity, String idMatiere,
                                                      String emailParent){
        String[] rowLabel = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;

        String[] where_equals_values_user = new String[rowLabel.length];

        // Only slot 3 is replaced with idMatiere, giving a single-entry match on the subject.
        for (int i = 0; i < rowLabel.length; i++) {
            if(i == 3) where_equals_values_user[i] = idMatiere;
            else where_equals_values_user[i] = rowLabel[i];
        }

        String db_name = "parainage";
        //rechercher les données dans la banque de donnèes LOCAL
        DataBaseManager db_beanprocess = Utils.getDataBaseManager(context, activity, "db_parainage.db", 1,
                db_name, rowLabel);

        // Oldest first, unlike getSingleEtudiant_matiere, which sorts the same columns newest
        // first.
        String requeteOrder = "ORDER BY "+rowLabel[1]+" ASC, "
                +rowLabel[2]+" ASC";
        String requeteLimit = "LIMIT 0, 200";

        return db_beanprocess.getEntry("BySingleEntry",
                rowLabel, where_equals_values_user, ""+db_name,
                0, 0, 0, 0, 3, 0, ""+emailParent,
                requeteOrder, requeteLimit, "");
    }

    // Fragment affichant la liste des éléments d'un onglet
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener{

        int color;
        String title;
        List<DataModel> listItem;

        /**
         * The no-argument constructor is what the framework uses when it recreates a fragment;
         * such an instance has color 0 and a null list because only the other constructor sets
         * them.
         */
        public DummyFragment() {

        }

        public DummyFragment(DataModel dataModel_tab, List<DataModel> listTabItem){
            // The tab color is read from the header model's IMAGE_SRC_ITEM and the title from its
            // LABEL_ITEM_LEVL_1.
            color = dataModel_tab.IMAGE_SRC_ITEM;
            title = dataModel_tab.LABEL_ITEM_LEVL_1;
            listItem = listTabItem;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dummy_fragment, container, false);

            FrameLayout frame = view.findViewById(R.id.dummyfrag_bg);
            frame.setBackgroundColor(color);

            RecyclerView recyclerView = view.findViewById(R.id.dummyfrag_scrollableview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity().getBaseContext());
            recyclerView.setLayoutManager(layoutManager);
            // Fixed size lets the RecyclerView skip relayout when items change, since item changes
            // do not alter its own size.
            recyclerView.setHasFixedSize(true);
            // This fragment is the adapter's ItemListener, so row clicks come back to onItemClick
            // below.
            DessertAdapter_2 adapter_dessert = new DessertAdapter_2(requireContext(), listItem, this);
            recyclerView.setAdapter(adapter_dessert);

            return view;
        }

        @Override
        public void onItemClick(View view, DataModel obj, int position, Context mContext) {

            // Column 1 is the server-side id; "0", an empty string or the text "null" means the
            // row has not been synced yet, so nothing is opened.
            if(obj.TBL_STRING[1].equals("0") || obj.TBL_STRING[1].equals("") ||
                    obj.TBL_STRING[1].equals("null")){
                Toast.makeText(mContext,"Erreur! Cette valeur n'est pas encore transférée", Toast.LENGTH_LONG).show();
            }
            else {
                // Relies on the tab order fixed by the builders: 0 Profil, then 1 Enseignants, 2
                // Elèves, 3 Parent.
                if (numTab == 0) {
                    Intent intent = new Intent(mContext, ProfilTelratroActivity.class);
                    // Each column goes into an extra keyed by its profile label; a TBL_STRING
                    // longer than PROFIL_TELRATRO_TABLE_ROW would throw
                    // ArrayIndexOutOfBoundsException.
                    for (int i = 0; i < obj.TBL_STRING.length; i++) {
                        intent.putExtra("" + AppConfig.PROFIL_TELRATRO_TABLE_ROW[i], "" + obj.TBL_STRING[i]);
                    }

                    startActivity(intent);
                } else if(numTab == 1 || numTab == 2 || numTab == 3){
                    // An id of "0" means no local member matched, so the member is looked up on
                    // the server by the row's email before opening the profile.
                    if(obj.ID_ITEM_LEVL_2.equalsIgnoreCase("0")){
                        String[] tableRows_adminColl = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
                        String tblName = ""+"mazoughou_qcm_membre";
                        String[] mTblRowType = AppConfig.TELRATRO_MEMBER_TABLE_ROW_TYPE;
                        String[] valueSearchLabel = {obj.TBL_STRING[2]};//Email de l'utilisateur
                        String db_name = "magoenetmz508.db";
                        int db_version = 2;
                        //Récupérer les données user dans online BDD
                        getDataOnLine(mContext, getActivity(), db_version, db_name, tableRows_adminColl, mTblRowType, tblName, valueSearchLabel);
                    } else {
                        Intent intent = new Intent(mContext, MonProfilActivity.class);
                        intent.putExtra("idUserExosPlay", "" + obj.ID_ITEM_LEVL_2);
                        startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void onCheckBoxClick(View view, DataModel obj, int position, Context mContext) {

        }

        //afficher les données user existants dans base de donnée
        public static void getDataOnLine(final Context context, final Activity activity,
                                         final int db_version_,
                                         final String db_name_order, final String[] tbl_rowLabel_order,
                                         final String[] tbl_rowType_order,
                                         final String tbl_name_order,
                                         final String[] tbl_rowLabel_all){
            final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                    "Importation ...", false,false);

            AppController.getInstance().getRequestQueue().getCache().clear();//clear cache

            final Context mContext = context;
            final Activity mActivity = activity;

            StringRequest eventReq = new StringRequest(Request.Method.POST,
                    AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Starts at "0", so any failure path ends in gotoMonProfil's not-found branch.
                    String foundID = "0";
                    loading.dismiss();
                    try {

                        JSONObject responseObject = new JSONObject(response);

                        boolean error = responseObject.getBoolean("error_get");
                        String message = responseObject.getString("error_msg_get");

                        if (!error) {
                            // Enregistrer chaque élément reçu
                            JSONArray listItems = responseObject.getJSONArray("item");
                            for (int i = 0; i < listItems.length(); i++) {
                                try {
                                    JSONObject anItem = listItems.getJSONObject(i);

                                    String[] tblItem = new String[tbl_rowLabel_order.length];
                                    tblItem[0] = "0";
                                    for (int pos = 1; pos < tbl_rowLabel_order.length; pos++) {
                                        tblItem[pos] = ""+anItem.getString(""+tbl_rowLabel_order[pos]);
                                    }
                                    // Overwritten for each item, so when several members match,
                                    // the last one's id is used.
                                    foundID =  ""+tblItem[1];

                                    SavItemsController.importeItem_2(mContext, mActivity,
                                            ""+db_name_order, db_version_, tbl_rowLabel_order, tblItem, ""+tbl_name_order,"BySingleEntry",
                                            0, 0, 1, 2, 2, 1);
                                } catch (JSONException e) {
                                    Toast.makeText(mContext,"Erreur: ", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            loading.dismiss();
                            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // JSON error
                        Toast.makeText(mContext,"Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                    }

                    gotoMonProfil(context, activity, foundID);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Toast.makeText(mContext,"Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                    String foundID = "0";

                    gotoMonProfil(context, activity, foundID);
                }
            }){
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("bddType", "0");
                    params.put("tblName", ""+tbl_name_order);
                    params.put("idOffLineIndex", "0");
                    params.put("idOnLineIndex", "0");
                    params.put("labelIndex", "1");
                    params.put("idParentIndex", "2");
                    // The member lookup sends singleEntryIndex "1" and no order or limit; the
                    // other requests send "2" with ORDER BY and LIMIT 0, 50.
                    params.put("singleEntryIndex", "1");
                    params.put("dualEntryIndex", "1");
                    params.put("reqGroup", "");
                    params.put("reqOrder", "");
                    params.put("reqLimit", "");
                    params.put("typeReqGet", "ByArrayEntry");

                    for (int i = 1; i < tbl_rowLabel_order.length; i++) {
                        params.put("tbl_rowLabel["+(i-1)+"]", ""+tbl_rowLabel_order[i]);
                        params.put("tbl_rowType["+(i-1)+"]", ""+tbl_rowType_order[i]);
                    }
                    for (int i = 0; i < tbl_rowLabel_all.length; i++) {
                        params.put("tbl_rowValue_search["+(i)+"]", ""+tbl_rowLabel_all[i]);
                    }

                    return params;
                }
            };

            eventReq.setShouldCache(false);

            AppController.getInstance().addToRequestQueue(eventReq, "req_login");
        }

        /**
         * Any id other than "0" (compared case-insensitively) opens the profile screen with that
         * id; "0" only shows the not-found toast.
         */
        static void gotoMonProfil(Context context, final Activity activity, String foundID){
            if(!foundID.equalsIgnoreCase("0")) {
                Intent intent = new Intent(context, MonProfilActivity.class);
                intent.putExtra("idUserExosPlay", foundID);
                activity.startActivity(intent);
            }
            else {
                Toast.makeText(context, "Erreur! \n"+"Cette personne ne figure pas dans la base de donnée", Toast.LENGTH_LONG).show();
            }
        }

    }
}
