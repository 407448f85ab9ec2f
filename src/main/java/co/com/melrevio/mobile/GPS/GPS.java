package co.com.melrevio.mobile.GPS;

/**
 * Interface to represent actions which involve GPS data.
 */
public interface GPS {
	/**
	 * Get status of GPS like (fix)
	 */
	public ElementStatus getStatus(ElementStatus element);

}
