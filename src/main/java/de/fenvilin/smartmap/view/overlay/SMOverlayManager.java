/*
 * Routes a confirmed single tap on the map. Every enabled AnnotationsOverlay is hit-tested from
 * top to bottom, and each overlay with a marker or cluster under the tap is collected together
 * with that hit. One hit goes to that overlay's onTap, several go to the MultipleOverlayHandler,
 * and no hit closes all info windows and lets the default manager pass the tap on.
 */
package de.fenvilin.smartmap.view.overlay;

import android.view.MotionEvent;

import de.fenvilin.smartmap.clustering.view.ClusterWithCount;
import de.fenvilin.smartmap.view.layers.AnnotationsOverlay;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.DefaultOverlayManager;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * The map's overlay list. A tap on markers goes to the one annotation overlay hit, or, when it
 * hits several, to the MultipleOverlayHandler; a tap beside every marker closes the bubble and
 * goes on to the other overlays.
 */
public class SMOverlayManager extends DefaultOverlayManager {
    /**
     * Set by SMMapFragment right after the view is built; it must be set before a tap hits more
     * than one overlay.
     */
    private MultipleOverlayHandler mMultipleOverlayHandler;

    public SMOverlayManager(TilesOverlay tilesOverlay) {
        super(tilesOverlay);
    }

    public void setMultipleOverlayHandler(MultipleOverlayHandler handler) {
        mMultipleOverlayHandler = handler;
    }

    public void openBubble(AnnotationsOverlay overlay, int index) {
        overlay.openBubble(index);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
        List<AnnotationsOverlay> hitOverlays = new ArrayList<>();
        List<ClusterWithCount> hits = new ArrayList<>();
        // overlaysReversed yields the topmost overlay first, so both lists come out topmost first,
        // as MultipleOverlayHandler expects; disabled overlays are skipped.
        for (Overlay overlay : overlaysReversed()) {
            if (overlay instanceof AnnotationsOverlay && overlay.isEnabled()) {
                ClusterWithCount hit = ((AnnotationsOverlay)overlay).hitTest(e, mapView);
                if (hit != null) {
                    hitOverlays.add((AnnotationsOverlay)overlay);
                    hits.add(hit);
                }
            }
        }
        // Both hit cases return true, consuming the tap so no overlay below sees it.
        if (hits.size() == 1) {
            hitOverlays.get(0).onTap(hits.get(0));
            return true;
        }
        if (hits.size() > 1) {
            mMultipleOverlayHandler.onTapOnMultipleOverlays(hitOverlays, hits);
            return true;
        }
        // Reached only when no annotation overlay was hit, so a tap beside every marker closes any
        // open bubble.
        InfoWindow.closeAllInfoWindowsOn(mapView);
        return super.onSingleTapConfirmed(e, mapView);
    }
}
