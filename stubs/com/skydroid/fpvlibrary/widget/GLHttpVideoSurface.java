package com.skydroid.fpvlibrary.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

/**
 * Stand-in for the I420 video view of the SkyDroid FPV SDK (fpvlibrary / usb-serial AAR from the radio maker, on no Maven registry). Only the members the app calls; it draws nothing.
 */
public class GLHttpVideoSurface extends GLSurfaceView {

    public GLHttpVideoSurface(Context context) {
        super(context);
    }

    public GLHttpVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
    }

    public void renderI420(byte[] frame, int width, int height) {
    }

    public void resetView(Handler handler) {
    }

    public void setVideoSize(int width, int height, Handler handler) {
    }
}
