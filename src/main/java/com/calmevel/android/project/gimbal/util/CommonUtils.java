package com.calmevel.android.project.gimbal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text of the camera's HTTP API, in the format the app sets on the camera
 * (Locales.TimeFormat "yyyy-MM-dd HH:mm:ss"), in the phone's time zone.
 */
public class CommonUtils {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds since 1970 of a camera time, or 0 when the text is not such a time.
     */
    public static long DataToTimestamp(String date) {
        if (date == null) {
            return 0;
        }
        try {
            Date parsed = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(date.trim());
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String GetCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }
}
