package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Deletes every mission item on the vehicle.
 */
public class msg_mission_clear_all extends MAVLinkMessage {

    private static final long serialVersionUID = 45L;

    public static final int MAVLINK_MSG_ID_MISSION_CLEAR_ALL = 45;
    public static final int MAVLINK_MSG_LENGTH = 2;

    /** Target system. */
    public byte target_system;
    /** Target component. */
    public byte target_component;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_mission_clear_all() {
        this.msgid = MAVLINK_MSG_ID_MISSION_CLEAR_ALL;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_mission_clear_all(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_CLEAR_ALL;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_CLEAR_ALL;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
    }
}
