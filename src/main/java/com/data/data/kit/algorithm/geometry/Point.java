package com.data.data.kit.algorithm.geometry;

import java.io.Serializable;

/**
 * A point in the plane. The app stores map positions here as Mercator x (east) and y (north),
 * so distances come out in Mercator metres. Equal when both coordinates are equal.
 */
public class Point implements Serializable {
    private static final long serialVersionUID = 1L;

    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double distanceTo(Point other) {
        return Math.hypot(other.x - x, other.y - y);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Point)) return false;
        Point p = (Point) o;
        return Double.compare(p.x, x) == 0 && Double.compare(p.y, y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(x) + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
