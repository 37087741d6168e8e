/*
 * Shows a paged list of exercise statements for one subject or chapter, keeping a local SQLite
 * table in step with the server before reading pages back from it. onCreate resolves the subject,
 * level and profile labels, checks the session and works out whether the user is the subject's
 * teacher or has access. When online it first posts the user's local play records
 * (GetListExosPlayOnLine), then getEnonce posts the local statements and imports the reply
 * (GetListExosEnonceeOnLine), and only after that does showListEnonceeExosOffLine build the first
 * page from the local table. Scrolling asks loadDataOnline or loadDataOffline for later pages,
 * which append to the shared arrayList and adapter. Item clicks open an exercise or the
 * subscription screen, and teachers and admins can also add statements, send a note and edit rows.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.telratro.telratro_education.adapter.DessertAdapter_4;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.ShowItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.DataBaseManager;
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

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most of the filter state lives in static fields filled by onCreate and read by every request and
 * query below. Extras that are absent leave idMatiere, labelMatiere, typeExos, typeApprenant,
 * anneeUniv and groupePedag holding whatever an earlier instance of this screen stored in them.
 */
public class ExosEnonceActivity extends AppCompatActivity implements DessertAdapter_4.ItemListener {

    /**
     * Filled from the stored user details in onCreate. It is sent with every request, used for the
     * play lookups, and written into the user columns of a new statement.
     */
    static String userId = "";

    private RecyclerView recyclerView;
    DessertAdapter_4 mAdapter;
    ArrayList<DataModel> arrayList;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    Context context_this;
    Activity activity_this;
    FloatingActionButton fab;
    private ProgressDialog pDialog;

    String userName = "";
    String userSurname = "";
    String userEmail = "";
    /**
     * Reset to the default at the start of onCreate and then taken from the "sourceExos" extra if
     * there is one. It is used as the source filter for local queries and as the "source" request
     * parameter.
     */
    static String sourceExos = Constantes.sourceEnonceeExos_nosCours;
    String anneeUniv = "0000";
    String groupePedag = "Groupe 1";
    /**
     * The subject id from the extras. Its value of "0", "" or "null" makes onCreate skip the
     * teacher and subscription checks.
     */
    private static String idMatiere = "0";
    private static String labelMatiere = "";
    private static String idChapitre = "0";
    private static String labelChapitre = "";
    /**
     * Filled in onCreate by following the subject row to its level row, and the level row to its
     * profile row.
     */
    private static String idNiveau = "0";
    private static String labelNiveau = "";
    private static String idProfil = "0";
    private static String labelProfil = "";
    /**
     * Lower-cased in onCreate unless it is exactly "Devoir". It filters local rows, is shown in
     * the toolbar title and is sent as the "type" parameter.
     */
    private static String typeExos = Constantes.typeEnonceeExos_Exercice;
    private static String typeApprenant = "";
    String idProf_1 = "0";
    String idProf_2 = "0";
    String emailProf_1 = "";
    String emailProf_2 = "";
    /**
     * Set only when the most recent teacher record for the subject carries the same email as the
     * logged-in user. Together with the admin flag, it unlocks adding, deleting and opening rows
     * without the subscription check.
     */
    private boolean estProf = false;
    /**
     * Becomes true for staff, for users authorised on the subject, for subscribers, or when the
     * subject is free. The checks run in that order and each one only runs while the flag is still
     * false.
     */
    private boolean estAbonn_this = false;
    /**
     * Becomes true once any play by this user is known, from the server sync, from a listed row,
     * or from the local play table. For users without access it turns item clicks into a redirect
     * to the subscription screen.
     */
    private boolean asPlayed = false;
    private static List<String> list_idExosPlay = new ArrayList<>();

    /**
     * The column names of the local statement table. Rows are read by position, and the list code
     * uses positions 0, 1, 2, 7, 8, 10, 11, 19 and 20.
     */
    static String[] tblRowLabel_enoncee = AppConfig.EXOS_ENONCEE_TABLE_ROW_2;

    TextView noExosView;
    /**
     * The number of rows in the last page read. Load-more only acts while this is above zero, so a
     * page with no rows ends the paging.
     */
    int nbrExosRestant = 0;

    /**
     * The column position that idItem is matched against. It is 3 when a chapter is given and 4
     * when only a subject is.
     */
    int numItem = 0;
    String idItem = "";

