/*
 * Checks that ArlinkListen rebuilds packets fed across two calls and routes each by channel.
 * Stream packets reach the listener set for their channel, control packets reach the control
 * listener, and stray bytes and packets for a channel with no listener produce no call.
 */
package com.zalvavel.station.listen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArlinkListenTest {

    @Test
    public void routesPacketsByChannelAcrossChunksAndSkipsJunk() {
        StringBuilder log = new StringBuilder();
        // One object serves as both the stream and the control listener and logs every call, so
        // the single string at the end records which deliveries happened and in what order.
        ArlinkDataListener listener = new ArlinkDataListener() {
            public void onStreamData(int channel, byte[] data, int len) { log.append("s").append(channel).append(':').append(len).append(' '); }
            public void onCtrlData(byte[] data, int len) { log.append("c:").append(data[0]).append(' '); }
        };
        ArlinkListen arlink = new ArlinkListen();
        arlink.setStreamListener(1, listener);
        arlink.setControlListener(listener);
        byte[] stream = {
                0x11, 0x5A,                                      // junk, then a false head start
                0x5A, (byte) 0xA5, 1, 0, 3, 0, 7, 8, 9,          // channel 1, 3 bytes
                0x5A, (byte) 0xA5, 0, 0, 1, 0, 5,                // channel 0: no listener
                0x5A, (byte) 0xA5, 0x0F, 0, 1, 0, 42};           // control
        arlink.ArlinkRxPacketDataAnalyze(stream, 6);             // head split from its payload
        arlink.ArlinkRxPacketDataAnalyze(java.util.Arrays.copyOfRange(stream, 6, stream.length), stream.length - 6);
        // The lone 0x5A before the real head must not start a packet, and the channel-0 packet
        // leaves no trace; only the channel-1 length and the first control byte appear.
        assertEquals("s1:3 c:42 ", log.toString());
    }
}
