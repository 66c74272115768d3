package com.data.data.kit.algorithm.geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A polygon kept as its ring of vertices in order; the ring closes from the last vertex back to
 * the first. Edge i runs from vertex i to vertex i + 1, so an edge index is the index of the
 * border point it starts at.
 */
public class OrderedListPolygon implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Distance below which a point counts as lying on an edge. */
    private static final double BOUNDARY_TOLERANCE = 1e-6;

    private List<Point> points = new ArrayList<>();

    public OrderedListPolygon() {
    }

    public OrderedListPolygon(List<Point> points) {
        this.points.addAll(points);
    }

    public void addPoint(Point point) {
        points.add(point);
    }

    /** The vertex list itself, in ring order. */
    public List<Point> getPoints() {
        return points;
    }

    public int size() {
        return points.size();
    }

    /** One segment per vertex (the last one closes the ring); none below two vertices. */
    public List<Segment> getEdges() {
        List<Segment> edges = new ArrayList<>();
        int n = points.size();
        if (n < 2) return edges;
        for (int i = 0; i < n; i++) {
            edges.add(new Segment(points.get(i), points.get((i + 1) % n)));
        }
        return edges;
    }

    /**
     * 1 when the ring runs clockwise (x east, y north), 0 when counter-clockwise, -1 when it
     * encloses no area.
     */
    public int isClockwise() {
        double area = 0;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            Point a = points.get(i), b = points.get((i + 1) % n);
            area += a.x * b.y - b.x * a.y;
        }
        return area < 0 ? 1 : area > 0 ? 0 : -1;
    }

    /**
     * True for a ring of at least three vertices whose edges meet only at shared vertices: no
     * crossing, no touching, no repeated vertex, no edge folding back on its neighbour.
     */
    public boolean isSimple() {
        int n = points.size();
        if (n < 3 || isClockwise() == -1) return false;
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                Point a1 = points.get(i), a2 = points.get((i + 1) % n);
                Point b1 = points.get(j), b2 = points.get((j + 1) % n);
                if (a1.equals(a2) || b1.equals(b2)) return false;
                if (j == i + 1 || (i == 0 && j == n - 1)) {
                    // neighbours share one vertex; they must not run over each other
                    Point shared = j == i + 1 ? a2 : a1;
                    Point x = j == i + 1 ? a1 : a2;
                    Point y = j == i + 1 ? b2 : b1;
                    if (cross(shared, x, y) == 0
                            && (x.x - shared.x) * (y.x - shared.x) + (x.y - shared.y) * (y.y - shared.y) > 0) {
                        return false;
                    }
                } else if (intersects(a1, a2, b1, b2)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Even-odd test. A point within a micrometre of an edge returns includeBoundary.
     */
    public boolean containsPoint(Point point, boolean includeBoundary) {
        int n = points.size();
        if (n < 3) return false;
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = points.get(j), b = points.get(i);
            if (distanceToSegment(point, a, b) <= BOUNDARY_TOLERANCE) return includeBoundary;
            if ((a.y > point.y) != (b.y > point.y)) {
                double x = a.x + (point.y - a.y) * (b.x - a.x) / (b.y - a.y);
                if (point.x < x) inside = !inside;
            }
        }
        return inside;
    }

    private static double cross(Point o, Point a, Point b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }

    private static boolean intersects(Point p1, Point p2, Point p3, Point p4) {
        double d1 = cross(p3, p4, p1), d2 = cross(p3, p4, p2);
        double d3 = cross(p1, p2, p3), d4 = cross(p1, p2, p4);
        if (d1 * d2 < 0 && d3 * d4 < 0) return true;
        return (d1 == 0 && inBox(p3, p4, p1)) || (d2 == 0 && inBox(p3, p4, p2))
                || (d3 == 0 && inBox(p1, p2, p3)) || (d4 == 0 && inBox(p1, p2, p4));
    }

    private static boolean inBox(Point a, Point b, Point p) {
        return Math.min(a.x, b.x) <= p.x && p.x <= Math.max(a.x, b.x)
                && Math.min(a.y, b.y) <= p.y && p.y <= Math.max(a.y, b.y);
    }

    private static double distanceToSegment(Point p, Point a, Point b) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2));
        return Math.hypot(a.x + t * dx - p.x, a.y + t * dy - p.y);
    }
}
