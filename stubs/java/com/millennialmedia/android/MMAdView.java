// Stand-in for Millennial Media's MMAdView (com.millennialmedia.android): an empty banner view,
// since no ad server is reachable here.
package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner slot that layouts inflate. Its ad never arrives, so it stays empty. */
public class MMAdView extends View implements MMAd {

    public MMAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Discards the request, unlike Millennial Media, which uses it for the next ad.
     */
    public void setMMRequest(MMRequest request) {
    }

    public void getAd() {
        // No ad server: nothing is shown.
    }
}
