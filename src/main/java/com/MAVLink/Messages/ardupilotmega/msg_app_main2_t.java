/*
 * Decodes and re-encodes the 50-byte message with id 183. The only constructor takes a packet, so
 * an instance always starts from decoded data. pack writes the same sequence that unpack reads:
 * four ints, seven bytes, two floats, is_relactive, the 15-byte data block, is_manager and two
 * reserve bytes, 16 + 7 + 8 + 1 + 15 + 1 + 2 = 50. The private is_relactive, data and reserve
 * cannot be changed from outside, so packing after a decode sends back exactly the bytes received
 * for them.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg_app_main2_t extends MAVLinkMessage {


    public static final int MAVLINK_MSG_ID_APP_MAIN2 = 183;
    public static final int MAVLINK_MSG_LENGTH = 50;
    public int auto_relay_lat;
    public int auto_relay_lon;
    public int rtl_relay_lat;
    public int rtl_relay_lon;
    public byte auto_relay_flag;
    public byte rtl_relay_flag;
    public byte dir_1;
    public byte dir_2;
    public byte dir_3;
    public byte dir_4;
    public byte mult_avoid_on;
    public float mission_break_loc_alt;
    public float home_alt;
    private byte is_relactive;
    /**
     * The lengths of these fixed-size buffers drive the loops in pack and unpack, so resizing
     * either moves the total away from MAVLINK_MSG_LENGTH.
     */
    private final byte[] data = new byte[15];
    private final byte[] reserve = new byte[2];
    /**
     * This field is declared after the buffers, but on the wire it sits between data and reserve,
     * at offset 47.
     */
    public byte is_manager;

    public msg_app_main2_t(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_APP_MAIN2;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // These sender ids are fixed and do not depend on the sysid and compid copied from the
        // received packet.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_APP_MAIN2;

        packet.payload.putInt(auto_relay_lat);
        packet.payload.putInt(auto_relay_lon);
        packet.payload.putInt(rtl_relay_lat);
        packet.payload.putInt(rtl_relay_lon);
        packet.payload.putByte(auto_relay_flag);
        packet.payload.putByte(rtl_relay_flag);
        packet.payload.putByte(dir_1);
        packet.payload.putByte(dir_2);
        packet.payload.putByte(dir_3);
        packet.payload.putByte(dir_4);
        packet.payload.putByte(mult_avoid_on);
        // The floats follow seven single bytes, so they start at offset 23 rather than on a 4-byte
        // boundary.
        packet.payload.putFloat(mission_break_loc_alt);
        packet.payload.putFloat(home_alt);
        packet.payload.putByte(is_relactive);
        for (byte datum : data) {
            packet.payload.putByte(datum);
        }
        packet.payload.putByte(is_manager);
        for (byte b : reserve) {
            packet.payload.putByte(b);
        }

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.auto_relay_lat = payload.getInt();
        this.auto_relay_lon = payload.getInt();
        this.rtl_relay_lat = payload.getInt();
        this.rtl_relay_lon = payload.getInt();
        this.auto_relay_flag = payload.getByte();
        this.rtl_relay_flag = payload.getByte();
        this.dir_1 = payload.getByte();
        this.dir_2 = payload.getByte();
        this.dir_3 = payload.getByte();
        this.dir_4 = payload.getByte();
        this.mult_avoid_on = payload.getByte();
        this.mission_break_loc_alt = payload.getFloat();
        this.home_alt = payload.getFloat();
        this.is_relactive = payload.getByte();
        // unpack fills the existing final array in place, so the same array object is reused
        // across decodes.
        for (int i = 0; i < data.length; i++) {
            this.data[i] = payload.getByte();
        }
        this.is_manager = payload.getByte();
        for (int i = 0; i < reserve.length; i++) {
            this.reserve[i] = payload.getByte();
        }
    }


}
