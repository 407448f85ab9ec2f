/*
 * Indeterminate, non-cancelable progress dialog. Subclasses change its text by overriding
 * message(), which onCreateDialog reads once when the dialog is built.
 */
package co.com.melrevio.mobile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import co.com.melrevio.mobile.reporter.R;

/**
 * Progreso mientras se piden las tarifas.
 */
public class ProgressDialogFragment extends DialogFragment {

	/**
	 * String resource id of the text. Overriding it reuses the dialog for other waits.
	 */
	protected int message() {
		return R.string.title_loading_service_cost;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setCancelable(false);
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(message()));
		dialog.setIndeterminate(true);
		return dialog;
	}
}
