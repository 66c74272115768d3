/*
 * Holds the string keys that name the map tile sources (arcgis, google, china, mapbox) in a class
 * that cannot be instantiated.
 */
package com.calmevel.android.project.maps.providers.google_map;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GoogleMapPrefConstants {

    public static final String ARC_GIS_TILE_PROVIDER = "arcgis";
    public static final String GOOGLE_TILE_PROVIDER = "google";
    public static final String CHINA_TILE_PROVIDER = "china";
    public static final String MAPBOX_TILE_PROVIDER = "mapbox";

    private GoogleMapPrefConstants() {
    }

    /**
     * SOURCE retention drops this annotation at compile time, so it only marks values for readers
     * and tools.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TileProvider {
    }
}
