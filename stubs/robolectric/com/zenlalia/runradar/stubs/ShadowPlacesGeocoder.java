// Stand-in for the device's geocoder, a Robolectric shadow of android.location.Geocoder: the
// host's own geocoder has no backend. It answers from a small table of places.
package com.zenlalia.runradar.stubs;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowPlacesGeocoder {

    /** Town, province (sub-admin area), region (admin area), country code, latitude, longitude. */
    private static final Object[][] PLACES = {
        {"Milan", "Milan", "Lombardy", "IT", 45.4642, 9.1900},
        {"Bergamo", "Bergamo", "Lombardy", "IT", 45.6983, 9.6773},
        {"Rome", "Rome", "Lazio", "IT", 41.9028, 12.4964},
        {"Genoa", "Genoa", "Liguria", "IT", 44.4056, 8.9463},
        {"Monza", "Monza e Brianza", "Lombardia", "IT", 45.5845, 9.2744},
        {"Mantua", "Mantua", "Lombardy", "IT", 45.1564, 10.7914},
        {"Madrid", "Madrid", "Community of Madrid", "ES", 40.4168, -3.7038},
        {"Paris", "Paris", "Ile-de-France", "FR", 48.8566, 2.3522},
        {"Lyon", "Rhone", "Auvergne-Rhone-Alpes", "FR", 45.7640, 4.8357},
        {"New York", "New York County", "New York", "US", 40.7128, -74.0060},
        {"Boston", "Suffolk County", "Massachusetts", "US", 42.3601, -71.0589},
        {"Toronto", "Toronto", "Ontario", "CA", 43.6532, -79.3832},
        {"Sydney", "Sydney", "New South Wales", "AU", -33.8688, 151.2093},
    };

    /** The place nearest to the point. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Object[] nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        float[] distance = new float[1];
        for (Object[] place : PLACES) {
            // Always yields the closest table entry however far away, and skips the latitude and
            // longitude range check that makes the real Geocoder throw IllegalArgumentException.
            Location.distanceBetween(latitude, longitude, (Double) place[4], (Double) place[5], distance);
            if (distance[0] < nearestDistance) {
                nearestDistance = distance[0];
                nearest = place;
            }
        }
        List<Address> addresses = new ArrayList<Address>();
        if (maxResults > 0) {
            addresses.add(address(nearest));
        }
        return addresses;
    }

    /** The places whose town is one of the name's comma-separated parts, ignoring case. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> addresses = new ArrayList<Address>();
        for (Object[] place : PLACES) {
            // A null name throws NullPointerException here rather than the real Geocoder's
            // IllegalArgumentException; results follow table order, so "Rome, Milan" gives Milan
            // first.
            for (String part : locationName.split(",")) {
                if (addresses.size() < maxResults && part.trim().equalsIgnoreCase((String) place[0])) {
                    addresses.add(address(place));
                    break;
                }
            }
        }
        return addresses;
    }

    private static Address address(Object[] place) {
        Address address = new Address(Locale.getDefault());
        address.setLocality((String) place[0]);
        address.setSubAdminArea((String) place[1]);
        address.setAdminArea((String) place[2]);
        address.setCountryCode((String) place[3]);
        address.setLatitude((Double) place[4]);
        address.setLongitude((Double) place[5]);
        return address;
    }
}
