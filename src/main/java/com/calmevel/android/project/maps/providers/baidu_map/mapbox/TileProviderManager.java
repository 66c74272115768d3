package com.calmevel.android.project.maps.providers.baidu_map.mapbox;

import android.content.Context;

import com.amap.api.maps.model.TileProvider;
import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;

/**
 * A pair of AMap tile providers for one tile source: online (from the network) and offline (from
 * the tiles saved by {@link #downloadMapTiles}).
 */
public abstract class TileProviderManager {

    protected final Context context;
    protected final TileProvider onlineTileProvider;
    protected final TileProvider offlineTileProvider;

    protected TileProviderManager(Context context, TileProvider onlineTileProvider, TileProvider offlineTileProvider) {
        this.context = context;
        this.onlineTileProvider = onlineTileProvider;
        this.offlineTileProvider = offlineTileProvider;
    }

    public TileProvider getOnlineTileProvider() {
        return onlineTileProvider;
    }

    public TileProvider getOfflineTileProvider() {
        return offlineTileProvider;
    }

    /**
     * Saves the tiles covering mapRegion from zoom minimumZ to maximumZ for offline use.
     */
    public abstract void downloadMapTiles(MapDownloader mapDownloader, DPMap.VisibleMapArea mapRegion,
                                          int minimumZ, int maximumZ);
}
