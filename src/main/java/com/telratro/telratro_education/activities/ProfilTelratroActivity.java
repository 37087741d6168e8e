/*
 * Builds a profile screen whose four tabs list levels, teachers, pupils and parents. Each tab is
 * first synced from the server into a local database and then read back from that local copy.
 * onCreate reads the profile row from the Intent extras and starts a chain. Each get*OnLine method
 * posts a Volley request, imports the returned rows, and calls its show*OffLine partner from both
 * its success and its error callback. Each show step builds one tab fragment and then starts the
 * next fetch, or goes straight to the next show step when there is no connection. The steps share
 * the adapter, modelList and numColor fields, and only the last step attaches the adapter to the
 * ViewPager, so the tab order and the numTab positions that DummyFragment.onItemClick tests both
 * follow this call order.
 */
package com.telratro.telratro_education.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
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
import com.telratro.telratro_education.databasemanager.DataBaseManager;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.ViewPagerAdapter;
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
 * Registered as the drawer's item listener in onCreate, so drawer clicks arrive in
 * onNavigationItemSelected.
 */
public class ProfilTelratroActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
/**
 * Holds the signed-in user's details. onCreate reads them and logoutUser deletes them.
 */
private SQLiteHandler db;
private Context context_this;
private Activity activity_this;
private ProgressDialog pDialog;

private String   TAG = "MainActivity";

/**
 * Static, so every instance and the person-tab builders share it. It stays "0" when no session is
 * logged in and becomes the text "null" when the stored user has no id key.
 */
static String  userId = "0";
String  userName = "";
String  userSurname = "";
String  userEmail = "xx@xx@";
String  dataType = "";
String  dataUrl = "";
int     dataId = 0;

String[]  tbl_bg = {"#004723", "#673BB7", "#FF6F00", "#3E51B1", "#37474F", "#0A9B88"};
int       numBg = 0;
int       nbrColorBtn = 0;
int       nbrImage = 0;

/**
 * Created anew by showNiveauOffLine and filled by the three later show steps, which assume it
 * already exists. The ViewPager only receives it in showParentOffLine.
 */
private ViewPagerAdapter adapter;
ViewPager viewPager;
private DummyFragment dummyFragment;
/**
 * Static fields rebuilt at the start of each show step. Each DummyFragment keeps the list it was
 * handed, so a fresh list per tab keeps the tabs from sharing rows.
 */
private static DataModel dataModel;
private static ArrayList<DataModel> modelList;
/**
 * Static and sized to the profile label array. onCreate overwrites it only when the Intent has
 * extras; otherwise the values left by an earlier instance remain. Index 1 is the search key for
 * levels and index 2 gives the title and part of the level image names.
 */
private static String[] tbl_rowValue_profil = new String[AppConfig.PROFIL_TELRATRO_TABLE_ROW.length];
/**
 * Index into itemColorArray. It is reset to 0 when showNiveauOffLine starts and advanced after
 * each tab, wrapping at the array length, so the four tabs use entries 0 to 3.
 */
static int numColor = 0;
/**
 * Position of the selected tab, written by the tab listener. DummyFragment.onItemClick reads it to
 * tell the level tab (0) from the three person tabs (1 to 3). It must be static because the nested
 * fragment class is static.
 */
static int numTab = 0;
/**
 * Colour resource ids rather than colour values. Header models resolve them with
 * ContextCompat.getColor, while person rows receive the raw id as text.
 */
static final int[] itemColorArray = {R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey, R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};

private TextView noNotesView;
/**
 * Static so the person-tab builders can read the admin flag in slot 2. logoutUser replaces it.
 */
private static SessionManager2 sessionManager2;
private static String emailProf_titulaire = "";
private static String emailProf_assistant = "";
private static String idProf_titulaire   = "0";
private static String idProf_assistant   = "0";

TextView userNameSurnameView;
TextView userEmailView;
ImageView userImgProfilView;
private static String url;

private Toolbar           textViewTitreEmission;
private RecyclerView      recyclerView;
ArrayList<DataModel>      arrayList;
FloatingActionButton      fab;
private DrawerLayout drawer;


/**
 * Labels matched position by position with tbl_rowValue_profil: label i is the extras key for
 * value i.
 */
private String[] tbl_rowLabel_profil =  AppConfig.PROFIL_TELRATRO_TABLE_ROW;

@Override
protected void onCreate(Bundle savedInstanceState)
{
// The tab fragments are rebuilt by the loads below, so their saved state is not restored.
super.onCreate(null);
setContentView(R.layout.activity_tabs_header);

// Every view comes from activity_tabs_header, so setContentView must run before these lookups.
Toolbar toolbar = findViewById(R.id.htab_toolbar);
viewPager = findViewById(R.id.htab_viewpager);
drawer = findViewById(R.id.drawer_layout);
TabLayout tabLayout = findViewById(R.id.htab_tabs);
CollapsingToolbarLayout collapseToolbar = findViewById(R.id.htab_collapse_toolbar);

ImageView headerImage = (ImageView) findViewById(R.id.htab_header);
Button URLButton = (Button) findViewById(R.id.addBottomButton);
URLButton.setVisibility(View.GONE);

// Stored in fields because the anonymous listeners and the tab chain need this activity as both
// Context and Activity.
context_this = this;
activity_this = ProfilTelratroActivity.this;

///SECURITY TLS
try {
  // Asks Google Play services to update the platform security provider. Each of the four caught
  // failures is only printed and startup goes on; the context built here stays local to this
  // block.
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

Bundle extras = getIntent().getExtras();
if (extras != null)
{
// Copies each profile column from the extras by its label. A missing key and a missing value both
// give "0". For example, with three labels where only the third is present, the array becomes
// {"0", "0", value}.
for (int i = 0; i < tbl_rowValue_profil.length; i++)
{
tbl_rowValue_profil[i] = extras.containsKey(tbl_rowLabel_profil[i]) ? extras.getString(tbl_rowLabel_profil[i], "0") : "0";
}
}

fab = findViewById(R.id.fab);
// Hidden by default and shown below only when admin slot 2 is set.
fab.hide();
///********db******///
db = new SQLiteHandler(context_this);

sessionManager2 = new SessionManager2(context_this);
// IS_LOGGEDING is read just after checkLoggedIn, and IS_TELRATRO_ADMIN just after setDroit and
// checkDroit; keep those pairs in that order.
sessionManager2.checkLoggedIn();
if(sessionManager2.IS_LOGGEDING)
{
HashMap<String, String> user = db.getUserDetails();
// Concatenating with "" turns a missing map key into the text "null" instead of a null reference.
userName = "" + user.get("Nom");
userSurname = "" + user.get("Prenom");
userEmail = "" + user.get("E_Mail");
userId	= "" + user.get("id");
sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "", "0", "");
sessionManager2.checkDroit();
if(sessionManager2.IS_TELRATRO_ADMIN[2])///EMAGOE
{
fab.show();
fab.setOnClickListener(new View.OnClickListener()
{
@Override
public void onClick(View view)
{
int	itemId = numTab;
}
});
}
}


// Glide shows the app logo until the header picture arrives and keeps both the source and the
// resized image in its disk cache.
Glide.with(this).load("http://www.school-portal.example/img_nos/niveau__1480.png")
.crossFade()
.thumbnail(0f)
.placeholder(R.drawable.logo_telratro_education_512)
.diskCacheStrategy(DiskCacheStrategy.ALL)
.into(headerImage);

setSupportActionBar(toolbar);
if (getSupportActionBar() != null)
{
// The title is profile value 2, taken from the extras above.
getSupportActionBar().setTitle(tbl_rowValue_profil[2]);
}
ActionBar mActionBar = getSupportActionBar();
// Throws if the toolbar did not become the action bar in the line above.
Objects.requireNonNull(mActionBar).setDisplayHomeAsUpEnabled(true);
// The toggle ties the toolbar's home button to the drawer. syncState draws the icon for the
// drawer's current state.
ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
drawer.addDrawerListener(toggle);
toggle.syncState();

NavigationView navigationView = findViewById(R.id.nav_view);
navigationView.setNavigationItemSelectedListener(this);

// Tabs are built from the adapter's titles, which only exist once showParentOffLine calls
// setAdapter.
tabLayout.setupWithViewPager(viewPager);
collapseToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
collapseToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
@Override
public void onTabSelected(TabLayout.Tab tab)
{
// Saved before paging so that item clicks in the shown fragment see the matching tab index.
numTab = tab.getPosition();
viewPager.setCurrentItem(tab.getPosition());
}

@Override
public void onTabUnselected(TabLayout.Tab tab) {

}

@Override
public void onTabReselected(TabLayout.Tab tab) {

}
});

