/*
 * Feeds bytes one at a time through a state machine that recognises frames of 0xaa, 0x24, id,
 * length, payload and one checksum byte. The packet field persists across calls, so each call
 * continues the frame begun by earlier bytes. A finished packet is returned only when the checksum
 * byte matches; every other call returns null.
 */
package com.raltatix.services.android.lib.capture;

public class CapParser {

    private CapPacket packet;
    private BOX_states state = BOX_states.MAVLINK_PARSE_STATE_UNINIT;

    public CapPacket box_parse_char(int c) {
        boolean messageReceived = false;

        switch (state) {
            case MAVLINK_PARSE_STATE_UNINIT: //待解析
            case MAVLINK_PARSE_STATE_IDLE: // 准备解析
                if (CapPacket.BOX_STX == c) { //0xaa
                    state = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                }
                break;
            case BOX_PARSE_STATE_GOT_STX1: // 解析到STX1
                // A repeated 0xaa keeps waiting for 0x24, so 0xaa 0xaa 0x24 still starts a frame.
                if (CapPacket.BOX_STX_S == c) { //0x24
                    packet = new CapPacket();
                    state = BOX_states.BOX_PARSE_STATE_GOT_CLASS;
                } else if (CapPacket.BOX_STX != c) {
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                }
                break;
            case BOX_PARSE_STATE_GOT_CLASS: // 解析到ID
                packet.id = c;
                state = BOX_states.BOX_PARSE_STATE_GOT_ID;
                break;
            case BOX_PARSE_STATE_GOT_ID: // 解析到长度
                packet.len = c;
                // A zero length skips straight to the checksum byte.
                if (c == 0) {
                    state = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                } else {
                    state = BOX_states.BOX_PARSE_STATE_GOT_LENGTH;
                }
                break;
            case BOX_PARSE_STATE_GOT_LENGTH: // 解析到正文
                // Bytes are stored until len is reached or the payload holds 511 bytes.
                packet.payload.add((byte) c);
                if (packet.payloadIsFilled()) {
                    state = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                }
                break;
            case BOX_PARSE_STATE_GOT_PAYLOAD: // 解析到校验码
                // 计算校验
                packet.getCheckSum();
                // Only CK_A, the low byte of the running sum, is compared with the received byte.
                if (c != packet.getCK_A()) {
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                    // A failed checksum byte that equals 0xaa is taken as the start of the next
                    // frame.
                    if (c == CapPacket.BOX_STX) {
                        state = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                        packet.startCheckSum();
                    }
                } else {
                    messageReceived = true;
                    state = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                    packet.startCheckSum();
                }
                break;
            default:
                break;
        }
        if (messageReceived) return packet;
        return null;
    }

    enum BOX_states {
        MAVLINK_PARSE_STATE_UNINIT,
        MAVLINK_PARSE_STATE_IDLE,
        BOX_PARSE_STATE_GOT_STX1,
        BOX_PARSE_STATE_GOT_STX2,
        BOX_PARSE_STATE_GOT_CLASS,
        BOX_PARSE_STATE_GOT_ID,
        BOX_PARSE_STATE_GOT_LENGTH,
        BOX_PARSE_STATE_GOT_LENGTH2,
        BOX_PARSE_STATE_GOT_CRC1,
        BOX_PARSE_STATE_GOT_PAYLOAD;
    }
}
