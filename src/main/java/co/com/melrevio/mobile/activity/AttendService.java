/*
 * Shows one assigned taxi service and drives the driver from pickup to handing it to
 * FinalizeService. onCreate reads the MobileService from the "mobileservice" extra and fills the
 * screen through buildContentView. When the service is not yet assigned, a blocking panel stays up
 * while a Handler polls the assignment web service every 5 seconds. ConfirmationServiceSend then
 * either unlocks the screen for this mobile or releases the service and closes. Pressing attend
 * may ask for a code, then actionAttend sends datagrams and moves through optional vale checks or
 * a fare download before FinalizeService opens.
 */
package co.com.melrevio.mobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.melrevio.mobile.GPS.ElementStatus;
import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.fragment.AskValeDialogFragment;
import co.com.melrevio.mobile.fragment.AskValeInformationDialogFragment;
import co.com.melrevio.mobile.fragment.ProgressDialogFragment;
import co.com.melrevio.mobile.fragment.ValeProgressDialogFragment;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.obj.Career;
import co.com.melrevio.mobile.odometer.Odometer;
import co.com.melrevio.mobile.parse.ParseXMLAssignment;
import co.com.melrevio.mobile.reporter.PositionService;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.restAll.MainSp;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.restAll.RestService;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.task.ConfirmationServiceTask;
import co.com.melrevio.mobile.task.SendingDatagramaTask;
import co.com.melrevio.mobile.tools.ConnectionDetector;
import co.com.melrevio.mobile.tools.CountryCustom;
import co.com.melrevio.mobile.tools.DaoManager;
import co.com.melrevio.mobile.tools.DataCustom;
import co.com.melrevio.mobile.tools.QueueCommads;
import co.com.melrevio.mobile.tools.QueueServices;
import co.com.melrevio.mobile.tools.Utils;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import com.co.taxi.gen.model.MobileService;
import com.melrevio.mobile.android.tools.MelreVioTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Actividad usada para atender un servicio asignado al taxista.
 */
