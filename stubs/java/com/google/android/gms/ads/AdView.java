// Stand-in for Google Play services' AdView (com.google.android.gms.ads): an empty banner view,
// since no ad network is reachable here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner slot that layouts inflate. Loads fail, so it stays empty. */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request; Play services fetches an ad into the view.
     */
    public void loadAd(AdRequest request) {
        // No ad network: nothing is shown.
    }
}
