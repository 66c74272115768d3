package com.calmevel.android.project.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * A route point as uploaded to the drone. The route planner fills altitude, speed, numbering and
 * the pump flag; 3D routes fill the hover/circle/deliver fields from their border points.
 */
public class WayPoint extends BasePoint {
    @Expose
    public double lat;
    @Expose
    public double lon;
    /** Height above take-off, metres. */
    @Expose
    public float altitude;
    /** Ground speed, m/s. */
    @Expose
    public float speed;
    /** 1-based number of this point and of the one after it. */
    @Expose
    public int no;
    @Expose
    public int nextWp;
    /** The leg ending at this point is a spray pass. */
    @Expose
    public boolean isPumpOn;
    /** Heading in degrees; 0 leaves it to the drone. */
    @Expose
    public int head;
    /** 3D route: drop the load at this point. */
    @Expose
    public boolean isDeliver;
    /** 3D route: circle turns (0 = none) and circle radius in metres. */
    @Expose
    public int cycleNum;
    @Expose
    public float cycleRadius;
    /** 3D route: hover time at the point, seconds. */
    @Expose
    public int delay;

    private WayPoint() {
    }

    public static WayPoint buildFromEdit(double lat, double lon) {
        return build(lat, lon, TYPE_WGS);
    }

    /**
     * The preference picks the initPointer type: 0 when it is on, 1 otherwise. Edits always use 1.
     */
    public static WayPoint buildFromMap(LatLong latLong) {
        if (BaseApp.getPrefs().getMapReactifySwitch())
            return build(latLong.getLatitude(), latLong.getLongitude(), TYPE_MAP);
        else return build(latLong.getLatitude(), latLong.getLongitude(), TYPE_WGS);
    }

    public static WayPoint build(double lat, double lon, int type) {
        WayPoint wayPoint = new WayPoint();
        wayPoint.initPointer(lat, lon, type);
        wayPoint.lat = wayPoint.mWGSPointer.getLatitude();
        wayPoint.lon = wayPoint.mWGSPointer.getLongitude();
        return wayPoint;
    }

    /**
     * Recomputes mWGSPointer from the stored lat/lon with type 1 (after Gson restored a point).
     */
    public void init() {
        initPointer(lat, lon, TYPE_WGS);
    }

    /**
     * Like the base, but a point restored by Gson (pointer not built yet) reads its stored lat/lon.
     */
    @Override
    public LatLong getWgsLatLng() {
        if (mWGSPointer == null) init();
        return super.getWgsLatLng();
    }

    @Override
    public LatLong getLatLngForMap() {
        if (mWGSPointer == null) init();
        return super.getLatLngForMap();
    }

    @Override
    public void updateLatLngFromMap(LatLong latLong) {
        super.updateLatLngFromMap(latLong);
        this.lat = mWGSPointer.getLatitude();
        this.lon = mWGSPointer.getLongitude();
    }

    @Override
    public void updateLatLngFromEdit(double lat, double lon) {
        super.updateLatLngFromEdit(lat, lon);
        this.lat = lat;
        this.lon = lon;
    }
}
