/*
 * Runs the driver's home screen: it shows whether the driver is available, the day's service
 * counts and a chronometer of available time, and sends taps to a status toggle, chat, history and
 * a popup options menu. onCreate wires the views, starts TaxiFinderService, registers several
 * broadcast receivers and sends REST requests for chat options, travel prices and the driver
 * profile; their callbacks store results in GeneralPreferencesManager. A fixed-rate timer reads
 * the suspension and mobile data every three seconds and forces the not-available look when
 * needed. The chronometer view sits in a static field used by static helpers that save and reload
 * its text through the Application object, so elapsed time outlives the activity. onDestroy stops
 * the timer, writes a closing audit row and unregisters the receivers.
 */
package co.com.melrevio.mobile.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.TextView;
import android.widget.Toast;

import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.fragment.ImeiDialogFragment;
import co.com.melrevio.mobile.fragment.NoMobileDialogFragment;
import co.com.melrevio.mobile.fragment.NoProfileDialogFragment;
import co.com.melrevio.mobile.fragment.VersionDialogFragment;
import co.com.melrevio.mobile.interfaces.IQueueServices;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.obj.Career;
import co.com.melrevio.mobile.obj.Point;
import co.com.melrevio.mobile.obj.Price;
import co.com.melrevio.mobile.obj.Route;
import co.com.melrevio.mobile.obj.Travel;
import co.com.melrevio.mobile.odometer.Odometer;
import co.com.melrevio.mobile.odometer.OdometerEntity;
import co.com.melrevio.mobile.reporter.PositionService;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.rest.DataList;
import co.com.melrevio.mobile.rest.Rest;
import co.com.melrevio.mobile.restAll.GP;
import co.com.melrevio.mobile.restAll.GenericResponse;
import co.com.melrevio.mobile.restAll.MainSp;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.restAll.RestService;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.task.QueueServiceTask;
import co.com.melrevio.mobile.task.RequestGeoReverseEncodeTask;
import co.com.melrevio.mobile.task.ThreadHttpComands;
import co.com.melrevio.mobile.tools.BackgroundTaskFragment;
import co.com.melrevio.mobile.tools.DaoManager;
import co.com.melrevio.mobile.tools.DataCustom;
import co.com.melrevio.mobile.tools.DialogAlert;
import co.com.melrevio.mobile.tools.QueueServices;
import co.com.melrevio.mobile.tools.TM;
import co.com.melrevio.mobile.tools.TimeBookingReceiver;
import co.com.melrevio.mobile.tools.Utils;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import com.co.taxi.gen.model.AuditServices;
import com.co.taxi.gen.model.CorporateService;
import com.co.taxi.gen.model.MobileService;
import com.melrevio.mobile.android.googlemaps.api.SmallAddress;
import com.melrevio.mobile.android.tools.MelreVioTools;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements several callback interfaces so that RestService, the reverse-geocode task, the queue
 * task, the screen-on receiver and TextToSpeech can all report back to this one activity.
 * RestService is a singleton, and onCreate points its listeners here before any request is sent.
 */
