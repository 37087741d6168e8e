/*
 * Shows the signed-in user's parent and child links in two tabs, Parents and Enfants. Both tabs
 * are built from a local SQLite table that is first synced with the server. The screen also lets
 * the user add a parent by email and replace the header profile photo. onCreate reads the user
 * from SQLite into static fields and, when a network is up, starts a fixed chain:
 * GetListParentOnLine, then showParentOffLine, then GetListEnfantOnLine, then showEnfantOffLine,
 * which finally attaches the adapter to the ViewPager. Offline, the chain starts at
 * showParentOffLine. The static methods share the static user fields, adapter, viewPager and
 * colour counter, and the nested DummyFragment opens a member's profile, fetching the member
 * online first when no local id is known.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkResponse;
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
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.auther.VolleyMultipartRequest;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.ViewPagerAdapter;
import com.telratro.telratro_education.model.DataModel;
import com.telratro.telratro_education.model.ListParentModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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

public class ParentActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Both hold this activity. They are set in onCreate before any request starts, and the static
     * chain methods receive them as arguments.
     */
    Context context_this;
    Activity activity_this;
    private SessionManager2 sessionManager2;
    private DrawerLayout drawer;
    /**
     * These are static so the static loaders can read the signed-in user. They outlive the
     * activity and keep these defaults when no session is open, in which case the email test
     * before the photo load fails and no photo is requested.
     */
    private static String userEmail_this = "";
    /**
     * Starts as "0". The header click only refuses the picker for "00", so this default does not
     * block it.
     */
    private static String userId_this = "0";
    private static String userName_this = "";
    private static String userSurname_this = "";
    private String userTelephone_this = "";
    private String userTelephone_player = "";
    ImageView htab_header;

    /**
     * Header model of the tab being built. Each show method overwrites it just before creating
     * that tab's fragment.
     */
    private static DataModel dataModel;
    RecyclerView recyclerView;
    /**
     * Filled by afficheListeParent with one DataModel per server link. It is replaced by a new
     * list on each call.
     */
    private List<DataModel> arrayList = new ArrayList<>();

    /**
     * The adapter is created in showParentOffLine, which adds the Parents tab. showEnfantOffLine
     * adds the Enfants tab to the same adapter and sets it on viewPager, so it must run second.
     */
    private static DummyFragment dummyFragment;
    private static ViewPagerAdapter adapter;
    private static ViewPager viewPager;
    /**
     * Index into itemColorArray. It is reset to 0 for each rebuild and advanced once between the
     * two tabs, so Parents uses index 0 and Enfants index 1.
     */
    static int numColor = 0;
    /**
     * Position of the selected tab, written by the tab listener. DummyFragment.onItemClick reads
     * it to pick which row cell to search, and 0 means the Parents tab.
     */
    static int numTab = 0;

    /**
     * Eight colour resources cycled by numColor. The wrap test numColor>=8 matches this length, so
     * the two must change together.
     */
    static final int[] itemColorArray = {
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
     * Builds the screen and then starts loading. Tab content arrives asynchronously through the
     * load chain, so the ViewPager has no adapter until showEnfantOffLine runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);

        final Toolbar toolbar = (Toolbar)findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager)findViewById(R.id.htab_viewpager);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        Button addBottomButton = (Button) findViewById(R.id.addBottomButton);
        TabLayout tabLayout = (TabLayout)findViewById(R.id.htab_tabs);
        final CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        htab_header =(ImageView) findViewById(R.id.htab_header);

        context_this = this;
        activity_this = this;

        // Asks Google Play services to update the security provider, then builds a TLSv1.2
        // context. Each failure is only logged, so startup goes on with the platform defaults.
        try {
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

        // Local user database. Its details are read only when the session reports a login.
        SQLiteHandler db = new SQLiteHandler(  activity_this);

        sessionManager2 = new SessionManager2( activity_this);
        sessionManager2.checkLoggedIn();

        if(sessionManager2.IS_LOGGEDING) {
            // Fetching user details from SQLite
            HashMap<String, String> user = db.getUserDetails();

            // The user map supplies the keys Nom, Prenom, E_Mail, id and Telephone. The "" +
            // before the id turns a missing value into the text "null".
            userName_this = user.get("Nom");
            userSurname_this = user.get("Prenom");
            userEmail_this = user.get("E_Mail");
            userId_this = "" + user.get("id");
            userTelephone_this = user.get("Telephone");


            // Passes the email and id as text, with empty values and "0" for the other arguments.
            // checkDroit then works on what was just set.
            sessionManager2.setDroit(context_this, activity_this, "" + userEmail_this, "" + userId_this, "", "0", "");
            sessionManager2.checkDroit();

        }

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button opens the add-parent dialog with an empty model, the default profile
        // icon and position 0.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoteDialog(false, new DataModel(new String[]{""}, "", "", "", "", "", "", R.drawable.profile_icon_90, "",false, false, false), 0);
            }
        });

        //BUTTON BUTTOM
        addBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The bottom button has an empty click handler and is hidden.
        addBottomButton.setVisibility(View.GONE);


        // The photo is requested only when the email is a real value: not the text "null", not
        // blank or empty, and not the shared contact address. The URL itself is built from the
        // numeric user id.
        if(!userEmail_this.equals("null") && !userEmail_this.equals(" ") && !userEmail_this.equals("") && !userEmail_this.equals("contact@ecole.example")) {
            String photoPathXfile = "https://photos.example/membres/membre"+userId_this+"_262.png";
            // Glide shows profile_icon_90 until the image loads and caches both the source and the
            // resized image on disk.
            Glide.with(this)
                    .load(photoPathXfile)
                    .crossFade()
                    .thumbnail(0.0f)
                    .placeholder(R.drawable.profile_icon_90)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into( htab_header);
        }
        //END IMAGE PHOTO PROFIL

        //TOOLBAR
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The title is the surname, a space, then the name.
            getSupportActionBar().setTitle(userSurname_this + " " + userName_this);
        }
        ActionBar actionBar = getSupportActionBar();
        // If the toolbar did not become the action bar, this fails here with a
        // NullPointerException before setDisplayHomeAsUpEnabled is called.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
