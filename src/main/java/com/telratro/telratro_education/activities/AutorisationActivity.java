/*
 * Shows a two-tab screen for one administration entry and one authorisation action: the first tab
 * ("Fonction") lists the member's details, and the second ("Autorisation") lists the authorisation
 * rows that match the member's title, the action's type value and the school id. onCreate checks
 * the session, reads the logged-in user and the launching Intent's extras, fills static value
 * arrays from local lookups, builds the drawer and toolbar UI, and then calls
 * showEvaluationOffLine. That method adds the first tab. With an active network it posts a query
 * whose returned rows are written to the local table, and showAutorisationOffLine then reads them
 * back; with no network, or after any response or error, the second tab is built from local rows
 * alone. The pager adapter is attached only once both tabs exist, and a picked gallery image is
 * uploaded as a PNG together with the user id.
 */
package com.telratro.telratro_education.activities;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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

/**
 * Much of the screen's state is held in static fields so that the nested static fragment classes
 * can read it. Each run of onCreate overwrites these values, and a value that is not reassigned
 * keeps whatever an earlier instance in the same process left there.
 */
public class AutorisationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field so that onNavigationItemSelected can close the drawer after delegating the
     * click.
     */
    private DrawerLayout drawer;
    Context context_this;
    Activity activity_this;
    /**
     * The pager, its adapter and the last built fragment are static and are replaced every time
     * showEvaluationOffLine and showAutorisationOffLine run.
     */
    private static ViewPager viewPager;
    private static ViewPagerAdapter adapter;
    private static DummyFragment dummyFragment;

    /**
     * The logged-in user's identity from the local user table. userId_this also names the profile
     * image and is sent with the upload.
     */
    private static String userName_this = "";
    private static String userSurname_this = "";
    private static String userEmail_this = "";
    private static String userId_this = "0";
    private String userTelephone_this = "";
    private String userDateSav_this = "";
    /**
     * These values come from the Intent extras and the local lookups in onCreate. The defaults
     * ("0" for ids, empty text otherwise) stay in place when no extras or no matching rows exist.
     */
    private String emailDg = "";
    private String titre = "";
    private String idMember = "0";
    private String prenomNom = "";
    private String telephone = "téléphone";
    private String idDg = "0";
    private String idAction = "0";
    /**
     * Always the first configured school id. It filters the authorisation queries and chooses
     * English messages when it appears in AppConfig.arrayEnglishEcoleId.
     */
    private static String idEcole = AppConfig.arrayIdEcole[0];

    /**
     * Created lazily by uploadImage and stopped in onDestroy. Requests sent through
     * AppController's queue do not use it.
     */
    private RequestQueue rQueue;
    ImageView htab_header;
    TextView userNameSurnameView;
    ImageView userImgProfilView;
    TextView userEmailView;

    // client db
    private static final String dbName_ecole_autorisation="magoenetmz508.db";
    /**
     * Both table groups point to the same local database file and version. Only the table name and
     * the column lists differ.
     */
    private static final int dbVersion_ecole_autorisation=2;

    private static final String tblName_ecole_autorisation = "t_ecole_autorisation";
    private static final String tblRowLabel_ecole_autorisation[]= AppConfig.TABLE_ROW_ECOLE_AUTORISATION;
    private static final String tblRowType_ecole_autorisation[]= AppConfig.TABLE_ROW_TYPE_ECOLE_AUTORISATION;

    // client db
    private static final String dbName_ecole_action="magoenetmz508.db";
    private static final int dbVersion_ecole_action=2;

    private static final String tblName_ecole_action = "t_ecole_action";
    private static final String tblRowLabel_ecole_action[]= AppConfig.TABLE_ROW_ECOLE_ACTION;
    /**
     * Filled in onCreate from the action row found for idAction. Index 1 is used as the
     * action-type filter, and index 2 is shown as the action's label in both tabs.
     */
    private static final String tblRowValue_ecole_action[]=new String[AppConfig.TABLE_ROW_ECOLE_ACTION.length];
    private static final String tblRowType_ecole_action[]= AppConfig.TABLE_ROW_TYPE_ECOLE_ACTION;

    // client db
    private static final String tblRowLabel_administration[]= AppConfig.ADMINISTRATION_TABLE_ROW;
    /**
     * Filled from the first administration row ("_0" keys). DummyFragment_ forwards these values
     * as extras when it opens a new instance of this activity.
     */
    private static String tblRowValue_administration[]=new String[AppConfig.ADMINISTRATION_TABLE_ROW.length];

    private ArrayList<HashMap<String, String>> arraylist;
    /**
     * Eight entries, cycled by numColor. The value is a color resource id, and callers resolve it
     * with ContextCompat.getColor before using it as a background.
     */
    private static final int[] itemColorArray = { R.color.amber_50, R.color.cyan_50, R.color.purple_50,  R.color.grey,  R.color.amber_50, R.color.cyan_50, R.color.purple_50,  R.color.grey};
    /**
     * Updated by the tab listener with the selected position: 0 is "Fonction" and 1 is
     * "Autorisation". DummyFragment_ acts on a click only when this equals 1.
     */
    static int numTab=0;
    /**
     * Static, so the starting color carries over between instances. The first tab takes the
     * current value, and the second takes the next one after the increment.
     */
    private static int numColor = 0;

    private static SessionManager2 sessionManager2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        context_this=this;
        activity_this=this;

        // rechercher les informations de l'utilisateur loggé
        SQLiteHandler sqHandler=new SQLiteHandler(context_this);

        sessionManager2=new SessionManager2(context_this);
        // checkLoggedIn must run before IS_LOGGEDING is read. When the user is not logged in, the
        // activity forwards to LoginActivity, finishes, and never sets a content view.
        sessionManager2.checkLoggedIn();
        // check the status of the user (Login/Logout)
        if(!sessionManager2.IS_LOGGEDING){
            Intent pageIntent=new Intent(context_this,LoginActivity.class);
            startActivity(pageIntent);
            finish();
        }else{
            // recupérer les données
            HashMap<String, String> user=sqHandler.getUserDetails();

            // The keys are the local user table's column names. Because of the "" prefix, a
            // missing id becomes the text "null", not a null reference.
            userName_this=user.get("Nom");
            userSurname_this=user.get("Prenom");
            userEmail_this=user.get("E_Mail");
            userId_this=""+user.get("id");
            userTelephone_this=user.get("Telephone");
            userDateSav_this=user.get("Date_Inscription");

            // RECUPERATION DES ITEMS
            Bundle bdlThis = getIntent().getExtras();
            if (bdlThis != null) {
                // A missing idDg falls back to "0", which is then passed to the administration
                // lookup.
                idDg = bdlThis.containsKey("idDg")?bdlThis.getString("idDg", "0"):"0";

                // The lookup result carries a row count under "nbrData" and values under
                // "<column>_<row>". Because ""+null gives "null", parseInt throws when "nbrData"
                // is absent.
                HashMap<String, String> selectedAdministration = AdministrationActivity.getAdministration_1(context_this,activity_this,""+idDg,1);
                if(Integer.parseInt(""+selectedAdministration.get("nbrData"))>0){
                    for(int j=0;j<AutorisationActivity.tblRowLabel_administration.length;j++){
                        AutorisationActivity.tblRowValue_administration[j] = ""+ selectedAdministration.get(AutorisationActivity.tblRowLabel_administration[j]+"_0");
                    }
                    // Column 2 of the administration row holds the email, which is used to find
                    // the member. Column 4 holds the title, which becomes the toolbar title and
                    // the authorisation filter.
                    emailDg=""+ selectedAdministration.get(AppConfig.ADMINISTRATION_TABLE_ROW[2]+"_0");
                    titre=""+ selectedAdministration.get(AppConfig.ADMINISTRATION_TABLE_ROW[4]+"_0");

                    // Recupérer le membre en OffLine
                    prenomNom = emailDg;

                    HashMap<String, String> selectedMember= LoginActivity.getTelratroMemberOffLine(context_this,activity_this,""+emailDg);
                    if(Integer.parseInt(""+selectedMember.get("nbrData"))>0){
                        // Column 1 is kept as idMember, which names the header image. Columns 4
                        // and 5 are joined with a space to form the displayed name.
                        idMember=selectedMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1]+"_0");
                        prenomNom=""+selectedMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4]+"_0")+" "+selectedMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5]+"_0");
                        // The phone number is shown only to a responsable or when
                        // IS_TELRATRO_ADMIN[2] is set. Otherwise the placeholder "téléphone" is kept.
                        if(sessionManager2.estUnResponsable || sessionManager2.IS_TELRATRO_ADMIN[2]){
                            telephone=selectedMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3]+"_0");
                        }
                    }
                }

                // The action id arrives under the name of action column 1. When it is absent, "0"
                // is looked up.
                idAction = bdlThis.containsKey(tblRowLabel_ecole_action[1])?bdlThis.getString(""+tblRowLabel_ecole_action[1], "0"):"0";
                HashMap<String, String> selectedAutorisationAction = AdministrationActivity.getAutorisationAction(context_this,activity_this,""+idAction,1);
                // When no action row is found, the static array keeps the values from an earlier
                // run, or nulls on the first run, and these print as "null".
                if(Integer.parseInt(""+selectedAutorisationAction.get("nbrData"))>0){
                    for(int j=0;j<tblRowLabel_ecole_action.length;j++){
                        tblRowValue_ecole_action[j] = ""+ selectedAutorisationAction.get(tblRowLabel_ecole_action[j]+"_0");
                    }
                }
            }

            // avant le control du droit

            sessionManager2.setDroit(context_this,activity_this,""+userEmail_this,""+userId_this,""+idEcole,"0","");
            sessionManager2.checkDroit();

            // set up material design UI
            setContentView(R.layout.activity_tabs_header);
            Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
            viewPager = (ViewPager) findViewById(R.id.htab_viewpager);

            drawer = findViewById(R.id.drawer_layout);

            Button addBottomButton=(Button)findViewById(R.id.addBottomButton);
            // Tabs
            final TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);

            CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
            htab_header = (ImageView) findViewById(R.id.htab_header);

            final FloatingActionButton fab = findViewById(R.id.fab);
            // The floating button is hidden and the bottom add button is removed from layout, so
            // neither can be used on this screen.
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

            // Built from idMember, so with no matching member the image for id "0" is requested
            // and the placeholder stays until it loads.
            String imageHeader="https://members.example/profiles/member"+idMember+"_262.png";
            Glide.with(this)
                    .load(imageHeader)
                    .crossFade()
                    .thumbnail(0)
                    .placeholder(R.drawable.profile_icon_90)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(htab_header);

            setSupportActionBar(toolbar);
            // The title is the administration title from column 4, or empty text when no
            // administration row was found.
            if(getSupportActionBar()!=null)  getSupportActionBar().setTitle(""+titre);

            ActionBar actionBar = getSupportActionBar();
            // Throws at once if the toolbar did not become the action bar, rather than failing
            // later on the setDisplayHomeAsUpEnabled call.
            Objects.requireNonNull(actionBar);

            actionBar.setDisplayHomeAsUpEnabled(true);

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity_this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            // syncState aligns the toolbar icon with the drawer's current open or closed state.
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // The pager has no adapter yet. TabLayout builds its tabs when showAutorisationOffLine
            // attaches the adapter.
            tabLayout.setupWithViewPager(viewPager);
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimaryDark));
            collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(context_this, R.color.colorPrimary));

            TabLayout.OnTabSelectedListener listenerOnTabLayout= new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                    // Records the position for DummyFragment_. Selecting a tab also moves the
                    // pager, and the pager's own swipes update the tabs through
                    // setupWithViewPager.
                    numTab=tab.getPosition();
                }

                @Override   public void onTabUnselected(TabLayout.Tab tab) { }
                @Override  public void onTabReselected(TabLayout.Tab tab) { }
            };
            tabLayout.addOnTabSelectedListener(listenerOnTabLayout);

            htab_header.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                }
            });

            // Runs last because it needs the pager and the values filled above.
            showEvaluationOffLine();
        }
    }

     /**
      * Starts a new adapter for each screen build. The five "Fonction" rows are, in order, the
      * action label, the name, the email, the title and the telephone.
      */
     private void showEvaluationOffLine(){
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        List<DataModel> listItem = new ArrayList<>();

        listItem.add(new DataModel(new String[]{""},"", ""+tblRowValue_ecole_action[2],"","","","",0,"", false, false, false));
        listItem.add(new DataModel(new String[]{""},"",""+prenomNom,""+prenomNom,"","","",0,"", false, false, false));
        listItem.add(new DataModel(new String[]{""},"",""+emailDg,""+emailDg,"","","",0,"", false, false, false));
        listItem.add(new DataModel(new String[]{""},"", ""+titre,""+titre,"","","",0,"", false, false, false));
        listItem.add(new DataModel(new String[]{""},"", ""+telephone,""+telephone,"","","",0,"", false, false, false));

        // Resolves the current color for the first page. numColor then advances, so with numColor
        // at 0 this page is amber_50 and the authorisation page is cyan_50.
        DataModel data= new DataModel(new String[]{""}, "Informations", "","","","","",ContextCompat.getColor(context_this,itemColorArray[numColor]),"", false, false, false);
        dummyFragment= new DummyFragment(context_this,activity_this,data, listItem);

        adapter.addFrag(dummyFragment, "Fonction");
        numColor++;
        // Wraps at 8, the length of itemColorArray, so the index never leaves the array.
        if(numColor>=8){numColor=0;}

        // Only the active-network check chooses the path. In both paths the second tab is built
        // from the local table.
        if(isInternetConnected()){
            // on line
            String ecoleType = tblRowValue_ecole_action[1];
            HashMap<String, String> selectedAutorisation=AdministrationActivity.getAutorisation_2(context_this,activity_this,""+ecoleType,3,""+idEcole, 5);
            getAutorisationOnLine(context_this,selectedAutorisation);
        }
        else{
            showAutorisationOffLine();
        }
    }

    /**
     * Posts an authorisation query and stores each returned row locally. It calls
     * showAutorisationOffLine after a response, including one that fails to parse, and after a
     * network error, so the second tab is always added.
     */
    private void getAutorisationOnLine(final Context contextThis, HashMap<String, String> selectedAction) {
        String pleaseWait = "Patienter SVP...";
        String pleaseWaitMsg = "Envoie en cours...";

        // on line
        if(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
            pleaseWait =   "Please wait ...";
            pleaseWaitMsg ="Sending ..." ;
        }
        // The dialog cannot be cancelled and is dismissed first thing in both the response and the
        // error listener.
        final ProgressDialog loading = ProgressDialog.show(contextThis, pleaseWait, pleaseWaitMsg,false,false);
        // The shared cache is cleared here, and caching is turned off for this request below, so
        // the tab reflects what the server returns now.
        AppController.getInstance().getRequestQueue().getCache().clear();

        // rq online
        StringRequest strReq=new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jobj_=new JSONObject(response);
                    // getBoolean and getString throw when a key is missing. That exception is
                    // caught below, shown as a toast, and the local rows are still displayed.
                    boolean error_get= jobj_.getBoolean("error_get");
                    String error_msg_get= jobj_.getString("error_msg_get");
                    String error_msg_add= jobj_.getString("error_msg_add");
                    String reqString= jobj_.getString("reqString");
                    String reqArray= jobj_.getString("reqArray");

                    if (!error_get){
                        JSONArray jsonArray = jobj_.getJSONArray("item");
                        int NumberOfData = jsonArray.length();
                        for (int k = 0; k < jsonArray.length(); k++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(k);
                                // update Autorisation in client db
                                String str_tbl_rowValue[]=new String[tblRowLabel_ecole_autorisation.length];
                                str_tbl_rowValue[0]="0";
                                for(int j=1;j<tblRowLabel_ecole_autorisation.length;j++){
                                    str_tbl_rowValue[j]=jsonObject.getString(""+tblRowLabel_ecole_autorisation[j]);
                                }
                                SavItemsController.importeItem_3(contextThis,activity_this,dbName_ecole_autorisation,dbVersion_ecole_autorisation,tblRowLabel_ecole_autorisation,str_tbl_rowValue,tblName_ecole_autorisation,"ByQuintEntry",0,2,3,4,5,6);
                            }catch (JSONException e){
                                String catchMessage=e.getMessage();
                                Toast.makeText(contextThis,""+catchMessage,Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                }catch (JSONException j){
                    String catchMessage=j.getMessage();
                    Toast.makeText(contextThis,catchMessage,Toast.LENGTH_LONG).show();
                }
                showAutorisationOffLine();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                String errorMessage="Erreur! Problème de connexion";
                if(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
                    errorMessage="Eror! Connection problem";
                }

                Toast.makeText(contextThis,""+errorMessage,Toast.LENGTH_LONG).show();
                showAutorisationOffLine();
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String,String>();
                // Fixed request metadata, sent with every call: the target table name plus the
                // index and request-type values the query expects.
                params.put("bddType","1");
                params.put("tblName",tblName_ecole_autorisation);
                params.put("idOffLineIndex","0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "4");
                params.put("dualEntryIndex", "2");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet","ByTrialEntry");

                // index from 1
                for(int a=1;a<tblRowLabel_ecole_autorisation.length;a++){
                    params.put("tbl_rowLabel["+(a-1)+"]",""+tblRowLabel_ecole_autorisation[a]);
                    params.put("tbl_rowType["+(a-1)+"]",""+tblRowType_ecole_autorisation[a]);
                    // Runs only once (b=0), so a single search row is sent.
                    for(int b=0;b<1;b++){
                        if(a==2){params.put("tbl_rowValue_search["+b+"]["+(a-1)+"]",""+titre);}
                        else if(a==3){params.put("tbl_rowValue_search["+b+"]["+(a-1)+"]",""+tblRowValue_ecole_action[1]);}
                        else if(a==5){params.put("tbl_rowValue_search["+b+"]["+(a-1)+"]",""+idEcole);}
                        else{params.put("tbl_rowValue_search["+b+"]["+(a-1)+"]",""+tblRowLabel_ecole_autorisation[a]);}
                    }
                }
                return params;
            }
        }; strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,"req_login");
    }

    /**
     * Builds the "Autorisation" tab from local rows that match the title on column 2, the action
     * type on column 3 and the school id on column 5. These are the same columns the online query
     * searches.
     */
    private void showAutorisationOffLine(){
        List<DataModel> listItem2 = new ArrayList<>();
        int dataItemIndex;

        HashMap<String, String> selectedAutorisation=AdministrationActivity.getAutorisation_3(context_this,activity_this,""+titre,2,""+ tblRowValue_ecole_action[1],3, ""+idEcole, 5);
        // parseInt throws when "nbrData" is missing. A count of 0 leaves the tab with an empty
        // list.
        int selectedRowNbrData=Integer.parseInt(""+selectedAutorisation.get("nbrData"));
        String LabelItem_r="";
        String LabelItem_r0="";
        String LabelItem_r1="";
        boolean showCheckBox=false;
        for(int i=0; i<selectedRowNbrData; i++){
            dataItemIndex=tblRowLabel_ecole_autorisation.length;
            String strValue2[]=new String[dataItemIndex];
            for(int j=0;j<dataItemIndex;j++){
                // Values for row i are read from "<column>_i" keys, so row 0 uses "<column>_0",
                // row 1 uses "<column>_1", and so on.
                strValue2[j] = selectedAutorisation.get(tblRowLabel_ecole_autorisation[j]+"_"+i);
            }

            // Columns 1, 6 and 2 provide the item's three labels. The ""+ prefix turns a missing
            // value into the text "null".
            LabelItem_r=""+strValue2[1];
            LabelItem_r0=""+strValue2[6];
            LabelItem_r1=""+strValue2[2];

            // Pairs column 2 with the action label. For example, a row value "A" and an action
            // label "B" give "A - B".
            String s0= strValue2[2]+" - "+tblRowValue_ecole_action[2];
            String s1s=Constantes.NUMERATION+"";
            String s1="";
            // Carries the color resource id as text, not a resolved color, unlike the page colors.
            String s2=itemColorArray[numColor]+"";
            listItem2.add(new DataModel(strValue2, LabelItem_r, LabelItem_r0,LabelItem_r1, ""+s0,""+s1,""+s1s,0,""+s2, false, showCheckBox, false));
        }

        DataModel data_AutorisationTemp= new DataModel(new String[]{""}, "Autorisation", "","","","","",ContextCompat.getColor(context_this,itemColorArray[numColor]),"", false, false, false);
        dummyFragment= new DummyFragment(context_this,activity_this,data_AutorisationTemp, listItem2);

        // The second tab is added before the adapter is attached, so the adapter is never changed
        // after setAdapter and needs no notify call.
        adapter.addFrag(dummyFragment, "Autorisation");

        // A failure while attaching the adapter is shown as a message instead of ending the
        // activity.
        try{
            viewPager.setAdapter(adapter);
        }catch (Exception e){
            String catchMessage=e.getMessage();
            AppController.showMessage(context_this,""+catchMessage);
        }
    }

    @Override
    protected void onDestroy() {
        // Only the upload queue is stopped here. Requests on AppController's shared queue keep
        // running.
        if (rQueue != null) {
            rQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // While the drawer is open, Back only closes it. Otherwise the default Back behavior runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Logged-in users get the school menu with the add and switch actions hidden, and the
        // drawer header is filled with their name, email and round profile image. Everyone else
        // gets the login menu.
        if(sessionManager2.IS_LOGGEDING){
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
            MenuItem mn0=menu.findItem(R.id.action_add);
            mn0.setVisible(false);
            MenuItem mn1=menu.findItem(R.id.action_switch);
            mn1.setVisible(false);

            //Find views and Set values into layout
            String userNameSurname=userName_this+" "+userSurname_this;
            userNameSurnameView=(TextView)findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userNameSurname);

            userEmailView=(TextView)findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail_this);

            userImgProfilView=(ImageView)findViewById(R.id.imageView);
            // The profile image is named by the logged-in user's id, whereas the header image is
            // named by the member's id.
            String imageProfil="https://members.example/profiles/member"+userId_this+"_262.png";

            Glide.with(this)
                    .load(imageProfil)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);

        }else{
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }

        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Navigation is delegated with the school id and empty extra values. Returning false
        // leaves the clicked drawer item unhighlighted.
        AppController.NavigationItem(activity_this,context_this,item,""+idEcole,"","","","","","","","");
        drawer.closeDrawers();
        return  false;
    }

    // toolbar menuItem
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes the school id, the "Scolarité" label, and the user's email and id to the shared
        // handler, then lets the framework handle the item as well.
        AppController.OptionsItem(activity_this,context_this,item,""+idEcole,"","","","Scolarité","",""+userEmail_this ,"","",""+userId_this,"","","","");
        return super.onOptionsItemSelected(item);
    }

    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case reports
        // false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        else
            return false;
    }

    //Image profil
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick is ignored, and only results for the gallery request code, with data
        // present, lead to an upload.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        if (requestCode == EtudiantEtudeActivity.GALLERY) {
            if (data != null) {
                Uri selectedImage = data.getData();
                Bitmap bitmap = null;
                try {
                    // Decodes the full image from its content URI. A read failure is shown as a
                    // toast and nothing is uploaded.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                    uploadImage(context_this,activity_this,bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context_this,""+e.getMessage(),Toast.LENGTH_LONG).show();
                }

            }
        }
    }
    /**
     * Sends the bitmap as a multipart PNG to the profile image endpoint together with the user id.
     * On success it restarts this screen so the new image loads.
     */
    private void uploadImage(final Context contextThis, final Activity activityThis, final Bitmap bitmap){
        String pleaseWait = "Patienter SVP...";
        String pleaseWaitMsg = "Importation...";

        // on line
        if(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
            pleaseWait =   "Please wait ...";
            pleaseWaitMsg ="Importing ..." ;
        }
        final ProgressDialog loading = ProgressDialog.show(contextThis, pleaseWait, pleaseWaitMsg,false,false);

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppConfig.SAV_IMG_PROFIL_URL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                loading.dismiss();
                // rQueue is non-null here because uploadImage creates it before adding the
                // request.
                rQueue.getCache().clear();
                try {
                    JSONObject obj = new JSONObject(new String(response.data));
                    String error_msg = obj.getString("error_msg");
                    String imgUrl = obj.getString("imgUrl");
                    boolean error = obj.getBoolean("error");

                    // The server's message is shown whether or not the upload succeeded. Only a
                    // false "error" flag starts a new instance with the same Intent and extras.
                    Toast.makeText(contextThis, error_msg, Toast.LENGTH_SHORT).show();
                    if (!error) {
                        // reload the activity
                        startActivity(getIntent());
                    }
                } catch (JSONException e) {
                    Toast.makeText(contextThis,""+e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                String errorMessage="Erreur! Problème de connexion";
                if(Arrays.asList(AppConfig.arrayEnglishEcoleId).contains(idEcole)){
                    errorMessage="Eror! Connection problem";
                }

                Toast.makeText(contextThis,""+errorMessage,Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId",""+userId_this);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The current time in milliseconds becomes the file name, giving a name such as
                // "123456.png" under the "filename" part.
                long imgname = System.currentTimeMillis();
                params.put("filename", new DataPart(imgname + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };

        // Sets a timeout of 0 and keeps Volley's default retry count and backoff multiplier.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (rQueue == null) {
            rQueue = Volley.newRequestQueue(context_this);
        }
        rQueue.add(volleyMultipartRequest);
    }
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 80 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    // def des classes



    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {
        int color;
        String title;

        List<DataModel> listItem;
        Context context;
        Activity activity;

        public DummyFragment() {
        }

        @SuppressWarnings("deprecation")
        public DummyFragment(Context context_,Activity activity_,DataModel dataItemThis, List<DataModel> listItem_) {
            // IMAGE_SRC_ITEM holds the already resolved color value that the activity set with
            // ContextCompat.getColor.
            color=dataItemThis.IMAGE_SRC_ITEM;
            title=dataItemThis.LABEL_ITEM_LEVL_1;
            listItem=listItem_;
            context=context_;
            activity=activity_;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.dummy_fragment, container, false);

            final FrameLayout fl = (FrameLayout) view.findViewById(R.id.dummyfrag_bg);
            // setBackgroundColor expects a resolved ARGB value, which is why callers resolve the
            // resource id first.
            fl.setBackgroundColor(color);
            // list
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dummyfrag_scrollableview);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);

            // The fragment passes itself as the listener, so row clicks reach onItemClick and
            // onCheckBoxClick below.
            DessertAdapter_2 adapterDummy = new DessertAdapter_2(requireContext(),listItem, this);
            recyclerView.setAdapter(adapterDummy);

            return view;
        }

        @Override
        public void onItemClick(View view, DataModel obj, int position, Context contextThis) {

        }

        @Override
        public void onCheckBoxClick(View view, DataModel obj, int position, Context contextThis) {

        }

        /**
         * Variant page whose click opens a new AutorisationActivity, but only while the
         * "Autorisation" tab (numTab 1) is selected. It reads the activity's static label and
         * value arrays.
         */
        public static class DummyFragment_ extends Fragment implements DessertAdapter_2.ItemListener {
            int color;
            String title;

            List<DataModel> listItem;
            public DummyFragment_() {
            }

            @SuppressWarnings("deprecation")
            public DummyFragment_(DataModel dataItemThis, List<DataModel> listItem_) {
                color=dataItemThis.IMAGE_SRC_ITEM;
                title=dataItemThis.LABEL_ITEM_LEVL_1;
                listItem=listItem_;

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

                View view = inflater.inflate(R.layout.dummy_fragment, container, false);

                final FrameLayout fl = (FrameLayout) view.findViewById(R.id.dummyfrag_bg);
                fl.setBackgroundColor(color);
                // list
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dummyfrag_scrollableview);
                recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
                recyclerView.setHasFixedSize(true);

                DessertAdapter_2 adapterDummy = new DessertAdapter_2(requireContext(),listItem, this);
                recyclerView.setAdapter(adapterDummy);

                return view;
            }

            @Override
            public void onItemClick(View view, DataModel obj, int position, Context contextThis) {
                if(numTab==1)  {
                    final Intent pageIntent;
                    pageIntent = new Intent(contextThis, AutorisationActivity.class);

                    // Forwards the current administration values under their column names. Index 0
                    // is the local id column, as set in getAutorisationOnLine.
                    for(int m=0;m<obj.TBL_STRING.length;m++){
                        pageIntent.putExtra("" + tblRowLabel_administration[m], "" + tblRowValue_administration[m]);
                    }
                    // The clicked row's values go out under the action column names. Its value at
                    // index 1 therefore arrives under the key that onCreate reads as idAction.
                    for(int k=0;k<obj.TBL_STRING.length;k++){
                        pageIntent.putExtra("" + tblRowLabel_ecole_action[k], "" + obj.TBL_STRING[k]);
                    }
                    startActivity(pageIntent);
                }
            }

            @Override
            public void onCheckBoxClick(View view, DataModel obj, int position, Context contextThis) {

            }
        }

    }
    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both, so a position
     * maps to the same page and tab title in each.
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

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab texts ("Fonction" and "Autorisation") that TabLayout shows once the
            // adapter is attached.
            return mFragmentTitleList.get(position);
        }
    }
}
