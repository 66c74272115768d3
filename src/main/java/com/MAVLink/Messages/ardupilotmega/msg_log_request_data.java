package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Asks for a part of a log; the vehicle answers with LOG_DATA messages.
 */
public class msg_log_request_data extends MAVLinkMessage {

    private static final long serialVersionUID = 119L;

    public static final int MAVLINK_MSG_ID_LOG_REQUEST_DATA = 119;
    public static final int MAVLINK_MSG_LENGTH = 12;

    /** Offset into the log. */
    public long ofs;
    /** Number of bytes. */
    public long count;
    /** Log id. */
    public int id;
    /** Target system. */
    public byte target_system;
    /** Target component. */
    public byte target_component;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_log_request_data() {
        this.msgid = MAVLINK_MSG_ID_LOG_REQUEST_DATA;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_log_request_data(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_LOG_REQUEST_DATA;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_LOG_REQUEST_DATA;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putInt((int) ofs);
        packet.payload.putInt((int) count);
        packet.payload.putShort((short) id);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.ofs = payload.getInt() & 0xFFFFFFFFL;
        this.count = payload.getInt() & 0xFFFFFFFFL;
        this.id = payload.getShort() & 0xFFFF;
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
    }
}
