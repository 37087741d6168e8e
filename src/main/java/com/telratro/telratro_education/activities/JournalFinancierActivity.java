/*
 * Shows one school's financial journal for the day, month and year passed in the launching intent.
 * onCreate checks the session, copies the user details and intent extras into fields, and then
 * calls getJournal when a network is available. getJournal posts those fields to the journal
 * endpoint through Volley. Its callback turns each journal row into a list title and a detail
 * list, adds a closing turnover summary, and wraps everything in a single DummyFragment_2 tab
 * before handing the adapter to the ViewPager. Drawer and options-menu choices go to
 * AppController, together with the school id, label and district.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import com.telratro.telratro_education.adapter.ExpandableListAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.DummyFragment_2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalFinancierActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    private Context context_this;
    private Activity activity_this;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    /**
     * Size of the colour cycle: numColor wraps back to 0 once it reaches this value.
     */
    private static final int ITEM_COLOR = 8;
    /**
     * Index into Constantes.itemColorArray for the next tab's colour; getJournal resets it to 0
     * before each load.
     */
    private int numColor;
    /**
     * Filled from the local user record in onCreate and sent by getParams; also used to build the
     * profile image URL.
     */
    private String userId = "";
    private String userName = "";
    private String userSurname = "";
    private String userEmail = "£§shj34";
    /**
     * Filter and display values copied from the intent extras in onCreate; getParams posts the
     * three date parts and idEcole as request parameters.
     */
    private String anneeOperation = "", moisOperation = "", jourOperation = "", idEcole = "", labelEcole = "", labelQuartier = "";
    FloatingActionButton fab;
    /**
     * Rebuilt by every getJournal call and only attached to the ViewPager from the Volley
     * callbacks, so it is null until the first load starts.
     */
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    /**
     * Position of the last tab the user selected, written by the tab listener.
     */
    int numTab=0;

    private ProgressDialog loading;
    private DataModel dataModel;
    /**
     * Row models for the journal list, filled in the response callback in the same order as
     * expandableListTitle.
     */
    private ArrayList<DataModel> arrayList;
    private ExpandableListView expandableListView;
    private ExpandableListAdapter expandableListAdapter;
    /**
     * One title per journal row plus the closing "Chiffre d'affaire" entry; each title is also a
     * key of expandableListDetail.
     */
    private List<String> expandableListTitle;
    /**
     * Detail lines for each title. Because rows are keyed by label, two rows with the same label
     * share one entry and the later row's lines replace the earlier ones.
     */
    private HashMap<String, List<String>> expandableListDetail;

    private DummyFragment_2 dummyFragment;
    public TextView textViewTitle;

    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;

    /**
     * Reads the session and intent, loads the header image and toolbar, wires the drawer and tabs,
     * and starts the journal download. Users who are not logged in are handed to
     * AppController.logoutUser with a LoginActivity intent, and none of the views are wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        context_this = this;
        activity_this = this;
        // The TLS setup runs before any network call from this screen; failures are only printed,
        // so the activity continues with the platform default provider.
        try {
            // Google Play will install latest OpenSSL
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_tabs_header);

        // Initializing Toolbar and setting it as the actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        ImageView backdrop_header = (ImageView) findViewById(R.id.htab_header);
        Button addBottomButton = findViewById(R.id.addBottomButton);
        addBottomButton.setVisibility(View.GONE);

        db = new SQLiteHandler(getApplicationContext());
        // Session manager
        sessionManager2 = new SessionManager2(getApplicationContext());
        // checkLoggedIn runs before IS_LOGGEDING is read, so the branch below sees the current
        // session state.
        sessionManager2.checkLoggedIn();

        if(this.sessionManager2.IS_LOGGEDING){
            // The map keys "Nom", "Prenom", "E_Mail" and "id" must match the columns that
            // SQLiteHandler.getUserDetails returns; a missing key leaves the field null.
            HashMap<String, String> user = this.db.getUserDetails();
            this.userName = user.get("Nom");
            this.userSurname = user.get("Prenom");
            this.userEmail = user.get("E_Mail");
            this.userId = user.get("id");

            fab = (FloatingActionButton) findViewById(R.id.fab);
            // The button stays hidden on this screen and its click handler does nothing.
            fab.hide();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                // A key that is present but holds null becomes the text "null" because of the
                // string concatenation. The three school extras below use the default instead, so
                // a null value there leaves them empty.
                if(bundle.containsKey("anneeOperation"))
                    this.anneeOperation = ""+bundle.getString("anneeOperation");
                if(bundle.containsKey("moisOperation"))
                    this.moisOperation = ""+bundle.getString("moisOperation");
                if(bundle.containsKey("jourOperation"))
                    this.jourOperation = ""+bundle.getString("jourOperation");
                if(bundle.containsKey("idEcole"))
                    this.idEcole = bundle.getString("idEcole", "");
                if(bundle.containsKey("labelEcole"))
                    this.labelEcole = bundle.getString("labelEcole", "");
                if(bundle.containsKey("labelQuartier"))
                    this.labelQuartier = bundle.getString("labelQuartier", "");
            }
            // The header image URL is built from idEcole; the drawable placeholder shows while
            // loading or when the image cannot be fetched.
            String url = "http://www.school-portal.example/ecole/ecole"+this.idEcole+"_800.png";
            Glide.with(this).load(url).crossFade().thumbnail(0.0f).placeholder(R.drawable.header).diskCacheStrategy(DiskCacheStrategy.ALL).into(backdrop_header);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(this.labelEcole);
            }
            // requireNonNull throws if setSupportActionBar did not install an action bar, so the
            // toolbar must exist in the layout.
            ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
            actionBar.setDisplayHomeAsUpEnabled(true);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            // Registering the toggle and calling syncState makes the toolbar's hamburger icon
            // follow the drawer's open or closed state.
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);/* Ecouteur des items du menu */
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a connection getJournal is never called, so the adapter field stays null and
            // the pager shows no tabs.
            if(AppController.isInternetConnected(cm)) {
                this.getJournal();
            }else {
                Context context = getApplicationContext();
                CharSequence text = "Pas d'accès à internet!";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }

            // The tab strip is linked before the adapter exists. The adapter is attached later in
            // the Volley callback, and the TabLayout picks up its pages and titles when that
            // happens.
            tabLayout.setupWithViewPager(viewPager);

            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Stores the selected position and moves the pager to match, so tapping a tab
                    // changes the page.
                    numTab = tab.getPosition();
                    viewPager.setCurrentItem(tab.getPosition());
                    // Only the fourth tab position hides the floating button.
                    if(tab.getPosition() == 3){
                        fab.hide();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        }else{
            /* Not logged in: back to LoginActivity */
            Intent intentDemande = new Intent(this, LoginActivity.class);
            AppController.logoutUser(this, intentDemande, activity_this);
        }
    }

    /**
     * Keeps fragments and their titles in two lists that share an index. addFrag appends to both
     * lists, so position n's page and title always match. Pages must be added before the adapter
     * is given to the ViewPager.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Throws IndexOutOfBoundsException for a position past the number of pages added with
            // addFrag.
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
     * Resets the list state and colour index, shows a blocking progress dialog, and posts the
     * filter parameters. The response listener and the error listener both dismiss the dialog and
     * set the pager adapter, so each path ends with the pager attached to whatever pages were
     * added.
     */
    private void getJournal(){
        // A fresh adapter is created on each call, so a reload never adds a second Journal page to
        // an old adapter.
        this.adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The dialog cannot be cancelled by the user; only the two Volley callbacks dismiss it.
        this.loading = ProgressDialog.show(this, "Patienter SVP...", "Importation ...", false, false);
        this.numColor = 0;
        this.expandableListDetail = new HashMap<>();
        this.arrayList = new ArrayList<>();
        this.expandableListTitle =  new ArrayList<>();
        // This clears the Volley cache. The request itself goes through
        // AppController's queue and is marked below not to be cached.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_SEARCH_JOURNAL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                NumberFormat nf = NumberFormat.getInstance(Locale.FRENCH);
                // Groups digits in threes and shows at most two decimals, using the default
                // locale's symbols. The pattern ends with a literal space, so 100000 is formatted
                // as 100,000 followed by a space before " GNF".
                DecimalFormat formatter = new DecimalFormat("##,###.## ");
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    // error_msg is read before error is checked, so a response without this key
                    // falls into the JSON catch below even when error is false.
                    String error_msg = jObj.getString("error_msg");

                    // Check for error node in json
                    if (!error) {

                        JSONArray journalJsonArray = jObj.getJSONArray("journal");
                        // "journal", "operation" and "etudiant" are treated as parallel arrays:
                        // row i of the journal is matched with element i of each of the other two.
                        JSONArray journalOperationArray = jObj.getJSONArray("operation");
                        JSONArray etudiantArray = jObj.getJSONArray("etudiant");
                        int i;
                        int idJournal, idSousDesignation, entreeCaisse, entreeBanque, sortieCaisse, sortieBanque, quantite, anneeUniv, jourOperation, moisOperation, anneeOperation, idEtudiant;
                        long prixUnitaire, somme, totalEntree = 0, totalSortie = 0, solde = 0;
                        String emailOperateur, libelleSousDesignation, labelNiveauTranche;
                        String dateOperation, dateSavOperation, labelEtudiant, colorCod, labelOperation, itemPaye;
                        // A JSONException inside one row shows a toast and moves on to the next
                        // row. Totals already added for that row stay in place, but no list item
                        // is created for it.
                        for (i=0; i<journalJsonArray.length(); i++) {
                            try {
                                JSONObject explrObject = journalJsonArray.getJSONObject(i);
                                idJournal = explrObject.getInt("idPayeFormation");
                                idSousDesignation = explrObject.getInt("idSousDesignation");
                                idEtudiant = explrObject.getInt("idEtudiant");
                                quantite = explrObject.getInt("quantite");
                                prixUnitaire = explrObject.getLong("prix_unitair");
                                // int times long gives a long total. For example, quantite 2 and
                                // prix_unitair 50000 give somme 100000.
                                somme = quantite*prixUnitaire;
                                anneeUniv = explrObject.getInt("anneeUniv");
                                entreeCaisse = explrObject.getInt("entreeCaisse");
                                sortieCaisse = explrObject.getInt("sortieCaisse");
                                entreeBanque = explrObject.getInt("entreeBanque");
                                sortieBanque = explrObject.getInt("sortieBanque");

                                colorCod = "#26ae90";
                                // Rows with no cash entry get the second colour; every other row
                                // keeps the first colour.
                                if(entreeCaisse == 0){
                                    colorCod = "#ffab91";
                                }

                                // Totals are updated before the remaining fields are read
                                solde += (entreeCaisse - sortieCaisse)*somme;
                                totalEntree += entreeCaisse*somme;
                                totalSortie += sortieCaisse*somme;

                                emailOperateur = explrObject.getString("emailOperateur");
                                jourOperation = explrObject.getInt("jourOperation");
                                moisOperation = explrObject.getInt("moisOperation");
                                anneeOperation = explrObject.getInt("anneeOperation");
                                dateOperation = explrObject.getString("dateOperation");
                                dateSavOperation = explrObject.getString("dateSavOperation");

                                labelEtudiant = "";
                                itemPaye = "";
                                // A non-zero idEtudiant means a training-fee payment labelled from
                                // the student entry at the same index. Otherwise the label comes
                                // from the operation entry at that index.
                                if(idEtudiant != 0){
                                    try {
                                        JSONObject etudiantObject = etudiantArray.getJSONObject(i);
                                        // The label number is the 1-based row position, so the
                                        // first row reads "1. ...".
                                        itemPaye = (i+1)+". Payement de frais de formation: "+etudiantObject.getString("nomEtudiant");
                                        itemPaye += " "+etudiantObject.getString("prenomEtudiant");
                                        labelNiveauTranche = "("+etudiantObject.getString("labelNiveau")+" "+etudiantObject.getString("labelProfil")+")";
                                        itemPaye += " "+labelNiveauTranche;
                                        itemPaye += " => "+formatter.format((somme))+" GNF";
                                        labelEtudiant = itemPaye;
                                    } catch (Exception ex) {
                                        labelEtudiant = "";
                                    }
                                }else{
                                    try {
                                        JSONObject operationObject = journalOperationArray.getJSONObject(i);
                                        labelOperation = operationObject.getString("labelOperation");
                                        libelleSousDesignation = operationObject.getString("labelSousDesignation");
                                        labelEtudiant = (i+1)+". "+libelleSousDesignation;
                                    } catch (Exception ex) {
                                        // Missing operation details: the item keeps an empty label
                                    }
                                }
                                // The row model carries the journal id, the built label and the
                                // colour code; the other slots are left empty.
                                dataModel = new DataModel(new String[]{""}, String.valueOf(idJournal), String.valueOf(labelEtudiant), "", String.valueOf(""), String.valueOf(""), String.valueOf(""), 0, String.valueOf(colorCod), false, false, false);
                                arrayList.add(dataModel);
                                List<String> l = new ArrayList<>();
                                l.add("Date: | "+dateOperation);
                                l.add("Quantité: | "+formatter.format(quantite));
                                l.add("PU | "+formatter.format(prixUnitaire)+" GNF");
                                l.add("PT | "+formatter.format(somme)+" GNF");
                                l.add("Entrée | "+formatter.format((int) (entreeCaisse*somme))+" GNF");
                                l.add("Sortie | "+formatter.format((int) (sortieCaisse*somme))+" GNF");
                                // Shows the running balance after this row, not the balance of
                                // this row alone, because solde keeps adding up across the loop.
                                l.add("Solde | "+formatter.format((solde))+" GNF");

                                // Rows whose label ended up empty all share the empty key, so only
                                // the last one's details are kept under that key.
                                expandableListDetail.put(""+labelEtudiant, l);
                                expandableListTitle.add(""+labelEtudiant);
                            } catch (JSONException e) {
                                Context context = getApplicationContext();
                                CharSequence text = "Erreur: ";
                                int duration = Toast.LENGTH_LONG;

                                Toast toast = Toast.makeText(context, text, duration);
                                toast.show();
                            }
                        }
                        // The summary row gets the warning colour only when the final balance is
                        // negative; otherwise its colour code is empty.
                        colorCod = "";
                        if(solde<0)
                            colorCod = "#ff6e40";
                        dataModel = new DataModel(new String[]{""}, String.valueOf("0"), String.valueOf("Chiffre d'affaire"), "", String.valueOf(""), String.valueOf(""), String.valueOf(""), 0, String.valueOf(colorCod), false, false, false);
                        arrayList.add(dataModel);
                        List<String> l = new ArrayList<>();
                        l.add("Total Entrée: | "+formatter.format(totalEntree)+" GNF");
                        l.add("Total Sortie: | "+formatter.format(totalSortie)+" GNF");
                        l.add("Solde: | "+formatter.format((solde))+" GNF");
                        // The summary is added after the loop, so it is always the last title in
                        // the list.
                        expandableListDetail.put("Chiffre d'affaire", l);
                        expandableListTitle.add("Chiffre d'affaire");

                    } else {
                        // Server reported an error: show its message
                        Context context = getApplicationContext();
                        CharSequence text = ""+error_msg;
                        int duration = Toast.LENGTH_LONG;

                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Context context = getApplicationContext();
                    CharSequence text = "Erreur de récupératoon!";
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
                // The page model takes its colour from the current cycle index and its heading
                // from labelEcole.
                dataModel = new DataModel(new String[]{""}, String.valueOf("Journal"), String.valueOf(""), "", String.valueOf(labelEcole), String.valueOf(""), String.valueOf(""), ContextCompat.getColor(getApplicationContext(), Constantes.itemColorArray[numColor]), String.valueOf(""), false, false, false);
                dummyFragment = new DummyFragment_2(getApplicationContext(), dataModel, arrayList, expandableListTitle, expandableListDetail);
                adapter.addFrag(dummyFragment, String.valueOf("Journal"));

                // Advances the colour index and wraps at ITEM_COLOR, so it cycles through
                // positions 0 to 7.
                numColor++;
                if(numColor>=ITEM_COLOR)
                    numColor = 0;

                // Setting ViewPager for each Tabs
                viewPager.setAdapter(adapter);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the adapter is attached with no pages added, so the pager
                // shows no tabs.
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                // Setting ViewPager for each Tabs
                viewPager.setAdapter(adapter);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to journal url
                Map<String, String> params = new HashMap<>();
                params.put("idEcole", "" + idEcole);
                // typeConsult is sent with its own name as the value.
                params.put("typeConsult", "typeConsult");

                params.put("anneeOperation", "" + anneeOperation);
                params.put("moisOperation", "" + moisOperation);
                params.put("jourOperation", "" + jourOperation);

                // The user id and email are sent only while the session flag is set.
                if(sessionManager2.IS_LOGGEDING){
                    params.put("userId", ""+userId);
                    params.put("userEmail", ""+userEmail);
                }

                return params;
            }

        };
        // Disabling cache
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(this.sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
        }else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }

        db = new SQLiteHandler(getApplicationContext());

        if(this.sessionManager2.IS_LOGGEDING) {
            String userNameSurname = this.userName+" "+this.userSurname;
            this.userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
            this.userNameSurnameView.setText(userNameSurname);
            this.userEmailView = (TextView) findViewById(R.id.userEmailView);
            this.userEmailView.setText(this.userEmail);
            this.userImgProfilView = (ImageView) findViewById(R.id.imageView);
            // The profile picture URL is built from userId, circle-cropped by CircleTransform, and
            // shows a placeholder icon until loaded.
            String url = "http://www.school-portal.example/membres/membre"+this.userId+"_100.png";
            Glide.with(this).load(url).crossFade().thumbnail(0.5f).placeholder(R.drawable.profile_icon_90).bitmapTransform(new CircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.userImgProfilView);

        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        AppController.NavigationItem(this, this, item, ""+this.idEcole, ""+this.labelEcole, ""+this.labelQuartier, "", "", "", "", "", "");

        drawer.closeDrawers();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppController.OptionsItem(this, this, item, ""+this.idEcole, ""+this.labelEcole, "", ""+this.labelQuartier, "", "", "", "", "", "", "", "", "", "");
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when an active network exists and reports that it is connected; a null active
     * network counts as offline.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }
}
