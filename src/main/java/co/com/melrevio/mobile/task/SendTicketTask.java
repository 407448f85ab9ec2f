/*
 * Posts ticket parameters to URL in the background and turns the XML reply into a Boolean that is
 * true only when its result data equals OK, ignoring case. The responder is told on the UI thread
 * when sending starts, when the task is cancelled, and, with that status, when it finishes.
 */
package co.com.melrevio.mobile.task;

import android.os.AsyncTask;
import android.util.Log;

import co.com.melrevio.mobile.tools.MelrevioLogger;
import co.com.melrevio.mobile.xml.XmlFetcherTicket;

import com.melrevio.mobile.android.http.RequestServer;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class SendTicketTask  extends AsyncTask<Void, Void, Boolean > {

    private String URL;
    private List<NameValuePair> parameters;
    private SendTicketResponder responder;

    public SendTicketTask(String URL, List<NameValuePair> parameters, SendTicketResponder responder){
        super();
        this.URL = URL;
        this.parameters = parameters;
        this.responder = responder;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        Boolean status = false;
        String stringObtenido = null;

        try {
            Log.d("Vale URL", "Url: "+URL);
            Log.d("Vale URL", "Parameter: "+parameters.toString());
            // An IOException is only printed and leaves stringObtenido null, which gives false.
            stringObtenido = RequestServer.makeHttpRequest(URL, "POST", parameters);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MelrevioLogger.d("resultado del stream: " + stringObtenido);

        // Logs every parameter pair after the request, whatever the outcome.
        for(NameValuePair data: parameters){
            MelrevioLogger.d("clave: "+ data.getName()+" "+data.getValue());
        }

        if(stringObtenido == null){
            status = false;
        }else {
            XmlFetcherTicket xml;
            try {

                xml = new XmlFetcherTicket(stringObtenido);

                String statusResponse =  xml.getResultData();

                // A null or empty result is false. For example, "ok" or "OK" gives true, and
                // "ERROR" gives false.
                if(statusResponse == null || statusResponse == "" || statusResponse.isEmpty()){
                    status = false;
                }else {
                    if(statusResponse.equalsIgnoreCase("OK")){
                        status = true;
                    }else {
                        status = false;
                    }
                }

            } catch (Exception e) {
                // Any failure while parsing the reply counts as false instead of propagating.
                e.printStackTrace();
                status = false;
            }
        }
        return status;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        responder.sendTicketSending();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        responder.sendTicketCancelled();
    }

    @Override
    protected void onPostExecute(Boolean status) {
        super.onPostExecute(status);
        responder.sendTicketSend(status);
    }

    public interface SendTicketResponder{
        void sendTicketSending();
        void sendTicketCancelled();
        void sendTicketSend(Boolean status);
    }
}
