package com.raltatix.android.client.utils.connection.uart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.calmevel.android.k3a.crypt.CryptUtils;
import com.raltatix.services.android.lib.capture.CapPacket;
import com.raltatix.services.android.lib.sdr.SdrPacket;

import org.britevel.services.android.impl.communication.model.Global;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbstractUartConnectionTest {

    /** A wire that hands every sent block back to the reader. */
    static class Loopback extends AbstractUartConnection {
        final BlockingQueue<byte[]> wire = new LinkedBlockingQueue<>();
        final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();

        Loopback() { super(false); }
        @Override protected void open(Bundle extras) {}
        @Override protected void close() {}
        @Override protected void send(byte[] b) { sent.add(b.clone()); wire.add(b); }
        @Override protected int read(ByteBuffer buf) throws java.io.IOException {
            try {
                byte[] b = wire.poll(50, TimeUnit.MILLISECONDS);
                if (b == null) return 0;
                buf.put(b);
                return b.length;
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
        }
    }

    @Test
    public void mavlinkFrameIsEncryptedOnTheWireAndParsedBack() throws Exception {
        Global.isVideo = false;
        Global.isSdr = false;
        BlockingQueue<MAVLinkPacket> received = new LinkedBlockingQueue<>();
        Loopback link = new Loopback();
        link.setIpConnectionListener(new UartConnectionListener() {
            public void onUartConnected() {}
            public void onUartDisconnected() {}
            public void onPacketReceived(MAVLinkPacket packet) { received.add(packet); }
            public void onSdrReceived(SdrPacket packet) {}
            public void onCapReceivedLength(int length) {}
            public void onCapReceived(CapPacket packet) {}
            public void onUartTimeout() {}
        });
        msg_heartbeat hb = new msg_heartbeat();
        hb.autopilot = 20;
        hb.custom_mode = 6;
        MAVLinkPacket packet = hb.pack();
        packet.seq = 3;
        byte[] plain = packet.encodePacket();
        link.connect(null);
        link.sendMavPacket(packet);

        byte[] onWire = link.sent.poll(2, TimeUnit.SECONDS);
        assertEquals(plain.length, onWire.length);
        assertNotEquals(plain[0], onWire[0]);
        CryptUtils peer = new CryptUtils();
        for (int i = 0; i < plain.length; i++) {
            assertEquals(plain[i], peer.mavlink_encryptc(onWire[i]));
        }
        MAVLinkPacket back = received.poll(2, TimeUnit.SECONDS);
        link.disconnect();
        assertTrue(back != null);
        assertEquals(3, back.seq);
        msg_heartbeat got = (msg_heartbeat) back.unpack();
        assertEquals(6, got.custom_mode);
        assertEquals(20, got.autopilot);
    }
}
