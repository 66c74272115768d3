package com.calmevel.android.project.gimbal.tcp;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.ivc.util.MoudleConfig;
import com.calmevel.android.project.ivc.util.UDPConnect;
import com.calmevel.android.project.ivc.util.UdpClientThread;
import com.calmevel.android.project.utils.DataUtils;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.utils.connection.IpConnectionListener;
import com.raltatix.services.android.lib.drone.property.Attitude;
import com.raltatix.services.android.lib.util.CommonUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns the camera screen's actions into commands of the gimbal camera in use (AppPrefs gimbal
 * type, or type 4 while startLink's link is open):
 * <ul>
 * <li>type 1: 24-byte frames over TCP through M2Package (send_packet for the camera, send_fc_packet
 * with an ext byte for the gimbal);</li>
 * <li>type 2: "#TP"/"#tp" text frames through UDPConnect.setToGinball: head, address, data length,
 * r/w, 3-letter command, data, Add_Check checksum;</li>
 * <li>type 3: binary frames through UDPConnect.setToZ10CameraListener: 55 66, 01 (request), data
 * length (2), sequence 00 00, command, data, CRC-16 (DataUtils.calculateCRC16) low byte first; the
 * camera's answers go to z10Listener, the camera screen's;</li>
 * <li>type 4: the same binary frames over the UDP link of startLink, to
 * MoudleConfig.GinBall_CONTROL_IP at the given port. Its replies go to the IpConnectionListener
 * (onPacketReceived), which hands them back to parseData; the link reports onIpConnected at the
 * first datagram and onIpDisconnected when the camera has been silent for LINK_TIMEOUT_MS.</li>
 * </ul>
 * The frames the camera screen writes itself are used as they are (type 2: PTZ 00-04, GSM speeds,
 * ZMC and FCC zoom/focus, VER; types 3/4: 0x02 serial, 0x05 zoom, 0x06 focus, 0x0C mode, 0x12/0x14
 * temperatures, 0x15 distance). The tree names no others; the rest below are this build's, in the
 * same layouts. A command a gimbal type has no form for is not sent.
 */
public class X30Control {

    /** Silence after which the type-4 link counts as lost. */
    static final long LINK_TIMEOUT_MS = 2000;
    /** Message the camera screen's handler gives to its reply parser (CameraFragment.MSG_WHAT_ZT). */
    static final int MSG_REPLY = 4;
    static final String KEY_REPLY = "ztStr";

    // Binary commands (types 3 and 4).
    static final int CMD_HEARTBEAT = 0x00;
    static final int CMD_SERIAL = 0x02;
    static final int CMD_FOCUS_MODE = 0x04;
    static final int CMD_ZOOM = 0x05;
    static final int CMD_FOCUS = 0x06;
    static final int CMD_SPEED = 0x07;
    static final int CMD_CENTER = 0x08;
    static final int CMD_PHOTO = 0x09;
    static final int CMD_RECORD = 0x0A;
    static final int CMD_POINT = 0x0B;
    static final int CMD_MODE = 0x0C;
    static final int CMD_ANGLE = 0x0E;
    static final int CMD_ZOOM_TO = 0x0F;
    static final int CMD_TRACK = 0x10;
    static final int CMD_PIP = 0x11;
    static final int CMD_POINT_TEMP = 0x12;
    static final int CMD_GLOBAL_TEMP = 0x14;
    static final int CMD_ATTITUDE = 0x16;
    static final int CMD_POSITION = 0x17;
    static final int CMD_CALIBRATE = 0x18;
    static final int CMD_FPS = 0x19;

    // Type-1 camera commands (first byte of send_packet) and gimbal ext bytes (send_fc_packet).
    private static final int M2_PHOTO = 0x01;
    private static final int M2_RECORD = 0x02;
    private static final int M2_ZOOM = 0x03;
    private static final int M2_FOCUS = 0x04;
    private static final int M2_FOCUS_MODE = 0x05;
    private static final int M2_ZOOM_TO_ONE = 0x06;
    private static final int M2_POINT = 0x07;
    private static final int M2_PIP = 0x08;
    private static final int M2_FPS = 0x09;
    private static final byte EXT_SPEED = 0x01;
    private static final byte EXT_MODE = 0x02;
    private static final byte EXT_TRACK = 0x03;
    private static final byte EXT_ATTITUDE = 0x05;

