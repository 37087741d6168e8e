/*
 * Shows the attendance of one lesson as two tabs, the students recorded present and the other
 * students of the level, and lets a user with rights edit a presence or add absent students as
 * present. onCreate reads the user from the local database and the lesson context from the intent
 * extras. When a network is active, it first posts the lesson's local presence rows and merges the
 * server's reply into the local table; otherwise it goes straight to the local table. Either way,
 * showListPresentOffLine builds the present tab and then calls showListAbsentOffLine, which builds
 * the absent tab and attaches the pager adapter. DummyFragment is a static nested class, so it
 * shares state with the activity only through static fields: the session, user e-mail, the
 * professor's e-mail, the lesson id, numTab, myChecked, absentItems, tbl_lecon and
 * addBottomButton.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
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
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen holding the two attendance tabs and the navigation drawer; the static fields below
 * outlive any one instance and are read by DummyFragment.
 */
public class ControleActivity   extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Local user database, read in onCreate for the logged-in user's name, e-mail and id.
	 */
	private SQLiteHandler db;
	/**
	 * Static so DummyFragment can read the rights flags (add student, add filiere, admin) when it
	 * handles clicks.
	 */
	private static SessionManager2 sessionManager2;

	/**
	 * Shown only while at least one absent row is checked; static so DummyFragment can toggle it,
	 * and released in onDestroy.
	 */
	private static Button addBottomButton;

	private Context context_this;
	private Activity activity_this;

	/**
	 * Static because DummyFragment compares it with emailProf to grant rights.
	 */
	static String userId = "";
	String userName = "";
	String userSurname = "";
	static String userEmail = "";
	
	/**
	 * Lesson context taken from the intent extras; being static, a value stays from an earlier
	 * launch when a later intent omits its key.
	 */
	private static String idLecon = "";
	private static String titreLecon = "";
	private static String idMatiere = "";
	private static String labelMatiere = "";
	private static String idNiveau = "";
	private static String typeApprenant = "";
	private static String idProfil = "";
	private static String idEcole = "";
	private static String labelEcole = "";
	private static String labelQuartier = "";
	/**
	 * School year passed to the student query in showListAbsentOffLine; stays "0000" unless the
	 * extras give one.
	 */
	private static String anneeUniv = "0000";
	/**
	 * Lesson professor's e-mail from the extras; a user whose e-mail matches it gets the same
	 * rights as the add-student or add-filiere flags.
	 */
	private static String emailProf;

	/**
	 * Set only when the matching extra is present; GetListPresentOnLine posts an id only if its
	 * flag is set.
	 */
	boolean issetIdEcole = false;
	boolean issetIdProfil = false;
	boolean issetIdNiveau = false;
	boolean issetIdMatiere = false;
	boolean issetIdLecon = false;
	
	/**
	 * Lesson fields filled by index from the extras keys in AppConfig.LECON_TABLE_ROW; index 6 is
	 * the text written on an absent row when it is checked.
	 */
	private static final String[] tbl_lecon = {"0", "0", "", "0", "0", "", "",
												"", "", "0000", "0", "", "0", "", ""};
	FloatingActionButton fab;
	ImageView userImgProfilView;
	TextView userNameSurnameView;
	TextView userEmailView;
	private DataModel dataModel;
    /**
     * Rows of the present tab, rebuilt each time showListPresentOffLine runs.
     */
    ArrayList<DataModel> presentItems;
	private ViewPagerAdapter adapter;
	private DummyFragment dummyFragment;
	/**
	 * Index of the selected tab: 0 means present and 1 means absent; DummyFragment reads it to
	 * choose what a click does, and saving paths reset it to 0.
	 */
	static int numTab = 0;
	/**
	 * Check state of each absent row, keyed by its position in absentItems; keys run from 0
	 * without gaps, which getCheckedItems relies on.
	 */
	private static HashMap<Integer, Boolean> myChecked = new HashMap<Integer, Boolean>();
	ViewPager viewPager;
	private DrawerLayout drawer;
	/**
	 * Index into itemColorArray for the next tab's background, wrapping back to 0 after the last
	 * entry.
	 */
	int numColor = 0;

	
	/**
	 * Sets up the screen, installs the network security provider, loads user and lesson context,
	 * then starts loading the attendance lists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments are rebuilt by the loads below, so their saved state is not restored.
		super.onCreate(null);
		setContentView(R.layout.activity_tabs_header);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);

		viewPager = (ViewPager) findViewById(R.id.htab_viewpager);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		addBottomButton = findViewById(R.id.addBottomButton);

		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);
		final ImageView imageView = (ImageView) findViewById(R.id.htab_header);


		context_this = ControleActivity.this;
		activity_this = ControleActivity.this;

		// Asks Google Play services to update the security provider and builds a TLSv1.2 context
		// with default keys and trust; any failure is only printed and setup goes on.
		try {
			ProviderInstaller.installIfNeeded(this);
			SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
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

		// The floating button stays hidden; its click handler only warns when there is no network.
		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.hide();
		// SqLite database handler
		db = new SQLiteHandler(getApplicationContext());
		// session manager
		sessionManager2 = new SessionManager2(getApplicationContext());
		// Session checks run before the user details are read; the rights flags they set are used
		// later in onCreateOptionsMenu and in the fragments.
		sessionManager2.checkLoggedIn();
		// Fetching user details from sqlite
		HashMap<String, String> user = db.getUserDetails();
		// The map keys "Nom", "Prenom", "E_Mail" and "id" are the ones db.getUserDetails is read
		// with here.
		userName = user.get("Nom");
		userSurname = user.get("Prenom");
		userEmail = user.get("E_Mail");
		userId = user.get("id");
		// The user's e-mail and id are appended to "" so a null becomes the text "null" rather
		// than a null argument.
		sessionManager2.setDroit(context_this,activity_this, userEmail + "", userId + "", "", "0", "");
		sessionManager2.checkDroit();
		// With no extras, the static lesson fields and tbl_lecon keep their earlier values.
		Bundle extras = getIntent().getExtras();
		if(extras!=null) {
			// Copies each lesson field whose key appears in the extras; an absent key leaves that
			// slot of the static array unchanged.
			for (int j = 0; j < tbl_lecon.length; j++) {
				if (extras.containsKey(AppConfig.LECON_TABLE_ROW[j] + "")) {
					tbl_lecon[j] = extras.getString(AppConfig.LECON_TABLE_ROW[j] + "", "");
				}
			}
			if (extras.containsKey("anneeUniv")) {
				anneeUniv = extras.getString("anneeUniv", "");
			}
			if (extras.containsKey("emailProf")) {
				emailProf = extras.getString("emailProf", "");
			}
			if (extras.containsKey("idLecon")) {
				idLecon = extras.getString("idLecon", "");
				issetIdLecon = true;
			}
			if (extras.containsKey("titreLecon")) {
				titreLecon = extras.getString("titreLecon", "");
			}
			if (extras.containsKey("idMatiere")) {
				idMatiere = extras.getString("idMatiere", "");
				issetIdMatiere = true;
			}
			if (extras.containsKey("labelMatiere")) {
				labelMatiere = extras.getString("labelMatiere", "");
			}
			if (extras.containsKey("idNiveau")) {
				idNiveau = extras.getString("idNiveau", "");
				issetIdNiveau = true;
			}
			if (extras.containsKey("typeApprenant")) {
				typeApprenant = extras.getString("typeApprenant", "");
			}
			if (extras.containsKey("idProfil")) {
				idProfil = extras.getString("idProfil", "");
				issetIdProfil = true;
			}
			if (extras.containsKey("idEcole")) {
				idEcole = extras.getString("idEcole", "");
				issetIdEcole = true;
			}
			if (extras.containsKey("labelEcole")) {
				labelEcole = extras.getString("labelEcole", "");
			}
			if (extras.containsKey("labelQuartier")) {
				labelQuartier = extras.getString("labelQuartier", "");
			}
		}

	    // The floating button does nothing beyond showing a toast when no network is connected.
	    fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isInternetConnected()) {
					Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Collects the checked absent rows; with none checked it shows a toast, otherwise it asks
		// for confirmation before saving them as present.
		addBottomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<DataModel> checkedItems = getCheckedItems(myChecked,absentItems);
				if (checkedItems.size() == 0) {
						Toast.makeText(getApplicationContext(), "Please select some thing from list to show", Toast.LENGTH_LONG).show();
				} else {
					showAddPresentsDialog(checkedItems.size());
				}
			}
		});
		// Hidden until the absent tab is selected with at least one row checked.
		addBottomButton.setVisibility(View.GONE);

		// Header image is chosen by the school id; the placeholder stays if loading fails.
		String imgHeaderUrl = "http://www.edu-portal.example/ecole/ecole"+idEcole+"_800.png";
		Glide.with(this).load(imgHeaderUrl)
				.crossFade()
				.thumbnail(0f)
                .placeholder(R.drawable.header)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imageView);

		// The toolbar shows the subject label; requireNonNull below throws if no action bar was
		// set.
		setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(labelMatiere);
        }
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

		// Links the drawer to the toolbar's home button so it opens and closes the navigation
		// drawer.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		// Drawer item clicks go to onNavigationItemSelected.
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		// Check if Internet connection
		if(!AppController.isInternetConnected((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE))) {
			// Offline the tabs are built only from the local presence table.
			showListPresentOffLine(1,"db_univ_lecon_present.db", AppConfig.PRESENCE_STUDENT_TABLE_ROW,"t_univ_lecon_present");
		} else {
			// online, the lesson's local presences are posted first; the tabs follow the reply
			GetListPresentOnLine(getListePresenceOffLine(context_this, activity_this, idLecon + ""), 1, "db_univ_lecon_present.db", AppConfig.PRESENCE_STUDENT_TABLE_ROW, "t_univ_lecon_present", AppConfig.URL_SEARCH_PRESENCE_APPRENANT);
		}


		// TAB
		tabLayout.setupWithViewPager(viewPager);

		// Scrim colors apply while the collapsing header is scrolled away.
		collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
		collapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

		// Tab changes update numTab, which DummyFragment reads, and show the add button only on
		// the absent tab while rows are checked.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				numTab = tab.getPosition();
				viewPager.setCurrentItem(tab.getPosition());
				// Check state survives a tab switch, so returning to the absent tab shows the
				// button again if rows are still checked.
				List<DataModel> checkedItems = getCheckedItems(myChecked,absentItems);
				if (tab.getPosition()==1 && checkedItems.size() != 0) {
					addBottomButton.setVisibility(View.VISIBLE);
				} else {
					addBottomButton.setVisibility(View.GONE);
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
	
	/**
	 * Reads every local presence row of one lesson; the returned map holds "nbrData" with the row
	 * count and one "column_i" entry per column and row, as read by GetListPresentOnLine and
	 * showListPresentOffLine.
	 */
	public static HashMap<String, String> getListePresenceOffLine(Context context,
			   Activity activity,String idLecon) {
		HashMap<String, String> listItem;
        String searchData = "";
        String searchClause = "BySingleEntry";
        // the value searched for is carried in the column list
        String[] mColumns = {"idLocal","id","idEtudiant",idLecon,"email","heureArrivee","heureDepart","latitude","longitude","emailOperateur","dateSav"};

		// idLecon occupies index 3 of mColumns, and 3 is also among the numeric arguments given to
		// getEntry.
		listItem = Utils.getDataBaseManager(context, activity,""+"db_univ_lecon_present.db",1,"t_univ_lecon_present", AppConfig.PRESENCE_STUDENT_TABLE_ROW)
				.getEntry(""+searchClause, AppConfig.PRESENCE_STUDENT_TABLE_ROW, mColumns,""+"t_univ_lecon_present", 0,
				0, 0, 0, 3, 0,
				searchData, "", "", "");

		return listItem;
	} //-- getListePresenceOffLine(Context...)

	/**
	 * Reads the local presence rows for one student in one lesson; the student id sits at index 2
	 * and the lesson id at index 3 of mColumns, matching the 2 and 3 passed to getEntry.
	 */
	public static HashMap<String, String> getPresenceOffLine(Context context,Activity activity,String idEtudiant, String idLecon) {
		HashMap<String, String> listItem;
		String searchData = "";
		String searchClause = "ByDualEntry";
		// the values searched for are carried in the column list
		String[] mColumns = {"idLocal","id",idEtudiant,idLecon,"email","heureArrivee","heureDepart","latitude","longitude","emailOperateur","dateSav"};

		listItem = Utils.getDataBaseManager(context, activity,""+"db_univ_lecon_present.db",1,"t_univ_lecon_present", AppConfig.PRESENCE_STUDENT_TABLE_ROW)
				.getEntry(""+searchClause, AppConfig.PRESENCE_STUDENT_TABLE_ROW, mColumns,""+"t_univ_lecon_present", 0,
				0, 0, 0, 2, 3,
				searchData, "", "", "");

		return listItem;
	} //-- getPresenceOffLine(Context...)
    
    // get the checked item 
    public List<Integer> getCheckedItemPositions()
    {
        List<Integer> checkedItemList = new ArrayList<Integer>();
        
        // Walks keys 0 to size minus 1, which works because showListAbsentOffLine adds keys in
        // order from 0.
        for(int i=0; i< myChecked.size(); i++)
        {
            if(myChecked.get(i) == true)
            {
                checkedItemList.add(i);
            }
        }
        
        return checkedItemList;
    }
	/**
	 * Returns the checked rows of absentItems in ascending position order; for example, checks
	 * {0:false, 1:true, 2:true} give rows 1 and 2.
	 */
	public static List<DataModel> getCheckedItems(HashMap<Integer, Boolean> myChecked,ArrayList<DataModel> absentItems) {
        List<DataModel> checkedItemList = new ArrayList<DataModel>();

        for (int i = 0; i < myChecked.size(); i++) {
            if (myChecked.get(i) == true) {
                checkedItemList.add(absentItems.get(i));
            }
        }

        return checkedItemList;
    }

    /**
     * Rows of the absent tab, in the same order as the keys of myChecked.
     */
    private static ArrayList<DataModel> absentItems;

    /**
     * Asks for confirmation, then saves each checked absent student as a new present row in the
     * local table.
     */
    private void showAddPresentsDialog(int nbrSelect) {
        final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_msg, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(dialogView);
        TextView messageTextView = dialogView.findViewById(R.id.messageTextView);
        messageTextView.setText("Voulez-vous vraiment ajouter " + nbrSelect + " apprenants à la liste des présents ?");

        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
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

        // The OK listener is replaced after show(), since getButton returns the button only once
        // the dialog is shown; the new listener dismisses the dialog itself.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                // The checked rows are read again at OK time; nbrSelect is the count taken when
                // the dialog opened.
                List<DataModel> checkedItems = getCheckedItems(myChecked, absentItems);

                // Each row follows the order of the column names in getListePresenceOffLine: two
                // zero ids, student id, lesson id, e-mail, arrival time from the row label, empty
                // departure, latitude and longitude "0", operator e-mail and save time.
                for (int i = 0; i < nbrSelect; i++) {
                    String idLevel1 = "0";
                    String idLevel2 = "0";
                    String idLevel3 = checkedItems.get(i).ID_ITEM_LEVL_1;
                    String idLevel4 = idLecon;
                    String idLevel5 = checkedItems.get(i).ID_ITEM_LEVL_2;
                    String labelLevel3 = checkedItems.get(i).LABEL_ITEM_LEVL_2;
                    String labelLevel4 = "";
                    String labelLevel5 = "0";
                    String labelLevel6 = "0";
                    String emailOperateur = userEmail;
                    // Save time as local date and time, for example "2024-05-06 08:30:00"-shaped
                    // text.
                    String dateSav = "" + DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());

                    String[] data = {idLevel1, idLevel2, idLevel3, idLevel4, idLevel5, labelLevel3, labelLevel4, labelLevel5, labelLevel6, emailOperateur, dateSav};
                    // Saving brings the screen back on the present tab.
                    numTab=0;
                    // the screen restarts once, after the last row
                    SavItemsController.savItems_2(ControleActivity.this, ControleActivity.this, "db_univ_lecon_present.db", 1, "t_univ_lecon_present", AppConfig.PRESENCE_STUDENT_TABLE_ROW, data,
                            "ByLabel", 0, 0, "insert", i == nbrSelect - 1);
                }
            }


        });
    }

	/** ********************************************************************* **/
	/** ************** Get List présent online ********************************* **/
	/** ********************************************************************* **/
	private void GetListPresentOnLine(HashMap<String, String> data, int Action, String nomBd, String[] columns, String nomTable, final String serverUrl) {
		// Tag used to cancel the request
		String tag_string_req = "req_login";

		// Not cancelable; it is dismissed in both the response and error listeners.
		final ProgressDialog loading = ProgressDialog.show(ControleActivity.this,"Patienter SVP...","Envoie en cours...",false,false);

		// POSTs the local rows built in getParams; both callbacks end by calling
		// showListPresentOffLine, so the tabs are built once per request whatever the outcome.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, serverUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loading.dismiss();
						try {
							// "error", "error_absence" and "error_msg" must all be present; if any
							// is missing getBoolean or getString throws and the catch below shows
							// a generic toast.
							JSONObject jObj = new JSONObject(response);
							boolean error = jObj.getBoolean("error");
							boolean error_absence = jObj.getBoolean("error_absence");
							String error_msg = jObj.getString("error_msg");
							// Check for error node in json
							if (!error) {
								// The loop runs over the length of "user" but reads entries of
								// "presence", so both arrays are expected to have the same length.
								JSONArray jObjUsers = jObj.getJSONArray("user");
								JSONArray jObjPresence = jObj.getJSONArray("presence");
								for (int i = 0; i < jObjUsers.length(); i++) {
									try {
										JSONObject jSONObject = jObjPresence.getJSONObject(i);
										String[] columns =AppConfig.PRESENCE_STUDENT_TABLE_ROW;
										// Slot 0 is the local row id, set to "0" for an imported
										// row; every other slot comes from the JSON key with the
										// same column name.
										String[] data = new String[AppConfig.PRESENCE_STUDENT_TABLE_ROW.length];
										data[0] = "0";
										for (int j = 1; j < AppConfig.PRESENCE_STUDENT_TABLE_ROW.length; j++) {
											data[j] = jSONObject.getString(AppConfig.PRESENCE_STUDENT_TABLE_ROW[j]+ "");
										}
										// a presence saved here before it went online is found by student and lesson
										SavItemsController.importeItem_2(ControleActivity.this, ControleActivity.this, nomBd, 1, columns, data, nomTable, "ByLabel", 0, 1, 2, 3, 0, 0);

									} catch (JSONException e) {
										// A bad entry shows its error and the loop goes on with
										// the next one.
										Toast.makeText(getApplicationContext(),e.getMessage() , Toast.LENGTH_LONG).show();
									}
								}
							} else {
								// Get the error message
								Toast.makeText(getApplicationContext(),error_msg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// JSON error
							Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
						}

						// Rebuilds the tabs from the local table, which now holds the imported
						// rows.
						showListPresentOffLine(1,"db_univ_lecon_present.db", AppConfig.PRESENCE_STUDENT_TABLE_ROW,"t_univ_lecon_present");
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the tabs still come from the local table only.
				loading.dismiss();
				showListPresentOffLine(1,"db_univ_lecon_present.db", AppConfig.PRESENCE_STUDENT_TABLE_ROW,"t_univ_lecon_present");
				Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// Posting parameters
				Map<String, String> params = new HashMap<String, String>();

				// Inside this anonymous request, data and columns refer to the method parameters,
				// not to the locals declared in onResponse.
				if (sessionManager2.IS_LOGGEDING) {
					params.put("userId", userId + "");
					params.put("userEmail", userEmail + "");

				}

				// The map must hold "nbrData" as a decimal count; parseInt throws on anything
				// else.
				int nbrData = Integer.parseInt(data.get("nbrData")+"");
				params.put("numEtudiant", nbrData + "");

				// Each row is sent as one "column_i" parameter per column plus "action" and
				// "presence" entries; for 2 rows of 11 columns that is 22 column values, 2 actions
				// and 2 presences.
				for (int i = 0; i < nbrData; i++) {
					for (int j = 0; j < columns.length; j++) {
						params.put(columns[j] + "_" + i, data.get(columns[j] + "_" + i) + "");
					}
					params.put("action"+i, "Ajouter");
					params.put("presence"+i, "Présent");
				}

				// Only the context ids present in the intent extras are sent.
				if (issetIdLecon) {params.put("idLecon", idLecon);}
				if (issetIdMatiere) {params.put("idMatiere", idMatiere);}
				if (issetIdNiveau) {params.put("idNiveau", idNiveau);}
				if (issetIdProfil) {params.put("idProfil", idProfil);}
				if (issetIdEcole) {params.put("idEcole", idEcole);}



				return params;
			}
		};

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(stringRequest, tag_string_req);
	} // --- GetListPresentOnLine(String serverUrl)


	
	/**
	 * Builds the present tab from the local table and then hands the present student ids to
	 * showListAbsentOffLine, which finishes the pager.
	 */
	private void showListPresentOffLine(int Action, String nomBd, String[] columns, String nomTable) {


		// A fresh adapter each time, so a rebuild replaces both tabs instead of adding to them.
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		Boolean expanded = false;
        // Colors restart at index 0, so the present tab always takes the first color and the
        // absent tab the second.
        numColor = 0;
        presentItems = new ArrayList<>();

		List<String> listPresentIds = new ArrayList<>();


		// the lesson's presence rows (PRESENCE_STUDENT_TABLE_ROW)
		HashMap<String, String> item = getListePresenceOffLine(context_this, activity_this, idLecon + "");
		// Row count of the lesson's local presences; zero gives an empty present tab.
		int nbrData = Integer.parseInt(item.get("nbrData") + "");

		int h = 0;
        for (int i = 0; i < nbrData; i++) {
			// Per row, column j of row i lands in data[j][i]; the indices below follow the column
			// list of getListePresenceOffLine.
			String[][] data = new String[columns.length][nbrData];
			for (int j = 0; j < columns.length; j++) {
				data[j][i] = item.get(columns[j] + "_" + i) + "";
			}
			// h is the 1-based number shown in front of each name.
			h = i;
			h++;
			// Index 0 is the local row id and index 1 the server id; they are packed into one
			// field as "idLocal|id" and split again in showEditPresence.
			String idPresence = data[0][i];
			String action = data[1][i];
			String dateCours = data[10][i];
			String heureDebutCours = data[5][i];
			String heureFinCours = data[6][i];
			String heureDebut_Fin = dateCours + " de " + heureDebutCours + " à " + heureFinCours;

			String heureArrivee = data[5][i];
			String heureDepart = data[6][i];
            String latitude = data[7][i];
            String longitude = data[8][i];


			// Pads a five-character arrival time with seconds, for example "08:30" to "08:30:00",
			// so showEditPresence can take the text between the arrival label and the last colon
			// and get back "08:30".
			if (heureArrivee.length() == 5) {
				heureArrivee = heureArrivee + ":00";
			}

			String idEtudiant = data[2][i];
			listPresentIds.add(idEtudiant);

			// The student's name comes from the local student table; with no match the name stays
			// empty.
			HashMap<String, String> item2 = NiveauEcoleActivity.getEtudiant(context_this, idEtudiant + "");
			String nomEtudiant = Integer.parseInt(item2.get("nbrData") + "") > 0 ? item2.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[5] + "_0") + " " + item2.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[4] + "_0") : "";

			String[] mItems2 = {""};
			String mDescriptionText = titreLecon + " (heure d'arrivée: " + heureArrivee + ")";
			String mImageUrl = "http://www.edu-portal.example/membres/membre_100.png";
			String presence = action;
			int mResourceId = R.drawable.profile_icon_90;
			boolean isShowAction = true;
			boolean isAddNewItemAllowed;
			// A row with a server id (not "0", empty or "null") is locked: no action and no
			// adding; a local-only row can be acted on by a user with rights.
			if (!presence.equals("0") && !presence.equals("") && !presence.equals("null")) {
				isAddNewItemAllowed = false;
				isShowAction = false;
			} else {
				isAddNewItemAllowed = sessionManager2.IS_ADD_STUDENT_ALLOWED
						|| sessionManager2.IS_ADD_FILIERE_ALLOWED
						|| sessionManager2.IS_TELRATRO_ADMIN[2]
						|| emailProf.equalsIgnoreCase(userEmail);
			}

			// The student field is "idEtudiant|" and the third label
			// "heureDepart|latitude|longitude"; showEditPresence splits both at the "|"
			// separators.
			presentItems.add(new DataModel(mItems2, idPresence + "|" + presence, h + ".  " + nomEtudiant, idEtudiant + "|", mDescriptionText, mImageUrl + "", heureDepart + "|" + latitude + "|" + longitude, mResourceId, heureDebut_Fin + "<hr>" + heureArrivee, isShowAction, isAddNewItemAllowed, expanded));

		} // --for i

		// Header model for the tab; DummyFragment takes its background color and title from it.
		dataModel = new DataModel(new String[]{""}, "Liste des présents", "", "", "", "", "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]), "", expanded, expanded, expanded);
		dummyFragment = new DummyFragment(dataModel, presentItems);
		adapter.addFrag(dummyFragment, "Liste des présents");
		numColor++;
		// Wraps the color index, for example from 8 back to 0 with the eight entries of
		// itemColorArray.
		if (numColor >= itemColorArray.length) {
			numColor = 0;
		}

		// then the level's students who are not present
		showListAbsentOffLine(idNiveau + "", Action, AppConfig.ETUDIANT_ECOLE_TABLE_ROW, "t_etudiant_univ", listPresentIds);

	}//--- showListPresentOffLine(String classeEtudiant)

    /**
     * absentIds holds the ids of the students already in the present tab; every other student of
     * the level becomes an unchecked row.
     */
    private void showListAbsentOffLine(String classeEtudiant, int Action, String[] columns, String nomTable, List<String> absentIds) {

        String[] absentStudentIds;

         absentStudentIds = absentIds.toArray(new String[absentIds.size()]);

        // New lists and a new check map drop every earlier check; the present fragment keeps its
        // own reference to the earlier presentItems list.
        presentItems = new ArrayList<>();
        absentItems = new ArrayList<>();

        myChecked = new HashMap<Integer, Boolean>();

        // Students of the level for the school year in anneeUniv.
        HashMap<String, String> item1 = NiveauEcoleActivity.getListeEtudiant(context_this, idNiveau + "",anneeUniv+"");
        int nbrEtudiant = Integer.parseInt(item1.get("nbrData") + "");

        // absentIds are the ids the present tab holds: every other student of the level is listed,
        // unchecked. A checked row keeps its student id (ID_ITEM_LEVL_1) and e-mail (ID_ITEM_LEVL_2)
        // for showAddPresentsDialog.
        for (int i = 0; i < nbrEtudiant; i++) {
            String idEtudiant = item1.get(columns[1] + "_" + i) + "";
            // Skipping present students keeps positions contiguous: with five students of whom the
            // second is present, the four absent rows get keys 0 to 3 and numbers 1 to 4.
            if (Arrays.asList(absentStudentIds).contains(idEtudiant)) continue;
            boolean isAddNewItemAllowed = sessionManager2.IS_ADD_STUDENT_ALLOWED || sessionManager2.IS_ADD_FILIERE_ALLOWED
                    || sessionManager2.IS_TELRATRO_ADMIN[2] || userEmail.equals(emailProf);
            // The key is the row's future position in absentItems, keeping myChecked and
            // absentItems aligned.
            myChecked.put(absentItems.size(), false);
            // The student id is column 1, the displayed name joins columns 5 and 4, and column 14
            // is kept as the row's e-mail.
            absentItems.add(new DataModel(new String[]{""}, idEtudiant, (absentItems.size() + 1) + ".  " + item1.get(columns[5] + "_" + i) + " " + item1.get(columns[4] + "_" + i),
                    item1.get(columns[14] + "_" + i) + "", "", "", "Numérotation", R.drawable.profile_icon_90, "", isAddNewItemAllowed, isAddNewItemAllowed, false));
        }

			// The absent tab takes the next color after the present tab.
			dataModel = new DataModel(new String[]{""}, "Liste des absents", "", "", "", "", "", ContextCompat.getColor(getApplicationContext(), itemColorArray[numColor]), "", false, false, false);
			dummyFragment = new DummyFragment(dataModel, absentItems);
			adapter.addFrag(dummyFragment, "Liste des absents");
			numColor++;
			if (numColor >= itemColorArray.length) {
				numColor = 0;
			}

           // The adapter is set only here, once both tabs have been added.
           viewPager.setAdapter(adapter);
	} //--- showListAbsentOffLine()

	/**
	 * Releases the static button only if it still belongs to this instance, since a newer instance
	 * of this screen may already have stored its own button there.
	 */
	@Override
	protected void onDestroy() {
		if (addBottomButton != null && addBottomButton == findViewById(R.id.addBottomButton)) {
			addBottomButton = null;
		}
		super.onDestroy();
	}

	/**
	 * The back key closes an open drawer first and leaves the screen only when the drawer is
	 * closed.
	 */
	@Override
	public void onBackPressed() {
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Picks the menu by login state and, when logged in, fills the drawer header with the user's
	 * name, e-mail and round profile picture.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (sessionManager2.IS_LOGGEDING) {
			getMenuInflater().inflate(R.menu.menu_ecole, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_main_login, menu);
		}
		// SqLite database handler
		db = new SQLiteHandler(getApplicationContext());

		if (sessionManager2.IS_LOGGEDING) {

			String userNameSurname = userName + " " + userSurname;

			userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
			userNameSurnameView.setText(userNameSurname);

			userEmailView = (TextView) findViewById(R.id.userEmailView);
			userEmailView.setText(userEmail);

			userImgProfilView = (ImageView) findViewById(R.id.imageView);

			// Profile picture is chosen by user id; the default icon stays if loading fails.
			String imgHeaderUrl = "http://www.edu-portal.example/membres/membre" + userId + "_100.png";

			Glide.with(this).load(imgHeaderUrl)
					.crossFade()
					.thumbnail(0.5f)
					.placeholder(R.drawable.profile_icon_90)
					.bitmapTransform(new CircleTransform(this))
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(userImgProfilView);
		}

		return true;
	}


	/**
	 * Drawer items are handled by AppController.OptionsItem with the school context.
	 */
	@Override
		public boolean onNavigationItemSelected(MenuItem item) {
			// Handle navigation view item clicks here.
		AppController.OptionsItem(this, ControleActivity.this, item, idEcole+"", labelEcole+"", typeApprenant+"",
				labelQuartier+"","","","","","","","","","",
				"");
		drawer.closeDrawers();
		// Returning false leaves the item not shown as selected in the navigation drawer.
		return false;
	}

		/**
		 * Toolbar items go to the same handler, then to the base class, which handles items it
		 * knows.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			AppController.OptionsItem(this, ControleActivity.this, item, idEcole+"", labelEcole+"", typeApprenant+"",
					labelQuartier+"","","","","","","","","","",
					"");
			return super.onOptionsItemSelected(item);
		}

    // ------------------- Permet de tester la connexion Internet ---------------
    public boolean isInternetConnected() {
        // Returns true only when an active network exists and reports itself connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }

        return false;
    } // -- isInternetConnected()

	/**
	 * Background colors for the tabs; showListPresentOffLine and showListAbsentOffLine step
	 * through it with numColor.
	 */
	final int[] itemColorArray = new int[]{R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey, R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};



    /**
     * Pager adapter keeping fragments and titles in two parallel lists, so the same index gives a
     * tab's fragment and its title.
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
         * Tabs must be added before the adapter is set on the pager.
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
	 * One tab's list: a colored background and a RecyclerView of rows, whose clicks come back here
	 * as the adapter's item listener.
	 */
	public static class DummyFragment extends Fragment implements DessertAdapter_2.ItemListener {
		String title;
		int color;
        List<DataModel> listItem;

		/**
		 * Empty constructor used by the system when it re-creates fragments.
		 */
		public DummyFragment() {
		}

		/**
		 * Takes the tab's background color and title from the header model and the rows to show.
		 */
		public DummyFragment(DataModel dataItem, List<DataModel> listItem) {
			this.color = dataItem.IMAGE_SRC_ITEM;
			this.title = dataItem.LABEL_ITEM_LEVL_1;
            this.listItem = listItem;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The fragment's background color comes from the header model given to the
			// constructor.
			View v = inflater.inflate(R.layout.dummy_fragment, container, false);
			final FrameLayout fl = (FrameLayout) v.findViewById(R.id.dummyfrag_bg);
			fl.setBackgroundColor(color);

			// Scrollable view
			RecyclerView scrollableView = (RecyclerView) v.findViewById(R.id.dummyfrag_scrollableview);
			scrollableView.setLayoutManager(new LinearLayoutManager(requireActivity().getBaseContext()));

				// This fragment is passed as the adapter's listener, so row and check-box clicks
				// call onItemClick and onCheckBoxClick.
				DessertAdapter_2 dessertAdapter = new DessertAdapter_2(requireContext(), listItem, this);
				scrollableView.setHasFixedSize(true);
				scrollableView.setAdapter(dessertAdapter);
			return v;
		} //-- View onCreateView()

		/**
		 * On the absent tab only, and only for a user with rights, a row click toggles its check;
		 * a checked row shows the lesson text from tbl_lecon index 6.
		 */
		@Override
		public void onItemClick(View v, DataModel data, int position, Context mctx) {

			if ((sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED || userEmail.equals(emailProf)|| sessionManager2.IS_TELRATRO_ADMIN[2]) && numTab==1) {

				TextView textViewName = v.findViewById(R.id.txt_desc);
				// Positions map directly to myChecked keys because both come from absentItems.
				boolean currentCheck = myChecked.get(position);
				if (currentCheck) {
					myChecked.put(position, false);
					textViewName.setText("");
					absentItems.get(position).LABEL_ITEM_LEVL_2 = "";
				} else {
					// This text is stored in the row's second label, which showAddPresentsDialog
					// saves as the arrival time.
					String description = tbl_lecon[6];
					textViewName.setText(description);
					absentItems.get(position).LABEL_ITEM_LEVL_2 = description;
					myChecked.put(position, true);

				}

				// The add button follows the check count after every toggle.
				List<DataModel> checkedItems = getCheckedItems(myChecked,absentItems);
				if (checkedItems.size() == 0) {
					addBottomButton.setVisibility(View.GONE);
				} else {
					addBottomButton.setVisibility(View.VISIBLE);
				}
			}

		}//--- public void onItemClick(View v, DataModel data, int position)

		/**
		 * On the present tab the check box opens the edit dialog; on the absent tab it toggles the
		 * row and asks for an arrival time.
		 */
		@Override
		public void onCheckBoxClick(View v, DataModel data, int position, Context mctx) {

			if (sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED || userEmail.equals(emailProf) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
				if (numTab == 0) { //-- présent

					// A row whose description lacks the arrival label can make the substring in
					// showEditPresence throw; the error is shown as a toast.
					try {
						showEditPresence(mctx, getActivity(), v, data, position);
					} catch (Exception e) {
						Toast.makeText(mctx, ""+e.getMessage(), Toast.LENGTH_SHORT).show();

					}

				} else {  //-- absent

					toggleChecked(v, data, position);

				}


			} //--- DROIT


		}//--- onCheckBoxClick()

		/**
		 * Edits or deletes one local presence: the arrival time is prefilled, checked on OK, and
		 * the row is saved with the chosen action.
		 */
		private void showEditPresence(final Context mctx, final Activity activity, final View v, final DataModel data, final int position) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			final View dialogView = inflater.inflate(R.layout.dialog_edite_presence, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setView(dialogView);

			final EditText heureArriveeEditText = dialogView.findViewById(R.id.heureArriveeEditText);
			// Takes the text after the 18-character arrival label up to the last colon, for
			// example "08:30" out of "... (heure d'arrivée: 08:30:00)".
			heureArriveeEditText.setText(data.LABEL_ITEM_LEVL_2.substring(data.LABEL_ITEM_LEVL_2.lastIndexOf("(heure d'arrivée: ") + 18, data.LABEL_ITEM_LEVL_2.lastIndexOf(":")));


			final RadioGroup radioGroup = dialogView.findViewById(R.id.actionRadioGroup);
			TextView titreTextView = dialogView.findViewById(R.id.titleTextView);
			titreTextView.setText(data.LABEL_ITEM_LEVL_1);

			// Formats the time as it is typed, adding the colon after two digits.
			watchEditText(heureArriveeEditText, "heure");

			// Set up the buttons
			builder.setCancelable(false)
					.setPositiveButton("AJOUTER", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					})
					.setNegativeButton("ANNULER",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			// As in showAddPresentsDialog, the positive button is rebound after show() so a failed
			// check keeps the dialog open.
			final AlertDialog alertDialog = builder.create();

			alertDialog.show();
			Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					//1/ GET VALUES FROM EDITTEXT
					String heureArrivee = heureArriveeEditText.getText().toString();
					// -1 means no radio button is chosen, and the click stops with a toast.
					int selectedId = radioGroup.getCheckedRadioButtonId();
					RadioButton radioButton = dialogView.findViewById(selectedId);

					if (selectedId < 0) {
						Toast.makeText(getContext(), "" + "Veuillez préciser l'action à affaire", Toast.LENGTH_SHORT).show();
						return;
					}
					//2/ CHECK VALUES ARE NOT EMPTY
					if (TextUtils.isEmpty(heureArrivee) || heureArrivee.length() != 5) {
						// Only exact "HH:MM" input of length 5 passes this check.
						heureArriveeEditText.requestFocus();
						Toast.makeText(getContext(), "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
						return;
					}

					// The radio label chooses the save action: "Modifier" becomes "update",
					// "Supprimer" becomes "delete", and any other label is passed as written.
					String action = radioButton.getText().toString();
					if (action.equals("Modifier")) {
						action="update";
					} else if(action.equals("Supprimer")) {
						action="delete";
					}

					//3/ CHECK INPUT FIELD VALIDATION
					int level1 = Integer.parseInt(heureArrivee.substring(0, 2));
					// Hours must be 0 to 23 and minutes 0 to 59; for example "24:10" is refused.
					int level2 = Integer.parseInt(heureArrivee.substring(3, 5));


					if ((level1 < 0 || level1 > 23) || (level2 < 0 || level2 > 59)) {
						heureArriveeEditText.requestFocus();
						Toast.makeText(getContext(), "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
						return;
					} //--- if ((level1 < 0 || level1 > 23) || (level2 < 0 || level2 > 59))

					// The colon must be the third character, so "123:4" is refused even though its
					// length is 5.
					if (heureArrivee.indexOf(":", 0) != 2) {
						heureArriveeEditText.requestFocus();
						Toast.makeText(getContext(), "Veuillez saisir une heure valide!", Toast.LENGTH_SHORT).show();
						return;
					} //--- if heureArrivee.indexOf(":", 0) != 2

					//4/ ENREGISTREMENTS
					//dismiss and then save
					alertDialog.dismiss();

					// Splits "idLocal|id", for example "12|0" into "12" and "0".
					String titre_item = data.ID_ITEM_LEVL_1;
					int separatorIndex = titre_item.indexOf("|", 0);
					String idPresence = titre_item.substring(0,separatorIndex);
					String actionPresence = titre_item.substring(separatorIndex+1);

					// The student id is the text before the first "|" of "idEtudiant|".
					String description_item = data.ID_ITEM_LEVL_2;
					separatorIndex = description_item.indexOf("|", 0);
					String idEtudiant = description_item.substring(0,separatorIndex);
					int start = separatorIndex + 1;
					String latitude_departArrivee = separatorIndex > start ? description_item.substring(start) : "";

					// heureDepart|latitude|longitude
					String label_item = data.LABEL_ITEM_LEVL_3;
					// Splits "heureDepart|latitude|longitude"; for "17:00|4.05|9.70" the
					// separators are at 5 and 10, giving "17:00", "4.05" and "9.70"; for "||"
					// every part is empty.
					separatorIndex = label_item.indexOf("|", 0);
					String heureDepart = separatorIndex > 0 ? label_item.substring(0,separatorIndex) : "";
					int start2 = separatorIndex + 1;
					int separatorIndex2 = label_item.indexOf("|", start2);
					String latitude = separatorIndex2 > start2 ? label_item.substring(start2, separatorIndex2) : "";
					int start3 = separatorIndex2 + 1;
					String longitude = separatorIndex2 >= start2 ? label_item.substring(start3) : "";

					CharSequence result = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());

					String idLevel1 = idPresence;
					String idLevel2 = actionPresence;
					String idLevel3 = idEtudiant;
					String idLevel4 = idLecon;
					String idLevel5 = latitude_departArrivee;
					String labelLevel3 = heureArrivee;
					String labelLevel4 = heureDepart;
					String labelLevel5 = latitude;
					String labelLevel6 = longitude;
					String emailOperateurs = userEmail;
					String dateSav = "" + result;

					// Values follow the same column order as the rows built in
					// showAddPresentsDialog, with the edited arrival time at index 5.
					final String[] values = {idLevel1, idLevel2, idLevel3, idLevel4, idLevel5, labelLevel3, labelLevel4, labelLevel5, labelLevel6, emailOperateurs, dateSav};
					// After the save the screen comes back on the present tab.
					numTab = 0;

					// The last argument is true, so this single save also restarts the screen.
					SavItemsController.savItems_2(mctx, activity, "db_univ_lecon_present.db", 1, "t_univ_lecon_present", AppConfig.PRESENCE_STUDENT_TABLE_ROW, values, "ByLabel", 0, 0, ""+action, true);


				}//--- onClick()
			});

		}//-- showEditPresence(final View v, final DataModel data, final int position)

		/**
		 * Adds a watcher that completes and checks a typed date, time or year while the user
		 * types, showing an error on the field when the text is not valid.
		 */
		private void watchEditText(final EditText inputEditText, final String typeInput) {
			inputEditText.addTextChangedListener(new TextWatcher() {
				// Reset to true at each change and cleared by any failed check.
				public boolean validation = false;
				public void afterTextChanged(Editable s) {}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Calling setText from here runs this watcher again with the new text before
					// this call finishes.
					String value = s.toString();
					validation = true;
					// "JJ/MM/AAAA" form: "/" is added after a day of 1 to 31 and after a month of
					// 1 to 12, and the year must not be before the current one.
					if (typeInput.equals("date")) {
						// before == 0 means characters were added, so deleting back to two digits
						// does not add the separator again.
						if (value.length() == 2 && before == 0) {
							int level1 = Integer.parseInt(value);
							if (level1 < 1 || level1 > 31) {
								validation = false;
							} else {
								value += "/";
								inputEditText.setText(value);
								inputEditText.setSelection(value.length());
							}
						} else if (value.length() == 5 && before == 0) {
							int level2 = Integer.parseInt(value.substring(3));
							if (level2 < 1 || level2 > 12) {
								validation = false;
							} else {
								value += "/";
								inputEditText.setText(value);
								inputEditText.setSelection(value.length());
							}
						} else if (value.length() == 10 && before == 0) {
							// Year is compared with the device's current calendar year.
							final int level3 = Integer.parseInt(value.substring(6));
							final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
							if (level3 < YEAR) {
								validation = false;
							}
						} else if (value.length() > 10) {
							value = value.substring(0, 10);
							inputEditText.setText(value);
							inputEditText.setSelection(value.length());
						} else if (value.length() != 10) {
							validation = false;
						}
						if (!validation) {
							inputEditText.setError("Entrer une date valide: JJ/MM/AAAA");
						} else {
							inputEditText.setError(null);
						}
					} else if (typeInput.equals("heure")) {
						// Two digits from 00 to 23 get a ":" appended, for example "08" becomes
						// "08:" with the cursor at the end.
						if (value.length() == 2 && before == 0 && TextUtils.isDigitsOnly(value)) {
							int level1 = Integer.parseInt(value);
							if (level1 < 0 || level1 > 23) {
								validation = false;
							} else {
								value += ":";
								inputEditText.setText(value);
								inputEditText.setSelection(value.length());
							}
						} else if (value.length() == 5 && before == 0) {
							// Only minutes above 59 are flagged while typing; showEditPresence
							// checks the whole value again on OK.
							int level2 = Integer.parseInt(value.substring(3));
							if (level2 > 59) {
								validation = false;
							}
						} else if (value.length() > 5) {
							// Text longer than "HH:MM" is cut back to five characters.
							value = value.substring(0, 5);
							inputEditText.setText(value);
							inputEditText.setSelection(value.length());
						} else if (value.length() != 5) {
							validation = false;
						}

						if (!validation) {
							inputEditText.setError("Entrer une heure valide: HH:MM");
						} else {
							inputEditText.setError(null);
						}
					} else if (typeInput.equals("année")) {
						// Year form: at most four characters, and any other length than four is
						// flagged.
						if (value.length() > 4) {
							value = value.substring(0, 4);
							inputEditText.setText(value);
							inputEditText.setSelection(value.length());

						} else if (value.length() != 4) {
							validation = false;
						}

						if (!validation) {
							inputEditText.setError("Entrer une année valide: AAAA");
						} else {
							inputEditText.setError(null);
						}
					}

				}
			});


		}//-- watchEditText(final EditText inputEditText, final String typeInput)

		/**
		 * Toggles an absent row's check; checking it opens the time dialog, unchecking it clears
		 * the shown and stored arrival time.
		 */
		private void toggleChecked(View v, final DataModel data, final int position) {

			// Positions come from the adapter and are the myChecked keys built in
			// showListAbsentOffLine.
			boolean currentCheck = myChecked.get(position);
			if (currentCheck) {
				myChecked.put(position, false);
				TextView textViewName = v.findViewById(R.id.txt_desc);
				textViewName.setText("");
				absentItems.get(position).LABEL_ITEM_LEVL_2 = "";

			} else {
				myChecked.put(position, true);
				showSetTimeDialog(v, data, position);

			}

			// Button visibility follows the number of checked rows after the change.
			List<DataModel> checkedItems = getCheckedItems(myChecked,absentItems);
			if (checkedItems.size() == 0) {
				addBottomButton.setVisibility(View.GONE);
			} else {
				addBottomButton.setVisibility(View.VISIBLE);
			}

		} //--- toggleChecked(View v, final DataModel data, final int position)

		//----------------------------------------------------------------------------
		private void showSetTimeDialog(final View v, final DataModel data, final int position) {

			// Views of the clicked row, updated when the dialog is confirmed or cancelled.
			final TextView txt_desc = v.findViewById(R.id.txt_desc);
			final CheckBox checkBox = v.findViewById(R.id.checkBox);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			final View dialogView = inflater.inflate(R.layout.dialog_fix_time, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setView(dialogView);
			final TimePicker heureArriveeTimePicker = dialogView.findViewById(R.id.heureArriveeTimePicker);
			heureArriveeTimePicker.setIs24HourView(true);
			TextView dialogTitleTextView = dialogView.findViewById(R.id.dialogTitleTextView);
			dialogTitleTextView.setText(data.LABEL_ITEM_LEVL_1 + ": Heure d'arrivée");

			// One-element arrays let the click listener below write the picked time into final
			// locals.
			final int[] hour = new int[1];
			final int[] minute = new int[1];
			// getHour and getMinute exist from API 23; older versions use getCurrentHour and
			// getCurrentMinute.
			if (Build.VERSION.SDK_INT >= 23) {
				hour[0] = heureArriveeTimePicker.getHour();
				minute[0] = heureArriveeTimePicker.getMinute();
			} else {
				hour[0] = heureArriveeTimePicker.getCurrentHour();
				minute[0] = heureArriveeTimePicker.getCurrentMinute();
			}
			// Stored before the dialog answers, so a checked row already has a time; hour and
			// minute are joined without padding, so 8:05 is stored as "8:5".
			String heureArrivee = hour[0] + ":" + minute[0];
			absentItems.get(position).LABEL_ITEM_LEVL_2 = heureArrivee;

			// Set up the buttons
			builder.setCancelable(false)
					.setPositiveButton("AJOUTER", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					})
					.setNegativeButton("ANNULER",
							new DialogInterface.OnClickListener() {
								// Cancel undoes the check: the box, the check map, the row text
								// and the stored time are all cleared, and the add button follows
								// the new count.
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									checkBox.setChecked(false);
									myChecked.put(position, false);
									txt_desc.setText("");
									absentItems.get(position).LABEL_ITEM_LEVL_2 = "";
									List<DataModel> checkedItems = getCheckedItems(myChecked,absentItems);
									if (checkedItems.size() == 0) {
										addBottomButton.setVisibility(View.GONE);
									} else {
										addBottomButton.setVisibility(View.VISIBLE);
									}

								}
							});
			final AlertDialog alertDialog = builder.create();


			// The positive button exists only after show(), so its listener is bound afterwards.
			alertDialog.show();
			Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The time is read again at confirmation, since the user may have changed the
					// picker.
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
						hour[0] = heureArriveeTimePicker.getHour();
						minute[0] = heureArriveeTimePicker.getMinute();
					} else {
						hour[0] = heureArriveeTimePicker.getCurrentHour();
						minute[0] = heureArriveeTimePicker.getCurrentMinute();
					}
					// Shows the chosen time on the row and stores it as the arrival time saved by
					// showAddPresentsDialog.
					String heureArrivee = hour[0] + ":" + minute[0];
					txt_desc.setText(heureArrivee);
					absentItems.get(position).LABEL_ITEM_LEVL_2 = heureArrivee;
					alertDialog.dismiss();
				}
			});

		} //---private void showSetTimeDialog()

	}//-- DummyFragment



} // ControleActivity
