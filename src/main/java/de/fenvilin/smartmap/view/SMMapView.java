package de.fenvilin.smartmap.view;

import android.content.Context;

import de.fenvilin.smartmap.view.overlay.SMOverlayManager;

import org.osmdroid.views.MapView;

/**
 * The map view; its overlays are kept by an SMOverlayManager, which routes taps on markers.
 */
public class SMMapView extends MapView {
    public SMMapView(Context context) {
        super(context);
        setOverlayManager(new SMOverlayManager(getOverlayManager().getTilesOverlay()));
    }
}
