// Stand-in for Google Play services' AdListener (com.google.android.gms.ads): no ad network here.
package com.google.android.gms.ads;

/** Receives the outcome of an ad load. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
