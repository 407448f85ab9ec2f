/*
 * Shows an update screen whose only exit is a button that opens the download address of the new
 * APK and then closes the screen. The address is built from the saved server URL, a client
 * identifier derived from the saved client name, and the new version number held by the general
 * preferences manager. Back presses are ignored, so the button is the only way to leave once the
 * screen is showing.
 */
package co.com.melrevio.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.DataCustom;
import co.com.melrevio.mobile.tools.Utils;

public class UpdateAppActivity extends Activity {

	private Button mButtonDownloadUpdate;
	private final View.OnClickListener mListenerButtonDownloadUpdate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The download intent is started before finishing, so the viewer opens as this screen
			// closes with the shake exit animation.
			getNewVersionFromApk();
			UpdateAppActivity.this.finish();
			UpdateAppActivity.this.overridePendingTransition(0, R.anim.shake);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_app);
		// A repeated launcher start inside an existing task finishes here before the button is
		// wired.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		mButtonDownloadUpdate = (Button) findViewById(R.id.ButtonDownloadUpdate);
		mButtonDownloadUpdate.setOnClickListener(mListenerButtonDownloadUpdate);
	}
	
	/**
	 * The empty body swallows back presses.
	 */
	@Override
	public void onBackPressed() {}
	
	/**
	 * Metodo que se encarga de descargar el APK de la app nueva version desde el servidor.
	 */
    private void getNewVersionFromApk () {
        // Both the server URL and the client name fall back to resource defaults when no
        // preference was saved.
        String urlServer = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_default_url), getString(R.string.default_url_services));
        String clientApp=PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app), getResources().getString(R.string.client_name));
        String customIdFromClient = DataCustom.obtainCustomIdFromClient(clientApp);
        String newVersion = GeneralPreferencesManager.getInstance(this).getNewVersion();
        
        String urlNewVersion = Utils.getUrlAPKUpdate(this, urlServer, customIdFromClient, newVersion);
        
        // ACTION_VIEW hands the URL to an app that handles it, such as a browser, which performs
        // the download.
        Intent intentDownloadFile = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewVersion));
        startActivity(intentDownloadFile);
    }
}
