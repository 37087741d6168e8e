/*
 * Shows a school's tuition screen: one tab lists each profile with its fee summary, and a second
 * tab lists the latest payments of the year's students for users holding the payment right or the
 * admin flag at index 2. onCreate reads the school and year from the intent, checks the session
 * rights, then starts a chain of steps in which each step ends by calling the next: profiles,
 * fees, per-profile imports, then payments. When a network is up, each step posts its local rows
 * to the server and merges the reply into the local databases before reading them back; otherwise
 * it reads the local data only. The steps share state through fields: the profile id list filled
 * by the profile step, the pager adapter created by the fee step and completed by the payment
 * step, and a colour counter. Static fields carry the school, year, user and selected tab so that
 * the nested static fragment can use them when an item or checkbox is clicked.
 */
package com.telratro.telratro_education.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
import com.telratro.telratro_education.auther.ShowItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.ViewPagerAdapter;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the navigation drawer; every selected drawer item is passed to AppController together
 * with the school context held in the static fields.
 */
public class ScolariteEcoleActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{

    private Button addBottomButton;

    private ViewPager viewPager;

    private ViewPagerAdapter adapter;
    private SessionManager2 sessionManager2;

    /**
     * These are static so that DummyFragment, a static nested class, can read them; they outlive
     * this instance, so a value whose extra is absent keeps whatever the previous instance stored.
     */
    private  static  String idEcole = "";
    private  static  String labelEcole = "";
    private  static  String userEmail = "";
    private  static  String userId = "";

    private String userName = "";
    private String userSurname = "";
    /**
     * Passed to the student lookups, sent with the payment exchange only when non-empty, and
     * forwarded to every screen opened from a list item.
     */
    private  static  String anneeUniv = "";

    private static String labelQuartier = "";
    private static String typeApprenant = "";

    /**
     * Index into Constantes.itemColorArray for the next tab's background; the fee step resets it
     * to 0 and each tab added moves it on by one, wrapping back to 0 once it reaches 8.
     */
    private int numColor;
    FloatingActionButton fab;
    private SQLiteHandler db;

   /**
    * Index of the selected tab, 0 until a tab is selected; written only by onTabSelected and read
    * by DummyFragment's click handlers to decide what a click opens.
    */
   private static int numTab ;
      private DrawerLayout drawer;
    boolean issetIdEcole = false;
    boolean isStudent = false;
    boolean isParent = false;

    /**
     * Every column of every profile, keyed by column name, underscore and profile id rather than
     * row index, so column c of profile 17 sits under "c_17"; rebuilt by showListProfilOffLine.
     */
    private HashMap<String, String> hashMapProfil = new HashMap<>();
    /**
     * Profile ids in row order, taken from column 1 of the profile rows; importeProfilsOnLine,
     * getListeEtudiantEcole and showScolaritePayementOffLine read it, and the chain fills it in
     * showListProfilOffLine before any of them runs.
     */
    private List<String> arrayListIdProfil = new ArrayList<>();
    private DataModel dataModelFragment;
    private DummyFragment dummyFragment;

