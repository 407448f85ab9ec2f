package co.com.melrevio.mobile.GPS;

import java.util.Date;

/**
 * Class for bring all data for GPS(Latitude, Longitude, Altitude, Speed, date, Course, HorizontalAccuracy, Vertical Accuracy, 
 * GPSQuality, Satellites and confidence) 
 */ 
public class ElementStatus {

	//Inicio de Propiedades
	/**
	 * Distance
	 */
	private double distance;
	
	/**
	 * Altitud
	 */
	private double altitude;
	
	/**
	 * Latitude
	 */
	private double latitude;
	
	/**
	 * Longitude
	 */
	private double longitude;
	
	/**
	 * Speed
	 */
	private float speed;
	
	/**
	 * Date and hour
	 */
	private Date date;
	
	/**
	 * Course of taxi
	 */
	private double course;
	
	/**
	 * Horizontal Accuracy for device movement
	 */
	private double horizontalAccuracy;
	
	/**
	 * Vertical Accuracy for device movement
	 */
	private double verticalAccuracy;
	
	/**
	 * GPSQuality is confidence of data (horizontal-vertical)
	 */
	private int gpsQuality;
	
	/**
	 * Number of visible satellites
	 */
	private int satellites;
	
	/**
	 * Estimation if set of data is ideal
	 */
	private boolean dataSetQuality;
	
	/**
	 * Locality
	 */
	private String locality;
	//Fin de Propiedades
	
	
	//Inicio de Constructor
	public ElementStatus(double altitude, double latitude, double longitude, float speed, Date date, double course, 
			double horizontalAccuracy, double verticalAccuracy, int gpsQuality, int satellites, 
			boolean dataSetQuality, String locality){
		// Every value is stored exactly as passed, with no range or null checks. The date field
		// keeps the caller's own Date object, so changing that object later also changes what
		// getDate returns.
		this.altitude= altitude;
		this.latitude= latitude;
		this.longitude= longitude;
		this.speed= speed;
		this.date= date;
		this.course= course;
		this.horizontalAccuracy= horizontalAccuracy;
		this.verticalAccuracy= verticalAccuracy;
		this.gpsQuality= gpsQuality;
		this.satellites= satellites;
		this.dataSetQuality= dataSetQuality;
		this.locality= locality;
	}
	//Fin de constructor
	
	//Inicio de metodos publicos
	
	/**
	 * Get altitud
	 */
	public double getAltitude(){
		return altitude;
	}
	
	/**
	 * Get latitude
	 */
	public double getLatitude(){
		return latitude;
	}
	
	/**
	 * Get longitude
	 */
	public double getLongitude(){
		return longitude;
	}
	public double getDistance(){
		return distance;
	}
	
	/**
	 * Get speed
	 */
	public float getSpeed(){
		return speed;
	}
	
	/**
	 * Get date and hour
	 */
	public Date getDate(){
		// Returns the stored Date itself, not a copy, so a caller that modifies it alters this
		// element.
		return date;
	}
	
	/**
	 * Get course of taxi
	 */
	public double getCourse(){
		return course;
	}
	
	/**
	 * Get Horizontal Accuracy
	 */
	public double getHorizontalAccuracy(){
		return horizontalAccuracy;
	}
	
	/**
	 * Get Vertical Accuracy
	 */
	public double getVerticalAccuracy(){
		return verticalAccuracy;
	}
	
	/**
	 * Get GPS Quality
	 */
	public int getGPSQuality(){
		// gpsQuality and dataSetQuality are whatever the caller supplied; this class does not
		// compute them.
		return gpsQuality;
	}
	
	/**
	 * Get number of visible satellites
	 */
	public int getSatellites(){
		return satellites;
	}
	
	/**
	 * Get estimation of set of data
	 */
	public boolean getDataSetQuality(){
		return dataSetQuality;
	}
	
	/**
	 * Get locality
	 */
	public String getLocality(){
		// May be null if the constructor was given null.
		return locality;
	}
	
	//Fin de metodos publicos
}
