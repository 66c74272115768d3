/*
 * Tests BoxParser, which takes bytes one at a time through box_parse_char and returns a BoxPacket
 * once a binary frame completes, and which also has line-based boxParseGGA and boxParseSn methods.
 * ubx builds binary frames with the checksum the parser checks, and parse feeds a frame and keeps
 * the message unpacked from the last completed packet. The tests show that parser state carries
 * over between calls on one instance, that a bad checksum or an unhandled id gives null, that GGA
 * text can be split across calls, and that serial lines are returned only after startParseSn.
 */
package com.raltatix.services.android.lib.box;

import static org.junit.Assert.*;

import com.raltatix.services.android.lib.box.msg.msg_box_data;
import com.raltatix.services.android.lib.box.msg.msg_box_sn;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class BoxParserTest {

    /** B5 62, class, id, len16 LE, payload, Fletcher CK_A CK_B over class..payload. */
    static byte[] ubx(int cls, int id, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(payload.length + 8).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 0xB5).put((byte) 0x62).put((byte) cls).put((byte) id).putShort((short) payload.length).put(payload);
        int a = 0, c = 0;
        // The two running sums cover indices 2 to payload.length + 5, that is class, id, both
        // length bytes and the payload; each byte is added to a, and then a is added to c, both
        // mod 256.
        for (int i = 2; i < payload.length + 6; i++) { a = (a + (b.get(i) & 0xFF)) & 0xFF; c = (c + a) & 0xFF; }
        return b.put((byte) a).put((byte) c).array();
    }

    static BoxMessage parse(BoxParser p, byte[] f) {
        BoxMessage m = null;
        for (byte x : f) {
            // Masking passes 0..255 instead of negative values for bytes above 0x7F.
            BoxPacket r = p.box_parse_char(x & 0xFF);
            // Only the last completed packet is kept, so a frame that ends with junk still returns
            // its message.
            if (r != null) m = r.unpack();
        }
        return m;
    }

    static byte[] pvt() {
        // Zero-filled 92-byte payload with 17 at offset 23 and int32 values at offsets 24 and 28,
        // which the test reads back as numSV, lon and lat.
        ByteBuffer b = ByteBuffer.allocate(92).order(ByteOrder.LITTLE_ENDIAN);
        b.put(23, (byte) 17).putInt(24, 1216514000).putInt(28, -312668100);
        return b.array();
    }

    @Test
    public void navPvtGivesPosition() {
        // Leading junk and a SEC-UNIQID frame before it: the parser resynchronises on B5 62.
        byte[] sn = ubx(0x27, 0x03, new byte[]{1, 0, 0, 0, 0x01, (byte) 0xA2, (byte) 0xB3, (byte) 0xC4, (byte) 0xD5});
        BoxParser p = new BoxParser();
        // B5 followed by 00 is not a frame start, so the parser has to drop it and '$' before
        // finding B5 62.
        msg_box_sn s = (msg_box_sn) parse(p, concat(new byte[]{(byte) 0xB5, 0x00, '$'}, sn));
        assertEquals(0, s.msgid);
        // The payload bytes after the first four come back as an uppercase hex string.
        assertEquals("01A2B3C4D5", s.getBoxSn());
        // Reuses p after the SN frame, so the parser must be back in its idle state after a
        // completed frame.
        msg_box_data d = (msg_box_data) parse(p, ubx(0x01, 0x07, pvt()));
        assertEquals(1, d.msgid);
        assertEquals(17, d.numSV);
        assertEquals(1216514000, d.lon);
        assertEquals(-312668100, d.lat);
    }

    @Test
    public void badChecksumAndUnknownFramesGiveNothing() {
        byte[] f = ubx(0x01, 0x07, pvt());
        // Incrementing the last byte breaks CK_B alone.
        f[f.length - 1]++;
        assertNull(parse(new BoxParser(), f));
        // A well-formed frame with class 1, id 2 yields no message because the parser does not
        // handle that id.
        assertNull(parse(new BoxParser(), ubx(0x01, 0x02, new byte[28])));
    }

    @Test
    public void ggaIsJoinedAcrossNotificationsAndChecked() {
        String gga = "$GNGGA,092725.00,3116.00860,N,12139.08400,E,4,17,0.6,12.3,M,-3.4,M,1.0,0001*";
        // The checksum is appended as two uppercase hex digits and a CRLF.
        String ok = gga + String.format("%02X", xor(gga)) + "\r\n";
        BoxParser p = new BoxParser();
        // The first 20 characters hold no line end, so the call returns null and the parser keeps
        // them for the next call.
        assertNull(p.boxParseGGA(ok.substring(0, 20).getBytes(StandardCharsets.US_ASCII)));
        // Fields are split on commas, so f[0] is "$GNGGA" and f[1] is the time.
        String[] f = p.boxParseGGA(ok.substring(20).getBytes(StandardCharsets.US_ASCII));
        assertEquals("092725.00", f[1]);
        assertEquals("4", f[6]);
        assertEquals("1.0", f[13]);
        // The same sentence with 00 as its checksum gives null, which the test uses as the
        // mismatch case.
        assertNull(p.boxParseGGA((gga + "00\r\n").getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void snLineOnlyAfterStartParseSn() {
        byte[] line = "$PDTINFO,MXT906B,1.0,SN123*4A\r\n".getBytes(StandardCharsets.US_ASCII);
        BoxParser p = new BoxParser();
        // A null before startParseSn, one line without its CRLF after it, and null again show that
        // each startParseSn allows one capture.
        assertNull(p.boxParseSn(line));
        p.startParseSn();
        assertEquals("$PDTINFO,MXT906B,1.0,SN123*4A", p.boxParseSn(line));
        assertNull(p.boxParseSn(line));
    }

    static int xor(String s) {
        int x = 0;
        // Covers every character between the leading '$' and the final '*', which is how gga ends.
        for (int i = 1; i < s.length() - 1; i++) x ^= s.charAt(i);
        return x;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
