/*
 * Shows one classroom: a header image and title taken from the launching intent, then tabs listing
 * the room's equipment and the people responsible for it, all fetched from the server. onCreate
 * reads the intent extras into static fields and, when online, starts setupViewPagerOnLine. Its
 * successful response builds the first tab and then calls getSalle, whose response builds the
 * second tab and only then attaches the pager adapter, so the two requests always run in that
 * order. Each tab is a DummyFragment listing DataModel rows; tapping an equipment row opens
 * MaterielActivity with that row's fields. A static helper also reads room types from a local
 * database.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalleActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private SQLiteHandler db;
    private Context context_this;
    private Activity activity_this;

    /**
     * Filled in onCreate from the locally stored user record; a missing key leaves the field null,
     * because HashMap.get returns null for absent keys.
     */
    String userId= "", userName= "", userSurname= "", userEmail= "";

    /**
     * Static so that the static nested DummyFragment can forward them as extras. onCreate
     * overwrites a field only when its extra is present, so an absent extra keeps the value left
     * by an earlier SalleActivity.
     */
    private static String idEcole = "", labelEcole = "";
    private static String labelQuartier = "";
    private static String idSalle = "";
    private static String labelSalle = "";

    ViewPagerAdapter adapter;

    /**
     * Both hold only the most recently started dialog and request, because each load overwrites
     * them; onDestroy cancels and dismisses just these.
     */
    private ProgressDialog loadingDialog;
    private StringRequest pendingRequest;

    ArrayList<DataModel> arrayList;
    DataModel dataModel;
    DummyFragment dummyFragment;

    /**
     * Index into itemColorArray for the next tab's background. Each tab build adds one, and the
     * value wraps to 0 at 8, the array's length.
     */
    int numColor;

    /**
     * Eight entries, which matches the wrap limit of 8 applied to numColor; changing the length
     * means changing that limit too.
     */
    final int [] itemColorArray = {

            R.color.amber_50, R.color.cyan_50,
            R.color.purple_50, R.color.grey,
            R.color.amber_50, R.color.cyan_50,
            R.color.purple_50, R.color.grey

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);

        context_this = SalleActivity.this;
        activity_this = SalleActivity.this;

        // Asks Google Play services to update the security provider and then initialises a TLSv1.2
        // context with default managers. Each failure is only printed, so the screen still loads
        // with whatever provider is already installed.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = null;
            sslContext = SSLContext.getInstance("TLSv1.2");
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

        setContentView(R.layout.activity_tabs_header);

        final Toolbar toolbar = findViewById(R.id.htab_toolbar);
        final ViewPager viewPager = findViewById(R.id.htab_viewpager);
        TabLayout tabLayout = findViewById(R.id.htab_tabs);
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.htab_collapse_toolbar);
        ImageView imageView = findViewById(R.id.htab_header);
        FloatingActionButton fab = findViewById(R.id.fab);
        // The floating button from the shared layout has no role on this screen, so it stays
        // hidden.
        fab.hide();

        db = new SQLiteHandler(getApplicationContext());
        // Reads the "Nom", "Prenom", "E_Mail" and "id" entries of the stored user.
        HashMap<String, String> user = db.getUserDetails();
        userName = user.get("Nom");
        userSurname = user.get("Prenom");
        userEmail = user.get("E_Mail");
        userId = user.get("id");

        // A launch without extras keeps every static field as it was, including an empty string on
        // first use.
        Bundle extras = getIntent().getExtras();
        if (extras != null){

            if (extras.containsKey("idEcole")){idEcole = extras.getString("idEcole", "");}
            if (extras.containsKey("labelEcole")){labelEcole = extras.getString("labelEcole", "");}
            if (extras.containsKey("labelQuartier")){labelQuartier = extras.getString("labelQuartier", "");}
            if (extras.containsKey("idSalle")){idSalle = extras.getString("idSalle", "");}
            if (extras.containsKey("labelSalle")){labelSalle = extras.getString("labelSalle", "");}

        }

        // The header picture is looked up by room id. The placeholder drawable shows until the
        // download finishes, or stays if it fails, and DiskCacheStrategy.ALL keeps the image
        // cached on disk for later visits.
        String imageUrl = "http://www.edu-portal.example/salleClasse/salleClasse_"+ idSalle +".png";
        Glide.with(this).load(imageUrl)
                .crossFade()
                .thumbnail(0f)
                .placeholder(R.drawable.salle_classe)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);

        // The toolbar must become the action bar before its title is set and before
        // getSupportActionBar can return non-null.
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setTitle(labelSalle);
        }

        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws if no action bar exists; setSupportActionBar above ensures one
        // does.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        // Tabs are requested only when a connection exists. Offline, the pager never gets an
        // adapter and the tab strip stays empty, with no message shown.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (AppController.isInternetConnected(conMgr)) {
            setupViewPagerOnLine(viewPager);
        }

        // Linked before any adapter exists; TabLayout follows the pager's later adapter change, so
        // tabs appear once getSalle sets the adapter.
        tabLayout.setupWithViewPager(viewPager);

        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Selecting a tab moves the pager to the page at the same position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                int tabPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Starts the first step of the load: creates a fresh adapter and shows a dialog that cannot be
     * cancelled (the two false flags are indeterminate and cancelable). It then posts the room id
     * to the equipment URL. The adapter is attached to the pager only inside getSalle, so a
     * failure there leaves the screen with no tabs even if this step succeeded.
     */
    private void setupViewPagerOnLine(final ViewPager viewPager) {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        final ProgressDialog loading = ProgressDialog.show(SalleActivity.this, "Patienter SVP...", "Importation ...", false, false);
        loadingDialog = loading;

        numColor = 0;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEARCH_SALLE_MATERIEL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes whether the body turns out valid
                // or not.
                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Both "error" and "error_msg" must be present, even on success. If either is
                    // missing, a JSONException jumps to the generic toast below and no tab is
                    // built.
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");

                    if (!error) {

                        JSONArray item = jObj.getJSONArray("item");

                        arrayList = new ArrayList<>();

                        // Rows are parsed one at a time: a malformed element shows a toast and is
                        // skipped, and the remaining rows are still added.
                        for (int i = 0; i < item.length(); i = i + 1) {

                            int nbr_row = item.length();
                            try {

                                JSONObject objet = item.getJSONObject(i);

                                String idMateriel = objet.getString("idMateriel");
                                String labelMateriel = objet.getString("labelMateriel");
                                int quantite = objet.getInt("quantite");
                                String qualite = objet.getString("qualite");
                                String etat = objet.getString("etat");
                                String observation = objet.getString("observation");
                                String description = objet.getString("description");
                                String dateAcquisition = objet.getString("dateAcquisition");

                                // Each equipment picture is addressed by its idMateriel.
                                String imageUrl = "http://www.edu-portal.example/salleClasseStock/salleClasseStock_" + idMateriel +".png";

                                // onItemClick routes on the literal "Matériel Existant", so
                                // changing it here stops taps from opening MaterielActivity. The
                                // row array holds quantite, which the click handler forwards as
                                // the "quantite" extra (the integer slot is the image placeholder).
                                dataModel = new DataModel(
                                        new String[]{"" + quantite},
                                        "" + idMateriel,
                                        "" + labelMateriel + " (" + qualite +")",
                                        "Matériel Existant",
                                        "" + description,
                                        "" + etat + " (" +  dateAcquisition + ")",
                                        "" + imageUrl,
                                        0,
                                        "", false,
                                        false, false);

                                arrayList.add(dataModel);


                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Erreur: ", Toast.LENGTH_LONG).show();

                            }
                        }
                        // Tab header model. Its integer slot carries an already resolved color
                        // int, not a resource id, and DummyFragment uses that value directly as
                        // the page background.
                        dataModel = new DataModel(
                                new String[]{""}, "Matériel Existant",
                                "", "", "", "", "",
                                ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),
                                "", false, false, false);

                        // The fragment keeps this list instance. getSalle assigns a new ArrayList
                        // before filling its own rows, so the two tabs never share a list.
                        dummyFragment = new DummyFragment(dataModel, arrayList);
                        adapter.addFrag(dummyFragment, "Matériel Existant");

                        // The second request starts only after this tab has been added, which
                        // fixes the tab order as equipment first, then responsible people.
                        getSalle(viewPager);

                        // This runs before getSalle's response can be delivered on the main
                        // thread. So on the normal path the equipment tab uses color index 0
                        // (amber_50), and getSalle reads index 1 (cyan_50).
                        numColor = numColor + 1;
                        if (numColor >= 8){
                            numColor = 0;
                        }

                    } else {
                        // Get the error message
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure neither tab is built and getSalle never runs.
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

            }
        }

        ) {

            @Override
            protected Map<String, String> getParams() {
                // The request body carries a single field, "id", set to the current room id.
                Map<String, String> params = new HashMap<>();

                params.put("id", idSalle);
                return params;
            }

        };

        // Kept so that onDestroy can cancel the request if the screen closes while it is still in
        // flight.
        pendingRequest = stringRequest;
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Second step of the load: fetches the room's responsible people, adds them as the second tab
     * and attaches the finished adapter to the pager.
     */
    private void getSalle(final ViewPager viewPager) {

        final ProgressDialog loading = ProgressDialog.show(SalleActivity.this, "Patienter SVP...", "Importation ...", false, false);
        loadingDialog = loading;

        String[] fki = new String[1];
        fki[0] = "";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_SEARCH_SALLE_RESPONSABLE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    String error_msg = jObj.getString("error_msg");

                    if (!error) {

                        // The response holds two parallel arrays: element i of "item" gives the
                        // responsibility record id, and element i of "itemParent" gives that
                        // person's details. The loop is bounded by itemParent, so if "item" is
                        // shorter, the extra indexes throw, show a toast and are skipped.
                        JSONArray item = jObj.getJSONArray("item");
                        JSONArray itemParent = jObj.getJSONArray("itemParent");

                        arrayList = new ArrayList<>();

                        for (int i = 0; i < itemParent.length(); i = i + 1) {

                            try {

                                JSONObject objet = item.getJSONObject(i);
                                JSONObject objetParent = itemParent.getJSONObject(i);

                                String idResponsable = objet.getString("idResponsableSalle");
                                String idParent = objetParent.getString("id");
                                String nom = objetParent.getString("Nom");
                                String prenom = objetParent.getString("Prenom");
                                String e_mail = objetParent.getString("E_Mail");
                                String telephone = objetParent.getString("Telephone");

                                // The avatar picture is addressed by the person's id.
                                String imageUrl = "http://www.edu-portal.example/telratroMembre/membre" + idParent + "_262.png";

                                // These rows carry "Responsables" where equipment rows carry
                                // "Matériel Existant", so tapping one takes the else branch of
                                // onItemClick.
                                dataModel = new DataModel(
                                        new String[]{""},
                                        "" + idResponsable,
                                        "" + prenom + " " + nom,
                                        "Responsables",
                                        "" + e_mail,
                                        "" + telephone,
                                        "" + imageUrl,
                                        0,
                                        "", false,
                                        false, false);

                                arrayList.add(dataModel);

                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Erreur: ", Toast.LENGTH_LONG).show();

                            }
                        }
                        // Uses the color index that setupViewPagerOnLine advanced, which is 1 on
                        // the normal path.
                        dataModel = new DataModel(
                                new String[]{""}, "Responsables",
                                "", "", "", "", "",
                                ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),
                                "", false, false, false);

                        dummyFragment = new DummyFragment(dataModel, arrayList);
                        adapter.addFrag(dummyFragment, "Responsables");

                        numColor = numColor + 1;
                        if (numColor >= 8){
                            numColor = 0;
                        }

                        // The adapter is attached only once both fragments are in its lists, so
                        // the pager first reads a count of 2 and never sees a partly built
                        // adapter.
                        viewPager.setAdapter(adapter);

                    } else {
                        // Get the error message
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

            }
        }

        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("id", idSalle);
                return params;
            }

        };

        // Replaces the reference to the first request, which has already completed by the time
        // this step runs.
        pendingRequest = stringRequest;
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    @Override
    protected void onDestroy() {
        // A cancelled Volley request does not deliver its callbacks, so the responses above never
        // touch a destroyed activity or its dialog.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        // Dismissing here keeps a dialog from outliving its activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The session flag picks the menu: the school menu for a logged-in user, the main menu
        // otherwise.
        boolean logging = new SessionManager2(getApplicationContext()).IS_LOGGEDING;

        if (logging) {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);

        } else {getMenuInflater().inflate(R.menu.menu_main, menu);}

        return true;

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Navigation is handled by the shared AppController routine, which receives the current
        // school context; returning false leaves the item unmarked as selected.
        AppController.NavigationItem(SalleActivity.this, this, item, "" + idEcole, "" + labelEcole, "" + labelQuartier, "", "", "", "", "", "");

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every option item is first passed to the shared handler. Afterwards the search item is
        // consumed here, and all other items fall through to the superclass.
        AppController.OptionsItem(SalleActivity.this, SalleActivity.this, item, "" + idEcole, "" + labelEcole, "", "" + labelQuartier, "", "", "", "", "", "", "", "", "", "");


        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Keeps fragments and titles in two lists that addFrag always extends together, so one
     * position indexes both.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Valid positions run from 0 to getCount minus 1; anything else throws from the list.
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
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Shows one tab: a colored background with a vertical list of rows. Its fields are set only by
     * the two-argument constructor; the empty constructor leaves them unset.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        java.util.List<DataModel> listItem;
        int color;
        String title;

        public DummyFragment() {
        }

        @SuppressLint("ValidFragment")
        public DummyFragment(DataModel dataModel, java.util.List<DataModel> listItem) {

            // IMAGE_SRC_ITEM holds the resolved color int set in the header model's integer slot.
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout frameLayout = v.findViewById(R.id.dummyfrag_bg);
            // Applied as a color value, which is why the header models pass ContextCompat.getColor
            // results instead of resource ids.
            frameLayout.setBackgroundColor(color);
            RecyclerView recyclerView = v.findViewById(R.id.dummyfrag_scrollableview);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);

            // Passing the fragment as the listener makes the adapter send row taps to onItemClick
            // below.
            DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);
            recyclerView.setAdapter(dessertAdapter);

            return v;
        }

        @Override
        public void onItemClick(View itemView, DataModel clickItem, int pos, Context context) {

            Intent intent;
            // Routing depends on the row's ID_ITEM_LEVL_2 value. For example, an equipment row
            // built with quantite 3 holds "3" in TBL_STRING[0], which is parsed back to 3 for the
            // "quantite" extra. Any other row opens a new SalleActivity without extras, which
            // therefore keeps the current static room values.
            if (clickItem.ID_ITEM_LEVL_2.equals("Matériel Existant")){

                intent = new Intent(getContext(), MaterielActivity.class);
                intent.putExtra("idMateriel", clickItem.ID_ITEM_LEVL_1);
                intent.putExtra("labelMateriel", clickItem.LABEL_ITEM_LEVL_1);
                intent.putExtra("description", clickItem.LABEL_ITEM_LEVL_2);
                // parseInt throws NumberFormatException on non-numeric text; the equipment rows
                // above always store the decimal string of an integer.
                intent.putExtra("quantite", Integer.parseInt(clickItem.TBL_STRING[0]));
                intent.putExtra("etat", clickItem.ID_ITEM_LEVL_3);
                // Reads the enclosing activity's static fields, the only outer state a static
                // nested class can reach.
                intent.putExtra("idEcole", idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("labelQuartier", labelQuartier);

            }else {

                intent = new Intent(getContext(), SalleActivity.class);

            }
            startActivity(intent);

        }

        @Override
        public void onCheckBoxClick(View itemView, DataModel clickItem, int pos, Context context) {

        }

    }

    /**
     * Reads room types from the local "t_type_salle" table through the shared database manager.
     * The caller's selection is used as the fourth requested column, and the rows are ordered
     * descending by the third name in TYPE_SALLE_TABLE_ROW. The result comes back as a map keyed
     * by column.
     */
    public static HashMap<String, String> getListeTypeSalleEcole(Context context_this, Activity activity_this, String selection){

        String table = "t_type_salle";
        String [] champs = {"idLocal","id", "labelTypeSalle",selection, "nbrSalle", "description", "emailOperateur", "dateSav"};
        String [] tableRow = AppConfig.TYPE_SALLE_TABLE_ROW;

        return Utils.getDataBaseManager(context_this, activity_this, "" + "magoenetmz508.db", 2, "" + table, tableRow)
                .getEntry("" + "BySingleEntry", tableRow, champs, "" + table, 0, 0, 0, 0, 3, 0, "", "ORDER BY "+AppConfig.TYPE_SALLE_TABLE_ROW[2]+" DESC", "", "");

    }
}
