/*
 * Shows the rooms (salles) of one room type for a school as a scrolling list under a collapsing
 * toolbar whose header image is loaded from a URL built from the school id. onCreate reads the
 * type and school values from the intent extras, then picks a data source once: when a network is
 * connected it posts the type id to AppConfig.URL_SEARCH_TYPE_SALLE with Volley and saves each
 * returned row to the local SQLite table, and otherwise it reads the rows saved earlier from that
 * table. Both paths fill the static arrayElement list and then call showContent, which binds a
 * DessertAdapter to the RecyclerView. Tapping a room opens SalleActivity only while online, and
 * menu and drawer clicks are handed to AppController.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.Dessert;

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
 * The activity serves as its own drawer listener and as the item listener passed to each
 * DessertAdapter it creates.
 */
public class ListeSalleActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, DessertAdapter.ItemListener {

    /**
     * Static, so one list is shared by every instance; each load assigns a new list here rather
     * than clearing the old one, and showContent binds whatever list this field holds at that
     * moment.
     */
    static ArrayList arrayElement =  new ArrayList<>();
    /**
     * Filled from intent extras in onCreate and left as empty strings when an extra is absent;
     * idTypeSalle is posted as "id" online and passed to the local lookup offline.
     */
    String idTypeSalle = "", labelTypeSalle = "",descriptionTypeSalle = "";
    String idEcole = "";
    private String labelEcole = "";
    private String typeApprenant = "";
    String labelQuartier = "";
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Both this field and activity_this hold this activity; they are handed to the database
     * helpers, which take a Context and an Activity.
     */
    private Context context_this;
    private Activity activity_this;

    private RecyclerView recyclerView;

    private Menu collapsedMenu;
    /**
     * True while the app bar is within 200 px of fully expanded; the offset listener set up in
     * onCreate keeps it up to date.
     */
    private boolean appBarExpanded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_this = this;
        activity_this = this;
        try {
            // Errors from updating the security provider or setting up the TLSv1.2 context are
            // only printed, so the screen still builds with the default provider.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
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
        setContentView(R.layout.activity_animate_toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.anim_toolbar);

        AppBarLayout appBarLayout = (AppBarLayout)findViewById(R.id.appbar);
        ImageView header = (ImageView)findViewById(R.id.header) ;
        collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.scrollableview);
        // Shown before either load starts; the offline path, onResponse and onErrorResponse each
        // hide it again.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        FloatingActionButton sendMessageButton = (FloatingActionButton) findViewById(R.id.sendMessageButton);
        sendMessageButton.hide();

        // Each value is copied only when its key is present, and getString falls back to "" for a
        // null value, so no field is ever left null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("idTypeSalle")){this.idTypeSalle = extras.getString("idTypeSalle", "");}
            if(extras.containsKey("labelTypeSalle")){this.labelTypeSalle = extras.getString("labelTypeSalle", "");}
            if(extras.containsKey("descriptionTypeSalle")){this.descriptionTypeSalle = extras.getString("descriptionTypeSalle", "");}

