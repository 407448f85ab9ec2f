/*
 * Shows a pending service offer, read from DaoManager by TaxiFinderService.current_service_id, and
 * ends in one of three ways: the driver accepts, the driver rejects, or the offer is rejected
 * automatically. Accepting goes through actionAccept, then a pickup-time dialog or a direct call,
 * then actionOptions. That path stores the service as accepted, sends a command and opens
 * AttendService. Rejecting goes through confirm; automatic rejection comes from
 * MyCountDennyAutomatic or from a broadcast handled by denyService. All of these paths re-read the
 * service, change it only while it is still in the received status, and send their command. The
 * command goes either to QueueCommads or to TaxiFinderService.sendMessage, as chosen by
 * mUseHttpProtocol. The monitor `object` with the flags `response` and `enableDennyAutomatic`
 * makes accept and reject exclude each other.
 */
package co.com.melrevio.mobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.interfaces.EventsServiceListener;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.obj.Career;
import co.com.melrevio.mobile.reporter.PositionService;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.service.TaxiFinderService;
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

/**
 * Of the SendingDatagramaResponder callbacks, only datagramaSend does anything, and all three
 * AnimationListener callbacks are empty.
 */
public class AcceptService extends ActionBarActivity implements
		SendingDatagramaTask.SendingDatagramaResponder, Animation.AnimationListener {
	/**
	 * Cached service record. Several methods reload it from DaoManager before deciding anything,
	 * so it holds whatever the last read returned, and that may be null.
	 */
	private MobileService ms;
	private TextView tipText;
	/**
	 * Monitor shared by actionAccept, MyCountDennyAutomatic.onFinish and denyService. Accept sets
	 * response inside it and the rejections set enableDennyAutomatic inside it, so whichever path
	 * runs first blocks the other.
	 */
	private Object object = new Object();
	/**
	 * Taken only by ActionBookAutomatic.onFinish.
	 */
	private Object lock = new Object();
	private ConnectionDetector mConnection;
	/**
	 * Static, so it is set from outside before the screen opens. confirm, actionAccept and
	 * denyService call it without a null check, so it must be set before any of those paths runs.
	 */
	private static EventsServiceListener eventsServiceListener;

	public void setResponse(boolean response) {
		this.response = response;
	}

	public static void setEventsServiceListener(
			EventsServiceListener eventsServiceListener) {
		AcceptService.eventsServiceListener = eventsServiceListener;
	}

	/**
	 * Becomes true once the driver accepts. Both rejection paths read it under `object` and do
	 * nothing when it is set.
	 */
	private boolean response;
	/**
	 * Loaded in onCreate from the HTTP-protocol preference. When true, commands are queued in
	 * QueueCommads; when false, they go through TaxiFinderService.sendMessage.
	 */
	private boolean mUseHttpProtocol = false;
	/**
	 * Taken from the "tips" intent extra. buildContentView parses it as a decimal integer.
	 */
	private String tip;

	public boolean isResponse() {
		return response;
	}

	/**
	 * Bundle keys for saved state. onCreate takes its restore branch only when both KEY_TEXT_PAY
	 * and KEY_CAREERS are present.
	 */
	private static final String KEY_CAREERS = "AcceptService:mCareers";
	private static final String KEY_PRICE = "AcceptServie:mPrice";
	private static final String KEY_TEXT_PAY = "AcceptService:mTextPay";
	/**
	 * Action of the broadcast that queryQueueServices sends after an automatic rejection in TM
	 * mode.
	 */
	private static final String INTENT_QUERY_QUEUE_SERVICE = "intent.query.queue";
	private String mTextPay = "";
	private String mPrice = "";
	/**
	 * Static, so the last command string built by any instance stays here until the next build
	 * overwrites it.
	 */
	private static String mData = "";
	private LinearLayout mLinearPassenger, mLinearDestination,
			mLinearTripNumberFare;
	private TextView mTextNameClient, mTextAddressClient,
			mTextDestinationClient, mTextTripNumberClient, mTextTripFareClient;

	private Button btnAcceptService, btnCancelService;
	private String strClient = "";
	/**
	 * Set to true once a rejection has been stored and sent. actionAccept checks it under
	 * `object`, and onTick checks it before hiding the buttons.
	 */
	private boolean enableDennyAutomatic = false;
	private boolean enableActionBookAutomatic = false;
	private MyCountDennyAutomatic counterStartDennyAutomatic;
	private ActionBookAutomatic actionBookAutomatic;
	/**
	 * Milliseconds counted by MyCountDennyAutomatic.onTick, 1000 per tick, and compared with that
	 * timer's difference.
	 */
	private int timeoutDenny = 0;
	private Dialog dialog;
	Animation animTip;

	/**
	 * Handles the "closeActivityAcceptService" broadcast. It stops the rejection countdown before
	 * finishing so that its onFinish cannot fire for a screen that is already closing.
	 */
	private BroadcastReceiver receiverCloseActivity = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("ENTREE");
			if (counterStartDennyAutomatic != null) {
				System.out.println("ENTREE222");
				counterStartDennyAutomatic.cancel();
			}

			Log.d("AcceptService", "Finish Automatic 1");
			AcceptService.this.finish();

		}
	};

	private final View.OnClickListener listenerButtonAcceptService = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			actionAccept();
		}
	};

	private final View.OnClickListener listenerButtonCancelService = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confirm();

		}
	};

	/**
	 * Handles the "intent.notification.deny.automatic" broadcast by running the same guarded
	 * rejection as denyService.
	 */
	BroadcastReceiver receiverDenyService = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			denyService();

		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.d("AcceptService", "onCreate");

		// The client name chosen here selects the background, action-bar icon, colours and title
		// format later on.
		strClient = PreferenceManager.getDefaultSharedPreferences(
				this).getString(this.getString(R.string.option_client_app),
				this.getResources().getString(R.string.client_name));
		// Both receivers are registered before super.onCreate, so they are live even when the
		// method returns early below.
		registerReceiver(receiverCloseActivity,
				new IntentFilter("closeActivityAcceptService"));
		registerReceiver(receiverDenyService, new IntentFilter(
				"intent.notification.deny.automatic"));
		mConnection = new ConnectionDetector(this);
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.taxiplus_accept_activity);
		} catch (Exception ex) {
			ex.getMessage();
		}

		// A launcher MAIN intent arriving while this is not the task root means the app is already
		// running. The activity finishes and returns, so no service is read and no timer starts.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}

		// Without extras, tip stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tip = bundle.getString("tips");
		}

		mUseHttpProtocol = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(
						this.getString(R.string.option_protocol_http),
						this.getResources().getBoolean(
								R.bool.default_option_send_data_by_protocol_http));

		// Restore path: only the payment text and price come back. The service read, the view
		// binding and the TM countdown are all skipped.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_TEXT_PAY)
				&& savedInstanceState.containsKey(KEY_CAREERS)) {

			mTextPay = savedInstanceState.getString(KEY_TEXT_PAY);
			mPrice = savedInstanceState.getString(KEY_PRICE);

		} else {
			// Name of the show-log option. Every logging call in this class receives it.
			String key = getString(R.string.option_show_log);
			mTextPay = ((Application) getApplication()).getTypePay();
			mPrice = ((Application) getApplication()).getPrice();

			// May return null. Each use below checks for null first.
			ms = DaoManager.getInstance(this).readServiceByID(
					TaxiFinderService.current_service_id);
			try {

				if (ms != null) {
					MelrevioLogger.saveLog(ms.getClient(), new Date(), this,
							key);
					MelrevioLogger.saveLog(ms.getAddress(), new Date(), this,
							key);
					MelrevioLogger.saveLog(ms.getTripNumber(), new Date(),
							this, key);
					MelrevioLogger.saveLog(ms.getTripFare(), new Date(), this,
							key);
					MelrevioLogger
							.saveLog(ms.getIdcarrera(), new Date(), this, key);
				}

			} catch (Exception ex) {
				ex.getMessage();
			}

			// The switch only logs the status name; the only thing that acts on the status is the
			// check that follows it.
			if (ms != null) {
				switch (ms.getStatus()) {
				case TaxiFinderService.STATUS_RECEIVED_SERVICE:
					MelrevioLogger.saveLog("STATUS_RECEIVED_SERVICE",
							new Date(), this, key);
					MelreVioTools.showLog(
							"Estado de servicio: STATUS_RECEIVED_SERVICE",
							this, key);
					break;

				case TaxiFinderService.STATUS_ACCEPTED_SERVICE:
					MelrevioLogger.saveLog("STATUS_ACCEPTED_SERVICE",
							new Date(), this, key);
					MelreVioTools.showLog(
							"Estado de servicio: STATUS_ACCEPTED_SERVICE",
							this, key);

					break;

				case TaxiFinderService.STATUS_CANCELED_SERVICE:
					MelrevioLogger.saveLog("STATUS_CANCELED_SERVICE",
							new Date(), this, key);
					MelreVioTools.showLog(
							"Estado de servicio: STATUS_CANCELED_SERVICE",
							this, key);

					break;

				case TaxiFinderService.STATUS_ATTEND_SERVICE:
					MelrevioLogger.saveLog("STATUS_ATTEND_SERVICE",
							new Date(), this, key);
					MelreVioTools.showLog(
							"Estado de servicio: STATUS_ATTEND_SERVICE", this,
							key);

					break;

				case TaxiFinderService.STATUS_FINALIZED_SERVICE:
					MelrevioLogger.saveLog("STATUS_FINALIZED_SERVICE",
							new Date(), this, key);
					MelreVioTools.showLog(
							"Estado de servicio: STATUS_FINALIZED_SERVICE",
							this, key);

					break;

				case TaxiFinderService.STATUS_MANUAL_CANCEL_SERVICE:
					MelrevioLogger.saveLog("STATUS_MANUAL_CANCEL_SERVICE",
							new Date(), this, key);
					MelreVioTools.showLog(
							"Estado de servicio: STATUS_MANUAL_CANCEL_SERVICE",
							this, key);

					break;

				default:

					break;
				}

				// Here recoverService replaces mTextPay and mPrice with the stored service's
				// payment name and price. The title set at the end of onCreate uses those values.
				if (ms.getStatus() == TaxiFinderService.STATUS_RECEIVED_SERVICE) {
					this.recoverService(ms);
				}
			}

			MelrevioLogger.saveLog(
					"AcceptService ID: "
							+ TaxiFinderService.current_service_id, new Date(),
					this, key);

			// Any binding failure, including an unparsable tip or a null service, is logged and
			// leaves the layout partly filled.
			try {
				buildContentView();
			} catch (Exception ex) {
				MelrevioLogger.saveLog("L209 " + ex.getMessage(), new Date(),
						this, key);
			}

			// A TM offer gets no deny timer from the service; this screen's countdown rejects it.
			if (GeneralPreferencesManager.getInstance(this).getModeAssignment()
					.equalsIgnoreCase("TM")) {
				denyAutomatic();
			}

		}

		// Turns the screen on when the offer arrives while the device is asleep.
		getWindow().addFlags(LayoutParams.FLAG_TURN_SCREEN_ON);
		// For this custom id the title shows only the payment text. Otherwise it shows the payment
		// text, " - ", the value CountryCustom returns for the country option (default "COL"), and
		// then the price with no separator.
		if (DataCustom.obtainCustomIdFromClient(strClient).equals("49785")) {
			getSupportActionBar().setTitle(
					Utils.htmlFormatTitle(mTextPay, strClient));
		} else {
			getSupportActionBar().setTitle(
					Utils.htmlFormatTitle(
							mTextPay
									+ " - "
									+ CountryCustom
											.obtainCustomIdFromClient(PreferenceManager
													.getDefaultSharedPreferences(
															this)
													.getString(
															this.getString(R.string.option_country),
															"COL")) + mPrice,
							strClient));
		}
	}

	/**
	 * Builds four Career rows: client with address, note, trip number with fare, and phone. It
	 * also overwrites mTextPay and mPrice from the given service.
	 */
	private ArrayList<Career> recoverService(MobileService mobileService) {
		ArrayList<Career> careers = new ArrayList<Career>();
		careers.add(new Career(mobileService.getClient(), mobileService.getAddress()));
		careers.add(new Career(getString(R.string.label_note), mobileService.getNota()));
		careers.add(new Career(getString(R.string.label_tripNumber), mobileService
				.getTripNumber(), getString(R.string.label_tripFare), mobileService
				.getTripFare()));
		careers.add(new Career(getString(R.string.label_phone), mobileService.getPhone()));
		this.mTextPay = mobileService.getPaymentName();
		this.mPrice = mobileService.getPrice();
		return careers;
	}

	/**
	 * When the activity handles a configuration change itself, it is not recreated, so the views
	 * are bound again here from a fresh read of the service.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("AcceptService", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		try {
			buildContentView();
		} catch (Exception ex) {
			String key = getString(R.string.option_show_log);
			MelrevioLogger.saveLog("AcceptService L258 " + ex.getMessage(),
					new Date(), this, key);
		}

	}

	/**
	 * Construye la informacion de la vista de acuerdo al formato
	 */
	@SuppressWarnings("deprecation")
	private void buildContentView() {

		// view_information holds the passenger, seat, bag and pet details; view_tip holds the tip
		// banner.
		View view = findViewById(R.id.view_information);
		View viewTip = findViewById(R.id.view_tip);

		// Throws NumberFormatException when tip is null or not digits, and the caller catches it.
		// For example, "0" leaves the tip view as the layout defines it, while "2000" shows "$
		// 2000" and starts the sequential animation.
		int tipInt = Integer.parseInt(tip);
		if (tipInt > 0) {
			viewTip.setVisibility(View.VISIBLE);
			tipText = (TextView) findViewById(R.id.NameTipService);
			tipText.setText("$ " + tip);

			animTip = AnimationUtils.loadAnimation(this, R.anim.sequential);
			animTip.setAnimationListener(this);
			viewTip.startAnimation(animTip);

		}

		// If the read throws, ms keeps its earlier value. If the read returns null, the getters
		// below throw to the caller.
		try {
			ms = DaoManager.getInstance(this).readServiceByID(
					TaxiFinderService.current_service_id);
		} catch (Exception ex) {
			String key = getString(R.string.option_show_log);
			MelrevioLogger.saveLog(
					"AcceptService Service Line 270 " + ex.getMessage(),
					new Date(), this, key);
			ex.getMessage();
		}

		int bags = ms.getSuitcases();
		int babyseat = ms.getBabyseat();
		int pax = ms.getPax();
		int pet = ms.getPets();

		// Each count of zero leaves its view as the layout defines it. A passenger count of 3, for
		// example, becomes "3 pax".
		if (pax != 0) {
			TextView passengerView = (TextView) view
					.findViewById(R.id.view_pax);
			passengerView.setText(String.valueOf(pax).concat(" pax"));
		}

		if (babyseat != 0) {
			TextView babyseatView = (TextView) view
					.findViewById(R.id.view_seat);
			babyseatView.setVisibility(View.VISIBLE);
		}

		if (bags != 0) {
			TextView suitcasesView = (TextView) view
					.findViewById(R.id.view_bags);
			suitcasesView.setText(String.valueOf(bags).concat(" bags"));
			suitcasesView.setVisibility(View.VISIBLE);
		}

		if (pet != 0) {
			TextView petView = (TextView) view.findViewById(R.id.view_pets);
			petView.setVisibility(View.VISIBLE);
		}

		boolean optionViewExtraInformation = PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						this.getString(R.string.option_show_extra_information),
						this.getResources().getBoolean(
								R.bool.default_option_show_extra_information));

		// With the extra-information option off, the whole detail block is hidden, whatever was
		// filled in above.
		if (!optionViewExtraInformation) {
			view.setVisibility(View.GONE);
		}

		// Decodes the client's background bitmap sampled to the screen size. If decoding fails,
		// the stack trace is printed and the layout background stays.
		try {
			findViewById(R.id.LinearLayoutAccept)
					.setBackgroundDrawable(
							new BitmapDrawable(Utils
									.decodeSampledBitmapFromResource(
											getResources(), Utils
													.getBackgroundActive(strClient),
											getWindowManager()
													.getDefaultDisplay()
													.getWidth(),
											getWindowManager()
													.getDefaultDisplay()
													.getHeight())));

		} catch (Exception e) {
			e.printStackTrace();

		}

		getSupportActionBar().setIcon(Utils.getIconActionBar(strClient));

		// The shared show-data flag chooses between the full service details and a plain
		// incoming-service text. Only one of the two is visible at a time.
		Boolean sd = ((Application) getApplication()).getSharedShowData();

		LinearLayout layout_service = (LinearLayout) findViewById(R.id.layout_service);
		TextView textIncomingService = (TextView) findViewById(R.id.txt_incoming_service);
		if (sd) {

			layout_service.setVisibility(View.VISIBLE);
			textIncomingService.setVisibility(View.GONE);
		} else {

			layout_service.setVisibility(View.GONE);
			textIncomingService.setVisibility(View.VISIBLE);
		}

		mLinearPassenger = (LinearLayout) findViewById(R.id.lineal_passenger);
		mLinearDestination = (LinearLayout) findViewById(R.id.lineal_destination);

		mLinearTripNumberFare = (LinearLayout) findViewById(R.id.layout_trip_number_fare);

		mTextNameClient = (TextView) findViewById(R.id.name_client_service);
		mTextAddressClient = (TextView) findViewById(R.id.address_service);
		mTextDestinationClient = (TextView) findViewById(R.id.sestination_service);

		mTextTripNumberClient = (TextView) findViewById(R.id.trip_number_service);
		mTextTripFareClient = (TextView) findViewById(R.id.trip_fare_service);

		// colors[0] is the passenger-row background. A service with idv set and not "0" gets
		// voucher colours. For the custom id checked here, the payment name decides instead: one
		// containing "App" gets the app colour and any other gets the platform colour. Every
		// remaining case gets cash colours.
		int[] colors;
		String custom = DataCustom.obtainCustomIdFromClient(strClient);
		if (ms.getIdv() != null && !ms.getIdv().equals("0")) {
			if (custom.equals("49785")) {

				if (ms.getPaymentName().contains("App")) {
					colors = new int[] {
							getResources().getColor(
									R.color.type_app_background_color),
							getResources().getColor(
									R.color.type_pay_cash_text_color) };

				} else {
					colors = new int[] {
							getResources().getColor(
									R.color.type_Platform_background_color),
							getResources().getColor(
									R.color.type_pay_cash_text_color) };
				}
			} else {

				colors = new int[] {
						getResources().getColor(
								R.color.type_pay_voucher_background_color),
						getResources().getColor(
								R.color.type_pay_voucher_text_color) };
			}
		} else if (custom.equals("49785")) {

			if (ms.getPaymentName().contains("App")) {
				colors = new int[] { getResources().getColor(
						R.color.type_app_background_color),
						getResources().getColor(
								R.color.type_pay_cash_text_color) };

			} else {
				colors = new int[] {
						getResources().getColor(
								R.color.type_Platform_background_color),
						getResources().getColor(
								R.color.type_pay_cash_text_color) };
			}
		} else {
			colors = new int[] {
					getResources().getColor(
							R.color.type_pay_cash_background_color),
					getResources().getColor(R.color.type_pay_cash_text_color) };
		}

		boolean showAddress = PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						this.getString(R.string.option_address_accept_service),
						this.getResources().getBoolean(
								R.bool.default_option_show_address_before_accept));

		// With the address option off, the destination row is hidden. With it on, the destination
		// field shows the service note. In both cases the trip row appears only when trip number
		// and fare are both non-null and neither is "0". For example, number "123" with fare "0"
		// hides it.
		if (!showAddress) {
			mLinearPassenger.setBackgroundColor(colors[0]);
			mTextNameClient.setText(ms.getClient().toString());
			mTextAddressClient.setText(ms.getAddress().toString());
			mLinearDestination.setVisibility(View.GONE);

			if (ms.getTripNumber() != null
					&& !ms.getTripNumber().equalsIgnoreCase("0")
					&& ms.getTripFare() != null
					&& !ms.getTripFare().equalsIgnoreCase("0")) {
				mLinearTripNumberFare.setVisibility(View.VISIBLE);
				mTextTripNumberClient.setText(ms.getTripNumber().toString());
				mTextTripFareClient.setText(ms.getTripFare().toString());
			} else {
				mLinearTripNumberFare.setVisibility(View.GONE);
			}

		} else {

			mLinearPassenger.setBackgroundColor(colors[0]);
			mTextNameClient.setText(ms.getClient().toString());
			mTextAddressClient.setText(ms.getAddress().toString());
			mTextDestinationClient.setText(ms.getNota().toString());

			if (ms.getTripNumber() != null
					&& !ms.getTripNumber().equalsIgnoreCase("0")
					&& ms.getTripFare() != null
					&& !ms.getTripFare().equalsIgnoreCase("0")) {
				mLinearTripNumberFare.setVisibility(View.VISIBLE);
				mTextTripNumberClient.setText(ms.getTripNumber().toString());
				mTextTripFareClient.setText(ms.getTripFare().toString());
			} else {
				mLinearTripNumberFare.setVisibility(View.GONE);
			}

		}

		// Listeners are attached on every rebuild because findViewById may return new button
		// instances after a configuration change.
		btnAcceptService = (Button) findViewById(R.id.btnAcceptService);
		btnAcceptService.setOnClickListener(listenerButtonAcceptService);

		btnCancelService = (Button) findViewById(R.id.btnCancelService);
		btnCancelService.setOnClickListener(listenerButtonCancelService);

		// Logs the number of service records in local storage, as a diagnostic only.
		int size = DaoManager.getInstance(this).readService().size();
		String key = getString(R.string.option_show_log);

		MelreVioTools.showLog("Numero de servicios en memoria " + size, this,
				key);

	}

	public void getLatLngFromAddress() {
	}

	@Override
	protected void onDestroy() {
		Log.d("AcceptService", "onConfigurationChanged");

		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// onPause and onResume both set this flag to true; only destruction clears it.
		TaxiFinderService.setStatusAcceptService(false);
		try {
			// Each unregister is wrapped separately, so a receiver that is no longer registered
			// cannot stop the other from being removed.
			unregisterReceiver(receiverDenyService);
		} catch (Exception e) {
			e.getMessage();
		}
		// Still registered when onCreate finished early and no onStop came.
		try {
			unregisterReceiver(receiverCloseActivity);
		} catch (Exception e) {
			e.getMessage();
		}

	}

	@Override
	protected void onPause() {
		Log.d("AcceptService", "onPause");
		try {
			super.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag stays true while paused, so the service still treats this screen as present.
		TaxiFinderService.setStatusAcceptService(true);

	}

	@Override
	protected void onResume() {
		Log.d("AcceptService", "onResume");
		// Paired with the unregister in onStop.
		registerReceiver(receiverCloseActivity, new IntentFilter(
				"closeActivityAcceptService"));
		TaxiFinderService.setStatusAcceptService(true);
		super.onResume();

	}

	@Override
	public void onBackPressed() {
		// Not allow back pressed Accept Service Activity
		// No permitir acceder al boton de back de Accept Service Activity
	}

	/**
	 * Writes the online flag that both rejection paths clear.
	 */
	private void setOnlineService(boolean status) {
		GeneralPreferencesManager.getInstance(this).setServiceOnline(status);
	}

	/**
	 * Asks before a manual rejection. Only OK acts: it notifies the listener, then re-reads the
	 * service. If the service is no longer in the received status, for example because a timer
	 * already cancelled it, nothing else happens and the screen stays open.
	 */
	private void confirm() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.message_confirm_reject_service));
		dialog.setCancelable(false);
		dialog.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						eventsServiceListener.manualRejection();
						ms = DaoManager.getInstance(AcceptService.this)
								.readServiceByID(
										TaxiFinderService.current_service_id);
						if (ms != null
								&& ms.getStatus() != null
								&& ms.getStatus() == TaxiFinderService.STATUS_RECEIVED_SERVICE) {

							// Records the manual cancel with the phone's date and hour, and
							// persists it before the command is sent.
							ms.setStatus(TaxiFinderService.STATUS_MANUAL_CANCEL_SERVICE);
							ms.setDate(MelreVioTools.getDatePhone());
							ms.setHour(MelreVioTools.getHourPhone());
							DaoManager.getInstance(AcceptService.this)
									.updateMobileService(ms);

							String strGeo = Utils.getDataGPS(AcceptService.this);

							// Command code 12 carries the current GPS data and the application's
							// service id.
							mData = TaxiFinderService
									.buildData(
											12,
											strGeo,
											((Application) getApplication())
													.getServiceId());
							String key = getString(R.string.option_show_log);
							MelreVioTools.showLog(mData, AcceptService.this,
									key);
							MelrevioLogger.saveLog(mData, new Date(),
									AcceptService.this, key);

							if (mUseHttpProtocol) {
								QueueCommads.getInstance().addCommand(mData);
							} else {
								TaxiFinderService.sendMessage(mData);
							}

							// The status value 8 is written, the online flag is cleared, and the
							// countdown is stopped, so the timer cannot also send a rejection.
							setOnlineService(false);
							GeneralPreferencesManager.getInstance(
									AcceptService.this).setStatus(8);
							if (counterStartDennyAutomatic != null) {
								counterStartDennyAutomatic.cancel();

							}

							String saveLog = "Reject Manual";
							MelrevioLogger.saveLog(saveLog, new Date(),
									AcceptService.this, key);
							GeneralPreferencesManager.getInstance(
									AcceptService.this).setSharedInService(false);

							Log.d("AcceptService", "Finish Automatic 2");
							// finish only marks the activity as finishing, so startActivity still
							// runs. The flags clear the task and open MainActivity as its only
							// activity.
							AcceptService.this.finish();

							Intent i = new Intent(AcceptService.this,
									MainActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);
						}

					}

				});
		dialog.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		dialog.show();
	}

	@Override
	protected void onStop() {
		Log.d("AcceptService", "onStop");
		try {
			super.onStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// onResume registers it again.
		if (receiverCloseActivity != null) {
			unregisterReceiver(receiverCloseActivity);
		}

	}

	/**
	 * Reached through showDialog(0) in actionAccept. Android caches the result per id, so this
	 * method runs only on the first request. It starts the 7-second auto-booking timer and stores
	 * the dialog in the field that the timer later cancels.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		actionAutomaticOptions();
		// custom dialog
		dialog = new Dialog(this);
		dialog.setTitle(this.getString(R.string.title_dialog_pickup));
		dialog.setContentView(R.layout.popup_dialog_times);
		dialog.setCancelable(false);

		// The three pickup times come from preferences, with defaults from resources. Each string
		// is used as a button label and as a number of minutes.
		final String first = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(
						this.getString(R.string.option_time_book_one),
						this.getString(R.string.default_value1));

		final String second = PreferenceManager.getDefaultSharedPreferences(
				this).getString(
				this.getString(R.string.option_time_book_second),
				this.getString(R.string.default_value2));

		final String third = PreferenceManager.getDefaultSharedPreferences(this)
				.getString(this.getString(R.string.option_time_book_third),
						this.getString(R.string.default_value3));

		Button fb = (Button) dialog.findViewById(R.id.first_button);
		fb.setText(first);

		fb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// If the label does not parse as an integer, the value falls back to 5. A label of
				// "8" books 8, but "8 min" books 5.
				int tm = 5;
				try {
					tm = Integer.parseInt(first);
				} catch (Exception ex) {

				}
				actionOptions(tm);

			}
		});

		Button sb = (Button) dialog.findViewById(R.id.second_button);
		sb.setText(second);

		sb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Falls back to 10 when the label is not an integer.
				int tm = 10;
				try {
					tm = Integer.parseInt(second);
				} catch (Exception ex) {

				}

				actionOptions(tm);

			}
		});

		Button tb = (Button) dialog.findViewById(R.id.third_button);
		tb.setText(third);

		tb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to 15 when the label is not an integer.
				int tm = 15;
				try {
					tm = Integer.parseInt(third);
				} catch (Exception ex) {

				}
				actionOptions(tm);

			}
		});

		return dialog;

	}

	/**
	 * Accepts with the given pickup time. The chronometer is set only while it is still 0, so an
	 * existing value is never replaced. The status is raised only from received, yet the accept
	 * command and the move to AttendService happen even when it is not. A null service throws
	 * here, and the exception is printed while the screen stays open.
	 */
	private void actionOptions(int booktime) {
		try {

			ms = DaoManager.getInstance(this).readServiceByID(
					TaxiFinderService.current_service_id);
			if (ms.getStatus() == TaxiFinderService.STATUS_RECEIVED_SERVICE) {
				if (ms.getChronometer() == 0) {
					ms.setChronometer((long) booktime);
				}
				ms.setStatus(TaxiFinderService.STATUS_ACCEPTED_SERVICE);

				DaoManager.getInstance(this).updateMobileService(ms);
			}

			// Records the application's service id as the last service before the accept command
			// is sent.
			storeSharedPrefs(((Application) getApplication()).getServiceId());

			String strGeo = Utils.getDataGPS(this);
			// Command code 11 adds booktime to the GPS data and service id. The custom path passes
			// -1.
			mData = TaxiFinderService.buildDataAccept(
					11, strGeo,
					((Application) getApplication()).getServiceId(), booktime);

			if (mUseHttpProtocol) {
				QueueCommads.getInstance().addCommand(mData);
			} else {
				TaxiFinderService.sendMessage(mData);
			}
			try {
				// Passes the just-updated record to AttendService as the "mobileservice" extra.
				Intent intent = new Intent(this, AttendService.class);
				intent.putExtra("mobileservice", ms);
				this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Both timers are cancelled so neither can reject or book again after this accept.
			if (counterStartDennyAutomatic != null) {
				counterStartDennyAutomatic.cancel();
				enableDennyAutomatic = false;
			}

			if (actionBookAutomatic != null) {
				actionBookAutomatic.cancel();
				enableActionBookAutomatic = false;
			}

			Log.d("AcceptService", "Finish Automatic 3");
			AcceptService.this.finish();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Requires connectivity; without it, only an informational alert is shown and nothing changes.
	 * Failures of the MainActivity chronometer and audit calls are ignored so that acceptance
	 * continues.
	 */
	private void actionAccept() {

		if (mConnection.isConnectingToInternet()) {
			eventsServiceListener.accept();

			try {
				MainActivity.stopChronometer();
				MainActivity.saveInfoAuditService(this, 0, 2);

			} catch (Exception e) {

			}

			synchronized (object) {
				// If a rejection has already run, the tap does nothing. Otherwise response is set,
				// and both rejection paths then skip.
				if (!enableDennyAutomatic) {
					if (counterStartDennyAutomatic != null) {
						counterStartDennyAutomatic.cancel();
						enableDennyAutomatic = false;
					}
					setResponse(true);
					MelrevioLogger.d("Aceptado");

					// For this custom id there is no dialog. The auto-booking timer is started and
					// then cancelled right away by actionOptions(-1).
					if (DataCustom.obtainCustomIdFromClient(strClient).equals(
							"51776"))
					{
						actionAutomaticOptions();
						actionOptions(-1);
					} else {
						showDialog(0);
					}

				}

			}
		} else {
			alertConnectionInternet();
		}

	}

	/**
	 * Informational only; its button has no action.
	 */
	private void alertConnectionInternet() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(this.getString(R.string.error_connection_internet));
		alert.setIcon(this.getResources().getDrawable(R.drawable.powered_logo));
		alert.setPositiveButton(R.string.label_button_accept,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		alert.show();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d("AcceptService", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		// Only the payment text and price are saved. The service is read again from DaoManager.
		outState.putString(KEY_TEXT_PAY, mTextPay);
		outState.putString(KEY_PRICE, mPrice);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d("AcceptService", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);

		mTextPay = savedInstanceState.getString(KEY_TEXT_PAY);
		mPrice = savedInstanceState.getString(KEY_PRICE);

	}

	protected void storeSharedPrefs(String value) {
		GeneralPreferencesManager.getInstance(this).setLastService(value);
	}

	@Override
	public void datagramaSending() {

	}

	@Override
	public void datagramaCancelled() {

	}

	/**
	 * Logs the HTTP code. For any code other than 200, it also logs the retry count; it does not
	 * resend.
	 */
	@Override
	public void datagramaSend(Integer code, int numberTries) {
		String key = getString(R.string.option_show_log);
		MelreVioTools.showLog("CODIGO HTTP " + code, this, key);
		if (code != 200) {
			MelreVioTools.showLog("Numero de intentos: " + numberTries, this,
					key);

			if (numberTries != 6) {
				numberTries++;

			}

		} else {
			MelreVioTools.showLog("Comando enviado correctamente", this, key);
		}

	}

	/**
	 * The response-time preference must hold whole seconds as digits, or parseLong throws. For
	 * example, "30" gives a 30000 ms countdown with one tick per second.
	 */
	private void denyAutomatic() {

		String timeReject = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString(
				getResources().getString(R.string.option_response_time),
				getResources().getString(R.string.default_response_time));

		long l = Long
				.parseLong(timeReject);
		l = l * 1000;

		counterStartDennyAutomatic = new MyCountDennyAutomatic(l, 1000);
		counterStartDennyAutomatic.start();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Tells other components to query the queue of pending services. It is used after a TM-mode
	 * rejection removes the current one.
	 */
	private void queryQueueServices(Context context) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(INTENT_QUERY_QUEUE_SERVICE);
		context.sendBroadcast(broadcastIntent);

	}

	/**
	 * When it finishes, writes status value 9 and reports position type 4 with PositionService's
	 * state. Errors are printed and otherwise ignored.
	 */
	public class MyCountUpdateStatus extends CountDownTimer {
		public MyCountUpdateStatus(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			try {
				GeneralPreferencesManager.getInstance(AcceptService.this)
						.setStatus(9);
				TaxiFinderService.informPosition(4, PositionService.getSt());

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		@Override
		public void onTick(long arg0) {

		}

	}

	/**
	 * Starts a 7-second timer. If nothing cancels it first, it books the service with a 10-minute
	 * pickup.
	 */
	private void actionAutomaticOptions() {

		actionBookAutomatic = new ActionBookAutomatic(7 * 1000, 1000);
		actionBookAutomatic.start();

	}

	/**
	 * Its onFinish cancels the field `dialog`, so it relies on onCreateDialog having run. In the
	 * custom accept path, actionOptions cancels this timer first, so onFinish never fires there.
	 */
	public class ActionBookAutomatic extends CountDownTimer {

		public ActionBookAutomatic(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					synchronized (lock) {

						// The flag and the dialog dismissal come before actionOptions, which
						// finishes the activity.
						enableActionBookAutomatic = true;
						dialog.cancel();
						actionOptions(10);
					}
				}
			});

		}

		@Override
		public void onTick(long arg0) {

		}

	}

	/**
	 * Rejection countdown. It hides the accept and reject buttons 3 seconds before the end so that
	 * no late tap races the rejection.
	 */
	public class MyCountDennyAutomatic extends CountDownTimer {

		long difference;

		public MyCountDennyAutomatic(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

			// For a 30000 ms countdown this is 27000. A total under 3000 ms gives a negative value
			// that timeoutDenny never reaches, so the buttons then stay visible.
			difference = millisInFuture - 3000;

		}

		@Override
		public void onFinish() {

			try {
				synchronized (object) {
					// Runs only if the driver has not accepted and the service is still received.
					// A null read throws and is caught below.
					if (!isResponse()) {
						ms = DaoManager.getInstance(AcceptService.this)
								.readServiceByID(
										TaxiFinderService.current_service_id);
						if (ms.getStatus() == TaxiFinderService.STATUS_RECEIVED_SERVICE) {
							// Cancelled status with the phone's date and hour is persisted before
							// enableDennyAutomatic is set and command code 15 is sent.
							ms.setStatus(TaxiFinderService.STATUS_CANCELED_SERVICE);
							ms.setDate(MelreVioTools.getDatePhone());
							ms.setHour(MelreVioTools.getHourPhone());
							DaoManager.getInstance(AcceptService.this)
									.updateMobileService(ms);
							enableDennyAutomatic = true;
							String strGeo = Utils
									.getDataGPS(AcceptService.this);
							mData = TaxiFinderService
									.buildData(
											15,
											strGeo,
											((Application) getApplication())
													.getServiceId());
							if (mUseHttpProtocol) {
								QueueCommads.getInstance().addCommand(mData);
							} else {
								TaxiFinderService.sendMessage(mData);
							}

							// Plays the automatic-rejection sound.
							MediaPlayer mp;
							mp = MediaPlayer.create(AcceptService.this,
									R.raw.dennyautomatic);
							mp.start();

							setOnlineService(false);
							GeneralPreferencesManager.getInstance(
									AcceptService.this).setStatus(8);
							GeneralPreferencesManager.getInstance(
									AcceptService.this).setSharedInService(false);

							// In TM mode, the current id is removed from QueueServices and a queue
							// query is broadcast so the next queued offer can be shown.
							if (GeneralPreferencesManager.getInstance(
									AcceptService.this).getModeAssignment()
									.equalsIgnoreCase("TM")) {
								QueueServices.getInstance().deleteCurrrent(
										((Application) getApplication())
												.getServiceId());

								Log.i("mode_tm", "Numero de servicio en cola"
										+ QueueServices.getInstance().size());

								queryQueueServices(AcceptService.this);
							}
							Log.d("AcceptService", "Finish Automatic 4");

							// Unlike denyService, this path neither notifies the listener nor
							// starts MainActivity.
							AcceptService.this.finish();

						}
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		@Override
		public void onTick(long arg0) {
			try {
				timeoutDenny = timeoutDenny + 1000;// se suma la diferencia del
													// milisegundo por que no
													// llega a cero

				if (timeoutDenny == difference && !enableDennyAutomatic
						&& counterStartDennyAutomatic != null) {

					// Reached when the accumulated ticks equal difference, which is about 3
					// seconds before onFinish, as long as no rejection has run yet.
					btnAcceptService.setVisibility(View.INVISIBLE);
					btnCancelService.setVisibility(View.INVISIBLE);

				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Broadcast-triggered rejection, mutually exclusive with accept through `object`. It notifies
	 * the listener before reading the service. If the record is missing, it only finishes the
	 * activity. It works like the timer path, but it also releases the sound player when playback
	 * completes and reopens MainActivity in a cleared task.
	 */
	private void denyService() {

		try {
			synchronized (object) {
				if (!isResponse()) {
					String key = getString(R.string.option_show_log);
					MelreVioTools.showLog("Rechazo automatico", this, key);
					eventsServiceListener.automaticRejection();
					ms = DaoManager.getInstance(this).readServiceByID(
							TaxiFinderService.current_service_id);
					if (ms != null) {
						if (ms.getStatus() == TaxiFinderService.STATUS_RECEIVED_SERVICE) {
							ms.setStatus(TaxiFinderService.STATUS_CANCELED_SERVICE);
							ms.setDate(MelreVioTools.getDatePhone());
							ms.setHour(MelreVioTools.getHourPhone());
							DaoManager.getInstance(this).updateMobileService(ms);
							enableDennyAutomatic = true;
							String strGeo = Utils.getDataGPS(this);
							mData = TaxiFinderService.buildData(
									15,
									strGeo,
									((Application) getApplication())
											.getServiceId());
							if (mUseHttpProtocol) {
								QueueCommads.getInstance().addCommand(mData);
							} else {
								TaxiFinderService.sendMessage(mData);
							}
							MediaPlayer mp;
							mp = MediaPlayer.create(this, R.raw.dennyautomatic);
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer player) {
									player.release();
								}
							});
							mp.start();

							setOnlineService(false);
							GeneralPreferencesManager.getInstance(this)
									.setStatus(8);

							GeneralPreferencesManager.getInstance(this)
									.setSharedInService(false);

							Log.d("AcceptService", "Finish Automatic 5");
							AcceptService.this.finish();

							Intent i = new Intent(this, MainActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(i);

							MelrevioLogger.saveLog("Automatic reject",
									new Date(), this, key);

						}
					} else {
						Log.d("AcceptService", "Finish Automatic 6");
						AcceptService.this.finish();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
