/*
 * Robolectric tests of the map. Each test starts the map activity with tile downloads off, takes
 * its SMMapView and the kiezinfo layer's bubble, and fixes zoom 12 over central Berlin so pixel
 * distances between test POIs stay the same. Helpers build enabled user-defined layers from
 * latitude and longitude pairs and make taps at a geographic point. Tests cover clustering and
 * cluster taps, taps on stacked layers, the layer factory's failures, the geocoder's city filter
 * and the in-app map link parser.
 */
package de.fenvilin.smartmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;

import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayer;
import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayerFactory;
import de.fenvilin.smartmap.annotation.layers.SMUserDefinedAnnotationLayer;
import de.fenvilin.smartmap.clustering.view.ClusterWithCount;
import de.fenvilin.smartmap.config.LayerConfig;
import de.fenvilin.smartmap.geocoding.BLCGeocoder;
import de.fenvilin.smartmap.geocoding.SMGeocoder;
import de.fenvilin.smartmap.model.SMPoi;
import de.fenvilin.smartmap.model.SMStaticPoi;
import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.ui.MapScreenTest;
import de.fenvilin.smartmap.neuberliner.ui.NBMapActivity;
import de.fenvilin.smartmap.utils.SMURLInterpreter;
import de.fenvilin.smartmap.view.SMMapFragment;
import de.fenvilin.smartmap.view.SMMapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rules the map jobs rest on: clustering, layer creation, the geocoder's city, in-app links,
 * taps on overlapping layers.
 */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    private NBMapActivity mActivity;
    private SMMapView mMapView;
    private InfoWindow mBubble;

    @Before
    public void startMap() {
        // Called before the activity is built, so the map fetches no tiles during tests.
        MapScreenTest.withoutTileDownloads();
        mActivity = Robolectric.buildActivity(NBMapActivity.class, new Intent()).setup().get();
        SMMapFragment fragment = (SMMapFragment)mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.mapview_content_pane);
        mMapView = fragment.getMapView();
        // Every test layer is given this bubble, so asserting on it checks what any of them
        // opened.
        mBubble = fragment.getAnnotationLayerManager().getAnnotationLayerFor("kiezinfo").getInfoWindow();
        // Zoom and centre are fixed so that projected pixel positions, and with them clustering
        // and tap hits, are the same in every test.
        mMapView.getController().setZoom(12);
        mMapView.getController().setCenter(new GeoPoint(52.5, 13.4));
        // Runs work posted to the main looper before each test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * POIs are named POI 0, POI 1 and so on, in the order the coordinate pairs are given.
     */
    private SMAnnotationLayer layerWith(double[]... points) {
        SMAnnotationLayer layer = new SMUserDefinedAnnotationLayer(mActivity, mMapView, mBubble);
        // openBubble raises the bubble by this icon's intrinsic height.
        layer.setMapIcon(mActivity.getResources().getDrawable(R.drawable.kiez_marker));
        layer.setClusterDrawable(mActivity.getResources().getDrawable(R.drawable.kiez_cluster));
        List<SMPoi> pois = new ArrayList<>();
        for (double[] point : points) {
            SMStaticPoi poi = new SMStaticPoi();
            poi.setName("POI " + pois.size());
            poi.setCoordinate(new GeoPoint(point[0], point[1]));
            poi.setAnnotationLayer(layer);
            pois.add(poi);
        }
        // The layer is enabled after its POIs are added; SMOverlayManager hit-tests only enabled
        // overlays.
        layer.addPois(pois);
        layer.setEnabled(true);
        return layer;
    }

    private MotionEvent tapAt(GeoPoint point) {
        Point p = mMapView.getProjection().toPixels(point, null);
        // The ACTION_UP event lands 5 px above the point's projected pixel.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 5, 0);
    }

    @Test
    public void clusteredLayerJoinsNearbyPoisAndCountsThem() {
        // Three POIs within 200 m around Kottbusser Tor, one in Spandau, one in Köpenick.
        SMAnnotationLayer layer = layerWith(new double[]{52.4990, 13.4180}, new double[]{52.5000, 13.4190},
                                            new double[]{52.4985, 13.4200}, new double[]{52.5360, 13.2000},
                                            new double[]{52.4450, 13.5750});
        // buildClusters reads isClustered on each call, so switching it needs no rebuild.
        layer.setIsClustered(true);
        List<ClusterWithCount> clusters = layer.getMapOverlay().buildClusters(mMapView.getProjection());
        // At zoom 12 the three close POIs lie within the cluster distance of the first one, while
        // Spandau and Köpenick stand alone; groups keep POI order, giving counts 3, 1, 1.
        assertEquals(3, clusters.size());
        assertEquals(Arrays.asList(3, 1, 1), Arrays.asList(clusters.get(0).getCount(), clusters.get(1).getCount(),
                                                          clusters.get(2).getCount()));

        // A tap on the cluster zooms in on it instead of opening a bubble.
        mMapView.getOverlayManager().onSingleTapConfirmed(tapAt(clusters.get(0).getPosition()), mMapView);
        // A cluster tap raises zoom by AnnotationsOverlay's step of 2: 12 + 2 = 14.
        assertEquals(14, mMapView.getZoomLevel());
        assertTrue(InfoWindow.getOpenedInfoWindowsOn(mMapView).isEmpty());

        layer.setIsClustered(false);
        // Unclustered, each POI is its own group: five markers.
        assertEquals(5, layer.getMapOverlay().buildClusters(mMapView.getProjection()).size());
    }

    @Test
    public void tapOnMarkersOfTwoLayersOpensTheTopmostOnesBubble() {
        // Two layers each place a marker on the same spot; the one created second is expected on
        // top.
        layerWith(new double[]{52.52, 13.40});
        SMAnnotationLayer top = layerWith(new double[]{52.52, 13.40});
        // Both overlays are hit, so the tap goes to the multiple-overlay handler and is consumed.
        assertTrue(mMapView.getOverlayManager().onSingleTapConfirmed(tapAt(new GeoPoint(52.52, 13.40)), mMapView));
        assertTrue(mBubble.isOpen());
        // The POI the bubble shows, read by reflection from its mPoi field, must belong to the
        // topmost layer.
        assertSame(top, ((SMPoi)ReflectionHelpers.getField(mBubble, "mPoi")).getAnnotationLayer());

        // A tap beside every marker closes the bubble.
        mMapView.getOverlayManager().onSingleTapConfirmed(tapAt(new GeoPoint(52.45, 13.30)), mMapView);
        // With no overlay hit, SMOverlayManager closes all info windows on the map.
        assertTrue(!mBubble.isOpen());
    }

    @Test
    public void factoryRefusesAClassThatIsNoLayer() {
        try {
            // java.lang.String is no layer class, so createLayer must throw
            // AnnotationLayerCreationFailedException; reaching fail() fails the test.
            SMAnnotationLayerFactory.createLayer(new LayerConfig("bad", "java.lang.String", "Bad", null, true), null,
                                                 mActivity, mMapView, mBubble);
            fail();
        } catch (SMAnnotationLayerFactory.AnnotationLayerCreationFailedException expected) {
        }
    }

    @Test
    public void factoryRefusesALayerWhoseDataCannotBeRead() {
        try {
            // The layer class is valid but its data asset cannot be read, which must also end in
            // AnnotationLayerCreationFailedException.
            SMAnnotationLayerFactory.createLayer(
                    new LayerConfig("kiez", "de.fenvilin.smartmap.neuberliner.annotations.layers.KiezInfoLayer",
                                    "Kieze", "file:///android_asset/missing.json", true), null,
                    mActivity, mMapView, mBubble);
            fail();
        } catch (SMAnnotationLayerFactory.AnnotationLayerCreationFailedException expected) {
            // The failure message must name the layer, kiez.
            assertTrue(expected.getMessage().contains("kiez"));
        }
    }

    @Test
    public void geocoderKeepsOnlyHitsInItsCity() {
        BLCGeocoder geocoder = new BLCGeocoder(mActivity);
        // The city set here decides which hits reach the callback.
        geocoder.setCity("Berlin");
        Address potsdam = new Address(Locale.GERMANY);
        potsdam.setLocality("Potsdam");
        potsdam.setAdminArea("Brandenburg");
        Address berlin = new Address(Locale.GERMANY);
        berlin.setAdminArea("Berlin");
        // Feeds both addresses to the platform Geocoder shadowed inside BLCGeocoder; Potsdam, in
        // Brandenburg, must be dropped, and Berlin kept although only its admin area is set.
        shadowOf((Geocoder)ReflectionHelpers.getField(geocoder, "mGeocoder")).setFromLocation(Arrays.asList(potsdam, berlin));

        final List<Address> result = new ArrayList<>();
        geocoder.search("Schlossstraße 1", new SMGeocoder.Callback() {
            @Override
            public void onResult(List<Address> hits) {
                result.addAll(hits);
            }
        });
        // The result arrives through the main looper; idling delivers it before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(berlin), result);
    }

    @Test
    public void inAppLinksNameAPlaceOnlyWithTheirSchemeAndBothCoordinates() {
        // The interpreter accepts links with this scheme only.
        SMURLInterpreter interpreter = new SMURLInterpreter("smwelcometoberlin");
        // makeMapLink and getLocation round-trip a point to within 1e-9.
        GeoPoint point = interpreter.getLocation(Uri.parse(interpreter.makeMapLink(52.5163, 13.3777)));
        assertEquals(52.5163, point.getLatitude(), 1e-9);
        assertEquals(13.3777, point.getLongitude(), 1e-9);
        // Each null case breaks one rule: wrong scheme, missing longitude, non-numeric latitude,
        // latitude outside -90 to 90.
        assertNull(interpreter.getLocation(Uri.parse("https://map?lat=52.5&lon=13.4")));
        assertNull(interpreter.getLocation(Uri.parse("smwelcometoberlin://map?lat=52.5")));
        assertNull(interpreter.getLocation(Uri.parse("smwelcometoberlin://map?lat=north&lon=13.4")));
        assertNull(interpreter.getLocation(Uri.parse("smwelcometoberlin://map?lat=152.5&lon=13.4")));
    }
}
