/*
 * Lets the user add land boundary points from an external GPS or RTK receiver whose latest reading
 * lives in the shared KitGpsPosData singleton. initView starts statusRefresher, which reposts
 * itself every second through mHandler. Each run passes the singleton to onEventMainThread, which
 * stamps time, keeps the reading in lastGpsPosData, moves the receiver marker on the map and
 * refreshes the accuracy, satellite and icon views. The add-point button is enabled only while
 * accuracy and satellite count pass the thresholds. When the user adds a point, getPointLocation
 * checks that same stored reading again, including its age and fix type. exitMapping stops the
 * polling loop.
 */
package com.calmevel.android.project.agriculture.ground.mods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.base.BaseApp;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import java.text.DecimalFormat;

import org.britevel.services.android.impl.communication.model.Global;

public class AddLandByExternalGPSView extends BaseAddLandView {
    TextView connectionStatusText;
    TextView accuracyText;
    TextView satelliteInfoText;
    ImageView gpsIcon;
    Runnable statusRefresher;

    /**
     * Latest non-null reading seen by onEventMainThread; stays null until the first one, so
     * getPointLocation rejects points silently before any data arrives.
     */
    private KitGpsPosData lastGpsPosData = null;
    private KitGpsPosData gpsPosData;
    /**
     * Wall-clock stamp of the last onEventMainThread call, set even when that call receives null;
     * both the freshness checks compare against it.
     */
    public long time = 0;

    public AddLandByExternalGPSView(@NonNull Context context) {
        super(context);
    }

    public AddLandByExternalGPSView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLandByExternalGPSView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void exitMapping(){
        super.exitMapping();
        mapFragment.setShowExternalGps(false);
        mapFragment.hideExternalGps();
        // Without removing the runnable it would keep reposting itself every second after the view
        // leaves mapping mode.
        mHandler.removeCallbacks(statusRefresher);
    }

    @Override
    protected LatLong getPointLocation() {
        // A point is accepted only when all four tests pass: horizontal accuracy under 2.5, at
        // least 6 satellites, and a stamp under 3000 ms old; e.g. hAcc 1.8, 7 satellites, 900 ms
        // old passes, while hAcc 2.5 fails because the comparison is strict.
        if (lastGpsPosData != null && lastGpsPosData.gethAcc() < 2.5 && lastGpsPosData.getSatNum() >= 6 && System.currentTimeMillis() - time < 3000) {
            byte type = lastGpsPosData.getType();
            // Types 1 and 2 take the RTK path and also need a fix-type check; any other type
            // accepts the position on the tests above alone.
            if (type == 1 || type == 2) {
                int fixtype = lastGpsPosData.getFixtype();
                // With Global.isCancelFix set, only fix type 4 is accepted, so a 5 is refused here
                // although the next check alone would allow it.
                if (fixtype != 4 && Global.isCancelFix) {
                    BaseApp.toastShort(R.string.rtk_fail_retry_later);
                    return null;
                }
                // Without isCancelFix, any fix type of 4 or more passes; e.g. 3 is refused and 5
                // is accepted.
                if (fixtype < 4) {
                    BaseApp.toastShort(R.string.rtk_fail_retry_later);
                    return null;
                }
            }
            return new LatLong(lastGpsPosData.getLat(), lastGpsPosData.getLon());
        }
        // Failure toast is worded by receiver type: 0 gets the GPS message, every other type the
        // RTK one; with no reading at all nothing is shown.
        if (lastGpsPosData != null) {
            if (lastGpsPosData.getType() == 0) {
                BaseApp.toastShort(R.string.gps_fail_retry_later);
            } else {
                BaseApp.toastShort(R.string.rtk_fail_retry_later);
            }
        }
        return null;
    }

    @Override
    public void initData() {
        super.initData();
        mGroundItem.setType(9);
    }

    @Override
    public void initView() {
        super.initView();
        // Singleton that the refresher feeds into onEventMainThread on every tick.
        gpsPosData = KitGpsPosData.getInstance();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_gps_state, null);
        connectionStatusText = contentView.findViewById(R.id.tv_gps_status);
        accuracyText = contentView.findViewById(R.id.tvGpsAccuracy);
        satelliteInfoText = contentView.findViewById(R.id.tv_dot_way);
        gpsIcon = contentView.findViewById(R.id.ivGps);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Status panel goes into the base view's content frame, so these TextViews and the icon
        // exist before the refresher first touches them.
        mLlContent.addView(contentView);

