/*
 * Stateless static geometry helpers for the obstacle and sweep code. The cross product drives the
 * side tests in segmentsMeet, insideConvex and convexHull. convexHull yields the counter-clockwise
 * ring that insideConvex and clipLength expect. The interval helpers return [u0, u1] or null for a
 * line of constant v. hull merges such intervals, and subtract removes cut intervals from base
 * intervals.
 */
package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Plane geometry for the planners: distances, convex clipping, and the intervals a sweep line
 * v = const cuts from discs, capsules and convex polygons given in sweep coordinates (u, v).
 */
final class Plane {
    private Plane() {
    }

    static double cross(Point o, Point a, Point b) {
        // Twice the signed area of o, a, b: positive when o→a→b turns counter-clockwise in a y-up
        // plane, zero when the three are collinear.
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }

    static double pointSegDist(Point p, Point a, Point b) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        // t is the projection of p onto the line a–b, clamped to the segment; a zero-length
        // segment is treated as the point a. Example: p=(5,3), a=(0,0), b=(10,0) gives t=0.5 and
        // distance 3.
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2));
        return Math.hypot(a.x + t * dx - p.x, a.y + t * dy - p.y);
    }

    static boolean segmentsMeet(Point p1, Point p2, Point p3, Point p4) {
        double d1 = cross(p3, p4, p1), d2 = cross(p3, p4, p2);
        double d3 = cross(p1, p2, p3), d4 = cross(p1, p2, p4);
        // Proper crossing: each segment's endpoints lie strictly on opposite sides of the other's
        // line.
        if (d1 * d2 < 0 && d3 * d4 < 0) return true;
        // Touching and collinear cases: an endpoint exactly on the other line counts only inside
        // that segment's bounding box; the comparisons are exact, with no tolerance.
        return (d1 == 0 && inBox(p3, p4, p1)) || (d2 == 0 && inBox(p3, p4, p2))
                || (d3 == 0 && inBox(p1, p2, p3)) || (d4 == 0 && inBox(p1, p2, p4));
    }

    private static boolean inBox(Point a, Point b, Point p) {
        return Math.min(a.x, b.x) <= p.x && p.x <= Math.max(a.x, b.x)
                && Math.min(a.y, b.y) <= p.y && p.y <= Math.max(a.y, b.y);
    }

    static double segSegDist(Point p, Point q, Point a, Point b) {
        if (segmentsMeet(p, q, a, b)) return 0;
        // Segments that do not meet have their closest pair at an endpoint, so these four
        // distances suffice.
        return Math.min(Math.min(pointSegDist(p, a, b), pointSegDist(q, a, b)),
                Math.min(pointSegDist(a, p, q), pointSegDist(b, p, q)));
    }

    /** Counter-clockwise convex hull without repeated or collinear points (monotone chain). */
    static Point[] convexHull(List<Point> points) {
        Point[] sorted = points.toArray(new Point[0]);
        Arrays.sort(sorted, Comparator.<Point>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
        Point[] pts = new Point[sorted.length];
        int n = 0;
        for (Point p : sorted) {
            // Sorting puts equal points next to each other, so comparing with the last kept point
            // removes every duplicate.
            if (n == 0 || !pts[n - 1].equals(p)) pts[n++] = p;
        }
        // Fewer than three distinct points come back as they are, not as a ring.
        if (n < 3) return Arrays.copyOf(pts, n);
        Point[] hull = new Point[2 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], pts[i]) <= 0) k--;
            hull[k++] = pts[i];
        }
        // low stops the upper chain from popping back into the finished lower chain.
        for (int i = n - 2, low = k + 1; i >= 0; i--) {
            while (k >= low && cross(hull[k - 2], hull[k - 1], pts[i]) <= 0) k--;
            hull[k++] = pts[i];
        }
        // The final point repeats the first and is dropped.
        return Arrays.copyOf(hull, k - 1);
    }

    /** Closed inside test for a counter-clockwise convex ring. */
    static boolean insideConvex(Point[] ring, Point x) {
        for (int i = 0; i < ring.length; i++) {
            // Strictly right of any counter-clockwise edge means outside; points on an edge count
            // as inside.
            if (cross(ring[i], ring[(i + 1) % ring.length], x) < 0) return false;
        }
        return true;
    }

    /** Length of the part of segment p–q inside a counter-clockwise convex ring (Cyrus–Beck). */
    static double clipLength(Point[] ring, Point p, Point q) {
        double t0 = 0, t1 = 1, dx = q.x - p.x, dy = q.y - p.y;
        for (int i = 0; i < ring.length; i++) {
            Point a = ring[i], b = ring[(i + 1) % ring.length];
            double ex = b.x - a.x, ey = b.y - a.y;
            // num is cross(a, b, p); along p + t·(q − p) the value is num + t·den, and inside
            // needs it to be at least zero.
            double num = ex * (p.y - a.y) - ey * (p.x - a.x);
            double den = ex * dy - ey * dx;
            if (den == 0) {
                // A segment parallel to an edge and outside its line misses the ring entirely.
                if (num < 0) return 0;
            } else if (den > 0) {
                t0 = Math.max(t0, -num / den);
            } else {
                t1 = Math.min(t1, -num / den);
            }
            if (t0 >= t1) return 0;
        }
        // Example: square (0,0),(2,0),(2,2),(0,2) and segment (−1,1)→(3,1) give t0=0.25 and
        // t1=0.75, so the result is 0.5·4 = 2.
        return (t1 - t0) * Math.hypot(dx, dy);
    }

    // ---- intervals [u0, u1] cut from the sweep line at v; null when empty ----

    static double[] disc(double cu, double cv, double r, double v) {
        double dv = v - cv;
        if (Math.abs(dv) > r) return null;
        // Half-chord by Pythagoras: r=5 and dv=3 give h=4; a tangent line gives a zero-length
        // interval.
        double h = Math.sqrt(r * r - dv * dv);
        return new double[]{cu - h, cu + h};
    }

    static double[] convex(double[] us, double[] vs, double v) {
        double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
        int n = us.length;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            double va = vs[i] - v, vb = vs[j] - v;
            // A vertex exactly on the line fails the strict sign test below, so it is added here.
            if (va == 0) {
                lo = Math.min(lo, us[i]);
                hi = Math.max(hi, us[i]);
            }
            if (va * vb < 0) {
                double u = us[i] + va / (va - vb) * (us[j] - us[i]);
                lo = Math.min(lo, u);
                hi = Math.max(hi, u);
            }
        }
        return lo <= hi ? new double[]{lo, hi} : null;
    }

    /** Points within r of the segment a–b. */
    static double[] capsule(double au, double av, double bu, double bv, double r, double v) {
        // The two end discs plus a 2r-wide rectangle along the segment; the capsule is convex, so
        // the span of the parts is its exact cut.
        double[] result = hull(disc(au, av, r, v), disc(bu, bv, r, v));
        double len = Math.hypot(bu - au, bv - av);
        if (len > 0) {
            double nu = -(bv - av) / len * r, nv = (bu - au) / len * r;
            result = hull(result, convex(new double[]{au + nu, bu + nu, bu - nu, au - nu},
                    new double[]{av + nv, bv + nv, bv - nv, av - nv}, v));
        }
        return result;
    }

    static double[] hull(double[] a, double[] b) {
        if (a == null) return b;
        if (b == null) return a;
        // The result spans any gap between a and b; null acts as empty.
        return new double[]{Math.min(a[0], b[0]), Math.max(a[1], b[1])};
    }

    /** The parts of the base intervals outside every cut, longer than minLength. */
    static List<double[]> subtract(List<double[]> base, List<double[]> cuts, double minLength) {
        // Sorts the caller's list in place, so the loop can stop at the first cut starting past
        // the base end.
        cuts.sort(Comparator.comparingDouble(c -> c[0]));
        List<double[]> out = new ArrayList<>();
        for (double[] b : base) {
            double s = b[0];
            for (double[] c : cuts) {
                if (c[1] <= s) continue;
                if (c[0] >= b[1]) break;
                if (c[0] - s > minLength) out.add(new double[]{s, c[0]});
                // max keeps s from moving back on nested cuts. Example: base [0,10] with cuts
                // [2,3] and [2.5,6] gives [0,2] and [6,10].
                s = Math.max(s, c[1]);
                if (s >= b[1]) break;
            }
            if (b[1] - s > minLength) out.add(new double[]{s, b[1]});
        }
        return out;
    }
}
