package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.TimePicker;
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
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_2;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.ShowItemsController;
import com.telratro.telratro_education.auther.Utils;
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
 * The activity is its own drawer listener, so each drawer choice is forwarded to AppController
 * together with this level's school, profile, level and year.
 */
public class NiveauEcoleActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ImageView userImgProfilView;
    TextView userNameSurnameView;
    TextView userEmailView;
    FloatingActionButton fab;
    TextView errorTextView;
    /**
     * List being filled for the tab now being built. Each show step assigns a new list and hands
     * it to a DummyFragment, so a fragment built earlier keeps its own list.
     */
    static ArrayList<DataModel> fragmentItems;
    /**
     * Items a user can tick, with their checked flags in myChecked keyed by list position.
     * ControleActivity.getCheckedItems combines the two, and showListPresentOffLine resets both to
     * empty.
     */
    static ArrayList<DataModel> checkableItems;
    private String userName="";
    private String userSurname="";
    private SQLiteHandler db;
    /**
     * Static so that the static tab builders and DummyFragment can read the rights flags
     * (IS_ADD_FILIERE_ALLOWED, IS_ADD_STUDENT_ALLOWED) that onCreate loads for this school.
     */
    private static SessionManager2 sessionManager2;
    private Activity activity_this;
    private Context context_this;
    private static String userEmail="";
    private static String userId="";
    /**
     * Holds the last header model built by showEvaluationOffLine, which is the Notes tab header
     * once the chain has run. The fab passes it to the add-learner dialog.
     */
    private static DataModel dataModel;
    /**
     * Level context shared by the static methods and the fragments. onCreate fills it from the
     * extras and the local lookups, and being static it keeps its value between instances of this
     * screen.
     */
    private static String idEcole="0";
    private static String idProfil="";
    private static String idNiveau="0";
    private static String validNiveau="";
    private static String labelEcole="";
    private static String labelProfil="";
    private static String labelNiveau="";
    private static String descriptionProfil="";
    private static String descriptionNiveau="";
    private static String labelQuartier="";
    private static String typeApprenant="";
    private static String typeEnseignement="";
    /**
     * School year used in the titles, the learner queries and the extras; it becomes "0" when the
     * extras lack the key.
     */
    private static String anneeUniv="0000";
    /**
     * Eight background colours, one taken per tab added, in turn. numColor indexes it and wraps
     * back to 0 when it reaches 8.
     */
    private static final int[] itemColorArray = {R.color.amber_50,R.color.cyan_50,R.color.purple_50,R.color.grey,R.color.amber_50,R.color.cyan_50,R.color.purple_50,R.color.grey};
    private static int numColor=0;
    private Button addBottomButton;
    /**
     * Checked flag per position of checkableItems. Positions that were never toggled have no
     * entry.
     */
    private static HashMap<Integer, Boolean> myChecked = new HashMap<Integer, Boolean>();
    /**
     * True when the user is recorded as "Titulaire" or "Assistant" of this level. Together with
     * the filiere right it decides whether presence rows can be edited.
     */
    private static boolean estProf_niveau=false;
    private static boolean isStudent_this=false;
    private static boolean isParent_this=false;
    /**
     * Static so that the show steps, which run from Volley callbacks in static methods, can add
     * their tabs and finally attach the adapter.
     */
    private static ViewPagerAdapter adapter;
    private static ViewPager viewPager;
    private static DummyFragment dummyFragment;
    private DrawerLayout drawer;
    /**
     * Position of the selected tab: 0 is subjects, 1 notes, 2 learners and 3 presence, in the
     * order the show steps call addFrag. The fab and the DummyFragment handlers branch on it.
     */
    static int numTab=0;
    /**
     * Local database, table, schema version and column labels of the presence records. They are
     * passed together to SavItemsController and to the import in GetListPresentOnLine.
     */
    static String tblName_controlePresence="t_controle_presence";
    static String dbName_controlePresence="db_controle_presence.db";
    static int dbVersion_controlePresence=1;
    static String[] tblRowLabel_controlePresence=AppConfig.CONTROLE_PRESENCE_TABLE_ROW;
    // parent table of a student's presence (a teacher's is magoenetmz508.t_prof_univ_liste)
    static String tblName_2_etudiant="magoenetmz508.t_etudiant_univ";

    /**
     * Reads the extras, resolves the level, profile and school, loads the session rights, and
     * wires the fab, toolbar, drawer and tabs. It then starts the tab-building chain, online or
     * offline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        ImageView imgLogo = (ImageView) findViewById(R.id.htab_header);
        addBottomButton=(Button)findViewById(R.id.addBottomButton);
        // Hidden until at least one item is ticked; toggleChecked shows it again.
        addBottomButton.setVisibility(View.GONE);

        errorTextView=(TextView) findViewById(R.id.errorTextView);

        Activity activity=this;
        Context context=this;

        context_this=context;
        activity_this=activity;

        // Asks Play services to update the security provider, then creates a TLSv1.2 context. Any
        // failure is only printed, so the screen still loads and the requests go on with whatever
        // provider is present.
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

        // Reset so that the first tab built takes colour index 0 (amber_50) and the next ones
        // follow in order.
        numColor=0;

        Bundle bundle=getIntent().getExtras();
        // Without extras these static fields keep the values of an earlier instance. A missing
        // "anneeUniv" or "idNiveau" key gives "0", and the other keys give "".
        if(bundle!=null){
            anneeUniv=bundle.containsKey("anneeUniv")?""+bundle.getString("anneeUniv","0"):"0";
            idNiveau=bundle.containsKey("idNiveau")?""+bundle.getString("idNiveau","0"):"0";
            labelQuartier=""+bundle.getString("labelQuartier","");
            typeApprenant=""+bundle.getString("typeApprenant","");
            typeEnseignement=""+bundle.getString("typeEnseignement","");
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();

        db = new SQLiteHandler(context_this);

        // Looks up the level by its online id. The map holds "nbrData" and one "<column>_<row>"
        // key per value, so row 0 is read with the "_0" suffix.
        HashMap<String, String> dataNiveau= getListeNiveau(context,activity,idNiveau);
        int nbrData=Integer.parseInt(""+dataNiveau.get("nbrData"));
        // These static ids and labels are taken from this screen's extras (those ProfilEcoleActivity
        // puts) before the lookups, so a level with no stored row does not keep the school or
        // profile of an earlier screen.
        Bundle extras=bundle!=null?bundle:new Bundle();
        idProfil=extras.getString("idProfil","");labelProfil=extras.getString("titleProfil","");idEcole=extras.getString("idEcole","");labelEcole=extras.getString("labelEcole","");
        labelNiveau=extras.getString("titleNiveau","");

        // When the level row exists, its label, validity, profile id and description replace the
        // values from the extras. The profile row is read next, then the school row; each lookup
        // runs only when the one before it found a row.
        if (nbrData>0){
            labelNiveau=""+dataNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[2]+"_0");
            validNiveau=""+dataNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[5]+"_0");
            idProfil=""+dataNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[3]+"_0");
            descriptionNiveau=""+dataNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[4]+"_0");

            HashMap<String, String> dataProfil =ProfilEcoleActivity.getListeProfil(context,activity,idProfil);
            int nbrDataProfil=Integer.parseInt(""+dataProfil.get("nbrData"));
            if (nbrDataProfil>0){
                // The profile's own id column replaces idProfil, and its school id feeds the
                // school lookup that follows.
                idProfil=dataProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[1]+"_0");
                labelProfil=dataProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[2]+"_0");
                idEcole=dataProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[3]+"_0");
                descriptionProfil=dataProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[4]+"_0");

                HashMap<String, String> dataEcole =EcoleActivity.getListeEcole(context,activity,idEcole);
                int nbrDataEcole=Integer.parseInt(""+dataEcole.get("nbrData"));
                if (nbrDataEcole>0){
                    labelEcole=""+dataEcole.get(AppConfig.ECOLE_TABLE_ROW[2]+"_0");
                    typeEnseignement=""+dataEcole.get(AppConfig.ECOLE_TABLE_ROW[5]+"_0");
                    // Example: a school whose type column holds "Enseignement pré-universitaire"
                    // sets typeApprenant to "Elève", so the learners tab is titled "Liste des
                    // Elèves". Any other type gives "Etudiant".
                    if(typeEnseignement.equals("Enseignement pré-universitaire")) typeApprenant="Elève";
                    else typeApprenant="Etudiant";
                }

            }
        }

        // checkLoggedIn sets IS_LOGGEDING. Everything in the branch below (user details, rights,
        // fab and bottom button) is skipped for a visitor.
        sessionManager2=new SessionManager2(context);
        sessionManager2.checkLoggedIn();

        if(sessionManager2.IS_LOGGEDING){
            // The logged-in user comes from the local user table. Its name, e-mail and id feed the
            // drawer header, the rights check and the presence rows.
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail=user.get("E_Mail");
            userId=user.get("id");

            // Loads the user's rights for this school, so the IS_ADD_* flags read below and in the
            // tabs apply to idEcole.
            sessionManager2.setDroit(context,activity,""+userEmail,""+userId,""+idEcole,"","");
            sessionManager2.checkDroit();

            sessionManager2.checkDroit();
            // The user counts as a teacher of the level under either role. The flag is read later
            // when presence rows are built and clicked.
            estProf_niveau=EnseignantEcoleActivity.isProf_niveau(context,activity,""+userEmail,""+idNiveau,"Titulaire")
                    || EnseignantEcoleActivity.isProf_niveau(context,activity,""+userEmail,""+idNiveau,"Assistant");
            // The fab appears only for users who may add subjects or learners. What it opens then
            // depends on the tab.
            if((sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED)){
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On tab 0 with the filiere right, the fab opens an empty subject form
                        // whose first id is "0|0" and whose second id is the level id. On tab 2
                        // with the student right, it opens the learner form for this level and
                        // year. On other tabs it does nothing.
                        if (numTab==0 && sessionManager2.IS_ADD_FILIERE_ALLOWED) {
                            DataModel
                                    dataModelItem = new DataModel(new String[]{""},"0|0","","" + idNiveau,"","","",0,"" + userEmail,false,false,false);
                            ShowItemsController.showAddItemDialog(context_this,activity_this, dataModelItem,"insert");
                        }else
                        if (numTab==2 && sessionManager2.IS_ADD_STUDENT_ALLOWED){
                            try {
                                // Passes the static dataModel; a failure inside the dialog only
                                // shows a toast.
                                ShowItemsController.showAddStudentDialog(context_this,activity_this,dataModel,""+typeApprenant,""+userEmail,""+idNiveau,""+anneeUniv,"insert");
                            } catch (Exception e) {
                                Toast.makeText(context_this, "Erreur!",Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
            }

            // Counts the ticked items. With none it asks the user to pick one; otherwise it asks
            // for confirmation with the count.
            addBottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<DataModel> checkedItems = ControleActivity.getCheckedItems(myChecked,checkableItems);
                    int nbrPresent=checkedItems.size();

                    if(nbrPresent==0)    Toast.makeText(context_this,"Veuillez sélection un élément de la liste",Toast.LENGTH_LONG).show();
                    else {
                        showAddPresentsDialog(nbrPresent);
                    }
                }
            });
        }

        // The header image is fetched per profile id. Glide shows R.drawable.header until it loads
        // and caches both the source and the resized image on disk.
        String imgHeader = "http://www.edu-portal.example/profil/profil" + idProfil + "_1480.png";

        // Load the image header to collapsing Toolbar Layout
        Glide.with(this).load(imgHeader).
                crossFade().
                thumbnail(0f).
                placeholder(R.drawable.header).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                into(imgLogo);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The toolbar title is the profile label, which comes from the extras or the profile
            // row resolved above.
            getSupportActionBar().setTitle(labelProfil);
        }

        // setSupportActionBar was just called with the toolbar, so an action bar exists here.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Ties the drawer to the toolbar's navigation icon. syncState sets the icon to match the
        // drawer's open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Set the viewpager
        tabLayout.setupWithViewPager(viewPager);

        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Stores the selected position in numTab before moving the pager, so fab and item clicks
        // act on the visible tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                numTab=tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
                int tabPageIndex=tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Starts empty; the show steps each add one fragment, and showListPresentOffLine finally
        // attaches it.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Online, the ids of the level's local subjects (column 1) select the local teacher rows
        // to post. Example: with three local subjects, listeIdMatiere holds their three ids, and
        // getEnseignantOnLine sends the matching teacher rows before the subject sync.
        if(isInternetConnected()) {
            HashMap<String, String> dataMatiere=getMatiereOffLine(context, activity, idNiveau);
            HashMap<String, String> dataEnseignant = new HashMap<>();
            int nbrItem=Integer.parseInt(""+dataMatiere.get("nbrData"));
            String listeIdMatiere[] = new String[nbrItem];
            for (int i=0;i<nbrItem;i++){
                String idMatiere=dataMatiere.get(AppConfig.MATIERE_ECOLE_TABLE_ROW[1]+"_"+i);
                listeIdMatiere[i]=idMatiere;
            }
            dataEnseignant = EnseignantEcoleActivity.getListeEnseignant_array(context, activity, listeIdMatiere);
            // showMatiereOffLine is handed on as suite, so it runs after both network steps have
            // replied or failed.
            getEnseignantOnLine(context, idNiveau, dataEnseignant, dataMatiere, () -> showMatiereOffLine(context, viewPager));
        }else{
            // Offline, the tabs are built from local rows only, and the learner and presence steps
            // also take their offline branches.
            showMatiereOffLine(context, viewPager);
        }

    }
    /**
     * Static, so that the student's file brings the level's teachers and subjects down too; the
     * subjects' reply goes on with suite.
     */
    public static void getEnseignantOnLine(final Context context, final String idNiveau, final HashMap<String,String> dataEnseignant,final HashMap<String,String> dataMatiere, final Runnable suite) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // Modal and not cancelable; both callbacks dismiss it.
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Envoie en cours...",false,false);

        // Clears the Volley cache. The request itself goes to the AppController queue,
        // with caching turned off below.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_PROF, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    // The reply must hold "error" and "error_msg"; without either, the outer catch
                    // shows a toast and the chain still goes on.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");

                    if (!error) {
                        JSONArray jsonArray = jObj.getJSONArray("user");

                        // Each returned teacher gets "0" as its local id and every other column
                        // read from the JSON by its label. A missing key skips only that teacher,
                        // with a toast.
                        for(int i=0;i<jsonArray.length();i++){
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String[] rowValue=new String[AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW.length];
                                rowValue[0]="0";
                                for (int k=1;k<AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW.length;k++) {
                                    rowValue[k]=jsonObject.getString(""+AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[k]);
                                }
                                // Stores the teacher in the local teacher table. The cast requires
                                // that context is an Activity.
                                SavItemsController.importeItem_2(context, (Activity) context, "db_professeur_univ_.db", 1, AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW, rowValue, "t_professeur_univ", "ByTrialEntry", 0, 1, 2, 3, 6, 0);

                                String[] namePartValue=new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                namePartValue[0]="0";
                                try {
                                    for (int k=1;k<AppConfig.TELRATRO_MEMBER_TABLE_ROW.length;k++) {
                                        namePartValue[k]=jsonObject.getString(""+AppConfig.TELRATRO_MEMBER_TABLE_ROW[k]);
                                    }
                                    String nomPart=namePartValue[2];
                                }catch (Exception e) {
                                    Toast.makeText(context, "Erreur!",Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur:  "+ e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context, "Erreur de récupératoon de données", Toast.LENGTH_LONG).show();
                }
                // Runs whatever the reply held, so the subject step always follows the teacher
                // step.
                getMatiereOnLine(context, idNiveau, dataMatiere, suite);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the subject step still runs, so the screen is built from
                // local data.
                getMatiereOnLine(context, idNiveau, dataMatiere, suite);
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion",Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posts the level id and each local teacher row flattened as "<column>_<row>",
                // plus "action_<row>" = "Ajouter". Example: two rows give each column label twice,
                // once with "_0" and once with "_1".
                Map<String, String>  params = new HashMap<String, String> ();
                params.put("action", "Ajouter");
                params.put("idNiveau", ""+idNiveau);

                int nbrData=Integer.parseInt(""+dataEnseignant.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j=0;j<AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW.length;j++) {
                        params.put(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[j] + "_" + i,""+dataEnseignant.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[j] + "_" + i));
                    }
                    params.put("action" + "_" + i,"Ajouter");
                }
                return params;
            }

        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        // Queued under the tag "req_login" on AppController's shared queue.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * Confirms adding the ticked learners as present. On OK, each ticked item becomes a presence
     * row saved to the local presence table.
     */
    private void showAddPresentsDialog(final int nbrPresent) {
        LayoutInflater li = LayoutInflater.from(context_this);
        final View promptsView = li.inflate(R.layout.dialog_msg, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context_this);
        alertDialogBuilder.setView(promptsView);

        TextView txtMessage=(TextView) promptsView.findViewById(R.id.messageTextView);
        txtMessage.setText("Voulez-vous vraiment ajouter "+nbrPresent+" apprenants à la liste des présents ?");

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            // Left empty; the handler that does the work is put on the button
                            // after show(), and it controls when the dialog closes.
                            @Override
                            public void onClick(DialogInterface dialog,int id) {


                            }
                        })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

        // getButton returns the button only after show(), which is why the listener is set here.
        Button BtnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        BtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

                // The ticked list is read again at the moment of confirmation, in the same order
                // as when the count was taken.
                List<DataModel> checkedItems = ControleActivity.getCheckedItems(myChecked,checkableItems);

                for (int i=0;i<nbrPresent;i++) {

                    Date today = new Date();
                    CharSequence dateTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", today.getTime());
                    CharSequence date = DateFormat.format("yyyy-MM-dd", today.getTime());

                    // LABEL_ITEM_LEVL_2 is split around " => ". Example: "08:00 => 10:00" gives an
                    // arrival of "08:00" and, after skipping the four separator characters, a
                    // departure of "10:00".
                    String heureArrivee=checkedItems.get(i).LABEL_ITEM_LEVL_2.substring(0,checkedItems.get(i).LABEL_ITEM_LEVL_2.indexOf(" => "));
                    // Both the period field and the validation field take today's date in
                    // "yyyy-MM-dd" form.
                    String semestre=""+date;
                    String heureDepart=checkedItems.get(i).LABEL_ITEM_LEVL_2.substring(checkedItems.get(i).LABEL_ITEM_LEVL_2.indexOf(" => ")+4);
                    String validPresence=""+date;
                    // Row layout: the item's first four values, then period, arrival, validation
                    // date, departure, the operator's user id and the full timestamp.
                    String[] newR= new String[]{checkedItems.get(i).TBL_STRING[0], checkedItems.get(i).TBL_STRING[1], checkedItems.get(i).TBL_STRING[2], checkedItems.get(i).TBL_STRING[3], semestre, heureArrivee, validPresence, heureDepart, userId, "" + dateTime};

                    // Set back to tab 0 before the save.
                    numTab=0;
                    SavItemsController.savItems_2(context_this, activity_this, "" + dbName_controlePresence, dbVersion_controlePresence, "" + tblName_controlePresence, tblRowLabel_controlePresence, newR, "ByTrialEntry", 4, 0, "insert", true);

                }
            }
        });

    }
    /**
     * Dialog to modify or delete one presence row m from the presence tab. Hours are validated
     * before an update; a delete skips that.
     */
    private static void showEditPresence(final Context context,final Activity activity,final View view,final DataModel m,final int index) {
        LayoutInflater li = LayoutInflater.from(context);
        final View promptsView = li.inflate(R.layout.dialog_edite_presence, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        TextInputLayout heureDepartTextInputLayout=(TextInputLayout)promptsView.findViewById(R.id.heureDepartTextInputLayout);
        heureDepartTextInputLayout.setVisibility(View.VISIBLE);
        final EditText heureArriveeEditText = (EditText) promptsView.findViewById(R.id.heureArriveeEditText);
        final EditText heureDepartEditText = (EditText) promptsView.findViewById(R.id.heureDepartEditText);
        // Column 5 holds the arrival and column 7 the departure. Longer values are cut to five
        // characters, so "08:30:00" shows as "08:30".
        String heureArriveePresence=m.TBL_STRING[5];
        String heureDepartPresence=m.TBL_STRING[7];
        if (heureArriveePresence.length()>5) heureArriveePresence = heureArriveePresence.substring(0, 5);
        if (heureDepartPresence.length()>5) heureDepartPresence = heureDepartPresence.substring(0, 5);


        heureArriveeEditText.setText(heureArriveePresence);
        heureDepartEditText.setText(heureDepartPresence);

        final RadioGroup actionRadioGroup = (RadioGroup) promptsView.findViewById(R.id.actionRadioGroup);

        TextView txtTitle=(TextView) promptsView.findViewById(R.id.titleTextView);
        txtTitle.setText(m.LABEL_ITEM_LEVL_1);

        // Both fields get the "heure" input watcher from AppController.
        AppController.watchEditText(heureArriveeEditText,"heure");
        AppController.watchEditText(heureDepartEditText,"heure");

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("AJOUTER",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {


                            }
                        })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

        // With the listener replaced after show(), the dialog stays open when a check fails. It
        // closes only on a valid update or a delete.
        Button BtnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        BtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String heureArrivee= heureArriveeEditText.getText().toString();
                String heureDepart= heureDepartEditText.getText().toString();

                // With no radio button chosen the id is -1, findViewById gives null, and
                // selectedValue is "".
                int selectedId = actionRadioGroup.getCheckedRadioButtonId();
                RadioButton selectedButton = (RadioButton) promptsView.findViewById(selectedId);
                String selectedValue = selectedButton != null ? selectedButton.getText().toString() : "";

                // Checks run in order: an action must be chosen, then, except for a delete, both
                // hours must be exactly five characters long.
                if(selectedId<0) Toast.makeText(context,""+"Veuillez préciser l'action à affaire",Toast.LENGTH_SHORT).show();
                else if(!selectedValue.equals("Supprimer") && (TextUtils.isEmpty(heureArrivee) || heureArrivee.length()!=5)) {
                    heureArriveeEditText.requestFocus();
                    Toast.makeText(context,"Veuillez saisir une heure valide!",Toast.LENGTH_SHORT).show();
                }else if(!selectedValue.equals("Supprimer") && (TextUtils.isEmpty(heureDepart) || heureDepart.length()!=5)) {
                    heureDepartEditText.requestFocus();
                    Toast.makeText(context,"Veuillez saisir une heure valide!",Toast.LENGTH_SHORT).show();
                }else{

                    // any other choice is passed on as its label
                    String action_bd=selectedValue;
                    // Maps the French labels to the database actions "update" and "delete".
                    if(selectedValue.equals("Modifier")) action_bd="update";
                    else if(selectedValue.equals("Supprimer")) action_bd="delete";
                    // A delete takes the record as it is, before any hour is read.
                    if(action_bd.equals("delete")){
                        alertDialog.dismiss();
                        numTab=0;
                        // A presence already online is deleted on the server too; its reply restarts the screen.
                        boolean enLigne=!Arrays.asList(Constantes.INVALID_VALUES).contains(m.TBL_STRING[1]);
                        // The final flag is true only for a presence that never reached the
                        // server. Otherwise the server is told in the request below, and its
                        // callbacks restart the screen.
                        SavItemsController.savItems_2(context, activity, "" + dbName_controlePresence, dbVersion_controlePresence, "" + tblName_controlePresence, tblRowLabel_controlePresence, m.TBL_STRING, "ByTrialEntry", 4, 0, "" + action_bd, !enLigne);
                        if(enLigne){
                            HashMap<String,String> presence=new HashMap<String,String>();
                            // Packs the record as a single row ("<column>_0" keys and "nbrData" =
                            // "1"), the shape GetListPresentOnLine posts.
                            for (int j=0;j<m.TBL_STRING.length;j++) presence.put(tblRowLabel_controlePresence[j]+"_0",m.TBL_STRING[j]);
                            presence.put("nbrData","1");
                            // With "delete", both callbacks restart the activity, so the null
                            // learner table is never read.
                            GetListPresentOnLine(activity, presence, 1, "ByLabel", tblRowLabel_controlePresence, tblName_2_etudiant, null, "delete");
                        }
                        return;
                    }

                    // Hours and minutes are read from fixed positions. Example: "08:30" gives 8
                    // and 30.
                    int heureEntreeHeure=Integer.parseInt(heureArrivee.substring(0, 2));
                    int heureEntreeMinute=Integer.parseInt(heureArrivee.substring(3, 5));
                    int heureSortieHeure=Integer.parseInt(heureDepart.substring(0, 2));
                    int heureSortieMinute=Integer.parseInt(heureDepart.substring(3, 5));
                    // Each time must be a real clock time, from 00:00 to 23:59.
                    if(heureEntreeHeure<0 || heureEntreeHeure>23 || heureEntreeMinute <0 || heureEntreeMinute>59){
                        heureArriveeEditText.requestFocus();
                        Toast.makeText(context,"Veuillez saisir une heure valide!",Toast.LENGTH_SHORT).show();
                    }else if(heureSortieHeure<0 || heureSortieHeure>23 || heureSortieMinute<0 || heureSortieMinute>59) {
                        heureDepartEditText.requestFocus();
                        Toast.makeText(context,"Veuillez saisir une heure valide!",Toast.LENGTH_SHORT).show();
                    }else if(heureSortieHeure>heureEntreeHeure || (heureSortieHeure==heureEntreeHeure && heureEntreeMinute<=heureSortieMinute)) {

                        // The colon must sit at index 2, as in "08:30".
                        int SeparatorIndex_1=heureArrivee.indexOf(":",0);
                        int SeparatorIndex_2=heureDepart.indexOf(":",0);
                        if (SeparatorIndex_1!=2){
                            heureArriveeEditText.requestFocus();
                            Toast.makeText(context,"Veuillez saisir une heure valide!",Toast.LENGTH_SHORT).show();
                        }else if (SeparatorIndex_2!=2){
                            heureDepartEditText.requestFocus();
                            Toast.makeText(context,"Veuillez saisir une heure valide!",Toast.LENGTH_SHORT).show();
                        }else{
                            alertDialog.dismiss();

                            Date today = new Date();
                            CharSequence dateTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", today.getTime());

                            // the record keeps its own dates
                            String semestre=m.TBL_STRING[4];
                            String validPresence=m.TBL_STRING[6];

                            // Same layout as a new presence row. Only the two hours, the operator
                            // and the timestamp change.
                            String[] newR= new String[]{m.TBL_STRING[0], m.TBL_STRING[1], m.TBL_STRING[2], m.TBL_STRING[3], semestre, heureArrivee, validPresence, heureDepart, userId, "" + dateTime};

                            numTab=0;
                            // Saves with the chosen action ("update" here), so the local row is
                            // replaced rather than added.
                            SavItemsController.savItems_2(context, activity, "" + dbName_controlePresence, dbVersion_controlePresence, "" + tblName_controlePresence, tblRowLabel_controlePresence, newR, "ByTrialEntry", 4, 0, "" + action_bd, true);

                        }

                    }else {
                        // Reached when the departure is earlier than the arrival.
                        heureDepartEditText.requestFocus();
                        Toast.makeText(context,"Le départ ne doit pas être inférieure à l'arrivée!",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }
    /**
     * Sends the level's local subject rows, then reads subject items with their coefficient lists.
     * It always ends by running suite (the level screen's showMatiereOffLine).
     */
    public static void getMatiereOnLine(final Context context,final String idNiveau,final HashMap<String,String> dataMatiere,final Runnable suite) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // Modal and not cancelable, like the teacher step's dialog; both callbacks dismiss it.
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Envoie en cours...",false,false);

        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_MATIERE_, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");

                    if (!error) {
                        // "item" holds the subjects and "coefficient" one list of coefficients per
                        // subject, at the same index.
                        JSONArray jsonArray = jObj.getJSONArray("item");

                        JSONArray jsonArray_coef = jObj.getJSONArray("coefficient");

                        // k counts the items read without error
                        for(int i=0, k=0;i<jsonArray.length();i++){
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Number of marks for this subject; its coefficient list must have
                                // exactly this many entries.
                                int nbrNote=jsonObject.getInt("nbrNote");
                                String[] rowValue=new String[AppConfig.MATIERE_ECOLE_TABLE_ROW.length];
                                rowValue[0]="0";
                                for (int j=1;j<rowValue.length;j++) {
                                    rowValue[j]=jsonObject.getString(""+AppConfig.MATIERE_ECOLE_TABLE_ROW[j]);
                                }
                                // Stores the subject in the local subject table, matched by its
                                // columns 2 and 3. The cast requires that context is an Activity.
                                SavItemsController.importeItem_2(context, (Activity) context, "db_matiere_univ.db", 1, AppConfig.MATIERE_ECOLE_TABLE_ROW, rowValue, "t_matiere_univ", "ByDualEntry", 0, 1, 2, 3, 2, 3);

                                // The coefficient list and the item are both picked by i, so
                                // they refer to the same subject.
                                JSONArray jsonArray_temp = jsonArray_coef.getJSONArray(i);
                                // Example: with nbrNote 3, a list of three coefficients is stored,
                                // and a list of two is skipped entirely for that subject.
                                if(jsonArray_temp.length()==nbrNote){
                                    for (int u=0;u<jsonArray_temp.length();u++) {
                                        try {
                                            JSONObject jsonObject_coef = jsonArray_temp.getJSONObject(u);
                                            String[] rowValue_coef=new String[AppConfig.COEFFICIENT_NOTE_TABLE_ROW.length];
                                            rowValue_coef[0]="0";
                                            for (int v=1;v<AppConfig.COEFFICIENT_NOTE_TABLE_ROW.length;v++) {
                                                rowValue_coef[v]=""+jsonObject_coef.getString(""+AppConfig.COEFFICIENT_NOTE_TABLE_ROW[v]);
                                            }
                                            // Each coefficient is stored in the local coefficient
                                            // table, one row per mark.
                                            SavItemsController.importeItem_2(context, (Activity) context, "db_coefficient_note.db", 1, AppConfig.COEFFICIENT_NOTE_TABLE_ROW, rowValue_coef, "t_coefficient_note", "ByDualEntry", 0, 1, 2, 3, 2, 3);

                                        }catch (Exception e) {
                                            Toast.makeText(context, "Erreur! Problème de recupération",Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }

                                k++;
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur:  "+ e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context, "Erreur! ", Toast.LENGTH_LONG).show();
                }
                // suite runs whatever the reply held, so the screen is always built.
                suite.run();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the screen is still built from local rows.
                suite.run();
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion",Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posts the level id and the local subject rows as "<column>_<row>" keys.
                // "action_<row>" is written once per column, always with "Ajouter".
                Map<String, String>  params = new HashMap<String, String> ();
                params.put("action", "Ajouter");
                params.put("idNiveau", ""+idNiveau);

                int nbrData=Integer.parseInt(""+dataMatiere.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j=0;j<AppConfig.MATIERE_ECOLE_TABLE_ROW.length;j++) {
                        params.put(AppConfig.MATIERE_ECOLE_TABLE_ROW[j] + "_" + i, ""+dataMatiere.get(AppConfig.MATIERE_ECOLE_TABLE_ROW[j] + "_" + i));
                        params.put("action" + "_" + i, "Ajouter");
                    }
                }

                return params;
            }

        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * Builds tab 0 from the level's local subjects and their teachers, then hands over to
     * showEvaluationOffLine.
     */
    private void showMatiereOffLine(Context context, ViewPager viewPager) {
        String[][] eleveNote= new String[10][60];
        float[][] eleveMoyenne= new float[60][20];
        float[][] eleveCoef= new float[60][20];

        // One row per subject of the level, with its teacher (and his group) when one is known.
        fragmentItems=new ArrayList<>();
        // Read again from the local table after the sync, so rows just imported are included.
        HashMap<String, String> dataMatiere=getMatiereOffLine(context, this, idNiveau);
        for (int i=0;i<Integer.parseInt(""+dataMatiere.get("nbrData"));i++) {
            String[] rowMatiere=new String[AppConfig.MATIERE_ECOLE_TABLE_ROW.length];
            for (int j=0;j<rowMatiere.length;j++) rowMatiere[j]=""+dataMatiere.get(AppConfig.MATIERE_ECOLE_TABLE_ROW[j]+"_"+i);
            // Looks up the teacher by the subject's online id (column 1). When there are several,
            // the first row gives the e-mail (column 2) and the group (column 6).
            HashMap<String, String> dataProf=EnseignantEcoleActivity.getListeEnseignant_array(context, this, new String[]{rowMatiere[1]});
            boolean avecProf=Integer.parseInt(""+dataProf.get("nbrData"))>0;
            String emailProf=avecProf?""+dataProf.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[2]+"_0"):"";
            String grpePedag=avecProf?""+dataProf.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[6]+"_0"):"Groupe 1";
            // Example: coefficients 2 and 3 with 4 sessions give "Coefficients: 2 / 3 - 4
            // séance(s) par semaine<br>" followed by the teacher's e-mail. The second id is the
            // row index, which onCheckBoxClick parses as an int.
            fragmentItems.add(new DataModel(rowMatiere, rowMatiere[0]+"|0", rowMatiere[2], ""+i,
                    "Coefficients: "+rowMatiere[5]+" / "+rowMatiere[6]+" - "+rowMatiere[4]+" séance(s) par semaine<br>"+emailProf,
                    grpePedag, "Numérotation", 0, "", sessionManager2.IS_ADD_FILIERE_ALLOWED, sessionManager2.IS_ADD_FILIERE_ALLOWED, false));
        }

        // Header of tab 0, titled "<labelNiveau> (<anneeUniv>)", which gives "L1 (0)" when no year
        // was passed. It takes the next colour in turn.
        DataModel niveauModel= new DataModel(new String[]{""},idNiveau, labelNiveau+" ("+anneeUniv+")", "", "","", "Numérotation", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),"",false,false,false);
        dummyFragment = new DummyFragment(niveauModel,fragmentItems);

        adapter.addFrag(dummyFragment, labelNiveau+" ("+anneeUniv+")");
        numColor++;
        if (numColor>=8) numColor=0;

        // Only the first tab has been added so far; the pager gets its adapter at the end of the
        // chain.
        showEvaluationOffLine(context, viewPager);
    }

    /**
     * Builds tab 1 (Notes), then starts the learner step, online or offline.
     */
    private void showEvaluationOffLine(Context context,  final ViewPager viewPager) {
        // Keeps tab 0's subject list before fragmentItems is replaced, so the subject rows can be
        // repeated below.
        List<DataModel> matieres=fragmentItems;
        fragmentItems=new ArrayList<>();

        // "1ère ... 9ème évaluation" and, after each third, "1er ... 3ème trimestre"
        int posEvaluation=0;
        // Example: i = 1 gives "1ère évaluation". i = 3 adds "3ème évaluation" and then "1er
        // trimestre". i = 9 ends with "3ème trimestre", for twelve rows in all.
        for (int i = 1; i <= 9; i++) {
            String extension = i == 1 ? "ère" : "ème";
            fragmentItems.add(new DataModel(new String[]{""}, i+extension+" évaluation", i+extension+" évaluation", "", ""+Constantes.moisScolaire[i], "", "Lettre", 0, "", false, false, false));
            if (i % 3 == 0) {
                posEvaluation += 1;
                extension = posEvaluation == 1 ? "er" : "ème";
                fragmentItems.add(new DataModel(new String[]{""}, posEvaluation+extension+" trimestre", posEvaluation+extension+" trimestre", "", "", "", "Lettre", 0, "", false, false, false));
            }
        }
        // Revision row whose first id is the level and whose second id is the year; onItemClick
        // recognises it by this pair.
        dataModel=new DataModel(new String[]{"Les revisions",idNiveau,anneeUniv},""+idNiveau,"Les revisions",""+anneeUniv,"","","Lettre",0,"",false,false,false);
        fragmentItems.add(dataModel);
        // then one row per subject of the level, for its course notes
        for (DataModel matiere : matieres) {
            // A subject row keeps the subject's full values, and its first id is the subject's
            // online id. onItemClick falls through to this case.
            fragmentItems.add(new DataModel(matiere.TBL_STRING, matiere.TBL_STRING[1], matiere.LABEL_ITEM_LEVL_1, "", "Notes de cours", "", "Lettre", 0, "", false, false, false));
        }

        // Header of the Notes tab. It stays in the static dataModel, which the fab uses later.
        dataModel= new DataModel(new String[]{""},""+anneeUniv, "", "", "","", "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),"",false,false,false);
        dummyFragment = new DummyFragment(dataModel,fragmentItems);

        adapter.addFrag(dummyFragment, "Notes");
        numColor++;
        if (numColor>=8) numColor=0;

        if (isInternetConnected()){
            HashMap<String, String> dataStudent=new HashMap<>();
            try {
                // If the local read fails, a toast is shown and the empty map is posted.
                dataStudent=getListeEtudiant(context,""+idNiveau,""+anneeUniv);
            }catch (Exception e) {
                Toast.makeText(context, "Erreur!",Toast.LENGTH_SHORT).show();
            }

            // "insert" makes the reply or the error go on to showEtudiantOffLine instead of
            // restarting the screen.
            getEtudiantOnLine(context,dataStudent,"insert",anneeUniv);

        }else {
            showEtudiantOffLine(context, viewPager);
        }
    }
    /**
     * Posts the local learners of a level and year with a per-row action, then imports the learner
     * and member rows the server returns. "insert" continues the chain; any other action restarts
     * the calling activity, so context must then be an Activity.
     */
    public static void getEtudiantOnLine(final Context context,final HashMap<String,String> dataStudent,final String action,final String anneeUniversitaire) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_STUDENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, before the reply is read.
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");

                    if (!error) {
                        JSONArray jsonArray = jObj.getJSONArray("user");

                        for(int i=0;i<jsonArray.length();i++){
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String[] rowValue=new String[AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length];
                                rowValue[0]="0";
                                // Column 0 is set to "0" as the local id, and the other columns
                                // are read by label. A missing key skips that learner, with a
                                // toast.
                                for (int k=1;k<rowValue.length;k++) {
                                    rowValue[k]=jsonObject.getString(""+AppConfig.ETUDIANT_ECOLE_TABLE_ROW[k]);
                                }
                                // a student saved here before it went online is found by matricule and year
                                SavItemsController.importeItem_2(context, null, "db_etudiant_univ.db", 1, AppConfig.ETUDIANT_ECOLE_TABLE_ROW, rowValue, "t_etudiant_univ", "ByDualEntry", 0, 1, 2, 3, 2, 10);
                                // his member row comes with it: the screens read his member id from it by e-mail
                                String[] membre=new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                membre[0]="0";
                                for (int k=1;k<membre.length;k++) membre[k]=jsonObject.getString(""+AppConfig.TELRATRO_MEMBER_TABLE_ROW[k]);
                                // The member row is stored only when its column 2 is not one of
                                // Constantes.INVALID_VALUES.
                                if (!Arrays.asList(Constantes.INVALID_VALUES).contains(membre[2])) SavItemsController.importeItem_2(context, null, "magoenetmz508.db", 2, AppConfig.TELRATRO_MEMBER_TABLE_ROW, membre, "mazoughou_qcm_membre", "BySingleEntry", 0, 0, 0, 0, 2, 0);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur:  "+ e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        loading.dismiss();
                        Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context, "Erreur de récupératoon! ", Toast.LENGTH_LONG).show();
                }
                // the screen's own download goes on to the students tab; a save from a dialog restarts the screen
                if (action.equals("insert")) showEtudiantOffLine(context, viewPager);
                else { ((Activity) context).finish(); context.startActivity(((Activity) context).getIntent()); }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion",Toast.LENGTH_LONG).show();
                // the screen's own download goes on to the students tab; a save from a dialog restarts the screen
                if (action.equals("insert")) showEtudiantOffLine(context, viewPager);
                else { ((Activity) context).finish(); context.startActivity(((Activity) context).getIntent()); }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String> ();
                // The level sent is this class's static idNiveau, and the year is the one passed
                // in.
                params.put("idNiveau", ""+idNiveau);
                params.put("anneeUniv", ""+anneeUniversitaire);

                // Each learner row is posted as "<column>_<row>" with "action_<row>" set to the
                // action received.
                int nbrData=Integer.parseInt(""+dataStudent.get("nbrData"));
                for (int i=0;i<nbrData;i++) {
                    for (int j=0;j<AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length;j++) {
                        params.put(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j] + "_" + i, ""+dataStudent.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j] + "_" + i));
                    }
                    params.put("action" + "_" + i, action);
                }

                return params;
            }

        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * Builds tab 2 from the local learners of this level and year, then the presence step.
     */
    private static void showEtudiantOffLine(final Context context, final ViewPager viewPager) {
        fragmentItems=new ArrayList<>();

        String[] emptyRow=new String[1];
        emptyRow[0]="";
        // One row per student of the level and year; the fields ShowItemsController's edit dialog
        // reads back are laid out as it parses them.
        String[] col=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        HashMap<String, String> dataStudent=getListeEtudiant(context,""+idNiveau,""+anneeUniv);
        // One row per learner, with every column of the learner table.
        String[][] listeEtudiant=new String[Integer.parseInt(""+dataStudent.get("nbrData"))][col.length];
        for (int i=0;i<listeEtudiant.length;i++) {
            String champs="";
            for (int j=0;j<col.length;j++) listeEtudiant[i][j]=""+dataStudent.get(col[j]+"_"+i);
            // Ten chosen columns are wrapped as "|" + label + value + label + "|", in the order
            // listed. Example: a column labelled L with value v gives "|LvL|". ShowItemsController
            // reads them back this way.
            for (int k:new int[]{7,8,9,26,25,27,11,17,16,22}) champs+="|"+col[k]+listeEtudiant[i][k]+col[k]+"|";
            // Titles are numbered from 1 and show column 5 then column 4, as in "1. <col5>
            // <col4>". The description shows the matricule, two phone columns and the e-mail.
            fragmentItems.add(new DataModel(listeEtudiant[i], listeEtudiant[i][0], (i+1)+". "+listeEtudiant[i][5]+" "+listeEtudiant[i][4], champs,
                    "<div><b>Matricule:</b> "+listeEtudiant[i][2]+"</div><div><b>Téléphone:</b> "+listeEtudiant[i][12]+" / "+listeEtudiant[i][11]+"</div><div><b>Email:</b> "+listeEtudiant[i][14]+"</div>",
                    listeEtudiant[i][1], "Numérotation", 0, "", sessionManager2.IS_ADD_STUDENT_ALLOWED, sessionManager2.IS_ADD_STUDENT_ALLOWED, false));
        }
        // The tab title follows typeApprenant, for example "Liste des Etudiants".
        dummyFragment = new DummyFragment(new DataModel(new String[]{""}, "Liste des "+typeApprenant+"s", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false), fragmentItems);
        adapter.addFrag(dummyFragment, "Liste des "+typeApprenant+"s");
        numColor++;
        if (numColor>=8) numColor=0;

        // then the presence of these students
        String[] idEtudiant=new String[listeEtudiant.length];
        // Column 1, the online id, selects the presence rows.
        for (int i=0;i<idEtudiant.length;i++) idEtudiant[i]=listeEtudiant[i][1];
        HashMap<String, String> dataPresence=ControlePresenceActivity.getListePresenceOffLine(context, null, idEtudiant, tblName_2_etudiant);
        // Uses AppController's network check because this method is static. Online, the local
        // presence rows are posted as "insert" and the tab is built after the reply; offline it is
        // built at once.
        if (AppController.isInternetConnected((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))) GetListPresentOnLine(context, dataPresence, Integer.parseInt(""+dataPresence.get("nbrData")), "ByLabel", tblRowLabel_controlePresence, tblName_2_etudiant, listeEtudiant, "insert");
        else showListPresentOffLine(context, listeEtudiant);
    }
    /**
     * Posts rows of t_controle_presence to URL_ADD_DATA with the action typeReqAdd. After any
     * outcome, the screen's own download ("insert") calls showListPresentOffLine with tblElement;
     * a delete from the edit dialog restarts the screen.
     */
    private static void GetListPresentOnLine(final Context context, final HashMap<String, String> data, final int nbrItem, final String ByOption, final String[] tbl_rowLabel, final String tbl_ColLabel_idParent, final String[][] tblElement, final String typeReqAdd) {
        String tag_string_req = "req_login";

        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Envoie en cours...",false,false);

        // Unlike the earlier requests, this one leaves the Volley cache untouched.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // This endpoint answers with "error_get", "error_msg_get" and "item" keys.
                    boolean error = jObj.getBoolean("error_get");
                    String error_msg = jObj.getString("error_msg_get");

                    if (!error) {
                        JSONArray jsonArray = jObj.getJSONArray("item");

                        for(int i=0;i<jsonArray.length();i++){
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String[] rowValue=new String[tbl_rowLabel.length];
                                rowValue[0]="0";
                                // Each returned presence gets "0" as its local id and its other
                                // columns by label, then goes into the local presence table.
                                for (int j=1;j<rowValue.length;j++) {
                                    rowValue[j]=jsonObject.getString(""+tbl_rowLabel[j]);
                                }
                                SavItemsController.importeItem_2(context, null, dbName_controlePresence, dbVersion_controlePresence, tbl_rowLabel, rowValue, tblName_controlePresence, "ByTrialEntry", 0, 1, 2, 3, 4, 0);
                            } catch (JSONException e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }


                    } else {
                        Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

                // "insert" goes on to the presence tab with the learner table; any other action
                // finishes and restarts the activity, which reloads everything.
                if (typeReqAdd.equals("insert")) showListPresentOffLine(context,tblElement);
                else { ((Activity) context).finish(); context.startActivity(((Activity) context).getIntent()); }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion",Toast.LENGTH_LONG).show();
                if (typeReqAdd.equals("insert")) showListPresentOffLine(context,tblElement);
                else { ((Activity) context).finish(); context.startActivity(((Activity) context).getIntent()); }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String> ();
                // Fixed description of the target table: its name and the positions of the id,
                // label, parent and match columns, with no grouping, order or limit.
                params.put("bddType", "1");
                params.put("tblName", ""+ "t_controle_presence");
                params.put("idOffLineIndex", ""+0);
                params.put("idOnLineIndex", ""+0);
                params.put("labelIndex", ""+1);
                params.put("idParentIndex", ""+2);
                params.put("singleEntryIndex", ""+3);
                params.put("dualEntryIndex", ""+4);

                params.put("reqGroup", ""+"");
                params.put("reqOrder", ""+"");
                params.put("reqLimit", ""+"");
                params.put("typeReqGet", "ByLabel");

                String[] rowLabel=AppConfig.CONTROLE_PRESENCE_TABLE_ROW;
                String[] rowType=AppConfig.CONTROLE_PRESENCE_TABLE_ROW_TYPE;
                // Column 0, the local id, is not sent, so labels and types are numbered from 0.
                // Example: label 3 is sent as "tbl_rowLabel[2]".
                for (int j=1;j<rowLabel.length;j++) {
                    params.put("tbl_rowLabel[" + (j - 1) + "]", "" + rowLabel[j]);
                    params.put("tbl_rowType[" + (j - 1) + "]", "" + rowType[j]);
                }

                int nbrData=Integer.parseInt(""+data.get("nbrData"));
                // Example: row 1, column 3 is sent as "tbl_rowValue_add[1][2]". Each row also gets
                // its own add action and the "ByQuardEntry" check.
                for (int i=0;i<nbrData;i++){
                    for (int j=1;j<rowLabel.length;j++) {
                        params.put("tbl_rowValue_add[" + i +"][" + (j - 1) + "]", "" + data.get(rowLabel[j]+"_"+i));
                    }
                    params.put("typeReqAdd[" + i + "]", typeReqAdd);
                    params.put("typeReqCheck[" + i + "]", "ByQuardEntry");

                }

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * Builds tab 3 (Présence) from the local presence rows of the given learners, then attaches
     * the adapter so all four tabs appear.
     */
    private static void showListPresentOffLine(final Context context,String[][] elementPr) {
        // Resets the colour, so the presence tab takes colour index 0.
        numColor=0;
        fragmentItems=new ArrayList<>();

        checkableItems=new ArrayList<>();
        myChecked=new HashMap<>();

        // elementPr holds the students (ETUDIANT_ECOLE_TABLE_ROW rows); one row per presence of
        // theirs, newest first, which the level's teachers and users allowed to add a filiere
        // can edit.
        String[] idEtudiant=new String[elementPr.length];
        // Maps each learner's online id to "<col5> <col4>", the name shown on that learner's
        // presence rows.
        HashMap<String, String> nomEtudiant=new HashMap<>();
        for (int i=0;i<elementPr.length;i++) {
            idEtudiant[i]=elementPr[i][1];
            nomEtudiant.put(elementPr[i][1], elementPr[i][5]+" "+elementPr[i][4]);
        }
        HashMap<String, String> dataPresence=ControlePresenceActivity.getListePresenceOffLine(context, null, idEtudiant, tblName_2_etudiant);
        // Walks the rows from last to first, and the numbering follows display order. Example:
        // three rows are shown as row 2, then 1, then 0, labelled "1.", "2." and "3.".
        for (int i=Integer.parseInt(""+dataPresence.get("nbrData"))-1;i>=0;i--) {
            String[] rowPresence=new String[tblRowLabel_controlePresence.length];
            for (int j=0;j<rowPresence.length;j++) rowPresence[j]=""+dataPresence.get(tblRowLabel_controlePresence[j]+"_"+i);
            // Editing is open to the level's teachers and to users allowed to add subjects.
            boolean editable=estProf_niveau || sessionManager2.IS_ADD_FILIERE_ALLOWED;
            // The second label is "<period>: <arrival> => <departure>", the " => " format that
            // showAddPresentsDialog splits. The second id is the learner id and the third is the
            // presence's online id.
            fragmentItems.add(new DataModel(rowPresence, rowPresence[0], (fragmentItems.size()+1)+". "+nomEtudiant.get(rowPresence[2]), rowPresence[2],
                    rowPresence[4]+": "+rowPresence[5]+" => "+rowPresence[7], rowPresence[1], "Numérotation", 0, "", editable, editable, false));
        }
        dummyFragment = new DummyFragment(new DataModel(new String[]{""}, "Présence", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false), fragmentItems);
        adapter.addFrag(dummyFragment, "Présence");

        numColor++;
        if (numColor>=8) numColor=0;

        // Setting the adapter last shows all four fragments together; setupWithViewPager in
        // onCreate then takes the titles from getPageTitle.
        viewPager.setAdapter(adapter);
    }
    /**
     * Local subject rows of one level, sorted by column 2 ascending. The level screen and other
     * screens read the result through its "nbrData" and "<column>_<row>" keys.
     */
    public static HashMap<String, String> getMatiereOffLine(final Context context, Activity activity, final String idNiveauCol) {

        // Only position 3 carries a real value, the level id; 3 is also the column index passed to
        // getEntry, and the other entries are placeholders.
        String[] tableRowValue=new String[]{"0","0","",idNiveauCol,"nbrSeance","coefficient1","coefficient2","nbrNote","niveau","validMatiere","emailOperateur","dateSav"};
        String[] tableRowLabel=AppConfig.MATIERE_ECOLE_TABLE_ROW;

        HashMap<String, String> dataBaseMangerEntry = Utils.getDataBaseManager(context,activity,""+"db_matiere_univ.db",1,"t_matiere_univ",tableRowLabel)
                .getEntry(""+"BySingleEntry", tableRowLabel, tableRowValue, ""+ "t_matiere_univ",0,0,0,0,3,0, "","ORDER BY " + AppConfig.MATIERE_ECOLE_TABLE_ROW[2] + " ASC","","");

        return dataBaseMangerEntry;
    }
    /**
     * Same query, but over several level ids at once, matched on column 3.
     */
    public static HashMap<String, String> getMatiereOffLine_profil(final Context context, Activity activity, final String[] idNiveauCol) {

        String[] tableRowLabel=AppConfig.MATIERE_ECOLE_TABLE_ROW;

        HashMap<String, String> dataBaseMangerEntry = Utils.getDataBaseManager(context,activity,""+"db_matiere_univ.db",1,"t_matiere_univ",tableRowLabel)
                .getEntry(""+"ByArrayEntry", tableRowLabel, idNiveauCol, ""+ "t_matiere_univ",0,0,0,0,3,0, "","ORDER BY " + AppConfig.MATIERE_ECOLE_TABLE_ROW[2] + " ASC","","");

        return dataBaseMangerEntry;
    }

    /**
     * Local learners of one level (column 3) and year (column 10), sorted by column 4.
     */
    public static HashMap<String, String> getListeEtudiant(final Context context, final String idNiveau1, final String anneeUniv1) {
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        // The clone gives each position its own column label. Only the positions overwritten below
        // carry search values.
        String[] tableRowValue=tableRowLabel.clone();
        tableRowValue[3]=idNiveau1;
        tableRowValue[10]=anneeUniv1;
        return Utils.getDataBaseManager(context,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry("ByDualEntry",tableRowLabel,tableRowValue,"t_etudiant_univ",0,0,0,0,3,10,"","ORDER BY "+tableRowLabel[4]+" ASC","","");
    }
    /**
     * Like getListeEtudiant, narrowed further by the value at column 11.
     */
    public static HashMap<String, String> getListeEtudiant_3(final Context context, final String idNiveau1, final String anneeUniv1, final String field) {
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        String[] tableRowValue=tableRowLabel.clone();
        tableRowValue[3]=idNiveau1;
        tableRowValue[10]=anneeUniv1;
        tableRowValue[11]=field;
        return Utils.getDataBaseManager(context,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry("ByTrialEntry",tableRowLabel,tableRowValue,"t_etudiant_univ",0,0,3,10,11,0,"","ORDER BY "+tableRowLabel[4]+" ASC","","");
    }
    /**
     * Learner looked up by matricule (column 2), with no year filter.
     */
    public static HashMap<String, String> getEtudiant_mat(final Context context, final String matricule1) {
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        String[] tableRowValue=tableRowLabel.clone();
        tableRowValue[2]=matricule1;
        return Utils.getDataBaseManager(context,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry("BySingleEntry",tableRowLabel,tableRowValue,"t_etudiant_univ",0,0,0,0,2,0,"","","","");
    }
    // callers pass the student's online id (idEtudiant)
    public static HashMap<String, String> getEtudiant(final Context context, final String email1) {
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        String[] tableRowValue=tableRowLabel.clone();
        tableRowValue[1]=email1;
        return Utils.getDataBaseManager(context,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry("BySingleEntry",tableRowLabel,tableRowValue,"t_etudiant_univ",0,0,0,0,1,0,"","","","");
    }
    /**
     * Learner looked up by local id (column 0).
     */
    public static HashMap<String, String> getEtudiantByOffLineId(final Context context, final String idOffLine1) {
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        String[] tableRowValue=tableRowLabel.clone();
        tableRowValue[0]=idOffLine1;
        return Utils.getDataBaseManager(context,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry("ByLocalId",tableRowLabel,tableRowValue,"t_etudiant_univ",0,0,0,0,0,0,"","","","");
    }
    /**
     * Learners of several levels (column 3 in the list), sorted by column 4, with no year filter.
     */
    public static HashMap<String, String> getListeEtudiant_array_niveau(final Context context, final String[] idNiveauCol) {
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        return Utils.getDataBaseManager(context,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry("ByArrayEntry",tableRowLabel,idNiveauCol,"t_etudiant_univ",0,0,0,0,3,0,"","ORDER BY "+tableRowLabel[4]+" ASC","","");
    }
    public static HashMap<String, String> getListeEtudiant_array_niveau_2(final Context context, final String[] idNiveauCol, final String anneeUniv) {
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        // idNiveau (column 3) IN idNiveauCol AND anneeUniv (column 10) = anneeUniv
        return Utils.getDataBaseManager(context,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry_array("ByArrayEntryAndSingleEntry",tableRowLabel,idNiveauCol,"t_etudiant_univ",anneeUniv,"",0,10,3,0,"","ORDER BY "+tableRowLabel[4]+" ASC","");
    }
    // callers pass (idNiveau, anneeUniv, groupePedag, email): is this e-mail a student of the level's group that year
    public static HashMap<String, String> getEmailEtudiant(final Context context,final String idNiveau, final String anneeUniv, final String groupePedag,final String email) {
        // Four columns are filled: level 3, year 10, group 11 and e-mail 14.
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        String[] tableRowValue=tableRowLabel.clone();
        tableRowValue[3]=idNiveau;
        tableRowValue[10]=anneeUniv;
        tableRowValue[11]=groupePedag;
        tableRowValue[14]=email;
        return Utils.getDataBaseManager(context,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry("ByQuardEntry",tableRowLabel,tableRowValue,"t_etudiant_univ",0,0,3,10,11,14,"","","","");
    }
    // callers pass (anneeUniv, matricule)
    public static HashMap<String, String> getEmailEtudiant_matricule(final Context context,final String anneeUniv, final String matricule) {
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        String[] tableRowValue=tableRowLabel.clone();
        tableRowValue[2]=matricule;
        tableRowValue[10]=anneeUniv;
        return Utils.getDataBaseManager(context,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry("ByDualEntry",tableRowLabel,tableRowValue,"t_etudiant_univ",0,0,0,0,2,10,"","","","");
    }
    /**
     * One row per school year of the level's learners, by grouping on column 10, sorted ascending.
     */
    public static HashMap<String, String> getListeAnneeUnv(final Context context1,final String idNiveau1) {
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        String[] tableRowValue=tableRowLabel.clone();
        tableRowValue[3]=idNiveau1;
        return Utils.getDataBaseManager(context1,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry("BySingleEntry",tableRowLabel,tableRowValue,"t_etudiant_univ",0,0,0,0,3,0,"GROUP BY "+tableRowLabel[10],"ORDER BY "+tableRowLabel[10]+" ASC","","");
    }
    /**
     * Level row by online id (column 1). Only position 1 carries a real value.
     */
    public static HashMap<String, String> getListeNiveau(final Context context,Activity activity, final String idNiveau1) {

        String[] tableRowValue= new String[]{"idNiveauLocal",idNiveau1,"libelle","idProfil","description","validNiveau","emailOp","dateSav"};
        String[] tableRowLabel=AppConfig.NIVEAU_ECOLE_TABLE_ROW;

        HashMap<String, String> getLabelNiveau = Utils.getDataBaseManager(context,activity,""+"db_niveau_univ.db",1,"t_niveau_univ",tableRowLabel)
                .getEntry("BySingleEntry",tableRowLabel,tableRowValue, ""+"t_niveau_univ",0,0,0,0,1,0,"","","","" );

        return getLabelNiveau;
    }
    /**
     * Level row found by its label (column 2) and its profile id (column 3).
     */
    public static HashMap<String, String> getNiveauLabel(final Context context,Activity activity, final String labelNiveau0, final String idProfil0) {

        String[] tableRowValue= new String[]{"idNiveauLocal","idLibelle",labelNiveau0,idProfil0,"description","validNiveau","emailOp","dateSav"};
        String[] tableRowLabel=AppConfig.NIVEAU_ECOLE_TABLE_ROW;

        HashMap<String, String> getLabelNiveau = Utils.getDataBaseManager(context,activity,""+"db_niveau_univ.db",1,"t_niveau_univ",tableRowLabel)
                .getEntry(""+"ByDualEntry",tableRowLabel,tableRowValue, ""+"t_niveau_univ",0,0,0,0,2,3,"","","","" );

        return getLabelNiveau;
    }
    /**
     * Levels of one profile, matched on column 3.
     */
    public static HashMap<String, String> getListeNiveau_2(final Context context,Activity activity, final String idProfil) {

        String[] tableRowValue= new String[]{"idNiveauLocal","idNiveau","libelle",idProfil,"description","validNiveau","emailOp","dateSav"};
        String[] tableRowLabel=AppConfig.NIVEAU_ECOLE_TABLE_ROW;

        HashMap<String, String> getLabelNiveau = Utils.getDataBaseManager(context,activity,""+"db_niveau_univ.db",1,"t_niveau_univ",tableRowLabel)
                .getEntry("BySingleEntry",tableRowLabel,tableRowValue, ""+"t_niveau_univ",0,0,0,0,3,0,"","","","" );

        return getLabelNiveau;
    }
    /**
     * Levels of several profiles, matched on column 3.
     */
    public static HashMap<String, String> getListeNiveau_array(final Context context,Activity activity_set, final String[] idProfilCol) {

        String[] tableRowLabel=AppConfig.NIVEAU_ECOLE_TABLE_ROW;

        HashMap<String, String> userDetails = Utils.getDataBaseManager(context,activity_set,""+"db_niveau_univ.db",1,"t_niveau_univ",tableRowLabel)
                .getEntry("ByArrayEntry",tableRowLabel,idProfilCol, ""+"t_niveau_univ",0,0,0,0,3,0,"", "","","" );

        return userDetails;
    }
    /**
     * Back first closes an open drawer; only when it is closed does it leave the screen.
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
     * Logged-in users get the school menu, where the switch item shows the badge title to holders
     * of any of the three add rights; visitors get the login menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
            if(sessionManager2.IS_ADD_STUDENT_ALLOWED
                    || sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_PAYEMENT_ALLOWED) {
                MenuItem item = menu.findItem(R.id.action_switch);
                item.setVisible(true);
                item.setTitle(Constantes.KEY_BADGE);
            }
        }
        else getMenuInflater().inflate(R.menu.menu_main_login, menu);

        // Fills the drawer header with the user's name, e-mail and round profile picture. Tapping
        // the picture opens the profile.
        if(sessionManager2.IS_LOGGEDING){
            String nomPrenom=userName+" "+userSurname;
            userNameSurnameView=(TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(nomPrenom);

            userEmailView=(TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            userImgProfilView=(ImageView) findViewById(R.id.imageView);
            String imgPath = "http://www.edu-portal.example/membre/membre" + userId + "_100.png";
            Glide.with(this).load(imgPath).crossFade().thumbnail(0.5f).placeholder(R.drawable.profile_icon_90).bitmapTransform(new CircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(userImgProfilView);

            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EcoleActivity.monProfil(context_this,activity_this);
                }
            });
        }

        return true;
    }

    /**
     * AppController handles the choice with this level's context. Returning false leaves the item
     * unmarked, and every drawer is closed.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        AppController.NavigationItem(this,this,item,""+idEcole,""+labelEcole,""+labelQuartier,""+typeApprenant,""+anneeUniv,""+idProfil,""+labelProfil,""+idNiveau,""+labelNiveau);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return false;
    }

    /**
     * AppController receives the school, level and year values for the chosen menu item, then the
     * default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppController.OptionsItem(this,this,item,""+idEcole,""+labelEcole,""+typeApprenant,""+labelQuartier, ""+Constantes.KEY_BADGE,"","","","","",""+anneeUniv,""+idNiveau,""+idProfil,""+labelProfil);
        return super.onOptionsItemSelected(item);
    }
    /**
     * False when there is no active network, since getActiveNetworkInfo returns null then.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }
    /**
     * Dialog asking for a teacher's e-mail for one subject group. The positive button is replaced
     * after show(), so an empty entry shows a toast and the dialog stays open.
     */
    private static void showAddLabelDialog(final Context context,final Activity activity, final String idItem, final String labelItem,final String groupeStat,final String anneeStat) {
        LayoutInflater li = LayoutInflater.from(context);
        final View promptsView = li.inflate(R.layout.add_comment, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        final EditText inputNote = (EditText) promptsView.findViewById(R.id.comment);
        inputNote.setHint("Email: xxx@edu-portal.example");
        alertDialogBuilder.setView(promptsView);

        TextView txtTitle=(TextView) promptsView.findViewById(R.id.dialog_title);
        txtTitle.setText(labelItem+": Ajout d'un enseignant");

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("AJOUTER",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {


                            }
                        })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

        Button BtnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        BtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(TextUtils.isEmpty(inputNote.getText().toString())){
                    Toast.makeText(context,"Saisissez le libellé!",Toast.LENGTH_SHORT).show();

                }

            }
        });

    }

    /**
     * Flips the tick at position. Unticking clears the shown time and LABEL_ITEM_LEVL_2; ticking
     * asks for the arrival time. The bottom button then shows while anything is ticked.
     */
    private void toggleChecked(View view,DataModel m, int position) {
        if (myChecked.get(position)) {

            myChecked.put(position, false);
            ((TextView) view.findViewById(R.id.txt_desc)).setText("");
            checkableItems.get(position).LABEL_ITEM_LEVL_2="";

        } else {
            myChecked.put(position, true);

            showSetTimeDialog(view,m, position);

        }

        List<DataModel> checkedItems = ControleActivity.getCheckedItems(myChecked,checkableItems);
        if(checkedItems.size()==0) addBottomButton.setVisibility(View.GONE);
        else addBottomButton.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for a learner's arrival time in 24-hour form. The time is written into the item's
     * LABEL_ITEM_LEVL_2 and shown in the row's txt_desc.
     */
    private void showSetTimeDialog(final View view,final DataModel m, final int position) {
        LayoutInflater li = LayoutInflater.from(context_this);
        final View promptsView = li.inflate(R.layout.dialog_fix_time, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context_this);
        alertDialogBuilder.setView(promptsView);

        final TextView txt_desc=(TextView)view.findViewById(R.id.txt_desc);
        final CheckBox checkBox=(CheckBox)view.findViewById(R.id.checkBox);

        final TimePicker heureArriveeTimePicker=(TimePicker) promptsView.findViewById(R.id.heureArriveeTimePicker);
        heureArriveeTimePicker.setIs24HourView(true);

        TextView dialogTitleTextView=(TextView) promptsView.findViewById(R.id.dialogTitleTextView);
        dialogTitleTextView.setText(m.LABEL_ITEM_LEVL_1+": Heure d'arrivée");

        // One-element arrays, so that the listeners can store the picker's values.
        final int hour[]=new int[1];
        final int minute[]=new int[1];
        // Before API 23 the picker only offers getCurrentHour and getCurrentMinute.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            hour[0]=heureArriveeTimePicker.getHour();
            minute[0]=heureArriveeTimePicker.getMinute();
        }else{
            hour[0]=heureArriveeTimePicker.getCurrentHour();
            minute[0]=heureArriveeTimePicker.getCurrentMinute();
        }

        // set dialog message
        String txHeureArrivee=hour[0]+":"+minute[0];
        checkableItems.get(position).LABEL_ITEM_LEVL_2=txHeureArrivee;
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("AJOUTER",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {

                            }
                        })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            // Cancel unticks the row, clears its time, and hides the bottom button
                            // if nothing else is ticked.
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();

                                checkBox.setChecked(false);
                                myChecked.put(position, false);
                                txt_desc.setText("");
                                checkableItems.get(position).LABEL_ITEM_LEVL_2="";
                                List<DataModel> checkedItems = ControleActivity.getCheckedItems(myChecked,checkableItems);

                                if(checkedItems.size()!=0) addBottomButton.setVisibility(View.VISIBLE);
                                else addBottomButton.setVisibility(View.GONE);
                            }
                        });
        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();

        Button BtnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK reads the picker again, shows the time in the row and stores it in the item.
        BtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    hour[0]=heureArriveeTimePicker.getHour();
                    minute[0]=heureArriveeTimePicker.getMinute();
                }else{
                    hour[0]=heureArriveeTimePicker.getCurrentHour();
                    minute[0]=heureArriveeTimePicker.getCurrentMinute();
                }
                String txHeureArrivee=hour[0]+":"+minute[0];
                txt_desc.setText(txHeureArrivee);
                checkableItems.get(position).LABEL_ITEM_LEVL_2=txHeureArrivee;

                alertDialog.dismiss();


            }
        });

    }

    // callers pass (email, idEcole, anneeUniv): a student of one of the school's levels that year
    public static boolean isStudent_ecole(Context context,Activity activity,final String email,final String idEcole, String anneeUniv){
        HashMap<String, String> listeProfil = EcoleActivity.getListeProfil(context, activity, idEcole);
        String[] idProfil = new String[Integer.parseInt(""+listeProfil.get("nbrData"))];
        for (int i = 0; i < idProfil.length; i++) idProfil[i] = listeProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[1]+"_"+i);
        HashMap<String, String> listeNiveau = getListeNiveau_array(context, activity, idProfil);
        String[] idNiveau = new String[Integer.parseInt(""+listeNiveau.get("nbrData"))];
        for (int i = 0; i < idNiveau.length; i++) idNiveau[i] = listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[1]+"_"+i);
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        return Integer.parseInt(""+Utils.getDataBaseManager(context,activity,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry_array("ByArrayEntryAndDualEntry",tableRowLabel,idNiveau,"t_etudiant_univ",email,anneeUniv,0,14,3,10,"","","").get("nbrData"))>0;
    }

    /**
     * True when at least one local learner row matches this level, year and e-mail.
     */
    public static boolean isStudent_niveau(Context context,final String email,final String idNiveau, String anneeUniv){
        String[] tableRowLabel=AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
        String[] tableRowValue=tableRowLabel.clone();
        tableRowValue[3]=idNiveau;
        tableRowValue[10]=anneeUniv;
        tableRowValue[14]=email;
        return Integer.parseInt(""+Utils.getDataBaseManager(context,null,"db_etudiant_univ.db",1,"t_etudiant_univ",tableRowLabel)
                .getEntry("ByTrialEntry",tableRowLabel,tableRowValue,"t_etudiant_univ",0,0,3,10,14,0,"","","","").get("nbrData"))>0;
    }

    /**
     * Keeps fragments and titles in two parallel lists, so position i gives the fragment and the
     * title of the same tab.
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

        /**
         * Tabs appear in the order this is called: subjects, notes, learners, presence.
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

    /**
     * One tab page: a coloured background and a RecyclerView of DataModel rows. Its click handlers
     * branch on the static numTab.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        int color;
        String title;
        List<DataModel> listItem;

        /**
         * Needed when the system re-creates the fragment. Then color stays 0 and listItem stays
         * null.
         */
        public DummyFragment() {
        }

        /**
         * The colour comes from the header model's IMAGE_SRC_ITEM, and the title from its first
         * label.
         */
        public DummyFragment(DataModel dataModel, List<DataModel> dataModelList) {
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = dataModelList;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout bg = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
            bg.setBackgroundColor(color);

            RecyclerView scrollable = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
            scrollable.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            scrollable.setHasFixedSize(true);
            // The adapter calls back into this fragment for item and checkbox clicks.
            scrollable.setAdapter(new DessertAdapter_2(requireContext(), listItem, this));

            return rootView;
        }

        /**
         * Opens a detail screen for a clicked row. The Notes tab picks the screen by the row's
         * ids; the subjects tab opens the subject screen; the learner and presence tabs open
         * nothing.
         */
        @Override
        public void onItemClick(View view, DataModel data,int position,Context context) {
            if(numTab!=3){
                if(numTab==1) {
                    Intent ItemIntent;

                    // Rows whose first id contains "évaluation" or "trimestre" open the notes
                    // screen. The first id travels as "typeReleveNote", for example "2ème
                    // évaluation".
                    if (data.ID_ITEM_LEVL_1.contains("évaluation")) {
                        ItemIntent=new Intent(getContext(), NotesEvaluationActivity_2.class);
                    }else if (data.ID_ITEM_LEVL_1.contains("trimestre")) {
                        ItemIntent=new Intent(getContext(), NotesEvaluationActivity_2.class);
                    }else if (data.ID_ITEM_LEVL_1.equalsIgnoreCase(""+idNiveau) && data.ID_ITEM_LEVL_2.equalsIgnoreCase(""+anneeUniv)) {
                        ItemIntent=new Intent(getContext(), RevisisonPresenceActivity.class);
                    } else {
                        // a subject's row: the subject whose notes are kept
                        ItemIntent = new Intent(getContext(),EvaluationMatiereActivity_2.class);
                        // For a subject row, column 1 is the subject's online id. Column 7, the
                        // number of marks, is passed as an int and must be numeric.
                        ItemIntent.putExtra("idMatiere", data.TBL_STRING[1]);
                        ItemIntent.putExtra("labelMatiere", data.LABEL_ITEM_LEVL_1);
                        ItemIntent.putExtra("grpePedag", "Groupe 1");
                        ItemIntent.putExtra("nbrNote", Integer.parseInt(data.TBL_STRING[7]));
                    }
                    ItemIntent.putExtra("typeReleveNote", data.ID_ITEM_LEVL_1);
                    ItemIntent.putExtra("anneeUniv", anneeUniv);
                    ItemIntent.putExtra("groupePedag", "Groupe 1");

                    ItemIntent.putExtra("typeApprenant", typeApprenant);
                    ItemIntent.putExtra("idProfil", idProfil);
                    ItemIntent.putExtra("idEcole", idEcole);
                    ItemIntent.putExtra("labelEcole", labelEcole);
                    ItemIntent.putExtra("labelProfil", labelProfil);

                    // Every column name of NIVEAU_ECOLE_TABLE_ROW becomes an extra. idLibelle
                    // carries idNiveau, libelle carries labelNiveau, and all other columns the
                    // level's stored value.
                    for (int i=0;i<AppConfig.NIVEAU_ECOLE_TABLE_ROW.length;i++) {
                        // The level row is read again once for each column that is neither
                        // idLibelle nor libelle.
                        if (AppConfig.NIVEAU_ECOLE_TABLE_ROW[i].equalsIgnoreCase("idLibelle")) ItemIntent.putExtra("idNiveau", "" + idNiveau);
                        else if (AppConfig.NIVEAU_ECOLE_TABLE_ROW[i].equalsIgnoreCase("libelle")) ItemIntent.putExtra("labelNiveau", labelNiveau);
                        else ItemIntent.putExtra(AppConfig.NIVEAU_ECOLE_TABLE_ROW[i], getListeNiveau(getContext(), getActivity(), ""+idNiveau).get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[i]+"_0"));
                    }

                    startActivity(ItemIntent);
                }else if (numTab != 2) {
                    Intent ecoleIntent=new Intent(context, MatiereEcoleActivity.class);
                    ecoleIntent.putExtra("anneeUniv", ""+anneeUniv);
                    ecoleIntent.putExtra("idMatiere", data.TBL_STRING[1]);
                    ecoleIntent.putExtra("labelMatiere", data.LABEL_ITEM_LEVL_1);
                    ecoleIntent.putExtra("subTitleMatiere", data.LABEL_ITEM_LEVL_3);
                    // The third id is the teacher's group, or "Groupe 1" when the subject has no
                    // teacher.
                    ecoleIntent.putExtra("grpePedag", ""+data.ID_ITEM_LEVL_3);
                    ecoleIntent.putExtra("idNiveau", ""+idNiveau);
                    ecoleIntent.putExtra("labelNiveau", labelNiveau);
                    ecoleIntent.putExtra("subTitleNiveau", descriptionNiveau);
                    ecoleIntent.putExtra("idProfil", ""+idProfil);
                    ecoleIntent.putExtra("labelProfil", labelProfil);
                    ecoleIntent.putExtra("subTitleProfil", descriptionProfil);
                    ecoleIntent.putExtra("idEcole", ""+idEcole);
                    ecoleIntent.putExtra("labelEcole", labelEcole);
                    ecoleIntent.putExtra("labelQuartier", labelQuartier);
                    ecoleIntent.putExtra("typeApprenant", typeApprenant);
                    ecoleIntent.putExtra("typeEnseignement", typeEnseignement);

                    // Passed here as a String, whereas the Notes path passes it as an int.
                    ecoleIntent.putExtra("nbrNote", data.TBL_STRING[7]);
                    // the subject's coefficients, in the order of its marks
                    String[] colCoef=AppConfig.COEFFICIENT_NOTE_TABLE_ROW;
                    // Selects the subject's coefficient rows (column 2) sorted by column 3.
                    // Example: two rows give the extras "coeffNote0" and "coeffNote1", taken from
                    // column 4.
                    String[] valCoef=colCoef.clone();
                    valCoef[2]=data.TBL_STRING[1];
                    HashMap<String, String> dataCoef=Utils.getDataBaseManager(context, getActivity(), "db_coefficient_note.db", 1, "t_coefficient_note", colCoef)
                            .getEntry("BySingleEntry", colCoef, valCoef, "t_coefficient_note", 0, 0, 0, 0, 2, 0, "", "ORDER BY "+colCoef[3]+" ASC", "", "");
                    for (int n=0;n<Integer.parseInt(""+dataCoef.get("nbrData"));n++) ecoleIntent.putExtra("coeffNote"+n, dataCoef.get(colCoef[4]+"_"+n));
                    startActivity(ecoleIntent);
                }
            }
        }
        /**
         * Opens the edit dialog of the current tab: subject actions on tab 0, learner actions on
         * tab 2 and presence editing on tab 3. Any error shows a toast.
         */
        @Override
        public void onCheckBoxClick(View view,DataModel m, int position,Context context) {
            if (numTab==0){
                try {
                    // throws when the second id is not numeric
                    int NumIntoMatiere=Integer.parseInt(m.ID_ITEM_LEVL_2);

                    String idMatiereGroupe=m.ID_ITEM_LEVL_1;
                    // Splits the first id at "|". Example: "12|0" gives subject "12" and group
                    // "0".
                    String idMatiere=idMatiereGroupe.substring(0,idMatiereGroupe.indexOf("|"));
                    String groupePedag=idMatiereGroupe.substring(idMatiereGroupe.indexOf("|")+1);
                    String labelMatier=m.LABEL_ITEM_LEVL_1;

                    // A real group opens the teacher e-mail dialog. The subject rows built here
                    // always have group "0", so they open the action dialog.
                    if(!groupePedag.equals("") && !groupePedag.equals("0") && !groupePedag.equals("null")){
                        showAddLabelDialog(getContext(),getActivity(),""+groupePedag,""+labelMatier,""+"Groupe 1",""+anneeUniv);
                    }else{
                        // Packs the subject for the action dialog: sessions and both coefficients
                        // joined by "|", column 9, and columns 7 and 8 joined by "|".
                        DataModel dataModel = new DataModel(new String[]{""},""+idMatiere+"|"+groupePedag, ""+m.LABEL_ITEM_LEVL_1, ""+idNiveau,""+m.TBL_STRING[4]+"|"+m.TBL_STRING[5]+"|"+m.TBL_STRING[6],""+m.TBL_STRING[9], ""+m.TBL_STRING[7]+"|"+m.TBL_STRING[8],0,""+userEmail,false,false,false);
                        ShowItemsController.showActionToDoDialog(context,getActivity(),dataModel,getResources(),"t_matiere_univ");
                    }
                }catch(Exception e){
                    String errorMsg = ""+e.getMessage();
                    Toast.makeText(context, ""+errorMsg, Toast.LENGTH_LONG).show();
                }

            }else if (numTab==2) {

                try {
                    // The learner dialog receives the full level context, and the final argument
                    // is passed as true.
                    AppController.showActionSavStudentDialog(context,getActivity(),m,""+userEmail,""+idNiveau,""+idProfil,""+idEcole,""+anneeUniv,""+typeApprenant,getResources(),true);
                } catch (Exception e) {
                    String errorMsg = ""+e.getMessage();
                    Toast.makeText(context, ""+errorMsg, Toast.LENGTH_LONG).show();
                }
            }else if (numTab==3) {
                // Only the level's teachers and users allowed to add subjects can open a presence
                // row.
                if (estProf_niveau || sessionManager2.IS_ADD_FILIERE_ALLOWED) {
                    try {
                        showEditPresence(context, getActivity(), view, m, position);
                    } catch (Exception e) {
                        Toast.makeText(context, ""+"Erreur", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
