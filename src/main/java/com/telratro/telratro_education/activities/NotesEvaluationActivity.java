/*
 * Displays one evaluation of a subject as tabs: one lists the evaluation's statements plus an
 * entry that opens the grade sheet, and the other lists every student of the group with a presence
 * and a note. onCreate copies the intent extras into static fields and decides whether the
 * logged-in user teaches the subject. When online, it posts the stored statements and hands each
 * returned item to SavItemsController.importeItem_2 before building the first tab, and it then
 * does the same for presences before building the second. The two builders share adapter,
 * arrayList and numColor, and they must run in that order because only the second one attaches the
 * adapter to the pager. DummyFragment routes clicks through the static fields and numTab.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.telratro.telratro_education.auther.SavItemsController;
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

/**
 * The activity is its own drawer listener, so taps in the NavigationView registered in onCreate
 * arrive in onNavigationItemSelected.
 */
public class NotesEvaluationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Starts hidden. The tab listener and the list builders show it only when estProf is true, or,
     * in showEnonceEvaluationOffLine, also when the session allows adding students.
     */
    FloatingActionButton fab;
    private DrawerLayout drawer;

    Context context_this;
    Activity activity_this;

    private SQLiteHandler db;
    /**
     * It is static so that the static DummyFragment can read the rights flags in onCheckBoxClick.
     * Each logged-in onCreate replaces it, so every live instance reads the session of the latest
     * one.
     */
    private static SessionManager2 sessionManager2;

    /**
     * These context values are static, so they are shared with DummyFragment and with any other
     * instance of this activity. When onCreate receives no extras at all, they keep whatever the
     * previous instance stored.
     */
    private static String anneeUniv="";
    private static String idMatiere="";
    private static String labelMatiere="";
    private static String idEvaluation="";
    private static String rangEvaluation="";
    private static String idNiveau="";
    private static String labelNiveau="";
    private static String grpePedag="";
    private static String idProfil="";
    private static String labelProfil="";
    private static String idEcole="";
    private static String labelEcole="";
    private static String typeApprenant="";
    private static String labelQuartier="";

    /**
     * Position of the selected tab, written by the tab listener and onResume and read by
     * DummyFragment. A value of 0 makes a row tap open a statement or the grade sheet, 1 opens the
     * question screen, and 2 shows a message dialog.
     */
    static int numTab;

    /**
     * Values parallel by index to tblRowLabel_evaluation, filled from extras whose keys are those
     * labels. A slot that was never supplied stays null, and the string concatenation in
     * onItemClick then forwards it as the text null.
     */
    static String[] tblRowValue_evaluation=new String[AppConfig.EVALUATION_TABLE_ROW.length];
    static String[] tblRowLabel_evaluation=AppConfig.EVALUATION_TABLE_ROW;

    private String userId="";
    private String userName="";
    private String userSurname="";
    private String userEmail="\u00a3\u00a7shj34";

    TextView userNameSurnameView;
    TextView userEmailView;
    ImageView userImgProfilView;

    /**
     * Each onCreate of a logged-in user resets this to false before the teacher check, so it
     * reflects the subject and user of the latest instance.
     */
    static Boolean estProf=false;

    private DummyFragment dummyFragment;
    private TabLayout tabLayout;
    private DataModel dataModel;
    private ArrayList<DataModel> arrayList;
    private ProgressDialog loading;
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;

    /**
     * Index into itemColorArray for the next tab's background. Each builder uses it and then
     * advances it, wrapping at 8, which is the array's length. After the reset in
     * showEnonceEvaluationOffLine, the first tab gets amber_50 and the second cyan_50.
     */
    private int numColor;
    private final int[] itemColorArray = new int[]{
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
            R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_tabs_header);

        Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        drawer = findViewById(R.id.drawer_layout);
        tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
        final ImageView headerImage = (ImageView) findViewById(R.id.htab_header);
        final Button addBottomButton = (Button) findViewById(R.id.addBottomButton);
        addBottomButton.setVisibility(View.GONE);
        context_this=NotesEvaluationActivity.this;
        activity_this=NotesEvaluationActivity.this;

        //https connexion
        try {
            // Updates the security provider through Google Play services and requests a TLSv1.2
            // context before any request is made. Any failure is only printed, so the screen still
            // loads.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException
                | KeyManagementException e) {
            e.printStackTrace();

        }

        numColor=0;

        Bundle bundle2 = getIntent().getExtras();
        //Extract the data
        if (bundle2 != null) {
            // Each value is read only when its key exists; otherwise a default is used, such as 0
            // for ids, Groupe 1 for the group and a first-evaluation label for the rank. Because
            // of the leading empty string, a key that is present with a null value becomes the
            // text null.
            anneeUniv = bundle2.containsKey("anneeUniv") ? "" + bundle2.getString("anneeUniv") : "0";
            idMatiere = bundle2.containsKey("idMatiere") ? "" + bundle2.getString("idMatiere") : "0";
            labelMatiere = bundle2.containsKey("labelMatiere") ? "" + bundle2.getString("labelMatiere") : "";
            idEvaluation = bundle2.containsKey("idEvaluation") ? "" + bundle2.getString("idEvaluation") : "0";
            idNiveau = bundle2.containsKey("idNiveau") ? "" + bundle2.getString("idNiveau") : "0";
            grpePedag = bundle2.containsKey("grpePedag") ? "" + bundle2.getString("grpePedag") : "Groupe 1";
            labelNiveau = bundle2.containsKey("labelNiveau") ? "" + bundle2.getString("labelNiveau") : "";
            rangEvaluation = bundle2.containsKey("rangEvaluation") ? "" + bundle2.getString("rangEvaluation") : "1\u00e8re Evaluation";
            idProfil = bundle2.containsKey("idProfil") ? "" + bundle2.getString("idProfil") : "0";
            idEcole = bundle2.containsKey("idEcole") ? "" + bundle2.getString("idEcole") : "0";
            labelProfil = bundle2.containsKey("labelProfil") ? "" + bundle2.getString("labelProfil") : "";
            labelEcole = bundle2.containsKey("labelEcole") ? "" + bundle2.getString("labelEcole") : "";
            typeApprenant=bundle2.containsKey("typeApprenant") ? ""+bundle2.getString("typeApprenant") : "";
            labelQuartier=bundle2.containsKey("labelQuartier") ? ""+bundle2.getString("labelQuartier") : "";

            // Only labels present in the extras are copied. A slot that is not supplied this time
            // keeps the value an earlier instance left in the static array.
            for (int i = 0; i < tblRowLabel_evaluation.length; ++i) {
                if(bundle2.containsKey(tblRowLabel_evaluation[i])){
                    tblRowValue_evaluation[i]=bundle2.getString(""+tblRowLabel_evaluation[i],"");
                }
            }
        }

        db = new SQLiteHandler(context_this);
        sessionManager2 = new SessionManager2(context_this);

        // Check if user is already logged in or not
        sessionManager2.checkLoggedIn();

        if (sessionManager2.IS_LOGGEDING) {
            // Fetching user details from sqlite
            HashMap<String,String> user = db.getUserDetails();
            userName=user.get("Nom");
            userSurname=user.get("Prenom");
            userEmail=user.get("E_Mail");
            userId=user.get("id");

            fab=(FloatingActionButton) findViewById(R.id.fab);
            // Rights are registered for the current user's email and id before checkDroit is
            // called. The session flags are read later by the builders and by onCheckBoxClick.
            sessionManager2.setDroit(context_this,activity_this,""+userEmail,""+userId,"","0","");
            sessionManager2.checkDroit();

            estProf=false;
            // The user counts as teacher when the email in column 2 of row _0 of the Titulaire
            // list for this subject, year and group equals the user's email. Only if that
            // comparison fails is row _0 of the Assistant list compared. Example: if the Titulaire
            // row holds another email and the Assistant row holds the user's, estProf becomes
            // true. An empty Titulaire list skips the Assistant check, and an id of 0, empty or
            // null skips the whole test.
            if(!idMatiere.equals("0") && !idMatiere.equals("") && !idMatiere.equals("null")){
                HashMap<String, String> itemEnseignant=EnseignantEcoleActivity.getListeEnseignant_3(context_this, activity_this, ""+idMatiere, ""+anneeUniv, ""+grpePedag, "Titulaire");
                if(Integer.parseInt(""+itemEnseignant.get("nbrData"))>0){
                    String proprioMail=""+itemEnseignant.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[2]+"_0");
                    if((""+proprioMail).equals(userEmail)){
                        estProf=true;
                    }else{
                        HashMap<String, String> itemEnseignant_2=EnseignantEcoleActivity.getListeEnseignant_3(context_this, activity_this, ""+idMatiere, ""+anneeUniv, ""+grpePedag, "Assistant");
                        if(Integer.parseInt(""+itemEnseignant_2.get("nbrData"))>0) {
                            String proprioMail_2 =""+itemEnseignant_2.get(AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW[2]+"_0");
                            if((""+proprioMail_2).equals(userEmail))estProf=true;
                        }
                    }
                }
            }

            fab.hide();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Loads the header banner for the profile id, showing R.drawable.header until it
            // arrives, and caches both the source and the resized images on disk.
            String uriImageProfil="http://www.school-app.example/profil/profil"+idProfil+"_1480.png";
            Glide.with(this)
                    .load(uriImageProfil)
                    .crossFade()
                    .thumbnail(0.0f)
                    .placeholder(R.drawable.header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(headerImage);

            // The toolbar must become the support action bar before the title is set and before
            // the drawer toggle is built and synced against it.
            setSupportActionBar(toolbar);
            if(getSupportActionBar()!=null)getSupportActionBar().setTitle(labelNiveau);
            ActionBar actionBar=getSupportActionBar();

            Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(NotesEvaluationActivity.this);

            // When online, the stored statements are sent first, and the statements tab is built
            // in the request callback. When offline, the tab is built at once from what the lookup
            // returns.
            String[] enontceeTableRows=AppConfig.ENONCEE_EVALUATION_TABLE_ROW;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (AppController.isInternetConnected(connectivityManager)) {
                HashMap<String, String> itemEvaluationEnontce=
                        EvaluationActivity.getListeEvaluationEnonce(context_this, activity_this, ""+idEvaluation);
                int statut=1;
                String dbName="db_evaluation_enoncee.db";
                String dbTableName="evaluation_enoncee";
                GetListEnonceEvaluationOnLine(itemEvaluationEnontce,statut,dbName,enontceeTableRows, ""+dbTableName);
            }else {
                showEnonceEvaluationOffLine(enontceeTableRows);
            }

            // The pager receives its adapter only later, in showNoteEvaluationOffLine and possibly
            // after network replies. The tab layout refreshes from whichever adapter the pager
            // holds at that time.
            tabLayout.setupWithViewPager(viewPager);

            collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

            // Stores the position in numTab for DummyFragment. It shows the fab on any position
            // except 3 when estProf is true; this listener hides the fab only at position 3.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    numTab = tab.getPosition();

                    viewPager.setCurrentItem(tab.getPosition());

                    if(tab.getPosition()==3){
                        fab.hide();
                    }else if(estProf){
                        fab.show();
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Keeps fragments and titles in two lists that addFrag always appends together, so index n of
     * one matches index n of the other. getCount counts the fragments.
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
     * One tab page: a colored background holding a list of DataModel rows. Because the class is
     * static, it reaches the activity's state only through the static fields, and it uses numTab
     * to tell which tab a click came from.
     */
    public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {

        int color;
        String title;
        List<DataModel> listItem;

        /**
         * The framework uses this form when it recreates the fragment. It leaves color at 0 and
         * title and listItem at null.
         */
        public DummyFragment() {}

        /**
         * Takes the background color from IMAGE_SRC_ITEM and the title from LABEL_ITEM_LEVL_1 of
         * the header model, and keeps the given row list reference.
         */
        public DummyFragment(DataModel dataModel, List<DataModel> currentItem) {
            this.color = dataModel.IMAGE_SRC_ITEM;
            this.title = dataModel.LABEL_ITEM_LEVL_1;
            this.listItem = currentItem;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.dummy_fragment, container, false);
            FrameLayout background = root.findViewById(R.id.dummyfrag_bg);
            background.setBackgroundColor(this.color);
            RecyclerView recyclerView = root.findViewById(R.id.dummyfrag_scrollableview);
            // The fragment is passed as the adapter's listener, so row taps return to onItemClick
            // and checkbox taps return to onCheckBoxClick.
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
            recyclerView.setHasFixedSize(true);

            recyclerView.setAdapter(
                    new DessertAdapter_2(requireContext(), listItem, this));
            return root;
        }

        /**
         * Renders messageText as HTML in a dialog that only its FERMER button closes. On Android N
         * and later, the flagged fromHtml overload is used; older versions have only the
         * one-argument form.
         */
        private void showMessage(Context context, String messageText){
            View viewMsg = LayoutInflater.from(context).inflate(R.layout.dialog_show_msg,null);
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setView(viewMsg);
            TextView messageTextView=(TextView) viewMsg.findViewById(R.id.messageTextView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                messageTextView.setText(Html.fromHtml(messageText,Html.FROM_HTML_MODE_LEGACY));
            } else {
                messageTextView.setText(Html.fromHtml(messageText));
            }
            builder.setCancelable(false)
                    .setNegativeButton("FERMER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

        @Override
        public void onItemClick(View view, DataModel item, int position, Context context) {
            CheckBox checkBox=(CheckBox) view.findViewById(R.id.checkBox);
            Intent intent;
            if(numTab==0){
                // The grade-sheet entry is built with PRESENCE_EVALUATION_TABLE_ROW[0] as its id,
                // so a match opens NotesEvaluationActivity_2. The rank is passed as typeReleveNote
                // and the group under the key groupePedag.
                if(item.ID_ITEM_LEVL_1.equals(""+AppConfig.PRESENCE_EVALUATION_TABLE_ROW[0])){
                    intent=new Intent(getContext(),NotesEvaluationActivity_2.class);
                    intent.putExtra("typeReleveNote", rangEvaluation);
                    intent.putExtra("anneeUniv", anneeUniv);
                    intent.putExtra("groupePedag", grpePedag);
                    intent.putExtra("typeApprenant", typeApprenant);
                    intent.putExtra("idProfil",""+idProfil);
                    intent.putExtra("idMatiere",""+idMatiere);
                    intent.putExtra("idEvaluation",""+idEvaluation);

                    intent.putExtra("idEcole",""+idEcole);
                    intent.putExtra("labelEcole",""+labelEcole);
                    intent.putExtra("labelProfil",""+labelProfil);

                    // For each level column, idLibelle and libelle come from the static fields.
                    // Every other column is read from row _0 of
                    // NiveauEcoleActivity.getListeNiveau, which is called again for each such
                    // column.
                    for(int j=0;j<AppConfig.NIVEAU_ECOLE_TABLE_ROW.length;++j) {
                        if(AppConfig.NIVEAU_ECOLE_TABLE_ROW[j].equalsIgnoreCase("idLibelle")){
                            intent.putExtra("idNiveau","" + idNiveau);
                        }else if(AppConfig.NIVEAU_ECOLE_TABLE_ROW[j].equalsIgnoreCase("libelle")){
                            intent.putExtra("labelNiveau", labelNiveau);
                        }else intent.putExtra(""+AppConfig.NIVEAU_ECOLE_TABLE_ROW[j], NiveauEcoleActivity.getListeNiveau(getContext(), getActivity(), ""+idNiveau).get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[j]+"_0"));
                    }

                    startActivity(intent);
                }else {
                    // Extras not put here fall back to the onCreate defaults in the new instance.
                    // Because the fields are static, this instance sees the new values too.
                    intent=new Intent(context,NotesEvaluationActivity.class);
                    intent.putExtra("grpePedag",""+grpePedag);
                    intent.putExtra("typeApprenant",""+typeApprenant);
                    intent.putExtra("idEvaluation",""+idEvaluation);
                    intent.putExtra("rangEvaluation",""+rangEvaluation);
                    intent.putExtra("idMatiere",""+idMatiere);
                    intent.putExtra("anneeUniv",""+anneeUniv);
                    intent.putExtra("labelMatiere",""+labelMatiere);

                    intent.putExtra("idNiveau",""+idNiveau);
                    intent.putExtra("labelNiveau",""+labelNiveau);

                    intent.putExtra("idProfil",""+idProfil);
                    intent.putExtra("labelProfil",""+labelProfil);

                    intent.putExtra("idEcole",""+idEcole);
                    intent.putExtra("labelEcole",""+labelEcole);

                    intent.putExtra("labelQuartier",""+labelQuartier);
                    startActivity(intent);
                }
            }else if(numTab==1){
                // Passes the tapped row's slots under each presence label with an _enonce suffix,
                // and each evaluation value both with and without that suffix. Slots 0, 1 and 8
                // are sent again as the offline id, online id and operator id. For a student with
                // no stored presence, slots 0 and 1 are 0.
                intent=new Intent(context,EvaluationQuestionActivity.class);
                for (int i = 0; i < AppConfig.PRESENCE_EVALUATION_TABLE_ROW.length; ++i) {
                    intent.putExtra(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[i]+"_enonce", ""+item.TBL_STRING[i]);
                }
                for (int i = 0; i < tblRowLabel_evaluation.length; ++i) {
                    intent.putExtra(tblRowLabel_evaluation[i]+"_enonce", ""+tblRowValue_evaluation[i]);
                    intent.putExtra(""+tblRowLabel_evaluation[i], ""+tblRowValue_evaluation[i]);
                }
                intent.putExtra("idPresenceOffLine",""+item.TBL_STRING[0]);
                intent.putExtra("idPresenceOnLine",""+item.TBL_STRING[1]);
                intent.putExtra("idOperateur_exosPlay",""+item.TBL_STRING[8]);
                intent.putExtra("grpePedag",""+ grpePedag);

                intent.putExtra("anneeUniv",""+anneeUniv);
                intent.putExtra("labelMatiere",""+labelMatiere);

                intent.putExtra("idNiveau",""+idNiveau);
                intent.putExtra("labelNiveau",""+labelNiveau);

                intent.putExtra("idProfil",""+idProfil);
                intent.putExtra("labelProfil",""+labelProfil);

                intent.putExtra("idEcole",""+idEcole);
                intent.putExtra("labelEcole",""+labelEcole);

                intent.putExtra("labelQuartier",""+labelQuartier);
                startActivity(intent);
            }else if(numTab==2){

                // The dialog shows both labels on separate lines, then ID_ITEM_LEVL_2 in bold and
                // ID_ITEM_LEVL_3 in bold italics inside parentheses.
                showMessage(context, ""+item.LABEL_ITEM_LEVL_1+"<br>"+ item.LABEL_ITEM_LEVL_2+"<br>"+
                        "<b>"+item.ID_ITEM_LEVL_2+"</b><br>"+
                        "<b><i>("+item.ID_ITEM_LEVL_3+")</i></b>");
            }
        }

        @Override
        public void onCheckBoxClick(View view, DataModel item, int position, Context context) {
            // Acts only on tab 1, and only for a user who holds one of the listed rights or is
            // estProf. A row whose slot 0 is 0, which is what a student with no stored presence
            // gets, opens the dialog to insert; any other value opens it to update. The box is
            // then unchecked, so it behaves as a button.
            if(numTab==1){
                if(sessionManager2.IS_ADD_FILIERE_ALLOWED||sessionManager2.IS_TELRATRO_ADMIN[2]||sessionManager2.IS_ADD_STUDENT_ALLOWED||estProf){
                    String action=item.TBL_STRING[0].equalsIgnoreCase("0")?"insert":"update";
                    EvaluationMatiereActivity.showNoteEtudiantDialog(context, getActivity(),item,"db_presenceeval.db",1,AppConfig.PRESENCE_EVALUATION_TABLE_ROW,"presenceeval", true, ""+action);
                    CheckBox checkBox=(CheckBox) view.findViewById(R.id.checkBox);
                    checkBox.setChecked(false);
                }
            }
        }
    }

    /**
     * Posts the given statements to URL_ADD_ENONCEE_EVALUATION behind a progress dialog and passes
     * each item of the reply to importeItem_2. On a success reply, on an error reply and on a
     * network failure, it ends by building the statements tab.
     */
    private void GetListEnonceEvaluationOnLine(final HashMap<String, String> itemEvaluationOffLine, final int statut, final String db_file_name, final String[] tblRowLabel, final String db_table_name){
        // The dialog cannot be cancelled by the user. Each callback dismisses it before doing
        // anything else.
        loading = ProgressDialog.show(NotesEvaluationActivity.this, "Patienter SVP...", "Importation ...", false, false);

        // Tag used to cancel the request
        String tag_get = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_ENONCEE_EVALUATION, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                //Disimissing the progress dialog
                loading.dismiss();

                try {
                    JSONObject json = new JSONObject(ServerResponse);

                    // Check for error node in json
                    boolean error = json.getBoolean("error");
                    json.getBoolean("error_add");
                    String error_msg=json.getString("error_msg");
                    json.getString("error_add_msg");
                    if (error) {
                        Toast.makeText(context_this, ""+error_msg, Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray json_item_array=json.getJSONArray("item");
                        for(int i=0;i<json_item_array.length();++i) {
                            try {
                                JSONObject c = json_item_array.getJSONObject(i);

                                String[] table_rows_value=new String[tblRowLabel.length];
                                // Slot 0 is set to 0 instead of being read from the reply; every
                                // other column is read by its label. A missing label throws, which
                                // skips only that item and shows a toast.
                                table_rows_value[0]="0";
                                for (int j = 1; j < tblRowLabel.length; ++j) {
                                    table_rows_value[j]=c.getString(""+tblRowLabel[j]);
                                }
                                SavItemsController.importeItem_2(context_this, activity_this, ""+db_file_name, statut, tblRowLabel, table_rows_value, ""+db_table_name, "ByLabel", 0, 1, 2, 3, 0, 0);
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), ""+e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(context_this, "Erreur de r\u00e9cup\u00e9ratoon!", Toast.LENGTH_LONG).show();
                }


                // Runs after success, after a server error and after a parse failure, so the
                // statements tab is built once any reply arrives.
                showEnonceEvaluationOffLine(tblRowLabel);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();

                        //Showing toast
                        Toast.makeText(context_this, "Erreur! Probl\u00e8me de connexion", Toast.LENGTH_LONG).show();

                        viewPager.setAdapter(adapter);
                        showEnonceEvaluationOffLine(tblRowLabel);
                    }
                }) {
            // Volley calls this when it builds the body. Example: with nbrData 2 and labels a and
            // b, it sends idEvaluation, the user fields if logged in, then a_0, b_0, action0, a_1,
            // b_1 and action1, with each action set to Ajouter.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                params.put("idEvaluation", ""+idEvaluation);
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", ""+userId);
                    params.put("userEmail", ""+userEmail);
                }

                int nbrData = Integer.parseInt(""+itemEvaluationOffLine.get("nbrData"));
                for(int i = 0; i< nbrData; ++i){
                    for (int j = 0; j < tblRowLabel.length; ++j) {
                        //Adding parameters
                        params.put(tblRowLabel[j]+"_"+i,""+itemEvaluationOffLine.get(tblRowLabel[j]+"_"+i));
                    }
                    params.put("action"+i,"Ajouter");
                }

                //returning parameters
                return params;
            }
        };

        //Adding request the the queue
        AppController.getInstance().addToRequestQueue(strReq,tag_get);
    }

    /**
     * Builds the statements tab from the statements returned for idEvaluation, then either
     * requests presences for those statements or goes straight to the students tab. It resets
     * numColor and creates a new adapter, so it must run before showNoteEvaluationOffLine.
     */
    private void showEnonceEvaluationOffLine(String[] tblRowLabel){

        List<String> prenseIds=new ArrayList<>();

        Boolean isSelectable=false;

        numColor = 0;
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        arrayList = new ArrayList<>();

        // The fab is shown here for teachers, and also for users allowed to add students.
        if(estProf||sessionManager2.IS_ADD_STUDENT_ALLOWED){
            fab.show();
        }

        int i_enonce=0;
        HashMap<String, String> itemEvaluationEnonce=EvaluationActivity.getListeEvaluationEnonce(context_this, activity_this, ""+idEvaluation);
        int nbrEnonce=Integer.parseInt(""+itemEvaluationEnonce.get("nbrData"));
        // Each statement becomes a row titled Enonce n, counting from 1, whose id is its column 1
        // value; the same id is collected in prenseIds for the presence lookup. Example: two
        // statements give Enonce 1 and Enonce 2, followed by the grade-sheet entry, three rows in
        // all.
        for(;i_enonce<nbrEnonce;++i_enonce){
            String[] table_rows_value=new String[tblRowLabel.length];
            for (int j = 0; j < tblRowLabel.length; j++) {
                table_rows_value[j]=itemEvaluationEnonce.get(tblRowLabel[j]+"_"+i_enonce);
            }

            DataModel notes=new DataModel(table_rows_value,""+itemEvaluationEnonce.get(tblRowLabel[1]+"_"+i_enonce),"Enonce "+(i_enonce+1),"","","","",0,"",isSelectable,isSelectable,isSelectable);
            arrayList.add(notes);
            prenseIds.add(""+itemEvaluationEnonce.get(tblRowLabel[1]+"_"+i_enonce));


        }
        String[] table=new String[1];
        table[0]="";
        // The grade-sheet entry is always appended last, even when there are no statements, and
        // uses the presence table's first label as its id.
        DataModel menuEvaluation=new DataModel(table,""+AppConfig.PRESENCE_EVALUATION_TABLE_ROW[0],"Acc\u00e9der \u00e0 la fiche","","","","",0,
                "#ffd180",isSelectable,isSelectable,isSelectable);
        arrayList.add(menuEvaluation);

        String[] table_id_evaluation=new String[1];
        table_id_evaluation[0]="";

        // The header model carries idEvaluation and the tab's color. The same text is used as the
        // tab title, for example 1ère Evaluation en Maths when the default rank is used with that
        // subject.
        dataModel=new DataModel(table_id_evaluation,""+idEvaluation,"","",rangEvaluation+" en "+labelMatiere, "","",
                ContextCompat.getColor(context_this, itemColorArray[numColor]),"",isSelectable,isSelectable,isSelectable);
        dummyFragment=new DummyFragment(dataModel,arrayList);
        adapter.addFrag(dummyFragment, ""+rangEvaluation+" en "+labelMatiere);

        numColor++;
        if(numColor>=8)numColor=0;

        final String dbName="db_presenceeval.db";
        final String dbTableName="presenceeval";
        String[] tbl_rows=AppConfig.PRESENCE_EVALUATION_TABLE_ROW;
        // Presences are looked up only when statement ids were collected. Otherwise an empty map
        // is sent, and the request then carries no presence rows.
        if (isInternetConnected()) {

            HashMap<String,String> presenceItem=new HashMap<>();
            if(prenseIds.size()>0){
                String[] prenseIdsArray=prenseIds.toArray(new String[prenseIds.size()]);
                presenceItem=EvaluationActivity.getEvaluationListePresent(context_this, activity_this, prenseIdsArray);
            }
            int statut=1;
            GetListNoteEvaluationOnLine(presenceItem,statut,dbName,tbl_rows, ""+dbTableName);
        }else {
            showNoteEvaluationOffLine();
        }
    }

    /**
     * Posts the stored presences for this evaluation's statements to URL_ADD_PRESENCE_EVALUATION,
     * passes each returned item to importeItem_2 in the presenceeval table, and builds the
     * students tab after success, after a server error or after a failure.
     */
    private void GetListNoteEvaluationOnLine(final HashMap<String, String> itemPresenceOffLine
            , final int statut, final String db_file_name, final String[] tblRowLabel
            , final String db_table_name){
        loading = ProgressDialog.show(NotesEvaluationActivity.this, "Patienter SVP...", "Importation ...", false, false);

        // Tag used to cancel the request
        String tag_get = "req_login";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_PRESENCE_EVALUATION, new Response.Listener<String>() {

            @Override
            public void onResponse(String ServerResponse) {
                //Disimissing the progress dialog
                loading.dismiss();

                try {
                    JSONObject json = new JSONObject(ServerResponse);

                    // Check for error node in json
                    boolean error = json.getBoolean("error");
                    // Only error and error_msg are required here. A missing one jumps to the outer
                    // catch, which shows the exception message.
                    String error_msg=json.getString("error_msg");
                    if (error) {
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray json_item_array=json.getJSONArray("item");
                        for(int i=0;i<json_item_array.length();++i) {
                            try {
                                JSONObject c = json_item_array.getJSONObject(i);

                                String table_rows_value[]=new String[tblRowLabel.length];
                                table_rows_value[0]="0";
                                for (int j = 1; j < tblRowLabel.length; ++j) {
                                    table_rows_value[j]=c.getString(""+tblRowLabel[j]);
                                }
                                SavItemsController.importeItem_2(context_this, activity_this, ""+db_file_name, statut, tblRowLabel, table_rows_value, ""+db_table_name, "ByLabel", 0, 1, 2, 3, 0, 0);
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), ""+e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(context_this, e.getMessage(), Toast.LENGTH_LONG).show();
                }


                showNoteEvaluationOffLine();
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();

                        //Showing toast
                        Toast.makeText(getApplicationContext(), "Erreur! Probl\u00e8me de connexion", Toast.LENGTH_LONG).show();

                        showNoteEvaluationOffLine();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String,String> params = new HashMap<String, String>();

                params.put("idEvaluation", ""+idEvaluation);
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", ""+userId);
                    params.put("userEmail", ""+userEmail);
                }

                // An empty presenceItem map, which is what a statement list with no ids gives, has
                // no nbrData entry. In that case no rows are sent.
                int nbrData = itemPresenceOffLine.containsKey("nbrData") ? Integer.parseInt(""+itemPresenceOffLine.get("nbrData")) : 0;
                for(int i = 0; i< nbrData; ++i){
                    for (int j = 0; j < tblRowLabel.length; ++j) {
                        //Adding parameters
                        params.put(tblRowLabel[j]+"_"+i,""+itemPresenceOffLine.get(tblRowLabel[j]+"_"+i));
                    }
                    // The action key here has an underscore, as in action_0, while the statements
                    // request sends action0.
                    params.put("action"+"_"+i,"Ajouter");
                }

                //returning parameters
                return params;
            }
        };

        //Adding request the the queue
        AppController.getInstance().addToRequestQueue(strReq,tag_get);
    }

    /**
     * Builds the students tab: one row per student of the level, year and group, joined with that
     * student's presence among this evaluation's statements. It then appends the tab to the
     * adapter from showEnonceEvaluationOffLine and attaches that adapter to the pager.
     */
    private void showNoteEvaluationOffLine(){
        int i=0;
        Boolean isSelectable=false;

        arrayList = new ArrayList<>();

        HashMap<String, String> itemNiveau=NiveauEcoleActivity.getListeEtudiant_3(context_this, ""+idNiveau,""+anneeUniv,""+grpePedag);
        int nbrEtudiant=Integer.parseInt(""+itemNiveau.get("nbrData"));
        // each student of the group with his presence at one of the statements, if any
        HashMap<String, String> itemEnonce=EvaluationActivity.getListeEvaluationEnonce(context_this, activity_this, ""+idEvaluation);
        // The statement ids are read again here instead of being reused from
        // showEnonceEvaluationOffLine, so this method also works as the offline entry point.
        String[] idEnonces=new String[Integer.parseInt(""+itemEnonce.get("nbrData"))];
        for (int j = 0; j < idEnonces.length; j++) idEnonces[j]=""+itemEnonce.get(AppConfig.ENONCEE_EVALUATION_TABLE_ROW[1]+"_"+j);
        HashMap<String, String> itemPresence=EvaluationActivity.getEvaluationListePresent(context_this, activity_this, idEnonces);
        String[] tblRowPresence=AppConfig.PRESENCE_EVALUATION_TABLE_ROW;
        // The same rights test as onCheckBoxClick decides whether rows are selectable and show the
        // grading controls.
        boolean peutNoter=sessionManager2.IS_ADD_FILIERE_ALLOWED||sessionManager2.IS_TELRATRO_ADMIN[2]||sessionManager2.IS_ADD_STUDENT_ALLOWED||estProf;
        for(;i<nbrEtudiant;++i){
            String idEtudiant=""+itemNiveau.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1]+"_"+i);
            // Defaults for a student with no presence: ids 0, the student id in slot 2, the first
            // statement id or 0 in slot 3, and 0 in slot 8. Slot 0 staying 0 is what labels the
            // row Absent.
            String[] presence={"0","0",idEtudiant,idEnonces.length>0?idEnonces[0]:"0","","","","","0"};
            // Every presence row is scanned. When several rows belong to this student, the last
            // match overwrites the earlier ones. The count is parsed again on each pass.
            for (int p = 0; p < Integer.parseInt(""+itemPresence.get("nbrData")); p++) {
                if (idEtudiant.equals(itemPresence.get(tblRowPresence[2]+"_"+p))) {
                    for (int j = 0; j < presence.length; j++) presence[j]=""+itemPresence.get(tblRowPresence[j]+"_"+p);
                }
            }
            // The name is ETUDIANT_ECOLE_TABLE_ROW column 5 followed by column 4. Example: the
            // first student becomes 1. followed by that name, with Note: and slot 4 when a
            // presence exists.
            String nomEtudiant=itemNiveau.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[5]+"_"+i)+" "+itemNiveau.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[4]+"_"+i);
            arrayList.add(new DataModel(presence, presence[0], (i+1)+". "+nomEtudiant, idEtudiant, presence[0].equals("0")?"Absent":"Note: "+presence[4],
                    presence[1], "Numérotation", 0, "", peutNoter, peutNoter, false));
        }
        String[] table=new String[1];
        table[0]="";
        dataModel=new DataModel(table,"Liste des pr\u00e9sents","","","", "","",
                ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]),"",isSelectable,isSelectable,isSelectable);
        dummyFragment=new DummyFragment(dataModel,arrayList);
        adapter.addFrag(dummyFragment, "Liste des pr\u00e9sents");

        numColor++;
        if(numColor>=8)numColor=0;

        if(estProf){
            fab.show();
        }
        // Attaching the adapter here is what makes both tabs appear, since the pager had none
        // before.
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // numTab is static, so an instance launched from this one may have changed it. Resyncing
        // with this pager's page keeps click routing correct after returning.
        numTab = viewPager.getCurrentItem();
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first; only a second back press leaves the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A logged-in user gets the school menu and a filled drawer header; any other user gets
        // the login menu.
        if (sessionManager2.IS_LOGGEDING) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_ecole, menu);

        }else{
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }
        if (sessionManager2.IS_LOGGEDING) {

            String fullName=userName+" "+userSurname;
            userNameSurnameView=(TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(fullName);

            userEmailView=(TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            userImgProfilView=(ImageView) findViewById(R.id.imageView);
            // The member picture is keyed by userId, shown as a circle, with profile_icon_90
            // displayed until it loads.
            String uriImageMembreProfil="http://www.school-app.example/membres/membre"+userId+"_100.png";
            Glide.with(NotesEvaluationActivity.this)
                    .load(uriImageMembreProfil)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(NotesEvaluationActivity.this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userImgProfilView);
        }
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Navigation is handled by AppController with the current context values, so every drawer
        // item receives the same school, level and profile.
        AppController.NavigationItem(this,this, item,""+ idEcole, ""+labelEcole, ""+labelQuartier, ""+ typeApprenant,
                ""+ anneeUniv, ""+ idProfil, ""+labelProfil,""+ idNiveau, ""+ labelNiveau);

        // close drawer when item is tapped
        drawer.closeDrawers();

        // Returning false leaves the tapped item unmarked as selected in the drawer.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // AppController handles the item first, and the superclass then gets its usual turn.
        AppController.OptionsItem(this,this,item,
                ""+ idEcole, ""+labelEcole, ""+typeApprenant, ""+labelQuartier, "", "", "", "",
                "", "", ""+ anneeUniv, ""+ idNiveau, ""+ idProfil, ""+labelProfil);
        return super.onOptionsItemSelected(item);
    }

    public boolean isInternetConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
}
