package com.data.data.kit.algorithm.routeplan;

import static org.junit.Assert.*;

import com.data.data.kit.algorithm.geometry.Circle;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plans as TaskMod.planRoute does: Mercator-like units, radians, empty progress lambdas. */
public class RoutePlannerTest {
    private static final List<Point> SQUARE = Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(100, 100), new Point(0, 100));

    /** Spray passes as {from, to}. */
    private static List<Point[]> passes(List<CrossPoint> route) {
        List<Point[]> out = new ArrayList<>();
        for (int i = 1; i < route.size(); i++) {
            if (route.get(i).isParallelEnd) out.add(new Point[]{route.get(i - 1).point, route.get(i).point});
        }
        return out;
    }

    @Test
    public void squareGivesPassesSpacingApartInsideTheMargins() {
        Map<Integer, Float> margins = new HashMap<>();
        for (int i = 0; i < 4; i++) margins.put(i, 5f);
        List<CrossPoint> route = new RoutePlanner(SQUARE, new ArrayList<>())
                .getRoutePointsByClockWise(0, 10, margins, true, (percent, routeString) -> { });
        List<Point[]> passes = passes(route);
        assertEquals(9, passes.size());
        for (int i = 0; i < passes.size(); i++) {
            Point a = passes.get(i)[0], b = passes.get(i)[1];
            assertEquals(10 + 10 * i, a.x, 1e-6);                  // heading 0: north-south rows 10 apart
            assertEquals(a.x, b.x, 1e-6);
            assertEquals(i % 2 == 0 ? 5 : 95, a.y, 1e-6);          // clockwise: first pass runs north, then alternate
            assertEquals(i % 2 == 0 ? 95 : 5, b.y, 1e-6);
        }
        for (CrossPoint cp : route) {
            assertTrue(cp.point.x >= 5 - 1e-6 && cp.point.x <= 95 + 1e-6 && cp.point.y >= 5 - 1e-6 && cp.point.y <= 95 + 1e-6);
        }
        // only edge 0 (south) has a margin; flipping the direction starts the first pass southward
        List<Point[]> flipped = passes(new RoutePlanner(SQUARE, null)
                .getRoutePointsByClockWise(0, 10, Collections.singletonMap(0, 20f), false, null));
        assertEquals(10, flipped.size());
        assertEquals(100, flipped.get(0)[0].y, 1e-6);
        assertEquals(20, flipped.get(0)[1].y, 1e-6);
    }

    @Test
    public void obstaclesAreAvoidedByTheirBuffer() {
        ObstaclePoint circle = new ObstaclePoint(new Circle(new Point(50, 50), 10));
        circle.setMargin(3);
        OrderedListPolygon box = new OrderedListPolygon(Arrays.asList(new Point(20, 75), new Point(30, 75), new Point(30, 85), new Point(20, 85)));
        ObstaclePoint square = new ObstaclePoint(box);
        square.setMargin(2);
        for (RoutePlanner planner : Arrays.asList(new RoutePlanner(SQUARE, Arrays.asList(circle, square)),
                new RoutePlanner2(SQUARE, Arrays.asList(circle, square)))) {
            List<CrossPoint> route = planner.getRoutePointsByClockWise(0, 10, new HashMap<>(), true, (p, s) -> { });
            double sprayed = 0;
            for (Point[] pass : passes(route)) sprayed += pass[0].distanceTo(pass[1]);
            // rows x = 5, 15 … 95: the grown circle (r 13) takes 24 from rows 45 and 55, the grown box 14 from row 25
            assertEquals(1000 - 48 - 14, sprayed, 1e-6);
            List<Point> c = box.getPoints();
            for (int i = 1; i < route.size(); i++) {
                Point a = route.get(i - 1).point, b = route.get(i).point;
                assertTrue(Plane.pointSegDist(new Point(50, 50), a, b) >= 13 - 1e-6);
                for (int k = 0; k < 4; k++) assertTrue(Plane.segSegDist(a, b, c.get(k), c.get((k + 1) % 4)) >= 2 - 1e-6);
                assertTrue(a.x >= 0 && a.x <= 100 && a.y >= 0 && a.y <= 100);
            }
        }
    }

    @Test
    public void headingAndSlideModeSetTheRowDirection() {
        for (Point[] pass : passes(new RoutePlanner(SQUARE, null).getRoutePointsByClockWise(Math.PI / 2, 10, null, true, null))) {
            assertEquals(pass[0].y, pass[1].y, 1e-6);                // heading east: west-east rows
        }
        // slide from the slanted edge 2, (100,100) → (0,50): rows parallel to it, the first 2 inside, then every 10
        RoutePlanner planner = new RoutePlanner(Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(100, 100), new Point(0, 50)), null);
        List<Point[]> passes = passes(planner.getRoutePointsForGroundSlide(2, 1, 10, 2f, (p, s) -> { }));
        double len = Math.hypot(100, 50);
        assertEquals(9, passes.size());
        for (int i = 0; i < passes.size(); i++) {
            for (Point p : passes.get(i)) assertEquals(2 + 10 * i, (p.x * 50 - (p.y - 50) * 100) / len, 1e-6);
        }
        // the strip the slide offset leaves unplanned: a parallelogram of height 2 along the edge
        List<Point> strip = planner.getUnplanPolygon(-2f).getPoints();
        double area = 0;
        for (int i = 0; i < strip.size(); i++) {
            Point a = strip.get(i), b = strip.get((i + 1) % strip.size());
            area += (a.x * b.y - b.x * a.y) / 2;
        }
        assertEquals(2 * len, Math.abs(area), 1e-6);
    }

    @Test
    public void fewerThanThreePointsAreRefused() {
        List<Point> two = Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(100, 0));
        // BaseAddLandView.save lets 1–2 border points through its size check; isSimple refuses them
        assertFalse(new OrderedListPolygon(two).isSimple());
        // TaskMod plans whatever border it holds: the planners give no route and no strip
        RoutePlanner planner = new RoutePlanner2(two, null);
        assertTrue(planner.getRoutePointsByClockWise(0, 10, null, true, null).isEmpty());
        assertTrue(planner.getRoutePointsForGroundSlide(0, 0, 10, 2f, null).isEmpty());
        assertEquals(0, planner.getUnplanPolygon(-2f).size());
    }
}
