// Stand-in for Google Play services' MarkerOptions (com.google.android.gms.maps.model): no
// renderer here.
package com.google.android.gms.maps.model;

/** What a new marker shows. */
public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        // Accepts null, unlike Play services, which throws IllegalArgumentException for a null
        // position.
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** Nothing is drawn, so the picture is not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
