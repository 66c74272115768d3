/*
 * Base for the flight controllers of this family. onMavLinkMessageReceived dispatches heartbeat,
 * status text and the two RTK box messages, and protected decode helpers fill position, altitude,
 * speed, mode and satellite count for subclasses. Decoded values land in the state objects, which
 * getAttribute hands out by attribute name, and each change goes to the single drone listener as
 * an event string plus Bundle. A heartbeat runnable posted on the handler marks the link lost
 * after HEARTBEAT_TIMEOUT_MS of silence, and per-sensor runnables clear global sensor flags in the
 * same way. destroy cancels all of these runnables.
 */
package org.britevel.services.android.impl.core.drone.autopilot.apm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_jrtk_status;
import com.MAVLink.Messages.ardupilotmega.msg_kbox_status;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.drone.property.Altitude;
import com.raltatix.services.android.lib.drone.property.Attitude;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Gps;
import com.raltatix.services.android.lib.drone.property.JrtkStatus;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.Pump;
import com.raltatix.services.android.lib.drone.property.Radar;
import com.raltatix.services.android.lib.drone.property.SmartStatus;
import com.raltatix.services.android.lib.drone.property.Speed;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.drone.property.TaskStatus;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.DataLink;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.core.MAVLink.MavLinkMsgHandler;
import org.britevel.services.android.impl.core.MAVLink.WaypointManager;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.LogMessageListener;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;
import org.britevel.services.android.impl.core.drone.profiles.ParameterManager;
import org.britevel.services.android.impl.core.drone.variables.DebugData;
import org.britevel.services.android.impl.core.drone.variables.Mission;
import org.britevel.services.android.impl.core.drone.variables.RC;
import org.britevel.services.android.impl.core.model.AutopilotWarningParser;

import java.util.ArrayList;

/**
 * The part every flight controller of the family shares: heartbeat (link liveness, armed,
 * flying), text messages (warnings and calibration progress), position, altitude and speed, and
 * the state objects the app reads as attributes. Subclasses decode their own messages on top,
 * after calling super. Everything runs on the handler's thread; events go to the drone listener.
 */
public abstract class ArduPilot implements MavLinkDrone {

    /**
     * getAttribute accepts only names with this prefix. EVENT and EXTRA build on it, so an extra
     * key is ATTR + "event.extra." + name.
     */
    public static final String ATTR = "com.raltatix.services.android.lib.attribute.";
    public static final String EVENT = ATTR + "event.";
    public static final String EXTRA = EVENT + "extra.";

    /** Heartbeats missing for this long mark the link as lost. */
    public static final long HEARTBEAT_TIMEOUT_MS = 5000L;

    /**
     * This is the system_status value that counts as flying; any other status, standby included,
     * counts as on the ground.
     */
    private static final int MAV_STATE_ACTIVE = 4;
    /**
     * This is the armed bit of the heartbeat base_mode: 0x81 is armed, 0x01 is not.
     */
    private static final int MAV_MODE_FLAG_SAFETY_ARMED = 0x80;
    private static final int AUTOPILOT_IOT = 99;
    /**
     * Status texts that start with any of these count as calibration progress and skip warning
     * parsing. Matching is by prefix only.
     */
    private static final String[] CALIBRATION_PREFIXES = {"Calibration", "accel-start", "accel-done",
            "compass-doing-xy", "compass-doing-z", "compass-z-error", "compass-xy-error",
            "compass-done-normal", "compass-done-good", "compass-done-bad"};

    private final String id;
    protected final Context context;
    protected final Handler handler;
    private final DataLink.DataLinkProvider<MAVLinkMessage> mavClient;
    private final AutopilotWarningParser warningParser;
    private final LogMessageListener logListener;
    /**
     * There is a single listener, which setDroneListener replaces; events raised while it is null
     * are dropped.
     */
    private DroneInterfaces.OnDroneListener droneListener;

