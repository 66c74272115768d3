package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Return point reported by the vehicle in answer to msg_request_rtl_location.
 */
public class msg_rtl_location extends MAVLinkMessage {

    private static final long serialVersionUID = 222L;

    /**
     * The app code names no id for this message; 222 is one the ardupilotmega dialect leaves free.
     */
    public static final int MAVLINK_MSG_ID_RTL_LOCATION = 222;
    public static final int MAVLINK_MSG_LENGTH = 9;

    /** Latitude in degrees * 1E7. */
    public int latitude;
    /** Longitude in degrees * 1E7. */
    public int longitude;
    /** Kind of point, echoed from the request. */
    public byte type;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_rtl_location() {
        this.msgid = MAVLINK_MSG_ID_RTL_LOCATION;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_rtl_location(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_RTL_LOCATION;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_RTL_LOCATION;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putInt(latitude);
        packet.payload.putInt(longitude);
        packet.payload.putByte(type);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.latitude = payload.getInt();
        this.longitude = payload.getInt();
        this.type = payload.getByte();
    }
}
