/*
 * Checks UartManager against a link that sends every outgoing MAVLink packet through a full encode
 * and parse before recording it, so the assertions see what would actually travel on the wire.
 * Incoming packets are passed through the same round trip by wire() before being handed to the
 * manager's callbacks. setUp builds the manager on the main looper and uses reflection to swap its
 * uartConnection for the recording Loop. One test drives the heartbeat, stream request and short
 * telemetry exchange; the other feeds capture packets whose numbers wrap past 255.
 */
package com.calmevel.android.project.agriculture.manager;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_link_short;
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream;
import com.MAVLink.Parser;
import com.calmevel.android.project.http.modle.entity.MainData;
import com.raltatix.android.client.utils.connection.uart.AbstractUartConnection;
import com.raltatix.services.android.lib.capture.CapPacket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The short-band manager over a link whose frames go through the MAVLink wire format. */
@RunWith(RobolectricTestRunner.class)
public class UartManagerTest {

    /** Every packet the manager sends, encoded and parsed back. */
    static class Loop extends AbstractUartConnection {
        /**
         * Filled only by sendMavPacket, in send order, so index 0 is the first message the manager
         * sent.
         */
        final List<MAVLinkMessage> sent = new ArrayList<>();

        Loop() {
            super(true, true);
        }

        /**
         * The raw I/O hooks do nothing and read reports zero bytes, so the only traffic is what
         * the manager passes to sendMavPacket.
         */
        @Override protected void open(Bundle extras) { }
        @Override protected void close() { }
        @Override protected int read(ByteBuffer buffer) { return 0; }
        @Override protected void send(byte[] buffer) { }

        @Override
        public void sendMavPacket(MAVLinkPacket packet) {
            // Stores the parsed-back message, not the packet, so the test's casts and field reads
            // check the decoded values.
            sent.add(wire(packet).unpack());
        }
    }

    private UartManager manager;
    private final Loop link = new Loop();

    /**
     * Encodes the packet and feeds its bytes one at a time to a new Parser, keeping the last
     * packet that completes; it returns null if no frame completes.
     */
    static MAVLinkPacket wire(MAVLinkPacket packet) {
        Parser parser = new Parser();
        MAVLinkPacket back = null;
        for (byte b : packet.encodePacket()) {
            // Java bytes are signed, so the mask turns, for example, -2 into 254 before the byte
            // goes to the parser.
            MAVLinkPacket p = parser.mavlink_parse_char(b & 0xFF);
            if (p != null) back = p;
        }
        return back;
    }

    @Before
    public void setUp() throws Exception {
        manager = new UartManager(new Handler(Looper.getMainLooper()));
        // The manager's private connection is replaced so its sends land in the Loop.
        Field f = UartManager.class.getDeclaredField("uartConnection");
        f.setAccessible(true);
        f.set(manager, link);
    }

    @Test
    public void heartbeatAsksForStreamsUntilShortTelemetryFillsMainData() {
        manager.onPacketReceived(wire(new msg_heartbeat().pack()));
        // The first heartbeat must produce a stream request first, with stream id 11.
        assertEquals(11, ((msg_request_data_stream) link.sent.get(0)).req_stream_id);

        msg_link_short s = new msg_link_short();
        s.alt = 12.5f;
        s.latitude = 225431234;
        s.longitude = 1139876543;
        s.yaw = 90;
        s.flight_mode = 4;
        s.sensor_status = 0b10;
        manager.onPacketReceived(wire(s.pack()));
        MainData d = manager.getMainData();
        assertEquals(225431234, d.getLatitude());
        assertEquals(1139876543, d.getLongitude());
        assertEquals(12.5f, d.getRelative_alt(), 0);
        assertEquals(4, d.getFlihgt_mode());
        // The manager converts the telemetry: yaw 90 is expected as 270, and sensor_status 0b10 as
        // GPS state 3, while latitude and longitude pass through unchanged.
        assertEquals(270, d.getYaw());
        assertEquals(3, d.getGps_state());

        manager.onPacketReceived(wire(new msg_heartbeat().pack()));
        // A second heartbeat after telemetry adds nothing, so the list still holds only the one
        // stream request.
        assertEquals("no request once telemetry flows", 1, link.sent.size());
    }

    @Test
    public void lostImagePacketsAreCountedAcrossTheWrap() {
        manager.onUartConnected();
        manager.onCapReceived(cap(249));
        manager.onCapReceived(cap(2));
        // Packet numbers wrap at 256: after 249 comes 2, so 250 to 255 (six) and 0 to 1 (two) are
        // counted, giving 8.
        assertEquals("250..255 and 0..1 missing", 8, manager.lostPacketCount);
    }

    /**
     * Builds a capture packet of 225 bytes, matching len: byte 0 is zero, byte 1 holds the packet
     * number and 223 zero bytes follow.
     */
    private static CapPacket cap(int packNum) {
        CapPacket p = new CapPacket();
        p.id = 1;
        p.len = 225;
        p.payload.add((byte) 0);
        p.payload.add((byte) packNum);
        for (int i = 0; i < 223; i++) p.payload.add((byte) 0);
        return p;
    }
}
