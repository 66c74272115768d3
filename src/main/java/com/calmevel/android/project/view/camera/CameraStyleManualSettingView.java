/*
 * Presents four slider rows for brightness, sharpness, saturation and contrast, and pushes their
 * values to the camera through an ImageCommonSettingController. Construction inflates the layout,
 * wires the sliders and the back row, creates the controller and asks it for the locally held
 * parameters. The photograph detail in that reply seeds the four sliders. Releasing any slider
 * sends all four current values together in one call. The back row hands navigation to an OnClick
 * supplied by the host; while none is set, taps on it are ignored.
 */
package com.calmevel.android.project.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.bean.camera.ImageCommonParameters;
import com.calmevel.android.project.gimbal.camera.controller.ImageCommonSettingController;
import com.calmevel.android.project.gimbal.camera.ui.fragment.ParameterSettingFragment;
import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;

public class CameraStyleManualSettingView  extends LinearLayout {
    RelativeLayout backLayout;
    SeekBarRelativeLayout brightnessSeekBar;
    SeekBarRelativeLayout sharpnessSeekBar;
    SeekBarRelativeLayout saturationSeekBar;
    SeekBarRelativeLayout contrastSeekBar;

    /**
     * Created in initView, which every constructor runs, so setCameraStyleManualParameters finds
     * it set once the view exists.
     */
    private ImageCommonSettingController settingController = null;
    /**
     * Host navigation callback, settable directly or via setOnClick; it stays null until the host
     * assigns it, and back taps do nothing meanwhile.
     */
    public ParameterSettingFragment.OnClick onClick = null;

    public CameraStyleManualSettingView(Context context) {
        super(context);
        this.initView();
    }
    public CameraStyleManualSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }
    public CameraStyleManualSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    /**
     * Binds the four slider rows and the back row by id from the inflated layout, so any id change
     * in the layout must be mirrored here. Listeners are attached before the controller is built
     * and asked for values.
     */
    private void initView(){
        View view = LinearLayout.inflate(this.getContext(), R.layout.view_camera_style_manual_setting, this);
        backLayout = view.findViewById(R.id.rl_back);
        brightnessSeekBar = view.findViewById(R.id.sb_brightness);
        contrastSeekBar = view.findViewById(R.id.sb_contrast);
        saturationSeekBar = view.findViewById(R.id.sb_saturation);
        sharpnessSeekBar = view.findViewById(R.id.sb_sharpness);

        backLayout.setOnClickListener(v ->onBackClick(v));

        // Each slider row is initialised before its listener is attached. Only onStopTrackingTouch
        // acts, so values go out once per finished drag rather than on every progress step.
        brightnessSeekBar.initSeekBar();
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CameraStyleManualSettingView.this.setCameraStyleManualParameters();
            }
        });

        sharpnessSeekBar.initSeekBar();
        sharpnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same rule as brightness: one send when the drag on sharpness ends.
                CameraStyleManualSettingView.this.setCameraStyleManualParameters();
            }
        });

        saturationSeekBar.initSeekBar();
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                CameraStyleManualSettingView.this.setCameraStyleManualParameters();
            }
        });

        contrastSeekBar.initSeekBar();
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                CameraStyleManualSettingView.this.setCameraStyleManualParameters();
            }
        });

        // Of all the callback methods only onGetImageCommonParameters does anything. Success and
        // failure of set calls, including the day-night and white-balance ones, leave the sliders
        // where the user left them.
        this.settingController = new ImageCommonSettingController(new ImageCommonSettingController.ImageCommonCallback() {
            @Override
            public void onSetWhiteBalanceModeSuccess() {

            }

            @Override
            public void onSetWhiteBalanceModeFailure(WhiteBalance whiteBalance) {

            }

            @Override
            public void onSetPhotoGraphSuccess() {

            }

            @Override
            public void onSetPhotoGraphFailure(PhotographDetail photographDetail) {


            }

            @Override
            public void onGetImageCommonParameters(ImageCommonParameters imageCommonParameters) {
                PhotographDetail photographDetail = imageCommonParameters.getPhotographDetail();
                // No scaling is applied: a brightness of 50 in the photograph detail becomes
                // progress 50 on the brightness bar, and likewise for the other three.
                CameraStyleManualSettingView.this.brightnessSeekBar.setProgress(photographDetail.getBrightness());
                CameraStyleManualSettingView.this.sharpnessSeekBar.setProgress(photographDetail.getSharpness());
                CameraStyleManualSettingView.this.saturationSeekBar.setProgress(photographDetail.getSaturation());
                CameraStyleManualSettingView.this.contrastSeekBar.setProgress(photographDetail.getContrast());
            }

            @Override
            public void onGetParameterFailure() {

            }

            @Override
            public void onSetDayNightModeSuccess() {

            }

            @Override
            public void onSetDayNightModeFailure(DayNightMode mode) {

            }
        });
        // Requests the locally stored parameters; the reply comes through
        // onGetImageCommonParameters above and fills the sliders.
        this.settingController.getLocalImageCommonParameters();
    }

    private void onBackClick(View view){
        // Without a registered OnClick the back tap is dropped.
        if(this.onClick != null){
            this.onClick.backToMainSettingView();
        }
    }

    /**
     * Reads every slider at call time and sends them in the order brightness, sharpness,
     * saturation, contrast, which differs from the field order. For example, moving only contrast
     * still resends the other three unchanged values. It is public, so a host may also push the
     * current positions on demand.
     */
    public void setCameraStyleManualParameters() {
        settingController.setCameraStyleManualParameters(this.brightnessSeekBar.getProgress()
                , this.sharpnessSeekBar.getProgress()
                , this.saturationSeekBar.getProgress()
                , this.contrastSeekBar.getProgress());
    }

    /**
     * Equivalent to assigning the public onClick field.
     */
    public void setOnClick(@NonNull ParameterSettingFragment.OnClick onClick){
        this.onClick = onClick;
    }
}
