package com.calmevel.android.project.map.geotransport;

/**
 * A WGS-84 (GPS) coordinate.
 */
public class WGSPointer extends GeoPointer {

    public WGSPointer(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The same point in GCJ-02; unchanged outside China.
     */
    public GCJPointer toGCJPointer() {
        if (TransformUtil.outOfChina(latitude, longitude)) {
            return new GCJPointer(latitude, longitude);
        }
        double[] delta = TransformUtil.delta(latitude, longitude);
        return new GCJPointer(latitude + delta[0], longitude + delta[1]);
    }
}
