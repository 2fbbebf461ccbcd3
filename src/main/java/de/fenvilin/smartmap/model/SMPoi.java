package de.fenvilin.smartmap.model;

import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayer;

import org.osmdroid.util.GeoPoint;

/**
 * A point of interest shown by an annotation layer.
 */
public interface SMPoi {
    String getName();

    String getDescription();

    String getMapIconUrl();

    String getWebSiteUrl();

    /** Whatever the layer keeps with the POI (e.g. the object it was made from). */
    Object getData();

    GeoPoint getCoordinate();

    SMAnnotationLayer getAnnotationLayer();
}
