/*
 * Collects a voucher number and units, checks that neither is blank, and stores a TFVouchers row
 * through DaoManager. The row carries the current service id and the final_price and
 * destination-field extras of the launching intent. The destination extra is also shown on screen,
 * and a successful save closes the activity.
 */
package co.com.melrevio.mobile.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.DaoManager;

import com.co.taxi.gen.model.TFVouchers;

/**
 * Ticket del servicio pagado con vale: toma el numero del vale y las unidades y guarda el vale con
 * el precio y el destino recibidos; TaxiFinderService lo envia cada minuto.
 */
public class RateActivity extends ActionBarActivity {

	private EditText mVoucherNumber, mUnits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate);
		mVoucherNumber = (EditText) findViewById(R.id.voucher_number);
		mUnits = (EditText) findViewById(R.id.voucher_units);
		((TextView) findViewById(R.id.voucher_destination)).setText(getIntent().getStringExtra("destination-field"));
		findViewById(R.id.btn_send_voucher).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveVoucher();
			}
		});
	}

	private void saveVoucher() {
		String number = mVoucherNumber.getText().toString().trim();
		String units = mUnits.getText().toString().trim();
		// Blank fields stop the save with an inline error. Only the first blank field is flagged
		// per click.
		if (number.length() == 0) {
			mVoucherNumber.setError(getString(R.string.warning_empty_field_text));
			return;
		}
		if (units.length() == 0) {
			mUnits.setError(getString(R.string.warning_empty_field_text));
			return;
		}
		TFVouchers voucher = new TFVouchers();
		// current_service_id is a static on TaxiFinderService, read at save time rather than when
		// the screen opened.
		voucher.setService(TaxiFinderService.current_service_id);
		// Long.valueOf and Integer.valueOf need digit-only text within the long and int range;
		// anything else throws here.
		voucher.setVoucherNumber(Long.valueOf(number));
		voucher.setUnits(Integer.valueOf(units));
		// The cost is 0 when the launching intent carries no final_price.
		voucher.setCost(getIntent().getDoubleExtra("final_price", 0));
		voucher.setDestination(getIntent().getStringExtra("destination-field"));
		DaoManager.getInstance(this).createVouchers(voucher);
		finish();
	}
}
