/*
 * Shows one school as a tabbed screen: a header image and title built from the school fields in
 * the launching intent, then three tabs of items whose taps open further screens. Loading runs as
 * a chain of static methods that share static fields. Online, the academic years are fetched, then
 * the locally stored profiles are posted and the reply is saved to the local profile table, then
 * room types are fetched and saved. Each step moves on from both its success and its error
 * callback. showListProfilOffLine and showSalleOffLine build the tabs only from local database
 * reads, add fragments to one shared ViewPagerAdapter and attach it to the pager at the very end.
 * Without a network the years come from local data and the chain starts at showListProfilOffLine.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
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

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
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
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_2;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the drawer's navigation listener. Static members hold the school and the loaded
 * data so that the static loaders and the nested DummyFragment can read them without an activity
 * instance.
 */
public  class EcoleActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Both hold this activity, for use inside anonymous listeners and by static helpers that take
     * a context and an activity separately.
     */
    Context context_this;
    Activity activity_this;

    /**
     * A new adapter is made on each tab build in showListProfilOffLine, but it is only handed to
     * viewPager in showSalleOffLine, so the tabs appear once both steps have added theirs.
     */
    private static ViewPagerAdapter adapter;
    /**
     * Only a scratch reference to the tab fragment built most recently; each tab keeps its own
     * instance inside the adapter.
     */
    private static DummyFragment dummyFragment;
    /**
     * Static so that the static loaders can attach the adapter. It is found in onCreate before any
     * loader runs.
     */
    static ViewPager viewPager;
    /**
     * Academic years as text, in the order received, filled from the server or from local data.
     * The year dialogs prefill its first entry, and callers skip those dialogs when it is empty.
     */
    private static List<String> listAnneeUniv=new ArrayList<String>();
    /**
     * The current school's fields, copied from tbl_rowValue_ecole in onCreate and read by the
     * loaders, the fragment's tap handling and the menu handlers.
     */
    private static String idEcole="0", labelEcole="", presentation="",
            labelQuartier="", linkVideo="", typeApprenant="",ficheRenseignement="",typeEnseignement="";
    private static SessionManager2 sessionManager2;
    /**
     * Set from the local user table when a user is logged in, and sent with the profile requests.
     */
    static String userId = "", userEmail = "";
    /**
     * Scratch list reused by showSalleOffLine. It is replaced by a new list before each tab is
     * filled, so each tab keeps its own items.
     */
    static ArrayList<DataModel> arrayList;
    private static DataModel dataModel;
    /**
     * Items of the programmes tab, rebuilt from the local profile table on each
     * showListProfilOffLine call.
     */
    private static ArrayList<DataModel> profilItems;
    /**
     * Eight tab background colors, picked in turn by numColor, which wraps to 0 after index 7.
     */
    static final int[] itemColorArray={
            R.color.amber_50,R.color.cyan_50,R.color.purple_50,R.color.grey,
            R.color.amber_50,R.color.cyan_50,R.color.purple_50,R.color.grey
    };
    /**
     * Index into itemColorArray for the next tab. It is reset to 0 at the start of each tab build,
     * so the three tabs take indexes 0, 1 and 2.
     */
    static int numColor=0;
    /**
     * A copy of Constantes.tbl_rowValue_ecole_default (the default school), made in onCreate and
     * overwritten by the extras. Its indexes line up with tbl_rowLabel_ecole.
     */
    private static String[] tbl_rowValue_ecole = Constantes.tbl_rowValue_ecole_default;
    /**
     * Extra keys, one per slot of tbl_rowValue_ecole. They are also used to forward the whole
     * school to the nearby-places screen.
     */
    private static String[] tbl_rowLabel_ecole = AppConfig.ECOLE_TABLE_ROW;

    String userName="", userSurname="";
    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;
    TextView errorTextView;
    ProgressDialog loading;

    private DrawerLayout drawer;
    private SQLiteHandler db;
    FloatingActionButton fab;

    /**
     * Position of the last tab the user selected; it is only recorded here.
     */
    int numTab=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        errorTextView = (TextView) findViewById(R.id.errorTextView);

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        final ImageView headerImage = (ImageView) findViewById(R.id.htab_header);

        context_this=this;
        activity_this=this;

        // Update the security provider and enable TLS 1.2 on older devices
        try {
            // A failure in any of these steps is only printed, and the screen carries on with
            // whatever provider is already in place.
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

        fab = findViewById(R.id.fab);
        // Hidden by default; it is shown below only for logged-in users who hold the add right or
        // the admin flag.
        fab.hide();

        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());
        // checkLoggedIn comes before the IS_LOGGEDING test. A user who is not logged in keeps a
        // hidden button with no click handler.
        sessionManager2.checkLoggedIn();

        if(sessionManager2.IS_LOGGEDING){
            // User fields come from the local user table by these key names; a missing key yields
            // null.
            HashMap<String, String> user = db.getUserDetails();
            userName=user.get("Nom");
            userSurname=user.get("Prenom");
            userEmail=user.get("E_Mail");
            userId=user.get("id");
            //Droit
            sessionManager2.setDroit(context_this, activity_this, ""+userEmail, ""+userId, "", ""+"0", "");
            // The rights are set for this user's email and id, and checkDroit runs, before the
            // flags below are read.
            sessionManager2.checkDroit();
            if(sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2]){
                fab.show();
            }
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The network is checked on each tap, so the dialog opens only while connected
                    // at that moment.
                    if(isInternetConnected()) {
                        showAddLabelDialog();
                    }else{
                        Toast.makeText(getApplicationContext(),"Pas d'accès à internet. Veuillez vous connecter!",Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        // The shared layout's bottom button is set to GONE, so it also takes no space.
        findViewById(R.id.addBottomButton).setVisibility(View.GONE);

        // Only keys present in the extras overwrite a slot; absent keys keep the value of the
        // default school. The fixed indexes follow the column order in
        // getListeEcole: 1 is the school id, 2 the name, 5 typeEnseignement, 6 ficheRenseignement,
        // 7 presentation and 25 linkVideo. Prefixing with "" turns a null slot into the text
        // "null".
        Bundle extras = getIntent().getExtras();
        // Cloning leaves the default array unchanged between launches. Writing into the shared
        // default directly would carry one school's values into the next launch.
        tbl_rowValue_ecole = Constantes.tbl_rowValue_ecole_default.clone();
        if(extras !=null) {
            for(int i=0;i<tbl_rowLabel_ecole.length;i++) {
                // A key that is present but holds null yields "", while an absent key keeps the
                // default school's value.
                if(extras.containsKey(""+tbl_rowLabel_ecole[i])){
                    tbl_rowValue_ecole[i] = extras.getString("" + tbl_rowLabel_ecole[i], "");
                }
            }
        }
        idEcole=""+ tbl_rowValue_ecole[1];
        labelEcole=""+ tbl_rowValue_ecole[2];
        typeEnseignement =""+tbl_rowValue_ecole[5];
        presentation =""+tbl_rowValue_ecole[7];
        linkVideo =""+tbl_rowValue_ecole[25];
        ficheRenseignement =""+tbl_rowValue_ecole[6];
        // Example: a typeEnseignement equal to ENSEIGNEMENT_PRE_UNIVERSITAIRE gives "Elève"; any
        // other text, including "null" from an empty slot, gives "Etudiant".
        typeApprenant = typeEnseignement.equals(Constantes.ENSEIGNEMENT_PRE_UNIVERSITAIRE) ? "Elève" : "Etudiant";

        // Without extras, idEcole is the default school's, so the path ends in "ecole125_800.png".
        String url_image="http://www.edu-portal.example/ecole/ecole"+idEcole+"_800.png";
        // The header image address is built from idEcole. The placeholder shows while it loads,
        // and DiskCacheStrategy.ALL keeps it on disk for later launches.
        Glide.with(activity_this).load(url_image)
                .crossFade()
                .thumbnail(0f)
                .placeholder(R.drawable.header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headerImage);

        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(labelEcole);
        }

        // requireNonNull throws only when no action bar exists, and setSupportActionBar above has
        // just set one.
        final ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());

        actionBar.setDisplayHomeAsUpEnabled(true);

        // The toggle ties the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The tabs are linked before the pager has an adapter. TabLayout follows later adapter
        // changes, so the titles appear when showSalleOffLine attaches the adapter.
        tabLayout.setupWithViewPager(viewPager);

        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimaryDark));
        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimary));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                numTab = tab.getPosition();
                // The tab index and the pager index are the same, because both come from the same
                // adapter order.
                viewPager.setCurrentItem(numTab);
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });


        // Online, the chain runs years, then profiles, then rooms. Offline it starts at the local
        // tab build, which still sends the room request; if that request fails, its error callback
        // builds the remaining tabs.
        if(AppController.isInternetConnected((ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE))){

            // idEcole is appended as a query parameter to the years search address.
            getAnneeUnivOnLine(context_this, activity_this, AppConfig.URL_SEARCH_ANNEE_UNIV+"?idEcole="+idEcole, getSupportFragmentManager());

        }else{

            // The local years replace the list that the year dialogs read.
            listAnneeUniv=AppController.getAnneeUnivOffLine(context_this, activity_this, idEcole);

            showListProfilOffLine(context_this, activity_this, getSupportFragmentManager());

        }

    }

    /**
     * Fetches the school's academic years as a JSON array by GET and stores each entry's
     * anneeUniv, as text, in listAnneeUniv. Success and error both continue to getListProfilOnLine
     * with the locally stored profiles, so the tabs are built either way.
     */
    public static void getAnneeUnivOnLine(final Context context, final Activity activity, String url, final FragmentManager fragmentManager){

        // The dialog is shown over context, so context must be a live activity. It cannot be
        // cancelled, and each callback dismisses it.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        JsonArrayRequest reqSyncPedag = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response_) {

                        loading.dismiss();

                        // The list is cleared only on success; after an error it keeps what it
                        // held before, which can be years from an earlier load.
                        listAnneeUniv.clear();
                        for(int i=0;i<response_.length();i++){
                            try{

                                JSONObject jsonobject = response_.getJSONObject(i);

                                int anneeUniv = jsonobject.getInt("anneeUniv");
                                // The value is not kept, but an entry without an integer
                                // nbrGroupePedag throws here and is skipped, like an entry without
                                // anneeUniv.
                                jsonobject.getInt("nbrGroupePedag");
                                // Example: an entry with anneeUniv 2021 and nbrGroupePedag 3 adds
                                // "2021".
                                listAnneeUniv.add(""+anneeUniv);
                            } catch (JSONException e) {
                                // A bad entry is skipped with a toast, and the rest of the array
                                // still loads.
                                Toast.makeText(context,"Erreur: ",Toast.LENGTH_LONG).show();
                            }
                        }

                        // The local profiles are read before the post so that they can be sent
                        // with it.
                        HashMap<String, String > listeProfil= getListeProfil(context, activity, idEcole);
                        getListProfilOnLine(context, activity, fragmentManager, listeProfil);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context,"Erreur! Problème de connexion",Toast.LENGTH_LONG).show();

                HashMap<String, String > listeProfil= getListeProfil(context, activity, idEcole);
                getListProfilOnLine(context, activity, fragmentManager, listeProfil);
            }
        }

        );
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(reqSyncPedag, "req_login");

    }


    /**
     * Asks for a profile label and passes it to savComment when it is non-empty and the network is
     * up. Tapping outside cannot close the dialog; only ANNULER or a submitted label closes it.
     */
    private void showAddLabelDialog()  {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.add_comment, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);

        final EditText inputNote = (EditText) dialogView.findViewById(R.id.comment);
        inputNote.setHint("Libellé de profil");

        final TextView dialog_title= dialogView.findViewById(R.id.dialog_title);
        dialog_title.setText(""+"Ajouter un profil");

        // The empty listener only makes the builder create the positive button, which getButton
        // needs after show().
        dialogBuilder.setCancelable(false).setPositiveButton("AJOUTER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                    }
                });

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        // Overridden after show() so that the dialog stays open on invalid input
        Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String labelProfil = inputNote.getText().toString();
                // Whitespace-only text passes isEmpty and is sent as it is.
                if (TextUtils.isEmpty(labelProfil)) {
                    Toast.makeText(EcoleActivity.this,"Saisissez le libellé!",Toast.LENGTH_SHORT).show();
                }else {

                    // Without a network the dialog stays open with the text kept, so the user can
                    // try again.
                    if(isInternetConnected()) {
                        alertDialog.dismiss();
                        savComment(inputNote.getText().toString());
                    }else{
                        Toast.makeText(getApplicationContext(),"Pas d'accès à internet. Veuillez vous connecter!",Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * POSTs the label together with the user email and the school id. The reply must be JSON
     * containing "error" and "error_msg". When both parse, the activity restarts if the error
     * flag is false, else the message is shown; when they do not, a toast is shown and the screen
     * stays as it is.
     */
    private void savComment(final String labelProfil) {

        // Each callback dismisses this non-cancellable dialog.
        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);

        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PROFIL_ECOLE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("error_msg");

                    if (!error) {
                        // Reload the activity to show the new profile
                        finish();
                        startActivity(getIntent());
                    } else {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),"Erreur! Problème de connexion",Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(),"Erreur! Problème de connexion",Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // userEmail is the static value set at login in onCreate.
                params.put("userEmail", userEmail);
                params.put("labelProfil", labelProfil);
                params.put("idEcole", idEcole);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }



    /**
     * Starts a fresh tab set. It makes a new adapter, resets numColor, builds the programmes tab
     * from the local profile table, then hands over to getSalleOnLine, which adds the other tabs
     * and attaches the adapter. It reads nothing from the network itself, so it behaves the same
     * online and offline.
     */
    private static void showListProfilOffLine(Context context, Activity activity, FragmentManager fragmentManager){
        adapter = new ViewPagerAdapter(fragmentManager);

        numColor=0;
        profilItems = new ArrayList<DataModel>();

        HashMap<String, String > listeProfil= getListeProfil(context, activity, idEcole);
        // nbrData is the number of rows in the map, and each field of row i is stored under
        // "<column>_i". A missing nbrData becomes the text "null", which parseInt rejects with
        // NumberFormatException.
        int nbrData = Integer.parseInt(""+listeProfil.get("nbrData"));
        for(int i=0;i<nbrData;i++) {

            // Example: for row 0 the id is read under PROFIL_ECOLE_TABLE_ROW[0] followed by "_0".
            String idProfilUniv =listeProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[0]+"_"+i);
            String labelProfil =listeProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[1]+"_"+i);
            String labelEcole =listeProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[2]+"_"+i);
            String description =listeProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[4]+"_"+i);
            // These locals shadow the static labelEcole and presentation fields, so the values
            // here are the profile row's, not the school's.
            String presentation =listeProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[5]+"_"+i);

            // The body text joins the presentation and the description with an <hr>. A missing
            // value is concatenated as "null".
            DataModel dataModel = new DataModel(new String[]{""}, ""+idProfilUniv, ""+labelEcole, "Programme d'étude", "", ""+labelProfil, "", 0, presentation+"<hr>"+description, false, false, false);

            profilItems.add(dataModel);

        }
        // Header model for the tab: its title and the color at numColor, which is 0 here after the
        // reset above.
        dataModel = new DataModel(new String[]{""}, "Programme d'étude", "", "", "", "", "", ContextCompat.getColor(context,itemColorArray[numColor]), "", false, false, false);
        dummyFragment= new DummyFragment(dataModel, profilItems);
        adapter.addFrag(dummyFragment, "Programme d'étude");
        ++numColor;
        if(numColor>=8){
            numColor=0;
        }

        // The pager does not get the adapter here; that happens after the room tabs are added.
        getSalleOnLine(context);

    }

    /**
     * Posts the school, the user and every locally stored profile to URL_ADD_PROFIL_ECOLE, saves
     * each profile in the reply's item array into the local t_profil_univ table, then rebuilds the
     * tabs from that table. The tab build runs whatever the outcome: a saved reply, a server error
     * flag, unparsable JSON or a network error.
     */
    private static void getListProfilOnLine(final Context context, final Activity activity, final FragmentManager fragmentManager, final HashMap<String, String > item){

        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        String tag_string_req = "req_login";

        // The whole shared Volley cache is cleared, not just this request's entry. The request
        // below also skips the cache, so its reply always comes from the server.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();

        cache.clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PROFIL_ECOLE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("error_msg");

                    if(!error){

                        JSONArray responseData = jObj.getJSONArray("item");

                        for (int i = 0; i < responseData.length(); i++) {

                            try{

                                JSONObject jsonobj_parrent = responseData.getJSONObject(i);

                                // values[0] is set to "0" instead of a reply field; the other
                                // slots follow PROFIL_ECOLE_TABLE_ROW from index 1.
                                final String[] values=new String[AppConfig.PROFIL_ECOLE_TABLE_ROW.length];

                                values[0]="0";
                                for (int k=1;k<AppConfig.PROFIL_ECOLE_TABLE_ROW.length;k++){
                                    // A profile that lacks any column throws here. Only that
                                    // profile is skipped, with a toast, and the loop continues.
                                    values[k]=jsonobj_parrent.getString(AppConfig.PROFIL_ECOLE_TABLE_ROW[k]+"");
                                }
                                // Writes the row into the same database and table that
                                // getListeProfil reads back.
                                SavItemsController.importeItem_2(context, activity, "db_profil_univ.db", 1, AppConfig.PROFIL_ECOLE_TABLE_ROW, values, "t_profil_univ", "ByDualEntry", 0, 1, 2, 3, 2, 3);

                            } catch (JSONException e) {
                                Toast.makeText(context,"Erreur:  "+e.getMessage(),Toast.LENGTH_LONG).show();
                            }

                        }

                    }else{
                        Toast.makeText(context,errorMsg,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(context,"Erreur de récupératoon!",Toast.LENGTH_LONG).show();
                }

                showListProfilOffLine(context, activity, fragmentManager);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context,"Erreur! Problème de connexion",Toast.LENGTH_LONG).show();

                showListProfilOffLine(context, activity, fragmentManager);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The school id is sent under two keys.
                params.put("idEcole_0", ""+idEcole);
                params.put("idEcole", ""+idEcole);
                params.put("userEmail", ""+userEmail);
                params.put("userId", ""+userId);

                // Example: with nbrData "2", each column from index 1 is sent as "<column>_0" and
                // "<column>_1", plus action_0 and action_1 set to "Ajouter". action_i is put once
                // per column, each time with the same value.
                int nbrData = Integer.parseInt(""+item.get("nbrData"));
                for(int i=0;i<nbrData;i++){
                    for(int j=1;j<AppConfig.PROFIL_ECOLE_TABLE_ROW.length;j++) {
                        params.put(AppConfig.PROFIL_ECOLE_TABLE_ROW[j]+"_"+i, ""+item.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[j]+"_"+i));
                        params.put("action_"+i, ""+"Ajouter");
                    }
                }
                return params;
            }

        };

        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Builds the rooms tab and the fees and information tab from local data, then attaches the
     * adapter to the pager, which makes all three tabs visible. The rooms tab starts with a
     * location item carrying the whole tbl_rowValue_ecole array, then one item per room type of
     * the school. The third tab holds fixed entries; the financial journal entry is added only for
     * users with that right or the admin flag.
     */
    private static void showSalleOffLine(Context context, Activity activity){

        arrayList = new ArrayList<DataModel>();
        // This item's category is empty, so tapping it reaches the default branch of onItemClick,
        // which opens the nearby-places screen with all school fields.
        DataModel dataModel_Emplacement = new DataModel(tbl_rowValue_ecole, "" + "", "Emplacement", "", "", ""+labelEcole, "http://", R.drawable.google_map_marker_icon, "", false, false, false);
        arrayList.add(dataModel_Emplacement);

        HashMap<String, String > listeTypeSalleEcole= SalleActivity.getListeTypeSalleEcole(context, activity, ""+idEcole);

        int nbrData_ = Integer.parseInt(""+listeTypeSalleEcole.get("nbrData"));
        for(int i=0;i<nbrData_;i++) {

            String idTypeSalle =listeTypeSalleEcole.get(AppConfig.TYPE_SALLE_TABLE_ROW[1]+"_"+i);
            String labelTypeSalle =listeTypeSalleEcole.get(AppConfig.TYPE_SALLE_TABLE_ROW[2]+"_"+i);
            String nombreSalle =listeTypeSalleEcole.get(AppConfig.TYPE_SALLE_TABLE_ROW[4]+"_"+i);
            String descriptionTypeSalle =listeTypeSalleEcole.get(AppConfig.TYPE_SALLE_TABLE_ROW[5]+"_"+i);
            // Example: label "Labo" with nombreSalle "3" gives the title "Labo (3)". A missing or
            // non-numeric count throws NumberFormatException.
            int nbreSalle = Integer.parseInt(""+nombreSalle);

            DataModel dataModel_Lab = new DataModel(new String[]{""}, ""+idTypeSalle, labelTypeSalle+" ("+nbreSalle+")", "Laboratoire / Salles", ""+descriptionTypeSalle, ""+labelEcole, "", 0, "", false, false, false);

            arrayList.add(dataModel_Lab);

        }
        // The color index is 1 here, since the programmes tab took 0.
        DataModel dataModel_Salles = new DataModel(new String[]{""}, "Laboratoire / Salles", "", "", "", "", "", ContextCompat.getColor(context,itemColorArray[numColor]), "", false, false, false);
        dummyFragment= new DummyFragment(dataModel_Salles, arrayList);
        adapter.addFrag(dummyFragment, "Laboratoire / Salles");
        ++numColor;
        if(numColor>=8){
            numColor=0;
        }

        // A new list is needed because the rooms tab keeps a reference to the previous one.
        arrayList = new ArrayList<DataModel>();
        DataModel dataModel_CreditScolarite = new DataModel(new String[]{""}, "" + idEcole, "Frais de scolarité et autres", "Frais de scolarité et autres", "", ""+labelEcole, "", 0, "", false, false, false);
        arrayList.add(dataModel_CreditScolarite);

        // sessionManager2 is set in onCreate before any loader runs; its rights flags decide
        // whether the journal entry is added.
        if(sessionManager2.IS_ACCESS_JOURNAL_FINANCIER_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2]) {

            DataModel dataModel_JournalFinancier= new DataModel(new String[]{""}, "" + idEcole, "Journal financier", "Journal financier", "", ""+labelEcole, "", 0, "", false, false, false);
            arrayList.add(dataModel_JournalFinancier);

        }

        DataModel dataModel_Info = new DataModel(new String[]{""}, "" + idEcole, "Informations", "Informations", "", ""+labelEcole, "", 0, "", false, false, false);
        arrayList.add(dataModel_Info);

        // onItemClick routes this item by its "Présentation" category and takes the page content
        // from the static presentation field.
        DataModel dataModel_present = new DataModel(new String[]{""}, "" + idEcole, "Présentation de l'établissement", "Présentation", ""+labelEcole, ""+presentation, "", 0, "", false, false, false);
        arrayList.add(dataModel_present);


        DataModel dataModel_ficheRenseignement = new DataModel(new String[]{""}, "" + idEcole, "Fiche de renseignement", "Fiche", "", ""+labelEcole, "", 0, "", false, false, false);
        arrayList.add(dataModel_ficheRenseignement);

        DataModel dataModel_videoSpot = new DataModel(new String[]{""}, "" + idEcole, "Spot vidéo", "Spot", "", ""+labelEcole, "", 0, "", false, false, false);
        arrayList.add(dataModel_videoSpot);


        // Third tab, color index 2.
        DataModel dataModel_Scolarite = new DataModel(new String[]{""}, "Scolarité / Informations", "", "", "", "", "", ContextCompat.getColor(context,itemColorArray[numColor]), "", false, false, false);
        dummyFragment= new DummyFragment(dataModel_Scolarite, arrayList);
        adapter.addFrag(dummyFragment, "Scolarité / Information");
        ++numColor;
        if(numColor>=8){
            numColor=0;
        }



        try {
            // Attaching the adapter is the last step of the chain. Any exception here is shown as
            // a toast, and the activity keeps running.
            viewPager.setAdapter(adapter);
        }catch (Exception e){
            Toast.makeText(context, ""+e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts the school id to URL_SEARCH_SALLE and stores each room type of the reply in the local
     * t_type_salle table. The tabs are built from that local table, not from this reply.
     */
    private static void getSalleOnLine(Context context){

        // The callbacks below also cast context to Activity, so context must be the activity
        // passed down from onCreate.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        String tag_string_req = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_SEARCH_SALLE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("error_msg");

                    if (!error) {

                        JSONArray responseData = jObj.getJSONArray("item");

                        JSONArray parentData = jObj.getJSONArray("itemParent");

                        // The loop runs once per itemParent entry and reads the item entry at the
                        // same index. A failed read skips that entry with a toast.
                        for (int i = 0; i < parentData.length(); i++) {

                            try{

                                JSONObject jsonobj_parrent = responseData.getJSONObject(i);

                                final String[] values=new String[AppConfig.TYPE_SALLE_TABLE_ROW.length];

                                values[0]="0";
                                for (int k=1;k<AppConfig.TYPE_SALLE_TABLE_ROW.length;k++){
                                    values[k]=jsonobj_parrent.getString(AppConfig.TYPE_SALLE_TABLE_ROW[k]+"");
                                }
                                SavItemsController.importeItem_2(context, null, "magoenetmz508.db", 2, AppConfig.TYPE_SALLE_TABLE_ROW, values, "t_type_salle", "ByLabel", 0, 1, 2, 3, 0, 0);

                            } catch (JSONException e) {
                                Toast.makeText(context,"Erreur: ",Toast.LENGTH_LONG).show();
                            }

                        }

                    } else {

                        Toast.makeText(context,errorMsg,Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    Toast.makeText(context,"Erreur de récupératoon!",Toast.LENGTH_LONG).show();
                }
                // Both callbacks go on to build the remaining tabs and attach the adapter.
                showSalleOffLine(context, (Activity) context);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context,"Erreur! Problème de connexion",Toast.LENGTH_LONG).show();
                showSalleOffLine(context, (Activity) context);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                // Only the school id is sent, under the key id.
                params.put("id", idEcole);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * One tab page: a colored background and a list of DataModel items drawn by DessertAdapter_2,
     * which reports taps back here. A tap opens the screen that matches the item's category, and
     * some categories ask for an academic year first.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {
        /**
         * Set only by the two-argument constructor, from the tab's header model.
         */
        int color;
        String title;
        List<DataModel> listItem;
        /**
         * The fragment framework calls the no-argument form when it recreates a fragment; it
         * leaves color, title and listItem at their defaults.
         */
        public DummyFragment() {
        }

        public DummyFragment(DataModel dataModel, List<DataModel> items) {
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem=items;
        }

        @Override
        public View onCreateView(LayoutInflater inf,
                                 ViewGroup container, Bundle savedInstanceState) {
            View rootview = inf.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout fl = (FrameLayout) rootview.findViewById(R.id.dummyfrag_bg);
            // The int from IMAGE_SRC_ITEM is used directly as a color, so the header model must
            // hold a resolved color, which ContextCompat.getColor supplies in the loaders.
            fl.setBackgroundColor(color);

            RecyclerView mRecyclerView = (RecyclerView) rootview.findViewById(R.id.dummyfrag_scrollableview);
            // requireActivity and requireContext throw when the fragment is detached; onCreateView
            // runs only while it is attached.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this.requireActivity().getBaseContext()));
            mRecyclerView.setHasFixedSize(true);
            DessertAdapter_2 dessertAdapter_= new DessertAdapter_2(requireContext(), listItem, this);
            mRecyclerView.setAdapter(dessertAdapter_);

            return rootview;
        }

        /**
         * Adds the extras tied to the item's category, always adds anneeUniv, which is an empty
         * string when no year was asked for, and starts the screen. The fees, journal and rooms
         * categories put the same three keys. "Informations" repeats the idEcole extra that
         * onItemClick already set.
         */
        private void intentStart(Intent intent, DataModel dataModel, String anneeUniv){

            switch (dataModel.ID_ITEM_LEVL_2){
                case "Journal financier":
                    intent.putExtra("idTypeSalle", dataModel.ID_ITEM_LEVL_1);
                    intent.putExtra("labelTypeSalle", dataModel.LABEL_ITEM_LEVL_1);
                    intent.putExtra("descriptionTypeSalle", dataModel.LABEL_ITEM_LEVL_2);

                    break;

                case "Frais de scolarité et autres":
                    intent.putExtra("idTypeSalle", dataModel.ID_ITEM_LEVL_1);
                    intent.putExtra("labelTypeSalle", dataModel.LABEL_ITEM_LEVL_1);
                    intent.putExtra("descriptionTypeSalle", dataModel.LABEL_ITEM_LEVL_2);

                    break;

                case "Laboratoire / Salles":
                    intent.putExtra("idTypeSalle", dataModel.ID_ITEM_LEVL_1);
                    intent.putExtra("labelTypeSalle", dataModel.LABEL_ITEM_LEVL_1);
                    intent.putExtra("descriptionTypeSalle", dataModel.LABEL_ITEM_LEVL_2);

                    break;

                case "Programme d'étude":
                    intent.putExtra("idProfil", dataModel.ID_ITEM_LEVL_3);
                    intent.putExtra("titleProfil", dataModel.LABEL_ITEM_LEVL_1);
                    intent.putExtra("subTitleProfil", dataModel.LABEL_ITEM_LEVL_2);
                    // The value read from COLOR_ITEM is sent under the key presentation.
                    intent.putExtra("presentation", dataModel.COLOR_ITEM);
                    break;

                case "Informations":
                    intent.putExtra("idEcole", idEcole);

                    break;

                default:

                    break;

            }
            intent.putExtra("anneeUniv", "" + anneeUniv);
            startActivity(intent);
        }

        /**
         * Year picker built on a NumberPicker, bounded by the first and last entries of
         * listAnneeUniv and starting at the last one. Nothing happens when the list is empty. The
         * first entry is the minimum and the last the maximum, so the list must be in ascending
         * order for the range to be valid.
         */
        private void showChoiceAnneeDialog_(final Intent intent, final DataModel dataModel){
            final View numberPiker = LayoutInflater.from(this.getContext()).inflate(R.layout.question_number_picker_layout, null);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.requireContext());
            dialogBuilder.setView(numberPiker);

            final NumberPicker questionNumberPicker = (NumberPicker) numberPiker.findViewById(R.id.number_picker_id);

            if(listAnneeUniv.size()>0) {
                // Example: years "2019", "2020" and "2021" give a range of 2019 to 2021 with 2021
                // selected.
                final int maxReponses = Integer.parseInt("" + listAnneeUniv.get(listAnneeUniv.size() - 1));
                questionNumberPicker.setMaxValue(maxReponses);

                final int minReponses = Integer.parseInt("" + listAnneeUniv.get(0));
                // A one-element array lets the anonymous listener update the chosen value.
                final int[] selected_value = {maxReponses};
                questionNumberPicker.setMinValue(minReponses);

                final TextView titre = (TextView) numberPiker.findViewById(R.id.number_picker_text_id);
                titre.setText("Ajouter un profil");

                questionNumberPicker.setValue(selected_value[0]);

                questionNumberPicker.setWrapSelectorWheel(true);

                questionNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        selected_value[0] = newVal;
                    }
                });

                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

                // These buttons come from the inflated layout, not from the dialog builder, so
                // their handlers are set on the views directly.
                final Button posBtn = (Button) numberPiker.findViewById(R.id.qd_positive_button_id);
                posBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A value of 0 or below is refused; that can only happen when the years
                        // themselves are 0 or negative.
                        if (selected_value[0] <= 0) {
                            Toast.makeText(getContext(), "Veuillez préciser l'année!", Toast.LENGTH_SHORT).show();
                        } else {
                            alertDialog.dismiss();

                            intentStart(intent, dataModel, ""+selected_value[0]);
                        }
                    }
                });

                final Button negBtn = (Button) numberPiker.findViewById(R.id.qd_negative_button_id);
                negBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

            }

        }

        /**
         * Asks for a year in a text field prefilled with the first entry of listAnneeUniv, so the
         * list must not be empty; the callers check its size first. On a valid entry it hands the
         * intent to intentStart with that year.
         */
        private void showChoiceAnneeDialog(Context context, Intent intent, DataModel dataModel, List<String> listAnneeUniv){
            final View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edite_presence, null);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setView(dialogView);

            final EditText inputAnneeUniv = (EditText) dialogView.findViewById(R.id.heureArriveeEditText);
            final TextInputLayout labelInput = (TextInputLayout)dialogView.findViewById(R.id.labelTextInputLayout);
            labelInput.setHint("Précisez l'année");
            inputAnneeUniv.setText(listAnneeUniv.get(0));

            final RadioGroup actionRadioGroup = dialogView.findViewById(R.id.actionRadioGroup);
            // The shared dialog layout's radio group is hidden, which leaves only the year field.
            actionRadioGroup.setVisibility(View.GONE);

            final TextView dialog_title= dialogView.findViewById(R.id.titleTextView);
            dialog_title.setText(dataModel.LABEL_ITEM_LEVL_1);

            // The builder listener is a placeholder so that getButton returns a button after
            // show(); the real check is attached below.
            dialogBuilder.setCancelable(false).setPositiveButton("ACCEDER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            })
                    .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    });

            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();


            Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String AnneeUniv = inputAnneeUniv.getText().toString();
                    // Only the length is checked: "2021" passes, "21" fails, and any four
                    // characters, letters included, pass.
                    if (TextUtils.isEmpty(AnneeUniv) || AnneeUniv.length()!=4) {
                        inputAnneeUniv.requestFocus();
                        Toast.makeText(getContext(), "Veuillez saisir une une valide!", Toast.LENGTH_SHORT).show();
                    }else {

                        alertDialog.dismiss();
                        intentStart(intent, dataModel, ""+AnneeUniv);
                    }
                }
            });

        }

        /**
         * Routes a tap by the item's category string. The case labels match the categories given
         * to the models in showListProfilOffLine and showSalleOffLine. Each branch builds an
         * intent carrying the school's id, name, district and learner type. Fees, programmes and
         * information ask for a year first when years are known.
         */
        @Override
        public void onItemClick(View view, DataModel dataModel, int pos, final Context context) {
            Intent intent;
            String linkVideo;

            switch (dataModel.ID_ITEM_LEVL_2){
                case "Journal financier":

                    final List<String> listAnnee= new ArrayList<String>();
                    final List<String> listmois= new ArrayList<String>();
                    final List<String> listjour= new ArrayList<String>();

                    // Example: 21 entries, "Toutes les années" and then 2016 to 2035. Index 0 is
                    // taken by the all-years choice, so the first year is 2015 + 1.
                    for (int i = 0; i <20+1 ; i++) {
                        String val=i+2015+"";
                        if(i==0){
                            val="Toutes les années";
                        }
                        listAnnee.add(""+val);

                    }

                    // 13 entries: "Tous les mois", then 1 to 12.
                    for (int i = 0; i <12+1 ; i++) {
                        String val=i+"";
                        if(i==0){
                            val="Tous les mois";
                        }
                        listmois.add(""+val);

                    }

                    // 32 entries: "Tous les jours", then 1 to 31.
                    for (int i = 0; i <31+1 ; i++) {
                        String val=i+"";
                        if(i==0){
                            val="Tous les jours";
                        }
                        listjour.add(""+val);

                    }

                    intent = new Intent(context, JournalFinancierActivity.class);
                    intent.putExtra("idEcole", idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("typeApprenant", typeApprenant);

                    // The dialog receives the intent and the three lists, with the counts 20, 12
                    // and 31, each one less than its list's size.
                    AppController.showAddLabelDialog_3(getActivity(), context, "Consulter le journal financier" ,intent, 20, listAnnee,  12, listmois,  31, listjour);

                    break;


                case "Frais de scolarité et autres":
                    intent = new Intent(context, ScolariteEcoleActivity.class);
                    intent.putExtra("idEcole", idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("typeApprenant", typeApprenant);

                    // With no years known, the screen opens at once with an empty anneeUniv.
                    if(listAnneeUniv.size()>0) {
                        showChoiceAnneeDialog(context, intent, dataModel, listAnneeUniv);
                    }else{
                        intentStart(intent, dataModel, "");
                    }

                    break;

                case "Laboratoire / Salles":
                    intent = new Intent(context, ListeSalleActivity.class);
                    intent.putExtra("idEcole", idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("typeApprenant", typeApprenant);

                    intentStart(intent, dataModel, "");

                    break;

                case "Présentation":
                    intent = new Intent(context, WebDataView.class);
                    // The page content is the school's static presentation text.
                    intent.putExtra("contenuItem", presentation);
                    intent.putExtra("idItem", idEcole);
                    intent.putExtra("labelItem", labelEcole);
                    intent.putExtra("labelParentItemLevel2", labelQuartier);
                    intent.putExtra("typeApprenant", typeApprenant);

                    intentStart(intent, dataModel, "");

                    break;

                case "Programme d'étude":
                    intent = new Intent(context, ProfilEcoleActivity.class);
                    intent.putExtra("idEcole", idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("typeApprenant", typeApprenant);
                    intent.putExtra("typeEnseignement", typeEnseignement);

                    if(listAnneeUniv.size()>0) {
                        showChoiceAnneeDialog(context, intent, dataModel, listAnneeUniv);
                    }else{
                        intentStart(intent, dataModel, "");
                    }

                    break;

                case "Informations":
                    intent = new Intent(context, InformationsActivity.class);
                    intent.putExtra("idEcole", idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("typeApprenant", typeApprenant);

                    if(listAnneeUniv.size()>0) {
                        showChoiceAnneeDialog(context, intent, dataModel, listAnneeUniv);
                    }else{
                        intentStart(intent, dataModel, "");
                    }

                    break;

                case "Fiche":
                    // The PDF address is built from idEcole.
                    String url_fiche="https://docs.edu-portal.example/fiche_renseignement_ecole/fiche_renseignement_ecole_"
                            +idEcole+"_pdf.pdf";
                    // The download link is appended after the form text, so the web view shows the
                    // form followed by the link.
                    String contenu=""+ficheRenseignement+"<h1><a href='"+url_fiche+"'>TELECHARGER LA FICHE</a></h1>";

                    // A long form is shown in place, a short one opens the PDF directly
                    if(ficheRenseignement.length()>255){
                        intent = new Intent(context, WebDataView.class);
                    }else{
                        // Example: a 300-character form goes to the web view above. A
                        // 200-character form, or "null" from an empty slot, goes to whichever app
                        // handles the PDF address.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_fiche));
                    }
                    // Both kinds of intent get the same extras.
                    intent.putExtra("contenuItem", contenu);
                    intent.putExtra("idItem", idEcole);
                    intent.putExtra("labelItem", labelEcole);
                    intent.putExtra("labelParentItemLevel2", labelQuartier);
                    intent.putExtra("url_fiche", url_fiche);

                    intent.putExtra("idEcole", idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("typeApprenant", typeApprenant);
                    intent.putExtra("ficheRenseignement", ficheRenseignement);

                    startActivity(intent);

                    break;

                case "Spot":
                    // The local linkVideo shadows the static field, hence the class-qualified name
                    // for the stored link. Both values are encoded into the query.
                    linkVideo="http://www.edu-portal.example/youtubeVideoView.php?labelVideo="+Uri.encode(labelEcole)+"&linkVideo="+ Uri.encode(EcoleActivity.linkVideo);
                    intent = new Intent(getContext(), WebViewActivity.class);
                    // The built video link is passed under url_fiche to the web view screen.
                    intent.putExtra("url_fiche", linkVideo);
                    intent.putExtra("idEcole", idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("typeApprenant", typeApprenant);

                    startActivity(intent);

                    break;

                default:
                    // Forwards every school field under its label key, as this screen received
                    // them from its launching intent.
                    intent = new Intent(context, SearchNearByPlaces.class);

                    for(int i=0;i<tbl_rowLabel_ecole.length;i++) {
                        intent.putExtra(""+tbl_rowLabel_ecole[i], ""+tbl_rowValue_ecole[i]);
                    }

                    startActivity(intent);

                    break;

            }

        }

        @Override
        public void onCheckBoxClick(View view, DataModel dataModel, int pos, final Context context) {

        }

    }
    /**
     * Keeps the tab fragments and their titles in two lists with matching indexes. addFrag is the
     * only way to fill them, and the page count follows their size.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built by the loader; FragmentPagerAdapter asks for it only when
            // the manager holds no fragment for that position yet.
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

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A first back press closes an open drawer; only a press with the drawer closed leaves the
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static so that the anonymous image listener can open the profile screen with the stored
     * context and activity.
     */
    public static void monProfil(Context context, Activity activity){
        Intent intent = new Intent(context, MonProfilActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }
        db = new SQLiteHandler(getApplicationContext());
        if(sessionManager2.IS_LOGGEDING) {
            String name_u = userName + " " + userSurname;
            userNameSurnameView = (TextView) this.findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(name_u);
            userEmailView = (TextView) this.findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);
            userImgProfilView = (ImageView) this.findViewById(R.id.imageView);

            // The profile image address is built from userId, and the placeholder shows until the
            // image loads.
            String url_image="http://www.edu-portal.example/telratroMembre/membre"+userId+"_100.png";
            Glide.with(EcoleActivity.this).load(url_image)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(EcoleActivity.this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);

            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap on the profile image opens the user's own profile screen.
                    monProfil(context_this, activity_this);

                }
            });
        }

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem itemMenu) {

        // Items that need an academic year before navigating
        String[] listItemWithNoAlert={R.id.propos_nav+""};
        int id = itemMenu.getItemId();
        if(listAnneeUniv.size()>0 && Arrays.asList(listItemWithNoAlert).contains(""+id)) {

            final View dialogView = LayoutInflater.from(context_this).inflate(R.layout.dialog_edite_presence, null);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context_this);
            dialogBuilder.setView(dialogView);

            final EditText inputAnneeUniv = (EditText) dialogView.findViewById(R.id.heureArriveeEditText);
            final TextInputLayout labelInput = (TextInputLayout)dialogView.findViewById(R.id.labelTextInputLayout);
            labelInput.setHint("Précisez l'année");
            // Prefilled with the first known year.
            inputAnneeUniv.setText(listAnneeUniv.get(0));

            final RadioGroup actionRadioGroup = dialogView.findViewById(R.id.actionRadioGroup);
            actionRadioGroup.setVisibility(View.GONE);

            dialogBuilder.setCancelable(false).setPositiveButton("ACCEDER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            })
                    .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    });

            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();


            Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String AnneeUniv = inputAnneeUniv.getText().toString();
                    // Same four-character rule as the fragment's year dialog.
                    if (TextUtils.isEmpty(AnneeUniv) || AnneeUniv.length()!=4) {
                        inputAnneeUniv.requestFocus();
                        Toast.makeText(context_this, "Veuillez saisir une une valide!", Toast.LENGTH_SHORT).show();
                    }else {

                        alertDialog.dismiss();
                        AppController.NavigationItem(activity_this, activity_this, itemMenu, ""+idEcole, ""+labelEcole, ""+labelQuartier, ""+typeApprenant, ""+AnneeUniv, "", "", "", "");
                    }
                }
            });
        }else{
            AppController.NavigationItem(activity_this, activity_this, itemMenu, ""+idEcole, ""+labelEcole, ""+labelQuartier, ""+typeApprenant, "", "", "", "", "");
        }

        // The drawer closes at once, even while the year dialog is still open.
        drawer.closeDrawers();

        // Returning false leaves the tapped item not shown as selected.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items that need an academic year before opening
        String[] listItemWithNoAlert={R.id.action_critique+"", R.id.action_critique+""};
        int id = item.getItemId();
        if(listAnneeUniv.size()>0 && Arrays.asList(listItemWithNoAlert).contains(""+id)) {

            final View dialogView = LayoutInflater.from(context_this).inflate(R.layout.dialog_edite_presence, null);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context_this);
            dialogBuilder.setView(dialogView);

            final EditText inputAnneeUniv = (EditText) dialogView.findViewById(R.id.heureArriveeEditText);
            final TextInputLayout labelInput = (TextInputLayout)dialogView.findViewById(R.id.labelTextInputLayout);
            labelInput.setHint("Précisez l'année");
            inputAnneeUniv.setText(listAnneeUniv.get(0));

            final RadioGroup actionRadioGroup = dialogView.findViewById(R.id.actionRadioGroup);
            actionRadioGroup.setVisibility(View.GONE);

            dialogBuilder.setCancelable(false).setPositiveButton("ACCEDER", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            })
                    .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();

                        }
                    });

            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();


            Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String AnneeUniv = inputAnneeUniv.getText().toString();
                    if (TextUtils.isEmpty(AnneeUniv) || AnneeUniv.length()!=4) {
                        inputAnneeUniv.requestFocus();
                        Toast.makeText(context_this, "Veuillez saisir une une valide!", Toast.LENGTH_SHORT).show();
                    }else {

                        alertDialog.dismiss();
                        // OptionsItem takes typeApprenant before labelQuartier, the reverse of
                        // NavigationItem's order.
                        AppController.OptionsItem(activity_this, activity_this, item, "" + idEcole, "" + labelEcole, "" + typeApprenant, "" + labelQuartier, "", "", "", "", "", "", "" +AnneeUniv , "", "", "");
                    }
                }
            });
        }else{
            AppController.OptionsItem(activity_this, activity_this, item, ""+idEcole, ""+labelEcole, ""+typeApprenant, ""+labelQuartier, "", "", "", "", "", "", "", "", "", "");
        }

        if (id == R.id.action_search) {
            return true;
        }

        // Items other than search return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when an active network exists and reports connected; with no active network the
     * info is null, which gives false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();


        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Reads the school table from its local database through Utils.getDataBaseManager and returns
     * getEntry's map as it is. In the column list, idEtab takes the school-id slot. The fixed
     * indexes in onCreate follow this column order.
     */
    public static HashMap<String, String > getListeEcole(Context context, Activity activity, String idEtab){
        String db_name="db_ecole.db";
        int db_version_ = 1;
        String table_name="t_ecole";
        String[] tbl_row_ecole= AppConfig.ECOLE_TABLE_ROW;
        String manager_query="BySingleEntry";
        String[] columns = {"idEcoleLocal", idEtab, "nomEcole", "idQuartier", "structure", "typeEnseignement", "ficheRenseignement", "presentation", "mission", "competence", "admission", "telephone1", "telephone2", "telephone3", "gmail", "yahoo", "telratro", "facebook", "twiter", "istagramme", "abreviation", "slogan", "latitude", "longitude", "rayon", "linkVideo", "emailOperateur", "dateEnrEcol"};

        return Utils.getDataBaseManager(context, activity, db_name, db_version_, table_name, tbl_row_ecole)
                .getEntry(manager_query, tbl_row_ecole, columns, table_name, 0, 0, 0, 0, 1, 10, "", "", "", "");

    }

    /**
     * Reads the school's profiles from the local table that getListProfilOnLine fills; idEtab
     * takes the fourth slot of the column list. The map holds nbrData and one "<column>_<row>" key
     * per field, which is how showListProfilOffLine and getListProfilOnLine read it.
     */
    public static HashMap<String, String > getListeProfil(Context context, Activity activity, String idEtab){

        String db_name="db_profil_univ.db";
        int db_version_ = 1;
        String table_name="t_profil_univ";
        String[] tbl_row_profil_univ= AppConfig.PROFIL_ECOLE_TABLE_ROW;
        String manager_query="BySingleEntry";
        String[] columns = {"idProfilUnivLocal", "idProfilUniv","labelProfil", idEtab, "description", "presentation", "mission", "validProfil", "dateProfilUniv", "emailRecteur"};

        return Utils.getDataBaseManager(context, activity, db_name, db_version_, table_name, tbl_row_profil_univ)
                .getEntry(manager_query, tbl_row_profil_univ, columns, table_name, 0, 0, 0, 0, 3, 10, "", "", "", "");

    }

}
