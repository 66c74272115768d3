/*
 * Round-trips four record message types through MAVLink encoding and the library Parser, then
 * rebuilds each one from the parsed packet through its packet constructor to check its fields. The
 * second test shows that unpack on each packed record returns null, so these ids do not resolve
 * through the link's message table. That is why the first test builds messages with new
 * msg_x(packet) instead of unpack.
 */
package com.raltatix.services.android.lib.iot.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Parser;

import org.junit.Test;

public class RecordMessagesTest {

    private static MAVLinkPacket parse(byte[] frame) {
        Parser parser = new Parser();
        MAVLinkPacket got = null;
        for (byte b : frame) {
            // mavlink_parse_char returns a packet only on a frame's last byte, so after a single
            // well-formed frame the final return value is that packet.
            got = parser.mavlink_parse_char(b & 0xFF);
        }
        return got;
    }

    @Test
    public void recordEntriesComeBackThroughTheCodec() {
        msg_device_1 rtk = new msg_device_1();
        rtk.setDeviceName("RTK");
        rtk.setDevice(4);
        rtk.setSn_id_3(-5);
        // 22 bytes are given and the test expects only the first 20 to survive.
        rtk.setRtk_sn("SN0123456789ABCDEFGHIJ".getBytes()); // 22 bytes: cut at 20
        rtk.setSoft_version_3((byte) 23);
        MAVLinkPacket p = parse(rtk.pack().encodePacket());
        // The parsed length must equal the message's declared MAVLINK_MSG_LENGTH.
        assertEquals(msg_device_1.MAVLINK_MSG_LENGTH, p.len);
        msg_device_1 d = new msg_device_1(p);
        assertEquals("RTK", d.getDeviceName());
        assertEquals(4, d.device);
        assertEquals(-5, d.sn_id_3);
        assertEquals("SN0123456789ABCDEFGH", new String(d.rtk_sn));
        assertEquals(23, d.soft_version_3);

        msg_user_info_21 user = new msg_user_info_21();
        user.setBlockId("1024");
        // Text beyond ASCII must come back unchanged through setUserInfo and getUserInfo.
        user.setUserInfo("农场主");
        user.setSpray_unit((byte) 15);
        msg_user_info_21 u = new msg_user_info_21(parse(user.pack().encodePacket()));
        assertEquals("1024", u.getBlockId());
        assertEquals("农场主", u.getUserInfo());
        assertEquals(15, u.spray_unit);

        msg_work_info_22 work = new msg_work_info_22();
        // A negative short checks that signed 16-bit values survive packing.
        work.setSpray_dose((short) -1200);
        work.setSpray_time((short) 600);
        msg_work_info_22 w = new msg_work_info_22(parse(work.pack().encodePacket()));
        assertEquals(-1200, w.spray_dose);
        assertEquals(600, w.spray_time);

        msg_fly_point_23 point = new msg_fly_point_23();
        // Large positive and negative int32 values check all four bytes and the sign.
        point.setLat(225431234);
        point.setLng(-1139876543);
        point.setSpray_flag((byte) 1);
        msg_fly_point_23 f = new msg_fly_point_23(parse(point.pack().encodePacket()));
        assertEquals(225431234, f.lat);
        assertEquals(-1139876543, f.lng);
        assertEquals(1, f.spray_flag);
    }

    @Test
    public void recordIdsStayOutOfTheLinkTable() {
        assertNull(new msg_device_1().pack().unpack());
        assertNull(new msg_user_info_21().pack().unpack());
        assertNull(new msg_work_info_22().pack().unpack());
        assertNull(new msg_fly_point_23().pack().unpack());
    }
}