// The original bundle is still inspected, although null was passed to super. The outcome is only
// shown as a toast and changes nothing that is loaded.
if (savedInstanceState != null)
{
if (!savedInstanceState.isEmpty())
{
SslCertificate savedCertificate = null;
try
{
savedCertificate = SslCertificate.restoreState(savedInstanceState);
}
catch (NullPointerException e)
{
// restoreState throws on a bundle that holds no certificate dates.
e.printStackTrace();
}
if(savedCertificate != null)
{
Toast.makeText(context_this, "Restauration Ok", Toast.LENGTH_SHORT).show();
}
else
{
Toast.makeText(context_this, "Erreur! Echec de restauration", Toast.LENGTH_SHORT).show();
}
}
else
{
Toast.makeText(context_this, "Erreur! Bundle vide", Toast.LENGTH_SHORT).show();
}
}
// the pages are loaded after a restore too
{
// Runs on every creation and starts the tab chain, either with a server fetch or straight from the
// local copy.
ConnectivityManager CnxManager	= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
boolean isInternetOn  = AppController.isInternetConnected(CnxManager);
if(isInternetOn)
{
//*************getListNiveauOnLine**************//
String[] tbl_rowLabel_enseignant =  AppConfig.NIVEAU_TELRATRO_TABLE_ROW;
String[] tbl_rowType_enseignant =  AppConfig.NIVEAU_TELRATRO_TABLE_ROW_TYPE;
// The profile id (profile value 1) is the one search value sent to the server for levels.
String[] tbl_itemOffLine = {"" + tbl_rowValue_profil[1]};
String   tbl_name = "t_" + "niveau";
int      dataBase_version = 1;
String   db_name = "db_" + "niveau_telratro" + ".db";
int	IndexIdOnLine = 3;///idProfil

// getListeNiveau_2 puts the profile id at position 3 of the search row and reads matching levels
// from db_niveau_telratro.db, the same database the fetch below writes to.
HashMap<String, String> tbl_itemOnLine = getListeNiveau_2(context_this, activity_this, "" + tbl_itemOffLine[0], IndexIdOnLine);
getNiveauOnLine(context_this, activity_this, tbl_itemOnLine, dataBase_version, db_name, tbl_rowLabel_enseignant, tbl_rowType_enseignant, "" + tbl_name, tbl_itemOffLine);
}
else
{
// Offline, the chain goes straight to the local read. Each later show step checks the connection
// again before choosing its next call.
showNiveauOffLine(context_this, activity_this);
}
}
}
 
/**
 * Fetches up to 50 levels for the profile, stores each one in table t_niveau, and then always
 * continues with showNiveauOffLine: after a good response, after a parse failure and after a
 * network error.
 */
private void getNiveauOnLine(final Context context, final Activity activity, final HashMap<String, String> hashMap, final int dataBase_version,
final String db_name, final String[] tbl_rowLabel, final String[] tbl_rowType, final String tbl_name, final String[] tbl_itemOffLine)
{
// Not cancelable, so the user waits. Both callbacks dismiss it before doing anything else.
final ProgressDialog progressDialog = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
// Tag used to cancel the request
String tag_string_req = "req_login";

// The whole request-queue cache is cleared, and the request below is marked not to be cached, so
// each call reaches the server.
Cache cache = AppController.getInstance().getRequestQueue().getCache();
cache.clear();
StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>()
{
@Override
public void onResponse(String response)
{
progressDialog.dismiss();

try
{
// The body must be a JSON object with boolean error_get, string error_msg_get and, on success, an
// item array. A missing field lands in the outer catch.
JSONObject jObj = new JSONObject(response);
boolean                     error_get = jObj.getBoolean("error_get");
jObj.getString("error_msg_get");
// When error_get is true nothing is imported and no message is shown; the chain still continues
// below.
if (error_get == false)
{
JSONArray jsonArray = jObj.getJSONArray("item");

for (int i = 0; i < jsonArray.length(); i++)
{
try
{
JSONObject jsonObject = jsonArray.getJSONObject(i);
// Slot 0 is the local id and is left as "0". Every other slot is read from the JSON item under its
// column label, so a table with 8 labels reads slots 1 to 7 by name.
String[] tbl_entry = new String[tbl_rowLabel.length];
tbl_entry[0] = "0";
for (int j = 1; j < tbl_rowLabel.length; j++)
{
tbl_entry[j] = jsonObject.getString("" + tbl_rowLabel[j]);
}

///*******infoSavData******///
SavItemsController.importeItem_2(context, activity, "" + db_name, dataBase_version, tbl_rowLabel, tbl_entry, "" + tbl_name, "ByDualEntry", 0, 0, 1, 2, 2, 1);
}
catch (JSONException e)
{
// One bad item only skips that item; the rest of the array is still imported.
Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
}
}
}
}
catch (JSONException e)
{
Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
}

// Reached on both the success and the parse-failure paths, so the level tab is always built.
showNiveauOffLine(context, activity);

}
}, new Response.ErrorListener() {
@Override
public void onErrorResponse(VolleyError error)
 {

         // Network failure: the user is told, and the tab is still built from whatever is stored
         // locally.
         progressDialog.dismiss();
         Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
         
showNiveauOffLine(context, activity);
}
})
{
@Override
protected Map<String, String> getParams()
{
//Creating parameters
Map<String, String> params = new HashMap<String, String>();
// The six index values below match, in order, the trailing numbers 0, 0, 1, 2, 2, 1 that the
// response handler passes to importeItem_2.
params.put("bddType", "0");
params.put("tblName", "" + tbl_name);
params.put("idOffLineIndex", "0");
params.put("idOnLineIndex", "0");
params.put("labelIndex", "1");
params.put("idParentIndex", "2");
params.put("singleEntryIndex", "2");
params.put("dualEntryIndex", "1");
params.put("reqGroup", "");
// Sorts by column 4, newest first, which needs at least five labels. The local read later sorts
// the same column ascending.
params.put("reqOrder", "ORDER BY " + tbl_rowLabel[4] + " DESC");
params.put("reqLimit", "LIMIT 0, 50");
params.put("typeReqGet", "ByArrayEntry");
// Column names are sent shifted down by one so that the local id is left out. For example, labels
// {id, a, b} are posted as tbl_rowLabel[0]=a and tbl_rowLabel[1]=b, with the matching types.
for (int i = 1; i < tbl_rowLabel.length; i++)
{
params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tbl_rowLabel[i]);
params.put("tbl_rowType[" + (i - 1) + "]", "" + tbl_rowType[i]);
}
// One entry per search value. Here that is the profile id from onCreate.
for(int i=0; i<tbl_itemOffLine.length; i++)
{
params.put("tbl_rowValue_search[" + i + "]", "" + tbl_itemOffLine[i]);
}

return params;
}
};