//      END TOOLBAR

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Ties the drawer to the toolbar's navigation icon. syncState then sets the icon to match
        // the drawer's current state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // setupWithViewPager builds the tabs from the adapter's page titles. The tabs therefore
        // appear only once showEnfantOffLine sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Besides moving the pager, the listener stores the tab index in numTab for DummyFragment.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                numTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        htab_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPickIntent =  new Intent("android.intent.action.PICK",
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The second test always holds, so only the id "00" stops the gallery picker. The
                // picked image comes back in onActivityResult under EtudiantEtudeActivity.GALLERY.
                if(!userId_this.equals("00") && userId_this.equals(userId_this)){
                    startActivityForResult(photoPickIntent, EtudiantEtudeActivity.GALLERY);

                }
            }
        });

        // Online, local rows are posted first and the server's list is imported. Offline, the tabs
        // are built straight from SQLite.
        if(isInternetConnected()) {
            String[] tbl_rowLabel = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String[] tbl_rowType =  AppConfig.PARENT_ELEVE_TABLE_ROW_TYPE;
            String tblName = ""+ "t_parent_eleve";

            // Local rows matched on the user's email. GetListParentOnLine posts their count and
            // values as rows to insert on the server.
            HashMap<String, String> item = getListeParentOffLine_email(context_this, activity_this, "" + userEmail_this);
            String[] tblItem_serach ={""+userEmail_this};

            // Version 1 and db_parent_eleve.db must match the values the offline readers below use
            // to open the same database.
            int dataBaseVersion = 1;
            String dataBaseName = "" + "db_parent_eleve.db";

            // Starts the load chain. Nothing after this call waits for it.
            GetListParentOnLine(context_this, activity_this, getSupportFragmentManager(), item, dataBaseVersion, dataBaseName, tbl_rowLabel, tbl_rowType, tblName, tblItem_serach);

        } else {
            showParentOffLine(context_this, activity_this, getSupportFragmentManager());

        }

    }



    /**
     * Reads local t_parent_eleve rows for one email with a BySingleEntry query. The search array
     * is a row template whose position 3 holds the email, while the other positions hold column
     * names. The returned map holds nbrData, the row count, and each value under a key of the form
     * label_k, so column email of row 0 is under email_0.
     */
    public static HashMap<String, String> getListeParentOffLine_email(Context context, Activity activity, String email){
        String[] tbl_rowLabel =  AppConfig.PARENT_ELEVE_TABLE_ROW;
        String tblName = ""+"t_parent_eleve";
        HashMap<String, String> item;
        String[] tblItem_serach = {"idLocal", "idParentEleve", "email", email, "idEtudiant", "prenom", "nom", "lienParente","emailOperateur", "dateSav"};

        String typeReq_get = "BySingleEntry";

        item = Utils.getDataBaseManager(context, activity, "db_parent_eleve.db"+"", 1, tblName, tbl_rowLabel)
                .getEntry(typeReq_get, tbl_rowLabel, tblItem_serach, tblName, 0, 0, 2, 3, 3, 0,  "", "", "", "");

        return item;
    }

    // Sends the locally stored links to the server, imports the server's list, then shows the parents
    private void GetListParentOnLine(final Context context, final Activity activity, final FragmentManager supportFragmentManager, final HashMap<String, String> item, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblName, final String[] tblItem_serach) {

        // Non-cancelable dialog. Every response and error path dismisses it first.
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        // delete the cache
        AppController.getInstance().getRequestQueue().getCache().clear();

        // POST to URL_ADD_DATA_2 with the parameters from getParams. Every outcome ends in
        // showParentOffLine: success, error_get set, a parse failure or a connection failure. The
        // tabs are therefore always built from whatever the local database holds.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();


                try {
                    JSONObject jObj = new JSONObject(response);
                    // error_get decides whether the item array is read. error_msg_get must also be
                    // present, or getString throws and the outer catch shows that message.
                    boolean error = jObj.getBoolean("error_get");
                    jObj.getString("error_msg_get");

                    if (!error) {
                        JSONArray jsonArray;

                        // Each element is one server row keyed by column name.
                        jsonArray = jObj.getJSONArray("item");

                        for(int n = 0; n<jsonArray.length();n++)
                        {
                            // A bad element shows its JSON error and the loop moves to the next
                            // one, so one broken row does not stop the import.
                            try {
                                final JSONObject jsonObject = jsonArray.getJSONObject(n);
                                final String[] tblItem_value = new String[tbl_rowLabel.length];

                                // Cell 0 is the local id, which the server does not send, so it is
                                // set to "0". Cells 1 onward are read by column name. For a
                                // ten-label table, values[0] is "0" and values[1..9] come from the
                                // JSON fields with those labels.
                                tblItem_value[0] = "0";

                                for(int k =1; k<tbl_rowLabel.length; k++) {
                                    tblItem_value[k] = jsonObject.getString("" + tbl_rowLabel[k]);
                                }

                                // Each row is written to db_parent_eleve.db before the tabs are
                                // rebuilt, so showParentOffLine reads the imported rows.
                                SavItemsController.importeItem_2(context, activity, ""+dataBaseName, dataBaseVersion, tbl_rowLabel, tblItem_value,  ""+tblName, "ByTrialEntry", 0, 1, 2, 3, 4, 0);

                            } catch (JSONException e) {
                                String errorHome = (e.getMessage());
                                Toast.makeText(context, errorHome, Toast.LENGTH_LONG).show();

                            }
                        }

                        // Runs once after the loop, not once per row.
                        showParentOffLine(context, activity, supportFragmentManager);

                    } else {
                        showParentOffLine(context, activity, supportFragmentManager);
                    }
                } catch (JSONException e) {
                    String errorHome = (e.getMessage());
                    Toast.makeText(context, errorHome, Toast.LENGTH_LONG).show();
                    showParentOffLine(context, activity, supportFragmentManager);

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // A connection failure still builds the tabs from local data.
                showParentOffLine(context, activity, supportFragmentManager);

            }
        }) {

            // Describes the query to the server: database type 1, the table, index settings,
            // ordering by column 1 descending and at most 200 rows. The schema is sent from column
            // 1 onward, renumbered from 0, so labels {a, b, c} are sent as tbl_rowLabel[0]=b and
            // tbl_rowLabel[1]=c.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                int dataBaseType = 1;

                String typeReqGet = "ByArrayEntry";

                params.put("bddType", ""+dataBaseType);
                params.put("tblName", ""+tblName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "2");
                params.put("dualEntryIndex", "1");

                String reqGroup = "";
                // The name of column 1 is placed into the SQL fragment sent to the server.
                String reqOrder =   "ORDER BY "+tbl_rowLabel[1]+" DESC";
                String reqLimit = "LIMIT 0, 200";

                params.put("reqGroup", ""+reqGroup);
                params.put("reqOrder", ""+reqOrder);
                params.put("reqLimit", ""+reqLimit);
                params.put("typeReqGet", "" + typeReqGet);

                for(int k =1; k<tbl_rowLabel.length; k++) {
                    params.put("tbl_rowLabel["+(k-1)+"]", ""+tbl_rowLabel[k]);
                    params.put("tbl_rowType["+(k-1)+"]", ""+tbl_rowType[k]);
                }
                for(int k =0; k<tblItem_serach.length; k++) {
                    params.put("tbl_rowValue_search["+(k)+"]", ""+tblItem_serach[k]);
                }

                // nbrData from the local read gives the number of rows to send. It must be present
                // and numeric for parseInt.
                int nbrDataAdd = Integer.parseInt("" + item.get("nbrData"));
                // Each local row k is sent as tbl_rowValue_add[k][n-1] for columns 1 onward, with
                // insert as its action and ByDualEntry as its duplicate check. With nbrData 2 and
                // ten labels, the keys run from [0][0] to [1][8]. A value missing from the map is
                // sent as the text "null".
                for(int k=0; k<nbrDataAdd; k++) {
                    for (int n = 1; n < tbl_rowLabel.length; n++) {
                        params.put("tbl_rowValue_add["+(k)+"]["+(n-1)+"]", ""+item.get(tbl_rowLabel[n] + "_" + k));
                    }
                    params.put("typeReqAdd["+(k)+"]", "insert");
                    params.put("typeReqCheck["+(k)+"]", "ByDualEntry");
                }

                return params;
            }

        };
        //Si on ne veut pas stocker le flat réponse
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }


    /**
     * Static variant of the sync. It posts only the query with no local rows, limits the reply to
     * 50 rows and imports with other SavItemsController options. When error_get is true it shows
     * error_msg_get, and it too ends in showParentOffLine in every case.
     */
    private static void GetListParentOnLine_(final Context context, final Activity activity, final FragmentManager supportFragmentManager, final HashMap<String, String> item, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblName, final String[] tblItem_serach) {

        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        // delete the cache
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();


                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error_get");
                    String error_msg = jObj.getString("error_msg_get");

                    if (!error) {
                        JSONArray jsonArray;

                        jsonArray = jObj.getJSONArray("item");

                        for(int n = 0; n<jsonArray.length();n++)
                        {
                            try {
                                final JSONObject jsonObject = jsonArray.getJSONObject(n);
                                final String[] tblItem_value = new String[tbl_rowLabel.length];

                                tblItem_value[0] = "0";

                                for(int k =1; k<tbl_rowLabel.length; k++) {
                                    tblItem_value[k] = jsonObject.getString("" + tbl_rowLabel[k]);
                                }

                                // Same import options as GetListEnfantOnLine uses for the children
                                // rows.
                                SavItemsController.importeItem_2(context, activity, ""+dataBaseName, dataBaseVersion, tbl_rowLabel, tblItem_value,  ""+tblName, "ByTrialEntry", 0, 0, 2, 3, 7, 1);

                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();

                            }
                        }

                        showParentOffLine(context, activity, supportFragmentManager);

                    } else {
                        loading.dismiss();
                        Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                        showParentOffLine(context, activity, supportFragmentManager);

                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                    showParentOffLine(context, activity, supportFragmentManager);

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showParentOffLine(context, activity, supportFragmentManager);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                int dataBaseType = 1;

                String typeReqGet = "ByArrayEntry";

                params.put("bddType", ""+dataBaseType);
                params.put("tblName", ""+tblName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "2");
                params.put("dualEntryIndex", "1");

                String reqGroup = "";
                String reqOrder =   "ORDER BY "+tbl_rowLabel[1]+" DESC";
                String reqLimit = "LIMIT 0, 50";

                params.put("reqGroup", ""+reqGroup);
                params.put("reqOrder", ""+reqOrder);
                params.put("reqLimit", ""+reqLimit);
                params.put("typeReqGet", "" + typeReqGet);

                for(int k =1; k<tbl_rowLabel.length; k++) {
                    params.put("tbl_rowLabel["+(k-1)+"]", ""+tbl_rowLabel[k]);
                    params.put("tbl_rowType["+(k-1)+"]", ""+tbl_rowType[k]);
                }
                for(int k =0; k<tblItem_serach.length; k++) {
                    params.put("tbl_rowValue_search["+(k)+"]", ""+tblItem_serach[k]);
                }

                return params;
            }

        };
        //Si on ne veut pas stocker le flat réponse
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }


    /**
     * Builds a new ViewPagerAdapter with its Parents tab from local rows, then starts the children
     * sync. The guard ends the chain when a network callback arrives after the activity has
     * finished or been destroyed. For each row, cell 2 is the person shown. If it names a locally
     * known member, that member's fields supply the id, name and photo; otherwise the raw value is
     * shown with id "0".
     */
    private static void showParentOffLine(Context context, Activity activity, FragmentManager supportFragmentManager) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A fresh adapter per run, so running the chain again does not stack duplicate tabs on the
        // old one.
        adapter = new ViewPagerAdapter(supportFragmentManager);
        String title = "";
        int color = 0;
        String idWhom = "0";
        String imageURL = "";
        String subtitle = "";
        List<DataModel> dataModels = new ArrayList<DataModel>();
        // Reset so the Parents tab always gets the first colour.
        numColor = 0;

        HashMap<String, String> membre = getListeParentOffLine_email(context, activity, ""+userEmail_this);
        // Row count from the local read. Each row's cells are stored under label_k keys.
        int nbrItem = Integer.parseInt(membre.get("nbrData") + "");
        // Reused for every row. Both branches rewrite all four cells used, so no value carries
        // over from the previous row.
        String[] itemTab = new String[AppConfig.PARENT_ELEVE_TABLE_ROW.length];

        for (int k = 0; k < nbrItem; k++) {
            String[] tbl_rowLabel = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String[] tblItem_value = new String[tbl_rowLabel.length];

            for(int n=0; n<tbl_rowLabel.length; n++) {
                tblItem_value[n] = membre.get(tbl_rowLabel[n]+"_"+k);
            }

            idWhom = tblItem_value[2];
            // Drawable id looked up by name. Every row gets the same icon.
            color = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());

            // Placeholder values skip the member lookup: the text "null", empty or blank strings,
            // and the shared contact address.
            if(idWhom.equals("null") || idWhom.equals("") || idWhom.equals(" ") || idWhom.equals("contact@ecole.example")) {
                itemTab[0] = "0";
                itemTab[1] =  "" + idWhom;
                itemTab[2] =  "";
                itemTab[3] =  "";

            } else {
                // Looks the value up in the local member table. Row 0 of the result gives member
                // column 1 as the id, columns 4 and 5 for the title and column 3 for the subtitle.
                HashMap<String, String> mazoughouMemberOffLine = LoginActivity.getTelratroMemberOffLine(context, activity, idWhom);
                int nbrItem_mazoughouMember = Integer.parseInt(mazoughouMemberOffLine.get("nbrData") + "");
                if (nbrItem_mazoughouMember > 0) {
                    itemTab[0] =  "" + mazoughouMemberOffLine.get("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
                    itemTab[1] =  "" + mazoughouMemberOffLine.get("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
                    itemTab[2] =  "" + mazoughouMemberOffLine.get("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
                    itemTab[3] =  "" + mazoughouMemberOffLine.get("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");

                } else {
                    // No local member: id "0" and the raw value as the title. DummyFragment treats
                    // id "0" as a person to fetch online.
                    itemTab[0] = "0";
                    itemTab[1] =  "" + idWhom;
                    itemTab[2] =  "";
                    itemTab[3] =  "";
                }

            }
            // Built from itemTab[0], which is "0" when no member was found.
            imageURL = "https://photos.example/membres/membre"+itemTab[0]+"_262.png";

            title = "" + itemTab[1] +" "+itemTab[2];
            // The subtitle joins the searched value, member column 3 and row cell 7. For example
            // "a@b", "12" and "P" give "a@b - 12 / P".
            subtitle = "" + idWhom+" - "+itemTab[3]+" / " + tblItem_value[7];

            // The whole row array goes into the model so that DummyFragment.onItemClick can read
            // cells 2 and 3. itemColorArray[numColor] is stored as the text of a resource id.
            dataModels.add(new DataModel(tblItem_value, "" + tblItem_value[1], "" + title, "" + itemTab[0], "" + subtitle, "", "" + imageURL, color, "" + itemColorArray[numColor], false, false, false));

        }
        // Tab header model. ContextCompat.getColor turns the colour resource into an ARGB value,
        // which DummyFragment passes straight to setBackgroundColor.
        dataModel = new DataModel(new String[]{""}, "Parents", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false,false, false);
        dummyFragment = new DummyFragment(dataModel,  dataModels);

        // First page of the adapter. showEnfantOffLine appends the second.
        adapter.addFrag( dummyFragment, ""+"Parents");


        // Moves to the next colour for the Enfants tab, wrapping back to 0 after the eighth.
        numColor++;
        if(numColor>=8) {
            numColor = 0;
        }

        String[] tbl_rowLabel = AppConfig.PARENT_ELEVE_TABLE_ROW;
        String[] tbl_rowType = AppConfig.PARENT_ELEVE_TABLE_ROW_TYPE;
        String tblName = ""+ "t_parent_eleve";

        // Children rows are read locally by the user's email and handed to GetListEnfantOnLine.
        // Its getParams sends only the schema and the email as the search value.
        HashMap<String, String> item = getListeEnfantOffLine_array(context, activity, new String[]{userEmail_this});
        String[] tblItem_serach = {userEmail_this};
        int dataBaseVersion = 1;
        String dataBaseName = "" + "db_parent_eleve.db";
        // Runs even when the chain began offline. Without a connection, its error listener still
        // reaches showEnfantOffLine, so the second tab is added anyway.
        GetListEnfantOnLine(context, activity, supportFragmentManager, item, dataBaseVersion, dataBaseName, tbl_rowLabel, tbl_rowType, tblName, tblItem_serach);

    }
    /**
     * Same request shape as the parent sync, but with singleEntryIndex 1, a 50-row limit and no
     * rows to add. Every outcome ends in showEnfantOffLine, which completes the tabs.
     */
    private static void GetListEnfantOnLine(final Context context, final Activity activity, final FragmentManager supportFragmentManager, final HashMap<String, String> item, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblName, final String[] tblItem_serach) {

        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        // delete the cache
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();


                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error_get");
                    String error_msg = jObj.getString("error_msg_get");

                    if (!error) {
                        JSONArray jsonArray;

                        jsonArray = jObj.getJSONArray("item");

                        for(int n = 0; n<jsonArray.length();n++)
                        {
                            try {
                                final JSONObject jsonObject = jsonArray.getJSONObject(n);
                                final String[] tblItem_value = new String[tbl_rowLabel.length];

                                tblItem_value[0] = "0";

                                for(int k =1; k<tbl_rowLabel.length; k++) {
                                    tblItem_value[k] = jsonObject.getString("" + tbl_rowLabel[k]);
                                }

                                // Imported into the same table the Enfants tab is then read from.
                                SavItemsController.importeItem_2(context, activity, ""+dataBaseName, dataBaseVersion, tbl_rowLabel, tblItem_value,  ""+tblName, "ByTrialEntry", 0, 0, 2, 3, 7, 1);

                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();

                            }
                        }

                        showEnfantOffLine(context, activity, supportFragmentManager);

                    } else {
                        loading.dismiss();
                        Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                        showEnfantOffLine(context, activity, supportFragmentManager);

                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                    showEnfantOffLine(context, activity, supportFragmentManager);

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                showEnfantOffLine(context, activity, supportFragmentManager);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                int dataBaseType = 1;

                String typeReqGet = "ByArrayEntry";

                params.put("bddType", ""+dataBaseType);
                params.put("tblName", ""+tblName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "1");
                params.put("dualEntryIndex", "1");

                String reqGroup = "";
                String reqOrder =   "ORDER BY "+tbl_rowLabel[1]+" DESC";
                String reqLimit = "LIMIT 0, 50";

                params.put("reqGroup", ""+reqGroup);
                params.put("reqOrder", ""+reqOrder);
                params.put("reqLimit", ""+reqLimit);
                params.put("typeReqGet", "" + typeReqGet);

                for(int k =1; k<tbl_rowLabel.length; k++) {
                    params.put("tbl_rowLabel["+(k-1)+"]", ""+tbl_rowLabel[k]);
                    params.put("tbl_rowType["+(k-1)+"]", ""+tbl_rowType[k]);
                }
                for(int k =0; k<tblItem_serach.length; k++) {
                    params.put("tbl_rowValue_search["+(k)+"]", ""+tblItem_serach[k]);
                }

                return params;
            }

        };
        //Si on ne veut pas stocker le flat réponse
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Builds the Enfants tab from local rows matched on the user's email, using the same member
     * lookup as the Parents tab but showing cell 3. It appends to the adapter created in
     * showParentOffLine and only then sets that adapter on the ViewPager, which makes both tabs
     * appear together. It must follow showParentOffLine, the only place adapter is assigned.
     */
    private static void showEnfantOffLine(Context context, Activity activity, FragmentManager supportFragmentManager) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String title = "";
        int color = 0;
        String idWhom = "0";
        String imageURL = "";
        String subtitle = "";
        List<DataModel> dataModels = new ArrayList<DataModel>();
        HashMap<String, String> eleve = getListeEnfantOffLine_array(context, activity, new String[]{userEmail_this});
        int nbrItem = Integer.parseInt(eleve.get("nbrData") + "");
        String[] itemTab = new String[AppConfig.PARENT_ELEVE_TABLE_ROW.length];

        for (int k = 0; k < nbrItem; k++) {
            String[] tbl_rowLabel = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String[] tblItem_value = new String[tbl_rowLabel.length];
            for(int n=0; n<tbl_rowLabel.length; n++) {
                tblItem_value[n] = eleve.get(tbl_rowLabel[n]+"_"+k);
            }

            // Cell 3 is the opposite side of the link from the Parents tab's cell 2.
            idWhom = tblItem_value[3];

            color = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());

            if(idWhom.equals("null") || idWhom.equals("") || idWhom.equals(" ") || idWhom.equals("contact@ecole.example")) {
                itemTab[0] = "0";
                itemTab[1] =  "" + idWhom;
                itemTab[2] =  "";
                itemTab[3] =  "";

            } else {
                HashMap<String, String> mazoughouMemberOffLine = LoginActivity.getTelratroMemberOffLine(context, activity, idWhom);
                int nbrItem_mazoughouMember = Integer.parseInt(mazoughouMemberOffLine.get("nbrData") + "");
                if (nbrItem_mazoughouMember > 0) {
                    itemTab[0] =  "" + mazoughouMemberOffLine.get("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
                    itemTab[1] =  "" + mazoughouMemberOffLine.get("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
                    itemTab[2] =  "" + mazoughouMemberOffLine.get("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
                    itemTab[3] =  "" + mazoughouMemberOffLine.get("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");

                } else {
                    itemTab[0] = "0";
                    itemTab[1] =  "" + idWhom;
                    itemTab[2] =  "";
                    itemTab[3] =  "";
                }

            }
            imageURL = "https://photos.example/membres/membre"+itemTab[0]+"_262.png";
            title = "" + itemTab[1] +" "+itemTab[2];
            subtitle = "" + idWhom+" - "+itemTab[3]+" / " + tblItem_value[7];

            // numColor is not changed here, so this tab keeps the colour chosen after the Parents
            // tab.
            dataModels.add(new DataModel(tblItem_value, "" + tblItem_value[1], "" + title, "" + itemTab[0], "" + subtitle, "", "" + imageURL, color, "" + itemColorArray[numColor], false, false, false));

        }


        dataModel = new DataModel(new String[]{""}, "Enfants", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false,false, false);
        dummyFragment = new DummyFragment(dataModel,  dataModels);

        adapter.addFrag( dummyFragment, ""+"Enfants");

        // Setting the adapter lets the TabLayout linked in onCreate create both tabs from the page
        // titles.
        viewPager.setAdapter(adapter);
    }


    /**
     * Shows the add-parent form. A relation must be checked and an email entered before addParent
     * runs.
     */
    private void showNoteDialog(boolean shouldUpdate, DataModel item, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ParentActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.add_parent, null);
        EditText emailParentEditTxt = (EditText) view.findViewById(R.id.txtuseremail);
        RadioGroup listLiensParente = (RadioGroup) view.findViewById(R.id.lienParenteButton);
        final View dialog_layout = view;

        builder.setView(view)
                .setPositiveButton("AJOUTER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String parentEmail = emailParentEditTxt.getText().toString();
                        // getCheckedRadioButtonId returns -1 when nothing is checked, which the >0
                        // test treats as missing. The relation is checked before the email.
                        int lienParenteSelectedId = listLiensParente.getCheckedRadioButtonId();

                        // With no selection this lookup yields null, but the value is only used
                        // inside the selected branch.
                        RadioButton lienParenteRB = (RadioButton) dialog_layout.findViewById(lienParenteSelectedId);
                        String lienParente = "";

                        if(lienParenteSelectedId>0) {
                             lienParente = lienParenteRB.getText().toString();
                        } else {
                            Toast.makeText(getApplicationContext(), "Erreur. Veuillez précier le lien de parenté!", Toast.LENGTH_LONG).show();

                            // Builder buttons close the dialog after the click in every case.
                            // Returning here only skips addParent, and the user must reopen the
                            // form.
                            return;
                        }
                        if (parentEmail.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Erreur. Veuillez saisir le mail!", Toast.LENGTH_LONG).show();

                            return;
                        }
                        dialog.dismiss();

                        // addParent does not rebuild the tabs. The new link shows up after the
                        // next load.
                        addParent(parentEmail, lienParente);

                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Posts the user's email, the entered email and the chosen relation to URL_ADD_PARENT, but
     * only when both values are set and a network is up. On success, the reply's Prenom and Nom go
     * into a confirmation toast; otherwise the reply's error_msg is shown.
     */
    private void addParent(String parentEmail, final String lienParente) {
        String email = parentEmail;

        if (!email.isEmpty() && !lienParente.isEmpty()) {

            if(isInternetConnected()){
                final ProgressDialog loading =  ProgressDialog.show(this,"Patienter SVP...", "Recupération de la liste des parents ...", false, false);

                StringRequest strReq = new StringRequest(Request.Method.POST,
                        AppConfig.URL_ADD_PARENT, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The error flag selects between the name fields and error_msg. A
                            // missing field raises JSONException and the generic message is shown.
                            boolean error = jObj.getBoolean("error");

                            if (!error) {
                                String nom = jObj.getString("Nom");
                                String prenom = jObj.getString("Prenom");
                                Toast.makeText(getApplicationContext(), "Vous avez ajouté "+prenom+" "+nom+" à la liste de vos parents comme "+lienParente, Toast.LENGTH_LONG).show();

                            }else {
                                String errorMsg = jObj.getString("error_msg");
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(getApplicationContext(), "Ereeur! Problème de recupération de données", Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion",Toast.LENGTH_LONG).show();
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("E_Mail_QCM", userEmail_this);
                        params.put("email", email);
                        params.put("lienParente", lienParente);

                        return params;
                    }

                };
                AppController.getInstance().addToRequestQueue(strReq, "req_login");

            } else {
                Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!",Toast.LENGTH_LONG).show();
            }

        }  else {
            Toast.makeText(getApplicationContext(), "Veuillez saisir l'email et le mot de passe!",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline. A
     * network that exists but is not yet connected also counts as offline.
     */
    public boolean isInternetConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    /**
     * Fetches the user's links from the URL passed in and imports each into db_parent_eleve.db
     * with ByLabel. It also builds one DataModel per link into arrayList, labelled by whether the
     * user is on the parent side, the child side or neither.
     */
    void afficheListeParent(final Context context,final Activity activity, String typeRequete){
        arrayList = new ArrayList<>();

        final ProgressDialog loading = ProgressDialog.show(this,"Patienter SVP...", "Recupération de la liste des parents ...", false, false);


        StringRequest strReq = new StringRequest(Request.Method.POST,
                typeRequete, new Response.Listener<String>() {

                    @Override
            public void onResponse(String response) {
                        loading.dismiss();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            // error_msg must exist even on success, or getString throws and the
                            // outer catch shows the retrieval error.
                            jObj.getString("error_msg");

                                    if (!error) {

                                        // The parent and detailParent arrays are read at the same
                                        // index n. The server must return them in the same order,
                                        // with detailParent at least as long as parent, or that
                                        // row's getJSONObject throws and only that row is skipped.
                                        JSONArray jsonArrayParent = jObj.getJSONArray("parent");
                                        JSONArray jsonArrayDetailParent = jObj.getJSONArray("detailParent");

                                        for(int n = 0; n<jsonArrayParent.length();n++)
                                        {
                                            try {
                                                JSONObject jsonObject = jsonArrayParent.getJSONObject(n);
                                                JSONObject jsonObjectDetailParent = jsonArrayDetailParent.getJSONObject(n);


                                                String   nom = jsonObjectDetailParent.getString("Nom");
                                                String   prenom = jsonObjectDetailParent.getString("Prenom");
                                                String   id = jsonObjectDetailParent.getString("id");

                                                jsonObject.getString("idEtudiant");
                                                jsonObject.getString("emailOperateur");

                                                String nom_prenom = prenom+" "+nom;

                                                // Same cell layout as the sync: cell 0 is "0" and
                                                // cells 1 onward come from the JSON fields named by
                                                // PARENT_ELEVE_TABLE_ROW.
                                                String[]  tblItem = new String[AppConfig.PARENT_ELEVE_TABLE_ROW.length];
                                                tblItem[0] = "0";
                                                for(int k =1; k<AppConfig.PARENT_ELEVE_TABLE_ROW.length; k++) {
                                                    tblItem[k] = jsonObject.getString("" + AppConfig.PARENT_ELEVE_TABLE_ROW[k]);
                                                }

                                                String emailParent = tblItem[2];
                                                String lienParente = tblItem[7];
                                                String emailEleve = tblItem[3];
                                                String idParentEleve = tblItem[1];
                                                String dateSav = tblItem[9];

                                                SavItemsController.importeItem_2(context, activity, "db_parent_eleve.db", 1,  AppConfig.PARENT_ELEVE_TABLE_ROW, tblItem, "t_parent_eleve", "ByLabel", 0, 1, 2, 3, 0, 0);


                                                String  parentLabelColor;
                                                String  parentLabel;
                                                // The user's email is compared with cell 2 first, so
                                                // a row where the user is on both sides gets the
                                                // parent-side label. Each case also gets its own
                                                // colour string.
                                                if(userEmail_this.equals(emailParent)) {
                                                    parentLabel =  "Vous êtes "+lienParente;
                                                    parentLabelColor ="#999999";

                                                } else if(userEmail_this.equals(emailEleve)) {
                                                    parentLabel =  "Il est votre "+lienParente;
                                                    parentLabelColor ="#89c3c3c3";

                                                } else {
                                                    parentLabel =  "Ce n'est pas un parent";
                                                    parentLabelColor ="#ff6861";

                                                }

       // The avatar URL uses the id from detailParent, not any id from the link row.
       String  parentLabelAvatar =  "https://www.photos.example/membres/membre"+id+"_262.png";
       new ListParentModel(idParentEleve, nom_prenom, dateSav, parentLabel, emailEleve, "", parentLabelAvatar, parentLabelColor);
                                                DataModel parent2 = new DataModel(new String[]{""}, ""+id, ""+nom_prenom, ""+dateSav, ""+parentLabel, "", ""+parentLabelAvatar, R.drawable.profile_icon_90, "", true,true, true );

                                                arrayList.add(parent2);

                                            } catch (JSONException e) {
                                                String errorHome = (e.getMessage());
                                                Toast.makeText(getApplicationContext(), "Erreur: "+errorHome, Toast.LENGTH_LONG).show();

                                            }
                                        }

                                        // afficheParents runs only when the server returned at
                                        // least one link.
                                        if(jsonArrayParent.length()!=0) {
                                            afficheParents();
                                        }

                                    }


                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();

                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("E_Mail_QCM", userEmail_this);

                        return params;
                    }

                };

                AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }


    /**
     * ByLabel read where the caller picks the key placed at position 2 of the search template and
     * the value placed at position 3. The result has the same nbrData and label_k layout as the
     * other readers.
     */
    public static HashMap<String, String> getListeParentOffLine(Context context, Activity activity, String email, String key) {
        String[] tbl_rowLabel =  AppConfig.PARENT_ELEVE_TABLE_ROW;
        String tblName = "t_parent_eleve";
        HashMap<String, String> item;

        String[] tblItem_serach = {"idLocal", "idParentEleve", key, email, "idEtudiant", "prenom", "nom", "lienParente","emailOperateur", "dateSav"};

        String typeReq_get = "ByLabel";
        item = Utils.getDataBaseManager(context, activity, "db_parent_eleve.db"+"", 1, tblName, tbl_rowLabel)
                .getEntry(typeReq_get, tbl_rowLabel, tblItem_serach, tblName, 0, 0, 2, 3, 0, 0,  "", "", "", "");

        return item;
    }

    /**
     * ByArrayEntry read over the given values, newest first by column 0. An empty array skips the
     * database and returns nbrData "0" with a message. It differs from getListeParentOffLine_array
     * only in one numeric getEntry argument: 2 here, 3 there.
     */
    public static HashMap<String, String> getListeEnfantOffLine_array(Context context, Activity activity, String[] tblItem_serach){
        HashMap<String, String> item = new HashMap<>();


        String[] tbl_rowLabel =  AppConfig.PARENT_ELEVE_TABLE_ROW;
        String tblName = "t_parent_eleve";
        if(tblItem_serach.length>0) {
            String typeReq_get = "ByArrayEntry";

            item = Utils.getDataBaseManager(context, activity, "db_parent_eleve.db"+"", 1, tblName, tbl_rowLabel)
                    .getEntry(typeReq_get, tbl_rowLabel, tblItem_serach, tblName, 0, 0, 2, 3, 2, 0, "",  "ORDER BY "+tbl_rowLabel[0]+" DESC", "", "");
        } else {
            item.put("error_msg", "Aucun élément trouvé");
            item.put("nbrData", "0");
        }

        return item;
    }

    /**
     * Twin of getListeEnfantOffLine_array, with 3 instead of 2 as that getEntry argument.
     */
    public static HashMap<String, String> getListeParentOffLine_array(Context context, Activity activity, String[] tblItem_serach){
        HashMap<String, String> item = new HashMap<>();


        String[] tbl_rowLabel =  AppConfig.PARENT_ELEVE_TABLE_ROW;
        String tblName = "t_parent_eleve";
        if(tblItem_serach.length>0) {
            String typeReq_get = "ByArrayEntry";

            item = Utils.getDataBaseManager(context, activity, "db_parent_eleve.db"+"", 1, tblName, tbl_rowLabel)
                    .getEntry(typeReq_get, tbl_rowLabel, tblItem_serach, tblName, 0, 0, 2, 3, 3, 0, "",  "ORDER BY "+tbl_rowLabel[0]+" DESC", "", "");
        } else {
            item.put("error_msg", "Aucun élément trouvé");
            item.put("nbrData", "0");
        }

        return item;
    }


    /**
     * Same query and arguments as getListeParentOffLine.
     */
    public static HashMap<String, String> getListeParentOffLine_niveau(Context context, Activity activity, String email, String key) {
        String[] tbl_rowLabel =  AppConfig.PARENT_ELEVE_TABLE_ROW;
        String tblName = "t_parent_eleve";
        HashMap<String, String> item;

        String[] tblItem_serach = {"idLocal", "idParentEleve", key, email, "idEtudiant", "prenom", "nom", "lienParente","emailOperateur", "dateSav"};

        String typeReq_get = "ByLabel";
        item = Utils.getDataBaseManager(context, activity, "db_parent_eleve.db"+"", 1, tblName, tbl_rowLabel)
                .getEntry(typeReq_get, tbl_rowLabel, tblItem_serach, tblName, 0, 0, 2, 3, 0, 0,  "", "", "", "");

        return item;
    }

    /**
     * Returns true when at least one local ByLabel row matches parentEmail at position 2 and
     * myEmail at position 3 of the template.
     */
    public static boolean isParent(Context context, Activity activity, String myEmail, String parentEmail) {
        boolean userIsAdmin = false;

        String[] tbl_rowLabel =  AppConfig.PARENT_ELEVE_TABLE_ROW;
        String tblName = "t_parent_eleve";
        HashMap<String, String> item;

        String[] tblItem_serach = {"idLocal", "idParentEleve","" +parentEmail, "" +myEmail, "idEtudiant", "prenom", "nom", "lienParente","emailOperateur", "dateSav"};

        String typeReq_get = "ByLabel";
        item = Utils.getDataBaseManager(context, activity, "db_parent_eleve.db", 1, tblName, tbl_rowLabel)
                .getEntry(typeReq_get, tbl_rowLabel, tblItem_serach, tblName, 0, 0, 2, 3, 0, 0, "", "", "", "");

        int nbrItem = 0;
        try {
            // The + "" turns a missing count into "null". parseInt rejects that, the catch leaves
            // the count at 0, and the answer is false.
            nbrItem = Integer.parseInt(item.get("nbrData") + "");
        } catch (Exception e) {

        }

        if (nbrItem > 0) {
            userIsAdmin = true;
        }

        return userIsAdmin;
    }

    /**
     * Collects column 1 of every row returned by TelratroCoursActivity.getListeEtudiant_matiere
     * for the fixed argument "xx". It then counts local link rows that match any of those values
     * together with myEmail. With no rows from the first query it returns false without touching
     * the link table.
     */
    public static boolean isParent_niveau(Context context, Activity activity, String myEmail, String parentEmail) {
        boolean userIsAdmin = false;

        HashMap<String, String> item_id=   TelratroCoursActivity.getListeEtudiant_matiere(context, activity, "xx", "");
        int nbrItem_id = Integer.parseInt("" + item_id.get("nbrData"));

        if(nbrItem_id>0) {
            String[] array_id = new String[nbrItem_id];
            for (int k = 0; k < nbrItem_id; k++) {
                // The key for ETUDIANT_ECOLE_TABLE_ROW[1] with suffix _k picks column 1 of row k,
                // so three rows give a three-value array.
                array_id[k] = item_id.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1] + "_" + k);
            }

            String[] tbl_rowLabel = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String tblName = "t_parent_eleve";

            String typeReq_get = "ByArrayEntryAndSingleEntry";
            // ByArrayEntryAndSingleEntry takes the collected values as the array and myEmail as
            // the single value. Only nbrData is read from the result, and a non-numeric count is
            // caught and leaves the answer false.
            String nbrData = "" + Utils.getDataBaseManager(context, activity, "db_parent_eleve.db", 1, tblName, tbl_rowLabel)
                    .getEntry_array(typeReq_get, tbl_rowLabel, array_id, tblName, ""+myEmail ,"", 0, 2,4, 0,"", "", "").get("nbrData");

            try {
                userIsAdmin = Integer.parseInt("" + nbrData)>0;
            } catch (Exception e) {

            }
        }

        return userIsAdmin;
    }


    private void afficheParents() {
        // One vertical list with the default item animations.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppController acts on the menu item first. action_search is then consumed here, and
        // every other item goes to the default handling.
        AppController.OptionsItem(this, this, item, "", "","","", "", "", "", "", "", "", "","", "","");


        int id = item.getItemId();

        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves the tapped item unhighlighted. The drawer closes after
        // AppController has acted on the item.
        AppController.NavigationItem_telratro(activity_this, context_this, item, "" + userId_this);
        drawer.closeDrawers();
        return false;
    }

    // The photo picked from the header is sent as the user's profile photo, as MonProfilActivity does.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick ends here. Any other result from the gallery request that carries data
        // goes on to the upload.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == EtudiantEtudeActivity.GALLERY && data != null) {
            try {
                // The picked image is decoded at full size into memory before it is compressed.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                uploadImage(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context_this, "Erreur!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the picked image and the user id as a multipart request to SAV_IMG_PROFIL_URL. If the
     * reply has no error, the activity restarts itself so onCreate loads the header photo again.
     * Otherwise the server's error_msg or the parse error is shown.
     */
    private void uploadImage(final Bitmap bitmap) {
        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppConfig.SAV_IMG_PROFIL_URL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                loading.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(response.data));
                    if (!obj.getBoolean("error")) {
                        // finish followed by startActivity(getIntent()) replaces this screen with
                        // a new instance that runs onCreate again.
                        finish();
                        startActivity(getIntent());
                    } else {
                        Toast.makeText(context_this, "" + obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + userId_this);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 80 has no effect. The image is sent under
                // the part key filename with a millisecond timestamp as its file name.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, png);
                Map<String, DataPart> params = new HashMap<>();
                params.put("filename", new DataPart(System.currentTimeMillis() + ".png", png.toByteArray()));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(volleyMultipartRequest, "req_login");
    }

    /**
     * One tab page: a coloured background with a RecyclerView of the given models. The fragment
     * itself is the adapter's item listener.
     */
    public static class DummyFragment extends Fragment implements
            DessertAdapter_2.ItemListener {
        int color;
        String title;

        List<DataModel> listItem;

        /**
         * Empty constructor the framework uses when it re-creates the fragment. Only the
         * two-argument constructor sets the colour, title and list.
         */
        public DummyFragment() {

        }

        /**
         * Takes the background colour and title from the tab header model and keeps the item list
         * as given. The colour must already be a resolved ARGB value, as the show methods provide.
         */
        public DummyFragment(DataModel nom_table, List<DataModel> listItem) {
            super();
            this.color = nom_table.IMAGE_SRC_ITEM;
            this.title = nom_table.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.dummy_fragment, container, false);
            ((FrameLayout) v.findViewById(R.id.dummyfrag_bg)).setBackgroundColor(color);
            RecyclerView recyclerView = (RecyclerView)v.findViewById(R.id.dummyfrag_scrollableview);
            // One column, top to bottom. setHasFixedSize tells the list that item changes do not
            // change its own size.
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));

            recyclerView.setHasFixedSize(true);
            DessertAdapter_2 adapter = new DessertAdapter_2(requireContext(), listItem, this);

            recyclerView.setAdapter(adapter);

            return v;
        }

        /**
         * Items with id "0" came from a row with no local member. Any other id opens that member's
         * profile directly.
         */
        @Override
        public void onItemClick(View view, DataModel obj, int position, Context context) {
            // Unknown member id: look the person up online first
            if(obj.ID_ITEM_LEVL_2.equalsIgnoreCase("0")) {
                String[] tbl_rowLabel = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
                String[] tbl_rowType = AppConfig.TELRATRO_MEMBER_TABLE_ROW_TYPE;
                // On the Parents tab (numTab 0) the search uses row cell 2, otherwise cell 3,
                // matching the cell each tab displays. numTab changes only through the tab
                // listener, so it stays 0 until a tab is selected.
                String[] tblItem_serach = (numTab==0)? new String[]{obj.TBL_STRING[2]}: new String[]{obj.TBL_STRING[3]};

                int dataBaseVersion =  2;
                // Member rows fetched online are stored in this separate database, version 2.
                String dataBaseName = "" + "magoenetmz508.db";
                String tblName =  ""+"mazoughou_qcm_membre";

                getDataOnLine(context, getActivity(), dataBaseVersion, dataBaseName, tbl_rowLabel, tbl_rowType, tblName, tblItem_serach);
            } else {
                Intent intent = new Intent(context, MonProfilActivity.class);
                // Same extra key that gotoMonProfil uses for the member id.
                intent.putExtra("idUserExosPlay", ""+obj.ID_ITEM_LEVL_2);
                startActivity(intent);
            }
        }
        /**
         * Fetches member rows matching the search value and stores each with BySingleEntry. After
         * any response it opens the profile whose id is column 1 of the last row stored. An error,
         * an empty reply or a connection failure leaves the id at "0", which gotoMonProfil turns
         * into a not-found message.
         */
        public static void getDataOnLine(final Context context, final Activity activity, final int dataBaseVersion, final String dataBaseName, final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblName, final String[] tblItem_serach) {

            final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

            // delete the cache
            AppController.getInstance().getRequestQueue().getCache().clear();

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
                // Kept as a field of the listener so the last row's id outlives the loop. It stays
                // "0" when no row is read.
                String idDest = "0";

                @Override
                public void onResponse(String response) {
                    loading.dismiss();

                    try {
                        JSONObject jObj = new JSONObject(response);
                        boolean error = jObj.getBoolean("error_get");
                        String error_msg = jObj.getString("error_msg_get");

                        if (!error) {
                            JSONArray jsonArray;

                            jsonArray = jObj.getJSONArray("item");

                            for(int n = 0; n<jsonArray.length();n++)
                            {
                                try {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(n);
                                    final String[] tblItem_value = new String[tbl_rowLabel.length];

                                    tblItem_value[0] = "0";

                                    for(int k =1; k<tbl_rowLabel.length; k++) {
                                        tblItem_value[k] = "" + jsonObject.getString("" + tbl_rowLabel[k]);
                                    }
                                    idDest = tblItem_value[1];

                                    SavItemsController.importeItem_2(context, activity, ""+dataBaseName, dataBaseVersion, tbl_rowLabel, tblItem_value,  ""+tblName, "BySingleEntry", 0, 0, 1, 2, 2, 1);

                                } catch (JSONException e) {
                                    Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();

                                }

                            }


                        } else {
                            loading.dismiss();
                            Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();

                    }
                    gotoMonProfil(context, activity, idDest);

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    gotoMonProfil(context, activity, "0");

                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // Type 0 here, against 1 in the parent-link requests. No ordering or limit is
                    // sent.
                    int dataBaseType = 0;

                    String typeReqGet = "ByArrayEntry";

                    params.put("bddType", ""+dataBaseType);
                    params.put("tblName", ""+tblName);
                    params.put("idOffLineIndex", "0");
                    params.put("idOnLineIndex", "0");
                    params.put("labelIndex", "1");
                    params.put("idParentIndex", "2");
                    params.put("singleEntryIndex", "1");
                    params.put("dualEntryIndex", "1");

                    String reqGroup = "";
                    String reqOrder =   "";
                    String reqLimit = "";

                    params.put("reqGroup", ""+reqGroup);
                    params.put("reqOrder", ""+reqOrder);
                    params.put("reqLimit", ""+reqLimit);
                    params.put("typeReqGet", "" + typeReqGet);

                    for(int k =1; k<tbl_rowLabel.length; k++) {
                        params.put("tbl_rowLabel["+(k-1)+"]", ""+tbl_rowLabel[k]);
                        params.put("tbl_rowType["+(k-1)+"]", ""+tbl_rowType[k]);
                    }
                    for(int k =0; k<tblItem_serach.length; k++) {
                        params.put("tbl_rowValue_search["+(k)+"]", ""+tblItem_serach[k]);
                    }

                    return params;
                }

            };
            //Si on ne veut pas stocker le flat réponse
            strReq.setShouldCache(false);

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "req_login");
        }
        /**
         * Opens MonProfilActivity through the activity passed in, with the id in the extra
         * idUserExosPlay. An id of "0" means the person was not found, and a message is shown
         * instead.
         */
        static void gotoMonProfil(Context context, Activity activity, String idDest) {
            if(!idDest.equalsIgnoreCase("0")) {
                Intent intent = new Intent(context, MonProfilActivity.class);
                intent.putExtra("idUserExosPlay", idDest);
                activity.startActivity(intent);
            } else {
                Toast.makeText(context, "Erreur! \nCette personne ne figure pas dans la base de donnée", Toast.LENGTH_LONG).show();
            }


        }

        /**
         * Checkbox clicks do nothing on these lists.
         */
        @Override
        public void onCheckBoxClick(View view, DataModel obj, int position, Context context) {

        }

    }



}
