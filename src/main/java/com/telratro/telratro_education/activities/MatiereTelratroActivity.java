/*
 * Shows one school subject as a screen with a header picture, a side drawer and a tabbed pager of
 * lesson cards, course videos, students and parents. The tabs are built in a fixed order by a
 * chain of steps: each step either imports rows from the web service with a Volley POST and then
 * lists the local SQLite rows, or lists them directly when there is no network. The next step is
 * started from the end of the previous one, and the pager gets its adapter only when the last tab
 * is added. Access rights (admin flag, the subject's teacher, staff, subscription or free subject)
 * are worked out in onCreate and calculeAcces. They decide whether the add button appears, how
 * lesson rows are tinted and marked editable, and whether a video tap opens the player or the
 * subscription screen. Screen state is kept in static fields so the nested static DummyFragment
 * can read the subject, the selected tab and the access flag when a row is tapped.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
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
 * Drawer item taps arrive through the NavigationView listener implemented here. Everything else is
 * wired in onCreate, which also starts the chain of loads that builds the tabs.
 */
public class MatiereTelratroActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {



    /**
     * Local user store, read only in onCreate to get the logged-in user's name, surname, email and
     * id.
     */
    private SQLiteHandler db;
    /**
     * Shared login and rights state. IS_LOGGEDING and IS_TELRATRO_ADMIN[2] decide who may add or
     * edit lesson cards, who sees a member's subject detail and whether the drawer header is
     * filled.
     */
    private static SessionManager2 sessionManager2;
    /**
     * One slot per column name of the subject table, filled from intent extras with the same
     * names; a slot whose key is absent stays null. Slots 1, 2 and 3 feed idMatiere, labelMatiere
     * and idNiveau.
     */
    private String[] tblRowValue_matiere = new String[AppConfig.MATIERE_TELRATRO_TABLE_ROW.length];
    /**
     * Static so the load steps, the tab listener and the fragments all reach the same pager. It
     * receives its adapter only at the end of showParentOffLine.
     */
    private static ViewPager viewPager;
    FloatingActionButton fab;
    /**
     * Replaced at the start of every showFicheOffLine run; each later step appends its tab to this
     * instance in order.
     */
    private static ViewPagerAdapter adapter;
    /**
     * Working list for the tab being built. Each show step assigns a fresh list before filling it,
     * so a fragment keeps the list it was given while the next step builds its own.
     */
    private static ArrayList<DataModel> arrayList = new ArrayList<DataModel>();

    /**
     * Header model and fragment of the most recently built tab; they are only needed between their
     * creation and adapter.addFrag.
     */
    private static DataModel dataModel;
    private static DummyFragment dummyFragment;
    private DrawerLayout drawer;
    Context context_this;
    Activity activity_this;
    TextView userNameSurnameView;
    TextView userEmailView;
    ImageView userImgProfilView;
    private String userName = "";
    private String userSurname = "";

    /**
     * The subject id, label and level come from the intent extras in onCreate. They are static
     * because DummyFragment, a static nested class, puts them into the intents it starts.
     */
    private static String idMatiere = "0";
    private static String labelMatiere = "";
    private static String labelQuartier = "";

    private static String idNiveau = "";
    private static String labelNiveau = "";
    private static String idProfil = "";
    private static String labelProfil = "";
    private static String grpePedag = "";


    /**
     * Email of the first teacher returned for this subject. It is compared, ignoring case, with
     * the user's email to grant add, edit and delete rights on lesson cards.
     */
    private static String emailProf_titulaire = "";
    private static String emailProf_assistant = "";

    /**
     * The logged-in user's id and email, copied from SQLite in onCreate. They are used to match
     * teacher emails, to stamp saved cards and to decide whose member subject detail is shown.
     */
    private static String userId = "";
    private static String userEmail = "";
    /**
     * Eight tab colours. numColor picks the next one and wraps to 0 after index 7, so a ninth tab
     * would reuse the first colour.
     */
    private static final int[] itemColorArray={R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey, R.color.amber_50,R.color.cyan_50,R.color.purple_50, R.color.grey};
    private static int numColor = 0;
    /**
     * Index of the selected tab, written by the tab listener and read by the add button and by
     * DummyFragment's click handlers. The chain adds tabs in the order 0 lessons, 1 videos, 2
     * students, 3 parents.
     */
    private static int numTab = 0;
    /**
     * Number of local lesson cards, set in showFicheOffLine. The add button gives a new card the
     * rank nbrFicheCours + 1.
     */
    static int nbrFicheCours=0;
    /**
     * Whether the user may open paid content. It is set true for staff, admins and the subject's
     * teachers, and may then be set by calculeAcces. It tints locked lesson rows and routes video
     * taps to the subscription screen when false.
     */
    private static boolean estAbonne = false;

