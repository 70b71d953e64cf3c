package velladex.gasstationsinhungary;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;

/**
 * Main activity: hosts the map fragment, the navigation drawer and the ad, and refreshes the
 * station files when needed.
 */
public class Main extends ActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /** Preference key for camera position (x) */
    private static final String PREF_CAMERA_X = "pref_camera_x";
    /** Preference key for camera position (y) */
    private static final String PREF_CAMERA_Y = "pref_camera_y";
    /** Preference key for camera zoom level */
    private static final String PREF_CAMERA_ZOOM = "pref_camera_zoom";

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    private DrawerLayout mDrawerLayout;

    private GasStationsMap mGasStationMap;

    private AdView adView;

    /** The download progress dialog, closed when the activity is destroyed. */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable indeterminate progress bar
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // The progress window feature was requested before this call because window features must
        // be set before content.
        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, mDrawerLayout);

        // Initialize database
        InitDatabase();

        // Initialize map
        InitMap();

        // Initialize Ads
        InitAds();
    }

    /**
     * Initializes database.
     * Checks last update time.
     * Checks if database files exist.
     */
    private void InitDatabase()
    {
        // Check for database files
        String[] stations = getResources().getStringArray(R.array.gas_stations);
        String dir = Utils.getApplicationDir();
        boolean downloadNeeded = false;
        for(int i = 0; i < stations.length; i++)
        {
            // Any missing or unreadable station file forces a full download.
            if(!Utils.isAvailableFile(dir + "/" + stations[i] + ".json"))
            {
                downloadNeeded = true;
                break;
            }
        }

        // Reload the database if update time is old, or database files are missing.
        if(downloadNeeded || (System.currentTimeMillis() - Utils.getLastDatabaseUpdateTime(this) >= getResources().getInteger(R.integer.update_frequency)))
            DownloadDatabase();
        else
        {
            // Reload markers if database is OK
            if(mGasStationMap != null)
                mGasStationMap.loadMarkers();
        }
    }

    /**
     * Initializes the map.
     */
    private void InitMap()
    {
        // Init map
        if(mGasStationMap == null)
            mGasStationMap = new GasStationsMap();
        // replace puts the map into the container, so the stored instance replaces whatever
        // fragment was there.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mGasStationMap).commit();
    }

    /**
     * Downloads the gas station database files from a web server.
     * Downloads all gas stations appearing in the gas_stations array.
     */
    private void DownloadDatabase()
    {
        final String[] gasStations = getResources().getStringArray(R.array.gas_stations);
        final String dir = Utils.getApplicationDir();
        // A null directory shows an error and starts no download.
        if(dir == null)
            Toast(R.string.error_no_internal_storage);
        else {

            // Progress bar
            final ProgressDialog pb = new ProgressDialog(this);
            mProgressDialog = pb;
            pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pb.setTitle(R.string.lbl_database_downloading);
            // The maximum is the number of stations, so the dialog closes when every download has
            // reported, success or not.
            pb.setMax(gasStations.length);
            pb.setProgress(0);
            pb.setCancelable(false);
            pb.show();

            // Download all gas station values to the external storage
            for(int i = 0; i < gasStations.length; i++)
            {
                final String gasStation = gasStations[i];
                // One thread per station; finish order is arbitrary, so progress is counted only
                // on the UI thread.
                DownloadData dd = new DownloadData(getString(R.string.url_gas_stations) + "?station=" + gasStation);
                dd.setOnDownloadedListener(new DownloadData.OnDownloadedListener() {

                    @Override
                    public void onDownloaded(String data) {
                        if(data == null)
                        {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // A download that ends after the activity is destroyed leaves it alone.
                                    if(isDestroyed())
                                        return;
                                    Toast(R.string.error_fail_download);
                                    // A failed station still counts toward the total so the dialog
                                    // can close; its old file stays in place.
                                    pb.setProgress(pb.getProgress() + 1);
                                    if(pb.getProgress() == pb.getMax())
                                    {
                                        pb.dismiss();
                                        // onDatabaseReady runs once even if downloads failed, and
                                        // it still stores the current time as the update time.
                                        onDatabaseReady();
                                    }
                                }
                            });
                        }
                        else
                        {
                            // The file is written on the download thread before the UI is told, so
                            // markers load after all writes are done.
                            Utils.writeToFile(dir + "/" + gasStation + ".json", data);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if(isDestroyed())
                                        return;
                                    pb.setProgress(pb.getProgress() + 1);
                                    if(pb.getProgress() == pb.getMax())
                                    {
                                        pb.dismiss();
                                        onDatabaseReady();
                                    }
                                }
                            });
                        }
                    }
                });
                dd.start();
            }
        }
    }

    /** Called when all database downloads are finished. */
    private void onDatabaseReady()
    {
        Utils.setLastDatabaseUpdateTime(this, System.currentTimeMillis());
        if(mGasStationMap != null)
            mGasStationMap.loadMarkers();
    }

    /** Initializes ads */
    private void InitAds()
    {
        // Initialize AdMob
        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdListener2(adView));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /** Updates markers on the map (by preferences). */
    public void updateMarkers()
    {
        if(mGasStationMap != null)
        {
            // Show progress bar
            setSupportProgressBarIndeterminateVisibility(true);

            // Update markers
            mGasStationMap.loadMarkers();

            // Hide progress bar
            setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    /**
     * Displays a toast message.
     * @param res The message string ID.
     */
    private void Toast(int res)
    {
        Toast.makeText(this, res, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        if(position == 0)
        {
            DownloadDatabase();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {


        if(mGasStationMap != null)
        {
            // X holds the latitude and Y the longitude; onRestoreInstanceState reads them the same
            // way.
            outState.putDouble(PREF_CAMERA_X, mGasStationMap.getCameraTarget().latitude);
            outState.putDouble(PREF_CAMERA_Y, mGasStationMap.getCameraTarget().longitude);
            outState.putFloat(PREF_CAMERA_ZOOM, mGasStationMap.getCameraZoom());
        }

        // The values are put before super so they are part of the saved bundle.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if(savedInstanceState != null)
        {
            LatLng target = new LatLng(savedInstanceState.getDouble(PREF_CAMERA_X), savedInstanceState.getDouble(PREF_CAMERA_Y));
            float zoom = savedInstanceState.getFloat(PREF_CAMERA_ZOOM);

            if(mGasStationMap == null)
                mGasStationMap = GasStationsMap.newInstance(target, zoom);
            else
                mGasStationMap.moveCamera(target, zoom);
        }
    }

    public void onSectionAttached(int number) {
        String[] titles = getResources().getStringArray(R.array.lbl_titles);
        // number counts from 1; example: number 1 uses titles[0], and a number past the end shows
        // lbl_unknown.
        if(titles.length > number - 1)
            mTitle = titles[number - 1];
        else
            mTitle = getString(R.string.lbl_unknown);
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating a menu shows an empty options menu while the title is
        // restored.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Restore the action bar only if the drawer is not showing.
            // Otherwise, let the drawer decide what to show in the action bar.
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Support hardware menu button
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (mNavigationDrawerFragment.isDrawerOpen())
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            else
                mDrawerLayout.openDrawer(Gravity.LEFT);
        }
        // The key event is still passed to super, so the default menu handling also runs.
        return super.onKeyDown(keyCode, e);
    }

    /* Ads support */

    /** Resumes the ad when the activity is resumed. */
    @Override
    public void onResume() {
        super.onResume();
        if(adView != null)
            adView.resume();
    }

    /** Pauses the ad when the activity is paused. */
    @Override
    public void onPause() {
        // The ad is paused before super and destroyed before super, the reverse of the order in
        // onResume.
        if(adView != null)
            adView.pause();
        super.onPause();
    }

    /** Destroys the ad and closes the download dialog before the activity is destroyed. */
    @Override
    public void onDestroy(){
        if(adView != null)
            adView.destroy();
        if(mProgressDialog != null)
            mProgressDialog.dismiss();
        super.onDestroy();
    }
}
