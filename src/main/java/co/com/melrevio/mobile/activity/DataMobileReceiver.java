package co.com.melrevio.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.com.melrevio.mobile.tools.DialogAlert;

public class DataMobileReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getNetworkInfo returns null for a network type the device lacks. The catch then swallows
		// the exception, and no alert is shown.
		try {
	    	ConnectivityManager connec =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	// Types 0 and 1 are mobile and Wi-Fi. The alert shows when either one is disconnected,
	    	// not only when both are.
	    	if ( connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED ||
	    		  connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED ) {
	    		Intent dialogIntent = new Intent(context, DialogAlert.class);
	    		dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", "Datos Inhabilitados");
	    		// NEW_TASK is required to start an activity from a receiver.
	    		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		context.startActivity(dialogIntent);
	    	}
		}catch(Exception ex){}
	}
}
