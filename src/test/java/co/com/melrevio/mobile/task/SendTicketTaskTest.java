/*
 * SendTicketTask counts a ticket as sent only when ResultData reads ok. The send helper installs a
 * canned reply, runs the task and waits for the responder's status.
 */
package co.com.melrevio.mobile.task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.com.melrevio.mobile.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class SendTicketTaskTest extends AppTestSupport {

	/**
	 * Null means no answer yet. The responder sets it from the task's callback.
	 */
	private Boolean sent;

	private Boolean send(String reply) throws Exception {
		replies.put("/ws/SetDetailsService", body -> reply);
		// This is reset before each run, or the wait below would end at once on the previous
		// call's status.
		sent = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("voucher", "77"));
		new SendTicketTask("http://127.0.0.1:8080/ws/SetDetailsService", params, new SendTicketTask.SendTicketResponder() {
			public void sendTicketSending() {
			}

			public void sendTicketCancelled() {
			}

			public void sendTicketSend(Boolean status) {
				sent = status;
			}
		}).execute();
		waitFor(() -> sent != null);
		return sent;
	}

	@Test
	public void okIsSentAnythingElseIsNot() throws Exception {
		startServer();
		assertEquals(true, send("<Result><ResultData>ok</ResultData></Result>"));
		assertEquals("voucher=77", requests.get(0).body);
		assertEquals(false, send("<Result><ResultData>REJECTED</ResultData></Result>"));
		// A Result with no ResultData at all also counts as not sent.
		assertEquals(false, send("<Result/>"));
	}
}
