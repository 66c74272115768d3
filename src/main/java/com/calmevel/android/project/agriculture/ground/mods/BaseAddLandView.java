/*
 * Runs the point-marking panel of a map plot editor. The checked radio button picks a point type,
 * and the view takes a location from the subclass's getPointLocation(). It builds border points,
 * circular or polygon obstacles, a reference point, or break and return helper points, checks each
 * one and keeps it on mGroundItem while mirroring every change on mapFragment. Edits arrive
 * through the RoutePointAdjustmentView listener and through marker click and drag callbacks, and
 * these use the same distance, radius and shape rules before a point moves. Saving checks the name
 * and boundary, waits 500 ms, hands the plot to the activity's ground list, then inserts or
 * updates an offline database row. setSelectGroundType and setNecessaryParams must run before
 * init(), because initView reads selectGroundType and calls into flightActivity.
 */
package com.calmevel.android.project.agriculture.ground.mods;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.event.RefreshPlotEvent;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.agriculture.ground.bean.OfflineGroundData;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.UserInfo;
import com.calmevel.android.project.http.util.BuildApi;
import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.map.geotransport.BreakPoint;
import com.calmevel.android.project.map.geotransport.HelpPoint;
import com.calmevel.android.project.map.geotransport.IMapUtils;
import com.calmevel.android.project.map.geotransport.MercatorProjection;
import com.calmevel.android.project.map.geotransport.PolygonBarrierPoint;
import com.calmevel.android.project.map.geotransport.PolygonBarrierPointUnit;
import com.calmevel.android.project.map.geotransport.ReferencePoint;
import com.calmevel.android.project.map.geotransport.WayPoint;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.maps.PolygonInfo;
import com.calmevel.android.project.maps.fragments.FlightMapFragment;
import com.calmevel.android.project.utils.DataUtils;
import com.calmevel.android.project.utils.StringUtil;
import com.calmevel.android.project.utils.StringUtils;
import com.calmevel.android.project.view.RoutePointAdjustmentView;
import com.calmevel.android.project.view.dialog.ConfirmDialog;
import com.calmevel.android.project.view.dialog.NormalDialog;
import com.calmevel.android.project.view.dialog.OnBtnClickL;
import com.calmevel.android.project.view.dialog.UniDialog;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.drone.property.Altitude;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.State;
import com.raltatix.services.android.lib.drone.property.TaskStatus;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.util.KitGpsPosData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseAddLandView extends FrameLayout {
    //类型
    protected int selectGroundType; //0农林业 1 物流
    /**
     * Read only by addBorderPoint, and only when selectGroundType is 1. Any value other than 1 or
     * 2 takes the no-terrain branch, which just sets the point type to 1.
     */
    protected int modeBlockType; // type(int)：地形模式 0:无地形模式，1：本地气泡测量  2：地面站外接气压计结算坐标
    /**
     * In terrain mode 1, true means the drone must be flying with the required GPS status and the
     * point is typed 2. False takes the current altitude directly and types the point 1.
     */
    private boolean fccType; // FCC地形判断 false：气压计 true：SDK测量

    @BindView(R.id.abal_tv_add_point)
    TextView addPointTV; // 添加点按钮
    @BindView(R.id.abal_tv_input_point)
    TextView inputPointTV; // 输入点按钮
    // 多边形障碍物确认按钮
    @BindView(R.id.abal_tv_barrier_comfirm)
    TextView barrierComfirmTV;
    @BindView(R.id.abal_tv_clear_point)
    TextView clearPointTV; // 清除点按钮

    @BindView(R.id.abal_rg_point_type)
    protected RadioGroup pointTypeRG; // 标签组

    @BindView(R.id.abal_rb_border_point)
    RadioButton borderPointRB; // 边界点
    @BindView(R.id.abal_rb_barrier_point)
    RadioButton barrierPointRB; // 障碍点
    @BindView(R.id.abal_rb_reference_point)
    RadioButton referencePointRB; // 参考点
    @BindView(R.id.abal_rb_nofly_point)
    RadioButton noflyPointRB; // 禁飞区
    @BindView(R.id.abal_rb_break_help_point)
    RadioButton breakPointRB; //断点
    @BindView(R.id.abal_rb_back_help_point)
    RadioButton backPointRB; //返航点
    @BindView(R.id.abal_rb_cancel)
    RadioButton cancelPointRB; //取消
    /**
     * Must be set through setNecessaryParams before init(), since initView calls
     * flightActivity.getMod and many callbacks use its voice prompt view.
     */
    FlightActivity flightActivity; // 飞行页面Activity
    FlightActivity eFenceActivity; // 飞行页面，编辑地块时显示电子围栏

    /**
     * 切换当前点类型：0-边界点；1-障碍点，2-参考点，3-禁飞区，4-断点,5-返航点,6-取消
     */
    protected int curAddPointType = 0;
    /**
     * -1 means no obstacle shape has been chosen yet, so the next obstacle tap opens the shape
     * dialog. It returns to -1 after a circle is added or a polygon is confirmed, so each new
     * obstacle asks for its shape again.
     */
    protected int curBarrierType = -1; // 当前障碍物类型：0-圆形障碍物，1-多边形障碍物

    /**
     * Set by marker and overlay clicks. The panel's delete and edit callbacks act on whatever
     * point this holds, so it decides which list an edit lands in. It is not reset after a delete.
     */
    public BasePoint curEditPoint = null; // 当前编辑的点
    /**
     * Holds the polygon obstacle still being drawn. Its vertices stay here, outside mGroundItem,
     * until addPolyonBarrierPoint moves the whole object into the confirmed list. While it has any
     * vertex, save() refuses to continue.
     */
    private PolygonBarrierPoint currentPoly = new PolygonBarrierPoint(); // 当前多边形障碍物
    /**
     * Built once on first use and then reused. A second request while it is showing does not stack
     * another dialog.
     */
    private AlertDialog continueDialog = null; // 是否继续标点对话框
    private UniDialog groundDialog; // 保存对话框
    private boolean circleBarrierMode = false; //圆形或者多边形障碍物模式
    /**
     * Both save buttons set this to false before saving. With false, a same-name offline plot
     * sends the user back to rename; with true, the existing offline row is updated.
     */
    boolean overwriteGround = true; // 是否覆盖离线的地块
    /**
     * Selects the save route. In edit mode the buttons go to showGroundSaveMode, which subclasses
     * supply, and a successful offline save clears the points and exits instead of offering to
     * continue.
     */
    public boolean isEditGroundMode = false; // 是否编辑地块模式
    public boolean isFromTask = false; // 是否从任务页面进入标点
    boolean nameValid = false;// 是否具有有效地块名称
    /**
     * The plot being built. Every add, delete and clear keeps this object and the map in step, and
     * it is what gets persisted as a draft and saved.
     */
    public GroundItem mGroundItem = new GroundItem(); // 被操作的地块
    /**
     * Supplies only the route points and start/end indices used to draw the line from a break
     * point. It is never saved here.
     */
    public GroundItem mGroundItemNow = new GroundItem(); // 当前地块，供背景显示
    public FlightMapFragment mapFragment; //地图页面
    /**
     * Used for the 500 ms delay before doSaveGround and to post the reference-point action after
     * its dialog closes. It is bound to the looper of the thread that built the view.
     */
    public Handler mHandler = new Handler();
    /**
     * Set to true only by the reverse button and to false by the save button. When true, the
     * border list taken from the map is reversed before it is stored, so the plot is walked in the
     * opposite order.
     */
    private boolean reverseZone; // 是否倒序区域

    public BaseAddLandView(@NonNull Context context) {
        super(context);
    }

    public BaseAddLandView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseAddLandView(@NonNull Context context, @Nullable AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
    }

    /**
     * initView must come first, because it inflates the layout and binds the views that subclass
     * initData overrides may touch.
     */
    public void init() {
        initView();
        initData();
    }

    /**
     * Empty hook that init() calls after the views are bound.
     */
    public void initData() {

    }

    public void setFccType(boolean fccType) {
        this.fccType = fccType;
    }

    public void setModeBlockType(int modeBlockType) {
        this.modeBlockType = modeBlockType;
    }

    /**
     * Both activity fields receive the same instance. mapFragment is checked for null only in the
     * add-point helpers, so other paths expect this call to have happened.
     */
    public void setNecessaryParams(FlightActivity flightActivity, FlightMapFragment mapFragment) {
        this.flightActivity = flightActivity;
        this.eFenceActivity = flightActivity;
        this.mapFragment = mapFragment;
    }

    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.tv_reverse)
    TextView mTvReverse;
    /**
     * Created in code inside initView, not bound by ButterKnife. It is null until init() has run.
     */
    public RoutePointAdjustmentView mRoutePointAdjustmentView;
    @BindView(R.id.ll_content)
    FrameLayout mLlContent;

    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.rl_add_barrier)
    LinearLayout mLlAddBarrier;

    @BindView(R.id.tv_flight_status_top)
    TextView mTvFlightStatusTop;
    @BindView(R.id.tv_flight_status_bottom)
    TextView mTvFlightStatusBottom;
    public void initView() {
        // The layout is inflated into this view before binding. Binding first would find none of
        // the @BindView ids.
        FrameLayout.inflate(getContext(), R.layout.view_base_add_land, this);
        ButterKnife.bind(this);
        // The reverse button appears only for logistics plots while Global.isEditable is set.
        // Because this is read once here, a later setSelectGroundType does not change it.
        if (selectGroundType == 1 && Global.isEditable) {
            mTvReverse.setVisibility(VISIBLE);
        }

        // 默认不显示禁飞区相关标签
        noflyPointRB.setVisibility(View.GONE);

        // Click handlers are wired only after binding; a null bound view would fail here.
        mTvConfirm.setOnClickListener(this::onConfirmClick);
        mTvSave.setOnClickListener(this::onSaveButtonClick);
        mTvReverse.setOnClickListener(this::onReverseClick);
        addPointTV.setOnClickListener(this::onAddPointClick);
        pointTypeRG.setOnCheckedChangeListener(this::onPointTypeChanged);
        clearPointTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {  //清除标记的点
                showClearPointDialog();
            }
        });
        //确定多边形障碍物
        barrierComfirmTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addPolyonBarrierPoint();
                barrierPointRB.setVisibility(View.VISIBLE);
                mLlAddBarrier.setVisibility(View.GONE);
                barrierPointRB.setText(getResources().getString(R.string.barrier_point_btn));
            }
        });
        inputPointTV.setOnClickListener(this::onInputPointClick);
        mRoutePointAdjustmentView = new RoutePointAdjustmentView(getContext());
        mLlContent.addView(mRoutePointAdjustmentView);
        // This listener is the only path by which typed-in coordinates and panel edits reach the
        // model. onAdd creates points, onEdit and onEdit3D move curEditPoint, and onDelete removes
        // it.
        mRoutePointAdjustmentView.setInPointViewListener(new RoutePointAdjustmentView.InputPointViewListener() {
            @Override
            public void onAdd(LatLong point, float radius) {
                if (point == null) return;
                // Typed-in border points go through the same limits and the 1 m spacing check as
                // tapped ones, inside addBorderPoint.
                if (curAddPointType == 0) {// 添加边界点
                    addBorderPoint(BorderPoint.buildFromEdit(point.getLatitude(), point.getLongitude()));
                } else if (curAddPointType == 1) { // 添加障碍点
                    if (curBarrierType == 0) {// 圆形障碍物
                        BarrierPoint barrierPoint = BarrierPoint.buildFromEdit(point.getLatitude(), point.getLongitude(), radius);
                        // A radius outside 1 to 50 m drops the point after a toast. A circle draft
                        // is persisted here because addBarrierPoint itself does not call
                        // persistGroundInfo.
                        if (!isValidBarrierRadius(barrierPoint)) return;
                        addBarrierPoint(barrierPoint);
                        persistGroundInfo();
                    } else if (curBarrierType == 1) {// 多边形障碍物
                        PolygonBarrierPointUnit unit = PolygonBarrierPointUnit.buildFromEdit(point.getLatitude(), point.getLongitude());
                        // The unit is checked here and again inside addPolyonBarrierPointUnit, so
                        // a rejection can toast from either call.
                        if (!checkPolygonBarrierPoint(unit)) return;
                        addPolyonBarrierPointUnit(unit);
                    }
                }
                checkShowClearBtn();
            }

            @Override
            public void onConfirm() {
                // Confirming only closes the panel; the edits were already applied by the onEdit
                // callbacks.
                if (mRoutePointAdjustmentView != null) {
                    mRoutePointAdjustmentView.hide();
                }
                checkShowClearBtn();
                flightActivity.showCompass();
                // In move mode, exitMapping runs while Global.isMoveMode is still true, so it
                // skips clearAllPoint and keeps the plot's points before closing the mod.
                if (Global.isMoveMode) {
                    BaseAddLandView.this.exitMapping();
                    Global.isMoveMode = false;
                }
                // Clearing backMode makes the main confirm button exit directly instead of first
                // sending a return point.
                backMode = false;
            }

            @Override
            public void onDelete() {
                // Deletion dispatches on the runtime class of curEditPoint. With nothing selected,
                // only the panel is hidden.
                if (curEditPoint != null) {
                    int i = 0;
                    if (curEditPoint instanceof BorderPoint) { // 删除边界点
                        BasePoint basePoint = curEditPoint;
                        int pos = mGroundItem.getBorderPoints().indexOf(basePoint);
                        // indexOf gives -1 when the point is not in the list, and nothing is
                        // removed then.
                        if (pos != -1) {
                            mGroundItem.getBorderPoints().remove(pos);
                            // Remaining border points are renumbered from 1. Deleting the second
                            // of points 1,2,3,4 leaves 1,2,3, so the sequence shown on the map has
                            // no gap.
                            int j = 1;
                            for (BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
                                borderPoint.no = j++;
                            }
                            // The map gets the old position and the renumbered list so it can drop
                            // that marker and redraw the others.
                            mapFragment.removeBorderPoint(pos, mGroundItem.getBorderPoints(), selectGroundType == 1);
                        }
                    } else if (curEditPoint instanceof PolygonBarrierPointUnit) {// 删除多边形障碍物节点
                        // no is the polygon's position among confirmed polygons and index is the
                        // vertex position inside it. A no equal to the confirmed count refers to
                        // currentPoly, because addPolyonBarrierPointUnit assigns no that way.
                        PolygonBarrierPointUnit polyUnitPoint = (PolygonBarrierPointUnit) curEditPoint;
                        List<PolygonBarrierPoint> oriPolygonBarrierPoints = mGroundItem.getPolygonBarrierPoints();
                        if (polyUnitPoint.no < oriPolygonBarrierPoints.size()) {
                            PolygonBarrierPoint polygonBarrierPoint = oriPolygonBarrierPoints.get(polyUnitPoint.no);
                            if (polyUnitPoint.index < polygonBarrierPoint.getPoly().size()) {
                                List<PolygonBarrierPointUnit> units = polygonBarrierPoint.getPoly();
                                // Later vertices shift down one place, so their index fields are
                                // rewritten to match their new list positions.
                                units.remove(polyUnitPoint.index);
                                int k = 0;
                                for (PolygonBarrierPointUnit unit : units) {
                                    unit.index = k++;
                                }
                                // A confirmed polygon left with fewer than 3 vertices is removed
                                // entirely. Every remaining polygon's units then get their polygon
                                // number again: removing polygon 1 of 0,1,2 turns the old polygon
                                // 2 into 1.
                                if (units.size() < 3) {
                                    oriPolygonBarrierPoints.remove(polyUnitPoint.no);
                                    for (PolygonBarrierPoint polygon : oriPolygonBarrierPoints) {
                                        for (PolygonBarrierPointUnit unit : polygon.getPoly()) {
                                            unit.no = i;
                                        }
                                        i++;
                                    }
                                }
                                // The false flag tells the map the vertex belonged to a confirmed
                                // polygon, and true below marks the polygon still being drawn.
                                mapFragment.removePolyonBarrierPointUnit(polyUnitPoint.no, polyUnitPoint.index, false);
                            }
                        } else {
                            if (polyUnitPoint.index < currentPoly.getPoly().size()) {
                                List<PolygonBarrierPointUnit> units = currentPoly.getPoly();
                                units.remove(polyUnitPoint.index);
                                int l = 0;
                                for (PolygonBarrierPointUnit unit : units) {
                                    unit.index = l++;
                                }
                                mapFragment.removePolyonBarrierPointUnit(polyUnitPoint.no, polyUnitPoint.index, true);
                                // An in-progress polygon under 3 vertices can no longer be
                                // confirmed, so the confirm button is disabled again.
                                if (currentPoly.getPoly().size() < 3) {
                                    hideBarrierComfirmBtn();
                                }
                            }
                        }
                    } else if (curEditPoint instanceof BarrierPoint) {// 删除障碍物
                        BasePoint basePoint = curEditPoint;
                        // The circle is found by list lookup. If it is missing (-1), neither the
                        // model nor the map is touched.
                        int pos = mGroundItem.getBarrierPoints().indexOf(basePoint);
                        if (pos >= 0) {
                            mGroundItem.getBarrierPoints().remove(pos);
                            mapFragment.removeBarrierPoint(pos);
                        }
                    }
                    checkShowClearBtn();
                }
                if (mRoutePointAdjustmentView != null) {
                    mRoutePointAdjustmentView.hide();
                }
            }

            @Override
            public void onEdit(LatLong point, float radius) {
                if (point == null) return;
                // A break point is moved with no validation, and only the helper marker is
                // redrawn.
                if (curEditPoint != null && curEditPoint instanceof BreakPoint) {
                    curEditPoint.updateLatLngFromEdit(point.getLatitude(), point.getLongitude());
                    mapFragment.updateBreakPoint((BreakPoint) curEditPoint);
                } else if (curEditPoint != null && curEditPoint instanceof BorderPoint) {
                    curEditPoint.updateLatLngFromEdit(point.getLatitude(), point.getLongitude());
                    mapFragment.updateBorderPoint(mGroundItem.getBorderPoints().indexOf(curEditPoint), (BorderPoint) curEditPoint);
                } else if (curEditPoint != null && curEditPoint instanceof PolygonBarrierPointUnit) {
                    PolygonBarrierPointUnit curEditUnit = (PolygonBarrierPointUnit) curEditPoint;
                    // The candidate is a separate object carrying the original's hashCode as its
                    // tag. checkPolygonBarrierPoint then treats it as a replacement for that
                    // vertex, not an extra one, and the original changes only if the check passes.
                    PolygonBarrierPointUnit newPoint = PolygonBarrierPointUnit.build(point.getLatitude(), point.getLongitude(), BasePoint.TYPE_WGS);
                    newPoint.setTag(curEditUnit.hashCode() + "");
                    if (checkPolygonBarrierPoint(newPoint)) {
                        curEditUnit.updateLatLngFromEdit(point.getLatitude(), point.getLongitude());
                        mapFragment.updatePolygonBarrierPointUnit(curEditUnit.no, curEditUnit.index, curEditUnit);
                        mapFragment.drawZoneAndLineForBarrier();
                        // These flags tell the panel whether the typed position and radius were
                        // accepted, so it can reflect a rejection.
                        mRoutePointAdjustmentView.setChangePosition(true);
                        mRoutePointAdjustmentView.setChangeRadius(true);
                    } else {
                        mRoutePointAdjustmentView.setChangePosition(false);
                        mRoutePointAdjustmentView.setChangeRadius(false);
                    }
                } else if (curEditPoint != null && curEditPoint instanceof BarrierPoint) {
                    BarrierPoint curEditBarrier = (BarrierPoint) curEditPoint;
                    // The circle is checked through a copy built with the new radius, so a radius
                    // outside 1 to 50 m leaves the stored circle untouched.
                    BarrierPoint newBarrier = BarrierPoint.build(point.getLatitude(), point.getLongitude(), radius, BasePoint.TYPE_WGS);
                    newBarrier.setTag(curEditBarrier.hashCode() + "");
                    if (!isValidBarrierRadius(newBarrier)) {
                        mRoutePointAdjustmentView.setChangePosition(false);
                        mRoutePointAdjustmentView.setChangeRadius(false);
                        return;
                    }
                    curEditBarrier.updateLatLngFromEdit(point.getLatitude(), point.getLongitude());
                    curEditBarrier.setRadius(radius);
                    mapFragment.updateBarrierPoint(mGroundItem.getBarrierPoints().indexOf(curEditPoint), curEditBarrier);
                    mRoutePointAdjustmentView.setChangePosition(true);
                    mRoutePointAdjustmentView.setChangeRadius(true);
                }
            }

            @Override
            public void onEdit3D(LatLong point, int serial, int countdown, float radius, double alt, double state, boolean presetPoint) {
                if (point == null) return;
                // Only border points use the 3D editor. It writes serial number, altitude, radius,
                // countdown and deliver flag, and it runs no spacing check on the new position.
                if (curEditPoint != null && curEditPoint instanceof BorderPoint) {
                    ((BorderPoint) curEditPoint).setNum(serial);
                    ((BorderPoint) curEditPoint).setAlt((float) alt);
                    ((BorderPoint) curEditPoint).setRadius(radius);
                    ((BorderPoint) curEditPoint).setTimeInMs(countdown);
                    ((BorderPoint) curEditPoint).setDeliver(presetPoint);
                    curEditPoint.updateLatLngFromEdit(point.getLatitude(), point.getLongitude());
                    mapFragment.updateBorderPoint(mGroundItem.getBorderPoints().indexOf(curEditPoint), (BorderPoint) curEditPoint);
                }
            }
        });
        // When the panel hides, the selected point loses its checked state and the map redraws it
        // unselected.
        mRoutePointAdjustmentView.setHideViewListener(() -> clearCheckedPoint());
        // Back presses from the mapping mod go to handleBackPressed, which asks about saving only
        // when there is something to save.
        MappingMod mappingMod = flightActivity.getMod(MappingMod.class);
        if (mappingMod != null) {
            mappingMod.setMappingListener(() -> handleBackPressed());
        }
        // Initial state: the clear button is shown and the add and input buttons are hidden.
        // Subclasses can change this through the show and hide helpers.
        showClearPointBtn();
        hideAddPointBtn();
        hideInputPointBtn();
        // Reference points are offered only when the resource flag module_ability_referencePoint
        // is true.
        if (!BaseApp.context().getResources().getBoolean(R.bool.module_ability_referencePoint)) {
            hideAddReferencePoint();
        }
    }

    /**
     * 确认按钮：返航辅助模式下先向飞控发送返航点，成功后退出；否则直接退出
     *
     * @param v 按钮
     */
    private void onConfirmClick(View v) {
        // backMode is true only after onBackMapLoaded. The return point is sent first and mapping
        // exits only on success; on error or timeout the panel stays open so the user can retry.
        if (backMode) {
            LatLong backPoint = mapFragment.getBackPoint();
            if (backPoint != null) {
                // 坐标以 1e7 倍整数发送
                int latitude = (int) (backPoint.getLatitude() * 1E07);
                int longitude = (int) (backPoint.getLongitude() * 1E07);
                VehicleApi.getApi(BaseApp.getInstance().getDrone())
                        .setBackHelpPoint(latitude, longitude, new AbstractCommandListener() {
                    @Override
                    public void onSuccess() {
                        exitMapping();
                    }

                    @Override
                    public void onError(int executionError) {
                    }

                    @Override
                    public void onTimeout() {
                    }
                });
            }
        } else {
            exitMapping();
        }
    }

    /**
     * 输入点按钮：根据当前点类型切换圆形障碍物模式
     *
     * @param v 按钮
     */
    private void onInputPointClick(View v) {
        // Only the obstacle type looks at curBarrierType here. With no shape chosen yet (-1), the
        // shape dialog opens instead.
        if (curAddPointType == 0) {
            circleBarrierMode = false;
        } else if (curAddPointType == 1) {
            if (curBarrierType == 0) {
                circleBarrierMode = true;
            } else if (curBarrierType == 1) {
                circleBarrierMode = false;
            } else {
                showBarrierTypeDialog();
            }
        }
    }

    /**
     * Forwards the drone's current connection state to setFccConnected, an empty hook that
     * subclasses override.
     */
    public void refreshFccConnected() {
        Drone drone = BaseApp.getInstance().getDrone();
        if (drone.isConnected()) {
            setFccConnected(true);
        } else {
            setFccConnected(false);
        }
    }


    public void setFccConnected(boolean isConnected) {

    }

    /**
     * Counts border points, circles, confirmed polygons and the reference point. Vertices of a
     * polygon still being drawn are not counted, so a draft with only those exits without asking.
     */
    public boolean isHasGround() {
        return mGroundItem.getBorderPoints().size() > 0 || mGroundItem.getBarrierPoints().size() > 0
                || mGroundItem.getPolygonBarrierPoints().size() > 0 || mGroundItem.getReferencePoint() != null;
    }

    /**
     * Returns false in both cases.
     */
    private boolean handleBackPressed() {
        if (isHasGround()) {
            showIsSaveGroundDialog();
        } else {
            exitMapping();
        }
        return false;
    }

    private boolean backMode;

    // 检验障碍点半径是否有效
    private boolean isValidBarrierRadius(BarrierPoint barrierPoint) {
        // The range is inclusive: radii of 1 and 50 pass, while 0.5 and 50.5 show a toast and
        // fail. A null point fails without a toast.
        if (barrierPoint == null) return false;
        if (barrierPoint.getRadius() >= 1 && barrierPoint.getRadius() <= 50) {// 在1-50米范围得合法
            return true;
        }
        BaseApp.toast(R.string.barrier_radius_limit, 50, 0);
        return false;
    }

    /**
     * 保存结果
     *
     * @param v 按钮
     */
    private void onSaveButtonClick(View v) {
        // Clearing overwriteGround means a clash with an existing offline plot name leads to the
        // rename prompt, not an overwrite.
        overwriteGround = false;
        reverseZone = false;
        if (isEditGroundMode) {
            showGroundSaveMode();
        } else {
            save();
        }
    }

    /**
     * 反向按键点击
     *
     * @param v view
     */
    private void onReverseClick(View v) {
        // Same as the save button except reverseZone is true, which reverses the border order that
        // gets stored.
        overwriteGround = false;
        reverseZone = true;
        if (isEditGroundMode) {
            showGroundSaveMode();

        } else {
            save();
        }
    }

    /**
     * 获取当前选中类型：0-边界点，1-障碍点，2-参考点，3-禁飞区，4-断点，5-返航点，6-取消
     */
    private int getCurPointTypeChecked() {
        // Writes curAddPointType as a side effect. It starts at -1, so if no button is checked
        // (RadioGroup returns -1) the result is -1 and no branch in addPointByType runs.
        int checkedId = pointTypeRG.getCheckedRadioButtonId();
        curAddPointType = -1;
        if (checkedId == borderPointRB.getId()) {
            curAddPointType = 0;
        } else if (checkedId == barrierPointRB.getId()) {
            curAddPointType = 1;
        } else if (checkedId == referencePointRB.getId()) {
            curAddPointType = 2;
        } else if (checkedId == noflyPointRB.getId()) {
            curAddPointType = 3;
        } else if (checkedId == breakPointRB.getId()) {
            curAddPointType = 4;
        } else if (checkedId == backPointRB.getId()) {
            curAddPointType = 5;
        } else if (checkedId == cancelPointRB.getId()) {
            curAddPointType = 6;
        }
        return curAddPointType;
    }

    /**
     * Hook for subclasses; returns false here.
     */
    protected boolean needReferencePoint() {
        return false;
    }

    /**
     * 清除所有点
     */
    public void clear() {
        // Clears only after the user confirms; cancel just closes the dialog.
        final NormalDialog dialog = new NormalDialog(getContext());
        dialog.title(getString(R.string.tips))
                .content(getString(R.string.clear_zone_point))
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        clearAllPoint();
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    public void clearAllPoint() {
        // The map is cleared before the model lists. The in-progress polygon is emptied too, so
        // the polygon confirm button is disabled. The plot name is kept.
        mapFragment.clearAll();
        mGroundItem.getBarrierPoints().clear();
        mGroundItem.getPolygonBarrierPoints().clear();
        currentPoly.getPoly().clear();
        mGroundItem.getBorderPoints().clear();
        mGroundItem.setReferencePoint(null);
        hideBarrierComfirmBtn();
    }

    /**
     * 清除所有数据
     */
    private void clearAllGroundData(DialogInterface dialog, int which) {
        // clear all data
        mapFragment.clearBorderPoints();
        // Unlike clearAllPoint, this also resets the name to an empty string, so the next save()
        // opens the name dialog for a fresh plot.
        mapFragment.clearBarrierPoints();
        mapFragment.clearPolygonBarrierPoints();
        mapFragment.clearReferencePoint();

        mGroundItem.getBarrierPoints().clear();
        mGroundItem.getBorderPoints().clear();
        mGroundItem.getPolygonBarrierPoints().clear();
        mGroundItem.setReferencePoint(null);
        currentPoly.getPoly().clear();
        hideBarrierComfirmBtn();
        checkShowClearBtn();
        mGroundItem.setName("");
    }

    /**
     * 离开当前界面
     */
    private void exitMappingOnClick(DialogInterface dialog, int which) {
        exitMapping();
    }

    /**
     * 保存结果
     */
    private void onSaveClick(DialogInterface dialog, int which) {
        // Same routing as the save button, except overwriteGround and reverseZone keep whatever
        // values they last had.
        if (isEditGroundMode) {
            showGroundSaveMode();
        } else {
            save();
        }
    }

    /**
     * 退出绘制模式
     */
    private void onNoSaveClick(DialogInterface dialog, int which) {
        // Leaving without saving also erases the persisted draft by saving null.
        exitMapping();
        AppPrefs.getInstance().saveGroundInfo(null);
    }

    /**
     * The neutral button has an empty handler, so it only closes the dialog and stays in mapping.
     */
    public void showIsSaveGroundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.is_save_ground);
        builder.setPositiveButton(R.string.save, (dialog, which) -> onSaveClick(dialog, which));
        builder.setNegativeButton(R.string.no_save, (dialog, which) -> onNoSaveClick(dialog, which));
        builder.setNeutralButton(R.string.cancel, (dialog, which) -> {
        });
        builder.show();
    }

    public void showSaveOldGround() {

    }

    public void showGroundSaveMode() {

    }

    /**
     * 确认保存基本信息
     *
     * @param isSavedSelf 确认后是否直接保存
     */
    public void showSaveGroundDialog(boolean isSavedSelf) {
        // A new dialog is built on each call and kept in groundDialog, which
        // onConfigurationChanged and dismissGroundDialog use.
        groundDialog = new UniDialog(getContext(), R.layout.view_ground_save);
        groundDialog.setCanceledOnTouchOutside(true);
        groundDialog.setCancelable(true);
        EditText mUserNameEt = groundDialog.findViewById(R.id.et_user_name);
        EditText mUserPhoneEt = groundDialog.findViewById(R.id.et_user_phone);
        EditText nameEt = groundDialog.findViewById(R.id.et_block_name);

        // 获取当前用户相关信息
        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
        if (null != userInfo) {
            String nickName = userInfo.getNickname();
            String phone = userInfo.getPhone();
            // Prefills from the login record. A phone is filled in only if StringUtils.isPhone
            // accepts it.
            if (StringUtil.isNotTrimBlank(nickName)) {
                mUserNameEt.setText(nickName);
            }

            if (StringUtil.isNotTrimBlank(phone) && StringUtils.isPhone(phone)) {
                mUserPhoneEt.setText(phone);
            }
        }

        groundDialog.findViewById(R.id.dialog_tv_confirm).setOnClickListener(view -> {
            String userName = mUserNameEt.getText().toString().trim();
            String userPhone = mUserPhoneEt.getText().toString().trim();
            String groundName = nameEt.getText().toString().trim();

            // Fields are checked in this order: contact name, phone present, phone format, plot
            // name. The first failure shows a toast and leaves the dialog open.
            if (TextUtils.isEmpty(userName)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_contract_name_empty));
                return;
            }

            if (TextUtils.isEmpty(userPhone)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_contract_phone_empty));
                return;
            }

            if (!StringUtils.isPhone(userPhone)) {
                BaseApp.toastShort(BaseApp.getResString(R.string.input_contract_phone_right));
                return;
            }

            if (TextUtils.isEmpty(groundName)) {
                BaseApp.toastShort(R.string.please_input_ground_name);
                return;
            }

            // Names longer than 10 characters only show a toast and still continue. save()
            // separately rejects names over 20.
            if (groundName.length() > 10) {
                BaseApp.toastShort(R.string.ground_name_limit, 50, 0);
            }
            nameValid = true; //合法名字
            mGroundItem.setName(groundName);
            mGroundItem.setPhone(userPhone);
            mGroundItem.setUsername(userName);
            groundDialog.dismiss();
            // With isSavedSelf true, used after a name clash, confirming runs save() right away.
            // With false, the user must press save again.
            if (isSavedSelf) {
                save();
            }
        });

        groundDialog.findViewById(R.id.dialog_tv_cancel).setOnClickListener(view -> dismissGroundDialog(view));
        groundDialog.show();
    }

    private void dismissGroundDialog(View v) {
        groundDialog.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 配置变化后重新显示保存对话框
        Dialog dialog = groundDialog;
        // Dismissing and reshowing lets the open dialog be laid out again for the new
        // configuration while keeping its typed text.
        if (dialog != null && dialog.isShowing()) {
            groundDialog.dismiss();
            groundDialog.show();
        }
    }

    /**
     * 保留拿到的地块用户信息
     */
    private void persistGroundInfo() {
        // Writes the in-progress plot as a draft. Contact details come from the login record, and
        // the border list is replaced by the map's list.
        UserInfo userInfo = AppPrefs.getInstance().getLoginInfo();
        if (null != userInfo) {
            String nickName = userInfo.getNickname();
            String phone = userInfo.getPhone();

            if (StringUtil.isNotTrimBlank(nickName)) {
                mGroundItem.setUsername(nickName);
            }

            if (StringUtil.isNotTrimBlank(phone) && StringUtils.isPhone(phone)) {
                mGroundItem.setPhone(phone);
            }
        }

        // The model's border list is taken from mapFragment, so the map's copy wins whenever the
        // two differ.
        List<BorderPoint> borderPoints = mapFragment.getZonePointList2();
        mGroundItem.setBorderPoints(borderPoints);
        mGroundItem.setEditable(Global.isEditable);
        AppPrefs.getInstance().saveGroundInfo(mGroundItem);
    }

    private void doSaveGround() {
        // The map's border list, reversed if requested, becomes the saved boundary.
        List<BorderPoint> borderPoints = mapFragment.getZonePointList2();
        if (reverseZone) Collections.reverse(borderPoints);
        // oldArea is computed from the points in mGroundItem before they are replaced. That area
        // is what addBlock and the overwrite path receive.
        List<LatLong> oldGroundPoints = new ArrayList<>();
        for (BorderPoint borderPoint : mGroundItem.getBorderPoints()) {
            oldGroundPoints.add(new LatLong(borderPoint.getWgsLatLng().getLatitude(), borderPoint.getWgsLatLng().getLongitude()));
        }
        double oldArea = IMapUtils.computeArea(oldGroundPoints);
        mGroundItem.setBorderPoints(borderPoints);

        // The ground list component receives the plot, the overwrite flag and the earlier area.
        // The offline copy is written after it.
        flightActivity.getGroundListComp().addBlock(mGroundItem, overwriteGround, oldArea);  //地块保存下来，此处保存地块为边界点
        saveOfflineGroundData(mGroundItem, oldArea);
        // The draft is cleared once the save has been handed off.
        AppPrefs.getInstance().saveGroundInfo(null);
    }

    public void saveOfflineGroundData(GroundItem groundItem, double oldArea) {
        // A null plot only closes the wait dialog, with no event and no navigation.
        if (groundItem == null) {
            flightActivity.hideWaitDialog();
            return;
        }

        boolean sameNameExists = false; // 是否已存在同名的离线地块
        /**
         * 1.不同名地块：插入离线数据
         * 2.同名地块：2.1、不覆盖：提示重新输入名称
         *             2.2、覆盖：更新离线地块数据
         */
        List<OfflineGroundData> offlineGroundDataList = BuildApi.getDbAPI().getOfflineGroundDataDao().loadAll();
        for (OfflineGroundData offlineGroundData : offlineGroundDataList) {
            if (offlineGroundData.getGroundName().compareTo(groundItem.getName()) == 0) { // 地块名称相同
                sameNameExists = true;
                break;
            }
        }

        // Captured before either branch replaces the plot's border list. The area, serialized
        // points and first point below all come from this captured list.
        List<BorderPoint> borderPoints = groundItem.getBorderPoints();
        // 如果发现是相同地块，不覆盖，重新输入名称
        if (sameNameExists) {
            // Not overwriting reopens the name dialog in self-save mode. The user's new name then
            // re-enters save(), which repeats the lookup.
            if (!overwriteGround) {
                BaseApp.toast(R.string.offline_ground_same_name);
                showSaveGroundDialog(true);
                flightActivity.hideWaitDialog();
                return;
            } else {
                // The border list is fetched again from the map and reversed again if reverseZone
                // is set. It is applied to the plot object only.
                List<BorderPoint> borderPoints2 = mapFragment.getZonePointList2();
                if (reverseZone) Collections.reverse(borderPoints2);
                groundItem.setBorderPoints(borderPoints2);

                List<LatLong> tempPointList = new ArrayList<>();
                for (BorderPoint borderPoint : borderPoints) {
                    tempPointList.add(new LatLong(borderPoint.getWgsLatLng().getLatitude(), borderPoint.getWgsLatLng().getLongitude()));
                }
                groundItem.setArea(IMapUtils.computeArea(tempPointList) + "");

                // This Gson writes only @Expose-annotated fields of the reference point and
                // obstacle objects.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                OfflineGroundData offlineGroundData = new OfflineGroundData();
                offlineGroundData.setReferencePoint(gson.toJson(groundItem.getReferencePoint()));
                // The update path keeps the plot's existing block id as the row id, so the DAO
                // update targets the row with that id.
                offlineGroundData.setGroundId(groundItem.getBlockid());
                offlineGroundData.setGroundName(groundItem.getName());
                offlineGroundData.setBorderPoints(DataUtils.INSTANCE.getGsonBuilder(borderPoints).toJson(borderPoints));
                offlineGroundData.setReferencePoint(gson.toJson(groundItem.getReferencePoint()));
                offlineGroundData.setObstaclePoints(gson.toJson(groundItem.getBarrierPoints()));
                offlineGroundData.setPolygenObstaclePoints(gson.toJson(groundItem.getPolygonBarrierPoints()));
                offlineGroundData.setType(groundItem.getType());
                // Stores the truncated earlier area. 1234.9 becomes 1234.
                offlineGroundData.setArea((int) oldArea);
                offlineGroundData.setUsetname(groundItem.getUsername());
                offlineGroundData.setPhone(groundItem.getPhone());
                // The first point is stored as "longitude,latitude" in map coordinates, for
                // example "116.3,39.9". It is omitted when the list is empty.
                if (borderPoints.size() > 0) {
                    LatLong latLong = borderPoints.get(0).getLatLngForMap();
                    offlineGroundData.setFirstpoint(latLong.getLongitude() + "," + latLong.getLatitude());
                }
                BuildApi.getDbAPI().getOfflineGroundDataDao().update(offlineGroundData);
            }
        }else{  //未知地块，直接存储
            // A new name inserts a fresh row.
            List<BorderPoint> borderPoints2 = mapFragment.getZonePointList2();
            if (reverseZone) Collections.reverse(borderPoints2);
            groundItem.setBorderPoints(borderPoints2);
            List<LatLong> tempPointList = new ArrayList<>();
            for (BorderPoint borderPoint : borderPoints) {
                tempPointList.add(new LatLong(borderPoint.getWgsLatLng().getLatitude(), borderPoint.getWgsLatLng().getLongitude()));
            }
            groundItem.setArea(IMapUtils.computeArea(tempPointList) + "");
            long currentTimeMillis = System.currentTimeMillis();
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            OfflineGroundData offlineGroundData = new OfflineGroundData();
            offlineGroundData.setReferencePoint(gson.toJson(groundItem.getReferencePoint()));
            // The insert uses the current time in milliseconds as the row id, which keeps ids
            // unique within this device unless two saves fall in the same millisecond.
            offlineGroundData.setGroundId(currentTimeMillis);
            offlineGroundData.setGroundName(groundItem.getName());
            offlineGroundData.setBorderPoints(DataUtils.INSTANCE.getGsonBuilder(borderPoints).toJson(borderPoints));
            offlineGroundData.setReferencePoint(gson.toJson(groundItem.getReferencePoint()));
            offlineGroundData.setObstaclePoints(gson.toJson(groundItem.getBarrierPoints()));
            offlineGroundData.setPolygenObstaclePoints(gson.toJson(groundItem.getPolygonBarrierPoints()));
            offlineGroundData.setType(groundItem.getType());
            // Here the integer area is the new boundary's area, truncated, unlike the update
            // branch.
            offlineGroundData.setArea((int) IMapUtils.computeArea(tempPointList));
            offlineGroundData.setUsetname(groundItem.getUsername());
            offlineGroundData.setPhone(groundItem.getPhone());
            if (borderPoints.size() > 0) {
                LatLong latLong = borderPoints.get(0).getLatLngForMap();
                offlineGroundData.setFirstpoint(latLong.getLongitude() + "," + latLong.getLatitude());
            }
            BuildApi.getDbAPI().getOfflineGroundDataDao().insert(offlineGroundData);
        }

        // Both database branches end here. The wait dialog closes and RefreshPlotEvent tells
        // listeners to reload plots.
        flightActivity.hideWaitDialog();
        // 刷新页面
        EventBus.getDefault().post(new RefreshPlotEvent());
        // A task launch exits immediately. Edit mode clears the points and exits. Otherwise the
        // user is asked whether to mark another plot.
        if (isFromTask) {
            exitMapping();
        } else if (isEditGroundMode) {
            clearAllPoint();
            exitMapping();
        } else {
            notifyContinueToMapping();
        }
    }

    public void save() {
        // An empty name opens the name dialog in non-self-save mode and stops, so save must be
        // pressed again after naming.
        if (TextUtils.isEmpty(mGroundItem.getName())) {
            BaseApp.toastShort(R.string.please_input_ground_name);
            showSaveGroundDialog(false);
            return;
        } else if (mGroundItem.getName().length() > 20) {
            BaseApp.toastShort(R.string.ground_name_limit);
            return;
        }
        // Needs at least 3 border points and no unfinished polygon obstacle. Either failure shows
        // a toast and nothing is saved.
        if (mGroundItem.getBorderPoints().size() < 3) {
            BaseApp.toastShort(R.string.min_3_border_point);
        } else if (currentPoly.getPoly().size() > 0) {
            BaseApp.toastShort(R.string.barrier_edit_not_finish);
        } else {
            boolean boundaryValid = false;
            // Border points are projected to Mercator x/y before the simple-polygon test, so
            // crossing is judged in a planar projection.
            LinkedList<Point> ps = new LinkedList<>();
            for (BorderPoint p : mGroundItem.getBorderPoints()) {
                LatLong lat = p.getLatLngForMap();
                ps.add(new Point(MercatorProjection.longitudeToX(lat.getLongitude()), MercatorProjection.latitudeToY(lat.getLatitude())));
            }
            OrderedListPolygon poly1 = new OrderedListPolygon(ps);
            // A square visited A, C, B, D has two sides crossing each other, so isSimple() is
            // false and an agricultural plot is rejected.
            boolean selfCross = !poly1.isSimple();
            if (selectGroundType == 1) {
                // 物流地块不用判断是否交叉
                boundaryValid = true;
            } else {
                boundaryValid = !selfCross; //判断地块任务边界是否存在交叉
            }
            if (boundaryValid) {
                // The map is reframed and doSaveGround runs 500 ms later on mHandler. It reads the
                // border list from mapFragment at that later time.
                mapFragment.clearZoneDistanceMarker();
                mapFragment.moveToPointList();
                mHandler.postDelayed(() -> doSaveGround(), 500L);
            } else {
                BaseApp.toastShort(R.string.ground_side_no_cross);
            }
        }
    }

    /**
     * 保存后提示是否继续标点
     */
    public void notifyContinueToMapping() {
        // Continuing clears everything, including the name, so the next save starts as a new plot.
        // No exits mapping.
        if (continueDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(View.inflate(getContext(), R.layout.dialog_continue_mapping, null));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ground_continue, this::clearAllGroundData);
            builder.setNegativeButton(R.string.no, this::exitMappingOnClick);
            continueDialog = builder.create();
            continueDialog.setCanceledOnTouchOutside(false);
            // setCancelable(true) still lets the back key close it, and
            // setCanceledOnTouchOutside(false) stops outside taps from closing it.
            continueDialog.setOnCancelListener(null);
        }

        if (!continueDialog.isShowing()) {
            continueDialog.show();
        }
    }

    /**
     * 添加多边形障碍物点
     */
    public void addPolyonBarrierPoint() {
        // The shape choice is reset first, even when the polygon is too small or crosses itself.
        // The next obstacle tap then asks for the shape again.
        curBarrierType = -1;  //确定多边形障碍物后，重置障碍物类型
        // Fewer than 3 vertices does nothing, with no message.
        if (currentPoly != null && currentPoly.getPoly().size() >= 3) {
            LinkedList<Point> ps = new LinkedList<>();
            for (PolygonBarrierPointUnit point : currentPoly.getPoly()) {
                LatLong lat = point.getLatLngForMap();
                ps.add(new Point(MercatorProjection.longitudeToX(lat.getLongitude()), MercatorProjection.latitudeToY(lat.getLatitude())));
            }
            OrderedListPolygon poly1 = new OrderedListPolygon(ps);
            boolean isSimplePoly = poly1.isSimple();
            if (isSimplePoly) {
                // The confirmed object moves into the plot and currentPoly gets a fresh instance,
                // so further vertices cannot change the stored polygon.
                mGroundItem.getPolygonBarrierPoints().add(currentPoly);
                currentPoly = new PolygonBarrierPoint();
                flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.add_polygon_barrier_rect), 3);
                persistGroundInfo();
                hideBarrierComfirmBtn();
            } else {
                BaseApp.toastShort(R.string.barrier_side_no_cross);
            }
        }
    }

    // 添加多边形障碍物顶点
    public void addPolyonBarrierPointUnit(PolygonBarrierPointUnit barrierPoint) {
        // A polygon may have at most 30 vertices; the 31st is refused with a toast.
        if (currentPoly.getPoly().size() >= 30) {
            BaseApp.toastShort(R.string.max_4_point);
            return;
        }
        // A candidate outline is built from the existing vertices plus the new one. Convexity is
        // tested only from 4 vertices, since any triangle is convex.
        LinkedList<Point> ps = new LinkedList<>();
        for (PolygonBarrierPointUnit point : currentPoly.getPoly()) {
            point.init();
            ps.add(point.getMercatorPointForMap());
        }
        barrierPoint.init();
        ps.add(barrierPoint.getMercatorPointForMap());
        OrderedListPolygon polygon = new OrderedListPolygon(ps);
        if (ps.size() > 3) {
            boolean convex = OrderedListPolygonHelper.isConvexPolygon(polygon);
            if (!convex) {
                BaseApp.toastShort(R.string.only_convex);
                return;
            }
        }
        // Confirmed polygons plus circles are capped at 30 in total. The polygon being drawn does
        // not count toward this cap.
        if (mGroundItem.getPolygonBarrierPoints().size() + mGroundItem.getBarrierPoints().size() >= 30) {
            BaseApp.toastShort(R.string.max_5_barrier_point);
            return;
        }
        // A vertex whose WGS coordinates exactly equal any existing vertex, confirmed or in
        // progress, is refused. Points even slightly apart pass this test.
        for (PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {
            for (PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                if (polygonBarrierPointUnit.getWgsLatLng().getLongitude() == barrierPoint.getWgsLatLng().getLongitude() &&
                        polygonBarrierPointUnit.getWgsLatLng().getLatitude() == barrierPoint.getWgsLatLng().getLatitude()) {
                    BaseApp.toastShort(R.string.point_has_added);
                    return;
                }
            }
        }
        for (PolygonBarrierPointUnit polygonBarrierPointUnit : currentPoly.getPoly()) {
            if (polygonBarrierPointUnit.getWgsLatLng().getLongitude() == barrierPoint.getWgsLatLng().getLongitude() &&
                    polygonBarrierPointUnit.getWgsLatLng().getLatitude() == barrierPoint.getWgsLatLng().getLatitude()) {
                BaseApp.toastShort(R.string.point_has_added);
                return;
            }
        }
        if (checkPolygonBarrierPoint(barrierPoint)) {
            // no is the number of confirmed polygons, which is the slot this polygon will take
            // when confirmed, and index is its vertex position. The confirm button turns on at the
            // third vertex.
            barrierPoint.no = mGroundItem.getPolygonBarrierPoints().size();
            barrierPoint.index = currentPoly.getPoly().size();
            currentPoly.getPoly().add(barrierPoint);
            mapFragment.addPolygonBarrierPointUnit(barrierPoint);
            flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.add_polygon_barrier_point), 3);
            persistGroundInfo();
            if (currentPoly.getPoly().size() >= 3) {
                showBarrierComfirmBtn();
            }
            checkShowClearBtn();
        }
    }

    /**
     * 校验不规则障碍物顶点是否有效
     *
     * @param barrierPoint 不规则障碍物顶点
     * @return 不规则障碍物顶点是否合法，true-合法，false-非法
     */
    protected boolean checkPolygonBarrierPoint(PolygonBarrierPointUnit barrierPoint) {
        barrierPoint.getMercatorPointForMap();
        // Builds the outline the candidate would belong to. Matching the tag against each vertex's
        // hashCode decides whether the candidate replaces a vertex or is appended to the polygon
        // being drawn.
        List<OrderedListPolygon> otherPolygons = new ArrayList<>();
        OrderedListPolygon poly = new OrderedListPolygon(); // 被检测顶点所在的图形
        List<PolygonBarrierPointUnit> units = new ArrayList<>();

        boolean contain = false; // 标志： 在原障碍物内部移动
        for (PolygonBarrierPoint polygonBarrierPoint : mGroundItem.getPolygonBarrierPoints()) {
            OrderedListPolygon poly2 = new OrderedListPolygon();
            boolean containTemp = false; // 是否在当前障碍物内移动
            // In a confirmed polygon, the vertex whose hashCode string equals the candidate's tag
            // is swapped for the candidate's position. That polygon becomes the outline under
            // test, and its units supply the distance checks.
            for (PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                if (barrierPoint.getTag().equals("" + polygonBarrierPointUnit.hashCode())) {
                    poly2.addPoint(barrierPoint.getMercatorPointForMap());
                    contain = true;
                    containTemp = true;
                } else {
                    poly2.addPoint(polygonBarrierPointUnit.getMercatorPointForMap());
                }
            }
            if (containTemp) {
                units = polygonBarrierPoint.getPoly();
                poly = poly2;
            } else {
                otherPolygons.add(poly2);
            }
        }

        if (contain) {
            OrderedListPolygon poly2 = new OrderedListPolygon();
            for (PolygonBarrierPointUnit unit : currentPoly.getPoly()) {
                poly2.addPoint(unit.getMercatorPointForMap());
            }
            if (poly2.getEdges().size() > 2) {
                otherPolygons.add(poly2);
            }
        } else {
            // The candidate did not match a confirmed vertex, so it is tested against the polygon
            // being drawn. It replaces a vertex with the same tag there, or else is appended as a
            // new vertex.
            units = currentPoly.getPoly();
            for (PolygonBarrierPointUnit unit : currentPoly.getPoly()) {
                if (barrierPoint.getTag().equals("" + unit.hashCode())) {
                    poly.addPoint(barrierPoint.getMercatorPointForMap());
                    contain = true;
                } else {
                    poly.addPoint(unit.getMercatorPointForMap());
                }
            }
            if (!contain) {
                poly.addPoint(barrierPoint.getMercatorPointForMap());
            }
        }

        // 判断自身是否为简单多边形
        if (poly.size() > 2 && !poly.isSimple()) {
            BaseApp.toastShort(R.string.barrier_cannot_here, 50, 0);
            return false;
        }

        // 判断不规则障碍物二维图形是否为凸二维图形
        if (poly.size() > 3 && !OrderedListPolygonHelper.isConvexPolygon(poly)) {
            BaseApp.toastShort(R.string.only_convex);
            return false;
        }

        // 判断顶点间距是否在合法范围内
        List<PolygonBarrierPoint> polygonBarrierPoints = new ArrayList<>();
        polygonBarrierPoints.addAll(mGroundItem.getPolygonBarrierPoints());
        polygonBarrierPoints.add(currentPoly);
        double min = -1;
        double max = -1;
        // Distances run from the candidate to each other vertex of the same polygon, skipping the
        // vertex it replaces. If there is no other vertex, min stays -1 and the spacing checks
        // pass.
        for (PolygonBarrierPointUnit polygonBarrierPointUnit : units) {
            if (barrierPoint.getTag().equals("" + polygonBarrierPointUnit.hashCode())) {
                continue;
            }
            double dis = polygonBarrierPointUnit.getMercatorPointForMap().distanceTo(barrierPoint.getMercatorPointForMap());
            if (min == -1) {
                min = dis;
            }
            if (max == -1) {
                max = dis;
            }
            if (dis < min) {
                min = dis;
            }
            if (dis > max) {
                max = dis;
            }
        }
        // With neighbours 1.5 m and 300 m away, min is 1.5 and the point is refused. A vertex 1200
        // m away fails the max test.
        if (min >= 0 && min < 2) {// 在2-1000米得合法范围之间
            BaseApp.toast(R.string.barrier_dis_limit, 50, 0);
            return false;
        }
        if (max > 1000) {
            BaseApp.toast(R.string.barrier_dis_limit, 50, 0);
            return false;
        }

        // 判断是否为凸二维图形
        LinkedList<Point> ps = new LinkedList<>();
        for (PolygonBarrierPointUnit point : currentPoly.getPoly()) {
            point.init();
            ps.add(point.getMercatorPointForMap());
        }
        barrierPoint.init();
        ps.add(barrierPoint.getMercatorPointForMap());
        OrderedListPolygon polygon = new OrderedListPolygon(ps);
        if (!contain && ps.size() > 3) {
            boolean convex = OrderedListPolygonHelper.isConvexPolygon(polygon);
            if (!convex) {
                BaseApp.toastShort(R.string.only_convex);
                mRoutePointAdjustmentView.setChangePosition(false);
                return false;
            }
        }
        return true;
    }

    /**
     * 添加边界点
     *
     * @param borderPoint 边界点
     */

    public void addBorderPoint(BorderPoint borderPoint) {
        List<BorderPoint> borderPoints = mGroundItem.getBorderPoints();
        // Agricultural plots refuse a 65th point with a toast. Logistics plots stop silently at
        // 150.
        if (selectGroundType == 0){    //农林业
            if (borderPoints.size() >= 64) {
                BaseApp.toastShort(R.string.max_64_border_point);
                return;
            }
        }else {     //物流
            if (borderPoints.size() >= 150) {
                return;
            }
        }

        if (null != borderPoint) {
            // 校验两两点之间距离是否大于1m，防止重复打点
            for (BorderPoint existedPoint : borderPoints) {
                if (existedPoint.getMercatorPointForMap().distanceTo(borderPoint.getMercatorPointForMap()) < 1) {
                    BaseApp.toastShort(R.string.border_points_limit);
                    return;
                }
            }
            // Numbers start at 1: with 3 points already stored, the new one gets 4.
            borderPoint.no = borderPoints.size() + 1; // 设置顺序
            if (selectGroundType == 1) {  //物流，增加高度判断
                if (modeBlockType == 1) { // 本地气泡测量
                    // The type set here later decides the editor: onMapMarkerClick opens the 3D
                    // editor for types 1 and 2.
                    if (fccType) {
                        borderPoint.setType(2);
                    } else {
                        borderPoint.setType(1);
                    }
                    Drone drone = BaseApp.getInstance().getDrone();
                    // Drone attributes are read by string key. Status, task status and state are
                    // needed before either fccType branch.
                    DroneStatus droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
                    TaskStatus taskStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS");
                    State state = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE");
                    byte gpsValue = droneStatus.getGpsStatus();
                    if (fccType) {
                        // 打点必须在飞行状态
                        if (state.isFlying() && gpsValue == 5) {
                            Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                            float home_fixed_altitude = taskStatus.getHome_alt();  //home点高度
                            float altitudeValue = (float) altitude.getAltitude(); //无人机高度
                            if (altitudeValue == 0){        //高度为0时无法获取具体的飞行高度
                                BaseApp.toastShort(R.string.add_info_2);
                                return;
                            }
                            // The stored altitude is the drone altitude plus the home altitude. A
                            // 12.5 m reading with a 40.0 m home altitude stores 52.5.
                            float relativeAltitude = altitudeValue + home_fixed_altitude;
                            borderPoint.setAlt(relativeAltitude);
                        } else {
                            BaseApp.toastShort(R.string.add_info);
                            return;
                        }
                    } else {
                        Altitude altitude = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
                        float altitudeValue = (float) altitude.getAltitude();
                        // Readings below 1 m, negatives included, are stored as 0. A reading of
                        // 0.7 becomes 0 and 3.2 stays 3.2.
                        if (altitudeValue < 1) altitudeValue = 0;
                        borderPoint.setAlt(altitudeValue);
                    }
                } else if (modeBlockType == 2) { //外接气压计
                    // 地面站外接气压计，获取手机全局气压等信息
                    KitGpsPosData kitGpsPosData = KitGpsPosData.getInstance();
                    // The phone barometer value is parsed from a string. From the third point
                    // onward the first point's altitude is subtracted: a first point at 100 and a
                    // reading of 103 store 3. The second point keeps its raw value.
                    if (kitGpsPosData.getType() == 0) { //手机内置气压计
                        borderPoint.setType(1);
                        float altitudeValue = Float.valueOf(kitGpsPosData.getAlt());
                        //点数大于1时减去第一个点的高度
                        if (borderPoints.size() > 1) {
                            BorderPoint firstPoint = borderPoints.get(0);
                            altitudeValue -= firstPoint.getAlt();
                        }
                        borderPoint.setAlt(altitudeValue);
                    } else {
                        // With no external device on, the point is dropped silently.
                        if (!Global.isExtralDeviceOn) {
                            return;
                        }
                        // 外接设备
                        borderPoint.setType(2);
                        borderPoint.setAlt(Float.valueOf(kitGpsPosData.getAlt()));
                    }
                } else {  //无地形模式
                    // 状态为1
                    borderPoint.setType(1);
                }
            }
            // The model is updated before the map. Logistics points are drawn with their altitude,
            // then a voice prompt plays and the draft is persisted.
            borderPoints.add(borderPoint);
            if (selectGroundType == 1) {
                mapFragment.add3dBorderPoint(borderPoint, true);
            } else {
                mapFragment.addBorderPoint(borderPoint);
            }
            flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.border_point_success), 3);
            // 临时保存地块信息
            persistGroundInfo();
        }
        checkShowClearBtn();
    }

    /**
     * 添加障碍物
     */
    public void addBarrierPoint(BarrierPoint barrierPoint) {
        // Uses the same 30-obstacle cap as polygon vertices. The radius is not checked here;
        // callers check it first.
        if (mGroundItem.getPolygonBarrierPoints().size() + mGroundItem.getBarrierPoints().size() >= 30) {
            BaseApp.toastShort(R.string.max_5_barrier_point);
            return;
        }

        if (barrierPoint != null) {
            mapFragment.addBarrierPoint(barrierPoint);
            mGroundItem.getBarrierPoints().add(barrierPoint);
            // Resetting the shape and restoring the button label means the next obstacle tap asks
            // for the shape again.
            curBarrierType = -1;
            barrierPointRB.setText(BaseApp.getResString(R.string.barrier_point_btn));
            flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.add_circular_barrier_point), 3);
        }
        checkShowClearBtn();
    }

    /**
     * 添加参考点
     */
    public void addReferencePoint(ReferencePoint referencePoint) {
        // Replaces any earlier reference point, since the plot holds at most one.
        if (referencePoint != null) {
            mGroundItem.setReferencePoint(referencePoint);
            mapFragment.addReferencePoint(referencePoint);
            flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.add_reference_point_btn), 3);
        }
        checkShowClearBtn();
    }

    public void addBreakPoint(HelpPoint helpPoint) {
        // When the start and end indices are valid, only that inclusive slice is used. Indices 2
        // to 5 of 10 route points give 4 points, and the line runs from the break point to route
        // point 2.
        List<WayPoint> wayPoints = mGroundItemNow.getRoutePoints();
        if (wayPoints != null) {
            int size = wayPoints.size();
            int startIndex = mGroundItemNow.getStartIndex();
            int endIndex = mGroundItemNow.getEndIndex();
            if (startIndex >= 0 && endIndex >= startIndex && endIndex < size) {
                wayPoints = new ArrayList<>(wayPoints.subList(startIndex, endIndex + 1));
            }
            // The size test uses the full route length. A valid slice always has at least one
            // point, so get(0) succeeds on this branch.
            if (size > 0) {
                LatLong startPoint = wayPoints.get(0).getLatLngForMap();
                mapFragment.addHelpPoint(helpPoint);
                mapFragment.drawHelpLine(helpPoint.getLatLngForMap(), startPoint, mGroundItemNow);
            }
        }
        // The confirm button is shown even when there was no route to draw a line to.
        mTvConfirm.setVisibility(VISIBLE);
    }

    public void addBackPoint(HelpPoint backPoint) {
        // The return line is drawn from this point. Pressing confirm in backMode later sends the
        // point to the drone.
        mapFragment.addBackPoint(backPoint);
        mapFragment.drawBackLine(backPoint.getLatLngForMap());
        mTvConfirm.setVisibility(VISIBLE);
    }

    /**
     * Subclasses supply the location to mark. A null result makes every add helper do nothing.
     */
    protected abstract LatLong getPointLocation(); //获取当前标点位置

    /**
     * 边界点标记
     */
    @CallSuper
    public void addBorderPointAgent() {
        // Each add helper stops with a toast until the map fragment is available.
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded);
            return;
        }
        LatLong location = getPointLocation();
        if (location != null) {
            addBorderPoint(BorderPoint.build(location.getLatitude(), location.getLongitude(), BasePoint.TYPE_WGS));
        }
    }

    /**
     * 障碍点标记
     */
    @CallSuper
    public void addBarrierPointAgent() {
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded);
            return;
        }
        LatLong location = getPointLocation();
        if (location == null) {
            return;
        }
        // A circle is not added directly. The panel opens its circle input with a 20 m default
        // radius, and the circle is created later through onAdd.
        if (curBarrierType == 0) {
            circleBarrierMode = true;
            if (mRoutePointAdjustmentView != null) {
                mRoutePointAdjustmentView.AddCircleBarrierPoint(location.getLatitude(), location.getLongitude(), 20);
            }
        } else if (curBarrierType == 1) {
            circleBarrierMode = false;
            addPolyonBarrierPointUnit(PolygonBarrierPointUnit.build(location.getLatitude(), location.getLongitude(), BasePoint.TYPE_WGS));
        } else {
            showBarrierTypeDialog();
        }

    }

    /**
     * 参考点
     */
    @CallSuper
    public void addReferencePointAgent() {
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded);
            return;
        }
        LatLong location = getPointLocation();
        if (location != null) {
            // The reference point is added only after the user confirms, via a runnable posted to
            // mHandler.
            showAddReferenceDialog(new Runnable() {
                @Override
                public void run() {
                    addReferencePoint(ReferencePoint.build(location.getLatitude(), location.getLongitude(), BasePoint.TYPE_WGS));
                }
            });
        }
    }

    /**
     * 地图加载完毕，处理显示
     */
    public void onBaseMapLoaded() {
        // A plot with no name prompts for one as soon as the map is ready. Logistics plots also
        // lose the obstacle, reference and no-fly buttons.
        if (TextUtils.isEmpty(mGroundItem.getName())) {
            showSaveGroundDialog(false);
        }
        hideUnusedPointTypes();
        hideClearPointBtn();
    }


    public void onHelpMapLoaded() {
        // Setting Global.isHelpMode makes exitMapping keep the points. Only the break-point button
        // is offered, and confirm exits directly.
        Global.isHelpMode = true;
        hideClearPointBtn();
        backPointRB.setVisibility(View.GONE);
        breakPointRB.setVisibility(View.VISIBLE);
        backMode = false;
    }

    public void onBackMapLoaded() {
        // Same as help mode, but only the return-point button shows. backMode makes the confirm
        // button send the return point before exiting.
        Global.isHelpMode = true;
        hideClearPointBtn();
        backPointRB.setVisibility(View.VISIBLE);
        breakPointRB.setVisibility(View.GONE);
        backMode = true;
    }

    public void onBreakMapLoaded() {
        // With move mode set, exitMapping keeps the points, and the panel's confirm callback
        // triggers the exit.
        Global.isMoveMode = true;

    }

    /**
     * 退出标绘模式
     */
    public void exitMapping() {
        // Points are cleared only in normal mapping. In help or move mode they stay, and both
        // flags are reset for the next use.
        if (!Global.isHelpMode && !Global.isMoveMode) {
            clearAllPoint();
        }
        Global.isHelpMode = false;
        Global.isMoveMode = false;
        // The view is unregistered from EventBus before the mod is popped.
        EventBus.getDefault().unregister(this);
        flightActivity.popMod(); // 关闭当前页面
    }

    public void setSelectGroundType(int type) {
        selectGroundType = type;
    }

    /**
     * 添加点入口
     *
     * @param v 按钮
     */
    private void onAddPointClick(View v) {
        addPointByType();
    }

    private void addPointByType() {
        // Each test calls getCurPointTypeChecked again, which re-reads the checked button and
        // rewrites curAddPointType.
        if (getCurPointTypeChecked() == 0) {
            curAddPointType = 0;
            addBorderPointAgent();
        } else if (getCurPointTypeChecked() == 1) {
            curAddPointType = 1;
            addBarrierPointAgent();
        } else if (getCurPointTypeChecked() == 2) {
            curAddPointType = 2;
            addReferencePointAgent();

        } else if (getCurPointTypeChecked() == 3) {
            // The no-fly button's current text decides the action: the clear label means delete,
            // anything else means add. mapFragment receives the button in both cases.
            if (noflyPointRB.getText().equals(BaseApp.getResString(R.string.nofly_point_btn_clear))) {
                showDeleteNoFlyDialog();
            } else {
                showAddNoFlyDialog();
            }
        } else if (getCurPointTypeChecked() == 4) {
            curAddPointType = 4;
            addHelpPointAgent();

        } else if (getCurPointTypeChecked() == 5) {
            curAddPointType = 5;
            addHelpBackPointAgent();
        } else if (getCurPointTypeChecked() == 6) {
            // Cancel removes both helper overlays and leaves mapping.
            curAddPointType = 6;
            mapFragment.clearHelpMap();
            mapFragment.clearBackMap();
            exitMapping();
        }
    }

    // 断点标记
    @CallSuper
    public void addHelpPointAgent() {
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded);
            return;
        }
        LatLong location = getPointLocation();
        if (location != null) {
            addBreakPoint(HelpPoint.build(location.getLatitude(), location.getLongitude(), BasePoint.TYPE_WGS));
        }
    }

    // 返航点标记
    @CallSuper
    public void addHelpBackPointAgent() {
        if (mapFragment == null) {
            BaseApp.toastShort(R.string.please_wait_map_loaded);
            return;
        }
        LatLong location = getPointLocation();
        if (location != null) {
            addBackPoint(HelpPoint.build(location.getLatitude(), location.getLongitude(), BasePoint.TYPE_WGS));
        }
    }

    /**
     * 点击地图标记，进入对应点的编辑
     */
    public void onMapMarkerClick(MarkerInfo marker) {
        // Dispatch is by point class. Each branch opens the editor with that point's values, makes
        // it curEditPoint and marks it checked on the map.
        BasePoint basePoint = marker.getObject();
        if (basePoint instanceof BorderPoint) {
            flightActivity.hideCompass();
            circleBarrierMode = false;
            BorderPoint borderPoint = (BorderPoint) basePoint;
            borderPoint.setChecked(true);
            int type = borderPoint.getType();
            if (!mRoutePointAdjustmentView.isShow()) {
                mRoutePointAdjustmentView.show();
            }
            // Border types 1 and 2 carry altitude, countdown, radius, serial and deliver values,
            // so they open the 3D editor. Other types get the plain latitude/longitude editor.
            if (type == 1 || type == 2) {
                float alt = borderPoint.getAlt();
                boolean deliver = borderPoint.isDeliver();
                int serial = borderPoint.getNum();
                float radius = borderPoint.getRadius();
                int countdown = borderPoint.getTimeInMs();
                mRoutePointAdjustmentView.setEdit3DRoutePointInfo(basePoint.getWgsLatLng().getLatitude(),
                        basePoint.getWgsLatLng().getLongitude(), alt, countdown, radius, serial, 0, deliver);
            } else {
                mRoutePointAdjustmentView.setEditRoutePointInfo(basePoint.getWgsLatLng().getLatitude(), basePoint.getWgsLatLng().getLongitude(), false);
            }
            curEditPoint = basePoint;
            mapFragment.updatePointCheckState(basePoint);
        } else if (basePoint instanceof PolygonBarrierPointUnit) {
            flightActivity.hideCompass();
            circleBarrierMode = false;
            PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit) basePoint;
            if (!mRoutePointAdjustmentView.isShow()) {
                mRoutePointAdjustmentView.show();
            }
            mRoutePointAdjustmentView.setEditRoutePointInfo(polygonBarrierPointUnit.getWgsLatLng().getLatitude(), polygonBarrierPointUnit.getWgsLatLng().getLongitude(), true);
            curEditPoint = basePoint;
            polygonBarrierPointUnit.setChecked(true);
            mapFragment.updatePointCheckState(basePoint);
        } else if (basePoint instanceof BarrierPoint) {
            flightActivity.hideCompass();
            BarrierPoint barrierPoint = (BarrierPoint) basePoint;
            circleBarrierMode = true;
            if (!mRoutePointAdjustmentView.isShow()) {
                mRoutePointAdjustmentView.show();
            }
            mRoutePointAdjustmentView.setEditCircleObPointInfo(barrierPoint.getWgsLatLng().getLatitude(), barrierPoint.getWgsLatLng().getLongitude(), barrierPoint.getRadius());
            curEditPoint = basePoint;
            barrierPoint.setChecked(true);
            mapFragment.updatePointCheckState(basePoint);
        }
    }

    private void clearCheckedPoint() {
        // Unchecks whichever kind of point was being edited and asks the map to redraw it. With
        // nothing selected, nothing happens.
        if (curEditPoint instanceof BorderPoint) {
            ((BorderPoint) curEditPoint).setChecked(false);
        } else if (curEditPoint instanceof PolygonBarrierPointUnit) {
            ((PolygonBarrierPointUnit) curEditPoint).setChecked(false);
        } else if (curEditPoint instanceof BarrierPoint) {
            ((BarrierPoint) curEditPoint).setChecked(false);
        }
        if (mapFragment != null && curEditPoint != null) {
            mapFragment.updatePointCheckState(curEditPoint);
        }
    }

    /**
     * 更新类型结果：0-边界点；1-障碍点，2-参考点
     */
    private void onPointTypeChanged(RadioGroup group, int checkedId) {
        // The checked type is read before resetPointTypeSelection unchecks the button. Tapping the
        // same type again then registers as a fresh choice.
        curAddPointType = getCurPointTypeChecked();
        checkShowClearBtn();
        hideBarrierComfirmBtn();
        // 选中障碍物类型
        resetPointTypeSelection();
        if (curAddPointType == 1) {
            // The confirm button was just disabled, so it is turned back on when returning to
            // obstacles with an unfinished polygon of 3 or more vertices.
            if (currentPoly.getPoly().size() >= 3) {
                showBarrierComfirmBtn();
            }
        }

        if (checkedId == barrierPointRB.getId()) { //障碍点
            // Any obstacle shape other than circle opens the shape dialog, polygon included. Only
            // an already-chosen circle adds straight away.
            if (curBarrierType != 0) {
                showBarrierTypeDialog();
            } else {
                addPointByType();
            }
        } else {
            addPointByType();
        }
    }

    //不同地块类型，默认点类型的显示
    private void hideUnusedPointTypes() {
        // Logistics plots only use border points, so the obstacle, reference and no-fly buttons
        // are hidden.
        if (selectGroundType == 1) {
            if (barrierPointRB.getVisibility() == VISIBLE) //物流
                barrierPointRB.setVisibility(View.GONE);
            if (referencePointRB.getVisibility() == VISIBLE)
                referencePointRB.setVisibility(View.GONE);
            if (noflyPointRB.getVisibility() == VISIBLE)
                noflyPointRB.setVisibility(View.GONE);
        }
    }

    /**
     * 重新选择后，需要重置
     */
    private void resetPointTypeSelection() {
        // Unchecks the selected button and records its type, so the group holds no lasting
        // selection between taps.
        int checkedId = pointTypeRG.getCheckedRadioButtonId();
        if (checkedId == borderPointRB.getId()) {
            borderPointRB.setChecked(false);
            curAddPointType = 0;
        } else if (checkedId == barrierPointRB.getId()) {
            barrierPointRB.setChecked(false);
            curAddPointType = 1;
        } else if (checkedId == referencePointRB.getId()) {
            referencePointRB.setChecked(false);
            curAddPointType = 2;
        } else if (checkedId == noflyPointRB.getId()) {
            noflyPointRB.setChecked(false);
            curAddPointType = 3;
        } else if (checkedId == breakPointRB.getId()) {
            breakPointRB.setChecked(false);
            curAddPointType = 4;
        } else if (checkedId == backPointRB.getId()) {
            backPointRB.setChecked(false);
            curAddPointType = 5;
        } else if (checkedId == cancelPointRB.getId()) {
            cancelPointRB.setChecked(false);
            curAddPointType = 6;
        }

        // For agricultural plots, choosing border, reference or no-fly restores the obstacle
        // button's default label and hides the polygon bar.
        if (selectGroundType != 1 && checkedId != barrierPointRB.getId() && checkedId != breakPointRB.getId()
                && checkedId != backPointRB.getId() && checkedId != cancelPointRB.getId()) { //农林业
            barrierPointRB.setVisibility(View.VISIBLE);
            mLlAddBarrier.setVisibility(View.GONE);
            barrierPointRB.setText(getResources().getString(R.string.barrier_point_btn));
        }
    }

    /**
     * 对话框提示新增禁飞区
     */
    private void showAddNoFlyDialog() {
        // The no-fly zone is saved only after the user confirms; cancel and back just close the
        // dialog.
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setContent(BaseApp.getResString(R.string.confirm_nofly_point));
        dialog.setTitle(BaseApp.getResString(R.string.add_nofly_point));
        dialog.setCancelBtnText(getResources().getString(R.string.cancel));
        // 一次性对操作禁飞区进行保存
        dialog.setOkBtnText(BaseApp.getResString(R.string.confirm)).setOkBtnListener(view -> saveNoFlyConfirmed(dialog, view));

        dialog.setCancelBtnListener(view -> {
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialogInterface -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 对话框提示删除禁飞区
     */
    private void showDeleteNoFlyDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setContent(BaseApp.getResString(R.string.confirm_nofly_delete_point));
        dialog.setTitle(BaseApp.getResString(R.string.delete_nofly_point));
        dialog.setCancelBtnText(getResources().getString(R.string.cancel));
        // 一次性对操作禁飞区进行删除
        dialog.setOkBtnText(BaseApp.getResString(R.string.confirm)).setOkBtnListener(view -> deleteNoFlyConfirmed(dialog, view));

        dialog.setCancelBtnListener(view -> {
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialogInterface -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void saveNoFlyConfirmed(ConfirmDialog dialog, View view) {
        // Saving goes through mapFragment, which receives the no-fly button.
        dialog.dismiss();
        mapFragment.saveNoFlyZone(noflyPointRB);
    }

    private void deleteNoFlyConfirmed(ConfirmDialog dialog, View view) {
        dialog.dismiss();
        mapFragment.clearNoFlyZone(noflyPointRB);
    }

    protected void hideAddReferencePoint() {
        referencePointRB.setVisibility(View.GONE);
    }

    /**
     * 对话框提示添加参考点
     */
    private void showAddReferenceDialog(final Runnable runnable) {
        // Confirm runs the supplied action after dismissal. Cancel, the cancel button and back all
        // close the dialog without adding anything.
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setContent(BaseApp.getResString(R.string.confirm_reference_point));
        dialog.setTitle(BaseApp.getResString(R.string.add_reference_point));
        dialog.setCancelBtnText(getResources().getString(R.string.cancel));
        dialog.setOkBtnText(BaseApp.getResString(R.string.confirm)).setOkBtnListener(view -> {
            runAndDismiss(runnable, dialog, view);
        });

        dialog.setCancelBtnListener(view -> {
            dialog.dismiss();
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void runAndDismiss(Runnable runnable, ConfirmDialog dialog, View view) {
        // The runnable is posted, not run, so it executes on a later pass of mHandler's looper
        // after the dialog is dismissed.
        mHandler.post(runnable);
        dialog.dismiss();
    }

    public void showAddPointBtn() {
        if (addPointTV != null)
            addPointTV.setVisibility(View.VISIBLE);
    }

    public void hideAddPointBtn() {
        if (addPointTV != null)
            addPointTV.setVisibility(View.GONE);
    }

    /**
     * Limits the panel to the break point and cancel buttons, and hides save.
     */
    public void showHelpPoint() {
        breakPointRB.setVisibility(VISIBLE);
        backPointRB.setVisibility(GONE);
        borderPointRB.setVisibility(GONE);
        barrierPointRB.setVisibility(GONE);
        mTvSave.setVisibility(GONE);
        cancelPointRB.setVisibility(VISIBLE);
    }

    public void showBackHelpPoint() {
        breakPointRB.setVisibility(GONE);
        backPointRB.setVisibility(VISIBLE);
        borderPointRB.setVisibility(GONE);
        barrierPointRB.setVisibility(GONE);
        mTvSave.setVisibility(GONE);
        cancelPointRB.setVisibility(VISIBLE);
    }

    /**
     * Hides the point types, save and clear. If the map has a break marker, its editor opens as
     * though the marker had been tapped.
     */
    public void hideHelpPoint() {
        breakPointRB.setVisibility(GONE);
        cancelPointRB.setVisibility(GONE);
        borderPointRB.setVisibility(GONE);
        barrierPointRB.setVisibility(GONE);
        mTvSave.setVisibility(GONE);
        clearPointTV.setVisibility(GONE);
        MarkerInfo breakMarker = mapFragment.getBreakMarker();
        if (breakMarker != null) {
            onMapMarkerClick(breakMarker);
        }
    }

    public void showInputPointBtn() {
        if (inputPointTV != null)
            inputPointTV.setVisibility(View.VISIBLE);
    }

    public void hideInputPointBtn() {
        if (inputPointTV != null)
            inputPointTV.setVisibility(View.GONE);
    }

    public void showClearPointBtn() {
        if (clearPointTV != null)
            clearPointTV.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the clear button based on the points of the current type. Types other than 0,
     * 1 and 2 leave it unchanged.
     */
    public void checkShowClearBtn() {
        if (curAddPointType == 0) { //边界点，选中标记，展示清除按钮
            if (mGroundItem.getBorderPoints().size() > 0) {
                showClearPointBtn();
            } else {
                hideClearPointBtn();
            }
        } else if (curAddPointType == 1) {
            if (mGroundItem.getPolygonBarrierPoints().size() > 0 || currentPoly.getPoly().size() > 0 || mGroundItem.getBarrierPoints().size() > 0) {
                showClearPointBtn();
            } else {
                hideClearPointBtn();
            }
        } else if (curAddPointType == 2) {
            if (mGroundItem.getReferencePoint() != null) {
                showClearPointBtn();
            } else {
                hideClearPointBtn();
            }
        }
    }

    // 无边界点和障碍点时隐藏清除按钮
    public void hideClearPointBtn() {
        // The button stays visible while any border, circle or confirmed polygon remains. A
        // reference point or unfinished polygon alone does not keep it shown.
        if (clearPointTV == null || mGroundItem.getBorderPoints().size() != 0 || mGroundItem.getBarrierPoints().size() != 0 || mGroundItem.getPolygonBarrierPoints().size() != 0) {
            return;
        }
        clearPointTV.setVisibility(View.GONE);
    }

    public void showBarrierComfirmBtn() {
        // Enabled and disabled share the text colour and differ only in background and enabled
        // state.
        barrierComfirmTV.setTextColor(getResources().getColor(R.color.text_point_color));
        barrierComfirmTV.setBackgroundResource(R.drawable.bg_confirm);
        barrierComfirmTV.setEnabled(true);
    }

    public void hideBarrierComfirmBtn() {
        barrierComfirmTV.setTextColor(getResources().getColor(R.color.text_point_color));
        barrierComfirmTV.setBackgroundResource(R.drawable.bg_confirm_no_click);
        barrierComfirmTV.setEnabled(false);
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 对话框提示选择要清除的点类型
     */
    private void showClearPointDialog() {
        // Each row flips between the tags "select" and "unchecked" and drives its checkbox, which
        // is not clickable itself. Confirm clears every category whose box is checked.
        final UniDialog dialog = new UniDialog(getContext(), R.layout.dialog_choose_clear_point_type);
        final LinearLayout llPolygonBarrier = (LinearLayout) dialog.findViewById(R.id.dialog_ll_boundary_point);
        final LinearLayout llCircleBarrier = (LinearLayout) dialog.findViewById(R.id.dialog_ll_obstacle_point);
        final LinearLayout llBorderPoint = (LinearLayout) dialog.findViewById(R.id.dialog_ll_reference_point);
        final CheckBox cbPolygonBarrier = (CheckBox) dialog.getViewById(R.id.cb_boundary);
        final CheckBox cbCircleBarrier = (CheckBox) dialog.getViewById(R.id.cb_obstacle);
        final CheckBox cbBorderPoint = (CheckBox) dialog.getViewById(R.id.cb_reference);
        cbPolygonBarrier.setClickable(false);
        cbCircleBarrier.setClickable(false);
        cbBorderPoint.setClickable(false);
        llPolygonBarrier.setTag("unchecked");
        llPolygonBarrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llPolygonBarrier.getTag().equals("select")) {
                    llPolygonBarrier.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                    cbPolygonBarrier.setChecked(false);
                    llPolygonBarrier.setTag("unchecked");
                } else {
                    llPolygonBarrier.setBackgroundResource(R.drawable.bg_choose_clear_type);
                    cbPolygonBarrier.setChecked(true);
                    llPolygonBarrier.setTag("select");
                }
            }
        });

        llCircleBarrier.setTag("unchecked");
        llCircleBarrier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llCircleBarrier.getTag().equals("select")) {
                    llCircleBarrier.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                    cbCircleBarrier.setChecked(false);
                    llCircleBarrier.setTag("unchecked");
                } else {
                    llCircleBarrier.setBackgroundResource(R.drawable.bg_choose_clear_type);
                    cbCircleBarrier.setChecked(true);
                    llCircleBarrier.setTag("select");
                }
            }
        });

        llBorderPoint.setTag("unchecked");
        llBorderPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llBorderPoint.getTag().equals("select")) {
                    llBorderPoint.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                    cbBorderPoint.setChecked(false);
                    llBorderPoint.setTag("unchecked");
                } else {
                    llBorderPoint.setBackgroundResource(R.drawable.bg_choose_clear_type);
                    cbBorderPoint.setChecked(true);
                    llBorderPoint.setTag("select");
                }
            }
        });

        dialog.getViewById(R.id.dialog_tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing polygons also discards the polygon being drawn and restores the
                // obstacle button.
                if (cbPolygonBarrier.isChecked()) {
                    mapFragment.clearPolygonBarrierPoints();
                    mGroundItem.getPolygonBarrierPoints().clear();
                    currentPoly.getPoly().clear();
                    hideBarrierComfirmBtn();
                    barrierPointRB.setVisibility(View.VISIBLE);
                    mLlAddBarrier.setVisibility(View.GONE);
                    barrierPointRB.setText(getResources().getString(R.string.barrier_point_btn));
                    flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.clear_all_polygon_barrier_point), 3);
                }
                if (cbCircleBarrier.isChecked()) {
                    mapFragment.clearBarrierPoints();
                    mGroundItem.getBarrierPoints().clear();
                    flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.clear_all_circle_barrier_point), 3);

                }
                if (cbBorderPoint.isChecked()) {
                    mapFragment.clearBorderPoints();
                    mGroundItem.getBorderPoints().clear();
                    flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.clear_all_border_point), 3);
                }
                // Hides the clear button only if no border, circle or confirmed polygon remains.
                hideClearPointBtn();
                dialog.dismiss();
            }
        });

        dialog.getViewById(R.id.dialog_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 对话框提示选择哪种类型的障碍物
     */
    private void showBarrierTypeDialog() {
        // Polygon sets type 1, hides the obstacle button and shows the polygon bar. Circle sets
        // type 0 and relabels the button. Cancel resets to -1.
        final UniDialog dialog = new UniDialog(getContext(), R.layout.dialog_choose_barrier_type);
        dialog.getViewById(R.id.dialog_ll_polygon_barrier_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curBarrierType = 1;
                dialog.dismiss();
                barrierPointRB.setVisibility(View.GONE);
                mLlAddBarrier.setVisibility(View.VISIBLE);
            }
        });

        dialog.getViewById(R.id.dialog_ll_circle_barrier_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curBarrierType = 0;
                dialog.dismiss();
                barrierPointRB.setText(getResources().getString(R.string.rbi));
            }
        });

        dialog.getViewById(R.id.dialog_tv_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curBarrierType = -1;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 清除所有障碍点
     */
    public void clearBarrier() {
        // Clears circles and polygons only after confirmation. Cancel just dismisses.
        final NormalDialog dialog = new NormalDialog(getContext());
        dialog.title(getString(R.string.tips))
                .content(getString(R.string.clear_barrier_point))
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .setOnBtnClickL(dialog::dismiss, () -> clearBarrierConfirmed(dialog));
        dialog.show();
    }

    private void clearBarrierConfirmed(NormalDialog dialog) {
        // The unfinished polygon is dropped as well, so no orphan vertices remain.
        mapFragment.clearBarrierPoints();
        mapFragment.clearPolygonBarrierPoints();
        mGroundItem.getBarrierPoints().clear();
        mGroundItem.getPolygonBarrierPoints().clear();
        currentPoly.getPoly().clear();
        hideClearPointBtn();
        hideBarrierComfirmBtn();
        dialog.dismiss();
        flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.clear_all_polygon_barrier_point), 3);
    }

    /**
     * 清除所有地块界标点
     */
    public void clearBorder() {
        // Removes every border point from the map and the model once confirmed.
        final NormalDialog dialog = new NormalDialog(getContext());
        dialog.title(getString(R.string.tips))
                .content(getString(R.string.clear_border_point))
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .setOnBtnClickL(dialog::dismiss, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mapFragment.clearBorderPoints();
                        mGroundItem.getBorderPoints().clear();
                        hideClearPointBtn();
                        dialog.dismiss();
                        flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.clear_all_border_point), 3);
                    }
                });
        dialog.show();
    }

    /**
     * 清除参考点
     */
    public void clearReference() {
        // Drops the single reference point once confirmed.
        final NormalDialog dialog = new NormalDialog(getContext());
        dialog.title(getString(R.string.tips))
                .content(getString(R.string.clear_reference_point))
                .btnText(getString(R.string.cancle), getString(R.string.confirm))
                .setOnBtnClickL(dialog::dismiss, () -> clearReferenceConfirmed(dialog));
        dialog.show();
    }

    private void clearReferenceConfirmed(NormalDialog dialog) {
        mapFragment.clearReferencePoint();
        mGroundItem.setReferencePoint(null);
        hideClearPointBtn();
        dialog.dismiss();
        flightActivity.getVoicePromptView().addItemData(getResources().getString(R.string.clear_all_reference_point), 3);
    }

    protected void showAddReferencePoint() {
        referencePointRB.setVisibility(View.VISIBLE);
    }


    public void onMapClick(LatLong point) { //标记面板
        // A tap on empty map closes the editing panel if it is open.
        if (mRoutePointAdjustmentView.isShow()) {
            mRoutePointAdjustmentView.hide();
        }
    }

    public void onMarkerDrag(MarkerInfo markerInfo) { //拖动时触发
        // A drag is checked on a copy at the new position. The original moves only if the copy
        // passes; otherwise the original is redrawn at its old place, which snaps the marker back.
        BasePoint point = markerInfo.getObject();
        if (point instanceof BorderPoint) {
            BorderPoint mBorderPoint = (BorderPoint) point;
            BorderPoint curPoint = BorderPoint.build(mBorderPoint.getWgsLatLng().getLatitude(), mBorderPoint.getWgsLatLng().getLongitude(), BasePoint.TYPE_WGS);//新的界标点之前的位置
            curPoint.updateLatLngFromMap(markerInfo.getPosition());//新的界标点之后的位置
            curPoint.no = mBorderPoint.no;
            // The index comes from the map's border list and decides which two segment distance
            // labels are redrawn.
            int index = mapFragment.getZonePointList2().indexOf(mBorderPoint);
            if (checkBorderPoint(curPoint)) {
                mBorderPoint.updateLatLngFromMap(markerInfo.getPosition());
                if (selectGroundType != 1) {
                    mapFragment.drawZoneAndLine2();
                    mapFragment.drawZoneArea2();
                    // A moved point changes the sides on either side of it, so the distance labels
                    // for index and index + 1 are redrawn.
                    mapFragment.drawZoneDistance2(index, 0.5f, 0.5f);
                    mapFragment.drawZoneDistance2(index + 1, 0.5f, 0.5f);
                } else {
                    mapFragment.draw3dLine();  //物流，只涉及直线
                    mapFragment.drawZoneDistance2(index, 0.5f, 0.5f);
                    mapFragment.drawZoneDistance2(index + 1, 0.5f, 0.5f);
                }
            } else {
                mapFragment.updateBorderPoint(index, mBorderPoint);
            }

            if (selectGroundType == 1)
                mRoutePointAdjustmentView.setEdit3DRoutePointInfo(point.getWgsLatLng().getLatitude(),
                        point.getWgsLatLng().getLongitude(), ((BorderPoint) point).getAlt(), ((BorderPoint) point).getTimeInMs(),
                        ((BorderPoint) point).getRadius(), ((BorderPoint) point).getNum(), 0, ((BorderPoint) point).isDeliver());
            else
                mRoutePointAdjustmentView.setEditRoutePointInfo(point.getWgsLatLng().getLatitude(), point.getWgsLatLng().getLongitude(), false);
        } else if (point instanceof PolygonBarrierPointUnit) {
            PolygonBarrierPointUnit mPolygonBarrierPoint = (PolygonBarrierPointUnit) point;
            PolygonBarrierPointUnit curPoint = PolygonBarrierPointUnit.build(mPolygonBarrierPoint.getWgsLatLng().getLatitude(), mPolygonBarrierPoint.getWgsLatLng().getLongitude(), BasePoint.TYPE_WGS);//新的多边形障碍物点之前的位置
            curPoint.updateLatLngFromMap(markerInfo.getPosition());//新的多边形障碍物点之后的位置
            // The tag makes checkPolygonBarrierPoint treat the copy as this vertex moved, not as
            // an extra vertex.
            curPoint.setTag(mPolygonBarrierPoint.hashCode() + "");
            if (checkPolygonBarrierPoint(curPoint)) {
                mPolygonBarrierPoint.updateLatLngFromMap(markerInfo.getPosition());
                mapFragment.updatePolygonBarrierPointUnit(mPolygonBarrierPoint.no, mPolygonBarrierPoint.index, mPolygonBarrierPoint);
                mapFragment.drawZoneAndLineForBarrier();
            } else {
                mapFragment.updatePolygonBarrierPointUnit(mPolygonBarrierPoint.no, mPolygonBarrierPoint.index, mPolygonBarrierPoint);
                mapFragment.drawZoneAndLineForBarrier();
            }
            mRoutePointAdjustmentView.setEditRoutePointInfo(point.getWgsLatLng().getLatitude(), point.getWgsLatLng().getLongitude(), true);
        } else if (point instanceof BarrierPoint) {
            BarrierPoint mBarrierPoint = (BarrierPoint) point;
            BarrierPoint curPoint = BarrierPoint.build(mBarrierPoint.getWgsLatLng().getLatitude(), mBarrierPoint.getWgsLatLng().getLongitude(), mBarrierPoint.getRadius(), BasePoint.TYPE_WGS);
            curPoint.updateLatLngFromMap(markerInfo.getPosition());
            curPoint.setTag(mBarrierPoint.hashCode() + "");
            // A dragged circle is checked only on its radius, which dragging does not change, so a
            // valid circle moves freely.
            if (isValidBarrierRadius(curPoint)) {
                mBarrierPoint.updateLatLngFromMap(markerInfo.getPosition());
                mapFragment.updateBarrierPoint(mGroundItem.getBarrierPoints().indexOf(mBarrierPoint), mBarrierPoint);
            } else {
                mapFragment.updateBarrierPoint(mGroundItem.getBarrierPoints().indexOf(mBarrierPoint), mBarrierPoint);
            }
            mRoutePointAdjustmentView.setEditCircleObPointInfo(point.getWgsLatLng().getLatitude(), point.getWgsLatLng().getLongitude(), ((BarrierPoint) point).getRadius());
        }
    }

    /**
     * 校验地块界标点合法性
     *
     * @param borderPoint 界标点对象
     * @return 界标点是否合法，true-合法，false-非法
     */
    protected boolean checkBorderPoint(BorderPoint borderPoint) {
        // Points equal to the candidate are skipped. Any other point closer than 1 m refuses it,
        // for example one 0.6 m away.
        for (BorderPoint p : mGroundItem.getBorderPoints()) {
            if (!borderPoint.equals(p)) {
                double distance = p.getMercatorPointForMap().distanceTo(borderPoint.getMercatorPointForMap());
                if (distance < 1) {
                    BaseApp.toastShort(R.string.border_points_limit);
                    return false;
                }
            }
        }
        return true;
    }

    public boolean onOverlayClick(PolygonInfo polygonInfo) {
        // A tap on a circle's overlay opens the circle editor just like tapping its marker. The
        // method returns true whether or not an obstacle is attached.
        BarrierPoint circleBarrierPoint = polygonInfo.getObject();
        if (circleBarrierPoint != null) {
            circleBarrierMode = true;
            if (!mRoutePointAdjustmentView.isShow()) {
                mRoutePointAdjustmentView.show();
            }
            mRoutePointAdjustmentView.setEditCircleObPointInfo(circleBarrierPoint.getWgsLatLng().getLatitude(), circleBarrierPoint.getWgsLatLng().getLongitude(), circleBarrierPoint.getRadius());
            curEditPoint = circleBarrierPoint;
            circleBarrierPoint.setChecked(true);
            mapFragment.updatePointCheckState(circleBarrierPoint);
        }
        return true;
    }

}
