/*
 * Stand-in for the drone (flight controller behind its radio link), for tests and for running
 * the app against something on a desk. Not part of the app: it speaks the app's MAVLink framing
 * through the project's own codec classes, over TCP or UDP on the loopback interface.
 */
package com.calmevel.android.project.sim;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t;
import com.MAVLink.Messages.ardupilotmega.mavlink_set_cloud_polygon_fence_t;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_command_ack;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_link_short;
import com.MAVLink.Messages.ardupilotmega.msg_log_data;
import com.MAVLink.Messages.ardupilotmega.msg_log_entry;
import com.MAVLink.Messages.ardupilotmega.msg_log_request_data;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request_int;
import com.MAVLink.Messages.ardupilotmega.msg_param_request_read;
import com.MAVLink.Messages.ardupilotmega.msg_param_set;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.MAVLink.Messages.ardupilotmega.msg_request_rtl_location;
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location;
import com.MAVLink.Messages.ardupilotmega.msg_set_mission_id;
import com.MAVLink.Messages.ardupilotmega.msg_set_mode;
import com.MAVLink.Messages.ardupilotmega.msg_statustext;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_task_status_t;
import com.MAVLink.Parser;
import com.calmevel.android.k3a.crypt.CryptUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A simulated spraying drone: one TCP client at a time on a loopback port, or (overUdp) datagrams
 * to and from the app's UDP port on loopback. It sends a heartbeat
 * each second (while enabled) and the streams the app asks for with REQUEST_DATA_STREAM
 * (status, short-band telemetry, main data with position, task status). It keeps real state: parameters (list, read,
 * set), the mission (upload with COUNT / REQUEST / ITEM / ACK, download with REQUEST_LIST /
 * REQUEST / ITEM), arming, flight mode, and a point-mass flight model at 10 Hz (take-off, guided
 * flight, mission, land, RTL, disarm after landing). Commands are answered with COMMAND_ACK from
 * that state, e.g. take-off or return while disarmed is refused with MAV_RESULT_FAILED. Flight
 * logs are kept link-encoded (CryptUtils), as the app expects to decode them, and listed with
 * their flight's start time, and the time flown is kept in FLIGHT_TIME. A terrain radar reads the
 * height over flat ground at 0 m; a battery calibration makes the voltage read as measured; a smart
 * battery can be fitted (setSmartBattery).
 */
public class DroneSimulator implements Closeable {

    public static final int MODE_STABILIZE = 0;
    public static final int MODE_AUTO = 3;
    public static final int MODE_GUIDED = 4;
    public static final int MODE_LOITER = 5;
    public static final int MODE_RTL = 6;
    public static final int MODE_LAND = 9;
    public static final int MODE_BACK_POINT = 19;

    private static final int RESULT_ACCEPTED = 0;
    private static final int RESULT_UNSUPPORTED = 3;
    private static final int RESULT_FAILED = 4;
    private static final int FIRMWARE_VERSION = 230801;
    private static final double TICK_S = 0.1;
    private static final double CLIMB_RATE = 2.0;
    private static final double LAND_RATE = 1.0;
    private static final double SPEED = 5.0;
    private static final double M_PER_DEG = 111319.5;

