package com.zalvavel.station.prorocol;

/**
 * CRC-16/MODBUS (reflected polynomial 0xA001, initial value 0xFFFF, no final XOR), the checksum of
 * the A2 A5 frames. The native library that DevicePacket loads for its crc16 is not in the tree, so
 * the variant is this build's choice; it returns the value low byte first, the order of the other
 * little-endian header fields.
 */
public final class Crc16 {

    private Crc16() {
    }

    public static byte[] crc16(byte[] bytes, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return new byte[]{(byte) crc, (byte) (crc >>> 8)};
    }
}
