/*
 * Shows the details of one classroom material item, all taken from the launching intent's extras
 * and not fetched from the network. onCreate reads the extras into fields, loads a header image
 * keyed by idMateriel, sets up the collapsing toolbar and list, then calls GetContent, which
 * builds four caption/value rows and hands them to showContent for the RecyclerView adapter. The
 * app bar offset listener flips appBarExpanded and invalidates the options menu. Options and
 * drawer selections go to AppController helpers, which receive the school fields read from the
 * extras.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.Dessert;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

public class MaterielActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
        , DessertAdapter.ItemListener {
    /**
     * Déclaration des variables
     */
    private RecyclerView recyclerView;
    /**
     * Static, so one list is shared by every instance; GetContent replaces it with a new list
     * before adding rows, so the adapter built afterwards holds only the current item's four rows.
     */
    static ArrayList arrayElement = new ArrayList();

    ///Pour la barre d'outils repliable
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onPrepareOptionsMenu checks it
     * before use.
     */
    private Menu collapsedMenu;
    /**
     * Starts true to match an app bar that is initially expanded; only the offset listener changes
     * it.
     */
    private boolean appBarExpanded = true;

    //Pour communiquer avec la base de donnée
    private Activity activity_this;
    private Context context_this;

    ///Déclaration des variables globaux
    String idMateriel ="";
    String labelMateriel ="";
    int quantite =0;
    String etat ="";
    String description ="";
    /**
     * These four are static, so they outlive the activity instance: a launch that lacks one of
     * these extras keeps the value from an earlier launch instead of falling back to "".
     */
    private static String idEcole ="";
    private static String labelEcole ="";
    private static String typeApprenant ="";
    private static String labelQuartier ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context_this = this;
        activity_this = this;
        // If Google Play services cannot update the security provider, the exception is only
        // printed and onCreate carries on.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Must come before the findViewById calls below, which return null until the layout is
        // set.
        setContentView(R.layout.activity_animate_toolbar);

        // Pour le menu
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.anim_toolbar);

        AppBarLayout appbar = findViewById(R.id.appbar);
        ImageView header = findViewById(R.id.header);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.scrollableview);

        // Shown here and hidden again in GetContent, within the same onCreate call, because all
        // the content comes from local extras.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        //Hidde pout send message
        FloatingActionButton sendMessageButton = findViewById(R.id.sendMessageButton);
        sendMessageButton.hide();

        //Reception du data item
        Bundle bundle = getIntent().getExtras();
        // Each extra is read only if its key is present; absent keys leave the field defaults.
        // quantite is read with getInt, so a value stored under another type yields 0.
        if (bundle != null) {
            // C'est la reception de idMateriel
            if (bundle.containsKey("idMateriel")) {
                this.idMateriel = bundle.getString("idMateriel", "");
            }
            // C'est la reception de labelMateriel
            if (bundle.containsKey("labelMateriel")) {
                this.labelMateriel = bundle.getString("labelMateriel", "");
            }
            // C'est la reception de quantite
            if (bundle.containsKey("quantite")) {
                this.quantite = bundle.getInt("quantite", 0);
            }
            // C'est la reception de etat
            if (bundle.containsKey("etat")) {
                this.etat = bundle.getString("etat", "");
            }
            // C'est la reception de description
            if (bundle.containsKey("description")) {
                this.description = bundle.getString("description", "");
            }

            // C'est la reception de idEcole
            if (bundle.containsKey("idEcole")) {
                this.idEcole = bundle.getString("idEcole", "");
            }
            // C'est la reception de labelEcole
            if (bundle.containsKey("labelEcole")) {
                this.labelEcole = bundle.getString("labelEcole", "");
            }
            // C'est la reception du typeApprenant
            if (bundle.containsKey("typeApprenant")) {
                this.typeApprenant = bundle.getString("typeApprenant", "");
            }
            // C'est la reception du labelQuartier
            if (bundle.containsKey("labelQuartier")) {
                this.labelQuartier = bundle.getString("labelQuartier", "");
            }
        }

        //Pour le header
        String urlHeaderPhoto = "http://www.images.example/salleClasseStock/salleClasseStock_" + this.idMateriel + ".png";
        //Pour le glide library
        Glide.with(this)
                .load(urlHeaderPhoto)
                .crossFade()
                .thumbnail(0)
                .placeholder(R.drawable.header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(header);

        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up button is enabled only when a bar exists.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Uses the labelMateriel extra, so the title is empty when that extra is absent.
        collapsingToolbar.setTitle(this.labelMateriel);
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //Importation des données du matériel
        GetContent();

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                // Offsets are zero or negative as the bar collapses. For example, offset -250
                // gives 250 > 200, so the bar counts as collapsed, while -150 counts as expanded.
                // Both branches call invalidateOptionsMenu, so the menu is re-prepared on every
                // offset change.
                if (Math.abs(offset) > 200) {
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
     * Builds the rows from the fields set in onCreate. Each Dessert gets idMateriel first, a fixed
     * caption second and the field text fourth; the other slots are empty strings or 0.
     */
    private void GetContent() {
        arrayElement = new ArrayList();

        findViewById(R.id.progressBar).setVisibility(View.GONE);

        //Premier élément
        Dessert dessert01 = new Dessert(""+this.idMateriel,"Désignation","",""+this.labelMateriel,"","","","",0);
        //Ajout de tout ça dans un arraylist
        arrayElement.add(dessert01);
        // The int is turned into text by concatenation, e.g. quantite 3 becomes "3", or "0" when
        // the extra was missing.
        Dessert dessert02 = new Dessert(""+this.idMateriel,"Quantité","",""+this.quantite,"","","","",0);
        arrayElement.add(dessert02);
        Dessert dessert03 = new Dessert(""+this.idMateriel,"Etat","",""+this.etat,"","","","",0);
        arrayElement.add(dessert03);
        Dessert dessert04 = new Dessert(""+this.idMateriel,"Description","",""+this.description,"","","","",0);
        arrayElement.add(dessert04);

        //Appel à la methode de l'affichage
        showContent();

    }

    /**
     * The activity is passed as the adapter's item listener; onItemClick below is empty, so
     * tapping a row does nothing.
     */
    void showContent(){
        DessertAdapter adapter = new DessertAdapter(this, arrayElement, MaterielActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (collapsedMenu != null && appBarExpanded) {
            collapsedMenu.size();
        }
        return super.onPrepareOptionsMenu(collapsedMenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is stored so onPrepareOptionsMenu can reach it after later
        // invalidations.
        getMenuInflater().inflate(R.menu.menu_ecole, menu);
        collapsedMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // session item
        final SessionManager2 session;
        session = new SessionManager2(getApplicationContext());

        // AppController handles the selected item using the school fields; the trailing empty
        // strings fill the remaining positional arguments. The superclass result is still returned
        // afterwards.
        AppController.OptionsItem(this, this, item,""+this.idEcole,""+this.labelEcole,""+this.typeApprenant,
                ""+this.labelQuartier,"","","","","",
                "","","","","");

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false when there is no active network and true only when one exists and reports it
     * is connected.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Here labelQuartier comes before typeApprenant, the reverse of their order in the
        // OptionsItem call above. Returning false means NavigationView does not mark the tapped
        // item as selected.
        AppController.NavigationItem(this, this, item,""+this.idEcole,""+this.labelEcole,""+this.labelQuartier,""+this.typeApprenant,"",
                "","","","");

        return false;
    }

    /**
     * Required by DessertAdapter.ItemListener; left with no action.
     */
    @Override
    public void onItemClick(Dessert sharedElement_) {

    }
}
