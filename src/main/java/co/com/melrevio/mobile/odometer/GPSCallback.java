/*
 * Receives location updates; ThreadOdometerNotificator calls it with null.
 */
package co.com.melrevio.mobile.odometer;

import android.location.Location;

public interface GPSCallback{

    public void onGPSUpdate(Location location);

}
