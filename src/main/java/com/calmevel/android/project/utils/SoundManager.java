package com.calmevel.android.project.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short beeps (res/raw) for spraying and task events. Sounds play only between start() (the
 * drone notification service running) and stop(). A sound is loaded on its first play and
 * starts as soon as it is loaded.
 */
public class SoundManager {

    private final Context context;
    private SoundPool soundPool;
    /** raw resource id -> SoundPool sample id */
    private final SparseIntArray samples = new SparseIntArray();
    /** SoundPool sample ids loaded and ready */
    private final SparseIntArray ready = new SparseIntArray();

    public SoundManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized void start() {
        if (soundPool != null) {
            return;
        }
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        SoundPool pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attributes).build();
        pool.setOnLoadCompleteListener((sp, sampleId, status) -> onLoaded(sp, sampleId, status));
        soundPool = pool;
    }

    public synchronized void stop() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        samples.clear();
        ready.clear();
    }

    public synchronized boolean isStarted() {
        return soundPool != null;
    }

    /** Plays the raw sound once; ignored while stopped. */
    public synchronized void play(int rawResId) {
        if (soundPool == null) {
            return;
        }
        int sample = samples.get(rawResId, 0);
        if (sample == 0) {
            sample = soundPool.load(context, rawResId, 1);
            samples.put(rawResId, sample);
            // played by onLoaded
            return;
        }
        if (ready.get(sample, 0) == 1) {
            soundPool.play(sample, 1f, 1f, 1, 0, 1f);
        }
    }

    private synchronized void onLoaded(SoundPool pool, int sampleId, int status) {
        if (pool != soundPool || status != 0) {
            return;
        }
        ready.put(sampleId, 1);
        pool.play(sampleId, 1f, 1f, 1, 0, 1f);
    }
}
