package com.data.data.kit.algorithm.geometry;

import java.io.Serializable;

/**
 * A circle given by its centre and radius, in the units of the point coordinates.
 */
public class Circle implements Serializable {
    private static final long serialVersionUID = 1L;

    public Point center;
    public double radius;

    public Circle(Point center, double radius) {
        this.center = center;
        this.radius = radius;
    }
}
