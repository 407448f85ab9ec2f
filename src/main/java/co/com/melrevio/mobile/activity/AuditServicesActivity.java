/*
 * Lists stored audit records of service state changes, in the reverse of the order the DAO returns
 * them. onCreate reads the records through DaoManager and copies each one into a new
 * AuditServices. In each copy, the numeric in-service code is replaced by a readable label. The
 * list then goes to an inner ArrayAdapter, which shows an online indicator, that label, the date
 * and the hour in each row.
 */
package co.com.melrevio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.DaoManager;

import com.co.taxi.gen.model.AuditServices;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class AuditServicesActivity extends ListActivity {

	/**
	 * fillDataAuditService fills this list before loadList hands it to the adapter, and the
	 * adapter keeps a reference to this same list.
	 */
	private ArrayList<AuditServices> 	auditServicesList 	= new ArrayList<AuditServices>();
	
	private AuditServiceAdapter adapter;

	private String date;
	
	private String hour;
	
	private int onLine;
	
	private String inService;
	
	private String latitude;
	
	private String localization;
	
	private String longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audit_services);
		// Show the Up button in the action bar.
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		fillDataAuditService();
		
		loadList();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void fillDataAuditService() {
		// A null or empty result leaves the list empty, so the screen shows no rows.
		List<AuditServices> as = DaoManager.getInstance(this).readAuditService();
		if (as != null) {
			int size = as.size();
			if (size >= 1) {
				// Walks backward, so records A, B, C come out as rows C, B, A.
				for (int i = size - 1; i >= 0; i--) {
					AuditServices action = new AuditServices();

					action.setOnLine(as.get(i).getOnLine());
					action.setDate(as.get(i).getDate());
					action.setHour(as.get(i).getHour());
					action.setLatitude(as.get(i).getLatitude());
					action.setLongitude(as.get(i).getLongitude());
					// The stored code must be a decimal integer string for parseInt; the label
					// from AuditInService replaces it in the copy.
					action.setInService(AuditInService(Integer.parseInt(as.get(i).getInService())));
					
					auditServicesList.add(action);
				}
			} else {
				auditServicesList = new ArrayList<AuditServices>();
			}
		} else {
			auditServicesList = new ArrayList<AuditServices>();
		}
	}

	/**
	 * Maps codes to label resources: 0 enable, 1 disable, 2 init service, 3 finalize service, 4
	 * cancel service, 5 device off, 6 device on; any other code yields an empty string.
	 */
	private String AuditInService(int st) {
		String status = "";
		switch (st) {
			case 0:
				status = getString(R.string.lbl_audit_enable);
				break;
			case 1:
				status = getString(R.string.lbl_audit_disable);
				break;
			case 2:
				status = getString(R.string.lbl_audit_init_service);
				break;
			case 3:
				status = getString(R.string.lbl_audit_finalize_service);
				break;
			case 4:
				status = getString(R.string.lbl_audit_cancel_service);
				break;
			case 5:
				status = getString(R.string.lbl_audit_device_off);
				break;
			case 6:
				status = getString(R.string.lbl_audit_device_on);
				break;
		}
		return status;
	}
	
	private void loadList() {
		adapter = new AuditServiceAdapter(this, R.layout.item_audit_service,auditServicesList);
		// With notify-on-change on, the adapter refreshes the list by itself after its own add,
		// remove or clear calls.
		adapter.setNotifyOnChange(true);
		setListAdapter(adapter);
	}

	/**
	 * Binds one AuditServices entry to an item_audit_service row, reading from the list passed in
	 * at construction.
	 */
	class AuditServiceAdapter extends ArrayAdapter<AuditServices> {
		private LayoutInflater inflater = null;
		private ArrayList<AuditServices> items;

		public AuditServiceAdapter(Context context, int viewResourceId, ArrayList<AuditServices> items) {
			super(context, viewResourceId, items);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as it is; a new row is inflated only when none is supplied.
			if (v == null) {
				v = inflater.inflate(R.layout.item_audit_service, null);
			}
			AuditServices service = items.get(position);
			if (service != null) {
				ImageView imgOnLine 		= (ImageView) v.findViewById(R.id.img_online);
				TextView txtInService 	= (TextView) v.findViewById(R.id.text_in_service);
				TextView txtDate 		= (TextView) v.findViewById(R.id.text_date);
				TextView txtHour 		= (TextView) v.findViewById(R.id.text_hour);
								
				// An onLine value of 1 selects round_layout3; any other value, 0 included, selects
				// round_layout2.
				if (service.getOnLine() == 1) {
					imgOnLine.setBackgroundResource(R.drawable.round_layout3);
				} else {
					imgOnLine.setBackgroundResource(R.drawable.round_layout2);
				}
								
				// Each text view is filled only if the row layout contains it, so a layout without
				// one of these ids still binds.
				if (txtInService != null) {
					txtInService.setText(service.getInService());
				}
				
				if (txtDate != null) {
					txtDate.setText(service.getDate());
				}
				
				if (txtHour != null) {
					txtHour.setText(service.getHour());
				}
			}
			return v;
		}
	}
}
