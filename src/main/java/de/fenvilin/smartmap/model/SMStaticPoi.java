/*
 * A mutable holder for a POI's values: each setter stores its argument as given and each getter
 * returns it, with no checks. Every field stays null until set. Code that builds a POI this way
 * must fill in what readers need, such as the annotation layer, which the info bubble tests before
 * offering HTML details.
 */
package de.fenvilin.smartmap.model;

import de.fenvilin.smartmap.annotation.layers.SMAnnotationLayer;

import org.osmdroid.util.GeoPoint;

/**
 * A POI whose values are set by code.
 */
public class SMStaticPoi implements SMPoi {
    private String mName;
    private String mDescription;
    private String mMapIconUrl;
    private String mWebSiteUrl;
    /**
     * Not read by any code here; it holds whatever object the creator attaches.
     */
    private Object mData;
    private GeoPoint mCoordinate;
    private SMAnnotationLayer mAnnotationLayer;

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String getMapIconUrl() {
        return mMapIconUrl;
    }

    public void setMapIconUrl(String mapIconUrl) {
        mMapIconUrl = mapIconUrl;
    }

    @Override
    public String getWebSiteUrl() {
        return mWebSiteUrl;
    }

    public void setWebSiteUrl(String webSiteUrl) {
        mWebSiteUrl = webSiteUrl;
    }

    @Override
    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    @Override
    public GeoPoint getCoordinate() {
        return mCoordinate;
    }

    public void setCoordinate(GeoPoint coordinate) {
        mCoordinate = coordinate;
    }

    @Override
    public SMAnnotationLayer getAnnotationLayer() {
        return mAnnotationLayer;
    }

    public void setAnnotationLayer(SMAnnotationLayer annotationLayer) {
        mAnnotationLayer = annotationLayer;
    }
}
