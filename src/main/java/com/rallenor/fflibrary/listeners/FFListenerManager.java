package com.rallenor.fflibrary.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rallenor.ff.tasks.SoftDecodeWarning;
import com.rallenor.medialibrary.MediaHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans the native decoder's callbacks (FFJNI.on*) out to every registered FFListener. Each
 * registration is one FFListenerManager; its listener is called on the main looper of the Context
 * it was registered with, so listeners may touch views. removeListener ends the registration.
 */
public final class FFListenerManager {

    private static final List<FFListenerManager> registrations = new CopyOnWriteArrayList<>();

    private final FFListener listener;
    private final Handler handler;

    private FFListenerManager(Context context, FFListener listener) {
        this.listener = listener;
        this.handler = new Handler(context.getMainLooper());
    }

    public static FFListenerManager addListener(Context context, FFListener listener) {
        FFListenerManager registration = new FFListenerManager(context, listener);
        registrations.add(registration);
        return registration;
    }

    public void removeListener() {
        registrations.remove(this);
    }

    private interface Call {
        void on(FFListener listener);
    }

    private static void dispatch(Call call) {
        for (FFListenerManager registration : registrations) {
            registration.handler.post(() -> {
                // A registration removed after the post is not called any more.
                if (registrations.contains(registration)) {
                    call.on(registration.listener);
                }
            });
        }
    }

    public static void onSpsPps(byte[] sps, byte[] pps, int streamId) {
        dispatch(l -> l.onSpsPps(sps, pps, streamId));
    }

    public static void onFrameIPLastBytes(byte[] data, int streamId) {
        dispatch(l -> l.onFrameIPLastBytes(data, streamId));
    }

    /**
     * Also shows the software-decoding toast, when MediaHelper.init has given it a context.
     */
    public static void onDowngradeToSwDecode(int streamId) {
        if (MediaHelper.appContext != null) {
            new Handler(Looper.getMainLooper()).post(new SoftDecodeWarning());
        }
        dispatch(l -> l.onDowngradeToSwDecode(streamId));
    }

    public static void onRecordVideo(String filePath, boolean success, int streamId) {
        dispatch(l -> l.onRecordVideo(filePath, success, streamId));
    }

    public static void onShotFrame(String filePath, boolean success, int streamId) {
        dispatch(l -> l.onShotFrame(filePath, success, streamId));
    }

    public static void onMediaFormat(String codecName, int width, int height, long durationUs, int streamId) {
        dispatch(l -> l.onMediaFormat(codecName, width, height, durationUs, streamId));
    }
}
