package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * The heartbeat shows that a system is present and which autopilot it runs. The app reads the
 * autopilot value as its firmware family, and sends its own heartbeat as a ground station.
 */
public class msg_heartbeat extends MAVLinkMessage {

    private static final long serialVersionUID = 0L;

    public static final int MAVLINK_MSG_ID_HEARTBEAT = 0;
    public static final int MAVLINK_MSG_LENGTH = 9;

    /** Autopilot-specific mode bits; the app also carries its own version here when it sends. */
    public int custom_mode;
    /** Type of the system (MAV_TYPE); 6 is a ground station. */
    public byte type;
    /** Autopilot type (MAV_AUTOPILOT); the vendor firmware puts its family code here. */
    public byte autopilot;
    /** System mode bitfield (MAV_MODE_FLAG). */
    public byte base_mode;
    /** System status flag (MAV_STATE). */
    public byte system_status;
    /** MAVLink version, 3 for MAVLink 1.0; set by the constructor and read back by unpack. */
    public byte mavlink_version = 3;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_heartbeat() {
        this.msgid = MAVLINK_MSG_ID_HEARTBEAT;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_heartbeat(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_HEARTBEAT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_HEARTBEAT;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putInt(custom_mode);
        packet.payload.putByte(type);
        packet.payload.putByte(autopilot);
        packet.payload.putByte(base_mode);
        packet.payload.putByte(system_status);
        packet.payload.putByte(mavlink_version);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.custom_mode = payload.getInt();
        this.type = payload.getByte();
        this.autopilot = payload.getByte();
        this.base_mode = payload.getByte();
        this.system_status = payload.getByte();
        this.mavlink_version = payload.getByte();
    }
}
