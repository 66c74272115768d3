/*
 * Hosts a draggable touch bar that switches between a collapsed icon and an expanded rotation
 * dial. Tapping either the bar or the dial calls toggle. toggle swaps visibility and turns bar
 * dragging off while the dial shows. It also shifts the bar so it grows or shrinks around its
 * centre, clamps it to the window, and fires onOpenRotation or onCloseRotation. The same
 * RotationListener is handed to the dial, which delivers onRotation.
 */
package com.calmevel.android.project.view.touchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.utils.DensityUtil;

public class RouteDirectionCtrl extends FrameLayout {
    TouchBar touchBar;
    ImageView touchBarIcon;
    DragScaleView dragScaleView;
    /**
     * Bar sizes in pixels for the expanded dial and the collapsed icon; at density 2 these are 300
     * and 100.
     */
    int expandedSize = DensityUtil.dip2px(getContext(), 150);
    int collapsedSize = DensityUtil.dip2px(getContext(), 50);
    private RotationListener rotationListener;

    public RouteDirectionCtrl(@NonNull Context context) {
        super(context);
        initView();

    }

    public RouteDirectionCtrl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RouteDirectionCtrl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }


    private void initView() {
        final View contentView = inflate(getContext(), R.layout.view_route_direction_ctrl, this);
        touchBar = contentView.findViewById(R.id.touch_bar);
        // Starts the bar 100dp from the right edge, vertically centred in the window height less
        // 44dp.
        touchBar.setTranslationX(DensityUtil.getWindowWidth(getContext()) - DensityUtil.dip2px(getContext(), 100));
        touchBar.setTranslationY((DensityUtil.getWindowHeight(getContext()) - DensityUtil.dip2px(getContext(), 44) - collapsedSize) / 2.0F);
        touchBarIcon = contentView.findViewById(R.id.iv_touch_bar);
        dragScaleView = contentView.findViewById(R.id.drag_scale_view);
        touchBar.setClickListener(new Runnable() {
            @Override
            public void run() {
                toggle();

            }
        });
        // The bar's drag is bounded by this view, and the dial measures its rotation centre from
        // the bar's screen position.
        touchBar.setWrap(this);
        dragScaleView.setWrapView(touchBar);
        dragScaleView.setClickListener(new Runnable() {
            @Override
            public void run() {

                toggle();

            }
        });


    }

    public void setRotation(double rotation) {
        dragScaleView.setRotation(rotation);
    }

    /**
     * Kept here for open and close events and passed on to the dial for rotation events.
     */
    public void setRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
        dragScaleView.setRotationListener(rotationListener);

    }

    /**
     * The icon's visibility is the only record of which state the control is in.
     */
    public void toggle() {
        if (touchBarIcon.getVisibility() == View.VISIBLE) {
            touchBarIcon.setVisibility(View.GONE);
            dragScaleView.setVisibility(View.VISIBLE);
            touchBar.setDragAble(false);
            // Half the size growth, so shifting by it keeps the centre fixed. For example, at
            // density 2, (300-100)/2 moves the bar 100px left, and a translation of 50 would clamp
            // to 0.
            double dw = (expandedSize - collapsedSize) / 2.0;
            double dh = (expandedSize - touchBarIcon.getHeight()) / 2.0;


            touchBar.setTranslationX((float) (touchBar.getTranslationX() - dw) > 0 ? (float) (touchBar.getTranslationX() - dw) : 0);
            touchBar.setTranslationY((float) (touchBar.getTranslationY() - dh) > 0 ? (float) (touchBar.getTranslationY() - dh) : 0);
            // Then the expanded bar is pulled back inside the right edge and above the bottom 44dp
            // of the window.
            if (touchBar.getTranslationX() + expandedSize > DensityUtil.getWindowWidth(getContext())) {
                touchBar.setTranslationX(DensityUtil.getWindowWidth(getContext()) - expandedSize);

            }
            if (touchBar.getTranslationY() + expandedSize + DensityUtil.dip2px(getContext(), 44) > DensityUtil.getWindowHeight(getContext())) {
                touchBar.setTranslationY(DensityUtil.getWindowHeight(getContext()) - expandedSize - DensityUtil.dip2px(getContext(), 44));

            }
            if (rotationListener != null) {
                rotationListener.onOpenRotation();
            }
        } else {
            touchBarIcon.setVisibility(View.VISIBLE);
            dragScaleView.setVisibility(View.GONE);
            touchBar.setDragAble(true);
            double dw = (expandedSize - collapsedSize) / 2.0;
            double dh = (expandedSize - touchBarIcon.getHeight()) / 2.0;

            // Shifts back right and down, capped so the collapsed bar stays within the window
            // width, and within the window height less 44dp.
            touchBar.setTranslationX((float) (touchBar.getTranslationX() + dw) < DensityUtil.getWindowWidth(getContext()) - collapsedSize ? (float) (touchBar.getTranslationX() + dw) : DensityUtil.getWindowWidth(getContext()) - collapsedSize);
            touchBar.setTranslationY((float) (touchBar.getTranslationY() + dh) < DensityUtil.getWindowHeight(getContext()) - collapsedSize - DensityUtil.dip2px(getContext(), 44) ? (float) (touchBar.getTranslationY() + dh) : DensityUtil.getWindowHeight(getContext()) - DensityUtil.dip2px(getContext(), 44) - collapsedSize);

            if (rotationListener != null) {
                rotationListener.onCloseRotation();
            }
        }
    }
}
