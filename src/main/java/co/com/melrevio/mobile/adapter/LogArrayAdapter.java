/*
 * Adapts stored Log rows to Android's two-line list item, with the date on the top line and the
 * message below.
 */
package co.com.melrevio.mobile.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.co.taxi.gen.model.Log;

/**
 * Filas del visor de log: la fecha y el mensaje de cada linea guardada.
 */
public class LogArrayAdapter extends ArrayAdapter<Log> {

	public LogArrayAdapter(List<Log> logs, Context context) {
		// text1 is the field ArrayAdapter fills with each item's toString. getView then overwrites
		// it with the date.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, logs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The super call inflates or reuses the row, so only the two texts are replaced here.
		View row = super.getView(position, convertView, parent);
		Log log = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(log.getDate());
		((TextView) row.findViewById(android.R.id.text2)).setText(log.getMessage());
		return row;
	}
}
