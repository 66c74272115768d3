package com.calmevel.android.project.utils;

/**
 * Same blank tests as http.util.StringUtil, which does the work.
 */
public class StringUtil {

    public static boolean isTrimBlank(String s) {
        return com.calmevel.android.project.http.util.StringUtil.isTrimBlank(s);
    }

    public static boolean isNotTrimBlank(String s) {
        return com.calmevel.android.project.http.util.StringUtil.isNotTrimBlank(s);
    }
}
