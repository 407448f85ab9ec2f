/*
 * Holds the driver on a wait screen until the mobile is enabled, which is noticed in one of two
 * ways: a broadcast with TaxiFinderService.INTENT_ENABLE_MOBILE while the screen exists, or
 * onResume finding the shared wait-activation flag already cleared. Both ways end in
 * continueToApp. That method picks the next screen from the login preferences and then finishes
 * this one. The receiver is registered in onCreate and unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package co.com.melrevio.launcher_coopteletaxi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;

import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.service.TaxiFinderService;

/**
 * Pantalla de espera del conductor registrado hasta que la plataforma habilita el movil. El IDM de
 * la plataforma llega por TaxiFinderService, que quita la espera y avisa con
 * INTENT_ENABLE_MOBILE; entonces se sigue como lo haria SplashActivity sin espera.
 */
public class ActivityMessageWait extends Activity {

	/**
	 * Registered for the whole life of the activity, so the broadcast is caught even while the
	 * screen is paused.
	 */
	private final BroadcastReceiver receiverEnableMobile = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			continueToApp();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_wait);
		registerReceiver(receiverEnableMobile, new IntentFilter(TaxiFinderService.INTENT_ENABLE_MOBILE));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The platform may have enabled the mobile while this screen was not shown.
		if (!GeneralPreferencesManager.getInstance(this).getSharedWaitActivation()) {
			continueToApp();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiverEnableMobile);
		super.onDestroy();
	}

	private void continueToApp() {
		// When the login option is off (its default comes from default_login_value), the stored
		// login status is forced to true so the driver goes straight to MainActivity. When the
		// option is on, the stored status decides.
		boolean isLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_login),
				getResources().getBoolean(R.bool.default_login_value));
		if (!isLogin) {
			GeneralPreferencesManager.getInstance(this).setStatusLogin(true);
		}
		boolean logged = GeneralPreferencesManager.getInstance(this).getStatusLogin();
		startActivity(new Intent(getApplication(), logged ? MainActivity.class : ActivityLoginDriver.class));
		// Finishing keeps the wait screen off the back stack. The fade transition is set right
		// after so it applies to this exit.
		finish();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}
