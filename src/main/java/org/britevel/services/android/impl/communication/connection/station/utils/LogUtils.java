package org.britevel.services.android.impl.communication.connection.station.utils;

import timber.log.Timber;

/**
 * Debug log of the radio-station link, written through Timber under the caller's tag.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Timber.tag(tag).d(msg);
    }
}
