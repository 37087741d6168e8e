package com.telratro.telratro_education.service;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateFormat;

import androidx.core.app.ActivityCompat;

import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.SavItemsController;
import com.telratro.telratro_education.databasehelper.SQLiteHandler;
import com.telratro.telratro_education.databasemanager.SessionManager2;

import java.util.Date;
import java.util.HashMap;

/**
 * Reçoit l'alarme répétée de AppController.startAlarm et envoie la dernière position connue de
 * l'utilisateur connecté à AppConfig.URL_ADD_TRACKING.
 */
public class AlertReceiver extends BroadcastReceiver {

    // Colonnes d'une position (db_tracking.db / t_tracking)
    private static final String[] TRACKING_TABLE_ROW = {"idLocal", "id", "latitude", "longitude", "altitude", "idMembre", "dateSav"};

    @Override
    public void onReceive(Context context, Intent intent) {
        SessionManager2 sessionManager2 = new SessionManager2(context);
        sessionManager2.checkLoggedIn();
        if (!sessionManager2.IS_LOGGEDING) return;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) return;

        HashMap<String, String> user = new SQLiteHandler(context).getUserDetails();
        HashMap<String, String> listeCoordoneesGps = new HashMap<String, String>();
        listeCoordoneesGps.put("nbrData", "0");
        SentPosition(context, null, listeCoordoneesGps, "" + location.getLatitude(), "" + location.getLongitude(),
                "" + location.getAltitude(), "" + user.get("id"));
    }

    /**
     * Ajoute la position aux lignes de values (clés "<colonne>_<i>", "nbrData") et les envoie à
     * AppConfig.URL_ADD_TRACKING; les lignes renvoyées sont gardées dans db_tracking.db / t_tracking.
     */
    public static void SentPosition(Context context, Activity activity, HashMap<String, String> values,
                                    String latitude, String longitude, String altitude, String userId) {
        String dateSav = "" + DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date().getTime());
        String[] position = {"0", "0", latitude, longitude, altitude, userId, dateSav};
        int i = Integer.parseInt("" + values.get("nbrData"));
        for (int j = 0; j < TRACKING_TABLE_ROW.length; j++) {
            values.put(TRACKING_TABLE_ROW[j] + "_" + i, position[j]);
        }
        values.put("nbrData", "" + (i + 1));
        SavItemsController.getDataOnLine(context, activity, values, "insert", userId, "db_tracking.db", 1,
                TRACKING_TABLE_ROW, "t_tracking", "ByDualEntry", 0, 5, 6, AppConfig.URL_ADD_TRACKING, null);
    }
}
