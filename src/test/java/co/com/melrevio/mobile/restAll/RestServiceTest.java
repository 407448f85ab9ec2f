/*
 * Exercises RestService against the local HTTP server set up by the base class. A request's
 * parallel name and value arrays go out as a GP list, and the JSON reply or a failure comes back
 * through the registered listener, which records what it got in this test's fields. A null
 * listener stands for a screen that has gone.
 */
package co.com.melrevio.mobile.restAll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import co.com.melrevio.mobile.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RestServiceTest extends AppTestSupport {

	private MainSpResponse reply;
	private String replyMethod, error;

	/**
	 * Records only the success and error callbacks into the fields above; the other two are left
	 * empty because no assertion here uses them.
	 */
	private final RestService.MainBListener listener = new RestService.MainBListener() {
		public void onSendScoreRestF(MainSpResponse mainResponse, String method) {
			reply = mainResponse;
			replyMethod = method;
		}

		public void error(String e) {
			error = e;
		}

		public void requestServiceSendBool(Boolean isSend, MainSpResponse mainResponse) {
		}

		public void onResponseVehicles(GenericResponse genericResponse) {
		}
	};

	@Test
	public void requestGoesOutAsGpAndReplyComesBackToTheListener() throws Exception {
		// Replies are keyed by request path, and this body lambda ignores the request it answers.
		replies.put("/API/rest/CabAdvancedRequest",
				body -> "{\"GP\":[{\"Name\":\"FIRSTNAME\",\"Value\":\"Ana\"}],\"_Response\":{\"Code\":\"0\",\"Desc\":\"ok\"}}");
		startServer();
		RestService.getInstance().setListener(listener);
		RestService.getInstance().sendRequest(new String[] { "METHOD", "IMEI" }, new String[] { "GETDRIVERLOGINBYIMEI", "123" },
				"GETDRIVERLOGINBYIMEI");
		// The reply arrives on another thread, so the test polls until the listener has stored it.
		waitFor(() -> reply != null);
		assertEquals("GETDRIVERLOGINBYIMEI", replyMethod);
		assertEquals("0", reply.get_Response().getCode());
		assertEquals("Ana", reply.getGP().get(0).getValue());
		// The first name/value pair, METHOD and GETDRIVERLOGINBYIMEI, must appear as one GP entry
		// in the outgoing body.
		assertTrue(requests.get(0).body.contains("{\"Name\":\"METHOD\",\"Value\":\"GETDRIVERLOGINBYIMEI\"}"));
	}

	@Test
	public void aReplyOrAFailureForAScreenThatIsGoneIsDropped() throws Exception {
		replies.put("/API/rest/CabAdvancedRequest", body -> "{\"GP\":[],\"_Response\":{\"Code\":\"0\",\"Desc\":\"ok\"}}");
		startServer();
		// The test passes if neither the reply nor the later failure throws while posted work runs
		// against the null listener.
		RestService.getInstance().setListener(null);
		for (int call = 1; call <= 2; call++) {
			RestService.getInstance().sendRequest(new String[] { "METHOD" }, new String[] { "X" }, "X");
			// Copied to an effectively final local so the lambda can capture the current call
			// count.
			int sent = call;
			waitFor(() -> requests.size() == sent);
			// Drains the main looper for about 600 ms (30 rounds of 20 ms) so any posted callback
			// gets to run.
			for (int i = 0; i < 30; i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
			}
			// The second call fails.
			replies.clear();
		}
	}

	@Test
	public void aFailedCallReportsAnError() throws Exception {
		// No reply is registered in this test, so the call fails and the error callback must fire.
		startServer();
		RestService.getInstance().setListener(listener);
		RestService.getInstance().sendRequest(new String[] { "METHOD" }, new String[] { "X" }, "X");
		waitFor(() -> error != null);
	}
}
