/*
 * Lists a school's posted informations, loaded from a server, and lets authorized users post, edit
 * or delete them. onCreate reads the school and year from the intent and loads the signed-in user
 * from SQLite. It then decides whether that user is a platform admin or the school's director and
 * shows the add button only for them, before calling fetchContacts. fetchContacts builds one
 * DataModel per item and packs id, content, author id and email into a pipe-joined string, which
 * taps decode to open the detail screen or the edit dialog. That dialog submits through
 * savComment, and a successful save restarts the activity to reload the list.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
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
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.AutoFitGridLayoutManager;
import com.telratro.telratro_education.adapter.ContactsAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.ContactDividerItemDecoration;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.DataBaseManager;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the drawer's navigation listener and as the ContactsAdapter callback target, so taps
 * and checkbox clicks on list items come back to onContactSelected and onCheckBoxClick.
 */
public class InformationsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ContactsAdapter.ContactsAdapterListener {
    private static final String TAG = "InformationsActivity";
    private SearchView searchView;

    private ContactsAdapter mAdapter;
    private RecyclerView recyclerView;
    private DrawerLayout drawer;

    private static SessionManager2 sessionManager2;
    private SQLiteHandler db;

    /**
     * Session and intent values shared by the network calls: userEmail and statut go out with
     * every save and idEcole with every request. They stay "" when no user is logged in or the
     * intent lacks the key.
     */
    String userId="", idEcole="", anneeUniv="" ,userName="", userSurname="", userEmail="", statut = "",  USER_SEX="", USER_TELEPHONE="", USER_EMAILSECOURS="" ;
    FloatingActionButton fab;
    private DataBaseManager telratroMemberManager;
    Context context_this;
    Activity activity_this;
    int nbrCaseCochee=0;
    private static String[] telratroMember = {"0", "0", "", "0","","", "","", "", "", "","", "","", "", "", };

    /**
     * Replaced by a fresh list on each successful fetch, which showContacts then wraps in a new
     * adapter.
     */
    private ArrayList<DataModel> contactList_2;
    private ArrayList<String> mSelectedAnswerList;

