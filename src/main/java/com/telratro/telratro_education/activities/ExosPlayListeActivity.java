/*
 * Lists a member's exercise plays from the local play database and keeps that table in step with
 * the server. onCreate resolves the subject, level and profile labels and checks the login
 * session. When online, it posts the chosen local play rows to the play endpoint, imports the
 * returned plays and their statements into local SQLite, and re-points local score rows at the
 * online play ids. In every outcome of that request, and directly when offline,
 * showListExosPlayOffLine then builds the RecyclerView from local storage. The public static
 * helpers query db_exercice_play.db and db_exercice_score.db with a where-array in which the slot
 * at the filter index carries the searched value. Tapping a row opens ExosQuestionActivity with
 * that row's statement columns and ids.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_2;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.DataBaseManager;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.fragment.ProgressDialogFragment;
import com.telratro.telratro_education.model.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExosPlayListeActivity extends AppCompatActivity implements DessertAdapter_2.ItemListener {
    /**
     * Rebuilt from scratch on each showListExosPlayOffLine call, so a second render after the
     * network reply replaces the first list instead of appending to it.
     */
    ArrayList<DataModel> arrayList;
    Toolbar mToolbar1;
    Toolbar mToolbar2;
    FrameLayout frameLayout;
    /**
     * Set to this activity in onCreate; the static database helpers and the dialogs are called
     * with these references.
     */
    Context context_this;
    Activity activity_this;
    private AsyncTask mMyTask;
    private SQLiteHandler db;
    /**
     * These selection fields are static, so they outlive the activity instance: onCreate
     * overwrites idMatiere and labelMatiere only when the intent carries those keys, otherwise the
     * previous screen's values stay in effect.
     */
    private static String idMatiere = "0";
    private static String idNiveau = "0";
    private static String idProfil = "0";
    private static String labelMatiere = "";
    private static String labelNiveau = "";
    private static String labelProfil = "";
    private ImageDownloaderListener mDownloaderListener;
    private static String src_img = "";
    private static String src_img_clean = "";
    private static String src_imgAbsolute = "";
    /**
     * Static and appended with every online play id received in GetListExosPlayOnLine, so it
     * accumulates across requests and activity instances.
     */
    private static List<String> list_idExosPlayOnLine = new ArrayList<>();
    TextView userNameSurnameView;
    TextView userEmailView;
    ImageView userImgProfilView;
    TextView noExosView;
    FloatingActionButton fab;
    /**
     * Id whose plays are listed and sent to the server; it defaults to the signed-in user's id
     * when the intent gives none.
     */
    private static String idUserExosPlay = "0";
    static String userId = "";
    private SessionManager2 sessionManager2;
    String userName ="";
    String userSurname ="";
    String userEmail ="";
    /**
     * Set true only when the email of the subject's last teacher row equals the signed-in user's
     * email.
     */
    boolean estProf  = false;

    private ProgressDialog pDialog;
    private RecyclerView recyclerView;

    /**
     * Column order of the statement table; the positions in DataModel.TBL_STRING and the
     * "<column>_enonce" intent extras follow this array.
     */
    static String[] tbl_rowLabel_eonce = AppConfig.EXOS_ENONCEE_TABLE_ROW_2;

    /**
     * Callback contract for reporting an image download's bitmap, progress, per-position errors
     * and network state to whoever holds mDownloaderListener.
     */
    interface ImageDownloaderListener {

        public void onDownloadFinish(Bitmap bitmap, int progress);

        public void syncProgress(int progress, int position);

        public void onDownloadError(String errorMsg, int position);

        public boolean isNetworkConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exos_list);
        mToolbar1 = (Toolbar) findViewById(R.id.nested_toolbar_1);
        mToolbar2 = (Toolbar) findViewById(R.id.nested_toolbar_2);
        frameLayout = (FrameLayout) findViewById(R.id.nested_parentframe);
        setSupportActionBar(mToolbar1);
        recyclerView = (RecyclerView) findViewById(R.id.listExosRecyclerView);
        noExosView=(TextView)findViewById(R.id.noExosView);
        context_this = this;
        activity_this = this;
        /*Security*/
        try {
            // Updates the Play Services security provider and then builds a TLSv1.2 context with
            // default key and trust managers; the engine it creates is discarded. Each listed
            // failure is only logged, so the screen keeps loading.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        /*End Security*/


        mToolbar1.setNavigationIcon(R.drawable.logo_telratro_education_512);
        mToolbar1.setTitleTextColor(getResources().getColor(R.color.white));
        // Empty handler: tapping the navigation logo does nothing.
        mToolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mToolbar2.setTitleTextColor(getResources().getColor(android.R.color.tertiary_text_light));
        // idUserExosPlay is static: reset, so that the member signed in now gets his own plays
        idUserExosPlay = "0";
        // getExtras() returns null when the intent carries no extras, so the null check guards
        // every key read below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("idMatiere")) {
                idMatiere = bundle.getString("idMatiere", "");
            }
            if (bundle.containsKey("labelMatiere")) {
                labelMatiere = bundle.getString("labelMatiere", "");
            }
            if (bundle.containsKey("idUserExosPlay")) {
                // Lowercased so the "0" comparison further down and the request parameter use one
                // consistent form.
                idUserExosPlay = bundle.getString("idUserExosPlay", "").toLowerCase();
            }
        }

        // Walks a chain of single-row lookups: the subject row gives its label and the level id
        // (column 3), the level row gives its label and the profile id (column 3), and the profile
        // row gives its label. Every helper returns a flat map with "nbrData" plus keys like
        // "<column>_0" for the first row, and each step runs only when the previous one found a
        // row.
        if (!idMatiere.equalsIgnoreCase("0")) {
            HashMap<String, String> maMatiere = MatiereTelratroActivity.getListeMatiere(context_this, activity_this, idMatiere);
            // If a map lacks "nbrData", "" + null becomes the string "null" and parseInt throws
            // NumberFormatException, which is not caught here.
            int nbrMatiere = Integer.parseInt("" + maMatiere.get("nbrData"));
            if (nbrMatiere > 0) {
                labelMatiere = maMatiere.get(AppConfig.MATIERE_TELRATRO_TABLE_ROW[2] + "_0");
                idNiveau = maMatiere.get(AppConfig.MATIERE_TELRATRO_TABLE_ROW[3] + "_0");
                HashMap<String, String> leNiveau = NiveauTelratroActivity.getListeNiveau(context_this, activity_this, idNiveau);
                int nbrNiveau = Integer.parseInt("" + leNiveau.get("nbrData"));
                if (nbrNiveau > 0) {
                    labelNiveau = leNiveau.get(AppConfig.NIVEAU_TELRATRO_TABLE_ROW[2] + "_0");
                    idProfil = leNiveau.get(AppConfig.NIVEAU_TELRATRO_TABLE_ROW[3] + "_0");
                    HashMap<String, String> leProfil = TelratroCoursActivity.getListeProfil_single(context_this, activity_this, idProfil);
                    int nbrProfil = Integer.parseInt("" + leProfil.get("nbrData"));
                    if (nbrProfil > 0) {
                        labelProfil = leProfil.get(AppConfig.PROFIL_TELRATRO_TABLE_ROW[2] + "_0");
                    }
                }
            }
        }

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());
        // session manager
        sessionManager2 = new SessionManager2(getApplicationContext());
        // checkLoggedIn fills the IS_LOGGEDING flag read on the next line; reading the flag
        // without this call first would test a value not yet set.
        sessionManager2.checkLoggedIn();

        if (!sessionManager2.IS_LOGGEDING) {
            Intent intent2 = new Intent(context_this, LoginActivity.class);
            // A user without a session is sent to LoginActivity, and none of the list code below
            // runs.
            AppController.logoutUser(context_this,intent2,activity_this) ;
        } else {
            // Fetching user details from sqlite
            HashMap<String, String> user = db.getUserDetails();
            // Concatenating with "" turns a missing column into the text "null" rather than a null
            // reference, so later string comparisons cannot throw.
            userName = "" + user.get("Nom");
            userSurname = "" + user.get("Prenom");
            userEmail = "" + user.get("E_Mail");
            userId = "" + user.get("id");

            // No "idUserExosPlay" extra means the member is looking at his own plays.
            if (idUserExosPlay.equals("0")){
               idUserExosPlay = userId;
            }
            sessionManager2.setDroit(context_this, activity_this, ""+userEmail,""+userId,"","","");
            sessionManager2.checkDroit();
            // The teacher lookup is skipped for "0", empty and the literal "null", which is what
            // "" + null yields from a missing subject id.
            if (!(idMatiere.equals("0")) && !(idMatiere.equals("")) && !(idMatiere.equals("null"))) {
                HashMap<String, String> enseignantLast = EnseignantTelratroActivity.getListeEnseignant_last(context_this, activity_this, "" + idMatiere);
                int nbrEnsei = Integer.parseInt("" + enseignantLast.get("nbrData"));
                if (nbrEnsei > 0) {
                    String userEmail_ = "" + enseignantLast.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[2] + "_0");
                    if (userEmail_.equals(userEmail)){
                        estProf = true;
                    }
                }
            }
            String messageReceive = userSurname + " " + userName;
            mToolbar2.setTitle(messageReceive);

            fab = (FloatingActionButton) findViewById(R.id.fab);
            // Hidden at start; showListExosPlayOffLine shows it only when no play could be
            // rendered.
            fab.hide();
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sending a comment needs the network, so the dialog is not even opened
                    // offline.
                    if (isInternetConnected()) {
                        showAddQuizDialog();
                    } else {
                        Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                }
            });
            String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
            // Online, the local rows are first sent to the server, and the list is drawn in the
            // request callbacks once the import is done. Offline, the list is drawn straight from
            // SQLite.
            if (isInternetConnected()) {

                HashMap<String, String> listItem;
                // "0" means no subject filter: every play of the member is sent; otherwise only
                // plays on statements of this subject and source.
                if (idMatiere.equalsIgnoreCase("0")) {
                    listItem = getListeExosPlay(context_this, activity_this, "" + idUserExosPlay);
                } else {
                    listItem = getListeExosPlay_matiere_(context_this, activity_this, "" + idUserExosPlay, "" + idMatiere, ""+ Constantes.sourceEnonceeExos_nosCours);
                }
                String tblName = "t_exercice_play";
                GetListExosPlayOnLine(context_this, activity_this, listItem, tbl_rowLabel, tblName);
            } else {
                showListExosPlayOffLine(context_this, activity_this);
            }
        }

    }

    /**
     * Returns every play of a user, newest dateSav first. The userId sits in slot 5 of the
     * where-array and the 5 passed to getEntry points at that slot; the other slots only repeat
     * column names.
     */
    public static HashMap<String, String> getListeExosPlay(Context context, Activity activity, String userId) {

        String[] tbl_whereValues = {"idLocal", "id", "note", "idEnoncee", "typeEnoncee", userId, "dateSav"};
        String tblName = "t_exercice_play";
        String bdName = "db_exercice_play.db";
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("BySingleEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 5, 0, "", "ORDER BY dateSav DESC", "", "");
        return getInfos;
    }

    /**
     * Returns the user's plays whose online id slot (1) holds "0", i.e. rows that have not yet
     * received a server id, filtered on slots 1 and 5 together.
     */
    public static HashMap<String, String> getListeExosPlay_nonTransfere(Context context, Activity activity, String userId) {

        String[] tbl_whereValues = {"idLocal", "0", "note", "idEnoncee", "typeEnoncee", userId, "dateSav"};
        String tblName = "t_exercice_play";
        String bdName = "db_exercice_play.db";
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("ByDualEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 1, 5, "", "ORDER BY dateSav DESC", "", "");
        return getInfos;
    }

    /**
     * Two-stage lookup: first the locally stored statements for the subject and source, then the
     * plays whose statement id is in that set and whose user matches, newest first and capped at
     * 50 rows. With no statement found, the result is just "nbrData" = "0" and the play database
     * is not opened.
     */
    public static HashMap<String, String> getListeExosPlay_matiere_(Context context, Activity activity, String userId, String matiere, String source) {
        HashMap<String, String> getInfos = new HashMap<>();
        getInfos.put("nbrData", "" + 0);

        HashMap<String, String> exosEnonce = ExosEnonceActivity.getEnonceOffLine_2(context, activity, "" + matiere, 4, "" + source, 12);
        int nbrExosEnonce = Integer.parseInt("" + exosEnonce.get("nbrData"));

        if (nbrExosEnonce > 0) {

            String[] tbl_whereValues = new String[nbrExosEnonce];
            // Collects column 1 of every statement row, e.g. three statements yield a three-value
            // array used as the IN-style value list.
            for (int iExosEnonce = 0; iExosEnonce < nbrExosEnonce; iExosEnonce++) {
                String labelColumn = "" + AppConfig.EXOS_ENONCEE_TABLE_ROW_2[1];
                tbl_whereValues[iExosEnonce] = exosEnonce.get(labelColumn + "_" + iExosEnonce);
            }

            // Local int that shadows the static field of the same name; a non-numeric userId
            // leaves it at 0 because the parse failure is swallowed.
            int idUserExosPlay = 0;
            try {
                idUserExosPlay = Integer.parseInt("" + userId);
            }catch (Exception ex){}

            String tblName = "t_exercice_play";
            String bdName = "db_exercice_play.db";
            String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
            int version_bd = 1;
            DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
            // The enoncé ids are matched against slot 3 and the numeric user id against slot 5,
            // the same slots the other helpers use for idEnoncee and the user.
            getInfos = mDBConnection.getEntry("ByArrayEntryAndSingleEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, idUserExosPlay, 5,3,0,
                    "", "ORDER BY dateSav DESC", "LIMIT 0, 50", "");
        }
        return getInfos;
    }

    /**
     * Returns every play of one user on one statement, matching slot 3 (statement) and slot 5
     * (user) together, in the database's own order.
     */
    public static HashMap<String, String> getListeExosPlay_2(Context context, Activity activity, String enonceId, String userId) {

        String[] tbl_whereValues = {"idLocal", "id", "note", enonceId, "typeEnoncee", userId, "dateSav"};
        String tblName = "t_exercice_play";
        String bdName = "db_exercice_play.db";
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("ByDualEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 3, 5, "", "", "", "");
        return getInfos;
    }
    /**
     * Same filter as getListeExosPlay_2 but sorted ascending on column 6 (the dateSav slot) and
     * limited to one row, so it yields the user's earliest play on that statement.
     */
    public static HashMap<String, String> getExosPlay_firts(Context context, Activity activity, String enonceId, String userId) {

        String[] tbl_whereValues = {"idLocal", "id", "note", enonceId, "typeEnoncee", userId, "dateSav"};
        String tblName = "t_exercice_play";
        String bdName = "db_exercice_play.db";
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("ByDualEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 3, 5, "",
                "ORDER BY "+tbl_rowLabel[6]+" ASC","LIMIT 0, 1","");
        return getInfos;
    }
    /**
     * Finds plays by online id in slot 1; GetListExosPlayOnLine uses it to locate the local copy
     * of a play the server just returned.
     */
    public static HashMap<String, String> getListeExosPlay_id(Context context, Activity activity, String id) {

        String[] tbl_whereValues = {"idLocal", id, "note", "idEnoncee", "typeEnoncee", "idOperateur", "dateSav"};
        String tblName = "t_exercice_play";
        String bdName = "db_exercice_play.db";
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("BySingleEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 1, 0, "", "", "", "");
        return getInfos;
    }
    /**
     * Matches a play on both its local id (slot 0) and its online id (slot 1).
     */
    public static HashMap<String, String> getListeExosPlay_id_2(Context context, Activity activity, String idLocal, String id) {

        String[] tbl_whereValues = {idLocal, id, "note", "idEnoncee", "typeEnoncee", "idOperateur", "dateSav"};
        String tblName = "t_exercice_play";
        String bdName = "db_exercice_play.db";
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("ByDualEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 0, 1, "", "", "", "");
        return getInfos;
    }

    /**
     * Finds a play by its local id in slot 0.
     */
    public static HashMap<String, String> getListeExosPlay_localid(Context context, Activity activity, String productId) {

        String[] tbl_whereValues = {productId, "id", "note", "idEnoncee", "typeEnoncee", "idOperateur", "dateSav"};
        String tblName = "t_exercice_play";
        String bdName = "db_exercice_play.db";
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("BySingleEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 0, 0, "", "", "", "");
        return getInfos;
    }

    /**
     * Returns every play, from any user, on one statement (slot 3).
     */
    public static HashMap<String, String> getListeExosPlay_enonce(Context context, Activity activity, String idEnonce) {

        String[] tbl_whereValues = {"idLocal", "id", "note", idEnonce, "typeEnoncee", "idOperateur", "dateSav"};
        String tblName = "t_exercice_play";
        String bdName = "db_exercice_play.db";
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("BySingleEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 3, 0, "", "", "", "");
        return getInfos;
    }

    /**
     * Uses the "all" mode with a descending sort on column 0 and LIMIT 0, 1, so it returns at most
     * one row: the play with the greatest column-0 value.
     */
    public static HashMap<String, String> getListeExosPlay_all(Context context, Activity activity) {

        String[] tbl_whereValues = {"idLocal", "id", "note", "idEnoncee", "typeEnoncee", "idOperateur", "dateSav"};
        String tblName = "t_exercice_play";
        String bdName = "db_exercice_play.db";
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("all", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 3, 0, "",
                "ORDER BY " + AppConfig.EXOS_PLAY_TABLE_ROW[0] + " DESC", "LIMIT 0, 1", "");
        return getInfos;
    }

    /**
     * The caller's array is the value list itself, matched through slot 5. Rows are grouped by
     * column 5, then sorted by column 6 and column 2 descending, with at most 200 rows. An empty
     * array skips the query and returns "nbrData" = "0".
     */
    public static HashMap<String, String> getListeExosPlay_array_niveau(Context context, Activity activity, String[] niveauId) {

        HashMap<String, String> getInfos = new HashMap<>();

        String[] tbl_whereValues = niveauId;
        String tblName = "t_exercice_play";
        String bdName = "db_exercice_play.db";
        String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);

        if (tbl_whereValues.length > 0) {
            getInfos = mDBConnection.getEntry("ByArrayEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 5, 0, "GROUP BY " + tbl_rowLabel[5],
                    "ORDER BY " + AppConfig.EXOS_PLAY_TABLE_ROW[6] + " DESC, " + tbl_rowLabel[2] + " DESC", "LIMIT 0, 200", "");
        } else
            getInfos.put("nbrData", "" + 0);

        return getInfos;
    }

    /**
     * Score lookup on slots 4 and 5 together: the first argument goes in slot 4 and the second in
     * slot 5 (idExosPlayOffLine).
     */
    public static HashMap<String, String> getScoreOffLine(Context context, Activity activity, String exosEnonceOffLineId, String exosScoreOffLineId) {
        String[] tbl_whereValues = {"idLocal", "id", "label", "idExosPlay", exosEnonceOffLineId, exosScoreOffLineId, "idOperateur", "dateSav"};
        String tblName = "t_exercice_score";
        String bdName = "db_exercice_score.db";
        String[] tbl_rowLabel = AppConfig.EXOS_SCORE_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("ByDualEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 4, 5, "", "", "", "");
        return getInfos;
    }
    /**
     * Scores matching slot 3 (play id) and slot 4 together, oldest dateSav first.
     */
    public static HashMap<String, String> getScoreOffLine_exosPlay(Context context, Activity activity, String exosEnonceOffLineId, String exosEnonce) {
        String[] tbl_whereValues = {"idLocal", "id", "label", exosEnonce, exosEnonceOffLineId, "idExosPlayOffLine", "idOperateur", "dateSav"};
        String tblName = "t_exercice_score";
        String bdName = "db_exercice_score.db";
        String[] tbl_rowLabel = AppConfig.EXOS_SCORE_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("ByDualEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 3, 4,
                "", "ORDER BY dateSav ASC", "", "");
        return getInfos;
    }
    /**
     * Scores attached to a local play id through slot 5; GetListExosPlayOnLine passes a local
     * idLocal here to find the scores to re-point.
     */
    public static HashMap<String, String> getListeScore(Context context, Activity activity, String productId) {

        String[] tbl_whereValues = {"idLocal", "id", "label", "idExosPlay", "idReponse", productId, "idOperateur", "dateSav"};
        String tblName = "t_exercice_score";
        String bdName = "db_exercice_score.db";
        String[] tbl_rowLabel = AppConfig.EXOS_SCORE_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("BySingleEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 5, 0, "", "", "", "");
        return getInfos;
    }

    /**
     * Scores with online id "0" (slot 1) for one value in slot 6, i.e. rows not yet sent to the
     * server.
     */
    public static HashMap<String, String> getListeScore_nonTransfere(Context context, Activity activity, String productId) {

        String[] tbl_whereValues = {"idLocal", "0", "label", "idExosPlay", "idReponse", "idExosPlayOffLine", productId, "dateSav"};
        String tblName = "t_exercice_score";
        String bdName = "db_exercice_score.db";
        String[] tbl_rowLabel = AppConfig.EXOS_SCORE_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("ByDualEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 1, 6, "", "", "", "");
        return getInfos;
    }
    /**
     * Scores whose slot 3 (play id) matches the given value.
     */
    public static HashMap<String, String> getListeScore_parent(Context context, Activity activity, String productId) {

        String[] tbl_whereValues = {"idLocal", "id", "label", productId, "idReponse", "idExosPlayOffLine", "idOperateur", "dateSav"};
        String tblName = "t_exercice_score";
        String bdName = "db_exercice_score.db";
        String[] tbl_rowLabel = AppConfig.EXOS_SCORE_TABLE_ROW;
        int version_bd = 1;
        DataBaseManager mDBConnection = Utils.getDataBaseManager(context, activity, bdName, version_bd, tblName, tbl_rowLabel);
        HashMap<String, String> getInfos = mDBConnection.getEntry("BySingleEntry", tbl_rowLabel, tbl_whereValues, tblName, 0, 0, 0, 0, 3, 0, "", "", "", "");
        return getInfos;
    }

    /**
     * Builds one list row for each play whose statement is stored locally; a play whose statement
     * lookup returns no row is skipped and not counted. The same subject filter as in onCreate
     * picks the plays, so the online and offline views list the same set.
     */
    void showListExosPlayOffLine(Context context, Activity activity) {
        arrayList = new ArrayList<>();

        HashMap<String, String> myListeExosPlay;
        if (idMatiere.equalsIgnoreCase("0")) {
            myListeExosPlay = getListeExosPlay(context, activity, "" + idUserExosPlay);
        } else {
            myListeExosPlay = getListeExosPlay_matiere_(context, activity, "" + idUserExosPlay, "" + idMatiere, ""+Constantes.sourceEnonceeExos_nosCours);
        }
        int nbrExosPlay = Integer.parseInt("" + myListeExosPlay.get("nbrData"));
        int nbrExosEnonceLocal = 0;
        for (int iExosPlay = 0; iExosPlay < nbrExosPlay; iExosPlay++) {
            String productId_ = "" + myListeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[0] + "_" + iExosPlay);
            String productIdOnLine_ = "" + myListeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[1] + "_" + iExosPlay);
            // The note column must hold a number: a missing value becomes "null" and parseDouble
            // throws.
            double resultat = Double.parseDouble("" + myListeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[2] + "_" + iExosPlay));
            String dateSav = "" + myListeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[6] + "_" + iExosPlay);

            String titre = "";
            String colorCategory = "#1A237E";
            String type7 = "Num\u00e9rotation";
            String type;
            boolean statutCompte = false;
            boolean isClickable = false;
            boolean hasCheckBox = false;
            int iconRessourcesPassPlay = 0;
            int TBL_STRING_Length = tbl_rowLabel_eonce.length;
            String[] TBL_STRING;
            int nbrExosEnonceOffLine = 0;
            String enonceeId = "" + myListeExosPlay.get(AppConfig.EXOS_PLAY_TABLE_ROW[3] + "_" + iExosPlay);
            // Loads the play's statement; its first row supplies the title, the type and the full
            // column set handed to the question screen.
            HashMap<String, String> myEnonceOffLine = ExosEnonceActivity.getEnonceOffLine(context, activity, "" + enonceeId, 1);
            nbrExosEnonceOffLine = Integer.parseInt("" + myEnonceOffLine.get("nbrData"));
            if (nbrExosEnonceOffLine > 0) {
                nbrExosEnonceLocal++;
                double score = resultat;
                // Colonnes de l'énoncé, transmises à l'écran des questions
                String[] enonceValues = new String[TBL_STRING_Length];
                for (int iCol = 0; iCol < tbl_rowLabel_eonce.length; iCol++) {
                    enonceValues[iCol] = myEnonceOffLine.get(tbl_rowLabel_eonce[iCol] + "_0");
                }
                titre = "" + myEnonceOffLine.get(AppConfig.EXOS_ENONCEE_TABLE_ROW_2[2] + "_" + 0);
                type = "" + myEnonceOffLine.get(AppConfig.EXOS_ENONCEE_TABLE_ROW_2[7] + "_" + 0);
                // A non-zero value in column 10 appends column 11 to the title, e.g. "Fractions"
                // plus " " plus the column 11 text.
                int show_hide = Integer.parseInt("" + myEnonceOffLine.get(AppConfig.EXOS_ENONCEE_TABLE_ROW_2[10] + "_" + 0));
                String use_case = "" + myEnonceOffLine.get(AppConfig.EXOS_ENONCEE_TABLE_ROW_2[11] + "_" + 0);
                String[] TBL_STRING_ = new String[TBL_STRING_Length];
                // The row keeps its own copy of the values, one entry per statement column, so
                // that DataModel does not share enonceValues.
                System.arraycopy(enonceValues, 0, TBL_STRING_, 0, TBL_STRING_Length);
                TBL_STRING = TBL_STRING_;
                if (show_hide != 0) {
                    titre += " " + use_case;
                }
                // Rows with no online id yet (empty, blank, "0" or the literal "null") get
                // statutCompte true; hasCheckBox is false in both branches, so this list never
                // offers checkboxes.
                if (productIdOnLine_.equals("") || productIdOnLine_.equals(" ") || productIdOnLine_.equals("0") || productIdOnLine_.equals("null")) {
                    statutCompte = true;
                    hasCheckBox = false;
                } else {
                    statutCompte = false;
                    hasCheckBox = false;
                }
                // Colour follows the note around the threshold 5: 4.5 gives "#e91e63", exactly 5
                // gives "#FFD740", 7 gives "#00C853".
                if (score < 5) {
                    colorCategory = "#e91e63";
                } else if (score == 5) {
                    colorCategory = "#FFD740";
                } else {
                    colorCategory = "#00C853";
                }
                // "#.##" keeps at most two decimals and drops trailing zeros: 7.0 prints "7" and
                // 6.666 prints "6.67".
                DecimalFormat df = new DecimalFormat("#.##");
                double noteDouble = Double.parseDouble("" + resultat);
                String note = "" + df.format(noteDouble);
                // The item id packs both play ids as "local|online", e.g. "12|0"; onItemClick
                // splits it again at the "|".
                DataModel dataModel = new DataModel(TBL_STRING, productId_ + "|" + productIdOnLine_,
                        titre + ". (Note: " + note + ")", "" + productId_, "" + dateSav, "" + type, "" + type7,
                        iconRessourcesPassPlay, "" + colorCategory,
                        statutCompte, isClickable, hasCheckBox);
                String currentDateandTime = "" + DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
                arrayList.add(dataModel);

            }
        }
        // The empty-state text is hidden first and shown again only in the else branch, so a
        // non-empty list never shows it.
        noExosView.setVisibility(View.GONE);
        // The count of rendered rows decides the branch, not the number of plays read: if plays
        // exist but none has a local statement, the empty message and the add button appear.
        if(nbrExosEnonceLocal!= 0) {
            LinearLayoutManager manager = new LinearLayoutManager(context_this);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);


            DessertAdapter_2 adapter = new DessertAdapter_2(this, arrayList, this);
            recyclerView.setAdapter(adapter);
        }else {
            fab.show();
            noExosView.setText("Vous n'avez pas encore fait de revision");
            noExosView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a comment dialog from the add_comment layout; validation runs in a button listener
     * installed after show().
     */
    private void showAddQuizDialog() {
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View promptsView = li.inflate(R.layout.add_comment, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context_this);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.comment);
        TextView title = (TextView) promptsView.findViewById(R.id.dialog_title);
        title.setText(getString(R.string.lbl_new_note_title));
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("ENVOYER", new DialogInterface.OnClickListener() {
                    // Left empty on purpose so the builder still creates the positive button; the
                    // real handler is attached below, which keeps the dialog open when the input
                    // is empty.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        // getButton returns the button only once the dialog is shown, so this must follow
        // alertDialog.show(); replacing the listener stops the default dismiss on click.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a hint and keeps the dialog open; a filled input with no
                // network also keeps it open so the text is not lost.
                if (TextUtils.isEmpty(userInput.getText().toString())) {
                    Toast.makeText(context_this, "Saisissez vos remarques et suggestions!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (isInternetConnected()) {
                        alertDialog.dismiss();
                        // Chapter is sent as "0" because this screen has no chapter context, only
                        // the subject id.
                        savComment(userEmail, userInput.getText().toString(), idMatiere, "0");
                    } else {
                        Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * Posts the comment fields to the comment endpoint behind a non-cancellable progress dialog.
     * Success shows the server's error_msg text; a reply that is not the expected JSON leaves the
     * default message; a network failure shows a connection message.
     */
    private void savComment(final String email, final String message,final String matiere,final String chapitre) {

        final ProgressDialog loading = ProgressDialog.show(this,"Patienter SVP...","Envoie en cours...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_COMMENT_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        loading.dismiss();
                        //Showing toast message of the response
                        String errorMessage = "Erreur de récupératoon!";
                        try {
                            JSONObject jObjInfos = new JSONObject(response);
                            // Parsed to validate the reply's shape; only error_msg decides what
                            // the user reads, so a missing "error" key drops to the catch and the
                            // default message.
                            boolean error_search = jObjInfos.getBoolean("error");
                            errorMessage = jObjInfos.getString("error_msg");
                        } catch (JSONException e) {
                        }
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        //Showing toast
                        Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("email", email);
                params.put("message", message);
                params.put("matiere", matiere);
                params.put("chapitre", chapitre);
                //returning parameters
                return params;
            }
        };

        //Adding the string request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest,"req_login");
    }

    /**
     * Sends the given local play rows to the play endpoint and merges the reply into local
     * storage. For each returned play it writes the play row, writes its statement row, then moves
     * the local scores of that play onto its online id. Whatever the outcome, it ends by calling
     * showListExosPlayOffLine, so the list is redrawn from the updated tables.
     */
    private void GetListExosPlayOnLine(final Context context, final Activity activity, final HashMap<String, String> listItem, final String[] tbl_rowLabel, final String tblName_) {

        // Not cancellable by the user; it is dismissed first thing in both the success and the
        // error callback.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);
        final Context context_ = context;
        final Activity activity_ = activity;
        // Clearing Volley's cache together with setShouldCache(false) below makes the reply
        // reflect the rows just posted rather than a cached earlier answer.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PLAY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //Disimissing the progress dialog
                        loading.dismiss();
                        //Showing toast message of the response
                        try {
                            JSONObject jObjResult = new JSONObject(response);
                            boolean error_search = jObjResult.getBoolean("error_search");
                            boolean error_add = jObjResult.getBoolean("error_add");
                            String error_msg_search = jObjResult.getString("error_msg_search");
                            String error_msg_add = jObjResult.getString("error_msg_add");

                            // error_add and both message strings are read before this test, so a
                            // reply missing any of those four keys fails as a whole in the outer
                            // catch, although the list is still redrawn after it.
                            if (!error_search) {
                                JSONArray itemArray = jObjResult.getJSONArray("item");
                                for (int n = 0; n < itemArray.length(); n++) {
                                    try {

                                        JSONObject item = itemArray.getJSONObject(n);
                                        String[] values = new String[tbl_rowLabel.length];
                                        // Local id slot 0 is forced to "0" and every other column
                                        // is taken from the item by column name, so the server
                                        // never supplies a local id.
                                        values[0] = "0";
                                        for (int i = 1, nCol = tbl_rowLabel.length; i < nCol; i++) {
                                            values[i] = "" + item.getString("" + tbl_rowLabel[i]);
                                        }
                                        list_idExosPlayOnLine.add(values[1]);
                                        SavItemsController.importeItem_2(context_, activity_, "db_exercice_play.db", 1,  tbl_rowLabel,
                                                values, "" + tblName_, "ByDualEntry", 0, 1, 2, 3, 5, 6);


                                        // Statement row: slot 1 takes the play's statement id
                                        // (play column 3), slots 2 to 19 come from the item under
                                        // the statement column names, and slots 21 and 22 come
                                        // from the item's idOperateurEnoncee and dateSavEnoncee
                                        // keys. The statement column array must have at least 23
                                        // entries or this indexing throws.
                                        String[] values_enonce = new String[tbl_rowLabel_eonce.length];
                                        values_enonce[0] = "0";
                                        values_enonce[1] = item.getString("" + tbl_rowLabel[3]);
                                        for (int i2 = 2, nCol2 = 20; i2 < nCol2; i2++) {
                                            values_enonce[i2] = item.getString("" + tbl_rowLabel_eonce[i2]);
                                        }
                                        values_enonce[21] = item.getString("idOperateurEnoncee");
                                        values_enonce[22] = item.getString("dateSavEnoncee");
                                        SavItemsController.importeItem_2(context_, activity_, "db_exercice_enoncee_2.db", 1, tbl_rowLabel_eonce,
                                                values_enonce, "t_exercice_enoncee", "ByLabel", 0, 1, 2, 3, 0, 0);

                                        // A play still carrying online id "0" has nothing to
                                        // re-point, so the score step is skipped.
                                        String gotoScore = values[1];
                                        if (!gotoScore.equals("0")) {
                                            HashMap<String, String> myListeExosPlay = getListeExosPlay_id(context_, activity_, values[1]);
                                            int nbrExosPlay = Integer.parseInt("" + myListeExosPlay.get("nbrData"));
                                            if (nbrExosPlay > 0) {

                                                String[] tbl_rowScore = AppConfig.EXOS_SCORE_TABLE_ROW;
                                                String[] values_Score = new String[tbl_rowScore.length];
                                                // Slot 5 of the score row is the local play id; the
                                                // scores are fetched by that same local id on the
                                                // next line.
                                                values_Score[5] = myListeExosPlay.get(tbl_rowLabel[0] + "_0");

                                                HashMap<String, String> myListeScore = getListeScore(context_, activity_, myListeExosPlay.get("" + tbl_rowLabel[0] + "_0"));
                                                int nbrScore = Integer.parseInt("" + myListeScore.get("nbrData"));
                                                // Each score row is copied column by column, then
                                                // rewritten with "update" so it keeps its own data
                                                // but points at the online play id through slot 3.
                                                for (int iSco = 0; iSco < nbrScore; iSco++) {
                                                    for (int i = 0, nCol2 = tbl_rowScore.length; i < nCol2; i++) {
                                                        values_Score[i] = myListeScore.get(tbl_rowScore[i] + "_" + iSco);
                                                    }
                                                    // Rattache le score à l'identifiant en ligne de l'exercice
                                                    values_Score[3] = values[1];
                                                    String tbl_nameScore = "t_exercice_score";
                                                    String bdName_Score = "db_exercice_score.db";
                                                    String action = "update";
                                                    DataBaseManager mDBConnectionScore = Utils.getDataBaseManager(context_, activity_, bdName_Score, 1, tbl_nameScore, tbl_rowScore);
                                                    mDBConnectionScore.insertEntry(context_this, "" + action, tbl_rowScore, values_Score, "" + tbl_nameScore, tbl_rowScore.length);
                                                }
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A malformed item only shows this message; the loop goes
                                        // on with the next item, and the rows already written stay
                                        // in place.
                                        Toast.makeText(getApplicationContext(), "Erreur de récupération", Toast.LENGTH_LONG).show();
                                    }

                                }/*Fin for*/
                            } else {
                                Toast.makeText(getApplicationContext(), error_msg_search, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        showListExosPlayOffLine(context_, activity_);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        //Showing toast
                        Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                        // On a network failure the local rows are still shown, so the screen never
                        // stays empty because of the server.
                        showListExosPlayOffLine(context_, activity_);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                // User id and email are sent only for a live session; the play rows below are sent
                // either way.
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }
                /*Process data*/
                int nbrData = Integer.parseInt("" + listItem.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {

                    for (int ii = 0, count = tbl_rowLabel.length; ii < count; ii++) {
                        params.put(tbl_rowLabel[ii] + "_" + i, "" + listItem.get(tbl_rowLabel[ii] + "_" + i));
                    }
                    params.put("action_" + i, "Ajouter");
                }
                params.put("source", ""+Constantes.sourceEnonceeExos_nosCours);
                params.put("idUserExosPlay", ""+idUserExosPlay);
                //returning parameters
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        //Adding the string request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");

    }
    /**
     * Returns null for a malformed address after logging it, so callers must check the result.
     */
    protected URL stringToURL(String urlString){
        try{
            URL url = new URL(urlString);
            return url;
        }
        catch(MalformedURLException ex){
            ex.printStackTrace();
            return null;
        }
    }
    /**
     * Writes the bitmap into the app's private files directory under a sanitised name and returns
     * a Uri built from the file's absolute path. The Uri and the path toast are produced even when
     * the write throws, since the catch only logs.
     */
    protected Uri saveImageToInternalStorage(Bitmap bitmap, String imageName) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getFilesDir();
        // In the first class, ".-/" is a range from '.' to '/', so a hyphen survives the first
        // replace and is removed by the last one. Example: "Cours 1-A.jpg" becomes
        // "Cours_1-A_jpg", then "Cours_1A_jpg", saved as "Cours_1A_jpg.png". NFD plus the
        // diacritics removal turns "é" into "e".
        imageName = Normalizer.normalize(imageName.replaceAll("[ .-/:(),]", "_"), Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replaceAll("[%-]", "");
        Uri savedImageURI = null;
        File mypath = new File(directory, imageName + ".png");
        try {

            OutputStream fOut = new FileOutputStream(mypath);
            // Quality 100 with JPEG encoding; the stream is flushed and closed only on the success
            // path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        savedImageURI = Uri.parse(mypath.getAbsolutePath());
        Toast.makeText(getApplicationContext(), mypath.getAbsolutePath(), Toast.LENGTH_LONG).show();

        return savedImageURI;

    }


    /**
     * Looks up the progress fragment by the tag showProgressDialog used; does nothing when none is
     * showing.
     */
    private void dismissProgressDialog() {
        ProgressDialogFragment frag = (ProgressDialogFragment) getFragmentManager()
                .findFragmentByTag(ProgressDialogFragment.TAG_PROGRESS_DIALOG);
        if (frag != null) {
            frag.dismiss();
        }
    }

    /**
     * Uses the framework fragment manager, the same one dismissProgressDialog searches, so the tag
     * lookup finds this fragment.
     */
    private void showProgressDialog(int messageId) {
        ProgressDialogFragment progressDialog = ProgressDialogFragment
                .newInstance(getString(messageId));
        progressDialog.show(getFragmentManager(), ProgressDialogFragment.TAG_PROGRESS_DIALOG);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The shared main menu is reused: search is hidden and the add entry is shown on this
        // screen.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_add).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_deconnecter) {
            Intent intent = new Intent(context_this, LoginActivity.class);
            AppController.logoutUser(context_this,intent,activity_this) ;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * True only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo returns null and this gives false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    @Override
    public void onItemClick(View view, DataModel data, int pos, Context context) {


        /*Business logique*/
        Intent intent;
        intent = new Intent(context, ExosQuestionActivity.class);

        // TBL_STRING was sized from tbl_rowLabel_eonce in showListExosPlayOffLine, so both arrays
        // have the same length and the index is valid for both.
        int nbrEnonce_ = data.TBL_STRING.length;
        for (int i = 0, nCol = nbrEnonce_; i < nCol; i++) {
            String labelColumn = "" + tbl_rowLabel_eonce[i];
            intent.putExtra(labelColumn + "_" + "enonce", data.TBL_STRING[i]);
        }
        // Splits the "local|online" id at the first "|": "12|0" gives idExosPlayOffLine "12" and
        // idExosPlayOnLine "0". An id without "|" would make substring(0, -1) throw.
        String categorieOffLineId = data.ID_ITEM_LEVL_1.substring(0, data.ID_ITEM_LEVL_1.indexOf("|"));
        String categoriePropertyId = data.ID_ITEM_LEVL_1.substring(data.ID_ITEM_LEVL_1.indexOf("|") + 1);
        intent.putExtra("idExosPlayOffLine", ""+categorieOffLineId);
        intent.putExtra("idExosPlayOnLine", ""+categoriePropertyId);

        startActivity(intent);

    }

    /**
     * Left empty: rows in this list are built with hasCheckBox false.
     */
    @Override
    public void onCheckBoxClick(View view, DataModel data, int pos, Context context) {

    }
}
