package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /////////Pour la base de données////////////
    private Context context_this;
    private Activity activity_this;

	/////////pour le gridLayout////////////
    GridLayout gridLayout ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Pour le gridLayout
        gridLayout  = findViewById(R.id.mainGrid);

        //Pour la session
        context_this = this;
        activity_this = this;

        // Activation de TLSv1.2 via le fournisseur de sécurité
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // SqLite database handler
        SQLiteHandler db = new SQLiteHandler(context_this);

        // session manager
        SessionManager2 session = new SessionManager2(context_this);
        session.checkLoggedIn();
        if (session.IS_LOGGEDING) {

            HashMap<String, String> user = db.getUserDetails();

            String nom = user.get("Nom");
            String prenom = user.get("Prenom");
            String email_enfant_ = user.get("E_Mail");
            String idEcole_enfant_ = user.get("id");

            String[] tbl_rowLabel = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
            String[] tbl_rowType = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW_TYPE;
            String[] tblItem_serach = new String[]{email_enfant_};

            getEleveOnLine(context_this, activity_this, 1, "db_parainage.db"
                    , tbl_rowLabel, tbl_rowType, "parainage", tblItem_serach);
        }else {
            setSingleEvent(gridLayout);
        }

    }

    private void getEleveOnLine(final Context context, final Activity activity, final int dataBaseVersion, final String dataBaseName
            , final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblName
            , final String[] tblItem_serach) {

        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        //Pour supprimer le cache avant de faire une requete
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        loading.dismiss();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean get_error = jObj.getBoolean("error_get");
                            String errorMsg = jObj.getString("error_msg_get");

                            // Check for error node in json
                            if (!get_error) {

                                JSONArray jsonArray = jObj.getJSONArray("item");
                                for (int i = 0; i <jsonArray.length(); i++) {

                                    try {

                                        //getting the json object of the particular index inside the array
                                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);

                                        //creating a row array for the table
                                        String[] rowVal = new String[tbl_rowLabel.length];
                                        rowVal[0]= ""+0;
                                        for (int ii = 1; ii <tbl_rowLabel.length; ii++) {
                                            rowVal[ii] = jsonObjectItem.getString(""+tbl_rowLabel[ii]);
                                        }
                                        //importe item in the database
                                        SavItemsController.importeItem_2(context, activity, ""+dataBaseName, dataBaseVersion, tbl_rowLabel, rowVal, ""+tblName
                                                , "ByDualEntry", 0, 0, 1, 2, 2,1);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }

                                }

                                Toast.makeText(context, ""+jsonArray.length(), Toast.LENGTH_LONG).show();

                            } else {
                                // Erreur lors de la récuperation
                                loading.dismiss();
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON erreur
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }

                        //Vers les informations offline
                        gotoEleveOffLine(context, activity, tblItem_serach);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        //Vers les informations offline
                        gotoEleveOffLine(context, activity, tblItem_serach);
                    }
                }
        ){
            @Override
            protected Map<String,String> getParams(){

                String bddType = ""+0;

                String typeReqGet = "ByArrayEntry";

                String reqGroup = "";
                String reqOrder = "ORDER BY "+tbl_rowLabel[1]+" DESC";
                String reqLimit = "LIMIT 0, 50";

                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Déclaration des paramètres de la requête
                //Les paramètres de type de bdd
                params.put("bddType",bddType);
                //Les paramètres de la table
                params.put("tblName",""+tblName);
                //Les paramètres de la table
                params.put("idOffLineIndex",""+0);
                //Les paramètres de la table
                params.put("idOnLineIndex",""+0);
                //Les paramètres de la table
                params.put("labelIndex",""+1);
                //Les paramètres de la table
                params.put("idParentIndex",""+2);
                //Les paramètres de la table
                params.put("singleEntryIndex",""+1);
                //Les paramètres de la table
                params.put("dualEntryIndex",""+1);
                //Les paramètres de la table
                params.put("reqGroup",""+reqGroup);
                //Les paramètres de la table
                params.put("reqOrder",""+reqOrder);
                //Les paramètres de la table
                params.put("reqLimit",""+reqLimit);
                //Les paramètres de la table
                params.put("typeReqGet",""+typeReqGet);
                for (int i = 1; i <tbl_rowLabel.length; i++) {
                    params.put("tbl_rowLabel"+"["+(i-1)+"]",""+tbl_rowLabel[i]);
                    params.put("tbl_rowType"+"["+(i-1)+"]",""+tbl_rowType[i]);
                }
                for (int i = 0; i <tblItem_serach.length; i++) {
                    params.put("tbl_rowValue_search"+"["+(i)+"]",""+tblItem_serach[i]);
                }

                return params;
            }
        };

        // Disabling caching so as to traite new result from the url.
        stringRequest.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    private void  gotoEleveOffLine(Context context, Activity activity, String[] tblItem_serach){
        //Pour les apprenants offline
        String[] rowLabels = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;

        HashMap<String, String> item = AbonnementActivity.getSingleEtudiant_emailEnfant(context, activity, tblItem_serach);
        // liste des Apprenants
        int nbr_data = Integer.parseInt(""+ item.get("nbrData"));
        String[] tblItem_serach_ = new String[nbr_data];
        for (int i = 0; i < nbr_data; i++) {
            String[] rowDatas = new String[rowLabels.length];
            for (int id = 0; id < rowLabels.length; id++) {
                rowDatas[id] = item.get(""+rowLabels[id]+"_"+i);
            }
            tblItem_serach_[i] = rowDatas[1];
        }

        //Pour la mise à jour
        String[] tbl_rowLabel = AppConfig.ABONNEMENT_TABLE_ROW;
        String[] tbl_rowType = AppConfig.ABONNEMENT_TABLE_ROW_TYPE;

        String reqGroup = "";
        String reqOrder = "ORDER BY "+tbl_rowLabel[14]+" DESC";

        HashMap<String, String> item_abonnement = AbonnementActivity.getAbonnement_array(context, activity, tblItem_serach_
                , reqGroup, reqOrder, "");

        String dataBaseName = "db_parainpaye.db";
        String tblName = "parainpaye";
        int dataBaseVersion = 1;

        //Pour l'importation des données
        getPayeOnLine(context, activity, item_abonnement, dataBaseVersion, dataBaseName
                , tbl_rowLabel, tbl_rowType, tblName, tblItem_serach_);
    }

    private void getPayeOnLine(final Context context, final Activity activity, final HashMap<String, String> item, final int dataBaseVersion, final String dataBaseName
            , final String[] tbl_rowLabel, final String[] tbl_rowType, final String tblName
            , final String[] tblItem_serach) {

        final ProgressDialog loading = ProgressDialog.show(context,"Patienter SVP...","Importation ...",false,false);

        //Pour supprimer le cache avant de faire une requete
        AppController.getInstance().getRequestQueue().getCache().clear();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        loading.dismiss();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean get_error = jObj.getBoolean("error_get");
                            String errorMsg = jObj.getString("error_msg_get");

                            // Check for error node in json
                            if (!get_error) {

                                JSONArray jsonArray = jObj.getJSONArray("item");
                                for (int i = 0; i <jsonArray.length(); i++) {

                                    try {

                                        //getting the json object of the particular index inside the array
                                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);

                                        //creating a row array for the table
                                        String[] rowVal = new String[tbl_rowLabel.length];
                                        rowVal[0]= ""+0;
                                        for (int ii = 1; ii <tbl_rowLabel.length; ii++) {
                                            rowVal[ii] = jsonObjectItem.getString(""+tbl_rowLabel[ii]);
                                        }
                                        //importe item in the database
                                        SavItemsController.importeItem_2(context, activity, ""+dataBaseName, dataBaseVersion, tbl_rowLabel, rowVal, ""+tblName
                                                , "ByDualEntry", 0, 0, 1, 2, 3, 11);

                                    } catch (JSONException e) {
                                        Toast.makeText(context, "Erreur: ", Toast.LENGTH_LONG).show();
                                    }

                                }

                                Toast.makeText(context, ""+jsonArray.length(), Toast.LENGTH_LONG).show();

                            } else {
                                // Erreur lors de la récuperation
                                loading.dismiss();
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // JSON erreur
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                        //Next
                        setSingleEvent(gridLayout);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        setSingleEvent(gridLayout);
                    }
                }
        ){
            @Override
            protected Map<String,String> getParams(){

                String bddType = ""+0;

                String typeReqGet = "ByArrayEntry";

                String reqGroup = "";
                String reqOrder = "ORDER BY "+tbl_rowLabel[1]+" DESC";
                String reqLimit = "LIMIT 0, 50";

                //Creating parameters
                Map<String,String> params = new HashMap<String, String>();

                //Déclaration des paramètres de la requête
                //Les paramètres de type de bdd
                params.put("bddType",bddType);
                //Les paramètres de la table
                params.put("tblName",""+tblName);
                //Les paramètres de la table
                params.put("idOffLineIndex",""+0);
                //Les paramètres de la table
                params.put("idOnLineIndex",""+0);
                //Les paramètres de la table
                params.put("labelIndex",""+1);
                //Les paramètres de la table
                params.put("idParentIndex",""+2);
                //Les paramètres de la table
                params.put("singleEntryIndex",""+2);
                //Les paramètres de la table
                params.put("dualEntryIndex",""+1);
                //Les paramètres de la table
                params.put("reqGroup",""+reqGroup);
                //Les paramètres de la table
                params.put("reqOrder",""+reqOrder);
                //Les paramètres de la table
                params.put("reqLimit",""+reqLimit);
                //Les paramètres de la table
                params.put("typeReqGet",""+typeReqGet);
                for (int i = 1; i <tbl_rowLabel.length; i++) {
                    params.put("tbl_rowLabel"+"["+(i-1)+"]",""+tbl_rowLabel[i]);
                    params.put("tbl_rowType"+"["+(i-1)+"]",""+tbl_rowType[i]);
                }
                for (int i = 0; i <tblItem_serach.length; i++) {
                    params.put("tbl_rowValue_search"+"["+(i)+"]",""+tblItem_serach[i]);
                }

                return params;
            }
        };

        // Disabling caching so as to traite new result from the url.
        stringRequest.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }


    private void setSingleEvent(GridLayout gridLayout) {
        //Loop all child item of Main Grid
        for (int i = 0; i<gridLayout.getChildCount(); i++){
            //You can see , all child item is cardview , so we just cast object to cardView
            final int finalI = i;

            CardView cardView = (CardView) gridLayout.getChildAt(i);
            cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (finalI == 0){
                        Intent intent = new Intent(getApplicationContext(), TelratroCoursActivity.class);
                        startActivity(intent);
                    }else
                    Toast.makeText(context_this, "Cette fonctionnalité n'a pas encore été activée", Toast.LENGTH_SHORT).show() ;

                }
            });

        }
    }

    public static void monProfil(Context context, Activity activity){
        Intent intent = new Intent(context, MonProfilActivity.class);
        activity.startActivity(intent);
    }
}
