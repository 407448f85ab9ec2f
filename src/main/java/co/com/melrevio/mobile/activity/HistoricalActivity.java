/*
 * Lists the stored trip services in a ListView, either all of them or only those dated today,
 * depending on the "filterHistorical" string extra. onCreate reads that filter from the launching
 * intent or, after recreation, from the saved state. It then calls fillDataServices or
 * historicalDay to fill hServices from DaoManager, and loadHistorical binds that list through
 * HistListViewAdapter. Each copied service carries the display text of its numeric status, taken
 * from decodeService. A confirmed delete from the options menu removes every stored service
 * through DaoManager, then refills and rebinds the list.
 */
package co.com.melrevio.mobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.DaoManager;

import com.co.taxi.gen.model.MobileService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoricalActivity extends ActionBarActivity {
	/**
	 * Rows shown by the adapter. The fill methods append to it, and replace it with a new empty
	 * list when nothing is stored, so loadHistorical must run after them to bind the current list
	 * object.
	 */
	private ArrayList<MobileService> hServices = new ArrayList<MobileService>();
	private HistListViewAdapter adapter;
	private ListView mListsHistorical;
    private ActionBar actionBar;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historical);
		mListsHistorical = (ListView) findViewById(R.id.list);

        // Close this activity when it is launched again from the launcher
        // while it is not the root of its task.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(R.drawable.ic_launcher_app));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// "0" selects every stored service and any other value selects only today's. When a fresh
		// start has no extras, nothing is filled and an empty list is bound.
		String selectedDay = "0";

		if (savedInstanceState == null) {
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				selectedDay = extras.getString("filterHistorical");
				if (selectedDay.equalsIgnoreCase("0")) {
					fillDataServices();
				} else {
					historicalDay(selectedDay);
				}
			}
		} else {
			// On recreation the filter comes from the bundle written in onSaveInstanceState, not
			// from the intent extras.
			selectedDay = (String) savedInstanceState.getSerializable("filterHistorical");
			if (selectedDay.equalsIgnoreCase("0")) {
				fillDataServices();
			} else {
				historicalDay(selectedDay);
			}
		}
		loadHistorical();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the intent's filter so that onCreate can rebuild the same list after recreation.
		outState.putSerializable("filterHistorical", getIntent().getStringExtra("filterHistorical"));
	}

	/**
	 * fills the services history with the services of the current day
	 */
    private void historicalDay(String day) {
		// Today's date formatted as yyyy-MM-dd is the filter. A service matches only when its
		// date's toString() equals that text, ignoring case.
		String dateString;
		SimpleDateFormat timeStampFormat;
		timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
		final Date myDate = new Date();
		dateString = timeStampFormat.format(myDate);

		final List<MobileService> ms = DaoManager.getInstance(this)
				.readService();

		int size = 0;
		if (ms != null) {
			size = ms.size();
		}
		if (size >= 1) {

			// Walks backwards, so rows appear in the reverse of the order readService returns
			// them.
			for (int i = size - 1; i >= 0; i--) {

				final String date = ms.get(i).getDate().toString();

				if (date.equalsIgnoreCase(dateString)) {

					// Only client, date, hour, trip number and fare are copied into a new
					// MobileService. The numeric status is replaced by its decoded text, which is
					// what the row view reads.
					final MobileService service = new MobileService();
					service.setClient(ms.get(i).getClient());
					service.setDate(ms.get(i).getDate());
					service.setHour(ms.get(i).getHour());

					final String st = decodeService(ms.get(i).getStatus());

					service.setStatus_text(st);
					service.setTripNumber(ms.get(i).getTripNumber());
					service.setTripFare(ms.get(i).getTripFare());
					hServices.add(service);
				}
			}
		} else {
			hServices = new ArrayList<MobileService>();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// No items are added here, yet returning true still lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		if (item.getItemId() == 0) {
			// An item id of 0 is not handled, so false is returned.
			return false;
		} else {

			// The action bar home button closes the activity.
			if (item.getItemId() == android.R.id.home) {
				finish();
			}
			// Entries are told apart by their order, and order 1 asks to delete the history.
			final int order = item.getOrder();
			switch (order) {
			case 1:
				deleteHistorical();
				break;
			default:
				break;
			}

			return super.onOptionsItemSelected(item);
		}
	}

	private void deleteHistorical() {
		// Nothing is deleted until the user confirms. On OK every stored service is removed, then
		// the list is refilled from the store and a new adapter is bound. Cancel only closes the
		// dialog.
		new AlertDialog.Builder(this).setMessage(R.string.confirmation_delete_historical)
				.setPositiveButton(R.string.lbl_button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						DaoManager.getInstance(HistoricalActivity.this)
								.deleteAllServices();
						fillDataServices();
						loadHistorical();
					}
				})
				.setNegativeButton(R.string.label_button_cancel, null).show();
	}

	/**
	 * fills the services history with all the stored trips
	 * 
	 */

	private void fillDataServices() {
		// Copies every stored service, in reverse of the readService order, with the same fields
		// and decoded status as historicalDay. A null or empty result leaves hServices as a fresh
		// empty list.
		final List<MobileService> ms = DaoManager.getInstance(this)
				.readService();
		if (ms != null) {
			final int size = ms.size();
			if (size >= 1) {

				for (int i = size - 1; i >= 0; i--) {
					final MobileService service = new MobileService();
					service.setClient(ms.get(i).getClient());
					service.setDate(ms.get(i).getDate());
					service.setHour(ms.get(i).getHour());
					final String st = decodeService(ms.get(i).getStatus());
					service.setStatus_text(st);
					service.setTripNumber(ms.get(i).getTripNumber());
					service.setTripFare(ms.get(i).getTripFare());
					hServices.add(service);
				}
			} else {
				hServices = new ArrayList<MobileService>();
			}

		} else {
			hServices = new ArrayList<MobileService>();
		}

	}

	private void loadHistorical() {
		// A new adapter is built on the current hServices, because the fill methods may have
		// replaced that list object.
		adapter = new HistListViewAdapter(this, R.layout.historical_row,
				hServices);
		adapter.setNotifyOnChange(true);
		mListsHistorical.setAdapter(adapter);
	}

	/**
	 * Status changes according to the code received in the trip
	 * 
	 */
	private String decodeService(final int st) {
		String status = null;
        int messageDialog;
		// Received, accepted and attended all read as active; unknown codes get the default text.
		switch (st) {
		case TaxiFinderService.STATUS_RECEIVED_SERVICE:
        case TaxiFinderService.STATUS_ACCEPTED_SERVICE:
        case TaxiFinderService.STATUS_ATTEND_SERVICE:
        	status = getString(R.string.service_response_active);
            break;
        case TaxiFinderService.STATUS_CANCELED_SERVICE:
            status = getString(R.string.service_response_automatic_rejected);
            break;
        case TaxiFinderService.STATUS_FINALIZED_SERVICE:
            status = getString(R.string.service_response_terminate);
            break;
        case TaxiFinderService.STATUS_MANUAL_CANCEL_SERVICE:
            status = getString(R.string.service_response_manuaL_rejected);
            break;
        case TaxiFinderService.STATUS_CANCEL_BY_TIME:
            status = getString(R.string.dialog_message_cancel_service_for_time);
            break;
        case TaxiFinderService.STATUS_CANCEL_BY_COVER:
            // Cancelled by cover reads differently when the shared massive type is "5".
            if (GeneralPreferencesManager.getInstance(this).getSharedTypeMassive().equalsIgnoreCase("5")) {
                messageDialog = R.string.dialog_message_assigned_other_movil;
            } else {
                messageDialog = R.string.dialog_message_cancel_service_for_platform;
            }
            status = getString(messageDialog);
            break;
        case TaxiFinderService.STATUS_CANCEL_BY_CENTRAL:
            status = getString(R.string.dialog_message_cancel_service_for_centrally);
            break;
        case TaxiFinderService.STATUS_CANCEL_BY_USER:
            status = getString(R.string.dialog_message_cancel_service_for_passenger);
            break;
        default:
        	status = getString(R.string.service_response_default);
			
		}

		return status;
	}

	/**
	 * History details
	 * 
	 */
	class HistListViewAdapter extends ArrayAdapter<MobileService> {
		/**
		 * This is the same list object that was passed to the ArrayAdapter, so getView reads the
		 * rows the adapter counts.
		 */
		private ArrayList<MobileService> items;

		public HistListViewAdapter(Context context, int textViewResourceId,
				ArrayList<MobileService> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the recycled row when one is given and inflates historical_row only when it
			// is null.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.historical_row, null);
			}
			MobileService service = items.get(position);
			if (service != null) {
				TextView serviceClient = (TextView) v
						.findViewById(R.id.NameClient);
				TextView serviceStatus = (TextView) v
						.findViewById(R.id.statusService);
				TextView serviceDate = (TextView) v
						.findViewById(R.id.dateService);
				if (serviceClient != null) {
					
					// A trip number that is neither null nor "0" shows the number, the
					// label_hist_tf text and the fare joined together. For example, trip 12 with
					// fare 8000 reads 12, the label, then 8000. Otherwise the client name is
					// shown.
					if (service.getTripNumber() != null
							&& !service.getTripNumber().equalsIgnoreCase("0")) {
						
						serviceClient.setText(service.getTripNumber() + getResources().getString(R.string.label_hist_tf) + service.getTripFare());
						
						
					} else {
						serviceClient.setText(service.getClient());
					}
				}

				if (serviceStatus != null) {
					serviceStatus.setText(service.getStatus_text());
				}
				if (serviceDate != null) {
					// Date and hour are shown on two lines of the same TextView.
					serviceDate.setText(service.getDate() + "\n"
							+ service.getHour());
				}
			}
			return v;
		}
	}
}
