package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Slide-to-confirm bar: it only follows a drag that starts on the thumb, so a tap on the track
 * cannot jump it to the end. The owner reacts to reaching getMax() and resets it on release.
 */
public class SlideButton extends AppCompatSeekBar {

    private boolean dragging;

    public SlideButton(Context context) {
        super(context);
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = isOnThumb(event.getX(), event.getY());
            if (!dragging) return false;
        } else if (!dragging) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnThumb(float x, float y) {
        Drawable thumb = getThumb();
        if (thumb == null) return true;
        Rect bounds = new Rect(thumb.getBounds());
        bounds.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        // A finger is wider than a thumb drawable: accept a margin of half its width around it.
        int slop = Math.max(bounds.width() / 2, 1);
        bounds.inset(-slop, -slop);
        return bounds.contains((int) x, (int) y);
    }
}
