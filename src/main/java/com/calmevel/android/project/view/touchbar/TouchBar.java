/*
 * Lets the user drag this bar within its wrap parent and treats a quick release as a tap. The grab
 * point is kept from ACTION_DOWN in the bar's own coordinates, and each move places the bar so
 * that point stays under the finger, clamped to the parent. With setDragAble(false) touches are
 * ignored but still consumed.
 */
package com.calmevel.android.project.view.touchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TouchBar extends FrameLayout {
    float lastTouchX;
    float lastTouchY;
    private Runnable clickListener;
    private ViewGroup wrapParent;
    private boolean dragAble = true;
    private long downTime = 0;

    public TouchBar(Context context) {
        super(context);
    }

    public TouchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragAble) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    // Local coordinates: because the bar follows the finger, these stay the grab
                    // offset for the whole drag, so moves do not update them.
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Any release within 250ms counts as a tap regardless of distance moved, and
                    // the position is then left as it is.
                    if (System.currentTimeMillis() - downTime < 250 && clickListener != null) {
                        clickListener.run();
                        break;
                    }
                    // not a quick tap: place the bar at the release point like a move
                case MotionEvent.ACTION_MOVE:
                    // Example: grabbed at local x 20 with the finger now at local 50 gives dx 30,
                    // so the bar moves 30px right from getX, which includes the current
                    // translation.
                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;
                    float nextX = dx + getX();
                    float nextY = dy + getY();
                    if (nextX < 0) {
                        nextX = 0;
                    }
                    if (nextY < 0) {
                        nextY = 0;
                    }
                    // Without a wrap parent only the left and top edges are clamped.
                    if (wrapParent != null) {
                        float parentHeight = wrapParent.getHeight();
                        float parentWidth = wrapParent.getWidth();

                        nextX = nextX >= parentWidth - this.getWidth() ? parentWidth - this.getWidth() : nextX;
                        nextY = nextY >= parentHeight - this.getHeight() ? parentHeight - this.getHeight() : nextY;

                    }
                    setTranslationX(nextX);
                    setTranslationY(nextY);
                    break;
            }
        }
        return true;
    }

    public void setClickListener(Runnable clickListener) {
        this.clickListener = clickListener;
    }

    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    public void setWrap(ViewGroup wrapView) {
        this.wrapParent = wrapView;
    }
}
