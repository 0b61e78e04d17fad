// Stand-in for Google Play services' GoogleMap (com.google.android.gms.maps): no renderer here.
// It keeps the markers, the camera and the listeners and draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** A map without a picture: it holds what the app puts on it and reports camera moves. */
public final class GoogleMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Told when an animation ends; the app passes none. */
    public interface CancelableCallback {
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition;
    private LatLngBounds cameraBounds;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + markers.size(), options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /**
     * Jumps at once and ignores the duration and callback; Play services animates over durationMs
     * and then tells the callback.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        applyCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        // Gives null until the first move, while Play services always returns a position.
        return cameraPosition;
    }

    /** The host's part: the markers as the user would see them. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** The host's part: the box the last bounds update fitted, or null. */
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    /** The host's part: the user taps a marker's info window. */
    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** The camera settles, then the listener of that moment hears of it on the main thread. */
    private void applyCamera(CameraUpdate update) {
        cameraPosition = update.position;
        if (update.bounds != null) {
            cameraBounds = update.bounds;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(cameraPosition);
                }
            }
        });
    }
}
