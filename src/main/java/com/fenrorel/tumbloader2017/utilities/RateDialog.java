/*
 * Shows a rating prompt built from the rating_view layout, with a star bar and two text choices.
 * Each control gets a listener holding this RateDialog. Those listeners read its activity and
 * dialog fields to cancel the prompt and finish the activity. Rating or declining stores
 * IS_RATE_DIALOG_SHOWN; the later choice stores nothing.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorel.tumbloader2017.R;

public class RateDialog {
	Activity activity;
	String title;
	AlertDialog dialog;

	public RateDialog(Activity activity) {
		this.activity = activity;
		this.title = "Rate Now";
	}

	public Dialog show(int stars) {

		// Each call inflates a fresh view and replaces the dialog field with the new AlertDialog.
		View menuView = View.inflate(activity, R.layout.rating_view, null);
		RatingBar ratingBar = (RatingBar) menuView
				.findViewById(R.id.ratingBar1);
		RelativeLayout no_rate = (RelativeLayout) menuView
				.findViewById(R.id.notInlay);
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
				"Santosh.ttf");
		Typeface typeFace2 = Typeface.createFromAsset(activity.getAssets(),
				"santoshlight.ttf");
		TextView heder = (TextView) menuView.findViewById(R.id.header);
		TextView message = (TextView) menuView.findViewById(R.id.message);
		TextView notInterested = (TextView) menuView
				.findViewById(R.id.notInterested);
		TextView later = (TextView) menuView.findViewById(R.id.maybelater);
		heder.setTypeface(typeFace2);
		message.setTypeface(typeFace2);
		notInterested.setTypeface(typeFace2);
		later.setTypeface(typeFace2);
		RelativeLayout maybeLay = (RelativeLayout) menuView
				.findViewById(R.id.maybelay);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		alertDialogBuilder.setView(menuView);
		alertDialogBuilder.setCancelable(true);
		ratingBar.setOnRatingBarChangeListener(new RatingBarListener(this));
		no_rate.setOnClickListener(new NeverAskClickListener(this));
		maybeLay.setOnClickListener(new LaterClickListener(this));
		// The dialog field is assigned before show, so it is set by the time any listener can run.
		dialog = alertDialogBuilder.create();
		dialog.show();
		

		return dialog;
	}

}
