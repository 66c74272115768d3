/*
 * Shows a rectangular chooser frame over its own area to mark a tracking region, and reports the
 * frame's corners. The frame is positioned by translation and sized through its layout params. It
 * is drawn only while the view is enabled.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calmevel.android.project.R;

public class CameraTrackView extends FrameLayout{
    FrameLayout chooseView;
    Boolean enabled = false;


    public CameraTrackView(Context context) {
        super(context);
        initView();
    }

    public CameraTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CameraTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        FrameLayout view = (FrameLayout)FrameLayout.inflate(getContext(), R.layout.view_camera_track, this);
        chooseView = view.findViewById(R.id.vct_fl_choose);
    }

    /**
     * Disabling hides the frame at once. Enabling does not show it; that waits for the next
     * showTrackChoose.
     */
    public  void setEnAble(boolean enable){
        if(enable == false){
            chooseView.setVisibility(View.GONE);

        }

        this.enabled = enable;
    }

    public  boolean getEnAble(){
        return this.enabled;
    }

    public void hideTrackChoose(){
        chooseView.setVisibility(View.GONE);
    }

    /**
     * Corners may arrive in any order. The frame starts at the smaller coordinates, and its size
     * is the absolute difference, truncated to int. For example, left 300, right 100, top 50 and
     * bottom 200 give translation (100, 50), width 200 and height 150. Nothing happens while
     * disabled.
     */
    public void showTrackChoose(float left, float top, float right, float bottom){
        if(enabled){
            if(chooseView.getVisibility() == View.GONE){
                chooseView.setVisibility(View.VISIBLE);
            }
            chooseView.setTranslationX(Math.min(left, right));
            chooseView.setTranslationY(Math.min(top, bottom));

            ViewGroup.LayoutParams layoutParams = chooseView.getLayoutParams();
            layoutParams.height =  (int)Math.abs(bottom -top);
            layoutParams.width = (int)Math.abs(right -left);
            chooseView.setLayoutParams(layoutParams);

        }

    }

    /**
     * Width and height here come from the last layout pass, not from the layout params set in
     * showTrackChoose.
     */
    public Point getTrackViewBottomRight(){
        return new Point((int)chooseView.getTranslationX() + chooseView.getWidth(), (int)chooseView.getTranslationY()+ chooseView.getHeight());
    }

    public Point getTrackViewLeftTop(){
        return new Point((int)chooseView.getTranslationX(), (int)chooseView.getTranslationY());
    }
}
