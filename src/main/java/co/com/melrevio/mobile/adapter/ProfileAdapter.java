/*
 * Lists profiles with a name, a phone number, a select button, a picture button and a photo loaded
 * in the background. Rows reuse views through a ViewHolder kept in the view tag, and each button
 * click sends the row's profile to the ProfileClickButton listener. For every bound row, a
 * DownloadImageTask asks the remote service for the profile's photo URL by document number, then
 * downloads and decodes the image. It sets the image only if the view is still tagged with that
 * document number.
 */
package co.com.melrevio.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.obj.Profile;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.restAll.GP;
import co.com.melrevio.mobile.restAll.MainSp;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.tools.DataCustom;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends BaseAdapter {

    private Context context;
    /**
     * Called on every button click, so it must be set before any row is clicked.
     */
    private ProfileClickButton listener;
    /**
     * Starts empty, and replaceList swaps in the caller's list.
     */
    private List<Profile> messages;

    static class ViewHolder{
        LinearLayout mBg;
        ImageView mImagen;
        TextView mName;
        TextView mPhoneNumber;
        ImageButton mBtnSelect;
        ImageButton mBtnPicture;
    }

    /**
     * Receives the profile of the row whose button was clicked.
     */
    public interface ProfileClickButton{
        public void onSelectButton(Profile profile);
        public void onPictureButton(Profile profile);
    }

    public ProfileAdapter(Context context, ProfileClickButton listener) {
        this.context = context;
        this.messages = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Profile getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(ProfileClickButton listener) {
        this.listener = listener;
    }

    /**
     * Appends the item and redraws straight away.
     */
    public void addItem(Profile item){
        messages.add(item);
        notifyDataSetChanged();
    }

    public void replaceList(List<Profile> items){
        // Keeps a reference to the given list, so later changes to that list show on the next
        // refresh.
        this.messages = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_profiles, null, false);
            holder.mBg = (LinearLayout)convertView.findViewById(R.id.bg_item);
            holder.mImagen = (ImageView) convertView.findViewById(R.id.img_profile);
            holder.mName = (TextView) convertView.findViewById(R.id.name_profile);
            holder.mPhoneNumber = (TextView) convertView.findViewById(R.id.phone_profile);
            holder.mBtnSelect = (ImageButton)convertView.findViewById(R.id.btn_select);
            holder.mBtnPicture = (ImageButton)convertView.findViewById(R.id.btn_pic);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Profile item = messages.get(position);
        // A selection value of "true", in any case, gives the green background. Any other value
        // sets it transparent, which also resets a recycled row. The value must be non-null.
        if(item.getSelected().equalsIgnoreCase("true")) {
            holder.mBg.setBackgroundColor(context.getResources().getColor(R.color.green_bg));
        } else {
            holder.mBg.setBackgroundColor(0);
        }
        // The first and last names are joined with one space.
        holder.mName.setText(item.getFirstName() + " " + item.getLastName());
        holder.mPhoneNumber.setText(item.getPhoneNumber());
        // The listeners are set on each bind so that they capture the profile shown now.
        holder.mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectButton(item);
            }
        });
        holder.mBtnPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPictureButton(item);
            }
        });
        // Runs on every bind, so scrolling back to a row repeats the lookup and the download. The
        // key is the document number; the view is tagged with it so that only the download for
        // the profile it now shows sets its image.
        holder.mImagen.setTag(item.getDocumentNumber());
        new DownloadImageTask(holder.mImagen).execute(item.getDocumentNumber());

        return convertView;
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView bmImage;
        /**
         * Set in doInBackground and compared with the view's tag in onPostExecute.
         */
        String documentId;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... inputs) {
            documentId = inputs[0];
            // The client name comes from the default preferences, falling back to the client_name
            // resource, and is mapped to the id sent as CLIENTEID.
            String strClient = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.option_client_app),
                    context.getResources().getString(R.string.client_name));
            String customid = DataCustom.obtainCustomIdFromClient(strClient);

            GP request = new GP();
            List<MainSp> list = new ArrayList<MainSp>();
            list.add(new MainSp("USR", context.getString(R.string.default_service_user)));
            list.add(new MainSp("PASS", context.getString(R.string.default_service_password)));
            list.add(new MainSp("METHOD", "GETURLPHOTO"));
            list.add(new MainSp("CLIENTEID", customid));
            list.add(new MainSp("DOCID", documentId));

            request.setGp(list);
            // This call blocks, which works here because doInBackground runs off the main thread.
            MainSpResponse response = ((Application) context.getApplicationContext()).getCabAdvancedRetrofit().cabAdvancedRequest(request);
            // The response carries the photo URL on success.
            Bitmap photo = null;
            // Code "0" marks success, and the first returned value is used as the photo URL. Any
            // other code leaves the result null.
            if (response.get_Response().getCode().equals("0")) {
                String urldisplay = response.getGP().get(0).getValue();
                // If opening or reading the URL throws, the error is logged and null is returned.
                try {
                    InputStream in = new URL(urldisplay).openStream();
                    photo = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
            return photo;
        }

        /**
         * Runs on the main thread. A null result clears the image, unless the view was rebound to
         * another profile meanwhile.
         */
        protected void onPostExecute(Bitmap result) {
            if (documentId.equals(bmImage.getTag()))
                bmImage.setImageBitmap(result);
        }
    }

}
