/*
 * Keeps a driver's device in touch with a dispatch platform from a long-running Android service.
 * onCreate starts two polling timers, creates the shared ComunicationService and PositionService,
 * and runs each on its own thread when reporting is on. Incoming text frames reach
 * incomingMessage, which dispatches on their leading code to handle service offers, chat,
 * suspensions, cancellations, settings and mobile identification, storing offers through
 * DaoManager and GeneralPreferencesManager and opening screens such as AcceptService.
 * informPosition packs the GPS fix, IMEI, battery, cell id and app version into a fixed 37-byte
 * frame sent through comServ, while the buildData family produces the text replies. Much state is
 * static and shared with activities, and AcceptService calls accept, automaticRejection and
 * manualRejection back to silence the alert an offer started.
 */
package co.com.melrevio.mobile.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import co.com.melrevio.mobile.GPS.ElementStatus;
import co.com.melrevio.mobile.GPS.GPSClient;
import co.com.melrevio.mobile.activity.AcceptService;
import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.activity.MessengerActivity;
import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.interfaces.EventsServiceListener;
import co.com.melrevio.mobile.interfaces.IAssignmentService;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.obj.Career;
import co.com.melrevio.mobile.receiver.AlarmReceiverResetChronometer;
import co.com.melrevio.mobile.reporter.CommunicationClient;
import co.com.melrevio.mobile.reporter.ComunicationService;
import co.com.melrevio.mobile.reporter.PositionService;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.restAll.GenericResponse;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.restAll.RestService;
import co.com.melrevio.mobile.task.QueryAssignmentTask;
import co.com.melrevio.mobile.task.ThreadHttpComands;
import co.com.melrevio.mobile.tools.ConnectionDetector;
import co.com.melrevio.mobile.tools.DaoManager;
import co.com.melrevio.mobile.tools.DataCustom;
import co.com.melrevio.mobile.tools.DialogAlert;
import co.com.melrevio.mobile.tools.QueueCommads;
import co.com.melrevio.mobile.tools.QueueServices;
import co.com.melrevio.mobile.tools.TM;
import co.com.melrevio.mobile.tools.Utils;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import com.co.taxi.gen.model.Chat;
import com.co.taxi.gen.model.MobileService;
import com.co.taxi.gen.model.TFVouchers;
import com.melrevio.mobile.android.tools.MelreVioTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing these listener interfaces lets the position service, the communication link,
 * assignment queries, the REST client, the speech engine and the accept screen all call back into
 * this one instance; most working state is static so activities and static helpers reach it
 * without a binding.
 */
public class TaxiFinderService extends Service implements GPSClient, CommunicationClient, IAssignmentService, RestService.MainBListener, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, EventsServiceListener {
	
	public static final double TIMEOUT = 300;
	private static final String APPSOLUT_INTENT_ACTION_BIND_MESSAGE_SERVICE = "appsolut.intent.action.bindMessageService";
	/**
	 * Static so that the static helpers sendMessage, sendMessageVoice and informPosition(int,
	 * ElementStatus) can reach the link; it is null until onCreate has run, so those helpers must
	 * not be called earlier.
	 */
	private static ComunicationService comServ;
	/**
	 * Created in onCreate with this as both context and GPS client, so every fix it produces comes
	 * back through informPosition(ElementStatus).
	 */
	private static PositionService posServ;
	/**
	 * Period of the cell id poll in milliseconds: 20000 ms, so cellID and the error check refresh
	 * every 20 seconds.
	 */
	private static final long UPDATE_INTERVAL = 20000;
	/**
	 * Period of the voucher poll in milliseconds: 60000 ms, one broadcast attempt per minute.
	 */
	private static final long UPDATE_INTERVAL_REQUEST = 60000;
	/**
	 * Rows describing the offer being handled. Each taken offer refills them with the client and
	 * address, the note and, for SM and JS offers, the phone. The list is cleared first, so no row
	 * from an earlier offer survives.
	 */
	private static ArrayList<Career> careerItems = new ArrayList<Career>();
	/**
	 * Set when a CH frame opens the chat screen; while it stays true, later chat frames only
	 * broadcast action_incoming_message_chat instead of launching MessengerActivity again.
	 */
	private static boolean onLineChat = false;
	/**
	 * Status code from the last SUB frame; any value but "0" also forces taxi status 9 and an
	 * immediate report.
	 */
	private static String statusMovil = "0";
	private static String msgStatusMovil = "";
	/**
	 * getAvailable turns true into 0 and false into 1; updateStatus sets it true on
	 * STATUS_CANCEL_BY_CENTRAL and false on STATUS_CANCEL_BY_USER.
	 */
	private static boolean disp = true;
	/**
	 * Decimal battery percentage as text, never below "16" once the battery receiver has run;
	 * informPosition converts it to hex and writes it as one byte, so the initial "0" goes out as
	 * 0.
	 */
	private static String levelBattery = "0";
	/**
	 * The four screen flags below are written by the screens through the static setters. The SSC
	 * branches test them in the order accept, map destination, attend, finish, then chat, and act
	 * only on the first one set.
	 */
	private static boolean statusAcceptService = false;
	private static boolean statusAttendService = false;
	private static boolean statusFinaliceService = false;
	private static boolean statusMapDestinity = false;
	/**
	 * Read from preferences in onCreate. When nothing is stored, the preference key text itself
	 * comes back as the default. That text is not a number, so Long.parseLong in informPosition
	 * throws and the ERROR path runs instead of a position frame.
	 */
	private static String imei;
	/**
	 * Raised by informPosition when a frame cannot be built or the IMEI is all zeros; the
	 * 20-second cell poll sees it and calls resetService, which clears it again.
	 */
	private static boolean error = false;
	/**
	 * Service and taxi status codes. The offer branches take a new offer only while the stored
	 * taxi status is STATUS_CANCEL_BY_CENTRAL (8), and then store STATUS_CANCEL_BY_USER (9), so 8
	 * marks a free taxi and 9 a busy one. informPosition reports the stored value as one byte.
	 */
	public static final int STATUS_RECEIVED_SERVICE = 0;
	public static final int STATUS_ACCEPTED_SERVICE = 1;
	public static final int STATUS_CANCELED_SERVICE = 2;
	public static final int STATUS_ATTEND_SERVICE = 3;
	public static final int STATUS_FINALIZED_SERVICE = 4;
	public static final int STATUS_MANUAL_CANCEL_SERVICE = 5;
	public static final int STATUS_CANCEL_BY_TIME = 6;
	public static final int STATUS_CANCEL_BY_COVER = 7;
	public static final int STATUS_CANCEL_BY_CENTRAL = 8;
	public static final int STATUS_CANCEL_BY_USER =  9;
	public static boolean out = false;
    /**
     * mp holds whichever alert, chat or cancel sound is playing; accept, the rejection callbacks
     * and cancelService stop and release it. mMediaPlayer is created empty in setServiceDetail and
     * otherwise only checked for playing.
     */
    public static MediaPlayer mMediaPlayer, mp;
    /**
     * Built in onCreate with this as the init listener; onInit then sets the utterance listener
     * and locale, and convertToSpeech speaks offer addresses with it.
     */
    private TextToSpeech textToSpeech;
    /**
     * Broadcast once an IDM frame has been applied and the mobile's identity and activation are
     * stored.
     */
    public static final String INTENT_ENABLE_MOBILE = "intent.notification.successful.enable.mobile";
    public static final String INTENT_ASK_ORDERLY_TURN = "intent.notification.orderly.turn";
    /**
     * Broadcast by the denyAutomatic timer task when the configured response time runs out without
     * an answer.
     */
    public static final String INTENT_DENY_AUTOMATIC_SERVICE = "intent.notification.deny.automatic";
    public static final String INTENT_ODOMETER = "co.com.melrevio.odometer.ODOMETER";
    /**
     * Service id of the last offer, set from SM, TM and JS frames and appended by buildData to the
     * R10 and R18 replies; it starts as "0", so a cancellation before any offer carries that.
     */
    private String id = "0";
    public static final int connection_retry = 6;
    /**
     * setLevelVolume maps these three levels to silence, half the music stream's maximum and its
     * full maximum.
     */
    public static final int HIGH_VOLUME_CHAT_NOTIFICATION = 2;
	public static final int AVERAGE_VOLUME_CHAT_NOTIFICATION = 1;
	public static final int LOW_VOLUME_CHAT_NOTIFICATION = 0;
	/**
	 * Incremented on every speak call, so each utterance gets its own id string: "0", "1", "2" and
	 * so on.
	 */
	private int uttCount;
    private Vibrator vibrator;
    
    private ConnectionDetector cd;
    
    private RestService restService;
    static String version;
    private ThreadHttpComands threadHttpComands;
	private Thread thread;
	String [] chats = new String [10];
	int index=0;
	int count =0;
	int countresets =0;
    /**
     * A new Timer per offer whose task runs once after the response time. It broadcasts
     * INTENT_DENY_AUTOMATIC_SERVICE and cancels its own timer, so the 1000 ms period never yields
     * a second run. accept and manualRejection cancel it earlier when the driver answers.
     */
    private Timer denyAutomatic;
    /**
     * Raw text of the last TM frame, kept so it can be queued whole when another offer is already
     * on screen.
     */
    private String tm;
    private String address;
    private String key;
    /**
     * Numeric id of the offer being handled, static so screens can read it; the offer paths also
     * save it as the current id in preferences.
     */
    public static long current_service_id;
    /**
     * Runs the cell id poll. resetService cancels it, and a cancelled Timer cannot schedule again,
     * so this poll resumes only in a newly created service instance.
     */
    private Timer timer = new Timer();
    /**
     * Runs the voucher poll; it is kept apart from timer, so resetService leaves it running.
     */
    private Timer timerRequest = new Timer(); 
    
    /**
     * Snapshot of the newest stored voucher, written by the voucher poll just before
     * attemptSendTicket copies it into broadcast extras.
     */
    private String mServiceId ="";
    private String mValueNumberTicket ="";
    private String mValueUnits ="";
    private String totalValueService = "";
    private String mValueDestinity = "";
    /**
     * Holds 1111 until the first cell poll replaces it; informPosition writes it as four bytes.
     */
    private static int cellID = 1111;
    
    /**
     * Utterance parameters reused by every speak call; only the utterance id is rewritten each
     * time.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    
    /**
     * One worker thread, so the runs of threadHttpComands submitted by successive offers execute
     * one after another and never overlap.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    
    /**
     * Created while the service object is built on the main thread, so it posts to the main
     * looper; it is handed to the logging helper with each message.
     */
    private Handler handler = new Handler();
    
    public static String dataGPS;
    
    
    public static void setStatusAcceptService(boolean status) {
		statusAcceptService = status;
	}
	
	public static boolean getStatusAcceptService() {
		return statusAcceptService;
	}
    
    public static void setStatusAttendService(boolean status) {
		statusAttendService = status;
	}
	
	public static boolean getStatusAttendService() {
		return statusAttendService;
	}
	
	public static void setStatusFinallyService(boolean status) {
		statusFinaliceService = status;
	}
	
	public static boolean getStatusFinallyService() {
		return statusFinaliceService;
	}
	public static void setStatusMapDestinity(boolean status) {
		statusMapDestinity = status;
	}
	
	public static boolean getStatusMapDestinity() {
		return statusMapDestinity;
	}

