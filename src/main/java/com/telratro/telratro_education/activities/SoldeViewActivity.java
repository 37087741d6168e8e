/*
 * Shows a logged-in user's commission balance: onCreate checks the session, reads the user's name,
 * email and id from the local SQLite store, builds the collapsing toolbar, profile image and list,
 * then posts the email to the balance-detail endpoint through Volley. GetContent turns each
 * returned entry into a Dessert row, adds its commission to soldeImpaye or soldePaye, shows a
 * summary dialog and calls showContent, which binds the adapter and reveals the floating button
 * when something is unpaid. That button opens a form whose answers sendMessage posts as a payment
 * request. The button, the form, row clicks and the summary all read the same balance fields,
 * which are only filled once the response has been handled.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.DessertAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.Dessert;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing the user's commission entries; as DessertAdapter.ItemListener it receives row
 * clicks in onItemClick.
 */
public class SoldeViewActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, DessertAdapter.ItemListener {
    private DrawerLayout drawer;
    private RecyclerView recyclerView;
    /**
     * Kept so anonymous listeners and dialogs can reach the activity without qualifying this.
     */
    private Context context_this;
    private Activity activity_this;
    /**
     * Filled from the SQLite user map in onCreate; userEmail is the key sent to both endpoints and
     * the sender of the payment request.
     */
    String userId = "";
    String userName = "";
    String userSurname = "";
    String userEmail = "";
    FloatingActionButton fab;
    private Menu collapsedMenu;
    /**
     * True while the app bar is scrolled no more than 200 px from fully expanded; set by the
     * offset listener and read in onPrepareOptionsMenu.
     */
    private boolean appBarExpanded = true;
    private DessertAdapter dessertAdapter;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView marketeurProfilImageView;
    /**
     * Rebuilt empty at the start of each GetContent and filled row by row from the response before
     * showContent binds it.
     */
    ArrayList<Dessert> arrayList;
    /**
     * Running sums in the commission's integer units, starting at 0 and only ever increased by
     * GetContent; for entries of 500 unpaid and 300 paid they end at 500 and 300, and soldeTotal
     * becomes 800.
     */
    int soldeImpaye = 0;
    int soldePaye = 0;
    int soldeTotal = 0;
    /**
     * French number grouping, so 12500 is shown as "12 500" before the " GNF" suffix.
     */
    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.FRANCE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_this = this;
        activity_this = this;
        // Asks Google Play services to update the security provider and builds a TLSv1.2 context;
        // any failure is only printed, so the screen still loads and requests use whatever
        // provider is in place.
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
        setContentView(R.layout.activity_animate_toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // The progress bar is shown before the session check; GetContent's listeners hide it
        // again.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

        // Session manager
        SessionManager2 session = new SessionManager2(getApplicationContext());
        session.checkLoggedIn();

        // The flag is read after checkLoggedIn runs; when it is false the user is sent to
        // LoginActivity and the activity finishes, so none of the setup below runs.
        boolean b = session.IS_LOGGEDING;
        if (!b) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            AppController.logoutUser(getApplicationContext(), intent, this);
            startActivity(intent);
            finish();
        } else {
            // Sqlite database handler
            SQLiteHandler db = new SQLiteHandler(getApplicationContext());

            // Fetching user details from sqlite
            HashMap<String, String> user = db.getUserDetails();

            // Keys missing from the map come back as null, which string concatenation then renders
            // as "null" in the title and URLs.
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");

            Toolbar toolbar = findViewById(R.id.anim_toolbar);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            appBarLayout = findViewById(R.id.appbar);
            collapsingToolbar = findViewById(R.id.collapsing_toolbar);
            String title = userSurname + " " + userName;
            collapsingToolbar.setTitle(title);

            // Palette generates asynchronously from the header drawable; the callback ignores the
            // computed palette and just applies a fixed status-bar scrim colour.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.header);
            Palette.from(bitmap)
                    .generate(new Palette.PaletteAsyncListener() {
                        @SuppressWarnings("ResourceAsColor")
                        @Override
                        public void onGenerated(Palette palette) {
                            collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(context_this, R.color.btn_login));
                        }
                    });

