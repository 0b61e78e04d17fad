// Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms.maps.model): no
// renderer here.
package com.google.android.gms.maps.model;

/** A marker picture; with nothing drawn, it holds nothing. */
public final class BitmapDescriptor {

    /**
     * Holds no image data, unlike the real descriptor.
     */
    BitmapDescriptor() {
    }
}
