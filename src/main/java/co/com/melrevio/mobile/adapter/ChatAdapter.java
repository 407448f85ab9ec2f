/*
 * Shows chat messages in three kinds of row: audio rows with a play button, rows from the user
 * named Central, and rows from anyone else. getItemViewType picks the kind from the message and
 * the user. getView inflates the matching layout once per recycled view and keeps its child views
 * in a ViewHolder. A click on an audio row's button is passed to the BtnClickListenerItem with the
 * row position and a play or pause flag. positionSelect records which row shows the pause icon,
 * and a single play/pause flag is shared by all rows.
 */
package co.com.melrevio.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.com.melrevio.mobile.interfaces.BtnClickListenerItem;
import co.com.melrevio.mobile.reporter.R;

import com.co.taxi.gen.model.Chat;
import com.melrevio.mobile.android.tools.MelreVioTools;

import java.util.Date;
import java.util.List;

public class ChatAdapter extends BaseAdapter {


    Context context;
    private static LayoutInflater inflater = null;
    private List<Chat> messages;
    BtnClickListenerItem mClickListener = null;

    /**
     * True means the next click on any audio button starts playback; each click flips it.
     */
    private boolean isPlayPause = true;

    /**
     * The position of the audio row that shows the pause icon, where -1 means none.
     */
    private int positionSelect = -1;


    public ChatAdapter(List<Chat> objects, Context con, BtnClickListenerItem listener) {
        super();
        this.messages = objects;
        this.context = con;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mClickListener = listener;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    private final int VIEW_TYPE_USER = 0;
    private final int VIEW_TYPE_CENTRAL = 1;

    private final int VIEW_TYPE_SOUND = 2;

    @Override
    public int getViewTypeCount() {
        // Must match the three VIEW_TYPE constants, because ListView recycles views only within
        // the same type.
        return 3;
    }


    @Override
    public int getItemViewType(int position) {
        final Chat c = messages.get(position);
        String name = c.getUser();
        String message = c.getMessage();
        String subText ="";
        // Only messages of four or more characters are checked, and only their first three
        // characters. So "aac1" is audio while "aac" alone is not. The message and the user must
        // be non-null here.
        if(message.length()>=4) {
            subText = message.substring(0, 3);
        }
        if(subText.contains("aac")){
            return VIEW_TYPE_SOUND;
        }
        else if (name.equalsIgnoreCase("Central")){
            return VIEW_TYPE_CENTRAL;
        }
        else{
            return VIEW_TYPE_USER;
        }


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
    public View getView(final int position, View view, ViewGroup parent) {
        final Chat c = messages.get(position);
        String name = c.getUser();
        String message = c.getMessage();
        Date date = c.getDate();
        String hour = MelreVioTools.getHourPhone(date);

         // Recycled views arrive only with the same type, so a holder taken from a tag always
         // matches its layout.
         int type = getItemViewType(position);
        final ViewHolder holder;

        View vi = view;

        if (view == null) {
            // Inflate the layout that matches the view type and keep its views in a holder.
            if (type == VIEW_TYPE_SOUND) {
                vi = inflater.inflate(R.layout.message_row_audio, null);

            } else if (type == VIEW_TYPE_CENTRAL) {
                vi = inflater.inflate(R.layout.message_row_pcc, null);
            } else if (type == VIEW_TYPE_USER) {
                vi = inflater.inflate(R.layout.message_row, null);
            }
            holder = new ViewHolder(vi, type);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        if (type == VIEW_TYPE_SOUND) {
            holder.textName.setText(name + ":");
            holder.textHour.setText(hour);
            // The position is stored on the button so that the click reports the row this view
            // shows now.
            holder.img.setTag(position);
                // When rows are rebound, only the selected row shows the pause icon.
                if(positionSelect==position){
                    holder.img.setImageResource(R.drawable.ic_pause_play);
                }
                else{
                    holder.img.setImageResource(R.drawable.ic_play_arrow);
                }
                final ViewHolder finalHolder = holder;
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mClickListener != null) {
                            // After any play, whether on this row or another, the next click sends
                            // false and shows the play icon.
                            if (isPlayPause) {
                                if(position==v.getId()){
                                    positionSelect = position;
                                }
                                ((ImageView)v).setImageResource(R.drawable.ic_pause_play);

                                mClickListener.onBtnClick((Integer) finalHolder.img.getTag(), true);
                                isPlayPause = false;
                            } else {
                                ((ImageView)v).setImageResource(R.drawable.ic_play_arrow);
                                mClickListener.onBtnClick((Integer) finalHolder.img.getTag(), false);
                                isPlayPause = true;
                            }

                        }

                    }
                });

        } else {
            holder.textName.setText(name + ":");
            holder.textMessage.setText(message);
            holder.textHour.setText(hour);
        }


        return vi;
    }


    public class ViewHolder {
        public TextView textName;
        public TextView textMessage;
        public TextView textHour;
        public ImageView img;

        public ViewHolder(View vi, int type) {
            // Audio layouts have no message text, so textMessage stays null for that type.
            if (type == VIEW_TYPE_SOUND) {
                textName = (TextView)vi.findViewById(R.id.NameUser);
                textHour = (TextView) vi.findViewById(R.id.HourMessage);
                img = (ImageView) vi.findViewById(R.id.img_play);
            } else {
                textName = (TextView) vi.findViewById(R.id.NameUser);
                textMessage = (TextView) vi.findViewById(R.id.MessageUser);
                textHour = (TextView) vi.findViewById(R.id.HourMessage);
            }
        }
    }

}
