package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.helpers.PointHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Back-and-forth spray sweep over a field ("cross" pattern): parallel passes lineSpacing apart
 * cross the whole field, and where an obstacle (grown by its margin) or a bay of the outline
 * cuts a pass, the drone flies round it and carries on along the same pass. Successive passes
 * run in opposite directions.
 * <p>
 * All lengths are in the units of the field points (the app passes Mercator metres); angles
 * are headings in radians clockwise from +y (see {@link PointHelper}). Passes are laid out from
 * the left of the heading to its right. A field with fewer than three distinct vertices or no
 * area gives an empty route.
 */
public class RoutePlanner {
    /** Geometric tolerance (a micrometre in Mercator metres). */
    static final double TOL = 1e-6;

    /** Field vertices without repeats. */
    final List<Point> ring = new ArrayList<>();
    /** Border index (the key of the margin map) of each edge ring[i] → ring[i + 1]. */
    final List<Integer> edgeIndex = new ArrayList<>();
    final List<Obstacle> obstacles = new ArrayList<>();
    final boolean valid;
    final boolean ringClockwise;
    /** Sweep frame of the last slide plan, whose start edge lies on v = 0. */
    private Frame slideFrame;

    public RoutePlanner(List<Point> polygon, List<ObstaclePoint> obstaclePoints) {
        int n = polygon == null ? 0 : polygon.size();
        for (int i = 0; i < n; i++) {
            Point a = polygon.get(i);
            if (!a.equals(polygon.get((i + 1) % n))) {
                ring.add(a);
                edgeIndex.add(i);
            }
        }
        int orientation = new OrderedListPolygon(ring).isClockwise();
        valid = ring.size() >= 3 && orientation != -1;
        ringClockwise = orientation == 1;
        if (obstaclePoints != null) {
            for (ObstaclePoint o : obstaclePoints) {
                Obstacle obstacle = new Obstacle(o);
                if (obstacle.core.length > 0) obstacles.add(obstacle);
            }
        }
    }

    /**
     * Plans the whole field. Each edge i is first moved inward by edgeMargins.get(i) (missing or
     * negative = 0); the passes run at heading angle, lineSpacing apart, centred across the
     * shrunk field so that the outer passes lie at most half a spacing inside it. clockwise
     * makes the first pass run along the heading, so the turns onto the following passes go
     * clockwise; otherwise the first pass runs against it.
     */
    public List<CrossPoint> getRoutePointsByClockWise(double angle, double lineSpacing, Map<Integer, Float> edgeMargins,
                                                      boolean clockwise, OnPlanListener listener) {
        if (!valid || !(lineSpacing > 0) || Double.isNaN(angle) || Double.isInfinite(angle)) {
            return finish(new ArrayList<>(), listener);
        }
        double[] margins = new double[ring.size()];
        for (int i = 0; i < margins.length; i++) {
            Float m = edgeMargins == null ? null : edgeMargins.get(edgeIndex.get(i));
            margins[i] = m != null && m > 0 ? m : 0;
        }
        Sweep sweep = new Sweep(new Frame(ring.get(0), angle), margins);
        double[] range = sweep.feasibleRange(lineSpacing);
        if (range == null) return finish(new ArrayList<>(), listener);
        double width = range[1] - range[0];
        int count = Math.max(1, (int) Math.ceil(width / lineSpacing - 1e-6));
        double first = range[0] + (width - (count - 1) * lineSpacing) / 2;
        List<Row> rows = sweep.rows(first, lineSpacing, count, listener);
        return finish(connect(sweep.frame, rows, clockwise, new Legs(fieldNodes(margins))), listener);
    }

    /**
     * Plans passes parallel to edge startEdge (a border index; one out of range means edge 0),
     * the first slideOffset inside it and the rest lineSpacing further on, until the field ends.
     * direction 0 turns clockwise, any other value counter-clockwise (as in
     * {@link #getRoutePointsByClockWise}). Remembers the start edge for {@link #getUnplanPolygon}.
     */
    public List<CrossPoint> getRoutePointsForGroundSlide(int startEdge, int direction, double lineSpacing,
                                                         float slideOffset, OnPlanListener listener) {
        slideFrame = null;
        if (!valid || !(lineSpacing > 0) || Float.isNaN(slideOffset) || Float.isInfinite(slideOffset)) {
            return finish(new ArrayList<>(), listener);
        }
        int edge = 0;
        for (int i = ring.size() - 1; i >= 0; i--) {
            if (edgeIndex.get(i) >= startEdge) edge = i;
        }
        Point a = ring.get(edge), b = ring.get((edge + 1) % ring.size());
        Frame frame = new Frame(a, PointHelper.getAngleByPoints(a, b, ringClockwise));
        slideFrame = frame;
        double[] margins = new double[ring.size()];
        Sweep sweep = new Sweep(frame, margins);
        int skip = slideOffset < sweep.minV ? (int) Math.ceil((sweep.minV - slideOffset) / lineSpacing) : 0;
        double first = slideOffset + skip * lineSpacing;
        int count = first < sweep.maxV ? (int) Math.ceil((sweep.maxV - first) / lineSpacing) : 0;
        List<Row> rows = sweep.rows(first, lineSpacing, count, listener);
        return finish(connect(frame, rows, direction == 0, new Legs(fieldNodes(margins))), listener);
    }

