package com.rallenor.medialibrary;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Receives what H264Extractor finds and drives the helper's MediaCodec: the parameter sets build
 * the decoder format, frames are queued into the decoder and rendered to helper.surface. The
 * decoder starts once both a format and a ready surface exist (SurfaceCallback, TextureListener or
 * GlRenderer report the surface), and decoding begins at the next key frame.
 */
public class FrameSink {

    private static final String MIME_AVC = "video/avc";
    private static final long INPUT_TIMEOUT_US = 10_000;

    public final MediaHelper helper;

    private MediaFormat format;
    private boolean waitKeyFrame = true;
    private long windowStart;
    private long windowBytes;

    public FrameSink(MediaHelper helper) {
        this.helper = helper;
    }

    void onStart() {
        MediaListener listener = helper.listener;
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Counts incoming bytes and reports the rate once a second has passed.
     */
    void onBytes(int count) {
        long now = SystemClock.elapsedRealtime();
        if (windowStart == 0) {
            windowStart = now;
        }
        windowBytes += count;
        long elapsed = now - windowStart;
        if (elapsed >= 1000) {
            // bits per millisecond = kbit/s
            float kbps = windowBytes * 8f / elapsed;
            windowStart = now;
            windowBytes = 0;
            MediaListener listener = helper.listener;
            if (listener != null) {
                listener.onBitRate(kbps);
            }
        }
    }

    void onParameterSets(byte[] sps, byte[] pps) {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_AVC, helper.VIDEO_WIDTH, helper.VIDEO_HEIGHT);
        mediaFormat.setByteBuffer("csd-0", withStartCode(sps));
        mediaFormat.setByteBuffer("csd-1", withStartCode(pps));
        MediaListener listener = helper.listener;
        if (listener != null) {
            listener.onConfigure(mediaFormat);
        }
        synchronized (this) {
            // New parameter sets mean a new stream: the decoder is rebuilt with them.
            stopCodec();
            format = mediaFormat;
            startCodec();
        }
    }

    void onFrame(H264Extractor.SyncFrame frame) {
        MediaListener listener = helper.listener;
        if (listener != null) {
            listener.onFrameData(frame);
        }
        synchronized (this) {
            decode(frame);
        }
    }

    /**
     * The helper's surface is ready: starts the decoder if the format is known.
     */
    public synchronized void onSurfaceReady() {
        startCodec();
    }

    /**
     * The helper's surface is going away: the decoder is released (it renders into that surface).
     */
    public synchronized void onSurfaceGone() {
        stopCodec();
    }

    synchronized void reset() {
        stopCodec();
        format = null;
        windowStart = 0;
        windowBytes = 0;
    }

    void release() {
        reset();
        MediaListener listener = helper.listener;
        if (listener != null) {
            listener.onRelease();
        }
    }

    private void startCodec() {
        if (helper.codec != null || format == null || helper.surface == null || !helper.ready) {
            return;
        }
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(MIME_AVC);
            codec.configure(format, helper.surface, null, 0);
            codec.start();
            helper.codec = codec;
            waitKeyFrame = true;
        } catch (Exception e) {
            Log.w("FrameSink", "decoder start failed", e);
            if (codec != null) {
                codec.release();
            }
        }
    }

    private void stopCodec() {
        MediaCodec codec = helper.codec;
        helper.codec = null;
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                Log.w("FrameSink", "decoder stop failed", e);
            }
            codec.release();
        }
    }

    private void decode(H264Extractor.SyncFrame frame) {
        MediaCodec codec = helper.codec;
        if (codec == null || (waitKeyFrame && !frame.keyFrame)) {
            return;
        }
        waitKeyFrame = false;
        try {
            int inIndex = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (inIndex >= 0) {
                ByteBuffer input = codec.getInputBuffer(inIndex);
                if (input != null && frame.data.length <= input.capacity()) {
                    input.clear();
                    input.put(frame.data);
                    codec.queueInputBuffer(inIndex, 0, frame.data.length, frame.presentationTimeUs,
                            frame.keyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                } else {
                    // Too large for the decoder's buffer: drop it and wait for the next key frame.
                    codec.queueInputBuffer(inIndex, 0, 0, frame.presentationTimeUs, 0);
                    waitKeyFrame = true;
                }
            } else {
                // No input buffer free: the frame is dropped, so wait for the next key frame.
                waitKeyFrame = true;
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex;
            while ((outIndex = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outIndex >= 0) {
                    codec.releaseOutputBuffer(outIndex, true);
                }
            }
        } catch (IllegalStateException e) {
            Log.w("FrameSink", "decoder failed", e);
            stopCodec();
            startCodec();
        }
    }

    private static ByteBuffer withStartCode(byte[] nal) {
        ByteBuffer buffer = ByteBuffer.allocate(nal.length + 4);
        buffer.put(new byte[]{0, 0, 0, 1}).put(nal);
        buffer.flip();
        return buffer;
    }
}
