/*
 * Loads a school's evaluation schedule from a server and shows it as an expandable list, and also
 * offers static lookups into local evaluation, answer, presence and statement databases. onCreate
 * reads optional extras, then GetContent POSTs to the chosen URL. Its response listener fills
 * listDataHeader and listDataChild, and showContent then binds both to the list view. Each static
 * helper opens a database through Utils.getDataBaseManager and calls getEntry with a mode string,
 * the table's column array, a values array and index arguments. Results come back as flat maps
 * that carry an "nbrData" count and per-row keys ending in "_i". getEvaluationPresent_2 and
 * getEvaluationPresent_all chain two such lookups, from statement ids to presence rows.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.EmploiTempsAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasemanager.DataBaseManager;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields, and the lookups are static, so other screens can call
 * them with their own context and activity.
 */
public class EvaluationActivity extends Activity {

    private Context context_this;
    private Activity activity_this;
    /**
     * The defaults hold when the starting intent has no extras. idEcole stays empty and is still
     * posted, and url falls back to AppConfig.URL_AFF_EMPLOI.
     */
    String idEcole = "", labelEcole="", url=AppConfig.URL_AFF_EMPLOI;
    ExpandableListView expListView;
    /**
     * Each group title in the list is a header string. The same string is the key in listDataChild
     * for that group's child lines.
     */
    List<String> listDataHeader;
    /**
     * Keyed by header text, so two items that build the same header share one entry. The later
     * child list replaces the earlier one, while listDataHeader keeps both titles.
     */
    HashMap<String, List<String>> listDataChild;
    EmploiTempsAdapter listAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_this = this;
        activity_this = this;

        try {
            // Asks Google Play services to update the security provider before any network call.
            // Any failure here or in the TLS setup is only printed, so the screen still loads and
            // sends its request.
            ProviderInstaller.installIfNeeded(this);
            // Initialising with three nulls uses the platform's default key managers, trust
            // managers and random source.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            SSLEngine engine = sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // The layout must be set before findViewById, or the list and progress bar lookups return
        // null.
        setContentView(R.layout.emploi_temps_view_activity);
        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);


        // Each extra is read only when its key is present. getString with a default gives an empty
        // string when a key maps to null.
        Bundle data = getIntent().getExtras();

        if(data != null) {
            if(data.containsKey("idEcole")) {
                idEcole = data.getString("idEcole", "");
            }
            if(data.containsKey("labelEcole")) {
                labelEcole = data.getString("labelEcole", "");
            }
            if(data.containsKey("url")) {
                url = data.getString("url", "");
            }
        }


