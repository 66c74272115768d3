package com.calmevel.android.project.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers: the "position" popup of the flight screens, time texts and byte checks for the
 * box update protocol.
 */
public class AppUtils {

    private static final String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The popup shown by showPopPos, until dimiss() or an outside touch closes it. */
    private static PopupWindow popupWindow;

    private AppUtils() {
    }

    /**
     * Shows content in a popup of widthDp x heightDp just below anchor. A popup still open from
     * an earlier call is closed first.
     */
    public static void showPopPos(Activity activity, int widthDp, int heightDp, View anchor, View content) {
        dimiss();
        PopupWindow window = new PopupWindow(content,
                DensityUtil.dip2px(activity, widthDp), DensityUtil.dip2px(activity, heightDp), true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(() -> {
            if (popupWindow == window) {
                popupWindow = null;
            }
        });
        popupWindow = window;
        if (!activity.isFinishing()) {
            window.showAsDropDown(anchor);
        }
    }

    /** Closes the popup of showPopPos, if one is open. */
    public static void dimiss() {
        PopupWindow window = popupWindow;
        popupWindow = null;
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Seconds since the epoch, as text, of a "yyyy-MM-dd HH:mm" date; "" when it does not parse.
     */
    public static String getTime(String date) {
        try {
            Date parsed = new SimpleDateFormat(MINUTE_PATTERN, Locale.US).parse(date.trim());
            return String.valueOf(parsed.getTime() / 1000);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /**
     * "yyyy-MM-dd HH:mm" of a time given as seconds since the epoch in text; "" when the text is
     * not a number.
     */
    public static String getStrTime(String seconds) {
        try {
            long value = Long.parseLong(seconds.trim());
            return new SimpleDateFormat(MINUTE_PATTERN, Locale.US).format(new Date(value * 1000L));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    /** A duration in milliseconds as "h:mm:ss", e.g. 3725000 gives "1:02:05". */
    public static String secondToTime(long millis, Context context) {
        long total = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%d:%02d:%02d", total / 3600, total / 60 % 60, total % 60);
    }

    /** Upper-case hex of the first len bytes, no separators: {0x0A, 0xFF} gives "0AFF". */
    public static String byteArraytoHex2(byte[] data, int len) {
        int n = Math.min(len, data.length);
        char[] out = new char[n * 2];
        for (int i = 0; i < n; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = HEX[data[i] & 0x0F];
        }
        return new String(out);
    }

    /** Sum of all bytes taken unsigned, low 8 bits. */
    public static int calCheckSum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return sum & 0xFF;
    }
}
