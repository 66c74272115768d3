package com.calmevel.android.project.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the telemetry log (tlog) of one drone connection is written: the app's external files
 * folder "tlogs", one file per connection named by its start time and link type.
 */
public class TLogUtils {

    private TLogUtils() {
    }

    public static Uri getTLogLoggingUri(Context context, int connectionType, long timestamp) {
        File dir = context.getExternalFilesDir("tlogs");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "tlogs");
        }
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(timestamp));
        return Uri.fromFile(new File(dir, time + "_" + typeName(connectionType) + ".tlog"));
    }

    /** Link names of AppPrefs' connection types (pref_connection_param_type). */
    static String typeName(int connectionType) {
        switch (connectionType) {
            case 0:
            case 4:
                return "usb";
            case 1:
                return "udp";
            case 2:
                return "tcp";
            case 3:
            case 9:
                return "bluetooth";
            case 6:
                return "ble";
            case 7:
                return "uart";
            default:
                return "link" + connectionType;
        }
    }
}
