/*
 * Sets up app-wide state when the process starts and holds it for activities. onCreate resets the
 * persisted service-online flag, stores the application context in a static field, opens
 * preference files, and builds two Retrofit RestAdapters: one to a tracking URL derived from the
 * user-chosen host, exposed with its GetRoute client, and one to the default services URL plus
 * API. Two more REST clients are built on first request and cached in static fields. The current
 * service's details live only in memory fields, while a few flags and the chronometer value
 * persist through SharedPreferences with synchronous commits.
 */
package co.com.melrevio.mobile.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.rest.CabAdvancedRetrofit;
import co.com.melrevio.mobile.rest.CabSimpleRetrofit;
import co.com.melrevio.mobile.rest.GetRoute;
import co.com.melrevio.mobile.tools.Utils;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import com.co.taxi.gen.model.MobileService;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

@ReportsCrashes(
        formUri = "https://collector.tracepot.com/YOUR_TRACEPOT_ID"
		)

public class Application extends android.app.Application {
	/**
	 * Set in onCreate and returned by getContext; null until onCreate runs.
	 */
	static Context context;
	public static final String STATUS_DELETE_SHARED = "status_delete";
	public static final String STATUS_DELETE_SHARED_URL_TERMS = "status_delete_url_term";
	/**
	 * Each PREFERENCE_* constant names a private preference file, and the matching VALUE_* or
	 * STATUS_* constant names the one key read and written in it.
	 */
	private static final String PREFERENCE_IN_SERVICE = "PreferenceInService";
	private static final String VALUE_IN_SERVICE = "valueInService";
	private static final String PREFERENCE_SHOW_DATA = "PreferenceShowData";
	private static final String PREFERENCE_STATUS_MESSENGER = "PreferenceStatusMessenger";
	private static final String VALUE_SHOW_DATA = "valueShowData";
	private static final String STATUS_MESSENGER = "statusMessenger";
	private static final String PREFERENCE_VALUE_CHRONOMETER = "PreferenceValueChronometer";
	private static final String VALUE_CHRONOMETER = "valueChronometer";
	private static final String PREFERENCE_VALUE_STATUS_PHONE_ON_OFF = "PreferenceStatusPhoneOnOff";
	private static final String VALUE_STATUS_PHONE_ON_OFF = "valueStatusPhoneOnOff";
	private SharedPreferences statusActivityMessenger;
	private SharedPreferences sharedValueChronometer;
	/**
	 * Held in memory only, so it is false again after every process restart.
	 */
	private boolean canceledService = false;
	private SharedPreferences sharedInService, sharedStatusPhoneOnOff,
			sharedShowData;
	boolean defaultValueStatusDeleteSharedTerms = false;
	private String statusMovil;
	/**
	 * Static and built by their getters on first call, so every instance shares them and they are
	 * null before that.
	 */
	public static CabSimpleRetrofit mCabSimpleRetrofit;
	public static CabAdvancedRetrofit mCabAdvancedRetrofit;
	private String price;
	private GetRoute route;
	private SharedPreferences StatusDeleteSharedUrlTerms;
	private String idService, nameClient;
	private String addressClient, phoneClient, note, typePay;
	private String latitude, longitude;
	private RestAdapter restAdapter;
	/**
	 * Static so getRestDriverAdapter can serve it without an instance; null until onCreate has
	 * run.
	 */
	private static RestAdapter restDriver;
	private Activity mCurrentActivity = null;

