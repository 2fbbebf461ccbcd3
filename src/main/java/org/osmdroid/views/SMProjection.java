package org.osmdroid.views;

import android.content.Context;

import de.fenvilin.smartmap.tiles.SMOrientation;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

/**
 * Converts between the map's coordinates and the tile source's own. The standard tile sources
 * are north-up Web Mercator, so a point stays as it is.
 */
public class SMProjection {
    public static SMOrientation getOrientation() {
        return SMOrientation.NORTH_UP;
    }

    public static IGeoPoint convertToCustom(Context context, GeoPoint point) {
        return point;
    }
}
