/*
 * Shows a school-fee payment sheet for one class and school year inside a WebView. onCreate reads
 * the school, class, profile and year from the launching intent into static fields, confirms the
 * session and loads the user's rights. getNoteOnLine then posts those values with Volley and turns
 * the JSON reply into HTML table rows, coloured by how much of each fee is paid. setUpWebView
 * wraps the rows in a three-row header and a styled page. The rights flags are read in onCreate
 * and again in the response listener, so checkDroit runs before the request is sent. The drawer,
 * the options menu and the back key all share the WebView history and the drawer state.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

/**
 * Registers itself as the drawer's item listener, so drawer clicks reach onNavigationItemSelected.
 */
public class ScolariteActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Toolbar toolbar;
    private SessionManager2 sessionManager2;
    private SQLiteHandler db;
    /**
     * Reset to 0 each time setUpWebView builds a page.
     */
    static int numMatiere = 0;
    Activity activity_this;
    Context context_this;
    TextView userEmailView;
    ImageView userImgProfilView;
    TextView userNameSurnameView;
    private WebView mwebView;
    private TextView errorTextView_webView;

    /**
     * Compared case-insensitively with the signed-in user's email. A match means that account
     * never counts as a member student, even when the enrolment check passes.
     */
    private static String userEmail_telratroAdmin = "admin@platform.example";


    /**
     * These request values are static, so they are shared by every instance and outlive a single
     * launch. An intent that lacks a key keeps the value from the previous launch.
     */
    private static String idEcole = "0";
    private static String idNiveau = "0";
    private static String idProfil = "0";
    /**
     * Must hold digits, because setUpWebView passes it to Integer.parseInt to print the second
     * year of the school year.
     */
    private static String anneeUniv = "0000";
    private static String labelEcole = "";
    private static String labelNiveau = "";
    /**
     * Posted as the "groupe" form parameter with every payment request.
     */
    static String groupePedag = "Groupe 1";

    // menu
    private DrawerLayout drawer;

    // user data
    String userId = "";
    String userName = "";
    String userSurname = "";
    String userEmail = "";
    String idItem = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scolarite);
        // Kept in fields so the anonymous listeners and the static helpers called below can be
        // handed this activity.
        context_this = this;
        activity_this = this;

        try {
            // Asks Google Play services to update the security provider so HTTPS calls use current
            // TLS. It then builds a TLSv1.2 context with the default key and trust managers. Any
            // failure is only printed, and the activity carries on.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext = null;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // Replaces the layout set at the top of onCreate. Every view looked up below comes from
        // activity_webview.
        setContentView(R.layout.activity_webview);

        // Navigation: for the second toolbar menu in the left
        drawer = findViewById(R.id.drawer_layout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mwebView = findViewById(R.id.webView1);
        errorTextView_webView = findViewById(R.id.errorTextView_webView);
        // Stays hidden until the WebViewClient shows it when a page starts loading.
        findViewById(R.id.progressBar).setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra is copied only when its key is present. getString with a default of ""
            // turns a null value into an empty string.
            if (extras.containsKey("idNiveau")) idNiveau = "" + extras.getString("idNiveau", "");
            if (extras.containsKey("labelNiveau"))
                labelNiveau = "" + extras.getString("labelNiveau", "");
            if (extras.containsKey("anneeUniv"))
                anneeUniv = "" + extras.getString("anneeUniv", "");
            if (extras.containsKey("idProfil")) idProfil = "" + extras.getString("idProfil", "");
            if (extras.containsKey("labelProfil"))
                extras.getString("labelProfil", "");
            if (extras.containsKey("idEcole")) idEcole = "" + extras.getString("idEcole", "");
            if (extras.containsKey("labelEcole")) labelEcole = extras.getString("labelEcole", "");
            if (extras.containsKey("labelQuartier"))
                extras.getString("labelQuartier", "");
            if (extras.containsKey("typeApprenant"))
                extras.getString("typeApprenant", "");
        }

        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(context_this);
        // checkLoggedIn sets the IS_LOGGEDING flag tested on the next line.
        sessionManager2.checkLoggedIn();

        if (sessionManager2.IS_LOGGEDING) {
            // User information from database
            HashMap<String, String> user = db.getUserDetails();
            // The user row from SQLite uses the keys Nom, Prenom, E_Mail and id.
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            // Droit : Niveau et filiere
            sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "", "0", "");
            // Check droit: Niveau et filiere
            sessionManager2.checkDroit();
            // check apprenant membre
            boolean apprenant_membre = NiveauEcoleActivity.isStudent_niveau(context_this, "" + userEmail, "" + idNiveau, "" + anneeUniv);
            boolean isApprenantMembre = false;
            if (apprenant_membre && !userEmail.equalsIgnoreCase(userEmail_telratroAdmin)) {
                isApprenantMembre = true;
            }
            // Vérifier le droit
            if (sessionManager2.IS_ADD_FILIERE_ALLOWED ||
                    sessionManager2.IS_ADD_PAYEMENT_ALLOWED ||
                    sessionManager2.IS_TELRATRO_ADMIN[2] ||
                    isApprenantMembre ) {
                getNoteOnLine(context_this);
            }

            // Shows the progress bar while a page loads and hides it on finish or on any error.
            // Each error callback also calls invalidateOptionsMenu, which rebuilds the menu and
            // reruns onCreateOptionsMenu.
            mwebView.setWebViewClient(new WebViewClient() {
                @SuppressWarnings("deprecation")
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
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Handle the error
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    invalidateOptionsMenu();
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    invalidateOptionsMenu();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // By default the superclass cancels a load that hits an SSL error, so the page
                    // is not shown.
                    super.onReceivedSslError(view, handler, error);
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    invalidateOptionsMenu();
                }
            });


            // main floating button
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            // The shared layout has a floating button. It is hidden here and its click handler
            // does nothing.
            fab.hide();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Looks up the same drawer view as the field. The toggle links the toolbar's menu icon
            // to the drawer's open and close state.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

        } else { // When the user is not logged
            // Log out and go to the login screen

            Intent intent = new Intent(context_this, LoginActivity.class);
            // Ends the session and opens LoginActivity through the given intent.
            AppController.logoutUser(context_this, intent, activity_this);

        }
    }

    /**
     * Builds the table header and page around the rows made by getNoteOnLine, then loads the page
     * from a string. The header spans 15 columns. The first row has four identity cells and Total
     * and Observation, each spanning three rows, with Mensualité spanning nine. The second row has
     * three terms of three columns each. The last row has the nine month names.
     */
    private static void setUpWebView(WebView webview, String myHTMLCode) {
        WebSettings webSettings2 = webview.getSettings();
        // Turns on pinch zoom and the zoom buttons, because the 15-column table is wider than most
        // screens.
        webSettings2.setSupportZoom(true);
        webSettings2.setBuiltInZoomControls(true);
        webSettings2.setDisplayZoomControls(true);

        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Sets cache, DOM storage, layout and viewport options on the same settings object.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setAppCacheEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings2.setDomStorageEnabled(true);
        webSettings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings2.setUseWideViewPort(true);
        webSettings2.setSavePassword(true);
        webSettings2.setSaveFormData(true);
        webSettings2.setEnableSmoothTransition(true);

        numMatiere = 0;
        String[] htmlEtablissement = {"N°", "Nom et Prénom", "Matricule", "Inscription"};
        // These nine labels match the payment cells by position. getNoteOnLine writes
        // payementMois1 to payementMois9 in order, so payementMois1 lands under the first name
        // here.
        String[] htmlMois = {"Mai", "Juin", "Octobre", "Novembre", "Décembre", "Janvier", "Février", "Mars", "Avril"};
        String[] htmlTotal = {"Total", "Observation"};

        String tableHeader = "<tr>";

        for (int i = 0; i < htmlEtablissement.length; i++) {
            tableHeader += "<td rowspan=\"3\" style=\"background-color:#999999;color:#FFFFFF; text-align:center;\">" +
                    htmlEtablissement[i] + "</td>";
        }
        tableHeader += "<td colspan=\"9\" style=\"background-color:#999999;color:#FFFFFF;text-align:center;\">Mensualité</td>";
        for (int i = 0; i < htmlTotal.length; i++) {
            tableHeader += "<td rowspan=\"3\" style=\"background-color:#999999;color:#FFFFFF;text-align:center;\">" +
                    htmlTotal[i] + "</td>";
        }
        tableHeader += "</tr>";
        tableHeader += "<tr>";
        tableHeader += "<td colspan=\"3\" style=\"background-color:#999999;color:#FFFFFF;text-align:center;\">1er Timestre</td>";
        tableHeader += "<td colspan=\"3\" style=\"background-color:#999999;color:#FFFFFF;text-align:center;\">2ème Timestre</td>";
        tableHeader += "<td colspan=\"3\" style=\"background-color:#999999;color:#FFFFFF;text-align:center;\">3ème Timestre</td>";
        tableHeader += "</tr>";

        for (int i = 0; i < htmlMois.length; i++) {
            tableHeader += "<td style=\"background-color:#999999;color:#FFFFFF; text-align:center;\">" +
                    htmlMois[i] + "</td>";
        }

        String tableContent = "<table border=\"1\" cellpadding=\"1\" cellspacing=\"1\">" +
                "<thead>" + tableHeader + "</thead>" + myHTMLCode + "</table>";
        // The school year is shown as the start year and the next year. For example, a start year
        // N reads "N - N+1". A value that is not a number makes parseInt throw
        // NumberFormatException.
        int t = Integer.parseInt(anneeUniv) + 1;
        String mimeType = "text/html";
        String htmlCode = "<html>";
        htmlCode += "<head>";
        htmlCode += AppConfig.HTML_HEAD_META  + AppConfig.cssLinks + "</head>";
        // The school and class labels come from intent extras and are HTML-encoded before they go
        // into the markup.
        htmlCode += "<body class=\"main-container-pn row\"><div id=\"outer-wrapper-page\"><div id=\"page\">" +
                "<div id=\"main\"><hr><div id=\"content-below\" class=\"col-xs-12\">" +
                "<div class=\"bgcolor-pronote-a\">" +
                "<h2 style=\"color:white_\">Fiche de payement des frais de scolarité</h2>" +
                "<div style=\"color:white_\"><b>" + TextUtils.htmlEncode(labelEcole) + "</b></div>" +
                "<div style=\"color:white_\"><b>Année Scolaire:</b> " + anneeUniv + " - " + t + "</div>" +
                "<div style=\"color:white_\"><b>Classe</b>: " + TextUtils.htmlEncode(labelNiveau) + "</div>" +
                "</div>";
        htmlCode += "<div class=\"\" style=\"font-size:15px;\">" + tableContent + "</div>";
        htmlCode += "</div></div></div></div></body>";
        htmlCode += "</html>";
        // Loads the built page as UTF-8 text, so the accented French labels display correctly.
        // Each call replaces the page currently shown.
        webview.loadDataWithBaseURL(null, htmlCode, mimeType, "UTF-8", null);
    }

    /**
     * Static working values shared with the response loop. cellColor is overwritten before every
     * cell is written.
     */
    static int studentNumber = 0;
    static String cellColor = "";
    static String nameColor = "";

    /**
     * Posts the five filter values to the payment endpoint behind a progress dialog the user
     * cannot cancel. It turns the reply into HTML rows and passes them to setUpWebView. The Volley
     * cache is cleared and caching is turned off for this request, so every call goes to the
     * server.
     */
    public void getNoteOnLine(final Context context_this) {

        NumberFormat.getInstance(Locale.FRENCH);
        // Groups digits in threes using the default locale's symbols and adds a trailing space.
        // For example, 1250000 becomes "1,250,000 " under English symbols.
        final DecimalFormat df = new DecimalFormat("##,###.##"+" ");
        // A one-element array, so the anonymous listener can append to a variable declared final.
        final String[] htmlContent = {""};

        nameColor = "";
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        // The arguments are title, message, not indeterminate and not cancelable. The dialog is
        // dismissed in both the success and the error listener.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Importation ...", false, false);
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_AFF_SCOLARITE_PAYEMENT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure still leaves the screen usable.
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The reply must carry both "error" and "error_msg". A missing key throws
                    // JSONException, which the outer catch shows as a toast.
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");
                    if (error) {
                        Toast.makeText(context_this, error_msg, Toast.LENGTH_LONG).show();
                    } else {
                        JSONArray json = jObj.getJSONArray("items");
                        try{
                            for (int i = 0; i < json.length(); i++) {
                                // Each item is parsed in its own try block. A bad item shows a
                                // toast and the loop moves on to the next one.
                                try {
                                    JSONObject item = json.getJSONObject(i);
                                    String item_sexe = item.getString("Sexe");
                                    item.getString("idEtudiant");
                                    String nom_prenom = item.getString("Prénom et Nom");
                                    String matricule = item.getString("Matricule");
                                    String email = item.getString("emailTelratroEtudiant");
                                    long inscriptionPayee = item.getLong("payerInscription");
                                    long frais_a_payer = item.getLong("fraisInscription_aPayer");
                                    long mensualite_moisEtudiant = item.getLong("coutMensuel");
                                    // Numbering counts every item from 1, including rows this user
                                    // cannot see. A student who sees only their own row therefore
                                    // still sees their place in the class list.
                                    studentNumber = i + 1;
                                    String setTextColor = "";
                                    // Names of female students are drawn in red. Both the accented
                                    // and the plain spelling are accepted.
                                    if (item_sexe.equalsIgnoreCase("Féminin") ||
                                            item_sexe.equalsIgnoreCase("Feminin")) {
                                        setTextColor = "#f44336";
                                    }
                                    // The registration cell is white when nothing is paid, light
                                    // yellow when partly paid and light green when paid in full or
                                    // more. For example, with a fee of 50000, a payment of 20000
                                    // gives yellow and 50000 gives green.
                                    if (inscriptionPayee == 0) {
                                        cellColor = "#FFFFFF";  // White color
                                    } else {
                                        if(inscriptionPayee < frais_a_payer) {
                                            cellColor = "#F5FABE"; // light wellow
                                        } else {
                                            cellColor = "#B2F7E2"; // light green
                                        }
                                    }

                                    boolean apprenant_membre = false;
                                    // Marks a row as the user's own when its email matches the
                                    // signed-in user and the user is not the admin account.
                                    // Without a staff right, only such rows are written.
                                    if (email.equalsIgnoreCase(userEmail)  &&
                                            !userEmail.equalsIgnoreCase(userEmail_telratroAdmin)) {
                                        apprenant_membre = true;
                                    }
                                    if (sessionManager2.IS_ADD_FILIERE_ALLOWED ||
                                            sessionManager2.IS_ADD_PAYEMENT_ALLOWED ||
                                            sessionManager2.IS_TELRATRO_ADMIN[2] ||
                                            apprenant_membre) {
                                        htmlContent[0] += "<tr>" +
                                                "<td align=\"right\" width=\"30\"><b>" + studentNumber + "</b></td>" +
                                                "<td width=\"100\" style=\"color:" + setTextColor + ";\"><b>" + TextUtils.htmlEncode(nom_prenom) +
                                                "</b></td>" +
                                                "<td width=\"80\"><b>" + TextUtils.htmlEncode(matricule) + "</b></td>" +
                                                "<td style=\"background-color:" + cellColor + "; text-align:right;\"><b>" +
                                                df.format(inscriptionPayee) + "</b></td>";
                                    }

                                    // Reads payementMois1 to payementMois9, one cell per month
                                    // column. Each value is a string parsed to a long.
                                    for (int j = 1; j < 10; j++) {
                                        new DecimalFormat("0.00");
                                        long payementMois = Long.parseLong(item.getString("payementMois" + j));

                                        // Same three-colour rule as the registration cell,
                                        // measured against this student's monthly cost.
                                        if (payementMois == 0) {
                                            cellColor = "#FFFFFF";  // White color
                                        } else {
                                            if (payementMois < mensualite_moisEtudiant) {
                                                cellColor = "#F5FABE"; // light wellow
                                            } else {
                                                cellColor = "#B2F7E2"; // light green
                                            }
                                        }

                                        if (sessionManager2.IS_ADD_FILIERE_ALLOWED ||
                                                sessionManager2.IS_ADD_PAYEMENT_ALLOWED ||
                                                sessionManager2.IS_TELRATRO_ADMIN[2] ||
                                                apprenant_membre) {
                                            htmlContent[0] += "<td width=\"60\" align=\"right\" style=\"background-color:" +
                                                    cellColor + ";\">" +
                                                    df.format(payementMois) + "</td>";
                                        }
                                    }

                                    long leTotal = Long.parseLong(item.getString("leTotalParEtudiant"));
                                    String labelObservation = item.getString("labelObservation");
                                    // The total cell has no partial colour: it is green whenever
                                    // any amount was paid.
                                    if (leTotal == 0) {
                                        cellColor = "#FFFFFF";  // White color
                                    } else {
                                        cellColor = "#B2F7E2"; // light green
                                    }
                                    if (sessionManager2.IS_ADD_FILIERE_ALLOWED ||
                                            sessionManager2.IS_ADD_PAYEMENT_ALLOWED ||
                                            sessionManager2.IS_TELRATRO_ADMIN[2]  ||
                                            apprenant_membre) {
                                        // Closes the row with the total and the encoded
                                        // observation, giving 15 cells per row to match the
                                        // header.
                                        htmlContent[0] += "<td width=\"60\" align=\"right\" style=\"background-color:" +
                                                cellColor + ";\">" +
                                                df.format(leTotal) + "</td>" +
                                                "<td >" + TextUtils.htmlEncode(labelObservation) + "</td>" +
                                                "</tr>";
                                    }
                                } catch (JSONException e) {
                                    String errorFile = "Erreur: " + e.getMessage();
                                    Toast.makeText(context_this, errorFile, Toast.LENGTH_LONG).show();
                                }
                            }

                            // The class-wide totals come from the top level of the reply, outside
                            // the items array. Only staff rights add these footer rows, so a
                            // member student's page holds only their own row.
                            long totalInscriptionPayee = Long.parseLong(jObj.getString("totalInscriptionPayee"));

                            if (sessionManager2.IS_ADD_FILIERE_ALLOWED ||
                                    sessionManager2.IS_ADD_PAYEMENT_ALLOWED ||
                                    sessionManager2.IS_TELRATRO_ADMIN[2]) {
                                // The first footer row is labelled Total payé. Its label spans the
                                // number, name and matricule columns, so the next cell lines up
                                // under Inscription.
                                htmlContent[0] += "<tr style=\"background-color:#009688; color:white;\">" +
                                        "<th colspan=\"3\" style=\"vertical-align: middle; text-align: right;\"><b>Total payé</b></th>" +
                                        "<th style=\"text-align:right;\"><b>" + df.format(totalInscriptionPayee) + "</b></th>";
                                long totalPayerPourMois = 0;
                                for (int k = 1; k <= 9; k++) {
                                    // totalMois1 to totalMois9 hold the amount paid across the
                                    // class for each month, in the same column order as the rows.
                                    totalPayerPourMois = Long.parseLong(jObj.getString("totalMois" + k));
                                    htmlContent[0] += "<th style=\"text-align:right;\"><b>" +
                                            df.format(totalPayerPourMois) + "</b></th>";
                                }
                                long totalPayer_tous = Long.parseLong(jObj.getString("totalPayer_tous"));
                                // The remaining balance goes under Inscription in the second
                                // footer row, labelled Reste à payer.
                                long rest_aPayer = Long.parseLong(jObj.getString("rest_aPayer"));
                                htmlContent[0] += "<th style=\"text-align:right;\"><b>" + df.format(totalPayer_tous) + "</b></th>" +
                                        "</tr>" +
                                        "<tr style=\"background-color:#e91e63; color:white;\">" +
                                        "<th colspan=\"3\" style=\"vertical-align: middle; text-align:right;\"><b>Reste à payer</b></th>" +
                                        "<th style=\"text-align:right;\"><b>" + df.format(rest_aPayer) + "</b></th>";

                                long totalMois_aPayer = 0;
                                for (int k = 1; k <= 9; k++) {
                                    // totalMois_aPayer1 to totalMois_aPayer9 fill the month
                                    // columns of the Reste à payer row.
                                    totalMois_aPayer = Long.parseLong(jObj.getString("totalMois_aPayer" + k));
                                    htmlContent[0] += "<th style=\"text-align:right;\"><b>" + df.format(totalMois_aPayer) + "</b></th>";
                                }
                                long total_aPayer_tous = Long.parseLong(jObj.getString("total_aPayer_tous"));
                                htmlContent[0] += "<th style=\"text-align:right;\"><b>" + df.format(total_aPayer_tous) + "</b></th>" +
                                        "</tr>";
                            }
                            // Reached only after the items and, for staff, the totals have parsed.
                            // Otherwise the catch below shows a toast and no page is loaded.
                            setUpWebView(mwebView, htmlContent[0]);
                        }catch (JSONException e) {
                            Toast.makeText(context_this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(context_this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure ends with a generic connection toast, and the WebView
                // stays empty.
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("annee", "" + anneeUniv);
                params.put("groupe", "" + groupePedag);
                params.put("idUniversite", "" + idEcole);
                params.put("idProfil", "" + idProfil);
                params.put("idNiveau", "" + idNiveau);
                return params;
            }
        };

        // Together with the cache clear above, this keeps the sheet from ever being served from
        // the Volley cache.
        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the drawer closed, the back key steps back through the WebView history and finishes
        // the activity when there is none. Returning true consumes the key, so onBackPressed is
        // not reached. With the drawer open, the key falls through to super and reaches
        // onBackPressed, which closes the drawer.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
                && !drawer.isDrawerOpen(GravityCompat.START)) {
            if (mwebView.canGoBack()) {
                mwebView.goBack();
            } else {
                this.finish();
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (sessionManager2.IS_LOGGEDING) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        }
        // User information from sqlite database
        HashMap<String, String> user = db.getUserDetails();
        userName = user.get("Nom");
        userSurname = user.get("Prenom");
        userEmail = user.get("E_Mail");
        userId = user.get("id");

        String nameSurname = userName + " " + userSurname;
        //update navigation email, name
        userNameSurnameView = findViewById(R.id.userNameSurnameView);
        userNameSurnameView.setText(nameSurname);

        userEmailView = findViewById(R.id.userEmailView);
        userEmailView.setText(userEmail);

        //update  navigation profile image
        userImgProfilView = findViewById(R.id.imageView);
        // The profile picture address is built from the user id.
        String imageUrl = "http://www.platform.example/membres/membre" + userId + "_100.png";
        // Loads the picture with a half-size thumbnail first and the default icon as a
        // placeholder. It crops the image to a circle and keeps every size in the disk cache.
        Glide.with(this).load(imageUrl)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImgProfilView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        AppController.OptionsItem(activity_this, context_this, item, "", "",
                "", "", "", "", "", "", "", "", "", "", "", "");

        int id = item.getItemId();
        if (item.getItemId() == R.id.action_search) {
            return true;
        } else if (id == R.id.action_back) {
            // The back menu item only moves back in the WebView history and never closes the
            // activity.
            if (mwebView.canGoBack()) {
                mwebView.goBack();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The shared handler acts on the drawer item, then the drawer is closed. Returning true
        // shows the item as selected.
        AppController.NavigationItem(activity_this, context_this, item,
                "", "", "", "", "", "", "", "", "");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    public boolean isInternetConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports being connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }
}