    /**
     * Reads the subject from the intent, works out the user's rights and sets up the header,
     * toolbar, drawer and tabs. It then either syncs the lesson cards with the server before
     * building the tabs, or builds them straight from local data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);

        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);
        TabLayout tabs = findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout matiereCollapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
        ImageView imageView_mat = findViewById(R.id.htab_header);

        Button addBottomButton = findViewById(R.id.addBottomButton);
        // This screen does not use the shared layout's bottom button, so it is removed from the
        // layout.
        addBottomButton.setVisibility(View.GONE);


        // Kept as fields so the anonymous listeners and callbacks below can pass this activity as
        // both Context and Activity.
        context_this = this;
        activity_this = this;

        //Protection de la communication
        try {
            // Updates the platform security provider through Google Play services and prepares a
            // TLS 1.2 context before any network call. Each listed failure is only printed, so the
            // screen still loads.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext . getInstance ("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        }
        catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {e.printStackTrace();}

        // These counters are static and outlive a finished instance. After a lesson deletion the
        // screen restarts and comes back through here, so colours and the tab index start again
        // from the first tab.
        numColor = 0;
        numTab = 0;
        Bundle extras = getIntent().getExtras();
        String[] tableRow = AppConfig.MATIERE_TELRATRO_TABLE_ROW;
        if (extras != null) {
            // Each column name of the subject table doubles as an extra key. For example, the
            // value of the extra named tableRow[1] lands in slot 1 and becomes idMatiere.
            for (int col = 0; col < tableRow.length; col++) {
                if (extras.containsKey("" + tableRow[col])) {
                    tblRowValue_matiere[col] = "" + extras.getString("" + tableRow[col], "");
                }
            }
            // With no extras at all, these three static fields keep whatever values they already
            // hold.
            idMatiere = tblRowValue_matiere[1];
            labelMatiere = tblRowValue_matiere[2];
            idNiveau = tblRowValue_matiere[3];
        }


        // Hidden until the rights check below shows it for admins and the subject's teachers.
        fab = findViewById(R.id.fab);
        fab.hide();

        //Récupère la liste des enseignants de cette matière
        emailProf_titulaire = "";
        // The returned map uses the local-query format seen throughout this file. The row count
        // sits under nbrData, and each value sits under its column name plus an underscore and the
        // row index, so row 0's email is under column[2] + "_0".
        HashMap<String, String> listeEnseignant_last = EnseignantTelratroActivity.getListeEnseignant_last(context_this, activity_this, "" + idMatiere);
        //Taille de de la liste des enseignants
        int nbrEnseignant = Integer.parseInt("" + listeEnseignant_last.get("nbrData"));

        // With no teacher the email stays empty, and an empty teacher email only matches an empty
        // user email.
        if (nbrEnseignant > 0) {
            emailProf_titulaire = listeEnseignant_last.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[2] + "_0");
        }

        db = new SQLiteHandler(context_this);
        sessionManager2 = new SessionManager2(context_this);
        // Called before IS_LOGGEDING is read on the following lines.
        sessionManager2.checkLoggedIn();

        if (sessionManager2.IS_LOGGEDING) {
            //Récupère les détails de l'utilisateur SQLite
            HashMap<String, String> infoUtiliseur = db.getUserDetails();
            // Nom, Prenom, E_Mail and id are the keys read from getUserDetails. The name and
            // surname are shown later in the drawer header.
            userName = infoUtiliseur.get("Nom");
            userSurname = infoUtiliseur.get("Prenom");
            userEmail = infoUtiliseur.get("E_Mail");
            userId = infoUtiliseur.get("id");

            // setDroit gets the user's email and id, and checkDroit follows it. Both run before
            // IS_TELRATRO_ADMIN[2] is tested below.
            sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "", "", "");
            sessionManager2.checkDroit();

            // Starting value of the access flag. calculeAcces tries further sources only while it
            // is still false.
            estAbonne = AbonnementActivity.estPersonnelDeTelratro(context_this, activity_this, "" + userEmail);

            //Droit d'administration ou Titulaire de la matière
            if (sessionManager2.IS_TELRATRO_ADMIN[2] || userEmail.equalsIgnoreCase(emailProf_titulaire) || userEmail.equalsIgnoreCase(emailProf_assistant)) {

                //Droit d'ajout des sous items
                estAbonne = true;
                // Only admins and the subject's titular or assistant teacher get the add button;
                // for everyone else it stays hidden.
                fab.show();

                // Acts only on the lessons tab. In the template row, local id "0" and online id
                // "0" mark a new card, and the title and content come from the dialog. The rank is
                // one past the current count, so with 3 cards the new one gets rank "4".
                fab.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Ajout d'une fiche de cours (onglet Leçons)
                        if (numTab == 0) showAddLabelDialog_1(context_this, activity_this, "db_fiche_cours.db", 1, "t_chapitre",
                                AppConfig.FICHE_TELRATRO_TABLE_ROW, new String[]{"0", "0", "", idMatiere, "", "" + (nbrFicheCours + 1), userEmail, ""}, "insert");
                    }
                });
            }
        }



        // The header picture is named after the subject id and label joined by an underscore. A
        // subject with id 12 and label Maths loads the file 12_Maths.png.
        final String uploadServerUrl = "https://edu-portal.example/" + idMatiere + "_" + labelMatiere + ".png";

        // Glide shows the logo while loading or if the file cannot be loaded.
        // DiskCacheStrategy.ALL keeps both the source and the resized copies on disk.
        Glide.with(activity_this).load(uploadServerUrl)
                .crossFade().thumbnail(0f).placeholder(R.drawable.logo_telratro_education_512)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView_mat);

        // The toolbar must become the action bar before its title is set and before the drawer
        // toggle is attached to it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(labelMatiere);
        }
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // The toggle links the toolbar's navigation icon to the drawer; syncState draws the icon
        // for the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity_this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // TabLayout takes its labels from the adapter's getPageTitle. The tabs stay empty until
        // the chain of loads ends and viewPager.setAdapter runs.
        tabs.setupWithViewPager(viewPager);

        matiereCollapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        matiereCollapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                                          @Override
                                          public void onTabSelected(TabLayout.Tab tab) {
                                              // Recorded before switching pages so that
                                              // DummyFragment's click handlers read the tab that
                                              // is now visible.
                                              numTab = tab.getPosition();
                                              viewPager.setCurrentItem(tab.getPosition());

                                          }

                                          @Override
                                          public void onTabUnselected(TabLayout.Tab tab) { }

                                          @Override
                                          public void onTabReselected(TabLayout.Tab tab) { }

                                      }
        );

        //Récupère la liste de tous les  fiches nos cours de cette matière dans la base de données OnLine
        if (AppController.isInternetConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
            // Column names and SQL types of the lesson-card table. They are sent to the server so
            // it can build its query and reply with items keyed by the same names.
            String[] ficheRow = AppConfig.FICHE_TELRATRO_TABLE_ROW;
            String[] ficheRowType = AppConfig.FICHE_TABLE_ROW_TYPE;
            //Récupère les fiches de cours de la matière courante
            HashMap<String, String> chapitreList = getListeFicheCours(context_this, activity_this, "" + idMatiere);
            String bddName = "db_fiche_cours.db";
            int bddVersion = 1;
            String tblName = "t_chapitre";
            //Les matières libres et les accès aux cours arrivent d'abord (comme sur WebDataView), puis les droits et les fiches
            WebDataView.getMatieresLibresOnLine(context_this, activity_this, AbonnementActivity.getListeMatieresLibres(context_this, activity_this,
                    "" + idMatiere, 2, "" + idMatiere, 2, "" + idMatiere, 2, "" + idMatiere, 2), idMatiere,
                    () -> WebDataView.getUsersAccesCoursOnLine(context_this, activity_this, AbonnementActivity.getListeUsersAccesCours(context_this, activity_this,
                            "" + userId, 3, "" + idMatiere, 4, "" + userId, 3, "" + idMatiere, 4), idMatiere, userId, () -> {
                        // Placed in the innermost callback so rights are computed from the freshly
                        // stored free-subject and course-access rows before the card upload
                        // starts.
                        calculeAcces();
                        // Uploads the local cards as inserts. Both its response and error handlers
                        // continue with showFicheOffLine, which starts the tab-building chain.
                        getListFicheCours(context_this, activity_this, chapitreList, bddVersion, bddName, ficheRow, ficheRowType, tblName, "insert");
                    }));
        }
        else {
            // Offline, rights come from whatever rows are already stored, and the tabs are built
            // from local data only.
            calculeAcces();
            showFicheOffLine(context_this, activity_this);
        }

    }

    //Les droits d'accès qui se lisent dans les matières libres et les accès aux cours téléchargés
    private void calculeAcces() {
        // Each source is tried only while access is still false, so the first one that grants it
        // ends the checks. The course-access and subscription lookups need a logged-in user; the
        // free-subject check runs for anyone.
        if (sessionManager2.IS_LOGGEDING) {
            if (!estAbonne) estAbonne = AbonnementActivity.estAutorise(context_this, activity_this, "" + userId, "" + idMatiere, 4);
            if (!estAbonne) estAbonne = AbonnementActivity.estAbonne(context_this, activity_this, "" + idMatiere, "" + userEmail);
        }
        if (!estAbonne) estAbonne = AbonnementActivity.matiereLibre(context_this, activity_this, ""+idMatiere, 2);
    }

    //Récupère la liste de toutes les matieres de la base de données OffLine
    public static HashMap<String, String> getListeMatiere(Context context, Activity activity, String rowValue) {
        //table valeur des colonnes
        String[] matiereRow = AppConfig.MATIERE_TELRATRO_TABLE_ROW;
        //Va stocker les opérateurs d'égalité pour la requête SQLite
        String[] matiereRowLabel = { "idLocal", rowValue, "label", "idNiveau", "nbrSeance", "coefficient1", "coefficient2", "nbrNote", "niveau", "validMatiere", "emailOperateur", "dateSav" };

        //Appel l'objet
        return Utils.getDataBaseManager(context, activity, "db_matieretable.db", 1, "matiereTable",
                matiereRow).getEntry("BySingleEntry", matiereRow, matiereRowLabel, "matiereTable", 0, 0, 0, 0, 1, 0,
                "", "", "", "");
    }

    /**
     * Reads the local lesson cards of one subject, ordered by rank. The result uses the map format
     * of this file: nbrData holds the row count, and each cell sits under column name + "_" + row
     * index.
     */
    public static HashMap<String, String> getListeFicheCours(Context context, Activity activity, String rowValue) {
        //table valeur des colonnes
        String[] ficheRow = AppConfig.FICHE_TELRATRO_TABLE_ROW;
        //Va stocker les opérateurs d'égalité pour la requête SQLite
        String[] ficheRowLabel = new String[ficheRow.length];
        // The value array mirrors the column list: slot 3 carries the subject id to match, and
        // every other slot carries its own column name. With rowValue "7" the array reads column0,
        // column1, column2, "7", column4 and so on.
        for (int col = 0; col < ficheRow.length; col++) {
            if (col == 3) {
                ficheRowLabel[col] = rowValue;
            }//fin condition
            else {
                ficheRowLabel[col] = ficheRow[col];
            }//fin else
        }// fin for col
        int format = 3;
        //Tri par rang
        int indexOrder = 5;
        // Orders by column 5, the rank, lowest first, so cards are listed in the order of their
        // rank numbers.
        String reqOrder = "ORDER BY " + ficheRow[indexOrder] + " ASC";

        //Retourne les fiches de cours dont la colonne 3 a la valeur rowValue
        return Utils.getDataBaseManager(context, activity, "db_fiche_cours.db", 1, "t_chapitre",
                ficheRow).getEntry("BySingleEntry", ficheRow, ficheRowLabel, "t_chapitre", 0, 0, 0, 0, format, 0, "", reqOrder,
                    "", "");
    }


