/*
 * Gives AMap URLs for 256-pixel Google tiles from google.cn, like GoogleNormalTile but with layer
 * y instead of m. A URL is built for every zoom level, and null is returned only when URL
 * construction fails.
 */
package com.calmevel.android.project.maps.providers.google_map.tiles.china;

import android.util.Log;

import com.amap.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class GoogleRoadTile extends UrlTileProvider {
    private static final String TAG = GoogleNormalTile.class.getSimpleName();

    private int maxZoom;

    public GoogleRoadTile(int width, int height) {
        super(width, height);
    }

    public GoogleRoadTile(int maxZoom) {
        super(256, 256);
        this.maxZoom = maxZoom;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        // Uses the same host rotation as GoogleNormalTile: x=5 uses mt1.
        String tileUrl = "http://mt" + x % 4 + ".google.cn/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=" + x + "&y=" + y + "&z="
                + zoom;
        try {
            return new URL(tileUrl);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error while building url for mapbox map tile.", e);
            return null;
        }

    }

}
