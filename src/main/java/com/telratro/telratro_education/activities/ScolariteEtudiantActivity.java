/*
 * Shows the school-fee situation of one student as swipeable tabs. onCreate reads the student id
 * from the intent, then chains lookups through static helpers of other activities (student, then
 * level, profile and school), storing the results in static fields. After reading session rights,
 * it builds the tabs only when the viewer is the student or holds payment, filière or admin
 * rights. showScolaritePayementOffLine builds the last-payments tab and, when a student id is
 * known, calls showEtatPayement to add the payment-status tab and attach the adapter. The static
 * nested DummyFragment reads the shared static fields, including numTab, which the tab listener
 * keeps current, to decide what a click opens.
 */
package com.telratro.telratro_education.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.telratro.telratro_education.auther.ShowItemsController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.net.ssl.SSLContext;

public class ScolariteEtudiantActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Navigation drawer of this screen; onBackPressed and onNavigationItemSelected look it up
     * again with findViewById instead of using this field.
     */
    private DrawerLayout drawer;

    /**
     * Local SQLite handler, read once in onCreate for the logged-in user's name, email and id.
     */
    private SQLiteHandler db;

    /**
     * Both point to this activity and are passed to the static lookup helpers and controllers,
     * which take a context and an activity separately.
     */
    Context context_this;
    Activity activity_this;

    /**
     * Set to "Elève" or "Etudiant" from the school's teaching type. It is static so that
     * DummyFragment can forward it to ScolariteSingleActivity.
     */
    private static String typeApprenant = "";

    private static AlertDialog noteEtudiantAlertDialog;

    /**
     * These static values are shared with DummyFragment. They keep the values of a previous screen
     * until onCreate overwrites them, which happens only when the intent has the extra or the
     * matching lookup returns at least one row.
     */
    private static String idEtudiant ="";
    private static String idNiveau ="", labelNiveau ="";
    private static String idProfil ="", labelProfil ="";
    private static String idEcole ="", labelEcole ="";
    private static String labelEtudiant = "";
    private static String anneeUniv = "";
    private static String userEmail = "";

    FloatingActionButton fab;

    /**
     * Static so that the static DummyFragment's click handlers can read the rights flags set in
     * onCreate.
     */
    private static SessionManager2 sessionManager2;
    /**
     * Index of the selected tab, written by the tab listener and read by the FAB and DummyFragment
     * handlers. It stays 0 until a tab is selected, which is the last-payments tab.
     */
    private static int numTab;

    private ProgressDialog loading;


    TextView userNameSurnameView, userEmailView;

    ImageView userImgProfilView;
    /**
     * Rebuilt by each call to showScolaritePayementOffLine; tabs are added in order and the pager
     * gets it only after the last tab is added.
     */
    private ViewPagerAdapter adapter;
    /**
     * Scratch model reused for every row and header. Whatever it holds when a DummyFragment is
     * created gives that fragment its background colour and title.
     */
    private DataModel dataModel;
    private DummyFragment dummyFragment;
    /**
     * Rows of the tab being built. Each tab gets a new list, so the fragments never share one.
     */
    private ArrayList<DataModel> arrayList;
    /**
     * Index into Constantes.itemColorArray for the header colour; it is reset to 0 once it reaches
     * 8.
     */
    private int numColor;
    private ViewPager viewPager;
    private Button addBottomButton;

    /**
     * Student details copied from the first student record in onCreate, then used in each row's
     * HTML and in the intents and controllers.
     */
    String typeEnseignement = "";
    String emailTelratroEtudiant = "" ;
    String matricul = "" ;
    String nomEtudiant = "" ;
    String prenomEtudiant = "" ;
    String userIdEtudiant = "" ;
    String Telephone = "0" ;
    String telephoneEtudiant = "0" ;
    private String userId = "";
    private String userName = "";
    private String userSurname = "";

    /**
     * Filled in onCreate as [column][record], with the column order of
     * AppConfig.ETUDIANT_ECOLE_TABLE_ROW.
     */
    static String[][] listeEtudiant = new String[1][1]; // index ligne | row

    private final int[] itemColorArray = {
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
     * Ids whose payments are listed on the first tab; onCreate adds at most one, the first
     * record's id.
     */
    private ArrayList<String> listeEtudiantId;
    private int nbrEtudiant;
    boolean issetIdEcole = false;
    private ArrayList<String> listeEtudiantPayement;
    private ArrayList<String> listeFraisScolarite;
    private int nbrFraisScolarite;
    private ArrayList<String> listePayementScolarite;
    private int nbrPayementScolarite;

    /**
     * True when the record's email equals the logged-in email, ignoring case, except when both are
     * the admin address.
     */
    boolean isStudent = false;
    boolean isParent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        // This layout must supply the toolbar, pager, drawer, tabs, collapsing header, FAB, bottom
        // button and navigation view looked up below.
        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar                     = findViewById(R.id.htab_toolbar);
        viewPager                           = findViewById(R.id.htab_viewpager);
        drawer                              = findViewById(R.id.drawer_layout);

        addBottomButton   = findViewById(R.id.addBottomButton);

        TabLayout tabLayout                     = findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbarLayout =  findViewById(R.id.htab_collapse_toolbar);
        ImageView imageView                 = findViewById(R.id.htab_header);

        context_this = ScolariteEtudiantActivity.this;
        activity_this = ScolariteEtudiantActivity.this;
        // installIfNeeded lets Google Play services update the security provider. A TLSv1.2
        // context is then initialised with the default key managers, trust managers and random
        // source. Any failure only prints the stack trace, and the screen carries on.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        Bundle extra;
        extra = getIntent().getExtras();
        // Without the extra, the static idEtudiant keeps whatever value it already had.
        if(extra != null && extra.containsKey("idEtudiant")) {
            idEtudiant = "" + extra.getString("idEtudiant", "");
        }

        TextView errorTextView          = findViewById(R.id.errorTextView);

        // New lists for each creation, so ids from an earlier screen are not carried over.
        listeEtudiantId = new ArrayList<>();
        listeEtudiantPayement = new ArrayList<>();
        listeFraisScolarite = new ArrayList<>();
        listePayementScolarite = new ArrayList<>();

        // Each helper returns a map holding a row count under "nbrData" and values under
        // "<column>_<row>". Any exception shows a toast and stops the chain, so the fields it had
        // not reached yet keep their earlier values.
        try {
            HashMap<String, String> etudiantHashMap = NiveauEcoleActivity.getEtudiant(context_this, idEtudiant);

            // A missing "nbrData" becomes the string "null", so parseInt throws and the catch
            // below handles it.
            nbrEtudiant = Integer.parseInt("" + etudiantHashMap.get("nbrData"));
            if (nbrEtudiant > 0) {
                // With 2 matching records, the array is columns × 2, and cell [j][1] comes from
                // the key "<column j>_1".
                listeEtudiant = new String[AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length][nbrEtudiant];
                for (int j = 0; j < AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length; j++) {
                    for (int i = 0; i < nbrEtudiant; i++) {
                        listeEtudiant[j][i] = "" + etudiantHashMap.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j] + "_" + i);
                    }
                }
                // Only the first record is used. Column 1 is the id, 2 the matricule, 3 the level
                // id, 4 and 5 the names, 10 the year, 14 the email and 17 the phone, as assigned
                // below.
                listeEtudiantId.add(listeEtudiant[1][0]);
                labelEtudiant = listeEtudiant[5][0] + " " + listeEtudiant[4][0];
                idEtudiant = listeEtudiant[1][0];
                idNiveau = listeEtudiant[3][0];
                anneeUniv = listeEtudiant[10][0];
                emailTelratroEtudiant = listeEtudiant[14][0];
                matricul = listeEtudiant[2][0];
                nomEtudiant = listeEtudiant[4][0];
                prenomEtudiant = listeEtudiant[5][0];
                userIdEtudiant = "";
                Telephone = "0";
                telephoneEtudiant = listeEtudiant[17][0];

                // The level row supplies the level's own id and label and, in column 3, the
                // profile id used for the next lookup.
                HashMap<String, String> niveauHashMap = NiveauEcoleActivity.getListeNiveau(context_this, activity_this, idNiveau);
                if (Integer.parseInt("" + niveauHashMap.get("nbrData")) > 0) {
                    idNiveau = "" + niveauHashMap.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[1] + "_0");
                    labelNiveau = "" + niveauHashMap.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[2] + "_0");
                    idProfil = "" + niveauHashMap.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[3] + "_0");

                    // The profile row supplies the profile label and, in column 3, the school id
                    // for the last lookup.
                    HashMap<String, String> profilHashMap = ProfilEcoleActivity.getListeProfil(context_this, activity_this, idProfil);
                    if (Integer.parseInt("" + profilHashMap.get("nbrData")) > 0) {
                        idProfil = profilHashMap.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[1] + "_0");
                        labelProfil = profilHashMap.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[2] + "_0");
                        idEcole = profilHashMap.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[3] + "_0");

                        HashMap<String, String> ecoleHashMap = EcoleActivity.getListeEcole(context_this, activity_this, idEcole);
                        if (Integer.parseInt("" + ecoleHashMap.get("nbrData")) > 0) {
                            typeEnseignement = "" + ecoleHashMap.get(AppConfig.ECOLE_TABLE_ROW[5] + "_0");
                            // Exact, case-sensitive comparison with the school's column 5; any
                            // other text, including "null", gives "Etudiant".
                            if (typeEnseignement.equals("Enseignement pré-universitaire")) {
                                typeApprenant = "Elève";
                            } else {
                                typeApprenant = "Etudiant";
                            }
                            labelEcole = "" + ecoleHashMap.get(AppConfig.ECOLE_TABLE_ROW[2] + "_0");
                        }
                    }
                }
            }
        }catch (Exception ignored){
            Toast.makeText(getApplicationContext(), "Ereur", Toast.LENGTH_SHORT).show();
        }

        fab = findViewById(R.id.fab);
        // Hidden until the rights check below shows it.
        fab.hide();


        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // session manager
        sessionManager2 = new SessionManager2(getApplicationContext());
        // IS_LOGGEDING is read right after checkLoggedIn, and the rights flags are read after
        // setDroit and checkDroit, so these calls keep this order.
        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGEDING) {
            // Keys "Nom", "Prenom", "E_Mail" and "id" of the local user record.
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "", "0", "");
            sessionManager2.checkDroit();

            // Any one of the three rights shows the FAB. A click opens the payment dialog in
            // "insert" mode for the current student, with the student id carried as the model's
            // fourth argument. It does nothing when numTab is 10.
            if (sessionManager2.IS_ADD_PAYEMENT_ALLOWED || sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                fab.show();
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (numTab != 10) {
                            final DataModel dataModel = new DataModel(new String[]{""},
                                    "",
                                    " ",
                                    "" + idEtudiant, "",
                                    "",
                                    "", 0, "",
                                    true,
                                    true, false);

                            ShowItemsController.showSavPayementDialog(context_this, activity_this, dataModel, "" + userEmail, true, "insert", "");
                        }
                    }
                });
            }
        }


        addBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The bottom button's click handler does nothing, and the button is hidden.
        addBottomButton.setVisibility(View.GONE);

        if(!emailTelratroEtudiant.equals("")){
            boolean match = false;
            match = emailTelratroEtudiant.equals("admin@edu-portal.example");
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The label is empty when the student lookup failed, so the title is then just
            // "Scolarité: ".
            getSupportActionBar().setTitle("Scolarité: " + labelEtudiant);
        }
        ActionBar actionBar = getSupportActionBar();
        // Throws at once if no action bar was set, instead of failing later on
        // setDisplayHomeAsUpEnabled.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // Binds the toolbar's home icon to the drawer; syncState makes the icon match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Tabs are created from the adapter's page titles, so they appear only once
        // showEtatPayement or the no-student branch sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Keeps numTab in step with the visible tab, because the FAB and fragment handlers choose
        // their action from it.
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

        // Example: record email "a@x" and login "A@X" give isStudent true; the admin address on
        // both sides gives false.
        if (emailTelratroEtudiant.equalsIgnoreCase("admin@edu-portal.example") && userEmail.equalsIgnoreCase("admin@edu-portal.example")){
            isStudent = false;
        }else {
            isStudent = emailTelratroEtudiant.equalsIgnoreCase(userEmail);
        }
        // The image picker is wired only if the device is online when the screen is created, but
        // the tabs are built either way.
        if(isStudent || isParent || sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_PAYEMENT_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2]){
            if (isInternetConnected()) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Create intent to Open Image applications like Gallery, Google Photos
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Start the Intent
                        if (!userIdEtudiant.equals("00")) {
                            // userIdEtudiant is set to "" in onCreate, so this test passes and the
                            // gallery picker opens.
                            startActivityForResult(galleryIntent, EtudiantEtudeActivity.GALLERY);
                        }

                    }
                });

            }
            showScolaritePayementOffLine();
        }else{

            // Without the rights, no tab is built and only this toast is shown.
            Toast.makeText(getApplicationContext(), "Erreur: Vous nêtes pas autorisés",
                    Toast.LENGTH_LONG).show();
        }



    }

    /**
     * Builds the "Derniers versements" tab from the locally stored payments of the ids in
     * listeEtudiantId, then hands off to showEtatPayement for the second tab.
     */
    private void showScolaritePayementOffLine() {
        // A one-element array so the anonymous code can read it; it stays false, which turns off
        // both check-box flags of headers and placeholders.
        final Boolean[] itemAdd = {false};
        String[] idEtudiantLevl0;
        numColor = 0;
        // New adapter on each call, so the tabs are not appended to an earlier set.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        arrayList = new ArrayList<>();

        NumberFormat frmt = NumberFormat.getInstance(Locale.FRENCH);
        // The pattern ends in a space, which becomes a suffix. With an English default locale,
        // 1500000 formats as "1,500,000 ", so the row shows "1,500,000  GNF".
        DecimalFormat format = new DecimalFormat("##,###.##" + " ");

        idEtudiantLevl0 = new String[listeEtudiantId.size()];
        for (int i = 0; i < listeEtudiantId.size(); i++) {
            idEtudiantLevl0[i] = listeEtudiantId.get(i);
        }
        // With no student id, a single placeholder tab titled with the student label is built and
        // attached here. Otherwise showEtatPayement attaches the adapter.
        if (listeEtudiantId.size() > 0) {

            HashMap<String, String> payementScolarite = ScolariteEcoleActivity.getPayementScolariteOffLine_ecole(context_this, activity_this, idEtudiantLevl0);

            boolean isAddPayement = false;
            // With the payment right, every row shows its check box and the FAB is shown.
            if (sessionManager2.IS_ADD_PAYEMENT_ALLOWED) {
                fab.show();
                isAddPayement = true;
            }

            listeEtudiantPayement = new ArrayList<>();
            // Rows are read by index i from keys "<column>_<i>", up to the "nbrData" count.
            int sizePayement = Integer.parseInt("" + payementScolarite.get("nbrData"));
            int j = 0;
            for (int i = 0; i < sizePayement; i++) {

                String idPayement = payementScolarite.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[0] + "_" + i);
                String idEtudiant = payementScolarite.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[2] + "_" + i);
                String idPayementLevl0 = "" + payementScolarite.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[1] + "_" + i);
                String listePays = payementScolarite.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[3] + "_" + i);
                String montant_payement = "" + payementScolarite.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[4] + "_" + i);
                // A non-numeric amount throws NumberFormatException, which is not caught in this
                // method.
                long montant = Long.parseLong(montant_payement);
                String datePayement = payementScolarite.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[5] + "_" + i);
                String dateAjout = payementScolarite.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[6] + "_" + i);

                // j numbers the row titles from 1, giving "1. Prénom Nom".
                j++;

                HashMap<String, String> etudiantHashMap = NiveauEcoleActivity.getEtudiant(context_this, idEtudiant);

                int nbrData = Integer.parseInt("" + etudiantHashMap.get("nbrData"));

                // Records the payer id of each listed payment.
                listeEtudiantPayement.add(idEtudiant + "");

                // The string "null" is tested because concatenating "" with a missing map value
                // gives "null", not an empty string.
                // a payment already online keeps its box for whoever may add payments (edit, delete)
                boolean isShowCheckBox = idPayementLevl0.equals("0") || idPayementLevl0.equals("") || idPayementLevl0.equals("null") || isAddPayement;

                // The date line shows the record's insertion date (column 6), not the payment date
                // read from column 5.
                String labelItemLevl2 = "<b>Matricule: </b>" + matricul + "<br>"
                        + "<b>Email: </b>" + emailTelratroEtudiant + "<br>"
                        + "<span style='color:#D81B60'><b>Montant: </b>"
                        + "<i>" + format.format(montant) + " GNF" + "</i></span>"
                        + "<br><span style='color:#009688'><b>Date de payement: </b>" + dateAjout + "</span>"
                        + "<br>" + labelNiveau + "; " + labelProfil;

                // The id joins both payment ids as "idPayement|idPayementLevl0"; onItemClick uses
                // the part after the last "|", so "12|345" gives 345 for the receipt URL.
                dataModel = new DataModel(new String[]{""},
                        idPayement + "|" + idPayementLevl0,
                        j + ". "+ prenomEtudiant + " " + nomEtudiant,
                        "" + idEtudiant, "" + labelItemLevl2, "" + listePays,
                        "" + "http://www.edu-portal.example/membres/membre0_100.png",
                        R.drawable.profile_icon_90, "" + montant, isShowCheckBox,
                        isAddPayement,false);
                arrayList.add(dataModel);

            }

            // Header model: only its title and its resolved colour int matter, as DummyFragment
            // reads them for the page title and background.
            dataModel = new DataModel(new String[]{""}, "Derniers versements",
                    "", "", "", "", "",
                    ContextCompat.getColor(getApplicationContext(), Constantes.itemColorArray[numColor]),
                    "", itemAdd[0],
                    itemAdd[0], false);
            dummyFragment = new DummyFragment(dataModel, arrayList);
            adapter.addFrag(dummyFragment, "" + "Derniers versements");
            // Advance the header colour, starting over at 0 after the eighth entry.
            numColor++;

            if (numColor >= 8) {
                numColor = 0;
            }
            // Adds the second tab and attaches the adapter, so this order must stay: first tab
            // added, then showEtatPayement.
            showEtatPayement();

        } else {

            // Placeholder row shown when there is no student id to look up payments for.
            dataModel = new DataModel(new String[]{""}, "0",
                    "Aucun payement effectué",
                    "", "", "", "",
                    R.drawable.profile_icon_90, "", itemAdd[0], itemAdd[0], false);
            arrayList.add(dataModel);
            dataModel = new DataModel(new String[]{""}, "" + labelEtudiant,
                    "", "", "", "", "",
                    ContextCompat.getColor(getApplicationContext(), Constantes.itemColorArray[numColor]),
                    "", itemAdd[0], itemAdd[0], false);
            dummyFragment = new DummyFragment(dataModel, arrayList);
            adapter.addFrag(dummyFragment, "" + labelEtudiant);
            numColor++;

            if (numColor >= 8) {
                numColor = 0;
            }
            viewPager.setAdapter(adapter);
        }

    }

    /**
     * Builds the payment status tab from the offline fees and payments.
     */
    private void showEtatPayement() {

        // New list, so the first tab's rows are left as they are.
        arrayList = new ArrayList<>();

        NumberFormat frmt = NumberFormat.getInstance(Locale.FRENCH);
        DecimalFormat format = new DecimalFormat("##,###.##" + " ");

        // One status row is built per returned level row, but each pass reuses the same idNiveau,
        // year and student; only the level code label comes from the row.
        HashMap<String, String> niveauHashMap = NiveauEcoleActivity.getListeNiveau(context_this, activity_this, idNiveau);

        int nbrData = Integer.parseInt("" + niveauHashMap.get("nbrData"));
        for (int i = 0; i < nbrData; i++) {

            // All amounts start at 0 for each row, so a level without a fee schedule shows zero
            // fees.
            long[] fraisMontantTotalEtudiant = {0}, montantTotalPayementEtudiant = {0};
            long montantPremiereInscription = 0, montantInscription = 0, fraisMontantTotal = 0;
            long montantTranche1 = 0, montantTranche2 = 0, montantTranche3 = 0, reductionFrais = 0;

            String codeNiveau = "" + niveauHashMap.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[2] + "_" + i);

            // Latest fee schedule of the level. Only record 0 is copied, from column 1 on.
            HashMap<String, String> fraisHashMap = ScolariteEcoleActivity.getFraisScolariteOffLine_last(context_this, activity_this, idNiveau);

            int nbrData_frais = Integer.parseInt("" + fraisHashMap.get("nbrData"));
            if (nbrData_frais > 0) {
                String[][] listeFrais = new String[AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length][nbrData_frais];

                for (int j = 1; j < AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length; j++) {
                    listeFrais[j][0] = "" + fraisHashMap.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[j] + "_0");

                }

                // Columns 4 to 11 are the first-enrolment fee, enrolment fee, total, three
                // tranches, reduction percent and student total. parseLong throws on non-numeric
                // text, including "null".
                montantPremiereInscription = Long.parseLong(listeFrais[4][0]);
                montantInscription = Long.parseLong(listeFrais[5][0]);
                fraisMontantTotal = Long.parseLong(listeFrais[6][0]);
                montantTranche1 = Long.parseLong(listeFrais[7][0]);
                montantTranche2 = Long.parseLong(listeFrais[8][0]);
                montantTranche3 = Long.parseLong(listeFrais[9][0]);
                reductionFrais = Long.parseLong(listeFrais[10][0]);
                fraisMontantTotalEtudiant[0] = Long.parseLong(listeFrais[11][0]);
            }

            // Previous year as a number: a year value N gives N - 1. This throws when anneeUniv is
            // not an integer.
            int anneeUnivInt = Integer.parseInt("" + anneeUniv) - 1;
            // a record for the previous year means a re-enrolment: reduction on the fees
            boolean isShowCheckBox = false;
            // A row for this matricule in the previous year marks a returning student.
            HashMap<String, String> etudiantHashMap = NiveauEcoleActivity.getEmailEtudiant_matricule(context_this, "" + anneeUnivInt, matricul);
            if (Integer.parseInt("" + etudiantHashMap.get("nbrData")) > 0) {
                // Multiply before dividing to keep precision: a total of 3,000,000 with a
                // reduction of 10 gives 3,000,000 × 90 / 100 = 2,700,000; integer division drops
                // any remainder.
                fraisMontantTotal = fraisMontantTotal * (100 - reductionFrais) / 100;
                isShowCheckBox = true;
            } else {
                // A new student pays the first-enrolment amount in place of the regular enrolment
                // fee.
                montantInscription = montantPremiereInscription;
            }
            // Overwrites the value read from column 11. Example: 2,700,000 + 200,000 gives
            // 2,900,000 due.
            fraisMontantTotalEtudiant[0] = fraisMontantTotal + montantInscription;

            HashMap<String, String> payementHashMap = ScolariteEcoleActivity.getPayementScolariteOffLine(context_this, activity_this, "" + idEtudiant, "" + anneeUniv);

            int sizePayement = Integer.parseInt("" + payementHashMap.get("nbrData"));
            // Sums all payments of this student for the year; an amount that does not parse counts
            // as 0.
            for (int j = 0; j < sizePayement; j++) {

                long montant = 0;
                String montant_payement = "" + payementHashMap.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[4] + "_" + j);
                try {
                    montant = Long.parseLong(montant_payement);
                } catch (Exception e) {
                    montant = 0;
                }
                montantTotalPayementEtudiant[0] = montantTotalPayementEtudiant[0] + montant;

            }

            // Caps overpayment so the remaining amount and the split below never go past the fees
            // due.
            if (montantTotalPayementEtudiant[0] > fraisMontantTotalEtudiant[0]) {
                montantTotalPayementEtudiant[0] = fraisMontantTotalEtudiant[0];
            }

            long montantEcheance = fraisMontantTotalEtudiant[0] - montantTotalPayementEtudiant[0]; // reste à payer

            // the amount paid covers the inscription first, then the tranches in order
            long montantInscriptionPaye;
            long montantTranche1Paye;
            long montantTranche2Paye;
            long montantTranche3Paye;

            // Payments fill enrolment first, then tranches 1, 2 and 3. Example: enrolment 200,000,
            // tranches of 1,000,000 each, paid 1,500,000. Tranche 1 gets 1,300,000, above
            // 1,000,000, so tranche 2 gets 300,000 and tranche 3 gets 0.
            if (montantTotalPayementEtudiant[0] > montantInscription) {
                montantTranche1Paye = montantTotalPayementEtudiant[0] - montantInscription;
                if (montantTranche1Paye > montantTranche1) {
                    montantTranche2Paye = montantTranche1Paye - montantTranche1;
                    if (montantTranche2Paye > montantTranche2) {
                        montantTranche3Paye = montantTranche2Paye - montantTranche2;
                        montantTranche2Paye = montantTranche2;
                    } else {
                        montantTranche3Paye = 0;
                    }
                    montantInscriptionPaye = montantInscription;
                    montantTranche1Paye = montantTranche1;
                } else {
                    montantTranche2Paye = 0;
                    montantTranche3Paye = 0;
                    montantInscriptionPaye = montantInscription;
                }
            } else {
                montantTranche1Paye = 0;
                montantTranche3Paye = 0;
                // Paid no more than the enrolment fee: all of it counts toward enrolment.
                montantInscriptionPaye = montantTotalPayementEtudiant[0];
                montantTranche2Paye = 0;
            }

            if (montantEcheance < 0) {
                montantEcheance = 0;
            }
            long montantInscriptionReste = montantInscription - montantInscriptionPaye;
            long montantTranche1Reste = montantTranche1 - montantTranche1Paye;
            long montantTranche2Reste = montantTranche2 - montantTranche2Paye;
            // A surplus that passes tranche 2 lands on tranche 3, so it is capped at the tranche 3
            // amount here.
            if (montantTranche3Paye > montantTranche3) {
                montantTranche3Paye = montantTranche3;
            }
            long montantTranche3Reste = montantTranche3 - montantTranche3Paye;

            // Colour rule used for each part: fully paid is dark green on white, more than half is
            // yellow on black, some is orange on black, none is red on white. Example: 150,000 of
            // 200,000 is above 100,000, so yellow on black. A part that costs 0 counts as fully
            // paid.
            String colorFormat_montantInscription = "#FF9800", colorBackGround_montantInscription = "#FFEB3B";
            if (montantInscriptionPaye >= montantInscription) {
                colorFormat_montantInscription = "#00574B";
                colorBackGround_montantInscription = "#FFFFFF";
            } else if (montantInscriptionPaye > (montantInscription / 2)) {
                colorFormat_montantInscription = "#FFEB3B";
                colorBackGround_montantInscription = "#000000";
            } else if (montantInscriptionPaye > 0) {
                colorFormat_montantInscription = "#FF9800";
                colorBackGround_montantInscription = "#000000";
            } else {
                colorFormat_montantInscription = "#F44336";
                colorBackGround_montantInscription = "#FFFFFF";
            }

            String colorFormat_montantTranche1 = "#00574B", colorBackGround_montantTranche1 = "#FFFFFF";
            if (montantTranche1Paye >= montantTranche1) {
                colorFormat_montantTranche1 = "#00574B";
                colorBackGround_montantTranche1 = "#FFFFFF";
            } else if (montantTranche1Paye > (montantTranche1 / 2)) {
                colorFormat_montantTranche1 = "#FFEB3B";
                colorBackGround_montantTranche1 = "#000000";
            } else if (montantTranche1Paye > 0) {
                colorFormat_montantTranche1 = "#FF9800";
                colorBackGround_montantTranche1 = "#000000";
            } else {
                colorFormat_montantTranche1 = "#F44336";
                colorBackGround_montantTranche1 = "#FFFFFF";
            }

            String colorFormat_montantTranche2 = "#000000", colorBackGround_montantTranche2 = "#FF9800";
            if (montantTranche2Paye >= montantTranche2) {
                colorFormat_montantTranche2 = "#00574B";
                colorBackGround_montantTranche2 = "#FFFFFF";

            } else if (montantTranche2Paye > (montantTranche2 / 2)) {
                colorFormat_montantTranche2 = "#FFEB3B";
                colorBackGround_montantTranche2 = "#000000";
            } else if (montantTranche2Paye > 0) {
                colorFormat_montantTranche2 = "#FF9800";
                colorBackGround_montantTranche2 = "#000000";
            } else {
                colorFormat_montantTranche2 = "#F44336";
                colorBackGround_montantTranche2 = "#FFFFFF";
            }

            String colorFormat_montantTranche3 = "#000000", colorBackGround_montantTranche3 = "#FF9800";
            if (montantTranche3Paye >= montantTranche3) {
                colorFormat_montantTranche3 = "#00574B";
                colorBackGround_montantTranche3 = "#FFFFFF";
            } else if (montantTranche3Paye > (montantTranche3 / 2)) {
                colorFormat_montantTranche3 = "#FFEB3B";
                colorBackGround_montantTranche3 = "#000000";
            } else if (montantTranche3Paye > 0) {
                colorFormat_montantTranche3 = "#FF9800";
                colorBackGround_montantTranche3 = "#000000";
            } else {
                colorFormat_montantTranche3 = "#F44336";
                colorBackGround_montantTranche3 = "#FFFFFF";
            }

            String colorFormat_Echeance = "#000000", colorBackGround_Echeance = "#FF9800";
            // Same colour rule, applied to the total paid against the total due.
            if (montantTotalPayementEtudiant[0] >= fraisMontantTotalEtudiant[0]) {
                colorFormat_Echeance = "#00574B";
                colorBackGround_Echeance = "#FFFFFF";
            } else if (montantTotalPayementEtudiant[0] > (fraisMontantTotalEtudiant[0] / 2)) {
                colorFormat_Echeance = "#FFEB3B";
                colorBackGround_Echeance = "#000000";
            } else if (montantTotalPayementEtudiant[0] > 0) {
                colorFormat_Echeance = "#FF9800";
                colorBackGround_Echeance = "#000000";
            } else {
                colorFormat_Echeance = "#F44336";
                colorBackGround_Echeance = "#FFFFFF";
            }

            // HTML card: level code and year, matricule, email, total paid over total due, then
            // paid / due => remaining for each part, and the remaining total.
            String labelItemLevl2 = "<div><b>" + codeNiveau
                    + " (" + anneeUniv + ")" + "</b><br>"
                    + "<b>..............................</b>"
                    + "<br><b>Matricule: </b>" + matricul + "<br>"
                    + "<b>Email: </b>" + emailTelratroEtudiant + "<br>"
                    + "<b>Montant: </b>" + "<b><i>" + format.format(montantTotalPayementEtudiant[0]) + " GNF / " + format.format(fraisMontantTotalEtudiant[0])
                    + "GNF" + "</i></b><br>"
                    + "</div>"
                    + "<p><b>Etat des payements</b><br>"
                    + "<span style='color:" + colorFormat_montantInscription + "; background-color:" + colorBackGround_montantInscription + ";'>"
                    + "<b>Inscription: </b>" + format.format(montantInscriptionPaye) + " / " + format.format(montantInscription) + " => " + format.format(montantInscriptionReste) + "</span><br>"
                    + "<span style='color:" + colorFormat_montantTranche1 + "; background-color:" + colorBackGround_montantTranche1 + "'>"
                    + "<b>Tranche 1: </b>" + format.format(montantTranche1Paye) + " / " + format.format(montantTranche1) + " => " + format.format(montantTranche1Reste) + "</span><br>"
                    + "<span style='color:" + colorFormat_montantTranche2 + "; background-color:" + colorBackGround_montantTranche2 + "'>"
                    + "<b>Tranche 2: </b>" + format.format(montantTranche2Paye) + " / " + format.format(montantTranche2) + " => " + format.format(montantTranche2Reste) + "</span><br>"
                    + "<span style='color:" + colorFormat_montantTranche3 + "; background-color:" + colorBackGround_montantTranche3 + "'>"
                    + "<b>Tranche 3: </b>" + format.format(montantTranche3Paye) + " / " + format.format(montantTranche3) + " => " + format.format(montantTranche3Reste) + "</span><br>"
                    + "<b><span style='color:" + colorFormat_Echeance + "; background-color:" + colorBackGround_Echeance + "'>"
                    + "<em>Reste à payer: </em>"
                    + format.format(montantEcheance) + " GNF" + "</span></b>"
                    + "</p>";

            // The payment id is "0" and the model's first id is the student id. The sixth argument
            // joins email and matricule as "email|matricule".
            String idPayement = "0";
            String idEtudiantLevl0 = "" + idEtudiant;

            // isShowCheckBox is true only for returning students.
            dataModel = new DataModel(new String[]{""},
                    idEtudiantLevl0 ,
                    prenomEtudiant + " " + nomEtudiant,
                    idPayement, labelItemLevl2, emailTelratroEtudiant + "|" + matricul,
                    "" + "http://www.edu-portal.example/membres/membre0_100.png",
                    R.drawable.profile_icon_90, "" + "#FFF8E1", isShowCheckBox,
                    false, false);

            // Rows are added only for the payment right, the student or a parent; any other viewer
            // gets an empty status tab.
            if (sessionManager2.IS_ADD_PAYEMENT_ALLOWED || isStudent || isParent){
                arrayList.add(dataModel);
            }

        }
        if (sessionManager2.IS_ADD_PAYEMENT_ALLOWED) {
            fab.show();
        }

        // dataModel still holds the last model built in the loop, or the previous tab's header if
        // none was built, and its fields set this fragment's colour and title. The tab text comes
        // from addFrag.
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Etat des payements");
        numColor++;

        if (numColor >= 8) {
            numColor = 0;
        }
        // Attached once both tabs are in the adapter; the tab layout then builds its tabs from the
        // page titles.
        viewPager.setAdapter(adapter);


    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
            MenuItem addMenu = menu.findItem(R.id.action_add);
            addMenu.setVisible(false);
            MenuItem switchMenu = menu.findItem(R.id.action_switch);
            switchMenu.setVisible(true);
            switchMenu.setTitle("Pédagogie");
        }else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }

        if (sessionManager2.IS_LOGGEDING) {
            String userNameSurnameMenu = userName + " " + userSurname;
            // These views are looked up through the activity, so they must be present in its view
            // tree by the time the menu is created.
            userNameSurnameView = ScolariteEtudiantActivity.this.findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userNameSurnameMenu);
            userEmailView = ScolariteEtudiantActivity.this.findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            userImgProfilView = findViewById(R.id.imageView);

            // The profile picture URL is built from the user id. The placeholder shows while
            // loading or if the load fails, the image is cropped to a circle, and all versions are
            // cached on disk.
            String picture_src_profile = "http://www.edu-portal.example/membres/membre" + userId + "_100.png";

            Glide.with(this)
                    .load(picture_src_profile)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(userImgProfilView);
        }

        return true;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is handled by AppController; only the academic year is passed from this
        // screen.
        AppController.NavigationItem(activity_this, context_this, item,
                "", "", "", "",
                "" + anneeUniv, "", "",
                "", "");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        // Returning false leaves the tapped item unmarked as selected.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppController acts on the item using the "Pédagogie" label, student id, user id, year
        // and level. super then handles the remaining items, such as home.
        AppController.OptionsItem(activity_this, context_this, item,
                "", "", "", "",
                "Pédagogie", "" + idEtudiant, "", "",
                "", "" + userIdEtudiant, "" + anneeUniv,
                "" + idNiveau, "", "");

        return super.onOptionsItemSelected(item);
    }

    /* ------------------------------       IS INTERNET CONNECTED             ------------------------------*/
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    // Tabs
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {//CREATING VIEWS

        /**
         * Page of one tab: a RecyclerView of DataModel rows shown by DessertAdapter_2. Its
         * handlers read the activity's static fields, since a static nested class has no link to
         * the activity instance.
         */
        String title;
        int color;
        List<DataModel> listItem;

        /**
         * Empty Constructor
         *
         */
        public DummyFragment() {

        }

        /**
         * Because onCreate passes null to super.onCreate, fragments are not restored through the
         * empty constructor, which would leave listItem null.
         */
        @SuppressLint("ValidFragment")
        public DummyFragment(DataModel dataModel, List<DataModel> listItem) {

            // For header models this field holds a resolved colour int, used below as the page
            // background.
            color = dataModel.IMAGE_SRC_ITEM;
            title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;

        }

        @Override
        public View onCreateView(final LayoutInflater inflater,
                                 final ViewGroup container, final Bundle savedInstanceState) {

            // Not attached here; the pager attaches the returned view itself.
            View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout bg = rootView.findViewById(R.id.dummyfrag_bg);
            bg.setBackgroundColor(color);

            RecyclerView scrollableView = rootView.findViewById(R.id.dummyfrag_scrollableview);


            LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity().getBaseContext());
            scrollableView.setLayoutManager(layoutManager);
            // Tells the RecyclerView that adapter changes do not resize it, so it skips relayout
            // on updates.
            scrollableView.setHasFixedSize(true);

            // Passing this routes item and check-box taps to onItemClick and onCheckBoxClick.
            DessertAdapter_2 adapter = new DessertAdapter_2(requireContext(), listItem, this);

            scrollableView.setAdapter(adapter);

            return rootView;
        }

        @Override
        public void onItemClick(View view, DataModel obj, int position, Context context_item) {
            // Tab 0 opens the payment receipt page in a browser, but only for the payment right.
            // The id after the last "|" is used; without a "|", lastIndexOf gives -1, so the whole
            // string is used.
            if (numTab == 0) {
                if (sessionManager2.IS_ADD_PAYEMENT_ALLOWED) {
                    String url = "http://www.edu-portal.example/recupayement.php?id=" + obj.ID_ITEM_LEVL_1.substring(
                            obj.ID_ITEM_LEVL_1.lastIndexOf("|") + 1);
                    Intent viewPayementIntent =
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url));
                    startActivity(viewPayementIntent);
                }
            } else {
                // Tab 1 re-checks whether the user is a student of this level and year, with the
                // admin address excluded, before opening the class-level fee screen.
                if (numTab == 1) {

                    boolean isStudent = NiveauEcoleActivity.isStudent_niveau(context_item, ""+userEmail, ""+idNiveau, ""+ anneeUniv);

                    if (isStudent && userEmail.equalsIgnoreCase("admin@edu-portal.example")){
                        isStudent = false;
                    }
                    if (sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_PAYEMENT_ALLOWED ||
                            sessionManager2.IS_TELRATRO_ADMIN[2] || isStudent) {

                        // All extras are built from the shared static fields set in onCreate.
                        Intent intent = new Intent(getContext(), ScolariteSingleActivity.class);
                        intent.putExtra("idNiveau", "" + idNiveau);
                        intent.putExtra("labelNiveau", "" + labelNiveau);
                        intent.putExtra("idProfil", "" + idProfil);
                        intent.putExtra("labelProfil", "" + labelProfil);
                        intent.putExtra("anneeUniv", "" + anneeUniv);
                        intent.putExtra("idEcole", "" + idEcole);
                        intent.putExtra("labelEcole", labelEcole);
                        intent.putExtra("typeApprenant", typeApprenant);
                        startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void onCheckBoxClick(View view, DataModel obj, int position, Context context_item) {
            // Check boxes act only on tab 0 and only with the payment right, opening the action
            // dialog for that payment.
            if (sessionManager2.IS_ADD_PAYEMENT_ALLOWED) {
                if (numTab == 0) {
                    ShowItemsController.showActionSavPayementDialog(context_item, getActivity(),
                            obj, "" + userEmail,
                            "Payement frais de formation", getResources());
                }
            }
        }
    }

    /**
     * Holds the fragments and their titles in two lists kept at the same index. The order of
     * addFrag calls is the order of the tabs.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only when it first needs the fragment at a position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Both lists grow together, so getPageTitle(i) names getItem(i).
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
