package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.Circle;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;

/**
 * An obstacle in the field, a circle or a convex polygon, with a keep-out margin added all
 * round it (same units as its coordinates). The planners treat a polygon by its convex hull.
 */
public class ObstaclePoint {
    final Circle circle;
    final OrderedListPolygon polygon;
    double margin;

    public ObstaclePoint(Circle circle) {
        this.circle = circle;
        this.polygon = null;
    }

    public ObstaclePoint(OrderedListPolygon polygon) {
        this.circle = null;
        this.polygon = polygon;
    }

    public void setMargin(double margin) {
        this.margin = margin;
    }
}
