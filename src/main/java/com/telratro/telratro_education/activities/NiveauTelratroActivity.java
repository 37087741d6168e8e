/*
 * Shows one school level as four tabs (subjects, teachers, students and parents) under a
 * collapsing header, with a navigation drawer and a logout menu. The tabs are built by a chain.
 * Each show...OffLine method reads local SQLite rows, adds one page to the shared static adapter
 * and starts the next step, either through a Volley request whose rows are stored locally before
 * the next show method runs, or directly when offline. Subject ids select the teachers and
 * students, and student slot-2 values select the parents. Only showParentOffLine attaches the
 * adapter, so pages 0 to 3 match numTab.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class NiveauTelratroActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private String TAG = "NiveauTelratroActivity";

    /**
     * Local user store, read in onCreate for the logged-in user's name, email and id.
     */
    private SQLiteHandler db;

    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;
    /**
     * Shown in the drawer header by onCreateOptionsMenu. onCreate replaces them only when a user
     * is logged in, so otherwise these defaults stay.
     */
    String userName = "", userSurname = "", userEmail = "xx@xx@";

    private ProgressDialog pDialog;

    private Context context_this;
    private Activity activity_this;

    private DrawerLayout drawer;

    /**
     * List handed to each DummyFragment. Every show method assigns a fresh list before filling it,
     * so a page built earlier keeps the list it was given and is not changed when later tabs are
     * built.
     */
    private static ArrayList<DataModel> modelList;

    /**
     * Pager adapter shared by the whole chain. It is created in showMatiereOffLine, each later
     * show method appends one page, and only showParentOffLine attaches it to the pager. It is
     * static because showParentOffLine is static.
     */
    private static ViewPagerAdapter adapter;
    /**
     * Static so the static showParentOffLine can attach the adapter. onDestroy clears it only
     * while it still refers to this instance's view.
     */
    static ViewPager viewPager;

    private static String url;

    String dataType = "";
    String dataUrl = "";
    int dataId = 0;

    private RecyclerView recyclerView;

    /**
     * Page model for the tab being built. Its title and color feed the DummyFragment constructor.
     */
    private  static DataModel dataModel;

    /**
     * Id of the logged-in user, "0" until onCreate reads it. The people tabs compare it with each
     * row's member id to decide whether member field 3 may be shown.
     */
    static String userId = "0";

    String[] tbl_bg =  {"#004723", "#673BB7", "#FF6F00", "#3E51B1", "#37474F", "#0A9B88"};
    int numBg = 0;

    /**
     * Values read from the launch extras, one per label in NIVEAU_TELRATRO_TABLE_ROW at the same
     * index. Slots 1, 2 and 3 give the level id, the level label and the profile id.
     */
    private static String[] tbl_rowValue_niveau = new String[AppConfig.NIVEAU_TELRATRO_TABLE_ROW.length];

    /**
     * Shared with the static showParentOffLine, which reads its admin flags.
     */
    private static SessionManager2 sessionManager2;

    /**
     * Level id, "0" by default. It keys the header image URL, the local subject query and the
     * subject request's search value.
     */
    private static String idNiveau = "0";

    int nbrColorBtn = 0;
    int nbrImage = 0;

    ArrayList<DataModel> arrayList;

    /**
     * Index into itemColorArray for the next tab. Each show method uses it and then advances it,
     * wrapping back to 0 once it would reach 8, the array's length.
     */
    static int numColor = 0;
    /**
     * Position of the selected tab, set by the tab listener and read by the action button and
     * DummyFragment.onItemClick: 0 subjects, 1 teachers, 2 students, 3 parents.
     */
    static int numTab = 0;

    /**
     * Colors cycled per tab. The page models resolve them with ContextCompat, while each list item
     * receives the resource id as text.
     */
    static final int [] itemColorArray = {
        R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
        R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey
    };

    private TextView noNotesView;
    /**
     * The most recently created tab fragment, cleared together with the adapter in onDestroy.
     */
    private static DummyFragment dummyFragment;

    /**
     * Extra keys read in onCreate. Label i names the extra stored at index i of
     * tbl_rowValue_niveau.
     */
    private String[] tbl_rowLabel_niveau = AppConfig.NIVEAU_TELRATRO_TABLE_ROW;
    String labelNiveau = "";

    private Toolbar textViewTitreEmission;

    /**
     * Profile id from the extras, forwarded to the teacher screen opened by the action button.
     */
    String idProfil = "0";

    FloatingActionButton fab;

    /**
     * Builds the views, reads the level and the user, then starts the tab chain. The tabs only get
     * pages when that chain ends in showParentOffLine, which can come after up to four network
     * round trips.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);

        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);

        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        ImageView headerImage = (ImageView) findViewById(R.id.htab_header);

        Button addBottomButton = (Button) findViewById(R.id.addBottomButton);
        addBottomButton.setVisibility(View.GONE);

        context_this = NiveauTelratroActivity.this;
        activity_this = NiveauTelratroActivity.this;

        // Failures here are only printed, and startup continues.
        try
        {
            // Update the security provider through Google Play services
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        }
        catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e)
        {
            e.printStackTrace();
        }

        // An extra that is absent is stored as "0". Without any extras the loop does not run, so
        // idNiveau and tbl_rowValue_niveau keep the static values from an earlier launch of this
        // screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            for (int i = 0; i < tbl_rowValue_niveau.length; i++)
            {
                // The default "0" also covers a key that is present with a null value.
                tbl_rowValue_niveau[i] = extras.containsKey(tbl_rowLabel_niveau[i]) ? extras.getString(tbl_rowLabel_niveau[i], "0") : "0" ;
            }

            // Fixed slots: 1 is the level id, 2 the label used as toolbar title, 3 the profile id.
            idNiveau = tbl_rowValue_niveau[1];
            labelNiveau = tbl_rowValue_niveau[2];
            idProfil = tbl_rowValue_niveau[3];

        }

        fab = findViewById(R.id.fab);

        // Hidden by default. Only a user whose admin flag at index 2 is set gets the button back.
        fab.hide();

        // SqLite database handler

        db = new SQLiteHandler(context_this);

        // session manager
        sessionManager2 = new SessionManager2(context_this);
        sessionManager2.checkLoggedIn();

        // Each value is concatenated with "", so a missing column yields the text "null" rather
        // than a null reference.
        if (sessionManager2.IS_LOGGEDING)
        {
            HashMap<String, String> user = db.getUserDetails();
            userName = "" + user.get("Nom");
            userSurname = "" + user.get("Prenom");
            userEmail = "" + user.get("E_Mail");
            userId = "" + user.get("id");

            // Rights are set for this user's email and id and checked before the admin flags are
            // read below.
            sessionManager2.setDroit(context_this, activity_this, ""+userEmail, ""+userId,"", "0","");
            sessionManager2.checkDroit();

            // The listener reads numTab at click time, so the action follows the tab currently
            // selected.
            if (sessionManager2.IS_TELRATRO_ADMIN[2])
            {
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the teachers tab (1) reacts, opening the teacher screen with the
                        // level and profile ids. Tabs 0, 2 and 3 do nothing.
                        switch (numTab)
                        {
                            case 0:
                                // Matiere
                                break;
                            case 1:
                                //Enseignants
                                Intent intent = new Intent(context_this, EnseignantTelratroActivity.class);
                                intent.putExtra("idNiveau", "" + idNiveau);
                                intent.putExtra("idProfil", "" + idProfil);
                                startActivity(intent);
                                break;
                            case 2:
                                //Eleve
                                break;
                            case 3:
                                //Parents
                                break;
                        }
                    }
                });
            }
        }

        /*******************************************************************************************
         * HEADER *
         *****************************************************************************************/
            final String urlHead = "https://school-media.example/img_nos/niveau_"+idNiveau+"_1480.png";
            // The header picture URL embeds idNiveau, and the app logo is shown as placeholder
            // until it loads.
            Glide.with(this)
                 .load(urlHead)
                 .crossFade()
                 .thumbnail(0.0f)
                 .placeholder(R.drawable.logo_telratro_education_512)
                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                 .into(headerImage);

        /*******************************************************************************************
         * BACK BUTTON *
         *****************************************************************************************/

            setSupportActionBar(toolbar);
            // The title is the level label from the extras, or empty when none were given.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(labelNiveau);
            }
            // setSupportActionBar has just installed the toolbar, so the action bar exists here
            // and requireNonNull does not throw.
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        /*****************************************************************************************
         * PARAMETRE
         *****************************************************************************************/

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            // Called after the listener is added so the drawer icon matches the drawer's current
            // state.
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // The pager has no adapter yet. The tab titles come from the adapter once
            // showParentOffLine attaches it.
            tabLayout.setupWithViewPager(viewPager);

            // Colors drawn over the toolbar content and the status bar as the header collapses.
            collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

            // numTab must be kept current here, because the fragments and the action button read
            // it instead of asking the pager.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                numTab = tab.getPosition();
                // Keeps the pager in step with tab taps.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {}

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {}
        });

        /*******************************************************************************************
        *   ACTION ON RETURN SAVEDSTATE *
        *******************************************************************************************/

        if (savedInstanceState != null)
        {
            // This block only gives feedback. A toast reports an empty bundle, a failed restore or
            // a successful one, and no screen state is rebuilt from the bundle.
            if (savedInstanceState.isEmpty())
            {
                Toast.makeText(context_this, "Erreur! Bundle vide", Toast.LENGTH_SHORT).show();
            }
            else
            {
                SslCertificate sslCertificate = null;
                try
                {
                    sslCertificate = SslCertificate.restoreState(savedInstanceState);
                }
                catch (NullPointerException e)
                {
                    // restoreState throws on a bundle that holds no certificate dates.
                    e.printStackTrace();
                }
                // Null means restoreState returned nothing or threw.
                if (sslCertificate == null)
                {
                    Toast.makeText(context_this, "Erreur! Echec de restauration", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(context_this, "Restauration Ok", Toast.LENGTH_SHORT).show();
                }
            }
        }

        {
            // ON LINE

            if (AppController.isInternetConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)))
            {
                // Online, the local subject rows for this level are read first and then the server
                // request refreshes the store. Both branches end in showMatiereOffLine, which
                // starts the tab chain.
                String[] tbl_rowLabel = AppConfig.MATIERE_TELRATRO_TABLE_ROW;
                String[] tbl_rowType = AppConfig.MATIERE_TELRATRO_TABLE_ROW_TYPE;

                // Search slot 3 holds the level id, the same slot the request's getParams fills
                // with idNiveau.
                HashMap<String, String> tblItem = getMatiereOffLine_niveau(context_this, activity_this, ""+idNiveau, 3);

                // tblItem supplies the local row count that getParams parses. The rows go to
                // version 1 of the local subject database.
                getMatiereOnLine(context_this, activity_this, tblItem, 1,"db_matieretable.db", tbl_rowLabel, tbl_rowType, "matiereTable");

            }
            else
            {
                // OFF LINE

                showMatiereOffLine(context_this, activity_this);
            }
        }
    }

    /**
     * Posts a subject query for the current level and imports every returned row into the local
     * subject table. It then calls showMatiereOffLine in every case: success, a malformed reply,
     * or a network error. The tab chain therefore always continues, with local data as the
     * fallback.
     */
    private void getMatiereOnLine(Context context, Activity activity, HashMap<String, String> tblItem, int dbVersion, String dbName, String[] tbl_rowLabel, String[] tbl_rowType, String tableName)
    {

        // Tag of the request in the queue
        String tag_string_req = "req_login";

        // Not cancelable. Each listener dismisses it before doing anything else.
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Envoie en cours...",false,false);

        // With the queue cache cleared here and caching turned off for this request below, no
        // stored response is reused.
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest postRequest;

        postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        // response

                        loading.dismiss();

                        try {

                            // The reply must carry error_get, error_msg_get and error_msg_add. If
                            // any is missing or the body is not JSON, the outer catch shows a
                            // toast and no row is imported.
                            JSONObject jObj = new JSONObject(response);
                            boolean error_get = jObj.getBoolean("error_get");
                            String msgErrorGet = jObj.getString("error_msg_get");
                            String msgError = jObj.getString("error_msg_add");

                            if (!error_get) {

                                JSONArray item = jObj.getJSONArray("item");

                                // A row that lacks one of the labels throws inside the inner try.
                                // Only that row is skipped, and the rest are still imported.
                                for (int i = 0; i < item.length(); i++) {

                                    try {

                                    JSONObject itemInfo = item.getJSONObject(i);

                                    String[] tbl_rowValue = new String[ tbl_rowLabel.length ];

                                    // Slot 0 is always "0", and each other slot j takes the
                                    // reply's value under label j. For example, labels [id, a, b]
                                    // give ["0", item.a, item.b].
                                    for (int j = 0 ; j < tbl_rowValue.length ; j++)
                                        {
                                            tbl_rowValue[ 0 ] = ""+0;
                                            if (j > 0)
                                            {
                                                tbl_rowValue[ j] = itemInfo.getString(""+ tbl_rowLabel[ j ]);
                                            }
                                        }

                                        // RECEUVE AND STOT

                                        SavItemsController.importeItem_2(context, activity, ""+dbName, dbVersion, tbl_rowLabel, tbl_rowValue, ""+tableName, "ByLabel",0 , 1, 2, 3, 0 , 0);


                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // ON SUCCESS

                        showMatiereOffLine(context, activity);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // ON ERROR

                        loading.dismiss();
                        // On a network failure the user is told, then the tab is built from local
                        // rows only.
                        Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                        // Same continuation as on success, so the remaining tabs are still built.
                        showMatiereOffLine(context, activity);
                    }
                })

                //Paramètre à envoyer
        {

            // Volley calls this when it builds the POST body. The label and type arrays skip slot
            // 0, so label j is sent at index j-1. nbrData is parsed from tblItem, which must hold
            // it as integer text or this throws NumberFormatException.
            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to url

                // _____________________ PARAMETRES _____________________

                int idLabelIndex = 1;
                int idParentIndex = 2;
                int ByLabelINdex = 3;

                // _____________________ PARAMETRES _____________________

                int nbrData = Integer.parseInt(""+ tblItem.get("nbrData"));

                Map<String, String> params = new HashMap<>();


                // Elements
                params.put("bddType", ""+ 0);
                params.put("tblName", ""+tableName);
                params.put("idOffLineIndex", ""+0);
                params.put("idOnLineIndex", "" + 0);
                params.put("labelIndex", "" + idLabelIndex);
                params.put("idParentIndex", "" + idParentIndex);
                params.put("singleEntryIndex", "" + idParentIndex);
                params.put("dualEntryIndex", ""+idParentIndex);
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", "BySingleEntry");

                // Only one search row (i = 0) is sent. Slot j = 3 carries idNiveau and every other
                // slot carries its own label name, the same convention as the local query in
                // getMatiereOffLine_niveau. For example, j = 3 yields tbl_rowValue_search[0][2] =
                // idNiveau.
                for (int j = 1; j < tbl_rowLabel.length ; j++)
                {

                    // Elements
                    params.put("tbl_rowLabel[" + (j - 1) + "]", "" + tbl_rowLabel[ j ]);
                    params.put("tbl_rowType[" + (j - 1) + "]", "" + tbl_rowType[ j ]);

                    for (int i = 0; i < 1 ; i++)
                    {
                        if (j == ByLabelINdex)
                        {
                            params.put("tbl_rowValue_search["+ i +"][" + (j - 1) + "]",   ""+idNiveau);
                        }
                        else
                        {
                            params.put("tbl_rowValue_search["+ i +"][" + (j - 1) + "]"   , ""+ tbl_rowLabel[j]);
                        }

                    }
                }

                return params;

            }
             //Fin Parametre
        };

        // Combined with the cache clear above, this request never reads or leaves a cached
        // response.
        postRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest, tag_string_req);

    }

    /**
     * First step of the tab chain: replaces the pager adapter, resets the color cycle, adds the
     * subjects page and then starts the teachers step. It returns at once when the activity is
     * finishing or destroyed, which matters because it can run from a network callback that
     * arrives late.
     */
    private void showMatiereOffLine(Context context, Activity activity)
    {
        if (activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        // A new adapter on every run, so a reload starts from an empty set of pages instead of
        // appending to the previous ones.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        String urlDataBase = "";

        int nbr;

        // Title of tab 0.
        String namePage = "Matières";
        String[] idParent = {""};

        // ____________________________________________________________________________

        Boolean isCheckBoxVisible = false;
        Boolean isVerify = false;
        Boolean isChecked = false;

        // Restarting the cycle makes the subjects page always take itemColorArray[0].
        numColor = 0;

        // Récupération de la base de donnée

        modelList = new ArrayList<>();

        /******************************************************************************************/
        // Matière
        /******************************************************************************************/

        HashMap<String, String> tblItem = getMatiereOffLine_niveau(context, activity, "" + idNiveau, 3);
        // nbrData sizes both the loop and idProf. Row i's slot j is read from the key
        // tbl_rowLabel[j] + "_" + i, so the second row's slot 2 sits under tbl_rowLabel[2] + "_1".
        nbr = Integer.parseInt("" + tblItem.get("nbrData"));

        String idProf [] = new String [nbr];

        DataModel designerModel;

        // One model per local row. A count of 0 still leaves an empty page in place, so the tab
        // positions do not shift.
        for (int i = 0; i < nbr; i++)
        {
            String[] tbl_rowLabel = AppConfig.MATIERE_TELRATRO_TABLE_ROW;
            String tbl_rowValue[] = new String[tbl_rowLabel.length];

            for (int j = 0; j < tbl_rowValue.length ; j++)
            {
                tbl_rowValue [ j ] = tblItem.get(""+ tbl_rowLabel[ j ] + '_' + i);
            }

            // Slot 1 of each subject row is collected as its id. This array becomes the search set
            // for the teachers and students steps.
            idProf[ i ] = tbl_rowValue[1];

            // Looks up a bundled drawable named after the subject id. getIdentifier returns 0 when
            // none exists.
            int id = context.getResources().getIdentifier("matiere_"+ tbl_rowValue[1], "drawable",context.getPackageName());

            // The remote picture URL is built from the subject's slots 1 and 2 joined by an
            // underscore.
            urlDataBase = ""+ "https://school-media.example/" +tbl_rowValue[1] + "_" + tbl_rowValue[2] + ".png";

            designerModel = new DataModel(tbl_rowValue, ""+tbl_rowValue[1],""+tbl_rowValue[2], "Liste des matières", "", "", ""+
                    urlDataBase, id, "", isCheckBoxVisible, isVerify, isChecked);
            modelList.add(designerModel);
        }

        // The page model supplies the title and the resolved color that DummyFragment reads.
        dataModel = new DataModel(idParent, namePage, "", "","","","", ContextCompat.getColor(context,  itemColorArray[ numColor ]), "", isCheckBoxVisible, isVerify, isChecked);

        dummyFragment =  new DummyFragment(dataModel,modelList);
        adapter.addFrag(dummyFragment, ""+namePage);

        // Advances the color index for the next tab. After the subjects page it is 1.
        numColor = ++numColor >= itemColorArray.length ? 0 : numColor; // Couleur

        /******************************************************************************************/
        // Enseignants
        /******************************************************************************************/

        // _______________ CONNEXION _______________

        if (isInternetConnected())
        {
            String tbl_rowLabel_prof [] = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
            String tbl_rowType_prof [] = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW_TYPE;

            HashMap<String, String> tblItem_prof = new HashMap<>();

            if (nbr > 0)
            {
                // Teachers already stored for these subject ids. With no subjects the lookup is
                // skipped and an empty map is passed on.
                tblItem_prof = EnseignantTelratroActivity.getListeEnseignant_array(context, activity, idProf);
            }

            // Online path: the teacher rows live in their own local database, and the subject ids
            // are the search values.
            getEnseignantsOnLine(context, activity, tblItem_prof , 1,"db_professeur.db", tbl_rowLabel_prof, tbl_rowType_prof, "t_professeur",idProf );
        }
        else
        {
            // Offline path: the teachers page is built from local rows alone.
            showEnseignantOffLine(context, activity, idProf);
        }
    }

    /**
     * Posts a teacher query keyed by the subject ids in tblItem_serach and imports each returned
     * row into the local teacher table. It then calls showEnseignantOffLine with the same ids
     * whatever the outcome, so the chain always reaches the next tab.
     */
    private void getEnseignantsOnLine(Context context, Activity activity, HashMap<String, String> itemList, int dbVersion, String dbName, String[] tbl_rowLabel, String[] tbl_rowType, String tableName, String[] tblItem_serach)
    {

        // Tag of the request in the queue
        String tag_string_req = "req_login";

        // Not cancelable, and dismissed first in both listeners.
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest postRequest;

        // The teacher, student, parent and member requests post to URL_ADD_DATA_2. The subject
        // request uses URL_ADD_DATA.
        postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        // response

                        loading.dismiss();

                        try {

                            // A missing status field or a body that is not JSON lands in the outer
                            // catch. The teachers page is still built from local rows afterwards.
                            JSONObject jObj = new JSONObject(response);
                            boolean error_get = jObj.getBoolean("error_get");
                            String msgErrorGet = jObj.getString("error_msg_get");

                            if (!error_get) {

                                JSONArray item = jObj.getJSONArray("item");

                                for (int i = 0; i < item.length(); i++) {

                                    try {

                                        JSONObject itemInfo = item.getJSONObject(i);

                                        String[] tbl_rowValue = new String[ tbl_rowLabel.length ];

                                        // Slot 0 is forced to "0", and slots 1 and up are copied
                                        // from the reply by label name.
                                        for (int j = 0 ; j < tbl_rowValue.length ; j++)
                                        {
                                            tbl_rowValue[ 0 ] = ""+0;
                                            if (j > 0)
                                            {
                                                tbl_rowValue[ j] = itemInfo.getString(""+ tbl_rowLabel[ j ]);
                                            }
                                        }

                                        // RECEUVE AND STOT

                                        SavItemsController.importeItem_2(context, activity, "" + dbName, dbVersion, tbl_rowLabel, tbl_rowValue, "" + tableName, "ByDualEntry", 0, 0, 1, 2, 2, 1);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        // ON SUCCESS

                        showEnseignantOffLine(context, activity, tblItem_serach);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // ON ERROR

                        loading.dismiss();

                        // A network failure gets no toast here. The page falls back to the local
                        // rows.
                        showEnseignantOffLine(context, activity, tblItem_serach);
                    }
                })

                //Paramètre à envoyer
        {

            // Label and type arrays skip slot 0, as in the subject request, and each subject id
            // becomes one search entry.
            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to url

                // _____________________ PARAMETRES _____________________

                int idParentIndex [] = {2, 1};

                // _____________________ PARAMETRES _____________________

                Map<String, String> params = new HashMap<>();

                // Elements
                params.put("bddType", "" + 0);
                params.put("tblName", "" + tableName);
                params.put("idOffLineIndex", "" + 0);
                params.put("idOnLineIndex", "" + 0);
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + idParentIndex[0]);
                params.put("singleEntryIndex", "" + idParentIndex[0]);
                params.put("dualEntryIndex", "" + idParentIndex[1]);
                params.put("reqGroup", "");
                // At most 50 rows come back, ordered by label 8 descending.
                params.put("reqOrder", "ORDER BY "+ tbl_rowLabel[8] + " DESC");
                params.put("reqLimit", "LIMIT 0, 50");
                params.put("typeReqGet", "ByArrayEntry");

                for (int j = 1; j < tbl_rowLabel.length ; j++)
                {

                    // Elements
                    params.put("tbl_rowLabel[" + (j - 1) + "]", "" + tbl_rowLabel[ j ]);
                    params.put("tbl_rowType[" + (j - 1) + "]", "" + tbl_rowType[ j ]);
                }

                // For example, ids {"4", "9"} post tbl_rowValue_search[0] = 4 and
                // tbl_rowValue_search[1] = 9. An empty array posts no search entry.
                for (int i = 0; i < tblItem_serach.length ; i++)
                {
                    params.put("tbl_rowValue_search["+i+"]", ""+ tblItem_serach[i]);
                }

                return params;

            }
            //Fin Parametre
        };

        postRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest, tag_string_req);

    }

    /**
     * Second step of the chain. It builds the teachers page from local rows matching the subject
     * ids, then starts the students step with those same ids.
     */
    private void showEnseignantOffLine(Context context, Activity activity, String[] arrayItem)
    {
        if (activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        // A fresh list, so the subjects page keeps its own.
        modelList = new ArrayList<>();

        DataModel designerModel;

        boolean isCheckBoxVisible = false;
        boolean isVerify = false;
        boolean isChecked = false;

        String nbr = "0";

        HashMap<String, String> tblItem = new HashMap<>();

        // With an empty id array the lookup is skipped and nbr stays "0", giving an empty page
        // that is still added, so the tab positions stay fixed.
        if (arrayItem.length > 0)
        {
            tblItem = EnseignantTelratroActivity.getListeEnseignant_array(context, activity, arrayItem);
            nbr = tblItem.get("nbrData");
        }

        // nbr can only be null if the lookup returned no count, which would make parseInt throw on
        // the text "null".
        int nbrData = Integer.parseInt(""+nbr);

        for ( int i = 0; i < nbrData; i++ )
        {

            String nameMember = "";
            String prenomMember = "";
            String infoMember = "";
            String idUserExosPlay = "0";
            String urlDataBase = "";

            String[] tbl_rowLabel = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
            String tblItem_rowValue [] = new String[tbl_rowLabel.length];

            for (int j = 0; j < tblItem_rowValue.length ; j++)
            {
                // Row i's slot j is stored under tbl_rowLabel[j] + "_" + i.
                tblItem_rowValue [ j ] = tblItem.get(""+ tbl_rowLabel[ j ] +'_'+ i );
            }

            // The same bundled profile icon is used for every teacher row.
            int id = context.getResources().getIdentifier("profile_icon_90", "drawable",context.getPackageName());

            // Récupération de la base de donnée

            String email = tblItem_rowValue[2];

            // Slot 2 is read as the email. These values count as having no usable address: the row
            // keeps member id "0" and shows the raw value as its name.
            if (email.equals("null") || email.equals("") || email.equals(" ") || email.equals("contact@school-media.example"))
            {
                idUserExosPlay = "0";
                nameMember = ""+email;
            }
            else
            {
                // Only the first matching member (suffix _0) is used. Its slot 1 gives the member
                // id, and slots 4 and 5 the name and first name.
                HashMap<String, String> tblMember = LoginActivity.getTelratroMemberOffLine(context, activity, email);

                if (Integer.parseInt(""+tblMember.get("nbrData")) > 0)
                {
                    String[] tbl_rowLabel_member = AppConfig.TELRATRO_MEMBER_TABLE_ROW;

                    idUserExosPlay = "" + tblMember.get(tbl_rowLabel_member[ 1 ] + '_' + 0);

                    nameMember = "" + tblMember.get(tbl_rowLabel_member[ 4 ]+'_'+0);

                    prenomMember = "" + tblMember.get(tbl_rowLabel_member[ 5 ]+'_'+0);

                    // Field 3 of the member is shown only to an admin or to the member himself
                    infoMember = sessionManager2.IS_TELRATRO_ADMIN[2] || userId.equalsIgnoreCase(""+idUserExosPlay) ? ""+ tblMember.get(tbl_rowLabel_member[ 3 ] +'_'+0) : "";

                }
                else
                {
                    // No member has this email, so the email stands in for the name and the member
                    // id stays "0".
                    nameMember = ""+email;
                }
            }

            // The avatar URL is built from the member id, so rows without a member all point at
            // the picture for id 0.
            urlDataBase = ""+ "https://school-media.example/membres/membre" + idUserExosPlay + "_262.png";


            // The title is "name firstname". nameMember is then reused as the subtitle "email -
            // info / slot 8", for example "x - y / z", where info is empty for other users unless
            // the viewer is an admin.
            String titreItem = nameMember+" "+prenomMember;
            nameMember = ""+email+" - "+infoMember+" / "+tblItem_rowValue[8];

            // The color argument is the itemColorArray resource id as text, not a resolved color.
            designerModel = new DataModel(tblItem_rowValue, ""+tblItem_rowValue[1],""+titreItem, ""+idUserExosPlay, ""+nameMember, "", ""+ urlDataBase, id, ""+ itemColorArray[ numColor ], isCheckBoxVisible, isVerify, isChecked);

            modelList.add(designerModel);
        }


        String idProf[] = {""};
        String namePageAdapter = "Enseignants";
        // Page model for the teachers tab. Its color takes the index that the subjects step
        // advanced to.
        dataModel = new DataModel(idProf, namePageAdapter, "", "","","","",ContextCompat.getColor(context, itemColorArray[numColor]), "", isCheckBoxVisible, isVerify, isChecked);

        dummyFragment =  new DummyFragment(dataModel, modelList);
        adapter.addFrag(dummyFragment, ""+namePageAdapter);

        // After the teachers page the color index is 2.
        numColor = ++numColor >= itemColorArray.length ? 0 : numColor; // Couleur

        /******************************************************************************************/
        // ELEVE
        /******************************************************************************************/

        // _______________ CONNEXION _______________

        String tbl_rowLabel_etudiant [] = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
        String tbl_rowType_etudiant [] = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW_TYPE;

        HashMap<String, String> tblItem_etudiant =  new HashMap<>();

        // Online, a students request keyed by the subject ids is posted. Offline, the students
        // page is built from local rows.
        if (isInternetConnected())
        {
            if (arrayItem.length > 0)
            {
                getListeEtudiant_array_matiere(context, activity, arrayItem);
            }
            // Students are stored in their own local database and are searched by subject id.
            getEleveOnLine(context, activity, tblItem_etudiant, 1,"db_parainage.db", tbl_rowLabel_etudiant, tbl_rowType_etudiant, "parainage",arrayItem);
        }
        else
        {
            // Offline path, with the same subject ids as search values.
            showEleveOffLine(context, activity, arrayItem);
        }
    }

    /**
     * Same request shape as the teacher request, but against the students table and ordered by
     * label 1. Every outcome ends in showEleveOffLine with the subject ids, so the parents step is
     * always reached.
     */
    private void getEleveOnLine(Context context, Activity activity, HashMap<String, String> tblItem, int dbVersion, String dbName, String[] tbl_rowLabel, String[] tbl_rowType, String tableName, String[] tblItem_serach)
    {

        // Tag of the request in the queue
        String tag_string_req = "req_login";

        // Not cancelable, and dismissed first in both listeners.
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest postRequest;

        // Students are fetched from the same endpoint as the teachers.
        postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        // response

                        loading.dismiss();

                        try {

                            // Parsing failures only raise a toast. showEleveOffLine still runs
                            // after this block.
                            JSONObject jObj = new JSONObject(response);
                            boolean error_get = jObj.getBoolean("error_get");
                            String msgErrorGet = jObj.getString("error_msg_get");

                            if (!error_get) {

                                JSONArray item = jObj.getJSONArray("item");

                                for (int i = 0; i < item.length(); i++) {

                                    try {

                                        JSONObject itemInfo = item.getJSONObject(i);

                                        String[] tbl_rowValue = new String[ tbl_rowLabel.length ];

                                        // Slot 0 is set to "0", and the rest are filled from the
                                        // reply by label.
                                        for (int j = 0 ; j < tbl_rowValue.length ; j++)
                                        {
                                            tbl_rowValue[ 0 ] = ""+0;
                                            if (j > 0)
                                            {
                                                tbl_rowValue[ j] = itemInfo.getString(""+ tbl_rowLabel[ j ]);
                                            }
                                        }

                                        // RECEUVE AND STOT

                                        SavItemsController.importeItem_2(context, activity, "" + dbName, dbVersion, tbl_rowLabel, tbl_rowValue, "" + tableName, "ByDualEntry", 0, 0, 1, 2, 2, 1);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        // ON SUCCESS

                        showEleveOffLine(context, activity, tblItem_serach);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // ON ERROR

                        loading.dismiss();

                        // A network error falls back silently to the local rows.
                        showEleveOffLine(context, activity, tblItem_serach);
                    }
                })

                //Paramètre à envoyer
        {

            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to url

                // _____________________ PARAMETRES _____________________

                int idParentIndex [] = {2, 1};

                // _____________________ PARAMETRES _____________________

                Map<String, String> params = new HashMap<>();

                // Elements
                params.put("bddType", "" + 0);
                params.put("tblName", "" + tableName);
                params.put("idOffLineIndex", "" + 0);
                params.put("idOnLineIndex", "" + 0);
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + idParentIndex[0]);
                params.put("singleEntryIndex", "" + idParentIndex[0]);
                params.put("dualEntryIndex", "" + idParentIndex[1]);
                params.put("reqGroup", "");
                // Newest first by label 1, at most 50 rows.
                params.put("reqOrder", "ORDER BY "+ tbl_rowLabel[1] + " DESC");
                params.put("reqLimit", "LIMIT 0, 50");
                params.put("typeReqGet", "ByArrayEntry");

                for (int j = 1; j < tbl_rowLabel.length ; j++)
                {

                    // Elements
                    params.put("tbl_rowLabel[" + (j - 1) + "]", "" + tbl_rowLabel[ j ]);
                    params.put("tbl_rowType[" + (j - 1) + "]", "" + tbl_rowType[ j ]);
                }

                // One search entry per subject id, index by index.
                for (int i = 0; i < tblItem_serach.length ; i++)
                {
                    params.put("tbl_rowValue_search["+i+"]", ""+ tblItem_serach[i]);
                }

                return params;

            }
            //Fin Parametre
        };

        postRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest, tag_string_req);

    }

    /**
     * Third step of the chain. It builds the students page from local rows matching the subject
     * ids, collects each student's slot 2 value and hands that array to the parents step.
     */
    private void showEleveOffLine(Context context, Activity activity, String[] arrayItem)
    {
        if (activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        modelList = new ArrayList<>();

        DataModel designerModel;

        boolean isCheckBoxVisible = false;
        boolean isVerify = false;
        boolean isChecked = false;

        String nbr = "0";

        HashMap<String, String> tblItem = new HashMap<>();

        if (arrayItem.length > 0)
        {
            // Searches the students by subject id in slot 3, grouped on slot 2 and capped at 200
            // rows.
            tblItem = getListeEtudiant_array_matiere(context, activity, arrayItem);
            nbr = tblItem.get("nbrData");
        }

        // An empty id array leaves nbr at "0", so the page is empty but still added.
        int nbrData = Integer.parseInt(""+nbr);

        // Sized by the row count, so with no students the parents step receives an empty array.
        String [] idsItem = new String[nbrData];

        for ( int i = 0; i < nbrData; i++ )
        {

            String nameMember = "";
            String prenomMember = "";
            String infoMember = "";
            String idUserExosPlay = "0";
            String urlDataBase = "";

            String[] tbl_rowLabel = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
            String tblItem_rowValue [] = new String[tbl_rowLabel.length];

            for (int j = 0; j < tblItem_rowValue.length ; j++)
            {
                tblItem_rowValue [ j ] = tblItem.get(""+ tbl_rowLabel[ j ] +'_'+ i );
            }

            // Slot 2, the same value read as email below, becomes one search key for the parents
            // step.
            idsItem[ i ] = tblItem_rowValue[2];

            int id = context.getResources().getIdentifier("profile_icon_90", "drawable",context.getPackageName());

            // Récupération de la base de donnée

            String email = tblItem_rowValue[2];

            // Rows without a usable address keep member id "0" and show the raw value.
            if (email.equals("null") || email.equals("") || email.equals(" ") || email.equals("contact@school-media.example"))
            {
                idUserExosPlay = "0";
                nameMember = ""+email;
            }
            else
            {
                // The member record is looked up locally by email.
                HashMap<String, String> tblMember = LoginActivity.getTelratroMemberOffLine(context, activity, email);

                // A member counts as found when nbrData is above 0, and only the first match is
                // used.
                if (Integer.parseInt(""+tblMember.get("nbrData")) > 0)
                {
                    String[] tbl_rowLabel_member = AppConfig.TELRATRO_MEMBER_TABLE_ROW;

                    idUserExosPlay = "" + tblMember.get(tbl_rowLabel_member[ 1 ] + '_' + 0);

                    nameMember = "" + tblMember.get(tbl_rowLabel_member[ 4 ]+'_'+0);

                    prenomMember = "" + tblMember.get(tbl_rowLabel_member[ 5 ]+'_'+0);

                    // Field 3 of the member is shown only to the member himself or to an admin
                    infoMember = userId.equalsIgnoreCase(""+idUserExosPlay) || sessionManager2.IS_TELRATRO_ADMIN[2] ? ""+ tblMember.get(tbl_rowLabel_member[ 3 ] +'_'+0) : "";

                }
                else
                {
                    nameMember = ""+email;
                }
            }

            urlDataBase = ""+ "https://school-media.example/membres/membre" + idUserExosPlay + "_262.png";


            // Titles are numbered from 1, so the third row reads "3. Name Firstname".
            String titreItem = (i+1)+". "+nameMember+" "+prenomMember;
            // The subtitle is "email - info / slot 16" of the student row.
            nameMember = ""+email+" - "+infoMember+" / "+tblItem_rowValue[16];


            designerModel = new DataModel(tblItem_rowValue, ""+tblItem_rowValue[1],""+titreItem, ""+idUserExosPlay, ""+nameMember, "", ""+ urlDataBase, id, ""+ itemColorArray[ numColor ], isCheckBoxVisible, isVerify, isChecked);

            modelList.add(designerModel);
        }


        String namePageAdapter = "Elèves";
        // Page model for the students tab, using the color index the teachers step left.
        dataModel = new DataModel(new String[]{""}, namePageAdapter, "", "","","","",ContextCompat.getColor(context, itemColorArray[numColor]), "", isCheckBoxVisible, isVerify, isChecked);

        dummyFragment =  new DummyFragment(dataModel,modelList);
        adapter.addFrag(dummyFragment, ""+namePageAdapter);

        // After the students page the color index is 3.
        numColor = ++numColor >= itemColorArray.length ? 0 : numColor; // Couleur

        /******************************************************************************************/
        // PARRAIN
        /******************************************************************************************/

        String tbl_rowLabel_parent []  = AppConfig.PARENT_ELEVE_TABLE_ROW;
        String tbl_rowType_parent [] = AppConfig.PARENT_ELEVE_TABLE_ROW_TYPE;


        if (isInternetConnected())
        {

            // Parents already stored for the students' slot 2 values.
            HashMap<String, String> tblItem_parent = ParentActivity.getListeParentOffLine_array(context, activity, idsItem);
            // Online path: parents come from their own local database, keyed by the students' slot
            // 2 values.
            getParentOnLine(context, activity, tblItem_parent, 1,"db_parent_eleve.db", tbl_rowLabel_parent, tbl_rowType_parent, "t_parent_eleve",idsItem);

        }
        else
        {
            // Offline path: the last tab is built from local rows, and the adapter is attached
            // there.
            showParentOffLine(context, activity, idsItem);
        }

    }

    /**
     * Posts a parent query keyed by the students' slot 2 values and imports each returned row into
     * the local parent table. It always ends in showParentOffLine, the only step that attaches the
     * adapter.
     */
    private void getParentOnLine(Context context, Activity activity, HashMap<String, String> tblItem, int dbVersion, String dbName, String[] tbl_rowLabel, String[] tbl_rowType, String tableName, String[] tblItem_serach)
    {

        // Tag of the request in the queue
        String tag_string_req = "req_login";

        // Not cancelable, and dismissed first in both listeners.
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest postRequest;

        // Same endpoint as the teacher and student requests.
        postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        // response

                        loading.dismiss();

                        try {

                            JSONObject jObj = new JSONObject(response);
                            boolean error_get = jObj.getBoolean("error_get");
                            String msgErrorGet = jObj.getString("error_msg_get");

                            if (!error_get) {

                                // Each item is imported on its own, so one bad row does not stop
                                // the others.
                                JSONArray item = jObj.getJSONArray("item");

                                for (int i = 0; i < item.length(); i++) {

                                    try {

                                        JSONObject itemInfo = item.getJSONObject(i);

                                        String[] tbl_rowValue = new String[ tbl_rowLabel.length ];

                                        for (int j = 0 ; j < tbl_rowValue.length ; j++)
                                        {
                                            tbl_rowValue[ 0 ] = ""+0;
                                            if (j > 0)
                                            {
                                                tbl_rowValue[ j] = itemInfo.getString(""+ tbl_rowLabel[ j ]);
                                            }
                                        }

                                        // RECEUVE AND STOT

                                        SavItemsController.importeItem_2(context, activity, "" + dbName, dbVersion, tbl_rowLabel, tbl_rowValue, "" + tableName, "ByDualEntry", 0, 0, 1, 2, 2, 1);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        // ON SUCCESS

                        showParentOffLine(context, activity, tblItem_serach);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // ON ERROR

                        loading.dismiss();

                        // showParentOffLine must run even on failure, since it is the only place
                        // where the adapter reaches the pager.
                        showParentOffLine(context, activity, tblItem_serach);
                    }
                })

                //Paramètre à envoyer
        {

            // Unlike the teacher and student requests, this one sends bddType 1. The rest of the
            // body has the same shape.
            @Override
            protected Map<String, String> getParams()
            {
                // Posting parameters to url

                // _____________________ PARAMETRES _____________________

                int idParentIndex [] = {2, 1};

                // _____________________ PARAMETRES _____________________

                Map<String, String> params = new HashMap<>();

                // Elements
                params.put("bddType", "" + 1);
                params.put("tblName", "" + tableName);
                params.put("idOffLineIndex", "" + 0);
                params.put("idOnLineIndex", "" + 0);
                params.put("labelIndex", "" + 1);
                params.put("idParentIndex", "" + idParentIndex[0]);
                params.put("singleEntryIndex", "" + idParentIndex[0]);
                params.put("dualEntryIndex", "" + idParentIndex[1]);
                params.put("reqGroup", "");
                // Newest first by label 1, at most 50 rows.
                params.put("reqOrder", "ORDER BY "+ tbl_rowLabel[1] + " DESC");
                params.put("reqLimit", "LIMIT 0, 50");
                params.put("typeReqGet", "ByArrayEntry");

                for (int j = 1; j < tbl_rowLabel.length ; j++)
                {

                    // Elements
                    params.put("tbl_rowLabel[" + (j - 1) + "]", "" + tbl_rowLabel[ j ]);
                    params.put("tbl_rowType[" + (j - 1) + "]", "" + tbl_rowType[ j ]);
                }

                // One search entry per student value.
                for (int i = 0; i < tblItem_serach.length ; i++)
                {
                    params.put("tbl_rowValue_search["+i+"]", ""+ tblItem_serach[i]);
                }

                return params;

            }
            //Fin Parametre
        };

        postRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest, tag_string_req);

    }

    /**
     * Last step of the chain. Being static, it works only through static fields: it builds the
     * parents page and then attaches the finished adapter to the pager, which fills all four tabs.
     * It relies on adapter and viewPager having been set by this activity.
     */
    private static void showParentOffLine(Context context, Activity activity, String[] arrayItem)
    {
        if (activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        // A fresh list, so the students page keeps its own.
        modelList = new ArrayList<>();

        DataModel designerModel;

        boolean isCheckBoxVisible = false;
        boolean isVerify = false;
        boolean isChecked = false;

        String nbr = "0";

        HashMap<String, String> tblItem = new HashMap<>();

        // With no values the lookup is skipped, but the parents page is still added so the tab
        // count stays four.
        if (arrayItem.length > 0)
        {
            tblItem = ParentActivity.getListeParentOffLine_array(context, activity, arrayItem);
            nbr = tblItem.get("nbrData");
        }

        // nbr stays "0" when the lookup is skipped.
        int nbrData = Integer.parseInt(""+nbr);

        for ( int i = 0; i < nbrData; i++ )
        {

            String infoMember = "";
            String idUserExosPlay = "0";
            String urlDataBase = "";

            String[] tbl_rowLabel = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String tblItem_rowValue [] = new String[tbl_rowLabel.length];

            for (int j = 0; j < tblItem_rowValue.length ; j++)
            {
                tblItem_rowValue [ j ] = tblItem.get(""+ tbl_rowLabel[ j ] +'_'+ i );
            }

            // Every parent row gets the same bundled profile icon.
            int id = context.getResources().getIdentifier("profile_icon_90", "drawable",context.getPackageName());

            // Récupération de la base de donnée

            String email = tblItem_rowValue[2];

            // Slots 5 and 6 give the parent's stored name and first name. They are replaced only
            // when a member account matches the email in slot 2.
            String nameMember = tblItem_rowValue[5];
            String prenomPerson = tblItem_rowValue[6];

            // The member lookup runs only for a usable address. Otherwise the member id stays "0"
            // and the stored names remain.
            if (!email.equals("null") && !email.equals("") && !email.equals(" ") && !email.equals("contact@school-media.example"))
            {
                // The member record is looked up locally by email.
                HashMap<String, String> tblMember = LoginActivity.getTelratroMemberOffLine(context, activity, email);

                if (Integer.parseInt(""+tblMember.get("nbrData")) > 0)
                {
                    String[] tbl_rowLabel_member = AppConfig.TELRATRO_MEMBER_TABLE_ROW;

                    idUserExosPlay = "" + tblMember.get(tbl_rowLabel_member[ 1 ] + '_' + 0);

                    nameMember = "" + tblMember.get(tbl_rowLabel_member[ 4 ]+'_'+0);

                    prenomPerson = "" + tblMember.get( tbl_rowLabel_member[ 5 ] +'_'+0);

                    // Field 3 of the member is shown only to the member himself or to an admin
                    infoMember = userId.equalsIgnoreCase(""+idUserExosPlay) || sessionManager2.IS_TELRATRO_ADMIN[2] ? ""+ tblMember.get(tbl_rowLabel_member[ 3 ] +'_'+0) : "";
                }
            }

            urlDataBase = ""+ "https://school-media.example/membres/membre" + idUserExosPlay + "_262.png";

            // The title appends slot 7 inside an italic HTML tag, for example "Name First
            // (<i>value</i>)".
            String titreItem = nameMember+" "+prenomPerson+" (<i>"+tblItem_rowValue[7]+"</i>)";
            // The subtitle is "email - info / slot 9", where info is empty unless the viewer is
            // that member or an admin.
            String infoItem = email+" - "+infoMember+" / "+tblItem_rowValue[9];


            designerModel = new DataModel(tblItem_rowValue, ""+tblItem_rowValue[1],""+titreItem, ""+idUserExosPlay, ""+infoItem, "", ""+ urlDataBase, id, ""+ itemColorArray[ numColor ], isCheckBoxVisible, isVerify, isChecked);

            modelList.add(designerModel);
        }


        String namePageAdapter = "Parent";
        // Page model for the parents tab, using color index 3 from the earlier steps.
        dataModel = new DataModel(new String[]{""}, namePageAdapter, "", "","","","",ContextCompat.getColor(context, itemColorArray[numColor]), "", isCheckBoxVisible, isVerify, isChecked);

        dummyFragment =  new DummyFragment(dataModel,modelList);
        adapter.addFrag(dummyFragment, ""+namePageAdapter);

        // After the last page the color index is 4.
        numColor = ++numColor >= itemColorArray.length ? 0 : numColor; // Couleur

        // Attaching the adapter here, after all four pages are added, is what fills the TabLayout
        // set up in onCreate.
        viewPager.setAdapter(adapter);
    }

    // MATIERE

    public static HashMap<String, String> getMatiereOffLine_niveau(Context context,Activity activity, String libelleSearch, int indexSerach)
    {

        // Reads local subjects for one search value. The result holds the count under nbrData and
        // row i's slot j under tbl_rowLabel[j] + "_" + i, ordered by slot 2 ascending.
        String[] tblItemLabel = AppConfig.MATIERE_TELRATRO_TABLE_ROW;

        String[] tblItemArraySerach = new String[tblItemLabel.length];

        for (int i = 0 ; i < tblItemArraySerach.length ; i++)
        {
            // Slot indexSerach holds libelleSearch and every other slot holds its own label name.
            // For example, indexSerach 3 with "5" gives [l0, l1, l2, "5", l4, ...].
            tblItemArraySerach[i] = i == indexSerach ? libelleSearch : tblItemLabel[i];
        }

        //GET DATABSE MANAGER

        DataBaseManager dataBaseManager_2 = Utils.getDataBaseManager(context, activity, ""+"db_matieretable.db", 1, "matiereTable", tblItemLabel);

        //GET ENTRY

        return dataBaseManager_2.getEntry(""+"BySingleEntry", tblItemLabel, tblItemArraySerach, "matiereTable", 0, 0, 0, 0, indexSerach, 0, "", "ORDER BY "+tblItemLabel[2]+" ASC", "", "");

    }

    // NIVEAU

    public static HashMap<String, String> getListeNiveau(Context context,Activity activity, String searchValue) {

        // Looks up levels by a value in slot 1. The other slots of tbl_rowValue hold fixed names
        // at their index.
        String[] tbl_rowLabel = AppConfig.NIVEAU_TELRATRO_TABLE_ROW;

        String[] tbl_rowValue = {"idNiveauLocal", searchValue, "libelle", "idProfil", "description", "validNiveau","emailOp", "dateSav"};

        String dataBaseName = ""+"db_niveau_telratro.db";

        int versionDatabase = 1;

        String tableName = "t_niveau";

        String searchEntryMode = "BySingleEntry";

        String itemNullSearch = "";

        int searchType = 0;
        int isNullSearch0 = 0;
        int isNullSearch1 = 0;
        int serachIndex0 = 0;
        // Points the single-entry search at slot 1, where searchValue sits.
        int serachIndex1 = 1;
        int nullIndex0 = 0;

        String groupByLabel = "";
        String orderBy1 = "";
        String limitBy1 = "";

        DataBaseManager dataBaseManager_2 = Utils.getDataBaseManager(context, activity, ""+dataBaseName, versionDatabase, tableName, tbl_rowLabel);

        // The map comes back from getEntry in the same label_i form that the show methods read.
        HashMap<String, String> entry_2 = dataBaseManager_2.getEntry(""+searchEntryMode, tbl_rowLabel, tbl_rowValue, ""+tableName, searchType, isNullSearch0, isNullSearch1, serachIndex0, serachIndex1, nullIndex0, groupByLabel, orderBy1, limitBy1, itemNullSearch);

        return entry_2;

    }

    // ETUDIANTS

    static public HashMap<String, String> getListeEtudiant_array_matiere(Context context, Activity activity, String[] searchValue) {

        // Searches the students table with an array of values against slot 3.
        String[] tbl_rowLabel = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;

        String dataBaseName = ""+"db_parainage.db";

        int versionDatabase = 1;

        String tableName = "parainage";

        String searchEntryMode = "ByArrayEntry";

        String itemNullSearch = "";

        int searchType = 0;
        int isNullSearch0 = 0;
        int isNullSearch1 = 0;
        int serachIndex0 = 0;
        int serachIndex1 = 3;
        int nullIndex0 = 0;

        // Groups the rows on slot 2.
        String groupByLabel = "GROUP BY "+tbl_rowLabel[2];
        // Orders by slot 1 descending and keeps at most 200 rows.
        String orderBy1 = "ORDER BY "+tbl_rowLabel[1]+" DESC, "+tbl_rowLabel[1]+" DESC";
        String limitBy1 = "LIMIT 0, 200";

        DataBaseManager dataBaseManager_2 = Utils.getDataBaseManager(context, activity, ""+dataBaseName, versionDatabase, tableName, tbl_rowLabel);

        HashMap<String, String> entry_2 = new HashMap<>();

        // An empty array returns a map holding only nbrData "0", so callers still find a count to
        // parse.
        if (searchValue.length > 0)
        {
            entry_2 = dataBaseManager_2.getEntry(""+searchEntryMode, tbl_rowLabel, searchValue, ""+tableName, searchType, isNullSearch0, isNullSearch1, serachIndex0, serachIndex1, nullIndex0, groupByLabel, orderBy1, limitBy1, itemNullSearch);
        }
        else
        {
            entry_2.put("nbrData", "0");
        }


        return entry_2;

    }

    /**
     * Back first closes an open drawer. Only when the drawer is closed does the activity handle
     * back itself.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The drawer opens from the start edge, so that is the side checked and closed.
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Besides inflating the menu, fills the drawer header with the user's name, email and round
     * avatar. The header views are found through the activity, so they must already be inflated
     * with the navigation view or findViewById returns null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.

        MenuInflater inflater = getMenuInflater();

        // menu_main supplies the logout item that onOptionsItemSelected checks.
        inflater.inflate(R.menu.menu_main, menu);


        /*******************************************************************************************
         * PHOTO DE PROFIL DANS L'ENTETE DU MENU *
         *****************************************************************************************/

        final String nameSurnameMemberUser = userName+" "+userSurname ;

        // The name parts come from onCreate. When no user is logged in they stay empty and only
        // the default email is shown.
        userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
        userNameSurnameView.setText(nameSurnameMemberUser);

        userEmailView = (TextView) findViewById(R.id.userEmailView);

        userEmailView.setText(userEmail);


        userImgProfilView = (ImageView) findViewById(R.id.imageView);

        // The avatar URL is built from userId, with the profile icon as placeholder and a circle
        // transform.
        final String url_IMG_PROFILE = "https://school-media.example/membres/membre"+userId+"_262.png";

        Glide.with(activity_this)
                .load(url_IMG_PROFILE)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImgProfilView);

        // Tapping the avatar opens the profile screen without extras.
        userImgProfilView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context_this, MonProfilActivity.class);
                startActivity(intent);
            }
        });

        return true;
    }

    /**
     * The logout item is handled here, and every item is then also passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // action_deconnecter logs out and closes this screen.
        if (id == R.id.action_deconnecter) {

            logoutUser();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawer entries are routed by AppController using the current user id, then the drawer
     * closes. Every item is reported as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        AppController.NavigationItem_telratro(activity_this, context_this, item, ""+userId);

        drawer.closeDrawers();
        return true;
    }

    /**
     * One tab page: a background color and a list of DataModel rows shown by DessertAdapter_2.
     * Clicks are routed by the static numTab. The people tabs open a profile or first fetch the
     * member, and the subjects tab opens the subject screen.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener
    {

        int color;
        String title;

        List<DataModel> listItem;

        /**
         * The framework recreates fragments through a public no-argument constructor. An instance
         * built this way has color 0 and a null list.
         */
        public DummyFragment()
        {
        }

        public DummyFragment(DataModel dataModel,  List<DataModel> listItem)
        {
            // The page color comes from the model's IMAGE_SRC_ITEM and the title from
            // LABEL_ITEM_LEVL_1.
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);

            FrameLayout frameLayout = (FrameLayout) rootView.findViewById( R.id.dummyfrag_bg);
            // The whole page background takes the tab's color.
            frameLayout.setBackgroundColor(color);

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity().getBaseContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            // This fragment is the adapter's ItemListener, so row clicks arrive in onItemClick
            // below.
            DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);

            recyclerView.setAdapter(dessertAdapter);

            return rootView;
        }

        @Override
        public void onCheckBoxClick(View view, DataModel dataModel, int position, Context context) {

        }

        @Override
        public void onItemClick(View view, DataModel dataModel, int position, Context context) {

            // Tabs 1 to 3 list people. An ID_ITEM_LEVL_2 of "0" means no member id is known
            // locally, so the member is first fetched from the server. Any other value opens the
            // profile directly.
            if ( numTab == 1 || numTab == 2 || numTab == 3)
            {
                if (dataModel.ID_ITEM_LEVL_2.equalsIgnoreCase("0"))
                {

                    String[] tbl_label = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
                    String[] tbl_type = AppConfig.TELRATRO_MEMBER_TABLE_ROW_TYPE;
                    // The single search value is index 2 of the item's TBL_STRING.
                    String[] tbl_serach = {dataModel.TBL_STRING[ 2 ]};

                    // Member rows go to a separate local database at version 2, and the outcome is
                    // reported through gotoMonProfil.
                    getDataOnLine(context, getActivity(), 2, "magoenetmz508.db", tbl_label, tbl_type, "mazoughou_qcm_membre", tbl_serach);
                }
                else
                {
                    Intent intent = new Intent(context, MonProfilActivity.class);
                    intent.putExtra("idUserExosPlay", "" + dataModel.ID_ITEM_LEVL_2);
                    startActivity(intent);
                }
            }
            else
            {
                // Subject rows need a real id in slot 1 before their screen can open. "0", empty
                // or "null" means no id has been assigned yet.
                if (dataModel.TBL_STRING[1].equals("0") || dataModel.TBL_STRING[1].equals("") || dataModel.TBL_STRING[1].equals("null"))
                {
                    Toast.makeText(context, "Erreur! Cette valeur n'est pas encore transférée", Toast.LENGTH_LONG).show();
                }
                else
                {
                    if (numTab == 0)
                    {
                        // ACTION ON MATIERE

                        Intent intent = new Intent(context, MatiereTelratroActivity.class);

                        // Each slot i is passed as an extra named by
                        // MATIERE_TELRATRO_TABLE_ROW[i], so TBL_STRING must not be longer than
                        // that label array.
                        for (int i = 0 ; i < dataModel.TBL_STRING.length ; i++)
                        {
                            intent.putExtra(""+AppConfig.MATIERE_TELRATRO_TABLE_ROW[i], ""+dataModel.TBL_STRING[i]);
                        }

                        startActivity(intent);

                    }
                }
            }
        }

        /**
         * Fetches member rows for the given search values and stores each into the given local
         * table. It then calls gotoMonProfil with the slot 1 value of the last row received, or
         * "0" when no row arrived or the request failed.
         */
        public static void getDataOnLine(Context context, Activity activity, int dbVersion, String dbName, String[] tbl_rowLabel, String[] tbl_rowType, String tableName, String[] tblItem_serach)
        {

            // Tag of the request in the queue
            String tag_string_req = "req_login";

            // Being static, it takes the context for the dialog and toasts, and the activity for
            // starting the profile.
            final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

            AppController.getInstance().getRequestQueue().getCache().clear();

            StringRequest postRequest;

            postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {

                            // response

                            String userId_return = "0";

                            loading.dismiss();

                            try {

                                // A reply that is not JSON reaches the outer catch, and
                                // gotoMonProfil then runs with "0".
                                JSONObject jObj = new JSONObject(response);
                                boolean error_get = jObj.getBoolean("error_get");
                                String msgErrorGet = jObj.getString("error_msg_get");

                                if (!error_get) {

                                    JSONArray item = jObj.getJSONArray("item");

                                    for (int i = 0; i < item.length(); i++) {

                                        try {

                                            JSONObject itemInfo = item.getJSONObject(i);

                                            String[] tbl_rowValue = new String[ tbl_rowLabel.length ];

                                            for (int j = 0 ; j < tbl_rowValue.length ; j++)
                                            {
                                                tbl_rowValue[ 0 ] = ""+0;
                                                if (j > 0)
                                                {
                                                    tbl_rowValue[ j] = ""+itemInfo.getString(""+ tbl_rowLabel[ j ]);

                                                }
                                            }

                                            // Overwritten per row, so with several matches the
                                            // last row wins.
                                            userId_return = tbl_rowValue[ 1 ];

                                            // RECEUVE AND STOT

                                            SavItemsController.importeItem_2(context, activity, ""+dbName, dbVersion, tbl_rowLabel, tbl_rowValue, ""+tableName, "BySingleEntry",0 , 0, 1, 2, 2 , 1);


                                        } catch (JSONException e) {
                                            // A bad row is skipped, and userId_return keeps the
                                            // previous row's value.
                                            Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                else
                                {
                                    // On a server-reported error its message is shown, and
                                    // gotoMonProfil still runs with "0", which raises the
                                    // not-found toast.
                                    loading.dismiss();
                                    Toast.makeText(context, msgErrorGet, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                            }

                            // ON SUCCESS

                            gotoMonProfil(context, activity, ""+userId_return);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // ON ERROR

                            loading.dismiss();

                            Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                            // "0" makes gotoMonProfil show the not-found message instead of
                            // opening a profile.
                            gotoMonProfil(context, activity, "0");

                        }
                    })

                    //Paramètre à envoyer
            {

                @Override
                protected Map<String, String> getParams()
                {
                    // Posting parameters to url

                    // _____________________ PARAMETRES _____________________

                    int idParentIndex [] = {2, 1};

                    // _____________________ PARAMETRES _____________________

                    Map<String, String> params = new HashMap<>();

                    // Elements
                    params.put("bddType", "" + 0);
                    params.put("tblName", "" + tableName);
                    params.put("idOffLineIndex", "" + 0);
                    params.put("idOnLineIndex", "" + 0);
                    params.put("labelIndex", "" + 1);
                    params.put("idParentIndex", "" + idParentIndex[0]);
                    // Here the single-entry index is 1, while the other requests of this screen
                    // send 2.
                    params.put("singleEntryIndex", "" + 1);
                    params.put("dualEntryIndex", "" + idParentIndex[1]);
                    params.put("reqGroup", "");
                    params.put("reqOrder", "");
                    params.put("reqLimit", "");
                    // One search entry is posted per value in tblItem_serach.
                    params.put("typeReqGet", "ByArrayEntry");

                    for (int j = 1; j < tbl_rowLabel.length ; j++)
                    {

                        // Elements
                        params.put("tbl_rowLabel[" + (j - 1) + "]", "" + tbl_rowLabel[ j ]);
                        params.put("tbl_rowType[" + (j - 1) + "]", "" + tbl_rowType[ j ]);

                    }

                    for (int i = 0; i < tblItem_serach.length ; i++)
                    {
                        params.put("tbl_rowValue_search["+i+"]", ""+ tblItem_serach[i]);
                    }

                    return params;

                }
                //Fin Parametre
            };

            postRequest.setShouldCache(false);
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(postRequest, tag_string_req);

        }

        /**
         * "0" means no member was found. Any other id opens that member's profile through the
         * given activity.
         */
        static void gotoMonProfil(Context context, Activity activity, String userId)
        {

            if (!userId.equalsIgnoreCase("0"))
            {
                Intent intent = new Intent(context, MonProfilActivity.class);
                intent.putExtra("idUserExosPlay", "" + userId);
                activity.startActivity(intent);
            }
            else
            {
                Toast.makeText(context, "Erreur! \nCette personne ne figure pas dans la base de donnée", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The static fields are released only while viewPager still refers to this instance's pager,
     * so a newer instance that has already replaced them keeps its own.
     */
    @Override
    protected void onDestroy()
    {
        // Release the static references to this screen's pager, adapter and fragment
        if (viewPager == findViewById(R.id.htab_viewpager))
        {
            adapter = null;
            viewPager = null;
            dummyFragment = null;
        }
        super.onDestroy();
    }

    /**
     * Checked between tabs, so each step chooses the online or offline path on its own.
     */
    public boolean isInternetConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Clears the login flags and rights, deletes the stored users and opens the login screen.
     */
    private void logoutUser() {
        sessionManager2 = new SessionManager2(getApplicationContext());
        // All three flags are false, including index 2, the one that turns on the admin features
        // on this screen.
        boolean [] is_IS_TELRATRO = {false, false, false};
        sessionManager2.setLogin(false, is_IS_TELRATRO);
        sessionManager2.setDroit(context_this, activity_this, "byby@byby@byby", "byby@byby@byby", "0","0","");
        // Launching the login activity
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        // Removes the local user rows that onCreate reads the name, email and id from.
        db.deleteUsers();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // finish comes after startActivity so that back from the login screen does not return
        // here.
        startActivity(intent);
        finish();
    }
}
