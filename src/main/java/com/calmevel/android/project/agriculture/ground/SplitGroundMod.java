/*
 * Lets the user split a ground's boundary polygon into zones by dropping pairs of points under a
 * pin fixed at the centre of the map and cutting along the line between them. Zones are held as
 * Mercator polygons in `zones`. Each successful cut replaces every zone the segment splits into
 * exactly two with its two halves, and appends the cut's endpoints to `divisionPoints`. onAttach
 * inflates and binds the layout and fetches the map fragment before initViews and initFromGround
 * run, because the helpers below use both. After the saved cuts are replayed, map taps pick a
 * zone, which the save and apply buttons write back to the ground item.
 */
package com.calmevel.android.project.agriculture.ground;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper;
import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.map.geotransport.MercatorProjection;
import com.calmevel.android.project.maps.fragments.FlightMapFragment;
import com.calmevel.android.project.utils.DensityUtil;
import com.calmevel.android.project.view.dialog.ConfirmDialog;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.ArrayList;
import java.util.List;

public class SplitGroundMod extends BaseMod<FlightActivity> {
    @BindView(R.id.ll_call)
    LinearLayout callLL;
    @BindView(R.id.tv_clear)
    TextView clearTV;
    @BindView(R.id.tv_rbi)
    TextView rbiTV;
    @BindView(R.id.ll_reset)
    LinearLayout resetLL;
    @BindView(R.id.ll_save)
    LinearLayout saveLL;
    @BindView(R.id.tv_split)
    TextView splitTV;
    /**
     * Set in onAttach; addSplitPoint checks it for null, but the other helpers assume it is
     * already set.
     */
    private FlightMapFragment mapFragment;
    GroundItem groundItem;
    /**
     * Endpoints of every cut tried by splitGround, appended two at a time, so each even index
     * starts a pair; this is the format initFromGround replays.
     */
    List<BorderPoint> divisionPoints = new ArrayList<>();
    /**
     * True only while initFromGround replays saved cuts, so the voice prompts for success are not
     * spoken during loading.
     */
    boolean initializing = false;
    /**
     * Set by confirmSplit and cleared by resetSplit; onMapClick selects zones only while it is
     * true.
     */
    boolean splitMode = false;

    public SplitGroundMod(@NonNull Context context) {
        super(context);
    }

    public SplitGroundMod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SplitGroundMod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pin drawn at the centre of this overlay; the point under its bottom tip is the map location
     * that getPointLocation returns.
     */
    ImageView locationIcon;

    @OnClick({
            R.id.ll_call,
            R.id.tv_clear,
            R.id.tv_rbi,
            R.id.ll_reset,
            R.id.tv_split,
            R.id.ll_save})
    public void onClick(View view) {
        // The clear, add-point and split buttons are never hidden just to disable them;
        // disableButton tags them "disAble", and the checks below turn the click into a no-op.
        switch (view.getId()) {
            case R.id.ll_save:
                // Saving removes this mod, stores the division points, highlights the chosen zone
                // and hands the whole zone list to the activity's ground item.
                attachActivity.removeMod(SplitGroundMod.this);
                groundItem.setDivisionPoints(divisionPoints);
                mapFragment.selectSplitZone(selectedZoneIndex);
                attachActivity.getGroundItem().setZoneList(zones);
                attachActivity.hideSplitView();
                break;
            case R.id.ll_reset:
                showResetDialog();
                break;
            case R.id.ll_call:
                applySplitZone();
                break;
            case R.id.tv_clear:
                if ("disAble".equals(clearTV.getTag()))
                    return;
                clearSplitPoints();
                break;
            case R.id.tv_rbi:
                if ("disAble".equals(rbiTV.getTag()))
                    return;
                LatLong point = getPointLocation();
                addSplitPoint(point);
                break;
            case R.id.tv_split:
                if ("disAble".equals(splitTV.getTag()))
                    return;
                splitGround();
                break;
        }
    }

