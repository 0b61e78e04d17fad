// Stand-in for Google Play services' BitmapDescriptor (com.google.android.gms.maps.model): no
// renderer here.
package com.google.android.gms.maps.model;

/** A marker picture: here only the hue of a default marker. */
public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
