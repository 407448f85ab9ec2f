/*
 * Only writes a debug log line saying the app was installed; the received context and intent are
 * not used.
 */
package co.com.melrevio.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.com.melrevio.mobile.tools.MelrevioLogger;

public class InstallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		MelrevioLogger.d("La app ha sido instalada correctamente");

	}
}
