/*
 * Turns interstitial ad events into download starts for a MediaFragment. A loaded ad is marked
 * ready and shown at once. A failed load or a closed ad calls beginDownload, unless skipAd is set.
 * In that case startDownload already began the download, so the flag is just cleared.
 */
package com.fenrorel.tumbloader2017.downloads;

import com.fenrorel.tumbloader2017.activity.MainActivityNew;
import com.google.android.gms.ads.AdListener;

class InterstitialListener extends AdListener {
    final MediaFragment owner;

    InterstitialListener(MediaFragment mediaFragment) {
        owner = mediaFragment;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        owner.adReady = true;
        owner.interstitialAd.show();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        // getActivity can be null, or not a MainActivityNew, once the screen is gone; the
        // resulting exception is only printed.
        try {
            if (owner.skipAd) {
                owner.skipAd = false;
            } else {
                owner.interstitialShown = true;
                ((MainActivityNew) owner.getActivity()).beginDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (owner.skipAd) {
            owner.skipAd = false;
            owner.adReady = false;
        } else {
            try {
                owner.interstitialShown = true;
                owner.adReady = false;
                ((MainActivityNew) owner.getActivity()).beginDownload();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