	/**
	 * Order matters here: the context is stored before the tracking URL is built from it, and ACRA
	 * is initialised only at the end, so a failure in the earlier steps happens before crash
	 * reporting is set up.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		MobileService.parcelable = true;
		MelrevioLogger.d("Servicio creado");
		Application.context = getApplicationContext();
		// A service-online flag left true from a previous run is reset, so every launch starts
		// with it false; the log line reads the value back.
		if (GeneralPreferencesManager.getInstance(getApplicationContext())
				.getServiceOnline()) {
			GeneralPreferencesManager.getInstance(getApplicationContext())
					.setServiceOnline(false);
			MelrevioLogger
					.d("servicio en pantalla al iniciar la app: "
							+ GeneralPreferencesManager.getInstance(this)
									.getServiceOnline());
		}

		// Opened here so getStatusDeleteSharedUrlTerms returns a preferences object from onCreate
		// on; the read falls back to false when the key is absent.
		StatusDeleteSharedUrlTerms = getSharedPreferences(
				STATUS_DELETE_SHARED_URL_TERMS, Context.MODE_PRIVATE);
		StatusDeleteSharedUrlTerms.getBoolean(STATUS_DELETE_SHARED,
				defaultValueStatusDeleteSharedTerms);

		sharedInService = getSharedPreferences(PREFERENCE_IN_SERVICE,
				Context.MODE_PRIVATE);
		sharedInService.getBoolean(VALUE_IN_SERVICE, false);
		sharedShowData = getSharedPreferences(PREFERENCE_SHOW_DATA,
				Context.MODE_PRIVATE);
		sharedShowData.getBoolean(VALUE_SHOW_DATA, true);

		// The host comes from the default preferences under the key named by option_default_url,
		// falling back to the default_url_services resource when none was saved.
		String defaultHost = PreferenceManager.getDefaultSharedPreferences(
				this).getString(getString(R.string.option_default_url),
				getString(R.string.default_url_services));

		// Uses the static context set above, so this must stay after that assignment.
		String url = Utils.getUrlTracking(context, defaultHost);
		
		// These 60-second connect and read timeouts reach only restDriver, which is given this
		// client; restAdapter below is built without setClient.
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setConnectTimeout(60L, TimeUnit.SECONDS);
		okHttpClient.setReadTimeout(60L, TimeUnit.SECONDS);
		
		// Log level BASIC sends each request line and reply status, not headers or bodies, to logcat
		// under the tag "restAdapter"; bodies carry the service and driver passwords.
		restAdapter = new RestAdapter.Builder()
				.setEndpoint(url)
				.setLog(new RestAdapter.Log() {					
					@Override
					public void log(String log) {
						Log.d("restAdapter", log);						
					}
				})
				.setLogLevel(RestAdapter.LogLevel.BASIC).build();
		
		route = restAdapter.create(GetRoute.class);
		
		// Unlike restAdapter, its endpoint ignores the user-chosen host and is the
		// default_url_services resource followed by API.
		restDriver = new RestAdapter.Builder()
				.setLog(new RestAdapter.Log() {					
					@Override
					public void log(String log) {
						Log.d("restDriver", log);						
					}
				})
				
				.setLogLevel(RestAdapter.LogLevel.BASIC)
				.setEndpoint(getString(R.string.default_url_services) + "API")
				.setClient(new OkClient(okHttpClient))
				.build();

		// Initialize ACRA
		ACRA.init(this);
	}

	/**
	 * Builds the client on the first call only, with its own OkHttpClient of 60-second timeouts
	 * and endpoint default_url_services plus API/rest; later calls return the cached static
	 * instance.
	 */
	public CabSimpleRetrofit getCabSimpleRetrofit() {
		if (mCabSimpleRetrofit == null) {
			OkHttpClient okHttpClient = new OkHttpClient();
			okHttpClient.setConnectTimeout(60L, TimeUnit.SECONDS);
			okHttpClient.setReadTimeout(60L, TimeUnit.SECONDS);
			mCabSimpleRetrofit = new RestAdapter.Builder()
					.setEndpoint(getString(R.string.default_url_services) + "API/rest")
					.setLogLevel(RestAdapter.LogLevel.BASIC)
					.setClient(new OkClient(okHttpClient))
					.build()
					.create(CabSimpleRetrofit.class);
		}
		return mCabSimpleRetrofit;
	}

	/**
	 * Same lazy build and endpoint as getCabSimpleRetrofit, but creates the CabAdvancedRetrofit
	 * interface.
	 */
	public CabAdvancedRetrofit getCabAdvancedRetrofit() {
		if (mCabAdvancedRetrofit == null) {
			OkHttpClient okHttpClient = new OkHttpClient();
			okHttpClient.setConnectTimeout(60L, TimeUnit.SECONDS);
			okHttpClient.setReadTimeout(60L, TimeUnit.SECONDS);
			mCabAdvancedRetrofit = new RestAdapter.Builder()
					.setEndpoint(getString(R.string.default_url_services) + "API/rest")
					.setLogLevel(RestAdapter.LogLevel.BASIC)
					.setClient(new OkClient(okHttpClient))
					.build()
					.create(CabAdvancedRetrofit.class);
		}
		return mCabAdvancedRetrofit;
	}

	public Activity getCurrentActivity() {
		return this.mCurrentActivity;
	}

	public void setCurrentActivity(Activity mCurrentActivity) {
		this.mCurrentActivity = mCurrentActivity;
	}

	public void onTerminate() {
		super.onTerminate();
	}

	public void setStatusCanceledService(boolean stat) {
		canceledService = stat;
	}

	public boolean getStatusCanceledService() {
		return canceledService;
	}

