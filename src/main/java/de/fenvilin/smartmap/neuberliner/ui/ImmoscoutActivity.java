/*
 * Runs the map screen with a start-side drawer that shows one fragment at a time: the map
 * navigation sidebar, the real-estate search form or the search results. A loading indicator can
 * be added beside them. Which drawer fragment is visible is kept only as the fragments' hidden or
 * shown state, looked up by tag. That state sets the drawer lock mode, the highlighted menu icon
 * and what the menu toggles do next. Search-form and results callbacks, together with map taps,
 * move the current search and a picked location between the fragments and the map. The current
 * search, the drawer fragment visibilities and the drawer's open state survive recreation through
 * the saved-instance Bundle.
 */
package de.fenvilin.smartmap.neuberliner.ui;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import de.fenvilin.smartmap.annotation.SMAnnotationLayerManager;
import de.fenvilin.smartmap.neuberliner.NBApplication;
import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.search.requests.ImmoscoutSearch;
import de.fenvilin.smartmap.neuberliner.search.requests.SearchFormFragment;
import de.fenvilin.smartmap.neuberliner.search.results.RealEstate;
import de.fenvilin.smartmap.neuberliner.search.results.SearchResultsFragment;
import de.fenvilin.smartmap.neuberliner.ui.fragments.LoadingIndicatorFragment;
import de.fenvilin.smartmap.neuberliner.ui.fragments.NBMapFragment;
import de.fenvilin.smartmap.tiles.SMMapLayerManager;
import de.fenvilin.smartmap.view.SMAnnotationLayersFragment;
import de.fenvilin.smartmap.view.SMMapLayersFragment;
import de.fenvilin.smartmap.view.SMMapSidebarFragment;
import de.fenvilin.smartmap.view.TapClosableDrawerLayout;

import org.osmdroid.util.GeoPoint;

/**
 * Acts as the listener for the map, search form, search results and layer fragments, so they reach
 * each other only through this activity.
 */
