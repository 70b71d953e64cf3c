/*
 * Drives Main under Robolectric against the local StationServer, which serves the JSON files in
 * stubs/stationserver/data. The tests cover the download on start, stale and failed updates, how
 * markers are built, drawer rows, the menu key, camera keeping and the ad banner. Each test
 * restarts the server in @Before, so a test that stops it leaves it down only for itself. Station
 * files and the update time are written through Utils before start(), because Main decides during
 * setup whether to download. awaitDownload polls the latest ProgressDialog while idling the main
 * looper, because downloads end on their own threads and post back.
 */
package velladex.gasstationsinhungary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stationserver.StationServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * These follow the drawer's station rows in order, so row 1 is MOL. Markers are also added in
     * this order.
     */
    private static final String[] STATIONS = {"MOL", "OMV", "SHELL", "AGIP"};
    /**
     * One valid entry, so each station file gives exactly one marker, titled as in "MOL - Old".
     */
    private static final String ONE_STATION = "{\"stations\":[{\"name\":\"Old\",\"latitude\":47.5,\"longitude\":19.0}]}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StationServer.start(new File("stubs/stationserver/data"));
    }

    @AfterClass
    public static void stopServer() {
        StationServer.stop();
    }

    /** Waits until the latest progress dialog has closed, running the UI thread's posts. */
    static void awaitDownload() throws InterruptedException {
        // Callers must already have shown a download dialog. With none, getLatestDialog returns
        // null and the loop throws.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // At most 500 rounds of 20 ms, about ten seconds. Idling the main looper runs the
        // callbacks the download threads posted, so the dialog can close.
        for (int i = 0; i < 500 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
    }

    private static String file(String station) {
        // For example, MOL maps to <application dir>/MOL.json.
        return Utils.getApplicationDir() + "/" + station + ".json";
    }

    private static String read(String path) throws Exception {
        return String.join("", Files.readAllLines(new File(path).toPath()));
    }

    /** Writes every station's file and stores an update time that many days old. */
    private void writeStations(String json, int daysOld) {
        for (String station : STATIONS)
            Utils.writeToFile(file(station), json);
        // With daysOld 2 the stored time is 2 × 86400000 ms back. The long literal keeps a large
        // day count from overflowing int. In these tests, 0 days counts as fresh and 2 days as
        // stale.
        Utils.setLastDatabaseUpdateTime(app, System.currentTimeMillis() - daysOld * 86400000L);
    }

    /** Counts this process's open descriptors on files in the application folder. */
    private static int openStationFiles() throws Exception {
        String dir = new File(Utils.getApplicationDir()).getCanonicalPath();
        int open = 0;
        // Each entry in /proc/self/fd is a link to an open file, and its canonical path is that
        // file. The folder exists only on Linux, and elsewhere listFiles gives null.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalPath().startsWith(dir))
                open++;
        return open;
    }

    private static Main start() {
        // setup() runs create, start, postCreate, resume and visible, so the start-up download
        // check has already run when this returns.
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    private static GoogleMap map(Main main) {
        // The map fragment is looked up by the container id, so a test that replaces that fragment
        // changes what this returns.
        return ((GasStationsMap) main.getFragmentManager().findFragmentById(R.id.container)).getMap();
    }

    private static List<String> titles(Main main) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map(main).getMarkers())
            titles.add(m.getTitle());
        return titles;
    }

    private static ListView drawer(Main main) {
        return main.findViewById(R.id.navigation_drawer);
    }

    @Test
    public void startShowsClosedDrawerMapAtHungaryAndHidesFailedAd() {
        Main main = start();

        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // One title row plus one row per station.
        assertEquals(1 + STATIONS.length, drawer(main).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.container).getVisibility());
        GoogleMap map = map(main);
        assertTrue(map.isMyLocationEnabled());
        // assertSame requires the very LatLng constant, not an equal copy.
        assertSame(GasStationsMap.latHungary, map.getCameraPosition().target);
        assertEquals(GasStationsMap.zoomHungary, map.getCameraPosition().zoom, 0);
        // The AdView stub reports every load as failed, so the banner ends up hidden.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void firstStartDownloadsEveryStationAndShowsMarkers() throws Exception {
        Main main = start();
        // The dialog counts one step per station download.
        assertEquals(STATIONS.length, ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
        awaitDownload();

        for (String station : STATIONS)
            assertEquals(read("stubs/stationserver/data/" + station + ".json"), read(file(station)));
        assertTrue(System.currentTimeMillis() - Utils.getLastDatabaseUpdateTime(app) < 60000);
        // Nine markers in total, from all four served station files.
        assertEquals(9, map(main).getMarkers().size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void downloadsEndingAfterDestroyLeaveNoDialogAndTouchNoDeadActivity() throws Exception {
        StationServer.stop();
        // A socket that accepts connections but never answers takes the server's port, so the
        // downloads started by setup stay pending while the activity is destroyed.
        try (ServerSocket stalled = new ServerSocket(StationServer.PORT, 50, InetAddress.getByName("localhost"))) {
            ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            controller.pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Once the socket is closed the stalled downloads can end. Waiting up to ten seconds on
        // each DownloadData thread makes their results arrive after the destroy.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof DownloadData)
                thread.join(10000);
        // Runs what those threads posted to the UI thread, so any toast or update-time write they
        // cause happens before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, Utils.getLastDatabaseUpdateTime(app));
    }

    @Test
    public void freshFilesStartWithoutDownload() {
        writeStations(ONE_STATION, 0);
        Main main = start();

        // Existing files with an update time 0 days old mean no download, so no dialog was ever
        // created.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of("MOL - Old", "OMV - Old", "SHELL - Old", "AGIP - Old"), titles(main));
    }

    @Test
    public void staleDatabaseDownloadsAgain() throws Exception {
        writeStations(ONE_STATION, 2);
        start();
        awaitDownload();

        assertEquals(read("stubs/stationserver/data/MOL.json"), read(file("MOL")));
    }

    @Test
    public void failedDownloadToastsPerStationAndKeepsOldFiles() throws Exception {
        writeStations(ONE_STATION, 2);
        // Old files exist but the server is down, so all four downloads fail.
        StationServer.stop();
        Main main = start();
        awaitDownload();

        // One toast per failed station.
        assertEquals(STATIONS.length, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.error_fail_download), ShadowToast.getTextOfLatestToast());
        assertEquals(ONE_STATION, read(file("MOL")));
        // The update time is stored even though every download failed.
        assertTrue(System.currentTimeMillis() - Utils.getLastDatabaseUpdateTime(app) < 60000);
        // The old one-entry files still give one marker per station.
        assertEquals(4, map(main).getMarkers().size());
    }

    @Test
    public void drawerRowZeroDownloadsAgainAndTitlesTheActionBar() throws Exception {
        writeStations(ONE_STATION, 0);
        Main main = start();
        // The menu key opens the drawer first. The row click must then close it, as the last
        // assert checks.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Row 0 is the only title row, and clicking it downloads every station again.
        drawer(main).performItemClick(null, 0, 0);
        awaitDownload();

        assertEquals(read("stubs/stationserver/data/MOL.json"), read(file("MOL")));
        assertEquals(9, map(main).getMarkers().size());
        assertEquals(main.getResources().getStringArray(R.array.lbl_titles)[0], main.getActionBar().getTitle());
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        // lbl_titles has one entry, since the drawer has 1 + 4 rows. Section 2 matches no title,
        // so the action bar falls back to lbl_unknown.
        main.onSectionAttached(2);
        main.restoreActionBar();
        assertEquals(main.getString(R.string.lbl_unknown), main.getActionBar().getTitle());
    }

    @Test
    public void markersComeFromValidEntriesWithBrandIcons() throws Exception {
        // C has no longitude, so only A and B become markers, and only A has a snippet.
        writeStations("{\"stations\":[{\"name\":\"A\",\"latitude\":47.1,\"longitude\":19.2,\"snippet\":\"24h\"},"
                + "{\"name\":\"B\",\"latitude\":46.5,\"longitude\":18.0},{\"name\":\"C\",\"latitude\":46.0}]}", 0);
        // OMV's file is cut off mid-JSON, so it gives no markers.
        Utils.writeToFile(file("OMV"), "{\"stations\":[");
        Main main = start();
        // SHELL's file is removed after start, so this refresh finds no file for it.
        new File(file("SHELL")).delete();
        main.updateMarkers();
        // No station file stays open after updateMarkers, even when a file is cut off or missing.
        assertEquals(0, openStationFiles());

        List<Marker> markers = map(main).getMarkers();
        assertEquals(List.of("MOL - A", "MOL - B", "AGIP - A", "AGIP - B"), titles(main));
        Marker a = markers.get(0);
        assertEquals(47.1, a.getPosition().latitude, 0);
        assertEquals(19.2, a.getPosition().longitude, 0);
        assertEquals("24h", a.getSnippet());
        assertNull(markers.get(1).getSnippet());
        // MOL gets its brand icon. AGIP's marker gets the default icon, which has id 0 in the
        // BitmapDescriptor stub.
        assertEquals(R.drawable.marker_mol, a.getIcon().getResourceId());
        assertEquals(0, markers.get(2).getIcon().getResourceId());

        Utils.writeToFile(file("OMV"), ONE_STATION);
        Utils.writeToFile(file("SHELL"), ONE_STATION);
        main.updateMarkers();
        // The markers are now MOL A, MOL B, OMV Old, SHELL Old, AGIP A and AGIP B, so indexes 2
        // and 3 are OMV and SHELL.
        assertEquals(R.drawable.marker_omv, map(main).getMarkers().get(2).getIcon().getResourceId());
        assertEquals(R.drawable.marker_shell, map(main).getMarkers().get(3).getIcon().getResourceId());
    }

    @Test
    public void stationRowFiltersItsMarkersAcrossStarts() {
        writeStations(ONE_STATION, 0);
        Main main = start();
        ListView rows = drawer(main);
        // Row 1 is MOL. Clicking it stores MOL as not allowed and redraws the markers at once.
        rows.performItemClick(null, 1, 1);

        assertFalse(Utils.isAllowedStation(app, "MOL"));
        assertEquals(List.of("OMV - Old", "SHELL - Old", "AGIP - Old"), titles(main));

        // A new start reads the stored setting, so MOL stays off.
        main = start();
        rows = drawer(main);
        // The ListView creates no child rows until it is measured and laid out. The 1000-pixel
        // height covers the rows checked below.
        rows.measure(0, 0);
        rows.layout(0, 0, 240, 1000);
        // Child 1 is MOL's row, which is unchecked. Child 2, OMV's row, is still checked.
        assertFalse(((CheckedTextView) rows.getChildAt(1)).isChecked());
        assertTrue(((CheckedTextView) rows.getChildAt(2)).isChecked());
        assertEquals(3, map(main).getMarkers().size());
        // Clicking MOL again allows it, and its marker returns.
        rows.performItemClick(null, 1, 1);
        assertEquals(4, map(main).getMarkers().size());
    }

    @Test
    public void menuKeyOpensAndClosesTheDrawer() {
        writeStations(ONE_STATION, 0);
        Main main = start();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);

        // The first press opens the drawer and the second closes it.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(View.VISIBLE, drawer(main).getVisibility());
        main.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void cameraIsKeptWhenTheActivityIsRecreated() {
        writeStations(ONE_STATION, 0);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        LatLng szeged = new LatLng(46.25, 20.15);
        ((GasStationsMap) controller.get().getFragmentManager().findFragmentById(R.id.container)).moveCamera(szeged, 12f);
        // The rebuilt activity gets a new map fragment, so the Szeged camera must carry over the
        // recreation.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        GoogleMap map = map(controller.get());
        assertEquals(46.25, map.getCameraPosition().target.latitude, 0);
        assertEquals(20.15, map.getCameraPosition().target.longitude, 0);
        assertEquals(12f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void adBannerShowsOnLoadedAdAndHidesOnFailedOne() {
        writeStations(ONE_STATION, 0);
        Main main = start();
        AdView adView = main.findViewById(R.id.adView);
        // Called directly, because the AdView stub only ever reports failure.
        AdListener2 listener = new AdListener2(adView);

        listener.onAdLoaded();
        assertEquals(View.VISIBLE, adView.getVisibility());
        // Any error code hides the banner again, here 3.
        listener.onAdFailedToLoad(3);
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void gasStationsMapOpensAtItsTargetAndAnswersItBeforeTheMapExists() {
        writeStations(ONE_STATION, 0);
        LatLng pecs = new LatLng(46.07, 18.23);
        // Made without arguments, the fragment answers the Hungary defaults before it has a view
        // or map.
        GasStationsMap unset = new GasStationsMap();
        assertSame(GasStationsMap.latHungary, unset.getCameraTarget());
        assertEquals(GasStationsMap.zoomHungary, unset.getCameraZoom(), 0);
        GasStationsMap fragment = GasStationsMap.newInstance(pecs, 11f);
        // The target and zoom given to newInstance are known before any map exists.
        assertSame(pecs, fragment.getCameraTarget());
        assertEquals(11f, fragment.getCameraZoom(), 0);

        Main main = start();
        // commitNow creates the fragment's view at once, so getMap is set for the asserts below.
        main.getFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        assertSame(pecs, fragment.getMap().getCameraPosition().target);
        assertEquals(11f, fragment.getMap().getCameraPosition().zoom, 0);
        LatLng gyor = new LatLng(47.68, 17.63);
        // Moving with only a target keeps the zoom of 11.
        fragment.moveCamera(gyor);
        assertSame(gyor, fragment.getCameraTarget());
        assertEquals(11f, fragment.getCameraZoom(), 0);
    }
}
