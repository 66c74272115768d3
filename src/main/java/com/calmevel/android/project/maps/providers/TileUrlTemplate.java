package com.calmevel.android.project.maps.providers;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Tile addresses are templates with {z}, {x}, {y} and {s} (server 0-3, x % 4). Each one can be
 * replaced through the preference "pref_tile_url_" + its key (a local tile folder as
 * file:///.../{z}/{x}/{y}.png, or a server on this machine); the built-in address is the default.
 */
public final class TileUrlTemplate {

    public static final String PREF_PREFIX = "pref_tile_url_";

    private TileUrlTemplate() {
    }

    public static String read(Context context, String key, String defaultTemplate) {
        if (context == null) return defaultTemplate;
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PREFIX + key, defaultTemplate);
    }

    public static String format(String template, int z, int x, int y) {
        return template.replace("{s}", String.valueOf(Math.abs(x % 4)))
                .replace("{z}", String.valueOf(z))
                .replace("{x}", String.valueOf(x))
                .replace("{y}", String.valueOf(y));
    }
}
