/*
 * Shows a camera settings panel and turns taps on it into requests to a CameraSettingController.
 * The panel covers resolution, connection condition, defog and exposure mode with its iris, gain
 * and shutter values. Each request shows a shared waiting dialog, and the controller's callbacks
 * dismiss it, redraw the controls and roll a control back when a request fails. One ExposureDetail
 * record holds the exposure state. Mode choices and seek-bar releases change one part of it and
 * send the whole record, and controller replies replace it. Each time the window becomes visible,
 * the current parameters are fetched again.
 */
package com.calmevel.android.project.view.camera;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.gimbal.camera.controller.CameraSettingController;
import com.calmevel.android.project.gimbal.pojo.X30.Defog;
import com.calmevel.android.project.gimbal.pojo.X30.Exposure;
import com.calmevel.android.project.gimbal.pojo.X30.ExposureDetail;
import com.calmevel.android.project.gimbal.pojo.X30.Resolution;

public class CameraSettingView extends LinearLayout {

    DropboxSelectedItem exposureModeDropbox;
    CheckBox defogCheckBox;
    RadioGroup conditionGroup;
    RadioButton qualityRadio;
    RadioButton speedRadio;
    RadioGroup resolutionGroup;
    RadioButton sdRadio;
    RadioButton hdRadio;
    RadioButton fhdRadio;
    RelativeLayout exposureValueLayout;
    SeekBarRelativeLayout irisLayout;
    TextView exposureTitleText;
    SeekBarRelativeLayout gainLayout;
    SeekBarRelativeLayout shutterLayout;

    /**
     * Created in initViews, so it is non-null once any constructor returns.
     */
    public CameraSettingController controller = null;
    /**
     * Starts as an empty record until the camera's first reply replaces it; every exposure request
     * sends this whole object, so values set earlier go along with each later change.
     */
    ExposureDetail exposureDetail = new ExposureDetail();
    /**
     * Null until popupDropbox first runs; the exposure-mode handlers that dismiss it are reachable
     * only from that popup's buttons.
     */
    public PopupWindow popupWindow = null;
    public CameraSettingCallback settingCallback = null;

    /**
     * Created on first show and reused afterwards, so repeated show calls share one dialog.
     */
    private X30WaitingDialog waitDialog;

    /**
     * Runs from the popup's AUTO button. The request carries the iris, gain and shutter values
     * already in the record, and the exposure callbacks dismiss the dialog.
     */
    private void applyAutoExposure(View v) {
        popupWindow.dismiss();

        exposureDetail.setExposure(Exposure.AUTO);
        controller.setExposure(exposureDetail);

        showWaitDialog();
    }

    /**
     * The listener fires on click, so the isChecked test skips a click that leaves the button
     * unchecked; true asks for the quality condition, false (applySpeedCondition) for speed.
     */
    private void applyQualityCondition(View v) {
        if (qualityRadio.isChecked() && null != controller) {
            controller.setConnectConditon(true);
        }
    }

    /**
     * Unlike HD and FHD, no waiting dialog is shown for this request.
     */
    private void applySdResolution(View v) {
        if (sdRadio.isChecked() && null != controller) {
            controller.setCameraResolution(Resolution.SD);
        }
    }

    /**
     * The seek bar for the new mode is shown only when onSetExposureSuccess passes the reply to
     * resetExposure.
     */
    private void applyGainExposure(View v) {
        popupWindow.dismiss();

        irisLayout.setStep(1);
        exposureDetail.setExposure(Exposure.GAIN);
        controller.setExposure(exposureDetail);

        showWaitDialog();
    }

    private void applyHdResolution(View v) {
        if (hdRadio.isChecked() && null != controller) {
            controller.setCameraResolution(Resolution.HD);
            showWaitDialog();
        }
    }

    private void applyShutterExposure(View v) {
        popupWindow.dismiss();

        irisLayout.setStep(10);
        exposureDetail.setExposure(Exposure.SHUTTER);
        controller.setExposure(exposureDetail);

        showWaitDialog();
    }

    private void applyApertureExposure(View v) {
        popupWindow.dismiss();

        irisLayout.setStep(1);
        exposureDetail.setExposure(Exposure.APERTURE);
        controller.setExposure(exposureDetail);

        showWaitDialog();
    }

    private void applySpeedCondition(View v) {
        if (speedRadio.isChecked() && null != controller) {
            controller.setConnectConditon(false);
        }
    }

    private void applyFhdResolution(View v) {
        if (fhdRadio.isChecked() && null != controller) {
            controller.setCameraResolution(Resolution.FHD);
            showWaitDialog();
        }
    }

