/*
 * Lists the three user origins. Each pairs a fixed English name, used for storage through toString
 * and fromName, with a string resource for display and a drawable for its flag. fromName maps a
 * stored name back case-insensitively, and allOrigins returns the origins in declaration order.
 */
package de.fenvilin.smartmap.neuberliner.models;

import android.content.Context;

import de.fenvilin.smartmap.neuberliner.R;

import java.util.ArrayList;
import java.util.List;

public enum NBOrigin {
    GERMANY("Germany", R.string.sm_origin_germany, R.drawable.ic_germany),
    EU("EU", R.string.sm_origin_europe, R.drawable.ic_eu),
    Other("Other", R.string.sm_origin_other, R.drawable.ic_other);

    private final String mName;
    private final int mNameResId;
    private final int mDrawableResId;

    NBOrigin(final String name, final int nameResId, final int drawableResId) {
        this.mName = name;
        this.mNameResId = nameResId;
        this.mDrawableResId = drawableResId;
    }

    public String toString() {
        return mName;
    }

    public String getLocalizedName(final Context context) {
        return context.getString(mNameResId);
    }

    public static List<NBOrigin> allOrigins() {
        List<NBOrigin> origins = new ArrayList<>();
        origins.add(GERMANY);
        origins.add(EU);
        origins.add(Other);
        // Returns a new list on every call, so a caller can modify it without affecting other
        // callers.
        return origins;
    }

    // Unknown names fall back to GERMANY
    public static NBOrigin fromName(final String name) {
        // For example, "eu" gives EU and "OTHER" gives Other, while "Germany", an empty string or
        // any other text gives GERMANY; a null name throws NullPointerException.
        return name.equalsIgnoreCase(EU.toString()) ?
                EU : name.equalsIgnoreCase(Other.toString()) ?
                Other : GERMANY;
    }

    public int getFlagResourceId() {
        return mDrawableResId;
    }
}