    /**
     * Shows the add, edit or delete dialog for one lesson card and saves the result. itemValues
     * follows the card columns listed below. action is insert, update or delete; it selects the
     * button label and which fields show, and for delete whether an uploaded card is also removed
     * on the server.
     */
    private static void showAddLabelDialog_1(Context context, Activity activity, String dataBaseName, int dataBaseVersion,
                                             String tblName, String[] tbl_rowItemLabel, String[] itemValues, String action) {
        //Table des données
        /*
            0 idLocal
            1 idOnLine
            2 titre
            3 idMatiere
            4 contenu
            5 rang
            6 emailActeur
            7 dateSav
         */
        //Récupère les donnés pour les afficher sur la vue
        String idLocal = itemValues[0];
        // The local id, online id and rank are carried unchanged into the saved row; only the
        // title and content come from the fields.
        String idOnLine = itemValues[1];
        String titre = itemValues[2];
        String contenu = itemValues[4];
        String rang = itemValues[5];

        /**************************AJOUT CHAPITRE******************************/
        View mView = LayoutInflater.from(context).inflate(R.layout.add_comment, null);
        // The dialog is built on the caller's Context, so that Context must be able to host a
        // window, such as an activity.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context).setView(mView);

        //Titre enseignant
        TextInputLayout titreTextInputLayout = mView.findViewById(R.id.titreTextInputLayout);
        //Affiche le layout
        titreTextInputLayout.setVisibility(View.VISIBLE);
        // Declared final so the button listener below can read the typed text when the button is
        // pressed.
        final EditText titreEditText = mView.findViewById(R.id.titreEditText);


        TextInputLayout commentLayout = mView.findViewById(R.id.commentTextInputLayout);
        final EditText contentEditText = mView.findViewById(R.id.comment);

        //Titre
        TextView dialogTitle = mView.findViewById(R.id.dialog_title);

        //Titre enseignant
        String hintTitreEnseignant = "Titre";
        titreTextInputLayout.setHint(hintTitreEnseignant);

        //Contenu
        String hintCommentLayout = "Contenu";
        commentLayout.setHint(hintCommentLayout);

        //Détermine l'action à effectuer
        String buttonLabel = "AJOUTER";
        // Defaults to the card's title, which stays as the dialog title for update and delete;
        // insert replaces it below.
        String title = itemValues[2];

        // An action other than insert, delete or update keeps the AJOUTER label and shows both
        // fields empty.
        if (action.equals("insert")) {
            //Titulaire de devoir
            buttonLabel = "AJOUTER";
            title = "Ajouter une fiche de cours";
        }//fin condition
        else if (action.equals("delete")) {
            // Deleting needs no input, so both fields are hidden and the empty-field checks below
            // are skipped for this action.
            buttonLabel = "SUPPRIMER";
            //Cache les layouts
            titreTextInputLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        }//fin else if
        else if (action.equals("update")) {
            //Initialise les champs
            titreEditText.setText(titre);
            //Puis remplace avec le message
            contentEditText.setText(contenu);
            // The pre-filled fields let the user edit the current text instead of retyping it.
            buttonLabel = "ENREGISTRER";

        }//fin else if

        dialogTitle.setText(title);

        /**************************FIN AJOUT CHAPITRE******************************/
        mBuilder
                .setCancelable(false)
                .setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                    // Does nothing. The handler set on the button after show() replaces the
                    // dialog's own click handling, so a failed check does not close the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })

                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // setCancelable(false) blocks the back key and taps outside the
                                // dialog, so this button is the way to close it without saving.
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = mBuilder.create();
        // show() must come first, because getButton returns null until the dialog has created its
        // views.
        alertDialog.show();

        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Replacing the button's click listener skips AlertDialog's automatic dismiss, so the
        // dialog stays up while the user fills an empty field.
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check si l'objet est vide
                if (TextUtils.isEmpty(titreEditText.getText().toString()) && !action.equals("delete")) {
                    // Insert and update require a non-empty title; delete skips both checks.
                    Toast.makeText(context, "Saisissez le libellé!", Toast.LENGTH_SHORT).show();
                }//fin condition
                else if (TextUtils.isEmpty(contentEditText.getText().toString()) && !action.equals("delete")) {
                    // The content is checked only once the title is filled, and the same prompt is
                    // shown for it.
                    Toast.makeText(context, "Saisissez le libellé!", Toast.LENGTH_SHORT).show();
                }//fin condition
                else {
                    //Date actuelle
                    CharSequence date_format = DateFormat.format("yyyy-MM-dd HH:mm:ss", (new Date()).getTime());
                    //Prépare les donnés à sauvgarder
                    String [] tblInsert = {
                            idLocal,
                            idOnLine,
                            titreEditText.getText().toString(),
                            idMatiere,
                            contentEditText.getText().toString(),
                            rang,
                            userEmail,
                            date_format + "",
                    };

                    //Insère l'objet dans la base de donnée

                    //Une fiche déjà en ligne que l'on supprime est aussi supprimée du serveur, qui renvoie les fiches restantes
                    boolean supprimeEnLigne = action.equals("delete") && !(idOnLine.equals("0") || idOnLine.equals("") || idOnLine.equals("null"));
                    // Saves the row locally with the chosen action. Its last argument is false
                    // only when deleting a card that already has an online id; that deletion then
                    // goes on to the server below.
                    SavItemsController.savItems_2(context, activity, "" + dataBaseName, dataBaseVersion, "" + tblName, tbl_rowItemLabel,
                            tblInsert, "ByTrialEntry", 6, 2, "" + action,!supprimeEnLigne);
                    // A card whose online id is "0", empty or "null" exists only on the device, so
                    // its deletion stays local.
                    if (supprimeEnLigne) {
                        // Packs the row into the map format that getListFicheCours reads: nbrData
                        // is "1" and each column value sits under its name + "_0".
                        HashMap<String, String> fiche = new HashMap<>();
                        fiche.put("nbrData", "1");
                        for (int col = 0; col < tbl_rowItemLabel.length; col++) fiche.put(tbl_rowItemLabel[col] + "_0", tblInsert[col]);
                        // Dismissed before the request starts; when the server answers or fails,
                        // getListFicheCours restarts the activity. The cast below requires the
                        // caller's activity to be this screen; the edit menu passes the fragment's
                        // host activity.
                        alertDialog.dismiss();
                        ((MatiereTelratroActivity) activity).getListFicheCours(context, activity, fiche, dataBaseVersion, dataBaseName,
                                tbl_rowItemLabel, AppConfig.FICHE_TABLE_ROW_TYPE, tblName, "delete");
                    }

                }//fin condition

            }//fin on click dialog
        });//fin set on click dialogue
    }

    //Affiche les chapitres
    private void showFicheOffLine(Context context, Activity activity) {
        //Les fiches de cours
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The adapter was just replaced, so each run of the chain rebuilds every tab from scratch,
        // and the lessons tab is the first one added.
        arrayList = new ArrayList<>();
        // Base of each card's picture address; the card's online id and ".png" are appended to it.
        String ficheCoursUrl = "https://edu-portal.example/nosCours/chapitre/image/chapitre";
        HashMap<String, String> ficheCoursList = getListeFicheCours(context, activity, "" + idMatiere);
        //Boucle à travers tous les fiches de cours et les liste
        nbrFicheCours = Integer.parseInt("" + ficheCoursList.get("nbrData"));
        // Holds each card's online id (column 1) in rank order. It becomes the search list for the
        // course-video files.
        String[] idChapitre = new String[nbrFicheCours];
        for (int cmpt = 0; cmpt < nbrFicheCours; cmpt++) {
            String[] ficheCoursInfo = new String[AppConfig.FICHE_TELRATRO_TABLE_ROW.length];
            for (int col = 0; col < ficheCoursInfo.length; col++)
                ficheCoursInfo[col] = "" + ficheCoursList.get(AppConfig.FICHE_TELRATRO_TABLE_ROW[col] + "_" + cmpt);

            idChapitre[cmpt] = ficheCoursInfo[1];

            // Each cell is read as "" + value, so a missing entry becomes the text "null". That is
            // why the online-id test below also checks for "null" besides "0" and empty.
            String idLocal = ""+ficheCoursList.get(AppConfig.FICHE_TELRATRO_TABLE_ROW[0] + "_" + cmpt);
            String idOnLine = ""+ficheCoursList.get(AppConfig.FICHE_TELRATRO_TABLE_ROW[1] + "_" + cmpt);
            String ficheTitle = ficheCoursList.get(AppConfig.FICHE_TELRATRO_TABLE_ROW[2] + "_" + cmpt);

            boolean aideRight = false, aideLeft = false;
            // && binds tighter than ||, so this reads: the card is local-only, or the user is an
            // admin, or a logged-in user is the titular or assistant teacher. For example, an
            // ordinary user gets edit rights only on cards not yet uploaded.
            if (idOnLine.equals("0") || idOnLine.equals("") || idOnLine.equals("null") || sessionManager2.IS_TELRATRO_ADMIN[2] || sessionManager2.IS_LOGGEDING && (emailProf_titulaire.equalsIgnoreCase(userEmail) || emailProf_assistant.equalsIgnoreCase(userEmail))) {
                aideRight = true; //Droit de modifier et supprimer
                // The second right needs the admin flag or the teacher match; a card being
                // local-only is not enough on its own.
                if (sessionManager2.IS_TELRATRO_ADMIN[2] || sessionManager2.IS_LOGGEDING && (emailProf_titulaire.equalsIgnoreCase(userEmail) || emailProf_assistant.equalsIgnoreCase(userEmail))) {
                    //Fiche locale ou en ligne, modifiable par l'administration et le titulaire
                    aideLeft = true; //Permission d'ajouter des sous-domaine et des question.
                }
            }

            String itemColor = "";

            // Lessons are tinted pink for users without access; users with access get an empty
            // colour string.
            if (!estAbonne) {
                itemColor = "#FCA7B5";
            }

            // getIdentifier returns 0 when no drawable has that name.
            int imageSrc = context.getResources().getIdentifier("science", "drawable", context.getPackageName());

            //Construction de la liste d'items
            DataModel ficheInfo=new DataModel(ficheCoursInfo,""+idLocal, (cmpt + 1) + ". " + ficheTitle, "", "",
                    "Fiche de cours", ""+ficheCoursUrl + "_"+idOnLine + ".png", imageSrc, ""+itemColor, aideRight, aideLeft, false);

            // The row label is the card's position plus its title, for example "1. " before the
            // first card. The full card columns travel with the row for the click and edit
            // handlers.
            arrayList.add(ficheInfo);
        }

        // Two fixed rows follow the cards. Each carries the subject id, and its type string,
        // "Exercices" or "Annale", sends a tap to the exercise screen of that type.
        DataModel itemFiche=new DataModel(new String[]{""},""+idMatiere, "Exercices", "", ""+grpePedag, "Exercices", "", 0, "#C8E6C9", false, false, false);

        arrayList.add(itemFiche);

        itemFiche=new DataModel(new String[]{""},""+idMatiere, "Annale", "", ""+grpePedag, "Annale", "", 0, "#ffab91", false, false, false);

        arrayList.add(itemFiche);


        String label_onglet = "Leçons";

        // Tab header model: it carries the tab title and the colour resolved from
        // itemColorArray[numColor], which DummyFragment reads back as its background.
        dataModel=new DataModel(new String[]{""},"Leçons", "","","","","", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false);

        // The fragment keeps a reference to the list passed here. arrayList is reassigned in the
        // next step, not cleared, so this tab's rows stay intact.
        dummyFragment = new DummyFragment(context, activity, dataModel, arrayList);
        adapter.addFrag(dummyFragment, label_onglet);
        numColor++;
        // Wraps at 8, the length of itemColorArray, so the index never goes out of range.
        if(numColor >=8) {
            numColor = 0;
        }

        //Charge la liste des fichiers de la base de données OnLine
        if (isInternetConnected()) {
            //Récupère la liste de tous les  fichiers de cours dans la base de données OnLine en bas du services web
            String bddNameDownload = "db_fichier_cours.db";
            // Column names and types of the course-file table; the request sends them from column
            // 1 on.
            String[] tblRowLabelDownload = AppConfig.TABLE_ROW_LABEL_FICHIER_COURS;
            String[] tblRowTypeDownload = AppConfig.TABLE_ROW_TYPE_FICHIER_COURS;

            //Récupère le téléchargement en Ligne de table de fichiers de cours
            HashMap<String, String> fichiersList = VideoPlayActivity.getListeFichiersCours(
                    context_this, activity_this, idChapitre, 3, "t_chapitre", 4, "t_chapitre", 4);
            int bdd_versionDownload = 1;
            String tblNameDownload = "t_fichier_cours";
            // Online, the file rows for every card id are imported first and then listed; offline
            // they are listed straight from the device.
            getListFichiersCours(context_this, activity_this, fichiersList, bdd_versionDownload, bddNameDownload, tblRowLabelDownload,
                    tblRowTypeDownload, tblNameDownload, idChapitre);
        }
        else showFichiersCoursOffLine(context_this, activity_this, idChapitre);
    }

    /**
     * POSTs a query for course-file rows whose search column matches any of the card ids, imports
     * each returned row into the local file table, then builds the videos tab from local data. The
     * success and error handlers both end in showFichiersCoursOffLine, so the chain continues
     * whether or not the server answers.
     */
    private void getListFichiersCours(Context context, Activity activity, HashMap<String, String> listFichiersCours, int bdd_version, String bdd_name, String[] tblRowLabel, String[] tblRowType, String tblName, String[] idChapitre) {
        //Préparation du chargement
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
        // Clears Volley's response cache so no earlier reply is served; the request itself is also
        // marked as not cacheable below.
        AppController.getInstance().getRequestQueue().getCache().clear();
        // The POST body is the form map returned by getParams, which Volley calls when it sends
        // the request.
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {
                    //Récupère les données Online table fichiers de cours
                    @Override
                    public void onResponse(String response) {
                        //Masque le dialogue
                        loading.dismiss();
                        try {
                            //Conversion éléments en tableaux
                            JSONObject jObj = new JSONObject(response);
                            // getBoolean and getString throw when a key is missing, so a reply
                            // lacking any of these four keys goes to the outer catch and nothing
                            // is imported.
                            boolean error = jObj.getBoolean("error_get");
                            jObj.getString("error_msg_get");
                            jObj.getString("reqString_get");
                            jObj.getString("reqArray_get");

                            // A reply flagged as an error imports nothing and shows no message;
                            // the local data is then listed unchanged.
                            if (!error) {
                                JSONArray mj = jObj.getJSONArray("item");

                                //Parcourir tous les éléments
                                for (int i = 0; i < mj.length(); i++) {
                                    try {
                                        JSONObject jArray = mj.getJSONObject(i);
                                        String[] tblItem = new String[tblRowLabel.length];
                                        //idOnLine
                                        tblItem[0] = "0";
                                        // Cells from column 1 on are read by their column names. A
                                        // missing key throws only for this item; the inner catch
                                        // reports it and the loop moves on to the next item.
                                        for (int col = 1; col < tblRowLabel.length; col++) {
                                            tblItem[col] = jArray.getString("" + tblRowLabel[col]);
                                        }//fin for col
                                        //Importe les données Online dans la bases de données OffLine
                                        SavItemsController.importeItem_2(context, activity, "" + bdd_name, bdd_version, tblRowLabel, tblItem, "" + tblName,
                                                "ByTrialEntry", 0, 0, 2, 3, 4, 0);

                                    }//fin TRY
                                    catch (JSONException e) {
                                        //Affiche message d'erreur
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }//fin CATCH

                                }//fin boucle for

                            }//fin condition
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is reported, and the local data is
                            // still listed afterwards.
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        //Affiche les fichiers de cours enregistrés OffLine
                        showFichiersCoursOffLine(context, activity, idChapitre);

                    }
                    //Erreur se produit
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the loading dialog closes and the tab is built from what is
                // already on the device.
                loading.dismiss();
                showFichiersCoursOffLine(context, activity, idChapitre);
            }
        }) {
            //Envoie des données pour la validation
            @Override
            protected Map<String, String> getParams() {
                //Envoie des paramètres au service web
                Map<String, String> map = new HashMap<>();
                map.put("bddType", "0");
                map.put("tblName", "" + tblName);
                map.put("idOffLineIndex", "0");
                map.put("idOnLineIndex", "0");
                map.put("labelIndex", "0");
                map.put("idParentIndex", "0");
                map.put("singleEntryIndex", "2");
                map.put("dualEntryIndex", "0");
                map.put("reqGroup", "");
                // Rows come newest first by column 10, and at most 100 are returned: LIMIT 0, 100
                // skips none and takes 100.
                map.put("reqOrder", "ORDER BY " + tblRowLabel[10] + " DESC");
                map.put("reqLimit", "LIMIT " + 0 + ", " + 100);
                map.put("typeReqGet", "" + "ByArrayEntry");
                //Le tblRowLabel[0] = Id ItemOffLine
                for (int col = 1; col < tblRowLabel.length; col++) {
                    // Column 0, the local id, is left out, so both arrays are shifted down by one:
                    // column 1 goes out as tbl_rowLabel[0] and tbl_rowType[0].
                    map.put("tbl_rowLabel[" + (col - 1) + "]", "" + tblRowLabel[col]);
                    map.put("tbl_rowType[" + (col - 1) + "]", "" + tblRowType[col]);
                }
                for (int row = 0; row < idChapitre.length; row++) {
                    // One search value per card id. With ids "5" and "9" the body carries
                    // tbl_rowValue_search[0]=5 and tbl_rowValue_search[1]=9; an empty array sends
                    // no search values.
                    map.put("tbl_rowValue_search[" + row + "]", "" + idChapitre[row]);
                }
                return map;
            }
        };
        //Désactive la prise des données dans la cache
        stringRequest1.setShouldCache(false);
        //Envoie la requête au service web
        AppController.getInstance().addToRequestQueue(stringRequest1, "req_login");
    }

    //Affiche les fichiers de cours en OffLine
    private void showFichiersCoursOffLine(Context context, Activity activity, String[] idItem_search) {
        // Second tab step. It lists the locally stored course files of the given card ids as the
        // videos tab, then moves on to the students step.
        arrayList = new ArrayList<>();
        //table valeur des colonnes
        String[] fichiersCoursRow = AppConfig.TABLE_ROW_LABEL_FICHIER_COURS;
        //Liste les fichiers de la base de données OffLine
        HashMap<String, String> fichiersList = VideoPlayActivity.getListeFichiersCours(
                context_this, activity_this, idItem_search, 3, "t_chapitre", 4,
                "t_chapitre", 4);
        // Row count from the local query. Integer.parseInt throws if nbrData is missing, since ""
        // + null gives "null".
        int nbrDataFichierCours = Integer.parseInt("" + fichiersList.get("nbrData"));
        for (int cmpt = 0; cmpt < nbrDataFichierCours; cmpt++) {
            //Récupère l'id du fichiers
            String[] fichiersTile = new String[fichiersCoursRow.length];
            for (int col = 0; col < fichiersCoursRow.length; col++) {
                fichiersTile[col] = fichiersList.get(fichiersCoursRow[col] + "_" + cmpt);
            }//fin boucle col

            String imageUrl = "https://edu-portal.example/nosCours/chapitre/image/chapitre";

            //Icone du fichiers
            int imageSrc = context.getResources().getIdentifier("icone_video", "drawable", context.getPackageName());

            String title = "";
            // Column 2 is the file title shown on the row. Column 3 is the card id, used here for
            // the picture name and as idChapitre when the row is tapped.
            String  titreVideo = fichiersTile[2];
            title += titreVideo;

            DataModel ficheInfo=new DataModel(fichiersTile,""+fichiersTile[1], ""+title, "", "",
                    "", ""+imageUrl + "_"+fichiersTile[3] + ".png", imageSrc, ""+itemColorArray[numColor], false, false, false);

            arrayList.add(ficheInfo);
        }

        // Header for the file list; the tab label added below reads "Les cours vidéos".
        dataModel=new DataModel(new String[]{""},"Les vidéos", "","","","","", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false);

        dummyFragment = new DummyFragment(context, activity, dataModel, arrayList);
        // This becomes tab 1. Its taps open the video player for users with access and the
        // subscription screen for the others.
        adapter.addFrag(dummyFragment, "Les cours vidéos");
        numColor++;
        if(numColor >=8) {
            numColor = 0;
        }

        //Charge la liste des élèves de la base de données OnLine
        if (isInternetConnected()) {
            //Récupère la liste de toutes les personnes de la table parainage dans la base de données OnLine en bas du services web
            String bddName_1 = "db_parainage.db";
            String[] tblRowLabel_1 = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
            String[] tblRowType_1 = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW_TYPE;
            HashMap<String, String> ficheCoursList = getListeFicheCours(context, activity, ""+idMatiere);
            // The student rows are requested by subject id only.
            String[] idItem_search_1 = new String[]{idMatiere};
            getEleveOnLine(context, activity, ficheCoursList, 1, bddName_1,
                    tblRowLabel_1, tblRowType_1, "parainage", idItem_search_1);
        }
        else showEleveOffLine(context, activity);

    }

    /**
     * Imports teacher rows that match the search ids through the same POST service, then builds
     * the teachers tab from local data. Unlike the other fetches, a reply flagged as an error
     * shows the server's message.
     */
    private void getEnseignantsOnLine(Context context, Activity activity, FragmentManager fm, HashMap<String, String> enseignantList, int bdd_version, String bdd_name, String[] tblRowLabel, String[] tblRowType, String tblName, String[] idItem_search) {
        //Préparation du chargement
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {

                    //Récupère les données Online table enseignant
                    @Override
                    public void onResponse(String response) {
                        //Masque le dialogue
                        loading.dismiss();
                        try {
                            //Conversion éléments en tableaux
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error_get");
                            // Read before the error check so it can be shown when error_get is
                            // true; a missing key sends the reply to the outer catch.
                            String errorMsg = jObj.getString("error_msg_get");

                            if (!error) {
                                JSONArray mj = jObj.getJSONArray("item");

                                //Parcourir tous les éléments
                                for (int i = 0; i < mj.length(); i++) {
                                    try {
                                        JSONObject jArray = mj.getJSONObject(i);
                                        String[] tblItem = new String[tblRowLabel.length];
                                        //idOnLine
                                        tblItem[0] = "0";
                                        for (int col = 1; col < tblRowLabel.length; col++) {
                                            tblItem[col] = jArray.getString("" + tblRowLabel[col]);
                                        }//fin for col
                                        //Importe les données Online dans la bases de données OffLine
                                        SavItemsController.importeItem_2(context, activity, "" + bdd_name, bdd_version, tblRowLabel, tblItem, "" + tblName,
                                                "ByDualEntry", 0, 0, 1, 2, 2, 1);

                                    }//fin TRY
                                    catch (JSONException e) {
                                        //Affiche message d'erreur
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }//fin CATCH

                                }//fin boucle for
                            }//fin condition
                            else {
                                loading.dismiss();
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Reached after success, an error flag or an unreadable reply alike, so
                        // the teachers tab is built in every case this listener handles.
                        showEnseignantOffLine(context, activity, fm);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();

                showEnseignantOffLine(context, activity, fm);
            }
        }) {
            //Envoie des données pour la validation
            @Override
            protected Map<String, String> getParams() {
                //Envoie des paramètres au service web
                Map<String, String> map = new HashMap<>();
                map.put("bddType", "0");
                map.put("tblName", "" + tblName);
                map.put("idOffLineIndex", "0");
                map.put("idOnLineIndex", "0");
                map.put("labelIndex", "1");
                map.put("idParentIndex", "2");
                map.put("singleEntryIndex", "2");
                map.put("dualEntryIndex", "1");
                map.put("reqGroup", "");
                // Newest first by column 7, at most 50 rows.
                map.put("reqOrder", "ORDER BY " + tblRowLabel[7] + " DESC");
                map.put("reqLimit", "LIMIT " + 0 + ", " + 50);
                map.put("typeReqGet", "" + "ByArrayEntry");
                //Le tblRowLabel[0] = Id ItemOffLine
                for (int col = 1; col < tblRowLabel.length; col++) {
                    map.put("tbl_rowLabel[" + (col - 1) + "]", "" + tblRowLabel[col]);
                    map.put("tbl_rowType[" + (col - 1) + "]", "" + tblRowType[col]);
                }
                for (int row = 0; row < idItem_search.length; row++) {
                    map.put("tbl_rowValue_search[" + row + "]", "" + idItem_search[row]);
                }
                return map;
            }
        };
        //Désactive la prise des données dans la cache
        stringRequest1.setShouldCache(false);
        //Envoie la requête au service web
        AppController.getInstance().addToRequestQueue(stringRequest1, "req_login");
    }

    /**
     * Lists the subject's teachers from local data as a teachers tab, one row per distinct email,
     * filled in with member details where found. It then continues with the students step, like
     * the video step does.
     */
    private void showEnseignantOffLine(Context context, Activity activity, FragmentManager fm) {

        arrayList = new ArrayList<>();
        String[] enseignantRow = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
        //Récupère les emails titulaires de la matière
        HashMap<String, String> enseignantList = EnseignantTelratroActivity.getListeEnseignant(context, activity, "" + idMatiere, "GROUP BY "+enseignantRow[2]);
        //Boucle à travers tous les enseignants et les liste
        int nbrEnseignant = Integer.parseInt("" + enseignantList.get("nbrData"));
        for (int cmpt = 0; cmpt < nbrEnseignant; cmpt++) {
            String[] enseignantInfo = new String[enseignantRow.length];
            for (int col = 0; col < enseignantRow.length; col++) {
                enseignantInfo[col] = enseignantList.get(enseignantRow[col] + "_" + cmpt);
            }//fin for
            // Column 2 is the teacher's email. It names the row when no member record matches.
            String email = enseignantInfo[2];

            int identifier = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());
            String subject = "";
            String nom = email;
            String prenom = "";
            String idTelratroProfil = "0";

            // Placeholder emails (the text "null", empty, a single space, or the fixed contact
            // address) skip the member lookup and keep profile id "0".
            if (!email.equals("null") && !email.equals("") && !email.equals(" ") && !email.equals("contact@edu-portal.example")) {
                //Récupère les infos du membre telratro

                HashMap<String, String> listMembreTelratro = LoginActivity.getTelratroMemberOffLine(context, activity, email);
                // Only row 0 of the member result is used.
                int lenghtTelratroMember = Integer.parseInt(""+listMembreTelratro.get("nbrData"));
                if(lenghtTelratroMember > 0) {
                    idTelratroProfil = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
                    nom = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
                    prenom = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
                    // The member's column-3 detail is shown only to that member or to an admin;
                    // everyone else sees an empty subject.
                    if(userId.equalsIgnoreCase(""+idTelratroProfil) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                        subject = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");
                    }
                }
            }
            // The picture name is built from the member id, so every unmatched teacher points at
            // the picture for id "0".
            String imageUrl = "https://edu-portal.example/membres/membre" + idTelratroProfil + "_262.png";

            String displayName = nom + " " + prenom;
            // Second line of the row: the email, the subject detail when allowed, and column 8 of
            // the teacher row. With the detail hidden it reads email, " - ", nothing, " / ", then
            // the column-8 value.
            String info = email + " - " + subject + " / " + enseignantInfo[8];
            //####### Construction de la liste d'items####################
            DataModel enseignantItem=new DataModel(enseignantInfo,""+enseignantInfo[1], ""+displayName,
                    ""+idTelratroProfil, ""+info, "", ""+imageUrl, identifier, ""+itemColorArray[numColor], false,
                    false,false);
            arrayList.add(enseignantItem);
        }

        String label_onglet = "Enseignants";

        dataModel=new DataModel(new String[]{""},"Enseignants", "","","","","", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false);

        dummyFragment = new DummyFragment(context, activity, dataModel, arrayList);
        adapter.addFrag(dummyFragment, label_onglet);
        numColor++;
        if(numColor >=8){
            numColor=0;
        }

        //Charge la liste des élèves de la base de données OnLine
        if (isInternetConnected()) {
            //Récupère la liste de toutes les personnes de la table parainage dans la base de données OnLine en bas du services web
            String bddName_1 = "db_parainage.db";
            String[] tblRowLabel_1 = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
            String[] tblRowType_1 = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW_TYPE;
            HashMap<String, String> ficheCoursList = getListeFicheCours(context, activity, ""+idMatiere);
            String[] idItem_search_1 = new String[]{idMatiere};
            getEleveOnLine(context, activity, ficheCoursList, 1, bddName_1,
                    tblRowLabel_1, tblRowType_1, "parainage", idItem_search_1);
        }
        else showEleveOffLine(context, activity);

    }

    //Récupère la liste des élèves de cette matière en OnLine dans le services web puis stocke dans SQLite
    private void getEleveOnLine(final Context context, final Activity activity,
                                final HashMap<String, String> ficheCoursList,
                                final int bdd_version, final String bdd_name,
                                final String[] tblRowLabel, final String[] tblRowType,
                                final String tblName, final String[] idItem_search) {

        //Préparation du chargement
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
        // Fetches the subject's student rows, searched by subject id, imports them and then shows
        // the students tab. The user cannot dismiss the ProgressDialog above; both handlers close
        // it.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {

                    //Récupère les données Online table elevé
                    @Override
                    public void onResponse(String response) {
                        //Masque le dialogue
                        loading.dismiss();
                        try {
                            //Conversion éléments en tableaux
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error_get");
                            jObj.getString("error_msg_get");

                            if (!error) {
                                JSONArray mj = jObj.getJSONArray("item");

                                //Parcourir tous les éléments
                                for (int i = 0; i < mj.length(); i++) {
                                    try {
                                        JSONObject jArray = mj.getJSONObject(i);
                                        String[] tblItem = new String[tblRowLabel.length];
                                        //idOnLine
                                        tblItem[0] = "0";
                                        for (int col = 1; col < tblRowLabel.length; col++) {
                                            tblItem[col] = jArray.getString("" + tblRowLabel[col]);
                                        }//fin for col
                                        //Importe les données Online dans la bases de données OffLine
                                        SavItemsController.importeItem_2(context, activity, "" + bdd_name, bdd_version, tblRowLabel, tblItem, "" + tblName,
                                                "ByDualEntry", 0, 0, 1, 2, 2, 1);

                                    }//fin TRY
                                    catch (JSONException e) {
                                        //Affiche message d'erreur
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }//fin CATCH

                                }//fin boucle for

                            }
                        }
                        catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        showEleveOffLine(context, activity);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();

                showEleveOffLine(context, activity);
            }
        }) {
            //Envoie des données pour la validation
            @Override
            protected Map<String, String> getParams() {
                //Envoie des paramètres au service web
                Map<String, String> map = new HashMap<>();
                map.put("bddType", "0");
                map.put("tblName", "" + tblName);
                map.put("idOffLineIndex", "0");
                map.put("idOnLineIndex", "0");
                map.put("labelIndex", "1");
                map.put("idParentIndex", "2");
                map.put("singleEntryIndex", "2");
                map.put("dualEntryIndex", "1");
                map.put("reqGroup", "");
                // Newest first by column 1, capped at 50 rows.
                map.put("reqOrder", "ORDER BY " + tblRowLabel[1] + " DESC");
                map.put("reqLimit", "LIMIT " + 0 + ", " + 50);
                map.put("typeReqGet", "" + "ByArrayEntry");
                //Le tblRowLabel[0] = Id ItemOffLine
                for (int col = 1; col < tblRowLabel.length; col++) {
                    map.put("tbl_rowLabel[" + (col - 1) + "]", "" + tblRowLabel[col]);
                    map.put("tbl_rowType[" + (col - 1) + "]", "" + tblRowType[col]);
                }
                for (int row = 0; row < idItem_search.length; row++) {
                    map.put("tbl_rowValue_search[" + row + "]", "" + idItem_search[row]);
                }
                return map;
            }
        };
        //Désactive la prise des données dans la cache
        stringRequest1.setShouldCache(false);
        //Envoie la requête au service web
        AppController.getInstance().addToRequestQueue(stringRequest1, "req_login");
    }

    //Affiche les élèves de cette matière enregistrés OffLine
    private void showEleveOffLine(Context context, Activity activity) {

        //Les données des élèves
        arrayList = new ArrayList<>();
        // Third tab step: the subject's local students, one row per distinct column-2 email. It
        // also collects their ids and emails for the payment and parent steps.
        String[] eleveRow = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
        //Récupère la liste des élèves de cette matière dans l'objet HashMap
        HashMap<String, String> eleveList_matiere = TelratroCoursActivity.getListeEtudiant_matiere(context, activity, ""+idMatiere, "GROUP BY "+eleveRow[2]);
        // Each later cell read uses this count as its row bound, so the two arrays below have
        // exactly one slot per listed student.
        int nbrEleve = Integer.parseInt("" + eleveList_matiere.get("nbrData"));
        // Both arrays are filled in list order. They become the search values for subscriptions
        // (the ids) and for parents (the emails).
        String[] emailEleve = new String[nbrEleve];
        String[] idEleves = new String[nbrEleve];
        //Créer autant de sous domaine qu'il y a de données en liste

        for (int cmptEleve = 0; cmptEleve < nbrEleve; cmptEleve++) {
            //Stock la liste des élèves dans le tableau

            String[] eleveInfo = new String[eleveRow.length];
            for (int i = 0; i < eleveRow.length; i++) {
                eleveInfo[i] = eleveList_matiere.get(eleveRow[i] + "_" + cmptEleve);
            }//fin i

            // Column 1 is the student's id and column 2 the student's email.
            idEleves[cmptEleve] = eleveInfo[1];
            emailEleve[cmptEleve] = eleveInfo[2];

            String email = eleveInfo[2];

            int identifier = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());
            String subject = "";
            String nom = email;
            String prenom = "";
            String idTelratroProfil = "0";

            // Same placeholder filter and member lookup as for teachers; a matched member replaces
            // the email with name and surname as the row title.
            if (!email.equals("null") && !email.equals("") && !email.equals(" ") && !email.equals("contact@edu-portal.example")) {
                //Récupère les infos du membre telratro

                HashMap<String, String> listMembreTelratro = LoginActivity.getTelratroMemberOffLine(context, activity, email);
                int lenghtTelratroMember = Integer.parseInt(""+listMembreTelratro.get("nbrData"));
                if(lenghtTelratroMember > 0) {
                    idTelratroProfil = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
                    nom = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
                    prenom = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
                    if(userId.equalsIgnoreCase(""+idTelratroProfil) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                        subject = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");
                    }
                }
            }
            String imageUrl = "https://edu-portal.example/membres/membre" + idTelratroProfil + "_262.png";

            String displayName = nom + " " + prenom;
            // Column 16 of the student row closes the info line.
            String info = email + " - " + subject + " / " + eleveInfo[16];
            //####### Construction de la liste d'items####################
            DataModel eleveItem=new DataModel(eleveInfo,""+eleveInfo[1], ""+displayName,
                    ""+idTelratroProfil, ""+info, "", ""+imageUrl, identifier, ""+itemColorArray[numColor], false,
                    false,false);
            arrayList.add(eleveItem);

        }//Fin cmptEleve

        String label_onglet = "Elèves";

        dataModel=new DataModel(new String[]{""},"Elèves", "","","","","", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false);

        dummyFragment = new DummyFragment(context, activity, dataModel, arrayList);
        // Becomes tab 2. A tap opens the member's profile, or fetches the member online when no
        // profile id was found.
        adapter.addFrag(dummyFragment, label_onglet);
        numColor++;
        if(numColor >=8){
            numColor=0;
        }

        //Charge la liste des abonnements de la base de données OnLine
        if (isInternetConnected()) {
            // Online, the subscription rows of these students are fetched and imported before the
            // parents step; offline that import is skipped.
            String bddName_1 = "db_parainpaye.db";
            String[] tblRowLabel_1 = AppConfig.ABONNEMENT_TABLE_ROW;
            String[] tblRowType_1 = AppConfig.ABONNEMENT_TABLE_ROW_TYPE;

            String typeAbonnement = "";
            // Orders by column 14, newest first; the subscription type and limit stay empty.
            String reqOrder = "ORDER BY " + tblRowLabel_1[14] + " DESC";
            String reqLimit = "";

            //Récupère les abonnements des élèves de la matière

            HashMap<String, String> abonnementList_array = AbonnementActivity.getAbonnement_array(context, activity,
                    idEleves, typeAbonnement, reqOrder, reqLimit);

            // The subscription request searches by student id; the student emails are carried
            // through for the parents step.
            getPayeOnLine(context, activity, abonnementList_array, 1, bddName_1,
                    tblRowLabel_1, tblRowType_1, "parainpaye", idEleves, emailEleve);
        } else showPayeOffLine(context, activity, emailEleve);

    }

    //Récupère la liste des paiements pour cette matière en OnLine
    private void getPayeOnLine(final Context context, final Activity activity,
                               final HashMap<String, String> abonnementList_array,
                               final int bdd_version, final String bdd_name,
                               final String[] tblRowLabel, final String[] tblRowType,
                               final String tblName, final String[] idItem_search,
                               final String[] emailEleve) {

        //Préparation du chargement
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
        // Imports the subscription rows for the student ids, then continues with showPayeOffLine.
        // No tab is built for this data.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {

                    //Récupère les données Online table paiement
                    @Override
                    public void onResponse(String response) {
                        //Masque le dialogue
                        loading.dismiss();
                        try {
                            //Conversion éléments en tableaux
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error_get");
                            jObj.getString("error_msg_get");

                            if (!error) {
                                JSONArray mj = jObj.getJSONArray("item");

                                //Parcourir tous les éléments
                                for (int i = 0; i < mj.length(); i++) {
                                    try {
                                        JSONObject jArray = mj.getJSONObject(i);
                                        String[] tblItem = new String[tblRowLabel.length];
                                        //idOnLine
                                        tblItem[0] = "0";
                                        for (int col = 1; col < tblRowLabel.length; col++) {
                                            tblItem[col] = jArray.getString("" + tblRowLabel[col]);
                                        }//fin for col
                                        //Importe les données Online dans la bases de données OffLine
                                        SavItemsController.importeItem_2(context, activity, "" + bdd_name, bdd_version, tblRowLabel, tblItem, "" + tblName,
                                                "ByDualEntry", 0, 0, 1, 2, 3, 11);

                                    }//fin TRY
                                    catch (JSONException e) {
                                        //Affiche message d'erreur
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }//fin CATCH

                                }//fin boucle for

                            }
                        }
                        catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Continues with the parents step even when the reply could not be read.
                        showPayeOffLine(context, activity, emailEleve);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();

                showPayeOffLine(context, activity, emailEleve);
            }
        }) {
            //Envoie des données pour la validation
            @Override
            protected Map<String, String> getParams() {
                //Envoie des paramètres au service web
                Map<String, String> map = new HashMap<>();
                map.put("bddType", "0");
                map.put("tblName", "" + tblName);
                map.put("idOffLineIndex", "0");
                map.put("idOnLineIndex", "0");
                map.put("labelIndex", "1");
                map.put("idParentIndex", "2");
                map.put("singleEntryIndex", "2");
                map.put("dualEntryIndex", "1");
                map.put("reqGroup", "");
                // Newest first by column 1, at most 50 rows.
                map.put("reqOrder", "ORDER BY " + tblRowLabel[1] + " DESC");
                map.put("reqLimit", "LIMIT " + 0 + ", " + 50);
                map.put("typeReqGet", "" + "ByArrayEntry");
                //Le tblRowLabel[0] = Id ItemOffLine
                for (int col = 1; col < tblRowLabel.length; col++) {
                    map.put("tbl_rowLabel[" + (col - 1) + "]", "" + tblRowLabel[col]);
                    map.put("tbl_rowType[" + (col - 1) + "]", "" + tblRowType[col]);
                }
                for (int row = 0; row < idItem_search.length; row++) {
                    map.put("tbl_rowValue_search[" + row + "]", "" + idItem_search[row]);
                }
                return map;
            }
        };
        //Désactive la prise des données dans la cache
        stringRequest1.setShouldCache(false);
        //Envoie la requête au service web
        AppController.getInstance().addToRequestQueue(stringRequest1, "req_login");
    }

    //Charge la liste des parents des élèves
    private void showPayeOffLine(Context context, Activity activity, String[] emailEleve) {
        //Charge la liste des parents de la base de données OnLine
        if (isInternetConnected()) {
            //Récupère la liste des parents de la table parent_eleve dans la base de données OnLine en bas du services web
            String bddName_1 = "db_parent_eleve.db";
            // Only routes to the parents step. Online it first fetches parent rows by student
            // email; offline it lists the stored ones.
            String[] tblRowLabel_1 = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String[] tblRowType_1 = AppConfig.PARENT_ELEVE_TABLE_ROW_TYPE;

            // The student emails are the search values, one per tbl_rowValue_search entry.
            getParentOnLine(context, activity, 1, bddName_1,
                    tblRowLabel_1, tblRowType_1, "t_parent_eleve", emailEleve);
        } else showParentOffLine(context, activity, emailEleve);
    }

    //Récupère la liste des parents pour cette matière en OnLine
    private void getParentOnLine(final Context context, final Activity activity,
                                 final int bdd_version, final String bdd_name,
                                 final String[] tblRowLabel, final String[] tblRowType,
                                 final String tblName, final String[] idItem_search) {

        //Préparation du chargement
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
        // Fetches parent rows whose search column matches any student email and imports them.
        // Success and failure both end in showParentOffLine with the same emails.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {

                    //Récupère les données Online table parent
                    @Override
                    public void onResponse(String response) {
                        //Masque le dialogue
                        loading.dismiss();
                        try {
                            //Conversion éléments en tableaux
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error_get");
                            jObj.getString("error_msg_get");

                            if (!error) {
                                JSONArray mj = jObj.getJSONArray("item");

                                //Parcourir tous les éléments
                                for (int i = 0; i < mj.length(); i++) {
                                    try {
                                        JSONObject jArray = mj.getJSONObject(i);
                                        String[] tblItem = new String[tblRowLabel.length];
                                        //idOnLine
                                        tblItem[0] = "0";
                                        for (int col = 1; col < tblRowLabel.length; col++) {
                                            tblItem[col] = jArray.getString("" + tblRowLabel[col]);
                                        }//fin for col
                                        //Importe les données Online dans la bases de données OffLine
                                        SavItemsController.importeItem_2(context, activity, "" + bdd_name, bdd_version, tblRowLabel, tblItem, "" + tblName,
                                                "ByDualEntry", 0, 0, 1, 2, 2, 1);

                                    }//fin TRY
                                    catch (JSONException e) {
                                        //Affiche message d'erreur
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }//fin CATCH

                                }//fin boucle for

                            }
                        }
                        catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        showParentOffLine(context, activity, idItem_search);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();

                showParentOffLine(context, activity, idItem_search);
            }
        }) {
            //Envoie des données pour la validation
            @Override
            protected Map<String, String> getParams() {
                //Envoie des paramètres au service web
                Map<String, String> map = new HashMap<>();
                // Of the requests in this class, only this one sends bddType "1"; the others send
                // "0".
                map.put("bddType", "1");
                map.put("tblName", "" + tblName);
                map.put("idOffLineIndex", "0");
                map.put("idOnLineIndex", "0");
                map.put("labelIndex", "1");
                map.put("idParentIndex", "2");
                map.put("singleEntryIndex", "2");
                map.put("dualEntryIndex", "1");
                map.put("reqGroup", "");
                map.put("reqOrder", "ORDER BY " + tblRowLabel[1] + " DESC");
                map.put("reqLimit", "LIMIT " + 0 + ", " + 50);
                map.put("typeReqGet", "" + "ByArrayEntry");
                //Le tblRowLabel[0] = Id ItemOffLine
                for (int col = 1; col < tblRowLabel.length; col++) {
                    map.put("tbl_rowLabel[" + (col - 1) + "]", "" + tblRowLabel[col]);
                    map.put("tbl_rowType[" + (col - 1) + "]", "" + tblRowType[col]);
                }
                for (int row = 0; row < idItem_search.length; row++) {
                    map.put("tbl_rowValue_search[" + row + "]", "" + idItem_search[row]);
                }
                return map;
            }
        };
        //Désactive la prise des données dans la cache
        stringRequest1.setShouldCache(false);
        //Envoie la requête au service web
        AppController.getInstance().addToRequestQueue(stringRequest1, "req_login");


    }

    //Affiche les parents des élèves enregistrés OffLine
    private void showParentOffLine(Context context, Activity activity, String[] idItem_search) {

        //Les données des parents
        arrayList = new ArrayList<>();
        // Last tab step. It lists the stored parents of the given student emails, then attaches
        // the finished adapter to the pager.
        HashMap<String, String> parentList = ParentActivity.getListeParentOffLine_array(context, activity, idItem_search);

        // An empty email array still goes through the local query; with a count of 0 the Parent
        // tab is added with no rows.
        int nbrParent = Integer.parseInt("" + parentList.get("nbrData"));
        //Créer autant de sous domaine qu'il y a de données en liste
        for (int cmptParent = 0; cmptParent < nbrParent; cmptParent++) {

            //Stock la liste des parents dans le tableau

            String[] tableRow_parent = AppConfig.PARENT_ELEVE_TABLE_ROW;
            String[] parentInfo = new String[tableRow_parent.length];
            for (int i = 0; i < tableRow_parent.length; i++) {
                parentInfo[i] = parentList.get(tableRow_parent[i] + "_" + cmptParent);
            }//fin i

            // Email, name and surname come from columns 2, 5 and 6; a matched member record
            // overrides the name and surname.
            String email = parentInfo[2];
            String nom = parentInfo[5];
            String prenom = parentInfo[6];
            String subject = "";
            String idTelratroProfil = "0";

            int identifier = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());

            if (!email.equals("null") && !email.equals("") && !email.equals(" ") && !email.equals("contact@edu-portal.example")) {
                //Récupère les infos du membre telratro

                HashMap<String, String> listMembreTelratro = LoginActivity.getTelratroMemberOffLine(context, activity, email);
                int lenghtTelratroMember = Integer.parseInt(""+listMembreTelratro.get("nbrData"));
                if(lenghtTelratroMember > 0) {
                    idTelratroProfil = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
                    nom = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
                    prenom = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
                    if(userId.equalsIgnoreCase(""+idTelratroProfil) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                        subject = ""+listMembreTelratro.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");
                    }
                }
            }
            String imageUrl = "https://edu-portal.example/membres/membre" + idTelratroProfil + "_262.png";
            // The email variable is reused for the row title: name, surname and column 7 wrapped
            // in italic tags.
            email = ""+nom+" "+prenom+" (<i>"+parentInfo[7]+"</i>)";
            // The info line still uses the original email from column 2, followed by column 9.
            String info = ""+parentInfo[2]+" - "+subject+" / "+parentInfo[9];
            //####### Construction de la liste d'items####################
            DataModel eleveItem=new DataModel(parentInfo,""+parentInfo[1], ""+email,
                    ""+idTelratroProfil, ""+info, "", ""+imageUrl, identifier, ""+itemColorArray[numColor], false,
                    false,false);
            arrayList.add(eleveItem);

        }//Fin cmptParent

        String label_onglet = "Parent";

        dataModel=new DataModel(new String[]{""},"Parent", "","","","","", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false);

        dummyFragment = new DummyFragment(context, activity, dataModel, arrayList);
        // Becomes tab 3; a tap on it is handled the same way as on the students tab.
        adapter.addFrag(dummyFragment, label_onglet);
        numColor++;
        if(numColor >=8){
            numColor=0;
        }

        // The pager gets its adapter only here, after all four tabs have been added; the TabLayout
        // then shows their titles.
        viewPager.setAdapter(adapter);

    }

    //Récupère la liste des chapitres pour cette matière
    private void getListFicheCours(final Context context, final Activity activity,
                                  final HashMap<String, String> ficheCoursList,
                                  final int bdd_version, final String bdd_name,
                                  final String[] tblRowLabel, final String[] tblRowType,
                                  final String tblName, final String typeReqAdd) {
        // Uploads the given card rows to the subject's card table and imports the rows the server
        // sends back. With typeReqAdd "delete" it then restarts the activity; otherwise it builds
        // the tabs from local data.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Envoie en cours...", false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();
        // Unlike the fetches, this POST goes to URL_ADD_DATA and carries both a search part and an
        // add part.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {

                    //Récupère les données Online table chapitre
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            //Conversion éléments en tableaux
                            JSONObject jObj = new JSONObject(response);
                            // All three keys must be present; otherwise the outer catch is taken
                            // and no row is imported.
                            boolean error = jObj.getBoolean("error_get");
                            jObj.getString("error_msg_get");
                            jObj.getString("error_msg_add");

                            if (!error) {
                                JSONArray mj = jObj.getJSONArray("item");

                                //Parcourir tous les éléments
                                for (int i = 0; i < mj.length(); i++) {
                                    try {
                                        JSONObject jArray = mj.getJSONObject(i);
                                        String[] tblItem = new String[tblRowLabel.length];
                                        //idOnLine
                                        tblItem[0] = "0";
                                        for (int col = 1; col < tblRowLabel.length; col++) {
                                            tblItem[col] = jArray.getString("" + tblRowLabel[col]);
                                        }//fin for col
                                        //Importe les données Online dans la bases de données OffLine
                                        SavItemsController.importeItem_2(context, activity, bdd_name, bdd_version, tblRowLabel, tblItem, tblName,
                                                "ByLabel", 0, 1, 2, 3, 0, 0);

                                    }//fin TRY
                                    catch (JSONException e) {
                                        //Affiche message d'erreur
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }//fin CATCH

                                }//fin boucle for

                            }//fin condition

                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        //Après une suppression l'écran se recharge, comme après un enregistrement local
                        if (typeReqAdd.equals("delete")) {
                            // finish followed by startActivity with the same intent runs onCreate
                            // again with the same subject extras, so everything is rebuilt after a
                            // deletion.
                            activity.finish();
                            activity.startActivity(activity.getIntent());
                        }
                        else showFicheOffLine(context, activity);

                    }
                    //Erreur se produit
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // The failure is reported, then the same follow-up runs as on success.
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                if (typeReqAdd.equals("delete")) {
                    activity.finish();
                    activity.startActivity(activity.getIntent());
                }
                else showFicheOffLine(context, activity);
            }
        }) {
            //Envoie des données pour la validation
            @Override
            protected Map<String, String> getParams() {
                //Envoie des paramètres au service web
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "0");
                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "0");
                params.put("idParentIndex", "0");
                params.put("singleEntryIndex", "2");
                params.put("dualEntryIndex", "2");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                // The search part has a single row and uses BySingleEntry as the query type.
                params.put("typeReqGet", "" + "BySingleEntry");
                //Le tblRowLabel[0] = Id ItemOffLine
                for (int col = 1; col < tblRowLabel.length; col++) {
                    params.put("tbl_rowLabel[" + (col - 1) + "]", "" + tblRowLabel[col]);
                    params.put("tbl_rowType[" + (col - 1) + "]", "" + tblRowType[col]);
                    // Runs once, for row 0. Column 3 is matched to the subject and every other
                    // column is sent its own name, the same pattern getListeFicheCours uses
                    // locally.
                    for (int row = 0; row < 1; row++) {
                        //La colonne 3 est filtrée sur la matière courante
                        if(col == 3) {
                            params.put("tbl_rowValue_search[" + row + "]["+ (col - 1) +"]", "" + idMatiere);
                        }
                        else {
                            params.put("tbl_rowValue_search[" + row + "]["+ (col - 1) +"]", "" + tblRowLabel[col]);
                        }
                    }

                }
                //Les fiches locales de la matière (ajoutées ou modifiées, ou la fiche supprimée) sont envoyées au serveur
                int nbrFiches = Integer.parseInt("" + ficheCoursList.get("nbrData"));
                // Each card row becomes a block of add entries. With two cards and n columns, the
                // keys run from tbl_rowValue_add[0][0] to [0][n-2] and from tbl_rowValue_add[1][0]
                // to [1][n-2], because column 0 is skipped.
                for (int row = 0; row < nbrFiches; row++) {
                    for (int col = 1; col < tblRowLabel.length; col++) {
                        params.put("tbl_rowValue_add[" + row + "][" + (col - 1) + "]", "" + ficheCoursList.get(tblRowLabel[col] + "_" + row));
                    }
                    // Every row carries the same action: insert for the startup upload, or delete
                    // for a single removed card. Each row is checked by label.
                    params.put("typeReqAdd[" + row + "]", "" + typeReqAdd);
                    params.put("typeReqCheck[" + row + "]", "ByLabel");
                }
                return params;
            }
        };
        //Désactive la prise des données dans la cache
        stringRequest.setShouldCache(false);
        //Envoie la requête au service web
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; only when the drawer is closed does back leave the
        // screen.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both branches inflate the same menu. When the user is logged in, it also fills the drawer
     * header with the name, email and round profile picture.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }

        if (sessionManager2.IS_LOGGEDING) {
            String displayName = userName + " " + userSurname;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(displayName);

            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            userImgProfilView = findViewById(R.id.imageView);

            //chargement photo profil
            String uploadServerUrl = "https://edu-portal.example/membres/membre" + userId + "_262.png";

            // The picture is addressed by user id and cut into a circle by CircleTransform. The
            // default profile icon shows while loading or if the picture cannot be loaded.
            Glide.with(MatiereTelratroActivity.this)
                    .load(uploadServerUrl)
                    .crossFade().thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(MatiereTelratroActivity.this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);

            // Tapping the picture opens the user's own profile screen.
            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Intent intent = new Intent(context_this, MonProfilActivity.class);
                    startActivity(intent);

                }
            });


        }
        // Returning true shows the menu.
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // The drawer actions are handled in AppController, which receives the user id.
        AppController.NavigationItem_telratro(activity_this, context_this, item, "" + userId);

        drawer.closeDrawers();
        // Returning false leaves the tapped item unmarked in the drawer.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Most arguments are empty; only the area label, user email, level id and profile id are
        // forwarded.
        AppController.OptionsItem(activity_this, context_this, item,
                "", "", "", "" + labelQuartier, "", "", ""+userEmail, "", "",
                "", "", "" + idNiveau, ""+idProfil, "");

        // super still runs for every item, whatever the shared handler did with it.
        return super.onOptionsItemSelected(item);
    }

    //Vérifie si l'utilisateur est en ligne

    public boolean isInternetConnected() {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Tab fragments and titles kept in two parallel private lists, where index i of one matches
     * index i of the other. addFrag is the only way to add to them, and all tabs are added before
     * setAdapter.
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
            // TabLayout.setupWithViewPager reads the tab labels from here.
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * One tab page: a coloured background with a vertical list of rows. Being static and nested,
     * it reads the activity's static fields for the subject and the selected tab when a row or its
     * checkbox is tapped.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {
        //Objet tableur de la liste des items
        List<DataModel> listItem;
        String title;
        Context context;
        Activity activity;
        int color;

        /**
         * The framework needs a no-argument constructor to re-create fragments. A fragment made
         * this way has no list, title or colour set.
         */
        public DummyFragment() {
            // Required empty public constructor
        }

        /**
         * Takes the tab's background colour and title from the header model, and keeps a reference
         * to the row list.
         */
        public DummyFragment(Context context, Activity activity, DataModel dataModel, List<DataModel> data) {
            //Couleur de fond de l'onglet
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = data;
            this.context = context;
            this.activity = activity;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout relativeLayout = view.findViewById(R.id.dummyfrag_bg);
            // The stored colour is already resolved by ContextCompat.getColor in the builders, so
            // it goes straight to setBackgroundColor.
            relativeLayout.setBackgroundColor(color);

            RecyclerView recyclerView = view.findViewById(R.id.dummyfrag_scrollableview);

            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            // Tells RecyclerView that changes to its content do not change its own size, so it can
            // skip some layout passes.
            recyclerView.setHasFixedSize(true);

            // This fragment receives both row taps and checkbox taps from the adapter.
            DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);
            recyclerView.setAdapter(dessertAdapter);

            return view;

        }

        @Override
        public void onItemClick(View v, DataModel data, int position, Context context) {
            // The selected tab, not the fragment itself, decides how a tap is handled; the tab
            // listener updates numTab when a tab is chosen.
            if (numTab == 0){

                String titre;
                // "Exercices" and "Annale" each open the exercise screen with their own type
                // constant; any other value opens the lesson in WebDataView.
                switch (data.ID_ITEM_LEVL_3) {
                    case "Exercices":
                        Intent intent_session = new Intent(context, ExosEnonceActivity.class);
                        intent_session.putExtra("idMatiere", idMatiere);
                        intent_session.putExtra("labelMatiere", labelMatiere);
                        intent_session.putExtra("typeExos", Constantes.typeEnonceeExos_Exercice);
                        intent_session.putExtra("sourceExos", Constantes.sourceEnonceeExos_nosCours);

                        startActivity(intent_session);
                        break;
                    case "Annale":
                        Intent intent_session_3 = new Intent(context, ExosEnonceActivity.class);
                        intent_session_3.putExtra("idMatiere", idMatiere);
                        intent_session_3.putExtra("labelMatiere", labelMatiere);
                        intent_session_3.putExtra("typeExos", Constantes.typeEnonceeExos_Annale);
                        intent_session_3.putExtra("sourceExos", Constantes.sourceEnonceeExos_nosCours);

                        startActivity(intent_session_3);
                        break;
                    default:
                        String videoUrl = "https://edu-portal.example/videoCousUniv/" + "nos_cours_videoCousUniv_" + data.TBL_STRING[1] + ".mp4";
                        videoUrl = (videoUrl).replaceAll("[ .-/:(),]","_");
                        String videoUrlNoAccentCaractere = Normalizer.normalize(videoUrl, Normalizer.Form.NFD);
                        Intent intent = new Intent(context, WebDataView.class);
                        //Ajoute les données de la fiche dans l'intent
                        for (int col = 0; col < data.TBL_STRING.length; col++) {
                            intent.putExtra("" + AppConfig.FICHE_TELRATRO_TABLE_ROW[col], "" + data.TBL_STRING[col]);
                        }
                        titre = data.TBL_STRING[2];
                        intent.putExtra("titreVideo", titre);
                        intent.putExtra("labelItem", titre);
                        // Column 1, the online id, serves as both the item id and the chapter id;
                        // column 4 is the card's content.
                        intent.putExtra("idItem", data.TBL_STRING[1]);
                        intent.putExtra("idChapitre", data.TBL_STRING[1]);
                        intent.putExtra("labelParentItemLevel1", labelMatiere);
                        intent.putExtra("idParentItemLevel1", idMatiere);
                        intent.putExtra("idMatiere", idMatiere);
                        intent.putExtra("labelMatiere", labelMatiere);
                        intent.putExtra("idParentItemLevel2", idNiveau);
                        intent.putExtra("contenuItem", data.TBL_STRING[4]);
                        intent.putExtra("labelNiveau", labelNiveau);
                        intent.putExtra("idProfil", idProfil);
                        intent.putExtra("labelProfil", labelProfil);
                        // The video page address takes the chapter id and the source constant as
                        // query values.
                        intent.putExtra("videoSrc", "https://edu-portal.example/coursVideo/chapitre/index.php?idChapitre=" + data.TBL_STRING[1] + "&source=" + Constantes.sourceEnonceeExos_nosCours);

                        startActivity(intent);
                }
            }
            else if (numTab == 1){
                Intent intent;
                // Users without access are sent to the subscription screen with a message instead
                // of the player.
                if(!estAbonne) {
                    intent = new Intent(context, AbonnementActivity.class);
                    intent.putExtra("idMatiere", "" + idMatiere);
                    intent.putExtra("labelMatiere", "" + labelMatiere);
                    intent.putExtra("message", "Les cours vidéos ne sont pas gratuits. Prière de vous abonner");
                }
                else {
                    intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("idMatiere", "" + idMatiere);
                    intent.putExtra("labelMatiere", "" + labelMatiere);
                    intent.putExtra("titreVideo", data.TBL_STRING[2]);
                    intent.putExtra("labelItem", data.TBL_STRING[2]);
                    intent.putExtra("idItem", data.TBL_STRING[1]);
                    // For a file row, column 3 is the card id and column 7 is a path appended to
                    // BASE_URL.
                    intent.putExtra("idChapitre", data.TBL_STRING[3]);
                    intent.putExtra("labelParentItemLevel1", labelMatiere);
                    intent.putExtra("idParentItemLevel1", idMatiere);
                    intent.putExtra("idParentItemLevel2", idNiveau);
                    intent.putExtra("contenuItem", data.TBL_STRING[2]);
                    intent.putExtra("labelNiveau", labelNiveau);
                    intent.putExtra("idProfil", idProfil);
                    intent.putExtra("labelProfil", labelProfil);
                    intent.putExtra("videoSrc", AppConfig.BASE_URL + data.TBL_STRING[7]);
                }
                startActivity(intent);
            }
            else if (numTab == 2 || numTab == 3) {
                //Pas de profil
                if (data.ID_ITEM_LEVL_2.equalsIgnoreCase("0")) {
                    // With no profile id, the member is fetched online using the email in column 2
                    // of the row.
                    String[] personneRow = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
                    String[] personneRowType = AppConfig.TELRATRO_MEMBER_TABLE_ROW_TYPE;
                    int bdd_version = 2;
                    String bdd_name = "magoenetmz508.db";
                    String[] personne = {data.TBL_STRING[2]};
                    ProfilTelratroActivity.DummyFragment.getDataOnLine(context, getActivity(), bdd_version, bdd_name, personneRow, personneRowType, "mazoughou_qcm_membre", personne);
                }
                else {
                    // Otherwise the profile id opens that member's profile screen.
                    Intent intent = new Intent(context, MonProfilActivity.class);
                    intent.putExtra("idUserExosPlay", "" + data.ID_ITEM_LEVL_2);
                    startActivity(intent);
                }
            }

        }

        @Override
        public void onCheckBoxClick(View v, DataModel data, int position, Context context) {
            // Only lesson cards have an edit menu; on the other tabs the checkbox does nothing
            // here.
            if (numTab == 0){
                String[] ficheRow = AppConfig.FICHE_TELRATRO_TABLE_ROW;
                // Passes the card table's database name, version, columns and table name, so the
                // edit dialog saves to the same table the cards were read from.
                showActionToDoDialog_2(context, "db_fiche_cours.db", 1, data,
                        getResources(), ficheRow, "t_chapitre");

            }

        }

        //Affiche les actions possibles (modifier, supprimer) sur une fiche de cours
        private void showActionToDoDialog_2(Context context, String dataBaseName, int dataBaseVersion,
                                            DataModel itemValues, Resources resources,
                                            String[] tbl_rowItemLabel, String itemTblname) {
            /**************************AJOUT DIALOG******************************/
            View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choice_4_button, null);
            // A four-button choice dialog in which only the middle two buttons are used, for
            // editing and deleting the tapped card.
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(context).setView(mView);

            //Titre du dialogue
            TextView titleTextView = mView.findViewById(R.id.titleTextView);
            // The card title may contain HTML. Html.fromHtml renders it with the mode flag on API
            // 24 and later, and with the older single-argument form below that.
            String content_post = itemValues.TBL_STRING[2];
            //Vérifie la version
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                titleTextView.setText(Html.fromHtml(content_post, Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleTextView.setText(Html.fromHtml(content_post));
            }

            mBuilder
                    .setCancelable(false)
                    .setNegativeButton("ANNULER",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alertDialog = mBuilder.create();
            alertDialog.show();

            //Bouton choix 1
            Button choix1Button = mView.findViewById(R.id.choix1Button);
            // Choices 1 and 4 are hidden, leaving edit, delete and cancel.
            choix1Button.setVisibility(View.GONE);



            //Bouton choix 2
            Button choix2Button = (Button) mView.findViewById(R.id.choix2Button);
            String buttonName = "MODIFIER";
            choix2Button.setText(buttonName);
            choix2Button.setTextColor(resources.getColor(R.color.accent_yellow));
            choix2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the update dialog on the card's columns; the choice dialog closes
                    // right after.
                    showAddLabelDialog_1(context, getActivity(), dataBaseName, dataBaseVersion, itemTblname,
                            tbl_rowItemLabel, itemValues.TBL_STRING, "update");
                    //Ferme le dialogue affichant les boutons des actions à faire
                    alertDialog.dismiss();
                }
            });

            //Bouton choix 3
            Button choix3Button = (Button) mView.findViewById(R.id.choix3Button);
            buttonName = "SUPPRIMER";
            choix3Button.setText(buttonName);
            choix3Button.setTextColor(resources.getColor(R.color.accent_red));
            choix3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same dialog with action delete. For a card that has an online id,
                    // that removes it on the server too and restarts the screen.
                    showAddLabelDialog_1(getContext(), getActivity(), dataBaseName, dataBaseVersion, itemTblname,
                            tbl_rowItemLabel, itemValues.TBL_STRING, "delete");

                    //Ferme le dialogue affichant les boutons des actions à faire
                    alertDialog.dismiss();
                }
            });

            //Bouton choix 4
            Button choix4Button = (Button) mView.findViewById(R.id.choix4Button);
            choix4Button.setVisibility(View.GONE);

            /**************************FIN DIALOG******************************/
        }
    }
}
