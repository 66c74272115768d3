/*
 * Shows two USB video feeds, one full screen and one as a small picture-in-picture, and lets the
 * user swap which camera is the main one by tapping. Everything is built only when BaseApp's
 * gimalSource is 2; otherwise the views stay null and the public visibility methods do nothing.
 * frontSelected records which feed is full screen. Both the tap handlers and the visibility
 * methods depend on it. A swap also tells BaseApp to switch to the camera index of the new
 * full-screen feed.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.utils.DensityUtil;

import org.britevel.services.android.impl.communication.model.Global;

public class DualCameraView extends FrameLayout {

    private UsbVideoView frontVideo;
    private UsbVideoView backVideo;
    private FrameLayout parentLayout;
    /**
     * False at start, so the back feed (index 0) is treated as the full-screen one.
     */
    private boolean frontSelected;

    public DualCameraView(@NonNull Context context) {
        this(context, null);
    }

    public DualCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DualCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This early return leaves frontVideo, backVideo and parentLayout null; setFront and
        // setUsbVideoBack guard on backVideo for that case.
        if (BaseApp.getInstance().gimalSource != 2) return;
        View.inflate(context, R.layout.view_double_video, this);
        parentLayout = findViewById(R.id.parent);
        frontVideo = findViewById(R.id.videoFront);
        // The front feed uses index 1 and the back feed index 0, the same numbers later passed to
        // BaseApp.switchCamera.
        frontVideo.init(1);
        frontVideo.play(null);
        // Tapping the front feed makes the back feed full screen, and tapping the back feed does
        // the reverse.
        frontVideo.setOnClickListener((v) -> {
            switchToBackCamera(context, v);
        });

        backVideo = findViewById(R.id.videoBack);
        backVideo.init(0);
        backVideo.play(null);
        backVideo.setOnClickListener((v) -> {
            switchToFrontCamera(context, v);
        });
    }

    private void switchToBackCamera(Context context, View v) {
        // Swaps only when the front feed is currently full screen, so repeated taps do not resend
        // switchCamera(0).
        if (frontSelected) {
            swapVideoLayout(context, frontVideo, backVideo);
            BaseApp.getInstance().switchCamera(0);
        }
        frontSelected = false;
    }

    private void switchToFrontCamera(Context context, View v) {
        if (!frontSelected) {
            swapVideoLayout(context, backVideo, frontVideo);
            BaseApp.getInstance().switchCamera(1);
        }
        frontSelected = true;
    }

    /**
     * full fills the parent; small is 200 by 150 dp at the bottom end, 8 dp from the right and 48
     * dp from the bottom.
     */
    private void swapVideoLayout(@NonNull Context context, UsbVideoView full, UsbVideoView small) {
        FrameLayout.LayoutParams layoutParams;
        //全屏
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        full.setLayoutParams(layoutParams);
        //画中画
        layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 200), DensityUtil.dip2px(context, 150));
        layoutParams.gravity = Gravity.END|Gravity.BOTTOM;
        layoutParams.rightMargin = DensityUtil.dip2px(context, 8);
        layoutParams.bottomMargin = DensityUtil.dip2px(context, 48);
        small.setLayoutParams(layoutParams);
        // Besides reordering the children, the surfaces' own z-order is set so the small feed is
        // placed above the full one.
        parentLayout.bringChildToFront(small);

        small.surface.setZOrderOnTop(true);
        full.surface.setZOrderOnTop(false);
    }

    /**
     * Shows or hides only the full-screen feed, and returns without change while Global.isOpen is
     * false.
     */
    public void setFront(boolean show) {
        if (backVideo != null) {
            if (!Global.isOpen) return;
            if (show) {
                if (!frontSelected) {
                    backVideo.setVisibility(View.VISIBLE);
                } else {
                    frontVideo.setVisibility(View.VISIBLE);
                }
            } else {
                if (!frontSelected) {
                    backVideo.setVisibility(View.GONE);
                } else {
                    frontVideo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Showing makes both feeds visible; hiding affects only the full-screen feed and leaves the
     * picture-in-picture as it was.
     */
    public void setUsbVideoBack(boolean show) {
        if (backVideo != null) {
            if (show) {
                backVideo.setVisibility(View.VISIBLE);
                frontVideo.setVisibility(View.VISIBLE);
            } else {
                if (!frontSelected) {
                    backVideo.setVisibility(View.GONE);
                } else {
                    frontVideo.setVisibility(View.GONE);
                }
            }
        }
    }

}
