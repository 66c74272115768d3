/*
 * Runs a four-step stick calibration for remote channels 1 to 4 from one button and writes the
 * results as RC1 to RC4 MIN, MAX and TRIM parameters. Each press runs the branch for
 * calibrationStep: start calibration on the vehicle, switch from recording extremes to recording
 * centres, validate and write the parameters, then end calibration. getParamsRc must be fed input
 * samples from outside; it widens per-channel ranges while calibrating, overwrites centres while
 * recordingMid, and always shows the live values. The move from the write step to the end step
 * comes from getParameters, not from the button.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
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
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.model.AbstractCommandListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.britevel.services.android.impl.core.drone.variables.RC;

import timber.log.Timber;

public class FragmentTabRemoteCalibration extends BaseFragment {

    /**
     * Base PWM value for the save checks and the seek bars; every accepted bound is an offset from
     * it.
     */
    private final int minPwm = 900;
    /**
     * These objects are reused on every save: their values are set in place and the same instances
     * are added to parameterList again.
     */
    private final Parameter rc1Min = new Parameter("RC1_MIN");
    private final Parameter rc2Min = new Parameter("RC2_MIN");
    private final Parameter rc3Min = new Parameter("RC3_MIN");
    private final Parameter rc4Min = new Parameter("RC4_MIN");
    private final Parameter rc1Max = new Parameter("RC1_MAX");
    private final Parameter rc2Max = new Parameter("RC2_MAX");
    private final Parameter rc3Max = new Parameter("RC3_MAX");
    private final Parameter rc4Max = new Parameter("RC4_MAX");
    private final Parameter rc1Trim = new Parameter("RC1_TRIM");
    private final Parameter rc2Trim = new Parameter("RC2_TRIM");
    private final Parameter rc3Trim = new Parameter("RC3_TRIM");
    private final Parameter rc4Trim = new Parameter("RC4_TRIM");
    private final List<Parameter> parameterList = new ArrayList<>();
    /**
     * calibrating gates range tracking and recordingMid gates centre capture in getParamsRc.
     */
    private boolean calibrating, recordingMid;
    /**
     * Button state: 0 idle or starting, 1 extremes being recorded, 2 centres being recorded, 3
     * written and ready to end; any other value makes a press do nothing.
     */
    private int calibrationStep = 0;
    private Unbinder unbinder;
    /**
     * Each range is {lowest, highest} seen on one channel; starting both at 1500 means a channel
     * that never moves keeps min and max of 1500, which fails the save checks.
     */
    private int[] rollRange = new int[]{1500, 1500};
    private int[] pitchRange = new int[]{1500, 1500};
    private int[] motorRange = new int[]{1500, 1500};
    private int[] yawRange = new int[]{1500, 1500};

    /**
     * Per-channel arrays ordered roll, pitch, motor, yaw, matching parameter channels 1 to 4 and
     * the first four input entries.
     */
    private int[] midValues = new int[]{1500, 1500, 1500, 1500};
    private int[] maxValues = new int[]{1500, 1500, 1500, 1500};
    private int[] minValues = new int[]{1500, 1500, 1500, 1500};
    @BindView(R.id.tv_start_remote)
    TextView tvStartRemote;
    @BindView(R.id.tv_remote_content)
    TextView tvRemoteContent;
    @BindView(R.id.tv_roll)
    TextView tvRoll;
    @BindView(R.id.tv_pitch)
    TextView tvPitch;
    @BindView(R.id.tv_motor)
    TextView tvMotor;
    @BindView(R.id.tv_yaw)
    TextView tvYaw;
    @BindView(R.id.sbar_1)
    SeekBar seekBarRoll;
    @BindView(R.id.sbar_2)
    SeekBar seekBarPitch;
    @BindView(R.id.sbar_3)
    SeekBar seekBarMotor;
    @BindView(R.id.sbar_4)
    SeekBar seekBarYaw;
    @BindView(R.id.sbar_5)
    SeekBar seekBarMode;

    /**
     * Called when each calibration starts, so extremes or centres from an earlier run cannot carry
     * into the new one.
     */
    private void resetRanges() {
        for (int i = 0; i < midValues.length; i++) {
            midValues[i] = 1500;
            maxValues[i] = 1500;
            minValues[i] = 1500;
        }
        for (int i = 0; i < rollRange.length; i++) {
            rollRange[i] = 1500;
            pitchRange[i] = 1500;
            motorRange[i] = 1500;
            yawRange[i] = 1500;
        }
    }

    private void saveParameters() {
        int min1 = minValues[0];
        int min2 = minValues[1];
        int min3 = minValues[2];
        int min4 = minValues[3];
        int max1 = maxValues[0];
        int max2 = maxValues[1];
        int max3 = maxValues[2];
        int max4 = maxValues[3];
        int mid1 = midValues[0];
        int mid2 = midValues[1];
        int mid3 = midValues[2];
        int mid4 = midValues[3];
        // Bounds are offsets from minPwm (900): min must lie in 900 to 1200, max in 1800 to 2100
        // and centre in 1400 to 1600. A min of 1250, for example, fails here and resets the flow
        // without writing anything.
        if (min1 > minPwm + 300 || min1 < minPwm) {
            resetCalibration();
            return;
        }
        if (min2 > minPwm + 300 || min2 < minPwm) {
            resetCalibration();
            return;
        }
        if (min3 > minPwm + 300 || min3 < minPwm) {
            resetCalibration();
            return;
        }
        if (min4 > minPwm + 300 || min4 < minPwm) {
            resetCalibration();
            return;
        }
        if (max1 > minPwm + 1200 || max1 < minPwm + 900) {
            resetCalibration();
            return;
        }
        if (max2 > minPwm + 1200 || max2 < minPwm + 900) {
            resetCalibration();
            return;
        }
        if (max3 > minPwm + 1200 || max3 < minPwm + 900) {
            resetCalibration();
            return;
        }
        if (max4 > minPwm + 1200 || max4 < minPwm + 900) {
            resetCalibration();
            return;
        }
        if (mid1 > minPwm + 700 || mid1 < minPwm + 500) {
            resetCalibration();
            return;
        }
        if (mid2 > minPwm + 700 || mid2 < minPwm + 500) {
            resetCalibration();
            return;
        }
        if (mid3 > minPwm + 700 || mid3 < minPwm + 500) {
            resetCalibration();
            return;
        }
        if (mid4 > minPwm + 700 || mid4 < minPwm + 500) {
            resetCalibration();
            return;
        }
        // Cleared first because the same list is refilled on each save; without this a second save
        // would send every parameter twice.
        parameterList.clear();
        rc1Min.setValue(min1);
        rc2Min.setValue(min2);
        rc3Min.setValue(min3);
        rc4Min.setValue(min4);
        rc1Max.setValue(max1);
        rc2Max.setValue(max2);
        rc3Max.setValue(max3);
        rc4Max.setValue(max4);
        rc1Trim.setValue(mid1);
        rc2Trim.setValue(mid2);
        rc3Trim.setValue(mid3);
        rc4Trim.setValue(mid4);
        parameterList.add(rc1Min);
        parameterList.add(rc2Min);
        parameterList.add(rc3Min);
        parameterList.add(rc4Min);
        parameterList.add(rc1Max);
        parameterList.add(rc2Max);
        parameterList.add(rc3Max);
        parameterList.add(rc4Max);
        parameterList.add(rc1Trim);
        parameterList.add(rc2Trim);
        parameterList.add(rc3Trim);
        parameterList.add(rc4Trim);

        // Sent as one batch; no result is awaited here, so the step stays at 2 until getParameters
        // advances it.
        Parameters parameters = new Parameters();
        parameters.setParametersList(parameterList);
        VehicleApi.getApi(drone).writeParameters(parameters);
    }

    /**
     * Widens range in place and returns that same array; else-if suffices because min never
     * exceeds max. From {1500,1500}, input 1100 gives {1100,1500} and a later 1900 gives
     * {1100,1900}.
     */
    private int[] updateRange(int[] range, int input) {
        int min = range[0];
        int max = range[1];
        if (input < min) {
            range[0] = input;
        } else if (input > max) {
            range[1] = input;
        }
        return range;
    }

    /**
     * Returns the button to its start state after a failed check; calibrating is left alone
     * because step 1 has already set it to false.
     */
    private void resetCalibration() {
        tvStartRemote.setText(getString(R.string.start_remote));
        recordingMid = false;
        calibrationStep = 0;
        tvRemoteContent.setText(getString(R.string.adjust_fail_data));
    }

    /**
     * Moves the flow from 2 to 3 so the next press ends calibration; the success message is logged
     * at error level.
     */
    public void getParameters() {
        tvRemoteContent.setText(BaseApp.getResString(R.string.remote_tip_2));
        tvStartRemote.setText(BaseApp.getResString(R.string.button_setup_done));
        calibrationStep += 1;
        Timber.e(BaseApp.getResString(R.string.write_success));
    }

    /**
     * Returns early when there is no vehicle or the views are unbound, so samples arriving after
     * onDestroyView are ignored.
     */
    public void getParamsRc() {
        if (drone == null || tvRoll == null) return;
        RC rc = drone.getAttribute("com.raltatix.services.android.lib.attribute.event.RC_IN");
        // Read at indexes 0 to 4, so the array must hold at least five entries.
        int[] data = rc.getIn();
        int roll = data[0];
        int pitch = data[1];
        int motor = data[2];
        int yaw = data[3];
        int aux = data[4];
        if (calibrating) {
            // The returned arrays are the range fields themselves, so the current min and max are
            // copied out on every sample.
            int[] rollWork = updateRange(rollRange, roll);
            int[] pitchWork = updateRange(pitchRange, pitch);
            int[] motorWork = updateRange(motorRange, motor);
            int[] yawWork = updateRange(yawRange, yaw);
            minValues[0] = rollWork[0];
            minValues[1] = pitchWork[0];
            minValues[2] = motorWork[0];
            minValues[3] = yawWork[0];
            maxValues[0] = rollWork[1];
            maxValues[1] = pitchWork[1];
            maxValues[2] = motorWork[1];
            maxValues[3] = yawWork[1];
        }
        // Overwritten by every sample, so the centres saved are those of the last sample before
        // the save press.
        if (recordingMid) {
            midValues[0] = roll;
            midValues[1] = pitch;
            midValues[2] = motor;
            midValues[3] = yaw;
        }
        tvRoll.setText(String.format(Locale.US, "%d ", roll));
        tvPitch.setText(String.format(Locale.US, "%d ", pitch));
        tvMotor.setText(String.format(Locale.US, "%d ", motor));
        tvYaw.setText(String.format(Locale.US, "%d ", yaw));
        // Bars span 1200 above minPwm, so 1500 shows as 600; inputs outside 900 to 2100 are
        // clamped by the bar.
        seekBarRoll.setProgress(roll - minPwm);
        seekBarPitch.setProgress(pitch - minPwm);
        seekBarMotor.setProgress(motor - minPwm);
        seekBarYaw.setProgress(yaw - minPwm);
        seekBarMode.setProgress(aux - minPwm);
    }

    /**
     * One button drives every step; the switch reads calibrationStep on each press.
     */
    @OnClick(R.id.tv_start_remote)
    public void onClick(View view) {
        switch (calibrationStep) {
            // Ranges are reset and tracking starts before the vehicle confirms; the step moves to
            // 1 only in onSuccess.
            case 0:
                resetRanges();
                calibrating = true;
                VehicleApi.getApi(drone).startRemoteCalbration(new AbstractCommandListener() {
                    @Override
                    public void onSuccess() {
                        // Ignores a confirmation that arrives after the flow has already moved on.
                        if (calibrationStep != 0) {
                            return;
                        }
                        // Views are checked because the reply can arrive after onDestroyView has
                        // nulled them.
                        if (tvStartRemote != null) {
                            tvStartRemote.setText(getString(R.string.get_mid));
                        }
                        if (tvRemoteContent != null) {
                            tvRemoteContent.setText(getString(R.string.max_min));
                        }
                        calibrationStep += 1;
                    }

                    @Override
                    public void onError(int code) {
                        if (tvRemoteContent != null) {
                            tvRemoteContent.setText(getString(R.string.rc_fail));
                        }
                    }

                    @Override
                    public void onTimeout() {
                        if (tvRemoteContent != null) {
                            tvRemoteContent.setText(getString(R.string.rc_fail));
                        }
                    }
                });
                break;
            // Stops widening ranges and starts capturing centres; the extremes recorded so far are
            // kept for the save.
            case 1:
                calibrating = false;
                recordingMid = true;
                tvStartRemote.setText(getString(R.string.adjust_end));
                calibrationStep += 1;
                tvRemoteContent.setText(getString(R.string.mid));
                break;
            // The step stays 2 here whether or not the checks pass; a failed check returns it to 0
            // through resetCalibration.
            case 2:
                saveParameters();
                break;
            case 3:
                // On success the flow returns to step 0; on error or timeout the step stays 3, so
                // pressing again retries the end command.
                VehicleApi.getApi(drone).exttRemoteCalbration(new AbstractCommandListener() {
                    @Override
                    public void onSuccess() {
                        // Both views are needed for the messages, so after unbinding only the
                        // state is reset.
                        if (tvStartRemote != null && tvRemoteContent != null) {
                            tvStartRemote.setText(getString(R.string.start_remote));
                            tvRemoteContent.setText(getString(R.string.adjust_success));
                        }
                        recordingMid = false;
                        calibrationStep = 0;
                    }

                    @Override
                    public void onError(int i) {
                        if (tvRemoteContent != null) {
                            tvRemoteContent.setText(BaseApp.getResString(R.string.remote_tip_1));
                        }
                    }

                    @Override
                    public void onTimeout() {
                        if (tvRemoteContent != null) {
                            tvRemoteContent.setText(BaseApp.getResString(R.string.remote_tip_1));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public FragmentTabRemoteCalibration() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before setProperty, which uses the bound seek bars.
        View view = inflater.inflate(R.layout.fragment_remote_calbration, container, false);
        unbinder = ButterKnife.bind(this, view);
        setProperty(seekBarRoll);
        setProperty(seekBarPitch);
        setProperty(seekBarMotor);
        setProperty(seekBarYaw);
        setProperty(seekBarMode);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which the null checks in the callbacks and in
        // getParamsRc rely on; clearing the reference keeps unbind from running twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * A max of 1200 covers the 900 to 2100 span shown; the bar is disabled so it only displays
     * input and cannot be dragged.
     */
    public void setProperty(SeekBar seekBar) {
        seekBar.setMax(1200);
        seekBar.setEnabled(false);
    }
}
