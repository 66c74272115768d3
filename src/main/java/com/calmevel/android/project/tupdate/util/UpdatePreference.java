package com.calmevel.android.project.tupdate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmevel.android.project.base.BaseApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Version codes the user chose to ignore; an automatic check stays quiet about them.
 */
public class UpdatePreference {

    private static final String PREFS = "update_preference";
    private static final String KEY_IGNORED = "ignored_versions";

    private UpdatePreference() {
    }

    public static boolean isIgnored(int versionCode) {
        return prefs().getStringSet(KEY_IGNORED, new HashSet<String>()).contains(String.valueOf(versionCode));
    }

    public static void saveIgnoreVersion(int versionCode) {
        Set<String> ignored = new HashSet<>(prefs().getStringSet(KEY_IGNORED, new HashSet<String>()));
        ignored.add(String.valueOf(versionCode));
        prefs().edit().putStringSet(KEY_IGNORED, ignored).apply();
    }

    /** Forgets every ignored version, so a check asked for by the user always reports. */
    public static void clearIgonorVersions() {
        prefs().edit().remove(KEY_IGNORED).apply();
    }

    private static SharedPreferences prefs() {
        return BaseApp.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