        if (BaseApp.getResBoolean(R.bool.module_ability_referencePoint)) {
            showAddReferencePoint();
        } else {
            hideAddReferencePoint();
        }

        // Turns the external-GPS marker on; exitMapping turns it off again.
        mapFragment.setShowExternalGps(true);

        statusRefresher = new Runnable() {
            @Override
            public void run() {
                onEventMainThread(gpsPosData);
                byte type = gpsPosData.getType();
                // Not-connected state is shown when no reading has been kept yet or the last stamp
                // is at least 1000 ms old. Otherwise the accuracy text and quality icon replace
                // the status line.
                if (lastGpsPosData == null || System.currentTimeMillis() - time >= 1000) {
                    if (type == 0) {
                        connectionStatusText.setText(String.format(getString(R.string.gps_connection_status), getString(R.string.no_connected)));
                    } else if (type == 1 || type == 2) {
                        connectionStatusText.setText(String.format(getString(R.string.rtk_connection_status), getString(R.string.no_connected)));
                    }
                    connectionStatusText.setVisibility(VISIBLE);
                    accuracyText.setVisibility(GONE);
                    gpsIcon.setVisibility(GONE);
                } else {
                    if (type == 0) {
                        connectionStatusText.setText(String.format(getString(R.string.gps_connection_status), getString(R.string.connnected)));
                    } else if (type == 1 || type == 2) {
                        connectionStatusText.setText(String.format(getString(R.string.rtk_connection_status), getString(R.string.connnected)));
                    }
                    connectionStatusText.setVisibility(GONE);
                    accuracyText.setVisibility(VISIBLE);
                    gpsIcon.setVisibility(VISIBLE);
                    // Both branches repost at a 1000 ms interval, so the loop runs until
                    // exitMapping removes it.
                    mHandler.postDelayed(this, 1000);
                    return;
                }
                mHandler.postDelayed(this, 1000);
            }
        };
        // First run is posted right away rather than delayed, so the panel is filled without
        // waiting a second.
        mHandler.post(statusRefresher);
    }

    @Override
    protected boolean needReferencePoint() {
        return BaseApp.getResBoolean(R.bool.module_ability_referencePoint);
    }

    @Override
    public void onBaseMapLoaded() {
        super.onBaseMapLoaded();
    }

    public void onEventMainThread(KitGpsPosData gpsPos) {
        // Stamped before the null check, so a null call still counts as recent for the freshness
        // tests.
        time = System.currentTimeMillis();
        if (gpsPos == null) {
            return;
        }
        lastGpsPosData = gpsPos;
        if (mapFragment != null) {
            BasePoint borderPoint = new BasePoint();
            borderPoint.initPointer(gpsPos.getLat(), gpsPos.getLon(), BasePoint.TYPE_WGS);
            // Position is wrapped as a WGS point before going to the map fragment; skipped when
            // the fragment is not yet set.
            mapFragment.showExternalGps(borderPoint);
        }

        byte type = gpsPos.getType();
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // One decimal of the absolute accuracy, e.g. 1.234 becomes "1.2" and -0.76 becomes "0.8".
        String acc = decimalFormat.format(Math.abs(gpsPos.gethAcc()));
        if (type == 0) {
            accuracyText.setText(String.format(getString(R.string.gps_accuracy_message), acc));
            // Satellite count is read from gpsPosData rather than the gpsPos argument; the RTK
            // branch below reads fix type the same way.
            satelliteInfoText.setText(String.format(getString(R.string.blox_data), gpsPosData.getSatNum()));
        } else if (type == 1 || type == 2) {
            int fixtype = gpsPosData.getFixtype();
            accuracyText.setText(String.format(getString(R.string.rtk_accuracy_message), acc));
            // Fix type 4, or 5 while isCancelFix is off, shows the first RTK label; every other
            // value shows the second.
            if (fixtype == 4) {
                satelliteInfoText.setText(getResources().getString(R.string.blox_data_3));
            } else if (fixtype == 5 && !Global.isCancelFix) {
                satelliteInfoText.setText(getResources().getString(R.string.blox_data_3));
            } else {
                satelliteInfoText.setText(getResources().getString(R.string.blox_data_4));
            }
        }
        // Same accuracy and satellite thresholds as getPointLocation, e.g. hAcc 3.0 or 5
        // satellites gives the bad icon and hides the add-point button.
        if (2.5 <= gpsPos.gethAcc() || gpsPos.getSatNum() < 6) {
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
