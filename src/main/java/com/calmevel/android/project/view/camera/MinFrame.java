/*
 * A frame layout that takes touch events away from its children while Global.isOpen is false, and
 * lets them through normally while it is true.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.britevel.services.android.impl.communication.model.Global;

public class MinFrame extends FrameLayout {

    /**
     * 构造
     *
     * @param context
     */
    public MinFrame(@NonNull Context context) {
        super(context);
    }

    /**
     * 构造
     *
     * @param context
     * @param attrs
     */
    public MinFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public MinFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag is checked for every event. Returning true mid-gesture sends ACTION_CANCEL to
        // the touched child, and the rest of the gesture goes to this frame's own onTouchEvent
        // instead.
        return !Global.isOpen;
    }
}
