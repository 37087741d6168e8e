/*
 * Shows one school profile as a screen with a collapsing header image, a navigation drawer and a
 * ViewPager whose tabs list the profile's levels and then its students for one school year.
 * onCreate reads the intent extras and lets the local profile and school rows override them, works
 * out the school year and the user's rights, and then starts a chain of loads. When online,
 * getListNiveauOnLine posts the local levels to the server and imports the reply before
 * showNiveauOffLine builds the levels tab; offline, showNiveauOffLine runs at once.
 * showNiveauOffLine then goes to getEtudiantOnLine or straight to showEtudiantOffLine, which adds
 * the students tab and only then sets the adapter, so no tab appears until this chain ends.
 * Profile and school values sit in static fields so that the nested static DummyFragment can put
 * them into the intents it starts when a row is tapped.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilEcoleActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * School year as a start-year string, where "0" means not set yet; onCreate replaces "0" or
     * empty with the year computed from today. Being static, it keeps its value between openings
     * of this screen and is readable from DummyFragment.
     */
    private static String anneeUniv = "0";
    /**
     * Profile and school values shared with DummyFragment. They are static and onCreate only
     * overwrites them when an extra or a local row supplies a value, so a value from an earlier
     * opening stays when neither does.
     */
    private static String idProfilOnLine = "", idEcole = "", labelEcole = "", labelProfil = "", typeEnseignement = "",
                          typeApprenant = "", labelQuartier = "", descriptionProfil = "", presentationProfil = "";

    /**
     * Filled from the local user row only when the session is logged in; otherwise they stay empty
     * and the requests below leave out userId and userEmail.
     */
    private String userId = "", userName = "", userSurname = "", userEmail = "";
    /**
     * Index into itemColorArray for the next tab's background. Each built tab moves it on by one,
     * and it wraps back to 0 after the last entry.
     */
    private int numColor;
    private int nbrEtudiant;
    /**
     * Position of the selected tab, written by the tab listener and read by the fab click and by
     * DummyFragment.onItemClick to decide what a tap means. It is static and onCreate does not
     * reset it.
     */
    static int numTab = 0;
    // Couleurs de fond des onglets
    private final int itemColorArray[] = {R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
                                    R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};
    // TextEdit HINT
    private String[] tbl_coeffNote_hint = {"nbre de niveau","nbre de matieres pour ce niveau","nbr de notes pour cette matière"};
    boolean isStudent_profil = false;
    boolean isParent_profil = false;
    HashMap<String, String> hashMapEtudiant = new HashMap<>();
    TextView errorTextView, userNameSurnameView, userEmailView;
    /**
     * One progress dialog shared by the requests; each request shows a fresh one and its listeners
     * dismiss it before the next step of the chain can start another.
     */
    ProgressDialog loading;
    /**
     * Kept as a field so that savComment can dismiss the add-level dialog once the insert
     * succeeds.
     */
    AlertDialog alertDialog;

    Activity activity_this;
    Context context_this;
    private DrawerLayout drawer;
    private ViewPager viewPager;
    FloatingActionButton fab;
    ImageView userImgProfilView;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    /**
     * Profile lookup result: each value is keyed by column name plus "_" plus row index, and
     * "nbrData" holds the number of rows found.
     */
    private HashMap<String, String> listeProfil;
    private DataModel dataModel;
    ArrayList<DataModel> arrayList;
    /**
     * Rebuilt by showNiveauOffLine and extended by showEtudiantOffLine before it is handed to the
     * ViewPager.
     */
    private ViewPagerAdapter adapter;
    private DummyFragment dummyFragment;
    /**
     * The steps run in a fixed order: intent extras, then the school year, then the local profile
     * and school rows, which override the extras, then session rights, then the views, then the
     * data loads. From the profile lookup onward everything sits in one try, so any exception,
     * such as a missing "nbrData" making parseInt fail on "null", stops the remaining setup and
     * leaves only the generic toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        ImageView profilHeader = (ImageView) findViewById(R.id.htab_header);
        Button addBottomButton = (Button)findViewById(R.id.addBottomButton);
        // The bottom add button of the shared layout has no action on this screen, so it is
        // hidden.
        addBottomButton.setVisibility(View.GONE);
        errorTextView = (TextView)findViewById(R.id.errorTextView);
        // Stored so that anonymous listeners and the static helper calls get this activity as
        // context and activity without qualified this references.
        context_this = this;
        activity_this = this;
        // Fournisseur de sécurité de la plate-forme
        try {
            // Installs or updates the platform security provider through Play Services before any
            // network request, then makes sure a TLSv1.2 SSLContext can be obtained and
            // initialised with the default key and trust managers.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            // Failures here are only printed, so the screen still opens on devices where the
            // provider cannot be installed.
            e.printStackTrace();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras exist but carry no year, the year is reset to "0" and computed below;
            // when there are no extras at all, the static value from the previous opening stays.
            anneeUniv = extras.containsKey("anneeUniv") ? extras.getString("anneeUniv", "0") : "0";
            if (extras.containsKey("idProfil")) {
                // Without this key the static id from an earlier opening is kept, and every lookup
                // and request below uses it.
                idProfilOnLine = extras.getString("idProfil", "");
            }
            if (extras.containsKey("labelQuartier")) {
                labelQuartier = extras.getString("labelQuartier", "");
            }
            // the school's, as EcoleActivity hands them on; its local row, when there is one, wins
            labelEcole = extras.getString("labelEcole", labelEcole);
            typeApprenant = extras.getString("typeApprenant", typeApprenant);
            typeEnseignement = extras.getString("typeEnseignement", typeEnseignement);
        }
        // L'année universitaire commence en octobre
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the value 9 is October. In March of year Y the month is
        // 2, which is below 9, so the school year becomes Y-1; in November the month is 10 and Y
        // is kept.
        int mois = calendar.get(Calendar.MONTH);
        int anneeToDay = calendar.get(Calendar.YEAR);
        if (mois < 9) {
            anneeToDay = anneeToDay - 1;
        }
        // Only "0" and the empty string are replaced. Any other value, including "0000", is kept
        // here; the requests then leave "0000" out of their parameters.
        anneeUniv = !anneeUniv.equalsIgnoreCase("0") && !anneeUniv.equalsIgnoreCase("") ? anneeUniv : "" + anneeToDay;
        try {
            // Reads the local profile row by the given id. Only row 0 is used below, and a result
            // with no rows leaves the labels as they came from the extras.
            listeProfil = getListeProfil(context_this, activity_this, idProfilOnLine);
            if (Integer.parseInt("" + listeProfil.get("nbrData")) > 0) {
                // The column names come from PROFIL_ECOLE_TABLE_ROW by position, with the "_0"
                // suffix for the first row: 2 is the label, 3 the parent school id, 4 the
                // description and 5 the presentation.
                labelProfil = listeProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[2] + "_0");
                idEcole = listeProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[3] + "_0");
                descriptionProfil = listeProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[4] + "_0");
                presentationProfil = listeProfil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[5] + "_0");

                // The school row, when found, overrides the label, district and teaching type
                // taken from the extras.
                HashMap<String, String> listeEcole = EcoleActivity.getListeEcole(context_this, activity_this, idEcole);
                if (Integer.parseInt("" + listeEcole.get("nbrData")) > 0) {
                    labelEcole = "" + listeEcole.get(AppConfig.ECOLE_TABLE_ROW[2] + "_0");
                    labelQuartier = "" + listeEcole.get(AppConfig.ECOLE_TABLE_ROW[3] + "_0");
                    typeEnseignement = "" + listeEcole.get(AppConfig.ECOLE_TABLE_ROW[5] + "_0");
                    // Exact string match: only this teaching type gives "Elève", and any other
                    // value, including one spelt differently, gives "Etudiant". The students tab
                    // title adds an "s" to it, giving for example "Liste des Etudiants".
                    if (typeEnseignement.equals("Enseignement pré-universitaire")) {
                        typeApprenant = "Elève";
                    }else {
                        typeApprenant = "Etudiant";
                    }
                }
            }
            fab = (FloatingActionButton) findViewById(R.id.fab);
            // Hidden by default and shown only once a right allows it: here the add-filiere right,
            // and later in showNiveauOffLine the add-student right.
            fab.hide();

            db = new SQLiteHandler(getApplicationContext());
            sessionManager2 = new SessionManager2(getApplicationContext());
            // Vérifier si l'utilisateur est déjà connecté ou non
            sessionManager2.checkLoggedIn();
            if (sessionManager2.IS_LOGGEDING) {
                HashMap<String, String> user = db.getUserDetails();
                userName = user.get("Nom");
                userSurname = user.get("Prenom");
                userEmail = user.get("E_Mail");
                userId = user.get("id");

                // The rights are set for this user's e-mail and id, then checkDroit runs before
                // the IS_*_ALLOWED flags are read here and in showNiveauOffLine.
                sessionManager2.setDroit(context_this, activity_this,""+userEmail,""+userId,"","0","");
                sessionManager2.checkDroit();
                if (sessionManager2.IS_ADD_FILIERE_ALLOWED) {
                    fab.show();
                }
            }
            // The button acts only on the levels tab (position 0) and only with the add-filiere
            // right. When it was shown for the add-student right, a press on another tab does
            // nothing.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (numTab == 0) {
                        if (sessionManager2.IS_ADD_FILIERE_ALLOWED) {
                            showAddLabelDialog();
                        }
                    }

                }
            });
            // The header image is fetched by the online profile id. Glide shows the header
            // drawable while it loads and keeps both the original and resized versions in its disk
            // cache.
            String image = "http://www.ecole-app.example/profil/profil" + idProfilOnLine + "_1480.png";
            Glide.with(this)
                    .load(image)
                    .crossFade()
                    .thumbnail(0.0f)
                    .placeholder(R.drawable.header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(profilHeader);
            // The toolbar has to become the action bar before its title is set and before the
            // drawer toggle is tied to it.
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(labelProfil);
            }

            ActionBar actionBar = getSupportActionBar();
            // Throws when the theme provides no action bar; the outer catch then turns this into
            // the generic toast and the remaining setup is skipped.
            Objects.requireNonNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The toggle links the drawer to the toolbar's navigation icon. syncState sets the
            // icon to match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Relier les onglets au ViewPager
            tabLayout.setupWithViewPager(viewPager);
            collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
            collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this,R.color.colorPrimary));
            // Keeps numTab in step with the selected tab so that the fab and the fragments' click
            // handlers know which list is shown.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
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
            // Online, the local levels are read first so that they can be posted with the request,
            // and the tabs are built once the reply has been handled; offline, they are built from
            // local data at once.
            if (AppController.isInternetConnected((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))) {
                HashMap<String, String> listeNiveau = NiveauEcoleActivity.getListeNiveau_2(context_this, activity_this, idProfilOnLine);
                // Passed on so that getParams knows how many "_i" suffixed rows to read from the
                // map; a missing "nbrData" makes parseInt throw here.
                int nbrItem = Integer.parseInt("" + listeNiveau.get("nbrData"));
                getListNiveauOnLine(listeNiveau, nbrItem);
            } else {
                // No request is made, so the local tables are shown as they are.
                showNiveauOffLine();
            }

        } catch (Exception e) {
            // Every failure in the setup above ends here with only a short toast, and the
            // exception itself is not shown.
            Toast.makeText(getApplicationContext(), "Erreur!", Toast.LENGTH_SHORT).show();
        }

    }
    /* View pager adapter */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: addFrag appends to both together, so a page's fragment and its title
         * share one index.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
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
         * All pages have to be added before the adapter is set on the ViewPager, since nothing
         * here tells the ViewPager that the count changed.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * The TabLayout linked in onCreate takes its tab labels from these titles once the adapter
         * is set.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Reuses the comment-entry layout as a one-field form for a new level label. The dialog cannot
     * be cancelled by tapping outside it, so it closes only through ANNULER or after a successful
     * save.
     */
    private void showAddLabelDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.add_comment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogLayout);
        // Final so that the positive button's click handler can read the text after the dialog is
        // shown.
        final EditText inputNote = dialogLayout.findViewById(R.id.comment);
        inputNote.setHint("Libellé de niveau");

        TextView dialog_title = dialogLayout.findViewById(R.id.dialog_title);
        dialog_title.setText("Ajouter un niveau");

        builder.setCancelable(false)
                .setPositiveButton("AJOUTER", new DialogInterface.OnClickListener() {
                    // Left empty on purpose: getButton returns null until the dialog is shown, so
                    // the real handler is attached after show().
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })

                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // show() has to run before getButton below, which returns null until then.
        alertDialog = builder.create();
        alertDialog.show();
        // Le bouton positif ne ferme le dialogue qu'après validation
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty label keeps the dialog open with a toast. A label of only spaces is not
                // empty for isEmpty and is saved as it is.
                if (TextUtils.isEmpty(inputNote.getText().toString())) {
                    Toast.makeText(getApplicationContext(),"Saisissez le libellé!", Toast.LENGTH_SHORT).show();
                } else {
                    {
                        // On success savComment closes the dialog and reopens the screen; on a
                        // duplicate it leaves the dialog open.
                        savComment(inputNote.getText().toString());
                    }
                }
            }
        });
    }

    /* Sauvegarde d'un nouveau niveau dans la table t_niveau_univ */
    private void savComment(String comment) {
        // The values follow the NIVEAU_ECOLE_TABLE_ROW column order. Index 1 is stored as "0", so
        // showNiveauOffLine marks the new level notValid until an import gives it a server id.
        String numLigneTbl = "0";
        String noteStr = "0";

        // The typed label goes into column 2, the column showNiveauOffLine shows as each level's
        // title.
        String typeData = comment;
        String idTelratroOnLine = idProfilOnLine;
        String idTelratroOffLine = "";
        String autherValid = "oui";
        String userAdr = userEmail;
        // A zero timestamp fills the update date of a row made on the device.
        String dateUpdate = "0000-00-00 00:00:00";

        // Column 3 holds the profile id and column 5 holds "oui", which showNiveauOffLine shows as
        // the level's sub-label.
        String[] array_values = {numLigneTbl,noteStr,typeData,idTelratroOnLine,idTelratroOffLine,autherValid,userAdr,dateUpdate};
        // Vérifie si ce libellé de niveau existe déjà pour le profil
        HashMap<String, String> listeNiv = NiveauEcoleActivity.getNiveauLabel(context_this, activity_this, comment, idTelratroOnLine);
        // The insert happens only when no local level with this label already exists for the
        // profile; otherwise a toast reports the duplicate.
        if (Integer.parseInt(""+listeNiv.get("nbrData")) == 0) {
            Utils.getDataBaseManager(context_this, activity_this, "db_niveau_univ.db", 1, "insert", AppConfig.NIVEAU_ECOLE_TABLE_ROW)
                    .insertEntry(context_this, "insert", AppConfig.NIVEAU_ECOLE_TABLE_ROW, array_values, "t_niveau_univ", AppConfig.NIVEAU_ECOLE_TABLE_ROW.length);
            alertDialog.dismiss();
            // Finishing and starting the same intent reruns onCreate with the same extras, so the
            // new level appears in the levels tab and, when online, is posted with the next level
            // sync.
            finish();
            startActivity(getIntent());
        }else {
            Toast.makeText(getApplicationContext(),"Erreur! Cet niveau est déjà ajouté", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the profile's local levels to URL_ADD_NIVEAU, each with action "Ajouter", together
     * with the profile id, school year and user, and imports each level returned in "item" into
     * t_niveau_univ. Success, a server-side error, bad JSON and a network failure all end in
     * showNiveauOffLine, so the tabs are always built from the local table after the sync. The
     * progress dialog cannot be cancelled.
     */
    private void getListNiveauOnLine(final HashMap<String, String> item, final int nbrItem) {
        loading = ProgressDialog.show(this, "Patienter SVP...", "Importation ...", false, false);
        // Vider le cache de Volley
        AppController.getInstance().getRequestQueue().getCache().clear();
        // Tag under which AppController queues the request; all three requests here use the same
        // tag.
        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_NIVEAU,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A reply without "error" or "error_msg" throws here and goes to the
                            // outer JSONException toast, and the local levels are still shown
                            // after it.
                            boolean error = jObj.getBoolean("error");
                            String errorMsg = jObj.getString("error_msg");
                            if (!error) {
                                // Récupère les niveaux
                                JSONArray jsonArray = jObj.getJSONArray("item");
                                // One bad item only skips that item with a toast, and the loop
                                // goes on with the rest.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // Slot 0 is set to "0" and every other slot is read by its
                                        // column name, so an item missing any column throws
                                        // JSONException and is skipped.
                                        String[] values_cour = new String[AppConfig.NIVEAU_ECOLE_TABLE_ROW.length];
                                        values_cour[0] = "0";
                                        for (int j = 1; j < AppConfig.NIVEAU_ECOLE_TABLE_ROW.length; j++) {
                                            values_cour[j] = obj.getString(""+AppConfig.NIVEAU_ECOLE_TABLE_ROW[j]);
                                        }
                                        // Each parsed level is handed to importeItem_2 to be
                                        // written into t_niveau_univ in db_niveau_univ.db.
                                        SavItemsController.importeItem_2(context_this, activity_this, "db_niveau_univ.db", 1, AppConfig.NIVEAU_ECOLE_TABLE_ROW, values_cour, "t_niveau_univ", "ByDualEntry", 0, 1, 2, 3, 2, 3);
                                    } catch (JSONException e) {
                                        // The toast shows the JSON message, naming the field that
                                        // was missing.
                                        Toast.makeText(getApplicationContext(), "Erreur:  " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // Echec de l'enregistrement
                                loading.dismiss();
                                Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Afficher les Niveaux Offlines
                        showNiveauOffLine();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure still leads to the local levels being shown, so the screen
                // works with what is stored on the device.
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // Afficher les Niveaux Offlines
                showNiveauOffLine();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", idProfilOnLine);
                // The year is sent unless it is empty or "0000"; "0" never reaches this point
                // because onCreate replaces it.
                if (!anneeUniv.equals("") && !anneeUniv.equals("0000")) {
                    params.put("anneeUniv", ""+anneeUniv);
                }
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", ""+userId);
                    params.put("userEmail", ""+userEmail);
                }

                // Itération sur les niveaux
                for (int i = 0; i < nbrItem; i++) {
                    for (int j = 0; j < AppConfig.NIVEAU_ECOLE_TABLE_ROW.length; j++) {
                        // A column missing from the local map is sent as the text "null", because
                        // the null is joined to an empty string.
                        params.put(AppConfig.NIVEAU_ECOLE_TABLE_ROW[j]+"_"+i, ""+item.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[j]+"_"+i));
                        params.put("action_" + i, "Ajouter");
                    }
                }
                return params;
            }
        };
        // Together with the cache clearing above, this keeps the reply out of Volley's cache.
        strReq.setShouldCache(false);
        // Ajouter une requête à une file d'attente de requêtes
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Builds the levels tab from t_niveau_univ and then starts the students step, which adds the
     * second tab and sets the adapter. It therefore runs once per load chain, after
     * getListNiveauOnLine has finished or at once when offline.
     */
    private void showNiveauOffLine() {
        // A new adapter each time, so the pages of an earlier build are not carried over.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        arrayList = new ArrayList<DataModel>();
        Boolean notValid;
        HashMap<String, String> listeNiveau = NiveauEcoleActivity.getListeNiveau_2(context_this, activity_this, ""+idProfilOnLine);
        int nbrItem = Integer.parseInt("" + listeNiveau.get("nbrData"));
        // The level ids collected here are what both student lookups below filter on.
        String niveau_id[] = new String[nbrItem];

        // Read once and given to every level row in the list.
        boolean isAddStudentAllowed = sessionManager2.IS_ADD_STUDENT_ALLOWED;
        for (int i = 0; i < nbrItem; i++) {
            niveau_id[i] = "" + listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[1] + "_" + i);
            String label = "" + listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[2] + "_" + i);
            String subLabel = "" + listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[5] + "_" + i);
            String itemValueLabelNode = "" + listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[3] + "_" + i);
            // A level counts as not valid when it has no server id yet: "0" as inserted by
            // savComment, empty, or "null" when the column was absent from the map.
            notValid = (niveau_id[i].equals("0") || niveau_id[i].equals("") || niveau_id[i].equals("null"));

            // The level id, label and sub-label set here come back in DummyFragment.onItemClick as
            // ID_ITEM_LEVL_1, LABEL_ITEM_LEVL_1 and ID_ITEM_LEVL_3 when the row is tapped on the
            // levels tab.
            DataModel itemDataModel = new DataModel(new String[]{""}, "" + niveau_id[i], "" + label, "Niveau", "", "" + subLabel, "Numérotation", 0, "" + itemValueLabelNode, notValid, isAddStudentAllowed, false);
            arrayList.add(itemDataModel);
        }

        // Header model for the tab: DummyFragment reads its title and uses the resolved colour as
        // the page background. In a fresh instance numColor is 0, so this tab gets amber_50 and
        // the students tab gets cyan_50.
        dataModel = new DataModel(new String[]{""}, "Niveaux ("+anneeUniv+")", "", "", "", "", "", ContextCompat.getColor(getApplicationContext(),itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Niveaux ("+anneeUniv+")");
        // The increment wraps at the array length: from index 7 it goes to 8, which is reset to 0.
        if (++numColor >= itemColorArray.length) {
            numColor = 0;
        }

        try {
            // Online, the local students of these levels are posted and the reply imported before
            // the students tab is built; offline, the tab is built from local rows only.
            if (isInternetConnected()) {
                HashMap<String, String> listeEtudiant = NiveauEcoleActivity.getListeEtudiant_array_niveau(context_this,niveau_id);
                getEtudiantOnLine(context_this, listeEtudiant, niveau_id);
            } else {
                showEtudiantOffLine(context_this,niveau_id);
            }
        } catch (Exception e) {
            Toast.makeText(context_this, "Erreur!", Toast.LENGTH_SHORT).show();
        }

        // Shown for the add-student right, but the click handler still acts only on tab 0 and only
        // with the add-filiere right.
        if (sessionManager2.IS_ADD_STUDENT_ALLOWED) {
            fab.show();
        }

    }

    /**
     * Posts the local students of the given levels to URL_ADD_STUDENT, each with action "Ajouter",
     * and imports every student returned in "user" into t_etudiant_univ, along with the member row
     * that comes with it. Every outcome, including a network failure, ends in showEtudiantOffLine,
     * which adds the students tab and sets the adapter.
     */
    private void getEtudiantOnLine(final Context context, final HashMap<String, String> item, final String[] tblIdNiveau) {
        loading = ProgressDialog.show(this, "Patienter SVP...", "Importation ...", false, false);
        // Vider le cache de Volley
        AppController.getInstance().getRequestQueue().getCache().clear();
        String tag_string_req = "req_login";
        // tblIdNiveau is final so that both listeners can pass the same level ids on to
        // showEtudiantOffLine.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_STUDENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            // The list is filled again from local rows by showEtudiantOffLine, so
                            // what is set here does not reach the screen.
                            arrayList = new ArrayList<DataModel>();
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            String errorMsg = jObj.getString("error_msg");

                            if (!error) {
                                // The student list comes under the key "user", unlike the level
                                // reply, which uses "item".
                                JSONArray jsonArray = jObj.getJSONArray("user");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // Slot 0 is set to "0" and the other slots are read by
                                        // column name; any missing column skips the whole student,
                                        // member row included.
                                        String[] values_etudiant = new String[AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length];
                                        values_etudiant[0] = "0";
                                        for (int j = 1; j < values_etudiant.length; j++) {
                                            values_etudiant[j] = obj.getString(""+AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j]);
                                        }
                                        // Each parsed student is handed to importeItem_2 to be
                                        // written into t_etudiant_univ in db_etudiant_univ.db.
                                        SavItemsController.importeItem_2(context, activity_this, "db_etudiant_univ.db", 1, AppConfig.ETUDIANT_ECOLE_TABLE_ROW, values_etudiant, "t_etudiant_univ", "ByDualEntry", 0, 1, 2, 3, 2, 10);
                                        // his member row comes with it: the student rows read his member id from it by e-mail
                                        String[] membre = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                        membre[0] = "0";
                                        for (int j = 1; j < membre.length; j++) membre[j] = obj.getString(""+AppConfig.TELRATRO_MEMBER_TABLE_ROW[j]);
                                        // The member row is stored only when its column 2 value is
                                        // not one of Constantes.INVALID_VALUES. Without it
                                        // showEtudiantOffLine cannot find the member and gives the
                                        // student the user id "00".
                                        if (!Arrays.asList(Constantes.INVALID_VALUES).contains(membre[2])) SavItemsController.importeItem_2(context, activity_this, "magoenetmz508.db", 2, AppConfig.TELRATRO_MEMBER_TABLE_ROW, membre, "mazoughou_qcm_membre", "BySingleEntry", 0, 0, 0, 0, 2, 0);
                                    } catch (JSONException e) {
                                        // Unlike the level import, the toast does not include the
                                        // JSON message.
                                        Toast.makeText(context, "Erreur: " + " ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // Echec de lancement
                                loading.dismiss();
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Résultat offline
                        showEtudiantOffLine(context_this, tblIdNiveau);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // Résultat offline
                showEtudiantOffLine(context_this, tblIdNiveau);
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idProfil", idProfilOnLine);
                // Same year rule as in the level request: sent unless empty or "0000".
                if (!anneeUniv.equals("") && !anneeUniv.equals("0000")) {
                    params.put("anneeUniv", ""+anneeUniv);
                }
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", ""+userId);
                    params.put("userEmail", ""+userEmail);
                }

                // The count comes from the student map read before the request; a missing
                // "nbrData" makes parseInt throw when Volley builds the request body.
                int nbrItem = Integer.parseInt("" + item.get("nbrData"));
                String  reqAction = "Ajouter";
                for (int i = 0; i < nbrItem; i++) {
                    for (int j = 0; j < AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length; j++) {
                        params.put(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j]+"_"+i, ""+item.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j]+"_"+i));
                    }
                    // Every student is sent with the same action, so the server is asked to add
                    // each one.
                    params.put("action_" + i, "" + reqAction);
                }
                return params;
            }
        };
        strReq.setShouldCache(false);
        // Ajouter une requête à une file d'attente de requêtes
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Builds the students tab from the local students of the given levels and school year, looking
     * up each student's member id by e-mail, then adds the tab and sets the finished adapter on
     * the ViewPager. It expects adapter to hold the levels tab already, so it runs only after
     * showNiveauOffLine.
     */
    private void showEtudiantOffLine(Context context, String[] tblIdNiveau) {
        arrayList = new ArrayList<DataModel>();

        // Filtered by both the level ids and the current school year, so students of other years
        // do not appear.
        HashMap<String, String> listeEtudiant = NiveauEcoleActivity.getListeEtudiant_array_niveau_2(context,tblIdNiveau, "" + anneeUniv);
        int nbrItem = Integer.parseInt("" + listeEtudiant.get("nbrData"));
        String mtricule_array[] = new String[nbrItem];
        Boolean notChecked = false;
        // Each row copies all ETUDIANT_ECOLE_TABLE_ROW columns for student i; an absent column
        // becomes the text "null".
        for (int i = 0; i < nbrItem; i++) {
            String[] etudiant = new String[AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length];
            for (int j = 0; j < etudiant.length; j++) {
                etudiant[j] = "" + listeEtudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j] + "_" + i);
            }
            mtricule_array[i] = etudiant[2];
            // the student's member id, when the member is known here
            HashMap<String, String> membre = LoginActivity.getTelratroMemberOffLine(context, activity_this, etudiant[14]);
            // Takes column 1 of the first member row found; with no match the student gets "00".
            // This is the value that reaches the student screen as userIdEtudiant from a tap on
            // this tab.
            String userIdEtudiant = Integer.parseInt("" + membre.get("nbrData")) > 0 ? "" + membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0") : "00";
            // The full column array goes in as TBL_STRING, which onItemClick reads by index. Rows
            // are numbered from 1, so the first title reads "1. " followed by columns 5 and 4, the
            // same pair sent on as prenomNomEtudiant. The subtitle holds the matricule and column
            // 11, then a <br> and column 14.
            arrayList.add(new DataModel(etudiant, etudiant[1], (i + 1) + ". " + etudiant[5] + " " + etudiant[4], etudiant[2],
                    "Matricule: " + etudiant[2] + " - " + etudiant[11] + "<br>" + etudiant[14], userIdEtudiant, "Numérotation", 0, "", notChecked, notChecked, notChecked));
        }

        // The title adds "s" to the learner type, for example "Liste des Elèves".
        dataModel = new DataModel(new String[]{""}, "Liste des "+typeApprenant+"s", "", "", "", "", "", ContextCompat.getColor(getApplicationContext(),itemColorArray[numColor]), "", notChecked, notChecked, notChecked);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        adapter.addFrag(dummyFragment, "Liste des "+typeApprenant+"s");
        if (++numColor >= itemColorArray.length) {
            numColor = 0;
        }

        // The adapter is set only here, once both tabs exist; the TabLayout linked in onCreate
        // then builds its tabs from the page titles.
        viewPager.setAdapter(adapter);
        try {
            isInternetConnected();
        } catch (Exception e) {
            errorTextView.setText(e.getMessage());
            errorTextView.setVisibility(View.GONE);
            Toast.makeText(context_this, "Erreur!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts a generic table request to URL_ADD_DATA_2 for t_exercice_play: the column names and
     * types, the student ids to search on, and the local rows to insert. The reply's "item" array
     * is parsed row by row in the same way as in the other two requests.
     */
    private void geRevisionOnLine(final Context context, final HashMap<String, String> item, final String[] tblIdTelratroEtudiant) {
        loading = ProgressDialog.show(this, "Patienter SVP...", "Importation ...", false, false);
        // Vider le cache de Volley
        AppController.getInstance().getRequestQueue().getCache().clear();
        String tag_string_req = "req_login";
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // This endpoint reports failure under "error_get" and "error_msg_get"
                            // rather than "error" and "error_msg".
                            boolean error = jObj.getBoolean("error_get");
                            String errorMsg = jObj.getString("error_msg_get");
                            if (!error) {
                                // Récupère les révisions
                                JSONArray jsonArray = jObj.getJSONArray("item");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String[] values_cour = new String[AppConfig.EXOS_PLAY_TABLE_ROW.length];
                                        values_cour[0] = "0";
                                        for (int j = 1; j < AppConfig.EXOS_PLAY_TABLE_ROW.length; j++) {
                                            values_cour[j] = obj.getString(""+AppConfig.EXOS_PLAY_TABLE_ROW[j]);
                                        }
                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: " , Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // Echec de l'enregistrement
                                loading.dismiss();
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                // The table name, column list and column types are sent with the request, so the
                // server is told the table layout by the client.
                String tblNameOFF = "t_exercice_play";
                String[] tblRowOff = AppConfig.EXOS_PLAY_TABLE_ROW;
                String[] tblRowType = AppConfig.EXOS_PLAY_TABLE_ROW_TYPE;

                Map<String, String> params = new HashMap<String, String>();

                // The index parameters are positions in EXOS_PLAY_TABLE_ROW and are sent as given,
                // with no meaning attached to them here.
                params.put("bddType", "1");
                params.put("tblName", ""+tblNameOFF);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "2");
                params.put("idParentIndex", "5");
                params.put("singleEntryIndex", "4");
                params.put("dualEntryIndex","0");
                // Grouping, ordering and limit are sent as SQL clause text for the server to use.
                params.put("reqGroup","GROUP BY idOperateur");
                params.put("reqOrder","ORDER BY dateSav DESC");
                params.put("reqLimit","");
                params.put("typeReqGet", "ByArrayEntry");
                /** Table des paramètres des champs de la table de la BDD **/
                for (int i = 1; i < tblRowOff.length; i++) {
                    // Column 0 is skipped, so column i is sent at slot i-1: column 1 becomes
                    // tbl_rowLabel[0] and tbl_rowType[0].
                    params.put("tbl_rowLabel[" + (i-1) + "]", "" + tblRowOff[i]);
                    params.put("tbl_rowType[" + (i-1) + "]", "" + tblRowType[i]);
                }

                /** Table des conditions de l'entrée de donnée**/
                for (int i = 0; i < tblIdTelratroEtudiant.length; i++) {
                    // One search value per student id, in the order of the array passed in.
                    params.put("tbl_rowValue_search[" + (i) + "]", ""+tblIdTelratroEtudiant[i]);
                }
                /** Table des valeurs à enregistrer **/
                int nbrItem = Integer.parseInt("" + item.get("nbrData"));
                // The row count comes from "nbrData" in the map passed in, and each row i sends
                // its columns 1 and up.
                for (int i = 0; i < nbrItem; i++) {
                    for (int j = 1; j < tblRowOff.length; j++) {
                        // Same shift as above: for row i, column j is sent as
                        // tbl_rowValue_add[i][j-1].
                        params.put("tbl_rowValue_add[" + i + "][" + (j - 1) + "]", ""+item.get(tblRowOff[j]+"_"+i));
                    }
                    // Every row is sent as an insert with the ByTrialEntry check.
                    params.put("typeReqAdd[" + i + "]", "insert");
                    params.put("typeReqCheck[" + i + "]", "ByTrialEntry");
                }
                return params;
            }
        };
        strReq.setShouldCache(false);
        // Ajouter une requête à une file d'attente de requêtes
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Reads local exercise rows for the given student ids and appends a "Les revisions" tab to the
     * current adapter before setting it on the ViewPager. It needs adapter to exist already.
     */
    private void showRevisionOffLine(Context context, Activity activity, String[] tblIdTelratroEtudiant) {
        arrayList = new ArrayList<DataModel>();
        // Rows come back as column-name-plus-index keys with "nbrData", in the same format as the
        // other local lookups.
        HashMap<String, String> listeExosPlay = ExosPlayListeActivity.getListeExosPlay_array_niveau(context, activity, tblIdTelratroEtudiant);

        int nbrItem = Integer.parseInt("" + listeExosPlay.get("nbrData"));
        Boolean notChecked = false;
        for (int i = 0; i < nbrItem; i++) {
            double noteDbl = 0;
            // A score that does not parse leaves noteDbl at 0 and shows the raw stored text in a
            // toast.
            try {
                noteDbl = Double.parseDouble("" + listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[2] + "_" + i));
            } catch (Exception e) {
                Toast.makeText(context, ""+listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[2] + "_" + i), Toast.LENGTH_LONG).show();
            }
            String fullObservation = listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[6] + "_" + i);
            final String[] array_values = new String[AppConfig.EXOS_PLAY_TABLE_ROW.length];
            for (int j = 0; j < array_values.length; j++) {
                array_values[j] = listeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[j] + "_" + i);
            }
            // Three-way grade: below 5 gives -1, exactly 5 gives 0 and above 5 gives 1; for
            // example 4.5 gives -1 and 7 gives 1.
            int noteInt = noteDbl < 5 ? -1 : noteDbl == 5 ? 0 : 1;
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            decimalFormat.format(noteDbl);
        }
        // Unlike the other tabs, numColor is not moved on after this one.
        dataModel = new DataModel(new String[]{""}, "Les revisions", "", "", "", "", "", ContextCompat.getColor(getApplicationContext(),itemColorArray[numColor]), "", notChecked, notChecked, notChecked);
        dummyFragment = new DummyFragment(dataModel, arrayList);
        // Appended after whatever pages the adapter already holds, so its position depends on how
        // many tabs were built before.
        adapter.addFrag(dummyFragment, "Les revisions");
        viewPager.setAdapter(adapter);
    }

    /**
     * Looks up a profile in t_profil_univ in db_profil_univ.db. The given id is matched against
     * idProfilUnivLocal with the BySingleEntry mode, and the result is a map keyed by column name
     * plus "_" plus row index, with "nbrData" holding the row count.
     */
    public static HashMap<String, String> getListeProfil(Context context, Activity activity,String idProfil) {
        String operation = "t_profil_univ";
        String[] table_rows;
        table_rows = AppConfig.PROFIL_ECOLE_TABLE_ROW;
        String condition_name = "idProfilUnivLocal";
        String condition_value = idProfil;
        String condition_label = "labelProfil";
        String type = "BySingleEntry";
        // The condition array starts with the match column, the value and the label column,
        // followed by more profile column names; the numeric arguments are passed to getEntry as
        // they are.
        return Utils.getDataBaseManager(context, activity, "db_profil_univ.db", 1, operation, table_rows)
                .getEntry(type, table_rows, new String[]{condition_name, condition_value, condition_label, "idEcoleMere", "description", "presentation", "mission", "validProfil", "dateProfilUniv", "emailRecteur"}, "t_profil_univ", 0, 0, 0,0,1,3,"","","","");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Picks the menu by login state and, when logged in, fills the drawer header with the user's
     * name, e-mail and round profile picture. It reads sessionManager2 as set up in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (sessionManager2.IS_LOGGEDING) {
            // Logged-in users get the school menu; everyone else gets the login menu.
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }
        db = new SQLiteHandler(getApplicationContext());
        // The header views are looked up on the activity, which finds them once the navigation
        // view's header is in the hierarchy.
        if (sessionManager2.IS_LOGGEDING) {
            String username = userName +" "+ userSurname;
            userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(username);
            userEmailView = (TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);
            userImgProfilView = (ImageView) findViewById(R.id.imageView);
            // The picture is fetched by the user id, shown with a circular crop, and the
            // placeholder icon stays until it loads.
            String sourceImgProfil = "http://www.ecole-app.example/membre/membre" + userId + "_100.png";
            Glide.with(this)
                    .load(sourceImgProfil)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //cache both original & resized image
                    .into(userImgProfilView);

            // Tapping the picture opens the user's own profile through EcoleActivity.monProfil.
            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EcoleActivity.monProfil(context_this, activity_this);
                }
            });

        }

        return true;
    }

    /**
     * Hands drawer item handling to AppController.NavigationItem with this screen's school,
     * profile and year as context.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        String s1 = "", s2 = "";
        // The two trailing arguments are passed empty.
        AppController.NavigationItem(activity_this, context_this, item, ""+idEcole, ""+labelEcole, ""+labelQuartier, ""+typeApprenant, ""+anneeUniv, ""+idProfilOnLine, ""+labelProfil, s1, s2);
        drawer.closeDrawers();
        // Returning false tells NavigationView not to mark the item as selected.
        return false;
    }

    /**
     * Hands menu item handling to AppController.OptionsItem with the school and profile set, while
     * the course, student and matricule arguments stay empty because no course or student applies
     * on this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.


        String label_cours = "";
        String label_etudiant = "";
        String labelAnnee_cours = "";
        String previous_cours = "";
        String numMatricule = "";
        // The course, year-of-course and student arguments are empty strings.
        AppController.OptionsItem(activity_this, context_this, item, ""+idEcole, ""+labelEcole, ""+typeApprenant, ""+labelQuartier, "", label_cours, labelAnnee_cours, label_etudiant, numMatricule, previous_cours, ""+anneeUniv, "", ""+idProfilOnLine, "");
        // The result of super is returned, so home/up and unhandled items keep the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline here.
     */
    public boolean isInternetConnected(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // if connected with internet
        return activeNetwork != null && activeNetwork.isConnected();
    }


