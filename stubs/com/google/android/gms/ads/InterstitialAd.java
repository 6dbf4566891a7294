/*
 * Stand-in for the ad service's full-screen ad. It never fills: isLoaded() is always false,
 * show() has nothing to show, and the listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here; the library's returns true once an ad loads.
        return false;
    }

    public void show() {
    }
}
