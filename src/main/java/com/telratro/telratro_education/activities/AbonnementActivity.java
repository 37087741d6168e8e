package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.DataBaseManager;
import com.telratro.telratro_education.databasemanager.SessionManager2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AbonnementActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener{
    private Button btnAbonnement;
    private TextView textInfoAbonnementView;
    private TextView textView_LabelMatiere;
    private DrawerLayout drawer;
    private Activity activity_this;
    private Context context_this;
    private SQLiteHandler db;
    Toolbar toolbar;
    String userId = "";
    String userName = "";
    String userSurname = "";
    String userEmail = "";
    ImageView userImgProfilView;
    TextView userNameSurnameView;
    TextView userEmailView;


    private static final String dbName = "magoenetmz508.db";
    private static final int dbVersion = 2;
    private static final String dbName_usserAccesCours = "db_user_acces_cours.db";
    private static final int dbVersion_usserAccesCours = 1;
    private static final String tblName_usserAccesCours = "t_user_acces_cours";
    private static final String[] tblRowLabel_usserAccesCours = AppConfig.TABLE_ROW_LABEL_USER_ACCES_COURS;
    private static final String[] tblRowType_usserAccesCours = AppConfig.TABLE_ROW_TYPE_USER_ACCES_COURS;

    private static final String dbName_matiereLibre = "db_matieretable_libre.db";
    private static final int dbVersion_matiereLibre = 1;
    private static final String tblName_matiereLibre = "t_matieretable_libre";
    private static final String[] tblRowLabel_matiereLibre = AppConfig.TABLE_ROW_LABEL_MATIERE_LIBRE;
    private static final String[] tblRowType_matiereLibre = AppConfig.TABLE_ROW_TYPE_MATIERE_LIBRE;

    private static final String tblName_directeur = "t_directeur";
    private static final String[] tblRowLabel_directeur = AppConfig.TABLE_ROW_LABEL_DIRECTEUR;
    private static final String[] tblRowType_directeur = AppConfig.TABLE_ROW_TYPE_DIRECTEUR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abonnement);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        context_this = this;
        activity_this = this;

        try {
            // Mise à jour du fournisseur de sécurité si nécessaire, puis activation de TLSv1.2
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            // Installing the provider first matters: it may replace the device's security
            // provider, and the TLSv1.2 context is requested after it. Any failure here is only
            // logged and the screen carries on.
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException |
                NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        userNameSurnameView = (TextView) findViewById(R.id.name_abonn);
        userEmailView = (TextView) findViewById(R.id.email_abonn);
        btnAbonnement = (Button) findViewById(R.id.btnAbonnement);
        textInfoAbonnementView = (TextView) findViewById(R.id.textInfoAbonnement);
        textView_LabelMatiere = (TextView) findViewById(R.id.textView_LabelMatiere);

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // Fetching user details from sqlite
        HashMap<String, String> userMap = db.getUserDetails();
        userName = userMap.get("Nom");
        userSurname = userMap.get("Prenom");
        userEmail = userMap.get("E_Mail");
        userId = userMap.get("id");

        String txtInfoAbonnement = getString(R.string.btn_txt_abonnement);
        String idMatiere = "0";
        String labelMatiere = "";
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Prefixing with "" turns a null extra into the text "null" instead of a null
            // reference. The defaults apply only when the key is absent or its value is null.
            if(bundle.containsKey("idMatiere"))idMatiere = ""+bundle.getString("idMatiere", "0");
            if(bundle.containsKey("labelMatiere"))labelMatiere = ""+bundle.getString("labelMatiere", "");
            // When a message extra is present, it replaces the default info text, and the button
            // label changes to the payment wording.
            if(bundle.containsKey("message")){
                txtInfoAbonnement = ""+bundle.getString("message", "");
                btnAbonnement.setText("JE PAYE MON ABONNEMENT");
            }
        }

        // A null name or surname from the user table appears as the word "null" here.
        String nomUserToString = userName+" "+userSurname;
        String emailUserToString = userEmail+" (sur: https://edu-portal.example)";

        userNameSurnameView.setText(nomUserToString);
        userEmailView.setText(emailUserToString);

        // The heading tag is added only for a non-empty label, so an empty label renders as
        // nothing.
        if(!labelMatiere.equals("")) labelMatiere = "<h1 style=\"color:red;\">"+labelMatiere+"</h1>";
        // fromHtml with a mode flag exists only from API 24; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView_LabelMatiere.setText(Html.fromHtml(labelMatiere, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView_LabelMatiere.setText(Html.fromHtml(labelMatiere));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textInfoAbonnementView.setText(Html.fromHtml(txtInfoAbonnement, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textInfoAbonnementView.setText(Html.fromHtml(txtInfoAbonnement));
        }

        final String idMatiereToLink = idMatiere;
        btnAbonnement.setOnClickListener(view -> {
            if (isInternetConnected()){
                //Ouverture de l'explorateur
                String url = "https://edu-portal.example/parainnage_2.php?dogovai=parainEnfant&idMatiere="+idMatiereToLink;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                Toast.makeText(context_this, "Veuillez vous connecter pour faire l'abonnement!", Toast.LENGTH_LONG).show();
            }
        });

        //Pour l'ajout de commentaire: fab
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            if (isInternetConnected()){
                showNoteDialog();
            } else {
                Toast.makeText(context_this, "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity_this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }
    // Dialogue d'ajout de commentaire
    private void showNoteDialog() {
        View view = LayoutInflater.from(activity_this).inflate(R.layout.add_comment, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context_this);
        builder.setView(view);

        final EditText inputComment = (EditText) view.findViewById(R.id.comment);
        // title
        TextView userDialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        userDialogTitle.setText(getString(R.string.lbl_new_note_title));

        builder.setCancelable(false).setPositiveButton("ENVOIER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogBox, int i) {
                dialogBox.cancel();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The listener is attached after show(), not through setPositiveButton, so the dialog
        // stays open when the text is empty or there is no network. The builder's click handler
        // leaves the button with no action of its own.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is refused; text made of spaces alone still passes
                // TextUtils.isEmpty and is sent.
                if (TextUtils.isEmpty(inputComment.getText().toString())) {
                    Toast.makeText(context_this, "Erreur! Le texte est vide", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (isInternetConnected()){
                        //Si l'internet est connecté
                        alertDialog.dismiss();

                        savComment(userEmail, inputComment.getText().toString(), "oui", "Magoé Android", "1");
                    } else {
                        Toast.makeText(context_this, "Pas d'accès à internet. Veuillez vous connecter!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    // Envoi d'un commentaire au serveur
    private void savComment(final String email, final String contenu, final String anonyme,
                            final String typeComment, final String idApi) {
        // Tag used to cancel the request
        String tag_string_req = "req_login";

        // The last two false arguments make the dialog non-cancelable. It disappears only through
        // dismiss() in one of the two callbacks below, so both must call it.
        final ProgressDialog loading = ProgressDialog.show(context_this, "Patienter SVP...", "Envoie en cours ...", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_COMMENT_API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // cacher la barre de progression
                loading.dismiss();
                // This fallback message is shown when the body is not JSON or has no error_msg
                // field. The server's error_msg is shown as the result text in every case, success
                // included.
                String errorMessage = "Erreur de récupération de données!";

                try {
                    JSONObject feed = new JSONObject(response);
                    errorMessage = feed.getString("error_msg");
                } catch (JSONException e) {

                }
                // toast de message du retour
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion ", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to comment url
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("contenu", contenu);
                params.put("anonyme", anonyme);
                params.put("typeComment", typeComment);
                params.put("idApi", idApi);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only a closed drawer lets the activity finish.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Fetching user details from sqlite
        HashMap<String, String> userMap = db.getUserDetails();
        // User details are read again because the menu can be created after onCreate.
        // userNameSurnameView and userEmailView are then rebound to the drawer header views,
        // replacing the references set in onCreate.
        userName = userMap.get("Nom");
        userSurname = userMap.get("Prenom");
        userEmail = userMap.get("E_Mail");
        userId = userMap.get("id");

        String nomUserToString = userName+" "+userSurname;
        userNameSurnameView = (TextView) findViewById(R.id.userNameSurnameView);
        userNameSurnameView.setText(nomUserToString);

        userEmailView = (TextView) findViewById(R.id.userEmailView);
        userEmailView.setText(userEmail);

        userImgProfilView = (ImageView) findViewById(R.id.imageView);
        // The profile image URL is built from userId. A null id gives a URL containing "null", and
        // the placeholder stays visible.
        String imgProfilUrl = "https://edu-portal.example/membres/membre"+userId+"_262.png";
        Glide.with(activity_this).load(imgProfilUrl) // add your image url
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(context_this)) // applying the image transformer
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userImgProfilView);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_deconnecter) {
            logoutUser();
        }

        return super.onOptionsItemSelected(item);
    }

    // Listener du menu de navigation
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // Lance mainActivity (page d'acceuil)
            startActivity(new Intent(getApplicationContext(), MainActivity.class));

        } else if (id == R.id.nav_parents) {
            // Gestion des paninnages et abonnements
            startActivity(new Intent(getApplicationContext(), ParentActivity.class));

        } else if (id == R.id.nav_solde) {
            // Lance le solde
            Intent intv = new Intent(getApplicationContext(), SoldeViewActivity.class);
            // Concatenating with "" passes the text "null" rather than a null extra when a user
            // field is missing.
            intv.putExtra("emailMarketeur", ""+userEmail);
            intv.putExtra("nomMarketeur", ""+userSurname+" "+userName);
            intv.putExtra("idMarketeur", ""+userId);
            startActivity(intv);

        } else if (id == R.id.nav_notifications) {
            // Lance les notifications
            startActivity(new Intent(getApplicationContext(), NotificationActivity.class));

        } else if (id == R.id.nav_score) {
            // Lance controle score
            startActivity(new Intent(getApplicationContext(), ExosPlayListeActivity.class));

        }

        // This uses the drawer field set in onCreate, not the local variable declared there later.
        drawer.closeDrawers();
        return true;
    }

    /**
     * Déconnecter l'utilisateur de l'application.
     * -Réinitialise les variables de session à False et supprime les utilisateurs
     * -Réinitialise aussi les droits utilisateurs
     * */
    private void logoutUser() {
        // Instance of SessionManager2
        SessionManager2 session2 = new SessionManager2(getApplicationContext());
        // Définit la session à false dans les préférences partagées
        session2.setLogin(false, new boolean[]{false,false,false});
        // Seting les droits d'utilisateurs à "byby@byby@byby"
        String droit = "byby@byby@byby";
        String droit_matiere = "byby@byby@byby";
        // Every rights field is set to the same marker value and the numeric ids to "0", so no
        // subject or course access survives logout.
        session2.setDroit(context_this, activity_this, droit, droit_matiere, "0", "0", "");

        // SqLite database handler
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        // Suppression des donneés de la base de données
        db.deleteUsers();

        // Lancer l'activité de connexion et terminer cette activité
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        // finish() removes this screen from the back stack, so Back from the login screen cannot
        // return to it.
        finish();
    }

    private boolean isInternetConnected() {
        // getActiveNetworkInfo returns null when no network is active, which is why null is
        // checked before isConnected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Cette méthode retourn si une élément est une matière libre
     * @param userId, String valeur recherchée dans la colonne d'indice matiereId
     * @param matiereId, int position de la colonne recherchée
     * @return retourn true si la matière est libre à la date actuelle sinon false
     */
    public static boolean matiereLibre(Context context_this, Activity activity_this, String userId, int matiereId) {
        // The same userId and matiereId go into all four filter slots. Because the loop in
        // getListeMatieresLibres lets the first matching position win, userId fills only slot
        // matiereId.
        HashMap<String, String> matereLibre = AbonnementActivity.getListeMatieresLibres(context_this, activity_this,
                ""+userId, matiereId,
                ""+userId, matiereId,
                ""+userId, matiereId,
                ""+userId, matiereId);
        // The result map must carry nbrData. A missing key becomes the text "null", and parseInt
        // then throws NumberFormatException.
        if(Integer.parseInt(""+matereLibre.get("nbrData")) > 0){
            // Only the first row (suffix _0) is checked. The query sorts by column 4 descending,
            // so this is the row with the latest end time.
            String dateTimeStart = ""+matereLibre.get(AbonnementActivity.tblRowLabel_matiereLibre[3]+"_0");
            String dateTimeEnd = ""+matereLibre.get(AbonnementActivity.tblRowLabel_matiereLibre[4]+"_0");
            // The date window check compares strings, not dates. It holds only because both stored
            // values and this one use the fixed-width, zero-padded pattern yyyy-MM-dd HH:mm:ss,
            // where character order matches time order. Both bounds are inclusive.
            String dateTimeNow = ""+DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
            // The current date is in-between or equal dateTimeStart AND dateTimeEnd
            if (dateTimeNow.compareTo(dateTimeStart) >= 0 && dateTimeNow.compareTo(dateTimeEnd) <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cette méthode retourn si une user a accès à ce cours
     * @param userId, String Il représente l'id de l'utilisateur
     * @param coursId, String Il représente l'id du cours
     * @param coursIdPos, int position de la colonne de l'id du cours
     * @return retourn true si l'user a accès à ce cours sinon false
     */
    public static boolean estAutorise(Context context_this, Activity activity_this, String userId, String coursId, int coursIdPos) {
        // Column 3 is used for the user id. coursIdPos must differ from 3, otherwise the course id
        // takes that slot and the user id is dropped.
        HashMap<String, String> res_userCours = AbonnementActivity.getListeUsersAccesCours(context_this, activity_this,
                ""+coursId, coursIdPos,
                ""+userId, 3,
                ""+coursId, coursIdPos,
                ""+userId, 3);
        if(Integer.parseInt(""+res_userCours.get("nbrData")) > 0){
            // Only row _0 is read. It is the row with the latest column 8 value, because the query
            // orders by column 8 descending.
            String dateTimeStart = ""+res_userCours.get(AbonnementActivity.tblRowLabel_usserAccesCours[7]+"_0");
            String dateTimeEnd = ""+res_userCours.get(AbonnementActivity.tblRowLabel_usserAccesCours[8]+"_0");
            String dateTimeNow = ""+DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
            // The current date is in-between or equal dateTimeStart AND dateTimeEnd
            if (dateTimeNow.compareTo(dateTimeStart) >= 0 && dateTimeNow.compareTo(dateTimeEnd) <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cette méthode retourn si un user est admin
     * @param emailUser, String Il représente l'email de l'utilisateur
     * @return retourn true si l'user est admin sinon false
     */
    public static boolean estPersonnelDeTelratro(Context context_this, Activity activity_this, String emailUser){
        // Check si l'user est admin
        int nbrUserTelratro = 0;
        try {
            nbrUserTelratro = AdministrationActivity.getPersonnelTelratroThis(context_this, activity_this,
                    ""+emailUser,
                    "t_eglise_cath_responsabilite",
                    "0", "0", "telratro").getCount();
        }catch (Exception e){ }
        // Any exception during the lookup leaves the count at 0, so an error reads as "not staff"
        // rather than propagating.
        return (nbrUserTelratro > 0) ? true : false;
    }
    /**
     * Cette méthode retourn si un user s'il est abonné à une matière
     * @param matiereId représente l'id de la matière
     * @param userEmail représente l'email de l'user
     * @return retourn true si l'user est abonné sinon false
     */
    public static boolean estAbonne(Context context_this, Activity activity_this, String matiereId, String userEmail){
        // On vérifie si l'enfant est abonné à la matière
        HashMap<String, String> resData = TelratroCoursActivity.getSingleEtudiant_matiere(context_this, activity_this,
                ""+matiereId,
                ""+userEmail, "");

        boolean userEstAbonne = false;
        // As elsewhere, nbrData must be present, or parseInt throws.
        int nbrData = Integer.parseInt(""+resData.get("nbrData"));
        if(nbrData > 0){
            // Only the first matching row's column 1 is passed on to the subscription check.
            String emailEnfant = ""+resData.get(AppConfig.ETUDIANT_TELRATRO_TABLE_ROW[1]+"_0");

            // C'est la gestion abonnement
            DataBaseManager dataBaseManager = Utils.getDataBaseManager(context_this, activity_this, "" + "db_parainpaye.db", 1,
                    "parainpaye", AppConfig.ABONNEMENT_TABLE_ROW);
            userEstAbonne = dataBaseManager.estAbonne(""+emailEnfant);
        }

        return userEstAbonne;
    }

    /**
     * Cette méthode retourn la liste des cours qu'on a accès
     * @param course_id, String Il représente l'id du cours
     * @param course_id_pos int Il représente la position de la colonne de l'id du cours
     * @param users_cours_id_user_id1, String Il représente la valeur de la colonne id de l'user
     * @param user_id1_pos, int Il représente la position de la colonne id de l'user dans la table
     * @param users_cours_id_user_id2, String Il représente la valeur de la colonne id de l'user
     * @param user_id2_pos, int Il représente la position de la colonne id de l'user dans la table
     * @param users_cours_id_user_id3, String Il représente la valeur de la colonne id de l'user
     * @param user_id3_pos, int Il représente la position de la colonne id de l'user dans la table
     * @return HashMap des résultats
     */
    public static HashMap<String, String> getListeUsersAccesCours(Context context_this, Activity activity_this,
                                                             String course_id, int course_id_pos,
                                                             String users_cours_id_user_id1, int user_id1_pos,
                                                             String users_cours_id_user_id2, int user_id2_pos,
                                                             String users_cours_id_user_id3, int user_id3_pos) {
        String[] tblRowLabel = tblRowLabel_usserAccesCours;
        String[] rowValue = new String[tblRowLabel.length];
        // Every slot starts as its own column label, then the given positions are overwritten with
        // values. When two positions are equal, only the first branch in this else-if chain writes
        // its value.
        for(int i=0; i<rowValue.length; i++) {
            rowValue[i] = tblRowLabel[i];
            if(i==course_id_pos) rowValue[i] = course_id;
            else if(i==user_id1_pos) rowValue[i] = users_cours_id_user_id1;
            else if(i==user_id2_pos) rowValue[i] = users_cours_id_user_id2;
            else if(i==user_id3_pos) rowValue[i] = users_cours_id_user_id3;
        }

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context_this, activity_this, "" + dbName_usserAccesCours, dbVersion_usserAccesCours,
                "" + tblName_usserAccesCours, tblRowLabel);

        // The result is a flat map: nbrData holds the row count, and each cell is keyed as
        // label_rowIndex, for example label_0 for the first row. At most 100 rows come back.
        HashMap<String, String> res_userCours = dataBaseManager.getEntry("ByQuardEntry",
                tblRowLabel, rowValue,
                "" + tblName_usserAccesCours,
                0, 0,
                user_id1_pos, user_id2_pos, course_id_pos, user_id3_pos, "",
                "ORDER BY " + tblRowLabel[8] + " DESC, " + tblRowLabel[7] + " ASC",
                "LIMIT 0, 100", "");

        return res_userCours;
    }
    /**
     * Cette méthode retourn la liste des matières libres
     * @param matiere_id, String Il représente l'id de la matiere libre
     * @param matiere_id_pos int Il représente la position de la colonne de l'id de la matiere libre
     * @param dateTime_Expiration_Start, String Il représente la valeur de la colonne DateTime_Expiration_Start
     * @param dateTime_Expiration_Start_pos, int Il représente la position de la colonne DateTime_Expiration_Start
     * @param dateTime_Expiration_End, String Il représente la valeur de la colonne DateTime_Expiration_End
     * @param dateTime_Expiration_End_pos, int Il représente la position de la colonne DateTime_Expiration_End
     * @param userId_MarqueMatiere, String Il représente la valeur de la colonne userId_MarqueMatiere
     * @param userId_MarqueMatiere_pos, int Il représente la position de la colonne userId_MarqueMatiere dans la table
     * @return HashMap des résultats
     */
    public static HashMap<String, String> getListeMatieresLibres(Context context_this, Activity activity_this,
                                                           String matiere_id, int matiere_id_pos,
                                                           String dateTime_Expiration_Start, int dateTime_Expiration_Start_pos,
                                                           String dateTime_Expiration_End, int dateTime_Expiration_End_pos,
                                                           String userId_MarqueMatiere, int userId_MarqueMatiere_pos) {
        String[] tblRowLabel = tblRowLabel_matiereLibre;
        String[] rowValue = new String[tblRowLabel.length];
        // Same fill rule as getListeUsersAccesCours: labels by default, values at the given
        // positions, first match wins.
        for(int i=0; i<rowValue.length; i++) {
            rowValue[i] = tblRowLabel[i];
            if(i==matiere_id_pos) rowValue[i] = matiere_id;
            else if(i==dateTime_Expiration_Start_pos) rowValue[i] = dateTime_Expiration_Start;
            else if(i==dateTime_Expiration_End_pos) rowValue[i] = dateTime_Expiration_End;
            else if(i==userId_MarqueMatiere_pos) rowValue[i] = userId_MarqueMatiere;
        }

        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context_this, activity_this, "" + dbName_matiereLibre, dbVersion_matiereLibre,
                "" + tblName_matiereLibre, tblRowLabel);

        HashMap<String, String> res_matiereLibre = dataBaseManager.getEntry("ByQuardEntry",
                tblRowLabel, rowValue,
                "" + tblName_matiereLibre,
                0, 0,
                dateTime_Expiration_Start_pos, dateTime_Expiration_End_pos, matiere_id_pos, userId_MarqueMatiere_pos, "",
                "ORDER BY " + tblRowLabel[4] + " DESC, " + tblRowLabel[3] + " ASC",
                "LIMIT 0, 100", "");

        return res_matiereLibre;
    }

    /**
     * Cette méthode retourn un élément spécifique selon l'email Enfant
     */
    public static HashMap<String, String> getSingleEtudiant_emailEnfant(Context context_this, Activity activity_this,
                                                           String[] rowValue) {
        String[] tblRowLabel = AppConfig.ETUDIANT_TELRATRO_TABLE_ROW;
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context_this, activity_this, "" + "db_parainage.db", 1,
                "parainage", tblRowLabel);

        HashMap<String, String> cursor = new HashMap<>();
        // An empty rowValue skips the query entirely but still sets nbrData to "0", so callers can
        // always parse it.
        if(rowValue.length > 0) {
            cursor = dataBaseManager.getEntry("ByArrayEntry",
                    tblRowLabel,
                    rowValue,
                    "" + "parainage",
                    0, 0, 0, 0, 2, 0, "",
                    "ORDER BY " + tblRowLabel[1]+" DESC, "+tblRowLabel[1]+" DESC",
                    "LIMIT 0, 200", "");
        } else {
            cursor.put("nbrData", "0");
        }
        return  cursor;
    }

    /**
     * Cette méthode retourn l'abonnement d'un utilisateurs qu'on la passé
     */
    public static HashMap<String, String> getAbonnement_array(Context context_this, Activity activity_this,
                                                      String[] rowValue, String onlyIf, String onlyIf2,
                                                      String onlyIf3) {

        String[] tblRowLabel = AppConfig.ABONNEMENT_TABLE_ROW;
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context_this, activity_this, "" + "db_parainpaye.db", 1,
                "parainpaye", tblRowLabel);

        HashMap<String, String> cursor = new HashMap<>();
        // An empty rowValue returns only error_msg and nbrData "0", with no database access.
        if(rowValue.length > 0) {
            cursor = dataBaseManager.getEntry("ByArrayEntry",
                    tblRowLabel,
                    rowValue,
                    "" + "parainpaye",
                    0, 0, 0, 0, 3, 0,
                    ""+onlyIf, ""+onlyIf2,
                    ""+onlyIf3, "");
        } else {
            cursor.put("error_msg", "Erreur pas d'élément correspondant");
            cursor.put("nbrData", "0");
        }

        return  cursor;
    }
    /**
     * Cette méthode retourn l'abonnement de tous les utilisateurs qu'on la code puis avec acceptation non
     */
    public static HashMap<String, String> getAbonnementImpaye_array(Context context_this, Activity activity_this, String[] rowValue) {

        String[] tblRowLabel = AppConfig.ABONNEMENT_TABLE_ROW;
        DataBaseManager dataBaseManager = Utils.getDataBaseManager(context_this, activity_this, "" + "db_parainpaye.db", 1,
                "parainpaye", tblRowLabel);

        HashMap<String, String> cursor = new HashMap<>();
        // Same empty-input rule as getAbonnement_array: error_msg plus nbrData "0", no query.
        if(rowValue.length > 0) {
            cursor = dataBaseManager.getEntry_array("ByArrayEntryAndSingleEntry",
                    tblRowLabel ,
                    rowValue,
                    ""+ "parainpaye",
                    "non", "", 0, 4,
                    3, 0, "", "", "");
        } else {
            cursor.put("error_msg", "Erreur pas d'élément correspondant");
            cursor.put("nbrData", "0");
        }

        return  cursor;
    }
}
