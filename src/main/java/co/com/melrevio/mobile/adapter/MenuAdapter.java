/*
 * Shows the main menu names in upper case, each with an icon chosen by client and position. Only
 * the first row depends on status. A status of 0 or 9 shows it greyed out with the unavailable
 * icon, and any other value shows it as available, like every other row.
 */
package co.com.melrevio.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.Utils;

@SuppressLint("ResourceAsColor")
public class MenuAdapter extends BaseAdapter {

    private Context context;
    private static LayoutInflater inflater = null;
    private String[] nameItem;
    /**
     * Starts at 0, so the first row is drawn inactive until setStatus is called with another
     * value.
     */
    private int status = 0;
    private String client;


    public MenuAdapter(String[] objects, Context con, String client) {
        super();
        this.nameItem = objects;
        this.context = con;
        this.client=client;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not refresh the list, so call notifyDataSetChanged afterwards to redraw the first row.
     */
    public void setStatus(int status){
        this.status = status;
    }

    public int getStatus(){
        return status;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return nameItem.length;
    }

    @Override
    public Object getItem(int position) {
        return nameItem[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        String name = nameItem[position];
        // Uses the default locale's upper-case rules.
        name = name.toUpperCase();
        if (view == null) {
            vi = inflater.inflate(R.layout.item_menu_principal, null);
        }
        RelativeLayout layoutItem = (RelativeLayout) vi.findViewById(R.id.layout_item_menu);
        TextView txtName = (TextView) vi.findViewById(R.id.NameItemApp);
        txtName.setText(name);
        ImageView im = (ImageView) vi.findViewById(R.id.list_image);
        // Every branch sets the text color, background and icon, so a recycled row never keeps the
        // look of another position.
        if(position==0){
            // For example, status 9 gives the first row the inactive text color and background and
            // the icon from getIconNotAvaliable.
            if(status==9  || status == 0){
                int color = context.getResources().getColor(R.color.text_not_available_menu_text_color);
                txtName.setTextColor(color);
                layoutItem.setBackgroundResource(R.color.item_main_background_inactive);
                im.setImageResource(Utils.getIconNotAvaliable(client));
            }
            else{
                int color = context.getResources().getColor(R.color.text_available_menu_text_color);
                txtName.setTextColor(color);
                layoutItem.setBackgroundResource(R.color.item_main_background_active);
                im.setImageResource(Utils.getIconAvaliable(client, position));
            }
        }
        else{
            int color = context.getResources().getColor(R.color.text_available_menu_text_color);
            txtName.setTextColor(color);
            layoutItem.setBackgroundResource(R.color.item_main_background_active);
            im.setImageResource(Utils.getIconAvaliable(client, position));
        }
        return vi;
    }

}
