/*
 * Drives the login, forgot-password, registration and hidden-settings screens under Robolectric
 * against a local fake server set up in platform. Each test types into EditText fields, clicks
 * buttons, waits for the background reply, and then checks the started activity, saved
 * preferences, toasts or dialogs, and the recorded request bodies. The fake server decides success
 * only from the request body, so the correct password and the known user name are both fixed in
 * the setup.
 */
package co.com.melrevio.launcher_coopteletaxi;

import static co.com.melrevio.launcher_coopteletaxi.SplashActivityTest.nextScreen;
import static co.com.melrevio.launcher_coopteletaxi.SplashActivityTest.splashRoute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import co.com.melrevio.mobile.AppTestSupport;
import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.activity.SettingsTaxiPlus;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.R;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends AppTestSupport {

	/**
	 * Response fragment the fake server embeds to signal success, code "0".
	 */
	private static final String OK = "\"_Response\":{\"Code\":\"0\",\"Desc\":\"OK\"}";

	/**
	 * Stores a fixed value under option_imei_app before the screens start, so login requests carry
	 * a known IMEI that the first test can look for in the request body.
	 */
	@Before
	public void platform() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("option_imei_app", "356938035643809").commit();
		// Chooses the reply from the request body: a login by IMEI succeeds, returning a document,
		// first name and last name, only when the password value is "1234", and otherwise returns
		// code "1" with the message the second test expects.
		replies.put("/API/rest/CabAdvancedRequest", body -> {
			if (body.contains("GETDRIVERLOGINBYIMEI")) {
				return body.contains("{\"Name\":\"PASSWORDDRIVER\",\"Value\":\"1234\"}")
						? "{\"GP\":[{\"Name\":\"DOCUMENT\",\"Value\":\"1010\"},{\"Name\":\"FIRSTNAME\",\"Value\":\"Ana\"},"
								+ "{\"Name\":\"LASTNAME\",\"Value\":\"Rojas\"}]," + OK + "}"
						: "{\"GP\":[],\"_Response\":{\"Code\":\"1\",\"Desc\":\"Usuario o clave incorrectos\"}}";
			}
			// Forgot-password returns success only when the user value is "ana"; any other name
			// gets code 404 with an empty description.
			if (body.contains("GETFORGOTPASSDRIVER")) {
				return body.contains("\"Value\":\"ana\"") ? "{" + OK + "}" : "{\"_Response\":{\"Code\":\"404\",\"Desc\":\"\"}}";
			}
			// Every other request on this path succeeds, which the registration test relies on.
			return "{" + OK + "}";
		});
		// Started after the replies are registered, so the first request already finds its reply.
		startServer();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Creates and sets up a fresh login screen, fills in both fields and submits. It returns
	 * without waiting, so callers must wait for the result themselves.
	 */
	private ActivityLoginDriver login(String user, String password) {
		ActivityLoginDriver login = Robolectric.buildActivity(ActivityLoginDriver.class).setup().get();
		type(login, R.id.Edit_User, user);
		type(login, R.id.Edit_password, password);
		login.findViewById(R.id.sign_in_button).performClick();
		return login;
	}

	@Test
	public void loginWithTheRightPasswordOpensTheMainScreenAndStoresTheNames() throws Exception {
		ActivityLoginDriver login = login("ana", "1234");
		// The reply arrives in the background, so the test waits until the screen finishes before
		// checking which activity was started.
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), nextScreen(login));
		GeneralPreferencesManager prefs = GeneralPreferencesManager.getInstance(login);
		assertEquals(true, prefs.getStatusLogin());
		assertEquals("Ana", prefs.getSharedfirstName());
		assertEquals("Rojas", prefs.getSharedLastName());
		// Checks that the IMEI stored during setup is what the login request sends.
		assertTrue(requests.get(0).body.contains("{\"Name\":\"IMEI\",\"Value\":\"356938035643809\"}"));
	}

	@Test
	public void aWrongPasswordShowsThePlatformsMessageAndAnEmptyFieldIsRefused() throws Exception {
		// An empty password must be refused before any request is sent, which the next line
		// checks.
		login("ana", "");
		assertTrue(requests.isEmpty());
		ActivityLoginDriver login = login("ana", "0000");
		// The toast shows the description from the server's reply unchanged.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Usuario o clave incorrectos", ShadowToast.getTextOfLatestToast());
		assertEquals(false, login.isFinishing());
	}

	@Test
	public void forgotPasswordTellsUnknownUserAndMailSent() throws Exception {
		ActivityLoginDriver login = Robolectric.buildActivity(ActivityLoginDriver.class).setup().get();
		// Each case pairs a user name with the message the alert must show: the server's 404 reply
		// for an unknown name and its success reply for "ana".
		String[][] cases = { { "nobody", "Usuario no existe, por favor, cree su cuenta" },
				{ "ana", "Hemos enviado un correo para que pueda recuperar su constraseña" } };
		for (String[] c : cases) {
			login.findViewById(R.id.forget_password).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.textField)).setText(c[0]);
			// Keeps the alert that was showing before the click, so the wait below ends only when
			// a new alert appears rather than matching the earlier case's alert.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			dialog.findViewById(R.id.button_speech).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
			assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void registrationRefusesEmptyFieldsAndBadMailThenWaitsForActivation() throws Exception {
		RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
		type(register, R.id.first_name, "Ana");
		type(register, R.id.last_name, "Rojas");
		type(register, R.id.phone, "3001234567");
		// First click with the mail field empty; the next click uses a mail value without "@".
		// Neither may send a request, and the second must set an error on the mail field.
		register.findViewById(R.id.btn_continue).performClick();
		type(register, R.id.mail, "ana.example.com");
		register.findViewById(R.id.btn_continue).performClick();
		assertNotNull(((TextView) register.findViewById(R.id.mail)).getError());
		assertTrue(requests.isEmpty());

		type(register, R.id.mail, "ana@example.com");
		register.findViewById(R.id.btn_continue).performClick();
		waitFor(register::isFinishing);
		assertTrue(requests.get(0).body.contains("{\"Name\":\"EMAIL\",\"Value\":\"ana@example.com\"}"));
		// After registration the screen goes to the activation wait screen, and a fresh splash
		// also routes there, so the waiting state has been saved.
		assertEquals(ActivityMessageWait.class.getName(), nextScreen(register));
		assertEquals(ActivityMessageWait.class.getName(), splashRoute());
	}

	@Test
	public void theLoginReplyReachesTheLoginScreenAfterTheRegisterScreenWasLeft() throws Exception {
		// Pauses a login screen, creates and fully destroys a register screen, then resumes the
		// login screen. The test checks that tearing down the register screen does not stop the
		// login reply from reaching the still-open login screen.
		ActivityController<ActivityLoginDriver> loginScreen = Robolectric.buildActivity(ActivityLoginDriver.class).setup();
		loginScreen.pause();
		Robolectric.buildActivity(RegisterUserActivity.class).setup().pause().stop().destroy();
		loginScreen.resume();
		ActivityLoginDriver login = loginScreen.get();
		type(login, R.id.Edit_User, "ana");
		type(login, R.id.Edit_password, "1234");
		login.findViewById(R.id.sign_in_button).performClick();
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), nextScreen(login));
	}

	@Test
	public void threeTapsOnTheLogoAskForTheSettingsKey() {
		ActivityLoginDriver login = Robolectric.buildActivity(ActivityLoginDriver.class).setup().get();
		// Tries a wrong key and then the accepted key, each after three taps on the logo. Only the
		// accepted key may open SettingsTaxiPlus.
		for (String key : new String[] { "wrong", "SETTINGS_KEY_PLACEHOLDER" }) {
			for (int i = 0; i < 3; i++) {
				login.findViewById(R.id.imageView1).performClick();
			}
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) shadowOf(dialog).getView()).setText(key);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs queued main-thread work so that any activity started by the dialog button is
			// recorded before nextScreen is checked.
			ShadowLooper.idleMainLooper();
			assertEquals(key.equals("wrong") ? null : SettingsTaxiPlus.class.getName(), nextScreen(login));
		}
		// Also checks that the settings screen itself can be created and set up without failing.
		Robolectric.buildActivity(SettingsTaxiPlus.class).setup();
	}
}
