/*
 * Callbacks for accepting a service or rejecting it automatically or manually.
 */
package co.com.melrevio.mobile.interfaces;

public interface EventsServiceListener {
    void accept();
    void automaticRejection();
    void manualRejection();
}
