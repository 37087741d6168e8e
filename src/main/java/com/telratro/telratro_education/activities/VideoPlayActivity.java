/*
 * Plays a chapter's course video after deciding whether the user may see it, first downloading a
 * remote video into app-private storage when no local copy exists yet. onCreate reads the chapter,
 * subject and level extras and runs the session and subscription checks. It then either sends the
 * user to the subscription screen or prepares the player. A remote source is turned into a
 * sanitized file name: if that file already exists it plays at once, otherwise DownloadFileFromURL
 * writes it under that same name and then calls afficheContenuPage. afficheContenuPage wires the
 * playback, navigation and add-video buttons, and a picked video is posted by
 * UploadVideo_multipart.
 */
package com.telratro.telratro_education.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.Utils;
import com.telratro.telratro_education.auther.VolleyMultipartRequest;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends AppCompatActivity {
    private Context context_this;
    private Activity activity_this;
    Button btnonce, btncontinuously, btnstop, btnpause, btnresume, btnexos, button_cours, button_addVideo;
    VideoView vv;
    MediaController mediacontroller;
    Uri uri;
    /**
     * Read by the completion listener: while true, the video restarts each time it ends.
     * afficheContenuPage sets it to true, and the play-once button sets it back to false.
     */
    boolean  isContinuously=false;
    private ProgressDialog mProgressDialog;
    /**
     * Set only when a download is started, so it stays null whenever a local copy or a "file"
     * source is played. The progress dialog's dismiss listener calls cancel on it.
     */
    private AsyncTask mMyTask;
    /**
     * Access decision built up in onCreate; while it is false, the activity redirects to the
     * subscription screen and finishes.
     */
    private boolean estAbonn_this=false;
    private boolean estProf=false;
    private SQLiteHandler db;
    private SessionManager2 sessionManager2;
    String baseUri = "android.resource://com.telratro.telratro_education/";
    /**
     * Overwritten in onCreate with the files directory path. src_img_clean holds the sanitized
     * video name, which must equal the name DownloadFileFromURL writes, because afficheContenuPage
     * rebuilds the playback path from these two fields.
     */
    String fileDirectoriePath = "android.resource://com.telratro.telratro_education/",
            src_img_clean="";
    /**
     * The ids default to "0" so the subject checks can tell when no subject was given. The labels
     * are left null here and set to "" at the start of onCreate.
     */
    String idChapitre = "0",
            labelChapitre,
            titreVideo,
            idMatiere = "0",
            labelMatiere,
            idNiveau = "0",
            labelNiveau,
            idProfil = "0",
            labelProfil,
            contenuItem,
            videoSrc;
    /**
     * Filled from the local user table only when the session is logged in. Otherwise they keep ""
     * and "0", which the upload parameters would then carry.
     */
    String userName="",
            userSurname="",
            userEmail="",
            userId="0";
    private RequestQueue rQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context_this=this;
        activity_this=this;
        labelChapitre="";
        titreVideo="";
        labelMatiere="";
        labelNiveau="";
        labelProfil="";
        contenuItem="";
        videoSrc="";
        // Asks Google Play services to update the security provider and builds a TLSv1.2 context.
        // Any failure is only printed and the activity carries on with the default provider.
        try {
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException
                | KeyManagementException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_video_player);

        Intent monIntent = getIntent();
        Bundle bundle = monIntent.getExtras();
        // Both names refer to the same extras bundle, so the lookups below read from one source
        // whichever name they use.
        Bundle bundle_int = monIntent.getExtras();

        if (bundle != null ) {
            // A missing key gives "0", but a key present with a null value becomes the text "null"
            // through the string concatenation. That is why the subject test below also rejects
            // "null".
            idChapitre = bundle.containsKey("idChapitre")?""+bundle.getString("idChapitre"):"0";
            labelChapitre = bundle.containsKey("labelChapitre")?""+bundle.getString("labelChapitre"):"+";
            titreVideo = bundle.containsKey("titreVideo")?bundle.getString("titreVideo",""):"";
            idMatiere = bundle_int.containsKey("idMatiere")?bundle_int.getString("idMatiere","0"):"0";
            labelMatiere = bundle_int.containsKey("labelMatiere")?bundle_int.getString("labelMatiere",""):"";
            // The level id is read from the key idParentItemLevel2, not from a key named after the
            // field, and it defaults to "" rather than "0".
            idNiveau = bundle_int.containsKey("idParentItemLevel2")?bundle_int.getString("idParentItemLevel2",""):"";
            labelNiveau = bundle_int.containsKey("labelNiveau")?bundle_int.getString("labelNiveau",""):"";
            idProfil = bundle_int.containsKey("idProfil")?bundle_int.getString("idProfil",""):"";
            labelProfil = bundle_int.containsKey("labelProfil")?bundle_int.getString("labelProfil",""):"";
            contenuItem = bundle_int.containsKey("contenuItem")?bundle_int.getString("contenuItem",""):"";
            // Defaults to "#" when absent. That does not start with "file" or "http", so it would
            // take the remote base prefix like any relative path.
            videoSrc = bundle_int.containsKey("videoSrc")?bundle_int.getString("videoSrc","#"):"#";

            sessionManager2 = new SessionManager2(getApplicationContext());
            sessionManager2.checkLoggedIn();
            // All access checks run only for a logged-in session. A logged-out user keeps
            // estAbonn_this false and is always redirected.
            if(sessionManager2.IS_LOGGEDING) {
                // SqLite database handler
                db = new SQLiteHandler(getApplicationContext());
                // Fetching user details from sqlite
                HashMap<String, String> infoUser = db.getUserDetails();

                userName  = ""+infoUser.get("Nom");
                userSurname  = ""+infoUser.get("Prenom");
                userEmail  = ""+infoUser.get("E_Mail");
                userId  = ""+infoUser.get("id");
                sessionManager2.setDroit(context_this, activity_this, ""+userEmail, ""+userId, "", "0", "");
                sessionManager2.checkDroit();

                // Index 3 of the admin flags grants access outright and skips every subject check
                // below.
                if(sessionManager2.IS_TELRATRO_ADMIN[3]){
                    estAbonn_this = true;
                }
                else if(!(idMatiere.equals("0") || idMatiere.equals("") || idMatiere.equals("null"))){
                    // Checks run in order: staff email, then authorisation with code 4 for this
                    // user and subject, then subscription by email. Each later check runs only
                    // when the earlier ones returned false.
                    estAbonn_this = AbonnementActivity.estPersonnelDeTelratro(context_this,
                            activity_this, ""+userEmail);
                    if(!estAbonn_this) {
                        estAbonn_this = AbonnementActivity.estAutorise(context_this, activity_this, ""+userId, ""+idMatiere, 4);
                        if(!estAbonn_this) {
                            estAbonn_this = AbonnementActivity.estAbonne(context_this, activity_this, "" + idMatiere, "" + userEmail);
                        }
                    }
                    HashMap<String, String> data=EnseignantTelratroActivity.getListeEnseignant_last(context_this, activity_this, ""+idMatiere);
                    // nbrData must be numeric text, since parseInt throws on anything else,
                    // including "null" when the key is missing.
                    int nbrProf=Integer.parseInt(""+data.get("nbrData"));
                    // The user counts as the teacher only when at least one teacher exists and the
                    // email column of row 0 equals the user's email. A user with no stored email
                    // is compared as the text "null".
                    if(nbrProf>0 && (""+data.get(AppConfig.ENSEIGNANT_TELRATRO_TABLE_ROW[2]+"_0")).equals(userEmail)){
                        estProf=true;
                    }
                }
                // Last fallback for logged-in users not yet granted access: the subject is checked
                // as free with code 2. This runs even when the subject id is "0".
                if(!estAbonn_this) {
                    estAbonn_this=AbonnementActivity.matiereLibre(context_this, activity_this,
                            "" + idMatiere, 2);
                }
            }
            // The redirect carries the subject id and label plus a message. finish() removes this
            // screen, so going back does not return to a video the user may not watch.
            if(!estAbonn_this) {
                AppController.showMessage(context_this, "" + idMatiere);
                Intent intent = new Intent(context_this, AbonnementActivity.class);
                intent.putExtra("idMatiere", "" + idMatiere);
                intent.putExtra("labelMatiere", "" + labelMatiere);
                intent.putExtra("message", "Les cours vidéos ne sont pas gratuits. Prière de vous abonner");
                startActivity(intent);
                finish();
            }
            else {
            // Views are looked up only on the granted path. afficheContenuPage depends on this
            // branch having run, since it uses vv and every button.
            button_addVideo = findViewById(R.id.button_addVideo);
            button_cours = findViewById(R.id.button_cours);
            btnonce = (Button) findViewById(R.id.btnonce);
            btncontinuously = (Button) findViewById(R.id.btnconti);
            btnstop = (Button) findViewById(R.id.btnstop);
            btnpause = (Button) findViewById(R.id.btnpause);
            btnresume = (Button) findViewById(R.id.btnresume);
            btnexos = (Button) findViewById(R.id.btnexos);

            vv = (VideoView) findViewById(R.id.vv);

            //Create a progress bar to display while the video downloads
            mProgressDialog = new ProgressDialog(context_this);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Patientez SVP");
            mProgressDialog.setMessage("Téléchargement de la vidéo en cours ...");
            mProgressDialog.setCancelable(false);
            // The dismiss listener also fires when onPostExecute dismisses the dialog; by then the
            // task has finished and cancel has no effect. Passing false lets a running copy loop
            // end its current file, because doInBackground checks isCancelled only after each
            // file.
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mMyTask.cancel(false);
                }
            });


            // Becomes the absolute files directory path that afficheContenuPage puts after the
            // file scheme.
            fileDirectoriePath = getApplicationContext().getFilesDir().getPath();

            // The local copy shadows the field, so adding the prefix leaves the field unchanged.
            // afficheContenuPage still tests the field's original value for the "file" prefix.
            String videoSrc = this.videoSrc;
            // A "file" source is played directly; any other source needs a local copy in the files
            // directory.
            if (!videoSrc.startsWith("file")) {
                if (!videoSrc.startsWith("http")) {
                    videoSrc = "https://courses.example/" + videoSrc;
                }

                src_img_clean = videoSrc
                        .replaceAll("[ .-/:(),]", "_");
                // NFD splits accented letters into a base letter plus combining marks, and the
                // next line removes the marks, so "é" ends as "e".
                src_img_clean = Normalizer.normalize(src_img_clean, Normalizer.Form.NFD);
                src_img_clean = src_img_clean.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                // Removes '%' and '-', which the first replacement left in place: "cours-1"
                // becomes "cours1".
                src_img_clean = src_img_clean.replaceAll("[%-]", "");

                // DownloadFileFromURL applies the same steps to the URL's text and adds the same
                // ".mp4". Both names must stay in step, or every visit downloads again and
                // playback looks for a file that is not there.
                String fichierCible = getApplicationContext().getFilesDir().getPath()
                        + "/" +
                        src_img_clean+".mp4";

                File file = new File(""+fichierCible);
                // An existing regular file is treated as a finished download and plays without any
                // network access.
                if (file.exists() && !file.isDirectory()) {
                    afficheContenuPage();
                }
                else {

                    //Create async task to download media files.
                    URL[] video = {stringToURL("" + videoSrc)};

                    // The task is kept so the dialog's dismiss listener can cancel it.
                    mMyTask = new DownloadFileFromURL().execute(video);
                }
            }
            else {
                afficheContenuPage();
            }
        }

        }
    }

    public void afficheContenuPage(){
        // Needs vv and the buttons found in onCreate. The URI is kept in a field so the play-once
        // and loop buttons can reload the same video.
        mediacontroller = new MediaController(this);
        mediacontroller.setAnchorView(vv);
        // The video is read from the given file, or else from the local copy in the files directory
        uri = videoSrc.startsWith("file") ? Uri.parse(videoSrc)
                : Uri.parse("file:///"+fileDirectoriePath+"/"+src_img_clean+".mp4");

        // Playback starts in loop mode by default.
        isContinuously=true;
        // Set the media controller to be the user interface
        // for the VideoView
        vv.setMediaController(mediacontroller);

        // Set the URI for the video file for the VideoView
        vv.setVideoURI(uri);

        // Give the VideoView the focus so that it can
        // listen for important remote control
        // events such as the playback control events
        // of a key press on the D-pad

        vv.requestFocus();

        vv.start();

        // Set up a listener for the end of playing the video:
        // playback restarts while in continuous mode.

        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The URI is unchanged, so this restarts the same video from its start.
                if(isContinuously)
                    vv.start();
            }
        });

        btnstop.setOnClickListener(new View.OnClickListener() {

            // Stop the video playback
            @Override
            public void onClick(View v) {
                // After stopPlayback, the play-once and loop buttons set the URI again before
                // starting, which reopens the video.
                vv.stopPlayback();

            }
        });
        btnpause.setOnClickListener(new View.OnClickListener() {

            // pause the video playback
            @Override
            public void onClick(View v) {
                vv.pause();

            }
        });
        btnresume.setOnClickListener(new View.OnClickListener() {

            // Resume the video playback
            @Override
            public void onClick(View v) {
                vv.resume();

            }
        });
        btnexos.setOnClickListener(new View.OnClickListener() {

            // Open the exercises of the chapter
            @Override
            public void onClick(View v) {
                // The exercise screen gets the chapter and subject, plus the constants that choose
                // the exercise type and mark this course as the source.
                Intent monIntent = new Intent(context_this, ExosEnonceActivity.class);

                monIntent.putExtra("idMatiere", idMatiere);

                monIntent.putExtra("idChapitre", idChapitre);
                monIntent.putExtra("labelChapitre", labelChapitre);
                monIntent.putExtra("labelMatiere", labelMatiere);

                monIntent.putExtra("typeExos", Constantes.typeEnonceeExos_Exercice);
                monIntent.putExtra("sourceExos", Constantes.sourceEnonceeExos_nosCours);

                startActivity(monIntent);
            }
        });
        button_cours.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Several values go under two keys each: the title as titreVideo and labelItem,
                // the chapter as idItem and idChapitre, the subject under level-1 and named keys.
                // This lets the receiving screen read either naming. videoSrc carries a chapter
                // page address built from idChapitre and the source constant.
                Intent monIntent = new Intent(context_this, WebDataView.class);

                monIntent.putExtra("titreVideo", ""+titreVideo);
                monIntent.putExtra("labelItem", ""+titreVideo);
                monIntent.putExtra("idItem", ""+idChapitre);
                monIntent.putExtra("idChapitre", ""+idChapitre);

                monIntent.putExtra("labelParentItemLevel1", labelMatiere);
                monIntent.putExtra("idParentItemLevel1", idMatiere);
                monIntent.putExtra("idMatiere", idMatiere);
                monIntent.putExtra("labelMatiere", labelMatiere);

                monIntent.putExtra("idParentItemLevel2", idNiveau);
                monIntent.putExtra("contenuItem", ""+contenuItem);
                monIntent.putExtra("labelNiveau", labelNiveau);
                monIntent.putExtra("idProfil", idProfil);
                monIntent.putExtra("labelProfil", labelProfil);
                monIntent.putExtra("videoSrc", "https://courses.example/coursVideo/chapitre/index.php?idChapitre="+idChapitre+"&source="+Constantes.sourceEnonceeExos_nosCours);

                startActivity(monIntent);
            }
        });

        btnonce.setOnClickListener(new View.OnClickListener() {

            // Play the video once
            @Override
            public void onClick(View v) {
                // Clears loop mode before restarting, so the completion listener lets the video
                // stop at its end.
                isContinuously=false;
                // Setting the URI again restarts the video from its beginning rather than
                // resuming.
                vv.setMediaController(mediacontroller);

                // Set the URI for the video file for the VideoView
                vv.setVideoURI(uri);

                // Give the VideoView the focus so that it can
                // listen for important remote control
                // events such as the playback control events
                // of a key press on the D-pad

                vv.requestFocus();

                vv.start();
            }
        });
        btncontinuously.setOnClickListener(new View.OnClickListener() {

            // Play the video in a loop
            @Override
            public void onClick(View v) {
                isContinuously=true;
                vv.setMediaController(mediacontroller);

                // Set the URI for the video file for the VideoView
                vv.setVideoURI(uri);

                // Give the VideoView the focus so that it can
                // listen for important remote control
                // events such as the playback control events
                // of a key press on the D-pad

                vv.requestFocus();

                vv.start();
            }
        });

        button_addVideo.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // Does nothing for a logged-out session. When
                                                   // storage permission is missing, the check only
                                                   // requests it, so the user has to tap again once it
                                                   // is granted.
                                                   if (sessionManager2.IS_LOGGEDING) {
                                                   if (CheckStoragePermission(context_this, activity_this)) {
                                                       Intent chooseVideoIntent = new Intent();
                                                       chooseVideoIntent.setType("video/*");
                                                       chooseVideoIntent
                                                               .setAction(Intent.ACTION_GET_CONTENT);
                                                       // Request code 3 is the value onActivityResult waits
                                                       // for before uploading.
                                                       startActivityForResult(Intent
                                                                       .createChooser(chooseVideoIntent,
                                                                               "Choisir une Video "),
                                                               3);
                                                   }
                                               }}
                                           }

        );
    }

    /**
     * Returns true only when the write-storage permission is already granted. Otherwise it starts
     * a request with code 1 and returns false right away, without waiting for the answer.
     */
    private boolean CheckStoragePermission(Context context, Activity activity) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else {
            List<String> androidPermissionNames = new ArrayList<>();
            androidPermissionNames.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            String[] requestPermissionArr = new String[androidPermissionNames.size()];
            requestPermissionArr = androidPermissionNames.toArray(requestPermissionArr);
            ActivityCompat.requestPermissions(activity, requestPermissionArr,
                    1);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uploads only when the picker returned OK with data and request code 3. Any exception
        // from starting the upload is shown as a short error toast.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == 3) {
                    Uri uri_avatar = data.getData();
                    try {
                        UploadVideo_multipart(context_this, activity_this, uri_avatar);


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context_this, "Erreur! ", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    private void UploadVideo_multipart(final Context context, final Activity activity, final Uri videoUri) {

        // The dialog cannot be cancelled by the user; both the success and error listeners dismiss
        // it.
        final ProgressDialog loading = ProgressDialog.show(context, "Patienter SVP...", "Envoie en cours...", false, false);

        //our custom volley request
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, AppConfig.BASE_URL + "postVideo_string.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        loading.dismiss();
                        // rQueue is non-null here because the request was added to it before any
                        // response could arrive.
                        rQueue.getCache().clear();
                        String Rep="";
                        try {
                            // The body is parsed as JSON, and its error_msg is shown as a toast in
                            // every case. When error is false, the activity restarts itself with
                            // the same intent, reloading the page with the same extras. A body
                            // that is not JSON shows "Erreur! ".
                            JSONObject json_temp = new JSONObject(new String(response.data));

                            Rep=json_temp.getString("error_msg");

                            if(!json_temp.getBoolean("error")){
                                activity.finish();
                                activity.startActivity(activity.getIntent());
                            }
                        } catch (JSONException e) {
                            e.getMessage();
                            Rep="Erreur! ";
                        }
                        Toast.makeText(context, "" + Rep, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(context, "Erreur! Problème de connexion", Toast.LENGTH_SHORT).show();
                    }
                }) {

            /*
             * Text fields sent with the video
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Form fields sent with the video: target folder name, source constant, chapter,
                // title, user id, and the email under two keys.
                params.put("repertoirFichier", "videoCousUniv");
                params.put("sourceFichier", ""+Constantes.sourceEnonceeExos_nosCours);
                params.put("idChapitre", ""+idChapitre);
                params.put("titreVideo", ""+titreVideo);
                params.put("E_Mail_QCM", ""+userEmail);
                params.put("userEmail", ""+userEmail);
                params.put("userId", ""+userId);
                return params;
            }

            /*
             * The video file itself
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The file part is always named "laVideo" with the file name file_avatar.mp4,
                // whatever the picked file's real name or format.
                String _dataName = "file_avatar.mp4";
                params.put("laVideo", new DataPart(_dataName, WebViewActivity.getFileDataFromDrawable(activity, videoUri)));
                return params;
            }
        };

        // The initial timeout is 0 ms, while the retry count and backoff multiplier keep Volley's
        // defaults.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding the request to volley
        if (rQueue == null) {
            rQueue = Volley.newRequestQueue(context);
        }
        rQueue.add(volleyMultipartRequest);
    }

    @Override
    protected void onDestroy() {
        if (rQueue != null) {
            rQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Reads course file rows from db_fichier_cours.db, version 1, table t_fichier_cours, ordered
     * ascending by column 10 of the row labels. The conditions, column count, mode and purchase
     * type are passed through unchanged to getEntry_array, whose map is returned as is.
     */
    public static HashMap<String,String> getListeFichiersCours(Context context, Activity activity,
                                                               String[] neededCol,
                                                               int mode,
                                                               String sqlCond,
                                                               int nbrCol,
                                                               String secondSqlCond,
                                                               int typeAchat){
        String[] row_table=AppConfig.TABLE_ROW_LABEL_FICHIER_COURS;
        String DB_NAME=""+"db_fichier_cours.db",
                TABLE_NAME=""+"t_fichier_cours",
                tri_field=row_table[10];

        int DB_VERSION=1;

        String valueOrder="ORDER BY "+tri_field+" ASC";

        return Utils.getDataBaseManager(context, activity, DB_NAME, DB_VERSION, TABLE_NAME, row_table)
                .getEntry_array("ByArrayEntryAndDualEntry", row_table, neededCol,
                ""+TABLE_NAME, ""+sqlCond, ""+secondSqlCond, 0, nbrCol, mode, typeAchat,
                "", valueOrder, "");
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isInternetConnected() {
        ConnectivityManager connec = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns null for a malformed address instead of throwing, so callers get a null URL.
     */
    protected URL stringToURL(String urlString){
        try{
            URL url = new URL(urlString);
            return url;
        }
        catch(MalformedURLException malformedURLException){
            return null;
        }
    }

    /**
     * Runs one download per URL off the UI thread and drives the progress dialog. onPreExecute
     * shows it at 0, onProgressUpdate sets the percentage, and onPostExecute dismisses it and
     * starts playback.
     */
    class DownloadFileFromURL extends AsyncTask<URL, Integer, List<Bitmap>> {
        protected void onPreExecute(){
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }
        protected List<Bitmap> doInBackground(URL... medias){
            //This is done in a background thread
            List<Bitmap> downloadedMedias = new ArrayList<Bitmap>();
            int mediasTotal = medias.length;

            // Declared outside the loop but reopened and disconnected in finally on each pass.
            HttpURLConnection connection = null;
            for (int i = 0; i < mediasTotal; i++){
                InputStream input = null;
                OutputStream output = null;
                File file = null;
                try{
                    // Three requests go to the same URL: this connection, a second URLConnection,
                    // and openStream. Only openStream supplies the bytes written to the file.
                    connection = (HttpURLConnection) medias[i].openConnection();
                    connection.connect();
                    URL url = medias[i];
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // download the file
                    input = new BufferedInputStream(url.openStream(),
                            8192);
                    String fileName = url.toString();

                    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                    File directory = cw.getFilesDir();
                    // Same sanitizing steps as onCreate, so the saved name matches the file
                    // onCreate looks for and afficheContenuPage plays.
                    fileName = fileName.replaceAll("[ .-/:(),]","_");
                    fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD);
                    fileName = fileName.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
                    fileName=fileName.replaceAll("[%-]","");

                    file = new File(directory, fileName+".mp4");
                    // Creates the file or overwrites an existing one with the same name.
                    output = new FileOutputStream(""+file);

                    byte data[] = new byte[1024];
                    int count;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((count = input.read(data)) != -1) {
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                    // The copy is complete, so the file is kept from here on.
                    file = null;
                    // This decodes the first connection's stream as an image. decodeStream returns
                    // null for data it cannot decode, so the list may hold null entries;
                    // onPostExecute does not read the list.
                    InputStream inputStream = connection.getInputStream();
                    //Read the image using BitmapFactory.decodeStream
                    Bitmap mediaDownloaded = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
                    downloadedMedias.add(mediaDownloaded);

                    // Percentage of URLs done: with one URL, i = 0 gives (1 / 1) * 100 = 100; with
                    // four URLs, i = 1 gives 2 / 4 * 100 = 50.
                    int progress = (int) ((float) (i + 1) / mediasTotal * 100);
                    //Call onProgressUpdate on the UI thread to post progress
                    publishProgress(progress);

                    // Cancellation is checked only after a file is fully written, so a file in
                    // progress always completes first.
                    if(isCancelled()) break;
                }
                catch(IOException ioException){
                    ioException.printStackTrace();
                    // file is still set only if the failure happened before the copy finished, so
                    // only a partial file is deleted.
                    if (file != null) {
                        file.delete();
                    }
                }
                finally {
                    if (output != null) {
                        try { output.close(); } catch (IOException e) { e.printStackTrace(); }
                    }
                    if (input != null) {
                        try { input.close(); } catch (IOException e) { e.printStackTrace(); }
                    }
                    if (connection != null){
                        connection.disconnect();
                    }
                }
            }
            return downloadedMedias;
        }
        protected void onProgressUpdate(Integer... progress){
            //This method runs on the UI thread, it receives progress updates
            //from the background thread and publishes them to the progress dialog
            mProgressDialog.setProgress(progress[0]);
        }
        @Override
        protected void onPostExecute(List<Bitmap> imgs) {
            // Runs whether or not the download succeeded, then plays whatever file is at the
            // expected path.
            mProgressDialog.dismiss();
            afficheContenuPage();
        }
        /**
         * After a cancel, AsyncTask calls this instead of onPostExecute. Since it is empty, the
         * dialog is not dismissed here and playback does not start.
         */
        protected void onCancelled(){
        }
    }

}
