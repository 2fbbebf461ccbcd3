package de.fenvilin.smartmap.annotation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayer;
import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayerFactory;
import de.fenvilin.smartmap.config.AnnotationConfig;
import de.fenvilin.smartmap.config.LayerConfig;
import de.fenvilin.smartmap.view.SMInfoBubble;
import de.fenvilin.smartmap.view.SMMapView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map's annotation layers by id: those the config names (a layer that cannot be built is
 * left out and logged), switched on as the config says or as saved, plus those subclasses add.
 */
public class SMAnnotationLayerManager {
    private static final String TAG = "SMAnnotationLayerManager";
    /** Prefix of the saved state's key that tells whether a layer, by id, is switched on. */
    private static final String STATE_ENABLED_PREFIX = "sm_layer_enabled_";

    private final LinkedHashMap<String, SMAnnotationLayer> mLayers = new LinkedHashMap<>();

    public SMAnnotationLayerManager(AnnotationConfig annotationConfig, Context context, SMMapView mapView,
                                    SMInfoBubble infoBubble, Bundle savedInstanceState) {
        for (LayerConfig layerConfig : annotationConfig.getLayerConfigs()) {
            try {
                SMAnnotationLayer layer = SMAnnotationLayerFactory.createLayer(
                        layerConfig, annotationConfig.getClassDefaults(layerConfig.getLayerClass()), context, mapView,
                        infoBubble);
                addAnnotationLayer(layerConfig.getId(), layer);
                layer.setEnabled(savedInstanceState == null ? layerConfig.isEnabled()
                        : savedInstanceState.getBoolean(STATE_ENABLED_PREFIX + layerConfig.getId()));
            } catch (SMAnnotationLayerFactory.AnnotationLayerCreationFailedException e) {
                Log.e(TAG, "Annotation layer left out", e);
            }
        }
    }

    protected void addAnnotationLayer(String id, SMAnnotationLayer layer) {
        mLayers.put(id, layer);
    }

    /** Saves which layers are switched on, for a recreated screen's manager. */
    public void saveState(Bundle outState) {
        for (Map.Entry<String, SMAnnotationLayer> entry : mLayers.entrySet()) {
            outState.putBoolean(STATE_ENABLED_PREFIX + entry.getKey(), entry.getValue().isEnabled());
        }
    }

    public SMAnnotationLayer getAnnotationLayerFor(String id) {
        return mLayers.get(id);
    }

    /** The layers in the order they were added, as the layers pane lists them. */
    public List<SMAnnotationLayer> getAnnotationLayers() {
        return new ArrayList<>(mLayers.values());
    }
}
