/*
 * Shows one school level's training fees and its students' payment totals for one academic year as
 * two tabs of a ViewPager, and when a network is available it first exchanges both with the
 * server. onCreate copies the level, fees and school from the launching Intent into static fields,
 * then works out the logged-in user's rights through SessionManager2. It then either builds the
 * tabs from local tables or starts the online chain. That chain posts the level's last local fees
 * and stores the fees returned, then builds the fee tab. It then posts the level's local payments,
 * stores the payments returned and builds the payment tab; the pager only receives its adapter at
 * that last step. The static fields and numTab are shared with the nested DummyFragment, which
 * uses the selected tab to decide what a tapped card opens.
 */
package com.telratro.telratro_education.activities;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.ShowItemsController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.ViewPagerAdapter;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScolariteNiveauActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Fee amounts of the level, first set from the Intent extras and then replaced by the level's
     * last local fee row when one exists; being static, they keep the last written values for
     * DummyFragment and for later launches in the same process.
     */
    private static long reductionAncien,reductionLigne;
    private static long fraisInscription;
    private static long fraisReInscription;
    private static long coutFormation;

    private static long fraisTranche_1;
    private static long fraisTranche_2;
    private static long fraisTranche_3;

    /**
     * School and level context read from the extras; because these fields are static, a key
     * missing from the extras keeps the value left by an earlier launch in the same process.
     */
    private static String labelQuartier="";
    private static String idEcole="";
    private static String labelEcole="";
    private static String typeApprenant="";

    private static String idNiveau="";
    private static String labelNiveau="";
    /**
     * Academic year used to select the students and payments; it is sent to the server unless an
     * extra sets it to the empty string.
     */
    private static String anneeUniv ="0000";
    /**
     * Index into Constantes.itemColorArray for the next tab's background; it is reset in
     * showFraisScolariteOffLine and wraps back to 0 after 7.
     */
    private int numColor;

    private final int[] itemColorArray = {R.color.amber_50, R.color.cyan_50, R.color.purple_50,R.color.grey,
            R.color.amber_50, R.color.cyan_50, R.color.purple_50,R.color.grey };

    ImageView userImgProfilView;
    TextView userNameSurnameView;
    TextView userEmailView;
    FloatingActionButton fab;

    /**
     * List handed to the tab being built; each tab gets a new list instead of a cleared one,
     * because every DummyFragment keeps a reference to the list it received.
     */
    private ArrayList<DataModel> arrayList;
    private DataModel dataModel;
    private DummyFragment dummyFragment;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    
    private Context context_this;
    private Activity activity_this;

    private SQLiteHandler db;
    /**
     * Static so that DummyFragment and the request bodies can read the user's login state and
     * rights.
     */
    private static SessionManager2 sessionManager2;

    private static String descriptionFrais="";

    private String userId="";
    private String userName="";
    private String userSurname="";
    private static String userEmail="";

    private static String idProfil="";
    private static String labelProfil="";

    private DrawerLayout drawer;

    private Button addBottomButton;
    /**
     * Position of the tab last selected, written by the tab listener and read by the fab and by
     * DummyFragment; it is static and onCreate does not reset it, so it starts at 0 only in a
     * fresh process.
     */
    private static int numTab;

    boolean  issetIdEcole = false,isStudent=false,isParent=false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        addBottomButton = (Button) findViewById(R.id.addBottomButton);


        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        ImageView headerImage = (ImageView) findViewById(R.id.htab_header);
        context_this=this;
        activity_this=this;

        try
        {
            // Updates the device's security provider through Google Play services so HTTPS
            // requests can use current TLS; each failure in this block is only printed, and the
            // screen goes on loading.
            ProviderInstaller.installIfNeeded(this);
            // Builds a TLSv1.2 context with default key managers, trust managers and random
            // source, which throws NoSuchAlgorithmException when the platform lacks that protocol.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e)
        {
            e.printStackTrace();

        } catch (GooglePlayServicesNotAvailableException e)
        {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } catch (KeyManagementException e)
        {
            e.printStackTrace();
        }


        isStudent=false;
        isParent=false;

        // Each extra is read only when its key is present. The fee extras must hold whole numbers
        // within int range, because they go through Integer.parseInt and are then widened to long;
        // an empty or non-numeric value throws NumberFormatException and ends onCreate.
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if(extras.containsKey("idNiveau") == true)
                idNiveau=""+extras.getString("idNiveau","");

            if(extras.containsKey("labelNiveau") == true)
                labelNiveau=""+extras.getString("labelNiveau","");

            if(extras.containsKey("anneeUniv") == true)
                anneeUniv =""+extras.getString("anneeUniv","");

            if(extras.containsKey("descriptionFrais") == true)
                descriptionFrais =""+extras.getString("descriptionFrais","");

            if(extras.containsKey("fraisInscription") == true)
                fraisInscription =Integer.parseInt(""+extras.getString("fraisInscription",""));

            if(extras.containsKey("fraisReInscription") == true)
                fraisReInscription =Integer.parseInt(""+extras.getString("fraisReInscription",""));

            if(extras.containsKey("coutFormation") == true)
                coutFormation =Integer.parseInt(""+extras.getString("coutFormation",""));

            if(extras.containsKey("fraisTranche_1") == true)
                fraisTranche_1 =Integer.parseInt(""+extras.getString("fraisTranche_1",""));
            if(extras.containsKey("fraisTranche_2") == true)
                fraisTranche_2 =Integer.parseInt(""+extras.getString("fraisTranche_2",""));
            if(extras.containsKey("fraisTranche_3") == true)
                fraisTranche_3 =Integer.parseInt(""+extras.getString("fraisTranche_3",""));

            if(extras.containsKey("reductionAncien") == true)
                reductionAncien =Integer.parseInt(""+extras.getString("reductionAncien",""));

            if(extras.containsKey("reductionLigne") == true)
                reductionLigne =Integer.parseInt(""+extras.getString("reductionLigne",""));

            if(extras.containsKey("idProfil") == true)
                idProfil=""+extras.getString("idProfil","");

            if(extras.containsKey("labelProfil") == true)
                labelProfil=""+extras.getString("labelProfil","");

            if(extras.containsKey("idEcole") == true)
                idEcole=""+extras.getString("idEcole","");

            if(extras.containsKey("labelEcole") == true)
                labelEcole=extras.getString("labelEcole","");

            if(extras.containsKey("labelQuartier") == true)
                labelQuartier=extras.getString("labelQuartier","");

            if(extras.containsKey("typeApprenant") == true)
                typeApprenant=extras.getString("typeApprenant","");
        }

        // Hidden until the rights check below finds a right to add levels or payments.
        fab = findViewById(R.id.fab);
        fab.hide();

        db = new SQLiteHandler(getApplicationContext());

        sessionManager2 = new SessionManager2(getApplicationContext());
        // Check if user is already logged in or not
        sessionManager2.checkLoggedIn();

        if( sessionManager2.IS_LOGGEDING )
        {
            
            // With a session, the user's name, email and id are read from the local user table.
            HashMap<String, String> user = db.getUserDetails();

            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");

            // setDroit receives the user's email and id along with fixed empty and 0 arguments,
            // and checkDroit follows; the IS_* flags tested below are read only after both calls
            // have run for this user.
            sessionManager2.setDroit(context_this,activity_this,""+userEmail,""+userId,"","0","");
            sessionManager2.checkDroit();

            // Any one of these three rights shows the fab. Its click opens the payment dialog in
            // insert mode, with an empty DataModel and the user's email.
            if(sessionManager2.IS_ADD_FILIERE_ALLOWED||sessionManager2.IS_ADD_PAYEMENT_ALLOWED||sessionManager2.IS_TELRATRO_ADMIN[2])
            {
                fab.show();

                fab.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if(numTab != 10)
                        {
                            DataModel model = new DataModel(new String[]{""}, "", " ", "", "","", "", 0, "",true,true,false);
                            ShowItemsController.showSavPayementDialog(ScolariteNiveauActivity.this,ScolariteNiveauActivity.this,model,""+userEmail ,false,"insert","");
                        }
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

        // The header picture URL is built from the school id; for example, id 12 gives
        // ecole12_800.png. Glide shows R.drawable.header until the picture loads and keeps it in
        // the disk cache.
        String ImgSrc="http://www.school.example/ecole/ecole"+idEcole+"_800.png";

        Glide.with(this).load(ImgSrc).crossFade().thumbnail(0.0f).placeholder(R.drawable.header).diskCacheStrategy(DiskCacheStrategy.ALL).into(headerImage);

        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setTitle("Scolarité "+labelEcole);

        // requireNonNull throws if setSupportActionBar left no action bar. The toggle then ties
        // the toolbar's home button to the drawer, and syncState draws the drawer's current open
        // or closed state.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // Tabs come from the pager's adapter, which is attached only at the end of
        // showScolaritePayementOffLine; setupWithViewPager follows that later adapter change and
        // creates the tabs then.
        tabLayout.setupWithViewPager(viewPager);

        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Selecting a tab pages the pager to it and records its position in numTab. For users with
        // the payment right or the admin flag at index 2, the fab shows on positions 0 and 2 and
        // hides elsewhere; for other users it keeps its state.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());

                numTab=tab.getPosition();

                if(sessionManager2.IS_ADD_PAYEMENT_ALLOWED||sessionManager2.IS_TELRATRO_ADMIN[2])
                {
                    if(numTab==0 || numTab==2)
                        fab.show();
                    else
                        fab.hide();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // Offline, the local display runs at once; online, the fees and then the payments are
        // exchanged with the server first, and each reply is stored before the local display.
        if(!isInternetConnected())
            showFraisScolariteOffLine(context_this);
        else
            getFraisScolariteOnLine(context_this, ScolariteEcoleActivity.getFraisScolariteOffLine_last(context_this, activity_this, idNiveau));
    }

    /**
     * Sends the level's last local fee rows to the server, stores every fee row in the reply, then
     * builds the fee tab from local data. Both listeners dismiss the dialog and end in
     * showFraisScolariteOffLine, so the chain always goes on to the payment step.
     */
    private void getFraisScolariteOnLine(final Context context, final HashMap<String, String> data)
    {
        // Not cancellable, so the dialog stays up until one of the listeners dismisses it.
        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...", false,false);

        // Volley's cache is emptied here and the request is marked uncacheable below, so every
        // load reads a fresh reply.
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_SCOLARITE_FRAIS, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                loading.dismiss();

                try
                {
                    // The reply must hold error and error_msg even on success. If either is
                    // missing, the exception falls to the outer catch, a toast is shown and
                    // nothing is stored.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");
                    ArrayList<String> given = new ArrayList<>();

                    if (!error)
                    {
                        JSONArray data = jObj.getJSONArray("frais");
                        {
                            for (int i = 0; i < data.length(); i++)
                            {
                                try
                                {
                                    JSONObject obj = data.getJSONObject(i);

                                    // Each server fee object becomes a row in
                                    // SCOLARITE_FRAIS_TABLE_ROW order: slot 0, the local id, is
                                    // set to 0, and slots 1 onward take the JSON fields of the
                                    // same names as strings. A missing field skips only that
                                    // object, with a toast, and the loop moves on to the next one.
                                    String[] TBL = new String[AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length];

                                    TBL[0] = "0";

                                    for(int j = 1; j < AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length; j++)
                                        TBL[j] = obj.getString(""+AppConfig.SCOLARITE_FRAIS_TABLE_ROW[j]);

                                    SavItemsController.importeItem_2(context, activity_this, "db_univ_finance_cout_formation.db", 1,
                                            AppConfig.SCOLARITE_FRAIS_TABLE_ROW, TBL, "t_univ_finance_cout_formation", "BySingleEntry", 0, 0, 0, 0, 1, 0);
                                }
                                catch (JSONException e)
                                {
                                    Toast.makeText(getApplicationContext(), "Erreur: Problème de recupération", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    else
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();
                }
                catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                
                // This runs after both success and parse failure, so the fee tab is always rebuilt
                // from the local fees, whatever the server returned.
                showFraisScolariteOffLine(context);
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network or HTTP failure still builds the fee tab from whatever is already
                // stored on the device.
                loading.dismiss();

                String message = "Erreur! " + error.getMessage();
                
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                showFraisScolariteOffLine(context);

        }

        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idNiveau", idNiveau);

                if(ScolariteNiveauActivity.sessionManager2.IS_LOGGEDING)
                {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                // data comes from getFraisScolariteOffLine_last and holds nbrData rows, each
                // column stored as name_i. Each row is sent under the same keys, except column 0,
                // with action_i set to Ajouter; for example, nbrData 1 gives one key ending in _0
                // per column plus action_0. If nbrData is absent, parseInt receives "null" and
                // throws.
                int nbrData = Integer.parseInt("" + data.get("nbrData"));

                for (int i = 0; i < nbrData; i++)
                {
                    for(int j = 1; j < AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length; j++)
                    {
                        params.put(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[j] + "_"+ i, "" + data.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[j] + "_"+ i));
                        params.put("action_"+i,"Ajouter");
                    }
                }

                return params;
            }
        };

        strReq.setShouldCache(false);
        // The request joins the app's shared Volley queue under the tag req_login; Volley runs the
        // listeners on the main thread, which lets them update the views.
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Builds the Niveau tab from the level's fees, then the payment tab, either directly when
     * offline or after a payment exchange when online. It creates a new pager adapter each time
     * without attaching it; showScolaritePayementOffLine adds the second tab and attaches the
     * adapter, so that call must come after this one.
     */
    private void showFraisScolariteOffLine(Context context)
    {
        numColor=0;
        String s;

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        arrayList = new ArrayList<>();

        NumberFormat nf =NumberFormat.getInstance(Locale.FRENCH);

        // The pattern groups digits by three, keeps up to two decimals and ends each amount with a
        // space, using the default locale's symbols; in an English locale, 1500000 gives 1,500,000
        // followed by a space.
        DecimalFormat myFormatter = new DecimalFormat("##,###.## ");

        // The amounts shown and edited are those of the level's last fees on the device, the row
        // whose online id MODIFIER and SUPPRIMER address; the extras stand while it holds none.
        HashMap<String, String> frais = ScolariteEcoleActivity.getFraisScolariteOffLine_last(context_this, activity_this, idNiveau);
        // Columns 4 to 11 of the first local row map, in order, to inscription, reinscription,
        // training cost, the three instalments and the two reductions. Each must parse as a long,
        // and the static fields keep these values after the screen closes.
        if (Integer.parseInt("" + frais.get("nbrData")) > 0)
        {
            fraisInscription = Long.parseLong("" + frais.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[4] + "_0"));
            fraisReInscription = Long.parseLong("" + frais.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[5] + "_0"));
            coutFormation = Long.parseLong("" + frais.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[6] + "_0"));
            fraisTranche_1 = Long.parseLong("" + frais.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[7] + "_0"));
            fraisTranche_2 = Long.parseLong("" + frais.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[8] + "_0"));
            fraisTranche_3 = Long.parseLong("" + frais.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[9] + "_0"));
            reductionAncien = Long.parseLong("" + frais.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[10] + "_0"));
            reductionLigne = Long.parseLong("" + frais.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[11] + "_0"));
        }

        // HTML body of the fee card; the amounts are shown in GNF, while the two reductions have
        // no unit.
        s="<b >Frais d'inscription</b>: <em>"+myFormatter.format(fraisInscription)+" GNF</em>" +
                "<br><b>Frais de réinscription</b>: <em>"+myFormatter.format(fraisReInscription)+" GNF</em>" +
                "<br><b>Coût de la formation</b>: <em>"+myFormatter.format(coutFormation)+" GNF</em>"+
                "<br>"+
                "<br><b>Coût de la 1ère tranche</b>: <em>"+myFormatter.format(fraisTranche_1)+" GNF</em>" +
                "<br><b>Coût de la 2ème tranche</b>: <em>"+myFormatter.format(fraisTranche_2)+" GNF</em>" +
                "<br><b>Coût de la 3ème tranche</b>: <em>"+myFormatter.format(fraisTranche_3)+" GNF</em>" +
                "<br>"+
                "<br><b>Réduction pour ancien "+typeApprenant+"</b>: <em>"+myFormatter.format(reductionAncien)+"</em>"+
                "<br><b>Réduction pour formation en ligne</b>: <em>"+myFormatter.format(reductionLigne)+"</em>"+
                "<br>";

        String fraisHtml=s;

        // Row in the fee table's column order: slot 0 holds the local id 0, slot 2 the profile,
        // slot 3 the level, slots 4 to 11 the amounts as decimal strings, and slots 12 and 13 stay
        // empty. DummyFragment.onItemClick forwards slots 4 to 11 as the fee extras.
        String[] TBL=new String[14];

        TBL[0]=""+0;
        // the online id of the level's last fees on the device, which MODIFIER and SUPPRIMER address
        TBL[1]=""+frais.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[1] + "_0");
        TBL[2]=""+idProfil;
        TBL[3]=""+idNiveau;
        TBL[4]=""+fraisInscription;
        TBL[5]=""+fraisReInscription;
        TBL[6]=""+coutFormation;
        TBL[7]=""+fraisTranche_1;
        TBL[8]=""+fraisTranche_2;
        TBL[9]=""+fraisTranche_3;
        TBL[10]=""+reductionAncien;
        TBL[11]=""+reductionLigne;
        TBL[12]="";
        TBL[13]="";

        // The fees also travel in the "a|b|c" fields that the training fees dialog splits
        // (AppController.showSavFraisFormationDialog); its check box is for the payment managers.
        dataModel = new DataModel(TBL, "" + idNiveau, " "+labelNiveau , fraisInscription+"|"+fraisReInscription+"|"+coutFormation, "" + fraisHtml,
                fraisTranche_1+"|"+fraisTranche_2+"|"+fraisTranche_3+"|"+reductionAncien+"|"+reductionLigne,"Numérotation", 0,
                TBL[1]+"|"+idEcole+"|"+labelEcole+"|"+idProfil+"|"+labelProfil, sessionManager2.IS_ADD_PAYEMENT_ALLOWED, sessionManager2.IS_ADD_PAYEMENT_ALLOWED, false);

        arrayList.add(dataModel);


        // Header model of the tab: the DummyFragment constructor uses its label as the tab title
        // and its colour as the page background.
        dataModel = new DataModel(new String[]{""}, "", "Niveau", "", "","", "", ContextCompat.getColor(getApplicationContext(), Constantes.itemColorArray[numColor]), "",false,false,false);
        dummyFragment = new DummyFragment(dataModel,arrayList);
        adapter.addFrag(dummyFragment, "Niveau");

        // numColor runs from 0 to 7 and then wraps, so Constantes.itemColorArray must hold at
        // least eight colours.
        numColor++;
        if(numColor>=8)
            numColor=0;

        // Offline, the payment tab is built straight from the local tables. Online, the level's
        // students for the year are listed locally, their ids are taken from student column 1, and
        // their stored payments are sent first. The student count must parse as an int; a count of
        // 0 gives an empty id array.
        if(!isInternetConnected())
            showScolaritePayementOffLine();
        else
        {
            HashMap<String, String> etudiants = NiveauEcoleActivity.getListeEtudiant(context_this, ""+idNiveau, ""+anneeUniv);
            String[] idEtudiants = new String[Integer.parseInt(""+etudiants.get("nbrData"))];
            for (int i = 0; i < idEtudiants.length; i++)
                idEtudiants[i] = etudiants.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1] + "_" + i);

            getScolaritePayementOnLine(context, ScolariteEcoleActivity.getPayementScolariteOffLine_ecole(context_this, activity_this, idEtudiants));
        }
    }

    /**
     * The payment counterpart of getFraisScolariteOnLine: it posts the local payments of the
     * level's students, stores each payment the server returns, and builds the payment tab in both
     * listeners, so the pager always ends up with its adapter.
     */
    private void getScolaritePayementOnLine(final Context context, final HashMap<String, String> data)
    {
        final ProgressDialog loading = ProgressDialog.show(this,"Patienter SVP...","Importation ...", false,false);

        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_SCOLARITE_PAYEMENT, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                loading.dismiss();

                try
                {
                    // Only a malformed reply reaches the catch below; a single payment object that
                    // lacks a field is skipped without a message, and the loop goes on.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");

                    if (!error)
                    {
                        JSONArray data = jObj.getJSONArray("payement");
                        {
                            for (int i = 0; i < data.length(); i++)
                            {
                                try
                                {
                                    JSONObject obj = data.getJSONObject(i);

                                    // Row in SCOLARITE_PAYEMENT_TABLE_ROW order, with slot 0, the
                                    // local id, set to 0.
                                    String[] TBL = new String[AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW.length];

                                    TBL[0] = "0";

                                    for(int j = 1; j < AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW.length; j++)
                                    {
                                        TBL[j] = obj.getString(""+AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[j]);
                                    }

                                    // A payment recorded here is found again by student, year and date.
                                    SavItemsController.importeItem_2(context, activity_this, "db_univ_finance_paye_formation.db", 1,
                                            AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW, TBL, "t_univ_finance_paye_formation", "ByTrialEntry", 0, 0, 2, 3, 6, 0);
                                }
                                catch (JSONException e)
                                {

                                }
                            }
                        }
                    }
                    else
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();
                }
                catch (JSONException e)
                {
                    Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

                showScolaritePayementOffLine();

            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                loading.dismiss();

                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

                showScolaritePayementOffLine();
        }

        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("idNiveau", idNiveau);

                // Because anneeUniv defaults to 0000, the year is sent unless an extra set it to
                // the empty string. The row loop matches the fee request; for example, nbrData 2
                // sends keys ending in _0 and _1, plus action_0 and action_1.
                if(!anneeUniv.equals(""))
                    params.put("anneeUniv", anneeUniv);

                if(ScolariteNiveauActivity.sessionManager2.IS_LOGGEDING)
                {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                int nbrData = Integer.parseInt("" + data.get("nbrData"));

                for (int i = 0; i < nbrData; i++)
                {
                    for(int j = 1; j < AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW.length; j++)
                    {
                        params.put(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[j] + "_"+ i, "" + data.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[j] + "_"+ i));
                        params.put("action_"+i,"Ajouter");
                    }
                }

                return params;
            }
        };

        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Builds the Etat des payements tab from local data only, then attaches the adapter holding
     * both tabs to the pager. It relies on the adapter and numColor left by
     * showFraisScolariteOffLine.
     */
    private void showScolaritePayementOffLine()
    {
        ArrayList<String> params = new ArrayList<String>();

        NumberFormat nf =NumberFormat.getInstance(Locale.FRENCH);
        DecimalFormat myFormatter = new DecimalFormat("##,###.## ");

        HashMap<String, String> etudiants = NiveauEcoleActivity.getListeEtudiant(context_this,""+idNiveau,""+anneeUniv);
        int nbrData = Integer.parseInt(""+etudiants.get("nbrData"));

        // One row per student of the level and year, with the sum of his payments of that year.
        String s;
        arrayList = new ArrayList<>();
        for (int i = 0; i < nbrData; i++)
        {
            // Each student row copies every column of ETUDIANT_ECOLE_TABLE_ROW from index 0. The
            // card uses column 2 as the matricule and column 14 as the email, so the table needs
            // at least 15 columns.
            String[] TBL = new String[AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length];
            for (int j = 0; j < TBL.length; j++)
                TBL[j] = "" + etudiants.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j] + "_" + i);

            HashMap<String, String> payements = ScolariteEcoleActivity.getPayementScolariteOffLine(context_this, activity_this, TBL[1], ""+anneeUniv);
            long montantPaye = 0;
            // Payment column 4 is added up over the student's stored payments; for example,
            // payments of 500000 and 250000 show as 750,000 followed by a space in an English
            // locale. Every stored amount must parse as a long.
            for (int j = 0; j < Integer.parseInt(""+payements.get("nbrData")); j++)
                montantPaye += Long.parseLong(""+payements.get(AppConfig.SCOLARITE_PAYEMENT_TABLE_ROW[4] + "_" + j));

            s = "<b>Matricule: </b>" + TBL[2] + "<br><b>Email: </b>" + TBL[14]
                    + "<br><span style='color:#D81B60'><b>Montant payé: </b><i>" + myFormatter.format(montantPaye) + " GNF</i></span>";

            // The order is what DummyFragment.onItemClick reads: TBL[5] and TBL[4] make the name
            // label, TBL[1] the student id, the HTML the second label, and TBL[2] the matricule.
            // Unlike the fee card, all three boolean options are false here.
            arrayList.add(new DataModel(TBL, TBL[0], TBL[5] + " " + TBL[4], TBL[1], s, TBL[2], "Numérotation", 0, "", false, false, false));
        }

        dataModel = new DataModel(new String[]{""}, "", "Etat des payements", "", "","", "", ContextCompat.getColor(getApplicationContext(), Constantes.itemColorArray[numColor]), "",false,false,false);
        dummyFragment = new DummyFragment(dataModel,arrayList);
        adapter.addFrag(dummyFragment, "Etat des payements");

        numColor++;
        if(numColor>=8)
            numColor=0;

        // The adapter is attached last so the tabs for both pages are created together; the fab is
        // then shown to payment managers and admins, whatever tab is current.
        viewPager.setAdapter(adapter);

        if(sessionManager2.IS_ADD_PAYEMENT_ALLOWED||sessionManager2.IS_TELRATRO_ADMIN[2])
           fab.show();
    }      
    
    @Override
    public void onBackPressed()
    {
        // An open drawer is closed first; Back leaves the screen only when the drawer is already
        // shut.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        String s;

        // Logged-in users get the school menu and everyone else the login menu.
        if(sessionManager2.IS_LOGGEDING)
        {
            getMenuInflater().inflate(R.menu.menu_ecole, menu);

        }
        else
        {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
            
        }

        // The drawer header is filled with the user's name and email and with a profile picture
        // whose URL comes from the user id; for example, id 7 gives membre7_100.png, drawn round
        // by CircleTransform.
        if( sessionManager2.IS_LOGGEDING )
        {
            // Affiche les info de l'utilisateur
            s=userName+" "+userSurname;
            userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(s);

            userEmailView = (TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            userImgProfilView = (ImageView) findViewById(R.id.imageView);

            String imgSrc="http://www.school.example/membres/membre"+userId+"_100.png";
            Glide.with(this).load(imgSrc).crossFade().thumbnail(0.5f).placeholder(R.drawable.profile_icon_90).bitmapTransform(new CircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.ALL).into(userImgProfilView);
        }
        
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {

        // AppController handles the chosen item, receiving this screen's school, year, profile and
        // level context.
        AppController.NavigationItem(ScolariteNiveauActivity.this,ScolariteNiveauActivity.this,item,""+idEcole,""+labelEcole, ""+labelQuartier,""+typeApprenant,""+anneeUniv,""+idProfil,""+labelProfil,""+idNiveau,""+labelNiveau);

        drawer.closeDrawers();

        // Returning false leaves no drawer item marked as selected.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item is first passed to AppController.OptionsItem, whose argument order puts
        // typeApprenant before labelQuartier, the reverse of NavigationItem. The search item is
        // then consumed here, and other items go to the superclass.
        AppController.OptionsItem(ScolariteNiveauActivity.this,ScolariteNiveauActivity.this,item,""+idEcole,""+labelEcole, ""+typeApprenant,""+labelQuartier,"","","","","","",""+anneeUniv,""+idNiveau,""+idProfil,""+labelProfil);

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search)
            return true;

        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when a default network exists and reports itself connected; this is what chooses
     * between the online chain and the local display.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }

    /**
     * One tab page: a coloured background behind a vertical list of DataModel cards. As a static
     * class it has no outer instance, so it reads the activity's static fields and numTab instead.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener
    {
        int color;
        String title;
        List<DataModel> listItem;

        @Override
        public void onItemClick(View view, DataModel item,int pos,Context context)
        {
            Intent intent;

            // The branch follows numTab, the tab last selected, not the fragment that owns the
            // card. Tab 0 opens the fee screen; any other tab opens the tapped student's payment
            // screen, with the id, matricule, email and name that showScolaritePayementOffLine put
            // in the card.
            if(numTab!=0)
            {
                intent = new Intent(getContext(), ScolariteEtudiantActivity.class);
                intent.putExtra("prenomEtNomEtudiant", "" + item.LABEL_ITEM_LEVL_1);
                intent.putExtra("srcImgProfil", "" + item.LABEL_ITEM_LEVL_3);
                intent.putExtra("emailEtudiant", "" + item.TBL_STRING[14]);
                intent.putExtra("matricul", "" + item.ID_ITEM_LEVL_3);
                intent.putExtra("idEtudiant", "" + item.ID_ITEM_LEVL_2);
                intent.putExtra("idProfil", ""+ScolariteNiveauActivity.idProfil);
                intent.putExtra("labelProfil", ""+ScolariteNiveauActivity.labelProfil);
                intent.putExtra("idEcole", ""+ScolariteNiveauActivity.idEcole);
                intent.putExtra("labelEcole",ScolariteNiveauActivity.labelEcole);
                intent.putExtra("typeApprenant",ScolariteNiveauActivity.typeApprenant);
                startActivity(intent);
            }
            else
            {
                intent = new Intent(getContext(), ScolariteActivity.class);
                intent.putExtra("idNiveau", "" + item.ID_ITEM_LEVL_1);
                intent.putExtra("labelNiveau", "" + item.LABEL_ITEM_LEVL_1);
                intent.putExtra("descriptionFrais", "" + item.LABEL_ITEM_LEVL_2);
                // Fee values come as strings from slots 4 to 11 of the card's row array, as filled
                // in showFraisScolariteOffLine.
                intent.putExtra("fraisInscription", ""+item.TBL_STRING[4]);
                intent.putExtra("fraisReInscription", ""+item.TBL_STRING[5]);
                intent.putExtra("coutFormation", ""+item.TBL_STRING[6]);

                intent.putExtra("fraisTranche_1", ""+item.TBL_STRING[7]);
                intent.putExtra("fraisTranche_2", ""+item.TBL_STRING[8]);
                intent.putExtra("fraisTranche_3", ""+item.TBL_STRING[9]);

                intent.putExtra("reductionAncien",  ""+item.TBL_STRING[10]);
                intent.putExtra("reductionLigne",  ""+item.TBL_STRING[11]);

                intent.putExtra("idProfil", ""+ScolariteNiveauActivity.idProfil);
                intent.putExtra("labelProfil", ""+ScolariteNiveauActivity.labelProfil);
                intent.putExtra("anneeUniv", ""+ScolariteNiveauActivity.anneeUniv);
                intent.putExtra("idEcole", ""+ScolariteNiveauActivity.idEcole);
                intent.putExtra("labelEcole",ScolariteNiveauActivity.labelEcole);
                intent.putExtra("typeApprenant",ScolariteNiveauActivity.typeApprenant);

                // The user counts as a student of the level when isStudent_niveau matches his
                // email for this level and year, except for the fixed admin address. The fee
                // screen opens only for such a student or for a user with a filière, payment or
                // admin right; anyone else gets a toast.
                boolean isStudent=false;
                if(NiveauEcoleActivity.isStudent_niveau(context,""+ScolariteNiveauActivity.userEmail, ""+ScolariteNiveauActivity.idNiveau,""+ScolariteNiveauActivity.anneeUniv)&&!ScolariteNiveauActivity.userEmail.equalsIgnoreCase("admin@school.example"))
                    isStudent=true;

                if(sessionManager2.IS_ADD_FILIERE_ALLOWED||sessionManager2.IS_ADD_PAYEMENT_ALLOWED||sessionManager2.IS_TELRATRO_ADMIN[2]||isStudent)
                    startActivity(intent);
                else
                    Toast.makeText(context,"Attention! Vous n'etes pas autorisés",Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Empty constructor for when the framework creates the fragment itself; it leaves color at
         * 0 and listItem null.
         */
        public DummyFragment()
        {

        }

        /**
         * Takes the tab's title and background colour from the header model, the colour being read
         * from IMAGE_SRC_ITEM, and keeps the card list by reference.
         */
        public DummyFragment(DataModel dataModel, List<DataModel> arrayList) 
        {
            color = dataModel.IMAGE_SRC_ITEM;
            title = dataModel.LABEL_ITEM_LEVL_1;
            listItem = arrayList;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
        {
            // Inflate the layout.
            View rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
            
            // Set the background color.
            ((FrameLayout) rootView.findViewById(R.id.dummyfrag_bg)).setBackgroundColor(color);

            // Set up the RecyclerView
            RecyclerView horRecyclerView = (RecyclerView) rootView.findViewById(R.id.dummyfrag_scrollableview);
            // Cards stack vertically; the fragment itself is the listener that receives item and
            // check box clicks from DessertAdapter_2.
            horRecyclerView.setLayoutManager(new LinearLayoutManager(this.requireActivity().getBaseContext()));
            horRecyclerView.setHasFixedSize(true);

            DessertAdapter_2 verticalAdapter = new DessertAdapter_2(requireContext(), listItem,this);
            horRecyclerView.setAdapter(verticalAdapter);

            return rootView;
        }

        @Override
        public void onCheckBoxClick(View view, DataModel item,int pos,Context context)
        {
            // Only users with the payment right get any response to a check box; on tab 1 the
            // click is ignored.
            if(sessionManager2.IS_ADD_PAYEMENT_ALLOWED)
            {
                // The level's training fees (add, edit, delete) are offered only on tab 0.
                if (numTab == 0)
                {
                    ShowItemsController.showActionSavPayementDialog(context, getActivity(), item, "" + ScolariteNiveauActivity.userEmail, "Frais de formation", getResources());
                }
                else if (numTab == 1)
                {
                }

            }
        }

    }

}
