/*
 * Runs the screen a driver uses to close a taxi service in progress, described by the
 * MobileService parcel in the launching intent. onCreate reads it and the preferences, fills the
 * passenger panel and title, schedules two distance reports 18 seconds apart, and unlocks
 * finishing after about three seconds. The finalize button stops the odometer and calls
 * actionFinish, which sends a datagram, updates the stored service and status, starts a countdown
 * that reports state 4, and may open a next screen. onResume and onPause toggle a
 * TaxiFinderService flag and start or stop a once-a-second taximeter poll. A broadcast receiver
 * lets other code close the screen.
 */
package co.com.melrevio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.melrevio.mobile.GPS.ElementStatus;
import co.com.melrevio.mobile.interfaces.IGetLatLng;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.obj.Career;
import co.com.melrevio.mobile.odometer.Odometer;
import co.com.melrevio.mobile.odometer.OdometerEntity;
import co.com.melrevio.mobile.reporter.PositionService;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.task.GetLatLngFromAddressTask;
import co.com.melrevio.mobile.task.SendingDatagramaTask;
import co.com.melrevio.mobile.tools.ConnectionDetector;
import co.com.melrevio.mobile.tools.CountryCustom;
import co.com.melrevio.mobile.tools.DaoManager;
import co.com.melrevio.mobile.tools.DataCustom;
import co.com.melrevio.mobile.tools.QueueCommads;
import co.com.melrevio.mobile.tools.Utils;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import com.co.taxi.gen.model.MobileService;
import com.melrevio.mobile.android.tools.MelreVioTools;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the datagram responder callbacks and IGetLatLng. The geocoding task started in
 * geoCode reports back through successfulRequest or errorRequest, while the datagram callbacks
 * only log. Most instance state is rebuilt from the launching intent each time the activity is
 * created.
 */
