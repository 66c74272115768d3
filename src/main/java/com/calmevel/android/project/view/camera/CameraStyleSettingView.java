/*
 * Offers a choice of three photograph styles as radio buttons, plus rows for going back and for
 * opening manual adjustment. Tapping a style button that ends up checked sends the matching
 * PhotographStyle through the ImageCommonSettingController created in initView. The controller's
 * reported parameters, or the style returned with a failed set, are mapped back onto the radio
 * group by updateUI. Navigation to the main or manual view is delegated to the host's OnClick and
 * dropped while none is set.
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
import com.calmevel.android.project.bean.camera.ImageCommonParameters;
import com.calmevel.android.project.gimbal.camera.controller.ImageCommonSettingController;
import com.calmevel.android.project.gimbal.camera.ui.fragment.ParameterSettingFragment;
import com.calmevel.android.project.gimbal.pojo.X30.DayNightMode;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographDetail;
import com.calmevel.android.project.gimbal.pojo.X30.PhotographStyle;
import com.calmevel.android.project.gimbal.pojo.X30.WhiteBalance;

public class CameraStyleSettingView extends LinearLayout {
    RadioButton autoRadioButton;
    RadioButton genRadioButton;
    RadioButton softRadioButton;
    RadioGroup  styleRadioGroup;
    RelativeLayout  backLayout;
    RelativeLayout  manualLayout;
    /**
     * Public and null-checked in the button handlers; it is assigned near the end of initView,
     * after the handlers are registered.
     */
    public ImageCommonSettingController controller = null;

    /**
     * Host navigation callback; null until setOnClick or a direct assignment.
     */
    public ParameterSettingFragment.OnClick onClick = null;
    public CameraStyleSettingView(Context context) {
        super(context);
        this.initView();
    }

    public CameraStyleSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public CameraStyleSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private void initView(){
        View view = LinearLayout.inflate(this.getContext(), R.layout.view_camera_style_setting, this);
        autoRadioButton = view.findViewById(R.id.rb_camera_style_auto);
        genRadioButton = view.findViewById(R.id.rb_camera_style_gen);
        softRadioButton = view.findViewById(R.id.rb_camera_style_soft);
        styleRadioGroup = view.findViewById(R.id.rg_camera_style);
        backLayout = view.findViewById(R.id.rl_back);
        manualLayout = view.findViewById(R.id.rl_manual);

        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CameraStyleSettingView.this.onClick != null){
                    CameraStyleSettingView.this.onClick.backToMainSettingView();
                }
            }
        });

        // Opening the manual sliders is left to the host through switchToCameraStyleManualView.
        manualLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CameraStyleSettingView.this.onClick != null){
                    CameraStyleSettingView.this.onClick.switchToCameraStyleManualView();
                }
            }
        });

        // Button to style mapping: auto sends STANDARD, gen sends FLAMBOYANT and soft sends
        // GENTLE. updateUI applies the reverse mapping, so both must change together.
        autoRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only when the tap leaves the button checked. Click listeners fire on taps,
                // not on RadioGroup.check in updateUI, so refreshing the buttons never resends a
                // style.
                if(CameraStyleSettingView.this.autoRadioButton.isChecked()){
                    if(CameraStyleSettingView.this.controller != null){
                        CameraStyleSettingView.this.controller.setPhotographStyleMode(PhotographStyle.STANDARD);
                    }

                }
            }
        });

        genRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CameraStyleSettingView.this.genRadioButton.isChecked()){
                    if(CameraStyleSettingView.this.controller != null){
                        CameraStyleSettingView.this.controller.setPhotographStyleMode(PhotographStyle.FLAMBOYANT);
                    }

                }
            }
        });

        softRadioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CameraStyleSettingView.this.softRadioButton.isChecked()){
                    if(CameraStyleSettingView.this.controller != null){
                        CameraStyleSettingView.this.controller.setPhotographStyleMode(PhotographStyle.GENTLE);
                    }

                }
            }
        });

        controller = new ImageCommonSettingController(new ImageCommonSettingController.ImageCommonCallback() {
            @Override
            public void onSetWhiteBalanceModeSuccess() {

            }

            @Override
            public void onSetWhiteBalanceModeFailure(WhiteBalance whiteBalance) {

            }

            @Override
            public void onSetPhotoGraphSuccess() {

            }

            // A failed set reports a photograph detail. Its style is re-applied to the buttons, so
            // the checked button follows the reported style rather than the tap.
            @Override
            public void onSetPhotoGraphFailure(PhotographDetail photographDetail) {
                resetPhotographStyle(photographDetail.getStyle());

            }

            @Override
            public void onGetImageCommonParameters(ImageCommonParameters imageCommonParameters) {
                PhotographDetail photographDetail = imageCommonParameters.getPhotographDetail();
                updateUI(photographDetail.getStyle());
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
        // Asks for the locally held parameters; the answer comes through
        // onGetImageCommonParameters.
        this.controller.getLocalImageCommonParameters();

    }


    /**
     * Public hook that only delegates to updateUI; here the set-failure callback uses it.
     */
    public void resetPhotographStyle (PhotographStyle style){
        this.updateUI(style);
    }

    public void setOnClick(@NonNull ParameterSettingFragment.OnClick onClick){
        this.onClick = onClick;
    }

    /**
     * GENTLE checks the soft button and FLAMBOYANT the gen button. STANDARD, any other value and
     * null all fall through to the auto button. Checking through the RadioGroup clears whichever
     * button was checked before.
     */
    public void updateUI(PhotographStyle style){
        if(PhotographStyle.GENTLE == style){
            this.styleRadioGroup.check(R.id.rb_camera_style_soft);
        }else if(PhotographStyle.FLAMBOYANT == style){
            this.styleRadioGroup.check(R.id.rb_camera_style_gen);

        }else{
            this.styleRadioGroup.check(R.id.rb_camera_style_auto);
        }
    }
}
