/*
 * Maps route point indexes to x positions on a horizontal track and back. xOf turns an index into
 * its fraction of the track between thumbStart and thumbEnd, and indexAt rounds a touch x to the
 * nearest index; both mirror the fraction when leftToRight is false. A gesture runs through
 * pickThumb on down, moveTo on each move and the release callback on up or cancel, and the
 * dragging field carries the picked thumb between these events. The setters and moveTo keep
 * thumbStart <= rangeStart <= rangeEnd <= thumbEnd.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calmevel.android.project.R;
import com.calmevel.android.project.http.modle.entity.RouteData;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a part of a route: a track with one step per route point (coloured by each point's
 * state) and two thumbs, the range start and end. Thumbs move in whole points between
 * thumbStart and thumbEnd, the start never past the end. While a thumb is dragged the listener
 * gets onRangeChanged(bar, start, end) at every step, and onRangeChanged(bar) when it is let go.
 */
public class StandardRouteRangeBar extends View {

    /**
     * The three-argument callback comes from moveTo only when a bound really changed; the
     * one-argument callback comes on up or cancel after a thumb was picked.
     */
    public interface OnRangeChange {
        /** The drag ended. */
        void onRangeChanged(StandardRouteRangeBar bar);

        /** The range is now lIndex..rIndex (route point indexes). */
        void onRangeChanged(StandardRouteRangeBar bar, int lIndex, int rIndex);
    }

    /**
     * Values of dragging and results of pickThumb.
     */
    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * setData copies the given points into this list, so later changes to the caller's list show
     * only after another setData.
     */
    private final List<RouteData> data = new ArrayList<>();
    private OnRangeChange listener;
    private Drawable thumbDrawableStart;
    private Drawable thumbDrawableEnd;
    private boolean leftToRight = true;
    private boolean lockRangeStart;
    /**
     * The indexes at the two ends of the track; rangeStart and rangeEnd always lie between them.
     */
    private int thumbStart;
    private int thumbEnd;
    private int rangeStart;
    private int rangeEnd;
    /**
     * Which thumb the current gesture moves; set on ACTION_DOWN and reset on up or cancel.
     */
    private int dragging = NONE;

    public StandardRouteRangeBar(Context context) {
        this(context, null);
    }

