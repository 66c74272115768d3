package com.calmevel.android.project.map.geotransport;

import static org.junit.Assert.*;

import com.raltatix.services.android.lib.coordinate.LatLong;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Datum shift, Mercator projection and spherical measures against known values. */
public class GeoMathTest {

    @Test
    public void wgsToGcjMatchesPublishedValueAndInvertsBack() {
        GCJPointer gcj = new WGSPointer(39.915, 116.404).toGCJPointer();
        assertEquals(39.91640428150164, gcj.getLatitude(), 1e-9);
        assertEquals(116.41024449916938, gcj.getLongitude(), 1e-9);
        WGSPointer back = gcj.toExactWGSPointer();
        assertEquals(39.915, back.getLatitude(), 1e-6);
        assertEquals(116.404, back.getLongitude(), 1e-6);
        // Outside China there is no offset (Paris).
        assertTrue(TransformUtil.outOfChina(48.8566, 2.3522));
        assertEquals(2.3522, new WGSPointer(48.8566, 2.3522).toGCJPointer().getLongitude(), 0);
    }

    @Test
    public void mercatorProjection() {
        assertEquals(20037508.342789244, MercatorProjection.longitudeToX(180), 1e-6);
        assertEquals(20037508.342789244, MercatorProjection.latitudeToY(85.05112877980659), 1e-3);
        assertEquals(0, MercatorProjection.latitudeToY(0), 1e-9);
        assertEquals(45, MercatorProjection.yToLatitude(MercatorProjection.latitudeToY(45)), 1e-12);
        assertEquals(-73.5, MercatorProjection.xToLongitude(MercatorProjection.longitudeToX(-73.5)), 1e-12);
        // 10 m at 60° span 20 Mercator units (scale 1 / cos 60°).
        List<LatLong> at60 = Arrays.asList(new LatLong(59.9, 10), new LatLong(60.1, 10));
        assertEquals(20, MercatorProjection.getMercatorDistance(at60, 10), 1e-6);
    }

    @Test
    public void distanceAreaCentroidAndOffset() {
        // One degree of a great circle on the mean-radius sphere.
        assertEquals(111195.08, IMapUtils.computeDistanceBetween(new LatLong(0, 0), new LatLong(0, 1)), 0.01);
        // 1° x 1° cell at the equator: R² · Δλ · sin 1°.
        List<LatLong> cell = Arrays.asList(new LatLong(0, 0), new LatLong(0, 1), new LatLong(1, 1), new LatLong(1, 0));
        assertEquals(1.2363718921e10, IMapUtils.computeArea(cell), 1e3);
        assertEquals(0, IMapUtils.computeArea(cell.subList(0, 2)), 0);
        // Centroid of an L-shaped field lies where the area balances, not at the vertex mean.
        List<LatLong> l = Arrays.asList(new LatLong(0, 0), new LatLong(0, 2), new LatLong(1, 2),
                new LatLong(1, 1), new LatLong(2, 1), new LatLong(2, 0));
        LatLong c = IMapUtils.calPolygonCenterPoint(l);
        assertEquals(5 / 6.0, c.getLatitude(), 1e-12);
        assertEquals(5 / 6.0, c.getLongitude(), 1e-12);
        // 1000 m due east of (30, 120), and back by the measured distance.
        LatLong east = IMapUtils.convertDistanceToLogLat(new LatLong(30, 120), 1000, 90);
        assertEquals(120.0103845, east.getLongitude(), 1e-6);
        assertEquals(1000, IMapUtils.calculateLineDistance(new LatLong(30, 120), east), 1e-6);
        assertNull(IMapUtils.convertDistanceToLogLat(null, 1, 0));
    }
}
