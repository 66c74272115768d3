/*
 * Represents a border point whose position lives in a BasePoint pointer and is mirrored into
 * public lat and lon, which Gson writes together with type, altitude, num, timeInMs and radius
 * when limited to @Expose fields. Builders choose the coordinate type, let initPointer convert it,
 * and copy the WGS result into lat and lon; the update overrides keep that mirror current, and
 * init rebuilds the pointer from lat and lon after field-by-field loading. Identity rests on no
 * alone.
 */
package com.calmevel.android.project.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class BorderPoint extends BasePoint {

    @Expose
    public double lat;
    @Expose
    public double lon;
    @Expose
    private int type;
    /**
     * Read and written through getAlt and setAlt.
     */
    @Expose
    private float atg;
    @Expose
    private int num;
    @Expose
    private int timeInMs;
    @Expose
    private float radius;
    /**
     * The sole basis of equals and hashCode; it is not serialized.
     */
    public int no;
    private boolean isDeliver;
    private boolean isChecked;

    private BorderPoint() {

    }

    public static BorderPoint buildFromEdit(double lat, double lon) {
        return build(lat, lon, TYPE_WGS);
    }

    public static BorderPoint buildFromMap(LatLong latLong) {
        if (BaseApp.getPrefs().getMapReactifySwitch())
            return build(latLong.getLatitude(), latLong.getLongitude(), TYPE_MAP);
        else return build(latLong.getLatitude(), latLong.getLongitude(), TYPE_WGS);
    }

    public static BorderPoint build(double lat, double lon, int type) {
        BorderPoint borderPoint = new BorderPoint();
        // initPointer has to run before mWGSPointer is read, because the next lines copy its
        // converted coordinates.
        borderPoint.initPointer(lat, lon, type);
        borderPoint.lat = borderPoint.mWGSPointer.getLatitude();
        borderPoint.lon = borderPoint.mWGSPointer.getLongitude();
        return borderPoint;
    }

    public void init() {
        initPointer(lat, lon, TYPE_WGS);
    }

    @Override
    public int hashCode() {
        return no;
    }

    @Override
    public void updateLatLngFromMap(LatLong latLong) {
        super.updateLatLngFromMap(latLong);
        this.lat = mWGSPointer.getLatitude();
        this.lon = mWGSPointer.getLongitude();
    }

    @Override
    public void updateLatLngFromEdit(double lat, double lon) {
        // Edited values go into lat and lon as given, rather than being read back from mWGSPointer
        // as updateLatLngFromMap does.
        super.updateLatLngFromEdit(lat, lon);
        this.lat = lat;
        this.lon = lon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (getClass() != obj.getClass()) return false;
        BorderPoint borderPoint = (BorderPoint) obj;
        // Two points with the same no, for example both left at the default 0, are equal whatever
        // their coordinates or type.
        if (this.no != borderPoint.no) return false;
        return true;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTimeInMs() {
        return timeInMs;
    }

    public void setTimeInMs(int timeInMs) {
        this.timeInMs = timeInMs;
    }

    public float getAlt() {
        return atg;
    }

    public void setAlt(float atg) {
        this.atg = atg;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean isDeliver() {
        return isDeliver;
    }

    public void setDeliver(boolean deliver) {
        isDeliver = deliver;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
