/*
 * Holds a latitude and longitude, either of which may be null.
 */
package de.fenvilin.content.utils;

public class GeoPoint {
    public Double lat = null;
    public Double lon = null;

    public GeoPoint(Double lat, Double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
