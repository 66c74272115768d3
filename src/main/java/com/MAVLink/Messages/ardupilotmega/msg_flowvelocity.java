package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Flow meter readings of the spraying pump.
 */
public class msg_flowvelocity extends MAVLinkMessage {

    private static final long serialVersionUID = 159L;

    public static final int MAVLINK_MSG_ID_FLOWVELOCITY = 159;
    public static final int MAVLINK_MSG_LENGTH = 8;

    /** Flow speed of the pump. */
    public float flowvelocity1;
    /** Sprayed volume. */
    public float flowvelocity2;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_flowvelocity() {
        this.msgid = MAVLINK_MSG_ID_FLOWVELOCITY;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_flowvelocity(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_FLOWVELOCITY;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_FLOWVELOCITY;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putFloat(flowvelocity1);
        packet.payload.putFloat(flowvelocity2);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.flowvelocity1 = payload.getFloat();
        this.flowvelocity2 = payload.getFloat();
    }
}
