/*
 * Shows an eight-entry main menu. For a signed-in user, it first runs a chain of local-database
 * and server sync steps before the menu becomes clickable. onCreate loads the user and starts
 * either getEleveOnLine or gotoEleveOffLine. Each step then calls the next one from its success
 * path, its error path or its offline branch: getEleveOnLine, then gotoEleveOffLine, then
 * getPayeOnLine, then gotoExosPlay, then GetListExosPlayOnLine, and finally showWindows.
 * showWindows attaches the menu adapter and calls the static searChScoreNotranfert, which may open
 * an exercise to resume. That method reads the static activityFromComming set in onCreate to
 * decide whether the profile screen opens when nothing is left to resume.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.CustomBaseAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.RowItem;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity_2 extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * Both fields hold this same activity. They are handed down the sync chain because the helpers
     * it calls take the context and the activity as separate arguments.
     */
    private Context context_this;
    private Activity activity_this;

    ListView listView;
    GridView gridView;
    List<RowItem> rowItems;
    AdapterView.OnItemClickListener onItemClickListener;
    CustomBaseAdapter adapter;

    /**
     * Filled from the local user table only when the session is logged in, so userId stays "0"
     * otherwise. GetListExosPlayOnLine and showWindows read these fields later, after the
     * callbacks return.
     */
    String userName="",userSurname="";
    String userEmail="";
    String userId ="0";

    SessionManager2 sessionManager2;

    /**
     * Static so that the static searChScoreNotranfert can read it. Every onCreate overwrites it,
     * so the instance created most recently decides its value.
     */
    static String activityFromComming ="";
    /**
     * Column labels of the exercise statement table. GetListExosPlayOnLine writes indexes up to 22
     * of an array sized from this one, so it needs at least 23 entries.
     */
    static String[] tbl_rowLabel_eonce = AppConfig.EXOS_ENONCEE_TABLE_ROW_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_3);
        context_this =this;
        activity_this=this;

        // Updates the platform security provider through Play services and builds a TLSv1.2
        // context with the default key managers, trust managers and randomness. Any failure is
        // only printed, and startup continues with the existing provider.
        try {
            ProviderInstaller.installIfNeeded(this);
            // Create an SSLContext for TLSv1.2
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // The activity is its own click listener. The reference is kept so that both places that
        // attach the adapter use the same listener.
        onItemClickListener = this;
        // These three arrays are parallel: entry i of each becomes RowItem i. Its list position is
        // then the index that onItemClick dispatches on, so reordering an entry means updating the
        // position checks there too. The loop below runs over gridViewString.length, so the other
        // two arrays must be at least that long.
        String[] gridViewString = new String[]{
                getString(R.string.nos_cours),
                getString(R.string.espace_ecole),
                getString(R.string.librairie),
                getString(R.string.espace_enseignant),
                getString(R.string.groupes_de_r_vision),
                getString(R.string.forum),
                getString(R.string.telratro_syllabaire),
                getString(R.string.telratro_maths),
        };
        String[] gridViewDescription = new String[]{
                "Reviser dans vos matières de choix à travers nos cours en ligne",
                "Nos écoles et universités partenaires",
                "Acheter ou vendre des livres, des brochure, ...",
                "Nos enseignants à travers le pays",
                "Organiser ou participer à un groupe de revision",
                "Poser vos questions sur n'importe quel sujet, un spécialiste vous répondra",
                "Magoé Syllabaire",
                "Magoé Maths",
        };

        Integer[] gridViewImages = new Integer[]{
                R.drawable.telratro_tablette,
                R.drawable.espace_ecole,
                R.drawable.librairie,
                R.drawable.espace_prof,
                R.drawable.groupe_revision,
                R.drawable.forum,
                R.drawable.telratro_syllabaire,
                R.drawable.telratro_maths,
        };

        rowItems = new ArrayList<RowItem>();
        for (int i = 0; i < gridViewString.length; i++) {
            RowItem item = new RowItem(gridViewImages[i], gridViewString[i], gridViewDescription[i]);
            rowItems.add(item);
        }

        // The adapter is built now but only attached at the end of onCreate for a guest, or in
        // showWindows for a signed-in user. Until then, the list shows nothing and ignores clicks.
        listView = (ListView) findViewById(R.id.list);
        adapter = new CustomBaseAdapter(context_this, rowItems);


        // The extra is reset to "" whenever it is absent, so a value left in the static field by
        // an earlier launch never carries over.
        Bundle bundle =getIntent().getExtras();
        if (bundle!=null){
            if (bundle.containsKey("activityFromComming")){
                activityFromComming =bundle.getString("activityFromComming","");
            }else {
                activityFromComming ="";
            }
        }else {
            activityFromComming="";
        }

        // SqLite database handler
        SQLiteHandler db = new SQLiteHandler(context_this);

        // Session manager
        sessionManager2 = new SessionManager2(context_this);
        // checkLoggedIn is called before IS_LOGGEDING is read below, so the flag reflects the
        // current session.
        sessionManager2.checkLoggedIn();

        if (sessionManager2.IS_LOGGEDING){
            // Fetching user details from sqlite
            HashMap<String, String> user = db.getUserDetails();

            // These map keys must match the column names that SQLiteHandler.getUserDetails
            // returns. A missing key leaves the field null.
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");

            // Prepares a server lookup on the "parainage" table, searched by the user's email,
            // with rows stored in the local db_parainage.db. Column 0 of these labels is never
            // sent or read from the server (see getEleveOnLine).
            String tbl_rowLabel[]= AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
            String tbl_rowType[]= AppConfig.ETUDIANT_TELRATRO_TABLE_ROW_TYPE;
            String tblItem_serach[]={userEmail};
            String tblName ="parainage";

            // Both branches end in gotoEleveOffLine: the online one after the server reply or
            // failure, the offline one right away.
            if (isInternetConnected()){
                getEleveOnLine(context_this,activity_this, 1,"db_parainage.db",tbl_rowLabel,tbl_rowType,tblName,tblItem_serach);
            }else {

                gotoEleveOffLine(context_this,activity_this,tblItem_serach);
            }

        }else {
            // A guest skips the whole sync chain, so the menu becomes usable immediately and no
            // resume check runs.
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Positions 0 and 1 open in-app screens, and 3 and 5 open web pages in the browser. Positions
     * 6 and 7 launch a separate installed app, or open its store page when it is missing. Every
     * other position, currently 2 and 4, only shows a "not yet enabled" toast.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position==0){
            Intent intent = new Intent(getApplicationContext(), TelratroCoursActivity.class);
            startActivity(intent);
        }
        else if (position == 1) {
            Intent intent = new Intent(getApplicationContext(), SearchNearByPlaces.class);
            startActivity(intent);
        }
        else if (position==3){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://school.example/espaceMembre/?type=enseignant"));
            startActivity(intent);
        }
        else if (position==5){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://school.example/forum/"));
            startActivity(intent);
        }
        else if (position==6){
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry, which selects the store-page fallback.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.telratro.magoesyllabaire");
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(launchIntent);
            }else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.telratro.magoesyllabaire"));
                startActivity(intent);
            }
        }
        else if (position==7){
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.telratro.magoemaths");
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(launchIntent);
            }else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.telratro.magoemaths"));
                startActivity(intent);
            }
        }
        else {
            Toast.makeText(context_this, "Cette fonctionnalité n'a pas encore été activée", Toast.LENGTH_SHORT).show();
        }
    }

    //===============================================================================================
    //==================================== ASYNCHRONE ===============================================
    //===============================================================================================

    private void getEleveOnLine(final Context context_in, final Activity activity_in, final int dataBase_version, final String dataBase_Name, final String tbl_rowLabel[], final String tbl_rowType[], final String tblName, final String tblItem_serach[]) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // Not cancelable, so the user cannot dismiss it; both listeners dismiss it before moving
        // on. Each later network step opens its own dialog the same way.
        final ProgressDialog loading = ProgressDialog.show(context_in,"Patienter SVP...","Importation ...",false,false);
        // This clears the Volley cache. The request itself goes through
        // AppController's queue with caching turned off.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // Removes cached data for current request key
        cache.clear();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {

                    // A missing "error_get" or "error_msg_get" key throws here and lands in the
                    // outer catch. That catch still falls through to gotoEleveOffLine, so the
                    // chain never stops on a bad reply.
                    JSONObject jObj = new JSONObject(response);
                    boolean error_get = jObj.getBoolean("error_get");
                    // The message value is discarded; reading it only makes a reply without this
                    // key count as malformed.
                    jObj.getString("error_msg_get");

                    // Check for error node in json
                    if (!error_get) {

                        JSONArray jsonArray = jObj.getJSONArray("item");    // lister toutes les notes dans un tableau Json
                        for(int i=0;i<jsonArray.length();i++){
                            try {
                                JSONObject collegeObj = jsonArray.getJSONObject(i);

                                // Slot 0 is fixed to "0" and not taken from the reply. Each slot j
                                // from 1 upward is read from the JSON key tbl_rowLabel[j]. One
                                // missing key throws, and only that item is skipped by the inner
                                // catch.
                                String item_[] = new String[tbl_rowLabel.length];
                                item_[0]="0";
                                for (int j=1;j<tbl_rowLabel.length;j++){
                                    item_[j]=collegeObj.getString(tbl_rowLabel[j]+"");
                                }

                                SavItemsController.importeItem_2(context_in,activity_in,""+dataBase_Name,dataBase_version,tbl_rowLabel,item_,""+tblName,"ByDualEntry",0,0,1,2,2,1);
                            } catch (JSONException e) {
                                // skip the malformed item
                            }
                        }
                    } else {
                        loading.dismiss();
                    }
                } catch (JSONException e) {
                    // invalid response: continue with the local data
                }

                // Reached on success, on error_get true and on malformed JSON alike, so the local
                // data is always read next, whatever the server sent.
                gotoEleveOffLine(context_in,activity_in,tblItem_serach);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();

                // A network failure continues with whatever rows are already stored locally.
                gotoEleveOffLine(context_in,activity_in,tblItem_serach);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to url
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", ""+0);

                // The server sorts by the first sent column, tbl_rowLabel[1], in descending order,
                // and returns at most 50 rows.
                String reqOrder ="ORDER BY "+tbl_rowLabel[1]+" DESC";
                String reqLimit = "LIMIT 0, 50";

                String typeReqGet ="ByArrayEntry";

                params.put("tblName", ""+tblName);
                params.put("idOffLineIndex", ""+0);
                params.put("idOnLineIndex", ""+0);
                params.put("labelIndex",""+1);
                params.put("idParentIndex", ""+2);
                params.put("singleEntryIndex",""+1);
                params.put("dualEntryIndex",""+1);
                params.put("reqGroup","");
                params.put("reqOrder",""+reqOrder);
                params.put("reqLimit", ""+reqLimit);
                params.put("typeReqGet", ""+typeReqGet);
                // Labels and types are renumbered from 0 because column 0 is skipped. For example,
                // labels {id, email, name} are posted as tbl_rowLabel[0]=email and
                // tbl_rowLabel[1]=name.
                for (int j=1;j<tbl_rowLabel.length;j++){
                    params.put("tbl_rowLabel["+(j-1)+"]", tbl_rowLabel[j]+"");
                    params.put("tbl_rowType["+(j-1)+"]", ""+tbl_rowType[j]);
                }
                for (int i=0;i<tblItem_serach.length;i++){
                    params.put("tbl_rowValue_search["+i+"]", tblItem_serach[i]+"");
                }

                return params;
            }
        };

        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Reads the locally stored rows that match the search values and keeps column 1 of each as the
     * key for the subscription lookup. The lookup runs on the server when online; offline, it
     * skips straight to gotoExosPlay.
     */
    private void gotoEleveOffLine(Context context_this, Activity activity_this,String tblItem_serach[]) {
        String tbl_rowLabel[] = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;

        HashMap<String, String> hashMap = AbonnementActivity.getSingleEtudiant_emailEnfant(context_this,activity_this,tblItem_serach);

        // The helper returns a flat map: "nbrData" holds the row count, and each cell sits under
        // label + "_" + row. If "nbrData" is absent, the string "null" is parsed and a
        // NumberFormatException is thrown.
        int nbrData = Integer.parseInt(hashMap.get("nbrData")+"");
        String tbl_rowValue_search_[] = new String[nbrData];
        for (int i=0;i<nbrData;i++){
            String tbl_rowValue[] = new String[tbl_rowLabel.length];
            for (int j=0;j<tbl_rowLabel.length;j++){
                tbl_rowValue[j]= hashMap.get(tbl_rowLabel[j]+"_"+i);
            }
            // Only column 1 is kept; the other columns are gathered and then dropped. With nbrData
            // "2", the result is {label1_0 value, label1_1 value}.
            tbl_rowValue_search_[i]=tbl_rowValue[1];
        }

        String tbl_rowLabel_pay[] = AppConfig.ABONNEMENT_TABLE_ROW;
        String tbl_rowType_pay[] = AppConfig.ABONNEMENT_TABLE_ROW_TYPE;
        //============================== Verifier si l'utilisateur a capiter =====================================

        if (isInternetConnected()){
            // Ordered by column 14 of the subscription labels, in descending order, so that array
            // needs at least 15 entries.
            HashMap<String, String> list_etudiantAbonneMat = AbonnementActivity.getAbonnement_array(context_this,activity_this,tbl_rowValue_search_,"","ORDER BY "+tbl_rowLabel_pay[14]+" DESC","");
            getPayeOnLine
                    (
                            context_this,
                            activity_this,
                            list_etudiantAbonneMat,
                            1,
                            "db_parainpaye.db",
                            tbl_rowLabel_pay,
                            tbl_rowType_pay,
                            "parainpaye",
                            tbl_rowValue_search_
                    );

        }else {
            gotoExosPlay(context_this,activity_this);
        }
    }

    /**
     * Same request and import pattern as getEleveOnLine, with three differences. It targets
     * "parainpaye" in db_parainpaye.db and sends singleEntryIndex 2. Its JSON failures show a
     * toast instead of failing silently. Success, error and failure all continue to gotoExosPlay.
     */
    private void getPayeOnLine(final Context context_in, final Activity activity_in,final HashMap<String, String> hashMap_in, final int dataBase_version, final String dataBase_Name, final String tbl_rowLabel[], final String tbl_rowType[], final String tblName, final String tblItem[]) {
        // Tag  to cancel the request
        String tag_string_req = "req_login";

        final ProgressDialog loading = ProgressDialog.show(context_in,"Patienter SVP...","Importation ...",false,false);
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // Removes cached data for current request key
        cache.clear();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_DATA_2, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {

                    JSONObject jObj = new JSONObject(response);
                    boolean error_get = jObj.getBoolean("error_get");
                    jObj.getString("error_msg_get");

                    // Check for error node in json
                    if (!error_get) {

                        JSONArray jsonArray = jObj.getJSONArray("item");    // lister toutes les notes dans un tableau Json
                        for(int i=0;i<jsonArray.length();i++){
                            try {
                                JSONObject collegeObj = jsonArray.getJSONObject(i);

                                String item_[] = new String[tbl_rowLabel.length];
                                item_[0]="0";
                                for (int j=1;j<tbl_rowLabel.length;j++){
                                    item_[j]=collegeObj.getString(tbl_rowLabel[j]+"");
                                }

                                // Unlike getEleveOnLine, the two trailing numeric arguments here
                                // are 3 and 11.
                                SavItemsController.importeItem_2(context_in,activity_in,""+dataBase_Name,dataBase_version,tbl_rowLabel,item_,""+tblName,"ByDualEntry",0,0,1,2,3,11);
                            } catch (JSONException e) {
                                Toast.makeText(context_in,"Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context_in,"Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

                // Runs after every parse outcome, so the exercise sync is not skipped when the
                // subscription reply is unusable.
                gotoExosPlay(context_in,activity_in);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_in,"Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                gotoExosPlay(context_in,activity_in);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to url
                Map<String, String> params = new HashMap<String, String>();
                params.put("bddType", ""+0);

                String reqOrder ="ORDER BY "+tbl_rowLabel[1]+" DESC";
                String reqLimit = "LIMIT 0, 50";
                String typeReqGet ="ByArrayEntry";

                params.put("tblName", ""+tblName);
                params.put("idOffLineIndex", ""+0);
                params.put("idOnLineIndex", ""+0);
                params.put("labelIndex",""+1);
                params.put("idParentIndex", ""+2);
                params.put("singleEntryIndex",""+2);
                params.put("dualEntryIndex",""+1);
                params.put("reqGroup","");
                params.put("reqOrder",""+reqOrder);
                params.put("reqLimit", ""+reqLimit);
                params.put("typeReqGet", ""+typeReqGet);
                for (int j=1;j<tbl_rowLabel.length;j++){
                    params.put("tbl_rowLabel["+(j-1)+"]", tbl_rowLabel[j]+"");
                    params.put("tbl_rowType["+(j-1)+"]", ""+tbl_rowType[j]);
                }
                for (int i=0;i<tblItem.length;i++){
                    params.put("tbl_rowValue_search["+i+"]", tblItem[i]+"");
                }

                return params;
            }
        };

        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Online, this sends the user's locally stored exercise plays to the server; offline, it goes
     * straight to showWindows. Either way the chain ends in showWindows.
     */
    private void gotoExosPlay(Context context_this, Activity activity_this) {
        String tbl_rowLabel[]= AppConfig.EXOS_PLAY_TABLE_ROW;
        if (isInternetConnected()){
            HashMap<String, String> hashMap_listeExosPlay = ExosPlayListeActivity.getListeExosPlay(context_this,activity_this,""+userId);
            GetListExosPlayOnLine(context_this,activity_this,hashMap_listeExosPlay,tbl_rowLabel,"t_exercice_play");
        }else {

            showWindows(context_this,activity_this);
        }
    }

    //===============================================================================================
    //=========================================== Vérifier connexion internet ========================

    /**
     * Méthode pour vérifier la disponiibilité de la connexion
     * **/

    public boolean isInternetConnected(){

        // Counts as connected only when an active network exists and reports itself connected. A
        // network still connecting, or having no active network at all, returns false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // connected to the internet
        return activeNetwork != null && activeNetwork.isConnected();
    }

    //===============================================================================================
    //======================================== Envoyer de nouveaux scores au serveur ================

    private void GetListExosPlayOnLine(final Context context_in, final Activity activity_in,final HashMap<String,String> hashMap_in, final String tbl_rowLabel[] ,final String tblName) {

        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // Sends every local play row for the user and imports what the server returns. Each
        // returned item can produce three local writes: the play row, its statement row and its
        // re-linked scores.
        final ProgressDialog loading = ProgressDialog.show(context_in,"Patienter SVP...","Envoie en cours...",false,false);
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();// Removes cached data for current request key

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_PLAY, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                loading.dismiss();

                try {

                    JSONObject jObj = new JSONObject(response);
                    // This reply uses "error_search" and "error_add" in place of "error_get". Only
                    // the search flag decides whether items are imported. The other three values
                    // are read just so that a reply missing them counts as malformed.
                    boolean error_get = jObj.getBoolean("error_search");
                    jObj.getBoolean("error_add");
                    jObj.getString("error_msg_search");
                    jObj.getString("error_msg_add");

                    // Check for error node in json
                    if (!error_get) {

                        JSONArray jsonArray = jObj.getJSONArray("item");    // lister toutes les notes dans un tableau Json

                        for(int i=0;i<jsonArray.length();i++){
                            try {
                                JSONObject collegeObj = jsonArray.getJSONObject(i);

                                // Built like the earlier imports: slot 0 is "0" and slots 1 onward
                                // come from the JSON keys of the play labels. Slot 1 later serves
                                // as the server-side play id.
                                String item_score_[] = new String[tbl_rowLabel.length];

                                item_score_[0]="0";
                                for (int j=1;j<tbl_rowLabel.length;j++){
                                    item_score_[j]=collegeObj.getString(tbl_rowLabel[j]+"");
                                }

                                //importation des données dans la BDD
                                SavItemsController.importeItem_2(context_in,activity_in,"db_exercice_play.db",1,tbl_rowLabel,item_score_,""+tblName,"ByDualEntry",0,1,2,3,5,6);

                                //============== lecture des informations de l'énoncé ===================
                                String tbl_rowLabel_eonce_ [] = tbl_rowLabel_eonce;

                                String value_eonce[] = new String[tbl_rowLabel_eonce.length];
                                value_eonce[0]="0";
                                // Slot 1 of the statement row is the value stored under play
                                // column 3 in the same JSON item. The statement fields therefore
                                // ride along in each play item.
                                value_eonce[1] =collegeObj.getString(tbl_rowLabel[3]+"");
                                // Statement slots 2 through 19 reuse the statement labels as JSON
                                // keys. Slots 21 and 22 come from fixed keys; index 20 is not
                                // assigned here, so it stays null.
                                for (int v = 2; v < 20; v++){
                                    value_eonce[v] = collegeObj.getString(tbl_rowLabel_eonce[v]+"");
                                }
                                value_eonce[21] = collegeObj.getString("idOperateurEnoncee");
                                value_eonce[22] = collegeObj.getString("dateSavEnoncee");

                                SavItemsController.importeItem_2(context_in,activity_in,"db_exercice_enoncee_2.db",1, tbl_rowLabel_eonce_,value_eonce,"t_exercice_enoncee","ByLabel",0,1,2,3,0,0);

                                //============== lecture des informations de score ===================
                                if (!item_score_[1].equals("0")){
                                    // Looks up local play rows by the server play id. The first
                                    // match's local id (play column 0, row 0) becomes the key for
                                    // its scores.
                                    HashMap<String, String> enonceeItems = ExosPlayListeActivity.getListeExosPlay_id(context_in,activity_in,item_score_[1]);
                                    if (Integer.parseInt(enonceeItems.get("nbrData")+"")>0) {

                                        int length = AppConfig.EXOS_SCORE_TABLE_ROW.length;
                                        String tbl_rowLabel_score_[] = AppConfig.EXOS_SCORE_TABLE_ROW;
                                        String score_[] = new String[length];
                                        // score_[5] only carries the lookup key into
                                        // getListeScore. The copy loop below overwrites every
                                        // slot, including 5, with each stored score's own values.
                                        score_[5]=enonceeItems.get(tbl_rowLabel[0] + "_0");

                                        HashMap<String, String> list_scoreNonTransfer = ExosPlayListeActivity.getListeScore(context_in,activity_in, score_[5]);
                                        for (int s=0; s<Integer.parseInt(list_scoreNonTransfer.get("nbrData")+""); s++) {
                                            for (int k = 0; k < tbl_rowLabel_score_.length; k++) {
                                                score_[k] = list_scoreNonTransfer.get(tbl_rowLabel_score_[k] + "_" + s);
                                            }

                                            // Each score of this play is rewritten with slot 3 set
                                            // to the server play id, then written back in "update"
                                            // mode. Example: a score saved offline under local
                                            // play 7 becomes tied to server play 120 when
                                            // item_score_[1] is "120".
                                            score_[3]=item_score_[1];

                                            String tblName_score = "t_exercice_score";
                                            String dataBase_Name_score = "db_exercice_score.db";
                                            int dataBase_version_score = 1;

                                            Utils.getDataBaseManager(context_in,activity_in, dataBase_Name_score,dataBase_version_score,tblName_score, tbl_rowLabel_score_)
                                                    .insertEntry(context_in,"update",tbl_rowLabel_score_,score_,tblName_score,length);
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                Toast.makeText(context_in,"Erreur de récupération", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(context_in,"Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }

                // Like the other steps, this ends the chain on success, error and malformed
                // replies alike.
                showWindows(context_in,activity_in);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_in,"Erreur! Problème de connexion", Toast.LENGTH_LONG).show();

                showWindows(context_in,activity_in);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to url
                Map<String, String> params = new HashMap<String, String>();

                // The user identity is added only for a logged-in session, though userId is also
                // sent unconditionally as idUserExosPlay below.
                if (sessionManager2.IS_LOGGEDING){

                    /**    transfer vers En ligne  **/

                        params.put("userId",""+userId);
                        params.put("userEmail",""+userEmail);

                }

                // Flattens the local rows into numbered fields. With nbrData "2" and labels {a,
                // b}, it posts a_0, b_0, action_0=Ajouter, a_1, b_1, action_1=Ajouter. A cell
                // missing from the map is sent as the text "null".
                int nbrItem=Integer.parseInt(hashMap_in.get("nbrData")+"");

                for (int j=0;j<nbrItem;j++){

                        for (int i=0;i<tbl_rowLabel.length;i++){
                            params.put(tbl_rowLabel[i]+"_"+j, ""+hashMap_in.get(tbl_rowLabel[i]+"_"+j));

                        }
                        params.put("action_"+j, "Ajouter");
                }

                params.put("source", ""+ Constantes.sourceEnonceeExos_nosCours);
                params.put("idUserExosPlay", ""+userId);

                return params;
            }

        };

        strReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Final step of the chain: the menu becomes clickable only here, and the resume check then
     * runs on the local data left by the previous steps.
     */
    void showWindows(Context context_in, Activity activity_in){
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

        //================================================================================
        searChScoreNotranfert(context_in,activity_in,userId);
    }

    /**
     * Picks one exercise play to resume, in priority order. First comes the first play not yet
     * transferred. Next is the play behind the first score not yet transferred. Last is the first
     * play with a question left unanswered. For the chosen play, it opens the question screen with
     * the statement fields and both play ids as extras. When nothing qualifies, it opens the
     * profile only if this screen was launched from LaunchScreenActivity.
     */
    public static void searChScoreNotranfert(Context context_in, Activity activity_in, String userId_in) {
        // Rechercher un score non transmis
        //************************* Les Scores ************************
        String tbl_rowLabel_get[] = AppConfig.EXOS_PLAY_TABLE_ROW;
        HashMap<String, String> list_scoreNonTransfer = ExosPlayListeActivity.getListeExosPlay_nonTransfere(context_in,activity_in, ""+ userId_in);
        String idExosPlayOffLine="0";
        String idExosPlayOnLine="0";
        boolean rechercherExosEnonce= true;
        String getEnonceeId = "0";

        int nbrScore_playNonTransferTrouve = Integer.parseInt(list_scoreNonTransfer.get("nbrData")+"");

        // Play columns used here: 0 is the local id, 1 the server id and 3 the statement id, all
        // taken from row 0.
        if (nbrScore_playNonTransferTrouve>0){

            //===== Rechercher Code du niveau
            String tbl_rowLabel_play_[] = AppConfig.EXOS_PLAY_TABLE_ROW;

            idExosPlayOffLine=""+list_scoreNonTransfer.get(tbl_rowLabel_play_[0]+"_0");
            idExosPlayOnLine=""+list_scoreNonTransfer.get(tbl_rowLabel_play_[1]+"_0");
            getEnonceeId=""+list_scoreNonTransfer.get(tbl_rowLabel_play_[3]+"_0");
            rechercherExosEnonce= false;

        }else {

            // Score column 5 holds the local play id and column 3 the server play id. The
            // statement id is not stored on the score, so it comes from the local play row (column
            // 3) found by that local id.
            HashMap<String, String> list_score = ExosPlayListeActivity.getListeScore_nonTransfere(context_in,activity_in, ""+userId_in);
            int nbrScoreCree = Integer.parseInt(list_score.get("nbrData")+"");

            if (nbrScoreCree>0){

                String tbl_rowLabel_score_[] = AppConfig.EXOS_SCORE_TABLE_ROW;

                idExosPlayOffLine=""+list_score.get(tbl_rowLabel_score_[5]+"_0");
                idExosPlayOnLine=""+list_score.get(tbl_rowLabel_score_[3]+"_0");
                getEnonceeId=""+ExosPlayListeActivity.getListeExosPlay_localid(context_in,activity_in,idExosPlayOffLine).get(tbl_rowLabel_get[3]+"_0");

                rechercherExosEnonce= false;

            }else {

                //************************* Les Exercices com ************************
                HashMap<String, String> list_play = ExosPlayListeActivity.getListeExosPlay(context_in,activity_in, ""+userId_in);
                // Scans the user's plays in order. The first play with a question that has a
                // correct answer but no valid recorded response is chosen.
                int nbrExosPlay = Integer.parseInt(list_play.get("nbrData")+"");
                if (nbrExosPlay>0){

                    for (int p=0; p<nbrExosPlay; p++){
                        String idExosPlay_off_ = ""+list_play.get(tbl_rowLabel_get[0]+"_"+p);
                        String idExosPlay_on_ = ""+list_play.get(tbl_rowLabel_get[1]+"_"+p);

                        //Appel de la question de l'énoncé
                        String enonce_id = ""+list_play.get(tbl_rowLabel_get[3]+"_"+p);

                        //Appel de la liste de questions
                        HashMap<String, String> enonce_Questions = ExosQuestionActivity.getExosQuestionOffLine(context_in,activity_in, ""+enonce_id);

                        // The number of questions comes from the play's statement. The question id
                        // sits in column 1 of each question row.
                        int nbrQuestion = Integer.parseInt(enonce_Questions.get("nbrData")+"");
                        for (int j=0; j<nbrQuestion; j++){

                            //Appel de la question
                            String getExosQusetionId =  ""+enonce_Questions.get(AppConfig.EXOS_QUESTION_TABLE_ROW[1]+"_"+j);

                            //Appel de la liste de réponse
                            String tbl_rowLabel_reponse[] = AppConfig.EXOS_REPONSE_TABLE_ROW;
                            HashMap<String, String> question_reponse = ExosReponseActivity.getListeReponse(context_in,activity_in, ""+ getExosQusetionId);

                            //Vérification de reponse vrai
                            int nbrVal_rep_vrai=0;
                            int nbrRepond=0;
                            int nbrRep =Integer.parseInt(question_reponse.get("nbrData")+"");
                            // Counts two things over all of a question's answers: how many have
                            // column 5 equal to "Vraie", and how many have a score stored for this
                            // server play. Example: three answers, one "Vraie", none scored, gives
                            // 1 and 0, which marks the question as unanswered.
                            for (int k=0; k<nbrRep; k++){
                                String IdRep_ = ""+ question_reponse.get(tbl_rowLabel_reponse[1]+"_"+k);
                                //Vérifier si cette reponse est vraie
                                if (( question_reponse.get(tbl_rowLabel_reponse[5]+"_"+k)+"").equals("Vraie")){
                                    nbrVal_rep_vrai=nbrVal_rep_vrai+1;
                                }

                                //Vérifier si ce score existe ou pas
                                HashMap<String, String> repond = ExosPlayListeActivity.getScoreOffLine_exosPlay(context_in,activity_in, IdRep_,idExosPlay_on_);
                                int nbrRepond_k = Integer.parseInt(repond.get("nbrData")+"");

                                if (nbrRepond_k>0){
                                    //Verifier si score has valid value
                                    String val_sc = ""+repond.get(AppConfig.EXOS_SCORE_TABLE_ROW[1]+"_0");

                                    // A stored score whose column-1 value is in
                                    // Constantes.INVALID_VALUES does not count as a response, so
                                    // such a question can still be selected.
                                    if (!Arrays.asList(Constantes.INVALID_VALUES).contains(val_sc)) {
                                        nbrRepond = nbrRepond + 1;
                                    }

                                }
                            }//end For reponse

                            if (nbrVal_rep_vrai>0 && nbrRepond==0){

                                rechercherExosEnonce= false;
                                // Setting the index to its bound ends the loop after the
                                // increment, because the loop condition then fails. Setting
                                // p=nbrExosPlay below does the same for the outer loop.
                                j=nbrQuestion;
                            }

                        }// end nbrQuestion

                        // Records this play's ids only for the play that stopped the scan, so the
                        // first qualifying play wins.
                        if (!rechercherExosEnonce){

                            p=nbrExosPlay;
                            idExosPlayOffLine = idExosPlay_off_;
                            idExosPlayOnLine = idExosPlay_on_;
                            getEnonceeId = enonce_id;
                        }
                    }// end for
                }
            }
        }

        if (!rechercherExosEnonce){

            Intent intent = new Intent(context_in,ExosQuestionActivity.class);

            // The statement is read from the local database only. If it is not stored there,
            // nbrData is 0 and no screen opens even though a play was chosen.
            HashMap<String, String> results = ExosEnonceActivity.getEnonceOffLine(context_in,activity_in,""+getEnonceeId,1);

            if (Integer.parseInt(results.get("nbrData")+"")>0){
                String tbl_rowLabel_enonceSend[] = tbl_rowLabel_eonce;
                int nb = tbl_rowLabel_enonceSend.length;
                for (int i=0;i<nb;i++){
                    // Each statement column is passed as label + "_enonce", holding the value of
                    // row 0. A column missing from the results map is passed as a null extra.
                    intent.putExtra(tbl_rowLabel_enonceSend[i]+"_enonce",results.get(tbl_rowLabel_enonceSend[i]+"_0"));
                }
                intent.putExtra("idExosPlayOffLine", idExosPlayOffLine);
                intent.putExtra("idExosPlayOnLine", idExosPlayOnLine);
                activity_in.startActivity(intent);
            }
        }else {
            //start page averti les fonctionnalité
            if (activityFromComming.equals("LaunchScreenActivity")){

                // The profile screen opens only on the fall-through path when the launch came from
                // LaunchScreenActivity. Otherwise the user stays on this menu.
                activity_in.startActivity(new Intent(context_in, MonProfilActivity.class));
            }
        }

    }
}
