/*
 * Drives UpdateConnection2 through a whole session with its device I/O replaced. Opening succeeds
 * at once, writes land in an in-memory buffer, and reads come from a pipe the test feeds.
 * Callbacks and received data are collected in blocking queues, and each poll waits up to two
 * seconds, so the test does not depend on which thread raises them. The checks follow the life of
 * the link: connecting, connected, a send, a read, then end of stream leading to error, close and
 * disconnected.
 */
package org.britevel.services.android.impl.communication.connection.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.britevel.services.android.impl.core.model.ComData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateConnectionTest {

    @Test
    public void sendsQueuedBytesDeliversReadsAndClosesAtEndOfStream() throws Exception {
        // Bytes written to device become what readDataBlock returns. in.read blocks until data
        // arrives, and it gives -1 once the write end is closed and the buffer is empty.
        PipedOutputStream device = new PipedOutputStream();
        PipedInputStream in = new PipedInputStream(device);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        BlockingQueue<ComData> data = new LinkedBlockingQueue<>();
        UpdateConnection2 link = new UpdateConnection2(RuntimeEnvironment.getApplication()) {
            // Opening calls onConnectionOpened directly; the assertions below expect connecting
            // and then connected to follow from it.
            protected void openIO() { onConnectionOpened(); }
            protected void closeIO() { events.add("closed"); }
            protected int readDataBlock(byte[] b) throws java.io.IOException { return in.read(b); }
            // The "sent" event is queued only after the bytes are stored, so once the test has
            // polled it, written already holds them.
            protected void sendBuffer(byte[] b) { synchronized (written) { written.write(b, 0, b.length); } events.add("sent"); }
        };
        link.connect(new IUpdateListener() {
            public void onConnected() { events.add("connected"); }
            public void onConnecting() { events.add("connecting"); }
            public void onDisconnected() { events.add("disconnected"); }
            public void onIOException(String message) { events.add("error"); }
            public void onReceivedData(ComData comData) { data.add(comData); }
        });
        assertEquals("connecting", events.poll(2, TimeUnit.SECONDS));
        assertEquals("connected", events.poll(2, TimeUnit.SECONDS));
        link.sendData(new byte[]{0x21, 0x22});
        assertEquals("sent", events.poll(2, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{0x21, 0x22}, written.toByteArray());
        // flush wakes the blocked reader; the four bytes are expected back as one ComData with len
        // 4 and the same content.
        device.write(new byte[]{0x05, 0x00, 0x12, 0x10});
        device.flush();
        ComData got = data.poll(2, TimeUnit.SECONDS);
        assertEquals(4, got.len);
        assertArrayEquals(new byte[]{0x05, 0x00, 0x12, 0x10}, got.rec);
        device.close(); // end of stream closes the link
        // A read of -1 is reported through onIOException before the link is torn down, so error
        // comes ahead of closed and disconnected, and the status ends as disconnected.
        assertEquals("error", events.poll(2, TimeUnit.SECONDS));
        assertEquals("closed", events.poll(2, TimeUnit.SECONDS));
        assertEquals("disconnected", events.poll(2, TimeUnit.SECONDS));
        assertEquals(UpdateConnection.STATE_DISCONNECTED, link.getConnectionStatus());
    }
}
