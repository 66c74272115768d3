/*
 * Shows and edits a fixed set of flight-controller parameters on a tab: speeds, return altitude,
 * maximum angle, yaw behaviour and, on newer firmware, the mission-end action. Reading sends a
 * request for allParams through VehicleApi, and getParameters copies whatever values the drone's
 * parameter attribute holds into the fields, dividing by 100 and converting units. Writing clears
 * paramsToWrite, lets validateAndStage check each field against its range and set values on the
 * Parameter objects, then sends the staged list. The same Parameter objects sit in both allParams
 * and paramsToWrite, so one object carries both the name that is read and the value that is
 * written.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.BaseFragment;
import com.calmevel.android.project.utils.StringUtil;
import com.calmevel.android.project.utils.UnitUtils;
import com.calmevel.android.project.view.SimpleColorSpinner;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParamsTabFragment extends BaseFragment {


    @BindView(R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(R.id.tv_read_params)
    TextView tvReadParams;
    @BindView(R.id.et_max_speed)
    EditText etMaxSpeed;
    @BindView(R.id.et_max_angel)
    EditText etMaxAngel;
    @BindView(R.id.et_back_altitude)
    EditText etBackAlt;
    @BindView(R.id.et_auto_speed)
    EditText etAutoSpeed;
    @BindView(R.id.et_back_speed)
    EditText etBackSpeed;
    @BindView(R.id.tv_ucross_state)
    TextView tv_ucross_state;

    @BindView(R.id.tv_max_speed_hint)
    TextView tvMaxSpeedHint;

    @BindView(R.id.tv_alt_hint)
    TextView tvAltHint;

    @BindView(R.id.tv_ab_space_hint)
    TextView tvAbSpaceHint;


    @BindView(R.id.tv_ab_speed_hint)
    TextView tvAbSpeedHint;

    @BindView(R.id.tv_auto_speed_hint)
    TextView tvAutoSpeedHint;

    @BindView(R.id.tv_speed_hint)
    TextView tvSpeedHint;

    @BindView(R.id.rb_back)
    RadioButton rbBack;

    @BindView(R.id.rb_hang)
    RadioButton rbHang;
    @BindView(R.id.rb_land)
    RadioButton rbLand;
    @BindView(R.id.simple_spinner)
    SimpleColorSpinner simpleColorSpinner;
    @BindView(R.id.et_guide_speed)
    EditText etGuideSpeed;
    @BindView(R.id.tv_guide_speed_hint)
    TextView tvGuideSpeedHint;

    private final Parameter wpYawBehaviorParam = new Parameter("WP_YAW_BEHAVIOR");
    private final Parameter rtlSpeedParam = new Parameter("RTL_SPEED");//返航速度
    private final Parameter guidedSpeedParam = new Parameter("GUIDED_SPEED");//引导速度
    private final List<Parameter> paramsToWrite = new ArrayList<>();
    private Unbinder unbinder;


    /**
     * Spinner labels; the selected index maps straight to the WP_YAW_BEHAVIOR value, 0 or 1, in
     * both validateAndStage and getParameters.
     */
    String[] avoidModes = {BaseApp.getResString(R.string.avoid_mode_1),
            BaseApp.getResString(R.string.avoid_mode_3)};
    Parameter loiterSpeedParam = new Parameter("WPNAV_LOIT_SPEED");
    Parameter rtlAltParam = new Parameter("RTL_ALT");
    Parameter autoSpeedParam = new Parameter("AUTO_SPEED");
    Parameter maxAngleParam = new Parameter("ANGLE_MAX");

    /**
     * Parameters requested on every read. The instance-initializer block runs in field order, so
     * every Parameter it adds must be declared above it; missionEndActParam, declared below, is
     * appended later by readFromFc.
     */
    private final List<Parameter> allParams = new ArrayList<Parameter>(7) {
        {
            add(loiterSpeedParam);
            add(rtlAltParam);
            add(autoSpeedParam);
            add(maxAngleParam);
            add(wpYawBehaviorParam);
            add(rtlSpeedParam);
            add(guidedSpeedParam);
        }
    };
    /**
     * Only read and written when the flight controller version is at least 190705.
     */
    Parameter missionEndActParam = new Parameter("MISSION_END_ACT");


    /**
     * The hint limits mirror bounds that validateAndStage checks: 35 for max and auto speed, 15
     * for return speed, 300 for return altitude and 50 for guided speed.
     */
    private void updateUnitHints() {
        tvMaxSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5f, 35));
        tvAbSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5f, 35));
        tvAutoSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5f, 35));
        tvSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5f, 15));
        tvAltHint.setText(UnitUtils.convertMToFootHint(0, 300));
        tvAbSpaceHint.setText(UnitUtils.convertMToFootHint(1, 20));
        tvGuideSpeedHint.setText(UnitUtils.convertMToMPHHint(0.5f, 50));
    }

    /**
     * Reads the six text fields, rejects blank, non-numeric or out-of-range input with a toast,
     * and otherwise sets each Parameter's value and appends it to paramsToWrite. On any early
     * return nothing is staged.
     */
    private void validateAndStage() {
        String maxAngle = etMaxAngel.getText().toString();
        String maxSpeed = etMaxSpeed.getText().toString();
        String backAlt = etBackAlt.getText().toString();
        String autoSpeed = etAutoSpeed.getText().toString();
        String backSpeed = etBackSpeed.getText().toString();
        String guidedSpeed = etGuideSpeed.getText().toString();
        // Blank input stops the method before parsing, so the range toast is never shown for an
        // empty field.
        if (StringUtil.isTrimBlank(maxSpeed)
                || StringUtil.isTrimBlank(backAlt)
                || StringUtil.isTrimBlank(autoSpeed)
                || StringUtil.isTrimBlank(maxAngle)
                || StringUtil.isTrimBlank(guidedSpeed)
                || StringUtil.isTrimBlank(backSpeed)
        ) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
            return;
        }

     /*
     * 1. 引导速度最高50mph
     * 2. RTL速度最高15mph
     * 3. 最大角度30° 最小角度15°
     * 4. 最小速度0.5mph
     * 5. 返航高度 0-300feet
     * */
        double maxAngleDou, maxSpeedDou, backAltDou, autoSpeedDou, backSpeedDou, guidedSpeedDou;
        // A non-numeric entry such as "1..5" throws here and ends with the range-error toast.
        try {
            maxAngleDou = Double.parseDouble(maxAngle);
            maxSpeedDou = Double.parseDouble(maxSpeed);
            backAltDou = Double.parseDouble(backAlt);
            autoSpeedDou = Double.parseDouble(autoSpeed);
            backSpeedDou = Double.parseDouble(backSpeed);
            guidedSpeedDou = Double.parseDouble(guidedSpeed);
        } catch (NumberFormatException e) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }

        // Each out-of-range field is blanked on its own so the user can see which entries failed;
        // the combined check below then shows a single toast.
        if (maxAngleDou < 15 || maxAngleDou > 30) {
            etMaxAngel.setText("");
        }
        // The bounds go through the same UnitUtils conversion with true that getParameters applies
        // before display, so they are compared in the unit the fields show.
        double minSecDou = UnitUtils.convertMPHToSec(0.5, true);
        double maxSecDou = UnitUtils.convertMPHToSec(35, true);

        double minBackSpeed = UnitUtils.convertMPHToSec(0.5, true);
        double maxBackSpeed = UnitUtils.convertMPHToSec(15, true);
        double maxGuidedSpeed = UnitUtils.convertMPHToSec(50, true);

        if (backSpeedDou < minBackSpeed || backSpeedDou > maxBackSpeed) {
            etBackSpeed.setText("");
        }
        if (maxSpeedDou < minSecDou || maxSpeedDou > maxSecDou) {
            etMaxSpeed.setText("");
        }
        //返航高度单位，1feet=0.3048m
        double minAltDou = UnitUtils.convertFtToM(0, true);
        double maxAltDou = UnitUtils.convertFtToM(300, true);
        if (backAltDou < minAltDou || backAltDou > maxAltDou) {
            etBackAlt.setText("");
        }
        double minAutoSpeedSec = UnitUtils.convertMPHToSec(0.5, true);
        double maxAutoSpeedSec = UnitUtils.convertMPHToSec(35, true);

        if (autoSpeedDou < minAutoSpeedSec || autoSpeedDou > maxAutoSpeedSec) {
            etAutoSpeed.setText("");
        }
        if (guidedSpeedDou < minAutoSpeedSec || guidedSpeedDou > maxGuidedSpeed) {
            etGuideSpeed.setText("");
        }

        // Same conditions as the per-field checks above; any one of them stops staging, so no
        // partial set of values is written.
        if (maxAngleDou < 15 || maxAngleDou > 30 ||
                maxSpeedDou < minSecDou || maxSpeedDou > maxSecDou ||
                backAltDou < minAltDou || backAltDou > maxAltDou ||
                autoSpeedDou < minAutoSpeedSec || autoSpeedDou > maxAutoSpeedSec ||
                backSpeedDou < minBackSpeed || backSpeedDou > maxBackSpeed ||
                guidedSpeedDou < minAutoSpeedSec || guidedSpeedDou > maxGuidedSpeed
        ) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
            return;
        }

        // Entered values are scaled by 100 and converted with false, the reverse of getParameters,
        // which converts with true and then divides by 100.
        double loiterSpeedVal = UnitUtils.convertMPHToSec(maxSpeedDou * 100, false);
        double rtlAltParamVal = UnitUtils.convertFtToM((float) (backAltDou * 100), false);
        double autoSpeedParamVal = UnitUtils.convertMPHToSec(autoSpeedDou * 100, false);
        double rtlSpeedParamVal = UnitUtils.convertMPHToSec(backSpeedDou * 100, false);
        double guidedSpeedParamVal = UnitUtils.convertMPHToSec(guidedSpeedDou * 100, false);
        guidedSpeedParam.setValue(guidedSpeedParamVal);
        loiterSpeedParam.setValue(loiterSpeedVal);
        rtlAltParam.setValue(rtlAltParamVal);
        autoSpeedParam.setValue(autoSpeedParamVal);
        rtlSpeedParam.setValue(rtlSpeedParamVal);
        // rbBack gives 2, rbHang 1 and rbLand 3, the same mapping getParameters uses. If no button
        // is checked, the parameter keeps its previous value but is still staged.
        if (aPiData.getFc_version() >= 190705) {
            if (rbBack.isChecked()) {
                missionEndActParam.setValue(2D);
            } else if (rbHang.isChecked()) {
                missionEndActParam.setValue(1D);
            } else if (rbLand.isChecked()) {
                missionEndActParam.setValue(3D);
            }
            paramsToWrite.add(missionEndActParam);
        }

        // The angle has no unit conversion: 25 in the field is staged as 2500, and 2500 read back
        // is shown as 25.0.
        maxAngleParam.setValue(maxAngleDou * 100);
        int selectedItemPosition = simpleColorSpinner.getSelectedItemPosition();
        // Spinner positions other than 0 and 1 leave the previous value, which is still staged
        // below.
        if (selectedItemPosition == 0) {
            wpYawBehaviorParam.setValue(0D);
        } else if (selectedItemPosition == 1) {
            wpYawBehaviorParam.setValue(1D);
        }

        // After this the list holds seven entries, or eight when MISSION_END_ACT was staged above.
        paramsToWrite.add(wpYawBehaviorParam);
        paramsToWrite.add(loiterSpeedParam);
        paramsToWrite.add(rtlAltParam);
        paramsToWrite.add(autoSpeedParam);
        paramsToWrite.add(maxAngleParam);
        paramsToWrite.add(rtlSpeedParam);
        paramsToWrite.add(guidedSpeedParam);
    }

    /**
     * Fills the fields from the drone's current parameter values. It sends no request itself;
     * readFromFc does that.
     */
    public void getParameters() {
        // Read the parameters held by the drone and update the UI.

        if (drone != null) {

            // Returns null when no parameters are known yet, in which case nothing on screen
            // changes.
            Parameters parameters = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
            if (parameters != null) {
                Parameter loiterSpeed = parameters.getParameter("WPNAV_LOIT_SPEED");
                Parameter rtlAlt = parameters.getParameter("RTL_ALT");
                Parameter autoSpeed = parameters.getParameter("AUTO_SPEED");
                Parameter maxAngel = parameters.getParameter("ANGLE_MAX");
                Parameter missionEndParam = parameters.getParameter("MISSION_END_ACT");
                Parameter wpYawParam = parameters.getParameter("WP_YAW_BEHAVIOR");
                Parameter rtlSpeed = parameters.getParameter("RTL_SPEED");
                Parameter guidedSpeed = parameters.getParameter("GUIDED_SPEED");

                // Each field is updated only when its parameter is present, so a missing one
                // leaves the old text. A value is converted with true, divided by 100 and shown
                // with two decimals; for example, a converted 550 is shown as "5.50".
                if (guidedSpeed != null) {
                    double speed = guidedSpeed.getValue();
                    speed = UnitUtils.convertMPHToSec(speed, true);
                    etGuideSpeed.setText(String.format(Locale.US, "%.2f", speed / 100));
                }
                if (rtlSpeed != null) {
                    double rtlSpeedVar = rtlSpeed.getValue();
                    rtlSpeedVar = UnitUtils.convertMPHToSec(rtlSpeedVar, true);
                    etBackSpeed.setText(String.format(Locale.US, "%.2f", rtlSpeedVar / 100));
                }
                if (missionEndParam != null) {
                    double misVal = missionEndParam.getValue();
                    // Values other than 1, 2 or 3 leave the radio selection unchanged.
                    if (misVal == 1) {
                        rbHang.setChecked(true);
                    } else if (misVal == 2) {
                        rbBack.setChecked(true);
                    } else if (misVal == 3) {
                        rbLand.setChecked(true);
                    }
                }
                if (maxAngel != null) {
                    double maxAngelVal = maxAngel.getValue();
                    etMaxAngel.setText(String.format(Locale.US, "%.1f", maxAngelVal / 100));
                }
                if (loiterSpeed != null) {
                    double loiterSpeedVal = loiterSpeed.getValue();
                    loiterSpeedVal = UnitUtils.convertMPHToSec(loiterSpeedVal, true);
                    etMaxSpeed.setText(String.format(Locale.US, "%.2f", loiterSpeedVal / 100));    //保留两位小数
                }
                if (rtlAlt != null) {
                    double rtlAltVal = rtlAlt.getValue();
                    rtlAltVal = UnitUtils.convertFtToM((float) rtlAltVal, true);    //保留两位小数
                    etBackAlt.setText(String.format(Locale.US, "%.2f", rtlAltVal / 100));
                }
                if (autoSpeed != null) {
                    double autoSpeedVal = autoSpeed.getValue();
                    autoSpeedVal = UnitUtils.convertMPHToSec(autoSpeedVal, true);
                    etAutoSpeed.setText(String.format(Locale.US, "%.2f", autoSpeedVal / 100));

                }

                // Values 0 and 1 select the matching spinner item; any other value leaves the
                // current selection.
                if (wpYawParam != null && simpleColorSpinner != null) {
                    double wpYawValue = wpYawParam.getValue();

                    if (wpYawValue == 0) {
                        simpleColorSpinner.setSelection(0);
                    } else if (wpYawValue == 1) {
                        simpleColorSpinner.setSelection(1);
                    }
                }
            }
        }

    }

    /**
     * The read text and the read button share one path; the write button stages and sends only
     * while the drone is connected.
     */
    @OnClick({R.id.tv_read_params, R.id.tv_write_params, R.id.read_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_read_params:
            case R.id.read_button:
                readFromFc();
                break;
            case R.id.tv_write_params:
                if (drone.isConnected()) {
                    // Cleared first so a repeated write does not resend entries staged by an
                    // earlier click.
                    paramsToWrite.clear();
                    // If validation fails, nothing is staged and the list passed on is empty.
                    validateAndStage();
                    Parameters parameters = new Parameters();
                    parameters.setParametersList(paramsToWrite);
                    VehicleApi.getApi(drone).writeParameters(parameters);
                }
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must happen before addData and updateUnitHints, which both use the bound views.
        View view = inflater.inflate(R.layout.fragment_tab_params, container, false);
        unbinder = ButterKnife.bind(this, view);
        simpleColorSpinner.addData(avoidModes);
        updateUnitHints();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if called a second time, so the reference is dropped after use.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Does nothing while disconnected. Otherwise it shows the read/write panel, hides the read
     * prompt and requests every listed parameter; the fields are filled separately by
     * getParameters.
     */
    public void readFromFc() {
        if (drone.isConnected()) {
            if (linearReadWrite.getVisibility() != View.VISIBLE) {
                linearReadWrite.setVisibility(View.VISIBLE);
            }
            if (tvReadParams.getVisibility() != View.GONE) {
                tvReadParams.setVisibility(View.GONE);
            }
            // The contains check keeps repeated reads from adding MISSION_END_ACT more than once.
            if (aPiData.getFc_version() >= 190705 && !allParams.contains(missionEndActParam)) {
                allParams.add(missionEndActParam);
            }
            Parameters parameters = new Parameters();
            parameters.setParametersList(allParams);
            VehicleApi.getApi(drone).readParameters(parameters);
        }
    }

}
