package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Raw ADC readings; the app stores all six on its radar state.
 */
public class mavlink_ap_adc extends MAVLinkMessage {

    private static final long serialVersionUID = 153L;

    public static final int MAVLINK_MSG_ID_AP_ADC = 153;
    public static final int MAVLINK_MSG_LENGTH = 12;

    /** ADC output 1. */
    public short adc1;
    /** ADC output 2. */
    public short adc2;
    /** ADC output 3. */
    public short adc3;
    /** ADC output 4. */
    public short adc4;
    /** ADC output 5. */
    public short adc5;
    /** ADC output 6. */
    public short adc6;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public mavlink_ap_adc() {
        this.msgid = MAVLINK_MSG_ID_AP_ADC;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public mavlink_ap_adc(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_AP_ADC;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_AP_ADC;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        packet.payload.putShort(adc1);
        packet.payload.putShort(adc2);
        packet.payload.putShort(adc3);
        packet.payload.putShort(adc4);
        packet.payload.putShort(adc5);
        packet.payload.putShort(adc6);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        this.adc1 = payload.getShort();
        this.adc2 = payload.getShort();
        this.adc3 = payload.getShort();
        this.adc4 = payload.getShort();
        this.adc5 = payload.getShort();
        this.adc6 = payload.getShort();
    }

    public short getAdc1() {
        return adc1;
    }

    public short getAdc2() {
        return adc2;
    }

    public short getAdc3() {
        return adc3;
    }

    public short getAdc4() {
        return adc4;
    }

    public short getAdc5() {
        return adc5;
    }

    public short getAdc6() {
        return adc6;
    }
}
