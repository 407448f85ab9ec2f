/*
 * Shows each Career entry in one service_row_alt layout with its item and name, reusing the
 * recycled row view when the list view passes one in; count, item and id come from the list by
 * position.
 */
package co.com.melrevio.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.com.melrevio.mobile.obj.Career;
import co.com.melrevio.mobile.reporter.R;

import java.util.ArrayList;

public class ServiceAdapterAlt extends BaseAdapter {

	private Context context;
	private ArrayList<Career> careers;
	/**
	 * Static, so each constructor call replaces it for all instances.
	 */
	private static LayoutInflater inflater = null;
	
	public ServiceAdapterAlt( ArrayList<Career> contacts,Context context )
	{
		this.context = context ;
		this.careers = contacts ;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
   }
	
	@Override
	public int getCount() {
		return this.careers.size();
	}

	@Override
	public Object getItem(int position) {
		return this.careers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Career contact = this.careers.get(position);
		View vi = convertView;
		// Recycling works because every row shares one layout, so a reused view always has both
		// text fields; only a fresh view is inflated.
		if ( convertView == null )
        {
        		vi = inflater.inflate(R.layout.service_row_alt, null);
        }
		TextView mTextViewItem = (TextView) vi.findViewById(R.id.NameItemService);
		TextView mTextContent = (TextView) vi.findViewById(R.id.MessageService);
		mTextViewItem.setText(contact.getItem());
		mTextContent.setText(contact.getName());
		return vi;
	}

}
