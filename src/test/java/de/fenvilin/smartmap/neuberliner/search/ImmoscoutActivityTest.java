/*
 * Robolectric tests of the real estate search screen, ImmoscoutActivity, opened the way the
 * launcher opens it. open() optionally starts a local SearchApiStandIn server for a consumer key,
 * launches NBMainActivity, clicks its search menu item and builds the search activity from the
 * intent that click produced. The tests then work the drawer's form, map taps and the results pane
 * through SearchTestSupport helpers, and check both the screen and the query string the server
 * last received. Requests complete asynchronously, so results, toasts and queries are awaited with
 * waitUntil polling rather than a single idle. mStandIn, mController and mActivity are per-test
 * state. mActivity must be re-read from the controller after each recreate, and tests that stop
 * the server themselves null mStandIn so tearDown skips it.
 */
package de.fenvilin.smartmap.neuberliner.search;

import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.choose;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.edit;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.idle;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.optionRow;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.row;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.startStandIn;
import static de.fenvilin.smartmap.neuberliner.search.SearchTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.annotations.layers.NBImmoAnnotationLayer;
import de.fenvilin.smartmap.neuberliner.search.options.NestedCategoryOption;
import de.fenvilin.smartmap.neuberliner.search.requests.ImmoscoutSearch;
import de.fenvilin.smartmap.neuberliner.search.results.SearchResults;
import de.fenvilin.smartmap.neuberliner.search.results.SearchResultsFragment;
import de.fenvilin.smartmap.neuberliner.ui.ImmoscoutActivity;
import de.fenvilin.smartmap.neuberliner.ui.NBMainActivity;
import de.fenvilin.smartmap.neuberliner.ui.MapScreenTest;
import de.fenvilin.smartmap.neuberliner.ui.fragments.NBMapFragment;
import de.fenvilin.smartmap.view.SMMapSidebarFragment;
import de.fenvilin.smartmap.view.TapClosableDrawerLayout;
import de.fenvilin.stubs.immoscout.SearchApiStandIn;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-22: the search screen as the launcher opens it, asking the stand-in of the search API. */
@RunWith(RobolectricTestRunner.class)
public class ImmoscoutActivityTest {
    /**
     * Used as the search location. It shows up in the location field as "52.434, 13.259" and in
     * the query as geocoordinates=52.434;13.259;3.
     */
    private static final GeoPoint ZEHLENDORF = new GeoPoint(52.434, 13.259);

    /**
     * Null when open() received no key, and also after a test stops the server itself.
     */
    private SearchApiStandIn mStandIn;
    /**
     * Kept so tests can recreate the activity or run it through pause, stop and destroy.
     */
    private ActivityController<ImmoscoutActivity> mController;
    private ImmoscoutActivity mActivity;

    @After
    public void tearDown() {
        // Stops the server only if this test started it and has not already stopped it.
        if (mStandIn != null) {
            mStandIn.stop();
        }
    }

    /** Starts the stand-in (null key: none), then the search screen through the launcher's menu. */
    private void open(String consumerKey) throws Exception {
        // A null key starts no server. It serves the tests that never send a query.
        if (consumerKey != null) {
            mStandIn = startStandIn(consumerKey);
        }
        // Called before either activity is built, so it is already in place when the maps are
        // created.
        MapScreenTest.withoutTileDownloads();
        NBMainActivity main = Robolectric.buildActivity(NBMainActivity.class).setup().get();
        // Clicking the launcher's menu item only records the intent. Building ImmoscoutActivity
        // from that same intent keeps whatever the launcher put into it.
        shadowOf(main).clickMenuItem(R.id.menu_immo_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImmoscoutActivity.class.getName(), intent.getComponent().getClassName());
        mController = Robolectric.buildActivity(ImmoscoutActivity.class, intent).setup();
        mActivity = mController.get();
        settle();
    }

    private void settle() {
        SearchTestSupport.settle(mActivity);
    }

    private TapClosableDrawerLayout drawer() {
        return (TapClosableDrawerLayout) mActivity.findViewById(R.id.drawer_layout);
    }

