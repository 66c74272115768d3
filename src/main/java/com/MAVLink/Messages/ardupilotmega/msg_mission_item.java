package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * One mission item with its position in float degrees. Used with firmware before 190820.
 */
public class msg_mission_item extends MAVLinkMessage {

    private static final long serialVersionUID = 39L;

    public static final int MAVLINK_MSG_ID_MISSION_ITEM = 39;
    public static final int MAVLINK_MSG_LENGTH = 37;

    /** PARAM1, see MAV_CMD. */
    public float param1;
    /** PARAM2, see MAV_CMD. */
    public float param2;
    /** PARAM3, see MAV_CMD. */
    public float param3;
    /** PARAM4, see MAV_CMD. */
    public float param4;
    /** Latitude in degrees (or local x). */
    public float x;
    /** Longitude in degrees (or local y). */
    public float y;
    /** Altitude in metres, relative or absolute by frame. */
    public float z;
    /** Sequence number; item 0 is home. */
    public int seq;
    /** Command id (MAV_CMD), e.g. 16 for a waypoint. */
    public int command;
    /** Target system. */
    public byte target_system;
    /** Target component. */
    public byte target_component;
    /** Coordinate frame (MAV_FRAME). */
    public byte frame;
    /** Whether this is the current item: 0 or 1. */
    public byte current;
    /** Continue with the next item when this one is done: 0 or 1. */
    public byte autocontinue;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_mission_item() {
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_mission_item(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_MISSION_ITEM;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_MISSION_ITEM;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putFloat(param1);
        packet.payload.putFloat(param2);
        packet.payload.putFloat(param3);
        packet.payload.putFloat(param4);
        packet.payload.putFloat(x);
        packet.payload.putFloat(y);
        packet.payload.putFloat(z);
        packet.payload.putShort((short) seq);
        packet.payload.putShort((short) command);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(frame);
        packet.payload.putByte(current);
        packet.payload.putByte(autocontinue);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.param1 = payload.getFloat();
        this.param2 = payload.getFloat();
        this.param3 = payload.getFloat();
        this.param4 = payload.getFloat();
        this.x = payload.getFloat();
        this.y = payload.getFloat();
        this.z = payload.getFloat();
        this.seq = payload.getShort() & 0xFFFF;
        this.command = payload.getShort() & 0xFFFF;
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
        this.frame = payload.getByte();
        this.current = payload.getByte();
        this.autocontinue = payload.getByte();
    }
}
