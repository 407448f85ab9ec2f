/*
 * Shows corporate service entries as rows with their address, client and date. Each entry is read
 * from the list given to the constructor, which is also passed to ArrayAdapter as its own list.
 */
package co.com.melrevio.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import co.com.melrevio.mobile.reporter.R;

import com.co.taxi.gen.model.CorporateService;

import java.util.ArrayList;

public class CorporateViewAdapter extends ArrayAdapter<CorporateService> {

        private ArrayList<CorporateService> items = null;
        private Context context;

        public CorporateViewAdapter(Context context, int textViewResourceId, ArrayList<CorporateService> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A new row is inflated only when no view is recycled.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_corporate, null);
            }
            CorporateService item = items.get(position);
            // A null entry leaves a recycled row showing the text it held before.
            if (item != null) {
                TextView addressView = (TextView) v.findViewById(R.id.text_address);
                TextView clientView = (TextView) v.findViewById(R.id.text_client);
                TextView dateView = (TextView) v.findViewById(R.id.text_date);

                // Each text view is set only if the layout contains it.
                if (addressView != null) {
                    addressView.setText(item.getAddress());
                }
                if (clientView != null) {
                    clientView.setText(item.getClient());
                }
                if (dateView != null) {
                    dateView.setText(item.getDate());
                }
            }
            return v;
        }
}