	/**
	 * Reads the "level" extra of each battery broadcast. Anything under 16, including the -1
	 * default when the extra is absent, is stored as "16". Example: level 7 gives "16", while
	 * level 80 gives "80", later sent as byte 0x50.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
	      @Override
	      public void onReceive(Context arg0, Intent intent) {
	        int level = intent.getIntExtra("level", -1);
	       if(level<16)
	    	   levelBattery = "16";
	       else
	    	   levelBattery = String.valueOf(level);
	      }
	    };
	
	/**
	 * Registers the battery receiver, then clears error before the two timers start. The cell poll
	 * runs at once and would otherwise call resetService while comServ and posServ do not exist
	 * yet. After that the link and position objects are created, started only when reporting is
	 * enabled, and the REST listener, phone-on flag and midnight alarm are set.
	 */
	@SuppressLint("NewApi") 
	@Override
	public void onCreate() {
		 // Paired with the unregisterReceiver call in onDestroy.
		 registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		super.onCreate();
		String key = getString(R.string.option_show_log);
		MelrevioLogger.saveLog("Start service", new Date(), this, key);
		textToSpeech = new TextToSpeech(this, this);
		threadHttpComands = new ThreadHttpComands();
		thread = new Thread(threadHttpComands);
		
        String strClient = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app),getResources().getString(R.string.client_name));
        
		//Obtener el IMEI
		imei = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_imei_app), getString(R.string.option_imei_app));
		
		String customid = DataCustom.obtainCustomIdFromClient(strClient);
		
		if(customid.equalsIgnoreCase("33047")){
		}
		
		System.out.println("STRIMEI " + imei + " CUSTOM " + customid);

		MelrevioLogger.d("imei Device: " + imei);
		
		key = getString(R.string.option_show_log);
		MelreVioTools.logService(this, handler, "imei Device: " + imei, key);
		error = false;
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		//Polleo estado redes
		pollForStatusCELLID();
		pollForStatusSendVale();
		createCommunicationService();
		createPositionService();
		// The threads start only when the status-report preference is on. An RS frame switches
		// that preference off, so later restarts create the objects but leave them idle.
		boolean statusReport = GeneralPreferencesManager.getInstance(this).getStatusReport();
		if(statusReport){
			startCommunicationService();
			startPositionService();
		}
		// Kept static because informPosition reads it for the two version bytes of every frame.
		version = MelreVioTools.getVersionApp(this);
		
		// Makes this service the REST client's listener; the callbacks it receives are empty
		// below.
		restService = RestService.getInstance();
		restService.setListener(this);
		
    	// Makes sure the shared phone-on flag reads true whenever the service starts.
    	if(!GeneralPreferencesManager.getInstance(this).getSharedStatusPhoneOnOff()){
    		GeneralPreferencesManager.getInstance(this).setSharedStatusPhoneOnOff(true);
    	}
    	
    	alarmCleanChronometer();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		MelrevioLogger.d("Received start id " + startId + ": " + intent);
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		key = getString(R.string.option_show_log);
		MelreVioTools.logService(this, handler, "Received start id " + startId + ": " + intent, key);

		// START_STICKY asks the system to recreate the service after killing it, and recreation
		// runs onCreate again, rebuilding the timers, the link and the alarm.
		return START_STICKY;
	}

	/**
	 * Passes this twice, as context and as GPS client, so the position thread reports fixes back
	 * through informPosition(ElementStatus).
	 */
	public void createPositionService(){
		posServ = new PositionService(this, this);
	}
	
	/**
	 * The link is a shared singleton. It is re-enabled here because an IDM frame with activate "1"
	 * disables it, and setComClient routes every incoming frame to incomingMessage.
	 */
	private void createCommunicationService() {
		comServ = ComunicationService.getInstance();
		comServ.setDisableOnPlatform(false);
		comServ.setContext(this);
		comServ.setComClient(this);
	}
	
	/**
	 * Each start runs the shared Runnable on a fresh thread that is not kept, so stopping goes
	 * through endService on the object itself, as resetService does.
	 */
	private void startPositionService(){
		Thread thread = new Thread(posServ);
		thread.start();
	}
	
	private void startCommunicationService() {
		Thread thread = new Thread(comServ);
		thread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GeneralPreferencesManager.getInstance(this).setStatus(9);
		unregisterReceiver(mBatInfoReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null for every intent whatever its action, so binding to this service never
		// yields an interface.
		if (APPSOLUT_INTENT_ACTION_BIND_MESSAGE_SERVICE.equals(intent
				.getAction())) {
		}
		return null;
	}
	
	/**
	 * Programa cada dia a medianoche el reinicio del cronometro de tiempo disponible.
	 */
	private void alarmCleanChronometer() {
		// Request code 0 and flags 0 give an equal PendingIntent each time, so setRepeating
		// replaces the alarm set by an earlier onCreate instead of adding one. Example: called at
		// 15:30, the first broadcast comes at 00:00:00 the next day, with the milliseconds left as
		// they were, and then every 24 hours, waking the device.
		AlarmManager mgrAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiverResetChronometer.class), 0);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		mgrAlarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}
	
	public static int getAvailable(){
		return disp ? 0 : 1;
	}
	
	/**
	 * Writes the status that informPosition reports and sets disp for the two statuses that mean
	 * free and busy; any exception is swallowed, leaving disp as it was.
	 */
	private void updateStatus(int status){
		try{
			
			GeneralPreferencesManager.getInstance(this).setStatus(status);
			MelreVioTools.logService(this, handler, "Estado de taxi: " + GeneralPreferencesManager.getInstance(this).getStatus(), key);
			MelrevioLogger.d("Servicio status :" + GeneralPreferencesManager.getInstance(this).getStatus());
			if( status==STATUS_CANCEL_BY_CENTRAL ){
				disp = true;
			}else if(status==STATUS_CANCEL_BY_USER){
				disp = false;
			}
		}catch(Exception ex){
		}
	}
	
	public static String getStatusMovil(){
		return statusMovil;
	}
	
	public static String getMessageStatusMovil(){
		return msgStatusMovil;
	}
	/**
	 * Static so screens can send text frames. It goes through comServ, so it needs onCreate to
	 * have run, and the send's result is only printed.
	 */
	public static void sendMessage(String msg){
		MelrevioLogger.d("sendMessage : "+ msg );
		String este = comServ.sendMessage(msg);
		System.out.println("SENDEMESSAGE "+ este + msg );
	}
	
	/**
	 * Raw bytes go out unchanged on the same link as position frames.
	 */
	public static void sendMessageVoice(byte[] data){
		comServ.sendBytes(data);
	}
	
	public static boolean isOnLineChat(){
		return onLineChat;
	}
	
	public static void setOnLineChat(boolean onLineChat){
		TaxiFinderService.onLineChat = onLineChat;
	}
	
	/**
	 * Adds one half and truncates toward zero: 2.4 gives 2 and 2.5 gives 3, but -2.6 gives -2
	 * because -2.1 truncates upward.
	 */
	public static int round(float f) {
		  return (int)(f + 0.5f);
	}
	
	/**
	 * Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
	 */
	public static long round(double d) {
		  return Math.round(d);
	}
	
	/**
	 * Reads only the first two characters as hex digits: "1f" gives 0x1F and "1234" gives 0x12. A
	 * one-character string makes charAt(1) throw, which is caught and yields 0. A non-hex
	 * character counts as -1, so "0g" gives -1, byte 0xFF.
	 */
	private static byte hexStringToByte(String s) {
		byte data = 0;
		try{
			data = (byte) ((Character.digit(s.charAt(0), 16) << 4) + Character.digit(s.charAt(1), 16));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	    return data;
	}
	
	/**
	 * Walks the hex string from its end two characters at a time, so bytes[0] holds the last pair.
	 * Example: "0102030405060708" gives bytes[0]=0x08 through bytes[7]=0x01. A longer string runs
	 * past index 7, and an odd length makes the last substring start at -1. Both throw inside the
	 * loop and are caught, dropping those leading digits.
	 */
	private static byte[] convertImei(String imei){
		String value = "";
		byte [] bytes = new byte[8];
		int z = -1;
		for (int x = imei.length(); x > 0; x -= 2){
			z++;
			int i = x - 2;
			try{				
	            String digit = imei.substring(i, x);
	            
	            if(value.length()== 1){
	            	value = "0" + value;
	            }
                
                int s = Integer.parseInt(digit, 16);
                bytes[z] = (byte)s;
                
	        }catch(Exception ex){
	        	ex.getMessage();
	        }
		
		}
		return bytes;
	}
	
	
	/**
	 * Cancels the cell timer for good, ends the link and position loops, asks the system to stop
	 * this service, sleeps 10 seconds and starts the service again. The sleep blocks the calling
	 * thread: the cell poll's timer thread, or the thread delivering a RESET or deactivating IDM
	 * frame.
	 */
	public void resetService(){
		error = false;
		timer.cancel();
		comServ.endService();
		posServ.endService();
		stopService(new Intent(this, TaxiFinderService.class));
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		startService(new Intent(this,TaxiFinderService.class));
	}
	
	/**
	 * Synchronized on the class, so frames asked for by the GPS callback, by platform frames and
	 * by the connect callback are built and sent one at a time. Layout: byte 0 is 0, then length,
	 * event, IMEI (8), year to second (6), latitude (4), longitude (4), speed, course, taxi
	 * status, battery, cell id (4), version (2), satellites and accuracy. Any exception while
	 * building sends an ERROR text frame and raises error.
	 */
	public static synchronized void informPosition(int messageType , ElementStatus st){
		
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getContext());
		  
	    long prevTime = preferences.getLong("PREV_TIME", -1);
	    long lastTime = preferences.getLong("LAST_TIME", -1);
	    
	    // Flags missing GPS when the fix time repeats and more than 1.5 s passed since it last
	    // changed. Example: same fix time, last change 2000 ms ago, so NO_GPS becomes true and the
	    // stored times stay put, keeping it true until a new fix time arrives. A repeat within
	    // 1500 ms falls to the else branch and refreshes LAST_TIME.
	    if(st.getDate().getTime()==prevTime && (System.currentTimeMillis()-lastTime)> 1500) {
	    	preferences.edit().putBoolean("NO_GPS", true).commit();
	    } else {
	    	preferences.edit().putLong("PREV_TIME", st.getDate().getTime()).commit();
	    	preferences.edit().putLong("LAST_TIME", System.currentTimeMillis()).commit();
	    	preferences.edit().putBoolean("NO_GPS", false).commit();
	    }
		
		try {
			int year, month, date, hour, minute, second;

			// Each field keeps its decimal value and is later written as one byte holding that
			// number: month 12 becomes "0c", byte 0x0C, and minute 45 becomes 0x2D. The zero
			// padding followed by parseInt leaves every value unchanged.
			Calendar c = Calendar.getInstance();
			c.setTime(st.getDate());
			 year = c.get(Calendar.YEAR);
			 month = c.get(Calendar.MONTH) + 1;
			 date =  c.get(Calendar.DATE);
			 hour = c.get(Calendar.HOUR_OF_DAY);
			 minute = c.get(Calendar.MINUTE);
			 second = c.get(Calendar.SECOND);
			 
			 // Keeps the last two digits of a four-digit year; a shorter year string would throw
			 // here.
			 year = Integer.parseInt(Integer.toString(year).substring(2, 4));
			 month = Integer.parseInt(month < 10 ? "0" + month : Integer.toString(month));
			 date = Integer.parseInt(date < 10 ? "0" + date : Integer.toString(date));
			 hour = Integer.parseInt(hour < 10 ? "0" + hour : Integer.toString(hour));
			 minute = Integer.parseInt(minute < 10 ? "0" + minute : Integer.toString(minute));
			 second = Integer.parseInt(second < 10 ? "0" + second : Integer.toString(second));

			// The battery percentage in hex: "80" becomes "50". Values from 16 up give two hex
			// digits, as hexStringToByte needs. The initial "0" gives one digit and is sent as 0.
			String _battery = Integer.toHexString(Integer.parseInt(levelBattery));
			
			String _year = Integer.toHexString(year).length() < 2 ? "0" + Integer.toHexString(year) : Integer.toHexString(year);
			String _month = Integer.toHexString(month).length() < 2 ? "0" + Integer.toHexString(month) : Integer.toHexString(month);
			String _day = Integer.toHexString(date).length() < 2 ? "0" + Integer.toHexString(date) : Integer.toHexString(date);
			String _hour = Integer.toHexString(hour).length() < 2 ? "0" + Integer.toHexString(hour) : Integer.toHexString(hour);
			String _minute = Integer.toHexString(minute).length() < 2 ? "0" + Integer.toHexString(minute) : Integer.toHexString(minute);
			String _second = Integer.toHexString(second).length() < 2 ? "0" + Integer.toHexString(second) : Integer.toHexString(second);

			//======================================================
			//						Latitude
			//======================================================
			
			int latitude =  (int)(round(st.getLatitude()*10000));
			
			// Degrees times 10000, rounded. The sign goes in its own byte (1 for negative) and the
			// magnitude in three bytes, least significant first. Example: 12.3456 gives 123456,
			// hex "01e240", and the bytes 0, 0x40, 0xE2, 0x01. Six hex digits hold up to 16777215,
			// above the 1800000 reached at 180 degrees.
			Vector latitudeBytes = new Vector();
			//Verificar si es negativa
			if(latitude <0){
				latitudeBytes.add((byte)1);
				latitude = latitude*-1;
			
			}else{
				latitudeBytes.add((byte)0);
			}
			
			String hexaLatitude =  Integer.toHexString(latitude);
			
			// Pads to six hex digits, so the loop below always yields exactly three pairs.
			for(int i = hexaLatitude.length(); i < 6; i++){
				hexaLatitude = "0" + hexaLatitude;
			}
			int tmp = hexaLatitude.length();
			// Walks the pairs from the right end, so the least significant byte is added first,
			// right after the sign byte.
			for (int i = hexaLatitude.length() -2 ; i >= 0; i=i-2){
				String valueHex = "0";
	        	try{
	        		valueHex = hexaLatitude.substring(i,tmp); 
	        	}catch(IndexOutOfBoundsException iofb)
	        	{
	        	}
	            byte iHex = (byte)Integer.parseInt(valueHex, 16);
	            latitudeBytes.add(iHex);
	            tmp=i;
	        }
			
			//======================================================
			//						Longitude
			//======================================================
			int longitude = (int)(round(st.getLongitude()*10000));
			
			Vector longitudeBytes = new Vector();
			//Verificar si es negativa
			if(longitude <0){
				longitudeBytes.add((byte)1);
				longitude = longitude*-1;
			
			}else{
				longitudeBytes.add((byte)0);
			}
			
			String hexalongitude = Integer.toHexString(longitude);
			
			for(int i = hexalongitude.length(); i < 6; i++){
				hexalongitude = "0" + hexalongitude;
			}
			
			int tmpSize =  hexalongitude.length();
			for (int i = hexalongitude.length() -2 ; i >= 0; i=i-2){
				String valueHex = "0";
	        	try{
	        		valueHex = hexalongitude.substring(i,tmpSize); 
	        	}catch(IndexOutOfBoundsException iofb)
	        	{
	        		System.out.println("WT" + iofb.getMessage());
	        	}
	           byte iHex = (byte)Integer.parseInt(valueHex, 16);
	            longitudeBytes.add(iHex);
	            tmpSize=i;
	        }
			
			//======================================================
			//								Speed
			//======================================================
			int speed = 0;
			// The rounded speed without its decimal part, capped at 99 so it fits two hex digits.
			// Example: 36.6 rounds to 37, whose text "37.0" is cut at the dot, then sent as "25",
			// byte 0x25. Any failure leaves 0.
			try{
				double tmpspeed = round(st.getSpeed());
				String speedtext = String.valueOf(tmpspeed); 
				speed = Integer.parseInt(speedtext.substring(0, speedtext.indexOf('.')));
			}catch(Exception ex){
				ex.printStackTrace();
			}
			MelrevioLogger.d("WT Velocidad " +  speed);
			//Max. Velocidad
			if(speed > 99){
				speed = 99;
			}
			String strSpeed= Integer.toHexString(speed).length() < 2 ? "0" + Integer.toHexString(speed) : Integer.toHexString(speed);
			//======================================================
			//								Course
			//======================================================
			int course = (int)round(st.getCourse()*10000);
			MelrevioLogger.d("WT Rumbo " +  course);
			String strCourse= Integer.toHexString(course).length() < 2 ? "0" + Integer.toHexString(course) : Integer.toHexString(course);
		
			//======================================================
			//							Status Alarm
			//======================================================
			int lastStatus = GeneralPreferencesManager.getInstance(Application.getContext()).getStatus();
			if(lastStatus == TaxiFinderService.STATUS_CANCEL_BY_CENTRAL){
				MelrevioLogger.d("Cambio repentino");
				GeneralPreferencesManager.getInstance(Application.getContext()).setServiceOnline(false);
				lastStatus = GeneralPreferencesManager.getInstance(Application.getContext()).getStatus();
			}
			MelrevioLogger.d("Status en R4 " + lastStatus);
			String status= Integer.toHexString(lastStatus).length() < 2 ? "0" + Integer.toHexString(lastStatus) : Integer.toHexString(lastStatus);
			
			// The event type as one byte: 1 for R1 and the connect callback, 2 for Q2, 4 for GPS
			// callbacks and SUB.
			String event= Integer.toHexString(messageType).length() < 2 ? "0" + Integer.toHexString(messageType) : Integer.toHexString(messageType);

			// The length byte is the array size in hex, "25", sent as 0x25, that is 37.
			byte[] bytesToSend = new byte[37];
			String length = Integer.toHexString(bytesToSend.length);
			//======================================================
			//						IMEI
			//======================================================
			//Longitud total IMEI hexamedicial
			long valueimei = Long.parseLong(imei);
			// The IMEI is read as a decimal number, turned to hex and left-padded to 16 hex
			// digits. convertImei stores it last pair first and the copy below reverses that, so
			// bytes 3 to 10 carry it most significant first. Example: a value whose hex is "1234"
			// ends as six zero bytes, then 0x12, 0x34.
			String hexaimei = Long.toHexString(valueimei);
			int len =  hexaimei.length();
			int res = 16 - len ;
			String imeiTmp = "";
			for (int i=0; i < res; i++) {
				imeiTmp = imeiTmp+ "0";
				}
				
			imeiTmp = imeiTmp+hexaimei;
			byte[] imeiBytes  = convertImei(imeiTmp);
			//======================================================
			//						CELL ID
			//======================================================
			byte[] cellidBytes  = MelreVioTools.intToArrayBytes(cellID);
			
	        bytesToSend[0] = 0;
			//Tamaño del buffer
	        bytesToSend[1] =  hexStringToByte(length);
			
	        bytesToSend[2] = hexStringToByte(event);

			//IMEI
			bytesToSend[3] = imeiBytes[7];
			bytesToSend[4] = imeiBytes[6];
			bytesToSend[5] = imeiBytes[5];
			bytesToSend[6] = imeiBytes[4];
			bytesToSend[7] = imeiBytes[3];
			bytesToSend[8] = imeiBytes[2];
			bytesToSend[9] = imeiBytes[1];
			bytesToSend[10] = imeiBytes[0];

			//Fecha y hora
			bytesToSend[11] = hexStringToByte(_year);
			bytesToSend[12] = hexStringToByte(_month);
			bytesToSend[13] = hexStringToByte(_day);

			bytesToSend[14] = hexStringToByte(_hour);
			bytesToSend[15] = hexStringToByte(_minute);
			bytesToSend[16] = hexStringToByte(_second);

			//latitud
			bytesToSend[17] = (Byte) latitudeBytes.elementAt(0);
			bytesToSend[18] = (Byte) latitudeBytes.elementAt(1);
			bytesToSend[19] = (Byte) latitudeBytes.elementAt(2);
			bytesToSend[20] = (Byte) latitudeBytes.elementAt(3);
			//longitud
			bytesToSend[21] = (Byte) longitudeBytes.elementAt(0);
			bytesToSend[22] = (Byte) longitudeBytes.elementAt(1);
			bytesToSend[23] = (Byte) longitudeBytes.elementAt(2);
			bytesToSend[24] = (Byte) longitudeBytes.elementAt(3);

			//Velocidad, rumbo y estado
			bytesToSend[25] = hexStringToByte(strSpeed);
			bytesToSend[26] = hexStringToByte(strCourse);
			bytesToSend[27] = hexStringToByte(status);
			//nivel bateria
			bytesToSend[28] = hexStringToByte(_battery);
			//Cell ID
			bytesToSend[29] = cellidBytes[3];
			bytesToSend[30] = cellidBytes[2];
			bytesToSend[31] = cellidBytes[1];
			bytesToSend[32] = cellidBytes[0];

			//Versión
			StringBuilder versionValue = new StringBuilder();
			// Dots are dropped, one leading zero is added below four digits, and the two halves
			// are read as hex bytes. Example: "1.2.3" becomes "123", then "0123", giving bytes
			// 0x01 and 0x23; "2.10.5" becomes "2105", giving 0x21 and 0x05.
			char[] characters = version.toCharArray();
			for(int i=0; i < characters.length; i++){
			    if(characters[i] != '.'){
			    	versionValue.append(characters[i]);
			    }
			}
			String tmpversion = versionValue.toString();
			if(tmpversion.length()< 4){
				tmpversion = "0" + tmpversion;
			}

			String srtfirst = tmpversion.substring(0,2);
			String strsecond = tmpversion.substring(2,tmpversion.length());
			if(strsecond.length()< 2){
				strsecond = "0" + strsecond;
			}

			bytesToSend[33] = hexStringToByte(srtfirst);
			bytesToSend[34] = hexStringToByte(strsecond);

			//Satelites visibles
			bytesToSend[35] = (byte)st.getSatellites();

			// Truncated to an int and capped at 255 so it fits one unsigned byte; 200 is stored as
			// 0xC8.
			int acurracy = (int)st.getHorizontalAccuracy();
			if(acurracy > 255){
				acurracy = 255;
			}
			//Acurracy
			bytesToSend[36] = (byte)acurracy;
			
			// A fifteen-zero IMEI still gets the binary frame. An ERROR text frame is sent first
			// and error is raised, so the next cell poll restarts the service.
			if(imei.equals("000000000000000"))
			{
				sendMessage(">ERROR;" + imei + "<");
				error=true;
			}

			try{
				System.out.println("WT report event " + messageType);

				System.out.println("WT report bytesToSend " + bytesToSend);
				// Only a result of 1 counts as sent; any other result or an exception returns
				// before the last-report date is stored.
				int result = comServ.sendBytes(bytesToSend);
				
				if(result != 1){
					return;
				}
			}catch(Exception ex){                  
				System.out.println("WT informposition 2 " + ex.getMessage());
				return;
			}
			try{
				GeneralPreferencesManager.getInstance(Application.getContext()).setLastDate(MelreVioTools.getDatePhone() + " " + MelreVioTools.getHourPhone());
			}catch(Exception ex){
				System.out.println("WT informposition 1 " + ex.getMessage());
			}
		} catch (Exception ex) {
			// Reached when any step above throws, for example Long.parseLong on a non-numeric
			// IMEI. The ERROR frame and error flag lead to a restart on the next cell poll.
			sendMessage(">ERROR;" + imei + "<");
			error=true;
		}
	}
	
	/**
	 * Callback from PositionService for each timed fix, reported with event type 4.
	 */
	@Override
	public void informPosition(ElementStatus st) {
		MelreVioTools.logService(this, handler, "Evento reporte por tiempo", key);
		if (imei.equals("000000000000000"))
		{
			String client = PreferenceManager.getDefaultSharedPreferences(this).getString("OptionClientApp",getResources().getString(R.string.client_name));
			if(co.com.melrevio.mobile.tools.DataCustom.obtainCustomIdFromClient(client).equalsIgnoreCase("33047"))
			{
			}
		}
		informPosition(4, st);
	}
	
	/**
	 * Stores the taxi number and database id, then acts on activate. "0" enables the platform. "1"
	 * disables it, marks the link disabled and calls resetService, blocking this thread for 10
	 * seconds. Any other value changes nothing further.
	 */
	private synchronized void setIdTaxi(String taxi, String id, String activate){
		GeneralPreferencesManager.getInstance(this).setTaxiActual(taxi);
		GeneralPreferencesManager.getInstance(this).setTaxiActualIdFromDatabase(id);
		if(activate.compareTo("0") == 0){
			GeneralPreferencesManager.getInstance(this).setActivatePlatform(true);
		}else if(activate.compareTo("1") == 0){
			GeneralPreferencesManager.getInstance(this).setActivatePlatform(false);
			if( comServ != null )
			{
				comServ.setDisableOnPlatform(true);
                resetService();
			}
		}
	}
	
	/**
	 * Returns the last element in whatever order readService gives, or null when the list is null
	 * or empty or reading fails.
	 */
	private MobileService getLastService(){
		MobileService ms = null;
		
		try {
			List<MobileService> services = DaoManager.getInstance(this).readService();
			if(services != null && !services.isEmpty())
				ms = services.get(services.size()-1);
		}catch (Exception ex) {
			ex.getMessage();
		}
		
		return ms;
	}
	
	/**
	 * Reports an event 1 frame with the position service's last fix, as an R1 frame does.
	 */
	public void conectado() {
		informPosition(1,PositionService.getSt());
	}
	
	/**
	 * Handles one platform frame of the form ">CODE...<". Prefixes of two to five characters after
	 * '>' are cut out, and the branches test them in order, the first match winning. Example:
	 * ">SSC2<" gives code "SS", code3 "SSC", code4 "SSC2", so the plain SSC branch, which needs
	 * code4 "SSC<", is skipped.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public void incomingMessage(String message) {
		MelreVioTools.logService(this, handler, "Mensaje recibido: " + message, key);
		Log.d("Incoming message", message);
		MelrevioLogger.saveLog(message, new Date(), this, key);
		String code = "",code3="",code4="",code5="";


		MelrevioLogger.d("Mensaje que arriva: " + message);

		// A driver waiting for activation is not logged in yet, but takes the IDM that enables the mobile.
		if(GeneralPreferencesManager.getInstance(this).getStatusLogin()
				|| (GeneralPreferencesManager.getInstance(this).getSharedWaitActivation() && message.startsWith(">IDM"))){
			// A four-character frame such as ">TR<" fills only code. In a five-character frame
			// such as ">SSC<" the code5 substring throws, but code, code3 and code4 are already
			// set, so the catch leaves them usable.
			try{
				if(message.length() >= 4){
					code = message.substring(1, 3);
					if(message.length() > 4){
						code3 = message.substring(1, 4);
						code4 = message.substring(1, 5);
						code5 = message.substring(1, 6);
					}
	
					MelrevioLogger.d("Valor del code :"+ code + "," + "valor del code3: " + code3 + "," + "valor del code4: " + code4); 
				}
				
						
			}catch(Exception ex){
				ex.printStackTrace();
			}

			if(code.compareTo("R1") == 0) {
				// R1 is answered with an event 1 position frame.
				MelreVioTools.logService(this, handler, "Evento sistema conectado", key);
				informPosition(1, PositionService.getSt());
				
				if (imei.equals("000000000000000"))
				{
					String client = PreferenceManager.getDefaultSharedPreferences(this).getString("OptionClientApp",getResources().getString(R.string.client_name));
					String customid = DataCustom.obtainCustomIdFromClient(client);
					if(customid.equalsIgnoreCase("33047")){
					}							
				}
				
			}else if(code.compareTo("Q2") == 0) {
				
				// Q2 is answered with an event 2 position frame.
				informPosition(2, PositionService.getSt());
	
			}else if (code.compareTo("S3") == 0) {
				// Fields sit at fixed offsets after ">S3": a two-digit year prefixed with "20",
				// the month made zero-based for Calendar, then day, hour, minute and second, then
				// five digits each for daylight saving and time zone, so the frame needs at least
				// 25 characters. Parse errors here are not caught and leave incomingMessage before
				// the ">R3,OK<" reply.
				Calendar cal = Calendar.getInstance();
				int  year = Integer.parseInt("20" + message.substring(3,5)),month;
				month = Integer.parseInt(message.substring(5, 7))-1;
				int date = Integer.parseInt(message.substring(7,9));
				int hour = Integer.parseInt(message.substring(9,11));
				int minute = Integer.parseInt(message.substring(11,13));
				int second = Integer.parseInt(message.substring(13,15));
				
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DATE, date);
	
				cal.set(Calendar.HOUR_OF_DAY, hour);
				cal.set(Calendar.MINUTE, minute);
				cal.set(Calendar.SECOND, second);
				
				int daylightSavings = Integer.parseInt(message.substring(15,20));
				int timezone = Integer.parseInt(message.substring(20,25));
				
				try {
					comServ.sendMessage(">R3,OK<");
				}
				catch(Exception ex)
				{
					
				}
			}else if(code.compareTo("SM") == 0){
				// Mode SM is stored first, even if the offer is then refused. After ">SM," come
				// comma-separated address, phone, name, payment code, note, latitude, longitude,
				// price, baby seats, passengers, bags and pets, then the tip up to ';' and the
				// service id before the closing character. Example:
				// ">SM,addr,ph01,name,0,note,lat,lon,price,0,2,1,0,500;77<" gives tip "500" and id
				// "77".
				GeneralPreferencesManager.getInstance(this).setModeAssignment("SM");
				boolean onlineService = GeneralPreferencesManager.getInstance(this).getServiceOnline();
				try{
					String s = message.substring(4);
					String dir = s.substring(0, s.indexOf(','));
					String s1 = s.substring(s.indexOf(',')+1);
					String tel = s1.substring(0, s1.indexOf(','));
					String s2 = s1.substring(s1.indexOf(',')+1);
					String nombres = s2.substring(0, s2.indexOf(","));
					String s3 = s2.substring(s2.indexOf(',')+1);
					// Only the last two characters of the phone reach the application object; a
					// phone shorter than two characters throws, and the catch below drops the
					// offer.
					String tel2 = tel.substring(tel.length()-2, tel.length());
					String tippagos = s3.substring(0, s3.indexOf(","));
					String tp;
					// Payment codes "1", "0" and "2" become the voucher, cash and bonus labels;
					// any other code is shown as it came.
					if(tippagos.equalsIgnoreCase("1")){
						tp = getResources().getString(R.string.voucher);
					}else if(tippagos.equalsIgnoreCase("0")){
						tp = getResources().getString(R.string.cash);
					}else if(tippagos.equalsIgnoreCase("2")){
						tp = getResources().getString(R.string.bonus);
					}else{
						tp = tippagos;
					}	
					String s4 = s3.substring(s3.indexOf(',')+1);
					String nota = s4.substring( 0, s4.indexOf(","));
					String s5 = s4.substring(s4.indexOf(',')+1);
					String latitude = s5.substring(0, s5.indexOf(","));
					String s6 = s5.substring(s5.indexOf(',')+1);
					String longitude = s6.substring(0, s6.indexOf(","));
					String s7 = s6.substring(s6.indexOf(',')+1);
					String price = s7.substring(0, s7.indexOf(","));
					String s8 = s7.substring(s7.indexOf(',')+1);
					int baby = Integer.parseInt(s8.substring(0, s8.indexOf(",")));
					String s9 = s8.substring(s8.indexOf(',')+1);
					int pax = Integer.parseInt(s9.substring(0, s9.indexOf(",")));
					String s10 = s9.substring(s9.indexOf(',')+1);
					int bags = Integer.parseInt(s10.substring(0, s10.indexOf(",")));
					String s11 = s10.substring(s10.indexOf(',')+1);
					int pets = Integer.parseInt(s11.substring(0, s11.indexOf(",")));
					String tips = s11.substring(s11.indexOf(",")+1, s11.indexOf(";"));
					String idcarrera = s11.substring(s11.indexOf(";")+1, s11.length()-1);
					Log.d("recoverServiceInMemory", "onlineService " + onlineService );
					
					// The offer is taken only when the service-online flag is off and the taxi
					// status is STATUS_CANCEL_BY_CENTRAL. The taxi then becomes
					// STATUS_CANCEL_BY_USER, so later offers get DS until status 8 is stored
					// again. An offer arriving while the flag is on gets DN.
					if(!onlineService){
						int status = GeneralPreferencesManager.getInstance(this).getStatus();
						if(status==TaxiFinderService.STATUS_CANCEL_BY_CENTRAL){
							GeneralPreferencesManager.getInstance(this).setServiceOnline(true);
							GeneralPreferencesManager.getInstance(this).setSharedInService(true);
							updateStatus(TaxiFinderService.STATUS_CANCEL_BY_USER);
							id = idcarrera;
							((Application)getApplication()).setNameClient(nombres);
							((Application)getApplication()).setAddressClient(dir);
							((Application)getApplication()).setPhoneClient(tel2);
							((Application)getApplication()).setTypePay(tp);
							((Application)getApplication()).setServiceId(idcarrera);
							((Application)getApplication()).setNote(nota);
							((Application)getApplication()).setLatitude(latitude);
							((Application)getApplication()).setLongitude(longitude);
							((Application)getApplication()).setPrice(price);

							if(careerItems.size()==0){
								careerItems.add(new Career(nombres, dir));
								careerItems.add(new Career(getString(R.string.label_note), nota));
								careerItems.add(new Career(getString(R.string.label_phone), tel));
							}else{
								careerItems.clear();
								careerItems.add(new Career(nombres, dir));
								careerItems.add(new Career(getString(R.string.label_note), nota));
								careerItems.add(new Career(getString(R.string.label_phone), tel));
							}
							

							// A stored service with the same id is deleted first, so a repeated
							// offer leaves only the new record.
							MobileService mobileService = DaoManager.getInstance(this).readServiceByID(Long.valueOf(idcarrera));
							if( mobileService != null ){
								
								DaoManager.getInstance(this).deleteByID(Long.valueOf(idcarrera));							
								MelrevioLogger.d("ELIMINADO SERVICIO: " + current_service_id);
							}
							
							current_service_id =  Long.valueOf(idcarrera);
							
							MelrevioLogger.d("ID servicio actual: " + current_service_id);
							
							// The chronometer limit is stored only when the chronometer option is
							// on; otherwise the record gets 0.
							long limit = 0;
							
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							boolean onChronometer = prefs.getBoolean(getString(R.string.option_chronometer), getResources().getBoolean(R.bool.default_chronometer_value));
							if(onChronometer)
								limit = Long.parseLong(prefs.getString(getString(R.string.option_limit_time),"0"));
							
							String key = getString(R.string.option_show_log);
							MelrevioLogger.saveLog("Incoming service ID: " + current_service_id, new Date(), this, key);
							
							MobileService ms = new MobileService();
							ms.setId(current_service_id);
							ms.setClient(nombres);
							ms.setIdcarrera(idcarrera);
							ms.setAddress(dir);
							ms.setNota(nota);
							ms.setPhone(tel);
							ms.setPrice(price);
							ms.setType(tp);
							ms.setLatitude(latitude);
							ms.setLongitude(longitude);
							ms.setTimestamp(new Date().getTime());
							ms.setStatus(TaxiFinderService.STATUS_RECEIVED_SERVICE);
							ms.setBabyseat(baby);
							ms.setSuitcases(bags);
							ms.setPets(pets);
							ms.setPax(pax);
							ms.setChronometer(limit);
							ms.setAssigned(0);
							// As a JS offer is stored: the screens show the payment name, and the day's counters read the date.
							ms.setPaymentName(tp);
							ms.setDate(MelreVioTools.getDatePhone());
							ms.setHour(MelreVioTools.getHourPhone());
							
							// The record is written and its id saved as current before
							// AcceptService starts, so the screen can read it on launch.
							DaoManager.getInstance(this).createService(ms);
							GeneralPreferencesManager.getInstance(this).setCurrentId(current_service_id);
							
							try{
								Intent dialogIntent = new Intent(getBaseContext(),AcceptService.class);
								
								// Registering this as the screen's listener lets accept and the
								// rejection callbacks silence the alert. FLAG_ACTIVITY_NEW_TASK is
								// required to start an activity from a service context.
								AcceptService.setEventsServiceListener(this);
								
								dialogIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK)
								.putExtra("tips", tips);
								getApplication().startActivity(dialogIntent);
								MelrevioLogger.d("Nuevo servicio en pantalla: "+ GeneralPreferencesManager.getInstance(this).getServiceOnline());}catch(Exception e){
								String mg = e.getMessage();
								System.out.println(mg);
							}
							
							// With speech on, only the address text before the first '|' is
							// spoken; otherwise playMp3Sound vibrates, rings and arms the
							// automatic-deny timer.
							if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_text_to_speech), getResources().getBoolean(R.bool.default_option_address_to_speech))){
								String text= MelreVioTools.textToSpeech(ms.getAddress().split("\\|")[0]);
								textToSpeech(text);
							}else{
								playMp3Sound();
							}
							// Acknowledges the offer with an R10 frame carrying its id. With the
							// HTTP option the frame is queued, and the shared threadHttpComands
							// job is configured with the URL, the taxi's database id and the
							// client's custom id and then submitted to the single-thread executor.
							// Otherwise it goes out on the link.
							String strGeo = Utils.getDataGPS(this);
							String strFinish = buildData(10, strGeo, id);
							
							//HTTP						
							if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
								String strClient = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app),getResources().getString(R.string.client_name));
								String url = Utils.getUrlSendingDatagrama(this, PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_default_url), getString(R.string.default_url_services)));
								
								String idTaxiDataBase = GeneralPreferencesManager.getInstance(this).getTaxiActualIdFromDatabase();
								MelrevioLogger.i("CLIENTE: " + strClient);
								MelrevioLogger.i("URL: " + url);
								MelrevioLogger.i("TAXIBASE: " + idTaxiDataBase);
								
								MelreVioTools.logService(this, handler, strClient + ", " + url + ", " + idTaxiDataBase, key);
								QueueCommads.getInstance().addCommand(strFinish);
								threadHttpComands.setThread(url, "taxi", "PASSWORD_PLACEHOLDER", idTaxiDataBase, DataCustom.obtainCustomIdFromClient(strClient), this);
								executor.execute(threadHttpComands);
							} else {
								sendMessage(strFinish);
							}
						}else{
							// The taxi is not free, so the offer is refused with DS and its id.
							String key = getString(R.string.option_show_log);
							MelrevioLogger.saveLog("Reject by DS: " + idcarrera, new Date(), this, key);
							sendMessage(">DS," + idcarrera + "<");
						}
					} else {
						// The service-online flag is already on, so this offer is refused with DN
						// and its id.
						String key = getString(R.string.option_show_log);
						MelrevioLogger.saveLog("Reject by DN: " + idcarrera, new Date(), this, key);
						sendMessage(">DN," +  idcarrera+ "<");
					}
				} catch (Exception ex) {
					// Any parse failure lands here: the offer is logged and dropped with no reply
					// to the platform.
					String key = getString(R.string.option_show_log);
					MelrevioLogger.saveLog("Incoming service Exception: " + ex.getMessage(), new Date(), this, key);
					System.out.println(ex.getMessage());
				}
			}else if(code.compareTo("CH") == 0){
				// The text between ">CH," and the closing character is stored as a message from
				// the central. If the chat is closed, it opens MessengerActivity, sets music
				// volume to the configured chat level, plays the chat sound and vibrates 3
				// seconds. If open, a broadcast tells the screen and only the sound plays.
				// Failures are swallowed.
				try{
					String s = message.substring(4, message.length()-1);	
					Chat c = new Chat(getString(R.string.title_message_central),s, new Date());
					DaoManager daoManager = DaoManager.getInstance(this);
					daoManager.createChatMessage(c);
					if (!isOnLineChat()) {
						setOnLineChat(true);
						Intent dialogIntent = new Intent(getBaseContext(),MessengerActivity.class);
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplication().startActivity(dialogIntent);
						AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
						int type = getResources().getInteger(R.integer.default_stream_volume_chat);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setLevelVolume(audioManager, type), 0);
						mp = MediaPlayer.create(this, R.raw.chat);
						mp.start();
						vibrator.vibrate(3000);
					}else{
						Intent broadcastIntent = new Intent();
					    broadcastIntent.setAction("action_incoming_message_chat");
					    sendBroadcast(broadcastIntent);
					    mp = MediaPlayer.create(this, R.raw.chat);
						mp.start();
					}
				}catch(Exception ex){
					
				}
			}else if(code3.compareTo("SUB") == 0){
				// The status is the text from index 5 to the first comma, and the message is the
				// text between the first and last commas. Example: ">SUB 2,TEXT,9<" gives status
				// "2" and message "TEXT". A status other than "0" makes the taxi busy (9) and
				// sends an event 4 frame at once. The reply is " >RUP,2<", leading space included.
				statusMovil = message.substring(5, message.indexOf(","));
				if(statusMovil.compareTo("0") != 0){
					updateStatus(9);
					informPosition(4, PositionService.getSt());
				}
				MelrevioLogger.d("codigo del status: " +statusMovil);
				String msg = message.substring(message.indexOf(","), message.length()-1);
				MelrevioLogger.d("Mensaje del status: " + msg);
				msgStatusMovil = msg.substring(0, msg.lastIndexOf(","));
				if(msgStatusMovil.charAt(0) == ','){
					msgStatusMovil = msgStatusMovil.substring(1, msgStatusMovil.length());
				}
				sendMessage(" >RUP," + statusMovil + "<");
				MelrevioLogger.d("lo del mensaje: " +  msgStatusMovil );
				
			    msgStatusMovil = msgStatusMovil.toUpperCase();
				Log.d("NARANJA", "Valores son: " + GeneralPreferencesManager.getInstance(this).getSuspension() + " y " + GeneralPreferencesManager.getInstance(this).getSuspensionType());
				// The notification sound plays only when the upper-cased text differs from the
				// stored suspension and is neither ACTIVO nor ACTIVE; both values are stored
				// afterwards, so a repeat stays silent.
				if(!msgStatusMovil.equalsIgnoreCase(GeneralPreferencesManager.getInstance(this).getSuspension()) && !msgStatusMovil.equalsIgnoreCase("ACTIVO") && !msgStatusMovil.equalsIgnoreCase("ACTIVE")){
					
						try {
							Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							MediaPlayer.create(getApplicationContext(), notification).start();
						}
						catch(Exception cause) {
							cause.printStackTrace();							
						}				
				
				}
				
				GeneralPreferencesManager.getInstance(this).setSuspension(msgStatusMovil);
				GeneralPreferencesManager.getInstance(this).setSuspensionType(statusMovil);
			}
			else if(code3.compareTo("SSC") == 0 && code4.equalsIgnoreCase("SSC<")){
				// Only frames beginning ">SSC<" reach here, and only while a service is held. The
				// last stored service is marked STATUS_CANCEL_BY_COVER and the HTTP job stopped,
				// then the first screen flag set picks the branch. Each branch closes its screen,
				// frees the taxi with STATUS_CANCEL_BY_CENTRAL, clears the offer flags, plays the
				// cancel sound with 5 seconds of vibration and shows a dialog; all but the chat
				// case send an R18 frame.
				if(GeneralPreferencesManager.getInstance(this).getSharedInService()){

					MobileService ms = getLastService();
					if( ms != null )
					{
						ms.setStatus(TaxiFinderService.STATUS_CANCEL_BY_COVER);
						DaoManager.getInstance(this).updateMobileService(ms);
						System.out.println("ENTRE " + ms.getStatus());
					}
					
					if(threadHttpComands != null)
					{
						threadHttpComands.stopService();
					}
					 
					if(TaxiFinderService.getStatusAcceptService() ){
						sendBroadcast(new Intent("closeActivityAcceptService"));
						this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
						GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
						// cancelService runs before mp is reassigned, so the offer's ring is
						// stopped and released before the cancel sound takes the field.
						cancelService(4);
						GeneralPreferencesManager.getInstance(this).setSharedInService(false);
						mp = MediaPlayer.create(this, R.raw.cancel);
						mp.start();
						vibrator.vibrate(5000);
						
						// A shared massive type of "5" selects the assigned-to-another-mobile
						// message and resets the type to "0", so the next cancellation shows the
						// platform message again.
						String type = GeneralPreferencesManager.getInstance(this).getSharedTypeMassive();
						System.out.println("type " + type);
						int messageDialog;
						
						if( type.equalsIgnoreCase("5") ){
							messageDialog = R.string.dialog_message_assigned_other_movil;
							GeneralPreferencesManager.getInstance(this).setSharedTypeMassive("0");
						}else{
							messageDialog = R.string.dialog_message_cancel_service_for_platform;
						}
						
						Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
						dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(messageDialog)).putExtra("co.com.melrevio.alert.ACTION", 0);
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplication().startActivity(dialogIntent);
						
						String gps = Utils.getDataGPS(this);
						System.out.println("RECHAZO COVERTURA INESTABLE 1199");
						// The R18 frame with the service id is queued for the HTTP job when that
						// option is on, otherwise sent on the link.
						String strRejection = buildData(18, gps, id);
						
						if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
							QueueCommads.getInstance().addCommand(strRejection);
						} else {
							sendMessage(strRejection);										
						}
                    }else if(TaxiFinderService.getStatusMapDestinity() ){
                    	// The map destination screen is closed together with the attend screen.
                    	sendBroadcast(new Intent("closeActivityMapDestinity"));
                    	sendBroadcast(new Intent("closeActivityAttendService"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
    					
                    	String type = GeneralPreferencesManager.getInstance(this).getSharedTypeMassive();
						System.out.println("type " + type);
						int messageDialog;
						
						if( type.equalsIgnoreCase("5") ){
							messageDialog = R.string.dialog_message_assigned_other_movil;
							GeneralPreferencesManager.getInstance(this).setSharedTypeMassive("0");
						}else{
							messageDialog = R.string.dialog_message_cancel_service_for_platform;
						}
						
                    	Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(messageDialog)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
    					
    					String gps = Utils.getDataGPS(this);
    					
						String strRejection = buildData(18, gps, id);
						System.out.println("RECHAZO COVERTURA INESTABLE 1227");
						if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
							QueueCommads.getInstance().addCommand(strRejection);
						} else {
							sendMessage(strRejection);										
						}
                    }else if(TaxiFinderService.getStatusAttendService() ){
                    	sendBroadcast(new Intent("closeActivityAttendService"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
    					
                    	String type = GeneralPreferencesManager.getInstance(this).getSharedTypeMassive();
						System.out.println("type " + type);
						int messageDialog;
						
						if( type.equalsIgnoreCase("5") ){
							messageDialog = R.string.dialog_message_assigned_other_movil;
							GeneralPreferencesManager.getInstance(this).setSharedTypeMassive("0");
						}else{
							messageDialog = R.string.dialog_message_cancel_service_for_platform;
						}
						
                    	Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(messageDialog)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
    					
    					String gps = Utils.getDataGPS(this);
    					
                    	try{
                    		String strRejection = buildData(18, gps, id);					
							System.out.println("RECHAZO COVERTURA INESTABLE 1253");
							if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
								QueueCommads.getInstance().addCommand(strRejection);
							} else {
								sendMessage(strRejection);										
							}
						}catch(Exception ex){
							ex.getMessage();
						}
                    }else if(TaxiFinderService.getStatusFinallyService() ){
                    	sendBroadcast(new Intent("closeActivityFinallyService"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
    					
                    	String type = GeneralPreferencesManager.getInstance(this).getSharedTypeMassive();
						System.out.println("type " + type);
						int messageDialog;
						
						if( type.equalsIgnoreCase("5") ){
							messageDialog = R.string.dialog_message_assigned_other_movil;
							GeneralPreferencesManager.getInstance(this).setSharedTypeMassive("0");
						}else{
							messageDialog = R.string.dialog_message_cancel_service_for_platform;
						}
						
                    	Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(messageDialog)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
    					
    					String gps = Utils.getDataGPS(this);
    					
						String strRejection = buildData(18, gps, id);			
						System.out.println("RECHAZO COVERTURA INESTABLE 1281");
						if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
							QueueCommads.getInstance().addCommand(strRejection);
						} else {
							sendMessage(strRejection);										
						}
                    }else if(TaxiFinderService.isOnLineChat()  && ( TaxiFinderService.getStatusAcceptService() || TaxiFinderService.getStatusFinallyService() || TaxiFinderService.getStatusAttendService() || TaxiFinderService.getStatusMapDestinity() ) ){
                    	sendBroadcast(new Intent("closeActivityMessenger"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
    					
                    	String type = GeneralPreferencesManager.getInstance(this).getSharedTypeMassive();
						System.out.println("type " + type);
						int messageDialog;
						
						if( type.equalsIgnoreCase("5") ){
							messageDialog = R.string.dialog_message_assigned_other_movil;
							GeneralPreferencesManager.getInstance(this).setSharedTypeMassive("0");
						}else{
							messageDialog = R.string.dialog_message_cancel_service_for_platform;
						}
						
                    	Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(messageDialog)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					System.out.println("RECHAZO COVERTURA INESTABLE 1305");
    					getApplication().startActivity(dialogIntent);
                    }
				}
				
			}else if(code4.compareTo("SSC2") == 0){
				// Same flow as the SSC frame, but the stored service becomes
				// STATUS_CANCEL_BY_CENTRAL and the dialog says the central cancelled it; the
				// accept case also sends one extra custom broadcast.
				if(GeneralPreferencesManager.getInstance(this).getSharedInService()){
					
					MobileService ms = getLastService();
					if( ms != null )
					{
						ms.setStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
						DaoManager.getInstance(this).updateMobileService(ms);
					}
					
					if(threadHttpComands != null)
					{
						threadHttpComands.stopService();
					}
					if(TaxiFinderService.getStatusAcceptService() ){
						sendBroadcast(new Intent("closeActivityAcceptService"));
						this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
						GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
						cancelService(4);
						GeneralPreferencesManager.getInstance(this).setSharedInService(false);
						mp = MediaPlayer.create(this, R.raw.cancel);
						mp.start();
						vibrator.vibrate(5000);
						Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
						dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(R.string.dialog_message_cancel_service_for_centrally)).putExtra("co.com.melrevio.alert.ACTION", 0);
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplication().startActivity(dialogIntent);
						
						Intent intent = new Intent();
						intent.setAction("com.tutorialspoint.CUSTOM_INTENT");
						sendBroadcast(intent);
						
						String gps = Utils.getDataGPS(this);
						
						String strRejection = buildData(18, gps, id);		
						System.out.println("RECHAZO COVERTURA INESTABLE 1360");
						if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
							QueueCommads.getInstance().addCommand(strRejection);
						} else {
							sendMessage(strRejection);										
						}
                    }else if(TaxiFinderService.getStatusMapDestinity() ){
                    	sendBroadcast(new Intent("closeActivityMapDestinity"));
                    	sendBroadcast(new Intent("closeActivityAttendService"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
    					Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(R.string.dialog_message_cancel_service_for_centrally)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
    					
    					String gps = Utils.getDataGPS(this);
    					
						String strRejection = buildData(18, gps, id);		
						System.out.println("RECHAZO COVERTURA INESTABLE 1388");
						if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
							QueueCommads.getInstance().addCommand(strRejection);
						} else {
							sendMessage(strRejection);										
						}
                    }else if(TaxiFinderService.getStatusAttendService() ){
                    	sendBroadcast(new Intent("closeActivityAttendService"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
    					Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(R.string.dialog_message_cancel_service_for_centrally)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
    					
    					String gps = Utils.getDataGPS(this);
    					
                    	try{
                    		String strRejection = buildData(18, gps, id);	
    						System.out.println("RECHAZO COVERTURA INESTABLE 1413");
							if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
								QueueCommads.getInstance().addCommand(strRejection);
							} else {
								sendMessage(strRejection);										
							}
						}catch(Exception ex){
							ex.getMessage();
						}
                    }else if(TaxiFinderService.getStatusFinallyService() ){
                    	sendBroadcast(new Intent("closeActivityFinallyService"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
    					Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(R.string.dialog_message_cancel_service_for_centrally)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
    					
    					String gps = Utils.getDataGPS(this);
    					
						String strRejection = buildData(18, gps, id);	
						System.out.println("RECHAZO COVERTURA INESTABLE 1443");
						if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
							QueueCommads.getInstance().addCommand(strRejection);
						} else {
							sendMessage(strRejection);										
						}
                    }else if(TaxiFinderService.isOnLineChat()  && ( TaxiFinderService.getStatusAcceptService() || TaxiFinderService.getStatusFinallyService() || TaxiFinderService.getStatusAttendService() || TaxiFinderService.getStatusMapDestinity() ) ){
                    	sendBroadcast(new Intent("closeActivityMessenger"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
                    	Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE" , getString(R.string.dialog_message_cancel_service_for_centrally)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
                    }			
				}		
			}else if(code4.compareTo("SSC3") == 0){
				// Same flow again, with the stored service marked STATUS_CANCEL_BY_USER and the
				// dialog reporting a cancellation by the user.
				if(GeneralPreferencesManager.getInstance(this).getSharedInService()){
					
					MobileService ms = getLastService();
					if( ms != null )
					{
						ms.setStatus(TaxiFinderService.STATUS_CANCEL_BY_USER);
						DaoManager.getInstance(this).updateMobileService(ms);
					}
					
					if(threadHttpComands != null)
					{
						threadHttpComands.stopService();
					}
					if(TaxiFinderService.getStatusAcceptService() ){
						sendBroadcast(new Intent("closeActivityAcceptService"));
						this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
						GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
						cancelService(4);
						GeneralPreferencesManager.getInstance(this).setSharedInService(false);
						mp = MediaPlayer.create(this, R.raw.cancel);
						mp.start();
						vibrator.vibrate(5000);
						Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
						dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(R.string.dialog_message_cancel_service_for_mitaxi_user)).putExtra("co.com.melrevio.alert.ACTION", 0);
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplication().startActivity(dialogIntent);
						String gps = Utils.getDataGPS(this);
						
						String strRejection = buildData(18, gps, id);		
						System.out.println("RECHAZO COVERTURA INESTABLE 1500");
						if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
							QueueCommads.getInstance().addCommand(strRejection);
						} else {
							sendMessage(strRejection);										
						}
                    }else if(TaxiFinderService.getStatusMapDestinity() ){
                    	sendBroadcast(new Intent("closeActivityMapDestinity"));
                    	sendBroadcast(new Intent("closeActivityAttendService"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
                    	Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(R.string.dialog_message_cancel_service_for_mitaxi_user)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
    					
    					String gps = Utils.getDataGPS(this);
    					
						String strRejection = buildData(18, gps, id);		
						System.out.println("RECHAZO COVERTURA INESTABLE 1528");
						if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
							QueueCommads.getInstance().addCommand(strRejection);
						} else {
							sendMessage(strRejection);										
						}
                    }else if(TaxiFinderService.getStatusAttendService() ){
                    	sendBroadcast(new Intent("closeActivityAttendService"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
    					Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(R.string.dialog_message_cancel_service_for_mitaxi_user)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
    					
    					String gps = Utils.getDataGPS(this);
    					
                    	try{
                    		String strRejection = buildData(18, gps, id);	
    						System.out.println("RECHAZO COVERTURA INESTABLE 1554");
							if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
								QueueCommads.getInstance().addCommand(strRejection);
							} else {
								sendMessage(strRejection);										
							}
						}catch(Exception ex){
							ex.getMessage();
						}
                    }else if(TaxiFinderService.getStatusFinallyService() ){
                    	sendBroadcast(new Intent("closeActivityFinallyService"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
    					Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(R.string.dialog_message_cancel_service_for_mitaxi_user)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
    					
    					String gps = Utils.getDataGPS(this);
    					
						String strRejection = buildData(18, gps, id);	
						System.out.println("RECHAZO COVERTURA INESTABLE 1581");
						if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
							QueueCommads.getInstance().addCommand(strRejection);
						} else {
							sendMessage(strRejection);										
						}
                    }else if(TaxiFinderService.isOnLineChat()  && ( TaxiFinderService.getStatusAcceptService() || TaxiFinderService.getStatusFinallyService() || TaxiFinderService.getStatusAttendService() || TaxiFinderService.getStatusMapDestinity() ) ){
                    	sendBroadcast(new Intent("closeActivityMessenger"));
                    	this.updateStatus(TaxiFinderService.STATUS_CANCEL_BY_CENTRAL);
    					GeneralPreferencesManager.getInstance(this).setServiceOnline(false);
    					cancelService(4);
    					GeneralPreferencesManager.getInstance(this).setSharedInService(false);
    					mp = MediaPlayer.create(this, R.raw.cancel);
    					mp.start();
    					vibrator.vibrate(5000);
    					Intent dialogIntent = new Intent(getBaseContext(), DialogAlert.class);					
    					dialogIntent.putExtra("co.com.melrevio.alert.MESSAGE", getString(R.string.dialog_message_cancel_service_for_mitaxi_user)).putExtra("co.com.melrevio.alert.ACTION", 0);
    					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    					getApplication().startActivity(dialogIntent);
                    }			
				}	
			}else if(code.compareTo("TP") == 0){
				
				// The number between ">TP," and the closing character is stored as the sleep time;
				// a non-numeric value is only logged.
				try {
					int time = Integer.parseInt(message.substring(4, message.length()-1));
					GeneralPreferencesManager.getInstance(this).setSleepTime(time);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else if(code5.compareTo("RESET") == 0){
				// Matches any frame whose five characters after '>' are RESET and restarts the
				// whole service, blocking for 10 seconds.
				MelrevioLogger.d("WT Reset servicio desde RS");
				resetService();
			
			/**
			 * TURNO ORDENADO
			 */			
			}else if(code.compareTo("TR") == 0) {
				// Broadcasts the same action text as INTENT_ASK_ORDERLY_TURN to listening screens
				// and acknowledges with ">RMT<".
				sendBroadcast(new Intent("intent.notification.orderly.turn"));
				sendMessage(">RMT<");
			}else if(code.compareTo("TM") == 0){
				// A shorter offer than SM: address, phone, name, payment code, note, latitude and
				// longitude, then the price up to ';' and the id after it. Example:
				// ">TM,addr,ph01,name,0,note,lat,lon,9000;77<" gives price "9000" and id "77".
				// Unlike SM, id changes before the offer is checked, so a refused TM also changes
				// the id later frames carry.
				tm = message;
				GeneralPreferencesManager.getInstance(this).setModeAssignment("TM");
				boolean onlineService = GeneralPreferencesManager.getInstance(this).getServiceOnline();
				MelrevioLogger.d("Servicio en pantalla: " + String.valueOf(onlineService));
				MelrevioLogger.d("status variable de control: " + String.valueOf(((Application)getApplication()).getStatusCanceledService()));
				try{
					String s = message.substring(4);
					String dir = s.substring(0, s.indexOf(','));
					String s1 = s.substring(s.indexOf(',')+1);
					String tel = s1.substring(0, s1.indexOf(','));
					String s2 = s1.substring(s1.indexOf(',')+1);
					String nombres = s2.substring(0, s2.indexOf(","));
					String s3 = s2.substring(s2.indexOf(',')+1);
					String tel2 = tel.substring(tel.length()-2, tel.length());
					String tippagos = s3.substring(0, s3.indexOf(","));
					String tp;
					if(tippagos.equalsIgnoreCase("1")){
						tp = getResources().getString(R.string.voucher);
					}else if(tippagos.equalsIgnoreCase("0")){
						tp = getResources().getString(R.string.cash);
					}else if(tippagos.equalsIgnoreCase("2")){
						tp = getResources().getString(R.string.bonus);
					}else{
						tp = tippagos;
					}
					String s4 = s3.substring(s3.indexOf(',')+1);
					String nota = s4.substring( 0, s4.indexOf(","));
					String s5 = s4.substring(s4.indexOf(',')+1);
					String latitude = s5.substring(0, s5.indexOf(","));
					String s6 = s5.substring(s5.indexOf(',')+1);
					String longitude = s6.substring(0, s6.indexOf(","));
					String price = s6.substring(s6.indexOf(",")+1, s6.indexOf(";"));
					String idcarrera = s6.substring(s6.indexOf(";")+1, s6.length()-1);
					id = idcarrera;
					Log.i("mode_tm", "Servicio TM: " + id);
					
					if(!onlineService){
						int status = GeneralPreferencesManager.getInstance(this).getStatus();
						if(status==TaxiFinderService.STATUS_CANCEL_BY_CENTRAL){
							GeneralPreferencesManager.getInstance(this).setServiceOnline(true);
							updateStatus(TaxiFinderService.STATUS_CANCEL_BY_USER);
							GeneralPreferencesManager.getInstance(this).setSharedInService(true);
							((Application)getApplication()).setNameClient(nombres);
							((Application)getApplication()).setAddressClient(dir);
							((Application)getApplication()).setPhoneClient(tel2);
							((Application)getApplication()).setTypePay(tp);
							((Application)getApplication()).setServiceId(idcarrera);
							((Application)getApplication()).setNote(nota);
							((Application)getApplication()).setLatitude(latitude);
							((Application)getApplication()).setLongitude(longitude);
							((Application)getApplication()).setPrice(price);

							if(careerItems.size()==0){
								careerItems.add(new Career(nombres, dir));
								careerItems.add(new Career(getString(R.string.label_note), nota));
							}else{
								careerItems.clear();
								careerItems.add(new Career(nombres, dir));
								careerItems.add(new Career(getString(R.string.label_note), nota));
							}
							
							// The TM offer is stored as the current service the same way an SM one
							// is, before AcceptService starts.
							saveServiceTM(this, idcarrera, nombres, dir, tel, tp, nota, latitude, longitude, price);
							try{
								Intent dialogIntent = new Intent(getBaseContext(),AcceptService.class);
								AcceptService.setEventsServiceListener(this);
								// A TM frame carries no tip.
								dialogIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK)
								.putExtra("tips", "0");
								getApplication().startActivity(dialogIntent);
								MelrevioLogger.d("Nuevo servicio en pantalla: "+ GeneralPreferencesManager.getInstance(this).getServiceOnline());
							}catch(Exception e){
								String mg = e.getMessage();
								System.out.println(mg);
							}
							
							String strGeo = Utils.getDataGPS(this);
							// Unlike the SM path, the R10 acknowledgement is sent on the link
							// without being queued, even with the HTTP option on.
							sendMessage(buildData(10, strGeo, id));
							
							//HTTP: the accept screen's frames go through the relay, as for an SM offer
							if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
								String strClient = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app),getResources().getString(R.string.client_name));
								String url = Utils.getUrlSendingDatagrama(this, PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_default_url), getString(R.string.default_url_services)));
								String idTaxiDataBase = GeneralPreferencesManager.getInstance(this).getTaxiActualIdFromDatabase();
								threadHttpComands.setThread(url, "taxi", "PASSWORD_PLACEHOLDER", idTaxiDataBase, DataCustom.obtainCustomIdFromClient(strClient), this);
								executor.execute(threadHttpComands);
							}
						}else{
							sendMessage(">DS," + idcarrera + "<");
						}
					} else {
						// While the service-online flag is on, the TM is not refused. It is added
						// to QueueServices with its raw frame and id, and the platform is asked
						// whether the service is already assigned; the answer comes back through
						// assignmentStatus.
						Log.i("mode_tm", "Servicio Encolado TM: " + id);
						QueueServices.getInstance().addService(new TM(tm, id));
						String customid = DataCustom.obtainCustomIdFromClient(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app),getResources().getString(R.string.client_name)));
						String mob = GeneralPreferencesManager.getInstance(this).getTaxiActual();
						
						ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
						parameters.add(new BasicNameValuePair(getString(R.string.parameter_user_assignment), "taxi"));
						parameters.add(new BasicNameValuePair(getString(R.string.parameter_password_assignment), "PASSWORD_PLACEHOLDER"));
						parameters.add(new BasicNameValuePair(getString(R.string.parameter_custom_assignment), customid));
						parameters.add(new BasicNameValuePair(getString(R.string.parameter_service_assignment), id));
						parameters.add(new BasicNameValuePair(getString(R.string.parameter_mobile_assignment), mob));
						
						String url = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_default_queue_url), getString(R.string.default_url_queue_service));
						String method = getString(R.string.method_assignment_status);
						Log.i("mode_tm", url.concat(method));
						
						QueryAssignmentTask qat = new QueryAssignmentTask(url.concat(method), parameters, id);
						qat.setiAssignmentService(this);
						qat.execute();
					}
				} catch (Exception ex) {
					System.out.println(ex.getMessage());
				}
			}
			else if(code.compareTo("RS") == 0) {
				
				// Ends the link loop and switches status reporting off, so later restarts create
				// the link without starting it.
				if( comServ != null )
				{
					comServ.endService();
					GeneralPreferencesManager.getInstance(this).setStatusReport(false);
				}
	
			}else if(code3.compareTo("IDM") == 0) {
				
				// The payload between ">IDM," and the closing character is split on commas.
				// Example: ">IDM,45<" gives taxi "45" with identifier "00000" and activate "0",
				// while ">IDM,45,901,1<" sets all three and disables the platform. A payload of
				// exactly two fields makes data[2] throw out of this method.
				String taxi = "";
				String identificator = "00000";
				String activate = "0";
				String msg = message.substring(5, message.length()-1);
				MelrevioLogger.d("el codigo es :"+ msg);
				String [] data = message.substring(5, message.length()-1).split(",");
				if(data.length == 1)
				{
					taxi = data[0];
				}
				else
				{
					taxi = data[0];
					identificator = data[1];
					activate = data[2];
				}
				MelrevioLogger.d("Identificator: " +  identificator);
				setIdTaxi(taxi, identificator, activate);
				// Now that the platform gave the mobile its identifier, its app version can be checked.
				verificateVersionApp(identificator);
				// Waiting for activation is cleared only after setIdTaxi, which may reset the
				// service first; the enable broadcast follows.
				GeneralPreferencesManager.getInstance(this).setSharedWaitActivation(false);
				sendBroadcast(new Intent(INTENT_ENABLE_MOBILE));
				
			}else if(code.compareTo("JS") == 0){
				// The text after ">JS," goes to setServiceDetail; any JSON or parse failure drops
				// the offer silently.
				try{
					setServiceDetail(message.substring(4));
				}catch(Exception ex){
					ex.getMessage();
				}
			}
		}
	}
	
	/**
	 * Restarts the shared chronometer and saves an audit record with the given cancel code, which
	 * every caller here passes as 4, before stopping and releasing the current sound; a failure
	 * while stopping is swallowed.
	 */
	private void cancelService(int cancel)
	{
		MainActivity.startSharedChronometer();
		MainActivity.saveInfoAuditService(this, 1, cancel);
		
		try{
			if(mp != null)
			{
				mp.stop();
				mp.release();
			}
		}catch(Exception ex)
		{
		}
	}
	
	/**
	 * JSON form of an SM offer under the "SM" key. The keys addr, phone, name, tp, note, dest,
	 * lat, lon, ps, tip, idv and id must exist, or getString throws JSONException before any state
	 * changes. sd, TripNum, tripFare and pn are optional, defaulting to true, "0", "0" and "".
	 * Acceptance, replies and storage follow the SM frame, adding the voucher id, trip number and
	 * fare to the record.
	 */
	public void setServiceDetail(String jsonData) throws JSONException, IOException {
		
		JSONObject json = new JSONObject(jsonData);
		JSONObject service = json.getJSONObject("SM");
		
		String address = service.getString("addr");
		String phone = service.getString("phone");
		String name = service.getString("name");
		String type_payment = service.getString("tp");
		String note = service.getString("note");
		service.getString("dest");
		String latitude = service.getString("lat");
		String longitude = service.getString("lon");
		String price = service.getString("ps");
		String tip = service.getString("tip");
		String voucher_id = service.getString("idv");
		
		
		String id_service = service.getString("id");
		// Last two characters of the phone; a shorter phone throws here before anything is stored.
		String code = phone.substring(phone.length()-2, phone.length());
		String showData = null;
		try{
			showData = service.getString("sd");	
			}catch(JSONException ex ){
				
			}
		
		// Boolean.valueOf is true only for "true" in any case, so "1" or "yes" hide the data; a
		// missing or empty sd shows it.
		if(showData!=null && !showData.isEmpty()){
			Boolean sd = Boolean.valueOf(showData);
			((Application)getApplicationContext()).setSharedShowData(sd);
		}else{
			((Application)getApplicationContext()).setSharedShowData(true);
		}
	
		
		
		String tripNumber = "0";
		try{
			tripNumber = service.getString("TripNum");	
			}catch(JSONException ex ){
				
			}
		
		if(tripNumber == null || tripNumber.isEmpty())
			tripNumber = "0";
		
		String tripFare = "0";
		try{
			tripFare = service.getString("tripFare");	
			}catch(JSONException ex ){
				
			}
		
		if(tripFare == null || tripFare.isEmpty())
			tripFare = "0";
		
		String paymentName = "";
		try{
			paymentName = service.getString("pn");	
			}catch(JSONException ex ){
				
			}
		
		if(paymentName == null || paymentName.isEmpty())
			paymentName = "";
		
		Log.d("Vale Information", "IDV " + voucher_id + " Payment Name:" + paymentName);
		
		GeneralPreferencesManager.getInstance(this).setModeAssignment("SM");
		
		if(!GeneralPreferencesManager.getInstance(this).getServiceOnline()) {
			String key = getString(R.string.option_show_log);
			MelrevioLogger.saveLog("Incoming service ID: " + current_service_id, new Date(), this, key);
			int status = GeneralPreferencesManager.getInstance(this).getStatus();
			if(status==TaxiFinderService.STATUS_CANCEL_BY_CENTRAL) {
				GeneralPreferencesManager.getInstance(this).setServiceOnline(true);
				updateStatus(TaxiFinderService.STATUS_CANCEL_BY_USER);
				GeneralPreferencesManager.getInstance(this).setSharedInService(true);
				
				// A payment name sent by the platform wins; otherwise it is derived from tp as in
				// the SM frame.
				if(paymentName.equals("")) {
					if(type_payment.equalsIgnoreCase("1"))
						paymentName = getResources().getString(R.string.voucher);
					else if(type_payment.equalsIgnoreCase("0"))
						paymentName = getResources().getString(R.string.cash);
					else if(type_payment.equalsIgnoreCase("2"))
						paymentName = getResources().getString(R.string.bonus);
					else
						paymentName = type_payment;
				}
				
				id = id_service;
				((Application)getApplication()).setNameClient(name);
				((Application)getApplication()).setAddressClient(address);
				((Application)getApplication()).setPhoneClient(code);
				((Application)getApplication()).setTypePay(paymentName);
				((Application)getApplication()).setServiceId(id_service);
				((Application)getApplication()).setNote(note);
				((Application)getApplication()).setLatitude(latitude);
				((Application)getApplication()).setLongitude(longitude);
				((Application)getApplication()).setPrice(price);
								
				if(careerItems.size()==0) {
					careerItems.add(new Career(name, address));
					careerItems.add(new Career(getString(R.string.label_note), note));
					careerItems.add(new Career(getString(R.string.label_phone), phone));
				} else {
					careerItems.clear();
					careerItems.add(new Career(name, address));
					careerItems.add(new Career(getString(R.string.label_note), note));
					careerItems.add(new Career(getString(R.string.label_phone), phone));
				}
							
				MobileService mobileService = DaoManager.getInstance(this).readServiceByID(Long.valueOf(id_service));
				
				if( mobileService != null ){					
					DaoManager.getInstance(this).deleteByID(Long.valueOf(id_service));							
					MelrevioLogger.d("ELIMINADO SERVICIO: " + current_service_id);
				}
				
				current_service_id =  Long.valueOf(id_service);				
				long limit = 0;				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				boolean onChronometer = prefs.getBoolean(getString(R.string.option_chronometer), getResources().getBoolean(R.bool.default_chronometer_value));
				if(onChronometer) {
					limit = Long.parseLong(prefs.getString(getString(R.string.option_limit_time),"0"));
				}
				
				MobileService ms = new MobileService();
				ms.setId(current_service_id);
				ms.setClient(name);
				ms.setIdcarrera(id_service);
				ms.setAddress(address);
				ms.setNota(note);
				ms.setPhone(phone);
				ms.setPrice(price);
				ms.setType(paymentName);
				ms.setLatitude(latitude);
				ms.setLongitude(longitude);
				ms.setTimestamp(new Date().getTime());
				ms.setStatus(TaxiFinderService.STATUS_RECEIVED_SERVICE);
				ms.setChronometer(limit);
				ms.setBabyseat(0);
				ms.setSuitcases(0);
				ms.setPets(0);
				ms.setPax(0);
				ms.setIdv(voucher_id);
				ms.setAssigned(0);
				ms.setTripNumber(tripNumber);
				ms.setTripFare(tripFare);
				ms.setPaymentName(paymentName);
				ms.setDate(MelreVioTools.getDatePhone());
				ms.setHour(MelreVioTools.getHourPhone());
				
				DaoManager.getInstance(this).createService(ms);
				
				Log.d("recoverServiceInMemory", "Set Current ID " + current_service_id);
				
				GeneralPreferencesManager.getInstance(this).setCurrentId(current_service_id);
				
				try {
					Intent dialogIntent = new Intent(getBaseContext(),AcceptService.class);
					AcceptService.setEventsServiceListener(this);
					// Started with FLAG_ACTIVITY_NO_USER_ACTION instead of the reorder flag the SM
					// and TM frames use.
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("tips", tip);

					getApplication().startActivity(dialogIntent);
					
				} catch (Exception e) {
					e.getMessage();
				}
				
				boolean isTextToSpeech = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_text_to_speech), getResources().getBoolean(R.bool.default_option_address_to_speech));
				// A fresh empty player replaces any earlier one on each taken offer; the accept
				// and rejection callbacks only check whether it is playing.
				mMediaPlayer = new MediaPlayer();
				if(isTextToSpeech){
					String text = "";
					String strClient = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app),getResources().getString(R.string.client_name));
					final String[] clients = {"16367","47413","49785","51776"};
					// These clients get only the part of the address before '~' spoken
					for(int i=0; i<clients.length; i++){
						// The loop sets the full address on every miss and breaks on the first
						// match, so the cut address results only for a listed client.
						if(DataCustom.obtainCustomIdFromClient(strClient).equalsIgnoreCase(clients[i])){
							text = MelreVioTools.textToSpeech(ms.getAddress().split("~")[0]);	
							break;
						} else{
							text = MelreVioTools.textToSpeech(ms.getAddress());
						}
					}
					
					textToSpeech(text);

					// The response time setting is in seconds: "30" becomes 30000 ms. The task
					// fires once after that, broadcasts the automatic deny, cancels its timer and
					// stops any speech still running.
					String timeReject = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getString(R.string.option_response_time), getResources().getString(R.string.default_response_time));
					long time = Long.parseLong(timeReject)*1000;
					
					Log.d("TaxiFinder", "Deny 1 Time " + time);
					denyAutomatic = new Timer();
					denyAutomatic.scheduleAtFixedRate(new TimerTask() {

						@Override
						public void run() {
							Log.d("TaxiFinder", "Deny 1 Time RP " );
							sendBroadcast(new Intent(INTENT_DENY_AUTOMATIC_SERVICE));
							denyAutomatic.cancel();
							if(textToSpeech.isSpeaking()){
								textToSpeech.stop();
							}
						}
					}, time, 1000);
				    
				}else{
					//Inicializacion de timbres
					SharedPreferences ringtoneX = getSharedPreferences("menuRingtone", Context.MODE_PRIVATE);
					// The "menuRingtone" preference holds "0" for the built-in sound, played once
					// at full music volume, or the URI of a chosen sound, which loops until accept
					// or a rejection stops mp.
					String inicialized = ringtoneX.getString("menuRingtone", "0");
					System.out.println("TIMBREEEE saas" + inicialized);
					
					if(inicialized.equalsIgnoreCase("0")){
						final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
						int level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
						mp = MediaPlayer.create(this, R.raw.taxi);
						mp.start();	
					}else{
						
						try{
							Uri myUri = Uri.parse(inicialized);
							final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
							final int level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
							mp = MediaPlayer.create(this, myUri);
							mp.setLooping(true);
							mp.start();
							
						}catch(Exception ex){
							
						}
						
					}

					String timeReject = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getString(R.string.option_response_time), getResources().getString(R.string.default_response_time));
					long time = Long.parseLong(timeReject)*1000;					
					
					// Vibrates for 10 seconds; accept and the rejections cancel it sooner.
					vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					vibrator.vibrate(10000);
					
					Log.d("TaxiFinder", "Deny 2 Time " + time);
					denyAutomatic = new Timer();
					denyAutomatic.scheduleAtFixedRate(new TimerTask() {
						@Override
						public void run() {
							Log.d("TaxiFinder", "Deny 2 Time RP " );
							sendBroadcast(new Intent(INTENT_DENY_AUTOMATIC_SERVICE));
							denyAutomatic.cancel();
							}
						}, time, 1000);
				    
				}
				// Same R10 acknowledgement and HTTP hand-off as for the SM frame.
				String strGeo = Utils.getDataGPS(this);
				String strFinish = buildData(10, strGeo, id);
				
				//HTTP						
				if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http))) {
					String strClient = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app),getResources().getString(R.string.client_name));
					String url = Utils.getUrlSendingDatagrama(this, PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_default_url), getString(R.string.default_url_services)));
					String idTaxiDataBase = GeneralPreferencesManager.getInstance(this).getTaxiActualIdFromDatabase();
					MelrevioLogger.i("CLIENTE: " + strClient);
					MelrevioLogger.i("URL: " + url);
					MelrevioLogger.i("TAXIBASE: " + idTaxiDataBase);
					
					MelreVioTools.logService(this, handler, strClient + ", " + url + ", " + idTaxiDataBase, key);
					QueueCommads.getInstance().addCommand(strFinish);
					threadHttpComands.setThread(url, "taxi", "PASSWORD_PLACEHOLDER", idTaxiDataBase, DataCustom.obtainCustomIdFromClient(strClient), this);
					executor.execute(threadHttpComands);
				} else {
					sendMessage(strFinish);										
				}
				
				
			}else{
				MelrevioLogger.saveLog("Reject by DS: " + id_service, new Date(), this, key);
				sendMessage(">DS," + id_service + "<");
			}
		} else {
			String key = getString(R.string.option_show_log);
			MelrevioLogger.saveLog("Reject by DN: " + id_service, new Date(), this, key);
			sendMessage(">DN," +  id_service + "<");
		}		
		
	}
		
	
	/**
	 * Guarda el servicio TM que se ofrece como el servicio actual, como se guarda uno SM, para que
	 * AcceptService y AttendService lo lean.
	 */
	public static void saveServiceTM(Context context, String idcarrera, String nombres, String dir, String tel, String tp,
			String nota, String latitude, String longitude, String price) {
		// Long.valueOf throws on a non-numeric id before this method stores anything. Any row with
		// the same id is deleted before the new one is created, and the payment label serves as
		// both type and payment name.
		current_service_id = Long.valueOf(idcarrera);
		MobileService ms = new MobileService(current_service_id);
		ms.setIdcarrera(idcarrera);
		ms.setClient(nombres);
		ms.setAddress(dir);
		ms.setPhone(tel);
		ms.setType(tp);
		ms.setPaymentName(tp);
		ms.setDate(MelreVioTools.getDatePhone());
		ms.setHour(MelreVioTools.getHourPhone());
		ms.setNota(nota);
		ms.setLatitude(latitude);
		ms.setLongitude(longitude);
		ms.setPrice(price);
		ms.setTimestamp(new Date().getTime());
		ms.setStatus(TaxiFinderService.STATUS_RECEIVED_SERVICE);
		ms.setAssigned(0);
		DaoManager.getInstance(context).deleteByID(current_service_id);
		DaoManager.getInstance(context).createService(ms);
		GeneralPreferencesManager.getInstance(context).setCurrentId(current_service_id);
	}

	/**
	 * Same frame as buildData(int, String, String) with the booking time as an extra last field.
	 * Example: type 10, str "X;4.6;-74.1", id "77" and booktime 5 give
	 * ">R10,X,+4.6,-74.1,0,0,5;77<". An empty str gives "".
	 */
	public static String buildDataAccept(int messageType, String str, String id,int booktime) {
		String message = "";
		String[] dataGPS = null;

		if (str.length() > 0) {
			try {
				dataGPS = str.split(";");
			} catch (Exception ex) {
				ex.getMessage();
			}

			message = ">R" + messageType + ",";
			message += dataGPS[0] + ",";
			message += (Double.parseDouble(dataGPS[1]) < 0 ? dataGPS[1] : "+"
					+ dataGPS[1])
					+ ",";
			message += (Double.parseDouble(dataGPS[2]) < 0 ? dataGPS[2] : "+"
					+ dataGPS[2])
					+ ",";
			message += "0,";
			message += "0,";
			message += booktime;
			if (messageType != 7)
				message += ";" + id;
			message += "<";

		}
		return message;
	}

	/**
	 * str is split on ';' and its first three fields are used: the first as is, the next two
	 * prefixed with '+' unless negative. Example: type 18, "X;4.6;-74.1" and id "77" give
	 * ">R18,X,+4.6,-74.1,0,0;77<"; type 7 drops ";77". Fewer than three fields, or a non-numeric
	 * coordinate, throws to the caller; an empty str returns "".
	 */
	public static String buildData(int messageType, String str, String id) {
		String message = "";
		String[] dataGPS = null;

		if (str.length() > 0) {
			try {
				dataGPS = str.split(";");
			} catch (Exception ex) {
				ex.getMessage();
			}

			message = ">R" + messageType + ",";
			message += dataGPS[0] + ",";
			message += (Double.parseDouble(dataGPS[1]) < 0 ? dataGPS[1] : "+"
					+ dataGPS[1])
					+ ",";
			message += (Double.parseDouble(dataGPS[2]) < 0 ? dataGPS[2] : "+"
					+ dataGPS[2])
					+ ",";
			message += "0,";
			message += "0";
			if (messageType != 7)
				message += ";" + id;
			message += "<";

		}
		return message;
	}
	
	/**
	 * Example: id "77" and 12.5 give ">HH;77,12.5<".
	 */
	public static String buildDataDistanceArrived(String id, float distance)
	{
		String message = ">HH;" + id + "," + String.valueOf(distance) + "<";
		return message;
	}
	
	
	/**
	 * Like buildData(int, String, String) with code as one more field: code "C" gives
	 * ">R10,X,+4.6,-74.1,0,0,C;77<".
	 */
	public static String buildData(int messageType, String str, String id, String code) {
		String message = "";
		if (str.length() > 0) {
			String[] dataGPS = str.split(";");

			message = ">R" + messageType + ",";
			message += dataGPS[0] + ",";
			message += (Double.parseDouble(dataGPS[1]) < 0 ? dataGPS[1] : "+"
					+ dataGPS[1])
					+ ",";
			message += (Double.parseDouble(dataGPS[2]) < 0 ? dataGPS[2] : "+"
					+ dataGPS[2])
					+ ",";
			message += "0,";
			message += "0";
			message += ",";
			message += code;

			if (messageType != 7)
				message += ";" + id;
			message += "<";
		}
		return message;
	}
	
	/**
	 * Carries no id for any type: ">R10,X,+4.6,-74.1,0,0<".
	 */
	public static String buildData(int messageType, String str) {
		String message = "";
		if (str.length() > 0) {
			String[] dataGPS = str.split(";");

			message = ">R" + messageType + ",";
			message += dataGPS[0] + ",";
			message += (Double.parseDouble(dataGPS[1]) < 0 ? dataGPS[1] : "+"
					+ dataGPS[1])
					+ ",";
			message += (Double.parseDouble(dataGPS[2]) < 0 ? dataGPS[2] : "+"
					+ dataGPS[2])
					+ ",";
			message += "0,";
			message += "0";
			message += "<";

		}
		return message;
	}
	
	/**
	 * Runs at once and then every 20 seconds on the timer's own thread. The catch keeps an
	 * exception from ending the Timer thread, which would stop all later runs. When error is set,
	 * the task calls resetService, which cancels this same timer and sleeps 10 seconds inside the
	 * task.
	 */
	private void pollForStatusCELLID() {
	      			
			   //Codigo que se ejecuta cada 20 segundos
			    timer.scheduleAtFixedRate(new TimerTask() {
			      @Override
			      public void run(){
			    	  try{				    		  
				    	  cellID = MelreVioTools.getCellIdentificator(TaxiFinderService.this);
				    	  if(error)
				    	  {
					    		MelrevioLogger.d("WT Reset servicio desde timer");
						    	resetService();
				    	  }
			    	  }catch(Exception ex){
			    		  MelrevioLogger.d("WT Error pollForStatusCELLID" + ex.getMessage());
			    	  }
			      }
			 }, 0, UPDATE_INTERVAL);
	}
	

	 /**
	  * Every 60 seconds, starting at once, the newest stored voucher is copied into the fields and
	  * broadcast if connected. Nothing here removes it, so the same voucher is offered again each
	  * minute while it stays stored. The catch keeps failures such as a null list from ending the
	  * timer thread.
	  */
	 private void pollForStatusSendVale() {
		 
	    //Codigo que se ejecuta cada 60 segundos
	    timerRequest.scheduleAtFixedRate(new TimerTask() {
	      @Override
	      public void run() {
	    	  try{
	    		  
	    		  MelrevioLogger.d("Envio de datos al servidor de vales");
	    		  List<TFVouchers> tf = DaoManager.getInstance(TaxiFinderService.this).readVouchers();	    		  
	    		  
	    		  if(tf.size()>0) {
		    		  TFVouchers ms = tf.get(tf.size()-1);
		    		  if( ms != null )
		    		  {
		    			  mServiceId = String.valueOf(ms.getService());
		    			  mValueNumberTicket = String.valueOf(ms.getVoucherNumber());
		    			  mValueUnits = String.valueOf(ms.getUnits());
		    			  totalValueService = String.valueOf(ms.getCost());
		    			  mValueDestinity = ms.getDestination();
		    			  
		    			  attemptSendTicket();
		    		  }
	    		  }
	    	  }catch(Exception ex)
	    	  {
	    		  ex.printStackTrace();
	    	  }
	      }
	    }, 0, UPDATE_INTERVAL_REQUEST);

	 }
	 
	 /**
	  * Builds a connection detector on each run and broadcasts only with connectivity; otherwise
	  * the voucher waits for the next poll.
	  */
	 private void attemptSendTicket() {
	   
	   //Instance connection detector
	   cd = new ConnectionDetector(getApplicationContext());
	   	   
	   if(cd.isConnectingToInternet())
	   {
	       try {	    	   
	    	   Intent intentSendVoucher = new Intent();
	    	   intentSendVoucher.setAction("com.melrevio.mobile.taxi.voucher");
	    	   intentSendVoucher.putExtra("serviceId", mServiceId);
	    	   intentSendVoucher.putExtra("numberTicket", mValueNumberTicket);
	    	   intentSendVoucher.putExtra("units",mValueUnits);
	    	   intentSendVoucher.putExtra("valueService", totalValueService);
	    	   intentSendVoucher.putExtra("valueDestinity", mValueDestinity);	    	   
	    	  	    	   
	    	   sendBroadcast(intentSendVoucher);
	      
	       } catch (Exception e) {
	    	   MelrevioLogger.e("Error en el env\ufffdo de vales", e);	    	   
	       }
	   }
	 }
	 
	 /**
	  * Asks a receiver to check for an app update, passing the client's custom id and the mobile
	  * id from the IDM frame; failures are only logged.
	  */
	 private void verificateVersionApp(String identificator) {
		try {
			   String customId = DataCustom.obtainCustomIdFromClient(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app),getResources().getString(R.string.client_name)));
		       Intent intentUpdate = new Intent();
		       intentUpdate.setAction("com.melrevio.mobile.taxi.update");
		       intentUpdate.putExtra("customId", customId);
		       intentUpdate.putExtra("mobileId", identificator);	    	   
		      	    	   
		       sendBroadcast(intentUpdate);
		      
		       } catch (Exception e) {
		    	   MelrevioLogger.e("Error en la verificacion de la actualizacion", e);	    	   
		       }
		   
	 }

	/**
	 * Example: "0,1" keeps the service queued, while "45,1" removes it; an empty result splits to
	 * "", which is not "0", so it removes it as well.
	 */
	@Override
	public void assignmentStatus(String result, String service_id) {
		// The result is "<Mobile>,<Type>"; a service that no mobile holds yet stays queued.
		if (!result.split(",")[0].equalsIgnoreCase("0")) {
			QueueServices.getInstance().deleteCurrrent(service_id);
			Log.i("mode_tm", "El servicio " + service_id + " fue asignado al movil " + result);
		}
	}

	/**
	 * The REST callbacks ignore their results.
	 */
	@Override
	public void onSendScoreRestF(MainSpResponse result, String method) {
		
	}

	@Override
	public void onResponseVehicles(GenericResponse result) {
		
	}

	@Override
	public void error(String message) {
		
	}
	
	@Override
	public void requestServiceSendBool(Boolean status, MainSpResponse result) {
		
	}
	
	/**
	 * On success it registers for utterance completion and picks the device's default locale; an
	 * unsupported language or a failed start is only logged.
	 */
	@Override
	public void onInit(int status) {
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
	
	/**
	 * Null or empty text is replaced by a fixed English prompt. QUEUE_FLUSH drops anything still
	 * being spoken, so a new offer's address cuts off the previous one.
	 */
	private void convertToSpeech(String text) {
		String s = (text == null || "".equals(text)) ? "Please give me some input in below text field." : text;
		
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(uttCount++));
        
        textToSpeech.speak(s,TextToSpeech.QUEUE_FLUSH, params);
    }

	@Override
	public void onUtteranceCompleted(String uttId) {
	}
	
	/**
	 * Swallows any exception from the speech engine, so a speech failure never interrupts the
	 * offer flow.
	 */
	private void textToSpeech(String text) {
		try{
			convertToSpeech(text);
        }catch(Exception ex){
        	ex.getMessage();
        }                         
	}
	
    /**
     * Vibrates for 10 seconds and raises music to its maximum. It then plays the built-in sound
     * through mp, or the chosen URI as a Ringtone with alarm usage on Lollipop and later. Finally
     * it arms the same one-shot automatic-deny timer as setServiceDetail, using the response time
     * in seconds.
     */
    private void playMp3Sound(){
    	
    	String timeReject= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getString(R.string.option_response_time), getResources().getString(R.string.default_response_time));
    	long time = Long.parseLong(timeReject)*1000;
    	
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(10000);

		final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
		
		//Inicializacion de timbres
		SharedPreferences ringtoneX = getSharedPreferences("menuRingtone", Context.MODE_PRIVATE);
		String inicialized = ringtoneX.getString("menuRingtone", "0");
		System.out.println("TIMBREEEE saas" + inicialized);
		
		if(inicialized.equalsIgnoreCase("0")){
			mp = MediaPlayer.create(this, R.raw.taxi);
			mp.start();
		}else{
			Uri myUri = Uri.parse(inicialized); 
			// Switches the audio mode to ringtone before the chosen sound plays.
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			Ringtone rt = RingtoneManager.getRingtone(this, myUri);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            rt.setAudioAttributes(new AudioAttributes.Builder()
	                    .setUsage(AudioAttributes.USAGE_ALARM)
	                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
	                    .build());
	        }
			rt.play();
		}

		Log.d("TaxiFinder", "Deny 3 Time " + time);
		denyAutomatic = new Timer();
		denyAutomatic.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Log.d("TaxiFinder", "Deny 3 Time RP " );
				sendBroadcast(new Intent(INTENT_DENY_AUTOMATIC_SERVICE));
				denyAutomatic.cancel();
				}
			}, time, 1000);
    }
    
    /**
     * Called from AcceptService when the driver takes the offer. It stops and releases the ring
     * and stops mMediaPlayer if it plays, then cancels vibration and the deny timer, so
     * INTENT_DENY_AUTOMATIC_SERVICE is not sent afterwards. mMediaPlayer is checked only when mp
     * exists; a null one throws inside the same try after mp is already released.
     */
    @Override
    public void accept() {

    	
    	Log.d("TaxiFinderService", "Audio is" + mp);

    	try
		{
    		if(mp != null)
    		{
    			mp.stop();
    			mp.release();
    			if (mMediaPlayer.isPlaying())
    			{
    				mMediaPlayer.stop();
    			}
    		}
		}
		catch(Exception ex)
		{
		}
        if(vibrator != null){
        	vibrator.cancel();
        }
        if(denyAutomatic != null){
        	try{
	        	denyAutomatic.cancel();
	        }catch(Exception ex){
	        	ex.printStackTrace();
	        }
        }
    }
    
    /**
     * Silences the ring and vibration like accept but leaves denyAutomatic alone.
     */
    @Override
	    public void automaticRejection() {
    	
    	try
		{
    		if(mp != null)
    		{
    			mp.stop();
    			mp.release();
    			if (mMediaPlayer.isPlaying())
    			{
    				mMediaPlayer.stop();
    			}
    		}
		}
		catch(Exception ex)
		{
		}
        if(vibrator != null){
        	vibrator.cancel();
        }
        
        
    }
    
    /**
     * Same clean-up as accept, including cancelling the deny timer.
     */
    @Override
	public void manualRejection() {

    	try
		{
    		if(mp != null)
    		{
    			mp.stop();
    			mp.release();
    			if (mMediaPlayer.isPlaying())
    			{
    				mMediaPlayer.stop();
    			}
    		}
		}
		catch(Exception ex)
		{
		}
        if(vibrator != null){
            	vibrator.cancel();
        }
        if(denyAutomatic != null){
        	try{
        		denyAutomatic.cancel();
        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        }
    }
    
    /**
     * Example: with a maximum of 15, AVERAGE gives 7 by integer division and HIGH gives 15; LOW
     * and any unknown level give 0, and an exception returns 15.
     */
    private int setLevelVolume(AudioManager audioManager,int level){
    	int levelVolume = 0;

    	try{
	    	switch (level) {
			case LOW_VOLUME_CHAT_NOTIFICATION:
				levelVolume = 0;
				break;
			case AVERAGE_VOLUME_CHAT_NOTIFICATION:
				levelVolume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2);
				break;
			case HIGH_VOLUME_CHAT_NOTIFICATION:
				levelVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				break;
	
			default:
				break;
			}
	    	return levelVolume;
    	}catch(Exception ex){
    		return 15;
    	}
    }

}
