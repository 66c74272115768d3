/*
 * Supplies an AMap tile overlay of China tiles, online from an address template and offline from
 * tiles saved per map type. A MapType constant holds the zoom cap and the current template. The
 * constructor picks the constant from the selected name, builds both providers on it and then
 * reloads its template from the preferences. The online provider formats the address on each
 * request, so it uses whatever template was last loaded.
 */
package com.calmevel.android.project.maps.providers.baidu_map.china;

import android.content.Context;

import com.amap.api.maps.model.UrlTileProvider;
import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.providers.TileUrlTemplate;
import com.calmevel.android.project.maps.providers.baidu_map.mapbox.TileProviderManager;
import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Satellite or road tiles drawn in GCJ-02 over the AMap base map. The offline tiles are saved
 * under the map type's name.
 */
public class ChinaTileProviderManager extends TileProviderManager {

    public enum MapType {
        GOOGLE_SATELLITE(20, "http://mt{s}.google.cn/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x={x}&y={y}&z={z}"),
        GOOGLE_ROAD(20, "http://mt{s}.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn&scale=2&x={x}&y={y}&z={z}");

        private final int maxZoomLevel;
        private final String defaultUrlTemplate;
        /**
         * Shared by every manager built on this constant and rewritten by loadUrlTemplate;
         * volatile so a thread other than the writer sees the latest value.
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
            if (z > maxZoomLevel) return null;
            // Example: z=3, x=5, y=2 gives server 1 (5 % 4), so the address gets {s}=1, {z}=3,
            // {x}=5, {y}=2.
            return TileUrlTemplate.format(urlTemplate, z, x, y);
        }

        /**
         * Re-reads the address template from the preferences (see TileUrlTemplate).
         */
        void loadUrlTemplate(Context context) {
            urlTemplate = TileUrlTemplate.read(context, name(), defaultUrlTemplate);
        }

        /**
         * The type called name, or satellite for an unknown or null name.
         */
        static MapType fromName(String name) {
            // A null name matches no constant, since name().equals(null) is false.
            for (MapType type : values()) {
                if (type.name().equals(name)) return type;
            }
            return GOOGLE_SATELLITE;
        }
    }

    private final String selectedMap;
    private final MapType mapType;

    public ChinaTileProviderManager(Context context, String selectedMap) {
        this(context, selectedMap, MapType.fromName(selectedMap));
    }

    private ChinaTileProviderManager(Context context, String selectedMap, MapType mapType) {
        super(context, new ChinaOnlineTileProvider(mapType), new ChinaOfflineTileProvider(context, mapType));
        // Runs after super(), which Java requires first; the providers hold the same constant, so
        // they pick up the template loaded here.
        mapType.loadUrlTemplate(context);
        this.selectedMap = selectedMap;
        this.mapType = mapType;
    }

    public String getSelectedMap() {
        return selectedMap;
    }

    @Override
    public void downloadMapTiles(MapDownloader mapDownloader, DPMap.VisibleMapArea mapRegion, int minimumZ, int maximumZ) {
        // Caps the depth at the type's maximum, so a request up to zoom 22 downloads only up to
        // 20. The tiles are saved under the constant's name, such as GOOGLE_SATELLITE, and the
        // method reference gives each tile's address.
        mapDownloader.beginDownloading(mapType.name(), mapRegion, minimumZ,
                Math.min(maximumZ, mapType.getMaxZoomLevel()), mapType::getMapTypeUrl);
    }

    private static class ChinaOnlineTileProvider extends UrlTileProvider {
        private final MapType mapType;

        ChinaOnlineTileProvider(MapType mapType) {
            // Tiles are 256 by 256 pixels.
            super(256, 256);
            this.mapType = mapType;
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            String url = mapType.getMapTypeUrl(zoom, x, y);
            // Above the type's maximum zoom there is no address, and a null URL gives no tile for
            // that place.
            if (url == null) return null;
            try {
                return new URL(url);
            } catch (MalformedURLException e) {
                // A template that does not parse as a URL, such as a replaced preference value,
                // yields no tile instead of an exception.
                return null;
            }
        }
    }
}
