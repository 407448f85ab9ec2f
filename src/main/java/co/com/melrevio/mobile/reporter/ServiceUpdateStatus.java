/*
 * A Runnable whose run method does nothing.
 */
package co.com.melrevio.mobile.reporter;

public class ServiceUpdateStatus implements Runnable{

	@Override
	public void run() {
	}
}
