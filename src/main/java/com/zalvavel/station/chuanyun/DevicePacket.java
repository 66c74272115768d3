/*
 * Builds and parses the framed messages exchanged with the device. Each frame is an 8-byte
 * little-endian header (marker bytes A2 A5, command id, body length, CRC-16 of the body) followed
 * by a JSON body. The static create methods set a command id, an attribute and the one payload
 * field that command uses; getBytes then serializes that field to JSON and frames it. decodePacket
 * goes the other way: it checks marker, length and checksum, then turns the body into the entity
 * that matches the command id. The checksum comes from a native routine, so the library loaded in
 * the static block is needed in both directions.
 */
package com.zalvavel.station.chuanyun;

import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zalvavel.station.chuanyun.entity.Calibrate;
import com.zalvavel.station.chuanyun.entity.PairResponse;
import com.zalvavel.station.chuanyun.entity.RFConfig;
import com.zalvavel.station.chuanyun.entity.Sbus;
import com.zalvavel.station.chuanyun.entity.Status;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class DevicePacket {
    static {
        System.loadLibrary("zalvavel");
    }

    /**
     * Marker bytes that begin every frame. decodePacket rejects input whose first two bytes differ
     * from these.
     */
    public static final byte[] HEAD = {(byte) 0xA2, (byte) 0xA5};

    /**
     * Header size: 2 marker bytes plus three 2-byte fields (command id, body length, checksum), 8
     * in total. No trailer follows the body.
     */
    public static final int BYTES_BEFORE_DATA = 2 + 2 * 3;
    public static final int BYTES_AFTER_DATA = 0;

    /**
     * Command ids go on the wire as 16-bit little-endian values, so 100 becomes 64 00. Several ids
     * are shared by reads, writes and notifications; attr tells them apart on this side only,
     * because it is never written into the frame.
     */
    public static final int CMD_READ_STATUS = 100;
    public static final int CMD_WRITE_PAIR_DEVICE = 101;
    public static final int CMD_NOTIFY_PAIR_RESP = 102;
    public static final int CMD_READ_WRITE_NOTIFY_SBUS = 103;
    public static final int CMD_READ_WRITE_NOTIFY_CALIBRATE = 105;
    public static final int CMD_WRITE_OFF = 112;
    public static final int CMD_WRITE_MAVLINK_BYPASS_MODE = 113;
    public static final int CMD_WRITE_201_VIDEO_MODE = 114;
    public static final int CMD_WRITE_RF_CONFIG = 115;

    /**
     * Direction of a packet, kept only in the object. The factories set READ or WRITE,
     * decodePacket always sets NOTIFY, and toString uses it to decide which payload to print.
     */
    public static final int ATTR_READ = 0x00;
    public static final int ATTR_WRITE = 0x01;
    public static final int ATTR_REPLY = 0x02;
    public static final int ATTR_NOTIFY = 0x03;
    public static final int ATTR_ACK = 0x06;

    public int cmdId;
    /**
     * Offset of the body within a frame. getBytes sizes its buffer as headerSize plus the body
     * length, and decodePacket reads the body from this offset.
     */
    public int headerSize = BYTES_BEFORE_DATA;

    public int attr;
    public int deviceNum;
    /**
     * Payload fields: each command uses at most one of them, and the others stay null or 0.
     */
    public PairResponse pairResponse;
    public Status status;
    public Sbus sbus;
    public Calibrate calibrate;
    public int bypassMode;
    public int videoMode201;
    public RFConfig rfConfig;

    /**
     * The read request still carries a JSON body: getBytes serializes an Sbus with action 2, just
     * as it does for a write.
     */
    public static DevicePacket createReadSbusPacket() {
        DevicePacket devicePacket = new DevicePacket();
        devicePacket.cmdId = CMD_READ_WRITE_NOTIFY_SBUS;
        devicePacket.attr = ATTR_READ;
        devicePacket.sbus = new Sbus();
        devicePacket.sbus.action = 2;

        return devicePacket;
    }

    /**
     * Status reads have no body, so getBytes emits only the 8-byte header with a zero checksum.
     */
    public static DevicePacket createReadStatusPacket() {
        DevicePacket devicePacket = new DevicePacket();
        devicePacket.cmdId = CMD_READ_STATUS;
        devicePacket.attr = ATTR_READ;

        return devicePacket;
    }

    public static DevicePacket createWrite201VideoModePacket(int videoMode201) {
        DevicePacket devicePacket = new DevicePacket();
        devicePacket.cmdId = CMD_WRITE_201_VIDEO_MODE;
        devicePacket.attr = ATTR_WRITE;
        devicePacket.videoMode201 = videoMode201;

        return devicePacket;
    }

    public static DevicePacket createWriteCalibratePacket(Calibrate calibrate) {
        DevicePacket devicePacket = new DevicePacket();
        devicePacket.cmdId = CMD_READ_WRITE_NOTIFY_CALIBRATE;
        devicePacket.attr = ATTR_WRITE;
        devicePacket.calibrate = calibrate;

        return devicePacket;
    }

    public static DevicePacket createWriteMavlinkBypassModePacket(int bypassMode) {
        DevicePacket devicePacket = new DevicePacket();
        devicePacket.cmdId = CMD_WRITE_MAVLINK_BYPASS_MODE;
        devicePacket.attr = ATTR_WRITE;
        devicePacket.bypassMode = bypassMode;

        return devicePacket;
    }

    /**
     * No payload field is needed, because getBytes writes the fixed body {"vt_power_off":1}.
     */
    public static DevicePacket createWriteOffPacket() {
        DevicePacket devicePacket = new DevicePacket();
        devicePacket.cmdId = CMD_WRITE_OFF;
        devicePacket.attr = ATTR_WRITE;

        return devicePacket;
    }

    public static DevicePacket createWritePairDevicePacket(int deviceNum) {
        DevicePacket devicePacket = new DevicePacket();
        devicePacket.cmdId = CMD_WRITE_PAIR_DEVICE;
        devicePacket.attr = ATTR_WRITE;
        devicePacket.deviceNum = deviceNum;
        return devicePacket;
    }

    public static DevicePacket createWriteRfConfigPacket(RFConfig rfConfig) {
        DevicePacket devicePacket = new DevicePacket();
        devicePacket.cmdId = CMD_WRITE_RF_CONFIG;
        devicePacket.attr = ATTR_WRITE;
        devicePacket.rfConfig = rfConfig;
        return devicePacket;
    }

    public static DevicePacket createWriteSbusPacket(Sbus sbus) {
        DevicePacket devicePacket = new DevicePacket();
        devicePacket.cmdId = CMD_READ_WRITE_NOTIFY_SBUS;
        devicePacket.attr = ATTR_WRITE;
        devicePacket.sbus = sbus;
        return devicePacket;
    }

    /**
     * Returns null for any input that is not exactly one complete, valid frame. That covers null,
     * input shorter than the header or over 10240000 bytes, a wrong marker, a body length that
     * does not match the array length, a failed checksum and an unparsable JSON body. Trailing
     * bytes from a following frame also make it fail, so the stream must be split into single
     * frames first.
     */
    public static DevicePacket decodePacket(byte[] data) {
        if (data == null || data.length < BYTES_BEFORE_DATA || data.length > 10240000) {
            return null;
        }

        // The copy is read little-endian, so multi-byte fields come low byte first.
        ByteBuffer buffer = ByteBuffer.allocate(data.length).order(ByteOrder.LITTLE_ENDIAN).put(data);
        buffer.position(0);

        if (buffer.get() != HEAD[0] || buffer.get() != HEAD[1]) {
            return null;
        }

        // A frame with an empty body (exactly 8 bytes) is rejected here, so only frames with at
        // least one body byte reach the length and checksum checks.
        if (data.length <= BYTES_BEFORE_DATA) {
            return null;
        }

        // Header: 2-byte head, 2-byte cmd id, 2-byte body length, 2-byte checksum (all little endian)
        DevicePacket devicePacket = new DevicePacket();
        devicePacket.headerSize = BYTES_BEFORE_DATA;
        // The wire format has no attribute field, so every decoded packet is marked NOTIFY.
        // Replies to reads therefore look the same as unsolicited notifications.
        devicePacket.attr = ATTR_NOTIFY;
        // Each byte is masked with 0xFF before shifting so that a byte such as 0x80 is not
        // sign-extended. For example, 64 00 gives cmdId 100.
        devicePacket.cmdId = (buffer.get() & 0x00FF) | ((buffer.get() & 0x00FF) << 8);

        // Unsigned 16-bit body length, from 0 to 65535.
        int lengthReceived = (buffer.get() & 0x00FF) | ((buffer.get() & 0x00FF) << 8);

        // Example: a 20-byte body must arrive in an array of exactly 28 bytes; anything longer or
        // shorter is dropped.
        if (lengthReceived + BYTES_BEFORE_DATA + BYTES_AFTER_DATA != data.length) {
            if (SensorDevice.isShowLog)
                Log.e("DevicePacket",
                        "length check failed, cmdId: " + devicePacket.cmdId + ", length received: " +
                                lengthReceived + "80, length calculated: " + data.length);
            return null;
        }

        byte checksumReceivedByte0 = buffer.get();
        byte checksumReceivedByte1 = buffer.get();

        byte[] bodyBytes = new byte[lengthReceived];
        // The body starts right after the 8-byte header.
        buffer.position(devicePacket.headerSize);
        buffer.get(bodyBytes, 0, lengthReceived);

        byte[] checksumCalculated;
        if (lengthReceived == 0) {
            checksumCalculated = new byte[]{0x00, 0x00};
        } else {
            // The checksum covers only the body, never the header. Its two bytes are compared in
            // the order crc16 returns them, which is also the order getBytes writes them.
            checksumCalculated = crc16(bodyBytes, lengthReceived);
        }

        boolean checksumPassed = checksumReceivedByte0 == checksumCalculated[0]
                && checksumReceivedByte1 == checksumCalculated[1];

        if (!checksumPassed && SensorDevice.isShowLog) {
            Log.e("DevicePacket",
                    "check checksum failed, cmdId: " +
                            devicePacket.cmdId +
                            ", checksum calculated: " +
                            checksumCalculated[0] +
                            " " +
                            checksumCalculated[1] +
                            ", checksum received: " +
                            checksumReceivedByte0 +
                            " " +
                            checksumReceivedByte1);
        }

        if (!checksumPassed) {
            return null;
        }

        // Always true for decoded packets, because attr was set to NOTIFY above.
        if (ATTR_NOTIFY == devicePacket.attr || ATTR_REPLY == devicePacket.attr) {
            String body;
            // Each known command parses the body, decoded with the platform default charset, as
            // JSON into its entity type. Any other command id returns a packet with only cmdId and
            // attr set.
            switch (devicePacket.cmdId) {
                case CMD_READ_WRITE_NOTIFY_CALIBRATE:
                    try {
                        buffer.position(devicePacket.headerSize);

                        byte[] bytes = new byte[lengthReceived];
                        buffer.get(bytes, 0, lengthReceived);
                        body = new String(bytes);
                        devicePacket.calibrate = JSON.parseObject(body, Calibrate.class);
                    } catch (JSONException e) {
                        if (SensorDevice.isShowLog)
                            e.printStackTrace();

                        return null;
                    }
                    break;
                case CMD_READ_STATUS:
                    try {
                        buffer.position(devicePacket.headerSize);

                        byte[] bytes = new byte[lengthReceived];
                        buffer.get(bytes, 0, lengthReceived);
                        body = new String(bytes);
                        devicePacket.status = JSON.parseObject(body, Status.class);
                    } catch (JSONException e) {
                        if (SensorDevice.isShowLog)
                            e.printStackTrace();

                        return null;
                    }
                    break;
                case CMD_NOTIFY_PAIR_RESP:
                    try {
                        buffer.position(devicePacket.headerSize);

                        byte[] bytes = new byte[lengthReceived];
                        buffer.get(bytes, 0, lengthReceived);
                        body = new String(bytes);
                        devicePacket.pairResponse = JSON.parseObject(body, PairResponse.class);
                    } catch (JSONException e) {
                        if (SensorDevice.isShowLog)
                            e.printStackTrace();

                        return null;
                    }
                    break;
                case CMD_READ_WRITE_NOTIFY_SBUS:
                    try {
                        buffer.position(devicePacket.headerSize);

                        byte[] bytes = new byte[lengthReceived];
                        buffer.get(bytes, 0, lengthReceived);
                        body = new String(bytes);
                        devicePacket.sbus = JSON.parseObject(body, Sbus.class);
                    } catch (JSONException e) {
                        if (SensorDevice.isShowLog)
                            e.printStackTrace();

                        return null;
                    }
                    break;
                default:
                    break;
            }
        }

        return devicePacket;
    }

    /**
     * Converts pairs of hex digits to bytes, high digit first. For example, "A5" is lowered to
     * "a5", then 10 << 4 = 0xA0 OR 5 gives 0xA5 (stored as -91). An odd-length string drops its
     * last digit, and null or empty input returns null.
     */
    public static byte[] hexStringToByte(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }

        hex = hex.toLowerCase();
        int stringLength = hex.length();
        int byteLength = stringLength / 2;
        byte[] data = new byte[byteLength];

        char[] charArray = hex.toCharArray();
        for (int i = 0; i < byteLength; i++) {
            int position = i * 2;

            byte hexNumHigh = (byte) ("0123456789abcdef".indexOf(charArray[position]));
            hexNumHigh = (byte) (hexNumHigh << 4);
            byte hexNumLow = (byte) "0123456789abcdef".indexOf(charArray[position + 1]);
            byte hexNum = (byte) (hexNumHigh | hexNumLow);

            data[i] = hexNum;
        }

        return data;
    }

    public int getAttr() {
        return attr;
    }

    /**
     * Serializes the payload field chosen by cmdId to JSON and frames it. Commands with no body
     * case (status read, pair response, unknown ids) produce an 8-byte header-only frame; for
     * example, a status read gives A2 A5 64 00 00 00 00 00.
     */
    public byte[] getBytes() {
        byte[] body = null;

        switch (cmdId) {
            case CMD_READ_STATUS:
                break;
            case CMD_WRITE_PAIR_DEVICE:
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("target_dev", deviceNum);

                // StandardCharsets needs API 19, so older releases fall back to the platform
                // default charset. The same pattern repeats in each case below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    body = jsonObject.toJSONString().getBytes(StandardCharsets.UTF_8);
                } else {
                    body = jsonObject.toJSONString().getBytes();
                }

                break;
            case CMD_READ_WRITE_NOTIFY_CALIBRATE:
                // The entity is converted through fastjson's bean mapping, so the JSON keys come
                // from the Calibrate class. The cast expects the bean to map to a JSONObject.
                JSON jsonAlibabaCalibrate = (JSONObject) JSON.toJSON(calibrate);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    body = jsonAlibabaCalibrate.toJSONString().getBytes(StandardCharsets.UTF_8);
                } else {
                    body = jsonAlibabaCalibrate.toJSONString().getBytes();
                }

                break;
            case CMD_NOTIFY_PAIR_RESP:
                break;
            case CMD_READ_WRITE_NOTIFY_SBUS:
                JSON jsonAlibabaSbus = (JSONObject) JSON.toJSON(sbus);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    body = jsonAlibabaSbus.toJSONString().getBytes(StandardCharsets.UTF_8);
                } else {
                    body = jsonAlibabaSbus.toJSONString().getBytes();
                }

                break;
            case CMD_WRITE_OFF:
                JSONObject workOffJSONObject = new JSONObject();
                workOffJSONObject.put("vt_power_off", 1);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    body = workOffJSONObject.toJSONString().getBytes(StandardCharsets.UTF_8);
                } else {
                    body = workOffJSONObject.toJSONString().getBytes();
                }

                break;
            case CMD_WRITE_MAVLINK_BYPASS_MODE:
                JSONObject bypassModeJSONObject = new JSONObject();
                bypassModeJSONObject.put("ch_bypass_mode", bypassMode);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    body = bypassModeJSONObject.toJSONString().getBytes(StandardCharsets.UTF_8);
                } else {
                    body = bypassModeJSONObject.toJSONString().getBytes();
                }

                break;
            case CMD_WRITE_201_VIDEO_MODE:
                JSONObject videoModeJSONObject = new JSONObject();
                videoModeJSONObject.put("sw_sensor", videoMode201);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    body = videoModeJSONObject.toJSONString().getBytes(StandardCharsets.UTF_8);
                } else {
                    body = videoModeJSONObject.toJSONString().getBytes();
                }

                break;
            case CMD_WRITE_RF_CONFIG:
                JSON rfConfigAlibaba = (JSONObject) JSON.toJSON(rfConfig);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    body = rfConfigAlibaba.toJSONString().getBytes(StandardCharsets.UTF_8);
                } else {
                    body = rfConfigAlibaba.toJSONString().getBytes();
                }

                break;
        }

        int bodyLength = body == null ? 0 : body.length;

        // Frame layout: marker, command id low byte then high byte, body length as a little-endian
        // short, two checksum bytes, then the body. Only the low 16 bits of the length are
        // written.
        ByteBuffer buffer = ByteBuffer.allocate(headerSize + bodyLength).order(ByteOrder.LITTLE_ENDIAN);
        buffer.
                put(HEAD).
                put((byte) (cmdId & 0xFF)).put((byte) ((cmdId >> 8) & 0xFF)).
                putShort((short) bodyLength).
                put(body == null || body.length == 0 ? new byte[]{0x00, 0x00} : crc16(body, body.length));

        if (body != null) {
            buffer.put(body);
        }

        return buffer.array();
    }

    public Calibrate getCalibrate() {
        return calibrate;
    }

    public int getCmdId() {
        return cmdId;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public PairResponse getPairResponse() {
        return pairResponse;
    }

    public Sbus getSbus() {
        return sbus;
    }

    public Status getStatus() {
        return status;
    }

    public int getVideoMode201() {
        return videoMode201;
    }

    /**
     * Implemented in the native library loaded by the static block. It takes the buffer and the
     * number of bytes to cover, and both callers read two bytes from the result.
     */
    private static native byte[] crc16(byte[] bytes, int length);

    @Override
    public String toString() {
        String ret = "[DEVICE_PACKET]\n";

        // An attr outside the five constants prints as "null".
        ret += "attr: " +
                switch (attr) {
                    case ATTR_READ -> "READ";
                    case ATTR_WRITE -> "WRITE";
                    case ATTR_REPLY -> "REPLY";
                    case ATTR_NOTIFY -> "NOTIFY";
                    case ATTR_ACK -> "ACK";
                    default -> null;
                }
                + "\n";

        // Each case prints the command name, then the payload only for the attributes that carry
        // one. An unknown command id adds nothing after the attr line.
        switch (cmdId) {
            case CMD_READ_STATUS:
                ret += "cmd: CMD_READ_STATUS\n";

                if (ATTR_REPLY == attr || ATTR_NOTIFY == attr) {
                    ret += "status: " + status;
                }

                break;
            case CMD_WRITE_PAIR_DEVICE:
                ret += "cmd: CMD_WRITE_PAIR_DEVICE\n";

                if (ATTR_WRITE == attr) {
                    ret += "device: " + deviceNum;
                }

                break;
            case CMD_NOTIFY_PAIR_RESP:
                ret += "cmd: CMD_NOTIFY_PAIR_RESP\n";

                if (ATTR_REPLY == attr || ATTR_NOTIFY == attr) {
                    ret += "pairResponse: " + pairResponse;
                }

                break;
            case CMD_READ_WRITE_NOTIFY_SBUS:
                ret += "cmd: CMD_READ_WRITE_NOTIFY_SBUS\n";

                if (ATTR_READ == attr || ATTR_WRITE == attr || ATTR_NOTIFY == attr) {
                    ret += "sbus: " + sbus.toString();
                }

                break;
            case CMD_READ_WRITE_NOTIFY_CALIBRATE:
                ret += "cmd: CMD_READ_WRITE_NOTIFY_CALIBRATE\n";

                if (ATTR_READ == attr || ATTR_WRITE == attr || ATTR_NOTIFY == attr) {
                    ret += "calibrate: " + calibrate.toString();
                }

                break;
            case CMD_WRITE_OFF:
                ret += "cmd: CMD_WRITE_OFF\n";

                if (ATTR_WRITE == attr) {
                    ret += "vt_power_off: 1";
                }

                break;
            case CMD_WRITE_MAVLINK_BYPASS_MODE:
                ret += "cmd: CMD_WRITE_MAVLINK_BYPASS_MODE\n";

                if (ATTR_WRITE == attr) {
                    ret += "ch_bypass_mode: " + bypassMode;
                }

                break;
            case CMD_WRITE_201_VIDEO_MODE:
                ret += "cmd: CMD_WRITE_201_VIDEO_MODE\n";

                if (ATTR_WRITE == attr) {
                    ret += "videoMode201: " + videoMode201;
                }

                break;
            case CMD_WRITE_RF_CONFIG:
                ret += "cmd: CMD_WRITE_RF_CONFIG\n";

                if (ATTR_WRITE == attr) {
                    ret += "rfConfig: " + rfConfig;
                }

                break;
        }

        return ret;
    }
}
