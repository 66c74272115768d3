/*
 * Each MapType constant pairs a maximum zoom with an ArcGIS tile address template, whose
 * placeholders put {y} before {x}. The active template starts as the default. loadUrlTemplate can
 * replace it from the preferences, and getMapTypeUrl fills it for one tile.
 */
package com.calmevel.android.project.maps.providers.google_map.tiles.arcgis;

import android.content.Context;

import com.calmevel.android.project.maps.providers.TileUrlTemplate;

/**
 * ArcGIS Online tile sets for the Google-model tile providers.
 */
public class ArcGISTileProviderManager {

    private ArcGISTileProviderManager() {
    }

    public enum MapType {
        WORLD_IMAGERY(19, "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{y}/{x}"),
        WORLD_STREET_MAP(19, "https://server.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer/tile/{z}/{y}/{x}");

        private final int maxZoomLevel;
        private final String defaultUrlTemplate;
        /**
         * Volatile because loadUrlTemplate writes this field and getMapTypeUrl reads it, possibly
         * from other threads, with no lock between them.
         */
        private volatile String urlTemplate;

        MapType(int maxZoomLevel, String defaultUrlTemplate) {
            this.maxZoomLevel = maxZoomLevel;
            this.defaultUrlTemplate = defaultUrlTemplate;
            this.urlTemplate = defaultUrlTemplate;
        }

        public int getMaxZoomLevel() {
            return maxZoomLevel;
        }

        /**
         * The tile address; null above the maximum zoom.
         */
        public String getMapTypeUrl(int z, int x, int y) {
            // For example, WORLD_IMAGERY asked for z 20 gives null, because its limit is 19.
            if (z > maxZoomLevel) return null;
            return TileUrlTemplate.format(urlTemplate, z, x, y);
        }

        /**
         * Re-reads the address template from the preferences (see TileUrlTemplate).
         */
        public void loadUrlTemplate(Context context) {
            // The preference key is built from the constant name, for example
            // "arcgis_WORLD_IMAGERY".
            urlTemplate = TileUrlTemplate.read(context, "arcgis_" + name(), defaultUrlTemplate);
        }
    }
}
