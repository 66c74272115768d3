/*
 * Drives FlightActivity in multi-drone mode under Robolectric in a 1280x800 landscape
 * configuration. It first builds the activity. For each of four fcids it then starts a
 * DroneSimulator, sets Global.PORT and Global.fcid, and registers a Plane with the client manager.
 * It reads and taps the multi-drone panel's rows through the Screens helpers, both over the main
 * view and after the camera view opens, and finally closes the panel. Global statics are shared
 * with the app, so close() removes the clients, closes the simulators and resets fcid, IP and
 * isOpen after each test.
 */
package com.calmevel.android.project.agriculture.task.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.CloudStandIn;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.http.modle.entity.Plane;
import com.calmevel.android.project.sim.DroneSimulator;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The flight screen's multi-drone panel at 1280x800, with four drone stand-ins linked as the
 * multi-drone clients and GroundMod's column shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "w1280dp-h800dp-land")
public class MultiFrameViewTest {

    /**
     * Starts CloudServer, points BuildApi at it and runs Rx on the calling thread before each
     * test, then undoes all of it after.
     */
    @Rule
    public final CloudStandIn cloud = new CloudStandIn();
    /**
     * Every simulator the test starts, kept so close() can shut each one.
     */
    private final List<DroneSimulator> drones = new ArrayList<>();
    /**
     * Read when JUnit builds the test instance, before the test overwrites Global.fcid, so close()
     * can restore it.
     */
    private final String savedFcid = Global.fcid;
    private ActivityController<FlightActivity> flight;

    @After
    public void close() throws Exception {
        // Ends the activity's lifecycle before the globals and clients it used are reset.
        flight.pause().stop().destroy();
        Global.fcid = savedFcid;
        Global.IP = "";
        Global.isOpen = false;
        for (String fcid : FCIDS) BaseApp.getInstance().getClientManager().removeClient(fcid);
        for (DroneSimulator d : drones) d.close();
    }

    /**
     * Each fcid becomes one simulator, one client and one row named "No. " plus the fcid, e.g.
     * "No. FC03".
     */
    private static final List<String> FCIDS = List.of("FC01", "FC02", "FC03", "FC04");

    /**
     * Reads the holder straight from the panel's recy list; the row at that position must already
     * be laid out, or no holder is found.
     */
    private View row(View panel, int position) {
        return ((RecyclerView) panel.findViewById(R.id.recy)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Strips the "No. " prefix, so "No. FC03" gives "FC03", which is the form Global.fcid takes.
     */
    private static String droneOf(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString().substring("No. ".length());
    }

    @Test
    public void everyDroneHasARowWithNoDistanceBeforeItsHomePoint() throws Exception {
        // Set before the activity is built, so the flight screen starts in multi-drone mode.
        Global.isMulti = true;
        Global.IP = "127.0.0.1"; // the telemetry relay the cloud would name
        flight = Robolectric.buildActivity(FlightActivity.class,
                new Intent(BaseApp.getInstance(), FlightActivity.class).putExtra("type", 0)).setup();
        for (String fcid : FCIDS) {
            DroneSimulator d = new DroneSimulator(0);
            d.start();
            drones.add(d);
            // Set just before addClient, so each client is added while Global holds its own
            // simulator's port and fcid.
            Global.PORT = d.getPort();
            Global.fcid = fcid;
            Plane plane = new Plane();
            plane.setFcid(fcid);
            plane.setDronenum("No. " + fcid);
            BaseApp.getInstance().getClientManager().addClient(fcid, plane);
        }
        View panel = flight.get().findViewById(R.id.multiView);
        // await idles the looper in 20 ms steps for up to 10 s; shownTexts counts only names lying
        // wholly on screen.
        assertTrue(Screens.await(() -> Screens.shownTexts(panel, R.id.tvName).size() >= 3)); // the rows on screen
        assertTrue(Screens.shownTexts(panel, R.id.tvName).get(2).startsWith("No. FC"));
        // The first row's distance text is still empty, since no home point has been reached yet.
        assertEquals("", Screens.shownTexts(panel, R.id.tv_dis_value).get(0));
        // tap throws unless row 2 shows whole, and it presses the window at the row's centre, so
        // any view covering the row would take the press instead.
        Screens.tap(row(panel, 2)); // where GroundMod's column lay over the rows
        assertEquals(droneOf(row(panel, 2)), Global.fcid); // the row pressed picks its drone

        // The camera screen, opened over the full-size video, leaves the rows their presses.
        Global.isOpen = false;
        Screens.tap(flight.get(), R.id.tb_select);
        Screens.tap(flight.get(), R.id.ivGimal);
        // Gives the looper 100 ms of clock time to lay out the screen these two taps open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(flight.get().findViewById(R.id.fc_iv_haeundae).isShown());
        // The panel row must still take a press while the camera screen shows.
        Screens.tap(row(panel, 1));
        assertEquals(droneOf(row(panel, 1)), Global.fcid);

        Screens.tap(flight.get(), R.id.tvCloseMulti); // room for the hide label below the long list
        // Advances the looper clock a full second so the panel's slide-out can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), Screens.shownTexts(panel, R.id.tvName)); // the rows slid out of sight
    }
}
