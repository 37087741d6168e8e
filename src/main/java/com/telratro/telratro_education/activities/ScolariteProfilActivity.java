/*
 * Lists the levels of one programme, each with its latest tuition fees, and opens a level's fee
 * screen on tap. The programme, academic year, school and learner type arrive as intent extras.
 * When a connection is available, importeProfilOnLine first downloads the programme's levels and
 * then its students into local tables. The list is built only in the final continuation, so it
 * reads what was just stored; offline it is built at once from local data. getListeNiveauFrais
 * formats each level's fees into HTML, and onItemClick hands the raw amounts kept in TBL_STRING to
 * ScolariteNiveauActivity.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter_2;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.model.DataModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scolarité d'un profil (filière) : les niveaux du profil (téléchargés en ligne), chacun avec ses
 * derniers frais de scolarité lus dans les tables locales. Un niveau ouvre ScolariteNiveauActivity.
 */
public class ScolariteProfilActivity extends AppCompatActivity implements DessertAdapter_2.ItemListener {

    private Context context_this;
    private Activity activity_this;

    /**
     * anneeUniv starts as "0000"; importeOnLine treats that value, like "", as no year filter.
     */
    String idProfil = "", labelProfil = "", anneeUniv = "0000", idEcole = "", labelEcole = "", typeApprenant = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dummy_fragment);
        context_this = this;
        activity_this = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each field keeps its default when its extra is absent; getString with a default also
            // returns "" when the key maps to null.
            if (extras.containsKey("idProfil")) idProfil = "" + extras.getString("idProfil", "");
            if (extras.containsKey("labelProfil")) labelProfil = "" + extras.getString("labelProfil", "");
            if (extras.containsKey("anneeUniv")) anneeUniv = "" + extras.getString("anneeUniv", "");
            if (extras.containsKey("idEcole")) idEcole = "" + extras.getString("idEcole", "");
            if (extras.containsKey("labelEcole")) labelEcole = "" + extras.getString("labelEcole", "");
            if (extras.containsKey("typeApprenant")) typeApprenant = "" + extras.getString("typeApprenant", "");
        }

        setTitle("Scolarité " + labelProfil);

        // The background colour is the first entry of Constantes.itemColorArray.
        findViewById(R.id.dummyfrag_bg).setBackgroundColor(ContextCompat.getColor(context_this, Constantes.itemColorArray[0]));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dummyfrag_scrollableview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context_this));
        recyclerView.setHasFixedSize(true);
        // Online, the programme's levels, then its pupils, are brought down first, as ProfilEcoleActivity does.
        if (AppController.isInternetConnected((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)))
            importeProfilOnLine(context_this, activity_this, idProfil, anneeUniv,
                    () -> recyclerView.setAdapter(new DessertAdapter_2(context_this, getListeNiveauFrais(), ScolariteProfilActivity.this)));
        else
            recyclerView.setAdapter(new DessertAdapter_2(context_this, getListeNiveauFrais(), this));
    }

    /**
     * The programme's levels, then its pupils, from the server, kept in t_niveau_univ and
     * t_etudiant_univ as ProfilEcoleActivity keeps them (a payment dialog finds a pupil by his
     * matricule there); suite runs whatever the replies.
     */
    static void importeProfilOnLine(Context context, Activity activity, String idProfil, String anneeUniv, Runnable suite) {
        // Two imports in sequence. Levels are requested with the programme id under "id", read
        // from "item" and stored in t_niveau_univ with dual index 3. Students are then requested
        // under "idProfil", read from "user" and stored in t_etudiant_univ with dual index 10.
        // suite runs after the second import ends.
        importeOnLine(context, activity, idProfil, anneeUniv, AppConfig.URL_ADD_NIVEAU, "id", "item", AppConfig.NIVEAU_ECOLE_TABLE_ROW, "db_niveau_univ.db", "t_niveau_univ", 3,
                () -> importeOnLine(context, activity, idProfil, anneeUniv, AppConfig.URL_ADD_STUDENT, "idProfil", "user", AppConfig.ETUDIANT_ECOLE_TABLE_ROW, "db_etudiant_univ.db", "t_etudiant_univ", 10,
                        suite));
    }

    /** The programme's rows of url (sent idProfil under cleProfil, read under cleListe) kept in tblName; suite runs whatever the reply. */
    private static void importeOnLine(final Context context, final Activity activity, final String idProfil, final String anneeUniv,
                                      final String url, final String cleProfil, final String cleListe, final String[] tblRowLabel, final String dbName,
                                      final String tblName, final int dualEntryIndex, final Runnable suite) {
        // The dialog is not cancelable (last argument false); both the reply and the error
        // listener dismiss it before running suite.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Importation ...", false, false);
        // Empties Volley's whole cache before the request; setShouldCache(false) below also keeps
        // this reply out of it.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A true "error" flag shows the server's error_msg and stores nothing.
                            if (!jObj.getBoolean("error")) {
                                JSONArray jsonArray = jObj.getJSONArray(cleListe);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    String[] values = new String[tblRowLabel.length];
                                    // Column 0, the local id, is set to "0"; the other columns are
                                    // read by label from the JSON object, and a missing label
                                    // throws into the catch below.
                                    values[0] = "0";
                                    for (int j = 1; j < tblRowLabel.length; j++)
                                        values[j] = obj.getString("" + tblRowLabel[j]);
                                    // Every row is saved on its own, to database version 1, using
                                    // the caller's dualEntryIndex as the last index argument.
                                    SavItemsController.importeItem_2(context, activity, dbName, 1, tblRowLabel, values, tblName, "ByDualEntry", 0, 1, 2, 3, 2, dualEntryIndex);
                                }
                            } else {
                                Toast.makeText(context, jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Runs after success, after a server error and after a parse failure, so
                        // the screen always gets its list.
                        suite.run();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                suite.run();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(cleProfil, idProfil);
                // The year is sent only when it is neither "" nor "0000"; otherwise the server
                // receives the programme key alone.
                if (!anneeUniv.equals("") && !anneeUniv.equals("0000")) {
                    params.put("anneeUniv", "" + anneeUniv);
                }
                return params;
            }
        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Une ligne par niveau du profil. TBL_STRING suit l'ordre de SCOLARITE_FRAIS_TABLE_ROW : les
     * montants (4 à 11) valent "0" quand le niveau n'a pas de frais enregistrés.
     */
    private List<DataModel> getListeNiveauFrais() {
        List<DataModel> dataModelList = new ArrayList<>();
        // Uses groups of three digits, with separators from the default locale; for example,
        // 1500000 becomes 1,500,000 under an English locale.
        DecimalFormat formatter = new DecimalFormat("##,###.## ");

        // The result map holds the count under "nbrData" and each column under "<label>_<row
        // index>".
        HashMap<String, String> niveaux = NiveauEcoleActivity.getListeNiveau_2(context_this, activity_this, idProfil);
        int nbrNiveau = Integer.parseInt("" + niveaux.get("nbrData"));

        for (int i = 0; i < nbrNiveau; i++) {
            String idNiveau = "" + niveaux.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[1] + "_" + i);
            String labelNiveau = "" + niveaux.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[2] + "_" + i);

            // TBL_STRING layout: 2 is the programme id, 3 the level id, 4 to 11 the amounts and 12
            // to 13 empty. Amounts default to "0" so a level with no stored fees still formats as
            // 0.
            String[] TBL = {"0", "0", idProfil, idNiveau, "0", "0", "0", "0", "0", "0", "0", "0", "", ""};
            HashMap<String, String> frais = ScolariteEcoleActivity.getFraisScolariteOffLine_last(context_this, activity_this, idNiveau);
            // Only row "_0" of the latest-fees result is used.
            if (Integer.parseInt("" + frais.get("nbrData")) > 0) {
                for (int j = 4; j <= 11; j++)
                    TBL[j] = "" + frais.get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[j] + "_0");
            }

            // Every amount goes through Long.parseLong, so stored amounts must be whole-number
            // strings; a decimal or empty value throws here.
            String html = "<b >Frais d'inscription</b>: <em>" + formatter.format(Long.parseLong(TBL[4])) + " GNF</em><br>"
                    + "<b>Frais de réinscription</b>: <em>" + formatter.format(Long.parseLong(TBL[5])) + " GNF</em><br>"
                    + "<b>Coût de la formation</b>: <em>" + formatter.format(Long.parseLong(TBL[6])) + " GNF</em><br>"

                    + "<br><b>Coût de la 1ère tranche</b>: <em>" + formatter.format(Long.parseLong(TBL[7])) + " GNF</em><br>"
                    + "<b>Coût de la 2ème tranche</b>: <em>" + formatter.format(Long.parseLong(TBL[8])) + " GNF</em><br>"
                    + "<b>Coût de la 3ème tranche</b>: <em>" + formatter.format(Long.parseLong(TBL[9])) + " GNF</em><br>"

                    + "<br><b>Réduction pour ancien " + typeApprenant + "</b>: <em>" + formatter.format(Long.parseLong(TBL[10])) + "</em><br>"
                    + "<b>Réduction pour formation en ligne</b>: <em>" + formatter.format(Long.parseLong(TBL[11])) + "</em><br>";

            // The label gets a leading space for display; onItemClick trims it off before passing
            // it on.
            dataModelList.add(new DataModel(TBL, idNiveau, " " + labelNiveau, "", html, "", "Numérotation",
                    0, "", false, false, false));
        }

        return dataModelList;
    }

    @Override
    public void onItemClick(View view, DataModel item, int position, Context context) {
        // Passes the level, its description and the eight amounts from TBL_STRING 4 to 11. It also
        // forwards the programme, year, school and learner-type extras unchanged, so the next
        // screen does not need to look them up again.
        Intent intent = new Intent(context, ScolariteNiveauActivity.class);
        intent.putExtra("idNiveau", "" + item.ID_ITEM_LEVL_1);
        intent.putExtra("labelNiveau", item.LABEL_ITEM_LEVL_1.trim());
        intent.putExtra("descriptionFrais", "" + item.LABEL_ITEM_LEVL_2);

        intent.putExtra("fraisInscription", item.TBL_STRING[4]);
        intent.putExtra("fraisReInscription", item.TBL_STRING[5]);
        intent.putExtra("coutFormation", item.TBL_STRING[6]);
        intent.putExtra("fraisTranche_1", item.TBL_STRING[7]);
        intent.putExtra("fraisTranche_2", item.TBL_STRING[8]);
        intent.putExtra("fraisTranche_3", item.TBL_STRING[9]);
        intent.putExtra("reductionAncien", item.TBL_STRING[10]);
        intent.putExtra("reductionLigne", item.TBL_STRING[11]);

        intent.putExtra("idProfil", idProfil);
        intent.putExtra("labelProfil", labelProfil);
        intent.putExtra("anneeUniv", anneeUniv);
        intent.putExtra("idEcole", idEcole);
        intent.putExtra("labelEcole", labelEcole);
        intent.putExtra("typeApprenant", typeApprenant);

        startActivity(intent);
    }

    /**
     * Check boxes need no handling here; the method exists to satisfy
     * DessertAdapter_2.ItemListener.
     */
    @Override
    public void onCheckBoxClick(View view, DataModel item, int position, Context context) {
    }
}
