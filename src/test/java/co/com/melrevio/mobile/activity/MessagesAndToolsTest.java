/*
 * Covers chat, profiles, updates, vouchers, the log viewer, connectivity and booking against the
 * local HTTP platform, with the version and voucher answers switchable mid-test. Most tests start
 * the main screen and its TaxiFinderService through startMain. They feed platform messages
 * straight into the service with incomingMessage and step the host to open what the app starts.
 * Others build a single activity with setup(), or only send broadcasts and read started intents
 * from the shadow application. Background work is awaited with waitFor, which keeps the main
 * looper running.
 */
package co.com.melrevio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import co.com.melrevio.mobile.AndroidHost;
import co.com.melrevio.mobile.AppTestSupport;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.AudioPlayer;
import co.com.melrevio.mobile.tools.DaoManager;

import com.co.taxi.gen.model.Chat;
import com.co.taxi.gen.model.TFVouchers;

@RunWith(RobolectricTestRunner.class)
public class MessagesAndToolsTest extends AppTestSupport {

	private static final String OK = "\"_Response\":{\"Code\":\"0\",\"Desc\":\"OK\"}";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Volatile, like version, because the server thread reads it in its reply while the test
	 * thread changes it mid-test.
	 */
	private volatile String voucherReply = "OK";
	private volatile String version = "2.3.8";

	@Before
	public void driverOfMobile101() throws Exception {
		loggedInDriverOfMobile101();
		// The photo and fare queries get code 404, the vehicle messages query gets one chat
		// option, and anything else gets an empty list.
		replies.put("/API/rest/CabAdvancedRequest", body -> body.contains("GETURLPHOTO") || body.contains("GETTRAVELPRICE")
				? "{\"_Response\":{\"Code\":\"404\",\"Desc\":\"\"}}"
				: body.contains("GETMESSAGEVEHICLE") ? "{\"GP\":[{\"Name\":\"Heavy traffic\",\"Value\":\"TRAFFIC\"}]," + OK + "}"
						: "{\"GP\":[]," + OK + "}");
		// Two drivers, the first active and the second not; the profile test selects and
		// photographs the second, whose document is 2020.
		replies.put("/API/rest/CabSimpleResponse", body -> "{\"_Response\":{\"Code\":0,\"Desc\":\"OK\"},\"DataList\":[{\"Name\":\"D\","
				+ "\"Struct\":[\"peopleID\",\"firstName\",\"lastName\",\"phoneNumber\",\"documentNumber\",\"DriverActive\"],"
				+ "\"Data\":[[\"1\",\"Ana\",\"Rojas\",\"3001234567\",\"1010\",\"true\"],[\"2\",\"Luis\",\"Gomez\",\"3007654321\",\"2020\",\"false\"]]}]}");
		// The voucher relay's reply, with voucherReply wrapped in XML.
		replies.put("/ws/SetDetailsService", body -> "<Result><ResultData>" + voucherReply + "</ResultData></Result>");
		replies.put("/ws/VersionByMobile", body -> "{\"versionName\":\"" + version + "\"}");
		startServer();
	}


	private Activity open(Runnable action) throws Exception {
		action.run();
		// Idles the looper before stepping, so starts that the action posted to the looper are
		// already queued when step empties the queue.
		ShadowLooper.idleMainLooper();
		host.step();
		return host.top();
	}


	private TaxiFinderService service() {
		// Usable only after startMain, since the map is filled when the service is first started.
		return (TaxiFinderService) host.services.get(TaxiFinderService.class.getName()).get();
	}

	private static int rows(Activity a, int list) {
		return ((ListView) a.findViewById(list)).getAdapter().getCount();
	}

