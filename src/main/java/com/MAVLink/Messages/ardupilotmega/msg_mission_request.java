package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * The vehicle asks for the mission item with number seq during an upload.
 */
public class msg_mission_request extends MAVLinkMessage {

    private static final long serialVersionUID = 40L;

    public static final int MAVLINK_MSG_ID_MISSION_REQUEST = 40;
    public static final int MAVLINK_MSG_LENGTH = 4;

    /** Sequence number of the requested item. */
    public int seq;
    /** Target system. */
    public byte target_system;
    /** Target component. */
    public byte target_component;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_mission_request() {
        this.msgid = MAVLINK_MSG_ID_MISSION_REQUEST;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_mission_request(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_REQUEST;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_REQUEST;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putShort((short) seq);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.seq = payload.getShort() & 0xFFFF;
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
    }
}
