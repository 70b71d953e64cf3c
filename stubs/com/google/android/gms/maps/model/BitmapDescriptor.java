/*
 * Stand-in for Google Maps (a renderer, not served here): a marker icon, kept as its
 * drawable resource id (0 for the default marker).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
