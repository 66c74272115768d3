/*
 * Packets arrive on the link's threads and are posted to the handler, where each one goes first to
 * the message handler, then to the command tracker for acknowledgements and return points, and
 * last to the drone's parameter manager, waypoint manager and the drone itself once a heartbeat
 * has created it. Outgoing messages all pass through sendMessage, which stamps a wrapping sequence
 * number and, when a listener is given, registers the command with the tracker so an answer or a
 * five-second timeout reaches it. The connection and drone fields are shared between link
 * callbacks and handler work, so readers copy them to a local before use.
 */
package org.britevel.services.android.impl.core.drone.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.mavlink_msg_set_square_noflyzone;
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t;
import com.MAVLink.Messages.ardupilotmega.mavlink_set_cloud_polygon_fence_t;
import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_log_request_data;
import com.MAVLink.Messages.ardupilotmega.msg_log_request_end;
import com.MAVLink.Messages.ardupilotmega.msg_log_request_list;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.MAVLink.Messages.ardupilotmega.msg_request_rtl_location;
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location;
import com.MAVLink.Messages.ardupilotmega.msg_set_mission_id;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.raltatix.android.client.utils.connection.uart.BlueConnection;
import com.raltatix.android.client.utils.connection.uart.Uart2Connection;
import com.raltatix.android.client.utils.connection.uart.UartMavLinkConnection;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;
import com.raltatix.services.android.lib.drone.property.Altitude;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.VehicleMode;
import com.raltatix.services.android.lib.gcs.link.LinkConnectionStatus;
import com.raltatix.services.android.lib.model.AbstractReturnListener;
import com.raltatix.services.android.lib.model.ICommandListener;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.model.action.Action;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.connection.AndroidTcpConnection;
import org.britevel.services.android.impl.communication.connection.AndroidUdpConnection;
import org.britevel.services.android.impl.communication.connection.UartBleConnection;
import org.britevel.services.android.impl.communication.connection.usb.UartConnection;
import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.DataLink;
import org.britevel.services.android.impl.core.MAVLink.MavLinkMsgHandler;
import org.britevel.services.android.impl.core.MAVLink.MavLinkStreamRates;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection;
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnectionListener;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.LogMessageListener;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;
import org.britevel.services.android.impl.core.drone.autopilot.apm.ArduPilot;
import org.britevel.services.android.impl.core.drone.autopilot.apm.K3aPilot;
import org.britevel.services.android.impl.core.drone.autopilot.apm.K3aPlus;
import org.britevel.services.android.impl.core.drone.profiles.ParameterManager;
import org.britevel.services.android.impl.core.firmware.FirmwareType;
import org.britevel.services.android.impl.core.gcs.GCSHeartbeat;
import org.britevel.services.android.impl.core.model.AutopilotWarningParser;
import org.britevel.services.android.impl.utils.DataApi;
import org.britevel.services.android.impl.utils.DataParmsApi;
import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.britevel.services.android.impl.utils.Utils;
import timber.log.Timber;

/**
 * Owns the link to one drone and the drone object decoded from it. It opens the link the
 * ConnectionParameter names, feeds every packet (on the handler's thread) to the command
 * tracker, the heartbeat handler that creates the drone on the first typed heartbeat, the
 * parameter and waypoint managers and the drone, and runs the app's actions by sending the
 * matching MAVLink messages. Drone and link events reach the listener on the handler's thread.
 */
