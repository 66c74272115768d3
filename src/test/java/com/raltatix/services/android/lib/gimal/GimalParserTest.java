/*
 * Tests GimalParser on a 63-byte frame of two header bytes, 60 payload bytes and one XOR byte over
 * the payload. frame fills the payload with 1 to 60 and overwrites three little-endian fields;
 * parse feeds the bytes to a fresh parser and keeps the last packet. The test reads each field
 * back through unpack at its payload offset.
 */
package com.raltatix.services.android.lib.gimal;

import static org.junit.Assert.*;

import com.raltatix.services.android.lib.gimal.msg.msg_gimal_data;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

public class GimalParserTest {

    /** FC 2C, 60 payload bytes, XOR of the payload. */
    static byte[] frame() {
        ByteBuffer b = ByteBuffer.allocate(63).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0xFC).put((byte) 0x2C);
        // Payload byte k holds k + 1, so untouched fields have known values: payloadType at offset
        // 0 reads 1, and useCapacity at offset 19 reads 20.
        for (int i = 0; i < 60; i++) b.put((byte) (i + 1));
        // Absolute indices are payload offset + 2, because of the two header bytes.
        b.putShort(9, (short) -1234);   // yaw at payload offset 7
        b.putFloat(29, 113.5f);         // longitude at 27
        b.putShort(60, (short) 321);    // targetPitchDir at 58
        int x = 0;
        // XOR over indices 2..61 covers the 60 payload bytes only, not the header.
        for (int i = 2; i < 62; i++) x ^= b.get(i);
        return b.put(62, (byte) x).array();
    }

    static GimalPacket parse(byte[] f) {
        GimalParser p = new GimalParser();
        GimalPacket pkt = null;
        for (byte x : f) {
            GimalPacket r = p.box_parse_char(x & 0xFF);
            if (r != null) pkt = r;
        }
        return pkt;
    }

    @Test
    public void fieldsComeFromTheirOffsets() {
        msg_gimal_data m = (msg_gimal_data) parse(frame()).unpack();
        assertEquals(1, m.payloadType);
        assertEquals(-1234, m.yaw);
        assertEquals(113.5f, m.longitude, 0f);
        assertEquals(20, m.useCapacity);
        assertEquals(321, m.targetPitchDir);
    }

    @Test
    public void badXorIsDropped() {
        byte[] f = frame();
        // Flipping the lowest bit of the XOR byte is enough for rejection.
        f[62] ^= 1;
        assertNull(parse(f));
    }
}
