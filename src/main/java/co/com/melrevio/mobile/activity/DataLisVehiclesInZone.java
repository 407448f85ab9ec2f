/*
 * Shows the driver's area on a map and marks the fleet vehicles returned by a REST call. onCreate
 * registers this activity as the listener of the shared RestService, requests the fleet locations
 * and centers the camera at zoom 12 on the position stored in GPS preferences. A Handler runs
 * movingMarkers every 30 seconds to clear the map, request the fleet again, add the driver's
 * marker and recenter. onResponseVehicles adds one marker per qualifying row, and onDestroy
 * removes the pending runnable, which ends the cycle.
 */
package co.com.melrevio.mobile.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;

import co.com.melrevio.mobile.manager.GPSPreferencesManager;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.restAll.DataList;
import co.com.melrevio.mobile.restAll.GenericResponse;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.restAll.RestService;
import co.com.melrevio.mobile.tools.DataCustom;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class DataLisVehiclesInZone extends ActionBarActivity implements RestService.MainBListener {

	private GoogleMap mMap;
	private RestService restService;

	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listmapvehicles);

		// RestService is obtained as a shared instance, and setting this activity as its listener
		// routes the vehicle responses to onResponseVehicles here.
		restService = RestService.getInstance();
		restService.setListener(this);
		
		handler = new Handler();

		consultVehiclesInZone();

		if(mMap == null){

			// The map is taken from the layout's map fragment only when no map is held yet.
			mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

		}
		
		double latitude=GPSPreferencesManager.getInstance(this).getLatitude();
		double longitude=GPSPreferencesManager.getInstance(this).getLongitude();
		
		mMap.clear();
		
		LatLng markerDriver = new LatLng(latitude, longitude);

		
		mMap.getUiSettings().setZoomGesturesEnabled(true);
		LatLng latlong = new LatLng(latitude, longitude);
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlong, 12));
        
		// The first refresh runs after 30000 ms; until then the map shows no driver marker, only
		// the vehicles from the first response.
		handler.postDelayed(movingMarkers, 30000);
	}
	
	@Override
	public void onResume() {
		// The map is fetched again on resume in case the reference was not obtained earlier.
		if(mMap == null){

			mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

		}
		super.onResume();

	}
	
	private void consultVehiclesInZone(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String strClient= prefs.getString(getString(R.string.option_client_app), this.getResources().getString(R.string.client_name));
		
		// Names and values are paired by index, so both arrays must keep the same length and
		// order.
		String [] name = {"USR","PASS", "CLIENTEID", "METHOD"};
		// The client id comes from DataCustom for the client code stored in preferences, and the
		// method name selects the fleet location query.
		String [] value = {"<SERVICE_USER>", "<SERVICE_PASSWORD>", DataCustom.obtainCustomIdFromClient(strClient),  "GETLOCATIONFLEET"};
		restService.sendVehiclesInZone(name, value);	
	}

	private Runnable movingMarkers = new Runnable() {

		@Override
		public void run() {

			try {
				
				// Clears the previous cycle's markers so vehicles from older responses do not pile
				// up on the map.
				mMap.clear();
				
				System.out.println("ENTRE BEIBIS!");
				
				consultVehiclesInZone();
				
				double latitude=GPSPreferencesManager.getInstance(DataLisVehiclesInZone.this).getLatitude();
				double longitude=GPSPreferencesManager.getInstance(DataLisVehiclesInZone.this).getLongitude();
				
				LatLng markerDriver = new LatLng(latitude, longitude);

				mMap.getUiSettings().setZoomGesturesEnabled(true);
				mMap.addMarker(new MarkerOptions()
				.position(markerDriver)
				.title(getString(R.string.zones_me))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_top_driver)));
				
				LatLng latlong = new LatLng(latitude, longitude);
				// Recenters on the driver every cycle at zoom 12, so any pan or zoom by the user
				// is reset every 30 seconds.
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlong, 12));
				
				//Refresh again in 30 seconds
				handler.postDelayed(this, 30000);

			}catch(Exception e){
			}

		}
		
	};
	
	@Override
	protected void onDestroy() {

		// Removing the callback stops the runnable from rescheduling itself once the activity is
		// gone.
		handler.removeCallbacks(movingMarkers);

		super.onDestroy();
	}
	
	@Override
	public void onSendScoreRestF(MainSpResponse result, String method) {

	}

	@Override
	public void onResponseVehicles(GenericResponse result) {
		// An error code of "0" is the success case; the null checks skip responses without an
		// error block or code.
		if (result.getErr() != null && result.getErr().getCode() != null
				&& result.getErr().getCode().equals("0")) {
			// Only the first data list is read, and each of its rows is a list of string columns.
			int size = result.getDataList().get(0).getData().size();
			
			for (int i = 0; i < size; i++) {
				// A row is drawn only when column 8 is "1". Example: column 1 "4.6" and column 2
				// "-74.1" give a marker at latitude 4.6, longitude -74.1, titled with column 7 and
				// with column 5 shown as the plate.
				if(result.getDataList().get(0).getData().get(i).get(8).equalsIgnoreCase("1")){
					
					double lat = Double.parseDouble(result.getDataList().get(0).getData().get(i).get(1));
					double longi = Double.parseDouble(result.getDataList().get(0).getData().get(i).get(2));
					
					LatLng markerOthers = new LatLng(lat, longi);
					mMap.addMarker(new MarkerOptions()
					.position(markerOthers)
					.title(getString(R.string.zones_idvehicle)+ ": "+result.getDataList().get(0).getData().get(i).get(7))
					.snippet(getString(R.string.zones_plate) + ": "+result.getDataList().get(0).getData().get(i).get(5))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_top_others)));

					
				}
			}
		}

	}

	@Override
	public void error(String message) {

	}

	@Override
	public void requestServiceSendBool(Boolean status, MainSpResponse result) {

	}

}
