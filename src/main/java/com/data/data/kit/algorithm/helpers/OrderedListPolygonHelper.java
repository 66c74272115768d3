package com.data.data.kit.algorithm.helpers;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cutting, convexity and offsetting of polygons.
 */
public class OrderedListPolygonHelper {

    /**
     * Cuts the polygon with the infinite line through the segment. When the line crosses the
     * outline exactly twice the two pieces come back (same vertex order as the polygon);
     * otherwise (a miss, a touch, a line along an edge, or a concave outline crossed more than
     * twice) the list holds only the polygon itself.
     */
    public static List<OrderedListPolygon> splitPolygons(OrderedListPolygon polygon, Segment segment) {
        List<Point> pts = polygon.getPoints();
        int n = pts.size();
        double dx = segment.end.x - segment.begin.x;
        double dy = segment.end.y - segment.begin.y;
        if (n < 3 || (dx == 0 && dy == 0)) return Collections.singletonList(polygon);
        double[] side = new double[n];
        for (int i = 0; i < n; i++) {
            side[i] = dx * (pts.get(i).y - segment.begin.y) - dy * (pts.get(i).x - segment.begin.x);
        }
        List<Integer> cutEdges = new ArrayList<>();
        List<Point> cutPoints = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            // a vertex on the line counts on the positive side
            if ((side[i] >= 0) != (side[j] >= 0)) {
                double t = side[i] / (side[i] - side[j]);
                Point a = pts.get(i), b = pts.get(j);
                cutEdges.add(i);
                cutPoints.add(new Point(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y)));
            }
        }
        if (cutEdges.size() != 2) return Collections.singletonList(polygon);
        OrderedListPolygon first = piece(pts, cutPoints.get(0), cutEdges.get(0), cutEdges.get(1), cutPoints.get(1));
        OrderedListPolygon second = piece(pts, cutPoints.get(1), cutEdges.get(1), cutEdges.get(0), cutPoints.get(0));
        if (first.isClockwise() == -1 || second.isClockwise() == -1) return Collections.singletonList(polygon);
        List<OrderedListPolygon> result = new ArrayList<>();
        result.add(first);
        result.add(second);
        return result;
    }

    /** from, then the vertices from the end of edge fromEdge through the start of edge toEdge, then to. */
    private static OrderedListPolygon piece(List<Point> pts, Point from, int fromEdge, int toEdge, Point to) {
        int n = pts.size();
        List<Point> ring = new ArrayList<>();
        ring.add(from);
        for (int i = (fromEdge + 1) % n; ; i = (i + 1) % n) {
            addDistinct(ring, pts.get(i));
            if (i == toEdge) break;
        }
        addDistinct(ring, to);
        if (ring.size() > 1 && ring.get(ring.size() - 1).equals(ring.get(0))) ring.remove(ring.size() - 1);
        return new OrderedListPolygon(ring);
    }

    private static void addDistinct(List<Point> ring, Point p) {
        if (!ring.get(ring.size() - 1).equals(p)) ring.add(p);
    }

    /**
     * True when every turn of the ring goes the same way and the ring winds once (so a star
     * drawn with same-way turns is refused). Straight runs are allowed, fold-backs are not.
     */
    public static boolean isConvexPolygon(OrderedListPolygon polygon) {
        List<Point> pts = distinct(polygon.getPoints());
        int n = pts.size();
        if (n < 3) return false;
        int sign = 0;
        double turning = 0;
        for (int i = 0; i < n; i++) {
            Point a = pts.get(i), b = pts.get((i + 1) % n), c = pts.get((i + 2) % n);
            double ux = b.x - a.x, uy = b.y - a.y, vx = c.x - b.x, vy = c.y - b.y;
            double cross = ux * vy - uy * vx;
            double dot = ux * vx + uy * vy;
            if (cross == 0) {
                if (dot < 0) return false;
                continue;
            }
            int s = cross > 0 ? 1 : -1;
            if (sign != 0 && s != sign) return false;
            sign = s;
            turning += Math.atan2(cross, dot);
        }
        return sign != 0 && Math.abs(Math.abs(turning) - 2 * Math.PI) < 1e-6;
    }

    /**
     * Moves every edge inward by distance (outward when it is negative) and joins neighbouring
     * edges at the crossing of their moved lines (mitred corners), whichever way the ring runs.
     * Repeated vertices are dropped; fewer than three vertices come back unchanged.
     */
    public static OrderedListPolygon shrink(OrderedListPolygon polygon, double distance) {
        List<Point> pts = distinct(polygon.getPoints());
        int n = pts.size();
        if (n < 3) return new OrderedListPolygon(pts);
        // inward is the left normal for a counter-clockwise ring, the right one otherwise
        double sign = polygon.isClockwise() == 1 ? -1 : 1;
        OrderedListPolygon result = new OrderedListPolygon();
        for (int i = 0; i < n; i++) {
            Point p = pts.get((i + n - 1) % n), q = pts.get(i), r = pts.get((i + 1) % n);
            double e1x = q.x - p.x, e1y = q.y - p.y, l1 = Math.hypot(e1x, e1y);
            double e2x = r.x - q.x, e2y = r.y - q.y, l2 = Math.hypot(e2x, e2y);
            double n1x = -sign * e1y / l1 * distance, n1y = sign * e1x / l1 * distance;
            double n2x = -sign * e2y / l2 * distance, n2y = sign * e2x / l2 * distance;
            double c = e1x * e2y - e1y * e2x;
            if (Math.abs(c) <= 1e-12 * l1 * l2) {
                result.addPoint(new Point(q.x + n2x, q.y + n2y));
                continue;
            }
            // line 1: p + n1 + t·e1, line 2: q + n2 + s·e2
            double wx = (q.x + n2x) - (p.x + n1x), wy = (q.y + n2y) - (p.y + n1y);
            double t = (wx * e2y - wy * e2x) / c;
            result.addPoint(new Point(p.x + n1x + t * e1x, p.y + n1y + t * e1y));
        }
        return result;
    }

    private static List<Point> distinct(List<Point> pts) {
        List<Point> out = new ArrayList<>();
        for (Point p : pts) {
            if (out.isEmpty() || !out.get(out.size() - 1).equals(p)) out.add(p);
        }
        while (out.size() > 1 && out.get(out.size() - 1).equals(out.get(0))) out.remove(out.size() - 1);
        return out;
    }
}
