package com.calmevel.android.project.gimbal.camera.ui.widget.expandablelayout.util;

import android.view.animation.Interpolator;

/**
 * Base class for lookup table interpolators.
 */
abstract class LookupTableInterpolator implements Interpolator {

    /**
     * Float values to determine interpolation from. The nth element in this array
     * specifies the interpolation value at the nth point in the domain
     * [0,1] (inclusive). All interpolation values between these nth points are determined
     * using linear interpolation.
     */
    private final float[] mValues;

    /**
     * Stepsize for the lookup table.
     */
    private final float mStepSize;


    /**
     * Constructs a new {@link LookupTableInterpolator} with a given lookup table.
     * @param values
     */
    public LookupTableInterpolator(float[] values) {
        mValues = values;
        // Spacing between table points in [0,1]. With 11 values it is 0.1. The table needs at
        // least two entries.
        mStepSize = 1f / (mValues.length - 1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // The index is capped at length - 2 so that position + 1 stays inside the table. With 11
        // values and input 0.25, position is 2 and weight is 0.5, so the result lies midway
        // between values[2] and values[3].
        int position = Math.min((int) (input * (mValues.length - 1)),
                mValues.length - 2);
        float quantized = position * mStepSize;
        float diff = input - quantized;
        float weight = diff / mStepSize;
        return mValues[position] + weight * (mValues[position + 1] - mValues[position]);
    }


}
