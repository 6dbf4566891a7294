/*
 * Closes the rate dialog and finishes its activity without writing the IS_RATE_DIALOG_SHOWN flag
 * that the other two choices write.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.view.View;

class LaterClickListener implements View.OnClickListener {

	final RateDialog dialog;

	LaterClickListener(RateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dialog.cancel();
		dialog.activity.finish();
	}
}
