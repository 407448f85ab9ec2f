/*
 * Reverse-geocodes in the background by calling the Google Maps geocode JSON endpoint with the
 * caller's parameters, and builds a SmallAddress from the first and third addresses returned. The
 * responder is told on the UI thread when the request starts, when it is cancelled, and when it
 * finishes with the address or null.
 */
package co.com.melrevio.mobile.task;

import android.location.Address;
import android.os.AsyncTask;

import com.melrevio.mobile.android.googlemaps.api.RequestAPIGoogleMaps;
import com.melrevio.mobile.android.googlemaps.api.SmallAddress;
import com.melrevio.mobile.android.http.RequestServer;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestGeoReverseEncodeTask extends AsyncTask<Void, String, SmallAddress> {

    private RequestGeoReverseEncodeResponder responder;
    private List<NameValuePair> parameters;
    public static final String DEFAULT_URL_API_GOOGLE = "http://maps.googleapis.com/maps/api/geocode/json";

    public RequestGeoReverseEncodeTask(List<NameValuePair> params, RequestGeoReverseEncodeResponder responder) {
        this.parameters = params;
        this.responder = responder;
    }

    @Override
    protected SmallAddress doInBackground(Void... params) {
        SmallAddress smallAddres = null;
        String response = null;
        try {
            // An IOException leaves response null, which skips parsing and gives a null address.
            response = RequestServer.makeHttpRequest(DEFAULT_URL_API_GOOGLE, "GET", parameters);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                List<Address> address = RequestAPIGoogleMaps.getAddrByWeb(jsonObject);

                // At least three addresses are needed because index 2 is read; with fewer, the
                // result stays null.
                if(address != null && address.size() > 2){

                    // Keeps the first line of address 0 up to its first comma. For example, "Main
                    // St 5, Town" becomes "Main St 5", and a line with no comma is kept whole.
                    String firstAddress = address.get(0).getAddressLine(0).split(",")[0].toString();
                    String thirdAddress = address.get(2).getAddressLine(0).toString();
                    //DEL AddressS ME TRAIGO EL NOMBRE DE LA DIRECCION, HASTA LA PRIMERA COMA.
                    thirdAddress = thirdAddress.split(",")[0].toString();
                    smallAddres = new SmallAddress(firstAddress, thirdAddress);
                }

            } catch (JSONException e) {
                // Malformed JSON is only printed and also gives a null address.
                e.printStackTrace();
            }
        }
        return smallAddres;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        responder.requestGeoReverseEncodeSending();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        responder.requestGeoReverseEncoderCancelled();
    }

    @Override
    protected void onPostExecute(SmallAddress address) {
        super.onPostExecute(address);
        // Receives null whenever the request, the parse or the three-address check failed.
        responder.requestGeoReverseEncoderSend(address);
    }

    public interface RequestGeoReverseEncodeResponder {
        void requestGeoReverseEncodeSending();
        void requestGeoReverseEncoderCancelled();
        void requestGeoReverseEncoderSend(SmallAddress address);
    }
}
