package de.fenvilin.smartmap.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.json.JSONObject;

/**
 * What the map config gives every layer of one class: its icons (drawable resource names) and
 * whether its markers are clustered.
 */
public class ClassDefaultConfig {
    private final String mLayerIcon;
    private final String mMapIcon;
    private final String mClusterIcon;
    private final boolean mClustered;

    ClassDefaultConfig(JSONObject json) {
        mLayerIcon = json.optString("layerIcon", null);
        mMapIcon = json.optString("mapIcon", null);
        mClusterIcon = json.optString("clusterIcon", null);
        mClustered = json.optBoolean("clustered", false);
    }

    public Drawable getLayerIcon(Context context) {
        return getDrawable(context, mLayerIcon);
    }

    public Drawable getMapIcon(Context context) {
        return getDrawable(context, mMapIcon);
    }

    public Drawable getClusterIcon(Context context) {
        return getDrawable(context, mClusterIcon);
    }

    public boolean isClustered() {
        return mClustered;
    }

    /** The app's drawable of that name, or null when there is none. */
    @SuppressWarnings("deprecation")
    private static Drawable getDrawable(Context context, String name) {
        if (name == null) {
            return null;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
