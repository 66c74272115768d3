/*
 * Decodes and re-encodes the 17-byte message with id 203: a short status, two flag bytes, then a
 * 13-byte account_id, 2 + 1 + 1 + 13 = 17. The constructor requires a packet and decodes it at
 * once. pack writes the fields back in the same order, with fixed sender ids.
 */
package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

public class msg_jrtk_status extends MAVLinkMessage{

    public static final int MAVLINK_MSG_ID_JRTK_STATUS = 203;
    public static final int MAVLINK_MSG_LENGTH = 17;
    public short account_status;
    public byte connected;
    public byte account_set;
    /**
     * Both pack and unpack loop over this array's length, so it must stay 13 bytes to keep the
     * payload at 17. unpack overwrites it in place.
     */
    public byte[] account_id = new byte[13];

    public msg_jrtk_status(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_JRTK_STATUS;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_JRTK_STATUS;

        packet.payload.putShort(account_status);
        packet.payload.putByte(connected);
        packet.payload.putByte(account_set);

        for (int i = 0; i < account_id.length; i++) {
            packet.payload.putByte(account_id[i]);
        }

        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();

        this.account_status = payload.getShort();
        this.connected = payload.getByte();
        this.account_set = payload.getByte();

        for (int i = 0; i < account_id.length; i++) {
            this.account_id[i] = payload.getByte();
        }
    }
}
