/*
 * Displays a zone web page for the configured client inside a WebView with JavaScript turned on.
 * onCreate builds the URL from a string resource plus query parameters and loads it. WVClient
 * keeps each followed link inside the same WebView. Any exception during setup is caught, leaving
 * the screen as far as it got.
 */
package co.com.melrevio.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.DataCustom;

import com.melrevio.mobile.android.tools.MelreVioTools;

public class WebViewActivity extends ActionBarActivity {
	protected WebView webView ;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_web_view);
			if(!isTaskRoot()){
                final Intent intent = getIntent();
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
			webView = (WebView) this.findViewById(R.id.webview);
			webView.setWebViewClient(new WVClient());
			webView.getSettings().setJavaScriptEnabled(true);
			String strClient="";
			strClient = 
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getString(R.string.option_client_app), getResources().getString(R.string.client_name));
			// In the query, c is the client identifier derived from the saved client name, tf is
			// left empty and md is ZONE; for a client id X the base URL gets c=X&tf=&md=ZONE
			// appended.
			String url = getString(R.string.url_web_view_zone).concat("c=").concat(DataCustom.obtainCustomIdFromClient(strClient)).concat("&tf=").concat("&md=ZONE");
			String key = getString(R.string.option_show_log);
			webView.loadUrl(url);
			// The URL goes to the log helper together with the option key that decides whether
			// logging is shown.
			MelreVioTools.showLog(url, this, key);
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	private class WVClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
