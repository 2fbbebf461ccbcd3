package de.fenvilin.smartmap.neuberliner.annotations;

import android.content.Context;

import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayer;
import de.fenvilin.smartmap.model.SMPoi;
import de.fenvilin.smartmap.view.SMMapView;
import de.fenvilin.smartmap.view.layers.AnnotationsOverlay;

import java.util.List;

import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * The overlay of the real-estate search results; it draws and handles taps as every annotations
 * overlay does.
 */
public class NBImmoAnnotationOverlay extends AnnotationsOverlay {
    public NBImmoAnnotationOverlay(Context context, List<SMPoi> pois, SMMapView mapView, InfoWindow infoWindow,
                                   SMAnnotationLayer layer) {
        super(context, pois, mapView, infoWindow, layer);
    }
}
