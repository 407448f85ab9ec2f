/*
 * Runs the main screen of a logged-in driver against a local socket playing the platform, and
 * checks the frames the link exchanges. startMainScreen puts the IMEI and a 6-second report
 * interval in preferences, starts the server and socket, and launches MainActivity through
 * AndroidHost. The test then feeds a GPS fix, reads reports with nextReport, sends platform frames
 * with sendToApp, and waits for their effects on preferences and the status view. The inherited
 * ackReports flag is switched off at the end to show the link dropping.
 */
package co.com.melrevio.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import co.com.melrevio.mobile.AndroidHost;
import co.com.melrevio.mobile.AppTestSupport;
import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.R;

@RunWith(RobolectricTestRunner.class)
public class PlatformLinkTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The main screen of a logged-in driver, with the service it starts, linked to the local socket. */
	private AndroidHost startMainScreen() throws Exception {
		// Reports every 6 s. The link connects after 10 s and counts the reports made before it as
		// unacknowledged (here the main screen's one and the first timed one); a fourth drops it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("option_imei_app", "356938035643809")
				.putString("option_time_reporter", "6").commit();
		// Set before the activity starts so the main screen comes up as for a logged-in driver.
		GeneralPreferencesManager.getInstance(app).setStatusLogin(true);
		startServer();
		startSocket();
		AndroidHost host = new AndroidHost();
		app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// Runs the pending start so the main screen and its service exist before the host is
		// returned.
		host.step();
		return host;
	}

	/**
	 * Reads frames matched by "#" until reportByte at index 2 equals the event; other reports,
	 * such as timed ones, are dropped on the way.
	 */
	private String nextReport(int event) throws InterruptedException {
		for (String r;;) {
			r = nextFrame("#");
			if (reportByte(r, 2) == event) {
				return r;
			}
		}
	}

	@Test
	public void linkAnnouncesItselfReportsTheFixAndActsOnPlatformFrames() throws Exception {
		AndroidHost host = startMainScreen();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(4.6097);
		fix.setLongitude(-74.0817);
		fix.setSpeed(5);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		// Characters 1 to 4 must read 0025, and characters 7 to 22 hold the IMEI in hex padded
		// with zeros, compared after the leading zeros are stripped.
		String connected = nextReport(1);
		assertEquals("0025", connected.substring(1, 5));
		assertEquals(Long.toHexString(356938035643809L), connected.substring(7, 23).replaceFirst("^0+", ""));
		String r81 = nextFrame(">R81,");
		// The R81 text frame carries the simulated fix; the pattern accepts any further decimals
		// after 4.609 and -74.081.
		assertTrue(r81, r81.matches(">R81,\\d{12},\\+4\\.609[0-9]*,-74\\.081[0-9]*,0,0<"));

		// An IDM frame sets the taxi number 101 and the database id 5001 in preferences.
		sendToApp(">IDM,101,5001,0<");
		waitFor(() -> GeneralPreferencesManager.getInstance(app).getTaxiActualIdFromDatabase().equals("5001"));
		assertEquals("101", GeneralPreferencesManager.getInstance(app).getTaxiActual());

		String report = nextReport(4);
		// The position fields of an event-4 report sit at characters 35 to 50 and are compared as
		// fixed hex strings for the fix above.
		assertEquals("0011b400", report.substring(35, 43));
		assertEquals("01d14d0b", report.substring(43, 51));
		// Bytes 25 and 27 hold fixed values, and byte 28 must equal AndroidHost.BATTERY_LEVEL.
		assertEquals(5, reportByte(report, 25));
		assertEquals(9, reportByte(report, 27));
		assertEquals(AndroidHost.BATTERY_LEVEL, reportByte(report, 28));

		// A SUB frame must be answered with RUP and its type; the reason text is stored
		// upper-cased and shown in the main screen's status view.
		sendToApp(">SUB:1,Suspendido por deuda,x<");
		assertEquals(">RUP,1<", nextFrame(">RUP"));
		waitFor(() -> "1".equals(GeneralPreferencesManager.getInstance(app).getSuspensionType()));
		assertEquals("SUSPENDIDO POR DEUDA", GeneralPreferencesManager.getInstance(app).getSuspension());
		TextView statusBase = (TextView) host.top().findViewById(R.id.idtext_status_base);
		// The view updates after the preference does, so the test polls instead of reading once.
		waitFor(() -> statusBase.getText().toString().equals("SUSPENDIDO POR DEUDA"));

		// Acknowledged reports keep the link; the fourth unacknowledged one drops it.
		for (int i = 0; i < 5; i++) {
			// Five more reports pass with acknowledgements on, and the socket must still be open.
			nextReport(4);
		}
		assertTrue(!frames.contains("EOF"));
		// With acknowledgements off, unanswered reports pile up until the socket end is read as
		// EOF.
		ackReports = false;
		assertEquals("EOF", nextFrame("EOF"));
	}
}
