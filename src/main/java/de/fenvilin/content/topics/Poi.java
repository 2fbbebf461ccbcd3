package de.fenvilin.content.topics;

import de.fenvilin.content.utils.GeoPoint;

/**
 * Gives a point of interest its map location, Id, name and external layer id.
 */
public interface Poi {
     GeoPoint getLocation();

     Long getId();

     String getName();

     String getExt_Layer_id();
}
