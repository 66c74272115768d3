package com.calmevel.android.project.math;

/**
 * 二维向量. Operations return new vectors and leave this one unchanged.
 */
public class Vector2D {
    public double x;
    public double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Unit vector in the same direction; a zero vector stays zero. */
    public Vector2D normalize() {
        double length = Math.hypot(x, y);
        return length == 0 ? new Vector2D(x, y) : new Vector2D(x / length, y / length);
    }

    public double dotProduct(Vector2D other) {
        return x * other.x + y * other.y;
    }

    /** z of the 3D cross product: positive when other lies counter-clockwise of this. */
    public double crossProduct(Vector2D other) {
        return x * other.y - y * other.x;
    }

    public Vector2D multiply(double factor) {
        return new Vector2D(x * factor, y * factor);
    }

    public Vector2D add(Vector2D other) {
        return new Vector2D(x + other.x, y + other.y);
    }

    public Vector2D reverse() {
        return new Vector2D(-x, -y);
    }
}
