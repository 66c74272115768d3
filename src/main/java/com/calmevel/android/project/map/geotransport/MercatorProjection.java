package com.calmevel.android.project.map.geotransport;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

/**
 * Spherical (web) Mercator in metres on a sphere of the WGS-84 equatorial radius. Route planning
 * works in these x/y units; a ground distance d at latitude φ spans d / cos φ of them.
 */
public class MercatorProjection {

    public static final double RADIUS = 6378137.0;
    private static final double MAX_LATITUDE = 85.05112877980659;

    private MercatorProjection() {
    }

    public static double longitudeToX(double longitude) {
        return RADIUS * Math.toRadians(longitude);
    }

    /**
     * Latitudes beyond ±85.0511° (the square world's edge) are clamped.
     */
    public static double latitudeToY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    public static double xToLongitude(double x) {
        return Math.toDegrees(x / RADIUS);
    }

    public static double yToLatitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2);
    }

    /**
     * Converts a ground distance in metres to Mercator units at the mean latitude of the given
     * points (the scale factor is 1 / cos φ). An empty list uses the equator.
     */
    public static double getMercatorDistance(List<LatLong> points, double distance) {
        double sum = 0;
        int n = 0;
        if (points != null) {
            for (LatLong p : points) {
                if (p == null) continue;
                sum += p.getLatitude();
                n++;
            }
        }
        double lat = n == 0 ? 0 : sum / n;
        return distance / Math.cos(Math.toRadians(lat));
    }
}
