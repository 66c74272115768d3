/*
 * Shows a live status panel for the battery, remote control, barometer, GPS, IMU and compass.
 * onCreateDialog binds the views and registers the fragment with EventBus, and onDestroyView
 * unregisters it. Each DRONE_STATUS_UPDATED string event rereads the drone's DroneStatus and sets
 * each row's text and colour: colorAccent for good codes, line_color for warnings, and red for the
 * worst battery level and for remote lost or out of control. Until the first event arrives, and
 * for any code without a branch, a row keeps whatever it showed before. Tapping tv dismisses the
 * dialog.
 */
package com.calmevel.android.project.dialogs.cmds;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.services.android.lib.drone.property.DroneStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DialogStatus extends DialogFragment {
    @BindView(R.id.tv_gps_status)
    TextView mTvGpsStatus;
    @BindView(R.id.tv_compass_status)
    TextView mTvCompassStatus;
    @BindView(R.id.tv_imu_status)
    TextView mTvImuStatus;
    @BindView(R.id.tv_baco_status)
    TextView mTvBacoStatus;
    @BindView(R.id.tv_remote_status)
    TextView mTvRemoteStatus;
    @BindView(R.id.tv_bat_status)
    TextView mTvBatStatus;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_status);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.dialogAnim);
        win.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_cmd));
        ButterKnife.bind(this, dialog);
        // Registering after ButterKnife.bind means the views are set before onEvent can be
        // reached.
        EventBus.getDefault().register(this);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onCreateDialog. Without it, the bus would keep this
        // fragment and keep calling onEvent after its views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, where the view updates below must run.
     * Every String posted on the bus reaches this method, and the switch ignores all but one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        switch (event) {
            case "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED":
                byte mImuStatus;
                byte mGpsStatus;
                byte mCompassStatus;
                byte mBarometerStatus;
                byte mRemoteStatus;
                byte mBatteryStatus;
                // Status is read fresh from the drone on each event, because the event itself is
                // only a name.
                DroneStatus status = BaseApp.getInstance().getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                mImuStatus = status.getImuStatus();
                mGpsStatus = status.getGpsStatus();
                mCompassStatus = status.getCompassStatus();
                mBarometerStatus = status.getBarometerStatus();
                mRemoteStatus = status.getRateStatus();
                mBatteryStatus = status.getBattreyStatus();

                // Battery codes run from 0 to 3. Only 1 counts as good, and only 3 is shown in
                // red; any other value leaves the previous text and colour in place.
                if (mBatteryStatus == 0) {
                    mTvBatStatus.setText(BaseApp.getResString(R.string.voltage_not_setting));
                    mTvBatStatus.setTextColor(getResources().getColor(R.color.line_color));
                } else if (mBatteryStatus == 1) {
                    mTvBatStatus.setText(BaseApp.getResString(R.string.battery_ok));
                    mTvBatStatus.setTextColor(getResources().getColor(R.color.colorAccent));

                } else if (mBatteryStatus == 2) {
                    mTvBatStatus.setText(BaseApp.getResString(R.string.st_voltage_warn));
                    mTvBatStatus.setTextColor(getResources().getColor(R.color.line_color));

                } else if (mBatteryStatus == 3) {
                    mTvBatStatus.setText(BaseApp.getResString(R.string.nd_voltage_warn));
                    mTvBatStatus.setTextColor(getResources().getColor(R.color.red));
                }
                // Remote status comes from getRateStatus. Codes 0 and 3 are shown in red, and code
                // 2 in the warning colour.
                if (mRemoteStatus == 0) {
                    mTvRemoteStatus.setText(BaseApp.getResString(R.string.not_connected));
                    mTvRemoteStatus.setTextColor(getResources().getColor(R.color.red));

                } else if (mRemoteStatus == 1) {
                    mTvRemoteStatus.setText(BaseApp.getResString(R.string.rc_ok));
                    mTvRemoteStatus.setTextColor(getResources().getColor(R.color.colorAccent));

                } else if (mRemoteStatus == 2) {
                    mTvRemoteStatus.setText(BaseApp.getResString(R.string.not_calibrated));
                    mTvRemoteStatus.setTextColor(getResources().getColor(R.color.line_color));

                } else if (mRemoteStatus == 3) {
                    mTvRemoteStatus.setText(BaseApp.getResString(R.string.out_control));
                    mTvRemoteStatus.setTextColor(getResources().getColor(R.color.red));
                }
                // The barometer row tells apart only codes 0 and 1.
                if (mBarometerStatus == 0) {
                    mTvBacoStatus.setText(BaseApp.getResString(R.string.barometer));
                    mTvBacoStatus.setTextColor(getResources().getColor(R.color.line_color));

                } else if (mBarometerStatus == 1) {
                    mTvBacoStatus.setText(BaseApp.getResString(R.string.barometer_ok));
                    mTvBacoStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                }
                // GPS codes 0 to 9 are handled here, more than DialogStart's 0 to 5. Only 4 and 5
                // use the accent colour; for example, code 6 shows rtk_only in line_color.
                if (mGpsStatus == 0) {
                    mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_not_connected));
                    mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));

                } else if (mGpsStatus == 1) {
                    mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_not_location));
                    mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));

                } else if (mGpsStatus == 2 || mGpsStatus == 3) {
                    mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_is_bad));
                    mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));

                } else if (mGpsStatus == 5) {
                    mTvGpsStatus.setText(BaseApp.getResString(R.string.RTK_is_good));
                    mTvGpsStatus.setTextColor(getResources().getColor(R.color.colorAccent));


                } else if (mGpsStatus == 4) {
                    mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_is_good));
                    mTvGpsStatus.setTextColor(getResources().getColor(R.color.colorAccent));

                } else if (mGpsStatus == 6) {
                    mTvGpsStatus.setText(BaseApp.getResString(R.string.rtk_only));
                    mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
                }else if (mGpsStatus == 7) {
                    mTvGpsStatus.setText(BaseApp.getResString(R.string.rtk_single_heading));
                    mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
                }else if (mGpsStatus == 8) {
                    mTvGpsStatus.setText(BaseApp.getResString(R.string.rtk_single_only));
                    mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
                }else if (mGpsStatus == 9) {
                    mTvGpsStatus.setText(BaseApp.getResString(R.string.rtk_not_connected));
                    mTvGpsStatus.setTextColor(getResources().getColor(R.color.line_color));
                }
                // IMU code 0 has no branch, so it keeps the text shown before.
                if (mImuStatus == 2) {
                    mTvImuStatus.setText(BaseApp.getResString(R.string.imu_not_calibrated));
                    mTvImuStatus.setTextColor(getResources().getColor(R.color.line_color));

                } else if (mImuStatus == 3) {
                    mTvImuStatus.setText(BaseApp.getResString(R.string.imu_vibration_large));
                    mTvImuStatus.setTextColor(getResources().getColor(R.color.line_color));

                } else if (mImuStatus == 1) {
                    mTvImuStatus.setText(BaseApp.getResString(R.string.normal));
                    mTvImuStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                }
                // Compass code 1 is the only good state. Codes 0, 2 and 3 get warning texts in
                // line_color.
                if (mCompassStatus == 0) {
                    mTvCompassStatus.setText(BaseApp.getResString(R.string.compass_not_connected));
                    mTvCompassStatus.setTextColor(getResources().getColor(R.color.line_color));

                } else if (mCompassStatus == 2) {
                    mTvCompassStatus.setText(BaseApp.getResString(R.string.compass_not_calibrated));
                    mTvCompassStatus.setTextColor(getResources().getColor(R.color.line_color));

                } else if (mCompassStatus == 3) {
                    mTvCompassStatus.setText(BaseApp.getResString(R.string.compass_is_disturbed));
                    mTvCompassStatus.setTextColor(getResources().getColor(R.color.line_color));

                }else if (mCompassStatus == 1) {
                    mTvCompassStatus.setText(BaseApp.getResString(R.string.normal));
                    mTvCompassStatus.setTextColor(getResources().getColor(R.color.colorAccent));

                }
                // Only this one event name is handled, and there is no default branch.
                break;

        }
    }

    /**
     * Tapping tv closes the dialog. Removing the fragment then runs onDestroyView, which
     * unregisters it from the bus.
     */
    @OnClick(R.id.tv)
    public void onClick(View view) {
        dismiss();
    }

}
