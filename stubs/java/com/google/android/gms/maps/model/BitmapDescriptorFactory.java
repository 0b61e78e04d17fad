// Stand-in for Google Play services' BitmapDescriptorFactory (com.google.android.gms.maps.model):
// no renderer here.
package com.google.android.gms.maps.model;

/** Builds marker pictures. */
public final class BitmapDescriptorFactory {

    /** Blue, in degrees on the colour wheel. */
    public static final float HUE_BLUE = 240.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        // Ignores the hue, unlike Play services, which tints the marker by it.
        return new BitmapDescriptor();
    }
}
