package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

import java.nio.charset.StandardCharsets;

/**
 * Asks for one parameter, by name or, when param_index is not -1, by index.
 */
public class msg_param_request_read extends MAVLinkMessage {

    private static final long serialVersionUID = 20L;

    public static final int MAVLINK_MSG_ID_PARAM_REQUEST_READ = 20;
    public static final int MAVLINK_MSG_LENGTH = 20;

    /** Parameter index; -1 to use param_id. */
    public short param_index;
    /** Target system. */
    public byte target_system;
    /** Target component. */
    public byte target_component;
    /** Parameter name. NUL-padded to 16 bytes; use getParam_Id and setParam_Id. */
    private final byte[] param_id = new byte[16];

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_param_request_read() {
        this.msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_param_request_read(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_PARAM_REQUEST_READ;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putShort(param_index);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        for (byte b : param_id) {
            packet.payload.putByte(b);
        }
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.param_index = payload.getShort();
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
        for (int i = 0; i < param_id.length; i++) {
            param_id[i] = payload.getByte();
        }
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
