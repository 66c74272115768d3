package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.Point;

/**
 * One waypoint of a planned route, in flight order. isParallelEnd is true where a spray pass
 * ends, so the leg flown into this point sprays; pass starts and detour points are false.
 */
public class CrossPoint {
    public Point point;
    public boolean isParallelEnd;

    public CrossPoint(Point point, boolean isParallelEnd) {
        this.point = point;
        this.isParallelEnd = isParallelEnd;
    }
}
