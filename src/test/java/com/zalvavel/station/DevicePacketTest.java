/*
 * Tests the device packet layer end to end. frame builds raw frames by hand, DevicePacket builds
 * and decodes them, PacketParser splits a byte stream into frames, ZalvaVel.parseCmd decodes a
 * device-info frame, and SensorDevice talks to a loopback ServerSocket that plays the unit. A
 * frame is the head bytes A2 A5, a little-endian command and body length, a two-byte CRC16 of the
 * body and a JSON body. The socket tests show that going online sends a status request, that
 * replies reach listeners, and that adding a listener during dispatch keeps the link up; offLine
 * runs in finally so the link closes even when an assertion fails.
 */
package com.zalvavel.station;

import static org.junit.Assert.*;

import android.app.Application;

import com.zalvavel.station.chuanyun.DevicePacket;
import com.zalvavel.station.chuanyun.PacketParser;
import com.zalvavel.station.chuanyun.SensorDevice;
import com.zalvavel.station.chuanyun.entity.Calibrate;
import com.zalvavel.station.chuanyun.entity.PairResponse;
import com.zalvavel.station.chuanyun.entity.Sbus;
import com.zalvavel.station.chuanyun.entity.Status;
import com.zalvavel.station.prorocol.Crc16;
import com.zalvavel.station.prorocol.ZalvaVel;
import com.zalvavel.station.prorocol.bean.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
/** DevicePacket is not instrumented, so its crc16 is the native one from target/native/libzalvavel.so. */
@Config(application = Application.class)
public class DevicePacketTest {

    /**
     * write(int) keeps only the low 8 bits, so cmd and cmd >> 8 give the little-endian bytes; for
     * example cmd 100 becomes 64 00.
     */
    static byte[] frame(int cmd, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        byte[] crc = Crc16.crc16(body, body.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xA2); out.write(0xA5);
        out.write(cmd); out.write(cmd >> 8);
        out.write(body.length); out.write(body.length >> 8);
        out.write(crc[0]); out.write(crc[1]);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Test
    public void builtPacketsSurviveSplitterAndParser() {
        Sbus sbus = new Sbus();
        sbus.action = 1;
        sbus.ch_min = new int[]{1000, 1100};
        Calibrate calibrate = new Calibrate();
        calibrate.put("step", 2);
        byte[] a = DevicePacket.createWriteSbusPacket(sbus).getBytes();
        byte[] b = DevicePacket.createWriteCalibratePacket(calibrate).getBytes();
        byte[] stream = new byte[3 + a.length + b.length];
        // 0xA2 without A5 after it is a false head, so the splitter must skip it along with the
        // other noise bytes.
        stream[0] = 0x11; stream[1] = (byte) 0xA2; stream[2] = 0x00; // noise, incl. a false head byte
        System.arraycopy(a, 0, stream, 3, a.length);
        System.arraycopy(b, 0, stream, 3 + a.length, b.length);

        PacketParser parser = new PacketParser();
        // The first call gets all of a plus 5 header bytes of b, so the parser has to keep the
        // partial header and finish b on the second call.
        int cut = 3 + a.length + 5; // second frame cut inside its header
        List<byte[]> first = parser.parse(stream, cut);
        List<byte[]> second = parser.parse(Arrays.copyOfRange(stream, cut, stream.length), stream.length - cut);
        assertEquals(1, first.size());
        assertEquals(1, second.size());
        // Frame a comes back exactly as built, without the noise bytes in front of it.
        assertArrayEquals(a, first.get(0));

        DevicePacket s = DevicePacket.decodePacket(first.get(0));
        assertEquals(DevicePacket.CMD_READ_WRITE_NOTIFY_SBUS, s.getCmdId());
        assertEquals(Integer.valueOf(1), s.getSbus().action);
        assertArrayEquals(sbus.ch_min, s.getSbus().ch_min);
        assertEquals(2, DevicePacket.decodePacket(second.get(0)).getCalibrate().getIntValue("step"));
    }

    @Test
    public void badChecksumIsDropped() {
        byte[] good = frame(DevicePacket.CMD_READ_STATUS, "{\"snr\":12}");
        assertNotNull(DevicePacket.decodePacket(good));
        byte[] bad = good.clone();
        // Index 6 is the first CRC byte, so flipping its low bit makes the CRC check fail.
        bad[6] ^= 0x01;
        assertNull(DevicePacket.decodePacket(bad));
        bad = good.clone();
        // A changed body byte no longer matches the stored CRC.
        bad[bad.length - 2] ^= 0x01;
        assertNull(DevicePacket.decodePacket(bad));
    }

    @Test
    public void handBuiltFrameGivesTheFields() {
        DevicePacket status = DevicePacket.decodePacket(
                frame(100, "{\"snr\":12,\"cfg_rf_band\":\"2.4G\",\"rssi\":[-40,-42]}"));
        assertEquals(100, status.getCmdId());
        assertEquals(Integer.valueOf(12), status.getStatus().snr);
        // A cfg_rf_band of "2.4G" makes is2G true.
        assertTrue(status.getStatus().is2G());
        assertArrayEquals(new int[]{-40, -42}, status.getStatus().rssi);

        DevicePacket pair = DevicePacket.decodePacket(frame(102, "{\"status_dev1\":3}"));
        assertEquals(Integer.valueOf(3), pair.getPairResponse().status_dev1);

        byte[] info = frame(ZalvaVel.CMD_DEVICE_INFO, "{\"skyGround\":1}");
        assertEquals(Integer.valueOf(1), ((DeviceInfo) ZalvaVel.parseCmd(info, info.length)).skyGround);
        // Index 7 is the second CRC byte, so parseCmd must reject the frame too.
        info[7] ^= 0x01;
        assertNull(ZalvaVel.parseCmd(info, info.length));
    }

    /** A listener that hands each status to then and ignores the other reports. */
    private static SensorDevice.SensorDeviceListener onStatus(java.util.function.Consumer<Status> then) {
        return new SensorDevice.SensorDeviceListener() {
            public void onCalibrate(Calibrate c) { }
            public void onPairResponse(PairResponse p) { }
            public void onSbus(Sbus s) { }
            public void onStatus(Status s) { then.accept(s); }
        };
    }

    @Test
    public void linkAsksForStatusAndDeliversTheReply() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough because only one link connects.
        try (ServerSocket unit = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SensorDevice device = new SensorDevice(RuntimeEnvironment.getApplication());
            BlockingQueue<Status> got = new LinkedBlockingQueue<>();
            SensorDevice.SensorDeviceListener listener = onStatus(got::add);
            device.addListener(listener);
            // setIp and setPort are static, so they must be set before onLine and apply to every
            // SensorDevice.
            SensorDevice.setIp(InetAddress.getLoopbackAddress().getHostAddress());
            SensorDevice.setPort(unit.getLocalPort());
            device.onLine(SensorDevice.SOCKET);
            try (Socket link = unit.accept()) {
                link.setSoTimeout(5000);
                byte[] request = new byte[8];
                new DataInputStream(link.getInputStream()).readFully(request);
                // On going online the device asks for status first: command 100 with an empty
                // body, so length and both CRC bytes are zero.
                assertArrayEquals(new byte[]{(byte) 0xA2, (byte) 0xA5, 100, 0, 0, 0, 0, 0}, request);
                link.getOutputStream().write(frame(100, "{\"mcs\":3}"));
                // poll returns null after 5 s without a reply, which fails the test through the
                // dereference.
                assertEquals(Integer.valueOf(3), got.poll(5, TimeUnit.SECONDS).mcs);
            } finally {
                device.offLine();
            }
        }
    }

