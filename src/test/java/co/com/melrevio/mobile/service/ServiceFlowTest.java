/*
 * Walks the driver of mobile 101 through whole service flows on the Robolectric main looper.
 * Offers arrive as SM, TM or JS frames through TaxiFinderService.incomingMessage and move through
 * the accept, attend, finalize, fare and rate screens, or end in platform cancellations, timeouts,
 * queued offers and restarts. Setup logs the driver in, registers canned REST, assignment-status
 * and relay replies on the local server, starts the main screen and sets status 8. Tests move on
 * with step, feed fixes with drive, and check outgoing frames through sent() and stored status
 * through DaoManager. The volatile holder field decides which mobile owns the service, and
 * real-time pauses cover the screens' own delays.
 */
package co.com.melrevio.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import co.com.melrevio.mobile.AndroidHost;
import co.com.melrevio.mobile.AppTestSupport;
import co.com.melrevio.mobile.activity.AcceptService;
import co.com.melrevio.mobile.activity.AttendService;
import co.com.melrevio.mobile.activity.FinalizeService;
import co.com.melrevio.mobile.activity.InnerMessengerActivity;
import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.activity.OpenMapDestinityService;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.odometer.Odometer;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.DaoManager;
import co.com.melrevio.mobile.tools.DialogAlert;

import com.co.taxi.gen.model.MobileService;


@RunWith(RobolectricTestRunner.class)
public class ServiceFlowTest extends AppTestSupport {

	/** The position part of a text frame: time, latitude, longitude, speed and course. */
	static final String GPS = "\\d{12},[+-][0-9.]+,[+-][0-9.]+,0,0";
	/**
	 * A sample SM offer for service 777 with client Ana, price 12000 and tip 500; tests swap the
	 * id where a second service is needed.
	 */
	static final String SM = ">SM,Calle 26 # 68-35,3001234567,Ana,0,Airport,4.61,-74.08,12000,0,2,1,0,500;777<";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Written by the test thread and read by the server's reply lambda on another thread, hence
	 * volatile; it starts at 0, which matches neither 101 nor 202.
	 */
	private volatile String holder = "0";

	@Before
	public void freeDriverOfMobile101() throws Exception {
		loggedInDriverOfMobile101();
		// Only a GETTRAVELPRICE request gets a fare (first mile 3.5, minimum fee 5); any other
		// advanced request is answered with code 404.
		replies.put("/API/rest/CabAdvancedRequest", body -> body.contains("GETTRAVELPRICE")
				? "{\"GP\":[{\"Name\":\"FIRST_MILE_FARE\",\"Value\":\"3.5\"},{\"Name\":\"MINIMUM_FEE\",\"Value\":\"5\"}],"
						+ "\"_Response\":{\"Code\":\"0\",\"Desc\":\"\"}}"
				: "{\"_Response\":{\"Code\":\"404\",\"Desc\":\"\"}}");
		replies.put("/API/rest/CabSimpleResponse", body -> "{\"_Response\":{\"Code\":1,\"Desc\":\"\"}}");
		// The assignment-status reply names whatever mobile holder contains when the request
		// arrives.
		replies.put("/queue/AssignmentStatus", body -> "<result Mobile=\"" + holder + "\" Type=\"1\"/>");
		startServer();
		// The attend screen's arrival-time alarm comes after 30 minutes, not at its first tick.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("option_limit_time", "30").commit();
		startMain();
		// Set after the main screen starts, so offers arrive for a driver in status 8, the status
		// a cancellation later restores.
		GeneralPreferencesManager.getInstance(app).setStatus(8);
	}

	TaxiFinderService service() {
		// The running TaxiFinderService, looked up by class name in the host's service map.
		return (TaxiFinderService) host.services.get(TaxiFinderService.class.getName()).get();
	}


