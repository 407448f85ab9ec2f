/*
 * Shows the finished service's total, passed as the EXTRA_TOTAL_SERVICE string, after the
 * odometer_price label in the shared alert layout. The OK button only closes the screen.
 */
package co.com.melrevio.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.com.melrevio.mobile.reporter.R;

/**
 * Recibo del servicio terminado: el precio que dio GetRouteJS. OK lo cierra.
 */
public class ReceiptActivity extends Activity {

	/**
	 * Key of the total as text. A caller that omits it gets the word "null" appended to the label
	 * by string concatenation.
	 */
	public static final String EXTRA_TOTAL_SERVICE = "co.com.melrevio.receipt.TOTAL_SERVICE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert);
		((TextView) findViewById(R.id.textField)).setText(R.string.title_receipt);
		((TextView) findViewById(R.id.textOdometer)).setText(getString(R.string.odometer_price) + " "
				+ getIntent().getStringExtra(EXTRA_TOTAL_SERVICE));
		findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
