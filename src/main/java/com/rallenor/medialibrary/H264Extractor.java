package com.rallenor.medialibrary;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Splits an H.264 Annex-B byte stream, offered in chunks of any size, into NAL units (separated by
 * 00 00 01 or 00 00 00 01 start codes) and groups them into frames (access units). A frame is
 * complete as soon as the head of the next frame's first NAL unit arrives: an access unit
 * delimiter, SEI, SPS, PPS or NAL types 14-18 after a slice, or a slice whose first_mb_in_slice is
 * 0. Complete frames
 * go to the FrameSink as SyncFrames; the first SPS/PPS pair and every changed one go to
 * FrameSink.onParameterSets. Bytes before the first start code are dropped.
 */
public class H264Extractor {

    private static final byte[] START_CODE = {0, 0, 0, 1};
    private static final int NAL_SLICE = 1;
    private static final int NAL_IDR = 5;
    private static final int NAL_SEI = 6;
    private static final int NAL_SPS = 7;
    private static final int NAL_PPS = 8;
    private static final int NAL_AUD = 9;

    /**
     * One access unit: its NAL units, each behind a 4-byte start code. keyFrame is set when it
     * holds an IDR slice. presentationTimeUs counts frames at the helper's FPS from the start (or
     * the last reset).
     */
    public static class SyncFrame {
        public final byte[] data;
        public final boolean keyFrame;
        public final long presentationTimeUs;
        /** data as PlayerThread queues it (the whole capacity); discard 1 makes it skip the frame. */
        public final ByteBuffer byteBuffer;
        public int discard;

        public SyncFrame(byte[] data, boolean keyFrame, long presentationTimeUs) {
            this.data = data;
            this.byteBuffer = ByteBuffer.wrap(data);
            this.keyFrame = keyFrame;
            this.presentationTimeUs = presentationTimeUs;
        }
    }

    public final FrameSink sink;

    private byte[] buffer = new byte[64 * 1024];
    private int length;
    /** Next index to test for a start code. */
    private int scanPos;
    /** First byte of the NAL unit being read, -1 before the first start code. */
    private int nalStart = -1;
    /** Whether the NAL unit being read has been checked for starting a new frame. */
    private boolean headerChecked;

    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private boolean frameHasSlice;
    private boolean frameKey;
    private long frameIndex;
    private boolean started;

    private byte[] sps;
    private byte[] pps;
    private boolean parameterSetsSent;

    public H264Extractor(FrameSink sink) {
        this.sink = sink;
    }

    public synchronized void offerData(byte[] bytes, int len) {
        if (bytes == null || len <= 0) {
            return;
        }
        len = Math.min(len, bytes.length);
        if (!started) {
            started = true;
            sink.onStart();
        }
        sink.onBytes(len);
        append(bytes, len);
        scan();
    }

    /**
     * Forgets buffered bytes, the frame in progress and the parameter sets, and flushes the
     * decoder.
     */
    public synchronized void reset() {
        clear();
        sink.reset();
    }

    /**
     * As reset, then releases the decoder and tells the listener.
     */
    public synchronized void destroy() {
        clear();
        started = false;
        sink.release();
    }

    private void clear() {
        length = 0;
        scanPos = 0;
        nalStart = -1;
        headerChecked = false;
        frame.reset();
        frameHasSlice = false;
        frameKey = false;
        frameIndex = 0;
        sps = null;
        pps = null;
        parameterSetsSent = false;
    }

    private void append(byte[] bytes, int len) {
        if (length + len > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, length + len));
        }
        System.arraycopy(bytes, 0, buffer, length, len);
        length += len;
    }

    private void scan() {
        int i = scanPos;
        while (i + 3 <= length) {
            if ((buffer[i + 2] & 0xFF) > 1) {
                // No start code can begin at i, i + 1 or i + 2.
                i += 3;
            } else if (buffer[i] == 0 && buffer[i + 1] == 0 && buffer[i + 2] == 1) {
                if (nalStart >= 0) {
                    // A zero just before 00 00 01 belongs to a 4-byte start code (or is a
                    // trailing zero); either way it is not part of the NAL unit.
                    int end = i;
                    while (end > nalStart && buffer[end - 1] == 0) {
                        end--;
                    }
                    checkHeader(true);
                    onNal(buffer, nalStart, end);
                }
                i += 3;
                nalStart = i;
                headerChecked = false;
                checkHeader(false);
            } else {
                i++;
            }
        }
        scanPos = i;
        checkHeader(false);
        // Keep only the NAL unit in progress (or, before the first start code, the bytes that
        // may still begin one).
        int keep = nalStart >= 0 ? nalStart : Math.max(0, scanPos);
        if (keep > 0) {
            System.arraycopy(buffer, keep, buffer, 0, length - keep);
            length -= keep;
            scanPos -= keep;
            if (nalStart >= 0) {
                nalStart -= keep;
            }
        }
    }

    /**
     * As soon as the head of the NAL unit being read is in the buffer (two bytes for a slice), ends
     * the frame in progress if this unit starts a new one. complete: the unit has ended, decide
     * with what there is.
     */
    private void checkHeader(boolean complete) {
        if (nalStart < 0 || headerChecked || nalStart >= length) {
            return;
        }
        int type = buffer[nalStart] & 0x1F;
        boolean slice = type == NAL_SLICE || type == NAL_IDR;
        boolean twoBytes = nalStart + 1 < length;
        if (slice && !twoBytes && !complete) {
            return;
        }
        headerChecked = true;
        boolean startsFrame = type == NAL_AUD || type == NAL_SEI || type == NAL_SPS || type == NAL_PPS
                || (type >= 14 && type <= 18)
                // first_mb_in_slice is ue(v); its first bit is 1 only for the value 0.
                || (slice && twoBytes && (buffer[nalStart + 1] & 0x80) != 0);
        if (startsFrame && frameHasSlice) {
            emitFrame();
        }
    }

    private void onNal(byte[] b, int start, int end) {
        if (end <= start) {
            return;
        }
        int type = b[start] & 0x1F;
        boolean slice = type == NAL_SLICE || type == NAL_IDR;
        if (type == NAL_SPS) {
            sps = changed(sps, b, start, end);
        } else if (type == NAL_PPS) {
            pps = changed(pps, b, start, end);
        }
        if ((type == NAL_SPS || type == NAL_PPS) && sps != null && pps != null && !parameterSetsSent) {
            parameterSetsSent = true;
            sink.onParameterSets(sps, pps);
        }
        frame.write(START_CODE, 0, START_CODE.length);
        frame.write(b, start, end - start);
        if (slice) {
            frameHasSlice = true;
            frameKey |= type == NAL_IDR;
        }
    }

    /**
     * Returns the new parameter set, clearing parameterSetsSent when it differs from the old one.
     */
    private byte[] changed(byte[] old, byte[] b, int start, int end) {
        byte[] now = Arrays.copyOfRange(b, start, end);
        if (!Arrays.equals(old, now)) {
            parameterSetsSent = false;
        }
        return now;
    }

    private void emitFrame() {
        int fps = sink.helper.FPS > 0 ? sink.helper.FPS : 30;
        SyncFrame syncFrame = new SyncFrame(frame.toByteArray(), frameKey, frameIndex * 1_000_000L / fps);
        frameIndex++;
        frame.reset();
        frameHasSlice = false;
        frameKey = false;
        sink.onFrame(syncFrame);
    }
}