    // Gimbal modes: binary CMD_MODE data (0x05 is the FPV mode the screen sends itself), type-1 ext
    // EXT_MODE data and type-2 PTZ data.
    private static final int MODE_LOCK = 3;
    private static final int MODE_FOLLOW = 4;

    private interface M2Command {
        void send(M2Package m2Package);
    }

    private final IpConnectionListener listener;
    private final UdpClientThread.serverDataListener z10Listener;
    private M2Package m2Package;
    private int pipMode = 1;
    private int fps = 30;

    private volatile Handler handler;
    private volatile Link link;

    public X30Control(IpConnectionListener listener, UdpClientThread.serverDataListener z10Listener) {
        this.listener = listener;
        this.z10Listener = z10Listener;
    }

    // ----- link (type 4) -----

    /**
     * Opens the UDP link to the camera's port. Replies are reported to the listener; parseData
     * forwards the valid ones to handler.
     */
    public void startLink(int port, Handler handler) {
        this.handler = handler;
        stopLink();
        try {
            link = new Link(MoudleConfig.GinBall_CONTROL_IP, port);
        } catch (IOException e) {
            Log.w("X30Control", "cannot open the camera link", e);
        }
    }

    public void stopLink() {
        Link l = link;
        link = null;
        if (l != null) {
            l.close();
        }
    }

