package co.com.melrevio.mobile.GPS;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Location listener that lets a caller wait for the next location update
 *
 */
public class PositioningListener implements LocationListener {
	
	//Incian variables globales
	/**
	 * Lock guarding the location updates
	 */
	private static final Object LOCATION_LOCK = new Object();
	/**
	 * It will be used to control Thread to handling location cycle 
	 */
	private boolean locationUpdated=false;
	
	/**
	 * Current location of User
	 */
	private Location currentLocation=null;
	//Finalizan variables globales
	
	//Incian metodos publicos
	
	/**
	 * Permit to recover current user location
	 */
	public Location waitForLocation(){
		Location temp;

		synchronized(LOCATION_LOCK){
			try {
				// The loop guards against spurious wakeups; only onLocationChanged setting the
				// flag ends the wait.
				while(this.locationUpdated == false){					
						LOCATION_LOCK.wait();				
				}
				// Clearing the flag makes the next caller wait for a fresh update rather than
				// reuse this one.
				locationUpdated = false;

			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			// Also reached after an interrupt, so the last known location is returned, which is
			// null if none has arrived yet.
			temp = currentLocation;
			
		}
		
		return temp;
	}
	//Finalizan metodos publicos
	
	@Override
	public void onLocationChanged(Location loc) {
		// The lock is static, so notifyAll also wakes waiters on other listeners; each one
		// rechecks its own flag and waits again.
		synchronized(LOCATION_LOCK){
			currentLocation=loc;
			locationUpdated=true;
			LOCATION_LOCK.notifyAll();
		}		
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("HOLA DISABLED");	
	}

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("HOLA ENABLED");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

			
	}
	
}
