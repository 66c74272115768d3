package com.calmevel.android.project.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for records, uploads and file names, in the phone's time zone.
 */
public class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    /** No ':' or ' ' so the text can be part of a file name. */
    private static final String FILE_TIME = "yyyy-MM-dd_HH-mm-ss";

    private TimeUtil() {
    }

    /** "2024-05-01 08:30:00" for the given milliseconds. */
    public static String formatDataTime(long millis) {
        return format(DATE_TIME, millis);
    }

    /** "2024-05-01_08-30-00": the same instant, safe inside a file name. */
    public static String formatDataTime2(long millis) {
        return format(FILE_TIME, millis);
    }

    /** Time stamp sent to the cloud with work and track records. */
    public static String getCurFormatDate(long millis) {
        return format(DATE_TIME, millis);
    }

    /** The day only: "2024-05-01". */
    public static String getCurDate(long millis) {
        return format(DATE, millis);
    }

    /**
     * Milliseconds since the epoch, as text, of "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
     */
    public static String dateToStamp(String date) throws ParseException {
        String text = date.trim();
        Date parsed = new SimpleDateFormat(text.length() > DATE.length() ? DATE_TIME : DATE, Locale.US).parse(text);
        return String.valueOf(parsed.getTime());
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
