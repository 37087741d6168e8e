/*
 * Shows one subject's evaluations for one year and group as three tabs: a fixed list of evaluation
 * and trimester labels, the level's students, and the course notes kept in the local database.
 * onCreate copies the launching extras into static fields and checks the session. It then calls
 * showEvaluationOffLine, which adds the first tab and calls showListEtudiantOffLine. That step
 * either posts the student ids to the server and imports the returned notes, or reads the notes
 * locally straight away, and showNoteEtudiantOffLine finally attaches the adapter to the
 * ViewPager. The static dialog methods read the shared static subject fields and numTab, validate
 * the typed dates and hours, and pass a row array to SavItemsController.savItems_2. DummyFragment
 * draws each tab's list and routes item and checkbox clicks according to numTab.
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
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_2;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationMatiereActivity_2 extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {
	/**
	 * Filled from the local user details in onCreate and shown in the drawer header by
	 * onCreateOptionsMenu.
	 */
	private String userName = "";
	private String userSurname = "";
	/**
	 * Static so the static dialog methods can stamp saved rows with it; each logged-in onCreate
	 * overwrites it from the local user table.
	 */
	private static String userEmail = "";
	private static String userId = "";

	Context context_this;
	private Activity activity_this;
	private SQLiteHandler db;
	/**
	 * Static because DummyFragment, a static nested class, reads its permission flags each time a
	 * row or checkbox is clicked.
	 */
	private static SessionManager2 sessionManager2;
	TextView userNameSurnameView, userEmailView;
	ImageView userImgProfilView;

    /**
     * The subject context below is static so the static dialogs and DummyFragment can read it
     * without an activity instance. onCreate only overwrites a field when its extra is present, so
     * a value given to an earlier instance stays in place when a later launch omits that key;
     * "0000" remains the year until an extra sets it.
     */
    private static String anneeUniv = "0000";
    private static String grpePedag = "";
    private static int nbrGroupePedag;
    private static String idMatiere = "";
    private static String labelMatiere = "";
    private static String idNiveau = "";
    private static String labelNiveau = "";
    private static String idProfil = "";
    private static String labelProfil = "";
    private static String idEcole = "";
    private static String labelEcole = "";
    private static String labelQuartier = "";
    private static String typeApprenant = "";
    private static String typeEnseignement = "";
    private static int nbrEtudiant;
    /**
     * Count of numbered evaluations. It sizes both rank spinners and the coefficient loop in
     * onCreate, which writes one slot of tbl_coeffNote per evaluation, so a count above 20 makes
     * that loop throw ArrayIndexOutOfBoundsException.
     */
    private static int nbrNote;
    private static float[] tbl_coeffNote = new float[20];

    FloatingActionButton fab;

    boolean issetIdEcole = false;
    boolean issetIdNiveau = false;
    boolean issetIdMatiere = false;
    boolean issetIdLecon = false;

    /**
     * Index of the selected tab, written by the tab listener and set back to 0 by
     * showNoteEtudiantDialog after a save. The fab and DummyFragment branch on it: 0 is the
     * evaluation list, 1 the students and 2 the notes, which is the order the tabs are added in.
     */
    private static int numTab;
    private DrawerLayout drawer;
    private DataModel dataModel;
    private ArrayList<DataModel> arrayList;
    private ViewPager viewPager;

	private DummyFragment dummyFragment;

	/**
	 * Eight background colours; numColor picks the next one for each tab added and wraps back to
	 * index 0 after index 7.
	 */
	private final int itemColorArray[] = {R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey,
			R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};
	private int numColor;

	/**
	 * Holds whichever add dialog was created last, evaluation or note, so its positive button can
	 * be looked up after show(); onDestroy clears it.
	 */
	private static AlertDialog noteEtudiantAlertDialog;

    private static Button addBottomButton;

    /**
     * Flat map returned by NiveauEcoleActivity: "nbrData" holds the row count, and each cell sits
     * under the key "<column>_<row>".
     */
    HashMap<String,String> listeEtudiant = new HashMap<String,String>();
    /**
     * True when the user teaches in this level as titular or assistant; it shows the fab and
     * enables the edit actions in DummyFragment.
     */
    static boolean estProf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are rebuilt by the loads below, so their saved state is not restored.
		super.onCreate(null);
		setContentView(R.layout.activity_tabs_header);

		Toolbar toolbar = findViewById(R.id.htab_toolbar);
		viewPager = findViewById(R.id.htab_viewpager);
		drawer = findViewById(R.id.drawer_layout);

        addBottomButton = findViewById(R.id.addBottomButton);

		TabLayout tabLayout = findViewById(R.id.htab_tabs);
		CollapsingToolbarLayout collapsingToolbar;
		collapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
		// chargement de l'image de couverture
		ImageView headerImage = findViewById(R.id.htab_header);

		context_this = EvaluationMatiereActivity_2.this;
		activity_this = EvaluationMatiereActivity_2.this;

		// Asks Google Play services to install an up-to-date security provider and checks that a
		// TLSv1.2 context can be built. Each failure is only printed, so the screen still loads
		// without it.
		try {
			ProviderInstaller.installIfNeeded(EvaluationMatiereActivity_2.this);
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

		// récuperation des donnees
		Bundle extras = getIntent().getExtras();
		// With no extras at all, every static field keeps the value left by an earlier instance,
		// or its initial value on a first launch.
		if (extras != null) {
			if (extras.containsKey("nbrGroupePedag")) {
				// The group count arrives as text; a non-numeric value makes parseInt throw and
				// stops onCreate.
				nbrGroupePedag = Integer.parseInt(extras.getString("nbrGroupePedag", "0"));
			}
			if (extras.containsKey("anneeUniv")) {
				anneeUniv = extras.getString("anneeUniv", "");
			}
			if (extras.containsKey("grpePedag")) {
				grpePedag = extras.getString("grpePedag", "");
			}
			if (extras.containsKey("idMatiere")) {
				idMatiere = "" + extras.getString("idMatiere", "");
			}
			if (extras.containsKey("labelMatiere")) {
				labelMatiere = extras.getString("labelMatiere", "");
			}
			if (extras.containsKey("idNiveau")) {
				idNiveau = "" + extras.getString("idNiveau", "");
			}
			if (extras.containsKey("labelNiveau")) {
				labelNiveau = extras.getString("labelNiveau", "");
			}
			if (extras.containsKey("idProfil")) {
				idProfil = "" + extras.getString("idProfil", "");
			}
			if (extras.containsKey("labelProfil")) {
				labelProfil = extras.getString("labelProfil", "");
			}
			if (extras.containsKey("idEcole")) {
				idEcole = "" + extras.getString("idEcole", "");
			}					if (extras.containsKey("labelEcole")) {
				labelEcole = extras.getString("labelEcole", "");
			}
			if (extras.containsKey("labelQuartier")) {
				labelQuartier = extras.getString("labelQuartier", "");
			}
			if (extras.containsKey("typeApprenant")) {
				typeApprenant = extras.getString("typeApprenant", "");
			}					if (extras.containsKey("typeEnseignement")) {
				typeEnseignement = extras.getString("typeEnseignement", "");
			}

			if (extras.containsKey("nbrNote")) {
				// Read with getInt, unlike the other extras, so the launcher must put it as an
				// int; Bundle.getInt returns the default 0 for a value of another type.
				nbrNote = extras.getInt("nbrNote", 0);
			}

			// Fills one coefficient per numbered evaluation from string extras "coeffNote0",
			// "coeffNote1" and so on. For example, with nbrNote 3, "coeffNote0"="1",
			// "coeffNote1"="2" and no "coeffNote2", slots 0 to 2 become 1.0, 2.0 and 0.0. A
			// non-numeric string makes parseFloat throw.
			for (int i = 0; i < nbrNote; i++) {
				if (extras.containsKey("coeffNote" + i)) {
					tbl_coeffNote[i] = Float.parseFloat(extras.getString("coeffNote" + i, "0"));
				}else {
					tbl_coeffNote[i] = 0;
				}
			}
		}

		// instanciation de la base locale et de la session
		db = new SQLiteHandler(getApplicationContext());
		sessionManager2 = new SessionManager2(getApplicationContext());

		// déclaration de la session
		sessionManager2.checkLoggedIn();

		// cocher que l'utilisateur est connecté ou pas
		if (sessionManager2.IS_LOGGEDING) {

			// recuperer les données de l'utilisateur
			HashMap<String, String> userDetails = db.getUserDetails();
			// The local user table is read by these column names; a missing key yields null, which
			// later concatenations turn into the text "null".
			userName = userDetails.get("Nom");
			userSurname = userDetails.get("Prenom");
			userEmail = userDetails.get("E_Mail");
			userId = userDetails.get("id");

			// chargement de la session de l'utilisateur
			sessionManager2.setDroit(context_this,  activity_this, "" + userEmail,
					"" + userId, "" + idEcole, "", "");
			// Loads the user's rights for this school before showEvaluationOffLine runs, because
			// the student and note steps read the session's permission flags.
			sessionManager2.checkDroit();
			// enseignant titulaire ou assistant d'une matière du niveau
			estProf = EnseignantEcoleActivity.isProf_niveau(context_this, activity_this, "" + userEmail, "" + idNiveau, "Titulaire")
					|| EnseignantEcoleActivity.isProf_niveau(context_this, activity_this, "" + userEmail, "" + idNiveau, "Assistant");

			// ajout d'une évaluation ou d'une note
            fab = findViewById(R.id.fab);
            // Hidden until showListEtudiantOffLine shows it for teachers or for users allowed to
            // add students.
            fab.hide();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On tab 0 it opens an empty evaluation: a 14-value row whose local and online
                    // ids are "0" and which already carries the subject, year and group, saved in
                    // "insert" mode.
                    if (numTab == 0){
                        String[] tbl_matiereInit = new String[] {"0", "0", "", idMatiere, anneeUniv, grpePedag,
                                "", "", "", "", "", "","", ""};
                        DataModel dataModel = new DataModel(tbl_matiereInit, "", " ", "", "",
                                "", "", 0, "", true, true, false);
                        showAddEvaluationDialog(EvaluationMatiereActivity_2.this, EvaluationMatiereActivity_2.this, dataModel, "insert");

                    }else if (numTab == 1 || numTab == 2){
                        // On tabs 1 and 2 the model's id "0|0" gives local and online note ids of
                        // 0. Because idEtudiantIsset is false, the dialog shows the matricule
                        // field and replaces the placeholder student id with the one found for the
                        // typed matricule.
                        DataModel dataModel = new DataModel(new String[] {""}, "0|0", " ", "", "",
                                "", "", 0, "xx", true, true, false);
                        showNoteEtudiantDialog(EvaluationMatiereActivity_2.this.context_this, EvaluationMatiereActivity_2.this.activity_this, dataModel, "db_note_cours.db", 1,
                                AppConfig.NOTE_COURS_TABLE_ROW, "t_note_cours", false, "insert");
                    }
                }
            });

            addBottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            addBottomButton.setVisibility(View.GONE);

			// Loads the school's cover image, named from idEcole. The placeholder stays in place
			// until the image arrives, or for good if it cannot be loaded.
			String url = "http://media.example/ecole/ecole" + idEcole + "_800.png";
			Glide.with(EvaluationMatiereActivity_2.this)
					.load(url)
					.crossFade()
					.thumbnail(0.0f)
					.placeholder(R.drawable.header)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(headerImage);
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(labelMatiere);
			}
			//Back button
			ActionBar mActionBar = getSupportActionBar();
			// setSupportActionBar was just called with the toolbar, so an action bar exists here;
			// requireNonNull would throw otherwise.
			Objects.requireNonNull(mActionBar);
			mActionBar.setDisplayHomeAsUpEnabled(true);

			// Links the drawer to the toolbar's home icon; syncState draws the icon for the
			// drawer's current open or closed state.
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
					R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawer.addDrawerListener(toggle);
			toggle.syncState();

			NavigationView navigationView = findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);

			// ViewPager setup
			tabLayout.setupWithViewPager(viewPager);
			collapsingToolbar
					.setContentScrimColor(ContextCompat.getColor(EvaluationMatiereActivity_2.this, R.color.colorPrimaryDark));
			collapsingToolbar
					.setStatusBarScrimColor(ContextCompat.getColor(EvaluationMatiereActivity_2.this, R.color.colorPrimary));

			// Only a selection updates numTab, so reselecting the current tab changes nothing. The
			// view pager is also moved here because the tab layout follows the pager but not the
			// other way round.
			tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					viewPager.setCurrentItem(tab.getPosition());
					numTab = tab.getPosition();
				}
				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}
				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
				}
			});

			// Builds all three tabs in a chain; the pager gets its adapter only at the end, in
			// showNoteEtudiantOffLine.
			showEvaluationOffLine();
		// affichage ou action si l'utilisateur n'est pas connecté
		} else {
			// A user without a session is logged out and sent to the login screen, and none of the
			// tabs are built.
			Intent intent = new Intent(context_this, LoginActivity.class);
			AppController.logoutUser(context_this,  intent, activity_this);
		}

	}

    /**
     * Shows the dialog that inserts, updates or deletes an evaluation of the current subject, with
     * dataSaveMode choosing which. It is static so DummyFragment can call it, and it reads the
     * static subject fields and nbrNote. The positive button's real handler is attached after
     * show(), so a failed check keeps the dialog open.
     */
    public static void showAddEvaluationDialog(final Context context_this, Activity activity_this, DataModel dataModel, String dataSaveMode) {

        LayoutInflater layoutInflater = LayoutInflater.from(context_this);
        // récuperation de layout
        View viewLayout = layoutInflater.inflate(R.layout.dialog_add_edit, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context_this);
        // configurer le layout pour alertdialog builder
        alertDialogBuilder.setView(viewLayout);

        // Two rounds, each with a date and two hours: hours 0 and 1 are the start and end of the
        // round on date 0, and hours 2 and 3 belong to date 1.
        EditText[] dateEvaluationEditText = new EditText[]{
                viewLayout.findViewById(R.id.dateEvaluation1EditText),
                viewLayout.findViewById(R.id.dateEvaluation2EditText)};
        TextInputLayout[] dateEvaluationLayout = new TextInputLayout[]{
                viewLayout.findViewById(R.id.dateEvaluation1TextInputLayout),
                viewLayout.findViewById(R.id.dateEvaluation1Text2nputLayout)
        };
        EditText[] heureEvaluationEditText = new EditText[]{
                viewLayout.findViewById(R.id.heureDebutEvaluation1EditText),
                viewLayout.findViewById(R.id.heureFinEvaluation1EditText),
                viewLayout.findViewById(R.id.heureDebutEvaluation2EditText),
                viewLayout.findViewById(R.id.heureFinEvaluation2EditText)};
        TextInputLayout[] heureEvaluationLayout = new TextInputLayout[]{
                viewLayout.findViewById(R.id.heureDebutEvaluation1TextInputLayout),
                viewLayout.findViewById(R.id.heureFinEvaluation1TextInputLayout),
                viewLayout.findViewById(R.id.heureDebutEvaluatio21TextInputLayout),
                viewLayout.findViewById(R.id.heureFinEvaluation2TextInputLayout)
        };

        // The layout is shared with other forms, so the fields this dialog does not use are
        // hidden.
        viewLayout.findViewById(R.id.reductionAncienTextInputLayout).setVisibility(View.GONE);
        viewLayout.findViewById(R.id.reductionLigneTextInputLayout).setVisibility(View.GONE);

        RadioGroup rangNoteRadioGroup = viewLayout.findViewById(R.id.rangNoteRadioGroup);
        rangNoteRadioGroup.setVisibility(View.GONE);

        LinearLayout rangEvaluationLayout = viewLayout.findViewById(R.id.rangEvaluationLinearLayout);
        rangEvaluationLayout.setVisibility(View.VISIBLE);

        // titre du dialogue
        TextView titleTextView = viewLayout.findViewById(R.id.titleTextView);
        String showTitle = "Ajouter une évaluation en " + labelMatiere;

        String[] dateEvaluation = new String[]{"00/00/0000", "00/00/0000"};
        String[] heureEvaluation = new String[]{"00:00", "00:00", "00:00", "00:00"};

        Spinner rangEvaluationSpinner = viewLayout.findViewById(R.id.rangEvaluationSpinner);
        List<String> rangEvaluationList = new ArrayList<>();
        // Spinner labels: with nbrNote 3 they are "1ère Evaluation", "2ème Evaluation", "3ème
        // Evaluation", then "Rattrapage" and "Session". The update branch relies on Rattrapage
        // sitting at index nbrNote and Session at nbrNote + 1.
        for (int i = 0; i < nbrNote; i++){
        	String extension = "ème";
        	if (i+1 == 1) extension = "ère";
        	rangEvaluationList.add((i+1) + extension + " Evaluation");
		}

        rangEvaluationList.add("Rattrapage");
        rangEvaluationList.add("Session");

        AppController.loadSpinner(context_this, rangEvaluationList, rangEvaluationSpinner);
        // A one-element array so the anonymous spinner listener can change it. It starts at the
        // first label, so the rank is set even if the user never touches the spinner.
        final String[] rangEvaluation = new String[]{rangEvaluationList.get(0)};

        String addEdit = "AJOUTER";
        if (dataSaveMode.equals("update")){
            // In update mode TBL_STRING follows the insert row built below: 2 is the rank, 6 to 8
            // the first date and its hours, 9 to 11 the second date and its hours.
            showTitle = "Modifier la " + dataModel.TBL_STRING[2];
            String[] dateEvaluationModifiee = new String[]{dataModel.TBL_STRING[6], dataModel.TBL_STRING[9]};
            String[] heureEvaluationModifiee = new String[]{
                    dataModel.TBL_STRING[7],
                    dataModel.TBL_STRING[8],
                    dataModel.TBL_STRING[10],
                    dataModel.TBL_STRING[11]
            };

            int i2=0;
            // Stored dates are yyyy-MM-dd and are shown as dd/MM/yyyy. For example, "2021-03-05"
            // gives day 5 and month 3, which display as "05/03/2021". i2 walks through the four
            // hours two at a time, one pair per date.
            for (int i=0; i<2; i++){
                int jour = Integer.parseInt(dateEvaluationModifiee[i].substring(8, 10));
                int mois = Integer.parseInt(dateEvaluationModifiee[i].substring(5, 7));
                int annee = Integer.parseInt(dateEvaluationModifiee[i].substring(0, 4));

                String moisFormate = "" + mois; if (mois < 10) moisFormate = "0" + mois;
                String jourFormate = "" + jour; if (jour < 10) jourFormate = "0" + jour;

                dateEvaluationModifiee[i] = jourFormate + "/" + moisFormate + "/" + annee;
                dateEvaluationEditText[i].setText(dateEvaluationModifiee[i]);
                heureEvaluationEditText[i2].setText(heureEvaluationModifiee[i2]); i2++;
                heureEvaluationEditText[i2].setText(heureEvaluationModifiee[i2]); i2++;
            }

            String rangEval = dataModel.TBL_STRING[2];
            // Selects the numbered label equal to the stored rank, ignoring case; a rank that
            // matches none of the labels leaves the spinner at index 0.
            for (int i=0; i < nbrNote; i++){
                if (rangEval.equalsIgnoreCase((i + 1) + ((i+1 == 1) ? "ère" : "ème") + " Evaluation"))
                    rangEvaluationSpinner.setSelection(i);
            }

            if (rangEval.equalsIgnoreCase("Rattrapage")) {
                rangEvaluationSpinner.setSelection(nbrNote);

            }else if (rangEval.equalsIgnoreCase("Session")) {
                rangEvaluationSpinner.setSelection(nbrNote + 1);
            }

            addEdit = "ENREGISTRER";

        }else if (dataSaveMode.equalsIgnoreCase("delete")){
        	// A deletion needs no dates, hours or rank, so all those fields are hidden and only
        	// the title and button remain.
        	showTitle = "Supprimer la " + dataModel.TBL_STRING[2] + " en " + labelMatiere;
			heureEvaluationLayout[0].setVisibility(View.GONE);
			heureEvaluationLayout[1].setVisibility(View.GONE);
			heureEvaluationLayout[2].setVisibility(View.GONE);
			heureEvaluationLayout[3].setVisibility(View.GONE);
			dateEvaluationLayout[0].setVisibility(View.GONE);
			dateEvaluationLayout[1].setVisibility(View.GONE);
			rangEvaluationLayout.setVisibility(View.GONE);

            addEdit ="SUPPRIMER";
        }

        rangEvaluationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // pour retenir le rang choisi
                rangEvaluation[0] = arg0.getItemAtPosition(arg2).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        AppController.watchEditText(dateEvaluationEditText[0], "date");
        AppController.watchEditText(dateEvaluationEditText[1], "date");
        AppController.watchEditText(heureEvaluationEditText[0], "heure");
        AppController.watchEditText(heureEvaluationEditText[1], "heure");
        AppController.watchEditText(heureEvaluationEditText[2], "heure");
        AppController.watchEditText(heureEvaluationEditText[3], "heure");

        // affichage du titre du dialogue
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTextView.setText(Html.fromHtml(showTitle , Html.FROM_HTML_MODE_LEGACY));

        } else {
            titleTextView.setText(Html.fromHtml(showTitle));
        }

        // With cancelable false, back and outside taps do not close the dialog; ANNULER does. The
        // empty positive listener is replaced after show().
        alertDialogBuilder.setCancelable(false).setPositiveButton("" + addEdit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        noteEtudiantAlertDialog = alertDialogBuilder.create();

        noteEtudiantAlertDialog.show();

        // Replacing the click handler of the shown button stops AlertDialog from dismissing on
        // every press, so a dialog with input errors stays open for correction.
        noteEtudiantAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    	if (dataSaveMode.equalsIgnoreCase("delete")){
							// on supprime
							CharSequence dateSaisir = DateFormat
									.format("yyyy-MM-dd HH:mm:ss",
											new Date().getTime());

							// A deletion sends only the two ids, the subject, year, group, user
							// email and the entry time; the other columns are empty strings.
							String[] tbl_matiereInit = new String[]{
									dataModel.TBL_STRING[0], dataModel.TBL_STRING[1], "", idMatiere, anneeUniv, grpePedag, "",
									"", "", "", "",
									"", userEmail, "" + dateSaisir};
							SavItemsController.savItems_2(context_this, activity_this, "db_evaluation.db", 1,
									"t_evaluation", AppConfig.EVALUATION_TABLE_ROW, tbl_matiereInit, "ByQuardEntry", 4, 5, "" + dataSaveMode,
									true);
						}else {
							dateEvaluation[0] = dateEvaluationEditText[0].getText().toString();
							dateEvaluation[1] = dateEvaluationEditText[1].getText().toString();
							heureEvaluation[0] = heureEvaluationEditText[0].getText().toString();
							heureEvaluation[1] = heureEvaluationEditText[1].getText().toString();
							heureEvaluation[2] = heureEvaluationEditText[2].getText().toString();
							heureEvaluation[3] = heureEvaluationEditText[3].getText().toString();
							String[] rang = new String[1];
							rang[0] = rangEvaluation[0];

							// les controls de saisie
							int erreur = 0; // 1 => il existe une erreur et donc on execute pas
							int[] jour = new int[2];
							int[] mois = new int[2];
							int[] annee = new int[2];

							// The checks run in order, and each failure focuses the field, shows
							// one toast and sets erreur to 1, so later steps are skipped and only
							// the first problem is reported.
							if (TextUtils.isEmpty(rangEvaluation[0])) {
								Toast.makeText(context_this,
										"Veuillez préciser le rang de l'évaluation!",
										Toast.LENGTH_SHORT).show();
							} else {
								// vérifier la longueur des dates
								for (int i = 0; i < 2; i++)
									if (TextUtils.isEmpty(dateEvaluation[i])
											|| dateEvaluation[i].length() != 10
											|| !dateEvaluation[i].matches("\\d{2}/\\d{2}/\\d{4}")) {
										dateEvaluationEditText[i].requestFocus();
										erreur = 1;

										Toast.makeText(
												context_this,
												"Veuillez saisir une date valide!",
												Toast.LENGTH_SHORT).show();
										break;
									}
								// vérifier la longueur des heures
								if (erreur == 0) {

									// An hour must be exactly five characters, so "8:30" is
									// refused and "08:30" passes length here; the colon position
									// is checked further down.
									for (int i = 0; i < 4; i++)
										if (TextUtils.isEmpty(heureEvaluation[i])
												|| heureEvaluation[i].length() != 5) {
											heureEvaluationEditText[i].requestFocus();
											erreur = 1;

											Toast.makeText(
													context_this,
													"Veuillez saisir une date valide!",
													Toast.LENGTH_SHORT).show();
											break;
										}
								}
							}
							// vérifier la validité des dates
							if (erreur == 0) {
								int dernierJourMois;

								for (int i = 0; i < 2; i++) {
									// Day, month and year are cut from fixed positions of
									// dd/MM/yyyy; a year before 2015 is refused.
									jour[i] = Integer.parseInt(dateEvaluation[i]
											.substring(0, 2));

									mois[i] = Integer.parseInt(dateEvaluation[i]
											.substring(3, 5));

									annee[i] = Integer.parseInt(dateEvaluation[i]
											.substring(6, 10));

									if (annee[i] < 2015) {
										dateEvaluationEditText[i].requestFocus();
										erreur = 1;
										Toast.makeText(
												context_this,
												"L'année ne doit pas être inférieure à 2015!",
												Toast.LENGTH_SHORT).show();
										break;
									}

									// Month length: February has 29 days in any year divisible by
									// 4 and 28 otherwise. Odd months before August and even months
									// from August on have 31 (1, 3, 5, 7, 8, 10, 12), the rest 30.
									// For example, month 9 is odd and at least 8, so it has 30
									// days.
									if (mois[i] == 2) {
										dernierJourMois = (annee[i] % 4 == 0) ? 29 : 28;

									} else if (((mois[i] % 2 == 1) && mois[i] < 8)
											|| ((mois[i] % 2 == 0) && mois[i] >= 8)) {
										dernierJourMois = 31;

									} else {
										dernierJourMois = 30;
									}

									// The month range is checked before the day, so month 13 is
									// reported as a bad month even though a day limit was computed
									// for it.
									if (mois[i] < 1 || mois[i] > 12) {
										dateEvaluationEditText[i].requestFocus();
										erreur = 1;
										Toast.makeText(context_this,
												"Veuillez saisir un mois valide!",
												Toast.LENGTH_SHORT).show();
										break;

									} else if (jour[i] < 1 || jour[i] > dernierJourMois) {
										dateEvaluationEditText[i].requestFocus();
										erreur = 1;
										Toast.makeText(context_this,
												"Veuillez saisir un jour valide!",
												Toast.LENGTH_SHORT).show();
										break;
									}
								}
							}
							// vérifier le format de la date
							if (erreur == 0) {
								// Both slashes must sit at index 2 and index 5, as in
								// "05/03/2021".
								for (int i = 0; i < 2; i++) {

									if (dateEvaluation[i].contains("/")) {

										int pnt1 = dateEvaluation[i].indexOf("/", 0);
										int pnt2 = dateEvaluation[i].indexOf("/", pnt1 + 1);

										if (pnt1 != 2) {
											dateEvaluationEditText[i].requestFocus();
											erreur = 1;
											Toast.makeText(
													context_this,
													"Veuillez saisir une date valide!",
													Toast.LENGTH_SHORT).show();
											break;

										} else if (!(pnt2 == 5)) {
											dateEvaluationEditText[i].requestFocus();
											erreur = 1;
											Toast.makeText(
													context_this,
													"Veuillez saisir une date valide!",
													Toast.LENGTH_SHORT).show();
											break;
										}
									} else {
										erreur = 1;
										break;
									}
								}
							}
							// vérifier le format de l'heure
							if (erreur == 0) {
								// The colon must be at index 2, as in "08:30".
								for (int i = 0; i < 4; i++) {

									if (heureEvaluation[i].contains(":")) {

										int pnt1 = heureEvaluation[i].indexOf(":", 0);

										if (pnt1 != 2) {
											heureEvaluationEditText[i].requestFocus();
											erreur = 1;
											Toast.makeText(context_this,
													"Veuillez saisir une heure valide!",
													Toast.LENGTH_SHORT).show();
											break;

										}
									} else {
										erreur = 1;
										break;
									}
								}
							}
							if (erreur == 0) {

								// Dates are compared as yyyymmdd numbers: "05/03/2021" gives
								// 20210305, and the first round may equal the second round but not
								// come after it. Hours are compared as text, which orders
								// correctly because they are zero-padded HH:mm ("09:00" comes
								// before "10:30"); a start equal to its end is refused.
								if (annee[0] * 10000 + mois[0] * 100 + jour[0]
										> annee[1] * 10000 + mois[1] * 100 + jour[1]) {
									dateEvaluationEditText[1].requestFocus();
									erreur = 1;
									Toast.makeText(
											context_this,
											"La date du 1er tour ne doit pas être supérieure à la date du 2ème tour!",
											Toast.LENGTH_SHORT).show();

								} else if (heureEvaluation[0].compareTo(heureEvaluation[1]) >=0) {
									heureEvaluationEditText[1].requestFocus();
									erreur = 1;

									Toast.makeText(
											context_this,
											"L'heure de debut ne doit pas être supérieure à l'heure de fin!",
											Toast.LENGTH_SHORT).show();
								} else if (heureEvaluation[2].compareTo(heureEvaluation[3]) >=0) {
									heureEvaluationEditText[3].requestFocus();
									erreur = 1;

									Toast.makeText(
											context_this,
											"L'heure de debut ne doit pas être supérieure à l'heure de fin!",
											Toast.LENGTH_SHORT).show();
								}
							}

							// contrôle si existe une erreur
							if (erreur == 0) {

								CharSequence dateSaisir = DateFormat
										.format("yyyy-MM-dd HH:mm:ss",
												new Date().getTime());

								// Month and day are padded back to two digits so the stored date
								// is yyyy-MM-dd, the form the update branch parses with fixed
								// substrings.
								String mois1 = mois[0]+"";
								String mois2 = mois[1]+"";
								String jour1 = jour[0]+"";
								String jour2 = jour[1]+"";

								if (mois[0] < 10) mois1 = "0" + mois[0];
								if (mois[1] < 10) mois2 = "0" + mois[1];
								if (jour[0] < 10) jour1 = "0" + jour[0];
								if (jour[1] < 10) jour2 = "0" + jour[1];

								dateEvaluation[0] = annee[0] + "-" + mois1 + "-" + jour1;
								dateEvaluation[1] = annee[1] + "-" + mois2 + "-" + jour2;

								// The index order here is the one the update branch reads back
								// from TBL_STRING: 2 rank, 6 to 8 first round, 9 to 11 second
								// round, then the user email and entry time.
								String[] tbl_matiereInit = new String[]{
										dataModel.TBL_STRING[0], dataModel.TBL_STRING[1], rang[0], idMatiere, anneeUniv, grpePedag,
										dateEvaluation[0], heureEvaluation[0], heureEvaluation[1], dateEvaluation[1],
										heureEvaluation[2], heureEvaluation[3], userEmail, "" + dateSaisir};
								SavItemsController.savItems_2(context_this, activity_this, "db_evaluation.db", 1,
										"t_evaluation", AppConfig.EVALUATION_TABLE_ROW, tbl_matiereInit, "ByQuardEntry", 4, 5, "" + dataSaveMode,
										true);
							}
						}
                    }
                });

    }

    // afficher les notes d'evaluations hors en ligne

	private void showEvaluationOffLine(){
        // Each run starts a fresh adapter, which the next two steps fill before it is attached to
        // the pager.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // la liste des types d'evaluations
        arrayList = new ArrayList<>();
	    // Nine evaluation labels, "1ère évaluation" to "9ème évaluation", then three trimester
	    // labels; onItemClick on tab 0 opens the notes screen for any label containing
	    // "évaluation" or "trimestre".
	    for (int i=1; i <= 9; i++) {
            String extension = "ème";
            if (i == 1) extension = "ère";
            DataModel dataModel = new DataModel(new String[]{""}, "", i + extension + " évaluation", "", ""
                    , "","", 0, "", false, false, false);

            arrayList.add(dataModel);
        }

		for (int i=1; i <= 3; i++) {
			String extension = "ème";
			if (i == 1) extension = "er";

			DataModel dataModel = new DataModel(new String[]{""}, "", i + extension + " trimestre", "", ""
					, "","", 0, "", false, false, false);

			arrayList.add(dataModel);
		}

		// ajout de la fragment
		dataModel = new DataModel(new String[]{""}, "" + anneeUniv,
                "", "", "", "","", ContextCompat.getColor(getApplicationContext(),
				itemColorArray[numColor]), ""  , false, false, false);

		dummyFragment = new DummyFragment(dataModel, arrayList);

		adapter.addFrag(dummyFragment, "Notes d'évaluation");

		// Moves to the next colour, for example 7 becomes 8, which is reset to 0.
		if (++numColor >=8) numColor = 0;

		// The student tab must be added second, so its position matches numTab 1.
		showListEtudiantOffLine();

    }

	// afficher la liste des étudiants
    private void showListEtudiantOffLine() {

        // A new list, so tab 0's fragment keeps the list it was given.
        arrayList = new ArrayList<>();
		if (estProf || sessionManager2.IS_ADD_STUDENT_ALLOWED){
			fab.show();
		}

		listeEtudiant = NiveauEcoleActivity.getListeEtudiant(context_this, idNiveau, anneeUniv);

        // "" + null gives "null", so a map without "nbrData" makes parseInt throw.
        nbrEtudiant = Integer.parseInt("" + listeEtudiant.get("nbrData"));

        String[] tbl_etudiantId = new String[nbrEtudiant];
        boolean peutNoter = sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED || estProf;
        for (int i=0; i< nbrEtudiant; i++) {
            // a student row: his id, name, member id and "matricule | email"; COLOR_ITEM carries the
            // id the note dialog saves
            String[] etudiant = new String[AppConfig.ETUDIANT_ECOLE_TABLE_ROW.length];
            // Copies every column of student i; a missing cell becomes the text "null". Column 1
            // is the student id, which is collected for the note query.
            for (int j = 0; j < etudiant.length; j++) etudiant[j] = "" + listeEtudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[j] + "_" + i);
            tbl_etudiantId[i] = etudiant[1];
            HashMap<String, String> membre = LoginActivity.getTelratroMemberOffLine(context_this, activity_this, etudiant[14]);
            // The member lookup uses column 14; when no member is found the user id falls back to
            // "00".
            String userIdEtudiant = Integer.parseInt("" + membre.get("nbrData")) > 0 ? "" + membre.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0") : "00";
            // Rows are listed only for teachers or users allowed to view the list, but
            // tbl_etudiantId always holds every student, so notes are fetched for all of them.
            // Labels are numbered from 1, for example "1. " followed by columns 5 and 4.
            if (sessionManager2.IS_ACCESS_LIST_STUDENT_ALLOWED || estProf) arrayList.add(new DataModel(etudiant, etudiant[1], (i + 1) + ". " + etudiant[5] + " " + etudiant[4],
                    userIdEtudiant, etudiant[2] + " | " + etudiant[14], "", "Numérotation", 0, etudiant[1], peutNoter, peutNoter, false));
        }

        // ajout de la fragment
        dataModel = new DataModel(new String[]{""}, "Liste des " + typeApprenant + "s: ",
                "", "", "", "","", ContextCompat.getColor(getApplicationContext(),
                itemColorArray[numColor]), ""  , false, false, false);

        dummyFragment = new DummyFragment(dataModel, arrayList);

        adapter.addFrag(dummyFragment, "Liste des " + typeApprenant + "s: ");
        if (++numColor >=8) numColor = 0;

        // récupérer les notes des étudiants
        if(isInternetConnected()) {
			HashMap<String, String> urlDataManager = NotesEvaluationActivity_2.getListeNoteCours(
					context_this, activity_this, tbl_etudiantId, idMatiere);
			GetListNoteEtudiantOnLine(urlDataManager, 1, "db_note_cours.db",
					AppConfig.NOTE_COURS_TABLE_ROW, "t_note_cours", tbl_etudiantId);

		}else {
			showNoteEtudiantOffLine(1, "db_note_cours.db", AppConfig.NOTE_COURS_TABLE_ROW,
					"t_note_cours", tbl_etudiantId);
		}

    }

	// récupération des notes de cours en ligne
	private ProgressDialog loading;
	/**
	 * Posts the subject, year, group, user and the locally known note rows, imports each returned
	 * item into the local note table, then builds the notes tab from that table. The tab step runs
	 * on success, on a server-reported error and on a network failure, so the third tab is added
	 * whichever way the request ends.
	 */
	private void GetListNoteEtudiantOnLine(final HashMap<String,String> urlDataManager,
										   final int dataBaseVersion, final String dataBaseName,
										   final String[] tbl_rowLabel, final String tblName,
										   final String[] tbl_rowValue) {


        // Not cancelable by the user; each listener dismisses it first.
        loading = ProgressDialog.show(EvaluationMatiereActivity_2.this, "Patienter SVP...",
                "Importation ...", false, false);

		// efface le cache
		AppController.getInstance().getRequestQueue().getCache().clear();

		// requête Formulaire vers le serveur
		StringRequest strReq = new StringRequest(Request.Method.POST,
				AppConfig.URL_ADD_NOTE_COURS_2, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				loading.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Expected reply: a boolean "error", a string "error_msg" and, when there is
					// no error, an "item" array. A missing "error_msg" throws even on success,
					// which skips the import but still reaches the tab step below.
					boolean error = jsonObject.getBoolean("error");
					String errorMsg = jsonObject.getString("error_msg");
					if (!error) {
						JSONArray jsonArray = jsonObject.getJSONArray("item");
						for (int index = 0; index < jsonArray.length(); index++) {
							try {
								JSONObject jsonObject2 = jsonArray.getJSONObject(index);
								String[] tbl_strValue = new String[tbl_rowLabel.length];

								// Column 0 is forced to "0" and every other column is read by its
								// label. An item missing a label throws, is shown as a toast and
								// is skipped, while the remaining items are still imported.
								tbl_strValue[0] = "0";
								for (int i2 = 1; i2 < tbl_rowLabel.length; i2++) {
									tbl_strValue[i2] = jsonObject2.getString("" + tbl_rowLabel[i2]);
								}
								SavItemsController.importeItem_2(context_this, activity_this, dataBaseName, dataBaseVersion, tbl_rowLabel, tbl_strValue, tblName, "ByTrialEntry", 0, 1, 2, 3, 5, 0);

							} catch (JSONException jsonException) {

								String errorJSON = "" + jsonException.getMessage();
								Toast.makeText(getApplicationContext(),
										"" + errorJSON, Toast.LENGTH_LONG).show();
							}
						}

					} else {
						Toast.makeText(getApplicationContext(), "" + errorMsg,
								Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e) {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG)
							.show();
				}

				// Runs after both catch blocks, so a malformed reply still leaves the notes tab
				// built from whatever the local table holds.
				showNoteEtudiantOffLine(1, "db_note_cours.db", AppConfig.NOTE_COURS_TABLE_ROW,
						"t_note_cours", tbl_rowValue);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion",
						Toast.LENGTH_LONG).show();
				showNoteEtudiantOffLine(1, "db_note_cours.db", AppConfig.NOTE_COURS_TABLE_ROW,
						"t_note_cours", tbl_rowValue);
			}
		}) {

			@Override
			protected Map<String, String> getParams() {

				// Form fields are the subject, year and group, plus the user only when logged in,
				// then each local row flattened as "<label>_<i>" with "action<i>" set to
				// "Ajouter". For example, nbrData 2 sends the labels for rows 0 and 1. Missing
				// values are sent as "null".
				Map<String, String> map = new HashMap<>();
                map.put("idMatiere", idMatiere);

				if (sessionManager2.IS_LOGGEDING) {
					// Table si l'utilisateur est connecté
					map.put("userId", userId + "");
					map.put("userEmail", userEmail + "");
				}

				map.put("anneeUniv", anneeUniv);
				map.put("groupePedag", grpePedag);
				int nbrData = Integer.parseInt("" + urlDataManager.get("nbrData"));

				for (int i = 0; i < nbrData; i++) {
					for (int i2 = 0; i2 < tbl_rowLabel.length; i2++) {
						map.put(tbl_rowLabel[i2] + "_" + i,
								urlDataManager.get(tbl_rowLabel[i2] + "_" + i) + "");
					}
					map.put("action" + i, "Ajouter");
				}
				return map;
			}
		};

		// rajout de la chaine de requète à la file
		strReq.setShouldCache(false);
		// Clearing the queue cache and disabling caching for this request makes every load fetch a
		// fresh reply from the server.
		AppController.getInstance().addToRequestQueue(strReq, "req_login");

	}

    /**
     * Reads the local note rows of the given students for the current subject, turns each into a
     * list item and adds the notes tab. It is the last step of the chain and the only place the
     * adapter is attached to the ViewPager, at which point all three fragments have been added.
     */
    private void showNoteEtudiantOffLine(final int dataBaseVersion, final String dataBaseName,
                                         final String[] tbl_rowLabel, final String tblName,
                                         final String[] tbl_rowValue) {

        arrayList = new ArrayList<>();

		// idMatiere must be numeric here; the initial empty value makes parseInt throw.
		HashMap<String,String> listeNote = Utils.getDataBaseManager(context_this, activity_this,
				""+ dataBaseName, dataBaseVersion, tblName, tbl_rowLabel).getEntry(
				"ByArrayEntryAndSingleEntry", tbl_rowLabel, tbl_rowValue, ""+ tblName, 0, 0,
				Integer.parseInt(idMatiere), 3, 2, 0, "", "", "", "");

		int nbrData = Integer.parseInt("" + listeNote.get("nbrData"));
		// Cells are stored column first: tbl_matiere[column][row].
		String[][] tbl_matiere = new String[tbl_rowLabel.length][nbrData];

        for(int i = 0; i < nbrData ; i++){

			for (int j = 0; j < tbl_rowLabel.length; j++) {
				tbl_matiere[j][i]= listeNote.get(tbl_rowLabel[j] + "_" + i);
			}

            // Columns follow the row showNoteEtudiantDialog saves: 0 and 1 the local and online
            // ids, 2 the student id, 4 the note, 5 the rank, 6 the question, 7 the response and 9
            // the evaluation date.
            String idEtudiant_0 = tbl_matiere[0][i];
            String note_1 = tbl_matiere[1][i];
            String rang_5 = tbl_matiere[5][i];
            String question_4 = tbl_matiere[4][i];
            String reponse_6 = tbl_matiere[6][i];
            String idAuteur_7 = tbl_matiere[7][i];
            String heureDepot_9 = tbl_matiere[9][i];
	        String matricul = tbl_matiere[2][i];
	        Integer.parseInt("" + NiveauEcoleActivity.getEtudiant(context_this, matricul).get("nbrData"));

            String LABEL_LEVL_2 = "";
	        // The label format is fixed. With rank "1ère Evaluation", note "14" and date
	        // "2021-03-05" it reads "<strong>1ère Evaluation:</strong> 14
	        // <em>(2021-03-05)<br></em>". showNoteEtudiantDialog cuts the note, rank and date out
	        // of it at these exact markers, so changing the format breaks its update and delete
	        // modes.
	        LABEL_LEVL_2 = "" + "<strong>" + rang_5 + ":</strong> "+
			        question_4 + " <em>(" + heureDepot_9 + ")" + "<br></em>";

			boolean hasDeleteIcon = false;
			boolean hasUpdateIcon = false;
			// Both icons appear only when column 1 is one of Constantes.INVALID_VALUES, and the
			// update icon additionally requires a teacher.
			if (Arrays.asList(Constantes.INVALID_VALUES).contains(note_1)){
	            hasDeleteIcon = true;
	            if (estProf) {
		            hasUpdateIcon = true;
	            }
            }

            // The id "local|online" is split back into two ids by showNoteEtudiantDialog; the
            // ninth argument carries the student id that the dialog saves.
            DataModel dataModel = new DataModel (new String[]{""}, idEtudiant_0 + "|" + note_1,
                    "" + " <br><em> | </em>", "" + reponse_6, "" + LABEL_LEVL_2, "" + idAuteur_7,
                    "" + "http://media.example/membres/membre" + 0 + "_100.png",
                    R.drawable.profile_icon_90, "" + matricul, hasDeleteIcon, hasUpdateIcon, false);

            arrayList.add(dataModel);
        }

        // ajout de la fragment
        String nomMatiere = "Notes de cours: " + anneeUniv;
        dataModel = new DataModel(new String[] {""}, nomMatiere,
                "", "", "", "","", ContextCompat.getColor(getApplicationContext(),
                itemColorArray[numColor]), ""  , false, false, false);

        dummyFragment = new DummyFragment(dataModel, arrayList);

        adapter.addFrag(dummyFragment, nomMatiere);
        if (++numColor >=8) numColor = 0;

        // Attaching the adapter only now, after the third addFrag, makes the pager show all three
        // tabs at once.
        viewPager.setAdapter(adapter);

    }

	@Override
	protected void onDestroy() {
		// Static references would otherwise keep the destroyed activity's dialog and button
		// reachable.
		noteEtudiantAlertDialog = null;
		addBottomButton = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer =  findViewById(R.id.drawer_layout);
		// Back first closes an open drawer and only leaves the screen when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The menu choice and the header fill below depend on the same login flag set in onCreate.
		if (sessionManager2.IS_LOGGEDING) {
			getMenuInflater().inflate(R.menu.menu_ecole, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_main_login, menu);
		}

		if (sessionManager2.IS_LOGGEDING) {

			// récuperation des menu views
			String userFullName = userName + " " + userSurname;
			// The header views are looked up through the activity, so they are found only once the
			// navigation header is in the layout.
			userNameSurnameView = findViewById(R.id.userNameSurnameView);
			userNameSurnameView.setText(userFullName);

			userEmailView = findViewById(R.id.userEmailView);
			userEmailView.setText(userEmail);

			userImgProfilView = findViewById(R.id.imageView);

			// The profile image is named from the user id, drawn as a circle, with a placeholder
			// until it loads.
			String url = "http://media.example/membres/membre" + userId + "_100.png";

			Glide.with(EvaluationMatiereActivity_2.this)
					.load(url)
					.crossFade()
					.thumbnail(0.5f)
					.placeholder(R.drawable.profile_icon_90)
					.bitmapTransform(new CircleTransform(EvaluationMatiereActivity_2.this))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(userImgProfilView);
		}
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		AppController.NavigationItem(EvaluationMatiereActivity_2.this, EvaluationMatiereActivity_2.this, item,
				""+ idEcole, ""+ labelEcole, "" + labelQuartier, "" + typeApprenant, "", "", "", "", "");
		// ferme le navigationDrawer à partir du click d'un de ses items
		drawer.closeDrawers();
		// Returning false means the tapped item is not shown as selected in the drawer.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		AppController.OptionsItem(EvaluationMatiereActivity_2.this, EvaluationMatiereActivity_2.this, item,
				"" + idEcole, "" + labelEcole, "" + typeApprenant, "" + labelQuartier,
				"", "", "", "", "", "", "", "", "", "");
		// The shared handler runs first; the superclass then handles anything it did not, such as
		// the home arrow.
		return super.onOptionsItemSelected(item);

	}

	public boolean isInternetConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// No active network gives null, so the result is false.
		return networkInfo != null && networkInfo.isConnected();
	}

	private ViewPagerAdapter adapter;

	/**
	 * Two lists kept the same length by addFrag, so position i gives the fragment and the title
	 * that were added together.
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

		/**
		 * The insertion order sets each tab's position, which numTab relies on.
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

	///// LA FRAGMENT //////
	public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener{

		String title;
		int color;
		List<DataModel> listItem;

		/**
		 * Needed by the framework to recreate a fragment; one made this way has colour 0 and no
		 * list.
		 */
		public DummyFragment() {

		}

		public DummyFragment(DataModel dataModel, List<DataModel> arrayList) {

			// The int colour and the title come from the header model each tab step builds.
			this.color = dataModel.IMAGE_SRC_ITEM;
			this.title = dataModel.LABEL_ITEM_LEVL_1;
			this.listItem = arrayList;

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		                         Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.dummy_fragment, container, false);

			FrameLayout frameLayout =  view.findViewById(R.id.dummyfrag_bg);
			frameLayout.setBackgroundColor(color);

			// ajout d'une liste récyclable
			RecyclerView recyclerView = view.findViewById(R.id.dummyfrag_scrollableview);
			// A plain vertical list, and each fragment makes its own adapter for its own list.
			recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));
			recyclerView.setHasFixedSize(true);

			// ajout d'adapter
			DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, DummyFragment.this);
			recyclerView.setAdapter(dessertAdapter);

			return view;
		}

		// affichage d'action
		private void showEvaluationAction(final Context context_this, final DataModel dataModel){
			// Offers MODIFIER and SUPPRIMER for an evaluation row; the layout has four buttons, so
			// the other two are hidden.
			LayoutInflater layoutInflater = LayoutInflater.from(context_this);
			// récuperation de layout
			View viewLayout = layoutInflater.inflate(R.layout.dialog_choice_4_button, null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context_this);
			alertDialogBuilder.setView(viewLayout);

			// affichage du titre du dialogue
			TextView titleTextView = viewLayout.findViewById(R.id.titleTextView);
			titleTextView.setText(dataModel.LABEL_ITEM_LEVL_1);

			alertDialogBuilder.setCancelable(false).setNegativeButton("ANNULER",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog choiceAlertDialog = alertDialogBuilder.create();

			choiceAlertDialog.show();

			final Button choix1Button = viewLayout.findViewById(R.id.choix1Button);
			final Button choix2Button = viewLayout.findViewById(R.id.choix2Button);
			final Button choix3Button = viewLayout.findViewById(R.id.choix3Button);
			final Button choix4Button = viewLayout.findViewById(R.id.choix4Button);
			choix1Button.setText("MODIFIER");
			choix2Button.setText("SUPPRIMER");
			choix1Button.setTextColor(getResources().getColor(R.color.accent_yellow));
			choix2Button.setTextColor(getResources().getColor(R.color.accent_red));
			choix3Button.setVisibility(View.GONE);
			choix4Button.setVisibility(View.GONE);

			// quelle activité appélée
			choix1Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reopens the evaluation dialog with this row's stored values.
					showAddEvaluationDialog(context_this, getActivity(), dataModel, "update");
					choiceAlertDialog.dismiss();
				}
			});

			// quelle activité appélée
			choix2Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deletion is offered only while numTab is 0.
					if (numTab == 0) {
						showAddEvaluationDialog(context_this, getActivity(), dataModel, "delete");
						choiceAlertDialog.dismiss();
					}
				}
			});


		}

		// affichage d'action
		private void showActionNoteEtudiantDialog(final String dataBaseName,
		                                          final int dataBaseVersion, final DataModel dataModel, final Context context_this){
			// Offers MODIFIER and SUPPRIMER for a note row; the title combines the row's two
			// labels as HTML.
			LayoutInflater layoutInflater = LayoutInflater.from(context_this);
			// récuperation de layout
			View viewLayout = layoutInflater.inflate(R.layout.dialog_choice_4_button, null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context_this);
			alertDialogBuilder.setView(viewLayout);

			Button choix3Button = viewLayout.findViewById(R.id.choix3Button);
			Button choix4Button = viewLayout.findViewById(R.id.choix4Button);

			// affichage du titre du dialogue
			TextView titleTextView = viewLayout.findViewById(R.id.titleTextView);
			String showTitle = "" + dataModel.LABEL_ITEM_LEVL_1 + " " + dataModel.LABEL_ITEM_LEVL_2;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				titleTextView.setText(Html.fromHtml(showTitle , Html.FROM_HTML_MODE_LEGACY));

			} else {
				titleTextView.setText(Html.fromHtml(showTitle));
			}

			alertDialogBuilder.setCancelable(false).setNegativeButton("ANNULER",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			final AlertDialog choiceAlertDialog = alertDialogBuilder.create();

			choiceAlertDialog.show();

			Button choix1Button = viewLayout.findViewById(R.id.choix1Button);
			choix1Button.setText("MODIFIER");
			choix1Button.setTextColor(getResources().getColor(R.color.accent_yellow));
			// quelle activité appélée
			choix1Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// idEtudiantIsset is true, so the dialog keeps the student id stored in the
					// row instead of asking for a matricule.
					showNoteEtudiantDialog(context_this, getActivity(), dataModel,"db_note_cours.db",
							1, AppConfig.NOTE_COURS_TABLE_ROW, "t_note_cours", true, "update");
					choiceAlertDialog.dismiss();
				}
			});


			// quelle activité appélée
			Button choix2Button = viewLayout.findViewById(R.id.choix2Button);
			choix2Button.setText("SUPPRIMER");
			choix2Button.setTextColor(getResources().getColor(R.color.accent_red));
			// quelle activité appélée
			choix2Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showNoteEtudiantDialog(context_this, getActivity(), dataModel, "db_note_cours.db",
							1, AppConfig.NOTE_COURS_TABLE_ROW, "t_note_cours", true, "delete");
					choiceAlertDialog.dismiss();
				}
			});

			choix3Button.setVisibility(View.GONE);
			choix4Button.setVisibility(View.GONE);
		}

		// message
		private void showMessage(Context context_this, String showTitle){
			// A read-only HTML message that closes only with FERMER.
			LayoutInflater layoutInflater = LayoutInflater.from(context_this);
			// récuperation de layout
			View viewLayout = layoutInflater.inflate(R.layout.dialog_show_msg, null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context_this);
			alertDialogBuilder.setView(viewLayout);

			// affichage du message du dialogue
			TextView messageTextView = viewLayout.findViewById(R.id.messageTextView);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				messageTextView.setText(Html.fromHtml(showTitle , Html.FROM_HTML_MODE_LEGACY));

			} else {
				messageTextView.setText(Html.fromHtml(showTitle));
			}

			alertDialogBuilder.setCancelable(false)
					.setNegativeButton("FERMER",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

			AlertDialog choiceAlertDialog = alertDialogBuilder.create();
			choiceAlertDialog.show();

		}

		/**
		 * The action depends on the current tab: tab 0 opens a detail screen, tab 1 a student's
		 * page and tab 2 a message with the note's question and response.
		 */
		@Override
		public void onItemClick(View view, DataModel dataModel, int position, Context context_this) {

			CheckBox checkBox = view.findViewById(R.id.checkBox);

			if (numTab == 0) {
				// plus d'information
				Intent intent;
				// Both evaluation and trimester labels open NotesEvaluationActivity_2, with the
				// label passed as typeReleveNote; any other label reopens this activity.
				if (dataModel.LABEL_ITEM_LEVL_1.contains("évaluation")) {
					intent = new Intent(getContext(), NotesEvaluationActivity_2.class);

				} else if (dataModel.LABEL_ITEM_LEVL_1.contains("trimestre")) {
					intent = new Intent(getContext(), NotesEvaluationActivity_2.class);

				} else {
					intent = new Intent(getContext(), EvaluationMatiereActivity_2.class);
				}
				intent.putExtra("typeReleveNote", dataModel.LABEL_ITEM_LEVL_1);
				intent.putExtra("anneeUniv", anneeUniv);
				intent.putExtra("groupePedag", grpePedag);
				intent.putExtra("typeApprenant", typeApprenant);
				intent.putExtra("idProfil", idProfil);
				intent.putExtra("idEcole", idEcole);
				intent.putExtra("labelEcole", labelEcole);
				intent.putExtra("labelProfil", labelProfil);

				// Passes one extra per level column: "idLibelle" and "libelle" come from the
				// current level, and every other column is read from row 0 of the local level
				// list, which is looked up again for each column.
				for (int i=0; i < AppConfig.NIVEAU_ECOLE_TABLE_ROW.length; i++){
					if (AppConfig.NIVEAU_ECOLE_TABLE_ROW[i].equalsIgnoreCase("idLibelle"))
						intent.putExtra("idNiveau", ""+ idNiveau);

					else if (AppConfig.NIVEAU_ECOLE_TABLE_ROW[i].equalsIgnoreCase("libelle"))
						intent.putExtra("labelNiveau", labelNiveau);
					else intent.putExtra(AppConfig.NIVEAU_ECOLE_TABLE_ROW[i], NiveauEcoleActivity.getListeNiveau(getContext(), getActivity(), "" + idNiveau).get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[i] + "_0"));
				}

				startActivity(intent);

			}else if (numTab == 1){
				// The label built for student rows is "matricule | email"; for "A1 | B2" the
				// matricule is "A1" and the email "B2".
				String emailEtudiant = dataModel.LABEL_ITEM_LEVL_2.
						substring(dataModel.LABEL_ITEM_LEVL_2.indexOf(" | ") + 3);

				String matriculEtudiant = dataModel.LABEL_ITEM_LEVL_2.
						substring(0, dataModel.LABEL_ITEM_LEVL_2.indexOf(" | "));

				Intent intent = new Intent(getContext(), EtudiantEtudeActivity.class);
				intent.putExtra("idEtudiant", "" + dataModel.ID_ITEM_LEVL_1 );
				intent.putExtra("emailEtudiant", "" + emailEtudiant );
				intent.putExtra("matriculEtudiant", "" + matriculEtudiant );
				intent.putExtra("prenomNomEtudiant", dataModel.LABEL_ITEM_LEVL_1 );
				intent.putExtra("userIdEtudiant", "" + dataModel.ID_ITEM_LEVL_2 );
				intent.putExtra("idMatiere", "" + idMatiere);
				intent.putExtra("labelMatiere", labelMatiere);

				intent.putExtra("idNiveau", "" + idNiveau);
				intent.putExtra("labelNiveau", labelNiveau);
				intent.putExtra("idProfil", "" + idProfil);
				intent.putExtra("labelProfil", labelProfil);
				intent.putExtra("idEcole", "" + idEcole);
				intent.putExtra("labelEcole", labelEcole);
				intent.putExtra("labelQuartier", labelQuartier);

				intent.putExtra("anneeUniv", anneeUniv);
				intent.putExtra("grpePedag", grpePedag);
				intent.putExtra("typeApprenant", typeApprenant);
				intent.putExtra("typeEnseignement", typeEnseignement);

				startActivity(intent);

			}else if (numTab == 2){
				// Column 6 and column 7 of the note row, the question and the response, are shown
				// in bold under the labels.
				showMessage(context_this, dataModel.LABEL_ITEM_LEVL_1 + "<br>" + dataModel.LABEL_ITEM_LEVL_2 + "<br>" +
						"<b>" + dataModel.ID_ITEM_LEVL_2 + "</b>" +
						"<br>" + "<b><i>(" + dataModel.ID_ITEM_LEVL_3 + ")</i></b>");

			}

		}

		/**
		 * The checkbox acts as an action button: each branch opens a dialog and unchecks it again.
		 * Users without the needed rights see nothing happen.
		 */
		@Override
		public void onCheckBoxClick(View view, DataModel dataModel, int position, Context context_this) {
			if (numTab == 0) {
				if (estProf) {
					showEvaluationAction(context_this, dataModel);
					CheckBox checkBox = view.findViewById(R.id.checkBox);
					checkBox.setChecked(false);
				}
			} else if (numTab == 1) {
				if (sessionManager2.IS_ADD_FILIERE_ALLOWED
						|| sessionManager2.IS_ADD_STUDENT_ALLOWED || estProf) {
					// Adds a note for this student; with idEtudiantIsset true the student id comes
					// from the row.
					showNoteEtudiantDialog(context_this, getActivity(), dataModel, "db_note_cours.db",
							1, AppConfig.NOTE_COURS_TABLE_ROW, "t_note_cours", true, "insert");
					CheckBox checkBox = view.findViewById(R.id.checkBox);
					checkBox.setChecked(false);
				}

			} else if (numTab == 2 &&
					(sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED || estProf)) {

				showActionNoteEtudiantDialog("db_note_cours.db",
						1, dataModel, context_this);

				CheckBox checkBox = view.findViewById(R.id.checkBox);
				checkBox.setChecked(false);
			}

		}

	}


	/**
	 * Shows the dialog that adds, updates or deletes one course note; it is static so both the fab
	 * and DummyFragment can call it. With tblName "presenceeval" a shorter path saves without rank
	 * or date checks and takes its row from TBL_STRING. When idEtudiantIsset is false, the student
	 * is found from a typed matricule.
	 */
	public static void showNoteEtudiantDialog(Context context_this, Activity activity_this, DataModel dataModel,
	                               final String dataBaseName, final int dataBaseVersion,
	                               final String[] tbl_rowLabel, final String tblName,
	                               boolean idEtudiantIsset, String dataSaveMode) {

		// Today's date and time fill the date and hour fields, which are hidden below, so an
		// insert is validated and saved with today's date.
		Date date = new Date();
		CharSequence dateSystem = DateFormat.format("dd/MM/yyyy", date.getTime());
		CharSequence heureSystem = DateFormat.format("HH:mm", date.getTime());

		LayoutInflater layoutInflater = LayoutInflater.from(context_this);
		// récuperation de layout
		View viewLayout = layoutInflater.inflate(R.layout.dialog_add_note, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context_this);
		// configurer le layout pour alertdialog builder
		alertDialogBuilder.setView(viewLayout);
		EditText noteEditText = viewLayout.findViewById(R.id.noteEditText);
		EditText matriculEditText = viewLayout.findViewById(R.id.matriculEditText);
		if (idEtudiantIsset) matriculEditText.setVisibility(View.GONE);
		EditText questionPoseeEditText = viewLayout.findViewById(R.id.questionPoseeEditText);
		TextInputLayout questionPoseeTextInputLayout = viewLayout.findViewById(R.id.questionPoseeTextInputLayout);
		// The question and response fields are hidden, so an insert saves them empty and an update
		// keeps the values copied from the row.
		questionPoseeTextInputLayout.setVisibility(View.GONE);
		EditText dateEvaluationEditText = viewLayout.findViewById(R.id.dateEvaluationEditText);
		dateEvaluationEditText.setText(dateSystem);
		EditText dateDepotEditText = viewLayout.findViewById(R.id.dateDepotEditText);
		dateDepotEditText.setText(dateSystem);
		EditText heureDebutEditText = viewLayout.findViewById(R.id.heureDebutEditText);
		heureDebutEditText.setText(heureSystem);
		EditText heureDepotEditText = viewLayout.findViewById(R.id.heureDepotEditText);
		heureDepotEditText.setText(heureSystem);
		// on cache les layouts
		TextInputLayout reponseDonneeInputLayout = viewLayout.findViewById(R.id.reponseDonneeInputLayout);
		reponseDonneeInputLayout.setVisibility(View.GONE);
		EditText reponseDonneeEditText = viewLayout.findViewById(R.id.reponseDonneeEditText);
		TextInputLayout dateEvaluationTextInputLayout = viewLayout.findViewById(R.id.dateEvaluationTextInputLayout);
		dateEvaluationTextInputLayout.setVisibility(View.GONE);
		TextInputLayout dateDepotTextInputLayout = viewLayout.findViewById(R.id.dateDepotTextInputLayout);
		dateDepotTextInputLayout.setVisibility(View.GONE);
		TextInputLayout heureDebutTextInputLayout = viewLayout.findViewById(R.id.heureDebutTextInputLayout);
		heureDebutTextInputLayout.setVisibility(View.GONE);
		TextInputLayout heureDepotTextInputLayout = viewLayout.findViewById(R.id.heureDepotTextInputLayout);
		heureDepotTextInputLayout.setVisibility(View.GONE);

		RadioGroup rangNoteRadioGroup = viewLayout.findViewById(R.id.rangNoteRadioGroup);
		rangNoteRadioGroup.setVisibility(View.GONE);

		LinearLayout rangEvaluationLayout = viewLayout.findViewById(R.id.rangEvaluationLinearLayout);
		// The rank spinner is shown for every table except "presenceeval".
		if (!tblName.equalsIgnoreCase("presenceeval")) rangEvaluationLayout.setVisibility(View.VISIBLE);

		// titre du dialogue
		TextView titleTextView = viewLayout.findViewById(R.id.titleTextView);
		String showTitle = "Noter " + dataModel.LABEL_ITEM_LEVL_1;

		String addEdit = "AJOUTER";
		// A one-element array so the click listener can replace the row's student id with the one
		// found by matricule.
		String[] idEtudiant = new String[] {dataModel.COLOR_ITEM + ""};

		Spinner rangEvaluationSpinner = viewLayout.findViewById(R.id.rangEvaluationSpinner);
		List<String> rangEvaluationList = new ArrayList<>();
		// Only numbered evaluations are offered here, without Rattrapage or Session. nbrNote must
		// be at least 1, because with an empty list get(0) below throws.
		for (int i = 0; i < nbrNote; i++){
			String extension = "ème";
			if (i+1 == 1) extension = "ère";
			rangEvaluationList.add((i+1) + extension + " Evaluation");
		}

		AppController.loadSpinner(context_this, rangEvaluationList, rangEvaluationSpinner);
		final String[] rangEvaluation = new String[]{rangEvaluationList.get(0)};

		// mettre en formes les données
		if (dataSaveMode.equals("delete")){
			// on supprime la note
			// recuperation de l'index pour stocker les données
			int begin = dataModel.LABEL_ITEM_LEVL_2.indexOf(":</strong> ");
			int end = dataModel.LABEL_ITEM_LEVL_2.indexOf(" <em>(");
			String note =dataModel.LABEL_ITEM_LEVL_2.substring(begin + 11, end);

			showTitle = "Supprimer la note de " + dataModel.LABEL_ITEM_LEVL_1 + ": " + note;

			noteEditText.setVisibility(View.GONE);
			questionPoseeEditText.setVisibility(View.GONE);
			reponseDonneeEditText.setVisibility(View.GONE);
			dateEvaluationEditText.setVisibility(View.GONE);
			rangNoteRadioGroup.setVisibility(View.GONE);

			addEdit = "SUPPRIMER";
		}else if (dataSaveMode.equals("update")){
			showTitle = "Modifier la note de " + dataModel.LABEL_ITEM_LEVL_1;
			String[] tbl_note;
			if (tblName.equalsIgnoreCase("presenceeval")){
				// For "presenceeval" the note comes from TBL_STRING index 4 instead of the label.
				tbl_note = new String[]{dataModel.TBL_STRING[4]};
			}else {
				// recuperation de l'index pour stocker les données
				int begin = dataModel.LABEL_ITEM_LEVL_2.indexOf(":</strong> ");
				int end = dataModel.LABEL_ITEM_LEVL_2.indexOf(" <em>(");
				// " <em>(" is 6 characters, so the text between it and ")<br></em>" is the
				// yyyy-MM-dd date. The text between "<strong>" (8 characters) and ":</strong>" is
				// the rank, used to preselect the spinner.
				int end2 = dataModel.LABEL_ITEM_LEVL_2.indexOf(")<br></em>");
				String note =dataModel.LABEL_ITEM_LEVL_2.substring(begin + 11, end);
				String question = dataModel.ID_ITEM_LEVL_2;
				String reponse = dataModel.ID_ITEM_LEVL_3;
				String dateDebut = dataModel.LABEL_ITEM_LEVL_2.substring(end + 6, end2);
				int beginMatricul = dataModel.LABEL_ITEM_LEVL_2.indexOf("<strong>");
				int endMatricul = dataModel.LABEL_ITEM_LEVL_2.indexOf(":</strong>");
				String matricul = dataModel.LABEL_ITEM_LEVL_2.substring(beginMatricul + 8, endMatricul);
				for (int i = 0; i < rangEvaluationList.size(); i++) {
					if (matricul.equalsIgnoreCase(rangEvaluationList.get(i))) {
						rangEvaluationSpinner.setSelection(i);
						rangEvaluation[0] = rangEvaluationList.get(i);
					}
				}

				tbl_note = new String[]{note};
				questionPoseeEditText.setText(question);
				reponseDonneeEditText.setText(reponse);

				// The stored date is converted to dd/MM/yyyy with two-digit day and month, for
				// example "2021-03-05" becomes "05/03/2021".
				int jour = Integer.parseInt(dateDebut.substring(8, 10));
				int mois = Integer.parseInt(dateDebut.substring(5, 7));
				int annee = Integer.parseInt(dateDebut.substring(0, 4));

				String moisFormate = "" + mois; if (mois < 10) moisFormate = "0" + mois;
				String jourFormate = "" + jour; if (jour < 10) jourFormate = "0" + jour;

				dateDebut = jourFormate + "/" + moisFormate + "/" + annee;
				dateEvaluationEditText.setText(dateDebut);

			}

			addEdit = "ENREGISTRER";
			noteEditText.setText(tbl_note[0]);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			titleTextView.setText(Html.fromHtml(showTitle , Html.FROM_HTML_MODE_LEGACY));

		} else {
			titleTextView.setText(Html.fromHtml(showTitle));
		}

		rangEvaluationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// pour retenir le rang choisi
				rangEvaluation[0] = arg0.getItemAtPosition(arg2).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		AppController.watchEditText(dateEvaluationEditText, "date");

		alertDialogBuilder.setCancelable(false).setPositiveButton("" + addEdit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				})
				.setNegativeButton("ANNULER",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		noteEtudiantAlertDialog = alertDialogBuilder.create();

		noteEtudiantAlertDialog.show();

		// The real handler is set on the shown button so that a failed check does not close the
		// dialog.
		noteEtudiantAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						String note = noteEditText.getText().toString();

						// Set to 1 when the typed matricule matches no student for the year, which
						// blocks the save.
						int recupUserId = 0;
						String matricule = "";
						if (!idEtudiantIsset) {
							matricule = matriculEditText.getText().toString();
							HashMap<String, String> etudiantMatricule = NiveauEcoleActivity.getEmailEtudiant_matricule(context_this,
									anneeUniv, matricule);
							// an unknown matricule is refused; a known one gives the student noted
							if (Integer.parseInt("" + etudiantMatricule.get("nbrData")) == 0) {
								recupUserId = 1;
							} else {
								idEtudiant[0] = etudiantMatricule.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1] + "_0");
							}
						}

						String question = questionPoseeEditText.getText().toString();
						String reponse = reponseDonneeEditText.getText().toString();
						String dateEvaluation_ = dateEvaluationEditText.getText().toString();
						String[] rang = new String[1];
						rang[0] = rangEvaluation[0];

						// les controls de saisie
						int jour = 0, mois = 0, annee = 0;

						// Because erreur starts at 1, only the branches that set it to 0 allow a
						// save; any failing branch blocks even without assigning it.
						int erreur = 1; // vrai => qu'il existe une erreur et donc on execute pas
						if (!dataSaveMode.equals("delete")){

							if (recupUserId != 0) {
								Toast.makeText(context_this,
										"Erreur! Ce " + typeApprenant + " n'existe pas",
										Toast.LENGTH_SHORT).show();

							}else if (TextUtils.isEmpty(note)) {
								noteEditText.requestFocus();
								erreur = 1;
								Toast.makeText(context_this,
										"Veuillez saisir la note!",
										Toast.LENGTH_SHORT).show();

							} else if (tblName.equals("presenceeval")){
								erreur = 0;

							} else if (TextUtils.isEmpty(rang[0])) {
								Toast.makeText(context_this,
										"Veuillez préciser le rang de la note!",
										Toast.LENGTH_SHORT).show();

							}else if (TextUtils.isEmpty(matricule) && !idEtudiantIsset) {
								matriculEditText.requestFocus();
								Toast.makeText(context_this,
										"Veuillez saisir le matricul!",
										Toast.LENGTH_SHORT).show();

							} else if (TextUtils.isEmpty(dateEvaluation_) || dateEvaluation_.length() != 10) {
								dateEvaluationEditText.requestFocus();
								Toast.makeText(context_this,
										"Veuillez saisir une date valide!",
										Toast.LENGTH_SHORT).show();

							} else {
								erreur = 0;
							}
						} else {
							erreur = 0;
						}
						// vérifier s'il existe une date
						if (erreur == 0 && !dataSaveMode.equals("delete") &&
								!tblName.equals("presenceeval")) {

							jour = Integer.parseInt(dateEvaluation_.substring(0, 2));
							mois = Integer.parseInt(dateEvaluation_.substring(3, 5));
							annee = Integer.parseInt(dateEvaluation_.substring(6, 10));

							// determiner le dernier jour de chaque mois
							int dernierJourMois = 31;
							// Same month-length rule as the evaluation dialog: February has 29
							// days when the year is divisible by 4, and odd months before August
							// and even months from August on have 31.
							if (mois == 2) dernierJourMois = (annee % 4 == 0) ? 29 : 28;
							else if (((mois%2 == 1) && mois < 8) || ((mois%2 == 0) && mois >= 8))
								dernierJourMois = 31;
							else dernierJourMois = 30;

							if (mois < 1 || mois > 12) {
								dateEvaluationEditText.requestFocus();
								erreur = 1;
								Toast.makeText(context_this,
										"Veuillez saisir un mois valide!",
										Toast.LENGTH_SHORT).show();

							} else if (jour > dernierJourMois) {
								dateEvaluationEditText.requestFocus();
								erreur = 1;
								Toast.makeText(context_this,
										"Veuillez saisir un mois valide!",
										Toast.LENGTH_SHORT).show();
							}

						}
						// vérifier le format de la date
						if (erreur == 0 && !dataSaveMode.equals("delete") &&
								!tblName.equals("presenceeval")) {
							// The slashes must sit at index 2 and index 5 of dd/MM/yyyy.
							int pnt1 = dateEvaluation_.indexOf("/", 0);
							int pnt2 = dateEvaluation_.indexOf("/", pnt1 + 1);

							if (pnt1 != 2) {
								dateEvaluationEditText.requestFocus();
								erreur = 1;
								Toast.makeText(context_this,
										"Veuillez saisir une date valide!",
										Toast.LENGTH_SHORT).show();

							} else if (!(pnt2 == 5)) {
								dateEvaluationEditText.requestFocus();
								erreur = 1;
								Toast.makeText(context_this,
										"Veuillez saisir une date valide!",
										Toast.LENGTH_SHORT).show();
							}

						}

						// contrôle si existe une erreur
						if (erreur == 0) {

							if (tblName.equals("presenceeval")){
								// la date et l'heure système
								CharSequence dateSaisir = DateFormat.format(
										"yyyy-MM-dd HH:mm:ss",
										new Date().getTime());
								// The note is written to both index 4 and index 5, and the entry
								// time to both 6 and 7; the other values are copied from the row
								// being edited.
								String[] tbl_anciennete = new String[]{dataModel.TBL_STRING[0],
										dataModel.TBL_STRING[1],
										dataModel.TBL_STRING[2],
										dataModel.TBL_STRING[3],
										note,
										note,
										dateSaisir + "", dateSaisir + "",
										dataModel.TBL_STRING[8]};

								// Sets the shared tab index to 0, so the fab and fragment handlers
								// act as on tab 0 until the user selects a tab again.
								numTab = 0;

								SavItemsController.savItems_2(context_this, activity_this,
										"" + dataBaseName, dataBaseVersion,
										"" + tblName, tbl_rowLabel, tbl_anciennete,
										"ByLabel", 0, 0, "" + dataSaveMode,
										true);

							}else {
								String mois1 = mois+"";
								String jour1 = jour+"";

								if (mois < 10) mois1 = "0" + mois;
								if (jour < 10) jour1 = "0" + jour;

								// Rebuilds the date as yyyy-MM-dd, the form the update branch
								// later cuts back out of the row label.
								dateEvaluation_ = annee + "-" + mois1 + "-" + jour1;

								// A note row's ID_ITEM_LEVL_1 holds "local|online"; the fab passes
								// "0|0", which splits into "0" and "0". A student row's holds his
								// id alone: his new note has no id yet.
								String begin = !dataModel.ID_ITEM_LEVL_1.contains("|") ? "0" : dataModel.ID_ITEM_LEVL_1.substring(0,
										dataModel.ID_ITEM_LEVL_1.indexOf("|"));
								String end = !dataModel.ID_ITEM_LEVL_1.contains("|") ? "0" : dataModel.ID_ITEM_LEVL_1.substring(
										dataModel.ID_ITEM_LEVL_1.indexOf("|") + 1);

								CharSequence dateSaisir = DateFormat.format(
										"yyyy-MM-dd HH:mm:ss",
										new java.util.Date().getTime());

								// Index 2 is the student id, 4 the note, 5 the rank, 6 and 7 the
								// question and response, 9 the evaluation date, 10 the user id and
								// 11 the entry time, the order showNoteEtudiantOffLine reads back.
								String[] tbl_etudiantInit = new String[]{
										begin, end,
										idEtudiant[0], idMatiere,
										note, rang[0], question, reponse, " ",
										dateEvaluation_, userId, dateSaisir + ""};

								numTab = 0;

								SavItemsController.savItems_2(context_this, activity_this,
										"" + dataBaseName, dataBaseVersion,
										"" + tblName, tbl_rowLabel, tbl_etudiantInit,
										"ByTrialEntry", 5, 0, "" + dataSaveMode,
										true);
							}
						}

					}
				});

	}

}
