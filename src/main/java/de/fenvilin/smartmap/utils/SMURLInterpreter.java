package de.fenvilin.smartmap.utils;

import android.net.Uri;

import org.osmdroid.util.GeoPoint;

/**
 * Reads the app's in-app links, {@code <scheme>://map?lat=..&lon=..}, which name a place on the
 * map.
 */
public class SMURLInterpreter {
    private final String mScheme;

    public SMURLInterpreter(String scheme) {
        mScheme = scheme;
    }

    /**
     * Builds the link for a location.
     */
    public String makeMapLink(double lat, double lon) {
        return mScheme + "://map?lat=" + lat + "&lon=" + lon;
    }

    /**
     * The location a link names, or null when it is not a map link of this scheme or its
     * coordinates are missing or out of range.
     */
    public GeoPoint getLocation(Uri uri) {
        if (uri == null || !mScheme.equalsIgnoreCase(uri.getScheme()) || !"map".equals(uri.getHost())) {
            return null;
        }
        try {
            double lat = Double.parseDouble(uri.getQueryParameter("lat"));
            double lon = Double.parseDouble(uri.getQueryParameter("lon"));
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                return null;
            }
            return new GeoPoint(lat, lon);
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }
}
