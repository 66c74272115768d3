/*
 * Encodes one track point of the flight record as a MAVLink payload. pack writes lat, lng and the
 * spray flag in that order into 9 bytes, and unpack reads them back in the same order.
 */
package com.raltatix.services.android.lib.iot.message;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Flight-record track point: position (degrees × 1e7) and whether the pump was spraying.
 * Written into the record .bin only.
 */
public class msg_fly_point_23 extends MAVLinkMessage {

    private static final long serialVersionUID = 240L;

    public static final int MAVLINK_MSG_ID_FLY_POINT = 240;
    public static final int MAVLINK_MSG_LENGTH = 9;

    public int lat;
    public int lng;
    public byte spray_flag;

    public msg_fly_point_23() {
        this.msgid = MAVLINK_MSG_ID_FLY_POINT;
    }

    public msg_fly_point_23(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_FLY_POINT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        // The 9 bytes are 4 + 4 + 1; changing the size of a field means changing this length too.
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FLY_POINT;
        // Coordinates are degrees × 1e7, so 30.5 degrees is stored as 305000000. That stays within
        // int range for ±180 degrees.
        packet.payload.putInt(lat);
        packet.payload.putInt(lng);
        packet.payload.putByte(spray_flag);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Resetting the index makes unpacking start at byte 0, whatever was read from this payload
        // before.
        payload.resetIndex();
        lat = payload.getInt();
        lng = payload.getInt();
        spray_flag = payload.getByte();
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public void setLng(int lng) {
        this.lng = lng;
    }

    public void setSpray_flag(byte flag) {
        spray_flag = flag;
    }
}
