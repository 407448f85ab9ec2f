/*
 * Reacts to a broadcast by starting the finder service and storing the service as offline in the
 * shared general preferences. It then brings up the splash screen as a home-category activity.
 */
package co.com.melrevio.launcher_coopteletaxi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.com.melrevio.launcher_coopteletaxi.SplashActivity;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.service.TaxiFinderService;

public class Reporter extends BroadcastReceiver {

	public Reporter() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context,TaxiFinderService.class));
        GeneralPreferencesManager.getInstance(context).setServiceOnline(false);
		Intent startupIntent = new Intent(context, SplashActivity.class);        
		startupIntent.addCategory(Intent.CATEGORY_HOME);
		// A receiver has no activity task, so NEW_TASK is required to start an activity from here;
		// NO_HISTORY keeps the splash screen out of the back stack once the user leaves it.
		startupIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(startupIntent);
	}
}
