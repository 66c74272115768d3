/*
 * Draws a round progress indicator sized to the smaller side of the view: a full ring in the
 * divider colour, an arc in the main colour whose sweep is the stored percent of 360 degrees, and
 * the percent text centred on both axes. setProgress clamps the value into a volatile field and
 * requests a redraw, and onDraw reads that field each time it paints, so it always paints the last
 * stored value.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;

/**
 * A ring that fills clockwise from the top with the progress (0..100) and shows it as "n%"
 * in its middle. setProgress may be called from any thread.
 */
public class RoundProgressBarWidthNumber extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float stroke;
    /**
     * volatile so that a value written on a background thread is seen by onDraw on the UI thread.
     */
    private volatile int progress;

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Kept as a field because onDraw also uses it to shrink the oval so the stroke stays
        // inside the view.
        stroke = 8 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(ContextCompat.getColor(context, R.color.text_primary));
    }

    /** Progress in percent; values outside 0..100 are clamped. */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 120dp; resolveSize lets an exact spec, or a smaller at-most spec,
        // override it (at-most 100px gives 100).
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so shrinking the side by one stroke width
        // leaves half a stroke of room on each side. For example, a 300x200 view with a 24px
        // stroke gives side 176, left 62 and top 12.
        float side = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        oval.set(left, top, left + side, top + side);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_div));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorMain));
        // The sweep is proportional: progress 25 sweeps 90 degrees, starting at -90 (the top).
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, ringPaint);
        // ascent is negative and descent positive, so subtracting their average from the centre
        // puts the text's visual middle on the view's middle.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