    /**
     * Accepts the first point without a test, but accepts a second point only if the segment from
     * the first would cut some zone, because && binds tighter than ||. For example, with one point
     * already placed and checkCanSplit false, the point is rejected with a toast. With two points
     * placed, every further point is rejected.
     */
    private void addSplitPoint(LatLong latLong) {
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded);
            return;
        }
        if (latLong != null) {
            BorderPoint borderPoint = BorderPoint.build(latLong.getLatitude(), latLong.getLongitude(), BasePoint.TYPE_WGS);
            if (selectedPoints.size() == 0 || selectedPoints.size() == 1 && checkCanSplit(selectedPoints.get(0), borderPoint)) {
                selectedPoints.add(borderPoint);
                mapFragment.addSplitPoint(borderPoint);
            } else {
                BaseApp.toast(R.string.cannot_split_here);
            }
        }
        // Any pending point makes the clear button usable.
        if (selectedPoints.size() > 0)
            enableButton(clearTV);
        // Once both ends of a cut exist, the add-point button gives way to the split button.
        if (selectedPoints.size() == 2) {
            hideView(rbiTV);
            showView(splitTV);
        }
    }

    /**
     * Builds the pin at 30 by 50 dp, centred, and shows the split tip in the voice prompt header.
     */
    void initViews() {
        locationIcon = new ImageView(getContext());
        locationIcon.setImageResource(R.drawable.aalm_iv_location);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dip2px(getContext(), 30),
                DensityUtil.dip2px(getContext(), 50));
        params.gravity = Gravity.CENTER;
        locationIcon.setLayoutParams(params);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 30));
        params.gravity = Gravity.CENTER;
        params.bottomMargin = DensityUtil.dip2px(getContext(), 50);
        addView(locationIcon);
        attachActivity.getVoicePromptView().showHeadItemData();
        attachActivity.getVoicePromptView().setHeadItemData(getResources().getString(R.string.tip_split_mod));
        // Starting state: only the add-point button and a greyed clear button are offered.
        hideView(resetLL);
        hideView(callLL);
        hideView(saveLL);
        hideView(splitTV);
        disableButton(clearTV);
    }

    void drawSplitZones() {
        mapFragment.drawSplitZone(zones);
    }

    /**
     * Returns to a single zone rebuilt from the ground's border points, and drops pending points,
     * saved cuts and the selection.
     */
    void resetSplit() {
        hideView(resetLL);
        hideView(callLL);
        hideView(saveLL);
        hideView(splitTV);
        showView(rbiTV);
        enableButton(rbiTV);
        disableButton(clearTV);
        mapFragment.clearSplitPointAndLine();
        selectedPoints.clear();
        zones.clear();
        selectedZoneIndex = 0;
        groundItem = attachActivity.getGroundItem();
        OrderedListPolygon polygon = new OrderedListPolygon();
        for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
            polygon.addPoint(borderPoint.getMercatorPointForMap());
        }
        zones.add(polygon);
        divisionPoints.clear();
        splitMode = false;
        drawSplitZones();
    }

    /**
     * Dry run of the cut in splitGround that leaves `zones` untouched; any exception from the
     * split helper counts as "cannot split".
     */
    public boolean checkCanSplit(BasePoint point1, BasePoint point2) {
        Segment segment = new Segment(point1.getMercatorPointForMap(), point2.getMercatorPointForMap());
        List<OrderedListPolygon> newZones = new ArrayList<>();
        for (OrderedListPolygon zone : zones) {
            try {
                List<OrderedListPolygon> splitZone = OrderedListPolygonHelper.splitPolygons(zone, segment);
                if (splitZone.size() == 2) {
                    newZones.addAll(splitZone);
                } else {
                    newZones.add(zone);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // A zone cut into two adds exactly one polygon, so growth means at least one cut happened.
        // For example, one zone split into two gives 2 against 1, which returns true.
        if (newZones.size() == zones.size()) {
            return false;
        } else
            return true;
    }

    /**
     * Ends editing after saved cuts replay cleanly: zone selection by tap is enabled and adding
     * points is disabled.
     */
    void confirmSplit() {
        if (!initializing)
            attachActivity.getVoicePromptView().addItemData(BaseApp.getResString(R.string.save_success), 3);
        splitMode = true;
        hideView(saveLL);
        disableButton(rbiTV);
        // Each ground item gets its own copy, so later clears of divisionPoints do not empty their
        // lists.
        groundItem.setDivisionPoints(new ArrayList<>(divisionPoints));
        attachActivity.getSelectGroundItem().setDivisionPoints(new ArrayList<>(divisionPoints));
        mapFragment.selectSplitZone(selectedZoneIndex);
    }

    void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }


    void enableButton(TextView view) {
        view.setTag("enAble");
        view.setTextColor(Color.BLACK);
    }

    /**
     * Only the confirm button resets the split; cancel just closes the dialog.
     */
    void showResetDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle(getResources().getString(R.string.dialog_reset_split_ground_title));
        dialog.setContent(getResources().getString(R.string.dialog_reset_split_ground_content));
        dialog.setOkBtnText(getResources().getString(R.string.confirm));
        dialog.setCancelBtnText(getResources().getString(R.string.cancel));
        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resetSplit();
            }
        });
        dialog.show();
    }

    /**
     * Converts the selected zone's Mercator vertices back to latitude (from y) and longitude (from
     * x), stores them as the ground's split border, and closes this mod.
     */
    void applySplitZone() {
        OrderedListPolygon polygon = zones.get(selectedZoneIndex);
        List<BorderPoint> borderPoints = new ArrayList<>();
        for (Point point : polygon.getPoints()) {
            borderPoints.add(BorderPoint.buildFromMap(new LatLong(MercatorProjection.yToLatitude(point.y), MercatorProjection.xToLongitude(point.x))));
        }
        groundItem.setSplitBorderPoints(borderPoints);
        attachActivity.removeMod(this);
    }

    /**
     * The tip is the horizontal centre and bottom edge of the pin; that screen pixel is mapped to
     * a map coordinate, then returned as WGS latitude and longitude.
     */
    protected LatLong getPointLocation() {
        BasePoint point = BorderPoint.buildFromMap(mapFragment.fromScreenLocation(
                new android.graphics.Point(locationIcon.getLeft() + locationIcon.getWidth() / 2,
                        locationIcon.getTop() + locationIcon.getHeight())));
        return new LatLong(point.getWgsLatLng().getLatitude(), point.getWgsLatLng().getLongitude());
    }

    void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    void clearSplitPoints() {
        mapFragment.clearSplitPointAndLine();
        selectedPoints.clear();
        showView(rbiTV);
        hideView(splitTV);
        disableButton(clearTV);
    }

    @Override
    public void onAttach() {
        FrameLayout.inflate(getContext(), R.layout.view_splitgroundmod, this);
        ButterKnife.bind(this);
        mapFragment = attachActivity.getMapFeature();
        initViews();
        initFromGround();
    }


    @Override
    public boolean onBack() {
        attachActivity.popMod();
        return true;
    }

    @Override
    public void onDetach() {
        attachActivity.getVoicePromptView().hideHeadItemData();
    }

    /**
     * Index into `zones` of the highlighted zone; reset to 0 by resetSplit.
     */
    int selectedZoneIndex = 0;

    /**
     * If several zones contain the tap, the last one in list order ends up selected. It always
     * returns false.
     */
    public boolean onMapClick(LatLong longit) {
        if (splitMode) {
            Point point = new BasePoint(longit.getLatitude(), longit.getLongitude(), BasePoint.TYPE_MAP).getMercatorPointForMap();
            for (int i = 0; i < zones.size(); i++) {
                OrderedListPolygon zone = zones.get(i);
                if (zone.containsPoint(point, false)) {
                    selectedZoneIndex = i;
                    mapFragment.selectSplitZone(i);
                }
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Current polygons in Mercator map coordinates; initFromGround and resetSplit seed it with the
     * whole ground boundary.
     */
    List<OrderedListPolygon> zones = new ArrayList<>();
    /**
     * Pending cut endpoints, from none to two; they are cleared after each successful split.
     */
    List<BorderPoint> selectedPoints = new ArrayList<>();

    /**
     * Does nothing unless exactly two points are pending. The pair is added to divisionPoints
     * before the cut is tried.
     */
    public void splitGround() {
        if (selectedPoints.size() == 2) {
            divisionPoints.addAll(selectedPoints);
            Segment segment = new Segment(selectedPoints.get(0).getMercatorPointForMap()
                    , selectedPoints.get(1).getMercatorPointForMap());
            List<OrderedListPolygon> newZones = new ArrayList<>();
            for (OrderedListPolygon zone : zones) {
                List<OrderedListPolygon> splitZone = null;
                try {
                    splitZone = OrderedListPolygonHelper.splitPolygons(zone, segment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (splitZone.size() == 2) {
                    newZones.addAll(splitZone);
                } else {
                    newZones.add(zone);
                }
            }
            // The zone list is replaced only when at least one polygon was cut.
            if (newZones.size() != zones.size()) {
                zones.clear();
                zones.addAll(newZones);
                onSplitSucceeded();
            }
        }
    }

    /**
     * Offers reset and save, clears the pending points so a new cut can start, and redraws the
     * zones.
     */
    void onSplitSucceeded() {
        if (!initializing)
            attachActivity.getVoicePromptView().addItemData(BaseApp.getResString(R.string.split_ground_success), 3);
        showView(resetLL);
        showView(saveLL);
        showView(rbiTV);
        hideView(splitTV);
        clearSplitPoints();
        drawSplitZones();
    }

    /**
     * Builds the initial zone from the border points and redraws the ground, then replays saved
     * cuts. An empty or odd-length saved list skips replay and draws the whole ground.
     */
    void initFromGround() {
        groundItem = attachActivity.getGroundItem();
        OrderedListPolygon polygon = new OrderedListPolygon();
        for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
            polygon.addPoint(borderPoint.getMercatorPointForMap());
        }
        zones.add(polygon);
        mapFragment.clearAll();
        mapFragment.drawBarrier(groundItem);
        boolean canSplit = true;
        initializing = true;
        // Saved division points come in pairs; replay each pair as a split line
        if (groundItem.getDivisionPoints().size() > 0 && groundItem.getDivisionPoints().size() % 2 == 0) {
            for (int i = 0; i < groundItem.getDivisionPoints().size(); i += 2) {
                BorderPoint point1 = groundItem.getDivisionPoints().get(i);
                BorderPoint point2 = groundItem.getDivisionPoints().get(i + 1);
                point1.init();
                point2.init();
                // A saved pair that no longer cuts any zone aborts the replay and discards all
                // cuts through resetSplit.
                if (checkCanSplit(point1, point2)) {
                    selectedPoints.add(point1);
                    selectedPoints.add(point2);
                    splitGround();
                } else {
                    canSplit = false;
                    break;
                }
            }
            if (!canSplit) {
                resetSplit();
            }
            if (canSplit) {
                confirmSplit();
            }
        } else {
            drawSplitZones();
        }
        initializing = false;
    }

    /**
     * The "disAble" tag is the state that onClick reads to ignore this button.
     */
    void disableButton(TextView view) {
        view.setTag("disAble");
        view.setTextColor(Color.GRAY);
    }
}
