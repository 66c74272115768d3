package com.zalvavel.station.prorocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.zalvavel.station.prorocol.bean.ACK;
import com.zalvavel.station.prorocol.bean.BaseZalvavelPacket;
import com.zalvavel.station.prorocol.bean.DeviceInfo;
import com.zalvavel.station.prorocol.bean.UartRx;
import com.zalvavel.station.prorocol.bean.WirelessInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Control frames of the video link unit. They use the sensor unit's layout (see DevicePacket): A2
 * A5, cmd(2), body length(2), checksum(2) over the body (00 00 for an empty body), all little
 * endian, then the body. The tree names no command ids for these frames; the CMD_ values below
 * are this build's.
 */
public final class ZalvaVel {
    public static final int CMD_ACK = 0x06;
    /** JSON body, e.g. {"skyGround":1}. */
    public static final int CMD_DEVICE_INFO = 0x10;
    public static final int CMD_WIRELESS_INFO = 0x11;
    /** Raw body: bytes the unit received on its UART. */
    public static final int CMD_UART_RX = 0x12;

    private static final int HEADER_SIZE = 8;

    private ZalvaVel() {
    }

    /**
     * Returns null for a frame with a wrong head, length or checksum, a bad JSON body, or an
     * unknown command.
     */
    public static BaseZalvavelPacket parseCmd(byte[] data, int length) {
        if (data == null || length < HEADER_SIZE || length > data.length
                || data[0] != (byte) 0xA2 || data[1] != (byte) 0xA5) {
            return null;
        }
        int cmd = (data[2] & 0xFF) | ((data[3] & 0xFF) << 8);
        int bodyLength = (data[4] & 0xFF) | ((data[5] & 0xFF) << 8);
        if (HEADER_SIZE + bodyLength != length) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(data, HEADER_SIZE, length);
        byte[] crc = bodyLength == 0 ? new byte[]{0, 0} : Crc16.crc16(body, bodyLength);
        if (data[6] != crc[0] || data[7] != crc[1]) {
            return null;
        }
        switch (cmd) {
            case CMD_ACK:
                return new ACK();
            case CMD_DEVICE_INFO:
                try {
                    DeviceInfo info = JSON.parseObject(new String(body, StandardCharsets.UTF_8), DeviceInfo.class);
                    return info != null ? info : new DeviceInfo();
                } catch (JSONException e) {
                    return null;
                }
            case CMD_WIRELESS_INFO:
                return new WirelessInfo();
            case CMD_UART_RX:
                UartRx rx = new UartRx();
                rx.data = body;
                return rx;
            default:
                return null;
        }
    }

    /**
     * The remote controller's serial number, the system property ro.serialno, or "unknown" when
     * it is not set. The property is read by reflection, hence the checked exceptions; IOException
     * is part of the contract callers handle.
     */
    public static String getRCSerialNumber() throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException, IOException {
        Class<?> systemProperties = Class.forName("android.os.SystemProperties");
        Method get = systemProperties.getMethod("get", String.class, String.class);
        String serial = (String) get.invoke(null, "ro.serialno", "unknown");
        return serial == null || serial.isEmpty() ? "unknown" : serial;
    }
}
