package com.calmevel.android.project.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names of the day folders and log files the app writes (BaseApp.writeLog).
 */
public class DateUtil {

    private DateUtil() {
    }

    /** Log file name part, e.g. "2024-05-01_08" (one file per hour). */
    public static String gpsToTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd_HH", Locale.US).format(date);
    }

    /** Day folder name, e.g. "2024-05-01". */
    public static String gpsToTimeDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
