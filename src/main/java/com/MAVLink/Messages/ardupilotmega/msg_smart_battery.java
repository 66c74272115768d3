package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Cell voltages of the smart battery. Shares id 181 with msg_smart_battery2; MAVLinkPacket.unpack()
 * tells them apart by payload length (36 here, 37 there). The CRC_EXTRA is the standard one for
 * id 181.
 */
public class msg_smart_battery extends MAVLinkMessage {

    private static final long serialVersionUID = 181L;

    public static final int MAVLINK_MSG_ID_SMART_BATTERY = 181;
    public static final int MAVLINK_MSG_LENGTH = 36;

    /** Cell voltages in millivolts. */
    public short[] voltage_cell = new short[18];

    /**
     * For building an outgoing message. Fields start at their defaults.
     */
    public msg_smart_battery() {
        this.msgid = MAVLINK_MSG_ID_SMART_BATTERY;
    }

    /**
     * Decodes the payload at once and keeps the sender's sysid and compid.
     */
    public msg_smart_battery(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_SMART_BATTERY;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        // Always sent as sysid 255 and compid 190.
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_SMART_BATTERY;
        // Wire order: largest fields first, as MAVLink sorts them; unpack() reads the same order.
        for (int i = 0; i < voltage_cell.length; i++) {
            packet.payload.putShort(voltage_cell[i]);
        }
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        for (int i = 0; i < voltage_cell.length; i++) {
            this.voltage_cell[i] = payload.getShort();
        }
    }
}
