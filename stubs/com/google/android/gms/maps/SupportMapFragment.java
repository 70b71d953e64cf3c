/*
 * Stand-in for Google Maps (a renderer, not served here): a fragment whose view is a
 * plain FrameLayout; its GoogleMap exists from the view's creation on and draws nothing.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMap = new GoogleMap();
        return new FrameLayout(inflater.getContext());
    }

    public final GoogleMap getMap() {
        return mMap;
    }
}
