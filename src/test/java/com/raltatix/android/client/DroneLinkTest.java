/*
 * Runs BaseApp's drone connection under Robolectric against a DroneSimulator on UDP port 14550. It
 * checks heartbeats, mission upload and download, command answers, heartbeat loss and recovery,
 * and dropping of a corrupted frame. Before each test, connect resets static state, sets up the
 * handset UDP connection, connects through BaseApp and waits for the link. close tears down both
 * the link and the simulator afterwards. Drone events and command answers are gathered as strings,
 * and await polls them while the main looper is idled.
 */
package com.raltatix.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.Screens;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.Loopback;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.utils.DataUtils;
import com.calmevel.android.project.sim.DroneSimulator;
import com.raltatix.android.client.apis.ControlApi;
import com.raltatix.android.client.apis.MissionApi;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.android.client.interfaces.DroneListener;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.drone.property.VehicleMode;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.model.MissionState;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** BaseApp's own drone link, opened as the app opens it, against the drone stand-in over UDP. */
@RunWith(RobolectricTestRunner.class)
public class DroneLinkTest {

    /**
     * Event names seen by the listener are this prefix plus a suffix such as STATE_CONNECTED.
     */
    private static final String EV = "com.raltatix.services.android.lib.attribute.event.";
    /**
     * Callbacks append to these lists while await's conditions read them. CopyOnWriteArrayList
     * iterates over a snapshot, so a read and an append do not clash.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private DroneSimulator sim;
    private Drone drone;

    @Before
    public void connect() throws Exception {
        // These static flags keep their values from one test to the next, so each run sets them
        // before connecting.
        Global.isMulti = false;
        Global.isShortBand = false;
        Loopback.only(); // the flight record a landing uploads
        sim = DroneSimulator.overUdp(14550);
        sim.start();
        // The handset's UDP row (connection type 1), which the remote-binding lock lets through.
        BaseApp app = BaseApp.getInstance();
        app.remoteType = 0;
        AppPrefs.getInstance().setConnectionParameterType(1);
        // Fails early if the connection row chosen above would not pass the check.
        assertTrue(DataUtils.INSTANCE.isRcEnable());
        AppPrefs.getInstance().setLoginInfo(new UserInfo()); // the landing's flight record names its user
        app.addApiListener(new BaseApp.ApiListener() {
            @Override
            public void onApiConnected() {
            }

            @Override
            public void onApiDisconnected() {
            }
        });
        // Runs whatever the listener registration posted to the main looper before the drone is
        // taken from the app.
        shadowOf(Looper.getMainLooper()).idle();
        drone = app.getDrone();
        drone.registerDroneListener(new DroneListener() {
            @Override
            public void onDroneEvent(String event, Bundle extras) {
                events.add(event);
            }

            @Override
            public void onDroneServiceInterrupted(String errorMsg) {
            }
        });
        // The drone listener is registered before connecting, so STATE_CONNECTED and HEART_NORMAL
        // are both caught in events.
        BaseApp.connectToDrone(app);
        await(() -> drone.isConnected());
        assertTrue(events.containsAll(Arrays.asList(EV + "STATE_CONNECTED", EV + "HEART_NORMAL")));
    }

    @After
    public void close() throws Exception {
        // The link is disconnected before the simulator is closed, so the next test's connect can
        // open a fresh simulator on the same port.
        drone.disconnect();
        sim.close();
    }

    /** Idles the main looper in step with real time until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        assertTrue(Screens.await(condition));
    }

    /**
     * Turns each command outcome into name:ok, name:error followed by the code, or name:timeout,
     * so a test can wait for one exact answer.
     */
    private AbstractCommandListener recorder(String name) {
        return new AbstractCommandListener() {
            @Override
            public void onSuccess() {
                answers.add(name + ":ok");
            }

            @Override
            public void onError(int executionError) {
                answers.add(name + ":error" + executionError);
            }

            @Override
            public void onTimeout() {
                answers.add(name + ":timeout");
            }
        };
    }

    /**
     * Reads a parameter from the drone's PARAMETERS attribute by name. A name the link never
     * received gives null, as the last test relies on.
     */
    private Parameter param(String name) {
        Parameters p = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
        return p.getParameter(name);
    }