    /**
     * The click has already toggled the box, so its new state picks the request: checked sends
     * AUTO, unchecked sends OFF; onSetDefogFailure toggles it back.
     */
    private void applyDefog(View v) {
        if (null != defogCheckBox) {
            controller.setDefog(defogCheckBox.isChecked() ? Defog.AUTO : Defog.OFF);
            showWaitDialog();
        }
    }

    /**
     * inflate attaches the layout to this view. Each seek bar sends a request only when the finger
     * lifts, so one drag produces one request. All three start at progress 0 and hidden;
     * resetExposure or updateUI later shows the one that matches the camera's mode.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.view_camera_setting, this);

        fhdRadio = view.findViewById(R.id.cb_fhd);
        hdRadio = view.findViewById(R.id.cb_hd);
        qualityRadio = view.findViewById(R.id.cb_quality);
        sdRadio = view.findViewById(R.id.cb_sd);
        speedRadio = view.findViewById(R.id.cb_speed);
        conditionGroup = view.findViewById(R.id.rg_condition);
        resolutionGroup = view.findViewById(R.id.rg_resolution);
        exposureValueLayout = view.findViewById(R.id.rl_exposure_value);
        gainLayout = view.findViewById(R.id.sb_gain_value);
        irisLayout = view.findViewById(R.id.sb_iris_value);
        shutterLayout = view.findViewById(R.id.sb_shutter_value);
        exposureModeDropbox = view.findViewById(R.id.sp_exposure_mode);
        exposureTitleText = view.findViewById(R.id.tv_exposure_title);
        defogCheckBox = view.findViewById(R.id.cb_defog);

        exposureModeDropbox.setOnClickListener(this::popupDropbox);
        sdRadio.setOnClickListener(this::applySdResolution);
        hdRadio.setOnClickListener(this::applyHdResolution);
        fhdRadio.setOnClickListener(this::applyFhdResolution);
        qualityRadio.setOnClickListener(this::applyQualityCondition);
        speedRadio.setOnClickListener(this::applySpeedCondition);
        defogCheckBox.setOnClickListener(this::applyDefog);

        irisLayout.initSeekBar();
        irisLayout.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Minimum and maximum get the same value, so the camera is asked for one fixed
                // iris setting rather than a range.
                int value = seekBar.getProgress();
                exposureDetail.setIrisMax(value);
                exposureDetail.setIrisMin(value);

                controller.setExposure(exposureDetail);
            }
        });

        irisLayout.setProgress(0);
        irisLayout.setVisibility(GONE);

        gainLayout.initSeekBar();
        gainLayout.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress();
                exposureDetail.setGainMin(value);
                exposureDetail.setGainMax(value);

                controller.setExposure(exposureDetail);
            }
        });

        gainLayout.setProgress(0);
        gainLayout.setVisibility(GONE);

        shutterLayout.initSeekBar();
        shutterLayout.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar moves in tenths of the shutter value: progress 7 sends 70.0, and
                // resetExposure divides by 10 to go back, so 75.0 shows as progress 7.
                double value = seekBar.getProgress() * 10;

                exposureDetail.setShutterMax(value);
                exposureDetail.setShutterMin(value);

                controller.setExposure(exposureDetail);
            }
        });

        shutterLayout.setProgress(0);
        shutterLayout.setVisibility(GONE);

        // The controller reports results through these callbacks, which redraw the panel and close
        // the waiting dialog.
        controller = new CameraSettingController(new CameraSettingController.CameraSettingCallback() {
            @Override
            public void onGetCameraSettingParameters(Resolution resolution, boolean isQualityCondition, ExposureDetail tmpExposureDetail, Defog defog) {
                // Keeps the camera's record so later seek-bar changes build on its current values
                // instead of on stale ones.
                exposureDetail = tmpExposureDetail;
                updateUI(resolution, isQualityCondition, exposureDetail, defog);

                dismissWaitDialog();
            }

            @Override
            public void onSetResolutionSuccess(Resolution resolution) {
                // After a successful change the controller reconnects before the outer callback is
                // told the new resolution.
                controller.reconnect();
                dismissWaitDialog();

                if (null != settingCallback) {
                    settingCallback.onResolutionChanged(resolution);
                }
            }

            @Override
            public void onSetResolutionFailure(Resolution resolution) {
                // Rechecks the radio button for the resolution the controller passes back, undoing
                // the user's click in the group.
                resetResolution(resolution);
                dismissWaitDialog();
            }

            @Override
            public void onSetExposureSuccess(ExposureDetail exposure) {
                dismissWaitDialog();
                // Adopts the record the camera confirmed and shows the seek bar for its mode.
                resetExposure(exposure);
            }

            @Override
            public void onSetExposureFailure() {
                dismissWaitDialog();
                // Re-reads the camera's settings so the shared record and the UI drop the rejected
                // change. The dialog shows first, as a reply may come at once and dismiss it.
                showWaitDialog();
                controller.getCameraSettingParameters();
            }

            @Override
            public void onSetDefogFailure() {
                // The box was toggled by the click that sent the request, so flipping it restores
                // the camera's actual state.
                defogCheckBox.setChecked(!defogCheckBox.isChecked());
                dismissWaitDialog();
            }

            @Override
            public void onSetDefogSuccess() {
                dismissWaitDialog();
            }
        });
    }

    /**
     * All three constructors call initViews, so a view built from XML or from code is wired the
     * same way.
     */
    public CameraSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public CameraSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    public CameraSettingView(Context context) {
        super(context);

        initViews();
    }

