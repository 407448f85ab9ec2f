/*
 * Persists the last GPS fix (latitude, longitude, altitude, speed, course and time) in a private
 * SharedPreferences file through one shared instance. Each setter writes one key and commits at
 * once, and each getter reads it back. When nothing is stored, the position getters return 0 and
 * getTime returns the instance's creation time. Position values are held as floats, so they lose
 * precision against the doubles passed in.
 */
package co.com.melrevio.mobile.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class GPSPreferencesManager {

    //singleton instance
    private static GPSPreferencesManager gpsPreferencesManager = null;

    //Sharedpreferences constant name
    private static final String GPS_SHARED_PREFERENCES_NAME = "DATA_GPS";

    //Shared preferences to save app data
    private SharedPreferences sharedPreferences;

    //Constants shared preferences keys
    private static final String GPS_SHARED_PREFERENCES_LATITUDE = "latitude";
    private static final String GPS_SHARED_PREFERENCES_LONGITUDE = "longitude";
    private static final String GPS_SHARED_PREFERENCES_ALTITUDE = "altitude";
    private static final String GPS_SHARED_PREFERENCES_SPEED = "speed";
    private static final String GPS_SHARED_PREFERENCES_COURSE = "course";
    private static final String GPS_SHARED_PREFERENCES_TIME = "time";

    //Default time value
    private long defaultTime = 0;

    private GPSPreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(GPS_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // This is the fallback for getTime: the moment this instance was created, not the moment
        // getTime is called.
        defaultTime = new Date().getTime();
    }

    //Get preferences manager instance
    public static GPSPreferencesManager getInstance(Context context){
        // Only the context passed on the first call is used; later calls return the same instance
        // and ignore their argument.
        if(gpsPreferencesManager == null){
            gpsPreferencesManager = new GPSPreferencesManager(context);
        }
        return gpsPreferencesManager;
    }

    //methods to save and get the information
    public void setLatitude(double latitude){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The double is narrowed to float: near 74 degrees a float step is about 7.6e-6, so only
        // about five decimal places survive.
        editor.putFloat(GPS_SHARED_PREFERENCES_LATITUDE,(float)latitude);
        // commit writes synchronously on the calling thread, and its boolean result is dropped.
        editor.commit();
    }
    public double getLatitude(){
        return sharedPreferences.getFloat(GPS_SHARED_PREFERENCES_LATITUDE,0);
    }

    public void setLongitude(double longitude){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(GPS_SHARED_PREFERENCES_LONGITUDE,(float)longitude);
        editor.commit();
    }
    public double getLongitude(){
        return sharedPreferences.getFloat(GPS_SHARED_PREFERENCES_LONGITUDE,0);
    }

    public void setAltitude(double altitude){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(GPS_SHARED_PREFERENCES_ALTITUDE,(float)altitude);
        editor.commit();
    }
    public double getAltitude(){
        return sharedPreferences.getFloat(GPS_SHARED_PREFERENCES_ALTITUDE,0);
    }

    public void setSpeed(double speed){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(GPS_SHARED_PREFERENCES_SPEED,(float)speed);
        editor.commit();
    }
    public double getSpeed(){
        return sharedPreferences.getFloat(GPS_SHARED_PREFERENCES_SPEED,0);
    }

    public void setCourse(double course){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(GPS_SHARED_PREFERENCES_COURSE, (float)course);
        editor.commit();
    }
    public double getCourse(){
        return sharedPreferences.getFloat(GPS_SHARED_PREFERENCES_COURSE,0);
    }

    public void setTime(long time){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a long, so the time keeps full precision, unlike the position values.
        editor.putLong(GPS_SHARED_PREFERENCES_TIME, time);
        editor.commit();
    }
    public long getTime(){
        return sharedPreferences.getLong(GPS_SHARED_PREFERENCES_TIME, defaultTime);
    }

}
