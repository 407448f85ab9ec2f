/*
 * Stand-in for the maker's tools library, which no registry serves: the device readings (IMEI,
 * cell id, version, last position, local IP), the phone's date and hour in the formats the app
 * stores and compares ("yyyy-MM-dd", "HH:mm:ss"), and the log switch named by a preference key.
 */
package com.melrevio.mobile.android.tools;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.EditText;

public class MelreVioTools {

	private static final String TAG = "MelreVioTools";

	/** The device id, or null where it cannot be read. */
	public static String getImeiPhone(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/** The serving GSM cell's id, 0 where there is none. */
	public static int getCellIdentificator(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Object cell = tm.getCellLocation();
			return cell instanceof GsmCellLocation ? ((GsmCellLocation) cell).getCid() : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	public static byte[] intToArrayBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static String getVersionApp(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCodeApp(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getDatePhone() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String getHourPhone() {
		return getHourPhone(new Date());
	}

	public static String getHourPhone(Date date) {
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(date);
	}

	/** The last known GPS position as an Address, or null when there is none. */
	public static Address getlocation(Context context) {
		try {
			Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				return null;
			}
			Address address = new Address(Locale.getDefault());
			address.setLatitude(location.getLatitude());
			address.setLongitude(location.getLongitude());
			return address;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return null;
	}

	/** Address text made easier to speak: the street-number signs read as words. */
	public static String textToSpeech(String text) {
		return text.replace("#", " numero ").replace("-", " ").replaceAll("\\s+", " ").trim();
	}

	/** True when the field holds text; an empty field gets an error mark and false. */
	public static boolean validateEmptyEditText(EditText field, Context context) {
		if (field.getText().toString().trim().length() == 0) {
			field.setError("*");
			return false;
		}
		return true;
	}

	/** Logs the message when the boolean preference named by key is on. */
	public static void showLog(String message, Context context, String key) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false)) {
			Log.d(TAG, message);
		}
	}

	public static void logService(Context context, Handler handler, String message, String key) {
		showLog(message, context, key);
	}
}
