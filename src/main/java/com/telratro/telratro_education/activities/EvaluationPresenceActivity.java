/*
 * Shows one evaluation question whose answers arrive as intent extras, lets the user tick options
 * or type text, scores the attempt and stores the chosen answers in a local SQLite table. onCreate
 * loads the question and its answers into parallel arrays, shuffles their display order, then
 * builds or reuses check boxes (several correct answers), radio buttons (one correct answer) or a
 * text field (one answer or none), in one column in portrait and two in landscape. The submit
 * button's text drives a small state machine: a first submit scores and, while the current time
 * string has not passed the end time, opens a second attempt; the second submit saves the choices
 * through saveAnswers, may reveal the correct answers and turns the button into Next, which opens
 * EvaluationQuestionActivity and finishes. When online, onCreate also posts the rows
 * EvaluationActivity.getPresence returns for the local presence id to the score endpoint and
 * imports the server's reply into the local table.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;
import com.telratro.telratro_education.model.DataModel;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener: onClick receives the submit and hint button clicks, and
 * onCheckedChanged receives the check changes of every option widget built by createCheckBoxOption
 * and createRadioButtonOption.
 */
public class EvaluationPresenceActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // Declare Button UI components
    private TextView mSubmitButtonView;
    /**
     * Enabled only between the first and second submission, through enableHintButtonComponents and
     * disableHintButtonComponents.
     */
    private Button mShowHintButtonView;

    // Declare TextView UI components
    private TextView mQuestionNumberTextView;
    private TextView mTotalScoreTextView;
    private TextView mCountDownTextView;
    private TextView mQuestionTextView;
    /**
     * Made visible together with the hint button and hidden again by disableHintButtonComponents.
     */
    private LinearLayout mHintContentView;
    /**
     * Shows the hint after a first submission, and is later overwritten by saveAnswers with the
     * save result and by revealAnswers with the expected text for a textual question.
     */
    private TextView mHintTextView;
    /**
     * Holds whatever option widgets the current question uses; other methods find them again by
     * the ids rep_1 to rep_10 or text_option, never by keeping references.
     */
    private LinearLayout mOptionContainerView;
    /**
     * Set only for textual questions (one answer or none); initializeOptions sets it back to null
     * when the question switches to choice widgets.
     */
    private EditText mTextOptionView;
    private ImageButton mImageRedirectButtonView;
    private ImageView mHintImageView;
    TextView headerTextView;
    /**
     * At most one player is held; it is released before each scoring pass and in onDestroy, so a
     * new sound never leaks the previous player.
     */
    private MediaPlayer mediaPlayer;

    private ArrayList<String> mSelectedAnswerListId;
    /**
     * Labels of the options currently checked, kept in step by addSelectedAnswer and
     * removeSelectedAnswer; with a single correct answer it holds at most one label.
     */
    private ArrayList<String> mSelectedAnswerListLabel;
    private ArrayList<String> mCorrectAnswerListId;
    /**
     * Labels of the answers whose type is "Vraie", filled by initializeKeys; its size chooses
     * radio buttons versus check boxes and the scoring branch in onSubmitButtonClicked.
     */
    private ArrayList<String> mCorrectAnswerListLabel;
    private String mTextualUserInputStr;
    /**
     * Display order of the original answer indexes, joined by ";". For example "2;0;1" means
     * position 0 shows answer 2, position 1 shows answer 0 and position 2 shows answer 1;
     * revealAnswers uses it to map positions back to answers.
     */
    private String mOptionIndexOrderStr;
    /**
     * One-based display positions of the checked options joined by ";", such as "1;3"; with one
     * correct answer it holds just the last position picked.
     */
    private String mSelectedIndexOrderStr;
    String userId = "", userName = "", userSurname = "", userEmail = "";
    /**
     * Stays "0" unless the starting intent carries the extra; both presence ids are forwarded
     * unchanged to the next question.
     */
    String idPresenceOffLine = "0";
    String idPresenceOnLine = "0";
    String idQuestion = "";
    String labelQuestion = "";
    String descriptionQuestion = "";
    String titreQuestion = "";
    /**
     * Number of answers read from the extras; above 1 the question uses choice widgets, otherwise
     * a text field.
     */
    int nombreReponse = 0;
    /**
     * Count of "Vraie" answers, which is also the number of filled slots at the front of
     * arrayListQuestionReponseVraie.
     */
    int nombreReponseVraie = 0;

    /**
     * Values parallel to the labels on the next line: index i of the value array belongs to label
     * i, both for the question statement and for the evaluation row.
     */
    String tblRowValue_enonce[]  = new String[AppConfig.ENONCEE_EVALUATION_TABLE_ROW.length];
    String tblRowLabel_enonce[] = AppConfig.ENONCEE_EVALUATION_TABLE_ROW;

    String tblRowValue_evaluation[]  = new String[AppConfig.EVALUATION_TABLE_ROW.length];
    String tblRowLabel_evaluation[] = AppConfig.EVALUATION_TABLE_ROW;
    /**
     * These two are evaluated at construction from the still-empty value array and are reassigned
     * in onCreate once the evaluation row has been loaded; dateTimeFinEval1 is the end time
     * compared with the current time on submission.
     */
    String dateTimeDebutEval1 = tblRowValue_evaluation[6]+" "+tblRowValue_evaluation[7];
    String dateTimeFinEval1 = tblRowValue_evaluation[6]+" "+tblRowValue_evaluation[8];
    /**
     * Row 0 holds answer ids, row 1 answer types, row 2 labels and row 3 descriptions, each
     * indexed by the answer's original position from the extras; only ten display ids exist, so at
     * most ten answers can be shown as widgets.
     */
    String[][] arrayListQuestionReponse = new String[10][100];
    /**
     * Labels of the correct answers in the order they were met in the extras, compacted to the
     * front.
     */
    String arrayListQuestionReponseVraie[] = new String[100];
    Activity this_activity;
    Context context_this;
    HashMap<String,ArrayList<DataModel>> arrayListQuestion;

    /**
     * False for the first attempt, true once enableHintButtonComponents has opened the second
     * attempt; while true, submissions save answers and end the question.
     */
    private boolean mHintButtonState = false;
    private boolean mHintButtonPressed = false;
    private boolean mIsTextualQuestion = false;
    private boolean mFirstTimeLaunch = false;
    private boolean etatAbonnement = false;
    private boolean onCreateInvoked = false;

    // Declare an ArrayList for storing the
    // radio button options
    private ArrayList<RadioButton> mVirtualRadioGrpList;

    private ScrollView mScrollableContentView;

    private SessionManager2 sessionManager2;

    private SQLiteHandler db;

    private String mImage;

    private String mActivityStateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they all return
        // null.
        setContentView(R.layout.content_exos_quest_view);
        headerTextView = findViewById(R.id.headerTextView_1);
        mOptionContainerView = findViewById(R.id.option_container_area_id);
        mSubmitButtonView = findViewById(R.id.submit_button_id);
        mShowHintButtonView = findViewById(R.id.show_hint_button_id);
        mQuestionNumberTextView = findViewById(R.id.question_no_id);
        mTotalScoreTextView = findViewById(R.id.total_score_id);
        mQuestionTextView = findViewById(R.id.question_text_id);
        mHintTextView = findViewById(R.id.hint_text_box_id);
        mImageRedirectButtonView = findViewById(R.id.image_redirect_button_id);
        mScrollableContentView = findViewById(R.id.vscroll_content_area_id);
        mHintContentView = findViewById(R.id.hint_content_box_id);
        // Created before any option widget exists, because manageVirtualRadioGroup reads it on the
        // first radio selection.
        mVirtualRadioGrpList = new ArrayList<RadioButton>();
        setClickListenersOnButtons();

        context_this = this;
        this_activity = this;

        // SSL version 1.2 for chiper
        try {
            // Installs the Play services security provider and builds a TLSv1.2 context; each
            // failure is only printed, so onCreate carries on with the default network setup.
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

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());
        // session manager
        sessionManager2 = new SessionManager2(getApplicationContext());
        // checkLoggedIn must run before IS_LOGGEDING is read, as that flag is what the branch
        // below tests.
        sessionManager2.checkLoggedIn();

        // Without a session the user is sent through AppController.logoutUser with an intent back
        // to this activity, and none of the question setup below runs.
        if( !(sessionManager2.IS_LOGGEDING) ){
            Intent intentTemp = new Intent(context_this, EvaluationPresenceActivity.class);
            AppController.logoutUser(context_this, intentTemp, this_activity);
        }else{

            // Fetching user details from sqlite
            HashMap<String, String> user = db.getUserDetails();

            // Keys of the user row as returned by SQLiteHandler.getUserDetails; userId is later
            // written into each saved answer.
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");

            // getting intent data
            Bundle extras = getIntent().getExtras();
            // With no extras the question, answers and evaluation row stay at their defaults, and
            // the widgets are built from empty data.
            if (extras != null) {
                if (extras.containsKey("idPresenceOnLine"))
                    idPresenceOnLine = extras.getString("idPresenceOnLine", "0");
                if (extras.containsKey("idPresenceOffLine"))
                    idPresenceOffLine = extras.getString("idPresenceOffLine", "0");

                // Each statement value is passed under its label plus the suffix "_enonce", the
                // same naming loadNextQuestion uses when forwarding them.
                for( int i = 0; i < tblRowLabel_enonce.length; i++){
                    if (extras.containsKey(tblRowLabel_enonce[i]+"_enonce"))
                        tblRowValue_enonce[i] = extras.getString(tblRowLabel_enonce[i]+"_enonce", "");
                }

                if (extras.containsKey("idQuestion"))
                    idQuestion = extras.getString("idQuestion", "");
                if (extras.containsKey("labelQuestion"))
                    labelQuestion = extras.getString("labelQuestion", "");
                if (extras.containsKey("descriptionQuestion"))
                    descriptionQuestion = extras.getString("descriptionQuestion", "");
                if (extras.containsKey("titreQuestion"))
                    titreQuestion = extras.getString("titreQuestion", "");
                // Answers are passed as indexed extras: idReponse0, typeReponse0, labelReponse0,
                // descriptionReponse0, then the same with 1, and so on up to nombreReponse - 1.
                if (extras.containsKey("nombreReponse")){
                    nombreReponse = extras.getInt("nombreReponse", 0);

                    for( int i = 0; i < nombreReponse; i++){
                        // All four keys must be present for an answer to be stored; an incomplete
                        // one leaves its slot in every row null while nombreReponse still counts
                        // it.
                        if (extras.containsKey("idReponse"+i) && extras.containsKey("typeReponse"+i) && extras.containsKey("labelReponse"+i)
                         && extras.containsKey("descriptionReponse"+i)){
                            arrayListQuestionReponse[0][i] = extras.getString("idReponse"+i, "");
                            arrayListQuestionReponse[1][i] = extras.getString("typeReponse"+i, "");
                            arrayListQuestionReponse[2][i] = extras.getString("labelReponse"+i, "");
                            // The type match is exact and case-sensitive; each matching label is
                            // appended to arrayListQuestionReponseVraie and counted in
                            // nombreReponseVraie.
                            if( arrayListQuestionReponse[1][i].equals("Vraie") ){
                                arrayListQuestionReponseVraie[nombreReponseVraie] = arrayListQuestionReponse[2][i];
                                nombreReponseVraie += 1;
                            }
                            arrayListQuestionReponse[3][i] = extras.getString("descriptionReponse"+i, "");
                        }
                    }
                }

                // Looks up the stored evaluation by statement value 3; the returned map holds
                // "nbrData" plus one entry per column named label + "_0" for the first row.
                HashMap<String, String> listGroupValue = EvaluationActivity.getEvaluationOffLine_1(context_this, this_activity, ""+tblRowValue_enonce[3]);
                // The count is read from a string, so "nbrData" must be present as a decimal
                // number; when it is 0 the evaluation values and time strings keep their defaults.
                final int nbreData_2 = Integer.parseInt(""+listGroupValue.get("nbrData"));
                if( nbreData_2 > 0 ){
                    for (int i = 0; i < tblRowLabel_evaluation.length ; i++) {
                        tblRowValue_evaluation[i] = ""+listGroupValue.get(tblRowLabel_evaluation[i]+"_0");
                    }

                    // Rebuilt here because the field initializers ran before the evaluation row
                    // was loaded: column 6 is joined with column 7 for the start and with column 8
                    // for the end.
                    dateTimeDebutEval1 = tblRowValue_evaluation[6] + " " + tblRowValue_evaluation[7];
                    dateTimeFinEval1 = tblRowValue_evaluation[6] + " " + tblRowValue_evaluation[8];
                }
            }

            // Keys go first because initializeOptions reads the size of mCorrectAnswerListLabel to
            // choose radio buttons, check boxes or nothing.
            initializeKeys(nombreReponseVraie);
            initializeOptions(nombreReponse);

            // The selection lists are reset to empty for the new question; lists left from earlier
            // use are cleared rather than replaced.
            if (mSelectedAnswerListId == null) {
                mSelectedAnswerListId = new ArrayList<String>();
            } else if (mSelectedAnswerListId.size() > 0) {
                mSelectedAnswerListId.clear();
            }

            if (mSelectedAnswerListLabel == null) {
                mSelectedAnswerListLabel = new ArrayList<String>();
            } else if (mSelectedAnswerListLabel.size() > 0) {
                mSelectedAnswerListLabel.clear();
            }

            // Empty marks "nothing picked yet" for addSelectedAnswer, which then starts the list
            // without a leading separator.
            mSelectedIndexOrderStr = "";

            // Each question starts in the first-attempt state with the hint area hidden and
            // mHintButtonState false.
            disableHintButtonComponents();
            mHintButtonPressed = false;

            // Html.FROM_HTML_MODE_LEGACY exists only from Android N, so older versions use the
            // one-argument fromHtml; statement values 2 and 6 fill the header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                headerTextView.setText(Html.fromHtml("<div class=\"container\"><strong>" + tblRowValue_enonce[2] + "</strong></div>" + "<p class=\"container\">" + tblRowValue_enonce[6] + "</p>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                headerTextView.setText(Html.fromHtml("<div class=\"container\"><strong>" + tblRowValue_enonce[2] + "</strong></div>" + "<p class=\"container\">" + tblRowValue_enonce[6] + "</p>"));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mQuestionTextView.setText(Html.fromHtml("<strong>" + labelQuestion + "<hr></strong>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                mQuestionTextView.setText(Html.fromHtml("<strong>" + labelQuestion + "<hr></strong>"));
            }

            // Counts only the rows that pass the filter below, giving compact indexes for the
            // posted map.
            int countNbreData = 0;
            final String[] _TABLE_ROW_ = AppConfig.REPONSE_EVAL_TABLE_ROW;
            // The upload runs only with an active connection; offline, the saved answers stay in
            // the local table.
            if(isInternetConnected()) {
                HashMap<String, String> listGroupValue2 = EvaluationActivity.getPresence(context_this, this_activity, "" + idPresenceOffLine);
                final int nbreData2 = Integer.parseInt(""+listGroupValue2.get("nbrData"));
                HashMap<String, String> arrayListQuestion2 = new HashMap<String, String>();

                for (int i = 0; i < nbreData2; i++) {
                    // Keeps a row only when its column 3, the online presence id in the column
                    // order described at saveAnswers, is not one of Constantes.INVALID_VALUES;
                    // kept rows are renumbered, so rows 0, 1 and 2 with row 1 rejected become _0
                    // and _1.
                    if (!Arrays.asList(Constantes.INVALID_VALUES).contains(listGroupValue2.get(_TABLE_ROW_[3] + "_" + i))) {
                        for (int j = 0; j < _TABLE_ROW_.length; j++) {
                            arrayListQuestion2.put(_TABLE_ROW_[j] + "_" + countNbreData, listGroupValue2.get(_TABLE_ROW_[j] + "_" + i));
                        }
                        countNbreData++;
                    }
                }
                // Tells getParams how many rows to expand; it must equal the compact count, not
                // the count read from the database.
                arrayListQuestion2.put("nbrData", "" + countNbreData);

                // Flag 1 selects the target URL for the import, and the two presence ids go to
                // getParams and to the reply handler.
                GetListEvaluationScoreOnLine(context_this, arrayListQuestion2, 1, "db_reponseevalsauve.db", _TABLE_ROW_, "reponseevalsauve", "" + idPresenceOffLine, "" + idPresenceOnLine);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit button acts here; the hint button shares this listener but has no
        // branch.
        if (view.getId() == R.id.submit_button_id) {
            onSubmitButtonClicked();
        }
    }

    /**
     * Posts a flattened table of answer rows to the add-score URL and writes each row the server
     * returns into a local table through SavItemsController.importeItem_2. listItem must hold
     * "nbrData" and entries named column label + "_" + row; the request runs on the Volley queue
     * and both listeners run later on the main thread. A progress dialog covers the whole
     * exchange.
     */
    public static void GetListEvaluationScoreOnLine(final Context context, final HashMap<String,String> listItem, final int flag_url, final String dbName, final String[] tbl_rowLabel, final String tableName, final String idEvalPresenceOffLine, final String idEvalPresenceOnLine) {
        final StringRequest loginRequest;
        final ProgressDialog loading;

        // Not cancelable, so the user waits until one of the two listeners dismisses it.
        loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);
        loginRequest = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_SCORE_EVALUATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // dismiss the progress dialog
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // All four keys must exist or getBoolean or getString throws and the
                            // outer catch shows a single toast; only the search flag decides
                            // between importing items and showing error_msg_search.
                            boolean error = jObj.getBoolean("error_search");
                            jObj.getBoolean("error_add");
                            String error_msg = jObj.getString("error_msg_search");
                            jObj.getString("error_msg_add");

                            if (!error) {
                                // Each item is handled in its own try, so a malformed item shows a
                                // toast and the loop goes on with the next one.
                                JSONArray items = jObj.getJSONArray("item");
                                for (int i = 0; i < items.length(); i++) {
                                    try {
                                        JSONObject jData = items.getJSONObject(i);
                                        // tableau de data
                                        String _tblValue_[] = new String[tbl_rowLabel.length];
                                        // Column 0 is set to "0" rather than taken from the
                                        // server, and columns 1 onward are read by their labels.
                                        _tblValue_[0] = "0";

                                        for(int p = 1; p < tbl_rowLabel.length; p++){
                                            // Column 5 is the local presence id in the column
                                            // order described at saveAnswers, so the local id
                                            // replaces whatever the server sent there.
                                            if( p == 5 ) _tblValue_[p] = idEvalPresenceOffLine;
                                            else _tblValue_[p] = jData.getString(""+tbl_rowLabel[p]);
                                        }
                                        // the answer kept here (answer id and local presence) takes its online id
                                        SavItemsController.importeItem_2(context, null, dbName, flag_url, tbl_rowLabel, _tblValue_, tableName, "ByDualEntry", 0, 0, 0, 0, 4, 5);

                                    } catch (JSONException e) {
                                        // JSON error
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                // Error encountered
                                Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // JSON error
                            Toast.makeText(context, "Erreur de récupératoon!", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // dismiss the progress dialog
                        loading.dismiss();
                        // Covers network failures and HTTP error statuses alike; nothing is
                        // retried here.
                        Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the add score Url
                Map<String, String> params = new HashMap<String, String>();
                // Keys take the form column label + "_" + row; a missing entry is sent as the text
                // "null", because string concatenation turns null into that text.
                int nbreData = Integer.parseInt(""+listItem.get("nbrData"));
                for(int i = 0; i < nbreData; i++){
                    for(int j = 0; j < tbl_rowLabel.length; j++){
                        params.put(tbl_rowLabel[j]+"_"+i, ""+listItem.get(tbl_rowLabel[j]+"_"+i));
                    }
                    // Each row carries its own action "Ajouter", so the server receives one add
                    // request per row in the same POST.
                    params.put("action_"+i, "Ajouter");
                }
                // The online presence id is sent once, outside the row numbering.
                params.put("idPresence", ""+idEvalPresenceOnLine);

                return params;
            }

        };
        // The tag lets the queue cancel requests by name; it is shared with other requests that
        // use the same tag.
        AppController.getInstance().addToRequestQueue(loginRequest, "req_login");
    }

    // Invoked when user presses the Submit or Next button
    private void onSubmitButtonClicked() {
        // Get the current time string
        CharSequence nowDateTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
        // The current time has the layout "yyyy-MM-dd HH:mm:ss", so the later string comparison
        // with dateTimeFinEval1 orders by time only when that value uses the same zero-padded
        // layout.
        String nowDateTime1 = nowDateTime+"";

        // Share of correct answers given by the user
        double pourcentage = 0;
        String hintMsg = "";

        // Get the text of the submit button UI component
        String submitButtonStr = mSubmitButtonView.getText().toString();

        // Only the labels count as a selection; for a textual question the list stays empty and
        // the typed text is read on its own.
        int numOfUserSelection = mSelectedAnswerListLabel.size();

        // Choice questions need at least one ticked option; a textual question may be submitted
        // with an empty field.
        if( (numOfUserSelection == 0) && (mIsTextualQuestion == false) ){
            // User has to select at least one option
            Toast.makeText(this, R.string.no_option_selected,
                    Toast.LENGTH_SHORT).show();
        }else if (submitButtonStr.equals(getString(R.string.submit_button_text))) {
            // Frees any sound still held from a previous submission before a new one may be
            // created below.
            releaseMediaPlayer();
            int numOfCorrectAnswer = mCorrectAnswerListLabel.size();
            // One correct answer means all-or-nothing scoring; several mean partial credit; with
            // none, the score stays 0.
            if (numOfCorrectAnswer == 1) {
                // Pas de calcul de pourcentage
                if (mIsTextualQuestion == false) {
                    // User has selected an option
                    pourcentage = mCorrectAnswerListLabel.equals(mSelectedAnswerListLabel) ? 1l : 0l;
                    int i = 0;
                    // Finds the original index of the picked label in the label row so its id can
                    // be read from row 0; slots not filled from the extras hold null and never
                    // match.
                    for(i = 0; i < arrayListQuestionReponse[2].length; i++){
                        if(mSelectedAnswerListLabel.get(0).equals(arrayListQuestionReponse[2][i])){
                            break;
                        }
                    }
                    // Fall back to the first answer when the label is not found
                    if (i >= arrayListQuestionReponse[2].length) i = 0;

                    // just on second time get the answers
                    if(mHintButtonState == true) {
                        // The label saved is the one the user picked, paired with the id found
                        // above.
                        String dataProp6 = "" + mSelectedAnswerListLabel.get(0);
                        String idProp6 = "" + arrayListQuestionReponse[0][i];

                        saveAnswers("" + idPresenceOffLine, "" + idPresenceOnLine, dataProp6, idProp6);
                    }
                } else {
                    String correctAnswer = mCorrectAnswerListLabel.get(0);
                    // The trimmed text is compared ignoring case, so "Paris " and "paris" both
                    // score 1 against a correct label "Paris".
                    mTextualUserInputStr = mTextOptionView.getText().toString().trim();
                    pourcentage = mTextualUserInputStr.equalsIgnoreCase(correctAnswer) ? 1l : 0l;

                    if(mHintButtonState == true) {
                        String dataProp6 = "" + mTextOptionView.getText().toString().trim();
                        // A textual answer is saved under the id of the first answer read from the
                        // extras.
                        String idProp6 = "" + arrayListQuestionReponse[0][0];

                        saveAnswers("" + idPresenceOffLine, "" + idPresenceOnLine, dataProp6, idProp6);
                    }
                }
            } else if (numOfCorrectAnswer > 1) {
                // Calcul de pourcentage
                double pointBrut = 0;
                // Row 0 collects the answer ids and row 1 the labels of the picked options, in the
                // order the user picked them.
                String userOneReponse2[][] = new String[2][mSelectedAnswerListLabel.size()];
                int inc = 0;
                for (String userAnswer : mSelectedAnswerListLabel) {
                    if (mCorrectAnswerListLabel.contains(userAnswer)) {
                        pointBrut = pointBrut + 1;
                    }

                    int i = 0;
                    for(i = 0; i < arrayListQuestionReponse[2].length; i++){
                        if(userAnswer.equals(arrayListQuestionReponse[2][i])){
                            break;
                        }
                    }
                    // Fall back to the first answer when the label is not found
                    if (i >= arrayListQuestionReponse[2].length) i = 0;

                    userOneReponse2[0][inc] = arrayListQuestionReponse[0][i];
                    userOneReponse2[1][inc] = userAnswer;

                    inc++;
                }
                // Dividing by the larger of correct and picked counts penalises extra picks: with
                // correct A, B, C, picking A and B gives 2/3, and picking A, B, C and D gives 3/4.
                pourcentage = pointBrut / (numOfCorrectAnswer > numOfUserSelection ? numOfCorrectAnswer : numOfUserSelection);

                // just on second time get the answers
                if(mHintButtonState == true) {
                    // Saves one row per picked option, only on the second attempt.
                    for (int i = 0; i < inc; i++) {
                        saveAnswers("" + idPresenceOffLine, "" + idPresenceOnLine, userOneReponse2[1][i], userOneReponse2[0][i]);
                    }
                }
            }

            // First attempt: before or at the end time the user always gets a second chance; after
            // it, feedback comes at once.
            if (mHintButtonState == false) {
                // assess if exams still performed
                if (nowDateTime1.compareToIgnoreCase(dateTimeFinEval1) <= 0) {
                    // Enable the Show Hint button.
                    enableHintButtonComponents(getString(R.string.second_chance));
                } else {
                    // A full score after the end time ends the question at once: the button
                    // becomes Next and the options are locked, with no second attempt and no save.
                    if (pourcentage == 1) {
                        if (mIsTextualQuestion == false) revealAnswers();
                        Toast.makeText(this, R.string.correct_answer, Toast.LENGTH_SHORT).show();
                        mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("yes", "raw", getPackageName()));
                        mediaPlayer.start();
                        mSubmitButtonView.setText(R.string.next_button_text);
                        if (mIsTextualQuestion == true) mTextOptionView.setEnabled(false);
                        else disableOptions();
                    } else if ((pourcentage >= 0) && (pourcentage < 1)) {
                        // A zero score and a partial score differ only in the hint text and sound;
                        // both open the second attempt through enableHintButtonComponents.
                        if (pourcentage == 0) {
                            hintMsg = getString(R.string.wrong_answer_hint);
                            mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("no", "raw", getPackageName()));
                            mediaPlayer.start();
                        } else if (pourcentage > 0 && pourcentage < 1) {
                            hintMsg = getString(R.string.partially_correct_answer_hint);
                            mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("lose", "raw", getPackageName()));
                            mediaPlayer.start();
                        }

                        // Enable the Show Hint button.
                        enableHintButtonComponents(hintMsg);
                    }
                }
            } else if (mHintButtonState == true) {
                // On the second attempt feedback toasts and sounds are given only after the end
                // time; before it the submission is saved silently.
                if (nowDateTime1.compareToIgnoreCase(dateTimeFinEval1) > 0){
                    if (pourcentage == 1) {
                        Toast.makeText(this, R.string.correct_answer, Toast.LENGTH_SHORT).show();
                        mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("yes", "raw", getPackageName()));
                        mediaPlayer.start();
                    } else if ((pourcentage >= 0) && (pourcentage < 1)) {
                        if (pourcentage == 0) {
                            Toast.makeText(this, R.string.wrong_answer_again, Toast.LENGTH_SHORT).show();
                            mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("no", "raw", getPackageName()));
                            mediaPlayer.start();
                        } else if (pourcentage > 0 && pourcentage < 1) {
                            Toast.makeText(this, R.string.partially_correct_answer_again, Toast.LENGTH_SHORT).show();
                            mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier("lose", "raw", getPackageName()));
                            mediaPlayer.start();
                        }
                    }
                }

                // After the end time the correct options are highlighted for choice questions, and
                // the expected text is shown for a textual question only when the typed text was
                // wrong.
                if (nowDateTime1.compareToIgnoreCase(dateTimeFinEval1) > 0) {
                    if( (mIsTextualQuestion == false) || (pourcentage < 1) ) revealAnswers();
                }

                // Every second-attempt submission ends the question: the button switches to Next
                // and the inputs are locked.
                mSubmitButtonView.setText(R.string.next_button_text);
                if (mIsTextualQuestion == true) mTextOptionView.setEnabled(false);
                else disableOptions();
            }
        } else if (submitButtonStr.equals(getString(R.string.next_button_text))) {
            // The text is reset before leaving, since the button's text is what tells the two
            // submit phases apart.
            mSubmitButtonView.setText(R.string.submit_button_text);
            loadNextQuestion();
        }
    }

    private void loadNextQuestion() {

        // Forwards the statement values with the "_enonce" suffix, the evaluation values under
        // their bare labels and both presence ids, which is the same shape onCreate reads.
        Intent intent = new Intent(context_this, EvaluationQuestionActivity.class);
        for( int i = 0; i < tblRowLabel_enonce.length; i++){
            intent.putExtra(tblRowLabel_enonce[i]+"_enonce", tblRowValue_enonce[i]);
        }

        for( int i = 0; i < tblRowLabel_evaluation.length; i++){
            intent.putExtra(tblRowLabel_evaluation[i]+"", tblRowValue_evaluation[i]);
        }
        intent.putExtra("idPresenceOffLine", idPresenceOffLine);
        intent.putExtra("idPresenceOnLine", idPresenceOnLine);

        startActivity(intent);
        // Finishing removes this question from the back stack, so returning cannot resubmit it.
        finish();
    }

    /**
     * Inserts one answer row. The values must follow the column order of
     * AppConfig.REPONSE_EVAL_TABLE_ROW: two zero columns, then label, online presence id, answer
     * id, local presence id, the user's id and timestamp.
     */
    private void saveAnswers(String idPresenceOffLine, String idPresenceOnLine, String libelle, String id){
        // Recuperation de la date
        Calendar calendar = Calendar.getInstance();
        // The timestamp uses the same pattern as the submission time in onSubmitButtonClicked.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String resultMessage;

        // Values follow AppConfig.REPONSE_EVAL_TABLE_ROW one to one, and
        // GetListEvaluationScoreOnLine reads column 5 of the same table as the local presence id.
        final String[] _TABLE_DATA_ = {"0", "0", libelle, idPresenceOnLine, id, idPresenceOffLine, userId, sdf.format(calendar.getTime())};
        final String[] _TABLE_ROW_ = AppConfig.REPONSE_EVAL_TABLE_ROW;

        // insert in the local database
        long result = SavItemsController.savItems_2(context_this, this_activity, "db_reponseevalsauve.db", 1, "reponseevalsauve", _TABLE_ROW_, _TABLE_DATA_, "ByTrialEntry", 0, 0, "insert", false);

        // savItems_2 reports success with a positive value; zero or less is shown as a failure.
        if(result > 0) resultMessage = "Votre réponse est enregistrée";
        else resultMessage = "Erreur! Réponse non enregistrée";
        Toast.makeText(this, ""+resultMessage, Toast.LENGTH_SHORT).show();
        // The result message also replaces the hint text, so after a save the hint area shows it
        // instead of the hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mHintTextView.setText(Html.fromHtml(""+resultMessage, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mHintTextView.setText(Html.fromHtml(""+resultMessage));
        }
    }

    private void disableOptions() {
        // The branch mirrors initializeOptions: more than one answer means option widgets,
        // otherwise the text field.
        if (nombreReponse > 1) {
            for(int i = 0; i < nombreReponse; i++) {
                CompoundButton optionView = null;
                switch (i) {
                    case 0: optionView = mOptionContainerView.findViewById(R.id.rep_1);
                        break;
                    case 1:   optionView = mOptionContainerView.findViewById(R.id.rep_2);
                        break;
                    case 2:   optionView = mOptionContainerView.findViewById(R.id.rep_3);
                        break;
                    case 3: optionView = mOptionContainerView.findViewById(R.id.rep_4);
                        break;
                    case 4:   optionView = mOptionContainerView.findViewById(R.id.rep_5);
                        break;
                    case 5:   optionView = mOptionContainerView.findViewById(R.id.rep_6);
                        break;
                    case 6: optionView = mOptionContainerView.findViewById(R.id.rep_7);
                        break;
                    case 7:   optionView = mOptionContainerView.findViewById(R.id.rep_8);
                        break;
                    case 8:   optionView = mOptionContainerView.findViewById(R.id.rep_9);
                        break;
                    case 9: optionView = mOptionContainerView.findViewById(R.id.rep_10);
                        break;
                }
                // Options are found by their display ids rep_1 to rep_10, which the add and reuse
                // methods assign by position.
                optionView.setEnabled(false);
            }
        }else {
            mTextOptionView.setEnabled(false);
        }
    }

    private void revealAnswers() {
        // The early exit at the bottom of the loop stops once this many correct options have been
        // highlighted.
        int NumberOfCorrectAnswers = mCorrectAnswerListLabel.size();
        if (nombreReponse > 1) {
            int countCorrectOptions = 0;
            // Maps each display position back to its answer through the shuffled order, since
            // widget ids follow positions, not answer indexes.
            String[] keys = mOptionIndexOrderStr.split(";");
            int n;
            for (int i = 0; i < nombreReponse; i++) {
                CompoundButton correctButton = null;
                n = Integer.parseInt(keys[i]);

                // The comparison is by label, so two answers with the same label would both be
                // highlighted when that label is correct.
                String reponse = arrayListQuestionReponse[2][n];
                if (mCorrectAnswerListLabel.contains(reponse)) {
                    switch (i) {
                        case 0: correctButton = findViewById(R.id.rep_1);
                            break;
                        case 1: correctButton = findViewById(R.id.rep_2);
                            break;
                        case 2: correctButton = findViewById(R.id.rep_3);
                            break;
                        case 3: correctButton = findViewById(R.id.rep_4);
                            break;
                        case 4: correctButton = findViewById(R.id.rep_5);
                            break;
                        case 5: correctButton = findViewById(R.id.rep_6);
                            break;
                        case 6: correctButton = findViewById(R.id.rep_7);
                            break;
                        case 7: correctButton = findViewById(R.id.rep_8);
                            break;
                        case 8: correctButton = findViewById(R.id.rep_9);
                            break;
                        case 9: correctButton = findViewById(R.id.rep_10);
                            break;
                    }

                    // Level 2 of the option background marks a revealed correct answer, next to
                    // level 0 for idle and level 1 for selected.
                    Drawable drawableButton = correctButton.getBackground();
                    ((LevelListDrawable) drawableButton).setLevel(2);
                    countCorrectOptions = countCorrectOptions + 1;
                }

                if (NumberOfCorrectAnswers == countCorrectOptions) break;
            }
        } else {
            // A textual question shows the first correct label through the
            // default_textual_question_answer_text format string.
            String correctAnswer = mCorrectAnswerListLabel.get(0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mHintTextView.setText(Html.fromHtml(getString(R.string.default_textual_question_answer_text, correctAnswer), Html.FROM_HTML_MODE_LEGACY));
            } else {
                mHintTextView.setText(Html.fromHtml(getString(R.string.default_textual_question_answer_text, correctAnswer)));
            }
        }
    }

    private void disableHintButtonComponents() {
        // Hides the hint area and clears mHintButtonState, which returns onSubmitButtonClicked to
        // its first-attempt branch.
        mHintContentView.setVisibility(View.GONE);
        mShowHintButtonView.setEnabled(false);
        mHintButtonState = false;
    }

    private void enableHintButtonComponents(String hint) {
        Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();

        mHintContentView.setVisibility(View.VISIBLE);
        mShowHintButtonView.setEnabled(true);
        // This flag is what makes the next submission save the answers and end the question.
        mHintButtonState = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mHintTextView.setText(Html.fromHtml(hint, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mHintTextView.setText(Html.fromHtml(hint));
        }
    }

    // Method initializes valid keys (answer)
    private void initializeKeys(int numberOfOptions) {
        // Copies the first numberOfOptions correct labels; called with nombreReponseVraie, so it
        // takes exactly the filled part of arrayListQuestionReponseVraie.
        String[] correctAnswers = new String[numberOfOptions];
        for (int i = 0; i < numberOfOptions; i++) {
            correctAnswers[i] = arrayListQuestionReponseVraie[i];
        }

        if (mCorrectAnswerListLabel == null) {
            mCorrectAnswerListLabel = new ArrayList<String>();
        } else if (mCorrectAnswerListLabel.size() > 0) {
            mCorrectAnswerListLabel.clear();
        }

        // The list is cleared first, so it holds only this question's correct labels.
        mCorrectAnswerListLabel.addAll(Arrays.asList(correctAnswers));
    }

    private void initializeOptions(int numberOfOptions) {
        // Reads the correct-answer count filled by initializeKeys, which must run first.
        int numberOfCorrectAnswers = mCorrectAnswerListLabel.size();
        Bundle childContainerBundle = getOptionContainerProperties();
        int existingChildViews = childContainerBundle.getInt("ExistingChildCount");
        String existingChildViewType = childContainerBundle.getString("ExistingChildType");

        // With one answer or none the question becomes textual; with more, the count of correct
        // answers chooses the widget type.
        if (numberOfOptions > 1) {
            if (mIsTextualQuestion) {
                mIsTextualQuestion = false;
                mTextOptionView = null;
            }

            // A full permutation of all answer indexes; arrayLen and selectN are equal, so every
            // answer appears once.
            mOptionIndexOrderStr = randomize(
                    numberOfOptions, numberOfOptions);
            String[] optionIndexOrderCopy = mOptionIndexOrderStr.split(";");
            int currentLayoutOrientation = getResources().getConfiguration().orientation;

            // Existing widgets are reused only when their type matches; otherwise the container is
            // rebuilt. With zero correct answers neither branch runs and the container is left as
            // it was.
            if (numberOfCorrectAnswers > 1) {
                if (existingChildViewType.equals("CheckBox")) {
                    reuseAddCheckBoxOptions(optionIndexOrderCopy,
                            currentLayoutOrientation, existingChildViews);
                } else {
                    addNewCheckBoxOptions(optionIndexOrderCopy,
                            currentLayoutOrientation);
                }
            } else if (numberOfCorrectAnswers == 1) {
                if (existingChildViewType.equals("RadioButton")) {
                    reuseAddRadioButtonOptions(optionIndexOrderCopy,
                            currentLayoutOrientation, existingChildViews);
                } else {
                    addNewRadioButtonOptions(optionIndexOrderCopy,
                            currentLayoutOrientation);
                }
            }
        } else {
            mIsTextualQuestion = true;
            mTextualUserInputStr = "";

            // A text field left from an earlier question is reused and emptied; anything else is
            // replaced by a new field.
            if ((existingChildViews == 1) &&
                    (existingChildViewType.equals("EditText"))) {
                mTextOptionView = (EditText) mOptionContainerView.getChildAt(0);
                mTextOptionView.setText("");
                mTextOptionView.setHint("");
                mTextOptionView.setEnabled(true);
            } else {
                addNewEditTextOption("", null);
            }
        }
    }

    private void addNewCheckBoxOptions(String[] optionIndexOrderCopy, int layoutOrientation) {
        // A fresh load of a question
        if (mOptionContainerView.getChildCount() > 0) {
            // Clears widgets of any other kind before the check boxes are added.
            mOptionContainerView.removeAllViews();
        }

        CheckBox optionView;
        RelativeLayout.LayoutParams childParams;
        int numberOfOptions = optionIndexOrderCopy.length;
        int n;

        // Portrait stacks one option per row; landscape places two per table row. Any other
        // orientation value adds nothing.
        if (layoutOrientation == Configuration.ORIENTATION_PORTRAIT) {
            for (int i = 0; i < numberOfOptions; i++) {
                n = Integer.parseInt(optionIndexOrderCopy[i]);

                optionView = createCheckBoxOption(arrayListQuestionReponse[2][n]);
                childParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                childParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                childParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);

                // The id follows the display position, not the answer index; positions past the
                // tenth get no rep id and are then ignored by onCheckedChanged, revealAnswers and
                // disableOptions.
                switch (i) {
                    case 0:
                        optionView.setId(R.id.rep_1);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 1:
                        optionView.setId(R.id.rep_2);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        childParams.addRule(RelativeLayout.BELOW, R.id.rep_1);
                        break;
                    case 2:
                        optionView.setId(R.id.rep_3);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        childParams.addRule(RelativeLayout.BELOW, R.id.rep_2);
                        break;
                    case 3:
                        optionView.setId(R.id.rep_4);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        childParams.addRule(RelativeLayout.BELOW, R.id.rep_3);
                        break;
                    case 4:
                        optionView.setId(R.id.rep_5);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        childParams.addRule(RelativeLayout.BELOW, R.id.rep_4);
                        break;
                    case 5:
                        optionView.setId(R.id.rep_6);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        childParams.addRule(RelativeLayout.BELOW, R.id.rep_5);
                        break;
                    case 6:
                        optionView.setId(R.id.rep_7);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        childParams.addRule(RelativeLayout.BELOW, R.id.rep_6);
                        break;
                    case 7:
                        optionView.setId(R.id.rep_8);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        childParams.addRule(RelativeLayout.BELOW, R.id.rep_7);
                        break;
                    case 8:
                        optionView.setId(R.id.rep_9);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        childParams.addRule(RelativeLayout.BELOW, R.id.rep_8);
                        break;
                    case 9:
                        optionView.setId(R.id.rep_10);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        childParams.addRule(RelativeLayout.BELOW, R.id.rep_9);
                        break;
                }
                // Only the last option gets a bottom margin, so the list ends with spacing below
                // it.
                if (i + 1 == numberOfOptions) {
                    childParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                }

                mOptionContainerView.addView(optionView, childParams);
            }

        } else if (layoutOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The table id lets the reuse methods find this table again; stretched columns with
            // zero-width cells give the two columns equal width.
            TableLayout tableLayout = new TableLayout(this);
            tableLayout.setId(R.id.option_table_layout);
            tableLayout.setStretchAllColumns(true);

            RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            TableRow tableRow = null;
            TableLayout.LayoutParams tableRowParams;
            TableRow.LayoutParams tableCellParams;

            for (int i = 0; i < numberOfOptions; i++) {
                n = Integer.parseInt(optionIndexOrderCopy[i]);

                // A new row starts at every even position, so options 0 and 1 share row one, 2 and
                // 3 row two, and an odd count leaves the last row with one cell.
                if (i % 2 == 0) {
                    tableRow = new TableRow(this);
                    tableRowParams = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    tableLayout.addView(tableRow, tableRowParams);
                }

                optionView = createCheckBoxOption(arrayListQuestionReponse[2][n]);
                tableCellParams = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.MATCH_PARENT);

                switch (i) {
                    case 0:
                        optionView.setId(R.id.rep_1);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        tableCellParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 1:
                        optionView.setId(R.id.rep_2);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 2:
                        optionView.setId(R.id.rep_3);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        tableCellParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 3:
                        optionView.setId(R.id.rep_4);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 4:
                        optionView.setId(R.id.rep_5);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 5:
                        optionView.setId(R.id.rep_6);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 6:
                        optionView.setId(R.id.rep_7);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 7:
                        optionView.setId(R.id.rep_8);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 8:
                        optionView.setId(R.id.rep_9);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 9:
                        optionView.setId(R.id.rep_10);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                }
                // The bottom margin goes on the row of the last option, not on the cell.
                if (i + 1 == numberOfOptions) {
                    TableLayout.LayoutParams tableRowLayoutParams = (TableLayout.LayoutParams)
                            tableRow.getLayoutParams();
                    tableRowLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                }

                tableRow.addView(optionView, tableCellParams);
            }
            mOptionContainerView.addView(tableLayout, tableParams);
        }
    }

    /**
     * Each new check box reports its changes to this activity, which keeps the selection lists
     * current.
     */
    private CheckBox createCheckBoxOption(String text) {
        CheckBox optionView = new CheckBox(this);
        setOptionButtonProperties(optionView, text);
        optionView.setOnCheckedChangeListener(this);
        return optionView;
    }

    /**
     * Shared by new and reused widgets, so a reused one gets its text replaced and its background
     * reset to level 0.
     */
    private void setOptionButtonProperties(CompoundButton optionView, String text) {
        optionView.setText(text);
        optionView.setTextColor(Color.BLACK);
        optionView.setGravity(Gravity.CENTER);
        // The drawable must be a level list, or the cast below fails; each widget gets its own
        // instance from this lookup.
        Drawable levelListDrawable = ContextCompat.
                getDrawable(this, R.drawable.option_level_list);
        ((LevelListDrawable) levelListDrawable).setLevel(0);
        optionView.setBackground(levelListDrawable);
        optionView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        optionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.question_option_text_size));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int optionID;
        // Turns the display id into a one-based position; views without a rep id map to 0 and are
        // ignored.
        switch (buttonView.getId()) {
            case R.id.rep_1: optionID = 1;
                break;
            case R.id.rep_2: optionID = 2;
                break;
            case R.id.rep_3: optionID = 3;
                break;
            case R.id.rep_4: optionID = 4;
                break;
            case R.id.rep_5: optionID = 5;
                break;
            case R.id.rep_6: optionID = 6;
                break;
            case R.id.rep_7: optionID = 7;
                break;
            case R.id.rep_8: optionID = 8;
                break;
            case R.id.rep_9: optionID = 9;
                break;
            case R.id.rep_10: optionID = 10;
                break;
            default: optionID = 0;
        }
        // Checking adds the option and unchecking removes it; unchecks done by
        // manageVirtualRadioGroup or the reuse methods land in the removing branch as well.
        if (optionID > 0) {
            if (isChecked) {
                addSelectedAnswer(buttonView, optionID);
            } else {
                removeSelectedAnswer(buttonView, optionID);
            }
        }
    }

    private void addSelectedAnswer(CompoundButton optionView, int optionId) {
        int numberOfCorrectAnswers = mCorrectAnswerListLabel.size();
        String selectedAnswer = optionView.getText().toString();

        // With one correct answer the widgets are radio buttons, so the cast holds; the list is
        // cleared before the group drops the other buttons, whose own uncheck callbacks then find
        // nothing left to remove.
        if (numberOfCorrectAnswers == 1) {
            mSelectedAnswerListLabel.clear();
            manageVirtualRadioGroup((RadioButton) optionView);
        }

        if (!mSelectedAnswerListLabel.contains(selectedAnswer)) {
            mSelectedAnswerListLabel.add(selectedAnswer);
        }

        // A single-answer question keeps only the latest position; a multi-answer one appends it,
        // giving "1;3" after picking positions 1 and 3.
        if (numberOfCorrectAnswers == 1) {
            mSelectedIndexOrderStr = String.valueOf(optionId);
        } else if (numberOfCorrectAnswers > 1) {
            if (mSelectedIndexOrderStr.trim().length() > 0) {
                mSelectedIndexOrderStr = mSelectedIndexOrderStr + ";" + optionId;
            } else {
                mSelectedIndexOrderStr = String.valueOf(optionId);
            }
        }
        // Level 1 marks a selected option; the cast needs the level-list background set in
        // setOptionButtonProperties.
        Drawable currentOptionBackground = optionView.getBackground();
        ((LevelListDrawable) currentOptionBackground).setLevel(1);
    }

    private void removeSelectedAnswer(CompoundButton optionView, int optionId) {
        int numberOfCorrectAnswers = mCorrectAnswerListLabel.size();
        String unselectedAnswer = optionView.getText().toString();
        String optionIDStr;

        // Removal is by label, so it is a no-op when the label was never added.
        mSelectedAnswerListLabel.remove(unselectedAnswer);

        if (numberOfCorrectAnswers > 1) {
            optionIDStr = String.valueOf(optionId);

            // For "1;3;5", unchecking 5 removes ";5" and leaves "1;3", while unchecking 3 removes
            // "3;" and leaves "1;5"; a lone entry empties the string.
            if (mSelectedIndexOrderStr.contains(";")) {
                if (mSelectedIndexOrderStr.endsWith(optionIDStr)) {
                    mSelectedIndexOrderStr = mSelectedIndexOrderStr.
                            replace(";" + optionIDStr, "");
                } else {
                    mSelectedIndexOrderStr = mSelectedIndexOrderStr.
                            replace(optionIDStr + ";", "");
                }
            } else {
                mSelectedIndexOrderStr = "";
            }
        }
        Drawable currentOptionBackground = optionView.getBackground();
        ((LevelListDrawable) currentOptionBackground).setLevel(0);
    }

    // Method to en-force simulation of radio button card set
    public void manageVirtualRadioGroup(RadioButton selectedRadioButton) {
        // Landscape puts radio buttons in separate table rows, outside any RadioGroup, so
        // exclusive checking is enforced here by hand for both orientations.
        ArrayList<RadioButton> tempList;
        // Perform operation if the radio button list is not empty
        if (mVirtualRadioGrpList.size() > 0) {
            // A copy is needed because the list cannot be changed while it is being iterated.
            tempList = new ArrayList<RadioButton>(mVirtualRadioGrpList);
            // Perform operation on every radio button option instance
            for (RadioButton optionView : mVirtualRadioGrpList) {
                // Set radio checked status to false for every instance except selected one
                if (optionView.getId() != selectedRadioButton.getId()) {
                    optionView.setChecked(false);
                    tempList.remove(optionView);
                    // Set background to the default card background
                    Drawable optionBackground = optionView.getBackground();
                    if (((LevelListDrawable) optionBackground).getLevel() > 0) {
                        ((LevelListDrawable) optionBackground).setLevel(0);
                    }
                }
            }
            // Save the last state of virtual radio button group
            if (tempList.size() < mVirtualRadioGrpList.size()) {
                // Afterwards the list holds only the selected button, or nothing if it was not yet
                // in the list; it is re-added below.
                mVirtualRadioGrpList.clear();
                if (tempList.size() > 0) {
                    mVirtualRadioGrpList.addAll(tempList);
                }
            }
        }
        // Add selected radio button to the virtual radio group list
        if (!mVirtualRadioGrpList.contains(selectedRadioButton)) {
            // The selected button stays tracked so the next selection can uncheck it.
            mVirtualRadioGrpList.add(selectedRadioButton);
        }
    }

    /**
     * Updates the existing check boxes in place for a new question, creating extra ones when the
     * new question has more options and removing surplus ones when it has fewer; rep ids again
     * follow display positions.
     */
    private void reuseAddCheckBoxOptions(String[] optionIndexOrderCopy,
                                         int layoutOrientation, int existingChildViews) {
        int numberOfOptions = optionIndexOrderCopy.length;
        int n;
        CheckBox optionView;

        if (layoutOrientation == Configuration.ORIENTATION_PORTRAIT) {
            for (int i = 0; i < numberOfOptions; i++) {
                n = Integer.parseInt(optionIndexOrderCopy[i]);

                String answerText = arrayListQuestionReponse[2][n];
                // The first existingChildViews positions reuse the widgets found by id; each is
                // unchecked, enabled and relabelled before use.
                if (i < existingChildViews) {
                    switch (i) {
                        case 0: optionView = mOptionContainerView.findViewById(R.id.rep_1);
                            break;
                        case 1: optionView = mOptionContainerView.findViewById(R.id.rep_2);
                            break;
                        case 2: optionView = mOptionContainerView.findViewById(R.id.rep_3);
                            break;
                        case 3: optionView = mOptionContainerView.findViewById(R.id.rep_4);
                            break;
                        case 4: optionView = mOptionContainerView.findViewById(R.id.rep_5);
                            break;
                        case 5: optionView = mOptionContainerView.findViewById(R.id.rep_6);
                            break;
                        case 6: optionView = mOptionContainerView.findViewById(R.id.rep_7);
                            break;
                        case 7: optionView = mOptionContainerView.findViewById(R.id.rep_8);
                            break;
                        case 8: optionView = mOptionContainerView.findViewById(R.id.rep_9);
                            break;
                        case 9: optionView = mOptionContainerView.findViewById(R.id.rep_10);
                            break;
                        default: optionView = null;
                    }
                    // Unchecking fires onCheckedChanged, which removes the old label from the
                    // selection list and resets the background.
                    if (optionView.isChecked()) {
                        optionView.setChecked(false);
                    }
                    optionView.setEnabled(true);
                    setOptionButtonProperties(optionView, answerText);
                } else {
                    optionView = createCheckBoxOption(answerText);
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);

                    layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                    layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                    switch (i) {
                        case 0:
                            optionView.setId(R.id.rep_1);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 1:
                            optionView.setId(R.id.rep_2);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rep_1);
                            break;
                        case 2:
                            optionView.setId(R.id.rep_3);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rep_2);
                            break;
                        case 3:
                            optionView.setId(R.id.rep_4);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rep_3);
                            break;
                        case 4:
                            optionView.setId(R.id.rep_5);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rep_4);
                            break;
                        case 5:
                            optionView.setId(R.id.rep_6);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rep_5);
                            break;
                        case 6:
                            optionView.setId(R.id.rep_7);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rep_6);
                            break;
                        case 7:
                            optionView.setId(R.id.rep_8);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rep_7);
                            break;
                        case 8:
                            optionView.setId(R.id.rep_9);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rep_8);
                            break;
                        case 9:
                            optionView.setId(R.id.rep_10);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            layoutParams.addRule(RelativeLayout.BELOW, R.id.rep_9);
                            break;
                    }
                    if (i + 1 == numberOfOptions) {
                        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                    }

                    mOptionContainerView.addView(optionView, layoutParams);
                }
            }
            // Surplus widgets are removed from the first index past the new count; with 5 existing
            // and 3 needed, index 3 is removed twice.
            if (numberOfOptions < existingChildViews) {
                for (int i = existingChildViews; i > numberOfOptions; i--) {
                    mOptionContainerView.removeViewAt(numberOfOptions);
                }
            }

        } else if (layoutOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The table built earlier is found by its id, which addNewCheckBoxOptions set.
            TableLayout tableLayout = mOptionContainerView.findViewById(R.id.option_table_layout);
            TableRow tableRow = null;

            for (int i = 0; i < numberOfOptions; i++) {
                n = Integer.parseInt(optionIndexOrderCopy[i]);
                String answerText = arrayListQuestionReponse[2][n];
                if (i < existingChildViews) {
                    switch (i) {
                        case 0: optionView = tableLayout.findViewById(R.id.rep_1);
                            break;
                        case 1: optionView = tableLayout.findViewById(R.id.rep_2);
                            break;
                        case 2: optionView = tableLayout.findViewById(R.id.rep_3);
                            break;
                        case 3: optionView = tableLayout.findViewById(R.id.rep_4);
                            break;
                        case 4: optionView = tableLayout.findViewById(R.id.rep_5);
                            break;
                        case 5: optionView = tableLayout.findViewById(R.id.rep_6);
                            break;
                        case 6: optionView = tableLayout.findViewById(R.id.rep_7);
                            break;
                        case 7: optionView = tableLayout.findViewById(R.id.rep_8);
                            break;
                        case 8: optionView = tableLayout.findViewById(R.id.rep_9);
                            break;
                        case 9: optionView = tableLayout.findViewById(R.id.rep_10);
                            break;
                        default: optionView = null;
                    }
                    if (optionView.isChecked()) {
                        optionView.setChecked(false);
                    }
                    optionView.setEnabled(true);
                    setOptionButtonProperties(optionView, answerText);
                    // Remembers the row of the last reused option so new options continue in that
                    // row.
                    if ((optionView.getParent()) instanceof TableRow) {
                        tableRow = (TableRow) optionView.getParent();
                    }
                } else {
                    // A new row starts only when the current one already has its two cells.
                    if (tableRow.getChildCount() == 2) {
                        tableRow = new TableRow(this);
                        TableLayout.LayoutParams tableRowParams = new TableLayout.
                                LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT);
                        tableLayout.addView(tableRow, tableRowParams);
                    }

                    optionView = createCheckBoxOption(answerText);
                    TableRow.LayoutParams tableCellParams = new TableRow.LayoutParams(
                            0, TableRow.LayoutParams.MATCH_PARENT);
                    switch (i) {
                        case 0:
                            optionView.setId(R.id.rep_1);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            tableCellParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 1:
                            optionView.setId(R.id.rep_2);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 2:
                            optionView.setId(R.id.rep_3);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            tableCellParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 3:
                            optionView.setId(R.id.rep_4);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 4:
                            optionView.setId(R.id.rep_5);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 5:
                            optionView.setId(R.id.rep_6);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 6:
                            optionView.setId(R.id.rep_7);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 7:
                            optionView.setId(R.id.rep_8);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 8:
                            optionView.setId(R.id.rep_9);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 9:
                            optionView.setId(R.id.rep_10);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chk_box_top_margin_2);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                    }
                    if (i + 1 == numberOfOptions) {
                        TableLayout.LayoutParams tableRowLayoutParams = (TableLayout.LayoutParams)
                                tableRow.getLayoutParams();
                        tableRowLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                    }

                    tableRow.addView(optionView, tableCellParams);
                }
            }
            // The surplus is trimmed after the loop, once the kept options hold their new labels.
            removeExtraChildViewsOnTable(existingChildViews, numberOfOptions, tableLayout);
        }
    }

    /**
     * Keeps the first numberOfOptions cells of the table, removing later cells row by row and
     * dropping rows left empty. For 4 existing options and 3 needed, row one totals 2, row two
     * totals 4, so its cell at index 1 is removed, leaving 3.
     */
    private void removeExtraChildViewsOnTable(int existingChildViews,
                                              int numberOfOptions, TableLayout tableLayout) {
        if (numberOfOptions < existingChildViews) {
            int rows = tableLayout.getChildCount();
            TableRow currentRow;
            int totalChildCount = 0;

            for (int i = 0; i < rows; i++) {
                currentRow = (TableRow) tableLayout.getChildAt(i);
                // The running total counts every cell up to and including the current row, so only
                // cells beyond the first numberOfOptions are removed.
                totalChildCount = totalChildCount + currentRow.getChildCount();

                for (; totalChildCount > numberOfOptions; totalChildCount--) {
                    // The layout has exactly two columns
                    currentRow.removeView(currentRow.getChildAt((totalChildCount - 1) % 2));
                }
                // Removing an empty row shifts later rows down, so the index and row count are
                // both stepped back to visit the row that moved into this slot.
                if (currentRow.getChildCount() == 0) {
                    tableLayout.removeView(currentRow);
                    rows = rows - 1;
                    i = i - 1;
                }
            }
        }
    }

    /**
     * Builds radio buttons from scratch: inside one vertical RadioGroup in portrait, or in a
     * two-column table in landscape, with ids set by display position.
     */
    private void addNewRadioButtonOptions(String[] optionIndexOrderCopy, int layoutOrientation) {
        // A fresh load of a question
        if (mOptionContainerView.getChildCount() > 0) {
            mOptionContainerView.removeAllViews();
        }

        RadioButton optionView;
        RadioGroup optionRadioGroup = null;
        RadioGroup.LayoutParams childParams;
        int numberOfOptions = optionIndexOrderCopy.length;
        int n;

        if (layoutOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // The group has its own id, and reuseAddRadioButtonOptions later reads it as the
            // container's first child.
            optionRadioGroup = new RadioGroup(this);
            optionRadioGroup.setId(R.id.rad_group_option);
            optionRadioGroup.setOrientation(RadioGroup.VERTICAL);
            optionRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);

            RadioGroup.LayoutParams mainParams =
                    new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.MATCH_PARENT);

            mainParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
            mainParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
            mainParams.topMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
            mainParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);

            for (int i = 0; i < numberOfOptions; i++) {
                n = Integer.parseInt(optionIndexOrderCopy[i]);

                optionView = createRadioButtonOption(arrayListQuestionReponse[2][n]);
                childParams = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.MATCH_PARENT);

                // The first button has no top margin; later ones are spaced by rad_btn_top_margin.
                switch (i) {
                    case 0: optionView.setId(R.id.rep_1);
                        break;
                    case 1:
                        optionView.setId(R.id.rep_2);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        break;
                    case 2:
                        optionView.setId(R.id.rep_3);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        break;
                    case 3:
                        optionView.setId(R.id.rep_4);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        break;
                    case 4:
                        optionView.setId(R.id.rep_5);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        break;
                    case 5:
                        optionView.setId(R.id.rep_6);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        break;
                    case 6:
                        optionView.setId(R.id.rep_7);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        break;
                    case 7:
                        optionView.setId(R.id.rep_8);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        break;
                    case 8:
                        optionView.setId(R.id.rep_9);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        break;
                    case 9:
                        optionView.setId(R.id.rep_10);
                        childParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        break;
                }

                optionRadioGroup.addView(optionView, childParams);
            }
            mOptionContainerView.addView(optionRadioGroup, mainParams);

        } else if (layoutOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Mirrors the landscape check box table: two cells per row, equal column widths,
            // bottom margin on the last row.
            TableLayout tableLayout = new TableLayout(this);
            tableLayout.setId(R.id.option_table_layout);
            tableLayout.setStretchAllColumns(true);

            RelativeLayout.LayoutParams tableParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            TableRow tableRow = null;
            TableLayout.LayoutParams tableRowParams;
            TableRow.LayoutParams tableCellParams;

            for (int i = 0; i < numberOfOptions; i++) {
                n = Integer.parseInt(optionIndexOrderCopy[i]);

                if (i % 2 == 0) {
                    tableRow = new TableRow(this);
                    tableRowParams = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.MATCH_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
                    tableLayout.addView(tableRow, tableRowParams);
                }

                optionView = createRadioButtonOption(arrayListQuestionReponse[2][n]);
                tableCellParams = new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.MATCH_PARENT);

                switch (i) {
                    case 0:
                        optionView.setId(R.id.rep_1);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        tableCellParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 1:
                        optionView.setId(R.id.rep_2);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 2:
                        optionView.setId(R.id.rep_3);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        tableCellParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 3:
                        optionView.setId(R.id.rep_4);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 4:
                        optionView.setId(R.id.rep_5);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 5:
                        optionView.setId(R.id.rep_6);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 6:
                        optionView.setId(R.id.rep_7);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 7:
                        optionView.setId(R.id.rep_8);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 8:
                        optionView.setId(R.id.rep_9);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                    case 9:
                        optionView.setId(R.id.rep_10);
                        tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                        tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                        break;
                }
                if (i + 1 == numberOfOptions) {
                    TableLayout.LayoutParams tableRowLayoutParams = (TableLayout.LayoutParams)
                            tableRow.getLayoutParams();
                    tableRowLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                }

                tableRow.addView(optionView, tableCellParams);
            }
            mOptionContainerView.addView(tableLayout, tableParams);
        }
    }

    /**
     * New radio buttons report to this activity like the check boxes do.
     */
    private RadioButton createRadioButtonOption(String text) {
        RadioButton optionView = new RadioButton(this);
        setOptionButtonProperties(optionView, text);
        optionView.setOnCheckedChangeListener(this);
        return optionView;
    }

    /**
     * Updates existing radio buttons in place, adding or removing buttons to match the new option
     * count.
     */
    private void reuseAddRadioButtonOptions(String[] optionIndexOrderCopy,
                                            int layoutOrientation, int existingChildViews) {
        int numberOfOptions = optionIndexOrderCopy.length;
        int n;
        RadioButton optionView;

        if (layoutOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the RadioGroup must be the container's first child, as
            // addNewRadioButtonOptions leaves it.
            RadioGroup optionRadioGroup = (RadioGroup) mOptionContainerView.getChildAt(0);
            for (int i = 0; i < numberOfOptions; i++) {
                n = Integer.parseInt(optionIndexOrderCopy[i]);
                String answerText = arrayListQuestionReponse[2][n];

                if (i < existingChildViews) {
                    switch (i) {
                        case 0: optionView = optionRadioGroup.findViewById(R.id.rep_1);
                            break;
                        case 1: optionView = optionRadioGroup.findViewById(R.id.rep_2);
                            break;
                        case 2: optionView = optionRadioGroup.findViewById(R.id.rep_3);
                            break;
                        case 3: optionView = optionRadioGroup.findViewById(R.id.rep_4);
                            break;
                        case 4: optionView = optionRadioGroup.findViewById(R.id.rep_5);
                            break;
                        case 5: optionView = optionRadioGroup.findViewById(R.id.rep_6);
                            break;
                        case 6: optionView = optionRadioGroup.findViewById(R.id.rep_7);
                            break;
                        case 7: optionView = optionRadioGroup.findViewById(R.id.rep_8);
                            break;
                        case 8: optionView = optionRadioGroup.findViewById(R.id.rep_9);
                            break;
                        case 9: optionView = optionRadioGroup.findViewById(R.id.rep_10);
                            break;
                        default: optionView = null;
                    }
                    if (optionView.isChecked()) {
                        optionView.setChecked(false);
                    }
                    optionView.setEnabled(true);
                    setOptionButtonProperties(optionView, answerText);
                } else {
                    optionView = createRadioButtonOption(answerText);
                    RadioGroup.LayoutParams layoutParams =
                            new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                                    RadioGroup.LayoutParams.MATCH_PARENT);

                    switch (i) {
                        case 0: optionView.setId(R.id.rep_1);
                            break;
                        case 1:
                            optionView.setId(R.id.rep_2);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            break;
                        case 2:
                            optionView.setId(R.id.rep_3);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            break;
                        case 3:
                            optionView.setId(R.id.rep_4);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            break;
                        case 4:
                            optionView.setId(R.id.rep_5);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            break;
                        case 5:
                            optionView.setId(R.id.rep_6);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            break;
                        case 6:
                            optionView.setId(R.id.rep_7);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            break;
                        case 7:
                            optionView.setId(R.id.rep_8);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            break;
                        case 8:
                            optionView.setId(R.id.rep_9);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            break;
                        case 9:
                            optionView.setId(R.id.rep_10);
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            break;
                    }

                    optionRadioGroup.addView(optionView, layoutParams);
                }
            }
            // Surplus buttons are removed from the group at the first index past the new count
            // until the old count is reached.
            if (numberOfOptions < existingChildViews) {
                for (int i = existingChildViews; i > numberOfOptions; i--) {
                    optionRadioGroup.removeViewAt(numberOfOptions);
                }
            }

        } else if (layoutOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            TableLayout tableLayout = mOptionContainerView.findViewById(R.id.option_table_layout);
            TableRow tableRow = null;

            for (int i = 0; i < numberOfOptions; i++) {
                n = Integer.parseInt(optionIndexOrderCopy[i]);
                String answerText = arrayListQuestionReponse[2][n];

                if (i < existingChildViews) {
                    switch (i) {
                        case 0:   optionView = tableLayout.findViewById(R.id.rep_1);
                            break;
                        case 1:   optionView = tableLayout.findViewById(R.id.rep_2);
                            break;
                        case 2:   optionView = tableLayout.findViewById(R.id.rep_3);
                            break;
                        case 3:   optionView = tableLayout.findViewById(R.id.rep_4);
                            break;
                        case 4:   optionView = tableLayout.findViewById(R.id.rep_5);
                            break;
                        case 5:   optionView = tableLayout.findViewById(R.id.rep_6);
                            break;
                        case 6:   optionView = tableLayout.findViewById(R.id.rep_7);
                            break;
                        case 7:   optionView = tableLayout.findViewById(R.id.rep_8);
                            break;
                        case 8:   optionView = tableLayout.findViewById(R.id.rep_9);
                            break;
                        case 9:   optionView = tableLayout.findViewById(R.id.rep_10);
                            break;
                        default:   optionView = null;
                    }
                    if (optionView.isChecked()) {
                        optionView.setChecked(false);
                    }
                    optionView.setEnabled(true);
                    setOptionButtonProperties(optionView, answerText);
                    // Tracks the row of the last reused button so added buttons fill it before a
                    // new row is opened.
                    if ((optionView.getParent()) instanceof TableRow) {
                        tableRow = (TableRow) optionView.getParent();
                    }
                } else {
                    // A full row of two cells triggers a new table row.
                    if (tableRow.getChildCount() == 2) {
                        tableRow = new TableRow(this);
                        TableLayout.LayoutParams tableRowParams = new TableLayout.
                                LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT);
                        tableLayout.addView(tableRow, tableRowParams);
                    }

                    optionView = createRadioButtonOption(answerText);
                    TableRow.LayoutParams tableCellParams = new TableRow.LayoutParams(
                            0, TableRow.LayoutParams.MATCH_PARENT);
                    switch (i) {
                        case 0:
                            optionView.setId(R.id.rep_1);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            tableCellParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 1:
                            optionView.setId(R.id.rep_2);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 2:
                            optionView.setId(R.id.rep_3);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            tableCellParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 3:
                            optionView.setId(R.id.rep_4);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 4:
                            optionView.setId(R.id.rep_5);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 5:
                            optionView.setId(R.id.rep_6);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 6:
                            optionView.setId(R.id.rep_7);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 7:
                            optionView.setId(R.id.rep_8);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 8:
                            optionView.setId(R.id.rep_9);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                        case 9:
                            optionView.setId(R.id.rep_10);
                            tableCellParams.topMargin = getResources().getDimensionPixelSize(R.dimen.rad_btn_top_margin);
                            tableCellParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                            break;
                    }
                    if (i + 1 == numberOfOptions) {
                        TableLayout.LayoutParams tableRowLayoutParams = (TableLayout.LayoutParams)
                                tableRow.getLayoutParams();
                        tableRowLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
                    }

                    tableRow.addView(optionView, tableCellParams);
                }
            }
            removeExtraChildViewsOnTable(existingChildViews, numberOfOptions, tableLayout);
        }
    }

    /**
     * Replaces everything in the container with one text field that carries the id text_option,
     * which getOptionContainerProperties uses to find it again.
     */
    private void addNewEditTextOption(String hintText, String answerText) {
        // A fresh load of a question
        mOptionContainerView.removeAllViews();

        mTextOptionView = new EditText(this);
        mTextOptionView.setId(R.id.text_option);
        mTextOptionView.setHint(hintText);
        mTextOptionView.setHintTextColor(ContextCompat.getColor(
                this, R.color.textOptionHintTextLightGreen500));
        // Flags turn off suggestions, allow several lines and capitalise sentences.
        mTextOptionView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        mTextOptionView.setBackground(ContextCompat.
                getDrawable(this, R.drawable.textual_input_box_shape));
        mTextOptionView.setTextColor(Color.BLACK);
        mTextOptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.question_option_text_size));

        // A null answerText leaves the field empty; initializeOptions always passes null.
        if (answerText != null) {
            mTextOptionView.setText(answerText);
        }

        RelativeLayout.LayoutParams mainParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        mainParams.topMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
        mainParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
        mainParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
        mainParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.marg_16dp);
        mTextOptionView.setGravity(Gravity.CENTER);
        mOptionContainerView.addView(mTextOptionView, mainParams);
    }

    /**
     * Returns selectN distinct numbers from 0 to arrayLen - 1 joined by ";", such as "2;0;1" for 3
     * and 3, by drawing at random and redrawing repeats; selectN must not exceed arrayLen or the
     * loop never ends.
     */
    private String randomize(int arrayLen, int selectN) {
        // Randomize an array number set. Return a string of numbers.
        StringBuilder setBuilder = new StringBuilder();
        Random random = new Random();
        int randomInt;
        String setBuilderStr;

        for (int i = 0; i < selectN; i++) {
            // Each draw is checked against the numbers already in the builder; a repeat steps i
            // back so the same slot is drawn again.
            randomInt = random.nextInt(arrayLen);
            setBuilderStr = setBuilder.toString();
            String[] stringSequence = setBuilderStr.split(";");

            // Splitting the partial string is safe here: a trailing ";" yields no empty element,
            // and the empty start yields only an empty string that never matches a number.
            if (Arrays.asList(stringSequence).contains(String.valueOf(randomInt))) {
                i = i - 1;
            } else {
                setBuilder.append(randomInt);
                if ((i + 1) < selectN) {
                    setBuilder.append(";");
                }
            }
        }
        return setBuilder.toString();
    }

    /**
     * Reports how many option widgets are present and of which kind, for initializeOptions to
     * decide between reuse and rebuild. The count covers rep_1 to rep_10; the type comes from
     * rep_2 and is set only when rep_1 exists too.
     */
    private Bundle getOptionContainerProperties() {
        // Counts the child views and its type
        int childViewCount = 0;
        String childViewType = "";
        // With 4 check boxes present the result is count 4 and type "CheckBox"; with one rep_1 and
        // no rep_2 the type stays empty, so both reuse paths are skipped.
        View segment = mOptionContainerView.findViewById(R.id.rep_1);
        if (segment != null) {
            childViewCount = childViewCount + 1;
            segment = mOptionContainerView.findViewById(R.id.rep_2);
            if (segment instanceof CheckBox) {
                childViewType = "CheckBox";
            } else if (segment instanceof RadioButton) {
                childViewType = "RadioButton";
            }
        }
        segment = mOptionContainerView.findViewById(R.id.rep_2);
        if (segment != null) {
            childViewCount = childViewCount + 1;
        }
        segment = mOptionContainerView.findViewById(R.id.rep_3);
        if (segment != null) {
            childViewCount = childViewCount + 1;
        }
        segment = mOptionContainerView.findViewById(R.id.rep_4);
        if (segment != null) {
            childViewCount = childViewCount + 1;
        }
        segment = mOptionContainerView.findViewById(R.id.rep_5);
        if (segment != null) {
            childViewCount = childViewCount + 1;
        }
        segment = mOptionContainerView.findViewById(R.id.rep_6);
        if (segment != null) {
            childViewCount = childViewCount + 1;
        }
        segment = mOptionContainerView.findViewById(R.id.rep_7);
        if (segment != null) {
            childViewCount = childViewCount + 1;
        }
        segment = mOptionContainerView.findViewById(R.id.rep_8);
        if (segment != null) {
            childViewCount = childViewCount + 1;
        }
        segment = mOptionContainerView.findViewById(R.id.rep_9);
        if (segment != null) {
            childViewCount = childViewCount + 1;
        }
        segment = mOptionContainerView.findViewById(R.id.rep_10);
        if (segment != null) {
            childViewCount = childViewCount + 1;
        }
        // The text field is only counted when no rep widget exists, so its count is 1 and its type
        // "EditText".
        if (childViewCount == 0) {
            segment = mOptionContainerView.findViewById(R.id.text_option);
            if (segment != null) {
                childViewCount = childViewCount + 1;
                childViewType = "EditText";
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("ExistingChildCount", childViewCount);
        bundle.putString("ExistingChildType", childViewType);
        return bundle;
    }

    /**
     * super is not called, so the back key only shows this message and the activity stays open.
     */
    @Override
    public void onBackPressed(){
        // Back navigation is blocked until the question is answered
        Toast.makeText(getApplicationContext(),"Veuillez répondre à cette d'abord!",Toast.LENGTH_LONG).show();
    }

    /**
     * True only when a network is active and connected; with no active network it returns false.
     */
    public boolean isInternetConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The player is released before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * Setting the field to null after release is what lets later calls see there is nothing left
     * to free.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Both buttons share this activity as their click listener; onClick tells them apart by id.
     */
    private void setClickListenersOnButtons() {
        mSubmitButtonView.setOnClickListener(this);
        mShowHintButtonView.setOnClickListener(this);
    }

}
