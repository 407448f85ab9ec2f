/*
 * Shows a non-cancelable dialog that asks the REST service for the published app version, then
 * lets the user close it or open the store listing. onCreateDialog builds the view, redraws the
 * saved state, registers as the update listener and starts the request. onCheckUpdates or
 * errorCheckUpdates then settles the outcome. The instance is retained, so state and processing
 * outlive a recreated dialog and the request goes out at most once.
 */
package co.com.melrevio.mobile.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.restAll.MainSp;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.restAll.RestService;
import co.com.melrevio.mobile.tools.DataCustom;

import com.melrevio.mobile.android.tools.MelreVioTools;

public class VersionDialogFragment extends DialogFragment implements RestService.BLCheckUpdates {

	private Activity mActivity;
	private TextView mMsg;
	private Button mBtnOk;
	private RestService restService;
	/**
	 * Set on the first request and never cleared, so a rebuilt dialog sends no second request.
	 */
	private boolean processing = false;
	//state 0: Loading
	//state 1: yes
	//state 2: no
	private int state = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public @NonNull
	Dialog onCreateDialog(Bundle savedInstanceState) {
		final View view = LayoutInflater.from(mActivity).inflate(R.layout.alert, null, false);
		TextView title = (TextView) view.findViewById(R.id.textField);
		title.setText(mActivity.getString(R.string.title_dialog_version));
		mMsg = (TextView) view.findViewById(R.id.textOdometer);
		mBtnOk = (Button) view.findViewById(R.id.button_ok);


		// State 0 keeps the button disabled until the service answers; states 1 and 2 rebind the
		// click listener, since a freshly inflated view has none.
		if (state == 0) {
			mMsg.setText(mActivity.getString(R.string.msg_dialog_version));
			mBtnOk.setEnabled(false);
		} else if(state == 1) {
			becomeYes();
		} else if(state == 2) {
			becomeNo();
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setView(view);

		// Registered again on each creation so the shared RestService reports to this fragment
		// rather than an earlier listener.
		restService = RestService.getInstance();
		restService.setListenerCheckUpdates(this);
		getCheckUpdates();

		setCancelable(false);
		return builder.create();
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
		// Posting to a Handler on the calling thread's Looper runs the real show after the current
		// message is handled, not immediately.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				VersionDialogFragment.super.show(manager, tag);
			}
		});
	}

	@Override
	public void dismiss() {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				VersionDialogFragment.super.dismiss();
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Keep the retained dialog from being dismissed when its view is destroyed
		if ((getDialog() != null) && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	public void becomeYes() {
		mMsg.setText(mActivity.getString(R.string.msg_dialog_version_yes));
		mBtnOk.setEnabled(true);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public void becomeNo() {
		mMsg.setText(mActivity.getString(R.string.msg_dialog_version_no));
		mBtnOk.setEnabled(true);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The market scheme opens the store listing for this app's own package name.
				intent.setData(Uri.parse("market://details?id=" + mActivity.getPackageName()));
				startActivity(intent);
				dismiss();
			}
		});
	}

	@Override
	public void onCheckUpdates(MainSpResponse mainSpResponse) {
		Log.d("TAAAG", "onCheckUpdates");
		String version = "";
		// There is no break, so if several entries are named VERSION, the last one's value wins.
		for (MainSp mainSp : mainSpResponse.getGP()) {
			if (mainSp.getName().equalsIgnoreCase("VERSION")) {
				version = mainSp.getValue();
			}
		}
		// A case-insensitive match with the installed version gives state 1; anything else, e.g.
		// "2.1" against installed "2.0", gives state 2 and the store button.
		if (version.equalsIgnoreCase(MelreVioTools.getVersionApp(mActivity))) {
			state = 1;
			becomeYes();
		} else {
			state = 2;
			becomeNo();
		}
	}

	@Override
	public void errorCheckUpdates(String e) {
		Log.d("TAAAG", "errorCheckUpdates");
		dismiss();
	}

	private void getCheckUpdates() {
		System.out.println("getCheckUpdates kokoko" + processing);
		if (!processing) {
			processing = true;
			SharedPreferences globalPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
			// The saved client option, or the built-in client name by default, is mapped to the id
			// sent as CLIENTEID.
			String strClient = globalPreferences.getString(getString(R.string.option_client_app), getResources().getString(R.string.client_name));
			String customid = DataCustom.obtainCustomIdFromClient(strClient);
			// These are parallel arrays: index i of name pairs with index i of value, e.g. METHOD
			// with GETVERSIONAPP.
			String[] name = {"USR", "PASS", "CLIENTEID", "METHOD", "TYPEAPP", "SO"};
			String[] value = {getString(R.string.default_service_user), getString(R.string.default_service_password), customid, "GETVERSIONAPP", "1", "1"};
			restService.sendRequestCheckUpdates(name, value);
		}
	}
}
