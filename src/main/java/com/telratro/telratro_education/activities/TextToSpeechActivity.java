/*
 * Reads the text typed in a field aloud through Android's TextToSpeech engine. The engine is
 * created in onCreate, reports readiness to onInit, where French is selected, and is shut down in
 * onDestroy.
 */
package com.telratro.telratro_education.activities;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telratro.telratro_education.R;

import java.util.Locale;

/**
 * Lit à haute voix le texte saisi, avec la synthèse vocale d'Android.
 */
public class TextToSpeechActivity extends Activity implements TextToSpeech.OnInitListener {

    private TextToSpeech textToSpeech;
    private EditText texteEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_to_speech);

        texteEditText = (EditText) findViewById(R.id.texteEditText);
        Button lireButton = (Button) findViewById(R.id.lireButton);

        // Initialisation is asynchronous; the engine reports back later through onInit on this
        // activity.
        textToSpeech = new TextToSpeech(this, this);

        lireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // QUEUE_FLUSH drops whatever is still being spoken, so each tap restarts reading
                // with the current text; "lecture" is the utterance id.
                textToSpeech.speak(texteEditText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, "lecture");
            }
        });
    }

    @Override
    public void onInit(int status) {
        // The language is set only when the engine started; otherwise the user just gets a toast.
        if (status == TextToSpeech.SUCCESS)
            textToSpeech.setLanguage(Locale.FRENCH);
        else
            Toast.makeText(this, "Erreur! Synthèse vocale indisponible", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Releases the engine before the activity goes away.
        textToSpeech.shutdown();
        super.onDestroy();
    }
}
