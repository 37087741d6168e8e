package com.telratro.telratro_education.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an audio file (a question's mp3, ExosReponseActivity) into the app's music folder on
 * external storage, under the last segment of its URL, then plays it. Nothing is played when the
 * download fails.
 */
public class AsyncDownloadFile extends AsyncTask<String, Void, File> {

    private Context context;

    private AsyncDownloadFile(Context context) {
        this.context = context;
    }

    public static void PlayFile(Context context, String url) {
        new AsyncDownloadFile(context).execute(url);
    }

    @Override
    protected File doInBackground(String... urls) {
        String url = urls[0];
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (directory == null) directory = context.getFilesDir();
        File file = new File(directory, url.substring(url.lastIndexOf('/') + 1));
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            input = connection.getInputStream();
            output = new FileOutputStream(file);
            byte[] data = new byte[8192];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.close();
            input.close();
            return file;
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            closeQuietly(output);
            closeQuietly(input);
            if (connection != null) connection.disconnect();
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) return;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        } catch (IOException e) {
            mediaPlayer.release();
        }
    }
}
