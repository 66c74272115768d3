/*
 * Shows four radio buttons for choosing the camera focus mode, plus a back row. Tapping a button
 * sends the matching FocusMode through an ImageCommonSettingController. Parameters reported back
 * through the controller's callback move the group selection to the reported mode. The back row
 * hands control to the OnClick set with setOnClick. Each constructor calls initView, which wires
 * everything and ends by asking the controller for the locally held parameters, so the group can
 * start on the stored mode.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.bean.camera.FocusMode;
import com.calmevel.android.project.bean.camera.ImageCommonParameters;
import com.calmevel.android.project.gimbal.camera.controller.ImageCommonSettingController;
import com.calmevel.android.project.gimbal.camera.ui.fragment.ParameterSettingFragment;
import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;

public class FocusingModeSettingView extends LinearLayout {

    RadioButton autoFocusButton;
    RadioButton farFocusButton;
    RadioButton fingerFocusButton;
    RadioButton nearFocusButton;

    RadioGroup focusModeGroup;
    RelativeLayout backLayout;

    /**
     * This field is public and replaceable, and initView fills it at the end. Every click handler
     * reads it at click time and checks it for null, so while it is null a tap sends nothing
     * instead of crashing.
     */
    public ImageCommonSettingController controller = null;
    /**
     * Stays null until setOnClick is called, and the back row ignores taps while it is null.
     */
    public ParameterSettingFragment.OnClick onClick = null;

    public FocusingModeSettingView(Context context) {
        super(context);
        initView();
    }

    public FocusingModeSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusingModeSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Inflates the layout into this view itself, so the findViewById calls below search the
        // inflated children. They must run after this line, or they find nothing.
        LinearLayout.inflate(getContext(), R.layout.view_focusing_mode_setting, this);

        autoFocusButton = findViewById(R.id.rb_focus_auto);
        farFocusButton = findViewById(R.id.rb_focus_far);
        fingerFocusButton = findViewById(R.id.rb_focus_finger);
        nearFocusButton = findViewById(R.id.rb_focus_near);
        focusModeGroup = findViewById(R.id.rg_focus_mode);

        backLayout = findViewById(R.id.rl_back);

        // click listeners
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClick) {
                    onClick.backToMainSettingView();
                }
            }
        });

        autoFocusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RadioButton is already checked when its click listener runs, so this guard
                // passes on every tap. A tap on the button that is already selected therefore
                // sends the same mode again.
                if (autoFocusButton.isChecked()) {
                    if (null != controller) {
                        controller.setFocusingMode(FocusMode.AUTO);
                    }
                }
            }
        });

        farFocusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (farFocusButton.isChecked()) {
                    if (null != controller) {
                        controller.setFocusingMode(FocusMode.FAR);
                    }
                }
            }
        });

        nearFocusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nearFocusButton.isChecked()) {
                    if (null != controller) {
                        controller.setFocusingMode(FocusMode.NEAR);
                    }
                }
            }
        });

        fingerFocusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fingerFocusButton.isChecked()) {
                    if (null != controller) {
                        controller.setFocusingMode(FocusMode.FINGER);
                    }
                }
            }
        });

        // Only the parameter report is handled here. The set-result and failure callbacks are
        // empty, so nothing in this view reverts a selection the user tapped.
        controller = new ImageCommonSettingController(new ImageCommonSettingController.ImageCommonCallback() {
            @Override
            public void onGetImageCommonParameters(ImageCommonParameters imageCommonParameters) {
                // check() selects by id without firing the buttons' click listeners, so syncing to
                // the reported mode never sends a command back. Any mode other than FAR, NEAR or
                // FINGER, including a null mode, selects auto.
                FocusMode focusMode = imageCommonParameters.getFocusMode();
                if (FocusMode.FAR == focusMode) {
                    focusModeGroup.check(R.id.rb_focus_far);
                } else if (FocusMode.NEAR == focusMode) {
                    focusModeGroup.check(R.id.rb_focus_near);
                } else if (FocusMode.FINGER == focusMode) {
                    focusModeGroup.check(R.id.rb_focus_finger);
                } else {
                    focusModeGroup.check(R.id.rb_focus_auto);
                }
            }

            @Override
            public void onGetParameterFailure() {

            }

            @Override
            public void onSetWhiteBalanceModeSuccess() {

            }

            @Override
            public void onSetWhiteBalanceModeFailure(WhiteBalance mode) {

            }

            @Override
            public void onSetDayNightModeSuccess() {

            }

            @Override
            public void onSetDayNightModeFailure(DayNightMode mode) {

            }

            @Override
            public void onSetPhotoGraphSuccess() {

            }

            @Override
            public void onSetPhotoGraphFailure(PhotographDetail photographDetail) {

            }
        });
        // get local parameters at first
        controller.getLocalImageCommonParameters();
    }

    /**
     * Registers the handler for the back row, and a later call replaces it.
     */
    public void setOnClick(@NonNull ParameterSettingFragment.OnClick onClick) {
        this.onClick = onClick;
    }
}
