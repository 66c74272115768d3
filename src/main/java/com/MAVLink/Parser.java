/*
 * Reassembles MAVLink v1 frames from bytes fed one per call, keeping the frame being built in m
 * and the step reached in state between calls. A finished packet comes back only on the call that
 * brings a matching second checksum byte; every other call returns null. Because a frame spans
 * many calls, one instance must get one stream's bytes in order.
 */
package com.MAVLink;

import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkStats;

/**
 * Byte-at-a-time MAVLink v1 frame parser: STX, len, seq, sysid, compid, msgid, payload,
 * CRC low, CRC high. Returns the packet once its checksum matches, else null.
 */
public class Parser {

    enum MAV_states {
        MAVLINK_PARSE_STATE_UNINIT,
        MAVLINK_PARSE_STATE_IDLE,
        MAVLINK_PARSE_STATE_GOT_STX,
        MAVLINK_PARSE_STATE_GOT_LENGTH,
        MAVLINK_PARSE_STATE_GOT_SEQ,
        MAVLINK_PARSE_STATE_GOT_SYSID,
        MAVLINK_PARSE_STATE_GOT_COMPID,
        MAVLINK_PARSE_STATE_GOT_MSGID,
        MAVLINK_PARSE_STATE_GOT_PAYLOAD,
        MAVLINK_PARSE_STATE_GOT_CRC1
    }

    /**
     * UNINIT behaves like IDLE: both only wait for the start byte.
     */
    private MAV_states state = MAV_states.MAVLINK_PARSE_STATE_UNINIT;
    /**
     * Replaced with a new packet on each start byte, so a packet already returned is not changed
     * by later calls.
     */
    private MAVLinkPacket m;
    public MAVLinkStats stats = new MAVLinkStats();

    /** Feeds one byte (0..255). */
    public MAVLinkPacket mavlink_parse_char(int c) {
        switch (state) {
            case MAVLINK_PARSE_STATE_UNINIT:
            case MAVLINK_PARSE_STATE_IDLE:
                // Bytes before a start byte are dropped and not counted, which is how the parser
                // skips noise and finds the next frame.
                if (c == MAVLinkPacket.MAVLINK_STX) {
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_STX;
                    m = new MAVLinkPacket();
                }
                break;
            case MAVLINK_PARSE_STATE_GOT_STX:
                m.len = c;
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_LENGTH;
                break;
            case MAVLINK_PARSE_STATE_GOT_LENGTH:
                m.seq = c;
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_SEQ;
                break;
            case MAVLINK_PARSE_STATE_GOT_SEQ:
                m.sysid = c;
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_SYSID;
                break;
            case MAVLINK_PARSE_STATE_GOT_SYSID:
                m.compid = c;
                state = MAV_states.MAVLINK_PARSE_STATE_GOT_COMPID;
                break;
            case MAVLINK_PARSE_STATE_GOT_COMPID:
                m.msgid = c;
                // With len 0 there is no payload, so the next byte is taken as the first checksum
                // byte.
                state = m.len == 0 ? MAV_states.MAVLINK_PARSE_STATE_GOT_PAYLOAD
                        : MAV_states.MAVLINK_PARSE_STATE_GOT_MSGID;
                break;
            case MAVLINK_PARSE_STATE_GOT_MSGID:
                m.payload.add((byte) c);
                if (m.payloadIsFilled()) {
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_PAYLOAD;
                }
                break;
            case MAVLINK_PARSE_STATE_GOT_PAYLOAD:
                // The checksum is computed once, after the header and payload are all in m. The
                // second checksum byte is then compared with the same value.
                m.generateCRC();
                if (c != m.crc.getLSB()) {
                    state = MAV_states.MAVLINK_PARSE_STATE_IDLE;
                    stats.crcError();
                    // A wrong checksum byte that equals the start byte opens a new frame instead
                    // of being lost. A cut-off frame followed at once by a good one still yields
                    // the good one.
                    if (c == MAVLinkPacket.MAVLINK_STX) {
                        state = MAV_states.MAVLINK_PARSE_STATE_GOT_STX;
                        m = new MAVLinkPacket();
                    }
                } else {
                    state = MAV_states.MAVLINK_PARSE_STATE_GOT_CRC1;
                }
                break;
            case MAVLINK_PARSE_STATE_GOT_CRC1:
                if (c != m.crc.getMSB()) {
                    state = MAV_states.MAVLINK_PARSE_STATE_IDLE;
                    stats.crcError();
                    if (c == MAVLinkPacket.MAVLINK_STX) {
                        state = MAV_states.MAVLINK_PARSE_STATE_GOT_STX;
                        m = new MAVLinkPacket();
                    }
                } else {
                    state = MAV_states.MAVLINK_PARSE_STATE_IDLE;
                    stats.newPacket(m);
                    return m;
                }
                break;
        }
        return null;
    }
}