public class ImmoscoutActivity extends AppCompatActivity
        implements NBMapFragment.Listener, SearchFormFragment.Listener, SearchResultsFragment.Listener,
                   SMAnnotationLayersFragment.Listener, SMMapLayersFragment.Listener {

    /**
     * Stored in the application on every resume as the last activity shown.
     */
    public static final String ACTIVITY_TAG = "ImmoscoutActivity";

    private static final String CURRENT_SEARCH_KEY = "currentSearch";

    private static final String DRAWER_OPEN_KEY = "drawerOpen";

    private static final String NAVIGATION_FRAGMENT_TAG = "navigationFragmentTag";

    private static final String SEARCH_FORM_FRAGMENT_TAG = "searchFormFragmentTag";

    private static final String SEARCH_RESULTS_FRAGMENT_TAG = "searchResultsFragmentTag";

    private static final String LOADING_INDICATOR_FRAGMENT_TAG = "loadingIndicatorFragmentTag";

    /**
     * The order matters: getVisibleDrawerFragmentTag returns the first visible tag in this order.
     * The loading indicator is left out, so its visibility is never saved or restored.
     */
    private static final String[] DRAWER_FRAGMENT_TAGS = {NAVIGATION_FRAGMENT_TAG, SEARCH_FORM_FRAGMENT_TAG,
                                                          SEARCH_RESULTS_FRAGMENT_TAG};

    private NBMapFragment mMapFragment;

    private TapClosableDrawerLayout mDrawer;

    /**
     * Mirrors the drawer's drag state from onDrawerStateChanged. The toggle, open and close
     * methods act only while it is STATE_IDLE, so menu taps during a drag or animation are
     * ignored.
     */
    private int mDrawerState = DrawerLayout.STATE_IDLE;

    /**
     * Null until onCreateOptionsMenu runs; highlightMenuItem and onDrawerClosed both check for
     * that.
     */
    private MenuItem mNavigationMenuItem;

    private MenuItem mSearchMenuItem;

    /**
     * A non-null search means results exist, so toggleSearch shows the results instead of the
     * form. It is cleared by resetSearchResults and saved as a Parcelable.
     */
    private ImmoscoutSearch mCurrentSearch;

    /**
     * While true, the next map tap is sent to the search form as its location. It is not saved, so
     * it restarts as false after recreation.
     */
    private boolean mLocationPickingEnabled;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wait for initialization if needed:
        NBApplication application = (NBApplication)getApplication();
        // If initialization fails, the activity finishes before any view or field is set up, and
        // no later code in onCreate runs.
        if (!application.waitForInitialization()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mMapFragment = (NBMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapview_content_pane);
        mDrawer = (TapClosableDrawerLayout)findViewById(R.id.drawer_layout);
        // The listener keeps the content offset, the lock mode and the menu highlights in step
        // with the drawer's movement.
        mDrawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            @SuppressLint("NewApi")
            public void onDrawerSlide (View drawerView, float slideOffset) {
                updateContentViewOffset(slideOffset);
            }

            @Override
            public void onDrawerOpened (View drawerView) {
                // Replaces the LOCK_MODE_LOCKED_CLOSED set in onDrawerClosed with the mode for the
                // fragment now shown. The form is locked open; the others let the user swipe the
                // drawer shut.
                String currentDrawerFragmentTag = getVisibleDrawerFragmentTag();
                if (currentDrawerFragmentTag != null) {
                    updateDrawerLockMode(currentDrawerFragmentTag);
                }
                updateContentViewOffset(1.0f);
            }

            @Override
            public void onDrawerClosed (View drawerView) {
                // Locking closed stops the user from swiping the drawer open, so it is opened only
                // through the menu toggles and the listener methods.
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                // The drawer can close before the options menu has been created.
                if (mNavigationMenuItem != null && mSearchMenuItem != null) {
                    highlightMenuItem(mNavigationMenuItem, false);
                    highlightMenuItem(mSearchMenuItem, false);
                }
                updateContentViewOffset(0.0f);
            }

            @Override
            public void onDrawerStateChanged (int newState) {
                mDrawerState = newState;
            }
        });

        // Configure drawer based on screen size:
        boolean wideScreen = isWideScreen();
        // Modal and close-on-touch behaviour is switched on only when the wide_screen resource is
        // false.
        mDrawer.setModal(!wideScreen);
        mDrawer.setCloseOnTouchEnabled(!wideScreen);
        mDrawer.setFocusable(false);
        // Sets the initial content offset once, after the first layout. Before layout the drawer
        // width is still 0, so the offset would come out as 0. The listener removes itself after
        // this first run, by the method name of the running version (it changed in Jelly Bean).
        mDrawer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            public void onGlobalLayout () {
                if (mDrawer.isDrawerOpen(Gravity.START)) {
                    updateContentViewOffset(1.0f);
                } else {
                    updateContentViewOffset(0.0f);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mDrawer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mDrawer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        if (savedInstanceState != null) {
            // Null when no search was running at save time, because a null Parcelable was stored.
            mCurrentSearch = savedInstanceState.getParcelable(CURRENT_SEARCH_KEY);
            // The fragment manager has already recreated the drawer fragments. This call hides the
            // ones that were hidden when the state was saved.
            restoreDrawerFragmentVisibilities(savedInstanceState);
            // The drawer's own saved state misses a drawer that was locked open while open.
            if (savedInstanceState.getBoolean(DRAWER_OPEN_KEY)) {
                mDrawer.openDrawer(Gravity.START);
            }
        } else {
            // Show the search form on first run:
            showSearchForm();
            // The drawer starts closed and idle, so showSearchForm adds the form and opens the
            // drawer. The lock then keeps it open until a search produces results.
            updateDrawerLockMode(SEARCH_FORM_FRAGMENT_TAG);
        }
    }

    @Override
    public void onResume () {
        super.onResume();

        // Remember this activity as the last one shown:
        ((NBApplication)getApplication()).setLastActivityTag(ACTIVITY_TAG);
    }

    @Override
    public SMAnnotationLayerManager getAnnotationLayerManager () {
        // Layer fragments get their managers from the map fragment through this listener method.
        return mMapFragment.getAnnotationLayerManager();
    }

    @Override
    public SMMapLayerManager getMapLayerManager () {
        return mMapFragment.getMapLayerManager();
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CURRENT_SEARCH_KEY, mCurrentSearch);
        saveDrawerFragmentVisibilities(outState);
        // Read back in onCreate to reopen the drawer after recreation.
        outState.putBoolean(DRAWER_OPEN_KEY, mDrawer.isDrawerOpen(Gravity.START));
    }

    @Override
    public void onBackPressed () {

        // Special handling of back-button events, for instance
        // to close an open drawer pane first and only go to
        // the previous activity on the next click:
        if (mDrawerState == DrawerLayout.STATE_IDLE && mDrawer.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else {
            // Normal back navigation action:
            FragmentManager fm = getSupportFragmentManager();
            // With no fragment transactions on the back stack, back leaves the activity.
            if (fm.getBackStackEntryCount() == 0) {
                finish();
            } else {
                fm.popBackStack();
            }
        }
    }

    private void saveDrawerFragmentVisibilities (Bundle outState) {
        for (String drawerFragmentTag : DRAWER_FRAGMENT_TAGS) {
            // Stores one boolean per drawer tag, keyed as tag plus "_visible". A tag with no
            // fragment saves false.
            outState.putBoolean(drawerFragmentTag + "_visible", isFragmentVisibleByTag(drawerFragmentTag));
        }
    }

    private void restoreDrawerFragmentVisibilities (Bundle inState) {
        for (String drawerFragmentTag : DRAWER_FRAGMENT_TAGS) {
            // A missing key defaults to false, so that fragment is hidden. Hiding a tag with no
            // fragment does nothing.
            if (!inState.getBoolean(drawerFragmentTag + "_visible", false)) {
                hideDrawerFragmentByTag(drawerFragmentTag);
            }
        }
    }

    /**
     * Returns null when no drawer fragment is added and shown.
     */
    private String getVisibleDrawerFragmentTag () {
        for (String drawerFragmentTag : DRAWER_FRAGMENT_TAGS) {
            if (isFragmentVisibleByTag(drawerFragmentTag)) {
                return drawerFragmentTag;
            }
        }
        return null;
    }

    private void highlightMenuItem (MenuItem item, boolean highlight) {
        if (item != null) {
            // Full alpha marks the active pane; 180 of 255 dims the inactive one.
            item.getIcon().setAlpha(highlight ? 255 : 180);
        }
    }

    /**
     * Both search tags highlight the search icon. Any tag outside the three drawer tags leaves
     * both highlights unchanged.
     */
    private void updateMenuForVisibleDrawerFragment (String visibleDrawerFragmentTag) {
        if (visibleDrawerFragmentTag == null) {
            highlightMenuItem(mNavigationMenuItem, false);
            highlightMenuItem(mSearchMenuItem, false);
        } else if (visibleDrawerFragmentTag.equals(NAVIGATION_FRAGMENT_TAG)) {
            highlightMenuItem(mNavigationMenuItem, true);
            highlightMenuItem(mSearchMenuItem, false);
        } else if (visibleDrawerFragmentTag.equals(SEARCH_FORM_FRAGMENT_TAG) ||
                   visibleDrawerFragmentTag.equals(SEARCH_RESULTS_FRAGMENT_TAG)) {
            highlightMenuItem(mNavigationMenuItem, false);
            highlightMenuItem(mSearchMenuItem, true);
        }
    }

    private void updateDrawerLockMode (String drawerFragmentTag) {
        // Only the search form locks the drawer open. Navigation and results use
        // LOCK_MODE_UNLOCKED, so the user can close them.
        if (drawerFragmentTag.equals(SEARCH_FORM_FRAGMENT_TAG)) {
            // Keep the drawer open while the search form is shown:
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        } else {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private void updateContentViewOffset (float slideOffset) {
        if (mDrawer.getContentView() != null) {
            // The content moves half as far as the drawer. For example, a 300 px wide drawer at
            // slideOffset 0.5 gives 300 * 0.5 / 2 = 75 px, and fully open gives 150 px.
            final int offset = (int)(mDrawer.getDrawerView().getWidth() * slideOffset / 2);
            // The way to move the whole content view
            // depends on which android version is running
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // setTranslationX exists from Honeycomb on. Older versions use the drawer layout's
                // own setContentViewOffset.
                mDrawer.getContentView().setTranslationX(offset);
            } else {
                mDrawer.setContentViewOffset(offset);
            }
        }
    }


    /* OPTIONS MENU */

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {

        // Keeps both items so their icon alpha can be changed when the drawer fragment changes.
        getMenuInflater().inflate(R.menu.map_immo, menu);
        mNavigationMenuItem = menu.findItem(R.id.menu_menu);
        mSearchMenuItem = menu.findItem(R.id.menu_immo);

        String visibleDrawerFragmentTag = getVisibleDrawerFragmentTag();
        // After recreation, this highlights the icon for the restored drawer fragment. Null leaves
        // both icons at their default alpha.
        if (visibleDrawerFragmentTag != null) {
            updateMenuForVisibleDrawerFragment(visibleDrawerFragmentTag);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The up button behaves like back, so it closes an open drawer first.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_menu:
                toggleMapNavigation();
                break;

            case R.id.menu_immo:
                toggleSearch();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    /* TOGGLE NAVIGATION AND SEARCH DRAWERS */

    protected void toggleMapNavigation () {
        // When the drawer is open, it switches to navigation or closes if navigation is already
        // shown. When closed, it shows navigation and opens the drawer; the lock mode is then set
        // by onDrawerOpened.
        if (mDrawerState == DrawerLayout.STATE_IDLE) {
            if (mDrawer.isDrawerOpen(Gravity.START)) {
                if (!isFragmentVisibleByTag(NAVIGATION_FRAGMENT_TAG)) {
                    showNavigationFragment();
                    updateDrawerLockMode(NAVIGATION_FRAGMENT_TAG);
                } else {
                    closeDrawer();
                }
            } else {
                showNavigationFragment();
                openDrawer();
            }
        }
    }

    protected void toggleSearch () {
        if (mDrawerState == DrawerLayout.STATE_IDLE) {
            if (mDrawer.isDrawerOpen(Gravity.START)) {
                // Either search fragment counts as the search pane, so a second tap while the form
                // or results are shown closes the drawer.
                if (!isFragmentVisibleByTag(SEARCH_FORM_FRAGMENT_TAG) &&
                    !isFragmentVisibleByTag(SEARCH_RESULTS_FRAGMENT_TAG)) {
                    // Show existing search results, otherwise the search form:
                    if (mCurrentSearch != null) {
                        // An existing search takes priority, so its results come back instead of
                        // an empty form.
                        showSearchResultsFragment();
                        updateDrawerLockMode(SEARCH_RESULTS_FRAGMENT_TAG);
                    } else {
                        showSearchFormFragment();
                        updateDrawerLockMode(SEARCH_FORM_FRAGMENT_TAG);
                    }
                } else {
                    closeDrawer();
                }
            } else {
                // The drawer is closed here. onDrawerOpened applies the lock mode once it has
                // opened.
                if (mCurrentSearch != null) {
                    showSearchResultsFragment();
                } else {
                    showSearchFormFragment();
                }
                openDrawer();
            }
        }
    }

    // helper method to acquire information about
    // the normal layout properties of the current
    // screen
    private boolean isWideScreen () {
        // Read from a boolean resource, so the value follows the resource qualifiers of the
        // current configuration.
        return getResources().getBoolean(R.bool.wide_screen);
    }

    protected void openDrawer () {
        // Ignored while the drawer is moving or already open.
        if (mDrawerState == DrawerLayout.STATE_IDLE && !mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.openDrawer(Gravity.START);
        }
    }

    protected void closeDrawer () {
        if (mDrawerState == DrawerLayout.STATE_IDLE && mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawer(Gravity.START);
        }
    }


    /* DRAWER FRAGMENT MANIPULATIONS */

    private void addDrawerFragment (Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        addDrawerFragment(fragment, tag, ft);
        // commit() only schedules the transaction, so findFragmentByTag may not see the new
        // fragment until it has run.
        ft.commit();
    }

    private void addDrawerFragment (Fragment fragment, String tag, FragmentTransaction ft) {
        // Every drawer fragment, including the loading indicator, goes into the same side-pane
        // container.
        ft.add(R.id.mapview_side_pane, fragment, tag);
    }

    private void removeDrawerFragment (Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        removeDrawerFragment(fragment, ft);
        ft.commit();
    }

    private void removeDrawerFragment (Fragment fragment, FragmentTransaction ft) {
        ft.remove(fragment);
    }

    private void showDrawerFragment (Fragment fragment) {
        // Commits only when the fragment is actually hidden, which avoids empty transactions.
        if (fragment != null && fragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
        }
    }

    private void hideDrawerFragmentByTag (String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    private boolean isFragmentVisibleByTag (String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment counts as visible when it is added under this tag and not hidden.
        return fragment != null && !fragment.isHidden();
    }

    private void showNavigationFragment () {
        // Hides the other drawer fragments and removes any loading indicator, so only the
        // navigation sidebar is left visible.
        hideDrawerFragmentByTag(SEARCH_FORM_FRAGMENT_TAG);
        hideDrawerFragmentByTag(SEARCH_RESULTS_FRAGMENT_TAG);
        hideLoadingIndicator();
        Fragment navigationFragment = getSupportFragmentManager().findFragmentByTag(NAVIGATION_FRAGMENT_TAG);
        if (navigationFragment == null) {
            // The sidebar fragment is created on first use. After that it is only hidden and
            // shown, so it keeps its state.
            addDrawerFragment(new SMMapSidebarFragment(), NAVIGATION_FRAGMENT_TAG);
        } else {
            showDrawerFragment(navigationFragment);
        }
        updateMenuForVisibleDrawerFragment(NAVIGATION_FRAGMENT_TAG);
    }

    private void showSearchFormFragment () {
        hideDrawerFragmentByTag(NAVIGATION_FRAGMENT_TAG);
        hideDrawerFragmentByTag(SEARCH_RESULTS_FRAGMENT_TAG);
        hideLoadingIndicator();
        SearchFormFragment searchFormFragment =
                (SearchFormFragment)getSupportFragmentManager().findFragmentByTag(SEARCH_FORM_FRAGMENT_TAG);
        if (searchFormFragment == null) {
            searchFormFragment = SearchFormFragment.newInstance();
            // A newly created form always starts with location picking off, and the activity flag
            // is reset to match.
            mLocationPickingEnabled = false;
            searchFormFragment.setLocationPickingEnabled(mLocationPickingEnabled);
            addDrawerFragment(searchFormFragment, SEARCH_FORM_FRAGMENT_TAG);
        } else {
            showDrawerFragment(searchFormFragment);
        }
        // Showing the form discards any results: the results fragment is removed, the current
        // search is cleared and the map markers are removed.
        resetSearchResults();
        updateMenuForVisibleDrawerFragment(SEARCH_FORM_FRAGMENT_TAG);
    }

    private void showSearchResultsFragment () {
        hideDrawerFragmentByTag(NAVIGATION_FRAGMENT_TAG);
        hideDrawerFragmentByTag(SEARCH_FORM_FRAGMENT_TAG);
        hideLoadingIndicator();
        SearchResultsFragment searchResultsFragment =
                (SearchResultsFragment)getSupportFragmentManager().findFragmentByTag(SEARCH_RESULTS_FRAGMENT_TAG);
        if (searchResultsFragment == null) {
            searchResultsFragment = SearchResultsFragment.newInstance();
            addDrawerFragment(searchResultsFragment, SEARCH_RESULTS_FRAGMENT_TAG);
        } else {
            showDrawerFragment(searchResultsFragment);
            // updateView is called only on a resumed fragment, whose view exists. A new fragment
            // builds its view through its own lifecycle.
            if (searchResultsFragment.isResumed()) {
                // Only if the search results fragment has been
                // initialized we can update its content view:
                searchResultsFragment.updateView();
            }
        }
        updateMenuForVisibleDrawerFragment(SEARCH_RESULTS_FRAGMENT_TAG);
    }

    private void resetSearchResults () {
        SearchResultsFragment searchResultsFragment =
                (SearchResultsFragment)getSupportFragmentManager().findFragmentByTag(SEARCH_RESULTS_FRAGMENT_TAG);
        if (searchResultsFragment != null) {
            removeDrawerFragment(searchResultsFragment);
        }
        mCurrentSearch = null;
        // Clears the markers left by a previous search, whether it showed one estate or many.
        mMapFragment.removeRealEstateMarkers();
    }


    /* SEARCH FORM FRAGMENT LISTENER */

    @Override
    public void showSearchForm () {
        if (mDrawerState == DrawerLayout.STATE_IDLE) {
            if (mDrawer.isDrawerOpen(Gravity.START)) {
                // If the form is already visible in an open drawer, nothing happens, so its
                // results are not reset.
                if (!isFragmentVisibleByTag(SEARCH_FORM_FRAGMENT_TAG)) {
                    showSearchFormFragment();
                    updateDrawerLockMode(SEARCH_FORM_FRAGMENT_TAG);
                }
            } else {
                showSearchFormFragment();
                openDrawer();
            }
        }
    }

    @Override
    public ImmoscoutSearch getCurrentSearch () {
        return mCurrentSearch;
    }

    @Override
    public void showSearchRegion (Location location) {
        if (mMapFragment != null) {
            mMapFragment.setAndShowRealEstateSearchRegion(location);
        }
    }

    @Override
    public void showSearchResults (ImmoscoutSearch currentSearch) {
        // The search must be set before the results fragment is shown, because that fragment reads
        // it back through getCurrentSearch.
        mCurrentSearch = currentSearch;
        showSearchResultsFragment();
        // Unlocks the drawer, which the form had locked open, so the user can close the results.
        updateDrawerLockMode(SEARCH_RESULTS_FRAGMENT_TAG);
    }

    @Override
    public void showLoadingIndicator () {
        // Removing any existing indicator first means at most one loading indicator is requested
        // at a time.
        hideLoadingIndicator();
        addDrawerFragment(new LoadingIndicatorFragment(), LOADING_INDICATOR_FRAGMENT_TAG);
    }

    @Override
    public void hideLoadingIndicator () {
        Fragment loadingIndicatorFragment = getSupportFragmentManager().findFragmentByTag(LOADING_INDICATOR_FRAGMENT_TAG);
        if (loadingIndicatorFragment != null) {
            removeDrawerFragment(loadingIndicatorFragment);
        }
    }

    @Override
    public void toggleLocationPicking () {
        // Each call flips the mode. On narrow screens, turning it on closes the drawer so the map
        // can be tapped; turning it off only updates the form.
        mLocationPickingEnabled = !mLocationPickingEnabled;
        if (mLocationPickingEnabled) {
            Toast.makeText(this, getString(R.string.choose_a_location), Toast.LENGTH_LONG).show();
            if (!isWideScreen()) {
                // Close drawer on phones, but not on tablets:
                closeDrawer();
            }
        }
        SearchFormFragment searchFormFragment =
                (SearchFormFragment)getSupportFragmentManager().findFragmentByTag(SEARCH_FORM_FRAGMENT_TAG);
        // Keeps the form's own picking state the same as the activity flag.
        if (searchFormFragment != null) {
            searchFormFragment.setLocationPickingEnabled(mLocationPickingEnabled);
        }
    }


    /* SEARCH RESULTS FRAGMENT LISTENER */

    @Override
    public void showSingleRealEstateOnMap (RealEstate realEstate) {
        // Marks one estate and scrolls the map to it. The drawer is closed only when the screen is
        // not wide.
        mMapFragment.showSingleRealEstateMarker(realEstate);
        mMapFragment.scrollMapToEncompassRealEstate(realEstate);
        if (!isWideScreen()) {
            // Close drawer on phones, but not on tablets:
            closeDrawer();
        }
    }

    @Override
    public void showMultipleRealEstatesOnMap (RealEstate[] realEstates) {
        // Leaves the drawer and map position untouched; only the markers change.
        mMapFragment.showMultipleRealEstateMarkers(realEstates);
    }


    /* MAP FRAGMENT LISTENER */

    @Override
    public void onUserTap (GeoPoint selectedLocation) {
        SearchFormFragment searchFormFragment =
                (SearchFormFragment)getSupportFragmentManager().findFragmentByTag(SEARCH_FORM_FRAGMENT_TAG);
        // Taps are ignored unless picking is on and a form exists. One tap sets the location, ends
        // picking, brings the form back through showSearchForm and centres the map there.
        if (mLocationPickingEnabled && searchFormFragment != null) {
            searchFormFragment.setSearchLocation(selectedLocation);
            mLocationPickingEnabled = false;
            searchFormFragment.setLocationPickingEnabled(mLocationPickingEnabled);
            showSearchForm();
            mMapFragment.centerMapOnLocation(selectedLocation);
        }
    }
}
