/*
 * Five osmdroid tile sources that turn a packed tile index into a tile URL, each allowing zoom 3
 * to 20 with 256-pixel PNG tiles. Every source first unpacks x, y and zoom from the index. Three
 * build fixed google.cn addresses, and two of those also compute a "Galileo" prefix that they
 * store in a shared static field. GOOGLE_IMAGE_NORMAL and GOOGLE_IMAGE_ROAD2 prefer a template
 * taken from the tile address setting. Without one, they fall back to a map URL read from AppPrefs
 * once, when the class loads.
 */
package com.calmevel.android.project.maps.providers.osmdroid;

import android.util.Log;

import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.maps.providers.TileUrlTemplate;

import java.util.Locale;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.MapTileIndex;

public class GoogleTileSourceFactory extends TileSourceFactory {
    /**
     * Holds the last prefix computed by GOOGLE_IMAGE or GOOGLE_NET_ROAD. Each URL request
     * overwrites it, so it reflects only the most recent tile asked for.
     */
    private static String galileoSubdomain;
    /**
     * AppPrefs map URL 0, which GOOGLE_IMAGE_ROAD2 formats when no setting template exists.
     */
    private static final String roadUrlTemplate;
    /**
     * AppPrefs map URL 1, which GOOGLE_IMAGE_NORMAL formats when no setting template exists.
     */
    private static final String normalUrlTemplate;
    /**
     * Zoom bounds handed to every tile source below.
     */
    public static final int MIN_LEVEL = 3;
    public static final int MAX_LEVEL = 20;

    static String getGalileoSubdomain() {
        return galileoSubdomain;
    }

    static String getRoadUrlTemplate() {
        return roadUrlTemplate;
    }

    public GoogleTileSourceFactory() {
    }

    /**
     * Tile z/x/y from the tile address setting of key (see TileUrlTemplate; the same keys as
     * ChinaTileProviderManager's map types), or null while that setting is not made.
     */
    static String settingUrl(String key, int z, int x, int y) {
        // Passing null as the default means an absent setting yields null, which lets callers fall
        // back to their own address.
        String template = TileUrlTemplate.read(BaseApp.getInstance(), key, null);
        return template == null ? null : TileUrlTemplate.format(template, z, x, y);
    }

    public static OnlineTileSourceBase GOOGLE_IMAGE_ROAD = new OnlineTileSourceBase("GOOGLE_IMAGE_ROAD", MIN_LEVEL, MAX_LEVEL, 256, ".png", new String[]{""}) {
        public String getTileURLString(long pMapTileIndex) {
//            http://mt0.google.cn/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=3379&y=1508&z=12
            int x = MapTileIndex.getX(pMapTileIndex);
            int y = MapTileIndex.getY(pMapTileIndex);
            int z = MapTileIndex.getZoom(pMapTileIndex);
            Log.d("ppp", "" + z);
            // The server number is x mod 4, so neighbouring columns spread over mt0 to mt3. For
            // example, x=3379 gives mt3.
            return "http://mt" + x % 4 + ".google.cn/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=" + x + "&y=" + y + "&z=" + z;
        }
    };

    public static OnlineTileSourceBase GOOGLE_IMAGE_NORMAL = new OnlineTileSourceBase("GoogleNormal", MIN_LEVEL, MAX_LEVEL, 256, ".png", new String[]{""}) {
        public String getTileURLString(long pMapTileIndex) {
            int x = MapTileIndex.getX(pMapTileIndex);
            int y = MapTileIndex.getY(pMapTileIndex);
            int z = MapTileIndex.getZoom(pMapTileIndex);
            // Looked up under GOOGLE_ROAD; a template set there wins over the AppPrefs one.
            String local = settingUrl("GOOGLE_ROAD", z, x, y);
            if (local != null) {
                return local;
            }
            // Only this exact three-placeholder template is filled with x, y and z. Any other
            // template gets x mod 4 first, so it must take four integer placeholders, the first
            // picking a server number.
            if (normalUrlTemplate.equals("http://map.tiles.example/maps/vt/lyrs=m&hl=zh-CN&gl=cn&scale=2&x=%d&y=%d&z=%d")) {
                return String.format(Locale.US, normalUrlTemplate, x, y, z);
            } else {
                return String.format(Locale.US, normalUrlTemplate, x % 4, x, y, z);
            }
        }
    };

