/*
 * Provides the general map screen with an address search field in the action bar and a menu pane
 * toggle on top of the shared map activity. A submitted query goes to the map fragment's address
 * search. Map taps are ignored. Like the real-estate screen, it waits for application
 * initialization before use and records itself as the last activity shown on resume.
 */
package de.fenvilin.smartmap.neuberliner.ui;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import de.fenvilin.smartmap.neuberliner.NBApplication;
import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.ui.fragments.NBMapFragment;
import de.fenvilin.smartmap.view.SMMapActivity;

import org.osmdroid.util.GeoPoint;

public class NBMapActivity extends SMMapActivity implements NBMapFragment.Listener, SearchView.OnQueryTextListener {
    public static final String ACTIVITY_TAG = "MapActivity";

    protected static final String TAG = "MapActivity";

    protected MenuItem mAddressSearchItem;

    protected SearchView mAddressSearchView;

    /**
     * The static form lets other code get the link scheme without an instance; the instance
     * override returns the same value.
     */
    public static String GetInAppLinkScheme () {
        return "smwelcometoberlin";
    }

    @Override
    public String getInAppLinkScheme () {
        return GetInAppLinkScheme();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wait for initialization if needed:
        NBApplication application = (NBApplication)getApplication();
        // When initialization fails, the activity is finished, but the rest of the method has
        // already run in super.onCreate.
        if (!application.waitForInitialization()) {
            finish();
        }
    }

    @Override
    public void onResume () {
        super.onResume();

        // Remember this activity as the last one shown:
        ((NBApplication)getApplication()).setLastActivityTag(ACTIVITY_TAG);
    }

    /* OPTIONS MENU */

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {

        getMenuInflater().inflate(R.menu.map, menu);
        mAddressSearchItem = menu.findItem(R.id.menu_search);
        // The action view is the support SearchView, so queries reach onQueryTextSubmit on this
        // activity.
        mAddressSearchView = (SearchView)MenuItemCompat.getActionView(mAddressSearchItem);
        mAddressSearchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean handled = true;
        Log.d(TAG, "onOptionsItemSelected in ACTIVITY");
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this activity directly instead of going through back handling.
                finish();
                break;

            case R.id.menu_search:
                // Expands the search field so the user can type at once.
                mAddressSearchView.setIconified(false);
                break;

            case R.id.menu_menu:
                toggleMenuPane();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /* MAP FRAGMENT LISTENER */

    @Override
    public void onUserTap (GeoPoint selectedLocation) {
    }


    /* SEARCH VIEW LISTENER */

    @Override
    public boolean onQueryTextSubmit (String query) {
        // Returning true tells the SearchView the submit was handled here.
        mMapFragment.performAddressSearch(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange (String query) {
        // Text changes are consumed without starting a search; only a submit searches.
        return true;
    }
}
