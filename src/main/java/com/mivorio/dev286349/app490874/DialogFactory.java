/*
 * Builds the About alert: the app name as title, about_text as message, and an OK button whose
 * null listener just dismisses it.
 */
package com.mivorio.dev286349.app490874;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Builds the dialogs that the pages show. */
public class DialogFactory {

	/** Dialog 0 of every page: About. */
	public static Dialog create(Activity activity) {
		return new AlertDialog.Builder(activity).setTitle(R.string.app_name)
				.setMessage(R.string.about_text).setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
