/*
 * Builds the main camera parameter panel, with radio groups for colour versus black-and-white and
 * for auto, indoor or outdoor white balance. Two rows show the current camera style and focus mode
 * and open their own sub-panels through the OnClick handler. Each selection is sent through an
 * ImageCommonSettingController and shows a waiting dialog. The controller's callbacks close the
 * dialog, redraw everything from reported parameters, or put a group back on the mode returned
 * with a set failure. Each time the window becomes visible the panel requests parameters again,
 * and read failures are forwarded to the ParameterCallback.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.bean.camera.FocusMode;
import com.calmevel.android.project.bean.camera.ImageCommonParameters;
import com.calmevel.android.project.gimbal.camera.controller.ImageCommonSettingController;
import com.calmevel.android.project.gimbal.camera.ui.fragment.ParameterSettingFragment;
import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographStyle;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;

public class ParameterCommonSettingView extends LinearLayout {

    RadioButton blackWhiteButton;
    RadioButton colorButton;
    RadioButton autoWhiteBalanceButton;
    RadioButton indoorButton;
    RadioButton outdoorButton;

    RadioGroup colorGroup;
    RadioGroup whiteBalanceGroup;

    RelativeLayout cameraStyleLayout;
    RelativeLayout focusingModeLayout;

    TextView cameraStyleValue;
    TextView focusingModeValue;

    /**
     * Created lazily by showWaitDialog and then reused. Every controller callback below dismisses
     * it, so it stays up only while a request is pending.
     */
    private X30WaitingDialog waitDialog;

    public ImageCommonSettingController controller = null;
    public ParameterSettingFragment.OnClick onClick = null;
    /**
     * Receives only parameter read failures. It stays null until setParameterCallback is called,
     * and until then such failures are only logged.
     */
    public ParameterSettingFragment.ParameterCallback parameterCallback = null;

    public ParameterCommonSettingView(Context context) {
        super(context);
        initView();
    }

    public ParameterCommonSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ParameterCommonSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the lookups below search the inflated children.
        View view = LinearLayout.inflate(getContext(), R.layout.view_common_parameter_setting, this);

        blackWhiteButton = view.findViewById(R.id.rb_blackwhite);
        colorButton = view.findViewById(R.id.rb_color);

        autoWhiteBalanceButton = view.findViewById(R.id.rb_auto);
        indoorButton = view.findViewById(R.id.rb_indoor);
        outdoorButton = view.findViewById(R.id.rb_outdoor);

        colorGroup = view.findViewById(R.id.rg_color);
        whiteBalanceGroup = view.findViewById(R.id.rg_white_balance);

        cameraStyleLayout = view.findViewById(R.id.rl_camera_style);
        focusingModeLayout = view.findViewById(R.id.rl_focusing_mode);
        cameraStyleValue = view.findViewById(R.id.tv_camera_style_value);
        focusingModeValue = view.findViewById(R.id.tv_focusing_mode_value);
        // click listeners
        cameraStyleLayout.setOnClickListener(this::onCameraStyleClick);
        focusingModeLayout.setOnClickListener(this::onFocusingModeClick);
        // Colour, indoor and outdoor use method references, while black-and-white and auto use
        // anonymous listeners. All follow the same order: check the button, send the mode, then
        // show the dialog.
        colorButton.setOnClickListener(this::onColorClick);

        blackWhiteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A RadioButton is already checked when its click listener runs, so every tap
                // passes this guard. A repeat tap on the selected option resends the mode and
                // shows the dialog again.
                if (blackWhiteButton.isChecked()) {
                    if (null != controller) {
                        controller.setDayNightMode(DayNightMode.BLACKWHITE);
                        showWaitDialog();
                    }
                }
            }
        });

        autoWhiteBalanceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoWhiteBalanceButton.isChecked()) {
                    if (null != controller) {
                        controller.setWhiteBalanceMode(WhiteBalance.AUTO);
                        showWaitDialog();
                    }
                }
            }
        });

        indoorButton.setOnClickListener(this::onIndoorClick);
        outdoorButton.setOnClickListener(this::onOutdoorClick);

        // Built after the listeners are attached. The listeners read this field only at click
        // time, so they never act before it is set.
        controller = new ImageCommonSettingController(new ImageCommonSettingController.ImageCommonCallback() {

            @Override
            public void onGetImageCommonParameters(ImageCommonParameters imageCommonParameters) {
                Log.i("ParameterCommonSetting", "onGetImageCommonParameters");
                // Dismisses before the null check, so the dialog closes even when the report is
                // null.
                dismissWaitDialog();
                if (null != imageCommonParameters) {
                    updateUI(imageCommonParameters);
                }
            }

            @Override
            public void onGetParameterFailure() {
                Log.d("ParameterCommonSetting", "onGetParameterFailure");
                dismissWaitDialog();

                if (null != parameterCallback) {
                    parameterCallback.onGetParameterFailure();
                }
            }

            @Override
            public void onSetWhiteBalanceModeSuccess() {
                dismissWaitDialog();
            }

            @Override
            public void onSetWhiteBalanceModeFailure(WhiteBalance mode) {
                Log.i("ParameterCommonSetting", "onSetWhiteBalanceModeFailure");
                dismissWaitDialog();
                // Puts the group back on the mode handed back with the failure. check() does not
                // fire click listeners, so this rollback never sends a new request.
                resetWhiteBalanceMode(mode);
            }

            @Override
            public void onSetDayNightModeSuccess() {
                dismissWaitDialog();
            }

            @Override
            public void onSetDayNightModeFailure(DayNightMode mode) {
                Log.i("ParameterCommonSetting", "onSetDayNightModeFailure");
                dismissWaitDialog();
                // Applies the same rollback to the colour group.
                resetDayNightMode(mode);
            }

            @Override
            public void onSetPhotoGraphSuccess() {
                dismissWaitDialog();
            }

            // Photograph results only close the dialog. The camera style text changes only when
            // updateUI runs.
            @Override
            public void onSetPhotoGraphFailure(PhotographDetail photographDetail) {
                dismissWaitDialog();
            }
        });
    }

    /**
     * Both layout rows do nothing until setOnClick has been called.
     */
    private void onFocusingModeClick(View v) {
        if (null != onClick) {
            onClick.switchToFocusingModeView();
        }
    }

    private void onCameraStyleClick(View v) {
        if (null != onClick) {
            onClick.switchToCameraStyleView();
        }
    }

    private void onIndoorClick(View v) {
        if (indoorButton.isChecked()) {
            if (null != controller) {
                controller.setWhiteBalanceMode(WhiteBalance.INDOOR);
                showWaitDialog();
            }
        }
    }

    private void onOutdoorClick(View v) {
        if (outdoorButton.isChecked()) {
            if (null != controller) {
                controller.setWhiteBalanceMode(WhiteBalance.OUTDOOR);
                showWaitDialog();
            }
        }
    }

    private void onColorClick(View v) {
        if (colorButton.isChecked()) {
            if (null != controller) {
                controller.setDayNightMode(DayNightMode.COLOR);
                showWaitDialog();
            }
        }
    }

    /**
     * Redraws all four settings from one parameter set and requires getPhotographDetail() to be
     * non-null. Each chain ends in a default, so null or unlisted values show black-and-white, the
     * gorgeous style, auto focus and auto white balance.
     */
    public void updateUI(ImageCommonParameters imageCommonParameters) {
        if (null != imageCommonParameters) {
            // update day night mode
            if (DayNightMode.COLOR == imageCommonParameters.getDayNightMode()) {
                colorGroup.check(R.id.rb_color);
            } else {
                colorGroup.check(R.id.rb_blackwhite);
            }
            // update camera style
            PhotographStyle cameraStyle = imageCommonParameters.getPhotographDetail().getStyle();
            // STANDARD is shown with the camera_style_auto text and GENTLE with camera_style_soft.
            if (PhotographStyle.STANDARD == cameraStyle) {
                cameraStyleValue.setText(getContext().getString(R.string.camera_style_auto));
            } else if (PhotographStyle.GENTLE == cameraStyle) {
                cameraStyleValue.setText(getContext().getString(R.string.camera_style_soft));
            } else {
                cameraStyleValue.setText(getContext().getString(R.string.camera_style_gorgeous));
            }
            // update focus mode
            FocusMode focusMode = imageCommonParameters.getFocusMode();
            if (FocusMode.FAR == focusMode) {
                focusingModeValue.setText(getContext().getString(R.string.focusing_mode_far));
            } else if (FocusMode.NEAR == focusMode) {
                focusingModeValue.setText(getContext().getString(R.string.focusing_mode_near));
            } else if (FocusMode.FINGER == focusMode) {
                focusingModeValue.setText(getContext().getString(R.string.focusing_mode_finger));
            } else {
                focusingModeValue.setText(getContext().getString(R.string.focusing_mode_auto));
            }
            // update white balance mode
            WhiteBalance whiteBalance = imageCommonParameters.getWhiteBalance();
            if (WhiteBalance.INDOOR == whiteBalance) {
                whiteBalanceGroup.check(R.id.rb_indoor);
            } else if (WhiteBalance.OUTDOOR == whiteBalance) {
                whiteBalanceGroup.check(R.id.rb_outdoor);
            } else {
                whiteBalanceGroup.check(R.id.rb_auto);
            }
        }
    }

    /**
     * Moves the white balance group to the given mode. INDOOR and OUTDOOR map to their own
     * buttons, and any other value, including null, maps to auto.
     */
    public void resetWhiteBalanceMode(WhiteBalance whiteBalance) {
        if (WhiteBalance.INDOOR == whiteBalance) {
            whiteBalanceGroup.check(R.id.rb_indoor);
        } else if (WhiteBalance.OUTDOOR == whiteBalance) {
            whiteBalanceGroup.check(R.id.rb_outdoor);
        } else {
            whiteBalanceGroup.check(R.id.rb_auto);
        }
    }

    /**
     * COLOR selects the colour button, and any other value, including null, selects
     * black-and-white.
     */
    public void resetDayNightMode(DayNightMode dayNightMode) {
        if (DayNightMode.COLOR == dayNightMode) {
            colorGroup.check(R.id.rb_color);
        } else {
            colorGroup.check(R.id.rb_blackwhite);
        }
    }

    /**
     * Asks for the locally held parameters without showing the dialog, and does nothing if
     * controller is null.
     */
    public void loadParameterFromLocal() {
        if (null != controller) {
            controller.getLocalImageCommonParameters();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Runs on every change to VISIBLE, so returning to this panel requests the parameters
        // again. The dialog opened here is closed by whichever controller callback answers.
        if (visibility == View.VISIBLE) {
            controller.getImageCommonParameters();
            showWaitDialog();
        }
    }

    /**
     * Creates the dialog with this view's context on first use and reuses it after that.
     */
    public void showWaitDialog() {
        if (null == waitDialog) {
            waitDialog = new X30WaitingDialog(getContext());
        }
        waitDialog.show();
    }

    /**
     * Does nothing if no request has shown the dialog yet.
     */
    public void dismissWaitDialog() {
        if (null != waitDialog) {
            waitDialog.dismiss();
        }
    }

    public void setOnClick(@NonNull ParameterSettingFragment.OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * A later call replaces the previous callback.
     */
    public void setParameterCallback(@NonNull ParameterSettingFragment.ParameterCallback parameterCallback) {
        this.parameterCallback = parameterCallback;
    }
}
