/*
 * Builds one tile source per base map named in the config and switches the map view between them.
 * Titles and tile sources are parallel lists filled in the config map's iteration order, so one
 * index picks both. The constructor activates index 0, so the config must name at least one base
 * map.
 */
package de.fenvilin.smartmap.tiles;

import de.fenvilin.smartmap.config.AnnotationConfig;
import de.fenvilin.smartmap.view.SMMapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;

/**
 * The base maps the config names (osmdroid tile sources); one of them, at first the first, is
 * shown.
 */
public class SMMapLayerManager {
    private final SMMapView mMapView;
    private final List<String> mTitles = new ArrayList<>();
    private final List<ITileSource> mTileSources = new ArrayList<>();
    private int mActiveMapLayer;

    public SMMapLayerManager(AnnotationConfig config, SMMapView mapView) {
        mMapView = mapView;
        // The map's entry order decides which base map is index 0 and the order of the titles.
        for (Map.Entry<String, String> baseMap : config.getBaseMaps().entrySet()) {
            mTitles.add(baseMap.getKey());
            mTileSources.add(TileSourceFactory.getTileSource(baseMap.getValue()));
        }
        setActiveMapLayer(0);
    }

    /**
     * The live list is returned; changing it would break its match with the tile sources.
     */
    public List<String> getMapLayerTitles() {
        return mTitles;
    }

    public int getActiveMapLayer() {
        return mActiveMapLayer;
    }

    public void setActiveMapLayer(int index) {
        // Valid indexes run from 0 to one less than the number of titles. The view switches its
        // tile source at once.
        mActiveMapLayer = index;
        mMapView.setTileSource(mTileSources.get(index));
    }
}
