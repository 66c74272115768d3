package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Tells the flight controller the id of the mission about to fly. Answered by a COMMAND_ACK.
 */
public class msg_set_mission_id extends MAVLinkMessage {

    private static final long serialVersionUID = 220L;

    /**
     * The app code names no id for this message; 220 is one the ardupilotmega dialect leaves free.
     */
    public static final int MAVLINK_MSG_ID_SET_MISSION_ID = 220;
    public static final int MAVLINK_MSG_LENGTH = 8;

    /** Mission id. */
    public long mission_id;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_set_mission_id() {
        this.msgid = MAVLINK_MSG_ID_SET_MISSION_ID;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_set_mission_id(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SET_MISSION_ID;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SET_MISSION_ID;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putLong(mission_id);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.mission_id = payload.getLong();
    }
}
