/*
 * Shows one student's school-fee payment sheet inside a WebView, under a navigation drawer and
 * toolbar. onCreate reads school, level, year and profile ids from the intent extras into static
 * fields, takes the student from the list prepared by ScolariteEtudiantActivity, and calls
 * getNoteOnLine. getNoteOnLine POSTs those ids, builds table rows only for the entry whose
 * idEtudiant matches the chosen student, and hands them to setUpWebView, which wraps them in a
 * full HTML page. The WebViewClient keeps the progress bar in step with page loads, and the menu
 * and drawer actions are delegated to AppController.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScolariteSingleActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

	TextView  userNameSurnameView, userEmailView;
	ImageView userImgProfilView;
	Toolbar        toolbar;
	Context        context_this;
	Activity       activity_this;
	String         userId = "", userName = "", userSurname = "", userEmail = "";
	String         idItem = "";
	private TextView                errorTextView_webView;
	private WebView                 mwebView;
	private SQLiteHandler           db;
	private SessionManager2         sessionManager2;
	private DrawerLayout            drawer;
	/**
	 * Header values for the generated page; being static, they are shared by every instance of
	 * this activity and keep their values between launches.
	 */
	private static String $prenomEtNom_this = "";
	private static String $matricul_this    = "";
	private static String $src_profil_this  = "http://www.school-portal.example/personne80_72.png";
	/**
	 * Defaults apply only on the first launch; later launches whose extras omit a key reuse the
	 * static value left by the previous one. anneeUniv must stay a parseable integer because
	 * setUpWebView adds one to it.
	 */
	private static String anneeUniv         = "0000";
	private static String idEcole           = "0";
	private static String labelEcole        = "";
	private static String idNiveau          = "0";
	private static String labelNiveau       = "";
	private static String idProfil          = "0";
	/**
	 * Identifier matched against each response item's idEtudiant; only the matching item produces
	 * table rows.
	 */
	private static String idEtudiant_this;
	private static String emailTelratroEtudiant= "";
	private static String userIdEtudiant    = "0";
	/**
	 * Sent as the groupe POST parameter; nothing in this class changes it.
	 */
	static String groupePedag = "Groupe 1";


	/**
	 * Rows are fields and column 0 holds this student's value; the one-cell placeholder is
	 * replaced in onCreate by the shared list.
	 */
	static String [][] listeEtudiant_this     = new String[1][1];
	/**
	 * Scratch values overwritten for every response item and month; kept static so the anonymous
	 * listener can assign them.
	 */
	static String     $bgColor                = "";
	static int        $numEtudiant;
	static int        $numMatiere_m1;
	static String     $nameColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scolarite);
		context_this = this;
		activity_this = this;

		// Installs or updates the security provider through Google Play services; any failure is
		// only printed, so the screen still opens on devices without it.
		try {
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
		setContentView(R.layout.activity_webview);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Web view
		mwebView = (WebView) findViewById(R.id.webView1);
		errorTextView_webView = (TextView) findViewById(R.id.errorTextView_webView);
		findViewById(R.id.progressBar).setVisibility(View.GONE);

		//--- get Bundle variable ------
		Bundle extras = getIntent().getExtras();
		// Each value is copied only when its key is present, so absent keys leave the static
		// fields unchanged.
		if (extras != null) {
			if (extras.containsKey("idNiveau")) idNiveau = "" + extras.getString("idNiveau", "");
			if (extras.containsKey("labelNiveau")) labelNiveau = "" + extras.getString("labelNiveau", "");

			if (extras.containsKey("anneeUniv")) {
				anneeUniv = "" + extras.getString("anneeUniv", "");
			}
			if (extras.containsKey("idProfil")) {
				idProfil = "" + extras.getString("idProfil", "");
			}
			if (extras.containsKey("labelProfil")) {
				extras.getString("labelProfil", "");
			}

			if (extras.containsKey("idEcole")) {
				idEcole = "" + extras.getString("idEcole", "");
			}
			if (extras.containsKey("labelEcole")) labelEcole = extras.getString("labelEcole", "");

			if (extras.containsKey("labelQuartier")) {
				extras.getString("labelQuartier", "");
			}
			if (extras.containsKey("typeApprenant")) {
				extras.getString("typeApprenant", "");
			}
		}
		//-------------------

		// SqLite database handler
		db = new SQLiteHandler(getApplicationContext());

		//-------------------------------------------------------------------
		// session manager
		sessionManager2 = new SessionManager2(getApplicationContext());
		// User details are read from SQLite only when checkLoggedIn marks the session as logged
		// in; otherwise the four user fields keep their empty defaults.
		sessionManager2.checkLoggedIn();

		if (sessionManager2.IS_LOGGEDING) {
			// Fetching user details from SQLite
			HashMap<String, String> user = db.getUserDetails();

			userName = user.get("Nom");
			userSurname = user.get("Prenom");
			userEmail = user.get("E_Mail");
			userId = user.get("id");
		}
		//_________________

		// The student is the one ScolariteEtudiantActivity, its only caller, has just filled.
		listeEtudiant_this = ScolariteEtudiantActivity.listeEtudiant;
		// Fixed rows of column 0 feed the email, the display name (row 5 then row 4, joined by a
		// space), the matricule and the id used to pick the student's row.
		emailTelratroEtudiant = listeEtudiant_this[14][0];
		$prenomEtNom_this = listeEtudiant_this[5][0] + " " + listeEtudiant_this[4][0];
		$matricul_this = listeEtudiant_this[2][0];
		idEtudiant_this = listeEtudiant_this[1][0];

		if(!emailTelratroEtudiant.equals("")){
			emailTelratroEtudiant.equals("contact@school-portal.example");
		}
		// The request runs asynchronously, so its response is handled only after onCreate has also
		// set the WebViewClient and the drawer below.
		getNoteOnLine(context_this);


		final Activity activity_final = this;
		// The progress bar is shown when a page starts and hidden when it finishes or when any
		// load, HTTP or SSL error is reported. Each error also invalidates the options menu, which
		// rebuilds it through onCreateOptionsMenu.
		mwebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				findViewById(R.id.progressBar).setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
										WebResourceError error) {
				super.onReceivedError(view, request, error);

				findViewById(R.id.progressBar).setVisibility(View.GONE);
				activity_final.invalidateOptionsMenu();
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request,
											WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				activity_final.invalidateOptionsMenu();
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The default handler cancels the load, so pages with certificate errors are not
				// shown.
				super.onReceivedSslError(view, handler, error);
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				activity_final.invalidateOptionsMenu();
			}
		});

		// The button is hidden and its click does nothing.
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.hide();
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Ties the drawer to the toolbar's hamburger icon; syncState draws the icon to match the
		// drawer's current open or closed state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		//--- END onCreate ---------------------------
	}

	/**
	 * Static, so it relies only on its arguments and the static header fields. It applies zoom,
	 * cache-first and DOM-storage settings, then loads the finished HTML with a null base URL, so
	 * the page resolves any links through AppConfig's head content.
	 */
	private static void setUpWebView(WebView mwebView, String data_item_php) {
		WebSettings webSettings = mwebView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(true);
		mwebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mwebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mwebView.getSettings().setAppCacheEnabled(true);
		mwebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setDomStorageEnabled(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setEnableSmoothTransition(true);

		// The header spans three rows: four identity cells and two total cells span all three
		// rows, "Mensualité" spans nine columns, the second row splits them into three trimesters
		// of three, and the third row names the nine months. That gives 4 + 9 + 2 = 15 columns,
		// matching the 15 cells each data row from getNoteOnLine carries.
		$numMatiere_m1 = 0;
		String[] colonneName = {"N°", "Nom et Prénom", "Matricule", "Inscription"};
		String[] moisItem = { "Mai", "Juin", "Octobre", "Novembre", "Décembre", "Janvier", "Février", "Mars", "Avril" };
		String[] totalCol = {"Total", "Observation"};
		String tabContent = "<tr>";
		for (int i=0; i < colonneName.length; i++) {
			tabContent += "<td rowspan=\"3\" style=\"background-color:#999999;color:#FFFFFF; text-align:center;\">" + colonneName[i] + "</td>";
		}
		tabContent += "<td colspan=\"9\" style=\"background-color:#999999;color:#FFFFFF;text-align:center;\">Mensualité</td>";
		for (int i=0; i < totalCol.length; i++) {
			tabContent += "<td rowspan=\"3\" style=\"background-color:#999999;color:#FFFFFF;text-align:center;\">" + totalCol[i] + "</td>";
		}

		tabContent += "</tr><tr>";
		tabContent += "<td colspan=\"3\" style=\"background-color:#999999;color:#FFFFFF;text-align:center;\">1er Timestre</td>";
		tabContent += "<td colspan=\"3\" style=\"background-color:#999999;color:#FFFFFF;text-align:center;\">2ème Timestre</td>";
		tabContent += "<td colspan=\"3\" style=\"background-color:#999999;color:#FFFFFF;text-align:center;\">3ème Timestre</td></tr>";

		for (int i=0; i < moisItem.length; i++) {
			tabContent += "<td style=\"background-color:#999999;color:#FFFFFF; text-align:center;\">" + moisItem[i] + "</td>";
		}

		String tabTitre = "<table border=\"1\" cellpadding=\"1\" cellspacing=\"1\">";
		String tabItem = "</table>";

		// data_item_php is inserted after the thead as raw HTML; the text values inside it are
		// already escaped by getNoteOnLine.
		String tableData = tabTitre + "<thead>" + tabContent + "</thead>" + data_item_php + tabItem;

		// The year label shows the start year and the next one: the default "0000" becomes "0000 -
		// 1". A non-numeric anneeUniv makes parseInt throw.
		int anneeScol = Integer.parseInt(anneeUniv);
		anneeScol += 1;
		mwebView.loadDataWithBaseURL(null, "<html><head>" + AppConfig.HTML_HEAD_META +
				AppConfig.cssLinks + "</head>" +
				"<body class=\"main-container-pn row\">" +
				"<div id=\"outer-wrapper-page\">" +
				"<div id=\"page\">" +
				"<div id=\"main\">" +
				"<hr>" +
				"<div id=\"content-below\" class=\"col-xs-12\">" +
				"<div class=\"bgcolor-pronote-a\"><h2 style=\"color:white_\">" + "Fiche de payement des frais de scolarité" + "</h2><div style=\"color:white_\"><b>" + TextUtils.htmlEncode(labelEcole) + "</b></div><div style=\"color:white_\"><b>Année Scolaire:</b> " + TextUtils.htmlEncode(anneeUniv) + " - " + anneeScol + "</div><div style=\"color:white_\"><b>Classe</b>: " + TextUtils.htmlEncode(labelNiveau) + "</div></div>" +
				"<div ><img src=\"" + $src_profil_this + "\" /></div>" +
				"<div ><h1>" + TextUtils.htmlEncode($prenomEtNom_this) + " (" + TextUtils.htmlEncode($matricul_this) + ")" + "</h1></div>" +
				"<div class=\"\" style=\"font-size:15px;\">" + tableData + "</div>" +
				"</div>" +
				"</div>" +
				"</div>" +
				"</div>" +
				"</body></html>", "text/html", "UTF-8", null);
	}


	/**
	 * Posts the filter ids to the payment endpoint and shows a blocking, non-cancelable dialog;
	 * both the success and error listeners dismiss it. On success it turns the matching student's
	 * entry into HTML rows and passes them to setUpWebView. A server-flagged error only shows its
	 * message and leaves the WebView empty.
	 */
	public void getNoteOnLine(final Context context) {
		// Tag used to cancel the request
		String tag_string_req = "req_login";
		NumberFormat nf = NumberFormat.getInstance(Locale.FRENCH);
		// Uses the default locale's grouping; under an English locale, 1234567 becomes "1,234,567
		// " with a trailing space.
		DecimalFormat formatter = new DecimalFormat("##,###.## ");

		// A one-element array, so the anonymous listener can append to a captured final variable.
		final String [] data_item_php = { "" };
		$nameColor = "";
		final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);

		// Clear the Volley cache before requesting
		AppController.getInstance().getRequestQueue().getCache().clear();

		StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_AFF_SCOLARITE_PAYEMENT, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loading.dismiss();
				try {
					JSONObject reponse_json = new JSONObject(response);
					// Check for error message.
					boolean error = reponse_json.getBoolean("error");
					String errorMsg = reponse_json.getString("error_msg");
					// error_msg is read before error is checked, so a response without that key
					// fails as a JSONException even when error is false.
					if (error) {
						Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
						return;
					}
					JSONArray items = reponse_json.getJSONArray("items");
					// Every item is parsed and colored, but cells are appended only for the item
					// whose idEtudiant equals the selected student. The row number is the item's
					// position in the server list, not a count of matches. A JSONException in one
					// item shows a toast and moves on to the next item.
					for (int i = 0; i < items.length(); i++) {
						try {
							JSONObject items_php = items.getJSONObject(i);
							items_php.getString("Sexe");
							String idEtudiantItem = items_php.getString("idEtudiant");
							String labelNom = items_php.getString("Prénom et Nom");
							String labelMatri2 = items_php.getString("Matricule");

							long fraisInscription_paye = items_php.getLong("payerInscription");
							long fraisInscription_aPayer = items_php.getLong("fraisInscription_aPayer");
							long coutMensuel = items_php.getLong("coutMensuel");

							$numEtudiant = i + 1;
							// Registration color: white when nothing is paid, pale yellow when
							// partly paid (for example 5000 of 10000), pale green when the paid
							// amount reaches or exceeds what is due.
							if (fraisInscription_paye == 0)  $bgColor = "#FFFFFF";
							else {
								if (fraisInscription_paye < fraisInscription_aPayer)
									$bgColor = "#F5FABE";
								else
									$bgColor = "#B2F7E2";
							}

							if(idEtudiant_this.equals(idEtudiantItem)) {
								data_item_php[0] += "<tr><td align=\"right\" width=\"30\"><b>" + $numEtudiant + "</b></td><td width=\"100\"><b>" + TextUtils.htmlEncode(labelNom) + "</b></td><td width=\"80\"><b>" + TextUtils.htmlEncode(labelMatri2) + "</b></td><td style=\"background-color:" + $bgColor + "; text-align:right;\"><b>" + formatter.format(fraisInscription_paye) + "</b></td>";
							}

							// p runs from 1 to 9, reading payementMois1 to payementMois9 into the
							// nine month columns in header order. Each value must be an integer
							// string for Long.parseLong.
							for (int p = 1; p < 10; p++) {
								DecimalFormat df = new DecimalFormat("0.00");
								long payementMensuel = Long.parseLong(items_php.getString("payementMois" + p));

								// Same three-way coloring as registration, compared against the
								// single coutMensuel shared by all months.
								if (payementMensuel == 0)  $bgColor = "#FFFFFF";
								else {
									if (payementMensuel < coutMensuel)
										$bgColor = "#F5FABE";
									else
										$bgColor = "#B2F7E2";
								}

								if(idEtudiant_this.equals(idEtudiantItem)) {
									data_item_php[0] += "<td width=\"60\" align=\"right\" style=\"background-color:" + $bgColor + ";\">" + formatter.format(payementMensuel) + "</td>";
								}
							}

							long leTotalParEtudiant = Long.parseLong(items_php.getString("leTotalParEtudiant"));
							String labelObservation = items_php.getString("labelObservation");
							// The total is only white when zero and green otherwise; it has no
							// partial state.
							if (leTotalParEtudiant == 0)  $bgColor = "#FFFFFF";
							else $bgColor = "#B2F7E2";

							if(idEtudiant_this.equals(idEtudiantItem)) {
								data_item_php[0] += "<td width=\"60\" align=\"right\" style=\"background-color:" + $bgColor + ";\">" + formatter.format(leTotalParEtudiant) + "</td><td >" + TextUtils.htmlEncode(labelObservation) + "</td></tr>";
							}

						} catch (JSONException e) {
							Toast.makeText(context, "Erreur: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}

					}
					// Runs even when no item matched, leaving the table with a header and no body
					// rows.
					setUpWebView(mwebView, data_item_php[0]);
				} catch (JSONException e) {
					// JSON error
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Covers network and HTTP failures; the page is not loaded, so the WebView stays
				// blank.
				loading.dismiss();
				Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("annee", "" + anneeUniv);
				params.put("groupe", "" + groupePedag);
				params.put("idUniversite", "" + idEcole);
				params.put("idProfil", "" + idProfil);
				params.put("idNiveau", "" + idNiveau);
				return params;
			}
		};
		// Together with the cache clear above, this keeps every call fetching fresh data instead
		// of a stored response.
		strReq.setShouldCache(false);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open drawer, then steps through WebView history and closes the
		// activity only when there is none; the key is always consumed here.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawer.isDrawerOpen(GravityCompat.START)) {
				drawer.closeDrawer(GravityCompat.START);
			} else if (mwebView.canGoBack()) {
				mwebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Runs on first display and again after every invalidateOptionsMenu from the WebViewClient
	 * errors. Each time it chooses the logged-in or login menu, re-reads the user from SQLite and
	 * refreshes the drawer header.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Show menu icon
		if (sessionManager2.IS_LOGGEDING) getMenuInflater().inflate(R.menu.menu_main, menu);
		else getMenuInflater().inflate(R.menu.menu_main_login, menu);

		// Fetching user details from SQLite db
		HashMap<String, String> user = db.getUserDetails();

		userName = user.get("Nom");
		userSurname = user.get("Prenom");
		userEmail = user.get("E_Mail");
		userId = user.get("id");
		String name_Surname = userName + " " + userSurname;
		userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
		userNameSurnameView.setText(name_Surname);
		userEmailView = (TextView) findViewById(R.id.userEmailView);
		userEmailView.setText(userEmail);

		// Profil image
		userImgProfilView = (ImageView) findViewById(R.id.imageView);
		// The photo address is built from userId. Glide shows a placeholder until the image loads,
		// crops it to a circle and caches it on disk.
		String my_current_users_profil_photo_url = "http://www.school-portal.example/membres/membre" + userId + "_100.png";
		Glide.with(this).load(my_current_users_profil_photo_url)
				.crossFade().thumbnail(0.5f).placeholder(R.drawable.profile_icon_90)
				.bitmapTransform(new CircleTransform(this))
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(userImgProfilView);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is first passed to AppController with blank extra arguments. Search is then
		// consumed here, while back steps the WebView history and still falls through to the
		// default handling.
		AppController.OptionsItem(activity_this, context_this, item,
				"", "", "", "",
				"", "", "", "", "", "", "", "" ,"" ,"");
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_search) {
			return true;
		}
		if (id == R.id.action_back) {
			if (mwebView.canGoBack()) {
				mwebView.goBack();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Navigation is handled entirely by AppController; the drawer is closed afterwards and the
		// selection always counts as handled.
		AppController.NavigationItem(activity_this, context_this, item,
				"", "", "", "", "", "", "", "", "");
		drawer.closeDrawers();
		return true;
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; no active
	 * network gives false.
	 */
	public boolean isInternetConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();

		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		return isConnected;
	}
}
