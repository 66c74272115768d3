package com.calmevel.android.project.agriculture.ground.bean;

import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.map.geotransport.GCJPointer;
import com.calmevel.android.project.map.geotransport.MercatorProjection;
import com.calmevel.android.project.map.geotransport.WGSPointer;
import com.data.data.kit.algorithm.geometry.Point;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.io.Serializable;

/**
 * A point kept in WGS-84 (what the drone flies) and shown in the map's datum. With the map
 * "reactify" preference on (the default) the map is taken to draw in GCJ-02, so coordinates read
 * from the map are shifted back to WGS-84 and coordinates shown on it are shifted forward; with it
 * off both are the same.
 */
public class BasePoint implements Serializable {

    /** Coordinate given in WGS-84. */
    public static final int TYPE_WGS = 1;
    /** Coordinate given in the map's datum. */
    public static final int TYPE_MAP = 0;

    protected WGSPointer mWGSPointer;
    private String tag = "";

    public BasePoint() {
    }

    public BasePoint(double lat, double lon, int type) {
        initPointer(lat, lon, type);
    }

    private static boolean mapUsesGcj() {
        AppPrefs prefs = AppPrefs.getInstance();
        return prefs == null || prefs.getMapReactifySwitch();
    }

    /**
     * Sets the position. type 1: lat/lon are WGS-84; type 0: they are in the map's datum.
     */
    public void initPointer(double lat, double lon, int type) {
        if (type != TYPE_WGS && mapUsesGcj()) {
            mWGSPointer = new GCJPointer(lat, lon).toExactWGSPointer();
        } else {
            mWGSPointer = new WGSPointer(lat, lon);
        }
    }

    /**
     * Rebuilds the position from the subclass's saved coordinates (after Gson restored them);
     * a plain point keeps its position.
     */
    public void init() {
    }

    public LatLong getWgsLatLng() {
        if (mWGSPointer == null) return new LatLong(0, 0);
        return new LatLong(mWGSPointer.getLatitude(), mWGSPointer.getLongitude());
    }

    public LatLong getLatLngForMap() {
        if (mWGSPointer == null) return new LatLong(0, 0);
        if (mapUsesGcj()) {
            GCJPointer gcj = mWGSPointer.toGCJPointer();
            return new LatLong(gcj.getLatitude(), gcj.getLongitude());
        }
        return getWgsLatLng();
    }

    /**
     * The map position in Mercator metres (x east, y north).
     */
    public Point getMercatorPointForMap() {
        LatLong map = getLatLngForMap();
        return new Point(MercatorProjection.longitudeToX(map.getLongitude()),
                MercatorProjection.latitudeToY(map.getLatitude()));
    }

    /** The point was dragged or tapped on the map. */
    public void updateLatLngFromMap(LatLong latLong) {
        initPointer(latLong.getLatitude(), latLong.getLongitude(), TYPE_MAP);
    }

    /** The point was typed in (WGS-84). */
    public void updateLatLngFromEdit(double lat, double lon) {
        initPointer(lat, lon, TYPE_WGS);
    }

    /** True when no position is set or it is (0, 0). */
    public boolean isZeroLatLng() {
        return mWGSPointer == null || (mWGSPointer.getLatitude() == 0 && mWGSPointer.getLongitude() == 0);
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }
}
