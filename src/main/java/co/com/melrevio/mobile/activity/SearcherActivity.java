/*
 * Offers address suggestions from AutoCompleteAdapter as the driver types. When one is picked, it
 * builds a navigation query from that address and the current position held by PositionService. It
 * then hands the query to a navigation app and closes.
 */
package co.com.melrevio.mobile.activity;

import java.net.URLEncoder;

import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import co.com.melrevio.mobile.GPS.ElementStatus;
import co.com.melrevio.mobile.adapter.AutoCompleteAdapter;
import co.com.melrevio.mobile.reporter.PositionService;
import co.com.melrevio.mobile.reporter.R;

/**
 * Busqueda de la direccion de destino con las sugerencias GETADDRESS cercanas a la posicion
 * actual; la direccion escogida abre la navegacion como lo hace FinalizeService.
 */
public class SearcherActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searcher);
		final AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.search_address);
		search.setAdapter(new AutoCompleteAdapter(this));
		search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are Address objects, so only the first address line is used.
				Address address = (Address) parent.getItemAtPosition(position);
				ElementStatus st = PositionService.getSt();
				// The query is the URL-encoded first address line, a comma and space, then
				// latitude,longitude, for example "Street+5, 4.6,-74.08".
				String destination = URLEncoder.encode(address.getAddressLine(0)).concat(", ")
						.concat(st.getLatitude() + "," + st.getLongitude());
				// google.navigation:q= is the URI scheme Google Maps handles for turn-by-turn
				// navigation. With no app that handles it, startActivity throws.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=".concat(destination))));
				finish();
			}
		});
	}
}
