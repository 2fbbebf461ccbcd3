/*
 * Builds a layer by reflection from the class name in its config, calling that class's
 * five-argument constructor, and turns reflection and constructor failures into
 * AnnotationLayerCreationFailedException so the caller handles one exception type.
 */
package de.fenvilin.smartmap.annotation.layers;

import android.content.Context;

import de.fenvilin.smartmap.config.ClassDefaultConfig;
import de.fenvilin.smartmap.config.LayerConfig;
import de.fenvilin.smartmap.view.SMMapView;

import java.lang.reflect.InvocationTargetException;

import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * Makes an annotation layer from its config through the layer class's constructor
 * {@code (LayerConfig, ClassDefaultConfig, Context, SMMapView, InfoWindow)}.
 */
public class SMAnnotationLayerFactory {

    /**
     * A layer config that names no usable layer class, or whose data cannot be read.
     */
    public static class AnnotationLayerCreationFailedException extends Exception {
        public AnnotationLayerCreationFailedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static SMAnnotationLayer createLayer(LayerConfig layerConfig, ClassDefaultConfig classDefaults,
                                                Context context, SMMapView mapView, InfoWindow sharedBubble)
            throws AnnotationLayerCreationFailedException {
        String layerClass = layerConfig.getLayerClass();
        try {
            // asSubclass throws ClassCastException when the named class exists but does not extend
            // SMAnnotationLayer; that case is reported like an unknown class.
            Class<? extends SMAnnotationLayer> cls = Class.forName(layerClass).asSubclass(SMAnnotationLayer.class);
            return cls.getConstructor(LayerConfig.class, ClassDefaultConfig.class, Context.class, SMMapView.class,
                                      InfoWindow.class)
                      .newInstance(layerConfig, classDefaults, context, mapView, sharedBubble);
        } catch (InvocationTargetException e) {
            // A constructor that throws AnnotationLayerCreationFailedException itself, as a layer
            // whose data cannot be read does, has it rethrown unwrapped so its message reaches the
            // caller; any other cause is wrapped with the layer id.
            if (e.getCause() instanceof AnnotationLayerCreationFailedException) {
                throw (AnnotationLayerCreationFailedException)e.getCause();
            }
            throw new AnnotationLayerCreationFailedException("Layer " + layerConfig.getId() + " failed to build", e.getCause());
        } catch (ClassNotFoundException | ClassCastException | NoSuchMethodException | InstantiationException
                | IllegalAccessException e) {
            // Covers a missing class, a class without the public five-argument constructor, and an
            // abstract or inaccessible one.
            throw new AnnotationLayerCreationFailedException("Layer " + layerConfig.getId() + " names no layer class: "
                                                             + layerClass, e);
        }
    }
}
