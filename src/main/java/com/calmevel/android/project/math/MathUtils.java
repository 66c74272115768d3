/*
 * Works on map geometry in Mercator-projected planar coordinates. MercatorProjection converts
 * positions to x/y, Vector2D does the arithmetic, and results are converted back to
 * latitude/longitude where a position is returned. calcPtAlt and isOnSegment serve get3DPointList,
 * which walks a closed ring of altitude points and interpolates an altitude for each waypoint
 * lying on one of its edges. getBreakPoint_unit shifts a point along a line by a distance in
 * metres. initAbData builds a zigzag of sample points beside an A-B line; appendSamplePoint fills
 * the private static points list for it.
 */
package com.calmevel.android.project.math;

import com.calmevel.android.project.map.geotransport.IMapUtils;
import com.calmevel.android.project.map.geotransport.MercatorProjection;
import com.calmevel.android.project.map.geotransport.WayPoint;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 计算高度
 */
public class MathUtils {

    /**
     * Shared across calls: initAbData clears it, appendSamplePoint appends to it, and initAbData
     * then converts its contents, so it holds the previous call's points until the next initAbData
     * starts.
     */
    private static ArrayList<Point> points = new ArrayList<>();

    //计算AB两点所组成的线上原点到c点的距离比例 求出C点高度
    public static void calcPtAlt(LatLongAlt a, LatLongAlt b, LatLongAlt c) {
        // Interpolates in projected units: slope = (altA - altB) / |AB|, and C's altitude = altB +
        // |BC| * slope, written into c. Example: altA 30, altB 10, |AB| 200 and |BC| 50 give slope
        // 0.1 and altitude 15. Only C's distance from B is used, not its direction, so C is
        // expected to lie on the segment.
        double altA = a.getAltitude();
        double altB = b.getAltitude();

        double aLatitude = a.getLatitude();
        double aLongitude = a.getLongitude();
        double bLatitude = b.getLatitude();
        double bLongitude = b.getLongitude();

        double cLatitude = c.getLatitude();
        double cLongitude = c.getLongitude();

        double aLongitudeMc = MercatorProjection.longitudeToX(aLongitude);
        double aLatitudeMc = MercatorProjection.latitudeToY(aLatitude);

        double bLongitudeMc = MercatorProjection.longitudeToX(bLongitude);
        double bLatitudeMc = MercatorProjection.latitudeToY(bLatitude);

        double cLongitudeMc = MercatorProjection.longitudeToX(cLongitude);
        double cLatitudeMc = MercatorProjection.latitudeToY(cLatitude);

        double dM = Math.sqrt((aLongitudeMc - bLongitudeMc) * (aLongitudeMc - bLongitudeMc) + (aLatitudeMc - bLatitudeMc) * (aLatitudeMc - bLatitudeMc));
        double dM1 = Math.abs(dM);
        //B点到c点距离
        double dM2 = Math.sqrt((cLongitudeMc - bLongitudeMc) * (cLongitudeMc - bLongitudeMc) + (cLatitudeMc - bLatitudeMc) * (cLatitudeMc - bLatitudeMc));
        double dM3 = Math.abs(dM2);

        //AB两点的高度差
        double dNa = altA - altB;

        // If A and B project to the same point, dM1 is zero and this division gives an infinite or
        // NaN slope.
        double sn = dNa / dM1;

        double csnl = dM3 * sn;

        c.setAltitude(csnl + altB);
    }

    /**
     * (1, -x/y) is perpendicular to (x, y) when y is non-zero. If the exact dot-product test
     * fails, (-y/x, 1) is tried instead, which is perpendicular when x is non-zero.
     */
    private static Vector2D perpendicularUnit(Vector2D vec) {
        Vector2D vecUnit = (new Vector2D(1, -vec.x/vec.y)).normalize();
        if (vecUnit.dotProduct(vec) != 0) {
            vecUnit = (new Vector2D(-vec.y/vec.x, 1)).normalize();
        }
        // Chooses the side by the sign of the 2D cross product vec × unit. For vec (0, 2) the
        // first candidate is (1, 0), giving 0*0 - 2*1 = -2, so the reversed vector is returned.
        if ((vec.x*vecUnit.y-vec.y*vecUnit.x) > 0)
            return vecUnit;
        else
            return vecUnit.reverse();

    }