//*****************important******************///
strReq.setShouldCache(false);
// Queued on the application-wide Volley queue. The response arrives later on the main thread,
// after this method has returned.
AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
}

/**
 * Builds the level tab from the local database and then moves the chain on to teachers. It must be
 * the first show step, because it creates the adapter that the others add to.
 */
private void showNiveauOffLine(Context context, Activity activity)
{
// A new adapter drops any tabs from an earlier run of the chain.
adapter = new ViewPagerAdapter(getSupportFragmentManager());

numColor = 0;
modelList	= new ArrayList<>();
// Reads the levels whose position-3 column equals profile value 1, sorted by column 4 in ascending
// order.
HashMap<String, String> hashMap	= getListeNiveau_2(context, activity, "" + tbl_rowValue_profil[1], 3);
// The map must carry nbrData. A missing key becomes the text "null" and parseInt throws.
int   nbrData = Integer.parseInt("" + hashMap.get("nbrData"));
 
for(int i=0; i<nbrData; i++)
{
String[] tbl_rowLabel = AppConfig.NIVEAU_TELRATRO_TABLE_ROW;
String[] tbl_rowValue = new String[tbl_rowLabel.length];

for(int j=0; j<tbl_rowLabel.length; j++)
{
// Row values are stored under "label_row" keys. For example, column libelle of the third row is
// read from "libelle_2".
tbl_rowValue[j] = hashMap.get(tbl_rowLabel[j] + "_" + i);
}

boolean show_box		= false;
boolean card_view		= false;
boolean show_img_licone  = false;
// The level image name joins profile value 2 and level value 2 with an underscore and ends in
// .png.
String  imageUrl = "https://media.school-portal.example/" + "" + tbl_rowValue_profil[2] + "_" + tbl_rowValue[2] + ".png";

int image_item_card = R.drawable.logo_telratro_education_512;

// Each row model keeps the whole value array, which onItemClick later forwards as extras.
dataModel = new DataModel(tbl_rowValue, "" + tbl_rowValue[1], "" + tbl_rowValue[2], "Liste des matières", "", "", "" + imageUrl, image_item_card, "", show_box, card_view, show_img_licone);
modelList.add(dataModel);
}

boolean show_box		= false;
boolean card_view		= false;
boolean show_img_licone  = false;

// DummyFragment takes its background colour and title from this header model's fields.
dataModel = new DataModel(new String[]{""}, "Niveau", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", show_box, card_view, show_img_licone);
dummyFragment = new DummyFragment(dataModel, modelList);
adapter.addFrag(dummyFragment, "Niveau");
// Advancing after each tab gives the next tab the next colour, and it wraps back to 0 after the
// last entry.
numColor++;
if(numColor >= itemColorArray.length)
{
numColor = 0;
}

///****************************//
boolean isOnLine = isInternetConnected();
if(isOnLine)
{
//*************getListEnseignantOnLine**************//
String[] tbl_rowLabel = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
String[] tbl_rowType = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW_TYPE;
HashMap<String, String> tbl_itemOnLine = EnseignantTelratroActivity.getListeEnseignant_profil(context, activity, "" + tbl_rowValue_profil[1]);
String   tbl_name = "t_" + "professeur";
int      dataBase_version = 1;
String   db_name = "db_" + "professeur" + ".db";

// A single empty search value is sent for teachers.
getEnseignantsOnLine(context, activity, tbl_itemOnLine, dataBase_version, db_name, tbl_rowLabel, tbl_rowType, "" + tbl_name, new String[]{""});
}
else
{
showEnseignantOffLine(context, activity);
}

}

/**
 * Same flow as getNiveauOnLine for teachers, stored in table t_professeur of db_professeur.db. On
 * a network error it shows no message and goes straight to showEnseignantOffLine.
 */
private void getEnseignantsOnLine(final Context context, final Activity activity, final HashMap<String, String> hashMap, final int dataBase_version,
final String db_name, final String[] tbl_rowLabel, final String[] tbl_rowType, final String tbl_name, final String[] tbl_itemOffLine)
{
final ProgressDialog progressDialog = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
// Tag used to cancel the request
String tag_string_req = "req_login";

Cache cache = AppController.getInstance().getRequestQueue().getCache();
cache.clear();
StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>()
{
@Override
public void onResponse(String response)
{
progressDialog.dismiss();

try
{
JSONObject jObj = new JSONObject(response);
boolean                     error_get = jObj.getBoolean("error_get");
jObj.getString("error_msg_get");
if (error_get == false)
{
JSONArray jsonArray = jObj.getJSONArray("item");

for (int i = 0; i < jsonArray.length(); i++)
{
try
{
JSONObject jsonObject = jsonArray.getJSONObject(i);
String[] tbl_entry = new String[tbl_rowLabel.length];
tbl_entry[0] = "0";
for (int j = 1; j < tbl_rowLabel.length; j++)
{
tbl_entry[j] = jsonObject.getString("" + tbl_rowLabel[j]);
}

///*******infoSavData******///
SavItemsController.importeItem_2(context, activity, "" + db_name, dataBase_version, tbl_rowLabel, tbl_entry, "" + tbl_name, "ByDualEntry", 0, 0, 1, 2, 2, 1);
}
catch (JSONException e)
{
Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
}
}
}
}
catch (JSONException e)
{
Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
}

showEnseignantOffLine(context, activity);
}
}, new Response.ErrorListener() {
@Override
public void onErrorResponse(VolleyError error)
{
progressDialog.dismiss();

showEnseignantOffLine(context, activity);
}
})
{
@Override
protected Map<String, String> getParams()
{
//Creating parameters
Map<String, String> params = new HashMap<String, String>();
params.put("bddType", "0");
params.put("tblName", "" + tbl_name);
params.put("idOffLineIndex", "0");
params.put("idOnLineIndex", "0");
params.put("labelIndex", "1");
params.put("idParentIndex", "2");
params.put("singleEntryIndex", "2");
params.put("dualEntryIndex", "1");
params.put("reqGroup", "");
// Teachers are sorted by column 7, newest first, which needs at least eight labels.
params.put("reqOrder", "ORDER BY " + tbl_rowLabel[7] + " DESC");
params.put("reqLimit", "LIMIT 0, 50");
// Request type "all", unlike the "ByArrayEntry" used by the other three lists.
params.put("typeReqGet", "all");
for (int i = 1; i < tbl_rowLabel.length; i++)
{
params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tbl_rowLabel[i]);
params.put("tbl_rowType[" + (i - 1) + "]", "" + tbl_rowType[i]);
}
for(int i=0; i<tbl_itemOffLine.length; i++)
{
params.put("tbl_rowValue_search[" + i + "]", "" + tbl_itemOffLine[i]);
}
return params;
}
};
//*****************important******************///
strReq.setShouldCache(false);
AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
}

