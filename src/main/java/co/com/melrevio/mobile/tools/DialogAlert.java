/*
 * Alert screen that shows the BUNDLE_MESSAGE_ALERT text and closes on OK. It reads both extras
 * once in onCreate, and outside taps do not close it.
 */
package co.com.melrevio.mobile.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.com.melrevio.mobile.reporter.R;

/**
 * Dialogo con el aviso que recibe en BUNDLE_MESSAGE_ALERT; se cierra con OK. La accion 1 (el
 * movil fue deshabilitado por la plataforma) deja ademas la app, que no puede trabajar asi.
 */
public class DialogAlert extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert);
		setFinishOnTouchOutside(false);
		// A missing action extra defaults to 0, which only closes the screen.
		final int action = getIntent().getIntExtra(GlobalConstans.BUNDLE_MESSAGE_ACTION, 0);
		((TextView) findViewById(R.id.textField)).setText(R.string.title_notification_alert);
		((TextView) findViewById(R.id.textOdometer)).setText(getIntent().getStringExtra(GlobalConstans.BUNDLE_MESSAGE_ALERT));
		((Button) findViewById(R.id.button_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (action == 1) {
					// The home intent with NEW_TASK brings the launcher to the front. This screen
					// still finishes afterwards.
					startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				finish();
			}
		});
	}
}