    public void setCameraSettingCallback(@NonNull CameraSettingCallback callback) {
        settingCallback = callback;
    }

    public void showWaitDialog() {
        if (null == waitDialog) {
            waitDialog = new X30WaitingDialog(getContext());
        }
        waitDialog.show();
    }

    public void dismissWaitDialog() {
        if (null != waitDialog) {
            waitDialog.dismiss();
        }
    }

    /**
     * The context must be an Activity for this cast. When the window becomes visible the settings
     * are fetched and onGetCameraSettingParameters closes the dialog. Any other visibility closes
     * the dialog, and nothing is done once the activity is finishing.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (((Activity)this.getContext()).isFinishing()) {
            return;
        }

        if (View.VISIBLE == visibility) {
            controller.getCameraSettingParameters();
            showWaitDialog();
        } else {
            dismissWaitDialog();
        }
    }

    /**
     * Builds a new popup on each tap and pre-checks the radio for the current mode; if the mode
     * matches none of the four, none is checked. The popup is as wide as the tapped view and is
     * shifted up by 100 pixels so it overlaps it.
     */
    public void popupDropbox(View v) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.exposure_dropbox_list, null);
        RadioGroup group = contentView.findViewById(R.id.rg_exposure_dropbox);
        if (Exposure.AUTO == exposureDetail.getExposure()) {
            group.check(R.id.rb_auto);
        } else if (Exposure.APERTURE == exposureDetail.getExposure()) {
            group.check(R.id.rb_aperture);
        } else if (Exposure.GAIN == exposureDetail.getExposure()) {
            group.check(R.id.rb_gain);
        } else if (Exposure.SHUTTER == exposureDetail.getExposure()) {
            group.check(R.id.rb_shutter);
        }

        contentView.findViewById(R.id.rb_auto).setOnClickListener(this::applyAutoExposure);
        contentView.findViewById(R.id.rb_aperture).setOnClickListener(this::applyApertureExposure);
        contentView.findViewById(R.id.rb_gain).setOnClickListener(this::applyGainExposure);
        contentView.findViewById(R.id.rb_shutter).setOnClickListener(this::applyShutterExposure);

        popupWindow = new PopupWindow(contentView);

        int width = v.getWidth();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow.setHeight(height);
        popupWindow.setWidth(width);
        popupWindow.setBackgroundDrawable(null);
        // 点PopupWindow外侧及后退键取消	// 点PopupWindow的View可获取焦点
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v, 0, -100);
    }

    /**
     * Stores the record and redraws only the exposure controls. AUTO hides the value area and all
     * bars, and each other mode shows its own bar and title. Example: SHUTTER with a shutter
     * maximum of 120 sets progress 12. A mode outside the four changes no visibility.
     */
    public void resetExposure(ExposureDetail _exposureDetail) {
        exposureDetail = _exposureDetail;

        if (Exposure.AUTO == exposureDetail.getExposure()) {
            exposureModeDropbox.setText(getContext().getString(R.string.exposure_mode_auto));

            exposureValueLayout.setVisibility(GONE);
            irisLayout.setVisibility(GONE);
            gainLayout.setVisibility(GONE);
            shutterLayout.setVisibility(GONE);
        } else if (Exposure.APERTURE == exposureDetail.getExposure()) {
            exposureModeDropbox.setText(getContext().getString(R.string.exposure_mode_aperture));

            exposureValueLayout.setVisibility(VISIBLE);
            exposureTitleText.setText(getContext().getString(R.string.exposure_mode_aperture_title));
            irisLayout.setVisibility(VISIBLE);
            gainLayout.setVisibility(GONE);
            shutterLayout.setVisibility(GONE);

            irisLayout.setStep(1);
            irisLayout.setProgress(exposureDetail.getIrisMax());
        } else if (Exposure.GAIN == exposureDetail.getExposure()) {
            exposureModeDropbox.setText(getContext().getString(R.string.exposure_mode_gain));

            exposureValueLayout.setVisibility(VISIBLE);
            exposureTitleText.setText(getContext().getString(R.string.exposure_mode_gain_title));
            irisLayout.setVisibility(GONE);
            gainLayout.setVisibility(VISIBLE);
            shutterLayout.setVisibility(GONE);

            gainLayout.setStep(1);
            gainLayout.setProgress(exposureDetail.getGainMax());
        } else if (Exposure.SHUTTER == exposureDetail.getExposure()) {
            exposureModeDropbox.setText(getContext().getString(R.string.exposure_mode_shutter));

            exposureValueLayout.setVisibility(VISIBLE);
            exposureTitleText.setText(getContext().getString(R.string.exposure_mode_shutter_title));
            irisLayout.setVisibility(GONE);
            gainLayout.setVisibility(GONE);
            shutterLayout.setVisibility(VISIBLE);

            shutterLayout.setStep(10);
            shutterLayout.setProgress((int)(exposureDetail.getShutterMax() / 10.0));
        }

        irisLayout.invalidate();
    }

    /**
     * Any value other than SD or FHD, null included, checks the HD button.
     */
    public void resetResolution(Resolution resolution) {
        if (Resolution.SD == resolution) {
            resolutionGroup.check(R.id.cb_sd);
        } else if (Resolution.FHD == resolution) {
            resolutionGroup.check(R.id.cb_fhd);
        } else {
            resolutionGroup.check(R.id.cb_hd);
        }
    }

    /**
     * Redraws every control from one camera snapshot. Any defog value other than OFF checks the
     * box. Unlike resetExposure it does not store the record, which the controller callback
     * assigns to the field before calling here.
     */
    public void updateUI(Resolution resolution, boolean isQualityCondition, ExposureDetail _exposureDetail, Defog defog) {
        resetResolution(resolution);

        if (isQualityCondition) {
            conditionGroup.check(R.id.cb_quality);
        } else {
            conditionGroup.check(R.id.cb_speed);
        }

        if (Defog.OFF == defog) {
            defogCheckBox.setChecked(false);
        } else {
            defogCheckBox.setChecked(true);
        }

        Exposure exposure = _exposureDetail.getExposure();
        if (Exposure.AUTO == exposure) {
            exposureModeDropbox.setText(getContext().getString(R.string.exposure_mode_auto));

            exposureValueLayout.setVisibility(GONE);
            irisLayout.setVisibility(GONE);
            gainLayout.setVisibility(GONE);
            shutterLayout.setVisibility(GONE);
        } else if (Exposure.APERTURE == exposure) {
            exposureModeDropbox.setText(getContext().getString(R.string.exposure_mode_aperture));

            exposureValueLayout.setVisibility(VISIBLE);
            exposureTitleText.setText(getContext().getString(R.string.exposure_mode_aperture_title));
            irisLayout.setVisibility(VISIBLE);
            gainLayout.setVisibility(GONE);
            shutterLayout.setVisibility(GONE);

            irisLayout.setStep(1);
            irisLayout.setProgress(_exposureDetail.getIrisMax());
        } else if (Exposure.GAIN == exposure) {
            exposureModeDropbox.setText(getContext().getString(R.string.exposure_mode_gain));

            exposureValueLayout.setVisibility(VISIBLE);
            exposureTitleText.setText(getContext().getString(R.string.exposure_mode_gain_title));
            irisLayout.setVisibility(GONE);
            gainLayout.setVisibility(VISIBLE);
            shutterLayout.setVisibility(GONE);

            gainLayout.setStep(1);
            gainLayout.setProgress(_exposureDetail.getGainMax());
        } else if (Exposure.SHUTTER == exposure) {
            exposureModeDropbox.setText(getContext().getString(R.string.exposure_mode_shutter));

            exposureValueLayout.setVisibility(VISIBLE);
            exposureTitleText.setText(getContext().getString(R.string.exposure_mode_shutter_title));
            irisLayout.setVisibility(GONE);
            gainLayout.setVisibility(GONE);
            shutterLayout.setVisibility(VISIBLE);

            shutterLayout.setStep(10);
            shutterLayout.setProgress((int)(_exposureDetail.getShutterMax() / 10.0));
        }

        irisLayout.invalidate();
    }

    /**
     * Called only after a resolution change succeeds, once the controller has been told to
     * reconnect.
     */
    public interface CameraSettingCallback{
        void onResolutionChanged(Resolution resolution);
    }
}
