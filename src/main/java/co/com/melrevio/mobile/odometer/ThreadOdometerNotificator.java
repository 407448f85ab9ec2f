/*
 * Runnable that, while running, calls a shared GPSCallback with a null location every timeInterval
 * seconds, which gives the callback a periodic tick without a fix. All state is static, so the
 * singleton and any thread running it share one callback, one interval and one running flag.
 */
package co.com.melrevio.mobile.odometer;

import android.util.Log;

public class ThreadOdometerNotificator implements Runnable {

    private static GPSCallback callback;
    private static short  timeInterval = 1;
    private static volatile boolean isRunning = false ;

    private static  ThreadOdometerNotificator ourInstance = new ThreadOdometerNotificator();

    public static ThreadOdometerNotificator getInstance() {
        return ourInstance;
    }

    private ThreadOdometerNotificator() {

    }

    public static void setTimeInterval(short interval){
        timeInterval = interval;
    }

    public static void setCallback(GPSCallback _callback){
        callback = _callback;
    }

    public static void stopNotifications(){
        isRunning = false ;
    }


    @Override
    public void run() {
        // The flag is set when run begins, so calling stopNotifications before the thread starts
        // does not stop it.
        isRunning = true;

        while(isRunning){
            if (callback!=null) {
            	Log.v("ODOMETER", "ThreadOdometerNotificator()");
                callback.onGPSUpdate(null);
            }

            try {
                // The interval is in seconds. A stop request takes effect only after the current
                // sleep ends.
                Thread.sleep(timeInterval * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
