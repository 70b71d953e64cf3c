/*
 * Shows gas station markers on a Google map fragment and controls its camera. onCreateView calls
 * Init, which points the camera at mTarget, or at latHungary when no target is set, and then draws
 * the markers. loadMarkers reads one JSON file per brand in the gas_stations array and adds a
 * marker for each station. mTarget and mTargetZoom hold the camera state while getMap() returns
 * null, and the camera getters fall back to them in that case. loadMarkers clears the whole map
 * first, so it can be called again to redraw.
 */
package velladex.gasstationsinhungary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GasStationsMap extends SupportMapFragment {

    private LatLng mTarget;
    /**
     * -1 means no zoom has been chosen; any value not above zero makes Init and getCameraZoom use
     * zoomHungary instead.
     */
    private float mTargetZoom = -1f;


    public static LatLng latHungary = new LatLng(47.2096944, 19.4947678);


    public static float zoomHungary = 8f;

    public static GasStationsMap newInstance(LatLng target)
    {
        return new GasStationsMap().setTarget(target);
    }

    public static GasStationsMap newInstance(LatLng target, float zoom)
    {
        return new GasStationsMap().setTarget(target, zoom);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = super.onCreateView(inflater, container, savedInstanceState);
        Init();

        return v;
    }

    private void Init()
    {
        MapsInitializer.initialize(getActivity());

        // When the map is not available, neither the camera nor the markers are set, but mTarget
        // and mTargetZoom are kept for the getters.
        if(getMap() != null)
        {
            // Enable location button
            getMap().setMyLocationEnabled(true);

            // Move camera to default position
            if(mTarget != null)
                getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(mTarget, (mTargetZoom > 0 ? mTargetZoom : zoomHungary)));
            else
                getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latHungary, zoomHungary));

            // Load markers
            this.loadMarkers();
        }
    }

    public void loadMarkers()
    {
        if(getMap() != null)
        {
            // Clear previous markers
            getMap().clear();

            // Load gas station list
            String[] stations = getResources().getStringArray(R.array.gas_stations);
            for(int i = 0; i < stations.length; i++)
            {
                String s = stations[i];
                // A brand is skipped unless its preference allows it, and it is allowed by
                // default.
                if(Utils.isAllowedStation(getActivity(), s))
                {
                    // The path is the brand file in the app folder, for example
                    // ".../gas_stations/MOL.json"; a missing or unparsable file gives an empty
                    // array, so that brand gets no markers.
                    MapObject[] mapObjects = Utils.loadMapObjectsFromResource(Utils.getApplicationDir() + "/" + s + ".json");
                    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
                    // Any brand other than these three keeps the default marker icon.
                    if(s.equals("MOL"))
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_mol);
                    else if(s.equals("OMV"))
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_omv);
                    else if(s.equals("SHELL"))
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_shell);

                    for(int j = 0; j < mapObjects.length; j++)
                    {
                        MapObject mapObject = mapObjects[j];
                        // Entries that failed to parse are left null in the array and are skipped
                        // here.
                        if(mapObject != null)
                        {
                            // The title combines brand and station name, for example "OMV - "
                            // followed by the station name.
                            Marker m = getMap().addMarker(new MarkerOptions()
                                    .position(mapObject.getPosition())
                                    .title(s + " - " + mapObject.getTitle())
                                    .icon(icon));

                            if(mapObject.hasSnippet())
                                m.setSnippet(mapObject.getSnippet());
                        }
                    }
                }
            }
        }
    }

    public GasStationsMap setTarget(LatLng lat)
    {
        return setTarget(lat, zoomHungary);
    }

    public GasStationsMap setTarget(LatLng lat, float zoom)
    {
        this.mTarget = lat;
        this.mTargetZoom = zoom;
        return this;
    }

    public LatLng getCameraTarget()
    {
        // Falls back to the live camera first, then the stored target, then the centre of Hungary.
        return (getMap() != null ? getMap().getCameraPosition().target : (mTarget != null ? mTarget : latHungary));
    }

    public float getCameraZoom()
    {
        return (getMap() != null ? getMap().getCameraPosition().zoom : (mTargetZoom > 0 ? mTargetZoom : zoomHungary));
    }

    public void moveCamera(LatLng target)
    {
        // Keeps the current zoom when the map exists, otherwise uses zoomHungary (8).
        moveCamera(target, getMap() != null ? getMap().getCameraPosition().zoom : zoomHungary);
    }

    public void moveCamera(LatLng target, float zoom)
    {
        if(getMap() != null)
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));

        // Stored even when the map is absent, so a later Init or getter call uses this position.
        mTarget = target;
        mTargetZoom = zoom;
    }
}
