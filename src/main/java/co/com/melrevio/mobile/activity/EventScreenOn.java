package co.com.melrevio.mobile.activity;

/**
 * Interface to notify that device was unlock
 *
 */
public interface EventScreenOn {

	/**
	 * Notify
	 */
	void notifyEvent();
}
