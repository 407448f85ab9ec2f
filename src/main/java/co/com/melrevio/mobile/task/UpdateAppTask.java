/*
 * Posts the parameters to an update URL and parses the JSON reply for the latest versionName and
 * versionCode. These are compared with the installed app's version through VersionChecker, and the
 * responder is told whether a newer version exists. The latest version name is also stored in the
 * general preferences.
 */
package co.com.melrevio.mobile.task;

import android.content.Context;
import android.os.AsyncTask;

import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.obj.VersionChecker;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import com.melrevio.mobile.android.http.RequestServer;
import com.melrevio.mobile.android.tools.MelreVioTools;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UpdateAppTask extends AsyncTask<Void, Void, Boolean> {

	private List<NameValuePair> parameters;

	private UpdateAppResponder responder;
	private Context context;

	private String URL;

	private static final String TAG_VERSION_NAME = "versionName";
	private static final String TAG_VERSION_CODE = "versionCode";

	public interface UpdateAppResponder {

		void updateAppSending();

		void updateAppCancelled();

		void updateAppSend(Boolean isNewVersionAvaliable);

	}

	public UpdateAppTask(String url, List<NameValuePair> params, UpdateAppResponder r, Context context) {
		this.URL = url;
		this.responder = r;
		this.context = context;
		this.parameters = params;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {

		String jsonString = null;
		boolean status = false;

		MelrevioLogger.d("Url de actualizacion: " + URL);

		for (NameValuePair p : parameters) {
			MelrevioLogger.d("parametro: " + p.getName() + " valor: " + p.getValue());
		}

		try {
			jsonString = RequestServer.makeHttpRequest(URL, "POST", parameters);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A null reply, from an IOException or from the request itself, means no update is
		// reported.
		if (jsonString == null) {
			status = false;
		} else {

			try {

				MelrevioLogger.d("URL de verificacion de la actualizacion: " + URL);
				MelrevioLogger.d("Resultado del request: " + jsonString);

				JSONObject json = new JSONObject(jsonString);

				VersionChecker verificator = new VersionChecker();
				// Both keys are optional; a missing one leaves the VersionChecker value unset.
				if (json.has(TAG_VERSION_NAME)) {
					verificator.setLatestVersionName(json.getString(TAG_VERSION_NAME));
					// Stored as soon as it is read, so it is kept even if a later step throws.
					GeneralPreferencesManager.getInstance(context).setNewVersion(verificator.getLatestVersionName());
				}
				if (json.has(TAG_VERSION_CODE)) {
					verificator.setLatestVersionCode(json.getInt(TAG_VERSION_CODE));
				}

				verificator.setCurrentVersionCode(MelreVioTools.getVersionCodeApp(context));
				verificator.setCurrentVersionName(MelreVioTools.getVersionApp(context));

				status = verificator.isNewVersionAppAvaliable();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		responder.updateAppSending();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		responder.updateAppCancelled();
	}

	@Override
	protected void onPostExecute(Boolean status) {
		super.onPostExecute(status);
		responder.updateAppSend(status);
	}

}
