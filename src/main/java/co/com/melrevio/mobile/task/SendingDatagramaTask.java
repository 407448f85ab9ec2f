/*
 * Posts a parameter list to a URL in the background and hands the HTTP response code, along with a
 * caller-supplied count, to a responder on the UI thread. The responder is told when the request
 * starts, when the task is cancelled and when a result is ready.
 */
package co.com.melrevio.mobile.task;

import android.os.AsyncTask;

import com.melrevio.mobile.android.http.RequestServer;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class SendingDatagramaTask extends AsyncTask<Void, Void, Integer> {

	private List<NameValuePair> parameters;

	private SendingDatagramaResponder responder;

	private String URL;

	/**
	 * Not used in the request; it is passed back unchanged to datagramaSend.
	 */
	int count;

	public interface SendingDatagramaResponder {

		void datagramaSending();

		void datagramaCancelled();

		void datagramaSend(Integer sendingStatus, int countServer);

	}

	public SendingDatagramaTask(String url, List<NameValuePair> params, SendingDatagramaResponder r, int count) {
		this.parameters = params;
		this.URL = url;
		this.responder = r;
		this.count = count;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int codeRequest = 0;
		try {
			// An IOException leaves the code at 0, so the responder gets 0 instead of an HTTP
			// status.
			codeRequest = RequestServer.makeHttpRequestgetResponseCode(URL, "POST", parameters);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return codeRequest;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.datagramaSending();

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.datagramaCancelled();

	}

	@Override
	protected void onPostExecute(Integer status) {
		super.onPostExecute(status);
		responder.datagramaSend(status, count);
	}

}
