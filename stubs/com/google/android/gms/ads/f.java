/*
 * Stand-in for the ad service's request builder, as the help screen calls it.
 */
package com.google.android.gms.ads;

public class f {
    public AdRequest a() {
        return new AdRequest();
    }
}
