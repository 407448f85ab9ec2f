/*
 * Alert with two buttons: the positive one opens ProfilesActivity so a driver profile can be
 * picked, and the negative one only dismisses.
 */
package co.com.melrevio.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import co.com.melrevio.mobile.activity.ProfilesActivity;
import co.com.melrevio.mobile.reporter.R;

/**
 * Avisa que no hay perfil de conductor escogido para quedar disponible y ofrece escogerlo.
 */
public class NoProfileDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.title_notification_alert)
				.setMessage(R.string.msg_no_profile)
				.setPositiveButton(R.string.title_menu_profile, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getActivity() is read at click time, while the fragment is still
						// attached, and supplies the context for the new screen.
						startActivity(new Intent(getActivity(), ProfilesActivity.class));
					}
				}).setNegativeButton(R.string.label_button_cancel, null).create();
	}
}
