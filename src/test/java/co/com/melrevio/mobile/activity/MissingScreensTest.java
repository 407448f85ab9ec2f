/*
 * Drives two single screens through Robolectric, each built from an explicit intent. The rate
 * screen must refuse a voucher with no number and store one for the current service once a number
 * is typed, then finish. The alert screen must show the message from its intent and close on OK.
 * Results are read back through DaoManager and the views.
 */
package co.com.melrevio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import co.com.melrevio.mobile.AppTestSupport;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.DaoManager;
import co.com.melrevio.mobile.tools.DialogAlert;

import com.co.taxi.gen.model.TFVouchers;

@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest extends AppTestSupport {

	@Test
	public void rateStoresTheVoucherOfTheServiceAndRefusesAnEmptyNumber() {
		// The stored voucher's service comes from this static field rather than the intent, so it
		// must be set before the screen is built; 5150 is checked back below.
		TaxiFinderService.current_service_id = 5150;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateActivity.class).putExtra("final_price", 12.5)
				.putExtra("destination-field", "Airport");
		RateActivity rate = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
		// A click with both voucher fields empty must store nothing, and the empty list proves the
		// refusal before any valid entry is made.
		rate.findViewById(R.id.btn_send_voucher).performClick();
		assertTrue(DaoManager.getInstance(rate).readVouchers().isEmpty());

		((EditText) rate.findViewById(R.id.voucher_number)).setText("889");
		((EditText) rate.findViewById(R.id.voucher_units)).setText("3");
		rate.findViewById(R.id.btn_send_voucher).performClick();
		List<TFVouchers> vouchers = DaoManager.getInstance(rate).readVouchers();
		assertEquals(1, vouchers.size());
		assertEquals(Long.valueOf(5150), vouchers.get(0).getService());
		assertEquals(Long.valueOf(889), vouchers.get(0).getVoucherNumber());
		assertEquals(Integer.valueOf(3), vouchers.get(0).getUnits());
		// Cost and destination trace straight from the intent extras: final_price 12.5 and
		// destination-field Airport.
		assertEquals(12.5, vouchers.get(0).getCost(), 0);
		assertEquals("Airport", vouchers.get(0).getDestination());
		// Only a successful send is expected to leave the screen finishing.
		assertTrue(rate.isFinishing());
	}

	@Test
	public void dialogAlertShowsItsMessageAndClosesOnOk() {
		// The ACTION extra of 0 travels with the message, but only the shown text and the finish
		// on OK are checked.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogAlert.class)
				.putExtra("co.com.melrevio.alert.MESSAGE", "Cancelled by the central").putExtra("co.com.melrevio.alert.ACTION", 0);
		DialogAlert alert = Robolectric.buildActivity(DialogAlert.class, intent).setup().get();
		assertEquals("Cancelled by the central", ((TextView) alert.findViewById(R.id.textOdometer)).getText().toString());
		alert.findViewById(R.id.button_ok).performClick();
		assertTrue(alert.isFinishing());
	}
}
