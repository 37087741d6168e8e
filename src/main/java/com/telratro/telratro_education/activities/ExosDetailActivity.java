/*
 * Shows the statement of an exercise on the shared question layout. onCreate hides the option,
 * submit, question and hint areas and tries to install an up-to-date TLS provider. It then checks
 * the session, sending the user to LoginActivity through AppController.logoutUser when not logged
 * in. Next it copies the intent's string extras into an array that runs parallel to
 * AppConfig.EXOS_ENONCEE_TABLE_ROW_2 and renders three of those values as HTML in the two header
 * views. Both a click and Back just close the screen, and isInternetConnected reports whether the
 * active network is up.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

public class ExosDetailActivity extends AppCompatActivity implements View.OnClickListener {
    Context context_this;
    Activity this_activity;

    TextView headerTextView_1, headerTextView_2;

    private SessionManager2 sessionManager2;
    private SQLiteHandler db;
    String userId = "", userName = "", userSurname = "", userEmail = "";
    /**
     * tbl_enonceValues has the same length as the label array, so value i always belongs to label
     * i. An entry whose extra is absent stays null, and string concatenation then prints it as
     * "null" in the header.
     */
    String[] tbl_enonceValues = new String[AppConfig.EXOS_ENONCEE_TABLE_ROW_2.length],
            tbl_rowLabel_eonce = AppConfig.EXOS_ENONCEE_TABLE_ROW_2;

    private String mImage;

    private String mActivityStateStr;

    private String mOptionIndexOrderStr;

    private String mSelectedIndexOrderStr;

    private String mTextualUserInputStr;

    private LinearLayout mOptionContainerView;

    private LinearLayout mHintContentView;

    private LinearLayout button_content_id;

    private ScrollView mScrollableContentView;

    private TextView mSubmitButtonView;

    private TextView mTotalScoreTextView;

    private TextView mCountDownTextView;

    private TextView mQuestionTextView;

    private TextView mQuestionNumberTextView;

    private TextView mHintTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_exos_quest_view);
        headerTextView_1 = findViewById(R.id.headerTextView_1);
        headerTextView_2 = findViewById(R.id.headerTextView_2);
        headerTextView_2.setVisibility(View.VISIBLE);

        mOptionContainerView = findViewById(R.id.option_container_area_id);
        mOptionContainerView.setVisibility(View.GONE);

        mSubmitButtonView = findViewById(R.id.submit_button_id);
        mSubmitButtonView.setVisibility(View.GONE);

        mQuestionNumberTextView = (TextView) findViewById(R.id.question_no_id);
        mTotalScoreTextView = (TextView) findViewById(R.id.total_score_id);

        mQuestionTextView = (TextView) findViewById(R.id.question_text_id);
        mQuestionTextView.setVisibility(View.GONE);
        mHintTextView = (TextView) findViewById(R.id.hint_text_box_id);

        mScrollableContentView = (ScrollView) findViewById(R.id.vscroll_content_area_id);

        mHintContentView = (LinearLayout) findViewById(R.id.hint_content_box_id);
        mHintContentView.setVisibility(View.GONE);

        //button content submit
        button_content_id = (LinearLayout) findViewById(R.id.button_content_id);

        context_this = this;
        this_activity = this;

        // Any failure here is only printed, so the screen still opens without the provider update.
        // The SSLContext is initialised with null arguments, which selects the default key and
        // trust managers. Both the context and its engine are local and are not kept.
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

        db = new SQLiteHandler(getApplicationContext());
        sessionManager2 = new SessionManager2(getApplicationContext());

        sessionManager2.checkLoggedIn();

        // The if has no return, so the extras and headers below are still processed after
        // logoutUser. In that case the user fields keep their empty-string defaults.
        if (!sessionManager2.IS_LOGGEDING) {
            Intent intent = new Intent(context_this, LoginActivity.class);
            AppController.logoutUser(context_this, intent, this_activity);
        } else {
            // Fetching user details from sqlite
            HashMap<String, String> user = db.getUserDetails();

            // These keys must match the column names in the map returned by getUserDetails. A
            // missing key yields null.
            userName = user.get("Nom");
            userSurname = user.get("Prenom");
            userEmail = user.get("E_Mail");
            userId = user.get("id");
        }

        /**
         * get Extras data
         */
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each label is suffixed with "_enonce" to form the extra key. For example, if label 2
            // were "Titre", the extra "Titre_enonce" would fill tbl_enonceValues[2]. Keys that are
            // not present are skipped.
            for (int i=0; i<tbl_enonceValues.length; i++) {
                if (extras.containsKey(tbl_rowLabel_eonce[i]+"_enonce")) {
                    tbl_enonceValues[i] = extras.getString(tbl_rowLabel_eonce[i]+"_enonce", "");
                }
            }
        }

        // API 24 and later need the overload that takes a mode flag, while older releases only
        // have the one-argument form. Both branches build the same markup: value 2 in bold as a
        // heading, then value 6 as a paragraph. The label array must therefore have at least 8
        // entries.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            headerTextView_1.setText(Html.fromHtml("<div class=\"container\"><strong>"+tbl_enonceValues[2]+"</strong></div><p class=\"container\">"+tbl_enonceValues[6]+"</p>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            headerTextView_1.setText(Html.fromHtml("<div class=\"container\"><strong>"+tbl_enonceValues[2]+"</strong></div><p class=\"container\">"+tbl_enonceValues[6]+"</p>"));
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // The second header holds only value 7, and it is made visible in onCreate before this
            // runs.
            headerTextView_2.setText(Html.fromHtml("<p class=\"container\">"+tbl_enonceValues[7]+"</p>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            headerTextView_2.setText(Html.fromHtml("<p class=\"container\">"+tbl_enonceValues[7]+"</p>"));
        }
    }

    // When user hits Back button
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored. Any click that reaches this listener closes the screen
        // exactly as Back does.
        super.onBackPressed();
    }

    //check network
    public boolean isInternetConnected() {
        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network. The null check
        // therefore turns that case into false instead of throwing.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }
}