@SuppressLint("InlinedApi")
public class MainActivity extends ActionBarActivity implements EventScreenOn, IQueueServices,
		RequestGeoReverseEncodeTask.RequestGeoReverseEncodeResponder, RestService.MainBListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener,
		RestService.BLOptionChat, RestService.BLGetTravelPrice,View.OnClickListener{

	/** Variablem booleana para saber si el reloj cronometro se esta mostrando. **/
	private boolean startedChronometer = false;
	/** Cronometro del tiempo disponible. **/
	private static Chronometer mChronometer;
	/** Bandera de control del cronometer. **/
	private boolean chronometerBoolean = false;
	/** Intervalo de actualizacion en milisegundos **/
	private static final long UPDATE_INTERVAL = 3000;
	/** Timer o reloj para operaciones temporales. **/
	private Timer timer = new Timer();
	/** Campos del dialogo de llamado de servicios. **/
	private EditText address;
	/**
	 * client and phoneClient, like address, are bound again each time onCreateDialog builds a call
	 * dialog, so they always refer to the dialog built most recently.
	 */
	private EditText client;
	private EditText phoneClient;
	/**
	 * Bound only when the several-vehicles layout is built; the single-service branch of the
	 * accept button never reads it.
	 */
	private EditText numberTaxis;
	/** Entero para controlar el numero de taps en el icono del Cliente **/
	private int touchPress = 0;
	/** Variable de preferencias sobre el texto del API Rest Cliente **/
	private String strClient = "";
	/** Variables para el nombre y deascripcion del Cliente. **/
	private String FirstName = "", LastName = "";
	/**INTENT PARA EL BROADCAST**/
	private IntentFilter filter;
	/**BROADCAST PARA LLAMAR AL TASK**/
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered in onCreate for INTENT_ACTION_GET_PRICE_SERVICE. Only a broadcast
			// carrying an mLastService extra, with the receipt option on, shows the progress
			// dialog and starts NotifyTracking on a new thread. progressView must be assigned
			// before that thread starts, because its success callback cancels this dialog.
			Bundle bundle = intent.getExtras();
			String lastService = bundle.getString("mLastService");
			if (lastService != null) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
				boolean allowPrice = prefs.getBoolean(MainActivity.this.getString(R.string.option_enable_receipt),
						getResources().getBoolean(R.bool.default_option_enable_receipt));
				if (allowPrice == true) {
					progressView = new ProgressDialog(MainActivity.this);
					progressView.setMessage(getResources().getString(R.string.title_loading_service_cost));
					progressView.show();
					new Thread(new NotifyTracking()).start();
				}
			}
		}
	};
	/**Bandera de status en boton de disponibiliad**/
	private Boolean status = false;
	/**OPERADOR**/
	private String operator;
	/**FABRICANTE DEL DISPOSITIVO**/
	private String manufacturer;
	/**VERSION DEL SO ANDROID OPERADOR**/
	private String androidVersion;
	/**Datos de la carrera actual**/
	private static ArrayList<Career> careerItems = new ArrayList<Career>();
	/** Data lista de nombres de las opciones que se deben o no mostrar en la App. **/
	private String[] nameOfItemsAvaliable, nameOfItemsNotAvaliable;
	/** Identificadores de las opciones del menu. **/
	private static final int MENU_STATUS = Menu.FIRST, MENU_MAP = Menu.FIRST + 1, MENU_CALL = Menu.FIRST + 2, MENU_ABOUT = Menu.FIRST + 3,
			MENU_CAMERA = Menu.FIRST + 4, MENU_CALCULATOR = Menu.FIRST + 5, MENU_GALLERY = Menu.FIRST + 6, MENU_TEST_GPS = Menu.FIRST + 7,
			MENU_CALL_SERVICE = Menu.FIRST + 8, MENU_CALL_SEVERAL_SERVICE = Menu.FIRST + 9, MENU_TEST_SPEECH = Menu.FIRST + 11,
			MENU_CORPORATE_SERVCES = Menu.FIRST + 12, MENU_TERMS_AND_CONDITIONS = Menu.FIRST + 13, MENU_CLOSE_APPLICATION = Menu.FIRST + 14,
			MENU_VEHICLES_IN_ZONE = Menu.FIRST + 15, MENU_VEHICLES_MAP = Menu.FIRST + 16, MENU_SPEECH = Menu.FIRST + 17,
			MENU_RINGTONE = Menu.FIRST + 18, MENU_IMEI = Menu.FIRST + 19, MENU_VERSION = Menu.FIRST + 20,MENU_PROFILE = Menu.FIRST + 21,
			MENU_SHARE_APP = Menu.FIRST + 22, MENU_CLOSE_APP = Menu.FIRST + 10;
	/** Identificadores de los dialogos de la App. **/
	private static final int ACTION_CALL_SERVICE = 0, ACTION_CALL_SEVERAL_VEHICLES = 1, ACTION_SPEECH_TEST = 3;
	/** Dialog para realizar llamados de servicios o consulta los datos de un servicio. **/
	private Dialog dialog;
	/** Variable para guardar el estado del chat central **/
	private boolean statusChat;
	/** Intent filters and actions for the application. **/
	private static final String INTENT_ACTION_GET_PRICE_SERVICE = "intent.action.getPriceService";
	/**
	 * These action strings have to match what the senders broadcast; onCreate binds each one to
	 * its own receiver field.
	 */
	private static final String INTENT_NOTIFICATION_ASSIGNMENT_SERVICE = "intent.notification.assignment";
	private static final String INTENT_QUERY_QUEUE_SERVICE = "intent.query.queue";
	/** Paquetes para la camara LG. **/
	@SuppressWarnings("unused")
	private static final String PACKAGE_NAME_LG_CAMERA = "com.lge.camera", CLASS_NAME_LG_CAMERA = "com.lge.camera.CameraApp";
	/** Paquetes para la calculadora. **/
	private static final String PACKAGE_NAME_CALCULATOR = "com.android.calculator2", CLASS_NAME_CALCULATOR = "com.android.calculator2.Calculator";
	/** Header de la App. **/
	private TextView mName_Driver;
	private ImageView imageView;
	/**
	 * Cached copy of the stored status, refreshed by checkStatus, changeStatusUserTaxi and the
	 * polling task; changeBackgroundMain draws 8 with the available resources and 9 or 0 with the
	 * not-available ones.
	 */
	private int statusUserTaxi;
	/**
	 * Both backgrounds are held weakly and read inside try blocks in changeBackgroundMain, so a
	 * cleared reference only prints a stack trace and leaves the other view unchanged.
	 */
	private WeakReference<FrameLayout> mLayout_bg_screen, mLayout_bg_screen_off;
	private TextView mCanceledText, mRejectedText, mAcceptedText, mIncomingText;
	private LinearLayout mLinearButtonStatusDriver;
	private LinearLayout mLinearOnLine, mLinearIncomingService;
	private TextView mTextStatusDriver;
	private ImageView mImgStatusDriver,imgPanic;
	private LinearLayout mLinearButtonChat,mLinearButtonHistorical,mLinearButtonOption;
	/** TextView que muestra el estatus del usuario en reportes de la aplicacion. **/
	private TextView textStatusBase;
	/** Componente de lectura del texto a voz **/
	private TextToSpeech textToSpeech;
	/**
	 * Process-wide instance obtained in onCreate; this activity registers itself as its general,
	 * chat-option and travel-price listener, and the call dialog sets the general listener again
	 * before each send.
	 */
	private RestService restService;
	private CounterShowMessageDeactivateOfPlatform counterDeactivate;
	/** Receptor de encendido y apagado de la pantalla. **/
	LockScreenReceiver mReceiver;
	/**Fragment que consulta el perfil del conductor**/
	private BackgroundTaskFragment<Void, GenericResponse> mSelectedFragment;
	/**
	 * Created by the price receiver and cancelled from NotifyTracking's success callback once the
	 * route price arrives.
	 */
	ProgressDialog progressView;
	/**Indica si los datos se envian por protocolo HTTP**/
	private boolean mUseHttpProtocol = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The background fragment is kept under tag BG1 so that a recreated activity reuses the
		// retained instance instead of adding a second one. The callback is set again on every
		// create because it captures this activity.
		super.onCreate(savedInstanceState);		
		FragmentManager mMgr = getFragmentManager();
		mSelectedFragment = (BackgroundTaskFragment<Void, GenericResponse>) mMgr.findFragmentByTag("BG1");

		if (mSelectedFragment == null) {
			mSelectedFragment = new BackgroundTaskFragment<Void, GenericResponse>();
			mMgr.beginTransaction().add(mSelectedFragment, "BG1").commit();
		}

		mSelectedFragment.setCallbackTask(new BackgroundTaskFragment.CallbackTask<Object, co.com.melrevio.mobile.rest.GenericResponse>() {
			@Override
			public void onPreExcecute() {
			}

			@Override
			public co.com.melrevio.mobile.rest.GenericResponse doInBackground(Object... inputs) {
				// Builds a GETDRIVERSLIST request from the current mobile and the custom id of the
				// stored client option; the reply decides the selectedProfile value that
				// changeStatusUserTaxi checks.
				String mobile = GeneralPreferencesManager.getInstance(MainActivity.this).getTaxiActual();
				String strClient = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString(
						getString(R.string.option_client_app), getResources().getString(R.string.client_name));				
				String customid = DataCustom.obtainCustomIdFromClient(strClient);
				GP request = new GP();
				List<MainSp> list =  new ArrayList<>();
				list.add(new MainSp("USR", "taxi"));
				list.add(new MainSp("PASS", "taxi"));
				list.add(new MainSp("METHOD", "GETDRIVERSLIST"));
				list.add(new MainSp("CLIENTEID", customid));
				list.add(new MainSp("MOBILE", mobile));
				request.setGp(list);
				co.com.melrevio.mobile.rest.GenericResponse response;
				try {
					// Any failure of the call becomes a null result. onPostExecute ignores null,
					// so selectedProfile keeps its previous value.
					response = ((Application) getApplicationContext()).getCabSimpleRetrofit().cabSimpleResponse(request);
				} catch (Exception e) {
					response = null;
				}
				return response;
			}

			@Override
			public void onPostExecute(co.com.melrevio.mobile.rest.GenericResponse result) {
				if (result != null) {
					// Error code 0 with at least one row whose DriverActive is true stores 1. Code
					// 0 with rows but none active stores 0. Code 0 with no data list, or any other
					// code, stores -1. changeStatusUserTaxi treats any value of 0 or less as
					// blocking and -1 as a reason to ask again.
					switch (result.getErr().getCode()) {
					case 0:
						if(result.getDataList() != null && !result.getDataList().isEmpty()){
							// Only the first DataList of the response is examined, and the
							// comparison ignores case: rows DriverActive=false and
							// DriverActive=TRUE give isActive true and store 1.
							List<HashMap<String,String>> profiles = Utils.convertDataList((DataList) result.getDataList().get(0));
							boolean isActive = false;
							int resultado = 0;
							for (HashMap<String, String> item : profiles) {
								if(item.get("DriverActive") != null && item.get("DriverActive").equalsIgnoreCase("true")){
									isActive = true;
									break;
								}
							}
							if(isActive){
								resultado = 1;
								GeneralPreferencesManager.getInstance(MainActivity.this).setSelectedProfile(resultado);
							}else{
								GeneralPreferencesManager.getInstance(MainActivity.this).setSelectedProfile(resultado);
							}
							
						}else{
							GeneralPreferencesManager.getInstance(MainActivity.this).setSelectedProfile(-1);
						}
						break;
					default:
						GeneralPreferencesManager.getInstance(MainActivity.this).setSelectedProfile(-1);
						break;
					}
				}
			}
		});

		// Read once here; most methods derive the custom id from this field, while notifyEvent,
		// NotifyTracking and the profile task read the preference again themselves.
		strClient = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app),
				getResources().getString(R.string.client_name));

		String key = getString(R.string.option_show_log);
		MelrevioLogger.saveLog("Custom ID: " + DataCustom.obtainCustomIdFromClient(strClient), new Date(), this, key);

		/** asigna y remueve el fragment de las opciones para que la configuracion que se haga en background **/
		MyPreferenceFragment settingsFragment = new MyPreferenceFragment();
		// The options fragment is put into android.R.id.content and removed again in a separate
		// transaction, so R.xml.options gets loaded once. setContentView then installs the real
		// layout.
		@SuppressWarnings("deprecation")
		FragmentTransaction fragmentTramnsaction = getFragmentManager().beginTransaction();
		fragmentTramnsaction.replace(android.R.id.content, settingsFragment).commit();
		@SuppressWarnings("deprecation")
		FragmentTransaction fragmentRemover = getFragmentManager().beginTransaction();
		fragmentRemover.remove(settingsFragment).commit();
		setContentView(R.layout.activity_main);
		/** verificamos si hay una instancia de la aplicacion corriendo **/
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			// When the launcher opens this activity while the task already has other activities
			// under it, this new instance finishes at once. A second launcher tap then returns to
			// the running task instead of stacking another home screen.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		// All four bottom buttons share this activity's onClick, which maps each view id to cases
		// 0 to 3 of optionMenuApp.
		mLinearButtonStatusDriver = (LinearLayout) findViewById(R.id.layout_status_driver);
		mLinearButtonChat = (LinearLayout) findViewById(R.id.layout_chat);
		mLinearButtonHistorical = (LinearLayout) findViewById(R.id.layout_historical);
		mLinearButtonOption = (LinearLayout) findViewById(R.id.layout_option);

		mLinearButtonStatusDriver.setOnClickListener(this);
		mLinearButtonChat.setOnClickListener(this);
		mLinearButtonHistorical.setOnClickListener(this);
		mLinearButtonOption.setOnClickListener(this);		
		
		mTextStatusDriver = (TextView) findViewById(R.id.lbl_status_driver);
		mImgStatusDriver = (ImageView) findViewById(R.id.img_status_driver);
		mLinearOnLine = (LinearLayout) findViewById(R.id.layoutOnLine);
		mLinearOnLine.setOnClickListener(new OnClickListener (){
			@Override
			public void onClick(View v) {
				Intent inte = new Intent();
				inte.setClass(MainActivity.this, AuditServicesActivity.class);
				startActivity(inte);				
			}			
		});
		
		mLinearIncomingService = (LinearLayout) findViewById(R.id.layout_incoming_service);
		mLinearIncomingService.setOnClickListener(new OnClickListener (){

			@Override
			public void onClick(View v) {
				// Passes today's date as yyyy-MM-dd so HistoricalActivity shows only the current
				// day; the historical button in optionMenuApp passes "0" instead.
				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date myDate = new Date();
				String dateFilter = timeStampFormat.format(myDate);
				
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, HistoricalActivity.class);
				intent.putExtra("filterHistorical", dateFilter);
				startActivity(intent);				
			}			
		});

		mLayout_bg_screen  = new WeakReference<FrameLayout>((FrameLayout)findViewById(R.id.layout_bg_screen));
		mLayout_bg_screen_off  = new WeakReference<FrameLayout>((FrameLayout)findViewById(R.id.layout_bg_screen_off));
			
		mName_Driver = (TextView) findViewById(R.id.text_name_driver);
				
		// A failure reading the stored names is only logged, and the header keeps the text from
		// the layout.
		try{
			FirstName = GeneralPreferencesManager.getInstance(this).getSharedfirstName();
			LastName = GeneralPreferencesManager.getInstance(this).getSharedLastName();
			mName_Driver.setText(FirstName + " " + LastName);			
		} catch(Exception e){
			Log.d("error name drive", FirstName + " " + LastName + " " + e.getMessage());
		}
		imageView = (ImageView) findViewById(R.id.imageViewClient);
		/** Obtenemos el estado del chat en las preferencias de usuario **/
		statusChat = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_enable_chat_central),
					getResources().getBoolean(R.bool.default_chat_central));

		// With central chat off, the chat button is hidden, and a long press on the client image
		// opens the two-item command dialog instead.
		if(!statusChat){
			mLinearButtonChat.setVisibility(LinearLayout.GONE);			
			imageView.setOnLongClickListener(new View.OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					launcherDialogRequestServiceMyMobile();
					return true;
				}
			});
		}
		
		/** Mantenemos la pantalla activa. **/
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		/** Inicializos las opciones de TaxiFinderService. **/
		startService(new Intent(this, TaxiFinderService.class));
		// This is the field filter used for the price receiver. The screen-on block below declares
		// a local of the same name, which hides the field only inside that block.
		filter = new IntentFilter();
		filter.addAction(INTENT_ACTION_GET_PRICE_SERVICE);
	
		/**CARGA DEL DATOA PREFERENCE**/
		SharedPreferences preferenceScreenOn = PreferenceManager.getDefaultSharedPreferences(this);
		boolean keepScreenToOn = preferenceScreenOn.getBoolean(getString(R.string.option_screen_on),getResources().getBoolean(R.bool.default_option_keep_screen_enable));

		// LockScreenReceiver is created and registered only when keep-screen-on is enabled, which
		// is why onDestroy checks mReceiver for null before unregistering it.
		if(keepScreenToOn == true){
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			mReceiver = new LockScreenReceiver(this);
			registerReceiver(mReceiver, filter);
		}

		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// touchPress keeps counting across taps and is reset on the third: taps 1 and 2 do
				// nothing, and tap 3 sends the MYLOCATION command and restarts the count at 0.
				touchPress++;
				if (touchPress == 3) {
					touchPress = 0;
					// Al tercer toque sobre la imagen del cliente enviamos el comando de ubicacion
					TaxiFinderService.sendMessage(">CC,MYLOCATION<");
				}
			}
		});
		imgPanic = (ImageView) findViewById(R.id.imageViewOnPanicTranslucid);
		textStatusBase = (TextView) findViewById(R.id.idtext_status_base);

		imgPanic.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Sends a type 5 position report and shows the client text only while the panic
				// option is on. Exceptions are swallowed, and the press is always reported as
				// handled.
				try {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					boolean onPanic = prefs.getBoolean(MainActivity.this.getString(R.string.option_panic), getResources()
							.getBoolean(R.bool.default_option_panic));
					if (onPanic == true) {
						TaxiFinderService.informPosition(5, PositionService.getSt());
						Utils.displayMessage(strClient, getApplicationContext(), MainActivity.this);
					}
				} catch (Exception ex) {
				}
				return true;
			}
		});

		// mChronometer is static so the static start and stop helpers can reach the view of the
		// live instance; every onCreate overwrites it with the new view.
		mChronometer = (Chronometer) findViewById(R.id.timeText);
		mIncomingText = (TextView) findViewById(R.id.incomingText);
		mAcceptedText = (TextView) findViewById(R.id.acceptedText);
		mRejectedText = (TextView) findViewById(R.id.rejectedText);
		mCanceledText = (TextView) findViewById(R.id.cancelText);
		
		// The listeners must be set before OptionChat and getTravelPrice send their requests
		// further down, since the replies are delivered to them.
		restService = RestService.getInstance();
		restService.setListener(this);
		/** Instancias de clases de REST. **/
		restService.setListenerOptionChat(this);		
		restService.setListenerGetTravelPrice(this);		
				
		// checkStatus paints the status button before the first poll pass. Every receiver
		// registered here is unregistered in onDestroy.
		disableLockScreen();
		pollForStatusBase();
		checkStatus();
		registerReceiver(receiver, filter);
		registerReceiver(receiver_assignment, new IntentFilter(INTENT_NOTIFICATION_ASSIGNMENT_SERVICE)); 
		registerReceiver(receiver_query_queue, new IntentFilter(INTENT_QUERY_QUEUE_SERVICE));
		registerReceiver(receiver_orderly_turn, new IntentFilter("intent.notification.orderly.turn"));
		
		// Read before recoverServiceInMemory runs, because that method starts the HTTP command
		// thread only when this flag is set.
		mUseHttpProtocol = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(
				MainActivity.this.getString(R.string.option_protocol_http),
				getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http));
		
		/** Opciones del taxi para el chat. **/
		OptionChat();
		getTravelPrice();
		getSelectedProfile();
		recoverServiceInMemory();

		notifyPendingServiceWithAlarm();
		
		// For custom id 31693 the odometer option is forced on and committed before it is read
		// just below, so that client always registers the odometer receiver.
		String idcent = DataCustom.obtainCustomIdFromClient(strClient);
		if(idcent.equals("31693")){
			SharedPreferences.Editor userDetails = preferenceScreenOn.edit();
			userDetails.putBoolean(getString(R.string.option_odometer),true);		
			userDetails.commit();
		}
		/**Carga el odometro**/
		boolean isOdometer = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean(
				MainActivity.this.getString(R.string.option_odometer), getResources().getBoolean(R.bool.default_option_calculate_distance));
		if(isOdometer == true){	
			/**Obtiene el resultado de las KM al finlizado del servicio**/
			registerReceiver(receiver_odometer, new IntentFilter("co.com.melrevio.odometer.ODOMETER"));
		}
		
		// A pending phone on/off flag is used once: it is cleared, then an audit row with
		// inService 6 is written, with onLine 1 when the stored status is 8 and 0 otherwise.
		boolean statusPhone = GeneralPreferencesManager.getInstance(this).getSharedStatusPhoneOnOff();
		if(statusPhone){
			GeneralPreferencesManager.getInstance(this).setSharedStatusPhoneOnOff(false);
			if(GeneralPreferencesManager.getInstance(this).getStatus() == 8){
				saveInfoAuditService(this,1,6);				
			} else {
				saveInfoAuditService(this,0,6);
			}
		}
	}

	private void launcherDialogRequestServiceMyMobile() {
		// The first item sends the >CC,12345< command and the second sends >CC,MYMOBILE<, both
		// through TaxiFinderService; dismissing the dialog sends nothing.
		final String[] items = {"Servicio de Prueba","Mi Movil"};
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int item) {
		    		if(item == 0){
			    		TaxiFinderService.sendMessage(">CC,12345<");   				
		    		}
		    		else if(item == 1){
			    		TaxiFinderService.sendMessage(">CC,MYMOBILE<");	    			
		    		}
		    	}
		    });
		
	    AlertDialog alertDialog = builder.create();
	    alertDialog.show();
    }

	@Override
	protected void onStart() {
		// A new TextToSpeech is created on every start because onStop shuts the previous one down;
		// its init result is passed to onInit. The day's counters and the day-change check for the
		// chronometer run on every start as well.
		super.onStart();
		// Inicializamos el convertidor de voz
		textToSpeech = new TextToSpeech(this, new OnInitListener() {
			@Override
			public void onInit(int result) {
				MainActivity.this.onInit(result);
			}
		});		
		/**CARGAMOS LOS DATOS DEL DIA**/
		historicalDay();
		cleanerChronometerForTime();
	}

	/**CARGAMOS LOS DATOS DE LA BASE DE DATOS DE ACUERDO A LOS SERVICIOS CARGADOS**/
	private void historicalDay() {
		// Counts only services whose date text equals today's yyyy-MM-dd. Canceled or
		// manual-cancel statuses count as rejected; received, accepted, attend or finalized count
		// as accepted; any other status counts as canceled. For example, three services today with
		// canceled, finalized and some other status show incoming 3, rejected 1, accepted 1 and
		// canceled 1. A null list shows all zeros.
		int sizeServices = 0;
		int sizeServicesDay = 0;
		int sizeRejected = 0;
		int sizeAccept = 0;
		int sizeCancel = 0;
		int status;
		String filename, date;
		SimpleDateFormat timeStampFormat = new SimpleDateFormat ("yyyy-MM-dd");
		Date myDate = new Date();
		filename = timeStampFormat.format(myDate);
		
		List<MobileService> ms = DaoManager.getInstance(this).readService();		
		if( ms != null) {
			sizeServices = ms.size();			
		}		
		
		if(sizeServices >=1){			
            for (int i = 0; i < sizeServices; i++) {
            	// getDate().toString() must give the same yyyy-MM-dd form as filename; any other
            	// format never matches and leaves every counter at 0.
            	date =  ms.get(i).getDate().toString();
            	if(date.equalsIgnoreCase(filename)) {
            		sizeServicesDay++;
            		status = ms.get(i).getStatus();
            		if(status == TaxiFinderService.STATUS_CANCELED_SERVICE || status == TaxiFinderService.STATUS_MANUAL_CANCEL_SERVICE) {
            			sizeRejected++;
            		} else if( status == TaxiFinderService.STATUS_RECEIVED_SERVICE || status == TaxiFinderService.STATUS_ACCEPTED_SERVICE
            				|| status == TaxiFinderService.STATUS_ATTEND_SERVICE || status == TaxiFinderService.STATUS_FINALIZED_SERVICE) {
            			sizeAccept++;
            		} else {
            			sizeCancel++;
            		}
            	}
    		}
          
    		mIncomingText.setText(""+sizeServicesDay);
		    mRejectedText.setText(""+sizeRejected);
			mAcceptedText.setText(""+sizeAccept);
			mCanceledText.setText(""+sizeCancel);
		} else {
			mIncomingText.setText(""+sizeServicesDay);
		    mRejectedText.setText(""+sizeRejected);
			mAcceptedText.setText(""+sizeAccept);
			mCanceledText.setText(""+sizeCancel);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Runs after onCreate and after any onRestoreInstanceState. For status 8 the shared
		// chronometer resumes from its saved text. Otherwise the saved text only sets the base
		// without starting, so the view shows the frozen time.
		super.onPostCreate(savedInstanceState);
		// Iniciamos el cronometro
		if (GeneralPreferencesManager.getInstance(this).getStatus() == 8) {
			if (!chronometerBoolean) {
				chronometerBoolean = true;
				startSharedChronometer();
			} else {
				startSharedChronometer();
			}
		} else {
			String chronometer = ((Application) Application.getContext().getApplicationContext()).getSharedValueChronometer();
			loadDataChronometer(chronometer);
		}
	}

	/**
	 * Static so other code can resume the clock. It does nothing while no activity has set
	 * mChronometer or when the stored status is not 8. The base is rebuilt from the saved text
	 * before start, so the display continues from where stopChronometer left it.
	 */
	public static void startSharedChronometer() {
		if (mChronometer != null) {			
			int status = GeneralPreferencesManager.getInstance(Application.getContext()).getStatus();			
			if (status == 8) {
				String chronometer = ((Application) Application.getContext().getApplicationContext()).getSharedValueChronometer();
				System.out.println("startSharedChronometer " + chronometer);
				loadDataChronometer(chronometer);
				mChronometer.start();
			}
		}
	}

	/**
	 * Saves the displayed text, such as "12:34", into the Application before stopping; that text
	 * is the only form in which elapsed time is kept between screens.
	 */
	public static void stopChronometer() {
		if (mChronometer == null) {
			return;
		}
		String chronometerText = mChronometer.getText().toString();
		mChronometer.stop();		
		((Application) Application.getContext().getApplicationContext()).setSharedValueChronometer(chronometerText);
	}

	/**
	 * Parses MM:SS or HH:MM:SS text and sets the base that far in the past. For example,
	 * "01:02:03" gives 3600000 + 120000 + 3000 = 3723000 ms, and "05:10" gives 310000 ms. Text
	 * with no colon, such as "0", splits into one part, leaves 0 ms and resets the display.
	 * Unparsable or null text is caught and printed, and the base stays unchanged.
	 */
	private static void loadDataChronometer(String time) {

		try {
			int stoppedMilliseconds = 0;
			String[] array = time.split(":");

			if (array.length == 2) {
				stoppedMilliseconds = Integer.parseInt(array[0]) * 60 * 1000 + Integer.parseInt(array[1]) * 1000;
			} else if (array.length == 3) {
				stoppedMilliseconds = Integer.parseInt(array[0]) * 60 * 60 * 1000 + Integer.parseInt(array[1]) * 60 * 1000
						+ Integer.parseInt(array[2]) * 1000;
			}
			mChronometer.setBase(SystemClock.elapsedRealtime() - stoppedMilliseconds);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The chronometer text is saved because onRestoreInstanceState rebuilds the base from it
		// rather than from the saved base.
		outState.putBoolean("STARTED_CHRONOMETER", startedChronometer);
		outState.putBoolean("STATUS_CHRONOMETER", chronometerBoolean);
		outState.putLong("BASE_CHRONOMEWTER", mChronometer.getBase());
		outState.putString("TIME_CHRONOMETER", mChronometer.getText().toString());

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// When the clock had not been started through changeStatusUserTaxi, the saved text is put
		// back on the view and turned into a base, so the frozen value reappears after rotation.
		chronometerBoolean = state.getBoolean("STATUS_CHRONOMETER");
		startedChronometer = state.getBoolean("STARTED_CHRONOMETER");
		if (!startedChronometer) {
			mChronometer.setText(state.getString("TIME_CHRONOMETER"));
			String chronometer = mChronometer.getText().toString();
			loadDataChronometer(chronometer);
		}
	}
	
	/**
	 * Metodo encargado de guardar la informacion la auditoria en la base de datos.
	 **/
	public static void saveInfoAuditService(Context context, int onLine, int inService) {
		/** Obtenemos los AuditoyService Existentes. **/
		List<AuditServices> as = DaoManager.getInstance(context).readAuditService();
		// Ids are the last row's id plus one, so a null or empty table starts at 1, and rows
		// ending at id 41 give 42. Callers pass (1,0) when switching to status 8 and (0,1) when
		// leaving it or on destroy; the phone on/off case passes inService 6. The location fields
		// are written empty.
		long idLastIndex = 0;
		int size = 0;
		if(as != null) {
			System.out.println("AuditServices " + as.size());
			size = as.size();
			if(size != 0) {
				idLastIndex = as.get(size - 1).getId();
			}
		}else{
			System.out.println("AuditServices Tabla nula");
		}
		AuditServices service = new AuditServices();

		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		DateFormat formatHour = new SimpleDateFormat("HH:mm:ss");
		Date myDate = new Date();
		String date = formatDate.format(myDate);
		String hour = formatHour.format(myDate);
		
		/**Pasamos a guardar la audditoria**/
		service.setId(idLastIndex+1);
		service.setLatitude("");
		service.setLongitude("");
		service.setDate(date);
		service.setHour(hour);
		service.setOnLine(onLine);
		service.setInService(""+inService);
		service.setLocalization("");	
		/** Insertamos el servicio en la base de datos. **/
		DaoManager.getInstance(context).createAuditService(service);		
	}
	
	/**METODO PARA REINICIAR EL CRONOMETRO AL CAMBIAR EL DIA**/
		private void cleanerChronometerForTime() {
			// Runs on each onStart. When today's yyyy-MM-dd differs from the last stored date, it
			// stores the new date, resets the shared chronometer text to "0", restarts the clock
			// if the status is 8, writes a day-opening audit row and deletes old history. Later
			// starts on the same day do nothing.
			DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			Date myDate = new Date();
			String date = formatDate.format(myDate);
			String anteriorDate = GeneralPreferencesManager.getInstance(this).getDateCleanerChronometer();
			if(!date.equalsIgnoreCase(anteriorDate)) {
				GeneralPreferencesManager.getInstance(this).setDateCleanerChronometer(date);
				((Application) getApplicationContext()).setSharedValueChronometer("0");
				startSharedChronometer();
				if (GeneralPreferencesManager.getInstance(this).getStatus() == 8) {
					saveInfoAuditService(this,1,0);
				} else {
					saveInfoAuditService(this,0,1);
				}	
				/**LLAMAMOS AL METODO PARA BORRAR LOS HISTORICOS**/
				deleteServiceDB();
			}		
		}
		
		private void deleteServiceDB() {
			DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
			Date myDate = new Date();
			
			// Computes the date two days back and passes that yyyy-MM-dd text to both DAO deletes;
			// on the 15th it passes the 13th. Calendar arithmetic crosses month borders, so on the
			// 1st it gives the second-to-last day of the previous month.
			Calendar c = Calendar.getInstance(); 
			c.setTime(myDate); 
			c.add(Calendar.DATE, -2);
			myDate.setTime(c.getTime().getTime());
			
			String dateDelete = formatDate.format(myDate);			
			DaoManager.getInstance(this).deleteServicesForDate(dateDelete);
			DaoManager.getInstance(this).deleteAuditServicesForDate(dateDelete);
		}
	
	private void changeStatusUserTaxi() {
		// Toggles between status 8 and 9 after a chain of gates. Custom id 31693 with a first-mile
		// fare of -1 and no suspension gets the not-available look, a new price request and a
		// toast. For ids 16367 and 47413, mobile "0000" aborts, and a profile value of 0 or less
		// opens the no-profile dialog, asking again when it is -1. After that, only suspension
		// type "0" can toggle. Exceptions are swallowed, so a tap never crashes the screen.
		Log.d("changeStatusUserTaxi", "changeStatusUserTaxi");
		try {
			String suspensionType = GeneralPreferencesManager.getInstance(this).getSuspensionType();
			statusUserTaxi = GeneralPreferencesManager.getInstance(this).getStatus();

			// Sin tarifas cargadas no se permite cambiar a disponible
			if(DataCustom.obtainCustomIdFromClient(strClient).equalsIgnoreCase("31693") && 
					GeneralPreferencesManager.getInstance(this).getFirstMileFare() == -1 && suspensionType.equalsIgnoreCase("0")){
							changeBackgroundMain(9);
							getTravelPrice();
							Toast.makeText(this, R.string.no_price_toast, Toast.LENGTH_LONG).show();
			}else{
			
				String custom = DataCustom.obtainCustomIdFromClient(strClient);
				String[] c_id_q = new String[] { "16367", "47413" };
	
				for(int i = 0; i < c_id_q.length; i++) {
					if(custom.equals(c_id_q[i])) {
						String idmMobile = GeneralPreferencesManager.getInstance(this).getTaxiActual();
						if (idmMobile.equalsIgnoreCase("0000")) {
							return;
						}
						if(GeneralPreferencesManager.getInstance(this).getSelectedProfile() <= 0 && suspensionType.equalsIgnoreCase("0")){
							changeBackgroundMain(9);
							if(GeneralPreferencesManager.getInstance(this).getSelectedProfile() == -1){								
								getSelectedProfile();
							}
							NoProfileDialogFragment noProfile = new NoProfileDialogFragment();
							noProfile.show(getFragmentManager(), "NO_PROFILE");
							return;
						}
						break;
					}
				}
	
				// Switching to 8 also needs a mobile that is neither empty nor "0000". Both
				// directions start or save the chronometer, write an audit row and send a type 4
				// position report with the new state.
				if(suspensionType.equalsIgnoreCase("0")){				
					if (statusUserTaxi == 9) {
						String idmMobile = GeneralPreferencesManager.getInstance(this).getTaxiActual();
						if (idmMobile.equalsIgnoreCase("0000")) {
							return;
						}
						if (!idmMobile.isEmpty() && idmMobile != null) {						
							changeBackgroundMain(8);
							GeneralPreferencesManager.getInstance(this).setStatus(8);
							startSharedChronometer();
							startedChronometer = true;
							saveInfoAuditService(this, 1, 0);
							TaxiFinderService.informPosition(4, PositionService.getSt());
						} else {
							return;
						}			
					} else if (statusUserTaxi == 8) {
						changeBackgroundMain(9);
						GeneralPreferencesManager.getInstance(this).setStatus(9);
						stopChronometer();
						saveInfoAuditService(this, 0, 1);
						startedChronometer = false;
						TaxiFinderService.informPosition(4, PositionService.getSt());
					}
				}
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void onClick(View v) {
        int clickId = v.getId();
		
		// The chat id is handled only while statusChat is on, which matches the chat button being
		// hidden otherwise.
		if(clickId == R.id.layout_status_driver) {
			optionMenuApp(0);
		}
		if(statusChat) {
			if(clickId == R.id.layout_chat) {
				optionMenuApp(1);				
			}
		}
		if(clickId == R.id.layout_historical) {
			optionMenuApp(2);			
		}
		if(clickId == R.id.layout_option) {
			optionMenuApp(3);
		}
	}
	
	
	private void recoverServiceInMemory() {
		// Restores a service in progress after a restart. A stored current id other than -1 is
		// looked up; accepted status reopens AttendService and attend status reopens
		// FinalizeService, each with the service as an extra, after setting assignment mode "DF"
		// and marking the service online. With HTTP on, a ThreadHttpComands thread is started as
		// well. Exceptions, including a missing row, are printed and ignored.
		try {
			long currentId = GeneralPreferencesManager.getInstance(this).getCurrentId();
			Log.d("recoverServiceInMemory", "Current Id " + currentId);
			/** Si hay un servicio actual guardado. **/
			if (currentId != -1) {
				/** Puede que el usuario haya salido del programa y haya un servicio asignado. **/
				MobileService ms = DaoManager.getInstance(this).readServiceByID(currentId);
				Log.d("recoverServiceInMemory", "ms.getStatus() " + ms.getStatus());
				if (ms.getStatus() == TaxiFinderService.STATUS_ACCEPTED_SERVICE || ms.getStatus() == TaxiFinderService.STATUS_ATTEND_SERVICE) {
					GeneralPreferencesManager.getInstance(this).setModeAssignment("DF");
					//EL MODO DE COMUNICACION ES HTTP
					if(mUseHttpProtocol) {
						String strClient = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app),
								getResources().getString(R.string.client_name));
						String url = Utils.getUrlSendingDatagrama(this, PreferenceManager.getDefaultSharedPreferences(this).getString(
									getString(R.string.option_default_url), getString(R.string.default_url_services)));	
						String idTaxiDataBase = GeneralPreferencesManager.getInstance(this).getTaxiActualIdFromDatabase();
						new Thread(new ThreadHttpComands(url, "taxi", "taxi", idTaxiDataBase, DataCustom.obtainCustomIdFromClient(strClient), getApplicationContext())).start();
					}
					/** Marca el servicio como en linea. **/
					GeneralPreferencesManager.getInstance(this).setServiceOnline(true);
					if (ms.getStatus() == TaxiFinderService.STATUS_ACCEPTED_SERVICE) {
						/** Visualizamos una a una las actividades que recuperan el estado del programa. **/
						Intent intent = new Intent(this, AttendService.class);
						intent.putExtra("mobileservice", ms);
						startActivity(intent);
					} else if (ms.getStatus() == TaxiFinderService.STATUS_ATTEND_SERVICE) {
						Intent intent = new Intent(this, FinalizeService.class);
						intent.putExtra("mobileservice", ms);
						startActivity(intent);
					} else {
						GeneralPreferencesManager.getInstance(this).setCurrentId(-1);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void OptionChat() {
		// getAndroidVersion must run first because androidVersion, manufacturer and operator go
		// into the request. The ISO3 language maps spa to 1, por to 3, zho or chi to 4 and
		// anything else to 2; a default locale of es_CO gives "spa" and "1". If the lookup throws
		// MissingResourceException, the initial "2" stays. name and value are parallel arrays
		// paired by index.
		getAndroidVersion();
		String customid = DataCustom.obtainCustomIdFromClient(strClient);
		String mobileid = GeneralPreferencesManager.getInstance(this).getTaxiActualIdFromDatabase();
		String language = "2";
		
		// MOBILE LANGUAGE
		String ISO3_Code = "eng";
		try {
			ISO3_Code = Locale.getDefault().getISO3Language();

			switch (ISO3_Code) {
			case "spa":
				language = "1";// SPANISH
				break;
			case "por":
				language = "3";// PORTUGUESE
				break;
			case "zho":
			case "chi":
				language = "4";// CHINESE
				break;
			default:
				language = "2";// ENGLISH
				break;
			}
		} catch (MissingResourceException ex) {

		}
		
		String name[] = { "USR", "PASS", "CLIENTEID", "METHOD", "ANDROIDVERSION", "DEVICE", "OPERATOR", "LANGUAGE", "MOBILEID" };
		String value[] = { "taxi", "taxi", customid, "GETMESSAGEVEHICLE", androidVersion, manufacturer, operator, language, mobileid };
		restService.sendRequestOptionChat(name, value);
	}

	private void getSelectedProfile() {
		// Starts the fragment task set up in onCreate; its result only updates selectedProfile and
		// shows nothing.
		mSelectedFragment.startBackgroundTask();
	}
	
	private void getTravelPrice() {
		// The reply arrives in onGetTravelPrice, or in errorGetTravelPrice when the request fails.
		String customid = DataCustom.obtainCustomIdFromClient(strClient);
		String name[] = { "USR", "PASS", "CLIENTEID", "METHOD" };
		String value[] = { "taxi", "taxi", customid, "GETTRAVELPRICE" };
		restService.sendRequestGetTravelPrice(name, value);
	}
	
	@Override
	public void onGetTravelPrice(MainSpResponse result) {
		// Only code "0" is applied. Each known name is parsed and stored, unknown names are
		// skipped, and a value that fails to parse keeps the previous stored value. The first-mile
		// fare matters most, since changeStatusUserTaxi blocks custom id 31693 while it reads -1.
		// Any other exception drops the remaining items.
		try {
			if (result.get_Response().getCode() != null) {
				if (result.get_Response().getCode().equals("0")) {
					for (MainSp item : result.getGP()) {
						switch (item.getName()) {
						case "FIRST_MILE_FARE":
							Log.d("PRECIOS TAG", "FIRST_MILE_FARE " + item.getValue());
							try {
								GeneralPreferencesManager.getInstance(this).setFirstMileFare(Float.valueOf(item.getValue()));
							} catch (NumberFormatException e) {
							}

							break;
						case "ADDITIONAL_MILE_FARE":
							Log.d("PRECIOS TAG", "ADDITIONAL_MILE_FARE " + item.getValue());
							try {
								GeneralPreferencesManager.getInstance(this).setAdditionalMileFare(Float.valueOf(item.getValue()));
							} catch (NumberFormatException e) {
							}

							break;
						case "ADDITIONAL_TIME_FARE":
							Log.d("PRECIOS TAG", "ADDITIONAL_TIME_FARE " + item.getValue());
							try {
								GeneralPreferencesManager.getInstance(this).setAdditionalTimeFare(Float.valueOf(item.getValue()));
							} catch (NumberFormatException e) {
							}

							break;
						case "ADDITIONAL_PERCENTAGE":
							Log.d("PRECIOS TAG", "ADDITIONAL_PERCENTAGE " + item.getValue());
							try {
								GeneralPreferencesManager.getInstance(this).setAdditionalPercentage(Float.valueOf(item.getValue()));
							} catch (NumberFormatException e) {
							}

							break;
						case "TIME_FARE_INTERVAL":
							Log.d("PRECIOS TAG", "TIME_FARE_INTERVAL " + item.getValue());
							try {
								// Parsed as an Integer, so a value such as "1.5" is rejected and
								// the stored interval stays as it was.
								GeneralPreferencesManager.getInstance(this).setTimeFareInterval(Integer.valueOf(item.getValue()));
							} catch (NumberFormatException e) {
							}

							break;
						case "MINIMUM_FEE":
							Log.d("PRECIOS TAG", "MINIMUM_FEE "+item.getValue());
							try {
								GeneralPreferencesManager.getInstance(this).setMinimunFare(Float.valueOf(item.getValue()));
							} catch (NumberFormatException e) {
							}							

							break;
						case "CANCELLATION_FEE":
							Log.d("PRECIOS TAG", "CANCELLATION_FEE "+item.getValue());
							try {
								GeneralPreferencesManager.getInstance(this).setCancellationFee(Float.valueOf(item.getValue()));
							} catch (NumberFormatException e) {
							}							

							break;
						default:
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void errorGetTravelPrice(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Metodo encargado de obtener la versión Android, empresa proveedora y
	 * modelo del teléfono.
	 **/
	public void getAndroidVersion() {
		// Fills the three fields that OptionChat sends; release "5.1" on API 22 gives
		// androidVersion "5.1 (22)".
		TelephonyManager mTeleManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		operator = mTeleManager.getSimOperatorName();
		manufacturer = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		androidVersion = android.os.Build.VERSION.RELEASE + " (" + currentapiVersion + ")";
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		optionMenuApp(position);
	}
	
	private void optionMenuApp(int option){
		// Case 3 builds a PopupMenu anchored on the options button and fills it by calling
		// onCreateOptionsMenu and then onPrepareOptionsMenu directly. The popup therefore shows
		// the same items and visibility rules as the action bar menu, and its clicks go through
		// onOptionsItemSelected.
		switch (option) {
		case 0:
			changeStatusUserTaxi();
			break;
		case 1:
			startActivity(new Intent(this, MessengerActivity.class));
			break;
		case 2:
			Intent intent = new Intent();
			intent.setClass(this, HistoricalActivity.class);
			intent.putExtra("filterHistorical","0");
			startActivity(intent);
			break;
		case 3:
			PopupMenu menuPopup =  new PopupMenu(this, mLinearButtonOption);
			this.onCreateOptionsMenu(menuPopup.getMenu());
			this.onPrepareOptionsMenu(menuPopup.getMenu());
			menuPopup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
			menuPopup.show();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repaints the status button every time the screen returns, since other screens and
		// receivers change the stored status.
		checkStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The order here fixes the positions onPrepareOptionsMenu addresses by index: IMEI 0,
		// status 1, map 2, call 3, about 4, camera 5, calculator 6, gallery 7, GPS test 8, call
		// service 9, several vehicles 10, speech test 11, corporate 12, terms 13, exit 14, zone
		// 15, zone map 16, speech 17, ringtone 18, version 19, profile 20, close 21, share 22.
		// Adding or reordering an item shifts every index there.
		int _id = 0;
		menu.add(0, MENU_IMEI, _id++, getString(R.string.title_menu_imei)).setIcon(android.R.drawable.ic_menu_compass);	
		menu.add(0, MENU_STATUS, _id++, getString(R.string.title_menu_status)).setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, MENU_MAP, _id++, getString(R.string.title_menu_map)).setIcon(android.R.drawable.ic_menu_mylocation);
		menu.add(0, MENU_CALL, _id++, getString(R.string.title_menu_call)).setIcon(android.R.drawable.ic_menu_call);
		menu.add(0, MENU_ABOUT, _id++, getString(R.string.title_menu_about)).setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, MENU_CAMERA, _id++, getString(R.string.title_menu_camera)).setIcon(android.R.drawable.ic_menu_camera);
		menu.add(0, MENU_CALCULATOR, _id++, getString(R.string.title_menu_calculator)).setIcon(android.R.drawable.ic_menu_agenda);
		menu.add(0, MENU_GALLERY, _id++, getString(R.string.title_menu_gallery)).setIcon(android.R.drawable.ic_menu_gallery);
		menu.add(0, MENU_TEST_GPS, _id++, getString(R.string.title_menu_test_gps)).setIcon(android.R.drawable.ic_menu_compass);
		menu.add(0, MENU_CALL_SERVICE, _id++, getString(R.string.title_menu_call_service)).setIcon(android.R.drawable.ic_search_category_default);
		menu.add(0, MENU_CALL_SEVERAL_SERVICE, _id++, getString(R.string.title_menu_call_several_vehicles)).setIcon(
		        android.R.drawable.ic_search_category_default);
		menu.add(0, MENU_TEST_SPEECH, _id++, getString(R.string.title_menu_speech_test)).setIcon(android.R.drawable.ic_menu_directions);
		menu.add(0, MENU_CORPORATE_SERVCES, _id++, "Servicios corporativos").setIcon(android.R.drawable.ic_menu_agenda);
		menu.add(0, MENU_TERMS_AND_CONDITIONS, _id++, getString(R.string.title_menu_term_conditions)).setIcon(
		        android.R.drawable.ic_menu_directions);
		menu.add(0, MENU_CLOSE_APPLICATION, _id++, getString(R.string.title_menu_exit_app)).setIcon(android.R.drawable.ic_menu_directions);
		menu.add(0, MENU_VEHICLES_IN_ZONE, _id++, getString(R.string.title_menu_vehicles_in_zone)).setIcon(
		        android.R.drawable.ic_menu_agenda);
		menu.add(0, MENU_VEHICLES_MAP, _id++, getString(R.string.title_menu_vehicles_in_zone_show)).setIcon(
		        android.R.drawable.ic_menu_agenda);
		menu.add(0, MENU_SPEECH, _id++, getString(R.string.title_menu_speech)).setIcon(android.R.drawable.ic_menu_agenda);
		menu.add(0, MENU_RINGTONE, _id++, getString(R.string.notif_ringtone)).setIcon(android.R.drawable.ic_menu_agenda);	
		menu.add(0, MENU_VERSION, _id++, getString(R.string.title_menu_version)).setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, MENU_PROFILE, _id++, getString(R.string.title_menu_profile)).setIcon(android.R.drawable.ic_menu_manage);
		menu.add(0, MENU_CLOSE_APP, _id++, getString(R.string.title_menu_close_app)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, MENU_SHARE_APP, _id++, getString(R.string.tittle_menu_share_app)).setIcon(android.R.drawable.ic_menu_share);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		int _id = 0;
		// Unlike the rest of the class, this custom id comes from the built-in client_name
		// resource, not the stored client option, so the per-client rules follow the built-in
		// value. Each block advances _id once, so each block toggles exactly one position. Every
		// item is either enabled and shown, or disabled and hidden.
		String customId = DataCustom.obtainCustomIdFromClient(getResources().getString(R.string.client_name));
		boolean statusMap = false;
		boolean statusCamera = false;
		boolean statusCalculator = false;
		boolean statusGallery = false;
		boolean statusCallServices = false;
		boolean statusLetCall = false;
		boolean showCorporateServices = false;
		boolean isLogin = false;
		boolean isShowZone = false;
		
		// Position 0 (IMEI) is shown only for custom ids 16367, 47413, 49785 and 51776.
		if(customId.equals("16367") || customId.equals("47413") || customId.equals("49785") || customId.equals("51776")){
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		}else{
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}
		
		menu.getItem(_id++).setEnabled(true);
		menu.getItem(_id - 1).setVisible(true);		
		statusMap = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_enable_maps),
		        getResources().getBoolean(R.bool.default_maps_value));
		
		if (statusMap == true) {
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		} else {
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}
		
		// Position 3 (call) is hidden for the same four ids and shown for all others.
		if(customId.equals("16367") || customId.equals("47413") || customId.equals("49785") || customId.equals("51776")){
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}else{
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		}
		
		menu.getItem(_id++).setEnabled(true);
		menu.getItem(_id - 1).setVisible(true);
		statusCamera = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_enable_camera),
		        getResources().getBoolean(R.bool.default_camera_value));
		
		if (statusCamera == true) {
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		} else {
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}
		
		statusCalculator = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_enable_calculator),
		        getResources().getBoolean(R.bool.default_calculator_value));
		
		if (statusCalculator == true) {
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		} else {
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}
		
		statusGallery = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_enable_gallery),
		        getResources().getBoolean(R.bool.default_gallery_value));		
		
		if (statusGallery == true) {
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		} else {
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}
				
		// Position 8 (GPS test) is hidden only for 16367 and 47413.
		if(customId.equals("16367") || customId.equals("47413")){
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}else{			
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		}
		
		statusLetCall = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_auto_call_service),
				getResources().getBoolean(R.bool.default_option_auto_call_by_user));
		
		// Position 9 follows the auto-call option, and position 10 the option for calling more
		// than one vehicle.
		if(statusLetCall == true){
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		}else{
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}
		
		statusCallServices = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_call_services),
		        getResources().getBoolean(R.bool.default_option_let_call_more_that_one_taxi_by_user));
		
		if (statusCallServices == true) {
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		} else {
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}
						
		if(customId.equals("16367") || customId.equals("47413") || customId.equals("49785") || customId.equals("51776")){
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}else{			
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		}
		
		showCorporateServices = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_corporate_services),
		        getResources().getBoolean(R.bool.default_option_corporate_services));
		
		if (showCorporateServices == true) {
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		} else {
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}
		
		// The first pass, tracked by status_delete in a separate preference file, removes the
		// stored terms value, writes the resource default back and sets the flag so later passes
		// skip this reset. In both branches position 13 is hidden only when the stored value
		// equals "1".
		SharedPreferences SharedDeleteUrlTerms = ((Application) getApplication()).getStatusDeleteSharedUrlTerms();
		boolean status = SharedDeleteUrlTerms.getBoolean("status_delete", false);

		if (!status) {
			SharedPreferences termsShared = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			Editor e = termsShared.edit();
			e.remove(getString(R.string.option_terms_and_conditions)).commit();
			((Application) getApplication()).setStatusDeleteSharedUrlTerms(true);
			SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			if(!preference.contains(getString(R.string.option_terms_and_conditions))){
				SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SP.getString(
						getString(R.string.option_terms_and_conditions), getResources().getString(R.string.default_option_url_terms));	
				SharedPreferences.Editor e2 = SP.edit();
				e2.putString(getString(R.string.option_terms_and_conditions),getResources().getString(R.string.default_option_url_terms));
				e2.commit();
				}
			if (!PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_terms_and_conditions),
			        getResources().getString(R.string.default_option_url_terms)).equalsIgnoreCase("1")) {
				menu.getItem(_id++).setEnabled(true);
				menu.getItem(_id - 1).setVisible(true);
			} else {
				menu.getItem(_id++).setEnabled(false);
				menu.getItem(_id - 1).setVisible(false);
			}
		} else {
			if (!PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_terms_and_conditions),
			        getResources().getString(R.string.default_option_url_terms)).equalsIgnoreCase("1")) {
				menu.getItem(_id++).setEnabled(true);
				menu.getItem(_id - 1).setVisible(true);
			} else {
				menu.getItem(_id++).setEnabled(false);
				menu.getItem(_id - 1).setVisible(false);
			}
		}
		
		// Position 14 (exit) follows the login option; positions 15 and 16 follow the
		// vehicles-in-zone option together.
		isLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_login),
		        getResources().getBoolean(R.bool.default_login_value));
		
		if (isLogin == true) {
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);
		} else {
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}
		
		isShowZone = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_vehicle_in_zone),
		        getResources().getBoolean(R.bool.default_option_vehicles_in_zone));
		
		if (isShowZone == true) {
			menu.getItem(_id++).setEnabled(true); // Vehiculos en zona
			menu.getItem(_id - 1).setVisible(true);
			menu.getItem(_id++).setEnabled(true); // Mapa de vehiculos en zona
			menu.getItem(_id - 1).setVisible(true);
		} else {
			menu.getItem(_id++).setEnabled(false); // Vehiculos en zona
			menu.getItem(_id - 1).setVisible(false);
			menu.getItem(_id++).setEnabled(false); // Mapa de vehiculos en zona
			menu.getItem(_id - 1).setVisible(false);
		}
		
		// Position 17 is made checkable for the four ids, and its check mark mirrors
		// option_text_to_speech; MENU_SPEECH stores the inverse of this mark when tapped.
		if(customId.equals("49785") || customId.equals("16367") || customId.equals("47413") || customId.equals("51776")){
			boolean speechEnable = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_text_to_speech),
			        getResources().getBoolean(R.bool.default_option_address_to_speech));			
			menu.getItem(_id++).setEnabled(true);
			menu.getItem(_id - 1).setVisible(true);	
			menu.getItem(_id - 1).setCheckable(true);
			menu.getItem(_id - 1).setChecked(speechEnable);			
		}else{
			menu.getItem(_id++).setEnabled(false);
			menu.getItem(_id - 1).setVisible(false);
		}
		
		boolean isforce = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_force_stop_user),getResources().getBoolean(R.bool.default_option_force_stop_by_user));
		
		/** El tono de notificacion (indice 18) no se modifica. **/
		if(customId.equals("16367") || customId.equals("47413") || customId.equals("49785") || customId.equals("51776")){
			// Positions 19 to 22 are set by fixed index, after the _id walk, and position 18
			// (ringtone) is never changed.
			menu.getItem(19).setEnabled(true);
			menu.getItem(19).setVisible(true);		
		}else{
			menu.getItem(19).setEnabled(false);
			menu.getItem(19).setVisible(false);
		}
		
		if(customId.equals("16367") || customId.equals("47413")){
			menu.getItem(20).setEnabled(true);
			menu.getItem(20).setVisible(true);		
		}else{
			menu.getItem(20).setEnabled(false);
			menu.getItem(20).setVisible(false);
		}
		
		boolean statusShareApp = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_share_app),getResources().getBoolean(R.bool.default_option_show_share_app));
		
		if(statusShareApp == true){
			menu.getItem(22).setEnabled(true);
			menu.getItem(22).setVisible(true);		
		}else{
			menu.getItem(22).setEnabled(false);
			menu.getItem(22).setVisible(false);
		}
		
		if(isforce){
			menu.getItem(21).setEnabled(true);
			menu.getItem(21).setVisible(true);		
		}else{
			menu.getItem(21).setEnabled(false);
			menu.getItem(21).setVisible(false);
		}			
		return true;
	}

	public class MyCountUpdateStatus extends CountDownTimer {

		/**
		 * Counts down without doing anything on each tick, then re-reads and repaints the status
		 * when it finishes.
		 */
		public MyCountUpdateStatus(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				checkStatus();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
						
		}
	}
	
	@Override
	public void notifyEvent() {
		/** Enviar el evento de mostrar el mensaje en los feedback de la apliscacion. **/
		String strClient = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString(
		        getString(R.string.option_client_app), getResources().getString(R.string.client_name));
		// Reached through EventScreenOn. It reads the client option afresh rather than using the
		// field, and shows the screen-enabled message except for custom ids 33047, 16367, 47413
		// and 59785.
		String customId = DataCustom.obtainCustomIdFromClient(strClient);
		String[] c_id_q = new String[] { "33047", "16367", "47413", "59785" };
		for (int i = 0; i < c_id_q.length; i++) {
			if (customId.equals(c_id_q[i])) {
				return;
			}
		}
		Utils.displayMessage(getString(R.string.lbl_screen_enable), getApplicationContext(), this);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handled starts true and only the default branch clears it, so ids not listed here are
		// passed to the superclass.
		boolean handled = true;
		switch (item.getItemId()) {
		case MENU_STATUS:
			try {
				TaxiFinderService.sendMessage(">QUP<");
			} catch (Exception ex) {

			}
			break;
		case MENU_MAP:
			startActivity(new Intent(this, OpenMapMyActualPosition.class));
			break;
		case MENU_CALL:
			callIntent();
			break;
		case MENU_ABOUT:
			startActivity(new Intent(this, AboutAppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
			break;
		case MENU_CAMERA:
			try {
				Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intentCamera.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentCamera);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case MENU_CALCULATOR:
			try {
				Intent intentCalculator = new Intent();
				intentCalculator.setClassName(PACKAGE_NAME_CALCULATOR, CLASS_NAME_CALCULATOR);
				intentCalculator.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentCalculator);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case MENU_GALLERY:
			try {
				// API 16 and later open the gallery through a selector for the gallery category;
				// older versions open a content picker limited to images.
				if (Build.VERSION.SDK_INT > 15) {
					Intent intentGallery = new Intent(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY));
					startActivity(intentGallery);
				} else {
					Intent intentGallery = new Intent();
					intentGallery.setType("image/*");
					intentGallery.setAction(Intent.ACTION_GET_CONTENT);
					intentGallery.addCategory(Intent.CATEGORY_OPENABLE);
					startActivity(intentGallery);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case MENU_TEST_GPS: {
			startActivity(new Intent(this, TestGPSActivity.class));
			break;
		}
		case MENU_CALL_SERVICE: {
			callService(ACTION_CALL_SERVICE);
			break;
		}
		case MENU_CALL_SEVERAL_SERVICE: {
			callService(ACTION_CALL_SEVERAL_VEHICLES);
			break;
		}
		case MENU_CLOSE_APP:
			// Sends a type 82 frame with the current GPS text, then opens the system details
			// screen for this package; the app is not stopped here, which is left to the user on
			// that screen.
			String strGeo = Utils.getDataGPS(this);
			String message = TaxiFinderService.buildData(82, strGeo);
			TaxiFinderService.sendMessage(message);
			forceStopPackage(this.getPackageName());
			break;
		case MENU_TEST_SPEECH:
			showDialog(ACTION_SPEECH_TEST);
			break;
		case MENU_CORPORATE_SERVCES:
			startActivity(new Intent(this, CorporateServicesActivity.class));
			break;
		case MENU_TERMS_AND_CONDITIONS: {
			Intent intent = new Intent();
			intent.setClass(this, ActivityConditions.class);
			startActivity(intent);
			break;
		}
		case MENU_CLOSE_APPLICATION: {
			// Clears the login flag and stops TaxiFinderService before finishing, so the service
			// does not keep running after this menu choice.
			GeneralPreferencesManager.getInstance(this).setStatusLogin(false);
			stopService(new Intent(this, TaxiFinderService.class));
			finish();
			break;
		}
		case MENU_VEHICLES_IN_ZONE:
			startActivity(new Intent(this, WebViewActivity.class));
			break;
		case MENU_VEHICLES_MAP: 
			startActivity(new Intent(this, DataLisVehiclesInZone.class));			
			break;
		case MENU_SPEECH:
			Log.d("MENU_SPEECH", "" + item.isChecked());
			// Stores the inverse of the current check state; the mark on the item is refreshed the
			// next time onPrepareOptionsMenu runs.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putBoolean(getString(R.string.option_text_to_speech), !item.isChecked()).commit();
			break;
		case MENU_RINGTONE:
			// Request code 5 is the one onActivityResult checks to save the chosen tone.
			Intent intents = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intents.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			intents.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
			intents.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
			startActivityForResult(intents, 5);
			break;
		case MENU_IMEI:
			ImeiDialogFragment imei = new ImeiDialogFragment();
			imei.show(getFragmentManager(), "IMEI");
			break;
		case MENU_VERSION:
			VersionDialogFragment version = new VersionDialogFragment();
			version.show(getFragmentManager(), "MENU_VERSION");
			break;
		case MENU_PROFILE:
			// A mobile of "0000" opens the no-mobile dialog instead of the profiles screen.
			if (GeneralPreferencesManager.getInstance(this).getTaxiActual().equalsIgnoreCase("0000")) {
				NoMobileDialogFragment noMobile = new NoMobileDialogFragment();
				noMobile.show(getFragmentManager(), "NO_MOBILE");
				break;
			}
			startActivity(new Intent(this, ProfilesActivity.class));
			break;
		case MENU_SHARE_APP:
		{
			sharePlates();
		}break;
		default:
			handled = false;
		}
		handled = handled || super.onOptionsItemSelected(item);
		return handled;
	}

	@SuppressWarnings("deprecation")
	private void sharePlates() {
		// Shares the download text from resources through the system chooser as plain text.
		String message = getResources().getString(R.string.url_download_app_passenger);
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		sendIntent.setType("text/plain");
		
		startActivity(Intent.createChooser(sendIntent, "Send to"));
	}
	
	private void obtainLocation(double latitude, double longitude) {
		// Realizamos peticion para saber la direccion
		String latlng = String.valueOf(latitude) + "," + String.valueOf(longitude);
		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("latlng", latlng));
		parameters.add(new BasicNameValuePair("sensor", "true"));
		try {
			RequestGeoReverseEncodeTask registerUser = new RequestGeoReverseEncodeTask(parameters, this);
			registerUser.execute();
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	@Deprecated
	@Override
	protected Dialog onCreateDialog(final int id) {
		// ACTION_SPEECH_TEST builds the speech test dialog. Any other id builds a call dialog,
		// with the single layout for ACTION_CALL_SERVICE and the several-vehicles layout
		// otherwise. The dialog is kept in a field because the REST callbacks cancel it, and the
		// cancel buttons call removeDialog so the next showDialog builds it again.
		if (id == ACTION_SPEECH_TEST) {
			dialog = new Dialog(this);
			dialog.setTitle("Speech Test");
			dialog.setContentView(R.layout.dialog_text_to_speech_test);
			final EditText textField = (EditText) dialog.findViewById(R.id.textField);
			final Button accept = (Button) dialog.findViewById(R.id.button_speech);
			accept.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = MelreVioTools.textToSpeech(textField.getText().toString());
					convertToSpeech(text);
				}
			});
			final Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					removeDialog(id);
				}
			});
		} else {
			dialog = new Dialog(this);
			dialog.setTitle("Call services");
			if (id == ACTION_CALL_SERVICE) {
				dialog.setContentView(R.layout.dialog_call_service);
			} else {
				dialog.setContentView(R.layout.dialog_call_services);
				numberTaxis = (EditText) dialog.findViewById(R.id.numberField);
			}

			address = (EditText) dialog.findViewById(R.id.addressField);
			client = (EditText) dialog.findViewById(R.id.clientField);
			phoneClient = (EditText) dialog.findViewById(R.id.phoneField);

			final Button accept = (Button) dialog.findViewById(R.id.button_call_service);
			accept.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both branches send REQUESTSERVICES; the several-vehicles branch adds TOTAL
					// from numberTaxis. The listener is set again before sending so the reply
					// reaches onSendScoreRestF or error on this activity.
					if (id == ACTION_CALL_SERVICE) {
						String origin = address.getText().toString();
						String customid = DataCustom.obtainCustomIdFromClient(strClient);
						String mobile = GeneralPreferencesManager.getInstance(MainActivity.this).getTaxiActual();
						String phone = phoneClient.getText().toString();
						String username = client.getText().toString();
						String name[] = { "USR", "PASS", "METHOD", "ORIGIN", "CLIENTEID", "MOBILE", "USERNAME", "PHONENUMBER" };
						String value[] = { "taxi", "taxi", "REQUESTSERVICES", origin, customid, mobile, username, phone };
						restService.setListener(MainActivity.this);
						restService.sendRequest(name, value, "REQUESTSERVICES");
					} else {
						String origin = address.getText().toString();
						String customid = DataCustom.obtainCustomIdFromClient(strClient);
						String mobile = GeneralPreferencesManager.getInstance(MainActivity.this).getTaxiActual();
						String phone = phoneClient.getText().toString();
						String username = client.getText().toString();
						String total = numberTaxis.getText().toString();
						String name[] = { "USR", "PASS", "METHOD", "ORIGIN", "CLIENTEID", "MOBILE", "USERNAME", "PHONENUMBER", "TOTAL" };
						String value[] = { "taxi", "taxi", "REQUESTSERVICES", origin, customid, mobile, username, phone, total };
						restService.setListener(MainActivity.this);
						restService.sendRequest(name, value, "REQUESTSERVICES");
					}
				}
			});
			final Button cancel = (Button) dialog.findViewById(R.id.button_cancel_service);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dialog.cancel();
						removeDialog(id);
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			});
		}
		return dialog;
	}

	private void callService(int menuaction) {
		// Only status 8 may call a service. The reverse geocode starts first so the address field
		// can be filled. The dialog is removed and shown again so onCreateDialog runs fresh each
		// time. The several-vehicles dialog (action 1) also needs suspension type "0", while the
		// single call dialog opens regardless.
		if (GeneralPreferencesManager.getInstance(this).getStatus() == 8) {			
			/** Obtiene los de GPS. **/
			double latlng[] = Utils.latlng(this);
			obtainLocation(latlng[0], latlng[1]);						
			/** INICIO CODIGO DE SUSPENSIONES **/
			String suspensionType = GeneralPreferencesManager.getInstance(this).getSuspensionType();			
			if(suspensionType.equalsIgnoreCase("0") || menuaction != 1) {
				removeDialog(menuaction);
				showDialog(menuaction);
			}					
		} else {
			Toast.makeText(this, R.string.notification_call_service, Toast.LENGTH_LONG).show();
		}
	}

	@TargetApi(9)
	private void forceStopPackage(String packageName) {
		startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
	}

	/** Se chequea el status actual del taxista. **/
	private void checkStatus() {
		// If the read fails, statusUserTaxi keeps its previous value, 0 at first, which
		// changeBackgroundMain draws as not available.
		try {
			statusUserTaxi = GeneralPreferencesManager.getInstance(this).getStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		MelrevioLogger.d("Status del taxi: " + statusUserTaxi);
		changeBackgroundMain(statusUserTaxi);
		MelrevioLogger.d("Suspensiones en: " + TaxiFinderService.getStatusMovil());
	}

	private void setOnlineService(boolean status) {
		GeneralPreferencesManager.getInstance(this).setServiceOnline(status);
	}
	
	/** Cambia el Background del home de la aplicacion. **/
	private void changeBackgroundMain(final int status) {
		// Runs on the UI thread so the polling timer and the callbacks can call it from any
		// thread. Each call first marks the service offline. Status 8 shows the available button
		// and background, 9 or 0 the not-available ones, and any other value leaves the views as
		// they were.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setOnlineService(false);
				if (status == 8) {
					mLinearButtonStatusDriver.setBackgroundResource(R.drawable.button_available_main_color);
					mImgStatusDriver.setImageResource(R.drawable.ic_available);
					mTextStatusDriver.setText(getResources().getText(R.string.text_button_status_available));	
					
					try {
						mLayout_bg_screen.get().setVisibility(View.VISIBLE);
						mLayout_bg_screen_off.get().setVisibility(View.GONE);
					}catch (Exception e) { 
						e.printStackTrace();
					}					
				} else if (status == 9 || status == 0)  {
					mLinearButtonStatusDriver.setBackgroundResource(R.drawable.button_not_available_main_color);
					mImgStatusDriver.setImageResource(R.drawable.ic_not_available);
					mTextStatusDriver.setText(getResources().getText(R.string.text_button_status_not_available));
					try {
						mLayout_bg_screen.get().setVisibility(View.GONE);
						mLayout_bg_screen_off.get().setVisibility(View.VISIBLE);
					}catch (Exception e) { 
						e.printStackTrace();
					}
				}
			}
		});

		System.gc();
	}

	/** Metodo encargado de hacer un llamado telefonico. **/
	private void callIntent() {
		// ACTION_DIAL opens the dialer with the number filled in; no call is placed without the
		// user.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:031"));
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(callIntent);
	}

	private void disableLockScreen() {
		// Disables the keyguard through a KeyguardLock so the screen opens without the lock screen
		// while the app runs.
		final KeyguardManager.KeyguardLock keyguardLock = ((KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE))
				.newKeyguardLock("TAG");
		keyguardLock.disableKeyguard();
	}

	/** Eliminamos el boton ATRAS del smartphone al momento de ingresar a la aplicacion. **/
	@Override
	public void onBackPressed() {
	}

	/**
	 * Static so the framework can recreate it without an outer instance; onCreate uses it only to
	 * load R.xml.options.
	 */
	public static class MyPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.options);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the ringtone picker (request 5). A content URI is saved as text under
		// menuRingtone; anything else, including a null pick for silent, saves "0". clear()
		// empties the whole menuRingtone file before each write.
		if (resultCode == RESULT_OK && requestCode == 5) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			SharedPreferences ringtoneX = getSharedPreferences("menuRingtone", Context.MODE_PRIVATE);
			Editor edit = ringtoneX.edit();
			if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
				String ringtone = uri.toString();
				edit.clear();
				edit.putString("menuRingtone", ringtone);
				edit.commit();
				System.out.println("RINGTONESS " + ringtone);
			} else {
				edit.clear();
				edit.putString("menuRingtone", "0");
				edit.commit();
				System.out.println("RINGTONESS NULL");
			}
		}
	}

	private void notifyPendingServiceWithAlarm() {
		// Schedules one RTC_WAKEUP alarm for each entry, each with its own request code i so a
		// later PendingIntent does not replace an earlier one. Only the day, hour and minute come
		// from the entry, and the year and month stay at the current ones, so a time already
		// passed gives a past trigger, which AlarmManager delivers right away.
		Intent intent = new Intent(getBaseContext(), TimeBookingReceiver.class);

		ArrayList<CorporateService> services = new ArrayList<CorporateService>();
		/**
		 * CREAMOS DATOS DE MUESTRA PARA VERIFICAR EL SERVICIO
		 */		
		CorporateService cs1 = new CorporateService();
		cs1.setBooking_year(2014);
		cs1.setBooking_month(11);
		cs1.setBooking_day(13);
		cs1.setBooking_hh(8);
		cs1.setBooking_mm(7);
		services.add(cs1);
		
		CorporateService cs2 = new CorporateService();	
		cs2.setBooking_year(2014);
		cs2.setBooking_month(11);
		cs2.setBooking_day(13);
		cs2.setBooking_hh(8);
		cs2.setBooking_mm(10);
		services.add(cs2);
		
		CorporateService cs3 = new CorporateService();
		cs3.setBooking_year(2014);
		cs3.setBooking_month(11);
		cs3.setBooking_day(13);
		cs3.setBooking_hh(8);
		cs3.setBooking_mm(12);
		services.add(cs3);
		
		CorporateService cs4 = new CorporateService();	
		cs4.setBooking_year(2014);
		cs4.setBooking_month(11);
		cs4.setBooking_day(13);
		cs4.setBooking_hh(8);
		cs4.setBooking_mm(15);
		services.add(cs4);
		
		CorporateService cs5 = new CorporateService();
		cs5.setBooking_year(2014);
		cs5.setBooking_month(11);
		cs5.setBooking_day(13);
		cs5.setBooking_hh(8);
		cs5.setBooking_mm(19);
		services.add(cs5);
		
		CorporateService cs6 = new CorporateService();	
		cs6.setBooking_year(2014);
		cs6.setBooking_month(11);
		cs6.setBooking_day(13);
		cs6.setBooking_hh(8);
		cs6.setBooking_mm(21);
		services.add(cs6);
		/**
		 * FIN DE LA INFORMACION DE LA MUESTRA
		 */

		AlarmManager mgrAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		ArrayList<PendingIntent> intentArray = new ArrayList<PendingIntent>();
 
		for(int i = 0; i < services.size(); i++) {
			CorporateService cst = services.get(i);	
			intent = new Intent(this, TimeBookingReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i, intent, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.DAY_OF_MONTH, cst.getBooking_day());
			calendar.set(Calendar.HOUR_OF_DAY, cst.getBooking_hh());
			calendar.set(Calendar.MINUTE, cst.getBooking_mm());
			mgrAlarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent); 
			intentArray.add(pendingIntent);
		}
	}
	
	/** Servicio para activar notificaciones por tiempo de servicio agendado. **/
	private void notifyPendingService() {
		// Definimos un Timer para la tarea periodica
		Timer t = new Timer();
		// A fixed-rate task every UPDATE_INTERVAL shows a toast once the computed time has passed.
		// Calendar.HOUR is the 12-hour field, so the AM/PM half of the current time is kept.
		Calendar cal = Calendar.getInstance();
		/**
		 * CREAMOS DATOS DE MUESTRA PARA VERIFICAR EL SERVICIO
		 */
		// Instanciamos Calendario
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.DAY_OF_MONTH, 13);
		cal.set(Calendar.HOUR, 4);
		cal.set(Calendar.MINUTE, 35);
		final long time1 = cal.getTimeInMillis();
		/**
		 * FIN DE CREAMOS DATOS DE MUESTRA PARA VERIFICAR EL SERVICIO
		 */
		t.scheduleAtFixedRate(
		new TimerTask() {
			public void run() {
				// Definimos la tarea a realizar
				MainActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// Hacemos un llamado a la interfaz principal
						long time2 = System.currentTimeMillis();
						if (time2 > time1) {
							Toast.makeText(MainActivity.this, "SERVICIO AGENDADO 2", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}, 0, UPDATE_INTERVAL);
		/** Se define la tarea a realizar, el tiempo en que se debe comenzar a ejecutar y el periodo o intervalo de ejecucion. **/
	}

	private void noGpsSignal() {
		((ImageView) findViewById(R.id.gps_indicator)).setColorFilter(Color.RED);
	}

	private void gpsSignal() {
		((ImageView) findViewById(R.id.gps_indicator)).setColorFilter(Color.GREEN);
	}

	/**
	 * Metodo para hacer polling con el fin de verificar si el usuario esta autorizado a recibir servicios de la plataforma, la verficicacion se
	 * va realizar cada tres segundos.
	 **/
	private void pollForStatusBase() {

		// Runs every 3000 ms on the Timer thread and moves each pass to the UI thread. report
		// belongs to this task: the first pass that finds no mobile or a suspension sends a type 4
		// report, and it is never set back to true, so only one such report is sent while this
		// activity lives.
		timer.scheduleAtFixedRate(new TimerTask() {

			boolean report = true;
			
			public void run() {
				// Definimos la tarea a realizar. Cambiamos el color de los TextViews.
				MainActivity.this.runOnUiThread(new Runnable() {
					public void run() {

						/** Obtenemos el valor del GPS de la plataforma para saber si el usuario esta activado o suspendido por parte de la
						 * plataforma o si el usuario no esta trasmitiendo la informacion por el gps al Server. **/

						boolean gps = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("NO_GPS", false);
						if (gps) {
							noGpsSignal();
						} else {
							gpsSignal();
						}

						if (textStatusBase != null) {
							String status = GeneralPreferencesManager.getInstance(MainActivity.this).getSuspension();
							String type = GeneralPreferencesManager.getInstance(MainActivity.this).getSuspensionType();
							String idCustom = DataCustom.obtainCustomIdFromClient(strClient);
							String idmMobile = GeneralPreferencesManager.getInstance(MainActivity.this).getTaxiActual();
							// Si el taxi no tiene movil asignado
							
							if (idmMobile.equalsIgnoreCase("0000") || idmMobile.isEmpty() || idmMobile == null) {							
								textStatusBase.setText(getString(R.string.status_idm));
								textStatusBase.setTextColor(Color.RED);
								((Application) getApplicationContext()).setSharedValueChronometer("0");
								loadDataChronometer("0");
								mChronometer.stop();
								changeBackgroundMain(9);
								if (report) TaxiFinderService.informPosition(4, PositionService.getSt()); 
								report = false;
								statusUserTaxi = GeneralPreferencesManager.getInstance(MainActivity.this).getStatus();
								TaxiFinderService.informPosition(1, PositionService.getSt());
								return;
							}

							// Si el taxi esta suspendido
							if (!type.equalsIgnoreCase("0")) {							
								if(idCustom.equalsIgnoreCase("35077")){
									textStatusBase.setText(getString(R.string.status_inactive));
								}else{
									textStatusBase.setText(status);
								}							
								textStatusBase.setTextColor(Color.RED);
								changeBackgroundMain(9);
								if(report == true) {
									TaxiFinderService.informPosition(4, PositionService.getSt());
								}	
								report = false;
								statusUserTaxi = GeneralPreferencesManager.getInstance(MainActivity.this).getStatus();
								MainActivity.stopChronometer();
							} else {
								// Si el taxi esta activo
								statusUserTaxi = GeneralPreferencesManager.getInstance(MainActivity.this).getStatus();
								if(idCustom.equalsIgnoreCase("35077")){
									textStatusBase.setText(getString(R.string.status_active));
								}else{
									textStatusBase.setText(status);
								}
								textStatusBase.setTextColor(getResources().getColor(R.color.status_text_color));
							}
						}
					}
				});
			}
					
		}, 0, UPDATE_INTERVAL);
		/** Se define la tarea a realizar, el tiempo en que se debe comenzar a ejecutar y el periodo o intervalo de ejecucion. **/
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The engine is shut down on every stop, and onStart creates a new one.
		if (textToSpeech != null){
			textToSpeech.shutdown();
			textToSpeech.stop();			
		}
	}

	private BroadcastReceiver receiver_assignment = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets the stored status to 8, then shows an alert. When the massive type is "5" the
			// message changes and the type is reset to "0", so that message appears once per
			// assignment.
			GeneralPreferencesManager.getInstance(MainActivity.this).setStatus(8);
			int message = R.string.dialog_message_cancel_service_for_platform;
			String type = GeneralPreferencesManager.getInstance(context).getSharedTypeMassive();
			System.out.println("type "+type);
			if(type.equalsIgnoreCase("5")) {
				message = R.string.dialog_message_assigned_other_movil;
				GeneralPreferencesManager.getInstance(context).setSharedTypeMassive("0");
			} 
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);	
			System.out.println("type lalalalalalala");
	    	builder.setMessage(message).setTitle(R.string.title_notification_alert).setPositiveButton(android.R.string.ok, null);
			AlertDialog dialog = builder.create();
	        dialog.show();
		}
	};
	
	private BroadcastReceiver receiver_query_queue = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("mode_tm", "Consultando servicios");
			// The task reports back through the IQueueServices methods this class implements,
			// showService or QueueServicesEmpty.
			QueueServiceTask qst = new QueueServiceTask();
			qst.setiQueueService(MainActivity.this);
			qst.execute();
		}
	};

	public void turnbyturn() {
		// Opens a navigation view for a fixed encoded destination; any exception is swallowed.
		try {
			String destination = URLEncoder.encode("1 six flags blvd Jackson nj");
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=".concat(destination)));
			startActivity(i);
		} catch (Exception e) {
		}
	}

	@Override
	public void showService(TM service) {
		// Drops the first four characters of the command, then reads address, phone, names,
		// payment type, note, latitude and longitude by commas, the price up to ";" and the
		// service id up to the last character. For example,
		// "abcdA,555123,N,0,note,1.5,2.5,900;77>" gives address "A", phone tail "23", payment
		// cash, price "900" and id "77". A malformed frame throws and is silently ignored.
		GeneralPreferencesManager.getInstance(this).setModeAssignment("TM");
		try {
			String tm = service.getCommand();
			tm = tm.substring(4);
			String dir = tm.substring(0, tm.indexOf(','));
			tm = tm.substring(tm.indexOf(',')+1);
			String tel = tm.substring(0, tm.indexOf(','));
			tm = tm.substring(tm.indexOf(',')+1);
			String nombres = tm.substring(0, tm.indexOf(","));
			tm = tm.substring(tm.indexOf(',')+1);
			String tel2 = tel.substring(tel.length()-2, tel.length());
			String tippagos = tm.substring(0, tm.indexOf(","));
			String tp = tippagos;
			if (tippagos.equalsIgnoreCase("1")) {
				tp = getResources().getString(R.string.voucher);
			} else if (tippagos.equalsIgnoreCase("0")) {
				tp = getResources().getString(R.string.cash);
			} else if (tippagos.equalsIgnoreCase("2")) {
				tp = getResources().getString(R.string.bonus);
			} 
			tm = tm.substring(tm.indexOf(',')+1);
			String nota = tm.substring(0, tm.indexOf(","));
			tm = tm.substring(tm.indexOf(',')+1);
			String latitude = tm.substring(0, tm.indexOf(","));
			tm = tm.substring(tm.indexOf(',')+1);
			String longitude = tm.substring(0, tm.indexOf(","));
			String price = tm.substring(tm.indexOf(",") + 1, tm.indexOf(";"));
			String idcarrera = tm.substring(tm.indexOf(";") + 1, tm.length() - 1);
			int status = GeneralPreferencesManager.getInstance(this).getStatus();
			
			// At status 8 the service is marked online, the status becomes 9, the clock stops, the
			// fields go to the Application, AcceptService opens and a type 10 frame ending in the
			// service id is sent. Any other status empties the queue, marks the driver in service
			// and restarts the clock.
			if (status == 8) {
				GeneralPreferencesManager.getInstance(this).setServiceOnline(true);
				GeneralPreferencesManager.getInstance(this).setStatus(9);
				mChronometer.stop();
				String id = idcarrera;
				((Application) getApplication()).setNameClient(nombres);
				((Application) getApplication()).setAddressClient(dir);
				((Application) getApplication()).setPhoneClient(tel2);
				((Application) getApplication()).setTypePay(tp);
				((Application) getApplication()).setServiceId(idcarrera);
				((Application) getApplication()).setNote(nota);
				((Application) getApplication()).setLatitude(latitude);
				((Application) getApplication()).setLongitude(longitude);
				((Application) getApplication()).setPrice(price);
				// Both branches leave careerItems holding exactly the names-and-address row and
				// the note row.
				if (careerItems.size() == 0) {
					careerItems.add(new Career(nombres, dir));
					careerItems.add(new Career(getString(R.string.label_note), nota));
				} else {
					careerItems.clear();
					careerItems.add(new Career(nombres, dir));
					careerItems.add(new Career(getString(R.string.label_note), nota));
				}
				TaxiFinderService.saveServiceTM(this, idcarrera, nombres, dir, tel, tp, nota, latitude, longitude, price);
				try {
					Intent intent = new Intent(this, AcceptService.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// A TM frame carries no tip.
					intent.putExtra("tips", "0");
					startActivity(intent);					
				} catch (Exception ex) {

				}
				/** CONSTRUIMOS LA POSICION ACTUAL DEL CLIENTE. **/
				String strGeo = Utils.getDataGPS(this);
				String message = buildData(10, strGeo, id);
				TaxiFinderService.sendMessage(message);
			} else {				
				QueueServices.getInstance().deleteAll();
				GeneralPreferencesManager.getInstance(this).setSharedInService(true);
				mChronometer.start();
			}
		} catch (Exception ex) {

		}
	}
	
	/** Construimos el mensaje para enviarlo al Server. Y saber que tipo de respuesta se le envia en base al tipo de mensaje. **/
	private String buildData(int messageType, String gps, String id) {
		// Expects gps as three ";"-separated parts; latitude and longitude get an explicit "+"
		// when not negative. Type 10 with "X;1.5;-2.5" and id "77" gives
		// ">R10,X,+1.5,-2.5,0,0;77<". Type 7 leaves out the id, and an empty gps string returns
		// "".
		String[] dataGPS = null;
		String message = "";
		if (gps.length() > 0) {
			try {
				dataGPS = gps.split(";");
			} catch (Exception ex) {
				ex.getMessage();
			}
			message = ">R" + messageType + ",";
			message += dataGPS[0] + ",";
			message += (Double.parseDouble(dataGPS[1]) < 0) ? dataGPS[1] + "," : "+" + dataGPS[1] + ",";
			message += (Double.parseDouble(dataGPS[2]) < 0) ? dataGPS[2] + "," : "+" + dataGPS[2] + ",";
			message += "0,";
			message += "0";
			if (messageType != 7) {
				message += ";" + id;
			}
			message += "<";
		}
		return message;
	}

	@Override
	public void QueueServicesEmpty() {
		Log.i("mode_tm", "No hay servicio en cola");
		// Reached when the queue task finds nothing queued; only a toast is shown and no state
		// changes.
		Toast.makeText(this, "No hay servicios en cola", Toast.LENGTH_LONG).show();
	}

	@Override
	public void requestGeoReverseEncodeSending() {
	}

	@Override
	public void requestGeoReverseEncoderCancelled() {
	}

	@Override
	public void requestGeoReverseEncoderSend(SmallAddress smallAddress) {
		// A null result is ignored; address is the field of the call dialog built most recently.
		if (smallAddress != null) {
			address.setText(smallAddress.getAddress());
		}
	}

	@Override
	public void onSendScoreRestF(MainSpResponse result, String method) {
		// Only code "0" closes the call dialog and confirms; other codes leave the dialog open.
		if (result.get_Response().getCode() != null) {
			if (result.get_Response().getCode().equals("0")) {
				dialog.cancel();
				Toast.makeText(this, R.string.notification_service, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onResponseVehicles(GenericResponse result) {

	}

	@Override
	public void error(String message) {
		// Cancels the call dialog stored by onCreateDialog before showing the message.
		dialog.cancel();
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void requestServiceSendBool(Boolean status, MainSpResponse result) {
	}

	// /////////////////////////////////////////////////////////////////////////
	// //////////// CONVERTIR LOS TEXTOS EN VOZ ///////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	@Override
	public void onInit(int status) {
		// Called from the listener set in onStart. On success it registers the utterance listener
		// and asks for the default locale; an unsupported language is only logged.
		if (status == TextToSpeech.SUCCESS) {
			textToSpeech.setOnUtteranceCompletedListener(this);
			int result = textToSpeech.setLanguage(Locale.getDefault());
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			} 
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}

	private void convertToSpeech(String text) {

		// Empty or null input is replaced by a prompt. QUEUE_FLUSH drops anything still queued, so
		// each press speaks only the latest text.
		if (null == text || "".equals(text)) {
			text = "Please give me some input in below text field.";
		}
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public void onUtteranceCompleted(String uttId) {

	}

	// /////////////////////////////////////////////////////////////////////////
	// /////// FIN DE CONVERTIR LOS TEXTOS EN VOZ //////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	@Override
	public void onSendSOptionChat(MainSpResponse result) {
		// Flattens the reply into name;-;value;-; pairs: [(A,1),(B,2)] becomes "A;-;1;-;B;-;2;-;",
		// and an empty list stores "". Non-zero codes keep the previously stored options.
		try {
			if (result.get_Response().getCode() != null) {
				if (result.get_Response().getCode().equals("0")) {
					int size = 0;
					String name = "", name2 = "";
					size = result.getGP().size();
					for (int i = 0; i < size; i++) {
						name = name2 + result.getGP().get(i).getName() + ";-;" + result.getGP().get(i).getValue() + ";-;";
						name2 = name;
					}
					GeneralPreferencesManager.getInstance(this).setOptionChat(name);
				}
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void errorOptionChat(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void requestOptionChatSendBool(Boolean status, MainSpResponse result) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The poll timer is cancelled first so no later pass touches views. The clock is stopped
		// and saved, an offline audit row (0,1) is written, and the receivers are unregistered;
		// mReceiver is checked for null because it exists only with keep-screen-on. Any exception
		// ends the cleanup silently.
		timer.cancel();
		try {
			stopChronometer();
			saveInfoAuditService(this, 0, 1);
			if (receiver != null && receiver_assignment != null && receiver_query_queue != null && receiver_orderly_turn != null) {
				// The lock-screen receiver exists only with the keep-screen-on option.
				if (mReceiver != null)
					unregisterReceiver(mReceiver);
				unregisterReceiver(receiver);
				unregisterReceiver(receiver_assignment);
				unregisterReceiver(receiver_query_queue);
				unregisterReceiver(receiver_orderly_turn);
				mReceiver = null;
				receiver = null;
				
				/**DESREGISTRAMOS EL RECEIVER DEL ODOMETRO**/
				if(null != receiver_odometer){
					unregisterReceiver(receiver_odometer);
					receiver_odometer = null;
				}
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	public class Temporizador extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}	
	
	public class CounterShowMessageDeactivateOfPlatform extends CountDownTimer {

		public CounterShowMessageDeactivateOfPlatform(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends and the platform flag is not activated, a DialogAlert opens
			// as a new task with the deactivation message and action 1.
			try {
				if(!GeneralPreferencesManager.getInstance(MainActivity.this).getActivatePlarform()){
					Intent dialogIntent = new Intent(MainActivity.this.getBaseContext(), DialogAlert.class);
			        dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", MainActivity.this.getString(R.string.dialog_message_deactivate_from_platform)).putExtra("co.com.melrevio.alert.ACTION", 1);
			        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        MainActivity.this.startActivity(dialogIntent);
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {						
		}
	}	

	class NotifyTracking implements Runnable {
		/**
		 * Loads the service at TaxiFinderService.current_service_id, builds a two-point Travel
		 * from its start and end coordinates, and asks Rest.getRoute for a price. Coordinates that
		 * are missing or do not parse throw before any request, and the message is shown as a
		 * toast on the UI thread.
		 */
		private boolean failure = true, isRequest = false;

		public NotifyTracking() {
		}

		@Override
		public void run() {
			try {				
				MobileService ms = DaoManager.getInstance(MainActivity.this).readServiceByID(TaxiFinderService.current_service_id);
				MelrevioLogger.d("Servicio: " + ms.toString());
				Travel _Travel = new Travel();
				Point ptmp = new Point();
				ptmp.Lat = Double.parseDouble(ms.getStartlatitude());
				ptmp.Lng = Double.parseDouble(ms.getStartlongitude());
				_Travel.Point[0] = ptmp;
				ptmp = new Point();
				ptmp.Lat = Double.parseDouble(ms.getEndlatitude());
				ptmp.Lng = Double.parseDouble(ms.getEndlongitude());
				_Travel.Point[1] = ptmp;
				_Travel.intServiceID = ((Application) getApplication()).getServiceId();
				_Travel.intCustomID = DataCustom.obtainCustomIdFromClient(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString(
						getString(R.string.option_client_app), MainActivity.this.getResources().getString(R.string.client_name)));
				Route route = new Route();				
				route._Travel = _Travel;
				
				// Checks once a second. isRequest stops overlapping requests, failure() clears it
				// so the next pass asks again, and success() ends the loop, cancels the progress
				// dialog and opens ReceiptActivity with the total.
				while(failure) {
					if(!isRequest) {
						isRequest = true;
						Rest.getRoute(route, MainActivity.this, new Callback<Price>() {

							@Override
							public void failure(RetrofitError error) {
								isRequest = false;
								failure = true;
								MelrevioLogger.d("Error: " + error.getMessage());
							}

							@Override
							public void success(Price price, Response response) {
								if(progressView.isShowing()) {
									progressView.cancel();
								}
								MelrevioLogger.d("Precio: " + price.d);
								failure = false;
								startActivity(new Intent(MainActivity.this, ReceiptActivity.class).putExtra(
										ReceiptActivity.EXTRA_TOTAL_SERVICE, price.d));
							}
						});
					}
					try {
						Thread.sleep(1000);
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			} catch (final Exception ex) {
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
	
	private BroadcastReceiver receiver_orderly_turn = new BroadcastReceiver() {		
		
		@Override
		public void onReceive(Context context, Intent intent) {			
			// Asks the driver a yes/no question and sends "RMT,1" for yes or "RMT,0" for no
			// through TaxiFinderService.
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            // Setting Dialog Title
            alertDialog.setTitle("Mensaje");
            // Setting Dialog Message
            alertDialog.setMessage("Desea enturnarse ?");
            alertDialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                	TaxiFinderService.sendMessage("RMT,1");                	
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	TaxiFinderService.sendMessage("RMT,0");
                    dialog.dismiss();
                }
            });

            AlertDialog alert = alertDialog.create();
            alert.show();
		}
	};
	
	public BroadcastReceiver receiver_odometer = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the final odometer entity and tells the odometer to stop. The distance in
			// meters is converted to miles (times 0.00062137) and to km (divided by 1000). The
			// price is (firstMile + (miles - 1) x additionalMile + staticPoints x additionalTime)
			// x (100 + percentage) / 100. With 3218.69 m (about 2.0 miles), fares 3, 2 and 0.5, 4
			// static points and 10%, that is (3 + 2 + 2) x 1.10 = 7.70.
			try{
				/**OBTENEMOS EL VALOR DE LAS KM RECORRIDAS**/
				Odometer odometer = Odometer.getInstance(MainActivity.this);
				OdometerEntity entity = odometer.getEntity();
				
				sendBroadcast(new Intent("co.com.melrevio.odometer.STOP_ODOMETER"));
				
				/**Tarifas para la formula del precio**/
				double firstMileFare = GeneralPreferencesManager.getInstance(context).getFirstMileFare();
				double additionalMileFare = GeneralPreferencesManager.getInstance(context).getAdditionalMileFare();
				double additionalTimeFare = GeneralPreferencesManager.getInstance(context).getAdditionalTimeFare();
				double additionalProcentage = GeneralPreferencesManager.getInstance(context).getAdditionalPercentage();				
				
				float dist =  (float) (entity.getmDistance() * 0.00062137);
				float distKM =  (float) (entity.getmDistance() / 1000);
				// Formats the GPS time as HH:MM:SS; 3725000 ms gives "01:02:05".
				String elapsedTime = String.format("%02d:%02d:%02d",
						TimeUnit.MILLISECONDS.toHours(entity.getmGPSElapsedTime()),
						TimeUnit.MILLISECONDS.toMinutes(entity.getmGPSElapsedTime()) % TimeUnit.HOURS.toMinutes(1),
						TimeUnit.MILLISECONDS.toSeconds(entity.getmGPSElapsedTime()) % TimeUnit.MINUTES.toSeconds(1));
				
				double dis = 0.0;
				// Trips under one mile are billed as exactly one, so 0.4 miles makes the
				// additional-mile term 0 and leaves only the first-mile fare, static points and
				// percentage.
				if(dist < 1.0)
					dis = 1.0;
				else
					dis = dist;
				
				int points = entity.getStaticPoints(); 
				double price = (firstMileFare + (((dis - 1.0) * additionalMileFare) + (points * additionalTimeFare))) * ((100 + additionalProcentage) / 100);

				Log.d("PRECIO:TOTAL", "Precio milla adicional: " + ((dis - 1.0) * additionalMileFare));
				Log.d("PRECIO:TOTAL", "Precio por puntos: " + (points * additionalTimeFare));
				Log.d("PRECIO:TOTAL", "Porcentaje a multiplicar: " + ((100 + additionalProcentage) / 100));				
				
				String text = getResources().getString(R.string.odometer_distance)+ 
						"\n" + getResources().getString(R.string.odometer_value_distance_miles) + 
						"\n" + String.format("%.2f", dist) + "\n" + getResources().getString(R.string.odometer_value_distance_meters) + 
						" \n" + String.format("%.2f", entity.getmDistance()) + " \n" + getResources().getString(R.string.odometer_value_distance_km) + 
						" \n" + String.format("%.2f", distKM) + "\n" + getResources().getString(R.string.odometer_time) + " " + elapsedTime + 
						"\n" + getResources().getString(R.string.odometer_price) + " " + String.format("%.2f", price);
				
				// The dialog cannot be cancelled by back or outside touches; only the OK button
				// dismisses it.
				final Dialog openDialog = new Dialog(context, R.style.FullHeightDialog);
		        openDialog.setContentView(R.layout.alert);
		        openDialog.setCancelable(false);
		        
		        TextView dialogTextContent = (TextView) openDialog.findViewById(R.id.textOdometer);
		        dialogTextContent.setText(text.toString());
		        
		        openDialog.setCancelable(false);
		        
		        Button dialogCloseButton = (Button) openDialog.findViewById(R.id.button_ok);
		        dialogCloseButton.setOnClickListener( new Button.OnClickListener() {

		          public void onClick(View v) {
		        	  openDialog.dismiss();
		          }
		        });
		        
		        openDialog.show();

				
			} catch(Exception e){
				e.getMessage();
			}
		}
	};
}
