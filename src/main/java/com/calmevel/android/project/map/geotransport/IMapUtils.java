package com.calmevel.android.project.map.geotransport;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

/**
 * Distances, areas and offsets on a sphere of the mean earth radius.
 */
public class IMapUtils {

    public static final double EARTH_RADIUS = 6371009.0;

    private IMapUtils() {
    }

    /**
     * Area in square metres of the polygon closed from the last point back to the first. Fewer
     * than three points give 0.
     */
    public static double computeArea(List<LatLong> path) {
        if (path == null || path.size() < 3) return 0;
        double total = 0;
        LatLong prev = path.get(path.size() - 1);
        for (LatLong p : path) {
            double dLon = Math.toRadians(p.getLongitude() - prev.getLongitude());
            // Edges crossing the antimeridian take the short way round.
            if (dLon > Math.PI) dLon -= 2 * Math.PI;
            else if (dLon < -Math.PI) dLon += 2 * Math.PI;
            total += dLon * (2 + Math.sin(Math.toRadians(prev.getLatitude())) + Math.sin(Math.toRadians(p.getLatitude())));
            prev = p;
        }
        return Math.abs(total * EARTH_RADIUS * EARTH_RADIUS / 2);
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public static double computeDistanceBetween(LatLong from, LatLong to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLon = Math.sin(Math.toRadians(to.getLongitude() - from.getLongitude()) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * Straight-line distance in metres between two points; same measure as
     * {@link #computeDistanceBetween}.
     */
    public static double calculateLineDistance(LatLong from, LatLong to) {
        return computeDistanceBetween(from, to);
    }

    /**
     * Centroid of the polygon, taken in the lat/lon plane (fields are small enough). A degenerate
     * polygon (no area, e.g. fewer than three points) gives the mean of its points; an empty or
     * null list gives null.
     */
    public static LatLong calPolygonCenterPoint(List<LatLong> points) {
        if (points == null || points.isEmpty()) return null;
        LatLong origin = points.get(0);
        double area2 = 0, cx = 0, cy = 0, sumX = 0, sumY = 0;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            // Relative to the first point, so the cross products keep their precision.
            double x0 = points.get(i).getLongitude() - origin.getLongitude();
            double y0 = points.get(i).getLatitude() - origin.getLatitude();
            double x1 = points.get((i + 1) % n).getLongitude() - origin.getLongitude();
            double y1 = points.get((i + 1) % n).getLatitude() - origin.getLatitude();
            double cross = x0 * y1 - x1 * y0;
            area2 += cross;
            cx += (x0 + x1) * cross;
            cy += (y0 + y1) * cross;
            sumX += x0;
            sumY += y0;
        }
        if (Math.abs(area2) < 1e-18) {
            return new LatLong(origin.getLatitude() + sumY / n, origin.getLongitude() + sumX / n);
        }
        return new LatLong(origin.getLatitude() + cy / (3 * area2), origin.getLongitude() + cx / (3 * area2));
    }

    /**
     * The point reached from start after distance metres on the given bearing (degrees clockwise
     * from north). A null start gives null.
     */
    public static LatLong convertDistanceToLogLat(LatLong start, double distance, double bearing) {
        if (start == null) return null;
        double delta = distance / EARTH_RADIUS;
        double theta = Math.toRadians(bearing);
        double lat1 = Math.toRadians(start.getLatitude());
        double lon1 = Math.toRadians(start.getLongitude());
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(delta) + Math.cos(lat1) * Math.sin(delta) * Math.cos(theta));
        double lon2 = lon1 + Math.atan2(Math.sin(theta) * Math.sin(delta) * Math.cos(lat1),
                Math.cos(delta) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLong(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }
}