    /**
     * A valid reply frame (55 66 02 ..., length and CRC right) goes to the handler as hex text, for
     * the camera screen's parser; anything else is dropped.
     */
    public void parseData(byte[] data) {
        if (!isReply(data)) {
            Log.d("X30Control", "dropped datagram of " + (data == null ? 0 : data.length) + " bytes");
            return;
        }
        Handler h = handler;
        if (h == null) {
            return;
        }
        Message message = h.obtainMessage(MSG_REPLY);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REPLY, CommonUtils.INSTANCE.byteArraytoHex(data, data.length));
        message.setData(bundle);
        h.sendMessage(message);
    }

    static boolean isReply(byte[] data) {
        if (data == null || data.length < 10 || data[0] != 0x55 || data[1] != 0x66 || data[2] != 0x02) {
            return false;
        }
        int dataLength = (data[3] & 0xFF) | ((data[4] & 0xFF) << 8);
        if (data.length != 10 + dataLength) {
            return false;
        }
        int crc = DataUtils.INSTANCE.calculateCRC16(data, data.length - 2);
        return (byte) crc == data[data.length - 2] && (byte) (crc >> 8) == data[data.length - 1];
    }

    public void sendHeart() {
        sendBinary(frame(CMD_HEARTBEAT));
    }

    public void getGimalSn() {
        sendBinary(frame(CMD_SERIAL));
    }

    // ----- gimbal movement -----

    /**
     * Speed control from a drag, as GestureUtil gives it: horizontal first (yaw right positive),
     * then vertical (pitch up positive), -100..100. Types 2 and 4 move by direction instead
     * (controlIVC1/controlIVC4) and stop through their own stop commands.
     */
    public void control(int yaw, int pitch, int gimalType) {
        if (link != null) {
            return;
        }
        if (gimalType == 1) {
            m2Gimbal(EXT_SPEED, le16(yaw), le16(pitch));
        } else if (gimalType == 3) {
            // The binary frames count pitch downwards, like the type-2 speeds (up is negative).
            UDPConnect.setToZ10CameraListener(frame(CMD_SPEED, clamp8(yaw), clamp8(-pitch)), z10Listener);
        }
    }

    /**
     * Type 2: one gesture direction (GestureUtil sectors: 1 up, then clockwise to 8 up-left, 5 also
     * for no clear direction) as the rocker's PTZ or GSM frame.
     */
    public void controlIVC1(int direction) {
        String frame;
        switch (direction) {
            case 1:
                frame = "#TPPG2wPTZ0166";
                break;
            case 2:
                frame = "#tpPG4wGSM1EEC2E";
                break;
            case 3:
                frame = "#TPPG2wPTZ0469";
                break;
            case 4:
                frame = "#tpPG4wGSM1E140B";
                break;
            case 5:
                frame = "#TPPG2wPTZ0267";
                break;
            case 6:
                frame = "#tpPG4wGSME2140C";
                break;
            case 7:
                frame = "#TPPG2wPTZ0368";
                break;
            case 8:
                frame = "#tpPG4wGSME2EC2F";
                break;
            default:
                return;
        }
        UDPConnect.setToGinball(frame);
    }

    /**
     * Type 4: one gesture direction as a fixed speed (30 on each moving axis; pitch down positive).
     */
    public void controlIVC4(int direction) {
        int[][] speeds = {{0, -30}, {30, -30}, {30, 0}, {30, 30}, {0, 30}, {-30, 30}, {-30, 0}, {-30, -30}};
        if (direction < 1 || direction > speeds.length) {
            return;
        }
        int[] speed = speeds[direction - 1];
        sendBinary(frame(CMD_SPEED, speed[0], speed[1]));
    }

    /**
     * Type 4: speed zero, the stop after a drag.
     */
    public void setEmptyIVC4() {
        sendBinary(frame(CMD_SPEED, 0, 0));
    }

    public void followNose() {
        gimbalMode(MODE_FOLLOW, "07");
    }

    public void lockNose() {
        gimbalMode(MODE_LOCK, "08");
    }

    /**
     * Points the camera straight down (pitch -90 degrees, yaw 0).
     */
    public void oneKeyDown() {
        byte[] yaw = le16(0);
        byte[] pitch = le16(-900);
        send(p -> p.send_fc_packet(new byte[]{2, 0, 0, 0, 0, 0, 0}, EXT_MODE),
                tp("#TPPG", 'w', "PTZ", "06"),
                frame(CMD_ANGLE, yaw[0], yaw[1], pitch[0], pitch[1]));
    }

    public void oneKeyCenter() {
        send(p -> p.send_fc_packet(new byte[]{3, 0, 0, 0, 0, 0, 0}, EXT_MODE),
                tp("#TPPG", 'w', "PTZ", "05"),
                frame(CMD_CENTER, 1));
    }

    /**
     * Gimbal calibration.
     */
    public void oneKeyAdjust() {
        send(p -> p.send_fc_packet(new byte[]{4, 0, 0, 0, 0, 0, 0}, EXT_MODE),
                tp("#TPPG", 'w', "PTZ", "09"),
                frame(CMD_CALIBRATE, 1));
    }

    private void gimbalMode(int mode, String ptz) {
        int m2Mode = mode == MODE_FOLLOW ? 0 : 1;
        send(p -> p.send_fc_packet(new byte[]{(byte) m2Mode, 0, 0, 0, 0, 0, 0}, EXT_MODE),
                tp("#TPPG", 'w', "PTZ", ptz),
                frame(CMD_MODE, mode));
    }

    // ----- zoom and focus -----

    /**
     * Type 4 zoom and focus buttons: without focus, 1 zooms in, 2 out, 0 stops; with focus, 4
     * focuses farther, 5 nearer, 0 stops.
     */
    public void zoom(int value, boolean focus) {
        int step;
        if (value == 1 || value == 4) {
            step = 1;
        } else if (value == 2 || value == 5) {
            step = -1;
        } else {
            step = 0;
        }
        sendBinary(frame(focus ? CMD_FOCUS : CMD_ZOOM, step));
    }

    public void cameraZoomIn() {
        zoomStep(1, "02");
    }

    public void cameraZoomOut() {
        zoomStep(-1, "01");
    }

    public void cameraStopZoom() {
        zoomStep(0, "00");
    }

    private void zoomStep(int step, String zmc) {
        send(p -> p.send_packet(new byte[]{M2_ZOOM, (byte) step, 0, 0, 0, 0, 0}),
                tp("#TPUM", 'w', "ZMC", zmc),
                frame(CMD_ZOOM, step));
    }

    public void cameraZoomToOne(Context context) {
        byte[] ten = le16(10);
        send(p -> p.send_packet(new byte[]{M2_ZOOM_TO_ONE, 0, 0, 0, 0, 0, 0}),
                tp("#TPUM", 'w', "ZMR", "00"),
                frame(CMD_ZOOM_TO, ten[0], ten[1]));
    }

    /**
     * Zooms in on a point given in -10000..10000 across the picture (y up).
     */
    public void fingerZoom(float x, float y) {
        pointAction(0, "FZP", (int) x, (int) y);
    }

    public void cameraFocusAuto() {
        focusMode(0);
    }

    public void cameraFocusDistant() {
        focusMode(1);
    }

    public void cameraFocusNear() {
        focusMode(2);
    }

    private void focusMode(int mode) {
        send(p -> p.send_packet(new byte[]{M2_FOCUS_MODE, (byte) mode, 0, 0, 0, 0, 0}),
                tp("#TPUM", 'w', "FCM", hex8(mode)),
                frame(CMD_FOCUS_MODE, mode));
    }

    /**
     * Focuses on a screen point; the point is scaled to -10000..10000 (y up) like fingerZoom.
     */
    public void cameraFocusFinger(Point point, int width, int height) {
        if (point == null || width <= 0 || height <= 0) {
            return;
        }
        int x = (int) ((point.x - width / 2f) / width * 20000);
        int y = (int) ((height / 2f - point.y) / height * 20000);
        pointAction(1, "FCP", x, y);
    }

    private void pointAction(int kind, String tpCommand, int x, int y) {
        byte[] bx = le16(x);
        byte[] by = le16(y);
        send(p -> p.send_packet(new byte[]{M2_POINT, (byte) kind, bx[0], bx[1], by[0], by[1], 0}),
                tp("#tpUM", 'w', tpCommand, hex16(x) + hex16(y)),
                frame(CMD_POINT, kind, bx[0], bx[1], by[0], by[1]));
    }

    // ----- photo and video -----

    public void cameraTakePhotoOnce() {
        photo(0, 0, "CAP");
    }

    public void cameraTakePhotoContinuous(int count) {
        photo(1, count, "CAC");
    }

    public void cameraTakePhotoDelay(int seconds) {
        photo(2, seconds, "CAD");
    }

    private void photo(int mode, int value, String tpCommand) {
        int v = Math.max(0, Math.min(255, value));
        send(p -> p.send_packet(new byte[]{M2_PHOTO, (byte) mode, (byte) v, 0, 0, 0, 0}),
                tp("#TPUM", 'w', tpCommand, hex8(v)),
                frame(CMD_PHOTO, mode, v));
    }

    /**
     * Starts recording the main video channel.
     */
    public void cameraStartTakeVideo() {
        record(0, true);
    }

    /**
     * Starts recording the second video channel.
     */
    public void cameraStartTakeVideo2() {
        record(1, true);
    }

    public void cameraStopTakeVideo() {
        record(0, false);
    }

    public void cameraVideoStop() {
        record(1, false);
    }

    private void record(int channel, boolean on) {
        int value = on ? 1 : 0;
        send(p -> p.send_packet(new byte[]{M2_RECORD, (byte) channel, (byte) value, 0, 0, 0, 0}),
                tp("#TPUM", 'w', channel == 0 ? "REC" : "RC2", hex8(value)),
                frame(CMD_RECORD, channel, value));
    }

    /**
     * Steps the picture-in-picture layout: 1, 2, 3, 4, then 1 again.
     */
    public void cameraC2(Context context) {
        pipMode = pipMode % 4 + 1;
        int mode = pipMode;
        send(p -> p.send_packet(new byte[]{M2_PIP, (byte) mode, 0, 0, 0, 0, 0}),
                tp("#TPUM", 'w', "PIP", hex8(mode)),
                frame(CMD_PIP, mode));
    }

    /**
     * Switches the video frame rate between 30 and 60.
     */
    public void setFps(Context context, int gimalType) {
        fps = fps == 30 ? 60 : 30;
        if (gimalType == 1) {
            m2Package().send_packet(new byte[]{M2_FPS, (byte) fps, 0, 0, 0, 0, 0});
        } else if (gimalType == 2) {
            UDPConnect.setToGinball(tp("#TPUM", 'w', "FPS", hex8(fps)));
        } else if (gimalType == 3) {
            UDPConnect.setToZ10CameraListener(frame(CMD_FPS, fps), z10Listener);
        } else if (gimalType == 4) {
            sendBinary(frame(CMD_FPS, fps));
        }
    }

    // ----- tracking -----

    /**
     * Tracks the object in the box; the corners are sent in 0..10000 of the screen size (types 1
     * and 2 in 0..100).
     */
    public void startTrack(Point leftTop, Point rightBottom, int width, int height, Context context) {
        if (leftTop == null || rightBottom == null || width <= 0 || height <= 0) {
            return;
        }
        int[] box = {
                scale(leftTop.x, width, 10000), scale(leftTop.y, height, 10000),
                scale(rightBottom.x, width, 10000), scale(rightBottom.y, height, 10000)};
        byte[] data = new byte[9];
        data[0] = 1;
        StringBuilder percent = new StringBuilder();
        byte[] m2 = new byte[7];
        m2[0] = 1;
        for (int i = 0; i < 4; i++) {
            data[1 + 2 * i] = (byte) box[i];
            data[2 + 2 * i] = (byte) (box[i] >> 8);
            m2[1 + i] = (byte) (box[i] / 100);
            percent.append(hex8(box[i] / 100));
        }
        send(p -> p.send_fc_packet(m2, EXT_TRACK), tp("#tpUM", 'w', "TRK", percent.toString()), frameBytes(CMD_TRACK, data));
    }

    public void stopTrack() {
        send(p -> p.send_fc_packet(new byte[7], EXT_TRACK), tp("#TPUM", 'w', "TRS", "00"), frame(CMD_TRACK, 0));
    }

    // ----- temperature (type 3; the reply goes to listener) -----

    public void getTemp(short x, short y, byte flag, UdpClientThread.serverDataListener listener) {
        byte[] f = frame(CMD_POINT_TEMP, x & 0xFF, (x >> 8) & 0xFF, y & 0xFF, (y >> 8) & 0xFF, flag);
        temperatureRequest(f, listener);
    }

    public void getGlobalTemp(byte flag, UdpClientThread.serverDataListener listener) {
        temperatureRequest(frame(CMD_GLOBAL_TEMP, flag), listener);
    }

    private void temperatureRequest(byte[] f, UdpClientThread.serverDataListener listener) {
        if (link != null) {
            // The reply comes back over the link, through parseData.
            link.send(f);
        } else {
            UDPConnect.setToZ10CameraListener(f, listener);
        }
    }

    // ----- aircraft state for the camera -----

    /**
     * The aircraft heading, in tenths of a degree.
     */
    public void sendAtti(Drone drone) {
        if (drone == null) {
            return;
        }
        Attitude attitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ATTITUDE");
        if (attitude == null) {
            return;
        }
        byte[] yaw = le16((int) Math.round(attitude.getYaw() * 10));
        send(p -> p.send_fc_packet(new byte[]{yaw[0], yaw[1], 0, 0, 0, 0, 0}, EXT_ATTITUDE),
                null,
                frame(CMD_ATTITUDE, yaw[0], yaw[1]));
    }

    /**
     * The aircraft position as given (degrees times 1e7); only the binary frames carry it.
     */
    public void sendPosition(int lat, int lon) {
        send(null, null, frameBytes(CMD_POSITION, new byte[]{
                (byte) lat, (byte) (lat >> 8), (byte) (lat >> 16), (byte) (lat >> 24),
                (byte) lon, (byte) (lon >> 8), (byte) (lon >> 16), (byte) (lon >> 24)}));
    }

    // ----- sending -----

    private int gimbalType() {
        if (link != null) {
            return 4;
        }
        AppPrefs prefs = AppPrefs.getInstance();
        return prefs == null ? 0 : prefs.getGimalType();
    }

    private M2Package m2Package() {
        if (m2Package == null) {
            m2Package = new M2Package();
        }
        return m2Package;
    }

    private void m2Gimbal(byte ext, byte[] first, byte[] second) {
        m2Package().send_fc_packet(new byte[]{first[0], first[1], second[0], second[1], 0, 0, 0}, ext);
    }

    /**
     * Sends the form that the gimbal type in use has (null: none).
     */
    private void send(M2Command m2, String tpFrame, byte[] binary) {
        switch (gimbalType()) {
            case 1:
                if (m2 != null) {
                    m2.send(m2Package());
                }
                break;
            case 2:
                if (tpFrame != null) {
                    UDPConnect.setToGinball(tpFrame);
                }
                break;
            case 3:
                if (binary != null) {
                    UDPConnect.setToZ10CameraListener(binary, z10Listener);
                }
                break;
            case 4:
                if (binary != null) {
                    sendBinary(binary);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Type 4: over the link when it is open, else one datagram through UDPConnect.
     */
    private void sendBinary(byte[] f) {
        Link l = link;
        if (l != null) {
            l.send(f);
        } else {
            UDPConnect.setToIVC4Camera(f);
        }
    }

    /**
     * Binary frame with one byte per int of data.
     */
    static byte[] frame(int cmd, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return frameBytes(cmd, bytes);
    }

    static byte[] frameBytes(int cmd, byte[] data) {
        byte[] f = new byte[10 + data.length];
        f[0] = 0x55;
        f[1] = 0x66;
        f[2] = 0x01;
        f[3] = (byte) data.length;
        f[4] = (byte) (data.length >> 8);
        f[7] = (byte) cmd;
        System.arraycopy(data, 0, f, 8, data.length);
        int crc = DataUtils.INSTANCE.calculateCRC16(f, f.length - 2);
        f[f.length - 2] = (byte) crc;
        f[f.length - 1] = (byte) (crc >> 8);
        return f;
    }

    /**
     * Type-2 text frame: head with address, data length, r/w, command, data, checksum.
     */
    static String tp(String headAndAddress, char rw, String command, String data) {
        String body = headAndAddress + Integer.toHexString(data.length()).toUpperCase() + rw + command + data;
        return body + DataUtils.INSTANCE.Add_Check(body.toCharArray());
    }

    private static String hex8(int value) {
        return String.format("%02X", value & 0xFF);
    }

    private static String hex16(int value) {
        return String.format("%04X", value & 0xFFFF);
    }

    private static byte[] le16(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    private static int clamp8(int value) {
        return Math.max(-100, Math.min(100, value));
    }

    private static int scale(int value, int size, int range) {
        return Math.max(0, Math.min(range, (int) ((long) value * range / size)));
    }

    /**
     * The type-4 UDP link: one socket to the camera, a single sender thread (commands come from the
     * UI thread), and a receiver thread that reports datagrams and the link state to the listener.
     */
    private final class Link {
        private final DatagramSocket socket;
        private final InetAddress address;
        private final int port;
        private final ExecutorService sender = Executors.newSingleThreadExecutor();
        private volatile boolean running = true;
        private boolean connected;
        private long lastReceived;

        Link(String host, int port) throws IOException {
            this.address = InetAddress.getByName(host);
            this.port = port;
            this.socket = new DatagramSocket();
            socket.setSoTimeout(200);
            Thread receiver = new Thread(this::receive, "gimbal-link");
            receiver.setDaemon(true);
            receiver.start();
        }

        void send(byte[] frame) {
            if (!running) {
                return;
            }
            sender.execute(() -> {
                try {
                    socket.send(new DatagramPacket(frame, frame.length, address, port));
                } catch (IOException e) {
                    Log.w("X30Control", "send failed", e);
                }
            });
        }

        private void receive() {
            byte[] buffer = new byte[2048];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            while (running) {
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    if (connected && System.currentTimeMillis() - lastReceived > LINK_TIMEOUT_MS) {
                        connected = false;
                        listener.onIpDisconnected();
                    }
                    continue;
                } catch (IOException e) {
                    // Closed by close(), or an ICMP error from a camera that is not there.
                    continue;
                }
                if (!address.equals(packet.getAddress()) || packet.getPort() != port) {
                    continue;
                }
                lastReceived = System.currentTimeMillis();
                if (!connected) {
                    connected = true;
                    listener.onIpConnected();
                }
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(packet.getData(), packet.getOffset(), data, 0, data.length);
                listener.onPacketReceived(ByteBuffer.wrap(data));
            }
        }

        void close() {
            running = false;
            sender.shutdownNow();
            socket.close();
        }
    }
}
