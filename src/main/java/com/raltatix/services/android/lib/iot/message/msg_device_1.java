package com.raltatix.services.android.lib.iot.message;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Flight-record entry describing one device on the drone (flight controller, IoT box or RTK
 * receiver): its kind, serial, type and software version. Written into the record .bin as a
 * MAVLink v1 frame; the link parser never reads it, so the id only has to stay clear of the ids
 * MAVLinkPacket knows.
 */
public class msg_device_1 extends MAVLinkMessage {

    private static final long serialVersionUID = 237L;

    public static final int MAVLINK_MSG_ID_DEVICE_INFO = 237;
    public static final int MAVLINK_MSG_LENGTH = 47;

    /** Device kind: 1 flight controller, 2 IoT box, 4 RTK receiver. */
    public int device;
    public int sn_id_1;
    public int sn_id_2;
    public int sn_id_3;
    public byte device_type;
    public byte device_version;
    public byte soft_version_1;
    public byte soft_version_2;
    public byte soft_version_3;
    public byte rtk_mode;
    private final byte[] device_name = new byte[8];
    public final byte[] rtk_sn = new byte[20];

    public msg_device_1() {
        this.msgid = MAVLINK_MSG_ID_DEVICE_INFO;
    }

    public msg_device_1(MAVLinkPacket packet) {
        this.sysid = packet.sysid;
        this.compid = packet.compid;
        this.msgid = MAVLINK_MSG_ID_DEVICE_INFO;
        unpack(packet.payload);
    }

    @Override
    public MAVLinkPacket pack() {
        MAVLinkPacket packet = new MAVLinkPacket();
        packet.len = MAVLINK_MSG_LENGTH;
        packet.sysid = 255;
        packet.compid = 190;
        packet.msgid = MAVLINK_MSG_ID_DEVICE_INFO;
        packet.payload.putInt(sn_id_1);
        packet.payload.putInt(sn_id_2);
        packet.payload.putInt(sn_id_3);
        packet.payload.putByte((byte) device);
        packet.payload.putByte(device_type);
        packet.payload.putByte(device_version);
        packet.payload.putByte(soft_version_1);
        packet.payload.putByte(soft_version_2);
        packet.payload.putByte(soft_version_3);
        packet.payload.putByte(rtk_mode);
        for (byte b : device_name) {
            packet.payload.putByte(b);
        }
        for (byte b : rtk_sn) {
            packet.payload.putByte(b);
        }
        return packet;
    }

    @Override
    public void unpack(MAVLinkPayload payload) {
        payload.resetIndex();
        sn_id_1 = payload.getInt();
        sn_id_2 = payload.getInt();
        sn_id_3 = payload.getInt();
        device = payload.getByte() & 0xFF;
        device_type = payload.getByte();
        device_version = payload.getByte();
        soft_version_1 = payload.getByte();
        soft_version_2 = payload.getByte();
        soft_version_3 = payload.getByte();
        rtk_mode = payload.getByte();
        for (int i = 0; i < device_name.length; i++) {
            device_name[i] = payload.getByte();
        }
        for (int i = 0; i < rtk_sn.length; i++) {
            rtk_sn[i] = payload.getByte();
        }
    }

    /** Sets the device kind (1 flight controller, 2 IoT box, 4 RTK receiver). */
    public void setDevice(int device) {
        this.device = device;
    }

    public void setDeviceName(String name) {
        IotText.set(device_name, name);
    }

    public String getDeviceName() {
        return IotText.get(device_name);
    }

    public void setSn_id_1(int sn) {
        sn_id_1 = sn;
    }

    public void setSn_id_2(int sn) {
        sn_id_2 = sn;
    }

    public void setSn_id_3(int sn) {
        sn_id_3 = sn;
    }

    public void setDevice_type(byte type) {
        device_type = type;
    }

    public void setDevice_version(byte version) {
        device_version = version;
    }

    public void setSoft_version_1(byte v) {
        soft_version_1 = v;
    }

    public void setSoft_version_2(byte v) {
        soft_version_2 = v;
    }

    public void setSoft_version_3(byte v) {
        soft_version_3 = v;
    }

    public void setRtk_mode(byte mode) {
        rtk_mode = mode;
    }

    /** Copies up to 20 bytes of the receiver serial; the rest stays zero. */
    public void setRtk_sn(byte[] sn) {
        java.util.Arrays.fill(rtk_sn, (byte) 0);
        System.arraycopy(sn, 0, rtk_sn, 0, Math.min(sn.length, rtk_sn.length));
    }
}
