/*
 * Turns the broadcast into an AcceptService activity start carrying a true
 * "extra_close_accept_service" flag.
 */
package co.com.melrevio.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.com.melrevio.mobile.activity.AcceptService;

public class BroadcastReceiverDenyService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent broadcast) {
		Intent intent = new Intent(context,AcceptService.class);
		intent.putExtra("extra_close_accept_service",true);
		// SINGLE_TOP hands the intent to an AcceptService already on top of its task instead of
		// creating another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
