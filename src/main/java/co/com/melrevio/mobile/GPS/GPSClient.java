package co.com.melrevio.mobile.GPS;

/**
 * Interface for receive events of location cycle.
 */
public interface GPSClient {
	/**
	 * GPS informing positioning system
	 */
	public void informPosition(ElementStatus elementStatus);
}
