/*
 * Adds the real-estate results layer to the base layer manager. The superclass constructor runs
 * first and sets up the configured layers from the config and the saved state. The real-estate
 * layer is then made, given its localized title and registered under the fixed id, so it can be
 * looked up by that id.
 */
package de.fenvilin.smartmap.neuberliner.annotations;

import android.content.Context;
import android.os.Bundle;

import de.fenvilin.smartmap.annotation.SMAnnotationLayerManager;
import de.fenvilin.smartmap.config.AnnotationConfig;
import de.fenvilin.smartmap.neuberliner.R;
import de.fenvilin.smartmap.neuberliner.annotations.layers.NBImmoAnnotationLayer;
import de.fenvilin.smartmap.view.SMInfoBubble;
import de.fenvilin.smartmap.view.SMMapView;

/**
 * The configured layers plus the layer of real-estate search results, under
 * {@link #REAL_ESTATE_LAYER_ID}.
 */
public class NBAnnotationLayerManager extends SMAnnotationLayerManager {
    /**
     * Fixed id; lookups of the results layer must use this constant.
     */
    public static final String REAL_ESTATE_LAYER_ID = "realestate-search-results";

    public NBAnnotationLayerManager(AnnotationConfig annotationConfig, Context context, SMMapView mapView,
                                    SMInfoBubble infoBubble, Bundle savedInstanceState) {
        super(annotationConfig, context, mapView, infoBubble, savedInstanceState);
        NBImmoAnnotationLayer realEstateLayer = new NBImmoAnnotationLayer(context, mapView, infoBubble);
        realEstateLayer.setTitle(context.getString(R.string.realestate_layer_title));
        addAnnotationLayer(REAL_ESTATE_LAYER_ID, realEstateLayer);
    }
}
