/*
 * Lays a gauge along the long axis of the view, with the track inset at each end by half the
 * view's cross size. onDraw maps min, zero, max and the current value through fraction() to points
 * on that track. drawLine swaps coordinates so one drawing path serves both orientations. Each
 * setter stores its value and requests a redraw; setCur uses postInvalidate, so it can be called
 * off the UI thread.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gauge bar for a gimbal angle: a track from min to max with tick marks at the ends and at zero,
 * and a marker at the current value (clamped to the range). Orientation 0 draws it across the
 * view, 1 down the view.
 */
public class CameraDirectionView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation;
    /**
     * With these defaults and cur at 0, the marker starts at the centre.
     */
    private int min = -100;
    private int max = 100;
    private int cur;

    public CameraDirectionView(Context context) {
        this(context, null);
    }

    public CameraDirectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraDirectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(0x99FFFFFF);
        trackPaint.setStrokeWidth(3f);
        markerPaint.setColor(Color.YELLOW);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setCur(int cur) {
        this.cur = cur;
        postInvalidate();
    }

    /**
     * Position of value along the track, 0 at min and 1 at max.
     */
    private float fraction(int value) {
        // Equal bounds would divide by zero, so every value is placed at the start of the track.
        if (max == min) {
            return 0f;
        }
        float f = (float) (value - min) / (max - min);
        // Clamped, so an out-of-range cur, or a zero tick outside min..max, is pinned to an end.
        // With -100..100, a value of 50 gives 0.75.
        return Math.max(0f, Math.min(1f, f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any orientation other than 1 is drawn horizontally.
        boolean vertical = orientation == 1;
        float length = vertical ? getHeight() : getWidth();
        float across = vertical ? getWidth() : getHeight();
        // For example, a horizontal 200x40 view gives pad 20 and usable 160, which puts the zero
        // tick at 20 + 80 = 100.
        float pad = across / 2f;
        float usable = length - 2 * pad;
        // A view no longer than it is thick draws nothing.
        if (usable <= 0) {
            return;
        }
        float mid = across / 2f;
        drawLine(canvas, vertical, pad, mid, pad + usable, mid, trackPaint);
        for (int tick : new int[]{min, 0, max}) {
            float at = pad + usable * fraction(tick);
            // Ticks span half the cross size, centred on the track.
            drawLine(canvas, vertical, at, mid - across / 4f, at, mid + across / 4f, trackPaint);
        }
        float at = pad + usable * fraction(cur);
        if (vertical) {
            canvas.drawCircle(mid, at, across / 4f, markerPaint);
        } else {
            canvas.drawCircle(at, mid, across / 4f, markerPaint);
        }
    }

    /**
     * a is the position along the track and b the position across it; vertical swaps them into (b,
     * a).
     */
    private static void drawLine(Canvas canvas, boolean vertical, float a1, float b1, float a2, float b2, Paint paint) {
        if (vertical) {
            canvas.drawLine(b1, a1, b2, a2, paint);
        } else {
            canvas.drawLine(a1, b1, a2, b2, paint);
        }
    }
}
