/*
 * Holds one layer entry of the map config as unchangeable values, built either directly or from
 * its JSON object.
 */
package de.fenvilin.smartmap.config;

import org.json.JSONObject;

/**
 * One annotation layer of the map config: its id, layer class, title, data URL and whether it
 * starts enabled.
 */
public class LayerConfig {
    private final String mId;
    private final String mLayerClass;
    private final String mTitle;
    private final String mDataUrl;
    private final boolean mEnabled;

    public LayerConfig(String id, String layerClass, String title, String dataUrl, boolean enabled) {
        mId = id;
        mLayerClass = layerClass;
        mTitle = title;
        mDataUrl = dataUrl;
        mEnabled = enabled;
    }

    LayerConfig(JSONObject json) {
        // Missing keys get defaults: id, class and title become empty strings, dataUrl null, and
        // enabled true, so a layer starts switched on unless the config says otherwise.
        this(json.optString("id"), json.optString("class"), json.optString("title"),
             json.optString("dataUrl", null), json.optBoolean("enabled", true));
    }

    public String getId() {
        return mId;
    }

    public String getLayerClass() {
        return mLayerClass;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDataUrl() {
        return mDataUrl;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
