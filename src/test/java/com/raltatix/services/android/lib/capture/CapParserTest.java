/*
 * Tests CapParser on 230-byte capture frames: frame builds one with header, id, length, sequence,
 * packet number, data and a sum byte, and parse feeds it byte by byte to a fresh parser and keeps
 * the last completed packet. One test reads every field back through unpack, and the other shows
 * that a changed data byte fails the checksum.
 */
package com.raltatix.services.android.lib.capture;

import static org.junit.Assert.*;

import com.raltatix.services.android.lib.capture.msg.msg_cap_data;
import org.junit.Test;

public class CapParserTest {

    /** AA 24, id 1, len 225, seq, pack_num, 223 data bytes, CK_A. */
    static byte[] frame(int seq, int packNum) {
        byte[] f = new byte[230];
        // The length 225 covers seq, pack_num and the 223 data bytes.
        f[0] = (byte) 0xAA; f[1] = 0x24; f[2] = 1; f[3] = (byte) 225;
        f[4] = (byte) seq; f[5] = (byte) packNum;
        // The cast wraps, for example i = 40 gives 280, stored as 24.
        for (int i = 0; i < 223; i++) f[6 + i] = (byte) (i * 7);
        int sum = 0;
        // Summing signed bytes is fine because only the low byte is stored, and that matches the
        // unsigned sum mod 256.
        for (int i = 0; i < 229; i++) sum += f[i];
        f[229] = (byte) sum;
        return f;
    }

    static CapPacket parse(byte[] f) {
        CapParser p = new CapParser();
        CapPacket pkt = null;
        for (byte x : f) {
            CapPacket r = p.box_parse_char(x & 0xFF);
            if (r != null) pkt = r;
        }
        return pkt;
    }

    @Test
    public void builtFrameComesBackWhole() {
        msg_cap_data m = (msg_cap_data) parse(frame(5, 200)).unpack();
        assertEquals(1, m.msgid);
        assertEquals(225, m.len);
        assertEquals(5, m.seq);
        assertEquals(200, m.pack_num);
        for (int i = 0; i < 223; i++) assertEquals((byte) (i * 7), m.data[i]);
    }

    @Test
    public void badChecksumIsDropped() {
        byte[] f = frame(5, 200);
        // Raising one data byte by 1 changes the sum mod 256, so the stored sum byte no longer
        // matches.
        f[100]++;
        assertNull(parse(f));
    }
}
