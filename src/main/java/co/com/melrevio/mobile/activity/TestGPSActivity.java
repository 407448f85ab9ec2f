/*
 * Shows a GPS diagnostic screen. It lists the last known and live GPS fix with its time, whether
 * the GPS provider is on, the cell id, the saved IMEI preference, and the device brand and model.
 * onCreate fills every read-only field once and registers the activity as a location listener.
 * After that, onLocationChanged and the provider callbacks keep the coordinates and status
 * current. updateLocation is the single place that formats a fix. onDestroy removes the listener
 * registered in onCreate.
 */
package co.com.melrevio.mobile.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.EditText;

import co.com.melrevio.mobile.reporter.R;

import com.melrevio.mobile.android.tools.MelreVioTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity para realizar un test del GPS y obtener el Laitud,Longitud,Estado del GPS y la hora.
 * 
 */
public class TestGPSActivity extends ActionBarActivity implements LocationListener {
	
	private LocationManager locationManager;
	private EditText txtLatitude;
	private EditText txtLongitude;
	private EditText txtStatusGPS;
	private EditText txtCellID;
	private EditText txtHourOfGPS;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_gps);
		// The home button acts as up navigation; onOptionsItemSelected finishes the activity when
		// it is pressed.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.ic_launcher_app));
		
		txtLatitude = (EditText) findViewById(R.id.editTextLatitude);
		// Each field is disabled so it displays a value without being editable.
		txtLatitude.setEnabled(false);
		txtLongitude = (EditText) findViewById(R.id.editTextLongitude);
		txtLongitude.setEnabled(false);
		txtStatusGPS = (EditText) findViewById(R.id.textViewStatusGPS);
		txtStatusGPS.setEnabled(false);
		txtCellID = (EditText) findViewById(R.id.editTextCellID);
		txtCellID.setEnabled(false);
		txtHourOfGPS = (EditText) findViewById(R.id.editTextHourOfGPS);
		txtHourOfGPS.setEnabled(false);
		
		// Reading the last fix or registering for updates can throw, for example without location
		// permission; the exception is swallowed so the rest of the screen still fills.
		try {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Shows the last stored GPS fix at once, or N/A when the provider has none, before any
			// live update arrives.
			updateLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
			// Zero minimum time and zero minimum distance ask for every GPS update the provider
			// delivers.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 00, this);
		} catch (Exception e) {}
		
		// The provider state is read once here; onProviderEnabled and onProviderDisabled update it
		// later using different string resources.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
			txtStatusGPS.setText(getText(R.string.title_gps_status_active));
		else
			txtStatusGPS.setText(getText(R.string.title_gps_status_inactive));
		
		txtCellID.setText(getText(R.string.title_cell_id)+" "+String.valueOf(MelreVioTools.getCellIdentificator(this)));
		EditText imeitext = (EditText)this.findViewById(R.id.imeifield);
		imeitext.setEnabled(false);
		//se obtiene el imei que vienen a configurar por el activity de Opciones.
		String imei = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getString(R.string.option_imei_app), "");
		imeitext.setText(imei);
		
		EditText brandText = (EditText)this.findViewById(R.id.brandfield);
		brandText.setEnabled(false);
		brandText.setText(getText(R.string.title_brand)+" "+Build.MANUFACTURER);
		
		EditText modelText = (EditText)this.findViewById(R.id.modelfield);
		modelText.setEnabled(false);
		modelText.setText(getText(R.string.title_model)+" "+Build.MODEL);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the updates requested in onCreate so the manager no longer calls back into this
		// finished activity.
		locationManager.removeUpdates(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int op = item.getItemId();
        switch (op) {
            case android.R.id.home:
                finish();
                break;
        }
		// After finishing on home, the item is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	protected void updateLocation(Location location) {
		if(location!=null) {
 			System.out.println(getText(R.string.title_latitude_test)+ " " +String.valueOf(location.getLatitude()));
 			System.out.println(getText(R.string.title_longitude_test)+ " " +String.valueOf(location.getLongitude()));
			txtLatitude.setText(getText(R.string.title_latitude_test)+ " " +String.valueOf(location.getLatitude()));
			txtLongitude.setText(getText(R.string.title_longitude_test)+ " " +String.valueOf(location.getLongitude()));
			
			// The fix time is in milliseconds since the epoch. The locale date format gives the
			// day and HH:mm:ss gives 24-hour time, so a fix at 14:05:09 prints the locale date
			// followed by 14:05:09.
			Date date = new Date(location.getTime());
			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
			SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss"); 
			String formatteHour = df.format(location.getTime());
			txtHourOfGPS.setText(getText(R.string.title_hour_gps)+ " " +dateFormat.format(date) +" "+formatteHour);
		}else{
			txtLatitude.setText(getText(R.string.title_latitude_test)+ " N/A");
			txtLongitude.setText(getText(R.string.title_longitude_test)+ " N/A");		
			txtHourOfGPS.setText(getText(R.string.title_hour_gps)+ " N/A");		
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		updateLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("Este gps esta desactivado");
		txtStatusGPS.setText(getText(R.string.gps_status_inactive));
	}
	

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("Este gps esta activado");
		txtStatusGPS.setText(getText(R.string.gps_status_active));
	}
	
	/**
	 * Status changes are ignored; only enable and disable events change the status field.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}
