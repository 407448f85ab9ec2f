/*
 * Plain alert with the msg_no_mobile text and an OK button whose null listener only dismisses it,
 * so nothing else happens on close.
 */
package co.com.melrevio.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import co.com.melrevio.mobile.reporter.R;

/**
 * Avisa que el movil aun no tiene identificador de la plataforma, sin el cual no hay perfiles.
 */
public class NoMobileDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.title_notification_alert)
				.setMessage(R.string.msg_no_mobile).setPositiveButton(R.string.lbl_button_ok, null).create();
	}
}
