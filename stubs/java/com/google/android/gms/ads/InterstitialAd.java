// Stand-in for Google Play services' InterstitialAd (com.google.android.gms.ads): no ad network
// here, so every load fails and the listener hears of it.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad whose load always fails for want of a network. */
public final class InterstitialAd {

    /** What onAdFailedToLoad is told: the network could not be reached. */
    private static final int NETWORK_ERROR = 2;

    private AdListener listener;
    private boolean loadFailed;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loadFailed = true;
        // The failure is reported during the call, while Play services reports a load's outcome
        // asynchronously.
        reportFailure();
    }

    /** A listener set after a failed load still hears of the failure. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
        reportFailure();
    }

    public void show() {
        // Never loaded, so there is nothing to show.
    }

    private void reportFailure() {
        if (loadFailed && listener != null) {
            loadFailed = false;
            listener.onAdFailedToLoad(NETWORK_ERROR);
        }
    }
}
