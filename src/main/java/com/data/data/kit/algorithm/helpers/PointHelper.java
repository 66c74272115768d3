package com.data.data.kit.algorithm.helpers;

import com.data.data.kit.algorithm.geometry.Point;

/**
 * Angles between points. Route angles are headings in radians, clockwise from north (+y), in
 * [0, 2π): the direction the spray passes run in.
 */
public class PointHelper {

    /**
     * The route angle whose passes run parallel to the edge begin → end and whose sweep starts at
     * that edge. The planners sweep from the left of the pass direction to its right, so the
     * heading is taken along the edge when the field lies on its right (a clockwise ring), and
     * against it otherwise.
     */
    public static double getAngleByPoints(Point begin, Point end, boolean polygonClockwise) {
        double dx = end.x - begin.x;
        double dy = end.y - begin.y;
        if (!polygonClockwise) {
            dx = -dx;
            dy = -dy;
        }
        double angle = Math.atan2(dx, dy);
        return angle < 0 ? angle + 2 * Math.PI : angle;
    }
}
