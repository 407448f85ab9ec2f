/*
 * Geocodes an address in the background by calling the Google Maps geocode JSON endpoint with the
 * caller's parameters, and returns the first match's latitude and longitude. Any IOException or
 * JSONException is stored in exception. onPostExecute uses that field to call either
 * successfulRequest with {lat, lng} or errorRequest.
 */
package co.com.melrevio.mobile.task;

import android.os.AsyncTask;

import co.com.melrevio.mobile.interfaces.IGetLatLng;

import com.melrevio.mobile.android.http.RequestServer;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLatLngFromAddressTask extends AsyncTask<Void, Void, double[]> {

    /**
     * Non-null only after a failure in doInBackground; onPostExecute chooses the error path from
     * it.
     */
    private Exception exception;
    private IGetLatLng iGetLatLng;
    private ArrayList<NameValuePair> parameters;

    public GetLatLngFromAddressTask(IGetLatLng iGetLatLng, ArrayList<NameValuePair> parameters){
        this.parameters = parameters;
        this.iGetLatLng = iGetLatLng;
    }

    @Override
    protected double[] doInBackground(Void... urls) {
        String URL = "http://maps.google.com/maps/api/geocode/json";
        String response = null;

        try {
            response = RequestServer.makeHttpRequest(URL, "GET", parameters);
        } catch (IOException e) {
            e.printStackTrace();
            exception = e;
            return null;
        }

        JSONObject obj = new JSONObject();
        double lat, lng;

        try {
            obj = new JSONObject(response.toString());

            // Reads results[0].geometry.location. An empty results array or a missing key throws
            // JSONException, which ends in errorRequest.
            lng = ((JSONArray) obj.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lng");

            lat = ((JSONArray) obj.get("results")).getJSONObject(0)
                    .getJSONObject("geometry").getJSONObject("location")
                    .getDouble("lat");

            // Latitude comes first in the returned pair, although it is read second.
            return new double[]{lat, lng};
        } catch (JSONException e) {
            exception = e;
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(double[] result) {
        super.onPostExecute(result);
        if (exception == null)
            iGetLatLng.successfulRequest(result);
        else
            processException();
    }

    private void processException(){
        iGetLatLng.errorRequest();
    }


}
