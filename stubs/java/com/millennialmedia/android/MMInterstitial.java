// Stand-in for Millennial Media's MMInterstitial (com.millennialmedia.android): no ad server here,
// so a fetch never completes and nothing is displayed.
package com.millennialmedia.android;

import android.content.Context;

/** A full-screen ad that is never fetched. */
public class MMInterstitial implements MMAd {

    public MMInterstitial(Context context) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setApid(String apid) {
    }

    public void setListener(RequestListener listener) {
    }

    public void fetch() {
        // No ad server: the request never completes, so the listener is never called.
    }

    public boolean display() {
        // Always false; the real method returns true once a fetched ad is shown.
        return false;
    }
}
