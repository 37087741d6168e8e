/*
 * Shows in a WebView the page whose address arrives in the "url_fiche" extra, with the progress
 * view visible while a page is loading. It also provides a static helper that reads all the bytes
 * behind a content Uri.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telratro.telratro_education.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Affiche dans une WebView la page dont l'adresse arrive dans l'extra "url_fiche" (page
 * "A propos", fiche d'un chapitre, vidéo de présentation d'une école).
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView mwebView;
    /**
     * Stays "" when the extra is absent, and that empty address is then passed to loadUrl.
     */
    String url_fiche = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The layout's floating button is hidden; this screen has no action for it.
        fab.hide();

        final View progressBar = findViewById(R.id.progressBar);
        mwebView = (WebView) findViewById(R.id.webView1);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("url_fiche"))
            url_fiche = "" + extras.getString("url_fiche", "");

        // Les pages vidéo ont besoin de JavaScript.
        mwebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, followed links open inside this WebView. The two callbacks
        // show the progress view when a page starts and hide it when the page finishes.
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        mwebView.loadUrl(url_fiche);
    }

    /**
     * Lit tous les octets du fichier choisi (Uri de contenu) pour l'envoi multipart.
     */
    public static byte[] getFileDataFromDrawable(Activity activity, Uri uri) {
        // Copies the stream in 4096-byte chunks until read returns -1. An IOException is only
        // printed, and the bytes collected up to that point are returned, which may be an empty
        // array.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // try-with-resources closes the input stream whether the copy ends normally or by an
        // exception.
        try (InputStream inputStream = activity.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = inputStream.read(buffer)) != -1)
                byteArrayOutputStream.write(buffer, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }
}
