/*
 * Forwards screen-off and screen-on broadcasts to an EventScreenOn listener that it holds only
 * weakly, so the receiver does not keep that listener alive. Both actions call notifyEvent the
 * same way. Any exception is caught and printed, including the one raised when the listener has
 * already been collected.
 */
package co.com.melrevio.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class LockScreenReceiver extends BroadcastReceiver {
	
	 public static boolean wasScreenOn = true;
	 public  WeakReference<EventScreenOn> iEventScreenOn;
	
	public LockScreenReceiver(EventScreenOn iEventScreenOn){
		this.iEventScreenOn = new WeakReference<EventScreenOn>(iEventScreenOn);
	}

	@Override
	 public void onReceive(Context context, Intent intent) {

	  if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	   try {
	   iEventScreenOn.get().notifyEvent();
	   }catch (Exception ex) {
		ex.printStackTrace();
	}
	  } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
		   try {
			   iEventScreenOn.get().notifyEvent();
			   }catch (Exception ex) {
				ex.printStackTrace();
			}
	  }

	 }

	 
}