/**
 * Builds the teacher tab by joining each local teacher row with the member record found under its
 * email, then moves the chain on to pupils.
 */
private void showEnseignantOffLine(Context context, Activity activity)
{
modelList	= new ArrayList<>();
HashMap<String, String> hashMap	= EnseignantTelratroActivity.getListeEnseignant_all(context, activity);
int   nbrData = Integer.parseInt("" + hashMap.get("nbrData"));
 
for(int i=0; i<nbrData; i++)
{
String[] tbl_rowLabel = AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW;
String[] tbl_rowValue = new String[tbl_rowLabel.length];

for(int j=0; j<tbl_rowLabel.length; j++)
{
tbl_rowValue[j] = hashMap.get(tbl_rowLabel[j] + "_" + i);
}

boolean show_box		= false;
boolean card_view		= false;
boolean show_img_licone  = false;

// Column 2 holds the email. It is also the fallback display name when no member record is found.
String 	emailPr = tbl_rowValue[2];
String 	namePr = emailPr;
String 	authorPr = "0";
String  prenom = "";
String  infoPr = "";
// Resolved by name at run time; getIdentifier returns 0 if no such drawable exists.
int		image_item_card = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());

// The member lookup is skipped for the texts "null", "" and " " and for one fixed contact address.
// Those rows keep authorPr "0".
if(!emailPr.equals("null") && !emailPr.equals("") && !emailPr.equals(" ") && !emailPr.equals("contact@school-portal.example"))
{
HashMap<String, String> hashMapAuthor = LoginActivity.getTelratroMemberOffLine(context, activity, "" + emailPr);
int   authorNbrData = Integer.parseInt("" + hashMapAuthor.get("nbrData"));
if (authorNbrData > 0)
{
// Only the first matching member ("_0" keys) is used. Member columns 1, 4, 5 and 3 give the id,
// name, first name and restricted info.
authorPr = "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
namePr = "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
prenom = "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
// only admins and the member himself see this field
infoPr = !sessionManager2.IS_TELRATRO_ADMIN[2] && !userId.equalsIgnoreCase("" + authorPr) ? "" : "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");
}
}
 
// The picture name uses the member id, so unmatched rows all point at member0_262.png.
String 	imageUrl = "https://media.school-portal.example/members/member" + "" + authorPr + "_262.png";

String fullName = namePr + " " + prenom;
// For example, with empty info and column 8 equal to X, details reads "email -  / X".
String details = emailPr + " - " + infoPr + " / " + tbl_rowValue[8];
// The 4th argument, authorPr, is "0" for unmatched rows. The raw colour resource id is passed as
// text.
dataModel = new DataModel(tbl_rowValue, "" + tbl_rowValue[1], "" + fullName, "" + authorPr, "" + details, "", "" + imageUrl, image_item_card, "" + itemColorArray[numColor], show_box, card_view, show_img_licone);
modelList.add(dataModel);
}

boolean show_box		= false;
boolean card_view		= false;
boolean show_img_licone  = false;

dataModel = new DataModel(new String[]{""}, "Enseignants", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", show_box, card_view, show_img_licone);
dummyFragment = new DummyFragment(dataModel, modelList);
adapter.addFrag(dummyFragment, "Enseignants");
numColor++;
if(numColor >= itemColorArray.length)
{
numColor = 0;
}

///****************************//
boolean isOnLine = isInternetConnected();
if(isOnLine)
{
//*************getListEleveOnLine**************//
String[] tbl_rowLabel = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
String[] tbl_rowType = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW_TYPE;
// The pupil table is grouped by column 16 here, which needs at least 17 labels. The show step
// groups by column 1 instead.
HashMap<String, String> tbl_itemOnLine = TelratroCoursActivity.getListeEtudiant_all(context, activity, "GROUP BY " + tbl_rowLabel[16]);
// Table parainage in db_parainage.db, without the t_ prefix, the same names that
// getListeEtudiant_array_matiere reads.
String   tbl_name = "" + "parainage";
int      dataBase_version = 1;
String   db_name = "db_" + "parainage" + ".db";

getEleveOnLine(context, activity, tbl_itemOnLine, dataBase_version, db_name, tbl_rowLabel, tbl_rowType, "" + tbl_name, new String[]{""});
}
else
{
showEleveOffLine(context, activity);
}
}

/**
 * Same flow as getEnseignantsOnLine for pupils, sorted by column 1 in descending order. It always
 * ends in showEleveOffLine.
 */
private void getEleveOnLine(final Context context, final Activity activity, final HashMap<String, String> hashMap, final int dataBase_version,
final String db_name, final String[] tbl_rowLabel, final String[] tbl_rowType, final String tbl_name, final String[] tbl_itemOffLine)
{
final ProgressDialog progressDialog = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
// Tag used to cancel the request
String tag_string_req = "req_login";

Cache cache = AppController.getInstance().getRequestQueue().getCache();
cache.clear();
StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>()
{
@Override
public void onResponse(String response)
{
progressDialog.dismiss();

try
{
JSONObject jObj = new JSONObject(response);
boolean                     error_get = jObj.getBoolean("error_get");
jObj.getString("error_msg_get");
if (error_get == false)
{
JSONArray jsonArray = jObj.getJSONArray("item");

for (int i = 0; i < jsonArray.length(); i++)
{
try
{
JSONObject jsonObject = jsonArray.getJSONObject(i);
String[] tbl_entry = new String[tbl_rowLabel.length];
tbl_entry[0] = "0";
for (int j = 1; j < tbl_rowLabel.length; j++)
{
tbl_entry[j] = jsonObject.getString("" + tbl_rowLabel[j]);
}

///*******infoSavData******///
SavItemsController.importeItem_2(context, activity, "" + db_name, dataBase_version, tbl_rowLabel, tbl_entry, "" + tbl_name, "ByDualEntry", 0, 0, 1, 2, 2, 1);
}
catch (JSONException e)
{
Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
}
}
}
}
catch (JSONException e)
{
Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
}

showEleveOffLine(context, activity);
}
}, new Response.ErrorListener() {
@Override
public void onErrorResponse(VolleyError error)
{
progressDialog.dismiss();

showEleveOffLine(context, activity);
}
})
{
@Override
protected Map<String, String> getParams()
{
//Creating parameters
Map<String, String> params = new HashMap<String, String>();
params.put("bddType", "0");
params.put("tblName", "" + tbl_name);
params.put("idOffLineIndex", "0");
params.put("idOnLineIndex", "0");
params.put("labelIndex", "1");
params.put("idParentIndex", "2");
params.put("singleEntryIndex", "2");
params.put("dualEntryIndex", "1");
params.put("reqGroup", "");
params.put("reqOrder", "ORDER BY " + tbl_rowLabel[1] + " DESC");
params.put("reqLimit", "LIMIT 0, 50");
params.put("typeReqGet", "ByArrayEntry");
for (int i = 1; i < tbl_rowLabel.length; i++)
{
params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tbl_rowLabel[i]);
params.put("tbl_rowType[" + (i - 1) + "]", "" + tbl_rowType[i]);
}
for(int i=0; i<tbl_itemOffLine.length; i++)
{
params.put("tbl_rowValue_search[" + i + "]", "" + tbl_itemOffLine[i]);
}
return params;
}
};
//*****************important******************///
strReq.setShouldCache(false);
AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
}

