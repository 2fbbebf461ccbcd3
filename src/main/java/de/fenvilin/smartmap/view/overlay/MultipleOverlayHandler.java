package de.fenvilin.smartmap.view.overlay;

import de.fenvilin.smartmap.clustering.view.ClusterWithCount;
import de.fenvilin.smartmap.view.layers.AnnotationsOverlay;

import java.util.List;

/**
 * Decides what a tap does that hits markers of several annotation overlays at once.
 */
public interface MultipleOverlayHandler {
    /**
     * @param overlays the overlays hit, topmost first
     * @param tapped   the marker or cluster hit in each of them, in the same order
     */
    void onTapOnMultipleOverlays(List<AnnotationsOverlay> overlays, List<ClusterWithCount> tapped);
}
