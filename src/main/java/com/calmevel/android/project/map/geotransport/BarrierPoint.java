/*
 * Represents a barrier point with a radius, held both as a BasePoint pointer and as plain lat, lon
 * and radius fields that Gson writes when only @Expose fields are included. The static builders
 * choose the input coordinate type, let initPointer convert it, then copy the resulting WGS
 * pointer into lat and lon, and the update overrides keep the two in step after moves. When the
 * fields are filled without a builder, init has to run to rebuild the pointer from lat and lon.
 */
package com.calmevel.android.project.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BarrierPoint extends BasePoint {
    @Expose
    private double lat;
    @Expose
    private double lon;
    @Expose
    private float radius;
    private boolean checked;
    private int no;

    private BarrierPoint() {

    }

    public static BarrierPoint buildFromEdit(double lat, double lon, float radius) {
        return build(lat, lon, radius, TYPE_WGS);
    }

    public static BarrierPoint buildFromMap(LatLong latLong) {
        // With the preference on, map coordinates are passed as TYPE_MAP so initPointer converts
        // them; otherwise they are taken as TYPE_WGS.
        if (BaseApp.getPrefs().getMapReactifySwitch())
            return build(latLong.getLatitude(), latLong.getLongitude(), 0, TYPE_MAP);
        else {
            return build(latLong.getLatitude(), latLong.getLongitude(), 0, TYPE_WGS);
        }
    }

    public static BarrierPoint build(double lat, double lon, float radius, int type) {
        BarrierPoint barrierPoint = new BarrierPoint();
        barrierPoint.setRadius(radius);
        barrierPoint.initPointer(lat, lon, type);
        barrierPoint.lat = barrierPoint.mWGSPointer.getLatitude();
        barrierPoint.lon = barrierPoint.mWGSPointer.getLongitude();
        return barrierPoint;
    }

    public void init() {
        initPointer(lat, lon, TYPE_WGS);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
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


    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (getClass() != obj.getClass()) return false;
        BarrierPoint barrier = (BarrierPoint) obj;
        // Both the inherited hash and no must match; radius and checked are not compared.
        if (barrier.hashCode() != hashCode()) return false;
        if (this.no != barrier.no) return false;
        return true;
    }
}