/**
 * Builds the pupil tab and collects each pupil's column-2 email. Those emails select the parent
 * rows in the next step.
 */
private void showEleveOffLine(Context context, Activity activity)
{
modelList	= new ArrayList<>();
String[] tbl_rowLabel = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
// Rows are grouped by column 1, so each distinct value of that column gives one entry.
HashMap<String, String> hashMap	= TelratroCoursActivity.getListeEtudiant_all(context, activity, "GROUP BY " + tbl_rowLabel[1]);
int   nbrData = Integer.parseInt("" + hashMap.get("nbrData"));

// Has exactly nbrData slots, one email per pupil row. With no pupils it is empty, and the parent
// step then sends no search values.
String[]	tbl_extraValue = new String[nbrData];
 
for(int i=0; i<nbrData; i++)
{
String[] tbl_rowValue = new String[tbl_rowLabel.length];

for(int j=0; j<tbl_rowLabel.length; j++)
{
tbl_rowValue[j] = hashMap.get(tbl_rowLabel[j] + "_" + i);
}
tbl_extraValue[i] =  tbl_rowValue[2];

boolean show_box		= false;
boolean card_view		= false;
boolean show_img_licone  = false;


String 	emailPr = tbl_rowValue[2];
String 	namePr = emailPr;
String 	authorPr = "0";
String  prenom = "";
String  infoPr = "";
int		image_item_card = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());

if(!emailPr.equals("null") && !emailPr.equals("") && !emailPr.equals(" ") && !emailPr.equals("contact@school-portal.example"))
{
HashMap<String, String> hashMapAuthor = LoginActivity.getTelratroMemberOffLine(context, activity, "" + emailPr);
int   authorNbrData = Integer.parseInt("" + hashMapAuthor.get("nbrData"));
if (authorNbrData > 0)
{
authorPr = "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
namePr = "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
prenom = "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
// only admins and the member himself see this field
infoPr = (!userId.equalsIgnoreCase("" + authorPr)) && !sessionManager2.IS_TELRATRO_ADMIN[2] ? "" : "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");
}
}

// Ranks are 1-based, so the first row shows as "1. name firstname".
int  ii = i + 1;
String 	imageUrl = "https://media.school-portal.example/members/member" + "" + authorPr + "_262.png";
String fullName = "" + ii + ". " + namePr + " " + prenom;
// The details end with pupil column 9, where the teacher rows use column 8.
String details = emailPr + " - " + infoPr + " / " + tbl_rowValue[9];
dataModel = new DataModel(tbl_rowValue, "" + tbl_rowValue[1], "" + fullName, "" + authorPr, "" + details, "", "" + imageUrl, image_item_card, "" + itemColorArray[numColor], show_box, card_view, show_img_licone);
modelList.add(dataModel);
}

boolean show_box		= false;
boolean card_view		= false;
boolean show_img_licone  = false;

dataModel = new DataModel(new String[]{""}, "Elèves", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", show_box, card_view, show_img_licone);
dummyFragment = new DummyFragment(dataModel, modelList);
adapter.addFrag(dummyFragment, "Elèves");
numColor++;
if(numColor >= itemColorArray.length)
{
numColor = 0;
}

///****************************//
boolean isOnLine = isInternetConnected();
if(isOnLine)
{
//*************getListParentOnLine**************//
String[] tbl_rowLabel_parent = AppConfig.PARENT_ELEVE_TABLE_ROW;
String[] tbl_rowType = AppConfig.PARENT_ELEVE_TABLE_ROW_TYPE;
// Parents are selected locally by the pupils' emails. The same array is posted below as the server
// search values.
HashMap<String, String> tbl_itemOnLine = ParentActivity.getListeParentOffLine_array(context, activity, tbl_extraValue);
String   tbl_name = "" + "t_parent_eleve";
int      dataBase_version = 1;
String   db_name = "db_" + "parent_eleve" + ".db";

getParentOnLine(context, activity, tbl_itemOnLine, dataBase_version, db_name, tbl_rowLabel_parent, tbl_rowType, "" + tbl_name, tbl_extraValue);
}
else
{
showParentOffLine(context, activity, tbl_extraValue);
}
}

/**
 * Same flow for parents, with bddType "1" and table t_parent_eleve. Both callbacks pass the
 * pupils' emails on, so the local read uses the same filter.
 */
private void getParentOnLine(final Context context, final Activity activity, final HashMap<String, String> hashMap, final int dataBase_version,
final String db_name, final String[] tbl_rowLabel, final String[] tbl_rowType, final String tbl_name, final String[] tbl_itemOffLine)
{
final ProgressDialog progressDialog = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
// Tag used to cancel the request
String tag_string_req = "req_login";

Cache cache = AppController.getInstance().getRequestQueue().getCache();
cache.clear();
StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>()
{
@Override
public void onResponse(String response)
{
progressDialog.dismiss();

try
{
JSONObject jObj = new JSONObject(response);
boolean                     error_get = jObj.getBoolean("error_get");
jObj.getString("error_msg_get");
if (error_get == false)
{
JSONArray jsonArray = jObj.getJSONArray("item");

for (int i = 0; i < jsonArray.length(); i++)
{
try
{
JSONObject jsonObject = jsonArray.getJSONObject(i);
String[] tbl_entry = new String[tbl_rowLabel.length];
tbl_entry[0] = "0";
for (int j = 1; j < tbl_rowLabel.length; j++)
{
tbl_entry[j] = jsonObject.getString("" + tbl_rowLabel[j]);
}

///*******infoSavData******///
SavItemsController.importeItem_2(context, activity, "" + db_name, dataBase_version, tbl_rowLabel, tbl_entry, "" + tbl_name, "ByDualEntry", 0, 0, 1, 2, 2, 1);
}
catch (JSONException e)
{
Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
}
}
}
}
catch (JSONException e)
{
Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
}

showParentOffLine(context, activity, tbl_itemOffLine);
}
}, new Response.ErrorListener() {
@Override
public void onErrorResponse(VolleyError error)
{
progressDialog.dismiss();

showParentOffLine(context, activity, tbl_itemOffLine);
}
})
{
@Override
protected Map<String, String> getParams()
{
//Creating parameters
Map<String, String> params = new HashMap<String, String>();
params.put("bddType", "1");
params.put("tblName", "" + tbl_name);
params.put("idOffLineIndex", "0");
params.put("idOnLineIndex", "0");
params.put("labelIndex", "1");
params.put("idParentIndex", "2");
params.put("singleEntryIndex", "2");
params.put("dualEntryIndex", "1");
params.put("reqGroup", "");
params.put("reqOrder", "ORDER BY " + tbl_rowLabel[1] + " DESC");
params.put("reqLimit", "LIMIT 0, 50");
params.put("typeReqGet", "ByArrayEntry");
for (int i = 1; i < tbl_rowLabel.length; i++)
{
params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tbl_rowLabel[i]);
params.put("tbl_rowType[" + (i - 1) + "]", "" + tbl_rowType[i]);
}
for(int i=0; i<tbl_itemOffLine.length; i++)
{
params.put("tbl_rowValue_search[" + i + "]", "" + tbl_itemOffLine[i]);
}
return params;
}
};
//*****************important******************///
strReq.setShouldCache(false);
AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
}

