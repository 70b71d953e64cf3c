package velladex.gasstationsinhungary;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Data for one marker: title and position are set at construction, while snippet and icon are
 * optional.
 */
public class MapObject {

    /** Title of the map object.  */
    private String mTitle;
    /** Position of the map object. */
    private LatLng mPosition;
    /** Snippet (description) of the map object. */
    private String mSnippet;
    /** Icon of the map object. */
    private BitmapDescriptor mIcon;

    /** Initializes a new instance of MapObject
     * @param title The title of the map object.
     * @param position The position of the map object.
     */
    public MapObject(String title, LatLng position)
    {
        // Neither value is checked, so a null position reaches the map when a marker is added.
        mTitle = title;
        mPosition = position;
    }

    /** Sets the title of the MapObject.
     * @param title The title of the map object.
     * @return The updated MapObject object.
     */
    public MapObject setTitle(String title)
    {
        // Setters return this so calls can be chained.
        this.mTitle = title;
        return this;
    }

    /** Sets the position of the MapObject.
     * @param position The position of the map object.
     * @return The updated MapObject object.
     */
    public MapObject setPosition(LatLng position)
    {
        this.mPosition = position;
        return this;
    }

    /** Sets the snippet (description) of the MapObject.
     * @param snippet The snippet of the map object.
     * @return The updated MapObject object.
     */
    public MapObject setSnippet(String snippet)
    {
        this.mSnippet = snippet;
        return this;
    }

    /** Sets the icon of the MapObject.
     * @param icon The icon of the map object.
     * @return The updated MapObject object.
     */
    public MapObject setIcon(BitmapDescriptor icon)
    {
        this.mIcon = icon;
        return this;
    }


    /** Checks if the map object has a snippet (description)
     *  @return True if map object has a snippet (description) or false otherwise.
     */
    public boolean hasSnippet()
    {
        // Only null counts as missing; an empty string still counts as a snippet.
        return (mSnippet != null);
    }

    /** Gets the title of the map object.
     *  @return The title (String).
     */
    public String getTitle()
    {
        return mTitle;
    }

    /** Gets the position of the map object.
     *  @return The position (LatLng).
     */
    public LatLng getPosition()
    {
        return mPosition;
    }

    /** Gets the snippet (description) of the map object.
     *  @return The snippet (String).
     */
    public String getSnippet()
    {
        return mSnippet;
    }

    /** Gets the icon of the map object.
     *  @return The icon (BitmapDescriptor).
     */
    public BitmapDescriptor getIcon() { return mIcon; }
}
