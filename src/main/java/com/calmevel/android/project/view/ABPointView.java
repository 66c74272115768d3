/*
 * A FrameLayout that inflates a bar of icons and turns taps on them into integer step codes for a
 * ControlListener. The main point icon either calls closeCruise on the drone's VehicleApi, when
 * status is 1, or toggles a mode panel that grows from its bottom edge and fades in, then fades
 * out when hidden. panelShown is shared with the animation callbacks and changes only when an
 * animation ends. refreshStatus swaps the main icon as status moves between 0 and 1.
 * setControlListener must be called before the mode, record, task-list or ivGimal icons are
 * tapped, because those branches call the listener directly.
 */
package com.calmevel.android.project.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.VehicleApi;

import org.britevel.services.android.impl.communication.model.Global;

public class ABPointView extends FrameLayout implements View.OnClickListener {

    /**
     * True only after a show animation ends and false only after a hide animation ends, so during
     * the 200 ms show it is still false and another tap starts a fresh show.
     */
    private boolean panelShown;
    private LinearLayout modeLayout;
    private RelativeLayout abLayout;
    private ImageView abPointIcon;
    private Drone drone;


    /**
     * Last value passed to refreshStatus, starting at 0; when it is 1 the main icon closes cruise
     * instead of toggling the panel.
     */
    private int status;

    /**
     * Receives the integer code chosen in onClick for the tapped icon.
     */
    public interface ControlListener {
        void controlPosition(int step);
    }

    private ControlListener controlListener;

    /**
     * Every constructor runs initViews, so the layout is inflated and the click handlers are wired
     * however the view is created.
     */
    public ABPointView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ABPointView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ABPointView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only an already shown panel is hidden; while it is still animating in, nothing happens.
     */
    private void hideIfShown() {
        if(panelShown) {
            hideModePanel();
        }
    }

    private void showModePanel() {
        if(modeLayout != null) {
            // Anchoring the pivot at the bottom edge makes scaleY grow upward; for example, a
            // height of 300 px gives pivotY 300.
            if(modeLayout.getPivotY() != modeLayout.getHeight()) {
                modeLayout.setPivotY(modeLayout.getHeight());
            }
            if(modeLayout.getVisibility() != View.VISIBLE) {
                modeLayout.setVisibility(View.VISIBLE);
            }
        }
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new LinearInterpolator());

        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(modeLayout, "alpha", 0f, 1f);
        objectAnimatorAlpha.setDuration(200);
        // Keyframes 0, 0.4 and 1 over 200 ms under the set's linear interpolator give about 100 ms
        // per segment.
        ObjectAnimator objectAnimatorScale = ObjectAnimator.ofFloat(modeLayout, "scaleY", 0f, 0.4f, 1f);
        objectAnimatorScale.setDuration(200);

        animSet.play(objectAnimatorAlpha).with(objectAnimatorScale);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                panelShown = true;
            }
        });
        animSet.start();
    }

    /**
     * Only alpha is animated, over 300 ms, so scaleY stays at 1 until the next show animation
     * resets it to 0 when it starts.
     */
    private void hideModePanel() {
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(modeLayout, "alpha", 1f, 0f);
        objectAnimatorAlpha.setDuration(300);
        objectAnimatorAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                panelShown = false;
                // INVISIBLE rather than GONE keeps the panel's space in the layout.
                if(modeLayout != null)
                    modeLayout.setVisibility(View.INVISIBLE);
            }
        });
        objectAnimatorAlpha.start();
    }

    /**
     * The layout is inflated straight into this view, and every icon routes its taps to onClick.
     */
    private void initViews() {
        View contentView = inflate(getContext(), R.layout.view_ab_point, this);
        ImageView ivAbAPoint = contentView.findViewById(R.id.iv_ab_a_point);
        ImageView ivAbBPoint = contentView.findViewById(R.id.iv_ab_b_point);
        ImageView ivAbCancel = contentView.findViewById(R.id.iv_ab_cancel);
        abPointIcon = contentView.findViewById(R.id.iv_ab_point);

        ImageView ivModeAtt = contentView.findViewById(R.id.iv_mode_att);
        ImageView ivModeManual = contentView.findViewById(R.id.iv_mode_manual);
        ImageView ivModeAb = contentView.findViewById(R.id.iv_mode_ab);

        ImageView ivRecord = contentView.findViewById(R.id.iv_record);

        ImageView ivGimal = contentView.findViewById(R.id.ivGimal);

        modeLayout = contentView.findViewById(R.id.rec_mode);
        abLayout = contentView.findViewById(R.id.rec_ab);
        ImageView taskListIv = contentView.findViewById(R.id.taskListIv);
        abLayout.setVisibility(GONE);
        // These start values match the first frame of showModePanel, so the panel does not flash
        // before it animates in.
        modeLayout.setVisibility(INVISIBLE);
        modeLayout.setScaleY(0);
        modeLayout.setAlpha(0);

        ivAbAPoint.setOnClickListener(this);
        ivAbBPoint.setOnClickListener(this);
        ivAbCancel.setOnClickListener(this);
        abPointIcon.setOnClickListener(this);

        ivModeAtt.setOnClickListener(this);
        ivModeManual.setOnClickListener(this);
        ivModeAb.setOnClickListener(this);

        ivRecord.setOnClickListener(this);
        taskListIv.setOnClickListener(this);
        ivGimal.setOnClickListener(this);

        // The drone is fetched once from the app singleton, and every later closeCruise call uses
        // this reference.
        drone = BaseApp.getInstance().getDrone();
    }

    private void togglePanel() {
        if(panelShown) {
            hideModePanel();
        } else {
            showModePanel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ab_point:
                // With status 1 the panel is not toggled. In both branches the rec_ab layout is
                // hidden afterwards.
                if(status  == 1) {
                    VehicleApi.getApi(drone).closeCruise(null);
                } else {
                    togglePanel();
                }
                abLayout.setVisibility(GONE);
                break;
            case R.id.iv_mode_att:
                hideIfShown();
                controlListener.controlPosition(4);
                break;
            case R.id.iv_mode_manual:
                hideIfShown();
                controlListener.controlPosition(5);
                break;
            case R.id.iv_mode_ab:
                controlListener.controlPosition(0);
                hideIfShown();
                break;
            case R.id.iv_record:
                hideIfShown();
                controlListener.controlPosition(7);
                break;
            case R.id.taskListIv:
                // Task-list taps are dropped while either Global.isMoveMode or Global.isHelpMode
                // is set.
                if(!Global.isMoveMode && !Global.isHelpMode) {
                    controlListener.controlPosition(1);
                }
                break;
            // Unlike the mode and record icons, this one leaves the mode panel as it is.
            case R.id.ivGimal:
                controlListener.controlPosition(6);
                break;
            default:
                break;
        }
    }

    /**
     * The icon changes only on a 0→1 or 1→0 transition. Any other value is still stored; for
     * example, 0→2 then 2→1 leaves the icon unchanged.
     */
    public void refreshStatus(byte status) {
        if(this.status == 0 && status == 1) {
            abPointIcon.setImageResource(R.drawable.close_cruise);
        }
        if(this.status == 1 && status == 0) {
            abPointIcon.setImageResource(R.drawable.main_mode);
        }
        this.status = status;
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

}
