/*
 * Feeds a stream byte by byte through a state machine that finds Sdr frames: 0xAA, 0x24, an id
 * byte, a length byte, that many payload bytes, then one checksum byte checked against getCK_A
 * only. A match returns the packet, and every other call returns null. State and the current
 * packet persist between calls, and each new header allocates a fresh SdrPacket.
 */
package com.raltatix.services.android.lib.sdr;

public class SdrParser {

    private BOX_states parseState;
    private SdrPacket packet;

    public SdrParser() {
        parseState = BOX_states.MAVLINK_PARSE_STATE_UNINIT;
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
        BOX_PARSE_STATE_GOT_PAYLOAD,
    }

    public SdrPacket box_parse_char(int c) {

        boolean packetReceived = false;

        switch (parseState) {
            case MAVLINK_PARSE_STATE_UNINIT:
            case MAVLINK_PARSE_STATE_IDLE:
                if (c == SdrPacket.BOX_STX) {
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                }
                break;
            case BOX_PARSE_STATE_GOT_STX1:
                if(c == SdrPacket.BOX_STX_S){
                    packet = new SdrPacket();
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_CLASS;
                } else if (c != SdrPacket.BOX_STX) {
                    parseState = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                }
                break;
            // State names lag one step behind: this state receives the id byte, the next one
            // receives the length byte, and GOT_LENGTH collects the payload.
            case BOX_PARSE_STATE_GOT_CLASS:

                packet.id = c;

                parseState = BOX_states.BOX_PARSE_STATE_GOT_ID;
                break;
            case BOX_PARSE_STATE_GOT_ID:

                packet.len = c;
                // With zero length there is no payload, so the very next byte is the checksum.
                // Example: AA 24 01 00 CF returns a packet, since CK_A is 0xCF.
                if (packet.len == 0) {
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                } else {
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_LENGTH;
                }
                break;
            case BOX_PARSE_STATE_GOT_LENGTH:
                packet.payload.add((byte) c);
                if (packet.payloadIsFilled()) {
                    parseState = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                }
                break;
            case BOX_PARSE_STATE_GOT_PAYLOAD:
                packet.getCheckSum();
                if(c == packet.getCK_A()){
                    packetReceived = true;
                    parseState = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                    // Clears the sums on the returned packet, so calling getCK_A on it afterwards
                    // returns 0.
                    packet.startCheckSum();
                } else {
                    parseState = BOX_states.MAVLINK_PARSE_STATE_IDLE;
                    // A failing checksum byte equal to 0xAA is taken as the first header byte of
                    // the next frame, and the stale sums are cleared.
                    if(c == SdrPacket.BOX_STX){
                        parseState = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                        packet.startCheckSum();
                    }
                }
                break;
        }

        if (packetReceived) {
            return packet;
        }

        return null;
    }

}