    private Fragment fragment(String tag) {
        return mActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private boolean shown(String tag) {
        // The form and the navigation sidebar are shown or hidden rather than removed, so being
        // shown means the fragment exists and is not hidden.
        return fragment(tag) != null && !fragment(tag).isHidden();
    }

    private void menu(int id) {
        // The menu item is dispatched straight to onOptionsItemSelected with a RoboMenuItem
        // carrying only the id.
        mActivity.onOptionsItemSelected(new RoboMenuItem(id));
        settle();
    }

    private String option(String title) {
        // Reads the value column of the form row titled title, for example "Wohnung mieten" for
        // "Was".
        return ((TextView) optionRow(mActivity, title).findViewById(R.id.search_option_value)).getText().toString();
    }

    private NBImmoAnnotationLayer realEstateLayer() {
        NBMapFragment map = (NBMapFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.mapview_content_pane);
        // Offers are drawn on the map fragment's annotation layer registered as
        // "realestate-search-results".
        return (NBImmoAnnotationLayer) map.getAnnotationLayerManager().getAnnotationLayerFor("realestate-search-results");
    }

    /**
     * The pick button has to be pressed before the map tap. job17 shows that a tap without it
     * leaves the location unchanged.
     */
    private void pickLocation(GeoPoint point) {
        mActivity.findViewById(R.id.search_pick_location).performClick();
        settle();
        mActivity.onUserTap(point);
        settle();
    }

    /** "Haus kaufen", 500 000 to 1 000 000, garden and cellar, in Zehlendorf. */
    private void fillHouseSearch() {
        // Picking "Haus kaufen" changes the form's rows, so the price and feature rows must be
        // edited after this choice.
        choose(edit(mActivity, "Was"), "Haus kaufen");
        // Positions 8 and 10 of the price dialog's from and to spinners produce
        // price=500000-1000000 in the query checked by job18.
        DialogFragment price = edit(mActivity, "Kaufpreis");
        ((Spinner) price.getView().findViewById(R.id.range_from_spinner)).setSelection(8);
        ((Spinner) price.getView().findViewById(R.id.range_to_spinner)).setSelection(10);
        choose(price);
        // Garden and cellar become equipment=garden,cellar in the query.
        choose(edit(mActivity, "Ausstattung"), "Garten", "Keller");
        pickLocation(ZEHLENDORF);
    }

    private ListView search() throws Exception {
        mActivity.findViewById(R.id.search_button).performClick();
        return results();
    }

    /**
     * Waits until the results fragment is resumed and its list has an adapter, so no assertion
     * reads an empty list while the request is still pending.
     */
    private ListView results() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment results = fragment("searchResultsFragmentTag");
                return results != null && results.isResumed()
                        && ((ListView) results.getView().findViewById(R.id.resultListView)).getAdapter() != null;
            }
        });
        settle();
        return (ListView) fragment("searchResultsFragmentTag").getView().findViewById(R.id.resultListView);
    }

    private String titleAt(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row, so rows can be read even
        // if they were never laid out on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private void waitForToast() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns true only when a toast has been shown and the search button is enabled,
                // the state the error and no-result paths end in.
                return ShadowToast.getLatestToast() != null && mActivity.findViewById(R.id.search_button).isEnabled();
            }
        });
    }

    @Test
    public void job15DrawerStartsLockedOpenOnTheFormAndMenusSwitchPanes() throws Exception {
        open(null);
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawer().getDrawerLockMode(Gravity.START));
        assertTrue(shown("searchFormFragmentTag"));

        menu(R.id.menu_menu);
        assertTrue(fragment("navigationFragmentTag") instanceof SMMapSidebarFragment);
        assertTrue(shown("navigationFragmentTag"));
        assertFalse(shown("searchFormFragmentTag"));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(Gravity.START));
        NBMapFragment map = (NBMapFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.mapview_content_pane);
        // The overlay is captured before the tap so that its removal can be checked by identity
        // afterwards.
        Object kiez = map.getAnnotationLayerManager().getAnnotationLayerFor("kiezinfo").getMapOverlay();
        MapScreenTest.findWithText(mActivity.findViewById(R.id.mapview_side_pane), "Kieze").performClick();
        assertFalse(map.getMapView().getOverlays().contains(kiez));

        menu(R.id.menu_immo);
        assertTrue(shown("searchFormFragmentTag"));
        assertFalse(shown("navigationFragmentTag"));

        // Back with the drawer open closes the drawer and does not finish the activity. On a
        // phone-size screen the drawer stays modal.
        mActivity.onBackPressed();
        settle();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        assertFalse(mActivity.isFinishing());
        assertTrue(modal());
    }

    private boolean modal() throws Exception {
        // The modal flag is read from the private field mModal by reflection, since no getter is
        // used here.
        Field modal = TapClosableDrawerLayout.class.getDeclaredField("mModal");
        modal.setAccessible(true);
        return modal.getBoolean(drawer());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void job15WideScreenDrawerIsNotModal() throws Exception {
        open(null);
        assertFalse(modal());
        assertTrue(drawer().isDrawerOpen(Gravity.START));
    }

    @Test
    public void job16TypeDecidesOptionsRadiusMovesRegionResetAndRecreationKeepOrDrop() throws Exception {
        open("neuberliner-key");
        assertEquals("Wohnung mieten", option("Was"));
        assertNotNull(optionRow(mActivity, "Mietart"));
        assertNull(optionRow(mActivity, "Grundstück"));

        choose(edit(mActivity, "Was"), "Haus kaufen");
        assertEquals("Haus kaufen", option("Was"));
        assertNull(optionRow(mActivity, "Mietart"));
        assertEquals("ab 100 m²", option("Grundstück"));
        flagBox("Bauprojekt").setChecked(true);

        // The SeekBar sits at child 1 of the parent of the row titled "Umkreis".
        ViewGroup slider = (ViewGroup) row(mActivity.findViewById(R.id.search_layout), R.id.search_option_title, "Umkreis").getParent();
        SeekBar seekBar = (SeekBar) slider.getChildAt(1);
        // The slider's maximum reads "25 km". The search region overlay's last fix then has an
        // accuracy of 25 000 metres, checked within 1.
        seekBar.setProgress(seekBar.getMax());
        settle();
        assertEquals("25 km", ((TextView) slider.findViewById(R.id.search_option_value)).getText().toString());
        assertEquals(25000f, searchRegionAccuracy(), 1f);

        // recreate() swaps in a new activity instance, so mActivity is re-read. The type and the
        // radius survive.
        mController.recreate();
        mActivity = mController.get();
        settle();
        assertEquals("Haus kaufen", option("Was"));
        assertEquals(25000f, searchRegionAccuracy(), 1f);

        mActivity.findViewById(R.id.reset_button).performClick();
        settle();
        assertEquals("Wohnung mieten", option("Was"));
        // Reset returns the type to "Wohnung mieten" and the radius to 3000 m, which matches the
        // ";3" km in job18's geocoordinates.
        assertEquals(3000f, searchRegionAccuracy(), 1f);

        // Each flag keeps its own box across recreation, and so its place in the query.
        flagBox("Neubau").setChecked(true);
        mController.recreate();
        mActivity = mController.get();
        settle();
        // The Neubau state does not move to another box after recreation, and "Nur provisionsfrei"
        // stays unchecked.
        assertFalse(flagBox("Nur provisionsfrei").isChecked());
        assertTrue(flagBox("Neubau").isChecked());
        mActivity.findViewById(R.id.search_button).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mStandIn.getLastQuery() != null;
            }
        });
        // A checked flag is sent as &newbuilding=true. An unchecked flag is left out of the query
        // entirely rather than sent as false.
        assertTrue(mStandIn.getLastQuery().contains("&newbuilding=true"));
        assertFalse(mStandIn.getLastQuery().contains("freeofcourtageonly"));
    }

    private android.widget.CheckBox flagBox(String title) {
        return (android.widget.CheckBox) optionRow(mActivity, title).findViewById(R.id.search_flag_checkbox);
    }

    /**
     * Scans the map's overlays for the SearchRegionOverlay and returns its last fix's accuracy in
     * metres. It throws if no such overlay is found.
     */
    private float searchRegionAccuracy() {
        NBMapFragment map = (NBMapFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.mapview_content_pane);
        for (Object overlay : map.getMapView().getOverlays()) {
            if (overlay instanceof SearchRegionOverlay) {
                return ((SearchRegionOverlay) overlay).getLastFix().getAccuracy();
            }
        }
        throw new AssertionError("no search region on the map");
    }

    @Test
    public void job17MapTapAfterArmingBecomesTheLocationAndReopensTheForm() throws Exception {
        open(null);
        // A tap before pressing the pick button is ignored, so the location stays at its starting
        // value.
        mActivity.onUserTap(new GeoPoint(52.5, 13.3));
        settle();
        assertEquals("52.52079, 13.409439", ((TextView) mActivity.findViewById(R.id.search_location)).getText().toString());

        mActivity.findViewById(R.id.search_pick_location).performClick();
        settle();
        // Pressing the pick button shows the choose_a_location toast and closes the drawer so the
        // map can be tapped.
        assertEquals(mActivity.getString(R.string.choose_a_location), ShadowToast.getTextOfLatestToast());
        assertFalse(drawer().isDrawerOpen(Gravity.START));

        // The armed tap sets the location text, centres the map on the point and reopens the
        // drawer on the form.
        mActivity.onUserTap(ZEHLENDORF);
        settle();
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        assertEquals("52.434, 13.259", ((TextView) mActivity.findViewById(R.id.search_location)).getText().toString());
        NBMapFragment map = (NBMapFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.mapview_content_pane);
        assertEquals(52.434, map.getMapView().getMapCenter().getLatitude(), 0.01);

        // Each press of the pick button arms it for one tap only, so this later tap changes
        // nothing.
        mActivity.onUserTap(new GeoPoint(52.5, 13.3));
        settle();
        assertEquals("52.434, 13.259", ((TextView) mActivity.findViewById(R.id.search_location)).getText().toString());
    }

    @Test
    public void job18SearchAsksTheRestrictedQueryAndListsOnlyMatchingOffersNearestFirst() throws Exception {
        open("neuberliner-key");
        fillHouseSearch();
        mActivity.findViewById(R.id.search_button).performClick();
        // An idle after the click is enough for the loading indicator fragment to be added.
        // results() then waits until the answer has replaced it.
        idle();
        assertNotNull(fragment("loadingIndicatorFragmentTag"));
        ListView list = results();

        assertNull(fragment("loadingIndicatorFragmentTag"));
        assertEquals("realestatetype=housebuy&geocoordinates=52.434;13.259;3&price=500000-1000000&ground=100-"
                + "&equipment=garden,cellar&pagenumber=1&pageSize=50", mStandIn.getLastQuery());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Einfamilienhaus mit Garten an der Onkel-Tom-Straße", titleAt(list, 0));
        assertEquals("Doppelhaushälfte nahe Mexikoplatz", titleAt(list, 1));
    }

    @Test
    public void job18SearchWithoutMatchesSaysSo() throws Exception {
        open("neuberliner-key");
        // No offer lies near 52.2, 12.9, so the search ends with the no_results toast and the form
        // stays on screen.
        pickLocation(new GeoPoint(52.2, 12.9));
        mActivity.findViewById(R.id.search_button).performClick();
        waitForToast();
        assertEquals(mActivity.getString(R.string.no_results), ShadowToast.getTextOfLatestToast());
        assertTrue(shown("searchFormFragmentTag"));

        // Left while a search runs, the screen is gone when the answer comes.
        pickLocation(ZEHLENDORF);
        final View searchButton = mActivity.findViewById(R.id.search_button);
        searchButton.performClick();
        // The activity is finished and destroyed while the request is still running. The wait ends
        // when the held button reference is enabled again, which shows the late answer was
        // handled.
        mActivity.finish();
        mController.pause().stop().destroy();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return searchButton.isEnabled();
            }
        });
    }

    @Test
    public void job19RowsPicturesSortingAndBackToForm() throws Exception {
        open("neuberliner-key");
        fillHouseSearch();
        ListView list = search();
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Onkel-Tom-Straße 112, 14169 Berlin Zehlendorf",
                ((TextView) first.findViewById(R.id.search_location)).getText().toString());
        assertEquals("895000 € | 165 m² | 6 Zi.", ((TextView) first.findViewById(R.id.attributes)).getText().toString());
        assertTrue(((NetworkImageView) first.findViewById(R.id.image)).getImageURL().contains("/pictures/73001_512x384.png"));
        View secondRow = list.getAdapter().getView(1, null, list);
        // The row is measured and laid out so the image view goes through layout before its
        // drawable is checked.
        secondRow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        secondRow.layout(0, 0, secondRow.getMeasuredWidth(), secondRow.getMeasuredHeight());
        NetworkImageView second = (NetworkImageView) secondRow.findViewById(R.id.image);
        // The second offer has no picture, so its NetworkImageView has no URL and shows no_image.
        assertNull(second.getImageURL());
        assertEquals(R.drawable.no_image, shadowOf(second.getDrawable()).getCreatedFromResId());
        // Two offers fit on one page of 50, so the paging bar is hidden.
        assertEquals(View.GONE, fragment("searchResultsFragmentTag").getView().findViewById(R.id.bottom_bar).getVisibility());

        // The host reports a spinner choice twice, so the choice is handed to the listener as the platform does once.
        Spinner sort = (Spinner) fragment("searchResultsFragmentTag").getView().findViewById(R.id.sortingSpinner);
        // Position 1 of the sort spinner appends &sorting=price. The offer at 640000 then comes
        // before the one at 895000.
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 1, 1);
        idle();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mStandIn.getLastQuery().endsWith("&sorting=price") && fragment("loadingIndicatorFragmentTag") == null;
            }
        });
        list = results();
        assertEquals("Doppelhaushälfte nahe Mexikoplatz", titleAt(list, 0));

        // Going back removes the results fragment altogether and shows the form again.
        fragment("searchResultsFragmentTag").getView().findViewById(R.id.back_to_search_form).performClick();
        settle();
        assertTrue(shown("searchFormFragmentTag"));
        assertNull(fragment("searchResultsFragmentTag"));
    }

    @Test
    public void job19PagingBarStaysWithinThePages() throws Exception {
        open("neuberliner-key");
        ListView list = search();
        View results = fragment("searchResultsFragmentTag").getView();
        assertEquals(50, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, results.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals("Seite 1 von 2", ((TextView) results.findViewById(R.id.page_number)).getText().toString());
        assertFalse(results.findViewById(R.id.previous_page).isEnabled());
        assertTrue(results.findViewById(R.id.next_page).isEnabled());

        results.findViewById(R.id.next_page).performClick();
        idle(); // adds the loading indicator, which the wait below needs to see gone
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mStandIn.getLastQuery().contains("pagenumber=2") && fragment("loadingIndicatorFragmentTag") == null;
            }
        });
        list = results();
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Seite 2 von 2", ((TextView) results.findViewById(R.id.page_number)).getText().toString());
        assertTrue(results.findViewById(R.id.previous_page).isEnabled());
        assertFalse(results.findViewById(R.id.next_page).isEnabled());

        // Back to the form while a page loads: the answer, and then an error, find the results pane gone.
        backWhileLoading(R.id.previous_page);
        // A new search brings the results pane back. Stopping the server afterwards makes the next
        // page request fail, and nulling mStandIn keeps tearDown from stopping it twice.
        search();
        mStandIn.stop();
        mStandIn = null;
        backWhileLoading(R.id.next_page);
    }

    /**
     * Remembers the search's current results object, asks for another page, idles so the request
     * starts, and goes straight back to the form. It then waits until the search's results
     * reference has changed, whether by an answer or an error, and checks that the form is shown
     * with no loading indicator left behind.
     */
    private void backWhileLoading(int pageButton) throws Exception {
        final ImmoscoutSearch current = mActivity.getCurrentSearch();
        final SearchResults shown = current.getResults();
        View results = fragment("searchResultsFragmentTag").getView();
        results.findViewById(pageButton).performClick();
        idle();
        results.findViewById(R.id.back_to_search_form).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current.getResults() != shown;
            }
        });
        settle();
        assertTrue(shown("searchFormFragmentTag"));
        assertNull(fragment("loadingIndicatorFragmentTag"));
    }

    @Test
    public void job20And21ResultsClusterOnTheMapAndARowOpensItsBubbleAndExpose() throws Exception {
        open("neuberliner-key");
        fillHouseSearch();
        search();
        // Recreated (rotation), the screen still lists the offers in the open pane and shows their markers.
        mController.recreate();
        mActivity = mController.get();
        settle();
        ListView list = results();
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, realEstateLayer().getPois().size());
        assertTrue(realEstateLayer().isClustered());

        // Tapping row 1 unclusters the layer and keeps only that offer. It also opens the offer's
        // info window, centres the map near latitude 52.442 and closes the drawer.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        settle();
        assertFalse(realEstateLayer().isClustered());
        assertEquals(1, realEstateLayer().getPois().size());
        assertEquals("Doppelhaushälfte nahe Mexikoplatz", realEstateLayer().getPois().get(0).getName());
        assertTrue(realEstateLayer().getInfoWindow().isOpen());
        assertEquals(52.442, realEstateLayer().getMapView().getMapCenter().getLatitude(), 0.001);
        assertFalse(drawer().isDrawerOpen(Gravity.START));

        // Tapping the info window opens an "Exposé" AlertDialog whose WebView carries HTML built
        // from the offer's fields and its expose link for id 73002.
        realEstateLayer().getInfoWindow().getView().performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exposé", shadowOf(dialog).getTitle().toString());
        String html = shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Doppelhaushälfte nahe Mexikoplatz</h1>"));
        assertTrue(html.contains("Argentinische Allee 15, 14163 Berlin Zehlendorf"));
        assertTrue(html.contains("<td>Preis:</td><td>640000 EUR</td>"));
        assertTrue(html.contains("<td>Zimmer:</td><td>5</td>"));
        assertTrue(html.contains("href=\"https://www.immobilienscout24.de/m/expose/73002\""));
        // This offer has no title picture, so the exposé shows none.
        assertFalse(html.contains("<img"));
    }

    @Test
    public void job22NestedCategoryPathIsChosenInTheSidePane() throws Exception {
        open(null);
        NestedCategoryOption district = new NestedCategoryOption(mActivity, "Bezirk", "district", "",
                new NestedCategoryOption.Category[] {
                        new NestedCategoryOption.Category("Nord", new NestedCategoryOption.SubCategory[] {
                                new NestedCategoryOption.SubCategory("Pankow", new String[] {"Prenzlauer Berg", "Weißensee"})}),
                        new NestedCategoryOption.Category("Süd", new NestedCategoryOption.SubCategory[] {
                                new NestedCategoryOption.SubCategory("Tempelhof-Schöneberg", new String[] {"Schöneberg"}),
                                new NestedCategoryOption.SubCategory("Steglitz-Zehlendorf", new String[] {"Steglitz", "Zehlendorf"})})},
                new Integer[] {0, 0, 0});
        assertEquals("Prenzlauer Berg", district.getValue());
        district.onEdit(mActivity.getSupportFragmentManager());
        settle();
        View pane = mActivity.findViewById(R.id.mapview_side_pane);
        ((ViewGroup) pane.findViewById(R.id.category_layout)).getChildAt(1).performClick();
        row(pane.findViewById(R.id.subcategory_layout), R.id.title, "Zehlendorf").performClick();
        settle();
        assertEquals("Zehlendorf", district.getValue());
        assertEquals(java.util.Arrays.asList(1, 1, 1), java.util.Arrays.asList(district.getSelectionPath()));
        // Choosing in the side pane leaves no back stack entry behind.
        assertEquals(0, mActivity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void requestErrorWhenTheServerRefusesTheConsumer() throws Exception {
        open("another-key");
        mActivity.findViewById(R.id.search_button).performClick();
        waitForToast();
        assertEquals(mActivity.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        assertNull(mStandIn.getLastQuery());
        assertNull(fragment("loadingIndicatorFragmentTag"));
    }

    @Test
    public void requestErrorWhenTheServerIsDown() throws Exception {
        open("neuberliner-key");
        mStandIn.stop();
        mStandIn = null;
        mActivity.findViewById(R.id.search_button).performClick();
        waitForToast();
        assertEquals(mActivity.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shown("searchFormFragmentTag"));
    }
}
