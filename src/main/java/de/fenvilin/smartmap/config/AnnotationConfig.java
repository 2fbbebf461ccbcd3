package de.fenvilin.smartmap.config;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

/**
 * The map config, read from a JSON asset: the start position, the base maps (title and osmdroid
 * tile source name), the annotation layers and the defaults per layer class.
 */
public class AnnotationConfig {
    private final GeoPoint mCenter;
    private final int mZoom;
    private final LinkedHashMap<String, String> mBaseMaps = new LinkedHashMap<>();
    private final List<LayerConfig> mLayerConfigs = new ArrayList<>();
    private final Map<String, ClassDefaultConfig> mClassDefaults = new HashMap<>();

    public AnnotationConfig(JSONObject json) throws JSONException {
        JSONObject center = json.getJSONObject("center");
        mCenter = new GeoPoint(center.getDouble("lat"), center.getDouble("lon"));
        mZoom = center.getInt("zoom");
        JSONArray baseMaps = json.getJSONArray("baseMaps");
        for (int i = 0; i < baseMaps.length(); i++) {
            JSONObject baseMap = baseMaps.getJSONObject(i);
            mBaseMaps.put(baseMap.getString("title"), baseMap.getString("tileSource"));
        }
        JSONArray layers = json.getJSONArray("layers");
        for (int i = 0; i < layers.length(); i++) {
            mLayerConfigs.add(new LayerConfig(layers.getJSONObject(i)));
        }
        JSONArray defaults = json.optJSONArray("classDefaults");
        for (int i = 0; defaults != null && i < defaults.length(); i++) {
            JSONObject classDefault = defaults.getJSONObject(i);
            mClassDefaults.put(classDefault.getString("class"), new ClassDefaultConfig(classDefault));
        }
    }

    /**
     * Reads the config from an asset; a missing or broken asset is a fault of the app's build.
     */
    public static AnnotationConfig fromAsset(Context context, String assetName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetName);
            return new AnnotationConfig(new JSONObject(CharStreams.toString(new InputStreamReader(is, Charsets.UTF_8))));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Map config " + assetName + " cannot be read", e);
        } finally {
            Closeables.closeQuietly(is);
        }
    }

    public GeoPoint getCenter() {
        return mCenter;
    }

    public int getZoom() {
        return mZoom;
    }

    /** Base map titles to osmdroid tile source names, in the config's order. */
    public Map<String, String> getBaseMaps() {
        return mBaseMaps;
    }

    public List<LayerConfig> getLayerConfigs() {
        return mLayerConfigs;
    }

    /** The defaults for a layer class, or null when the config gives none. */
    public ClassDefaultConfig getClassDefaults(String layerClass) {
        return mClassDefaults.get(layerClass);
    }
}
