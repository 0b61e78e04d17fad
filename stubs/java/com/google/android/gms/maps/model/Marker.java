// Stand-in for Google Play services' Marker (com.google.android.gms.maps.model): no renderer here.
package com.google.android.gms.maps.model;

/** A marker that a map holds, as its options made it. */
public final class Marker {

    private final String id;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        // Read from the options at each call, so later option changes show here.
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }
}