/**
 * Last step of the chain: builds the parent tab and only then gives the adapter to the ViewPager.
 */
private void showParentOffLine(Context context, Activity activity, String[] tbl_extraValue)
{
modelList	= new ArrayList<>();
HashMap<String, String> hashMap	= ParentActivity.getListeParentOffLine_array(context, activity, tbl_extraValue);
int   nbrData = Integer.parseInt("" + hashMap.get("nbrData"));
 
for(int i=0; i<nbrData; i++)
{
String[] tbl_rowLabel = AppConfig.PARENT_ELEVE_TABLE_ROW;
String[] tbl_rowValue = new String[tbl_rowLabel.length];

for(int j=0; j<tbl_rowLabel.length; j++)
{
tbl_rowValue[j] = hashMap.get(tbl_rowLabel[j] + "_" + i);
}

boolean show_box		= false;
boolean card_view		= false;
boolean show_img_licone  = false;

String 	emailPr = tbl_rowValue[2];
// Columns 5 and 6 are the default name and first name. A member record found by email replaces
// them.
String 	namePr = tbl_rowValue[5];
String  prenom = tbl_rowValue[6];
String 	authorPr = "0";
String  infoPr = "";
int	image_item_card = context.getResources().getIdentifier("profile_icon_90", "drawable", context.getPackageName());

if(!emailPr.equals("null") && !emailPr.equals("") && !emailPr.equals(" ") && !emailPr.equals("contact@school-portal.example"))
{
HashMap<String, String> hashMapAuthor = LoginActivity.getTelratroMemberOffLine(context, activity, "" + emailPr);
int   authorNbrData = Integer.parseInt("" + hashMapAuthor.get("nbrData"));
if (authorNbrData > 0)
{
authorPr = "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[1] + "_0");
namePr = "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[4] + "_0");
prenom = "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[5] + "_0");
// only admins and the member himself see this field
infoPr = (!userId.equalsIgnoreCase("" + authorPr)) && !sessionManager2.IS_TELRATRO_ADMIN[2] ? "" : "" + hashMapAuthor.get(AppConfig.TELRATRO_MEMBER_TABLE_ROW[3] + "_0");
}
}
 
String 	imageUrl = "https://media.school-portal.example/members/member" + "" + authorPr + "_262.png";
// Column 7 is appended inside an HTML italic tag. For example, values Doe, Ann and X give "Doe Ann
// (<i>X</i>)".
String fullName = namePr + " " + prenom + " (<i>" + tbl_rowValue[7] + "</i>)";
String details = emailPr + " - " + infoPr + " / " + tbl_rowValue[9];
dataModel = new DataModel(tbl_rowValue, "" + tbl_rowValue[1], "" + fullName, "" + authorPr, "" + details, "", "" + imageUrl, image_item_card, "" + itemColorArray[numColor], show_box, card_view, show_img_licone);
modelList.add(dataModel);
}

boolean show_box		= false;
boolean card_view		= false;
boolean show_img_licone  = false;

dataModel = new DataModel(new String[]{""}, "Parent", "", "", "", "", "", ContextCompat.getColor(context, itemColorArray[numColor]), "", show_box, card_view, show_img_licone);
dummyFragment = new DummyFragment(dataModel, modelList);
adapter.addFrag(dummyFragment, "Parent");
numColor++;
if(numColor >= itemColorArray.length)
{
numColor = 0;
}

// The pager has had no adapter until this line, so the tabs only appear after the whole chain has
// run.
viewPager.setAdapter(adapter);

}

/**
 * Reads subjects whose column 3 equals the given level from table matiereTable, sorted by column 2
 * in ascending order. The search row copies the labels and puts the level only at position 3.
 */
public static HashMap<String, String> getMatiereOffLine_niveau(Context context, Activity activity, String niveau)
{
String[] tbl_rowLabel_isb	= AppConfig.MATIERE_TELRATRO_TABLE_ROW;
String[]	   rowText	= new String[tbl_rowLabel_isb.length];
int   niveauIndex = 3;
for(int i=0; i<rowText.length; i++)
{
if(i == niveauIndex)
{
rowText[i] = niveau;
}
else
{
rowText[i] = tbl_rowLabel_isb[i];
}
}
DataBaseManager TableDataNiveauTitulair = Utils.getDataBaseManager(context, activity, "" + "db_matieretable.db", 1, "matiereTable", tbl_rowLabel_isb);
HashMap<String, String> hashMap = TableDataNiveauTitulair.getEntry("" + "BySingleEntry", tbl_rowLabel_isb, rowText, "" + "matiereTable",
0, 0, 0, 0, niveauIndex, 0, "", "ORDER BY " + tbl_rowLabel_isb[2] + " ASC",  "", "");

return hashMap;
}

/**
 * Like getMatiereOffLine_niveau, but it uses the caller's row and ByArrayEntry with position 3 as
 * the search index.
 */
public static HashMap<String, String> getMatiereOffLine_profil(Context context, Activity activity, String[] rowText)
{
String[] tbl_rowLabel_isb	= AppConfig.MATIERE_TELRATRO_TABLE_ROW;
DataBaseManager TableDataNiveauTitulair = Utils.getDataBaseManager(context, activity, "" + "db_matieretable.db", 1, "matiereTable", tbl_rowLabel_isb);
HashMap<String, String> hashMap = TableDataNiveauTitulair.getEntry("" + "ByArrayEntry", tbl_rowLabel_isb, rowText, "" + "matiereTable",
0, 0, 0, 0, 3, 0, "", "ORDER BY " + AppConfig.MATIERE_TELRATRO_TABLE_ROW[2] + " ASC",  "", "");

return hashMap;
}

/**
 * Searches t_niveau by column 1 with a fixed search row that carries the profile at position 1. No
 * order clause is given.
 */
