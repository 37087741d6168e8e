/*
 * Acts as the app's Application object and as a shared toolbox of static helpers that the
 * activities call. onCreate stores the instance, applies the manifest theme and registers two
 * notification channels. The Volley queue and the Retrofit service are built lazily on that
 * instance and reached through getInstance(). The static helpers build dialogs whose buttons start
 * other activities with extras, and they decode pipe-separated DataModel fields. They also post
 * tuition fees to the server and then drop the matching local row, validate date and time text,
 * route drawer and options-menu items, read offline tables and schedule a repeating alarm. Helpers
 * that use the queue need onCreate to have run first.
 */
package com.telratro.telratro_education.auther;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.activities.AdministrationActivity;
import com.telratro.telratro_education.activities.ApprenantActivity;
import com.telratro.telratro_education.activities.ContactsActivity;
import com.telratro.telratro_education.activities.ControlePresenceActivity;
import com.telratro.telratro_education.activities.EcoleActivity;
import com.telratro.telratro_education.activities.EnseignantEcoleActivity;
import com.telratro.telratro_education.activities.EtudiantEtudeActivity;
import com.telratro.telratro_education.activities.EvaluationActivity;
import com.telratro.telratro_education.activities.ExosPlayListeActivity;
import com.telratro.telratro_education.activities.ExosQuestionActivity;
import com.telratro.telratro_education.activities.LoginActivity;
import com.telratro.telratro_education.activities.MainActivity_2;
import com.telratro.telratro_education.activities.NiveauEcoleActivity;
import com.telratro.telratro_education.activities.NoteDevoir;
import com.telratro.telratro_education.activities.NotificationActivity;
import com.telratro.telratro_education.activities.ParentActivity;
import com.telratro.telratro_education.activities.ScolariteEtudiantActivity;
import com.telratro.telratro_education.activities.TextToSpeechActivity;
import com.telratro.telratro_education.activities.WebDataView;
import com.telratro.telratro_education.activities.WebViewActivity;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.DataBaseManager;
import com.telratro.telratro_education.databasemanager.DataBaseManager_2;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;
import com.telratro.telratro_education.service.AlertReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Instance state is limited to the Volley queue and the Retrofit service, both created on first
 * use. The static helpers reach them through the instance that onCreate registers.
 */
public class AppController extends Application {
    /**
     * Holds the simple class name, "AppController". addToRequestQueue falls back to it when the
     * caller gives no tag, so cancelPendingRequests(TAG) cancels every request that was queued
     * without a tag.
     */
    public static final String TAG = AppController.class
            .getSimpleName();

    /**
     * Notifications posted on Android 8 or later must name one of these two ids to use the
     * channels that createNotificationChannels registers.
     */
    public static final String CHANNEL_1_ID = "channel1";
    public static final String CHANNEL_2_ID = "channel2";

    /**
     * Lists the drawer ids nav_home and nav_parents. Both NavigationItem_telratro and
     * NavigationItem handle these two ids.
     */
    public static int[] navigationItemSelectedArray = new int[]{
            R.id.nav_home,
            R.id.nav_parents,
    };

    /**
     * Stays null until the first getRequestQueue call. cancelPendingRequests checks for null so
     * that it does not create a queue only to cancel an empty one.
     */
    private RequestQueue mRequestQueue;

    /**
     * Set once in onCreate. getInstance and getApp return null if they are called before the
     * Application has been created.
     */
    private static AppController mInstance;

    /**
     * Caches the Retrofit proxy, so getApiService builds the OkHttp client and Retrofit only on
     * its first call and then returns the same object.
     */
    NearByApi nearByApi = null;

    /**
     * Supplies the column-name prefixes for the "_enonce" extras in showEvolutionAction. Index i
     * of TBL_STRING is paired with index i of this array, so the array must be at least as long as
     * any TBL_STRING passed there, or the loop throws ArrayIndexOutOfBoundsException.
     */
    static String [] tbl_rowLabel_enonce = AppConfig.EXOS_ENONCEE_TABLE_ROW_2;

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is recorded before any other setup, so anything started from here, and
        // every activity after it, finds getInstance() non-null.
        mInstance = this;
        // The application context takes the theme the manifest's <application> names (Android
        // gives it only to activities), so views inflated with it (dialogs' forms) find AppCompat.
        setTheme(getApplicationInfo().theme);

