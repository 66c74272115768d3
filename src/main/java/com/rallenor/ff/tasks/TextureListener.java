/*
 * Ties the decoder's output surface to the lifetime of a TextureView. When the texture is
 * available, it wraps it in a new Surface, publishes it, sets ready and tells the sink. When the
 * texture is destroyed, it clears ready and tells the sink first, so the decoder stops using the
 * Surface before it is released.
 */
package com.rallenor.ff.tasks;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.rallenor.medialibrary.MediaHelper;

/**
 * SurfaceTexture listener of MEDIACODEC_TEXTURE: wraps the TextureView's texture in a Surface for
 * the helper's decoder (FrameSink) and releases it when the texture goes.
 */
public final class TextureListener implements TextureView.SurfaceTextureListener {

    public final MediaHelper helper;

    public TextureListener(MediaHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        helper.surface = new Surface(surfaceTexture);
        helper.ready = true;
        helper.sink.onSurfaceReady();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // ready goes false before the sink is told, so loops that check it stop feeding the
        // surface.
        helper.ready = false;
        helper.sink.onSurfaceGone();
        Surface surface = helper.surface;
        helper.surface = null;
        if (surface != null) {
            surface.release();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
