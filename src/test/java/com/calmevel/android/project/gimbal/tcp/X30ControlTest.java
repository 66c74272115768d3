/*
 * Tests the camera control link over loopback TCP in two ways. The first starts a
 * GimbalCameraSimulator, links an X30Control to it, and checks three things: connect and loss
 * reach the IpConnectionListener, counted by latches; the camera's reply to a zoom command reaches
 * the main-looper Handler as a what code plus a hex string; and a frame with a bad CRC goes no
 * further. The listener feeds each received packet back into parseData. The second test checks
 * that TcpClient is already connected once its constructor returns, before any send.
 */
package com.calmevel.android.project.gimbal.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calmevel.android.project.sim.GimbalCameraSimulator;
import com.raltatix.android.client.utils.connection.IpConnectionListener;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The type-4 camera link against the gimbal camera stand-in on loopback: the link state reaches the
 * listener (the camera screen), and only valid replies reach the screen's handler. The commands
 * themselves are checked through the screen (CameraFragmentTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class X30ControlTest {

    @Test
    public void reportsLinkStateAndPassesOnlyValidReplies() throws Exception {
        GimbalCameraSimulator camera = GimbalCameraSimulator.start(0);
        CountDownLatch connected = new CountDownLatch(1);
        CountDownLatch lost = new CountDownLatch(1);
        // A one-element array lets the anonymous listener refer to the X30Control that is built in
        // the same statement.
        X30Control[] control = new X30Control[1];
        control[0] = new X30Control(new IpConnectionListener() {
            public void onPacketReceived(ByteBuffer buffer) {
                control[0].parseData(buffer.array());              // as CameraFragment does
            }
            public void onIpConnected() { connected.countDown(); }
            public void onIpDisconnected() { lost.countDown(); }
        }, null);
        List<String> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each reply becomes one string, the message's what code and its "ztStr" text
                // joined by a colon.
                replies.add(msg.what + ":" + msg.getData().getString("ztStr"));
            }
        };
        // The handler passed here is where parsed replies are posted.
        control[0].startLink(camera.getPort(), handler);

        // Sent right after startLink, before the connect latch is awaited; the reply check below
        // needs this command to reach the camera anyway.
        control[0].cameraZoomIn();
        assertTrue(connected.await(3, TimeUnit.SECONDS));
        long end = System.currentTimeMillis() + 3000;
        // Polls for up to 3 s, idling the paused main looper so that posted replies are handled.
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[4:55660202000000051400534D]", replies.toString());   // zoom 2.0x, as hex
        // A ten-byte frame with the same leading bytes as a reply but a wrong CRC; after idling,
        // the reply list must still hold only the one reply.
        control[0].parseData(new byte[]{0x55, 0x66, 0x02, 0, 0, 0, 0, 0x05, 0, 0});   // bad CRC: dropped
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());

        camera.close();                                          // the camera goes away
        // Loss may only be noticed once the link's timeout runs out, so the wait allows
        // LINK_TIMEOUT_MS plus a 3 s margin.
        assertTrue(lost.await(X30Control.LINK_TIMEOUT_MS + 3000, TimeUnit.MILLISECONDS));
        control[0].stopLink();
    }

    @Test
    public void tcpLinkConnectsBeforeItsFirstCommand() throws Exception {
        // Backlog 1 on the loopback address with a free port; try-with-resources closes the server
        // socket even when an assertion fails.
        try (ServerSocket camera = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept gives up after 5 s, so a client that never connects fails the test instead of
            // blocking it.
            camera.setSoTimeout(5000);
            TcpClient client = new TcpClient("127.0.0.1", camera.getLocalPort());
            // accept returns before anything is sent, so the connection must come from the
            // TcpClient constructor.
            try (Socket link = camera.accept()) {                // connected with no command sent yet
                link.setSoTimeout(3000);
                byte[] frame = {(byte) 0xEB, (byte) 0x90, 0x0A};
                client.send(frame, frame.length);
                byte[] got = new byte[frame.length];
                // readFully blocks until all three bytes arrive, or throws on the 3 s read timeout
                // or on end of stream.
                new DataInputStream(link.getInputStream()).readFully(got);
                assertArrayEquals(frame, got);                  // the first command arrives
            }
        }
    }
}
