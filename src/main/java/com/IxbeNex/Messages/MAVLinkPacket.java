package com.IxbeNex.Messages;

import java.io.Serializable;

/**
 * One MAVLink v1 frame: 0xFE, len, seq, sysid, compid, msgid, payload, then the
 * CRC-16/MCRF4XX of everything after the STX plus the message's CRC_EXTRA byte.
 * The sender sets seq.
 */
public class MAVLinkPacket implements Serializable {
    private static final long serialVersionUID = 2095947771227815314L;

    public static final int MAVLINK_STX = 0xFE;
    public static final int HEADER_LEN = 6;

    public int len;
    public int seq;
    public int sysid;
    public int compid;
    public int msgid;
    public MAVLinkPayload payload;
    public MAVLinkCRC crc;

    public MAVLinkPacket() {
        payload = new MAVLinkPayload();
    }

    public boolean payloadIsFilled() {
        return payload.size() >= MAVLinkPayload.MAX_PAYLOAD_SIZE - 1 || payload.size() == len;
    }

    public void generateCRC() {
        if (crc == null) {
            crc = new MAVLinkCRC();
        } else {
            crc.start_checksum();
        }
        crc.update_checksum(len);
        crc.update_checksum(seq);
        crc.update_checksum(sysid);
        crc.update_checksum(compid);
        crc.update_checksum(msgid);
        payload.resetIndex();
        for (int i = 0; i < payload.size(); i++) {
            crc.update_checksum(payload.getByte());
        }
        crc.finish_checksum(msgid);
    }

    public byte[] encodePacket() {
        len = payload.size();
        byte[] buffer = new byte[HEADER_LEN + len + 2];
        int i = 0;
        buffer[i++] = (byte) MAVLINK_STX;
        buffer[i++] = (byte) len;
        buffer[i++] = (byte) seq;
        buffer[i++] = (byte) sysid;
        buffer[i++] = (byte) compid;
        buffer[i++] = (byte) msgid;
        for (int j = 0; j < len; j++) {
            buffer[i++] = payload.payload.get(j);
        }
        generateCRC();
        buffer[i++] = (byte) crc.getLSB();
        buffer[i] = (byte) crc.getMSB();
        return buffer;
    }

    /** The message for this packet's id, or null for an id this code does not know. */
    public MAVLinkMessage unpack() {
        switch (msgid) {
            // MESSAGE-CASES
            default:
                return null;
        }
    }

    /** The CRC_EXTRA byte of each message id. */
    public static int crcExtra(int msgid) {
        switch (msgid) {
            // CRC-EXTRA-CASES
            default:
                return 0;
        }
    }
}