    /** The rest of a K++ FC's table that the app's parameter file holds (all start at 0). */
    private static final String OTHER_PARAMS = "FRAME SHAPE NAV_IMU_ORIENT NAV_IMU_POS_X NAV_IMU_POS_Y NAV_IMU_POS_Z NAV_COMP_ORIENT "
            + "NAV_GPS3_POS_X NAV_GPS3_POS_Y NAV_GPS3_POS_Z RC_TYPE FS_THR_ENABLE FLTMODE1 FLTMODE2 FLTMODE3 "
            + "FLTMODE4 FLTMODE5 FLTMODE6 THR_DZ RC_FS_CONTINUE GAIN_BASIC_R_PI GAIN_BASIC_R_D GAIN_BASIC_P_PI "
            + "GAIN_BASIC_P_D GAIN_BASIC_YAW GAIN_CONTROL_RP GAIN_CONTROL_YAW GAIN_CONTROL_THR GAIN_CONTROL_BRA "
            + "PILOT_VELZ_UP PILOT_VELZ_DOWN WPNAV_LOIT_SPEED ANGLE_MAX MOT_SPIN_ARMED FS_BATT_WARNING "
            + "FS_BATT_VOLTAGE FS_BATT_ENABLE FS_PMU_ENABLE RTL_ALT LAND_SPEED SPRAY_PUMP_TYPE LIQUID_TYPE "
            + "BATT_VOLT_MULT "
            + "FS_LIQ_ENABLE ABPOINT_DIS ABPOINT_SPEED GAIN_CONTROL_WP WPNAV_ENABLE_U FENCE_TYPE FENCE_ALT_MAX "
            + "FENCE_RADIUS FENCE_ACTION RTK_ANTI_DEG CH6_OPT CH7_OPT CH8_OPT CH9_OPT CH10_OPT CH11_OPT "
            + "CH12_OPT GAIN_PERFORMANCE NAV_IMU_SOURCE GAIN_SEN_ATT GAIN_BASIC_THR GAIN_VEL_XY GAIN_VEL_Z "
            + "GAIN_CONTROL_SCA GAIN_CONTROL_MOV REG_ENABLE GAIN_CONTROL_TKO FACTORY_ENABLE NAV_YAW_SOURCE "
            + "ATC_GAIN_AT_YAW WPNAV_RADIUS_XY NAV_YAW_PROTECT NO_FLY_ACTION CLOUD_FENCE_EN GAIN_POS_XY "
            + "GAIN_VEL_WP GAIN_VEL_WP_FWD MOT_SATU_SENST SERIAL2_BAUD SPRAY_MAUAL_PWM WP_YAW_BEHAVIOR "
            + "POSCON_RADR_SEN AVOID_ENABLE AVOID_BEHAVIOR AVOID_SENSITY AVOID_FWD_DIST AVOID_MARGIN "
            + "MISSION_END_ACT NAV_RTK_MODE SPRAY_AUTO_PUMP LSF_FACTOR SPRAY_OUPUT_MIN SPRAY_OUPUT_MAX "
            + "SPRAY_SP_MIN SPRAY_FVEL_MIN SPRAY_FVEL_MAX SPRAY_VEL_KP OA_MARGIN_MAX OA_LOOKAHEAD "
            + "OA_RETURN_DIST LSF_TYPE TRIP_RADR_ANGLE TRIP_RADR_POS FS_RTK_ENABLE RTL_SPEED GUIDED_SPEED "
            + "CAM_TRIGG_TYPE CAM_DURATION CAM_SERVO_OFF CAM_SERVO_ON CAM_PIC_TYPE CAM_TRIGG_DIST "
            + "CAM_TRIGG_TIME CAM_MIN_TIM";

