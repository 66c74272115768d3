/*
 * Builds a latitude/longitude box from the smallest and largest coordinates of a set of LatLong
 * points, and returns its edges, corners and midpoint. Callers add points to the nested Builder
 * and call build, which hands the whole list to fromLatLngs. That method is the only caller of the
 * private constructor. The four edges are final, so a box never changes once built.
 */
package com.calmevel.android.project.map;

import androidx.annotation.NonNull;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.ArrayList;
import java.util.List;

public class ILatLngBounds {

    private final double latNorth;
    private final double lonEast;
    private final double latSouth;
    private final double lonWest;

    /**
     * Arguments follow the field order north, east, south, west, so fromLatLngs passes max lat,
     * max lon, min lat, min lon in that order.
     */
    private ILatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    /**
     * Each minimum starts at the top of its range and each maximum at the bottom, so the first
     * point replaces all four. An empty list skips the loop and gives an inverted box: north -90,
     * south 90, east -180, west 180.
     */
    static ILatLngBounds fromLatLngs(List<LatLong> latLngs) {
        double minLat = 90;
        double minLon = 180;
        double maxLat = -90;
        double maxLon = -180;

        // iterate through all coords to find bounds
        for (LatLong latlng : latLngs) {
            double lat = latlng.getLatitude();
            double lon = latlng.getLongitude();
            minLat = Math.min(minLat, lat);
            minLon = Math.min(minLon, lon);
            maxLat = Math.max(maxLat, lat);
            maxLon = Math.max(maxLon, lon);
        }
        return new ILatLngBounds(maxLat, maxLon, minLat, minLon);
    }

    /**
     * Takes the midpoint of opposite edges. For example, points (10, 20) and (30, 60) give a
     * center of (20, 40).
     */
    public LatLong getCenter() {
        return new LatLong((latNorth + latSouth) /2,  (lonEast + lonWest) / 2);
    }

    public double getLatNorth() {
        return latNorth;
    }

    public double getLatSouth() {
        return latSouth;
    }

    public double getLonEast() {
        return lonEast;
    }

    public double getLonWest() {
        return lonWest;
    }

    public LatLong getNorthEastLatLng() {
        return new LatLong(latNorth, lonEast);
    }

    public LatLong getSouthWestLatLng() {
        return new LatLong(latSouth, lonWest);
    }

    /**
     * Convert this bounding box to two corner LatLngs:
     * north-east first, then south-west.
     */
    public LatLong[] toLatLngs() {
        return new LatLong[]{
                new LatLong(latNorth, lonEast),
                new LatLong(latSouth, lonWest)
        };
    }

    /**
     * Builder to construct bounds from a list of LatLngs
     */
    public static class Builder {

        /**
         * Keeps points in the order they were added; duplicates stay in the list but do not change
         * the min/max result.
         */
        private List<LatLong> latLngs = new ArrayList<>();

        /**
         * Add an individual LatLng to contain in the bounding box.
         */
        public Builder include(@NonNull LatLong coord) {
            latLngs.add(coord);
            return this;
        }

        public Builder includes(List<LatLong> points) {
            latLngs.addAll(points);
            return this;
        }

        /**
         * Returns the builder's own list, so anything changed through it shows up in the next
         * build.
         */
        public List<LatLong> getLatLngList(){
            return latLngs;
        }

        /**
         * Construct the bounding box from the given coordinates.
         */
        public ILatLngBounds build() {
            return fromLatLngs(latLngs);
        }
    }
}