public class MavLinkDroneManager implements MavLinkConnectionListener,
        DataLink.DataLinkProvider<MAVLinkMessage>, DroneInterfaces.OnDroneListener, LogMessageListener {

    /**
     * Name under which this manager registers as a link listener and tags its log lines.
     */
    private static final String TAG = MavLinkDroneManager.class.getSimpleName();
    /**
     * Prefix of most action type strings matched in executeAction; a few actions use bare strings
     * and are matched without it.
     */
    private static final String ACTION = "com.raltatix.services.android.action.";
    private static final int DEFAULT_UDP_PORT = 14550;
    /** COMMAND_LONG the flight controller uses for its own control and calibration sub-commands. */
    private static final int CMD_CONTROL = 241;
    /**
     * Result code passed to onError when an action cannot be carried out on this link, or its
     * required data is missing.
     */
    private static final int MAV_RESULT_UNSUPPORTED = 3;

    /** Hears the drone and link events. */
    public interface Listener {
        void onDroneEvent(String event, Bundle extras);

        void onLinkStateUpdated(LinkConnectionStatus status);
    }

    private final Context context;
    private final ConnectionParameter connectionParameter;
    private final Handler handler;
    private final Listener listener;
    private final MavLinkMsgHandler msgHandler;
    private final DroneCommandTracker commandTracker;
    /**
     * Source of packet sequence numbers; atomic so sends from different threads never draw the
     * same counter value before it is masked to one byte.
     */
    private final AtomicInteger sequence = new AtomicInteger();
    private final GCSHeartbeat gcsHeartbeat;
    /**
     * Set by connect and never cleared here, so after disconnect it still refers to the closed
     * link.
     */
    private AndroidMavLinkConnection connection;
    /**
     * Null until the first heartbeat of a known family reaches onVehicleTypeReceived; until then
     * sysid() falls back to 1 and drone-dependent actions do nothing.
     */
    private ArduPilot drone;

    public MavLinkDroneManager(Context context, ConnectionParameter connectionParameter, Handler handler,
                               Listener listener) {
        this.context = context;
        this.connectionParameter = connectionParameter;
        this.handler = handler;
        this.listener = listener;
        this.msgHandler = new MavLinkMsgHandler(this);
        // The tracker shares this handler, so command timeouts and answers are delivered on the
        // same thread as the other events.
        this.commandTracker = new DroneCommandTracker(handler);
        this.gcsHeartbeat = new GCSHeartbeat(this, 1);
    }

    /**
     * The link for the parameter's type. TCP (2) goes to address:number and UDP (1) listens on
     * number (14550 when 0). USB (0, baud rate) and Bluetooth (3, address) take the serial links
     * of the uart package, BLE (4) the BLE UART bridge, and serial (5, 6) the device the number
     * selects.
     */
    public static AndroidMavLinkConnection createConnection(Context context, ConnectionParameter param) {
        // Unknown types return null, which connect turns into a FAILED link status instead of
        // throwing.
        switch (param.getConnectionType()) {
            case 1:
                // A non-positive number means no port was chosen, so for example 0 listens on
                // 14550 while 14551 is used as given.
                return new AndroidUdpConnection(context, param.getAddress(),
                        param.getNumber() > 0 ? param.getNumber() : DEFAULT_UDP_PORT);
            case 2:
                return new AndroidTcpConnection(context, param.getAddress(), param.getNumber());
            case 0:
                return new UartMavLinkConnection(context, new Uart2Connection(context, param.getNumber()));
            case 3:
                return new UartMavLinkConnection(context, new BlueConnection(param.getAddress()));
            case 4:
                return new UartBleConnection(context, param.getAddress());
            case 5:
            case 6:
                return new UartConnection(context, param.getNumber());
            default:
                return null;
        }
    }

    public ConnectionParameter getConnectionParameter() {
        return connectionParameter;
    }

    public MavLinkDrone getDrone() {
        return drone;
    }

    /** Opens the link; a type without a link reports FAILED at once. */
    public void connect() {
        // A new link object is built on every call; the previous one, if any, is not closed here.
        connection = createConnection(context, connectionParameter);
        if (connection == null) {
            // Goes through onComError, so the FAILED status is posted to the handler just like a
            // real link error.
            onComError("Unsupported connection type " + connectionParameter.getConnectionType());
            return;
        }
        // Registered before connect so the starting and connected callbacks of this same attempt
        // are not missed.
        connection.addMavLinkConnectionListener(TAG, this);
        // RTCM corrections from the RTK clients reach the drone through this link.
        APiData.getInstance().setMavlinkConnection(connection);
        // Link events now arrive asynchronously through the callbacks below.
        connection.connect(null);
    }

    public void disconnect() {
        // Local copy so a concurrent connect cannot swap the link between the null check and the
        // call.
        AndroidMavLinkConnection c = connection;
        if (c != null) {
            c.disconnect();
            // Only clears the shared RTK link if it still points at this link, so a link
            // registered since by another manager stays in place.
            if (APiData.getInstance().getMavLinkConnection() == c) {
                APiData.getInstance().setMavlinkConnection(null);
            }
        }
    }

    /** Link open and heartbeats arriving. */
    public boolean isConnected() {
        // All three conditions must hold: an open link alone reports false until a drone exists
        // and its heartbeats are judged alive.
        AndroidMavLinkConnection c = connection;
        return c != null && c.getConnectionStatus() == MavLinkConnection.MAV_LINK_CONNECTED
                && drone != null && drone.isConnectionAlive();
    }

    public Object getAttribute(String type) {
        ArduPilot d = drone;
        return d == null ? null : d.getAttribute(type);
    }

    // ---- link events (link threads) ----

    @Override
    public void onStartingConnection() {
        // Posted so the listener always hears link state on the handler's thread, in the order the
        // link reported it.
        handler.post(() -> {
            notifyEvent(ArduPilot.EVENT + "STATE_CONNECTING", new Bundle());
            listener.onLinkStateUpdated(new LinkConnectionStatus(LinkConnectionStatus.CONNECTING, null));
        });
    }

    @Override
    public void onConnect(long connectionTime) {
        // Heartbeats to the vehicle start immediately on the link thread; only the listener
        // notification is posted.
        gcsHeartbeat.setActive(true);
        handler.post(() -> listener.onLinkStateUpdated(
                new LinkConnectionStatus(LinkConnectionStatus.CONNECTED, null)));
    }

    @Override
    public void onReceivePacket(MAVLinkPacket packet) {
        // Every packet is decoded and dispatched later on the handler thread, so message
        // processing never runs concurrently with actions.
        handler.post(() -> handlePacket(packet));
    }

    @Override
    public void onDisconnect(long disconnectionTime) {
        // Heartbeats stop at once, before the posted cleanup runs.
        gcsHeartbeat.setActive(false);
        handler.post(() -> {
            // Pending commands are dropped without callbacks, so their listeners hear neither an
            // answer nor a timeout after the link goes down.
            commandTracker.clear();
            if (drone != null) {
                // The drone object is destroyed but the field keeps it, so a later heartbeat on a
                // new link reuses it in onVehicleTypeReceived instead of creating a new one.
                drone.destroy();
            }
            notifyEvent(ArduPilot.EVENT + "STATE_DISCONNECTED", new Bundle());
            listener.onLinkStateUpdated(new LinkConnectionStatus(LinkConnectionStatus.DISCONNECTED, null));
        });
    }

    @Override
    public void onComError(String errMsg) {
        handler.post(() -> listener.onLinkStateUpdated(LinkConnectionStatus.newFailedConnectionStatus(errMsg)));
    }

    private void handlePacket(MAVLinkPacket packet) {
        // Unpacking yields null for packets this code cannot decode, and those are skipped
        // entirely.
        MAVLinkMessage msg = packet.unpack();
        if (msg == null) {
            return;
        }
        // The message handler sees every decoded message first, including before any drone exists.
        msgHandler.receiveData(msg);
        if (msg.msgid == msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK
                || msg.msgid == msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK) {
            // Acknowledgements are matched to pending commands even while the drone is still null,
            // so commands sent before the first heartbeat can still succeed.
            commandTracker.onCommandAck(msg.msgid, msg);
        } else if (msg.msgid == msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION) {
            // RTL_LOCATION answers the single-drone return request made by executeReturnAction.
            commandTracker.onReturnAck((msg_rtl_location) msg);
        }
        // Local copy so the three calls below all go to the same drone.
        ArduPilot d = drone;
        if (d == null) {
            return;
        }
        // Parameter and waypoint managers see each message before the drone updates its own state.
        d.getParameterManager().processMessage(msg);
        d.getWaypointManager().processMessage(msg);
        d.onMavLinkMessageReceived(msg);
    }

    /** The first heartbeat of a known family creates the drone; later ones keep its type current. */
    public void onVehicleTypeReceived(FirmwareType type) {
        // Only the first call builds the drone; later calls with a different type just update it.
        if (drone == null) {
            AutopilotWarningParser parser = new AutopilotWarningParser(context);
            String id = connectionParameter.toString();
            // K3A and K3APRO get K3aPilot; every other family, including ones not listed, gets
            // K3aPlus.
            if (type == FirmwareType.K3A || type == FirmwareType.K3APRO) {
                drone = new K3aPilot(id, context, this, handler, parser, this);
            } else {
                drone = new K3aPlus(id, context, this, handler, parser, this);
            }
            drone.setFirmwareType(type);
            drone.setDroneListener(this);
            // The listener is called as parameter exchanges progress; complete marks the end of
            // one exchange of the given kind.
            drone.getParameterManager().setParameterListener((kind, complete) -> {
                // Only a finished plain read raises PARAMETERS_RECEIVED; remote reads and writes
                // do not.
                if (complete && kind == ParameterManager.KIND_READ) {
                    drone.notifyDroneEvent(DroneInterfaces.DroneEventsType.PARAMETERS_RECEIVED);
                }
                // A whole parameter-file exchange (DataParmsApi sets parameters_count) ends: a read
                // goes to the file, "0x15"; a write came from it, "0x14".
                if (complete && DataApi.parameters_count > 0 && kind <= ParameterManager.KIND_WRITE) {
                    // Reads are also written out as JSON before the event is posted, so
                    // subscribers to "0x15" find the file data ready.
                    if (kind == ParameterManager.KIND_READ) {
                        DataParmsApi.Companion.getMInstance().convertMapToJson(drone.getParameterManager().getParameters());
                    }
                    EventBus.getDefault().post(kind == ParameterManager.KIND_READ ? "0x15" : "0x14");
                }
                // Reset on every callback, including incomplete ones, so the file flag set by
                // DataParmsApi covers only the exchange already running.
                DataApi.parameters_count = 0;
            });
            // Starts the base stream set as soon as the drone exists; see requestStreams for the
            // rates.
            requestStreams(3);
        } else if (drone.getFirmwareType() != type) {
            // The drone keeps its class; only its firmware type is updated, so a change between
            // the two families does not rebuild it.
            drone.setFirmwareType(type);
        }
    }

    @Override
    public void onDroneEvent(String attributeEvent, Bundle extras, MavLinkDrone d) {
        // Drone events are forwarded unchanged; they arrive on whatever thread the drone raised
        // them.
        notifyEvent(attributeEvent, extras);
    }

    @Override
    public void onMessageLogged(int logLevel, String message) {
        // Vehicle text messages are only logged, not forwarded to the listener.
        Timber.tag(TAG).d("vehicle message %d: %s", logLevel, message);
    }

    private void notifyEvent(String event, Bundle extras) {
        // Called directly, with no post, so the caller's thread is the thread the listener sees.
        listener.onDroneEvent(event, extras);
    }

    // ---- data link ----

    @Override
    public void sendMessage(MAVLinkMessage message, ICommandListener commandListener) {
        // A message that cannot be packed is neither sent nor tracked, so its listener is never
        // called.
        MAVLinkPacket packet = message.pack();
        if (packet == null) {
            return;
        }
        // Masking keeps sequence numbers in 0..255: the 257th send draws counter 256 and goes out
        // as 0.
        packet.seq = sequence.getAndIncrement() & 0xFF;
        // With no link the packet is silently dropped, but the command is still tracked below, so
        // its listener gets onTimeout after five seconds.
        AndroidMavLinkConnection c = connection;
        if (c != null) {
            c.sendMavPacket(packet);
        }
        if (commandListener != null) {
            // Tracking happens after the send; an answer that arrives first is still matched
            // because answers are handled on the handler thread after this posted work.
            commandTracker.onCommandSubmitted(message, commandListener);
        }
    }

    @Override
    public void sendDotCmd(byte[] cmd) {
        // Raw bytes for the link itself, without MAVLink framing; ignored when no link exists.
        AndroidMavLinkConnection c = connection;
        if (c != null) {
            c.sendDotCmd(cmd);
        }
    }

    // ---- actions (handler thread) ----

    /** Runs one of the app's actions; unknown ones report MAV_RESULT_UNSUPPORTED. */
    public void executeAction(Action action, ICommandListener l) {
        // A missing bundle becomes an empty one, so every getter below returns its default (false,
        // 0, null) rather than failing.
        Bundle data = action.getData() == null ? new Bundle() : action.getData();
        ArduPilot d = drone;
        // Parameter traffic is sent without a listener; its progress is reported through the
        // parameter manager's listener instead.
        ParameterManager.Sink sink = msg -> sendMessage(msg, null);
        switch (action.getType()) {
            case ACTION + "ARM":
                // MAV_CMD_COMPONENT_ARM_DISARM: param1 is 1 to arm and 0 to disarm; param2 carries
                // 21196 only when the emergency flag is set.
                sendMessage(commandLong(400, data.getBoolean("extra_arm") ? 1 : 0,
                        data.getBoolean("extra_emergency_disarm") ? 21196 : 0, 0, 0, 0, 0, 0), l);
                break;
            // SET_MODE is tracked under key 11, so a second mode change before the answer replaces
            // the first, which then times out silently.
            case ACTION + "SET_VEHICLE_MODE": {
                VehicleMode mode = data.getParcelable("extra_vehicle_mode");
                msg_set_mode msg = new msg_set_mode();
                msg.target_system = (byte) sysid();
                msg.base_mode = 1;
                // A missing mode sends custom mode 0 rather than failing.
                msg.custom_mode = mode == null ? 0 : mode.getMode();
                sendMessage(msg, l);
                break;
            }
            case ACTION + "SET_VEHICLE_HOME": {
                LatLongAlt home = data.getParcelable("extra_vehicle_home_location");
                if (home == null) {
                    unsupported(l);
                    break;
                }
                // MAV_CMD_DO_SET_HOME with position in params 5 to 7; the casts to float reduce
                // coordinate precision.
                sendMessage(commandLong(179, 0, 0, 0, 0, (float) home.getLatitude(),
                        (float) home.getLongitude(), (float) home.getAltitude()), l);
                break;
            }
            case ACTION + "REBOOT":
                // MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN with param1 1.
                sendMessage(commandLong(246, 1, 0, 0, 0, 0, 0, 0), l);
                break;
            case ACTION + "DO_GUIDED_TAKEOFF":
                // MAV_CMD_NAV_TAKEOFF with the target altitude in param7; no altitude given means
                // 0.
                sendMessage(commandLong(22, 0, 0, 0, 0, 0, 0, (float) data.getDouble("extra_altitude")), l);
                break;
            case ACTION + "SEND_GUIDED_POINT": {
                LatLong point = data.getParcelable("extra_guided_point");
                // Without an explicit altitude the drone's current altitude is kept, or 0 when no
                // altitude is known yet.
                float alt = data.containsKey("extra_altitude") ? data.getFloat("extra_altitude")
                        : currentAltitude();
                if (point == null) {
                    unsupported(l);
                    break;
                }
                // Tracked under the MISSION_ACK key, so the answer is a MISSION_ACK rather than a
                // COMMAND_ACK.
                sendMessage(guidedPoint(point, alt), l);
                break;
            }
            case ACTION + "START_MISSION": {
                int type = data.getInt("extra_mission_type");
                // Mission type 1 maps to param1 2, type 2 to 3, and any other value, including a
                // missing one, to 0.
                float param1 = type == 1 ? 2 : type == 2 ? 3 : 0;
                // MAV_CMD_MISSION_START with the altitude in param7.
                sendMessage(commandLong(300, param1, 0, 0, 0, 0, 0, data.getFloat("extra_altitude")), l);
                break;
            }
            case ACTION + "CONTROL_MISSION": {
                float cmd = data.getFloat("extra_control_cmd");
                float act = data.getFloat("extra_control_action");
                byte direction = data.getByte("extra_control_direction");
                // Action 21 always sends param2 as 0; command 3 is the only one that carries the
                // direction in param3, so direction is ignored otherwise.
                sendMessage(commandLong(CMD_CONTROL, act, act == 21f ? 0 : cmd,
                        cmd == 3f ? direction : 0, 0, 0, 0, 0), l);
                break;
            }
            case ACTION + "SEND_TASK_PARAMS": {
                Serializable task = data.getSerializable("extra_task_params");
                // Also rejects a null or otherwise typed extra with MAV_RESULT_UNSUPPORTED.
                if (task instanceof mavlink_set_task_param_t) {
                    sendMessage((mavlink_set_task_param_t) task, l);
                } else {
                    unsupported(l);
                }
                break;
            }
            case ACTION + "SEND_MISSION_ID": {
                msg_set_mission_id msg = new msg_set_mission_id();
                // A missing id sends 0.
                msg.mission_id = data.getLong("extra_mission_id");
                sendMessage(msg, l);
                break;
            }
            case ACTION + "START_MAGNETOMETER_CALIBRATION":
                // All CMD_CONTROL actions share tracker key 241, so starting one before the
                // previous is answered makes the earlier listener time out silently.
                sendMessage(commandLong(CMD_CONTROL, 0, 1, 0, 0, 0, 0, 0), l);
                break;
            case ACTION + "START_IMU_CALIBRATION":
                sendMessage(commandLong(CMD_CONTROL, 0, 0, 0, 0, 1, 0, 0), l);
                break;
            case ACTION + "COMMAND_PARAMETERS": // battery calibration: the measured voltage
                // The voltage goes in param7 with param6 set to 3.
                sendMessage(commandLong(CMD_CONTROL, 0, 0, 0, 0, 0, 3, data.getFloat("extra_parameters_command_bat")), l);
                break;
            case "extra_parameters_command_remote_cal":
                sendMessage(commandLong(CMD_CONTROL, 3, 0, 0, 0, 0, 0, 0), l);
                break;
            case "extra_parameters_command_remote_exit":
                sendMessage(commandLong(CMD_CONTROL, 4, 0, 0, 0, 0, 0, 0), l);
                break;
            case "extra_parameters_command_spray": {
                // Pump calibration points 0..4 use sub-commands 9, 8, 7, 13 and 14.
                int point = data.getInt("extra_parameters_command_type");
                // For example point 3 sends sub-command 13 in param1, with the unit value in
                // param2.
                float[] sub = {9, 8, 7, 13, 14};
                // Out-of-range or missing-but-negative points are rejected; a missing point reads
                // as 0 and uses sub-command 9.
                if (point < 0 || point >= sub.length) {
                    unsupported(l);
                    break;
                }
                sendMessage(commandLong(CMD_CONTROL, sub[point],
                        data.getFloat("extra_parameters_command_spray_unit"), 0, 0, 0, 0, 0), l);
                break;
            }
            case ACTION + "SET_BACK_POINT": {
                mavlink_rtl_relay_point_t msg = new mavlink_rtl_relay_point_t();
                // Only the first slot is filled and count set to 1; missing coordinates send 0.
                msg.latitude[0] = data.getInt("back_lat");
                msg.longitude[0] = data.getInt("back_lon");
                msg.count = 1;
                sendMessage(msg, l);
                break;
            }
            case ACTION + "SET_FENCE": {
                List<LatLong> points = data.getParcelableArrayList("fence_point");
                mavlink_set_cloud_polygon_fence_t msg = new mavlink_set_cloud_polygon_fence_t();
                // Points beyond the message's array size are dropped; a missing list sends an
                // empty fence with count 0.
                int n = points == null ? 0 : Math.min(points.size(), msg.latitude.length);
                for (int i = 0; i < n; i++) {
                    // Degrees scaled to 1E7 integer units: 22.5 becomes 225000000.
                    msg.latitude[i] = (int) Math.round(points.get(i).getLatitude() * 1E7);
                    msg.longitude[i] = (int) Math.round(points.get(i).getLongitude() * 1E7);
                }
                // Cast to byte, which holds the count as long as the array size stays within a
                // byte.
                msg.count = (byte) n;
                msg.alt_min = data.getFloat("fence_alt_min");
                msg.alt_max = data.getFloat("fence_alt_max");
                msg.target_system = (byte) sysid();
                msg.target_component = 1;
                sendMessage(msg, l);
                break;
            }
            case ACTION + "SET_NOFLY": {
                List<LatLong> points = data.getParcelableArrayList("no_fly_point");
                mavlink_msg_set_square_noflyzone msg = new mavlink_msg_set_square_noflyzone();
                // Points beyond the message's array size are dropped; a missing list sends all
                // zero coordinates.
                int n = points == null ? 0 : Math.min(points.size(), msg.latitude.length);
                for (int i = 0; i < n; i++) {
                    msg.latitude[i] = (int) Math.round(points.get(i).getLatitude() * 1E7);
                    msg.longitude[i] = (int) Math.round(points.get(i).getLongitude() * 1E7);
                }
                msg.target_system = (byte) sysid();
                msg.target_component = 1;
                sendMessage(msg, l);
                break;
            }
            case "com.raltatix.services.android.lib.drone.action.state.action.UPDATE_VEHICLE_DATA_STREAM_RATE":
                // Success is reported right away; stream rate requests get no answer to wait for.
                requestStreams(data.getInt("extra_vehicle_data_stream_rate"));
                success(l);
                break;
            case ACTION + "REFRESH_LOG": {
                msg_log_request_list msg = new msg_log_request_list();
                msg.start = 0;
                // Start 0 and end 0xFFFF ask for the whole log list.
                msg.end = 0xFFFF;
                msg.target_system = (byte) sysid();
                msg.target_component = 1;
                // Log requests are sent untracked and success is posted at once, so success only
                // means the request was handed to the link.
                sendMessage(msg, null);
                success(l);
                break;
            }
            case ACTION + "GET_LOGS": {
                msg_log_request_data msg = new msg_log_request_data();
                // Masks widen the signed extras to unsigned values: a short of -1 becomes id 65535
                // and an int of -1 becomes 4294967295.
                msg.id = data.getShort("extra_log_id") & 0xFFFF;
                msg.ofs = data.getInt("extra_log_ofs") & 0xFFFFFFFFL;
                msg.count = data.getInt("extra_log_count") & 0xFFFFFFFFL;
                msg.target_system = (byte) sysid();
                msg.target_component = 1;
                sendMessage(msg, null);
                success(l);
                break;
            }
            case ACTION + "END_LOG": {
                msg_log_request_end msg = new msg_log_request_end();
                msg.target_system = (byte) sysid();
                msg.target_component = 1;
                sendMessage(msg, null);
                success(l);
                break;
            }
            case ACTION + "REFRESH_PARAMETERS":
                // With no drone nothing is sent and the listener is never called; the parameter
                // actions below also never call it.
                if (d != null) {
                    d.getParameterManager().refreshParameters(sink);
                }
                break;
            case ACTION + "READ_PARAMETERS":
                readParameters(d, data.getParcelable("extra_parameters"), sink, ParameterManager.KIND_READ);
                break;
            case ACTION + "READ__REMOTE_PARAMETERS":
                readParameters(d, data.getParcelable("extra_parameters_remote"), sink,
                        ParameterManager.KIND_REMOTE_READ);
                break;
            case ACTION + "READ__WRITE_REMOTE_PARAMETERS":
                writeParameters(d, data.getParcelable("extra_parameters_remote"), sink,
                        ParameterManager.KIND_REMOTE_READ_WRITE);
                break;
            case ACTION + "WRITE_PARAMETERS":
                writeParameters(d, data.getParcelable("extra_parameters"), sink, ParameterManager.KIND_WRITE);
                break;
            case ACTION + "WRITE_REMOTE_PARAMETERS":
                writeParameters(d, data.getParcelable("extra_parameters_remote"), sink,
                        ParameterManager.KIND_REMOTE_WRITE);
                break;
            case ACTION + "WRITE_PARAMETER": {
                Parameter p = data.getParcelable("extra_parameter");
                if (d != null && p != null) {
                    // Wrapped as a one-item list so a single parameter uses the same write path as
                    // a batch.
                    d.getParameterManager().writeParameters(Collections.singletonList(p), sink,
                            ParameterManager.KIND_WRITE);
                }
                break;
            }
            case "extra_parameters_command_dot_mode":
                // Reads the field directly instead of a local copy, unlike the other link users.
                if (connection != null) {
                    connection.sendDotCmd2(data.getInt("extra_dot_cmd"));
                }
                break;
            case "extra_parameters_command_remote_mode":
                // The extra is a hex string converted to raw bytes for the link.
                sendDotCmd(Utils.hexString2Bytes(data.getString("extra_remote_cmd")));
                break;
            case "extra_parameters_command_remote_baud":
                try {
                    if (connection != null) {
                        // Failures are only logged; the listener is not called on this path.
                        connection.setUsbBaudRate(data.getByte("extra_remote_baudrate"));
                    }
                } catch (IOException e) {
                    Timber.e(e);
                }
                break;
            default:
                // ACTIVE, ACTIVE2 and argc.ACTIVE (device activation), SET_BAUD, CRUISE,
                // ENABLE_RETURN_TO_ME have no known message on this link.
                Timber.tag(TAG).w("Action %s is not supported on this link", action.getType());
                // Every unmatched action, including a null-safe mismatch of prefixes, ends in
                // MAV_RESULT_UNSUPPORTED.
                unsupported(l);
                break;
        }
    }

    /** Asks for the vehicle's return point; the listener hears the RTL_LOCATION answer once. */
    public void executeReturnAction(Action action, AbstractReturnListener l) {
        // A missing bundle makes the return type 0.
        Bundle data = action.getData() == null ? new Bundle() : action.getData();
        // Set before sending so the answer cannot arrive before a listener is there; a newer
        // request replaces the older listener, which is then never called.
        commandTracker.setReturnListener(l);
        msg_request_rtl_location msg = new msg_request_rtl_location();
        msg.target_system = (byte) sysid();
        msg.target_component = 1;
        msg.type = data.getByte("extra_return_type");
        // Sent untracked; the only reply path is the RTL_LOCATION handling in handlePacket.
        sendMessage(msg, null);
    }

    /** Uploads (SET_MISSION) or downloads (LOAD_WAYPOINTS) the mission. */
    @SuppressWarnings("unchecked")
    public void executeMissionAction(Action action, IMissionStateListener l) {
        ArduPilot d = drone;
        // With no drone the mission listener is never called.
        if (d == null) {
            return;
        }
        // The listener is attached even when the action type matches neither branch.
        d.getWaypointManager().setWaypointManagerListener(l);
        if ((ACTION + "SET_MISSION").equals(action.getType())) {
            Serializable items = action.getData().getSerializable("extra_mission");
            // Copied into a new list so the waypoint manager works on its own list; a non-list
            // extra fails the unchecked cast here.
            d.getWaypointManager().writeWaypoints(new ArrayList<>((List<msg_mission_item>) items));
        } else if ((ACTION + "LOAD_WAYPOINTS").equals(action.getType())) {
            d.getWaypointManager().getWaypoints();
        }
    }

    private void readParameters(ArduPilot d, Parameters parameters, ParameterManager.Sink sink, int kind) {
        if (d != null && parameters != null) {
            // Only parameter names are sent for a read; values come back through the parameter
            // manager.
            d.getParameterManager().readParameters(ParameterManager.names(parameters.getParametersList()),
                    sink, kind);
        }
    }

    private void writeParameters(ArduPilot d, Parameters parameters, ParameterManager.Sink sink, int kind) {
        if (d != null && parameters != null) {
            d.getParameterManager().writeParameters(parameters.getParametersList(), sink, kind);
        }
    }

    /**
     * Stream set 0 adds RC input, 2 adds extended status, 3 is the base set (status 1 Hz, main and
     * task data 5 Hz); any other value stops the streams.
     */
    private void requestStreams(int type) {
        int ext = 0;
        int main = 0;
        int task = 0;
        int rcRate = 0;
        int extStatus = 0;
        // Types 0, 2 and 3 share the base rates; type 1 or any other value leaves every rate 0,
        // which stops the streams.
        if (type == 0 || type == 2 || type == 3) {
            ext = 1;
            main = 5;
            task = 5;
            // For example type 0 gives rcRate 5 and extStatus 0, type 2 gives rcRate 0 and
            // extStatus 1, and type 3 gives both 0.
            rcRate = type == 0 ? 5 : 0;
            extStatus = type == 2 ? 1 : 0;
        }
        MavLinkStreamRates.setupStreamRates(this, (short) sysid(), (short) 1, task, ext, 0, 0, 0, 0,
                rcRate, 0, 0, 0, extStatus, 0, main, 0);
    }

    private int sysid() {
        // Commands built before the first heartbeat target system 1.
        return drone == null ? 1 : drone.getSysid();
    }

    private float currentAltitude() {
        Object alt = getAttribute(ArduPilot.ATTR + "ALTITUDE");
        // Falls back to 0 when the drone is missing or the attribute is of another type.
        return alt instanceof Altitude ? (float) ((Altitude) alt).getAltitude() : 0f;
    }

    private msg_command_long commandLong(int command, float p1, float p2, float p3, float p4, float p5,
                                         float p6, float p7) {
        msg_command_long msg = new msg_command_long();
        msg.target_system = (byte) sysid();
        // Every command here targets component 1.
        msg.target_component = 1;
        msg.command = command;
        msg.param1 = p1;
        msg.param2 = p2;
        msg.param3 = p3;
        msg.param4 = p4;
        msg.param5 = p5;
        msg.param6 = p6;
        msg.param7 = p7;
        return msg;
    }

    /** A guided-mode target: MISSION_ITEM_INT with current = 2, NAV_WAYPOINT, global frame. */
    private msg_mission_item_int guidedPoint(LatLong point, float alt) {
        msg_mission_item_int msg = new msg_mission_item_int();
        msg.seq = 0;
        // Current 2 marks the item as a guided target rather than a mission entry, so seq 0 does
        // not overwrite the mission.
        msg.current = 2;
        msg.frame = 0;
        msg.command = 16;
        // Degrees scaled to 1E7 integer units as MISSION_ITEM_INT requires: 47.3977 becomes
        // 473977000.
        msg.x = (int) Math.round(point.getLatitude() * 1E7);
        msg.y = (int) Math.round(point.getLongitude() * 1E7);
        msg.z = alt;
        msg.autocontinue = 1;
        msg.target_system = (byte) sysid();
        msg.target_component = 1;
        return msg;
    }

    private void success(ICommandListener l) {
        if (l != null) {
            // Posted so success reaches the listener on the handler thread like tracker answers; a
            // failure in the remote listener is only logged.
            handler.post(() -> {
                try {
                    l.onSuccess();
                } catch (RemoteException e) {
                    Timber.e(e);
                }
            });
        }
    }

    private void unsupported(ICommandListener l) {
        if (l != null) {
            // Posted like success; the error code is always MAV_RESULT_UNSUPPORTED.
            handler.post(() -> {
                try {
                    l.onError(MAV_RESULT_UNSUPPORTED);
                } catch (RemoteException e) {
                    Timber.e(e);
                }
            });
        }
    }
}