    /**
     * After a slide plan: the part of the field lying less than -offset inside the start edge's
     * line (or behind it), i.e. the strip a slide offset leaves unsprayed when offset is minus
     * that slide offset. Empty when there is no such area or no slide plan was made.
     */
    public OrderedListPolygon getUnplanPolygon(float offset) {
        OrderedListPolygon result = new OrderedListPolygon();
        if (slideFrame == null) return result;
        int n = ring.size();
        for (int i = 0; i < n; i++) {
            Point a = ring.get(i), b = ring.get((i + 1) % n);
            double va = slideFrame.v(a) + offset, vb = slideFrame.v(b) + offset;
            if (va <= 0) result.addPoint(a);
            if (va * vb < 0) {
                double t = va / (va - vb);
                result.addPoint(new Point(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y)));
            }
        }
        return result.size() >= 3 && result.isClockwise() != -1 ? result : new OrderedListPolygon();
    }

    /** Joins the passes row by row, alternating direction, flying round whatever cuts a row. */
    List<CrossPoint> connect(Frame frame, List<Row> rows, boolean clockwise, Legs legs) {
        List<CrossPoint> route = new ArrayList<>();
        boolean forward = clockwise;
        for (Row row : rows) {
            int n = row.pieces.size();
            if (n == 0) continue;
            for (int i = 0; i < n; i++) {
                double[] piece = row.pieces.get(forward ? i : n - 1 - i);
                legs.pass(route, frame.at(forward ? piece[0] : piece[1], row.v),
                        frame.at(forward ? piece[1] : piece[0], row.v));
            }
            forward = !forward;
        }
        return route;
    }

    /** Corners of the field with each edge moved inward by its margin (mitred): turn points. */
    private List<Point> fieldNodes(double[] margins) {
        List<Point> out = new ArrayList<>();
        int n = ring.size();
        double sign = ringClockwise ? -1 : 1;
        for (int i = 0; i < n; i++) {
            int h = (i + n - 1) % n;
            Point p = ring.get(h), q = ring.get(i), r = ring.get((i + 1) % n);
            double e1x = q.x - p.x, e1y = q.y - p.y, l1 = Math.hypot(e1x, e1y);
            double e2x = r.x - q.x, e2y = r.y - q.y, l2 = Math.hypot(e2x, e2y);
            double n1x = -sign * e1y / l1 * margins[h], n1y = sign * e1x / l1 * margins[h];
            double n2x = -sign * e2y / l2 * margins[i], n2y = sign * e2x / l2 * margins[i];
            double c = e1x * e2y - e1y * e2x;
            if (Math.abs(c) <= 1e-12 * l1 * l2) {
                out.add(new Point(q.x + n2x, q.y + n2y));
            } else {
                double wx = q.x + n2x - p.x - n1x, wy = q.y + n2y - p.y - n1y;
                double t = (wx * e2y - wy * e2x) / c;
                out.add(new Point(p.x + n1x + t * e1x, p.y + n1y + t * e1y));
            }
        }
        return out;
    }

    private static List<CrossPoint> finish(List<CrossPoint> route, OnPlanListener listener) {
        if (listener != null) {
            StringBuilder text = new StringBuilder();
            for (CrossPoint cp : route) {
                if (text.length() > 0) text.append(';');
                text.append(cp.point);
            }
            listener.onProgress(100, text.toString());
        }
        return route;
    }

    /** Sweep coordinates: u along the heading, v to its right, from an origin. */
    static final class Frame {
        final double ox, oy, dx, dy;

        Frame(Point origin, double angle) {
            ox = origin.x;
            oy = origin.y;
            dx = Math.sin(angle);
            dy = Math.cos(angle);
        }

        double u(Point p) {
            return (p.x - ox) * dx + (p.y - oy) * dy;
        }

        double v(Point p) {
            return (p.x - ox) * dy - (p.y - oy) * dx;
        }

        Point at(double u, double v) {
            return new Point(ox + u * dx + v * dy, oy + u * dy - v * dx);
        }
    }

    /** One sweep line: its v and the sprayable intervals [u0, u1] on it, ascending. */
    static final class Row {
        final double v;
        final List<double[]> pieces;

        Row(double v, List<double[]> pieces) {
            this.v = v;
            this.pieces = pieces;
        }
    }

    /** The field, its margins and the obstacles seen in one sweep frame. */
    final class Sweep {
        final Frame frame;
        final double[] margins;
        final double[] au, av, bu, bv;
        double minV = Double.POSITIVE_INFINITY, maxV = Double.NEGATIVE_INFINITY;

        Sweep(Frame frame, double[] margins) {
            this.frame = frame;
            this.margins = margins;
            int n = ring.size();
            au = new double[n];
            av = new double[n];
            bu = new double[n];
            bv = new double[n];
            for (int i = 0; i < n; i++) {
                Point a = ring.get(i), b = ring.get((i + 1) % n);
                au[i] = frame.u(a);
                av[i] = frame.v(a);
                bu[i] = frame.u(b);
                bv[i] = frame.v(b);
                minV = Math.min(minV, av[i]);
                maxV = Math.max(maxV, av[i]);
            }
        }

        /** Intervals of line v inside the field, clear of the edge margins (and obstacles). */
        List<double[]> pieces(double v, boolean withObstacles) {
            List<Double> xs = new ArrayList<>();
            for (int i = 0; i < au.length; i++) {
                if ((av[i] <= v && v < bv[i]) || (bv[i] <= v && v < av[i])) {
                    xs.add(au[i] + (v - av[i]) / (bv[i] - av[i]) * (bu[i] - au[i]));
                }
            }
            Collections.sort(xs);
            List<double[]> inside = new ArrayList<>();
            for (int i = 0; i + 1 < xs.size(); i += 2) inside.add(new double[]{xs.get(i), xs.get(i + 1)});
            List<double[]> cuts = new ArrayList<>();
            for (int i = 0; i < au.length; i++) {
                if (margins[i] > 0) addCut(cuts, Plane.capsule(au[i], av[i], bu[i], bv[i], margins[i], v));
            }
            if (withObstacles) {
                for (Obstacle o : obstacles) addCut(cuts, o.interval(frame, v));
            }
            return Plane.subtract(inside, cuts, TOL);
        }

        private void addCut(List<double[]> cuts, double[] cut) {
            if (cut != null) cuts.add(cut);
        }

        /** Lowest and highest v at which the shrunk field is still open, or null if it is closed. */
        double[] feasibleRange(double spacing) {
            double h = Math.min(spacing, maxV - minV) / 16;
            int steps = (int) Math.ceil((maxV - minV) / h);
            for (int k = 1; k < steps; k++) {
                if (open(minV + k * h)) {
                    double lo = edgeOf(minV + (k - 1) * h, minV + k * h), hi = lo;
                    for (int j = 1; j < steps; j++) {
                        if (open(maxV - j * h)) {
                            hi = Math.max(lo, edgeOf(maxV - (j - 1) * h, maxV - j * h));
                            break;
                        }
                    }
                    return new double[]{lo, hi};
                }
            }
            return null;
        }

        private boolean open(double v) {
            return !pieces(v, false).isEmpty();
        }

        /** Bisects between a closed v and an open v; returns the open side of the boundary. */
        private double edgeOf(double closed, double open) {
            for (int i = 0; i < 60; i++) {
                double mid = (closed + open) / 2;
                if (open(mid)) open = mid;
                else closed = mid;
            }
            return open;
        }

        List<Row> rows(double first, double spacing, int count, OnPlanListener listener) {
            List<Row> rows = new ArrayList<>();
            for (int k = 0; k < count; k++) {
                double v = first + k * spacing;
                rows.add(new Row(v, pieces(v, true)));
                if (listener != null) listener.onProgress((int) ((k + 1) * 90L / count), "");
            }
            return rows;
        }
    }

    /** Appends passes to a route, with clear transit legs between them. */
    final class Legs {
        private final List<Point> fieldNodes;
        private Navigator inField;
        private Navigator anywhere;

        Legs(List<Point> fieldNodes) {
            this.fieldNodes = fieldNodes;
        }

        void pass(List<CrossPoint> route, Point from, Point to) {
            if (!route.isEmpty()) {
                for (Point p : transit(route.get(route.size() - 1).point, from)) {
                    route.add(new CrossPoint(p, false));
                }
            }
            route.add(new CrossPoint(from, false));
            route.add(new CrossPoint(to, true));
        }

        /**
         * Inside the field if possible; else clear of obstacles only (leaving the outline); else
         * straight.
         */
        private List<Point> transit(Point p, Point q) {
            if (inField == null) inField = new Navigator(ring, obstacles, fieldNodes, true);
            List<Point> way = inField.route(p, q);
            if (way == null) {
                if (anywhere == null) anywhere = new Navigator(ring, obstacles, fieldNodes, false);
                way = anywhere.route(p, q);
            }
            return way == null ? Collections.<Point>emptyList() : way;
        }
    }
}
