package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * A command with up to seven float parameters. The vehicle answers with a COMMAND_ACK.
 */
public class msg_command_long extends MAVLinkMessage {

    private static final long serialVersionUID = 76L;

    public static final int MAVLINK_MSG_ID_COMMAND_LONG = 76;
    public static final int MAVLINK_MSG_LENGTH = 33;

    /** Parameter 1, meaning set by the command. */
    public float param1;
    /** Parameter 2, meaning set by the command. */
    public float param2;
    /** Parameter 3, meaning set by the command. */
    public float param3;
    /** Parameter 4, meaning set by the command. */
    public float param4;
    /** Parameter 5, meaning set by the command. */
    public float param5;
    /** Parameter 6, meaning set by the command. */
    public float param6;
    /** Parameter 7, meaning set by the command. */
    public float param7;
    /** Command id (MAV_CMD), e.g. 22 take-off, 241 vendor control, 300 mission start. */
    public int command;
    /** System that runs the command. */
    public byte target_system;
    /** Component that runs the command. */
    public byte target_component;
    /** 0 for the first transmission, counted up on resends. */
    public byte confirmation;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_command_long() {
        this.msgid = MAVLINK_MSG_ID_COMMAND_LONG;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_command_long(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_COMMAND_LONG;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_COMMAND_LONG;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putFloat(param1);
        packet.payload.putFloat(param2);
        packet.payload.putFloat(param3);
        packet.payload.putFloat(param4);
        packet.payload.putFloat(param5);
        packet.payload.putFloat(param6);
        packet.payload.putFloat(param7);
        packet.payload.putShort((short) command);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(confirmation);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.param1 = payload.getFloat();
        this.param2 = payload.getFloat();
        this.param3 = payload.getFloat();
        this.param4 = payload.getFloat();
        this.param5 = payload.getFloat();
        this.param6 = payload.getFloat();
        this.param7 = payload.getFloat();
        this.command = payload.getShort() & 0xFFFF;
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
        this.confirmation = payload.getByte();
    }
}
