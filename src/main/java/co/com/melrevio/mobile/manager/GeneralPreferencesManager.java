/*
 * Keeps app-wide settings and state in one private SharedPreferences file, one key per value,
 * reached through a single lazily built instance. Each setter opens an editor, writes one typed
 * value and commits before returning. Each getter reads the same key and falls back to a default
 * when the key was never written. A key must be read with the same type it was written with, or
 * the getter throws ClassCastException. Most defaults are instance fields, and the suspension
 * default is loaded from a string resource when the instance is built.
 */
package co.com.melrevio.mobile.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import co.com.melrevio.mobile.reporter.R;

public class GeneralPreferencesManager {

	/**
	 * Name of the preferences file holding every key below; changing it leaves all earlier stored
	 * values behind in the old file.
	 */
	private static final String GENERAL_SHARED_PREFERENCES_NAME = "GENERAL_PREFERENCES";
	private static final String GENERAL_SHARED_PREFERENCES_CHRONOMETER = "valueChronometer";
	/**
	 * The stored key text, not the constant name, is what ties setSharedOdometer to
	 * getStatusOdometer.
	 */
	private static final String GENERAL_SHARED_PREFERENCES_ODOMETER = "option_odometer";
	private static final String GENERAL_SHARED_PREFERENCES_STATUS_MOBILE = "status";
	private static final String GENERAL_SHARED_PREFERENCES_LAST_DATE = "last_date";
	private static final String GENERAL_SHARED_PREFERENCES_MODE_ASSIGNMENT = "mode_assignment";
	private static final String GENERAL_SHARED_PREFERENCES_SUSPENSION = "suspension";
	private static final String GENERAL_SHARED_PREFERENCES_SUSPENSION_TYPE = "suspension_type";
	private static final String GENERAL_SHARED_PREFERENCES_SERVICE_ONLINE = "service_online";
	private static final String GENERAL_SHARED_PREFERENCES_TAXI_ACTUAL_ID = "taxi_actual_id";
	/**
	 * A separate key from taxi_actual_id, so writing one id never changes the other.
	 */
	private static final String GENERAL_SHARED_PREFERENCES_TAXI_ACTUAL_ID_FROM_DATABASE ="taxi_actual_id_from_database";
	private static final String GENERAL_SHARED_PREFERENCES_LAST_SERVICE = "last_service";
	private static final String GENERAL_SHARED_PREFERENCES_SLEEP_TIME = "sleep_time";
	private static final String GENERAL_SHARED_PREFERENCES_NEW_VERSION = "new_version";
	private static final String GENERAL_SHARED_PREFERENCES_MODE_DOCUMENT = "user_document";
	private static final String GENERAL_SHARED_PREFERENCES_MODE_FIRST_NAME = "user_first_name";
	private static final String GENERAL_SHARED_PREFERENCES_MODE_LAST_NAME = "user_last_name";
	private static final String GENERAL_SHARED_PREFERENCES_MODE_REGISTER = "user_register";
    private static final String GENERAL_SHARED_PREFERENCES_WAIT_FOR_ACTIVATION = "option_wait_for_activation";
	private static final String GENERAL_SHARED_PREFERENCES_STATUS_lOGIN = "user_status_login";
	private static final String GENERAL_SHARED_PREFERENCES_OPTION_CHAT_NAME = "option_chat_name";
	private static final String GENERAL_SHARED_PREFERENCES_OPTION_CHAT_VALUE = "option_chat_value";
	private static final String GENERAL_SHARED_PREFERENCES_ACTIVATE = "activate_platform";
	private static final String GENERAL_SHARED_PREFERENCES_STATUS_REPORT = "status_report";
	private static final String GENERAL_SHARED_PREFERENCES_IN_SERVICE = "valueInService";
	private static final String GENERAL_SHARED_PREFERENCES_PHONE_ON_OFF = "valueStatusPhoneOnOff";
	/**
	 * Values already on the device are found only under this exact stored text, so it must stay as
	 * written.
	 */
	private static final String GENERAL_SHARED_PREFERENCES_TYPE_MASSIVE = "type_masive";
	
