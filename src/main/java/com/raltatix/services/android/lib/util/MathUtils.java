package com.raltatix.services.android.lib.util;

import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * Distance helpers on the WGS-84 mean-radius sphere.
 */
public class MathUtils {

    private static final double EARTH_RADIUS_M = 6371008.8;

    private MathUtils() {
    }

    /**
     * Great-circle (haversine) distance in metres between two positions, ignoring altitude.
     */
    public static double getDistance2D(LatLong from, LatLong to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
