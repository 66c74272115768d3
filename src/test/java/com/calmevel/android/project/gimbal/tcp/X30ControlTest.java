package com.calmevel.android.project.gimbal.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calmevel.android.project.ivc.util.MoudleConfig;
import com.calmevel.android.project.sim.GimbalCameraSimulator;
import com.raltatix.android.client.utils.connection.IpConnectionListener;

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
 * Gimbal type 4 against the gimbal camera stand-in on loopback. (Waits in src/test/pending until
 * UDPConnect, AppPrefs, DataUtils, Drone and IpConnectionListener are in the build.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class X30ControlTest {

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    @Test
    public void sendsCommandsParsesStatusAndReportsLostLink() throws Exception {
        GimbalCameraSimulator camera = GimbalCameraSimulator.start(0);
        MoudleConfig.GinBall_CONTROL_IP = "127.0.0.1";
        CountDownLatch connected = new CountDownLatch(1);
        CountDownLatch lost = new CountDownLatch(1);
        X30Control[] control = new X30Control[1];
        control[0] = new X30Control(new IpConnectionListener() {
            public void onPacketReceived(ByteBuffer buffer) {
                byte[] data = new byte[buffer.limit()];
                System.arraycopy(buffer.array(), 0, data, 0, data.length);
                control[0].parseData(data);                  // as CameraFragment does
            }
            public void onIpConnected() { connected.countDown(); }
            public void onIpDisconnected() { lost.countDown(); }
        });
        List<String> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what + ":" + msg.getData().getString("ztStr"));
            }
        };
        control[0].startLink(camera.getPort(), handler);

        control[0].sendHeart();
        assertTrue(connected.await(3, TimeUnit.SECONDS));
        assertEquals("556601000000000045D4", hex(camera.received.poll(3, TimeUnit.SECONDS)));
        control[0].cameraZoomIn();                               // the screen's own zoom-in frame
        assertEquals("5566010100000005018D64", hex(camera.received.poll(3, TimeUnit.SECONDS)));
        control[0].controlIVC4(3);                               // pan right: speed 30, 0
        assertEquals("55660102000000071E008D04", hex(camera.received.poll(3, TimeUnit.SECONDS)));
        control[0].cameraTakePhotoOnce();
        assertEquals("55660102000000090000F03F", hex(camera.received.poll(3, TimeUnit.SECONDS)));

        // Status: the four replies reach the screen's handler as hex, the zoom one with 2.0x.
        long end = System.currentTimeMillis() + 3000;
        while (replies.size() < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(replies.toString(), replies.contains("4:55660202000000051400534D"));
        control[0].parseData(new byte[]{0x55, 0x66, 0x02, 0, 0, 0, 0, 0x05, 0, 0});   // bad CRC: dropped
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, replies.size());

        camera.close();                                          // the camera goes away
        assertTrue(lost.await(X30Control.LINK_TIMEOUT_MS + 3000, TimeUnit.MILLISECONDS));
        control[0].stopLink();
    }
}
