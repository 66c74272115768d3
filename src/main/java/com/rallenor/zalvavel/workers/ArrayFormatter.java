package com.rallenor.zalvavel.workers;

import java.util.Arrays;

/**
 * toString helper for the entity beans.
 */
public final class ArrayFormatter {

    private ArrayFormatter() {
    }

    /**
     * Appends the array as Arrays.toString does ("null" for null), then nextLabel, the label of
     * the field that follows.
     */
    public static StringBuilder appendArray(int[] array, StringBuilder sb, String nextLabel) {
        return sb.append(Arrays.toString(array)).append(nextLabel);
    }
}
