/*
 * Holds the preference keys and defaults of the Google tile provider, read and written through
 * static PrefManager helpers on the default shared preferences. The values choose the online tile
 * source, the satellite tile type that ChinaTileProviderManager resolves by name, and the Mapbox
 * map id and token used for offline maps.
 */
package com.calmevel.android.project.maps.providers.google_map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.calmevel.android.project.maps.providers.baidu_map.china.ChinaTileProviderManager;

/**
 * Preferences of the Google tile provider: tile source, satellite map type and the Mapbox account
 * used for offline maps.
 */
public class GoogleMapPrefFragment extends Fragment {

    static final String PREF_TILE_PROVIDER = "pref_google_tile_provider";
    static final String PREF_ARCGIS_MAP_TYPE = "pref_arcgis_map_type";
    static final String PREF_MAPBOX_ID = "pref_mapbox_id";
    static final String PREF_MAPBOX_ACCESS_TOKEN = "pref_mapbox_access_token";
    /** Mapbox's satellite tile set. */
    static final String DEFAULT_MAPBOX_ID = "mapbox.satellite";

    public static class PrefManager {

        private PrefManager() {
        }

        private static SharedPreferences prefs(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }

        /**
         * "google" or "mapbox" (offline mode).
         */
        public static void setMapTileProvider(Context context, String tileProvider) {
            // apply() updates the in-memory value at once and writes to disk in the background, so
            // a following get sees the new provider.
            prefs(context).edit().putString(PREF_TILE_PROVIDER, tileProvider).apply();
        }

        public static String getMapTileProvider(Context context) {
            return prefs(context).getString(PREF_TILE_PROVIDER, GoogleMapPrefConstants.GOOGLE_TILE_PROVIDER);
        }

        /**
         * Name of the satellite tile type (a ChinaTileProviderManager.MapType).
         */
        public static String getArcGISMapType(Context context) {
            // The default is a MapType constant's name, so it resolves by name;
            // ChinaTileProviderManager turns a stored name it does not know into satellite.
            return prefs(context).getString(PREF_ARCGIS_MAP_TYPE, ChinaTileProviderManager.MapType.GOOGLE_SATELLITE.name());
        }

        public static String getMapboxId(Context context) {
            return prefs(context).getString(PREF_MAPBOX_ID, DEFAULT_MAPBOX_ID);
        }

        public static String getMapboxAccessToken(Context context) {
            return prefs(context).getString(PREF_MAPBOX_ACCESS_TOKEN, "");
        }
    }
}
