/*
 * Activity-bound helpers for drawable scaling, a numeric-text check, a per-install identifier and
 * the current position. The identifier is cached in a static field and persisted in
 * SharedPreferences, so all instances share one value. The position falls back to fixed default
 * coordinates when GPSTracker's canGetLocation is false.
 */
package com.pelvavik;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;

import java.util.UUID;

public class Funzioni {

	public Double LATITUDINE_DEFAULT = 41.902783;
	public Double LONGITUDINE_DEFAULT = 12.496366;	
	
	private Activity APP_Corrente = null;

	public Funzioni(Activity appDaAssegnare) {// Costruttore
		
		APP_Corrente = appDaAssegnare;

	}//FINE COSTRUTTORE
	
	/**
	 * Requires a BitmapDrawable, since any other type throws ClassCastException. The image is
	 * scaled to exactly 240x78 without filtering, ignoring its aspect ratio.
	 */
	public Drawable Ridimensiona(Drawable image) {
	    Bitmap b = ((BitmapDrawable)image).getBitmap();
	    
	    Bitmap bitmapResized = Bitmap.createScaledBitmap(b, 240, 78, false);
	    
	    return new BitmapDrawable(APP_Corrente.getBaseContext().getResources(), bitmapResized);
	}
	
	/**
	 * Uses Double.parseDouble, so padded text, "1e3" and "NaN" all count as numeric, while null
	 * throws NullPointerException rather than returning false.
	 */
	public boolean isNumeric(String str) {
	    try {
	        Double.parseDouble(str);
	    } catch(NumberFormatException nfe) {
	        return false;
	    }
	    return true;
	}

	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	
	/**
	 * Returns an empty string if id() throws, after logging the message through SQL.
	 */
	public String GetKeyCell() {
		String uniqueID = "";
		
		try {
			uniqueID = id(APP_Corrente.getBaseContext());
		} catch (Exception error) {
			new SQL().Inserisci_LOG("uniqueID: " + " - ERRORE: " + error.getMessage());
		}//fine Catch
		return uniqueID;
	}

	private static String uniqueID = null;
	
	/**
	 * Synchronized so concurrent first calls cannot create two different UUIDs. The stored value
	 * survives restarts until app data is cleared.
	 */
	public synchronized static String id(Context context) {
		if (uniqueID == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(
					PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (uniqueID == null) {
				uniqueID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, uniqueID);
				editor.commit();
			}
		}
		return uniqueID;
	}
	
	public COORDINATE Posizione_Info() {
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		
		COORDINATE Result = new COORDINATE();
		GPSTracker gps = new GPSTracker(APP_Corrente);        
        
		if (gps.canGetLocation()) {
            Result.Latitudine = gps.getLatitude();
            Result.Longitudine = gps.getLongitude();
            
        } else {
            Result.Latitudine =  LATITUDINE_DEFAULT;
            Result.Longitudine = LONGITUDINE_DEFAULT;
        }
		return Result;
	}
	
}
