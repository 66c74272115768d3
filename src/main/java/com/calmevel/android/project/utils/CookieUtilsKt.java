package com.calmevel.android.project.utils;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Clears the session on logout: the HTTP cookies kept for the cloud API and the cookies of the
 * web pages (feedback, alarms, recharge) opened in the app's WebViews.
 */
public class CookieUtilsKt {

    /** Name of the SharedPreferences file in which the API client keeps cookies by host. */
    public static final String COOKIE_PREFS = "cookies";

    private CookieUtilsKt() {
    }

    public static void clearPref(Context context) {
        context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void clearX5Cookie(Context context) {
        CookieManager manager = CookieManager.getInstance();
        manager.removeAllCookies(null);
        manager.flush();
    }
}
