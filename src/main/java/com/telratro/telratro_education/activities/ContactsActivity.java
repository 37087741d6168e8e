/*
 * Loads member records from the server with a Volley POST, turns each into a DataModel row and
 * shows them in a RecyclerView through ContactsAdapter. onCreate reads the logged-in user from
 * SQLite and starts the first fetch; onResponse rebuilds contactList_2, and showContacts wraps it
 * in a new adapter that the search box then filters. Members reach the local database through
 * SavItemsController.savItems_2 in three ways: tapping a row, the fab, or checking a second box.
 * The checkbox count nbrCaseCochee and the static telratroMember row carry state between these
 * handlers.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.AutoFitGridLayoutManager;
import com.telratro.telratro_education.adapter.ContactsAdapter;
import com.telratro.telratro_education.adapter.GmailStyleAdapter;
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

/**
 * The activity is both the drawer's item listener and the adapter's listener, so row taps and
 * checkbox clicks come back to the methods at the end of this class.
 */
public class ContactsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ContactsAdapter.ContactsAdapterListener {
    private static final String TAG = ContactsActivity.class.getSimpleName();
    /**
     * The user fields below are filled from SQLite only when the session is logged in. idEcole is
     * never assigned here, so setDroit receives an empty string for it.
     */
    String userId = "";
    String userName = "";
    String userSurname = "";
    String userEmail = "";
    String idEcole = "";
    String labelEcole = "";
    String USER_SEX = "";
    String USER_TELEPHONE = "";
    String USER_EMAILSECOURS = "";
    Context context_this;
    Activity activity_this;
    /**
     * Number of boxes counted as checked: onCheckBoxClick adds one on each check and subtracts one
     * on each uncheck. The fab click refuses to import while it is zero.
     */
    int nbrCaseCochee = 0;
    private SearchView searchView;
    private ContactsAdapter mAdapter;
    private ArrayList<DataModel> contactList_2;
    /**
     * Created or cleared in onCreate and on every server response. Its size is read only in the
     * fab listener.
     */
    private ArrayList<String> mSelectedAnswerList;
    private RecyclerView recyclerView;
    GmailStyleAdapter adapter;
    FloatingActionButton fab;
    private SQLiteHandler db;
    /**
     * Static, so it is shared across instances; each onCreate replaces it with a new
     * SessionManager2.
     */
    private static SessionManager2 sessionManager2;
    private DrawerLayout drawer;
    /**
     * Sixteen-slot default row. The first checked contact's TBL_STRING replaces it, and being
     * static it keeps that row across activity recreation. The fab and a second checked box both
     * save it.
     */
    private static String[] telratroMember = {"0", "0", "", "0", "", "", "", "", "", "", "", "", "", "", "", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);