    /**
     * C counts as on A-B when two conditions hold in projected units. First, the cross product of
     * AB and AC is under 0.01 in magnitude, which allows a perpendicular distance of 0.01 / |AB|.
     * Second, the dot product lies in [0, |AB|²], so C's projection falls between A and B.
     */
    private static boolean isOnSegment(LatLong startLatlong, LatLong endLatlong, LatLong testLatlong) {
        double alat = startLatlong.getLatitude();
        double alon = startLatlong.getLongitude();

        double blat = endLatlong.getLatitude();
        double blon = endLatlong.getLongitude();

        double clat = testLatlong.getLatitude();
        double clon = testLatlong.getLongitude();

        double ax = MercatorProjection.longitudeToX(alon);
        double ay = MercatorProjection.latitudeToY(alat);

        double bx = MercatorProjection.longitudeToX(blon);
        double by = MercatorProjection.latitudeToY(blat);

        double cx = MercatorProjection.longitudeToX(clon);
        double cy = MercatorProjection.latitudeToY(clat);

        Vector2D ci = new Vector2D(bx - ax, by - ay);
        Vector2D cj = new Vector2D(cx - ax, cy - ay);

        double z = ci.crossProduct(cj);
        double dot = ci.dotProduct(cj);
        // A C whose projected x exactly equals A's or B's is rejected, so the endpoints themselves
        // never match and a segment of constant x matches no point.
        return Math.abs(z) < 0.01 && ax != cx && bx!=cx && dot >= 0 && dot <= ci.dotProduct(ci);
    }

    /**
     * Treats altitudeList as a closed ring: edge k runs from point k to point k+1, and the last
     * edge wraps to point 0. A list of 3 gives edges 0-1, 1-2, 2-0, and a single point gives one
     * edge from itself to itself. An empty list does nothing.
     */
    public static void get3DPointList(List<LatLongAlt> altitudeList, List<WayPoint> pointList) {
        for (int k = 0; k < altitudeList.size(); k++) {
            int index = k + 1;
            if (index == altitudeList.size()) {
                index = 0;
            }
            LatLongAlt altitudea = altitudeList.get(k);
            LatLongAlt altitudeb = altitudeList.get(index);
            Timber.d("---A---"+altitudea.getAltitude());
            Timber.d("---B---"+altitudeb.getAltitude());
            for (int i = 0; i < pointList.size(); i++) {
                //获取每个航点的经纬度
                WayPoint point = pointList.get(i);
                LatLong latlong = point.getLatLngForMap();
                // A new object is built for each edge and waypoint pair, and calcPtAlt sets its
                // altitude on this object rather than on the WayPoint.
                LatLongAlt altitudec = new LatLongAlt();
                altitudec.set(latlong);
                if (isOnSegment(altitudea, altitudeb, latlong)) {
                    calcPtAlt(altitudea, altitudeb, altitudec);
                }
            }
        }
    }

    /**
     * Moves C by boundary metres along the direction A→B, or backwards when boundary is negative.
     * Returns the moved point, or null when it lands farther than |AB| from A or from B.
     */
    public static LatLong getBreakPoint_unit(LatLong pointA, LatLong pointB, LatLong pointC, double boundary) {
        double aLatitude = pointA.getLatitude();
        double aLongitude = pointA.getLongitude();
        double bLatitude = pointB.getLatitude();
        double bLongitude = pointB.getLongitude();
        double cLatitude = pointC.getLatitude();
        double cLongitude = pointC.getLongitude();

        //经纬度转化
        double lat1 = MercatorProjection.latitudeToY(aLatitude);
        double lon1 = MercatorProjection.longitudeToX(aLongitude);
        double lat2 = MercatorProjection.latitudeToY(bLatitude);
        double lon2 = MercatorProjection.longitudeToX(bLongitude);
        double latc = MercatorProjection.latitudeToY(cLatitude);
        double lonc = MercatorProjection.longitudeToX(cLongitude);

        // A factor of 1 leaves the step length unchanged.
        double elongation = 1;

        // A and B are passed to getMercatorDistance to scale the ground length of A-B. The ratio
        // of its result to that length converts boundary from metres to projected units; for
        // example, a ratio of 1.5 turns 4 m into 6 units.
        ArrayList<LatLong> arrayLatLngs = new ArrayList<>();
        arrayLatLngs.add(pointA);
        arrayLatLngs.add(pointB);
        //两点之间的距离
        double lineDistance = IMapUtils.calculateLineDistance(pointA, pointB);
        //投影后数值
        double mercatorDistance = MercatorProjection.getMercatorDistance(arrayLatLngs, lineDistance);
        //距离比
        double distanceScale = mercatorDistance / lineDistance;
        //新 = 差值 * 比值
        boundary = distanceScale * boundary;

        Vector2D vn = (new Vector2D((lon2 - lon1), (lat2 - lat1))).normalize();
        vn = vn.multiply(elongation);
        //差值比
        vn = vn.multiply(boundary);
        //获取C点经纬度
        Vector2D vtc = new Vector2D(lonc, latc).add(vn);

        //返回投影后的数值
        double xToLongitude = MercatorProjection.xToLongitude(vtc.x);
        double yToLatitude = MercatorProjection.yToLatitude(vtc.y);

        // LatLong takes latitude first, so the y-derived value goes first.
        LatLong latLong = new LatLong(yToLatitude, xToLongitude);

        //计算C点到AB点的距离
        double calculateLineDistanceFrontC = IMapUtils.calculateLineDistance(pointA, latLong);
        double calculateLineDistanceAfterC = IMapUtils.calculateLineDistance(latLong, pointB);

        // A point within |AB| of both ends is kept; one pushed past either end is dropped. For
        // example, with |AB| 100 m, a result 110 m from A returns null.
        if (calculateLineDistanceFrontC > lineDistance || calculateLineDistanceAfterC > lineDistance) {
            return null;
        }

        return latLong;
    }

