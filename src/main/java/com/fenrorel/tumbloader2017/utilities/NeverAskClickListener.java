/*
 * Handles the decline choice of RateDialog. It records IS_RATE_DIALOG_SHOWN as true in the default
 * shared preferences, then closes the dialog and finishes the activity.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class NeverAskClickListener implements View.OnClickListener {

	final RateDialog dialog;

	NeverAskClickListener(RateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(dialog.activity).edit(); 	
		editor.putBoolean("IS_RATE_DIALOG_SHOWN", true);
		// commit writes synchronously, so the flag is stored before the activity finishes.
		editor.commit();	
		dialog.dialog.cancel();
		dialog.activity.finish();
		
	}
}
