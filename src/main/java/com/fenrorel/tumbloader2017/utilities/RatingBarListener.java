/*
 * Reacts to a change of the star rating in RateDialog. It stores IS_RATE_DIALOG_SHOWN, closes the
 * prompt and finishes the activity. When the rounded rating is 4 or more, it first opens the app's
 * store page.
 */
package com.fenrorel.tumbloader2017.utilities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RatingBar;

class RatingBarListener implements RatingBar.OnRatingBarChangeListener {
	
	final RateDialog dialog;
    
	RatingBarListener(RateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

		// Ratings round to the nearest whole number with .5 going up, so 3.5 becomes 4 and takes
		// the store branch while 3.0 stays 3.
		int barVal = Math.round(rating);
		System.out.println("this is barvale :" + barVal);		
		// The flag is saved for any rating, high or low.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(dialog.activity).edit(); 	
		editor.putBoolean("IS_RATE_DIALOG_SHOWN", true);
		editor.commit();
		if (barVal >= 4) {
			dialog.dialog.cancel();
			Intent intent = new Intent("android.intent.action.VIEW");	
			intent.setData(Uri.parse("market://details?id=" + dialog.activity.getPackageName()));
			// A device without a store app has nothing to open the page with; the screen still closes.
			try {
				dialog.activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			dialog.activity.finish();
		} 
		
		else {
			
			dialog.dialog.cancel();	
			dialog.activity.finish();
		
		}
		
	}
}
