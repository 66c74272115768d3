/*
 * Header view for a pull-to-refresh PtrFrameLayout that plays a frame animation in an image while
 * a refresh runs. Construction inflates the header layout and shows the first frame. The layout's
 * callbacks then drive it: refresh start builds a FrameAnimDriver that plays the frames from an
 * XML animation into the image, reset stops that driver, and the animation's completion puts the
 * first frame back.
 */
package com.calmevel.android.project.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmevel.android.project.R;
import com.calmevel.android.project.view.anim.FrameAnimDriver;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class RefreshHeader extends LinearLayout implements PtrUIHandler {

    ImageView headImage;

    FrameAnimDriver animDriver;

    public RefreshHeader(Context context) {
        super(context);
        initView();
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_lv_head, this);
        headImage = findViewById(R.id.vth_iv_head);
        headImage.setImageResource(R.drawable.png_anim_refresh_00000);
    }

    /**
     * Rounds to the nearest pixel: 70 dp at density 2.75 gives 192.5 + 0.5, which the cast turns
     * into 193.
     */
    protected int dp2px(float dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at 70 dp, whatever height the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp2px(70), MeasureSpec.EXACTLY));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // The driver is created only in onUIRefreshBegin, so a reset before any refresh finds it
        // null.
        if (animDriver != null) {
            animDriver.stop();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Every refresh start creates a new driver and replaces the field, so onUIReset can reach
        // only the latest one.
        animDriver = new FrameAnimDriver();
        animDriver.loadAnimFromXML(R.xml.anim_load, headImage, true, 0, new FrameAnimDriver.FrameAnimListener() {
            @Override
            public void onLoadFail() {
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                // Restores the same first frame that initView sets.
                headImage.setImageResource(R.drawable.png_anim_refresh_00000);
            }

            @Override
            public void onRepeat() {
            }
        });
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

}
