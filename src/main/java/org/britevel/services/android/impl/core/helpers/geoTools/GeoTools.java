package org.britevel.services.android.impl.core.helpers.geoTools;

import com.raltatix.services.android.lib.coordinate.LatLong;

/**
 * Great-circle helpers on a spherical earth (radius 6378137 m): bearing and distance between two
 * points, and the point at a bearing and distance from another.
 */
public class GeoTools {

    private static final double RADIUS_OF_EARTH = 6378137.0;

    private GeoTools() {
    }

    /** Initial bearing from one point to the other, degrees clockwise from north in [0, 360). */
    public static double getHeadingFromCoordinates(LatLong fromLoc, LatLong toLoc) {
        double fLat = Math.toRadians(fromLoc.getLatitude());
        double fLng = Math.toRadians(fromLoc.getLongitude());
        double tLat = Math.toRadians(toLoc.getLatitude());
        double tLng = Math.toRadians(toLoc.getLongitude());
        double degree = Math.toDegrees(Math.atan2(Math.sin(tLng - fLng) * Math.cos(tLat),
                Math.cos(fLat) * Math.sin(tLat) - Math.sin(fLat) * Math.cos(tLat) * Math.cos(tLng - fLng)));
        return degree >= 0 ? degree : 360 + degree;
    }

    /** Distance in metres (haversine). */
    public static double getDistance(LatLong from, LatLong to) {
        double dLat = Math.toRadians(to.getLatitude() - from.getLatitude());
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from.getLatitude())) * Math.cos(Math.toRadians(to.getLatitude()))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return RADIUS_OF_EARTH * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The point reached from origin along the bearing (degrees) after distance metres. */
    public static LatLong newCoordFromBearingAndDistance(LatLong origin, double bearing, double distance) {
        double lat = Math.toRadians(origin.getLatitude());
        double lon = Math.toRadians(origin.getLongitude());
        double brng = Math.toRadians(bearing);
        double dr = distance / RADIUS_OF_EARTH;
        double lat2 = Math.asin(Math.sin(lat) * Math.cos(dr) + Math.cos(lat) * Math.sin(dr) * Math.cos(brng));
        double lon2 = lon + Math.atan2(Math.sin(brng) * Math.sin(dr) * Math.cos(lat),
                Math.cos(dr) - Math.sin(lat) * Math.sin(lat2));
        return new LatLong(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }
}
