/*
 * Shows a list of corporate services through CorporateViewAdapter, filled by fillData with five
 * sample entries. The entries share a fixed address, date and booking time and differ only in the
 * client label index. Any exception from setting the layout, the action bar or the data is caught
 * and onCreate goes on. A launcher relaunch over an existing task then finishes this instance.
 */
package co.com.melrevio.mobile.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import co.com.melrevio.mobile.adapter.CorporateViewAdapter;
import co.com.melrevio.mobile.reporter.R;

import com.co.taxi.gen.model.CorporateService;

import java.util.ArrayList;

public class CorporateServicesActivity extends ListActivity {

	private ArrayList<CorporateService> 	services 	= new ArrayList<CorporateService>();
	
	private CorporateViewAdapter adapter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(R.layout.activity_corporate);
			// Show the Up button in the action bar.
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			fillData();
						
		} catch (Exception ex) {
			ex.getMessage();
		}	
		
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
			}	
		}
		
	}
	
	private void fillData() {
		// Builds exactly five entries, with client labels ending in 0 through 4.
		for (int i = 0; i < 5; i++) {
			CorporateService cs = new CorporateService();
			cs.setClient("Cliente Ejemplo " + i);
			cs.setAddress("Calle 10 20 - 30");
			cs.setDate("13/11/14 - 20:00:78");
			cs.setBooking_month(11);
			cs.setBooking_day(14);
			cs.setBooking_hh(6);
			cs.setBooking_mm(50);
			
			services.add(cs);
		}
		
		adapter = new CorporateViewAdapter(this, R.layout.item_corporate,services);
		// With notify-on-change on, the list redraws after any add or remove made through the
		// adapter.
		adapter.setNotifyOnChange(true);
		setListAdapter(adapter);
	}

}
