/*
 * Shows the exchange of messages with one sender and lets the user reply. onCreate checks the
 * session, reads the user details, takes the sender's id, email and name from the launching
 * intent, then calls message with type "search" to load the thread. A reply goes through the same
 * message method with type "send"; either way the server answers with the message list, which is
 * rebuilt into messageList and drawn by showMessage through a MessageAdapter. Both modes post to
 * the notification endpoint and differ only in their parameters.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.MessageAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.Message;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationViewActivity extends AppCompatActivity {

    private Context context_this;
    private Activity activity_this;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    private DrawerLayout drawer;
    FloatingActionButton fab;
    //RecyclerView
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    //Message
    private EditText msg_edittext;
    ImageButton sendButton;
    /**
     * Replaced by a new ArrayList in onCreate and cleared before each parse, so the adapter only
     * ever shows the latest reply.
     */
    private List messageList = new ArrayList<Message>();
    //donnees ecole connectees
    private static String idEcole="";
    private static String labelEcole="";
    private static String labelQuartier="";
    private static String typeApprenant="";
    //donnees marketeur à affichee
    String idMessage="";
    String emailEditeur="";
    String nomEditeur="";
    String idEditeur="";
    //donnees utilisateurs, session
    String userId="";
    String userName="";
    String userSurname="";
    String userEmail="";
    String USER_SEX="";
    String USER_TELEPHONE="";
    String USER_EMAILSECOURS="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif_sms);
        //recycler view
        mRecyclerView = findViewById(R.id.my_recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        //Message
        msg_edittext = findViewById(R.id.messageEditText);
        sendButton = findViewById(R.id.sendMessageButton);
        //Set this activity to private;
        context_this = this;
        activity_this = this;
        //Securiser serveur de connection
        try {
            // Updates the security provider before any HTTPS call; failures are only logged and
            // onCreate continues.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            // TLS 1.2 context initialised with the default managers and random source.
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // SqLite database handler
        db = new SQLiteHandler(context_this);
        // Fetching user details from sqlite
        HashMap<String, String> user = db.getUserDetails();
        //Verifier si l'utilisateur est connecte
        sessionManager2 = new SessionManager2(getApplicationContext());
        // The user map is read before the session check, but its values are copied into the fields
        // only when the user is signed in.
        sessionManager2.checkLoggedIn();
        if (!sessionManager2.IS_LOGGEDING) {
            Intent intent = new Intent(context_this, LoginActivity.class);
            // When not signed in, logout runs and no listener is attached, so the send button does
            // nothing.
            AppController.logoutUser(context_this, intent, activity_this);
        } else{
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            USER_SEX = user.get("Sexe");
            USER_TELEPHONE = user.get("Telephone");
            USER_EMAILSECOURS = user.get("emailSecour");
            //activity precedente
            Bundle extras = getIntent().getExtras();
            // Each key is read only if present; getString falls back to an empty string when the
            // stored value is null.
            if (extras != null) {
                if (extras.containsKey("idEcole")) {
                    idEcole = extras.getString("idEcole", "");
                }
                if (extras.containsKey("labelEcole")) {
                    labelEcole = extras.getString("labelEcole", "");
                }
                if (extras.containsKey("labelQuartier")) {
                    labelQuartier = extras.getString("labelQuartier", "");
                }
                if (extras.containsKey("typeApprenant")) {
                    typeApprenant = extras.getString("typeApprenant", "");
                }
                if (extras.containsKey("idMessage")) {
                    idMessage = extras.getString("idMessage", "");
                }
                if (extras.containsKey("emailEditeur")) {
                    emailEditeur = extras.getString("emailEditeur", "");
                }
                if (extras.containsKey("nomEditeur")) {
                    nomEditeur = extras.getString("nomEditeur", "");
                }
                if (extras.containsKey("idEditeur")) {
                    idEditeur = extras.getString("idEditeur", "");
                }
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title shows the sender's name from the intent, or an empty title if none was
            // passed.
            getSupportActionBar().setTitle(nomEditeur);

            // use a linear layout manager
            mLayoutManager = new LinearLayoutManager(context_this);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // Replaces the list created at the field declaration before any request fills it.
            messageList = new ArrayList<>();
            //Afficher
            if (isInternetConnected()) {
                message("", "search");
            }
            //On click button send
            sendButton.setOnClickListener(view -> {
                // Blank or whitespace-only input is refused with a toast; the trimmed text is what
                // gets sent.
                String content = msg_edittext.getText().toString().trim();
                if (!content.isEmpty()) {
                    if (isInternetConnected()) {
                        message(content, "send");
                    } else {
                        Toast.makeText(context_this, "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(context_this, "Veuillez saisir votre message!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
    //Affiche la liste des messages

    public void message(String content,  String type) {
        // Modal, non-cancelable dialog that both callbacks dismiss.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "...", false, false);
        // Clearing the shared Volley cache here and disabling caching for this request make each
        // search or send reach the server instead of reusing a stored reply.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,AppConfig.URL_NOTIFICATION, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    // When error is true nothing is displayed; only the dialog closes.
                    boolean error = jObj.getBoolean("error");
                    String msgError = jObj.getString("error_msg");
                    if (error == false) {
                        int NbrIdEditeur = 0;
                        try {
                            // Extraire les noms de tous les "Messages"
                            JSONArray tabMsg = jObj.getJSONArray("message");
                            JSONArray tabEdit = jObj.getJSONArray("editeur");
                            // Cleared before the loop, so the reply to a send replaces the shown
                            // thread instead of being appended to it.
                            messageList.clear();
                            // Parcours du plus recent au plus ancien
                            for (int i = 0; i < tabMsg.length(); i++) {
                                int y=tabMsg.length()-(i+1);
                                try {
                                    JSONObject msgObj = tabMsg.getJSONObject(y);
                                    JSONObject editObj = tabEdit.getJSONObject(y);

                                    String idMessage = msgObj.getString("idMessage");
                                    String emailEditeur = msgObj.getString("emailEditeur");
                                    String emailDestinataire = msgObj.getString("emailDestinataire");
                                    String objetMessage = msgObj.getString("objetMessage");
                                    String contenuMessage = msgObj.getString("contenuMessage");
                                    String messageLu = msgObj.getString("messageLu");
                                    String dateEdition = msgObj.getString("dateEdition");
                                    String typeMessage = msgObj.getString("typeMessage");

                                    String editIdParent = editObj.getString("id");
                                    String editNom = editObj.getString("Nom");
                                    String editPrenom = editObj.getString("Prenom");
                                    String imgUrl = "https://media.example/profils/membre" + editIdParent + "_262.png";

                                    // Each Message carries the content, the sender's email, the
                                    // user's email, the sender's image URL and the date for the
                                    // adapter.
                                    Message mm = new Message(
                                            i + 1,
                                            contenuMessage,
                                            emailEditeur,
                                            userEmail,
                                            imgUrl,
                                            dateEdition
                                    );
                                    messageList.add(mm);
                                }
                                catch (JSONException e){ }
                                // Counted whether or not the entry parsed, so it ends equal to the
                                // length of the message array.
                                NbrIdEditeur++;
                            }
                            // The input is cleared only after a non-empty reply, so a send whose
                            // reply fails to parse keeps the typed text.
                            if (NbrIdEditeur!=0) {
                                showMessage();
                                msg_edittext.setText("");
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "Erreur lors du traitement de la réponse du serveur!", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(context_this, "Erreur lors du traitement de la réponse du serveur!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(context_this, "Erreur réseau. Veuillez réessayer!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Les parametres passes à la methode du serveur
                Map<String, String> params = new HashMap<>();
                // Search asks for messages from emailEditeur to the user; send posts the content
                // from the user to emailEditeur, with the roles swapped. Any other type sends an
                // empty body.
                if (type.equals("search")) {
                    params.put("emailDestinataire", userEmail);
                    params.put("emailEditeur", emailEditeur);
                }
                else if (type.equals("send")) {
                    params.put("contenuMessage", content);
                    params.put("emailDestinataire", emailEditeur);
                    params.put("emailEditeur", userEmail);
                }
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        //Add request to the file's waiting
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }
    /**
     * Builds a new adapter over messageList on each reply, then scrolls so that the last row, the
     * server's first entry, is in view.
     */
    private void showMessage() {
        //Initialise
        MessageAdapter adapter = new MessageAdapter( context_this, messageList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator( new DefaultItemAnimator());
        // Example: with three messages this scrolls to position 2.
        mRecyclerView.scrollToPosition(messageList.size() - 1);

    }

    /**
     * Returns false when no active network exists or when the active one is not connected.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
