/*
 * Shows the IMEI stored in the default preferences, with an OK button that only dismisses.
 */
package co.com.melrevio.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.PreferenceManager;

import co.com.melrevio.mobile.reporter.R;

/**
 * Muestra el IMEI guardado en option_imei_app.
 */
public class ImeiDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// An empty message is shown when no IMEI has been stored under option_imei_app.
		String imei = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.option_imei_app), "");
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.title_menu_imei).setMessage(imei)
				.setPositiveButton(R.string.lbl_button_ok, null).create();
	}
}
