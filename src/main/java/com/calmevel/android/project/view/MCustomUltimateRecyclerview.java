package com.calmevel.android.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The lists' recycler view with "ultra" pull-to-refresh: setCustomSwipeToRefresh() puts the
 * list inside a PtrFrameLayout (mPtrFrameLayout) in place of the default swipe refresh, so the
 * screen can give it its own header and PtrHandler. Load-more stays as in UltimateRecyclerView.
 */
public class MCustomUltimateRecyclerview extends UltimateRecyclerView {

    /** null until setCustomSwipeToRefresh(). */
    public PtrFrameLayout mPtrFrameLayout;

    public MCustomUltimateRecyclerview(Context context) {
        super(context);
    }

    public MCustomUltimateRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCustomUltimateRecyclerview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Moves the list from the swipe refresh into a PtrFrameLayout; a second call does nothing. */
    public void setCustomSwipeToRefresh() {
        if (mPtrFrameLayout != null) {
            return;
        }
        removeView(mSwipeRefreshLayout);
        mSwipeRefreshLayout.removeView(mRecyclerView);
        mSwipeRefreshLayout.setEnabled(false);
        PtrLayout ptr = new PtrLayout(getContext());
        ptr.setContent(mRecyclerView);
        ptr.setKeepHeaderWhenRefresh(true);
        ptr.setPullToRefresh(false);
        mPtrFrameLayout = ptr;
        addView(ptr, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A PtrFrameLayout built in code: its content view is set here instead of by inflation. */
    private static class PtrLayout extends PtrFrameLayout {
        PtrLayout(Context context) {
            super(context);
        }

        void setContent(android.view.View content) {
            addView(content, new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // with exactly one child, inflation's hook takes it as the content
            onFinishInflate();
        }
    }
}