	/**
	 * The fare keys hold floats, and their getters return -1 when the key is absent, so a -1
	 * result means nothing was stored or -1 itself was stored.
	 */
	private static final String GENERAL_SHARED_PREFERENCES_MINIMUM_FEE = "MINIMUM_FEE";
	private static final String GENERAL_SHARED_PREFERENCES_CANCELLATION_FEE = "CANCELLATION_FEE";	
	private static final String GENERAL_SHARED_PREFERENCES_FIRST_MILE_FARE = "FIRST_MILE_FARE";
	private static final String GENERAL_SHARED_PREFERENCES_ADDITIONAL_MILE_FARE = "ADDITIONAL_MILE_FARE";
	private static final String GENERAL_SHARED_PREFERENCES_ADDITIONAL_TIME_FARE = "ADDITIONAL_TIME_FARE";
	private static final String GENERAL_SHARED_PREFERENCES_ADDITIONAL_PERCENTAGE = "ADDITIONAL_PERCENTAGE";
	private static final String GENERAL_SHARED_PREFERENCES_TIME_FARE_INTERVAL = "TIME_FARE_INTERVAL";
	
	/**
	 * The stored key text here equals the constant's own name; it holds an int read back by
	 * getSelectedProfile.
	 */
	private static final String GENERAL_SHARED_PREFERENCES_SELECTED = "GENERAL_SHARED_PREFERENCES_SELECTED";
	
	private static final String GENERAL_SHARED_PREFERENCES_DATE_CLEANER_CHRONOMETER = "DATE_CLEANER_CHRONOMETER";
    /**
     * Holds a long, so it must be written with putLong; an int stored under it would make getLong
     * throw.
     */
    private static final String GENERAL_SHARED_PREFERENCES_CURRENT_ID = "GENERAL_SHARED_PREFERENCES_CURRENT_ID";
	
	/**
	 * Fallback values used by the getters. They are instance fields rather than constants, and the
	 * constructor replaces this one.
	 */
	String defaultValueSuspension = "";
	String defaultValuetaxiActualId = "0000";
	String defaultValueTaxiActualFromDatabaseId = "0000";
	String defaultValueLastService = "000000";
	/**
	 * getStatus returns this value until setStatus writes a number.
	 */
	int defaultValueStatusMobile = 9;
	/**
	 * getSleepTime returns 15 until setSleepTime stores another int.
	 */
	int defaultValueSleepTime = 15;
	String defaultValueNewVersion = "2.3.8";
	boolean defaultValueActivatePlatform = false;
	/**
	 * Service is reported online until setServiceOnline(false) is stored.
	 */
	boolean defaultServiceOnline = true;
	boolean defaultRegisterUser = false;
	String defaultRegisterFirstName = "";
	String defaultRegisterLastName = "";
	String defaultRegisterDocument = "";
    boolean defaultStatusLogin = false;
    String defaultOptionChatName = "";
    String defaultOptionChatValue = "";
    boolean defaultWaitForActivation = false;
    /**
     * Status report reads true until setStatusReport(false) is stored.
     */
    boolean defaultValueStatusReport = true;
    boolean defaultValueStatusOdometer = false;
    /**
     * Fallback for getDateCleanerChronometer when no date string was stored.
     */
    String defaulValueDateChronometer = "0000-00-00";
    String defaultValueTypeMassive = "0";
    
	/**
	 * Opened once in the constructor and shared by every accessor.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Holds the only instance. getInstance creates it on first use, and it is kept for the life of
	 * the process.
	 */
	private static GeneralPreferencesManager generalPreferencesManager = null;

	/**
	 * The constructor is private, so instances come only from getInstance. MODE_PRIVATE keeps the
	 * file readable only by this app.
	 */
	private GeneralPreferencesManager(Context context) {
		sharedPreferences = context.getSharedPreferences(GENERAL_SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);

		// Overwrites the "" initializer, so getSuspension falls back to the localized
		// status_active text instead of an empty string.
		defaultValueSuspension = context.getString(R.string.status_active);
	}

	/**
	 * Only the first caller's context builds the instance. Later calls ignore their context and
	 * return the same object, whose preferences were opened from that first context.
	 */
	public static GeneralPreferencesManager getInstance(Context context) {
		if (generalPreferencesManager == null) {
			generalPreferencesManager = new GeneralPreferencesManager(context);
		}

		return generalPreferencesManager;
	}