/**
 * A placeholder fragment containing a simple view.
 */
public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

    /**
     * Background colour of the page, already resolved from a colour resource by the activity.
     */
    int color;
    String title;
    List<DataModel> listItem;

    /**
     * The fragment framework creates fragments through a public no-argument constructor; an
     * instance made this way keeps the fields at their defaults.
     */
    public DummyFragment() {
    }

    /**
     * Takes the colour and title from the tab's header model and keeps a reference to the row
     * list, which is not copied.
     */
    public DummyFragment(DataModel dataModel, List<DataModel> arrayList) {
        this.color = dataModel.IMAGE_SRC_ITEM;
        this.title = dataModel.LABEL_ITEM_LEVL_1;
        this.listItem = arrayList;
    }

    /**
     * Inflates a page with a coloured background and a vertical list that shows listItem through
     * DessertAdapter_2, with this fragment receiving the row taps.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);

        // The background comes from the colour passed in through the header model.
        FrameLayout layout = rootView.findViewById(R.id.dummyfrag_bg);
        layout.setBackgroundColor(color);

        RecyclerView recyclerView = rootView.
                findViewById(R.id.dummyfrag_scrollableview);
        // A vertical linear layout shows the rows one under another.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
        recyclerView.setHasFixedSize(true);

        // This fragment is passed as the ItemListener, so taps on rows arrive in onItemClick
        // below.
        DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);
        recyclerView.setAdapter(dessertAdapter);
        return rootView;
    }

    /**
     * Decides what a tap opens from the row label and the selected tab. A row labelled
     * "Présentation" opens the profile text, taps on tabs 1 and 2 open the student screen, and any
     * other tap opens the tapped level. All values come from the row model and the activity's
     * static fields.
     */
    @Override
    public void onItemClick(View view, DataModel dataModel, int position, Context context) {
        // Opens the stored presentation text of the profile in WebDataView, with the profile and
        // school labels for its title.
        if (dataModel.LABEL_ITEM_LEVL_1.equals("Présentation")) {
            Intent intent = new Intent(getContext(), WebDataView.class);
            intent.putExtra("contenuItem", presentationProfil);
            intent.putExtra("idItem", idProfilOnLine);
            intent.putExtra("labelItem", labelProfil);
            intent.putExtra("labelParentItemLevel2", labelEcole);
            intent.putExtra("typeApprenant", typeApprenant);
            intent.putExtra("anneeUniv", anneeUniv);
            startActivity(intent);
        }else if(numTab == 1 || numTab == 2){
            Intent intent = new Intent(getContext(), EtudiantEtudeActivity.class);
            String prenomNomEtudiant = "";
            // TBL_STRING is the student column array: index 2 is the matricule, 1 the student id,
            // 3 the level, 14 the e-mail, and 5 and 4 form the name.
            if (numTab == 1) {
                intent.putExtra("matriculEtudiant", ""+dataModel.TBL_STRING[2]);
                intent.putExtra("userIdEtudiant", dataModel.ID_ITEM_LEVL_3);
                intent.putExtra("idEtudiant", dataModel.TBL_STRING[1]);
                // his level and e-mail, which the file's teacher check reads
                intent.putExtra("idNiveau", ""+dataModel.TBL_STRING[3]);
                intent.putExtra("emailEtudiant", ""+dataModel.TBL_STRING[14]);
                prenomNomEtudiant = dataModel.TBL_STRING[5] + " "+ dataModel.TBL_STRING[4];
            }else {
                // On tab 2 the matricule, user id and student id come from other model fields than
                // on tab 1.
                intent.putExtra("matriculEtudiant", ""+dataModel.ID_ITEM_LEVL_2);
                intent.putExtra("userIdEtudiant", dataModel.TBL_STRING[5]);
                intent.putExtra("idEtudiant", dataModel.ID_ITEM_LEVL_1);
                // The level and e-mail are read from the local student row found by the student
                // id.
                HashMap<String, String> etudiant = NiveauEcoleActivity.getEtudiant(getContext(), dataModel.ID_ITEM_LEVL_1);
                intent.putExtra("idNiveau", ""+etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[3]+"_0"));
                intent.putExtra("emailEtudiant", ""+etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[14]+"_0"));
                // The name is the part of the label before ". (Note:".
                prenomNomEtudiant = dataModel.LABEL_ITEM_LEVL_1.substring(0, dataModel.LABEL_ITEM_LEVL_1.indexOf(". (Note:"));
            }
            // Both student branches end here, with the school and year context added for
            // EtudiantEtudeActivity.
            intent.putExtra("prenomNomEtudiant", prenomNomEtudiant);
            intent.putExtra("anneeUniv", ""+ anneeUniv);
            intent.putExtra("labelProfil", labelProfil);
            intent.putExtra("idEcole", ""+ idEcole);
            intent.putExtra("labelEcole", labelEcole);
            intent.putExtra("labelQuartier", labelQuartier);
            intent.putExtra("typeApprenant", typeApprenant);
            startActivity(intent);
        }else {
            // Taps on the levels tab open NiveauEcoleActivity with the level's id, title and
            // sub-label plus the profile and school context.
            Intent intent = new Intent(context, NiveauEcoleActivity.class);
            intent.putExtra("idNiveau", ""+ dataModel.ID_ITEM_LEVL_1);
            intent.putExtra("titleNiveau", dataModel.LABEL_ITEM_LEVL_1);
            intent.putExtra("subTitleNiveau", dataModel.ID_ITEM_LEVL_3);
            // COLOR_ITEM is sent under the key "presentation".
            intent.putExtra("presentation", ""+ dataModel.COLOR_ITEM);
            intent.putExtra("anneeUniv", ""+ anneeUniv);
            intent.putExtra("idProfil", ""+ idProfilOnLine);
            intent.putExtra("titleProfil", labelProfil);
            intent.putExtra("subTitleProfil", descriptionProfil);
            intent.putExtra("idEcole", ""+ idEcole);
            intent.putExtra("labelEcole", labelEcole);
            intent.putExtra("labelQuartier", labelQuartier);
            intent.putExtra("typeApprenant", typeApprenant);
            intent.putExtra("typeEnseignement", typeEnseignement);
            startActivity(intent);
        }

    }

    /**
     * Required by DessertAdapter_2.ItemListener; check box taps need no action on these lists.
     */
    @Override
    public void onCheckBoxClick(View view, DataModel dataModel, int position, Context context) {

    }

    /**
     * Handles the answer to a camera permission request made with MY_CAMERA_PERMISSION_CODE; other
     * request codes are ignored after the super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, so it is handled like a denial.
        if (requestCode == Constantes.MY_CAMERA_PERMISSION_CODE) {
            //granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Once permission is granted, the camera is started at once for a result under
                // CAMERA_REQUEST.
                Toast.makeText(getContext(), "camera permission granted", Toast.LENGTH_LONG).show();
                // The capture intent carries no output location.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, Constantes.CAMERA_REQUEST);
            }else {
                Toast.makeText(getContext(), "camera permission denied", Toast.LENGTH_LONG).show();
            }

        }
    }
}

}
