/*
 * Holds one process-wide concurrent queue of H.264 sync frames. The queue is public, so frames are
 * added to it directly, and they are polled in arrival order; an empty queue gives null.
 */
package org.britevel.services.android.impl.utils;

import com.rallenor.medialibrary.H264Extractor.SyncFrame;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The frame queue PlayerThread decodes from.
 */
public class MediaUtils {

    public static final ConcurrentLinkedQueue<SyncFrame> syncFrameBuffer = new ConcurrentLinkedQueue<>();

    public static int syncFrameBufferSzie() {
        return syncFrameBuffer.size();
    }

    public static boolean hasSyncFrameBuffer() {
        return !syncFrameBuffer.isEmpty();
    }

    public static SyncFrame dequeueSyncFrameBuffer() {
        return syncFrameBuffer.poll();
    }
}