	public RestAdapter getAdapter() {
		return restAdapter;
	}

	public static RestAdapter getRestDriverAdapter() {
		return restDriver;
	}

	public GetRoute getRoute() {
		return route;
	}

	/**
	 * These setters and getters only hold the current service's details in memory; nothing here
	 * persists them, so they are null after a process restart until set again.
	 */
	public void setServiceId(String id) {
		this.idService = id;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getServiceId() {
		return this.idService;
	}

	public void setNameClient(String nameClient) {
		this.nameClient = nameClient;
	}

	public String getNameClient() {
		return this.nameClient;
	}

	public void setAddressClient(String address) {
		this.addressClient = address;
	}

	public String getAddressClient() {
		return this.addressClient;
	}

	public void setPhoneClient(String phone) {
		this.phoneClient = phone;
	}

	public String getPhoneClient() {
		return this.phoneClient;
	}

	public void setTypePay(String pay) {
		this.typePay = pay;
	}

	public String getTypePay() {
		return this.typePay;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return this.note;
	}

	public String getLatitude() {
		return this.latitude;
	}

	public String getLongitude() {
		return this.longitude;
	}

	public void setStatusMovil(String st) {
		statusMovil = st;
	}

	public String getStatusMovil() {
		return statusMovil;
	}

	/**
	 * Lets code without an Application reference reach the application context once onCreate has
	 * run.
	 */
	public static Context getContext() {
		return context;
	}

	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public SharedPreferences getStatusDeleteSharedUrlTerms() {
		return StatusDeleteSharedUrlTerms;
	}

	/**
	 * Reopens the file and writes the flag under STATUS_DELETE_SHARED; commit writes to disk on
	 * the calling thread before returning.
	 */
	public void setStatusDeleteSharedUrlTerms(
			boolean statusDeleteSharedUrlTerms) {
		StatusDeleteSharedUrlTerms = getSharedPreferences(
				STATUS_DELETE_SHARED_URL_TERMS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = StatusDeleteSharedUrlTerms.edit();
		editor.putBoolean(STATUS_DELETE_SHARED, statusDeleteSharedUrlTerms);
		editor.commit();
	}

	/**
	 * Reads the flag afresh from its file on each call, giving false when it was never written.
	 */
	public boolean getStatusActivityMessenger() {
		statusActivityMessenger = getSharedPreferences(
				PREFERENCE_STATUS_MESSENGER, Context.MODE_PRIVATE);
		boolean status = statusActivityMessenger.getBoolean(STATUS_MESSENGER,
				false);
		return status;
	}

	public void setStatusActivityMessenger(boolean status) {
		statusActivityMessenger = getSharedPreferences(
				PREFERENCE_STATUS_MESSENGER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = statusActivityMessenger.edit();
		editor.putBoolean(STATUS_MESSENGER, status);
		editor.commit();
	}

	/**
	 * Returns an empty string when no chronometer value was ever saved.
	 */
	public String getSharedValueChronometer() {
		sharedValueChronometer = getSharedPreferences(
				PREFERENCE_VALUE_CHRONOMETER, Context.MODE_PRIVATE);
		String status = sharedValueChronometer.getString(VALUE_CHRONOMETER, "");
		return status;
	}

	public void setSharedValueChronometer(String valueChronometer) {
		sharedValueChronometer = getSharedPreferences(
				PREFERENCE_VALUE_CHRONOMETER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedValueChronometer.edit();
		editor.putString(VALUE_CHRONOMETER, valueChronometer);
		editor.commit();
	}

	/**
	 * Defaults to true when never written, the same default read in onCreate.
	 */
	public Boolean getSharedShowData() {
		sharedShowData = getSharedPreferences(PREFERENCE_SHOW_DATA,
				Context.MODE_PRIVATE);
		boolean status = sharedShowData.getBoolean(VALUE_SHOW_DATA, true);
		return status;
	}

	/**
	 * A null value throws NullPointerException when unboxed for putBoolean.
	 */
	public void setSharedShowData(Boolean value) {
		sharedShowData = getSharedPreferences(PREFERENCE_SHOW_DATA,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedShowData.edit();
		editor.putBoolean(VALUE_SHOW_DATA, value);
		editor.commit();
	}

	/**
	 * Hands back the RetrofitError it receives in every case, whatever the response status and
	 * also when there is no response.
	 */
	class TaxiErrorHandler implements ErrorHandler {
		@Override
		public Throwable handleError(RetrofitError error) {

			Response r = error.getResponse();
			if (r != null) {
				if (r.getStatus() == 401) {

				}
			}
			return error;
		}
	}

}
