/*
 * Turns a polyline into points spaced a fixed distance apart. Each consecutive pair of vertices is
 * walked from its start along its heading, and the final vertex is appended on its own. sample()
 * reuses and returns one internal list, so each call overwrites the previous result.
 */
package org.britevel.services.android.impl.core.helpers.geoTools;

import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Samples points at a fixed distance along a polyline of coordinates
 */
public class LineSampler {

    private final List<LatLong> coords;
    private final List<LatLong> samples;

    public LineSampler(List<LatLong> coords) {
        this.samples = new ArrayList<LatLong>();
        this.coords = coords;
    }

    public LineSampler(LatLong p1, LatLong p2) {
        this.samples = new ArrayList<LatLong>();
        this.coords = new ArrayList<LatLong>();
        this.coords.add(p1);
        this.coords.add(p2);
    }

    private LatLong getLastCoordinate(List<LatLong> coords) {
        // Requires a non-empty list, since an empty one makes get(-1) throw.
        return coords.get(coords.size()-1);
    }

    private List<LatLong> sampleSegment(LatLong p1, LatLong p2, double sample_distance) {
        List<LatLong> mysamples = new ArrayList<LatLong>();
        double hdg = GeoTools.getHeadingFromCoordinates(p1, p2);
        double dist = GeoTools.getDistance(p1, p2);

        // With dist 25 and step 10, d takes the values 0, 10 and 20, giving three points. The
        // segment end is excluded, and identical points give none. sample_distance must be
        // positive for d to advance.
        for (double d = 0; d < dist; d += sample_distance) {
            LatLong coord = GeoTools.newCoordFromBearingAndDistance(p1, hdg, d);
            mysamples.add(coord);
        }

        return mysamples;
    }

    public List<LatLong> sample(double sample_distance) {
        samples.clear();
        for (int i = 1; i < coords.size(); i++) {
            LatLong p1 = coords.get(i-1);
            LatLong p2 = coords.get(i);
            // A null start or end point skips only that segment.
            if(p1 != null && p2 != null) {
                samples.addAll(sampleSegment(p1, p2, sample_distance));
            }
        }

        // Added separately because each segment omits its own end; a single-vertex list yields
        // just that vertex.
        LatLong lastLatLong = getLastCoordinate(coords);
        if(lastLatLong != null) {
            samples.add(lastLatLong);
        }
        // The field itself is returned, not a copy.
        return samples;
    }
}
