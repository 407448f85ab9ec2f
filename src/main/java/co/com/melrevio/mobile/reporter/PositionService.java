/*
 * Receives GPS fixes from the platform location manager and reports the latest one at a fixed
 * interval. The constructor reads the interval from preferences, seeds the shared status `st` from
 * the last saved position and registers this object for GPS updates. Each fix in onLocationChanged
 * saves the position, rebuilds `strGPS`, replaces `st` and forwards the fix to the odometer
 * callback. run() loops until endService clears `service`: it sleeps for `time_report`
 * milliseconds, then passes `st` to the GPSClient through getStatus. Enabling or disabling the
 * provider sends a message built from `strGPS` through TaxiFinderService.
 */
package co.com.melrevio.mobile.reporter;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import co.com.melrevio.mobile.GPS.ElementStatus;
import co.com.melrevio.mobile.GPS.GPSClient;
import co.com.melrevio.mobile.manager.GPSPreferencesManager;
import co.com.melrevio.mobile.odometer.GPSCallback;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class PositionService implements Runnable, LocationListener,
		GpsStatus.Listener {

	/**
	 * Static, so every instance shares the context of the most recently built one; the provider
	 * callbacks use it for strings and logging.
	 */
	private static Context context;
	/**
	 * Volatile because endService writes it from another thread while run() reads it on the
	 * reporting thread.
	 */
	private volatile boolean service = true;
	private GPSClient pos;
	private String strGPS = "";
	private String dateActual = "";
	private double latitude;
	private double longitude;
	private double altitude;
	private float speed;
	private double course;
	private double accuracy;
	private String locality;
	private LocationManager locationManager = null;
	/**
	 * Report interval in seconds; `time_report` holds the same interval in milliseconds. Both are
	 * static, so a change affects every running loop.
	 */
	private static long time_interval_reporter;
	private static long time_report;
	public static GPSClient posClient;
	private static final long UPDATE_INTERVAL = 30000;
	private int satellites;
	/**
	 * Latest status. It is replaced with a new object on each fix rather than changed in place,
	 * and it is never left null after construction.
	 */
	private static ElementStatus st;
	public static ElementStatus status;
	private GPSCallback callbackOdometer;

	public void setCallbackOdometer(GPSCallback callback) {
		this.callbackOdometer = callback;
	}

	/**
	 * Converts a seconds string to the sleep time, e.g. "30" gives 30 and then 30000 ms. A
	 * non-numeric string throws NumberFormatException to the caller. The running loop uses the new
	 * value at its next sleep.
	 */
	public static void editInterval(String interval) {
		System.out.println("interval " + interval);
		PositionService.time_interval_reporter = Integer.parseInt(interval);
		System.out.println("interval2 " + interval);
		time_report = PositionService.time_interval_reporter * 1000;
	}

	public static ElementStatus getSt() {
		return st;
	}

	public PositionService(Context c, GPSClient pos) {

		super();
		try {
			this.pos = pos;
			context = c;
			// The stored preference falls back to the resource default. A non-numeric value throws
			// NumberFormatException, which the IllegalArgumentException handler below catches.
			time_interval_reporter = Integer.parseInt(PreferenceManager
					.getDefaultSharedPreferences(context).getString(
							c.getString(R.string.option_time_reporter),
							c.getResources().getString(R.string.time_report)));
			time_report = time_interval_reporter * 1000;
			
			// Last position saved by onLocationChanged, so a restart reports where the device was
			// last seen until a new fix arrives.
			double latitudeP = GPSPreferencesManager.getInstance(c).getLatitude();
			double longitudeP = GPSPreferencesManager.getInstance(c)
					.getLongitude();
			double altitudeP = GPSPreferencesManager.getInstance(c)
					.getAltitude();
			float speedP = (float) GPSPreferencesManager.getInstance(c).getSpeed();
			double courseP = GPSPreferencesManager.getInstance(c).getCourse();
			long timeP = GPSPreferencesManager.getInstance(c).getTime();

			locationManager = (LocationManager) c
					.getSystemService(Context.LOCATION_SERVICE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			locationManager.addGpsStatusListener(this);

			// Speed, course and accuracy defaults follow the argument order that onLocationChanged
			// uses; the satellite count starts at 0.
			st = new ElementStatus(altitudeP, latitudeP, longitudeP, speedP,
					new Date(timeP), courseP, 0.0, 0.0, 0, 0, false, "");

		} catch (IllegalArgumentException ex) {
			// IllegalArgumentException must be caught before RuntimeException because it is a
			// subclass. Both handlers build `st` from the still-zero fields and the current time,
			// so `st` is never null.
			System.out.println(ex.getMessage());
			st = new ElementStatus(altitude, latitude, longitude, speed,
					new Date(), course, 0.0, 0.0, 0, 0, false, "");
		} catch (RuntimeException r) {
			System.out.println(r.getMessage());
			st = new ElementStatus(altitude, latitude, longitude, speed,
					new Date(), course, 0.0, 0.0, 0, 0, false, "");
		}
	}

	@Override
	public void run() {
		// Gives this thread a Looper. Looper.loop at the end blocks the thread on its message
		// queue once the reporting loop ends.
		Looper.prepare();
		while (service) {
			try {
				System.out.println("time_report " + time_report);
				// Sleeping before the first report means the first report comes one full interval
				// after start. An interrupt is caught below and the loop goes on.
				Thread.sleep(time_report);
				// Checks the flag again after sleeping, so an endService call made during the
				// sleep stops the loop without a last report.
				if (service)
					getStatus(true);
			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}

		MelrevioLogger.d("Salio servico GPS");
		Looper.loop();
	}

	public void endService() {
		service = false;
		try {
			// Clearing `locationManager` makes a second call throw, and that exception is caught
			// and printed here.
			locationManager.removeUpdates(this);
			locationManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getStatus(boolean save) {
		// Reports only when `save` is true and a client was given; the lock on `st` covers the
		// hand-off.
		if (save && pos != null)
			synchronized (st) {
				pos.informPosition(st);
			}

	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			try {

				latitude = location.getLatitude();
				longitude = location.getLongitude();
				altitude = location.getAltitude();
				speed = location.getSpeed();
				course = location.getBearing()/2;
				accuracy = location.getAccuracy();
				// Counts only the satellites used in the current fix (see getSatellites).
				satellites = getSatellites();

				GPSPreferencesManager.getInstance(context).setLatitude(latitude);
				GPSPreferencesManager.getInstance(context).setLongitude(
						longitude);
				GPSPreferencesManager.getInstance(context).setAltitude(altitude);
				GPSPreferencesManager.getInstance(context).setSpeed(speed);
				GPSPreferencesManager.getInstance(context).setCourse(course);
				GPSPreferencesManager.getInstance(context).setTime(
						location.getTime());

				// Breaks the fix time into fields in the device's default time zone, to build the
				// timestamp.
				Calendar c = Calendar.getInstance();
				c.setTime(new Date(location.getTime()));
				int year = c.get(Calendar.YEAR);
				int month = (c.get(Calendar.MONTH) + 1);
				int date = c.get(Calendar.DATE);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);

				// Keeps the last two digits of a four-digit year.
				String _year = Integer.toString(year).substring(2, 4);
				// Pads to two digits, e.g. month 3 becomes "03" and 11 stays "11".
				String _month = month < 10 ? "0" + month : Integer
						.toString(month);
				String _date = date < 10 ? "0" + date : Integer.toString(date);
				String _hour = hour < 10 ? "0" + hour : Integer.toString(hour);
				String _minute = minute < 10 ? "0" + minute : Integer
						.toString(minute);
				String _second = second < 10 ? "0" + second : Integer
						.toString(second);

				// yyMMddHHmmss
				dateActual = _year + _month + _date + _hour + _minute + _second;

				// Fields are joined with ';' in order: timestamp, latitude, longitude, altitude,
				// speed, course. The provider callbacks read indexes 0 to 2.
				strGPS = dateActual + ";" + latitude + ";" + longitude + ";"
						+ altitude + ";" + speed + ";" + course;

				synchronized (st) {
					st = new ElementStatus(altitude, latitude, longitude, speed,
							new Date(location.getTime()), course, accuracy, 0.0,
							0, satellites, false, locality);
					
					if (callbackOdometer != null) {
						callbackOdometer.onGPSUpdate(location);
					}
					
				}

			} catch (Exception e) {
				// Any failure in this block logs and drops the rest of the update, so `st` may
				// keep the previous fix.
				MelrevioLogger.d("ERROR");
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		MelrevioLogger.d("onProviderDisabled");

		MelrevioLogger.d("GPS desactivado");
		String log = context.getString(R.string.option_show_log);
		MelrevioLogger.saveLog("GPS Disable", new Date(), context, log);
		String message = "";

		// With no fix yet, `strGPS` is empty and an empty message is sent.
		if (strGPS.length() > 0) {
			String[] dataGPS = strGPS.split(";");
			message = ">R6,";// Tipo de trama
			message += dataGPS[0] + ",";
			// Non-negative coordinates get an explicit '+' and negatives keep their '-': "4.6"
			// becomes "+4.6", "-74.1" stays. The result has the form ">R6,timestamp,lat,lon,0,0<".
			message += (Double.parseDouble(dataGPS[1]) < 0 ? dataGPS[1] : "+"
					+ dataGPS[1]) + ",";
			message += (Double.parseDouble(dataGPS[2]) < 0 ? dataGPS[2] : "+"
					+ dataGPS[2]) + ",";

			message += "0,";// Velocidad
			message += "0<";// Rumbo
		}
		TaxiFinderService.sendMessage(message);

	}

	@Override
	public void onProviderEnabled(String provider) {
		String log = context.getString(R.string.option_show_log);
		MelrevioLogger.saveLog("GPS enable", new Date(), context, log);
		MelrevioLogger.d("GPS activado");
		String message = "";

		// Same layout as the disabled message, with the ">R7," prefix.
		if (strGPS.length() > 0) {
			String[] dataGPS = strGPS.split(";");
			message = ">R7,";// Tipo de trama
			message += dataGPS[0] + ",";
			message += (Double.parseDouble(dataGPS[1]) < 0 ? dataGPS[1] : "+"
					+ dataGPS[1]) + ",";
			message += (Double.parseDouble(dataGPS[2]) < 0 ? dataGPS[2] : "+"
					+ dataGPS[2]) + ",";

			message += "0,";// Velocidad
			message += "0<";// Rumbo
		}
		TaxiFinderService.sendMessage(message);

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		MelrevioLogger.d("Fecha de reporte: ");
	}

	/**
	 * Returns 0 when no GPS status is available.
	 */
	public int getSatellites() {
		int satellites = 0;
		GpsStatus gpsStatus = locationManager.getGpsStatus(null);
		if (gpsStatus != null) {
			Iterable<GpsSatellite> satelliteList = gpsStatus.getSatellites();
			Iterator<GpsSatellite> satI = satelliteList.iterator();
			
			while (satI.hasNext()) {
				GpsSatellite gpsSatellite = satI.next();
				if(gpsSatellite.usedInFix()){
					satellites++;
				}
			}
		}
		
		return satellites;
	}

	/**
	 * Required by GpsStatus.Listener, which the constructor registers; it does nothing.
	 */
	@Override
	public void onGpsStatusChanged(int event) {
	}

}