    /**
     * RC is built with this drone. getAttribute returns it under the event name "event.RC_IN"
     * rather than a plain attribute name.
     */
    protected final RC rc = new RC(this);
    protected final DroneStatus droneStatus = new DroneStatus();
    protected final Radar radar = new Radar();
    protected final SmartStatus smartStatus = new SmartStatus();
    protected final TaskStatus taskStatus = new TaskStatus();
    protected final Pump pump = new Pump();
    protected final DebugData debugData = new DebugData();
    protected final Gps vehicleGps = new Gps();
    protected final Attitude attitude = new Attitude();
    protected final Altitude altitude = new Altitude();
    protected final Speed speed = new Speed();
    protected final State state = new State();
    protected final JrtkStatus jrtkStatus = new JrtkStatus();
    /**
     * This is a shared singleton; it receives this drone's waypoint manager at construction and
     * every new position.
     */
    protected final APiData aPiData = APiData.getInstance();

    private final Mission mission = new Mission(this);
    private final WaypointManager waypointManager;
    private final ParameterManager parameterManager;

    /**
     * These defaults stand until the first accepted heartbeat overwrites them.
     */
    private int sysid = 1;
    private int compid = MavLinkMsgHandler.AUTOPILOT_COMPONENT_ID;
    private boolean connectionAlive;
    /**
     * heartbeatSeen tells the first heartbeat (HEARTBEAT_FIRST) apart from a return after a
     * timeout (HEARTBEAT_RESTORED). Nothing in this class resets it, destroy included.
     */
    private boolean heartbeatSeen;
    /**
     * wasFlying starts false, so ground heartbeats raise no ARMING_LAND until the first transition
     * to flying.
     */
    private boolean wasFlying;

