package com.calmevel.android.project.math;

/**
 * 平面点 (Mercator x/y), moved in place by MathUtils while it builds sample points.
 */
public class Point {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
