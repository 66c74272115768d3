package com.calmevel.android.project.sim;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stands for the gimbal camera: a small program on this machine that answers the camera's binary
 * UDP control protocol (the frames X30Control sends for gimbal types 3 and 4) over loopback.
 * Requests are 55 66, 01, data length (2, little endian), sequence (2), command, data, CRC-16/XMODEM
 * (low byte first); replies have 02 in place of 01. It answers:
 * <ul>
 * <li>0x00 heartbeat, and every command it does not report on, with an empty ack of that command;</li>
 * <li>0x02 with a 10-character serial (plus two zero bytes);</li>
 * <li>0x05 zoom step (+1/-1/0) and 0x0F zoom-to (tenths) with the zoom level in tenths (1.0x to
 * 30.0x, starting at 1.0x);</li>
 * <li>0x07 speed (yaw right, pitch down; each frame turns the gimbal by that many tenths of a
 * degree), 0x08 centre and 0x0E angle (yaw, pitch in tenths) with its attitude, as 0x0E yaw and
 * pitch in tenths (yaw -175..175, pitch -90..30 degrees);</li>
 * <li>0x0A record (channel, on/off) with the channel's record state, 0x0C mode with the mode;</li>
 * <li>0x12 point temperature with hundredths of a degree and the point asked for;</li>
 * <li>0x14 global temperature with the picture's max, min (hundredths) and their points;</li>
 * <li>0x15 laser distance in tenths of a metre.</li>
 * </ul>
 * The thermal picture is 640 x 512 points of the scene where the gimbal points: a point is 0.1 degree
 * of view at 1.0x (a tenth of that at 10.0x), the centre looks along the gimbal's yaw and pitch, and
 * the scene has one hot spot, 45.00 degrees at yaw 0, pitch 0, falling by 0.5 degrees a degree of
 * angle from it (points outside are taken at the nearest edge). The laser
 * meets flat ground 30 m below: 30 / sin(-pitch) metres while the gimbal looks down, else 0.
 * Every valid request is also queued in {@link #received} for tests. Run alone with
 * {@code java com.calmevel.android.project.sim.GimbalCameraSimulator [port]} (default 9554).
 */
public class GimbalCameraSimulator implements AutoCloseable {

    public static final String SERIAL = "SIMGIMBAL1";

    public final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();

    private final DatagramSocket socket;
    private volatile boolean running = true;
    private int zoomTenths = 10;
    private int yawTenths;
    private int pitchTenths;
    private int mode;
    private final int[] recording = new int[2];

    private GimbalCameraSimulator(int port) throws SocketException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "gimbal-camera-simulator");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Listens on 127.0.0.1 at port (0: any free port, see getPort).
     */
    public static GimbalCameraSimulator start(int port) throws SocketException {
        return new GimbalCameraSimulator(port);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        running = false;
        socket.close();
    }

    private void serve() {
        byte[] buffer = new byte[2048];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (running) {
            try {
                socket.receive(packet);
                byte[] request = Arrays.copyOfRange(packet.getData(), packet.getOffset(), packet.getOffset() + packet.getLength());
                byte[] reply = answer(request);
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), packet.getPort()));
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    /**
     * The reply to one request, or null when the request is not a valid frame.
     */
    synchronized byte[] answer(byte[] f) {
        if (f.length < 10 || f[0] != 0x55 || f[1] != 0x66 || f[2] != 0x01) {
            return null;
        }
        int length = (f[3] & 0xFF) | ((f[4] & 0xFF) << 8);
        int crc = crc16(f, f.length - 2);
        if (f.length != 10 + length || (byte) crc != f[f.length - 2] || (byte) (crc >> 8) != f[f.length - 1]) {
            return null;
        }
        received.add(f);
        int cmd = f[7] & 0xFF;
        byte[] data = Arrays.copyOfRange(f, 8, 8 + length);
        switch (cmd) {
            case 0x02:
                return reply(cmd, Arrays.copyOf(SERIAL.getBytes(StandardCharsets.US_ASCII), 12));
            case 0x05:
                if (length > 0) {
                    zoomTenths = Math.max(10, Math.min(300, zoomTenths + 10 * data[0]));
                }
                return reply(0x05, shorts(zoomTenths));
            case 0x0F:
                if (length >= 2) {
                    zoomTenths = Math.max(10, Math.min(300, (data[0] & 0xFF) | (data[1] << 8)));
                }
                return reply(0x05, shorts(zoomTenths));
            case 0x07:
                if (length >= 2) {
                    turnTo(yawTenths + data[0], pitchTenths - data[1]);
                }
                return reply(0x0E, shorts(yawTenths, pitchTenths));
            case 0x08:
                turnTo(0, 0);
                return reply(0x0E, shorts(yawTenths, pitchTenths));
            case 0x0E:
                if (length >= 4) {
                    turnTo((data[0] & 0xFF) | (data[1] << 8), (data[2] & 0xFF) | (data[3] << 8));
                }
                return reply(0x0E, shorts(yawTenths, pitchTenths));
            case 0x0A:
                if (length >= 2 && (data[0] == 0 || data[0] == 1)) {
                    recording[data[0]] = data[1];
                    return reply(cmd, new byte[]{data[0], (byte) recording[data[0]]});
                }
                return reply(cmd, new byte[0]);
            case 0x0C:
                if (length >= 1) {
                    mode = data[0];
                }
                return reply(cmd, new byte[]{(byte) mode});
            case 0x12: {
                int x = length >= 4 ? (data[0] & 0xFF) | (data[1] << 8) : 0;
                int y = length >= 4 ? (data[2] & 0xFF) | (data[3] << 8) : 0;
                return reply(cmd, shorts(temperature(x, y), x, y));
            }
            case 0x14: {
                int[] max = {Integer.MIN_VALUE, 0, 0};
                int[] min = {Integer.MAX_VALUE, 0, 0};
                for (int x = 0; x < 640; x++) {
                    for (int y = 0; y < 512; y++) {
                        int t = temperature(x, y);
                        if (t > max[0]) {
                            max = new int[]{t, x, y};
                        }
                        if (t < min[0]) {
                            min = new int[]{t, x, y};
                        }
                    }
                }
                return reply(cmd, shorts(max[0], min[0], max[1], max[2], min[1], min[2]));
            }
            case 0x15:
                return reply(cmd, shorts(pitchTenths < 0 ? (int) Math.round(300 / Math.sin(Math.toRadians(-pitchTenths / 10.0))) : 0));
            default:
                return reply(cmd, new byte[0]);
        }
    }

    private void turnTo(int yaw, int pitch) {
        yawTenths = Math.max(-1750, Math.min(1750, yaw));
        pitchTenths = Math.max(-900, Math.min(300, pitch));
    }

    /** Hundredths of a degree at a point of the thermal picture where the gimbal points. */
    private int temperature(int x, int y) {
        int px = Math.max(0, Math.min(639, x));
        int py = Math.max(0, Math.min(511, y));
        double yaw = yawTenths / 10.0 + (px - 320) / (double) zoomTenths;
        double pitch = pitchTenths / 10.0 - (py - 256) / (double) zoomTenths;
        return 4500 - (int) Math.round(50 * Math.hypot(yaw, pitch));
    }

    private static byte[] shorts(int... values) {
        byte[] out = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            out[2 * i] = (byte) values[i];
            out[2 * i + 1] = (byte) (values[i] >> 8);
        }
        return out;
    }

    private static byte[] reply(int cmd, byte[] data) {
        byte[] f = new byte[10 + data.length];
        f[0] = 0x55;
        f[1] = 0x66;
        f[2] = 0x02;
        f[3] = (byte) data.length;
        f[4] = (byte) (data.length >> 8);
        f[7] = (byte) cmd;
        System.arraycopy(data, 0, f, 8, data.length);
        int crc = crc16(f, f.length - 2);
        f[f.length - 2] = (byte) crc;
        f[f.length - 1] = (byte) (crc >> 8);
        return f;
    }

    /**
     * CRC-16/XMODEM: polynomial 0x1021, initial value 0, no reflection.
     */
    public static int crc16(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9554;
        try (GimbalCameraSimulator simulator = start(port)) {
            System.out.println("gimbal camera simulator on 127.0.0.1:" + simulator.getPort());
            while (true) {
                byte[] frame = simulator.received.take();
                StringBuilder hex = new StringBuilder();
                for (byte b : frame) {
                    hex.append(String.format("%02X", b & 0xFF));
                }
                System.out.println("request " + hex);
            }
        }
    }
}
