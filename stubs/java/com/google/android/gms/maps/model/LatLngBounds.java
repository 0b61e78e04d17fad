// Stand-in for Google Play services' LatLngBounds (com.google.android.gms.maps.model): no
// renderer here.
package com.google.android.gms.maps.model;

/** A box given by its south-west and north-east corners. */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // Play services throws if southwest lies north of northeast; this doesn't.
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
