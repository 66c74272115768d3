/*
 * Represents a help point kept as a BasePoint pointer plus public lat and lon, which are its only
 * @Expose fields for Gson. The builders select the input type by preference, convert with
 * initPointer and copy the WGS coordinates. updateLatLngFromMap reads them back from the pointer,
 * updateLatLngFromEdit stores them as given, and init recreates the pointer from lat and lon when
 * the object was filled field by field.
 */
package com.calmevel.android.project.map.geotransport;

import com.google.gson.annotations.Expose;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class HelpPoint extends BasePoint {
    @Expose
    public double lat;
    @Expose
    public double lon;
    /**
     * Not serialized; equals and hashCode depend on it alone, so it has to be set to tell points
     * apart.
     */
    public int no;
    private boolean isChecked;

    private HelpPoint() {

    }

    public static HelpPoint buildFromEdit(double lat, double lon) {
        return build(lat, lon, TYPE_WGS);
    }

    public static HelpPoint buildFromMap(LatLong latLong) {
        if (BaseApp.getPrefs().getMapReactifySwitch())
            return build(latLong.getLatitude(), latLong.getLongitude(), TYPE_MAP);
        else return build(latLong.getLatitude(), latLong.getLongitude(), TYPE_WGS);
    }

    public static HelpPoint build(double lat, double lon, int type) {
        HelpPoint helpPoint = new HelpPoint();
        helpPoint.initPointer(lat, lon, type);
        helpPoint.lat = helpPoint.mWGSPointer.getLatitude();
        helpPoint.lon = helpPoint.mWGSPointer.getLongitude();
        return helpPoint;
    }

    /**
     * Call this before using the pointer of an instance that was filled from stored lat and lon
     * without going through build.
     */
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
        super.updateLatLngFromEdit(lat, lon);
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        if (getClass() != obj.getClass()) return false;
        HelpPoint helpPoint = (HelpPoint) obj;
        if (this.no != helpPoint.no) return false;
        return true;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
