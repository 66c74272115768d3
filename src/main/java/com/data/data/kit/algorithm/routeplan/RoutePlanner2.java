package com.data.data.kit.algorithm.routeplan;

import com.data.data.kit.algorithm.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Back-and-forth sweep that turns back at obstacles and bays of the outline instead of flying
 * round them on every pass ("back" pattern). The passes are those of {@link RoutePlanner}; they
 * are grouped into cells, runs of pieces on neighbouring rows that overlap one to one, and each
 * cell is swept to its end before the drone moves on to the nearest corner of the next one.
 */
public class RoutePlanner2 extends RoutePlanner {

    public RoutePlanner2(List<Point> polygon, List<ObstaclePoint> obstaclePoints) {
        super(polygon, obstaclePoints);
    }

    @Override
    List<CrossPoint> connect(Frame frame, List<Row> rows, boolean clockwise, Legs legs) {
        // a cell is a list of {v, u0, u1}, one per row
        List<List<double[]>> cells = new ArrayList<>();
        List<double[]> prevPieces = new ArrayList<>();
        List<List<double[]>> prevCells = new ArrayList<>();
        for (Row row : rows) {
            List<List<double[]>> rowCells = new ArrayList<>();
            for (double[] piece : row.pieces) {
                int match = -1, hits = 0;
                for (int j = 0; j < prevPieces.size(); j++) {
                    if (overlap(prevPieces.get(j), piece)) {
                        hits++;
                        match = j;
                    }
                }
                List<double[]> cell = null;
                if (hits == 1) {
                    int back = 0;
                    for (double[] other : row.pieces) {
                        if (overlap(prevPieces.get(match), other)) back++;
                    }
                    if (back == 1) cell = prevCells.get(match);
                }
                if (cell == null) {
                    cell = new ArrayList<>();
                    cells.add(cell);
                }
                cell.add(new double[]{row.v, piece[0], piece[1]});
                rowCells.add(cell);
            }
            prevPieces = row.pieces;
            prevCells = rowCells;
        }

        List<CrossPoint> route = new ArrayList<>();
        boolean[] done = new boolean[cells.size()];
        for (int visit = 0; visit < cells.size(); visit++) {
            int best = 0;
            boolean fromFirst = true, forward = clockwise;
            if (!route.isEmpty()) {
                Point at = route.get(route.size() - 1).point;
                double bestDistance = Double.POSITIVE_INFINITY;
                for (int c = 0; c < cells.size(); c++) {
                    if (done[c]) continue;
                    List<double[]> cell = cells.get(c);
                    for (int e = 0; e < 4; e++) {
                        double[] s = cell.get(e < 2 ? 0 : cell.size() - 1);
                        double d = at.distanceTo(frame.at(e % 2 == 0 ? s[1] : s[2], s[0]));
                        if (d < bestDistance) {
                            bestDistance = d;
                            best = c;
                            fromFirst = e < 2;
                            forward = e % 2 == 0;
                        }
                    }
                }
            }
            done[best] = true;
            List<double[]> cell = cells.get(best);
            for (int k = 0; k < cell.size(); k++) {
                double[] s = cell.get(fromFirst ? k : cell.size() - 1 - k);
                legs.pass(route, frame.at(forward ? s[1] : s[2], s[0]), frame.at(forward ? s[2] : s[1], s[0]));
                forward = !forward;
            }
        }
        return route;
    }

    private static boolean overlap(double[] a, double[] b) {
        return Math.min(a[1], b[1]) - Math.max(a[0], b[0]) > TOL;
    }
}
