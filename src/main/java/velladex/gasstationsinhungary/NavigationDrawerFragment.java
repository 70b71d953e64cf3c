package velladex.gasstationsinhungary;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment of the navigation drawer: the entries of lbl_titles (row 0 updates the database), then
 * one checkable row per gas station, checked when the station's markers are allowed.
 */
public class NavigationDrawerFragment extends Fragment {

    /** Callbacks interface that the activity of this fragment must implement. */
    public interface NavigationDrawerCallbacks {
        /** Called when an item in the navigation drawer is selected. */
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;

    private DrawerLayout mDrawerLayout;

    private String[] mTitles;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as a field because both the adapter and the click listener split rows at
        // mTitles.length.
        mTitles = getResources().getStringArray(R.array.lbl_titles);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // addAll on it would throw UnsupportedOperationException.
        List<String> rows = new ArrayList<String>(Arrays.asList(mTitles));
        rows.addAll(Arrays.asList(getResources().getStringArray(R.array.gas_stations)));

        ListView listView = new ListView(inflater.getContext());
        listView.setBackgroundColor(0xFF303030);
        // The resource id is 0 because getView below always inflates its own layout.
        listView.setAdapter(new ArrayAdapter<String>(inflater.getContext(), 0, rows) {

            // There are two view types, so a recycled convertView always has the layout of its own
            // row kind, and the cast to CheckedTextView holds.
            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return position < mTitles.length ? 0 : 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                boolean title = position < mTitles.length;
                TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(
                        title ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice, parent, false));
                row.setText(getItem(position));
                // The check mark is read again on every bind, so notifyDataSetChanged after a
                // toggle shows the new state.
                if(!title)
                    ((CheckedTextView) row).setChecked(Utils.isAllowedStation(getActivity(), getItem(position)));
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position < mTitles.length)
                    selectItem(position);
                else
                    toggleStation((String) parent.getItemAtPosition(position), (ArrayAdapter<?>) parent.getAdapter());
            }
        });
        return listView;
    }

    /**
     * Sets up the drawer.
     * @param fragmentId The id of this fragment in the activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
    }

    public boolean isDrawerOpen() {
        // This gives false until setUp has supplied the DrawerLayout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    /** Closes the drawer and hands the chosen title row on to the activity. */
    private void selectItem(int position) {
        // Before setUp there is no drawer to close, but the selection still goes on.
        if(mDrawerLayout != null)
            mDrawerLayout.closeDrawer(Gravity.START);
        mCallbacks.onNavigationDrawerItemSelected(position);
        ((Main) getActivity()).onSectionAttached(position + 1);
        getActivity().invalidateOptionsMenu();
    }

    /** Flips whether the station's markers are shown, and updates the map. */
    private void toggleStation(String station, ArrayAdapter<?> adapter) {
        // The saved flag is flipped first, so the redraw and the marker update that follow both
        // read the new value.
        Utils.setIsAllowedStation(getActivity(), station, !Utils.isAllowedStation(getActivity(), station));
        adapter.notifyDataSetChanged();
        ((Main) getActivity()).updateMarkers();
    }
}
