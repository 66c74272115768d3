/*
 * Checks FtdiConnection's static helpers: baudDivisor, which maps a baud rate to a 16-bit divisor
 * value, and stripStatus, which drops the two leading status bytes of each fixed-size packet in a
 * raw read.
 */
package com.raltatix.android.client.utils.connection.uart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FtdiConnectionTest {

    @Test
    public void baudDivisorsMatchTheChipTable() {
        assertEquals(0x001A, FtdiConnection.baudDivisor(115200));
        assertEquals(0xC034, FtdiConnection.baudDivisor(57600));
        assertEquals(0x4138, FtdiConnection.baudDivisor(9600));
        assertEquals(0, FtdiConnection.baudDivisor(3000000));
        assertEquals(1, FtdiConnection.baudDivisor(2000000));
    }

    @Test
    public void statusBytesOfEveryPacketAreDropped() {
        byte[] raw = {1, 0x60, 10, 11, 12, 1, 0x60, 13}; // a full packet, then a short one
        byte[] out = new byte[raw.length];
        // With a packet size of 5, the first packet 1,0x60,10,11,12 gives 10,11,12 and the short
        // second packet 1,0x60,13 gives 13, so n counts data bytes only.
        int n = FtdiConnection.stripStatus(raw, raw.length, 5, out);
        assertEquals(4, n);
        assertArrayEquals(new byte[]{10, 11, 12, 13}, java.util.Arrays.copyOf(out, n));
    }
}