public static HashMap<String, String> getListeNiveau(Context context, Activity activity, String profil)
{
String[]	   rowText	= {"idNiveauLocal", profil, "libelle", "idProfil", "description", "validNiveau", "emailOp", "dateSav"};
String[] tbl_rowLabel	= AppConfig.NIVEAU_TELRATRO_TABLE_ROW;

DataBaseManager TableDataNiveauTitulair = Utils.getDataBaseManager(context, activity, "" + "db_niveau_telratro.db", 1, "t_niveau", tbl_rowLabel);
HashMap<String, String> hashMap = TableDataNiveauTitulair.getEntry("BySingleEntry", tbl_rowLabel, rowText, "" + "t_niveau",
0, 0, 0, 0, 1, 0,  "",  "",  "", "");

return hashMap;
}

/**
 * Builds a search row equal to the labels, with the value placed at position index. For example,
 * index 3 and id "12" leave every slot as its label except slot 3, which becomes "12". Results are
 * sorted by column 4 in ascending order.
 */
public static HashMap<String, String> getListeNiveau_2(Context context, Activity activity, String idProfil, int index)
{
String[] tbl_rowLabel	= AppConfig.NIVEAU_TELRATRO_TABLE_ROW;
String[]	   rowText	= new String[tbl_rowLabel.length];
for(int i=0; i<rowText.length; i++)
{
if(i == index)
{
rowText[i] = idProfil;
}
else
{
rowText[i] = tbl_rowLabel[i];
}
}

DataBaseManager TableDataNiveauTitulair = Utils.getDataBaseManager(context, activity, "" + "db_niveau_telratro.db", 1, "t_niveau", tbl_rowLabel);
HashMap<String, String> hashMap = TableDataNiveauTitulair.getEntry("BySingleEntry", tbl_rowLabel, rowText, "" + "t_niveau",
0, 0, 0, 0, index, 0,  "", "ORDER BY " + tbl_rowLabel[4] + " ASC",  "", "");

return hashMap;
}

/**
 * Looks up pupils by a list of values on column 3, grouped by column 2 and sorted by column 1,
 * with at most 200 rows.
 */
public static HashMap<String, String> getListeEtudiant_array_matiere(Context context, Activity activity, String[] tbl_itemSearchOffLine)
{
String[] tbl_rowLabel = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;

DataBaseManager TableDataEtudiant = Utils.getDataBaseManager(context, activity, "" + "db_parainage.db", 1, "parainage", tbl_rowLabel);
HashMap<String, String> hashMap = new HashMap<>();
if(tbl_itemSearchOffLine.length > 0)
{
int position = 3;
	hashMap = TableDataEtudiant.getEntry("ByArrayEntry", tbl_rowLabel, tbl_itemSearchOffLine, "" + "parainage",
	0, 0, 0, 0, position, 0,  "GROUP BY " + tbl_rowLabel[position-1], "ORDER BY " + tbl_rowLabel[1] + " DESC, " + tbl_rowLabel[1] + " DESC",  "LIMIT 0, 200", "");
}
else
{
// With no search values the database is not queried, and the caller sees zero rows.
hashMap.put("nbrData", "0");
}

return hashMap;
}

@Override
public void onBackPressed()
{
// Back first closes an open drawer and only then leaves the screen.
DrawerLayout drawer = findViewById(R.id.drawer_layout);
if (drawer.isDrawerOpen(GravityCompat.START))
{
drawer.closeDrawer(GravityCompat.START);
}
else
{
super.onBackPressed();
}
}

/**
 * Fills the user name, email and round profile picture, found through the activity's view tree. It
 * runs after onCreate, so the user fields are already set.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu)
{
// Inflate the menu; this adds items to the action bar if it is present.
getMenuInflater().inflate(R.menu.menu_main, menu);

String  nameSurname = userName + " " + userSurname;

userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
userNameSurnameView.setText(nameSurname);
userEmailView = (TextView) findViewById(R.id.userEmailView);
userEmailView.setText(userEmail);

userImgProfilView = (ImageView) findViewById(R.id.imageView);
// The picture is chosen by the static userId. When no session exists it is member0_262.png and the
// placeholder stays.
String imageUrl = "https://media.school-portal.example/members/member" + userId + "_262.png";
Glide.with(activity_this)
.load(imageUrl)
.crossFade()
.thumbnail(0.5f)
.placeholder(R.drawable.profile_icon_90)
.bitmapTransform(new CircleTransform(this))
.diskCacheStrategy(DiskCacheStrategy.ALL)
.into(userImgProfilView);

userImgProfilView.setOnClickListener(new ImageView.OnClickListener()
{
public void onClick(View v)
{
Intent intent = new Intent(context_this, MonProfilActivity.class);
startActivity(intent);
}
});
return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item)
{
int id = item.getItemId();

// Logout is the only item handled here. The call still reaches super afterwards.
if (id == R.id.action_deconnecter)
{
logoutUser();
}

return super.onOptionsItemSelected(item);
}

@SuppressWarnings("StatementWithEmptyBody")
@Override
public boolean onNavigationItemSelected(MenuItem item)
{
// Handle navigation view item clicks here.
AppController.NavigationItem_telratro(activity_this, context_this, item, "" + userId);

DrawerLayout drawer = findViewById(R.id.drawer_layout);
drawer.closeDrawers();
return true;
}

/**
 * Clears the login flags and rights, deletes the stored user and opens the login screen. finish
 * removes this screen from the back stack.
 */
private void logoutUser()
{
sessionManager2 = new SessionManager2(context_this);
sessionManager2.setLogin(false, new boolean[]{false, false, false});
sessionManager2.setDroit(context_this, activity_this, "" + "byby@byby@byby", "" + "byby@byby@byby", "0", "0", "");

db.deleteUsers();

Intent intent = new Intent(context_this, LoginActivity.class);
startActivity(intent);
finish();
}

/**
 * True only when there is an active network and it reports a connection.
 */
public boolean isInternetConnected()
{
ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

return isConnected;
}

/**
 * One page of the pager, a colour-backed list of rows. Row clicks come back through
 * DessertAdapter_2.ItemListener.
 */
public static class DummyFragment extends Fragment  implements DessertAdapter_2.ItemListener
{
String title;
int color;
List<DataModel> listItem;

/**
 * Leaves title, colour and list unset. The activity builds its pages with the data constructor
 * below, and passing null to super.onCreate keeps them from being re-created automatically.
 */
public DummyFragment(){}

/**
 * The colour and title come from the header model, and the row list is kept by reference, not put
 * in fragment arguments.
 */
@SuppressLint("ValidFragment")
public DummyFragment(DataModel data, List<DataModel> dataModel)
{
this.color = data.IMAGE_SRC_ITEM;
this.title = data.LABEL_ITEM_LEVL_1;
listItem  = dataModel;

}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
View     v      = inflater.inflate(R.layout.dummy_fragment, container, false);
FrameLayout layout = (FrameLayout) v.findViewById(R.id.dummyfrag_bg);
layout.setBackgroundColor(color);

DessertAdapter_2 dessertAdapter_2;
// This fragment is passed as the listener, so row clicks arrive in onItemClick.
dessertAdapter_2 = new DessertAdapter_2(requireContext(), listItem, this);

RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.dummyfrag_scrollableview);

LinearLayoutManager layoutManager  = new LinearLayoutManager(requireActivity().getBaseContext());
recyclerView.setLayoutManager(layoutManager);
recyclerView.setHasFixedSize(true);
recyclerView.setAdapter(dessertAdapter_2);

