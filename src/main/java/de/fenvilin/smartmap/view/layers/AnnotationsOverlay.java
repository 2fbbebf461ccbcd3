package de.fenvilin.smartmap.view.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayer;
import de.fenvilin.smartmap.clustering.view.ClusterWithCount;
import de.fenvilin.smartmap.model.SMPoi;
import de.fenvilin.smartmap.view.SMMapView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * Draws an annotation layer's POIs with the layer's map icon, or, when the layer is clustered,
 * joins POIs that lie closer than a cluster distance on screen into one cluster icon with a count.
 * Taps reach it through the map's SMOverlayManager.
 */
public class AnnotationsOverlay extends Overlay {
    /** On-screen distance (dp) below which a clustered layer joins POIs. */
    private static final int CLUSTER_DISTANCE_DP = 48;
    /** Levels a tap on a cluster zooms in. */
    private static final int CLUSTER_TAP_ZOOM_STEP = 2;

    protected final Context mContext;
    protected final List<SMPoi> mPois;
    protected final SMMapView mMapView;
    protected final InfoWindow mInfoWindow;
    protected final SMAnnotationLayer mLayer;
    private final float mClusterDistance;

    public AnnotationsOverlay(Context context, List<SMPoi> pois, SMMapView mapView, InfoWindow infoWindow,
                              SMAnnotationLayer layer) {
        super(context);
        mContext = context;
        mPois = pois;
        mMapView = mapView;
        mInfoWindow = infoWindow;
        mLayer = layer;
        mClusterDistance = CLUSTER_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public List<SMPoi> getPois() {
        return mPois;
    }

    /**
     * The markers and clusters as they show with this projection, in POI order: each POI joins the
     * first group whose first POI lies within the cluster distance, when the layer is clustered.
     */
    public List<ClusterWithCount> buildClusters(Projection projection) {
        List<List<SMPoi>> groups = new ArrayList<>();
        List<Point> anchors = new ArrayList<>();
        for (SMPoi poi : mPois) {
            Point p = projection.toPixels(poi.getCoordinate(), null);
            List<SMPoi> group = null;
            for (int i = 0; mLayer.isClustered() && group == null && i < anchors.size(); i++) {
                Point anchor = anchors.get(i);
                if (Math.hypot(anchor.x - p.x, anchor.y - p.y) < mClusterDistance) {
                    group = groups.get(i);
                }
            }
            if (group == null) {
                group = new ArrayList<>();
                groups.add(group);
                anchors.add(p);
            }
            group.add(poi);
        }
        List<ClusterWithCount> clusters = new ArrayList<>(groups.size());
        for (List<SMPoi> group : groups) {
            Drawable icon = group.size() == 1 ? mLayer.getMapIcon() : mLayer.getClusterDrawable();
            clusters.add(mLayer.getClusterViewFactory().create(group, icon));
        }
        return clusters;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        Projection projection = mapView.getProjection();
        for (ClusterWithCount cluster : buildClusters(projection)) {
            cluster.draw(canvas, projection.toPixels(cluster.getPosition(), null));
        }
    }

    /**
     * The topmost marker or cluster under the tap, or null.
     */
    public ClusterWithCount hitTest(MotionEvent event, MapView mapView) {
        Projection projection = mapView.getProjection();
        List<ClusterWithCount> clusters = buildClusters(projection);
        for (int i = clusters.size() - 1; i >= 0; i--) {
            ClusterWithCount cluster = clusters.get(i);
            Point p = projection.toPixels(cluster.getPosition(), null);
            if (cluster.getBounds(p).contains((int)event.getX(), (int)event.getY())) {
                return cluster;
            }
        }
        return null;
    }

    /**
     * A tapped marker opens its bubble; a tapped cluster zooms in on its POIs.
     */
    public void onTap(ClusterWithCount tapped) {
        if (tapped.getCount() == 1) {
            openBubble(mPois.indexOf(tapped.getPois().get(0)));
        } else {
            mMapView.getController().setZoom(mMapView.getZoomLevel() + CLUSTER_TAP_ZOOM_STEP);
            mMapView.getController().setCenter(tapped.getPosition());
        }
    }

    /**
     * Opens the shared bubble above the marker of the POI at that index.
     */
    public void openBubble(int index) {
        SMPoi poi = mPois.get(index);
        mInfoWindow.close();
        mInfoWindow.open(poi, poi.getCoordinate(), 0, -mLayer.getMapIcon().getIntrinsicHeight());
    }
}
