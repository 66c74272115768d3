/*
 * Feeds bytes into UartManager through a Radio connection swapped in by reflection. While
 * ShortBandActivity is resumed, image packets must show an image frame in tvState; once the screen
 * is paused, an encrypted MAVLink link_short message must reach the manager's main data. The
 * Radio's wire queue is the only input, so each step of the test is a byte array added to it.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity;

import static com.calmevel.android.project.base.ShellStands.waitFor;

import android.os.Bundle;
import android.widget.TextView;

import com.MAVLink.Messages.ardupilotmega.msg_link_short;
import com.calmevel.android.k3a.crypt.CryptUtils;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.manager.UartManager;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.android.client.utils.connection.uart.AbstractUartConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The short-band screen: the radio's image frames while it is shown, its telemetry once it is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ShortBandActivityTest {

    /** The radio's end of the serial link: what the test queues is what the link reads. */
    static class Radio extends AbstractUartConnection {
        final BlockingQueue<byte[]> wire = new LinkedBlockingQueue<>();

        Radio() {
            super(false);
        }

        @Override protected void open(Bundle extras) { }
        @Override protected void close() { }
        @Override protected void send(byte[] buffer) { }

        @Override
        protected int read(ByteBuffer buffer) throws java.io.IOException {
            try {
                // Polling with a 50 ms timeout returns 0 bytes when nothing is queued, so a read
                // never blocks without end; an interrupt is rethrown as InterruptedIOException to
                // fit the IOException signature.
                byte[] b = wire.poll(50, TimeUnit.MILLISECONDS);
                if (b == null) return 0;
                buffer.put(b);
                return b.length;
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
        }
    }

    /** One image packet as the radio frames it: AA 24, id 1, length, seq, packet number, 223 bytes, sum. */
    private static byte[] imagePacket(int seq) {
        // 4 header bytes, 225 payload bytes (seq, packet number and 223 zeros) and 1 checksum byte
        // make 230 in all.
        byte[] f = new byte[4 + 225 + 1];
        f[0] = (byte) 0xAA;
        f[1] = 0x24;
        f[2] = 1;
        f[3] = (byte) 225;
        f[4] = (byte) seq;
        f[5] = (byte) seq;
        int sum = 0;
        // The checksum is the low byte of the sum of every earlier byte: for seq 0 that is 0xAA +
        // 0x24 + 1 + 225 = 432, stored as 432 & 0xFF = 176.
        for (int i = 0; i < f.length - 1; i++) sum += f[i] & 0xFF;
        f[f.length - 1] = (byte) sum;
        return f;
    }

    @Test
    public void screenShowsTheImageFramesAndTelemetryFlowsOnceItIsLeft() {
        ActivityController<ShortBandActivity> screen = Robolectric.buildActivity(ShortBandActivity.class).setup();
        UartManager manager = BaseApp.getInstance().getUartManager();
        Radio radio = new Radio();
        // Replacing the private uartConnection field and registering the manager as the listener
        // routes whatever Radio reads into the manager.
        ReflectionHelpers.setField(manager, "uartConnection", radio);
        radio.setIpConnectionListener(manager);
        radio.connect(null);
        radio.wire.add(imagePacket(0));
        radio.wire.add(imagePacket(1)); // a new frame begins, so the first is shown
        TextView state = screen.get().findViewById(R.id.tvState);
        waitFor("image frame", () -> state.getText().toString().startsWith("image len=223"));

        // Pausing leaves the screen, after which the link's bytes are expected to be handled as
        // telemetry rather than image frames.
        screen.pause();
        msg_link_short telemetry = new msg_link_short();
        telemetry.latitude = 225431234;
        byte[] frame = telemetry.pack().encodePacket();
        CryptUtils cipher = new CryptUtils();
        // Every byte of the encoded packet is passed through mavlink_crypt, so the latitude check
        // below passes only if the manager reverses this.
        for (int i = 0; i < frame.length; i++) frame[i] = cipher.mavlink_crypt(frame[i]);
        radio.wire.add(frame);
        waitFor("short-band telemetry", () -> manager.getMainData().getLatitude() == 225431234);
        radio.disconnect();
    }
}
