/*
 * Same spinner as ProgressDialogFragment, with only the message string swapped.
 */
package co.com.melrevio.mobile.fragment;

import co.com.melrevio.mobile.reporter.R;

/**
 * Progreso mientras se verifica el vale.
 */
public class ValeProgressDialogFragment extends ProgressDialogFragment {

	@Override
	protected int message() {
		return R.string.msg_checking_vale;
	}
}
