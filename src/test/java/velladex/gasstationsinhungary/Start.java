/*
 * Starts the app once under Robolectric against the local StationServer and prints the action bar
 * title, drawer state and rows, map camera and markers, and ad banner state. The server is stopped
 * as soon as any download has ended, so the printed markers come from the station files on disk.
 */
package velladex.gasstationsinhungary;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stationserver.StationServer;

/**
 * Starts the app as Android would (here under Robolectric), with the stand-in station server
 * running, and prints what Main shows. Run by the README's start command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StationServer.start(new File("stubs/stationserver/data"));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // A dialog exists only when a download started. With fresh files there is none, and
        // awaitDownload would throw on null.
        if (ShadowDialog.getLatestDialog() != null)
            MainTest.awaitDownload();
        StationServer.stop();

        // The action bar title is printed as Main set it during setup.
        System.out.println("Title: " + main.getActionBar().getTitle());
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        ListAdapter rows = ((ListView) main.findViewById(R.id.navigation_drawer)).getAdapter();
        System.out.println("Drawer (" + (drawerLayout.isDrawerOpen(Gravity.START) ? "open" : "closed") + "):");
        for (int i = 0; i < rows.getCount(); i++)
            System.out.println("  " + rows.getItem(i));
        GoogleMap map = ((GasStationsMap) main.getFragmentManager().findFragmentById(R.id.container)).getMap();
        // Prints the camera target, zoom and my-location setting the app gave the map.
        System.out.println("Map camera: " + map.getCameraPosition().target.latitude + ", "
                + map.getCameraPosition().target.longitude + " zoom " + map.getCameraPosition().zoom
                + "; my location " + (map.isMyLocationEnabled() ? "on" : "off"));
        for (Marker m : map.getMarkers())
            System.out.println("  marker " + m.getTitle() + " at " + m.getPosition().latitude + ", "
                    + m.getPosition().longitude + (m.getSnippet() != null ? " (" + m.getSnippet() + ")" : ""));
        // The AdView stub fails every load, so this prints "hidden".
        System.out.println("Ad banner: " + (main.findViewById(R.id.adView).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }
}
