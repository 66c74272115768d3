/*
 * Lets the user place land boundary points by hand, by panning the map under a fixed pin drawn at
 * the centre of the content frame. getPointLocation turns the pin tip's screen position into a map
 * coordinate and returns its WGS latitude and longitude. initView builds the pin and its hint
 * label and shows the add-point button right away, since no position signal is needed. The
 * map-load callbacks show or hide the help points and hide the pin and hint once the break map is
 * loaded.
 */
package com.calmevel.android.project.agriculture.ground.mods;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.utils.DensityUtil;
import com.raltatix.services.android.lib.coordinate.LatLong;

import org.britevel.services.android.impl.communication.model.Global;

public class AddLandByManualView extends BaseAddLandView {
    private ImageView centerMarker;
    private TextView addPointHintText;

    public AddLandByManualView(@NonNull Context context) {
        super(context);

    }

    public AddLandByManualView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLandByManualView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected LatLong getPointLocation() {
        // Screen point is the pin's horizontal centre and 6 pixels above its bottom edge; e.g. a
        // pin at left 500, width 90, top 300, height 150 samples (545, 444).
        BasePoint point = BorderPoint.buildFromMap(mapFragment.fromScreenLocation(
                new Point(
                        centerMarker.getLeft() + centerMarker.getWidth() / 2,
                        centerMarker.getTop() + centerMarker.getHeight() - 6
                )));
        return new LatLong(point.getWgsLatLng().getLatitude(), point.getWgsLatLng().getLongitude());
    }

    @Override
    public void hideBarrierComfirmBtn() {
        super.hideBarrierComfirmBtn();
        addPointHintText.setVisibility(GONE);
    }

    @Override
    public void initData() {
        super.initData();
        // Marks the ground item's type for manual entry.
        mGroundItem.setType(0);
    }

    @Override
    public void initView() {
        super.initView();
        // No-fly button appears only when Global.isEditable is set; any stored no-fly value other
        // than "no" switches its label to the clear wording.
        if (Global.isEditable) {
            noflyPointRB.setVisibility(VISIBLE);
            String noFlyZone = AppPrefs.getInstance().getNoFlyZone();
            if (!noFlyZone.equals("no")) {
                noflyPointRB.setText(BaseApp.getResString(R.string.nofly_point_btn_clear));
            } else {
                noflyPointRB.setText(BaseApp.getResString(R.string.nofly_point_btn));
            }
        } else noflyPointRB.setVisibility(GONE);

        centerMarker = new ImageView(getContext());
        centerMarker.setImageResource(R.drawable.aalm_iv_location);
        FrameLayout.LayoutParams markerParams = new FrameLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), 30f), DensityUtil.dip2px(getContext(), 50f));
        markerParams.gravity = Gravity.CENTER;
        centerMarker.setLayoutParams(markerParams);

        addPointHintText = new TextView(getContext());
        addPointHintText.setText(R.string.add_point_here);
        addPointHintText.setTextColor(getResources().getColor(R.color.gray));
        addPointHintText.setBackgroundResource(R.drawable.bg_white_btn);
        addPointHintText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 30f));
        hintParams.gravity = Gravity.CENTER;
        // 50 dp bottom margin lifts the centred hint so it sits above the pin rather than over it.
        hintParams.bottomMargin = DensityUtil.dip2px(getContext(), 50f);
        addPointHintText.setLayoutParams(hintParams);

        mLlContent.addView(centerMarker);
        mLlContent.addView(addPointHintText);

        // Add-point button is shown at once, while the reference point option is always hidden in
        // this mode.
        showAddPointBtn();
        hideAddReferencePoint();
        refreshFccConnected();
    }

    @Override
    public void onBackMapLoaded() {
        super.onBackMapLoaded();
        showBackHelpPoint();
    }

    @Override
    public void onBaseMapLoaded() {
        super.onBaseMapLoaded();
    }

    @Override
    public void onBreakMapLoaded() {
        super.onBreakMapLoaded();
        hideHelpPoint();
        addPointHintText.setVisibility(GONE);
        // Pin and hint are hidden once the break map loads, so its tip no longer marks a position
        // on screen.
        centerMarker.setVisibility(GONE);
    }

    @Override
    public void onHelpMapLoaded() {
        super.onHelpMapLoaded();
        showHelpPoint();
    }

    @Override
    public void save() {
        super.save();
    }

    public void setTask(GroundItem mGroundItemNow) {
        // Stores the ground item passed in into the inherited mGroundItemNow field.
        this.mGroundItemNow = mGroundItemNow;
    }
}