        // Passing "query" means getParams posts only idEcole. The value argument is sent only for
        // "prepare".
        GetContent(idEcole, "query", "", url);
    }

    /**
     * Clears the lists, shows the progress bar and queues a Volley POST under the tag "req_login".
     * The response is parsed on the main thread, and the screen is bound there.
     */
    private void GetContent(final String _idEcole, final String requete, final String value, String url) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // Shown again here so that a repeat call also shows loading, not only the first call from
        // onCreate.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        // to make sure there is no child already in the list.
        listDataHeader = new ArrayList<String>();
        // New objects are assigned rather than cleared. An adapter built earlier keeps references
        // to the old lists.
        listDataChild = new HashMap<String, List<String>>();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden before parsing, so the spinner goes away on success, on a server-reported
                // error and on malformed JSON alike.
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                try {

                    JSONObject jObj;
                    jObj = new JSONObject(response);
                    // Both getBoolean and getString throw when the key is missing. A successful
                    // reply must therefore still include "error_msg", or the outer catch shows the
                    // retrieval error and nothing is bound.
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("error_msg");
                    if (error) {
                        Toast.makeText(getApplicationContext(),
                                "" + errorMsg, Toast.LENGTH_LONG).show();
                    }
                    else {
                        // A missing "item" array while error is false also lands in the outer
                        // catch, and showContent is not reached.
                        JSONArray jsonArray = jObj.getJSONArray("item");
                        int i = 0;
                        // The counter moves forward only at the end of the body, through i1. When
                        // the loop ends, i equals the array length whether or not items parsed.
                        for (; i < jsonArray.length(); ) {
                            List<String> listData = new ArrayList<String>();
                            int i1 = i + 1;

                            final int length = jsonArray.length();

                            // an item that fails to parse is reported and skipped
                            try {
                                // All thirteen keys must be present. The header is added only
                                // after every read succeeds, so a bad item leaves no partial group
                                // behind.
                                JSONObject o = jsonArray.getJSONObject(i);

                                final String idMatiere = o.getString("idMatiere");
                                final String rangEvaluation = o.getString("rangEvaluation");
                                final String labelMatiere = o.getString("labelMatiere");
                                final String labelNiveau = o.getString("labelNiveau");
                                final String groupePedagogique = o.getString("groupePedagogique");
                                final String labelProfil = o.getString("labelProfil");
                                final String labelEcole = o.getString("labelEcole");
                                final String dateEval2 = o.getString("dateEval2");
                                final String dateEval1 = o.getString("dateEval1");
                                final String debutEval1 = o.getString("debutEval1");
                                final String finEval1 = o.getString("finEval1");
                                final String debutEval2 = o.getString("debutEval2");
                                final String finEval2 = o.getString("finEval2");

                                // Builds the group title from six fields. For example,
                                // rangEvaluation "1", labelMatiere "Maths", labelProfil "P",
                                // labelNiveau "N", groupePedagogique "G" and labelEcole "E" give
                                // "1 en Maths; P; N; G; E".
                                listDataHeader.add(rangEvaluation + " en "
                                        + labelMatiere + "; " + labelProfil + "; " + labelNiveau
                                        + "; "  + groupePedagogique + "; " + labelEcole);

                                // Child lines hold HTML tags as plain text, one line for the first
                                // round and one for the second. Each shows the date and the start
                                // and end times.
                                listData.add("<strong>1er tour:</strong>:<br>" +
                                        "<strong>Date:</strong> " + dateEval1 + "<br>" +
                                        "<strong>Heure:</strong> de " + debutEval1
                                        + " à " + finEval1 +"<br>");

                                // After both children are added, the list is stored under the
                                // header just appended, which is read back as the last element of
                                // listDataHeader.
                                listData.add("<strong>2ème tour:</strong>:<br>" +
                                        "<strong>Date:</strong> " + dateEval2 + "<br>" +
                                        "<strong>Heure:</strong> de " + debutEval2 + " à " + finEval2 + "<br>");


                                // Adding child data

                                listDataChild.put(listDataHeader.get(listDataHeader.size() - 1), listData); // header, child data
                            }catch (JSONException e){
                                // A failed item shows a toast and the loop goes on. With three
                                // items and one bad, two groups are shown and a single error toast
                                // appears.
                                Toast.makeText(getApplicationContext(), "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                            // The counter is advanced outside the try, so a failing item cannot
                            // cause an endless loop.
                            i = i1;
                        }

                        // Because i ends at the array length, this message appears only for an
                        // empty array. If every item fails, only the per-item toasts appear.
                        if(i==0)
                            Toast.makeText(getApplicationContext(), "Aucun emploi de temps trouvé", Toast.LENGTH_LONG).show();

                        // Called even when no group was parsed. A fresh, possibly empty adapter
                        // then replaces any earlier one.
                        showContent();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),
                            "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list is not rebound. Only the spinner is hidden
                // and a connection toast is shown.
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(),
                        "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley calls this when it builds the form-encoded POST body. It reads the final
            // arguments captured from GetContent.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                if(requete.equals("prepare"))
                    params.put("value", value);

                params.put("idEcole", _idEcole);

                return params;
            }

        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The three search values sit at positions 3, 4 and 5 of valuesTofind, and the other slots
     * hold column names. The integer arguments 3, 4 and 5 passed to getEntry name those same
     * positions, so the array and the indices must change together.
     */
    public static HashMap<String, String> getEvaluationOffLine(Context context_this, Activity activity_this, String idEleve,
                                                               String idNiveau, String tour){
        String[] valuesTofind = {"idLocal", "idEvaluation",
                "rangEvaluation", idEleve, idNiveau, tour,
                "dateEval1","debutEval1",
                "finEval1","dateEval2",
                "debutEval2","finEval2",
                "emailProf",
                "dateSavEval"};

        HashMap<String, String> dataMatiere;

        // The column list of the evaluation table. It is used both to open the database and as the
        // projection for getEntry.
        String[] options = AppConfig.EVALUATION_TABLE_ROW;

        // Opens or creates db_evaluation.db with version 1 and table t_evaluation.
        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_evaluation.db",
                1, "t_evaluation", options);

        dataMatiere = dbManager.getEntry("ByTrialEntry", options, valuesTofind,
                "t_evaluation", 0 , 0, 3, 4, 5, 3,
                "", "", "", "");

        return dataMatiere;
    }

    /**
     * A lookup by one value: idEvaluation sits at index 1, and the index argument 1 points at it.
     */
    public static HashMap<String, String> getEvaluationOffLine_1(Context context_this, Activity activity_this, String idEvaluation){
        String[] valuesTofind = {"idLocal", idEvaluation,
                "rangEvaluation", "idMatiere",
                "anneeUniv", "groupePedagogique",
                "dateEval1","debutEval1",
                "finEval1","dateEval2",
                "debutEval2","finEval2",
                "emailProf",
                "dateSavEval"};

        HashMap<String, String> dataEvaluation;

        String[] options = AppConfig.EVALUATION_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_evaluation.db",
                1, "t_evaluation", options);

        dataEvaluation = dbManager.getEntry("BySingleEntry", options, valuesTofind,
                "t_evaluation", 0 , 0, 0, 0, 1, 0,
                "", "", "", "");

        return dataEvaluation;
    }

    /**
     * A two-value lookup: idReponse at index 4 and idPresence at index 5, matching the 4 and 5
     * passed to getEntry.
     */
    public static HashMap<String, String> getReponsePlayOffLine(Context context_this, Activity activity_this, String idReponse,
                                                                String idPresence){
        String[] valuesTofind = {"idReponseLocal",
                "idReponse","labelReponsePostee",
                "idPresence",idReponse,idPresence,
                "idOperateur","dateEvaluation"};

        HashMap<String, String> dataMatiere;

        String[] options = AppConfig.REPONSE_EVAL_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_reponseevalsauve.db",
                1, "reponseevalsauve", options);

        dataMatiere = dbManager.getEntry("ByDualEntry", options, valuesTofind,
                "reponseevalsauve", 0 , 0, 0, 0, 4, 5,
                "", "", "", "");

        return dataMatiere;
    }

    /**
     * The local presence id takes index 3, and the index argument 3 selects it.
     */
    public static HashMap<String, String> getPresence_parent(Context context_this, Activity activity_this, String idPresence_local){
        String[] valuesTofind = {"idReponseLocal",
                "idReponse","labelReponsePostee",
                idPresence_local, "idReponsePostee",
                "idPresenceOffLine", "idOperateur",
                "dateEvaluation"};

        HashMap<String, String> dataMatiere;

        String[] options = AppConfig.REPONSE_EVAL_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_reponseevalsauve.db",
                1, "reponseevalsauve", options);

        dataMatiere = dbManager.getEntry("BySingleEntry", options, valuesTofind,
                "reponseevalsauve", 0 , 0, 0, 0, 3, 0,
                "", "", "", "");

        return dataMatiere;
    }

    /**
     * idPresence sits at index 5, the same value given as the search index.
     */
    public static HashMap<String, String> getPresence(Context context_this, Activity activity_this, String idPresence){
        String[] valuesTofind = {"idReponseLocal",
                "idReponse","labelReponsePostee",
                "idPresence", "idReponsePostee",
                idPresence, "idOperateur", "dateEvaluation"};

        HashMap<String, String> dataMatiere;

        String[] options = AppConfig.REPONSE_EVAL_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_reponseevalsauve.db",
                1, "reponseevalsauve", options);

        dataMatiere = dbManager.getEntry("BySingleEntry", options, valuesTofind,
                "reponseevalsauve", 0 , 0, 0, 0, 5, 0,
                "", "", "", "");

        return dataMatiere;
    }

    /**
     * The local id replaces the first column name, so every index argument is 0.
     */
    public static HashMap<String, String> getListePresenceEval_localid(Context context_this, Activity activity_this, String presenceEvalLocalId){
        String[] valuesTofind = {presenceEvalLocalId,
                "idPresence","idEtudiant",
                "idEnoncee","note",
                "note_2","dateConnexion",
                "dateDeconnexion","idOperateur"};

        HashMap<String, String> dataMatiere;

        String[] options = AppConfig.PRESENCE_EVALUATION_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_presenceeval.db",
                1, "presenceeval", options);

        dataMatiere = dbManager.getEntry("BySingleEntry", options, valuesTofind,
                "presenceeval", 0 , 0, 0, 0, 0, 0,
                "", "", "", "");

        return dataMatiere;
    }

    /**
     * No search value is supplied. With mode "all", ORDER BY on the first column descending and
     * LIMIT 0, 1, the query asks for a single row, the one with the greatest first-column value.
     */
    public static HashMap<String, String> getListePresence_all(Context context_this, Activity activity_this){
        String[] valuesTofind = {"idLocal",
                "idPresence","idEtudiant",
                "idEnoncee","note",
                "note_2","dateConnexion",
                "dateDeconnexion","idOperateur"};

        HashMap<String, String> dataMatiere;

        String[] options = AppConfig.PRESENCE_EVALUATION_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_presenceeval.db",
                1, "presenceeval", options);

        dataMatiere = dbManager.getEntry("all", options, valuesTofind,
                "presenceeval", 0 , 0, 0, 0, 3, 0,
                "", "ORDER BY " + AppConfig.PRESENCE_EVALUATION_TABLE_ROW[0] + " DESC", "LIMIT 0, 1", "");

        return dataMatiere;
    }

    /**
     * The evaluation's local id is at index 3, which the index argument 3 selects.
     * getEvaluationPresent_2 relies on the returned "nbrData" and on keys of the form column[1] +
     * "_" + i.
     */
    public static HashMap<String, String> getListeEvaluationEnonce(Context context_this, Activity activity_this, String evalLocalId){
        String[] valuesTofind = {"idLocal",
                "id","enoncee",
                evalLocalId,"traite",
                "idOperateur","dateSav"};

        HashMap<String, String> dataMatiere;

        String[] options = AppConfig.ENONCEE_EVALUATION_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_evaluation_enoncee.db",
                1, "evaluation_enoncee", options);

        dataMatiere = dbManager.getEntry("BySingleEntry", options, valuesTofind,
                "evaluation_enoncee", 0 , 0, 0, 0, 3, 0,
                "", "", "", "");

        return dataMatiere;
    }

    /**
     * A single-value lookup with evaluationLocalId at index 1, selected by the index argument 1.
     */
    public static HashMap<String, String> getEvaluationEnonce(Context context_this, Activity activity_this, String evaluationLocalId){
        String[] valuesTofind = {"idLocal",
                evaluationLocalId,"enoncee",
                "idEvaluation","traite",
                "idOperateur","dateSav"};

        HashMap<String, String> dataMatiere;

        String[] options = AppConfig.ENONCEE_EVALUATION_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_evaluation_enoncee.db",
                1, "evaluation_enoncee", options);

        dataMatiere = dbManager.getEntry("BySingleEntry", options, valuesTofind,
                "evaluation_enoncee", 0 , 0, 0, 0, 1, 0,
                "", "", "", "");

        return dataMatiere;
    }

    /**
     * The ids array is passed whole as the search values. An empty array skips the query and
     * returns only "nbrData" set to "0", so callers that parse that count get zero.
     */
    public static HashMap<String, String> getEvaluationsEnonce(Context context_this, Activity activity_this, String[] idEvaluations){
        String[] options = AppConfig.ENONCEE_EVALUATION_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_evaluation_enoncee.db",
                1, "evaluation_enoncee", options);

        HashMap<String, String> dataMatiere = new HashMap<>();

        if(idEvaluations.length > 0)
            dataMatiere = dbManager.getEntry("ByArrayEntry", options, idEvaluations,
                "evaluation_enoncee", 0 , 0, 0, 0, 3, 0,
                "", "", "", "");
        else
            dataMatiere.put("nbrData", "0");

        return dataMatiere;
    }

    /**
     * Works like getEvaluationsEnonce but on the presence table. An empty array again yields just
     * "nbrData" of "0".
     */
    public static HashMap<String, String> getEvaluationListePresent(Context context_this, Activity activity_this, String[] idEnoncePresence){
        String[] options = AppConfig.PRESENCE_EVALUATION_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_presenceeval.db",
                1, "presenceeval", options);

        HashMap<String, String> dataEvaluation = new HashMap<>();

        if(idEnoncePresence.length > 0)
            dataEvaluation = dbManager.getEntry("ByArrayEntry", options, idEnoncePresence,
                "presenceeval", 0 , 0, 0, 0, 3, 0,
                "", "", "", "");
        else
            dataEvaluation.put("nbrData", "0");

        return dataEvaluation;
    }

    /**
     * Lists the statements of an evaluation and collects their column-1 values, for example keys
     * such as column[1] + "_0" and column[1] + "_1" when nbrData is "2". It then looks up presence
     * rows for those ids and the student. If "nbrData" is missing, parseInt gets "null" and
     * throws, and a missing per-row key becomes the text "null".
     */
    public static HashMap<String, String> getEvaluationPresent_2(Context context_this, Activity activity_this, String idEvaluation, String idEtudiantToSearch){
        HashMap<String, String> evaluations = getListeEvaluationEnonce(context_this, activity_this, "" + idEvaluation);
        int nbrEvaluation = Integer.parseInt("" + evaluations.get("nbrData"));
        String[] id_enonce = new String[nbrEvaluation];
        for(int i=0; i<id_enonce.length; ++i) {
            id_enonce[i] = "" + evaluations.get(AppConfig.ENONCEE_EVALUATION_TABLE_ROW[1] + "_" + i);
        }

        String[] options = AppConfig.PRESENCE_EVALUATION_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_presenceeval.db",
                1, "presenceeval", options);

        HashMap<String, String> dataEvaluation = new HashMap<>();

        // idEtudiantToSearch must be numeric, or parseInt throws. The ORDER BY on columns 6, 1 and
        // 0 ascending, with LIMIT 0, 1, asks for the first matching row only.
        if(nbrEvaluation > 0)
            dataEvaluation = dbManager.getEntry("ByArrayEntryAndSingleEntry", options, id_enonce,
                "presenceeval", 0 , 0, Integer.parseInt(idEtudiantToSearch), 2, 3, 0,
                "", "ORDER BY " + options[6] + " ASC, " +
                        options[1] + " ASC, " +
                        options[0] + " ASC", "LIMIT 0, 1", "");
        else
            dataEvaluation.put("nbrData", "0");

        return dataEvaluation;
    }

    /**
     * Same second step as getEvaluationPresent_2, but it starts from a given list of statement ids
     * through getEvaluationsEnonce. An empty list gives a count of zero, and the result is just
     * "nbrData" of "0".
     */
    public static HashMap<String, String> getEvaluationPresent_all(Context context_this, Activity activity_this, String[] enoncee_id, String idEtudiantToSearch){
        HashMap<String, String> evaluations = getEvaluationsEnonce(context_this, activity_this, enoncee_id);
        int nbrEvaluation = Integer.parseInt("" + evaluations.get("nbrData"));
        String[] id_enonce = new String[nbrEvaluation];
        for(int i=0; i<id_enonce.length; ++i) {
            id_enonce[i] = "" + evaluations.get(AppConfig.ENONCEE_EVALUATION_TABLE_ROW[1] + "_" + i);
        }

        String[] options = AppConfig.PRESENCE_EVALUATION_TABLE_ROW;

        DataBaseManager dbManager = Utils.getDataBaseManager(context_this, activity_this, "db_presenceeval.db",
                1, "presenceeval", options);

        HashMap<String, String> dataEvaluation = new HashMap<>();

        if(nbrEvaluation > 0)
            dataEvaluation = dbManager.getEntry("ByArrayEntryAndSingleEntry", options, id_enonce,
                "presenceeval", 0 , 0, Integer.parseInt(idEtudiantToSearch), 2, 3, 0,
                "", "ORDER BY " + options[6] + " ASC, " +
                        options[1] + " ASC, " + options[0] +
                        " ASC", "LIMIT 0, 1", "");
        else
            dataEvaluation.put("nbrData", "0");

        return dataEvaluation;
    }

    /**
     * Builds a new adapter from the current header list and child map each time. It must run after
     * the response loop has filled them.
     */
    void showContent()
    {
        listAdapter = new EmploiTempsAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);
    }
}
