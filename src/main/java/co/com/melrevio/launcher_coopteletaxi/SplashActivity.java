/*
 * Shows the splash layout and makes sure an IMEI string is stored, using "-1" when the device IMEI
 * cannot be read. After a delay of 2000 ms, SplashHandler picks the next screen from the login
 * setting, the wait-activation flag and the login status.
 */
package co.com.melrevio.launcher_coopteletaxi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.service.TaxiFinderService;

import com.melrevio.mobile.android.tools.MelreVioTools;

public class SplashActivity extends Activity
{
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.splash);
	String preferenceImei = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_imei_app), "");
	
	// Read the IMEI once; "-1" marks a device whose IMEI could not be read
	if(preferenceImei.equalsIgnoreCase(""))
	{
	    // The device is queried only when nothing is stored yet, so a stored value, including
	    // "-1", is kept on later launches.
	    preferenceImei=MelreVioTools.getImeiPhone(this);
	    if(preferenceImei==null)
	    {
		preferenceImei="-1";
	    }
	}

	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
	 SharedPreferences.Editor edit = prefs.edit();
	    edit.putString(getString(R.string.option_imei_app), preferenceImei);
	    // commit() writes synchronously, so the login and register screens read the stored IMEI
	    // when they start.
	    edit.commit();
	
	Handler sp = new Handler();
	sp.postDelayed(new SplashHandler(), 2000);
	
    }
    
    /**
     * Finishing the splash keeps it off the back stack, so Back from the next screen does not
     * return here.
     */
    private void LauncherActivity(Class activity)
    {
	Intent intent = new Intent(getApplication(), activity);
	startActivity(intent);
	finish();
	overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
    
    class SplashHandler implements Runnable
    {
	@Override
	public void run()
	{
	    
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
	    
	    // If login is off, the driver is marked as logged in and goes to MainActivity. Otherwise a
	    // pending activation goes to the wait screen, a logged-in driver goes to MainActivity, and
	    // everyone else goes to the login screen.
	    boolean isLogin = preferences.getBoolean(getString(R.string.option_login), getResources().getBoolean(R.bool.default_login_value));

	    if (!isLogin)
	    {
		GeneralPreferencesManager.getInstance(SplashActivity.this).setStatusLogin(true);
		LauncherActivity(MainActivity.class);
	    }
	    else
	    {
	        boolean isWaitActivation=GeneralPreferencesManager.getInstance(SplashActivity.this).getSharedWaitActivation();
		if (!isWaitActivation)
		{
		    boolean sholdLogin=GeneralPreferencesManager.getInstance(SplashActivity.this).getStatusLogin();
		    if(sholdLogin)
		    {
			LauncherActivity(MainActivity.class);
		    }
		    else
		    {
			LauncherActivity(ActivityLoginDriver.class);
		    }
		}
		else
		{
		    // TaxiFinderService is started before the wait screen, matching what
		    // RegisterUserActivity does after a successful registration.
		    SplashActivity.this.startService(new Intent(SplashActivity.this,TaxiFinderService.class));
		    LauncherActivity(ActivityMessageWait.class);
		}
	    }
	}
	
    }
    
    
}
