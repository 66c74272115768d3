package com.rallenor.fflibrary.listeners;

/**
 * Callbacks of the native decoder, delivered by FFListenerManager on the main thread of the
 * Context given to addListener. Every method has an empty default, so a listener overrides only
 * what it needs. streamId is the id the stream was played or initialised with.
 */
public interface FFListener {

    /**
     * SPS and PPS of an H.264 stream, each non-empty.
     */
    default void onSpsPps(byte[] sps, byte[] pps, int streamId) {
    }

    /**
     * The last bytes of an I or P frame, never empty.
     */
    default void onFrameIPLastBytes(byte[] data, int streamId) {
    }

    /**
     * Hardware decoding failed and the stream now decodes in software.
     */
    default void onDowngradeToSwDecode(int streamId) {
    }

    /**
     * A recording started by FFJNI.startRecordVideo has ended.
     */
    default void onRecordVideo(String filePath, boolean success, int streamId) {
    }

    /**
     * A snapshot asked for by FFJNI.shotFrame was written (or not).
     */
    default void onShotFrame(String filePath, boolean success, int streamId) {
    }

    /**
     * The stream's codec name and size, once known.
     */
    default void onMediaFormat(String codecName, int width, int height, long durationUs, int streamId) {
    }
}
