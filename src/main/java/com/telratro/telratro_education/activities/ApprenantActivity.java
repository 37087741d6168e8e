/*
 * Shows a searchable grid of one school's learners, fetched from the server, inside a screen with
 * a toolbar and a navigation drawer. onCreate reads the school and learner-type extras, loads the
 * signed-in user's details from the local SQLite store when the session flag is set, wires the
 * drawer, and starts fetchContacts. The response callback of fetchContacts builds a DataModel
 * list, and showContacts hands that list to a ContactsAdapter laid out in an auto-fitting grid.
 * The search view filters that adapter, and it posts the query to the server when no adapter
 * exists yet or when filtering leaves no items. Choosing a card stores its member row in a local
 * database and opens ScolariteEtudiantActivity, with fields set in onCreate shared by all these
 * callbacks.
 */
package com.telratro.telratro_education.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.AutoFitGridLayoutManager;
import com.telratro.telratro_education.adapter.ContactsAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.ContactDividerItemDecoration;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprenantActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, ContactsAdapter.ContactsAdapterListener {

    private static final String TAG = ApprenantActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and keeps the value from the last launch that
     * passed a typeApprenant extra; it appears in the empty-list toast and is passed to the
     * options-menu handler.
     */
    private static String typeApprenant ="";
    Context context_this;
    Activity activity_this;
    /**
     * The user fields stay empty strings unless the session flag is set in onCreate; idEcole is
     * sent with every server request.
     */
    String userId="", userName="", userSurname="", userEmail="", idEcole ="", labelEcole ="";
    String USER_SEX="",USER_TELEPHONE="",USER_EMAILSECOURS="";
    /**
     * Static like typeApprenant, so a launch without one of these extras keeps the previous
     * launch's value; labelQuartier is passed to the options-menu handler.
     */
    private static String presentation ="", linkVideo ="", labelQuartier ="";
    private DrawerLayout drawer;
    private RecyclerView recyclerView;
    private ArrayList<DataModel> contactList_2;
    /**
     * Stays null until the first response with at least one row, and the search listener checks
     * for that null to decide between local filtering and a server query.
     */
    private ContactsAdapter mAdapter;
    private SearchView searchView;

    /**
     * Static, and replaced with a new instance on each onCreate; onCreateOptionsMenu reads its
     * login flag.
     */
    private static SessionManager2 sessionManager2;
    private SQLiteHandler db;
    private SQLiteHandler sqLiteHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);

        // The spinner stays visible until a response or error callback of fetchContacts hides it.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        Toolbar toolbar = findViewById(R.id.titreEmission);
        recyclerView = findViewById(R.id.list);
        drawer = findViewById(R.id.drawer_layout);

        context_this = this;
        activity_this = this;

        // ProviderInstaller asks Google Play services to update the security provider; init with
        // three nulls uses the default key managers, trust managers and random source. Any failure
        // is only printed, and setup goes on.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        }
        catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        ((ImageView)findViewById(R.id.match_parentImageView)).setVisibility(View.GONE);
        toolbar.setTitle("Liste des apprenants");
        setSupportActionBar(toolbar);

        // Each extra is read only when its key is present, so a missing key leaves the empty
        // default for instance fields and the earlier value for static ones.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("idEcole"))  idEcole = bundle.getString("idEcole","");
            if (bundle.containsKey("presentation"))  presentation = bundle.getString("presentation","");
            if (bundle.containsKey("labelEcole"))  labelEcole = bundle.getString("labelEcole","");
            if (bundle.containsKey("linkVideo"))  linkVideo = bundle.getString("linkVideo","");
            if (bundle.containsKey("labelQuartier"))  labelQuartier = bundle.getString("labelQuartier","");
            if (bundle.containsKey("typeApprenant"))  typeApprenant = bundle.getString("typeApprenant","");
        }

        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());
        sessionManager2.checkLoggedIn();

        // The user columns are read only when the session flag is set; otherwise the drawer header
        // is also left unfilled in onCreateOptionsMenu.
        if (sessionManager2.IS_LOGGEDING) {
            // A column missing from the returned map yields null for that field.
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            USER_SEX = user.get("Sexe");
            USER_TELEPHONE = user.get("Telephone");
            USER_EMAILSECOURS = user.get("emailSecour");

            // The "" + prefix turns a null value into the text "null", so a missing e-mail is
            // passed on as "null" rather than null.
            sessionManager2.setDroit(context_this, activity_this, "" +
                    userEmail, "" + userId, "" + idEcole, "", "");
            sessionManager2.checkDroit();
        }

        NavigationView navigationView;
        // The toggle ties the toolbar's home icon to the drawer; adding it as a listener makes the
        // icon follow slides, and syncState matches the icon to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);

        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        whiteNotificationBar(recyclerView);

        ((FloatingActionButton) findViewById(R.id.fab)).hide();

        // On recreation the toasts below run and the list is fetched again.
        if (savedInstanceState != null) {
            if (savedInstanceState.isEmpty()) {
                Toast.makeText(context_this, "Erreur! Bundle vide", Toast.LENGTH_SHORT).show();
            }
            else {
                SslCertificate restore = null;
                try {
                    // Either a caught exception or a null result leaves restore null, which
                    // selects the failure toast.
                    restore = SslCertificate.restoreState(savedInstanceState);
                } catch (NullPointerException e) {
                    // restoreState throws on a bundle that holds no certificate dates.
                    e.printStackTrace();
                }
                if (restore == null) {
                    Toast.makeText(context_this, "Erreur! Echec de restauration", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context_this, "Restauration Ok", Toast.LENGTH_SHORT).show();
                }
            }
            // Both branches end in the same full fetch with no search value, so a recreated screen
            // reloads its list from the server.
            fetchContacts("query", "");
        }
        else {
            fetchContacts("query", "");
        }
    }

    /**
     * Fetching the school's learners from the server
     */
    private void fetchContacts(final String req, final String value) {
        // Shown again on every call, including calls made from the search listener.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        // Clearing the queue's cache, together with setShouldCache(false) below, keeps this
        // request from being answered from Volley's cache.
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_STUDENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                try {
                    // The response must be an object with a boolean "error" and a string
                    // "error_msg", plus a "user" array on success; a missing key throws and falls
                    // to the outer catch.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("error_msg");

                    if (!error) {
                        JSONArray jsonArray = jObj.getJSONArray("user");

                        contactList_2 = new ArrayList<>();
                        // size counts loop passes, which equals the array length, not the cards
                        // added: three rows with one bad row still give size 3 and show two cards.
                        int size = 0;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            size = size + 1;
                            // One card per learner: his member row (saved when the card is
                            // chosen), name, online id and matricule with e-mail.
                            try {
                                JSONObject user = jsonArray.getJSONObject(i);
                                String[] etudiant = AppConfig.ETUDIANT_ECOLE_TABLE_ROW;
                                // Slot 0 is fixed to "0", and slots from 1 on take the values
                                // named by the same positions of TELRATRO_MEMBER_TABLE_ROW;
                                // membre[1] then serves as the card's id and picture key.
                                String[] membre = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                membre[0] = "0";
                                for (int j = 1; j < membre.length; j++) {
                                    membre[j] = user.getString(AppConfig.TELRATRO_MEMBER_TABLE_ROW[j]);
                                }
                                // The membre array becomes the card's TBL_STRING, which
                                // onContactSelected saves later; the picture name follows
                                // membre<id>_100.png, so id 42 gives membre42_100.png.
                                contactList_2.add(new DataModel(membre, membre[1],
                                        user.getString(etudiant[5]) + " " + user.getString(etudiant[4]), user.getString(etudiant[1]),
                                        user.getString(etudiant[2]) + " - " + user.getString(etudiant[14]), "",
                                        "http://www.media-host.example/profils/membre" + membre[1] + "_100.png",
                                        R.drawable.profile_icon_90, "", false, false, false));
                            } catch (JSONException e) {
                                // Only the failing row is skipped, and the loop goes on with the
                                // next one.
                                Toast.makeText(getApplicationContext(), "Erreur: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        if (size != 0) {
                            // Builds a new adapter from the new list, which drops any earlier
                            // filter state.
                            showContacts();
                        }
                        else {
                            // With an empty array the previous grid, if any, stays on screen.
                            Toast.makeText(getApplicationContext(),
                                    "Erreur! Aucun "+ typeApprenant +" trouvé", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        // The server's own message is shown unchanged.
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }

                }
                catch (JSONException e) {
                    // Reached when the body is not JSON or lacks "error", "error_msg" or "user".
                    Toast.makeText(getApplicationContext(),
                            "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any network or HTTP failure hides the spinner and shows a single generic
                // message.
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(),
                        "" + "" + "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the learners url
                Map<String, String> params = new HashMap<String, String>();

                // idEcole is always posted, and value only for a "prepare" request: typing "ab"
                // posts idEcole and value=ab, while the first load posts idEcole alone.
                params.put("idEcole", "" + idEcole);

                if (req.equals("prepare")) {
                    params.put("value", value);
                }

                return params;
            }

        };

        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Displaying Contacts
     */
    private void showContacts() {
        mAdapter = new ContactsAdapter(this, contactList_2, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider decoration is added only once to the RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) {
            // The last argument is passed to ContactDividerItemDecoration unchanged.
            recyclerView.addItemDecoration(new ContactDividerItemDecoration(this, LinearLayoutManager.VERTICAL, 36));
        }
        recyclerView.setAdapter(mAdapter);
        recyclerView.setAdapter(mAdapter);

        AutoFitGridLayoutManager auto = new AutoFitGridLayoutManager(this, 500);
        recyclerView.setLayoutManager(auto);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();

        // The search configuration comes from the searchable info declared for this activity's
        // component.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                if (mAdapter != null) {
                    // Returning false afterwards lets SearchView carry out its default submit
                    // action as well.
                    mAdapter.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // filter recycler view when text is changed
                if (mAdapter == null) {
                    // With no list loaded yet, each change in the text posts a server query
                    // carrying that text.
                    fetchContacts("prepare", query);
                    return false;
                }

                // Filter.filter runs asynchronously, so the count is checked once this query is
                // applied.
                mAdapter.getFilter().filter(query, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // The check reads the adapter's item count rather than the count argument;
                        // a query that matches nothing locally triggers a server query, and its
                        // response replaces the adapter.
                        if (mAdapter.getItemCount() <= 0) {
                            fetchContacts("prepare", query);
                        }
                    }
                });

                return false;
            }
        });

        // The drawer header views are filled only for a logged-in user, using the fields loaded in
        // onCreate.
        if (sessionManager2.IS_LOGGEDING) {
            String name = userName +" "+ userSurname;
            ((TextView)findViewById(R.id.userNameSurnameView)).setText(name);
            ((TextView)findViewById(R.id.userEmailView)).setText(userEmail);

            final ImageView imgView = findViewById(R.id.imageView);

            String IMAGE_URL="";
            // Uses the same picture naming as the cards, keyed by the signed-in user's id.
            IMAGE_URL = "http://www.media-host.example/profils/membre"+userId+"_100.png";

            // The placeholder shows until the picture loads; the circle transform crops it, and
            // DiskCacheStrategy.ALL caches both the source and the transformed image.
            Glide.with(this)
                    .load(IMAGE_URL)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgView);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including search, first goes to AppController.OptionsItem with the
        // school, type and district values; the search item then returns true.
        AppController.OptionsItem(this, this, item, "" +
                idEcole, "" + labelEcole, "" + typeApprenant, "" + labelQuartier, "",
                "", "", "", "", "", "", "",
                "", "");

        // Handle presses on the action bar items
        if (item.getItemId() == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves the tapped drawer item unmarked as selected.
        return false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {
            super.onBackPressed();
        }
    }

    @TargetApi(23)
    private void whiteNotificationBar(View view) {

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        int flags = view.getSystemUiVisibility();
        // The flag is OR-ed into the existing flags so other visibility settings stay; it draws
        // dark icons that remain visible on the white bar.
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        view.setSystemUiVisibility(flags);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    @Override
    public void onContactSelected(DataModel contact) {

        // The card's member row is written to a local table through SavItemsController, with
        // TELRATRO_MEMBER_TABLE_ROW as the column names and the TBL_STRING values built in
        // fetchContacts as data.
        String[] tblString = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
        String[] colString = contact.TBL_STRING;
        String action = "BySingleEntry";
        int nbreFieldSearch = 2;
        int posicao = 0;
        String entry = "insert";
        boolean closeBase = true;
        SavItemsController.savItems_2(context_this, activity_this, "magoenetmz508.db",
                2, "mazoughou_qcm_membre", tblString, colString, action, nbreFieldSearch, posicao,
                entry, closeBase);

        // The extras come from the DataModel fields that fetchContacts filled for this card.
        Intent intent = new Intent(context_this, ScolariteEtudiantActivity.class);
        intent.putExtra("emailEditeur", contact.LABEL_ITEM_LEVL_1);
        intent.putExtra("nomEditeur", contact.LABEL_ITEM_LEVL_2);
        intent.putExtra("idEtudiant", contact.ID_ITEM_LEVL_2);
        startActivity(intent);
    }

    @Override
    public void onCheckBoxClick(View view, DataModel contact, int id, Context context_this) {
    }
}
