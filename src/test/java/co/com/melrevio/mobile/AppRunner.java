/*
 * Seeds the default shared preferences from pref.* system properties, then launches the app and
 * steps it forever, printing each newly opened screen's class and visible texts.
 */
package co.com.melrevio.mobile;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Runs the app as Android does, under Robolectric, against the platform on this machine, until it
 * is stopped; prints each screen as it opens. Device settings come as -Dpref.<key>=<value>
 * (for example -Dpref.option_login=false). Not part of the test suite: mvn test -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void run() throws Exception {
		SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (Map.Entry<Object, Object> p : System.getProperties().entrySet()) {
			String key = p.getKey().toString(), value = p.getValue().toString();
			// Only the exact strings true and false become booleans, and substring(5) drops the
			// "pref." prefix. So -Dpref.option_login=false stores the boolean false under
			// option_login, and any other value is stored as a string.
			if (key.startsWith("pref.") && (value.equals("true") || value.equals("false"))) {
				settings.putBoolean(key.substring(5), Boolean.parseBoolean(value));
			} else if (key.startsWith("pref.")) {
				settings.putString(key.substring(5), value);
			}
		}
		// Committed before launch, so the app reads these settings from its very first screen.
		settings.commit();
		AndroidHost.playsMedia();
		AndroidHost.holdsBatteryState();
		AndroidHost host = new AndroidHost();
		host.launch();
		while (true) {
			for (Activity screen : host.step()) {
				System.out.println("app: screen " + screen.getClass().getSimpleName() + " "
						+ AndroidHost.texts(screen.getWindow().getDecorView()));
			}
			// Each round lets 10 ms of real time pass while step advances the looper by 10 ms, so
			// the app's timers run at roughly wall-clock pace.
			Thread.sleep(10);
		}
	}
}
