/*
 * Mirrors WebView load progress onto the owning fragment's progress bar: shown whenever progress
 * is below 100, set to each new value, and hidden again at 100.
 */
package com.fenrorel.tumbloader2017.helptabs;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class HelpChromeClient extends WebChromeClient {
	final WebHelpFragment fragment;

	HelpChromeClient(WebHelpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		return super.getDefaultVideoPoster();
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress < 100
				&& fragment.progressBar.getVisibility() == View.GONE) {
			fragment.progressBar.setVisibility(View.VISIBLE);
		}
		fragment.progressBar.setProgress(newProgress);
		if (newProgress == 100) {
			fragment.progressBar.setVisibility(View.GONE);
		}

		// The progress meter will automatically disappear when we reach 100%

	}
}
