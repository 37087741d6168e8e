/*
 * Shows the signed-in user's received notifications as a list, and raises system notifications for
 * incoming messages. onCreate checks the session, reads the user's name, email and id from the
 * local SQLite store, and wires the toolbar, drawer and floating button. When a network is active
 * it calls afficheListeNotification, which posts the user's email to the notification endpoint and
 * parses the reply into arrayList. showMessage hands that list to a ListNotificationAdapter;
 * onItemClick and pushNotification both open NotificationViewActivity with the same four extras.
 * The static pushNotification and getBitmapfromUrl need no activity instance.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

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
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.AutoFitGridLayoutManager;
import com.telratro.telratro_education.adapter.ListNotificationAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.ListNotificationModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * Implements both listeners so that drawer item clicks reach onNavigationItemSelected and adapter
 * row taps reach onItemClick.
 */
public class NotificationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ListNotificationAdapter.ItemListener{

    /**
     * Both references point to this activity; they are set in onCreate and used inside listeners
     * and callbacks, where this would mean the anonymous object instead.
     */
    private Context context_this;
    private Activity activity_this;
    /**
     * Created only when the session is valid; it supplies the user map that fills the four user
     * fields below.
     */
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    private ProgressDialog pDialog;
    /**
     * Placeholder text shown while no list has been loaded; showMessage hides it once data
     * arrives.
     */
    private TextView noExosView;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    FloatingActionButton fab;
    //Afficher menu navigation information
    TextView userNameSurnameView, userEmailView;
    ImageView userImgProfilView;
    // Json
    private static String url;
    /**
     * Replaced by a new list on each successful server reply and passed straight to the adapter,
     * so it holds one model per message entry that parsed without error.
     */
    ArrayList<ListNotificationModel> arrayList;
    //donnees utilisateurs, session
    String userId = "";
    String userName = "";
    String userSurname = "";
    String userEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        //Set this activity to private;
        context_this = this;
        activity_this = this;
        //Securiser serveur de connection
        try {
            // Updates the device security provider through Google Play services before any HTTPS
            // call; any failure here, including missing Play services, is only logged and onCreate
            // carries on.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            // Asks for a TLS 1.2 context and initialises it with the default key managers, trust
            // managers and random source.
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException |GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        //Pour la toolbar et menu navigation
        toolbar = findViewById(R.id.toolbar_notification);
        drawer = findViewById(R.id.drawer_layout_notification);
        recyclerView = findViewById(R.id.listNotificationRecyclerView);
        noExosView = findViewById(R.id.noNotificationView);

        //Set toolbar
        setSupportActionBar(toolbar);
        // Session manager
        sessionManager2 = new SessionManager2(context_this);
        // checkLoggedIn runs before IS_LOGGEDING is read; when the flag is false the user is sent
        // to login and none of the views below are wired.
        sessionManager2.checkLoggedIn();
        if (!sessionManager2.IS_LOGGEDING) {
            logoutUser();
        } else {
            // SqLite database handler
            db = new SQLiteHandler(getApplicationContext());

            // Fetching user details from sqlite
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            fab = findViewById(R.id.fab);
            // The button opens ContactsActivity only if a network is active at the moment of the
            // tap; otherwise it shows a toast and stays on this screen.
            fab.setOnClickListener(view -> {
                //Verifier si connecte à internet
                if (isInternetConnected()) {
                    //Envoyer vers la page list des messages
                    startActivity(new Intent(context_this, ContactsActivity.class));
                } else {
                    Toast.makeText(context_this, "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                }
            });
            //Toolbar et Navigation drawer
            DrawerLayout drawer = findViewById(R.id.drawer_layout_notification);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    activity_this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            //Verifier si connecte à internet
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // The list is requested only here; without a connection the screen keeps its
            // placeholder until the activity is created again.
            if (AppController.isInternetConnected(cm)) {
                //Liste
                afficheListeNotification();
            } else {
                Toast.makeText(context_this, "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
            }
        }
    }
    //Afficher liste
    void afficheListeNotification() {
        // Modal, non-cancelable dialog; the success and error callbacks both dismiss it, so every
        // finished request closes it.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", " ...", false, false);
        //Connecter au serveur
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_NOTIFICATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Arreter l'icon chargement
                loading.dismiss();
                try {
                    // The reply must be a JSON object with a boolean error and a string error_msg;
                    // if either key is missing, the outer catch shows the parser message.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    String msgError = jObj.getString("error_msg");
                    if (error == false) {
                        int NbrIdEditeur = 0;
                        try {
                            // A fresh list for each reply, so a second load never appends to the
                            // first.
                            arrayList = new ArrayList<>();
                            // Extraire les noms de tous les "Messages"
                            JSONArray tabMsg = jObj.getJSONArray("message");
                            JSONArray tabEdit = jObj.getJSONArray("editeur");
                            // Example: three messages and two editors. Index 2 throws when reading
                            // editeur, the inner catch drops that entry, arrayList ends with two
                            // models and NbrIdEditeur reaches three.
                            for (int a = 0; a < tabMsg.length(); a++) {
                                try {
                                    JSONObject msgObj = tabMsg.getJSONObject(a);
                                    JSONObject editObj = tabEdit.getJSONObject(a);

                                    String idMessage = msgObj.getString("idMessage");
                                    String emailEditeur = msgObj.getString("emailEditeur");
                                    String emailDestinataire = msgObj.getString("emailDestinataire");
                                    String objetMessage = msgObj.getString("objetMessage");
                                    String messageLu = msgObj.getString("messageLu");
                                    String dateEdition = msgObj.getString("dateEdition");
                                    String typeMessage = msgObj.getString("typeMessage");

                                    String editIdParent = editObj.getString("id");
                                    String editNom = editObj.getString("Nom");
                                    String editPrenom = editObj.getString("Prenom");
                                    // The sender's profile image URL is built from the editor id,
                                    // with the same pattern used for the user's own picture in
                                    // onCreateOptionsMenu.
                                    String imgUrl = "https://media.example/profils/membre" + editIdParent + "_262.png";
                                    //Ajouter tous les messages dans la liste
                                    ListNotificationModel notificationModel = new ListNotificationModel(
                                            "" + idMessage,
                                            "" + emailEditeur,
                                            "" + emailDestinataire,
                                            "" + objetMessage,
                                            "",
                                            "" + messageLu,
                                            "" + dateEdition,
                                            "" + typeMessage,
                                            "" + editIdParent,
                                            "" + editNom,
                                            "" + editPrenom,
                                            "" + imgUrl
                                    );
                                    arrayList.add(notificationModel);
                                }
                                catch (JSONException e){ }
                                // Incremented whether or not the entry parsed, so the counter
                                // always ends equal to the length of the message array.
                                NbrIdEditeur++;
                            }
                            // A non-empty message array shows the list; an empty one leaves the
                            // list hidden and opens ContactsActivity instead.
                            if (NbrIdEditeur!=0) {
                                showMessage();
                            }
                            else {
                                startActivity(new Intent(context_this, ContactsActivity.class));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(context_this, "Erreur! " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // When error is true, the server's error_msg is shown as it is.
                        Toast.makeText(context_this, msgError, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context_this, "Erreur! " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Erreur de connexion, reessayer svp
                loading.dismiss();
                Toast.makeText(context_this, "Erreur! Problème de connexion" , Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls getParams to build the POST body; the only field is the signed-in
            // user's email, sent as the recipient.
            @Override
            protected Map<String, String> getParams() {
                // Les parametres passes à la methode du serveur
                Map<String, String> params = new HashMap<>();
                params.put("emailDestinataire", userEmail);
                return params;
            }
        };
        //Ajouter request dans la file d'attente
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }
    //Afficher la liste dans le recycler view de Android
    private void showMessage() {
        // Builds a new adapter over the current arrayList on each call and passes this activity as
        // the item listener, so row taps reach onItemClick.
        noExosView.setVisibility(View.GONE);//Supprimer texte
        //Initialiser adapter
        ListNotificationAdapter adapter = new ListNotificationAdapter(context_this, arrayList, this);
        recyclerView.setAdapter(adapter);
        // A new layout manager replaces any earlier one each time the list is shown.
        AutoFitGridLayoutManager gridLayoutManager = new AutoFitGridLayoutManager(context_this, 1000);
        recyclerView.setLayoutManager(gridLayoutManager);
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a press with the drawer closed leaves the
        // activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    //Menu secondaire
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Fills the drawer header each time the options menu is created: name then surname, email,
        // and a round profile picture loaded by user id.
        String nameCompleteUser = userName +" "+ userSurname ;
        userNameSurnameView = findViewById(R.id.userNameSurnameView);
        userNameSurnameView.setText(nameCompleteUser);
        userEmailView = findViewById(R.id.userEmailView);
        userEmailView.setText(userEmail);
        userImgProfilView = findViewById(R.id.imageView);
        String imgUrlSch =  "https://media.example/profils/membre"+userId+"_262.png";
        // Glide shows the placeholder until the image arrives, loads a half-size thumbnail first,
        // and caches both the original and the circle-cropped result on disk.
        Glide.with(activity_this).load(imgUrlSch)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(context_this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImgProfilView);
        return true;
    }
    //Si on click sur menu secondaire
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //si on click sur se deconnecter
        if (item.getItemId() == R.id.action_deconnecter) {
            logoutUser();
        }
        return super.onOptionsItemSelected(item);
    }
    //Si on click sur un menu depuis le navigation drawer
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent = null;
        // Each branch starts its screen from this context; nav_notifications starts another
        // NotificationActivity, which loads the list from the server again.
        if (id == R.id.nav_home) {
            intent = new Intent(context_this, MainActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_parents) {
            intent = new Intent(context_this, ParentActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_notifications) {
            intent = new Intent(context_this, NotificationActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_solde) {
            // The balance screen gets the user's email, name as surname then name, and id; the ""
            // + prefix turns a null into the text "null".
            intent = new Intent(context_this, SoldeViewActivity.class);
            intent.putExtra("emailMarketeur", userEmail+"");
            intent.putExtra("nomMarketeur", userSurname+" "+userName);
            intent.putExtra("idMarketeur", userId+"");
            startActivity(intent);
        } else if (id == R.id.nav_about_us) {
            intent = new Intent(context_this, WebViewActivity.class);
            intent.putExtra("url_fiche", AppConfig.url_about_telratro_mon_ecole);
            startActivity(intent);
        }
        // The drawer is closed and true returned for every item, ids not listed included, so each
        // tap counts as handled.
        drawer.closeDrawers();
        return true;
    }
    //Affiche activité se connecter
    private void logoutUser() {
        // Builds the LoginActivity intent and lets AppController carry out the logout with it and
        // this activity.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        AppController.logoutUser(getApplicationContext(), intent, this);
    }
    //Verifier si connecte à internet
    public boolean isInternetConnected() {
        // Returns false when no active network exists or when the active one is not connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
    //Notification des messages
    public static void pushNotification(Context context, NotificationManagerCompat notificationManager, Map<String, String> data) {
        //idNotification
        int idNotif = 1;
        try {
            // Example: idMessage "42" gives notification id 42 and PendingIntent request code 42,
            // so each message gets its own entry and its own tap intent.
            idNotif = Integer.parseInt("" + data.get("idMessage"));
        } catch (Exception e) {

        }
        //Intent to open
        Intent intent2;
        intent2 = new Intent(context, NotificationViewActivity.class);
        // Same extras as onItemClick, but nomEditeur is built as first name then last name here; a
        // missing key becomes the text "null".
        intent2.putExtra("idMessage", "" + data.get("idMessage"));
        intent2.putExtra("emailEditeur", "" + data.get("emailEditeur"));
        intent2.putExtra("nomEditeur", "" + data.get("prenomEditeur")+" "+data.get("nomEditeur"));
        intent2.putExtra("idEditeur", "" + data.get("idEditeur"));

        //PendingIntent for notification
        PendingIntent contentIntent;
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code before
        // creating this one, so a repeated id opens the newest extras.
        contentIntent = PendingIntent.getActivity(context, idNotif,
                intent2, PendingIntent.FLAG_CANCEL_CURRENT);
        //notification
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "channel1")
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.logo_telratro_education_512)
                .setLargeIcon(getBitmapfromUrl(context, "" + data.get("imgUrl"), R.drawable.profile_icon_36))
                .setContentTitle(data.get("titre"))
                .setContentText(data.get("message"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true);

        // Posting with an id already shown replaces that notification instead of adding a second
        // one.
        notificationManager.notify(idNotif, notification.build());
    }

    /**
     * Downloads the image at img and decodes it. On any exception (bad URL, network error, or a
     * call on the main thread, where Android forbids network access) it logs the error and returns
     * the drawable resource imag instead. decodeStream returns null when the bytes are not an
     * image, and that null is returned as it is.
     */
    public static Bitmap getBitmapfromUrl(Context context, String img, int imag) {
        Resources res = context.getResources();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(img);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return BitmapFactory.decodeResource(res,imag);
        } finally {
            // Runs on both the success and fallback paths, after the return value has been
            // computed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Called by the adapter for a tapped row; it forwards the model's id, sender email, name (NOM
     * then PRENOM) and sender id to the thread screen.
     */
    @Override
    public void onItemClick(ListNotificationModel item) {
        //si on click sur un item(parent) à afficher
        Intent intent = new Intent(context_this, NotificationViewActivity.class);
        intent.putExtra("idMessage", item.ID_MESSAGE);
        intent.putExtra("emailEditeur", item.EMAIL_EDITEUR);
        intent.putExtra("nomEditeur", item.NOM_EDITEUR+" "+item.PRENOM_EDITEUR);
        intent.putExtra("idEditeur", item.ID_EDITEUR);
        startActivity(intent);
    }
}
