package co.com.melrevio.mobile.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.com.melrevio.mobile.manager.GPSPreferencesManager;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.odometer.Odometer;
import co.com.melrevio.mobile.odometer.OdometerEntity;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.rest.DataList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Utilities class for app functions
 */
public class Utils {

	/**
	 * Method create parameter for sending sending datagrams
	 * 
	 * @param context
	 *            Instance of current activity.
	 * @param user
	 *            User name registered in the WTP server.
	 * @param password
	 *            Password validation in the WTP server.
	 * @param datagram
	 *            String to send to the server
	 * @param mobileId
	 *            ID mobile
	 * @param customId
	 *            Client
	 * @return List<NameValuePair> returns list of parameters for HHTTP connection
	 */
	@SuppressWarnings("static-access")
	public static List<NameValuePair> getListParameterSendingDatagrama(
			Context context, String user, String password, String datagram,
			String mobileId, String customId) {

		// Parameter names are read from string resources, so they must match what the server
		// expects; the order of the list is kept.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_user_receiver_location),
				user));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_password_receiver_location),
				password));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_datagrama_receiver_location),
				datagram));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_mobile_id_receiver_location),
				mobileId));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_custom_id_receiver_location),
				customId));
		return parameters;
	}

	/**
	 * Method create for URL HTTP connection
	 * 
	 * @param context
	 *            Instance of current activity.
	 * @param rootUrl
	 *            URL root form server
	 * @return Concatenated URL
	 */
	@SuppressWarnings("static-access")
	public static String getUrlSendingDatagrama(Context context, String rootUrl) {

		// Plain concatenation with no separators, so rootUrl and the resource strings must already
		// carry any slashes. The same holds for the other URL builders here.
		return rootUrl
						+ context
								.getString(R.string.default_workspace_url_services)
						+ context
								.getString(R.string.method_send_datagrama_htttp);
	}

	/**
	 * Method create parameter for Update Application
	 * 
	 * @param context
	 *            Instance of current activity.
	 * @param customId
	 *            Client
	 * @return List<NameValuePair> returns list of parameters for HHTTP connection
	 */
	@SuppressWarnings("static-access")
	public static List<NameValuePair> getListParametersUpdateApp(
			Context context, String customId) {

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_custom_id_receiver_location),
				customId));
		return parameters;
	}
	
	/**
	 * Method create for URL HTTP connection for check version 
	 * @param context Instance of current activity.
	 * @param rootUrl URL root form server
	 * @return Concatenated URL
	 */
	@SuppressWarnings("static-access")
	public static String getUrlCheckVersion(Context context, String rootUrl) {

		return rootUrl
				+ context
						.getString(R.string.default_workspace_url_services)
				+ context
						.getString(R.string.method_name_check_version);
	}
	
	@SuppressWarnings("static-access")
	public static String getUrlTracking(Context context, String rootUrl) {

		return rootUrl
				+ context
						.getString(R.string.default_workspace_url_services);
	}	

	@SuppressWarnings("static-access")
	public static List<NameValuePair> getListParametersUpdateAppByMobile(
			Context context, String customId, String mobileId) {

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters
				.add(new BasicNameValuePair(
						context.getString(R.string.parameter_custom_id_check_version_by_mobile),
						customId));
		parameters
				.add(new BasicNameValuePair(
						context.getString(R.string.parameter_mobile_id_check_version_by_mobile),
						mobileId));
		return parameters;
	}
	
	/**
	 * Method create for URL HTTP connection for check version and mobile id
	 * @param context Instance of current activity.
	 * @param rootUrl URL root form server
	 * @return Concatenated URL
	 */
	@SuppressWarnings("static-access")
	public static String getUrlCheckVersionByMobile(Context context, String rootUrl) {

		return rootUrl
				+ context
						.getString(R.string.default_workspace_url_services)
				+ context
						.getString(R.string.method_name_check_version_by_mobile);
	}
	
	@SuppressWarnings("static-access")
	public static List<NameValuePair> getListParametersVouchers(Context context,
			String serviceId, String numberOfTicket,
			String valueUnits, String totalValueService, String valueDestinity, String customId) {

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();

		// The two credential values are fixed literals, not arguments.
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_set_details_service_relay_user), "CREDENTIAL_PLACEHOLDER"));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_set_details_service_relay_pass), "CREDENTIAL_PLACEHOLDER"));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_set_details_service_relay_service_id), serviceId));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_set_details_service_relay_service_voucher), numberOfTicket));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_set_details_service_relay_service_units), valueUnits));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_set_details_service_relay_service_cost), totalValueService));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_set_details_service_relay_destination), valueDestinity));
		parameters.add(new BasicNameValuePair(context.getString(R.string.parameter_set_details_service_relay_service_custom_id), customId));
		
		return parameters;
	}

	/**
	 * Method create for URL HTTP connection for send voichers
	 * @param context Instance of current activity.
	 * @param rootUrl URL root form server
	 * @return Concatenated URL
	 */
	@SuppressWarnings("static-access")
	public static String getUrlVouchers(Context context, String rootUrl) {

		return rootUrl
						+ context
								.getString(R.string.default_workspace_url_services)
						+ context
								.getString(R.string.method_name_set_details_service_relay);
	}
	
	/**
	 * Method create for URL HTTP connection for the map server
	 * @param context Instance of current activity.
	 * @param map_server URL root form map server
	 * @return Concatenated URL
	 */
	@SuppressWarnings("static-access")
	public static String getUrlMaps(Context context, String map_server) {
		
		String workspace = context.getString(R.string.default_workspace_map_server);
		return map_server + workspace;
	}

	@SuppressWarnings("static-access")
	public static String getUrlAPKUpdate(Context context, String rootUrl,
			String customId, String newVersion) {
		// The root gets no separator added, so it must end with "/". The result is root + "apk/" +
		// customId + "/" + newVersion + "/" + the file name.
		return rootUrl
				+ "apk/"
				+ customId
				+ "/"
				+ newVersion
				+ "/"
				+ context.getString(R.string.default_url_download_apk_update);
	}

	public static int imageOfClient(String clientName, int status){
			return R.drawable.customer_brand;
	}
	

	public static HashMap<String, List<HashMap<String, String>>> convertDataLists(List<DataList> dataLists) {
		HashMap<String, List<HashMap<String, String>>> result = new HashMap<String, List<HashMap<String,String>>>();
		// Lists with the same name overwrite each other; the last one wins.
		for (DataList dataList : dataLists)
			result.put(dataList.getName(), convertDataList(dataList));		
		return result;
	}

	public static List<HashMap<String, String>> convertDataList(DataList dataList) {
		List<HashMap<String, String>> result = new ArrayList<HashMap<String,String>>();
		for (List<String> data : dataList.getData()) {
			HashMap<String, String> row = new HashMap<String, String>();
			// Column names come from the struct by position. A row shorter than the struct leaves
			// the remaining columns absent, and a repeated column name keeps the last value.
			for (int x = 0; x < data.size(); x++)				
				row.put(dataList.getStruct().get(x), data.get(x));
			result.add(row);
		}
		return result;
	}
	
	/**
	 * Function to return background to active buttons
	 * @param clientName
	 * @return
	 */
	public static int getBackgroundActive(String clientName) {
		return R.drawable.bg_screen;
	}

	/**
	 * Function to return background to inactive buttons
	 * @param clientName
	 * @return
	 */
	public static int getBackgroundInactive(String clientName) {

		return R.drawable.bg_screen_off;
	}
	
	/**
	 * Function to retrun icons to not avaliable buttons
	 * @param clientName
	 * @return
	 */
	public static int getIconNotAvaliable(String clientName) {

			return R.drawable.ic_not_available;
	}
	
	/**
	 * Function to return icons to avaliable buttons
	 * @param clientName
	 * @param idIcon
	 * @return
	 */
	public static int getIconAvaliable(String clientName, int idIcon) {

			// Only ids 0 to 3 map to drawables; any other id returns 0, which is not a resource
			// id.
			switch (idIcon) {
			case 0:
				return R.drawable.ic_available;
			case 1:
				return R.drawable.ic_chat;
			case 2:
				return R.drawable.ic_history;
			case 3:
				return R.drawable.ic_options;
			default:
				break;
			} 

		return 0;
	}
	
	/**
	 * Function to return text color for unavaliable buttons
	 * @param clientName
	 * 
	 * @return
	 */
	public static int getTextNotAvaliable(String clientName) {

		return 0;
	}
	
	/**
	 * Function to return text color for avaliable buttons
	 * @param clientName
	 * 
	 * @return
	 */
	public static int getTextAvaliable(String clientName, int idText) {

		return 0;
	}
	
	/**
	 *  Function to return color seted for text menu
	 * @param clientName
	 * 
	 * @return
	 */
	public static int getTextColorMenu(String clientName) {
		
		int textColor;
		
		// This returns a color resource id, not a color value. The name match ignores case, and a
		// null clientName throws.
		if (clientName.equalsIgnoreCase("PaisaTaxi")) {
			textColor = R.color.yellow;
		} else
			textColor = R.color.blanco;
		
		return  textColor;
	}
	
	/**
	 * Function to return to put the icon at the top left
	 * @param clientName
	 * 
	 * @return
	 */
	public static int getIconActionBar(String clientName) {

			return R.drawable.ic_launcher_app;
	}
	

	
	 /**
     * Function to return html Title with color
     * 
     * @param textToHtml
     * @param clientSelect
     */
    public static Spanned htmlFormatTitle(String textToHtml, String clientSelect) {
  
        // textToHtml is inserted without escaping, so any markup in it is interpreted.
        // clientSelect does not affect the result.
        return Html.fromHtml("<b>" + "<font color='#FF0000'>"
                + textToHtml + "</font>" + "</b>");
    }

    
	
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only reads dimensions into outWidth/outHeight and returns no bitmap. The
		// bounds reported here ignore inSampleSize, and the value 4 is replaced before the real
		// decode.
		options.inJustDecodeBounds = true;
		options.inSampleSize = 4;
		options.inDither = false;
		options.inPurgeable = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second pass decodes pixels using the computed sample size; the other flags stay as
		// set above.
		return BitmapFactory.decodeResource(res, resId, options);

	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		// Calculate ratios of height and width to requested height and width
		if (height > reqHeight || width > reqWidth) {
			// Math.round lets a ratio of 1.4 become 1 and 1.5 become 2.
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// The smaller ratio is kept, so the decoded image stays at least about the requested
			// size on one side. For example, 2000x1000 requested at 500x500 gives ratios 4 and 2,
			// so 2.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Display message with image and text on to activity
	 * 
	 * @param clientSelection
	 *            text for display
	 */
	public static void displayMessage(String clientSelection, Context context, Activity activity) {  
		LayoutInflater inflater = activity.getLayoutInflater();
		// The toast view comes from msg_suspension, and the icon is always the action bar icon. A
		// Toast needs a thread with a Looper, normally the UI thread.
		View layout = inflater.inflate(R.layout.msg_suspension,
				(ViewGroup) activity.findViewById(R.id.toast_layout_root));

		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(getIconActionBar(clientSelection));
		TextView text = (TextView) layout.findViewById(R.id.text);
		// clientSelection is shown as the message text.
		text.setText(clientSelection);

		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}


	
	/**
	 * Return size in dp and dpi from current smart phone or tablet
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void getSizeAndDensityFromScreen(Context context) {

		// DENSIDAD
		MelrevioLogger.d("Densidad: "+ context.getResources().getDisplayMetrics().density);

		// OBTENER SI LA PANTALA ES PEQUEÑA, MEDIANA O GRANDE.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			// All output here goes through MelrevioLogger.d, whose body is empty.
			MelrevioLogger.d("Large screen");
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			MelrevioLogger.d("Normal sized screen");
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			MelrevioLogger.d("Small sized screen");
		} else {
			MelrevioLogger.d("Screen size is neither large, normal or small");
		}
	}
	
	public static double[] latlng(Context cx) {
		// Any exception while reading either coordinate leaves both at 0. Both are assigned only
		// after both reads succeed.
		double[] latlng = { 0, 0 };
		try {
			double latitude = GPSPreferencesManager.getInstance(cx)
					.getLatitude();
			double longitud = GPSPreferencesManager.getInstance(cx)
					.getLongitude();
			latlng[0] = latitude;
			latlng[1] = longitud;
		} catch (Exception e) {
		}
		return latlng;
	}

	public static String getDataGPS(Context cx) {
		Calendar fecha = Calendar.getInstance();
		fecha.setTime(new Date());
		int year = fecha.get(Calendar.YEAR);
		int month = fecha.get(Calendar.MONTH) + 1;
		int date = fecha.get(Calendar.DATE);
		int hora = fecha.get(Calendar.HOUR_OF_DAY);
		int minut = fecha.get(Calendar.MINUTE);
		int second = fecha.get(Calendar.SECOND);

		double latitude = GPSPreferencesManager.getInstance(cx).getLatitude();
		double longitud = GPSPreferencesManager.getInstance(cx).getLongitude();
		double altitude = GPSPreferencesManager.getInstance(cx).getAltitude();
		float velocidad = (float) GPSPreferencesManager.getInstance(cx)
				.getSpeed();
		double direction = GPSPreferencesManager.getInstance(cx).getCourse();
		// The timestamp is yyMMddHHmmss from the local clock, e.g. 2024-03-05 07:08:09 gives
		// 240305070809. substring(2, 4) expects a four-digit year.
		String timestamp = Integer.toString(year).substring(2, 4);
		timestamp += ((month < 10) ? "0" + month : Integer.toString(month));
		timestamp += ((date < 10) ? "0" + date : Integer.toString(date));
		timestamp += ((hora < 10) ? "0" + hora : Integer.toString(hora));
		timestamp += ((minut < 10) ? "0" + minut : Integer.toString(minut));
		timestamp += ((second < 10) ? "0" + second : Integer.toString(second));

		// Fields are semicolon-separated in this order: time, latitude, longitude, altitude,
		// speed, course. Double.toString prints magnitudes below 0.001 in E notation, e.g. 1.0E-4.
		return timestamp + ";" + latitude + ";" + longitud + ";"
				+ altitude + ";" + velocidad + ";" + direction;
	}
	
    /**
     * Function to return the typeface for the client
     * 
     * @param context
     * @param clientSelect
     * 
     * @return
     */
    public static Typeface getTypeFaceClient(Context context, String clientSelect) {

        Typeface typeFace = Typeface.DEFAULT;
        
        // Both recognised names, matched ignoring case, load the same asset on every call. All
        // other names get Typeface.DEFAULT.
        if (clientSelect.equalsIgnoreCase("NY")) {
			typeFace = Typeface.createFromAsset(context.getAssets(), "MyriadPro-LightSemiCn.otf");
		}
        
        if (clientSelect.equalsIgnoreCase("PaisaTaxi")) {
			typeFace = Typeface.createFromAsset(context.getAssets(), "MyriadPro-LightSemiCn.otf");
		}
        return typeFace;
    }

	/**
	 * Create mark commands to send to the device HH
	 * @param commandToSend command to send filled 
	 * @return Command Full
	 */
	public static String createCommandHH(String commandToSend) {

		// The command is wrapped in a fixed frame, e.g. "ABC" becomes ">CC,ABC<".
		return ">CC,"+commandToSend+"<";
	}

	/**
	 * Gets the distance from your current location to a specific point
	 * 
	 * @param lat
	 *            Latitude of arrival point
	 * @param lng
	 *            Longitude of arrival point
	 * @param context
	 *            Instance of current activity.
	 * @return distance from your current location
	 */
	public static float getDistanceArrived(float lat, float lng,
			Context context) {

		float distance[] = new float[1];
		double latitud = GPSPreferencesManager.getInstance(context)
				.getLatitude();
		double longitud = GPSPreferencesManager.getInstance(context)
				.getLongitude();
		System.out.println("latitude " + latitud + " longitude " + longitud + " lat " + lat + " lng " + lng);
		// Location.distanceBetween gives meters in distance[0]; the float arguments are widened to
		// double.
		Location.distanceBetween(latitud, longitud, lat, lng, distance);

		return distance[0];
	}
	
	/**
	 * Get the price of taximeter in progress
	 */
	public static double getTaximeterPrice(Context cx) {

		Odometer od = Odometer.getInstance(cx);
		OdometerEntity odometerEntity = od.getEntity();
		double total;
		if (odometerEntity == null) {
			total = 0;
		} else {
			double firstMileFare = GeneralPreferencesManager.getInstance(cx)
					.getFirstMileFare();
			double additionalMileFare = GeneralPreferencesManager.getInstance(
					cx).getAdditionalMileFare();
			double additionalTimeFare = GeneralPreferencesManager.getInstance(
					cx).getAdditionalTimeFare();
			double additionalProcentage = GeneralPreferencesManager.getInstance(
					cx).getAdditionalPercentage();
			double minimunFare = GeneralPreferencesManager.getInstance(cx)
					.getMinimunFare();
			// The fare counts whole units past the first: distance is divided by 1000 and one unit
			// is taken off, and the first unit is paid by firstMileFare. Below 1000 the extra
			// count is clamped to zero.
			double distanceTemp = odometerEntity.getmDistance() / 1000D - 1D;
			if (distanceTemp < 0D)
				distanceTemp = 0D;
			// A partial unit is rounded up only when its first two decimals are non-zero. For
			// example, 3250 gives 2.25, so 3 units; 3004 gives 2.004, whose fraction truncates to
			// 0, so 2 units.
			int units = (int) distanceTemp;
			int hundredths = (int) ((distanceTemp - units) * 100D);
			if (hundredths > 0)
				units++;
			int staticPoint = odometerEntity.getStaticPoints();
			double firstPartialPrice = firstMileFare
					+ units * additionalMileFare
					+ staticPoint * additionalTimeFare;

			// The percentage is a surcharge on the whole partial price, e.g. 10 multiplies it by
			// 1.1. The result is then raised to minimunFare if lower. With no entity the method
			// returns 0, not the minimum.
			total = firstPartialPrice
					* (1 + (additionalProcentage / 100));
			if (total < minimunFare) {
				total = minimunFare;
			}
		}
		return total;
	}
}
