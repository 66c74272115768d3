package com.tencent.mid.util;

import android.content.Context;

/**
 * Device identifiers (IMEI, IMSI, Wi-Fi MAC) are not collected: their getters return null, which
 * RequestParams sends as "-".
 */
public final class Util {

    private Util() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A MID is valid when it is non-empty and not "0". */
    public static boolean isMidValid(String mid) {
        return !isEmpty(mid) && !"0".equals(mid.trim());
    }

    public static String getImei(Context context) {
        return null;
    }

    public static String getImsi(Context context) {
        return null;
    }

    public static String getWifiMacAddress(Context context) {
        return null;
    }
}
