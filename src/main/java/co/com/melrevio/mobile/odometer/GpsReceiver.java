/*
 * Routes three broadcast actions to the shared Odometer instance: start, stop and reset. Odometer
 * registers this receiver with these same action constants and permission name, so senders must
 * use exactly these strings.
 */
package co.com.melrevio.mobile.odometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GpsReceiver extends BroadcastReceiver {

    // Constants
    public static final String INTENT_START_ODOMETER = "co.com.melrevio.odometer.START_ODOMETER";
    public static final String INTENT_STOP_ODOMETER = "co.com.melrevio.odometer.STOP_ODOMETER";
    public static final String INTENT_RESET_ODOMETER = "co.com.melrevio.odometer.RESET_ODOMETER";
    public static final String PERMISSION_ODOMETER = "co.com.melrevio.odometer.permission.CONTROL";

    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.v("ODOMETER", "GpsReceiver.onReceive() intent " + intent.getClass() );
    	
        // Each action is compared with equals on the constant, so a null action matches nothing
        // and any other action is ignored.
        if (GpsReceiver.INTENT_START_ODOMETER.equals(intent.getAction())) {
            // getInstance builds and registers the Odometer on first use, so a start broadcast can
            // create it.
            Odometer.getInstance(context).startService();
        } else if (GpsReceiver.INTENT_STOP_ODOMETER.equals(intent.getAction())) {
            Odometer.getInstance(context).stopService();
        } else if (GpsReceiver.INTENT_RESET_ODOMETER.equals(intent.getAction())) {
        	Odometer.getInstance(context).onResetValues();
        }
    }
}