    @Test
    public void listenerAddedDuringDispatchDoesNotDropTheLink() throws Exception {
        try (ServerSocket unit = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            SensorDevice device = new SensorDevice(RuntimeEnvironment.getApplication());
            BlockingQueue<Status> got = new LinkedBlockingQueue<>();
            CountDownLatch dispatching = new CountDownLatch(1);
            CountDownLatch added = new CountDownLatch(1);
            // The first listener holds dispatch for up to 1 s until the test thread has added the
            // second, so the add happens while listeners are being called.
            SensorDevice.SensorDeviceListener first = onStatus(s -> {
                got.add(s);
                dispatching.countDown();
                try {
                    added.await(1, TimeUnit.SECONDS); // the other thread adds a listener meanwhile
                } catch (InterruptedException ignored) { }
            });
            SensorDevice.SensorDeviceListener second = onStatus(s -> { });
            device.addListener(first);
            SensorDevice.setIp(InetAddress.getLoopbackAddress().getHostAddress());
            SensorDevice.setPort(unit.getLocalPort());
            device.onLine(SensorDevice.SOCKET);
            try (Socket link = unit.accept()) {
                link.getOutputStream().write(frame(100, "{\"mcs\":1}"));
                assertTrue(dispatching.await(5, TimeUnit.SECONDS));
                device.addListener(second);
                added.countDown();
                link.getOutputStream().write(frame(100, "{\"mcs\":2}"));
                assertEquals(Integer.valueOf(1), got.poll(5, TimeUnit.SECONDS).mcs);
                Status next = got.poll(5, TimeUnit.SECONDS);
                // A second status arriving shows the link kept reading after a listener was added
                // during dispatch.
                assertNotNull("link dropped while dispatching", next);
                assertEquals(Integer.valueOf(2), next.mcs);
            } finally {
                device.removeListener(first);
                device.removeListener(second);
                device.offLine();
            }
        }
    }

    @Test
    public void crc16IsModbus() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        // The output is the CRC-16/MODBUS check value for "123456789", low byte first.
        assertArrayEquals(new byte[]{0x37, 0x4B}, Crc16.crc16(check, check.length)); // 0x4B37
    }
}
