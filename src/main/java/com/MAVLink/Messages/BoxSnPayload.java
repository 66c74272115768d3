/*
 * Stores up to 512 payload bytes in a ByteBuffer: put methods append at the buffer's own position,
 * while get methods read by absolute offset from a separate index. The plain put and get methods
 * use little-endian order; the Low, Reverse and char variants use big-endian. A value written with
 * putInt comes back from getInt after resetIndex, and reading never moves the write position.
 */
package com.MAVLink.Messages;

import java.nio.ByteBuffer;

/**
 * 该Payload类是MAVLink箱子通信的负载，基于ByteBuffer存储数据，
 * 读取时使用独立的索引，按小端序组装数据。
 */

public class BoxSnPayload {
    public static final int MAX_PAYLOAD_SIZE = 512;
    /**
     * Fixed capacity: a put past 512 bytes throws BufferOverflowException.
     */
    public ByteBuffer payload = ByteBuffer.allocate(MAX_PAYLOAD_SIZE);// initial capacity
    /**
     * Read cursor, independent of the buffer position; each getter advances it by the bytes it
     * consumed.
     */
    public int index;

    public void add(byte b) {
        payload.put(b);
    }

    /**
     * 以当前索引为起始组装成一个短类型的数据，在组装过程中，index不断更新
     *
     * @return 组装好的short数据
     */

    public short getShort() {
        short bb = 0;
        // Low byte sits first: bytes 0x34, 0x12 give 0x1234, and the compound assignment narrows
        // the int back to short.
        bb |= (payload.get(index + 1) & 0xFF) << 8;
        bb |= (payload.get(index + 0) & 0xFF) << 0;
        index += 2;
        return bb;
    }

    /**
     * 从缓冲区当前位置读取一个char数据
     *
     * @return 读取的char数据
     */
    public char getChar() {
        // Reads two bytes big-endian at the buffer's own position, not at index, and leaves index
        // unchanged.
        return payload.getChar();
    }

    /**
     * 从当前索引读取一个字节，在读取过程中，index不断更新
     * @return 获得的字节类型数据
     */
    public byte getByte()
    {
        byte bb = 0;
        bb |= (payload.get(index) & 0xFF) << 0;
        index += 1;
        return bb;
    }

    /**
     * 从当前索引组装一个int数据，在组装过程中，index不断更新
     * @return 组装好的int数据
     */
    public int getInt() {
        int i = 0;
        // Bytes 01 00 00 00 from index give 1.
        i |= (payload.get(index + 3) & 0xFF) << 24;
        i |= (payload.get(index + 2) & 0xFF) << 16;
        i |= (payload.get(index + 1) & 0xFF) << 8;
        i |= (payload.get(index + 0) & 0xFF) << 0;
        index += 4;
        return i;
    }
    /**
     * 从当前索引组装一个long数据，在组装过程中，index不断更新
     * @return 组装好的long数据
     */
    public long getLong() {
        long i = 0;
        // Each byte is widened to long before shifting, since an int shift by 32 or more would
        // wrap its count.
        i |= ((long) (payload.get(index + 7) & 0xFF)) << 56;
        i |= ((long) (payload.get(index + 6) & 0xFF)) << 48;
        i |= ((long) (payload.get(index + 5) & 0xFF)) << 40;
        i |= ((long) (payload.get(index + 4) & 0xFF)) << 32;

        i |= ((long) (payload.get(index + 3) & 0xFF)) << 24;
        i |= ((long) (payload.get(index + 2) & 0xFF)) << 16;
        i |= ((long) (payload.get(index + 1) & 0xFF)) << 8;
        i |= ((long) (payload.get(index + 0) & 0xFF)) << 0;
        index += 8;
        return i;
    }

    // 按大端序组装long数据
    public long getLongReverse() {
        long i = 0;
        // First byte is most significant: bytes 00 … 00 01 give 1.
        i |= ((long) (payload.get(index + 0) & 0xFF)) << 56;
        i |= ((long) (payload.get(index + 1) & 0xFF)) << 48;
        i |= ((long) (payload.get(index + 2) & 0xFF)) << 40;
        i |= ((long) (payload.get(index + 3) & 0xFF)) << 32;

        i |= ((long) (payload.get(index + 4) & 0xFF)) << 24;
        i |= ((long) (payload.get(index + 5) & 0xFF)) << 16;
        i |= ((long) (payload.get(index + 6) & 0xFF)) << 8;
        i |= ((long) (payload.get(index + 7) & 0xFF)) << 0;
        index += 8;
        return i;
    }

    /**
     * 从当前索引组装一个浮点数，在组装过程中，index不断更新
     * @return 组装好的浮点数据
     */
    public float getFloat() {

        // Reuses getInt, so index advances by 4 and the byte order matches putFloat.
        return Float.intBitsToFloat(getInt());
    }

    /**
     * Call before reading a payload from its first byte; the write position is untouched.
     */
    public void resetIndex() {
        index = 0;
    }

    public int size() {
        // Counts bytes written, because only puts move the position.
        return payload.position();
    }

    public ByteBuffer getData() {
        return payload;
    }

    public void putChar(char c) {
        // Writes two bytes big-endian, the reverse of putShort.
        payload.putChar(c);
    }

    public void putByte(byte b)
    {
        add(b);
    }

    public void putShort(short s) {
        // Low byte first: 0x1234 becomes 34 12.
        add((byte) (s >> 0));
        add((byte) (s >> 8));
    }

    public void putShortLow(short s) {
        // High byte first: 0x1234 becomes 12 34.
        add((byte) (s >> 8));
        add((byte) (s >> 0));
    }

    /**
     * Four bytes, least significant first, matching getInt.
     */
    public void putInt(int i) {
        //每次添加8个bit
        add((byte) (i >> 0));
        add((byte) (i >> 8));
        add((byte) (i >> 16));
        add((byte) (i >> 24));
    }

    public void putIntLow(int i)
    {
        // Most significant byte first: 1 becomes 00 00 00 01.
        add((byte) (i >> 24));
        add((byte) (i >> 16));
        add((byte) (i >> 8));
        add((byte) (i >> 0));
    }

    public void putLong(long i) {
        // Eight bytes, least significant first, matching getLong.
        add((byte) (i >> 0));//8
        add((byte) (i >> 8));//16
        add((byte) (i >> 16));//24
        add((byte) (i >> 24));//32
        add((byte) (i >> 32));//40
        add((byte) (i >> 40));//48
        add((byte) (i >> 48));//56
        add((byte) (i >> 56)); //64

    }

    public void putFloat(float i) {
        // Stores the float's IEEE 754 bits through putInt, four bytes little-endian.
        putInt(Float.floatToIntBits(i));
    }
}
