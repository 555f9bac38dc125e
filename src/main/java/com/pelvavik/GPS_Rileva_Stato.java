/*
 * Start-up screen that checks the device location settings before opening MainActivity. onCreate
 * initializes Firebase and ads, registers the device key through SQL.Check_Cell and connects a
 * GoogleApiClient. onConnected then asks the Settings API whether high-accuracy location can be
 * used. On success, or after the user answers the enable-location dialog in onActivityResult, it
 * starts MainActivity and quit ends the process. If the settings cannot be changed, only a toast
 * is shown and this screen stays open.
 */
package com.pelvavik;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.FirebaseApp;

public class GPS_Rileva_Stato extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {

    GoogleApiClient mGoogleApiClient;
    
    /**
     * Request code passed to startResolutionForResult; onActivityResult acts only when this value
     * comes back.
     */
    static final int REQUEST_LOCATION = 199;

    LocationRequest mLocationRequest;
    
    PendingResult<LocationSettingsResult> result;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        FirebaseApp.initializeApp(this); 

        super.onCreate(savedInstanceState);
        
        // Configurazione is built here only to read the AdMob ID passed to MobileAds.
        MobileAds.initialize(this, new Configurazione(GPS_Rileva_Stato.this).ADMOB_INIZIALIZZA_GENERALE);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this).build();
        // connect() is asynchronous, so the settings check starts only when onConnected is called
        // back.
        mGoogleApiClient.connect();
        
        Funzioni Gestione = new Funzioni(GPS_Rileva_Stato.this);
        SQL Stored = new SQL();
        Configurazione Param = new Configurazione(getBaseContext());
        
		// This runs on the UI thread during onCreate; if the ID cannot be read, GetKeyCell passes
		// an empty string.
		Stored.Check_Cell(Gestione.GetKeyCell(),Param.APPLICAZIONE);
        
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The request is used only to build the settings check: a 30 000 ms interval and a 5 000
        // ms fastest interval. No location updates are requested from it here.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest);

         //**************************
        builder.setAlwaysShow(true); //this is the key ingredient
         //**************************

        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Any other status code falls through the switch with no action, leaving this
                // screen open.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                    	Intent intent = new Intent(GPS_Rileva_Stato.this.getBaseContext(), MainActivity.class);						
						startActivity(intent);
						// quit calls System.exit(0), so the break below is never reached.
						GPS_Rileva_Stato.this.quit();
                    	               	
                        break;
                    // The dialog's outcome comes back in onActivityResult with REQUEST_LOCATION. A
                    // SendIntentException leaves the screen as it is.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(GPS_Rileva_Stato.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                    	Toast.makeText(GPS_Rileva_Stato.this, "GPS NON ATTIVATO", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releases the connection opened in onCreate, since the client holds callbacks to this
        // Activity.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final String TAG = "onActivityResult()";
        Log.d(TAG, Integer.toString(resultCode));

        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_LOCATION:
                // Both OK and CANCELED continue to MainActivity, so refusing to enable location
                // does not block the app. Any other result code does nothing.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                    {
                    	Intent intent = new Intent(GPS_Rileva_Stato.this.getBaseContext(), MainActivity.class);						
						startActivity(intent);
						GPS_Rileva_Stato.this.quit();
						
                        break;
                    }
                    case Activity.RESULT_CANCELED:
                    {
                        Toast.makeText(this, "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                        
                        Intent intent = new Intent(GPS_Rileva_Stato.this.getBaseContext(), MainActivity.class);						
						startActivity(intent);
						GPS_Rileva_Stato.this.quit();
						
						
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
                break;
        }
    }
    
    /**
     * Finishes this Activity, then ends the whole process with System.exit(0). This discards
     * static state such as Funzioni's cached ID, which is reloaded from preferences on next use.
     */
    protected void quit() {
        super.finish();
        finish();
        System.exit(0);
    }
    
}
