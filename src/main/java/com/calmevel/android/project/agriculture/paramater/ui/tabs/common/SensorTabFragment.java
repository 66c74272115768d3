/*
 * Tracks and displays accelerometer (IMU) and compass calibration for the connected drone.
 * Drone-service broadcasts arrive in calibrationReceiver, whose calibration text goes through
 * handleCalibrationMessage and showCalibrationMessage into calibrationStep; updateDescription then
 * turns that step plus calibrationType into label text, button text and the countdown ticker.
 * Button clicks go through onClick to performCalibrationAction, which starts a calibration or
 * cancels back to step 0. One calibrationStep field is shared by both calibrations, with
 * calibrationType recording which one it belongs to. The receiver is registered in onApiConnected
 * after the fragment restores state from the drone, and is removed in onApiDisconnected.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.base.BaseFragment;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.CalibrationApi;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.model.SimpleCommandListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SensorTabFragment extends BaseFragment {

    /**
     * Static, so every instance shares it; these five actions are exactly the cases onReceive
     * handles.
     */
    private final static IntentFilter receiverFilter = new IntentFilter();

    static {
        receiverFilter.addAction("com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU");
        receiverFilter.addAction("com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU_TIMEOUT");
        receiverFilter.addAction("com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED");
        receiverFilter.addAction("com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED");
        receiverFilter.addAction("com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED");
    }


    @BindView(R.id.tv_accel_state)
    TextView tvAccelState;

    @BindView(R.id.tv_compass_state)
    TextView tvCompassState;


    @BindView(R.id.tv_compass_action)
    TextView tvCompassAction;

    @BindView(R.id.tv_accel_action)
    TextView tvAccelAction;

    @BindView(R.id.tv_compass)
    TextView tvCompass;

    @BindView(R.id.tv_imu)
    TextView tvImu;

    /**
     * Set when an IMU start is issued and on accelerometer messages that pass checkTimeout;
     * updateTimeOutProgress measures the countdown from it.
     */
    private long calibrationStartTime;//单位毫秒，记录校准开始的时间戳，用于统计超时的校准时间

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so the
     * ticker runs there.
     */
    private final Handler timeoutHandler = new Handler();
    /**
     * Set only inside updateDescription, so it always names the calibration whose step was most
     * recently shown.
     */
    private int calibrationType = 0;//0-加速度计校准；1-指南针校准
    /**
     * Reused on every compass start: its value is set to 1.0 and it is written as the only entry
     * of paramList.
     */
    private Parameter compassCalParam = new Parameter("COMPASS_CAL_TYPE");
    private List<Parameter> paramList = new ArrayList<>();

    /**
     * Removes its own pending copy before reposting, so at most one tick is queued. It repeats
     * every 100 ms until updateDescription cancels it or the view is gone.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timeoutHandler.removeCallbacks(this);
            // ButterKnife's unbind sets tvAccelState to null, so returning here without reposting
            // ends the loop once the view is destroyed.
            if (getView() == null || tvAccelState == null) {
                return;
            }
            updateTimeOutProgress();
            timeoutHandler.postDelayed(this, 100);
        }
    };

    /**
     * Runs for every action in receiverFilter; all UI updates for calibration progress and sensor
     * health enter from here.
     */
    private final BroadcastReceiver calibrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU":
                    final String calibrationMessage = intent.getStringExtra("com.raltatix.services.android.lib.attribute.event.extra.CALIBRATION_IMU_MESSAGE");
                    if (calibrationMessage != null) {
                        // Passing true restamps calibrationStartTime on accelerometer messages, so
                        // the countdown restarts with each new message.
                        handleCalibrationMessage(calibrationMessage, true);
                    }
                    break;
                case "com.raltatix.services.android.lib.attribute.event.CALIBRATION_IMU_TIMEOUT":
                    if (getDrone().isConnected()) {
                        final String timeoutMessage = intent.getStringExtra("com.raltatix.services.android.lib.attribute.event.extra.CALIBRATION_IMU_MESSAGE");
                        if (timeoutMessage != null) {
                            // Timeout messages only go to recordCalibrationMessage, so the visible
                            // labels are not changed on this path.
                            recordCalibrationMessage(timeoutMessage);
                        }
                    }
                    break;
                //连接改变的时候刷新
                case "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED":
                    // Only an idle fragment is reset on connect, so a calibration already in
                    // progress keeps its step.
                    if (calibrationStep == 0) {
                        resetCalibration();
                    }
                    break;
                case "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED":
                    resetCalibration();
                    break;
                case "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED":
                    // Status bytes are matched against fixed codes; a code not listed, for example
                    // imuStatus 0, leaves the previous text in place.
                    DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                    byte imuStatus = droneStatus.getImuStatus();
                    byte compassStatus = droneStatus.getCompassStatus();

                    if (imuStatus == 2) {
                        tvImu.setText(getString(R.string.imu_not_calibrated));
                    } else if (imuStatus == 1) {
                        tvImu.setText(getString(R.string.imu_not_calibrated2));

                    } else if (imuStatus == 3) {
                        tvImu.setText(getString(R.string.imu_vibration_large));
                    }

                    if (compassStatus == 0) {
                        tvCompass.setText(getString(R.string.compass_not_connected));
                    } else if (compassStatus == 2) {
                        tvCompass.setText(getString(R.string.compass_not_calibrated));
                    } else if (compassStatus == 1) {
                        tvCompass.setText(getString(R.string.imu_not_calibrated2));
                    } else if (compassStatus == 3) {
                        tvCompass.setText(getString(R.string.compass_is_disturbed));

                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 重置校准步骤和提示
     */
    private void resetCalibration() {
        calibrationStep = 0;
        // Uses the current calibrationType, so only the panel of the calibration last shown is
        // returned to its start text.
        updateDescription(calibrationStep, calibrationType);
    }

    /**
     * Does nothing while disconnected; the listener only reports whether the start command was
     * accepted, and later progress arrives as broadcasts.
     */
    private void startCompassCalibration() {
        if (drone.isConnected()) {
            CalibrationApi.getApi(drone).startCompassCalibration(new SimpleCommandListener() {
                @Override
                public void onSuccess() {
                    tvCompassState.setText(getString(R.string.calibration_doing));
                }

                @Override
                public void onError(int executionError) {
                    tvCompassState.setText(getString(R.string.compass_calibration_start_error));
                }

                @Override
                public void onTimeout() {
                    tvCompassState.setText(getString(R.string.compass_calibration_start_error2));
                }
            });
        }
    }

    /**
     * Same pattern as the compass start: the callbacks only set tvAccelState, and step changes
     * come later from broadcasts.
     */
    private void startImuCalibration() {
        if (drone.isConnected()) {
            CalibrationApi.getApi(drone).startIMUCalibration(new SimpleCommandListener() {
                @Override
                public void onSuccess() {
                    tvAccelState.setText(getString(R.string.calibration_doing));
                }

                @Override
                public void onError(int executionError) {
                    tvAccelState.setText(getString(R.string.imu_calibration_start_error));
                }

                @Override
                public void onTimeout() {
                    tvAccelState.setText(getString(R.string.imu_calibration_start_error_2));
                }
            });
        }
    }


    /**
     * @param action          当前校准步骤，0-开始校准，其他-重置
     * @param calibrationType 0-加速度计校准；1-指南针校准
     */
    private void performCalibrationAction(int action, int calibrationType) {
        // Action 0 either starts the calibration or, when the button still reads done, only
        // reverts the labels; any other action cancels to step 0.
        switch (calibrationType) {
            case 0:
                if (action == 0) {
                    if (tvAccelAction.getText().toString().equals(BaseApp.getResString(R.string.button_setup_done))) {
                        tvAccelAction.setText(BaseApp.getResString(R.string.button_setup_calibrate));
                        tvAccelState.setText(getString(R.string.setup_imu_start));//加速度计校准状态
                    } else {
                        startImuCalibration();
                        // The start time is taken when the command is sent, not when it succeeds,
                        // so the 8-second countdown includes the command round trip.
                        calibrationStartTime = System.currentTimeMillis();//获取开始校准的时间
                    }
                } else {
                    calibrationStep = 0;
                    tvAccelState.setText(R.string.setup_imu_step);
                    // updateDescription(0, 0) then sets tvAccelState to setup_imu_start, so that
                    // text replaces the setup_imu_step text set just before.
                    updateDescription(calibrationStep, calibrationType);
                }
                break;
            case 1:
                if (action == 0) {
                    if (tvCompassAction.getText().toString().equals(BaseApp.getResString(R.string.button_setup_done))) {
                        tvCompassAction.setText(BaseApp.getResString(R.string.compass_calibrate));
                        tvCompassState.setText(R.string.setup_imu_step);//指南针校准状态
                    } else {
                        // Clearing first keeps COMPASS_CAL_TYPE the only parameter sent; the write
                        // is issued before the start command, and its result is not awaited.
                        paramList.clear();
                        compassCalParam.setValue(1.0);
                        paramList.add(compassCalParam);
                        Parameters parameters = new Parameters();
                        parameters.setParametersList(paramList);
                        VehicleApi.getApi(drone).writeParameters(parameters);
                        startCompassCalibration();
                    }


                } else {
                    calibrationStep = 0;
                    tvCompassState.setText(R.string.setup_imu_step);//指南针校准状态
                    updateDescription(calibrationStep, calibrationType);
                }
                break;
        }
    }

    /**
     * Meaning depends on calibrationType: for the accelerometer 0 is idle, 1 done and 2 running;
     * for the compass 0 is idle and 1 to 8 follow the message kinds in showCalibrationMessage.
     */
    private int calibrationStep = 0;//当前校准步骤

    /**
     * @param checkTimeout 是否重置校准开始时间
     */
    private void handleCalibrationMessage(String message, boolean checkTimeout) {
        // Accelerometer messages match a keyword anywhere in the text, compass messages only by
        // prefix, and any other text is ignored. Example: "accel-start" leads to type 0, step 2
        // and the ticker starting.
        if (message.contains("Place") || message.contains("Calibration") || message.contains("accel-start") || message.contains("accel-done")) {
            if (checkTimeout) {
                calibrationStartTime = System.currentTimeMillis();
            }
            showCalibrationMessage(message, 0);
        } else if (message.startsWith("compass-xy-error") || message.startsWith("compass-z-error")
                || message.startsWith("compass-done-normal") || message.startsWith("compass-doing-z")
                || message.startsWith("compass-done-good") || message.startsWith("compass-doing-xy")
                || message.startsWith("compass-done-bad") || message.startsWith("compass-start")) {
            showCalibrationMessage(message, 1);
        }
    }

    /**
     * @param calibrationType 0-加速度计校准;1-指南针校准
     */
    private void showCalibrationMessage(String message, int calibrationType) {
        if (calibrationType == 0) {
            // The order decides ties: text containing both "Calibration" and "accel-start" becomes
            // step 1. A "Place" message matches neither test and keeps the previous step.
            if (message.contains("Calibration") || message.contains("accel-done")) {
                calibrationStep = 1;
            } else if (message.contains("accel-start")) {
                calibrationStep = 2;
            }
            // The device asks the user to press any key; the text is rewritten to point at the
            // Next button instead.
            message = message.replace("any key.", "'Next'");
            recordCalibrationMessage(message);
            tvAccelState.setText(message);
        } else if (calibrationType == 1) {
            // Each compass prefix maps to its own step, from 1 for doing-xy up to 8 for start, and
            // these numbers drive the labels chosen in updateDescription.
            if (message.contains("compass-doing-xy")) {
                calibrationStep = 1;
            } else if (message.contains("compass-xy-error")) {
                calibrationStep = 2;
            } else if (message.contains("compass-doing-z")) {
                calibrationStep = 3;
            } else if (message.contains("compass-z-error")) {
                calibrationStep = 4;
            } else if (message.contains("compass-done-good")) {
                calibrationStep = 5;
            } else if (message.contains("compass-done-normal")) {
                calibrationStep = 6;
            } else if (message.contains("compass-done-bad")) {
                calibrationStep = 7;
            } else if (message.contains("compass-start")) {
                calibrationStep = 8;
            }
            message = message.replace("any key.", "'Next'");
            recordCalibrationMessage(message);
            tvCompassState.setText(message);
        }
        // updateDescription sets the state label to the text for the step, so the raw message
        // written just above is replaced; at accelerometer step 2 the ticker then overwrites it
        // again with the countdown.
        updateDescription(calibrationStep, calibrationType);
    }

    private void recordCalibrationMessage(String message) {

    }

    @OnClick({R.id.tv_compass_action, R.id.tv_accel_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_compass_action:
                if (drone.isConnected()) {
                    // On flight controller versions below 230807 the compass may start only when
                    // getGpsStatus() is above 2; otherwise a warning toast is shown and nothing is
                    // sent.
                    if (aPiData.getFc_version() < 230807) {
                        DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                        if (droneStatus.getGpsStatus() > 2) {
                            // The current step is passed as the action only if it belongs to the
                            // compass or is 2. Example: accelerometer running at step 2 leads to
                            // performCalibrationAction(2, 1), which resets the compass panel and
                            // makes calibrationType 1.
                            performCalibrationAction(calibrationType == 1 || calibrationStep == 2 ? calibrationStep : 0, 1);
                        } else {
                            BaseApp.toastShort(R.string.warn_compass);
                        }
                    } else {
                        performCalibrationAction(calibrationType == 1 || calibrationStep == 2 ? calibrationStep : 0, 1);
                    }
                }
                break;
            case R.id.tv_accel_action:
                if (drone.isConnected()) {
                    // A step left by the other calibration cancels only while that one runs.
                    performCalibrationAction(calibrationType == 0 || calibrationStep == 1 || calibrationStep == 3
                            || calibrationStep == 8 ? calibrationStep : 0, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_sensor, container, false);
        ButterKnife.bind(this, view);
        // A recreated view gets fresh bound fields, so a running accelerometer countdown is
        // restarted to keep drawing into them.
        if (calibrationType == 0 && calibrationStep == 2) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler.postDelayed(timeoutRunnable, 100);
        }
        return view;
    }

    @Override
    public void onApiConnected() {
        Timber.e("onApiConnected");
        final Drone drone = getDrone();
        State droneState = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");


        // A disconnected or flying drone is always reset; otherwise the drone's own calibration
        // status string is replayed through the normal message path.
        if (!drone.isConnected() || droneState.isFlying()) {
            resetCalibration();
        } else {
            if (droneState.isCalibrating()) {
                // false keeps calibrationStartTime as it was, so restoring state does not restart
                // the countdown clock.
                handleCalibrationMessage(droneState.getCalibrationStatus(), false);
            } else {
                resetCalibration();
            }
        }

        // Registering after the restore keeps broadcasts from interleaving with the replayed
        // status.
        getBroadcastManager().registerReceiver(calibrationReceiver, receiverFilter);
    }

    @Override
    public void onApiDisconnected() {
        getBroadcastManager().unregisterReceiver(calibrationReceiver);
    }


    /**
     * Both methods use the same receiver and filter as the API callbacks, so callers must pair
     * them with those to avoid double registration.
     */
    public void registerReceiver() {
        getBroadcastManager().registerReceiver(calibrationReceiver, receiverFilter);
    }


    public void unRegisterReceiver() {
        getBroadcastManager().unregisterReceiver(calibrationReceiver);
    }

    public void updateDescription(int calibrationStep, int calibrationType) {
        // Stored before the switch, so even an out-of-range step, which returns early, still
        // changes which calibration the shared step belongs to.
        this.calibrationType = calibrationType;
        int resId = 0;
        switch (calibrationStep) {
            case 0:
                if (calibrationType == 0) {
                    resId = R.string.setup_imu_start;//准备开始校准加速度计
                } else {
                    resId = R.string.setup_compass_start;//准备开始校准指南针
                }
                break;
            case 1:
                if (calibrationType == 0) {
                    resId = R.string.setup_imu_completed;//加速度计校准已完成
                } else {
                    resId = R.string.x_ca;
                }
                break;
            case 2:
                if (calibrationType == 0) {
                    resId = R.string.setup_imu_doing;
                } else {
                    resId = R.string.xy_ca;
                }
                break;
            case 3:
                if (calibrationType == 1) {
                    resId = R.string.z_ca;
                }
                break;
            case 4:
                if (calibrationType == 1) {
                    resId = R.string.z_cas;
                }
                break;
            case 5:
                if (calibrationType == 1) {
                    resId = R.string.do_good;
                }
                break;
            case 6:
                if (calibrationType == 1) {
                    resId = R.string.do_normal;
                }
                break;
            case 7:
                if (calibrationType == 1) {
                    resId = R.string.do_bad;
                }
                break;
            case 8:
                if (calibrationType == 1) {
                    resId = R.string.setup_compass_doing;//指南针校准中
                }
                break;
            default:
                return;
        }

        if (calibrationType == 0) {
            if (this.tvAccelState != null) {
                this.tvAccelState.setText(resId);
            }
            if (this.tvAccelAction != null) {
                // Only steps 0 and 1 change the accelerometer button; at step 2 it keeps its
                // previous text.
                if (calibrationStep == 0) {
                    this.tvAccelAction.setText(R.string.button_setup_calibrate);
                } else if (calibrationStep == 1) {
                    this.tvAccelAction.setText(R.string.button_setup_done);
                }
            }

            if (calibrationStep == 1 || calibrationStep == 0) {
                // Removing before posting keeps at most one pending tick and restarts the 100 ms
                // delay on each call; steps 0 and 1 stop the countdown.
                timeoutHandler.removeCallbacks(timeoutRunnable);
            } else {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler.postDelayed(timeoutRunnable, 100);
            }
        } else if (calibrationType == 1) {
            if (this.tvCompassState != null) {
                this.tvCompassState.setText(resId);
            }
            if (this.tvCompassAction != null) {
                if (calibrationStep == 0) {
                    // Steps 0, 1 and 3 leave the compass button as a start or in-progress control;
                    // every other step shows done.
                    this.tvCompassAction.setText(BaseApp.getResString(R.string.compass_calibrate));
                } else if (calibrationStep == 1 || calibrationStep == 3) {
                    // 旋转中保持按钮文字不变
                } else {
                    this.tvCompassAction.setText(R.string.button_setup_done);
                }

            }
        }
    }

    protected void updateTimeOutProgress() {
        // Remaining whole seconds are rounded up. Example: 2500 ms elapsed leaves 5500 ms, giving
        // 5 + 1 = 6s; exactly 8000 ms shows 1s; anything later shows 0s until the step changes.
        long timeLength = 8000;//校准过程时长限制,8秒
        long duration = (System.currentTimeMillis() - calibrationStartTime);
        int remainTimInMill = (int) (timeLength - duration);
        if (remainTimInMill >= 0) {
            int sec = remainTimInMill / 1000 + 1;
            tvAccelState.setText(getString(R.string.setup_imu_doing) + String.valueOf(sec) + "s");
        } else {
            tvAccelState.setText(getString(R.string.setup_imu_doing) + "0s");
        }
    }


}