    /**
     * It runs only if no heartbeat re-posts it in time. It marks the link lost but leaves
     * heartbeatSeen set, so the next heartbeat raises HEARTBEAT_RESTORED.
     */
    private final Runnable heartbeatWatchdog = new Runnable() {
        @Override
        public void run() {
            connectionAlive = false;
            notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT_TIMEOUT);
        }
    };

    /** Watchdogs that clear a sensor flag when its message stops (see restartWatchdogs). */
    private final Runnable[] sensorWatchdogs = {
            () -> Global.isSmart = false,
            () -> Global.isF9p = false,
            () -> Global.is906B = false,
            () -> Global.is482 = false,
            () -> Global.isTF = false,
            () -> Global.isTM = false,
            () -> Global.isTB = false,
            () -> Global.isAdF = false,
            () -> Global.isAdB = false,
            () -> Global.isRTKA = false,
            () -> Global.isRTKB = false,
    };

    /**
     * The waypoint and parameter managers share this drone's handler. The waypoint manager is
     * handed to APiData at once, before any heartbeat.
     */
    public ArduPilot(String id, Context context, DataLink.DataLinkProvider<MAVLinkMessage> mavClient,
                     Handler handler, AutopilotWarningParser warningParser,
                     LogMessageListener logListener) {
        this.id = id;
        this.context = context;
        this.mavClient = mavClient;
        this.handler = handler;
        this.warningParser = warningParser;
        this.logListener = logListener;
        this.waypointManager = new WaypointManager(this, handler);
        this.parameterManager = new ParameterManager(handler);
        aPiData.setWaypointManager(waypointManager);
    }

    public String getId() {
        return id;
    }

    public void setDroneListener(DroneInterfaces.OnDroneListener listener) {
        this.droneListener = listener;
    }

    @Override
    public int getSysid() {
        return sysid;
    }

    @Override
    public int getCompid() {
        return compid;
    }

    @Override
    public DataLink.DataLinkProvider<MAVLinkMessage> getMavClient() {
        return mavClient;
    }

    @Override
    public Mission getMission() {
        return mission;
    }

    @Override
    public WaypointManager getWaypointManager() {
        return waypointManager;
    }

    @Override
    public ParameterManager getParameterManager() {
        return parameterManager;
    }

    @Override
    public boolean isConnectionAlive() {
        return connectionAlive;
    }

    /**
     * The sensor runnables are removed, not run, so the Global flags keep their last values after
     * destroy.
     */
    @Override
    public void destroy() {
        handler.removeCallbacks(heartbeatWatchdog);
        for (Runnable r : sensorWatchdogs) {
            handler.removeCallbacks(r);
        }
        connectionAlive = false;
    }

    /**
     * getAttribute strips ATTR and switches on the rest: for example, ATTR + "GPS" returns
     * vehicleGps. A missing prefix, a null name or an unknown suffix gives null. Each parameter
     * request builds a fresh Parameters.
     */
    @Override
    public Object getAttribute(String type) {
        if (type == null || !type.startsWith(ATTR)) {
            return null;
        }
        switch (type.substring(ATTR.length())) {
            case "STATE":
                return state;
            case "GPS":
                return vehicleGps;
            case "ALTITUDE":
                return altitude;
            case "SPEED":
                return speed;
            case "ATTITUDE":
                return attitude;
            case "DRONESTATUS":
                return droneStatus;
            case "RADAR":
                return radar;
            case "SMART_STATUS":
                return smartStatus;
            case "TASK_STATUS":
                return taskStatus;
            case "PUMP":
                return pump;
            case "JRTK":
                return jrtkStatus;
            case "PARAMETERS":
                return toParameters(parameterManager.getParameters().values());
            case "PARAMETERS_REMOTE":
                return toParameters(parameterManager.getRemoteParameters().values());
            case "event.RC_IN":
                return rc;
            default:
                return null;
        }
    }

    /**
     * This copies the values into a new list, so the result does not follow later additions or
     * removals in the source collection.
     */
    private static Parameters toParameters(java.util.Collection<com.raltatix.services.android.lib.drone.property.Parameter> values) {
        Parameters parameters = new Parameters();
        parameters.setParametersList(new ArrayList<>(values));
        return parameters;
    }

    @Override
    public void notifyDroneEvent(DroneInterfaces.DroneEventsType event) {
        notifyAttributeListener(event.getAttributeEvent(), new Bundle());
    }

    /** Sends a raw attribute event with no extras. */
    public void notifyAttributeListener(String attributeEvent) {
        notifyAttributeListener(attributeEvent, new Bundle());
    }

    /**
     * The field is read once into a local, so a concurrent setDroneListener(null) between the
     * check and the call cannot cause a null dereference.
     */
    protected void notifyAttributeListener(String attributeEvent, Bundle extras) {
        DroneInterfaces.OnDroneListener l = droneListener;
        if (l != null) {
            l.onDroneEvent(attributeEvent, extras, this);
        }
    }

    @Override
    public void onMavLinkMessageReceived(MAVLinkMessage message) {
        // Only these four ids are decoded here. Any other message falls through the default case
        // untouched, so subclass messages need overrides.
        switch (message.msgid) {
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                processHeartbeat((msg_heartbeat) message);
                break;
            case msg_statustext.MAVLINK_MSG_ID_STATUSTEXT:
                processStatusText((msg_statustext) message);
                break;
            case msg_kbox_status.MAVLINK_MSG_ID_KBOX_STATUS:
                // KBOX status fills the box fields and JRTK status fills the account fields of the
                // same JrtkStatus. Both raise ATTR + "JRTK", and the other half keeps its last
                // values.
                msg_kbox_status kbox = (msg_kbox_status) message;
                jrtkStatus.setConnected_kox(kbox.connected);
                jrtkStatus.setVersion(kbox.version);
                jrtkStatus.setSim_id(kbox.sim_id);
                jrtkStatus.setSignal(kbox.signal);
                jrtkStatus.setInternet(kbox.internet);
                jrtkStatus.setSim_atived(kbox.sim_atived);
                notifyAttributeListener(ATTR + "JRTK");
                break;
            case msg_jrtk_status.MAVLINK_MSG_ID_JRTK_STATUS:
                msg_jrtk_status jrtk = (msg_jrtk_status) message;
                jrtkStatus.setConnected(jrtk.connected);
                jrtkStatus.setAccount_set(jrtk.account_set);
                jrtkStatus.setAccount_status(jrtk.account_status);
                notifyAttributeListener(ATTR + "JRTK");
                break;
            default:
                break;
        }
    }

    private void processHeartbeat(msg_heartbeat heartbeat) {
        // Only the flight controller's heartbeat tells link liveness and flight state; the IoT
        // module's (autopilot 99) does not.
        if (heartbeat.compid != MavLinkMsgHandler.AUTOPILOT_COMPONENT_ID
                || heartbeat.autopilot == AUTOPILOT_IOT) {
            return;
        }
        // getSysid and getCompid report the flight controller that last sent an accepted
        // heartbeat.
        sysid = heartbeat.sysid;
        compid = heartbeat.compid;
        // Removing and then re-posting pushes the deadline 5000 ms past this heartbeat, so at one
        // heartbeat a second about five missed in a row raise HEARTBEAT_TIMEOUT.
        handler.removeCallbacks(heartbeatWatchdog);
        handler.postDelayed(heartbeatWatchdog, HEARTBEAT_TIMEOUT_MS);
        // The first heartbeat raises HEARTBEAT_FIRST, and the first one after a timeout raises
        // HEARTBEAT_RESTORED. HEARTBEAT_NORMAL follows every accepted heartbeat in both cases.
        if (!heartbeatSeen) {
            heartbeatSeen = true;
            connectionAlive = true;
            notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT_FIRST);
        } else if (!connectionAlive) {
            connectionAlive = true;
            notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT_RESTORED);
        }
        notifyDroneEvent(DroneInterfaces.DroneEventsType.HEARTBEAT_NORMAL);

        // For example, base_mode 0x81 gives armed and system_status 4 gives flying. ARMING fires
        // only on a change, and Global.isArmed mirrors it.
        boolean armed = (heartbeat.base_mode & MAV_MODE_FLAG_SAFETY_ARMED) != 0;
        boolean flying = (heartbeat.system_status & 0xFF) == MAV_STATE_ACTIVE;
        if (armed != state.isArmed()) {
            state.setArmed(armed);
            Global.isArmed = armed;
            notifyDroneEvent(DroneInterfaces.DroneEventsType.ARMING);
        }
        // setFlying is written on each heartbeat, but ARMING_LAND fires only on a transition, such
        // as flying becoming false after a landing.
        state.setFlying(flying);
        if (flying != wasFlying) {
            wasFlying = flying;
            // armed2 is set when a flight has just ended and cleared when one starts.
            state.setArmed2(!flying);
            notifyDroneEvent(DroneInterfaces.DroneEventsType.ARMING_LAND);
        }
    }

    /**
     * The first matching prefix wins and returns early. The calibration status holds the text
     * while calibration is in progress and is cleared to null for texts starting with Calibration,
     * accel-done or compass-done, or containing error: "compass-doing-xy" is kept,
     * "compass-z-error" clears it.
     */
    private void processStatusText(msg_statustext msg) {
        String text = msg.getText();
        for (String prefix : CALIBRATION_PREFIXES) {
            if (text.startsWith(prefix)) {
                boolean done = text.startsWith("Calibration") || text.startsWith("accel-done")
                        || text.startsWith("compass-done") || text.contains("error");
                state.setCalibrationStatus(done ? null : text);
                Bundle extras = new Bundle();
                extras.putString(EXTRA + "CALIBRATION_IMU_MESSAGE", text);
                notifyAttributeListener(DroneInterfaces.DroneEventsType.CALIBRATION_IMU.getAttributeEvent(), extras);
                return;
            }
        }
        // Without a parser, every text counts as warning id 0 and goes to the log listener. A
        // non-zero id becomes an AUTOPILOT_MESSAGE event with id, severity and text, and is not
        // logged. With neither parser match nor log listener, the text is dropped.
        int warningId = warningParser == null ? 0 : warningParser.getWarningId(text);
        if (warningId != 0) {
            Bundle extras = new Bundle();
            extras.putInt(EXTRA + "AUTOPILOT_MESSAGE_ID", warningId);
            extras.putInt(EXTRA + "AUTOPILOT_MESSAGE_LEVEL", msg.severity);
            extras.putString(EXTRA + "AUTOPILOT_MESSAGE", text);
            notifyAttributeListener(EVENT + "AUTOPILOT_MESSAGE", extras);
        } else if (logListener != null) {
            logListener.onMessageLogged(msg.severity, text);
        }
    }

    /** Position and height above home from GLOBAL_POSITION_INT. */
    protected void processGlobalPositionInt(msg_global_position_int msg) {
        // lat and lon are in degrees times 1e7, and relative_alt is in millimetres above home. For
        // example, lat 473977418 gives 47.3977418, and relative_alt 12500 gives 12.5 m.
        LatLong position = new LatLong(msg.lat / 1E7, msg.lon / 1E7);
        vehicleGps.setPosition(position);
        aPiData.setLatLong(position);
        altitude.setAltitude(msg.relative_alt / 1000.0);
        notifyDroneEvent(DroneInterfaces.DroneEventsType.GPS);
        notifyDroneEvent(DroneInterfaces.DroneEventsType.ALTITUDE);
    }

    /**
     * Fix types and satellite counts of both receivers; the count shown is the better
     * receiver's.
     */
    protected void processGpsState(byte fixType2, byte fixType, byte satellites2, byte satellites) {
        // Fix types compare as unsigned bytes, and a tie goes to the first receiver. For example,
        // fixType2 5 against fixType 3 picks satellites2, while 3 against 3 picks satellites. Only
        // the count is stored.
        boolean secondBetter = (fixType2 & 0xFF) > (fixType & 0xFF);
        vehicleGps.setSatCount((secondBetter ? satellites2 : satellites) & 0xFF);
        notifyAttributeListener(EVENT + "GPS_COUNT");
    }

    protected void processVfrHud(msg_vfr_hud msg) {
        setAltitudeGroundAndAirSpeeds(msg.alt, msg.groundspeed, msg.airspeed, msg.climb);
        // Yaw is updated without an event of its own; listeners must read the attitude attribute
        // to see it.
        attitude.setYaw(msg.heading);
    }

    /** Altitude in metres, speeds in m/s; the air speed is not kept. */
    protected void setAltitudeGroundAndAirSpeeds(float alt, double groundSpeed, double airSpeed,
                                                 double verticalSpeed) {
        // This overwrites the height set from GLOBAL_POSITION_INT, so whichever of the two
        // messages arrives last decides the shown altitude.
        altitude.setAltitude(alt);
        speed.setGroundSpeed(groundSpeed);
        speed.setVerticalSpeed(verticalSpeed);
        notifyDroneEvent(DroneInterfaces.DroneEventsType.ALTITUDE);
        notifyDroneEvent(DroneInterfaces.DroneEventsType.SPEED);
    }

    /** Position from the vendor main message (degrees x 1e7). */
    protected void setGpsPositionKPlus(msg_app_main msg) {
        // Unlike processGlobalPositionInt, this leaves altitude untouched and raises only the GPS
        // event.
        LatLong position = new LatLong(msg.latitude / 1E7, msg.longitude / 1E7);
        vehicleGps.setPosition(position);
        aPiData.setLatLong(position);
        notifyDroneEvent(DroneInterfaces.DroneEventsType.GPS);
    }

    /** Flight mode from the vendor main message; a change raises the mode event. */
    protected void processMode(msg_app_main msg) {
        // Only the low 8 bits are kept, so a raw value of -1 compares as 255. MODE fires only when
        // the stored mode differs.
        int mode = msg.flihgt_mode & 0xFF;
        if (mode != state.getFlightMode()) {
            state.setFlightMode(mode);
            notifyDroneEvent(DroneInterfaces.DroneEventsType.MODE);
        }
    }

    /**
     * Re-arms the watchdog of one sensor flag (0 smart battery, 1 F9P, 2 906B, 3 482 RTK, 4 to 6
     * front, middle and back terrain radar, 7 and 8 front and back obstacle radar, 9 and 10 RTK A
     * and B): the flag is cleared when no message re-arms it within mills.
     */
    protected void restartWatchdogs(long mills, int type) {
        // An out-of-range type is ignored rather than throwing. A valid type cancels the pending
        // clear and schedules a new one: repeated restartWatchdogs(3000, 1) calls clear
        // Global.isF9p 3 s after the last call.
        if (type < 0 || type >= sensorWatchdogs.length) {
            return;
        }
        handler.removeCallbacks(sensorWatchdogs[type]);
        handler.postDelayed(sensorWatchdogs[type], mills);
    }
}
