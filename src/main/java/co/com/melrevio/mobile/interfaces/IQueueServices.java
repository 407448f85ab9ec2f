package co.com.melrevio.mobile.interfaces;

import co.com.melrevio.mobile.tools.TM;

/**
 * Receives each queued service, then a notice when none remain.
 */
public interface IQueueServices {
    void showService(TM mqService);

    /**
     * no more services in the queue
     */
    void QueueServicesEmpty();
}
