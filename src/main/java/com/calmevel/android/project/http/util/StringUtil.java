package com.calmevel.android.project.http.util;

/**
 * Blank tests: null, "" and whitespace-only strings are blank.
 */
public class StringUtil {

    public static boolean isTrimBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotTrimBlank(String s) {
        return !isTrimBlank(s);
    }
}
