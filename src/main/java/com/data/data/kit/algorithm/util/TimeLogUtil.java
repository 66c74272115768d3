package com.data.data.kit.algorithm.util;

import android.util.Log;

/**
 * Stopwatch for timing logs: start() marks the time on the calling thread, end(label) logs the
 * milliseconds since that mark.
 */
public class TimeLogUtil {
    private static final String TAG = "TimeLogUtil";
    private static final ThreadLocal<Long> START = new ThreadLocal<>();

    public static void start() {
        START.set(System.nanoTime());
    }

    public static void end(String label) {
        Long start = START.get();
        if (start != null) {
            Log.d(TAG, label + ": " + (System.nanoTime() - start) / 1e6 + " ms");
        }
    }
}
