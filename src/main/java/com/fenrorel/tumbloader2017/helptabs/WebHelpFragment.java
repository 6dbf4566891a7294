/*
 * Shows a help page in a scroll-observable web view whose scroll events go to the hosting activity
 * when it implements ScrollViewCallbacks. Load progress reaches progressBar through
 * HelpChromeClient. Views are looked up in onActivityCreated, once the fragment's view exists, and
 * the page is restored from the saved state on recreation instead of being reloaded.
 */
package com.fenrorel.tumbloader2017.helptabs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenrorel.tumbloader2017.R;
import com.fenrorel.tumbloader2017.activity.BaseFragment;
import com.fenrorel.tumbloader2017.tabs.ObservableWebView;
import com.fenrorel.tumbloader2017.tabs.ScrollViewCallbacks;

public class WebHelpFragment extends BaseFragment {

	ObservableWebView webView;
	/**
	 * Static so HelpMenu can toggle it without a reference to the fragment; each call to initViews
	 * replaces it with the newest fragment's view.
	 */
	public static View hideView;
	ProgressBar progressBar;
	ConnectivityManager cM;

	private void initViews() {
		hideView = getView().findViewById(R.id.hideView);
		progressBar = (ProgressBar) getView().findViewById(R.id.webProgress);
		progressBar.setVisibility(View.GONE);
		webView = (ObservableWebView) getView().findViewById(R.id.scroll);
		Activity parentActivity = getActivity();
		webView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.container));

		if (parentActivity instanceof ScrollViewCallbacks) {
			webView.setScrollViewCallbacks((ScrollViewCallbacks) parentActivity);
		}


	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setupWebView(Bundle savedInstanceState) {
		webView.setWebChromeClient(new HelpChromeClient(this));
		webView.setWebViewClient(new WebViewClient());
		WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings
				.setSupportZoom(true);
		Configuration configuration = getResources().getConfiguration();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			settings
					.setTextZoom((int) (configuration.fontScale * 100));

		// A non-null bundle is the one filled by onSaveInstanceState, so the web view's history
		// and page come back without a fresh load.
		if (savedInstanceState == null)
			webView
					.loadUrl("https://docs.example/help/download.html");
		else {
			webView
					.restoreState(savedInstanceState);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		initViews();
		setupWebView(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the fragment attached, which holds in onCreate.
		cM = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.helplayout_tumblr, container,
				false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

}