    /**
     * Order matters here: views, intent extras and the user's status must all be set before
     * fetchContacts runs at the end, because the request and the per-item edit rights read those
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_2);


        final View progressBar = (View) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.titreEmission);
        recyclerView = (RecyclerView) findViewById(R.id.list);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ImageView actionBar= (ImageView)findViewById(R.id.match_parentImageView);
        actionBar.setVisibility(View.GONE);

        toolbar.setTitle("Information");
        setSupportActionBar(toolbar);


        Bundle extras = this.getIntent().getExtras();
        // When extras exist but carry no anneeUniv, the year falls back to "0000"; with no extras
        // at all it stays "". idEcole stays "" whenever its key is missing.
        if (extras != null) {

            if (extras.containsKey("anneeUniv")) {
                anneeUniv = extras.getString("anneeUniv", "");
            } else {
                anneeUniv = "0000";
            }

            if (extras.containsKey("idEcole")) {
                idEcole = extras.getString("idEcole", "");
            }
        }


        context_this = InformationsActivity.this;
        activity_this = InformationsActivity.this;

        // Asks Google Play services to update the security provider so TLS 1.2 is available on
        // older devices; any failure is only printed and startup goes on with the default
        // provider.
        try {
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


        // SQLite database handler
        db = new SQLiteHandler(getApplicationContext());

        //Gestionnaire de table
        telratroMemberManager = new DataBaseManager(context_this, activity_this, "magoenetmz508.db", 2, "mazoughou_qcm_membre", AppConfig.TELRATRO_MEMBER_TABLE_ROW, 0);
        // The opened member table is kept in a field because fetchContacts looks up each post's
        // author in it.
        telratroMemberManager = telratroMemberManager.open();

        // Session manager
        sessionManager2 = new SessionManager2(getApplicationContext());
        sessionManager2.checkLoggedIn();


        // Fetching user details from sqlite
        boolean admin_telratro = false;
        // The user details, the director lookup and the add button are all skipped when no session
        // is active, so the user fields keep their empty defaults.
        if(sessionManager2.IS_LOGGEDING) {
            HashMap<String, String> user = db.getUserDetails();

            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            USER_SEX = user.get("Sexe");
            USER_TELEPHONE = user.get("Telephone");
            USER_EMAILSECOURS = user.get("emailSecour");

            sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "" + idEcole, "" + "", "");
            sessionManager2.checkDroit();

            // Only slots 2 and 3 of the criteria array are filled, with the email and the school
            // id; the same two indices are passed to getEntry as the columns to select on.
            String[] judge = new String[AppConfig.ADMINISTRATION_TABLE_ROW.length];
            judge[3] = "" + idEcole;
            judge[2] = "" + userEmail;
            DataBaseManager directeurManager = new DataBaseManager(context_this, activity_this, "magoenetmz508.db", 2, "t_directeur", AppConfig.ADMINISTRATION_TABLE_ROW, 0);
            directeurManager = directeurManager.open();

            //Selectionne le directeur de l'ecole par son email
            HashMap<String, String> nbrDirecteurData = directeurManager.getEntry("ByLabel", AppConfig.ADMINISTRATION_TABLE_ROW, judge, "t_directeur", 0, 0, 2, 3, 0, 0, "", "ORDER BY dateSavDirecteur DESC", "LIMIT 0, 1", "");
            // getEntry must return nbrData as a numeric string; "" + null would become "null" and
            // parseInt would throw.
            int nbNbrDirecteurData = Integer.parseInt("" + nbrDirecteurData.get("nbrData"));

            // The platform admin flag wins over a director match. A director's statut is the value
            // of column ADMINISTRATION_TABLE_ROW[4] in row 0, read under the key "<column>_0"; the
            // query orders by save date and limits the result to one row.
            if(sessionManager2.IS_TELRATRO_ADMIN[2]) {
                statut = "Administrateur Eduplus";
                admin_telratro = true;
            }else if(nbNbrDirecteurData>0) {
                statut = nbrDirecteurData.get(AppConfig.ADMINISTRATION_TABLE_ROW[4] + "_" + 0);
                admin_telratro = true;
            }

            // show() is only called for admins or directors; other users can read the list but get
            // no insert entry point here.
            if(admin_telratro) {
                //BOUTON SAVE
                fab = (FloatingActionButton) findViewById(R.id.fab);
                fab.show();
                // Connectivity is checked on each tap rather than once at startup, so a device
                // that went offline gets a toast instead of the dialog. idInfo "0" and empty texts
                // mark a new post.
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isInternetConnected()) {
                            showAddLabelDialog(context_this, "0", "", "", "insert");
                        } else {
                            Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }





        // Binds the toolbar's drawer icon to the drawer; syncState after addDrawerListener makes
        // the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        whiteNotificationBar(recyclerView);


        //-------------
        if (mSelectedAnswerList == null)
            mSelectedAnswerList = new ArrayList<>();
        else if (mSelectedAnswerList.size() > 0)
            mSelectedAnswerList.clear();

        String processRequest="query";
        String searchText="";

        // Neither argument reaches the request body, which carries only idEcole, so this loads
        // every information of the school.
        fetchContacts(processRequest, searchText);

    }


    /**
     * Builds the add/edit dialog on the shared dialog_add_note layout: the three note fields and
     * the third radio button are hidden, the matricule field is reused for the title and the
     * question field for the body. With actionTodDo "insert" the body is cleared and the radio
     * group hidden; any other value pre-fills both fields and shows Modifier and Supprimer.
     */
    private void showAddLabelDialog(final Context context, final String idInfo, String titre, String info, final String actionTodDo) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_note, null);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(view);

        TextInputLayout noteTextInputLayout = (TextInputLayout) view.findViewById(R.id.noteTextInputLayout);
        TextInputLayout reponseDonneeInputLayout = (TextInputLayout) view.findViewById(R.id.reponseDonneeInputLayout);
        TextInputLayout dateEvaluationTextInputLayout = (TextInputLayout) view.findViewById(R.id.dateEvaluationTextInputLayout);
        TextInputLayout textInputs[] = {noteTextInputLayout,reponseDonneeInputLayout,dateEvaluationTextInputLayout};

        for (int j = 0; j < 3; j++) {
            textInputs[j].setVisibility(View.GONE);
        }

        RadioGroup rangNoteRadioGroup = (RadioGroup) view.findViewById(R.id.rangNoteRadioGroup);
        RadioButton evaluation1RadioButton = (RadioButton) view.findViewById(R.id.evaluation1RadioButton);
        RadioButton evaluation2RadioButton = (RadioButton) view.findViewById(R.id.evaluation2RadioButton);
        RadioButton evaluation3RadioButton = (RadioButton) view.findViewById(R.id.evaluation3RadioButton);
        evaluation3RadioButton.setVisibility(View.GONE);


        final EditText titreinfoEditText = (EditText) view.findViewById(R.id.matriculEditText);
        final EditText infoEditText = (EditText) view.findViewById(R.id.questionPoseeEditText);

        TextInputLayout titreInfoTextInputLayout = (TextInputLayout) view.findViewById(R.id.matriculInputLayout);
        TextInputLayout infoTextInputLayout = (TextInputLayout) view.findViewById(R.id.questionPoseeTextInputLayout);

        titreInfoTextInputLayout.setHint("Titre de l'information");
        infoTextInputLayout.setHint("Libellé de l'information");
        infoTextInputLayout.setVisibility(View.VISIBLE);


        TextView dialogTitle = (TextView) view.findViewById(R.id.titleTextView);
        dialogTitle.setText("Poster une information");


        // Modifier is checked by default, so in edit mode the submit handler always finds a
        // checked radio button.
        if(!actionTodDo.equals("insert")){
            titreinfoEditText.setText(titre);
            infoEditText.setText(info);

            rangNoteRadioGroup.setVisibility(View.VISIBLE);

            evaluation1RadioButton.setVisibility(View.VISIBLE);
            evaluation1RadioButton.setText("Modifier");
            evaluation1RadioButton.setChecked(true);
            evaluation2RadioButton.setVisibility(View.VISIBLE);
            evaluation2RadioButton.setText("Supprimer");

        }else{
            infoEditText.setText("");
            rangNoteRadioGroup.setVisibility(View.GONE);
        }

        // The empty positive listener only makes the builder create the ENVOYER button; its real
        // handler is attached after show().
        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("ENVOYER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogBox, int id) {
                    }
                })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogBox, int id) {
                                dialogBox.cancel();
                            }
                        });

        final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();

        // Replacing the button's click listener after show() stops the dialog from closing by
        // itself, so it stays open when validation fails or the device is offline and the user can
        // correct the input.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts as insert; in edit mode the checked radio's text maps "Supprimer" to
                // delete and "Modifier" to update, and any other text leaves insert.
                String actionToDo="insert", radioButtonSelected="";
                if(!actionTodDo.equals("insert")){
                    int selectedId = rangNoteRadioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) view.findViewById(selectedId);
                    radioButtonSelected =  radioButton.getText().toString();

                    if (radioButtonSelected.equals("Supprimer")) {
                        actionToDo = "delete";
                    } else if (radioButtonSelected.equals("Modifier")) {
                        actionToDo = "update";
                    }
                }

                //Declaration des variable du questionnaire
                String titreInfo = titreinfoEditText.getText().toString();
                String contenuInfo = infoEditText.getText().toString();


                // The title is checked before the body, so an empty title is reported first even
                // when both are empty; neither toast closes the dialog.
                if (TextUtils.isEmpty(titreInfo)) {
                    Toast.makeText(context, "Saisissez le titre de l'information!", Toast.LENGTH_SHORT).show();
                    titreinfoEditText.requestFocus();
                }  else if (TextUtils.isEmpty(contenuInfo)) {
                    Toast.makeText(context, "Saisissez le libellé de l'information!", Toast.LENGTH_SHORT).show();
                    infoEditText.requestFocus();
                } else {

                    if (isInternetConnected()) {
                        // Errors thrown while building or queuing the request are shown as a toast
                        // with their message instead of ending the activity.
                        try {
                            savComment(context, idInfo, titreInfo, contenuInfo, actionToDo);
                        } catch (Exception err) {
                            Toast.makeText(context, "" + err.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }

    /**
     * Posts an insert, update or delete of one information to the same URL that fetchContacts
     * reads from; the action parameter tells the server which operation to run, and idInfo is "0"
     * for inserts. A blocking, non-cancelable progress dialog covers the request and is dismissed
     * on both the success and the error path.
     */
    private void savComment(final Context context, final String idInfo, final String titreInfo, final String contenuInfo, final String actionToDo) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);



        // Clear cache to get always up to date data.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        // Clearing the shared Volley cache and turning off caching for this request forces a real
        // round trip for each save.
        cache.clear();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_SEARCH_INFORMATION, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The reply must contain error_add and error_add_msg; a missing key or a
                    // non-JSON body ends in the generic connection toast.
                    boolean error_login = jObj.getBoolean("error_add");
                    String error_msg = jObj.getString("error_add_msg");

                    // On success the activity finishes and restarts itself with its own intent,
                    // which reruns onCreate and reloads the list with the change included.
                    if (!error_login) {
                        InformationsActivity.this.finish();
                        InformationsActivity.this.startActivity(InformationsActivity.this.getIntent());
                    }else{
                        Toast.makeText(context, ""+error_msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context, "Erreur! Problème de connexion ", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // Every post is sent with the audience fixed to everyone, and contenuInfo is sent
                // twice, as contenuInfo and as description.
                String publiqSibl = "Tous le monde";


                // Posting params to the information url
                Map<String, String> params = new HashMap<String, String>();

                params.put("userEmail", userEmail);
                params.put("publiqSibl", publiqSibl);
                // statut is set in onCreate, so a save carries the director's title or the fixed
                // admin title, and "" for any other user.
                params.put("statut", statut);
                params.put("titreInfo", titreInfo);
                params.put("contenuInfo", contenuInfo);
                params.put("description", contenuInfo);
                params.put("idInfo", idInfo);
                params.put("typeInfo", "Information");
                params.put("action", actionToDo);
                params.put("idEcole", "" + idEcole);

                return params;

            }

        };

        // Remove caching for this request.
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Returns false both when there is no active network, since getActiveNetworkInfo then yields
     * null, and when a network exists but is not connected.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fetching Informations
     */
    private void fetchContacts(final String processRequest, final String searchText) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        if(NiveauEcoleActivity.isStudent_ecole(context_this, activity_this, "" + userEmail, "" + idEcole, "" + anneeUniv)){
            userEmail.equalsIgnoreCase("admin@edu-app.example");
        }
        if(EnseignantEcoleActivity.isProf_ecole(context_this, "" + userEmail, "" + idEcole, "Titulaire") ||EnseignantEcoleActivity.isProf_ecole(context_this, "" + userEmail, "" + idEcole, "Assistant")){
            userEmail.equalsIgnoreCase("admin@edu-app.example");
        }


        // The progress bar shown here is hidden in both the success and the error callbacks. The
        // reply must carry error_search and error_search_msg, plus the arrays info and user when
        // error_search is false.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        // Clear cache to get always up to date data.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_SEARCH_INFORMATION, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                String error_msg;
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error_search");
                    error_msg = jObj.getString("error_search_msg");


                    if (!error) {

                        // info[i] and user[i] are paired by index, so the server must return each
                        // post's author at the same position; an item whose user entry is missing
                        // throws inside the loop and is skipped with a toast.
                        JSONArray informationConter = jObj.getJSONArray("info");
                        JSONArray userConter = jObj.getJSONArray("user");

                        // A new list per response, so items from an earlier request never mix into
                        // the new one.
                        contactList_2 = new ArrayList<>();


                        if (mSelectedAnswerList == null)
                            mSelectedAnswerList = new ArrayList<>();
                        else if (mSelectedAnswerList.size() > 0)
                            mSelectedAnswerList.clear();

                        for (int i = 0; i < informationConter.length(); i++) {

                            try {
                                JSONObject infogetJSONObject = informationConter.getJSONObject(i);
                                String idInfo = infogetJSONObject.getString("idInfo");
                                String titreInfo = infogetJSONObject.getString("titreInfo");
                                String contenuInfo = infogetJSONObject.getString("contenuInfo");
                                String datePostInfo = infogetJSONObject.getString("datePostInfo");
                                infogetJSONObject.getString("publiqSibl");

                                JSONObject usergetJSONObject = userConter.getJSONObject(i);
                                String E_Mailuser = usergetJSONObject.getString("E_Mail");
                                String userId = usergetJSONObject.getString("id");
                                String userName = usergetJSONObject.getString("Nom");
                                String userPrenom = usergetJSONObject.getString("Prenom");

                                //Mise a jour des donner du membre de telratro
                                String updatePhoto="http://www.edu-app.example/membres/membre"+userId+"_262.png";//100 et 262
                                // Slot 0 is "0" and each later slot is read from the user JSON
                                // under the column name at the same index, so the user object must
                                // carry every column of TELRATRO_MEMBER_TABLE_ROW except the
                                // password columns.
                                String[] magoreMember = new String[AppConfig.TELRATRO_MEMBER_TABLE_ROW.length];
                                magoreMember[0] = "0";

                                // Passwords are never copied from the server response
                                for (int j = 1; j < AppConfig.TELRATRO_MEMBER_TABLE_ROW.length; j++) {
                                    if (AppConfig.TELRATRO_MEMBER_TABLE_ROW[j].equals("Mot_de_Passe") || AppConfig.TELRATRO_MEMBER_TABLE_ROW[j].equals("encrypted_password")) {
                                        magoreMember[j] = "xxxxxx";
                                    } else {
                                        magoreMember[j] = usergetJSONObject.getString("" + AppConfig.TELRATRO_MEMBER_TABLE_ROW[j]);
                                    }
                                }

                                //Selectionne le user dans la table mes mazougou. si le userId existe
                                HashMap<String, String> nbrTelratroMemberData = telratroMemberManager.getEntry("ByOnLineId", AppConfig.TELRATRO_MEMBER_TABLE_ROW, magoreMember, "mazoughou_qcm_membre", 0, 1, 0, 0, 0, 0, "", "", "", "");
                                int nbrData = Integer.parseInt("" + nbrTelratroMemberData.get("nbrData"));

                                boolean save_delete_part = false;
                                boolean save_update_part = false;
                                // the author of the news, and the platform's staff, edit and delete it
                                if (E_Mailuser.equalsIgnoreCase(userEmail) || sessionManager2.IS_TELRATRO_ADMIN[2]) {
                                    save_delete_part = true;
                                    save_update_part = true;
                                }

                                // The first text packs idInfo, contenuInfo, author id and author
                                // email joined by "|", the layout that onContactSelected and
                                // onCheckBoxClick split. The second label reads "Name Firstname
                                // (date)", which onContactSelected splits at " (" and ")".
                                final DataModel contacts_2 = new DataModel(magoreMember, "" + idInfo + "|" + contenuInfo + "|" + userId + "|" + E_Mailuser, "" + titreInfo,"",
                                        "" + userName + " " + userPrenom + " (" + datePostInfo + ")", "", "" + updatePhoto, R.drawable.profile_icon_90, "", save_delete_part,save_update_part, true);


                                contactList_2.add(contacts_2);
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Erreur: ", Toast.LENGTH_LONG).show();
                            }

                        }

                        // An empty info array leaves whatever list is on screen untouched, and
                        // mAdapter stays null if no list was ever shown.
                        if (informationConter.length()!=0) {
                            showContacts();
                        }

                    }else{
                        // With error_search true the server's own message is shown and the list is
                        // not rebuilt.
                        Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                Toast.makeText(getApplicationContext(), "" + "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // The school id is the only parameter, so the reply is not narrowed by any search
                // text.
                params.put("idEcole", idEcole);

                return params;
            }
        };

        // Remove caching for this request.
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Called after every successful non-empty fetch; it builds a new adapter over contactList_2,
     * with this activity as the listener for taps and checkbox clicks.
     */
    private void showContacts() {
        mAdapter = new ContactsAdapter(this, contactList_2, this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider is added only when none exists, so repeated fetches do not stack extra
        // dividers between items.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new ContactDividerItemDecoration(this, LinearLayoutManager.VERTICAL,36));
        }
        recyclerView.setAdapter(mAdapter);


        recyclerView.setAdapter(mAdapter);
        AutoFitGridLayoutManager autoFitGridLayoutManager = new AutoFitGridLayoutManager(this, 500);
        recyclerView.setLayoutManager(autoFitGridLayoutManager);

    }

    /**
     * Inflates the search menu and, when a user is logged in, fills the drawer header with the
     * user's name, email and round avatar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
                .getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));

        // Integer.MAX_VALUE lets the expanded search field span the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                if (mAdapter == null) {
                    return false;
                }
                mAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                if (mAdapter == null) {
                    return false;
                }
                // Filtering runs asynchronously. Only when it completes with no matching item is
                // the list fetched again from the server, and that reply replaces the adapter with
                // a new one built from the full list.
                mAdapter.getFilter().filter(query, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        if(mAdapter.getItemCount()<=0) {
                            String processRequest = "prepare";
                            String searchText = query;
                            fetchContacts(processRequest, searchText);
                        }
                    }
                });
                return false;
            }
        });

        if(sessionManager2.IS_LOGGEDING){

            String USER_NOM_PRENOM = userName + " " + userSurname;

            TextView userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
            userNameSurnameView.setText(USER_NOM_PRENOM);

            TextView userEmailView = (TextView) findViewById(R.id.userEmailView);
            userEmailView.setText(userEmail);

            ImageView imageView = (ImageView)findViewById(R.id.imageView);
            // The drawer avatar uses the _100 size of the same per-user image path; Glide shows
            // the placeholder until it loads, crops the image round and keeps both the original
            // and the transformed image on disk.
            String imgUrl = "http://www.edu-app.example/membres/membre"+userId+"_100.png";
            Glide.with(this)
                    .load(imgUrl)
                    .crossFade()
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.profile_icon_90)
                    .bitmapTransform(new CircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions go to the shared AppController.OptionsItem helper, with every extra
        // argument empty, before the default handling.
        AppController.OptionsItem(this, this, item, "", "", "", "", "", "", "", "", "", "", "", "", "", "");

        return super.onOptionsItemSelected(item);
    }



    /**
     * Returning false leaves the tapped drawer item unselected, and no screen is opened from here.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }


    /**
     * Back first closes an open drawer; only a second press leaves the activity.
     */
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
     * Making notification bar white
     */
    private void whiteNotificationBar(View view) {
        // The light status bar flag exists from API 23 on, so older devices keep their default
        // bar. On newer ones the icons turn dark so they stay visible on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Decodes the item's packed fields and opens the detail screen. For "7|a|b|42|x@y" the id is
     * the text before the first "|" ("7"). The content runs up to the second-to-last "|" ("a|b",
     * so bars inside the content survive). The author id comes next ("42"), and the email is
     * everything after the last "|" ("x@y").
     */
    @Override
    public void onContactSelected(DataModel contact) {
        String mString = contact.ID_ITEM_LEVL_1;
        String delimiter = "|";
        int iStart = 0;

        int indexEnd = mString.indexOf(delimiter, iStart);
        String idItem = mString.substring(0, indexEnd);
        iStart = indexEnd + 1;

        indexEnd = mString.lastIndexOf(delimiter, mString.lastIndexOf(delimiter) - 1);
        String contenuItem = mString.substring(iStart, indexEnd);
        iStart = indexEnd + 1;

        indexEnd = mString.indexOf(delimiter, iStart);
        String idEditeur = mString.substring(iStart, indexEnd);
        iStart = indexEnd + 1;

        indexEnd = mString.indexOf(delimiter, iStart);
        String emailEditeur = mString.substring(iStart);

        // The second label has the form "Name Firstname (date)"; "Ba Ali (D)" splits into the name
        // "Ba Ali" and the date "D", with the start index moved two characters past " (".
        mString = contact.LABEL_ITEM_LEVL_2;
        delimiter = " (";
        iStart = 0;

        indexEnd = mString.indexOf(delimiter, iStart);
        String labelParentItemLevel2 = mString.substring(0, indexEnd);
        iStart = indexEnd + 2;
        delimiter = ")";

        indexEnd = mString.indexOf(delimiter, iStart);
        String datePostInfo = mString.substring(iStart, indexEnd);

        // the one screen that reads the post's date and editor
        Intent mIntent = new Intent(getApplicationContext(), InformationsViewActivity.class);
        mIntent.putExtra("contenuInfo", contenuItem);
        mIntent.putExtra("idInfo", idItem);
        mIntent.putExtra("titreInfo", contact.LABEL_ITEM_LEVL_1);
        mIntent.putExtra("nomEditeur", labelParentItemLevel2);
        mIntent.putExtra("datePostInfo", datePostInfo);
        mIntent.putExtra("emailEditeur", emailEditeur);
        mIntent.putExtra("idEditeur", idEditeur);
        startActivity(mIntent);
    }

    /**
     * Opens the edit dialog for the clicked item. It uses the same split as onContactSelected to
     * get the id (before the first "|") and the content (up to the second-to-last "|"), and the
     * title comes from the first label. The dialog opens in update mode, where the user picks
     * Modifier or Supprimer.
     */
    @Override
    public void onCheckBoxClick(View view, DataModel contacte, int i, Context context) {
        String mString = contacte.ID_ITEM_LEVL_1;
        String delimiter = "|";
        int iStart = 0;

        int indexEnd = mString.indexOf(delimiter, iStart);
        String info_id = mString.substring(0, indexEnd);
        iStart = indexEnd + 1;

        indexEnd = mString.lastIndexOf(delimiter, mString.lastIndexOf(delimiter) - 1);
        String infoContenu = mString.substring(iStart, indexEnd);

        String info_titre = contacte.LABEL_ITEM_LEVL_1;

        showAddLabelDialog(context, info_id, info_titre, infoContenu, "update");
    }
}
