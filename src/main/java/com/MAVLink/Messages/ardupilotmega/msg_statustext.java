package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A text message from the vehicle, shown to the user and parsed for calibration progress.
 */
public class msg_statustext extends MAVLinkMessage {

    private static final long serialVersionUID = 253L;

    public static final int MAVLINK_MSG_ID_STATUSTEXT = 253;
    public static final int MAVLINK_MSG_LENGTH = 51;

    /** Severity (MAV_SEVERITY). */
    public byte severity;
    /** Text, NUL-terminated when shorter than 50 bytes. */
    private byte[] text = new byte[50];

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_statustext() {
        this.msgid = MAVLINK_MSG_ID_STATUSTEXT;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_statustext(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_STATUSTEXT;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_STATUSTEXT;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putByte(severity);
        for (int i = 0; i < text.length; i++) {
            packet.payload.putByte(text[i]);
        }
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.severity = payload.getByte();
        for (int i = 0; i < text.length; i++) {
            this.text[i] = payload.getByte();
        }
    }

    /**
     * The text up to the first NUL byte, decoded as UTF-8.
     */
    public String getText() {
        int n = 0;
        while (n < text.length && text[n] != 0) {
            n++;
        }
        return new String(text, 0, n, StandardCharsets.UTF_8);
    }

    /**
     * Stores the text as UTF-8, cut at 50 bytes; the rest of the field is zero-filled.
     */
    public void setText(String str) {
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        Arrays.fill(text, (byte) 0);
        System.arraycopy(bytes, 0, text, 0, Math.min(bytes.length, text.length));
    }
}
