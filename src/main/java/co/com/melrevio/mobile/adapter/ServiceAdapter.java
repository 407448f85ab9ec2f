/*
 * Shows a list of Career entries as rows whose layout depends on position: row 0 uses
 * service_row_alt tinted with colors[0], row 1 service_row, row 2 service_row_alt2 with extra
 * fields, and every later row a phone row that dials the entry's name when tapped. Count, item and
 * id come straight from the list, with the position as id. The list is kept by reference, so
 * callers that change it must then call notifyDataSetChanged for the list view to ask getView
 * again.
 */
package co.com.melrevio.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.melrevio.mobile.obj.Career;
import co.com.melrevio.mobile.reporter.R;

import java.util.ArrayList;

public class ServiceAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Career> careers;
	/**
	 * Static, so each new adapter replaces the inflater for every instance of this class.
	 */
	private static LayoutInflater inflater = null;
	protected TextView mTextViewItem = null;
	protected TextView mTextContent = null;
	View vi = null;
	/**
	 * Only colors[0] is read, for row 0; an empty array throws inside that row's try block,
	 * leaving row 0 inflated but with no background or text.
	 */
	private int[] colors ;
	/**
	 * When false, rows from position 3 on are set INVISIBLE, so they keep their height in the list
	 * but show nothing.
	 */
	private boolean showPhoneClient = true;
	
	public ServiceAdapter( ArrayList<Career> contacts,Context context, int[] color,boolean showPhoneClient )
	{
		this.context = context ;
		this.careers = contacts ;
		this.colors = color ;
		this.showPhoneClient = showPhoneClient;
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
		vi = convertView;
		// Rows differ by position in layout, text, visibility and call listener, so each row is
		// inflated and filled anew rather than recycled.
        {
        	if ( position == 0 )
            {
        		try{
	            	vi = inflater.inflate(R.layout.service_row_alt, null);
	            	RelativeLayout layout1 = (RelativeLayout) vi.findViewById(R.id.layoutRow);
	            	layout1.setBackgroundColor(colors[0]);
	            	mTextViewItem = (TextView) vi.findViewById(R.id.NameItemService);
	 				mTextContent = (TextView) vi.findViewById(R.id.MessageService);
	 				mTextViewItem.setText(contact.getItem());
	 				mTextContent.setText(contact.getName());
        		} catch( Exception ex )
        		{
        			ex.getMessage();
        		}
            }
            else if ( position == 1 )
            {
            	vi = inflater.inflate(R.layout.service_row, null);
            	makeRowView(vi, contact);
            }
            else if ( position == 2 )
            {
            	vi = inflater.inflate(R.layout.service_row_alt2, null);
            	makeRowViewAlt(vi, contact);
            } else {
            	// Row Contact

            	vi = inflater.inflate(R.layout.service_row_phone_client, null);	            	
				makeRowView(vi, contact);
				
				if (!showPhoneClient)
					vi.setVisibility(View.INVISIBLE);
				
				// A tap builds a tel: URI from the entry's name, e.g. name 5551234 gives
				// tel:5551234, and starts a direct call; ACTION_CALL needs the CALL_PHONE
				// permission, and any failure to start it is shown as a long Toast with the
				// exception message.
				vi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:".concat(contact.getName())));
		                    context.startActivity(callIntent);
						}catch(Exception ex){
							Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
						}
						
					}
				});
            }
        }
		return vi;
	}
	
	/**
	 * Fills the two main and two extra text fields of row 2, drawing the extra message in
	 * sans-serif at 30 sp in the active item colour.
	 */
	private void makeRowViewAlt( View vi, Career contact )
	{
		((TextView) vi.findViewById(R.id.NameItemService)).setText(contact.getItem());
		((TextView) vi.findViewById(R.id.MessageService)).setText(contact.getName());
		((TextView) vi.findViewById(R.id.ExtraNameItemService)).setText(contact.getExtraItem());
		((TextView) vi.findViewById(R.id.ExtraMessageService)).setText(contact.getExtraName());
		((TextView) vi.findViewById(R.id.ExtraMessageService)).setTypeface(Typeface.SANS_SERIF);
		((TextView) vi.findViewById(R.id.ExtraMessageService)).setTextSize(30.0f);
		((TextView) vi.findViewById(R.id.ExtraMessageService)).setTextColor(vi.getResources().getColor(R.color.item_main_background_active));
		
		// A null name or "0" hides all four fields and the row itself; the texts are set before
		// this check, so they are filled even when hidden.
		if( contact.getName() == null || contact.getName().equalsIgnoreCase("0") )
		{
			vi.findViewById(R.id.NameItemService).setVisibility(View.GONE);
			vi.findViewById(R.id.MessageService).setVisibility(View.GONE);
			vi.findViewById(R.id.ExtraNameItemService).setVisibility(View.GONE);
			vi.findViewById(R.id.ExtraMessageService).setVisibility(View.GONE);
			vi.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Used by row 1 and rows 3 onward; it writes item and name into the two fields through the
	 * instance fields, and any exception, such as a layout lacking one of the ids, is caught and
	 * leaves the row partly filled.
	 */
	private void makeRowView( View vi, Career contact )
	{
		try{
			mTextViewItem = (TextView) vi.findViewById(R.id.NameItemService);
			mTextContent = (TextView) vi.findViewById(R.id.MessageService);
			mTextViewItem.setText(contact.getItem());
			mTextContent.setText(contact.getName());
		}catch( Exception ex )
		{
			ex.getMessage();
		}
		
	}

}
