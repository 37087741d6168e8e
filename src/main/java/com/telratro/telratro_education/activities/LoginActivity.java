/*
 * Logs a member in against the server and, on success, fills local tables before opening
 * MainActivity. The click handler checks the two fields, then checkLogin posts them. On an
 * error-free reply it replaces the single SQLiteHandler user and stores the member row with its
 * password column masked. It then calls getDroitOnLine, which chains three downloads (director
 * rows, platform responsibilities, school actions) through Runnable continuations. The member's
 * local t_directeur rows are then read back, and getAutorisationOnLine walks them from last to
 * first, fetching each school's authorisations; at the end it opens the session, checks the rights
 * and starts MainActivity.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Ecran de connexion: POST AppConfig.URL_LOGIN (email, password). En cas de succès l'utilisateur est
 * enregistré (SQLiteHandler et magoenetmz508.db / mazoughou_qcm_membre), la session ouverte, puis
 * MainActivity s'ouvre.
 */
public class LoginActivity extends AppCompatActivity {

    private static final String dbName = "magoenetmz508.db";
    private static final int dbVersion = 2;
    private static final String tblName_membre = "mazoughou_qcm_membre";
    /**
     * Column labels of the member table. Column 0 is the local id, set to "0" before every import,
     * column 1 is the online id and column 2 the e-mail, as the two static lookups below use them.
     */
    private static final String[] tblRowLabel_membre = AppConfig.TELRATRO_MEMBER_TABLE_ROW;

    /**
     * Both fields hold this activity, captured so the anonymous listeners and lambdas can pass a
     * Context and an Activity to the helpers.
     */
    Context context_this;
    Activity activity_this;
    private EditText inputEmail;
    private EditText inputPassword;
    private ProgressBar progressBar;
    /**
     * Local user store that holds the logged-in user; checkLogin empties it before adding the new
     * one.
     */
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_this = this;
        activity_this = this;
        setContentView(R.layout.activity_login);

