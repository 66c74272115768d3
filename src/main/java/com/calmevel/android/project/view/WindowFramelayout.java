/*
 * FrameLayout whose minimum size is set once at construction to a quarter of the window width and
 * half of the window height.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calmevel.android.project.utils.DensityUtil;

@Deprecated
public class WindowFramelayout extends android.widget.FrameLayout {
    public WindowFramelayout(Context context) {
        super(context);

        initSize(context);
    }

    public WindowFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initSize(context);
    }

    public WindowFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSize(context);
    }

    private void initSize(Context context) {
        // Example: a 1920x1080 window gives a minimum of 480 by 540. Integer division drops any
        // remainder.
        setMinimumWidth(DensityUtil.getWindowWidth(context) / 4);
        setMinimumHeight(DensityUtil.getWindowHeight(context) / 2);
    }
}
