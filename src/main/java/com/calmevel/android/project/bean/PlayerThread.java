/*
 * Thread that takes H.264 sync frames from MediaUtils' shared queue and renders them through
 * MediaCodec onto the given Surface. run configures a 1280x720 AVC decoder and starts a one-second
 * timer that turns Global.frame_count into a render interval. It then loops until interrupted,
 * pacing discarded frames and passing the rest to decodeFrame, which queues one frame and renders
 * every ready output buffer.
 */
package com.calmevel.android.project.bean;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.rallenor.medialibrary.H264Extractor.SyncFrame;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.utils.MediaUtils;

public class PlayerThread extends Thread {

    private MediaCodec decoder = null;
    private Surface surface;
    private int bitstreamBytes = 0;
    /**
     * Minimum gap between rendered frames; it starts at 1 ms and is reset each second by the stats
     * timer.
     */
    private int frameIntervalMs = 1;
    private float bitrateMbps = 0f;
    /**
     * Starts at -100 so the first render is not held back by pacing.
     */
    private long lastFrameTime = -100;
    private long currentTime = 0;
    private int frameIndex = 0;
    private volatile long timeStamp = 0L;
    // 如果缓存帧数大于threshold，不按帧间隔等待，只短暂休眠后解码
    private int bufferThreshold = 0;

    public PlayerThread(Surface surface) {
        this.surface = surface;
    }

    Timer statsTimer = null;

    /**
     * dequeueInputBuffer(-1) blocks until an input slot frees up. Presentation times are
     * synthetic, 16666 µs per frame index; e.g. index 3 gets 49998 µs.
     */
    private void decodeFrame(SyncFrame syncFrame) {
        try {
            ByteBuffer[] inputBuffers = decoder.getInputBuffers();
            int inputBufferIndex = decoder.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                // renderstamp = yuv timestamp
                long presentationTimeUs = (frameIndex++) * 16666;
                inputBuffer.rewind();
                inputBuffer.put(syncFrame.byteBuffer);
                // The size is the frame buffer's capacity, so the whole buffer counts as frame
                // data; clearing and rewinding it afterwards readies it for reuse.
                decoder.queueInputBuffer(inputBufferIndex, 0, syncFrame.byteBuffer.capacity(), presentationTimeUs, 0);
                syncFrame.byteBuffer.clear();
                syncFrame.byteBuffer.rewind();
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Waits up to 10 ms for the first decoded frame; later dequeues in the loop use a zero
            // timeout and stop at the first negative index.
            int outputBufferIndex = decoder.dequeueOutputBuffer(info, 10000);
            if (outputBufferIndex < 0) {
                Log.e("SyncAV", "############################################################################################# ERROR outputBufferIndex ####################################" +
                        outputBufferIndex + "    " + System.currentTimeMillis());
            }

            setTimeStamp(syncFrame.presentationTimeUs);
            if (outputBufferIndex < 0) {
                Log.e("DelayTimeTest", "Now it is a not be seen log !!!!");
            }
            currentTime = System.currentTimeMillis();
            while (outputBufferIndex >= 0) {
                // With no more than bufferThreshold frames queued, each render waits until
                // frameIntervalMs has passed since the last one; with a backlog it sleeps only 3
                // ms so the queue drains faster.
                if (MediaUtils.syncFrameBufferSzie() <= bufferThreshold) {
                    // frame control
                    while (currentTime - lastFrameTime < frameIntervalMs) {
                        Thread.sleep(1);
                        currentTime = System.currentTimeMillis();
                    }
                } else {
                    Thread.sleep(3);
                    currentTime = System.currentTimeMillis();

                }
                lastFrameTime = currentTime;
                // Passing true renders the buffer to the surface configured in run.
                decoder.releaseOutputBuffer(outputBufferIndex, true);
                outputBufferIndex = decoder.dequeueOutputBuffer(info, 0);
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt, so the run loop ends.
            interrupt();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The surface is released here too, so it must not be used afterwards. The run loop and its
     * stats timer end as well.
     */
    public void releaseDecord() {
        interrupt();
        if (decoder != null) {
            decoder.release();
        }
        if (surface != null) {
            surface.release();
        }
    }

    @Override
    public void run() {

        try {
            decoder = MediaCodec.createDecoderByType("video/avc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1280,
                720);

        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 60);

        // Asks the codec to push blank frames to the surface when it shuts down; this key is only
        // set from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            format.setInteger("push-blank-buffers-on-shutdown", 1);
        }

        if (surface == null) {
            Log.e("DecodeActivity", "The Surface is NULL! ");
        } else {
            Log.e("DecodeActivity", "The Surface is OK ");
        }

        try {
            decoder.configure(format, surface, null, 0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                decoder.start();
            } catch (MediaCodec.CodecException c) {
                c.printStackTrace();
            }
        } else {
            decoder.start();
        }

        // Each tick, the frames counted since the last tick pick the interval: within 4 of 60
        // gives 16 ms, of 50 gives 20, of 30 gives 33, of 25 gives 40, and any other count keeps
        // the old value. For example, 58 frames gives 16 ms. The count is then reset.
        statsTimer = new Timer();
        statsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                bitrateMbps = ((float) bitstreamBytes) * 8f / 1024f / 1024f;
                Global.bitsrteam = 0;
                if (Math.abs(Global.frame_count - 60) < 5) {
                    frameIntervalMs = 16;
                } else if (Math.abs(Global.frame_count - 50) < 5) {
                    frameIntervalMs = 20;
                } else if (Math.abs(Global.frame_count - 30) < 5) {
                    frameIntervalMs = 33;

                } else if (Math.abs(Global.frame_count - 25) < 5) {
                    frameIntervalMs = 40;
                }

                Global.frame_count = 0;

            }
        }, 1000, 1000);

        try {
            while (!isInterrupted()) {
                if (!MediaUtils.hasSyncFrameBuffer()) {
                    Thread.sleep(3);
                    continue;
                }

                SyncFrame syncFrame = MediaUtils.dequeueSyncFrameBuffer();
                if (syncFrame == null) {
                    continue;
                }
                Global.frame_count++;
                // Discarded frames still count toward frame_count but are not decoded; they only
                // hold the loop until 33 ms have passed since the last render.
                if (syncFrame.discard == 1) {
                    currentTime = System.currentTimeMillis();
                    while (currentTime - lastFrameTime < 33) {
                        Thread.sleep(1);
                        currentTime = System.currentTimeMillis();
                    }
                    lastFrameTime = currentTime;
                    continue;
                }
                decodeFrame(syncFrame);
            }
        } catch (Exception e) {
            Log.e("PlayerErrMessage", "This is an Error in decode! " + e.toString());
        }
        // Stops the timer once the loop ends, whether through interrupt or an exception.
        statsTimer.cancel();
    }
}