public class FinalizeService extends ActionBarActivity implements
		SendingDatagramaTask.SendingDatagramaResponder, IGetLatLng {
	/**
	 * Action of the broadcast sent by sendBroadCast when a service is closed on the
	 * ticket-without-idv path; receivers read the trip id from the "mLastService" extra.
	 */
	private static final String INTENT_ACTION_GET_PRICE_SERVICE = "intent.action.getPriceService";
	private ConnectionDetector mConnection;
	/**
	 * Static, so every instance of this activity shares it. Two actionFinish paths overwrite it
	 * with the latest datagram, while the idv path builds its datagram in a local variable of the
	 * same name instead.
	 */
	private static String mData = "";
	private LinearLayout mLinearPassenger;
	private LinearLayout mLinearDestination;
	private LinearLayout mLinearTripNumberFare;
	private LinearLayout mLinearPhoneClient;
	/**
	 * Filled in buildContentView: index 0 is the passenger panel background color and index 1 a
	 * text color. onResume reads index 0 again, so buildContentView must have run before the first
	 * onResume.
	 */
	private int[] colors;
	private TextView mTextNameClient;
	private TextView mTextAddressClient;
	private TextView mTextDestinationClient;
	private TextView mTextTripNumberClient;
	private TextView mTextTripFareClient;
	private TextView mTextPhoneClient;
	private TextView mTextTaximeter;
	private Button btnFinalizeService;
	private Button btnViewMapDestinity;
	private ElementStatus st;
	/**
	 * Set to true by the Timer started at the end of onCreate, about three seconds after creation.
	 * Until then, actionFinish ignores the finish button while the device is connected.
	 */
	private boolean activeFinish = false;
	/**
	 * Tick counter of that Timer. It is incremented on the Timer thread every 100 ms and reset to
	 * 0 when it reaches 30.
	 */
	private int count = 0;
	private boolean activateTicketSend = false;
	/**
	 * When true, datagrams are added to the QueueCommads queue. When false, they are sent directly
	 * with TaxiFinderService.sendMessage.
	 */
	private boolean mUseHttpProtocol = false;// Opcion enviar con protocolo
												// http
	private MobileService mobileService;
	// item actionbar
	private String mTextPay = "";
	/**
	 * Price and payment name for the action bar title. Only recoverService sets them, for an
	 * attended service; otherwise they stay empty. They are the only values saved in
	 * onSaveInstanceState.
	 */
	private String mPrice = "";
	/**
	 * Trip id sent in the finalize datagram and in the price broadcast. onCreate loads it from
	 * GeneralPreferencesManager, and recoverService replaces it with the service's idcarrera.
	 */
	private String mLastService = "";
	/**
	 * onCreate replaces this default with the stored taxi id, which this class only logs.
	 */
	private String idTaxiDatabase = "0000";
	// Constantes
	private static final String KEY_CAREERS = "FinalizeService:mCareers";
	private static final String KEY_PRICE = "FinalizeService:mPrice";
	private static final String KEY_TEXT_PAY = "FinalizeService:mTextPay";
	/**
	 * Number of runs of the distance runnable. It sends on runs 1 and 2 and ends the chain on run
	 * 3.
	 */
	private  int cont = 0;
	/**
	 * Created only after the launcher check in onCreate, so it stays null when onCreate finishes
	 * early. destroyTimer and onDestroy use that null to tell the two cases apart.
	 */
	private Handler handler;
	/**
	 * Holds the last countdown started by actionFinish. Nothing cancels it, so it still fires
	 * after finish().
	 */
	private MyCountUpdateStatus counterStartUpdate;

	boolean failure = true;
	boolean isRequest = false;

	/**
	 * Closes this screen when the "closeActivityFinallyService" broadcast arrives, so another
	 * component can end it without the finish button.
	 */
	private BroadcastReceiver receiverCloseActivity = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before super.onCreate and stays registered even when onCreate
		// returns early at the launcher check; onDestroy then unregisters it. onStop unregisters
		// it and onRestart registers it again, so the close broadcast reaches this instance
		// whenever it is not stopped.
		registerReceiver(receiverCloseActivity, new IntentFilter(
				"closeActivityFinallyService"));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxiplus_finalize_activity);
		// colocamos los elemento en lynerLayout, para cambiarles colores
		mLinearPassenger = (LinearLayout) findViewById(R.id.lineal_passenger);
		mLinearDestination = (LinearLayout) findViewById(R.id.lineal_destination);
		mLinearTripNumberFare = (LinearLayout) findViewById(R.id.layout_trip_number_fare);
		mLinearPhoneClient = (LinearLayout) findViewById(R.id.layout_phone);

		// textview
		mTextNameClient = (TextView) findViewById(R.id.name_client_service);
		mTextAddressClient = (TextView) findViewById(R.id.address_service);
		mTextDestinationClient = (TextView) findViewById(R.id.sestination_service);
		mTextTripNumberClient = (TextView) findViewById(R.id.trip_number_service);
		mTextTripFareClient = (TextView) findViewById(R.id.trip_fare_service);
		mTextPhoneClient = (TextView) findViewById(R.id.phone_service);
		mTextTaximeter = (TextView) findViewById(R.id.txt_taximeter);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The odometer option, with its default taken from resources, decides whether the
		// taximeter text is shown. startTasks, validOdometer and actionFinish read the same
		// preference again.
		boolean isOdometer = prefs.getBoolean(
				getString(R.string.option_odometer), getResources()
						.getBoolean(R.bool.default_option_calculate_distance));
		if (isOdometer) {
			mTextTaximeter.setVisibility(View.VISIBLE);
		}
		// validacion para que el app no tenga mas de una instancia
		if (!isTaskRoot()) {
			// Android launched another instance of the root activity into an
			// existing task
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			// The screen closes here only when it is not the task root and was started as a
			// launcher MAIN entry. Returning skips all later setup, so mobileService, handler and
			// colors stay unset.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		// actionFinish uses this to require an internet connection before anything is sent.
		mConnection = new ConnectionDetector(this);

		// Both branches read the service from the intent's "mobileservice" extra; the saved bundle
		// is not used here. Later code uses mobileService without a null check, so the intent must
		// carry it.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mobileService = extras.getParcelable("mobileservice");
				String showLog = getString(R.string.option_show_log);
				MelreVioTools.showLog("Tiempo de Arrivo", this, showLog);
			}
		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mobileService = extras.getParcelable("mobileservice");
				String showLog = getString(R.string.option_show_log);
				MelreVioTools.showLog("Tiempo de Arrivo", this, showLog);
			}
		}
		
		// The first distance report goes out 18 seconds after creation, and the runnable then
		// reschedules itself.
		handler = new Handler();
		handler.postDelayed(launcherTimerConfirmationServiceRunnable, 18000);
		// This must run before buildContentView. For an attended service, recoverService overwrites
		// mLastService with the trip id.
		mLastService = GeneralPreferencesManager.getInstance(this).getLastService();
		idTaxiDatabase = GeneralPreferencesManager.getInstance(this).getTaxiActualIdFromDatabase();
		String showLog = getString(R.string.option_show_log);
		MelreVioTools.showLog("mLastService = " + mLastService +"  idTaxiDatabase = "+ idTaxiDatabase ,this, showLog);
		// enviara tiquete o no
		activateTicketSend = prefs.getBoolean(
				getString(R.string.option_show_send_ticket), getResources()
						.getBoolean(R.bool.default_send_ticket_value));
		// Verificamos el tipo de envio de informacion
		mUseHttpProtocol = prefs.getBoolean(
				getString(R.string.option_protocol_http), getResources()
						.getBoolean(R.bool.default_option_send_data_by_protocol_http));

		// Runs after mLastService, the ticket option and the protocol option are loaded. It sets
		// colors and the title, which onResume relies on.
		buildContentView();

		// inicia contador
		final Timer splashTimer = new Timer();

		// Counts 100 ms ticks starting 100 ms after scheduling. The tick at about 3000 ms makes
		// count 30, which enables finishing and cancels this Timer.
		TimerTask splashTask = new TimerTask() {
			public void run() {
				count++;
				if (count == 30) {
					activeFinish = true;
					splashTimer.cancel();
					count = 0;
				}
			}
		};

		splashTimer.scheduleAtFixedRate(splashTask, 100, 100);
	}
	/**
	 * Reports the distance to the pickup point 18 and 36 seconds after onCreate. The third run, at
	 * 54 seconds, calls destroyTimer instead of sending.
	 */
	private Runnable launcherTimerConfirmationServiceRunnable = new Runnable() {	
		@Override
		public void run() {			
			cont++;					
			System.out.println("launcherTimerConfirmationService destroyTimer");
			if(cont < 3){	
			// The service's latitude and longitude are strings and must parse as floats; otherwise
			// Float.parseFloat throws on the main thread.
			float distance =Utils.getDistanceArrived(Float.parseFloat(mobileService.getLatitude()), Float.parseFloat(mobileService.getLongitude()), FinalizeService.this);
			// redondeo a dos decimales
			distance =(float)Math.round(distance*100)/100;
			// Message for the service's idcarrera with the rounded distance. It is queued in HTTP
			// mode and sent directly otherwise.
			String mDistance =TaxiFinderService.buildDataDistanceArrived(mobileService.getIdcarrera(), distance);
			if(mUseHttpProtocol){
				QueueCommads.getInstance().addCommand(mDistance);
			}else{
				TaxiFinderService.sendMessage(mDistance);
			}			
			handler.postDelayed(this,18000);	
			}else{
				destroyTimer();
			}
		}
	};
	/**
	 * Removes any pending run of the distance runnable. Called by the runnable itself on its third
	 * run and by onDestroy.
	 */
	private void destroyTimer(){		
		// No handler when onCreate finished early.
		if (handler != null)
			handler.removeCallbacks(launcherTimerConfirmationServiceRunnable);
	}
	/**
	 * method validOdometer
	 * 
	 * metodo para validar el uso del odometro
	 * */
	private void validOdometer() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean isOdometer = prefs.getBoolean(
				getString(R.string.option_odometer), getResources()
						.getBoolean(R.bool.default_option_calculate_distance));
		// The ODOMETER broadcast goes out only when the odometer option is on. actionFinish calls
		// this after the finalize button has already broadcast STOP_ODOMETER.
		if (isOdometer) {
			Log.d("FinalizeService", "validOdometer");
			Intent initOdometer = new Intent("co.com.melrevio.odometer.ODOMETER");
			sendBroadcast(initOdometer);
		}
	}
	/**
	 * method geoCode
	 * metodo para cargar la lat y log de la direccion
	 * */
	private void geoCode(String address, String city) {
		// Query parameters for the geocoding task: the address, a components filter such as
		// "locality:Cali" for city "Cali", and sensor=false. This activity is passed as the
		// IGetLatLng listener, so the result arrives later through successfulRequest or
		// errorRequest.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("components",
				"locality:".concat(city)));
		params.add(new BasicNameValuePair("sensor", "false"));
		// Exceptions from creating or starting the task are caught and dropped, so a failure here
		// produces no callback.
		try {
			GetLatLngFromAddressTask getLatLng = new GetLatLngFromAddressTask(this, params);
			getLatLng.execute();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * method showMapDestinity
	 * 
	 * metodo para mostrar el mapa hacia el destino
	 * */
	@SuppressLint("NewApi")
	private void showMapDestinity() {
		
		String showLog = getString(R.string.option_show_log);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Cargamos opcion para ruta navegador o google maps
		boolean isOptionRoute = prefs.getBoolean(
				getString(R.string.option_route), getResources().getBoolean(
						R.bool.default_option_route_google_maps));
		MelreVioTools.showLog("Opciones de ruta " + isOptionRoute, this,
				showLog);

		// Nothing happens unless the route option is on; the same preference hides the map button
		// in buildContentView.
		if (isOptionRoute) {
			// Current device status from PositionService, kept in the st field. Without it no
			// route can be built, and a toast is shown instead.
			st = PositionService.getSt();
			MelreVioTools.showLog("Opciones de ruta " + isOptionRoute, this,
					showLog);
			if (st == null) {
				MelrevioLogger.saveLog("ElementStatus NULL", new Date(), this,
						showLog);
				MelreVioTools.showLog("ElementStatus NULL", this, showLog);
			}
			if (st != null) {

				String dest = mobileService.getNota();

				// A null or empty destination note opens SearcherActivity so the driver can search
				// for a destination instead.
				if (dest != null) {
					if (dest.isEmpty()) {
						Intent i = new Intent(this, SearcherActivity.class);
						startActivity(i);
					} else {
						try {
							MelreVioTools.showLog("Destino: " + dest, this, showLog);
							MelreVioTools.showLog("Ciudad " + st.getLocality(), this, showLog);

							// The one-argument URLEncoder.encode uses the platform default charset
							// and turns spaces into "+". For note "Calle 5" and position 4.6,
							// -74.1, the URI is "google.navigation:q=Calle+5, 4.6,-74.1".
							String destination = URLEncoder.encode(dest);
							String destinationCoordinates = destination.concat(", ").concat(st.getLatitude()+","+st.getLongitude());
							String urlGoogleMaps = "google.navigation:q=".concat(destinationCoordinates);
							System.out.println("GOOGLE URL FINALIZE" + urlGoogleMaps);
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlGoogleMaps));
							startActivity(intent);	

						} catch (Exception e) {
							// Any failure to start navigation, such as no app handling the
							// google.navigation URI, falls back to SearcherActivity.
							MelrevioLogger.saveLog("Error google maps route", new Date(), this, showLog);
							MelreVioTools.showLog("Error lanzando google maps :" + e.getMessage(), this, showLog);
							Intent i = new Intent(this, SearcherActivity.class);
							startActivity(i);
						}
					}

				} else {
					MelrevioLogger.saveLog("Destiny Null", new Date(), this,
							showLog);
					MelreVioTools.showLog("Destino NULL", this, showLog);
					Intent i = new Intent(this, SearcherActivity.class);
					startActivity(i);
				}

			} else {
				MelreVioTools.showLog("No fue posible mostrar ruta", this,
						showLog);
				Toast.makeText(this, "No fue posible mostrar ruta",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.taxiplus_finalize_activity);
	}

	/**
	 * method recoverService
	 * 
	 * metodo para recuperar el servicio
	 * */
	private ArrayList<Career> recoverService(MobileService mobileService) {
		// idcarrera
		mLastService = mobileService.getIdcarrera();
		// Builds Career rows: client with address, note, trip number with fare, and phone. It also
		// sets mLastService, mTextPay and mPrice. buildContentView relies on these side effects
		// even though it discards the returned list.
		ArrayList<Career> lst = new ArrayList<Career>();
		lst.add(new Career(mobileService.getClient(), mobileService.getAddress()));
		lst.add(new Career(getString(R.string.label_note), mobileService.getNota()));
		lst.add(new Career(getString(R.string.label_tripNumber),mobileService.getTripNumber(),getString(R.string.label_tripFare),mobileService.getTripFare()));
		lst.add(new Career(getString(R.string.label_phone), mobileService.getPhone()));
		mTextPay = mobileService.getPaymentName();
		mPrice = mobileService.getPrice();
		return lst;
	}

	/**
	 * mehod buildContentView
	 * 
	 * metodo para contruir vista
	 * */
	private void buildContentView() {
		// cargamos iconos
		// cargamos backgroud
		SharedPreferences prefs;
		// Carga configuracion aplicacion
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Client id from preferences, which DataCustom maps to a custom id. The custom id "49785"
		// selects different colors and a shorter title below.
		String idClient = prefs.getString(this.getString(R.string.option_client_app), this.getResources().getString(R.string.client_name));
		String nameCustom = DataCustom.obtainCustomIdFromClient(idClient);
		
		try {
			// Background bitmap decoded at the display's width and height. Any failure is printed,
			// and the layout keeps its default background.
			findViewById(R.id.LinearLayoutFinalize).setBackgroundDrawable(new BitmapDrawable(Utils.decodeSampledBitmapFromResource(
							this.getResources(),
							Utils.getBackgroundActive(PreferenceManager.getDefaultSharedPreferences(this).getString(this.getString(R.string.option_client_app),
																													this.getResources().getString(R.string.client_name))),
							this.getWindowManager().getDefaultDisplay().getWidth(),
							this.getWindowManager().getDefaultDisplay().getHeight())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// cargar iconos en actionbar
		getSupportActionBar().setIcon(Utils.getIconActionBar(PreferenceManager.getDefaultSharedPreferences(this).getString(this.getString(R.string.option_client_app),this.getResources().getString(R.string.client_name))));

		// lista del serivio
		if (mobileService.getStatus() == TaxiFinderService.STATUS_ATTEND_SERVICE) {
			// Only an attended service fills mTextPay, mPrice and the trip id. For any other
			// status, the title shows empty payment and price text.
			recoverService(mobileService);
		}
		// Type del servicio voucher o cash

		if (mobileService.getType().equalsIgnoreCase(getResources().getString(R.string.voucher))) {
			if (nameCustom.equals("49785")){
				colors = new int[] {
						getResources().getColor(R.color.type_Platform_background_color),
						getResources().getColor(R.color.type_pay_cash_text_color) };
			} else {
				colors = new int[] {
						getResources().getColor(R.color.type_pay_voucher_background_color),
						getResources().getColor(R.color.type_pay_voucher_text_color) };
			}
		} else {
			if (nameCustom.equals("49785")){
				// contains is case-sensitive, so "App Pago" matches but "app pago" does not.
				if (mobileService.getPaymentName().contains("App")){ 
					colors = new int[] {
							getResources().getColor(R.color.type_app_background_color),
							getResources().getColor(R.color.type_pay_cash_text_color) };
				} else {
					colors = new int[] {
							getResources().getColor(R.color.type_Platform_background_color),
							getResources().getColor(R.color.type_pay_cash_text_color) };
				}
			} else {
				colors = new int[] {
					getResources().getColor(R.color.type_pay_cash_background_color),
					getResources().getColor(R.color.type_pay_cash_text_color) };
			}
		}
		mLinearPassenger.setBackgroundColor(colors[0]);
		// toString throws if client, address, note or phone is null. This block is repeated in
		// onResume, so the texts are refreshed on every resume.
		mTextNameClient.setText(mobileService.getClient().toString());
		mTextAddressClient.setText(mobileService.getAddress().toString());
		mTextDestinationClient.setText(mobileService.getNota().toString());
		mTextPhoneClient.setText(mobileService.getPhone().toString());
		// The trip row appears only when number and fare are both non-null and neither is "0"; for
		// example, number "12" with fare "0" hides the row.
		if (mobileService.getTripNumber() != null && !mobileService.getTripNumber().equalsIgnoreCase("0")
				&& mobileService.getTripFare() != null && !mobileService.getTripFare().equalsIgnoreCase("0")) {
			mLinearTripNumberFare.setVisibility(View.VISIBLE);
			mTextTripNumberClient.setText(mobileService.getTripNumber().toString());
			mTextTripFareClient.setText(mobileService.getTripFare().toString());
		} else {
			mLinearTripNumberFare.setVisibility(View.GONE);
		}
		// Actionbar text Pago y Precio
		if (nameCustom.equals("49785")){
			getSupportActionBar().setTitle(Utils.htmlFormatTitle(mTextPay,idClient));
		} else {
			getSupportActionBar().setTitle(
					Utils.htmlFormatTitle(mTextPay
									+ " - "
									+ CountryCustom.obtainCustomIdFromClient(
											PreferenceManager.getDefaultSharedPreferences(this).getString(this.getString(R.string.option_country), "COL"))
											+ mPrice, PreferenceManager
										.getDefaultSharedPreferences(this)
										.getString(this.getString(R.string.option_client_app), this.getResources().getString(R.string.client_name))));
		}
		// traemos el boton
		btnFinalizeService = (Button) findViewById(R.id.btnFinalizeService);
		// traemos el boton para mostrar el mapa
		String showLog = getString(R.string.option_show_log);
		SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
		// The route option doubles as the map-button switch. When it is off, the map button is
		// made invisible and the finalize button gets fill-parent width with weight 1.
		boolean isLicenseBusiness = prefs2.getBoolean(getString(R.string.option_route),
								getResources().getBoolean(R.bool.default_option_route_google_maps));
		btnViewMapDestinity = (Button) findViewById(R.id.btnViewMapAtt);
		MelreVioTools.showLog("Opciones de ruta " + isLicenseBusiness, this, showLog);
		if (!isLicenseBusiness) {
			btnViewMapDestinity.setVisibility(View.INVISIBLE);
			ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			btnFinalizeService.setLayoutParams(param);

		}

		// cargamos eventos
		btnFinalizeService.setOnClickListener(mListenerButtonFinalize);
		// The map listener leads to showMapDestinity and the finalize listener to actionFinish.
		btnViewMapDestinity.setOnClickListener(mListenerMapService);
	}

	@Override
	protected void onStop() {
		// Exceptions from super.onStop are printed and ignored, so the receiver is still
		// unregistered. onRestart registers it again.
		try{
			super.onStop();
		}catch(Exception ex){
			ex.printStackTrace();			
		}		
		if (receiverCloseActivity != null) {
			unregisterReceiver(receiverCloseActivity);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Submenu with a chat item at order 0, hidden when central chat is disabled, and, when the
		// route option is on, a search item at order 1. Both use item id 1, which
		// onOptionsItemSelected needs in order to act on them.
		SubMenu sub = menu.addSubMenu("Menu");
		MenuItem it = sub.add(0, 1, 0, "chat");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Boolean statusChat = prefs.getBoolean(getString(R.string.option_enable_chat_central),getResources().getBoolean(R.bool.default_chat_central));
		if (!statusChat) {
			it.setVisible(false);
		}
		SharedPreferences prefs2 = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean isLicenseBusiness = prefs2.getBoolean(
				getString(R.string.option_route), getResources().getBoolean(
						R.bool.default_option_route_google_maps));
		if (isLicenseBusiness) {
			sub.add(0, 1, 1, getResources().getString(R.string.title_activity_search_address)); // favoritos
		}
		// The submenu's own item is always shown in the action bar, with its "Menu" text.
		MenuItem subItem = sub.getItem();
		subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int id = item.getItemId();
		// The submenu header added by addSubMenu has no id, so its id is 0. Returning false leaves
		// it to the framework, which opens the submenu.
		if (id == 0) {
			result = false;
		} else {
			// Dispatch is by order, not id: order 0 opens MessengerActivity and order 1 opens
			// SearcherActivity.
			int op = item.getOrder();
			result = true;
			switch (op) {
			case 0: {
				actionNotification();
				break;
			}
			case 1: {
				actionSub_One();
				break;
			}
			case 2: {
				actionSub_Two();
				break;
			}
			}
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// el boton atras no hace nada en esta pantalla
	}

	/**
	 * method onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Stops any pending distance report before the activity goes away.
		destroyTimer();
		if (handler == null) {
			// onCreate finished early: no onStop unregistered the receiver.
			unregisterReceiver(receiverCloseActivity);
		}
		// Resets to false the TaxiFinderService flag that onPause and onResume set to true.
		TaxiFinderService.setStatusFinallyService(false);
		try{
			super.onDestroy();
		}catch(Exception ex){
			ex.printStackTrace();			
		}		
	}

	/**
	 * method onPause
	 * 
	 * metodo cuando se pausa la activity
	 * */
	@Override
	protected void onPause() {
		// The flag stays true while paused; only onDestroy sets it back to false. stopTasks then
		// stops the taximeter poll while the screen is hidden.
		TaxiFinderService.setStatusFinallyService(true);
		try{
			super.onPause();
		}catch(Exception ex){
			ex.printStackTrace();			
		}		
		stopTasks();
	}

	/**
	 * method onResume
	 * 
	 * metodo cuando se reanuda la activity
	 * */
	@Override
	protected void onResume() {
		super.onResume();

		// Needs colors and mobileService from onCreate. It repeats the passenger panel and trip
		// row setup from buildContentView.
		mLinearPassenger.setBackgroundColor(colors[0]);

		mTextNameClient.setText(mobileService.getClient().toString());
		mTextAddressClient.setText(mobileService.getAddress().toString());
		mTextDestinationClient.setText(mobileService.getNota().toString());
		mTextPhoneClient.setText(mobileService.getPhone().toString());
		if (mobileService.getTripNumber() != null
				&& !mobileService.getTripNumber().equalsIgnoreCase("0")
				&& mobileService.getTripFare() != null
				&& !mobileService.getTripFare().equalsIgnoreCase("0")) {
			mLinearTripNumberFare.setVisibility(View.VISIBLE);
			mTextTripNumberClient.setText(mobileService.getTripNumber()
					.toString());
			mTextTripFareClient.setText(mobileService.getTripFare().toString());
		} else {
			mLinearTripNumberFare.setVisibility(View.GONE);
		}

		// Polling starts after the views are refreshed. With the odometer option on, the first
		// price shows immediately and then updates every second until onPause.
		TaxiFinderService.setStatusFinallyService(true);
		// inicia taximetro
		startTasks();
	}

	/**
	 * method onReStart
	 * 
	 * metodo para reiniciar la activity
	 * */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Restores the close receiver that onStop removed, so a restarted screen can still be
		// closed by broadcast.
		registerReceiver(receiverCloseActivity, new IntentFilter(
				"closeActivityFinallyService"));
	}

	/**
	 * method actionFinish
	 * 
	 * metodo para terminar el servicio
	 * */
	private void actionFinish() {
		System.out.println("actionFinish");
		// Read up front because it decides whether RateActivity gets a final price and whether
		// FareServiceActivity opens after finishing.
		SharedPreferences prefs = PreferenceManager	.getDefaultSharedPreferences(this);
		boolean isOdometer = prefs.getBoolean(getString(R.string.option_odometer), getResources()
									.getBoolean(R.bool.default_option_calculate_distance));

		String showLog = getString(R.string.option_show_log);
		MelreVioTools.showLog("actionFinish()", this, showLog);
		// Without internet, nothing is sent or stored and a dialog is shown. With internet but
		// activeFinish still false, during the first three seconds, the tap does nothing at all.
		if (mConnection.isConnectingToInternet()) {
			System.out.println("mConnection");
			if (activeFinish) {
				System.out.println("activeFinish");
				MelreVioTools.showLog("activeFinish true" , this, showLog);
				// There are three exits, and each updates the stored service. Ticket with idv sends
				// the datagram and sets status 9. Ticket without idv and no ticket both set status 8,
				// trigger validOdometer and reset the last service to "0". Only the
				// ticket-without-idv path also sends the price broadcast and opens the fare or
				// main screen.
				if (activateTicketSend) {
					System.out.println("activateTicketSend");
					MelreVioTools.showLog("activateTicketSend true" , this, showLog);
					// The idv counts as set only when it is non-null, non-empty and not "0"; an
					// idv of "0" takes the ticket-without-idv path.
					if (mobileService.getIdv() != null && !mobileService.getIdv().isEmpty() && !mobileService.getIdv().equals("0")) {
						System.out.println("mobileService");
						
						String mGeo = Utils.getDataGPS(this);
						// Datagram code 14 with the GPS data and the trip id, queued in HTTP mode
						// and sent directly otherwise.
						String mData = TaxiFinderService.buildData(14, mGeo, mLastService);
						if (mUseHttpProtocol) {
							QueueCommads.getInstance().addCommand(mData);
						} else {
							TaxiFinderService.sendMessage(mData);
						}
						// updateService runs before the status is stored and writes the finalized
						// record only for an attended service. The countdown started next reports
						// state 4 five seconds later.
						updateService();
						setOnlineService(false);
						GeneralPreferencesManager.getInstance(this).setStatus(9);
						counterStartUpdate = new MyCountUpdateStatus(5000, 1000);
						counterStartUpdate.start();
						// finish() only requests closing, so the RateActivity start below still
						// runs.
						finish();
						SharedPreferences prefs2 = PreferenceManager
								.getDefaultSharedPreferences(this);

						String client = prefs2.getString(
								this.getString(R.string.option_client_app),
								this.getResources().getString(
										R.string.client_name));

						String nameCustom = DataCustom
								.obtainCustomIdFromClient(client);

						// Referencia de calificación
						if (!nameCustom.equalsIgnoreCase("17386")) {
							Intent mIntent = new Intent(getApplicationContext(), RateActivity.class);
							if (isOdometer) {
								mIntent.putExtra("final_price",(double) Utils.getTaximeterPrice(this));
							}
							mIntent.putExtra("destination-field", mobileService.getNota());
							startActivity(mIntent);						
						}							

					} else {
						System.out.println("efect");
						
						final String mGeo = Utils.getDataGPS(this);
						mData = TaxiFinderService.buildData(14, mGeo,
								mLastService);
						// The datagram is logged before sending. Send errors are printed, and the
						// finalize steps below still run.
						MelrevioLogger.saveLog(mData, new Date(), this, showLog);
						try {
							if (mUseHttpProtocol) {
								QueueCommads.getInstance().addCommand(mData);
							} else {
								TaxiFinderService.sendMessage(mData);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						updateService();
						setOnlineService(false);
						GeneralPreferencesManager.getInstance(this).setStatus(8);
						// Sent before storeSharedPrefs resets the stored last service. The extra
						// uses the mLastService field, which keeps the trip id either way.
						sendBroadCast(this);
						counterStartUpdate = new MyCountUpdateStatus(5000, 1000);
						counterStartUpdate.start();

						validOdometer();
						// The stored last service becomes "0", so the next onCreate of this screen
						// starts with "0" unless recoverService replaces it.
						storeSharedPrefs("0");
						finish();
						if (isOdometer) {
							System.out.println("intent");
							Intent intent = new Intent(this,FareServiceActivity.class);
							OdometerEntity odometer = Odometer.getInstance(this).getEntity();
							// Elapsed time and distance are divided by 1000. Time uses integer
							// division, so 125999 becomes 125; distance uses float division, so
							// 2500 becomes 2.5.
							intent.putExtra("final_time",odometer.getmElapsedRealTime() / 1000L);
							intent.putExtra("final_distance",odometer.getmDistance() / 1000.0F);
							double price = (double)Utils.getTaximeterPrice(this);
							intent.putExtra("final_price",price);
							startActivity(intent);
						}else{
							// actividar activity info
							Intent intent = new Intent(this,MainActivity.class);
							// NEW_TASK with CLEAR_TASK removes every activity of the task before
							// MainActivity starts, so back cannot return to the finished service.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);	
						}	
					}
				} else {
					
					// Same datagram, record update, status 8, countdown, odometer broadcast and
					// last-service reset as the path above, but with no price broadcast and no
					// next screen.
					final String mGeo = Utils.getDataGPS(this);
					MelreVioTools.showLog("actionFinish " + mGeo, this, showLog);
					mData = TaxiFinderService.buildData(14, mGeo, mLastService);
					MelreVioTools.showLog("actionFinish data" + mData, this, showLog);
					MelrevioLogger.saveLog(mData, new Date(), this, showLog);
					try {
						if (mUseHttpProtocol) {
							QueueCommads.getInstance().addCommand(mData);
						} else {
							TaxiFinderService.sendMessage(mData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					updateService();
					setOnlineService(false);
					GeneralPreferencesManager.getInstance(this).setStatus(8);
					counterStartUpdate = new MyCountUpdateStatus(5000, 1000);
					counterStartUpdate.start();

					validOdometer();
					storeSharedPrefs("0");
					finish();
				}
				// Runs after any of the three exits, once activeFinish was true, even though
				// finish() was already requested.
				MainActivity.startSharedChronometer();
				MainActivity.saveInfoAuditService(this,1,3);				
				GeneralPreferencesManager.getInstance(this).setSharedInService(true);				
			}
		} else {
			alertConnectionInternet();
		}
	}

	 /**
	 * method alertConnectionInternet
	 * 	 
	 * alerta cuando no hay conexion a internet
	 * */
	private void alertConnectionInternet() {
		// Information-only dialog. The accept button just closes it, and the driver can tap finish
		// again.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.error_connection_internet));
		alert.setIcon(getResources().getDrawable(R.drawable.powered_logo));
		alert.setPositiveButton(R.string.label_button_accept,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alert.show();

	}
	/**
	 * method setOnlineService colocar online el servicio
	 * @param status
	 * */
	private void setOnlineService(boolean status){
		// actionFinish always passes false here.
		GeneralPreferencesManager.getInstance(this).setServiceOnline(status);
	}

	/**
	 * method actionNotification
	 * 
	 * menu noticaciones
	 * */
	private void actionNotification() {
		// Opened from menu order 0, the "chat" item.
		Intent myIntent = new Intent(this, MessengerActivity.class);
		startActivity(myIntent);
	}

	/**
	 * method actionSub_One
	 * 
	 * menu favoritos
	 * */
	private void actionSub_One() {
		try {
			// Opened from menu order 1; start failures are printed.
			Intent ifav = new Intent(this, SearcherActivity.class);
			startActivity(ifav);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * method actionSub_Two
	 * 
	 * menu chat
	 * */
	private void actionSub_Two() {
		try {

			// Sends a fixed command string directly through TaxiFinderService regardless of the
			// HTTP option. Exceptions are printed.
			TaxiFinderService.sendMessage(">2M<");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * method onSaveInstanceState
	 * 
	 * metodo para salvar el estado de la instancia
	 * */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only payment name and price are saved; the service itself is read again from the intent.
		outState.putString(KEY_TEXT_PAY, mTextPay);
		outState.putString(KEY_PRICE, mPrice);
	}

	/**
	 * method onRestoreInstanceState
	 * 
	 * metodo para recuperar el estado de la instancia
	 * */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the title built in buildContentView already used the earlier
		// values. These only affect what is saved next.
		mTextPay = savedInstanceState.getString(KEY_TEXT_PAY);
		mPrice = savedInstanceState.getString(KEY_PRICE);
	}

	/**
	 * method storeSharedPrefs
	 * 
	 * metodo para escribir en el GeneralPreferencesManager
	 * */
	protected void storeSharedPrefs(String value) {
		// Called with "0" after a service is finished, to reset the stored last service.
		GeneralPreferencesManager.getInstance(this).setLastService(value);
	}

	/**
	 * OnClickListener MapService
	 * 
	 * evento para el boton view map
	 * */
	private final View.OnClickListener mListenerMapService = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Map button tap; nothing happens unless the route option is on.
			showMapDestinity();
		}
	};

	/**
	 * OnClickListener ListButton
	 * 
	 * evento para el boton finalize
	 * */
	private final View.OnClickListener mListenerButtonFinalize = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// Odometro
				Intent stopOdometer = new Intent("co.com.melrevio.odometer.STOP_ODOMETER");
				sendBroadcast(stopOdometer);
				actionFinish();
			} catch (Exception e) {
				e.getMessage();
			}
		}
	};

	/**
	 * CountDownTimer
	 * 
	 * al terminar informa la posicion con estado de servicio finalizado
	 * 
	 * */
	public class MyCountUpdateStatus extends CountDownTimer {

		/**
		 * Five-second countdown with one-second ticks, created in actionFinish; only onFinish does
		 * work.
		 */
		public MyCountUpdateStatus(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the position is reported with state 4 using the latest
			// PositionService status. Errors are printed.
			try {
				// state=4 finizaie servicio.

				TaxiFinderService.informPosition(4, PositionService.getSt());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	@Override
	public void datagramaSending() {
	}

	@Override
	public void datagramaCancelled() {
	}

	/**
	 * method datagramaSend
	 * 
	 * validacion si envio el datagrama
	 * */
	@Override
	public void datagramaSend(Integer status, int countRequest) {
		// Logs the status of each datagram request.
		MelrevioLogger.d("Status request: " + status);
		if (status != 200) {
			if (countRequest != 6) {
				countRequest = countRequest + 1;
			}
		}
	}

	/**
	 * method updateService
	 * 
	 * metodo para actualizar servicio
	 */
	private void updateService() {
		// Only an attended service is finalized and written back through DaoManager. Any other
		// status leaves the stored record untouched.
		if (mobileService.getStatus() == TaxiFinderService.STATUS_ATTEND_SERVICE) {
			// The status changes to finalized before the end position, date and hour are set. The
			// whole object is then written with DaoManager.
			mobileService.setStatus(TaxiFinderService.STATUS_FINALIZED_SERVICE);
			// The end position comes from MelreVioTools.getlocation. When that returns null, the
			// last PositionService status supplies the coordinates.
			Address a = MelreVioTools.getlocation(this);
			if (a != null) {
				mobileService.setEndlatitude(String.valueOf(a.getLatitude()));
				mobileService.setEndlongitude(String.valueOf(a.getLongitude()));
				mobileService.setDate(MelreVioTools.getDatePhone());
				mobileService.setHour(MelreVioTools.getHourPhone());
			} else {
				ElementStatus st = PositionService.getSt();
				mobileService.setEndlatitude(String.valueOf(st.getLatitude()));
				mobileService.setEndlongitude(String.valueOf(st.getLongitude()));
				mobileService.setDate(MelreVioTools.getDatePhone());
				mobileService.setHour(MelreVioTools.getHourPhone());
			}
			DaoManager.getInstance(this).updateMobileService(mobileService);
		}
	}

	/**
	 * method sendBroadCast
	 * 
	 * metodo para enviar broadcast
	 */
	private void sendBroadCast(Context context) {
		Intent broadcastIntent = new Intent();

		// The "mLastService" extra carries the trip id of the finished service.
		broadcastIntent.setAction(INTENT_ACTION_GET_PRICE_SERVICE);
		broadcastIntent.putExtra("mLastService", mLastService);
		context.sendBroadcast(broadcastIntent);
	}

	@Override
	public void errorRequest() {
		// A geocoding failure only shows a short toast.
		Toast.makeText(this, "Error en destino", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void successfulRequest(double[] dlat) {

		// Opens Google Maps directly by component with a saddr and daddr query when a current
		// status is available. When PositionService has none, nothing happens.
		st = PositionService.getSt();
		if (st != null) {
			String latitude = String.valueOf(st.getLatitude());
			String longitude = String.valueOf(st.getLongitude());

			String origenlatitude = String.valueOf(dlat[0]);
			String origenlongitude = String.valueOf(dlat[1]);

			StringBuilder uri = new StringBuilder();
			uri.append("http://maps.google.com/maps?");
			uri.append("saddr=");
			uri.append("Calle 10 # 1-11, Ciudad Ejemplo");
			uri.append("&daddr=");
			uri.append("Calle 20 # 2-22, Ciudad Ejemplo");

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri
					.toString()));
			intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
			startActivity(intent);
		}

	}
	/**
	 * Separate from handler, so stopTasks removes only the taximeter poll and leaves the distance
	 * runnable untouched.
	 */
	private Handler mHandler = new Handler();

	private void startTasks() {
		Log.d("FinalizaService", "startTasks");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isOdometer = prefs.getBoolean(getString(R.string.option_odometer), getResources().getBoolean(R.bool.default_option_calculate_distance));
		// run() is called directly, so the first update happens at once; each run then schedules
		// the next one a second later.
		if (isOdometer) {
			mPollTaximeter.run();
		}
	}

	private void stopTasks() {
		Log.d("FinalizaService", "stopTasks");
		// Removes the next queued poll, which ends the one-second chain until startTasks runs
		// again.
		mHandler.removeCallbacks(mPollTaximeter);
	}

	/**
	 * Updates the taximeter text. startTasks starts it, and it keeps reposting itself until
	 * stopTasks removes it.
	 */
	Runnable mPollTaximeter = new Runnable() {
		@Override
		public void run() {
			try {
				double taximeterPrice = Utils.getTaximeterPrice(FinalizeService.this);
				// Shows the money symbol, a space and the price to two decimals; price 12.5 with
				// symbol "$" shows "$ 12.50".
				mTextTaximeter.setText(String.format(getString(R.string.symbol_money) + " %.2f", taximeterPrice));
			} finally {
				// 100% guarantee that this always happens, even if
				// your update method throws an exception
				mHandler.postDelayed(mPollTaximeter, 1000);
			}
		}
	};
}
