/*
 * Draws a green stroked square centred on the point from the latest showFocus call, and clears it
 * through the hide Runnable posted for SHOW_MS. Each showFocus cancels any pending hide before
 * posting a new one, so the one-second timer always counts from the latest tap. The enabled flag
 * gates showFocus, and turning it off also cancels the timer and clears the square at once.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Focus mark over the video: showFocus draws a square at the tapped point, which disappears after
 * a second. While disabled (setEnAble(false), as in track mode) nothing is shown.
 */
public class CameraFocusView extends View {

    private static final long SHOW_MS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs on the UI thread through postDelayed; clearing visible and invalidating makes the next
     * onDraw draw nothing.
     */
    private final Runnable hide = () -> {
        visible = false;
        invalidate();
    };
    private boolean enabled = true;
    private boolean visible;
    private float focusX;
    private float focusY;

    public CameraFocusView(Context context) {
        this(context, null);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    public void showFocus(float x, float y) {
        if (!enabled) {
            return;
        }
        focusX = x;
        focusY = y;
        visible = true;
        // Only one hide is pending at a time: with taps 0.8 s apart, the square stays a full
        // second after the second tap instead of vanishing 0.2 s later.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
        invalidate();
    }

    public void setEnAble(boolean enable) {
        enabled = enable;
        if (!enable) {
            // The square is cleared now, so a pending hide would have nothing left to do.
            removeCallbacks(hide);
            visible = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (visible) {
            // The half size grows with the shorter side: in a 1920x1080 view, 1080 / 12 = 90, plus
            // 20 gives 110, so the square is 220 px wide.
            float half = Math.min(getWidth(), getHeight()) / 12f + 20f;
            canvas.drawRect(focusX - half, focusY - half, focusX + half, focusY + half, paint);
        }
    }
}
