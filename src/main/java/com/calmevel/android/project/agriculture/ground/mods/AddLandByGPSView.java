/*
 * Lets the user add land boundary points from the device's own location fixes. Each Location
 * delivered to onEventMainThread is stored and shown as a rounded-down accuracy figure. The
 * add-point button is shown or hidden by an 11 accuracy threshold. getPointLocation applies the
 * same threshold to the stored fix when a point is requested.
 */
package com.calmevel.android.project.agriculture.ground.mods;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;

public class AddLandByGPSView extends BaseAddLandView {
    TextView accuracyText;
    ImageView gpsIcon;
    /**
     * Most recent fix handed to onEventMainThread; a null fix clears it, so later point requests
     * fail until a new fix arrives.
     */
    private Location lastLocation = null;

    public AddLandByGPSView(@NonNull Context context) {
        super(context);
    }

    public AddLandByGPSView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLandByGPSView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected LatLong getPointLocation() {
        // Strict float comparison: 10.9 is accepted and 11.0 is refused with the GPS failure
        // toast, as is a missing fix.
        if (lastLocation != null && lastLocation.getAccuracy() < 11)
            return new LatLong(lastLocation.getLatitude(), lastLocation.getLongitude());
        else {
            BaseApp.toastShort(R.string.gps_fail_retry_later);
            return null;
        }

    }

    @Override
    public void initData() {
        super.initData();
        // Marks the ground item's type for this entry mode.
        mGroundItem.setType(1);
    }

    @Override
    public void initView() {
        super.initView();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_gps_state, null);
        accuracyText = contentView.findViewById(R.id.tvGpsAccuracy);
        gpsIcon = contentView.findViewById(R.id.ivGps);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mLlContent.addView(contentView);
        if (BaseApp.getResBoolean(R.bool.module_ability_referencePoint)) {
            showAddReferencePoint();
        } else {
            hideAddReferencePoint();
        }
    }

    @Override
    protected boolean needReferencePoint() {
        return BaseApp.getResBoolean(R.bool.module_ability_referencePoint);
    }

    /**
     * Null is stored before the early return, so a null event disables point capture without
     * changing the displayed accuracy or button.
     */
    public void onEventMainThread(Location location) {
        lastLocation = location;
        if (location == null) {
            return;
        }
        // Casting truncates, e.g. 10.9 shows "10" and keeps the good state, which matches the
        // float test in getPointLocation for non-negative accuracy.
        int accuracy = (int) location.getAccuracy();
        accuracyText.setText(String.format(getString(R.string.gps_accuracy_message), accuracy + ""));
        if (11 <= accuracy) {
            gpsIcon.setImageResource(R.drawable.gps_bad);
            hideAddPointBtn();
            return;
        }
        gpsIcon.setImageResource(R.drawable.gps_good);
        showAddPointBtn();
    }

    @Override
    public void save() {
        super.save();
    }
}
