/*
 * Sends one voucher to the voucher service when its broadcast arrives and deletes the matching
 * stored voucher once the send succeeds. onReceive copies the service id, ticket number, units,
 * value and destination extras into fields, builds the URL and parameter list from preferences and
 * starts a SendTicketTask with itself as responder. The task's callback reads the service id and
 * ticket number back from those fields, so they must stay unchanged until it returns.
 */
package co.com.melrevio.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.task.SendTicketTask;
import co.com.melrevio.mobile.tools.DaoManager;
import co.com.melrevio.mobile.tools.DataCustom;
import co.com.melrevio.mobile.tools.Utils;

import com.co.taxi.gen.model.TFVouchers;

import java.util.List;

import org.apache.http.NameValuePair;

public class SendVoucherReceiver extends BroadcastReceiver implements SendTicketTask.SendTicketResponder{

	public static final String ACTION_RECEIVER_SEND_VOUCHER = "com.melrevio.mobile.taxi.voucher";
	public static final String EXTRA_SERVICE_ID = "serviceId";
	public static final String EXTRA_NUMBER_TICKET = "numberTicket";
	public static final String EXTRA_VALUE_UNITS = "units";
	public static final String EXTRA_VALUE_SERVICE = "valueService";
	public static final String EXTRA_VALUE_DESTINITY = "valueDestinity";

	private String mServiceId = "";
	private String mValueNumberTicket = "";
	private String mValueUnits = "";
	private String mTotalValueService = "";
	private String mValueDestinity= "";
	private Context context;

	public SendVoucherReceiver(){
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// getExtras() must not be null; a missing key leaves null in the matching field.
		mServiceId = intent.getExtras().getString(EXTRA_SERVICE_ID);
		mValueNumberTicket = intent.getExtras().getString(EXTRA_NUMBER_TICKET);
		mValueUnits = intent.getExtras().getString(EXTRA_VALUE_UNITS);
		mTotalValueService = intent.getExtras().getString(EXTRA_VALUE_SERVICE);
		mValueDestinity = intent.getExtras().getString(EXTRA_VALUE_DESTINITY);
		this.context = context;

		// Base URL comes from default shared preferences, falling back to the default services URL
		// resource.
		String urlTickets = Utils.getUrlVouchers(
				Application.getContext(), 
				PreferenceManager.getDefaultSharedPreferences(Application.getContext()).
				getString(Application.getContext().getString(R.string.option_default_url),
						Application.getContext().getString(R.string.default_url_services)));


		//Se obtiene el identificador de la plataforma
		String customId = DataCustom.obtainCustomIdFromClient(
				PreferenceManager.getDefaultSharedPreferences(Application.getContext()).
				getString(Application.getContext().getString(R.string.option_client_app), 
						Application.getContext().getResources().getString(R.string.client_name))
				);

		// All five extras plus the platform id go into the request parameters.
		List<NameValuePair> parameters = Utils.getListParametersVouchers(
				Application.getContext(), 
				mServiceId, 
				mValueNumberTicket,
				mValueUnits,
				mTotalValueService,
				mValueDestinity,
				customId);

		// The outcome comes back through sendTicketSend on this same receiver instance.
		new SendTicketTask(urlTickets, parameters, SendVoucherReceiver.this).execute((Void) null);
	}

	/**
	 * Start and cancel callbacks take no action.
	 */
	public void sendTicketSending(){}
	public void sendTicketCancelled() {}

	@Override
	public void sendTicketSend(Boolean result) {
		if(result){
			List<TFVouchers> vc = DaoManager.getInstance(context).readVouchers();
			for(int i = 0; i < vc.size(); i++){
				// Each stored voucher whose service and voucher number both equal the sent ones is
				// deleted; Integer.parseInt throws NumberFormatException if either field is null
				// or not a whole number.
				if(vc.get(i).getService() == Integer.parseInt(mServiceId) && vc.get(i).getVoucherNumber() == Integer.parseInt(mValueNumberTicket)){
					DaoManager.getInstance(context).deleteVouchers(vc.get(i).getId());
				}
			}
		}
	}
}
