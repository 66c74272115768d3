/*
 * Encodes the job summary of the flight record. pack writes area, dose and time as shorts and the
 * app version as one byte, 7 bytes in all, and unpack reads them back in that order.
 */
package com.raltatix.services.android.lib.iot.message;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Flight-record entry closing a job: sprayed area, dose (litres × 1000), working time and the
 * app version code. Written into the record .bin only.
 */
public class msg_work_info_22 extends MAVLinkMessage {

    private static final long serialVersionUID = 239L;

    public static final int MAVLINK_MSG_ID_WORK_INFO = 239;
    public static final int MAVLINK_MSG_LENGTH = 7;

    public short spray_area;
    /**
     * As a short, the dose tops out at 32767, which is 32.767 litres; 2.5 litres is stored as
     * 2500.
     */
    public short spray_dose;
    public short spray_time;
    /**
     * A signed byte holds -128..127, so reading a code above 127 back as unsigned needs & 0xFF.
     */
    public byte app_version;

    public msg_work_info_22() {
        this.msgid = MAVLINK_MSG_ID_WORK_INFO;
    }

    public msg_work_info_22(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_WORK_INFO;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_WORK_INFO;
        packet.payload.putShort(spray_area);
        packet.payload.putShort(spray_dose);
        packet.payload.putShort(spray_time);
        packet.payload.putByte(app_version);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        // Resetting first means the three shorts and the byte are always read from byte 0 in pack
        // order.
        payload.resetIndex();
        spray_area = payload.getShort();
        spray_dose = payload.getShort();
        spray_time = payload.getShort();
        app_version = payload.getByte();
    }

    public void setSpray_area(short area) {
        spray_area = area;
    }

    public void setSpray_dose(short dose) {
        spray_dose = dose;
    }

    public void setSpray_time(short time) {
        spray_time = time;
    }

    public void setApp_version(byte version) {
        app_version = version;
    }
}