    public static OnlineTileSourceBase GOOGLE_IMAGE_ROAD2 = new OnlineTileSourceBase("GOOGLE_IMAGE_ROAD", MIN_LEVEL, MAX_LEVEL, 256, ".png", new String[]{""}) {
        public String getTileURLString(long pMapTileIndex) {
//            http://mt0.google.cn/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=3379&y=1508&z=12
            int x = MapTileIndex.getX(pMapTileIndex);
            int y = MapTileIndex.getY(pMapTileIndex);
            int z = MapTileIndex.getZoom(pMapTileIndex);
            // Looked up under GOOGLE_SATELLITE, although its result is used only after the zoom
            // test.
            String local = settingUrl("GOOGLE_SATELLITE", z, x, y);
            // Below zoom 16 this source returns no URL, so it supplies tiles only from zoom 16 up
            // to 20.
            if (z < 16) {
                return null;
            } else if (local != null) {
                return local;
            } else if (getRoadUrlTemplate().equals("http://map.tiles.example/maps/vt/lyrs=y&hl=zh-CN&gl=cn&scale=2&x=%d&y=%d&z=%d")) {
                return String.format(Locale.US, getRoadUrlTemplate(), x, y, z);
            } else {
                return String.format(Locale.US, getRoadUrlTemplate(), x % 4, x, y, z);
            }
        }
    };


    public static OnlineTileSourceBase GOOGLE_IMAGE = new OnlineTileSourceBase("GOOGLE_IMAGE", MIN_LEVEL, MAX_LEVEL, 256, ".png", new String[]{""}) {
        public String getTileURLString(long pMapTileIndex) {
//            http://mt0.google.cn/vt/lyrs=s&hl=zh-CN&gl=cn&x=3379&y=1508&z=12&s=Galileo
            int x = MapTileIndex.getX(pMapTileIndex);
            int y = MapTileIndex.getY(pMapTileIndex);
            int z = MapTileIndex.getZoom(pMapTileIndex);
            String galileo = "Galileo";
            // Takes the first 0 to 7 letters of "Galileo", e.g. x=3379, y=1508 gives 11645 % 8 =
            // 5, so "Galil". The result is also stored in the shared static field.
            String subdomain = galileo.substring(0, (x * 3 + y) % 8);
            galileoSubdomain = subdomain;
            return "http://mt" + x % 4 + ".google.cn/vt/lyrs=s&hl=zh-CN&gl=cn&x=" + x + "&y=" + y + "&z=" + z + "&s=" + subdomain;
        }
    };

    public static OnlineTileSourceBase GOOGLE_NET_ROAD = new OnlineTileSourceBase("GOOGLE_NET_ROAD", MIN_LEVEL, MAX_LEVEL, 256, ".png", new String[]{""}) {
        public String getTileURLString(long pMapTileIndex) {
//            http://mt0.google.cn/vt/imgtp=png32&lyrs=h@169000000&hl=zh-CN&gl=cn&x=26&y=11&z=5&s=Ga
            int x = MapTileIndex.getX(pMapTileIndex);
            int y = MapTileIndex.getY(pMapTileIndex);
            int z = MapTileIndex.getZoom(pMapTileIndex);
            String galileo = "Galileo";
            // With the x=26, y=11 of the sample address, 89 % 8 = 1 gives "G". A remainder of 0
            // gives an empty prefix, and the largest remainder, 7, takes the whole word.
            String subdomain = galileo.substring(0, (x * 3 + y) % 8);
            galileoSubdomain = subdomain;
            return "http://mt" + x % 4 + ".google.cn/vt/imgtp=png32&lyrs=h@169000000&hl=zh-CN&gl=cn&x=" + x + "&y=" + y + "&z=" + z + "&s=" + subdomain;
        }
    };

    static {
        // Runs after the source fields above are built. That order is harmless because the sources
        // read the templates only when a URL is requested.
        roadUrlTemplate = AppPrefs.getInstance().getMapUrl(0);
        normalUrlTemplate = AppPrefs.getInstance().getMapUrl(1);
    }
}
