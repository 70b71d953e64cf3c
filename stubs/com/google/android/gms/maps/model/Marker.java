/*
 * Stand-in for Google Maps (a renderer, not served here): a marker on the map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions mOptions;
    private String mSnippet;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public String getTitle() {
        return mOptions.title;
    }

    public LatLng getPosition() {
        return mOptions.position;
    }

    public BitmapDescriptor getIcon() {
        return mOptions.icon;
    }
}
