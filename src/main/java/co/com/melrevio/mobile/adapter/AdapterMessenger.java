/*
 * Binds a list of chat entries to rows that show the text and hour of each entry. Entries whose
 * user is "user" get one layout aligned left, and all other entries get a second layout aligned
 * right. The adapter keeps the caller's list, so changes to that list appear after
 * notifyDataSetChanged.
 */
package co.com.melrevio.mobile.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.com.melrevio.mobile.reporter.R;

import com.co.taxi.gen.model.InnerChat;

import java.util.List;

public class AdapterMessenger extends BaseAdapter {
    private Context context;
    /**
     * Static, so each new adapter replaces the inflater that every instance uses.
     */
    private static LayoutInflater inflater = null;
    private List<InnerChat> messages;


    private SharedPreferences sUser;
    /**
     * Holds the wrapper of the row bound last, and each getView call overwrites it.
     */
    private LinearLayout wrapper;

    public AdapterMessenger(Context con, List<InnerChat> objects) {
        super();
        this.context = con;
        this.messages = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final InnerChat c = messages.get(position);
        String message = c.getMessage();
        String hour = c.getHour();
        View vi = view;
        String user = c.getUser();
        // Any exception here is printed, and the view passed in is returned unchanged. A null
        // user gets the central's row.
        try {
            if ("user".equals(user)) {
                // A new row is inflated on every call, so the recycled view passed in is not
                // reused on this path.
                vi = inflater.inflate(R.layout.item_message_row, null);
            } else {
                vi = inflater.inflate(R.layout.item_message_row_pcc, null);
            }
            wrapper = (LinearLayout) vi.findViewById(R.id.wrapper);
            TextView textMessage = (TextView) vi.findViewById(R.id.text_message_chat);
            TextView textHour = (TextView) vi.findViewById(R.id.text_message_date);
            textMessage.setText(message);
            textHour.setText(hour);
            // The layout test above is case-sensitive but this one is not, so a user of "User"
            // gets the second layout yet is aligned left.
            wrapper.setGravity("user".equalsIgnoreCase(c.getUser())? Gravity.LEFT:Gravity.RIGHT);
            wrapper.setFocusable(true);
        } catch (Exception e) {
            System.out.print(e.toString());
        }
        return vi;
    }




}
