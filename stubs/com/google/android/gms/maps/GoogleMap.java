/*
 * Stand-in for Google Maps (a renderer, not served here): keeps the camera, the
 * my-location setting and the markers that the app gives it, so a run can read what it would show.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean mMyLocationEnabled;
    private final List<Marker> mMarkers = new ArrayList<>();

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    /** The markers on the map, for a run to read. */
    public List<Marker> getMarkers() {
        return mMarkers;
    }
}
