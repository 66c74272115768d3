package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round four-way pad. A press reports its region: 1 up (north), 2 down (south), 3 left (west),
 * 4 right (east), 0 the centre (only while the centre button is shown). The pressed region is
 * filled with the "select" colour, the others with the "unselect" colour. Icon modes: arrows
 * (default), + on the left / - on the right (radius), or up/down arrows only (break point).
 */
public class CircleSteeringWheelView extends View {

    public interface OnTouchRegionalListener {
        void onTouchRegional(int region);
    }

    public static final int REGION_NONE = -1;
    public static final int REGION_CENTER = 0;
    public static final int REGION_UP = 1;
    public static final int REGION_DOWN = 2;
    public static final int REGION_LEFT = 3;
    public static final int REGION_RIGHT = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF oval = new RectF();
    private int selectColor = 0xFF1E88E5;
    private int unSelectColor = Color.WHITE;
    private boolean showCenterIcon = true;
    private boolean useDefIcon = true;
    private boolean breakDefIcon;
    private int pressed = REGION_NONE;
    private OnTouchRegionalListener listener;

    public CircleSteeringWheelView(Context context) {
        super(context);
    }

    public CircleSteeringWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleSteeringWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackGroundSelectColor(int color) {
        selectColor = color;
        invalidate();
    }

    public void setBackGroundUnSelectColor(int color) {
        unSelectColor = color;
        invalidate();
    }

    public void setShowCenterIcon(boolean show) {
        showCenterIcon = show;
        invalidate();
    }

    /** true: direction arrows; false: + (left) and - (right) for a radius. */
    public void isUseDefIcon(boolean useDefIcon) {
        this.useDefIcon = useDefIcon;
        this.breakDefIcon = false;
        invalidate();
    }

    /** true: only the up/down arrows (moving along a route). */
    public void isBreakDefIcon(boolean breakDefIcon) {
        this.breakDefIcon = breakDefIcon;
        if (breakDefIcon) useDefIcon = true;
        invalidate();
    }

    public void refreshView() {
        pressed = REGION_NONE;
        invalidate();
    }

    public void setOnTouchRegionalListener(OnTouchRegionalListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (150 * getResources().getDisplayMetrics().density);
        int w = resolveSize(fallback, widthMeasureSpec);
        int h = resolveSize(Math.min(w, fallback), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.95f;
    }

    private float centerRadius() {
        return radius() * 0.35f;
    }

    /**
     * The region under (x, y), or REGION_NONE outside the pad (and on a hidden centre).
     */
    int regionAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        double d = Math.hypot(dx, dy);
        if (d > radius()) return REGION_NONE;
        if (d < centerRadius()) return showCenterIcon ? REGION_CENTER : REGION_NONE;
        if (Math.abs(dx) > Math.abs(dy)) return dx < 0 ? REGION_LEFT : REGION_RIGHT;
        return dy < 0 ? REGION_UP : REGION_DOWN;
    }

    private boolean enabled(int region) {
        return !breakDefIcon || region == REGION_UP || region == REGION_DOWN || region == REGION_CENTER;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int region = regionAt(event.getX(), event.getY());
                if (region == REGION_NONE || !enabled(region)) return false;
                pressed = region;
                invalidate();
                if (listener != null) listener.onTouchRegional(region);
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                pressed = REGION_NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // Sectors start at the given angle (0 = right, clockwise): right, down, left, up.
        int[] regions = {REGION_RIGHT, REGION_DOWN, REGION_LEFT, REGION_UP};
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 4; i++) {
            paint.setColor(pressed == regions[i] ? selectColor : unSelectColor);
            canvas.drawArc(oval, -45 + 90 * i, 90, true, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        if (showCenterIcon) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pressed == REGION_CENTER ? selectColor : unSelectColor);
            canvas.drawCircle(cx, cy, centerRadius(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(cx, cy, centerRadius(), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        float a = r * 0.12f, mid = (r + centerRadius()) / 2;
        drawArrow(canvas, cx, cy - mid, a, 0);
        drawArrow(canvas, cx, cy + mid, a, 180);
        if (breakDefIcon) return;
        if (useDefIcon) {
            drawArrow(canvas, cx - mid, cy, a, 270);
            drawArrow(canvas, cx + mid, cy, a, 90);
        } else {
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(a * 0.4f);
            canvas.drawLine(cx - mid - a, cy, cx - mid + a, cy, paint);
            canvas.drawLine(cx - mid, cy - a, cx - mid, cy + a, paint);
            canvas.drawLine(cx + mid - a, cy, cx + mid + a, cy, paint);
        }
    }

    private void drawArrow(Canvas canvas, float x, float y, float size, float rotation) {
        paint.setColor(Color.DKGRAY);
        canvas.save();
        canvas.rotate(rotation, x, y);
        path.reset();
        path.moveTo(x, y - size);
        path.lineTo(x + size, y + size * 0.6f);
        path.lineTo(x - size, y + size * 0.6f);
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
