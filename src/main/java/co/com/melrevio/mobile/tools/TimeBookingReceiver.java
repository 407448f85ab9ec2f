/*
 * Shows a long toast with a fixed message each time a matching broadcast arrives, ignoring
 * everything in the intent.
 */
package co.com.melrevio.mobile.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class TimeBookingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "SERVICIO AGENDADO 1", Toast.LENGTH_LONG).show();
	}
}
