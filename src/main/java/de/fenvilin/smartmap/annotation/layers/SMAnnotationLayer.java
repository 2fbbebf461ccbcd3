/*
 * Base for map layers: keeps one layer's context, map view, info window, title, icons, clustering
 * settings and on/off state, and builds on first use the AnnotationsOverlay that holds its POIs.
 * setEnabled adds or removes that overlay in the map view's overlay list, setMapView moves it to
 * another view, and the POI methods edit the overlay's list and then invalidate the map so it
 * redraws. Subclasses fill the POI list and may supply their own overlay through initOverlay.
 */
package de.fenvilin.smartmap.annotation.layers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.fenvilin.smartmap.clustering.view.ClusterWithCount;
import de.fenvilin.smartmap.config.ClassDefaultConfig;
import de.fenvilin.smartmap.config.LayerConfig;
import de.fenvilin.smartmap.model.SMPoi;
import de.fenvilin.smartmap.view.SMMapView;
import de.fenvilin.smartmap.view.layers.AnnotationsOverlay;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * A set of POIs shown on the map by one overlay, with its icons, title and on/off state.
 */
public abstract class SMAnnotationLayer {
    private Context mContext;
    private SMMapView mMapView;
    /**
     * Given at construction and possibly shared; disabling or clearing this layer closes it,
     * whatever POI it is showing.
     */
    private final InfoWindow mInfoWindow;
    private String mTitle;
    private Drawable mLayerIcon;
    private Drawable mMapIcon;
    private Drawable mClusterDrawable;
    /**
     * Each layer starts with the default factory; setClusterViewFactory swaps in one that makes
     * other cluster views.
     */
    private ClusterWithCount.Factory mClusterViewFactory = new ClusterWithCount.Factory();
    private boolean mIsClustered;
    private boolean mEnabled;
    /**
     * Built on first use by getMapOverlay and reset to null when the layer moves to another map
     * view.
     */
    private AnnotationsOverlay mOverlay;

    public SMAnnotationLayer(Context ctx, SMMapView mapView, InfoWindow sharedBubble) {
        mContext = ctx;
        mMapView = mapView;
        mInfoWindow = sharedBubble;
    }

    /**
     * Takes the title from the layer config and icons and clustering from the class defaults.
     */
    public SMAnnotationLayer(LayerConfig layerConfig, ClassDefaultConfig classDefaults, Context ctx, SMMapView mapView,
                             InfoWindow sharedBubble) {
        // Runs the plain constructor first, so the layer starts disabled with no overlay; null
        // class defaults leave the icons null and clustering off.
        this(ctx, mapView, sharedBubble);
        mTitle = layerConfig.getTitle();
        if (classDefaults != null) {
            mLayerIcon = classDefaults.getLayerIcon(ctx);
            mMapIcon = classDefaults.getMapIcon(ctx);
            mClusterDrawable = classDefaults.getClusterIcon(ctx);
            mIsClustered = classDefaults.isClustered();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void updateContext(Context context) {
        mContext = context;
    }

    public SMMapView getMapView() {
        return mMapView;
    }

    /**
     * Moves the layer's overlay to another map view, keeping it shown when the layer is enabled.
     */
    public void setMapView(SMMapView mapView) {
        if (mapView == mMapView) {
            return;
        }
        if (mEnabled) {
            mMapView.getOverlays().remove(getMapOverlay());
        }
        mMapView = mapView;
        // The old overlay was built with the old map view, so it is dropped here and getMapOverlay
        // builds a new one for the new view.
        mOverlay = null;
        if (mEnabled) {
            mMapView.getOverlays().add(getMapOverlay());
        }
    }

    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Drawable getLayerIcon() {
        return mLayerIcon;
    }

    public void setLayerIcon(Drawable layerIcon) {
        mLayerIcon = layerIcon;
    }

    public Drawable getMapIcon() {
        return mMapIcon;
    }

    public void setMapIcon(Drawable mapIcon) {
        mMapIcon = mapIcon;
    }

    public Drawable getClusterDrawable() {
        return mClusterDrawable;
    }

    public void setClusterDrawable(Drawable clusterDrawable) {
        mClusterDrawable = clusterDrawable;
    }

    public ClusterWithCount.Factory getClusterViewFactory() {
        return mClusterViewFactory;
    }

    public void setClusterViewFactory(ClusterWithCount.Factory clusterViewFactory) {
        mClusterViewFactory = clusterViewFactory;
    }

    public boolean isClustered() {
        return mIsClustered;
    }

    public void setIsClustered(boolean isClustered) {
        mIsClustered = isClustered;
        // Invalidates so the map redraws with or without clustering; needs a non-null map view.
        mMapView.invalidate();
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Shows or hides the layer's markers by adding its overlay to the map or removing it.
     */
    public void setEnabled(boolean enabled) {
        // Return early on no change, so the overlay is not added to the map's list twice and the
        // info window is not closed needlessly.
        if (enabled == mEnabled) {
            return;
        }
        mEnabled = enabled;
        if (enabled) {
            mMapView.getOverlays().add(getMapOverlay());
        } else {
            // Closes the info window first so no bubble stays open for a marker that is being
            // hidden.
            getInfoWindow().close();
            mMapView.getOverlays().remove(getMapOverlay());
        }
        mMapView.invalidate();
    }

    public AnnotationsOverlay getMapOverlay() {
        if (mOverlay == null) {
            mOverlay = initOverlay();
        }
        return mOverlay;
    }

    protected AnnotationsOverlay initOverlay() {
        return new AnnotationsOverlay(getContext(), new ArrayList<SMPoi>(), getMapView(), getInfoWindow(), this);
    }

    public List<SMPoi> getPois() {
        // Creates the overlay if needed; the add and clear methods below edit the list returned
        // here in place and then invalidate the map so the change is drawn.
        return getMapOverlay().getPois();
    }

    public void clearPois() {
        getInfoWindow().close();
        getPois().clear();
        mMapView.invalidate();
    }

    public void addPoi(SMPoi poi) {
        getPois().add(poi);
        mMapView.invalidate();
    }

    public void addPois(List<SMPoi> pois) {
        getPois().addAll(pois);
        mMapView.invalidate();
    }
}
