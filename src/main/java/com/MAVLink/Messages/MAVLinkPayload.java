/*
 * Holds up to 255 payload bytes: put methods append little-endian through the buffer's position,
 * which size() reports, while get methods read by absolute offset from index, which resetIndex
 * sets back to 0 before each decode or checksum pass.
 */
package com.MAVLink.Messages;

import java.nio.ByteBuffer;

/**
 * Payload of a MAVLink packet: written in order, read back by a separate index,
 * little-endian, as BoxSnPayload does.
 */
public class MAVLinkPayload {
    public static final int MAX_PAYLOAD_SIZE = 255;

    /**
     * Capacity is fixed; a put past 255 bytes makes ByteBuffer throw BufferOverflowException.
     */
    public ByteBuffer payload = ByteBuffer.allocate(MAX_PAYLOAD_SIZE);
    public int index;

    public void add(byte b) {
        payload.put(b);
    }

    public int size() {
        return payload.position();
    }

    public ByteBuffer getData() {
        return payload;
    }

    public void resetIndex() {
        index = 0;
    }

    public byte getByte() {
        // Absolute get leaves the buffer position, and so size(), unchanged.
        byte b = payload.get(index);
        index += 1;
        return b;
    }

    public short getShort() {
        short s = 0;
        // Low byte first: bytes 0x34, 0x12 at index give 0x1234.
        s |= (payload.get(index + 1) & 0xFF) << 8;
        s |= (payload.get(index) & 0xFF);
        index += 2;
        return s;
    }

    public int getInt() {
        int i = 0;
        i |= (payload.get(index + 3) & 0xFF) << 24;
        i |= (payload.get(index + 2) & 0xFF) << 16;
        i |= (payload.get(index + 1) & 0xFF) << 8;
        i |= (payload.get(index) & 0xFF);
        index += 4;
        return i;
    }

    public long getLong() {
        long l = 0;
        for (int k = 7; k >= 0; k--) {
            l |= ((long) (payload.get(index + k) & 0xFF)) << (8 * k);
        }
        index += 8;
        return l;
    }

    public float getFloat() {
        return Float.intBitsToFloat(getInt());
    }

    public void putByte(byte b) {
        add(b);
    }

    public void putShort(short s) {
        // Writes the low byte first, the order getShort reads back.
        add((byte) s);
        add((byte) (s >> 8));
    }

    public void putInt(int i) {
        add((byte) i);
        add((byte) (i >> 8));
        add((byte) (i >> 16));
        add((byte) (i >> 24));
    }

    public void putLong(long l) {
        for (int k = 0; k < 8; k++) {
            add((byte) (l >> (8 * k)));
        }
    }

    public void putFloat(float f) {
        putInt(Float.floatToIntBits(f));
    }
}
