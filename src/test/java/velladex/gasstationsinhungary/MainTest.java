package velladex.gasstationsinhungary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startShowsClosedDrawerMapAtHungaryAndHidesFailedAd() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        ListView rows = (ListView) main.findViewById(R.id.navigation_drawer);
        System.out.println("rows " + rows.getAdapter().getCount());
        GasStationsMap map = (GasStationsMap) main.getFragmentManager().findFragmentById(R.id.container);
        GoogleMap googleMap = map.getMap();
        assertTrue(googleMap.isMyLocationEnabled());
        assertEquals(GasStationsMap.latHungary.latitude, googleMap.getCameraPosition().target.latitude, 0);
        assertEquals(GasStationsMap.zoomHungary, googleMap.getCameraPosition().zoom, 0);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }
}
