/*
 * Stand-in for the ad service's request (the ad service is not served here). A request carries
 * nothing: no ad is ever served for it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
