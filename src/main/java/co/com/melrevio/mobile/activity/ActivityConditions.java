/*
 * Loads the terms-and-conditions address stored under option_terms_and_conditions into the
 * layout's WebView, or default_option_url_terms when that preference is unset.
 */
package co.com.melrevio.mobile.activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.com.melrevio.mobile.reporter.R;

/**
 * Muestra la pagina de terminos y condiciones de la opcion option_terms_and_conditions.
 */
public class ActivityConditions extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps links opening inside this WebView instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(PreferenceManager.getDefaultSharedPreferences(this).getString(
				getString(R.string.option_terms_and_conditions), getString(R.string.default_option_url_terms)));
	}
}
