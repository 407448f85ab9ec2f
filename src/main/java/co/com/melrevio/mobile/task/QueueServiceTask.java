/*
 * Waits ten seconds in the background, then takes the next TM from the shared QueueServices queue.
 * On the UI thread it passes that TM to showService, or calls QueueServicesEmpty when none was
 * read.
 */
package co.com.melrevio.mobile.task;

import android.os.AsyncTask;
import android.util.Log;

import co.com.melrevio.mobile.interfaces.IQueueServices;
import co.com.melrevio.mobile.tools.QueueServices;
import co.com.melrevio.mobile.tools.TM;

/**
 * Tarea que lee el siguiente servicio de la cola de servicios
 */
public class QueueServiceTask extends AsyncTask<Void, Void, Boolean> {

    private IQueueServices iQueueService;
    private TM tm;

    /**
     * Must be set before the task finishes, because onPostExecute calls the listener without a
     * null check.
     */
    public void setiQueueService(IQueueServices iQueueService){
        this.iQueueService = iQueueService;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.i("mode_tm", "Numero de servicios en Cola "+ QueueServices.getInstance().size());
        try{
            // An interrupted sleep is only printed, and the queue is then read early.
            Thread.sleep(10000);
        }catch (InterruptedException ex){
            ex.printStackTrace();
        }
        QueueServices.getInstance();
        tm = QueueServices.getInstance().readService();

        boolean result;
        if(tm == null){
            result = false;
        }else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if(result)
            iQueueService.showService(tm);
        else
            iQueueService.QueueServicesEmpty();
    }

}