    /**
     * The page size used in both the local LIMIT clause and the online request. A first page shows
     * at most 50 rows.
     */
    int pasReq = 50;
    int beginIndex = 0;
    Toolbar mToolbar1;
    Toolbar mToolbar2;
    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exos_list);

        mToolbar1 = (Toolbar) findViewById(R.id.nested_toolbar_1);
        mToolbar2 = (Toolbar) findViewById(R.id.nested_toolbar_2);
        frameLayout = (FrameLayout) findViewById(R.id.nested_parentframe);

        setSupportActionBar(mToolbar1);
        recyclerView = (RecyclerView)findViewById(R.id.listExosRecyclerView);
        noExosView = (TextView)findViewById(R.id.noExosView);

        context_this = this;
        activity_this = this;

        // ProviderInstaller asks Google Play services to update the security provider, and a
        // TLSv1.2 context is then created. Each failure is only printed, so the screen keeps
        // loading without it.
        try {
            ProviderInstaller.installIfNeeded(this);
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

        // Resetting here means that with no extras at all, the source falls back to the default
        // instead of keeping the previous instance's static value.
        sourceExos = Constantes.sourceEnonceeExos_nosCours;

        mToolbar1.setNavigationIcon(R.drawable.logo_telratro_education_512);
        mToolbar1.setTitleTextColor(getResources().getColor(R.color.white));
        mToolbar1.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mToolbar2.setTitleTextColor(getResources().getColor(android.R.color.tertiary_text_light));

        // Only sourceExos, idChapitre and labelChapitre are reset when their key is missing. The
        // other keys change their static field only when present.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if (bundle.containsKey("sourceExos")) sourceExos = bundle.getString("sourceExos", "");
            else sourceExos = Constantes.sourceEnonceeExos_nosCours;

            if (bundle.containsKey("idChapitre")) idChapitre = bundle.getString("idChapitre", "");
            else idChapitre = "";

            if (bundle.containsKey("labelChapitre")) labelChapitre = bundle.getString("labelChapitre", "");
            else labelChapitre = "";

            if (bundle.containsKey("idMatiere")) idMatiere = bundle.getString("idMatiere", "");
            if (bundle.containsKey("labelMatiere")) labelMatiere = bundle.getString("labelMatiere", "");
            if (bundle.containsKey("typeExos")) {
                typeExos = bundle.getString("typeExos", "");
                // An extra such as "Exercice" becomes "exercice", while "Devoir" stays as it is.
                // getEnonceOffLine_3 compares the type ignoring case, so both forms select the
                // same value list.
                if(!typeExos.equals("Devoir")) typeExos = typeExos.toLowerCase();
            }
            if (bundle.containsKey("typeApprenant")) typeApprenant = bundle.getString("typeApprenant", "");
            if (bundle.containsKey("anneeUniv")) anneeUniv = bundle.getString("anneeUniv", "");
            if (bundle.containsKey("groupePedag")) groupePedag = bundle.getString("groupePedag", "");

        }

        // With no chapter and subject "12", idItem is "12" and numItem is 4, so rows are matched
        // on column 4. With chapter "7", idItem is "7" and numItem is 3.
        idItem = idChapitre.equals("") ? idMatiere : idChapitre;
        numItem = idChapitre.equals("") ? 4 : 3;

        // Each lookup returns a flat map with "nbrData" plus keys of the form column name + "_" +
        // row index. Only the first row is used, and a missing subject or level leaves the later
        // labels at their previous values.
        HashMap<String, String> myHashMap1 = MatiereTelratroActivity.getListeMatiere(context_this, activity_this, idMatiere);
        if (Integer.parseInt("" + myHashMap1.get("nbrData")) > 0) {
            labelMatiere = myHashMap1.get(AppConfig.MATIERE_TELRATRO_TABLE_ROW[2] + "_" + 0);
            idNiveau = myHashMap1.get(AppConfig.MATIERE_TELRATRO_TABLE_ROW[3] + "_" + 0);
            HashMap<String, String> myHashMap2 = NiveauTelratroActivity.getListeNiveau(context_this, activity_this, idNiveau);
            if (Integer.parseInt("" + myHashMap2.get("nbrData")) > 0) {
                labelNiveau = myHashMap2.get(AppConfig.NIVEAU_TELRATRO_TABLE_ROW[2] + "_" + 0);
                idProfil = myHashMap2.get(AppConfig.NIVEAU_TELRATRO_TABLE_ROW[3] + "_" + 0);
                HashMap<String, String> myHashMap3 = TelratroCoursActivity.getListeProfil_single(context_this, activity_this, idProfil);
                if (Integer.parseInt("" + myHashMap3.get("nbrData")) > 0) {
                    labelProfil = myHashMap3.get(AppConfig.PROFIL_TELRATRO_TABLE_ROW[2] + "_" + 0);
                }
            }
        }

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());
        // checkLoggedIn sets IS_LOGGEDING. A user who is not logged in is sent to LoginActivity,
        // and nothing else is set up, so no list is loaded.
        sessionManager2.checkLoggedIn();

        if(sessionManager2.IS_LOGGEDING == false) {
            Intent intent = new Intent(context_this, LoginActivity.class);
            AppController.logoutUser(context_this, intent, ExosEnonceActivity.this);
        }
        else {
            // Concatenating with "" turns a missing key into the text "null" instead of a null
            // reference. This keeps the later string comparisons and request parameters from
            // failing.
            HashMap<String, String> user_session = db.getUserDetails();
            userName = user_session.get("Nom") + "";
            userSurname = user_session.get("Prenom") + "";
            userEmail = user_session.get("E_Mail") + "";
            userId = user_session.get("id") + "";

            // setDroit records the user and the profile, and checkDroit then fills
            // IS_TELRATRO_ADMIN, whose third entry is the admin test used throughout this screen.
            sessionManager2.setDroit(context_this, activity_this, userEmail + "", userId + "", "", idProfil + "", "");
            sessionManager2.checkDroit();

            // On détermine si l'utilisateur exerce la fonction d'enseignant
            if(!idMatiere.equals("0") && !idMatiere.equals("") && !idMatiere.equals("null")) {
                // The email is checked against staff, then authorisation with code 4 is checked
                // for the user and subject, then a subscription for the subject and email. Each
                // later call only runs while no earlier one has granted access.
                estAbonn_this = AbonnementActivity.estPersonnelDeTelratro (context_this, activity_this, "" + userEmail);

                if(!estAbonn_this)  estAbonn_this = AbonnementActivity.estAutorise(context_this, activity_this, "" + userId, "" + idMatiere, 4);
                if(!estAbonn_this)  estAbonn_this = AbonnementActivity.estAbonne(context_this, activity_this, "" + idMatiere, "" + userEmail);

                // Only the latest teacher record for the subject is compared, using column 2 of
                // the teacher table against the user's email.
                HashMap<String, String> myHashMap_1 = EnseignantTelratroActivity.getListeEnseignant_last(context_this, activity_this, "" + idMatiere);
                if (Integer.parseInt("" + myHashMap_1.get("nbrData")) > 0
                        && ("" + myHashMap_1.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[2] + "_" + 0)).equals(userEmail)) {
                    estProf = true;
                }

                // The first listed teacher of the subject gives idProf_1 and emailProf_1, taken
                // from columns 1 and 2.
                HashMap<String, String> myHashMap_2 = EnseignantTelratroActivity.getListeEnseignant(context_this, activity_this, idMatiere, "");
                if (Integer.parseInt("" + myHashMap_2.get("nbrData")) > 0) {
                    idProf_1 = myHashMap_2.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[1] + "_" + 0);
                    emailProf_1 = myHashMap_2.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[2] + "_" + 0);
                }

            }

            // The free-subject check also runs when no valid subject id was given.
            if(!estAbonn_this) estAbonn_this = AbonnementActivity.matiereLibre(context_this, activity_this, "" + idMatiere, 2);

            // A chapter label wins over the subject label. For example, chapter "Limites" with
            // type "exercice" gives the title "Limites: exercice".
            String MTString = labelChapitre.equals("") ? labelMatiere : labelChapitre;
            MTString += ": " + typeExos;
            mToolbar2.setTitle(MTString);

            fab = (FloatingActionButton) findViewById(R.id.fab);
            // Only admins (IS_TELRATRO_ADMIN[2]) and the subject's teacher get the add button.
            if (sessionManager2.IS_TELRATRO_ADMIN[2] || estProf) {
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The note is posted straight to the server, so the dialog only opens
                        // while a network is available.
                        if (isInternetConnected()) showAddQuizDialog();
                        else
                            Toast.makeText(context_this, "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                });
            } else fab.hide();

            // Online, the play sync runs first and its reply handlers start the statement sync and
            // then the list. Offline, the list is built directly from the local table.
            if (isInternetConnected()) {
                String tblName = "";

                String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;

                // This reads the user's local plays for this subject and source, and they are then
                // sent to the server in GetListExosPlayOnLine.
                HashMap<String, String> listeExosPlay = ExosPlayListeActivity.getListeExosPlay_matiere_(context_this, activity_this, "" + userId, "" + idMatiere, "" + sourceExos);
                GetListExosPlayOnLine(context_this, activity_this, listeExosPlay, tbl_rowLabel, "" + tblName + "t_exercice_play");
            } else {
                showListEnonceeExosOffLine("db_exercice_enoncee_2.db", 1, tblRowLabel_enoncee, "t_exercice_enoncee");
            }

        }
    }

    /**
     * Posts the local play rows as indexed parameters and imports each row of the server's "item"
     * array into the local play table. Both the success and the error handler go on to getEnonce,
     * so the chain carries on even when this step fails.
     */
    private void GetListExosPlayOnLine(Context context, Activity activity, HashMap<String, String> item, String[] tbl_rowLabel, String tblName) {
        final Context context_this = context;
        final String tableName = tblName;
        final String[] row_label = tbl_rowLabel;
        final HashMap<String, String> listItem = item;

        // The dialog cannot be cancelled by the user and is dismissed in both reply handlers
        // before any other work is done.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);
        // Clearing the cache here, together with setShouldCache(false), keeps a stored reply from
        // standing in for the server's current play list.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PLAY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error_search = jObj.getBoolean("error_search");
                            boolean error_add = jObj.getBoolean("error_add");
                            String error_msg_search = jObj.getString("error_msg_search");
                            String error_msg_add = jObj.getString("error_msg_add");
                            if (!error_search) {
                                // A play found on the server marks the user as having played. For
                                // users who are not subscribed, this sends every later item click
                                // to the subscription screen instead of opening the exercise.
                                JSONArray item = jObj.getJSONArray("item");
                                if (item.length() > 0) asPlayed = true;
                                for (int i = 0; i < item.length(); i++) {
                                    try {
                                        JSONObject jsonObject = item.getJSONObject(i);
                                        String[] dataBaseEntry = new String[row_label.length];
                                        // The local id column is set to "0", and every other
                                        // column is copied from the JSON field of the same name. A
                                        // missing field throws for that row only, which is then
                                        // skipped with a toast.
                                        dataBaseEntry[0] = "0";
                                        for (int j = 1; j < row_label.length; j++) dataBaseEntry[j] = jsonObject.getString("" + row_label[j]);

                                        SavItemsController.importeItem_2(context_this, activity, "db_exercice_play.db", 1, row_label, dataBaseEntry, "" + tableName, "ByDualEntry", 0, 0, 0, 0, 5, 6);
                                    } catch (JSONException e) {
                                        Toast.makeText(context_this, "Erreur de récupération", Toast.LENGTH_LONG).show();
                                    }
                                }

                            } else {
                                Toast.makeText(context_this, error_msg_search, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        // This runs after every parsed or unparsed reply, so the statement sync
                        // always follows the play sync.
                        getEnonce();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError ex) {
                        loading.dismiss();
                        getEnonce();
                        Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                // Each local row i is flattened into one parameter per column, named column name +
                // "_" + i, plus "action_i" = "Ajouter". For example, two rows give two full sets
                // of keys ending in _0 and _1, along with action_0 and action_1.
                int nbrData = Integer.parseInt("" + listItem.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int k = 0; k < row_label.length; k++) {
                        params.put(row_label[k] + "_" + i, "" + listItem.get(row_label[k] + "_" + i));
                    }
                    params.put("action_" + i, "Ajouter");
                }

                params.put("idMatiere", "" + idMatiere);
                params.put("source", "" + sourceExos);
                params.put("idUserExosPlay", "" + userId);

                return params;
            }
        };

        stringRequest.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Reads every local statement that matches the current filter, with no order or limit, and
     * passes it to GetListExosEnonceeOnLine. That method shows the list once the server replies.
     * Offline, the list is shown straight away.
     */
    void getEnonce() {
        if (isInternetConnected()) {
            HashMap<String, String> myHashMap = getEnonceOffLine_3(context_this, activity_this, "" + idItem, "" + typeExos, "" + sourceExos, "", "", "", numItem);

            String tblName = "";

            String[] tbl_rowLabel = tblRowLabel_enoncee;

            GetListExosEnonceeOnLine(myHashMap, 1, "db_exercice_enoncee_2.db", tbl_rowLabel, "" + tblName + "t_exercice_enoncee");
        } else {
            showListEnonceeExosOffLine("db_exercice_enoncee_2.db", 1, tblRowLabel_enoncee, "t_exercice_enoncee");
        }
    }

    /**
     * Builds the first page: it replaces arrayList, reads up to pasReq local rows and turns each
     * into a DataModel. It creates the adapter only if at least one row exists, and
     * loadDataOffline relies on that adapter.
     */
    void showListEnonceeExosOffLine(String dbName, int dbVersion, String[] tblRowLabel, final String tblName) {
        arrayList = new ArrayList<>();

        String orderBy = "ORDER BY " + tblRowLabel[19] + " DESC";
        // Rows are normally ordered newest first by column 19. When typeExos is one of the annale
        // type values, they are ordered by column 11 instead, the column that is appended to the
        // statement as its year.
        if(Arrays.asList(Constantes.tbl_annale).contains(typeExos)) orderBy = "ORDER BY " + tblRowLabel[11] + " DESC";

        HashMap<String, String> myHashMapListeExosEnoncee = getEnonceOffLine_3(context_this, activity_this, "" + idItem, "" + typeExos, "" + sourceExos, "", "" + orderBy, "LIMIT 0, " + pasReq, numItem);
        int nbrData = Integer.parseInt("" + myHashMapListeExosEnoncee.get("nbrData"));
        // The values are stored column-major, so tbl_str[column][row] holds the values. The "" +
        // below turns a missing value into "null".
        String[][] tbl_str = new String[tblRowLabel.length][nbrData];

        for (int i = 0; i < nbrData; i++) {
            for (int j = 0; j < tblRowLabel.length; j++) {
                tbl_str[j][i] = "" + myHashMapListeExosEnoncee.get(tblRowLabel[j] + "_" + i);
            }
            String _id = tbl_str[0][i];
            String idOnLine = tbl_str[1][i];
            // The code shown to the user is the online id, so a row that has not been uploaded yet
            // shows something like "(Code 0)".
            String codeLocal = "(Code " + idOnLine + ")";

            String enoncee = tbl_str[2][i];
            String id = tbl_str[7][i];
            String typeEnonceeExos = tbl_str[8][i];
            String numero = tbl_str[10][i];
            String annee = tbl_str[11][i];
            String datePosted = tbl_str[20][i];

            String[] dataBaseEntry = new String[tblRowLabel.length];
            for(int j=0; j<tblRowLabel.length; j++) {
                dataBaseEntry[j] = tbl_str[j][i];
            }

            // The column 11 value is appended only when the number parses to a non-zero integer.
            // For example, statement "Sujet", number "3" and year "A" give "Sujet A", while a
            // number of "0" or a non-numeric number leaves "Sujet" as it is.
            try{
                if(Integer.parseInt(numero) != 0) enoncee += " " + annee;
            } catch(Exception e) {

            }
            // Only rows with no online id can be changed here. Teachers and admins may edit and
            // delete them, other users may only edit them, and uploaded rows allow neither.
            boolean allowDelete = false;
            boolean allowEdit = false;
            if(idOnLine.equals("") || idOnLine.equals(" ") || idOnLine.equals("0") || idOnLine.equals("null")) {
                if(estProf || sessionManager2.IS_TELRATRO_ADMIN[2]){
                    allowDelete = true;
                    allowEdit = true;
                }else {
                    allowDelete = false;
                    allowEdit = true;
                }
            }
            String MTString = codeLocal + ": " + enoncee;

            // Holds "local id|online id", for example "15|230", unless a play record replaces both
            // ids below.
            String SubjectStr = _id + "|" + idOnLine;
            String ColorL = "";
            String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
            // When this user has a play record for the statement, the row takes the play's ids and
            // is coloured by the play's column 2 value. A value above 5 gives green, exactly 5
            // gives amber and below 5 gives deep orange.
            HashMap<String, String> myHashMapListeExosPlay = ExosPlayListeActivity.getListeExosPlay_2(context_this, activity_this, "" + idOnLine, "" + userId);
            int nbrDatas = Integer.parseInt("" + myHashMapListeExosPlay.get("nbrData"));
            if (nbrDatas > 0) {
                asPlayed = true;
                _id = myHashMapListeExosPlay.get(tbl_rowLabel[0] + "_" + 0);
                idOnLine = myHashMapListeExosPlay.get(tbl_rowLabel[1] + "_" + 0);
                SubjectStr = _id + "|" + idOnLine;
                float rate = Float.parseFloat("" + myHashMapListeExosPlay.get(tbl_rowLabel[2] + "_" + 0));
                // Masking with 0xFFFFFF drops the alpha byte, so a colour int of 0xFF123456
                // becomes the string "#123456".
                if(rate > 5.0f) ColorL = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.md_green_200)));
                else if(rate == 5.0f) ColorL = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.md_amber_200)));
                else ColorL = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.md_deep_orange_200)));
            }

            DataModel myDataModel = new DataModel(dataBaseEntry, ""+SubjectStr, MTString, "" + _id, typeEnonceeExos + ": Posté le " + datePosted, "" + id, "Numérotation", 0, "" + ColorL, allowDelete, allowEdit, false);

            arrayList.add(myDataModel);
        }
        // This holds the size of the page just read. A short or empty page still allows one more
        // load attempt unless it was empty.
        nbrExosRestant = nbrData;
        // An empty result shows the message in place of the list. The add button is shown again
        // only for admins and the subject's teacher.
        if(nbrData == 0) {
            if (sessionManager2.IS_TELRATRO_ADMIN[2] || estProf) fab.show();
            noExosView.setText("Pas d'exercices disponibles pour l'instant! Prière de revenir plus tard! Et si vous avez des propositions, remarques et suggestions, n'hésitez pas de nous faire part");
            noExosView.setVisibility(View.VISIBLE);
        }else{
            noExosView.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(ExosEnonceActivity.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            mAdapter = new DessertAdapter_4(this, arrayList, recyclerView, this);
            recyclerView.setAdapter(mAdapter);

            // Load-more waits five seconds behind a placeholder row before fetching, and does
            // nothing once a page has come back empty.
            mAdapter.setOnLoadMoreListener(new DessertAdapter_4.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (nbrExosRestant > 0) {
                        //Add the Null object to the list This will act as a notification to the adapter if it is a progress bar or not
                        arrayList.add(null);
                        mAdapter.notifyItemInserted(arrayList.size() - 1);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //Remove the progress bar as soon as the data is received
                                arrayList.remove(arrayList.size() - 1);
                                mAdapter.notifyItemRemoved(arrayList.size());
                                // The next page starts after the items already loaded
                                beginIndex = arrayList.size();

                                // The map of first-page rows is passed along, while the online
                                // request itself only sends the paging, subject, type and source
                                // values.
                                if (isInternetConnected())
                                    loadDataOnline(myHashMapListeExosEnoncee, dbVersion, "" + dbName, tblRowLabel, "" + tblName, beginIndex, pasReq);
                                else loadDataOffline(tblRowLabel, beginIndex, pasReq);
                            }
                        }, 5000);
                    }
                }
            });
        }
    }

    /**
     * Asks the server for up to pas statements starting at index for the current subject, type and
     * source, and imports each returned row into the local table. It then always reads the same
     * page from the local table through loadDataOffline, whether the request succeeded or failed.
     */
    private void loadDataOnline(HashMap<String, String> listItem, final int dbVersion, String dbName, final String[] tbl_rowLabel, final String tblName, final int index, final int pas) {
        final ProgressDialog loading = ProgressDialog.show(this, "Patienter SVP...", "Envoie en cours...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_ENONCEE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error_add = jObj.getBoolean("error_add");
                            boolean error_search = jObj.getBoolean("error_search");
                            String error_msg_add = jObj.getString("error_msg_add");
                            String error_msg_search = jObj.getString("error_msg_search");

                            if (!error_search) {
                                JSONArray item = jObj.getJSONArray("item");
                                for (int i = 0; i < item.length(); i++) {
                                    try {
                                        JSONObject jsonObject = item.getJSONObject(i);
                                        String[] dataBaseEntry = new String[tbl_rowLabel.length];
                                        dataBaseEntry[0] = "0";
                                        for (int j = 1; j < tbl_rowLabel.length; j++)
                                            dataBaseEntry[j] = jsonObject.getString("" + tbl_rowLabel[j]);

                                        // The import uses the same mode and the same column
                                        // positions as GetListExosEnonceeOnLine, so rows imported
                                        // while paging are stored the same way as rows from the
                                        // first sync.
                                        SavItemsController.importeItem_2(context_this, activity_this, "" + dbName, dbVersion, tbl_rowLabel, dataBaseEntry, tblName, "BySixEntry", 2, 3, 4, 8, 11, 12);
                                    } catch (JSONException e) {
                                        String message = "Erreur: ";
                                        Toast.makeText(context_this, message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context_this, error_msg_search, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "" + "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        // Reading the page locally after the import means rows fetched just now
                        // show up together with rows already on the device.
                        loadDataOffline(tbl_rowLabel, index, pas);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError ex) {
                        loading.dismiss();
                        loadDataOffline(tbl_rowLabel, index, pas);
                        Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }
                params.put("beginIndex", "" + index);
                // "endIndex" carries the page size, not an end position. For example, index 50 and
                // pas 50 send beginIndex "50" and endIndex "50".
                params.put("endIndex", "" + pas);

                params.put("idMatiere", "" + idMatiere);
                params.put("type", "" + typeExos);
                params.put("source", "" + sourceExos);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Reads the next local page with LIMIT index, pas, builds DataModels the same way as the first
     * page and appends them to arrayList. It then refreshes the adapter and calls setLoaded, which
     * lets the adapter ask for another page.
     */
    private void loadDataOffline(String[] tblRowLabel, final int index, final int pas) {

        // The same order as the first page, so that the pages follow each other
        String orderBy = "ORDER BY " + tblRowLabel[19] + " DESC";
        if(Arrays.asList(Constantes.tbl_annale).contains(typeExos)) orderBy = "ORDER BY " + tblRowLabel[11] + " DESC";

        // For example, after a first page of 50 rows, index is 50 and the clause becomes "LIMIT
        // 50, 50".
        HashMap<String, String> myHashMapLoadData = getEnonceOffLine_3(context_this, activity_this, "" + idItem, "" + typeExos, "" + sourceExos, "", "" + orderBy, "LIMIT " + index + ", " + pas, numItem);
        int nbrData = Integer.parseInt("" + myHashMapLoadData.get("nbrData"));
        String tbl_str[][] = new String[tblRowLabel.length][nbrData];

        for (int i = 0; i < nbrData; i++) {
            for (int j = 0; j < tblRowLabel.length; j++) {
                tbl_str[j][i] = "" + myHashMapLoadData.get(tblRowLabel[j] + "_" + i);
            }
            String _id = tbl_str[0][i];
            String idOnLine = tbl_str[1][i];
            String codeLocal = "(Code " + idOnLine + ")";

            String enoncee = tbl_str[2][i];
            String id = tbl_str[7][i];
            String typeEnonceeExos = tbl_str[8][i];
            String numero = tbl_str[10][i];
            String annee = tbl_str[11][i];
            String datePosted = tbl_str[20][i];

            String[] dataBaseEntry = new String[tblRowLabel.length];
            for(int j=0; j<tblRowLabel.length; j++) {
                dataBaseEntry[j] = tbl_str[j][i];
            }

            try{
                if(Integer.parseInt(numero) != 0) enoncee += " " + annee;
            } catch(Exception e) {

            }
            boolean allowDelete = false;
            boolean allowEdit = false;
            if(idOnLine.equals("") || idOnLine.equals(" ") || idOnLine.equals("0") || idOnLine.equals("null")) {
                if(estProf || sessionManager2.IS_TELRATRO_ADMIN[2]){
                    allowDelete = true;
                    allowEdit = true;
                }else {
                    allowDelete = false;
                    allowEdit = true;
                }
            }
            String MTString = codeLocal + ": " + enoncee;

            DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());

            String SubjectStr = _id + "|" + idOnLine;
            String ColorL = "";
            String[] tbl_rowLabel = AppConfig.EXOS_PLAY_TABLE_ROW;
            // The play lookup is the same as on the first page, and it sets the row's ids and
            // colour from the play record.
            HashMap<String, String> myHashMapListeExosPlay = ExosPlayListeActivity.getListeExosPlay_2(context_this, activity_this, "" + idOnLine, "" + userId);
            int nbrDatas = Integer.parseInt("" + myHashMapListeExosPlay.get("nbrData"));
            if (nbrDatas > 0) {
                _id = myHashMapListeExosPlay.get(tbl_rowLabel[0] + "_" + 0);
                idOnLine = myHashMapListeExosPlay.get(tbl_rowLabel[1] + "_" + 0);
                SubjectStr = _id + "|" + idOnLine;
                float rate = Float.parseFloat("" + myHashMapListeExosPlay.get(tbl_rowLabel[2] + "_" + 0));
                if(rate > 5.0f) ColorL = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.md_green_200)));
                else if(rate == 5.0f) ColorL = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.md_amber_200)));
                else ColorL = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.md_deep_orange_200)));
            }

            DataModel myDataModel = new DataModel(dataBaseEntry, "" + SubjectStr, MTString, "" + _id, typeEnonceeExos + ": Posté le " + datePosted, "" + id, "Numérotation", 0, "" + ColorL, allowDelete, allowEdit, false);

            arrayList.add(myDataModel);
        }
        // A page with no rows sets this to 0, which stops any further load-more requests.
        nbrExosRestant = nbrData;
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }

    /**
     * Opens a note dialog for the subject. The positive button's listener is replaced after
     * show(), so an empty note keeps the dialog open with a toast, where a builder listener would
     * close the dialog on any click.
     */
    private void showAddQuizDialog(){
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View promptsView = li.inflate(R.layout.add_comment, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(promptsView);

        final EditText inputNote= (EditText) promptsView.findViewById(R.id.comment);
        TextView textViewTitle = (TextView) promptsView.findViewById(R.id.dialog_title);
        textViewTitle.setText(getString(R.string.lbl_new_note_title));

        builder.setCancelable(false)
                .setPositiveButton("ENVOYER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                    }
                })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        ((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Check if EditText is empty, if not send the comment and dismiss dialog.
                if (TextUtils.isEmpty(inputNote.getText().toString())) {
                    Toast.makeText(ExosEnonceActivity.this, "Saisissez vos remarques et suggestions!" ,Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (isInternetConnected()) {
                        alertDialog.dismiss();
                        // Notes sent from this screen always carry chapter "0", whatever chapter
                        // is being listed.
                        savComment(userEmail, inputNote.getText().toString(), idMatiere, "0");
                    }
                    else
                        Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Posts the note with the user's email, the subject and the chapter, then shows the server's
     * "error_msg" text. If the request fails, a connection error toast is shown instead.
     */
    private void savComment(final String userEmail, final String message, final String idMatiere, final String idChapitre) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        final ProgressDialog loading = ProgressDialog.show(this,"Patienter SVP...","Envoie en cours...",false,false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_COMMENT_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // The fallback text stays when the reply is not JSON or has no "error" field,
                // because getBoolean throws before "error_msg" is read.
                String message = "Erreur de récupératoon!";
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    message = jObj.getString("error_msg");
                } catch (JSONException e) {
                    // JSON error
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", userEmail);
                params.put("message", message);
                params.put("matiere", idMatiere);
                params.put("chapitre", idChapitre);

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Posts every local statement that matches the filter as indexed parameters, together with the
     * subject, type and source. It imports each row of the server's "item" array into the local
     * statement table and then builds the first page, after both a reply and an error.
     */
    private void GetListExosEnonceeOnLine(HashMap<String, String> item, final int dbVersion, String dbName, String[] tbl_rowLabel, String tblName) {
        final String[] row_label = tbl_rowLabel;
        final String dataBaseName = dbName;
        final HashMap<String, String> listItem = item;
        final String tableName = tblName;

        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_EXOS_ENONCEE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error_add = jObj.getBoolean("error_add");
                            boolean error_search = jObj.getBoolean("error_search");
                            String error_msg_add = jObj.getString("error_msg_add");
                            String error_msg_search = jObj.getString("error_msg_search");

                            if (!error_search) {
                                JSONArray item = jObj.getJSONArray("item");
                                String[] pickedFiles = new String[item.length()];
                                for (int i = 0; i < item.length(); i++) {
                                    try {
                                        JSONObject jsonObject = item.getJSONObject(i);
                                        String[] dataBaseEntry = new String[row_label.length];
                                        dataBaseEntry[0] = "0";
                                        // The online id, column 1, of each returned row is
                                        // collected in step with the import.
                                        pickedFiles[i] = jsonObject.getString("" + row_label[1]);
                                        for (int j = 1; j < row_label.length; j++)
                                            dataBaseEntry[j] = jsonObject.getString("" + row_label[j]);

                                        SavItemsController.importeItem_2(context_this, activity_this, "" + dataBaseName, dbVersion, row_label, dataBaseEntry, tableName, "BySixEntry", 2, 3, 4, 8, 11, 12);
                                    } catch (JSONException e) {
                                        String message = "Erreur: " + e.getMessage();
                                        Toast.makeText(context_this, message, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context_this, error_msg_search, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "" + "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        // The list is built from the local table after the import, so it shows
                        // both newly imported and older local rows.
                        showListEnonceeExosOffLine("" + dataBaseName, dbVersion, row_label, tableName);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError ex) {
                        loading.dismiss();
                        showListEnonceeExosOffLine("" + dataBaseName, dbVersion, row_label, tableName);
                        Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                if (sessionManager2.IS_LOGGEDING) {
                    params.put("userId", "" + userId);
                    params.put("userEmail", "" + userEmail);
                }

                // This uses the same flattening as the play sync: each row i gives column name +
                // "_" + i for every column, plus "action_i" = "Ajouter".
                int nbrData = Integer.parseInt("" + listItem.get("nbrData"));
                for (int i = 0; i < nbrData; i++) {
                    for (int k = 0; k < row_label.length; k++) {
                        params.put(row_label[k] + "_" + i, "" + listItem.get(row_label[k] + "_" + i));
                    }
                    params.put("action_" + i, "Ajouter");
                }

                params.put("idMatiere", "" + idMatiere);
                params.put("type", "" + typeExos);
                params.put("source", "" + sourceExos);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Queries local statements whose idItemIndice column equals idItem and whose source matches,
     * limited to the type values of the chosen list. Positions 8 and 12 are where the add entry in
     * onOptionsItemSelected writes typeExos and sourceExos. Condition, order and limit are passed
     * through as SQL fragments.
     */
    public static HashMap<String, String> getEnonceOffLine_3(Context context, Activity activity, String idItem, String type, String source, String condition, String order, String limit, int idItemIndice) {
        String[] tblRowLabel = tblRowLabel_enoncee;
        String[] tableau = Constantes.tbl_Exercice;
        // "Devoir"/"Devoirs" select the devoir list and "Annale"/"Annales" the annale list,
        // ignoring case, while any other type falls back to the exercise list.
        if(type.equalsIgnoreCase("Devoir") || type.equalsIgnoreCase("Devoirs")) tableau = Constantes.tbl_Devoir;
        else if (type.equalsIgnoreCase("Annale") || type.equalsIgnoreCase("Annales")) tableau = Constantes.tbl_annale;
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_exercice_enoncee_2.db", 1, "t_exercice_enoncee", tblRowLabel);
        return dataBaseManager.getEntry_array("" + "ByArrayEntryAndDualEntry", tblRowLabel, tableau, "" + "t_exercice_enoncee", "" + idItem, "" + source, 0, idItemIndice, 8, 12, "" + condition, "" + order, "" + limit);
    }

    /**
     * Builds a row template holding idItem at position idItemIndice, type at typeIndice and the
     * column name everywhere else. For example, positions 4 and 8 give tblRD[4] = idItem and
     * tblRD[8] = type, and this template is passed to the "ByDualEntry" lookup along with both
     * positions.
     */
    public static HashMap<String, String> getEnonceOffLine_2(Context context, Activity activity, String idItem, int idItemIndice, String type, int typeIndice) {
        String[] tblRowLabel = tblRowLabel_enoncee;
        String[] tblRD = new String[tblRowLabel.length];
        for(int i=0; i<tblRD.length; i++){
            if(i == idItemIndice) tblRD[i] = idItem;
            else if(i == typeIndice) tblRD[i] = type;
            else tblRD[i] = tblRowLabel[i];
        }
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_exercice_enoncee_2.db", 1, "t_exercice_enoncee", tblRowLabel);
        return dataBaseManager.getEntry("" + "ByDualEntry", tblRowLabel, tblRD, "" + "t_exercice_enoncee", 0, 0, 0, 0, idItemIndice, typeIndice, "", "", "", "");
    }

    /**
     * Runs the "ByArrayEntryAndSingleEntry" lookup on the local statement table with the given
     * value array and condition, passing positions 12 and 4.
     */
    public static HashMap<String, String> getEnonceOffLine_array_1(Context context, Activity activity, String[] tblRD, String tblRD_condition) {
        String[] tblRowLabel = tblRowLabel_enoncee;
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_exercice_enoncee_2.db", 1, "t_exercice_enoncee", tblRowLabel);
        return dataBaseManager.getEntry_array("" + "ByArrayEntryAndSingleEntry", tblRowLabel, tblRD, "" + "t_exercice_enoncee", "" + tblRD_condition, "", 0, 12, 4, 0, "", "", "");
    }

    /**
     * Builds a template holding idItem at position idItemIndice and column names elsewhere, and
     * runs the "BySingleEntry" lookup ordered by idLocal, highest first.
     */
    public static HashMap<String, String> getEnonceOffLine(Context context, Activity activity, String idItem, int idItemIndice) {
        String[] tblRowLabel = tblRowLabel_enoncee;
        String[] tblRD = new String[tblRowLabel.length];
        for(int i=0; i<tblRD.length; i++){
            if(i == idItemIndice) tblRD[i] = idItem;
            else tblRD[i] = tblRowLabel[i];
        }
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context, activity, "" + "db_exercice_enoncee_2.db", 1, "t_exercice_enoncee", tblRowLabel);
        return dataBaseManager.getEntry("" + "BySingleEntry", tblRowLabel, tblRD, "" + "t_exercice_enoncee", 0, 0, 0, 0, idItemIndice, 0, "", "ORDER BY idLocal DESC", "", "");
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This screen hides the search action and shows the add action from the shared main menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        myActionMenuItem.setVisible(false);

        MenuItem myActionMenuItem_2 = menu.findItem(R.id.action_add);
        myActionMenuItem_2.setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Logging out goes through AppController with a LoginActivity intent and then falls
            // through to the default menu handling.
            case R.id.action_deconnecter:
                Intent intent = new Intent(context_this, LoginActivity.class);
                AppController.logoutUser(context_this, intent, activity_this);
                return super.onOptionsItemSelected(item);
            case R.id.action_add:
                if (sessionManager2.IS_TELRATRO_ADMIN[2] || estProf) {
                    // One value per statement column: 4 subject, 8 type, 9 "Valide", 11 academic
                    // year, 12 source, 14 group, 16, 19 and 21 the current user, 22 the date, as the
                    // download writes them. Local and online ids start at "0".
                    String[] dataBaseEntry = new String[] {"0", "0", "", "0", idMatiere, "0", "", "", typeExos, "Valide", "0", anneeUniv, sourceExos, "", groupePedag, "", userId, "", "", userId, "", userId, "" + DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime())};
                    // The dialog opens in "insert" mode on the local statement table, prefilled
                    // with the entry above.
                    ShowItemsController.showAddExosDialog(context_this, activity_this, "db_exercice_enoncee_2.db", 1, dataBaseEntry, tblRowLabel_enoncee, "t_exercice_enoncee", false, "insert");
                }else {
                    Toast.makeText(context_this, "Erreur: Vous n'êtes pas autorisés", Toast.LENGTH_LONG).show();
                }
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. The server is
     * not contacted to check this.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Rows whose TBL_STRING[1] value is one of the invalid values cannot be opened and get a toast
     * instead. Teachers and admins open any other row, passing true as the last argument, and
     * everyone else goes through the access check below.
     */
    @Override
    public void onItemClick(View v, DataModel obj, int position, Context context){
        if(Arrays.asList(Constantes.INVALID_VALUES).contains(obj.TBL_STRING[1])) {
            Toast.makeText(context, "Erreur! Cet énoncé n'est pas encore transféré sur le serveur", Toast.LENGTH_LONG).show();
        }else {
            if (estProf || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                AppController.showEvolutionAction(activity_this, context, obj, "" + idMatiere, "" + labelMatiere, "" + idNiveau, "" + typeApprenant, "" + labelNiveau, "" + idProfil, "" + labelProfil, "", "", "" + anneeUniv, "Exos", "" + groupePedag, true);
            } else {
                // Non-subscribers may open exercises only while asPlayed is still false. Once the
                // play sync finds a play, a play record is found for a shown row, or the device holds
                // a play of this subject (the free try just stored), estAbonn_this false and asPlayed
                // true leads to AbonnementActivity.
                if (!asPlayed) asPlayed = Integer.parseInt("" + ExosPlayListeActivity.getListeExosPlay_matiere_(context_this, activity_this, "" + userId, "" + idMatiere, "" + sourceExos).get("nbrData")) > 0;
                if (estAbonn_this || !asPlayed) {
                    AppController.showEvolutionAction(activity_this, context, obj, "" + idMatiere, "" + labelMatiere, "" + idNiveau, "" + typeApprenant, "" + labelNiveau, "" + idProfil, "" + labelProfil, "", "", "" + anneeUniv, "Exos", "" + groupePedag, false);
                } else {
                    Intent intent = new Intent(context, AbonnementActivity.class);
                    intent.putExtra("idMatiere", "" + idMatiere);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens the statement dialog in "update" mode, prefilled with the stored values of the tapped
     * row.
     */
    @Override
    public void onCheckBoxClick(View v, DataModel obj, int position, Context context){
        String[] dataBaseEntry = obj.TBL_STRING;
        String dbName = "db_exercice_enoncee_2.db";
        int dbVersion = 1;
        ShowItemsController.showAddExosDialog(context, activity_this, dbName, dbVersion, dataBaseEntry, tblRowLabel_enoncee, "t_exercice_enoncee", false, "update");
    }

    /**
     * A callback contract carrying a finished bitmap or a failed image URL with its list position,
     * sync progress as a count out of a size, and a network check.
     */
    interface ImageDownloaderListener {
        void onDownloadFinish(Bitmap resultBitmap, int position);

        void onDownloadError(String imgUrl, int position);

        void syncProgress(int progress, int size);

        boolean isNetworkConnected();
    }
}
