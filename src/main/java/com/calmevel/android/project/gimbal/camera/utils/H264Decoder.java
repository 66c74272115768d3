/*
 * Decodes whole encoded frames, one per onFrame call, into a MediaCodec decoder bound to a
 * Surface. Each output buffer is released with render set to true, so frames go straight to the
 * surface. codec is null after a failed constructor or after DecoderClose, and onFrame then
 * returns false. Both methods are synchronized, so closing cannot release the codec in the middle
 * of a frame.
 */
package com.calmevel.android.project.gimbal.camera.utils;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaCodec decoder that renders raw H.264 (Annex-B, SPS/PPS in band) to a Surface. onFrame
 * queues one buffer and renders whatever output is ready; it returns false when the decoder had
 * no free input buffer in time (or is closed), so the caller may slow down.
 */
public class H264Decoder {

    /**
     * Ten milliseconds, in microseconds: the longest onFrame waits for a free input buffer.
     */
    private static final long INPUT_TIMEOUT_US = 10_000;

    private final int fps;
    private MediaCodec codec;
    private long frameCount;

    public H264Decoder(Surface surface, String mime, int width, int height, int fps) {
        // A non-positive fps falls back to 25, which also keeps the timestamp division from
        // dividing by zero.
        this.fps = fps > 0 ? fps : 25;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, this.fps);
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, surface, null, 0);
            codec.start();
        } catch (IOException | RuntimeException e) {
            Log.w("H264Decoder", "decoder start failed", e);
            // configure or start can throw after the codec was created, so it is released here.
            if (codec != null) {
                codec.release();
            }
            codec = null;
        }
    }

    public synchronized boolean onFrame(byte[] buf, int offset, int length) {
        if (codec == null) {
            return false;
        }
        try {
            int inIndex = codec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (inIndex < 0) {
                return false;
            }
            ByteBuffer input = codec.getInputBuffer(inIndex);
            // A frame that does not fit cannot be split, so an empty buffer is queued to hand the
            // index back to the codec.
            if (input == null || length > input.capacity()) {
                codec.queueInputBuffer(inIndex, 0, 0, 0, 0);
                return false;
            }
            input.clear();
            input.put(buf, offset, length);
            // Timestamps are made up from the frame count: at 25 fps, frame 50 gets 50 * 1,000,000
            // / 25 = 2,000,000 µs.
            codec.queueInputBuffer(inIndex, 0, length, frameCount++ * 1_000_000L / fps, 0);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outIndex;
            // A timeout of 0 drains the ready output without waiting; negative status codes such
            // as a format change are skipped.
            while ((outIndex = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (outIndex >= 0) {
                    codec.releaseOutputBuffer(outIndex, true);
                }
            }
            return true;
        } catch (IllegalStateException e) {
            Log.w("H264Decoder", "decode failed", e);
            return false;
        }
    }

    public synchronized void DecoderClose() {
        if (codec == null) {
            return;
        }
        try {
            // stop can throw in an error state; release still runs afterwards.
            codec.stop();
        } catch (IllegalStateException e) {
            Log.w("H264Decoder", "stop failed", e);
        }
        codec.release();
        codec = null;
    }
}