	/**
	 * Lets pending starts run before reading the top screen, so it returns the screen the last
	 * action opened.
	 */
	Activity step() throws Exception {
		host.step();
		return host.top();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Feeds one GPS fix at fixed speed and accuracy, then drains the main looper so every listener
	 * sees it before the next fix.
	 */
	private void drive(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setSpeed(10);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	/** Waits, in real time, for the screen's own short delays (about 3 s) before attending or finishing. */
	static void pause(long millis) throws InterruptedException {
		// Sleeping first and idling after runs whatever the screen posted once its delay has
		// passed.
		Thread.sleep(millis);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void anSmOfferIsAcceptedAttendedAndFinished() throws Exception {
		// The response time was never set on this device.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("option_odometer", true)
				.putBoolean("option_show_send_ticket", true).remove("option_response_time").commit();
		service().incomingMessage(SM);
		Activity accept = step();
		assertTrue(accept instanceof AcceptService);
		assertEquals("Ana", text(accept, R.id.name_client_service));
		assertEquals("Calle 26 # 68-35", text(accept, R.id.address_service));
		assertEquals("$ 500", text(accept, R.id.NameTipService));
		assertTrue(AndroidHost.texts(accept.getWindow().getDecorView()).contains("Cash - $12000"));
		// Receiving the offer sends R10 with the fix fields and id 777, and stores the service
		// with status 0.
		assertTrue(sent().matches(">R10," + GPS + ";777<"));
		assertEquals(Integer.valueOf(0), DaoManager.getInstance(app).readServiceByID(777).getStatus());

		accept.findViewById(R.id.btnAcceptService).performClick();
		ShadowLooper.idleMainLooper();
		// Accepting opens a confirmation dialog, and its first button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.first_button).performClick();
		Activity attend = step();
		assertTrue(attend instanceof AttendService);
		// The accept frame carries 5 after the fix fields, then the id.
		assertTrue(sent().endsWith(",0,0,5;777<"));

		assertEquals(android.view.View.VISIBLE, attend.findViewById(R.id.waitService).getVisibility());
		holder = "101";
		// Six seconds of looper time let the status poll run and see mobile 101 as the holder.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		waitFor(() -> sent().contains(">R80,"));
		// Assignment to this mobile sends R80 and a CC frame naming mobile 101, and hides the
		// waiting view.
		assertTrue(sent().contains(">CC,RWSIF 101,777<"));
		assertEquals(android.view.View.GONE, attend.findViewById(R.id.waitService).getVisibility());

		attend.findViewById(R.id.btnHHService).performClick();
		// HH goes out at once; the 4-second pause then covers the screen's delay before attending.
		assertTrue(sent().endsWith(">CC,HH;777<"));
		pause(4000);
		// Code 00 must be refused and send no R13, while 67 is accepted and sends it.
		for (String code : new String[] { "00", "67" }) {
			attend.findViewById(R.id.btnAttendServiceAtt).performClick();
			ShadowLooper.idleMainLooper();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.codeService)).setText(code);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(code.equals("67"), sent().contains(">R13,"));
		}
		// The accepted attend frame R13 carries the code 67 and is followed by an HH frame with a
		// number.
		assertTrue(sent().matches("(?s).*>R13," + GPS + ",67;777<>HH;777,[0-9.]+<"));
		// The odometer, started on attending, measures the trip from the fixes it is given.
		drive(4.6100, -74.0800);
		drive(4.6190, -74.0800);
		// The two fixes differ by 0.009 degrees of latitude, about 1000 m, which must match within
		// 10 m.
		assertEquals(1000, Odometer.getInstance(app).getEntity().getmDistance(), 10);
		Activity finalize = step();
		assertTrue(finalize instanceof FinalizeService);
		// Status 3 marks the attended service; finishing moves it to 4 below.
		assertEquals(Integer.valueOf(3), DaoManager.getInstance(app).readServiceByID(777).getStatus());

		pause(4000);
		finalize.findViewById(R.id.btnFinalizeService).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(sent().matches("(?s).*>R14," + GPS + ";777<.*"));
		assertEquals(Integer.valueOf(4), DaoManager.getInstance(app).readServiceByID(777).getStatus());
		Activity fare = step();
		assertTrue(fare instanceof co.com.melrevio.mobile.activity.FareServiceActivity);
		// The price reply's minimum fee of 5 shows as $ 5.00 for the 1.00 km trip.
		assertEquals("$ 5.00", text(fare, R.id.txt_price));
		assertTrue(text(fare, R.id.txt_time).matches("[0-9]+:[0-9]{2}"));
		assertEquals("1.00 km", text(fare, R.id.txt_distance));
	}

	/**
	 * Expects the offer already passed to the service; accepts and confirms it, then returns the
	 * attend screen.
	 */
	private AttendService acceptFirstTime() throws Exception {
		Activity accept = step();
		accept.findViewById(R.id.btnAcceptService).performClick();
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.first_button).performClick();
		return (AttendService) step();
	}

