/*
 * Shows one news item as a single message bubble and lets the user write back to its editor.
 * onCreate reads the school label from the local t_ecole table to use as the action-bar title and
 * loads the user from SQLite. If the session is valid, it reads the item from the intent extras,
 * wraps its title and body in HTML, and calls message() to fill the RecyclerView. The send button
 * then calls envoyer, which POSTs the reply to AppConfig.URL_NOTIFICATION through the shared
 * Volley queue from AppController. titreInfo, nomEditeur, datePostInfo and labelEcole are static,
 * so their values persist across instances of the screen.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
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
import com.telratro.telratro_education.databasemanager.DataBaseManager;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.Message;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationsViewActivity extends AppCompatActivity {
    String idEditeur = "", emailEditeur = "", srcImgProfil;
    /**
     * Because these fields are static, an intent that lacks one of these extras shows the value
     * left by the previously opened item rather than an empty string.
     */
    private static String titreInfo = "", nomEditeur = "", datePostInfo = "";
    String idInfo = "", contenuInfo = "";

    Activity this_activity;
    Context context_this;

    FloatingActionButton fab;
    ImageButton sendButton;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * message() appends to this list, and onCreate calls it once, so the list holds exactly one
     * entry per activity instance.
     */
    private List messageList = new ArrayList<>();

    private static String labelEcole;
    private DrawerLayout drawer;
    private SessionManager2 sessionManager2;
    private SQLiteHandler db;

    private EditText msg_edittext;

    String userId = "", userName = "", userSurname = "", userEmail = "", USER_SEX = "", USER_TELEPHONE = "",
            USER_EMAILSECOURS = "";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif_sms);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        msg_edittext = (EditText) findViewById(R.id.messageEditText);
        sendButton = (ImageButton) findViewById(R.id.sendMessageButton);

        context_this = this;
        this_activity = this;

        try {
            // Google Play will install latest OpenSSL
            ProviderInstaller.installIfNeeded(context_this);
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


        DataBaseManager dbManager;

        dbManager = new DataBaseManager(context_this, this_activity, "db_ecole.db", 1,
                "t_ecole", AppConfig.ECOLE_TABLE_ROW, 0).open();

        // The lookup takes a value array parallel to ECOLE_TABLE_ROW in which only index 1 is set,
        // to "0". All other entries are null.
        String[] tblValueC = new String[AppConfig.ECOLE_TABLE_ROW.length];
        tblValueC[1] = "0";

        HashMap<String, String> entryEcole = dbManager.getEntry("ByOnLineId", AppConfig.ECOLE_TABLE_ROW, tblValueC,
                "t_ecole", 0, 1, 0, 0, 0, 0, "", "", "", "");

        // The result map carries its row count under "nbrData". If that key were absent, "" + null
        // would give "null", and parseInt would throw.
        int nbrDataEcole = Integer.parseInt(""+entryEcole.get("nbrData"));
        if (nbrDataEcole > 0){

            // Row values are keyed as column name + "_" + row index, so "_0" reads column 2 of the
            // first row. When no row exists, labelEcole keeps its earlier static value.
            labelEcole = "" + entryEcole.get(AppConfig.ECOLE_TABLE_ROW[2] + "_0");
        }

        db = new SQLiteHandler(getApplicationContext());

        // Fetching user details from sqlite
        HashMap<String, String> user = db.getUserDetails();

        // session manager
        sessionManager2 = new SessionManager2(getApplicationContext());

        // Check user is already logged in or not
        sessionManager2.checkLoggedIn();

        if (!sessionManager2.IS_LOGGEDING) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            AppController.logoutUser(getApplicationContext(), intent, this_activity);
        } else {
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");

            USER_SEX = user.get("Sexe");
            USER_TELEPHONE = user.get("Telephone");
            USER_EMAILSECOURS = user.get("emailSecour");

            /**
             * get Extras data
             */
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                // Each extra is copied only when present. A missing key leaves the instance fields
                // at "" and the static ones at their previous values.
                if (extras.containsKey("datePostInfo")) {
                    datePostInfo = extras.getString("datePostInfo", "");
                }
                if (extras.containsKey("nomEditeur")) {
                    nomEditeur = extras.getString("nomEditeur", "");
                }
                if (extras.containsKey("titreInfo")) {
                    titreInfo = extras.getString("titreInfo", "");
                }
                if (extras.containsKey("emailEditeur")) {
                    emailEditeur = extras.getString("emailEditeur", "");
                }
                if (extras.containsKey("idEditeur")) {
                    idEditeur = extras.getString("idEditeur", "");
                }

                if (extras.containsKey("contenuInfo")) {
                    contenuInfo = extras.getString("contenuInfo", "");
                }
                if (extras.containsKey("idInfo")) {
                    idInfo = extras.getString("idInfo", "");
                }
            }

            // This overwrites the raw body with an h2 title followed by a div. message() displays
            // this combined HTML, not the original text.
            contenuInfo = "<h2>"+titreInfo+"</h2><div>"+contenuInfo+"</div>";

            // The avatar address is built by inserting idEditeur into a fixed pattern. An empty id
            // still produces an address.
            srcImgProfil = "http://www.edu-portal.example/members/membre"+idEditeur+"_262.png";

            //initialisation de actionbar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // getSupportActionBar is dereferenced directly, so the activity's theme must provide
            // an action bar.
            getSupportActionBar().setTitle(labelEcole);

            mLayoutManager = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(mLayoutManager);

            // message() runs after the layout manager is attached, because a RecyclerView needs a
            // layout manager to lay out its items.
            message();

            // the typed message goes to the news' editor, as NotificationViewActivity sends one
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is trimmed first, so whitespace-only input counts as empty and
                    // triggers the prompt toast instead of a request.
                    String content = msg_edittext.getText().toString().trim();
                    if (!content.isEmpty()) {
                        if (AppController.isInternetConnected((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))) {
                            envoyer(content);
                        } else {
                            Toast.makeText(context_this, "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context_this, "Veuillez saisir votre message!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    // The message to the editor of the news, sent as NotificationViewActivity.message(content, "send") sends it.
    public void envoyer(final String content) {
        // The dialog is neither indeterminate-cancelable nor cancelable, so it blocks input until
        // one of the two listeners below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "...", false, false);
        // This clears the cache of the whole shared queue, and setShouldCache(false) further down
        // keeps this POST out of it as well.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_NOTIFICATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    // Only a reply whose "error" is false clears the input. A reply with error
                    // true leaves the text in place with no message, so the user can resend. A
                    // non-JSON body or a missing "error" key raises JSONException, which is shown
                    // as a toast.
                    if (!new JSONObject(response).getBoolean("error")) {
                        msg_edittext.setText("");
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
                // The reply is addressed to emailEditeur, which comes from the extras, with the
                // logged-in user's email as the sender. If the extra was missing, the recipient is
                // an empty string.
                Map<String, String> params = new HashMap<>();
                params.put("contenuMessage", content);
                params.put("emailDestinataire", emailEditeur);
                params.put("emailEditeur", userEmail);
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    public void message(){

        // Builds the single bubble from the wrapped HTML content, the editor and user emails, the
        // avatar address and a caption showing the post date in brackets.
        messageList.add(new Message(1, contenuInfo, emailEditeur, userEmail, srcImgProfil, "Information: ("+datePostInfo+")"));

        mAdapter = new MessageAdapter(getBaseContext(), messageList);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // With one item, size() - 1 is 0, so this scrolls to that item. An empty list would give
        // -1.
        mRecyclerView.scrollToPosition(messageList.size() - 1);
    }

}
