package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Cell voltages of one of two smart batteries; batt_id says which. Shares id 181 with
 * msg_smart_battery and is told apart by its 37-byte payload.
 */
public class msg_smart_battery2 extends MAVLinkMessage {

    private static final long serialVersionUID = 181L;

    public static final int MAVLINK_MSG_ID_SMART_BATTERY2 = 181;
    public static final int MAVLINK_MSG_LENGTH = 37;

    /** Cell voltages in millivolts. */
    public short[] voltage_cell = new short[18];
    /** Battery number: 0 first, 1 second. */
    public byte batt_id;

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_smart_battery2() {
        this.msgid = MAVLINK_MSG_ID_SMART_BATTERY2;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_smart_battery2(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SMART_BATTERY2;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SMART_BATTERY2;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        for (int i = 0; i < voltage_cell.length; i++) {
            packet.payload.putShort(voltage_cell[i]);
        }
        packet.payload.putByte(batt_id);
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        for (int i = 0; i < voltage_cell.length; i++) {
            this.voltage_cell[i] = payload.getShort();
        }
        this.batt_id = payload.getByte();
    }
}
