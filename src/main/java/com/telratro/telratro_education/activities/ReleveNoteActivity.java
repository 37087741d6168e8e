/*
 * Shows one subject's grade reports as an expandable list, one group per student with his marks as
 * children, and opens an add, update or delete dialog for a single report. onCreate reads the
 * subject, class and coefficient extras, loads the logged-in user and his rights, and checks
 * whether he is the subject's holder or assistant teacher. It then opens the local report table.
 * When a network is available, GetReleveNoteOnLine posts the local rows to the server, imports the
 * reports it returns and redraws the list; otherwise ShowReleveNoteOffLine draws the list from
 * local rows alone. The static dialog method reads the static typeApprenant and userEmail that
 * onCreate sets.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.material.textfield.TextInputLayout;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.adapter.ExpandableListAdapter;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.DataBaseManager;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer, toolbar and title are bound in onCreate; every other field is filled from intent
 * extras, the local user row or the session manager before either list loader runs.
 */
public class ReleveNoteActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    String userId = "";
    String userName = "", userSurname = "", grpePedag = "", anneeUniv = "";
    String idMatiere = "", labelMatiere = "";
    String idNiveau = "", labelNiveau = "";
    String idProfil = "", labelProfil = "";
    String idEcole = "", labelEcole = "";
    String typeEnseignement = "", labelQuartier = "";
    int nbrNote = 0;
    /**
     * Up to 20 coefficients, filled in onCreate from the string extras coeffNote0 to
     * coeffNote(nbrNote-1); an nbrNote above 20 makes that loop throw
     * ArrayIndexOutOfBoundsException.
     */
    private static float[] tbl_coeffNote = new float[20];
    private static float[][] tbl_releveNote = new float[200][20];
    /**
     * These two are static so the static showNoteEtudiantDialog can read them; they hold whatever
     * the most recent onCreate stored. A typeApprenant of "Elève" hides and zeroes the session
     * note.
     */
    private static String typeApprenant = "";
    private static String userEmail = "";
    SessionManager2 sessionManager2;
    public TextView textViewTitle;
    Context context_this;
    Activity activity_this;

    private static AlertDialog noteEtudiantAlertDialog;
    /**
     * releveNoteManager is assigned once per onCreate and is then read by both the online import
     * path and ShowReleveNoteOffLine.
     */
    private static DataBaseManager etudiantManager, telratroMemberManager, parentManager, releveNoteManager;
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    HashMap<String, List<String>> expandableListDetail;
    List<String> expandableListTitle;
    /**
     * Runs parallel to expandableListTitle: entry i is the DataModel for group i, so the child
     * click listener can look up a row by groupPosition.
     */
    ArrayList<DataModel> arrayList;
    ProgressDialog loading;

    String tblName_releveNote = "t_releve_note";
    /**
     * Column labels of the report table; every row array in this class is sized from it. Position
     * 2 holds the student key, 3 the subject id, 4 the session note and 5 onward the individual
     * notes.
     */
    String[] tbl_rowLabel_releveNote = AppConfig.RELEVE_NOTE_TABLE_ROW;
    /**
     * Sized to the label count, so it has one slot per column.
     */
    String[] tbl_rowListeReleveValue = new String[tbl_rowLabel_releveNote.length];
    String[] tbl_rowLabel_etudiant = {"AppConfig.ETUDIANT_TABLE_ROW"};

    /**
     * estProf is set in onCreate and read later by the child-click setup and by the request
     * parameters in GetReleveNoteOnLine.
     */
    boolean isStudent = false, isParent = false, estProf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_parent);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);

        setSupportActionBar(toolbar);

        context_this = this;
        activity_this = this;

        // Installs the Play Services security provider and requests a TLSv1.2 context before any
        // network call; each failure is only printed, and onCreate carries on either way.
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

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.hide();

        // Every extra is optional; a missing key leaves the field at its empty default, and
        // nbrNote stays 0, in which case no notes are shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (bundle.containsKey("anneeUniv")) {
                anneeUniv = bundle.getString("anneeUniv");
            }

            if (bundle.containsKey("idMatiere")) {
                idMatiere = bundle.getString("idMatiere", "");
            }
            if (bundle.containsKey("labelMatiere")) {
                labelMatiere = bundle.getString("labelMatiere", "");
            }
            if (bundle.containsKey("grpePedag")) {
                grpePedag = bundle.getString("grpePedag", "");
            }

            if (bundle.containsKey("idNiveau")) {
                idNiveau = bundle.getString("idNiveau", "");
            }
            if (bundle.containsKey("labelNiveau")) {
                labelNiveau = bundle.getString("labelNiveau", "");
            }
            if (bundle.containsKey("idProfil")) {
                idProfil = bundle.getString("idProfil", "");
            }
            if (bundle.containsKey("labelProfil")) {
                labelProfil = bundle.getString("labelProfil", "");
            }
            if (bundle.containsKey("idEcole")) {
                idEcole = bundle.getString("idEcole", "");
            }
            if (bundle.containsKey("labelEcole")) {
                labelEcole = bundle.getString("labelEcole", "");
            }
            if (bundle.containsKey("typeApprenant")) {
                typeApprenant = bundle.getString("typeApprenant", "");
            }

            if (bundle.containsKey("typeEnseignement")) {
                typeEnseignement = bundle.getString("typeEnseignement", "");
            }
            if (bundle.containsKey("labelQuartier")) {
                labelQuartier = bundle.getString("labelQuartier", "");
            }

            if (bundle.containsKey("nbrNote")) {
                nbrNote = bundle.getInt("nbrNote", 0);
            }
            // Coefficients come in as strings; a missing key gives 0, and a present but
            // non-numeric value throws NumberFormatException.
            for (int i = 0; i < nbrNote; i++) {
                if (bundle.containsKey("coeffNote" + i)) {
                    tbl_coeffNote[i] = Float.parseFloat(bundle.getString(("coeffNote" + i), "0"));
                } else {
                    tbl_coeffNote[i] = 0;
                }
            }

        }

        // Built after the extras are read, so a missing labelMatiere leaves the title with nothing
        // after "en ".
        String titleText = "Rélevés de notes en " + labelMatiere;
        textViewTitle.setText(titleText);
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());

        sessionManager2 = new SessionManager2(getApplicationContext());
        // When nobody is logged in the fab stays hidden, the user fields stay empty and no list
        // listeners are attached; the list itself is still loaded below.
        sessionManager2.checkLoggedIn();
        if (sessionManager2.IS_LOGGEDING) {
            fab.show();
            HashMap<String, String> user = db.getUserDetails();
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
            // checkDroit runs after setDroit with this user's email and id; the right flags read
            // further down and in getParams come from sessionManager2 after these calls.
            sessionManager2.setDroit(context_this, activity_this, "" + userEmail, "" + userId, "", "" + "0", "");
            sessionManager2.checkDroit();

            // The teacher check is skipped when the subject id is "0", empty or the text "null".
            if ((!idMatiere.equals("0")) && (!idMatiere.equals("")) && (!idMatiere.equals("null"))) {
                HashMap<String, String> listeRespoMatiere = EnseignantEcoleActivity.getListeEnseignant_3(context_this, activity_this, "" + idMatiere, "" + anneeUniv, "" + grpePedag, "Titulaire");
                // Only entry _0 of each teacher list is compared with the user's email. The
                // assistant list is consulted only when the holder list has at least one entry and
                // its first email differs. For example, with nbrData 1 and a holder email equal to
                // userEmail, estProf becomes true at once. A missing nbrData parses as "null" and
                // throws.
                if (Integer.parseInt("" + listeRespoMatiere.get("nbrData")) > 0) {
                    if ((("" + listeRespoMatiere.get(AppConfig.ENSEIGNANT_ECOLE_TABLE_ROW[2] + "_" + 0)).equals(userEmail))) {
                        estProf = true;
                    } else {
                        HashMap<String, String> listeAssistMatiere = EnseignantEcoleActivity.getListeEnseignant_3(context_this, activity_this, "" + (idMatiere), "" + anneeUniv, "" + grpePedag, "Assistant");
                        if (Integer.parseInt("" + listeAssistMatiere.get("nbrData")) > 0) {
                            if ((("" + listeAssistMatiere.get(AppConfig.ENSEIGNANT_ECOLE_2_TABLE_ROW[2] + "_" + 0)).equals(userEmail))) {
                                estProf = true;
                            }
                        }
                    }
                }
            }
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isInternetConnected()) {

                    } else {
                        Toast.makeText(getApplicationContext(), "Veuillez vous connecter afin d'interagir dans une émission ", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The group and child listeners are attached only for the subject's teacher or a user
            // holding the add-student right; other users can still expand groups but their child
            // clicks fall through.
            if ((estProf) || (sessionManager2.IS_ADD_STUDENT_ALLOWED)) {
                // This method is called when the group is expanded
                expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {

                    }
                });

                // This method is called when the group is collapsed
                expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                    @Override
                    public void onGroupCollapse(int groupPosition) {

                    }
                });

                // This method is called when the child in any group is clicked
                expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition,
                                                long id) {
                        // Position 0 of the row stored in arrayList; rows imported from the server
                        // are written with "0" there by GetReleveNoteOnLine.
                        String action = arrayList.get(groupPosition).TBL_STRING[0];
                        if (action.equalsIgnoreCase("0")) {

                        } else {

                        }

                        // Returning false leaves the click unconsumed, so the list's default child
                        // handling still runs.
                        return false;
                    }
                });
            }
        }

        // This must come before both branches below, since each of them reads releveNoteManager.
        releveNoteManager = Utils.getDataBaseManager(context_this, activity_this, "db_releve_note.db", 1, tblName_releveNote, tbl_rowLabel_releveNote);
        if (isInternetConnected()) {
            // Only position 3 is set, to the subject id; every other slot stays null.
            String[] tblStringWhere_value = new String[tbl_rowLabel_releveNote.length];
            tblStringWhere_value[3] = idMatiere;
            HashMap<String, String> listMatiereMap = releveNoteManager.getEntry("ByArrayEntry", tbl_rowLabel_releveNote, tblStringWhere_value, "" + tblName_releveNote, 0, 0, 0, 0, 3, 0, "", "", "", "");
            GetReleveNoteOnLine(releveNoteManager, listMatiereMap, AppConfig.RELEVE_NOTE_TABLE_ROW, tblName_releveNote);
        } else {
            ShowReleveNoteOffLine();
        }

    }

    /**
     * Builds and shows the report dialog for one DataModel row. An action of "delete" or "update"
     * sets the button and title accordingly; any other value adds a report. On a valid submit, it
     * rebuilds the full row and hands it to SavItemsController.savItems with the same action.
     */
    public static void showNoteEtudiantDialog(final Context context, final Activity activity, final DataModel dataModel, final DataBaseManager local_manager, final String[] LOCAL_TABLE_ROW, final String localTableName, final int nbrNote, boolean isSupprimerDbase, final String action) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_add_student, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);

        TextInputLayout[] noteTextInputLayout = {
                (TextInputLayout) dialogView.findViewById(R.id.item_1_TextInputLayout),
                (TextInputLayout) dialogView.findViewById(R.id.item_2_TextInputLayout),
                (TextInputLayout) dialogView.findViewById(R.id.item_3_TextInputLayout),
                (TextInputLayout) dialogView.findViewById(R.id.prenomPereTextInputLayout),
                (TextInputLayout) dialogView.findViewById(R.id.prenomMereTextInputLayout),
                (TextInputLayout) dialogView.findViewById(R.id.nomMereTextInputLayout),
                (TextInputLayout) dialogView.findViewById(R.id.labelQuartierTextInputLayout),
                (TextInputLayout) dialogView.findViewById(R.id.lieuNaissanceTextInputLayout),
                (TextInputLayout) dialogView.findViewById(R.id.dateNaissanceTextInputLayout),
        };
        final EditText[] tbl_noteEditText = {
                (EditText) dialogView.findViewById(R.id.item_1_EditText),
                (EditText) dialogView.findViewById(R.id.item_2_EditText),
                (EditText) dialogView.findViewById(R.id.item_3_EditText),
                (EditText) dialogView.findViewById(R.id.prenomPereEditText),
                (EditText) dialogView.findViewById(R.id.prenomMereEditText),
                (EditText) dialogView.findViewById(R.id.nomMereEditText),
                (EditText) dialogView.findViewById(R.id.labelQuartierEditText),
                (EditText) dialogView.findViewById(R.id.lieuNaissanceEditText),
                (EditText) dialogView.findViewById(R.id.dateNaissanceEditText),
        };

        // Shows one numeric field per note. For example, with nbrNote 3, fields 0 to 2 get the
        // hints Note 1 to Note 3.
        int visibleCount = 0;
        for (; visibleCount < nbrNote; visibleCount++) {
            noteTextInputLayout[visibleCount].setHint("Note " + (visibleCount + 1));
            tbl_noteEditText[visibleCount].setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Hides the fields left over, so with nbrNote 3 fields 3 to 8 are gone. An nbrNote above 9
        // throws in the loop above, because only nine fields exist.
        for (int i = visibleCount; i < 9; i++) {
            noteTextInputLayout[i].setVisibility(View.GONE);
            tbl_noteEditText[i].setVisibility(View.GONE);
        }

        TextInputLayout noteSessionTextInputLayout = (TextInputLayout) dialogView.findViewById(R.id.item_4_TextInputLayout);
        noteSessionTextInputLayout.setHint("Note de session");
        final EditText noteSessionEditText = (EditText) dialogView.findViewById(R.id.item_4_EditText);
        noteSessionEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // For "Elève" the session field is hidden, and the submit handler then uses a fixed "0.00"
        // instead of reading it.
        if (typeApprenant.equalsIgnoreCase("Elève")) {
            noteSessionTextInputLayout.setVisibility(View.GONE);
        }

        TextInputLayout[] itemTextInputLayout = {
                (TextInputLayout) dialogView.findViewById(R.id.item_5_TextInputLayout),
                (TextInputLayout) dialogView.findViewById(R.id.titleTextInputLayout),
                (TextInputLayout) dialogView.findViewById(R.id.anneeUnivInputLayout)
        };
        LinearLayout[] linearLayout = {
                (LinearLayout) dialogView.findViewById(R.id.item_1_LinearLayout),
                (LinearLayout) dialogView.findViewById(R.id.item_2_LinearLayout),
                (LinearLayout) dialogView.findViewById(R.id.item_3_LinearLayout)
        };
        // These three extra inputs and their three layouts are hidden for every action.
        for (int i = 0; i < 3; i++) {
            itemTextInputLayout[i].setVisibility(View.GONE);
            linearLayout[i].setVisibility(View.GONE);
        }

        TextView dialogViewTitle = (TextView) dialogView.findViewById(R.id.dialog_title);
        String dialogTitle = "Relevé de note de " + dataModel.LABEL_ITEM_LEVL_1;
        String positiveButtonName = "";
        if (action.equals("delete")) {
            positiveButtonName = "SUPPRIMER";
            dialogTitle = "Supprimer le relevé de note de " + dataModel.LABEL_ITEM_LEVL_1;
        }else if (action.equals("update")) {
            positiveButtonName = "ENREGISTRER";
            dialogTitle = "Modifier le relevé de note de " + dataModel.LABEL_ITEM_LEVL_1;
            // Pre-fills from row positions 5 onward, the same positions that the import writes and
            // that ShowReleveNoteOffLine reads as k+4.
            for (int i = 0; i < nbrNote; i++) {
                tbl_noteEditText[i].setText(dataModel.TBL_STRING[i + 5]);
            }
        } else {
            positiveButtonName = "AJOUTER";
            // Add mode starts each visible note at "00.00" rather than empty, so the empty check
            // only fires if the user clears a field.
            for (int i = 0; i < nbrNote; i++) {
                tbl_noteEditText[i].setText("00.00");
            }
        }
        // The flagged fromHtml overload exists only from API 24; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dialogViewTitle.setText(Html.fromHtml(dialogTitle, Html.FROM_HTML_MODE_LEGACY));
        } else {
            dialogViewTitle.setText(Html.fromHtml(dialogTitle));
        }

        // With cancelable off, only the two buttons close the dialog. The empty positive listener
        // is still needed so the button is created; its real handler is set after show().
        dialogBuilder.setCancelable(false)
                .setPositiveButton(""+positiveButtonName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Kept in a static field, so opening a second dialog replaces the reference to the first.
        noteEtudiantAlertDialog = dialogBuilder.create();
        noteEtudiantAlertDialog.show();

        // Replacing the button's own click listener after show() stops the framework from
        // dismissing the dialog on click, so a failed check leaves it open for correction. Nothing
        // in this handler dismisses it.
        noteEtudiantAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAllowedToAdd = true;
                String noteSession = "0.00";
                if (!typeApprenant.equalsIgnoreCase("Elève")) {
                    noteSession = noteSessionEditText.getText().toString();
                }
                // Nine note slots always go to the row, whatever nbrNote is.
                String[] noteStudent = {"00.00", "00.00", "00.00", "00.00", "00.00", "00.00", "00.00", "00.00", "00.00"};

                int j = 0;
                for (; j < nbrNote; j++) {
                    noteStudent[j] = tbl_noteEditText[j].getText().toString();
                }
                // Slots past nbrNote are reset to "00.00", so hidden fields never contribute text.
                for (int i = j; i < 9; i++) {
                    noteStudent[i] = "00.00";
                }

                // Delete skips all checks. The loop does not stop at the first empty note, so each
                // empty note shows its own toast, and the last empty field ends up with the focus.
                if (!action.equals("delete")) {
                    // only the visible notes are checked here
                    for (int i = 0; i < j; i++) {
                        if (TextUtils.isEmpty(noteStudent[i])) {
                            Toast.makeText(context, "Erreur! Veuillez saisir la note " + (i + 1), Toast.LENGTH_SHORT).show();
                            tbl_noteEditText[i].requestFocus();
                            isAllowedToAdd = false;
                        }
                    }
                    // For "Elève" noteSession is the fixed "0.00", so this check never fires.
                    if (TextUtils.isEmpty(noteSession)) {
                        Toast.makeText(context, "Erreur! Veuillez saisir la note de session", Toast.LENGTH_SHORT).show();
                        noteSessionEditText.requestFocus();
                        isAllowedToAdd = false;
                    }
                }

                if (isAllowedToAdd) {

                    // Local time in SQL datetime form, stored as the last column of the row.
                    CharSequence timeNowSQL = (DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime()));
                    // Twenty-five values: positions 0 to 3 are copied from the row, 4 is the
                    // session note, 5 to 13 are the nine notes, 14 to 22 are copied again, then
                    // the editor's email and the timestamp. LOCAL_TABLE_ROW is expected to match
                    // this order.
                    String[] tbl_rowValue_inscription = {
                            dataModel.TBL_STRING[0],
                            dataModel.TBL_STRING[1],
                            dataModel.TBL_STRING[2],

                            dataModel.TBL_STRING[3],
                            noteSession,
                            noteStudent[0],
                            noteStudent[1],
                            noteStudent[2],
                            noteStudent[3],
                            noteStudent[4],
                            noteStudent[5],
                            noteStudent[6],
                            noteStudent[7],
                            noteStudent[8],

                            dataModel.TBL_STRING[14],
                            dataModel.TBL_STRING[15],
                            dataModel.TBL_STRING[16],
                            dataModel.TBL_STRING[17],
                            dataModel.TBL_STRING[18],
                            dataModel.TBL_STRING[19],
                            dataModel.TBL_STRING[20],
                            dataModel.TBL_STRING[21],
                            dataModel.TBL_STRING[22],
                            userEmail,
                            "" + timeNowSQL
                    };

                    // The dialog's action string is passed through, so savItems receives the same
                    // add, update or delete choice that shaped the dialog.
                    SavItemsController.savItems(context, activity, local_manager, "" + localTableName, LOCAL_TABLE_ROW, tbl_rowValue_inscription, "ByLabel", 0, 0, action, true);
                }
            }
        });
    }

    // fetching grade reports from server for offline availability
    public void GetReleveNoteOnLine(final DataBaseManager manager, final HashMap<String, String> listItem, final String[] tbl_rowLabel, final String tableName) {

        // This non-cancelable progress dialog is dismissed in both the success and the error
        // callback.
        loading = ProgressDialog.show(ReleveNoteActivity.this, "Patienter SVP...",
                "Importation ...", false, false);

        // Clearing the queue cache and turning off caching for this request makes each import
        // reach the server.
        AppController.getInstance().getRequestQueue().getCache().clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_ADD_RELEVE_NOTE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // The response is expected to carry "error", "error_msg" and, on success, a
                    // "note" array. A missing key throws into the outer catch, which skips the
                    // list refresh.
                    boolean error = jObj.getBoolean("error");
                    String error_msg = jObj.getString("error_msg");
                    if (!error) {
                        JSONArray jItemList = jObj.getJSONArray("note");
                        for (int i = 0; i < jItemList.length(); i++) {
                            try {
                                JSONObject jObjItem = jItemList.getJSONObject(i);
                                String[] tbl_rowValue = new String[tbl_rowLabel.length];
                                // Position 0 is forced to "0". Every other column is read from the
                                // JSON key with the same label, and a missing key throws into the
                                // inner catch.
                                tbl_rowValue[0] = "0";
                                for (int j = 1; j < tbl_rowLabel.length; j++) {
                                    tbl_rowValue[j] = "" + jObjItem.getString("" + tbl_rowLabel[j]);
                                }
                                // Overwrites positions 5 onward with note1 to noteN. For example,
                                // with nbrNote 2, note1 goes to position 5 and note2 to position
                                // 6. The coefficient-free float array is never filled.
                                int ligne = 1;
                                float[] tbl_noteString = new float[nbrNote];
                                // Server notes fill row positions 5 onward, after the session note
                                // at 4, as the edit dialog reads them: note1 lands at 5.
                                for (int j = 0; j < nbrNote; j++) {
                                    ligne = j + 1;
                                    tbl_rowValue[j + 5] = jObjItem.getString("note" + ligne);
                                }
                                // Each item is imported on its own; a JSONException in one item
                                // drops only that item, and the loop goes on with the next.
                                SavItemsController.importeItem(getApplicationContext(), manager, tbl_rowLabel, tbl_rowValue, tableName, "ByLabel", 0, 0);
                            } catch (JSONException e) {

                            }
                        }
                    } else {
                        // Error
                        Toast.makeText(getApplicationContext(),
                                error_msg, Toast.LENGTH_LONG).show();
                    }
                    // Redraws from local rows after a successful import and also after a
                    // server-reported error, so existing local data stays on screen.
                    ShowReleveNoteOffLine();
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                ShowReleveNoteOffLine();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("idMatiere", idMatiere);
                // userEmail is sent only when the user holds none of these rights and is not the
                // subject's teacher, so that only this case adds it to the request.
                if (!(sessionManager2.IS_ADD_PAYEMENT_ALLOWED) && (!(sessionManager2.IS_ADD_FILIERE_ALLOWED)) && (!(sessionManager2.IS_ADD_STUDENT_ALLOWED)) && (!(sessionManager2.IS_TELRATRO_ADMIN[3])) && (!estProf)) {
                    params.put("userEmail", userEmail);

                }
                params.put("anneeUniv", anneeUniv);
                params.put("grpePedag", grpePedag);


                // Every local row j is flattened as label_j keys plus action_j = "Ajouter". For
                // example, two rows over ten labels add 20 column entries and 2 action entries. A
                // missing nbrData throws NumberFormatException.
                int nbr = Integer.parseInt("" + listItem.get("nbrData"));
                for (int j = 0; j < nbr; j++) {
                    for (int i = 0; i < tbl_rowLabel.length; i++) {
                        params.put("" + tbl_rowLabel[i] + "_" + j, "" + listItem.get("" + tbl_rowLabel[i] + "_" + j));
                    }
                    params.put("action" + "_" + j, "Ajouter");
                }
                return params;
            }
        };
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    // shows the subject's grade reports kept here: one group per student, his marks as children
    public void ShowReleveNoteOffLine() {
        // Each call replaces the collections and the adapter.
        expandableListDetail = new HashMap<String, List<String>>();
        arrayList = new ArrayList<DataModel>();
        expandableListTitle = new ArrayList<String>();
        // Unlike the online path, the filter array starts as a copy of the labels, with only
        // position 3 replaced by the subject id.
        String[] tblStringWhere_value = tbl_rowLabel_releveNote.clone();
        tblStringWhere_value[3] = idMatiere;
        HashMap<String, String> listReleve = releveNoteManager.getEntry("BySingleEntry", tbl_rowLabel_releveNote, tblStringWhere_value, "" + tblName_releveNote, 0, 0, 0, 0, 3, 0, "", "", "", "");
        // nbrData is parsed again on each pass; a missing value throws before any group is built.
        for (int i = 0; i < Integer.parseInt("" + listReleve.get("nbrData")); i++) {
            String[] tbl_rowValue = new String[tbl_rowLabel_releveNote.length];
            for (int j = 0; j < tbl_rowValue.length; j++) {
                // A missing column comes back as null, which the concatenation turns into the text
                // "null".
                tbl_rowValue[j] = "" + listReleve.get(tbl_rowLabel_releveNote[j] + "_" + i);
            }
            // The student is looked up by the key at position 2. The label joins the row number
            // with columns 5 and 4 of the first match, or falls back to the raw key. The number
            // prefix keeps map keys distinct even when two students share a name.
            HashMap<String, String> etudiant = NiveauEcoleActivity.getEtudiant(context_this, tbl_rowValue[2]);
            String labelEtudiant = (i + 1) + ". " + (Integer.parseInt("" + etudiant.get("nbrData")) > 0 ? etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[5] + "_0") + " " + etudiant.get(AppConfig.ETUDIANT_ECOLE_TABLE_ROW[4] + "_0") : tbl_rowValue[2]);
            List<String> notes = new ArrayList<String>();
            // Children are "Note k|value" taken from position k+4; for example, nbrNote 2 reads
            // positions 5 and 6. The session note at position 4 follows, unless the learner type
            // is "Elève".
            for (int k = 1; k <= nbrNote; k++) {
                notes.add("Note " + k + "|" + tbl_rowValue[k + 4]);
            }
            if (!typeApprenant.equalsIgnoreCase("Elève")) {
                notes.add("Session|" + tbl_rowValue[4]);
            }
            expandableListTitle.add(labelEtudiant);
            expandableListDetail.put(labelEtudiant, notes);
            // Added in the same order as the titles, so arrayList index and group position agree.
            arrayList.add(new DataModel(tbl_rowValue, tbl_rowValue[0], labelEtudiant, tbl_rowValue[2], "", "", "", 0, "", false, false, false));
        }
        expandableListAdapter = new ExpandableListAdapter(this, expandableListTitle, expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer and only leaves the activity when the drawer is
        // already shut.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        if (sessionManager2.IS_LOGGEDING)
            getMenuInflater().inflate(R.menu.menu_ecole, menu);
        else
            getMenuInflater().inflate(R.menu.menu_main_login, menu);
        // Fills the drawer header from the user fields, which stay empty when nobody is logged in.
        String usernamesurname = userName + " " + userSurname;
        ((TextView) (findViewById(R.id.userNameSurnameView))).setText(usernamesurname);
        ((TextView) (findViewById(R.id.userEmailView))).setText(userEmail);
        // Loading profile image
        ImageView profilelImageView = (ImageView) findViewById(R.id.imageView);
        // The photo path is built from userId and a fixed size suffix; the placeholder shows until
        // the image loads or if it fails.
        String imagePhoto = "http://www.edu-app.example/membres/membre" + userId + "_100.png";
        Glide.with(this).load(imagePhoto)
                .crossFade()
                .thumbnail(0.5f)
                .placeholder(R.drawable.profile_icon_90)
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(profilelImageView);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Every selected item goes to AppController.OptionsItem first; only action_search is then
        // consumed here, and other items still reach the superclass.
        AppController.OptionsItem(this, this, item, "" + idEcole, "" + labelEcole, "" + typeApprenant, "" + labelQuartier, "", "", "", "", "", "", "" + anneeUniv, "" + idNiveau, "" + idProfil, "" + labelProfil);
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean isInternetConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Reports a connection only when an active network exists and says it is connected; no
        // network gives false.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        AppController.NavigationItem(this, this, item, "" + idEcole, "" + labelEcole, "" + labelQuartier, "" + typeApprenant, "" + anneeUniv, "" + idProfil, "" + labelProfil, "" + idNiveau, "" + labelNiveau);
        drawer.closeDrawers();
        return true;
    }

}
