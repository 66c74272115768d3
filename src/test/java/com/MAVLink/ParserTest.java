/*
 * Unit tests for the MAVLink Parser. Messages are packed, encoded into frames and fed to
 * mavlink_parse_char one byte at a time. Each test then checks the unpacked message field by
 * field. The cases are unsigned and signed fields, the largest v1 payload, a corrupted frame
 * counted as a CRC error, a hand-built heartbeat, and two battery messages that the parser must
 * tell apart.
 */
package com.MAVLink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.MAVLink.Messages.MAVLinkCRC;
import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.ardupilotmega.msg_command_long;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_log_data;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.MAVLink.Messages.ardupilotmega.msg_smart_battery;
import com.MAVLink.Messages.ardupilotmega.msg_smart_battery2;

import org.junit.Test;

public class ParserTest {

    /** Feeds a frame byte by byte; only the last byte may complete it. */
    private static MAVLinkMessage feed(Parser parser, byte[] frame) {
        MAVLinkPacket got = null;
        for (int i = 0; i < frame.length; i++) {
            // The mask turns the signed byte into 0..255 for the int parameter. Without it, bytes
            // above 127 would arrive as negative numbers.
            got = parser.mavlink_parse_char(frame[i] & 0xFF);
            if (i < frame.length - 1) {
                assertNull(got);
            }
        }
        return got == null ? null : got.unpack();
    }

    @Test
    public void packedMessagesComeBackWhole() {
        msg_mission_item_int item = new msg_mission_item_int();
        item.x = 225000000;
        item.y = -1139876543;
        item.z = 2.5f;
        item.param1 = 1.5f;
        item.seq = 40000; // above 32767: read back unsigned
        item.command = 16;
        item.target_system = 1;
        item.current = 2;
        msg_log_data log = new msg_log_data(); // 255-byte payload, the largest a v1 frame holds
        log.ofs = 248 * 3;
        log.count = (byte) 248;
        log.data[247] = 0x5A;
        Parser parser = new Parser();
        MAVLinkPacket packet = item.pack();
        // The nonzero sequence number exercises that header byte. sysid and compid are left to
        // pack, and the asserts expect 255 and 190 from it.
        packet.seq = 7;
        msg_mission_item_int back = (msg_mission_item_int) feed(parser, packet.encodePacket());
        assertEquals(255, back.sysid);
        assertEquals(190, back.compid);
        assertEquals(225000000, back.x);
        assertEquals(-1139876543, back.y);
        assertEquals(2.5f, back.z, 0f);
        assertEquals(1.5f, back.param1, 0f);
        assertEquals(40000, back.seq);
        assertEquals(16, back.command);
        assertEquals(1, back.target_system);
        assertEquals(2, back.current);
        msg_log_data logBack = (msg_log_data) feed(parser, log.pack().encodePacket());
        assertEquals(744, logBack.ofs);
        // count is a signed byte, so 248 is stored as -8. It is masked back to 248 before the
        // comparison.
        assertEquals(248, logBack.count & 0xFF);
        assertArrayEquals(log.data, logBack.data);
        assertEquals(2, parser.stats.receivedPacketCount);
    }

    @Test
    public void corruptFrameIsDroppedAndNextFrameParses() {
        msg_command_long cmd = new msg_command_long();
        cmd.command = 241;
        cmd.param7 = 3f;
        byte[] good = cmd.pack().encodePacket();
        byte[] bad = good.clone();
        // Flipping one bit breaks the checksum. Every byte, the last one included, must then
        // return null.
        bad[10] ^= 0x01;
        Parser parser = new Parser();
        for (byte b : bad) {
            assertNull(parser.mavlink_parse_char(b & 0xFF));
        }
        // The drop is counted. The same parser then decodes the good frame, so a bad frame leaves
        // the parser ready for the next one.
        assertEquals(1, parser.stats.crcErrorCount);
        msg_command_long back = (msg_command_long) feed(parser, good);
        assertEquals(241, back.command);
        assertEquals(3f, back.param7, 0f);
    }

    @Test
    public void handBuiltHeartbeatGivesFieldsAtTheirOffsets() {
        // v1 layout: start byte 0xFE, payload length 9, sequence 3, system 1, component 1 and
        // message id 0. Then come the 9 payload bytes and 2 checksum bytes, which are zero until
        // they are computed.
        int[] f = {0xFE, 9, 3, 1, 1, 0,
                0x78, 0x56, 0x34, 0x12, // custom_mode, little-endian
                2, 0xC8, 0x51, 4, 3, // type, autopilot, base_mode, system_status, mavlink_version
                0, 0};
        MAVLinkCRC crc = new MAVLinkCRC();
        // The checksum covers every byte after the start byte up to the end of the payload. With
        // 17 bytes in the frame, that is indices 1 to 14.
        for (int i = 1; i < f.length - 2; i++) {
            crc.update_checksum(f[i]);
        }
        crc.update_checksum(50); // CRC_EXTRA of HEARTBEAT
        f[f.length - 2] = crc.getLSB();
        f[f.length - 1] = crc.getMSB();
        byte[] frame = new byte[f.length];
        for (int i = 0; i < f.length; i++) {
            frame[i] = (byte) f[i];
        }
        msg_heartbeat hb = (msg_heartbeat) feed(new Parser(), frame);
        assertEquals(0x12345678, hb.custom_mode);
        assertEquals(2, hb.type);
        // autopilot is a signed byte, so 0xC8 (200) reads back as 200 - 256 = -56.
        assertEquals(-56, hb.autopilot);
        assertEquals(4, hb.system_status);
        assertEquals(1, hb.sysid);
    }

    @Test
    public void id181IsChosenByPayloadLength() {
        msg_smart_battery one = new msg_smart_battery();
        // Setting cell 17 checks that a late element of the first message's array survives. That
        // needs its full payload to be decoded.
        one.voltage_cell[17] = 4150;
        msg_smart_battery2 two = new msg_smart_battery2();
        two.voltage_cell[0] = 3900;
        two.batt_id = 1;
        Parser parser = new Parser();
        MAVLinkMessage a = feed(parser, one.pack().encodePacket());
        MAVLinkMessage b = feed(parser, two.pack().encodePacket());
        assertTrue(a instanceof msg_smart_battery);
        assertEquals(4150, ((msg_smart_battery) a).voltage_cell[17]);
        assertTrue(b instanceof msg_smart_battery2);
        assertEquals(1, ((msg_smart_battery2) b).batt_id);
        assertEquals(3900, ((msg_smart_battery2) b).voltage_cell[0]);
    }
}
