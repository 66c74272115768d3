/*
 * Holds a second set of tile-source keys, for the AMap-based tile providers, as string constants
 * in a class that cannot be instantiated.
 */
package com.calmevel.android.project.maps.providers.google_map.tiles.china;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AMapPrefConstants {
    
    /**
     * The value here is google_road, unlike the same-named constant in GoogleMapPrefConstants, so
     * the two are not interchangeable.
     */
    public static final String CHINA_TILE_PROVIDER = "google_road";
    public static final String CHINA_TILE_ROAD_PROVIDER = "china_road";
    public static final String CHINA_TILE_NORMAL_PROVIDER = "china_noraml";
    public static final String MAPBOX_TILE_PROVIDER = "mapbox";
    public static final String AMP_TILE_PROVIDER = "amp";


    private AMapPrefConstants() {
    }

    /**
     * Kept in source only, like its counterpart in GoogleMapPrefConstants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TileProvider {
    }
}
