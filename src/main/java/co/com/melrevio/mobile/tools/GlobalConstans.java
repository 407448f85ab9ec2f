/*
 * Holds shared constants used across the app: placeholder credentials and user names, online and
 * service status codes, HTTP method names, broadcast action and extra keys, log tags, font asset
 * file names and command strings.
 */
package co.com.melrevio.mobile.tools;

public class GlobalConstans {
	public static final String DEFAULT_ACCESS = "<DEFAULT_ACCESS>";
	public static final String SUCCESS_REGISTER = "OK";
	public static final String PASS_SERVICE	="<SERVICE_PASSWORD>";
	public static final String PASS_TAXI 	="<TAXI_PASSWORD>";	
	public static final String USER_SERVICE	="service-user";
	public static final String USER_TAXI 	="taxi-user";	
	/**
	 * Online status uses the ints 1 and 0, whereas the service status codes below are
	 * two-character strings.
	 */
	public static final int STATUS_ON_LINE  = 1;
	public static final int STATUS_OFF_LINE = 0;
	/**
	 * Compare these codes as text with equals; "00" and "0" are different strings even though they
	 * look numerically equal.
	 */
	public static final String STATUS_ACCEPT = "00";
	public static final String STATUS_UOTSIDE = "01";
	public static final String STATUS_ATTEND = "02";
	public static final String STATUS_FINISH = "03";
	public static final String DEFAULT_IMEI	="";
	public static final String POST = "POST";
	public static final String GET  = "GET";
	public static final String RESULT = "result";
	public static final String MOBILE_SERVICE = "mobileservice";
	public static final String DEFAULT_COUNRTY = "COL";
	/**
	 * Close REceiver
	 * */
	public static final String INTENT_CLOSE_ACTIVITY_ACCEPT_SERVICE = "closeActivityAcceptService";
	/**
	 * Broadcast action names; Android matches an intent filter's action by exact string, so a
	 * receiver must register the identical text.
	 */
	public static final String INTENT_CLOSE_ACTIVITY_ATTEND_SERVICE = "closeActivityAttendService";
	public static final String INTENT_CLOSE_ACTIVITY_FINALICE_SERVICE = "closeActivityFinallyService";
	public static final String INTENT_CLOSE_ACTIVITY_MESSENGER = "closeActivityMessenger";
	public static final String INTENT_CLOSE_ACTIVITY_MAP_DESTINITY_SERVICE = "closeActivityMapDestinity";
	
	public static final String EXTRA_TIME_ARRIVE = "timearrive";
	public static final String DF = "DF";
	public static final String SM = "SM";
	public static final String TM = "TM";
	
	/**
	 * Define a boolean to show or hidden the logs 
	 * */
	public static final boolean LOG_DEBUG_ENABLED = false;
	/**
	 * Define type file aac
	 * */
	public static final String TYPE_FILE_AUDIO = "aac";
	
	/**
	 * Extra to close the accept service screen
	 * */
	public static final String INTENT_EXTRA_CLOSE_ACCEPT_SERVICE = "extra_close_accept_service";
	/**
	 * Define the name of the Tag to use 
	 * */
	public static final String TAG_APP = "TaxiPlus";
	
	/**
	 * Log tag under which QueueServices reports service-id removals.
	 */
	public static final String TAG_MODE_TM ="mode_tm";
	/**
	 * Fonts of Application
	 * */
	public static final String ASSETS_MYRIADPRO = "MyriadPro-LightSemiCn.otf";
	public static final String ASSETS_MYRIADPRO_BOLD = "MyriadPro-LightSemiCn.otf";
	/**
	 * Message send from chat
	 * */
	public static final String MESSAGE_INPUT = "com.message.input.chat";
	
	public static final String ACTION_INCOMING_MESSAGE_CHAT = "action_incoming_message_chat";
	
	/**
	 * Bundle keys; a value put under one of these is found only by a lookup with the identical
	 * string.
	 */
	public static final String BUNDLE_MESSAGE_ALERT = "co.com.melrevio.alert.MESSAGE";
	public static final String BUNDLE_MESSAGE_ACTION = "co.com.melrevio.alert.ACTION";
	/**
	 * Commands of TiemRunning
	 * */
	
	public static final String COMMAND_QUP = ">QUP<";
	/**
	 * Command strings are wrapped in '>' and '<', and the last two carry a "CC," prefix, so any
	 * match must use the full text including the delimiters.
	 */
	public static final String COMMAND_TIME_RUNNING = ">CC,Tiempo<";
	
	public static final String COMMAND_MYLOCATION =">CC,MYLOCATION<";
	
	/**
	 * Text central
	 * */
	public static final String CENTRAL_NAME = "Central";
	
	/**
	 * Link Videos
	 * */
	public static final String LINK_VIDEO = "http://web1.video-share.example/VideoApp.aspx?c=";
	
	
}
