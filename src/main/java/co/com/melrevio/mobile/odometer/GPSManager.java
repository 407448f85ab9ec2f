/*
 * Forwards every GPS fix to a GPSCallback. The order is: set the callback, call startListening
 * with a context, and call stopListening when done. Fixes that arrive with no callback set are
 * dropped.
 */
package co.com.melrevio.mobile.odometer;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Entrega al odometro cada posicion del GPS.
 */
public class GPSManager implements LocationListener {

	private GPSCallback gpsCallback;
	private LocationManager locationManager;

	public void setGPSCallback(GPSCallback gpsCallback) {
		this.gpsCallback = gpsCallback;
	}

	public void startListening(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of 0 ask for every fix. The call needs location permission
		// and delivers on the calling thread's looper.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	public void stopListening() {
		// Guards against stopping before any start.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (gpsCallback != null) {
			gpsCallback.onGPSUpdate(location);
		}
	}

	/**
	 * Provider status and enable/disable events are ignored; only positions are forwarded.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
