/*
 * Supplies address suggestions to an auto-complete field by sending the typed text and the
 * device's last known position as a GETADDRESS request, then showing each returned value as a
 * two-line row. AddressFilter does the work. performFiltering sends the request through the shared
 * RestService and waits until a listener callback clears its searching flag. The success callback
 * fills the response list, and publishResults replaces the adapter's items with that list. Each
 * filter registers itself as the service listener, so only the most recently created filter
 * receives replies.
 */
package co.com.melrevio.mobile.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import co.com.melrevio.mobile.GPS.ElementStatus;
import co.com.melrevio.mobile.reporter.PositionService;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.restAll.GenericResponse;
import co.com.melrevio.mobile.restAll.MainSp;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.restAll.RestService;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter<Address> implements Filterable {

    private StringBuilder mSb = new StringBuilder();
    private LayoutInflater mInflater;
    private Context context;

    public AutoCompleteAdapter(Context context) {
        // The resource id is -1 because getView inflates its own row layout and does not use the
        // ArrayAdapter default.
        super(context, -1);
        mInflater = LayoutInflater.from(context);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = null;
        Address add = getItem(position);
        vi = convertView;
        if (convertView == null) {
            vi = mInflater.inflate(R.layout.address_row, null);
        }
        // The title shows the first address line and the subtitle shows the locality, both as set
        // by onSendScoreRestF.
        TextView title = (TextView) vi.findViewById(R.id.title);
        title.setText(add.getAddressLine(0));
        TextView subtitle = (TextView) vi.findViewById(R.id.subTitle);
        subtitle.setText(add.getLocality());
        return vi;
    }

    private String createFormattedAddressFromAddress(Address address) {
        mSb.setLength(0);
        int addressLineSize = address.getMaxAddressLineIndex();
        for (int i = 0; i < addressLineSize; i++) {
            mSb.append(address.getAddressLine(i));
            if (i != addressLineSize - 1) {
                mSb.append(", ");
            }
        }
        return address.getAddressLine(0);
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on every call, and its constructor registers it as the listener on
        // the instance returned by getInstance.
        return new AddressFilter(context);
    }

    class AddressFilter extends Filter implements RestService.MainBListener {

        /**
         * The singleton service, which the constructor points at this filter as its listener.
         */
        private RestService restService;
        /**
         * Volatile so that the polling loop sees a clear made by a callback on another thread.
         */
        private volatile boolean searching = false;
        /**
         * Replaced with an empty list at each search, and the success callback appends to it.
         */
        private ArrayList<Address> response;
        private ProgressDialog progressDialog;

        public AddressFilter(Context context) {
            restService = RestService.getInstance();
            restService.setListener(this);
            response = new ArrayList<>();
        }

        /**
         * Filter calls this on a worker thread, so the blocking wait below does not stall the UI
         * thread.
         */
        protected FilterResults performFiltering(CharSequence filter) {
            ElementStatus st = PositionService.getSt();
            // The position is sent as "lat,lng"; a status at 4.6 and -74.1 gives "4.6,-74.1".
            String latlng = String.valueOf(st.getLatitude()).concat(",").concat(String.valueOf(st.getLongitude()));
            String key = "";
            if (filter != null) {
                // The cast needs the constraint to be a String instance. A null constraint sends
                // an empty key.
                key = (String) filter;
            }
            String [] name = {"USR", "PASS", "METHOD","KEY","POSITION"};
            String[] value = {context.getString(R.string.default_service_user), context.getString(R.string.default_service_password), "GETADDRESS",key,latlng};
            response = null;
            // A fresh list is made before the request so that this search's replies are not mixed
            // with earlier results.
            response = new ArrayList<>();
            // The loop below polls every 80 ms. It returns only after error, onSendScoreRestF or
            // requestServiceSendBool clears this flag, which is set before the request so that an
            // early reply clears it too. An interrupt is printed and the wait continues.
            searching = true;
            restService.sendRequest(name, value, "GETADDRESS");
            // Wait until one of the listener callbacks ends the search.
            while (searching) {
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The count comes from the list the callback filled. It is 0 when the reply came
            // through error or requestServiceSendBool.
            FilterResults filterResults = new FilterResults();
            filterResults.values = response;
            filterResults.count = response.size();
            return filterResults;

        }

        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the main thread. The items are cleared first, then each result is added in
            // order.
            clear();
            if (results.values != null) {
                for (Address address : (List<Address>)results.values) {
                    add(address);
                }
                // An empty result marks the data as invalid rather than changed.
                if (results.count > 0 ) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // This is the text put into the field when a suggestion is picked; a null value gives
            // an empty string.
            return resultValue == null ? "" : ((Address) resultValue).getAddressLine(0);
        }

        @Override
        public void error(String error) {
            // Ends the wait with whatever the list holds, which is empty after a failed request.
            searching = false;
        }

        @Override
        public void onSendScoreRestF(MainSpResponse result, String method) {
            // Each value is split at its first comma. "A,B" gives line "A", locality start 2 and
            // locality "B". A value with no comma, or only a trailing comma, gets locality "".
            if (result.getGP() != null) {
                String destinationList [] = new String[result.getGP().size()];
                ArrayList<String> aListdireccion = new ArrayList<>();
                Address address;
                for (int i=0; i<result.getGP().size(); i++) {
                    destinationList[i] = result.getGP().get(i).getValue();
                    String itemValue = result.getGP().get(i).getValue();
                    String dir[] = itemValue.split(",");
                    String line = dir[0];
                    aListdireccion.add(line);
                    int localityStart = dir[0].length()+1;
                    String locality="";
                    if (destinationList[i].length()>localityStart) {
                        locality=itemValue.substring(localityStart);
                    }
                    address = new Address(null);
                    address.setAddressLine(0,line);
                    address.setLocality(locality);
                    response.add(address);
                }
            }
            // Cleared last, so performFiltering reads the list only after every address has been
            // added.
            searching = false;
        }

        @Override
        public void onResponseVehicles(GenericResponse result) {


        }

        @Override
        public void requestServiceSendBool(Boolean status, MainSpResponse result) {
            // Ends the wait without adding any addresses.
            searching = false;

        }
    }
}
