/*
 * Shows a slide-to-confirm dialog where the user sets an altitude and sees GPS, IMU and compass
 * status before confirming. onCreateDialog builds the window, binds the views, then runs
 * initListeners and initData in that order. initData picks one of three status sources from
 * Global.isMulti and Global.isShortBand, restores the saved altitude and fills the status rows,
 * while the plus and minus buttons step altitude by 0.1. Dragging the slider to its maximum saves
 * the altitude to AppPrefs and posts an AltEvent with the altitude, the caller's space and type,
 * and the multi toggle state; releasing earlier snaps the slider back to zero.
 */
package com.calmevel.android.project.dialogs.cmds;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.event.AltEvent;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.modle.entity.MainData;
import com.calmevel.android.project.utils.UnitUtils;
import com.calmevel.android.project.view.SlideButton;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.State;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;

public class DialogStart extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * Altitude that a confirm commits. The starting 3 is overwritten in initData by the stored
     * value before the dialog is shown.
     */
    private float altitude = 3f;
    /**
     * The space and type values go into the posted AltEvent unchanged. Each stays 0 unless
     * setSpace or setType is called before the slide completes.
     */
    private float space;
    private int type;
    @BindView(R.id.sb)
    SlideButton seekBar;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.tv_gps_status)
    TextView mTvGpsStatus;
    @BindView(R.id.tv_compass_status)
    TextView mTvCompassStatus;
    @BindView(R.id.tv_imu_status)
    TextView mTvImuStatus;
    @BindView(R.id.tv_alt)
    TextView mTvAlt;
    @BindView(R.id.iv_less)
    ImageView ivLess;
    @BindView(R.id.iv_plus)
    ImageView ivPlus;
    @BindView(R.id.reAlt)
    RelativeLayout mReAlt;

    @BindView(R.id.tb_multi_control)
    ToggleButton tbMultiControl;
    @BindView(R.id.recTog)
    RelativeLayout recTog;

    private void initListeners() {
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgressDrawable(ContextCompat.getDrawable(getContext(),R.drawable.seekbar_bg));
        ivLess.setOnClickListener(v -> {
            // The compound assignment computes in double and narrows back to float, so repeated
            // taps can leave small rounding residue. The floor is applied after the step: 1.05 -
            // 0.1 = 0.95 is raised to 1.
            altitude -= 0.1;
            if (altitude < 1) {
                altitude = 1;
            }
            mTvAlt.setText(UnitUtils.convertMToFoot2(altitude));
        });
        ivPlus.setOnClickListener(v -> {
            // This mirrors the minus button with a ceiling of 10: 9.95 + 0.1 = 10.05 is cut to 10.
            // The 1 to 10 range is kept only by these taps; the value restored in initData is
            // shown as stored.
            altitude += 0.1;
            if (altitude > 10) {
                altitude = 10;
            }
            mTvAlt.setText(UnitUtils.convertMToFoot2(altitude));
        });

    }

    private void initData() {
        // The toggle starts from the global multi flag. Its row is shown only in multi mode, so
        // outside it the toggle starts unchecked and hidden.
        if (Global.isMulti){
            tbMultiControl.setChecked(true);
            recTog.setVisibility(View.VISIBLE);
        }else {
            tbMultiControl.setChecked(false);
            recTog.setVisibility(View.GONE);
        }
        Boolean isFlying;
        byte mImuStatus;
        byte mGpsStatus;
        byte mCompassStatus;
        BaseApp app = BaseApp.getInstance();
        // In multi mode the per-aircraft MainData is looked up by Global.fcid. A missing entry
        // counts as not flying with every status 0, which shows GPS and compass as not connected
        // and leaves the IMU text as the layout has it.
        if (Global.isMulti) {
            final MainData mainData = app.getClientManager().getMapData().get(Global.fcid);
            if (mainData !=null){
                isFlying = mainData.isFlying();
                mImuStatus = mainData.getImu_state();
                mGpsStatus = mainData.getGps_state();
                mCompassStatus = mainData.getCompass_state();
            }else {
                isFlying = false;
                mImuStatus = 0;
                mGpsStatus = 0;
                mCompassStatus = 0;
            }
        }
        else if (Global.isShortBand) {
            MainData mainData = app.getUartManager().getMainData();
            // In short-band mode flying is always false, so the altitude row is always shown.
            isFlying = false;
            mImuStatus = mainData.getImu_state();
            mGpsStatus = mainData.getGps_state();
            mCompassStatus = mainData.getCompass_state();
        } else {
            // Flight state and status are drone attributes fetched by these string keys. Each cast
            // relies on the type stored under its key.
            isFlying = ((State) app.getDrone().getAttribute("com.raltatix.services.android.lib.attribute.STATE")).isFlying();
            DroneStatus status = app.getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            mImuStatus = status.getImuStatus();
            mGpsStatus = status.getGpsStatus();
            mCompassStatus = status.getCompassStatus();
        }
        // The altitude row is hidden while flying. A confirm still posts the altitude restored
        // just below.
        if (isFlying) {
            mReAlt.setVisibility(View.GONE);
        } else {
            mReAlt.setVisibility(View.VISIBLE);
        }
        // This restores the altitude that the last confirm saved in onProgressChanged.
        altitude =  AppPrefs.getInstance().getAlt();
        mTvAlt.setText(UnitUtils.convertMToFoot2(altitude));
        // GPS codes 0 to 5 each get a text, with 2 and 3 sharing one. Any other code keeps
        // whatever text the layout gives the view.
        if (mGpsStatus == 0) {
            mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_not_connected));
        } else if (mGpsStatus == 1) {
            mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_not_location));
        } else if (mGpsStatus == 2 || mGpsStatus == 3) {
            mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_is_bad));
        } else if (mGpsStatus == 5) {
            mTvGpsStatus.setText(BaseApp.getResString(R.string.RTK_is_good));
        } else if (mGpsStatus == 4) {
            mTvGpsStatus.setText(BaseApp.getResString(R.string.GPS_is_good));
        }
        // IMU code 0 and codes above 3 get no text here, while for the compass code 0 means not
        // connected.
        if (mImuStatus == 2) {
            mTvImuStatus.setText(BaseApp.getResString(R.string.imu_not_calibrated));
        }  else if (mImuStatus == 3) {
            mTvImuStatus.setText(BaseApp.getResString(R.string.imu_vibration_large));
        }  else if (mImuStatus == 1) {
            mTvImuStatus.setText(BaseApp.getResString(R.string.normal));
        }
        if (mCompassStatus == 0) {
            mTvCompassStatus.setText(BaseApp.getResString(R.string.compass_not_connected));
        } else if (mCompassStatus == 2) {
            mTvCompassStatus.setText(BaseApp.getResString(R.string.compass_not_calibrated));

        } else if (mCompassStatus == 3) {
            mTvCompassStatus.setText(BaseApp.getResString(R.string.compass_is_disturbed));

        }else if (mCompassStatus == 1) {
            mTvCompassStatus.setText(BaseApp.getResString(R.string.normal));

        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run before initListeners and initData, because both use the bound
        // view fields.
        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_start);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.dialogAnim);
        win.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_cmd));
        ButterKnife.bind(this, dialog);
        initListeners();
        initData();
        return dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs on every progress change, including the reset in onStopTrackingTouch; only
        // reaching the maximum confirms. The fields read after dismiss are still held by this
        // fragment, so saving and posting work after the dialog closes.
        if (seekBar.getProgress() == seekBar.getMax()) {
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.WHITE);
            tv.setText("");
            getDialog().dismiss();
            AppPrefs.getInstance().setAlt(altitude);
            AltEvent event = new AltEvent(altitude,space,type);
            event.setMulti(tbMultiControl.isChecked());
            EventBus.getDefault().post(event);
        } else {
            tv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing short of the maximum snaps the slider back to 0 and shows a grey hint.
        // Visibility is set after the reset because the reset can call onProgressChanged, whose
        // else branch hides tv.
        int progress = seekBar.getProgress();
        if (progress != seekBar.getMax()) {
            seekBar.setProgress(0);
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.GRAY);
        }
    }

    /**
     * These setters are not validated. They must be called before the slide reaches its maximum
     * for the values to reach the AltEvent.
     */
    public void setSpace(float space) {
        this.space = space;
    }

    public void setType(int type) {
        this.type = type;
    }
}