return v;
}

@Override
public void onItemClick(View subView, DataModel dataModel, int pos, Context context_this)
{
String msg = "";
String[] tbl_rowValue;

// Rows whose second value is "0", empty or "null" have not reached the server yet and are refused
// with a message.
if(dataModel.TBL_STRING[1].equals("0") || dataModel.TBL_STRING[1].equals("") || dataModel.TBL_STRING[1].equals("null"))
{
msg = "Erreur! Cette valeur n'est pas encore transférée";
Toast.makeText(context_this, msg, Toast.LENGTH_LONG).show();
}
else
{
// numTab is the tab selected in the activity, which matches the page showing the clicked row.
if(numTab == 0) //le niveau
{
Intent intent = new Intent(context_this, NiveauTelratroActivity.class);
tbl_rowValue = dataModel.TBL_STRING;
// Each row value i is sent under level label i, so the row must not be longer than
// NIVEAU_TELRATRO_TABLE_ROW.
for(int i=0; i<tbl_rowValue.length; i++)
{
intent.putExtra("" + AppConfig.NIVEAU_TELRATRO_TABLE_ROW[i], "" + tbl_rowValue[i]);
}
startActivity(intent);
}
else if (numTab == 1 || numTab == 2 || numTab == 3) // enseignants, élèves, parents
{
// "0" here is the member id of a person row whose email found no local member. The record is then
// fetched online by that email.
if(dataModel.ID_ITEM_LEVL_2.equalsIgnoreCase("0"))
{
String[] tbl_rowLabel = AppConfig.TELRATRO_MEMBER_TABLE_ROW;
String[] tbl_rowType = AppConfig.TELRATRO_MEMBER_TABLE_ROW_TYPE;
// TBL_STRING[2] is the email slot for all three person tabs.
String[] tbl_itemsSearch = new String[]{dataModel.TBL_STRING[2]};
int      dataBase_version = 2;
String   db_name = "magoenetmz508.db";
String   tbl_name = "" + "mazoughou_qcm_membre";
// getActivity is the activity hosting this page. gotoMonProfil later calls its startActivity.
getDataOnLine(context_this, getActivity(), dataBase_version, db_name, tbl_rowLabel, tbl_rowType, "" + tbl_name, tbl_itemsSearch);
}
else
{
Intent intent = new Intent(context_this, MonProfilActivity.class);
intent.putExtra("idUserExosPlay", "" + dataModel.ID_ITEM_LEVL_2);
startActivity(intent);
}
}
}
}

/**
 * Looks up a member on the server by the given values, stores each returned row in table
 * mazoughou_qcm_membre, and then opens that member's profile through gotoMonProfil.
 */
public static void getDataOnLine(final Context context_this, final Activity activity, final int dataBase_version, final String db_name,
final String[] tbl_rowLabel, final String[] tbl_rowType, final String tbl_name, final String[] tbl_itemsSearch)
{
final ProgressDialog progressDialog = ProgressDialog.show(context_this, "Patienter SVP...", "Importation ...", false, false);
// Tag used to cancel the request
String tag_string_req = "req_login";

Cache cache = AppController.getInstance().getRequestQueue().getCache();
cache.clear();
StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>()
{
@Override
public void onResponse(String response)
{
// Replaced by column 1 of every item that parses, so the last good item wins. For example, items
// with ids 5 and 9 open profile 9. No usable item leaves "0".
String idItem = "0";
progressDialog.dismiss();
try
{
JSONObject jObj = new JSONObject(response);
boolean                     error_get = jObj.getBoolean("error_get");
String                      msg_get = jObj.getString("error_msg_get");
if (error_get == false)
{
JSONArray jsonArray = jObj.getJSONArray("item");

for (int i = 0; i < jsonArray.length(); i++)
{
int         j = 0;
try
{
JSONObject jsonObject = jsonArray.getJSONObject(i);

String[] tbl_entry = new String[tbl_rowLabel.length];
tbl_entry[0] = "0";
for (j = 1; j < tbl_rowLabel.length; j++)
{
tbl_entry[j] = "" + jsonObject.getString("" + tbl_rowLabel[j]);
}

idItem =  tbl_entry[1];
// Stored with BySingleEntry, where the three list fetches use ByDualEntry.
SavItemsController.importeItem_2(context_this, activity, "" + db_name, dataBase_version, tbl_rowLabel, tbl_entry, "" + tbl_name, "BySingleEntry", 0, 0,1,2,2,1);
}
catch (JSONException e)
{
Toast.makeText(context_this, "Erreur: ", Toast.LENGTH_LONG).show();
}
}
}
else
{
// The server's own error message is shown, and gotoMonProfil below then reports "not in the
// database".
progressDialog.dismiss();
Toast.makeText(context_this, msg_get, Toast.LENGTH_LONG).show();
}
}
catch (JSONException e)
{
Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
}

// Runs after every response, so the user either reaches a profile or sees the not-found message.
gotoMonProfil(context_this, activity, idItem);
}
},new Response.ErrorListener()
 {
         @Override
         public void onErrorResponse(VolleyError error)
         {
                 progressDialog.dismiss();
Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

// A network error always ends in the not-found message, because the id is "0".
gotoMonProfil(context_this, activity, "0");
         }
     })
 {
         @Override
         protected Map<String, String> getParams()
{
//*****************requête*****************//
Map<String, String> params = new HashMap<String, String>();
params.put("bddType", "0");
params.put("tblName", "" + tbl_name);
params.put("idOffLineIndex", "0");
params.put("idOnLineIndex", "0");
params.put("labelIndex", "1");
params.put("idParentIndex", "2");
// singleEntryIndex is 1 here instead of 2, and no order or limit is sent.
params.put("singleEntryIndex", "1");
params.put("dualEntryIndex", "1");
params.put("reqGroup", "");
params.put("reqOrder", "");
params.put("reqLimit", "");
params.put("typeReqGet", "ByArrayEntry");
for (int i = 1; i < tbl_rowLabel.length; i++)
{
params.put("tbl_rowLabel[" + (i - 1) + "]", "" + tbl_rowLabel[i]);
params.put("tbl_rowType[" + (i - 1) + "]", "" + tbl_rowType[i]);
}
for(int i=0; i<tbl_itemsSearch.length; i++)
{
params.put("tbl_rowValue_search[" + i + "]", "" + tbl_itemsSearch[i]);
}

return params;
}
};

//*****************important******************///
strReq.setShouldCache(false);
AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
}

/**
 * Opens MonProfilActivity with the member id in extra idUserExosPlay. For id "0", in any letter
 * case, it shows a not-found message instead.
 */
static void gotoMonProfil(Context context, Activity activity, String idItem)
{
if(!idItem.equalsIgnoreCase("0"))
{
Intent intent = new Intent(context, MonProfilActivity.class);
intent.putExtra("idUserExosPlay", idItem);
activity.startActivity(intent);
}
else
{
Toast.makeText(context, "Erreur! \nCette personne ne figure pas dans la base de donnée", Toast.LENGTH_LONG).show();
}

}

@Override
public void onCheckBoxClick(View subView, DataModel dataModel, int pos, Context context_this)
{
}
}
}
