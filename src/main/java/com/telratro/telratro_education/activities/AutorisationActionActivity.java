/*
 * Builds a two-tab screen for one administration record and the school's authorisation actions,
 * for a logged-in user only. onCreate reads the record named by the idDg extra and its matching
 * member from local storage. showEvaluationOffLine then puts name, email, title and phone into the
 * first tab. When a network is connected, the local action rows are posted to the server and the
 * returned items imported locally before showAutorisationActionOffLine builds the second tab and
 * attaches the pager adapter; offline it builds that tab at once. Static fields carry the record
 * values and the selected tab index to the nested fragment, whose clicks on second-tab rows open
 * AutorisationActivity.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_2;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.VolleyMultipartRequest;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutorisationActionActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;

    /**
     * Static, so they keep the last user's values across instances; onCreate overwrites them from
     * the local user table and the drawer header reads them in onCreateOptionsMenu.
     */
    private static String userName_this ="" , userSurname_this ="" , userEmail_this = "" , userId_this = "0";
    /**
     * Defaults used when the idDg extra is absent or no member matches: emailDg, titre and
     * prenomNom stay empty, idMember stays "0", and telephone keeps its placeholder text unless a
     * permitted phone number replaces it.
     */
    private String userTelephone_this="" , idDg = "0" , userDateSav_this = "" , emailDg ="" , titre = "" , idMember = "0" , prenomNom = "" , telephone = "téléphone";
    /**
     * School id used in every server request, the rights call and the language choice; set to the
     * first entry of AppConfig.arrayIdEcole when the class loads.
     */
    private static String idEcole = AppConfig.arrayIdEcole[0];
    private static SessionManager2 sessionManager2;
    TextView userNameSurnameView ,userEmailView;
    ImageView htab_header,userImgProfilView;
    Context context_this;
    Activity activity_this;
    /**
     * Eight background colours cycled by numColor; the wrap in showEvaluationOffLine relies on
     * this length of 8.
     */
    private static final int[] itemColorArray = {R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey, R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};
    /**
     * Index of the selected tab, written by the TabLayout listener and read by
     * DummyFragment.onItemClick; static because the nested fragment class is static and reaches
     * only static members of the activity.
     */
    static int numTab = 0;
    /**
     * Position in itemColorArray, kept between instances because it is static and advanced once
     * per showEvaluationOffLine call.
     */
    private static int numColor = 0;
    /**
     * The administration and authorisation-action tables share the same database name and version.
     */
    private static final String dbName_administration = "magoenetmz508.db";
    private static final String tblName_administration = "t_directeur";
    private static final String[] tblRowLabel_administration = AppConfig.ADMINISTRATION_TABLE_ROW;
    /**
     * Filled in onCreate with the values of the last administration record read, one slot per
     * label, then copied into the AutorisationActivity intent by DummyFragment.onItemClick.
     */
    private static String[] tblRowValue_administration = new String[tblRowLabel_administration.length];
    private static final int dbVersion_administration = 2;
    private static final String dbName_ecole_action = "magoenetmz508.db";
    private static final int dbVersion_ecole_action = 2;
    /**
     * Local table of authorisation actions; its labels and types share positions, and position 0
     * is the local id, which is never sent to the server and is set to "0" on import.
     */
    private static final String tblName_ecole_action = "t_ecole_action";
    private static final String[] tblRowLabel_ecole_action = AppConfig.TABLE_ROW_ECOLE_ACTION;
    private static final String[] tblRowType_ecole_action = AppConfig.TABLE_ROW_TYPE_ECOLE_ACTION;
    private ArrayList<HashMap<String, String>> arraylist;
    /**
     * Created only in uploadImage and stopped in onDestroy when present; the authorisation sync
     * uses the AppController queue instead.
     */
    private RequestQueue rQueue;
    private static DummyFragment dummyFragment;
    /**
     * Static so that showEvaluationOffLine, which creates it and adds the first tab, and
     * showAutorisationActionOffLine, which adds the second and attaches it, share one instance
     * even across the network callback.
     */
    private static ViewPagerAdapter adapter;
    private static ViewPager viewPager;

    /**
     * Order matters: the session is checked, the record and member are read, rights are set, then
     * the layout and views are prepared, and only then are the tabs built, since they need both
     * the views and the values read first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        context_this = this;
        activity_this = this;

        SQLiteHandler db = new SQLiteHandler(context_this);

        sessionManager2 = new SessionManager2(context_this);
        sessionManager2.checkLoggedIn();
        // IS_LOGGEDING is read right after checkLoggedIn; when it is false the user is sent to
        // LoginActivity and this activity finishes without a layout.
        if (!sessionManager2.IS_LOGGEDING) {
            Intent intent = new Intent(context_this, LoginActivity.class);
            startActivity(intent);
            finish();
        }else{

            HashMap<String, String> user = db.getUserDetails();
            userName_this = user.get("Nom");
            userSurname_this = user.get("Prenom");
            userEmail_this = user.get("E_Mail");
            // Appending "" turns an absent id into the text "null" rather than null.
            userId_this = user.get("id") + "";
            userTelephone_this = user.get("Telephone");
            userDateSav_this = user.get("Date_Inscription");
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if(extras.containsKey("idDg" )){
                    // idDg keeps "0" when extras exist without this key, and the record is still
                    // looked up with that value.
                    idDg= extras.getString("idDg","0") ;
                }
                HashMap<String, String> restultAdministration = AdministrationActivity.getAdministration_1(context_this,activity_this,""+idDg,1);
                // The result map holds a row count under "nbrData" and each field under
                // "<label>_<row>", for example a label's value in row 1 under that label followed
                // by "_1"; an absent count makes parseInt throw NumberFormatException.
                int nbrData = Integer.parseInt(""+restultAdministration.get("nbrData"));
                // Each row overwrites the shared fields, so with several rows the screen and the
                // intent extras show only the last one.
                for (int indexData = 0; indexData < nbrData; indexData++){
                    for (int indexLabel = 0; indexLabel < tblRowLabel_administration.length; indexLabel++) {
                        // An absent key becomes the text "null" through the string concatenation.
                        tblRowValue_administration[indexLabel] = "" + restultAdministration.get(tblRowLabel_administration[indexLabel] + "_" + indexData);
                    }
                    emailDg = ""+restultAdministration.get(tblRowLabel_administration[2]+"_"+indexData);
                    titre = ""+restultAdministration.get(tblRowLabel_administration[4]+"_"+indexData);
                    // The email stands in as the displayed name when no member matches it.
                    prenomNom = emailDg;
                    // Looks up the member by that email; only its first row, suffix "_0", is used
                    // below.
                    HashMap<String, String> restultEnfant = LoginActivity.getTelratroMemberOffLine(context_this,activity_this,""+emailDg);
                    int nbrDataEnfant= Integer.parseInt(""+restultEnfant.get("nbrData"));
                    if(nbrDataEnfant>0){
                        idMember = restultEnfant.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0" );
                        // Name built from member columns 4 and 5 joined by a space.
                        prenomNom= restultEnfant.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0" ) + " " + restultEnfant.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0" );
                        // The phone number is shown only to a responsable or when
                        // IS_TELRATRO_ADMIN[2] is set. Otherwise the placeholder text stays.
                        if ( sessionManager2.estUnResponsable || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                            telephone = restultEnfant.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0" );
                        }
                    }
                }
            }
            // Setting les droit d'utilisateurs
            sessionManager2.setDroit(context_this,activity_this,""+userEmail_this,""+userId_this,""+idEcole,"0","");
            sessionManager2.checkDroit();

            // The layout is set only in this branch, so every findViewById below and in the later
            // methods depends on a logged-in user.
            setContentView(R.layout.activity_tabs_header);
            Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
            viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            Button addBottomButton = findViewById(R.id.addBottomButton);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
            htab_header = (ImageView) findViewById(R.id.htab_header);

            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.hide();

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            addBottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            addBottomButton.setVisibility(View.GONE);
            // Member photo address built from idMember, so with no matching member it asks for the
            // photo of id "0"; the placeholder icon shows while it loads.
            String imgUrl_01 = "https://portal.example/membres/membre" + idMember + "_262.png";
            /**
             *Setting la photo du membre
             */
            Glide.with(this)
                    .load(imgUrl_01)
                    .crossFade()
                    .thumbnail( 0f )
                    .placeholder(R.drawable.profile_icon_90)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(htab_header);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                // Title is the record's column 4 value, or empty when no record was read.
                getSupportActionBar().setTitle("" + titre);
            }
            ActionBar actionBar = getSupportActionBar();
            actionBar = Objects.requireNonNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            /**
             * CLass permettant la creation du menu Hambourger
             */
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity_this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            // syncState matches the hamburger icon to the drawer's current open or closed state.
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // The pager has no adapter yet; TabLayout takes its tabs and titles from the adapter
            // attached later in showAutorisationActionOffLine.
            tabLayout.setupWithViewPager(viewPager);
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimaryDark));
            collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimary));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    // Stored for DummyFragment.onItemClick, which reacts only while tab 1, the
                    // Autorisation tab, is selected.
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
                }
            });

            // Starts the tab building; in the online case the second tab and the adapter appear
            // only after the server replies.
            showEvaluationOffLine();
        }
    }
    /**
     * A fresh adapter is made on every call; the first tab is added here and the second by
     * showAutorisationActionOffLine, so the adapter must exist before either branch at the end
     * runs.
     */
    private void showEvaluationOffLine() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        List<DataModel> listItem = new ArrayList<>();
        // The four rows of the first tab, in order name, email, title and phone; each value is
        // both label and sub-label.
        listItem.add(new DataModel(new String[]{""}, "", "" + prenomNom, "" + prenomNom,"", "", "", 0, "", false, false, false));
        listItem.add(new DataModel(new String[]{""}, "", "" + emailDg, "" + emailDg,"", "", "", 0, "", false, false, false));
        listItem.add(new DataModel(new String[]{""}, "", "" + titre, "" + titre, "", "","", 0, "", false, false, false));
        listItem.add(new DataModel(new String[]{""}, "", "" + telephone , "" + telephone, "", "","", 0, "", false, false, false));

        // Header model whose colour field carries the resolved colour of itemColorArray[numColor];
        // DummyFragment uses it as its background.
        DataModel dataModel = new DataModel(new String[]{""}, "Informations", "", "", "", "","", ContextCompat.getColor(context_this, itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(context_this, activity_this, dataModel, listItem);
        adapter.addFrag(dummyFragment, "Fonction");
        // Moves to the next colour and wraps: with numColor at 7 it becomes 8, which resets it to
        // 0.
        if (++numColor >= 8) {
            numColor = 0;
        }
        // Online, the local rows are read and posted first and the second tab is built in the
        // response callbacks; offline it is built at once from local storage.
        if(isInternetConnected()){
            HashMap<String, String> restultAutorisation = AdministrationActivity.getAutorisationAction(context_this,activity_this,"0",3);
            getAutorisationActionOnLine(context_this,restultAutorisation);
        }else{
            showAutorisationActionOffLine();
        }
    }
    /**
     * Sends the given local rows to AppConfig.URL_ADD_DATA together with a search for this
     * school's actions, imports each returned item into the local table, then builds the second
     * tab.
     */
    private void getAutorisationActionOnLine(Context context, HashMap<String, String> restult){
        String patienter = "Please wait ...";
        String linkAction = "Envoie en cours...";
        // English texts when the school id is listed in AppConfig.arrayEnglishEcoleId, French
        // otherwise; one branch always replaces the initial values.
        if(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
            patienter = "Please wait ...";
            linkAction = "Sending ...";
        }else{
            patienter = "Patienter SVP...";
            linkAction = "Envoie en cours...";
        }
        // Not cancelable by the user; both the response and the error listener dismiss it before
        // anything else.
        final ProgressDialog loading = ProgressDialog.show(context,""+patienter,""+linkAction,false,false);
        // Clearing the shared queue's cache, together with setShouldCache(false) below, keeps a
        // stored reply from standing in for a new one.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) { //Disminissing the progress dialog
                loading.dismiss();
                Boolean errorGet;
                String errorMsgGet;
                String errorMsgAdd;
                String reqString;
                String reqArray;
                try {
                    //Creating the json object from the response
                    JSONObject jsonResponse = new JSONObject(response);
                    // Each of these five keys must be present; an absent one or a malformed body
                    // throws JSONException, caught below with its message shown as a toast.
                    errorGet = jsonResponse.getBoolean("error_get");
                    errorMsgGet = jsonResponse.getString("error_msg_get");
                    errorMsgAdd = jsonResponse.getString("error_msg_add");
                    reqString = jsonResponse.getString("reqString");
                    reqArray = jsonResponse.getString("reqArray");
                    if(!errorGet){
                        // Each returned item becomes one local row: position 0, the local id, is
                        // set to "0" and the others are read by label name; an item lacking a
                        // label toasts "Erreur: " and the loop moves on to the next item.
                        JSONArray heroArray = jsonResponse.getJSONArray("item");
                        int nbrDataSync = heroArray.length();
                        for (int m = 0; m < heroArray.length(); m++){
                            try {
                                JSONObject hero = heroArray.getJSONObject(m);
                                //Adding values to the list
                                String[] operationTable;
                                operationTable = new String[tblRowLabel_ecole_action.length];
                                operationTable[0] = "0";
                                for (int indexLabel = 1; indexLabel < tblRowLabel_ecole_action.length; indexLabel++) {
                                    operationTable[indexLabel]= hero.getString(""+tblRowLabel_ecole_action[indexLabel]);
                                }
                                // Writes the row into the local authorisation-action table in
                                // "BySingleEntry" mode.
                                SavItemsController.importeItem_2(context,activity_this,dbName_ecole_action,dbVersion_ecole_action,tblRowLabel_ecole_action,operationTable,tblName_ecole_action,"BySingleEntry",0,0,0,0,2,0);
                            } catch (JSONException e) {
                                String errorMessage = "Erreur: " ;
                                Toast.makeText(context,""+errorMessage,Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{
                        // The server's error text for the read part is shown and nothing is
                        // imported.
                        Toast.makeText(context,""+errorMsgGet,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    String errorMessage = e.getMessage();
                    Toast.makeText(context,""+errorMessage,Toast.LENGTH_LONG).show();
                }
                // Runs after success, server-side error or parse failure alike, so the second tab
                // is always built from whatever local storage now holds.
                showAutorisationActionOffLine();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) { //Dismissing the progress dialog
                loading.dismiss(); //Showing toast
                String errorMesage = "Erreur! Problème de connexion";
                if(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
                    errorMesage = "Eror! Connection problem";
                }
                Toast.makeText(context, ""+errorMesage, Toast.LENGTH_LONG).show();
                // A network failure also falls back to the local rows, so the second tab and the
                // adapter still appear.
                showAutorisationActionOffLine();
            }
        })
        { //Overriding getParams function to pass our data as parameter
            @Override
            protected Map<String, String> getParams() { //Creating parameters
                Map<String, String> params = new HashMap<String, String>();//Adding parameterse
                int syn = 1;
                int idOffLineIndex = 0;
                int idOnLineIndex = 0;
                int labelIndex = 1;
                int typeIndex = 2;
                int singleEntry = 1;
                int dualEntry = 2;
                int indexinputdata =0;

                // Fixed descriptors for the server script, sent unchanged on every call.
                params.put("bddType",""+syn);
                params.put("tblName",""+tblName_ecole_action);
                params.put("idOffLineIndex",""+idOffLineIndex);
                params.put("idOnLineIndex",""+idOnLineIndex);
                params.put("labelIndex",""+labelIndex);
                params.put("idParentIndex",""+typeIndex);
                params.put("singleEntryIndex",""+singleEntry);
                params.put("dualEntryIndex",""+dualEntry);
                params.put("reqGroup",""+"");
                params.put("reqOrder",""+"");
                params.put("reqLimit",""+"");
                params.put("typeReqGet",""+"all");
                // Labels and types start at position 1 and are sent one index lower, because
                // position 0 is the local id; with five labels, positions 1 to 4 become
                // tbl_rowLabel[0] to tbl_rowLabel[3].
                for (int indexLabel = 1; indexLabel < tblRowLabel_ecole_action.length; indexLabel++) {
                    params.put("tbl_rowLabel["+(indexLabel-1)+"]",""+tblRowLabel_ecole_action[indexLabel]);
                    params.put("tbl_rowType["+(indexLabel-1)+"]",""+tblRowType_ecole_action[indexLabel]);
                    // Runs once, filling search row 0 only.
                    for(indexinputdata = 0;indexinputdata<1;indexinputdata++) {
                        // The search value for label position 3, sent as index 2, is the school
                        // id, and for position 4, sent as index 3, the text "t_ecole"; every other
                        // position sends its own label name as value.
                        if(indexLabel == 3){
                            params.put("tbl_rowValue_search["+indexinputdata+"]["+(indexLabel-1)+"]",""+idEcole);
                        }else if(indexLabel == 4){
                            params.put("tbl_rowValue_search["+indexinputdata+"]["+(indexLabel-1)+"]",""+"t_ecole");
                        }else{
                            params.put("tbl_rowValue_search["+indexinputdata+"]["+(indexLabel-1)+"]",""+tblRowLabel_ecole_action[indexLabel]);
                        }

                    }
                }
                // Local rows passed in from getAutorisationAction; each is sent as an insert row
                // checked "BySingleEntry", with values read under "<label>_<row>", so row 0, label
                // position 2 goes to tbl_rowValue_add[0][1].
                int nbrData= Integer.parseInt(""+restult.get("nbrData"));
                for (indexinputdata = 0;indexinputdata<nbrData;indexinputdata++) {
                    for (int indexLabel = 1; indexLabel < tblRowLabel_ecole_action.length; indexLabel++) {
                        params.put("tbl_rowValue_add["+indexinputdata+"]["+(indexLabel-1)+"]",""+restult.get(tblRowLabel_ecole_action[indexLabel] + "_"+indexinputdata));
                    }
                    params.put("typeReqAdd["+indexinputdata+"]",""+"insert");
                    params.put("typeReqCheck["+indexinputdata+"]",""+"BySingleEntry");
                }
                return params;
            }

        };
        stringRequest.setShouldCache(false);
        // Queued on the AppController queue under the tag "req_login".
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }
    /**
     * Builds the second tab from local storage only: each stored authorisation action becomes a
     * row whose full value array, position 0 included, travels with it so onItemClick can pass it
     * on.
     */
    private void showAutorisationActionOffLine() {
        List<DataModel> listItem = new ArrayList<>();
        HashMap<String, String> restultAdministration = AdministrationActivity.getAutorisationAction(context_this,activity_this,"0",3);
        int nbrData = Integer.parseInt(""+restultAdministration.get("nbrData"));
        for (int indexData = 0; indexData < nbrData; indexData++){
            String[] operationTable;
            operationTable = new String[tblRowLabel_ecole_action.length];
            for (int indexLabel = 0; indexLabel < tblRowLabel_ecole_action.length; indexLabel++) {
                // Values are read under "<label>_<row>"; an absent key leaves null in the array,
                // which onItemClick later turns into the text "null".
                operationTable[indexLabel]= restultAdministration.get(tblRowLabel_ecole_action[indexLabel]+"_"+indexData);
            }
            // Labels are columns 1 and 2; the colour argument here is the resource id of
            // itemColorArray[numColor] as text, not the resolved colour used for the header.
            DataModel dataModel2 = new DataModel(operationTable, "" + operationTable[1], "" + operationTable[2],"","","", ""+Constantes.NUMERATION, 0, ""+itemColorArray[numColor], false,false,false);
            listItem.add(dataModel2);
        }
        // numColor is not advanced here, so header and rows share the colour index left by
        // showEvaluationOffLine.
        DataModel dataModel = new DataModel(new String[]{""}, "Enfants", "", "","","", "", ContextCompat.getColor(context_this, itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(context_this, activity_this, dataModel, listItem);
        // Added second, so it sits at position 1, the only tab whose items
        // DummyFragment.onItemClick acts on.
        adapter.addFrag(dummyFragment, "Autorisation");
        try {
            // The adapter is attached only once both tabs exist; an exception from attaching is
            // shown as a message instead of ending the activity.
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            AppController.showMessage(context_this, ""+e.getMessage());
        }
    }
    @Override
    protected void onDestroy() {
        // rQueue is created only when an image upload starts, so it may be null here.
        if (rQueue != null) {
            rQueue.stop();
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does back leave the
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
            menu.findItem(R.id.action_add).setVisible(false);
            menu.findItem(R.id.action_switch).setVisible(false);

            String userNameSurname = userName_this + " " + userSurname_this;
            // The drawer header shows the user's name and surname, email and round profile photo,
            // all from the static user fields.
            userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userNameSurname);
            userEmailView = (TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail_this);
            userImgProfilView = (ImageView) findViewById(R.id.imageView);
            // Photo address built from the user id, drawn through a circular transform.
            String imgUrl_01 = "https://portal.example/membres/membre" + userId_this + "_262.png";
            /**
             *Setting la photo du compte
             */
            Glide.with(this)
                    .load(imgUrl_01)
                    .crossFade()
                    .thumbnail( 0.5f )
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
        }else{
            // Users not logged in get the login menu instead.
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        AppController.NavigationItem(activity_this,context_this,item,""+idEcole,"","","","","","","","");
        // Every navigation choice goes to AppController.NavigationItem with the school id, and the
        // drawer closes afterwards.
        drawer.closeDrawers();
        // Returning false tells NavigationView not to show the item as selected.
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fixed context for AppController.OptionsItem: the start label "Scolarité" and the
        // logged-in user's id and email, with the other fields sent empty.
        String startActivity = "Scolarité";
        String documentType = "";
        String idMember = userId_this;
        String emailMember = userEmail_this;
        String numDocKey = "";
        String numDocVal = "";
        String idParent = "";
        String valueIdParent = "";
        AppController.OptionsItem(activity_this,context_this,item,""+idEcole,""+documentType,"","",""+startActivity,""+numDocKey,""+emailMember,""+numDocVal,""+idParent,""+idMember,""+valueIdParent,"","","");
        // The item is also passed on to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    public boolean isInternetConnected() {
        // True only when an active network exists and reports connected; whether the server is
        // reachable is not tested.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //check if the request code is same as what is passed  here it is 1
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick ends here with nothing shown.
        if(resultCode == RESULT_CANCELED) {
            return;
        }
        // Only the gallery request code from EtudiantEtudeActivity is handled; other codes are
        // ignored.
        if(requestCode == EtudiantEtudeActivity.GALLERY ) {
            // No data means no image was picked.
            if (null != data) { // checking empty selection
                Uri selectedImage = data.getData();
                Bitmap bitmap = null;
                try {
                    // If the bitmap cannot be read, the IOException is caught, shown, and no
                    // upload starts.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    // The upload starts only after the bitmap was read.
                    uploadImage(context_this,activity_this,bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context_this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Posts the bitmap as a multipart request carrying the user id; on success the server's
     * message is shown and the screen is launched again.
     */
    private void uploadImage(Context context, Activity activity, Bitmap bitmap){
        String patienter = "Please wait ...";
        String linkAction = "Importation...";
        if(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
            patienter = "Please wait ...";
            linkAction = "Importing ...";
        }else{
            patienter = "Patienter SVP...";
            linkAction = "Importation...";
        }
        // Modal progress dialog; both listeners dismiss it.
        final ProgressDialog loading = ProgressDialog.show(context,""+patienter,""+linkAction,false,false);

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppConfig.SAV_IMG_PROFIL_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        loading.dismiss();
                        // rQueue is not null here because it is created before the request is
                        // added.
                        rQueue.getCache().clear();
                        try {
                            // The reply must carry error_msg, imgUrl and error; an absent key or
                            // malformed body goes to the catch and only its message is shown.
                            JSONObject obj = new JSONObject(new String(response.data));
                            String message = obj.getString("error_msg");
                            String imgURI  = obj.getString("imgUrl");
                            boolean error = obj.getBoolean("error");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            // On success the same intent, with the same extras, is started again,
                            // opening a new instance of this screen.
                            if(!error){
                                Intent intent = getIntent();
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            Toast.makeText(context, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        String errorMesage = "Erreur! Problème de connexion";
                        if(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
                            errorMesage = "Eror! Connection problem";
                        }
                        Toast.makeText(context, ""+errorMesage, Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The only text field sent is the user id.
                params.put("userId", ""+userId_this);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file name is the current time in milliseconds plus ".png", so a stamp of
                // 1000 gives "1000.png"; the part is sent under the name "filename".
                long imagename = System.currentTimeMillis();
                params.put("filename", new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };

        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue is created lazily and reused by later uploads from this instance.
        if (rQueue == null) {
            rQueue = Volley.newRequestQueue(context_this);
        }
        rQueue.add(volleyMultipartRequest);
    }
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 is ignored and the full image is encoded.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
    /**
     * Une simple class fragment
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {
        /**
         * Background colour, taken from the model's IMAGE_SRC_ITEM field in the constructor.
         */
        int color;
        String title;
        List<DataModel> listItem;
        Context context;
        Activity activity;

        /**
         * The framework uses this constructor when it recreates the fragment; such an instance has
         * none of the fields set.
         */
        public DummyFragment() {
        }

        public DummyFragment(Context context, Activity activity, DataModel dataModel, List<DataModel> listItem) {
            // The colour comes from IMAGE_SRC_ITEM and the title from LABEL_ITEM_LEVL_1; context
            // and activity are kept as given.
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
            this.context = context;
            this.activity = activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates a coloured frame holding a vertical list of the rows.
            View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout bg = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
            bg.setBackgroundColor(color);
            RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.requireActivity().getBaseContext());
            rv.setLayoutManager(layoutManager);
            // setHasFixedSize tells RecyclerView that the list's own size does not change with its
            // content.
            rv.setHasFixedSize(true);
            // This fragment is passed as the item listener, so row clicks arrive in onItemClick
            // below.
            DessertAdapter_2 adapter = new DessertAdapter_2(requireContext(), listItem, this);
            rv.setAdapter(adapter);
            return rootView;
        }

        @Override
        public void onItemClick(View view, DataModel obj, int position, Context context) {
            // Only clicks while tab 1, the Autorisation tab, is selected open
            // AutorisationActivity; clicks on the first tab do nothing.
            if (numTab == 1) {
                Intent intentEnfant = new Intent(context, AutorisationActivity.class);
                // Each administration value goes out under its label name, taken from the static
                // values of the last record read in onCreate.
                for (int indexLabel = 0; indexLabel < tblRowLabel_administration.length; indexLabel++) {
                    intentEnfant.putExtra("" + tblRowLabel_administration[indexLabel],""+tblRowValue_administration[indexLabel]);
                }
                // Then each value of the clicked row goes out under the matching
                // authorisation-action label; a null becomes "null".
                for (int indexlabel = 0; indexlabel < obj.TBL_STRING.length; indexlabel++) {
                    intentEnfant.putExtra("" + tblRowLabel_ecole_action[indexlabel], "" + obj.TBL_STRING[indexlabel]);
                }
                startActivity(intentEnfant);
            }
        }

        @Override
        public void onCheckBoxClick(View view, DataModel obj, int position, Context context) {

        }
    }

    /**
     * Une simple class View Pager Adapter
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: the fragment and the title at the same index form one tab, so addFrag
         * must add to both.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * Uses the FragmentPagerAdapter constructor that takes only a FragmentManager.
         */
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating one; FragmentPagerAdapter calls
            // this only when it holds no fragment for that position yet.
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
            // Supplies the tab text through setupWithViewPager: "Fonction" at position 0 and
            // "Autorisation" at position 1.
            return mFragmentTitleList.get(position);
        }
    }
}
