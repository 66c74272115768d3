/*
 * Feeds a stream one byte at a time through a state machine that finds incoming Gimal frames:
 * BOX_STX, then BOX_STX_S, then BOX_LENGTH payload bytes, then one XOR byte. Each call returns the
 * finished packet when the XOR byte matches, and null otherwise. The parser keeps its state and
 * current packet between calls.
 */
package com.raltatix.services.android.lib.gimal;

public class GimalParser {

    private BOX_states parseState;
    private GimalPacket packet;
    public GimalParser() {
        parseState = BOX_states.MAVLINK_PARSE_STATE_UNINIT;
    }

    enum BOX_states
    {
        MAVLINK_PARSE_STATE_UNINIT,
        MAVLINK_PARSE_STATE_IDLE,
        BOX_PARSE_STATE_GOT_STX1,
        BOX_PARSE_STATE_GOT_LENGTH,
        BOX_PARSE_STATE_GOT_XOR,
        BOX_PARSE_STATE_GOT_PAYLOAD,
    }
    /**
     * c must be an unsigned byte value in 0..255, because it is compared with 0xfc and with the
     * masked XOR. A full frame takes 2 + 60 + 1 = 63 calls.
     */
    public GimalPacket box_parse_char(int c)
    {

        boolean packetReceived = false;

        switch (parseState) {
            case MAVLINK_PARSE_STATE_UNINIT:
            case MAVLINK_PARSE_STATE_IDLE:
                if (c == GimalPacket.BOX_STX) {
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                }
                break;
            // Another BOX_STX keeps waiting here; any other byte but BOX_STX_S starts over.
            case BOX_PARSE_STATE_GOT_STX1:
                if(c == GimalPacket.BOX_STX_S){
                    packet = new GimalPacket();
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                } else if (c != GimalPacket.BOX_STX) {
                    parseState = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                }
                break;
            // Despite its name, this state collects payload bytes. The byte that fills the 60th
            // slot moves the parser on to the checksum state.
            case BOX_PARSE_STATE_GOT_PAYLOAD:
                packet.payload.add((byte) c);
                if (packet.payloadIsFilled()) {
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_XOR;
                }
                break;
            case BOX_PARSE_STATE_GOT_XOR:
                packet.xorCheck();
                packetReceived = c == packet.getXor();
                // The parser returns to idle on both match and mismatch, so a mismatched byte is
                // not re-examined as a new header.
                parseState = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                break;
        }

        if (packetReceived) {
            return packet;
        }

        return null;
    }

}
