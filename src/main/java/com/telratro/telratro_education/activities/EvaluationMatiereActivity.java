/*
 * Shows one subject's evaluations for one school year and pedagogical group in a three-tab pager:
 * evaluations (tab 0), the level's students (tab 1) and their course notes (tab 2). onCreate
 * copies the launch extras into static fields and works out whether the user is one of the
 * subject's teachers or one of the level's students. When online, it then chains three POST
 * requests: local evaluations, then presences at their statements, then course notes. Each request
 * imports the server's reply into a local database and, whether it succeeds or fails, hands on to
 * the next step. Each tab is finally built from the local databases. The static dialog methods
 * add, edit or delete evaluations and notes through SavItemsController, and the nested fragment
 * routes row clicks by the static numTab, so the shared static fields carry the state between the
 * activity, its fragments and its dialogs.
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
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import com.android.volley.AuthFailureError;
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
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_2;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the drawer's item listener, so navigation drawer selections arrive in
 * onNavigationItemSelected.
 */
public class EvaluationMatiereActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so the static nested DummyFragment and the static dialog methods can read them. A
     * value is replaced only when its extra is present, so an absent extra leaves whatever an
     * earlier launch stored.
     */
    private static String labelMatiere = "", labelNiveau = "", labelProfil = "",labelEcole = "", idMatiere = "", idNiveau = "", idProfil = "", idEcole = "", labelQuartier = "";
    /**
     * anneeUniv starts as "0000" and keeps that value until an anneeUniv extra overrides it. The
     * other three start empty.
     */
    private static String anneeUniv = "0000", grpePedag = "", typeApprenant="", typeEnseignement = "";
    /**
     * nbrNote is the count of numbered evaluation ranks and drives the rank spinners and the
     * coefficient loop. numTab is the selected tab index. The tab listener writes it, and the fab
     * and the fragment callbacks branch on it. nbrGroupePedag sets how many "Rélevé de notes" rows
     * the evaluations page gets.
     */
    private static int nbrNote, nbrEtudiant, numTab, nbrGroupePedag;
    private ViewPager viewPager;
    FloatingActionButton fab;
    private DrawerLayout drawer;
    private String userName="", userSurname="";
    /**
     * estProf is true when the user's email matches the first "Titulaire" or "Assistant" teacher
     * of the subject. estStudent is true when the level lists the user's email for the year and
     * group. Being static, both keep their last value whenever onCreate skips the lookups.
     */
    static  boolean estProf, estStudent;
    /**
     * Shared by the evaluation and presence requests. Each request shows a fresh modal dialog, and
     * both of its callbacks dismiss it.
     */
    private ProgressDialog loading ;
    private DataModel dataModel;
    /**
     * Reassigned as each page is built. Each DummyFragment keeps the list it was given, so
     * reassigning the field does not alter pages already added.
     */
    private ArrayList<DataModel> arrayList;
    /**
     * Index into itemColorArray. It advances once per page added and wraps back to 0 at 8, the
     * array's length.
     */
    private int numColor;
    /**
     * Eight page backgrounds: the same four colours twice. The wrap at 8 in the page builders
     * keeps numColor within the array.
     */
    private final int[] itemColorArray = new int[] {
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
     * Holds the evaluations page's fragment from the most recent showEvaluationOffLine call.
     */
    private DummyFragment dummyFragment;
    /**
     * Static so the fragment's click handlers can read the rights flags set by checkDroit in
     * onCreate.
     */
    private static SessionManager2 sessionManager2;
    private SQLiteHandler db;
    private ViewPagerAdapter adapter;
    private static	String userEmail = "",  userId = "";
    /**
     * Holds whichever dialog either static dialog method showed last. onDestroy clears it.
     */
    private static AlertDialog noteEtudiantAlertDialog;
    private Button addBottomButton;
    /**
     * Coefficient of each numbered evaluation, indexed 0 to nbrNote-1. The array holds 20 entries,
     * so nbrNote must not exceed 20.
     */
    private static float coeffNotes[]=new float[20];
    private String[] studentRowValues = new String[]{"0", "0", "matricul", "0", "nomEtudiant", "prenomEtudiant", "niveau", "prenomPere", "prenomMere", "nomMere", "anneeUniv", "groupePedag","telephoneEtudiant", "idQuartier", "emailTelratroEtudiant","typeInscription","civilite","Sexe","dateValidInscription", "motivation","emailValidant", "demande", "modeFormation", "numSim", "numGn", "dateNaissance", "lieuNaissance","labelQuartier", "emailOperateur", "dateSavEtudiant"};
    Context context_this;
    Activity activity_this;
    TextView userNameSurnameView,userEmailView;
    ImageView userImgProfilView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);
        Toolbar toolbarTab = findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);
        addBottomButton = findViewById(R.id.addBottomButton);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.htab_collapse_toolbar);
        ImageView ecoleImageView = findViewById(R.id.htab_header);
        String ecolBgImgProfileUrl;
        context_this = this;
        activity_this = this;

        // Improve HTTP communication
        try {
            // Updates the security provider through Google Play services. The repairable and
            // not-available exceptions are only printed, so a device without Play services carries
            // on with the platform provider.
            ProviderInstaller.installIfNeeded(this);
            // Asks for a TLSv1.2 context initialised with the default key managers, trust managers
            // and random source. Neither the context nor the engine is stored. If TLSv1.2 is
            // missing, the printed NoSuchAlgorithmException is the only effect and setup
            // continues.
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

        // get data from intent
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Each key is read only when present. Because the fields are static, a missing extra keeps
        // the previous launch's value rather than resetting it.
        if (bundle!=null){
            if(bundle.containsKey("nbrGroupePedag")){
                // The group count arrives as a string. parseInt turns "3" into three report rows,
                // and it throws NumberFormatException on text that is not an integer, such as "".
                String nbrGroupePedagStr = bundle.getString("nbrGroupePedag", "0");
                nbrGroupePedag = Integer.parseInt(nbrGroupePedagStr);
            }
            if(bundle.containsKey("anneeUniv")){
                anneeUniv=bundle.getString("anneeUniv", "");
            }
            if(bundle.containsKey("grpePedag")){
                grpePedag=bundle.getString("grpePedag", "");
            }
            if(bundle.containsKey("idMatiere")){
                idMatiere=""+bundle.getString("idMatiere", "");
            }
            if(bundle.containsKey("labelMatiere")){
                labelMatiere = bundle.getString("labelMatiere", "");
            }
            if(bundle.containsKey("idNiveau")){
                idNiveau=""+bundle.getString("idNiveau", "");
            }
            if(bundle.containsKey("labelNiveau")){
                labelNiveau = bundle.getString("labelNiveau", "");
            }
            if(bundle.containsKey("idProfil")){
                idProfil=""+bundle.getString("idProfil", "");
            }
            if(bundle.containsKey("labelProfil")){
                labelProfil = bundle.getString("labelProfil", "");
            }
            if(bundle.containsKey("idEcole")){
                idEcole=""+bundle.getString("idEcole", "");
            }

            if(bundle.containsKey("labelEcole")){
                labelEcole = bundle.getString("labelEcole", "");
            }
            if(bundle.containsKey("labelQuartier")){
                labelQuartier = bundle.getString("labelQuartier", "");
            }
            if(bundle.containsKey("typeApprenant")){
                typeApprenant = bundle.getString("typeApprenant", "");
            }
            if(bundle.containsKey("typeEnseignement")){
                typeEnseignement = bundle.getString("typeEnseignement", "");
            }
            // nbrNote is the one int extra. The others are read as strings.
            if(bundle.containsKey("nbrNote")){
                nbrNote = bundle.getInt("nbrNote", 0);
            }
            // Reads coeffNote0 up to coeffNote{nbrNote-1}, parsing each as a float and storing 0
            // for any that are missing. For example, nbrNote 3 with only coeffNote0 = "2" and
            // coeffNote2 = "1.5" gives {2.0, 0, 1.5}. A present but non-numeric value throws
            // NumberFormatException.
            for(int i=0;i<nbrNote; i++){
                if(bundle.containsKey("coeffNote"+i)){
                    coeffNotes[i] = Float.parseFloat(bundle.getString("coeffNote"+i, "0"));
                } else {
                    coeffNotes[i]= 0;
                }
            }
        }


        // Local database holding the logged-in user's details. getUserDetails reads the name,
        // surname, email and id keys from it.
        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());
        // checkLoggedIn sets IS_LOGGEDING, which the rest of the activity reads as a field. The
        // user, rights, teacher and student setup below runs only when it is true.
        sessionManager2.checkLoggedIn();
        if(sessionManager2.IS_LOGGEDING) {
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            // Loads the rights for this user and school. checkDroit then sets the flags read
            // later, such as IS_ADD_FILIERE_ALLOWED, IS_ADD_STUDENT_ALLOWED and
            // IS_ACCESS_LIST_STUDENT_ALLOWED.
            sessionManager2.setDroit(context_this, activity_this,"" + userEmail,"" + userId, ""+idEcole, "", "");
            sessionManager2.checkDroit();
            // The teacher lookup is skipped when idMatiere is "0", empty or the literal text
            // "null". In those cases estProf keeps its earlier static value.
            if (!idMatiere.equals("0") && !idMatiere.equals("")) {
                // The first matching teacher's email comes from key column[2] + "_0". When no
                // teacher exists, ""+null gives "null", which matches no email, so estProf becomes
                // false.
                if (!idMatiere.equals("null")) {
                    // the subject's teachers of the year and group
                    estProf = userEmail.equalsIgnoreCase("" + EnseignantEcoleActivity.getListeEnseignant_3(context_this, activity_this, idMatiere, anneeUniv, grpePedag, "Titulaire").get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[2] + "_0"))
                            || userEmail.equalsIgnoreCase("" + EnseignantEcoleActivity.getListeEnseignant_3(context_this, activity_this, idMatiere, anneeUniv, grpePedag, "Assistant").get(AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW[2] + "_0"));
                }
            }

            // is student
            int countStudentMatiere = 0;
            // The helper's map must carry "nbrData": a missing key turns into "null", which
            // parseInt rejects. Any count above zero marks the user as a student of this level,
            // year and group.
            countStudentMatiere = Integer.parseInt(""+NiveauEcoleActivity.getEmailEtudiant(context_this, "" + idNiveau, "" + anneeUniv,"" + grpePedag, "" + userEmail).get("nbrData"));
            estStudent = countStudentMatiere>0;
        }

        fab = findViewById(R.id.fab);
        // The add button starts hidden. showEvaluationOffLine shows it only for users with the
        // admin flag at index 2, teachers, or users with the filière right.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On tab 0 it opens an insert dialog for a blank evaluation row. The row has local
                // and online ids "0", subject, year and group at columns 3 to 5, and every other
                // column empty for the dialog to fill.
                if(numTab==0){
                    String[] itemTblString = new String[]{"0","0","",""+idMatiere,""+anneeUniv,""+grpePedag,"","","","","","","", ""};
                    DataModel dataModel = new DataModel( itemTblString, "", " ", "", "", "", "", 0, "", true, true, false);
                    showAddEvaluationDialog(EvaluationMatiereActivity.this, EvaluationMatiereActivity.this, dataModel, "insert");
                } else {
                    // On tabs 1 and 2 it opens a course-note dialog with inscrit false, so the
                    // matricule field shows and the student is found by matricule. The id "0|0"
                    // splits into local and online ids "0", and the placeholder "xx" student id is
                    // replaced when the matricule lookup finds a student.
                    if(numTab==1 || numTab==2){
                        String itemId ="0|0";
                        DataModel dataModel = new DataModel( new String[]{""}, itemId, " ", "", "", "", "", 0, "xx", true, true, false);
                        showNoteEtudiantDialog(context_this, EvaluationMatiereActivity.this, dataModel, "db_note_cours.db", 1, AppConfig.NOTE_COURS_TABLE_ROW, "t_note_cours", false , "insert");
                    }
                }
            }
        });

        addBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        // The bottom button stays hidden, and its click handler does nothing.
        addBottomButton.setVisibility(View.GONE);
        // The header image path is built from idEcole. Glide shows R.drawable.header until the
        // image loads, and leaves it there if the load fails.
        ecolBgImgProfileUrl = "http://www.school-portal.example/ecole/ecole"+idEcole+"_800.png";
        Glide.with(this)
                .load(ecolBgImgProfileUrl)
                .crossFade()
                .thumbnail(0f)
                .placeholder(R.drawable.header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ecoleImageView);

        setSupportActionBar(toolbarTab);
        if (getSupportActionBar() != null) {
            // The toolbar title is the subject label passed in the extras.
            getSupportActionBar().setTitle(labelMatiere);
        }
        // requireNonNull throws only if there is no support action bar, which the
        // setSupportActionBar call just above supplies.
        ActionBar actionBar = (ActionBar)Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Ties the toolbar's navigation icon to the drawer. syncState then draws the icon to match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbarTab, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        NavigationView navigationView =  findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The tabs take their titles from ViewPagerAdapter.getPageTitle once an adapter is set on
        // the pager.
        tabLayout.setupWithViewPager(viewPager);
        // Set Collapsing Toolbar layout to the screen
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Added after setupWithViewPager. Besides moving the pager, it records the selected
        // position in the static numTab.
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