            if(extras.containsKey("idEcole")){this.idEcole = extras.getString("idEcole", "");}
            if(extras.containsKey("labelEcole")){this.labelEcole = extras.getString("labelEcole", "");}
            if(extras.containsKey("typeApprenant")){this.typeApprenant = extras.getString("typeApprenant", "");}
            if(extras.containsKey("labelQuartier")){this.labelQuartier = extras.getString("labelQuartier", "");}
        }
        // With idEcole "7" the file name is ecole7_1850x438.png; with no idEcole extra the name
        // has no number in it.
        String imgUrl = "http://www.school-portal.example/ecole/ecole"+idEcole+"_1850x438.png";

        // The placeholder drawable shows until the remote image arrives, and DiskCacheStrategy.ALL
        // keeps both the source and the resized image on disk for later screens.
        Glide.with(this)
                .load(imgUrl)
                .crossFade()
                .thumbnail(0.0f)
                .placeholder(R.drawable.salle_classe)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(header);

        //Set toolbar or actionbar
        setSupportActionBar(toolbar);
        // The support action bar can be null, so the Up arrow is only enabled when it exists.
        if (getSupportActionBar() != null){
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        //Your toolbar is now an action bar and you can use it like you always do, for example:
        collapsingToolbar.setTitle(this.labelTypeSalle);

        // Set Toolbar color when Content Scrim or Status Bar Scrim is shown
        collapsingToolbar.setContentScrimColor(ContextCompat
                .getColor(this, R.color.colorPrimaryDark));
        collapsingToolbar.setStatusBarScrimColor(ContextCompat
                .getColor(this, R.color.colorPrimary));

        //RecyclerView

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The source is chosen once, at creation; the online path also writes every row it
        // receives into the same table the offline path reads.
        if(isInternetConnected()){
            // Because req is "query", getParams posts only "id" and never "value".
            GetSalleOnLine(getApplicationContext(), idTypeSalle, "query", "", "profil" );
        }else{
            GetSalleOffLine(context_this, activity_this);
        }
        // Every offset change calls invalidateOptionsMenu, which triggers onPrepareOptionsMenu;
        // for example an offset of -250 gives 250 > 200, so appBarExpanded becomes false, while
        // -150 keeps it true.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Vertical offset == 0 indicates appBar is fully expanded.
                if (Math.abs(verticalOffset) > 200) {
                    appBarExpanded = false;
                    invalidateOptionsMenu();
                } else {
                    appBarExpanded = true;
                    invalidateOptionsMenu();
                }
            }
        });
    }
    /**
     * Reads rows flattened into one map: "nbrData" holds the row count and each cell is keyed by
     * column name plus "_" plus row index, so row 1's id is under SALLE_TABLE_ROW[1] + "_1". The
     * map must carry "nbrData" as an integer string for parseInt to succeed.
     */
    private void GetSalleOffLine(Context context_this, Activity activity_this){
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        ListeSalleActivity.arrayElement = new ArrayList<>();
        HashMap<String, String> map_t_univ_article = ListeSalleActivity.getListeSalleEcole(context_this, activity_this, ""+ this.idTypeSalle );
        int nbrData = Integer.parseInt("" + map_t_univ_article.get("nbrData"));
        for(int i =0; i < nbrData; i++){
            String idSalle = map_t_univ_article.get("" + AppConfig.SALLE_TABLE_ROW[1] + "_" + i);
            String labelSalle = map_t_univ_article.get("" + AppConfig.SALLE_TABLE_ROW[2] + "_" + i);
            String numeroSalle = map_t_univ_article.get("" + AppConfig.SALLE_TABLE_ROW[4] + "_" + i);
            // Same photo URL pattern as the online path, so rows read from the local table produce
            // the same list elements as freshly downloaded ones.
            String urlPhoto = "http://www.school-portal.example/salleClasse/salleClasse_"+idSalle+".png";
            final Dessert element = new Dessert(""+idSalle, ""+labelSalle,"","","","","",""+urlPhoto,0);
            ListeSalleActivity.arrayElement.add(element);
        }
        // The progress bar was already hidden at the start, so the list appears as soon as the
        // adapter is bound.
        showContent();
    }
    /**
     * Opens db_univ_salle.db version 1 through the Utils database manager and asks getEntry for a
     * "BySingleEntry" read of t_univ_salle with search type 3, ordered by SALLE_TABLE_ROW[2]
     * descending; the result is the flattened map decoded by GetSalleOffLine.
     */
    public static HashMap<String, String> getListeSalleEcole(Context context, Activity activity, String idTypeSalle){
        // The type id is passed in the fourth column slot
        String columns[] = {
                "idSalleLocal",
                "idSalle",
                "labelSalle",
                idTypeSalle,
                "numeroSalle",
                "emailOperateur",
                "dateSav"
        };
        HashMap<String, String> entry = null;
        String DB_NAME = "db_univ_salle.db";
        int DB_VERSION = 1;
        int res = 0;
        String nameTable = "t_univ_salle";
        String TABLE_ROW[] = AppConfig.SALLE_TABLE_ROW;
        int pos = 0;
        int fin = 0;

        int param_nb_row = 0, param_offset = 0;
        int param_searchType = 3;
        String orderBY = "ORDER BY " + AppConfig.SALLE_TABLE_ROW[2] + " DESC";
        String queryEntry = "BySingleEntry";
        String separator ="", stringColumn = "", stringValue = "";

        // get all data from the table
        entry = Utils.getDataBaseManager(context, activity, DB_NAME, DB_VERSION, nameTable, TABLE_ROW)
                .getEntry(queryEntry, TABLE_ROW, columns, nameTable,
                pos, param_nb_row, param_offset, fin, param_searchType, res, separator, orderBY, stringColumn, stringValue);
        return entry;
    }



    /**
     * The request runs asynchronously, and Volley delivers onResponse and onErrorResponse on the
     * main thread, so they can touch views and call showContent directly.
     */
    private void GetSalleOnLine(final Context context_this, final String idTypeSalle, final String req, final String value,  final String profil){
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        final ArrayList<Dessert> salles = new ArrayList<>();
        // The static field already points at this list before the request is sent, so the rows
        // added in onResponse are the ones showContent binds.
        ListeSalleActivity.arrayElement = salles;

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_SEARCH_TYPE_SALLE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The response must carry both "error" and "error_msg" even on success; a
                    // missing key throws into the outer catch, which toasts a message and still
                    // calls showContent.
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");
                    // Check for error node in json
                    if (!error) {
                        JSONArray item = jObj.getJSONArray("item");
                        int i;
                        // Each item is parsed in its own try, so a bad item only toasts "Erreur"
                        // and the loop moves on to the next one.
                        for (i = 0; i < item.length(); i++){
                            JSONObject iterator = null;
                            try {
                                iterator = item.getJSONObject(i);
                                final String idSalle = iterator.getString("idSalle");
                                String idTypeSalle = iterator.getString("idTypeSalle");
                                String numeroSalle = iterator.getString("numeroSalle");
                                String labelSalle = iterator.getString("labelSalle");
                                String emailOperateur = iterator.getString("emailOperateur");
                                String dateSav = iterator.getString("dateSav");
                                String urlPhoto = "http://www.school-portal.example/salleClasse/salleClasse_"+idSalle+".png";
                                final Dessert element = new Dessert(""+idSalle, ""+labelSalle,"","","","","",""+urlPhoto,0);

                                // The element is added before the columns are read, so an item
                                // whose later fields fail to parse still shows in the list but is
                                // never saved locally.
                                salles.add(element);
                                final String tableRow[] = AppConfig.SALLE_TABLE_ROW;
                                // The columns array mirrors SALLE_TABLE_ROW: slot 0 gets "0" and
                                // every later slot is read from the JSON key named by that table
                                // column, so each such name must exist in the item.
                                String columns[] = new String[tableRow.length];
                                columns[0] = "0";
                                for(int c=1; c < tableRow.length; c++){
                                    columns[c] = iterator.getString("" + tableRow[c]);
                                }
                                // Writes the row into t_univ_salle of db_univ_salle.db, the same
                                // database and table that getListeSalleEcole reads when the device
                                // is offline.
                                SavItemsController.importeItem_2(context_this, activity_this, "db_univ_salle.db", 1, tableRow, columns, "t_univ_salle", "ByLabel", 0, 1, 2, 3, 0, 0);
                            }catch (JSONException e) {
                                // JSON error
                                Toast.makeText(getApplicationContext(),
                                        "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                        // After the loop i equals item.length(), so this message appears only when
                        // the server returns an empty array.
                        if(i == 0){
                            Toast.makeText(getApplicationContext(),
                                    "Aucun élément trouvé", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        // Error. Get the error message
                        String errorMsg = error_msg;
                        Toast.makeText(getApplicationContext(),
                                ""+errorMsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                // Runs after success and after JSON errors alike, but onErrorResponse never calls
                // it, so a network failure leaves the list unbound.
                showContent();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress bar
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                // On a network failure the previous static list is not restored; only the progress
                // bar is hidden and a message is shown.
                Toast.makeText(getApplicationContext(),
                        "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the search url
                Map<String, String> params = new HashMap<String, String>();
                // The "value" parameter is sent only when req is "prepare"; "id" is always sent,
                // even when empty.
                if(req.equals("prepare")){params.put("value", value);}
                params.put("id", idTypeSalle );


                return params;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
    /**
     * A new adapter is built over the list currently held in the static field each time, with this
     * activity as the click listener.
     */
    void showContent() {
        DessertAdapter adapter = new DessertAdapter(this, ListeSalleActivity.arrayElement, this);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu call from the offset listener and works on
        // collapsedMenu, the menu saved in onCreateOptionsMenu, rather than on the menu argument.
        if (collapsedMenu != null && appBarExpanded) {
            collapsedMenu.size();
        }
        return super.onPrepareOptionsMenu(collapsedMenu);
    }
    //Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ecole, menu);
        // Kept so onPrepareOptionsMenu can reach the inflated menu later.
        collapsedMenu = menu;
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here
        SessionManager2 session = new SessionManager2(getApplicationContext());
        // Passes the school id, school label, learner type and district label, with the remaining
        // slots filled with empty strings.
        AppController.OptionsItem(ListeSalleActivity.this, ListeSalleActivity.this, item,
                "" + this.idEcole, "" + this.labelEcole, "" + this.typeApprenant, "" + this.labelQuartier,
                "", "", "", "", "", "", "", "", "", "");
        return super.onOptionsItemSelected(item);
    }
    /**
     * Checking internet Connectivity
     * */
    public boolean isInternetConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        // A null active network means no connection, and only a network that reports isConnected
        // counts as online.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    //Navigation item clicked
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The district label comes before the learner type here, the reverse of the order used in
        // onOptionsItemSelected.
        AppController.NavigationItem(ListeSalleActivity.this, ListeSalleActivity.this, item,
                "" + this.idEcole, "" + this.labelEcole, "" + this.labelQuartier, "" + this.typeApprenant,
                "", "", "", "", "");
        // Returning false tells the NavigationView not to mark the tapped item as selected.
        return false;
    }

    //onItemClick
    @Override
    public void onItemClick(Dessert element) {
        //  envoyer données à SalleActivity! go to another activity
        Intent modifyActiv = new Intent(getApplicationContext(), SalleActivity.class);
        // The room id and label come from the tapped element, and the school values from this
        // activity's extras, so SalleActivity gets the same context this screen received.
        modifyActiv.putExtra("idSalle", element.getId());
        modifyActiv.putExtra("labelSalle", element.getTitle());
        modifyActiv.putExtra("subTitleProfil", element.getSubTitle());
        modifyActiv.putExtra("idEcole", this.idEcole );
        modifyActiv.putExtra("labelEcole", this.labelEcole );
        modifyActiv.putExtra("labelQuartier", this.labelQuartier );

        // Connectivity is checked again at tap time, so a list loaded offline can be browsed but
        // never opened without a connection.
        if(isInternetConnected()){
            // Starting SalleActivity
            startActivity(modifyActiv);
        }
        else{
            Toast.makeText(getApplicationContext(),
                    "" + "Pas d'accès à internet! " +  "Veuillez vous connecter.", Toast.LENGTH_LONG).show();
        }
    }
}
