package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Shortest legs between two points that keep clear of every grown obstacle and, when bound to
 * the field, stay inside the field outline: straight when clear, else through the field
 * corners, the detour points round the obstacles and the entry points of the two ends (A* over
 * the visibility graph).
 */
final class Navigator {
    private final OrderedListPolygon field;
    private final List<Point> ring;
    private final List<Obstacle> obstacles;
    private final List<Point> nodes = new ArrayList<>();
    /** Node-to-node visibility: 0 unknown, 1 clear, 2 blocked. */
    private final byte[][] seen;

    Navigator(List<Point> ring, List<Obstacle> obstacles, List<Point> fieldNodes, boolean keepInField) {
        this.ring = ring;
        this.obstacles = obstacles;
        this.field = keepInField ? new OrderedListPolygon(ring) : null;
        List<Point> candidates = new ArrayList<>(fieldNodes);
        for (Obstacle o : obstacles) candidates.addAll(o.nodes());
        for (Point c : candidates) {
            if (clearOfObstacles(c, c) && (field == null || field.containsPoint(c, true))) nodes.add(c);
        }
        seen = new byte[nodes.size()][nodes.size()];
    }

    /** The points to fly through between p and q (q excluded), or null when none is found. */
    List<Point> route(Point p, Point q) {
        if (clear(p, q)) return Collections.emptyList();
        List<Point> all = new ArrayList<>(nodes);
        for (Obstacle o : obstacles) {
            o.entryNodes(p, all);
            o.entryNodes(q, all);
        }
        int n = all.size(), start = n, goal = n + 1;
        double[] cost = new double[n + 2];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        int[] prev = new int[n + 2];
        boolean[] done = new boolean[n + 2];
        PriorityQueue<double[]> open = new PriorityQueue<>((a, b) -> Double.compare(a[0], b[0]));
        cost[start] = 0;
        open.add(new double[]{p.distanceTo(q), start});
        while (!open.isEmpty()) {
            int u = (int) open.poll()[1];
            if (done[u]) continue;
            if (u == goal) {
                List<Point> way = new ArrayList<>();
                for (int w = prev[goal]; w != start; w = prev[w]) way.add(all.get(w));
                Collections.reverse(way);
                return way;
            }
            done[u] = true;
            Point pu = u == start ? p : all.get(u);
            for (int w = 0; w <= goal; w++) {
                if (w == start || done[w] || (u == start && w == goal)) continue;
                Point pw = w == goal ? q : all.get(w);
                double c = cost[u] + pu.distanceTo(pw);
                if (c >= cost[w] || !visible(u, w, pu, pw)) continue;
                cost[w] = c;
                prev[w] = u;
                open.add(new double[]{c + pw.distanceTo(q), w});
            }
        }
        return null;
    }

    private boolean visible(int u, int w, Point pu, Point pw) {
        if (u >= nodes.size() || w >= nodes.size()) return clear(pu, pw);
        if (seen[u][w] == 0) {
            seen[u][w] = seen[w][u] = (byte) (clear(pu, pw) ? 1 : 2);
        }
        return seen[u][w] == 1;
    }

    boolean clear(Point p, Point q) {
        return clearOfObstacles(p, q) && (field == null || insideField(p, q));
    }

    private boolean clearOfObstacles(Point p, Point q) {
        for (Obstacle o : obstacles) {
            if (o.blocks(p, q)) return false;
        }
        return true;
    }

    /** Cuts p–q where it meets the outline and checks that every part lies inside or on it. */
    private boolean insideField(Point p, Point q) {
        double rx = q.x - p.x, ry = q.y - p.y, len = Math.hypot(rx, ry);
        if (len == 0) return field.containsPoint(p, true);
        List<Double> ts = new ArrayList<>();
        ts.add(0.0);
        ts.add(1.0);
        int n = ring.size();
        for (int i = 0; i < n; i++) {
            Point a = ring.get(i), b = ring.get((i + 1) % n);
            double sx = b.x - a.x, sy = b.y - a.y, wx = a.x - p.x, wy = a.y - p.y;
            double den = rx * sy - ry * sx;
            if (Math.abs(den) > 1e-12 * len * Math.hypot(sx, sy)) {
                double t = (wx * sy - wy * sx) / den, s = (wx * ry - wy * rx) / den;
                if (t > 0 && t < 1 && s >= -1e-9 && s <= 1 + 1e-9) ts.add(t);
            } else if (Math.abs(wx * ry - wy * rx) / len < RoutePlanner.TOL) {
                // collinear: the edge's ends split the segment
                ts.add((wx * rx + wy * ry) / (len * len));
                ts.add(((b.x - p.x) * rx + (b.y - p.y) * ry) / (len * len));
            }
        }
        Collections.sort(ts);
        for (int i = 0; i + 1 < ts.size(); i++) {
            double t0 = Math.max(0, ts.get(i)), t1 = Math.min(1, ts.get(i + 1));
            if (t1 - t0 <= 1e-12) continue;
            double t = (t0 + t1) / 2;
            if (!field.containsPoint(new Point(p.x + t * rx, p.y + t * ry), true)) return false;
        }
        return true;
    }
}
