/*
 * A BasePoint used as a reference point, whose exposed lat and lon keep copies of the inherited
 * WGS pointer's coordinates. Instances come only from the static factories, which build the
 * pointer first and then copy its coordinates. Equality and hash depend on no alone.
 */
package com.calmevel.android.project.agriculture.ground.bean;

import com.google.gson.annotations.Expose;
import com.calmevel.android.project.base.AppPrefs;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * 参考点（原点）
 */
public class ReferencePoint extends BasePoint {

    @Expose
    private double lat;

    @Expose
    private double lon;

    /*
        no 用于区分参考点，equals 中使用
     */
    public int no;

    private ReferencePoint() {
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;

        if(obj == this)
            return true;

        if(this.getClass() != obj.getClass())
            return false;

        ReferencePoint point = (ReferencePoint) obj;
        // Two points with the same no are equal even when their coordinates differ, so a set or
        // map keeps only one of them.
        return this.no == point.no;
    }

    @Override
    public int hashCode() {
        return no;
    }

    /**
     * 工厂方法建立ReferencePoint
     */
    public static ReferencePoint build(double lat, double lon, int type) {
        ReferencePoint referencePoint = new ReferencePoint();
        referencePoint.initPointer(lat, lon, type);
        // lat and lon are read back from the WGS pointer after initPointer, not taken from the
        // arguments.
        referencePoint.lat = referencePoint.mWGSPointer.getLatitude();
        referencePoint.lon = referencePoint.mWGSPointer.getLongitude();
        return referencePoint;
    }

    /**
     * 工厂方法：使用从输入框获得的经纬度建立ReferencePoint point
     */
    public static ReferencePoint buildFromEdit(double lat, double lon) {
        return build(lat, lon, TYPE_WGS);
    }


    public static ReferencePoint buildFromMap(LatLong latLng) {
        // The map switch decides whether the map position is passed as TYPE_MAP or taken directly
        // as TYPE_WGS.
        if(AppPrefs.getInstance().getMapReactifySwitch()) {
            return ReferencePoint.build(latLng.getLatitude(), latLng.getLongitude(), TYPE_MAP);
        } else {
            return ReferencePoint.build(latLng.getLatitude(), latLng.getLongitude(), TYPE_WGS);
        }
    }

    public void init() {
        // Rebuilds the inherited pointer from the stored lat and lon, treating them as WGS.
        initPointer(lat, lon, TYPE_WGS);
    }

    @Override
    public void updateLatLngFromEdit(double lat, double lon) {
        super.updateLatLngFromEdit(lat, lon);
        this.lat = lat;
        this.lon = lon;
    }



    @Override
    public void updateLatLngFromMap(LatLong latLng) {
        super.updateLatLngFromMap(latLng);
        // Read after the super call so that the pointer already holds the new position.
        this.lat = mWGSPointer.getLatitude();
        this.lon = mWGSPointer.getLongitude();
    }
}
