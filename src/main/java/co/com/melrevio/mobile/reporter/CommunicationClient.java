/*
 * Callback through which the socket reader hands each received message, as a string, to its user.
 */
package co.com.melrevio.mobile.reporter;

public interface CommunicationClient {
	
	public void incomingMessage(String message);
	
}
