/*
 * Formats epoch-millisecond times and the current time as strings through shared SimpleDateFormat
 * constants, computes a date a number of days from now, and turns a millisecond duration into a
 * clock-style string. Each formatting overload ends in a format call on the given pattern or
 * DEFAULT_DATE_FORMAT.
 */
package com.calmevel.android.project.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {
    /**
     * Throwing here means no instance can be built even through reflection; every member is
     * static.
     */
    private TimeUtils() {
        throw new AssertionError();
    }

    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT_DATE1 = new SimpleDateFormat("yyMMddHHmmss");
    public static final SimpleDateFormat DATE_NOT_YEAR = new SimpleDateFormat("MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("HH:mm:ss");

    /**
     * The input is taken in seconds and multiplied by 1000, so 1 yields the formatted form of
     * epoch millisecond 1000.
     */
    public static String getBeiJingTime(long beiJingTime, SimpleDateFormat dateFormat) {
        return dateFormat.format(beiJingTime * 1000);
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }

    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }

    public static String getRecentDate(int n) {
        return getRecentDate(DEFAULT_DATE_FORMAT, n);
    }

    public static String getRecentDate(SimpleDateFormat dateFormat, int n) {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        // Calendar is lenient by default, so overflowing the day rolls into the next month, e.g.
        // the 31st plus 1 becomes the 1st; a negative n goes back in time.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + n);
        Date truncated = null;
        try {
            // The format-then-parse round trip drops any field the pattern lacks, so with
            // DATE_FORMAT_DATE the time of day becomes midnight before the final format.
            truncated = dateFormat.parse(dateFormat.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(truncated);
    }

    public static String getTime(long timeInLong, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInLong));
    }

    public static String getTime(long timeInLong) {
        return getTime(timeInLong, DEFAULT_DATE_FORMAT);
    }

    public static String stringForTime(long timeMs) {
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Hours are not capped at 24: 3725000 ms gives 3725 s and so "1:02:05", while under an
        // hour 65000 ms gives "01:05".
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
