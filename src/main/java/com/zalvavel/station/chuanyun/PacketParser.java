package com.zalvavel.station.chuanyun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits the byte stream into whole device frames: head A2 A5, cmd(2), body length(2, little
 * endian), checksum(2), then the body. Bytes before a head are dropped; a frame cut across reads is
 * kept until the rest arrives. Frames are not checked here: DevicePacket.decodePacket checks the
 * checksum.
 */
public class PacketParser {
    private static final byte HEAD0 = (byte) 0xA2;
    private static final byte HEAD1 = (byte) 0xA5;

    private byte[] pending = new byte[2048];
    private int size;

    public synchronized List<byte[]> parse(byte[] data, int length) {
        if (size + length > pending.length) {
            pending = Arrays.copyOf(pending, Math.max(pending.length * 2, size + length));
        }
        System.arraycopy(data, 0, pending, size, length);
        size += length;

        List<byte[]> frames = new ArrayList<>();
        int pos = 0;
        while (true) {
            while (size - pos >= 2 && (pending[pos] != HEAD0 || pending[pos + 1] != HEAD1)) {
                pos++;
            }
            if (size - pos < 2) {
                // A lone last byte is kept only if it may start the next head.
                if (size - pos == 1 && pending[pos] != HEAD0) {
                    pos++;
                }
                break;
            }
            if (size - pos < DevicePacket.BYTES_BEFORE_DATA) {
                break;
            }
            int bodyLength = (pending[pos + 4] & 0xFF) | ((pending[pos + 5] & 0xFF) << 8);
            int frameLength = DevicePacket.BYTES_BEFORE_DATA + bodyLength + DevicePacket.BYTES_AFTER_DATA;
            if (size - pos < frameLength) {
                break;
            }
            frames.add(Arrays.copyOfRange(pending, pos, pos + frameLength));
            pos += frameLength;
        }
        System.arraycopy(pending, pos, pending, 0, size - pos);
        size -= pos;
        return frames;
    }

    /** Drops a partial frame, e.g. one left over from a link that was lost. */
    public synchronized void reset() {
        size = 0;
    }
}
