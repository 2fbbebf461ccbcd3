/*
 * Numeric option holding one float between a minimum and a maximum, shown as a whole number with
 * its unit. It adds no query parameter because asQueryParameter is not overridden, and onEdit
 * opens nothing.
 */
package de.fenvilin.smartmap.neuberliner.search.options;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class IntervalOption extends Option {

    protected int   mMinValue;
    protected int   mMaxValue;
    protected float mIntervalValue;

    public IntervalOption(Context context, String title, String queryParameterName,
                        String unit, int minValue, int maxValue, float currentValue) {
        super(context, title, queryParameterName, "", unit);

        mMinValue = minValue;
        mMaxValue = maxValue;
        mIntervalValue = currentValue;
        updateDisplayValue();
    }

    protected void updateDisplayValue() {
        // The cast truncates toward zero: 12.7 with unit "km" shows "12 km", and -0.5 shows "0".
        setValue(String.valueOf((int) mIntervalValue) + (mUnit != null ? " " + mUnit : ""));
    }

    /**
     * The value is not clamped to the minimum and maximum here.
     */
    public void setIntervalValue(float value) {
        mIntervalValue = value;
        updateDisplayValue();
    }

    public int getMinValue() { return mMinValue; }
    public int getMaxValue() { return mMaxValue; }
    public float getIntervalValue() { return mIntervalValue; }

    @Override
    public void onEdit(FragmentManager fm) {
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putFloat(mQueryParameterName + ".intervalValue", mIntervalValue);
    }

    @Override
    public void loadState(Bundle inState) {
        if(inState != null) {
            // A missing key reads as 0.0.
            mIntervalValue = inState.getFloat(mQueryParameterName + ".intervalValue");
            updateDisplayValue();
        }
    }

}
