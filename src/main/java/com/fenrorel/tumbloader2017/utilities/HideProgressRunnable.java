/*
 * Hides a ContentLoadingSmoothProgressBar: clears the bar's hidePending flag, resets its startTime
 * to -1 and sets the bar GONE.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.view.View;

class HideProgressRunnable implements Runnable {

	final ContentLoadingSmoothProgressBar bar;

	HideProgressRunnable(ContentLoadingSmoothProgressBar bar) {
		this.bar = bar;
	}

	@Override
	public void run() {
		bar.hidePending = false;
		bar.startTime = -1L;
		bar.setVisibility(View.GONE);
	}

}
