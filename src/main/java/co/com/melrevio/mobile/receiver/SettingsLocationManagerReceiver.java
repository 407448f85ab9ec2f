/*
 * Receives its broadcast and does nothing: onReceive has an empty body.
 */
package co.com.melrevio.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SettingsLocationManagerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
	

}
