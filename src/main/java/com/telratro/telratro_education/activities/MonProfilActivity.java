/*
 * Shows a member's profile screen. The member is the logged-in user, or another member named by
 * the "idUserExosPlay" extra. It has a collapsing photo header, a side drawer and up to three
 * tabs: Information, Les cours and Revisions. onCreate fills the static *_this fields (the
 * logged-in user) and *_player fields (the member shown), then calls showEvaluationOffLine; for a
 * parent, the user themself or an admin, the remaining tabs are built by a callback chain
 * (getEleveOnLine, gotoEleveOffLine, GetListExosPlayOnLine_ecole, showEntrainementOffLine), where
 * each online step falls back to its offline step on error or no connection. Static fields let the
 * static methods and nested fragments share the adapter, pager, session and identity, and numTab
 * (set by the tab listener) decides what a list click does. Tapping your own header picks a
 * gallery image, which is uploaded as PNG and the screen restarts.
 */
package com.telratro.telratro_education.activities;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the navigation listener so drawer menu clicks arrive in onNavigationItemSelected,
 * which hands them to AppController.
 */
public class MonProfilActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Position of the tab last selected, set by the tab listener in onCreate and read by
     * DummyFragment.onItemClick to pick an action; being static it is shared with the fragments
     * and kept for the life of the process.
     */
    static int numTab = 0;
    /**
     * Index into itemColorArray for the next tab header colour; gotoEleveOffLine and
     * showEntrainementOffLine each use it and then advance it, wrapping at 8, so starting from 0
     * the courses tab gets amber_50, revisions gets cyan_50 and it ends at 2.
     */
    static int numColor = 0;
    /**
     * Static so the static methods GetListExosPlayOnLine_ecole and showEntrainementOffLine can add
     * tabs and attach the adapter; each call to showEvaluationOffLine replaces it with a new,
     * empty adapter.
     */
    private static ViewPagerAdapter adapter;
    /**
     * Static for the same reason as the adapter; it is also read by the tab listener to switch
     * pages.
     */
    private static ViewPager viewPager;
    /**
     * Holds only the fragment built most recently; every tab builder overwrites it before passing
     * it to addFrag.
     */
    private static DummyFragment dummyFragment;
    /**
     * Header photo of the member shown; clicking it starts the gallery pick, but only on one's own
     * profile.
     */
    ImageView htab_header;
    Activity activity_this;
    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;
    Context context_this;
    private DrawerLayout drawer;
    /**
     * Declared here but not read or written anywhere in this class.
     */
    private ArrayList<HashMap<String, String>> arraylist;
    /**
     * Static so DummyFragment and the static request builders can read the login flag and admin
     * flags from it.
     */
    private static SessionManager2 sessionManager2;
    /**
     * Phone of the logged-in user and of the member shown; the player value is masked unless the
     * admin flag at index 2 is set.
     */
    private String userTelephone_this = "", userTelephone_player = "";
    /**
     * Registration date of the logged-in user and of the member shown, both shown as a row in the
     * Information tab.
     */
    private String userDateSav_this = "", userDateSav_player = "";
    /**
     * Endpoint for the multipart profile-image upload in uploadImage, built from the base server
     * URL.
     */
    private String upload_URL = AppConfig.BASE_URL + "savImgProfil_json.php?";

    //image upload
    private RequestQueue rQueue;
    /**
     * Identity of the logged-in user, read from the local user table in onCreate; the id defaults
     * to "0" and the others to empty strings when nobody is logged in.
     */
    private static String userId_this = "0", userEmail_this = "", userName_this = "", userSurname_this = "";
    /**
     * Identity of the member whose profile is shown; it starts as a copy of the *_this values and
     * is replaced when the extras name another member found in local storage.
     */
    private static String userId_player = "0", userEmail_player = "", userName_player = "", userSurname_player = "";

    // Colors for items
    private static final int[] itemColorArray = {R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey, R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};
    /**
     * Column names of the statement table; showEntrainementOffLine, GetListExosPlayOnLine_ecole
     * and gotoExosPlay index it by position, so its order must match those indices.
     */
    static String[] tbl_rowLabel_enonce = AppConfig.EXOS_ENONCEE_TABLE_ROW_2;

    /**
     * Optional statement id from the "idEnoncee" extra; "0" or "" means no filter, otherwise the
     * revisions list is filtered by it and it is sent with the play sync request.
     */
    private static String idEnoncee="0";

    /**
     * Builds the screen in a fixed order: views, security provider, identities, header image,
     * toolbar and drawer, tab link, then the tab chain; identities must be resolved before
     * showEvaluationOffLine reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        // The layout must hold every view id looked up below; a missing one would make the later
        // calls on it throw.
        setContentView(R.layout.activity_tabs_header);
        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        viewPager = findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);
        Button addBottomButton = findViewById(R.id.addBottomButton);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.htab_collapse_toolbar);
        htab_header = findViewById(R.id.htab_header);
        context_this = this;
        activity_this = this;

        // mis à jour du protocole TLS
        try {
            // Asks Google Play services to update the security provider; if it is unavailable or
            // needs repair, the exception is only printed and the screen goes on loading.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            // Builds a TLSv1.2 context and engine with default managers; neither is stored or made
            // the default, so this block only checks that the protocol is available.
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();

        } catch (GooglePlayServicesRepairableException |
                GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException |
                KeyManagementException e) {
            // Any of the four caught failures leaves the rest of onCreate running unchanged.
            e.printStackTrace();
        }

        // Local user store; its getUserDetails map is read only when the session reports a login.
        SQLiteHandler db = new SQLiteHandler(context_this);
        sessionManager2 = new SessionManager2(context_this);
        // checkLoggedIn runs before IS_LOGGEDING is read, so the flag reflects the current
        // session.
        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGEDING) {
            // Keys are the local column names; a missing value becomes null, and for the id the ""
            // + concatenation turns it into the string "null".
            HashMap<String, String> user = db.getUserDetails();
            userName_this = user.get("Nom");
            userSurname_this = user.get("Prenom");
            userEmail_this = user.get("E_Mail");
            userId_this = "" + user.get("id");
            userTelephone_this = user.get("Telephone");
            userDateSav_this = user.get("Date_Inscription");
            // Passes the user's email and id to the session manager before checkDroit runs; the
            // admin flags used later in this class are read from this same object.
            sessionManager2.setDroit(context_this, activity_this, "" + userEmail_this, "" + userId_this, "", "", "");
            sessionManager2.checkDroit();
        }

        // Defaults the member shown to the logged-in user, so with no extras the screen shows
        // one's own profile.
        userName_player = userName_this;
        userSurname_player = userSurname_this;
        userEmail_player = userEmail_this;
        userId_player = userId_this;
        userTelephone_player = userTelephone_this;
        userDateSav_player = userDateSav_this;

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // A missing key falls back to the user's own id; a key present with a null value
            // yields "0" through getString's default.
            userId_player = extra.containsKey("idUserExosPlay") ? extra.getString("idUserExosPlay", "0") : userId_this;
            idEnoncee = extra.containsKey("idEnoncee") ? extra.getString("idEnoncee", "0") : "0";
            // Only another member with a non-empty id triggers the local lookup; the result map
            // carries "nbrData" and columns suffixed with the row index.
            if (!userId_player.equals(userId_this) && !userId_player.equals("")) {
                HashMap<String, String> currentMember;
                currentMember = LoginActivity.getTelratroMemberOffLine_id(context_this, activity_this, userId_player);
                // Fields are copied only when at least one row exists; otherwise the player keeps
                // the logged-in user's name, email, phone and date alongside the other id.
                if (Integer.parseInt("" + currentMember.get("nbrData")) > 0) {
                    // Reads row 0, picking columns 5, 4, 2 and 15 of the member table for name,
                    // surname, email and registration date.
                    userName_player = currentMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
                    userSurname_player = currentMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
                    userEmail_player = currentMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[2] + "_0");
                    userDateSav_player = currentMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[15] + "_0");
                    // Only with the admin flag at index 2 is the real phone (column 3) shown;
                    // everyone else sees a fixed zero placeholder.
                    if (sessionManager2.IS_TELRATRO_ADMIN[2]) {
                        userTelephone_player = "" + currentMember.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");
                    } else {
                        userTelephone_player = "000000000";
                    }

                }
            }

        }

        // The floating button and the bottom button are both hidden, and their click listeners do
        // nothing.
        final FloatingActionButton fab = findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {

            }
        }));

        addBottomButton.setOnClickListener((new View.OnClickListener() {
            public void onClick(View v) {

            }
        }));
        addBottomButton.setVisibility(View.GONE);
        // Skips the photo when the id is the string "null" (the value produced when the stored id
        // is missing), a single space or empty, or when the email equals a fixed account address.
        if (!userId_player.equals("null") && !userId_player.equals(" ") && !userId_player.equals("") && !userEmail_player.equals("contact@school.example")) {
            // The image name is built from the member id with a size suffix.
            String urlphoto = AppConfig.BASE_URL + "membres/membre" + userId_player + "_262.png";

            // Glide caches the header on disk with strategy ALL, which is why uploadImage clears
            // Glide's disk and memory caches before restarting this screen.
            Glide.with(activity_this)
                    .load(urlphoto)
                    .crossFade()
                    .thumbnail(0.0f)
                    .placeholder(R.drawable.profile_icon_90)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(htab_header);
        }

        // The toolbar becomes the action bar before its title is set; the title is surname then
        // name of the member shown.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(userSurname_player + " " + userName_player);
        }
        // After setSupportActionBar the action bar exists, so requireNonNull does not throw here.
        ActionBar actionbar = Objects.requireNonNull(getSupportActionBar());
        actionbar.setDisplayHomeAsUpEnabled(true);

        // Links the drawer to the toolbar's home button; syncState draws the icon to match whether
        // the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Linked before any adapter exists; TabLayout listens for adapter changes on the pager, so
        // tabs appear when setAdapter runs at the end of the chain.
        tabLayout.setupWithViewPager(viewPager);

        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Records the selected position in numTab; swipes also select tabs through the pager link,
        // so numTab follows both taps and swipes.
        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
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
        // Opens the gallery picker; the result comes back to onActivityResult under
        // EtudiantEtudeActivity.GALLERY.
        htab_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Only the logged-in user's own profile can change its photo, and an id of "00" is
                // excluded.
                if (!userId_player.equals("00") && userId_player.equals(userId_this)) {
                    startActivityForResult(intent, EtudiantEtudeActivity.GALLERY);
                }
            }
        });
        // Starts the tab chain; depending on rights and connection, the pager adapter is attached
        // here or after up to two network round trips.
        showEvaluationOffLine();
    }

    /**
     * Builds the Information tab, then either stops or starts the course and revision loading;
     * isParent is given the member's email and the user's email.
     */
    private void showEvaluationOffLine() {
        boolean isPoarent = ParentActivity.isParent(context_this, activity_this, "" + userEmail_player, "" + userEmail_this);

        // Tabs are added in the order Information, Les cours, Revisions, so positions 0, 1 and 2
        // match the numTab branches in DummyFragment.onItemClick.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        List<DataModel> dataModelSubList = new ArrayList<>();
        Boolean hasRattache = false;
        // The "Suivre" row carries the map marker icon, and onItemClick recognises it by that icon
        // id on tab 0; only parents and admins see it.
        if (isPoarent || sessionManager2.IS_TELRATRO_ADMIN[2]) {
            dataModelSubList.add(new DataModel(new String[]{""}, "", "Suivre", "", "", "", "http://", R.drawable.google_map_marker_icon, "", hasRattache, hasRattache, hasRattache));
        }
        // One row each for full name, email, phone and registration date, using the player values
        // resolved in onCreate.
        dataModelSubList.add(new DataModel(new String[]{""}, "", userSurname_player + " " + userName_player, userSurname_player + " " + userName_player, "", "", "", 0, "", hasRattache, hasRattache, hasRattache));
        dataModelSubList.add(new DataModel(new String[]{""}, "", "" + userEmail_player, "" + userEmail_player, "", "", "", 0, "", hasRattache, hasRattache, hasRattache));
        dataModelSubList.add(new DataModel(new String[]{""}, "", "" + userTelephone_player, "" + userTelephone_player, "", "", "", 0, "", hasRattache, hasRattache, hasRattache));
        dataModelSubList.add(new DataModel(new String[]{""}, "", "" + userDateSav_player, "" + userDateSav_player, "", "", "", 0, "", hasRattache, hasRattache, hasRattache));
        DataModel dataModel;

        // The colour is resolved here and passed in the image slot, which DummyFragment reads back
        // as its background colour.
        dataModel = new DataModel(new String[]{""}, "Informations", "", "", "", "", "", ContextCompat.getColor(context_this, itemColorArray[0]), "", hasRattache, hasRattache, hasRattache);
        dummyFragment = new DummyFragment(context_this, activity_this, dataModel, dataModelSubList);

        adapter.addFrag(dummyFragment, "Information");
        // The search value is the member's email, used both for the server query and for the local
        // lookup in gotoEleveOffLine.
        String[] tbl_rowLabel_e = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW, tbl_rowType_e = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW_TYPE, tbl_rowValue_e = {userEmail_player};
        // Parents, the user on their own profile and admins get the two extra tabs; anyone else
        // sees only Information.
        if (isPoarent || userEmail_this.equalsIgnoreCase(userEmail_player) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
            if (isInternetConnected()) {
                getEleveOnLine(context_this, activity_this, 1, "db_parainage.db", tbl_rowLabel_e, tbl_rowType_e, "" + "parainage", tbl_rowValue_e);

            } else {
                gotoEleveOffLine(context_this, activity_this, tbl_rowValue_e);
            }

        } else {
            // Attaches the adapter at once because no further tabs will be added on this path.
            viewPager.setAdapter(adapter);

        }
    }

    /**
     * Posts a query for the rows matching the member's email, imports each result into the local
     * database, then always calls gotoEleveOffLine, whether the call succeeds, fails to parse or
     * errors.
     */
    private void getEleveOnLine(final Context context, final Activity activity, final int databaseVersion, final String databaseNameEleve, final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblNameEleve, final String[] tbl_rowValue_search) {
        // A non-cancelable progress dialog that every exit path of the request dismisses.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);

        // Clears the whole shared Volley cache; with setShouldCache(false) below, the response is
        // taken from the network.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error_get = jObj.getBoolean("error_get");
                    String error_msg_get = jObj.getString("error_msg_get");
                    // When error_get is true nothing is imported, but the local rows are still
                    // read by gotoEleveOffLine.
                    if (error_get == false) {
                        JSONArray tblItem = jObj.getJSONArray("item");
                        for (int i = 0; i < tblItem.length(); i++) {
                            try {
                                JSONObject jsonObjectEleve = tblItem.getJSONObject(i);
                                // Slot 0 is set to "0" and the rest are taken from JSON by column
                                // name; a missing key throws JSONException, which skips only that
                                // item with a toast.
                                String[] tbl_rowValue = new String[tbl_rowLabel.length];
                                tbl_rowValue[0] = "0";
                                for (int j = 1; j < tbl_rowLabel.length; j++) {
                                    tbl_rowValue[j] = jsonObjectEleve.getString("" + tbl_rowLabel[j]);
                                }
                                SavItemsController.importeItem_2(context, activity, "" + databaseNameEleve, databaseVersion, tbl_rowLabel, tbl_rowValue, "" + tblNameEleve, "ByDualEntry", 0, 0, 1, 2, 2, 1);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the response itself is not valid JSON or lacks error_get,
                    // error_msg_get or item.
                    Toast.makeText(context, "" + "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // Continues the chain in every case, so the courses tab is added even when the
                // import failed.
                gotoEleveOffLine(context, activity, tbl_rowValue_search);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // A network error also continues the chain, so the screen falls back to local
                // data.
                gotoEleveOffLine(context, activity, tbl_rowValue_search);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "0");
                params.put("tblName", "" + tblNameEleve);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "1");
                params.put("dualEntryIndex", "1");
                params.put("reqGroup", "");
                params.put("reqOrder", "ORDER BY " + tbl_rowLabel[1] + " DESC");
                params.put("reqLimit", "LIMIT 0, 50");
                params.put("typeReqGet", "ByArrayEntry");

                for (int i = 1; i < tbl_rowLabel.length; i++) {
                    params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tbl_rowLabel[i]);
                    params.put("tbl_rowType[" + (i - 1) + "]", "" + tbl_rowType[i]);
                }
                // Search values keep their own indices, so the single email goes out as
                // tbl_rowValue_search[0].
                for (int i = 0; i < tbl_rowValue_search.length; i++) {
                    params.put("tbl_rowValue_search[" + i + "]", "" + tbl_rowValue_search[i]);
                }
                return params;
            }

        };
        // Turns off caching for this request.
        stringRequest.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");

    }

    /**
     * Reads the local rows for the member's email, makes one course entry per distinct level,
     * appends a general course row, adds the Les cours tab, then loads revisions online or
     * offline.
     */
    private void gotoEleveOffLine(Context context, Activity activity, String[] tbl_rowValue_search) {
        List<String> tbl_string_niveau = new ArrayList<>();
        final List<DataModel> dataModel_niveau = new ArrayList<>();
        DataModel dataModel;
        Boolean hasRattache = false;
        HashMap<String, String> currentUser;
        String[] tbl_String_Etudiant = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;

        String urlNiveau = "https://school.example/";

        currentUser = AbonnementActivity.getSingleEtudiant_emailEnfant(context, activity, tbl_rowValue_search);
        // Rows are read back from keys of the form column_rowIndex, for rowIndex 0 to nbrData-1.
        int rowCountUser = Integer.parseInt("" + currentUser.get("nbrData"));
        for (int j = 0; j < rowCountUser; j++) {
            String[] tbl_String_user = new String[tbl_String_Etudiant.length];
            for (int i = 0; i < tbl_String_Etudiant.length; i++) {
                tbl_String_user[i] = currentUser.get(tbl_String_Etudiant[i] + "_" + j);
            }
            // the level of the parainage row (idNiveau, niveau, idProfil), as a NIVEAU_TELRATRO_TABLE_ROW row
            String[] tbl_String = {"0", "" + tbl_String_user[8], "" + tbl_String_user[9], "" + tbl_String_user[10], "", "", "", ""};
            // Deduplicates on the level value, e.g. three rows with levels 4, 4 and 6 give two
            // entries, 4 and 6, in first-seen order.
            if (!tbl_string_niveau.contains(tbl_String[1])) {
                tbl_string_niveau.add(tbl_String[1]);
                // The image name repeats the value at index 2 around an underscore, under the
                // fixed site base.
                String urlImg = urlNiveau + tbl_String[2] + "_" + tbl_String[2] + ".png";

                dataModel_niveau.add(new DataModel(tbl_String, "" + tbl_String[1], "" + tbl_String[2], "Liste des niveau", "", "", "" + urlImg, R.drawable.logo_telratro_education_512, "", hasRattache, hasRattache, hasRattache));
            }
        }

        // Appended after all level rows, with "0" in the slot where level rows carry their level
        // value.
        dataModel_niveau.add(new DataModel(new String[]{""}, "0", "Tous les cours", "", "", "", "" + "https://school.example", R.drawable.telratro_tablette, "", hasRattache, hasRattache, hasRattache));
        // Header colour comes from the rotating index, which is then advanced and wrapped at 8.
        dataModel = new DataModel(new String[]{""}, "Les cours", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", hasRattache, hasRattache, hasRattache);
        dummyFragment = new DummyFragment(context, activity, dataModel, dataModel_niveau);
        adapter.addFrag(dummyFragment, "Les cours");
        numColor += 1;
        if (numColor >= 8) {
            numColor = 0;
        }

        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        // Online, the local play list of the member is sent to the server and the reply imported
        // before the Revisions tab is built; offline, the tab is built from local data straight
        // away.
        if (isInternetConnected()) {
            HashMap<String, String> hashMap;
            // Uses the activity fields rather than the parameters; in this class both refer to the
            // same activity.
            hashMap = ExosPlayListeActivity.getListeExosPlay(context_this, activity_this, "" + userId_player);
            GetListExosPlayOnLine_ecole(context_this, activity_this, hashMap, tbl_rowLabel, "" + "t_exercice_play");
        } else {
            showEntrainementOffLine(context_this, activity_this);
        }


    }

    /**
     * Uploads each local play row with action "Ajouter", imports the returned plays and their
     * statements into two local databases, and then always builds the Revisions tab.
     */
    private static void GetListExosPlayOnLine_ecole(final Context context, final Activity activity, final HashMap<String, String> listItem, final String[] tbl_rowLabel, final String tblName) {

        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PLAY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error_search = jObj.getBoolean("error_search");
                    boolean error_add = jObj.getBoolean("error_add");
                    String error_msg_search = jObj.getString("error_msg_search");
                    String error_msg_add = jObj.getString("error_msg_add");
                    // error_search decides whether items are imported; on true, its message is
                    // shown instead.
                    if (error_search == false) {
                        JSONArray tblItem = jObj.getJSONArray("item");
                        for (int i = 0; i < tblItem.length(); i++) {
                            try {
                                JSONObject jsonObjectExosPlay = tblItem.getJSONObject(i);
                                String[] tbl_rowValue = new String[tbl_rowLabel.length];
                                // Slot 0 is "0" and the rest are copied by column name; a missing
                                // key skips that item only.
                                tbl_rowValue[0] = "0";
                                for (int j = 1; j < tbl_rowLabel.length; j++) {
                                    tbl_rowValue[j] = jsonObjectExosPlay.getString("" + tbl_rowLabel[j]);
                                }
                                // Stores the play row in the play database before its statement is
                                // stored.
                                SavItemsController.importeItem_2(context, activity, "db_exercice_play.db", 1, tbl_rowLabel, tbl_rowValue, "" + tblName, "ByDualEntry", 0, 1, 2, 3, 5, 6);
                                // the statement of the play, under its own columns, as MainActivity_2 stores it
                                String[] value_enonce = new String[tbl_rowLabel_enonce.length];
                                // Slot 1 takes the play's column 3, the statement id that
                                // showEntrainementOffLine also reads from column 3.
                                value_enonce[0] = "0";
                                value_enonce[1] = jsonObjectExosPlay.getString("" + tbl_rowLabel[3]);
                                // Slots 2 to 19 are copied under the statement column names, and
                                // slots 21 and 22 from dedicated keys; the statement label array
                                // needs at least 23 entries or slot 22 throws an exception that is
                                // not caught.
                                for (int v = 2; v < 20; v++) {
                                    value_enonce[v] = jsonObjectExosPlay.getString("" + tbl_rowLabel_enonce[v]);
                                }
                                value_enonce[21] = jsonObjectExosPlay.getString("idOperateurEnoncee");
                                value_enonce[22] = jsonObjectExosPlay.getString("dateSavEnoncee");
                                // Statements are stored in mode ByLabel, separate from the
                                // ByDualEntry mode used for plays.
                                SavItemsController.importeItem_2(context, activity, "db_exercice_enoncee_2.db", 1, tbl_rowLabel_enonce, value_enonce, "t_exercice_enoncee", "ByLabel", 0, 1, 2, 3, 0, 0);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur de récupération", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Shows the server's search error text; nothing is imported.
                        Toast.makeText(context, error_msg_search, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // Runs after parsing succeeds or fails, so the Revisions tab is always added on a
                // response.
                showEntrainementOffLine(context, activity);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // Error path builds the tab from local data before showing the connection toast.
                showEntrainementOffLine(context, activity);
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sends the user's id and email only when logged in, then every local row as
                // column_rowIndex pairs; two rows give e.g. column_0, column_1, action_0 and
                // action_1.
                Map<String, String> params = new HashMap<>();
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId_this);
                    params.put("userEmail", "" + userEmail_this);
                }
                int rowCount = Integer.parseInt("" + listItem.get("nbrData"));
                for (int j = 0; j < rowCount; j++) {
                    for (int tbl_i = 0; tbl_i < tbl_rowLabel.length; tbl_i++) {
                        params.put(tbl_rowLabel[tbl_i] + "_" + j, "" + listItem.get(tbl_rowLabel[tbl_i] + "_" + j));
                    }
                    params.put("action_" + j, "Ajouter");
                }
                // The member shown is always sent; idEnoncee is sent only when it is neither "0"
                // nor empty.
                params.put("idUserExosPlay", "" + userId_player);
                if (!idEnoncee.equalsIgnoreCase("0") && !idEnoncee.equalsIgnoreCase("")) {
                    params.put("idEnoncee", "" + idEnoncee);
                }
                params.put("source", "" + Constantes.sourceEnonceeExos_nosCours);
                return params;
            }

        };
        // Turns off caching for the sync request.
        stringRequest.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Builds one numbered row per local play of the member, optionally filtered by idEnoncee, adds
     * the Revisions tab and attaches the adapter, which ends every chain path that reaches it.
     */
    private static void showEntrainementOffLine(Context context, Activity activity) {

        List<DataModel> dataModelSubList = new ArrayList<>();
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;

        String scorePlay, idEnonceePlay, userNamePlay, scoreExosImgId, bckColorId;
        boolean idEnoncee_item;
        String[] tbl_rowValue;
        HashMap<String, String> currentExosPlay;
        if (!idEnoncee.equalsIgnoreCase("0") && !idEnoncee.equalsIgnoreCase("")) {
            // Picks the filtered list when a statement id was passed, otherwise all plays of the
            // member.
            currentExosPlay = ExosPlayListeActivity.getListeExosPlay_2(context, activity, "" + idEnoncee, "" + userId_player);
        } else {
            currentExosPlay = ExosPlayListeActivity.getListeExosPlay(context, activity, "" + userId_player);
        }
        int rowCount = Integer.parseInt("" + currentExosPlay.get("nbrData"));
        HashMap<String, String> currentEnonce;
        int ii=0;
        for (int j = 0; j < rowCount; j++) {
            tbl_rowValue = new String[tbl_rowLabel.length];
            for (int i = 0; i < tbl_rowValue.length; i++) {
                // "" + turns a missing value into the string "null", which the next check treats
                // like "0" or empty.
                tbl_rowValue[i] = "" + currentExosPlay.get(tbl_rowLabel[i] + "_" + j);
            }

            // True when column 1, sent later by gotoExosPlay as the online play id, is "0", empty
            // or "null"; it is passed as the row's first flag.
            idEnoncee_item = tbl_rowValue[1].equals("0") || tbl_rowValue[1].equals("") || tbl_rowValue[1].equals("null");
            scorePlay = "" + tbl_rowValue[2];
            idEnonceePlay = "" + tbl_rowValue[3];

            // The row title defaults to the member's name and is replaced by the statement's
            // column 2 when the statement is found locally.
            userNamePlay = userSurname_player + " " + userName_player;
            currentEnonce = ExosEnonceActivity.getEnonceOffLine(context, activity, "" + idEnonceePlay, 1);

            if (Integer.parseInt("" + currentEnonce.get("nbrData")) > 0) {
                userNamePlay = currentEnonce.get(tbl_rowLabel_enonce[2] + "_0");
            }

            // An unparsable score stays 0; DecimalFormat "#.##" gives "7.5" for 7.5, "8" for 8.0
            // and "3.46" for 3.456.
            double score=0;
            try {
                score= Double.parseDouble(""+scorePlay);
            }catch (Exception exception){}

            DecimalFormat df = new DecimalFormat("#.##");
            scorePlay= df.format(score);
            // Image id and background colour both come from getScoreData for the same score; an
            // unparsable image id leaves 0.
            scoreExosImgId= ""+ ShowItemsController.getScoreData(context, score).get("imgScoreId");
            bckColorId= ""+ ShowItemsController.getScoreData(context, score).get("bckGrdColor");
            int imgSrcId=0;
            try {
                imgSrcId= Integer.parseInt(""+scoreExosImgId);
            }catch (Exception exception){}
            // Counter starts at 1, so titles read "1. name", "2. name" in list order.
            ii++;
            // Subtitle is column 6 followed by the formatted note.
            dataModelSubList.add(new DataModel(tbl_rowValue, "", ii+". "+userNamePlay, "", tbl_rowValue[6] + " (Note: " + scorePlay+")", "", "https://school.example",imgSrcId, "" + bckColorId, idEnoncee_item, false, false));

        }

        DataModel dataModel;
        // Header colour uses the rotating index, advanced afterwards as in gotoEleveOffLine.
        dataModel = new DataModel(new String[]{""}, "Revisions", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", false, false, false);
        dummyFragment = new DummyFragment(context, activity, dataModel, dataModelSubList);
        adapter.addFrag(dummyFragment, "Revisions");
        numColor += 1;
        if (numColor >= 8) {
            numColor = 0;
        }

        // Attaching the adapter makes the linked TabLayout build its tabs from the titles added so
        // far.
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFrag grows together, so position i
     * gives fragment i and title i.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
         * Does not call notifyDataSetChanged; in this class all tabs are added before
         * viewPager.setAdapter.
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
     * One tab page: a coloured background and a list of DataModel rows; clicks are handled
     * according to numTab.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        /**
         * A resolved colour value taken from the header model's image slot, not a resource id.
         */
        int color;
        String title;
        List<DataModel> listItem;
        Context context;
        Activity activity;

        /**
         * Leaves colour, rows and contexts at their defaults; only the second constructor supplies
         * data.
         */
        public DummyFragment() {
        }

        /**
         * Takes the header model for colour and title, and the row list shown by the adapter.
         */
        public DummyFragment(Context context, Activity activity, DataModel dataModel, List<DataModel> dataModelList) {

            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = dataModelList;
            this.context = context;
            this.activity = activity;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            // Inflate the fragment view
            View view = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout dummyfrag_bg = view.findViewById(R.id.dummyfrag_bg);
            // Applies the colour chosen when the tab was built.
            dummyfrag_bg.setBackgroundColor(color);
            RecyclerView dummyfrag_scrollableview = view.findViewById(R.id.dummyfrag_scrollableview);
            // On définit le layout manager de la liste
            dummyfrag_scrollableview.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));

            // Chaque cellule à une taille fixe,
            // ce réglage permet d'améliorer les performances de l'affichage
            dummyfrag_scrollableview.setHasFixedSize(true);

            // On définit l'adapter de la liste
            dummyfrag_scrollableview.setAdapter(new DessertAdapter_2(requireContext(), listItem, this));
            // The list adapter reports clicks back to this fragment through ItemListener.
            return view;
        }

        /**
         * Branches on the static numTab, not on which fragment received the click, so the action
         * follows the currently selected tab.
         */
        @Override
        public void onItemClick(View view, DataModel dataModel, int pos, Context context) {
            if (numTab == 0) {
                // The "Suivre" row is recognised by its marker icon id and opens the nearby places
                // screen.
                if (dataModel.IMAGE_SRC_ITEM == R.drawable.google_map_marker_icon) {
                    Intent intent = new Intent(context, SearchNearByPlaces.class);
                    startActivity(intent);
                } else {
                    // Other information rows open the member's detail web page, with email and id
                    // as query parameters, through ACTION_VIEW.
                    String url = "https://school.example/espaceMembre/detail/?email=" + userEmail_player + "&id=" + userId_player;
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(myIntent);
                }
            } else if (numTab == 1) {
                // Level rows pass each TBL_STRING value as an extra named by the level table's
                // column at the same index; the "0" row opens the general course list instead.
                if (!dataModel.ID_ITEM_LEVL_1.equals("0")) {
                    Intent intent = new Intent(context, NiveauTelratroActivity.class);
                    for (int i = 0; i < dataModel.TBL_STRING.length; i++) {
                        intent.putExtra("" + AppConfig.NIVEAU_TELRATRO_TABLE_ROW[i], "" + dataModel.TBL_STRING[i]);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TelratroCoursActivity.class);
                    startActivity(intent);
                }
            } else if (numTab == 2) {

                // Column 3 of the clicked play is its statement id; the local statement is sent to
                // the server, refreshed, then the question screen opens.
                HashMap<String, String> currentEnonce = ExosEnonceActivity.getEnonceOffLine(context, activity, "" + dataModel.TBL_STRING[3], 1);
                GetListExosEnonceeOnLine( currentEnonce, 1, "db_exercice_enoncee_2.db", tbl_rowLabel_enonce, "" + "t_exercice_enoncee", dataModel.TBL_STRING);
            }
        }

        /**
         * Posts the local statement rows with the play's statement id, imports the returned
         * statements, then always calls gotoExosPlay.
         */
        private void GetListExosEnonceeOnLine(final HashMap<String, String> listItem, final int databaseVersion, final String databaseNameEnoncee, final String[] tbl_rowLabel, final String tblNameEnocee, final String[] tblRowValue_exosPlay) {

            // Uses the context saved by the constructor; a fragment built with the empty
            // constructor would have none.
            final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_ENONCEE, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loading.dismiss();

                    try {
                        JSONObject jObj = new JSONObject(response);
                        boolean error_add = jObj.getBoolean("error_add");
                        boolean error_search = jObj.getBoolean("error_search");
                        String error_msg_add = jObj.getString("error_msg_add");
                        String error_msg_search = jObj.getString("error_msg_search");
                        if (error_search == false) {
                            JSONArray tblItem = jObj.getJSONArray("item");
                            for (int i = 0; i < tblItem.length(); i++) {
                                try {
                                    JSONObject jsonObjectEnoncee = tblItem.getJSONObject(i);
                                    String[] tbl_rowValue = new String[tbl_rowLabel.length];
                                    // Slot 0 is "0" and the rest come by column name; a missing
                                    // key skips only that item.
                                    tbl_rowValue[0] = "0";
                                    for (int j = 1; j < tbl_rowLabel.length; j++) {
                                        tbl_rowValue[j] = jsonObjectEnoncee.getString("" + tbl_rowLabel[j]);

                                    }
                                    // Statements are stored in mode ByLabel, as in the play sync.
                                    SavItemsController.importeItem_2(context, activity, "" + databaseNameEnoncee, databaseVersion, tbl_rowLabel, tbl_rowValue, tblNameEnocee, "ByLabel", 0, 1, 2, 3, 0, 0);

                                } catch (JSONException e) {
                                    Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            Toast.makeText(context, error_msg_search, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(context, "" + "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                    }
                    // Opens the question screen whether or not the refresh succeeded.
                    gotoExosPlay(tblRowValue_exosPlay);

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.dismiss();
                    // On a network error the screen still opens with whatever statement is stored
                    // locally.
                    gotoExosPlay(tblRowValue_exosPlay);
                    Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Same row encoding as the play sync: each column as column_rowIndex plus
                    // action_rowIndex "Ajouter".
                    Map<String, String> params = new HashMap<>();

                    if (sessionManager2.IS_LOGGEDING) {
                        params.put("userId", "" + userId_this);
                        params.put("userEmail", "" + userEmail_this);
                    }
                    int rowCountEnoncee = Integer.parseInt("" + listItem.get("nbrData"));
                    for (int j = 0; j < rowCountEnoncee; j++) {
                        for (int k = 0; k < tbl_rowLabel.length; k++) {
                            params.put(tbl_rowLabel[k] + "_" + j, "" + listItem.get(tbl_rowLabel[k] + "_" + j));
                        }

                        params.put("action_" + j, "Ajouter");
                    }
                    // Sends the play's statement id from column 3.
                    params.put("idEnoncee", "" + tblRowValue_exosPlay[3]);
                    return params;
                }

            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "req_login");

        }

        /**
         * Starts the question screen with the stored statement's columns as extras named
         * column_enonce, plus the play's offline id (slot 0), online id (slot 1) and operator
         * (slot 5).
         */
        void gotoExosPlay(String[] tblRowValue_exosPlay) {
            Intent intent = new Intent(context, ExosQuestionActivity.class);
            HashMap<String, String> currentEnonce = ExosEnonceActivity.getEnonceOffLine(context, activity, "" + tblRowValue_exosPlay[3], 1);
            // When no statement is stored, only the three play extras are sent.
            if (Integer.parseInt("" + currentEnonce.get("nbrData")) > 0) {
                for (int i = 0; i < tbl_rowLabel_enonce.length; i++) {
                    intent.putExtra(tbl_rowLabel_enonce[i] + "_enonce", currentEnonce.get(tbl_rowLabel_enonce[i] + "_0"));
                }

            }
            intent.putExtra("idExosPlayOffLine", tblRowValue_exosPlay[0]);
            intent.putExtra("idExosPlayOnLine", tblRowValue_exosPlay[1]);
            intent.putExtra("idOperateur_exosPlay", tblRowValue_exosPlay[5]);
            startActivity(intent);
        }

        /**
         * A list page with the same layout but no contexts and no click handling; both listener
         * methods are empty.
         */
        public static class DummyFragment_ extends Fragment implements DessertAdapter_2.ItemListener {

            int color;
            String title;
            List<DataModel> listItem;

            public DummyFragment_() {
            }

            /**
             * Takes only the header model and rows, with no contexts.
             */
            public DummyFragment_(DataModel dataModel, List<DataModel> dataModelList) {

                this.color = dataModel.IMAGE_SRC_ITEM;
                this.title = dataModel.LABEL_ITEM_LEVL_1;
                this.listItem = dataModelList;
            }

            @Override
            public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
                // Inflate the fragment view
                View view = inflater.inflate(R.layout.dummy_fragment, container, false);
                FrameLayout dummyfrag_bg = view.findViewById(R.id.dummyfrag_bg);
                dummyfrag_bg.setBackgroundColor(color);
                RecyclerView dummyfrag_scrollableview = view.findViewById(R.id.dummyfrag_scrollableview);
                // On définit le layout manager de la liste
                dummyfrag_scrollableview.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));

                // Chaque cellule à une taille fixe,
                // ce réglage permet d'améliorer les performances de l'affichage
                dummyfrag_scrollableview.setHasFixedSize(true);

                // On définit l'adapter de la liste
                dummyfrag_scrollableview.setAdapter(new DessertAdapter_2(requireContext(), listItem, this));
                return view;
            }

            @Override
            public void onItemClick(View view, DataModel dataModel, int pos, Context context) {

            }

            @Override
            public void onCheckBoxClick(View view, DataModel dataModel, int pos, Context context) {

            }
        }

        /**
         * Checkbox clicks from the list are ignored.
         */
        @Override
        public void onCheckBoxClick(View view, DataModel dataModel, int pos, Context context) {

        }
    }

    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inflates the main menu, hiding add and switch for a logged-in user, and fills the drawer
     * header with the logged-in user's details, not the member shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            menu.findItem(R.id.action_add).setVisible(false);
            menu.findItem(R.id.action_switch).setVisible(false);
        } else {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        if (sessionManager2.IS_LOGGEDING) {

            // Name then surname, the reverse of the toolbar title order.
            String userNameSurname = userName_this + " " + userSurname_this;
            userNameSurnameView = findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(userNameSurname);

            userEmailView = findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail_this);

            userImgProfilView = findViewById(R.id.imageView);
            // The image name is built from the user's id with a smaller size suffix than the
            // header.
            String urlImg = AppConfig.BASE_URL + "membres/membre" + userId_this + "_100.png";

            // CircleTransform crops the drawer photo to a circle; disk caching is shared with the
            // header load.
            Glide.with(activity_this)
                    .load(urlImg)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);

        }

        // Returning true displays the menu.
        return true;
    }

    /**
     * Hands the item and the user's id to AppController, closes the drawer, and returns false so
     * NavigationView does not mark the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        AppController.NavigationItem_telratro(activity_this, context_this, item, "" + userId_this);
        drawer.closeDrawers();
        return false;
    }

    /**
     * No item is handled here; the superclass decides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports whether the default network is connected; it does not check that the server answers,
     * so request errors still reach the offline fallbacks.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Handles only the gallery result: a cancelled pick does nothing, and otherwise the image is
     * decoded and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // A result without data is ignored even when not cancelled.
        if (requestCode == EtudiantEtudeActivity.GALLERY && data != null) {
            Uri filePath = data.getData();

            try {
                // Loads the full-size image into memory before upload.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                uploadImage(context_this, activity_this, bitmap);

            } catch (IOException e) {
                e.printStackTrace();
                // A failed decode shows a short toast and nothing is uploaded.
                Toast.makeText(context_this, "Erreur!", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Sends the user's id and the picked image as a PNG multipart POST; on success Glide's caches
     * are cleared and the activity restarts with the same intent so the new photo loads.
     */
    private void uploadImage(final Context context, final Activity activity, final Bitmap bitmap) {
        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, upload_URL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                loading.dismiss();
                // Clears this upload queue's cache after each response.
                rQueue.getCache().clear();
                try {
                    JSONObject obj = new JSONObject(new String(response.data));

                    String error_msg = obj.getString("error_msg");
                    String imgUrl = obj.getString("imgUrl");
                    boolean error = obj.getBoolean("error");
                    // Only error false leads to the restart; otherwise the server's message is
                    // shown.
                    if (error == false) {
                        // Glide's disk cache must be cleared off the main thread, hence the new
                        // thread; memory is cleared on the main thread, as Glide requires.
                        new Thread(() -> Glide.get(activity).clearDiskCache()).start();
                        Glide.get(activity).clearMemory();
                        // Finishing then restarting with getIntent keeps the same extras, so the
                        // same member is shown.
                        finish();
                        startActivity(getIntent());

                    } else {
                        Toast.makeText(context, "" + error_msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A malformed reply shows the parser's message.
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Identifies the owner of the photo by the logged-in user's id.
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + userId_this);
                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // The file part is sent under "filename" and named after the current time in
                // milliseconds.
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                params.put("filename", new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }
        };
        //adding the request to volley
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Created on first upload only, and kept separate from AppController's queue so onDestroy
        // can stop it.
        if (rQueue == null) {
            rQueue = Volley.newRequestQueue(context_this);
        }
        rQueue.add(volleyMultipartRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the private upload queue, so a reply still pending when the screen closes is not
        // delivered.
        if (rQueue != null) {
            rQueue.stop();
        }
        super.onDestroy();
    }

    /*
     * Compresses the given bitmap to PNG and returns its bytes
     * so they can be sent to the server
     * */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        // The returned bytes are the whole encoded image held in memory.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 80.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
