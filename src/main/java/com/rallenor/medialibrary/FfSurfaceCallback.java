package com.rallenor.medialibrary;

import android.view.SurfaceHolder;

import com.rallenor.fflibrary.FFJNI;

/**
 * Surface callback of the FF modes. When the surface exists the helper becomes ready and a
 * PlaybackStarter runs on its own thread (buffer init and decode threads, or URL playback when a
 * URL is set). When the surface goes, native playback of the stream stops; playing stays as it
 * is, so a URL that was playing plays again on the next surface.
 */
public class FfSurfaceCallback implements SurfaceHolder.Callback {

    public final MediaHelper helper;

    public FfSurfaceCallback(MediaHelper helper) {
        this.helper = helper;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        helper.surface = holder.getSurface();
        helper.ready = true;
        new Thread(new PlaybackStarter(this)).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        helper.ready = false;
        switch (helper.decodeMode) {
            case FF_SWS_SURFACE_PATH:
                FFJNI.stopPlayFile(helper.streamId);
                break;
            case FF_GL_SURFACE_PATH:
                FFJNI.stopPlayFile2(helper.streamId);
                break;
            case FF_NDK_MEDIACODEC_SURFACE_PATH:
                FFJNI.stopPlayFile3(helper.streamId);
                break;
            case FF_DIRECT_SURFACE_PATH:
                FFJNI.stopPlayFile4(helper.streamId);
                break;
            default:
                // Buffer modes: the decoder renders into this surface, so it is torn down; the
                // next surface initialises it again.
                FFJNI.stop(helper.streamId);
                break;
        }
        helper.surface = null;
    }
}
