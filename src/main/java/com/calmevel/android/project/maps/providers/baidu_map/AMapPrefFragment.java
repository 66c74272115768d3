package com.calmevel.android.project.maps.providers.baidu_map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.calmevel.android.project.maps.providers.google_map.tiles.china.AMapPrefConstants;

/**
 * Preferences of the AMap provider: which tiles to draw and the AMap base map type.
 */
public class AMapPrefFragment extends Fragment {

    static final String PREF_TILE_PROVIDER = "pref_amap_tile_provider";
    static final String PREF_MAP_TYPE = "pref_amap_map_type";

    /**
     * The AMap base map type (AMap.MAP_TYPE_*); satellite unless set.
     */
    public int getMapType(Context context) {
        return prefs(context).getInt(PREF_MAP_TYPE, AMap.MAP_TYPE_SATELLITE);
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static class PrefManager {

        private PrefManager() {
        }

        /**
         * "amp" (AMap's own tiles, the default), "google_road" (China tile overlay) or "mapbox".
         */
        public static String getMapTileProvider(Context context) {
            return prefs(context).getString(PREF_TILE_PROVIDER, AMapPrefConstants.AMP_TILE_PROVIDER);
        }
    }
}