    Context context_this;
    Activity activity_this;
    ImageView userImgProfilView;
    TextView userEmailView, userNameSurnameView, errorTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);

        setContentView(R.layout.activity_tabs_header);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);

        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);
        addBottomButton = (Button) findViewById(R.id.addBottomButton);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        final ImageView headerImage = findViewById(R.id.htab_header);

        errorTextView = findViewById(R.id.errorTextView);
        context_this = this;
        activity_this = this;

        // Exceptions from the provider update or the TLS context are only printed, so startup goes
        // on either way.
        try
        {
            // Update the security provider through Google Play services
            ProviderInstaller.installIfNeeded(this);

            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e)
        {
            e.printStackTrace();
        }

        // Replaced by a fresh adapter in showFraisScolariteOffLine before any fragment is added.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        arrayListIdProfil = new ArrayList<> ();


        // Each value below is overwritten only when its key is present in the extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("idEcole"))
            {
                idEcole = "" + extras.getString("idEcole", "");
            }

            if (extras.containsKey("labelEcole"))
            {
                labelEcole = extras.getString("labelEcole", "");
            }

            if (extras.containsKey("labelQuartier"))
            {
                labelQuartier = extras.getString("labelQuartier", "");
            }

            if (extras.containsKey("typeApprenant"))
            {
                typeApprenant = extras.getString("typeApprenant", "");
            }
            // Without an anneeUniv extra the current year is used, formatted with the four-digit
            // yyyy pattern; with no extras at all the static value from before is kept.
            if (extras.containsKey("anneeUniv"))
            {
                anneeUniv = extras.getString("anneeUniv", "");
            } else
            {
                anneeUniv = "" + DateFormat.format("yyyy", new Date().getTime());
                Integer.parseInt(anneeUniv);
            }
        }


         fab = findViewById(R.id.fab);
        // Hidden until the rights below are known, so users without them never see it.
        fab.hide();

        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());

        // checkLoggedIn must run before IS_LOGGEDING is read. Likewise setDroit and checkDroit
        // must run before the IS_ADD_* and IS_TELRATRO_ADMIN flags are read below.
        sessionManager2.checkLoggedIn();

        // The user fields stay empty when nobody is logged in, which is why the later requests
        // send them only under the same check or as empty text.
        if (sessionManager2.IS_LOGGEDING)
        {
            HashMap<String, String> user = db.getUserDetails();

            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");

            sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "", "0", "");
            sessionManager2.checkDroit();

            // Offered to users with the filière right, the payment right or the admin flag at
            // index 2; a click opens the payment dialog in insert mode with a blank model.
            if (sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_PAYEMENT_ALLOWED
                    || sessionManager2.IS_TELRATRO_ADMIN[2])
            {
                fab.show();

                fab.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        DataModel dataModelFiliere = new DataModel(new String[]{""}, "",
                                " ",
                                "", "",
                                "", "",
                                0, "", true, true, false);

                        ShowItemsController.showSavPayementDialog(context_this, activity_this,
                                dataModelFiliere,
                                "" + userEmail,
                                false, "insert", "");
                    }
                });
            }
        }

        addBottomButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });
        addBottomButton.setVisibility(View.GONE);

        // The header image name is built from the school id; the placeholder shows while it loads,
        // and the ALL disk strategy keeps both the source and the resized copy.
        String avata_url = ""+ "http://www.edu-app.example/ecole/ecole" + idEcole + "_800.png";

        // loading toolbar header image
        Glide.with(this).load(avata_url)
                .crossFade().thumbnail(0.0f)
                .placeholder(R.drawable.header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(headerImage);

        // Set toolbar and title
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Scolarité " + labelEcole);
        }
        ActionBar actionBar = getSupportActionBar();
        // Throws if no action bar exists; setSupportActionBar above installs the toolbar as one.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Links the drawer to the toolbar's home button; syncState sets the indicator to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Tabs are taken from the pager's adapter, so they appear only when the last step of the
        // chain calls setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // Scrim colors of the collapsing toolbar
        collapsingToolbar.setContentScrimColor(
                ContextCompat.getColor(this, R.color.colorPrimaryDark));

        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
                // Kept in the static field so the fragment's click handlers know which list the
                // click came from.
                numTab = tab.getPosition();
                // Only for users with the payment right or the admin flag does the button follow
                // the tab, shown on index 0 and 2 and hidden on the others; for other users it
                // keeps the state set at startup.
                if(sessionManager2.IS_ADD_PAYEMENT_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2])
                {
                    if (numTab == 0 || numTab == 2)
                    {
                        fab.show();
                    }
                    else
                    {
                        fab.hide();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Offline, the local chain runs: showListProfilOffLine, then showFraisScolariteOffLine,
        // then showScolaritePayementOffLine. Online, each step first exchanges its rows with the
        // server (profiles, fees, payments) and stores the reply. Only the last step calls
        // viewPager.setAdapter, so the pager stays empty until the chain reaches it.
        if (isInternetConnected())
        {
            // The profiles stored locally for the school are read first and posted, and the
            // server's reply is merged back before the local display runs.
            HashMap<String, String> item = EcoleActivity.getListeProfil(context_this, activity_this, idEcole);

            getListProfilOnLine(context_this, item);
        } else
        {
            showListProfilOffLine(context_this, activity_this, idEcole);
        }
    }

    /**
     * Posts the school's local profiles and stores the rows returned under item, then calls
     * showListProfilOffLine after a reply and after an error alike, so the screen is always built
     * from local data even when the request fails.
     */
    private void getListProfilOnLine(final Context context, final HashMap<String, String> item)
    {
        // The map must carry nbrData as a whole number; if the key is missing the text "null" is
        // parsed and parseInt throws.
        final int nbrItem = Integer.parseInt("" + item.get("nbrData"));

        // The dialog cannot be cancelled by the user; the response and error listeners each
        // dismiss it first.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Envoie en cours...", false, false);

        // The shared Volley cache is cleared and this request is marked not to be cached, so each
        // call goes to the server.
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                AppConfig.URL_ADD_PROFIL_ECOLE,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        //Dismissing the loading dialog
                        loading.dismiss();
                        try
                        {
                            JSONObject obj = new JSONObject(response);
                            boolean error = obj.getBoolean("error");
                            String errorMsg = obj.getString("error_msg");

                            if (!error)
                            {
                                JSONArray jsonArray = obj.getJSONArray("item");

                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    try
                                    {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // Column 0 is set to "0" instead of a server value;
                                        // columns 1 onward are read by the names in
                                        // AppConfig.PROFIL_ECOLE_TABLE_ROW. A row lacking one of
                                        // these keys throws, is skipped with a toast, and the loop
                                        // goes on with the next row.
                                        String[] items_tmp = new String[AppConfig.PROFIL_ECOLE_TABLE_ROW.length];
                                        items_tmp[0] = "0";

                                        for (int i_1 = 1; i_1 < items_tmp.length; i_1++)
                                        {
                                            items_tmp[i_1] = jsonObject.getString("" + AppConfig.PROFIL_ECOLE_TABLE_ROW[i_1]);
                                        }

                                        // Each row is handed to importeItem_2 in ByDualEntry mode
                                        // for the profile table.
                                        SavItemsController.importeItem_2(context, activity_this, "db_profil_univ.db", 1, AppConfig.PROFIL_ECOLE_TABLE_ROW,
                                                items_tmp, "t_profil_univ", "ByDualEntry", 0, 0, 0, 0, 2, 3);
                                    } catch (JSONException e)
                                    {
                                        Toast.makeText(context, "Erreur:  " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else
                            {
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e)
                        {
                            // A reply that is not JSON or lacks error, error_msg or item ends the
                            // import here; the chain still continues on the next line.
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        showListProfilOffLine(context, activity_this, idEcole);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        String message = "Erreur! Problème de connexion";
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                        showListProfilOffLine(context, activity_this, idEcole);
                    }
                })
        {
            // Volley calls this when it sends the request. Keys are the column name, underscore
            // and row index, starting from column 1. For nbrData 2 and columns a, b, c it adds
            // b_0, c_0, b_1, c_1, action_0 and action_1, besides the four school and user fields.
            // A value missing from the map is sent as the text "null".
            @Override
            protected Map<String, String> getParams()
            {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("idEcole_0", "" + idEcole);
                params.put("idEcole", "" + idEcole);
                params.put("userEmail", "" + userEmail);
                params.put("userId", "" + userId);

                for (int i_1 = 0; i_1 < nbrItem; i_1 ++)
                {
                    for (int j = 1; j < AppConfig.PROFIL_ECOLE_TABLE_ROW.length; j++)
                    {
                        params.put(AppConfig.PROFIL_ECOLE_TABLE_ROW[j] + "_" + i_1, ""
                                + item.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[j] + "_" + i_1));

                        // The same action key gets the same value once per column, so each row
                        // ends up with one action entry.
                        params.put("action" + "_" + i_1, "Ajouter");
                    }
                }

                //returning parameters
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Rebuilds the profile id list and map from the local profile table, then moves on to the fee
     * step.
     */
    private void showListProfilOffLine(final Context context, final Activity activity, String idEcole)
    {
        arrayListIdProfil = new ArrayList<>();
        hashMapProfil = new HashMap<>();

        HashMap<String, String> item = EcoleActivity.getListeProfil(context, activity, idEcole);

        int nbrItem;
        nbrItem = Integer.parseInt("" + item.get("nbrData"));

        String idItem [] = new String[nbrItem];
        int nbrColumns = AppConfig.PROFIL_ECOLE_TABLE_ROW.length;
        String tableRows [] = AppConfig.PROFIL_ECOLE_TABLE_ROW;

        for (int i = 0; i < nbrItem; i++)
        {
            // Column 1 holds the profile id; it names the map keys and, through idItem, picks the
            // local fee rows to send when online.
            idItem[i] =  item.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[1] + "_" + i);

            arrayListIdProfil.add("" + item.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[1] + "_" + i));

            for (int j = 0; j < nbrColumns; j++)
            {
                hashMapProfil.put(tableRows[j] + "_" + idItem[i],
                        item.get(tableRows[j] + "_" + i));
            }
        }

        // Offline the chain goes on with the local fees; online the fees are exchanged with the
        // server first, and its reply goes on with them.
        if ((!isInternetConnected()))
        {
            showFraisScolariteOffLine(context);
        }
        else
        {
            // getFraisScolariteOffLine_ecole runs first, so the local fee rows of these profiles
            // are read before the request is built.
            getFraisScolariteOnLine(context, getFraisScolariteOffLine_ecole(context, activity, idItem));
        }
    }

    // Lecture locale des versements de l'école
    public static HashMap<String, String> getPayementScolariteOffLine_ecole(Context context, Activity activity,
                                                                            String arrayFieldName[])
    {
        // Callers pass student ids in arrayFieldName; the lookup runs in ByArrayEntry mode on the
        // payments database and returns the usual map of nbrData plus column_index keys.
        String[] tableRow = AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW;

        // Column 6 is the one the payment tab shows as the payment date, so the most recent
        // payments come first.
        String orderBy = "ORDER BY " + AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[6] + " DESC";
        String limit = "";
        String groupBy = "";

        // openDataBaseConnect
        HashMap<String, String> item = Utils.getDataBaseManager(context, activity,
                "db_univ_finance_paye_formation.db", 1,
                "t_univ_finance_paye_formation", tableRow)
                .getEntry("" + "ByArrayEntry", tableRow, arrayFieldName,
                        "t_univ_finance_paye_formation",
                        0, 0, 0, 0, 2, 0,
                        groupBy, orderBy, limit
                        , "");

        return item;
    }

    // Lecture locale des frais de scolarité de l'école
    public static HashMap<String, String> getFraisScolariteOffLine_ecole(Context context, Activity activity,
                                                                         String[] arrayFieldName)
    {
        // Callers pass the profile ids collected by showListProfilOffLine; the fee rows are
        // grouped by column 2 and ordered by column 1 descending.
        String[] tableRow = AppConfig.SCOLARITE_FRAIS_TABLE_ROW;

        String orderBy ="ORDER BY " + AppConfig.SCOLARITE_FRAIS_TABLE_ROW[1] + " DESC";
        String groupBy = "GROUP BY " + AppConfig.SCOLARITE_FRAIS_TABLE_ROW[2];
        String limit = "";

        // openDataBaseConnect
        HashMap<String, String> item = Utils.getDataBaseManager(context, activity,
                "db_univ_finance_cout_formation.db", 1,
                "t_univ_finance_cout_formation", tableRow)
                .getEntry("" + "ByArrayEntry", tableRow, arrayFieldName,
                        "t_univ_finance_cout_formation",
                        0, 0, 0, 0, 2, 0,
                        groupBy, orderBy, limit
                        , "");

        return item;
    }

    // Lecture locale des frais de scolarité d'un profil
    public static HashMap<String, String> getFraisScolariteOffLine_profil(Context context, Activity activity,
                                                                          String idProfil)
    {
        // Valeurs recherchées, alignées sur les colonnes de la table
        String[] arrayFieldValue = {"idLocal", "id", idProfil, "idNiveau", "fraisInscription",
                "fraisReinscription", "coutFormation", "payementTranche1", "payementTranche2",
                "payementTranche3", "reductionAncien", "reductionLigne", "emailOperateur", "dateSav"
        };

        // Only entry 2 of arrayFieldValue comes from the caller; the other entries are fixed
        // strings. showFraisScolariteOffLine uses only row 0 of the result.
        String[] tableRow = AppConfig.SCOLARITE_FRAIS_TABLE_ROW;

        String groupBy = "";
        String orderBy = "ORDER BY " + AppConfig.SCOLARITE_FRAIS_TABLE_ROW[2] + " DESC";
        String limit = "";

        // openDataBaseConnect
        HashMap<String, String> item = Utils.getDataBaseManager(context, activity,
                "db_univ_finance_cout_formation.db", 1,
                "t_univ_finance_cout_formation", tableRow)
                .getEntry("" + "BySingleEntry", tableRow, arrayFieldValue,
                        "t_univ_finance_cout_formation",
                        0, 0, 0, 0, 2, 0,
                        groupBy, orderBy, limit
                        , "");

        return item;
    }

    // Lecture locale des versements selon deux critères
    public static HashMap<String, String> getPayementScolariteOffLine(Context context, Activity activity,
                                                                      String arrayFieldValue1, String arrayFieldValue2)
    {
        // Valeurs recherchées, alignées sur les colonnes de la table
        String[] arrayFieldValue = {"idLocal", "id", arrayFieldValue1, arrayFieldValue2, "montant",
                "emailOperateur", "dateSav"
        };

        // Entries 2 and 3 carry the two criteria; the lookup runs in ByDualEntry mode without
        // grouping, ordering or limit.
        String[] tableRow = AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW;

        String groupBy = "";
        String orderBy = "";
        String limit = "";

        // openDataBaseConnect
        HashMap<String, String> item = Utils.getDataBaseManager(context, activity,
                "db_univ_finance_paye_formation.db", 1,
                "t_univ_finance_paye_formation", tableRow)
                .getEntry("" + "ByDualEntry", tableRow, arrayFieldValue,
                        "t_univ_finance_paye_formation",
                        0, 0, 0, 0, 2, 3,
                        groupBy, orderBy, limit
                        , "");

        return item;
    }

    // Lecture locale des derniers frais de scolarité d'un niveau
    public static HashMap<String, String> getFraisScolariteOffLine_last(Context context, Activity activity, String idNiveau)
    {
        // Valeurs recherchées, alignées sur les colonnes de la table
        String[] arrayFieldValue = {"idLocal", "id", "idFiliere", idNiveau, "fraisInscription",
                "fraisReinscription", "coutFormation", "payementTranche1", "payementTranche2",
                "payementTranche3", "reductionAncien", "reductionLigne", "emailOperateur", "dateSav"
        };

        // Only entry 3 of arrayFieldValue comes from the caller, the level id.
        String[] tableRow = AppConfig.SCOLARITE_FRAIS_TABLE_ROW;

        String groupBy = "";
        String orderBy = "ORDER BY " + AppConfig.SCOLARITE_FRAIS_TABLE_ROW[0] + " DESC";
        // LIMIT 0, 1 keeps a single row, the first one after ordering by column 0 descending.
        String limit = "LIMIT 0, 1";

        // openDataBaseConnect
        HashMap<String, String> item = Utils.getDataBaseManager(context, activity,
                "db_univ_finance_cout_formation.db", 1,
                "t_univ_finance_cout_formation", tableRow)
                .getEntry("" + "BySingleEntry", tableRow, arrayFieldValue,
                        "t_univ_finance_cout_formation",
                        0, 0, 0, 0, 3, 0,
                        groupBy, orderBy, limit
                        , "");

        return item;
    }

    /**
     * Posts the local fee rows of the school's profiles, stores the rows returned under frais in
     * BySingleEntry mode, then calls showFraisScolariteOffLine after a reply and after an error
     * alike.
     */
    private void getFraisScolariteOnLine(Context context, final HashMap<String, String> item)
    {
        //Creating a progress dialog
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Importation ...", false, false);

        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                AppConfig.URL_ADD_SCOLARITE_FRAIS,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        //Dismissing the loading dialog
                        loading.dismiss();
                        try
                        {
                            JSONObject obj = new JSONObject(response);
                            boolean error = obj.getBoolean("error");
                            String errorMsg = obj.getString("error_msg");

                            List<DataModel> dataModelList = new ArrayList<>();
                            if (!error)
                            {
                                JSONArray jsonArray = obj.getJSONArray("frais");

                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    try
                                    {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // As with profiles, column 0 is set to "0" and the other
                                        // columns are read by name; a row with a missing key is
                                        // skipped with a toast.
                                        String[] items_tmp = new String[AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length];
                                        items_tmp[0] = "0";

                                        for (int j = 1; j < items_tmp.length; j++)
                                        {
                                            items_tmp[j] = jsonObject.getString("" + AppConfig.SCOLARITE_FRAIS_TABLE_ROW[j]);
                                        }

                                        SavItemsController.importeItem_2(context, activity_this, "db_univ_finance_cout_formation.db", 1, AppConfig.SCOLARITE_FRAIS_TABLE_ROW,
                                                items_tmp, "t_univ_finance_cout_formation", "BySingleEntry", 0, 0, 0, 0, 1, 0);
                                    } catch (JSONException e)
                                    {
                                        Toast.makeText(context, "Erreur: Problème de recupération", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else
                            {
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e)
                        {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        showFraisScolariteOffLine(context);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        // getMessage can return null, which shows as "Erreur! null".
                        String message = "Erreur! " + volleyError.getMessage();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                        showFraisScolariteOffLine(context);
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("idEcole", idEcole);

                // Unlike the profile request, the user fields are sent only when someone is logged
                // in.
                if(sessionManager2.IS_LOGGEDING)
                {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                // nbrData is parsed when Volley builds the body, from the map captured when the
                // request was created.
                int nbrItem = Integer.parseInt("" + item.get("nbrData"));

                for (int i = 0; i < nbrItem; i++)
                {
                    for (int j = 1; j < AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length; j++)
                    {
                        params.put(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[j] + "_" + i, ""
                                + item.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[j] + "_" + i));

                        params.put("action" + "_" + i, "Ajouter");
                    }
                }

                //returning parameters
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Builds the first tab from local data, one entry per profile with its fee summary, then goes
     * on to the payment step or, online, to the per-profile imports.
     */
    private void showFraisScolariteOffLine(Context context)
    {
        String html = "";
        List<DataModel> dataModelList = new ArrayList<>();

        // Reset so that the profile tab always takes colour 0 and the payment tab colour 1.
        numColor = 0;

        // A fresh adapter replaces the one from onCreate, so the profile tab is at index 0 and the
        // payment step appends its tab at index 1.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Locale locale = Locale.FRENCH;
        NumberFormat numberFormat = NumberFormat.getInstance(locale);
        // Groups digits by three and keeps up to two decimals, then a trailing space; the
        // separators come from the default locale, so 1500000 becomes "1,500,000 " under an
        // English locale.
        DecimalFormat formatter = new DecimalFormat("##,###.## ");

        String idProfil = "";
        String labelProfil = "";

        long fraisInscription = 0;
        long fraisReinscription = 0;
        long coutFormation = 0;
        long payementTranche1 = 0;
        long payementTranche2 = 0;
        long payementTranche3 = 0;
        long reductionAncien = 0;
        long reductionLigne = 0;
        String emailOperateur = "";
        String dateSav = "";

        // The profiles are read again from the local table, not from arrayListIdProfil, so this
        // list reflects whatever the earlier merge stored.
        HashMap<String, String> item = EcoleActivity.getListeProfil(context_this, activity_this, idEcole);

        int nbrProfil = Integer.parseInt("" + item.get("nbrData"));

        for (int i_profil = 0; i_profil < nbrProfil; i_profil++)
        {
            idProfil = item.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[1] + "_" + i_profil);
            labelProfil = item.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[2] + "_" + i_profil);

            HashMap<String, String> cout = getFraisScolariteOffLine_profil(context_this, activity_this, idProfil);

            int nbr = Integer.parseInt("" + cout.get("nbrData"));

            // The second dimension is nbr; when nbr is 0 the inner arrays are empty and any [i][0]
            // access would throw, which is why only the nbr > 0 branch touches them. Only row 0 of
            // the fees is copied.
            String[][] coutItem = new String[AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length][nbr];
            if (nbr > 0)
            {
                for (int i = 0; i < AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length; i++)
                {
                    coutItem[i][0] = "" + cout.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[i] + "_" + 0);
                }

                Integer.parseInt(coutItem[1][0]);

                // Columns 4 to 11 must hold whole numbers; Long.parseLong throws
                // NumberFormatException otherwise, and nothing in this method catches it.
                fraisInscription = Long.parseLong(coutItem[4][0]);
                fraisReinscription = Long.parseLong(coutItem[5][0]);
                coutFormation = Long.parseLong(coutItem[6][0]);
                payementTranche1 = Long.parseLong(coutItem[7][0]);
                payementTranche2 = Long.parseLong(coutItem[8][0]);
                payementTranche3 = Long.parseLong(coutItem[9][0]);
                reductionAncien = Long.parseLong(coutItem[10][0]);
                reductionLigne = Long.parseLong(coutItem[11][0]);
                emailOperateur = "" + coutItem[12][0];
                dateSav = "" + coutItem[13][0];
            }
            else
            {
                // With no fee row every amount is shown as 0, so each profile still gets an entry.
                fraisInscription = 0;
                fraisReinscription = 0;
                coutFormation = 0;
                payementTranche1 = 0;
                payementTranche2 = 0;
                payementTranche3 = 0;
                reductionAncien = 0;
                reductionLigne = 0;
            }

            // The amounts are followed by the currency code; the two reduction lines are shown
            // without it.
            html = "<b >Frais d'inscription</b>: <em>" + formatter.format(fraisInscription) + " GNF</em><br>"
                    + "<b>Frais de réinscription</b>: <em>" + formatter.format(fraisReinscription) + " GNF</em><br>"
                    + "<b>Coût de la formation</b>: <em>" + formatter.format(coutFormation) + " GNF</em><br>"

                    + "<br><b>Coût de la 1ère tranche</b>: <em>" + formatter.format(payementTranche1) + " GNF</em><br>"
                    + "<b>Coût de la 2ème tranche</b>: <em>" + formatter.format(payementTranche2) + " GNF</em><br>"
                    + "<b>Coût de la 3ème tranche</b>: <em>" + formatter.format(payementTranche3) + " GNF</em><br>"

                    + "<br><b>Réduction pour ancien " + typeApprenant + "</b>: <em>" + formatter.format(reductionAncien) + "</em><br>"
                    + "<b>Réduction pour formation en ligne</b>: <em>" + formatter.format(reductionLigne) + "</em><br>";

            // The entry carries the profile id and label that onItemClick forwards when the
            // profile tab is selected.
            dataModelList.add(new DataModel(new String[]{""}, ""+ idProfil,
                    " " + labelProfil, "",
                    ""+ html, "", "Numérotation",
                    0, "", false, false, false));
        }

        // The tab's model carries its background colour, taken from the colour array at numColor,
        // which DummyFragment paints behind the list.
        dataModelFragment = new DataModel(new String[]{""}, "", "Profils / Filières", "", "", "", "",
                ContextCompat.getColor(getApplicationContext(), Constantes.itemColorArray[numColor]),
                "", false, false, false);
        dummyFragment = new DummyFragment(dataModelFragment, dataModelList);

        adapter.addFrag(dummyFragment, "Profils / Filières");

        numColor++;
        if(numColor >= 8)
        {
            numColor = 0;
        }

        // The same connectivity re-check as in showListProfilOffLine: online, each profile's levels
        // and students are brought down, then the students' payments are exchanged with the server
        // before the payment step.
        if ((!isInternetConnected()))
        {
            showScolaritePayementOffLine();
        }
        else
        {
            importeProfilsOnLine(context, 0);
        }
    }

    /**
     * Imports profiles one after another: each call handles index numProfil and passes a callback
     * that starts numProfil + 1, so the next one begins only when
     * ScolariteProfilActivity.importeProfilOnLine runs that callback. With three ids the calls go
     * 0, 1, 2, and the call with 3 takes the else branch; with no profiles the payment exchange
     * starts at once.
     */
    private void importeProfilsOnLine(final Context context, final int numProfil)
    {
        if (numProfil < arrayListIdProfil.size())
        {
            ScolariteProfilActivity.importeProfilOnLine(context, activity_this, arrayListIdProfil.get(numProfil), anneeUniv,
                    () -> importeProfilsOnLine(context, numProfil + 1));
        }
        else
        {
            // Past the last profile, the ids of this year's students in the school's levels are
            // taken from column 1 of the student rows, and their local payments are read and
            // posted.
            HashMap<String, String> etudiants = getListeEtudiantEcole();
            String[] idEtudiants = new String[Integer.parseInt("" + etudiants.get("nbrData"))];
            for (int i = 0; i < idEtudiants.length; i++)
            {
                idEtudiants[i] = etudiants.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1] + "_" + i);
            }
            getScolaritePayementOnLine(context, getPayementScolariteOffLine_ecole(context_this, activity_this, idEtudiants));
        }
    }

    // Les apprenants de l'année dans les niveaux des profils de l'école
    private HashMap<String, String> getListeEtudiantEcole()
    {
        // Reads the levels of all the school's profiles, then the students of those levels for
        // anneeUniv, after the per-profile imports have refreshed both.
        HashMap<String, String> niveaux = NiveauEcoleActivity.getListeNiveau_array(context_this, activity_this,
                arrayListIdProfil.toArray(new String[0]));
        String[] idNiveaux = new String[Integer.parseInt("" + niveaux.get("nbrData"))];
        for (int i = 0; i < idNiveaux.length; i++)
        {
            idNiveaux[i] = niveaux.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[1] + "_" + i);
        }
        return NiveauEcoleActivity.getListeEtudiant_array_niveau_2(context_this, idNiveaux, anneeUniv);
    }

    /**
     * Posts the local payments of the school's students and stores the rows returned under
     * payement, then calls showScolaritePayementOffLine after a reply and after an error alike.
     */
    private void getScolaritePayementOnLine(Context context, final HashMap<String, String> item) {
        //Creating a progress dialog
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...",
                "Importation ...", false, false);

        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
                AppConfig.URL_ADD_SCOLARITE_PAYEMENT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Dismissing the loading dialog
                        loading.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            boolean error = obj.getBoolean("error");
                            String errorMsg = obj.getString("error_msg");

                            if (!error) {
                                JSONArray jsonArray = obj.getJSONArray("payement");

                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        String[] items_tmp = new String[AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW.length];
                                        items_tmp[0] = "0";

                                        for (int j = 1; j < items_tmp.length; j++)
                                        {
                                            items_tmp[j] = jsonObject.getString("" + AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[j]);
                                        }

                                        // A payment recorded here is found again by student, year and date.
                                        SavItemsController.importeItem_2(context, activity_this, "db_univ_finance_paye_formation.db", 1, AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW,
                                                items_tmp, "t_univ_finance_paye_formation", "ByTrialEntry", 0, 0, 2, 3, 6, 0);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        showScolaritePayementOffLine();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                    //Dismissing the progress dialog
                    loading.dismiss();
                    String message = "Erreur! Problème de connexion";
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                    showScolaritePayementOffLine();
                    }
                })
        {
           @Override
            protected Map<String, String> getParams()
            {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("idEcole", idEcole);

                // The year is sent only when one is known; without it the request carries only the
                // school and user fields and the rows.
                if(!anneeUniv.equals(""))
                {
                    params.put("anneeUniv", anneeUniv);
                }

                if(sessionManager2.IS_LOGGEDING)
                {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                int nbrItem = Integer.parseInt("" + item.get("nbrData"));

                for (int i = 0; i < nbrItem; i++)
                {
                    for (int j = 1; j < AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW.length; j++)
                    {
                        params.put(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[j] + "_" + i, ""
                                + item.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[j] + "_" + i));

                        params.put("action" + "_" + i, "Ajouter");
                    }
                }

                //returning parameters
                return params;
            }
        };

        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Adds the latest-payments tab only when the school has profiles, those profiles have levels,
     * and the user has the payment right or the admin flag. In every case it ends by setting the
     * pager's adapter, which is what makes the tabs appear.
     */
    private void showScolaritePayementOffLine()
    {

        boolean isScolarite = false;

        List<DataModel> dataModelList = new ArrayList<>();

        Locale locale = Locale.FRENCH;
        NumberFormat numberFormat = NumberFormat.getInstance(locale);
        DecimalFormat formatter = new DecimalFormat("##,###.## ");

        // Counts profile ids, not students; with none, no level or student lookup is made.
        int nbrEtudiant = arrayListIdProfil.size();

        if (nbrEtudiant > 0)
        {
            String[] stringArrayList = new String[arrayListIdProfil.size()];
            String[] idProfils  = arrayListIdProfil.toArray(stringArrayList);

            HashMap<String, String> niveaux = NiveauEcoleActivity.getListeNiveau_array(context_this, activity_this,
                    idProfils);

            int nbrNiveau = Integer.parseInt("" + niveaux.get("nbrData"));

            if (nbrNiveau > 0)
            {
                String idItem [] = new String[nbrNiveau];
                int nbrColumns = AppConfig.NIVEAU_ECOLE_TABLE_ROW.length;
                String tableRows [] = AppConfig.NIVEAU_ECOLE_TABLE_ROW;
                HashMap<String, String> hashMapNiveau = new HashMap<>();

                // Builds a level map keyed by column name, underscore and level id, in the same
                // layout as hashMapProfil.
                for (int i = 0; i < nbrNiveau; i++)
                {
                    idItem[i] =  niveaux.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[1] + "_" + i);

                    for (int j = 0; j < nbrColumns; j++)
                    {
                        hashMapNiveau.put(tableRows[j] + "_" + idItem[i],
                                niveaux.get(tableRows[j] + "_" + i));
                    }
                }

                // Students of these levels for anneeUniv; their column 1 ids select the payments
                // below.
                HashMap<String, String> listMatriculesTmp = NiveauEcoleActivity.getListeEtudiant_array_niveau_2
                        (context_this, idItem, anneeUniv);

                int nbrMatriculeTmp = Integer.parseInt("" + listMatriculesTmp.get("nbrData"));

                // The latest payments of these students, each named after its student.
                String[] idEtudiants = new String[nbrMatriculeTmp];
                HashMap<String, String> nomEtudiants = new HashMap<>();
                for (int i = 0; i < nbrMatriculeTmp; i++)
                {
                    idEtudiants[i] = listMatriculesTmp.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1] + "_" + i);
                    // Each student's display name joins columns 5 and 4 with a space, and is
                    // looked up by student id when a payment is listed.
                    nomEtudiants.put(idEtudiants[i], listMatriculesTmp.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[5] + "_" + i) + " "
                            + listMatriculesTmp.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[4] + "_" + i));
                }
                HashMap<String, String> payements = getPayementScolariteOffLine_ecole(context_this, activity_this, idEtudiants);
                String[] tableRow = AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW;
                // nbrData is parsed again on each pass and must be a whole number.
                for (int i = 0; i < Integer.parseInt("" + payements.get("nbrData")); i++)
                {
                    String idEtudiant = payements.get(tableRow[2] + "_" + i);
                    String idPayementLevl0 = "" + payements.get(tableRow[1] + "_" + i);
                    // Column 4 is the amount; a non-numeric value makes Long.parseLong throw.
                    long montant = Long.parseLong("" + payements.get(tableRow[4] + "_" + i));
                    // The checkbox is shown when column 1 is "0", empty, or absent, since an
                    // absent value prints as "null".
                    boolean isShowCheckBox = idPayementLevl0.equals("0") || idPayementLevl0.equals("") || idPayementLevl0.equals("null");

                    String html = "<span style='color:#D81B60'><b>Montant: </b><i>" + formatter.format(montant) + " GNF</i></span>"
                            + "<br><span style='color:#009688'><b>Date de payement: </b>" + payements.get(tableRow[6] + "_" + i) + "</span>";

                    // The item id joins the local id and column 1 with a bar, such as "12|0", and
                    // the label is numbered from 1, such as "1. " followed by the student's name.
                    dataModelList.add(new DataModel(new String[]{""}, payements.get(tableRow[0] + "_" + i) + "|" + idPayementLevl0,
                            (i + 1) + ". " + nomEtudiants.get(idEtudiant), "" + idEtudiant, html, "" + payements.get(tableRow[3] + "_" + i),
                            "Numérotation", 0, "" + montant, isShowCheckBox, sessionManager2.IS_ADD_PAYEMENT_ALLOWED, false));
                }

                // The button is shown again here because the chain may finish after the user has
                // switched tabs.
                if (sessionManager2.IS_ADD_PAYEMENT_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2])
                {
                    fab.show();
                    isScolarite = true;
                }
                else
                {
                    isScolarite = false;
                }
            }
            else
            {
                isScolarite = false;
            }
        }
        else
        {
            isScolarite = false;
        }

        if (isScolarite == true)
        {
            dataModelFragment = new DataModel(new String[]{""}, "Derniers versements", "", "", "", "", "",
                    ContextCompat.getColor(getApplicationContext(), Constantes.itemColorArray[numColor]),
                    "", false, false, false);
            dummyFragment = new DummyFragment(dataModelFragment, dataModelList);
            adapter.addFrag(dummyFragment, "Derniers versements");

            numColor++;
            if(numColor >= 8)
            {
                numColor = 0;
            }

            // Setting the adapter on the pager lets the tab layout build one tab per fragment
            // added.
            viewPager.setAdapter(adapter);
        } else
        {
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer and only leaves the screen when the drawer is
        // already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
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
        } else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }

        // Fills the drawer header with the user's name, email and round avatar, whose image name
        // is built from the user id.
        if (sessionManager2.IS_LOGGEDING)
        {
            String name = userName + " " + userSurname;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(name);

            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            userImgProfilView = findViewById(R.id.imageView);
            String avata_url = "http://www.edu-app.example/membres/membre" + userId + "_100.png";

            // loading navigation header image
            Glide.with(this).load(avata_url)
                    .crossFade().thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
        }

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        AppController.NavigationItem(this, this, item, "" + idEcole, "" + labelEcole, "" + labelQuartier,
                "" + typeApprenant, "" + anneeUniv, "", "", "", "");
        drawer.closeDrawers();
        // Returning false leaves the tapped drawer item unmarked as selected.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppController handles every option first, whatever the item; the search item is then
        // consumed here and the rest go to the superclass.
        AppController.OptionsItem(this, this, item, "" + idEcole, "" + labelEcole, "" + typeApprenant,
                "" + labelQuartier, "", "", "", "", "", "", "" + anneeUniv, "", "", "");

        int id = item.getItemId();
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * verification de la connection
     */
    public boolean isInternetConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only an active network that reports itself connected counts; this is asked again at each
        // step of the chain.
        if ((activeNetwork != null) && (activeNetwork.isConnected()))
        {
            return true;
        }
        return false;
    }

    /**
     * One tab's page: a coloured background holding a list of items, with clicks routed by the
     * static numTab of the activity.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener
    {

        List<DataModel> listItem;
        int color;
        String title;

        /**
         * Needed so the system can recreate the fragment; the fields then stay at their defaults:
         * no list, colour 0 and no title.
         */
        public DummyFragment()
        {
        }

        @SuppressLint("ValidFragment")
        public DummyFragment(DataModel dataModel, List<DataModel> dataModels)
        {
            // The colour comes from the model's image field, which the tab models above fill with
            // a colour value.
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;

            listItem = dataModels;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View viewRoot = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout frameLayout = (FrameLayout) viewRoot.findViewById(R.id.dummyfrag_bg);
            frameLayout.setBackgroundColor(color);


            RecyclerView recyclerView = (RecyclerView) viewRoot.findViewById(R.id.dummyfrag_scrollableview);
            // The list is vertical; setHasFixedSize tells RecyclerView that item changes don't
            // alter its own size.
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);

            // The fragment itself is the adapter's listener, so clicks come back to onItemClick
            // and onCheckBoxClick.
            DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);

            recyclerView.setAdapter(dessertAdapter);

            return viewRoot;
        }

        @Override
        public void onItemClick(View view, DataModel item, int numItem, Context context)
        {
            // On the profile tab a click opens the profile's tuition screen with its id and label
            // plus the school context; other tab indexes open the student's tuition screen.
            if (numTab == 0)
            {
                Intent intent = new Intent(getContext(), ScolariteProfilActivity.class);

                intent.putExtra("idProfil", "" + item.ID_ITEM_LEVL_1);
                intent.putExtra("labelProfil", "" + item.LABEL_ITEM_LEVL_1);

                intent.putExtra("anneeUniv", "" + anneeUniv);
                intent.putExtra("idEcole", "" + idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("typeApprenant", typeApprenant);

                startActivity(intent);
            }
            else if (numTab == 1)
            {
                Intent intent = new Intent(getContext(), ScolariteEtudiantActivity.class);

                intent.putExtra("idEtudiant", "" + item.ID_ITEM_LEVL_2);

                startActivity(intent);
            }
            else if (numTab == 2)
            {
                Intent intent = new Intent(getContext(), ScolariteEtudiantActivity.class);

                // Reads entries 1, 2, 4, 5 and 14 of TBL_STRING, so the item must carry at least
                // fifteen entries.
                intent.putExtra("idEtudiant", "" + item.TBL_STRING[1]);
                intent.putExtra("emailEtudiant", "" + item.TBL_STRING[14]);
                intent.putExtra("prenomEtudiant", "" + item.TBL_STRING[5]);
                intent.putExtra("nomEtudiant", "" + item.TBL_STRING[4]);
                intent.putExtra("matricul", "" + item.TBL_STRING[2]);

                intent.putExtra("anneeUniv", "" + anneeUniv);
                intent.putExtra("idEcole", "" + idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("typeApprenant", typeApprenant);

                startActivity(intent);
            }
        }

        @Override
        public void onCheckBoxClick(View view, DataModel item, int numItem, Context context)
        {
            // The checkbox acts only on the payment tab, where it opens the action dialog for that
            // payment.
            if (numTab == 1)
            {
                ShowItemsController.showActionSavPayementDialog(context, getActivity(), item,
                        "" + userEmail, "Payement frais de formation", getResources());
            }
        }

    }


}
