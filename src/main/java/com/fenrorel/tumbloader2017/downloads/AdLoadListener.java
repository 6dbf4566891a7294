/*
 * Callbacks for a native express ad on the downloads screen. When the ad finishes loading, its
 * view is placed in the activity's ad container. Every other callback calls the base class and
 * then prints the event to standard output.
 */
package com.fenrorel.tumbloader2017.downloads;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenrorel.tumbloader2017.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

class AdLoadListener extends AdListener {

    final DownloadsFragment fragment;
    private final NativeExpressAdView adView;

    AdLoadListener(DownloadsFragment downloadsFragment, NativeExpressAdView nativeExpressAdView) {
        this.fragment = downloadsFragment;
        this.adView = nativeExpressAdView;
    }

    public void onAdLoaded() {
        super.onAdLoaded();
        System.out.println("onAdLoaded : ");
        // The fragment may be detached by the time the ad loads. Then getActivity returns null and
        // the ad view is not placed.
        if (fragment.getActivity() != null) {
            RelativeLayout layout = (RelativeLayout) fragment.getActivity().findViewById(R.id.addview);
            // detach the ad from any previous parent before attaching it
            if (this.adView.getParent() != null) {
                ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            }
            layout.addView(this.adView);
            // The container is looked up again by the same id. The ad view is then detached from
            // the parent that the add above just gave it and added once more.
            RelativeLayout sameLayout = (RelativeLayout) fragment.getActivity().findViewById(R.id.addview);
            ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            sameLayout.addView(this.adView);
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        // The integer is the load error code from the ads library, printed as it is.
        System.out.println("onAdFailedToLoad : " + i);
    }

    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        System.out.println("onAdLeftApplication : ");
    }

    public void onAdOpened() {
        super.onAdOpened();
        System.out.println("onAdOpened : ");
    }
}
