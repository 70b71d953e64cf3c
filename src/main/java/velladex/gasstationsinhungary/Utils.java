/*
 * Static helpers shared by the map and the activity. loadMapObjectsFromResource turns a downloaded
 * station JSON file into MapObjects and writeToFile stores the downloads. getApplicationDir gives
 * the external-storage folder that holds those files. The default SharedPreferences hold the last
 * update time and one visibility flag per station name.
 */
package velladex.gasstationsinhungary;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /** Preference key for last database update time */
    public static final String PREF_LAST_DATABASE_UPDATE_TIME = "last_database_update_time";

    /** Preference key prefix for gas station allowed/forbidden */
    public static final String PREF_IS_ALLOWED = "is_allowed_";

    /** Gets the Android version.
     * @return The Android version in Integer.
     */
    public static int AndroidVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /** Gets the JSON resource from a file.
     * @param src The path of JSON file.
     * @return Array of MapObjects.
     */
    public static MapObject[] loadMapObjectsFromResource(String src)
    {
        // File
        File f = new File(src);
        // Returns an empty array rather than null, so callers can loop over the result directly.
        if(!f.exists())
            return new MapObject[] {};

        // Read file
        StringBuilder data = new StringBuilder();
        // Lines are joined without line breaks before parsing.
        try (BufferedReader br = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = br.readLine()) != null)
                data.append(line);
        }
        catch (IOException e)
        {
            return new MapObject[] {};
        }

        // Parse data
        JSONArray array = null;
        try {
            JSONObject obj = new JSONObject(data.toString());
            // The file must hold a top-level object with a "stations" array; anything else gives
            // an empty array.
            array = obj.getJSONArray("stations");
        } catch (JSONException e) {
            return new MapObject[] {};
        }

        // Create map objects
        MapObject[] mapObjects = new MapObject[array.length()];
        for(int i = 0; i < mapObjects.length; i++)
        {
            // If a required field is missing, that slot stays null. If only "snippet" is missing,
            // the object is already created and keeps no snippet.
            try
            {
                JSONObject jsonStation = array.getJSONObject(i);
                mapObjects[i] = new MapObject(jsonStation.getString("name"), new LatLng(jsonStation.getDouble("latitude"), jsonStation.getDouble("longitude")));
                String snippet = jsonStation.getString("snippet");
                if(snippet != null)
                    mapObjects[i].setSnippet(snippet);
            }
            catch(JSONException e)
            {
            }
        }

        return mapObjects;
    }

    /** Writes data to a file. */
    public static boolean writeToFile(String filename, String data)
    {
        // Returns false on any exception, including a null data string.
        boolean ret = false;

        try
        {
            try (FileOutputStream fos = new FileOutputStream(new File(filename))) {
                fos.write(data.getBytes());
            }
            ret = true;
        }
        catch(Exception e)
        {

        }

        return ret;
    }

    /** Gets the last update time of database. */
    public static long getLastDatabaseUpdateTime(Context context)
    {
        // Returns 0 when no update has been saved, so the elapsed time since that value is always
        // large enough to start a download.
        long ret = 0;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if(sp != null)
            ret = sp.getLong(PREF_LAST_DATABASE_UPDATE_TIME, 0);
        return ret;
    }

    /** Sets the last update time of database. */
    public static void setLastDatabaseUpdateTime(Context context, long value)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if(sp != null)
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(PREF_LAST_DATABASE_UPDATE_TIME, value);
            // commit writes the value synchronously before returning.
            editor.commit();
        }
    }

    public static String getApplicationDir()
    {
        // The folder "gas_stations" sits in the root of external storage and is created, one level
        // only, when it does not exist.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/gas_stations/");
        if(!dir.exists())
            dir.mkdir();
        return dir.getAbsolutePath();
    }

    public static boolean isAllowedStation(Context context, String station)
    {
        // Stations never set are allowed; the key is the prefix plus the station name, for example
        // "is_allowed_MOL".
        boolean ret = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if(sp != null)
            ret = sp.getBoolean(PREF_IS_ALLOWED + station, true);
        return ret;
    }

    public static void setIsAllowedStation(Context context, String station, boolean value)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if(sp != null)
        {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(PREF_IS_ALLOWED + station, value);
            editor.commit();
        }
    }

    public static boolean isAvailableFile(String filename)
    {
        File f = new File(filename);
        // A file counts as available only if it both exists and can be read.
        return f.exists() && f.canRead();
    }
}
