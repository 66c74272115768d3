package com.calmevel.android.project.maps.providers;

import androidx.fragment.app.Fragment;

import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.providers.baidu_map.AMapFragment;
import com.calmevel.android.project.maps.providers.baidu_map.AMapPrefFragment;
import com.calmevel.android.project.maps.providers.google_map.GoogleMapPrefFragment;
import com.calmevel.android.project.maps.providers.osmdroid.GoogleTileFragment;

/**
 * The map providers the app can show. AMap and its tile variant (TMAP) draw with the AMap SDK;
 * the Google tile and OSM choices draw with osmdroid. Preference values hold the enum name.
 */
public enum DPMapProvider {
    AMAP_MAP,
    TMAP_MAP,
    GOOGLE_MAP,
    OSM_MAP;

    /** Default for the Chinese interface. */
    public static final DPMapProvider DEFAULT_MAP_PROVIDER = AMAP_MAP;
    /** Default for the other interface languages. */
    public static final DPMapProvider DEFAULT_MAP_PROVIDER_EN = GOOGLE_MAP;

    /**
     * A new map fragment for this provider.
     */
    public DPMap getMapFragment() {
        switch (this) {
            case AMAP_MAP:
            case TMAP_MAP:
                return new AMapFragment();
            default:
                return new GoogleTileFragment();
        }
    }

    /**
     * The preferences of this provider (tile source, map type).
     */
    public Fragment getMapProviderPreferences() {
        switch (this) {
            case AMAP_MAP:
            case TMAP_MAP:
                return new AMapPrefFragment();
            default:
                return new GoogleMapPrefFragment();
        }
    }

    /**
     * The provider stored under name, or the default when the name is unknown or null.
     */
    public static DPMapProvider getMapProvider(String name) {
        if (name != null) {
            for (DPMapProvider provider : values()) {
                if (provider.name().equals(name)) return provider;
            }
        }
        return DEFAULT_MAP_PROVIDER;
    }
}