    private final ServerSocket server;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "DroneSimulator-timer");
        t.setDaemon(true);
        return t;
    });
    private final Object lock = new Object();
    private volatile OutputStream out;
    private volatile Socket client;
    private final int udpAppPort;
    private volatile DatagramSocket udp;
    private volatile boolean closed;
    private volatile boolean heartbeatEnabled = true;
    private volatile boolean smartBattery;
    private volatile mavlink_set_cloud_polygon_fence_t fence;
    private int seq;

    // ---- vehicle state (guarded by lock) ----
    private final Map<String, Float> params = new LinkedHashMap<>();
    private final List<msg_mission_item_int> mission = new ArrayList<>();
    private final List<msg_mission_item_int> upload = new ArrayList<>();
    private final List<byte[]> logs = new ArrayList<>();
    private final List<byte[]> frames = new ArrayList<>();
    private final List<Long> logTimes = new ArrayList<>();
    private final Map<Integer, Integer> streamRates = new LinkedHashMap<>();
    private final CryptUtils crypt = new CryptUtils();
    private int uploadCount = -1;
    private boolean armed;
    private boolean flying;
    private int mode = MODE_STABILIZE;
    private double lat = 30.0;
    private double lon = 114.0;
    private double alt;
    private double homeLat = lat;
    private double homeLon = lon;
    private double backLat = Double.NaN;
    private double backLon = Double.NaN;
    private double targetLat = lat;
    private double targetLon = lon;
    private double targetAlt;
    private double vxy;
    private double vz;
    private int missionIndex;
    private long missionId;
    private double voltage = 50.4;
    private long ticks;
    private StringBuilder flightLog;
    private long flightStart;
    private long flownTicks;

    public DroneSimulator(int port) throws IOException {
        this(port, 0);
    }

    /**
     * The drone on UDP instead (connection type 1): it sends to the app's UDP port on loopback and
     * reads what the app sends back.
     */
    public static DroneSimulator overUdp(int appPort) throws IOException {
        return new DroneSimulator(0, appPort);
    }

    private DroneSimulator(int port, int udpAppPort) throws IOException {
        this.udpAppPort = udpAppPort;
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        // Flight-parameter page units as the FC keeps them: speeds in cm/s, ANGLE_MAX in centidegrees.
        String[] names = {"RTL_ALT", "LAND_SPEED", "WPNAV_LOIT_SPEED", "ANGLE_MAX", "FENCE_RADIUS",
                "AVOID_ENABLE", "SPRAY_PUMP_MODE", "TERRAIN_ENABLE", "FS_BATT_VOLTAGE", "NAV_RTK_MODE",
                "AUTO_SPEED", "RTL_SPEED", "GUIDED_SPEED", "WP_YAW_BEHAVIOR", "MISSION_END_ACT",
                "TERRAIN_ALT", "BATT_VOLT_MULT", "BATT_WARN_PERS", "BATT_FS_PERS", "COMPASS_CAL_TYPE"};
        float[] values = {15, 0.5f, 500, 3000, 300, 1, 1, 0, 44.4f, 1, 500, 500, 500, 1, 2, 3, 10.1f, 30, 20, 0};
        for (int i = 0; i < names.length; i++) {
            params.put(names[i], values[i]);
        }
        params.put("FWVERSION", (float) FIRMWARE_VERSION);
        params.put("RENT_ENABLE", 0f); // no rent on this drone
        params.put("RENT_DUE_DATE", 0f);
        params.put("FLIGHT_TIME", 0f); // whole seconds flown, counted by fly()
        params.put("WPNAV_OA_ENABLE", 1f); // route avoidance on, as AVOID_ENABLE
        params.put("AVOID_AUTO_EN", 1f); // cruise auto-avoidance on, as AVOID_ENABLE
        params.put("AVOID_MARGIN", 10f); // safe distance, in the Avoid page's 6-15 m
        params.put("AVOID_FWD_DIST", 12f); // detection distance, in the Avoid page's 3-20 m
        for (String name : OTHER_PARAMS.split(" ")) {
            params.putIfAbsent(name, 0f);
        }
    }

    /** Runs the stand-in on its own: DroneSimulator [port] (TCP, default 5760) or DroneSimulator udp [appPort] (default 14550). */
    public static void main(String[] args) throws IOException, InterruptedException {
        boolean udp = args.length > 0 && args[0].equals("udp");
        DroneSimulator sim = udp ? overUdp(args.length > 1 ? Integer.parseInt(args[1]) : 14550)
                : new DroneSimulator(args.length > 0 ? Integer.parseInt(args[0]) : 5760);
        sim.start();
        System.out.println(udp ? "Drone simulator sending to the app's UDP port " + sim.udpAppPort
                : "Drone simulator listening on 127.0.0.1:" + sim.getPort());
        new java.util.concurrent.CountDownLatch(1).await(); // runs until the process is stopped
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Starts accepting the app's connection and the 10 Hz clock. */
    public void start() {
        Thread acceptor = new Thread(udpAppPort > 0 ? this::udpLoop : this::acceptLoop, "DroneSimulator-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        timer.scheduleAtFixedRate(this::tick, 100, 100, TimeUnit.MILLISECONDS);
    }

    /** Stops or resumes the heartbeat (the other streams keep going), to simulate a lost link. */
    public void setHeartbeatEnabled(boolean enabled) {
        heartbeatEnabled = enabled;
    }

    /** Fits a smart battery pack: its level then goes out in the main data and the pack reports itself. */
    public void setSmartBattery(boolean fitted) {
        smartBattery = fitted;
    }

    public boolean isArmed() {
        synchronized (lock) {
            return armed;
        }
    }

    public boolean isFlying() {
        synchronized (lock) {
            return flying;
        }
    }

    public int getMode() {
        synchronized (lock) {
            return mode;
        }
    }

    public double getAltitude() {
        synchronized (lock) {
            return alt;
        }
    }

    public Float getParam(String name) {
        synchronized (lock) {
            return params.get(name);
        }
    }

    /** Stores a flight log as a finished flight would; the log list and log download serve it. */
    public void addLog(byte[] log) {
        synchronized (lock) {
            logs.add(log);
            logTimes.add(System.currentTimeMillis() / 1000);
        }
    }

    /** The frames received that were not link messages, oldest first. */
    public List<byte[]> getFrames() {
        synchronized (lock) {
            return new ArrayList<>(frames);
        }
    }

    /** The cloud fence the app last gave, or null. */
    public mavlink_set_cloud_polygon_fence_t getFence() {
        return fence;
    }

    /** A copy of the stored mission. */
    public List<msg_mission_item_int> getMission() {
        synchronized (lock) {
            return new ArrayList<>(mission);
        }
    }

    /** Sends the message with one CRC byte flipped, as a noisy link would. */
    public void sendCorrupted(MAVLinkMessage msg) {
        byte[] frame = frame(msg);
        frame[frame.length - 1] ^= 0x5A;
        write(frame);
    }

    /** Sends any message as the flight controller. */
    public void send(MAVLinkMessage msg) {
        write(frame(msg));
    }

    @Override
    public void close() throws IOException {
        closed = true;
        timer.shutdownNow();
        Socket c = client;
        if (c != null) {
            c.close();
        }
        if (udp != null) {
            udp.close();
        }
        server.close();
    }

    // ---- link ----

    private void acceptLoop() {
        while (!closed) {
            try (Socket s = server.accept()) {
                s.setTcpNoDelay(true);
                client = s;
                out = s.getOutputStream();
                readLoop(s.getInputStream());
            } catch (IOException e) {
                if (!closed) {
                    System.err.println("DroneSimulator: link ended: " + e.getMessage());
                }
            } finally {
                out = null;
                client = null;
                synchronized (lock) {
                    streamRates.clear();
                }
            }
        }
    }

    private void udpLoop() {
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            udp = s;
            InetSocketAddress app = new InetSocketAddress(InetAddress.getLoopbackAddress(), udpAppPort);
            out = new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    s.send(new DatagramPacket(b, off, len, app));
                }
            };
            readLoop(new InputStream() {
                @Override
                public int read() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public int read(byte[] b) throws IOException {
                    DatagramPacket p = new DatagramPacket(b, b.length);
                    s.receive(p);
                    return p.getLength();
                }
            });
        } catch (IOException e) {
            if (!closed) {
                System.err.println("DroneSimulator: UDP link ended: " + e.getMessage());
            }
        }
    }

    /**
     * Reads link messages. The bytes of a read that lie outside link messages (the radio's and the
     * remote's own frames, each written whole) are kept, each run of them as one frame.
     */
    private void readLoop(InputStream in) throws IOException {
        Parser parser = new Parser();
        byte[] buffer = new byte[1024];
        int left = 0; // bytes still to come of the link message being read, -1 before its length byte
        int n;
        while ((n = in.read(buffer)) >= 0) {
            int run = -1; // where the run of bytes outside link messages began
            for (int i = 0; i < n; i++) {
                int b = buffer[i] & 0xFF;
                if (left == 0 && b != MAVLinkPacket.MAVLINK_STX) {
                    run = run < 0 ? i : run;
                } else {
                    if (run >= 0) {
                        keepFrame(buffer, run, i);
                        run = -1;
                    }
                    left = left == 0 ? -1 : left == -1 ? b + 6 : left - 1;
                }
                MAVLinkPacket packet = parser.mavlink_parse_char(b);
                if (packet != null) {
                    MAVLinkMessage msg = packet.unpack();
                    if (msg != null) {
                        synchronized (lock) {
                            handle(msg);
                        }
                    }
                }
            }
            if (run >= 0) {
                keepFrame(buffer, run, n);
            }
        }
    }

    private void keepFrame(byte[] buffer, int from, int to) {
        synchronized (lock) {
            frames.add(Arrays.copyOfRange(buffer, from, to));
        }
    }

    private byte[] frame(MAVLinkMessage msg) {
        return frame(msg.pack());
    }

    private byte[] frame(MAVLinkPacket packet) {
        packet.sysid = 1;
        packet.compid = 1;
        synchronized (this) {
            packet.seq = seq++ & 0xFF;
        }
        return packet.encodePacket();
    }

    private void write(byte[] bytes) {
        OutputStream o = out;
        if (o == null) {
            return;
        }
        synchronized (this) {
            try {
                o.write(bytes);
                o.flush();
            } catch (IOException e) {
                out = null;
            }
        }
    }

    // ---- incoming messages (lock held) ----

    private void handle(MAVLinkMessage msg) {
        if (msg instanceof msg_command_long) {
            msg_command_long c = (msg_command_long) msg;
            // The app's keep-alive while armed (241 with param6 10) is not answered.
            if (c.command == 241 && c.param6 == 10) {
                return;
            }
            ack(c.command, command(c));
        } else if (msg instanceof msg_set_mode) {
            ack(msg_set_mode.MAVLINK_MSG_ID_SET_MODE, setMode(((msg_set_mode) msg).custom_mode));
        } else if (msg instanceof msg_request_data_stream) {
            msg_request_data_stream r = (msg_request_data_stream) msg;
            streamRates.put(r.req_stream_id & 0xFF, r.start_stop == 1 ? Math.max(1, r.req_message_rate) : 0);
        } else if (msg.msgid == 21) { // PARAM_REQUEST_LIST
            int i = 0;
            for (String name : params.keySet()) {
                sendParam(name, i++);
            }
        } else if (msg instanceof msg_param_request_read) {
            msg_param_request_read r = (msg_param_request_read) msg;
            List<String> names = new ArrayList<>(params.keySet());
            String name = r.param_index >= 0 && r.param_index < names.size() ? names.get(r.param_index)
                    : r.getParam_Id();
            if (params.containsKey(name)) {
                sendParam(name, names.indexOf(name));
            }
        } else if (msg instanceof msg_param_set) {
            msg_param_set s = (msg_param_set) msg;
            if (params.containsKey(s.getParam_Id())) {
                params.put(s.getParam_Id(), s.param_value);
                sendParam(s.getParam_Id(), new ArrayList<>(params.keySet()).indexOf(s.getParam_Id()));
            }
        } else if (msg instanceof msg_mission_count) {
            uploadCount = ((msg_mission_count) msg).count;
            upload.clear();
            requestItem(0);
        } else if (msg instanceof msg_mission_item_int) {
            onItem((msg_mission_item_int) msg);
        } else if (msg instanceof msg_mission_item) {
            msg_mission_item f = (msg_mission_item) msg;
            msg_mission_item_int i = new msg_mission_item_int();
            i.seq = f.seq;
            i.command = f.command;
            i.frame = f.frame;
            i.current = f.current;
            i.autocontinue = f.autocontinue;
            i.param1 = f.param1;
            i.param2 = f.param2;
            i.param3 = f.param3;
            i.param4 = f.param4;
            i.x = (int) Math.round(f.x * 1E7);
            i.y = (int) Math.round(f.y * 1E7);
            i.z = f.z;
            onItem(i);
        } else if (msg.msgid == 43) { // MISSION_REQUEST_LIST
            msg_mission_count c = new msg_mission_count();
            c.count = mission.size();
            send(c);
        } else if (msg instanceof msg_mission_request_int) {
            int s = ((msg_mission_request_int) msg).seq;
            if (s < mission.size()) {
                send(mission.get(s));
            }
        } else if (msg instanceof msg_mission_request) {
            int s = ((msg_mission_request) msg).seq;
            if (s < mission.size()) {
                send(toFloat(mission.get(s)));
            }
        } else if (msg.msgid == 45) { // MISSION_CLEAR_ALL
            mission.clear();
            // MISSION_CLEAR_ALL is answered here with a COMMAND_ACK carrying 45 as its command.
            // The MAVLink mission protocol instead answers it with a MISSION_ACK.
            ack(45, RESULT_ACCEPTED);
        } else if (msg instanceof msg_set_mission_id) {
            missionId = ((msg_set_mission_id) msg).mission_id;
            ack(msg.msgid, RESULT_ACCEPTED);
        } else if (msg instanceof mavlink_rtl_relay_point_t) {
            mavlink_rtl_relay_point_t p = (mavlink_rtl_relay_point_t) msg;
            backLat = p.latitude[0] / 1E7;
            backLon = p.longitude[0] / 1E7;
            ack(msg.msgid, RESULT_ACCEPTED);
        } else if (msg instanceof mavlink_set_cloud_polygon_fence_t) {
            fence = (mavlink_set_cloud_polygon_fence_t) msg;
            ack(msg.msgid, RESULT_ACCEPTED);
        } else if (msg.msgid == 227 || msg.msgid == 229) {
            ack(msg.msgid, RESULT_ACCEPTED); // task parameters, no-fly zone: stored by the FC
        } else if (msg instanceof msg_request_rtl_location) {
            msg_rtl_location r = new msg_rtl_location();
            r.type = ((msg_request_rtl_location) msg).type;
            r.latitude = (int) Math.round(homeLat * 1E7);
            r.longitude = (int) Math.round(homeLon * 1E7);
            send(r);
        } else if (msg.msgid == 117) { // LOG_REQUEST_LIST
            for (int i = 0; i < Math.max(1, logs.size()); i++) {
                msg_log_entry e = new msg_log_entry();
                e.num_logs = logs.size();
                e.last_log_num = logs.size();
                if (!logs.isEmpty()) {
                    e.id = (short) (i + 1);
                    e.size = logs.get(i).length;
                    e.time_utc = logTimes.get(i).intValue();
                }
                send(e);
            }
        } else if (msg instanceof msg_log_request_data) {
            sendLog((msg_log_request_data) msg);
        }
    }

    private int command(msg_command_long c) {
        switch (c.command) {
            case 400: // arm / disarm
                if (c.param1 == 1) {
                    armed = true;
                    return RESULT_ACCEPTED;
                }
                if (flying && c.param2 != 21196) {
                    return RESULT_FAILED;
                }
                disarm();
                return RESULT_ACCEPTED;
            case 22: // take-off
                if (!armed || flying) {
                    return RESULT_FAILED;
                }
                flying = true;
                mode = MODE_GUIDED;
                targetLat = lat;
                targetLon = lon;
                targetAlt = c.param7 > 0 ? c.param7 : 2.5;
                flightLog = new StringBuilder("takeoff " + targetAlt + "\n");
                flightStart = System.currentTimeMillis() / 1000;
                return RESULT_ACCEPTED;
            case 300: // start mission
                if (!armed || mission.size() < 2) {
                    return RESULT_FAILED;
                }
                if (!flying) {
                    flying = true;
                    flightLog = new StringBuilder("mission start\n");
                    flightStart = System.currentTimeMillis() / 1000;
                }
                mode = MODE_AUTO;
                missionIndex = 1;
                targetAlt = c.param7 > 0 ? c.param7 : mission.get(1).z;
                return RESULT_ACCEPTED;
            case 179: // set home
                homeLat = c.param5;
                homeLon = c.param6;
                return RESULT_ACCEPTED;
            case 246: // reboot
                // PREFLIGHT_REBOOT_SHUTDOWN reboots the flight controller in MAVLink. Here a
                // disarmed drone only acknowledges it and never restarts. The link, the parameters
                // and the mission stay as they were, and param1 is not read.
                return armed ? RESULT_FAILED : RESULT_ACCEPTED;
            case 241: // controller sub-commands: calibrations and work control
                if (c.param6 == 3) { // battery calibration: the voltage reads as measured, the multiplier in step
                    params.put("BATT_VOLT_MULT", (float) (params.get("BATT_VOLT_MULT") * c.param7 / voltage));
                    voltage = c.param7;
                    return RESULT_ACCEPTED;
                }
                if (c.param1 == 0 && (c.param5 == 1 || c.param2 == 1)) {
                    if (armed) {
                        return RESULT_FAILED;
                    }
                    statusText(c.param5 == 1 ? "accel-start" : "compass-doing-xy");
                    timer.schedule(() -> statusTextLocked(c.param5 == 1 ? "accel-done" : "compass-done-good"),
                            1, TimeUnit.SECONDS);
                }
                return RESULT_ACCEPTED;
            default:
                return RESULT_UNSUPPORTED;
        }
    }

    private int setMode(int newMode) {
        switch (newMode) {
            case MODE_AUTO:
                if (mission.size() < 2) {
                    return RESULT_FAILED;
                }
                missionIndex = 1;
                break;
            case MODE_STABILIZE:
            case MODE_GUIDED:
            case MODE_LOITER:
                targetLat = lat;
                targetLon = lon;
                targetAlt = alt;
                break;
            case MODE_RTL:
            case MODE_BACK_POINT:
                if (!armed) {
                    return RESULT_FAILED; // nothing to return while on the ground disarmed
                }
                break;
            case MODE_LAND:
                break;
            default:
                return RESULT_UNSUPPORTED;
        }
        mode = newMode;
        return RESULT_ACCEPTED;
    }

    private void onItem(msg_mission_item_int item) {
        if (item.current == 2) { // guided target
            boolean ok = flying;
            if (ok) {
                mode = MODE_GUIDED;
                targetLat = item.x / 1E7;
                targetLon = item.y / 1E7;
                targetAlt = item.z;
            }
            missionAck(ok ? 0 : 1);
            return;
        }
        if (uploadCount < 0 || item.seq != upload.size()) {
            return; // not asked for: a resend of an item already stored
        }
        upload.add(item);
        if (upload.size() < uploadCount) {
            requestItem(upload.size());
        } else {
            mission.clear();
            mission.addAll(upload);
            uploadCount = -1;
            missionAck(0);
        }
    }

    private void requestItem(int index) {
        msg_mission_request r = new msg_mission_request();
        r.seq = index;
        r.target_system = (byte) 255;
        r.target_component = (byte) 190;
        send(r);
    }

    private void missionAck(int type) {
        msg_mission_ack a = new msg_mission_ack();
        a.target_system = (byte) 255;
        a.target_component = (byte) 190;
        a.type = (byte) type;
        send(a);
    }

    private void ack(int command, int result) {
        msg_command_ack a = new msg_command_ack();
        a.command = command;
        a.result = (byte) result;
        send(a);
    }

    private void sendParam(String name, int index) {
        msg_param_value v = new msg_param_value();
        v.setParam_Id(name);
        v.param_value = params.get(name);
        v.param_count = params.size();
        v.param_index = index;
        v.param_type = 9;
        send(v);
    }

    private void sendLog(msg_log_request_data r) {
        int id = r.id;
        if (id < 1 || id > logs.size()) {
            return;
        }
        byte[] log = logs.get(id - 1);
        long end = Math.min(log.length, r.ofs + r.count);
        for (long ofs = r.ofs; ofs < end; ofs += 248) {
            msg_log_data d = new msg_log_data();
            d.id = (short) id;
            d.ofs = (int) ofs;
            int n = (int) Math.min(248, end - ofs);
            d.count = (byte) n;
            System.arraycopy(log, (int) ofs, d.data, 0, n);
            send(d);
        }
    }

    private void statusText(String text) {
        msg_statustext t = new msg_statustext();
        t.severity = 6;
        t.setText(text);
        send(t);
    }

    private void statusTextLocked(String text) {
        synchronized (lock) {
            statusText(text);
        }
    }

    private static msg_mission_item toFloat(msg_mission_item_int i) {
        msg_mission_item f = new msg_mission_item();
        f.seq = i.seq;
        f.command = i.command;
        f.frame = i.frame;
        f.current = i.current;
        f.autocontinue = i.autocontinue;
        f.param1 = i.param1;
        f.param2 = i.param2;
        f.param3 = i.param3;
        f.param4 = i.param4;
        f.x = (float) (i.x / 1E7);
        f.y = (float) (i.y / 1E7);
        f.z = i.z;
        f.target_system = (byte) 255;
        f.target_component = (byte) 190;
        return f;
    }

    // ---- flight model and telemetry (timer thread) ----

    private void tick() {
        try {
            synchronized (lock) {
                ticks++;
                fly();
                if (ticks % 10 == 0 && heartbeatEnabled) {
                    sendHeartbeat();
                }
                sendStreams();
            }
        } catch (RuntimeException e) {
            System.err.println("DroneSimulator: tick failed: " + e);
        }
    }

    private void fly() {
        if (armed) {
            voltage = Math.max(42.0, voltage - 0.001);
        }
        if (!flying) {
            vxy = 0;
            vz = 0;
            return;
        }
        params.put("FLIGHT_TIME", (float) (++flownTicks / 10));
        double goalAlt = targetAlt;
        switch (mode) {
            case MODE_AUTO:
                if (missionIndex < mission.size()) {
                    msg_mission_item_int wp = mission.get(missionIndex);
                    targetLat = wp.x / 1E7;
                    targetLon = wp.y / 1E7;
                    if (distanceTo(targetLat, targetLon) < 1.0) {
                        missionIndex++;
                    }
                } else {
                    mode = MODE_LOITER;
                }
                break;
            case MODE_RTL:
            case MODE_BACK_POINT:
                boolean back = mode == MODE_BACK_POINT && !Double.isNaN(backLat);
                targetLat = back ? backLat : homeLat;
                targetLon = back ? backLon : homeLon;
                if (mode == MODE_RTL && distanceTo(targetLat, targetLon) < 1.0) {
                    mode = MODE_LAND;
                }
                goalAlt = Math.max(alt, params.get("RTL_ALT"));
                break;
            case MODE_LAND:
                targetLat = lat;
                targetLon = lon;
                goalAlt = 0;
                break;
            default:
                break;
        }
        moveTowards(targetLat, targetLon);
        double rate = goalAlt < alt ? (mode == MODE_LAND ? params.get("LAND_SPEED") * 2 : CLIMB_RATE) : CLIMB_RATE;
        double dz = Math.max(-rate * TICK_S, Math.min(rate * TICK_S, goalAlt - alt));
        vz = dz / TICK_S;
        alt += dz;
        if (mode == MODE_LAND && alt <= 0.01) {
            alt = 0;
            flying = false;
            disarm();
        }
    }

    private void moveTowards(double tLat, double tLon) {
        double d = distanceTo(tLat, tLon);
        double step = Math.min(d, SPEED * TICK_S);
        vxy = step / TICK_S;
        if (d > 1e-6) {
            lat += (tLat - lat) * step / d;
            lon += (tLon - lon) * step / d;
        }
    }

    private double distanceTo(double tLat, double tLon) {
        double dy = (tLat - lat) * M_PER_DEG;
        double dx = (tLon - lon) * M_PER_DEG * Math.cos(Math.toRadians(lat));
        return Math.hypot(dx, dy);
    }

    private void disarm() {
        armed = false;
        if (flightLog != null) {
            flightLog.append("landed ").append(lat).append(',').append(lon).append('\n');
            // Stored link-encoded, as the FC keeps its logs; the app decodes them with CryptUtils.
            byte[] log = flightLog.toString().getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < log.length; i++) {
                log[i] = crypt.mavlink_crypt(log[i]);
            }
            logs.add(log);
            logTimes.add(flightStart);
            flightLog = null;
        }
    }

    private void sendHeartbeat() {
        msg_heartbeat hb = new msg_heartbeat();
        hb.type = 2; // quadrotor
        hb.autopilot = (byte) 200; // K++ family
        hb.base_mode = (byte) (armed ? 0x81 : 0x01);
        hb.custom_mode = mode;
        hb.system_status = (byte) (flying ? 4 : 3);
        send(hb);
    }

    /**
     * Sends each requested stream at its rate: 2 status (and a smart pack's report), 11 short-band
     * telemetry, 16 main data and position, 19 task.
     */
    private void sendStreams() {
        for (Map.Entry<Integer, Integer> e : streamRates.entrySet()) {
            int rate = Math.min(10, e.getValue());
            if (rate <= 0 || ticks % (10 / rate) != 0) {
                continue;
            }
            switch (e.getKey()) {
                case 2:
                    sendSysStatus();
                    if (smartBattery) {
                        sendSmartBattery();
                    }
                    break;
                case 11:
                    sendLinkShort();
                    break;
                case 16:
                    sendAppMain();
                    sendGlobalPosition();
                    break;
                case 19:
                    sendTaskStatus();
                    break;
                default:
                    break;
            }
        }
    }

    private void sendSysStatus() {
        msg_sys_status s = new msg_sys_status();
        s.onboard_control_sensors_present = 0x0020FC2F;
        s.onboard_control_sensors_enabled = 0x0020FC2F;
        s.onboard_control_sensors_health = 0x0020FC2F;
        s.voltage_battery = (int) Math.round(voltage * 1000);
        s.current_battery = (short) (flying ? 3000 : 50);
        s.battery_remaining = (byte) remaining();
        send(s);
    }

    private int remaining() {
        return (int) Math.round((voltage - 42.0) / (50.4 - 42.0) * 100);
    }

    /** The pack's own report (data64 id 0x14): voltage in hundredths and level; no serial. */
    private void sendSmartBattery() {
        MAVLinkPacket p = new MAVLinkPacket();
        p.msgid = 171;
        p.payload.putShort((short) 0); // type and len, which the app does not read
        p.payload.putByte((byte) 0x14);
        p.payload.putShort((short) 0); // length, unread too
        p.payload.putShort((short) Math.round(voltage * 100));
        p.payload.putShort((short) remaining());
        while (p.payload.size() < 66) {
            p.payload.putByte((byte) 0);
        }
        write(frame(p));
    }

    private void sendAppMain() {
        msg_app_main m = new msg_app_main();
        m.utc_time = System.currentTimeMillis() / 1000;
        m.latitude = (int) Math.round(lat * 1E7);
        m.longitude = (int) Math.round(lon * 1E7);
        m.relative_alt = (float) (alt * 100);
        m.velocity_xy = (short) Math.round(vxy * 100);
        m.velocity_z = (short) Math.round(vz * 100);
        m.battery_voltage = (short) Math.round(voltage * 1000);
        m.reserve1 = smartBattery ? remaining() * 2 : 0; // smart pack level, twice the percent
        m.terrain_connected = 1; // the terrain radar, over flat ground at 0 m
        m.terrain_raw_alt = (float) alt;
        m.flihgt_mode = (byte) mode;
        m.gps_sats = 18;
        m.gps_state = 4; // GPS good
        m.imu_state = 1;
        m.rc_state = 1;
        m.compass_state = 1;
        m.baro_state = 1;
        m.voltage_state = 1;
        m.rtk_status = 1;
        m.nav_index = (short) missionIndex;
        send(m);
    }

    private void sendLinkShort() {
        msg_link_short m = new msg_link_short();
        m.alt = (float) alt;
        m.latitude = (int) Math.round(lat * 1E7);
        m.longitude = (int) Math.round(lon * 1E7);
        m.flight_mode = (byte) mode;
        m.reserve_2 = (byte) (mode == MODE_AUTO ? 5 : 0); // task status
        m.sensor_status = 0; // GPS fix and voltage normal
        send(m);
    }

    private void sendGlobalPosition() {
        msg_global_position_int p = new msg_global_position_int();
        p.time_boot_ms = (int) (ticks * 100);
        p.lat = (int) Math.round(lat * 1E7);
        p.lon = (int) Math.round(lon * 1E7);
        p.alt = (int) Math.round(alt * 1000);
        p.relative_alt = (int) Math.round(alt * 1000);
        p.vz = (short) Math.round(-vz * 100);
        send(p);
    }

    private void sendTaskStatus() {
        msg_task_status_t t = new msg_task_status_t();
        t.fc_version = FIRMWARE_VERSION;
        t.mission_id = missionId;
        t.task_status = (byte) (mode == MODE_AUTO ? 5 : 0);
        t.mission_nav_index = (short) missionIndex;
        t.task_speed = (float) SPEED;
        t.terrain_alt = params.get("TERRAIN_ALT");
        t.terrain_enable = params.get("TERRAIN_ENABLE").byteValue();
        send(t);
    }
}
