package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * State of the rear obstacle radar.
 */
public class msg_avoid_backward_radar_status_t extends MAVLinkMessage {

    private static final long serialVersionUID = 228L;

    public static final int MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS_T = 228;
    public static final int MAVLINK_MSG_LENGTH = 5;

    /** Distance to the obstacle behind. */
    public float distance;
    /** Radar connected: 0 or 1. */
    public byte connected;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_avoid_backward_radar_status_t() {
        this.msgid = MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS_T;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_avoid_backward_radar_status_t(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS_T;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS_T;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putFloat(distance);
        packet.payload.putByte(connected);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.distance = payload.getFloat();
        this.connected = payload.getByte();
    }
}
