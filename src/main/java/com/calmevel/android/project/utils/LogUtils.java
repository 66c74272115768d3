package com.calmevel.android.project.utils;

import timber.log.Timber;

/**
 * Debug log with a tag, through Timber like the rest of the app.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }
}
