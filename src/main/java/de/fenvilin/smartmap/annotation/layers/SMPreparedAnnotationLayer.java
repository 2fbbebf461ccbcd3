/*
 * Builds a layer whose POIs come from a JSON file: the config constructor parses the data URL,
 * reads it from the app's assets or through the URL itself, turns each array entry into a static
 * POI tied to this layer and adds them all at once. Read and parse errors become
 * AnnotationLayerCreationFailedException, which the factory passes on unwrapped.
 */
package de.fenvilin.smartmap.annotation.layers;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;

import de.fenvilin.smartmap.config.ClassDefaultConfig;
import de.fenvilin.smartmap.config.LayerConfig;
import de.fenvilin.smartmap.model.SMPoi;
import de.fenvilin.smartmap.model.SMStaticPoi;
import de.fenvilin.smartmap.view.SMMapView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * A layer whose POIs are read from the data URL of its config: a JSON array of objects with
 * {@code name}, {@code description}, {@code lat}, {@code lon} and optionally {@code mapIconUrl}
 * and {@code webSiteUrl}. URLs under {@code file:///android_asset/} are read from the app's assets.
 */
public class SMPreparedAnnotationLayer extends SMAnnotationLayer {
    private static final String ASSET_PATH_PREFIX = "/android_asset/";

    public SMPreparedAnnotationLayer(Context ctx, SMMapView mapView, InfoWindow sharedBubble) {
        super(ctx, mapView, sharedBubble);
    }

    public SMPreparedAnnotationLayer(LayerConfig layerConfig, ClassDefaultConfig classDefaults, Context ctx,
                                     SMMapView mapView, InfoWindow sharedBubble)
            throws MalformedURLException, SMAnnotationLayerFactory.AnnotationLayerCreationFailedException {
        super(layerConfig, classDefaults, ctx, mapView, sharedBubble);
        // A malformed data URL throws MalformedURLException here; the factory wraps it as a build
        // failure carrying the layer id.
        URL dataUrl = new URL(layerConfig.getDataUrl());
        try {
            // Runs after super has set the context and map view, which building the overlay and
            // invalidating the map need.
            addPois(readPois(dataUrl));
        } catch (IOException | JSONException e) {
            throw new SMAnnotationLayerFactory.AnnotationLayerCreationFailedException(
                    "Data of layer " + layerConfig.getId() + " cannot be read from " + dataUrl, e);
        }
    }

    private List<SMPoi> readPois(URL dataUrl) throws IOException, JSONException {
        // Only file URLs under the asset prefix go to the AssetManager, with the prefix cut off;
        // any other URL, including other file paths and http, is opened by the URL itself.
        String path = dataUrl.getPath();
        InputStream is = null;
        try {
            is = "file".equals(dataUrl.getProtocol()) && path.startsWith(ASSET_PATH_PREFIX)
                 ? getContext().getAssets().open(path.substring(ASSET_PATH_PREFIX.length()))
                 : dataUrl.openStream();
            JSONArray items = new JSONArray(CharStreams.toString(new InputStreamReader(is, Charsets.UTF_8)));
            List<SMPoi> pois = new ArrayList<>(items.length());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                SMStaticPoi poi = new SMStaticPoi();
                poi.setName(item.getString("name"));
                // name, lat and lon are required and a missing one throws JSONException, failing
                // the whole layer; description defaults to an empty string and the two URLs to
                // null.
                poi.setDescription(item.optString("description"));
                poi.setCoordinate(new GeoPoint(item.getDouble("lat"), item.getDouble("lon")));
                poi.setMapIconUrl(item.optString("mapIconUrl", null));
                poi.setWebSiteUrl(item.optString("webSiteUrl", null));
                poi.setAnnotationLayer(this);
                pois.add(poi);
            }
            return pois;
        } finally {
            // Closes the stream on success and on failure; closeQuietly also accepts null when
            // opening failed.
            Closeables.closeQuietly(is);
        }
    }
}
