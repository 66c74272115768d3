/*
 * Supplies Mapbox tiles as an AMap overlay. The online provider builds addresses with the access
 * token, the offline one reads tiles saved for the map id from its offline database, and
 * downloadMapTiles fills that database. All three stop at the same maximum zoom and build tile
 * addresses through MapboxUtils.
 */
package com.calmevel.android.project.maps.providers.baidu_map.mapbox;

import android.content.Context;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;
import com.amap.api.maps.model.UrlTileProvider;
import com.calmevel.android.project.base.DatabaseState;
import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.MapboxUtils;
import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Mapbox tiles over the AMap base map, online and from the offline database of the Mapbox map id.
 */
public class MapboxTileProviderManager extends TileProviderManager {

    private final String mapboxId;
    private final String mapboxAccessToken;
    private final int maxZoomLevel;

    public MapboxTileProviderManager(Context context, String mapboxId, String mapboxAccessToken, int maxZoomLevel) {
        super(context, new OnlineProvider(mapboxId, mapboxAccessToken, maxZoomLevel),
                new OfflineProvider(context, mapboxId, maxZoomLevel));
        // Called after the providers exist, since super() must come first; the providers build
        // addresses only when a tile is asked for.
        MapboxUtils.loadUrlTemplate(context);
        this.mapboxId = mapboxId;
        this.mapboxAccessToken = mapboxAccessToken;
        this.maxZoomLevel = maxZoomLevel;
    }

    public String getMapboxId() {
        return mapboxId;
    }

    public String getMapboxAccessToken() {
        return mapboxAccessToken;
    }

    @Override
    public void downloadMapTiles(MapDownloader mapDownloader, DPMap.VisibleMapArea mapRegion, int minimumZ, int maximumZ) {
        // Example: maximumZ 22 with a cap of 19 downloads up to 19. The tiles are saved under the
        // map id, which OfflineProvider looks up.
        mapDownloader.beginDownloading(mapboxId, mapRegion, minimumZ, Math.min(maximumZ, maxZoomLevel),
                new MapDownloader.TileSource() {
                    @Override
                    public String getTileUrl(int z, int x, int y) {
                        // Address without the token; OfflineProvider builds its lookup address the
                        // same way, so a saved tile is found under it.
                        return MapboxUtils.getMapTileURL(mapboxId, MapboxUtils.MAP_TYPE, z, x, y);
                    }

                    @Override
                    public String getFetchUrl(int z, int x, int y) {
                        // The same address with the token, used for the network request.
                        return MapboxUtils.getMapTileURL(mapboxId, MapboxUtils.MAP_TYPE, mapboxAccessToken, z, x, y);
                    }
                });
    }

    private static class OnlineProvider extends UrlTileProvider {
        private final String mapId;
        private final String token;
        private final int maxZoom;

        OnlineProvider(String mapId, String token, int maxZoom) {
            // 512-pixel tiles, the same size as the offline Tile.
            super(512, 512);
            this.mapId = mapId;
            this.token = token;
            this.maxZoom = maxZoom;
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            // Past the cap there is no URL, so no online tile is drawn there.
            if (zoom > maxZoom) return null;
            try {
                return new URL(MapboxUtils.getMapTileURL(mapId, MapboxUtils.MAP_TYPE, token, zoom, x, y));
            } catch (MalformedURLException e) {
                return null;
            }
        }
    }

    private static class OfflineProvider implements TileProvider {
        private final Context context;
        private final String mapId;
        private final int maxZoom;

        OfflineProvider(Context context, String mapId, int maxZoom) {
            this.context = context;
            this.mapId = mapId;
            this.maxZoom = maxZoom;
        }

        @Override
        public Tile getTile(int x, int y, int zoom) {
            // Returned past the cap and whenever nothing is saved.
            if (zoom > maxZoom) return NO_TILE;
            // The database handler is fetched on each tile request. The key is the tokenless
            // address, so a change of access token does not hide saved tiles.
            byte[] data = DatabaseState.getOfflineDatabaseHandlerForMapId(context, mapId)
                    .dataForURL(MapboxUtils.getMapTileURL(mapId, MapboxUtils.MAP_TYPE, zoom, x, y));
            // A missing or empty entry counts as not saved.
            if (data == null || data.length == 0) return NO_TILE;
            return new Tile(512, 512, data);
        }

        @Override
        public int getTileWidth() {
            return 512;
        }

        @Override
        public int getTileHeight() {
            return 512;
        }
    }
}
