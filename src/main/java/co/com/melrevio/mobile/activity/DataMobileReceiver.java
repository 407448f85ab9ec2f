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
		try {
	    	ConnectivityManager connec =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	// Types 0 and 1 are mobile and Wi-Fi; getNetworkInfo gives null for a type the device
	    	// lacks. The alert shows only when neither one is connected.
	    	NetworkInfo mobile = connec.getNetworkInfo(0), wifi = connec.getNetworkInfo(1);
	    	if ( (mobile == null || mobile.getState() == NetworkInfo.State.DISCONNECTED) &&
	    		  (wifi == null || wifi.getState() == NetworkInfo.State.DISCONNECTED) ) {
	    		Intent dialogIntent = new Intent(context, DialogAlert.class);
	    		dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", "Datos Inhabilitados");
	    		// NEW_TASK is required to start an activity from a receiver.
	    		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		context.startActivity(dialogIntent);
	    	}
		}catch(Exception ex){}
	}
}
