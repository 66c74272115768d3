package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An obstacle as the planners use it: a convex core (one point for a circle, else the
 * counter-clockwise hull of the polygon) grown by radius (circle radius plus margin, or the
 * margin). Everything closer to the core than radius is kept out.
 */
final class Obstacle {
    private static final double ARC_STEP = Math.PI / 8;

    final Point[] core;
    final double radius;
    /** A circle holding the grown obstacle, for quick misses. */
    private Point hub;
    private double reach;

    Obstacle(ObstaclePoint obstacle) {
        double margin = obstacle.margin > 0 ? obstacle.margin : 0;
        if (obstacle.circle != null) {
            core = new Point[]{obstacle.circle.center};
            radius = Math.max(0, obstacle.circle.radius) + margin;
        } else {
            core = Plane.convexHull(obstacle.polygon == null
                    ? Collections.<Point>emptyList() : obstacle.polygon.getPoints());
            radius = margin;
        }
        if (core.length > 0) {
            double sx = 0, sy = 0;
            for (Point c : core) {
                sx += c.x;
                sy += c.y;
            }
            hub = new Point(sx / core.length, sy / core.length);
            for (Point c : core) reach = Math.max(reach, hub.distanceTo(c));
            reach += radius + 1;
        }
    }

    /** The interval the grown obstacle covers on the sweep line v, or null. */
    double[] interval(RoutePlanner.Frame frame, double v) {
        int n = core.length;
        double[] us = new double[n], vs = new double[n];
        for (int i = 0; i < n; i++) {
            us[i] = frame.u(core[i]);
            vs[i] = frame.v(core[i]);
        }
        double[] result = n >= 3 ? Plane.convex(us, vs, v) : null;
        if (radius > 0) {
            for (int i = 0; i < n; i++) {
                int j = (i + 1) % n;
                result = Plane.hull(result, Plane.capsule(us[i], vs[i], us[j], vs[j], radius, v));
            }
        }
        return result;
    }

    /** True when segment p–q passes through the core or closer to it than radius. */
    boolean blocks(Point p, Point q) {
        if (Plane.pointSegDist(hub, p, q) > reach) return false;
        if (core.length >= 3 && Plane.clipLength(core, p, q) > RoutePlanner.TOL) return true;
        return radius > RoutePlanner.TOL && distance(p, q) < radius - RoutePlanner.TOL;
    }

    private double distance(Point p, Point q) {
        int n = core.length;
        if (n == 1) return Plane.pointSegDist(core[0], p, q);
        if (n >= 3 && (Plane.insideConvex(core, p) || Plane.insideConvex(core, q))) return 0;
        double d = Double.POSITIVE_INFINITY;
        for (int i = 0; i < (n == 2 ? 1 : n); i++) {
            d = Math.min(d, Plane.segSegDist(p, q, core[i], core[(i + 1) % n]));
        }
        return d;
    }

    /**
     * Detour points just outside the grown outline: round each core vertex, the vertices of a
     * polygon whose edges touch the outline from outside, so the straight legs between
     * neighbouring points stay clear.
     */
    List<Point> nodes() {
        List<Point> out = new ArrayList<>();
        int n = core.length;
        double r = Math.max(radius, 1e-3);
        if (n == 1) {
            arc(out, core[0], 0, 2 * Math.PI, r);
            return out;
        }
        for (int i = 0; i < n; i++) {
            Point prev = core[(i + n - 1) % n], cur = core[i], next = core[(i + 1) % n];
            // outward normal of a counter-clockwise edge e is (e.y, -e.x)
            double a0 = Math.atan2(-(cur.x - prev.x), cur.y - prev.y);
            double a1 = Math.atan2(-(next.x - cur.x), next.y - cur.y);
            double sweep = a1 - a0;
            while (sweep < 0) sweep += 2 * Math.PI;
            arc(out, cur, a0, sweep, r);
        }
        return out;
    }

    /**
     * For a point on the grown outline round a core vertex: two points along the outline's
     * tangent there, half an arc step either way, from which the detour points are in view.
     */
    void entryNodes(Point p, List<Point> out) {
        if (radius <= RoutePlanner.TOL) return;
        double half = ARC_STEP / 2, rho = radius / Math.cos(half) * (1 + 1e-9);
        for (Point c : core) {
            if (Math.abs(p.distanceTo(c) - radius) > RoutePlanner.TOL) continue;
            double a = Math.atan2(p.y - c.y, p.x - c.x);
            out.add(new Point(c.x + rho * Math.cos(a - half), c.y + rho * Math.sin(a - half)));
            out.add(new Point(c.x + rho * Math.cos(a + half), c.y + rho * Math.sin(a + half)));
        }
    }

    private static void arc(List<Point> out, Point c, double from, double sweep, double r) {
        int k = Math.max(1, (int) Math.ceil(sweep / ARC_STEP - 1e-9));
        double step = sweep / k;
        double rho = r / Math.cos(step / 2) * (1 + 1e-9);
        for (int j = 0; j < k; j++) {
            double a = from + step * (j + 0.5);
            out.add(new Point(c.x + rho * Math.cos(a), c.y + rho * Math.sin(a)));
        }
    }
}
