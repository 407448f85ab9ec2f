package co.com.melrevio.mobile.GPS;

/**
 * Interface for set Element Status like Latitude, longitude, speed, course and confident of gps data 
 * 
 *
 */
public interface DataSetElementStatus {
	/**
	 * Hands one complete GPS sample, as an ElementStatus, to the implementer.
	 */
	public void setElementStatus(ElementStatus elementStatus);
}
