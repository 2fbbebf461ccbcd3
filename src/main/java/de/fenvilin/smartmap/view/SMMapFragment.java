/*
 * Builds the map screen and keeps its place across recreation. onCreateView first points
 * osmdroid's cache paths and user agent at this app, then creates the SMMapView with its info
 * bubble, the base-map and annotation layer managers, the geocoder and the tap handler for
 * overlapping layers. It then places the map from the config asset or from saved state.
 * onSaveInstanceState writes zoom, centre, active base map and the annotation layers' own entries
 * into the bundle that the restore branch reads back. The three protected factory methods are
 * called once from onCreateView, so a subclass can swap implementations. showLocation and
 * performAddressSearch move the map after creation.
 */
package de.fenvilin.smartmap.view;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import de.fenvilin.smartmap.R;
import de.fenvilin.smartmap.annotation.SMAnnotationLayerManager;
import de.fenvilin.smartmap.config.AnnotationConfig;
import de.fenvilin.smartmap.geocoding.BLCGeocoder;
import de.fenvilin.smartmap.geocoding.SMGeocoder;
import de.fenvilin.smartmap.gui.views.handler.SMMultipleOverlayHandler;
import de.fenvilin.smartmap.tiles.SMMapLayerManager;
import de.fenvilin.smartmap.view.overlay.MultipleOverlayHandler;
import de.fenvilin.smartmap.view.overlay.SMOverlayManager;

import java.io.File;
import java.util.List;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;

/**
 * The map: base map tiles, the configured annotation layers with a shared info bubble, and an
 * address search. Subclasses choose the layer manager, geocoder and multiple-overlay tap handler.
 */
public class SMMapFragment extends Fragment {
    /** The map config asset (see AnnotationConfig). */
    public static final String CONFIG_ASSET = "map_config.json";
    /** Zoom level of a map centred on a place (search hit or in-app link). */
    public static final int PLACE_ZOOM = 16;

    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch of onCreateView; renaming
     * one in only one place would make restore read defaults.
     */
    private static final String STATE_ZOOM = "sm_map_zoom";
    private static final String STATE_LATITUDE = "sm_map_latitude";
    private static final String STATE_LONGITUDE = "sm_map_longitude";
    private static final String STATE_BASE_MAP = "sm_map_base_map";

    protected Context mContext;
    protected SMGeocoder mGeoCoder;

    private SMMapView mMapView;
    private SMAnnotationLayerManager mAnnotationLayerManager;
    private SMMapLayerManager mMapLayerManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set first: the configuration below, the geocoder from initGeocoder and
        // the search Toast all use it.
        mContext = getActivity();
        // osmdroid caches tiles under its base path (external storage by default) and names
        // itself to tile servers by the user agent.
        Configuration.getInstance().setUserAgentValue(mContext.getPackageName());
        // Both paths lie under the app's own cache directory, the tile cache nested in the base
        // path; they are set before the SMMapView is created below.
        Configuration.getInstance().setOsmdroidBasePath(new File(mContext.getCacheDir(), "osmdroid"));
        Configuration.getInstance().setOsmdroidTileCache(new File(mContext.getCacheDir(), "osmdroid/tiles"));

        mMapView = new SMMapView(mContext);
        mMapView.setMultiTouchControls(true);
        SMInfoBubble infoBubble = new SMInfoBubble(mMapView);
        AnnotationConfig annotationConfig = AnnotationConfig.fromAsset(mContext, CONFIG_ASSET);
        mMapLayerManager = new SMMapLayerManager(annotationConfig, mMapView);
        // The manager also gets savedInstanceState, so it can restore the state it wrote through
        // saveState in onSaveInstanceState.
        mAnnotationLayerManager = createAnnotationLayerManager(annotationConfig, mMapView, infoBubble,
                                                               savedInstanceState);
        mGeoCoder = initGeocoder();
        ((SMOverlayManager)mMapView.getOverlayManager()).setMultipleOverlayHandler(createMultipleOverlayHandler());

        // A first start takes zoom and centre from the config asset; the restore branch reads the
        // four keys written by onSaveInstanceState.
        if (savedInstanceState == null) {
            mMapView.getController().setZoom(annotationConfig.getZoom());
            mMapView.getController().setCenter(annotationConfig.getCenter());
        } else {
            // A recreated screen shows the map as it was saved.
            mMapLayerManager.setActiveMapLayer(savedInstanceState.getInt(STATE_BASE_MAP));
            mMapView.getController().setZoom(savedInstanceState.getInt(STATE_ZOOM));
            mMapView.getController().setCenter(new GeoPoint(savedInstanceState.getDouble(STATE_LATITUDE),
                                                            savedInstanceState.getDouble(STATE_LONGITUDE)));
        }
        return mMapView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Zoom is stored as an int, matching getInt on restore; the centre is split into two
        // doubles and rebuilt as a GeoPoint there.
        outState.putInt(STATE_ZOOM, mMapView.getZoomLevel());
        outState.putDouble(STATE_LATITUDE, mMapView.getMapCenter().getLatitude());
        outState.putDouble(STATE_LONGITUDE, mMapView.getMapCenter().getLongitude());
        outState.putInt(STATE_BASE_MAP, mMapLayerManager.getActiveMapLayer());
        // Uses mMapView and both managers, so it assumes onCreateView has run; the annotation
        // layers add their entries to the same bundle.
        mAnnotationLayerManager.saveState(outState);
    }

    /**
     * Hook called once from onCreateView, after the base-map manager and before the geocoder;
     * override it to supply another manager.
     */
    protected SMAnnotationLayerManager createAnnotationLayerManager(AnnotationConfig annotationConfig,
                                                                    SMMapView mapView, SMInfoBubble infoBubble,
                                                                    Bundle savedInstanceState) {
        return new SMAnnotationLayerManager(annotationConfig, getActivity(), mapView, infoBubble, savedInstanceState);
    }

    /**
     * Called after mContext is set, which the default BLCGeocoder is built with.
     */
    protected SMGeocoder initGeocoder() {
        return new BLCGeocoder(mContext);
    }

    /**
     * The handler returned here gets taps that hit markers of more than one annotation overlay.
     */
    protected MultipleOverlayHandler createMultipleOverlayHandler() {
        return new SMMultipleOverlayHandler();
    }

    public SMMapView getMapView() {
        return mMapView;
    }

    public SMAnnotationLayerManager getAnnotationLayerManager() {
        return mAnnotationLayerManager;
    }

    public SMMapLayerManager getMapLayerManager() {
        return mMapLayerManager;
    }

    /**
     * Centres the map on a place at street level.
     */
    public void showLocation(GeoPoint location) {
        // Zoom is set before the centre, the same order onCreateView uses.
        mMapView.getController().setZoom(PLACE_ZOOM);
        mMapView.getController().setCenter(location);
    }

    /**
     * Geocodes the address and centres the map on the first hit, or tells that there is none.
     */
    public void performAddressSearch(String address) {
        mGeoCoder.search(address, new SMGeocoder.Callback() {
            @Override
            public void onResult(List<Address> hits) {
                // The result may arrive after the fragment is detached; then neither the Toast nor
                // the map is touched.
                if (!isAdded()) {
                    return;
                }
                if (hits.isEmpty()) {
                    Toast.makeText(mContext, R.string.sm_address_not_found, Toast.LENGTH_LONG).show();
                } else {
                    // Only the first hit counts: hits [A, B] centre the map on A at PLACE_ZOOM
                    // through showLocation.
                    showLocation(new GeoPoint(hits.get(0).getLatitude(), hits.get(0).getLongitude()));
                }
            }
        });
    }
}
