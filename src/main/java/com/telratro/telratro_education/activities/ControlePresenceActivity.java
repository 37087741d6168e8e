/*
 * Runs a presence check for one school. After a control date is picked, it merges the school's
 * teacher list and presence records between local SQLite tables and the server. It then shows one
 * tab of teachers and, when a niveau was passed in, a second tab of that niveau's students. Each
 * step starts the next from its callback: date dialog, teacher list post, teacher presence post,
 * teacher tab, student list post, student presence post, student tab. Each of the four posts falls
 * back to the local rows when it fails. Row selections live in static fields (arrayList_1,
 * myChecked, numTab, addBottomButton) that the nested DummyFragment reads and writes, and
 * SavItemsController saves checked, edited or deleted presence rows.
 */
package com.telratro.telratro_education.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.DatePicker;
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
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.DataBaseManager;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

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

/**
 * Activity holding the date dialog, the sync chain and the tab pager. It is also the drawer's item
 * listener, passing each chosen item with the school context to AppController.OptionsItem.
 */
public class ControlePresenceActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Gets its adapter only at the end of the chain, in showListPresentOffLine or
     * showListPresentOffLine_2, so it has no pages until a date is confirmed and the loads finish.
     */
    ViewPager viewPager;
    /**
     * A new instance is made for each displayed date in showListPresentOffLine.
     * showListPresentOffLine_2 adds the student tab to that same instance, which is why teachers
     * are page 0 and students page 1.
     */
    private ViewPagerAdapter adapter;
    /**
     * Working list; in showListPresentOffLine_2 it collects the student rows and is then shared as
     * arrayList_1, so both names point at one list.
     */
    ArrayList<DataModel> arrayList_0;
    /**
     * Static so the request builders and the static nested fragment can read them; filled from the
     * local user table in onCreate, and userId is written as the operator of every saved presence
     * row.
     */
    static String userEmail = "";
    static String userId = "";
    private SQLiteHandler db;
    /**
     * Static so DummyFragment, a static nested class, can test the same permission flags
     * (IS_ADD_FILIERE_ALLOWED, IS_ADD_STUDENT_ALLOWED, IS_TELRATRO_ADMIN[2]) that decide which
     * rows are listed and editable.
     */
    private static SessionManager2 sessionManager2;
    String userName = "";
    String userSurname = "";
    TextView userNameSurnameView,userEmailView;
    ImageView userImgProfilView;

    /**
     * The same activity object kept as a Context and as an Activity, for callbacks and static
     * helpers that ask for one or the other.
     */
    private Context context_this;
    private Activity activity_this;
    private DrawerLayout drawer;

    /**
     * Static, so a later opening of this screen keeps the previous values for any key its extras
     * lack; onCreate then overwrites them from the school and niveau lookups.
     */
    private static String idEcole = "", labelEcole = "", typeApprenant="", labelQuartier="";
    /**
     * Header model of the tab being built: DummyFragment's constructor reads its IMAGE_SRC_ITEM as
     * the background color and LABEL_ITEM_LEVL_1 as the title.
     */
    private DataModel dataModel;
    private DummyFragment dummyFragment;
    /**
     * The selected tab index. onTabSelected writes it and each save resets it to 0. Fragments
     * allow checking and editing only on the tab of arrayList_1: 0, or 1 when a niveau is given.
     */
    private static int numTab;
    /**
     * Static so DummyFragment can show it when a row is checked and hide it when none is;
     * onDestroy drops the reference.
     */
    private static Button addBottomButton;
    /**
     * Eight tab background colors, taken in turn through numColor.
     */
    final int[] itemColorArray = {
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
     * Index into itemColorArray, advanced after each tab and wrapped at 8. Both
     * showListPresentOffLine and showListPresentOffLine_2 reset it to 0 first, so each tab takes
     * the first color.
     */
    int numColor = 0;

    /**
     * Hidden in onCreate; when clicked it reopens the date dialog, which rebuilds the whole tab
     * set.
     */
    FloatingActionButton fab;

    /**
     * Local presence store: table, columns from AppConfig, database file and version handed to
     * Utils.getDataBaseManager by every presence lookup below.
     */
    private static String tblName_controlePresence = "t_controle_presence";
    private static String[] tblRowLabel_controlePresence = AppConfig.CONTROLE_PRESENCE_TABLE_ROW;
    private static String dbName_controlePresence = "db_controle_presence.db";
    private static int dbVersion_controlePresence = 1;

    /**
     * Rows that can be checked and saved: the teacher rows from showListPresentOffLine, replaced
     * by the student rows in showListPresentOffLine_2 when a niveau is given. Positions here are
     * the keys of myChecked.
     */
    private static ArrayList<DataModel> arrayList_1;
    /**
     * Position to checked flag for arrayList_1. Keys must run from 0 to size-1 without gaps,
     * because getCheckedItems walks that range and unboxes each value; every rebuild starts a new
     * map with all flags false.
     */
    private static HashMap<Integer, Boolean> myChecked = new HashMap<Integer, Boolean>();

    /**
     * Local teacher list store. tblName_2_profListe is written into slot 3 of each teacher
     * presence row as its parent table, which keeps teacher rows apart from student rows in the
     * shared presence table.
     */
    private static String tblName_profListe = "t_prof_univ_liste";
    private static String tblName_2_profListe = "magoenetmz508.t_prof_univ_liste";
    private static String dbName_profListe = "db_prof_univ_liste.db";
    private static String url_profListe = AppConfig.URL_ADD_PROF_LISTE;
    private static int dbVersion_profListe = 1;
    private static String[] tblRowLabel_profListe = AppConfig.TBL_ROW_LABEL_PROF_LISTE;


    /**
     * idNiveau "0" means no niveau, so only the teacher tab is built; anneeUniv picks the year of
     * the student list, and idProfil and labelProfil come from the niveau lookup in onCreate.
     */
    private static String idNiveau = "0", labelNiveau = "", anneeUniv = "0000", idProfil="0", labelProfil="";
    /**
     * True when the user's e-mail is listed for this school as Titulaire or Assistant; it lets
     * rows be listed even without the filiere or admin rights.
     */
    boolean estProf = false;
    boolean isStudent_this = false;
    boolean isParent_this = false;

    /**
     * Sets up views, reads the extras, resolves the school and niveau labels from local tables,
     * wires buttons, toolbar, drawer and tabs, and ends by opening the date dialog that starts all
     * loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);


        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        addBottomButton = (Button) findViewById(R.id.addBottomButton);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        ImageView headerImageView = (ImageView) findViewById(R.id.htab_header);

        context_this = this;
        activity_this = this;

        // Update the Android Security Provider
        try {
            // Updates the Play services security provider so TLS 1.2 is available to HTTP requests
            // on older devices; any failure is only logged and the screen goes on with the system
            // provider.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();

        // Get extras
        Bundle extras = getIntent().getExtras();
        // When extras exist, an absent key leaves its static field as it was, except idNiveau,
        // which falls back to "0" so a screen opened without a niveau does not build a student tab
        // left from a previous opening.
        if (extras != null) {

            if(extras.containsKey("idNiveau")){idNiveau =  extras.getString("idNiveau", "0");} else {idNiveau = "0";}
            if(extras.containsKey("anneeUniv")){anneeUniv =  extras.getString("anneeUniv", "");}
            if(extras.containsKey("typeApprenant")){typeApprenant =  extras.getString("typeApprenant", "");}
            if(extras.containsKey("idEcole")){idEcole =  extras.getString("idEcole", "");}
            if(extras.containsKey("labelEcole")){labelEcole =  extras.getString("labelEcole", "");}
            if(extras.containsKey("labelQuartier")){labelQuartier =  extras.getString("labelQuartier", "");}

        }

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // session manager
        sessionManager2 = new SessionManager2(getApplicationContext());

        // Check if user is already logged in or not
        sessionManager2.checkLoggedIn();

        // Fetch user details from SQLite DB
        HashMap<String, String> user = db.getUserDetails();
        // Keys Nom, Prenom, E_Mail and id of the local user row; name and e-mail are shown in the
        // drawer header by onCreateOptionsMenu.
        userName = user.get("Nom");
        userSurname = user.get("Prenom");
        userEmail = user.get("E_Mail");
        userId = user.get("id");

        // Update user droit from SQLite DB to SesionManager
        sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "", "0","");

        // Check if user has right to access this site.
        sessionManager2.checkDroit();

        // Each local lookup returns a map with the row count under "nbrData" and each value under
        // "<column label>_<row>", so row 0 of ECOLE_TABLE_ROW[2] sits under that label plus "_0".
        HashMap<String, String> myItemListe_2 = EcoleActivity.getListeEcole(context_this, activity_this, "" + idEcole);
        int nbrItemListe_2 = Integer.parseInt("" + myItemListe_2.get("nbrData"));
        if(nbrItemListe_2 >0){

            labelEcole = ""+myItemListe_2.get(AppConfig.ECOLE_TABLE_ROW[2]+"_0");//Libéllé
            typeApprenant = ""+myItemListe_2.get(AppConfig.ECOLE_TABLE_ROW[5]+"_0");

            // Only the exact text "Enseignement pré-universitaire" gives "Elève"; any other value,
            // including "null" from a missing column, gives "Etudiant". The word later titles the
            // student tab.
            if(typeApprenant.equals("Enseignement pré-universitaire")){
                typeApprenant = "Elève";
            } else {
                typeApprenant = "Etudiant";
            }
        }

        // With a niveau, the school is taken from it rather than from the extras: niveau row, then
        // its profil (niveau column 3), then that profil's school (profil column 3), then the
        // school's label and type.
        if(!idNiveau.equalsIgnoreCase("0")){

            HashMap<String, String> myItemListe = NiveauEcoleActivity.getListeNiveau(context_this, activity_this, idNiveau);
            int nbrItemListe = Integer.parseInt("" + myItemListe.get("nbrData"));

            // Cleared before the lookups so a niveau, profil or school that is not found locally
            // leaves empty values instead of those from the extras or a previous screen.
            idProfil = "";
            labelProfil = "";
            idEcole = "";
            labelEcole = "";

            if (nbrItemListe > 0) {

                labelNiveau = "" + myItemListe.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[2] + "_" + 0);//Libéllé
                idProfil = "" + myItemListe.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[3] + "_" + 0);

                HashMap<String, String> myItemListe_1 = ProfilEcoleActivity.getListeProfil(context_this, activity_this, idProfil);
                int nbrItemListe_1 = Integer.parseInt("" + myItemListe_1.get("nbrData"));

                if(nbrItemListe_1 >0){

                    idProfil = myItemListe_1.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[1]+"_"+0);//id Profil
                    labelProfil = myItemListe_1.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[2]+"_"+0);//Libéllé
                    idEcole = myItemListe_1.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[3]+"_"+0);

                    HashMap<String, String> myItemListe_3 = EcoleActivity.getListeEcole(context_this, activity_this, idEcole);
                    int nbrItemListe_3 = Integer.parseInt("" + myItemListe_3.get("nbrData"));
                    if(nbrItemListe_3 >0){

                        labelEcole = ""+myItemListe_3.get(AppConfig.ECOLE_TABLE_ROW[2]+"_0");//Libéllé
                        typeApprenant = ""+myItemListe_3.get(AppConfig.ECOLE_TABLE_ROW[5]+"_0");

                        if(typeApprenant.equals("Enseignement pré-universitaire")){
                            typeApprenant = "Elève";
                        } else {
                            typeApprenant = "Etudiant";
                        }
                    }
                }
            }
        }


        // A click reopens the date dialog; each confirmed date reloads and rebuilds all tabs.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoteDialog();
            }
        });

        // Counts the checked rows of arrayList_1 through ControleActivity.getCheckedItems; with
        // none it only shows a toast, otherwise it asks for confirmation before saving them as
        // present.
        addBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<DataModel> checkedItem = ControleActivity.getCheckedItems(myChecked, arrayList_1);
                int nbrApprenantPresent = checkedItem.size();

                if(nbrApprenantPresent == 0){

                    Toast.makeText(context_this, "Veuillez sélection un élément de la liste", Toast.LENGTH_LONG).show();

                } else{

                    showAddPresentsDialog(nbrApprenantPresent);
                }
            }
        });

        // Stays hidden until a row is checked, from onItemClick or onTabSelected.
        addBottomButton.setVisibility(View.GONE);

        // The header picture is chosen by school id; R.drawable.header shows while it loads, and
        // Glide caches every size it fetches on disk.
        String imagePath = "http://www.school-portal.example/ecole/ecole" + idEcole + "_800.png";

        // Loading header image
        Glide.with(this)
                .load(imagePath)
                .crossFade()
                .thumbnail(0f)
                .placeholder(R.drawable.header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headerImageView);


        // The title is set only if the action bar exists, then requireNonNull makes a missing one
        // fail at once before the up arrow is enabled.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("Contrôle de présence");
        @SuppressWarnings("ConstantConditions") ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        ((ActionBar) actionBar).setDisplayHomeAsUpEnabled(true);

        // Ties the toolbar's menu icon to the drawer; syncState draws the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Tabs follow the pager's pages, with titles from ViewPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // numTab records the selected tab for the fragment's checks. The bottom button shows only
        // on tab 1 with at least one checked row, so leaving the student tab hides it and
        // returning brings it back.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                numTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());

                List<DataModel> checkedItem = getCheckedItems();
                int nbrApprenantPresent = checkedItem.size();

                if(numTab == 1 && nbrApprenantPresent != 0){
                    addBottomButton.setVisibility(View.VISIBLE);
                } else {
                    addBottomButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Opened at once; nothing loads until a date is confirmed.
        showNoteDialog();

    }

    /**
     * Reuses the add_comment layout with its comment field hidden and its date picker shown. The
     * dialog is not cancelable, so back does not close it; Annuler closes it with nothing loaded.
     */
    private void showNoteDialog() {

        LayoutInflater myInflater = LayoutInflater.from(context_this);
        @SuppressLint("InflateParams") View view = myInflater.inflate(R.layout.add_comment, null);

        AlertDialog.Builder alertDialogBuilderUserInput =
                new AlertDialog.Builder(context_this);

        alertDialogBuilderUserInput.setView(view);

        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Annuler",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        TextInputLayout commentTextInputLayout  = (TextInputLayout) view.findViewById(R.id.commentTextInputLayout);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);

        commentTextInputLayout.setVisibility(View.GONE);
        dialogTitle.setText("Date de contrôle");

        final DatePicker jourControleDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
        jourControleDatePicker.setVisibility(View.VISIBLE);

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        // OK's click is replaced after show(), so the dialog no longer closes by itself: it closes
        // only when the date passes the check, and the builder's cancel listener never runs.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    int year  = jourControleDatePicker.getYear();
                    // DatePicker months count from 0, hence the +1. Month and day are padded to
                    // two digits, so month index 2 and day 7 become "03" and "07", joined with the
                    // year as yyyy-MM-dd.
                    int month = jourControleDatePicker.getMonth() + 1;
                    int day   = jourControleDatePicker.getDayOfMonth();

                    String myYear = "" +year;
                    String myMonth, myDay;

                    if(month < 10){myMonth = "0" +month;} else{myMonth = ""+ month;}

                    if(day < 10){myDay = "0" +day;} else{myDay = ""+ day;}

                    String jourControle = myYear +"-"+ myMonth +"-"+ myDay;

                    // Ten characters needs a four-digit year. The same length test later chooses
                    // between exact-day and latest-record lookups, so only dates of this form
                    // reach the exact-day path.
                    if(jourControle.length() != 10){

                        Toast.makeText(context_this, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();

                    } else{

                        alertDialog.dismiss();

                        // Online, the local teacher rows are posted first so the server can add
                        // them, and the list it returns is merged back before display; offline the
                        // local list is used alone. Either path ends in showListeProfOffLine.
                        if(isInternetConnected()){


                            // Get Liste of Prof from OnLine version of the data base

                            HashMap<String, String> item = getListeProfOffLine(context_this, activity_this, "" + idEcole);
                            GetListeProfOnLine(item, dbVersion_profListe, "" + dbName_profListe, tblRowLabel_profListe, "" + tblName_profListe, url_profListe, jourControle);

                        } else {

                            // Show Liste of Prof from OffLine version of the data base

                            showListeProfOffLine(jourControle);

                        }
                    }

                }catch (Exception e){
                    // Catches any failure in this chain, including the display code that runs at
                    // once when offline, and shows its message in a toast.
                    Toast.makeText(context_this, "picked date is " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts the school's local teacher rows to url, merges each teacher the reply returns into the
     * local teacher table, and then builds the screen from the local rows.
     */
    private void GetListeProfOnLine(
            final HashMap<String, String> item,
            final int dbVersion,
            final String dbName,
            final String[] tbl_rowLabel,
            final String tblName,
            final String url,
            final String jourControle
    ){

        // Not cancelable, so the user waits for the reply; both callbacks dismiss it before
        // anything else.
        final ProgressDialog loading = ProgressDialog.show(this,"Patienter SVP...","Envoie en cours...",false,false);

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // The reply must carry error_search and error_msg_search; if either is
                    // missing, the outer catch shows a toast and nothing is imported.
                    boolean error = jObj.getBoolean("error_search");
                    String msg = jObj.getString("error_msg_search");

                    if (!error) {

                        JSONArray myjArray = jObj.getJSONArray("item");

                        for (int i = 0; i < myjArray.length(); i++) {
                            try {
                                JSONObject myjson = myjArray.getJSONObject(i);

                                String [] myArray = new String[tbl_rowLabel.length];

                                myArray[0] = "0";

                                for(int j=1; j<tbl_rowLabel.length; j++){// Starting from 1 to leave free the 1rst record which is rowId (SqLite)

                                    myArray[j] = myjson.getString("" + tbl_rowLabel[j]);

                                }
                                // a teacher added here before it went online is found by e-mail and school
                                SavItemsController.importeItem_2(context_this, activity_this, dbName, dbVersion, tbl_rowLabel, myArray, tblName, "ByDualEntry", 0, 1, 2, 3, 2, 3);

                            } catch (JSONException e) {
                                // A returned teacher missing any column is skipped with a toast;
                                // the others are still imported.
                                Toast.makeText(context_this, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }

                    } else { // Error in search query. Show the error message

                        Toast.makeText(context_this, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

                // Runs after a good reply, an error reply and a parse failure alike, so the screen
                // always comes from the local table, which now holds the merged rows.
                showListeProfOffLine(jourControle);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();

                // On a network error the screen is built from the local rows alone.
                showListeProfOffLine(jourControle);
                Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
            }

        }) {

            // User id and e-mail are sent only for a logged-in session. Each local teacher row i
            // goes out under "<column>_<i>" for every column, slot 0 included, plus "action<i>"
            // set to "Ajouter"; two rows give action0 and action1.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to schoolset url
                Map<String, String> params = new HashMap<String, String>();

                if(sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }


                params.put("idEcole", idEcole);

                // item was read from the local table before the request was queued, so the rows
                // sent are that snapshot.
                int nbrItem = Integer.parseInt(""+ item.get("nbrData"));

                for(int i=0; i<nbrItem; i++) {

                    for(int j=0; j<tbl_rowLabel.length; j++) {
                        params.put(tbl_rowLabel[j] + "_" + i, "" + item.get(tbl_rowLabel[j] + "_" + i));
                    }

                    params.put("action" + i, "Ajouter");
                }

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Finds whether the user teaches at this school, reads the local teacher rows into
     * tblCodeProf, then shows their presences, posting local presences first when online.
     */
    private void showListeProfOffLine(String jourControle){

        // Titulaire is checked first; Assistant only when the user is not a Titulaire.
        estProf = EnseignantEcoleActivity.isProf_ecole(context_this, "" + userEmail, "" + idEcole, "Titulaire");

        if(!estProf) {estProf = EnseignantEcoleActivity.isProf_ecole(context_this, "" + userEmail, "" + idEcole, "Assistant");}

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        numColor = 0;

        arrayList_0 = new ArrayList<DataModel>();

        HashMap<String, String> item = getListeProfOffLine(context_this, activity_this, "" + idEcole);

        int nbrProf = Integer.parseInt("" + item.get("nbrData"));

        // Column 1 of each teacher row, used as the person id of that teacher's presence rows.
        String [] myProfListeId = new String[nbrProf];//Les Id de prof correspondant aux personnes à controller

        // One line per teacher with its columns in table order; the extra last slot stays null.
        // showListPresentOffLine reads the id from slot 1, mail from 2, nom from 5 and prenom from
        // 6.
        String[][] tblCodeProf = new String[nbrProf][tblRowLabel_profListe.length+1];

        String prof ="";

        for(int k=0; k<nbrProf;k++){

            prof = item.get(tblRowLabel_profListe[1]+"_"+k);

            myProfListeId[k] = ""+prof;

            for(int i=0; i<tblRowLabel_profListe.length;i++) {
                // "" + value writes a missing column as the text "null".
                tblCodeProf[k][i] = "" + item.get(tblRowLabel_profListe[i]+"_"+k);
            }
        }

        // Get the presence list of profs from the online or the offline data base

        if(isInternetConnected()){

            // if online, get the data to database

            HashMap<String, String> item_6 = getListePresenceOffLine(context_this, activity_this, myProfListeId, "" + tblName_2_profListe);
            // Online, the local presence rows of these teachers are posted and the server's rows
            // merged back before display; offline they are shown straight from the local table.
            GetListPresentOnLine(item_6, dbVersion_controlePresence, "" + dbName_controlePresence, tblRowLabel_controlePresence, "" + tblName_controlePresence, jourControle, tblCodeProf);

        } else {

            // if offline, direct get the data from database

            showListPresentOffLine(tblCodeProf, jourControle);
        }

    }

    /**
     * Posts the local teacher presence rows to URL_ADD_CONTROL_PROF, merges each row of the reply
     * into the local presence table, then builds the teacher tab from local data.
     */
    private void GetListPresentOnLine(
            final HashMap<String, String> item,
            final int dbVersion,
            final String dbName,
            final String[] tbl_rowLabel,
            final String tblName,
            final String dateCOntrole,
            final String[][] tblEtudiant
    ){

        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // Not cancelable; dismissed first in both callbacks.
        final ProgressDialog loading = ProgressDialog.show(this,"Patienter SVP...","Envoie en cours...",false,false);

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_CONTROL_PROF, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Uses the keys error_get and error_msg_get; a reply without them reaches the
                    // outer catch and its toast.
                    boolean error = jObj.getBoolean("error_get");
                    String errorMsg = jObj.getString("error_msg_get");

                    if (!error) {

                        JSONArray myjArray = jObj.getJSONArray("item");

                        for (int i = 0; i < myjArray.length(); i++) {
                            try {
                                JSONObject myjson = myjArray.getJSONObject(i);

                                String [] myArray = new String[tbl_rowLabel.length];

                                myArray[0] = "0";

                                for(int j=1; j<tbl_rowLabel.length; j++){// Starting from 1 to leave free the 1rst record which is rowId (SqLite)

                                    myArray[j] = myjson.getString("" + tbl_rowLabel[j]);

                                }
                                // a presence saved here before it went online is found by person, parent table and date
                                SavItemsController.importeItem_2(context_this, activity_this, dbName, dbVersion, tbl_rowLabel, myArray, tblName, "ByTrialEntry", 0, 1, 2, 3, 4, 0);

                            } catch (JSONException e) {
                                Toast.makeText(context_this, e.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        }

                    } else {

                        // Error in request. Show the error message
                        Toast.makeText(context_this, errorMsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {

                    Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();

                }

                // Runs whatever the reply held, so the tab always reflects the local table after
                // the merge.
                showListPresentOffLine( tblEtudiant, dateCOntrole);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                showListPresentOffLine(tblEtudiant, dateCOntrole);

            }
        }) {

            // Column 0 of the presence table is the local row id, so labels, types and values are
            // sent from column 1 on, shifted down by one. The index parameters are given as plain
            // numbers, and group, order and limit are sent empty.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to schoolset url
                Map<String, String> params = new HashMap<String, String>();

                String [] myConnectionTableRow = AppConfig.CONTROLE_PRESENCE_TABLE_ROW;
                String [] myConnectionTableRow_TYPE = AppConfig.CONTROLE_PRESENCE_TABLE_ROW_TYPE;

                // Data base identifier
                params.put("bddType", "" + 1);// Distant
                params.put("tblName", "" + "" + tblName_controlePresence);

                // Array indexes identifier
                params.put("idOffLineIndex", "" + 0);

                params.put("idOnLineIndex", "" + 0);

                params.put("labelIndex", "" + 1);

                params.put("idParentIndex", "" + 2);

                params.put("singleEntryIndex", "" + 3);

                params.put("dualEntryIndex", "" + 4);

                params.put("reqGroup", "" + "");

                params.put("reqOrder", "" + "");

                params.put("reqLimit", "" + "");

                // Other extra argument

                params.put("dateCOntrole", "" + dateCOntrole);

                params.put("idEcole", "" + idEcole);

                // Same length test as showListPresentOffLine: a ten-character date asks for that
                // day's rows (ByTrialEntry), anything else asks by label.
                if(dateCOntrole.length() != 10) {

                    params.put("typeReqGet", "" + "ByLabel");

                } else{

                    params.put("typeReqGet", "" + "ByTrialEntry");
                }

                // With n columns this sends tbl_rowLabel[0] to tbl_rowLabel[n-2]; the first key
                // names the table's second column.
                for(int i=1; i<myConnectionTableRow.length; i++){// Starting from 1 to leave free the 1rst record which is rowId (SqLite)
                    params.put("tbl_rowLabel["+(i-1)+"]", "" + myConnectionTableRow[i]);
                    params.put("tbl_rowType["+(i-1)+"]", "" + myConnectionTableRow_TYPE[i]);
                }

                int nbrItem = Integer.parseInt(""+ item.get("nbrData"));

                // Each local row i is sent as tbl_rowValue_add[i][0..n-2] with an insert request
                // checked by ByQuardEntry.
                for(int i=0; i<nbrItem; i++) {

                    for(int j=1; j<myConnectionTableRow.length; j++) {// Starting from 1 to leave free the 1rst record which is rowId (SqLite)
                        params.put("tbl_rowValue_add[" + i + "][" + (j-1) + "]", "" + item.get(myConnectionTableRow[j] + "_" + i));
                    }

                    params.put("typeReqAdd["+i+"]", "" + "insert");// 1.Mouvment à affaire Add, Update ou Delete
                    params.put("typeReqCheck["+i+"]", "" + "ByQuardEntry");// 2.Condition du mouvement
                }

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Builds the teacher tab for dateControle. Each teacher row holds its presence of that day, or
     * the latest one for other date lengths, or defaults when there is none, and it may start the
     * student chain.
     */
    private void showListPresentOffLine( final String[][] tblCodeProf, String dateControle){

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Boolean describe = false;

        numColor = 0;

        arrayList_0 = new ArrayList<DataModel>();
        arrayList_1 = new ArrayList<DataModel>();
        // New map so flags from an earlier date or tab do not carry over.
        myChecked = new HashMap<Integer, Boolean>();

        for (int i = 0; i < tblCodeProf.length; i++) {

            String idLocal = "0";
            boolean isLocalOnly = true;

            String myId = tblCodeProf[i][1];
            String nomProf = tblCodeProf[i][5];
            String prenomProf = tblCodeProf[i][6];
            String mail = tblCodeProf[i][2];

            String sub = prenomProf + " " + nomProf;

            // One-based number shown before the name, as in "3. Prenom Nom".
            int p = i+1;

            // Defaults for a teacher with no record: both ids "0", the teacher id, the teacher
            // table name, the control date, and column names as filler. Its slot 0 is "0", so
            // onItemClick still lets it be checked and saved as a new record of that date.
            String[] presencePersonne = {
                    "0",
                    "0",
                    myId,
                    tblName_2_profListe,
                    dateControle,
                    "heureArrivee",
                    dateControle,
                    "heureDepart",
                    userId,
                    "dateSav"
            };

            HashMap<String, String> item =null ;

            // A ten-character date looks up that exact day; any other length takes the most recent
            // record, which the ORDER BY in getListePresenceOffLine_last puts at row 0.
            if(dateControle.length() == 10) {

                // Get specific presence Prof if its entry equal dateControle

                item = getListePresenceOffLine_this(context_this, activity_this, "" + myId, "" + tblName_2_profListe, "" + dateControle);

            } else {

                // Get the last presence Prof

                item = getListePresenceOffLine_last(context_this, activity_this, "" + myId, "" + tblName_2_profListe);
            }

            boolean isEditable;
            String timeArrivee;
            String timeDepart;
            String color;
            String idOnLine;

            // Record found: its local and online ids come from row 0. An online id of "0", "" or
            // "null" means it is not yet on the server, so the row stays local and editable for
            // users holding any of the three rights; a real online id locks it.
            if (Integer.parseInt("" + item.get("nbrData")) > 0) {

                idLocal = "" + item.get(tblRowLabel_controlePresence[0] + "_" + 0);
                idOnLine = "" + item.get(tblRowLabel_controlePresence[1] + "_" + 0);

                if(!idOnLine.equals("0") && !idOnLine.equals("") && !idOnLine.equals("null")) {
                    // Permettre ni ADD ni UPDATE
                    isEditable = false;
                    isLocalOnly = false;
                } else {
                    // Permettre ADD et UPDATE
                    isEditable = sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2];
                }

                // Overwrites the defaults with the stored columns. presencePersonne has ten slots,
                // so the presence table can have at most ten columns.
                for (int j = 0; j < tblRowLabel_controlePresence.length; j++) {
                    presencePersonne[j] = "" + item.get(tblRowLabel_controlePresence[j] + "_" + 0);
                }

                // Slots 5 and 7 are the hours, shown as "arrival => departure", e.g. "08:00:00 =>
                // 14:00:00". Green marks a recorded presence and salmon a missing one.
                timeArrivee = presencePersonne[5];
                timeDepart = presencePersonne[7];
                color = "#26ae90";

            } else {
                // No record: empty hours give the label " => ", and the row is neither editable
                // nor local-only, though onItemClick still lets it be checked because slot 0 is
                // "0".
                color = "#ffab91";
                timeArrivee = "";
                timeDepart = "";
                idOnLine = "0";
                isEditable = false;
                isLocalOnly = false;
            }

            // The id shown is "idLocal|idOnLine", e.g. "12|0" for a local row not yet online and
            // "0|0" when there is no record.
            DataModel obj = new DataModel(presencePersonne, idLocal + "|" + idOnLine, p + ". " + sub, "", timeArrivee + " => " + timeDepart, "", "" + "http://www.school-portal.example/membres/membre0_100.png", R.drawable.profile_icon_90, "" + color, isLocalOnly, isEditable, describe);

            // A row is listed only for users with the filiere or admin right, or teachers of the
            // school. The condition is the same for every teacher, so either all or no rows are
            // added and key i stays equal to the row's position.
            if (sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2] || estProf) {
                myChecked.put(i, describe);
                arrayList_1.add(obj);
            }

        }

        // Tab header model: title "Enseignants", with the color passed through IMAGE_SRC_ITEM.
        dataModel = new DataModel(new String[]{""}, "Enseignants", "", "", "", "", "", ContextCompat.getColor(context_this, itemColorArray[numColor]), "", describe, describe, describe);

        dummyFragment = new DummyFragment(dataModel, arrayList_1);
        adapter.addFrag(dummyFragment, "Enseignants");

        numColor++;
        if (numColor >= 8) {
            numColor = 0;
        }

        // The student tab is built only with a niveau and a ten-character date; otherwise the
        // pager gets the teacher tab alone now. With a niveau and such a date,
        // showListPresentOffLine_2 sets the pager later.
        if (!idNiveau.equalsIgnoreCase("0")) {

            // Get specific presence for a nivel

            if (dateControle.length() == 10) {

                // Get Liste of students presences if they have a preSence for this dateControle

                if (isInternetConnected()) {

                    // Online, the student list is posted and refreshed before their presences; a
                    // failed local read leaves an empty map and a toast.
                    HashMap<String, String> item_1 = new HashMap<String, String>();
                    try {
                        item_1 = NiveauEcoleActivity.getListeEtudiant(context_this, "" + idNiveau, "" + anneeUniv);

                    } catch (Exception e) {
                        Toast.makeText(context_this, "Erreur!", Toast.LENGTH_SHORT).show();
                    }

                    getEtudiantOnLine(context_this, item_1, "insert", dateControle);

                } else {

                    // Show Etudiant for specific day OffLine

                    showEtudiantOffLine(context_this, dateControle);

                }

            } else {

                viewPager.setAdapter(adapter);
            }
        } else {

            viewPager.setAdapter(adapter);
        }

    }

    /**
     * Asks the server for the niveau's students of the year, merges each one into the local
     * student table (found by matricule and year), then continues with showEtudiantOffLine on
     * success, error reply or failure.
     */
    private void getEtudiantOnLine(final Context context, final HashMap<String, String> item_alt, final String action, final String dateCOntrole){

        // Tag used to cancel the request
        String tag_string_req = "req_login";

        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        // The queue cache is cleared and this request is not cached, so the list always comes
        // fresh from the server.
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_STUDENT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("error_msg");

                    // Check for error node in json
                    if (!error) {
                        // Students arrive under "user", not "item" as in the presence replies.
                        JSONArray myjArray = jObj.getJSONArray("user");

                        for (int i = 0; i < myjArray.length(); i++) {
                            try {
                                JSONObject myjson = myjArray.getJSONObject(i);

                                String [] myArray = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];

                                myArray[0] = "0";

                                for(int j=1; j<AppConfig.TELRATRO_MEMBER_TABLE_ROW.length; j++) {// Starting from 1 to leave free the 1rst record which is rowId (SqLite)
                                    myArray[j] = myjson.getString("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[j]);
                                }

                                if(myArray[2].equals("null") || myArray[2].equals("") || myArray[2].equals(" ")){
                                }

                                // the student's row, kept as NiveauEcoleActivity keeps it (found by matricule and year)
                                String [] rowEtudiant = new String[AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length];
                                // The saved row follows ETUDIANT_ECOLE_TABLE_ROW with slot 0 set
                                // to "0"; a student missing any of those columns is skipped with a
                                // toast.
                                rowEtudiant[0] = "0";
                                for(int j=1; j<rowEtudiant.length; j++) rowEtudiant[j] = myjson.getString("" + AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j]);
                                SavItemsController.importeItem_2(context, activity_this, "db_etudiant_univ.db", 1, AppConfig.ETUDIANT_ECOLE_TABLE_ROW, rowEtudiant, "t_etudiant_univ", "ByDualEntry", 0, 1, 2, 3, 2, 10);

                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {

                        loading.dismiss();
                        // Error in request. Show the error message
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context, "Erreur de récupératoon! ", Toast.LENGTH_LONG).show();
                }

                // Show Etudiant for specific day OffLine
                showEtudiantOffLine(context, dateCOntrole);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();

                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                // Show Etudiant for specific day OffLine
                showEtudiantOffLine(context, dateCOntrole);
            }
        }) {

            // Only idNiveau and anneeUniv are posted; the server chooses the students from them.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to signup url
                Map<String, String> params = new HashMap<String, String>();

                params.put("idNiveau", ""+ idNiveau);
                params.put("anneeUniv", ""+ anneeUniv);

                Integer.parseInt(""+ item_alt.get("nbrData"));

                return params;
            }

        };

        // disable caching
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Reads the niveau's local students for the year and takes column 1 of each as the id their
     * presence rows use, then runs the online post or goes straight to the student tab.
     */
    private void showEtudiantOffLine(Context context, String dateControle){

        // Get Liste of students from Db
        HashMap<String, String> item = NiveauEcoleActivity.getListeEtudiant(context, "" + idNiveau, "" + anneeUniv);

        // The array size is the local count, so an empty niveau gives an empty array and
        // getListePresenceOffLine then returns a count of "0" without querying.
        String [] myEtudiantNumMatricule = new String[Integer.parseInt("" + item.get("nbrData"))];

        // Their presences (idPersonne = idEtudiant, under the students' parent table) are posted
        // online first, as the teachers' are, then the students tab is built.
        for (int i = 0; i < myEtudiantNumMatricule.length; i++) {
            myEtudiantNumMatricule[i] = "" + item.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1] + "_" + i);
        }
        // Mirrors the teacher path: post local presences and merge the reply when online,
        // otherwise build the tab from the local table.
        if (isInternetConnected()) {
            HashMap<String, String> item_2 = getListePresenceOffLine(context, activity_this, myEtudiantNumMatricule, "" + NiveauEcoleActivity.tblName_2_etudiant);
            GetListPresentOnLine_2(context, item_2, dbVersion_controlePresence, "" + dbName_controlePresence, tblRowLabel_controlePresence, "" + tblName_controlePresence, dateControle);
        } else {
            showListPresentOffLine_2(context, dateControle);
        }
    }

    /**
     * Student version of GetListPresentOnLine: posts to URL_ADD_CONTROLE_PRESENCE_STUDENT and
     * always asks by ByArrayEntryAndSingleEntry with niveau, year and date instead of the school
     * id.
     */
    private void GetListPresentOnLine_2(
            final Context context,
            final HashMap<String, String> item,
            final int dbVersion,
            final String dbName,
            final String[] tbl_rowLabel,
            final String tblName,
            final String dateCOntrole
    ){

        // Tag used to cancel the request
        String tag_string_req = "req_login";

        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Envoie en cours...",false,false);

        // Reply keys and the per-row merge are the same as for teachers, so a student presence
        // saved before it went online is found by person, parent table and date.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_CONTROLE_PRESENCE_STUDENT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error_get");
                    String errorMsg = jObj.getString("error_msg_get");

                    if (!error) {

                        JSONArray myjArray = jObj.getJSONArray("item");

                        for (int i = 0; i < myjArray.length(); i++) {
                            try {
                                JSONObject myjson = myjArray.getJSONObject(i);

                                String [] myArray = new String[tbl_rowLabel.length];

                                myArray[0] = "0";

                                for(int j=1; j<tbl_rowLabel.length; j++){// Starting from 1 to leave free the 1rst record which is rowId (SqLite)

                                    myArray[j] = myjson.getString("" + tbl_rowLabel[j]);

                                }
                                SavItemsController.importeItem_2(context, activity_this, dbName, dbVersion, tbl_rowLabel, myArray, tblName, "ByTrialEntry", 0, 1, 2, 3, 4, 0);

                            } catch (JSONException e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        }

                    } else {

                        // Error in request. Show the error message
                        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {

                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();

                }

                // Runs after any reply, so the student tab always comes from the merged local
                // table.
                showListPresentOffLine_2( context, dateCOntrole);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();

                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                showListPresentOffLine_2(context, dateCOntrole);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to schoolset url
                Map<String, String> params = new HashMap<String, String>();

                String [] myConnectionTableRow = AppConfig.CONTROLE_PRESENCE_TABLE_ROW;
                String [] myConnectionTableRow_TYPE = AppConfig.CONTROLE_PRESENCE_TABLE_ROW_TYPE;

                // Data base identifier
                params.put("bddType", "" + 1);// Distant
                params.put("tblName", "" + "" + tblName_controlePresence);

                // Array indexes identifier
                params.put("idOffLineIndex", "" + 0);

                params.put("idOnLineIndex", "" + 0);

                params.put("labelIndex", "" + 1);

                params.put("idParentIndex", "" + 2);

                params.put("singleEntryIndex", "" + 3);

                params.put("dualEntryIndex", "" + 4);

                params.put("reqGroup", "" + "");

                params.put("reqOrder", "" + "");

                params.put("reqLimit", "" + "");

                // Other extra argument

                params.put("typeReqGet", "" + "ByArrayEntryAndSingleEntry");

                // Niveau and year let the server select the students of the list; the date narrows
                // their presence rows.
                params.put("idNiveau", "" + idNiveau);

                params.put("anneeUniv", "" + anneeUniv);

                params.put("dateCOntrole", "" + dateCOntrole);

                for(int i=1; i<myConnectionTableRow.length; i++){// Starting from 1 to leave free the 1rst record which is rowId (SqLite)
                    params.put("tbl_rowLabel["+(i-1)+"]", "" + myConnectionTableRow[i]);
                    params.put("tbl_rowType["+(i-1)+"]", "" + myConnectionTableRow_TYPE[i]);
                }

                int nbrItem = Integer.parseInt(""+ item.get("nbrData"));

                for(int i=0; i<nbrItem; i++) {

                    for(int j=1; j<myConnectionTableRow.length; j++) {// Starting from 1 to leave free the 1rst record which is rowId (SqLite)
                        params.put("tbl_rowValue_add[" + i + "][" + (j-1) + "]", "" + item.get(myConnectionTableRow[j] + "_" + i));
                    }

                    params.put("typeReqAdd["+i+"]", "" + "insert");// 1.Mouvment à affaire Add, Update ou Delete
                    params.put("typeReqCheck["+i+"]", "" + "ByQuardEntry");// 2.Condition du mouvement
                }

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Builds the student tab for dateControle and adds it after the teacher tab in the same
     * adapter, then hands that adapter to the pager.
     */
    private void showListPresentOffLine_2( Context context, String dateControle){

        Boolean describe = false;

        // Reset as in showListPresentOffLine, so this tab takes the same first color.
        numColor = 0;

        // New list, shared below as arrayList_1 so the fragment, onItemClick and the save dialog
        // work on the same object.
        arrayList_0 = new ArrayList<DataModel>();

        // Get Liste of students from Db
        HashMap<String, String> item = NiveauEcoleActivity.getListeEtudiant(context, "" + idNiveau, "" + anneeUniv);
        int nbrEtudiant = Integer.parseInt("" + item.get("nbrData"));

        // With a niveau, the students' rows are the ones checked (tab 1): they replace the
        // teachers' in arrayList_1 and myChecked.
        myChecked = new HashMap<Integer, Boolean>();

        for (int i = 0; i < nbrEtudiant; i++) {

            // Built as a teacher's row: the student's presence of dateControle, or the defaults
            // that let it be checked and saved as a new record of that date.
            String myId = "" + item.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1] + "_" + i);
            String[] presencePersonne = {"0", "0", myId, NiveauEcoleActivity.tblName_2_etudiant, dateControle, "heureArrivee", dateControle, "heureDepart", userId, "dateSav"};

            // Students are always looked up for the exact day; there is no latest-record fallback
            // as for teachers.
            HashMap<String, String> item_2 = getListePresenceOffLine_this(context, activity_this, myId, "" + NiveauEcoleActivity.tblName_2_etudiant, dateControle);
            boolean isRecorded = Integer.parseInt("" + item_2.get("nbrData")) > 0;
            if (isRecorded) {
                for (int j = 0; j < tblRowLabel_controlePresence.length; j++) {
                    presencePersonne[j] = "" + item_2.get(tblRowLabel_controlePresence[j] + "_" + 0);
                }
            }
            // a record with a real online id is locked
            boolean isLocalOnly = isRecorded && (presencePersonne[1].equals("0") || presencePersonne[1].equals("") || presencePersonne[1].equals("null"));
            // Editable only when local-only and the user holds one of the three rights.
            boolean isEditable = isLocalOnly && (sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2]);

            // Shown as column 5 then column 4 of the student row.
            String sub = item.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[5] + "_" + i) + " " + item.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[4] + "_" + i);
            // "0|0" and " => " stand for a student with no record that day, as for teachers.
            String idItem = isRecorded ? presencePersonne[0] + "|" + presencePersonne[1] : "0|0";
            String times = isRecorded ? presencePersonne[5] + " => " + presencePersonne[7] : " => ";

            DataModel obj = new DataModel(presencePersonne, idItem, (i + 1) + ". " + sub, "", times, "", "" + "http://www.school-portal.example/membres/membre0_100.png", R.drawable.profile_icon_90, isRecorded ? "#26ae90" : "#ffab91", isLocalOnly, isEditable, describe);

            if (sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2] || estProf) {
                // Key taken as the current list size, so keys stay contiguous from 0 whatever rows
                // are skipped.
                myChecked.put(arrayList_0.size(), describe);
                arrayList_0.add(obj);
            }
        }
        // From here on checks and saves act on students, not teachers.
        arrayList_1 = arrayList_0;

        // Header title is the learner word plus "s", e.g. "Elèves: " and the niveau label; the tab
        // title drops the "s".
        dataModel = new DataModel(new String[]{""}, typeApprenant+"s: "+labelNiveau, "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", describe, describe, describe);

        dummyFragment = new DummyFragment(dataModel, arrayList_0);
        adapter.addFrag(dummyFragment, typeApprenant+": "+labelNiveau);

        numColor++;
        if (numColor >= 8) {
            numColor = 0;
        }

        // The pager now shows both tabs: teachers at 0, students at 1.
        viewPager.setAdapter(adapter);
    }

    /**
     * Reads the local presence rows of the given person ids under the parent table myTblName,
     * using the ByArrayEntryAndSingleEntry mode. The result is the payload of the presence posts.
     */
    public static HashMap<String, String> getListePresenceOffLine(Context context, Activity activity_this, String []idItem, String myTblName){

        String dbName = "" + dbName_controlePresence;
        int dbVersion = dbVersion_controlePresence;
        String tblName = "" + tblName_controlePresence;
        String[] tblRowLabel = tblRowLabel_controlePresence;

        // Get data from DB

        DataBaseManager dataBaseManager =  Utils.getDataBaseManager(context, activity_this, "" + dbName, dbVersion, tblName, tblRowLabel);

        HashMap<String, String> item = new HashMap<String, String>();
        item.put("nbrData","0");

        // An empty id array skips the query and returns a count of "0", so the request builders
        // post no rows.
        if(idItem.length >0) {

            // specific proff
            item = dataBaseManager.getEntry_array("" + "ByArrayEntryAndSingleEntry", tblRowLabel, idItem, "" + tblName, myTblName, "", 0, 3, 2, 0, "", "", "");
        }

        return item;
    }

    /**
     * Lookup row laid out in column order. Only the person id, parent table and date are real
     * values; the other slots hold column names as filler. ByTrialEntry matches on the person,
     * parent table and date.
     */
    public static HashMap<String, String> getListePresenceOffLine_this(Context context, Activity activity_this, String idItem, String myTblName, String dateControle){

        String[] singleEntryLabelTofind = {
                "idLocal",
                "id",
                idItem, // id Prof
                myTblName, // tblName_2_profListe
                dateControle, // dateArrivee
                "heureArrivee",
                "dateDepart",
                "heureDepart",
                "idOperateur",
                "dateSav"
        };

        String dbName = "" + dbName_controlePresence;
        int dbVersion = dbVersion_controlePresence;
        String tblName = "" + tblName_controlePresence;
        String[] tblRowLabel = tblRowLabel_controlePresence;

        // Get data from DB

        DataBaseManager dataBaseManager =  Utils.getDataBaseManager(context, activity_this, "" + dbName, dbVersion, tblName, tblRowLabel);

        // Newest first by date then hour, so callers read row 0.
        HashMap<String, String> item = dataBaseManager.getEntry("" + "ByTrialEntry", tblRowLabel, singleEntryLabelTofind, "" + tblName, 0, 0, 2, 3, 4, 0, "", "ORDER BY dateArrivee DESC, heureArrivee DESC", "","");

        return item;
    }

    /**
     * Same lookup row as getListePresenceOffLine_this, but the date slot holds the label
     * "dateArrivee" and the mode is ByLabel; the ORDER BY makes row 0 the latest record by date,
     * then hour.
     */
    public static HashMap<String, String> getListePresenceOffLine_last(Context context, Activity activity_this, String idItem, String myTblName){

        String[] singleEntryLabelTofind = {
                "idLocal",
                "id",
                idItem, // id Prof
                myTblName, // tblName_2_profListe
                "dateArrivee",
                "heureArrivee",
                "dateDepart",
                "heureDepart",
                "idOperateur",
                "dateSav"
        };

        String dbName = "" + dbName_controlePresence;
        int dbVersion = dbVersion_controlePresence;
        String tblName = "" + tblName_controlePresence;
        String[] tblRowLabel = tblRowLabel_controlePresence;

        // Get data from DB

        DataBaseManager dataBaseManager =  Utils.getDataBaseManager(context, activity_this, "" + dbName, dbVersion, tblName, tblRowLabel);

        HashMap<String, String> item = dataBaseManager.getEntry("" + "ByLabel", tblRowLabel, singleEntryLabelTofind, "" + tblName, 0, 0, 2, 3, 4, 0, "", "ORDER BY dateArrivee DESC, heureArrivee DESC", "","");

        return item;
    }

    /**
     * Reads the local teacher rows whose column 3 equals filiere, in BySingleEntry mode; every
     * caller passes idEcole, and the other slots are column names as filler.
     */
    public static HashMap<String, String> getListeProfOffLine(final Context context, Activity activity_this, String filiere){

        String dbName = "" + dbName_profListe;
        int dbVersion = dbVersion_profListe;
        String[] tblRowLabel = tblRowLabel_profListe;
        String tblName = "" + tblName_profListe;

        // Get data from DB

        DataBaseManager dataBaseManager =  Utils.getDataBaseManager(context, activity_this, "" + dbName, dbVersion, tblName, tblRowLabel);

        String [] singleEntryLabelTofind = {
                "idLocal",
                "idProfListe",
                "emailProf",
                filiere,
                "matriculeProf",
                "nomProf",
                "prenomProf",
                "telephoneProf",
                "numSimProf",
                "emailOperateur",
                "dateSav"
        };

        HashMap<String, String> item = dataBaseManager.getEntry("" + "BySingleEntry", tblRowLabel, singleEntryLabelTofind, "" + tblName, 0, 0, 0, 0, 3, 3, "", "", "","");

        return item;
    }

    /**
     * Returns checked positions in ascending order; a map {0:false, 1:true, 2:true} gives [1, 2].
     */
    public List<Integer> getCheckedItemPositions() {
        List<Integer> checkedItemPositions = new ArrayList<>();
        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.get(i)) {
                checkedItemPositions.add(i);
            }
        }
        return checkedItemPositions;
    }

    /**
     * Same walk as getCheckedItemPositions but returns the rows of arrayList_1, so the map and
     * list must come from the same rebuild.
     */
    private static List<DataModel> getCheckedItems() {
        List<DataModel> checkedItems = new ArrayList<>();
        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.get(i)) {
                checkedItems.add(arrayList_1.get(i));
            }
        }
        return checkedItems;
    }

    /**
     * Asks to confirm adding nbrApprenantPresent rows, then saves each checked row as a presence
     * of its control date with the operator and a time stamp.
     */
    private void showAddPresentsDialog(int nbrApprenantPresent) {

        LayoutInflater myInflater = LayoutInflater.from(context_this);
        @SuppressLint("InflateParams") View view = myInflater.inflate(R.layout.dialog_msg, null);

        AlertDialog.Builder alertDialogBuilderUserInput =
                new AlertDialog.Builder(context_this);

        alertDialogBuilderUserInput.setView(view);

        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);

        // The count comes from the caller, which counted the checked rows just before.
        String message = "Voulez-vous vraiment ajouter "+ nbrApprenantPresent +" apprenants à la liste des présents ?";
        messageTextView.setText(message);

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        // OK's click is replaced after show() so the dialog is dismissed explicitly before the
        // saves start.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){

                alertDialog.dismiss();

                List<DataModel> checkedItem = ControleActivity.getCheckedItems(myChecked, arrayList_1);

                // A new Date is taken for each row, so rows saved in one pass may differ in their
                // seconds. Both dates are the control date the row carries (slots 4 and 6).
                for(int i=0; i<nbrApprenantPresent; i++) {

                    Date d = new Date();
                    CharSequence timeStamp = DateFormat.format("yyyy-MM-dd HH:mm:ss",d.getTime());

                    // The hours are cut from the row's label, which onItemClick sets to "08:00:00
                    // => 14:00:00" on check: before " => " gives "08:00:00", and after it (the +4
                    // skips those four characters) gives "14:00:00".
                    String dateArrivee = checkedItem.get(i).TBL_STRING[4];
                    String heureArrivee = checkedItem.get(i).LABEL_ITEM_LEVL_2.substring(0, checkedItem.get(i).LABEL_ITEM_LEVL_2.indexOf(" => "));

                    String dateDepart = checkedItem.get(i).TBL_STRING[6];
                    String heureDepart = checkedItem.get(i).LABEL_ITEM_LEVL_2.substring(checkedItem.get(i).LABEL_ITEM_LEVL_2.indexOf(" => ")+4);

                    // Keeps the row's ids, person and parent table, adds the two hours, the user
                    // as operator and the time stamp as save date, in the column order of the
                    // presence table.
                    String [] savItem = {
                            checkedItem.get(i).TBL_STRING[0],
                            checkedItem.get(i).TBL_STRING[1],
                            checkedItem.get(i).TBL_STRING[2],
                            checkedItem.get(i).TBL_STRING[3],
                            dateArrivee,
                            heureArrivee,
                            dateDepart,
                            heureDepart,
                            userId,
                            timeStamp+""
                    };

                    numTab = 0;
                    // the screen restarts once, after the last row
                    SavItemsController.savItems_2(context_this, activity_this, "" + dbName_controlePresence, dbVersion_controlePresence, "" + tblName_controlePresence, tblRowLabel_controlePresence, savItem, "ByTrialEntry", 4, 0, "insert", i == nbrApprenantPresent - 1);

                }
            }

        });
    }

    /**
     * The static button is dropped only while it is still this instance's view, so a newer
     * instance that already stored its own button keeps it.
     */
    @Override
    protected void onDestroy() {
        if (addBottomButton != null && addBottomButton == findViewById(R.id.addBottomButton)) {
            addBottomButton = null;
        }
        super.onDestroy();
    }

    /**
     * Back first closes an open drawer, and only leaves the screen when the drawer is already
     * closed.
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
     * Menu depends on the login state; for a logged-in user it also fills the drawer header with
     * name, e-mail and a circle-cropped profile picture loaded by user id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());

        if(sessionManager2.IS_LOGGEDING) {

            String userNameSurname = userName +" "+ userSurname;
            // Displaying the user details on the screen
            userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userNameSurname);

            userEmailView = (TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            userImgProfilView = (ImageView) findViewById(R.id.imageView);
            String url_img = "http://www.school-portal.example/membres/membre" + userId + "_100.png";

            // Loading profile image
            Glide.with(this)
                    .load(url_img)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);


        }

        return true;
    }

    /**
     * Drawer items are routed to AppController.OptionsItem with the school context; returning
     * false leaves the item not shown as selected, and the drawer closes.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        AppController.OptionsItem(activity_this, context_this, item, "" + idEcole, "" + labelEcole, "" + typeApprenant, "" + labelQuartier,"","","","","","","","","","");

        drawer.closeDrawers();
        return false;
    }

    /**
     * Toolbar items take the same routing, then the default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AppController.OptionsItem(activity_this, context_this, item, "" + idEcole, "" + labelEcole, "" + typeApprenant, "" + labelQuartier,"","","","","","","","","","");

        return super.onOptionsItemSelected(item);
    }

    /**
     * True only while an active network reports connected; it says nothing of whether the server
     * answers, which the request error listeners handle.
     */
    public boolean isInternetConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected()){
            return true;}else{
            return false;
        }
    }

    /**
     * Keeps fragments and titles in two lists filled together by addFrag, so index i gives both
     * the page and its tab title.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {return mFragmentList.get(position);}

        @Override
        public int getCount() { return mFragmentList.size(); }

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
     * One tab: a colored background and a list of DataModel rows shown by DessertAdapter_2, which
     * calls back here on row and checkbox clicks. Being static, it reaches the activity's state
     * only through the static fields.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        int color;
        String title;
        List<DataModel> listItem;

        /**
         * Lets the framework re-create the fragment without arguments; the activity passes null
         * state to super.onCreate and rebuilds its tabs itself.
         */
        public DummyFragment() {
        }

        /**
         * The list is kept by reference, so label changes made to arrayList_1 by onItemClick are
         * the rows this tab displays.
         */
        public DummyFragment(DataModel itemLevel_1, List<DataModel> listItem) {
            this.color = itemLevel_1.IMAGE_SRC_ITEM;
            this.title = itemLevel_1.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }

        /**
         * Inflates the tab, paints its background with the header color and fills a fixed-size
         * vertical list with listItem.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout bg = (FrameLayout) view.findViewById(R.id.dummyfrag_bg);
            bg.setBackgroundColor(color);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dummyfrag_scrollableview);

            recyclerView.setLayoutManager( new LinearLayoutManager(this.requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);

            DessertAdapter_2 dessertAdapter = new DessertAdapter_2(this.requireContext(), listItem, DummyFragment.this);
            recyclerView.setAdapter(dessertAdapter);

            return view;
        }

        /**
         * Checks or unchecks an unsaved row for users with any of the three rights, setting the
         * default span on check and clearing it on uncheck, then shows the bottom button while any
         * row is checked.
         */
        @Override
        public void onItemClick(View view, DataModel obj, int position, Context context) {

            if (sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2]) {

                TextView txt_desc = view.findViewById(R.id.txt_desc);

                int numChild_0 = numTab;

                // Only entries not yet saved can be checked, from the tab of arrayList_1: the
                // teachers (tab 0), or the students (tab 1) when a niveau is given
                if(obj.TBL_STRING[0].equalsIgnoreCase("0") && numChild_0 == (idNiveau.equalsIgnoreCase("0") ? 0 : 1)) {

                    try {

                        // If the map has no entry for this position, unboxing throws and the catch
                        // shows "Erreur!".
                        boolean res = myChecked.get(position);

                        if (res) {

                            myChecked.put(position, false);
                            txt_desc.setText("");

                            arrayList_1.get(position).LABEL_ITEM_LEVL_2 = "";

                        } else {

                            // The default span written here is what showAddPresentsDialog later
                            // splits into the arrival and departure hours.
                            txt_desc.setText("08:00:00 => 14:00:00");

                            arrayList_1.get(position).LABEL_ITEM_LEVL_2 = "08:00:00 => 14:00:00";

                            myChecked.put(position, true);

                        }

                        List<DataModel> checkedItem = ControleActivity.getCheckedItems(myChecked, arrayList_1);
                        int nbrCheckItem = checkedItem.size();

                        if(nbrCheckItem == 0){
                            addBottomButton.setVisibility(View.GONE);
                        } else{
                            addBottomButton.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        Toast.makeText(context, "Erreur!", Toast.LENGTH_LONG).show();
                    }

                }

            }
        }

        /**
         * Opens the edit dialog for the clicked row, under the same rights and tab test as
         * onItemClick but for any row, saved or not.
         */
        @Override
        public void onCheckBoxClick(View view, DataModel obj, int position, final Context context) {

            if (sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2]) {

                int numChild_0 = numTab;

                // Editing is only possible from the same tab.
                if(numChild_0 == (idNiveau.equalsIgnoreCase("0") ? 0 : 1)) {

                    try {

                        // Show specific day presence
                        showEditPresence(context, getActivity(), view, obj, position);

                    } catch (Exception e) {

                        String message = "" + "Erreur";
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                }

            }

        }

        /**
         * Lets a row's hours be changed or the row deleted. Hours are pre-filled with their first
         * five characters, so "08:30:00" shows as "08:30"; the radio label "Modifier" becomes
         * update, "Supprimer" becomes delete, and any other label is passed on as it reads.
         */
        private void showEditPresence(Context context, Activity activity_this, View view, DataModel obj, final int position) {

            LayoutInflater myInflater = LayoutInflater.from(context);
            @SuppressLint("InflateParams") View view_ = myInflater.inflate(R.layout.dialog_edite_presence, null);

            AlertDialog.Builder alertDialogBuilderUserInput =
                    new AlertDialog.Builder(context);

            alertDialogBuilderUserInput.setView(view_);

            alertDialogBuilderUserInput
                    .setCancelable(false)
                    .setPositiveButton("AJOUTER",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })

                    .setNegativeButton("ANNULER",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            TextInputLayout heureDepartTextInputLayout = (TextInputLayout) view_.findViewById(R.id.heureDepartTextInputLayout);

            heureDepartTextInputLayout.setVisibility(View.VISIBLE);

            EditText heureArriveeEditText = (EditText) view_.findViewById(R.id.heureArriveeEditText);
            EditText heureDepartEditText = (EditText) view_.findViewById(R.id.heureDepartEditText);

            String heureArrivee = obj.TBL_STRING[5];
            String heureDepart = obj.TBL_STRING[7];

            String myheureArrivee = heureArrivee, myheureDepart = heureDepart;

            if(heureArrivee.length() >5){

                myheureArrivee = heureArrivee.substring(0, 5);
            }

            if(heureDepart.length() >5){

                myheureDepart = heureDepart.substring(0, 5);
            }

            heureArriveeEditText.setText(myheureArrivee);
            heureDepartEditText.setText(myheureDepart);

            final RadioGroup actionRadioGroup = (RadioGroup) view_.findViewById(R.id.actionRadioGroup);

            TextView titleTextView = (TextView) view_.findViewById(R.id.titleTextView);
            titleTextView.setText(obj.LABEL_ITEM_LEVL_1);

            AppController.watchEditText(heureArriveeEditText, "heure");
            AppController.watchEditText(heureDepartEditText, "heure");

            final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
            alertDialog.show();

            Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){

                    String arrivee = heureArriveeEditText.getText().toString();
                    String depart = heureDepartEditText.getText().toString();

                    // With no radio chosen the id is -1, which the first check turns into a toast.
                    int heureIdx1 = actionRadioGroup.getCheckedRadioButtonId();

                    RadioButton myRadio= (RadioButton) view_.findViewById(heureIdx1);
                    String action = myRadio != null ? ""+myRadio.getText().toString() : "";

                    if (heureIdx1< 0) {

                        String msg = "" + "Veuillez préciser l'action à affaire";
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    } else if(!action.equals("Supprimer") && (TextUtils.isEmpty(arrivee) || arrivee.length() != 5)) {

                        heureArriveeEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();

                    } else if(!action.equals("Supprimer") && (TextUtils.isEmpty(depart)|| depart.length() != 5)) {

                        heureDepartEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();

                    } else {

                        // Except for a delete, both fields must hold five characters before any
                        // number is read.
                        if(action.equals("Modifier")){
                            action = "update";
                        } else if(action.equals("Supprimer")){
                            action = "delete";
                        }

                        // A delete takes the record as it is, before any hour is read.
                        if(action.equals("delete")){
                            alertDialog.dismiss();
                            numTab = 0;
                            SavItemsController.savItems_2(context, activity_this, "" + dbName_controlePresence, dbVersion_controlePresence, "" + tblName_controlePresence, tblRowLabel_controlePresence, obj.TBL_STRING, "ByTrialEntry", 4, 0, "" + action, true);
                            return;
                        }

                        // Hours and minutes sit at 0-1 and 3-4, so "08:30" gives 8 and 30.
                        int heureArrivee_2 = Integer.parseInt(arrivee.substring(0, 2));
                        int minuteArrivee = Integer.parseInt(arrivee.substring(3, 5));

                        int heureDepart_2 = Integer.parseInt(depart.substring(0, 2));
                        int minuteDepart = Integer.parseInt(depart.substring(3, 5));

                        // Arrival must lie within 00:00 to 23:59, then departure within the same
                        // range.
                        if(heureArrivee_2 < 0 || heureArrivee_2 > 23 || minuteArrivee < 0 || minuteArrivee > 59){

                            heureArriveeEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();

                        } else {

                            if(heureDepart_2 < 0 || heureDepart_2 > 23 || minuteDepart < 0 || minuteDepart > 59){

                                heureDepartEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();

                            } else {

                                // Departure may not come before arrival: arrival 14:30 with
                                // departure 14:15 is refused, while equal times pass.
                                if(heureDepart_2 < heureArrivee_2 || (heureDepart_2 == heureArrivee_2 && minuteArrivee > minuteDepart)){

                                    heureDepartEditText.requestFocus();
                                    Toast.makeText(context, "Le départ ne doit pas être inférieure à l'arrivée!", Toast.LENGTH_SHORT).show();

                                } else {

                                    // The colon must be at index 2; "08-30" passes the number
                                    // parsing above, since it skips index 2, but is refused here.
                                    int sepIdx1Arrivee = 0;
                                    int sepIdx2Arrivee = arrivee.indexOf(":",sepIdx1Arrivee);

                                    int sepIdx1Depart = 0;
                                    int sepIdx2Depart = depart.indexOf(":",sepIdx1Depart);

                                    int hourIdx = 2;

                                    if (sepIdx2Arrivee != hourIdx && sepIdx2Arrivee != hourIdx){

                                        heureArriveeEditText.requestFocus();
                                        Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();

                                    }else{

                                        if (sepIdx2Depart != hourIdx){

                                            heureDepartEditText.requestFocus();
                                            Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();

                                        } else {

                                            alertDialog.dismiss();

                                            Date d = new Date();
                                            CharSequence timeStamp = DateFormat.format("yyyy-MM-dd HH:mm:ss",d.getTime());

                                            // the record keeps its own date
                                            String dateArrivee = obj.TBL_STRING[4];
                                            String heureArrivee_ = arrivee;

                                            String dateDepart = obj.TBL_STRING[6];
                                            String heureDepart_ = depart;

                                            // Keeps ids, person, parent table and both dates of
                                            // the record, with the hours as typed in HH:mm, the
                                            // user as operator and a new time stamp.
                                            String [] savItem = {
                                                    obj.TBL_STRING[0],
                                                    obj.TBL_STRING[1],
                                                    obj.TBL_STRING[2],
                                                    obj.TBL_STRING[3],
                                                    dateArrivee,
                                                    heureArrivee_,
                                                    dateDepart,
                                                    heureDepart_,
                                                    userId,
                                                    timeStamp+""
                                            };

                                            numTab = 0;

                                            // Saved with the chosen action and true as the last
                                            // argument, like the last row of
                                            // showAddPresentsDialog.
                                            SavItemsController.savItems_2(context, activity_this, "" + dbName_controlePresence, dbVersion_controlePresence, "" + tblName_controlePresence, tblRowLabel_controlePresence, savItem, "ByTrialEntry", 4, 0, "" + action, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Flips a row's flag: unchecking clears its label, checking opens the arrival time dialog,
         * and the bottom button follows the new count of checked rows.
         */
        private void toggleChecked(View view, DataModel obj, final int position) {

            boolean res = myChecked.get(position);

            if (res) {

                myChecked.put(position, false);

                TextView txt_desc = (TextView) view.findViewById(R.id.txt_desc);
                txt_desc.setText("");

                arrayList_1.get(position).LABEL_ITEM_LEVL_2 = "";

            } else {

                myChecked.put(position, true);
                showSetTimeDialog(view, obj, position);
            }

            List<DataModel> checkedItem = getCheckedItems();
            int nbrCheckItem = checkedItem.size();

            if(nbrCheckItem == 0){
                addBottomButton.setVisibility(View.GONE);
            } else{
                addBottomButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sets the row's label from the time picker as it opens; AJOUTER writes the chosen time to
         * the row and its text, while ANNULER undoes the check and updates the bottom button.
         */
        private void showSetTimeDialog(View view, DataModel obj, int position) {

            LayoutInflater myInflater = LayoutInflater.from(getContext());
            @SuppressLint("InflateParams") View view_ = myInflater.inflate(R.layout.dialog_fix_time, null);

            AlertDialog.Builder alertDialogBuilderUserInput =
                    new AlertDialog.Builder(getContext());

            alertDialogBuilderUserInput.setView(view_);

            final TextView txt_desc = (TextView) view.findViewById(R.id.txt_desc);

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

            alertDialogBuilderUserInput
                    .setCancelable(false)
                    .setPositiveButton("AJOUTER",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })

                    .setNegativeButton("ANNULER",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    checkBox.setChecked(false);
                                    myChecked.put(position, false);

                                    txt_desc.setText("");

                                    arrayList_1.get(position).LABEL_ITEM_LEVL_2 = "";

                                    List<DataModel> checkedItem = getCheckedItems();
                                    int nbrCheckItem = checkedItem.size();

                                    if(nbrCheckItem != 0){
                                        addBottomButton.setVisibility(View.VISIBLE);
                                    } else{
                                        addBottomButton.setVisibility(View.GONE);
                                    }

                                }
                            });

            final TimePicker heureArriveeTimePicker = (TimePicker) view_.findViewById(R.id.heureArriveeTimePicker);
            heureArriveeTimePicker.setIs24HourView(true);

            TextView dialogTitleTextView = (TextView) view_.findViewById(R.id.dialogTitleTextView);
            dialogTitleTextView.setText(obj.LABEL_ITEM_LEVL_1 +": Heure d'arrivée");

            // One-element arrays so the anonymous listener can write the picked values.
            final int[] hour = new int[1];
            final int[] minutes = new int[1];

            // getHour and getMinute exist from API 23; older systems use getCurrentHour and
            // getCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour[0] = heureArriveeTimePicker.getHour();
                minutes[0] = heureArriveeTimePicker.getMinute();
            } else {
                hour[0] = heureArriveeTimePicker.getCurrentHour();
                minutes[0] = heureArriveeTimePicker.getCurrentMinute();
            }
            // Hour and minute are joined without padding, so 9 and 5 give "9:5".
            String timeItem = hour[0] +":"+ minutes[0];
            arrayList_1.get(position).LABEL_ITEM_LEVL_2 = timeItem;

            final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
            alertDialog.show();

            Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        hour[0] = heureArriveeTimePicker.getHour();
                        minutes[0] = heureArriveeTimePicker.getMinute();
                    } else {
                        hour[0] = heureArriveeTimePicker.getCurrentHour();
                        minutes[0] = heureArriveeTimePicker.getCurrentMinute();
                    }
                    String timeItem = hour[0] +":"+ minutes[0];
                    txt_desc.setText(timeItem);
                    arrayList_1.get(position).LABEL_ITEM_LEVL_2 = timeItem;

                    alertDialog.dismiss();

                }
            });

        }

    }

}
