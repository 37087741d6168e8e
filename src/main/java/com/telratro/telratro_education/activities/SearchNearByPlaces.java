/*
 * Shows schools on a Google map and follows the device location. onCreate fetches the school list
 * by HTTP POST with Volley and asks for the map, in that order. Each reply row is split into four
 * parallel lists of maps (school, quartier, commune, ville), and each school is also saved on the
 * device. The static placeMarker draws those lists whenever both the map and the data may have
 * changed: after the reply, when the map is ready, on the two button handlers and on the first
 * location fix. Location updates start only after fine-location permission is granted and the Play
 * services client connects; onPause and onResume stop and restart them.
 */
package com.telratro.telratro_education.activities;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.security.ProviderInstaller;
import com.telratro.telratro_education.R;
import com.telratro.telratro_education.auther.AppConfig;
import com.telratro.telratro_education.auther.AppController;
import com.telratro.telratro_education.auther.CircleTransform;
import com.telratro.telratro_education.auther.Constantes;
import com.telratro.telratro_education.auther.SavItemsController;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own map callback, Play services connection listener and fused location
 * listener, so every asynchronous result comes back to a method of this class.
 */
public class SearchNearByPlaces extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private int PROXIMITY_RADIUS = 8000;
    /**
     * Static so the static placeMarker can reach it. onCreate resets it to null, so a map left by
     * an earlier instance is not drawn on before this instance's onMapReady runs.
     */
    private static GoogleMap googleMap;
    /**
     * Null until buildGoogleApiClient runs, which happens only once the map is ready and
     * permission is held. The lifecycle methods and onRequestPermissionsResult therefore test it
     * for null.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Button btnLatitude, btnLongitude, btnAltitude;
    /**
     * Latest fix received by onLocationChanged; null before the first one.
     */
    private Location location;
    private LocationManager locationManager;
    private PendingIntent pendingIntent;
    /**
     * Both fields hold this same activity. They are passed to the static helpers, which need a
     * Context and an Activity.
     */
    Context context_this;
    Activity	activity_this;

    /**
     * Filled only by the fetch reply and read by placeMarker. Entry i of each of the four lists
     * comes from the same JSON object, so the lists stay the same length and in step.
     */
    ArrayList<HashMap<String, String>> arrayList_hashmapEcole = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> arrayList_hashmapQuartier = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> arrayList_hashmapCommune = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> arrayList_hashmapVille = new ArrayList<HashMap<String, String>>();

    /**
     * Counts the schools parsed by the current reply. It is reset at the start of each response.
     */
    int nbrEcole = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context_this = this;
        activity_this = this;
        googleMap = null;

        try
        {
            // Asks Play services to update the security provider if needed, then builds a TLSv1.2
            // context and engine. Any failure here is only printed, and setup goes on with the
            // layout.
            ProviderInstaller.installIfNeeded(this);
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            SSLEngine engine = sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException| KeyManagementException e)
        {
            e.printStackTrace();
        }

        try
        {
            setContentView(R.layout.activity_search_near_by_places);

            // On API 23 and above the permission request is asynchronous. The user's answer
            // arrives in onRequestPermissionsResult, not here.
            if (Build.VERSION.SDK_INT >= 23)
                checkLocationPermission(context_this, activity_this);
            // Get Latitude, Longitude & Altitude from location
            btnLatitude = (Button) findViewById(R.id.btnLatitude);
            btnLongitude = (Button) findViewById(R.id.btnLongitude);
            btnAltitude = (Button) findViewById(R.id.btnAltitude);

            // Check if Google Play Service is available or not
            if (!isGooglePlayServicesAvailable()) {
                // isGooglePlayServicesAvailable may already have shown a resolution dialog. The
                // activity still finishes, so neither the fetch nor the map request runs.
                Toast.makeText(this, "Le service Google Play n'est pas disponible.", Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                // The fetch starts before the map is requested. Its response calls placeMarker,
                // which draws nothing until onMapReady has set googleMap; onMapReady draws then.
                GetListEcoleOnLine();

                // Initializing
                SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                // With no map fragment, onMapReady never runs, googleMap stays null and
                // placeMarker draws nothing.
                if (supportMapFragment != null)
                    supportMapFragment.getMapAsync(this);
            }
        }
        catch (Exception ex) { Toast.makeText(getApplicationContext(), "Erreur!", Toast.LENGTH_LONG).show(); }
    }

    /**
     * Check if Google Play Services is available or not
     */
    private boolean isGooglePlayServicesAvailable()
    {
        // Returns true only for SUCCESS. For an error the user can resolve, it also shows the Play
        // services dialog with request code 0; any other error just returns false.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(context_this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(result)) {
                googleApiAvailability.getErrorDialog(activity_this, result, 0).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onMapReady(GoogleMap _googleMap) {
        // The map is stored before placeMarker runs, because placeMarker returns at once while
        // googleMap is null.
        googleMap = _googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // If the fetch has not replied yet, the lists are empty and this call only clears the map.
        // The reply's own placeMarker call draws the markers later.
        placeMarker(context_this, activity_this, arrayList_hashmapEcole, arrayList_hashmapQuartier, arrayList_hashmapCommune, arrayList_hashmapVille);

        // Below API 23 the permission is granted at install, so the client is built without a
        // check. On 23 and above, a denied or pending permission is handled later in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23)
        {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
                buildGoogleApiClient();
                googleMap.setMyLocationEnabled(true);
            }
        }
        else
        {
            buildGoogleApiClient();
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * connect() returns at once. onConnected or onConnectionFailed reports the outcome, and
     * onConnected starts the location updates.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(context_this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    /**
     * Redraws the markers from the lists already loaded, without fetching again.
     */
    public void onRestorentFindClick(View v) {
                placeMarker(context_this, activity_this, arrayList_hashmapEcole, arrayList_hashmapQuartier, arrayList_hashmapCommune, arrayList_hashmapVille);
    }

    /**
     * Same redraw as onRestorentFindClick: both handlers show the same cached schools.
     */
    public void onHospitalsFindClick(View v) {
                placeMarker(context_this, activity_this, arrayList_hashmapEcole, arrayList_hashmapQuartier, arrayList_hashmapCommune, arrayList_hashmapVille);
    }

    /**
     * The four lists are parallel: entry i of the quartier, commune and ville lists belongs to
     * school i. Only the school list's size drives the loop, so the other three must be at least
     * as long. Nothing is drawn until onMapReady has set googleMap.
     */
    public static void placeMarker(final Context context, final Activity activity, ArrayList<HashMap<String, String>> _arrayList_hashmapEcole, ArrayList<HashMap<String, String>> _arrayList_hashmapQuartier, ArrayList<HashMap<String, String>> _arrayList_hashmapCommune, ArrayList<HashMap<String, String>> _arrayList_hashmapVille)
    {
        if (googleMap == null)
            return;

        // Clearing first means repeated calls replace the markers instead of stacking duplicates.
        googleMap.clear();

        try
        {
            // A tap on a school's info window opens that school (its id is the title's part before "|").
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) { ouvrirEcole(context, activity, marker.getTitle()); }
            });

            double latitude, longitude;
            // Only the school list's size bounds the loop, as the method comment requires.
            int nombre = _arrayList_hashmapEcole.size();

            for (int i = 0; i < nombre; i++)
            {
                // Coordinates come from columns 22 and 23 as text, e.g. "4.32" parses to 4.32. A
                // missing value becomes "null" after the "" + step, and parseDouble then throws.
                // The outer catch ends the loop there, so later schools are not drawn.
                latitude = Double.parseDouble("" + _arrayList_hashmapEcole.get(i).get(AppConfig.ECOLE_TABLE_ROW[22]) );
                longitude = Double.parseDouble("" + _arrayList_hashmapEcole.get(i).get(AppConfig.ECOLE_TABLE_ROW[23]) );
                final String ecoleId   = _arrayList_hashmapEcole.get(i).get(AppConfig.ECOLE_TABLE_ROW[1]);
                String ecoleName = _arrayList_hashmapEcole.get(i).get(AppConfig.ECOLE_TABLE_ROW[2]);
                String ecoleScope = _arrayList_hashmapEcole.get(i).get(AppConfig.ECOLE_TABLE_ROW[24]);
                final String ecoleMobile = _arrayList_hashmapEcole.get(i).get(AppConfig.ECOLE_TABLE_ROW[11]);
                String typeEcole = "" + _arrayList_hashmapEcole.get(i).get(AppConfig.ECOLE_TABLE_ROW[5]);
                // Joins the three place names with "; ", e.g. "QuartierA; CommuneB; VilleC", to
                // form the snippet's address part.
                final String ecoleAddress = _arrayList_hashmapQuartier.get(i).get(AppConfig.QUARTIER_TABLE_ROW[2])
                        + "; " + _arrayList_hashmapCommune.get(i).get(AppConfig.COMMUNE_TABLE_ROW[2])
                        + "; " + _arrayList_hashmapVille.get(i).get(AppConfig.VILLE_TABLE_ROW[2]);

                MarkerOptions markerOptions = new MarkerOptions();
                final LatLng latLng = new LatLng(latitude, longitude);
                markerOptions.position(latLng);
                // The marker carries its data as text so the adapter and ouvrirEcole need nothing
                // else. For example, id 17 and name "Lycee A" give the title "17|Lycee A", and the
                // parts are split at the first "|".
                markerOptions.title("" + ecoleId + "|" + ecoleName);
                markerOptions.snippet("" + ecoleMobile + "|" + ecoleAddress);

                // The type column is compared as text against each constant turned into a string.
                // Pre-university schools get green markers, higher-education schools get orange,
                // and any other value gets azure.
                if (typeEcole.equalsIgnoreCase(Constantes.ENSEIGNEMENT_PRE_UNIVERSITAIRE + ""))
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                else if(typeEcole.equalsIgnoreCase(Constantes.ENSEIGNEMENT_SUPERIEUR + ""))
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                else
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

                googleMap.addMarker(markerOptions);

                // The camera moves for every marker, so after the loop it rests on the last school
                // in the list at zoom level 6.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(6));

                // A new adapter replaces the previous one on every pass, so only the last one
                // stays set. That works because it reads everything from the tapped marker's own
                // title and snippet.
                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    // Returning null keeps the default window frame and fills it with
                    // getInfoContents.
                    @Override public View getInfoWindow(Marker marker) { return null; }

                    @Override
                    public View getInfoContents(Marker marker) {
                        View myContentView = null;
                        try
                        {
                            // The view is inflated fresh for each marker shown, with no parent.
                            myContentView = activity.getLayoutInflater().inflate(R.layout.custom_infowindow, null);

                            ImageView imageViewLogoSchool = (ImageView) myContentView.findViewById(R.id.imageViewEcole);
                            ImageView imageViewLogoEcole = (ImageView) myContentView.findViewById(R.id.imageViewLogoEcole);
                            TextView nameEcole = ((TextView) myContentView.findViewById(R.id.textView_nomEcole));
                            TextView mobileEcole = ((TextView) myContentView.findViewById(R.id.mobileTxt));
                            TextView addressEcole = ((TextView) myContentView.findViewById(R.id.addressTxt));

                            String title = marker.getTitle();
                            // Uses the title format set above: "17|Lycee A" gives id "17" and name
                            // "Lycee A".
                            String ecoleId = "" + title.substring(0, title.indexOf("|"));
                            String ecoleName = "" + title.substring(title.indexOf("|") + 1);

                            String extraTeaxt = marker.getSnippet();
                            // The snippet is split the same way, at its first "|": mobile before
                            // the bar, address after it.
                            String ecoleMobile = "" + extraTeaxt.substring(0, extraTeaxt.indexOf("|"));
                            String ecoleAddress = "" + extraTeaxt.substring(extraTeaxt.indexOf("|") + 1);

                            // The image name is built from the school id; id 17 gives
                            // ecole17_800.png.
                            String linkImage_1 = "https://media.example/ecole/ecole" + ecoleId  + "_800.png";
                            // Glide loads the image asynchronously with a placeholder while it
                            // loads. Both images go through CircleTransform and are cached on
                            // disk.
                            Glide.with(context)
                                    .load(linkImage_1)
                                    .crossFade()
                                    .thumbnail(0.5f)
                                    .placeholder(R.drawable.espace_ecole)
                                    .bitmapTransform(new CircleTransform(context))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(imageViewLogoSchool);

                            // The logo follows the same pattern; id 17 gives
                            // ecoleLogo17_512x512.png.
                            String linkImage_2 = "https://media.example/ecoleLogo/ecoleLogo" + ecoleId  + "_512x512.png";
                            Glide.with(context)
                                    .load(linkImage_2)
                                    .crossFade()
                                    .thumbnail(0.5f)
                                    .placeholder(R.drawable.logo_telratro_mon_ecole)
                                    .bitmapTransform(new CircleTransform(context))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(imageViewLogoEcole);

                            nameEcole.setText(ecoleName);
                            mobileEcole.setText(ecoleMobile);
                            addressEcole.setText(ecoleAddress);
                        }
                        catch (Exception ex) { Toast.makeText(context, "Erreur", Toast.LENGTH_LONG).show(); }

                        // If inflation failed, this is null and the map falls back to its default
                        // contents. If a later step failed, the view is returned partly filled.
                        return myContentView;
                    }
                });
            }
        }
        catch (Exception ex)
        {
            Toast.makeText(context, "Erreur", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens EcoleActivity with the school's row kept by the map's reply, every column of
     * ECOLE_TABLE_ROW as an extra under its own name (as EcoleActivity reads them).
     */
    public static void ouvrirEcole(Context context, Activity activity, String title)
    {
        // The id before the first "|" is the key used to look up the stored row.
        HashMap<String, String> ecole = EcoleActivity.getListeEcole(context, activity, title.substring(0, title.indexOf("|")));
        Intent intent = new Intent(context, EcoleActivity.class);
        // Every column is copied under its plain name, read from the stored map under the name
        // plus "_0". A missing column is passed on as the text "null".
        for (int i = 0; i < AppConfig.ECOLE_TABLE_ROW.length; i++)
            intent.putExtra(AppConfig.ECOLE_TABLE_ROW[i], "" + ecole.get(AppConfig.ECOLE_TABLE_ROW[i] + "_0"));
        activity.startActivity(intent);
    }

    private void GetListEcoleOnLine()
    {
        // The dialog is modal and cannot be cancelled. Both the success and error listeners
        // dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this,"Patienter SVP...","Importation ...",false,false);

        // Empties the whole shared Volley cache, not just this request's entry.
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        cache.clear(); // clear cache on create

        // The request is sent only from onCreate. The response and error listeners run later on
        // the main thread.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_ECOLE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                // Counts from zero for this reply only. The four lists are not cleared here.
                nbrEcole = 0;
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Both keys must be present even on success. A missing key jumps to the outer
                    // catch, which still lets the placeMarker call below run.
                    boolean error = jObj.getBoolean("error");
                    String errorMsg = jObj.getString("error_msg");

                    // Check for error node in json
                    if (!error) {
                        JSONArray jsonArray = jObj.getJSONArray("ecole");

                        for (int n = 0; n < jsonArray.length(); n++)
                        {
                            // A school with a missing field throws before any of its four maps is
                            // added. It is skipped with a toast and the loop goes on, so the lists
                            // stay parallel.
                            try
                            {
                                JSONObject json_obj = jsonArray.getJSONObject(n);
                                HashMap<String, String> hash_map_ecole = new HashMap<String, String>();
                                HashMap<String, String> hash_map_quartier = new HashMap<String, String>();
                                HashMap<String, String> hash_map_commune = new HashMap<String, String>();
                                HashMap<String, String> hash_map_ville = new HashMap<String, String>();

                                // Column 0 of each table is set to "0" instead of being read from
                                // the JSON object.
                                hash_map_ecole.put(AppConfig.ECOLE_TABLE_ROW[0], "0");
                                hash_map_quartier.put(AppConfig.QUARTIER_TABLE_ROW[0], "0");
                                hash_map_commune.put(AppConfig.COMMUNE_TABLE_ROW[0], "0");
                                hash_map_ville.put(AppConfig.VILLE_TABLE_ROW[0], "0");

								/* Pas avoir le champs Id */
                                for (int i = 1; i < AppConfig.ECOLE_TABLE_ROW.length; i++)
                                    hash_map_ecole.put(AppConfig.ECOLE_TABLE_ROW[i], json_obj.getString(AppConfig.ECOLE_TABLE_ROW[i] + ""));

                                // The quartier, commune and ville columns are all read from the
                                // same flat school object, by their column names.
                                for (int i = 1; i < AppConfig.QUARTIER_TABLE_ROW.length; i++)
                                    hash_map_quartier.put(AppConfig.QUARTIER_TABLE_ROW[i], json_obj.getString(AppConfig.QUARTIER_TABLE_ROW[i] + ""));

                                for (int i = 1; i < AppConfig.COMMUNE_TABLE_ROW.length; i++)
                                    hash_map_commune.put(AppConfig.COMMUNE_TABLE_ROW[i], json_obj.getString(AppConfig.COMMUNE_TABLE_ROW[i] + ""));

                                for (int i = 1; i < AppConfig.VILLE_TABLE_ROW.length; i++)
                                    hash_map_ville.put(AppConfig.VILLE_TABLE_ROW[i], json_obj.getString(AppConfig.VILLE_TABLE_ROW[i] + ""));

                                // All four adds happen only after every getString above has
                                // succeeded, which keeps index i aligned across the lists.
                                arrayList_hashmapEcole.add(hash_map_ecole);
                                arrayList_hashmapQuartier.add(hash_map_quartier);
                                arrayList_hashmapCommune.add(hash_map_commune);
                                arrayList_hashmapVille.add(hash_map_ville);
                                nbrEcole += 1;
                                // the school is kept on the device (db_ecole.db / t_ecole), by its online id
                                String[] valeurs_ecole = new String[AppConfig.ECOLE_TABLE_ROW.length];
                                // The values are laid out in ECOLE_TABLE_ROW order, so index 0
                                // holds "0" and each later index matches its column name.
                                for (int i = 0; i < valeurs_ecole.length; i++) valeurs_ecole[i] = hash_map_ecole.get(AppConfig.ECOLE_TABLE_ROW[i]);
                                SavItemsController.importeItem_2(context_this, activity_this, "db_ecole.db", 1, AppConfig.ECOLE_TABLE_ROW, valeurs_ecole, "t_ecole", "ByOnLineId", 0, 1, 2, 3, 1, 0);
                            }
                            catch (JSONException ex)  {  Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show(); }
                        }
                    }
                    else
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                }
                catch (JSONException ex) { Toast.makeText(getApplicationContext(), "Erreur de récupératoon!", Toast.LENGTH_LONG).show(); }

                // Runs after a good reply, a server error or a parse failure, so the map shows
                // whatever was parsed. The error listener does not call it.
                placeMarker(context_this, activity_this, arrayList_hashmapEcole, arrayList_hashmapQuartier, arrayList_hashmapCommune, arrayList_hashmapVille);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the lists stay empty, so the map keeps no markers.
                loading.dismiss();
                Toast.makeText(getApplicationContext(), "Erreur! Problème de connexion " , Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();

                // The only POST parameter sent, read by the server as the request type.
                params.put("typeRequest", "Ecoles localisées");
                return params;
            }
        };

        // disable caching
        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * The request code that onRequestPermissionsResult matches to recognise this request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Returns true only when fine location is already granted. Otherwise both branches make the
     * same request and return false, meaning the answer is still pending.
     */
    public static boolean checkLocationPermission(Context context, Activity activity) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            } else
            {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the request was cancelled, and that case is treated as
        // a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, do the location-related task.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {

                        // Builds the client only if onMapReady has not already built one, so no
                        // second client is connected.
                        if (mGoogleApiClient == null)
                            buildGoogleApiClient();

                        googleMap.setMyLocationEnabled(true);
                    }

                } else {
                    // permission denied
                    Toast.makeText(this, "Location Permission has been denied, can not search the places you want.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates while the activity is paused. A client that is not yet connected has no
        // updates to remove.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts updates after a pause. The first start comes from onConnected, since the client
        // is usually not connected yet on the first resume.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            startLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        // Disconnecting here also ends any location updates still attached to the client.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Starts the updates as soon as the client connects.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only reports the failure. No retry is made, so no location updates will arrive.
        Toast.makeText(this, "Impossible de connecter google api", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a new request on each call, asking for updates every 1000 ms at high accuracy. The
     * permission is checked again because the user may have revoked it since the client was built.
     */
    protected void startLocationUpdates() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * If locationChanges change lat and long
     */
    @Override
    public void onLocationChanged(Location location)
    {
        // Null fixes are ignored and do not replace the stored location.
        if (location == null)
            return;

        this.location = location;

        // Only acts while btnLatitude is disabled. Because all three buttons are enabled below,
        // later fixes just update the stored location unless something disables the button again.
        if(!btnLatitude.isEnabled())
        {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Centres on the user at zoom level 15, replacing the zoom-6 view placeMarker set on
            // the last school. The placeMarker call below does not move the camera if the lists
            // are empty.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

            String lat = "" + location.getLatitude();
            String lng = "" + location.getLongitude();
            String alt = "" + location.getAltitude();

            btnLatitude.setText(lat);
            btnLongitude.setText(lng);
            btnAltitude.setText(alt);

            // Redraws the schools. If the lists are loaded, this moves the camera back to the last
            // school at zoom level 6.
            placeMarker(context_this, activity_this, arrayList_hashmapEcole, arrayList_hashmapQuartier, arrayList_hashmapCommune, arrayList_hashmapVille);

            btnLatitude.setEnabled(true);
            btnLongitude.setEnabled(true);
            btnAltitude.setEnabled(true);
        }
    }
}
