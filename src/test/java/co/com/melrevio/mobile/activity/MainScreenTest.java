/*
 * Drives the main screen of a logged-in driver against the local HTTP platform, whose replies are
 * chosen by the command named in each request body. The service's frames land in link, and
 * reports() cuts the binary position reports out of them so tests can check single bytes. Each
 * test opens the main screen through startMain, then clicks views or menu items. It steps the host
 * to open new screens and checks preferences, the database, frames and requests.
 */
package co.com.melrevio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.com.melrevio.mobile.AppTestSupport;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.DaoManager;

import com.co.taxi.gen.model.AuditServices;
import com.co.taxi.gen.model.MobileService;
import com.melrevio.mobile.android.tools.MelreVioTools;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

	/**
	 * Spliced into replies to signal success; the same shape with code "1" is the refusal in the
	 * REQUESTSERVICES reply.
	 */
	private static final String OK = "\"_Response\":{\"Code\":\"0\",\"Desc\":\"OK\"}";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void platform() throws Exception {
		loggedInDriverOfMobile101();
		// Checked in order and the first match wins. The fare reply gives 3.5 and an interval of
		// 60, which the start-up test expects back in the preferences, and the photo query always
		// gets code 404.
		replies.put("/API/rest/CabAdvancedRequest", body -> {
			if (body.contains("GETTRAVELPRICE")) {
				return "{\"GP\":[{\"Name\":\"FIRST_MILE_FARE\",\"Value\":\"3.5\"},{\"Name\":\"TIME_FARE_INTERVAL\",\"Value\":\"60\"}]," + OK + "}";
			}
			if (body.contains("GETMESSAGEVEHICLE")) {
				return "{\"GP\":[{\"Name\":\"Heavy traffic\",\"Value\":\"TRAFFIC\"}]," + OK + "}";
			}
			if (body.contains("GETURLPHOTO")) {
				return "{\"_Response\":{\"Code\":\"404\",\"Desc\":\"\"}}";
			}
			if (body.contains("REQUESTSERVICES")) {
				// Only a request carrying the phone 3001234567 is accepted; any other phone gets
				// code 1.
				return body.contains("\"Value\":\"3001234567\"") ? "{" + OK + "}" : "{\"_Response\":{\"Code\":\"1\",\"Desc\":\"No\"}}";
			}
			return "{" + OK + "}";
		});
		// Every request here gets the same one-row drivers table, whatever its body.
		replies.put("/API/rest/CabSimpleResponse", body -> "{\"_Response\":{\"Code\":0,\"Desc\":\"OK\"},\"DataList\":[{\"Name\":\"DRIVERS\","
				+ "\"Struct\":[\"peopleID\",\"firstName\",\"lastName\",\"phoneNumber\",\"documentNumber\",\"DriverActive\"],"
				+ "\"Data\":[[\"1\",\"Ana\",\"Rojas\",\"3001234567\",\"1010\",\"true\"]]}]}");
		startServer();
	}


	private List<byte[]> reports() {
		byte[] sent = link.toByteArray();
		List<byte[]> reports = new ArrayList<byte[]>();
		// Looks for a zero byte followed by 0x25 and copies the 37 bytes from there. i += 36 plus
		// the loop's i++ skips past the whole report, and text frames between reports are passed
		// over.
		for (int i = 0; i + 37 <= sent.length; i++) {
			if (sent[i] == 0 && sent[i + 1] == 0x25) {
				byte[] r = new byte[37];
				System.arraycopy(sent, i, r, 0, 37);
				reports.add(r);
				i += 36;
			}
		}
		return reports;
	}

	private byte[] lastReport() {
		List<byte[]> all = reports();
		// Throws IndexOutOfBoundsException if no report has been sent yet.
		return all.get(all.size() - 1);
	}

	private static MobileService service(long id, String date, int status) {
		MobileService ms = new MobileService(id);
		ms.setIdcarrera("" + id);
		ms.setClient("Client " + id);
		ms.setDate(date);
		ms.setHour("10:00:00");
		ms.setStatus(status);
		return ms;
	}

	/**
	 * One step after the action, then the top: the newly opened screen, or the old top if the
	 * action opened none.
	 */
	private Activity open(Runnable action) throws Exception {
		action.run();
		host.step();
		return host.top();
	}

	@Test
	public void availabilityTogglePanicAndAuditLog() throws Exception {
		MainActivity main = startMain();
		assertTrue(main.findViewById(R.id.layout_status_driver).isShown());
		assertTrue(main.findViewById(R.id.lbl_status_driver).isShown());
		// The first click sets status 8, sent as an event-4 report carrying the status at byte 27;
		// the second click sets 9.
		main.findViewById(R.id.layout_status_driver).performClick();
		assertEquals(8, GeneralPreferencesManager.getInstance(app).getStatus());
		assertEquals(4, lastReport()[2]);
		assertEquals(8, lastReport()[27]);
		assertEquals(main.getString(R.string.text_button_status_available),
				((TextView) main.findViewById(R.id.lbl_status_driver)).getText().toString());

		main.findViewById(R.id.layout_status_driver).performClick();
		assertEquals(9, GeneralPreferencesManager.getInstance(app).getStatus());
		assertEquals(9, lastReport()[27]);

		// A long click, not a plain click, sends the report with event byte 5.
		main.findViewById(R.id.imageViewOnPanicTranslucid).performLongClick();
		assertEquals(5, lastReport()[2]);

		List<AuditServices> audit = DaoManager.getInstance(app).readAuditService();
		// The last two audit rows record the two toggles, online then offline, and the audit
		// screen lists every row.
		assertEquals(1, audit.get(audit.size() - 2).getOnLine());
		assertEquals(0, audit.get(audit.size() - 1).getOnLine());
		Activity auditScreen = open(() -> main.findViewById(R.id.layoutOnLine).performClick());
		assertTrue(auditScreen instanceof AuditServicesActivity);
		assertEquals(audit.size(), ((ListView) auditScreen.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void todaysCountersAndHistoryWithDecodedStatus() throws Exception {
		String today = MelreVioTools.getDatePhone();
		DaoManager dao = DaoManager.getInstance(app);
		// Four services dated today, with statuses 1, 2, 8 and 4, make the incoming count 4. The
		// fifth, on another day, counts nowhere, and the expected split is accepted 2, rejected 1
		// and cancelled 1.
		dao.createService(service(1, today, 1));
		dao.createService(service(2, today, 2));
		dao.createService(service(3, today, 8));
		dao.createService(service(4, today, 4));
		dao.createService(service(5, "2020-01-01", 5));
		MainActivity main = startMain();
		assertEquals("4", ((TextView) main.findViewById(R.id.incomingText)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.acceptedText)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.rejectedText)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.cancelText)).getText().toString());

		Activity history = open(() -> main.findViewById(R.id.layout_incoming_service).performClick());
		ListView list = (ListView) history.findViewById(R.id.list);
		assertEquals(4, list.getAdapter().getCount());
		// service() sets no status text, so the texts checked here come from the status codes.
		assertEquals(main.getString(R.string.service_response_terminate), ((MobileService) list.getAdapter().getItem(0)).getStatus_text());
		assertEquals(main.getString(R.string.dialog_message_cancel_service_for_centrally),
				((MobileService) list.getAdapter().getItem(1)).getStatus_text());

		// A rotation rebuilds the screen with the same filter.
		Activity rotated = host.activities.get(host.activities.size() - 1).recreate().get();
		assertEquals(4, ((ListView) rotated.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void callAServiceClosesTheDialogOnlyWhenThePlatformTakesIt() throws Exception {
		// Set before startMain, so the screen opens in status 8.
		GeneralPreferencesManager.getInstance(app).setStatus(8);
		MainActivity main = startMain();
		for (String phone : new String[] { "555", "3001234567" }) {
			// Menu item FIRST + 8 opens the call dialog again on each round.
			shadowOf(main).clickMenuItem(android.view.Menu.FIRST + 8);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.addressField)).setText("Calle 26 # 68-35");
			((EditText) dialog.findViewById(R.id.clientField)).setText("Ana");
			((EditText) dialog.findViewById(R.id.phoneField)).setText(phone);
			int before = requests.size();
			dialog.findViewById(R.id.button_call_service).performClick();
			// The request goes out on a background thread. The looper runs for 500 ms, 200 ms of
			// real time pass, and the looper runs again so the reply's result reaches the dialog:
			// for 555 the dialog stays open, for 3001234567 it closes.
			waitFor(() -> requests.stream().skip(before).anyMatch(r -> r.body.contains("REQUESTSERVICES")));
			ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(200);
			ShadowLooper.idleMainLooper();
			assertEquals(phone.equals("555"), dialog.isShowing());
		}
		// Every call request carries the mobile number 101 set by loggedInDriverOfMobile101.
		assertTrue(requests.stream().anyMatch(r -> r.body.contains("{\"Name\":\"MOBILE\",\"Value\":\"101\"}")));
	}

	@Test
	public void optionsMenuOpensItsScreensAndSendsItsFrames() throws Exception {
		MainActivity main = startMain();
		// Pairs of raw menu item id and the screen it must open; each screen is finished and
		// stepped away before the next.
		Object[][] screens = { { 2, OpenMapMyActualPosition.class }, { 4, AboutAppActivity.class }, { 8, TestGPSActivity.class },
				{ 13, CorporateServicesActivity.class }, { 14, ActivityConditions.class }, { 16, WebViewActivity.class },
				{ 17, DataLisVehiclesInZone.class }, { 22, ProfilesActivity.class } };
		for (Object[] s : screens) {
			Activity screen = open(() -> shadowOf(main).clickMenuItem((Integer) s[0]));
			assertEquals(s[1], screen.getClass());
			screen.finish();
			// This step destroys the finished screen, which must drop its location listener.
			host.step();
			// A closed screen no longer takes the GPS fixes.
			assertTrue(shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
					.getLocationUpdateListeners().stream().noneMatch(l -> l instanceof Activity));
		}
		shadowOf(main).clickMenuItem(android.view.Menu.FIRST + 19);
		// The dialog fragment is added through the looper, so the looper is idled before the
		// check.
		ShadowLooper.idleMainLooper();
		assertTrue(((DialogFragment) main.getFragmentManager().findFragmentByTag("IMEI")).getDialog().isShowing());

		shadowOf(main).clickMenuItem(android.view.Menu.FIRST);
		shadowOf(main).clickMenuItem(android.view.Menu.FIRST + 10);
		// The two items write >QUP< and an R82 text frame with a 12-digit field and zero
		// coordinates. (?s) lets .* run across line breaks and the binary bytes in link.
		String text = new String(link.toByteArray(), StandardCharsets.ISO_8859_1);
		assertTrue(text.contains(">QUP<"));
		assertTrue(text.matches("(?s).*>R82,\\d{12},\\+0\\.0,\\+0\\.0,0,0<.*"));

		// FIRST + 14 logs out and finishes the main screen.
		shadowOf(main).clickMenuItem(android.view.Menu.FIRST + 14);
		assertFalse(GeneralPreferencesManager.getInstance(app).getStatusLogin());
		assertTrue(main.isFinishing());
	}

	@Test
	public void startUpDataIsStoredAndAnOpenServiceIsReopened() throws Exception {
		DaoManager.getInstance(app).createService(service(777, MelreVioTools.getDatePhone(), 1));
		GeneralPreferencesManager.getInstance(app).setCurrentId(777);
		startMain();
		// startMain's step already opened AttendService for the open service 777, and waitFor
		// never steps. The fare and chat options arrive through background requests, and the
		// options are stored as name;-;value.
		waitFor(() -> GeneralPreferencesManager.getInstance(app).getFirstMileFare() == 3.5f);
		assertEquals(60, GeneralPreferencesManager.getInstance(app).getTimeFareInterval());
		waitFor(() -> GeneralPreferencesManager.getInstance(app).getOptionChat().contains("Heavy traffic;-;TRAFFIC"));
		assertTrue(host.top() instanceof AttendService);
		assertEquals("777", ((MobileService) host.top().getIntent().getParcelableExtra("mobileservice")).getIdcarrera());
	}

	@Test
	public void shutdownIsAuditedAndReportedAndBootStartsTheAppAgain() throws Exception {
		startMain();
		// The shutdown broadcast writes an audit row with inService "5" and sends an R19 frame.
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		ShadowLooper.idleMainLooper();
		List<AuditServices> audit = DaoManager.getInstance(app).readAuditService();
		assertEquals("5", audit.get(audit.size() - 1).getInService());
		assertTrue(new String(link.toByteArray(), StandardCharsets.ISO_8859_1).matches("(?s).*>R19,\\d{12},\\+0\\.0,\\+0\\.0,0,0<.*"));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		// The boot broadcast starts the splash activity; open with an empty action just steps so
		// that it gets opened.
		assertTrue(open(() -> { }) instanceof co.com.melrevio.launcher_coopteletaxi.SplashActivity);
		assertFalse(GeneralPreferencesManager.getInstance(app).getServiceOnline());
	}
}
