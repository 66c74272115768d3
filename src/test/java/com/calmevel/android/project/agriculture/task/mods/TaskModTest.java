/*
 * Opens FlightActivity in task mode with the Google map provider, plans square fields built in
 * code, and checks the route TaskMod draws. The tests cover turning the route with the route dial,
 * closing and reopening the dial, selecting every edge on the edge-margin page, and sending the
 * route to a DroneSimulator as a mission. square turns a side length into a workarea from a fixed
 * corner, plan loads it the way the task list does and returns the route points, and metres and
 * firstLeg project those points back into metres and a heading, so the assertions work in local
 * units.
 */
package com.calmevel.android.project.agriculture.task.mods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.app.Dialog;
import android.view.View;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import java.util.List;

/** Fields planned and flown from the flight screen's task mode (FlightActivity type 1, TaskMod) on a 1280x800 landscape screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class TaskModTest {

    /**
     * EARTH is the WGS-84 equatorial radius in metres; LAT and LON are the square's south-west
     * corner.
     */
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
    private static TaskItem square(double side, String spacing, String margins) {
        // For side 100: dLat = 100 / 6378137 rad ≈ 0.000898°, and dLon ≈ 0.000898 / cos 30° ≈
        // 0.001037°, so both sides cover about 100 m on the ground.
        double dLat = Math.toDegrees(side / EARTH), dLon = dLat / Math.cos(Math.toRadians(LAT));
        TaskItem task = new TaskItem();
        task.setWorkid(7L);
        task.setName("Square");
        // Corners are [longitude, latitude] pairs in the order south-west, south-east, north-east,
        // north-west.
        task.setWorkarea("[[" + LON + "," + LAT + "],[" + (LON + dLon) + "," + LAT + "],[" + (LON + dLon) + "," + (LAT + dLat)
                + "],[" + LON + "," + (LAT + dLat) + "]]");
        task.setSpacing(spacing);
        task.setAngle("0");
        // margins is a JSON map from edge index 0–3 to a margin in metres, as the 10 m check in
        // the mission test bears out.
        task.setWorkmargins(margins);
        task.setObstaclepoints("[]");
        task.setBarriermargins("2");
        return task;
    }

    /** Waypoints in metres east and north of (LAT, LON). */
    private static double[][] metres(List<WayPoint> route) {
        double[][] xy = new double[route.size()][];
        for (int i = 0; i < xy.length; i++) {
            WayPoint w = route.get(i);
            // This reverses square's scaling: x is the longitude gap times cos 30° and y is the
            // latitude gap, both in radians times EARTH.
            xy[i] = new double[]{Math.toRadians(w.getLatLngForMap().getLongitude() - LON) * EARTH * Math.cos(Math.toRadians(LAT)),
                    Math.toRadians(w.getLatLngForMap().getLatitude() - LAT) * EARTH};
        }
        return xy;
    }

    /** Opens the task list (the control wheel's page switch) and shows the task as FlightActivity does. */
    private List<WayPoint> plan(TaskItem task) {
        assertEquals("Task list", Screens.shownWord(activity.findViewById(R.id.taskListIv)));
        Screens.tap(activity, R.id.taskListIv);
        // loadSuccess is called directly with the task, and the idle lets the route be computed
        // before it is read.
        activity.loadSuccess(task, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getGroundItem().getRoutePoints();
    }

    /** Idles the main looper in step with real time until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(Screens.await(condition));
    }

    /** Heading in degrees of the route's first leg, east of north. */
    private static double firstLeg(List<WayPoint> route) {
        double[][] xy = metres(route);
        // atan2(east, north) gives 0 for a leg due north and 90 for one due east.
        return Math.toDegrees(Math.atan2(xy[1][0] - xy[0][0], xy[1][1] - xy[0][1]));
    }

    @Test
    public void routeDialTurnedByTheFingerTurnsTheRoute() throws Exception {
        List<WayPoint> route = plan(square(100, "6", "{\"0\":0,\"1\":0,\"2\":0,\"3\":0}"));
        double leg = firstLeg(route);
        TaskMod mod = activity.getMod(TaskMod.class);
        // routeAngle is kept in radians, as the check against Math.toRadians(12) below shows.
        double angle = ReflectionHelpers.getField(mod, "routeAngle");
        // A not-started field opens the dial; its handle is dragged 60 degrees round its centre,
        // through the window, in steps the dial takes (under 30 degrees each).
        View dial = activity.findViewById(R.id.drag_scale_view);
        View handle = activity.findViewById(R.id.iv_touch_point);
        assertTrue("the dial is open", dial.isShown());
        int[] at = new int[2];
        dial.getLocationInWindow(at);
        float cx = at[0] + dial.getWidth() / 2f, cy = at[1] + dial.getHeight() / 2f;
        handle.getLocationInWindow(at);
        // The handle's distance and angle from the dial's centre are taken in window coordinates,
        // so each move keeps it on the same circle.
        double r = Math.hypot(at[0] + handle.getWidth() / 2f - cx, at[1] + handle.getHeight() / 2f - cy);
        double start = Math.atan2(at[1] + handle.getHeight() / 2f - cy, at[0] + handle.getWidth() / 2f - cx);
        float[][] moves = new float[6][];
        for (int i = 0; i < moves.length; i++) {
            // Six steps of 10 degrees each end 60 degrees past the start.
            double a = start + Math.toRadians(10 * (i + 1));
            moves[i] = new float[]{(float) (cx + r * Math.cos(a)), (float) (cy + r * Math.sin(a))};
        }
        Screens.drag(handle, moves);
        // The dial turns at five times the route: 60 degrees of dial are 12 of route.
        assertEquals(angle + Math.toRadians(12), ReflectionHelpers.<Double>getField(mod, "routeAngle"), Math.toRadians(0.5));
        // A new list object, and not just changed points, marks that the route was planned again.
        await(() -> activity.getGroundItem().getRoutePoints() != route);
        // A turned route may run its first leg in the opposite direction, so headings are compared
        // modulo 180 and folded: a gap of 168 degrees counts as 12.
        double turned = Math.abs(firstLeg(activity.getGroundItem().getRoutePoints()) - leg) % 180;
        assertEquals(12, Math.min(turned, 180 - turned), 1);
    }

    @Test
    public void routeDialClosesToItsIconAndTheIconOpensIt() {
        plan(square(100, "6", "{\"0\":0,\"1\":0,\"2\":0,\"3\":0}"));
        View dial = activity.findViewById(R.id.drag_scale_view);
        Screens.tap(dial); // a tap on the open dial closes it to its icon
        assertFalse(dial.isShown());
        assertEquals("Turn route", Screens.shownWord(activity.findViewById(R.id.iv_touch_bar)));
        Screens.tap(activity, R.id.iv_touch_bar);
        assertTrue("the dial is open", dial.isShown());
        assertTrue(ReflectionHelpers.<Boolean>getField(activity.getMod(TaskMod.class), "rotating"));
        java.util.ArrayList<View> word = new java.util.ArrayList<>();
        Screens.shownTexts(dial, View.NO_ID); // lays the window out
        dial.getRootView().findViewsWithText(word, "Turn route", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the icon's word goes with the icon", 0, word.get(0).getWidth());
    }

    @Test
    public void edgeMarginPageChoosesAllEdges() {
        plan(square(100, "6", "{\"0\":0,\"1\":0,\"2\":0,\"3\":0}"));
        ((android.widget.Spinner) activity.findViewById(R.id.simple_spinner)).setSelection(1); // the edge-margin page
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ImageView check = activity.findViewById(R.id.iv_chooser);
        // getCreatedFromResId tells which drawable the check shows: the unchosen one before the
        // tap and the chosen one after.
        assertEquals(R.drawable.ffl_iv_choose, shadowOf(check.getDrawable()).getCreatedFromResId());
        Screens.tap(activity, R.id.tv_next); // one edge at a time: the switcher shows
        Screens.tap(activity, R.id.ll_chooser);
        assertEquals(R.drawable.ffl_iv_choosed, shadowOf(check.getDrawable()).getCreatedFromResId());
        assertTrue(ReflectionHelpers.<Boolean>getField(activity.getMod(TaskMod.class), "allZonesSelected"));
        assertFalse(activity.findViewById(R.id.tv_next).isShown()); // no edge to step to
        assertFalse(activity.findViewById(R.id.tv_previous).isShown());
    }

    @Test
    public void plannedRouteReachesTheDroneAsAMission() throws Exception {
        try (DroneSimulator sim = DroneSimulator.overUdp(14550)) {
            sim.start();
            // The multi and short-band flags are cleared before connecting, since other tests may
            // have left them set.
            Global.isMulti = false;
            Global.isShortBand = false;
            AppPrefs.getInstance().setConnectionParameterType(1); // the picker's UDP row
            BaseApp.getInstance().connectToDrone();
            await(() -> BaseApp.getInstance().getDrone().isConnected());
            List<WayPoint> route = plan(square(100, "6", "{\"0\":10,\"1\":10,\"2\":10,\"3\":10}"));
            for (double[] p : metres(route)) {
                // With 10 m margins on every edge, each point must lie within 10–90 m on both
                // axes; the extra 0.1 m allows for projection rounding.
                assertTrue("inside the 10 m margins", Math.min(p[0], p[1]) > 9.9 && Math.max(p[0], p[1]) < 90.1);
            }

            Screens.tap(activity, R.id.tv_send_point);
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog taskSet = ShadowDialog.getLatestDialog();
            Screens.tap(taskSet.findViewById(R.id.dialog_tv_confirm));
            // The mission holds one item more than the route, and item i + 1 carries waypoint i,
            // as the loop below checks.
            await(() -> sim.getMission().size() == route.size() + 1);
            for (int i = 0; i < route.size(); i++) {
                // Wire coordinates are degrees times 1e7.
                assertEquals(route.get(i).getWgsLatLng().getLatitude(), sim.getMission().get(i + 1).x / 1e7, 8e-6); // float on the wire
                assertEquals(route.get(i).getWgsLatLng().getLongitude(), sim.getMission().get(i + 1).y / 1e7, 8e-6);
            }
        } finally {
            // This disconnects even when an assertion fails, and it runs after the try has already
            // closed the simulator.
            BaseApp.getInstance().getDrone().disconnect();
        }
    }
}
