package com.cyvotia.app708813.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app708813.R;

/**
 * Shows messages to the user.
 */
public final class DialogUtils {

	/**
	 * An alert with the message and one OK button that closes it.
	 */
	public static AlertDialog errorDialog(Context context, CharSequence message) {
		// Must be called on the UI thread; the dialog is already shown when it is returned.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(R.string.outcome_dialog_single_button_caption, null)
				.create();
		dialog.show();
		return dialog;
	}
}
