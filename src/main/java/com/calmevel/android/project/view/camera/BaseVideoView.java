package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rallenor.medialibrary.MediaHelper;

/**
 * A video view: one SurfaceView filling the frame, and the MediaHelper that a subclass creates in
 * play() to decode into it. The decoder index picks the native stream the view shows.
 */
public abstract class BaseVideoView extends FrameLayout {

    public final Context context;
    public final SurfaceView surface;
    public MediaHelper mediaHelper;

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract int getDecoderIndex();

    /**
     * Starts showing the stream (url may be null for buffer-fed streams).
     */
    public abstract void play(String url);

    public abstract void stopPlay();

    public abstract void close();
}
