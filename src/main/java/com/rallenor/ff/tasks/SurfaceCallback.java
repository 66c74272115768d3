package com.rallenor.ff.tasks;

import android.view.SurfaceHolder;

import com.rallenor.medialibrary.MediaHelper;

/**
 * Surface callback of MEDIACODEC_SURFACE: hands the SurfaceView's surface to the helper's decoder
 * (FrameSink) and takes it back when it is destroyed.
 */
public final class SurfaceCallback implements SurfaceHolder.Callback {

    public final MediaHelper helper;

    public SurfaceCallback(MediaHelper helper) {
        this.helper = helper;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        helper.surface = holder.getSurface();
        helper.ready = true;
        helper.sink.onSurfaceReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        helper.ready = false;
        helper.sink.onSurfaceGone();
        helper.surface = null;
    }
}
