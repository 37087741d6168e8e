package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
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
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.auther.VolleyMultipartRequest;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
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
 * GESTION DES REVISIONS, DES RESULTAT DES EVALUATIONS
 */
public class EtudiantEtudeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Both are set to this activity in onCreate and handed to the tab-building steps and request
     * callbacks, which need a Context and an Activity for local database access and toasts.
     */
    Context context_this;
    Activity activity_this;
    /**
     * dataModel, arrayList and dummyFragment are scratch slots reused by every tab step. Each step
     * gives arrayList a fresh list instead of clearing it, because each DummyFragment keeps a
     * reference to the list it was given.
     */
    private DataModel dataModel;
    private ArrayList<DataModel> arrayList;
    /**
     * Created anew by showRevisionOffLine and filled by the four tab steps in order. It is handed
     * to the pager only at the end of showLessonOffLine.
     */
    private ViewPagerAdapter adapter;
    private DrawerLayout drawer;
    private ViewPager viewPager;
    private DummyFragment dummyFragment;
    private SQLiteHandler db;
    /**
     * Static so that the static dialog and request methods and the nested DummyFragment can read
     * IS_LOGGEDING and the rights flags set in onCreate.
     */
    private static SessionManager2 sessionManager2;
    /**
     * These learner fields are static, and onCreate assigns each one only when its extra is
     * present. Within one process, a launch that omits a key keeps the value left by an earlier
     * launch. The defaults "00" and "0" act as not-set markers, and "00" is the value that blocks
     * the photo picker.
     */
    private static String userIdEtudiant = "00";
    private static String emailEtudiant = "";
    private static String idEtudiant = "0";
    private static String matriculEtudiant = "";
    private static String prenomNomEtudiant = "";
    private static String grpePedag = "";
    private static String anneeUniv = "";
    private static String userEmail = "";
    private static String userId = "";
    private static boolean isStudent = false;
    private static boolean isParent = false;
    private static boolean estEtudiant;
    private static String idEcole = "";
    private static String labelEcole = "";
    private static String labelQuartier = "";
    private static String typeApprenant = "";
    private static String idProfil = "";
    private static String labelProfil = "";
    private static String idNiveau = "";
    private static String labelNiveau = "";
    /**
     * Level row loaded in onCreate for idNiveau. DummyFragment copies its row 0 into the extras of
     * the screen it opens from the evaluation tab.
     */
    private static HashMap<String, String> listeNiveau = new HashMap<>();
    private Button addBottomButton;
    /**
     * Holds the evaluation or mark dialog that is showing. savEvaluation and savNote are static
     * and run later in a response callback, so they dismiss the dialog through this field once the
     * server accepts the data.
     */
    private static AlertDialog noteEtudiantAlertDialog;
    private String userName = "", userSurname = "";
    /**
     * Index into itemColorArray for the next tab header. Each tab step reads it, adds one and
     * wraps to 0 at the array length, so the four tabs take amber, cyan, purple and grey in that
     * order.
     */
    private int numColor;
    private final int itemColorArray [] =  { R.color.amber_50, R.color.cyan_50, R.color.purple_50,
            R.color.grey,R.color.amber_50, R.color.cyan_50, R.color.purple_50,R.color.grey };
    ImageView htab_header;
    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;
    /**
     * onCreate sets these to true when the idEcole, idProfil or idNiveau extra is present.
     */
    boolean issetIdEcole = false, issetIdProfil = false, issetIdNiveau = false,
            issetIdMatiere = false;
    /**
     * Form endpoint for the multipart photo upload in uploadImage.
     */
    private String upload_URL = AppConfig.BASE_URL + "savImgProfil_json.php?";
    private RequestQueue rQueue;
    /**
     * Request code for the gallery pick, matched again in onActivityResult.
     */
    public static final int GALLERY = 1;
    /**
     * Position of the selected tab, written by the tab listener in onCreate. Tabs are added as
     * revisions, evaluations, conduct, presence, so the fragment and the add button read 0, 1 and
     * 2 for the first three. It starts at 0 and, being static, is not reset when the activity
     * relaunches.
     */
    static int numTab;
    /**
     * True when the signed-in user is a Titulaire or Assistant teacher of the level. onCreate
     * recomputes it only for a logged-in user with idNiveau set, and it gates the revision filter
     * and the evaluation action dialog.
     */
    static boolean estProf = false;
    /**
     * Column list of the exercise statement table. It is used both to import statements from the
     * server and to name the extras sent to the question screen.
     */
    static String [] tbl_rowLabel_enoncee =  AppConfig.EXOS_ENONCEE_TABLE_ROW_2;
    List<String> tbl_idExosPlayOnLine = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        addBottomButton = (Button) findViewById(R.id.addBottomButton);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        htab_header =(ImageView) findViewById(R.id.htab_header);
        context_this = this;
        activity_this = this;
        // Updates the Play Services security provider when needed, then builds a TLS 1.2 context
        // with the default key and trust managers. The context is not kept, and any of the four
        // listed failures is only printed, so the screen still loads.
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
        // Recupere les objet envoyes par l'activite appelante -------------------------------------
        Bundle extra = getIntent().getExtras();
        // Each value is copied only when its key is present. For idNiveau, idProfil and idEcole
        // the matching isset flag is raised as well.
        if (extra != null) {
            if(extra.containsKey("idEtudiant"))
                idEtudiant = extra.getString("idEtudiant", "");

            if(extra.containsKey("matriculEtudiant"))
                matriculEtudiant = extra.getString("matriculEtudiant", "");

            if(extra.containsKey("userIdEtudiant"))
                userIdEtudiant = extra.getString("userIdEtudiant", "00");

            if(extra.containsKey("emailEtudiant"))
                emailEtudiant = extra.getString("emailEtudiant", "");

            if(extra.containsKey("prenomNomEtudiant"))
                prenomNomEtudiant = extra.getString("prenomNomEtudiant", "");

            if(extra.containsKey("anneeUniv"))
                anneeUniv = extra.getString("anneeUniv", "");

            if(extra.containsKey("grpePedag"))
                grpePedag = extra.getString("grpePedag", "");

            if (extra.containsKey("idNiveau")) {
                idNiveau = ""+ extra.getString("idNiveau", "");
                issetIdNiveau = true;
            }

            if (extra.containsKey("labelNiveau"))
                labelNiveau =extra.getString("labelNiveau", "");

            if (extra.containsKey("idProfil")) {
                idProfil = "" + extra.getString("idProfil", "");
                issetIdProfil = true;
            }

            if (extra.containsKey("labelProfil"))
                labelProfil =extra.getString("labelProfil", "");

            if (extra.containsKey("idEcole")) {
                idEcole = "" + extra.getString("idEcole", "");
                issetIdEcole = true;
            }

            if (extra.containsKey("labelEcole"))
                labelEcole =extra.getString("labelEcole", "");

            if (extra.containsKey("labelQuartier"))
                labelQuartier =extra.getString("labelQuartier", "");

            if (extra.containsKey("typeApprenant"))
                typeApprenant =extra.getString("typeApprenant", "");
        }
        HashMap<String, String> chercherEtudiant = new HashMap<>();

        // A learner id that is one of Constantes.INVALID_VALUES means no usable id was passed, so
        // the record is looked up by matricule instead. Both lookups return a map whose "nbrData"
        // entry holds the row count.
        if (!Arrays.asList(Constantes.INVALID_VALUES).contains(idEtudiant))
            chercherEtudiant = NiveauEcoleActivity.getEtudiant(context_this, idEtudiant);
        else
            chercherEtudiant = NiveauEcoleActivity.getEtudiant_mat(context_this, matriculEtudiant);
        // The "" + prefix turns a missing count into the text "null", for which parseInt throws
        // NumberFormatException.
        int nbrEtudiant = Integer.parseInt(""+chercherEtudiant.get("nbrData"));
        // Loaded once here. DummyFragment later reads row 0 of this map through the static field.
        listeNiveau = NiveauEcoleActivity.getListeNiveau(context_this, activity_this, idNiveau);
        //Recuperer les informations de l'utilisateur
        // SqLite database handler ---------------------------------------------------------------
        db = new SQLiteHandler(getApplicationContext());
        // session manager -----------------------------------------------------------------------
        sessionManager2 = new SessionManager2(getApplicationContext());
        // checkLoggedIn must run first because it sets IS_LOGGEDING. When the user is not logged
        // in, userName, userEmail and userId are not reloaded and keep their earlier values.
        sessionManager2.checkLoggedIn();
        if(sessionManager2.IS_LOGGEDING){
            // Fetching user details from sqlite
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            // Droit d'administrateur
            sessionManager2.setDroit(context_this, activity_this,""+userEmail, ""+userId, ""+idEcole,
                    "","");
            // setDroit records the user, email and school, and checkDroit then fills the IS_*
            // rights flags. The add button, the access gate below and several tab steps read those
            // flags, so both calls must come before those checks.
            sessionManager2.checkDroit();
            // The level check is skipped for the not-set values "0", "" and "null". Either
            // teaching role on the level makes the user count as a teacher.
            if(!idNiveau.equals("0") && !idNiveau.equals("")  && !idNiveau.equals("null")){
                estProf = EnseignantEcoleActivity.isProf_niveau(context_this, activity_this,
                        ""+ userEmail, ""+ idNiveau, "Titulaire")
                        || EnseignantEcoleActivity.isProf_niveau(context_this, activity_this, ""+userEmail,
                        ""+idNiveau, "Assistant");
            }
        }
        // Floating Action bar - bouton flottant d'ajout
        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
        // The add button stays visible only for a teacher of the level, a user allowed to add
        // tracks or learners, or a user whose admin flag at index 2 is set.
        if(!estProf && !sessionManager2.IS_ADD_FILIERE_ALLOWED && !sessionManager2.IS_ADD_STUDENT_ALLOWED
                && !sessionManager2.IS_TELRATRO_ADMIN[2])
            fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button acts only on the conduct tab (position 2). The array follows the row
                // layout that showAddConduiteDialog writes: local id "0", server id "0", blank
                // remark, this learner's id, blank type, the signed-in email and a blank date. The
                // two zero ids mark a new record for the insert.
                if(numTab == 2) {
                    String [] itemValues = { "0", "0", " ", idEtudiant, " ", userEmail, " " };
                    showAddConduiteDialog(context_this, activity_this, "db_univ_comportement_etudiant.db", 1,
                            "t_univ_comportement_etudiant", AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT,
                            itemValues, "insert");
                }
            }
        });
        addBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The bottom button has an empty handler and stays hidden on this screen.
        addBottomButton.setVisibility(View.GONE);
        // Verifier si c'est l'etudiant -----------------------------------------------------------
        isStudent = false;
        // The learner counts as the viewer only when the learner's email is a real value (not
        // "null", a single space, empty, or the administrator address in exact case) and equals
        // the signed-in email ignoring case. If the learner email is the administrator address in
        // another case, the signed-in email must also not be the administrator's.
        if(!emailEtudiant.equals("null") && !emailEtudiant.equals(" ") && !emailEtudiant.equals("") &&
                !emailEtudiant.equals("admin@school-portal.example") &&
                (!emailEtudiant.equalsIgnoreCase("admin@school-portal.example")
                        || !userEmail.equalsIgnoreCase("admin@school-portal.example"))){
            isStudent = emailEtudiant.equalsIgnoreCase(userEmail);
        }
        // Uses the layout toolbar as the action bar and shows the learner's name as its title.
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setTitle(prenomNomEtudiant);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The toggle ties the navigation icon to the drawer. Registering it as a listener makes
        // the icon follow the drawer's state, and syncState sets the initial icon.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Lier les onglets au viewPager ------------------------------------------------------
        tabLayout.setupWithViewPager(viewPager);
        // Change the color of toolbar / title / appBar -------------------------------------------
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Keeps numTab in step with the chosen tab, because the fragments and the add button
        // choose their action from it. The explicit setCurrentItem mirrors the link that
        // setupWithViewPager already made.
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
        // Si c'est l'etudiant / le professeur / le proprietaire ----------------------------------
        boolean isProf = EnseignantEcoleActivity.isProf_niveau(context_this, activity_this,
                ""+ userEmail, ""+ idNiveau, "Titulaire")
                || EnseignantEcoleActivity.isProf_niveau(context_this, activity_this, ""+userEmail,
                ""+idNiveau, "Assistant");
        // Unlike estProf, this check runs whether or not the user is logged in and for any
        // idNiveau. The administrator address is not treated as a teacher here.
        if(isProf && userEmail.equalsIgnoreCase("admin@school-portal.example"))
            isProf = false;
        String [] exosPlay_length = AppConfig.EXOS_PLAY_TABLE_ROW;
        boolean esproprietaire = false;
        // The viewer owns the record when both emails match ignoring case, except when both are
        // the administrator address.
        esproprietaire = emailEtudiant.equalsIgnoreCase(userEmail);
        if(emailEtudiant.equalsIgnoreCase("admin@school-portal.example")
                && userEmail.equalsIgnoreCase("admin@school-portal.example"))
            esproprietaire = false;
        // The learner's user id (default "00") is the single search value for the revision rows,
        // both locally and on the server.
        String [] tbl_idEtudiant = {""+userIdEtudiant};
        // A viewer who is neither a teacher of the level nor the owner, and who lacks the three
        // rights checked here, is refused. isStudent and isParent play no part in this gate.
        if(!isProf && !esproprietaire && !sessionManager2.IS_ADD_FILIERE_ALLOWED
                && !sessionManager2.IS_ADD_STUDENT_ALLOWED && !sessionManager2.IS_ACCESS_LIST_STUDENT_ALLOWED){
            // isProf reads the level's subjects and teachers, which only the level's screen brings down. On a
            // device that holds none of its subjects they are brought down with its requests (with nothing of
            // the device's to send), and once kept the file reopens with them.
            HashMap<String, String> listeMatiere = NiveauEcoleActivity.getMatiereOffLine(context_this, activity_this, idNiveau);
            // A download is tried only when the device is online and holds no subject of the
            // level. With any cached subject, or when offline, the refusal is shown at once.
            if(isInternetConnected() && "0".equals(listeMatiere.get("nbrData")))
                NiveauEcoleActivity.getEnseignantOnLine(context_this, idNiveau, listeMatiere, listeMatiere, () -> {
                    // The count is read again from the local store because listeMatiere was loaded
                    // before the download. Restarting with the same intent reruns onCreate and its
                    // access check with the new data.
                    if("0".equals(NiveauEcoleActivity.getMatiereOffLine(context_this, activity_this, idNiveau).get("nbrData")))
                        Toast.makeText(getApplicationContext(), "Erreur: Vous nêtes pas autorisés", Toast.LENGTH_LONG).show();
                    else { finish(); startActivity(getIntent()); }
                });
            else
                Toast.makeText(getApplicationContext(), "Erreur: Vous nêtes pas autorisés",
                        Toast.LENGTH_LONG).show();
        }
        else {
            // Online, the revision rows are synced with the server first; offline, the chain
            // starts straight from the local rows. Either way, showRevisionOffLine builds the
            // first tab.
            if(isInternetConnected()) {
                if (isProf || esproprietaire || sessionManager2.IS_ADD_FILIERE_ALLOWED
                        || sessionManager2.IS_ADD_STUDENT_ALLOWED) {
                    // Only a teacher, the owner or a user with the add-track or add-learner right
                    // can tap the header to choose a new photo. This is wired only while online,
                    // since the pick leads to an upload.
                    htab_header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // The default "00" means no learner user id was passed. uploadImage
                            // sends this id as the owner of the photo, so the picker is not opened
                            // for it.
                            if(!userIdEtudiant.equals("00"))
                                startActivityForResult(galleryIntent, GALLERY);
                        }
                    });
                }
                // Local revision rows for the learner are read first so they can go to the server
                // in the same request that fetches the server's rows.
                HashMap<String, String> listeExosPlay = ExosPlayListeActivity.
                        getListeExosPlay_array_niveau(context_this, activity_this, tbl_idEtudiant);
                geRevisionOnLine(context_this, listeExosPlay, tbl_idEtudiant);
            }
            else {
                showRevisionOffLine(context_this, activity_this, tbl_idEtudiant);
            }
        }
    }

    /**
     * Sends the local revision rows for the learner to the server as inserts and fetches the
     * server's rows for the same learner, in one POST. It imports each returned row into the local
     * exercise-play table, then builds the revision tab from local data. showRevisionOffLine runs
     * after a success, a reported error, an unreadable reply and a network error alike, so the tab
     * chain goes on in each of these cases.
     */
    private void geRevisionOnLine(final Context context, final HashMap<String, String> listeExosPlay,
                                  final String[] tbl_idEtudiant){
        // Tag used to cancel the request ------------------------------------------------------
        String tag_req = "req_login";
        // Affichange de la liste d'attente ---------------------------------------------------
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Importation ...", false, false);
        // Clearing the shared Volley cache and turning caching off for this request make the reply
        // come from the server instead of a stored copy. The cache cleared belongs to the app-wide
        // queue, so other cached replies are dropped too.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();// recuperer les donnees a partir du serveur
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response ) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(Response );
                            // A reply without error_get or error_msg_get throws JSONException,
                            // which the outer catch below handles. The tab is still built
                            // afterwards.
                            boolean error = jObj.getBoolean("error_get");
                            String error_msg_get = jObj.getString("error_msg_get");
                            // Verifie s'il ya une erreur dans Réponse JSON
                            if (!error) {
                                JSONArray itemArray = jObj.getJSONArray("item");
                                for (int i = 0; i < itemArray.length(); i++) {
                                    try {
                                        JSONObject item = itemArray.getJSONObject(i);
                                        // Slot 0 is the local id, filled with "0" because the
                                        // server does not send it. Slots 1 onward are read by
                                        // column name, so a row missing any column throws and only
                                        // that row is skipped by the inner catch.
                                        String [] exos_row = AppConfig.EXOS_PLAY_TABLE_ROW;
                                        String [] dbOperation = new String [exos_row.length];
                                        dbOperation[0] = "" + 0;
                                        for (int k = 1; k < exos_row.length; k++) {
                                            dbOperation[k] = item.getString(""+exos_row[k]);
                                        }
                                        // Each row goes to t_exercice_play in db_exercice_play.db
                                        // through importeItem_2, using the ByDualEntry mode and
                                        // the index arguments listed here.
                                        SavItemsController.importeItem_2(context, activity_this, "db_exercice_play.db", 1, exos_row, dbOperation, "t_exercice_play", "ByDualEntry", 0, 0, 0, 0, 5, 6);
                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: " ,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // entree non valide. Affiche l'erreur
                                loading.dismiss();
                                Toast.makeText(context, error_msg_get,
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!",
                                    Toast.LENGTH_LONG ).show();
                        }
                        showRevisionOffLine(context, activity_this, tbl_idEtudiant);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion",
                        Toast.LENGTH_LONG).show();
                showRevisionOffLine(context, activity_this, tbl_idEtudiant);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                int nbrEntry;
                // Recuperation de la table des colonnes (Getting TABLE ROW) Array -----------------------------------------------
                String [] exos_row = AppConfig.EXOS_PLAY_TABLE_ROW;
                String [] exos_row_type = AppConfig.EXOS_PLAY_TABLE_ROW_TYPE;
                // Base de donnees a utiliser (bddType) --------------------------------------------------------------------------
                String bddType = "1";
                params.put("bddType", ""+ bddType);
                int idLocalIndex = 0, idBddIndex = 0, key_labelIndex = 2,
                        key_idParentIndex = 5, key_singleElementIndex = 4, key_dualElementIndex = 0;
                // recuperation du nom de la table (tblName) -------------------------------------------------------------------
                String tableName = "";
                tableName += "t_exercice_play";
                params.put("tblName", ""+ tableName);
                // index de la table localDB_idIndex, bddB_idIndex, key_labelIndex, key_idParentIndex,
                //                      key_singleElementIndex, key_dualElementIndex -------------------
                params.put("idOffLineIndex", ""+ idLocalIndex);
                params.put("idOnLineIndex", ""+ idBddIndex);
                params.put("labelIndex", ""+ key_labelIndex);
                params.put("idParentIndex", ""+ key_idParentIndex);
                params.put("singleEntryIndex", ""+ key_singleElementIndex);
                params.put("dualEntryIndex", ""+ key_dualElementIndex);
                // Bloc de requette: lorsque les tables sont liees par une clé (AND / OR ...) ----------------------------------
                final String reqGroup = "";
                params.put("reqGroup", ""+ reqGroup);
                // Ordre de la requette ----------------------------------------------------------------------------------------
                final String reqOrder = "ORDER BY dateSav DESC";
                // Sent as plain text so the rows come back newest first by dateSav.
                params.put("reqOrder", ""+ reqOrder);
                // Limite de la requette ---------------------------------------------------------------------------------------
                final String reqLimit = "";
                params.put("reqLimit", ""+ reqLimit);
                // Type de requette --------------------------------------------------------------------------------------------
                String typeReqGet = "ByArrayEntry";
                params.put("typeReqGet", ""+ typeReqGet);
                // Parcour de la Table: Getting Table row ----------------------------------------------------------------------
                for (int i = 1; i < exos_row.length; i++) {
                    params.put("tbl_rowLabel[" + (i - 1) + "]", "" + exos_row[i]);
                    params.put("tbl_rowType[" + (i - 1) + "]", "" + exos_row_type[i]);
                }
                // Recuperation des valeurs a rechercher
                for (int i = 0; i < tbl_idEtudiant.length; i++) {
                    params.put("tbl_rowValue_search[" + (i) + "]", "" + tbl_idEtudiant[i]);
                }
                // nombre d'entrees ---------------------------------------------------------------------------------------------
                nbrEntry = Integer.parseInt(""+listeExosPlay.get("nbrData"));
                /** Parcours de la liste contenant les valeurs lues --------------------------------
                 * l'objet (params) envoye au serveur ------>  {n valeur } :
                 * 1 seule entree de donnees: {params [x][ Table[x][y] ]
                 * n entrees de donnees: {params [i][ Table[x][y] ] ...........................*/
                for (int i = 0; i < nbrEntry; i++) {
                    // Row i, column j is read from the local map under "<label>_<i>" and sent as
                    // tbl_rowValue_add[i][j-1]. For example, the second row's column 2 comes from
                    // the key "<column 2 label>_1" and goes to tbl_rowValue_add[1][1]. A missing
                    // value is sent as the text "null".
                    for (int j = 1; j < exos_row.length; j++) {
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", ""+listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[j]+ "_" + i));
                    }
                    // Every local row is offered as an insert with the ByTrialEntry check. The row
                    // count comes from the map's nbrData, which must hold a number or the parseInt
                    // above throws.
                    params.put("typeReqAdd[" + i + "]", "" + "insert");
                    params.put("typeReqCheck[" + i + "]", "" + "ByTrialEntry");
                }
                return params;
            }
        };
        strReq.setShouldCache(false);
        // Adding request to request queue ---------------------------------------------------------
        AppController.getInstance().addToRequestQueue(strReq, tag_req);
    }

    /**
     * Builds the revision tab from the local exercise-play rows of tbl_idEtudiant[0] and starts
     * the tab chain. It resets numColor and creates a new adapter, so each run rebuilds all tabs
     * from position 0. A row is listed only when the viewer has the list-access right or is a
     * teacher, the learner or a parent; otherwise the tab is added empty. It ends by calling
     * showEvaluationOffLine.
     */
    private void showRevisionOffLine(Context context, Activity activity, String[] tbl_idEtudiant){
        arrayList = new ArrayList<>();
        String idEtudiantRevision = tbl_idEtudiant[0];
        int nbrItem = 0;
        DataModel item;
        numColor = 0;
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        HashMap<String, String> listeExosPlay = ExosPlayListeActivity.getListeExosPlay(context, activity, ""+idEtudiantRevision);
        // A missing count becomes "null" and parseInt throws. Zero rows leave the list empty, but
        // the tab is still added.
        nbrItem = Integer.parseInt(""+listeExosPlay.get("nbrData"));
        Boolean isCheck = false;
        for (int i = 0; i < nbrItem; i++) {
            double exoNote = 0.;
            // Column 2 holds the mark. Text that is not a number is shown in a toast and leaves
            // the mark at 0, which then takes the below-5 colour.
            try {
                exoNote = Double.parseDouble("" + listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[2] + "_" + i));
            }
            catch (Exception e){ Toast.makeText(context, "" + listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[2] + "_" + i),
                    Toast.LENGTH_LONG).show();
            }
            // Column 6 of the row is passed to the item as its count text.
            String nbrNote = listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[6]+"_"+i);
            String exosPlayParams [] = new String [AppConfig.EXOS_PLAY_TABLE_ROW.length];
            // The whole row is copied so the fragment can later send column 3 as the statement id
            // and use columns 0 and 1 as the local and server ids of the play.
            for (int j = 0; j < exosPlayParams.length; j++) {
                exosPlayParams[j] = listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[j] + "_" + i);
            }
            String couleur = "#e91e63";
            // Marks below 5 are pink, exactly 5 amber and above 5 green. For example, 4.5 gives
            // #e91e63, 5.0 gives #FFD740 and 7.25 gives #00C853.
            if (exoNote < 5) {
                couleur = "#e91e63";
            } else if (exoNote == 5) {
                couleur = "#FFD740";
            } else {
                couleur = "#00C853";
            }
            // Arrondir la note a 2 chiffre apres la virgule --------------------------------------
            DecimalFormat df = new DecimalFormat("#.##");
            // The pattern keeps at most two decimals and drops trailing zeros: 7.256 becomes 7.26
            // and 5.0 becomes 5. The decimal separator follows the device locale, giving 7,26
            // under French settings.
            String noteApres = df.format(exoNote);
            // Recuperer la photo du proprietaire de la revision ----------------------------------
            String photoProprietaireRevision = "http://www.school-portal.example/membres/membre" +
                    exosPlayParams[5]+"_262.png";
            // Column 5 of the row names the photo file, with the _262 size suffix, and the local
            // drawable is given as the fallback image.
            item = new DataModel(exosPlayParams, ""+idEtudiant,  nbrNote, "",
                    "Note: "+noteApres, "", ""+photoProprietaireRevision,
                    R.drawable.profile_icon_90, ""+couleur, isCheck, isCheck, false);
            long timestamp = new Date().getTime();
            CharSequence dateSav = DateFormat.format("yyyy-MM-dd hh:mm:ss", timestamp);
            // Afficher en fonction du droit de l'utilisateur -----------------------------------------------------
            if(sessionManager2.IS_ACCESS_LIST_STUDENT_ALLOWED || estProf || isStudent || isParent)
                arrayList.add(item);
        }
        // Ajout du fragment dans le pager ----------------------------------------------------------
        dataModel = new DataModel(new String[]{""}, ""+ anneeUniv, "", "", "", "",
                "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),
                "", isCheck, false, false);
        // DummyFragment takes its background colour from this header model's IMAGE_SRC_ITEM and
        // its title from LABEL_ITEM_LEVL_1. The colour comes from itemColorArray[numColor].
        dummyFragment = new DummyFragment(dataModel, arrayList);
        // Added first, so this is tab 0.
        adapter.addFrag(dummyFragment, ""+"Revisions" );
        // Moves to the next header colour, wrapping after the last of the eight entries.
        numColor += 1;
        if (numColor >= itemColorArray.length) numColor = 0;
        // Afficher les evaluations ------------------------------------------------------------
        showEvaluationOffLine();
    }

    /** Ajoute une evaluation */
    private static void showAddEvaluationDialog(final Context context, final Activity activity,
                                                final DataModel item, final boolean idEvaluationLocal,
                                                final String actionVal) {
        // Shows the form for an evaluation held over two rounds, each with a date and a start and
        // end time. In Editer mode the fields are filled by cutting values out of the item's HTML
        // label. The positive button is rebound after show() so invalid input keeps the dialog
        // open. Valid input is converted to yyyy-MM-dd and handed to savEvaluation, which closes
        // the dialog through noteEtudiantAlertDialog on success.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_edit, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // Index 0 and 1 are the two rounds. heure[0] and heure[1] are round one's start and end;
        // heure[2] and heure[3] are round two's.
        final EditText[] dateEvaluation = { view.findViewById(R.id.dateEvaluation1EditText),
                view.findViewById(R.id.dateEvaluation2EditText) };
        final EditText [] heure = { view.findViewById(R.id.heureDebutEvaluation1EditText),
                view.findViewById(R.id.heureFinEvaluation1EditText),
                view.findViewById(R.id.heureDebutEvaluation2EditText),
                view.findViewById(R.id.heureFinEvaluation2EditText) };
        final RadioGroup rangEvaluationRadioGroup =  view.findViewById(R.id.rangNoteRadioGroup);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        String title = "Ajouter une évaluation en "+item.LABEL_ITEM_LEVL_1;
        String dateVal [] = { "00/00/0000", "00/00/0000" };
        String heureVal [] = { "00:00", "00:00", "00:00", "00:00" };
        RadioButton evaluation1RadioButton = view.findViewById(R.id.evaluation1RadioButton);
        RadioButton evaluation2RadioButton = view.findViewById(R.id.evaluation2RadioButton);
        RadioButton evaluation3RadioButton = view.findViewById(R.id.evaluation3RadioButton);
        RadioButton rattrapageRadioButton = view.findViewById(R.id.rattrapageRadioButton);
        RadioButton sessionRadioButton = view.findViewById(R.id.sessionRadioButton);
        // The edit parse expects LABEL_ITEM_LEVL_2 to hold two segments shaped like "</strong>
        // 2024-03-05 de 08:00:00 à 10:00:00<br>". The first segment is read with indexOf and the
        // second with lastIndexOf.
        if(actionVal.equals("Editer")){
            title = "Modifier la "+item.LABEL_ITEM_LEVL_1;
            String jour = "00", mois= "00";
            int pos_superieur, pos_inferieur;
            // 10 is the length of "</strong> ", so the date starts right after the marker and runs
            // to the next " de". In the example this gives 2024-03-05.
            pos_superieur = (item.LABEL_ITEM_LEVL_2).indexOf("</strong> ")+10;
            pos_inferieur = (item.LABEL_ITEM_LEVL_2).
                    indexOf(" de");
            dateVal[0] = item.LABEL_ITEM_LEVL_2.substring(pos_superieur, pos_inferieur);
            pos_superieur =  (item.LABEL_ITEM_LEVL_2).lastIndexOf("</strong> ")+10;
            pos_inferieur =  (item.LABEL_ITEM_LEVL_2).lastIndexOf(" de");
            dateVal[1] = item.LABEL_ITEM_LEVL_2.substring(pos_superieur, pos_inferieur);
            int [] day = new int[2], month = new int[2], year = new int[2];
            String preChar [] = { " de ", " à ", " de ", " à "};
            String postChar [] = { " à ", "<br>", " à ", "<br>"};
            pos_superieur = (item.LABEL_ITEM_LEVL_2).indexOf(preChar[0])+preChar[0].length();
            // Subtracting 3 drops the seconds. The text between " de " and " à " is 08:00:00, and
            // ending three characters early gives 08:00. The end time before "<br>" is cut the
            // same way.
            pos_inferieur = (item.LABEL_ITEM_LEVL_2).indexOf(postChar[0])-3;
            heureVal[0] = item.LABEL_ITEM_LEVL_2.substring(pos_superieur, pos_inferieur);
            pos_superieur = (item.LABEL_ITEM_LEVL_2).indexOf(preChar[1])+preChar[1].length();
            pos_inferieur = (item.LABEL_ITEM_LEVL_2).indexOf(postChar[1])-3;
            heureVal[1] = item.LABEL_ITEM_LEVL_2.substring(pos_superieur, pos_inferieur);
            pos_superieur =  (item.LABEL_ITEM_LEVL_2).lastIndexOf(preChar[2])+preChar[2].length();
            pos_inferieur =  (item.LABEL_ITEM_LEVL_2).lastIndexOf(postChar[2])-3;
            heureVal[2] = item.LABEL_ITEM_LEVL_2.substring(pos_superieur, pos_inferieur);
            pos_superieur =  (item.LABEL_ITEM_LEVL_2).lastIndexOf(preChar[3])+preChar[3].length();
            pos_inferieur =  (item.LABEL_ITEM_LEVL_2).lastIndexOf(postChar[3])-3;
            heureVal[3] = item.LABEL_ITEM_LEVL_2.substring(pos_superieur, pos_inferieur);
            //------------------------------------------------------------------------------------
            for (int i = 0 , j = 0; i < 2; i++) {
                day[i] = Integer.parseInt(dateVal[i].substring(8, 10));
                month[i] = Integer.parseInt(dateVal[i].substring(5, 7));
                year[i] = Integer.parseInt(dateVal[i].substring(0, 4));
                /** a) (jour) et (mois) sont compris entre 00 et 09 ----------------------------*/
                if (day[i] < 10) jour = "0" + day[i];
                else jour = "" + day [i];
                if (month[i] < 10) mois = "0" + month[i];
                else mois = "" + month [i];
                dateVal [i] = "" + jour + "/" + mois + "/" +  year[i];
                dateEvaluation[i].setText(dateVal[i]);
                heure[j].setText(heureVal[j++]);
                heure[j].setText(heureVal[j++]);
            }
            // Tries the rank buttons in this order and checks the first one whose word appears in
            // the item's first label.
            if(item.LABEL_ITEM_LEVL_1.contains("1ère évaluation"))
                evaluation1RadioButton.setChecked(true);
            else if(item.LABEL_ITEM_LEVL_1.contains("2ème évaluation"))
                evaluation2RadioButton.setChecked(true);
            else if(item.LABEL_ITEM_LEVL_1.contains("3ème évaluation"))
                evaluation3RadioButton.setChecked(true);
            else if(item.LABEL_ITEM_LEVL_1.contains("Rattrapage"))
                rattrapageRadioButton.setChecked(true);
            else if(item.LABEL_ITEM_LEVL_1.contains("Session"))
                sessionRadioButton.setChecked(true);
        }
        // Date fields get automatic slashes, and time fields an automatic colon, while typing.
        watchEditText(dateEvaluation[0], "date");
        watchEditText(dateEvaluation[1], "date");
        for (int i = 0; i < 4; i++) {
            watchEditText(heure[i], "heure");
        }
        // The title may hold HTML. The flagged fromHtml exists from API 24; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(title));
        }
        // The handler given here is empty. The working one is attached after show(), because a
        // click handled through this builder listener would close the dialog even on invalid
        // input.
        builder.setCancelable(false)
                .setPositiveButton("AJOUTER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Stored in the static field so that savEvaluation's response handler can close it.
        noteEtudiantAlertDialog = builder.create();
        noteEtudiantAlertDialog.show();
        // getButton returns the button only after show(). The listener set on it replaces the
        // default one, so the dialog stays open until savEvaluation succeeds or the user cancels.
        noteEtudiantAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateVal[0] = dateEvaluation[0].getText().toString();
                dateVal[1] = dateEvaluation[1].getText().toString();
                heureVal[0] = heure[0].getText().toString();
                heureVal[1] = heure[1].getText().toString();
                heureVal[2] = heure[2].getText().toString();
                heureVal[3] = heure[3].getText().toString();
                boolean date_valid = true, heure_valid = true;
                boolean rangEvaluation_ok = false;
                // Recuperer le rang de l'evaluation ---------------------------------------------
                int radioButtonId = rangEvaluationRadioGroup.getCheckedRadioButtonId();
                String rangEvaluation = "";
                // Controle sur le rang de l'evaluation
                if(radioButtonId < 0) {
                    date_valid = false;
                    Toast.makeText(context, "Saisissez le libellé de la leçon!",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    RadioButton rangEvaluationRadioButton = view.findViewById(radioButtonId);
                    rangEvaluation = rangEvaluationRadioButton.getText().toString();
                    rangEvaluation_ok = true;
                }
                // Controle sur la date ----------------------------------------------------------
                if(rangEvaluation_ok){
                    for (int i = 0; i < 2; i++) {
                        if (TextUtils.isEmpty(dateVal[i]) || dateVal[i].length() != 10) {
                            date_valid = false;
                            dateEvaluation[i].requestFocus();
                            Toast.makeText(context, "Veuillez saisir une date valide!",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    if (date_valid){
                        for (int i = 0; i < 4; i++) {
                            if (TextUtils.isEmpty(heureVal[i]) || heureVal[i].length() != 5) {
                                heure_valid = false;
                                heure[i].requestFocus();
                                Toast.makeText(context, "Veuillez saisir une date valide!",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }
                }
                // Parses day, month and year by position from dd/MM/yyyy. Non-digit text fails the
                // parse and is reported, and years before 2015 are refused. The month and day are
                // then checked against the month's length.
                if (date_valid && heure_valid) {
                    // extraction des jours (jour), du mois (mois), l'annee (annee)  --------------------------------------
                    int [] day = new int[2], month = new int[2], year = new int[2];
                    for (int i = 0; i < 2; i++) {
                        try {
                            day[i] = Integer.parseInt(dateVal[i].substring(0, 2));
                            month[i] = Integer.parseInt(dateVal[i].substring(3, 5));
                            year[i] = Integer.parseInt(dateVal[i].substring(6, 10));
                        } catch (NumberFormatException e) {
                            date_valid = false;
                            dateEvaluation[i].requestFocus();
                            Toast.makeText(context, "Veuillez saisir une date valide!",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        int jour_max = 31;
                        // controle sur l'annee ----------------------------------------------
                        if (year[i] < 2015) {
                            date_valid = false;
                            dateEvaluation[i].requestFocus();
                            Toast.makeText(context, "L'année ne doit pas être inférieure à 2015!",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Determination du nombre de jour maximum du mois --------------------------
                        if (month[i] == 2) {
                            // Leap years follow the Gregorian rule: 2024 gives 29 days in
                            // February, 2100 gives 28 and 2000 gives 29.
                            if ((year[i] % 4 == 0 && year[i] % 100 != 0) || year[i] % 400 == 0) jour_max = 29;
                            else jour_max = 28;
                        }
                        else {
                            // Odd months up to July and even months from August have 31 days; the
                            // rest have 30. So April gives 30, July 31, August 31 and September
                            // 30. A month outside 1 to 12 gets a length here but is refused by the
                            // next check.
                            if ((month[i] < 8 && month[i] % 2 == 1) || (month[i] >= 8 && month[i] % 2 == 0))
                                jour_max = 31;
                            else jour_max = 30;
                        }
                        // Controle sur le mois  --------------------------------------------------------------
                        if (month[i] < 1 || month[i] > 12) {
                            date_valid = false;
                            dateEvaluation[i].requestFocus();
                            Toast.makeText(context, "Veuillez saisir un mois valide!",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Controle sur le jour --------------------------------------------------------------
                        if (day[i] < 1 || day[i] > jour_max) {
                            date_valid = false;
                            dateEvaluation[i].requestFocus();
                            Toast.makeText(context, "Veuillez saisir un jour valide!",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }
                // Checks that the slashes sit at indexes 2 and 5. For example, 05-03/2024 parses
                // above as 5, 3 and 2024, but its first slash is at index 5, so it is refused
                // here. A date with no slash fails without a toast.
                if(date_valid && heure_valid) {
                    for (int i = 0; i < 2; i++) {
                        if (dateVal[i].contains("/")) {
                            int pos_slash_gauche = 0, pos_slash_droit = 0;
                            pos_slash_gauche = dateVal[i].indexOf("/", 0);
                            pos_slash_droit = dateVal[i].indexOf("/", pos_slash_gauche + 1);
                            if (pos_slash_gauche != 2) {
                                date_valid = false;
                                dateEvaluation[i].requestFocus();
                                Toast.makeText(context, "Veuillez saisir une date valide!",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            } else if (pos_slash_droit != 5) {
                                date_valid = false;
                                dateEvaluation[i].requestFocus();
                                Toast.makeText(context, "Veuillez saisir une date valide!",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                        } else {
                            date_valid = false;
                            break;
                        }
                    }
                }
                // Each time must have its colon at index 2, so 08:30 passes and 8:300 fails. Hours
                // and minutes are not parsed here; the watcher only marks them.
                if(date_valid && heure_valid) {
                    for (int i = 0; i < 4; i++) {
                        if (heureVal[i].contains(":")) {
                            int pos_deux_points = heureVal[i].indexOf(":", 0);
                            if (pos_deux_points != 2) {
                                heure_valid = false;
                                heure[i].requestFocus();
                                Toast.makeText(context, "Veuillez saisir une heure valide!",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                        } else {
                            heure_valid = false;
                            break;
                        }
                    }
                }
                if(date_valid && heure_valid){
                    // Builds yyyyMMdd strings, whose fixed width makes text order equal date
                    // order. Round one on 20240305 against round two on 20240228 compares greater
                    // and is refused. Equal dates are allowed.
                    if ((dateVal[0].substring(6, 10) + dateVal[0].substring(3, 5) + dateVal[0].substring(0, 2)).compareTo(
                            dateVal[1].substring(6, 10) + dateVal[1].substring(3, 5) + dateVal[1].substring(0, 2)) > 0){
                        dateEvaluation[1].requestFocus();
                        Toast.makeText(context, "La date du 1er tour ne doit pas " +
                                        "être supérieure à la date du 2ème tour!",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (heureVal[0].compareTo(heureVal[1]) >= 0){
                        heure[1].requestFocus();
                        Toast.makeText(context, "L'heure de debut ne doit pas " +
                                        "être supérieure à l'heure de fin!",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (heureVal[2].compareTo(heureVal[3]) >= 0){
                        heure[3].requestFocus();
                        Toast.makeText(context, "L'heure de debut ne doit pas " +
                                        "être supérieure à l'heure de fin!",
                                Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Rebuilds each date as yyyy-MM-dd for the server, padding day and month
                        // to two digits. Day 5, month 3, year 2024 gives 2024-03-05.
                        int [] day = new int[2], month = new int[2], year = new int[2];
                        String [] moisVal = new String[2], jourVal = new String[2], dateBdd_val = new String[2];
                        for (int i = 0; i < 2; i++) {
                            day[i] = Integer.parseInt(dateVal[i].substring(0, 2));
                            month[i] = Integer.parseInt(dateVal[i].substring(3, 5));
                            year[i] = Integer.parseInt(dateVal[i].substring(6, 10));
                            moisVal[i] = "" + month[i];
                            jourVal[i] = "" + day[i];
                            if (month[i] < 10) moisVal[i] = "0" + month[i];
                            if (day[i] < 10) jourVal[i] = "0" + day[i];
                            dateBdd_val[i] = year[i] + "-" + moisVal[i] + "-" + jourVal[i];
                        }
                        // Sauvegarder dans BDD ----------------------------------------------------
                        savEvaluation(context, activity, item, ""+dateBdd_val[0], ""+heureVal[0], ""+heureVal[1],
                                ""+dateBdd_val[1], ""+heureVal[2], ""+heureVal[3],
                                ""+rangEvaluation, idEvaluationLocal, ""+actionVal);
                    }
                }
            }
        });
    }
    /** Sauvegarder une evaluation */
    private static void savEvaluation(final Context context, final Activity activity,
                                      final DataModel item, final String dateEval1, final String debutEval1,
                                      final String finEval1, final String dateEval2, final String debutEval2,
                                      final String finEval2, final String rangEvaluation,
                                      final boolean idEvaluationLocal, final String actionVal){
        // Tag used to cancel the request ------------------------------------------------------
        String tag_req = "req_login";
        // Posts an evaluation add, edit or delete to the evaluation endpoint. On success it closes
        // the open evaluation dialog (except for a delete) and relaunches the activity so every
        // tab is rebuilt. On a reported error or an unreadable reply it only shows a toast and
        // leaves the dialog open.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Envoie en cours...", false, false);

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EVALUATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response ) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(Response );
                            // The reply must carry error and error_msg; without them the
                            // JSONException branch shows a toast.
                            boolean error = jObj.getBoolean("error");
                            String errorMsg = jObj.getString("error_msg");
                            // Verifie s'il ya une erreur dans Réponse JSON
                            if (!error) {
                                // A delete is started from the action dialog in DummyFragment, not
                                // from the evaluation dialog, so noteEtudiantAlertDialog is not
                                // closed for it.
                                if (!actionVal.equals("Supprimer"))
                                    noteEtudiantAlertDialog.dismiss();
                                // Finishing and restarting with the same intent reruns onCreate
                                // with the same extras, which reloads all four tabs.
                                activity.finish();
                                activity.startActivity(activity.getIntent());
                            }
                            else {
                                // entree non valide. Affiche l'erreur
                                Toast.makeText(context, "" + errorMsg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!",
                                    Toast.LENGTH_LONG ).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, ""+"Erreur! Problème de connexion",
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // A delete with the id flag sends only idEvaluation, taken from the item's
                // ID_ITEM_LEVL_1, besides action and userEmail.
                if(actionVal.equals("Supprimer") && idEvaluationLocal){
                    params.put("idEvaluation", item.ID_ITEM_LEVL_1);
                }
                else {
                    // An edit passes the flag, so the id travels with the new values. Without the
                    // flag, the values are sent with no id.
                    if(idEvaluationLocal)
                        params.put("idEvaluation", item.ID_ITEM_LEVL_1);
                    // The school year and group come from the static launch extras, not from the
                    // dialog.
                    params.put("anneeUniv", anneeUniv);
                    params.put("groupePedagogique", grpePedag);
                    params.put("rangEvaluation", rangEvaluation);
                    params.put("dateEval1", dateEval1);
                    params.put("debutEval1", debutEval1);
                    params.put("finEval1", finEval1);
                    params.put("dateEval2", dateEval2);
                    params.put("debutEval2", debutEval2);
                    params.put("finEval2", finEval2);
                }
                // action carries the value the caller gave, such as Editer or Supprimer. The
                // user's email is added only when logged in.
                params.put("action", actionVal);
                // Enregistrer nottification
                if(sessionManager2.IS_LOGGEDING)
                    params.put("userEmail", userEmail);
                return params;
            }
        };
        // Adding request to request queue ---------------------------------------------------------
        AppController.getInstance().addToRequestQueue(strReq, tag_req);
    }

    /**
     * Builds the evaluation tab from fixed entries, not stored data: nine monthly evaluations with
     * a trimester entry after every third, twelve rows in all. It adds the tab at position 1, then
     * moves on to the conduct tab, syncing with the server first when online.
     */
    private void showEvaluationOffLine(){
        arrayList = new ArrayList<>();
        DataModel item;
        boolean isCheck = false;
        int posEvaluation = 0;
        // For i from 1 to 9 the label reads "1ère évaluation", "2ème évaluation" and so on. The
        // month name comes from Constantes.moisScolaire[i], so that array needs indexes 1 to 9.
        for (int i = 1; i <= 9; i++) {
            String extension = "ème";
            if(i == 1) extension = "ère";
            item = new DataModel(new String[]{""}, i+extension+" évaluation",
                    ""+ i+extension+" évaluation mensuelle",
                    "", ""+ Constantes.moisScolaire[i], "", "", 0,
                    "", isCheck, false, false);
            arrayList.add(item);
            // Trimestre ..............................................................
            if(i % 3 == 0){
                extension = "ème";
                posEvaluation += 1;
                if(posEvaluation == 1)
                    extension = "er";
                item = new DataModel(new String[]{""}, ""+posEvaluation+extension+" trimestre",
                        ""+posEvaluation+extension+" trimestre", "", "",
                        "", "", 0, "", isCheck, false, false);
                arrayList.add(item);
            }
        }
        // Ajout du fragment dans le pager ----------------------------------------------------------
        dataModel = new DataModel(new String[]{""}, ""+ anneeUniv, "", "", "", "",
                "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),
                "", isCheck, isCheck, isCheck);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        // Second tab added, so it sits at position 1.
        adapter.addFrag(dummyFragment, ""+"Notes d'évaluation" );
        numColor += 1;
        if (numColor >= itemColorArray.length) numColor = 0;
        // Afficher la conduite de l'etudiant ---------------------------------------------------
        if(isInternetConnected()){
            HashMap<String, String> conduiteEtudiant = getConduiteEtudiantOffLine(context_this, activity_this,""+idEtudiant);
            getConduiteEtudiantOnLine(conduiteEtudiant);
        }
        else {
            showConduiteEtudiantOffLine();
        }
    }

    /**
     * Sends the learner's local conduct rows to the server as inserts and fetches the server's
     * conduct rows for the learner. It imports them into the local conduct table, then builds the
     * conduct tab. As with the revision sync, showConduiteEtudiantOffLine follows a success, a
     * reported error, an unreadable reply and a network error alike, so the attendance step is
     * reached in each case.
     */
    private void getConduiteEtudiantOnLine(final HashMap<String, String> conduiteEtudiant){
        // Affichange de la liste d'attente ---------------------------------------------------
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...",
                "Importation ...", false, false);
        // Same cache handling as the revision sync: the shared cache is cleared and this request
        // is not cached.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();// recuperer les donnees a partir du serveur
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response ) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(Response );
                            boolean error = jObj.getBoolean("error_get");
                            String error_msg_get = jObj.getString("error_msg_get");
                            // Verifie s'il ya une erreur dans Réponse JSON
                            if (!error) {
                                JSONArray itemArray = jObj.getJSONArray("item");
                                for (int i = 0; i < itemArray.length(); i++) {
                                    try {
                                        JSONObject item = itemArray.getJSONObject(i);
                                        // Slot 0 gets "0" as the local id, and slots 1 onward are
                                        // read by column name. Each row is stored with the ByLabel
                                        // mode; a row missing a column is reported with the JSON
                                        // message and skipped.
                                        String [] dbOperation = new String [AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT.length];
                                        dbOperation[0] = "" + 0;
                                        for (int k = 1; k < AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT.length; k++) {
                                            dbOperation[k] = item.getString(""+AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT[k]);
                                        }
                                        SavItemsController.importeItem_2(context_this, activity_this, "db_univ_comportement_etudiant.db", 1, AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT, dbOperation, "t_univ_comportement_etudiant", "ByLabel", 0, 1, 2, 3, 0, 0);
                                    } catch (JSONException e) {
                                        Toast.makeText(getApplicationContext(), "Erreur:  " + e.getMessage(),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // entree non valide. Affiche l'erreur
                                loading.dismiss();
                                Toast.makeText(context_this, error_msg_get,
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "Erreur de récupératoon!",
                                    Toast.LENGTH_LONG ).show();
                        }
                        showConduiteEtudiantOffLine();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, error.getMessage(),
                        Toast.LENGTH_LONG).show();
                showConduiteEtudiantOffLine();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                int nbrEntry;
                // Recuperation de la table des colonnes (Getting TABLE ROW) Array -----------------------------------------------
                String [] exos_row = AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT;
                String [] exos_row_type = AppConfig.TABLE_ROW_TYPE_CONDUITE_ETUDIANT;
                // Base de donnees a utiliser (bddType) --------------------------------------------------------------------------
                String bddType = "1";
                params.put("bddType", ""+ bddType);
                int idLocalIndex = 0, idBddIndex = 0, key_labelIndex = 1,
                        key_idParentIndex = 2, key_singleElementIndex = 2, key_dualElementIndex = 0;
                // recuperation du nom de la table (tblName) -------------------------------------------------------------------
                String tableName = "";
                tableName += "t_univ_comportement_etudiant";
                params.put("tblName", ""+ tableName);
                // index de la table localDB_idIndex, bddB_idIndex, key_labelIndex, key_idParentIndex,
                //                      key_singleElementIndex, key_dualElementIndex -------------------
                params.put("idOffLineIndex", ""+ idLocalIndex);
                params.put("idOnLineIndex", ""+ idBddIndex);
                params.put("labelIndex", ""+ key_labelIndex);
                params.put("idParentIndex", ""+ key_idParentIndex);
                params.put("singleEntryIndex", ""+ key_singleElementIndex);
                params.put("dualEntryIndex", ""+ key_dualElementIndex);
                // Bloc de requette: lorsque les tables sont liees par une clé (AND / OR ...) ----------------------------------
                final String reqGroup = "";
                params.put("reqGroup", ""+ reqGroup);
                // Ordre de la requette ----------------------------------------------------------------------------------------
                final String reqOrder = "";
                params.put("reqOrder", ""+ reqOrder);
                // Limite de la requette ---------------------------------------------------------------------------------------
                final String reqLimit = "";
                params.put("reqLimit", ""+ reqLimit);
                // Type de requette --------------------------------------------------------------------------------------------
                String typeReqGet = "BySingleEntry";
                params.put("typeReqGet", ""+ typeReqGet);
                // Parcour de la Table: Getting Table row, la 3e colonne recherche l'etudiant ----------------------------------
                for (int i = 1; i < exos_row.length; i++) {
                    params.put("tbl_rowLabel[" + (i - 1) + "]", "" + exos_row[i]);
                    params.put("tbl_rowType[" + (i - 1) + "]", "" + exos_row_type[i]);
                    if(i == 3) {
                        params.put("tbl_rowValue_search[0][" + (i - 1) + "]", "" + idEtudiant);
                    }
                    else
                        params.put("tbl_rowValue_search[0][" + (i - 1) + "]", "" + exos_row[i]);
                }
                // nombre d'entrees -----------------------------------------------------------------------------------
                nbrEntry = Integer.parseInt(""+conduiteEtudiant.get("nbrData"));
                /** Parcours de la liste contenant les valeurs lues --------------------------------
                 * l'objet (params) envoye au serveur ------>  {n valeur } :
                 * 1 seule entree de donnees: {params [x][ Table[x][y] ]
                 * n entrees de donnees: {params [i][ Table[x][y] ] ...........................*/
                for (int i = 0; i < nbrEntry; i++) {
                    // Each local row i is sent under tbl_rowValue_add[i][j-1] from the key
                    // "<label>_<i>", skipping the local id column.
                    for (int j = 1; j < exos_row.length; j++) {
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", ""+conduiteEtudiant.get(AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT[j]+ "_" + i));
                    }
                    // Local rows go as inserts checked ByLabel, the same mode used when the reply
                    // is imported.
                    params.put("typeReqAdd[" + i + "]", "" + "insert");
                    params.put("typeReqCheck[" + i + "]", "" + "ByLabel");
                }
                return params;
            }
        };
        strReq.setShouldCache(false);
        // Adding request to request queue ---------------------------------------------------------
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Builds the conduct tab from the learner's local rows. The row layout follows
     * showAddConduiteDialog: 0 local id, 1 server id, 2 remark, 3 learner id, 4 type, 5 author
     * email, 6 save date. Each row becomes an item coloured by its type; the tab is added at
     * position 2, and showLessonOffLine follows.
     */
    private void showConduiteEtudiantOffLine(){
        arrayList = new ArrayList<>();
        String conduiteEtudiant [] = AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT;
        DataModel item;
        String idItemLocal = "", itemLabel = "", idItem = "",
                itemRating = "", itemDetail = "";
        int idItemImg = R.drawable.profile_icon_90;
        boolean isOffline = false;
        int nbrItem;
        // Rows are marked editable for users with the add-learner right. The author check for
        // editing is done separately in onCheckBoxClick.
        boolean estProprietaire = sessionManager2.IS_ADD_STUDENT_ALLOWED;
        String couleur = "";
        HashMap<String, String> conduiteEtudiantListe = getConduiteEtudiantOffLine(context_this, activity_this, ""+idEtudiant);
        nbrItem = Integer.parseInt(""+conduiteEtudiantListe.get("nbrData"));
        for (int i = 0; i < nbrItem; i++) {
            String [] dataTab = new String[conduiteEtudiant.length];
            for (int j = 0; j < conduiteEtudiant.length; j++) {
                // The "" + prefix stores a missing value as the text "null", which the offline
                // test below counts as having no server id.
                dataTab[j] = ""+ conduiteEtudiantListe.get(conduiteEtudiant[j]+ "_" + i);
            }
            idItemLocal = dataTab[0];
            idItem = dataTab[1];
            itemLabel = dataTab[2];
            itemRating = dataTab[4];
            // The detail line shows the author email and, in italics, the save date.
            itemDetail = dataTab[5] + " <br><em>" + dataTab[6]+ "</em>";
            // A row counts as not yet on the server when its server id is "0", empty or "null".
            isOffline = (idItem.equals("0") || idItem.equals("") || idItem.equals("null"));
            // Couleur -----------------------------------------------------------------------
            couleur = "#FDF1B8";
            // Positive is green, Neutre yellow and anything else pink, which covers Négative and
            // an empty type.
            if(itemRating.equalsIgnoreCase("Positive"))
                couleur = "#16B84E";
            else if(itemRating.equalsIgnoreCase("Neutre"))
                couleur = "#FDF1B8";
            else
                couleur = "#FD6C9E";
            // The whole row is passed along so onCheckBoxClick can compare column 5, the author
            // email, with the signed-in user and hand the row to the edit dialog.
            item = new DataModel( dataTab, "", ""+ itemDetail, "",
                    ""+ itemLabel, "", "http://www.school-portal.example/membres/membre0_262.png",
                    idItemImg, ""+ couleur, isOffline, estProprietaire, false);
            arrayList.add(item);
        }
        // Ajout du fragment dans le pager ----------------------------------------------------------
        dataModel = new DataModel(new String[]{""}, "Conduite: " + anneeUniv, "", "", "", "",
                "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),
                "", false, false, false);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        // Third tab added, so position 2, the position the add button and onCheckBoxClick test for
        // conduct.
        adapter.addFrag(dummyFragment, ""+"Conduite" );
        numColor += 1;
        if (numColor >= itemColorArray.length) numColor = 0;
        // Afficher la presence ----------------------------------------------------------------
        showLessonOffLine("db_univ_lecon.db", 1,
                AppConfig.LECON_TABLE_ROW, "t_univ_lecon");
    }

    /**
     * Builds the attendance tab. It gathers the calendar entries of every subject of the level for
     * the learner's year and group, looks up the lessons given for them, counts those with a
     * presence record for the learner and shows the rate. As the last step of the chain, it sets
     * the adapter on the pager, so the four tabs appear only here.
     */
    private void showLessonOffLine(String dataBaseName, int dataBaseVersion, String [] tbl_rowLabel,
                                   String tblName){
        arrayList = new ArrayList<>();
        String heure = "00:00";
        String heureVal [] = { heure, heure };
        // Stays empty unless at least one calendar entry is found; the lesson lookup is skipped in
        // that case.
        String texte [] = new String[0];
        java.util.List <String> texteArrayList = new ArrayList();
        DataModel item;
        Boolean isCheck = false;
        // Recuperation des lecons de chaque matiere du niveau ---------------------------------
        int nbrLecon = 0;
        // Subjects of the level come from the local store only, and each subject's calendar is
        // filtered by the learner's school year and group.
        HashMap <String, String> professeurMatiereEcole = NiveauEcoleActivity.getMatiereOffLine(context_this, activity_this, ""+idNiveau);
        int nbrMatiere = Integer.parseInt(""+professeurMatiereEcole.get("nbrData"));
        for (int j = 0; j < nbrMatiere; j++) {
            // Column 1 of each subject row is used as the subject id for the calendar lookup.
            String idMatiere = professeurMatiereEcole.get(AppConfig.MATIERE_ECOLE_TABLE_ROW[1] + "_" + j);
            String [] dbOperation = new String [AppConfig.COURS_CALENDER_TABLE_ROW.length];
            HashMap <String, String> matiereCalender = MatiereEcoleActivity.
                    getCalenderOffLine(context_this, activity_this, ""+ idMatiere, ""+anneeUniv, ""+grpePedag);
            int nbrCalender = Integer.parseInt(""+matiereCalender.get("nbrData"));
            for (int i = 0; i < nbrCalender; i++) {
                // Column 1 of each calendar row is collected; the lesson lookup below takes these
                // values as its search list.
                texteArrayList.add(""+ matiereCalender.get(AppConfig.COURS_CALENDER_TABLE_ROW[1] +"_"+ i));
                nbrLecon ++;
            }
        }
        if(nbrLecon > 0)
            texte = texteArrayList.toArray(new String[texteArrayList.size()]);
        // Taux frequentation -----------------------------------------------------------
        String phraseTauxFrequentationExtra = "<h1>TAUX DE PRESENCE</h1>";
        int nbrPresent = 0, nbrEnseigne = 0;
        float tauxFrequentation = 0;
        // the lessons given for these calendar entries, and those the student attended
        if(nbrLecon > 0) {
            // The lesson lookup receives the collected calendar values and returns the lessons
            // given for them, with their count in nbrData.
            HashMap <String, String> lecons = MatiereEcoleActivity.getListeLecon_array(context_this, activity_this, texte);
            nbrEnseigne = Integer.parseInt(""+lecons.get("nbrData"));
            for (int i = 0; i < nbrEnseigne; i++) {
                // A lesson counts once as attended when the presence lookup for this learner and
                // the lesson's column 1 value finds at least one row, however many rows there are.
                if(Integer.parseInt(""+ControleActivity.getPresenceOffLine(context_this, activity_this, ""+idEtudiant, lecons.get(tbl_rowLabel[1]+"_"+i)).get("nbrData")) > 0)
                    nbrPresent ++;
            }
            // The rate stays at 0 when no lesson was given, which avoids dividing by zero. 3 of 4
            // gives 75.0, and 1 of 3 gives 33.333332 in float.
            if(nbrEnseigne > 0) tauxFrequentation = nbrPresent * 100f / nbrEnseigne;
        }
        // Reads like "3 cours suivis / 4 cours enseignés: (75.0%)", with the float printed the way
        // Java formats it.
        String phraseTauxFrequentation = nbrPresent +" cours suivis / "+nbrEnseigne +" cours enseignés: "+"("+tauxFrequentation+"%)";
        // Compared with the revision items, the slot that holds a photo address carries "Rating"
        // here, and the slot that holds a colour carries the rate as text.
        item = new DataModel(new String[]{""}, "" + idEtudiant, phraseTauxFrequentationExtra, "", phraseTauxFrequentation,
                "", "Rating" , R.drawable.profile_icon_90,
                ""+ tauxFrequentation, isCheck, isCheck, isCheck);
        arrayList.add(item);
        // Ajout du fragment dans le pager ----------------------------------------------------------
        dataModel = new DataModel(new String[]{""}, "Présence", "", "", "", "",
                "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]), "", isCheck, isCheck, isCheck);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, ""+"Présence: "+ anneeUniv );
        numColor += 1;
        if (numColor >= itemColorArray.length) numColor = 0;
        // Must stay after the fourth addFrag: attaching the adapter here fills the tab strip
        // linked in onCreate.
        viewPager.setAdapter(adapter);
    }

    /**
     * Reads one learner's conduct rows from the local conduct table. The key array lists the
     * column names, with position 3, the learner-id column, replaced by the given id; the online
     * sync builds its search values the same way. Callers read the returned map through nbrData
     * and "<column>_<row>" keys.
     */
    public static HashMap<String, String> getConduiteEtudiantOffLine(Context context, Activity activity, String idEtudiant){
        String [] tbl_key = { "idLocal", "id", "comportement", idEtudiant, "typeRemarque",
                "emailOperateur", "dateSav"};
        String [] tbl_row_label = AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT;
        String dataBaseName_1 = "" + "db_univ_comportement_etudiant.db";
        int dataBaseVersion = 1;
        String tblName_1 ="t_univ_comportement_etudiant";
        String typeReqGet = "BySingleEntry";
        String reqGroup = "";
        String reqOrder = "";
        String reqLimit = "";

        HashMap<String, String> conduites = Utils.getDataBaseManager(context, activity, dataBaseName_1,
                dataBaseVersion, tblName_1, tbl_row_label).getEntry("" + typeReqGet,
                tbl_row_label, tbl_key, "" + tblName_1, 0, 0, 0,
                0, 3, 0, reqGroup,  reqOrder, reqLimit, "");
        return conduites;
    }

    /**
     * The back key first closes an open drawer and leaves the screen only when the drawer is
     * already closed.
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
     * Logged-in users get the school menu with its add item hidden and the switch item titled
     * Scolarité; others get the login menu. For logged-in users, the drawer header is also filled
     * here with the user's name, email and round photo.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        if(sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
            MenuItem adding =menu.findItem(R.id.action_add);
            adding.setVisible(false);
            MenuItem switchMode =menu.findItem(R.id.action_switch);
            switchMode.setVisible(true);
            switchMode.setTitle("Scolarité");
        }
        else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }
        // nom, email et photo de l'utilisateur dans le menu lateral
        if(sessionManager2.IS_LOGGEDING) {
            String userName_Surname = "" + userName + " " + userSurname;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userName_Surname);
            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);
            // user photo image  ---------------------------------------------------------------
            userImgProfilView = findViewById(R.id.imageView);
            // The photo address is built from the user id with the _100 size suffix. Glide shows
            // the default icon until the photo loads, crops it to a circle, and caches both the
            // source and the result on disk.
            String photoString = AppConfig.BASE_URL + "membres/membre" +userId+"_100.png";
            Glide.with(this).load(photoString)
                    .crossFade().thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
        }
        // Returning true shows the menu.
        return true;
    }

    /**
     * Hands the choice to AppController with the school fields, then closes the drawer. Returning
     * false leaves the item not highlighted as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        AppController.NavigationItem(this, this, item, ""+idEcole, ""+labelEcole,
                ""+labelQuartier, ""+typeApprenant, "", "", "", "", "");
        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes the school, learner and level fields with "Scolarité" to AppController, then lets
        // the superclass handle the item too.
        AppController.OptionsItem(this, this, item, ""+idEcole, ""+labelEcole, ""+typeApprenant,
                ""+labelQuartier, "Scolarité", ""+idEtudiant, ""+emailEtudiant,
                ""+matriculEtudiant, ""+prenomNomEtudiant, ""+userIdEtudiant, ""+anneeUniv, ""+idNiveau,
                ""+idProfil, ""+labelProfil);
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when there is an active network and it reports itself connected. It does not test
     * whether the server can be reached.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /** Ajoute ou modifie la note d'un etudiant */
    private static void showNoteEtudiantDialog(final Context context, final Activity activity,
                                               final DataModel item, final boolean idEtudiantPresent,
                                               final String action) {
        // Shows the form for adding or editing one learner's mark; the matricule field is hidden
        // when the learner id is known. In Editer mode the rank, mark and date are cut out of the
        // item's HTML label, and the question and answer come from ID_ITEM_LEVL_2 and
        // ID_ITEM_LEVL_3. As in the evaluation dialog, the positive button is rebound after show()
        // so invalid input keeps the form open.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_note, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final EditText noteEditText = view.findViewById(R.id.noteEditText);
        final EditText matriculEditText = view.findViewById(R.id.matriculEditText);
        if(idEtudiantPresent)
            matriculEditText.setVisibility(View.GONE);
        final EditText questionPoseeEditText = view.findViewById(R.id.questionPoseeEditText);
        final EditText reponseDonneeEditText = view.findViewById(R.id.reponseDonneeEditText);
        final EditText dateEvaluationEditText = view.findViewById(R.id.dateEvaluationEditText);
        final RadioGroup rangNoteRadioGroup = view.findViewById(R.id.rangNoteRadioGroup);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        String title = "Noter " + item.LABEL_ITEM_LEVL_1;
        RadioButton evaluation1RadioButton = view.findViewById(R.id.evaluation1RadioButton);
        RadioButton evaluation2RadioButton = view.findViewById(R.id.evaluation2RadioButton);
        RadioButton evaluation3RadioButton = view.findViewById(R.id.evaluation3RadioButton);
        if(action.equals("Editer")){
            title = "Modifier la note de " + item.LABEL_ITEM_LEVL_1;
            // Extraction de la note, de la date et du rang a partir du libelle ----------------
            String noteVal = item.LABEL_ITEM_LEVL_2.substring(item.LABEL_ITEM_LEVL_2.indexOf(":</strong> ") + 11,
                    item.LABEL_ITEM_LEVL_2.indexOf(" <em>("));
            String questionPosee = item.ID_ITEM_LEVL_2;
            String reponseDonnee = item.ID_ITEM_LEVL_3;
            // The label is read as "<strong>RANK:</strong> MARK <em>(yyyy-MM-dd)<br></em>", where
            // 11 is the length of ":</strong> ", 6 of " <em>(" and 8 of "<strong>". For
            // "<strong>R:</strong> 14 <em>(2024-03-05)<br></em>" the mark is 14, the date
            // 2024-03-05 and the rank R.
            String dateBdd = item.LABEL_ITEM_LEVL_2.substring(item.LABEL_ITEM_LEVL_2.indexOf(" <em>(") + 6,
                    item.LABEL_ITEM_LEVL_2.indexOf(")<br></em>"));
            String rangNote = item.LABEL_ITEM_LEVL_2.substring(item.LABEL_ITEM_LEVL_2.indexOf("<strong>") + 8,
                    item.LABEL_ITEM_LEVL_2.indexOf(":</strong>"));
            // The rank button is chosen by exact match of its text with the extracted rank.
            if(rangNote.equals(evaluation1RadioButton.getText().toString()))
                evaluation1RadioButton.setChecked(true);
            else if(rangNote.equals(evaluation2RadioButton.getText().toString()))
                evaluation2RadioButton.setChecked(true);
            else if(rangNote.equals(evaluation3RadioButton.getText().toString()))
                evaluation3RadioButton.setChecked(true);
            noteEditText.setText(noteVal);
            questionPoseeEditText.setText(questionPosee);
            reponseDonneeEditText.setText(reponseDonnee);
            // The stored date is shown as dd/MM/yyyy, so 2024-03-05 becomes 05/03/2024.
            int day = Integer.parseInt(dateBdd.substring(8, 10));
            int month = Integer.parseInt(dateBdd.substring(5, 7));
            int year = Integer.parseInt(dateBdd.substring(0, 4));
            String mois = month < 10 ? "0" + month : "" + month;
            String jour = day < 10 ? "0" + day : "" + day;
            dateEvaluationEditText.setText(jour + "/" + mois + "/" + year);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTextView.setText(Html.fromHtml(title));
        }
        // Only the date field gets the typing helper.
        watchEditText(dateEvaluationEditText, "date");
        builder.setCancelable(false)
                .setPositiveButton("AJOUTER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        noteEtudiantAlertDialog = builder.create();
        noteEtudiantAlertDialog.show();
        noteEtudiantAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = noteEditText.getText().toString();
                String matricul;
                if(!idEtudiantPresent)
                    matricul = matriculEditText.getText().toString();
                else
                    matricul = "";
                String questionPosee = questionPoseeEditText.getText().toString();
                String reponseDonnee = reponseDonneeEditText.getText().toString();
                String dateVal = dateEvaluationEditText.getText().toString();
                // Recuperer le rang de la note ---------------------------------------------------
                int radioButtonId = rangNoteRadioGroup.getCheckedRadioButtonId();
                String positionNote = "";
                if(radioButtonId >= 0) {
                    RadioButton rangNoteRadioButton = view.findViewById(radioButtonId);
                    positionNote = rangNoteRadioButton.getText().toString();
                }
                // Checks run in order: rank chosen, mark present, matricule present when needed,
                // then a date of 10 characters. The first failure takes the focus, and nothing is
                // sent.
                if(radioButtonId < 0) {
                    Toast.makeText(context, "Saisissez le libellé de la leçon!",
                            Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(note)) {
                    noteEditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir la note!", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(matricul) && !idEtudiantPresent) {
                    matriculEditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir le matricul!", Toast.LENGTH_SHORT).show();
                }
                else if (!TextUtils.isEmpty(dateVal) && dateVal.length() == 10) {
                    // Day, month and year are read by position from dd/MM/yyyy, with the same
                    // month-length rule as the evaluation dialog.
                    int day = Integer.parseInt(dateVal.substring(0, 2));
                    int month = Integer.parseInt(dateVal.substring(3, 5));
                    int year = Integer.parseInt(dateVal.substring(6, 10));
                    int jour_max;
                    // Determination du nombre de jour maximum du mois --------------------------
                    if (month == 2) {
                        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) jour_max = 29;
                        else jour_max = 28;
                    }
                    else {
                        if ((month < 8 && month % 2 == 1) || (month >= 8 && month % 2 == 0))
                            jour_max = 31;
                        else jour_max = 30;
                    }
                    // A month outside 1 to 12, or a day past the month's length, is refused. For
                    // example, 31/04/2024 fails because April has 30 days.
                    if (month >= 1 && month <= 12) {
                        if (day > jour_max) {
                            dateEvaluationEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir un mois valide!",
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The slashes must be at indexes 2 and 5 before the date is rebuilt as
                            // yyyy-MM-dd and sent.
                            int pos_slash_gauche = dateVal.indexOf("/", 0);
                            int pos_slash_droit = dateVal.indexOf("/", pos_slash_gauche + 1);
                            if (pos_slash_gauche != 2) {
                                dateEvaluationEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une date valide!",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else if (pos_slash_droit != 5) {
                                dateEvaluationEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une date valide!",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else {
                                String mois = month < 10 ? "0" + month : "" + month;
                                String jour = day < 10 ? "0" + day : "" + day;
                                String dateBdd = year + "-" + mois + "-" + jour;
                                // Sauvegarder dans BDD --------------------------------------------
                                savNote(context, activity, item, ""+note, ""+matricul, ""+questionPosee,
                                        ""+reponseDonnee, ""+dateBdd, ""+positionNote, idEtudiantPresent,
                                        ""+action);
                            }
                        }
                    }
                    else {
                        dateEvaluationEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir un mois valide!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    dateEvaluationEditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir une date valide!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Sauvegarder la note d'un etudiant */
    private static void savNote(final Context context, final Activity activity, final DataModel item,
                                final String note, final String matricul, final String questionPosee,
                                final String reponseDonnee, final String dateEvaluation,
                                final String positionNote, final boolean idEtudiantPresent,
                                final String action){
        // Tag used to cancel the request ------------------------------------------------------
        String tag_req = "req_login";
        // Posts a mark add, edit or delete to the course-mark endpoint. On success it closes the
        // mark dialog and relaunches the activity; otherwise it shows the server's message or a
        // connection toast.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Envoie en cours...", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_NOTE_COURS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response ) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(Response );
                            boolean error = jObj.getBoolean("error");
                            String errorMsg = jObj.getString("error_msg");
                            // Verifie s'il ya une erreur dans Réponse JSON
                            if (!error) {
                                // noteEtudiantAlertDialog is dismissed for every successful action
                                // here, so it must refer to a dialog when the reply arrives.
                                noteEtudiantAlertDialog.dismiss();
                                activity.finish();
                                activity.startActivity(activity.getIntent());
                            }
                            else {
                                // entree non valide. Affiche l'erreur
                                Toast.makeText(context, "" + errorMsg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur! Problème de connexion",
                                    Toast.LENGTH_LONG ).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion",
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // ID_ITEM_LEVL_1 means different things by action: the mark id for Supprimer and
                // Editer, and the learner id for an add with a known learner. An add without a
                // known learner sends the matricule and the school year instead.
                if(action.equals("Supprimer")){
                    params.put("idNote", item.ID_ITEM_LEVL_1);
                }
                else {
                    params.put("note", note);
                    params.put("positionNote", positionNote);
                    params.put("questionPosee", questionPosee);
                    params.put("reponseDonnee", reponseDonnee);
                    params.put("dateEvaluation", dateEvaluation);
                    if(action.equals("Editer"))
                        params.put("idNote", item.ID_ITEM_LEVL_1);
                    else if(idEtudiantPresent)
                        params.put("idEtudiant", item.ID_ITEM_LEVL_1);
                    else {
                        params.put("matricul", matricul);
                        params.put("anneeUniv", anneeUniv);
                    }
                }
                params.put("action", action);
                if(sessionManager2.IS_LOGGEDING)
                    params.put("userEmail", userEmail);
                return params;
            }
        };
        // Adding request to request queue ---------------------------------------------------------
        AppController.getInstance().addToRequestQueue(strReq, tag_req);
    }

    /**
     * Keeps the tab fragments and their titles in two parallel lists, filled only through addFrag.
     * Position i of both lists belongs to the same tab, and positions follow the order of the
     * addFrag calls.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        // These two Lists holds the Fragment and its title
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * FragmentPagerAdapter asks for an item only when its FragmentManager holds no fragment
         * for that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        // Ajoute un Fragment et son titre au ViewPager
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        // This method returns the page title based on the position
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * One tab page: a coloured background and a list of DataModel items shown through
     * DessertAdapter_2. Item and checkbox taps come back to this class and are routed by the
     * static numTab.
     */
    public static class DummyFragment extends Fragment
            implements DessertAdapter_2.ItemListener {

        int color;
        List<DataModel> listItem;
        String title;
        /**
         * The system recreates fragments through this no-argument constructor. The values set by
         * the other constructor are kept only in fields, not in arguments.
         */
        public DummyFragment() {     }

        /**
         * Reads the tab colour from IMAGE_SRC_ITEM and the title from LABEL_ITEM_LEVL_1 of the
         * header model, and keeps the list by reference.
         */
        public DummyFragment(DataModel item, List<DataModel> arrayList) {
            color = item.IMAGE_SRC_ITEM;
            title = item.LABEL_ITEM_LEVL_1;
            listItem = arrayList;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates the page, paints the background with the tab colour and binds the list to a
            // vertical RecyclerView. setHasFixedSize tells the view its size does not depend on
            // the adapter contents.
            View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout layout = rootView.findViewById(R.id.dummyfrag_bg);
            layout.setBackgroundColor(color);
            // Setup the recycleView -----------------------------------------------------
            RecyclerView recyclerView = rootView.findViewById(R.id.dummyfrag_scrollableview);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);
            // initialize adapter ------------------------------------------------------------------
            DessertAdapter_2 dessertAdapter;
            dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);
            recyclerView.setAdapter(dessertAdapter);
            // Return the rootView -------------------------------------------------------
            return rootView;
        }

        /**
         * On the revision tab, a tap fetches the exercise statement for the tapped play and then
         * opens it. On the evaluation tab, it opens a screen for the tapped period. Taps on other
         * tabs do nothing.
         */
        @Override
        public void onItemClick(View view, DataModel item, int position, Context context) {
            CheckBox cb = view.findViewById(R.id.checkBox);
            if(numTab == 0){
                    // The tapped row's columns go along as the play data, and ID_ITEM_LEVL_3 is
                    // passed as the subject id used in the worksheet address.
                    GetListExosEnonceeOnLine(context, getActivity(), item.TBL_STRING, ""+item.ID_ITEM_LEVL_3, 1, "db_exercice_enoncee_2.db",
                            tbl_rowLabel_enoncee, ""+"t_exercice_enoncee");
            }
            else if(numTab == 1){
                Intent myIntent;
                // Both evaluation and trimester rows open the marks screen; any other row reopens
                // this activity with the extras set below.
                if( item.ID_ITEM_LEVL_1.contains("évaluation")){
                    myIntent = new Intent(getContext(), NotesEvaluationActivity_2.class);
                }
                else if(item.ID_ITEM_LEVL_1.contains("trimestre"))
                    myIntent = new Intent(getContext(), NotesEvaluationActivity_2.class);
                else
                    myIntent = new Intent(getContext(), EtudiantEtudeActivity.class);
                myIntent.putExtra("typeReleveNote", item.ID_ITEM_LEVL_1);
                myIntent.putExtra("anneeUniv", anneeUniv);
                myIntent.putExtra("groupePedag", grpePedag);
                myIntent.putExtra("idEtudiant", idEtudiant);
                myIntent.putExtra("typeApprenant", typeApprenant);
                myIntent.putExtra("idProfil", idProfil);
                myIntent.putExtra("idEcole", idEcole);
                myIntent.putExtra("labelEcole", labelEcole);
                myIntent.putExtra("labelProfil", labelProfil);
                // Parcours de la liste de la table du niveau --------------------------------
                for (int i = 0; i < AppConfig.NIVEAU_ECOLE_TABLE_ROW.length; i++) {
                    if(AppConfig.NIVEAU_ECOLE_TABLE_ROW[i].equalsIgnoreCase("idLibelle")){
                        myIntent.putExtra("idNiveau", listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW [i]+ "_" + 0));
                    }
                    else if(AppConfig.NIVEAU_ECOLE_TABLE_ROW[i].equalsIgnoreCase("libelle")){
                        myIntent.putExtra("labelNiveau", listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW [i]+ "_" + 0));
                    }
                    else
                        myIntent.putExtra(""+AppConfig.NIVEAU_ECOLE_TABLE_ROW[i], listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW [i]+ "_" + 0));
                }
                startActivity(myIntent);
            }
        }

        /**
         * Two-choice dialog built from a four-button layout with the last two buttons hidden.
         * MODIFIER opens the evaluation dialog in edit mode with the id flag set. SUPPRIMER sends
         * a delete through savEvaluation, but only while the revision tab is selected.
         */
        private void showEvaluationAction(final Context context, final DataModel item){
            final View view = LayoutInflater.from(context).inflate(R.layout.dialog_choice_4_button, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            TextView titleTextView = view.findViewById(R.id.titleTextView);
            titleTextView.setText(item.LABEL_ITEM_LEVL_1);
            builder.setCancelable(false)
                    // négative - Annuler l'action
                    .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            Button choix1Button = view.findViewById(R.id.choix1Button);
            Button choix2Button = view.findViewById(R.id.choix2Button);
            Button choix3Button = view.findViewById(R.id.choix3Button);
            Button choix4Button = view.findViewById(R.id.choix4Button);
            choix1Button.setText("MODIFIER");
            choix2Button.setText("SUPPRIMER");
            choix1Button.setTextColor(getResources().getColor(R.color.accent_yellow));
            choix2Button.setTextColor(getResources().getColor(R.color.accent_red));
            choix3Button.setVisibility(View.GONE);
            choix4Button.setVisibility(View.GONE);
            choix1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddEvaluationDialog(context, getActivity(), item, true, "Editer");
                    alertDialog.dismiss();
                }
            });
            choix2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(numTab == 0) {
                        savEvaluation(context, getActivity(), item, "", "", "", "", "",
                                "", "", true, "Supprimer");
                        alertDialog.dismiss();
                    }
                }
            });
        }

        /**
         * Checkbox taps act as action buttons. On tab 0 a teacher gets the edit/delete dialog, and
         * on tab 1 the marks screen opens with the school extras. On tab 2 only the author of a
         * remark, matched by column 5 against the signed-in email ignoring case, can edit it.
         * Where a dialog opens, the box is unchecked again so it does not stay ticked.
         */
        @Override
        public void onCheckBoxClick(View view, DataModel item, int position, Context context) {
            if(numTab == 0){
                if(estProf){
                    showEvaluationAction(context, item);
                    CheckBox cb = view.findViewById(R.id.checkBox);
                    cb.setChecked(false);
                }
            }
            else if(numTab == 1){
                Intent myIntent = new Intent(context, NotesEvaluationActivity_2.class);
                myIntent.putExtra("idEcole", idEcole);
                myIntent.putExtra("labelEcole", labelEcole);
                myIntent.putExtra("labelQuartier", labelQuartier);
                myIntent.putExtra("typeApprenant", typeApprenant);
                startActivity(myIntent);
            }
            else if(numTab == 2){
                if(item.TBL_STRING[5].equalsIgnoreCase(userEmail)) {
                    showAddConduiteDialog(context, getActivity(), "db_univ_comportement_etudiant.db", 1,
                            "t_univ_comportement_etudiant", AppConfig.TABLE_ROW_LABEL_CONDUITE_ETUDIANT,
                            item.TBL_STRING, "update");
                    CheckBox cb = view.findViewById(R.id.checkBox);
                    cb.setChecked(false);
                }
            }
        }
    }

    /**
     * Add or edit dialog for a conduct remark. itemValues uses the conduct row layout: 0 local id,
     * 1 server id, 2 remark, 3 learner, 4 type, 5 author, 6 date. Outside insert mode the form is
     * pre-filled and an edit/delete choice is shown. The positive button is rebound after show()
     * so an empty remark or a missing type keeps the dialog open; otherwise the row is saved
     * locally through savItems_2 with the ByLabel mode.
     */
    private static void showAddConduiteDialog(Context context, Activity activity, String dataBaseName, int dataBaseVersion, String tblName,
                                              String[] tbl_rowItemLabel, String[] itemValues, String action) {
        // The two ids are kept from the given row so an update or delete addresses the same
        // record. In insert mode they are the "0" values passed by the add button.
        String idBase = itemValues[0];
        String idTelratro = itemValues[1];
        View view = LayoutInflater.from(context).inflate(R.layout.add_comment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final EditText comportementEditText = view.findViewById(R.id.comment);
        final RadioGroup typeRemarqueRadioGroup =  view.findViewById(R.id.typeRemarqueRadioGroup);
        final RadioButton remarquePositiveRadioButton =  view.findViewById(R.id.remarquePositiveRadioButton);
        final RadioButton remarqueNeutreRadioButton =  view.findViewById(R.id.remarqueNeutreRadioButton);
        final RadioButton remarqueNegativeRadioButton =  view.findViewById(R.id.remarqueNegativeRadioButton);
        final RadioGroup actionRadioGroup = view.findViewById(R.id.actionRadioGroup);
        final RadioButton editeRadioButton = view.findViewById(R.id.editeRadioButton);
        final RadioButton deleteRadioButton = view.findViewById(R.id.deleteRadioButton);
        TextView titleTextView = view.findViewById(R.id.dialog_title);
        typeRemarqueRadioGroup.setVisibility(View.VISIBLE);
        String title = "Conduite";
        String addButton = "AJOUTER";
        if(!action.equals("insert")){
            actionRadioGroup.setVisibility(View.VISIBLE);
            addButton = "ENREGISTRER";
            title = "ENREGISTRER";
            // Pre-selects the type from column 4, matching Positive, Neutre or Négative ignoring
            // case.
            comportementEditText.setText(itemValues[2]);
            if(itemValues[4].equalsIgnoreCase("Positive"))
                remarquePositiveRadioButton.setChecked(true);
            else if(itemValues[4].equalsIgnoreCase("Neutre"))
                remarqueNeutreRadioButton.setChecked(true);
            else if(itemValues[4].equalsIgnoreCase("Négative"))
                remarqueNegativeRadioButton.setChecked(true);
        }
        else {
            title = "Conduite";
            addButton = "AJOUTER";
        }
        titleTextView.setText(title);
        builder.setCancelable(false)
                .setPositiveButton(addButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String actionOperation = action;
                // In edit mode the delete choice turns the operation into delete; no choice, or
                // the edit choice, gives update.
                if(!actionOperation.equals("insert")){
                    int selectedActionId = actionRadioGroup.getCheckedRadioButtonId();
                    // find the radiobutton by returned id
                    RadioButton radioButton = view.findViewById(selectedActionId);
                    if(radioButton != null && radioButton.getText().toString().equalsIgnoreCase(deleteRadioButton.getText().toString()))
                        actionOperation = "delete";
                    else
                        actionOperation = "update";
                }
                String comportement = comportementEditText.getText().toString();
                int selectedId = typeRemarqueRadioGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                RadioButton typeRemarqueRadioButton = view.findViewById(selectedId);
                // The type is empty when none is chosen, which is accepted only for a delete. A
                // delete also skips the remark check.
                String typeRemarque = typeRemarqueRadioButton != null ? typeRemarqueRadioButton.getText().toString() : "";
                if (TextUtils.isEmpty(comportement) && !actionOperation.equals("delete")) {
                    comportementEditText.requestFocus();
                    Toast.makeText(context, "Saisissez le comportement!", Toast.LENGTH_SHORT).show();
                } else if (typeRemarqueRadioButton == null && !actionOperation.equals("delete")) {
                    Toast.makeText(context, "Choisissez le type de remarque!", Toast.LENGTH_SHORT).show();
                } else {
                    // insert into bdd --------------------------------------------------------------------
                    alertDialog.dismiss();
                    long timestamp = new Date().getTime();
                    // The save time uses the 24-hour HH pattern.
                    CharSequence dateSav = DateFormat.format("yyyy-MM-dd HH:mm:ss", timestamp);
                    // The learner id comes from the static field and the author from the signed-in
                    // email. An edited remark therefore takes the current user's email and a new
                    // save time.
                    String[] dbOperation = { idBase, idTelratro, comportement, idEtudiant, typeRemarque,
                            userEmail, ""+dateSav };

                    SavItemsController.savItems_2(context, activity, ""+dataBaseName, dataBaseVersion, ""+tblName,
                            tbl_rowItemLabel, dbOperation, "ByLabel", 0, 0, ""+actionOperation, true);
                }
            }
        });
    }

    /**
     * Adds live formatting to a date (JJ/MM/AAAA), time (HH:MM) or year field. A separator is
     * appended once the leading digits of a part are typed and valid, over-long text is cut back,
     * and the field shows an error until the text has full length. before == 0 limits the
     * separator to typing, so deleting back past a separator does not add it again.
     */
    private static void watchEditText(final EditText inputEditText, final String typeInput){
        inputEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String input = s.toString();
                boolean token = true;
                if(typeInput.equals("date")){
                    // After two digits the day must be 1 to 31, and 05 becomes "05/". setText
                    // calls this listener again: the nested pass sees three characters and sets
                    // the error, then this outer pass, with token still true, clears it.
                    if (input.length() == 2 && before == 0 && TextUtils.isDigitsOnly(input)) {
                        if (Integer.parseInt(input) < 1 || Integer.parseInt(input) > 31 )
                            token = false;
                        else {
                            input += '/';
                            inputEditText.setText(input);
                            inputEditText.setSelection(input.length());
                        }
                    }
                    else if (input.length() == 5 && before == 0) {
                        // At five characters the month is read from index 3. For 05/03 this gives
                        // 03, which is within 1 to 12, so "05/03/" is shown; 05/13 is flagged.
                        input = input.substring(3);
                        if (Integer.parseInt(input) < 1 || Integer.parseInt(input) > 12 ) {
                            token = false;
                        } else {
                            final String myString2 = s.toString() + '/';
                            inputEditText.setText(myString2);
                            inputEditText.setSelection(myString2.length());
                        }
                    }
                    else if (input.length() > 10){
                        // Pasted or extra text is cut to 10 characters. The nested call then sees
                        // exactly 10 and clears the error.
                        input = input.substring(0, 10);
                        inputEditText.setText(input);
                        inputEditText.setSelection(input.length());
                    }
                    else if (input.length() != 10){
                        // Any other length short of 10 keeps the error shown.
                        token = false;
                    }

                    if(!token)
                        inputEditText.setError("Entrer une date valide: JJ/MM/AAAA");
                    else inputEditText.setError(null);
                }
                else if(typeInput.equals("heure")){
                    // Hours must be 00 to 23 before the colon is added: 08 becomes "08:", and 24
                    // is flagged.
                    if (input.length() == 2 && before == 0 && TextUtils.isDigitsOnly(input)) {
                        if (Integer.parseInt(input) < 0 || Integer.parseInt(input) > 23 ) {
                            token = false;
                        } else {
                            final String myString2 = input + ':';
                            inputEditText.setText(myString2);
                            inputEditText.setSelection(myString2.length());
                        }
                    }
                    else if (input.length() == 5 && before == 0) {
                        // Minutes above 59 are flagged, such as 08:75. Minutes are checked only
                        // when the fifth character is typed.
                        if (Integer.parseInt(input.substring(3)) > 59 ) {
                            token = false;
                        }
                    }
                    else if (input.length() > 5){
                        input = input.substring(0, 5);
                        inputEditText.setText(input);
                        inputEditText.setSelection(input.length());
                    }
                    else if (input.length() != 5){
                        token = false;
                    }
                    if(!token)
                        inputEditText.setError("Entrer une heure valide: HH:MM");
                    else inputEditText.setError(null);
                }
                else if(typeInput.equals("année")){
                    // Year fields are cut to four characters and flagged until they have four.
                    if (input.length() > 4) {
                        input = input.substring(0, 4);
                        inputEditText.setText(input);
                        inputEditText.setSelection(input.length());
                    } else if (input.length() != 4){
                        token = false;
                    }
                    if(!token)
                        inputEditText.setError("Entrer une année valide: AAAA");
                    else inputEditText.setError(null);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns at once. Otherwise a gallery result with data is decoded to a
        // full-size bitmap and uploaded, and a read failure only shows a toast.
        if (resultCode == this.RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            if (data != null) {
                Uri contentURI = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), contentURI);
                    uploadImage(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uploads the photo as a multipart POST on a queue owned by this activity, created on first
     * use and stopped in onDestroy. On a reported success the activity relaunches; otherwise the
     * server message or the exception text is shown.
     */
    private void uploadImage(final Bitmap bitmap) {
        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...",
                "Envoie en cours...", false, false);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, upload_URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        loading.dismiss();
                        rQueue.getCache().clear();
                        try {
                            // The reply body is decoded with the platform default charset and must
                            // hold error_msg, imgUrl and error.
                            JSONObject jObj = new JSONObject(new String(response.data));
                            String error_msg = jObj.getString("error_msg");
                            String imgUrl = jObj.getString("imgUrl");
                            boolean error = jObj.getBoolean("error");
                            Toast.makeText(getApplicationContext(),
                                    error_msg, Toast.LENGTH_SHORT).show();
                            if (!error) {
                                finish();
                                startActivity(getIntent());
                            } else {
                                // entree non valide. Affiche l'erreur
                                Toast.makeText(getApplicationContext(),  ""+error_msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "" + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion",
                        Toast.LENGTH_SHORT).show();
            }
        }) {

            // Parametre envoye avec l'image: l'identifiant de l'etudiant
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The photo is tied to the learner's user id. The picker that leads here opens
                // only when that id is not "00".
                params.put("userId", ""+userIdEtudiant);
                return params;
            }

            // L'image est envoyee sous un nom unique (horodatage)
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                params.put("filename", new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,// socketTimeout
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding the request to volley
        if (rQueue == null) rQueue = Volley.newRequestQueue(this);
        rQueue.add(volleyMultipartRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the photo queue ends its dispatch threads when the screen is destroyed.
        if (rQueue != null) rQueue.stop();
        super.onDestroy();
    }

    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 is ignored and the whole bitmap is encoded.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Asks the statement endpoint for the statement of one exercise play and imports any returned
     * rows into the given local table with the BySixEntry mode. It then opens the statement from
     * local data after a success, an unreadable reply and a network error alike, so a statement
     * stored earlier still opens when the request fails.
     */
    private static void GetListExosEnonceeOnLine(final Context context, final Activity activity,
                                                 final String [] tbl_exosPlay, final String idMatiere,
                                                 final int dataBaseVersion, final String dataBaseName,
                                                 final String [] tbl_rowLabel, final String tblName){
        String tag_req = "req_login";
        // Affichange de la liste d'attente ---------------------------------------------------
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Envoie en cours...", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_ENONCEE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response ) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(Response );
                            // Verifie s'il ya une erreur dans Réponse JSON
                            boolean error_add = jObj.getBoolean("error_add");
                            boolean error_get = jObj.getBoolean("error_search");
                            String error_msg_add = jObj.getString("error_msg_add");
                            String error_msg_get = jObj.getString("error_msg_search");
                            // All four keys must be present: a missing one throws before any row
                            // is imported. Only the search flag decides whether rows are imported.
                            if (!error_get) {
                                JSONArray itemArray = jObj.getJSONArray("item");
                                for (int i = 0; i < itemArray.length(); i++) {
                                    try {
                                        JSONObject item = itemArray.getJSONObject(i);
                                        String [] dbOperation = new String [tbl_rowLabel.length];
                                        dbOperation[0] = "" + 0;
                                        for (int k = 1; k < tbl_rowLabel.length; k++) {
                                            dbOperation[k] = item.getString(""+tbl_rowLabel[k]);
                                        }
                                        SavItemsController.importeItem_2(context, activity, ""+dataBaseName, dataBaseVersion, tbl_rowLabel, dbOperation, ""+tblName, "BySixEntry", 2, 3, 4, 8, 11, 12);
                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: " ,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // entree non valide. Affiche l'erreur
                                Toast.makeText(context, error_msg_get,
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, ""+"Erreur de récupératoon!",
                                    Toast.LENGTH_LONG ).show();
                        }
                        showListEnonceeExosOffLine(context, activity, tbl_exosPlay, ""+idMatiere);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                showListEnonceeExosOffLine(context, activity, tbl_exosPlay, ""+idMatiere);
                Toast.makeText(context, "Erreur! Problème de connexion",
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // User id and email are sent only when logged in. The statement id is column 3 of
                // the play row.
                if(sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }
                // idEnoncee
                params.put("idEnoncee", ""+ tbl_exosPlay[3]);
                return params;
            }
        };
        // Adding request to request queue ---------------------------------------------------------
        AppController.getInstance().addToRequestQueue(strReq, tag_req);
    }

    /** Ouvre l'enonce de l'exercice s'il existe en local */
    static void showListEnonceeExosOffLine(final Context context, final Activity activity,
                                           final String [] exosPlay_array, final String idMatiere) {
        // Opens the question screen only when a statement with this id is stored locally;
        // otherwise nothing happens. Each statement column X of row 0 goes as the extra X_enonce.
        // The intent also carries a worksheet address built from the subject and statement ids,
        // the play's local and server ids from columns 0 and 1, and the learner's user id as
        // operator.
        String idEnoncee = exosPlay_array[3];
        int nbr_tblRowValue = tbl_rowLabel_enoncee.length;
        HashMap enonce_array = ExosEnonceActivity.getEnonceOffLine(context, activity, ""+idEnoncee , 1);
        int nbrEnonce = Integer.parseInt(""+enonce_array.get("nbrData"));
        if( nbrEnonce > 0) {
            Intent intent = new Intent(context, ExosQuestionActivity.class);
            for (int j = 0; j < tbl_rowLabel_enoncee.length ; j++) {
                intent.putExtra(""+ tbl_rowLabel_enoncee[j]+"_enonce", ""+enonce_array.get(tbl_rowLabel_enoncee[j]+"_"+0));
            }
            String url_fiche;
            url_fiche = "https://school-portal-fr.example/exosAPosterAff_json.php?idMatiere="+idMatiere+"&idEnoncee="+idEnoncee;
            String id_exosPlayOffLine = exosPlay_array[0];
            String id_exosPlayOnLine = exosPlay_array[1];
            intent.putExtra("url_fiche", url_fiche);
            intent.putExtra("idExosPlayOffLine", id_exosPlayOffLine);
            intent.putExtra("idExosPlayOnLine", id_exosPlayOnLine);
            intent.putExtra("idOperateur_exosPlay", userIdEtudiant);
            activity.startActivity(intent);
        }
    }
}
