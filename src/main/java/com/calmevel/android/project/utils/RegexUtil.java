package com.calmevel.android.project.utils;

import java.util.regex.Pattern;

/**
 * Account password rule (message R.string.pwd_limit: 6 to 16 characters).
 */
public class RegexUtil {

    /** Any characters, spaces included, 6 to 16 of them. */
    private static final Pattern PASSWORD = Pattern.compile("^.{6,16}$");

    private RegexUtil() {
    }

    public static boolean regexPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
