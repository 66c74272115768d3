/*
 * Lets the user add land boundary points at the drone's own GPS position as reported through the
 * flight controller. A point is taken only while the drone's ground speed is below 1. initData
 * hooks the mapping mod's flight status callbacks to the top and bottom status texts.
 * setFccConnected shows the controller link state and shows or hides the add-point button to match
 * it.
 */
package com.calmevel.android.project.agriculture.ground.mods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.drone.property.Gps;
import com.raltatix.services.android.lib.drone.property.Speed;

public class AddLandByFccView extends BaseAddLandView {
    TextView connectionStatusText;

    public AddLandByFccView(@NonNull Context context) {
        super(context);
    }

    public AddLandByFccView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLandByFccView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LatLong getPointLocation() {
        Drone drone = BaseApp.getInstance().getDrone();
        // Attributes are fetched by their string keys and cast by the generic getAttribute to the
        // declared types.
        Gps droneGps = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS");
        Speed speed = drone.getAttribute("com.raltatix.services.android.lib.attribute.SPEED");
        // Ground speed is read before the GPS null check, so the speed attribute is needed even
        // when there is no position.
        double last = speed.getGroundSpeed();
        // With no GPS attribute or no position, null is returned without any toast or voice
        // prompt.
        if (droneGps != null && droneGps.getPosition() != null) {
            // Strictly below 1: e.g. 0.4 returns the current position, while 1.0 or more gives the
            // speed warning and no point.
            if (last < 1) {
                return droneGps.getPosition();
            } else {
                BaseApp.toast(R.string.dot_speed);
                // Same warning also goes to the flight activity's voice prompt list when that
                // activity is present.
                if (flightActivity != null) {
                    flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.dot_speed), 3);
                }
            }
        }
        return null;
    }

    @Override
    public void initData() {
        super.initData();
        // Marks the ground item's type for this entry mode; the other add-land views set their own
        // values.
        mGroundItem.setType(4);
        flightActivity.showBottom();
        // Callbacks from MappingMod write straight into the inherited top and bottom status
        // TextViews, so the formatted values come from the mod as strings.
        flightActivity.getMod(MappingMod.class).setFlightStatusListener(new MappingMod.FlightStatusListener() {

            @Override
            public void onFlightStatusTop(String totalArea, String mappingArea, String plantArea, int pastTime) {
                // Format receives total, mapping and plant area in that order; pastTime is not
                // used.
                mTvFlightStatusTop.setText(String.format(getString(R.string.flowmeter_info), totalArea, mappingArea, plantArea));
            }

            @Override
            public void onFlightStatusBottom(String dischargeRate, String totalSpray, String outSpray, int proportion) {
                mTvFlightStatusBottom.setText(String.format(getString(R.string.flight_status_tip), dischargeRate, totalSpray, outSpray, proportion));
            }

            @Override
            public void onFlightStatusTopVisible(int visible) {
                mTvFlightStatusTop.setVisibility(visible);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_rtk_state, null);
        connectionStatusText = contentView.findViewById(R.id.tv_gps_status);
        // The second lookup overwrites the first, so the status text used below is the
        // tv_rtk_status view of view_rtk_state.
        connectionStatusText = contentView.findViewById(R.id.tv_rtk_status);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mLlContent.addView(contentView);
        if (BaseApp.context().getResources().getBoolean(R.bool.module_ability_referencePoint)) {
            showAddReferencePoint();
        } else {
            hideAddReferencePoint();
        }
        // connectionStatusText must already be assigned here, because the setFccConnected override
        // below writes to it.
        refreshFccConnected();
    }

    @Override
    protected boolean needReferencePoint() {
        return BaseApp.getResBoolean(R.bool.module_ability_referencePoint);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

    @Override
    public void save() {
        super.save();
    }

    @Override
    public void setFccConnected(boolean isFccConnect) {
        super.setFccConnected(isFccConnect);
        // Link state drives the add-point button, so points cannot be added while the controller
        // is disconnected.
        if (isFccConnect) {
            connectionStatusText.setText(String.format(getString(R.string.fcc_connection_status), getString(R.string.connnected)));
            showAddPointBtn();
        } else {
            connectionStatusText.setText(String.format(getString(R.string.fcc_connection_status), getString(R.string.no_connected)));
            hideAddPointBtn();
        }
    }


}
