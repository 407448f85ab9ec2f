/*
 * Checks where the splash screen sends the user, based on saved login and activation preferences,
 * and how the activation wait screen reacts to a platform message. Its helpers nextScreen and
 * splashRoute are also used by LoginRegisterTest to read which activity a screen started.
 */
package co.com.melrevio.launcher_coopteletaxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import co.com.melrevio.mobile.AppTestSupport;
import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.service.TaxiFinderService;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so a second call on the
	 * same activity sees only later starts. null means nothing was started.
	 */
	static String nextScreen(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Nothing must be started after 1900 ms, while a start must be recorded by 2000 ms, so this
	 * pins the splash delay to that last 100 ms window.
	 */
	static String splashRoute() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertEquals(null, nextScreen(splash));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return nextScreen(splash);
	}

	@Test
	public void routesByLoginOptionLoginStateAndWait() {
		GeneralPreferencesManager prefs = GeneralPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		// With empty preferences, the splash sends the user to login and stores "-1" under
		// option_imei_app.
		assertEquals(ActivityLoginDriver.class.getName(), splashRoute());
		assertEquals("-1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("option_imei_app", ""));
		prefs.setStatusLogin(true);
		assertEquals(MainActivity.class.getName(), splashRoute());
		prefs.setStatusLogin(false);
		// With option_login false, the splash skips login even though the login status is false,
		// and it also sets the login status to true.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("option_login", false).commit();
		assertEquals(MainActivity.class.getName(), splashRoute());
		assertEquals(true, prefs.getStatusLogin());
	}

	@Test
	public void waitingDriverWaitsUntilThePlatformEnablesTheMobile() {
		GeneralPreferencesManager prefs = GeneralPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		prefs.setSharedWaitActivation(true);
		assertEquals(ActivityMessageWait.class.getName(), splashRoute());
		assertEquals(TaxiFinderService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		ActivityMessageWait wait = Robolectric.buildActivity(ActivityMessageWait.class).setup().get();
		assertEquals(null, nextScreen(wait));
		TaxiFinderService service = Robolectric.buildService(TaxiFinderService.class).create().get();
		// This message must set the current taxi to "101", clear the waiting flag and send the
		// open wait screen to login. The main looper is idled first so that the posted work runs
		// before the checks.
		service.incomingMessage(">IDM,101,5001,0<");
		ShadowLooper.idleMainLooper();
		assertEquals("101", prefs.getTaxiActual());
		assertEquals(false, prefs.getSharedWaitActivation());
		assertEquals(ActivityLoginDriver.class.getName(), nextScreen(wait));
	}
}
