package com.calmevel.android.project.maps.providers.google_map.tiles.mapbox;

import android.content.Context;

import com.calmevel.android.project.maps.providers.TileUrlTemplate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Mapbox raster tile addresses. The address template ({id}, {z}, {x}, {y}, {type}) is the setting
 * "pref_tile_url_mapbox" (see TileUrlTemplate); the access token is appended only when fetching,
 * so saved tiles stay keyed by the address without it.
 */
public class MapboxUtils {

    /** 512-pixel PNG tiles. */
    public static final String MAP_TYPE = "@2x.png";
    static final String DEFAULT_URL_TEMPLATE = "https://api.mapbox.com/v4/{id}/{z}/{x}/{y}{type}";
    private static volatile String urlTemplate = DEFAULT_URL_TEMPLATE;

    private MapboxUtils() {
    }

    /**
     * Re-reads the address template from the preferences.
     */
    public static void loadUrlTemplate(Context context) {
        urlTemplate = TileUrlTemplate.read(context, "mapbox", DEFAULT_URL_TEMPLATE);
    }

    public static String getMapTileURL(String mapId, String mapType, int z, int x, int y) {
        return TileUrlTemplate.format(urlTemplate.replace("{id}", mapId).replace("{type}", mapType), z, x, y);
    }

    /**
     * The address with the access token, as fetched from the network.
     */
    public static String getMapTileURL(String mapId, String mapType, String accessToken, int z, int x, int y) {
        return getMapTileURL(mapId, mapType, z, x, y) + "?access_token=" + accessToken;
    }

    /**
     * HTTP status of fetching the world tile (0/0/0) with these credentials, to check them; null
     * when the server could not be reached. Blocks: call off the main thread.
     */
    public static Integer fetchReferenceTileUrl(Context context, String mapId, String accessToken) {
        loadUrlTemplate(context);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getMapTileURL(mapId, MAP_TYPE, accessToken, 0, 0, 0)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return connection.getResponseCode();
        } catch (IOException | ClassCastException e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
