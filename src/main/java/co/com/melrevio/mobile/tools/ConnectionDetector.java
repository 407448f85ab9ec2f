/*
 * Reports whether the phone has an active network that is connected.
 */
package co.com.melrevio.mobile.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Dice si el telefono tiene una red conectada.
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		// No connectivity service, no active network, or a network still connecting all give
		// false.
		return info != null && info.isConnected();
	}
}
