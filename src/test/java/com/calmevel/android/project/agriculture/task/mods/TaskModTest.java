package com.calmevel.android.project.agriculture.task.mods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.app.Dialog;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.sim.DroneSimulator;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.http.modle.entity.TaskItem;
import com.calmevel.android.project.map.geotransport.WayPoint;
import com.calmevel.android.project.maps.providers.DPMapProvider;


import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import java.util.List;

/** Fields planned and flown from the flight screen's task mode (FlightActivity type 1, TaskMod). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class TaskModTest {

    private static final double LAT = 30, LON = -90, EARTH = 6378137;
    private FlightActivity activity;

    @Rule
    public final CloudStandIn cloud = new CloudStandIn();

    @Before
    public void open() {
        AppPrefs.getInstance().setMapProviderName(DPMapProvider.GOOGLE_MAP.name());
        activity = Robolectric.buildActivity(FlightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlightActivity.class).putExtra("type", 1)).setup().get();
    }

    /** A square task of side metres north-east of (LAT, LON), as the cloud stores it. */
    private static TaskItem square(double side, String spacing, String margins, String obstacles) {
        double dLat = Math.toDegrees(side / EARTH), dLon = dLat / Math.cos(Math.toRadians(LAT));
        TaskItem task = new TaskItem();
        task.setWorkid(7L);
        task.setName("Square");
        task.setWorkarea("[[" + LON + "," + LAT + "],[" + (LON + dLon) + "," + LAT + "],[" + (LON + dLon) + "," + (LAT + dLat)
                + "],[" + LON + "," + (LAT + dLat) + "]]");
        task.setSpacing(spacing);
        task.setAngle("0");
        task.setWorkmargins(margins);
        task.setObstaclepoints(obstacles);
        task.setBarriermargins("2");
        return task;
    }

    /** Waypoints in metres east and north of (LAT, LON). */
    private static double[][] metres(List<WayPoint> route) {
        double[][] xy = new double[route.size()][];
        for (int i = 0; i < xy.length; i++) {
            WayPoint w = route.get(i);
            xy[i] = new double[]{Math.toRadians(w.getLatLngForMap().getLongitude() - LON) * EARTH * Math.cos(Math.toRadians(LAT)),
                    Math.toRadians(w.getLatLngForMap().getLatitude() - LAT) * EARTH};
        }
        return xy;
    }

    /** Opens the task list (the control wheel's page switch) and shows the task as FlightActivity does. */
    private List<WayPoint> plan(TaskItem task) {
        activity.showFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.loadSuccess(task, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getGroundItem().getRoutePoints();
    }

    @Test
    public void squareFieldIsSweptAtItsSpacingInsideItsMargins() {
        double[][] xy = metres(plan(square(100, "6", "{\"0\":10,\"1\":10,\"2\":10,\"3\":10}", "[]")));
        assertEquals("14 rows of two ends", 28, xy.length);
        for (int i = 0; i < xy.length; i += 2) {
            assertEquals("a row runs north-south", xy[i][0], xy[i + 1][0], 0.05);
            assertEquals("row ends on the south and north margins", 100, Math.abs(xy[i][1] - xy[i + 1][1]) + 20, 0.1);
            assertEquals(10, Math.min(xy[i][1], xy[i + 1][1]), 0.1);
            if (i > 0) assertEquals("rows are the spacing apart", 6, xy[i][0] - xy[i - 2][0], 0.05);
        }
        assertTrue("inside the west and east margins", xy[0][0] >= 10 && xy[xy.length - 1][0] <= 90);
    }

    @Test
    public void obstacleIsAvoidedByItsBuffer() {
        // A 5 m circle in the middle with a 2 m barrier margin: no leg comes within 7 m of its centre.
        double dLat = Math.toDegrees(50 / EARTH), dLon = dLat / Math.cos(Math.toRadians(LAT));
        double[][] xy = metres(plan(square(100, "5", "", "[{\"lat\":" + (LAT + dLat) + ",\"lon\":" + (LON + dLon) + ",\"radius\":5}]")));
        double nearest = Double.MAX_VALUE;
        for (int i = 1; i < xy.length; i++) {
            double ax = xy[i - 1][0] - 50, ay = xy[i - 1][1] - 50, bx = xy[i][0] - 50, by = xy[i][1] - 50;
            double len = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * (bx - ax) + ay * (by - ay)) / len));
            nearest = Math.min(nearest, Math.hypot(ax + t * (bx - ax), ay + t * (by - ay)));
        }
        assertTrue("nearest " + nearest, nearest >= 6.9 && nearest < 8);
        assertTrue("rows still cross the field past the obstacle", xy.length > 40);
    }

    /** Idles the main looper in step with real time until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(Screens.await(condition));
    }

    @Test
    public void plannedRouteReachesTheDroneAsAMission() throws Exception {
        try (DroneSimulator sim = DroneSimulator.overUdp(14550)) {
            sim.start();
            Global.isMulti = false;
            Global.isShortBand = false;
            AppPrefs.getInstance().setConnectionParameterType(1); // the picker's UDP row
            BaseApp.getInstance().connectToDrone();
            await(() -> BaseApp.getInstance().getDrone().isConnected());
            List<WayPoint> route = plan(square(100, "6", "", "[]"));

            activity.findViewById(R.id.tv_send_point).performClick();
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog taskSet = ShadowDialog.getLatestDialog();
            taskSet.findViewById(R.id.dialog_tv_confirm).performClick();
            await(() -> sim.getMission().size() == route.size() + 1);
            for (int i = 0; i < route.size(); i++) {
                assertEquals(route.get(i).getWgsLatLng().getLatitude(), sim.getMission().get(i + 1).x / 1e7, 8e-6); // float on the wire
                assertEquals(route.get(i).getWgsLatLng().getLongitude(), sim.getMission().get(i + 1).y / 1e7, 8e-6);
            }
        } finally {
            BaseApp.getInstance().disconnectFromDrone();
        }
    }
}
