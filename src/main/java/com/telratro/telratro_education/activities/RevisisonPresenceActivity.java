/*
 * Shows a profile's revision follow-up in three tabs: the levels stored on the device for the
 * profile, the students of those levels for the academic year, and each student's revision
 * exercise results colored by score. onCreate reads the launch extras into static fields and calls
 * showNiveauOffLine, which builds the first tab and hands off to showEtudiantOffLine, either
 * directly or after getEtudiantOnLine has imported the server's students; showEtudiantOffLine
 * reaches showRevisionOffLine the same way, directly or through geRevisionOnLine. Each step
 * rebuilds the shared arrayList and adds one fragment to the shared adapter, and only the last
 * step attaches the adapter to the ViewPager. The static fields and numTab are shared with the
 * static DummyFragment, whose item taps open the next screen according to the selected tab.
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_2;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also listens to the navigation drawer; drawer and options menu actions are both
 * passed to AppController with the current school, profile and year values.
 */
public class RevisisonPresenceActivity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Context context_this;
    Activity activity_this;
    /**
     * Background colors for the tab fragments, picked by numColor, which the first two steps
     * advance and which wraps after index 7, so on a fresh start the three tabs use entries 0, 1
     * and 2.
     */
    private final int[]itemColorArray={R.color.amber_50,R.color.cyan_50,R.color.purple_50,R.color.grey,R.color.amber_50,R.color.cyan_50,R.color.purple_50,R.color.grey};
    FloatingActionButton fab;
    private ViewPager viewPager;
    /**
     * These context values are static so the static DummyFragment can put them into the intents it
     * starts; onCreate overwrites most of them from the extras, and any it does not overwrite keep
     * the value left by an earlier instance of this activity.
     */
    private static String idNiveau="0";
    private static String labelNiveau="";
    private String[] tbl_coeffNote_hint={"nbre de niveau","nbre de matieres pour ce niveau","nbr de notes pour cette matière"};
    private static String presentationProfil="";
    private static String descriptionProfil="";
    private static String idProfilOnLine ="0";
    private static String labelProfil ="";
    private static String idEcole ="";
    private static String labelEcole ="";
    private static String typeApprenant="";
    private static String typeEnseignement="";
    private static String anneeUniv="0";
    private static String grpePedag="";
    private static String labelQuartier ="";
    private HashMap<String, String> listeProfil;
    private SQLiteHandler db;
    ArrayList<DataModel> arrayList;
    private ViewPagerAdapter adapter;
    private int numColor;
    private String userId="";
    private String userName="";
    private String userSurname="";
    private String userEmail="";
    /**
     * Index of the selected tab, written by the tab listener and read by the fab click and by
     * DummyFragment.onItemClick to decide what a tap means; being static it outlives the activity
     * and stays 0 until a tab is selected.
     */
    static int numTab;
    ProgressDialog loading;
    AlertDialog alertDialog;
    TextView userNameSurnameView,userEmailView,errorTextView;
    ImageView userImgProfilView;
    boolean isStudent_profil=false;
    boolean isParent_profil=false;
    private DataModel dataModel;
    private DrawerLayout drawer;
    private DummyFragment dummyFragment;
    /**
     * Maps a student's member id to "idEtudiant|matricule|Prenom Nom"; showEtudiantOffLine fills
     * it and showRevisionOffLine reads it to name the student of each result. Students without a
     * known member share the key "00", so only the last of them is kept.
     */
    HashMap<String,String> hashMapEtudiant=new HashMap<>();
    private SessionManager2 sessionManager2;
    boolean estProf_niveau=false;
    private int nbrEtudiant;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);
        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        ImageView backdrop = (ImageView) findViewById(R.id.htab_header);
        Button addBottomButton=(Button)findViewById(R.id.addBottomButton);
        addBottomButton.setVisibility(View.GONE);
        errorTextView=(TextView)findViewById(R.id.errorTextView);
        context_this=this;
        activity_this=this;
        Bundle bundle=this.getIntent().getExtras();
        // Each extra falls back to a default when absent; with no extras at all none of the static
        // fields are touched here.
        if (bundle!=null) {
            anneeUniv=(bundle.containsKey("anneeUniv")?bundle.getString("anneeUniv", "0"):"0");
            grpePedag=(bundle.containsKey("grpePedag")?bundle.getString("grpePedag", "Groupe 1"):"Groupe 1");
            idNiveau =(bundle.containsKey("idNiveau")?bundle.getString("idNiveau", "0"):"0");
            labelNiveau =(bundle.containsKey("labelNiveau")?bundle.getString("labelNiveau", ""):"");
            idProfilOnLine =(bundle.containsKey("idProfil")?bundle.getString("idProfil", "0"):"0");
            labelProfil =(bundle.containsKey("labelProfil")?bundle.getString("labelProfil", ""):"");
            idEcole =(bundle.containsKey("idEcole")?bundle.getString("idEcole", "0"):"0");
            labelEcole =(bundle.containsKey("labelEcole")?bundle.getString("labelEcole", ""):"");
            typeApprenant=(bundle.containsKey("typeApprenant")?bundle.getString("typeApprenant", ""):"");
            typeEnseignement=(bundle.containsKey("typeEnseignement")?bundle.getString("typeEnseignement", ""):"");
        }
        Calendar calendar =  Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January to September (0 to 8) give the previous year as
        // the academic year and October to December give the current one: month index 5 in year Y
        // yields "Y-1", month index 10 yields "Y". A year passed in the extras is kept unless it
        // is "0" or empty.
        anneeUniv=(anneeUniv.equalsIgnoreCase("0")||anneeUniv.equalsIgnoreCase("")?(""+(month<9?year-1:year)):anneeUniv);
        try {
            fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.hide();
            db = new SQLiteHandler(getApplicationContext());
            sessionManager2 =new SessionManager2(getApplicationContext());
            // checkLoggedIn sets IS_LOGGEDING; setDroit and checkDroit then load this user's
            // rights into the IS_*_ALLOWED flags that the fab and the later steps read.
            sessionManager2.checkLoggedIn();
            if (sessionManager2.IS_LOGGEDING) {
                HashMap<String, String> user = db.getUserDetails();
                userName =user.get("Nom");
                userSurname =user.get("Prenom");
                userEmail =user.get("E_Mail");
                userId =user.get("id");
                sessionManager2.setDroit(context_this,activity_this,""+userEmail,""+userId,"","0","");
                sessionManager2.checkDroit();
                if (sessionManager2.IS_ADD_FILIERE_ALLOWED) {
                    fab.show();
                }
            }
            // The fab starts hidden and is shown here only for users allowed to add levels, and
            // again in showNiveauOffLine for users allowed to add students.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first tab reacts to the fab; on the other tabs the click does
                    // nothing.
                    if (numTab==0&&sessionManager2.IS_ADD_FILIERE_ALLOWED){
                        showAddLabelDialog();
                    }
                }
            });
            // Loads the profile's header image, chosen by idProfilOnLine, into the backdrop,
            // showing R.drawable.header until it arrives and caching it on disk.
            Glide.with(this).load("http://www.portal.example/profil/profil"+idProfilOnLine +"_1480.png")
                    .crossFade()
                    .thumbnail(0)
                    .placeholder(R.drawable.header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(backdrop);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Les revisions");
            }

            ActionBar actionBar = getSupportActionBar();
            // Throws when the layout gives no action bar; the catch below turns that into the
            // generic error toast and the tabs are never built.
            Objects.requireNonNull(actionBar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // Iterate over fragments adding title
            tabLayout.setupWithViewPager(viewPager);

            // Set stuff for collapsing toolbar layout
            collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // Keeps numTab equal to the selected tab position so item taps and the fab act on the
            // tab being shown.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    numTab=tab.getPosition();
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Starts the load chain; the network steps continue in Volley callbacks, which run on
            // the main thread.
            showNiveauOffLine();
        } catch (Exception e) {
            // Any failure during setup, including a missing row count in the level data, ends here
            // with a short toast and leaves the screen as far as it got.
            Toast.makeText(context_this,"Erreur!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag is the only place that appends, so
     * position i pairs a fragment with its title.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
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
     * One tab page: a colored background with a RecyclerView of DataModel rows drawn by
     * DessertAdapter_2, which reports taps back through ItemListener. The no-argument constructor
     * leaves color at 0 and the title and list null.
     */
    public static class DummyFragment
            extends Fragment
            implements DessertAdapter_2.ItemListener {
        int color;
        String title;
        List<DataModel> listItem;

        public DummyFragment() {
        }
        public DummyFragment(DataModel dataModel,List<DataModel> listItem) {
            // Background color and title come from the header DataModel that each show step
            // builds; listItem holds that tab's rows.
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dummy_fragment, container, false);
            // Set background color on view
            FrameLayout bg = (FrameLayout) view.findViewById(R.id.dummyfrag_bg);
            bg.setBackgroundColor(color);
            RecyclerView recyclerView=(RecyclerView)view.findViewById(R.id.dummyfrag_scrollableview);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);
            DessertAdapter_2 adapter = new DessertAdapter_2(requireContext(),listItem,this);
            recyclerView.setAdapter(adapter);
            return view;
        }
        @Override
        public void onItemClick(View view, DataModel dataModel, int pos,Context cntxt) {
            // A row labeled "Présentation" opens the profile presentation in WebDataView, whatever
            // tab it sits on.
            if (dataModel.LABEL_ITEM_LEVL_1.equals("Présentation")){
                Intent intent=new Intent(getContext(), WebDataView.class);
                intent.putExtra("contenuItem",presentationProfil);
                intent.putExtra("idItem",idProfilOnLine);
                intent.putExtra("labelItem",labelProfil);
                intent.putExtra("labelParentItemLevel2",labelEcole);
                intent.putExtra("typeApprenant",typeApprenant);
                intent.putExtra("anneeUniv",anneeUniv);
                startActivity(intent);
            }else {
                // Tab 1 holds student rows and tab 2 revision rows, so the same values sit in
                // different places: in a student row TBL_STRING is the student record, while in a
                // revision row TBL_STRING is the exercise play record and the student id and
                // matricule come from the split made in showRevisionOffLine.
                if (numTab==1||numTab==2){
                    Intent intent = new Intent(getContext(), EtudiantEtudeActivity.class);
                    String etudiantPrenomNom="";
                    if (numTab==1){
                        // Student record columns as showEtudiantOffLine reads them: 1 is the
                        // student id, 2 the matricule, 4 and 5 the two name parts and 14 the
                        // e-mail.
                        intent.putExtra("matriculEtudiant", "" + dataModel.TBL_STRING[2]);
                        intent.putExtra("userIdEtudiant", dataModel.ID_ITEM_LEVL_3);
                        intent.putExtra("idEtudiant", dataModel.TBL_STRING[1]);
                        // his level and e-mail, which the file's teacher check reads
                        intent.putExtra("idNiveau", "" + dataModel.TBL_STRING[3]);
                        intent.putExtra("emailEtudiant", "" + dataModel.TBL_STRING[14]);
                        etudiantPrenomNom=dataModel.TBL_STRING[5]+" "+dataModel.TBL_STRING[4];
                    }else {
                        intent.putExtra("matriculEtudiant", "" + dataModel.ID_ITEM_LEVL_2);
                        // Play column 5 holds the member id, the same key showRevisionOffLine
                        // looks up in hashMapEtudiant.
                        intent.putExtra("userIdEtudiant", dataModel.TBL_STRING[5]);
                        intent.putExtra("idEtudiant", dataModel.ID_ITEM_LEVL_1);
                        // A revision row does not carry the student record, so it is fetched by
                        // student id and its first row (the "_0" keys) gives the level and e-mail.
                        HashMap<String,String> etudiant=NiveauEcoleActivity.getEtudiant(getContext(), dataModel.ID_ITEM_LEVL_1);
                        intent.putExtra("idNiveau", "" + etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[3]+"_0"));
                        intent.putExtra("emailEtudiant", "" + etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[14]+"_0"));
                        // Revision labels are built as "Prenom Nom. (Note: x)", so cutting before
                        // ". (Note:" leaves the name: "First Last. (Note: 7.5)" gives "First
                        // Last".
                        etudiantPrenomNom=dataModel.LABEL_ITEM_LEVL_1.substring(0,dataModel.LABEL_ITEM_LEVL_1.indexOf(". (Note:"));
                    }
                    intent.putExtra("prenomNomEtudiant",etudiantPrenomNom);
                    intent.putExtra("anneeUniv", "" + anneeUniv);
                    intent.putExtra("labelProfil",labelProfil);
                    intent.putExtra("idEcole", "" + idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("typeApprenant", typeApprenant);
                    startActivity(intent);
                }else {
                    // Tab 0 rows are levels; the tapped level opens NiveauEcoleActivity with its
                    // id and title plus the current profile, school and year.
                    Intent intent = new Intent(cntxt, NiveauEcoleActivity.class);
                    intent.putExtra("idNiveau", "" + dataModel.ID_ITEM_LEVL_1);
                    intent.putExtra("titleNiveau", dataModel.LABEL_ITEM_LEVL_1);
                    intent.putExtra("subTitleNiveau", dataModel.ID_ITEM_LEVL_3);
                    intent.putExtra("presentation", "" + dataModel.COLOR_ITEM);
                    intent.putExtra("anneeUniv", "" + anneeUniv);
                    intent.putExtra("idProfil", "" + idProfilOnLine);
                    intent.putExtra("titleProfil", labelProfil);
                    intent.putExtra("subTitleProfil", descriptionProfil);
                    intent.putExtra("idEcole", "" + idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("labelQuartier", labelQuartier);
                    intent.putExtra("typeApprenant", typeApprenant);
                    intent.putExtra("typeEnseignement", typeEnseignement);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onCheckBoxClick(View view, DataModel dataModel, int pos,Context cntxt) {
        }

        /**
         * Handles only the camera permission request code: on grant it opens the camera for a
         * photo under CAMERA_REQUEST, otherwise it shows a toast.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == Constantes.MY_CAMERA_PERMISSION_CODE) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "camera permission granted", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, Constantes.CAMERA_REQUEST);
                }
                else {
                    Toast.makeText(getContext(), "camera permission denied", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Asks for a new level label in a dialog that cannot be dismissed by tapping outside or
     * pressing back.
     */
    private void showAddLabelDialog() {
        LayoutInflater layoutInflater=LayoutInflater.from(context_this);
        View promptView=layoutInflater.inflate(R.layout.add_comment,null);
        AlertDialog.Builder alertDialog_=new AlertDialog.Builder(context_this);
        alertDialog_.setView(promptView);
        final EditText inputNote=(EditText)promptView.findViewById(R.id.comment);
        inputNote.setHint("Libellé de niveau");
        TextView titre=(TextView)promptView.findViewById(R.id.dialog_title);
        titre.setText("Ajouter un niveau");
        alertDialog_.setCancelable(false)
                .setPositiveButton("AJOUTER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialog=alertDialog_.create();
        alertDialog.show();
        // The positive button's listener is replaced after show(), because getButton returns the
        // button only once the dialog is shown; a listener set this way keeps the dialog open when
        // the label is empty instead of closing it on every press.
        Button button=(Button)alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(inputNote.getText().toString())){
                    Toast.makeText(getApplicationContext(), "Saisissez le libellé!", Toast.LENGTH_SHORT).show();
                }else {
                    savComment(""+inputNote.getText().toString());
                }
            }
        });
    }

    /**
     * Builds a new level row in NIVEAU_ECOLE_TABLE_ROW column order: local and online id "0", the
     * label at index 2, the profile id at index 3, "oui" at index 5 and the user's e-mail;
     * showNiveauOffLine reads indexes 1, 2, 3 and 5 back.
     */
    private void savComment(String label) {
        String[]tbl_newNiveau={
            "0",
            "0",
                label,
                idProfilOnLine,
                "",
                "oui",
                userEmail,
                "0000-00-00 00:00:00"
        };
        // Counts levels already stored with this label for this profile; the row is inserted only
        // when the count is 0, so a repeated label shows an error and leaves the dialog open.
        HashMap<String,String> listeNiveau=NiveauEcoleActivity.getNiveauLabel(context_this,activity_this,label,idProfilOnLine);
        int nbrData_level=Integer.parseInt(""+listeNiveau.get("nbrData"));
        if (nbrData_level==0){
            Utils.getDataBaseManager(context_this,activity_this,"db_niveau_univ.db",1, "t_niveau_univ", AppConfig.NIVEAU_ECOLE_TABLE_ROW)
                    .insertEntry(context_this,"insert",AppConfig.NIVEAU_ECOLE_TABLE_ROW,tbl_newNiveau,"t_niveau_univ",AppConfig.NIVEAU_ECOLE_TABLE_ROW.length);
            alertDialog.dismiss();
            // Recreates the activity from the same intent so the whole load chain runs again and
            // the new level shows in the first tab.
            finish();
            startActivity(getIntent());
        }else {
            Toast.makeText(getApplicationContext(), "Erreur! Cet niveau est déjà ajouté", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the first tab from the levels stored on the device, then moves on to the students.
     * The data helpers return a map with the row count under "nbrData" and each value under
     * "<column>_<row>", e.g. the label of row 0 under NIVEAU_ECOLE_TABLE_ROW[2]+"_0".
     */
    private void showNiveauOffLine() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        arrayList = new ArrayList<>();
        HashMap<String,String> listeNiveau=NiveauEcoleActivity.getListeNiveau(context_this,activity_this,""+idNiveau);
        // A missing count becomes the text "null" and parseInt throws, which the catch in onCreate
        // reports.
        int nbrData_level=Integer.parseInt(""+listeNiveau.get("nbrData"));
        String labelLevel="";
        String subTitleDashboard="";
        String pourCent="";
        boolean estArchive=false;
        boolean coefNote=sessionManager2.IS_ADD_STUDENT_ALLOWED;
        DataModel dataModel_level;
        // Collects every listed level id so the students of all these levels are fetched in one
        // call.
        String[] tbl_idNiveau = new String[nbrData_level];
        for (int i=0;i<nbrData_level;i++){
            String idNiveau=""+listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[1]+"_"+i);
            tbl_idNiveau[i]=idNiveau;
            labelLevel=""+listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[2]+"_"+i);
            subTitleDashboard=""+listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[5]+"_"+i);
            pourCent=""+listeNiveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[3]+"_"+i);
            // The flag is true for rows whose id is "0", empty or "null", the last being what
            // ""+null gives when the column is absent.
            dataModel_level=(new DataModel(new String[]{""},""+idNiveau,""+labelLevel,"Niveau","",""+subTitleDashboard,"Numérotation",0,""+pourCent,idNiveau.equals("0")||idNiveau.equals("")||idNiveau.equals("null"),coefNote,estArchive));
            arrayList.add(dataModel_level);
        }
        dataModel=(new DataModel(new String[]{""},labelProfil+" ("+anneeUniv+")","","","","","",ContextCompat.getColor(getApplicationContext(),itemColorArray[numColor]),"",false,false,false));
        dummyFragment= new DummyFragment(dataModel,arrayList);
        adapter.addFrag(dummyFragment, labelProfil+" ("+anneeUniv+")");
        // Advances the color index with wrap-around: 6 becomes 7, 7 becomes 0.
        numColor=(numColor+1)<8?(numColor+1):0;
        try {
            // Online, the server's students are imported first and the callback continues to the
            // local read; offline, the local read starts at once. Both routes reach
            // showEtudiantOffLine.
            if (isInternetConnected()) {
                HashMap<String, String> listeEtudiant_array_niveau=NiveauEcoleActivity.getListeEtudiant_array_niveau(context_this, tbl_idNiveau);
                getEtudiantOnLine(context_this,listeEtudiant_array_niveau,tbl_idNiveau);
            } else {
                showEtudiantOffLine(context_this,tbl_idNiveau);
            }
        } catch (Exception e) {
            Toast.makeText(context_this,"Erreur!",Toast.LENGTH_SHORT).show();
        }
        if (sessionManager2.IS_ADD_STUDENT_ALLOWED) {
            fab.show();
        }
    }
    /**
     * Posts the level and year to the student service behind a non-cancelable progress dialog,
     * imports the returned students into the local table, then calls showEtudiantOffLine on
     * success, server error, parse failure and network error alike, so the remaining tabs are
     * still built. The Volley cache is cleared and the request is marked not cacheable, so no
     * stored answer is reused.
     */
    private void getEtudiantOnLine(final Context context, final HashMap<String,String>item,final String[]tblIdNiveau) {
        loading = ProgressDialog.show(this, "Patienter SVP...", "Importation ...", false, false);
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_STUDENT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    arrayList = new ArrayList<>();
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");
                    if (!error) {
                        JSONArray jsonArray_user = jObj.getJSONArray("user");
                        for (int i = 0; i < jsonArray_user.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray_user.getJSONObject(i);
                                // Column 0 is the local id and is set to "0"; every other column
                                // is read from the JSON object by its column name. A missing name
                                // throws for that row only, which is reported and skipped while
                                // the other rows are still imported.
                                String[] rowValue=new String[AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length];
                                rowValue[0]="0";
                                for (int k=1;k<rowValue.length;k++) {
                                    rowValue[k]=jsonObject.getString(""+AppConfig.ETUDIANT_ECOLE_TABLE_ROW[k]);
                                }
                                // Writes the row to the local student table, so server and local
                                // students are then read back together by showEtudiantOffLine.
                                SavItemsController.importeItem_2(context, activity_this, "db_etudiant_univ.db", 1, AppConfig.ETUDIANT_ECOLE_TABLE_ROW, rowValue, "t_etudiant_univ", "ByDualEntry", 0, 1, 2, 3, 2, 10);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur:  " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        loading.dismiss();
                        Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                showEtudiantOffLine(context_this,tblIdNiveau);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showEtudiantOffLine(context_this,tblIdNiveau);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // idNiveau here is the static level from the extras, not one of the ids in
                // tbl_idNiveau.
                params.put("idNiveau", idNiveau);
                // The year is sent only when set; an empty value or "0000" leaves it out.
                if (!anneeUniv.equals("")
                        &&!anneeUniv.equals("0000")){
                    params.put("anneeUniv", ""+anneeUniv);
                }
                if (sessionManager2.IS_LOGGEDING){
                    params.put("userId", ""+userId);
                    params.put("userEmail", ""+userEmail);
                }
                // One "action_i" entry is sent per row counted in item, so two local student rows
                // give action_0 and action_1.
                int nbrData=Integer.parseInt(""+item.get("nbrData"));
                for (int i=0;i<nbrData;i++){
                    params.put("action_"+i, "Ajouter");
                }
                return params;
            }
        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Builds the second tab from the stored students of the listed levels for the year, records
     * each student's member id, then moves on to the revision results of those members.
     */
    private void showEtudiantOffLine(Context context, String[] tblIdNiveau) {
        arrayList = new ArrayList<>();
        // the level's students of the year, with their member ids when the member is known here
        HashMap<String,String> listeEtudiant=NiveauEcoleActivity.getListeEtudiant_array_niveau_2(context, tblIdNiveau, ""+anneeUniv);
        nbrEtudiant=Integer.parseInt(""+listeEtudiant.get("nbrData"));
        List<String> tblIdTelratroEtudiant=new ArrayList<>();
        for (int i=0;i<nbrEtudiant;i++){
            String[] etudiant=new String[AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length];
            for (int j=0;j<etudiant.length;j++){
                etudiant[j]=""+listeEtudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j]+"_"+i);
            }
            // Looks up the member account by the student's e-mail in column 14; when none is found
            // the member id becomes "00".
            HashMap<String,String> membre=LoginActivity.getTelratroMemberOffLine(context, activity_this, etudiant[14]);
            String userIdEtudiant=Integer.parseInt(""+membre.get("nbrData"))>0?""+membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1]+"_0"):"00";
            tblIdTelratroEtudiant.add(userIdEtudiant);
            // Packs id, matricule and full name with "|" so showRevisionOffLine can split them
            // apart again.
            hashMapEtudiant.put(userIdEtudiant, etudiant[1]+"|"+etudiant[2]+"|"+etudiant[5]+" "+etudiant[4]);
            // Rows are numbered from 1, so the third student reads "3. Prenom Nom"; the member id
            // travels with the row for the student screen.
            arrayList.add(new DataModel(etudiant,etudiant[1],(i+1)+". "+etudiant[5]+" "+etudiant[4],etudiant[2],"Matricule: "+etudiant[2]+"<br>"+etudiant[14],userIdEtudiant,"Numérotation",0,"",false,false,false));
        }
        dataModel=(new DataModel(new String[]{""},"Liste des "+typeApprenant+"s","","","","","",ContextCompat.getColor(getApplicationContext(),itemColorArray[numColor]),"",false,false,false));
        dummyFragment= new DummyFragment(dataModel,arrayList);
        adapter.addFrag(dummyFragment, "Liste des "+typeApprenant+"s");
        numColor=(numColor+1)<8?(numColor+1):0;
        // Member ids in student order, used as the search keys for the revision results; "00"
        // entries are passed like any other.
        String[] tblIdTelratro=tblIdTelratroEtudiant.toArray(new String[0]);
        if (isInternetConnected()) {
            // Online, the local results of these members go to the server with the request and the
            // server's results are imported before the third tab is built; offline, the tab is
            // built from local data only.
            geRevisionOnLine(context, ExosPlayListeActivity.getListeExosPlay_array_niveau(context, activity_this, tblIdTelratro), tblIdTelratro);
        } else {
            showRevisionOffLine(context, activity_this, tblIdTelratro);
        }
    }

    /**
     * Sends a table-sync request for the exercise play table: its column names and types, the
     * member ids to search by, and the local plays to add, each marked "insert" with check mode
     * "ByTrialEntry". Plays returned under "item" are imported into the local table, and
     * showRevisionOffLine then builds the third tab after success or any error.
     */
    private void geRevisionOnLine(final Context context, final HashMap<String,String>item,final String[]tblIdTelratroEtudiant) {
        loading = ProgressDialog.show(this, "Patienter SVP...", "Importation ...", false, false);
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error_get = jObj.getBoolean("error_get");
                    String error_msg_get = jObj.getString("error_msg_get");
                    if (!error_get) {
                        JSONArray jsonArray_user = jObj.getJSONArray("item");
                        for (int i = 0; i < jsonArray_user.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray_user.getJSONObject(i);
                                String[] tbl_exosPlay=new String[AppConfig.EXOS_PLAY_TABLE_ROW.length];
                                // Column 0 is the local id; the remaining columns are read from
                                // the JSON by name.
                                tbl_exosPlay[0]="0";
                                for (int j=1;j<AppConfig.EXOS_PLAY_TABLE_ROW.length;j++){
                                    tbl_exosPlay[j]=jsonObject.getString(""+AppConfig.EXOS_PLAY_TABLE_ROW[j]);
                                }
                                SavItemsController.importeItem_2(context, activity_this, "db_exercice_play.db", 1, AppConfig.EXOS_PLAY_TABLE_ROW, tbl_exosPlay, "t_exercice_play", "ByDualEntry", 0, 0, 0, 0, 5, 6);
                            } catch (JSONException e) {
                                Toast.makeText(context, "Erreur: " , Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        loading.dismiss();
                        Toast.makeText(context, error_msg_get, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
                showRevisionOffLine(context, activity_this, tblIdTelratroEtudiant);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                showRevisionOffLine(context, activity_this, tblIdTelratroEtudiant);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The index values point into EXOS_PLAY_TABLE_ROW: 2 is the score column that
                // showRevisionOffLine parses and 5 the member id column used as the parent key.
                // The GROUP BY and ORDER BY texts are sent as query fragments with them.
                String idLocal="0";
                String idOnLine="0";
                String label="2";
                String idParent="5";
                String champSingleSearch="4";
                String champDualSearch="0";
                String reqGroup="GROUP BY idOperateur";
                String reqOneDescription="ORDER BY dateSav DESC";
                String reqLimit="";
                int bddType=1;
                String typeReqGet="ByArrayEntry";
                String tblName=""+"t_exercice_play";
                String[] tbl_rowLabel=AppConfig.EXOS_PLAY_TABLE_ROW;
                String[] tbl_rowType=AppConfig.EXOS_PLAY_TABLE_ROW_TYPE;
                Map<String, String> params = new HashMap<>();
                params.put("bddType", ""+bddType);
                params.put("tblName", ""+tblName);
                params.put("idOffLineIndex", ""+idLocal);
                params.put("idOnLineIndex", ""+idOnLine);
                params.put("labelIndex", ""+label);
                params.put("idParentIndex", ""+idParent);
                params.put("singleEntryIndex", ""+champSingleSearch);
                params.put("dualEntryIndex", ""+champDualSearch);
                params.put("reqGroup", ""+reqGroup);
                params.put("reqOrder", ""+reqOneDescription);
                params.put("reqLimit", ""+reqLimit);
                params.put("typeReqGet", ""+typeReqGet);
                // Column 0 is skipped, so each index shifts down by one: column 1 goes out as
                // tbl_rowLabel[0] and tbl_rowType[0].
                for (int i=1;i<tbl_rowLabel.length;i++){
                    params.put("tbl_rowLabel["+(i-1)+"]", ""+tbl_rowLabel[i]);
                    params.put("tbl_rowType["+(i-1)+"]", ""+tbl_rowType[i]);
                }
                for (int i=0;i<tblIdTelratroEtudiant.length;i++){
                    params.put("tbl_rowValue_search["+i+"]", ""+tblIdTelratroEtudiant[i]);
                }
                // Each local play row becomes one group of values with the same shift; for two
                // rows and columns 1 to 3 the keys run from tbl_rowValue_add[0][0] to
                // tbl_rowValue_add[1][2].
                int nbrData=Integer.parseInt(""+item.get("nbrData"));
                for (int i=0;i<nbrData;i++){
                    for (int j=1;j<tbl_rowLabel.length;j++){
                        params.put("tbl_rowValue_add["+i+"]["+(j-1)+"]", ""+item.get(tbl_rowLabel[j]+"_"+i));
                    }
                    params.put("typeReqAdd["+i+"]", "insert");
                    params.put("typeReqCheck["+i+"]", "ByTrialEntry");
                }
                return params;
            }
        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Builds the third tab from the stored exercise plays of the given members and then attaches
     * the adapter, which makes all added tabs appear; this is the last step of the chain and it
     * does not advance numColor.
     */
    private void showRevisionOffLine(Context cntxt,Activity acti,String[] tblIdTelratroEtudiant) {
        String labelLevel="";
        int myColor=0;
        arrayList = new ArrayList<>();
        HashMap<String,String>item=null;
        item=ExosPlayListeActivity.getListeExosPlay_array_niveau(cntxt,acti,tblIdTelratroEtudiant);
        String[]tbl_champ;
        int nbrData_level=Integer.parseInt(""+item.get("nbrData"));
        for (int i=0;i< nbrData_level;i++){
            double valueItem=0.0;
            try {
                // The score in column 2 is parsed as a number; text that does not parse is shown
                // in a toast and the row is kept with a score of 0.0.
                valueItem=Double.parseDouble(""+item.get(AppConfig.EXOS_PLAY_TABLE_ROW[2]+"_"+i));
            }catch (Exception e){
                Toast.makeText(cntxt,""+item.get(AppConfig.EXOS_PLAY_TABLE_ROW[2]+"_"+i),Toast.LENGTH_LONG).show();
            }
            labelLevel=item.get(AppConfig.EXOS_PLAY_TABLE_ROW[6]+"_"+i);
            tbl_champ=new String[AppConfig.EXOS_PLAY_TABLE_ROW.length];
            for (int j=0;j<tbl_champ.length;j++){
                tbl_champ[j]=item.get(AppConfig.EXOS_PLAY_TABLE_ROW[j]+"_"+i);
            }

            /*
            Calcul de couleur selon la moyenne
             */
            if (valueItem<5.0){
                myColor=-1;
            }else if (valueItem==5.0){
                myColor=0;
            }else {
                myColor=1;
            }
            // the student of the play's member id: "idEtudiant|matricule|Prenom Nom"
            String[] etudiant=(""+hashMapEtudiant.get(tbl_champ[5])+"||").split("\\|", -1);
            // An unknown member id gives null, which becomes "null||" and splits into "null", ""
            // and ""; the appended "||" and the -1 limit keep at least three parts so indexes 0 to
            // 2 exist. Scores below 5 get pink, exactly 5 yellow and above 5 green, and "#.##"
            // prints 7.456 as "7.46" and 7.0 as "7".
            arrayList.add(new DataModel(tbl_champ,etudiant[0],etudiant[2]+". (Note: "+new DecimalFormat("#.##").format(valueItem)+")",etudiant[1],labelLevel,"","Numérotation",0,myColor<0?"#e91e63":myColor==0?"#FFD740":"#00C853",false,false,false));
        }
        dataModel=(new DataModel(new String[]{""},"Les revisions","","","","","",ContextCompat.getColor(getApplicationContext(),itemColorArray[numColor]),"",false,false,false));
        dummyFragment= new DummyFragment(dataModel,arrayList);
        adapter.addFrag(dummyFragment, "Les revisions");
        viewPager.setAdapter(adapter);
    }

    /**
     * Reads the locally stored profile whose id is passed at index 1 of the search array and
     * returns it in the same count-and-column map format.
     */
    public static HashMap<String,String> getListeProfil(Context context,Activity activity,String idProfil) {
        return  Utils.getDataBaseManager(context,activity,"db_profil_univ.db",1,"t_profil_univ",AppConfig.PROFIL_ECOLE_TABLE_ROW)
                .getEntry("BySingleEntry",AppConfig.PROFIL_ECOLE_TABLE_ROW,new String[]{"idProfilUnivLocal",idProfil,"labelProfil","idEcoleMere","description","presentation","mission","validProfil","dateProfilUniv","emailRecteur"},"t_profil_univ",0,0,0,0,1,3,"","","","");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu depends on login; logged-in users also get their name, e-mail and a tappable
        // avatar in the drawer header, which opens their profile.
        if (sessionManager2.IS_LOGGEDING){
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
        }else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }
        db = new SQLiteHandler(getApplicationContext());
        if (sessionManager2.IS_LOGGEDING) {
            String etudiant=userName+" "+userSurname;
            userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(etudiant);
            userEmailView = (TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);
            userImgProfilView =(ImageView) findViewById(R.id.imageView);
            // The avatar is chosen by userId, drawn round through CircleTransform and cached on
            // disk, with an icon shown until it loads.
            Glide.with(this).load("http://www.portal.example/membres/membre"+userId+"_100.png")
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
            userImgProfilView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EcoleActivity.monProfil(context_this,activity_this);
                }
            });
        }
        return true;
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Drawer actions are handled by AppController with the current school, profile and year;
        // returning false leaves the tapped item unhighlighted.
        AppController.NavigationItem(activity_this,context_this, item,""+idEcole,""+labelEcole,""+labelQuartier,""+typeApprenant,""+anneeUniv,""+idProfilOnLine,""+labelProfil,"","");
        drawer.closeDrawers();
        return false;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions go to AppController with the same context values, and the item is still
        // passed on to the default handling.
        AppController.OptionsItem(activity_this,context_this,item,""+idEcole,""+labelEcole,""+typeApprenant,""+labelQuartier,"","","","","","",""+anneeUniv,"",""+idProfilOnLine,"");
        return super.onOptionsItemSelected(item);
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
