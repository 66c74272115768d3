package com.calmevel.speex.tools;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plays Speex (.spx) voice clips: decodes them with SpeexDecoder and streams the samples to an
 * AudioTrack. Clips play one after another, never over each other.
 */
public class SpeexTool {

    /**
     * true: playMusic returns at once, the clip plays on the player thread and the listener is
     * called on the main thread. false: playMusic plays the clip on the calling thread and calls
     * the listener there before it returns.
     */
    public static boolean isAuto;

    private static final ExecutorService PLAYER = Executors.newSingleThreadExecutor();

    private SpeexTool() {
    }

    public static void playMusic(Context context, String path, OnSpeexCompletionListener listener) {
        if (!isAuto) {
            play(path, listener, null);
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        PLAYER.execute(() -> play(path, listener, main));
    }

    private static void play(String path, OnSpeexCompletionListener listener, Handler callbackThread) {
        SpeexDecoder decoder = null;
        Exception error = null;
        try {
            decoder = new SpeexDecoder(new File(path));
            playAll(decoder);
        } catch (Exception e) {
            error = e;
        } finally {
            if (decoder != null) {
                try {
                    decoder.close();
                } catch (Exception ignored) {
                    // nothing more to read
                }
            }
        }
        final SpeexDecoder done = decoder;
        final Exception failure = error;
        Runnable report = () -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onError(failure);
            } else {
                listener.onCompletion(done);
            }
        };
        if (callbackThread != null) {
            callbackThread.post(report);
        } else {
            report.run();
        }
    }

    /** Streams every frame to a new AudioTrack and waits until the last sample is played. */
    private static void playAll(SpeexDecoder decoder) throws Exception {
        int channelMask = decoder.getChannels() == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int minBuffer = AudioTrack.getMinBufferSize(decoder.getSampleRate(), channelMask, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(decoder.getSampleRate())
                        .setChannelMask(channelMask)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .build())
                .setBufferSizeInBytes(Math.max(minBuffer, 4096))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build();
        long written = 0;
        try {
            track.play();
            short[] frame;
            while ((frame = decoder.readFrame()) != null) {
                if (frame.length > 0) {
                    track.write(frame, 0, frame.length);
                    written += frame.length / decoder.getChannels();
                }
            }
            // wait for the tail of the buffer to be heard
            long endMs = System.currentTimeMillis() + written * 1000L / decoder.getSampleRate() + 500;
            while (track.getPlaybackHeadPosition() < written && System.currentTimeMillis() < endMs) {
                Thread.sleep(20);
            }
            track.stop();
        } finally {
            track.release();
        }
    }
}