    @Test
    public void everyHeartbeatIsNormalAndOnlyTheFirstConnects() throws Exception {
        // Three or more heartbeats each raise HEART_NORMAL, yet the connected event stays at one.
        await(() -> events.stream().filter((EV + "HEART_NORMAL")::equals).count() >= 3);
        assertEquals(1, events.stream().filter((EV + "STATE_CONNECTED")::equals).count());
    }

    @Test
    public void missionIsUploadedAndReadBack() throws Exception {
        await(() -> events.contains(EV + "TASK_STATUS_UPDATE")); // firmware version known
        List<msg_mission_item> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            msg_mission_item item = new msg_mission_item();
            item.seq = i;
            item.command = 16;
            item.x = 30.0f + i * 0.001f;
            item.y = 114.0f;
            item.z = 5;
            items.add(item);
        }
        List<MissionState.AllMissionState> ends = new CopyOnWriteArrayList<>();
        IMissionStateListener listener = new IMissionStateListener() {
            @Override
            public void onBeginWaypointEvent(MissionState s) {
            }

            @Override
            public void onWaypointEvent(MissionState s, int index, int count) {
            }

            @Override
            public void onEndWaypointEvent(MissionState s) {
                ends.add(s.allMissionState);
            }
        };
        MissionApi.getApi(drone).sendMission(items, listener);
        // One end event marks the finished upload, and the download below raises the count to 2.
        await(() -> ends.size() == 1);
        assertEquals(3, sim.getMission().size());
        // The simulator holds x scaled by 10^7: 30.001 × 10^7 = 300 010 000, with 100 allowed for
        // the float rounding of 30.001f.
        assertEquals(300010000, sim.getMission().get(1).x, 100);

        MissionApi.getApi(drone).loadWaypoints(listener);
        await(() -> ends.size() == 2);
        // The read-back items are kept in the APiData instance in the same scaled integer form.
        List<msg_mission_item_int> back = APiData.getInstance().getMissionInt();
        assertEquals(3, back.size());
        assertEquals(sim.getMission().get(2).x, back.get(2).x);
    }

    @Test
    public void commandsAreAcknowledgedAndRefused() throws Exception {
        // A take-off before arming is refused with execution error 4.
        ControlApi.getApi(drone).takeoff(2.5, recorder("takeoff"));
        await(() -> answers.contains("takeoff:error4"));

        VehicleApi.getApi(drone).arm(true, recorder("arm"));
        await(() -> answers.contains("arm:ok"));
        ControlApi.getApi(drone).takeoff(2.5, recorder("takeoff"));
        await(() -> answers.contains("takeoff:ok") && state().isFlying() && state().isArmed());

        // The switch to PLANE_MANUAL is recorded as land. Afterwards the craft is disarmed and not
        // flying with isArmed2 true, and the simulator also reports no flight.
        VehicleApi.getApi(drone).setVehicleMode(VehicleMode.PLANE_MANUAL, recorder("land"));
        await(() -> answers.contains("land:ok"));
        await(() -> !state().isArmed() && !state().isFlying() && state().isArmed2());
        assertFalse(sim.isFlying());
    }

    private State state() {
        return drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
    }

    @Test
    public void lostHeartbeatTimesOutToDisconnected() throws Exception {
        // With heartbeats stopped the link raises HEARTBEAT_TIMEOUT and reports disconnected.
        // Turning heartbeats back on reconnects it and raises HEARTBEAT_RESTORED.
        sim.setHeartbeatEnabled(false);
        await(() -> events.contains(EV + "HEARTBEAT_TIMEOUT"));
        assertFalse(drone.isConnected());
        sim.setHeartbeatEnabled(true);
        await(() -> drone.isConnected() && events.contains(EV + "HEARTBEAT_RESTORED"));
    }

    @Test
    public void corruptedFrameIsDropped() throws Exception {
        msg_param_value bad = new msg_param_value();
        bad.setParam_Id("ANGLE_MAX");
        bad.param_value = 99;
        // The good frame is sent after the bad one, so once LAND_SPEED is known the corrupted
        // ANGLE_MAX frame has already been handled. It must have left no parameter behind.
        sim.sendCorrupted(bad);
        msg_param_value good = new msg_param_value();
        good.setParam_Id("LAND_SPEED");
        good.param_value = 0.7f;
        sim.send(good);
        await(() -> param("LAND_SPEED") != null);
        assertNull(param("ANGLE_MAX"));
    }
}
