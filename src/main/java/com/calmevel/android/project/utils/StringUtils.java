package com.calmevel.android.project.utils;

import java.util.regex.Pattern;

/**
 * Account name checks for sign-up, password reset and profile forms.
 */
public class StringUtils {

    /** A national number (the country code is chosen apart): 6 to 15 digits, an optional leading '+'. */
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{6,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private StringUtils() {
    }

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
