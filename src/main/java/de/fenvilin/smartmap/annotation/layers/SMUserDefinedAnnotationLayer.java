/*
 * Loads no data of its own: both constructors only forward to the base layer, so its POIs start
 * empty and come from addPoi or addPois calls.
 */
package de.fenvilin.smartmap.annotation.layers;

import android.content.Context;

import de.fenvilin.smartmap.config.ClassDefaultConfig;
import de.fenvilin.smartmap.config.LayerConfig;
import de.fenvilin.smartmap.view.SMMapView;

import java.net.MalformedURLException;

import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * A layer whose POIs are added by code.
 */
public class SMUserDefinedAnnotationLayer extends SMAnnotationLayer {
    public SMUserDefinedAnnotationLayer(Context ctx, SMMapView mapView, InfoWindow sharedBubble) {
        super(ctx, mapView, sharedBubble);
    }

    public SMUserDefinedAnnotationLayer(LayerConfig layerConfig, ClassDefaultConfig classDefaults, Context ctx,
                                        SMMapView mapView, InfoWindow sharedBubble)
            throws MalformedURLException, SMAnnotationLayerFactory.AnnotationLayerCreationFailedException {
        // Gives the factory the config constructor it looks up by reflection, so config entries
        // can name this class.
        super(layerConfig, classDefaults, ctx, mapView, sharedBubble);
    }
}
