package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * One chunk of a log download. This firmware sends chunks of up to 248 bytes, the most that fits
 * in a MAVLink 1 payload (4 + 2 + 1 + 248 = 255), and the app reads them as 248-byte blocks; the
 * standard message carries 90. The CRC_EXTRA stays the standard one for id 120.
 */
public class msg_log_data extends MAVLinkMessage {

    private static final long serialVersionUID = 120L;

    public static final int MAVLINK_MSG_ID_LOG_DATA = 120;
    public static final int MAVLINK_MSG_LENGTH = 255;

    /** Offset of this chunk in the log. */
    public int ofs;
    /** Log id. */
    public short id;
    /** Number of valid bytes in data; read it as unsigned. */
    public byte count;
    /** Log bytes; only the first count are valid. */
    public byte[] data = new byte[248];

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_log_data() {
        this.msgid = MAVLINK_MSG_ID_LOG_DATA;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_log_data(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_LOG_DATA;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_LOG_DATA;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putInt(ofs);
        packet.payload.putShort(id);
        packet.payload.putByte(count);
        for (int i = 0; i < data.length; i++) {
            packet.payload.putByte(data[i]);
        }
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.ofs = payload.getInt();
        this.id = payload.getShort();
        this.count = payload.getByte();
        for (int i = 0; i < data.length; i++) {
            this.data[i] = payload.getByte();
        }
    }
}