        // Stays visible until onResponse or onErrorResponse of the fetch hides it.
        View progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.titreEmission);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ImageView image = (ImageView) findViewById(R.id.match_parentImageView);
        image.setVisibility(View.GONE);
        toolbar.setTitle("Contacts");
        setSupportActionBar(toolbar);

        context_this = this;
        activity_this = this;

        // Asks Google Play services to update the security provider, then builds a TLSv1.2 context
        // initialised with the default key and trust managers. Neither the context nor its engine
        // is stored. Each failure only prints a stack trace, and startup carries on.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();

        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates a non-recoverable error; the ProviderInstaller is not able
            // to install an up-to-date Provider.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            // Thrown when Java is unable to find the requested algorithm.
            e.printStackTrace();
        } catch (KeyManagementException e) {
            // Thrown when the SSL context cannot be initialised.
            e.printStackTrace();
        }





        db = new SQLiteHandler(getApplicationContext());
        // Session manager
        sessionManager2 = new SessionManager2(getApplicationContext());

        // checkLoggedIn runs before IS_LOGGEDING is read. That flag gates both the user lookup
        // here and the drawer header in onCreateOptionsMenu.
        sessionManager2.checkLoggedIn();

        if (sessionManager2.IS_LOGGEDING) {

            // Fetching user details from sqlite
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            USER_SEX = user.get("Sexe");
            USER_TELEPHONE = user.get("Telephone");
            USER_EMAILSECOURS = user.get("emailSecour");

            // String concatenation turns a missing map value into text, so a null userEmail is
            // passed as "null", not as null.
            sessionManager2.setDroit(context_this, activity_this, "" + userEmail,
                    "" + userId, "" + idEcole, "", "");
            sessionManager2.checkDroit();
        }

        // The fab starts hidden and is shown only when the first box is checked in
        // onCheckBoxClick.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageResource(R.drawable.download);
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int caseCochee = mSelectedAnswerList.size();
                // The guard uses nbrCaseCochee. The import saves the static telratroMember row
                // with the last argument true, the same value used by the single-contact saves.
                if (nbrCaseCochee == 0)
                    Toast.makeText(context_this, "Erreu! Veuillez sélecter un contact à importer", Toast.LENGTH_SHORT).show();
                else {

                    // import new membership

                    SavItemsController.savItems_2(context_this, activity_this, "magoenetmz508.db",
                            2, "mazoughou_qcm_membre", AppConfig.TELRATRO_MEMBER_TABLE_ROW,
                            telratroMember, "BySingleEntry", 2,
                            0, "insert", true);

                    }
            }
        });

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        whiteNotificationBar(recyclerView);

        // Covers both a fresh instance and a list left over from an earlier run, so the selection
        // starts empty.
        if (mSelectedAnswerList == null) {
            mSelectedAnswerList = new ArrayList<>();
        } else if (mSelectedAnswerList.size() > 0)
            mSelectedAnswerList.clear();



        // The list is fetched on first creation and again after recreation.
        if (savedInstanceState != null) {
            // A non-null but empty bundle only gets an error toast; the fetch below still runs.
            if (savedInstanceState.isEmpty()) {
                Toast.makeText(context_this,
                        "Erreur! Bundle vide", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Tries to read an SslCertificate back from the saved bundle. A null result or a
                // caught NullPointerException leaves restore null and shows the failure toast.
                // Only a toast depends on the outcome.
                SslCertificate restore = null;
                try {
                    restore = android.net.http.SslCertificate.restoreState(savedInstanceState);
                } catch (NullPointerException e) {
                    // restoreState throws on a bundle that holds no certificate dates.
                    e.printStackTrace();
                }
                if (restore == null)
                    Toast.makeText(context_this,
                            "Erreur! Echec de restauration", Toast.LENGTH_SHORT)
                            .show();
                else
                    Toast.makeText(context_this,
                            "Restauration Ok", Toast.LENGTH_SHORT)
                            .show();

            }
            // With req "query", getParams posts an empty map, so the server gets no search value.
            fetchContacts("query", "");
        } else {

            fetchContacts("query", "");
        }

    }


    /**
     * req selects the POST body: "prepare" sends value under the key "value", and any other string
     * sends no parameters. A successful response replaces contactList_2 and, if any entries came
     * back, rebuilds the adapter through showContacts.
     */
    private void fetchContacts(final String req, final String value) {
        View progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // This clears the Volley cache. The request itself goes through AppController's queue
        // below.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_SEARCH_USER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                View progressBar = findViewById(R.id.progressBar);
                progressBar.setVisibility(View.GONE);

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Both keys are required, even on success. A missing "error_msg" throws a
                    // JSONException, and the outer catch shows its message as a toast instead of
                    // the list.
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("error_msg");

                    // Check for error node in json
                    if (!error) {
                        JSONArray feedArray = jObj.getJSONArray("user");

                        int i = 0;
                        // A fresh list is built for each response. The current adapter keeps the
                        // old list until showContacts swaps in a new one.
                        contactList_2 = new ArrayList<DataModel>();
                        if (mSelectedAnswerList == null) {
                            mSelectedAnswerList = new ArrayList<>();
                        } else if (mSelectedAnswerList.size() > 0)
                            mSelectedAnswerList.clear();
                        for (i = 0; i < feedArray.length(); i++) {
                            try {
                                // Reads the array from its end. With three entries, i=0 reads
                                // index 2, i=1 reads index 1 and i=2 reads index 0, so rows appear
                                // in reverse server order.
                                JSONObject user = feedArray.getJSONObject(feedArray.length() - (1 + i));
                                String email = user.getString("E_Mail");
                                String id = user.getString("id");
                                String Nom = user.getString("Nom");
                                String Prenom = user.getString("Prenom");
                                String imgURlThumbnail = "http://www.schoolnet.example/membres/membre" + id + "_100.png";
                                // One slot per column of TELRATRO_MEMBER_TABLE_ROW, in the same
                                // order, so the array can be passed to savItems_2 as a complete
                                // row. Slot 0 is always "0" and is never read from the response.
                                final String[] arrayTelratroMember = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                arrayTelratroMember[0] = "0";
                                // Each column name after slot 0 is used as a JSON key on this
                                // entry. If any key is missing, getString throws, this entry's
                                // catch shows a toast and the entry is skipped, and the loop moves
                                // on. The two password column names get a fixed string instead of
                                // the response value.
                                for (int i_1 = 1; i_1 < AppConfig.TELRATRO_MEMBER_TABLE_ROW.length; i_1++) {
                                    if (AppConfig.TELRATRO_MEMBER_TABLE_ROW[i_1].equals("Mot_de_Passe") ||
                                            AppConfig.TELRATRO_MEMBER_TABLE_ROW[i_1].equals("encrypted_password"))
                                        arrayTelratroMember[i_1] = "xxxxxx";
                                    else
                                        arrayTelratroMember[i_1] = "" + user.getString("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[i_1] + "");
                                }


                                // verify telratroMember
                                String lev2 = "" + LoginActivity.getTelratroMemberOffLine_id(context_this, activity_this, arrayTelratroMember[1]).get("nbrData");
                                int levelVerified = Integer.parseInt(lev2);
                                DataModel model;
                                // A count of zero from the offline lookup on arrayTelratroMember[1]
                                // gives the model true for its first two flags. Any other count
                                // gives false for both.
                                if (levelVerified == 0) {

                                    model = new DataModel(
                                            arrayTelratroMember,
                                            "" + id + "", Nom + " " + Prenom, "", "" + email + "",
                                            "", "" + imgURlThumbnail + "", R.drawable.profile_icon_90,
                                            "", true, true, false);
                                } else
                                    model = new DataModel(
                                            arrayTelratroMember,
                                            "" + id + "", Nom + " " + Prenom, "", "" + email + "",
                                            "", "" + imgURlThumbnail + "", R.drawable.profile_icon_90,
                                            "", false, false, false);

                                // Only entries whose keys were all present reach the list.
                                contactList_2.add(model);
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(),
                                        e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        // After the loop, i equals feedArray.length(). So showContacts runs
                        // whenever the array was non-empty, even if every entry failed. An empty
                        // array leaves the previous adapter on screen.
                        if (i != 0)
                            showContacts();
                    } else {
                        // error true: the server's own message is shown and the current list is
                        // left as it was.
                        Toast.makeText(getApplicationContext(),
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(getApplicationContext(),
                            e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only hides the spinner and toasts; contactList_2 and
                // the adapter stay as they were.
                View progressBar = findViewById(R.id.progressBar);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        "" + "Erreur! Problème de connexion",
                        Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it builds the POST body; req and value are captured from the
            // fetchContacts call.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to search url
                Map<String, String> params = new HashMap<String, String>();
                if (req.equals("prepare"))
                    params.put("value", value);

                return params;
            }
        };

        // Adding request to request queue
        strReq.setShouldCache(false);
        // With caching turned off and the cache cleared above, each search goes to the network.
        // The request is tagged "req_login".
        AppController.getInstance().addToRequestQueue(strReq, "req_login");

    }

    /**
     * Builds a new adapter around the latest contactList_2 on every fetch. The divider is added
     * only when the view has no decoration yet, so repeated fetches do not stack dividers. A new
     * AutoFitGridLayoutManager is also set each time.
     */
    private void showContacts() {
        mAdapter = new ContactsAdapter(context_this, contactList_2, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new ContactDividerItemDecoration(context_this, DividerItemDecoration.VERTICAL, 36));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setAdapter(mAdapter);
        AutoFitGridLayoutManager gridLayoutManager = new AutoFitGridLayoutManager(context_this, 1000);
        recyclerView.setLayoutManager(gridLayoutManager);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The search action is forced visible whatever the menu resource sets.
        final MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) item.getActionView();
        // The query listener is attached only when the search service exists. Otherwise the box
        // shows but neither filters nor fetches.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setMaxWidth(Integer.MAX_VALUE);
            // listening to search query text change
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // filter recycler view when query submitted
                    if (mAdapter != null)
                        mAdapter.getFilter().filter(query);

                    // Returning false leaves the SearchView to run its default submit handling as
                    // well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(final String query) {
                    // filter recycler view when text is changed
                    // Filter.filter runs asynchronously, so the count is checked once this query
                    // is applied. A server search runs when there is no adapter yet or it shows
                    // nothing for this query.
                    if (mAdapter != null)
                        mAdapter.getFilter().filter(query, new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int count) {
                                if (mAdapter.getItemCount() <= 0)
                                    fetchContacts("prepare", query);
                            }
                        });
                    else
                        fetchContacts("prepare", query);
                    return false;
                }
            });

        }



        // The drawer header is filled only for a logged-in session, using the fields read in
        // onCreate. With no session the header keeps its layout defaults.
        if (sessionManager2.IS_LOGGEDING) {
            TextView nameTextView = (TextView) findViewById(R.id.userNameSurnameView);
            TextView emailTextView = (TextView) findViewById(R.id.userEmailView);

            String userNameSurname = userName + " " + userSurname;
            nameTextView.setText(userNameSurname);
            emailTextView.setText(userEmail);

            ImageView imageView = (ImageView) findViewById(R.id.imageView);

            String imageCoursURL_t2 = "https://schoolsite.example/membres/membre" + userId + "_262.png";

            // Loads the user's picture by userId, shows profile_icon_90 until it arrives, crops it
            // to a circle and caches both source and result on disk.
            Glide.with(this)
                    .load(imageCoursURL_t2)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(ContactsActivity.this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);

        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu actions are delegated to AppController with empty strings for every optional
        // argument. The super call then runs whatever the delegate did.
        AppController.OptionsItem(activity_this, context_this, item, "",
                "", "", "",
                "", "", "", "",
                "", "", "", "",
                "", "");





        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed drawer lets the activity handle back
        // normally.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is delegated with the current userId. Returning false means NavigationView
        // does not mark the item as selected.
        AppController.NavigationItem_telratro(activity_this, context_this, item, "" + userId);
        drawer.closeDrawers();
        return false;
    }

    private void whiteNotificationBar(View view) {
        // Light status bar icons and a white bar need API 23 or higher; older devices keep the
        // theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public void onContactSelected(DataModel contact) {

        // Tapping a row first saves that contact's full row locally, then opens
        // NotificationViewActivity with the contact's email, name and id as extras.
        SavItemsController.savItems_2(context_this, activity_this, "magoenetmz508.db",
                2, "mazoughou_qcm_membre", AppConfig.TELRATRO_MEMBER_TABLE_ROW,
                contact.TBL_STRING, "BySingleEntry", 2,
                0, "insert", true);

        // go to see details


        Intent msg = new Intent(getApplicationContext(), NotificationViewActivity.class);
        msg.putExtra("emailEditeur", contact.LABEL_ITEM_LEVL_2);
        msg.putExtra("nomEditeur", contact.LABEL_ITEM_LEVL_1);
        msg.putExtra("idEditeur", contact.ID_ITEM_LEVL_1);
        startActivity(msg);

    }

    @Override
    public void onCheckBoxClick(View view, final DataModel dataModel, int pos, Context context) {

        try {

            // The checkbox is looked up in the clicked row, and its state is read after the click
            // has toggled it.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            // telratroMember is replaced only while no box has been counted yet, and the fab is shown
            // only in that branch. A second checked box imports it along with the checked contact.
            if (checkBox.isChecked() && nbrCaseCochee == 0) {
                telratroMember = dataModel.TBL_STRING;
                fab.show();
                nbrCaseCochee = nbrCaseCochee + 1;
            } else if (checkBox.isChecked()) {
                // Second counted check. Example: check A (count 0 to 1, A stored, fab shown), then
                // check B, which saves A with the last flag false and B with it true, sets the
                // count to 2 and hides the fab. Unchecking only lowers the count and leaves
                // telratroMember alone. So after unchecking B the count is 1 and the fab stays
                // hidden, and checking C then saves A and C.
                SavItemsController.savItems_2(context_this, activity_this, "magoenetmz508.db",
                        2, "mazoughou_qcm_membre", AppConfig.TELRATRO_MEMBER_TABLE_ROW,
                        telratroMember, "BySingleEntry", 2,
                        0, "insert", false);
                SavItemsController.savItems_2(context_this, activity_this, "magoenetmz508.db",
                        2, "mazoughou_qcm_membre", AppConfig.TELRATRO_MEMBER_TABLE_ROW,
                        dataModel.TBL_STRING, "BySingleEntry", 2,
                        0, "insert", true);
                nbrCaseCochee = nbrCaseCochee + 1;
                fab.hide();
            } else {
                nbrCaseCochee = nbrCaseCochee - 1;
                fab.hide();
            }

        } catch (Exception e) {
            // Any exception from the saves or the view lookup is shown as a toast. In that case
            // the count and fab state are left as they were before the failing call.
            Toast.makeText(getApplicationContext(),
                    " " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }


}