public class AttendService extends ActionBarActivity implements
		SendingDatagramaTask.SendingDatagramaResponder, ConfirmationServiceTask.ConfirmationServiceResponder,
		RestService.BLGetTravelPrice, RestService.BLCheckVale{
    /**
     * Broadcast actions sent by notifyAlert and queryQueueServices when this screen gives up a
     * service that another mobile took or that was never assigned.
     */
    private static final String INTENT_NOTIFICATION_ASSIGNMENT_SERVICE = "intent.notification.assignment";
    private static final String INTENT_QUERY_QUEUE_SERVICE = "intent.query.queue";
	/**
	 * Bundle keys for rotation state. onCreate reads five of them; onRestoreInstanceState also
	 * reads the pay text and the phone digits.
	 */
	private static final String KEY_ACTUAL_CHRONOMETER_TIME = "AttendService:mTime";
	private static final String KEY_REVEAL_BUTTON_ATTEND_SERVICE = "AttendService:mRevealAttend";
	private static final String KEY_CAREERS = "AttendService:mCareers";
	private static final String KEY_TEXT_PAY = "AttendService:mTextPay";
	private static final String KEY_PHONE_CLIENT = "AttendService:mPhoneClient";
	private static final String KEY_ID_SERVICE = "AttendService:mIdService";
	private static final String KEY_PRICE = "AttendService:mPrice";
	private static final String KEY_BOOL_ONCHRONOMETER = "AttendService:mBoolOnChronometer";
	/**
	 * Last datagram built by any instance; each buildData call in this class overwrites it before
	 * it is queued or sent.
	 */
	private static String mData = "";
	private String url;
	private String method;
	private ConnectionDetector mConnection;
	private LinearLayout mLinearDestination;
	private LinearLayout mLinearPassenger;
	private LinearLayout mLinearTripNumberFare;
	private LinearLayout mLinearPhoneClient;
	private boolean showPhoneClient;
	private TextView mTextNameClient;
	private TextView mTextAddressClient;
	private TextView mTextDestinationClient;
	private TextView mTextTripNumberClient;
	private TextView mTextTripFareClient;
	private TextView mTextPhoneClient;
	private Button btnViewMapDestinity;
	private Button btnAttendService;
	private Button btnSendHHService;
	/**
	 * Player for the time-limit sound; a new one is created each time the chronometer passes its
	 * limit.
	 */
	public static MediaPlayer mp;
	/**
	 * Pair chosen in buildContentView: index 0 is the passenger panel background, index 1 a text
	 * color.
	 */
	private int[] colors;
	private String Option;
	Chronometer chronometer;
	private static final int MENU_OPTION_FINISH = 1;
	/**
	 * Written by the splash Timer thread in startTimers or directly in onCreate, and read on the
	 * UI thread in actionAttend, which does nothing while it is false.
	 */
	private volatile boolean activeAttend = false;
	/**
	 * Ticks of the 100 ms splash timer; reaching 30 means about 3 seconds have passed.
	 */
	private int count = 0;
	/**
	 * Last two characters of the client phone, set by recoverService and compared with the code
	 * the driver types.
	 */
	private String mPhoneClient = "";
	long limit = 1;
	private String mTextPay = "";
	private String mPrice = "";
	private String mLastService = "";
	private String mobile;
	private boolean mUseHttpProtocol = false;
	private boolean mRevealAttend = false;
	private SharedPreferences prefs;
	private String[] abbreviations;
	private String mTimeReport;
	private String mTimeReportnew;
	private String[] normal;
	/**
	 * Chronometer elapsed milliseconds, refreshed on every tick, saved on rotation and used to set
	 * the chronometer base.
	 */
	private long mTime = 0;
	/**
	 * Time limit in milliseconds, derived from the service's chronometer minutes.
	 */
	private long interval;
	private View alertAssignment;
	private boolean isConfirm;
	boolean isConfirmVale;
	boolean onChronometer;
	private String strClient;

	/*Variables de manejo de atencion en tiempo de saturacion */
	private boolean isWaitConfirmation = false;
	/**
	 * Chat shortcuts parsed in onCreate: even positions hold only a name and odd positions only a
	 * value, so the name at i pairs with the value at i + 1.
	 */
	ArrayList<MainSp> ArrayOptionChat = new ArrayList<>();
	/**
	 * Created on the UI thread in onCreate, so the polling runnable and its network task launches
	 * run there.
	 */
	private Handler handler;
	
	/**
	 * While true, each polling run launches a ConfirmationServiceTask; it is set false once the
	 * assignment is resolved or abandoned.
	 */
	private boolean serviceTask = true;
	private Timer timerConfimationService;
	/**
	 * Grows by 5 per non-null poll response. Starting at 0, the seventh response leaves it at 35,
	 * and the eighth sees 35 > 30 and stops polling.
	 */
	private int timeout = 0;
	/**
	 * Grows by 5 per poll made without connectivity. Offline polls 3, 5 and 7 see 10, 20 and 30
	 * and show the alert; after the seventh it is 35, so the runnable stops querying.
	 */
	private int timeoutConnection = 0;
	/**
	 * Counts launched confirmation tasks; it is only printed.
	 */
	private int counter = 0;
	/**
	 * Current taxi id; it is accepted as the confirmation code for services without an idv when
	 * option_attend_mobile is on.
	 */
	private String idTaxi;
	private MobileService mobileService;
	/**
	 * Rebuilt on every poll from the current custom id, service id and mobile.
	 */
	private ArrayList<NameValuePair> parameters;
    int sizeChat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.out.println("HOLA ATTENDSERVICE");
		
		// Position reporting is forced to "10" while this screen is open; onDestroy and
		// actionAttend put the preference value back.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mTimeReport = prefs.getString(getString(R.string.option_time_reporter),getResources().getString(R.string.time_report));
		PositionService.editInterval("10");
		handler = new Handler();
        // Errors from registering the close receiver or starting the shared chronometer are only
        // printed, so onCreate continues.
        try{
            IntentFilter filter = new IntentFilter();
            filter.addAction("closeActivityAttendService");
            registerReceiver(receiverCloseActivity,filter);
            MainActivity.startSharedChronometer();
        }catch (Exception ex){
            System.out.println(ex.getMessage());
        }
		strClient = prefs.getString(getString(R.string.option_client_app),
				getResources().getString(R.string.client_name));
		mConnection = new ConnectionDetector(this);

		//Se obtiene el servicio enviado en el intent
		Bundle extras = getIntent().getExtras();
		// The rest of onCreate and buildContentView read mobileService without null checks, so the
		// intent is expected to carry "mobileservice".
		if (extras != null) {
			try {
				mobileService = extras.getParcelable("mobileservice");
				String mode_in = "Tiempo de Arrivo";
				String key = getString(R.string.option_show_log);
				MelreVioTools.showLog(mode_in, AttendService.this, key);

			} catch (Exception e) {
			}
		}

        //recuperamos el estado de acuerdo a la rotacion
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ACTUAL_CHRONOMETER_TIME)) {
            // Restored before buildContentView so the chronometer base is shifted back by the time
            // already elapsed.
            mTime = savedInstanceState.getLong(KEY_ACTUAL_CHRONOMETER_TIME);
            onChronometer = savedInstanceState.getBoolean(KEY_BOOL_ONCHRONOMETER);
            mRevealAttend = savedInstanceState.getBoolean(KEY_REVEAL_BUTTON_ATTEND_SERVICE);
            mLastService = savedInstanceState.getString(KEY_ID_SERVICE);
            mPrice = savedInstanceState.getString(KEY_PRICE);
        }

       //sharedpreferences costumer chat
        try {
            // Splits the stored chat option string on ";-;". For example "a;-;b;-;c;-;d" gives
            // four entries: name a, value b, name c, value d.
            String sharedOptionChat = GeneralPreferencesManager
                    .getInstance(AttendService.this).getOptionChat();
            if (sharedOptionChat != null && sharedOptionChat.length() >= 0) {
                String[] OptionChat = sharedOptionChat.split(";-;");
                int size = OptionChat.length;
                for (int i = 0; i < size; i++) {
                    MainSp sp = new MainSp();
                    if (i % 2 == 0) {
                        sp.setName(OptionChat[i]);
                    }
                    else {
                        sp.setValue(OptionChat[i]);
                    }
                    ArrayOptionChat.add(sp);
                }
            }
        } catch (Exception e) {
        }

        //carga el layout
        setContentView(R.layout.taxiplus_attend_activity);
        // Chooses how datagrams leave this screen: true queues them in QueueCommads, false sends
        // them at once through TaxiFinderService.
        mUseHttpProtocol = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(getString(R.string.option_protocol_http),
						getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http));
		idTaxi = GeneralPreferencesManager.getInstance(AttendService.this).getTaxiActual();
		// The preference value replaces the service id restored from the bundle; recoverService
		// later replaces it with the service's idcarrera when the service is accepted.
		mLastService = GeneralPreferencesManager.getInstance(AttendService.this).getLastService();
		
			mTimeReportnew = PreferenceManager.getDefaultSharedPreferences(this)
					.getString(getString(R.string.option_time_reporter),getResources().getString(R.string.time_report));

			
			System.out.println("REPORTEEE "+ mTimeReport + "new" + mTimeReportnew);

		//carga informacion del servicio y controles para reporte y atencion del mismo

			try{
		// A failure here is only logged, so the screen may be left partly filled.
		buildContentView();

			} catch (Exception ex) {
				String key = getString(R.string.option_show_log);
				MelrevioLogger.saveLog("AttendService L226 " + ex.getMessage(), new Date(),
						this, key);
			}

		/*Se obtiene la referencia al dialog para la confirmacion del servicio*/
		alertAssignment = findViewById(R.id.waitService);
		// Assigned 0 shows the wait panel and schedules the first poll 5 seconds later. Otherwise
		// attend is enabled at once, the action bar is hidden and the chronometer is not started
		// here.
		if (mobileService.getAssigned() == 0)  {//saturacion
			alertAssignment.setVisibility(View.VISIBLE);
			handler.postDelayed(launcherTimerConfirmationServiceRunnable, 5000);

		} else { //inicia DF
			getSupportActionBar().hide();
			alertAssignment.setVisibility(View.GONE);
			isWaitConfirmation = false;
			activeAttend = true;
			
		}
	}

    @Override
    protected void onStop() {
        try{
            super.onStop();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the handler every 5 seconds and reposts itself at the end of each run. It polls
     * while serviceTask holds; otherwise it clears pending posts.
     */
    private Runnable launcherTimerConfirmationServiceRunnable = new Runnable() {

		@Override
		@SuppressWarnings("static-access")
		public void run() {

			try {
				if (serviceTask){
					System.out.println("launcherTimerConfirmationService "+"confirmationService");
					confirmationService();
				}else{
					System.out.println("launcherTimerConfirmationService "+"destroyTimer");
					destroyTimer();
				}

				// Set through confirmationService when polls keep finding no connection; see
				// timeoutConnection.
				if (timeoutConnection>30){
					serviceTask = false;
					stopQueryAssingment();
				}
				handler.postDelayed(this, 5000);
			} catch (Exception e) {
				MelrevioLogger.e( "Error al solicitar el servicio", e);
			}
		}
	};

	/**
	 * LLena los datos de la informacion del servicio en la vista
	 */
	private void buildContentView() {

		btnViewMapDestinity = (Button) findViewById(R.id.btnViewMapAtt);
		btnAttendService = (Button) findViewById(R.id.btnAttendServiceAtt);
		btnSendHHService = (Button) findViewById(R.id.btnHHService);
		
		getSupportActionBar().setIcon(
				Utils.getIconActionBar(prefs
						.getString(getString(R.string.option_client_app),
								getResources().getString(R.string.client_name))));
		mLinearPassenger = (LinearLayout) findViewById(R.id.lineal_passenger);
		mLinearDestination = (LinearLayout) findViewById(R.id.lineal_destination);
		mLinearTripNumberFare = (LinearLayout) findViewById(R.id.layout_trip_number_fare);
		mLinearPhoneClient = (LinearLayout) findViewById(R.id.layout_phone);

		mTextNameClient = (TextView) findViewById(R.id.name_client_service);
		mTextAddressClient = (TextView) findViewById(R.id.address_service);
		mTextDestinationClient = (TextView) findViewById(R.id.sestination_service);
		mTextTripNumberClient = (TextView) findViewById(R.id.trip_number_service);
		mTextTripFareClient = (TextView) findViewById(R.id.trip_fare_service);
		mTextPhoneClient = (TextView) findViewById(R.id.phone_service);
		chronometer = (Chronometer) findViewById(R.id.tfchronometer);
		// The base is moved back by mTime so a restored chronometer continues. For example, mTime
		// 90000 shows 01:30 right away.
		chronometer.setBase(SystemClock.elapsedRealtime() - mTime);
		String custom = DataCustom.obtainCustomIdFromClient(strClient);
		try {
			// The chronometer option defaults to true; the HH button later turns this flag off.
			onChronometer = prefs.getBoolean(getString(R.string.option_chronometer), true);
			if (onChronometer) {
				//Leer el tiempo en minutos de la notificacion
				interval = mobileService.getChronometer() * 60000L;//x minutos en milisegundos
				chronometer
						.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
							@Override
							public void onChronometerTick(Chronometer tickedChronometer) {
								// Elapsed time is recomputed from the base on every tick and kept
								// in mTime so onSaveInstanceState saves it.
								long elapsedMillis = (SystemClock.elapsedRealtime() - chronometer
										.getBase());
								mTime = elapsedMillis;
								// Once the limit is passed, stopping the chronometer keeps this
								// branch from running again. The music stream is set to its
								// maximum, limit_time plays, an alert shows and ">CC,Tiempo<" is
								// sent.
								if (elapsedMillis > interval) {
									chronometer.stop();
									AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
									audio.setStreamVolume(AudioManager.STREAM_MUSIC,
											audio
													.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
											0);
									mp = MediaPlayer.create(getBaseContext(),
											R.raw.limit_time);
									mp.start();


									AlertDialog.Builder confirmation = new AlertDialog.Builder(
											AttendService.this);
									confirmation
											.setTitle(getString(R.string.dialog_title_alert));
									confirmation
											.setMessage(getString(R.string.message_dialog_alert_time));
									confirmation.setPositiveButton(
											android.R.string.ok,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
									confirmation.show();
									try {
										// Always sent straight through TaxiFinderService, whatever
										// mUseHttpProtocol says.
										TaxiFinderService.sendMessage(">CC,Tiempo<");
									} catch (Exception error) {
										error.printStackTrace();
									}
								}
							}
						});
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		//reconstruir datos del servicio
		if (mobileService.getStatus() == TaxiFinderService.STATUS_ACCEPTED_SERVICE){
			// Fills mLastService, mTextPay, mPhoneClient and mPrice, which the title, the code
			// check and the datagrams below depend on.
			recoverService(mobileService);
		}

		// A non-empty idv other than "0" picks voucher colors. For custom id 49785 both branches
		// pick instead by whether the payment name contains "App".
		if (mobileService.getIdv() != null && !mobileService.getIdv().isEmpty() && !mobileService.getIdv().equals("0"))  {
			if (custom.equals("49785")){
				if (mobileService.getPaymentName().contains("App")){
					colors = new int[] { getResources().getColor(R.color.type_app_background_color),getResources().getColor(R.color.type_pay_cash_text_color)};
				}else{
					colors = new int[] { getResources().getColor(R.color.type_Platform_background_color),getResources().getColor(R.color.type_pay_cash_text_color)};
				}

			}else{
				colors = new int[] { getResources().getColor(R.color.type_pay_voucher_background_color),getResources().getColor(R.color.type_pay_voucher_text_color)};
			}
		}else{
			if (custom.equals("49785")){
				if (mobileService.getPaymentName().contains("App")){
					colors = new int[] { getResources().getColor(R.color.type_app_background_color),getResources().getColor(R.color.type_pay_cash_text_color)};
				}else{
					colors = new int[] { getResources().getColor(R.color.type_Platform_background_color),getResources().getColor(R.color.type_pay_cash_text_color)};
				}

			}else{
				colors = new int[] { getResources().getColor(R.color.type_pay_cash_background_color),getResources().getColor(R.color.type_pay_cash_text_color) };
			}
		}

		mLinearPassenger.setBackgroundColor(colors[0]);
		mTextNameClient.setText(mobileService.getClient().toString());
		mTextAddressClient.setText(mobileService.getAddress().toString());
		mTextDestinationClient.setText(mobileService.getNota().toString());
		mTextPhoneClient.setText(mobileService.getPhone().toString());
		// The trip row shows only when the trip number and fare are both present and neither is
		// "0".
		if (mobileService.getTripNumber() != null
				&& !mobileService.getTripNumber().equalsIgnoreCase("0")
				&& mobileService.getTripFare() != null
				&& !mobileService.getTripFare().equalsIgnoreCase("0")) {
			mLinearTripNumberFare.setVisibility(View.VISIBLE);
			mTextTripNumberClient.setText(mobileService.getTripNumber().toString());
			mTextTripFareClient.setText(mobileService.getTripFare().toString());
		} else {
			mLinearTripNumberFare.setVisibility(View.GONE);
		}
		// For custom id 49785 the title is just the payment name. Otherwise it is the payment
		// name, " - ", the CountryCustom value for option_country (default "COL") and mPrice.
		if (custom.equals("49785")) {
			getSupportActionBar().setTitle(
					Utils.htmlFormatTitle(mTextPay, strClient));
		} else {
			getSupportActionBar().setTitle(
					Utils.htmlFormatTitle(
							mTextPay
									+ " - "
                                    + CountryCustom.obtainCustomIdFromClient(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_country),"COL"))
									+ mPrice,
							prefs.getString(
									getString(R.string.option_client_app),
									getResources().getString(
											R.string.client_name))));
		}


		//Enlazando eventos
		btnAttendService.setOnClickListener(mListenerAttendService);
		// Map and HH clicks both go through listeners that check isWaitConfirmation first.
		btnViewMapDestinity.setOnClickListener(mListenerMapService);
		btnSendHHService.setOnClickListener(mListenerRevealAttendService);
		
		PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						getString(R.string.option_enable_maps),
						getResources().getBoolean(R.bool.default_maps_value));

	}

	/**
	 * muestra el telefono del cliente 
	 */
	private void showPhoneClient(){
		// Only ever shows the phone row; hiding it is left to onResume and onPostResume.
		boolean showPhone = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_show_phone_client),getResources().getBoolean(R.bool.default_option_show_phone_client));
		if (showPhone){
			mLinearPhoneClient.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Inicia el cronometro y habilita la atencion del servicio pasados 3 segundos
	 */
	private void startTimers() {
		// Started only after this mobile is confirmed. The splash task first runs after 100 ms and
		// then every 100 ms, so attend is enabled after about 3 seconds and the timer cancels
		// itself.
		if (onChronometer) {
			chronometer.start();
		}
		final Timer splashTimer = new Timer();
		TimerTask splashTask = new TimerTask() {
			@Override
			public void run() {
				count++;
				if (count == 30) {
					activeAttend = true;
					splashTimer.cancel();
				}
			}
		};
		splashTimer.scheduleAtFixedRate(splashTask, 100, 100);
	}

	private ArrayList<Career> recoverService(MobileService ms) {
		mLastService = ms.getIdcarrera();
		ArrayList<Career> careers = new ArrayList<Career>();
		careers.add(new Career(ms.getClient(), ms.getAddress()));
		careers.add(new Career(getString(R.string.label_note),ms.getNota()));
		careers.add(new Career(getString(R.string.label_tripNumber), ms.getTripNumber(), getString(R.string.label_tripFare), ms.getTripFare()));
		careers.add(new Career(getString(R.string.label_phone), ms.getPhone()));
		mTextPay = ms.getPaymentName();
		// Keeps the last two characters of the phone, so "3001234567" gives "67"; the phone needs
		// at least two characters.
		mPhoneClient = ms.getPhone().substring(ms.getPhone().length()-2,ms.getPhone().length());
		mPrice = ms.getPrice();
		return careers;
	}

	private void makeOptionsMenu(String clientName, Menu menu) {

        /* variable que comprueba si el cliente tiene habilitado el chat
        con la central */

		Boolean statusChat = PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						getString(R.string.option_enable_chat_central),
						getResources().getBoolean(
								R.bool.default_chat_central));

		// With central chat enabled, three fixed items are added with orders 0 (user chat), 1
		// (messenger assistance) and 2 (chat menu); onOptionsItemSelected dispatches on these
		// orders.
		if (statusChat) {
		 SubMenu sub = menu.addSubMenu("Menu").setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
         sub.add(0, MENU_OPTION_FINISH, 1, R.string.chat_menu);
         sub.add(0, MENU_OPTION_FINISH, 2, getText(R.string.title_messenger_menu_assistance));
         sub.add(0, MENU_OPTION_FINISH, 0, getText(R.string.title_menu_user_chat));
         String custom = DataCustom.obtainCustomIdFromClient(strClient);
         if(custom.equalsIgnoreCase("33047")){
         }
         sizeChat =3;
         // Only even (name) entries become items, with orders 3, 5, 7 and so on, so they never
         // collide with the fixed orders 0, 1 and 2. Every item shares id MENU_OPTION_FINISH, so
         // selection is told apart by order and title.
         for (int i = 0, in = ArrayOptionChat.size(); i < in; i++) {
             if (i % 2 == 0) {
                 sub.add(0, MENU_OPTION_FINISH,sizeChat + i, ArrayOptionChat.get(i).getName());
             }
         }
         MenuItem subMenuItem = sub.getItem();
         // The submenu entry always sits on the action bar as its overflow icon.
         subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		makeOptionsMenu(strClient, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The submenu parent is added by title only, so its id is 0; tapping it returns false and
		// lets the submenu open.
		if (item.getItemId() == 0) {
			return false;
		}
		// Order 2 sends ">CC,<title><". Higher orders find the chat entry whose name equals the
		// title and send ">CSM,<value>" using the entry right after it.
		int tag = item.getOrder();
		if (tag == 0) {
			openUserChat();
		} else if (tag == 1) {
			actionNotification();
		} 	else if(tag == 2) { 
            String mOptChat = "";
            try {
                mOptChat = item.getTitle().toString();
                if(mUseHttpProtocol){
                    QueueCommads.getInstance().addCommand(">CC,"+mOptChat+"<");
                }
                else{
                    TaxiFinderService.sendMessage(">CC,"+mOptChat+"<");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (int i = 0, in = ArrayOptionChat.size(); i < in; i++) {
                if ((item.getTitle()).equals(ArrayOptionChat.get(i).getName())) {
                    try {
                        if(mUseHttpProtocol){
                            QueueCommads.getInstance().addCommand(">CSM,"+ArrayOptionChat.get(i+1).getValue()+"<");
                        }
                        else{
                            TaxiFinderService.sendMessage(">CSM,"+ArrayOptionChat.get(i+1).getValue()+"<");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return true;
    }


	private void openUserChat() {
		Intent intent = new Intent(this, InnerMessengerActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		MelrevioLogger.d("Ejecuto destroy");
		// The attend-service flag set true on pause and resume is cleared only here, together with
		// restoring the reporting interval and removing pending polls.
		TaxiFinderService.setStatusAttendService(false);
		String interval = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(getString(R.string.option_time_reporter),getResources().getString(R.string.time_report));
		PositionService.editInterval(interval);
		System.out.println("FINALIZEONDESTROYY "+mTimeReport);
		destroyTimer();
		// Registered at each onStart; one call removes every registration. None when onCreate
		// finished early.
		try {
	        unregisterReceiver(receiverCloseActivity);
		} catch (IllegalArgumentException e) {
		}
        try{
            super.onDestroy();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
	}
	
	@Override
    protected void onStart() {
		super.onStart();
		MelrevioLogger.d("Ejecuto onStart");
		// onRestart registers the same receiver too, so a restart adds a second registration.
		registerReceiver(receiverCloseActivity, new IntentFilter("closeActivityAttendService"));
	}
	
	@Override
    protected void onPause() {
        try{
            super.onPause();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
		MelrevioLogger.d("Ejecuto pause");
		// Marks the attend service as active again even while paused.
		TaxiFinderService.setStatusAttendService(true);
		if (receiverCloseActivity.isInitialStickyBroadcast()) {
	        unregisterReceiver(receiverCloseActivity);
		}
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		MelrevioLogger.d("Ejecuto resume");
		// Applies only when the show-phone option is on: the phone row follows mRevealAttend,
		// which the HH button sets. onPostResume repeats the same step.
		boolean showPhone = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_show_phone_client),getResources().getBoolean(R.bool.default_option_show_phone_client));
		if (showPhone){
			if (mRevealAttend){
				mLinearPhoneClient.setVisibility(View.VISIBLE);
			}else{
				mLinearPhoneClient.setVisibility(View.GONE);
			}	
		}
		TaxiFinderService.setStatusAttendService(true);
	}

    @Override
    protected void onPostResume() {
        super.onPostResume();
        MelrevioLogger.d("Ejecuto onPostResume");
        boolean showPhone = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_show_phone_client),getResources().getBoolean(R.bool.default_option_show_phone_client));
        if (showPhone){
            if (mRevealAttend){
                mLinearPhoneClient.setVisibility(View.VISIBLE);
            }else{
                mLinearPhoneClient.setVisibility(View.GONE);
            }
        }
        TaxiFinderService.setStatusAttendService(true);
    }


	/**
	 * Muestra un mensaje de alerta con un boton de aceptar
	 */
	private void showAlert(String message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(AttendService.this);
		alertbox.setMessage(message);
		alertbox.setNeutralButton(android.R.string.ok, null);
		alertbox.show();
	}

	/**
	 * Builds a dialog with a code field; only the OK button acts, and Cancel just closes it.
	 */
	private void confirmationService(String type) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View layout = inflater.inflate(R.layout.dialog_code_service,null);
		alert.setView(layout);
		final EditText mEditTextCode = (EditText) layout.findViewById(R.id.codeService);
		ImageView imageLogo = ((ImageView) layout.findViewById(R.id.logo_header));
		imageLogo.setImageResource(Utils.imageOfClient(prefs.getString(getString(R.string.option_client_app),getResources().getString(R.string.client_name)),1));


		alert.setPositiveButton(
				android.R.string.ok,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(
							DialogInterface d,
							int id) {
						String tmp = mEditTextCode.getText().toString();
						// For services with an idv, the typed code must equal the last two phone
						// digits. If the comparison throws, for example because mPhoneClient is
						// null, the service is attended with mPhoneClient and the error is logged.
						if (mobileService.getIdv() != null && !mobileService.getIdv().isEmpty() && !mobileService.getIdv().equals("0"))  {
							if (mobileService != null) {
								try {
									if (tmp.compareTo(mPhoneClient) == 0) {
										actionAttend(tmp);
									} else {
										showAlert(getString(R.string.message_dialog_password_incorrect));
									}
								} catch (Exception ex) {
									actionAttend(mPhoneClient);
									MelrevioLogger.saveLog(ex.getMessage()+"L764", new Date(), AttendService.this, getString(R.string.option_show_log));

								}
							}
						}else{
							// Without an idv, the code may be the last two phone digits or, when
							// option_attend_mobile is on, the taxi id. For example, with a phone
							// ending "67", typing "67" always attends.
							boolean attend = PreferenceManager.getDefaultSharedPreferences(AttendService.this)
									.getBoolean(getString(R.string.option_attend_mobile), getResources().getBoolean(R.bool.default_attend_with_mobile));
							if (tmp.compareTo(mPhoneClient) == 0){
								actionAttend(tmp);
							}else {
								if (tmp.compareTo(idTaxi) == 0  && attend){
									actionAttend(tmp);
								}else{
									showAlert(getString(R.string.message_dialog_password_incorrect));
								}
							}
						}
					}
				});
		alert.setNegativeButton(
				android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d,
										int id) {

					}
				});
		alert.show();
		Dialog dialog3 = new Dialog(this);
		dialog3.setContentView(R.layout.dialog_code_service);
	}

	private void actionAttend(String code) {
		System.out.println("activeAttend"+activeAttend);
		// Ignored until activeAttend is set, either by onCreate for assigned services or by
		// startTimers 3 seconds after confirmation.
		if (activeAttend) {
			try {
				// From here the close broadcast no longer finishes this screen mid-flow; an
				// unregistered receiver only prints the IllegalArgumentException.
				unregisterReceiver(receiverCloseActivity);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
			String key = getString(R.string.option_show_log);
			String strGeo = Utils.getDataGPS(this);
			// Datagram 13 carries the GPS text, the service id and the code that was accepted or
			// passed in.
			mData = TaxiFinderService.buildData(13,strGeo, mLastService,code);

			MelreVioTools.showLog("actionAttend data"+mData, this, key);
			float distance = Utils.getDistanceArrived(Float.parseFloat(mobileService.getLatitude()), Float.parseFloat(mobileService.getLongitude()), this);
			// Keeps two decimals. For example, 12.3456 becomes round(1234.56) = 1235, divided by
			// 100, which gives 12.35.
			distance =  (Math.round(100*distance)/100f); // para tener solo 2 decimales
			String mDistance =TaxiFinderService.buildDataDistanceArrived(mobileService.getIdcarrera(), distance);
			try {
				// Both datagrams go the same way, with the attend datagram first; a failure is
				// only printed.
				if(mUseHttpProtocol){
					QueueCommads.getInstance().addCommand(mData);
					QueueCommads.getInstance().addCommand(mDistance);
				}
				else{
					TaxiFinderService.sendMessage(mData);
					TaxiFinderService.sendMessage(mDistance);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only an accepted service moves to attended, and its start position and phone date and
			// time are saved with it.
			if (mobileService.getStatus() == TaxiFinderService.STATUS_ACCEPTED_SERVICE){
				mobileService.setStatus(TaxiFinderService.STATUS_ATTEND_SERVICE);
				updateService(mobileService);
			}

			String interval = PreferenceManager.getDefaultSharedPreferences(this)
					.getString(getString(R.string.option_time_reporter),getResources().getString(R.string.time_report));
			PositionService.editInterval(interval);
			System.out.println("FINALIZE "+mTimeReport);
			String custom = DataCustom.obtainCustomIdFromClient(prefs.getString(getString(R.string.option_client_app),getResources().getString(R.string.client_name)));
			mobileService.getType().toString();
			// Services with an idv, and every client other than 33047, go straight to
			// finishActivity. Cash services for 33047 are first asked about a vale.
			if ((mobileService.getIdv() != null && !mobileService.getIdv().isEmpty() && !mobileService.getIdv().equals("0")) || !custom.equals("33047")) {
				finishActivity();
			}else {
				askVale();
			}
		}
	}

	/**
	 * Preguntar si el taxista quiere agregar un vale
	 */
	private void askVale() {
		// Yes leads to the vale form; No ends the attention through finishActivity.
		AskValeDialogFragment dialog = new AskValeDialogFragment();
		dialog.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				askValeInformation();
			}
		});
		dialog.setOnNegativeClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishActivity();
			}
		});
		dialog.show(getFragmentManager(), "VALE");
	}

	/**
	 * Hacer una peticion al web service para obtener informacion del vale
	 */
	private void askValeInformation() {
		// Yes shows the PROGRESS2 dialog and sends CHECKVOUCHER with the service id, the mobile id
		// from the database and the company and vale typed in the form. The answer arrives in
		// onCheckVale or errorCheckVale. No goes back to askVale, so the two dialogs alternate
		// until one path ends.
		final AskValeInformationDialogFragment dialog = new AskValeInformationDialogFragment();
		dialog.setOnPositiveClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog1, int which) {
				DialogFragment progressFragmentVale = new ValeProgressDialogFragment();
				progressFragmentVale.show(getFragmentManager(), "PROGRESS2");
				RestService mRestService = RestService.getInstance();
				mRestService.setListenerCheckVale(AttendService.this);
				String customid = DataCustom
						.obtainCustomIdFromClient(strClient);
				String mobileid = GeneralPreferencesManager.getInstance(
						AttendService.this).getTaxiActualIdFromDatabase();
				String[] paramName = new String[] { "USR", "PASS", "CLIENTEID",
						"METHOD", "SERVICEID", "MOBILEID", "COMPANY", "VALE" };
				String[] param = new String[] { "taxi", "<PASSWORD>", customid,
						"CHECKVOUCHER", mobileService.getIdcarrera(),
						mobileid, dialog.getCompany(),
						dialog.getVale() };
				mRestService.sendRequestCheckVale(paramName, param);
			}
		});
		dialog.setOnNegativeClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				askVale();
			}
		});
		dialog.show(getFragmentManager(), "VALE_INFORMATION");
	}

	/**
	 * Finaliza la atencion; para el cliente 31693 consulta antes las tarifas
	 * del viaje
	 */
	private void finishActivity() {
		// Only client 31693 fetches the travel fares before finishing. The PROGRESS dialog shown
		// here is dismissed by onGetTravelPrice or errorGetTravelPrice, and both then call
		// realFinishActivity.
		String customid = DataCustom.obtainCustomIdFromClient(strClient);
		if (customid.equals("31693")) {
			DialogFragment progressFragment = new ProgressDialogFragment();
			progressFragment.show(getFragmentManager(), "PROGRESS");
			RestService mRestService = RestService.getInstance();
			mRestService.setListenerGetTravelPriceOnAttend(AttendService.this);
			String[] paramName = new String[] { "USR", "PASS", "CLIENTEID",
					"METHOD" };
			String[] param = new String[] { "taxi", "<PASSWORD>", customid,
					"GETTRAVELPRICE" };
			mRestService.sendRequestGetTravelPriceOnAttend(paramName, param);
		} else {
			realFinishActivity();
		}
	}

	private void realFinishActivity() {
		// Unregister errors are swallowed because earlier steps may already have removed the
		// receiver.
		try {
			unregisterReceiver(receiverCloseActivity);
		} catch (Exception e) {
		}
		finish();
		// FinalizeService gets the same MobileService, including any status or type changed on
		// this screen.
		Intent intent = new Intent(this, FinalizeService.class);
		intent.putExtra("mobileservice", mobileService);
		startActivity(intent);
	}

	@Override
	public void onGetTravelPrice(MainSpResponse result) {
		try {
			// Fares are stored only when the response code is "0". Each known name is parsed on
			// its own, so a bad number skips only that fare, and unknown names are ignored.
			if(result.get_Response().getCode()!= null){
				if(result.get_Response().getCode().equals("0")){
					for (MainSp item : result.getGP()) {
						switch (item.getName()) {
							case "FIRST_MILE_FARE":
								Log.d("PRECIOS TAG", "FIRST_MILE_FARE "
										+ item.getValue());
								try{
									GeneralPreferencesManager.getInstance(this)
											.setFirstMileFare(
													Float.valueOf(item
															.getValue()));
								}catch(NumberFormatException e){}

								break;
							case "ADDITIONAL_MILE_FARE":
								Log.d("PRECIOS TAG", "ADDITIONAL_MILE_FARE "
										+ item.getValue());
								try{
									GeneralPreferencesManager.getInstance(this)
											.setAdditionalMileFare(
													Float.valueOf(item
															.getValue()));
								}catch(NumberFormatException e){}
								break;
							case "ADDITIONAL_TIME_FARE":
								try{
									Log.d("PRECIOS TAG", "ADDITIONAL_TIME_FARE "
											+ item.getValue());
									GeneralPreferencesManager.getInstance(this)
											.setAdditionalTimeFare(
													Float.valueOf(item
															.getValue()));
								}catch(NumberFormatException e){}
								break;
							case "ADDITIONAL_PERCENTAGE":
								try{
									Log.d("PRECIOS TAG", "ADDITIONAL_PERCENTAGE "
											+ item.getValue());
									GeneralPreferencesManager.getInstance(this)
											.setAdditionalPercentage(
													Float.valueOf(item
															.getValue()));
								}catch(NumberFormatException e){}
								break;
							case "TIME_FARE_INTERVAL":
								try{
									Log.d("PRECIOS TAG", "TIME_FARE_INTERVAL "
											+ item.getValue());
									GeneralPreferencesManager.getInstance(this)
											.setTimeFareInterval(
													Integer.valueOf(item
															.getValue()));
								}catch(NumberFormatException e){}
								break;
						}

					}
				}
			}
		} catch (Exception ex) {
		}
		// Reached on both success and failure of the parsing above, so the screen always moves on
		// to FinalizeService.
		DialogFragment progressFragment = (DialogFragment) getFragmentManager()
				.findFragmentByTag("PROGRESS");
		progressFragment.dismiss();
		realFinishActivity();
	}

	@Override
	public void errorGetTravelPrice(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		DialogFragment progressFragment = (DialogFragment) getFragmentManager()
				.findFragmentByTag("PROGRESS");
		progressFragment.dismiss();
		realFinishActivity();
	}

	@Override
	public void onCheckVale(MainSpResponse result) {
		try {

			// Codes "200" and "301" mark the service type as voucher and continue to
			// finishActivity. Any other code reports an invalid vale and reopens the form. A null
			// code only dismisses the dialog.
			if (result.get_Response().getCode() != null) {
				switch (result.get_Response().getCode()) {
				case "200":
				case "301":
					mobileService.setType(getResources().getString(R.string.voucher));
					finishActivity();
					break;
				default:
					errorCheckVale(getString(R.string.err_invalid_vale));
					break;
				}
			}
		} catch (Exception ex) {
		}
		DialogFragment progressFragmentVale = (DialogFragment) getFragmentManager().findFragmentByTag("PROGRESS2");
		progressFragmentVale.dismiss();
	}

	@Override
	public void errorCheckVale(String error) {
		// Dismisses the PROGRESS2 dialog opened by askValeInformation, shows the error and lets
		// the driver type the vale again.
		DialogFragment progressFragmentVale = (DialogFragment) getFragmentManager().findFragmentByTag("PROGRESS2");
		progressFragmentVale.dismiss();
		Toast.makeText(this, error,
				Toast.LENGTH_LONG).show();
		askValeInformation();

	}

	/**
	 * Muestra el mapa de la ruta del servicio 
	 */
	private void showMapDestinity() {
		Log.d("showMapDestinity", "Calling");
		String key = getString(R.string.option_show_log);
		boolean uri_route= PreferenceManager.getDefaultSharedPreferences(
				this).getBoolean(
						getString(R.string.option_route),
				getResources().getBoolean(
						R.bool.default_option_route_google_maps));
		MelreVioTools.showLog("Opciones de ruta "+ uri_route, this, key);
		// With the route option on, a geo URI is opened; with it off, OpenMapDestinityService
		// opens instead.
		if (uri_route) {
			Log.d("showMapDestinity", "optionRoute");
			try {
				String search;
				// Coordinates win when both are present. Otherwise the address is used with ", "
				// and the city string appended, as long as the address is not empty.
				if (mobileService.getLatitude()!= null && !mobileService.getLatitude().isEmpty()
						&& mobileService.getLongitude()!= null && !mobileService.getLongitude().isEmpty()) {
					search = mobileService.getLatitude()+","+mobileService.getLongitude();
				} else {
					search = mobileService.getAddress();
					if (!search.isEmpty()){
						search = search+", "+ getString(R.string.city);
					}
				}

				if (!search.isEmpty()) {
					try {
						// The same text serves as location and query. For example, "4.6,-74.08"
						// gives "geo:4.6,-74.08?q=4.6,-74.08".
						String uri = "geo:".concat(search).concat("?q=").concat(search);
						Log.d("localizacion", "url "+uri);
						String urlwaze = "waze://?q=".concat(search);
						String urlnavigation = "google.navigation:q=".concat(search);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						startActivity(intent);
					} catch (Exception ex) {
						// If the view intent cannot be started, SearcherActivity opens instead.
						Log.d("showMapDestinity", "error "+ex.getMessage());
						Intent intent = new Intent(AttendService.this,
								SearcherActivity.class);
						startActivity(intent);
					}

				} else {
					Log.d("showMapDestinity", "No fue posible mostrar ruta");
					MelreVioTools.showLog("No fue posible mostrar ruta", this, key);
					Toast.makeText(this, "No fue posible mostrar ruta",
							Toast.LENGTH_LONG).show();
				}
			}catch (Exception ex) {
				MelreVioTools.showLog("Error lanzando google maps "+ex.getMessage(), this, key);
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
			}

		} else {
			Intent intent = new Intent(getApplicationContext(),
					OpenMapDestinityService.class);
			startActivity(intent);
		}
	}

	private void actionNotification() {
		Intent myIntent = new Intent(AttendService.this, 
				MessengerActivity.class);
		startActivity(myIntent);
	}
	
	/**
	 * Back does nothing, so this screen closes only through the attend flow, a release or the
	 * close broadcast.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Any "closeActivityAttendService" broadcast finishes this screen while the receiver is
	 * registered.
	 */
	private BroadcastReceiver receiverCloseActivity = new BroadcastReceiver() {
		@Override
    	public void onReceive(Context context, Intent intent) {
    		AttendService.this.finish();
    	}
	};
	
	private final View.OnClickListener mListenerMapService = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isWaitConfirmation)
			showMapDestinity();
		}
	};

	private final View.OnClickListener mListenerRevealAttendService = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sends HH and stops the chronometer for good by clearing onChronometer, so the
			// time-limit alert cannot fire afterwards.
			if (!isWaitConfirmation) {
				sendStatusHHService();
				if (chronometer != null) {
					chronometer.stop();
					onChronometer = false;
				}
				showPhoneClient();
			}
		}
	};
	
	
	private final View.OnClickListener mListenerAttendService = new View.OnClickListener() {
	
	@Override
	public void onClick(View view) {
		// Offline taps only show the connection alert. Online taps clear the QueueServices queue
		// even while the assignment is still being confirmed.
		if (mConnection.isConnectingToInternet()) {
		QueueServices.getInstance().deleteAll();
		if (!isWaitConfirmation) {
			validOdometer();
			isConfirm = PreferenceManager.getDefaultSharedPreferences(AttendService.this)
					.getBoolean(getString(R.string.option_confirm_code), getResources().getBoolean(R.bool.default_confirm_code_value));
			// Services with an idv ask for a code only when both option_confirm_code and
			// option_confirm_code_vale are on; other services need only option_confirm_code.
			if (mobileService.getIdv() != null && !mobileService.getIdv().isEmpty() && !mobileService.getIdv().equals("0"))  {
				isConfirmVale = PreferenceManager.getDefaultSharedPreferences(AttendService.this)
						.getBoolean(getString(R.string.option_confirm_code_vale),getResources().getBoolean(R.bool.default_option_vale));
				if (isConfirm && isConfirmVale ){
					confirmationService(mobileService.getType().toString());
				}else {
					actionAttend(mPhoneClient);
				}
			}else{
				System.out.println("isConfirm"+isConfirm);
				if (isConfirm){
					confirmationService(getResources().getString(R.string.cash));
				}else {
					actionAttend(mPhoneClient);
				}
			}
		}
	}else {
		alertConnectionInternet();
	}
	}
	private void validOdometer(){
		boolean uri_option_odometer = PreferenceManager.getDefaultSharedPreferences(AttendService.this).
				getBoolean(getString(R.string.option_odometer), getResources().getBoolean(R.bool.default_option_calculate_distance));
		// When the odometer option is on, the odometer instance is obtained and the reset
		// broadcast goes out before the start broadcast.
		if(uri_option_odometer)
		{
			Odometer.getInstance(AttendService.this);
			//Enviar broadcast
			Intent mIntentResetOdometer = new Intent("co.com.melrevio.odometer.RESET_ODOMETER");
			sendBroadcast(mIntentResetOdometer);

			Intent mIntentStartOdometer = new Intent("co.com.melrevio.odometer.START_ODOMETER");
			sendBroadcast(mIntentStartOdometer);
		}
	}
	
} ;
	private void destroyTimer() {
		// Removes only posts pending at this moment; a run already in progress still reposts
		// itself at its end.
		handler.removeCallbacks(launcherTimerConfirmationServiceRunnable);
	}

	/**
	 * Metodo para confirmar el servicio si se le ha sido asignado al 
	 * movil del taxista
	 */
	private void confirmationService(){
		// Marks the screen as waiting. The URL is the preference queue URL with the method name
		// appended directly, with no separator added.
		String key = getString(R.string.option_show_log);
		System.out.println("confirmationService ENTREE");
		MelrevioLogger.saveLog("Service Allocation: " +
				TaxiFinderService.current_service_id, new Date(), AttendService.this, key);
		isWaitConfirmation = true;
		String customid = DataCustom.obtainCustomIdFromClient(strClient);
		mobile = GeneralPreferencesManager.getInstance(AttendService.this).getTaxiActual();
		parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair(getString(R.string.parameter_user_assignment), "taxi"));
		parameters.add(new BasicNameValuePair(getString(R.string.parameter_password_assignment), "<PASSWORD>"));
		parameters.add(new BasicNameValuePair(getString(R.string.parameter_custom_assignment), customid));
		parameters.add(new BasicNameValuePair(getString(R.string.parameter_service_assignment), mLastService));
		parameters.add(new BasicNameValuePair(getString(R.string.parameter_mobile_assignment), mobile));
		url = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_default_queue_url),
				getString(R.string.default_url_queue_service));
		method = getString(R.string.method_assignment_status);
		url = url + method;
		// A task is launched only while serviceTask holds. Without connectivity nothing is sent
		// and timeoutConnection grows instead.
		if (mConnection.isConnectingToInternet()) {
			try {
				if (serviceTask) {
					counter++;
					new ConfirmationServiceTask(url, parameters, this).execute(mobileService.getIdcarrera());
					System.out.println("counter"+counter);
				}
			}
			catch (Exception err){
				err.printStackTrace();
			}
		} else {
			if (timeoutConnection ==10 || timeoutConnection ==20 || timeoutConnection ==30){
			alertConnectionInternet();
				MelrevioLogger.saveLog("Service : " +
						TaxiFinderService.current_service_id, new Date(), AttendService.this, key);
			}
			timeoutConnection=timeoutConnection+5;
		}
	}

	@Override
	public void ConfirmationServiceSending() {
		
	}

	@Override
	public void ConfirmationServiceCancelled() {
		
	}

	@Override
	public void ConfirmationServiceSend(String response) {
		System.out.println("counter ConfirmationServiceSend"+counter);
		String key = getString(R.string.option_show_log);
		System.out.println("timeout "+timeout);
		MelreVioTools.showLog("LA RESPUESTA DEL WS ES: "+response, this, key);
		// The parsed result is expected as "mobile,type" with at least one comma; a type of "5" is
		// stored as the massive type.
		if (response != null){
			String result, type;
			ParseXMLAssignment parse = new ParseXMLAssignment(response);
			String res [] = parse.getResult().split(",");
			result = res[0];
			type = res[1];
			if (type.equalsIgnoreCase("5")){
				GeneralPreferencesManager.getInstance(this).setSharedTypeMassive(type);
			}
			System.out.println("prueba: "+ response + " = "+result);
			// A result other than "0" or empty names the mobile that won the service; "0" or empty
			// means nobody has it yet.
			if (!result.equalsIgnoreCase("0") && !result.isEmpty() && result != null) {
				// This mobile won: the server is notified with datagram 80 and polling stops. The
				// UI thread then drops the panel, starts the timers and saves assigned 1. The next
				// runnable run takes the destroyTimer branch.
				if (result.equalsIgnoreCase(mobile)) {
					try {

						TaxiFinderService.sendMessage(">CC,"+
								"RWSIF "+result+","+mobileService.getIdcarrera()+"<");
					} catch (Exception e) {
						System.err.println(e);
					}
					String strGeo = Utils.getDataGPS(this);
					AttendService.mData = TaxiFinderService.buildData(80, strGeo, ((Application) getApplication()).getServiceId());
					if (mUseHttpProtocol) {
						QueueCommads.getInstance().addCommand(mData);
					}
					else{
						TaxiFinderService.sendMessage(mData);
					}
					MelrevioLogger.saveLog("Service: " +mLastService+ " allocation to "+mobile, new Date(), this, key);
					MelreVioTools.showLog("El servicio " +mLastService+ " fue asignado al movil "+mobile, this, key);
					Log.i("mode_tm","El servicio " +mLastService+ " fue asignado al movil "+mobile);
					serviceTask = false;
					runOnUiThread(new Runnable() {
						public void run() {
							GeneralPreferencesManager.getInstance(AttendService.this).setModeAssignment("DF");
							isWaitConfirmation = false;
							alertAssignment.setVisibility(View.GONE);
							getSupportActionBar().show();
							AttendService.this.startTimers();
							mobileService.setAssigned(1);
							DaoManager.getInstance(AttendService.this).updateMobileService(mobileService);
						}
					});

				}else {
					//El servicio fue asignado a otro movil
					if (mobileService.getStatus() == TaxiFinderService.STATUS_ACCEPTED_SERVICE){
						// Another mobile won while this service is still accepted. It is cancelled
						// by cover, datagram 91 goes out, the queue is refreshed and the screen
						// closes.
						String strGeo = Utils.getDataGPS(this);
						AttendService.mData = TaxiFinderService.buildData(80, strGeo,((Application) getApplication()).getServiceId());
						if (mUseHttpProtocol) {
							QueueCommads.getInstance().addCommand(mData);
						}
						else{
							TaxiFinderService.sendMessage(mData);
						}
						MelrevioLogger.saveLog("Service: " +mLastService+ " allocation to "+result, new Date(), this, key);
						MelreVioTools.showLog("El servicio " +mLastService
								+ " fue asignado al movil "+result, this, key);
						Log.i("mode_tm","El servicio " +mLastService
								+ " fue asignado al movil "+result);

						GeneralPreferencesManager.getInstance(this).setModeAssignment("DF");
						serviceTask = false;
						destroyTimer();
						isWaitConfirmation = false;
						runOnUiThread(new Runnable() {
							public void run() {
								setOnlineService(false);
								storeSharedPrefs("0");
								System.out.println("DIALOGPEKUEKIN");
								mobileService.setStatus(TaxiFinderService.STATUS_CANCEL_BY_COVER);
								DaoManager.getInstance(AttendService.this).updateMobileService(mobileService);
								String gps = Utils.getDataGPS(AttendService.this);
								mData = TaxiFinderService.buildData(91, gps, mobileService.getId().toString());
								if (mUseHttpProtocol) {
									QueueCommads.getInstance().addCommand(mData);
								}
								else{
									TaxiFinderService.sendMessage(mData);
								}
								notifyAlert(AttendService.this);
								queryQueueServices(AttendService.this);
								finish();
							}
						});
					}
				}
			} else {
				//El servicio no ha sido asignado a ningun movil esperando asignacion
				
				isWaitConfirmation = true;
				// Still unassigned. The same timeout check is made again below, so more than 30
				// stops polling either way.
				MelrevioLogger.saveLog("Service: " +mLastService+ " not allocation", new Date(), this, key);
				MelreVioTools.showLog("El servicio " +mLastService+ " no ha sido asignado a ningun movil", this, key);
				Log.i("mode_tm","El servicio " +mLastService+ " no ha sido asignado a ningun movil");
				System.out.println("timeout "+timeout);
				if(timeout >30){
					serviceTask = false;
					stopQueryAssingment();
				}
				
			}
			// Counts every non-null response, including a resolved one. See the timeout field for
			// when polling ends.
			if(timeout >30){
				serviceTask = false;
				stopQueryAssingment();
			}else{
				System.out.println("VA SUMANDO 5"+timeout);
				timeout =timeout + 5;

			}
		} else {
			//no fue posible conectar el servicio
			serviceTask = false;
			stopQueryAssingment();
		}

	}

	private void notifyAlert(Context context) {
	    Intent broadcastIntent = new Intent();
	    broadcastIntent.setAction(INTENT_NOTIFICATION_ASSIGNMENT_SERVICE);
	    context.sendBroadcast(broadcastIntent);
		
	}
	private void queryQueueServices(Context context) {
	    Intent broadcastIntent = new Intent();
	    broadcastIntent.setAction(INTENT_QUERY_QUEUE_SERVICE);
	    context.sendBroadcast(broadcastIntent);
		
	}

	private void alertConnectionInternet() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.error_connection_internet));
		alert.setIcon(getResources().getDrawable(R.drawable.ic_launcher_app));
		alert.setPositiveButton(R.string.label_button_accept,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
					}
				});
		alert.show();

	}
	//Guardar servicio
	private void updateService(MobileService s) {
		// The start point comes from the current location, or from PositionService's last status
		// when none is found. The phone date and time are set in both cases before saving.
		Address a = MelreVioTools.getlocation(this);
		if (a != null) {
			s.setStartlatitude(String.valueOf(a.getLatitude()));
			s.setStartlongitude(String.valueOf(a.getLongitude()));
			s.setDate(MelreVioTools.getDatePhone());
			s.setHour(MelreVioTools.getHourPhone());
		}else{
			ElementStatus st = PositionService.getSt();
			s.setStartlatitude(String.valueOf(st.getLatitude()));
			s.setStartlongitude(String.valueOf(st.getLongitude()));
			s.setDate(MelreVioTools.getDatePhone());
			s.setHour(MelreVioTools.getHourPhone());
		}
		DaoManager.getInstance(AttendService.this).updateMobileService(s);
	}
	private void setOnlineService(boolean status) {
		GeneralPreferencesManager.getInstance(this).setServiceOnline(status);
	}

	/**
	 * No fue posible asignar el servicio a ningun movil
	 */
	private void stopQueryAssingment(){
		// The service is released only while it is still accepted, the same way as when another
		// mobile takes it: cancelled by cover, datagram 91, the queue is refreshed, then finish.
		if(mobileService.getStatus() == TaxiFinderService.STATUS_ACCEPTED_SERVICE){
			// Mode DF and the waiting flag change at once; the release work is posted to the UI
			// thread because this may run from a task callback.
			GeneralPreferencesManager.getInstance(this).setModeAssignment("DF");
			isWaitConfirmation = false;
			this.runOnUiThread(new Runnable() {
				public void run() {
					setOnlineService(false);
					storeSharedPrefs("0");
					notifyAlert(AttendService.this);
					System.out.println("DIALOGPEKUEKIN stopQueryAssingment");
					mobileService.setStatus(TaxiFinderService.STATUS_CANCEL_BY_COVER);
					DaoManager.getInstance(AttendService.this).updateMobileService(mobileService);
					String gps = Utils.getDataGPS(AttendService.this);
					mData = TaxiFinderService.buildData(91, gps, mobileService.getId().toString());
					if (mUseHttpProtocol) {
						QueueCommads.getInstance().addCommand(mData);
					}
					else{
						TaxiFinderService.sendMessage(mData);
					}
					queryQueueServices(AttendService.this);
					finish();
				}
			});
		}
	}

	protected void storeSharedPrefs(String value) {
		// "0" is stored here when the service is released.
		GeneralPreferencesManager.getInstance(this).setLastService(value);
	}

	@Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // onCreate reads back the time, reveal flag, service id, price and chronometer flag;
	    // onRestoreInstanceState also restores the pay text and phone digits.
	    outState.putString(KEY_TEXT_PAY,mTextPay);
	    outState.putString(KEY_PHONE_CLIENT,mPhoneClient );
	    outState.putLong(KEY_ACTUAL_CHRONOMETER_TIME, mTime);
	    outState.putBoolean(KEY_REVEAL_BUTTON_ATTEND_SERVICE, mRevealAttend);
	    outState.putString(KEY_ID_SERVICE, mLastService);
	    outState.putString(KEY_PRICE, mPrice);
	    outState.putBoolean(KEY_BOOL_ONCHRONOMETER, onChronometer);
	    MelrevioLogger.d("Salvando datos: "+mTime);
	  }
	
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mTextPay = savedInstanceState.getString(KEY_TEXT_PAY);
        mPhoneClient = savedInstanceState.getString(KEY_PHONE_CLIENT);
        mTime = savedInstanceState.getLong(KEY_ACTUAL_CHRONOMETER_TIME);
        mRevealAttend = savedInstanceState.getBoolean(KEY_REVEAL_BUTTON_ATTEND_SERVICE);
        mLastService = savedInstanceState.getString(KEY_ID_SERVICE);
        mPrice = savedInstanceState.getString(KEY_PRICE);
        // Rebuilds the view with the restored mTime and price. buildContentView reads the
        // chronometer option from preferences again.
        try {
        	buildContentView();
        } catch (Exception ex) {
        	String key = getString(R.string.option_show_log);
			MelrevioLogger.saveLog("AttendService L226 " + ex.getMessage(), new Date(), 
					this, key);
        }
        String mode = GeneralPreferencesManager.getInstance(this)
				.getModeAssignment();
        alertAssignment = findViewById(R.id.waitService);
        // "SM" keeps the wait panel up. "DF" hides it, and the saved chronometer flag then
        // replaces the preference value, so a chronometer stopped by HH stays stopped. Any other
        // mode leaves the panel as onCreate set it.
        if(mode.equalsIgnoreCase("SM")){
        	//bloqueo mientras se espera la asignacion
        	alertAssignment.setVisibility(View.VISIBLE);
        }else if (mode.equalsIgnoreCase("DF")){
        	//ocultar bloque
        	alertAssignment.setVisibility(View.GONE);
        	onChronometer = savedInstanceState.getBoolean(KEY_BOOL_ONCHRONOMETER);
        	if (onChronometer) {
        		chronometer.start();
        	}
		}
        MelrevioLogger.d("Recuperando datos: "+mTime);
	}
	@Override
    protected void onRestart() {
		// Registered before super.onRestart; onStart registers again right after.
		IntentFilter filter = new IntentFilter();
		filter.addAction("closeActivityAttendService");
		registerReceiver(receiverCloseActivity, filter);
		super.onRestart();
		MelrevioLogger.d("Ejecuto restart");
	}

	@Override
	public void datagramaSending() {
	}
	
	@Override
	public void datagramaCancelled() {

	}

	@Override
	public void datagramaSend(Integer status, int tries) {
		MelrevioLogger.d("Status request: "+status);
		String key = getString(R.string.option_show_log);
		MelreVioTools.showLog("Enviando comando status: " +
				status, this, key);
		// Only logs the status; a status of 200 or a sixth try returns early.
		if (status == 200 || tries == 6) {
			return;
		}
		++tries;
	}

	private void sendStatusHHService() {
		if (mConnection.isConnectingToInternet()) {
			try {
				// The HH text is the service id with the prefix "HH;", wrapped by
				// Utils.createCommandHH and sent directly.
				String dataHH = "HH;" + mLastService;
				TaxiFinderService.sendMessage(Utils.createCommandHH(dataHH));
			} catch (Exception err) {
				MelrevioLogger.e("Error al enviar HH" , err);
				mRevealAttend = false;
			}
			// Runs after the try, so the attend button is revealed even when sending threw.
			mRevealAttend = true;
			revealAttend();
		} else {
			alertConnectionInternet();
		}
	}

	private void revealAttend() {
		// Exactly one of the two buttons is visible: attend once HH has been sent, HH before that.
		btnAttendService.setVisibility(mRevealAttend ? View.VISIBLE : View.GONE);
		btnSendHHService.setVisibility(!mRevealAttend ? View.VISIBLE : View.GONE);
	}

}
