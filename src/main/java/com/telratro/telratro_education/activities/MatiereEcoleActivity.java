package com.telratro.telratro_education.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.text.SimpleDateFormat;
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
 * Also receives the drawer's menu picks through onNavigationItemSelected, because it registers
 * itself on the NavigationView in onCreate.
 */
public class MatiereEcoleActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    TextView userEmailView;
    TextView userNameSurnameView;
    ImageView userImgProfilView;
    Activity activity_this;
    Context context_this;
    /**
     * A new adapter is created by showFicheOffLine, and the later steps add one fragment each in
     * tab order. It is attached to viewPager only at the end of showAuthersItems, so every addFrag
     * call has to happen before that point.
     */
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private ProgressDialog loading;
    private SQLiteHandler db;
    /**
     * Static so that the static nested DummyFragment can read the login and rights flags. Each
     * onCreate replaces it, so every instance of the screen sees the rights of the latest one.
     */
    private static SessionManager2 sessionManager2;
    private DummyFragment dummyFragment;
    private DataModel dataModel;
    /**
     * Rows of the tab being built. Each show step replaces it with a new list before filling it,
     * because the previous list now belongs to the previous tab's fragment and must stay as it is.
     */
    private ArrayList<DataModel> arrayList = new ArrayList<>();

    /**
     * Intent values are kept in static fields so the static dialog methods and the static
     * DummyFragment can use them. onCreate overwrites one only when its key is present, so a key
     * missing from a later intent leaves the previous launch's value in place.
     */
    private static String anneeUniv = "0";
    private static String idEcole = "";
    private static String idMatiere = "0";
    private static String idNiveau = "";
    private static String idProfil = "";
    private static String labelEcole = "";
    private static String labelMatiere = "";
    private static String labelNiveau = "";
    private static String labelProfil = "";
    private static String labelQuartier = "";
    private String labelQuatier = "";
    private static String typeApprenant = "";
    private static String typeEnseignement = "";
    /**
     * One coefficient string per note, where index n comes from the extra coeffNote + n. After
     * onCreate its size equals nbrNote, and onItemClick forwards both values to the evaluations
     * screen.
     */
    private static List<String> tbl_coeffNote = new ArrayList<>();
    private static int nbrNote = 0;

    private static String grpePedag = "";

    private String subTitleMatiere = "";
    private String subTitleNiveau = "";
    private String subTitleProfil = "";

    private String userId = "";
    private String userName = "";
    private String userSurname = "";
    /**
     * 0 means no teacher was found. The add button refuses every insert while the titular id or
     * email is 0, empty or the text null.
     */
    private static String idProf_titulaire = "0";
    private static String idProf_assistant = "0";

    private static String emailProf_titulaire = "";
    private static String emailProf_assistant = "";
    private static String userEmail = "";
    private DrawerLayout drawer;
    /**
     * Indexed by numTab for the title of an insert dialog, so it needs one entry for each of the
     * four tabs.
     */
    private static final String[] tbl_dialogTitle = new String[]{
            "Ajouter une fiche de cours",
            "AJjouter un cours dans le calendrier",
            "Ajouter un cours dans le cahier de texte",
            "Evaluations"};

    /**
     * Position of the selected tab, written by the tab listener. The add button, the dialog titles
     * and DummyFragment's click handlers all branch on it: 0 is Fiche, 1 Calendrier, 2 Evolution,
     * 3 Evaluations.
     */
    private static int numTab = 0;
    /**
     * Calendar entries that have an online id, compacted from key index 0. The id is stored under
     * COURS_CALENDER_TABLE_ROW[1] + _k and the title under COURS_CALENDER_TABLE_ROW[2] + _k, with
     * the count under nbrData. showCalenderOffLine fills it and the lesson dialog's spinner reads
     * it, so spinner position k maps straight to key _k.
     */
    private static final HashMap<String, String> tbl_leconCalenderOnLineGood = new HashMap<String, String>();
    /**
     * Online id column of every calendar row in display order, including the values stored for
     * local-only rows. The lesson step loads the lessons of these ids.
     */
    private static List<String> listIdCalenderCours = new ArrayList<>();
    /**
     * Number of calendar rows shown, local ones included. The add button refuses to open the
     * lesson dialog while it is 0.
     */
    private static int nbrCalenderCours = 0;
    /**
     * Current spinner choice in the lesson dialog. It is set to entry 0 when the dialog opens and
     * updated on each pick.
     */
    private static String leconCalenderIdSelectedValue = "0";
    private static String leconCalenderTitleSelectedValue = "";

    FloatingActionButton fab;

    /**
     * Background colours for the tab fragments, taken in turn through numColor. There are eight
     * entries, so each show step wraps numColor back to 0 when it reaches 8.
     */
    private final int[] itemColorArray = new int[]{
            R.color.amber_50,
            R.color.cyan_50,
            R.color.purple_50,
            R.color.grey,
            R.color.amber_50,
            R.color.cyan_50,
            R.color.purple_50,
            R.color.grey};
    private int numColor;

    /**
     * Tab titles in pager order. Entries 2 and 3 are also passed into row models, and
     * DummyFragment.onItemClick switches on the same strings, Evolution and Evaluations.
     */
    private final String[] tbl_tabTitle = {"Fiche", "Calendrier", "Evolution", "Evaluations"};
    int nbrFicheCours = 0;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);
        final Toolbar toolbar = findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        ImageView appBarImageView = (ImageView) findViewById(R.id.htab_header);
        ((Button) findViewById(R.id.addBottomButton)).setVisibility(View.GONE);

        // Set before the teacher lookups and database helpers below, because they take it as their
        // context.
        context_this = this;
        // Asks Google Play services to update the security provider, then builds and initialises a
        // TLSv1.2 context with default managers. Any failure is only printed, and loading goes on
        // with whatever the device already has.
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

        // Each value is read only when its key is present. Ids prefixed with "" turn a present but
        // null value into the text null, while the labels fall back to "" because getString with a
        // default returns the default for a null mapping.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("anneeUniv"))
                anneeUniv = "" + extras.getString("anneeUniv");
            if (extras.containsKey("idMatiere"))
                idMatiere = "" + extras.getString("idMatiere", "");
            if (extras.containsKey("labelMatiere"))
                labelMatiere = extras.getString("labelMatiere", "");
            if (extras.containsKey("subTitleMatiere"))
                subTitleMatiere = extras.getString("subTitleMatiere", "");
            if (extras.containsKey("grpePedag"))
                grpePedag = extras.getString("grpePedag", "");
            if (extras.containsKey("idNiveau"))
                idNiveau = "" + extras.getString("idNiveau", "");
            if (extras.containsKey("labelNiveau"))
                labelNiveau = extras.getString("labelNiveau", "");
            if (extras.containsKey("subTitleNiveau"))
                subTitleNiveau = extras.getString("subTitleNiveau", "");
            if (extras.containsKey("idProfil"))
                idProfil = "" + extras.getString("idProfil", "");
            if (extras.containsKey("labelProfil"))
                labelProfil = extras.getString("labelProfil", "");
            if (extras.containsKey("subTitleProfil"))
                subTitleProfil = extras.getString("subTitleProfil", "");
            if (extras.containsKey("idEcole"))
                idEcole = extras.getString("idEcole", "");
            if (extras.containsKey("labelEcole"))
                labelEcole = extras.getString("labelEcole", "");
            if (extras.containsKey("labelQuartier"))
                labelQuartier = extras.getString("labelQuartier", "");
            if (extras.containsKey("typeApprenant"))
                typeApprenant = extras.getString("typeApprenant", "");
            if (extras.containsKey("typeEnseignement"))
                typeEnseignement = extras.getString("typeEnseignement", "");

            // nbrNote arrives as text. A non-numeric value makes parseInt throw here, before
            // anything is shown.
            if (extras.containsKey("nbrNote"))
                nbrNote = Integer.parseInt(extras.getString("nbrNote", "0"));
            // Rebuilt with exactly nbrNote entries, and a missing coeffNote extra counts as 0. For
            // example, nbrNote 3 with only coeffNote0=2 and coeffNote2=1 gives [2, 0, 1].
            tbl_coeffNote.clear();
            for (int n = 0; n < nbrNote; n++) {
                if (extras.containsKey("coeffNote" + n))
                    tbl_coeffNote.add(extras.getString("coeffNote" + n, "0"));
                else
                    tbl_coeffNote.add("0");
            }

        }
        // Hidden until the rights check below decides whether this user may add rows.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();
        // Reset before the lookups so that teachers of a previous subject, still held in these
        // static fields, are not kept when a lookup finds nobody.
        idProf_titulaire = "0"; emailProf_titulaire = "";
        idProf_assistant = "0"; emailProf_assistant = "";
        // Looks up the titular teacher of this subject for this year and group. The first row
        // found, suffix _0, gives the id from column 1 and the email from column 2 of
        // ENSEIGNANT_ECOLE_TABLE_ROW.
        HashMap<String, String> tbl_enseignant = EnseignantEcoleActivity.getListeEnseignant_3(context_this, activity_this,
                "" + idMatiere,
                "" + anneeUniv,
                "" + grpePedag,
                "Titulaire");
        if (Integer.parseInt("" + tbl_enseignant.get("nbrData")) > 0) {
            idProf_titulaire = tbl_enseignant.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[1] + "_0");
            emailProf_titulaire = tbl_enseignant.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[2] + "_0");
        }

        // Same lookup for the assistant teacher. Like the titular teacher, the assistant may later
        // edit rows and use the add button.
        HashMap<String, String> tbl_enseignant_2 = EnseignantEcoleActivity.getListeEnseignant_3(context_this, activity_this,
                "" + idMatiere,
                "" + anneeUniv,
                "" + grpePedag,
                "Assistant");
        if (Integer.parseInt("" + tbl_enseignant_2.get("nbrData")) > 0) {
            idProf_assistant = tbl_enseignant_2.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[1] + "_0");
            emailProf_assistant = tbl_enseignant_2.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[2] + "_0");
        }
        // The name, email and id come from the local user table, and only when the session reports
        // someone logged in. Otherwise userEmail keeps its previous static value and the other
        // user fields stay empty.
        db = new SQLiteHandler(context_this);
        sessionManager2 = new SessionManager2(context_this);
        // checkLoggedIn is called before IS_LOGGEDING is read, and setDroit before checkDroit,
        // ahead of every read of the rights flags in this screen.
        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGEDING) {
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "" + idEcole, "", "");
            sessionManager2.checkDroit();
            // The add button is offered to holders of IS_ADD_FILIERE_ALLOWED and to the subject's
            // titular or assistant teacher, with emails compared without regard to case.
            if (sessionManager2.IS_ADD_FILIERE_ALLOWED || userEmail.equalsIgnoreCase(emailProf_titulaire) || userEmail.equalsIgnoreCase(emailProf_assistant)) {
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any insert needs a titular teacher with a real id and email. The values
                        // 0, empty and the text null all count as missing, and a toast is shown
                        // instead of a dialog.
                        if (!idProf_titulaire.equals("0") && !idProf_titulaire.equals("") && !idProf_titulaire.equals("null")
                                && !emailProf_titulaire.equals("0") && !emailProf_titulaire.equals("") && !emailProf_titulaire.equals("null")) {
                            // Tab 0 adds a course sheet. The dialog reads only slots 0 and 1, both
                            // 0 because the row has neither a local nor an online id yet, and
                            // slots 4 and 5, which it copies unchanged. The title, subject, email
                            // and save time are filled in on confirmation.
                            if (numTab == 0) {
                                final String[] tbl_value = new String[]{"0", "0", "titreChapitre", idMatiere, "contenuChapitre", "rang", userEmail, "dateSav"};
                                showAddLabelDialog_1(MatiereEcoleActivity.this,
                                        MatiereEcoleActivity.this,
                                        "db_chapitre_univ.db",
                                        1,
                                        "t_chapitre_univ",
                                        AppConfig.FICHE_ECOLE_TABLE_ROW,
                                        tbl_value,
                                        "insert");
                            } else if (numTab == 1) {
                                // Tab 1 adds a calendar entry. The dialog reads only slots 0 and 1
                                // of this array and takes every other value from its form and the
                                // static fields.
                                final String[] tbl_value = new String[]{"0", "0", "titreCours", idMatiere, "dateLecon", "heureDebut","heureFin", anneeUniv, idProf_titulaire, "groupePedag", userEmail, "dateSav"};
                                showAddLabelDialog_2(context_this,
                                        MatiereEcoleActivity.this,
                                        "db_univ_cours_calender.db",
                                        1,
                                        "t_univ_cours_calender",
                                        AppConfig.COURS_CALENDER_TABLE_ROW,
                                        tbl_value,
                                        "insert");
                            } else if (numTab == 2) {
                                // Tab 2 adds a lesson tied to a calendar entry. Slots 4 and 8 of
                                // this array are carried unchanged into the saved row, and the
                                // rest comes from the form, the spinner and the static fields.
                                final String[] tbl_value = new String[]{"0", "0", "titre", "idLeconCalender", "idEmploi", "dateLecon", "heureDebut", "heureFin", "contenu", anneeUniv, "idProf", grpePedag, idMatiere, userEmail, "dateSav"};

                                // nbrCalenderCours counts every calendar row shown. The dialog's
                                // spinner, however, lists only the entries that have an online id.
                                if (nbrCalenderCours > 0) {
                                    showAddLabelDialog_3(context_this,
                                            MatiereEcoleActivity.this,
                                            "db_univ_lecon.db",
                                            1,
                                            "t_univ_lecon",
                                            AppConfig.LECON_TABLE_ROW,
                                            tbl_value,
                                            "insert");
                                } else {
                                    Toast.makeText(context_this, "Erreur! Pas de leçon prévue", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Erreur! Il n'y a pas de'enseignant pour la matière", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
        // The header picture is named after the profile id, so idProfil 12 asks for
        // profil12_1480.png.
        String url = "http://www.edu-portal.example/profil/profil" + idProfil + "_1480.png";

        // Shows the bundled header drawable while the picture loads and keeps the downloaded image
        // in Glide's disk cache.
        Glide.with(this).load(url)
                .crossFade()
                .thumbnail(0f)
                .placeholder(R.drawable.header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(appBarImageView);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The toolbar title is the subject's label from the intent.
            getSupportActionBar().setTitle(labelMatiere);
        }
        @SuppressLint("RestrictedApi") ActionBar supportActionBar = getSupportActionBar();
        // Throws straight away if the theme gave no action bar, instead of failing on the next
        // line.
        Objects.requireNonNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // Ties the drawer to the toolbar's navigation button. syncState puts that button in step
        // with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Links the tabs to the pager now. The tabs get their titles once showAuthersItems gives
        // the pager its adapter at the end of the load chain.
        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Records the tab so the add button and the row handlers act on the table shown on
                // that tab.
                numTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Starts the load chain with the course sheets. Online, this subject's local sheets are
        // posted with action Ajouter and the reply's items are imported before showFicheOffLine
        // runs; offline, showFicheOffLine runs straight from the local table.
        if (AppController.isInternetConnected((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))) {
            HashMap<String, String> ficheOffLine = getListeFicheCours(context_this, activity_this,"" + idMatiere);
            getItemOnLine(ficheOffLine, "db_chapitre_univ.db", 1, AppConfig.FICHE_ECOLE_TABLE_ROW, "t_chapitre_univ", "" + AppConfig.URL_ADD_CHAPITRE, "showFicheOffLine", "Ajouter");
        } else
            choiceFunction(AppConfig.FICHE_ECOLE_TABLE_ROW, "t_chapitre_univ", "showFicheOffLine");
    }

    /**
     * Reads the local subject rows whose column 1 matches idMat. The where array holds column
     * names except for that one value in slot 1, and 1 is the index passed with it, the same
     * pairing the other lookups use. Like them, the result is a flat map holding nbrData and one
     * key per column and row.
     */
    public static HashMap<String, String> getListeMatiere(Context context, Activity activity, String idMat) {
        String[] tableRowData = AppConfig.MATIERE_ECOLE_TABLE_ROW;
        String[] whereClauseValue = new String[]{"idLocal", idMat,
                "label", "idNiveau", "nbrSeance", "coefficient1", "coefficient2", "nbrNote", "niveau", "validMatiere", "emailOperateur", "dateSav"};
        return Utils.getDataBaseManager(context, activity,
                "" + "db_matiere_univ.db",
                1,
                "t_matiere_univ",
                tableRowData).getEntry("BySingleEntry",
                tableRowData,
                whereClauseValue,
                "" + "t_matiere_univ",
                0, 0,
                0, 0,
                1, 0,
                "",
                "",
                "",
                "");
    }
    /**
     * Local course sheets of one subject, with the id in slot 3 of the where array and 3 as the
     * index passed with it. Values are read back as FICHE_ECOLE_TABLE_ROW[c] + _ + row, for
     * example column 2 of the first sheet under FICHE_ECOLE_TABLE_ROW[2] + _0.
     */
    public static HashMap<String, String> getListeFicheCours(Context context, Activity activity, String idMat) {
        String[] tableRowData = AppConfig.FICHE_ECOLE_TABLE_ROW;
        String[] whereClauseValue = new String[]{
                "idLocal",
                "idChapitre",
                "titreChapitre",
                idMat,
                "contenuChapitre",
                "rang",
                "emailProf",
                "dateSav"};
        return Utils.getDataBaseManager(context, activity,
                "" + "db_chapitre_univ.db",
                1,
                "t_chapitre_univ",
                tableRowData).getEntry("BySingleEntry",
                tableRowData,
                whereClauseValue,
                "" + "t_chapitre_univ",
                0, 0,
                0, 0,
                3, 0,
                "",
                "",
                "",
                "");
    }

    /**
     * Local lessons whose column 1 equals the given value, using slot 1 and index 1 as
     * getListeMatiere does. showCalenderOffLine only tests whether nbrData is above 0.
     */
    public static HashMap<String, String> getLeconOffLine(Context context, Activity activity, String idLeconCalender){

        String[] tableRowData = AppConfig.LECON_TABLE_ROW;
        String[] whereClauseValue = new String[]{"idLocal", idLeconCalender,
                "titre", "idLeconCalender", "idEmploi", "dateLecon", "heureDebut","heureFin", "contenu", "anneeUniv", "idProf", "groupePedag", "idMatiere", "emailOperateur", "dateSav"};
        return Utils.getDataBaseManager(context, activity,
                "" + "db_univ_lecon.db",
                1,
                "t_univ_lecon",
                tableRowData).getEntry("BySingleEntry",
                tableRowData,
                whereClauseValue,
                "" + "t_univ_lecon",
                0, 0,
                0, 0,
                1, 0,
                "",
                "",
                "",
                "");
    }

    /**
     * A row that has its online id is deleted on the server too, with action "Supprimer" (as
     * SavItemsController.savStudent does for students); the reply restarts the screen.
     */
    private static boolean supprimerEnLigne(Activity activity, String dataBaseName, int dataBaseVersion, String[] tbl_rowLabel, String[] tbl_value, String tblName, String url) {
        // Sends nothing and returns false when the online id in slot 1 is one of
        // Constantes.INVALID_VALUES. A row that never reached the server is then only handled
        // locally.
        if (Arrays.asList(Constantes.INVALID_VALUES).contains(tbl_value[1])) return false;
        HashMap<String, String> ligne = new HashMap<>();
        // Packs the single row as row 0 of a map shaped like the local lookups. getItemOnLine then
        // posts it as fields such as label_0 together with action_0.
        for (int j = 0; j < tbl_value.length; j++) ligne.put(tbl_rowLabel[j] + "_0", tbl_value[j]);
        // nbrData 1 makes getParams send exactly this one row.
        ligne.put("nbrData", "1");
        ((MatiereEcoleActivity) activity).getItemOnLine(ligne, dataBaseName, dataBaseVersion, tbl_rowLabel, tblName, url, "recharger", "Supprimer");
        // Reaching here means the post was queued. The activity passed in must be a
        // MatiereEcoleActivity, or the cast above throws.
        return true;
    }

    /**
     * Dialog for inserting, renaming or deleting a course sheet, where action is insert, update or
     * delete. dataItem holds the row in FICHE_ECOLE_TABLE_ROW order, and its slots 0, 1, 4 and 5
     * are copied unchanged into the saved row.
     */
    private static void showAddLabelDialog_1(final Context context,
                                             final Activity activity,
                                             final String dataBaseName,
                                             final int dataBaseVersion,
                                             final String tblName,
                                             final String[] tbl_rowItemLabel,
                                             String[] dataItem,
                                             String action) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View promptView = layoutInflaterAndroid.inflate(R.layout.add_comment, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);

        final String idLocal = dataItem[0];
        final String idOffLine = dataItem[1];
        final String contenu = dataItem[4];
        final String rang = dataItem[5];

        final EditText note = (EditText) promptView.findViewById(R.id.comment);
        String dialogTitle = tbl_dialogTitle[numTab];
        TextView title = (TextView) promptView.findViewById(R.id.dialog_title);
        String data2Action = "AJOUTER";
        // On delete the text field is hidden but keeps the old title, so that title is what gets
        // saved with the delete. On update the field starts with the current title.
        if (action.equals("insert"))
            note.setHint("Libellé");
        else {
            if (action.equals("delete")) {
                note.setText(dataItem[2]);
                note.setVisibility(View.GONE);
                data2Action = "SUPPRIMER";
            } else if (action.equals("update")) {
                note.setText(dataItem[2]);
                data2Action = "ENREGISTRER";
            }
        }
        // An insert uses the tab's generic title, while update and delete show the sheet's own
        // title from slot 2.
        title.setText(action.equals("insert") ? dialogTitle : dataItem[2]);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(data2Action, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                            }
                        }
                )
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                dialogBox.cancel();
                            }
                        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // Replacing the listener after show() stops the dialog closing on its own, so a failed
        // check can keep it open with a toast. The dialog has to be shown first, because getButton
        // returns null before that.
        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty title blocks insert and update only. Delete goes through without any
                // check.
                if (TextUtils.isEmpty(note.getText().toString()) && !action.equals("delete"))
                    Toast.makeText(context, "Saisissez le libellé!", Toast.LENGTH_SHORT).show();
                else {
                    alertDialog.dismiss();
                    // The save time is taken in local time with the pattern yyyy-MM-dd HH:mm:ss.
                    String tmpDate = "yyyy-MM-dd HH:mm:ss";
                    CharSequence dateSav = DateFormat.format(tmpDate, new Date().getTime());
                    // Row in FICHE_ECOLE_TABLE_ROW order. The typed title goes in slot 2, the
                    // static idMatiere in slot 3 and the current user's email in slot 6.
                    String[] tbl_value = new String[]{idLocal, idOffLine, "" + note.getText().toString(), idMatiere, contenu, rang, userEmail, dateSav + ""};
                    // On delete, a row that has an online id is posted to the server first. The
                    // last argument of savItems_2 is the negation of that outcome, so it is false
                    // only when such a delete was actually posted.
                    boolean enLigne = action.equals("delete") && supprimerEnLigne(activity, dataBaseName, dataBaseVersion, tbl_rowItemLabel, tbl_value, tblName, AppConfig.URL_ADD_CHAPITRE);
                    // The same local save runs for every action. The action string tells
                    // SavItemsController whether to insert, update or delete.
                    SavItemsController.savItems_2(context,
                            activity,
                            "" + dataBaseName,
                            dataBaseVersion,
                            "" + tblName,
                            tbl_rowItemLabel,
                            tbl_value,
                            "ByTrialEntry",
                            6,
                            2,
                            "" + action,
                            !enLigne);
                }
            }
        });
    }

    /**
     * Dialog for a calendar entry with a title, a date and start and end times, using the same
     * insert, update and delete actions. dataItem follows COURS_CALENDER_TABLE_ROW, with the date
     * in slot 4 and the times in slots 5 and 6.
     */
    private static void showAddLabelDialog_2(final Context context,
                                             final Activity activity,
                                             final String dataBaseName,
                                             final int dataBaseVersion,
                                             String tblName,
                                             final String[] tbl_rowItemLabel,
                                             String[] dataItem,
                                             String action) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View promptView = layoutInflaterAndroid.inflate(R.layout.dialog_add_calender, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);



        final String idLocal = dataItem[0];
        final String idOffLine = dataItem[1];

        final EditText titreLeconEditText = (EditText) promptView.findViewById(R.id.titreLeconEditText);
        final EditText dateLeconEditText = (EditText) promptView.findViewById(R.id.dateLeconEditText);
        final EditText timeDebutLeconEditText = (EditText) promptView.findViewById(R.id.timeDebutLeconEditText);
        final EditText timeFinLeconEditText = (EditText) promptView.findViewById(R.id.timeFinLeconEditText);
        LinearLayout anneeUnivLinearLayout = (LinearLayout) promptView.findViewById(R.id.anneeUnivLinearLayout);
        // The year block is hidden because the year always comes from the static anneeUniv.
        anneeUnivLinearLayout.setVisibility(View.GONE);
        String dialogTitle = tbl_dialogTitle[numTab];
        TextView title = (TextView) promptView.findViewById(R.id.titleTextView);
        String data2Action = "AJOUTER";
        if (!action.equals("insert")) {
            if (action.equals("delete")) {
                // On delete, four input blocks are hidden by layout id, and the stored values are
                // reused when confirmed.
                promptView.findViewById(R.id.coefficient1TextInputLayout).setVisibility(View.GONE);
                promptView.findViewById(R.id.labelTextInputLayout).setVisibility(View.GONE);
                promptView.findViewById(R.id.coefficient2TextInputLayout).setVisibility(View.GONE);
                promptView.findViewById(R.id.nbrNoteTextInputLayout).setVisibility(View.GONE);
                data2Action = "SUPPRIMER";
            } else if (action.equals("update")) {
                titreLeconEditText.setText(dataItem[2]);
                // The stored date has the form yyyy-M-d. For update it is turned into the
                // dd/MM/yyyy form the checks expect, padding one-digit parts, so month 3 and day 7
                // become 07/03/yyyy.
                String date = dataItem[4];
                int init = 0;
                int iniLength = init;
                init = date.indexOf("-", init);
                // The date is converted only when its first dash sits at index 4. Any other stored
                // text is shown as it is.
                if (init == 4) {
                    String ano = date.substring(iniLength, init);
                    iniLength = init + 1;
                    init = date.indexOf("-", iniLength);
                    if (init > iniLength) {
                        String mes = date.substring(iniLength, init);
                        if (mes.length() < 2)
                            mes = "0" + mes;
                        iniLength = init + 1;
                        if (date.length() > iniLength) {
                            String jour = date.substring(iniLength);
                            if (jour.length() < 2)
                                jour = "0" + jour;
                            date = jour + "/" + mes + "/" + ano;
                        }
                    }
                }
                dateLeconEditText.setText(date);
                timeDebutLeconEditText.setText(dataItem[5]);
                timeFinLeconEditText.setText(dataItem[6]);
                data2Action = "ENREGISTRER";
            }
            // For update and delete the title becomes the button label, a colon and the entry's
            // title, for example ENREGISTRER: followed by the title.
            dialogTitle = data2Action + ": " + dataItem[2];
        }
        title.setText(dialogTitle);
        AppController.watchEditText(dateLeconEditText, "date");
        AppController.watchEditText(timeDebutLeconEditText, "heure");
        AppController.watchEditText(timeFinLeconEditText, "heure");
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(""+data2Action, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                            }
                        }
                )
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                dialogBox.cancel();
                            }
                        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // The listener is set on the shown button for the same reason as in showAddLabelDialog_1,
        // so a failed check leaves the dialog open.
        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String titreLecon = titreLeconEditText.getText().toString();
                String dateLecon = dateLeconEditText.getText().toString();
                String timeDebutLecon = timeDebutLeconEditText.getText().toString();
                String timeFinLecon = timeFinLeconEditText.getText().toString();
                boolean parametre_ok = false;
                int jour = 0;
                int mois = 0;
                int annee = 0;
                int daysInMonth = 0;
                // Delete skips every check and saves the stored values back unchanged.
                if (!action.equals("delete")) {
                    if (TextUtils.isEmpty(titreLecon)) {
                        titreLeconEditText.requestFocus();
                        Toast.makeText(context, "Saisissez le libellé de la leçon!", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(dateLecon) || dateLecon.length() != 10) {
                        dateLeconEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(timeDebutLecon) || timeDebutLecon.length() != 5) {
                        timeDebutLeconEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(timeFinLecon) || timeFinLecon.length() != 5) {
                        timeFinLeconEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                    } else {
                        int posSlash = 0;
                        int posDot = 0;
                        // The fields are cut at fixed positions: day 0-1, month 3-4, year 6-9,
                        // hour 0-1 and minute 3-4. The separators between them are checked only
                        // after the range checks.
                        jour = Integer.parseInt(dateLecon.substring(0, 2));
                        mois = Integer.parseInt(dateLecon.substring(3, 5));
                        annee = Integer.parseInt(dateLecon.substring(6, 10));
                        int heureDebut = Integer.parseInt(timeDebutLecon.substring(0, 2));
                        int minuteDebut = Integer.parseInt(timeDebutLecon.substring(3, 5));

                        int heureFin = Integer.parseInt(timeFinLecon.substring(0, 2));
                        int minuteFin = Integer.parseInt(timeFinLecon.substring(3, 5));

                        // February has 29 days in leap years: 2004 and 2000 give 29, 1900 gives
                        // 28. For other months, odd months up to July and even months from August
                        // have 31 days, so 7 and 8 give 31 and 9 gives 30.
                        if (mois == 2) {
                            daysInMonth = (annee % 4 == 0 && annee % 100 != 0) || annee % 400 == 0 ? 29 : 28;
                        } else {
                            int tmpInt = mois % 2;
                            daysInMonth = ((mois < 8) && tmpInt == 1 || (mois >= 8) && tmpInt == 0) ? 31 : 30;
                        }
                        // HH:mm strings of equal width compare in time order. So 08:30 before
                        // 10:00 passes, while an end time equal to or before the start is refused.
                        if (timeDebutLecon.compareTo(timeFinLecon) >= 0) {

                            timeFinLeconEditText.requestFocus();
                            Toast.makeText(context, "L'heure de début ne doit pas être supérieure ou égale à l'heure de fin!", Toast.LENGTH_SHORT).show();
                        } else if (mois < 1 || mois > 12) {
                            dateLeconEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir un mois valide!", Toast.LENGTH_SHORT).show();
                        } else if (jour > daysInMonth) {
                            dateLeconEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir un mois valide!", Toast.LENGTH_SHORT).show();
                        } else if (heureDebut < 0 || heureDebut > 23 || minuteDebut < 0 || minuteDebut > 59) {
                            timeDebutLeconEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                        } else if (heureFin < 0 || heureFin > 23 || minuteFin < 0 || minuteFin > 59) {
                            timeFinLeconEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                        } else {
                            // posDot holds the position of the second slash. Slashes at 2 and 5
                            // confirm the dd/MM/yyyy form, and a colon at 2 confirms each HH:mm
                            // time.
                            posSlash = dateLecon.indexOf("/", posSlash);
                            posDot = dateLecon.indexOf("/", posSlash + 1);
                            int posColon_1 = timeDebutLecon.indexOf(":", 0);
                            int posColon_2 = timeFinLecon.indexOf(":", 0);
                            if (posSlash != 2) {
                                dateLeconEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                            } else if (posDot != 5) {
                                dateLeconEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                            } else if (posColon_1 != 2) {
                                timeDebutLeconEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                            } else if (posColon_2 != 2) {
                                timeFinLeconEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                            } else
                                parametre_ok = true;
                        }

                    }
                } else
                    parametre_ok = true;

                if (parametre_ok) {
                    alertDialog.dismiss();
                    // The new date is stored as year-month-day from the parsed ints with no zero
                    // padding, so 07/03/yyyy is saved as yyyy-3-7. The update branch above pads it
                    // back for display.
                    String dateLeconSav = action.equals("delete") ? dataItem[4] : annee + "-" + mois + "-" + jour;
                    String tmpDate = "yyyy-MM-dd HH:mm:ss";
                    CharSequence dateSav = DateFormat.format(tmpDate, new Date().getTime());
                    // Delete keeps the stored title, date and times. Every action writes the
                    // static year, titular teacher id and group, plus the current user's email.
                    String[] tbl_value = new String[]{
                            idLocal,
                            idOffLine,
                            action.equals("delete") ? dataItem[2] : titreLecon,
                            idMatiere,
                            dateLeconSav,
                            action.equals("delete") ? dataItem[5] : timeDebutLecon,
                            action.equals("delete") ? dataItem[6] : timeFinLecon,
                            anneeUniv,
                            idProf_titulaire,
                            grpePedag,
                            userEmail,
                            dateSav + ""};
                    // A calendar delete that has an online id is also posted, to the calendar URL.
                    boolean enLigne = action.equals("delete") && supprimerEnLigne(activity, dataBaseName, dataBaseVersion, tbl_rowItemLabel, tbl_value, tblName, AppConfig.URL_ADD_CALENDER);
                    SavItemsController.savItems_2(context,
                            activity,
                            "" + dataBaseName,
                            dataBaseVersion,
                            "" + tblName,
                            tbl_rowItemLabel,
                            tbl_value,
                            "ByTrialEntry",
                            6,
                            2,
                            "" + action,
                            !enLigne);
                }
            }
        });
    }

    /**
     * Dialog for a lesson that was given, tied to a calendar entry picked in a spinner. dataItem
     * follows LECON_TABLE_ROW: title in slot 2, calendar id in slot 3, date in slot 5, times in
     * slots 6 and 7, and slots 4 and 8 carried through unchanged.
     */
    private static void showAddLabelDialog_3(final Context context,
                                             final Activity activity,
                                             final String dataBaseName,
                                             final int dataBaseVersion,
                                             String tblName,
                                             final String[] tbl_rowItemLabel,
                                             String[] dataItem,
                                             String action) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View promptView = layoutInflaterAndroid.inflate(R.layout.dialog_add_lecon, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptView);



        final String idLocal = dataItem[0];
        final String idOffLine = dataItem[1];
        final String idEmploi = dataItem[4];
        final String contenu = dataItem[8];

        final EditText titreLeconEditText = (EditText) promptView.findViewById(R.id.titreLeconEditText);
        final EditText dateLeconEditText = (EditText) promptView.findViewById(R.id.dateLeconEditText);
        final EditText timeDebutLeconEditText = (EditText) promptView.findViewById(R.id.timeDebutLeconEditText);
        final EditText timeFinLeconEditText = (EditText) promptView.findViewById(R.id.timeFinLeconEditText);

        Spinner titleLeconCalenderSpinner = (Spinner) promptView.findViewById(R.id.titleLeconCalenderSpinner);
        String dialogTitle = tbl_dialogTitle[numTab];
        TextView title = (TextView) promptView.findViewById(R.id.titleTextView);


        LinearLayout anneeUnivLinearLayout = (LinearLayout) promptView.findViewById(R.id.anneeUnivLinearLayout);
        LinearLayout anneeUnivLinearLayout_2 = (LinearLayout) promptView.findViewById(R.id.anneeUnivLinearLayout_2);

        anneeUnivLinearLayout.setVisibility(View.GONE);
        anneeUnivLinearLayout_2.setVisibility(View.GONE);
        String data2Action = "AJOUTER";
        if (!action.equals("insert")) {
            if (action.equals("delete")) {
                promptView.findViewById(R.id.coefficient1TextInputLayout).setVisibility(View.GONE);
                promptView.findViewById(R.id.labelTextInputLayout).setVisibility(View.GONE);
                promptView.findViewById(R.id.coefficient2TextInputLayout).setVisibility(View.GONE);
                promptView.findViewById(R.id.nbrNoteTextInputLayout).setVisibility(View.GONE);
                // Delete hides the title block as well, leaving only the dialog's own title and
                // the buttons.
                promptView.findViewById(R.id.titleTextInputLayout).setVisibility(View.GONE);
                data2Action = "SUPPRIMER";
            } else if (action.equals("update")) {
                titreLeconEditText.setText(dataItem[2]);
                // Same date conversion as the calendar dialog, but this table keeps the date in
                // slot 5.
                String date = dataItem[5];
                int init = 0;
                int iniLength = init;
                init = date.indexOf("-", init);
                if (init == 4) {
                    String ano = date.substring(iniLength, init);
                    iniLength = init + 1;
                    init = date.indexOf("-", iniLength);
                    if (init > iniLength) {
                        String mes = date.substring(iniLength, init);
                        if (mes.length() < 2)
                            mes = "0" + mes;
                        iniLength = init + 1;
                        if (date.length() > iniLength) {
                            String jour = date.substring(iniLength);
                            if (jour.length() < 2)
                                jour = "0" + jour;
                            date = jour + "/" + mes + "/" + ano;
                        }
                    }
                }
                dateLeconEditText.setText(date);
                timeDebutLeconEditText.setText(dataItem[6]);
                timeFinLeconEditText.setText(dataItem[7]);
                data2Action = "ENREGISTRER";
            }
            dialogTitle = data2Action + ": " + dataItem[2];
        }
        title.setText(dialogTitle);

        List<String> list = new ArrayList<>();
        // The spinner lists the titles of the calendar entries that have an online id, in the
        // order showCalenderOffLine stored them. nbrData must already have been written by that
        // method when this dialog opens.
        int total = Integer.parseInt("" + tbl_leconCalenderOnLineGood.get("nbrData"));

        for (int f = 0; f < total; f++)
            list.add(tbl_leconCalenderOnLineGood.get(AppConfig.COURS_CALENDER_TABLE_ROW[2] + "_" + f));

        AppController.loadSpinner(context, list, titleLeconCalenderSpinner);
        // select default values

        leconCalenderIdSelectedValue = tbl_leconCalenderOnLineGood.get(AppConfig.COURS_CALENDER_TABLE_ROW[1] + "_" + 0);
        // Entry 0 is preselected, so confirming without touching the spinner ties the lesson to
        // the first listed entry. With no entries, both values are null.
        leconCalenderTitleSelectedValue = tbl_leconCalenderOnLineGood.get(AppConfig.COURS_CALENDER_TABLE_ROW[2] + "_" + 0);
        titleLeconCalenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                leconCalenderTitleSelectedValue = adapter.getItemAtPosition(position).toString();
                // The spinner position indexes the same compacted keys, so position 1 gives the id
                // stored under _1.
                leconCalenderIdSelectedValue = tbl_leconCalenderOnLineGood.get(AppConfig.COURS_CALENDER_TABLE_ROW[1] + "_" + position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        AppController.watchEditText(dateLeconEditText, "date");
        AppController.watchEditText(timeDebutLeconEditText, "heure");
        AppController.watchEditText(timeFinLeconEditText, "heure");
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(data2Action, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                            }
                        }
                )
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogBox, int id) {
                                dialogBox.cancel();
                            }
                        });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String titreLecon = titreLeconEditText.getText().toString();
                String dateLecon = dateLeconEditText.getText().toString();
                String timeDebutLecon = timeDebutLeconEditText.getText().toString();
                String timeFinLecon = timeFinLeconEditText.getText().toString();
                // Read at confirmation time, so the last spinner pick is the one that counts.
                String idLeconCalender = leconCalenderIdSelectedValue;

                boolean parametre_ok = false;
                int jour = 0;
                int mois = 0;
                int annee = 0;
                int daysInMonth = 0;
                // The same checks, in the same order, as the calendar dialog: title, lengths, time
                // order, month, day, hour ranges and then separators.
                if (!action.equals("delete")) {
                    if (TextUtils.isEmpty(titreLecon)) {
                        titreLeconEditText.requestFocus();
                        Toast.makeText(context, "Saisissez le libellé de la leçon!", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(dateLecon) || dateLecon.length() != 10) {
                        dateLeconEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(timeDebutLecon) || timeDebutLecon.length() != 5) {
                        timeDebutLeconEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(timeFinLecon) || timeFinLecon.length() != 5) {
                        timeFinLeconEditText.requestFocus();
                        Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                    } else {
                        int posSlash = 0;
                        int posDot = 0;
                        jour = Integer.parseInt(dateLecon.substring(0, 2));
                        mois = Integer.parseInt(dateLecon.substring(3, 5));
                        annee = Integer.parseInt(dateLecon.substring(6, 10));
                        int heureDebut = Integer.parseInt(timeDebutLecon.substring(0, 2));
                        int minuteDebut = Integer.parseInt(timeDebutLecon.substring(3, 5));

                        int heureFin = Integer.parseInt(timeFinLecon.substring(0, 2));
                        int minuteFin = Integer.parseInt(timeFinLecon.substring(3, 5));

                        if (mois == 2) {
                            daysInMonth = (annee % 4 == 0 && annee % 100 != 0) || annee % 400 == 0 ? 29 : 28;
                        } else {
                            int tmpInt = mois % 2;
                            daysInMonth = ((mois < 8) && tmpInt == 1 || (mois >= 8) && tmpInt == 0) ? 31 : 30;
                        }
                        if (timeDebutLecon.compareTo(timeFinLecon) >= 0) {

                            timeFinLeconEditText.requestFocus();
                            Toast.makeText(context, "L'heure de début ne doit pas être supérieure ou égale à l'heure de fin!", Toast.LENGTH_SHORT).show();
                        } else if (mois < 1 || mois > 12) {
                            dateLeconEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir un mois valide!", Toast.LENGTH_SHORT).show();
                        } else if (jour > daysInMonth) {
                            dateLeconEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir un mois valide!", Toast.LENGTH_SHORT).show();
                        } else if (heureDebut < 0 || heureDebut > 23 || minuteDebut < 0 || minuteDebut > 59) {
                            timeDebutLeconEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                        } else if (heureFin < 0 || heureFin > 23 || minuteFin < 0 || minuteFin > 59) {
                            timeFinLeconEditText.requestFocus();
                            Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                        } else {
                            posSlash = dateLecon.indexOf("/", posSlash);
                            posDot = dateLecon.indexOf("/", posSlash + 1);
                            int posColon_1 = timeDebutLecon.indexOf(":", 0);
                            int posColon_2 = timeFinLecon.indexOf(":", 0);
                            if (posSlash != 2) {
                                dateLeconEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                            } else if (posDot != 5) {
                                dateLeconEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une date valide!", Toast.LENGTH_SHORT).show();
                            } else if (posColon_1 != 2) {
                                timeDebutLeconEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                            } else if (posColon_2 != 2) {
                                timeFinLeconEditText.requestFocus();
                                Toast.makeText(context, "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
                            } else
                                parametre_ok = true;
                        }

                    }
                } else
                    parametre_ok = true;

                if (parametre_ok) {
                    alertDialog.dismiss();
                    // Delete keeps the stored date from slot 5. Otherwise the date is written
                    // unpadded, as in the calendar dialog.
                    String dateLeconSav = action.equals("delete") ? dataItem[5] : annee + "-" + mois + "-" + jour;
                    String tmpDate = "yyyy-MM-dd HH:mm:ss";
                    CharSequence dateSav = DateFormat.format(tmpDate, new Date().getTime());
                    // On update or insert, the spinner's calendar id goes into slot 3. On delete,
                    // the stored calendar id is kept.
                    String[] tbl_value = new String[]{
                            idLocal,
                            idOffLine,
                            action.equals("delete") ? dataItem[2] : titreLecon,
                            action.equals("delete") ? dataItem[3] : idLeconCalender,
                            idEmploi,
                            dateLeconSav,
                            action.equals("delete") ? dataItem[6] : timeDebutLecon,
                            action.equals("delete") ? dataItem[7] : timeFinLecon,
                            contenu,
                            anneeUniv,
                            idProf_titulaire,
                            grpePedag,
                            idMatiere,
                            userEmail,
                            dateSav + ""};
                    // A lesson delete that has an online id is also posted, to the lesson URL.
                    boolean enLigne = action.equals("delete") && supprimerEnLigne(activity, dataBaseName, dataBaseVersion, tbl_rowItemLabel, tbl_value, tblName, AppConfig.URL_ADD_DEROULEMENT_COURS);
                    SavItemsController.savItems_2(context,
                            activity,
                            "" + dataBaseName,
                            dataBaseVersion,
                            "" + tblName,
                            tbl_rowItemLabel,
                            tbl_value,
                            "ByTrialEntry",
                            6,
                            2,
                            "" + action,
                            !enLigne);
                }
            }
        });
    }


    /**
     * First display step. It creates a new pager adapter, so it must run before the other show
     * methods, and adds the Fiche tab built from the subject's local sheets. tbl_rowData gives the
     * column order for each row's values.
     */
    private void showFicheOffLine(String[] tbl_rowData, String tblName){
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        arrayList = new ArrayList<>();

        HashMap<String, String> ficheOffLine = getListeFicheCours(context_this, activity_this, "" + idMatiere);
        // nbrData from the local lookup sets how many sheet rows are built.
        nbrFicheCours = Integer.parseInt("" + ficheOffLine.get("nbrData"));
        String[] dataItem;
        for (int n = 0; n < nbrFicheCours; n++) {
            dataItem = new String[tbl_rowData.length];
            for (int ch = 0; ch < dataItem.length; ch++) {
                // Each value is prefixed with "", so a missing column reads as the text null
                // rather than as null.
                dataItem[ch] = "" + ficheOffLine.get(tbl_rowData[ch] + "_" + n);
            }

            String toDoItem = "" + ficheOffLine.get(tbl_rowData[0] + "_" + n);
            // Column 1 holds the online id. The values 0, empty or the text null mean the sheet
            // exists only locally.
            String idFicheCours = "" + ficheOffLine.get(tbl_rowData[1] + "_" + n);
            String titreFicheCours = "" + ficheOffLine.get(tbl_rowData[2] + "_" + n);
            String contenu = "" + ficheOffLine.get(tbl_rowData[4] + "_" + n);
            boolean linked_2_parent = false;
            boolean disable_sub_view = false;
            // une fiche locale, ou en ligne pour qui peut la modifier et la supprimer
            if (idFicheCours.equals("0") || idFicheCours.equals("") || idFicheCours.equals("null") || sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_LOGGEDING && (emailProf_titulaire.equalsIgnoreCase(userEmail) || emailProf_assistant.equalsIgnoreCase(userEmail))) {
                linked_2_parent = true;
                if (sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_LOGGEDING && (emailProf_titulaire.equalsIgnoreCase(userEmail) || emailProf_assistant.equalsIgnoreCase(userEmail)))
                    disable_sub_view = true;

            } else
                linked_2_parent = false;
            // The row's full values go in first. The modify and delete dialogs later read a row
            // back through item.TBL_STRING, and onItemClick forwards one field as the sheet
            // content.
            DataModel dataModelFiche = new DataModel(
                    dataItem,
                    toDoItem + "",
                    titreFicheCours + "",
                    "",
                    "",
                    tbl_tabTitle[0],
                    "Numérotation",
                    0,
                    "" + contenu,
                    linked_2_parent, disable_sub_view, false);
            arrayList.add(dataModelFiche);
        }
        // Extra last row for the downloadable versions of the sheets. Its page address carries
        // this subject and its titular teacher as query values, for example idMatiere=5&idProf=9.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("http://www.edu-portal.example/ecoleetuniversite_chapitre.php?");
        stringBuilder.append("idMatiere=" + idMatiere);
        stringBuilder.append("&idProf=" + idProf_titulaire);
        String linkCurentSession = stringBuilder.toString();
        DataModel dataModelFiche = new DataModel(new String[]{""},
                "",
                "Versions téléchargeables",
                "",
                "",
                linkCurentSession + "",
                "http://",
                R.drawable.ic_book,
                "#ffab91",
                false, false, false);
        arrayList.add(dataModelFiche);
        // The DummyFragment constructor takes only the colour and the label from this model,
        // giving the tab its background and title.
        dataModel = new DataModel(
                new String[]{""},
                tbl_tabTitle[0],
                "",
                "",
                "",
                "",
                "",
                ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),
                "",
                false, false, false);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, tbl_tabTitle[0]);
        // On a fresh activity the four tabs take colour entries 0 to 3 in turn, and numColor wraps
        // at 8.
        numColor++;
        if (numColor >= 8)
            numColor = 0;
        // recuperation des calendrier pedagogique sur-line hors-line
        if (AppController.isInternetConnected((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))) {
            // This subject's local calendar entries for the year and group are posted with action
            // Ajouter. The reply's items are imported, and showCalenderOffLine continues the chain
            // even after a network error.
            HashMap<String, String> calenderOffLine = getCalenderOffLine(context_this, activity_this, "" + idMatiere, "" + anneeUniv, "" + grpePedag);
            getItemOnLine(calenderOffLine, "db_univ_cours_calender.db", 1, AppConfig.COURS_CALENDER_TABLE_ROW, "t_univ_cours_calender", "" + AppConfig.URL_ADD_CALENDER, "showCalenderOffLine", "Ajouter");
        } else
            choiceFunction(AppConfig.COURS_CALENDER_TABLE_ROW, "t_univ_cours_calender", "showCalenderOffLine");


    }

    /**
     * Second step. It adds the Calendrier tab from the local calendar of this subject, year and
     * group, showing each entry's duration and a running total. It also fills listIdCalenderCours
     * and tbl_leconCalenderOnLineGood for the lesson step and the lesson dialog.
     */
    private void showCalenderOffLine() {
        String[] tbl_rowData = AppConfig.COURS_CALENDER_TABLE_ROW;
        // One-slot holders for the running total in minutes and its HH:mm text, carried from entry
        // to entry.
        String[] showDuration = {"00:00"};
        int[] totalMin = new int[1];
        totalMin[0] = 0;
        arrayList = new ArrayList<>();
        listIdCalenderCours = new ArrayList<>();
        HashMap<String, String> calenderOffLine = getCalenderOffLine(context_this, activity_this, "" + idMatiere, "" + anneeUniv, grpePedag);
        nbrCalenderCours = Integer.parseInt("" + calenderOffLine.get("nbrData"));
        String[] dataItem;
        int nbrLessonOnline = 0;
        for (int n = 0; n < nbrCalenderCours; n++) {
            dataItem = new String[tbl_rowData.length];
            for (int ch = 0; ch < dataItem.length; ch++) {
                // Values are not prefixed here, so a missing column stays null.
                dataItem[ch] = calenderOffLine.get(tbl_rowData[ch] + "_" + n);
            }

            String toDoItem = dataItem[0];
            String idCoursCalender = dataItem[1];
            listIdCalenderCours.add(idCoursCalender);
            String titreCours = dataItem[2];
            String timeDebut = dataItem[5];
            String timeFin = dataItem[6];
            String dateLecon = dataItem[4];
            String idProf = dataItem[8];
            // A stored time longer than five characters, for example with seconds, is cut to HH:mm
            // so it fits the parse pattern.
            if (timeDebut.length() > 5) {
                timeDebut = timeDebut.substring(0, 5);
            }
            if (timeFin.length() > 5) {
                timeFin = timeFin.substring(0, 5);
            }
            String showTime = dateLecon + " de " + timeDebut + " à " + timeFin;
            String difHeure = "00";
            String difMinute = "00";

            try {
                String completteDateStart = dateLecon + "T" + timeDebut + "Z";
                String completteDateEnd = dateLecon + "T" + timeFin + "Z";

                long diff;

                // The trailing Z is a literal, so both times parse in the device's zone. A
                // one-digit month or day, as the dialogs store it, still parses, for example
                // yyyy-3-7T08:00Z.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                try {
                    Date date_start = format.parse(completteDateStart);
                    Date completedate_end = format.parse(completteDateEnd);
                    // The absolute value makes an entry with its times reversed still count as a
                    // positive duration.
                    diff = Math.abs(completedate_end.getTime() - date_start.getTime());
                    // From 08:00 to 10:30 the difference is 9,000,000 ms, which is 150 minutes.
                    // min is 150 % 60 = 30 and hr is 2, so the entry shows 02:30.
                    long min = (diff / (60 * 1000)) % 60;
                    long hr = (diff - min) / (60 * 1000) / 60;
                    {
                        difHeure = Long.toString(hr);
                        difMinute = Long.toString(min);
                        // The total adds each entry's minutes, so two entries of 02:30 bring it to
                        // 300 minutes, shown as 05:00.
                        totalMin[0] += (int) diff / (60 * 1000);
                        long totalMin_1 = totalMin[0] % 60;
                        long totalHour = (totalMin[0] - totalMin_1) / 60;
                        String totalHour_str = Long.toString(totalHour);
                        String totalMin_str = Long.toString(totalMin_1);
                        if (totalHour_str.length() == 1)
                            totalHour_str = "0" + totalHour_str;
                        if (totalMin_str.length() == 1)
                            totalMin_str = "0" + totalMin_str;
                        showDuration[0] = "" + totalHour_str + ":" + totalMin_str;
                    }

                } catch (Exception e) {
                }
            } catch (Exception cd) {
            }

            // When parsing fails, the entry shows 00:00 and the total keeps its previous value.
            if (difHeure.length() == 1)
                difHeure = "0" + difHeure;

            if (difMinute.length() == 1)
                difMinute = "0" + difMinute;
            // Shows the entry's own duration, then the running total so far, for example 02:30 =>
            // 05:00.
            String heureDuree = difHeure + ":" + difMinute + " => " + showDuration[0];

            boolean linked_2_parent = false;
            boolean disable_sub_view = false;
            // The rights set disable_sub_view whether or not the entry is online. linked_2_parent
            // turns true only for an online entry for which getLeconOffLine finds at least one
            // local lesson.
            if (idCoursCalender.equals("0") || idCoursCalender.equals("") || idCoursCalender.equals("null")) {
                if (sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_LOGGEDING && (emailProf_titulaire.equalsIgnoreCase(userEmail) || emailProf_assistant.equalsIgnoreCase(userEmail)))
                    disable_sub_view = true;
            } else {
                if (sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_LOGGEDING && (emailProf_titulaire.equalsIgnoreCase(userEmail) || emailProf_assistant.equalsIgnoreCase(userEmail)))
                    disable_sub_view = true;
                HashMap<String, String> lecon = getLeconOffLine(context_this, activity_this, "" + idCoursCalender);
                if (Integer.parseInt("" + lecon.get("nbrData")) > 0) {
                    linked_2_parent = true;
                }
            }

            // The local id and online id are joined with a bar, for example 4|15.
            String titre = toDoItem + "|" + idCoursCalender;
            // The duration text is wrapped in bold HTML with a coloured span for the row view.
            String showTime_2 = showTime + ": <b><span style='color:red; background-color:black;'>" + heureDuree + "</span></b>";
            DataModel dataModelCalender = new DataModel(
                    dataItem,
                    "" + titre,
                    "" + titreCours,
                    "",
                    "" + showTime_2,
                    tbl_tabTitle[1],
                    "Numérotation",
                    0,
                    "" + heureDuree + "",
                    true, disable_sub_view, linked_2_parent);
            arrayList.add(dataModelCalender);
            // Only online entries are copied, with compacted indices. Rows whose ids are 0, 15 and
            // 22 give _0 = 15 and _1 = 22.
            if (!idCoursCalender.equals("0") && !idCoursCalender.equals("") && !idCoursCalender.equals("null")) {
                tbl_leconCalenderOnLineGood.put(AppConfig.COURS_CALENDER_TABLE_ROW[1] + "_" + nbrLessonOnline, idCoursCalender);
                tbl_leconCalenderOnLineGood.put(AppConfig.COURS_CALENDER_TABLE_ROW[2] + "_" + nbrLessonOnline, titreCours);
                nbrLessonOnline++;
            }

            // Rewritten on each pass, so after the loop nbrData holds the number of online entries
            // stored.
            tbl_leconCalenderOnLineGood.put("nbrData", "" + nbrLessonOnline);

        }
        dataModel = new DataModel(
                new String[]{""},
                tbl_tabTitle[1],
                "",
                "",
                "",
                "",
                "",
                ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),
                "",
                false, false, false);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, tbl_tabTitle[1]);
        numColor++;
        if (numColor >= 8)
            numColor = 0;

        // Online, the local lessons of every listed calendar id are posted. With no ids, an empty
        // map with nbrData 0 is posted, so only the subject, group and year fields are sent.
        if (AppController.isInternetConnected((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))) {
            String[] idLesson = new String[listIdCalenderCours.size()];
            idLesson = (String[]) listIdCalenderCours.toArray(idLesson);
            HashMap<String, String> leconOffline = new HashMap<>();
            leconOffline.put("nbrData", "0");
            if (idLesson.length > 0)
                leconOffline = getListeLecon_array(context_this, activity_this, idLesson);
            getItemOnLine(leconOffline, "db_univ_lecon.db", 1, AppConfig.LECON_TABLE_ROW, "t_univ_lecon", "" + AppConfig.URL_ADD_DEROULEMENT_COURS, "showLessonOffLine", "Ajouter");
        } else
            choiceFunction(AppConfig.LECON_TABLE_ROW, "t_univ_lecon", "showLessonOffLine");
    }

    /**
     * Local lessons for a set of calendar ids. It uses ByArrayEntry with the id array and index 3,
     * which is the slot where the lesson dialog stores the calendar id.
     */
    public static HashMap<String, String> getListeLecon_array(Context context, Activity activity, String[] idLecon) {
        String[] tableRowData = AppConfig.LECON_TABLE_ROW;
        return Utils.getDataBaseManager(context, activity,
                "" + "db_univ_lecon.db",
                1,
                "t_univ_lecon",
                tableRowData).getEntry("ByArrayEntry",
                tableRowData,
                idLecon,
                "" + "t_univ_lecon",
                0, 0,
                0, 0,
                3, 0,
                "",
                "",
                "",
                "");
    }

    /**
     * Local calendar entries matching three values at once. The where array holds idMatiere,
     * anneeUniv and grpePedag in slots 3, 7 and 9, and those are the indices passed to getEntry.
     */
    public static HashMap<String, String> getCalenderOffLine(Context context, Activity activity, String idMatiere, String anneeUniv, String grpePedag) {
        String[] tableRowDataCalender = {"idLocal", "idCoursCalender", "titreCours", idMatiere, "dateLecon", "heureDebut","heureFin",
                anneeUniv, "idProf", grpePedag, "emailOperateur", "dateSav"};
        String[] tableRowData = AppConfig.COURS_CALENDER_TABLE_ROW;
        return Utils.getDataBaseManager(context, activity,
                "" + "db_univ_cours_calender.db",
                1,
                "t_univ_cours_calender",
                tableRowData).getEntry("ByTrialEntry",
                tableRowData,
                tableRowDataCalender,
                "" + "t_univ_cours_calender",
                0, 0,
                3, 7,
                9, 0,
                "",
                "",
                "",
                "");
    }

    /**
     * Posts the local rows in localItem to url, imports the rows the server sends back into the
     * local table, then continues with labelFunction through choiceFunction. It continues alike
     * after success, after a server error message and after a network error.
     */
    private void getItemOnLine(HashMap<String, String> localItem, final String dataBaseName, final int dataBaseVersion, final String[] tbl_rowLabel, final String tblName, final String url, final String labelFunction, final String action) {
        // The progress dialog cannot be cancelled by the user. Both listeners dismiss it before
        // doing anything else.
        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Importation ...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "" + url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jobj = new JSONObject(response);
                            // The expected reply is a JSON object with error, error_msg and, when
                            // error is false, an item array of rows keyed by column name.
                            boolean error = jobj.getBoolean("error");
                            String msg = jobj.getString("error_msg");
                            if (!error) {
                                JSONArray jarray = jobj.getJSONArray("item");
                                String[] tbl_value;
                                for (int i = 0; i < jarray.length(); i++) {
                                    try {
                                        JSONObject object = jarray.getJSONObject(i);
                                        tbl_value = new String[tbl_rowLabel.length];
                                        // Slot 0 is the local id, set to 0 for imported rows, and
                                        // the other slots come from the JSON fields named after
                                        // the columns. A missing field throws, and only that item
                                        // is skipped, with a toast.
                                        tbl_value[0] = "0";
                                        for (int j = 1; j < tbl_rowLabel.length; j++) {
                                            tbl_value[j] = object.getString("" + tbl_rowLabel[j]);
                                        }
                                        // matched as the dialogs' saves check them: columns 2, 3 and 6
                                        SavItemsController.importeItem_2(context_this, activity_this, dataBaseName, dataBaseVersion, tbl_rowLabel, tbl_value, tblName, "ByTrialEntry", 0, 1, 2, 3, 6, 0);
                                    } catch (JSONException e) {
                                        Toast.makeText(getApplicationContext(), "Erreur: Problème de recupération " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Runs after every reply, even an unreadable one, so the chain always
                        // reaches the next step.
                        choiceFunction(tbl_rowLabel, tblName, labelFunction);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                        // On a network error the next step still runs, showing whatever the local
                        // table already holds.
                        choiceFunction(tbl_rowLabel, tblName, labelFunction);

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the subject, group and year, then each local row's columns as label_n,
                // plus action_n. For example, two rows of 8 columns give 3 + 16 + 2 = 21 fields.
                Map<String, String> params = new HashMap<>();
                params.put("idMatiere", "" + idMatiere);
                params.put("groupePedag", grpePedag);
                params.put("anneeUniv", "" + anneeUniv);
                // nbrData from the map sets how many rows are sent, so a map holding only nbrData
                // 0 sends no rows.
                int nbrData = Integer.parseInt(("" + localItem.get("nbrData")));

                for (int n = 0; n < nbrData; n++) {

                    for (int i = 0; i < tbl_rowLabel.length; i++) {
                        params.put(tbl_rowLabel[i] + "_" + n, "" + localItem.get(tbl_rowLabel[i] + "_" + n));
                        // The same key is written once per column with the same value, so one
                        // action_n field goes out per row.
                        params.put("action_" + n, action);

                    }
                }
                return params;
            }

        };
        // The request goes on the app's shared Volley queue under the tag req_login.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    private void choiceFunction(String[] tbl_rowLabel,
                                String taleName,
                                String labelFunction) {
        // Routes by name to the next step of the load chain, or restarts the screen after a server
        // delete. An unknown name does nothing.
        switch (labelFunction) {
            case "showFicheOffLine":
                showFicheOffLine(tbl_rowLabel, taleName);
                break;
            case "showAuthersItems":
                showAuthersItems();
                break;
            case "showCalenderOffLine":
                showCalenderOffLine();
                break;
            case "showLessonOffLine":
                showLessonOffLine(tbl_rowLabel, taleName);
                break;
            case "recharger":
                // Finishing and then starting the same intent makes a new instance that reloads
                // everything from the intent's extras and the local tables.
                finish();
                startActivity(getIntent());
                break;
            default:
                break;

        }
    }

    /**
     * Third step. It adds the Evolution tab from the local lessons of the listed calendar entries,
     * with durations and a running total as in showCalenderOffLine, then hands over to
     * showAuthersItems.
     */
    private void showLessonOffLine(String[] tbl_rowData, String tblName) {
        String[] showDuration = {"00:00"};
        int[] totalMin = new int[1];
        totalMin[0] = 0;
        arrayList = new ArrayList<>();
        String[] idLesson = new String[listIdCalenderCours.size()];
        idLesson = (String[]) listIdCalenderCours.toArray(idLesson);
        int nbrDevoir = 0;
        HashMap<String, String> devoirOffline = new HashMap<>();
        // With no calendar ids, nothing is looked up and nbrDevoir stays 0, so the tab is added
        // with no rows.
        if (idLesson.length > 0) {
            devoirOffline = getListeLecon_array(context_this, activity_this, idLesson);
            nbrDevoir = Integer.parseInt("" + devoirOffline.get("nbrData"));
        }
        String[] dataItem;
        // Indexed as [column][row], the reverse of dataItem, which holds one row.
        String[][] tbl_valueGood = new String[tbl_rowData.length][nbrDevoir];
        for (int n = 0; n < nbrDevoir; n++) {
            dataItem = new String[tbl_rowData.length];
            for (int i = 0; i < tbl_rowData.length; i++) {
                dataItem[i] = devoirOffline.get(tbl_rowData[i] + "_" + n);

                tbl_valueGood[i][n] = devoirOffline.get(tbl_rowData[i] + "_" + n);

            }

            String toDoItem = "" + tbl_valueGood[0][n];
            // The online id is not prefixed. The values 0, empty or the text null mark a lesson
            // kept only locally.
            String idOnLine = tbl_valueGood[1][n];
            String titreLecon = "" + tbl_valueGood[2][n];
            String contenu = "" + tbl_valueGood[8][n];
            // The times are in slots 6 and 7 and the date in slot 5, the same slots the lesson
            // dialog writes.
            String timeDebut = tbl_valueGood[6][n];
            String timeFin = tbl_valueGood[7][n];
            String dateLecon = tbl_valueGood[5][n];
            if (timeDebut.length() > 5) {
                timeDebut = timeDebut.substring(0, 5);
            }
            if (timeFin.length() > 5) {
                timeFin = timeFin.substring(0, 5);
            }
            String showTime = "De " + timeDebut + " à " + timeFin;
            String difHeure = "00";
            String difMinute = "00";

            try {
                String completteDateStart = dateLecon + "T" + timeDebut + "Z";
                String completteDateEnd = dateLecon + "T" + timeFin + "Z";

                long diff;

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                try {
                    Date date_start = format.parse(completteDateStart);
                    Date completedate_end = format.parse(completteDateEnd);
                    diff = Math.abs(completedate_end.getTime() - date_start.getTime());
                    long min = (diff / (60 * 1000)) % 60;
                    long hr = (diff - min) / (60 * 1000) / 60;
                    {
                        difHeure = Long.toString(hr);
                        difMinute = Long.toString(min);
                        totalMin[0] += (int) diff / (60 * 1000);
                        long totalMin_1 = totalMin[0] % 60;
                        long totalHour = (totalMin[0] - totalMin_1) / 60;
                        String totalHour_str = Long.toString(totalHour);
                        String totalMin_str = Long.toString(totalMin_1);
                        if (totalHour_str.length() == 1)
                            totalHour_str = "0" + totalHour_str;
                        if (totalMin_str.length() == 1)
                            totalMin_str = "0" + totalMin_str;
                        showDuration[0] = "" + totalHour_str + ":" + totalMin_str;
                    }

                } catch (Exception e) {
                }
            } catch (Exception cd) {
            }

            if (difHeure.length() == 1)
                difHeure = "0" + difHeure;

            if (difMinute.length() == 1)
                difMinute = "0" + difMinute;
            // Same format as the calendar tab: this lesson's duration, then the total of the
            // lessons listed so far.
            String heureDuree = difHeure + ":" + difMinute + " => " + showDuration[0];
            boolean linked_2_parent = false;
            boolean disable_sub_view = false;
            // Same rule as for the sheets: local lessons and users with editing rights get
            // linked_2_parent, and only rights holders get disable_sub_view.
            if (idOnLine.equals("0") || idOnLine.equals("") || idOnLine.equals("null") || sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_LOGGEDING && (emailProf_titulaire.equalsIgnoreCase(userEmail) || emailProf_assistant.equalsIgnoreCase(userEmail))) {
                linked_2_parent = true;
                if (sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_LOGGEDING && (emailProf_titulaire.equalsIgnoreCase(userEmail) || emailProf_assistant.equalsIgnoreCase(userEmail)))
                    disable_sub_view = true;

            } else {
                linked_2_parent = false;
            }

            // The title shows the stored date before the lesson title, for example Cours du
            // yyyy-3-7: followed by the title.
            String titre = "Cours du " + dateLecon + ": " + titreLecon;
            String showTime_2 = showTime + ": <b><span style='color:red; background-color:black;'>" + heureDuree + "</span></b>";
            dataModel = new DataModel(
                    dataItem,
                    "" + toDoItem + "|" + idOnLine,
                    "" + titre,
                    "",
                    "" + showTime_2,
                    tbl_tabTitle[2],
                    "Numérotation",
                    0,
                    "" + contenu + "",
                    linked_2_parent, disable_sub_view, false);
            arrayList.add(dataModel);

        }
        dataModel = new DataModel(
                new String[]{""},
                tbl_tabTitle[2],
                "",
                "",
                "",
                "",
                "",
                ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),
                "",
                false, false, false);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, tbl_tabTitle[2]);
        numColor++;
        if (numColor >= 8)
            numColor = 0;
        // Continues straight to the last tab; this step has no server sync of its own.
        choiceFunction(tbl_rowData, tblName, "showAuthersItems");

    }

    /**
     * Last step. It adds the Evaluations tab with four fixed rows for evaluations, homework,
     * exercises and past papers, then gives the finished adapter to the pager; this is the only
     * place the pager gets its adapter.
     */
    private void showAuthersItems() {
        arrayList = new ArrayList<>();
        // Each fixed row carries the subject id and the group. The sixth argument holds the string
        // onItemClick switches on: Evaluations, Devoirs, Exercices or Annale.
        dataModel = new DataModel(new String[]{""},
                "" + idMatiere,
                "Evaluations et Notes",
                "",
                "" + grpePedag,
                tbl_tabTitle[3],
                "",
                0,
                "",
                false, false, false);
        arrayList.add(dataModel);
        dataModel = new DataModel(new String[]{""},
                "" + idMatiere,
                "Devoirs",
                "",
                "" + grpePedag,
                "Devoirs",
                "",
                0,
                "",
                false, false, false);
        arrayList.add(dataModel);
        dataModel = new DataModel(new String[]{""},
                "" + idMatiere,
                "Exercices",
                "",
                "" + grpePedag,
                "Exercices",
                "",
                0,
                "",
                false, false, false);
        arrayList.add(dataModel);
        dataModel = new DataModel(new String[]{""},
                "" + idMatiere,
                "Annale",
                "",
                "" + grpePedag,
                "Annale",
                "",
                0,
                "",
                false, false, false);
        arrayList.add(dataModel);
        dataModel = new DataModel(
                new String[]{""},
                tbl_tabTitle[3],
                "",
                "",
                "",
                "",
                "",
                ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),
                "",
                false, false, false);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, tbl_tabTitle[3]);
        numColor++;
        if (numColor >= 8)
            numColor = 0;
        // Setting the adapter here, after all four addFrag calls, shows every tab at once and lets
        // the TabLayout fill in their titles.
        viewPager.setAdapter(adapter);
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Only a second back press leaves the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Relies on sessionManager2 set in onCreate, choosing the school menu for logged-in users and
     * the login menu otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (sessionManager2.IS_LOGGEDING)
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
        else
            getMenuInflater().inflate(R.menu.menu_main_login, menu);

        // Fills the drawer header with the user's full name, email and round picture, and makes
        // the picture open the user's profile.
        if (sessionManager2.IS_LOGGEDING) {
            String userFullName = userName + " " + userSurname;
            userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userFullName);
            userEmailView = (TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);
            userImgProfilView = (ImageView) findViewById(R.id.imageView);
            // The picture file is named after the user id, so userId 42 asks for membre42_100.png.
            String url = "http://www.edu-portal.example/membres/membre" + userId + "_100.png";

            Glide.with(this).load(url)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EcoleActivity.monProfil(context_this, activity_this);
                }
            });

        }
        return true;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Passes the drawer pick on with this screen's school, profile and level context.
        // Returning false means the item is not shown as selected in the drawer.
        AppController.NavigationItem(this, this, item, "" + idEcole, "" + labelEcole, "" + labelQuartier, "" + typeApprenant, "" + anneeUniv, "" + idProfil, "" + labelProfil, "" + idNiveau, "" + labelNiveau);
        drawer.closeDrawers();
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Passes the menu pick on with the school context, then lets the default handling run.
        AppController.OptionsItem(this, this, item, "" + idEcole, "" + labelEcole, "" + typeApprenant, "" + labelQuartier, "", "", "", "", "", "", "", "", "", "");
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when there is an active network and it reports itself connected.
     */
    public boolean isInternetConnected() {
        ConnectivityManager ni = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = ni.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /* Fragment showing one tab's list of items. */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {
        /**
         * Background colour, tab title and the rows this tab shows.
         */
        int color;
        String title;
        List<DataModel> listItem;

        /**
         * The framework rebuilds fragments through this constructor, so none of the fields set by
         * the other constructor are filled in that case.
         */
        public DummyFragment() {

        }

        /**
         * Takes the colour and title from the header model and keeps the given list itself as the
         * rows.
         */
        public DummyFragment(DataModel dataModel, List<DataModel> arrayList) {
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            listItem = arrayList;
        }


        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflates the tab layout, paints its background with the tab colour and lists the
            // rows in a vertical RecyclerView.
            View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.dummyfrag_bg);
            frameLayout.setBackgroundColor(color);
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);

            // Passes this fragment as the listener, so row clicks and checkbox clicks come back to
            // onItemClick and onCheckBoxClick.
            DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);
            recyclerView.setAdapter(dessertAdapter);
            return rootView;
        }

        @Override
        public void onItemClick(View view, DataModel item, int position, Context context) {
            // When logged out, a fixed literal is looked up in place of an email. Access then
            // rests on that lookup, the rights flags and the teacher emails.
            String idEtudiant = sessionManager2.IS_LOGGEDING ? userEmail : "xx@123@µ£";
            HashMap<String, String> tbl_email = NiveauEcoleActivity.getEmailEtudiant(context,
                    "" + idNiveau,
                    "" + anneeUniv,
                    "" + grpePedag,
                    "" + idEtudiant);
            boolean emailExiste = Integer.parseInt("" + tbl_email.get("nbrData")) > 0;
            // Opens a row only for a student listed in this level, year and group under the user's
            // email, a holder of one of the rights checked, or the subject's titular or assistant
            // teacher.
            if (emailExiste || sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2] || emailProf_titulaire.equalsIgnoreCase(idEtudiant) || emailProf_assistant.equalsIgnoreCase(idEtudiant) || sessionManager2.IS_ACCESS_CONTENU_COURS_ALLOWED) {
                // On tab 0, a row whose ID_ITEM_LEVL_3 is a web address opens in the browser.
                // Every other sheet opens in WebDataView with its content and this subject's
                // context.
                if (numTab == 0) {
                    if (item.ID_ITEM_LEVL_3.startsWith("http://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.ID_ITEM_LEVL_3));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, WebDataView.class);
                        intent.putExtra("labelItem", item.LABEL_ITEM_LEVL_1);
                        intent.putExtra("idItem", item.ID_ITEM_LEVL_1);
                        intent.putExtra("labelParentItemLevel1", labelMatiere);
                        intent.putExtra("idParentItemLevel1", idMatiere);
                        intent.putExtra("idParentItemLevel2", idNiveau);
                        intent.putExtra("typeApprenant", typeApprenant);
                        intent.putExtra("contenuItem", item.COLOR_ITEM);

                        intent.putExtra("labelNiveau", labelNiveau);
                        intent.putExtra("idProfil", idProfil);
                        intent.putExtra("labelProfil", labelProfil);
                        intent.putExtra("idEcole", idEcole);
                        intent.putExtra("labelEcole", labelEcole);
                        intent.putExtra("typeApprenant", typeApprenant);
                        intent.putExtra("typeEnseignement", typeEnseignement);
                        startActivity(intent);
                    }
                } else {
                    // The other tabs switch on the row's ID_ITEM_LEVL_3 to pick the screen to
                    // open.
                    switch (item.ID_ITEM_LEVL_3) {

                        case "Evaluations": {
                            Intent intent = new Intent(context, EvaluationMatiereActivity.class);
                            intent.putExtra("anneeUniv", "" + anneeUniv);
                            String nbrGroupePedag = "1";
                            intent.putExtra("nbrGroupePedag", nbrGroupePedag);
                            intent.putExtra("idMatiere", "" + idMatiere);
                            intent.putExtra("grpePedag", "" + grpePedag);
                            intent.putExtra("labelMatiere", labelMatiere);
                            intent.putExtra("idNiveau", "" + idNiveau);
                            intent.putExtra("labelNiveau", labelNiveau);

                            intent.putExtra("idProfil", "" + idProfil);
                            intent.putExtra("labelProfil", labelProfil);
                            intent.putExtra("idEcole", "" + idEcole);
                            intent.putExtra("labelEcole", labelEcole);
                            intent.putExtra("typeApprenant", typeApprenant);
                            intent.putExtra("typeEnseignement", typeEnseignement);
                            // The note count and one coeffNote extra per note, coeffNote0 up to
                            // coeffNote(nbrNote-1), are passed on as read in onCreate.
                            intent.putExtra("nbrNote", nbrNote);

                            for (int n = 0; n < nbrNote; n++) {
                                intent.putExtra("coeffNote" + n, "" + tbl_coeffNote.get(n));
                            }
                            startActivity(intent);
                            break;
                        }
                        case "Devoirs": {

                            Intent intent = new Intent(context, ExosEnonceActivity.class);
                            // The three exercise screens differ only in typeExos: homework,
                            // exercise or past paper. All of them use the school source.
                            intent.putExtra("idMatiere", idMatiere);
                            intent.putExtra("labelMatiere", labelMatiere);
                            intent.putExtra("anneeUniv", anneeUniv);
                            intent.putExtra("typeExos", Constantes.typeEnonceeExos_Devoir);
                            intent.putExtra("sourceExos", Constantes.sourceEnonceeExos_ecole);
                            startActivity(intent);
                            break;
                        }
                        case "Exercices": {

                            Intent intent = new Intent(context, ExosEnonceActivity.class);
                            intent.putExtra("idMatiere", idMatiere);
                            intent.putExtra("labelMatiere", labelMatiere);
                            intent.putExtra("anneeUniv", anneeUniv);
                            intent.putExtra("typeExos", Constantes.typeEnonceeExos_Exercice);
                            intent.putExtra("sourceExos", Constantes.sourceEnonceeExos_ecole);
                            startActivity(intent);
                            break;
                        }
                        case "Annale": {

                            Intent intent = new Intent(context, ExosEnonceActivity.class);
                            intent.putExtra("idMatiere", idMatiere);
                            intent.putExtra("labelMatiere", labelMatiere);
                            intent.putExtra("anneeUniv", anneeUniv);
                            intent.putExtra("typeExos", Constantes.typeEnonceeExos_annale);
                            intent.putExtra("sourceExos", Constantes.sourceEnonceeExos_ecole);
                            startActivity(intent);
                            break;
                        }
                        case "Evolution": {
                            // a lesson given: the presence of its students
                            Intent intent = new Intent(context, ControleActivity.class);
                            // Every lesson column is passed under its column name from the row's
                            // stored values, followed by the named fields the next screen reads.
                            for (int j = 0; j < AppConfig.LECON_TABLE_ROW.length; j++) {
                                intent.putExtra(AppConfig.LECON_TABLE_ROW[j], item.TBL_STRING[j]);
                            }
                            intent.putExtra("idLecon", item.TBL_STRING[1]);
                            intent.putExtra("titreLecon", item.TBL_STRING[2]);
                            intent.putExtra("emailProf", emailProf_titulaire);
                            intent.putExtra("anneeUniv", anneeUniv);
                            intent.putExtra("idMatiere", idMatiere);
                            intent.putExtra("labelMatiere", labelMatiere);
                            intent.putExtra("idNiveau", idNiveau);
                            intent.putExtra("typeApprenant", typeApprenant);
                            intent.putExtra("idProfil", idProfil);
                            intent.putExtra("idEcole", idEcole);
                            intent.putExtra("labelEcole", labelEcole);
                            startActivity(intent);
                            break;
                        }
                        default:
                            // Any other value restarts a copy of the host activity's intent, for
                            // example a row on the calendar tab.
                            startActivity(new Intent(requireActivity().getIntent()));
                            break;

                    }
                }
            } else
                Toast.makeText(context, "Erreur: Vous n'êtes pas autorisés", Toast.LENGTH_LONG).show();
        }

        /**
         * Only tabs 0, 1 and 2 map to an editable table. A checkbox click on the Evaluations tab
         * does nothing.
         */
        @Override
        public void onCheckBoxClick(final View view, final DataModel item, int position, Context context) {
            String[] tbl_rowData;
            String dataBaseName;
            String tblName;
            if (numTab == 0 || numTab == 1 || numTab == 2) {
                if (numTab == 0) {
                    tbl_rowData = AppConfig.FICHE_ECOLE_TABLE_ROW;
                    dataBaseName = "db_chapitre_univ.db";
                    tblName = "t_chapitre_univ";
                } else if (numTab == 1) {
                    tbl_rowData = AppConfig.COURS_CALENDER_TABLE_ROW;
                    dataBaseName = "db_univ_cours_calender.db";
                    tblName = "t_univ_cours_calender";
                } else {
                    tbl_rowData = AppConfig.LECON_TABLE_ROW;
                    dataBaseName = "db_univ_lecon.db";
                    tblName = "t_univ_lecon";
                }
                showActionToDoDialog_2(context,
                        dataBaseName,
                        1,
                        item,
                        getResources(),
                        tbl_rowData,
                        tblName);
            }
        }

        /**
         * Choice dialog with two of its four buttons used: MODIFIER opens the row's dialog with
         * update, and SUPPRIMER opens it with delete. The dialog is chosen by table name.
         */
        private void showActionToDoDialog_2(final Context context,
                                            final String dataBaseName,
                                            final int dataBaseVersion,
                                            final DataModel item,
                                            Resources resources,
                                            final String[] tbl_rowItemLabel,
                                            final String itemTblname) {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getContext());
            @SuppressLint("InflateParams") View mView = layoutInflaterAndroid.inflate(R.layout.dialog_choice_4_button, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setView(mView);
            TextView title = (TextView) mView.findViewById(R.id.titleTextView);
            // The row's title from slot 2 is rendered as HTML. From Android N onward the flagged
            // overload is used, and older versions use the single-argument form.
            String titleString = item.TBL_STRING[2];
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                title.setText(Html.fromHtml(titleString, Html.FROM_HTML_MODE_LEGACY));
            else
                title.setText(Html.fromHtml(titleString));

            alertDialogBuilder
                    .setCancelable(false).setNegativeButton("ANNULER",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogBox, int id) {
                            dialogBox.cancel();
                        }
                    });

            // create alert dialog
            final AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            Button button_1 = (Button) mView.findViewById(R.id.choix1Button);
            // The first and fourth buttons of the shared layout are hidden.
            button_1.setVisibility(View.GONE);

            Button button_2 = (Button) mView.findViewById(R.id.choix2Button);
            button_2.setText("MODIFIER");
            button_2.setTextColor(resources.getColor(R.color.accent_yellow));
            button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each table name matches one of the three dialogs, whose dataItem order is
                    // the same column order as item.TBL_STRING.
                    switch (itemTblname) {
                        case "t_chapitre_univ":
                            showAddLabelDialog_1(
                                    context,
                                    getActivity(),
                                    dataBaseName,
                                    dataBaseVersion,
                                    itemTblname,
                                    tbl_rowItemLabel,
                                    item.TBL_STRING,
                                    "update");
                            break;
                        case "t_univ_cours_calender":
                            showAddLabelDialog_2(
                                    getContext(),
                                    getActivity(),
                                    dataBaseName,
                                    dataBaseVersion,
                                    itemTblname,
                                    tbl_rowItemLabel,
                                    item.TBL_STRING,
                                    "update");
                            break;
                        case "t_univ_lecon":
                            showAddLabelDialog_3(
                                    getContext(),
                                    getActivity(),
                                    dataBaseName,
                                    dataBaseVersion,
                                    itemTblname,
                                    tbl_rowItemLabel,
                                    item.TBL_STRING,
                                    "update");
                            break;
                        default:
                            break;

                    }
                    // This choice dialog closes once the edit dialog has been opened.
                    alertDialog.dismiss();
                }
            });
            Button button_3 = (Button) mView.findViewById(R.id.choix3Button);
            button_3.setText("SUPPRIMER");
            button_3.setTextColor(resources.getColor(R.color.accent_red));
            button_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete opens the same dialogs with delete. A row that has an online id is
                    // then also removed on the server, and the screen restarts.
                    switch (itemTblname) {
                        case "t_chapitre_univ":
                            showAddLabelDialog_1(
                                    getContext(),
                                    getActivity(),
                                    dataBaseName,
                                    dataBaseVersion,
                                    itemTblname,
                                    tbl_rowItemLabel,
                                    item.TBL_STRING,
                                    "delete");
                            break;
                        case "t_univ_cours_calender":
                            showAddLabelDialog_2(
                                    getContext(),
                                    getActivity(),
                                    dataBaseName,
                                    dataBaseVersion,
                                    itemTblname,
                                    tbl_rowItemLabel,
                                    item.TBL_STRING,
                                    "delete");
                            break;
                        case "t_univ_lecon":
                            showAddLabelDialog_3(
                                    getContext(),
                                    getActivity(),
                                    dataBaseName,
                                    dataBaseVersion,
                                    itemTblname,
                                    tbl_rowItemLabel,
                                    item.TBL_STRING,
                                    "delete");
                            break;
                        default:
                            break;

                    }
                    alertDialog.dismiss();
                }
            });

            Button button_4 = (Button) mView.findViewById(R.id.choix4Button);
            button_4.setVisibility(View.GONE);
        }
    }

    /**
     * Pager adapter over two parallel lists, one of fragments and one of titles, both filled by
     * addFrag. Position n returns the n-th fragment added and its title.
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
         * Both lists grow together, so a position always has a matching title. The four tabs are
         * added before showAuthersItems attaches this adapter.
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



}
