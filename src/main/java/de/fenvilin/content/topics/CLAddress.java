/*
 * Holds a stored postal address row: two street lines, zip and city served by getters, plus
 * optional coordinates that getLocation turns into a point only when both latitude and longitude
 * are set.
 */
package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import de.fenvilin.content.utils.GeoPoint;

/**
 * A postal address, with coordinates where they are known.
 */
@Table(name = "addresses")
public class CLAddress extends CLModel {

    @Column(name = "street_line_1")
    private String street_line_1;

    @Column(name = "street_line_2")
    private String street_line_2;

    @Column(name = "zip")
    private String zip;

    @Column(name = "city")
    private String city;

    /**
     * Boxed Double rather than double, so a row without coordinates keeps null here instead of
     * 0.0, which getLocation could not tell apart from a real coordinate.
     */
    @Column(name = "latitude")
    private Double latitude;

    @Column(name = "longitude")
    private Double longitude;

    /**
     * Null when a coordinate is missing.
     */
    public GeoPoint getLocation() {
        if (latitude == null || longitude == null) {
            return null;
        }
        return new GeoPoint(latitude, longitude);
    }

    public String getStreet_line_1() {
        return street_line_1;
    }

    public String getStreet_line_2() {
        return street_line_2;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }
}
