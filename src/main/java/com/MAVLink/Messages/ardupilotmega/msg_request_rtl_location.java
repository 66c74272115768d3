package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Asks the vehicle for a return point; answered by msg_rtl_location.
 */
public class msg_request_rtl_location extends MAVLinkMessage {

    private static final long serialVersionUID = 223L;

    /**
     * The app code names no id for this message; 223 is one the ardupilotmega dialect leaves free.
     */
    public static final int MAVLINK_MSG_ID_REQUEST_RTL_LOCATION = 223;
    public static final int MAVLINK_MSG_LENGTH = 3;

    /** Target system. */
    public byte target_system;
    /** Target component. */
    public byte target_component;
    /** Kind of point wanted, e.g. 1 for home. */
    public byte type;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_request_rtl_location() {
        this.msgid = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_request_rtl_location(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_REQUEST_RTL_LOCATION;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(type);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
        this.type = payload.getByte();
    }
}
