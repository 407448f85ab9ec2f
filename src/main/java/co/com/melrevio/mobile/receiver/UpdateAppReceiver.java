/*
 * Asks the server whether a newer app version exists for a given custom id and mobile id, and
 * opens the update screen when one does. onReceive reads both ids from the intent extras, builds
 * the version-check URL and parameters, and runs an UpdateAppTask with itself as responder. On a
 * true result updateAppSend sets the general status to 9, reports position with code 4 and
 * launches UpdateAppActivity; on false it only logs that the version is current.
 */
package co.com.melrevio.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import co.com.melrevio.mobile.activity.UpdateAppActivity;
import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.PositionService;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.task.UpdateAppTask;
import co.com.melrevio.mobile.tools.Utils;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import java.util.List;

import org.apache.http.NameValuePair;

public class UpdateAppReceiver extends BroadcastReceiver implements UpdateAppTask.UpdateAppResponder{

	public static final String ACTION_RECEIVER_UPDATE_APP = "com.melrevio.mobile.taxi.update";
	public static final String EXTRA_CUSTOM_ID = "customId";
	public static final String EXTRA_MOBILE_ID = "mobileId";

	@Override
	public void onReceive(Context context, Intent intent) {
		String customId = intent.getExtras().getString(EXTRA_CUSTOM_ID);
		String mobileId = intent.getExtras().getString(EXTRA_MOBILE_ID);

		// Base URL falls back to the default services resource when no preference is stored.
		String urlUpdateApps = Utils.getUrlCheckVersionByMobile(
				context, 
				PreferenceManager.getDefaultSharedPreferences(context).
				getString(context.getString(R.string.option_default_url),
						context.getString(R.string.default_url_services)));

		List<NameValuePair> parameters = Utils.getListParametersUpdateAppByMobile(
				context, 
				customId, 
				mobileId);

		new UpdateAppTask(urlUpdateApps, parameters, UpdateAppReceiver.this, context).execute((Void) null);
	}

	public void updateAppSending(){}
	public void updateAppCancelled() {}

	@Override
	public void updateAppSend(Boolean result) {
		if(result){
			GeneralPreferencesManager.getInstance(Application.getContext()).setStatus(9);
			TaxiFinderService.informPosition(4, PositionService.getSt());
			Intent updateAppIntent = new Intent(Application.getContext(), UpdateAppActivity.class);
			// NEW_TASK is needed because the activity is started from the application context, not
			// from an activity.
			updateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Application.getContext().startActivity(updateAppIntent);
		}else
			MelrevioLogger.d("La version esta actualizada");
	}
}
