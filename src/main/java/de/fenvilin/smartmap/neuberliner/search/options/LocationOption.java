/*
 * Search option holding a latitude and longitude pair, set through set() or a restored Bundle.
 * Both paths rebuild the display text "lat, lon", so the value listener is told.
 */
package de.fenvilin.smartmap.neuberliner.search.options;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class LocationOption extends Option {

    /**
     * Stored as float, which keeps about seven significant digits, roughly five decimals for
     * coordinates with two integer digits.
     */
    protected float mLatitude;
    protected float mLongitude;

    public LocationOption(Context context, String title, String queryParameterName, float latitude, float longitude) {
        super(context, title, queryParameterName, "", null);

        mLatitude = latitude;
        mLongitude = longitude;
        updateDisplayValue();
    }

    public float getLatitude() { return mLatitude; }
    public float getLongitude() { return mLongitude; }

    public void set(float latitude, float longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        updateDisplayValue();
    }

    protected void updateDisplayValue() {
        setValue(mLatitude + ", " + mLongitude);
    }

    @Override
    public String asQueryParameter() {
        // Unlike the other options, the parameter name is left out: 52.5 and 13.4 give
        // "52.5;13.4".
        return mLatitude + ";" + mLongitude;
    }

    @Override
    public void onEdit(FragmentManager fm) {
        // do nothing
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putFloat(mQueryParameterName + ".latitude", mLatitude);
        outState.putFloat(mQueryParameterName + ".longitude", mLongitude);
    }

    @Override
    public void loadState(Bundle inState) {
        if(inState != null) {
            // Missing keys read as 0.0.
            mLatitude = inState.getFloat(mQueryParameterName + ".latitude");
            mLongitude = inState.getFloat(mQueryParameterName + ".longitude");
            updateDisplayValue();
        }
    }

}
