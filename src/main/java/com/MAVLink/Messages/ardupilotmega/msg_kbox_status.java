package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * State of the 4G/IoT box on the drone.
 */
public class msg_kbox_status extends MAVLinkMessage {

    private static final long serialVersionUID = 221L;

    /**
     * The app code names no id for this message; 221 is one the ardupilotmega dialect leaves free.
     */
    public static final int MAVLINK_MSG_ID_KBOX_STATUS = 221;
    public static final int MAVLINK_MSG_LENGTH = 28;

    /** Box type: 0 for a 2G box, otherwise an IoT box. */
    public int version;
    /** Box connected: 0 or 1. */
    public byte connected;
    /** SIM card id as text bytes. */
    public byte[] sim_id = new byte[20];
    /** Signal strength, 0..31. */
    public byte signal;
    /** Online: 0 or 1. */
    public byte internet;
    /** SIM card activated: 0 or 1. */
    public byte sim_atived;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_kbox_status() {
        this.msgid = MAVLINK_MSG_ID_KBOX_STATUS;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_kbox_status(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_KBOX_STATUS;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_KBOX_STATUS;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putInt(version);
        packet.payload.putByte(connected);
        for (int i = 0; i < sim_id.length; i++) {
            packet.payload.putByte(sim_id[i]);
        }
        packet.payload.putByte(signal);
        packet.payload.putByte(internet);
        packet.payload.putByte(sim_atived);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.version = payload.getInt();
        this.connected = payload.getByte();
        for (int i = 0; i < sim_id.length; i++) {
            this.sim_id[i] = payload.getByte();
        }
        this.signal = payload.getByte();
        this.internet = payload.getByte();
        this.sim_atived = payload.getByte();
    }
}