        // Runs on every start. Creating a channel whose id already exists does not duplicate it;
        // the system keeps the one it has.
        createNotificationChannels();
    }

    /**
     * Channels exist only from API 26, so older devices skip this method entirely. Channel 1 uses
     * high importance, which makes sound and can show a heads-up notification. Channel 2 uses low
     * importance, which shows silently.
     */
    private void createNotificationChannels(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel1 = new NotificationChannel(
                    CHANNEL_1_ID,
                    "Channel 1",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel1.setDescription("This is channel 1");
            NotificationChannel channel2 = new NotificationChannel(
                    CHANNEL_2_ID,
                    "Channel 2",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel2.setDescription("This is channel 2");
            // The class-based getSystemService needs API 23, which the API 26 check above already
            // guarantees.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel1);
            notificationManager.createNotificationChannel(channel2);
        }
    }

    /**
     * Returns the instance stored in onCreate. It is synchronized, unlike getApp, which returns
     * the same field.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue and its cache outlive
        // any single activity. Every later call returns the same queue, which is why
        // savFraisFormation can clear its shared cache.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats both null and "" as empty. For example, addToRequestQueue(req,
        // "") tags the request "AppController", while addToRequestQueue(req, "req_login") keeps
        // "req_login" for later cancellation.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public static AppController getApp() {
        return mInstance;
    }

    public void cancelPendingRequests(Object tag) {
        // If no request was ever queued, the queue was never built and the call does nothing.
        // Otherwise every queued or running request whose tag equals the one given is cancelled.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }


    public NearByApi getApiService() {
        // Built once and kept in nearByApi. The OkHttp client retries after connection failures,
        // waits up to 80 seconds to connect and 80 seconds per read, and logs each call through
        // the interceptor.
        if (nearByApi == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs the request and response lines, headers and full bodies of every
            // call made through this client.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true).readTimeout(80L, TimeUnit.SECONDS)
                    .connectTimeout(80L, TimeUnit.SECONDS).addInterceptor(interceptor).build();
            // Retrofit throws IllegalArgumentException when the base URL's path does not end with
            // "/", so Constantes.PLACE_API_BASE_URL must end that way. JSON bodies are mapped
            // through Gson.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constantes.PLACE_API_BASE_URL)
                    .addConverterFactory(getApiConvertorFactory())
                    .client(okHttpClient)
                    .build();
            nearByApi = retrofit.create(NearByApi.class);
        }
        return nearByApi;
    }

    private static GsonConverterFactory getApiConvertorFactory() {
        // Returns a new Gson converter factory with default Gson settings each time it is called.
        // getApiService calls it only once, because the service is cached.
        return GsonConverterFactory.create();
    }

    public static boolean isInternetConnected(ConnectivityManager connectivityManager) {
        // getActiveNetworkInfo returns null when there is no default network. In that case the
        // method returns false without calling isConnected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Signs out by clearing the session flags, overwriting the stored rights and deleting the
     * local user rows, then it starts the given intent and closes the calling activity. Because
     * all three steps run before startActivity, the next screen already reads the signed-out
     * state.
     */
    public static void logoutUser(Context context, Intent intent, Activity activity) {

        SQLiteHandler db;
        SessionManager2 session;

        session = new SessionManager2(context);
        boolean [] est_connceted_array = {false, false, false};
        // Passes three false flags, one per entry of est_connceted_array, together with the
        // logged-out state.
        session.setLogin(false, est_connceted_array);

        // Replaces the rights held in the session with the fixed values shown, so rights from the
        // previous account do not carry over.
        session.setDroit(context, activity, "byby@byby@byby", "byby@byby@byby", "0",
                "0", "");


        db = new SQLiteHandler(context);
        // Removes the cached user rows from the local SQLite store, so the next sign-in starts
        // without them.
        db.deleteUsers();

        activity.startActivity(intent);

        // Finishing the caller keeps the back button from returning to a screen that belongs to
        // the signed-out session.
        activity.finish();
    }

    /**
     * Shows a dialog with up to three radio-button actions for one item. The confirm button picks
     * the target activity by matching the checked button's visible text, so every switch case
     * below must equal a radio label exactly. For non-Exos items those labels come from the layout
     * itself. Values common to all targets are added after the switch.
     */
    public static void showEvolutionAction(final Activity activity, final Context context, final DataModel dataModel, final String idParentItemLevel1, final String labelParentItemLevel1, final String idItem, final String typeApprenant, final String labelNiveau, final String idProfil, final String labelProfil, final String idEcole, final String labelEcole, final String anneeUniv, final String contenuItemType, final String url_list_enonce_exos, final boolean admin) {

        LayoutInflater layoutInflater = LayoutInflater
                .from(context);

        // The view is inflated without a parent because the dialog becomes its parent through
        // setView.
        final View view = layoutInflater.inflate(R.layout.dialog_choix_2_radio_button, null);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(
                context);

        alertDialogBuilderUserInput
                .setView(view)
                ;

        final String LABEL_ITEM_LEVL_1_FINAL = dataModel.LABEL_ITEM_LEVL_1;
        TextView dialog_titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        // Shows the item's label as the dialog title.
        dialog_titleTextView.setText(LABEL_ITEM_LEVL_1_FINAL);

        final RadioGroup actionToDoRadioGroup = (RadioGroup) view.findViewById(R.id.actionToDoRadioGroup);

        RadioButton modul1RadioButton = (RadioButton) view.findViewById(R.id.modul1RadioButton);
        RadioButton modul2RadioButton = (RadioButton) view.findViewById(R.id.modul2RadioButton);
        RadioButton modul3RadioButton = (RadioButton) view.findViewById(R.id.modul3RadioButton);


        // Exos items relabel the first option "S'exercer" and force the third option visible. The
        // second option becomes "Ajouter des questions" only when admin is true and is hidden
        // otherwise. Other content types keep the labels and visibility from the layout.
        if (contenuItemType.equals("Exos")){
            modul1RadioButton.setText("S'exercer");
            if (admin) modul2RadioButton.setText("Ajouter des questions");
            else modul2RadioButton.setVisibility(View.GONE);
            modul3RadioButton.setVisibility(View.VISIBLE);
        }

        // The buttons belong to the custom layout rather than to the dialog, so they are found
        // through view and wired after show(). Each button's listener closes over alertDialog.
        final android.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        // create alert dialog

        alertDialog.show();

        Button positiveButton = (Button) view.findViewById(R.id.positiveButton);

        // if confirm button is clicked, open the screen matching the selected action
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked. The <= 0 test below
                // catches that case before actionToDonyRadioButton, which findViewById returns as
                // null for -1, is dereferenced.
                int selectedIdActionToDo = actionToDoRadioGroup.getCheckedRadioButtonId();
                final RadioButton actionToDonyRadioButton = (RadioButton) view.findViewById(selectedIdActionToDo);

                if (selectedIdActionToDo <= 0) {
                    Toast.makeText(context, "Veuillez préciser l'année!", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    // The switch compares this label text. A label that matches no case keeps the
                    // WebDataView intent from the line below and receives only the common extras.
                    String actionToDo = actionToDonyRadioButton.getText().toString();
                    // This default intent survives only when the switch matches no case.
                    Intent intent = new Intent(context, WebDataView.class);

                    switch (actionToDo){
                        case "Acceder aux notes":
                            intent = new Intent(context, NoteDevoir.class);

                            // Each TBL_STRING value goes under the key "<column>_enonce". For
                            // example, if the first column name were "x", TBL_STRING[0] would be
                            // sent as "x_enonce".
                            for (int key=0; key < dataModel.TBL_STRING.length; key++) {
                                intent.putExtra(tbl_rowLabel_enonce[key] + "_enonce", dataModel.TBL_STRING[key]);
                            }

                            // Both image counts start at zero for the target screen.
                            intent.putExtra("nbr_src_img_enoncee", 0);
                            intent.putExtra("nbr_src_img_traite", 0);

                            // The "" + prefix turns a null argument into the text "null" instead
                            // of storing a null extra.
                            intent.putExtra("idMatiere", "" + idParentItemLevel1);
                            intent.putExtra("idNiveau", "" + idItem);
                            intent.putExtra("anneeUniv", "" + anneeUniv);
                            intent.putExtra("groupPedag", "" + url_list_enonce_exos);
                            break;

                        case "Ajouter des questions":
                        // Both labels fall through to the same branch, so ExosQuestionActivity
                        // receives the chosen label under typeActivite and can tell the two apart.
                        case "S'exercer":
                            intent = new Intent(context, ExosQuestionActivity.class);

                            for (int key=0; key < dataModel.TBL_STRING.length; key++) {
                                intent.putExtra(tbl_rowLabel_enonce[key] + "_enonce", dataModel.TBL_STRING[key]);
                            }

                            // Reads the statement id from index 1, so TBL_STRING must have at
                            // least two entries or this line throws
                            // ArrayIndexOutOfBoundsException.
                            final String idEnoncee = dataModel.TBL_STRING[1];
                            final String url = "https://edu-platform.example/exosAPosterAff_json.php?idMatiere=" + idParentItemLevel1 + "&idEnoncee=" + idEnoncee;
                            intent.putExtra("typeActivite", "" + url);
                            intent.putExtra("nbr_src_img_enoncee", 0);
                            intent.putExtra("nbr_src_img_traite", 0);
                            intent.putExtra("idExosPlayOffLine", "0");
                            intent.putExtra("idExosPlayOnLine", "0");

                            intent.putExtra("idMatiere", "" + idParentItemLevel1);
                            intent.putExtra("typeActivite", "" + actionToDo);

                            break;

                        case "Acceder au contenu":
                            // Opens the item's content screen with the item's label and id and
                            // both parent ids. idItem from the caller is sent as
                            // idParentItemLevel2.
                            intent = new Intent(context, WebDataView.class);
                            intent.putExtra("labelItem", dataModel.LABEL_ITEM_LEVL_1);
                            intent.putExtra("idItem", dataModel.ID_ITEM_LEVL_1);
                            intent.putExtra("labelParentItemLevel1", labelParentItemLevel1);
                            intent.putExtra("idParentItemLevel1", idParentItemLevel1);
                            intent.putExtra("idParentItemLevel2", idItem);
                            intent.putExtra("typeApprenant", typeApprenant);
                            break;
                    }

                    // These extras are added in every case, including the unmatched default.
                    // typeApprenant and anneeUniv overwrite any earlier value under the same key
                    // with the same argument.
                    intent.putExtra("contenuItem", dataModel.COLOR_ITEM);
                    intent.putExtra("labelNiveau", labelNiveau);
                    intent.putExtra("idProfil", idProfil);
                    intent.putExtra("labelProfil", labelProfil);
                    intent.putExtra("idEcole", idEcole);
                    intent.putExtra("labelEcole", labelEcole);
                    intent.putExtra("typeApprenant", typeApprenant);
                    intent.putExtra("anneeUniv", anneeUniv);
                    // The dialog was already dismissed above, so the new screen opens with nothing
                    // left on top.
                    activity.startActivity(intent);
                }
            }
        });

        // The cancel button only dismisses the dialog and starts nothing.
        Button negativeButton = (Button) view.findViewById(R.id.negativeButton);

        // if cancel button is clicked, close the custom dialog
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Decodes the fee record packed into dataModel, shows eight amount fields (pre-filled when
     * action is "Editer"), checks that none is empty, repacks the values into a new DataModel and
     * hands it to savFraisFormation. The dialog is stored in
     * ShowItemsController.noteEtudiantAlertDialog because savFraisFormation dismisses it from
     * there after the server accepts the save.
     */
    public static void showSavFraisFormationDialog(final Context context, final Activity activity, final DataModel dataModel, final String emailPersonnel,
                                                   final boolean editor, final String action, String niveauOUmodule) {

        int indexFront = 0;
        // ID_ITEM_LEVL_2 must contain at least two '|' separators, because a missing one makes
        // indexOf return -1 and substring throw. For example, "5000|3000|120000" gives seek 4, so
        // the first field is "5000". The front index then moves to 5, seek becomes 9 and the
        // second field is "3000". The rest, from index 10, is "120000".
        int indexFrontSeek = dataModel.ID_ITEM_LEVL_2.indexOf("|",indexFront);
        // One-element arrays let the click listener below overwrite each value while the variable
        // itself stays final, as an anonymous class requires.
        final String [] fraisInscription = {dataModel.ID_ITEM_LEVL_2.substring(indexFront,indexFrontSeek)};
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = dataModel.ID_ITEM_LEVL_2.indexOf("|",indexFront);
        final String [] fraisReinscription = {dataModel.ID_ITEM_LEVL_2.substring(indexFront,indexFrontSeek)};
        indexFront = indexFrontSeek + 1;
        final String [] coutFormation = {dataModel.ID_ITEM_LEVL_2.substring(indexFront)};

        indexFront = 0;
        // ID_ITEM_LEVL_3 holds five fields in the order
        // tranche1|tranche2|tranche3|reductionAncien|reductionLigne and needs at least four
        // separators. Any extra '|' ends up inside reductionLigne, because the last field takes
        // the whole remainder.
        indexFrontSeek = dataModel.ID_ITEM_LEVL_3.indexOf("|",indexFront);
        final String [] payementTranche1 = {dataModel.ID_ITEM_LEVL_3.substring(indexFront,indexFrontSeek)};
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = dataModel.ID_ITEM_LEVL_3.indexOf("|",indexFront);
        final String [] payementTranche2 = {dataModel.ID_ITEM_LEVL_3.substring(indexFront,indexFrontSeek)};
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = dataModel.ID_ITEM_LEVL_3.indexOf("|",indexFront);
        final String [] payementTranche3 = {dataModel.ID_ITEM_LEVL_3.substring(indexFront,indexFrontSeek)};
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = dataModel.ID_ITEM_LEVL_3.indexOf("|",indexFront);
        final String [] reductionAncien = {dataModel.ID_ITEM_LEVL_3.substring(indexFront,indexFrontSeek)};
        indexFront = indexFrontSeek + 1;
        final String [] reductionLigne = {dataModel.ID_ITEM_LEVL_3.substring(indexFront)};

        String idPayeFormation;
        String idEcole;
        final String labelEcole;
        String idProfil;
        final String labelProfil;

        indexFront = 0;
        // COLOR_ITEM holds idPayeFormation|idEcole|labelEcole|idProfil|labelProfil. A '|' inside
        // labelEcole would shift idProfil and labelProfil by one field, while labelProfil, as the
        // last field, may contain '|' safely.
        String color = dataModel.COLOR_ITEM;
        indexFrontSeek = color.indexOf("|",indexFront);
        idPayeFormation = color.substring(indexFront, indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = color.indexOf("|",indexFront);
        idEcole = color.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = color.indexOf("|",indexFront);
        labelEcole = color.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = color.indexOf("|",indexFront);
        idProfil = color.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        labelProfil = color.substring(indexFront);


        LayoutInflater layoutInflater = LayoutInflater.from(context);

        final View view = layoutInflater.inflate(R.layout.dialog_add_edit, null);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(context);

        alertDialogBuilderUserInput
                .setView(view)
        ;


        // The layout's ids name evaluation dates and times, but here they hold the eight amounts.
        // The hints set below are the only labels the user sees.
        final EditText fraisInscriptionEditText = (EditText) view.findViewById(R.id.dateEvaluation1EditText);
        TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.dateEvaluation1TextInputLayout);
        textInputLayout.setHint("Frais d'inscription");

        final EditText fraisReinscriptionEditText = (EditText) view.findViewById(R.id.heureDebutEvaluation1EditText);
        textInputLayout = (TextInputLayout) view.findViewById(R.id.heureDebutEvaluation1TextInputLayout);
        textInputLayout.setHint("Frais de reinscription");

        final EditText coutFormationEditText = (EditText) view.findViewById(R.id.heureFinEvaluation1EditText);
        textInputLayout = (TextInputLayout) view.findViewById(R.id.heureFinEvaluation1TextInputLayout);
        textInputLayout.setHint("Coût de la formation");

        final EditText payementTranche1EditText = (EditText) view.findViewById(R.id.dateEvaluation2EditText);
        textInputLayout = (TextInputLayout) view.findViewById(R.id.dateEvaluation1Text2nputLayout);
        textInputLayout.setHint("Coût 1ère tranche");

        final EditText payementTranche2EditText = (EditText) view.findViewById(R.id.heureDebutEvaluation2EditText);
        textInputLayout = (TextInputLayout) view.findViewById(R.id.heureDebutEvaluatio21TextInputLayout);
        textInputLayout.setHint("Coût 2ème tranche");

        final EditText payementTranche3EditText = (EditText) view.findViewById(R.id.heureFinEvaluation2EditText);
        textInputLayout = (TextInputLayout) view.findViewById(R.id.heureFinEvaluation2TextInputLayout);
        textInputLayout.setHint("Coût 3ème tranche");

        final EditText reductionAncienEditText = (EditText) view.findViewById(R.id.reductionAncienEditText);
        textInputLayout = (TextInputLayout) view.findViewById(R.id.reductionAncienTextInputLayout);
        textInputLayout.setHint("Réduction pour les anciens");

        final EditText reductionLigneEditText = (EditText) view.findViewById(R.id.reductionLigneEditText);
        textInputLayout = (TextInputLayout) view.findViewById(R.id.reductionLigneTextInputLayout);
        textInputLayout.setHint("Réduction pour cours en ligne");

        // The rank group and the three radio buttons belong to other uses of this layout and are
        // hidden for the fee form.
        RadioGroup rangNoteRadioGroup = (RadioGroup) view.findViewById(R.id.rangNoteRadioGroup);
        rangNoteRadioGroup.setVisibility(View.GONE);

        TextView dialog_titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        String labelEtudiant = "Frais de formation en " + dataModel.LABEL_ITEM_LEVL_1;

        RadioButton item1RadioButton = (RadioButton) view.findViewById(R.id.evaluation1RadioButton);
        RadioButton item2RadioButton = (RadioButton) view.findViewById(R.id.evaluation2RadioButton);
        RadioButton item3RadioButton = (RadioButton) view.findViewById(R.id.evaluation3RadioButton);

        item1RadioButton.setVisibility(View.GONE);
        item2RadioButton.setVisibility(View.GONE);
        item3RadioButton.setVisibility(View.GONE);

        String positiveButtonTitle = "AJOUTER" ;

        // Editing shows the bare item label as the title, pre-fills every field with the decoded
        // values and labels the button ENREGISTRER. Adding keeps empty fields, the "Frais de
        // formation en ..." title and the AJOUTER label.
        if (action.equals("Editer")) {
            labelEtudiant = "" + dataModel.LABEL_ITEM_LEVL_1;


            fraisInscriptionEditText.setText(fraisInscription[0]);
            fraisReinscriptionEditText.setText(fraisReinscription[0]);
            coutFormationEditText.setText(coutFormation[0]);
            payementTranche1EditText.setText(payementTranche1[0]);
            payementTranche2EditText.setText(payementTranche2[0]);
            payementTranche3EditText.setText(payementTranche3[0]);
            reductionAncienEditText.setText(reductionAncien[0]);
            reductionLigneEditText.setText(reductionLigne[0]);
            positiveButtonTitle = "ENREGISTRER" ;
        }


        // The title is parsed as HTML, so markup in the label is rendered. The flags overload
        // exists only from API 24, so older devices use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //noinspection deprecation
            dialog_titleTextView.setText(android.text.Html.fromHtml(labelEtudiant, Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            dialog_titleTextView.setText(android.text.Html.fromHtml(labelEtudiant));
        }

        // setup a dialog window
        alertDialogBuilderUserInput.setCancelable(false)
                .setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // replaced after show() so the dialog stays open on invalid input
                    }
                })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        ShowItemsController.noteEtudiantAlertDialog = alertDialogBuilderUserInput.create();

        // show it
        ShowItemsController.noteEtudiantAlertDialog.show();

        // getButton returns null until the dialog has been shown, so this listener can only be
        // installed after show(). The listener does not dismiss the dialog, so a failed check
        // leaves the form open with what the user typed.
        ShowItemsController.noteEtudiantAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Every click re-reads all eight fields, so the latest text is what gets checked
                // and sent.
                fraisInscription[0] = fraisInscriptionEditText.getText().toString();
                fraisReinscription[0] = fraisReinscriptionEditText.getText().toString();
                coutFormation[0] = coutFormationEditText.getText().toString();

                payementTranche1[0] = payementTranche1EditText.getText().toString();
                payementTranche2[0] = payementTranche2EditText.getText().toString();
                payementTranche3[0] = payementTranche3EditText.getText().toString();

                reductionAncien[0] = reductionAncienEditText.getText().toString();
                reductionLigne[0] = reductionLigneEditText.getText().toString();

                // Only emptiness is checked, so any non-empty text passes, numeric or not. The
                // first empty field in this order gets focus and a toast. Note that reductionLigne
                // is checked before reductionAncien, the reverse of the form's order.
                if (TextUtils.isEmpty(fraisInscription[0])) {
                    fraisInscriptionEditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir la somme!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(fraisReinscription[0])) {
                    fraisReinscriptionEditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir la somme!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(coutFormation[0])) {
                    coutFormationEditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir la somme!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(payementTranche1[0])) {
                    payementTranche1EditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir la somme!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(payementTranche2[0])) {
                    payementTranche2EditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir la somme!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(payementTranche3[0])) {
                    payementTranche3EditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir la somme!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(reductionLigne[0])) {
                    reductionLigneEditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir la somme!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(reductionAncien[0])) {
                    reductionAncienEditText.requestFocus();
                    Toast.makeText(context, "Veuillez saisir la somme!", Toast.LENGTH_SHORT).show();
                }
                else {

                    String TBL_USER_STRING[] = {""};
                    String ItemId = "" + dataModel.ID_ITEM_LEVL_1;
                    String labelEtudiant = dataModel.LABEL_ITEM_LEVL_1;

                    // Repacks the values with the same separators and field order that
                    // savFraisFormation splits. savFraisFormation reads the three fees from
                    // ID_ITEM_LEVL_2, the five tranche and reduction values from ID_ITEM_LEVL_3
                    // and the five ids from COLOR_ITEM, so these strings must reach those fields
                    // through the constructor.
                    String colorItem = fraisInscription[0] + "|" + fraisReinscription[0] + "|" + coutFormation[0];
                    String idParentItemLevel2 = "" + dataModel.LABEL_ITEM_LEVL_2;
                    String colorItemLevel2 = payementTranche1[0] + "|" +
                            payementTranche2[0] + "|" +
                            payementTranche3[0] + "|" +
                            reductionAncien[0] + "|" +
                            reductionLigne[0];

                    String labelStudentType = "Numérotation";
                    int idStudentSexe = 0;
                    // Rebuilds the id string in its original order from the values decoded when
                    // the dialog opened.
                    String exitStudent = idPayeFormation + "|" +
                            idEcole + "|" +
                            labelEcole + "|" +
                            idProfil + "|" +
                            labelProfil;
                    boolean isStudent = true;
                    boolean isEcole = true;
                    boolean isEditable = false;

                    // This local dataModel shadows the captured parameter for the rest of the
                    // listener. Only the new object reaches savFraisFormation.
                    DataModel dataModel = new DataModel(TBL_USER_STRING, ItemId, " " + labelEtudiant, colorItem, "" + idParentItemLevel2, colorItemLevel2, labelStudentType, idStudentSexe, exitStudent, isStudent, isEcole, isEditable);

                    // The action string is passed through unchanged. savFraisFormation handles
                    // "Supprimer" and "Editer" specially and treats any other value as an
                    // addition.
                    savFraisFormation(context, activity, dataModel, emailPersonnel, "" + action);

                }
            }
        });
    }


    /**
     * Posts one fee record to AppConfig.URL_ADD_SCOLARITE_FRAIS and shows a blocking progress
     * dialog while it runs. When the server reports success it dismisses the shared form (except
     * on "Supprimer"), deletes the local copy of the row for any action other than "Ajouter" and
     * relaunches the current screen. A server error message or a network failure leaves everything
     * in place and only shows a toast.
     */
    public static void savFraisFormation(final Context context, final Activity activity, final DataModel dataModel, final String emailPersonnel, final String updateEditItem) {

        // Uses the same three-field and five-field layouts as showSavFraisFormationDialog, so a
        // DataModel built there splits back into the same values.
        int indexFront = 0;
        int indexFrontSeek = dataModel.ID_ITEM_LEVL_2.indexOf("|",indexFront);
        final String fraisInscription = dataModel.ID_ITEM_LEVL_2.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = dataModel.ID_ITEM_LEVL_2.indexOf("|",indexFront);
        final String fraisReinscription = dataModel.ID_ITEM_LEVL_2.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        final String coutFormation = dataModel.ID_ITEM_LEVL_2.substring(indexFront);

        indexFront = 0;
        indexFrontSeek = dataModel.ID_ITEM_LEVL_3.indexOf("|",indexFront);
        final String payementTranche1 = dataModel.ID_ITEM_LEVL_3.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = dataModel.ID_ITEM_LEVL_3.indexOf("|",indexFront);
        final String payementTranche2 = dataModel.ID_ITEM_LEVL_3.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = dataModel.ID_ITEM_LEVL_3.indexOf("|",indexFront);
        final String payementTranche3 = dataModel.ID_ITEM_LEVL_3.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = dataModel.ID_ITEM_LEVL_3.indexOf("|",indexFront);
        final String reductionAncien = dataModel.ID_ITEM_LEVL_3.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        final String reductionLigne = dataModel.ID_ITEM_LEVL_3.substring(indexFront);

        String idPayeFormation;
        String idEcole;
        String labelEcole;
        String idProfil;
        String labelProfil;

        indexFront = 0;
        String color = dataModel.COLOR_ITEM;
        indexFrontSeek = color.indexOf("|",indexFront);
        idPayeFormation = color.substring(indexFront, indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = color.indexOf("|",indexFront);
        idEcole = color.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = color.indexOf("|",indexFront);
        labelEcole = color.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        indexFrontSeek = color.indexOf("|",indexFront);
        idProfil = color.substring(indexFront,indexFrontSeek);
        indexFront = indexFrontSeek + 1;
        labelProfil = color.substring(indexFront);

        // The last argument makes the progress dialog non-cancelable, so it stays until one of the
        // two listeners below dismisses it. Both listeners dismiss it first thing.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        // Clearing wipes every cached response in the shared queue, not just this URL's, so later
        // requests from any screen fetch fresh data.
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        Cache cache = queue.getCache();
        cache.clear();

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, AppConfig.URL_ADD_SCOLARITE_FRAIS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();

                        try {
                            // The response must be JSON with a boolean "error" and a string
                            // "error_msg". A missing key, or a body that is not JSON, raises
                            // JSONException, which the catch below reports as a connection
                            // problem.
                            JSONObject jsonObject = new JSONObject(response);

                            // Check for error node in json
                            boolean error = jsonObject.getBoolean("error");
                            String msg = jsonObject.getString("error_msg");

                            if (!error) {

                                // Every action except "Supprimer" dismisses the shared form, which
                                // therefore must have been shown and still be set in
                                // ShowItemsController.noteEtudiantAlertDialog.
                                if (!updateEditItem.equals("Supprimer")) {
                                    ShowItemsController.noteEtudiantAlertDialog.dismiss();
                                }

                                // The restarted screen sends its local fee rows again with
                                // "Ajouter": the local copy of an edited or deleted fee goes, so
                                // that its download brings the row back as the server keeps it.
                                if (!updateEditItem.equals("Ajouter")) {
                                    // Opens the local fee table through Utils, using the database
                                    // name, version 1, the table name and the column names shown
                                    // here.
                                    DataBaseManager fraisManager = Utils.getDataBaseManager(context, activity, "db_univ_finance_cout_formation.db", 1,
                                            "t_univ_finance_cout_formation", AppConfig.SCOLARITE_FRAIS_TABLE_ROW);
                                    // The array is sized to the table's columns and only index 1
                                    // is filled: the online id is the key for the "ByOnLineId"
                                    // lookup.
                                    String[] frais = new String[AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length];
                                    frais[1] = idPayeFormation;
                                    // getEntry returns a map whose key "<first column>_0" holds
                                    // the first match's local id, which goes into index 0 for the
                                    // delete. With no match, "" + null leaves the text "null"
                                    // there.
                                    frais[0] = "" + fraisManager.getEntry("ByOnLineId", AppConfig.SCOLARITE_FRAIS_TABLE_ROW, frais, "t_univ_finance_cout_formation",
                                            0, 1, 0, 0, 0, 0, "", "", "", "").get(AppConfig.SCOLARITE_FRAIS_TABLE_ROW[0] + "_0");
                                    // Runs the "delete" operation on the row identified by frais.
                                    fraisManager.insertEntry(context, "delete", AppConfig.SCOLARITE_FRAIS_TABLE_ROW, frais, "t_univ_finance_cout_formation",
                                            AppConfig.SCOLARITE_FRAIS_TABLE_ROW.length);
                                }

                                // Finishing and then restarting the same intent reloads the screen
                                // with its original extras, so the list shows the server's current
                                // data.
                                activity.finish();
                                activity.startActivity(activity.getIntent());

                            } else {

                                Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that cannot be parsed shows the same connection message as a
                            // network error.
                            Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog is dismissed on network errors as well; the form
                        // stays open, so the user can retry.
                        loading.dismiss();
                        Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // "Supprimer" sends the record id with montant "0", and "Editer" sends only the
                // id. Any other action, such as "Ajouter", sends idEcole, idProfil as idFiliere
                // and ID_ITEM_LEVL_1 as idNiveau instead of an id. All three variants then add the
                // eight amounts, the action and the user's email.
                if (updateEditItem.equals("Supprimer")) {
                    params.put("idPayeFormation", idPayeFormation);
                    params.put("montant", "0");
                } else if (updateEditItem.equals("Editer")) {
                    params.put("idPayeFormation", idPayeFormation);
                } else {
                    params.put("idEcole", idEcole);
                    params.put("idFiliere", idProfil);
                    params.put("idNiveau", dataModel.ID_ITEM_LEVL_1);
                }
                params.put("fraisInscription", fraisInscription);
                params.put("fraisReinscription", fraisReinscription);
                params.put("coutFormation", coutFormation);
                params.put("payementTranche1", payementTranche1);
                params.put("payementTranche2", payementTranche2);
                params.put("payementTranche3", payementTranche3);
                params.put("reductionAncien", reductionAncien);
                params.put("reductionLigne", reductionLigne);
                params.put("action", updateEditItem);
                params.put("userEmail", emailPersonnel);

                return params;
            }

        }
                ;

        // Keeps this POST's response out of the Volley cache, in line with the clear above.
        stringRequest.setShouldCache(false);

        // The "req_login" tag lets cancelPendingRequests("req_login") cancel this request while it
        // is pending.
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }

    /**
     * Checks a typed time or date and returns the accepted text. It returns "" on any failure,
     * after moving focus to dataEditText and showing a toast. A typeDate other than "time" or
     * "date" (any case) returns "" silently.
     */
    public static String convertDate (String value, String label, String typeDate, EditText dataEditText, Context context) {
        String inputText, jours, mois, anne, dates = "";
        boolean errorSaisieData = false;
        // Time must be exactly five characters with ':' at index 2. The first part must be 1 to 23
        // and the second 0 to 59, and an accepted value is returned as typed.
        if (typeDate.equalsIgnoreCase("time")) {

            inputText = value;
            // For example, "12:30" passes every check. "9:30" has length 4 and "123:4" has its
            // colon at index 3, so both take the "heure correcte" path.
            if (value.contains(":") && value.length() == 5) {
                int index = 0;
                int indexIntValeurSeek = inputText.indexOf(":",index);
                if (indexIntValeurSeek==2) {
                    try {

                        mois = inputText.substring(index,indexIntValeurSeek);
                        anne = inputText.substring(indexIntValeurSeek + 1);
                        int intmois = Integer.parseInt(mois);
                        int intanne = Integer.parseInt(anne);

                        // The lower bound on the first part rejects 0, so "00:30" is reported as
                        // out of range, just like "24:00" or "10:60".
                        if (intmois >= 24 || intmois <= 0 || intanne >= 60 || intanne < 0) {
                            dataEditText.requestFocus();
                            Toast.makeText(context, "L'heure saisie est hors de la plage horaire normale", Toast.LENGTH_LONG).show();
                            // Clearing inputText makes the method return "" while errorSaisieData
                            // stays false, so only the range toast appears and not the second one.
                            inputText = "";
                        }
                    } catch (Exception e) {
                        // Parts that are not numbers, such as "ab:cd", make parseInt throw and
                        // land here. This path shows the "heure correcte" toast.
                        errorSaisieData = true;
                    }
                } else {
                    errorSaisieData = true;
                }
            } else {
                errorSaisieData = true;
            }

            if (errorSaisieData) {
                dataEditText.requestFocus();
                Toast.makeText(context, "Veuillez saisir une heure correcte", Toast.LENGTH_LONG).show();
            } else {
                dates = inputText;
            }

        } else if (typeDate.equalsIgnoreCase("date")) {

            inputText = value;
            // A date must be JJ/MM/AAAA: ten characters with '/' at indexes 2 and 5. Anything else
            // shows the "date correcte" toast.
            if (inputText.contains("/") && inputText.length() == 10) {
                int index = 0;
                int indexJonursFirst = inputText.indexOf("/", index);
                int indexJonursSeek = inputText.indexOf("/", indexJonursFirst+1);
                if (indexJonursFirst==2 && indexJonursSeek==5) {
                    try {

                        jours = inputText.substring(0, 2);
                        mois = inputText.substring(3, 5);
                        anne = inputText.substring(6, 10);
                        int intJours = Integer.parseInt(jours);
                        int intMois = Integer.parseInt(mois);
                        int intAnne = Integer.parseInt(anne);

                        // Month lengths: February has 28 days, or 29 in a Gregorian leap year. Odd
                        // months below 8 and even months from 8 upward have 31, and every other
                        // month 30. For example, 2000 is a leap year (divisible by 400), 1900 is
                        // not (divisible by 100 but not 400), September has 30 days and August 31.
                        int nbrJonurs=30;
                        if (intMois == 2) {
                            nbrJonurs = 28;
                            // leap year
                            if ((intAnne % 4 == 0 && intAnne % 100 != 0) || intAnne % 400 == 0) nbrJonurs = 29;
                        } else {
                            if ((intMois < 8 && intMois % 2 == 1) || (intMois >= 8 && intMois % 2 == 0)) {
                                nbrJonurs = 31;
                            }
                        }
                        // A month of 0 or 13 gets a day count above but is rejected here by the 1
                        // to 12 bound, which triggers the range toast and an empty result.
                        if (intMois > 0 && intMois <= 12 && intJours > 0 && intJours <= nbrJonurs) {
                            // Converts to year-month-day, padding month and day to two digits. For
                            // example, "05/03/2024" becomes "2024-03-05". The year is printed as
                            // an int, so leading zeros in the year are dropped.
                            dates = intAnne + "-" + ((intMois < 10) ? ("0" + intMois) : ("" + intMois)) + "-" + ((intJours < 10) ? ("0" + intJours) : ("" + intJours));
                        } else {
                            dataEditText.requestFocus();
                            Toast.makeText(context, "La date saisie est hors de la plage normale", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        errorSaisieData = true;
                    }
                } else {
                    errorSaisieData = true;
                }
            } else {
                errorSaisieData = true;
            }

            if (errorSaisieData) {
                dataEditText.requestFocus();
                Toast.makeText(context, "Veuillez saisir une date correcte", Toast.LENGTH_LONG).show();
            }
        }

        // Callers can test for "" to detect a rejected value, since every failure path leaves
        // dates empty.
        return dates;
    }

    /**
     * Collects the year column of every row reached by walking the school's profiles, each
     * profile's levels and each level's year rows, in that order. Duplicates across levels are
     * kept. A "nbrData" that is missing or not a number makes parseInt throw
     * NumberFormatException, because "" + null gives "null".
     */
    public static List<String> getAnneeUnivOffLine(Context context, Activity activity, String idEcole) {
        List<String> listAnneeUniv = new ArrayList<String>();

        HashMap<String, String> dataHashMap_Profil = EcoleActivity.getListeProfil(context, activity, idEcole);
        int nbrData_Profil = Integer.parseInt("" + dataHashMap_Profil.get("nbrData"));
        for (int key_profil = 0; key_profil < nbrData_Profil; key_profil++) {
            // Row values are read from flat maps under the key "<column>_<index>", here column 1
            // of the profile table.
            String idProfil = "" + dataHashMap_Profil.get(AppConfig.PROFIL_ECOLE_TABLE_ROW[1] + "_" + key_profil);


            HashMap<String, String> dataHashMap_Niveau = NiveauEcoleActivity.getListeNiveau_2(context, activity, idProfil);
            int nbrData_Niveau = Integer.parseInt("" + dataHashMap_Niveau.get("nbrData"));
            for (int key_niveau = 0; key_niveau < nbrData_Niveau; key_niveau++) {

                String idNiveau = "" + dataHashMap_Niveau.get(AppConfig.NIVEAU_ECOLE_TABLE_ROW[1] + "_" + key_niveau);

                // The year rows are looked up by level id alone, one map per level.
                HashMap<String, String> dataHashMap_Etudiant = NiveauEcoleActivity.getListeAnneeUnv(context, idNiveau);
                int nbrData = Integer.parseInt("" + dataHashMap_Etudiant.get("nbrData"));

                for (int key_etudiant = 0; key_etudiant < nbrData; key_etudiant++) {

                    // Reads column 10 of each row. A missing key adds null to the list rather than
                    // skipping the row.
                    String idAnneeUniv = dataHashMap_Etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[10] + "_" + key_etudiant);
                    listAnneeUniv.add(idAnneeUniv);

                }
            }
        }

        return listAnneeUniv;
    }


    /**
     * Routes the main drawer's items. Each handled id starts one screen or external action, and an
     * id with no case does nothing. The shared intent variable is used only by the about and share
     * cases.
     */
    public static void NavigationItem_telratro(final Activity activity, final Context context, MenuItem item, final String emailPersonnel) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.nav_home:
                activity.startActivity(new Intent(context, MainActivity_2.class));
                break;

            case R.id.nav_solde:
                // Puts the user's email into the balance page's query string and opens it with
                // ACTION_VIEW, so whatever app handles web links shows the page.
                String SITE_URL_HELP = "https://edu-platform.example/affSolde.php?idUser=" + emailPersonnel;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SITE_URL_HELP)));
                break;

            case R.id.nav_score:
                activity.startActivity(new Intent(context, ExosPlayListeActivity.class));
                break;

            case R.id.nav_text_to_speech:
                activity.startActivity(new Intent(context, TextToSpeechActivity.class));
                break;

            case R.id.nav_administration:
                activity.startActivity(new Intent(context, AdministrationActivity.class));
                break;

            case R.id.nav_parents:
                activity.startActivity(new Intent(context, ParentActivity.class));
                break;

            case R.id.nav_contact:
                activity.startActivity(new Intent(context, ContactsActivity.class));
                break;

            case R.id.nav_about_us:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url_fiche", AppConfig.url_about_telratro_mon_ecole);
                activity.startActivity(intent);
                break;

            case R.id.nav_notifications:
                activity.startActivity(new Intent(context, NotificationActivity.class));
                break;

            case R.id.nav_share:
                // Shares a plain-text invitation with a subject line through ACTION_SEND.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "Je vous invite à télécharger Magoé Education." +
                        "C'est la meilleure application éducative du pays." +
                        " https://play.google.com/store/apps/details?id=com.telratro.telratro_education");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Magoé Education");
                // createChooser shows the app picker every time, even when the user has set a
                // default app for sharing text.
                activity.startActivity(Intent.createChooser(intent, "Partager sur..."));
        }
    }

    /**
     * Routes the school-scoped drawer. Only five ids are handled here, and any other id does
     * nothing.
     */
    public static void NavigationItem(final Activity activity, final Context context, MenuItem item, final String idEcole, final String labelEcole, final String typeApprenant, final String labelQuartier, final String idNiveau, final String idProfil, final String labelProfil, final String anneeUnv, final String emailPersonnel) {

        switch (item.getItemId()) {
            case R.id.nav_home:
                // The school the user is in, under its ECOLE_TABLE_ROW names; without one,
                // EcoleActivity opens on the default school.
                Intent intentEcole = new Intent(context, EcoleActivity.class);
                // A school id that appears in Constantes.INVALID_VALUES is left out, so
                // EcoleActivity gets no school extras. The check uses equals on each listed value.
                if (!Arrays.asList(Constantes.INVALID_VALUES).contains(idEcole)) {
                    intentEcole.putExtra(AppConfig.ECOLE_TABLE_ROW[1], idEcole);
                    intentEcole.putExtra(AppConfig.ECOLE_TABLE_ROW[2], labelEcole);
                }
                activity.startActivity(intentEcole);
                break;

            case R.id.nav_score:
                activity.startActivity(new Intent(context, ExosPlayListeActivity.class));
                break;

            case R.id.nav_parents:
                activity.startActivity(new Intent(context, ParentActivity.class));
                break;


            case R.id.nav_contact:
                activity.startActivity(new Intent(context, ContactsActivity.class));
                break;

            case R.id.nav_notifications:
                activity.startActivity(new Intent(context, NotificationActivity.class));
                break;
        }


    }

    /**
     * Attaches a watcher that inserts separators while the user types and shows an inline error
     * until the text has its full shape. "date" aims for JJ/MM/AAAA, "heure" for HH:MM and "année"
     * for AAAA. Any other typeInput adds a watcher that does nothing. Range checks here are
     * partial, and convertDate does the full check.
     */
    public static void watchEditText(EditText dateEditText, String typeInput) {

        dateEditText.addTextChangedListener(new TextWatcher () {
            // valide is a field of the watcher shared by nested calls. setText inside
            // onTextChanged calls onTextChanged again with the new text before the outer call
            // finishes, and the outer call then reads whatever valide the inner call left.
            boolean valide = true;
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputText = s.toString();
                valide = true;
                // The equals comparisons are case-sensitive, unlike convertDate, which uses
                // equalsIgnoreCase.
                if (typeInput.equals("date")) {

                    // Reacts only when the second character was just typed (before == 0), so
                    // deleting back to two characters does not add the slash again. For example,
                    // typing "1" then "2" turns the text into "12/", while "32" gets the error
                    // because the day must be 1 to 31 in every month.
                    if (inputText.length() == 2 && before == 0) {
                        try {
                            int intDate = Integer.parseInt(inputText);
                            if (intDate >= 1 && intDate <= 31) {
                                inputText = inputText + "/";
                                // This setText re-enters the watcher with the three-character
                                // text, which takes the length != 10 branch and shows the format
                                // error until the date is complete.
                                dateEditText.setText(inputText);
                                dateEditText.setSelection(inputText.length());
                            } else {
                                valide = false;
                            }
                        } catch (NumberFormatException e) {

                            valide = false;
                        }

                    } else if (inputText.length() == 5 && before == 0) {
                        try {
                            // Checks the month, the two characters after the first slash. For
                            // example, "12/03" becomes "12/03/", while "12/13" is marked invalid.
                            int intDate = Integer.parseInt(inputText.substring(3));
                            if (intDate >= 1 && intDate <= 12) {
                                inputText = inputText + "/";

                                dateEditText.setText(inputText);
                                dateEditText.setSelection(inputText.length());
                            } else {
                                valide = false;
                            }
                        } catch (NumberFormatException e) {
                            valide = false;

                        }

                    } else if (inputText.length() > 10) {
                        // Text longer than ten characters is cut back to ten. For example,
                        // "12/03/20245" becomes "12/03/2024", and the nested call then finds
                        // length 10 and clears the error.
                        inputText = inputText.substring(0, 10);
                        dateEditText.setText(inputText);
                        dateEditText.setSelection(inputText.length());
                        valide = true;

                    } else if (inputText.length() != 10) {
                        // Any length other than 2, 5 or 10 is marked invalid. This covers partial
                        // input such as "12/0" and lengths 2 or 5 reached by deleting.
                        valide = false;

                    }

                    // setError(null) clears the error icon once the shape is complete.
                    if (!valide) {
                        dateEditText.setError("Entrer une date valide: JJ/MM/AAAA");
                    } else {
                        dateEditText.setError(null);
                    }

                } else if (typeInput.equals("heure")) {

                    // The hour accepts 0 to 23 before ':' is appended. For example, "23" becomes
                    // "23:" and "24" gets the HH:MM error.
                    if (inputText.length() == 2 && before == 0) {
                        try {
                            int intDate = Integer.parseInt(inputText);
                            if (intDate >= 0 && intDate <= 23) {
                                inputText = inputText + ":";
                                dateEditText.setText(inputText);
                                dateEditText.setSelection(inputText.length());
                            } else {
                                valide = false;
                            }
                        } catch (NumberFormatException e) {

                            valide = false;
                        }

                    } else if (inputText.length() == 5 && before == 0) {
                        try {
                            // Only the minutes' upper bound is checked, and no separator follows.
                            // For example, "10:75" is marked invalid and "10:45" is accepted.
                            int intDate = Integer.parseInt(inputText.substring(3));
                            if (intDate > 59) {
                                valide = false;
                            }
                        } catch (NumberFormatException e) {
                            valide = false;

                        }

                    } else if (inputText.length() > 5) {
                        // Hours longer than five characters are cut back to HH:MM, and the nested
                        // call then checks the five-character text.
                        inputText = inputText.substring(0, 5);
                        dateEditText.setText(inputText);
                        dateEditText.setSelection(inputText.length());
                        valide = true;

                    } else if (inputText.length() != 5) {
                        valide = false;

                    }

                    if (!valide) {
                        dateEditText.setError("Entrer une heure valide: HH:MM");
                    } else {
                        dateEditText.setError(null);
                    }

                } else if (typeInput.equals("année")) {

                    // A year needs exactly four characters and extra ones are trimmed; the
                    // characters are not checked to be digits here.
                    if (inputText.length() > 4) {
                        inputText = inputText.substring(0, 4);
                        dateEditText.setText(inputText);
                        dateEditText.setSelection(inputText.length());
                        valide = true;

                    } else if (inputText.length() != 4) {
                        valide = false;

                    }

                    if (!valide) {
                        dateEditText.setError("Entrer une année valide: AAAA");
                    } else {
                        dateEditText.setError(null);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows three spinners, for year, month and day, filled from the given lists. OK writes the
     * current selections into the caller's intent and starts it. The replaced OK listener does not
     * dismiss the dialog, and only ANNULER closes it.
     */
    public static void showAddLabelDialog_3(final Activity activity, final Context context, final String title, final Intent intent,
                                            final int value1, final List<String> anneOptions,
                                            final int value2, final List<String> moisOptions,
                                            final int value3, final List<String> jourOptions) {


        // Reuses the lesson layout: its four text fields are hidden and the three spinner titles
        // are renamed.
        View addLecon_view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_lecon, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(addLecon_view);

        EditText dateDebutLeconEditText = (EditText) addLecon_view.findViewById(R.id.titreLeconEditText);
        EditText dateFinLeconEditText = (EditText) addLecon_view.findViewById(R.id.dateLeconEditText);
        EditText timeDebutLeconEditText = (EditText) addLecon_view.findViewById(R.id.timeDebutLeconEditText);
        EditText timeFinLeconEditText = (EditText) addLecon_view.findViewById(R.id.timeFinLeconEditText);
        dateDebutLeconEditText.setVisibility(View.GONE);
        dateFinLeconEditText.setVisibility(View.GONE);
        timeDebutLeconEditText.setVisibility(View.GONE);
        timeFinLeconEditText.setVisibility(View.GONE);

        TextView numberPickerDialogTitle1 = (TextView) addLecon_view.findViewById(R.id.spiner1TextView);
        numberPickerDialogTitle1.setText("Année");
        TextView numberPickerDialogTitle2 = (TextView) addLecon_view.findViewById(R.id.number_picker_dialog_title);
        numberPickerDialogTitle2.setText("Mois");
        TextView numberPickerDialogTitle3 = (TextView) addLecon_view.findViewById (R.id.spiner3TextView);
        numberPickerDialogTitle3.setText("jours");

        final Spinner datePicker = (Spinner) addLecon_view.findViewById(R.id.titleLeconCalenderSpinner);
        final Spinner moisPicker = (Spinner) addLecon_view.findViewById(R.id.anneeUnivLeconSpinner);
        final Spinner jourPicker = (Spinner) addLecon_view.findViewById(R.id.spinner3);
        final TextView dateTextView = (TextView) addLecon_view.findViewById(R.id.titleTextView);
        dateTextView.setText(title);

        // Each spinner shows its list in the given order. The adapter is built by loadSpinner
        // below.
        loadSpinner (context, anneOptions, datePicker);
        loadSpinner (context, moisOptions, moisPicker);
        loadSpinner (context, jourOptions, jourPicker);

        // Starts from each list's first entry, so all three lists must be non-empty or get(0)
        // throws IndexOutOfBoundsException.
        final String [] dateOpertion = {anneOptions.get(0)};
        final String [] moisOpertion = {moisOptions.get(0)};
        final String [] jourOpertion = {jourOptions.get(0)};


        // Each listener stores the chosen entry's text in its one-element array, and the OK
        // handler reads those arrays when clicked.
        datePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                dateOpertion[0] = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        moisPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                moisOpertion[0] = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        jourPicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                jourOpertion[0] = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // setup a dialog window
        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // replaced after show() by the listener below
                    }
                })
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        final AlertDialog dataDialog = builder.create();

        // show it
        dataDialog.show();

        // Installed after show() because getButton returns null before that. The builder's own OK
        // listener is empty and would otherwise close the dialog.
        dataDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                intent.putExtra("anneeOperation", "" + dateOpertion[0]);
                intent.putExtra("moisOperation", "" + moisOpertion[0]);
                intent.putExtra("jourOperation", "" + jourOpertion[0]);

                // The same intent object is reused, so a second click restarts the screen with the
                // extras overwritten by the current selections.
                activity.startActivity(intent);
            }
        });
    }


    /**
     * Binds the list to the spinner with the platform's simple item and drop-down layouts. Entries
     * appear in list order and are shown by their toString text.
     */
    public static void loadSpinner(Context context, List<String> listOptions, Spinner spinner) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_spinner_item, listOptions);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Offers add, edit and delete for one student. Each button opens
     * ShowItemsController.showAddStudentDialog with the matching mode ("insert", "update" or
     * "delete") and then closes this chooser. The fourth button of the layout is hidden, and
     * isAdmin hides the add button.
     */
    public static void showActionSavStudentDialog(final Context context, final Activity activity, final DataModel dataModel,
                                                  final String phone, final String idNiveau, final String idProfil, final String labelProfil,
                                                  final String anneeUnv, final String typeApprenant, Resources resource, boolean isAdmin) {

        LayoutInflater layoutInflater = LayoutInflater
                .from(context);

        // The title is parsed as HTML, like the fee dialog's, with the flags overload used only
        // from API 24.
        final View view = layoutInflater.inflate(R.layout.dialog_choice_4_button, null);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(
                context);

        alertDialogBuilderUserInput
                .setView(view)
        ;

        final String dialog_title = dataModel.LABEL_ITEM_LEVL_1;

        TextView dialog_titleTextView = (TextView) view.findViewById(R.id.titleTextView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //noinspection deprecation
            dialog_titleTextView.setText(android.text.Html.fromHtml(dialog_title, Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            dialog_titleTextView.setText(android.text.Html.fromHtml(dialog_title));
        }

        // setup a dialog window
        alertDialogBuilderUserInput.setCancelable(false)
                .setNegativeButton("ANNULER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        final android.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();

        // show it
        alertDialog.show();

        // Each button's color comes from resources: green for adding, yellow for editing, red for
        // deleting.
        Button ajouterButton = (Button) view.findViewById(R.id.choix1Button);
        ajouterButton.setText("AJOUTER");
        ajouterButton.setTextColor(resource.getColor(R.color.accent_green));
        ajouterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowItemsController.showAddStudentDialog(context, activity, dataModel, "" + typeApprenant, "" + phone,
                        "" + idNiveau, "" + anneeUnv, "" + "insert");
                alertDialog.dismiss();
            }
        });

        // Hiding happens after the listener is set, so for administrators the add action exists
        // but cannot be reached.
        if (isAdmin) ajouterButton.setVisibility(View.GONE);

        Button modifierButton = (Button) view.findViewById(R.id.choix2Button);
        modifierButton.setText("MODIFIER");
        modifierButton.setTextColor(resource.getColor(R.color.accent_yellow));
        modifierButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowItemsController.showAddStudentDialog(context, activity, dataModel, "" + typeApprenant, "" + phone,
                        "" + idNiveau, "" + anneeUnv, "" + "update");
                alertDialog.dismiss();
            }
        });

        Button supprimerButton = (Button) view.findViewById(R.id.choix3Button);
        supprimerButton.setText("SUPPRIMER");
        supprimerButton.setTextColor(resource.getColor(R.color.accent_red));
        supprimerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For delete, phone goes in the sixth argument, where the other two calls pass
                // idNiveau, and the fifth and seventh arguments are empty strings.
                ShowItemsController.showAddStudentDialog(context, activity, dataModel, "" + typeApprenant, "" + "",
                        "" + phone, "" + "", "" + "delete");
                alertDialog.dismiss();
            }
        });

        // Only three actions are offered, so the layout's fourth button is removed.
        Button choix4Button = (Button) view.findViewById(R.id.choix4Button);
        choix4Button.setVisibility(View.GONE);


    }

    /**
     * Schedules AlertReceiver to be broadcast now and then every 60000 ms (one minute), waking the
     * device, and confirms with a toast.
     */
    public static void startAlarm(Context context) {
        Intent intent = new Intent(context, AlertReceiver.class);
        // Request code 0 with the same intent yields the same PendingIntent on every call, and
        // setRepeating with an existing PendingIntent replaces the earlier alarm instead of adding
        // a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP measures from wall-clock time and wakes the device. From API 19 the system
        // may batch repeating alarms, so the one-minute spacing is not exact.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, pendingIntent);

        Toast.makeText (context, "Vous êtes désormais tracés", Toast.LENGTH_SHORT).show();

    }



    /**
     * Reads offline rows from one local table through DataBaseManager_2 and returns its result map
     * unchanged. Callers elsewhere in this class read such maps through "nbrData" and
     * "<column>_<index>" keys.
     */
    public static HashMap<String, String> getDataOffLine(Context context,
                                                         String dataBaseName, int versionDatabase, String dataBaseTableName,
                                                         String[] TABLE_ROW, String[] TABLE_ROW_TYPE_ARRAY, int startRowId,
                                                         int CATEGORY_RIGHT_DEFAULT, int DROIT_CHECK_VALUE_DEFAULT,
                                                         int limiteNumberOfData, int optionValue1, int optionValue2,
                                                         String igernoreSensetiveCasse, String indexRow,
                                                         String labelIndexRow, String RowChoiceValue) {

        // The "" + prefixes turn null names into the text "null" rather than passing null.
        DataBaseManager_2 dbh = new DataBaseManager_2(context, "" + dataBaseName, versionDatabase, "" + dataBaseTableName, TABLE_ROW, startRowId);

        // The arguments are reordered for getEntry: RowChoiceValue comes first, and the case flag
        // goes last after indexRow and labelIndexRow, although it precedes them in this method's
        // own parameter list.
        return dbh.open().getEntry(
                "" + RowChoiceValue,
                TABLE_ROW,
                TABLE_ROW_TYPE_ARRAY,
                "" + dataBaseTableName,
                startRowId,
                CATEGORY_RIGHT_DEFAULT, DROIT_CHECK_VALUE_DEFAULT,
                limiteNumberOfData,
                optionValue1, optionValue2,
                "" + indexRow,
                "" + labelIndexRow,
                "" + igernoreSensetiveCasse
        );
    }


    /**
     * Routes the options menu. Most school screens start only when idEcole is not "", " ", "0" or
     * "null"; otherwise the tap does nothing and shows no message. An unknown id also does
     * nothing.
     */
    public static void OptionsItem(final Activity activity, final Context context, MenuItem item, final String idEcole, final String labelEcole,
                                   final String typeApprenant, final String labelQuartier, final String typeAcces, final String idEtudiant,
                                   final String email, final String matricul, final String nomPrenom, final String user_id,
                                   final String anneeUnv, final String idNiveau, final String idProfil, final String labelProfil) {

        int id = item.getItemId();

        Intent intent;

        switch (id) {

            case R.id.action_emploi_temps:
                intent = new Intent(context, EvaluationActivity.class);
                intent.putExtra("idEcole", idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("labelQuartier", labelQuartier);
                intent.putExtra("typeApprenant", typeApprenant);
                intent.putExtra("url", AppConfig.URL_SEARCH_EMPLOI);

                // The same four-value school-id check guards the evaluation, presence, teachers
                // and administration cases below.
                if (!idEcole.equals("") && !idEcole.equals(" ") && !idEcole.equals("0") && !idEcole.equals("null")) activity.startActivity(intent);

                break;

            case R.id.action_evaluation:
                intent = new Intent(context, EvaluationActivity.class);
                intent.putExtra("idEcole", idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("labelQuartier", labelQuartier);
                intent.putExtra("typeApprenant", typeApprenant);
                intent.putExtra("url", AppConfig.URL_SEARCH_EVALUATION);

                if (!idEcole.equals("") && !idEcole.equals(" ") && !idEcole.equals("0") && !idEcole.equals("null")) activity.startActivity(intent);

                break;

            case R.id.action_presence:
                intent = new Intent(context, ControlePresenceActivity.class);
                intent.putExtra("idEcole", idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("typeApprenant", typeApprenant);
                intent.putExtra("url", AppConfig.URL_SEARCH_PRESENCE_APPRENANT);
                // a level's screen passes its level and year: the presence of its students is controlled too
                if (!idNiveau.equals("") && !idNiveau.equals("0")) {
                    intent.putExtra("idNiveau", idNiveau);
                    intent.putExtra("anneeUniv", anneeUnv);
                }

                if (!idEcole.equals("") && !idEcole.equals(" ") && !idEcole.equals("0") && !idEcole.equals("null")) activity.startActivity(intent);

                break;

            case R.id.action_apprenants:
                // The learners screen is the only school screen started without checking idEcole.
                intent = new Intent(context, ApprenantActivity.class);
                intent.putExtra("idEcole", idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("typeApprenant", typeApprenant);
                activity.startActivity(intent);
                break;

            case R.id.action_enseignants:
                intent = new Intent(context, EnseignantEcoleActivity.class);
                intent.putExtra("idNiveau", idNiveau);
                intent.putExtra("idProfil", idProfil);
                intent.putExtra("idEcole", idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("typeApprenant", typeApprenant);
                if (!idEcole.equals("") && !idEcole.equals(" ") && !idEcole.equals("0") && !idEcole.equals("null")) activity.startActivity(intent);
                break;


            case R.id.action_administration:
                intent = new Intent(context, AdministrationActivity.class);
                intent.putExtra("idEcole", idEcole);
                intent.putExtra("labelEcole", labelEcole);
                intent.putExtra("typeApprenant", typeApprenant);
                intent.putExtra("url", AppConfig.URL_SEARCH_ADMINISTRATION);

                if (!idEcole.equals("") && !idEcole.equals(" ") && !idEcole.equals("0") && !idEcole.equals("null")) activity.startActivity(intent);
                break;

            case R.id.action_switch:

                // The target is chosen in this order. A scolarite access type opens
                // ScolariteEtudiantActivity. A badge access type with a usable idNiveau and an
                // anneeUnv longer than three characters, other than "0000" and "null", opens the
                // badge page in a browser. Anything else opens EtudiantEtudeActivity.
                if (typeAcces.equalsIgnoreCase("" + Constantes.KEY_SCOLARITE))
                    intent = new Intent(context, ScolariteEtudiantActivity.class);
                else if (typeAcces.equalsIgnoreCase("" + Constantes.KEY_BADGE) && !idNiveau.equals("0") && !idNiveau.equals("") && !idNiveau.equals(" ") && !idNiveau.equals("null") && !anneeUnv.equals("null") && !anneeUnv.equals("0000") && anneeUnv.length() > 3) {
                    // Puts the level id and the year straight into the badge page's query string.
                    final String url = "https://edu-platform.example/fiche_renseignement_ecole/badge.php?idNiveau=" + idNiveau + "&anneeUniv=" + anneeUnv;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                else intent = new Intent(context, EtudiantEtudeActivity.class);

                intent.putExtra("idEtudiant", idEtudiant);
                intent.putExtra("emailEtudiant", email);
                intent.putExtra("matriculEtudiant", matricul);
                intent.putExtra("prenomNomEtudiant", nomPrenom);
                intent.putExtra("userIdEtudiant", user_id);
                intent.putExtra("anneeUniv", anneeUnv);
                intent.putExtra("idNiveau", idNiveau);
                intent.putExtra("idProfil", idProfil);
                intent.putExtra("labelProfil", labelProfil);

                // The screen starts if the student id is usable, the matricule is usable or the
                // badge condition above holds. For example, a badge user with idNiveau "7" and a
                // valid four-character year opens the badge page even when idEtudiant is "0" and
                // the matricule is empty.
                if ((!idEtudiant.equals("") && !idEtudiant.equals(" ") && !idEtudiant.equals("0") && !idEtudiant.equals("null")) || (!matricul.equals("") && !matricul.equals(" ") && !matricul.equals("0") && !matricul.equals("null")) || (typeAcces.equalsIgnoreCase("" + Constantes.KEY_BADGE) && !idNiveau.equals("0") && !idNiveau.equals("") && !idNiveau.equals(" ") && !idNiveau.equals("null") && !anneeUnv.equals("null") && !anneeUnv.equals("0000") && anneeUnv.length() > 3)) {
                    activity.startActivity(intent);
                }
                break;

            case R.id.action_deconnecter:
                // logoutUser starts LoginActivity and finishes the current activity.
                intent = new Intent(context, LoginActivity.class);
                // On signing out call the logoutUser() method
                AppController.logoutUser(context, intent, activity);
                break;

            case R.id.action_trace:
                // Starts the one-minute repeating alarm described at startAlarm.
                startAlarm(context);
                break;
        }
        item.getTitle();

    }

    /**
     * Shows msg in an AppCompat dialog built from a custom layout. The dialog is non-cancelable,
     * so back presses and taps outside it are ignored and only the FERMER button closes it.
     */
    public static void showMessage(Context context, String msg) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        final View view = layoutInflater.inflate(R.layout.dialog_show_msg, null);

        // The AppCompat builder needs an AppCompat theme on the context, which the theme applied
        // in onCreate provides when the application context is used.
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilderUserInput = new androidx.appcompat.app.AlertDialog.Builder(context);

        alertDialogBuilderUserInput
                .setView(view)
        ;


        TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);
        // The text is shown as given, without HTML parsing, unlike the titles of the fee and
        // student dialogs.
        messageTextView.setText(msg);

        // setup a dialog window
        alertDialogBuilderUserInput.setCancelable(false)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // no action
                    }
                })
                .setNegativeButton("FERMER",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();

        // show it
        alertDialog.show();
    }
}
