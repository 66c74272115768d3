// Stand-in for UltimateRecyclerView's SwipeLayout (com.marshalchen.ultimaterecyclerview.swipe):
// a FrameLayout that keeps the swipe settings; it does not track drag gestures, so it is always
// closed. No registry serves UltimateRecyclerView here.
package com.marshalchen.ultimaterecyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum DragEdge { Right }

    public enum ShowMode { PullOut }

    private boolean swipeEnabled = true;
    private DragEdge dragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    /** Moves the top (last) child back over the others. */
    public void close() {
        if (getChildCount() > 0) {
            getChildAt(getChildCount() - 1).setTranslationX(0f);
        }
    }
}
