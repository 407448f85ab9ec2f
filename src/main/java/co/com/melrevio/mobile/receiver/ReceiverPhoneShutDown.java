/*
 * On its broadcast, stops the main chronometer, records an audit entry, marks the phone as off in
 * general preferences and sends the platform a message built with code 19 from a timestamp and the
 * last stored GPS values. onReceive stores the context first because every later step reads
 * preferences through it.
 */
package co.com.melrevio.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.manager.GPSPreferencesManager;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import java.util.Calendar;
import java.util.Date;

public class ReceiverPhoneShutDown extends BroadcastReceiver {
	/**
	 * Set anew on each onReceive before the helper methods run.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent i) {
		this.context = context;
		sendMessageShutDownPhone();

	}

	/**
	 * Metodo para enviar el mensaje
	 */
	private void sendMessageShutDownPhone(){

		MainActivity.stopChronometer();
		MainActivity.saveInfoAuditService(context, 0, 5);
		GeneralPreferencesManager.getInstance(this.context).setSharedStatusPhoneOnOff(false);
		String geo = getdataGPS();
		String message = TaxiFinderService.buildData(19, geo);
		TaxiFinderService.sendMessage(message);
		MelrevioLogger.d("Dispositivo apagado: "+message);
	}

	public String getdataGPS(){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to get 1 to 12.
		int month = c.get(Calendar.MONTH)+1;
		int date = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		String strGPS = "";
		double latitude = GPSPreferencesManager.getInstance(this.context).getLatitude(); 
		double longitude =  GPSPreferencesManager.getInstance(this.context).getLongitude();  
		double altitude =  GPSPreferencesManager.getInstance(this.context).getAltitude(); 
		float speed =   (float)GPSPreferencesManager.getInstance(this.context).getSpeed();
		double bearing =  GPSPreferencesManager.getInstance(this.context).getCourse();

		// Keeps the last two digits of a four-digit year, then each field below 10 gets a leading
		// zero, so month 3 becomes "03" and the stamp is always twelve digits.
		strGPS = Integer.toString(year).substring(2,4);
		strGPS += (month < 10) ? "0"+month : Integer.toString(month);
		strGPS += (date < 10) ? "0"+date : Integer.toString(date);
		strGPS += (hour < 10) ? "0"+hour : Integer.toString(hour);
		strGPS += (minute < 10) ? "0"+minute : Integer.toString(minute);
		strGPS += (second < 10) ? "0"+second : Integer.toString(second);

		// Stored fix values follow the stamp, semicolon-separated, in Java's default double and
		// float text form.
		strGPS += ";" + latitude + ";" + longitude + ";" + altitude + ";"+ speed + ";" + bearing;

		return strGPS;
	}
}
