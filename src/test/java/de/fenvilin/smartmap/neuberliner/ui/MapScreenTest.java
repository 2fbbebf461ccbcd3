/*
 * Drives the map activity under Robolectric from its launcher, from map links and from a favorite.
 * It checks address search, the side drawer, the layers pane, restored state, a kiez marker's
 * bubble and dialog, and link resolution. Each start first cuts the network so the tile downloader
 * makes no requests, then builds the activity and idles the main looper, so queued work such as
 * centring has run before any assertion. The map view is reached through the fragment in
 * mapview_content_pane, and views in panes are found by their text with findWithText.
 */
package de.fenvilin.smartmap.neuberliner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayer;
import de.fenvilin.smartmap.neuberliner.ContentJobsTest;
import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.models.NBOrigin;
import de.fenvilin.smartmap.neuberliner.search.SearchTestSupport;
import de.fenvilin.smartmap.view.SMMapFragment;
import de.fenvilin.smartmap.view.SMMapView;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The map screen as the launcher opens it: jobs 11 to 14.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /** No tile server can be reached here: the map's tile downloader is told there is no network. */
    public static void withoutTileDownloads() {
        Context context = RuntimeEnvironment.getApplication();
        // Null network info is how the ConnectivityManager shadow reports that there is no
        // connection.
        shadowOf((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static NBMapActivity start(Intent intent) {
        withoutTileDownloads();
        NBMapActivity activity = Robolectric.buildActivity(NBMapActivity.class, intent).setup().get();
        // Runs what setup posted to the main looper, such as moving to the intent's location,
        // before the caller looks at the map.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static SMMapFragment mapFragment(NBMapActivity activity) {
        return (SMMapFragment)activity.getSupportFragmentManager().findFragmentById(R.id.mapview_content_pane);
    }

    static void assertCentredOn(SMMapView mapView, double lat, double lon) {
        IGeoPoint center = mapView.getMapCenter();
        // A tolerance of 0.001 degrees allows for rounding in the map's centre.
        assertEquals(lat, center.getLatitude(), 0.001);
        assertEquals(lon, center.getLongitude(), 0.001);
    }

    private static Address address(String locality, double lat, double lon) {
        // Only locality, latitude and longitude are set. The test below gives a Berlin and a
        // München locality and expects only the Berlin one to move the map.
        Address address = new Address(Locale.GERMANY);
        address.setLocality(locality);
        address.setLatitude(lat);
        address.setLongitude(lon);
        return address;
    }

    @Test
    public void addressSearchCentresOnBerlinHitsAndTellsOtherwise() {
        NBMainActivity launcher = Robolectric.buildActivity(NBMainActivity.class).setup().get();
        launcher.onOptionsItemSelected(new RoboMenuItem(R.id.menu_map));
        // The launcher's map menu item records an intent for the map activity, and that intent is
        // used to build it.
        NBMapActivity activity = start(shadowOf(launcher).getNextStartedActivity());
        SMMapView mapView = mapFragment(activity).getMapView();
        // The fragment's geocoder wrapper and the platform Geocoder inside it are reached by field
        // name, so renaming either field breaks this test.
        Object geocoder = ReflectionHelpers.getField(mapFragment(activity), "mGeoCoder");
        Geocoder platformGeocoder = ReflectionHelpers.getField(geocoder, "mGeocoder");

        // From here on, every lookup returns this one address, whatever the query text.
        shadowOf(platformGeocoder).setFromLocation(Collections.singletonList(address("Berlin", 52.5219, 13.4132)));
        activity.onQueryTextSubmit("Alexanderplatz");
        shadowOf(Looper.getMainLooper()).idle();
        assertCentredOn(mapView, 52.5219, 13.4132);

        shadowOf(platformGeocoder).setFromLocation(Collections.singletonList(address("München", 48.1374, 11.5755)));
        activity.onQueryTextSubmit("Marienplatz");
        shadowOf(Looper.getMainLooper()).idle();
        // A hit outside Berlin leaves the centre where the first search put it and shows the
        // not-found toast instead.
        assertCentredOn(mapView, 52.5219, 13.4132);
        assertEquals(activity.getString(R.string.sm_address_not_found), ShadowToast.getTextOfLatestToast());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_menu));
        // settle lets the drawer's slide finish before isDrawerOpen is read.
        SearchTestSupport.settle(activity);
        assertTrue(drawer(activity).isDrawerOpen(android.view.Gravity.START));
        // The same menu item closes the open drawer.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_menu));
        SearchTestSupport.settle(activity);
        assertFalse(drawer(activity).isDrawerOpen(android.view.Gravity.START));

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Home ends the map activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void layersPaneSwitchesKiezLayerAndBaseMapAndRecreationKeepsTheMapAsItWas() {
        withoutTileDownloads();
        ActivityController<NBMapActivity> controller = Robolectric.buildActivity(NBMapActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("smwelcometoberlin://map?lat=52.4731&lon=13.4020"))).setup();
        NBMapActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        SMMapView mapView = mapFragment(activity).getMapView();
        SMAnnotationLayer kiez = mapFragment(activity).getAnnotationLayerManager().getAnnotationLayerFor("kiezinfo");
        // The kiez layer's overlay is on the map from the start.
        assertTrue(mapView.getOverlays().contains(kiez.getMapOverlay()));

        activity.toggleMenuPane();
        // Gives the pane a second to open before its views are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pane = activity.findViewById(R.id.mapview_side_pane);
        CheckBox kiezSwitch = findWithText(pane, "Kieze");
        kiezSwitch.performClick();
        // Unchecking the Kieze box takes the overlay off the map, and checking it again puts it
        // back.
        assertFalse(mapView.getOverlays().contains(kiez.getMapOverlay()));
        kiezSwitch.performClick();
        assertTrue(mapView.getOverlays().contains(kiez.getMapOverlay()));

        assertEquals("Mapnik", mapView.getTileProvider().getTileSource().name());
        RadioButton transport = findWithText(pane, "Nahverkehr");
        transport.performClick();
        // The Nahverkehr button swaps the tile source from Mapnik to OSMPublicTransport.
        assertEquals("OSMPublicTransport", mapView.getTileProvider().getTileSource().name());

        // Opened on the link, then moved: recreated, it shows what it showed, not the link or the config.
        assertCentredOn(mapView, 52.4731, 13.4020);
        // Each of these changes (kiez layer off, zoom 14, a new centre) differs from the start, so
        // restoring the start values would fail the asserts below.
        kiezSwitch.performClick();
        mapView.getController().setZoom(14);
        mapView.getController().setCenter(new org.osmdroid.util.GeoPoint(52.5163, 13.3777));
        // recreate destroys the activity and builds a new one from its saved state, so the map
        // must be fetched again from the new fragment.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        mapView = mapFragment(controller.get()).getMapView();
        assertCentredOn(mapView, 52.5163, 13.3777);
        assertEquals(14, mapView.getZoomLevel());
        assertFalse(mapFragment(controller.get()).getAnnotationLayerManager().getAnnotationLayerFor("kiezinfo").isEnabled());
        assertEquals("OSMPublicTransport", mapView.getTileProvider().getTileSource().name());
    }

    @Test
    public void kiezMarkerOpensBubbleAndDetailsDialog() {
        // An empty intent opens the map at its default place; showLocation then moves it over the
        // kiez marker.
        NBMapActivity activity = start(new Intent());
        SMMapView mapView = mapFragment(activity).getMapView();
        mapFragment(activity).showLocation(new org.osmdroid.util.GeoPoint(52.4977, 13.4034));
        shadowOf(Looper.getMainLooper()).idle();

        // Converts the marker's point to screen pixels with the current projection, so the tap
        // follows the map's zoom and centre.
        android.graphics.Point p = mapView.getProjection().toPixels(new org.osmdroid.util.GeoPoint(52.4977, 13.4034), null);
        // The tap lands 5 pixels above the point; a true result means an overlay handled it.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 5, 0);
        assertTrue(mapView.getOverlayManager().onSingleTapConfirmed(tap, mapView));
        // The first info window open on the map is the marker's bubble.
        InfoWindow bubble = InfoWindow.getOpenedInfoWindowsOn(mapView).get(0);
        assertEquals("Kreuzberg", ((TextView)bubble.getView().findViewById(R.id.bubble_title)).getText().toString());

        // Tapping the bubble opens an alert dialog whose view is a WebView filled through
        // loadDataWithBaseURL.
        bubble.getView().performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.kiez_info), dialog.getTitle().toString());
        String html = shadowOf((WebView)dialog.getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>") && html.contains("Kreuzberg") && html.contains("Oranienstraße"));
        // Besides the heading and text, the HTML refers to a topic background image.
        assertTrue(html.contains("topic_bg_blitz.png"));
    }

    @Test
    public void poiShownOnMapFromFavoritesCentresMapThere() {
        // Stars item 1 of the pois content, so the favorites list has a row to tap.
        ContentJobsTest.star("1", "pois");
        NBMainActivity launcher = ContentJobsTest.launchAs(NBOrigin.GERMANY);
        launcher.onShowFavorites();
        ContentJobsTest.idle();
        ((ViewGroup)launcher.findViewById(R.id.ll_favorable_items)).getChildAt(0).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals("smwelcometoberlin", intent.getData().getScheme());

        NBMapActivity map = start(intent);
        // The favorite's intent carries the point's position, and the map opens centred there.
        assertCentredOn(mapFragment(map).getMapView(), 52.4983, 13.3917);

        // A content link of that scheme (ContentWebViewClient fires it as ACTION_VIEW) finds the map.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("smwelcometoberlin://map?lat=52.5&lon=13.4"));
        // Android matches an intent only to filters that list every one of its categories, so this
        // resolution also shows that the map accepts BROWSABLE links.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(NBMapActivity.class.getName(),
                     launcher.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    private static android.support.v4.widget.DrawerLayout drawer(NBMapActivity activity) {
        return (android.support.v4.widget.DrawerLayout)activity.findViewById(R.id.drawer_layout);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findWithText(View root, String text) {
        // Checks the view itself before its children, so the search is depth-first and returns the
        // first match in child order.
        if (root instanceof TextView && text.equals(((TextView)root).getText().toString())) {
            // The cast is unchecked: the caller's target type decides it, and a mismatch throws
            // ClassCastException at the caller's assignment.
            return (T)root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup)root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
