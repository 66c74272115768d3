/*
 * Reads, edits and writes a vehicle's battery failsafe settings, switching between two modes by
 * DroneStatus.getReverse1(). When that value is positive the tab uses the percent parameters
 * BATT_WARN_PERS and BATT_FS_PERS with ranges 20-80 and 10-30; otherwise it uses FS_BATT_WARNING
 * and FS_BATT_VOLTAGE with 7-110 and also offers voltage calibration. readFromFc requests the
 * current mode's parameter names, getParameters copies the returned values from the drone's
 * parameters attribute into the fields, and the upload button validates, stages and writes them.
 * The Parameter fields are shared, mutable objects reused by every read and write.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.BaseFragment;
import com.calmevel.android.project.utils.StringUtil;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.SmartStatus;
import com.raltatix.services.android.lib.model.AbstractCommandListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatteryTabFragment extends BaseFragment {

    @BindView(R.id.et_first_warn)
    EditText etFirstWarn;
    @BindView(R.id.et_second_warn)
    EditText etSecondWarn;
    @BindView(R.id.rb_land)
    RadioButton rbLand;
    @BindView(R.id.rec_bat)
    RelativeLayout recBat;
    @BindView(R.id.tv_quality_protect)
    TextView tvQualityP;
    @BindView(R.id.tv_warn_quality)
    TextView tvWarnP;
    @BindView(R.id.tv_fs_quality)
    TextView tvFsP;
    @BindView(R.id.tv_fs_hint)
    TextView tvFshint;
    @BindView(R.id.tv_se_quality)
    TextView tvSeQ;
    @BindView(R.id.tv_se_hint)
    TextView tvSeH;
    @BindView(R.id.tv_cal)
    TextView tvCal;
    @BindView(R.id.et_measure_battery)
    EditText etMeasureBattery;
    @BindView(R.id.tv_notice)
    TextView tv_notice;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rb_hang)
    RadioButton rbHang;
    @BindView(R.id.rb_back)
    RadioButton rbBack;
    @BindView(R.id.rb_close)
    RadioButton rbClose;
    @BindView(R.id.linear_read_write)
    LinearLayout linearReadWrite;
    @BindView(R.id.tv_read_params)
    TextView tvReadParams;
    @BindView(R.id.tv_bat)
    TextView tvBat;
    /**
     * Each Parameter is created once and then mutated: validateAndStageParams sets values on these
     * same objects before they are written, and the read list holds them too.
     */
    private Parameter batteryEnableParam = new Parameter("FS_BATT_ENABLE");
    private Parameter batteryVoltageParam = new Parameter("FS_BATT_VOLTAGE");
    private Parameter batteryWarningParam = new Parameter("FS_BATT_WARNING");
    private Parameter voltMultParam = new Parameter("BATT_VOLT_MULT");
    private Parameter warnPersParam = new Parameter("BATT_WARN_PERS");
    private Parameter failsafePersParam = new Parameter("BATT_FS_PERS");

    /**
     * Starts with FS_BATT_ENABLE only, and collectReadParams adds the mode-specific names later.
     * The list only grows, so once both modes have been seen it holds all six names.
     */
    private List<Parameter> paramsToRead = new ArrayList<Parameter>(4) {

        {
            add(batteryEnableParam);
        }
    };

    /**
     * Rebuilt on each upload: onClick clears it and validateAndStageParams refills it, so it stays
     * empty when validation stops early.
     */
    private List<Parameter> paramsToWrite = new ArrayList<>();

    /**
     * Maps the FS_BATT_ENABLE value to a radio button: 0 to rbClose, 3 to rbBack, 6 to rbHang, 8
     * to rbLand. Any other value leaves the current selection untouched, and
     * validateAndStageParams applies the reverse mapping.
     */
    private void selectActionRadio(double action) {
        if (action == 0) {
            rbClose.setChecked(true);
        } else if (action == 3) {
            rbBack.setChecked(true);
        } else if (action == 6) {
            rbHang.setChecked(true);
        } else if (action == 8) {
            rbLand.setChecked(true);
        }
    }


    private void collectReadParams() {

        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");

        // The contains checks keep names unique, so repeated reads do not add duplicate entries to
        // the request.
        if (droneStatus.getReverse1() > 0) {
            if (!paramsToRead.contains(warnPersParam)) {
                paramsToRead.add(warnPersParam);
            }
            if (!paramsToRead.contains(failsafePersParam)) {
                paramsToRead.add(failsafePersParam);
            }
        } else {
            // BATT_VOLT_MULT is requested in this mode, but getParameters does not display it.
            if (!paramsToRead.contains(batteryVoltageParam)) {
                paramsToRead.add(batteryVoltageParam);
            }
            if (!paramsToRead.contains(batteryWarningParam)) {
                paramsToRead.add(batteryWarningParam);
            }
            if (!paramsToRead.contains(voltMultParam)) {
                paramsToRead.add(voltMultParam);
            }
        }
    }

    private void validateAndStageParams() {

        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        int reverse1 = droneStatus.getReverse1();

        // etFirstWarn holds the warning level and etSecondWarn the lower failsafe level.
        String failsafeText = etSecondWarn.getText().toString();
        String warnText = etFirstWarn.getText().toString();
        //第一报警和第二报警的填写有空置不写入
        if (StringUtil.isTrimBlank(failsafeText) || StringUtil.isTrimBlank(warnText)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null));
            return;
        }

        // Only blank text is rejected above; non-numeric text reaches parseDouble and throws
        // NumberFormatException, which is not caught here.
        double warnLevel = Double.parseDouble(warnText);
        double failsafeLevel = Double.parseDouble(failsafeText);
        // In voltage mode both values must lie in 7-110. Each out-of-range field is emptied on its
        // own before one toast is shown; for example, warn 120 with failsafe 20 empties only
        // etFirstWarn.
        if (reverse1 <= 0) {
            if (warnLevel < 7 || warnLevel > 110) {
                etFirstWarn.setText("");
            }
            if (failsafeLevel < 7 || failsafeLevel > 110) {
                etSecondWarn.setText("");
            }
            if (warnLevel < 7 || warnLevel > 110 || failsafeLevel < 7 || failsafeLevel > 110) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                return;
            }
        } else {
            if (warnLevel < 20 || warnLevel > 80) {
                etFirstWarn.setText("");
            }
            if (failsafeLevel < 10 || failsafeLevel > 30) {
                etSecondWarn.setText("");
            }
            if (warnLevel < 20 || warnLevel > 80 || failsafeLevel < 10 || failsafeLevel > 30) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error));
                return;
            }
        }

        // The warning level must be strictly above the failsafe level: 22.2 over 21.0 passes,
        // while 20 and 20 is rejected.
        if (warnLevel <= failsafeLevel) {
            BaseApp.toastShort(BaseApp.getResString(R.string.bat_error));
            return;
        }
        // If no radio is checked, batteryEnableParam keeps whatever value it last held and is
        // still staged.
        if (rbClose.isChecked()) {
            batteryEnableParam.setValue(0);
        } else if (rbBack.isChecked()) {
            batteryEnableParam.setValue(3);
        } else if (rbHang.isChecked()) {
            batteryEnableParam.setValue(6);
        } else if (rbLand.isChecked()) {
            batteryEnableParam.setValue(8);
        }
        paramsToWrite.add(batteryEnableParam);
        // The staging order is enable first, then failsafe, then warning; the other mode's
        // parameters are never added.
        if (reverse1 <= 0) {
            batteryVoltageParam.setValue(failsafeLevel);
            batteryWarningParam.setValue(warnLevel);
            paramsToWrite.add(batteryVoltageParam);
            paramsToWrite.add(batteryWarningParam);
        } else {
            failsafePersParam.setValue(failsafeLevel);
            warnPersParam.setValue(warnLevel);
            paramsToWrite.add(failsafePersParam);
            paramsToWrite.add(warnPersParam);
        }
    }

    private void calibrateBattery() {
        float assignVoltage = Float.parseFloat(etMeasureBattery.getText().toString());
        // Clamps the entered voltage to 6-110 and writes the clamped value back to the field, so
        // 120 is both sent and shown as 110. Blank or non-numeric text throws from parseFloat.
        if (assignVoltage < 6) {
            assignVoltage = 6;
            etMeasureBattery.setText("6");
        }
        if (assignVoltage > 110) {
            assignVoltage = 110;
            etMeasureBattery.setText("110");
        }
        // Each callback only shows a toast; nothing is retried after an error or a timeout.
        VehicleApi.getApi(drone).setCalbrationBat(assignVoltage, new AbstractCommandListener() {
            @Override
            public void onSuccess() {
                BaseApp.toastShort(BaseApp.getResString(R.string.send_success));
            }

            @Override
            public void onError(int executionError) {
                BaseApp.toastShort(BaseApp.getResString(R.string.send_fail));
            }

            @Override
            public void onTimeout() {
                BaseApp.toastShort(BaseApp.getResString(R.string.send_timeout));
            }
        });
    }

    public void getParameters() {
        if (drone == null) return;
        Parameters parameters = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS");
        if (parameters != null) {
            Parameter batEn = parameters.getParameter("FS_BATT_ENABLE");
            Parameter batWarn = parameters.getParameter("FS_BATT_WARNING");
            Parameter batVol = parameters.getParameter("FS_BATT_VOLTAGE");
            Parameter batWar = parameters.getParameter("BATT_WARN_PERS");
            Parameter batFs = parameters.getParameter("BATT_FS_PERS");

            if (batEn != null) {
                selectActionRadio(batEn.getValue());
            }
            // Values are formatted with Locale.US to two decimals, so the text always uses a dot
            // and parses back with Double.parseDouble on upload; for example, 22.2 shows as 22.20.
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            int reverse1 = droneStatus.getReverse1();
            if (reverse1 <= 0) {
                if (batWarn != null) {
                    etFirstWarn.setText(String.format(Locale.US, "%.2f", batWarn.getValue()));
                }
                if (batVol != null) {
                    etSecondWarn.setText(String.format(Locale.US, "%.2f", batVol.getValue()));
                }
            } else {
                if (batWar != null) {
                    etFirstWarn.setText(String.format(Locale.US, "%.2f", batWar.getValue()));
                }
                if (batFs != null) {
                    etSecondWarn.setText(String.format(Locale.US, "%.2f", batFs.getValue()));
                }
            }

        }
    }

    public void initViews() {
        //根据是否是智能电池做处理
        if (drone != null) {
            DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            int reverse1 = droneStatus.getReverse1();
            // In the positive mode the measure field, its title and its notice are hidden,
            // matching onClick, which calibrates only in the other mode. Nothing changes when
            // drone is null.
            if (reverse1 > 0) {
                tvQualityP.setText(getString(R.string.low_quality));
                tvWarnP.setText(getString(R.string.alarm_quality));
                tvFsP.setText(getString(R.string.first_quality));
                tvFshint.setText("(20-80%)");
                tvSeQ.setText(getString(R.string.second_quality));
                tvSeH.setText("(10-30%)");
                tvCal.setText(getString(R.string.voltage_calibration_smart));
                etMeasureBattery.setVisibility(View.INVISIBLE);
                tv_title.setVisibility(View.INVISIBLE);
                tv_notice.setVisibility(View.INVISIBLE);
            } else {
                tvQualityP.setText(getString(R.string.low_voltage_protect));
                tvWarnP.setText(getString(R.string.alarm_voltage));
                tvFsP.setText(getString(R.string.level_voltage));
                tvFshint.setText("(7-110V)");
                tvSeQ.setText(getString(R.string.secondary_voltage));
                tvSeH.setText("(7-110V)");
                tvCal.setText(getString(R.string.voltage_calibration));
                etMeasureBattery.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_notice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both the read and read-first buttons call readFromFc; upload does nothing unless the drone
     * reports connected.
     */
    @OnClick({R.id.tv_read_params, R.id.tv_upload_first_tv, R.id.tv_read_first})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_read_params:
                readFromFc();
                break;
            // The read-first button only reads, like the read button.
            case R.id.tv_read_first:
                readFromFc();
                break;
            case R.id.tv_upload_first_tv:
                if (drone.isConnected()) {
                    // Clearing first means each upload sends only what this validation staged; if
                    // validation returns early, the write request carries an empty list.
                    paramsToWrite.clear();
                    validateAndStageParams();
                    Parameters parameters = new Parameters();
                    parameters.setParametersList(paramsToWrite);
                    VehicleApi.getApi(drone).writeParameters(parameters);
                    DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                    int reverse1 = droneStatus.getReverse1();
                    // Calibration follows the write only in voltage mode, and only when the
                    // measure field is not blank.
                    if (reverse1 <= 0) {
                        String text = etMeasureBattery.getText().toString();
                        if (StringUtil.isTrimBlank(text)) {
                            return;
                        }
                        double measuredVoltage = Double.parseDouble(text);
                        // Clamps the field text to 7-110 before calibrateBattery re-reads it; for
                        // example, 5 becomes 7, which then passes calibrateBattery's own floor of
                        // 6 unchanged.
                        if (measuredVoltage < 7) {
                            etMeasureBattery.setText("7");
                        }
                        if (measuredVoltage > 110) {
                            etMeasureBattery.setText("110");
                        }
                        calibrateBattery();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_battery, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public void readFromFc() {
        if (!drone.isConnected()) {
            return;
        }
        // The first read reveals the read/write row and hides the read button; later reads find
        // them already set.
        if (linearReadWrite.getVisibility() != View.VISIBLE) {
            linearReadWrite.setVisibility(View.VISIBLE);
        }
        if (tvReadParams.getVisibility() != View.GONE) {
            tvReadParams.setVisibility(View.GONE);
        }
        // collectReadParams must run first so that the request includes the current mode's names.
        collectReadParams();
        Parameters parameters = new Parameters();
        parameters.setParametersList(paramsToRead);
        VehicleApi.getApi(drone).readParameters(parameters);
    }

    public void showBatt() {
        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
        // Voltage mode shows getVolt directly. Otherwise the smart status text is parsed as a
        // short and divided by 100, so 1250 becomes 12.5; text outside the short range throws.
        if (droneStatus.getReverse1() <= 0) {
            double volt = droneStatus.getVolt();
            tvBat.setText(getString(R.string.volt_params, volt));
        } else {
            SmartStatus smartStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS");
            short rangeVol = Short.parseShort(smartStatus.getVol());
            float v = rangeVol / 100f;
            tvBat.setText(getString(R.string.volt_params, v));
        }
    }
}