    /**
     * Advances aim in place and appends a copy to points. Odd indices step sideways by dv; even
     * indices step along vn times (-1)^(index>>1), so index 2 steps by -vn, index 4 by +vn and
     * index 6 by -vn.
     */
    private static void appendSamplePoint(Point aim, Vector2D vn, Vector2D dv, int currentIndex) {
        if (currentIndex % 2 != 0) {
            aim.x = aim.x + dv.x;
            aim.y = aim.y + dv.y;
            Point point = new Point(aim.x, aim.y);
            points.add(point);
        } else {
            Vector2D vn2 = vn.multiply(Math.pow(-1f, (currentIndex >> 1)));
            aim.x = aim.x + vn2.x;
            aim.y = aim.y + vn2.y;
            Point point = new Point(aim.x, aim.y);
            points.add(point);
        }
    }

    //数据点集合方法
    public static ArrayList<LatLong> initAbData(double lat1, double lon1, double lat2, double lon2, double spacing, int direction) {
        // Returns A, B and then 58 zigzag points. Starting at B, the walk alternates 29 sideways
        // steps with 29 legs of the full A-B vector, and the leg direction flips each time.
        // direction multiplies the sideways step, so its sign picks the side of the line and its
        // size scales the spacing.
        double alat = MercatorProjection.latitudeToY(lat1);
        double alon = MercatorProjection.longitudeToX(lon1);
        double blat = MercatorProjection.latitudeToY(lat2);
        double blon = MercatorProjection.longitudeToX(lon2);
        ArrayList<LatLong> arrayLatLngs = new ArrayList<>();
        LatLong pointA = new LatLong(lat1, lon1);
        LatLong pointB = new LatLong(lat2, lon2);
        arrayLatLngs.add(pointA);
        arrayLatLngs.add(pointB);
        // spacing is passed through getMercatorDistance with A and B, the same conversion
        // getBreakPoint_unit applies to a ground distance, so the sideways step is in projected
        // units.
        spacing = MercatorProjection.getMercatorDistance(arrayLatLngs, spacing);
        points.clear();
        //A-b
        Vector2D vectorAB = (new Vector2D(blon - alon, blat - alat));
        // aim is mutated by every appendSamplePoint call, so each step starts where the previous
        // one ended.
        Point aim = new Point(blon, blat);
        Vector2D perpendicularUnit = perpendicularUnit(vectorAB);
        Vector2D dv = perpendicularUnit.multiply(direction).multiply(spacing);
        // Indices run from 1 to 58 inclusive. The first step is sideways; the last has 58>>1 = 29,
        // which is odd, so it runs along -AB.
        int index = 1;
        do {
            appendSamplePoint(aim, vectorAB, dv, index);
            index++;
        } while(index <= 58);
        // The input list is reused for the output, with A and B added first again.
        arrayLatLngs.clear();
        arrayLatLngs.add(pointA);
        arrayLatLngs.add(pointB);
        for (Point p : points) {
            double longitude = MercatorProjection.xToLongitude(p.x);
            double latitude = MercatorProjection.yToLatitude(p.y);
            LatLong latLong = new LatLong(latitude,longitude);
            arrayLatLngs.add(latLong);
        }
        return arrayLatLngs;
    }
}