	@Test
	public void chatSendsTextAndOptionsStoresIncomingAndSendsAndPlaysVoice() throws Exception {
		MainActivity main = startMain();
		// Waits until the options from the vehicle messages reply are stored, so the options menu
		// below can list them.
		waitFor(() -> GeneralPreferencesManager.getInstance(app).getOptionChat().contains("TRAFFIC"));
		Activity chat = open(() -> main.findViewById(R.id.layout_chat).performClick());
		assertTrue(chat instanceof MessengerActivity);
		// The driver types one character too many and deletes it: the text left is sent.
		((EditText) chat.findViewById(R.id.edit_text_out)).setText("Voy en camino!");
		((EditText) chat.findViewById(R.id.edit_text_out)).getText().delete(13, 14);
		// The delete at 13 removes the "!", so the frame carries "Voy en camino"; with text
		// present, this button sends it as a >CC,...< frame.
		chat.findViewById(R.id.img_button_voice_record).performClick();
		assertTrue(sent().contains(">CC,Voy en camino<"));
		// The popup serves only as a Menu for onCreateOptionsMenu to fill. Item 0's submenu holds
		// the stored chat options, and choosing one sends its value in a >CSM,...< frame.
		android.widget.PopupMenu popup = new android.widget.PopupMenu(chat, chat.findViewById(R.id.list));
		chat.onCreateOptionsMenu(popup.getMenu());
		android.view.Menu options = popup.getMenu().getItem(0).getSubMenu();
		for (int i = 0; i < options.size(); i++) {
			if (options.getItem(i).getTitle().toString().equals("Heavy traffic")) {
				chat.onOptionsItemSelected(options.getItem(i));
			}
		}
		assertTrue(sent().contains(">CSM,TRAFFIC<"));

		// The >CH,...< message is stored as the newest chat, at index 0, and the next step opens
		// the screen that shows it.
		service().incomingMessage(">CH,Pasajero en la puerta<");
		ShadowLooper.idleMainLooper();
		assertEquals("Pasajero en la puerta", DaoManager.getInstance(app).readAllChats().get(0).getMessage());
		host.step();
		assertTrue(AndroidHost.texts(host.top().getWindow().getDecorView()).contains("Pasajero en la puerta"));

		Activity messenger = host.top();
		// The long click starts recording and the stop click ends it, at which point the recorder
		// shadow writes "recorded voice" into the file that is then uploaded.
		messenger.findViewById(R.id.img_button_voice_record).performLongClick();
		messenger.findViewById(R.id.img_stop_voice_record).performClick();
		waitFor(() -> requests.stream().anyMatch(r -> r.body.contains("SENDAUDIOFILE")));
		String sound = Base64.getEncoder().encodeToString("recorded voice".getBytes("US-ASCII"));
		assertTrue(requests.stream().anyMatch(r -> r.body.contains("{\"Name\":\"SOUND\",\"Value\":\"" + sound.replace("=", "\\u003d") + "\"}")));
		Chat voice = DaoManager.getInstance(app).readAllChats().get(0);
		// The newest chat is now the voice message, and its text begins with aac-.
		assertTrue(voice.getMessage().startsWith("aac-"));

		host.step();
		Activity withVoice = host.top();
		ListView list = (ListView) withVoice.findViewById(R.id.list);
		android.view.View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.img_play).performClick();
		// AudioPlayer's private myPlayer field is read by reflection to see the player's state.
		Field f = AudioPlayer.class.getDeclaredField("myPlayer");
		f.setAccessible(true);
		MediaPlayer player = (MediaPlayer) f.get(AudioPlayer.getInstance());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// One second covers the 500 ms length that playsMedia gives every sound, so playback
		// completes and the field is cleared.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(f.get(AudioPlayer.getInstance()));
	}

	@Test
	public void userChatStoresAndListsTheMessage() throws Exception {
		// setup() runs create, start, resume and visible without the host, since this screen is
		// checked on its own.
		Activity chat = org.robolectric.Robolectric.buildActivity(InnerMessengerActivity.class).setup().get();
		((EditText) chat.findViewById(R.id.edit_messenger)).setText("Hola");
		chat.findViewById(R.id.img_button_send).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Hola", DaoManager.getInstance(app).readAllInnerChats().get(0).getMessage());
		assertEquals(1, rows(chat, R.id.listchat));
	}

	@Test
	public void profilesAreListedSelectedAndPhotographed() throws Exception {
		MainActivity main = startMain();
		// FIRST + 21 opens the profiles screen; its two rows come from the drivers reply through a
		// background request.
		Activity profiles = open(() -> shadowOf(main).clickMenuItem(android.view.Menu.FIRST + 21));
		assertTrue(profiles instanceof ProfilesActivity);
		waitFor(() -> rows(profiles, R.id.profiles_list) == 2);
		ListView list = (ListView) profiles.findViewById(R.id.profiles_list);
		// Ana's row, shown selected, is reused for Luis, who is not.
		android.view.View ana = list.getAdapter().getView(0, null, list);
		int green = app.getResources().getColor(R.color.green_bg);
		assertEquals(green, ((android.graphics.drawable.ColorDrawable) ana.findViewById(R.id.bg_item).getBackground()).getColor());
		// Passing the first row as the view to reuse checks that the adapter resets the green
		// background when the row is used for a driver who is not selected.
		android.view.View reused = list.getAdapter().getView(1, ana, list).findViewById(R.id.bg_item);
		assertFalse(green == ((android.graphics.drawable.ColorDrawable) reused.getBackground()).getColor());
		android.view.View luis = list.getAdapter().getView(1, null, list);
		// Selecting the second driver sends SETDRIVERAPP with PEOPLEID 2.
		luis.findViewById(R.id.btn_select).performClick();
		waitFor(() -> requests.stream().anyMatch(r -> r.body.contains("SETDRIVERAPP") && r.body.contains("{\"Name\":\"PEOPLEID\",\"Value\":\"2\"}")));

		// The device has a camera app.
		android.content.pm.ResolveInfo cameraApp = new android.content.pm.ResolveInfo();
		cameraApp.activityInfo = new android.content.pm.ActivityInfo();
		cameraApp.activityInfo.packageName = "camera.app";
		cameraApp.activityInfo.name = "camera.app.Capture";
		// Registers an activity for the image capture action, so a lookup for that action finds
		// one.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
		luis.findViewById(R.id.btn_pic).performClick();
		// Started for a result, so the intent is read from the screen's own shadow.
		Intent camera = shadowOf(profiles).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bundle photo = new Bundle();
		photo.putParcelable("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		// The result carries a 4 by 4 bitmap under "data", and the upload that follows names the
		// second driver's document.
		shadowOf(profiles).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(photo));
		waitFor(() -> requests.stream().anyMatch(r -> r.body.contains("SENDPHOTODRIVER") && r.body.contains("{\"Name\":\"DOCUMENT\",\"Value\":\"2020\"}")));
	}

	@Test
	public void aNewerVersionForTheMobileOpensTheUpdateScreen() throws Exception {
		startMain();
		// The >IDM,101,5001,0< message makes the service query VersionByMobile with 5001. With the
		// first version reply, twenty rounds of looper and 20 ms sleeps bring no update screen.
		service().incomingMessage(">IDM,101,5001,0<");
		waitFor(() -> requests.stream().anyMatch(r -> r.path.equals("/ws/VersionByMobile") && r.body.contains("5001")));
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		host.step();
		assertFalse(host.top() instanceof UpdateAppActivity);

		version = "2.4.0";
		service().incomingMessage(">IDM,101,5001,0<");
		// Steps inside the condition because the update screen is started from a background reply
		// and only a step opens it. Exceptions from step are wrapped because BooleanSupplier
		// cannot throw checked ones.
		waitForUpTo(10000, () -> {
			try {
				host.step();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return host.top() instanceof UpdateAppActivity;
		});
		Activity update = host.top();
		update.findViewById(R.id.ButtonDownloadUpdate).performClick();
		// The download button's intent carries the new version's URL on the local server and is
		// read straight from the shadow application's queue.
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals("http://127.0.0.1:8080/apk/30848/2.4.0/app.apk", download.getDataString());
	}

	@Test
	public void storedVouchersAreSentAndDeletedOnlyWhenTheRelayTakesThem() throws Exception {
		TFVouchers voucher = new TFVouchers(null, 777L, 1001L, 2, 12500.0, "Airport");
		DaoManager.getInstance(app).createVouchers(voucher);
		// Set before startMain, so the send at start-up is refused and the voucher stays stored.
		voucherReply = "REJECTED";
		startMain();
		waitFor(() -> requests.stream().anyMatch(r -> r.path.equals("/ws/SetDetailsService")));
		assertTrue(requests.stream().anyMatch(r -> r.body.contains("voucher=1001") && r.body.contains("destination=Airport")));
		// Twenty rounds of looper and 20 ms sleeps let the refusal be handled before the count is
		// checked.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(1, DaoManager.getInstance(app).readVouchers().size());

		voucherReply = "OK";
		// The broadcast passes every value as a string; with the relay now answering OK, the
		// stored voucher is deleted.
		app.sendBroadcast(new Intent("com.melrevio.mobile.taxi.voucher").putExtra("serviceId", "777").putExtra("numberTicket", "1001")
				.putExtra("units", "2").putExtra("valueService", "12500.0").putExtra("valueDestinity", "Airport"));
		waitFor(() -> DaoManager.getInstance(app).readVouchers().isEmpty());
	}

	@Test
	public void logViewerFromAboutListsTheStoredLines() throws Exception {
		com.co.taxi.gen.model.Log line = new com.co.taxi.gen.model.Log();
		line.setDate("Dec 16,2026 01:00:00 AM");
		line.setMessage("Start service");
		DaoManager.getInstance(app).createLog(line);
		// No startMain here, so the host is made directly.
		host = new AndroidHost();
		Activity about = open(() -> app.startActivity(new Intent(app, AboutAppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
		// Five touch-downs on the about screen bring up an alert dialog with a text field; with
		// the text set below, its positive button opens the log screen.
		for (int i = 0; i < 5; i++) {
			about.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		}
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("log2015");
		Activity log = open(() -> dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
		assertTrue(log instanceof LogActivity);
		assertEquals(1, rows(log, android.R.id.list));

		// Back on the screen after leaving it, the list follows the stored lines again.
		org.robolectric.android.controller.ActivityController<? extends Activity> screen = host.activities.get(host.activities.size() - 1);
		// Pause and stop, a new log line, then restart, start and resume: the list must reload the
		// lines on return, within 3 s.
		screen.pause().stop();
		com.co.taxi.gen.model.Log later = new com.co.taxi.gen.model.Log();
		later.setDate("Dec 16,2026 01:05:00 AM");
		later.setMessage("Connect");
		DaoManager.getInstance(app).createLog(later);
		screen.restart().start().resume();
		waitForUpTo(3000, () -> rows(log, android.R.id.list) == 2);

		android.widget.PopupMenu popup = new android.widget.PopupMenu(log, log.findViewById(android.R.id.list));
		log.onCreateOptionsMenu(popup.getMenu());
		// The first item of the first submenu clears both the stored log and the list.
		log.onOptionsItemSelected(popup.getMenu().getItem(0).getSubMenu().getItem(0));
		assertTrue(DaoManager.getInstance(app).readLogs().isEmpty());
		assertEquals(0, rows(log, android.R.id.list));
	}

	@Test
	public void connectivityTestRefusesAnEmptyHostAndTellsAnUnknownOneAfterAGoodOne() throws Exception {
		TestConectivityActivity test = org.robolectric.Robolectric.buildActivity(TestConectivityActivity.class).setup().get();
		// An empty host is refused with an error on the field.
		test.findViewById(R.id.buttonPing).performClick();
		assertNotNull(((EditText) test.findViewById(R.id.editTextParameterTest)).getError());

		EditText result = (EditText) test.findViewById(R.id.editTextResult);
		((EditText) test.findViewById(R.id.editTextParameterTest)).setText("127.0.0.1");
		test.findViewById(R.id.buttonPing).performClick();
		// The driver reads the whole result, up to its last line, before the next test.
		waitForUpTo(20000, () -> result.getText().toString().contains("rtt min/avg/max"));
		Thread.sleep(100);
		((EditText) test.findViewById(R.id.editTextParameterTest)).setText("no-such-host.invalid");
		// A name under .invalid never resolves, so the result becomes the ping error text.
		test.findViewById(R.id.buttonPing).performClick();
		waitFor(() -> result.getText().toString().equals(app.getString(R.string.error_send_ping)));
	}

	@Test
	public void theDataAlertShowsOnlyWhenNoNetworkIsConnected() {
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		org.robolectric.shadows.ShadowConnectivityManager network = shadowOf(connectivity);
		// Network 0 is disconnected and network 1 connected; one connected network is enough, so
		// no activity starts.
		network.setNetworkInfo(0, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED, 0, 0,
				true, android.net.NetworkInfo.State.DISCONNECTED));
		network.setNetworkInfo(1, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, 1, 0,
				true, android.net.NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app).getNextStartedActivity());

		// With both networks disconnected, the broadcast starts DialogAlert; no host is involved,
		// so the start is read from the shadow application's queue.
		network.setNetworkInfo(1, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED, 1, 0,
				true, android.net.NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(co.com.melrevio.mobile.tools.DialogAlert.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theBookingAlarmShowsTheReminder() throws Exception {
		startMain();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm booking = null;
		// Picks, among all alarms scheduled at start, the one whose pending intent targets a class
		// ending in TimeBookingReceiver.
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith("TimeBookingReceiver")) {
				booking = a;
			}
		}
		// Sending the pending intent delivers its broadcast, and idling the looper runs the
		// receiver, which shows the reminder toast.
		booking.operation.send();
		ShadowLooper.idleMainLooper();
		assertEquals("SERVICIO AGENDADO 1", ShadowToast.getTextOfLatestToast());
	}
}
