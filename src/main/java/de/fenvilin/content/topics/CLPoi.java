/*
 * Holds a stored point of interest that belongs to a POI layer row, with name, description,
 * optional coordinates and an external layer id; it serves these through the Poi interface and
 * reports the constant pois item type.
 */
package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import de.fenvilin.content.utils.GeoPoint;

/**
 * A point of interest of a POI layer.
 */
@Table(name = "pois")
public class CLPoi extends CLModel implements ICLModel, Poi {
    public static final String ITEM_TYPE = "pois";

    /**
     * CASCADE ties each POI to its layer: deleting a layer row also deletes the POIs stored with
     * its id in poi_layer_id.
     */
    @Column(name = "poi_layer_id", onDelete = Column.ForeignKeyAction.CASCADE)
    private CLPoiLayer poiLayer;

    @Column(name = "name")
    private String name;

    @Column(name = "description")
    private String description;

    @Column(name = "latitude")
    private Double latitude;

    @Column(name = "longitude")
    private Double longitude;

    @Column(name = "ext_layer_id")
    private String extLayerId;

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Null when a coordinate is missing.
     */
    @Override
    public GeoPoint getLocation() {
        if (latitude == null || longitude == null) {
            return null;
        }
        return new GeoPoint(latitude, longitude);
    }

    @Override
    public String getExt_Layer_id() {
        return extLayerId;
    }

    @Override
    public String getItemType() {
        return ITEM_TYPE;
    }
}
