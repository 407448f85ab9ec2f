/*
 * Sets the shared chronometer value kept by the Application to "0" when the broadcast arrives,
 * then has MainActivity start the shared chronometer.
 */
package co.com.melrevio.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.app.Application;

public class AlarmReceiverResetChronometer extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		((Application)context.getApplicationContext()).setSharedValueChronometer("0");
		MainActivity.startSharedChronometer();
	}
}
