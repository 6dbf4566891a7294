/*
 * Stand-in for the ad service's banner view. It never fills, so it takes no room on screen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void loadAd(AdRequest request) {
        // Only hides; the library's AdView fetches an ad here.
        setVisibility(GONE);
    }
}
