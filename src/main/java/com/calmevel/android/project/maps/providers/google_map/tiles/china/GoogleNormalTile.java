/*
 * Gives AMap URLs for 256-pixel Google road-map tiles on the google.cn servers, asking for Chinese
 * labels at scale 2. getTileUrl returns null above maxZoom or if the URL cannot be built.
 */
package com.calmevel.android.project.maps.providers.google_map.tiles.china;

import android.util.Log;

import com.amap.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class GoogleNormalTile extends UrlTileProvider {

    private static final String TAG = "GoogleNormalTile";

    private int maxZoom;

    /**
     * This constructor leaves maxZoom at 0, so getTileUrl returns a URL only for zoom 0.
     */
    public GoogleNormalTile(int width, int height) {
        super(width, height);
    }

    public GoogleNormalTile(int maxZoom) {
        super(256, 256);
        this.maxZoom = maxZoom;
    }

    /**
     * Avoid requesting tiles which are not available (e.g. at higher zooms).
     */
    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        if (zoom <= maxZoom) {
            // x % 4 spreads requests over hosts mt0 to mt3 by tile column; for example, x=6 gives
            // mt2.
            String tileUrl = "http://mt" + x % 4 + ".google.cn/vt/lyrs=m&hl=zh-CN&gl=cn&scale=2&x=" + x + "&y=" + y + "&z="
                    + zoom;

            try {
                return new URL(tileUrl);
            } catch (MalformedURLException e) {
                Log.e(TAG, "Error while building url for mapbox map tile.", e);
                return null;
            }
        } else {
            return null;
        }
    }
}
