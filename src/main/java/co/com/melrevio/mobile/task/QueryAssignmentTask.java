/*
 * Posts the given parameters to URL in the background and parses the reply as assignment XML. On
 * the UI thread it hands the parsed result string, together with id_service, to the
 * IAssignmentService listener.
 */
package co.com.melrevio.mobile.task;

import android.os.AsyncTask;
import android.util.Log;

import co.com.melrevio.mobile.interfaces.IAssignmentService;
import co.com.melrevio.mobile.parse.ParseXMLAssignment;

import com.melrevio.mobile.android.http.RequestServer;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Tarea que consulta el estado de un servicio
 */
public class QueryAssignmentTask extends AsyncTask<Void, Void, Boolean> {

    private String URL;
    private ArrayList<NameValuePair> parameters;
    private String id_service;
    /**
     * Passed on unchanged when the request or the parse throws, so the listener receives "-1" for
     * a failed query.
     */
    private String mobile = "-1";
    private IAssignmentService iAssignmentService;

    public QueryAssignmentTask(String URL, ArrayList<NameValuePair> parameters, String id_service){
        this.URL = URL;
        this.parameters = parameters;
        this.id_service = id_service;
    }

    /**
     * Must be called before the task finishes, because onPostExecute calls this listener without a
     * null check.
     */
    public void setiAssignmentService(IAssignmentService iAssignmentService){
        this.iAssignmentService = iAssignmentService;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Never changed below, so doInBackground returns false in every case. The listener is
        // therefore called whether or not the query succeeded.
        boolean result = false;
        String data;
        try{

            Log.i("mode_tm", "Consultando estado de servicio "+ id_service);
            data = RequestServer.makeHttpRequest(URL, "POST", parameters);
            ParseXMLAssignment parse = new ParseXMLAssignment(data);
            mobile = parse.getResult();
            Log.i("mode_tm", "Respuesta estado de servicio "+ id_service);

        }catch (Exception ex){
            // Any exception, including a parse failure, is only logged, and mobile keeps its
            // previous value.
            Log.i("mode_tm", "Excepcion estado de servicio "+ id_service+" "+ ex.getMessage());
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result != null){
            iAssignmentService.assignmentStatus(mobile, id_service);
        }
    }

}
