/*
 * UpdateAppTask offers an update only for a newer server version. The check helper installs a
 * canned JSON reply, runs the task with no parameters and waits for the responder's answer.
 */
package co.com.melrevio.mobile.task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.com.melrevio.mobile.AppTestSupport;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppTaskTest extends AppTestSupport {

	private Boolean newer;

	private Boolean check(String reply) throws Exception {
		replies.put("/ws/VersionByMobile", body -> reply);
		// This is cleared before each run so the wait only ends on this call's answer.
		newer = null;
		new UpdateAppTask("http://127.0.0.1:8080/ws/VersionByMobile", new ArrayList<NameValuePair>(),
				new UpdateAppTask.UpdateAppResponder() {
					public void updateAppSending() {
					}

					public void updateAppCancelled() {
					}

					public void updateAppSend(Boolean isNew) {
						newer = isNew;
					}
				}, RuntimeEnvironment.getApplication()).execute();
		waitFor(() -> newer != null);
		return newer;
	}

	@Test
	public void onlyANewerVersionIsOffered() throws Exception {
		startServer();
		assertEquals(true, check("{\"versionName\":\"2.4.0\",\"versionCode\":240}"));
		// After a newer reply, its versionName is what the general preferences report as the new
		// version.
		assertEquals("2.4.0", GeneralPreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getNewVersion());
		assertEquals(false, check("{\"versionName\":\"2.3.8\",\"versionCode\":238}"));
		// Without a versionCode, 2.3.10 is offered and 2.3.8 is not. A plain text comparison could
		// not give both results, since 2.3.10 sorts before 2.3.8 as text.
		assertEquals(true, check("{\"versionName\":\"2.3.10\"}"));
		assertEquals(false, check("{\"versionName\":\"2.3.8\"}"));
	}
}
