package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

import java.nio.charset.StandardCharsets;

/**
 * Sets one parameter; the vehicle answers with PARAM_VALUE carrying the value it kept.
 */
public class msg_param_set extends MAVLinkMessage {

    private static final long serialVersionUID = 23L;

    public static final int MAVLINK_MSG_ID_PARAM_SET = 23;
    public static final int MAVLINK_MSG_LENGTH = 23;

    /** New value. */
    public float param_value;
    /** Target system. */
    public byte target_system;
    /** Target component. */
    public byte target_component;
    /** Parameter name. NUL-padded to 16 bytes; use getParam_Id and setParam_Id. */
    private final byte[] param_id = new byte[16];
    /** Value type (MAV_PARAM_TYPE). */
    public byte param_type;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_param_set() {
        this.msgid = MAVLINK_MSG_ID_PARAM_SET;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_param_set(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_PARAM_SET;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_PARAM_SET;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putFloat(param_value);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        for (byte b : param_id) {
            packet.payload.putByte(b);
        }
        packet.payload.putByte(param_type);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.param_value = payload.getFloat();
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
        for (int i = 0; i < param_id.length; i++) {
            param_id[i] = payload.getByte();
        }
        this.param_type = payload.getByte();
    }

    /** The parameter name, up to the first NUL. */
    public String getParam_Id() {
        int n = 0;
        while (n < param_id.length && param_id[n] != 0) {
            n++;
        }
        return new String(param_id, 0, n, StandardCharsets.US_ASCII);
    }

    /** Stores the name, cut at 16 bytes; the rest of the field is zero-filled. */
    public void setParam_Id(String id) {
        byte[] bytes = id.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < param_id.length; i++) {
            param_id[i] = i < bytes.length ? bytes[i] : 0;
        }
    }
}
