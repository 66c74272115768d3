/*
 * Tests SdrParser on 53-byte frames made of a four-byte header, twelve little-endian int32 values
 * and a one-byte sum. frame builds such a frame from given ints, and parse feeds it byte by byte
 * and unpacks the last packet to msg_sdr_data, or returns null if none completed. The tests check
 * field order, a fixed hex frame and checksum rejection.
 */
package com.raltatix.services.android.lib.sdr;

import static org.junit.Assert.*;

import com.raltatix.services.android.lib.sdr.msg.msg_sdr_data;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

public class SdrParserTest {

    /** AA 24, id 0, len 48, twelve int32 LE, then CK_A = low byte of the sum of all bytes. */
    static byte[] frame(int... v) {
        ByteBuffer b = ByteBuffer.allocate(53).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0xAA).put((byte) 0x24).put((byte) 0).put((byte) 48);
        // The buffer fits exactly twelve ints; fewer leave zero bytes in place of the missing
        // values, and more throw BufferOverflowException.
        for (int i : v) b.putInt(i);
        int sum = 0;
        // Signed bytes give the same low byte as an unsigned sum, since only the value mod 256 is
        // stored.
        for (int i = 0; i < 52; i++) sum += b.get(i);
        // The relative put lands at position 52, right after the 48 value bytes.
        return b.put((byte) sum).array();
    }

    static msg_sdr_data parse(byte[] f) {
        SdrParser p = new SdrParser();
        SdrPacket pkt = null;
        for (byte x : f) {
            SdrPacket r = p.box_parse_char(x & 0xFF);
            if (r != null) pkt = r;
        }
        return pkt == null ? null : (msg_sdr_data) pkt.unpack();
    }

    @Test
    public void builtFrameComesBackWhole() {
        msg_sdr_data m = parse(frame(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12));
        assertEquals(0, m.msgid);
        // The wire order is flightLat, flightLon, and then each SDR pair with lon before lat.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, new int[]{m.flightLat, m.flightLon,
                m.sdrLon, m.sdrLat, m.sdrLon2, m.sdrLat2, m.sdrLon3, m.sdrLat3, m.sdrLon4, m.sdrLat4, m.sdrLon5, m.sdrLat5});
    }

    @Test
    public void appTestFrameGivesLatLonPairs() {
        // The test frame FragmentSdr.feedTestPackets feeds.
        String hex = ("AA 24 00 30 C4 EF A2 12 D0 87 82 48 D0 87 82 48 0A F0 A2 12 D0 87 82 48 0A F0 A2 12 D0 87 82 48"
                + " 0A F0 A2 12 D0 87 82 48 0A F0 A2 12 D0 87 82 48 0A F0 A2 12 91").replace(" ", "");
        byte[] f = new byte[hex.length() / 2];
        // Each pair of hex digits becomes one byte, giving 53 bytes.
        for (int i = 0; i < f.length; i++) f[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        // parse returns null on a checksum mismatch, so a non-null result also shows the frame's
        // last byte matches its sum.
        msg_sdr_data m = parse(f);
        assertEquals(312668100, m.flightLat);
        assertEquals(1216514000, m.flightLon);
        assertEquals(312668170, m.sdrLat);
        assertEquals(1216514000, m.sdrLon);
        assertEquals(312668170, m.sdrLat5);
    }

    @Test
    public void badChecksumIsDropped() {
        byte[] f = frame(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        // Changing the sum byte itself is enough for rejection.
        f[52]++;
        assertNull(parse(f));
    }
}
