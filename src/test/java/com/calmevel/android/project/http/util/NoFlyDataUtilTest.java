/*
 * Reads the airport areas through NoFlyDataUtil and finds each area whose A box holds the Beijing
 * Capital point at 40.0801, 116.5846. For such an area it checks that the B box holds a point a
 * little farther out, and that the C box holds a point farther still that lies outside B.
 */
package com.calmevel.android.project.http.util;

import static org.junit.Assert.assertTrue;

import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.bean.AirportAreaStructure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The airport no-fly areas the maps draw, read from the app's asset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class NoFlyDataUtilTest {

    /**
     * Each row is a corner in degrees times 1e7, so 40.0801 becomes 400801000. The first corner
     * gives the north edge, the second the south and west edges, and the third the east edge.
     */
    private static boolean inside(int[][] box, double lat, double lng) {
        return lat * 1e7 <= box[0][0] && lat * 1e7 >= box[1][0] && lng * 1e7 >= box[1][1] && lng * 1e7 <= box[2][1];
    }

    @Test
    public void beijingCapitalLiesInsideNestedAirportAreas() {
        boolean found = false;
        for (AirportAreaStructure a : NoFlyDataUtil.getAirArea()) {
            if (inside(new int[][]{a.getA1_lat_lng(), a.getA2_lat_lng(), a.getA3_lat_lng()}, 40.0801, 116.5846)) {
                // found is reassigned for every area that holds the airport point, so the last
                // such area decides the result. The point 40.14, 116.66 must fall in C but not in
                // B.
                found = inside(new int[][]{a.getB1_lat_lng(), a.getB2_lat_lng(), a.getB3_lat_lng()}, 40.11, 116.62)
                        && inside(new int[][]{a.getC1_lat_lng(), a.getC2_lat_lng(), a.getC3_lat_lng()}, 40.14, 116.66)
                        && !inside(new int[][]{a.getB1_lat_lng(), a.getB2_lat_lng(), a.getB3_lat_lng()}, 40.14, 116.66);
            }
        }
        assertTrue(found);
    }
}
