/*
 * Stand-in for the ad service's callbacks: a() loaded, b() left the app, c() opened, d() closed.
 * The stand-in service never calls them, since it never fills an ad.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
