package com.pelvavik;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone's last known position from its LocationManager. canGetLocation() is false when no
 * enabled provider knows one, or the location permission is not granted.
 */
public class GPSTracker {

	private Location location = null;

	public GPSTracker(Activity activity) {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location ultima = locationManager.getLastKnownLocation(provider);
				if (ultima != null && (location == null || ultima.getTime() > location.getTime()))
					location = ultima;
			}
		} catch (SecurityException e) {
			location = null;
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}
}
