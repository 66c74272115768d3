/*
 * Tests AbstractUartConnection through two in-memory subclasses that replace its open, close, send
 * and read hooks. Loopback puts every sent block straight back on the read side, so a MAVLink
 * heartbeat can be followed out through send, undone byte by byte with a fresh CryptUtils, and
 * then checked after the connection's own reader has parsed it back to the listener. SlowPort
 * records the thread that opened it and holds that thread inside read until the test releases a
 * semaphore, so a disconnect and reconnect can finish while the first manager and its sender are
 * still alive. Each test resets the static Global flags first, because static state outlives a
 * single test.
 */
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
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Robolectric supplies android.os.Bundle and the other framework classes that the connection code
 * touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbstractUartConnectionTest {

    /** A wire that hands every sent block back to the reader. */
    static class Loopback extends AbstractUartConnection {
        /**
         * wire feeds read(), while sent keeps the test's view of each block as it left send.
         */
        final BlockingQueue<byte[]> wire = new LinkedBlockingQueue<>();
        final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();

        Loopback() { super(false); }
        @Override protected void open(Bundle extras) {}
        @Override protected void close() {}
        /**
         * The clone stored in sent cannot change if the caller later reuses its array; the
         * original goes onto wire for the reader.
         */
        @Override protected void send(byte[] b) { sent.add(b.clone()); wire.add(b); }
        @Override protected int read(ByteBuffer buf) throws java.io.IOException {
            try {
                // The 50 ms timeout keeps read from blocking for long; returning 0 reports that no
                // data arrived.
                byte[] b = wire.poll(50, TimeUnit.MILLISECONDS);
                if (b == null) return 0;
                buf.put(b);
                return b.length;
            } catch (InterruptedException e) {
                // An interrupt is rethrown as InterruptedIOException so it fits read's IOException
                // signature.
                throw new java.io.InterruptedIOException();
            }
        }
    }

    /** A port whose first manager stays in read() past disconnect() until the test lets it fail. */
    static class SlowPort extends AbstractUartConnection {
        /**
         * With zero permits at the start, the first manager's read waits here until the test calls
         * release.
         */
        final Semaphore firstReadEnds = new Semaphore(0);
        /**
         * Each send records its calling thread, so the test can find and later join the first
         * sender.
         */
        final BlockingQueue<Thread> senders = new LinkedBlockingQueue<>();
        final AtomicInteger closes = new AtomicInteger();
        volatile Thread firstManager;

        SlowPort() { super(false); }
        /**
         * Only the first open records its thread, so a manager started by a later connect takes
         * the sleeping branch in read.
         */
        @Override protected void open(Bundle extras) { if (firstManager == null) firstManager = Thread.currentThread(); }
        @Override protected void close() { closes.incrementAndGet(); }
        @Override protected void send(byte[] b) { senders.add(Thread.currentThread()); }
        @Override protected int read(ByteBuffer buf) throws java.io.IOException {
            // The first manager's read waits for the test and then fails, as a port does when it
            // closes under a reader that has already been replaced.
            if (Thread.currentThread() == firstManager) {
                firstReadEnds.acquireUninterruptibly();
                throw new java.io.IOException("port closed");
            }
            // Any other thread sleeps 20 ms and reports no data, keeping the new manager busy
            // without delivering anything.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
            return 0;
        }
    }

    @Test
    public void oldThreadsUnwindingAfterReconnectLeaveTheNewLinkUp() throws Exception {
        Global.isVideo = false;
        Global.isSdr = false;
        SlowPort port = new SlowPort();
        port.connect(null);
        // Sending one heartbeat makes the connection call send, which is how the sender thread
        // becomes visible in senders.
        port.sendMavPacket(new msg_heartbeat().pack());
        Thread firstSender = port.senders.poll(2, TimeUnit.SECONDS);
        // Waits at most 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && firstSender.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(20); // until it waits in take() for the next packet
        }
        // The disconnect and reconnect both happen while the first manager is still blocked in
        // read.
        port.disconnect();
        port.connect(null);
        // Waits at most 2 s for the new manager to report STATE_CONNECTED.
        for (int i = 0; i < 100 && port.getConnectionStatus() != AbstractUartConnection.STATE_CONNECTED; i++) {
            Thread.sleep(20);
        }
        port.firstReadEnds.release(); // the old manager and its sender now unwind
        // The joins are bounded to 2 s each, so a thread that never ends fails the assertions
        // instead of hanging the test.
        port.firstManager.join(2000);
        firstSender.join(2000);
        // Status and close count are read before the final disconnect, so that call cannot change
        // the values under test.
        int status = port.getConnectionStatus();
        int closes = port.closes.get();
        port.disconnect();
        // The test expects the failing old read not to pull the new link down, and only one close
        // before the final disconnect.
        assertEquals(AbstractUartConnection.STATE_CONNECTED, status);
        assertEquals(1, closes);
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
        // Non-default field values and seq 3 make the packet recognisable after the round trip.
        hb.autopilot = 20;
        hb.custom_mode = 6;
        MAVLinkPacket packet = hb.pack();
        packet.seq = 3;
        // The unencrypted encoding is taken before sending and serves as the reference for the
        // wire bytes.
        byte[] plain = packet.encodePacket();
        link.connect(null);
        link.sendMavPacket(packet);

        byte[] onWire = link.sent.poll(2, TimeUnit.SECONDS);
        assertEquals(plain.length, onWire.length);
        // A different first byte shows the bytes are transformed on the wire rather than copied.
        assertNotEquals(plain[0], onWire[0]);
        // A fresh CryptUtils, applied to the wire bytes in order, must give back every plain byte,
        // so applying the same operation from a fresh start undoes the encryption.
        CryptUtils peer = new CryptUtils();
        for (int i = 0; i < plain.length; i++) {
            assertEquals(plain[i], peer.mavlink_encryptc(onWire[i]));
        }
        // Arrives through onPacketReceived once the reader has read the looped-back block and
        // decrypted and parsed it.
        MAVLinkPacket back = received.poll(2, TimeUnit.SECONDS);
        // Disconnecting before the asserts stops the connection's threads even when an assertion
        // fails.
        link.disconnect();
        assertTrue(back != null);
        assertEquals(3, back.seq);
        msg_heartbeat got = (msg_heartbeat) back.unpack();
        assertEquals(6, got.custom_mode);
        assertEquals(20, got.autopilot);
    }
}
