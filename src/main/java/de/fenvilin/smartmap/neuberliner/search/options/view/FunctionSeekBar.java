package de.fenvilin.smartmap.neuberliner.search.options.view;

import android.content.Context;
import android.widget.SeekBar;

/**
 * A SeekBar whose integer progress maps to a float range through a mapping function. mapToAbsolute
 * and mapToSeekBar must stay inverses of each other on [0,1].
 */
public class FunctionSeekBar extends SeekBar {
    public enum MappingFunction {
        LINEAR,
        LOGARITHMIC,
        SQUARED
    }

    private float mAbsoluteMinValue;
    private float mAbsoluteMaxValue;
    private MappingFunction mMappingFunction;

    /**
     * Creates a new FunctionSeekBar.
     * @param function Function applied to the seek bar. Relative positions will be uniformly mapped to an interval [0,1] and then subjected to the given mapping function.
     *                 Results from 0 to 1 will be mapped to an absolute interval [absMin,absMax]. The mapping function must at least be monotonous.
     * @param absMin Absolute minimum value (seekbar min)
     * @param absMax Absolute maximum value (seekbar max)
     * @param initialValue Initial absolute value.
     * @param context Context passed to the underlying SeekBar.
     */
    public FunctionSeekBar(MappingFunction function, float absMin, float absMax, float initialValue, Context context) throws IllegalArgumentException {
        // setValue scales by getMax, which at this point is still the SeekBar default of 100.
        super(context);
        mAbsoluteMinValue = absMin;
        mAbsoluteMaxValue = absMax;
        mMappingFunction = function;
        setValue(initialValue);
    }

    /**
     * Sets the value of the FunctionSeekBar to a given value in the absolute value space.
     * If the value is out of bounds [absMin,absMax], it will be clamped to the nearest limit.
     * @param v Absolute seek bar value.
     */
    public void setValue(float v) {
        // The cast truncates toward zero, so a round trip can come back slightly low. For
        // LOGARITHMIC over 0..100 with max 100, setValue(50) gives progress 62.02, stored as 62,
        // and getValue then returns about 49.99.
        super.setProgress((int) convertToSeekBarValue(v));
    }

    /**
     * Returns the absolute value of the seek bar, based on its user-determined position on the bar.
     * @return Absolute seek bar value.
     */
    public float getValue() {
        return convertToAbsoluteValue(super.getProgress());
    }

    private float mapToAbsolute(float v) {
        float result = 0.0f;
        switch(mMappingFunction) {
            case LINEAR:
                result = v;
                break;
            case LOGARITHMIC:
                // Maps 0 to 0 and 1 to 1. For 0.5 it gives (1.6487 − 1) / 1.7183 ≈ 0.377, so the
                // first half of the bar covers about 38% of the range.
                result = (float)(Math.exp(v) - 1.0) / (float)(Math.E - 1.0);
                break;
            case SQUARED:
                result = v * v;
                break;
        }
        return result;
    }

    private float mapToSeekBar(float v) {
        float result = 0.0f;
        switch(mMappingFunction) {
            case LINEAR:
                result = v;
                break;
            case LOGARITHMIC:
                // Inverse of the exp mapping: 0.377 gives ln(1 + 1.7183 · 0.377) ≈ 0.5.
                result = (float) Math.log(1.0 + (Math.E - 1.0) * v);
                break;
            case SQUARED:
                // Inverse of the square: absolute 25 in 0..100 is relative 0.25, which gives a
                // seek-bar relative value of 0.5.
                result = (float) Math.sqrt(v);
                break;
        }
        return result;
    }

    private float convertToAbsoluteValue(float seekBarProgressValue) {
        // Relative position in [0,1]; for example, progress 50 of 100 gives 0.5.
        float seekBarRelativeValue = seekBarProgressValue / getMax();
        float absRelativeValue = mapToAbsolute(seekBarRelativeValue);
        return mAbsoluteMinValue + (mAbsoluteMaxValue - mAbsoluteMinValue) * absRelativeValue;
    }

    private float convertToSeekBarValue(float absoluteValue) {
        float absoluteRelativeValue = (absoluteValue - mAbsoluteMinValue) / (mAbsoluteMaxValue - mAbsoluteMinValue);
        float seekBarRelativeValue = mapToSeekBar(absoluteRelativeValue);
        return seekBarRelativeValue * getMax();
    }
}
