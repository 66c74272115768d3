/*
 * Base latitude and longitude holder shared by the GCJ and WGS pointer types, with value equality
 * rounded to seven decimal places and a great-circle distance in meters.
 */
package com.calmevel.android.project.map.geotransport;

import java.io.Serializable;
import java.text.DecimalFormat;

public class GeoPointer implements Serializable {
    double latitude;
    double longitude;
    /**
     * Shared by equals and hashCode so both round the same way; 30.12345671 and 30.12345674 both
     * format as 30.1234567 and so count as equal.
     */
    static DecimalFormat df = new DecimalFormat("0.0000000");

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("latitude:" + latitude);
        buffer.append(" longitude:" + longitude);
        return buffer.toString();
    }
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GeoPointer))
            return false;
        GeoPointer gps = (GeoPointer) obj;

        return df.format(this.latitude).equals(df.format(gps.latitude))
                && df.format(this.longitude).equals(df.format(gps.longitude))
          ;
    }

    @Override
    public int hashCode() {
        // Built from the same formatted strings as equals, so equal pointers hash alike.
        return 31 * df.format(this.latitude).hashCode() + df.format(this.longitude).hashCode();
    }
    public double distance(GeoPointer geoPointer) {
        double radiusOfEarth = 6371000; //meters

        double dLng = (this.longitude - geoPointer.longitude) * Math.PI / 180; // Radians

        // Computes the cosine of the central angle; for two equator points 1 degree of longitude
        // apart it is cos(1°), and about 0.017453 rad times 6371000 gives roughly 111195 m.
        double a = // Spherical law of cosines
                Math.cos(this.latitude * Math.PI / 180 ) *
                Math.cos(geoPointer.latitude * Math.PI / 180) * Math.cos(dLng);

        a = a + Math.sin(this.latitude * Math.PI / 180) *
                Math.sin(geoPointer.latitude * Math.PI / 180);

        // Rounding can push a just past 1 for identical points, which would make acos return NaN.
        if (a > 1) {
            a = 1;
        } else if (a < -1) {
            a = -1;
        }

        return(Math.acos(a) * radiusOfEarth);
    }
}