        inputEmail = (EditText) findViewById(R.id.email);
        inputPassword = (EditText) findViewById(R.id.password);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);

        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The e-mail is trimmed but the password is kept exactly as typed, so leading or
                // trailing spaces in it count.
                String email = inputEmail.getText().toString().trim();
                String password = inputPassword.getText().toString();
                // Each empty field gets its own error mark before the toast, so one click flags
                // both fields when both are empty.
                if (email.isEmpty() || password.isEmpty()) {
                    if (email.isEmpty()) inputEmail.setError("Veuillez saisir votre e-mail");
                    if (password.isEmpty()) inputPassword.setError("Veuillez saisir votre mot de passe");
                    Toast.makeText(context_this, "Veuillez saisir votre e-mail et votre mot de passe!", Toast.LENGTH_LONG).show();
                } else {
                    checkLogin(email, password);
                }
            }
        });
    }

    /**
     * Shows the progress bar and posts email and password as form fields through getParams. Only a
     * reply whose "error" flag is false moves on to storing the member and loading rights. A false
     * flag shows the server's error_msg, a parse failure shows the exception message and a network
     * failure shows a generic toast; each of these ends the flow on this screen.
     */
    private void checkLogin(final String email, final String password) {
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            if (!error) {
                                JSONObject user = jObj.getJSONObject("user");
                                String membreValue[] = new String[tblRowLabel_membre.length];
                                // Column 0 is the local id and is not taken from the reply; the
                                // loop fills the rest by label from index 1.
                                membreValue[0] = "" + 0;
                                // Each column is read from the user object under its own label. A
                                // label missing from the reply makes getString throw, and the
                                // catch below then shows a toast and the login stops before
                                // anything is saved.
                                for (int f = 1; f < tblRowLabel_membre.length; f++) {
                                    // le mot de passe n'est pas gardé en clair (masqué comme dans ContactsActivity)
                                    membreValue[f] = tblRowLabel_membre[f].equals("Mot_de_Passe") ? "xxxxxx" : user.getString("" + tblRowLabel_membre[f]);
                                }
                                String userId = user.getString("id");
                                String userEmail = user.getString("E_Mail");

                                // Un seul utilisateur connecté
                                db.deleteUsers();
                                // Written after deleteUsers, so the store keeps just this member.
                                db.addUser(userId, user.getString("Prenom"), user.getString("Nom"), user.getString("Sexe"),
                                        userEmail, user.getString("Telephone"), user.getString("emailSecour"),
                                        user.getString("Mot_de_Passe"), user.getString("encrypted_password"),
                                        user.getString("Statut"), user.getString("Date_Inscription"), user.getString("connecte"));
                                // Uses the same index arguments ("BySingleEntry", column 2) that
                                // getTelratroMemberOffLine uses to find a member by e-mail.
                                SavItemsController.importeItem_2(context_this, activity_this, dbName, dbVersion, tblRowLabel_membre, membreValue, tblName_membre,
                                        "BySingleEntry", 0, 0, 0, 0, 2, 0);

                                // Rights are downloaded before MainActivity opens; the screen
                                // switch happens at the end of getAutorisationOnLine, not here.
                                getDroitOnLine(userEmail, userId);
                            } else {
                                String error_msg = jObj.getString("error_msg");
                                Toast.makeText(context_this, "" + error_msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        // Disables Volley's response cache, so a login reply is never reused for a later attempt.
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Droits du membre, avant que MainActivity s'ouvre: ses lignes t_directeur (emailDg, comme
     * WebDataView.getPersonnelTelratroOnLine), les responsabilités de la plateforme, puis les actions et,
     * pour chacune de ses écoles, les autorisations (requêtes d'AdministrationActivity).
     */
    private void getDroitOnLine(final String userEmail, final String userId) {
        // Search values are indexed like the t_directeur columns. Only columns 2 (the e-mail), 19
        // and 20 are set; getItemsOnLine sends every null entry as its own column label.
        final String[] directeur = AppConfig.ADMINISTRATION_TABLE_ROW;
        String[] search = new String[directeur.length];
        search[2] = userEmail;
        search[19] = "0";
        search[20] = "telratro";
        // Each download starts only when the previous one's continuation runs, so the three
        // imports and the local read that follows happen one after another.
        getItemsOnLine("t_directeur", directeur, AppConfig.TABLE_ROW_TYPE_DIRECTEUR, "ByTrialEntry", new int[]{1, 14, 13, 10},
                search, new int[]{0, 2, 3, 4, 14, 15}, () -> {
            String[] responsabilite = new String[AppConfig.TABLE_ROW_LABEL_EGLISE_CATH_CHEF.length];
            responsabilite[3] = "0";
            responsabilite[4] = "telratro";
            getItemsOnLine("t_eglise_cath_responsabilite", AppConfig.TABLE_ROW_LABEL_EGLISE_CATH_CHEF, AppConfig.TABLE_ROW_TYPE_EGLISE_CATH_CHEF,
                    "ByDualEntry", new int[]{1, 2, 2, 3}, responsabilite, new int[]{0, 2, 3, 4, 4, 4}, () -> {
                String[] action = new String[AppConfig.TABLE_ROW_ECOLE_ACTION.length];
                action[4] = "t_ecole";
                // Asked with typeReqGet "all"; only column 4 carries a search value.
                getItemsOnLine("t_ecole_action", AppConfig.TABLE_ROW_ECOLE_ACTION, AppConfig.TABLE_ROW_TYPE_ECOLE_ACTION, "all",
                        new int[]{1, 2, 1, 2}, action, new int[]{0, 2, 3, 4, 4, 4}, () -> {
                    // Builds a local query in the same form as getTelratroMemberOffLine: column 2
                    // holds the e-mail and every other column holds its own label. It returns the
                    // member's t_directeur rows, including those just downloaded.
                    String[] where = new String[directeur.length];
                    for (int v = 0; v < where.length; v++) where[v] = (v == 2 ? userEmail : directeur[v]);
                    HashMap<String, String> ecoles = Utils.getDataBaseManager(context_this, activity_this, dbName, dbVersion, "t_directeur", directeur)
                            .getEntry("BySingleEntry", directeur, where, "t_directeur", 0, 0, 0, 0, 2, 0, "", "", "", "");
                    // nbrData is the number of rows found. Passing it as n makes the recursion
                    // start with the row suffixed n-1 and end at "_0".
                    getAutorisationOnLine(ecoles, Integer.parseInt("" + ecoles.get("nbrData")), userEmail, userId);
                });
            });
        });
    }

    // Autorisations de l'école du n-ième responsable restant, puis les droits et MainActivity
    private void getAutorisationOnLine(final HashMap<String, String> ecoles, final int n, final String userEmail, final String userId) {
        // Reads column 3 of the (n-1)-th row from the flattened map. For example, with two rows, n
        // = 2 reads the key ending "_1" and n = 1 reads "_0". When n is 0 the value is read but
        // not used.
        String idEcole = "" + ecoles.get(AppConfig.ADMINISTRATION_TABLE_ROW[3] + "_" + (n - 1));
        // Base case, reached once every row has been handled. It opens the session, records and
        // checks the rights, starts MainActivity and calls finish so Back does not return to this
        // screen.
        if (n == 0) {
            sessionManager2.setLogin(true, new boolean[]{false, false, false});
            sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "", "0", "");
            sessionManager2.checkDroit();

            Intent intent = new Intent(context_this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (Arrays.asList(Constantes.INVALID_VALUES).contains(idEcole)) {
            getAutorisationOnLine(ecoles, n - 1, userEmail, userId);
        } else {
            // Only column 4 (the related table name) and column 5 (the school id) are constrained.
            String[] search = new String[AppConfig.TABLE_ROW_ECOLE_AUTORISATION.length];
            search[4] = "t_ecole_action";
            search[5] = idEcole;
            // The next row is handled from this request's continuation, so only one authorisation
            // request is in flight at a time.
            getItemsOnLine("t_ecole_autorisation", AppConfig.TABLE_ROW_ECOLE_AUTORISATION, AppConfig.TABLE_ROW_TYPE_ECOLE_AUTORISATION,
                    "BySingleEntry", new int[]{1, 2, 4, 2}, search, new int[]{0, 2, 3, 4, 5, 6},
                    () -> getAutorisationOnLine(ecoles, n - 1, userEmail, userId));
        }
    }

    /**
     * POST AppConfig.URL_ADD_DATA: lignes de tblName (index: label, parent, single, dual) qui répondent
     * à search (une colonne sans valeur porte son libellé), enregistrées par importeItem_2 (ByQuintEntry
     * sur les colonnes de tag), puis suite, même en cas d'erreur.
     */
    private void getItemsOnLine(final String tblName, final String[] tblRowLabel, final String[] tblRowType, final String typeReqGet,
                                final int[] index, final String[] search, final int[] tag, final Runnable suite) {
        // Replies use the flag "error_get". Each item becomes a row with column 0 set to "0" and
        // the other columns read by label, saved "ByQuintEntry" with the six tag indices. If the
        // flag is true, nothing is stored, but the continuation still runs. A parse failure
        // partway through keeps the rows already saved.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA, response -> {
            try {
                JSONObject jObj = new JSONObject(response);
                if (!jObj.getBoolean("error_get")) {
                    JSONArray tbl_item = jObj.getJSONArray("item");
                    for (int i = 0; i < tbl_item.length(); i++) {
                        String[] data_item_add = new String[tblRowLabel.length];
                        data_item_add[0] = "0";
                        for (int j = 1; j < tblRowLabel.length; j++)
                            data_item_add[j] = tbl_item.getJSONObject(i).getString("" + tblRowLabel[j]);
                        SavItemsController.importeItem_2(context_this, activity_this, dbName, dbVersion, tblRowLabel, data_item_add, tblName,
                                "ByQuintEntry", tag[0], tag[1], tag[2], tag[3], tag[4], tag[5]);
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(context_this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Placed after the try/catch, so the chain continues after a parse failure as well as
            // after success.
            suite.run();
        }, error -> {
            Toast.makeText(context_this, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            suite.run();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("bddType", "1");
                params.put("tblName", "" + tblName);
                params.put("idOffLineIndex", "0");
                params.put("idOnLineIndex", "0");
                params.put("labelIndex", "" + index[0]);
                params.put("idParentIndex", "" + index[1]);
                params.put("singleEntryIndex", "" + index[2]);
                params.put("dualEntryIndex", "" + index[3]);
                params.put("reqGroup", "");
                params.put("reqOrder", "");
                params.put("reqLimit", "");
                params.put("typeReqGet", typeReqGet);
                // Column 0 is not sent, so column j travels at position j-1. For example, label 3
                // goes out as tbl_rowLabel[2]. tblRowType and search must be at least as long as
                // tblRowLabel.
                for (int j = 1; j < tblRowLabel.length; j++) {
                    params.put("tbl_rowLabel[" + (j - 1) + "]", "" + tblRowLabel[j]);
                    params.put("tbl_rowType[" + (j - 1) + "]", "" + tblRowType[j]);
                    // A null search value is replaced by the column's own label. That is how the
                    // callers leave a column unconstrained.
                    params.put("tbl_rowValue_search[0][" + (j - 1) + "]", "" + (search[j] == null ? tblRowLabel[j] : search[j]));
                }
                return params;
            }
        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Membre local (magoenetmz508.db / mazoughou_qcm_membre) par e-mail (colonne 2).
     */
    public static HashMap<String, String> getTelratroMemberOffLine(Context contextActivity, Activity activity, String email) {
        // Every column except the e-mail (2) carries its own label, the same form getDroitOnLine
        // uses to read t_directeur back.
        String whereValue[] = new String[tblRowLabel_membre.length];
        for (int v = 0; v < whereValue.length; v++) {
            whereValue[v] = (v == 2 ? email : tblRowLabel_membre[v]);
        }
        return Utils.getDataBaseManager(contextActivity, activity, dbName, dbVersion, tblName_membre, tblRowLabel_membre)
                .getEntry("BySingleEntry", tblRowLabel_membre, whereValue, tblName_membre, 0, 0, 0, 0, 2, 0, "", "", "", "");
    }

    /**
     * Membre local (magoenetmz508.db / mazoughou_qcm_membre) par id en ligne (colonne 1).
     */
    public static HashMap<String, String> getTelratroMemberOffLine_id(Context contextActivity, Activity activity, String onlineId) {
        String whereValue[] = new String[tblRowLabel_membre.length];
        for (int v = 0; v < whereValue.length; v++) {
            // Only column 1, the online id, carries a value; the lookup uses "ByOnLineId" with
            // index 1 in the second index position.
            whereValue[v] = (v == 1 ? onlineId : tblRowLabel_membre[v]);
        }
        return Utils.getDataBaseManager(contextActivity, activity, dbName, dbVersion, tblName_membre, tblRowLabel_membre)
                .getEntry("ByOnLineId", tblRowLabel_membre, whereValue, tblName_membre, 0, 1, 0, 0, 0, 0, "", "", "", "");
    }
}