	/**
	 * commit writes the change to storage before returning, so the value survives even if the
	 * process ends right after.
	 */
	public void setStatus(int status) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(GENERAL_SHARED_PREFERENCES_STATUS_MOBILE, status);
		editor.commit();
	}

	/**
	 * Returns 9 when nothing was stored. It throws ClassCastException if the key holds a non-int.
	 */
	public int getStatus() throws ClassCastException {
		return sharedPreferences.getInt(GENERAL_SHARED_PREFERENCES_STATUS_MOBILE,
				defaultValueStatusMobile);
	}

	public void setLastDate(String date) {
		Editor editor = sharedPreferences.edit();
		editor.putString(GENERAL_SHARED_PREFERENCES_LAST_DATE, date);
		editor.commit();
	}

	/**
	 * Returns an empty string when no date was stored.
	 */
	public String getLastDate() throws ClassCastException {
		return sharedPreferences.getString(GENERAL_SHARED_PREFERENCES_LAST_DATE, "");
	}

	public void setModeAssignment(String mode) {
		Editor editor = sharedPreferences.edit();
		editor.putString(GENERAL_SHARED_PREFERENCES_MODE_ASSIGNMENT, mode);
		editor.commit();
	}

	/**
	 * Returns an empty string when no mode was stored.
	 */
	public String getModeAssignment() throws ClassCastException {
		return sharedPreferences.getString(GENERAL_SHARED_PREFERENCES_MODE_ASSIGNMENT, "");
	}

	public void setSuspension(String suspension) {
		Editor editor = sharedPreferences.edit();
		editor.putString(GENERAL_SHARED_PREFERENCES_SUSPENSION, suspension);
		editor.commit();
	}

	/**
	 * Falls back to the resource text loaded in the constructor, not to an empty string.
	 */
	public String getSuspension() throws ClassCastException {
		return sharedPreferences.getString(GENERAL_SHARED_PREFERENCES_SUSPENSION, defaultValueSuspension);
	}

	public void setSuspensionType(String suspensionType) {
		Editor editor = sharedPreferences.edit();
		editor.putString(GENERAL_SHARED_PREFERENCES_SUSPENSION_TYPE, suspensionType);
		editor.commit();
	}

	public String getSuspensionType() throws ClassCastException {
		// The fallback "0" is a String, and the value is stored as a String, not as an int.
		return sharedPreferences.getString(GENERAL_SHARED_PREFERENCES_SUSPENSION_TYPE, "0");
	}

	public void setServiceOnline(boolean online) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(GENERAL_SHARED_PREFERENCES_SERVICE_ONLINE, online);
		editor.commit();
	}

	public boolean getServiceOnline() throws ClassCastException {
		return sharedPreferences.getBoolean(GENERAL_SHARED_PREFERENCES_SERVICE_ONLINE, defaultServiceOnline);
	}

	public void setTaxiActual(String taxiActualId) {
		Editor editor = sharedPreferences.edit();
		editor.putString(GENERAL_SHARED_PREFERENCES_TAXI_ACTUAL_ID, taxiActualId);
		editor.commit();
	}

	/**
	 * Returns "0000" until setTaxiActual stores an id.
	 */
	public String getTaxiActual() throws ClassCastException {
		return sharedPreferences.getString(GENERAL_SHARED_PREFERENCES_TAXI_ACTUAL_ID, defaultValuetaxiActualId);
	}
	
	public void setTaxiActualIdFromDatabase( String taxiActualIdFromDatabase ){
		Editor editor = sharedPreferences.edit();
		editor.putString(GENERAL_SHARED_PREFERENCES_TAXI_ACTUAL_ID_FROM_DATABASE, taxiActualIdFromDatabase );
		editor.commit();
	}

	/**
	 * Reads only the database-id key, with its own "0000" fallback, independent of getTaxiActual.
	 */
	public String getTaxiActualIdFromDatabase() throws ClassCastException{
		return sharedPreferences.getString( GENERAL_SHARED_PREFERENCES_TAXI_ACTUAL_ID_FROM_DATABASE , defaultValueTaxiActualFromDatabaseId );
	}
	
	public void setLastService(String lastService) {
		Editor editor = sharedPreferences.edit();
		editor.putString(GENERAL_SHARED_PREFERENCES_LAST_SERVICE, lastService);
		editor.commit();
	}

	public String getLastService() throws ClassCastException {
		// Returns "000000" until setLastService stores a value.
		return sharedPreferences.getString(GENERAL_SHARED_PREFERENCES_LAST_SERVICE, defaultValueLastService);
	}

	public void setSleepTime(int sleepTime) {
		Editor editor = sharedPreferences.edit();
		editor.putInt(GENERAL_SHARED_PREFERENCES_SLEEP_TIME, sleepTime);
		editor.commit();
	}

	/**
	 * This method has no throws clause, but ClassCastException is unchecked, so a non-int under
	 * this key still throws here.
	 */
	public int getSleepTime() {
		return sharedPreferences.getInt(GENERAL_SHARED_PREFERENCES_SLEEP_TIME, defaultValueSleepTime);
	}

	public void setNewVersion(String newVersion) {
		Editor editor = sharedPreferences.edit();
		editor.putString(GENERAL_SHARED_PREFERENCES_NEW_VERSION, newVersion);
		editor.commit();
	}

	public String getNewVersion() throws ClassCastException {
		// The fallback version string is returned until setNewVersion stores another.
		return sharedPreferences.getString( GENERAL_SHARED_PREFERENCES_NEW_VERSION, defaultValueNewVersion);
	}
	
	public void setActivatePlatform( boolean activate ) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean( GENERAL_SHARED_PREFERENCES_ACTIVATE , activate);
		editor.commit();
	}
	
	/**
	 * Reads the key written by setActivatePlatform and returns false when it is unset.
	 */
	public boolean getActivatePlarform() throws ClassCastException {
		return sharedPreferences.getBoolean( GENERAL_SHARED_PREFERENCES_ACTIVATE, defaultValueActivatePlatform);
	}
	
	public void setSharedDocument( String document ) {
		Editor editor = sharedPreferences.edit();
		editor.putString( GENERAL_SHARED_PREFERENCES_MODE_DOCUMENT , document );
		editor.commit();	
	}
	
	public String getSharedDocument() throws ClassCastException {
		// The document, first name and last name each default to an empty string when absent.
		return sharedPreferences.getString( GENERAL_SHARED_PREFERENCES_MODE_DOCUMENT , defaultRegisterDocument );  
	}
	
	public void setSharedfirstName( String sFirstName ) {
		Editor editor = sharedPreferences.edit();
		editor.putString( GENERAL_SHARED_PREFERENCES_MODE_FIRST_NAME , sFirstName );
		editor.commit();	
	}
	
	public String getSharedfirstName() throws ClassCastException{
		return sharedPreferences.getString( GENERAL_SHARED_PREFERENCES_MODE_FIRST_NAME , defaultRegisterFirstName );
	}
	
	public void setSharedLastName( String sLastName ) {
		Editor editor = sharedPreferences.edit();
		editor.putString( GENERAL_SHARED_PREFERENCES_MODE_LAST_NAME , sLastName );
		editor.commit();	
	}
	
	public String getSharedLastName() throws ClassCastException{
		return sharedPreferences.getString( GENERAL_SHARED_PREFERENCES_MODE_LAST_NAME , defaultRegisterLastName );
	}
	
	/**
	 * Read side of the flag written by setSharedRegister further down, false until that is called.
	 */
	public boolean getSharedRegister() throws ClassCastException{
		return sharedPreferences.getBoolean( GENERAL_SHARED_PREFERENCES_MODE_REGISTER  , defaultRegisterUser );
	}

    public void setSharedWaitActivation( boolean value ) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(GENERAL_SHARED_PREFERENCES_WAIT_FOR_ACTIVATION, value);
        editor.commit();
    }

    /**
     * Returns false until setSharedWaitActivation(true) is stored.
     */
    public boolean getSharedWaitActivation() throws ClassCastException{
        return sharedPreferences.getBoolean( GENERAL_SHARED_PREFERENCES_WAIT_FOR_ACTIVATION  , defaultWaitForActivation );
    }

    public void setStatusLogin( boolean status ) {
        Editor editor = sharedPreferences.edit();
        editor.putBoolean( GENERAL_SHARED_PREFERENCES_STATUS_lOGIN , status );
        editor.commit();
    }

   public boolean getStatusLogin() throws ClassCastException{
        // Returns false until setStatusLogin(true) is stored.
        return sharedPreferences.getBoolean(GENERAL_SHARED_PREFERENCES_STATUS_lOGIN , defaultStatusLogin);
    }

    @TargetApi(11)
    public void setOptionChat( String name ) {
        Editor editor = sharedPreferences.edit();
        
		editor.putString(GENERAL_SHARED_PREFERENCES_OPTION_CHAT_NAME , name);

        editor.commit();
    }

   @TargetApi(11)
	public String getOptionChat() throws ClassCastException{
		// Returns an empty string when no chat option was stored.
		return sharedPreferences.getString(GENERAL_SHARED_PREFERENCES_OPTION_CHAT_NAME, defaultOptionChatName);
	}

	public void setStatusReport( boolean status ) {
		Editor editor = sharedPreferences.edit();
        editor.putBoolean( GENERAL_SHARED_PREFERENCES_STATUS_REPORT , status );
        editor.commit();
	}
	
	/**
	 * Write side of the flag read by getSharedRegister above.
	 */
	public void setSharedRegister( boolean register ) {
		Editor editor = sharedPreferences.edit();
        editor.putBoolean( GENERAL_SHARED_PREFERENCES_MODE_REGISTER , register );
        editor.commit();
	}
	
	public boolean getStatusReport() throws ClassCastException{
		return sharedPreferences.getBoolean(GENERAL_SHARED_PREFERENCES_STATUS_REPORT  , defaultValueStatusReport);
	}
	
	public void setSharedOdometer( boolean value ) {
		Editor editor = sharedPreferences.edit();
        editor.putBoolean( GENERAL_SHARED_PREFERENCES_ODOMETER , value );
        editor.commit();
	}
	
	/**
	 * Reads the option_odometer key written by setSharedOdometer, false by default.
	 */
	public boolean getStatusOdometer() throws ClassCastException{
		return sharedPreferences.getBoolean(GENERAL_SHARED_PREFERENCES_ODOMETER  , defaultValueStatusOdometer);
	}

	/**
	 * Stored as a float, which keeps about seven significant digits: 16777217 is stored and read
	 * back as 16777216.
	 */
	public void setMinimunFare( float value ) {
		Editor editor = sharedPreferences.edit();
        editor.putFloat( GENERAL_SHARED_PREFERENCES_MINIMUM_FEE , value );
        editor.commit();
	}
	
	public float getMinimunFare() throws ClassCastException {
		// A -1 result means no minimum fare has been stored yet.
		return sharedPreferences.getFloat( GENERAL_SHARED_PREFERENCES_MINIMUM_FEE , -1 );
	}
	
	public void setCancellationFee( float value ) {
		Editor editor = sharedPreferences.edit();
        editor.putFloat( GENERAL_SHARED_PREFERENCES_CANCELLATION_FEE , value );
        editor.commit();
	}
	
	public float getCancellationFee() throws ClassCastException {
		// Returns -1 when no cancellation fee is stored.
		return sharedPreferences.getFloat( GENERAL_SHARED_PREFERENCES_CANCELLATION_FEE , -1 );
	}
	
	public void setFirstMileFare( float value ) {
		Editor editor = sharedPreferences.edit();
        editor.putFloat( GENERAL_SHARED_PREFERENCES_FIRST_MILE_FARE , value );
        editor.commit();
	}
	
	public float getFirstMileFare() throws ClassCastException {
		// Returns -1 when no first-mile fare is stored.
		return sharedPreferences.getFloat( GENERAL_SHARED_PREFERENCES_FIRST_MILE_FARE , -1 );
	}
	
	public void setAdditionalMileFare( float value ) {
		Editor editor = sharedPreferences.edit();
        editor.putFloat( GENERAL_SHARED_PREFERENCES_ADDITIONAL_MILE_FARE , value );
        editor.commit();
	}
	
	public float getAdditionalMileFare() throws ClassCastException {
		// Returns -1 when no additional-mile fare is stored.
		return sharedPreferences.getFloat( GENERAL_SHARED_PREFERENCES_ADDITIONAL_MILE_FARE , -1 );
	}
	
	public void setAdditionalTimeFare( float value ) {
		Editor editor = sharedPreferences.edit();
        editor.putFloat( GENERAL_SHARED_PREFERENCES_ADDITIONAL_TIME_FARE , value );
        editor.commit();
	}
	
	public float getAdditionalTimeFare() throws ClassCastException {
		// Returns -1 when no additional-time fare is stored.
		return sharedPreferences.getFloat( GENERAL_SHARED_PREFERENCES_ADDITIONAL_TIME_FARE , -1 );
	}
	
	public void setAdditionalPercentage( float value ) {
		Editor editor = sharedPreferences.edit();
        editor.putFloat( GENERAL_SHARED_PREFERENCES_ADDITIONAL_PERCENTAGE, value );
        editor.commit();
	}
	
	public float getAdditionalPercentage() throws ClassCastException {
		// Returns -1 when no additional percentage is stored.
		return sharedPreferences.getFloat( GENERAL_SHARED_PREFERENCES_ADDITIONAL_PERCENTAGE , -1 );
	}
	
	/**
	 * Unlike the fare values, the interval is an int, so it must be read with getInt, as
	 * getTimeFareInterval does.
	 */
	public void setTimeFareInterval( int value ) {
		Editor editor = sharedPreferences.edit();
        editor.putInt( GENERAL_SHARED_PREFERENCES_TIME_FARE_INTERVAL , value );
        editor.commit();
	}
	
	public int getTimeFareInterval() throws ClassCastException {
		// Returns -1 when no interval was stored.
		return sharedPreferences.getInt( GENERAL_SHARED_PREFERENCES_TIME_FARE_INTERVAL , -1 );
	}
	
	public void setSelectedProfile( int value ) {
		Editor editor = sharedPreferences.edit();
        editor.putInt( GENERAL_SHARED_PREFERENCES_SELECTED , value );
        editor.commit();
	}
	
	public int getSelectedProfile() throws ClassCastException {
		// Returns -1 when no profile was selected.
		return sharedPreferences.getInt( GENERAL_SHARED_PREFERENCES_SELECTED , -1 );
	}
	
	/**
	 * The value is stored as given, with no check on its date format.
	 */
	public void setDateCleanerChronometer( String value ) {
		Editor editor = sharedPreferences.edit();
        editor.putString( GENERAL_SHARED_PREFERENCES_DATE_CLEANER_CHRONOMETER , value );
        editor.commit();
	}
	
	public String getDateCleanerChronometer() throws ClassCastException {
		// Returns the all-zero placeholder date until a date is stored.
		return sharedPreferences.getString( GENERAL_SHARED_PREFERENCES_DATE_CLEANER_CHRONOMETER , defaulValueDateChronometer );
	}
	
	public boolean getSharedStatusPhoneOnOff() {
		// Defaults to false, and throws ClassCastException if a non-boolean sits under the key.
		return sharedPreferences.getBoolean( GENERAL_SHARED_PREFERENCES_PHONE_ON_OFF, false );
	} 
	
	public void setSharedStatusPhoneOnOff(boolean status) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(GENERAL_SHARED_PREFERENCES_PHONE_ON_OFF, status);
		editor.commit();
	}
	
	public boolean getSharedInService() {
		// Returns false until setSharedInService(true) is stored.
		return sharedPreferences.getBoolean( GENERAL_SHARED_PREFERENCES_IN_SERVICE, false );
	} 
	
	public void setSharedInService(boolean status) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(GENERAL_SHARED_PREFERENCES_IN_SERVICE, status);
		editor.commit();
	}
	
	public String getSharedTypeMassive() {
		// Returns the string "0" until a type is stored.
		return sharedPreferences.getString( GENERAL_SHARED_PREFERENCES_TYPE_MASSIVE, defaultValueTypeMassive );
	} 
	
	public void setSharedTypeMassive(String type) {
		Editor editor = sharedPreferences.edit();
		editor.putString(GENERAL_SHARED_PREFERENCES_TYPE_MASSIVE, type);
		editor.commit();
	}
	
	public long getCurrentId() {
		// Returns -1 when no id was stored. For example, after setCurrentId(42) it returns 42 even
		// in a later process, since commit persisted it.
		return sharedPreferences.getLong( GENERAL_SHARED_PREFERENCES_CURRENT_ID, -1 );
	} 
	
	public void setCurrentId(long type) {
		Editor editor = sharedPreferences.edit();
		editor.putLong(GENERAL_SHARED_PREFERENCES_CURRENT_ID, type);
		editor.commit();
	}
	
}