	/** The platform gives the service to this mobile; the screen's own delay then passes. */
	private void assignedToThisMobile() throws Exception {
		holder = "101";
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		waitFor(() -> sent().contains(">R80,"));
		pause(4000);
	}

	/** The screen on top goes to the background and comes back. */
	private void backgroundAndBack() {
		// Replays a leave-and-return lifecycle on the last activity in the host's list.
		host.activities.get(host.activities.size() - 1).pause().stop().restart().start().resume();
	}

	@Test
	public void offerAndFinishScreensBroughtBackStillCloseWhenThePlatformCancels() throws Exception {
		service().incomingMessage(SM);
		Activity accept = step();
		backgroundAndBack();
		// An SSC frame must still finish the screen after it has come back from the background.
		service().incomingMessage(">SSC<");
		ShadowLooper.idleMainLooper();
		assertTrue(accept.isFinishing());
		// Runs what the finish left pending before the second offer, 778, arrives.
		step();

		service().incomingMessage(SM.replace("777", "778"));
		AttendService attend = acceptFirstTime();
		assignedToThisMobile();
		attend.findViewById(R.id.btnAttendServiceAtt).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) code.findViewById(R.id.codeService)).setText("67");
		code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Activity finalize = step();
		assertTrue(finalize instanceof FinalizeService);
		backgroundAndBack();
		service().incomingMessage(">SSC<");
		ShadowLooper.idleMainLooper();
		assertTrue(finalize.isFinishing());
	}

	/** Clicks the attend screen's menu item with the title. */
	private static void menu(AttendService attend, String title) {
		// The popup only supplies an empty Menu; the screen's options live in the submenu of its
		// first item.
		PopupMenu popup = new PopupMenu(attend, attend.findViewById(R.id.name_client_service));
		attend.onCreateOptionsMenu(popup.getMenu());
		Menu options = popup.getMenu().getItem(0).getSubMenu();
		for (int i = 0; i < options.size(); i++) {
			// Every item with a matching title is selected, and no match selects nothing.
			if (options.getItem(i).getTitle().toString().equals(title)) {
				attend.onOptionsItemSelected(options.getItem(i));
			}
		}
	}

	@Test
	public void aValeIsCheckedWithItsProgressShownThenTheServiceGoesToFinish() throws Exception {
		// Holds the server's reply until the progress dialog has been checked, so the dialog
		// cannot close too early.
		CountDownLatch progressSeen = new CountDownLatch(1);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("option_client_app", "Coop TeleTaxi").commit();
		replies.put("/API/rest/CabAdvancedRequest", body -> {
			try {
				// Waits at most 10 s, so a failing test does not block the server thread for good.
				progressSeen.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return "{\"_Response\":{\"Code\":\"200\",\"Desc\":\"\"}}";
		});
		service().incomingMessage(SM);
		AttendService attend = acceptFirstTime();
		assignedToThisMobile();
		attend.findViewById(R.id.btnAttendServiceAtt).performClick();
		AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) code.findViewById(R.id.codeService)).setText("67");
		code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Accepting the code brings a second confirmation dialog, and its positive button opens
		// the vale dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog vale = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) vale.findViewById(R.id.vale_company)).setText("ACME");
		((EditText) vale.findViewById(R.id.vale_number)).setText("1001");
		vale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertTrue(AndroidHost.texts(progress.getWindow().getDecorView()).contains(app.getString(R.string.msg_checking_vale)));
		// Releasing the latch lets the reply go out, after which the dialog must close.
		progressSeen.countDown();
		waitFor(() -> !progress.isShowing());
		// The vale number went out as a VALE pair before the flow moved to the finalize screen.
		assertTrue(requests.stream().anyMatch(r -> r.body.contains("{\"Name\":\"VALE\",\"Value\":\"1001\"}")));
		assertTrue(step() instanceof FinalizeService);
	}

	@Test
	public void aValeTicketFinishClosesTheServiceSoThatARestartOpensNoServiceScreen() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("option_show_send_ticket", true).commit();
		// A JS frame carries the offer as JSON, here service 888.
		service().incomingMessage(">JS,{\"SM\":{\"addr\":\"Carrera 7 # 32-16\",\"phone\":\"3009876543\",\"name\":\"Luis\","
				+ "\"tp\":\"1\",\"note\":\"Mall\",\"dest\":\"Mall\",\"lat\":\"4.62\",\"lon\":\"-74.07\",\"ps\":\"15000\","
				+ "\"tip\":\"0\",\"idv\":\"55\",\"id\":\"888\"}}<");
		acceptFirstTime();
		assignedToThisMobile();
		host.top().findViewById(R.id.btnAttendServiceAtt).performClick();
		drive(4.6200, -74.0700);
		Activity finalize = step();
		pause(4000);
		finalize.findViewById(R.id.btnFinalizeService).performClick();
		assertTrue(sent().matches("(?s).*>R14," + GPS + ";888<.*"));
		assertEquals(Integer.valueOf(4), DaoManager.getInstance(app).readServiceByID(888).getStatus());
		assertTrue(step() instanceof co.com.melrevio.mobile.activity.RateActivity);
		// With the ticket option on, finishing leads to the rate screen and clears serviceOnline,
		// so a restart keeps the main screen on top.
		assertFalse(GeneralPreferencesManager.getInstance(app).getServiceOnline());

		startMain();
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void anAcceptedSmServiceIsReopenedAfterARestart() throws Exception {
		service().incomingMessage(SM);
		// The attend screen is closed without finishing the service, so the stored record must
		// bring it back on restart.
		acceptFirstTime().finish();
		step();
		startMain();
		assertTrue(host.top() instanceof AttendService);
		// The reopened screen receives the stored service as a parcelable extra whose id is 777.
		assertEquals("777", ((MobileService) host.top().getIntent().getParcelableExtra("mobileservice")).getIdcarrera());
	}

	@Test
	public void theAttendScreenOpensTheUserChatAndTheInAppMap() throws Exception {
		// With option_route off, the map button opens OpenMapDestinityService.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("option_route", false).commit();
		service().incomingMessage(SM);
		AttendService attend = acceptFirstTime();
		attend.findViewById(R.id.btnViewMapAtt).performClick();
		Activity map = step();
		assertTrue(map instanceof OpenMapDestinityService);
		assertTrue(map.findViewById(R.id.openmapviewDestinity).isShown());
		// The map view must have asked the local server for tiles before any fix is fed.
		waitFor(() -> requests.stream().anyMatch(r -> r.path.equals("/ws/tiles")));
		// Each fix redraws the map; the position layer it replaces stops taking fixes.
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		drive(4.6100, -74.0800);
		// The listener count after one redraw must stay the same after the next, so replaced
		// position layers do not pile up.
		int listening = shadowOf(locations).getLocationUpdateListeners().size();
		drive(4.6110, -74.0800);
		assertEquals(listening, shadowOf(locations).getLocationUpdateListeners().size());
		backgroundAndBack();
		menu(attend, app.getString(R.string.title_menu_user_chat));
		assertTrue(step() instanceof InnerMessengerActivity);
		// The open list screen stays live: the main looper runs on, and the chat is still on top.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(host.top() instanceof InnerMessengerActivity);

		// The map, back in front before the chat opened, closes when the platform cancels.
		service().incomingMessage(">SSC<");
		ShadowLooper.idleMainLooper();
		assertTrue(map.isFinishing());
	}

	@Test
	public void anUnansweredTmOfferIsRejectedAndTheNextQueuedOneIsOffered() throws Exception {
		// A response time of 2 lets an unanswered offer be rejected once 2 s of looper time pass.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("option_response_time", "2").commit();
		String tm = ">TM,Calle 80 # 10-20,3005551234,Eva,0,Gym,4.66,-74.05,9000;901<";
		service().incomingMessage(tm.replace("901", "900"));
		assertTrue(step() instanceof AcceptService);
		service().incomingMessage(tm);
		// The second offer, 901, causes an assignment-status request while 900 is still on screen.
		waitFor(() -> requests.stream().anyMatch(r -> r.path.equals("/queue/AssignmentStatus") && r.body.contains("serviceId=901")));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Three seconds pass the 2-second limit, so 900 is rejected with R15 and stored with
		// status 2.
		assertTrue(sent().matches(">R10," + GPS + ";900<>R15," + GPS + ";900<"));
		assertEquals(Integer.valueOf(2), DaoManager.getInstance(app).readServiceByID(900).getStatus());
		// The next offer, 901, may take several seconds of real time to appear with its own R10,
		// hence the longer wait.
		waitForUpTo(15000, () -> sent().matches("(?s).*>R10," + GPS + ";901<"));
	}

	/** The frames that reached the datagram relay of the configured platform server, in order. */
	private String relayed() {
		StringBuilder frames = new StringBuilder();
		for (Request r : requests) {
			if (r.path.equals("/other/ws/SendDatagram")) {
				for (String field : r.body.split("&")) {
					if (field.startsWith("datagram=")) {
						// substring(9) drops the "datagram=" prefix, and the rest is URL-decoded
						// as UTF-8.
						frames.append(java.net.URLDecoder.decode(field.substring(9), StandardCharsets.UTF_8));
					}
				}
			}
		}
		return frames.toString();
	}

	@Test
	public void aJsOfferRejectedByHandAndAnSmOfferRejectedForLackOfAnswerGoThroughTheRelay() throws Exception {
		// The relay is on the platform server set in the settings.
		replies.put("/other/ws/SendDatagram", body -> "OK");
		// With the HTTP protocol on, frames go to the configured URL plus ws/SendDatagram, which
		// is /other/ws/SendDatagram on the local server.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("option_protocol_http", true)
				.putString("option_response_time", "2").putString("option_default_url", "http://127.0.0.1:8080/other/").commit();
		service().incomingMessage(">JS,{\"SM\":{\"addr\":\"Carrera 7 # 32-16\",\"phone\":\"3009876543\",\"name\":\"Luis\","
				+ "\"tp\":\"1\",\"note\":\"Mall\",\"dest\":\"Mall\",\"lat\":\"4.62\",\"lon\":\"-74.07\",\"ps\":\"15000\","
				+ "\"tip\":\"0\",\"idv\":\"0\",\"id\":\"888\",\"pn\":\"Voucher ACME\"}}<");
		Activity accept = step();
		assertEquals("Luis", text(accept, R.id.name_client_service));
		assertTrue(AndroidHost.texts(accept.getWindow().getDecorView()).contains("Voucher ACME - $15000"));
		waitFor(() -> relayed().matches(">R10," + GPS + ";888<"));
		// The first relayed request must carry mobileId 5001.
		assertEquals("5001", requests.stream().filter(r -> r.path.equals("/other/ws/SendDatagram")).findFirst().get().body
				.replaceAll(".*mobileId=([0-9]+).*", "$1"));

		accept.findViewById(R.id.btnCancelService).performClick();
		ShadowLooper.idleMainLooper();
		// Rejecting by hand asks for confirmation; confirming sends R12 and stores status 5.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> relayed().matches("(?s).*>R12," + GPS + ";888<"));
		assertEquals(Integer.valueOf(5), DaoManager.getInstance(app).readServiceByID(888).getStatus());
		step();

		// Resets the status and online flag left by the first offer before the SM offer arrives.
		GeneralPreferencesManager.getInstance(app).setStatus(8);
		GeneralPreferencesManager.getInstance(app).setServiceOnline(false);
		service().incomingMessage(SM);
		step();
		// Left unanswered past the 2-second response time, the SM offer is rejected with R15
		// through the relay and stored with status 2.
		waitFor(() -> relayed().matches("(?s).*>R15," + GPS + ";777<"));
		assertEquals(Integer.valueOf(2), DaoManager.getInstance(app).readServiceByID(777).getStatus());
	}

	@Test
	public void aServiceHeldByAnotherMobileIsReleased() throws Exception {
		// The assignment status comes from the queue server set in the settings.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("option_default_queue_url", "http://127.0.0.1:8080/queue2").commit();
		// Moves the same reply lambda to the configured queue path, so the old path no longer
		// answers.
		replies.put("/queue2/AssignmentStatus", replies.remove("/queue/AssignmentStatus"));
		service().incomingMessage(SM);
		AttendService attend = acceptFirstTime();
		// Mobile 202 now holds 777: the screen finishes, R91 follows R80, and the status becomes
		// 7.
		holder = "202";
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		waitFor(attend::isFinishing);
		assertTrue(sent().matches("(?s).*>R80," + GPS + ";777<.*>R91," + GPS + ";777<"));
		assertEquals(Integer.valueOf(7), DaoManager.getInstance(app).readServiceByID(777).getStatus());
	}

	@Test
	public void aCancellationByThePlatformClosesTheServiceAndSaysWhy() throws Exception {
		service().incomingMessage(SM);
		AttendService attend = acceptFirstTime();
		// SSC2 cancels with a reason: status returns to 8, R18 is sent, and an alert screen shows
		// the central-cancellation message.
		service().incomingMessage(">SSC2<");
		ShadowLooper.idleMainLooper();
		assertTrue(attend.isFinishing());
		assertEquals(8, GeneralPreferencesManager.getInstance(app).getStatus());
		assertTrue(sent().matches("(?s).*>R18," + GPS + ";777<"));
		Activity alert = step();
		assertTrue(alert instanceof DialogAlert);
		assertEquals(app.getString(R.string.dialog_message_cancel_service_for_centrally), text(alert, R.id.textOdometer));
	}

	@Test
	public void aTmOfferWhileAnotherIsOnScreenIsQueuedUntilTheTaxiIsFree() throws Exception {
		String tm = ">TM,Calle 80 # 10-20,3005551234,Eva,0,Gym,4.66,-74.05,9000;901<";
		service().incomingMessage(tm.replace("901", "900").replace("Eva", "Ada"));
		AttendService attend = acceptFirstTime();
		assertEquals("Ada", text(attend, R.id.name_client_service));
		// Offer 900 sent R10 on arrival and R11 with 5 on acceptance.
		assertTrue(sent().matches(">R10," + GPS + ";900<>R11," + GPS + ",5;900<"));

		service().incomingMessage(tm);
		waitFor(() -> requests.stream().anyMatch(r -> r.path.equals("/queue/AssignmentStatus") && r.body.contains("serviceId=901")));
		ShadowLooper.idleMainLooper();
		// Offer 901 arrives while 900 is on screen, so it waits in QueueServices.
		assertEquals("901", co.com.melrevio.mobile.tools.QueueServices.getInstance().readService().getService_id());

		// Service 900 goes to another mobile; the driver goes free and the queued offer comes.
		holder = "202";
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		waitFor(attend::isFinishing);
		step();
		MainActivity main = (MainActivity) host.activities.get(0).get();
		// Setting status 9 and clicking the status layout frees the driver, after which the queued
		// offer must open within 15 s.
		GeneralPreferencesManager.getInstance(app).setStatus(9);
		main.findViewById(R.id.layout_status_driver).performClick();
		// step throws a checked exception, so it is wrapped to fit the polled condition.
		waitForUpTo(15000, () -> {
			try {
				return step() instanceof AcceptService;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals("Eva", text(host.top(), R.id.name_client_service));
		// The queued offer for Eva must send its own R10 for 901 once it is shown.
		assertTrue(sent().matches("(?s).*>R10," + GPS + ";901<"));
	}
}
