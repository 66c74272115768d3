/*
 * Holds one polygon-obstacle vertex whose Gson-exposed lat/lon mirror the base class's WGS
 * pointer. Each factory and update copies the pointer's coordinates into these fields, and init
 * rebuilds the pointer from them after deserialization. Map taps go in as TYPE_MAP when the
 * map-reactify preference is on, otherwise as TYPE_WGS.
 */
package com.calmevel.android.project.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * One vertex of a polygon obstacle. no is the obstacle's index in the ground item's list and
 * index the vertex's position inside it; both are set by the callers.
 */
public class PolygonBarrierPointUnit extends BasePoint {
    @Expose
    public double lat;
    @Expose
    public double lon;
    public int no;
    public int index;
    /**
     * Not exposed, so the selection state is left out when Gson serializes only exposed fields.
     */
    private boolean isChecked;

    private PolygonBarrierPointUnit() {

    }

    public static PolygonBarrierPointUnit buildFromEdit(double lat, double lon) {
        return build(lat, lon, TYPE_WGS);
    }

    public static PolygonBarrierPointUnit buildFromMap(LatLong latLong) {
        if (BaseApp.getPrefs().getMapReactifySwitch())
            return build(latLong.getLatitude(), latLong.getLongitude(), TYPE_MAP);
        else return build(latLong.getLatitude(), latLong.getLongitude(), TYPE_WGS);
    }

    public static PolygonBarrierPointUnit build(double lat, double lon, int type) {
        PolygonBarrierPointUnit unit = new PolygonBarrierPointUnit();
        unit.initPointer(lat, lon, type);
        // Read back from mWGSPointer rather than from the arguments, so the stored pair is
        // whatever initPointer produced for the given type.
        unit.lat = unit.mWGSPointer.getLatitude();
        unit.lon = unit.mWGSPointer.getLongitude();
        return unit;
    }

    public void init() {
        // The stored lat/lon are already the WGS copy, so they are passed as TYPE_WGS.
        initPointer(lat, lon, TYPE_WGS);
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
        // Edit input is treated as WGS, so the arguments are stored directly.
        this.lat = lat;
        this.lon = lon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
