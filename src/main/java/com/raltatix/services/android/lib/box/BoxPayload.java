package com.raltatix.services.android.lib.box;

import java.nio.ByteBuffer;

/**
 * Payload of a UBX (0xB5 0x62) frame. Bytes are appended with add as they arrive; the getters read them
 * back little-endian from a separate index, so reading never moves the write position.
 */
public class BoxPayload {
    public static final int MAX_PAYLOAD_SIZE = 512;
    private final ByteBuffer payload = ByteBuffer.allocate(MAX_PAYLOAD_SIZE);
    private int index;

    public void add(byte b) {
        payload.put(b);
    }

    /**
     * Number of bytes written so far, not the bytes left to read.
     */
    public int size() {
        return payload.position();
    }

    public void resetIndex() {
        index = 0;
    }

    public byte getByte() {
        return payload.get(index++);
    }

    /**
     * Little-endian: bytes 0x34, 0x12 give 0x1234.
     */
    public short getShort() {
        short s = (short) ((payload.get(index) & 0xFF) | (payload.get(index + 1) & 0xFF) << 8);
        index += 2;
        return s;
    }

    public int getInt() {
        int i = (payload.get(index) & 0xFF)
                | (payload.get(index + 1) & 0xFF) << 8
                | (payload.get(index + 2) & 0xFF) << 16
                | (payload.get(index + 3) & 0xFF) << 24;
        index += 4;
        return i;
    }

    public float getFloat() {
        return Float.intBitsToFloat(getInt());
    }
}
