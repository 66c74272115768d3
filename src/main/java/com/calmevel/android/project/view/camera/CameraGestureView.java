/*
 * Holds one drag segment, set by showDirection and redrawn on each call, which onDraw paints only
 * while visible is true. There is no timer, so the caller must both update the segment and remove
 * it with hideAll. Disabling clears the segment, and showDirection does nothing until the view is
 * enabled again.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drag feedback over the video: showDirection draws the start point and a line to the finger,
 * the direction the gimbal turns; hideAll clears it. While disabled nothing is shown.
 */
public class CameraGestureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enabled = true;
    private boolean visible;
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public CameraGestureView(Context context) {
        this(context, null);
    }

    public CameraGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The paint keeps its default FILL style, so both circles are drawn solid, and the stroke
        // width sets the line's thickness.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
    }

    public void showDirection(float startX, float startY, float endX, float endY) {
        if (!enabled) {
            return;
        }
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        visible = true;
        invalidate();
    }

    public void hideAll() {
        visible = false;
        invalidate();
    }

    public void setEnAble(boolean enable) {
        enabled = enable;
        if (!enable) {
            hideAll();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (visible) {
            // The larger 12 px dot marks where the drag began and the 6 px dot marks the finger;
            // the line runs between their centres.
            canvas.drawCircle(startX, startY, 12f, paint);
            canvas.drawLine(startX, startY, endX, endY, paint);
            canvas.drawCircle(endX, endY, 6f, paint);
        }
    }
}
