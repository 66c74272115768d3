/*
 * Plays H.264 frames handed to putcamdata on a Surface, through a bounded queue drained by one
 * background thread into an H264Decoder. addView starts that thread if none exists and replaces
 * the decoder with one for the new surface. removeView closes the decoder, stops accepting data
 * and interrupts the thread, which then empties the queue.
 */
package com.calmevel.android.project.gimbal.camera.utils;

import android.media.MediaFormat;
import android.view.Surface;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class LocalShow {
    /**
     * offer on this 1000-frame queue drops new frames when it is full instead of blocking the
     * caller.
     */
    public BlockingQueue<byte[]> h264dataQueue = new ArrayBlockingQueue<byte[]>(1000);
    public byte[] currentFrame;
    public H264Decoder sH264Decoder;
    public boolean isRunning = false;
    public boolean putcamdataflag = true;

    private volatile Thread camThread;

    public void addView(Surface surface) {
        if (surface == null) {
            return;
        } else {
            putcamdataflag = true;
            isRunning = true;
            if (camThread == null) {
                camThread = new CamThread();
                camThread.start();
            }
            try {
                if (sH264Decoder != null) {
                    sH264Decoder.DecoderClose();
                    sH264Decoder = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The decoder is always configured as AVC at 1920x1080, 25 fps.
            sH264Decoder = new H264Decoder(surface, MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080, 25);

        }
    }

    public void putcamdata(byte[] cambuf) {
        if (putcamdataflag) {
            try {
                h264dataQueue.offer(cambuf);
            } catch (Exception e) {
            }
        }
    }

    public void removeView() {
        if (sH264Decoder != null) {
            sH264Decoder.DecoderClose();
            sH264Decoder = null;
        }
        putcamdataflag = false;
        isRunning = false;
        if (camThread != null) {
            camThread.interrupt();
            camThread = null;
        }
    }

    private class CamThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The thread ends once removeView clears camThread or a newer thread replaces it. An
            // interrupt during sleep lands in the catch, and the loop then sees the cleared field.
            while (isRunning && camThread == this) {
                try {
                    currentFrame = h264dataQueue.poll();
                    if (currentFrame == null) {
                        Thread.sleep(50);//队列为空，等待数据
                        continue;
                    }
                    // A local copy keeps this frame's decoder usable even if removeView nulls the
                    // field meanwhile.
                    H264Decoder decoder = sH264Decoder;
                    if (decoder != null && putcamdataflag) {
                        if (!decoder.onFrame(currentFrame, 0, currentFrame.length)) {
                            // A rejected frame is not requeued; the thread pauses 1 ms and moves
                            // on to the next frame.
                            Thread.sleep(1);
                        }
                    }
                } catch (Exception e) {
                }
            }
            h264dataQueue.clear();
            currentFrame = null;
        }
    }

}
