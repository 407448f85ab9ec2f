/*
 * Builds a voucher yes/no dialog whose buttons call listeners the host supplies. builder() holds
 * the shared title, buttons and non-cancelable rule, so subclasses add only their body. The
 * listeners are read when builder() runs, so they must be set before the dialog is created.
 */
package co.com.melrevio.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import co.com.melrevio.mobile.reporter.R;

/**
 * Pregunta si el servicio se paga con vale.
 */
public class AskValeDialogFragment extends DialogFragment {

	/**
	 * A null listener leaves its button only dismissing the dialog.
	 */
	protected DialogInterface.OnClickListener positiveListener, negativeListener;

	public void setOnPositiveClickListener(DialogInterface.OnClickListener listener) {
		positiveListener = listener;
	}

	public void setOnNegativeClickListener(DialogInterface.OnClickListener listener) {
		negativeListener = listener;
	}

	protected AlertDialog.Builder builder() {
		// Back presses and outside taps cannot close the dialog, so a button choice is required.
		setCancelable(false);
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.voucher)
				.setPositiveButton(R.string.label_button_accept, positiveListener)
				.setNegativeButton(R.string.label_button_cancel, negativeListener);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return builder().setMessage(R.string.msg_ask_vale).create();
	}
}
