/*
 * Posts the given parameters to a URL in the background. When a non-empty reply comes back, it
 * parses the reply as assignment XML and forwards a message built from its first field to
 * TaxiFinderService. The responder is told on the UI thread when sending starts, when the task is
 * cancelled, and when it finishes, receiving the raw reply or null.
 */
package co.com.melrevio.mobile.task;

import android.os.AsyncTask;
import android.util.Log;

import co.com.melrevio.mobile.parse.ParseXMLAssignment;
import co.com.melrevio.mobile.service.TaxiFinderService;

import com.melrevio.mobile.android.http.RequestServer;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.NameValuePair;

public class ConfirmationServiceTask extends AsyncTask<String, String, String> {

    private ConfirmationServiceResponder responder;
    private String URL;
    private List<NameValuePair> parameters;

    public ConfirmationServiceTask(String URL, List<NameValuePair> parameters, ConfirmationServiceResponder responder) {
        this.URL = URL;
        this.parameters = parameters;
        this.responder = responder;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null when the request throws an UnknownHostException, IOException or
        // SecurityException; these are only printed.
        String response = null;
        try {
            Log.d("Confirmation Service", "URL "+URL);
            Log.d("Confirmation Service", "PARAMETERS "+parameters.toString());
            response = RequestServer.makeHttpRequest(URL, "POST", parameters);
        }catch (UnknownHostException u){
            u.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }catch (SecurityException s){
            s.printStackTrace();
        }
        Log.d("Confirmation Service", "RESPONSE " + response);
        System.out.println("Confirmation Service: "+"RESPONSE " + response);

        if(response != null){
            if(response.length() > 0){
                ParseXMLAssignment parse = new ParseXMLAssignment(response);
                String res = parse.getResult();
                // Only the text before the first comma is used. For example, a result of "12,34"
                // gives mobileFinal "12", and the message becomes ">CC,RWS 12," + params[0] + "<".
                String[] fields = res.split(",");
                String mobileFinal = fields[0];
                try{
                    // params[0] is the first argument given to execute. It is read inside this
                    // try, so starting the task with no arguments, or a failed send, is only
                    // printed and does not change the returned response.
                    TaxiFinderService.sendMessage(">CC,RWS "+mobileFinal+","+params[0]+"<");
                }catch (Exception error ){
                    System.err.println(error);
                }
            }
        }else {
            response = null;
        }

        return response;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        responder.ConfirmationServiceCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Receives the raw reply, including an empty string, or null when the request failed.
        responder.ConfirmationServiceSend(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        responder.ConfirmationServiceSending();
    }

    public interface ConfirmationServiceResponder{
        void ConfirmationServiceCancelled();
        void ConfirmationServiceSend(String result);
        void ConfirmationServiceSending();
    }

}
