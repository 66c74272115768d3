package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Asks the vehicle to switch to a mode. The vehicle answers with a COMMAND_ACK.
 */
public class msg_set_mode extends MAVLinkMessage {

    private static final long serialVersionUID = 11L;

    public static final int MAVLINK_MSG_ID_SET_MODE = 11;
    public static final int MAVLINK_MSG_LENGTH = 6;

    /** Autopilot-specific mode number. */
    public int custom_mode;
    /** System whose mode is set. */
    public byte target_system;
    /** New base mode (MAV_MODE). */
    public byte base_mode;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_set_mode() {
        this.msgid = MAVLINK_MSG_ID_SET_MODE;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_set_mode(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SET_MODE;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SET_MODE;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putInt(custom_mode);
        packet.payload.putByte(target_system);
        packet.payload.putByte(base_mode);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.custom_mode = payload.getInt();
        this.target_system = payload.getByte();
        this.base_mode = payload.getByte();
    }
}
