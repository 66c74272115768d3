package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Sequence number of the mission item the vehicle is flying to.
 */
public class msg_mission_current extends MAVLinkMessage {

    private static final long serialVersionUID = 42L;

    public static final int MAVLINK_MSG_ID_MISSION_CURRENT = 42;
    public static final int MAVLINK_MSG_LENGTH = 2;

    /** Sequence number of the current item. */
    public int seq;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_mission_current() {
        this.msgid = MAVLINK_MSG_ID_MISSION_CURRENT;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_mission_current(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_CURRENT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_CURRENT;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putShort((short) seq);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.seq = payload.getShort() & 0xFFFF;
    }
}
