package de.fenvilin.content.topics;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A named group of POIs, shown as one layer on the map.
 */
@Table(name = "poi_layers")
public class CLPoiLayer extends CLModel {

    @Column(name = "name")
    private String name;

    public String getName() {
        return name;
    }
}