    public StandardRouteRangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardRouteRangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
    }

    public void setOnRangeChangedListener(OnRangeChange listener) {
        this.listener = listener;
    }

    public void setData(List<? extends RouteData> points) {
        data.clear();
        if (points != null) {
            data.addAll(points);
        }
        invalidate();
    }

    public void setThumbDrawableStart(Drawable drawable) {
        thumbDrawableStart = drawable;
        invalidate();
    }

    public void setThumbDrawableEnd(Drawable drawable) {
        thumbDrawableEnd = drawable;
        invalidate();
    }

    /** false draws point 0 at the right end. */
    public void setLeftToRight(boolean leftToRight) {
        this.leftToRight = leftToRight;
        invalidate();
    }

    /** true keeps the start thumb where it is; only the end can be dragged. */
    public void setLockRangeStart(boolean lock) {
        lockRangeStart = lock;
    }

    /** The point indexes at the two ends of the track. */
    public void setThumbStartAndEnd(int start, int end) {
        // The arguments are put in order, so (10, 5) gives a track of 5..10. The start is
        // re-clamped first because it is the end's lower bound: a range of 2..3 on a new track of
        // 5..10 becomes 5..5.
        thumbStart = Math.min(start, end);
        thumbEnd = Math.max(start, end);
        rangeStart = clamp(rangeStart, thumbStart, thumbEnd);
        rangeEnd = clamp(rangeEnd, rangeStart, thumbEnd);
        invalidate();
    }

    public void setRangeStart(int index) {
        rangeStart = clamp(index, thumbStart, thumbEnd);
        // The end is pushed along so the range stays ordered; range 3..4 with setRangeStart(7)
        // becomes 7..7.
        if (rangeEnd < rangeStart) {
            rangeEnd = rangeStart;
        }
        invalidate();
    }

    public void setRangeEnd(int index) {
        // The lower bound is rangeStart, so an end below the start snaps to the start instead of
        // swapping the two.
        rangeEnd = clamp(index, rangeStart, thumbEnd);
        invalidate();
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private float thumbSize() {
        // 24dp; this also sets the track inset and the distance within which pickThumb grabs a
        // thumb.
        return 24 * density;
    }

    private float trackLeft() {
        // The track is inset by half a thumb so a thumb at either end is drawn whole inside the
        // padding.
        return getPaddingLeft() + thumbSize() / 2;
    }

    private float trackWidth() {
        // At least 1, so indexAt cannot divide by zero before layout, when the width is 0.
        return Math.max(1, getWidth() - getPaddingRight() - thumbSize() / 2 - trackLeft());
    }

    /** x of a point index on the track. */
    float xOf(int index) {
        // At least one step, so a track with a single index does not divide by zero; every index
        // then maps to one end. With a track of 0..4, index 1 gives 0.25 (0.75 when mirrored).
        int steps = Math.max(1, thumbEnd - thumbStart);
        float f = (float) (index - thumbStart) / steps;
        if (!leftToRight) {
            f = 1 - f;
        }
        return trackLeft() + f * trackWidth();
    }

    /** The point index nearest to x. */
    int indexAt(float x) {
        // Clamping maps touches beyond the track to the end indexes. Math.round picks the nearest
        // point: on a track of 0..4, f = 0.6 gives 2.4, which rounds to index 2.
        float f = (x - trackLeft()) / trackWidth();
        f = Math.max(0, Math.min(1, f));
        if (!leftToRight) {
            f = 1 - f;
        }
        return thumbStart + Math.round(f * (thumbEnd - thumbStart));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One and a half thumbs plus padding; the width takes the default size from the spec.
        int height = (int) (thumbSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(4 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_div));
        canvas.drawLine(trackLeft(), y, trackLeft() + trackWidth(), y, paint);
        // Dots are placed by each point's own index, not by its list position, and points outside
        // the track are skipped.
        for (RouteData point : data) {
            int i = point.getIndex();
            if (i < thumbStart || i > thumbEnd) {
                continue;
            }
            // The state is a set of bit flags, and the done colour wins over the in-range colour.
            boolean done = (point.getState() & RouteData.RouteState.STATE_DONE) != 0;
            boolean inRange = i >= rangeStart && i <= rangeEnd;
            paint.setColor(ContextCompat.getColor(getContext(),
                    done ? R.color.text_primary : inRange ? R.color.colorMain : R.color.color_div));
            canvas.drawCircle(xOf(i), y, 2.5f * density, paint);
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorMain));
        // Uses the 4dp width and round cap set above, since paint keeps its settings between
        // calls.
        canvas.drawLine(xOf(rangeStart), y, xOf(rangeEnd), y, paint);
        drawThumb(canvas, thumbDrawableStart, xOf(rangeStart), y);
        drawThumb(canvas, thumbDrawableEnd, xOf(rangeEnd), y);
    }

    private void drawThumb(Canvas canvas, Drawable drawable, float x, float y) {
        float half = thumbSize() / 2;
        if (drawable != null) {
            // The drawable gets a thumbSize square centred on the point.
            drawable.setBounds((int) (x - half), (int) (y - half), (int) (x + half), (int) (y + half));
            drawable.draw(canvas);
        } else {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.colorMain));
            // With no drawable, a circle with a radius of a quarter of the thumb size is drawn
            // instead.
            canvas.drawCircle(x, y, half / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With one index or none there is nothing to drag.
        if (!isEnabled() || thumbEnd <= thumbStart) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = pickThumb(event.getX());
                if (dragging == NONE) {
                    return false;
                }
                // Once a thumb is grabbed, a scrolling parent cannot take over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(dragging, indexAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reported once the drag ends, even if the range never changed during it.
                if (dragging != NONE && listener != null) {
                    listener.onRangeChanged(this);
                }
                dragging = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The thumb under x (the nearer one when both are close), START only when not locked. */
    int pickThumb(float x) {
        // A thumb can be grabbed up to one full thumb width away from its centre on either side.
        float reach = thumbSize();
        float ds = Math.abs(x - xOf(rangeStart));
        float de = Math.abs(x - xOf(rangeEnd));
        boolean canStart = !lockRangeStart && ds <= reach;
        boolean canEnd = de <= reach;
        // When both thumbs are in reach at the same distance (as when they share an index), the
        // start is chosen only if the touch maps below rangeStart. With range 3..3, a touch at
        // index 2 takes START and a touch at 3 or 4 takes END, so overlapping thumbs can be pulled
        // apart.
        if (canStart && (!canEnd || ds < de || (ds == de && indexAt(x) < rangeStart))) {
            return START;
        }
        return canEnd ? END : NONE;
    }

    /** Moves a thumb to index (kept in order) and reports the new range if it changed. */
    void moveTo(int thumb, int index) {
        int oldStart = rangeStart;
        int oldEnd = rangeEnd;
        if (thumb == START) {
            // Each thumb is bounded by the other's current position, so they cannot cross.
            rangeStart = clamp(index, thumbStart, rangeEnd);
        } else if (thumb == END) {
            rangeEnd = clamp(index, rangeStart, thumbEnd);
        }
        // The listener hears only real changes, so moves within one index send nothing.
        if (oldStart != rangeStart || oldEnd != rangeEnd) {
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(this, rangeStart, rangeEnd);
            }
        }
    }
}
