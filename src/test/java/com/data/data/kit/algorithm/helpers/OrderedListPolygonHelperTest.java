/*
 * Checks the polygon helpers on a 10 × 10 square, a U shape and a bow-tie. The checks cover
 * splitting by a line, shrinking and growing, convexity, simplicity, containment and the heading
 * of an edge. The poly helper builds each shape from flat x, y pairs in ring order.
 */
package com.data.data.kit.algorithm.helpers;

import static org.junit.Assert.*;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class OrderedListPolygonHelperTest {
    /**
     * Expects an even number of values, and each pair becomes one point, in order.
     */
    private static OrderedListPolygon poly(double... xy) {
        OrderedListPolygon p = new OrderedListPolygon();
        for (int i = 0; i < xy.length; i += 2) p.addPoint(new Point(xy[i], xy[i + 1]));
        return p;
    }

    @Test
    public void splitShrinkConvexAndSimple() {
        OrderedListPolygon square = poly(0, 0, 10, 0, 10, 10, 0, 10);
        // The cut follows x = 4 even though the segment only spans y 3..5, so it acts as a full
        // line. The first half has four points, all at x ≥ 4, matching (4,0) (10,0) (10,10)
        // (4,10).
        List<OrderedListPolygon> halves = OrderedListPolygonHelper.splitPolygons(square, new Segment(new Point(4, 3), new Point(4, 5)));
        assertEquals(2, halves.size());
        for (Point p : halves.get(0).getPoints()) assertTrue(p.x >= 4);
        for (Point p : halves.get(1).getPoints()) assertTrue(p.x <= 4);
        assertEquals(4, halves.get(0).size());
        // a miss, a touch at a corner and a U crossed four times keep the zone whole
        assertEquals(1, OrderedListPolygonHelper.splitPolygons(square, new Segment(new Point(20, 0), new Point(20, 1))).size());
        assertEquals(1, OrderedListPolygonHelper.splitPolygons(square, new Segment(new Point(0, 10), new Point(1, 11))).size());
        OrderedListPolygon u = poly(0, 0, 30, 0, 30, 10, 20, 10, 20, 5, 10, 5, 10, 10, 0, 10);
        // The line y = 7 enters and leaves the U twice, at x = 0, 10, 20 and 30, yet the cut still
        // gives one piece.
        assertEquals(1, OrderedListPolygonHelper.splitPolygons(u, new Segment(new Point(0, 7), new Point(1, 7))).size());

        // inward for a positive distance, outward for a negative one, whichever way the ring runs
        OrderedListPolygon clockwise = poly(0, 0, 0, 10, 10, 10, 10, 0);
        // Listed from (0,0) up to (0,10) and then across, this ring turns clockwise with y
        // pointing up, and isClockwise reports that as 1.
        assertEquals(1, clockwise.isClockwise());
        assertEquals(Arrays.asList(new Point(1, 1), new Point(1, 9), new Point(9, 9), new Point(9, 1)),
                OrderedListPolygonHelper.shrink(clockwise, 1).getPoints());
        // A distance of -5 moves the counter-clockwise square outward, taking its first corner
        // from (0,0) to (-5,-5).
        assertEquals(new Point(-5, -5), OrderedListPolygonHelper.shrink(square, -5).getPoints().get(0));

        assertTrue(OrderedListPolygonHelper.isConvexPolygon(square));
        assertFalse(OrderedListPolygonHelper.isConvexPolygon(u));
        assertFalse(OrderedListPolygonHelper.isConvexPolygon(poly(0, 0, 10, 10, 10, 0, 0, 10))); // bow-tie
        assertFalse(poly(0, 0, 10, 10, 10, 0, 0, 10).isSimple());
        assertTrue(u.isSimple());
        assertTrue(square.containsPoint(new Point(5, 5), false));
        // The second argument decides whether a point on the boundary counts as inside.
        assertFalse(square.containsPoint(new Point(0, 5), false));
        assertTrue(square.containsPoint(new Point(0, 5), true));

        // passes parallel to an edge start at it: heading along the edge when the field lies on its right
        assertEquals(Math.PI / 2, PointHelper.getAngleByPoints(new Point(0, 0), new Point(10, 0), true), 1e-12);
        assertEquals(3 * Math.PI / 2, PointHelper.getAngleByPoints(new Point(0, 0), new Point(10, 0), false), 1e-12);
    }
}