//        verify Internet Connexion
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // This check goes through AppController. getListePresence and showListEtudiantOffLine
        // re-check with this class's own isInternetConnected.
        boolean isConnected = AppController.isInternetConnected(cm);
        if (!isConnected) {
            // When offline, the evaluation sync is skipped: getListePresence finds no connection
            // either and builds the pages straight from the local data.
            getListePresence();
        } else {
            // Sends the evaluations stored locally for this subject, year and group, flattened as
            // column_i keys. Its callbacks then continue the chain through getListePresence.
            getListEvaluationOnLine(AppConfig.URL_ADD_EVALUATION, EvaluationActivity.getEvaluationOffLine(context_this, activity_this, idMatiere, anneeUniv, grpePedag), AppConfig.EVALUATION_TABLE_ROW, 0, "");
        }
    }

    // send the local evaluations to the server and read back its list
    private void getListEvaluationOnLine(final String urlPath, final HashMap<String, String> itemInfos, final String[] tblRow, final int menuItemId, final String menuItemTitle) {
        // A modal dialog that the user cannot cancel. Both the success and error callbacks dismiss
        // it before doing anything else.
        loading = ProgressDialog.show(EvaluationMatiereActivity.this, "Patienter SVP...", "Importation ...", false, false);
        // Clears the whole Volley cache before the request. Together with setShouldCache(false)
        // below, the reply is read from the server rather than from a cached copy.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // The request is posted to AppConfig.URL_ADD_EVALUATION.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EVALUATION, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                loading.dismiss();
                try {
                    ArrayList<DataModel> arrayList = new ArrayList<DataModel>();
                    // The reply must carry "error" and "error_msg". A missing key throws, and the
                    // outer catch shows a toast. In every case the chain still reaches
                    // getListePresence after the try.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");
                    if (!error) {
                        JSONArray jsonArray = jObj.getJSONArray("item");
                        // Each returned item becomes one row. Column 0 is forced to "0", and
                        // columns 1 onward are read from the JSON keys named after the columns. An
                        // item missing any key raises JSONException: that item alone is skipped,
                        // with a toast.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject itemsJSONObject = jsonArray.getJSONObject(i);
                                String[] itemTblString = new String[tblRow.length];
                                itemTblString[0]="0";
                                for(int cas=1; cas<tblRow.length; cas++){
                                    itemTblString[cas]= itemsJSONObject.getString(""+tblRow[cas]);
                                }
                                // Writes the row into t_evaluation of db_evaluation.db with the
                                // "ByQuardEntry" mode and column indexes 0 to 5, so the
                                // evaluations page built later includes the server's evaluations.
                                SavItemsController.importeItem_2(context_this, activity_this, "db_evaluation.db", 1, tblRow, itemTblString, "t_evaluation", "ByQuardEntry", 0, 1, 2, 3, 4, 5);
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "" + error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // Runs after a good reply, a server-reported error or an unreadable reply alike.
                // The error listener below does the same, so the presence step follows every
                // outcome.
                getListePresence();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                getListePresence();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The body carries the subject, year and group, the user id and email when logged
                // in, and then each local row as keys like "<column>_0", "<column>_1" plus
                // "action_0" = "Ajouter". A column absent from itemInfos is sent as the text
                // "null".
                Map<String, String> params = new HashMap<String, String>();
                params.put("idMatiere", ""+idMatiere);
                params.put("anneeUniv", anneeUniv);
                params.put("groupePedagogique", grpePedag);
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }
                // itemInfos must carry "nbrData". With nbrData 2, rows 0 and 1 are sent.
                int nbrItems = Integer.parseInt(""+itemInfos.get("nbrData"));
                for(int i=0; i<nbrItems; i++) {
                    for (int j = 0; j < tblRow.length; j++) {
                        params.put(tblRow[j] + "_" + i, "" + itemInfos.get(tblRow[j] + "_" + i));
                    }
                    params.put("action_"+i, "Ajouter");
                }
                return params;
            }

        };
        // The reply is not stored in the cache, so later loads go back to the server.
        strReq.setShouldCache(false);
        // The same "req_login" tag is used for all three requests.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Reads the evaluations again from the local store, which by now includes anything the
     * evaluation request imported. Online, it gathers their statements and the presences at those
     * statements and posts them. Offline, it builds the pages at once.
     */
    private void getListePresence() {
        String[] tblRow = AppConfig.EVALUATION_TABLE_ROW;
        String[] tblRowPresence = AppConfig.PRESENCE_EVALUATION_TABLE_ROW;
        // the subject's evaluations of the year and group (columns 3, 4 and 5)
        HashMap<String, String> evaluations = EvaluationActivity.getEvaluationOffLine(context_this, activity_this, idMatiere, anneeUniv, grpePedag);
        if (isInternetConnected()) {
            // One entry per local evaluation, taken from column 1, the online id. With nbrData 2
            // the array holds the two rows' column-1 values, and an absent value becomes "null".
            String[] idEvaluations = new String[Integer.parseInt("" + evaluations.get("nbrData"))];
            for (int i = 0; i < idEvaluations.length; i++) idEvaluations[i] = "" + evaluations.get(tblRow[1] + "_" + i);
            // the presences at their statements go with them
            HashMap<String, String> enonces = EvaluationActivity.getEvaluationsEnonce(context_this, activity_this, idEvaluations);
            // The statement ids come from column 1 of ENONCEE_EVALUATION_TABLE_ROW, in the same
            // way as the evaluation ids.
            String[] idEnonces = new String[Integer.parseInt("" + enonces.get("nbrData"))];
            for (int i = 0; i < idEnonces.length; i++) idEnonces[i] = "" + enonces.get(AppConfig.ENONCEE_EVALUATION_TABLE_ROW[1] + "_" + i);
            // The presences to send, their table details, the evaluation ids for the body and the
            // evaluations map are all passed along. The request's callbacks build the pages from
            // this same map.
            GetListNoteEvaluationOnLine(context_this, EvaluationActivity.getEvaluationListePresent(context_this, activity_this, idEnonces), 1, "db_presenceeval.db", tblRowPresence, "presenceeval", idEvaluations, evaluations);
        } else {
            showEvaluationOffLine(evaluations);
        }
    }

    // send the local notes to the server and read back its list
    private void GetListNoteEvaluationOnLine(final Context context, final HashMap<String, String> itemInfos, final int dbVersion, final String dbName, final String[] tblRow, final String tblName, final String[] idEvaluationList, final HashMap<String, String> itemInfos_evaluation) {
        // Reuses the loading field, replacing the evaluation request's dialog, which has already
        // been dismissed.
        loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
        // Posts the local presences to AppConfig.URL_ADD_PRESENCE_EVALUATION, with the evaluation
        // ids added to the body by getBody below.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PRESENCE_EVALUATION, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");
                    if (!error) {
                        JSONArray jsonArray = jObj.getJSONArray("item");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject itemsJSONObject = jsonArray.getJSONObject(i);
                                String[] itemTblString = new String[tblRow.length];
                                // Same row mapping as the evaluation import: local id "0", then
                                // columns 1 onward from the matching JSON keys. A bad item is
                                // skipped with a toast.
                                itemTblString[0]="0";
                                for(int cas=1; cas<tblRow.length; cas++){
                                    itemTblString[cas]= itemsJSONObject.getString(""+tblRow[cas]);
                                }
                                // Imports into the given presence table using the "ByLabel" mode
                                // and indexes 0, 1, 2, 3, 0, 0.
                                SavItemsController.importeItem_2(context, activity_this, dbName, dbVersion, tblRow, itemTblString, tblName, "ByLabel", 0, 1, 2, 3, 0, 0);
                            } catch (JSONException e) {
                                e.getMessage();
                                Toast.makeText(context, "Erreur de récupération de données !", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(context, "" + error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // The pages are built from the evaluations snapshot read in getListePresence,
                // whatever the reply was. The error listener does the same.
                showEvaluationOffLine(itemInfos_evaluation);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showEvaluationOffLine(itemInfos_evaluation);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Unlike the other two requests, this body sends no subject, year or group: only
                // the user and the flattened presence rows.
                Map<String, String> params = new HashMap<String, String>();
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }
                int nbrItems = Integer.parseInt(""+itemInfos.get("nbrData"));
                for(int i=0; i<nbrItems; i++) {
                    for (int j = 0; j < tblRow.length; j++) {
                        params.put(tblRow[j] + "_" + i, "" + itemInfos.get(tblRow[j] + "_" + i));
                    }
                    params.put("action_"+i, "Ajouter");
                }
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Each evaluation id goes out under the same "tbl_idEvaluation[]" key, which the
                // params map can hold only once.
                byte[] params = super.getBody();
                // super.getBody() form-encodes the params map and returns null when the map is
                // empty, so the builder then starts empty and the first id gets no leading '&'.
                // For example, "a=1" with ids 5 and 7 becomes
                // "a=1&tbl_idEvaluation%5B%5D=5&tbl_idEvaluation%5B%5D=7", since Uri.encode
                // escapes the brackets.
                StringBuilder body = new StringBuilder(params == null ? "" : new String(params));
                for (String idEvaluation : idEvaluationList) {
                    if (body.length() > 0) body.append('&');
                    body.append(Uri.encode("tbl_idEvaluation[]")).append('=').append(Uri.encode(idEvaluation));
                }
                return body.toString().getBytes();
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Builds the evaluations page: one row per evaluation in itemInfos, then one "Rélevé de
     * notes" row per pedagogical group (none when nbrGroupePedag is 0); then the students and
     * course notes pages. Replaces any previous adapter.
     */
    private void showEvaluationOffLine(HashMap<String, String> itemInfos) {
        // Column layout of the evaluation rows. Column 1 is the online id, 2 the rank, 6 to 8 the
        // first round's date, start and end, and 9 to 11 the second round's.
        String[] tblRow = AppConfig.EVALUATION_TABLE_ROW;
        numColor = 0;
        // A new adapter and a color index reset to 0 mean each call rebuilds all three pages from
        // scratch. The previous adapter is replaced when setAdapter runs below.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        arrayList = new ArrayList<>();
        int nbrItemsEvaluation = Integer.parseInt(""+itemInfos.get("nbrData"));
        for(int i=0; i<nbrItemsEvaluation; i++) {
            String[] itemTblString = new String[tblRow.length];
            for(int j=0; j<tblRow.length; j++){
                // A column missing from the map becomes the text "null" through the string
                // concatenation.
                itemTblString[j]= ""+itemInfos.get(tblRow[j]+"_"+i);
            }
            String itemId= ""+itemTblString[1];
            String rangEvaluation= ""+itemTblString[2];
            String date1 = "" + itemTblString[6];
            String hDebut1 = "" + itemTblString[7];
            String hFin1 = "" + itemTblString[8];
            String date2 = "" + itemTblString[9];
            String hDebut2 = "" + itemTblString[10];
            String hFin2 = "" + itemTblString[11];
            // Gives HTML such as "<strong>1er tour:</strong> <date> de 08:00 à 10:00<br>".
            // DessertAdapter_2 receives it as the row's second label.
            String evaluationTour1 = "<strong>1er tour:</strong> " + date1 + " de " + hDebut1 + " à " + hFin1 +"<br>";
            String evaluationTour2 = "<strong>2ème tour:</strong> " + date2 + " de " + hDebut2 + " à " + hFin2 +"<br>";
            boolean isItemCliquable, isItemModifiable;
            // An evaluation whose online id is listed in Constantes.INVALID_VALUES is clickable,
            // and it is editable only for the admin flag at index 2, teachers, or users with the
            // filière right. An evaluation with any other online id is neither clickable nor
            // editable.
            if (Arrays.asList(Constantes.INVALID_VALUES).contains(itemId)) {
                isItemCliquable = true;
                if (sessionManager2.IS_TELRATRO_ADMIN[2] || estProf || sessionManager2.IS_ADD_FILIERE_ALLOWED) {
                    isItemModifiable = true;
                } else {
                    isItemModifiable = false;
                }
            } else {
                isItemCliquable = false;
                isItemModifiable = false;
            }
            // The first id is "0", meaning no presence id, so onItemClick leaves out
            // idPresenceOffLine. The first label is "<rank> <group> <level> ", and the full row
            // goes along in TBL_STRING for the click and edit dialogs.
            DataModel model = new DataModel( itemTblString, "0", rangEvaluation+" "+grpePedag+" "+labelNiveau+" ", ""+anneeUniv, evaluationTour1+evaluationTour2, ""+grpePedag, "Numérotation", 0, ""+"", isItemModifiable, isItemCliquable, false);
            arrayList.add(model);
        }
        // One report row per group. For example, nbrGroupePedag 2 adds rows labelled "Rélevé de
        // notes" with second ids "Groupe 1" and "Groupe 2". onItemClick recognises them by that
        // label and passes the year (the first id) and "Groupe n" to ReleveNoteActivity.
        for(int i=0; i<nbrGroupePedag; i++) {
            String itemId= ""+anneeUniv;
            String uniteNumerotation= "Rélevé de notes";
            String uniteColor= "#009688";
            String uniteSigne= "Lettre";
            DataModel model = new DataModel( new String[]{""}, itemId, ""+uniteNumerotation, "Groupe "+(i+1), "Groupe "+(i+1)+" "+labelNiveau+" "+anneeUniv, "", ""+uniteSigne, 0, uniteColor, false, false, false);
            arrayList.add(model);
        }

        // Used only for its resolved colour, which DummyFragment reads from IMAGE_SRC_ITEM as the
        // page background.
        dataModel = new DataModel(new String[]{""}, ""+anneeUniv, "", "", "", "", "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]), "", false, false, false);

        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Evaluations: " + anneeUniv);
        numColor++;
        if (numColor >= 8) {
            numColor = 0;
        }
        // the subject's students (tab 1), then their course notes (tab 2)
        showListEtudiantOffLine();
        // Set after the students page is added. When offline, the notes page has already been
        // added too. When online, it arrives later in the note request's callback and appears
        // through notifyDataSetChanged.
        viewPager.setAdapter(adapter);
        // The add button is shown under the same rights that make unsent evaluations editable.
        // Otherwise it stays hidden from onCreate.
        if (sessionManager2.IS_TELRATRO_ADMIN[2] || estProf || sessionManager2.IS_ADD_FILIERE_ALLOWED) {
            fab.show();
        }
    }

    /**
     * Students page, as in EvaluationMatiereActivity_2: the level's students of the year and group,
     * each with his id, name, member id and "matricule | email"; COLOR_ITEM carries the id the note
     * dialog saves. Then the course notes, sent and read back when online.
     */
    private void showListEtudiantOffLine() {
        arrayList = new ArrayList<>();
        HashMap<String, String> listeEtudiant = NiveauEcoleActivity.getListeEtudiant_3(context_this, idNiveau, anneeUniv, grpePedag);
        // The helper's map must carry "nbrData". tbl_etudiantId is sized from it, so it holds
        // every student returned, whether or not a row is shown.
        nbrEtudiant = Integer.parseInt("" + listeEtudiant.get("nbrData"));
        String[] tbl_etudiantId = new String[nbrEtudiant];
        // Rights to add or edit a student's note: the filière right, the add-student right, or
        // being a teacher.
        boolean peutNoter = sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED || estProf;
        for (int i = 0; i < nbrEtudiant; i++) {
            String[] etudiant = new String[AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length];
            // The student columns used here are 1 (id), 2 (matricule), 4 and 5 (the two name
            // parts) and 14 (email).
            for (int j = 0; j < etudiant.length; j++) etudiant[j] = "" + listeEtudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j] + "_" + i);
            tbl_etudiantId[i] = etudiant[1];
            HashMap<String, String> membre = LoginActivity.getTelratroMemberOffLine(context_this, activity_this, etudiant[14]);
            // Looks the student up as a member by the email in column 14. If found, the member id
            // (column 1 of row 0) is used. If not, the value is "00". It becomes the row's second
            // id, which onItemClick forwards as userIdEtudiant.
            String userIdEtudiant = Integer.parseInt("" + membre.get("nbrData")) > 0 ? "" + membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0") : "00";
            // Rows are shown only with the list-access right or to teachers. Without them the page
            // is empty, but the notes page below is still loaded for every student. The label
            // numbers from 1, for example "3. <column 5> <column 4>" for the third student.
            if (sessionManager2.IS_ACCESS_LIST_STUDENT_ALLOWED || estProf) arrayList.add(new DataModel(etudiant, etudiant[1], (i + 1) + ". " + etudiant[5] + " " + etudiant[4],
                    userIdEtudiant, etudiant[2] + " | " + etudiant[14], "", "Numérotation", 0, etudiant[1], peutNoter, peutNoter, false));
        }
        dataModel = new DataModel(new String[]{""}, "Liste des " + typeApprenant + "s: ", "", "", "", "", "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]), "", false, false, false);
        adapter.addFrag(new DummyFragment(dataModel, arrayList), "Liste des " + typeApprenant + "s: ");
        // Moves to the next background colour and wraps to 0 after the eighth.
        if (++numColor >= 8) numColor = 0;
        if (isInternetConnected()) {
            // Sends the locally stored course notes of these students for this subject. The reply
            // is imported before the notes page is built.
            GetListNoteEtudiantOnLine(NotesEvaluationActivity_2.getListeNoteCours(context_this, activity_this, tbl_etudiantId, idMatiere), tbl_etudiantId);
        } else {
            showNoteEtudiantOffLine(tbl_etudiantId);
        }
    }

    // send the local course notes of the subject to the server and read back its list
    private void GetListNoteEtudiantOnLine(final HashMap<String, String> itemInfos, final String[] tbl_etudiantId) {
        final String[] tblRow = AppConfig.NOTE_COURS_TABLE_ROW;
        // This request shows no progress dialog. The page is added to the pager's adapter when the
        // callback runs.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_NOTE_COURS_2, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");
                    if (!error) {
                        JSONArray jsonArray = jObj.getJSONArray("item");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String[] itemTblString = new String[tblRow.length];
                            itemTblString[0] = "0";
                            // Unlike the other two imports, there is no try block per item: one
                            // item missing a key throws out of the loop, and the outer catch skips
                            // every later item.
                            for (int cas = 1; cas < tblRow.length; cas++) itemTblString[cas] = jsonArray.getJSONObject(i).getString("" + tblRow[cas]);
                            // Imports into t_note_cours of db_note_cours.db with the
                            // "ByTrialEntry" mode and indexes 0, 1, 2, 3, 5, 0.
                            SavItemsController.importeItem_2(context_this, activity_this, "db_note_cours.db", 1, tblRow, itemTblString, "t_note_cours", "ByTrialEntry", 0, 1, 2, 3, 5, 0);
                        }
                    } else {
                        Toast.makeText(context_this, "" + error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // The notes page is built after any outcome, and the error listener does the same,
                // so the third tab is always added once this request finishes.
                showNoteEtudiantOffLine(tbl_etudiantId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showNoteEtudiantOffLine(tbl_etudiantId);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idMatiere", "" + idMatiere);
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }
                params.put("anneeUniv", anneeUniv);
                // This request names the group "groupePedag", while the evaluation request uses
                // "groupePedagogique".
                params.put("groupePedag", grpePedag);
                int nbrItems = Integer.parseInt("" + itemInfos.get("nbrData"));
                for (int i = 0; i < nbrItems; i++) {
                    for (int j = 0; j < tblRow.length; j++) {
                        params.put(tblRow[j] + "_" + i, "" + itemInfos.get(tblRow[j] + "_" + i));
                    }
                    params.put("action_" + i, "Ajouter");
                }
                return params;
            }
        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Course notes page, in the shape the note dialogs read: ID_ITEM_LEVL_1 "local|online",
     * LABEL_ITEM_LEVL_2 "<strong>rank:</strong> note <em>(date)<br></em>", the question and the
     * answer in ID_ITEM_LEVL_2 and ID_ITEM_LEVL_3, the student's id in COLOR_ITEM. Notes not yet
     * sent can be changed.
     */
    private void showNoteEtudiantOffLine(String[] tbl_etudiantId) {
        String[] tblRow = AppConfig.NOTE_COURS_TABLE_ROW;
        arrayList = new ArrayList<>();
        // Read after any import, so the notes page shows server notes already stored locally.
        HashMap<String, String> listeNote = NotesEvaluationActivity_2.getListeNoteCours(context_this, activity_this, tbl_etudiantId, idMatiere);
        boolean peutNoter = sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED || estProf;
        // The note columns used are 0 and 1 (local and online ids), 2 (student id), 4 (value), 5
        // (rank), 6 (question), 7 (answer) and 9 (date).
        for (int i = 0; i < Integer.parseInt("" + listeNote.get("nbrData")); i++) {
            String[] note = new String[tblRow.length];
            for (int j = 0; j < tblRow.length; j++) note[j] = "" + listeNote.get(tblRow[j] + "_" + i);
            HashMap<String, String> etudiant = NiveauEcoleActivity.getEtudiant(context_this, note[2]);
            // The name comes from row 0 of the student lookup by column 2. A student not found
            // locally shows as "null null".
            String nom = etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[5] + "_0") + " " + etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[4] + "_0");
            // A note counts as not yet sent when its online id is listed in
            // Constantes.INVALID_VALUES. Only such notes are editable, and only users with the
            // rights can click them.
            boolean pasEnvoyee = Arrays.asList(Constantes.INVALID_VALUES).contains(note[1]);
            // For example, local id 12, online id 0, rank "1ère Evaluation" and value 14 give the
            // id "12|0" and the label "<strong>1ère Evaluation:</strong> 14
            // <em>(<date>)<br></em>". The note dialog slices those markers to recover 14 and the
            // date, so the format must stay the same.
            arrayList.add(new DataModel(note, note[0] + "|" + note[1], nom, note[6], "<strong>" + note[5] + ":</strong> " + note[4] + " <em>(" + note[9] + ")<br></em>",
                    note[7], "Numérotation", 0, note[2], pasEnvoyee, pasEnvoyee && peutNoter, false));
        }
        dataModel = new DataModel(new String[]{""}, "Notes de cours: " + anneeUniv, "", "", "", "", "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]), "", false, false, false);
        adapter.addFrag(new DummyFragment(dataModel, arrayList), "Notes de cours: " + anneeUniv);
        // Moves to the next background colour, with the same wrap at 8.
        if (++numColor >= 8) numColor = 0;
        // added after setAdapter when the notes came from the server
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds, validates and saves an evaluation for the actions "insert", "update" and "delete".
     * It is static so the fab and the fragment's action dialog can both call it, and it reads the
     * activity's static subject, year, group and nbrNote.
     */
    public static void showAddEvaluationDialog(final Context context, final Activity activity,final DataModel dataModel, final String action) {
        View promptsView = LayoutInflater.from(context).inflate(R.layout.dialog_add_edit, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        final EditText[] dateEditText = new EditText[]{
                (EditText)promptsView.findViewById(R.id.dateEvaluation1EditText),
                (EditText)promptsView.findViewById(R.id.dateEvaluation2EditText),
        };
        final TextInputLayout[] dateTextInputLayout = new TextInputLayout[]{
                (TextInputLayout)promptsView.findViewById(R.id.dateEvaluation1TextInputLayout),
                (TextInputLayout)promptsView.findViewById(R.id.dateEvaluation1Text2nputLayout),
        };
        final EditText[] heureEditText = new EditText[]{
                (EditText) promptsView.findViewById(R.id.heureDebutEvaluation1EditText),
                promptsView.findViewById(R.id.heureFinEvaluation1EditText),
                promptsView.findViewById(R.id.heureDebutEvaluation2EditText),
                promptsView.findViewById(R.id.heureFinEvaluation2EditText),
        };
        final TextInputLayout[] heureTextInputLayout = new TextInputLayout[]{
                (TextInputLayout) promptsView.findViewById(R.id.heureDebutEvaluation1TextInputLayout),
                promptsView.findViewById(R.id.heureFinEvaluation1TextInputLayout),
                promptsView.findViewById(R.id.heureDebutEvaluatio21TextInputLayout),
                promptsView.findViewById(R.id.heureFinEvaluation2TextInputLayout),
        };
        // These inputs belong to other uses of the shared dialog_add_edit layout and are hidden
        // here.
        promptsView.findViewById(R.id.reductionAncienTextInputLayout).setVisibility(View.GONE);
        promptsView.findViewById(R.id.reductionLigneTextInputLayout).setVisibility(View.GONE);
        final RadioGroup rangNoteRadioGroup = (RadioGroup) promptsView.findViewById(R.id.rangNoteRadioGroup);
        rangNoteRadioGroup.setVisibility(View.GONE);

        LinearLayout rangEvaluationLinearLayout = (LinearLayout)promptsView.findViewById(R.id.rangEvaluationLinearLayout);
        rangEvaluationLinearLayout.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) promptsView.findViewById(R.id.titleTextView);
        String title = "Ajouter une évaluation en "+labelMatiere;
        // Placeholders. The confirm handler overwrites them with the text fields' contents before
        // validating.
        final String[] dateString = new String[]{"00/00/0000", "00/00/0000"};
        final String[] heureString = new String[]{"00:00", "00:00", "00:00", "00:00"};

        Spinner rangEvaluationSpinner = (Spinner) promptsView.findViewById(R.id.rangEvaluationSpinner);
        List<String> categories = new ArrayList<>();
        // Builds "1ère Evaluation", "2ème Evaluation" and so on, then "Rattrapage" and "Session".
        // With nbrNote 2 there are four entries, so "Rattrapage" sits at index 2 (nbrNote) and
        // "Session" at 3 (nbrNote+1), matching the update-case selections below.
        for(int i=0;i<nbrNote; i++) {
            String rang="ère";
            if((i+1)!=1){
                rang="ème";
            }
            categories.add((i+1)+rang+" Evaluation");
        }
        categories.add("Rattrapage");
        categories.add("Session");
        // loading spinner data into spinner
        AppController.loadSpinner(context, categories, rangEvaluationSpinner);
        // Defaults to the first entry, which is "Rattrapage" when nbrNote is 0. The spinner
        // listener replaces it on every selection.
        final String[] selectedNote = new String[]{categories.get(0)};
        String valid="AJOUTER";
        if(action.equals("update")) {
            // TBL_STRING[2] is the stored rank, for example "Modifier la 2ème Evaluation".
            title = "Modifier la "+dataModel.TBL_STRING[2];

            // stored dates are yyyy-MM-dd, shown as dd/MM/yyyy
            String[] dateEvaluation = new String[]{dataModel.TBL_STRING[6], dataModel.TBL_STRING[9]};
            String[] heureEvaluation = new String[]{dataModel.TBL_STRING[7], dataModel.TBL_STRING[8], dataModel.TBL_STRING[10], dataModel.TBL_STRING[11]};

            // Fix date
            for(int i=0; i<2; i++) {
                // The stored date must be at least 10 characters in yyyy-MM-dd form, or substring
                // throws. For example, day "05" and month "03" parse to 5 and 3 and are shown as
                // "05/03/<year>" once padded below.
                int jour =Integer.parseInt(dateEvaluation[i].substring(8, 10));
                int mois =Integer.parseInt(dateEvaluation[i].substring(5, 7));
                int annee =Integer.parseInt(dateEvaluation[i].substring(0, 4));
                dateEvaluation[i] = "" + jour + "/" + mois + "/" + annee;
                if (mois < 10) {
                    dateEvaluation[i] = "" + jour + "/0" +mois + "/" + annee;
                }
                if (jour < 10) {
                    dateEvaluation[i] = "0" +jour + "/" + mois + "/" + annee;
                    if (mois < 10) {
                        dateEvaluation[i] = "0" +jour + "/0" +mois + "/" + annee;
                    }
                }
                dateEditText[i].setText(dateEvaluation[i]);
            }

            // Fix Horaire
            int k=0;
            // k runs 0 to 3 and fills the four hour fields from row columns 7, 8, 10 and 11, that
            // is the start and end of each round.
            for(int i=0; i<2; i++) {
                heureEditText[k].setText(heureEvaluation[k]);
                k=k+1;
                heureEditText[k].setText(heureEvaluation[k]);
                k=k+1;
            }

            String rang = dataModel.TBL_STRING[2];
            // Selects the numbered entry whose text matches the stored rank, ignoring case. A rank
            // found nowhere in the list leaves the spinner on entry 0.
            for(int i=0; i<nbrNote; i++) {
                String rangi="ère";
                if((i+1)!=1){
                    rangi="ème";
                }
                if(rang.equalsIgnoreCase((i+1)+rangi+" Evaluation")) {
                    rangEvaluationSpinner.setSelection(i);
                }
            }
//            rattrapage
            if(rang.equalsIgnoreCase("Rattrapage")) {
                rangEvaluationSpinner.setSelection(nbrNote);
            } else {
                if(rang.equalsIgnoreCase("Session")) {
                    rangEvaluationSpinner.setSelection(nbrNote+1);
                }
            }
            valid="ENREGISTRER";

        } else {
            // Delete hides every input, so the save below sends blank rank, dates and hours along
            // with the row's ids.
            if(action.equalsIgnoreCase("delete")) {
                title = "Supprimer la "+dataModel.TBL_STRING[2]+" en "+labelMatiere;
                for(int i=0; i<4; i++) {
                    heureTextInputLayout[i].setVisibility(View.GONE);
                }
                dateTextInputLayout[0].setVisibility(View.GONE);
                dateTextInputLayout[1].setVisibility(View.GONE);
                rangEvaluationLinearLayout.setVisibility(View.GONE);
                valid = "SUPPRIMER";
            }
        }

        //selected rang cours
        rangEvaluationSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                selectedNote[0] = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

// watch edittext value
        AppController.watchEditText(dateEditText[0], "date");
        AppController.watchEditText(dateEditText[1], "date");
        for(int i=0; i<4; i++) {
            AppController.watchEditText(heureEditText[i], "heure");
        }

        // compatibility HTML
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(title));
        }

        // set dialog message
        alertDialogBuilder.setCancelable(false).setPositiveButton(""+valid,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                })

                .setNegativeButton("ANNULER",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

         // Stored in the static field that onDestroy clears.
         noteEtudiantAlertDialog = alertDialogBuilder.create();
        // show it
        noteEtudiantAlertDialog.show();
        // Replacing the button's listener after show means a click no longer dismisses the dialog
        // by itself, so a failed check leaves the user's input on screen.
        noteEtudiantAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(action.equalsIgnoreCase("delete")) {
                    CharSequence dateStart = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
                    // The delete row keeps the local and online ids, subject, year, group, the
                    // user's email and a timestamp, and blanks the rank, dates and hours.
                    String[] newItem = new String[]{dataModel.TBL_STRING[0],dataModel.TBL_STRING[1],"",""+idMatiere,""+anneeUniv,""+grpePedag,"","","","","","",userEmail, ""+dateStart};
                    // Saves through the "ByQuardEntry" mode with indexes 4 and 5, passing the
                    // action so the store knows to delete.
                    SavItemsController.savItems_2(context, activity, "db_evaluation.db", 1, "t_evaluation", AppConfig.EVALUATION_TABLE_ROW, newItem, "ByQuardEntry", 4, 5, ""+action, true);
                } else {
                    dateString[0] = dateEditText[0].getText().toString();
                    dateString[1] = dateEditText[1].getText().toString();

                    for(int i = 0; i<4; i++) {
                        heureString[i] = heureEditText[i].getText().toString();
                    }
                    String rang = selectedNote[0];

                    boolean valid = true;
                    if(!TextUtils.isEmpty(rang)){
                        for(int i=0; i<2; i++) {
                            // Exactly dd/MM/yyyy, with digits where the slices below parse them.
                            if (TextUtils.isEmpty(dateString[i]) || dateString[i].length() != 10 || !dateString[i].matches("\\d{2}/\\d{2}/\\d{4}")) {
                                valid = false;
                                dateEditText[i].requestFocus();
                                Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                        if(valid) {
                            for(int i=0; i<4; i++) {
                                // Each of the four hours must be exactly five characters. Their
                                // shape is checked after the dates.
                                if (TextUtils.isEmpty(heureString[i]) || heureString[i].length() != 5) {
                                    valid = false;
                                    heureEditText[i].requestFocus();
                                    Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, "Veuillez préciser le rang de l'évaluation!", Toast.LENGTH_SHORT).show();
                    }

                    if(valid){
                        int[] jour = new int[2];
                        int[] mois = new int[2];
                        int[] annee = new int[2];
                        int l = 0;
                        for (int i = 0; i < 2; i++) {
                            // l always equals i here, so each date lands at the same index as its
                            // field. The regex check has already ensured that these slices are
                            // digits.
                            jour[l] = Integer.parseInt(dateString[i].substring(0,  2));
                            mois[l] = Integer.parseInt(dateString[i].substring(3,  5));
                            annee[l] = Integer.parseInt(dateString[i].substring(6,  10));

                            // Years before 2015 are rejected and the focus moves to that date
                            // field.
                            if (annee[l] < 2015) {
                                dateEditText[i].requestFocus();
                                valid = false;
                                Toast.makeText(context, "L'année ne doit pas être inférieure à 2015!", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // February gets 29 days in a leap year (divisible by 4 but not by 100,
                            // or divisible by 400) and 28 otherwise. Other months get 31 when odd
                            // before August or even from August on: January, March, May, July,
                            // August, October and December. The rest get 30, so "31/04" is
                            // refused.
                            int jourDuMois=31;
                            if (mois[l] == 2) {
                                jourDuMois = 30;
                                if(((annee[l] % 4) == 0 && (annee[l] % 100) != 0) || (annee[l] % 400) == 0) {
                                    jourDuMois = 29;
                                } else {
                                    jourDuMois = 28;
                                }
                            } else {
                                if(((mois[l] < 8) && ((mois[l] % 2) ==1)) || ((mois[l] >= 8) && ((mois[l] % 2) ==0))) {
                                    jourDuMois = 31;
                                } else {
                                    jourDuMois = 30;
                                }
                            }

                            // The month range is checked after the day count. A month of 13 gets
                            // 30 days, but the range check refuses it first.
                            if (mois[l] < 1 || mois[l] > 12) {
                                dateEditText[i].requestFocus();
                                valid = false;
                                Toast.makeText(context, "Veuillez saisir un mois valide!", Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                if (jour[l] < 1 || jour[l] > jourDuMois) {
                                    dateEditText[i].requestFocus();
                                    valid = false;
                                    Toast.makeText(context, "Veuillez saisir un jour valide!", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            l=l+1;
                        }
                        if(valid) {
                            valid = true;
                            for (int i = 0; i < 2; i++) {
                                // Both slashes must sit at indexes 2 and 5, the dd/MM/yyyy shape.
                                if (dateString[i].contains("/")) {
                                    int indexOfSlash1 = dateString[i].indexOf("/",0);
                                    int indexOfSlash2 = dateString[i].indexOf("/",indexOfSlash1+1);
                                    if(indexOfSlash1!=2) {
                                        dateEditText[i].requestFocus();
                                        valid = false;
                                        Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                                        break;
                                    } else {
                                        if(indexOfSlash2!=5) {
                                            dateEditText[i].requestFocus();
                                            valid = false;
                                            Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                    }
                                } else {
                                    valid = false;
                                    break;
                                }
                            }
                            if(valid) {
                                // Each hour must have its colon at index 2, as in "08:30".
                                for (int i = 0; i < 4; i++) {
                                    if (heureString[i].contains(":")) {
                                        int indexOfPoint = heureString[i].indexOf(":",0);
                                        if(indexOfPoint!=2) {
                                            heureEditText[i].requestFocus();
                                            valid = false;
                                            Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                    } else {
                                        valid = false;
                                        break;
                                    }
                                }
                            }

                            if(valid) {
                                // compare dates
                                if (annee[0] * 10000 + mois[0] * 100 + jour[0] > annee[1] * 10000 + mois[1] * 100 + jour[1]) {
                                    dateEditText[1].requestFocus();
                                    valid = false;
                                    Toast.makeText(context, "La date du 1er tour ne doit pas être supérieure à la date du 2ème tour!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // compare horaires
                                    if(heureString[0].compareTo(heureString[1])>=0) {
                                        heureEditText[1].requestFocus();
                                        valid = false;
                                        Toast.makeText(context, "L'heure de debut ne doit pas être supérieure à l'heure de fin!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if(heureString[2].compareTo(heureString[3])>=0) {
                                            heureEditText[3].requestFocus();
                                            valid = false;
                                            Toast.makeText(context, "L'heure de debut ne doit pas être supérieure à l'heure de fin!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                            if(valid){
                                String[] moisFormat = new String[2];
                                String[] jourFormat = new String[2];
                                String[] dateFormat = new String[2];
                                // Rebuilds each date as yyyy-MM-dd with zero padding, for example
                                // month 3 and day 5 become "-03-05".
                                for (int i = 0; i < 2; i++) {
                                    moisFormat[i] =""+mois[i];
                                    jourFormat[i] =""+jour[i];
                                    if (mois[i] < 10) {
                                        moisFormat[i] ="0" +mois[i];
                                    }
                                    if (jour[i] < 10) {
                                        jourFormat[i] ="0" +jour[i];
                                    }
                                    dateFormat[i] = annee[i]+"-"+moisFormat[i]+"-"+jourFormat[i];
                                }

                                // save data to dbi
                                CharSequence dateStart = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
                                // Row order matches the columns showEvaluationOffLine reads back:
                                // 2 rank, 3 to 5 subject, year and group, 6 to 8 first round, 9 to
                                // 11 second round, then the user's email and a timestamp.
                                String[] newItem = new String[]{dataModel.TBL_STRING[0],dataModel.TBL_STRING[1],rang,""+idMatiere,""+anneeUniv,""+grpePedag,dateFormat[0],heureString[0],heureString[1],dateFormat[1],heureString[2],heureString[3],userEmail, ""+dateStart};
                                // Same store call as delete. The action decides between insert and
                                // update.
                                SavItemsController.savItems_2(context, activity, "db_evaluation.db", 1, "t_evaluation", AppConfig.EVALUATION_TABLE_ROW, newItem, "ByQuardEntry", 4, 5, ""+action, true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds, edits or deletes one note. The "presenceeval" table holds a note value only. Other
     * tables (t_note_cours here) also need a rank, question, answer and date. With inscrit true,
     * the student comes from the row's COLOR_ITEM. With inscrit false, the student is found by the
     * matricule typed in.
     */
    public static void showNoteEtudiantDialog(final Context context, final Activity activity, final DataModel dataModel, final String dbName, final int dbVersion, final String[] tblRow, final String tblName, final boolean inscrit ,final String action) {
        final View promptsView = LayoutInflater.from(context).inflate(R.layout.dialog_add_note, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        final EditText noteEtudiantEditText = (EditText) promptsView.findViewById(R.id.noteEditText);
        final EditText matriculEditText = (EditText) promptsView.findViewById(R.id.matriculEditText);
        if(inscrit){
            matriculEditText.setVisibility(View.GONE);
        }
        final EditText questionPoseeEditText = (EditText) promptsView.findViewById(R.id.questionPoseeEditText);
        final TextInputLayout questionPoseeTextInputLayout = (TextInputLayout) promptsView.findViewById(R.id.questionPoseeTextInputLayout);
        final EditText dateEvaluationEditText = (EditText) promptsView.findViewById(R.id.dateEvaluationEditText);
        final TextInputLayout reponseDonneeInputLayout = (TextInputLayout) promptsView.findViewById(R.id.reponseDonneeInputLayout);
        final EditText reponseDonneeEditText = (EditText) promptsView.findViewById(R.id.reponseDonneeEditText);
        final TextInputLayout dateEvaluationTextInputLayout = (TextInputLayout) promptsView.findViewById(R.id.dateEvaluationTextInputLayout);
        final RadioGroup rangNoteRadioGroup = (RadioGroup) promptsView.findViewById(R.id.rangNoteRadioGroup);
        RelativeLayout actionRelativeLayout = (RelativeLayout) promptsView.findViewById(R.id.actionRelativeLayout);
        final RadioGroup actionRadioGroup = (RadioGroup) promptsView.findViewById(R.id.actionRadioGroup);
        RadioButton editeRadioButton = (RadioButton) promptsView.findViewById(R.id.editeRadioButton);
        RadioButton deleteRadioButton = (RadioButton) promptsView.findViewById(R.id.deleteRadioButton);
        rangNoteRadioGroup.setVisibility(View.GONE);

        LinearLayout rangEvaluationLinearLayout = (LinearLayout)promptsView.findViewById(R.id.rangEvaluationLinearLayout);
        final String itemIdOffLine;
        final String itemIdOnLine;
        // For presence rows, the ids come from columns 0 and 1 of the row. The modify/delete radio
        // group is shown only when the local id is not listed in Constantes.INVALID_VALUES, that
        // is for a presence already stored locally.
        if(tblName.equalsIgnoreCase("presenceeval")) {
            questionPoseeTextInputLayout.setVisibility(View.GONE);
            reponseDonneeInputLayout.setVisibility(View.GONE);
            dateEvaluationTextInputLayout.setVisibility(View.GONE);
            dateEvaluationTextInputLayout.setVisibility(View.GONE);
            itemIdOffLine = dataModel.TBL_STRING[0];
            itemIdOnLine = dataModel.TBL_STRING[1];
            if(!Arrays.asList(Constantes.INVALID_VALUES).contains(itemIdOffLine)) {
                actionRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                actionRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            rangEvaluationLinearLayout.setVisibility(View.VISIBLE);
            // A note row's ID_ITEM_LEVL_1 holds "local|online", so "12|34" gives "12" and "34". A
            // student row's holds his id alone: his new note has no id yet.
            itemIdOffLine = dataModel.ID_ITEM_LEVL_1.contains("|") ? dataModel.ID_ITEM_LEVL_1.substring(0, dataModel.ID_ITEM_LEVL_1.indexOf("|")) : "0";
            itemIdOnLine = dataModel.ID_ITEM_LEVL_1.contains("|") ? dataModel.ID_ITEM_LEVL_1.substring(dataModel.ID_ITEM_LEVL_1.indexOf("|")+1) : "0";
        }

        TextView titleTextView = (TextView) promptsView.findViewById(R.id.titleTextView);
        String  title = "Noter "+dataModel.LABEL_ITEM_LEVL_1;
        // A one-cell array so the confirm handler can replace the student id after a matricule
        // lookup.
        final String[] idEtudiant = new String[]{""+dataModel.COLOR_ITEM};

        final Spinner rangEvaluationSpinner = (Spinner) promptsView.findViewById(R.id.rangEvaluationSpinner);
        List<String> categories = new ArrayList<>();
        // Only numbered ranks are offered here, with no "Rattrapage" or "Session". nbrNote must be
        // at least 1, since categories.get(0) below needs one entry.
        for(int i=0;i<nbrNote; i++) {
            String rang="ère";
            if((i+1)!=1){
                rang="ème";
            }
            categories.add((i+1)+rang+" Evaluation");
        }
        // loading spinner data into spinner
        AppController.loadSpinner(context, categories, rangEvaluationSpinner);
        final String[] selectedNote = new String[]{categories.get(0)};

        String valid = "AJOUTER";
        if(action.equals("delete")){
            String itemNote = dataModel.LABEL_ITEM_LEVL_2;
            int indexCour = itemNote.indexOf(":</strong> ");
            int indexDuree = itemNote.indexOf(" <em>(");
            // ":</strong> " is 11 characters, so the slice runs from just after it up to " <em>(".
            // The label "<strong>1ère Evaluation:</strong> 14 <em>(...)" gives "14".
            String coteExercice = itemNote.substring(indexCour+11, indexDuree);
            title = "Supprimer la note de "+dataModel.LABEL_ITEM_LEVL_1+": "+coteExercice;
            noteEtudiantEditText.setVisibility(View.GONE);
            questionPoseeEditText.setVisibility(View.GONE);
            reponseDonneeEditText.setVisibility(View.GONE);
            dateEvaluationEditText.setVisibility(View.GONE);
            rangNoteRadioGroup.setVisibility(View.GONE);
            valid = "SUPPRIMER";

        } else {
            if(action.equals("update")) {
                title = "Modifier la note de "+dataModel.LABEL_ITEM_LEVL_1;
                String cote="";
                int indexCour=0;
                int indexDuree=0;
                if(tblName.equalsIgnoreCase("presenceeval")) {
                    // For presence rows the note value is read from row column 4 instead of the
                    // label.
                    cote = dataModel.TBL_STRING[4];
                } else {
                    String itemNote = dataModel.LABEL_ITEM_LEVL_2;
                    indexCour = itemNote.indexOf(":</strong> ");
                    indexDuree = itemNote.indexOf(" <em>(");
                    cote = itemNote.substring(indexCour+11, indexDuree);

                    // reattribue value question and reponse
                    String question = dataModel.ID_ITEM_LEVL_2;
                    String reponse = dataModel.ID_ITEM_LEVL_3;
                    int indexDate = itemNote.indexOf(" <em>(");
                    int indexMatiere = itemNote.indexOf(")<br></em>");
                    // The date sits between " <em>(" (6 characters, hence +6) and ")<br></em>", in
                    // stored yyyy-MM-dd form.
                    String dateStr = itemNote.substring(indexDate+6, indexMatiere);
                    int indexRang = itemNote.indexOf("<strong>");
                    int indexQuestion = itemNote.indexOf(":</strong>");
                    String rangNoteString = itemNote.substring(indexRang+8, indexQuestion);
                    questionPoseeEditText.setText(question);
                    reponseDonneeEditText.setText(reponse);

                    // Fix jour
                    int jour =Integer.parseInt(dateStr.substring(8, 10));
                    // Fix mois
                    int mois =Integer.parseInt(dateStr.substring(5, 7));
                    // Fix annee
                    int annee =Integer.parseInt(dateStr.substring(0, 4));
                    String date = "" + jour + "/" + mois + "/" + annee;
                    if (mois < 10) {
                        date = "" + jour + "/0" +mois + "/" + annee;
                    }
                    if (jour < 10) {
                        date = "0" +jour + "/" + mois + "/" + annee;
                        if (mois < 10) {
                            date = "0" +jour + "/0" +mois + "/" + annee;
                        }
                    }
                    dateEvaluationEditText.setText(date);
                }
                noteEtudiantEditText.setText(cote);
                valid = "ENREGISTRER";

            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(title));
        }

        rangEvaluationSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                selectedNote[0] = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
// watch edittext value
        AppController.watchEditText(dateEvaluationEditText, "date");
        // set dialog message
        alertDialogBuilder.setCancelable(false).setPositiveButton(""+valid,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {}
                })

                .setNegativeButton("ANNULER",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        noteEtudiantAlertDialog = alertDialogBuilder.create();
        // show it
        noteEtudiantAlertDialog.show();
        // Copied into a final variable so the click handler can start from it and then reassign
        // its own local action for presence rows.
        final String finalAction = action;
        noteEtudiantAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String valeurNote = noteEtudiantEditText.getText().toString();
                String matriculEtudiant;
                String question = "";
                String reponse = "";
                String dateEvaluation = "";
                String rang = "";
                String action = finalAction;
                boolean stopWorker = false;
                boolean matriculInvalid =false;
                int jour = 0;
                int mois = 0;
                int annee = 0;
                // Registered students skip the lookup and keep the id from COLOR_ITEM. Only a
                // typed matricule can mark the input invalid.
                if(inscrit) {
                    matriculEtudiant = "";
                    matriculInvalid =false;
                } else {
                    matriculEtudiant = matriculEditText.getText().toString();
                    // verify if student exist
                    int countEmailEtudiant = 0;
                    // Looks up the matricule within anneeUniv. A count of zero marks it invalid,
                    // which blocks insert and update but not delete; a known one gives the student noted.
                    HashMap<String, String> etudiantMatricule = NiveauEcoleActivity.getEmailEtudiant_matricule(context, "" + anneeUniv, "" + matriculEtudiant);
                    countEmailEtudiant = Integer.parseInt(""+etudiantMatricule.get("nbrData"));
                    if(countEmailEtudiant>0){
                        matriculInvalid =false;
                        idEtudiant[0] = etudiantMatricule.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1] + "_0");
                    } else {
                        matriculInvalid =true;
                    }
                }

                // Presence rows send no question, answer, date or rank. When the radio group was
                // shown, the checked button's label is matched against R.string.modifier and
                // R.string.supprimer and becomes "update" or "delete".
                if(tblName.equals("presenceeval")) {
                    question = "";
                    reponse = "";
                    dateEvaluation = "";
                    rang = "";
                    if(!Arrays.asList(Constantes.INVALID_VALUES).contains(itemIdOffLine)) {
                        int selectedRadioButtonId = actionRadioGroup.getCheckedRadioButtonId();
                        // getCheckedRadioButtonId returns -1 when nothing is checked, and the
                        // action then stays as passed in.
                        if (selectedRadioButtonId > 0) {
                            RadioButton selectedRadioButton = (RadioButton) promptsView.findViewById(selectedRadioButtonId);
                            action = selectedRadioButton.getText().toString();
                            if(action.equals(activity.getResources().getString(R.string.modifier))){
                                action = "update";
                            } else {
                                if(action.equals(activity.getResources().getString(R.string.supprimer))) {
                                    action = "delete";
                                }
                            }
                        }
                    }
                } else {
                    question =questionPoseeEditText.getText().toString();
                    reponse =reponseDonneeEditText.getText().toString();
                    dateEvaluation =dateEvaluationEditText.getText().toString();
                    rang = selectedNote[0];
                }

                // Delete skips every check and goes straight to the save. Otherwise each failing
                // check sets stopWorker and shows one toast, in order: unknown student, empty
                // note, empty rank, missing matricule, then the date.
                if(!action.equals("delete")) {
                    if (matriculInvalid) {
                        stopWorker = true;
                        Toast.makeText(context, "Erreur! Ce "+typeApprenant +" n'existe pas" , Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(valeurNote)) {
                            stopWorker = true;
                            noteEtudiantEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir la note!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (!tblName.equals("presenceeval")) {
                                if (TextUtils.isEmpty(rang)) {
                                    stopWorker = true;
                                    Toast.makeText(context, "Veuillez préciser le rang de la note!", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (TextUtils.isEmpty(matriculEtudiant) && !inscrit) {
                                        stopWorker = true;
                                        matriculEditText.requestFocus();
                                        Toast.makeText(context, "Veuillez saisir le matricul!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Same dd/MM/yyyy shape check as the evaluation dialog.
                                        // Only course notes carry a date.
                                        if(TextUtils.isEmpty(dateEvaluation) || dateEvaluation.length() != 10 || !dateEvaluation.matches("\\d{2}/\\d{2}/\\d{4}")) {
                                            stopWorker = true;
                                            dateEvaluationEditText.requestFocus();
                                            Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            jour = Integer.parseInt(dateEvaluation.substring(0, 2));
                                            mois = Integer.parseInt(dateEvaluation.substring(3, 5));
                                            annee = Integer.parseInt(dateEvaluation.substring(6, 10));
                                            // Same month length rule as in the evaluation dialog.
                                            // There is no year floor here.
                                            int jourDuMois=31;
                                            if (mois == 2) {
                                                jourDuMois = 30;
                                                if(((annee % 4) == 0 && (annee % 100) != 0) || (annee % 400) == 0) {
                                                    jourDuMois = 29;
                                                } else {
                                                    jourDuMois = 28;
                                                }
                                            } else {
                                                if(((mois < 8) && ((mois % 2) ==1)) || ((mois >= 8) && ((mois % 2) ==0))) {
                                                    jourDuMois = 31;
                                                } else {
                                                    jourDuMois = 30;
                                                }
                                            }

                                            if (mois < 1 || mois > 12) {
                                                dateEvaluationEditText.requestFocus();
                                                stopWorker = true;
                                                Toast.makeText(context, "Veuillez saisir un mois valide!", Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (jour < 1 || jour > jourDuMois) {
                                                    dateEvaluationEditText.requestFocus();
                                                    stopWorker = true;
                                                    Toast.makeText(context, "Veuillez saisir un jour valide!", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    boolean valid = true;
                                                    int indexOfSlash1 = dateEvaluation.indexOf("/", 0);
                                                    int indexOfSlash2 = dateEvaluation.indexOf("/", indexOfSlash1+1);
                                                    if(indexOfSlash1!=2) {
                                                        dateEvaluationEditText.requestFocus();
                                                        valid = false;
                                                        stopWorker = true;
                                                        Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        if(indexOfSlash2!=5) {
                                                            stopWorker = true;
                                                            dateEvaluationEditText.requestFocus();
                                                            valid = false;
                                                            Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    if (valid) {
                                                        stopWorker = false;

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A presence needs only a non-empty note value.
                                stopWorker = false;
                            }
                        }
                    }
                }

                if(!stopWorker) {
                    if(tblName.equals("presenceeval")){
                        CharSequence dateStart = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
                        // A presence row keeps columns 2, 3 and 8 of the original row, stores the
                        // note in both columns 4 and 5, and stamps the current time twice.
                        String[] newItem = new String[]{itemIdOffLine,itemIdOnLine,dataModel.TBL_STRING[2],dataModel.TBL_STRING[3],valeurNote,valeurNote,""+dateStart, ""+dateStart, dataModel.TBL_STRING[8]};
                        // numTab is set to 0 before the save, so until another tab is selected the
                        // fab and the fragment callbacks act as on the evaluations tab.
                        numTab=0;
                        SavItemsController.savItems_2(context, activity, ""+dbName, dbVersion, ""+tblName, tblRow, newItem, "ByLabel", 0, 0, ""+action, true);

                    } else {
                        // Builds yyyy-MM-dd from the parsed date, for example day 5 and month 3
                        // give "-03-05". On delete the date was never parsed, so the fields give
                        // "0-00-00".
                        String date="";
                        String jourString, moisString;
                        moisString = ""+mois;
                        if (mois < 10) {
                            moisString = "0"+mois;
                        }
                        jourString = ""+jour;
                        if (jour < 10) {
                            jourString = "0"+jour;
                        }
                        date = annee+"-"+moisString+"-"+jourString;
                        CharSequence dateStart = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
                        // Column order as showNoteEtudiantOffLine reads it back: ids, student id,
                        // subject, value, rank, question, answer, a blank column 8, date, the user
                        // id and a timestamp.
                        String[] newItem = new String[]{itemIdOffLine,itemIdOnLine,idEtudiant[0],idMatiere,valeurNote,rang,question,reponse," ",date,userId, ""+dateStart};
                        numTab=0;
                        // Saves through the "ByTrialEntry" mode with indexes 5 and 0, for the
                        // chosen insert, update or delete.
                        SavItemsController.savItems_2(context, activity, ""+dbName, dbVersion, ""+tblName, tblRow, newItem, "ByTrialEntry", 5, 0, ""+action, true);
                    }
                }
            }

        });
    }

    /**
     * A list page of the pager. Its click callbacks read the activity's static fields, so they
     * see the values of the most recent launch.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener{
        String title;
        List<DataModel> listItem;
        int color;

        /**
         * The no-argument constructor the fragment framework uses when it re-creates a fragment.
         * It leaves title, listItem and color at their defaults.
         */
        public DummyFragment() {
        }

        public DummyFragment(DataModel dataModel, List<DataModel> listItem) {
            // IMAGE_SRC_ITEM already holds a resolved colour int, from ContextCompat.getColor in
            // the page builders, so it is applied directly.
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
            final FrameLayout rootLayout = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
            rootLayout.setBackgroundColor(color);
            RecyclerView recyclerView = rootView.findViewById(R.id.dummyfrag_scrollableview);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);

            // The fragment passes itself as the ItemListener, so row and checkbox taps come back
            // to onItemClick and onCheckBoxClick.
            DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);
            recyclerView.setAdapter(dessertAdapter);
            return rootView;
        }

        /**
         * Offered to teachers on the evaluations tab. MODIFIER reopens the evaluation dialog in
         * update mode. SUPPRIMER opens the delete dialog only while numTab is 0.
         */
        private void showActionId(final Context context, final DataModel dataModel) {
            View promptsView = LayoutInflater.from(context).inflate(R.layout.dialog_choice_4_button, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(promptsView);
            final AlertDialog alertDialog;
            TextView titleTextView = (TextView) promptsView.findViewById(R.id.titleTextView);
            String title = dataModel.LABEL_ITEM_LEVL_1;
            titleTextView.setText(title);
            // set dialog message
            alertDialogBuilder.setCancelable(false)
                    .setNegativeButton("ANNULER",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();

            final Button choix1Button = (Button) promptsView.findViewById(R.id.choix1Button);
            final Button choix2Button = (Button) promptsView.findViewById(R.id.choix2Button);
            Button choix3Button = (Button) promptsView.findViewById(R.id.choix3Button);
            Button choix4Button = (Button) promptsView.findViewById(R.id.choix4Button);
            choix1Button.setText("MODIFIER");
            choix2Button.setText("SUPPRIMER");
            choix1Button.setTextColor(getResources().getColor(R.color.accent_yellow));
            choix2Button.setTextColor(getResources().getColor(R.color.accent_red));
            choix3Button.setVisibility(View.GONE);
            choix4Button.setVisibility(View.GONE);

            choix1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddEvaluationDialog(context, getActivity(), dataModel, "update");
                    alertDialog.dismiss();
                }
            });
            choix2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(numTab==0){
                        showAddEvaluationDialog(context, getActivity(), dataModel, "delete");
                        alertDialog.dismiss();
                    }
                }
            });
        }

        /**
         * The title joins the student's name with the HTML note label. MODIFIER and SUPPRIMER
         * reopen the course-note dialog with inscrit true, so the row's own student id is used.
         */
        private void showActionNoteEtudiantDialog(final DataModel dataModel, final Context context) {
            View promptsView = LayoutInflater.from(context).inflate(R.layout.dialog_choice_4_button, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(promptsView);
            final AlertDialog alertDialog;
            TextView titleTextView = (TextView) promptsView.findViewById(R.id.titleTextView);
            String title = dataModel.LABEL_ITEM_LEVL_1+" "+dataModel.LABEL_ITEM_LEVL_2;
            // compatibility HTML
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleTextView.setText(Html.fromHtml(title));
            }
            // set dialog message
            alertDialogBuilder.setCancelable(false)
                    .setNegativeButton("ANNULER",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });
            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();

            final Button choix1Button = (Button) promptsView.findViewById(R.id.choix1Button);
            choix1Button.setText("MODIFIER");
            choix1Button.setTextColor(getResources().getColor(R.color.accent_yellow));
            choix1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoteEtudiantDialog(context, getActivity(), dataModel, "db_note_cours.db", 1, AppConfig.NOTE_COURS_TABLE_ROW, "t_note_cours", true,"update");
                    alertDialog.dismiss();
                }
            });
            final Button choix2Button = (Button) promptsView.findViewById(R.id.choix2Button);
            choix2Button.setText("SUPPRIMER");
            choix2Button.setTextColor(getResources().getColor(R.color.accent_red));
            choix2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoteEtudiantDialog(context, getActivity(), dataModel, "db_note_cours.db", 1, AppConfig.NOTE_COURS_TABLE_ROW, "t_note_cours", true,"delete");
                    alertDialog.dismiss();
                }
            });

            Button choix3Button = (Button) promptsView.findViewById(R.id.choix3Button);
            choix3Button.setVisibility(View.GONE);
            Button choix4Button = (Button) promptsView.findViewById(R.id.choix4Button);
            choix4Button.setVisibility(View.GONE);
        }

        /**
         * Shows an HTML message with a single FERMER button. It is used for the course-notes tab's
         * row details.
         */
        private void showMessage(final Context context, final String message) {
            View promptsView = LayoutInflater.from(context).inflate(R.layout.dialog_show_msg, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(promptsView);
            final AlertDialog alertDialog;
            TextView messageTextView = (TextView) promptsView.findViewById(R.id.messageTextView);
            // compatibility HTML
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                messageTextView.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            } else {
                messageTextView.setText(Html.fromHtml(message));
            }

            // set dialog message
            alertDialogBuilder.setCancelable(false)
                    .setNegativeButton("FERMER",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }

        @Override
        public void onItemClick(View view, DataModel obj, int pos, Context context) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            if(numTab==0) {
                // Report rows are recognised by their label text alone, so an evaluation whose
                // first label equals "Rélevé de notes" would be routed here as well.
                if(obj.LABEL_ITEM_LEVL_1.equals("Rélevé de notes")) {
                    Intent intent = new Intent(context, ReleveNoteActivity.class);

                    intent.putExtra("anneeUniv", "" + obj.ID_ITEM_LEVL_1);
                    // The group passed on is the row's "Groupe n" text, not the activity's
                    // grpePedag.
                    intent.putExtra("grpePedag", obj.ID_ITEM_LEVL_2);

                    // architecture
                    intent.putExtra("idMatiere", "" + idMatiere);
                    intent.putExtra("labelMatiere", labelMatiere);
                    intent.putExtra("idNiveau", "" + idNiveau);
                    intent.putExtra("labelNiveau", labelNiveau);
                    intent.putExtra("idProfil", "" + idProfil);
                    intent.putExtra("labelProfil", labelProfil);
                    intent.putExtra("idEcole", "" + idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("typeEnseignement", typeEnseignement);
                    intent.putExtra("typeApprenant", typeApprenant);
                    intent.putExtra("nbrNote", nbrNote);
                    // Coefficients are passed as strings, as onCreate reads them back with
                    // getString and parseFloat, so 2.0f travels as "2.0".
                    for (int i=0; i<nbrNote; i++) {
                        intent.putExtra("coeffNote"+i, ""+coeffNotes[i]);
                    }

                    checkBox.setChecked(false);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(context, NotesEvaluationActivity.class);
                    CharSequence currentDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
                    // Start and end use the first-round date with its start and end hours, in
                    // "yyyy-MM-dd HH:mm" form, compared as strings with the current "yyyy-MM-dd
                    // HH:mm:ss".
                    String timeEvaluationStart = obj.TBL_STRING[6]+" "+obj.TBL_STRING[7];
                    String timeEvaluationEnd = obj.TBL_STRING[6]+" "+obj.TBL_STRING[8];
                    boolean evaluationScreenLocked = false;
                    String message = "OK";
                    if (estStudent) {
                        // For a student, a start later than now locks the screen. Because "<date>
                        // 08:00" is a prefix of "<date> 08:00:00", it sorts lower, so at exactly
                        // 08:00:00 the evaluation is already open.
                        if (timeEvaluationStart.compareToIgnoreCase(""+currentDate)>0) {
                            message = "Il n'est pas l'heure encore";
                            evaluationScreenLocked = true;
                        } else {
                            // Between start and end, a student goes to EvaluationQuestionActivity.
                            // After the end, the intent stays NotesEvaluationActivity.
                            // Non-students go to NotesEvaluationActivity at any time.
                            if (timeEvaluationEnd.compareToIgnoreCase(""+currentDate)>0) {
                                intent = new Intent(context, EvaluationQuestionActivity.class);
                            }
                            evaluationScreenLocked = false;
                        }
                    } else {
                        // professeur, admin n'est pas étudiant
                        evaluationScreenLocked = false;
                    }

                    // Each column travels twice: under its plain name and under the name with
                    // "_enonce" added.
                    for(int i=0; i<AppConfig.EVALUATION_TABLE_ROW.length; i++ ) {
                        intent.putExtra(AppConfig.EVALUATION_TABLE_ROW[i]+"_enonce", ""+obj.TBL_STRING[i]);
                        intent.putExtra(""+AppConfig.EVALUATION_TABLE_ROW[i], ""+obj.TBL_STRING[i]);
                    }
                    // Evaluation rows are built with first id "0", so idPresenceOffLine is only
                    // added for rows carrying another value.
                    if (!obj.ID_ITEM_LEVL_1.equalsIgnoreCase("0")) {
                        intent.putExtra("idPresenceOffLine", ""+obj.ID_ITEM_LEVL_1);
                    }
                    intent.putExtra("idEvaluation", ""+obj.TBL_STRING[1]);
                    intent.putExtra("rangEvaluation", obj.TBL_STRING[2]);

                    // architecture
                    intent.putExtra("idMatiere", ""+idMatiere);
                    intent.putExtra("grpePedag", ""+grpePedag);
                    intent.putExtra("anneeUniv", ""+anneeUniv);
                    intent.putExtra("labelMatiere", labelMatiere);
                    intent.putExtra("idNiveau", ""+idNiveau);
                    intent.putExtra("labelNiveau", labelNiveau);
                    intent.putExtra("idProfil", ""+idProfil);
                    intent.putExtra("labelProfil", labelProfil);
                    intent.putExtra("idEcole", ""+idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);

                    if (evaluationScreenLocked) {
                        Toast.makeText(context, ""+ message, Toast.LENGTH_LONG).show();
                    } else {
                        startActivity(intent);
                    }
                }
            } else {
                if(numTab==1){
                    // obj.LABEL_ITEM_LEVL_2 = matriculEtudiant | emailEtudiant
                    String userIdEtudiant;
                    // Splits the "matricule | email" label at " | ", so "MAT | mail" gives
                    // matricule "MAT" and email "mail". A label without " | " makes indexOf return
                    // -1 and the matricule substring throw.
                    String emailEtudiant = ""+obj.LABEL_ITEM_LEVL_2.substring(obj.LABEL_ITEM_LEVL_2.indexOf(" | ")+3);
                    String matriculEtudiant =  ""+obj.LABEL_ITEM_LEVL_2.substring(0,obj.LABEL_ITEM_LEVL_2.indexOf(" | "));
                    userIdEtudiant =  ""+obj.ID_ITEM_LEVL_2;

                    Intent intent = new Intent(getContext(), EtudiantEtudeActivity.class);
                    intent.putExtra("idEtudiant", ""+obj.ID_ITEM_LEVL_1);
                    intent.putExtra("emailEtudiant", ""+emailEtudiant);
                    intent.putExtra("matriculEtudiant", ""+matriculEtudiant);
                    intent.putExtra("prenomNomEtudiant", obj.LABEL_ITEM_LEVL_1);
                    intent.putExtra("userIdEtudiant", ""+userIdEtudiant);

                    // architecture
                    intent.putExtra("idMatiere", ""+idMatiere);
                    intent.putExtra("labelMatiere", labelMatiere);
                    intent.putExtra("idNiveau", ""+idNiveau);
                    intent.putExtra("labelNiveau", labelNiveau);
                    intent.putExtra("idProfil", ""+idProfil);
                    intent.putExtra("labelProfil", labelProfil);
                    intent.putExtra("idEcole", ""+idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("anneeUniv", anneeUniv);
                    intent.putExtra("grpePedag", grpePedag);
                    intent.putExtra("typeApprenant", typeApprenant);
                    intent.putExtra("typeEnseignement", typeEnseignement);

                    startActivity(intent);
                } else {
                    if(numTab==2){
                        // Builds the details as HTML: name, note label, then the question in bold
                        // and the answer in bold italics inside parentheses.
                        showMessage(context, ""+(obj.LABEL_ITEM_LEVL_1+"<br>"+obj.LABEL_ITEM_LEVL_2+"<br>"+"<b>"+obj.ID_ITEM_LEVL_2+"</b>"+"<br>"+"<b><i>("+obj.ID_ITEM_LEVL_3+")</i></b>"));
                    }
                }
            }
        }

        @Override
        public void onCheckBoxClick(View view, DataModel obj, int pos, Context context) {
            if(numTab==0) {
                if(estProf){
                    showActionId(context, obj);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                    checkBox.setChecked(false);
                }
            } else {
                if(numTab==1){
                    if(sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED || estProf){
                        showNoteEtudiantDialog(context, getActivity(), obj, "db_note_cours.db", 1, AppConfig.NOTE_COURS_TABLE_ROW, "t_note_cours", true , "insert");
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                        checkBox.setChecked(false);
                    }
                } else {
                    if(numTab==2){
                        if(sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED || estProf){
                            showActionNoteEtudiantDialog(obj, context);
                            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                            checkBox.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps fragments and titles in two lists at the same indexes. Pages added after setAdapter
     * appear only after notifyDataSetChanged, which showNoteEtudiantOffLine calls.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for the position rather than creating a new fragment.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The fragment and its title must be added together so the two lists stay aligned for
         * getItem and getPageTitle.
         */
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
    protected void onDestroy() {
        // Clears the static dialog reference so it no longer points at a dialog from this
        // destroyed activity.
        noteEtudiantAlertDialog = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // When the drawer is open, back closes it and the activity stays. Otherwise the default
        // back behaviour runs.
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
        }  else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }
        String imgProfilName="";
        if(sessionManager2.IS_LOGGEDING) {
            String userNameSurname = userName + " " + userSurname;
            // The drawer header views are looked up and filled with the user's name, email and
            // avatar, built from userId. Glide shows R.drawable.profile_icon_90 until the image
            // loads and crops the image to a circle through CircleTransform.
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userNameSurname);
            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);
            userImgProfilView = findViewById(R.id.imageView);
            imgProfilName = "http://www.school-portal.example/membres/membre"+userId+"_100.png";
            Glide.with(this)
                    .load(imgProfilName)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
        }
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handled by AppController with the school context. Returning false tells NavigationView
        // not to mark the item as selected.
        AppController.NavigationItem(this, this, item, idEcole, labelEcole, labelQuartier, typeApprenant,"", "" ,"","","");
        drawer.closeDrawers();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppController handles the item first, then the default handling still runs.
        AppController.OptionsItem(this, this, item, idEcole,labelEcole,typeApprenant, labelQuartier,"" , "","","","" ,"","","","","");
        return super.onOptionsItemSelected(item);
    }

    public boolean isInternetConnected () {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline, the same as a network that is not connected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

}
