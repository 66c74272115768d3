package com.raltatix.services.android.lib.box;

/**
 * Parser for the RTK box stream, which mixes binary UBX frames with NMEA-style ASCII lines.
 * box_parse_char takes the stream one byte at a time and returns complete UBX frames. The two
 * line parsers take whole notifications and put lines back together across them: boxParseSn
 * returns the receiver's "$PDTINFO" reply once startParseSn has armed it, and boxParseGGA returns
 * the fields of each GGA sentence whose checksum matches.
 */
public class BoxParser {

    private BOX_states state = BOX_states.BOX_PARSE_STATE_IDLE;
    private BoxPacket packet;

    private final LineBuffer snLine = new LineBuffer();
    private final LineBuffer ggaLine = new LineBuffer();
    private boolean snParsing;

    enum BOX_states {
        BOX_PARSE_STATE_IDLE,
        BOX_PARSE_STATE_GOT_STX1,
        BOX_PARSE_STATE_GOT_STX2,
        BOX_PARSE_STATE_GOT_CLASS,
        BOX_PARSE_STATE_GOT_ID,
        BOX_PARSE_STATE_GOT_LENGTH1,
        BOX_PARSE_STATE_GOT_LENGTH2,
        BOX_PARSE_STATE_GOT_PAYLOAD,
        BOX_PARSE_STATE_GOT_CK_A,
    }

    /**
     * Feeds one byte as 0..255. Returns the packet on the CK_B byte of a frame whose two checksum
     * bytes match, and null otherwise. A frame with a wrong checksum, or longer than the payload
     * buffer, is dropped and the parser waits for the next 0xB5.
     */
    public BoxPacket box_parse_char(int c) {
        switch (state) {
            case BOX_PARSE_STATE_IDLE:
                if (c == BoxPacket.BOX_STX) {
                    state = BOX_states.BOX_PARSE_STATE_GOT_STX1;
                }
                break;
            case BOX_PARSE_STATE_GOT_STX1:
                if (c == BoxPacket.BOX_STX_S) {
                    packet = new BoxPacket();
                    state = BOX_states.BOX_PARSE_STATE_GOT_STX2;
                } else if (c != BoxPacket.BOX_STX) {
                    state = BOX_states.BOX_PARSE_STATE_IDLE;
                }
                break;
            case BOX_PARSE_STATE_GOT_STX2:
                packet.msgClass = c;
                state = BOX_states.BOX_PARSE_STATE_GOT_CLASS;
                break;
            case BOX_PARSE_STATE_GOT_CLASS:
                packet.msgId = c;
                state = BOX_states.BOX_PARSE_STATE_GOT_ID;
                break;
            case BOX_PARSE_STATE_GOT_ID:
                packet.len = c;
                state = BOX_states.BOX_PARSE_STATE_GOT_LENGTH1;
                break;
            case BOX_PARSE_STATE_GOT_LENGTH1:
                packet.len |= c << 8;
                if (packet.len > BoxPayload.MAX_PAYLOAD_SIZE) {
                    state = BOX_states.BOX_PARSE_STATE_IDLE;
                } else if (packet.len == 0) {
                    state = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                } else {
                    state = BOX_states.BOX_PARSE_STATE_GOT_LENGTH2;
                }
                break;
            case BOX_PARSE_STATE_GOT_LENGTH2:
                packet.payload.add((byte) c);
                if (packet.payloadIsFilled()) {
                    state = BOX_states.BOX_PARSE_STATE_GOT_PAYLOAD;
                }
                break;
            case BOX_PARSE_STATE_GOT_PAYLOAD:
                packet.computeChecksum();
                state = c == packet.getCK_A() ? BOX_states.BOX_PARSE_STATE_GOT_CK_A
                        : c == BoxPacket.BOX_STX ? BOX_states.BOX_PARSE_STATE_GOT_STX1
                        : BOX_states.BOX_PARSE_STATE_IDLE;
                break;
            case BOX_PARSE_STATE_GOT_CK_A:
                if (c == packet.getCK_B()) {
                    state = BOX_states.BOX_PARSE_STATE_IDLE;
                    return packet;
                }
                state = c == BoxPacket.BOX_STX ? BOX_states.BOX_PARSE_STATE_GOT_STX1
                        : BOX_states.BOX_PARSE_STATE_IDLE;
                break;
        }
        return null;
    }

    /**
     * Arms boxParseSn: the next complete "$PDTINFO" line is returned once, then it is disarmed.
     */
    public void startParseSn() {
        snLine.clear();
        snParsing = true;
    }

    /**
     * @return the "$PDTINFO..." line (without its line end) completed by this notification, or
     * null while startParseSn has not armed the parser or no such line has ended yet
     */
    public String boxParseSn(byte[] data) {
        if (!snParsing) {
            return null;
        }
        for (byte b : data) {
            String line = snLine.feed(b);
            if (line != null && line.startsWith("$PDTINFO")) {
                snParsing = false;
                return line;
            }
        }
        return null;
    }

    /**
     * @return the comma-separated fields of the last GGA sentence completed by this notification,
     * with "$xxGGA" at index 0 and the checksum removed (index 1 UTC, 6 fix quality, 13
     * differential age), or null when none ended or its checksum is wrong
     */
    public String[] boxParseGGA(byte[] data) {
        String[] fields = null;
        for (byte b : data) {
            String line = ggaLine.feed(b);
            if (line != null && line.length() > 6 && line.startsWith("GGA", 3)) {
                String[] f = splitChecked(line);
                if (f != null && f.length >= 14) {
                    fields = f;
                }
            }
        }
        return fields;
    }

    /**
     * Splits "$...*hh" into its fields when hh is the XOR of the characters between '$' and '*'.
     */
    private static String[] splitChecked(String line) {
        int star = line.lastIndexOf('*');
        if (star < 1 || line.length() != star + 3) {
            return null;
        }
        int xor = 0;
        for (int i = 1; i < star; i++) {
            xor ^= line.charAt(i);
        }
        int expected;
        try {
            expected = Integer.parseInt(line.substring(star + 1), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        return xor == expected ? line.substring(0, star).split(",", -1) : null;
    }

    /**
     * Collects printable ASCII from a '$' up to CR or LF. Any other byte (binary UBX data) or an
     * over-long line drops the line being collected.
     */
    private static final class LineBuffer {
        private static final int MAX_LINE = 256;
        private final StringBuilder line = new StringBuilder();
        private boolean inLine;

        void clear() {
            line.setLength(0);
            inLine = false;
        }

        String feed(byte b) {
            if (b == '$') {
                line.setLength(0);
                line.append('$');
                inLine = true;
            } else if (inLine) {
                if (b == '\r' || b == '\n') {
                    String done = line.toString();
                    clear();
                    return done;
                }
                if (b < 0x20 || b > 0x7E || line.length() >= MAX_LINE) {
                    clear();
                } else {
                    line.append((char) b);
                }
            }
            return null;
        }
    }
}
