package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Board status. On this firmware I2Cerr carries the spraying flag.
 */
public class msg_hwstatus extends MAVLinkMessage {

    private static final long serialVersionUID = 165L;

    public static final int MAVLINK_MSG_ID_HWSTATUS = 165;
    public static final int MAVLINK_MSG_LENGTH = 3;

    /** Board voltage in millivolts. */
    public int Vcc;
    /** I2C error count; the spraying flag on this firmware. */
    public byte I2Cerr;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_hwstatus() {
        this.msgid = MAVLINK_MSG_ID_HWSTATUS;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_hwstatus(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_HWSTATUS;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_HWSTATUS;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putShort((short) Vcc);
        packet.payload.putByte(I2Cerr);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.Vcc = payload.getShort() & 0xFFFF;
        this.I2Cerr = payload.getByte();
    }
}
