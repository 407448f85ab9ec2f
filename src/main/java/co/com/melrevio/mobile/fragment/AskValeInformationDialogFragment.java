/*
 * Reuses the parent's voucher title, buttons and listeners, but shows a form for the company and
 * voucher number. The host reads the form through the getters once the dialog exists.
 */
package co.com.melrevio.mobile.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import co.com.melrevio.mobile.reporter.R;

/**
 * Pide la empresa y el numero del vale.
 */
public class AskValeInformationDialogFragment extends AskValeDialogFragment {

	private EditText mCompany, mVale;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_vale_information, null);
		mCompany = (EditText) view.findViewById(R.id.vale_company);
		mVale = (EditText) view.findViewById(R.id.vale_number);
		return builder().setView(view).create();
	}

	/**
	 * Valid only after onCreateDialog has run, since the fields are null before that. Returns
	 * trimmed text, which is empty when the field is blank.
	 */
	public String getCompany() {
		return mCompany.getText().toString().trim();
	}

	public String getVale() {
		return mVale.getText().toString().trim();
	}
}
