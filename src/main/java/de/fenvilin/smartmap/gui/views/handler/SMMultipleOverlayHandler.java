package de.fenvilin.smartmap.gui.views.handler;

import de.fenvilin.smartmap.clustering.view.ClusterWithCount;
import de.fenvilin.smartmap.view.layers.AnnotationsOverlay;
import de.fenvilin.smartmap.view.overlay.MultipleOverlayHandler;

import java.util.List;

/**
 * Hands a tap on several overlays to the topmost one, which opens its bubble.
 */
public class SMMultipleOverlayHandler implements MultipleOverlayHandler {
    @Override
    public void onTapOnMultipleOverlays(List<AnnotationsOverlay> overlays, List<ClusterWithCount> tapped) {
        overlays.get(0).onTap(tapped.get(0));
    }
}
