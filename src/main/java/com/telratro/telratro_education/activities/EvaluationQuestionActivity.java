/*
 * Shows one evaluation to a student. It picks one of the evaluation's statements, renders it in a
 * WebView with its images stored in internal storage, then loads the statement's questions and
 * their answers into a single "Questions" tab that colors and scores each question. Control runs
 * as a chain of callbacks: onCreate either posts the local statements to the server
 * (GetListEnonceOnLine) or goes straight to showListEvaluationEnonceOffLine. That method chooses
 * the statement, records a presence row and starts image downloads, then hands over to
 * GetListExosQuestionOnLine, GetListReponseOnLine and finally showListExosQuestionOffLine, which
 * builds the tab, writes the note and starts the score and answer synchronisation. The steps share
 * state through fields: the presence ids, the chosen statement row, the page HTML and the counts
 * of pending images and unanswered questions.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.ShowItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.DummyFragment;
import com.telratro.telratro_education.fragment.ProgressDialogFragment;
import com.telratro.telratro_education.fragment.ViewPagerAdapter;
import com.telratro.telratro_education.model.DataModel;
import com.telratro.telratro_education.model.DataModel_3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationQuestionActivity extends AppCompatActivity {

    /**
     * Both fields hold this activity; the local-database and sync helpers take a context and an
     * activity as separate arguments, and the anonymous listeners below use these fields instead
     * of the outer this.
     */
    private Context context_this;
    private Activity this_activity;
    WebView mWebView;
    TextView userNameSurnameView, userEmailView;
    ViewPager viewPager;
    private ViewPagerAdapter adapter;
    FloatingActionButton fab;
    private SQLiteHandler db;
    private ExosEnonceActivity.ImageDownloaderListener mDownloaderListener;
    /**
     * Defaults used when the matching intent extra is absent; the user fields are filled from
     * SQLite only when a session is logged in.
     */
    String userId = "", grpePedag = "Groupe 1", anneeUniv = "0", idNiveau="0";
    String userName = "", userSurname = "", userEmail = "";
    /**
     * "0" means the id is not known yet. In particular idPresenceOffLine "0" means no local
     * presence row exists, which decides whether a presence is created, whether saved answers are
     * read and whether a note is written.
     */
    String idOperateur_exosPlay="0", idPresenceOffLine ="0", idEnonceOnline="0", idPresenceOnLine="0";
    private SessionManager2 sessionManager2;
    ImageView userImgProfilView;
    /**
     * Static, so these values are shared by every instance and outlive this one; onCreate resets
     * the teacher and student ids before each lookup.
     */
    private static String idEvaluation = "0";
    private static String idEcole = "0", idEtudiant = "0";
    private static String idMatiere = "0";
    private ProgressDialog pDialog;
    ProgressDialogFragment progressDialogFragment;
    private static String idTitulaire = "0", emailTitulaire="", idAssistant ="0", emailAssistant="";
    /**
     * Starts as the number of questions of the statement and loses one for each question that has
     * no answers or already has a saved answer; what remains is the number the student still has
     * to answer, which onBackPressed checks.
     */
    int nbrQuestionATrouve = 0;
    ProgressDialog loading;
    /**
     * Id of the managed progress dialog built in onCreateDialog and shown and dismissed by
     * DownloadFileFromURL.
     */
    public static final int progress_bar_type = 0;
    int nbr_idExosPlayOnLine = 0;
    /**
     * Number of image downloads still running; set from the count started in
     * showListEvaluationEnonceOffLine and decremented by each DownloadFileFromURL.onPostExecute,
     * where reaching zero resumes the loading chain.
     */
    int nbrImgNoPresent = 0;
    /**
     * Page built once in showListEvaluationEnonceOffLine and loaded again when the last image
     * download ends, so the images appear.
     */
    String html = "";
    TextView errorTextView;
    /**
     * Background colors for the tab model; only the entry at index numColor is read, and numColor
     * is reset to 0 before use.
     */
    final int[] itemColorArray = { R.color.amber_50, R.color.cyan_50, R.color.purple_50,
            R.color.grey, R.color.amber_50, R.color.cyan_50, R.color.purple_50, R.color.grey};

    /**
     * Static list of question models, rebuilt from scratch on every call of
     * showListExosQuestionOffLine and handed to the fragment.
     */
    private static ArrayList<DataModel_3> questionModels;
    private DataModel dataModel;

    /**
     * Values parallel to AppConfig.EVALUATION_TABLE_ROW, filled from the intent. As used here,
     * index 1 is the evaluation id, index 2 the title shown in bold, index 6 a date and indexes 7
     * and 8 the start and end times joined to it. Entries whose extra is missing stay null.
     */
    String [] tblRowValue_evaluation = new String [AppConfig.EVALUATION_TABLE_ROW.length];
    String [] tblRowLabel_evaluation = AppConfig.EVALUATION_TABLE_ROW;
    /**
     * Row of the chosen statement, parallel to AppConfig.ENONCEE_EVALUATION_TABLE_ROW: index 1 is
     * its id (the parent of the questions), index 2 its HTML body and index 4 the content shown
     * under "TRAITE".
     */
    String [] tblRowValue_enonce = new String [AppConfig.ENONCEE_EVALUATION_TABLE_ROW.length];
    String [] tblRowLabel_enonce = AppConfig.ENONCEE_EVALUATION_TABLE_ROW;

    int numColor = 0, numTab = 0;
    String typeActivite="";
    /**
     * True only when the caller passed typeActivite "Ajouter des questions"; it widens the FAB
     * condition, unlocks answer editing and lets the user leave with unanswered questions.
     */
    Boolean addQuestion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are rebuilt by the loads below, so their saved state is not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_bottom_bar);
        viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);

        context_this = this;
        this_activity = this;
        try {
            // Updates the security provider through Google Play services and initialises a TLSv1.2
            // context before any request is sent; every failure here only prints a stack trace, so
            // the activity goes on with the default provider.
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

        CollapsingToolbarLayout collapsingToolbar = 
                (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);

        db = new SQLiteHandler(context_this);
        // Receive Data from item Activity
        Bundle intent = getIntent().getExtras();
        if (intent != null) {

            if (intent.containsKey("typeActivite")) {
                typeActivite = intent.getString("typeActivite", "");
                if (typeActivite.equals("Ajouter des questions"))
                    addQuestion = true;
            }

            // Copies each evaluation column present in the extras, matched by its label, into the
            // value at the same index.
            for (int i = 0; i < tblRowLabel_evaluation.length; i++) {
                if (intent.containsKey(tblRowLabel_evaluation[i])) {
                    tblRowValue_evaluation[i] = intent.getString(tblRowLabel_evaluation[i] + "", "");
                }
            }
            // Index 1 is the evaluation id; it goes into the static field that the presence
            // lookups and getListePresence use.
            idEvaluation = tblRowValue_evaluation[1];

            if (intent.containsKey("idPresenceOffLine")) {
                idPresenceOffLine = intent.getString("idPresenceOffLine", "0");
            }

            if (intent.containsKey("idPresenceOnLine")) {
                idPresenceOnLine = intent.getString("idPresenceOnLine", "0");
            }

            if (intent.containsKey("idOperateur_exosPlay")) {
                idOperateur_exosPlay = intent.getString("idOperateur_exosPlay", "0");
            }

            // liste enseignant
            if (intent.containsKey("idMatiere")) {
                idMatiere = intent.getString("idMatiere", "") + "";
            }
            if (intent.containsKey("idNiveau")) {
                idNiveau = intent.getString("idNiveau", "") + "";
            }
            if (intent.containsKey("anneeUniv")) {
                anneeUniv = intent.getString("anneeUniv", "") + "";
            }
            if (intent.containsKey("grpePedag")) {
                grpePedag = intent.getString("grpePedag", "") + "";
            }
        }

        // The static teacher and student fields are cleared first so values left by an earlier
        // instance are not used when a lookup finds nothing.
        idTitulaire = "0"; emailTitulaire = ""; idAssistant = "0"; emailAssistant = ""; idEtudiant = "0";
        // The helper returns a map with "nbrData" and one key per cell, built as column label +
        // "_" + row index; only row 0 is read, so with several teachers for the subject the first
        // one listed is taken.
        HashMap liste_0 = EnseignantEcoleActivity.getListeEnseignant(context_this,
                this_activity, idMatiere, "Titulaire");
        int nbrData = Integer.parseInt(liste_0.get("nbrData")+"");
        if (nbrData>0) {
            idTitulaire = (String) liste_0.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[1]+"_0");
            emailTitulaire = (String) liste_0.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[2]+"_0");
        }

        liste_0 = EnseignantEcoleActivity.getListeEnseignant(context_this,
                this_activity, idMatiere, "Assistant");
        nbrData = Integer.parseInt(liste_0.get("nbrData")+"");
        if (nbrData>0) {
            idAssistant = (String) liste_0.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[1]+"_0");
            emailAssistant = (String) liste_0.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[2]+"_0");
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();

        // SqLite database handler
        db = new SQLiteHandler(context_this);
        // session manager
        sessionManager2 = new SessionManager2(context_this);

        // checkLoggedIn sets IS_LOGGEDING, which gates everything that needs the user's identity.
        sessionManager2.checkLoggedIn();

        if (sessionManager2.IS_LOGGEDING) {
            // Fetching user details from SQLite
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            // When the caller gave no operator, the current user is the operator; comparing userId
            // with this value later decides question colors and whether back navigation is
            // blocked.
            if (idOperateur_exosPlay.equalsIgnoreCase("0"))
                idOperateur_exosPlay = userId;
            // Registers the user's rights for the school id, after which checkDroit sets the IS_*
            // flags read below and in showListExosQuestionOffLine.
            sessionManager2.setDroit(context_this, this_activity, userEmail + "", userId + "",
                    idEcole + "", "0", "");
            // get droits
            sessionManager2.checkDroit();
            // && binds tighter than ||, so the FAB shows when add mode is on together with one of
            // the two rights, or, in any mode, when the user's email is the subject's titulaire or
            // assistant email.
            if (addQuestion && (sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_TELRATRO_ADMIN[2])
                    || userEmail.equalsIgnoreCase(emailTitulaire)
                    || userEmail.equalsIgnoreCase(emailAssistant))
                fab.show();

            // Looks up the student row matching the level, year, group and the user's email.
            liste_0 = NiveauEcoleActivity.getEmailEtudiant(context_this, idNiveau+"",
                    anneeUniv+"", grpePedag+"", userEmail+"");
            // the user's student id in the level's group, whose presence is taken
            if (Integer.parseInt(liste_0.get("nbrData")+"") > 0)
                idEtudiant = "" + liste_0.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[1]+"_0");
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        HashMap listId_evaluation;
        // Finds the presence in one of two ways: without a local presence id, by evaluation and
        // student; with one, by that local id. In both cases row 0 gives the local id (column 0),
        // the online id (column 1) and the statement id (column 3), which later selects the
        // statement instead of a random pick.
        if (idPresenceOffLine.equalsIgnoreCase("0")) {
            listId_evaluation = EvaluationActivity.getEvaluationPresent_2(context_this, this_activity,
                    "" + idEvaluation, "" + idEtudiant);
            nbrData = Integer.parseInt("" + listId_evaluation.get("nbrData"));
            if (nbrData > 0) {
                idPresenceOffLine = "" + listId_evaluation.get(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[0]+"_0");
                idPresenceOnLine = "" + listId_evaluation.get(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[1]+"_0");
                idEnonceOnline = "" + listId_evaluation.get(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[3]+"_0");
            }
        } else {
            listId_evaluation = EvaluationActivity.getListePresenceEval_localid(context_this, this_activity,
                    "" + idPresenceOffLine);
            nbrData = Integer.parseInt("" + listId_evaluation.get("nbrData"));
            if (nbrData > 0) {
                idPresenceOffLine = "" + listId_evaluation.get(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[0]+"_0");
                idPresenceOnLine = "" + listId_evaluation.get(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[1]+"_0");
                idEnonceOnline = "" + listId_evaluation.get(AppConfig.PRESENCE_EVALUATION_TABLE_ROW[3]+"_0");
            }
        }

        // The tabs are linked now but stay empty until showListExosQuestionOffLine sets the pager
        // adapter.
        tabLayout.setupWithViewPager(viewPager);


        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.colorPrimary));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Remembers the selected tab and keeps the pager on the same page.
                numTab = tab.getPosition();
                viewPager.setCurrentItem(numTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        LinearLayout contentLinearLayout = (LinearLayout) findViewById(R.id.contentLinearLayout);
        contentLinearLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        String[] tbl_page_details = AppConfig.ENONCEE_EVALUATION_TABLE_ROW;
        // Online, the local statements are first posted to the server and the reply merged into
        // the local table before display; offline the local table is shown directly. Any exception
        // only shows a toast.
        if (isInternetConnected()) {
            try {
                HashMap<String, String> listEnonce  = EvaluationActivity.getListeEvaluationEnonce(
                        context_this, this_activity, ""+tblRowValue_evaluation[1]);
                GetListEnonceOnLine(listEnonce, tbl_page_details,
                        "" + "db_evaluation_enoncee.db", 1,
                        "" + "evaluation_enoncee");
            } catch (Exception e) {
                Toast.makeText(context_this, "Erreur !", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                showListEvaluationEnonceOffLine();
            } catch (Exception e) {
                Toast.makeText(context_this, "" + "Erreur !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the evaluation's locally stored statements, each with action "Ajouter", and expects
     * JSON with "error", "error_msg" and an "item" array. Each returned item is imported into the
     * local statement table. After a success, an error flag or a parse error, and also on a
     * connection error, it continues with showListEvaluationEnonceOffLine, so the page is always
     * built from local data.
     */
    private void GetListEnonceOnLine(final HashMap<String, String> item, final String[] tbl_rowLabel,
                                     final String dataBeseName, final int dataBaseVersion,
                                     final String tableName) {

        // Modal, non-cancelable dialog kept in the shared loading field; each listener dismisses
        // it before doing anything else.
        loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);

        // Clears the whole Volley cache and, below, turns caching off for this request so an
        // earlier response cannot be served again.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();
        // our custom volley request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_ENONCEE_EVALUATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            boolean error = jsonObj.getBoolean("error");
                            String error_msg = jsonObj.getString("error_msg");

                            if (!error) {
                                JSONArray jsonitem = jsonObj.getJSONArray("item");
                                for (int i = 0; i < jsonitem.length(); i++) {
                                    try {
                                        JSONObject item_0 = jsonitem.getJSONObject(i);
                                        String [] tableData = new String [tbl_rowLabel.length];
                                        // Column 0 (local id) is set to "0" and the other columns
                                        // are read from the JSON by label; a missing key throws
                                        // JSONException, which skips only that item with a toast.
                                        tableData[0] = "0";
                                        for (int jj = 1; jj < tbl_rowLabel.length; jj++) {
                                            tableData [jj] = "" + item_0.getString("" + tbl_rowLabel[jj]);
                                        }
                                        SavItemsController.importeItem_2(context_this, this_activity, dataBeseName, dataBaseVersion, tbl_rowLabel, tableData, tableName, "ByLabel", 0, 1, 2, 3, 0, 0);
                                    } catch (JSONException e) {
                                        Toast.makeText(context_this, "Erreur: ",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context_this, error_msg, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "" + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                        // Reached after a success, a server error flag or a parse error alike.
                        showListEvaluationEnonceOffLine();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                showListEvaluationEnonceOffLine();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to Json file url

                Map<String, String> params = new HashMap<String, String>();
                params.put("idEvaluation", "" + tblRowValue_evaluation[1]);
                params.put("userEmail", "" + userEmail);
                params.put("userId", "" + userId);
                // Flattens the local rows into keys label_index, skipping column 0; for example
                // two local rows give one key per column for "_0" and "_1" plus "action_0" and
                // "action_1", both "Ajouter".
                int nbrData = Integer.parseInt("" + item.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_rowLabel.length; j++) {
                        params.put(tbl_rowLabel [j] + "_" + i, "" + item.get(tbl_rowLabel [j] + "_" + i));
                    }
                    params.put("action_" + i, "Ajouter");
                }
                return params;
            }

        };
        stringRequest.setShouldCache(false);
        // add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Chooses and shows the statement, then starts the question load. The candidates are the
     * single statement known from the presence (idEnonceOnline) or, when there is none, every
     * statement of the evaluation. With no candidates the method does nothing, leaving the page
     * empty.
     */
    void showListEvaluationEnonceOffLine () {
        String[][] tableData = null;
        int nbrData = 0;
        HashMap item;
        if (!idEnonceOnline.equalsIgnoreCase("0"))
            item = EvaluationActivity.getEvaluationEnonce (context_this, this_activity,
                "" + idEnonceOnline);
        else item = EvaluationActivity.getListeEvaluationEnonce (context_this, this_activity,
                ""+tblRowValue_evaluation[1]);
        nbrData = Integer.parseInt(item.get("nbrData")+"");
        // Rows from the helper's map are copied into a rows-by-columns array, reading key label_j
        // + "_" + i for cell [i][j].
        tableData = new String[nbrData][tblRowLabel_enonce.length];

        for (int i = 0; i < nbrData; i++) {
            for (int j = 0; j < tblRowLabel_enonce.length; j++) {
                tableData [i][j] = ""+item.get(tblRowLabel_enonce [j]+"_"+i);
            }
        }

        if (nbrData > 0) {
            // choix aléatoire d'un énoncé
            Random rand = new Random();
            // nextInt(nbrData) gives 0..nbrData-1, for example 0, 1 or 2 for three statements;
            // with the single statement found through idEnonceOnline it is always 0. The round
            // trip through String leaves n unchanged.
            int n = rand.nextInt(nbrData);
            n = Integer.parseInt(String.valueOf(n));

            for (int j = 0; j < tblRowLabel_enonce.length; j++) {
                tblRowValue_enonce [j] = tableData [n][j];
            }

            // A presence is created only when none exists yet and the chosen statement id is not
            // one of Constantes.INVALID_VALUES. The row holds "0" for the local and online ids,
            // the student, the statement id, "0" for both score columns, the same timestamp twice
            // and the user; showListExosQuestionOffLine later writes the note into the score
            // columns.
            if (idPresenceOffLine.equalsIgnoreCase("0") && !Arrays.asList(Constantes.INVALID_VALUES)
                    .contains(tblRowValue_enonce[1])) {

                CharSequence dateSav = DateFormat.format("yyyy-MM-dd HH:mm:ss",
                        new Date().getTime());

                String [] tblValues = {"0", "0", idEtudiant, tblRowValue_enonce[1], "0", "0",
                        "" + dateSav, "" + dateSav, userId};

                String [] tblRowLabel = AppConfig.PRESENCE_EVALUATION_TABLE_ROW;
                // insertion de la présence
                Utils.getDataBaseManager(context_this, this_activity, ""
                                + "db_presenceeval.db",
                        1, "presenceeval",
                        tblRowLabel).insertEntry(context_this, "insert",
                        tblRowLabel, tblValues, ""+"presenceeval",
                        tblRowLabel.length);

                // After the insert the full presence list is read again and column 0 of its row 0
                // becomes the local presence id; an empty list leaves idPresenceOffLine at "0" and
                // shows a toast.
                HashMap listePresence_all = EvaluationActivity.getListePresence_all(context_this, this_activity);
                int nbrData_0 = Integer.parseInt("" + listePresence_all.get("nbrData"));

                if (nbrData_0 > 0) {
                    idPresenceOffLine = (String) listePresence_all.get(tblRowLabel[0]+"_0");
                } else {
                    Toast.makeText(context_this, "Erreur! Enregistrement non effectué!",
                            Toast.LENGTH_LONG).show();
                }
            }

            // ii counts the downloads started here and i_file every non-"file" source collected
            // for rewriting.
            int ii = 0, i_file = 0;
            List<String> strImg = new ArrayList<String>();
            List<String> strImg_path = new ArrayList<String>();

            String imgPath;
            // ENONCÉE : recherche des images à stocker localement
            int last_index = 0, first_index, end_index;

            // Walks the statement HTML for each src=" attribute: first_index skips its five
            // characters and end_index is the next quote. For <img src="a.png"> the value read is
            // a.png. Restarting the search at first_index moves past the current match, and the
            // loop ends when indexOf returns -1.
            while(last_index != -1) {
                last_index = tblRowValue_enonce[2].indexOf("src=\"", last_index);
                first_index = last_index + 5;
                end_index = tblRowValue_enonce[2].indexOf("\"", first_index);

                if (last_index != -1) {
                    String src = tblRowValue_enonce[2].substring(first_index, end_index);
                    // Sources starting with "file" already point to local storage and are left as
                    // they are.
                    if (!src.startsWith("file")) {
                        String link = src;
                        // Relative sources are resolved against a fixed base address.
                        if (!link.startsWith("http"))
                            link = "http://www.plateforme-cours.example/" + link;
                        String link_0 = Normalizer.normalize(link.replaceAll("[ .-/:(),]", "_"),
                                java.text.Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                                .replaceAll("[%-]", "");

                        imgPath = getApplicationContext().getFilesDir().getPath() + "/" + link_0 + ".png";
                        strImg.add(src);
                        strImg_path.add(imgPath);

                        File file = new File(imgPath+"");
                        // A download starts only when the file is missing (or is a directory) and
                        // the device is online; offline, a missing image stays a dangling file
                        // reference.
                        if ((!file.exists() || file.isDirectory()) && isInternetConnected()) {
                            new DownloadFileFromURL().execute(link+"");
                            ii++;
                        }
                        i_file++;
                    }
                    last_index = first_index;
                }
            }

            for (int i = 0; i < i_file; i++) {
                tblRowValue_enonce[2] = tblRowValue_enonce[2].replace(strImg.get(i),
                        "file:///"+strImg_path.get(i));
            }

            final String mimeType = "text/html";
            final String encoding = "UTF-8";
            // Page made of the head meta and Bootstrap styles from AppConfig, the evaluation title
            // in bold and the statement body.
            html = "<html><head>"
                    +AppConfig.HTML_HEAD_META+" <style>"+ AppConfig.bootstrap_min_css_1 + " "
                    + AppConfig.bootstrap_min_css_2+"</style> <style>"
                    + AppConfig.bootstrap_theme_min_css+"</style></head><body>"
                    +"<div class=\"container\"><b>"+tblRowValue_evaluation[2]+"</b></div>"
                    +"<p class=\"container\">"
                    +tblRowValue_enonce [2]+"</p>"
                    +"<hr><hr>"
                    +"";

            html += "</body></html>";
            mWebView = (WebView) findViewById(R.id.content_webview);
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // The base URL is the app's files directory, matching the directory the images are
            // saved in.
            mWebView.loadDataWithBaseURL("file:///"+getApplicationContext().getFilesDir().getPath()+"/", html, mimeType, encoding, null);

            String [] tableim_rowLabel_0 = AppConfig.EVALUATION_QUESTION_TABLE_ROW;
            // Three outcomes: nothing downloading and online, the questions are synchronised;
            // nothing downloading and offline, the local list is shown; downloads running, their
            // count is stored and DownloadFileFromURL.onPostExecute resumes the chain when the
            // last one ends. ii only grows while online, so the last branch runs only when
            // downloads were started.
            if (isInternetConnected() && ii == 0) {
                try {
                    HashMap<String, String> itemExos = getEvaluationQuestionOffLine (context_this, this_activity,
                            ""+tblRowValue_enonce[1]);
                    GetListExosQuestionOnLine(itemExos, tableim_rowLabel_0,
                            "" + "db_evaluation_question.db", 1,
                            "" + "t_evaluation_question");
                } catch (Exception e) {
                    Toast.makeText(context_this, "Erreur !", Toast.LENGTH_SHORT).show();
                }
            } else if (ii == 0) {
                try {
                    showListExosQuestionOffLine(tableim_rowLabel_0, "" + "db_evaluation_question.db",
                            1, "" + "t_evaluation_question");
                } catch (Exception e) {
                    Toast.makeText(context_this, "Erreur !", Toast.LENGTH_SHORT).show();
                }
            } else {
                nbrImgNoPresent = ii;
                Toast.makeText(context_this, "Erreur ! Des images manquent", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a non-cancelable message with an HTML body. The positive button opens WebDataView with
     * contenuItem and the evaluation title and leaves the dialog open; the negative button
     * "Fermer" cancels it.
     */
    private void showEnonceDialog(final Context context, final String contenuItem,
                                  final String body, final String positiveText) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_msg, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);

        TextView body_view = (TextView) view.findViewById(R.id.messageTextView);
        // From API 24 fromHtml takes a flags argument; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            body_view.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
        } else {
            body_view.setText(Html.fromHtml(body));
        }

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("Fermer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // le bouton positif ouvre la page web sans fermer le dialogue
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                // action ouverture page web
                Intent intent = new Intent(context_this, WebDataView.class);
                intent.putExtra("contenuItem", contenuItem);
                intent.putExtra("labelParentItemLevel1", tblRowValue_evaluation[2]);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns null instead of throwing when the string is not a valid URL.
     */
    protected URL stringToURL(String urlString) {
        try {
            URL url = new URL(urlString);
            return url;

        } catch (MalformedURLException ex) {
            return null;
        }

    }

    /**
     * Showing Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Horizontal dialog running from 0 to 100, kept in pDialog so onProgressUpdate can set the
        // percentage; the activity builds it once for this id through showDialog.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Patientez SVP! chargement image…");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Several downloads can run at once, and each shows and dismisses the same managed
            // dialog.
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {

            InputStream input = null;
            OutputStream output = null;
            File mypath = null;
            try {
                URL url = new URL(f_url[0]);
                // The connection is used to read the content length; the bytes themselves are read
                // from a second stream opened on the same URL.
                URLConnection connection = url.openConnection();
                connection.connect();

                // taille du fichier pour la barre de progression 0-100%
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                ContextWrapper cw = new ContextWrapper(context_this);
                File directory = cw.getFilesDir();
                // Same naming as in showListEvaluationEnonceOffLine, so the file lands at the path
                // the page's rewritten src points to.
                String url_string = url.toString().replaceAll("[ .-/:(),]","_");
                String img_Url = Normalizer.normalize(url_string, java.text.Normalizer.Form.NFD)
                        .replaceAll("\\p{InCombiningDiacriticalMarks}+","")
                        .replaceAll("[%-]","");
                mypath = new File(directory, img_Url+".png");

                output = new FileOutputStream(mypath+"");

                // Copies in 1 KB chunks from an 8 KB buffered stream; each chunk reports the
                // percentage total*100/length, computed in long before the cast, so 3072 of 10240
                // bytes reports 30.
                byte data[] = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // On any failure the partial file is removed, so the existence check in
                // showListEvaluationEnonceOffLine sees it missing and downloads it again next
                // time; the message is posted to the UI thread because this runs on the background
                // thread.
                if (mypath != null) mypath.delete();
                final String message = "" + e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context_this, message,
                                Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                // Closes whatever stream is still open when an exception skipped the closes in the
                // try block.
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // onPostExecute does not use the result.
            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         */
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);
            // the last download ended: the page is shown again with its images, and the questions loaded
            if (--nbrImgNoPresent == 0) {
                // Reloads the page with the same base URL so the images now on disk are displayed.
                mWebView.loadDataWithBaseURL("file:///"+getApplicationContext().getFilesDir().getPath()+"/", html, "text/html", "UTF-8", null);
                try {
                    // Resumes the chain like the online branch of showListEvaluationEnonceOffLine,
                    // but without checking connectivity; a failed request falls back to the local
                    // list through the error listener. A failed download still counts down, so the
                    // chain goes on even if an image is missing.
                    HashMap<String, String> itemExos = getEvaluationQuestionOffLine (context_this, this_activity,
                            ""+tblRowValue_enonce[1]);
                    GetListExosQuestionOnLine(itemExos, AppConfig.EVALUATION_QUESTION_TABLE_ROW,
                            "" + "db_evaluation_question.db", 1,
                            "" + "t_evaluation_question");
                } catch (Exception e) {
                    Toast.makeText(context_this, "Erreur !", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Returns the local questions of one statement in the nbrData plus label_index map form, with
     * field1_value (a statement id in every call here) placed at index 3 of the search fields, the
     * same slot showListExosQuestionOffLine fills with the statement id.
     */
    public static HashMap<String, String> getEvaluationQuestionOffLine(Context context,
                                                                      Activity this_activity,
                                                                      String field1_value) {
        String mode = "BySingleEntry",
                field_1="idLocal", label_field_1="id", description = "description";
        String[] label_field = {field_1, label_field_1, "label", field1_value, description, "idOperateur",
                "dateSav"};
        String[] tblRowLabel = AppConfig.EVALUATION_QUESTION_TABLE_ROW;

        HashMap<String, String> item = Utils.getDataBaseManager(context, this_activity, ""
                        + "db_evaluation_question.db",
                1, "t_evaluation_question",
                tblRowLabel).getEntry(mode + "", tblRowLabel,
                label_field, "" + "t_evaluation_question", 0,
                0, 0, 0, 3, 0, "", "", "", "");

        return item;
    }

    /**
     * Saves a bitmap under the same derived name as the downloaded images and returns the absolute
     * path parsed as a Uri without a scheme; a write failure only prints a stack trace and the
     * path is still returned.
     */
    protected Uri saveImageToInternalStorage(Bitmap b, String img_Url){

        // Initialize ContextWrapper
        ContextWrapper wrapper = new ContextWrapper(context_this);

        // répertoire de stockage interne
        File file = wrapper.getFilesDir();

        img_Url = img_Url.replaceAll("[ .-/:(),]","_");
        String img_Title = Normalizer.normalize(img_Url, java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+","")
                .replaceAll("[%-]","");

        File mypath = new File(file, img_Title+".png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Compress bitmap and save in jpg format
            b.compress(Bitmap.CompressFormat.JPEG,100,fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Return the saved image path to uri
        return Uri.parse(mypath.getAbsolutePath());
    }

    /**
     * Does nothing when no fragment dialog was shown.
     */
    private void dismissProgressDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
        }
    }

    /**
     * Shows a fragment-based progress dialog with the given string resource, used by DownloadTask.
     */
    private void showProgressDialog(int stringId) {
        progressDialogFragment = ProgressDialogFragment.newInstance(getString(stringId));
        progressDialogFragment.show(getFragmentManager(), ProgressDialogFragment.TAG_PROGRESS_DIALOG);
    }

    /**
     * Downloads one image as a Bitmap and saves it in internal storage under the name derived from
     * its URL, with a fragment progress dialog shown meanwhile.
     */
    private class DownloadTask extends AsyncTask<URL, Integer, Bitmap> {

        private int mContentLength;
        String imgSrc = "";

        @Override
        protected void onPreExecute() {
            showProgressDialog(R.string.progress_dialog_initial_loading_text);
        }

        @Override
        protected Bitmap doInBackground(URL... params) {

            Bitmap bitmap = null;
            URL url = params[0];
            // The full URL string is kept so onPostExecute saves under the name the other naming
            // routines derive from the same link.
            imgSrc = url.toString();
            HttpURLConnection c = null;
            try {
                c = (HttpURLConnection) url.openConnection();
                c.connect();
                c.connect();
                mContentLength = c.getContentLength();
                InputStream dataStream = c.getInputStream();
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(dataStream));

            } catch (IOException e) {
                e.printStackTrace();

            } finally {

                // The connection is released whether or not decoding succeeded.
                c.disconnect();
            }

            return bitmap;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int progress = values[0];
            if (progress == 100) mDownloaderListener.syncProgress(progress, progress);
            else {
                int filePogress = (int) ((float) progress / (float) mContentLength);
                mDownloaderListener.syncProgress((filePogress - 10) * 100, filePogress * 100);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            dismissProgressDialog();
            // A null bitmap means the connection or the decoding failed, and nothing is saved.
            if (bitmap != null) {
                saveImageToInternalStorage(bitmap, imgSrc);
            } else {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the question tab from local data: one DataModel_3 per question of the chosen
     * statement, with its answers, the student's saved answers, an edit mode and a color. It then
     * writes the note when every answerable question is answered, or shows the statement and its
     * treatise when the statement has no questions, and finally starts the upload of saved answers
     * and the score synchronisation.
     */
    void showListExosQuestionOffLine (String[] tblRowLabel, String dataBaseName, int dataBaseVersion,
                                String tableName) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Boolean defaut = false;
        numColor = 0;
        questionModels = new ArrayList<>();
        String [] tblValues = new String[tblRowLabel.length];
        // Index 3 of the search values carries the statement id as the parent filter for the
        // "ByParentId" lookup.
        tblValues[3] = tblRowValue_enonce[1];

        HashMap<String, String> item = Utils.getDataBaseManager(context_this, this_activity, ""
                        + dataBaseName,
                dataBaseVersion, tableName,
                tblRowLabel).getEntry("ByParentId", tblRowLabel, tblValues,
                "" + tableName, 0, 0, 0, 3, 0, 0, "", "", "", "");
        // Both counters start from the question count; nbrQuestionATrouve is decremented below,
        // nbrData stays the loop bound.
        nbrQuestionATrouve = Integer.parseInt("" + item.get("nbrData"));
        int nbrData = Integer.parseInt("" + item.get("nbrData"));

        // questions entièrement correctes et questions ayant des réponses
        int nbrQuestionCorrecte = 0;
        int nbrQuestionValide = 0;
        int i, j;
        for (i = 0; i < nbrData; i++) {
            String [] tableData_1 = new String[tblRowLabel.length];
            for (j = 0; j < tblRowLabel.length; j++) {
                tableData_1 [j] = ""+item.get(tblRowLabel [j]+"_"+i);
            }

            final String[] tblRowValue_0 = new String[tblRowLabel.length];
            // Every column gets the same width of 200.
            float tableWith[] = new float[tblRowLabel.length];
            for (int jj = 0; jj < tblRowValue_0.length; jj++) {
                tblRowValue_0[jj] = tableData_1[jj];
                tableWith[jj] = 200;
            }

            boolean addReponse;
            boolean updateReponse;

            addReponse = true;
            // Editing is possible only in add mode for a question whose column 1, the id its
            // answers are keyed on, is one of Constantes.INVALID_VALUES. Teachers of the subject
            // and users with one of the listed rights may also update answers; others may only
            // add. In every other case both flags start false, though addReponse can be turned on
            // again below.
            if (addQuestion &&
                    (Arrays.asList(Constantes.INVALID_VALUES).contains(tableData_1[1]))) {

                if (userEmail.equalsIgnoreCase(emailTitulaire) || userEmail.equalsIgnoreCase(emailAssistant)
                        || sessionManager2.IS_ADD_FILIERE_ALLOWED || sessionManager2.IS_ADD_STUDENT_ALLOWED
                        || sessionManager2.IS_TELRATRO_ADMIN[1]) {

                    addReponse = true;
                    updateReponse = true;

                } else {
                    addReponse = true;
                    updateReponse = false;

                }
            } else {
                updateReponse = false;
                addReponse = false;
            }

            // REPONSES
            String [] tblRowLabel_1 = AppConfig.EVALUATION_REPONSE_TABLE_ROW;
            ArrayList<String> arrayList_1 = new ArrayList<String>();
            String [] tblValues_0 = new String[tblRowLabel_1.length];
            // The answers of this question are those whose index 3 holds the question's column 1
            // value.
            tblValues_0[3] = tableData_1[1];

            HashMap<String, String> item_lvl_0 = Utils.getDataBaseManager(context_this, this_activity, ""
                            + "db_evaluation_reponse.db",
                    1, "t_evaluation_reponse",
                    tblRowLabel_1).getEntry("ByParentId",
                    tblRowLabel_1, tblValues_0,
                    "" + "t_evaluation_reponse",
                    0, 0, 0, 3, 0, 0, "", "", "", "");

            int nbrData_0 = Integer.parseInt("" + item_lvl_0.get("nbrData"));
            // Stored column-major, [column][answer], the transpose of how the rows are read.
            final String[][] tableData_0 = new String[tblRowLabel_1.length][nbrData_0];
            int nbrReponseCorrect = 0;
            int nbrBonneReponse = 0;
            int nbrMauvaiseReponse = 0;
            boolean reponseEnLigne = false;
            boolean reponseTrouvee = false;

            for (int i_0 = 0; i_0 < nbrData_0; i_0++) {
                String tableData_2[] = new String[tblRowLabel_1.length];
                for (int j_0 = 0; j_0 < tblRowLabel_1.length; j_0++) {
                    tableData_2 [j_0] = ""+item_lvl_0.get(tblRowLabel_1 [j_0]+"_"+i_0);
                }

                // An answer whose column 5 equals "Vraie" is correct; nbrReponseCorrect counts
                // them for the color check below.
                if (tableData_2[5].equals("Vraie"))
                    nbrReponseCorrect++;

                for (int j_0 = 0; j_0 < tblRowLabel_1.length; j_0++) {
                    tableData_0 [j_0][i_0] = tableData_2[j_0];
                }

                // Without a local presence no saved answers are read, but the answer table and the
                // correct count are still filled.
                if (idPresenceOffLine.equals("0"))
                    continue;

                // reponse OffLine
                HashMap liste_1  = EvaluationActivity.getReponsePlayOffLine (context_this,
                        this_activity, ""+tableData_2[1], "" + idPresenceOffLine);
                int nbrData_1 = Integer.parseInt("" + liste_1.get("nbrData"));
                if (nbrData_1 > 0) {

                    String [] tblRowLabel_2 = AppConfig.REPONSE_EVAL_TABLE_ROW;
                    int nbr_tblRowLabel_2 = tblRowLabel_2.length;
                    String idLocal_ = "" + liste_1.get(tblRowLabel_2 [1]+"_0");
                    String libelle_ = "" + liste_1.get(tblRowLabel_2 [2]+"_0");
                    String idOnlibe_ = "" + liste_1.get(tblRowLabel_2 [3]+"_0");

                    String [] rowValue = new String[tblRowLabel_2.length];

                    // Copies the saved row with column 3 set to the current online presence id;
                    // the update below runs only when the stored column 3 differs, so each saved
                    // answer is relinked to the current online presence once.
                    for (int j_0 = 0; j_0 < nbr_tblRowLabel_2; j_0++) {
                        if (j_0 == 3)
                            rowValue[j_0] = "" + idPresenceOnLine;
                        else rowValue[j_0] = "" + liste_1.get(tblRowLabel_2 [j_0]+"_0");
                    }

                    if (!idPresenceOnLine.equalsIgnoreCase(idOnlibe_)) {
                        SavItemsController.savItems_2(context_this, this_activity,
                                "" + "db_reponseevalsauve.db",
                                1,
                                "" + "reponseevalsauve", tblRowLabel_2, rowValue,
                                "ByLabel", 0, 0, "update", false);
                    }

                    // The saved label is kept in the list of the student's answers handed to the
                    // model.
                    arrayList_1.add(libelle_);

                    // A saved answer counts as good when its answer is marked "Vraie" and the
                    // saved label equals the answer's label (column 2); every other saved answer
                    // counts as bad.
                    if (tableData_2[5].equals("Vraie") && libelle_.equals(tableData_2[2]))
                        nbrBonneReponse++;
                    else
                        nbrMauvaiseReponse++;

                    // Column 1 of the saved answer holding a valid value means the answer was
                    // already synchronised.
                    if (!Arrays.asList(Constantes.INVALID_VALUES).contains(idLocal_))
                        reponseEnLigne = true;

                    reponseTrouvee = true;
                }
            }

            String[] reponse = new String[arrayList_1.size()];
            for (int l_ = 0; l_ < arrayList_1.size(); l_++) {
                reponse [l_] = arrayList_1.get(l_);
            }

            String color;

            // A question without answers cannot be answered: it leaves the count to find, takes
            // color "#2196f3" and is not counted among valid questions, so it does not affect the
            // note.
            if (nbrData_0 == 0) {
                nbrQuestionATrouve--;
                color = "#2196f3";

            } else {
                nbrQuestionValide++;

                if (reponseTrouvee) {
                    // The question is answered but none of its saved answers is synchronised yet,
                    // so the student can still change it.
                    if (!reponseEnLigne)
                        addReponse = true;

                    nbrQuestionATrouve--;

                    // With correct answers A and B and wrong answer C: saving A and B gives 2
                    // good, 0 bad, color "#00C853"; saving A and C gives 1 good out of 2, color
                    // "#FFD740" (the second test ignores bad answers); saving only C gives 0 good,
                    // color "#e91e63".
                    if (nbrMauvaiseReponse == 0 && nbrBonneReponse == nbrReponseCorrect) {
                        color = "#00C853";
                        nbrQuestionCorrecte++;
                    } else if (nbrBonneReponse < nbrReponseCorrect && nbrBonneReponse > 0) {
                        color = "#FFD740";
                    } else {
                        color = "#e91e63";
                    }

                } else if (!userId.equalsIgnoreCase(""+idOperateur_exosPlay)) {
                    color = "#DAD8D9";
                } else {
                    color = "";
                }
            }

            // current date
            CharSequence dateSav = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
            // The window is checked by comparing strings, which follows time order only because
            // the current time uses yyyy-MM-dd HH:mm:ss and index 6 and indexes 7 and 8 must
            // follow the same date and time patterns. Inside the window, an ordinary user's
            // answered question takes the "light_green" color resource in place of the color
            // chosen above.
            String date_courant = "" + dateSav;
            String date_debut = tblRowValue_evaluation[6] + " " + tblRowValue_evaluation[7];
            String date_fin = tblRowValue_evaluation[6] + " " + tblRowValue_evaluation[8];
            // le temps pour traiter cet exercice
            if(date_courant.compareToIgnoreCase(date_debut) < 0) {
                // cet exercice n'est pas encore ouvert
                if (!userEmail.equalsIgnoreCase(emailTitulaire) && !userEmail.equalsIgnoreCase(emailAssistant)
                        && !sessionManager2.IS_ADD_FILIERE_ALLOWED
                        && !sessionManager2.IS_ADD_STUDENT_ALLOWED
                        && !sessionManager2.IS_TELRATRO_ADMIN[1]) {
                }

            } else if(date_courant.compareToIgnoreCase(date_fin) <= 0
                    && !userEmail.equalsIgnoreCase(emailTitulaire) && !userEmail.equalsIgnoreCase(emailAssistant)
                    && !sessionManager2.IS_ADD_FILIERE_ALLOWED
                    && !sessionManager2.IS_ADD_STUDENT_ALLOWED
                    && !sessionManager2.IS_TELRATRO_ADMIN[1]
                    && reponseTrouvee) {
                // l'exercice est ouvert et la question a déjà une réponse
                color = getResources().getString(getResources().getIdentifier(
                        "light_green", "color", getPackageName()));
            }

            // Bundles the question row, widths, statement row, answer columns, saved labels,
            // numbering mode, answer count, color and the edit flags.
            DataModel_3 dataModel_2 = new DataModel_3(
                    tblRowValue_0, tableWith, tblRowValue_enonce, tableData_0, reponse,
                    "Numérotation", nbrData_0,
                    "" + color, addReponse, updateReponse, defaut);

            questionModels.add(dataModel_2);
        }

        // Model of the single tab, colored with itemColorArray[numColor].
        dataModel = new DataModel(new String[] {""}, "Questions", "", idOperateur_exosPlay + "", "",
                "", "",
                ContextCompat.getColor(context_this, itemColorArray [numColor]),
                "",
                defaut, defaut, defaut);

        // The fragment receives the count still to find and both presence ids along with the
        // statement id.
        DummyFragment dummyFragment = new DummyFragment(context_this, this_activity,
                dataModel,
                questionModels, nbrQuestionATrouve, "" + idPresenceOffLine, "" + idPresenceOnLine,
                tblRowValue_enonce[1], addQuestion);

        adapter.addFrag(dummyFragment, "Questions");

        // Setting the adapter fills the tabs linked to the pager in onCreate.
        viewPager.setAdapter(adapter);

        // The note is written only when no answerable question is left, at least one question has
        // answers and a presence exists. It is out of 10: 3 correct out of 4 valid gives 7.5. Both
        // score columns of the presence receive it, then the score dialog is shown; if the
        // presence row is not found, only a toast appears.
        if (nbrQuestionATrouve <= 0 && nbrQuestionValide > 0 && !idPresenceOffLine.equals("0")) {
            // note sur 10
            double note = nbrQuestionCorrecte * 10.0 / nbrQuestionValide;
            // date enregistrement
            CharSequence dateSav = DateFormat.format("yyyy-MM-dd HH:mm:ss",
                    new Date().getTime());

            String [] tableValues = {idPresenceOffLine, idPresenceOnLine, idEtudiant, tblRowValue_enonce[1],
                    "" + note, "" + note, "" + dateSav, "" + dateSav, userId};

            String [] tblRowLabel_presence = AppConfig.PRESENCE_EVALUATION_TABLE_ROW;
            HashMap presence = EvaluationActivity.getListePresenceEval_localid(context_this, this_activity,
                    idPresenceOffLine);
            nbrData = Integer.parseInt("" + presence.get("nbrData"));
            if (nbrData > 0) {
                // mise à jour de la présence
                Utils.getDataBaseManager(context_this, this_activity, ""
                                + "db_presenceeval.db",
                        1, "presenceeval",
                        tblRowLabel_presence).insertEntry(context_this, "update",
                        tblRowLabel_presence, tableValues,
                        "" + "presenceeval",
                        tblRowLabel_presence.length);

                ShowItemsController.showScoreEvaluationDialog(this_activity, context_this, nbrQuestionValide,
                        nbrQuestionCorrecte, tblRowValue_enonce, tblRowLabel_enonce, tblRowValue_evaluation);

            } else {
                Toast.makeText(context_this, "Erreur! Enregistrement non effectué!",
                        Toast.LENGTH_LONG).show();
            }
        } else if (nbrData == 0) {
            // Reached when the statement has no questions at all: the dialog shows the statement
            // and the content under "TRAITE".
            String labelItem = "<h2>ENONCE</h2>" + tblRowValue_enonce[2] + "" +
                    "<div><hr></div>" +
                    "<h2>TRAITE</h2>" + tblRowValue_enonce[4];

            showEnonceDialog(context_this, labelItem, "Cet exercice n'est pas interactif",
                    "Voir le traité");
        }

        String [] tbl_rowLabel = AppConfig.REPONSE_EVAL_TABLE_ROW;
        // With a valid online presence and a connection, the answers saved under that presence are
        // sent to the server and its copy is imported; getListePresence below then synchronises
        // the presence notes.
        if (!Arrays.asList(Constantes.INVALID_VALUES).contains(idPresenceOnLine)) {
            if (isInternetConnected()) {
                try {
                    HashMap<String, String> listeExercices_0 = EvaluationActivity.getPresence_parent(context_this,
                            this_activity, "" + idPresenceOnLine);
                    GetListPresenceEvalOnLine(context_this, listeExercices_0, 1,
                            "" + "db_reponseevalsauve.db", tbl_rowLabel,
                            "" + "reponseevalsauve", idPresenceOffLine,
                            idPresenceOnLine);
                } catch (Exception e) {
                    Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // synchronisation des notes de l'évaluation
        getListePresence();
    }

    /**
     * Collects column 1 of every local evaluation row for idEvaluation and, when online, posts the
     * student's local presence rows for the evaluation together with those ids.
     */
    private void getListePresence() {

        String[] tblRowLabel_evaluation = AppConfig.EVALUATION_TABLE_ROW;
        HashMap listId_evaluation = EvaluationActivity.getEvaluationOffLine_1 (context_this, this_activity,
                "" + idEvaluation);
        int nbrData_evaluation = Integer.parseInt(listId_evaluation.get("nbrData") + "");
        String[] tableData_evaluation = new String [nbrData_evaluation];
        for (int jj = 0; jj < nbrData_evaluation; jj++) {
            tableData_evaluation [jj] = "" + listId_evaluation.get(tblRowLabel_evaluation [1]+"_"+jj);
        }

        String[] tbl_rowLabel = AppConfig.PRESENCE_EVALUATION_TABLE_ROW;
        if (isInternetConnected()) {
            HashMap<String, String> listeExercices_0 = EvaluationActivity.getEvaluationPresent_2(context_this,
                    this_activity, "" + idEvaluation, "" + idEtudiant);
            GetListNoteEvaluationOnLine(context_this, listeExercices_0, 1,
                    "" + "db_presenceeval.db", tbl_rowLabel,
                    "" + "presenceeval", tableData_evaluation);
        }
    }

    /**
     * Posts local presence rows, every column including column 0, with action "Ajouter", plus the
     * user when logged in. Each returned item is imported into the presence table with column 0
     * set to "0"; nothing is redisplayed afterwards. The mode argument is passed on as the
     * database version.
     */
    private void GetListNoteEvaluationOnLine(final Context context, final HashMap<String, String> item, final int mode,
                                             final String dataBeseName,
                                             final String [] tbl_rowLabel,
                                             final String tableName, final String [] tbl_idEvaluation) {

        loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false); // our custom volley request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PRESENCE_EVALUATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            // Parsing the fetched Json String to JSON Object
                            JSONObject jsonObj = new JSONObject(response);
                            boolean error = jsonObj.getBoolean("error");
                            String error_msg = jsonObj.getString("error_msg");

                            if (!error) {
                                JSONArray jsonitem = jsonObj.getJSONArray("item");
                                for (int i = 0; i < jsonitem.length(); i++) {
                                    try {
                                        JSONObject item_0 = jsonitem.getJSONObject(i);

                                        String [] tableData = new String [tbl_rowLabel.length];
                                        tableData[0] = "0";
                                        for (int jj = 1; jj < tbl_rowLabel.length; jj++) {
                                            tableData [jj] = "" + item_0.getString(tbl_rowLabel [jj]);
                                        }
                                        SavItemsController.importeItem_2(context, this_activity, dataBeseName, mode, tbl_rowLabel, tableData, tableName, "ByLabel", 0, 1, 2, 3, 0, 0);
                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur de récupération de données !",
                                            Toast.LENGTH_LONG).show();
                                    }
                                }

                            } else {
                                Toast.makeText(context, error_msg, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to Json file url
                Map<String, String> params = new HashMap<String, String>();
                for(int i = 0; i < tbl_idEvaluation.length; i++){
                    params.put("tbl_idEvaluation[]",""+tbl_idEvaluation[i]);
                }
                // The user is sent only for a logged-in session; otherwise the fields are still ""
                // and are left out.
                if(sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                int nbrData = Integer.parseInt("" + item.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 0; j < tbl_rowLabel.length; j++) {
                        params.put(tbl_rowLabel [j] + "_" + i, "" + item.get(tbl_rowLabel [j] + "_" + i));
                    }
                    params.put("action_" + i, "Ajouter");
                }
                return params;
            }
        };
        // add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Static upload of saved answers for one online presence. The response carries separate search
     * and add flags, and only error_search decides whether the "item" array is imported. Each
     * item's column 0 becomes "0" and column 5 the local presence id, then it is imported in
     * "ByDualEntry" mode on columns 4 and 5. The progress dialog is local to the call.
     */
    public static void GetListPresenceEvalOnLine(final Context context, final HashMap<String, String> listItem, final int mode,
                                                 final String dataBeseName,
                                                 final String[] tbl_rowLabel,
                                                 final String tableName, final String idPresenceOffLine,
                                                 final String idPresenceOnLine) {

        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Envoie en cours...",false,false);
        // our custom volley request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_SCORE_EVALUATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();

                        try {
                            // Parsing the fetched Json String to JSON Object
                            JSONObject jsonObj = new JSONObject(response);
                            boolean error_search = jsonObj.getBoolean("error_search");
                            boolean error_add = jsonObj.getBoolean("error_add");
                            String error_msg_search = jsonObj.getString("error_msg_search");
                            String error_msg_add = jsonObj.getString("error_msg_add");

                            if (!error_search) {
                                JSONArray jsonitem = jsonObj.getJSONArray("item");
                                for (int i = 0; i < jsonitem.length(); i++) {
                                    try {
                                        JSONObject item_0 = jsonitem.getJSONObject(i);

                                        String [] tableData = new String [tbl_rowLabel.length];
                                        tableData[0] = "0";
                                        for (int jj = 1; jj < tbl_rowLabel.length; jj++) {
                                            // The server's value in column 5 is replaced so the
                                            // imported answer points at this device's local
                                            // presence.
                                            if (jj == 5)
                                                tableData [jj] = idPresenceOffLine;
                                            else
                                                tableData [jj] = "" + item_0.getString(tbl_rowLabel [jj]);
                                        }
                                        // No activity is passed, since this static method only has
                                        // a context.
                                        SavItemsController.importeItem_2(context, null, dataBeseName, mode, tbl_rowLabel, tableData, tableName, "ByDualEntry", 0, 0, 0, 0, 4, 5);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, e.getMessage(),
                                                Toast.LENGTH_LONG).show();
                                    }
                                }

                            } else {
                                Toast.makeText(context, error_msg_search, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to Json file url
                Map<String, String> params = new HashMap<String, String>();
                int nbrData = Integer.parseInt("" + listItem.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 0; j < tbl_rowLabel.length; j++) {
                        params.put(tbl_rowLabel [j] + "_" + i, "" + listItem.get(tbl_rowLabel [j] + "_" + i));
                    }
                    params.put("action_" + i, "Ajouter");
                }
                // The online presence id travels as its own parameter besides the flattened rows.
                params.put("idPresence", "" + idPresenceOnLine);
                return params;
            }
        };
        // add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Posts the statement's local questions, each with action "Ajouter", imports the questions
     * returned and then fetches their answers through GetListReponseOnLine; a connection error
     * goes straight to the local list.
     */
    private void GetListExosQuestionOnLine(final HashMap<String, String> item, final String[] tbl_rowLabel,
                                   String dataBeseName, final int dataBaseVersion, final String tblName) {

        loading = ProgressDialog.show(this,"Patienter SVP...","Envoie en cours...",false,false);
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();
        // our custom volley request
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EVALUATION_QUESTION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            // Parsing the fetched Json String to JSON Object
                            JSONObject jsonObj = new JSONObject(response);
                            boolean error_search = jsonObj.getBoolean("error_search");
                            String error_msg_search = jsonObj.getString("error_msg_search");

                            if (!error_search) {
                                JSONArray jsonitem = jsonObj.getJSONArray("item");
                                for (int i = 0; i < jsonitem.length(); i++) {
                                    try {
                                        JSONObject item_0 = jsonitem.getJSONObject(i);

                                        String [] tableData = new String [tbl_rowLabel.length];
                                        tableData[0] = "0";
                                        for (int jj = 1; jj < tbl_rowLabel.length; jj++) {
                                            tableData [jj] = "" + item_0.getString(tbl_rowLabel [jj]);
                                        }
                                        SavItemsController.importeItem_2(context_this, this_activity, dataBeseName, dataBaseVersion, tbl_rowLabel, tableData, tblName, "ByLabel", 0, 1, 2, 3, 0, 0);
                                    } catch (JSONException e) {
                                        Toast.makeText(context_this, "Erreur: ",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context_this, ""+error_msg_search, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG)
                                    .show();
                        }

                        // les réponses des questions de l'énoncé, puis la liste
                        GetListReponseOnLine(getEvaluationQuestionOffLine(context_this, this_activity, ""+tblRowValue_enonce[1]), 0,
                                tbl_rowLabel, ""+dataBeseName, dataBaseVersion, "" + tblName);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                // On a connection error no answers are fetched and the list is built from what is
                // stored locally.
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                showListExosQuestionOffLine (tbl_rowLabel, ""+dataBeseName,
                            dataBaseVersion, "" + tblName);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to Json file url

                Map<String, String> params = new HashMap<String, String>();
                params.put("idEnoncee", "" + tblRowValue_enonce[1]);
                params.put("userEmail", "" + userEmail);
                params.put("userId", "" + userId);
                int nbrData = Integer.parseInt("" + item.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int j = 1; j < tbl_rowLabel.length; j++) {
                        params.put(tbl_rowLabel[j] + "_" + i, "" + item.get(tbl_rowLabel[j] + "_" + i));
                    }
                    params.put("action_" + i, "Ajouter");
                }
                return params;
            }

        };
        stringRequest.setShouldCache(false);
        // add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    // réponses de la question i de l'énoncé (URL_ADD_DATA, t_evaluation_reponse), une question après
    // l'autre, gardées dans db_evaluation_reponse.db; puis la liste des questions
    private void GetListReponseOnLine(final HashMap<String, String> listeQuestion, final int i, final String[] tbl_rowLabel_question,
                                      final String dataBeseName, final int dataBaseVersion, final String tblName) {
        // Ends the chain once i reaches the question count: with three questions requests go out
        // for 0, 1 and 2 and the list is shown at 3; with none it is shown immediately. Each
        // request is sent from the previous response, so they run one after another.
        if (i >= Integer.parseInt("" + listeQuestion.get("nbrData"))) {
            showListExosQuestionOffLine (tbl_rowLabel_question, dataBeseName, dataBaseVersion, tblName);
            return;
        }
        final String [] tbl_rowLabel = AppConfig.EVALUATION_REPONSE_TABLE_ROW;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // When error_get is set nothing is imported for this question, but the
                            // chain still moves on.
                            if (!jsonObj.getBoolean("error_get")) {
                                JSONArray jsonitem = jsonObj.getJSONArray("item");
                                for (int k = 0; k < jsonitem.length(); k++) {
                                    String [] tableData = new String [tbl_rowLabel.length];
                                    tableData[0] = "0";
                                    for (int jj = 1; jj < tbl_rowLabel.length; jj++) {
                                        tableData [jj] = "" + jsonitem.getJSONObject(k).getString(tbl_rowLabel [jj]);
                                    }
                                    SavItemsController.importeItem_2(context_this, this_activity, "db_evaluation_reponse.db", 1, tbl_rowLabel, tableData, "t_evaluation_reponse", "ByLabel", 0, 1, 2, 3, 0, 0);
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // Moves to the next question after a success, a server error flag or a
                        // parse error.
                        GetListReponseOnLine(listeQuestion, i + 1, tbl_rowLabel_question, dataBeseName, dataBaseVersion, tblName);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                // A connection error stops the chain: later questions are not fetched and the list
                // is shown with what is already stored.
                showListExosQuestionOffLine (tbl_rowLabel_question, dataBeseName, dataBaseVersion, tblName);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // the question's answers: idQuestion (server column 2) = its online id
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", "1");
                params.put("tblName", "t_evaluation_reponse");
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "1");
                params.put("idParentIndex", "2");
                params.put("singleEntryIndex", "2");
                params.put("dualEntryIndex", "0");
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", "BySingleEntry");
                // Describes the answer table to the server: label and type of columns 1 onward at
                // indexes shifted down by one, and a search row that holds the column label
                // everywhere except at column 3, which carries the question's id; column 3 thus
                // lands at search index 2.
                for (int j = 1; j < tbl_rowLabel.length; j++) {
                    params.put("tbl_rowLabel[" + (j - 1) + "]", "" + tbl_rowLabel[j]);
                    params.put("tbl_rowType[" + (j - 1) + "]", "" + AppConfig.EVALUATION_REPONSE_TABLE_ROW_TYPE[j]);
                    params.put("tbl_rowValue_search[0][" + (j - 1) + "]", "" + (j == 3
                            ? listeQuestion.get(AppConfig.EVALUATION_QUESTION_TABLE_ROW[1] + "_" + i) : tbl_rowLabel[j]));
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    @Override
    public void onBackPressed() {
        // Leaving is refused while the current user is the operator, questions remain to be
        // answered, a presence exists and add mode is off; otherwise the default back handling
        // runs.
        if (userId.equalsIgnoreCase(""+idOperateur_exosPlay)
                && nbrQuestionATrouve > 0 && !idPresenceOffLine.equals("0") && !addQuestion) {
            Toast.makeText(getApplicationContext(), "Veuillez traiter cet exercice", Toast.LENGTH_LONG)
                    .show();
        } else super.onBackPressed();
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

}
