/*
 * Accumulates a 16-bit checksum one byte at a time: start_checksum resets it, each update folds in
 * one byte, finish_checksum folds in the id's extra byte, and getLSB/getMSB split the result.
 */
package com.MAVLink.Messages;

/**
 * CRC-16/MCRF4XX (X.25 accumulate) as MAVLink uses it.
 */
public class MAVLinkCRC {
    private static final int CRC_INIT_VALUE = 0xffff;
    private int crcValue;

    public MAVLinkCRC() {
        start_checksum();
    }

    public void update_checksum(int data) {
        // Masking lets a sign-extended byte such as -1 count as 255.
        data = data & 0xff;
        int tmp = data ^ (crcValue & 0xff);
        tmp ^= (tmp << 4) & 0xff;
        crcValue = ((crcValue >> 8) & 0xff) ^ (tmp << 8) ^ (tmp << 3) ^ ((tmp >> 4) & 0xf);
        crcValue &= 0xffff;
    }

    public void finish_checksum(int msgid) {
        update_checksum(MAVLinkPacket.crcExtra(msgid));
    }

    public void start_checksum() {
        crcValue = CRC_INIT_VALUE;
    }

    public int getMSB() {
        return (crcValue >> 8) & 0xff;
    }

    public int getLSB() {
        return crcValue & 0xff;
    }
}
