package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Map compass: a needle pointing to north on the map, so it turns with the map bearing. When the
 * map follows the drone's nose the needle is drawn in the accent colour.
 */
public class CompassView extends View {

    private static final int FOLLOW_COLOR = 0xFF43A047;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path needle = new Path();
    /** Map rotation in degrees (the needle is drawn turned by it). */
    private float angle;
    private boolean followNose;

    public CompassView(Context context) {
        super(context);
        setClickable(true);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    public void setFollowNose(boolean followNose) {
        this.followNose = followNose;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (40 * getResources().getDisplayMetrics().density);
        int w = resolveSize(fallback, widthMeasureSpec);
        int h = resolveSize(fallback, heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) * 0.95f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawCircle(cx, cy, r, paint);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        needle.reset();
        needle.moveTo(cx, cy - r * 0.8f);
        needle.lineTo(cx + r * 0.25f, cy);
        needle.lineTo(cx - r * 0.25f, cy);
        needle.close();
        paint.setColor(followNose ? FOLLOW_COLOR : Color.RED);
        canvas.drawPath(needle, paint);
        needle.reset();
        needle.moveTo(cx, cy + r * 0.8f);
        needle.lineTo(cx + r * 0.25f, cy);
        needle.lineTo(cx - r * 0.25f, cy);
        needle.close();
        paint.setColor(Color.WHITE);
        canvas.drawPath(needle, paint);
        canvas.restore();
    }
}
