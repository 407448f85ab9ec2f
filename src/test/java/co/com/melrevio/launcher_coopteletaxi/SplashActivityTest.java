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

import co.com.melrevio.mobile.AppTestSupport;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.service.TaxiFinderService;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

	private static String nextScreen(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String splashRoute() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertEquals(null, nextScreen(splash));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return nextScreen(splash);
	}

	@Test
	public void withNoStoredStateOpensLoginAfterDelay() {
		assertEquals(ActivityLoginDriver.class.getName(), splashRoute());
	}

	@Test
	public void waitingDriverWaitsUntilThePlatformEnablesTheMobile() {
		GeneralPreferencesManager prefs = GeneralPreferencesManager.getInstance(RuntimeEnvironment.getApplication());
		prefs.setSharedWaitActivation(true);
		assertEquals(ActivityMessageWait.class.getName(), splashRoute());

		ActivityMessageWait wait = Robolectric.buildActivity(ActivityMessageWait.class).setup().get();
		assertEquals(null, nextScreen(wait));
		prefs.setSharedWaitActivation(false);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TaxiFinderService.INTENT_ENABLE_MOBILE));
		ShadowLooper.idleMainLooper();
		assertEquals(ActivityLoginDriver.class.getName(), nextScreen(wait));
	}
}
