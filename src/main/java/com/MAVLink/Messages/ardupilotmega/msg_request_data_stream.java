package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Starts or stops a group of telemetry messages at a given rate.
 */
public class msg_request_data_stream extends MAVLinkMessage {

    private static final long serialVersionUID = 66L;

    public static final int MAVLINK_MSG_ID_REQUEST_DATA_STREAM = 66;
    public static final int MAVLINK_MSG_LENGTH = 6;

    /** Requested rate in Hz. */
    public short req_message_rate;
    /** Target system. */
    public byte target_system;
    /** Target component. */
    public byte target_component;
    /** Stream group (MAV_DATA_STREAM), or a vendor stream id. */
    public byte req_stream_id;
    /** 1 to start sending, 0 to stop. */
    public byte start_stop;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_request_data_stream() {
        this.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_request_data_stream(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_REQUEST_DATA_STREAM;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putShort(req_message_rate);
        packet.payload.putByte(target_system);
        packet.payload.putByte(target_component);
        packet.payload.putByte(req_stream_id);
        packet.payload.putByte(start_stop);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.req_message_rate = payload.getShort();
        this.target_system = payload.getByte();
        this.target_component = payload.getByte();
        this.req_stream_id = payload.getByte();
        this.start_stop = payload.getByte();
    }
}