            marketeurProfilImageView = findViewById(R.id.header);
            // The profile picture URL is built from the user id; Glide shows the placeholder until
            // it loads and caches both source and resized images on disk.
            String url = "https://app-host.example/membres/membre" + userId + "_262.png";
            Glide.with(this).load(url).crossFade().thumbnail(0.0f).placeholder(R.drawable.user_30).diskCacheStrategy(DiskCacheStrategy.ALL).into(marketeurProfilImageView);

            recyclerView = findViewById(R.id.scrollableview);
            // Fixed size lets RecyclerView skip relayout of itself when the adapter's contents
            // change.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                    // collapses, so -250 counts as collapsed and -150 as expanded.
                    if (Math.abs(verticalOffset) > 200) {
                        appBarExpanded = false;
                    } else {
                        appBarExpanded = true;
                    }
                    // Forces the menu to be rebuilt so onPrepareOptionsMenu sees the new expanded
                    // state.
                    invalidateOptionsMenu();
                }
            });

            // Floating Action Button
            fab = (FloatingActionButton) findViewById(R.id.sendMessageButton);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Check if internet is present
                    if (isInternetConnected()) {
                        // soldeImpaye stays 0 until the balance response has been processed; a tap
                        // before then hides the button until showContent finds an unpaid balance.
                        if(soldeImpaye > 0) {

                            // Only reached with a positive unpaid balance; the 1000 threshold for
                            // actually sending is checked later, inside the dialog's confirm
                            // handler.
                            showAddQuizDialog();


                        } else {
                            Toast.makeText(context_this, "Vous n'avez pas d'argent sur notre site!", Toast.LENGTH_LONG).show();
                            fab.hide();
                        }
                    } else {
                        Toast.makeText(context_this, "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Check if internet is present
            if (AppController.isInternetConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))) {
                // The "" prefix turns a null email into the literal string "null" instead of
                // passing null to the request parameters.
                GetContent("" + userEmail);
            } else {
                Toast.makeText(getApplicationContext(), "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
            }
        }
    }

    // dialog message on click
    private void showDialoMessage(String msg) {
        // Shared by the balance summary, row clicks and the server's reply to a payment request;
        // the message is HTML built with br, strong and em tags.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();

        View dialog_layout = inflater.inflate(R.layout.dialog_msg, null);
        TextView text = (TextView) dialog_layout.findViewById(R.id.messageTextView);
        // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the one-argument form, which
        // renders the same tags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            text.setText(Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY));
        else
            text.setText(Html.fromHtml(msg));

        builder.setView(dialog_layout)
                .setNegativeButton("FERMER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // dialog ask for payement
    private void showAddQuizDialog() {
        // Payment form: a phone number field and a radio group of payment methods, validated only
        // when the confirm button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();

        View dialog_layout = inflater.inflate(R.layout.ask_payement, null);
        EditText text = (EditText) dialog_layout.findViewById(R.id.telephoneTextView);
        final EditText telephoneTextView = text;
        final RadioGroup listLiensParente = (RadioGroup) dialog_layout.findViewById(R.id.lienParenteButton);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(dialog_layout)
                .setPositiveButton("ENVOYER LA DEMANDE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String telephone = "" + telephoneTextView.getText().toString();
                        // getCheckedRadioButtonId returns -1 when nothing is checked, so the
                        // button found next is only read after the positive-id test.
                        int selectedId = listLiensParente.getCheckedRadioButtonId();

                        RadioButton liensParente = (RadioButton) dialog_layout.findViewById(selectedId);


                        // Checks run in order: a method must be chosen, then a phone number
                        // entered, then the unpaid balance must exceed 1000; each failure shows a
                        // toast and sends nothing.
                        if (selectedId > 0) {

                            String moyenPayement = liensParente.getText().toString();
                            if (!telephone.isEmpty()) {

                                dialog.dismiss();
                                // The request body embeds the typed phone number and the selected
                                // button's label as HTML, unescaped.
                                String msg = "Je solicite le payement de la commission dont j'ai bénéficiée grâce à votre généreux plan marketing: <br><strong>Téléphone: <em>"+telephone+"</em></strong><br><strong>Moyen de payement: <em>"+moyenPayement+"</em></strong>";
                                String expediteur = userEmail;
                                String destinataire = AppConfig.EMAIL_SEND_SMS;
                                // Strictly greater than: an unpaid balance of exactly 1000 is
                                // refused, the toast is shown and the floating button is hidden.
                                if(soldeImpaye > 1000){

                                    sendMessage(""+"Payement de la commission dont j'ai bénéficié grâce à votre généreux plan marketing", ""+msg, ""+expediteur, ""+destinataire);



                                } else {
                                    Toast.makeText(getApplicationContext(), "Votre solde doit être supérieure à 1000 GNF pour être payé!", Toast.LENGTH_LONG).show();
                                    fab.hide();
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "Erreur. Veuillez saisir le numéro de payement!", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Erreur. Veuillez précier le type de payement!", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Function to send Message
     * Sending Message by following params
     * objetMessage
     * contenuMessage
     * emailEditeur
     * emailDestinataire
     */
    private void sendMessage(final String objetMessage, final String contenuMessage, final String emailEditeur, final String emailDestinataire) {
        // Tag used to cancel the request
        String cancel_req_tag = "req_login";

        // cancelable is false, so the user cannot dismiss it; both the success and error listeners
        // dismiss it before doing anything else.
        final ProgressDialog pDialog = ProgressDialog.show(context_this, "Patienter SVP...",
                "Envoie en cours...", false, false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_SEND_MESSAGE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                String msg;
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws if the error key is missing or not boolean, which falls
                    // into the catch and shows the generic connection message instead.
                    boolean error = jObj.getBoolean("error");
                    // Check for error node in json
                    msg = jObj.getString("error_msg");


                } catch (JSONException e) {
                    msg = "Erreur! Problème de connexion";
                    // JSON error
                    e.printStackTrace();
                }

                showDialoMessage(msg);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures only toast; no dialog is shown and nothing is retried.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to message url
                Map<String, String> params = new HashMap<String, String>();
                params.put("objetMessage", objetMessage);
                params.put("contenuMessage", contenuMessage);
                params.put("emailEditeur", emailEditeur);
                params.put("emailDestinataire", emailDestinataire);

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, cancel_req_tag);
    }

    /**
     * Fetches the balance detail for one email; on success it fills arrayList and the balance
     * sums, shows the summary, then calls showContent.
     */
    private void GetContent(final String emailMarketeur) {
        // Tag used to cancel the request
        String cancel_req_tag = "req_login";

        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        arrayList = new ArrayList<>();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_SEARCH_SOLDE_DETAIL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Hidden first so it disappears on every successful HTTP reply, including server
                // errors and unparseable bodies.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    // Check for error node in json
                    String errorMsg = jObj.getString("error_msg");
                    // A true error flag only toasts error_msg; showContent still runs below with
                    // the empty list.
                    if (!error) {

                        JSONArray jArr = jObj.getJSONArray("user");
                        int i;
                        for (i = 0; i < jArr.length(); i++) {
                            int lngth = jArr.length();
                            // Each entry has its own try, so a malformed entry toasts and is
                            // skipped while the remaining entries are still read and the totals
                            // stay partial.
                            try {

                                JSONObject c = jArr.getJSONObject(i);
                                String idPayeAbonnement = c.getString("idPayeAbonnement");
                                // getInt accepts numbers or numeric strings; a non-numeric
                                // commission throws and drops just this entry.
                                int commission = c.getInt("commission");
                                String etat = c.getString("etat");
                                String emailParain = c.getString("emailParain");
                                String niveau = c.getString("niveau");
                                String dateSav = c.getString("dateSav");
                                String id = c.getString("id");
                                String nom = c.getString("nom");
                                String prenom = c.getString("prenom");
                                String telephone = c.getString("telephone");
                                String typeService = c.getString("typeService");

                                String color = "";
                                // Exact string match: only "Non payé" counts as unpaid (dark green
                                // row); any other etat value is treated as paid (orange row).
                                if(etat.equals("Non payé")){
                                    color = "#004723";

                                    soldeImpaye = soldeImpaye + commission;
                                } else {
                                    color = "#FF6F00";

                                    soldePaye = soldePaye + commission;
                                }

                                double price = 0;
                                if(niveau.equals("1")) {


                                } else  if(niveau.equals("2")) {


                                }

                                String seller = prenom+" "+nom;
                                // The commission is passed pre-formatted, e.g. 12500 becomes "12
                                // 500 GNF"; the colour string tints the row.
                                Dessert dessert = new Dessert(""+ idPayeAbonnement,seller,""+id, ""+dateSav, formatter.format(commission)+" GNF",""+typeService,  "", ""+color, (float) price);
                                arrayList.add(dessert);

                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Erreur: ", Toast.LENGTH_LONG).show();
                            }
                        }

                        // No entry was returned
                        if(i == 0){
                            Toast.makeText(getApplicationContext(), "Votre colde est vide", Toast.LENGTH_LONG).show();
                        }


                        // Recomputed after the loop; onItemClick recomputes it the same way before
                        // showing the same summary.
                        soldeTotal = soldeImpaye+soldePaye;
                        String msg = "<br>Solde total: <strong><em>"+formatter.format(soldeTotal)+" GNF</em></strong>"+
                                "<br>Déjà payé: <strong><em>"+formatter.format(soldePaye)+" GNF</em></strong>"+
                                "<br>Reste à payé: <strong><em>"+formatter.format(soldeImpaye)+" GNF</em></strong>"+
                                "<br>";
                        showDialoMessage(msg);

                    } else {
                        Toast.makeText(getApplicationContext(), ""+errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();

                }

                // Runs after both the success and the error-flag paths, and after a top-level
                // parse failure, but not from the network error listener, where no adapter is set.
                showContent();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the list stays unbound and the button keeps whatever state
                // the layout gave it.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to solde detail url
                Map<String, String> params = new HashMap<String, String>();
                // The only parameter; the server selects the entries by this email.
                params.put("emailMarketeur", emailMarketeur);


                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, cancel_req_tag);
    }

    /**
     * Binds the current arrayList to a new adapter with this activity as click listener, and
     * reveals the payment button only when an unpaid balance exists.
     */
    void showContent(){
        // Set data adapter to RecyclerView
        dessertAdapter = new DessertAdapter(this, arrayList, this);
        recyclerView.setAdapter(dessertAdapter);
        // Re-fetched from the layout, which returns the same view the onCreate listener was
        // attached to.
        fab = (FloatingActionButton) findViewById(R.id.sendMessageButton);
        if (soldeImpaye > 0) fab.show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (collapsedMenu != null && appBarExpanded) {
            collapsedMenu.size();
        }
        return super.onPrepareOptionsMenu(collapsedMenu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Saved so onPrepareOptionsMenu can work with the inflated menu after
        // invalidateOptionsMenu calls.
        collapsedMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Logging out follows the same path as a missing session in onCreate: clear via
        // AppController, open LoginActivity, finish this screen.
        if (id == R.id.action_deconnecter) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            AppController.logoutUser(getApplicationContext(), intent, this);
            startActivity(intent);
            finish();
        }
        if (item.getTitle() == "Add") {
            Toast.makeText(this, "clicked add", Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem paramMenuItem)
    {
        // Returning false reports that no navigation item was handled here.
        return false;
    }

    /**
     * Used by the floating button; getActiveNetworkInfo returns null with no default network,
     * which yields false. onCreate uses AppController's check instead.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    @Override
    public void onItemClick(Dessert p) {
        soldeTotal = soldeImpaye+soldePaye;
        String msg = "<br>Solde total: <strong><em>"+formatter.format(soldeTotal)+" GNF</em></strong>"+
                "<br>Déjà payé: <strong><em>"+formatter.format(soldePaye)+" GNF</em></strong>"+
                "<br>Reste à payé: <strong><em>"+formatter.format(soldeImpaye)+" GNF</em></strong>"+
                "<br>";
        showDialoMessage(msg);

    }
}
