package co.com.melrevio.mobile.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class custom for registering log and events.
 * 
 * Prints a message to console like the active method comes from
 */
public class MelrevioLogger {

	/** Constant name */
	private static final String TAG_NAME = "TaxiPlus";
	
	/**
	 * Debug messages are discarded.
	 * 
	 * @param message
	 *            message to console.
	 */
	public static void d(String message) {
	}
	
	public static void i(String message) {
		Log.i(TAG_NAME, message);
	}
	
	/**
	 * Prints a message to console like the active method comes from
	 * 
	 * @param message
	 *            message to console.
	 * @param tr
	 *            the Throwable
	 */
	public static void e(String message, Throwable tr) {
		// A null Throwable falls back to the two-argument overload, so only the message is logged.
		if(tr != null)
			Log.e(TAG_NAME, message, tr);
		else
			Log.e(TAG_NAME, message);
	}
	
	/**
	 * Save log in database
	 * 
	 * @param message
	 *            message to console.
	 */
	public static void saveLog(String message, Date date, Context context, String generalPref) {
		// Entries are written only when the boolean preference keyed by generalPref is true; a
		// missing key counts as false.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean isLogEnabled = prefs.getBoolean(generalPref, false);
		if(isLogEnabled){
			// The formatter is built per call using the default locale, 12-hour clock with AM/PM
			// marker. No SimpleDateFormat instance is shared between threads.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a");
			com.co.taxi.gen.model.Log log = new com.co.taxi.gen.model.Log();
			log.setDate(sdf.format(date));
			log.setMessage(message);
			DaoManager.getInstance(context).createLog(log); 
		}
	}
}
