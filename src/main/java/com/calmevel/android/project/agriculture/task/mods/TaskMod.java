/*
 * Loads a saved field, plans a spraying route over it and uploads that route to the drone. The
 * field has a boundary, round and polygon obstacles, and optional split lines. makePoints is the
 * entry point: loadGroundState reads the saved settings, the field is shifted toward the drone and
 * by the saved correction, split pieces are replayed, and initGround plans the route. The editors
 * for spacing, edge margins, obstacle margin, route type, direction and position call
 * applyRouteSetting or planRoute to replan, and saveGroundState writes the settings back. An
 * upload first downloads the drone's mission to decide whether it can resume, then shows the task
 * dialog, sends task parameters and waypoints, and finally sends the mission id.
 */
package com.calmevel.android.project.agriculture.task.mods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.data.data.kit.algorithm.geometry.Circle;
import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.data.data.kit.algorithm.geometry.Point;
import com.data.data.kit.algorithm.geometry.Segment;
import com.data.data.kit.algorithm.helpers.OrderedListPolygonHelper;
import com.data.data.kit.algorithm.helpers.PointHelper;
import com.data.data.kit.algorithm.routeplan.CrossPoint;
import com.data.data.kit.algorithm.routeplan.ObstaclePoint;
import com.data.data.kit.algorithm.routeplan.RoutePlanner;
import com.data.data.kit.algorithm.routeplan.RoutePlanner2;
import com.calmevel.android.k3a.http.modle.entity.TaskData;
import com.calmevel.android.project.FlightActivity;
import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.BaseMod;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.agriculture.ground.mods.HelpMod;
import com.calmevel.android.project.agriculture.task.ui.BarrierMarginComp;
import com.calmevel.android.project.agriculture.task.ui.CorrectionGroundComp;
import com.calmevel.android.project.agriculture.task.ui.RouteTypeComp;
import com.calmevel.android.project.agriculture.task.ui.TaskListComp;
import com.calmevel.android.project.agriculture.task.ui.WorkMarginComp;
import com.calmevel.android.project.agriculture.task.ui.ZoneMarginComp;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.dialogs.cmds.DialogStart;
import com.calmevel.android.project.http.modle.entity.GroundItem;
import com.calmevel.android.project.http.modle.entity.RouteData;
import com.calmevel.android.project.http.modle.entity.RoutePoint;
import com.calmevel.android.project.http.util.JsonUtil;
import com.calmevel.android.project.map.LineMarker;
import com.calmevel.android.project.map.LineMarkerObject;
import com.calmevel.android.project.map.geotransport.BarrierPoint;
import com.calmevel.android.project.map.geotransport.BorderPoint;
import com.calmevel.android.project.map.geotransport.BreakPoint;
import com.calmevel.android.project.map.geotransport.IMapUtils;
import com.calmevel.android.project.map.geotransport.MercatorProjection;
import com.calmevel.android.project.map.geotransport.PolygonBarrierPoint;
import com.calmevel.android.project.map.geotransport.PolygonBarrierPointUnit;
import com.calmevel.android.project.map.geotransport.ReferencePoint;
import com.calmevel.android.project.map.geotransport.WayPoint;
import com.calmevel.android.project.maps.DPMap;
import com.calmevel.android.project.maps.MarkerInfo;
import com.calmevel.android.project.maps.fragments.FlightMapFragment;
import com.calmevel.android.project.maps.proxy.mission.MissionProxy;
import com.calmevel.android.project.math.MathUtils;
import com.calmevel.android.project.utils.CommonUtil;
import com.calmevel.android.project.utils.DataUtils;
import com.calmevel.android.project.utils.DensityUtil;
import com.calmevel.android.project.utils.ParamsUtil;
import com.calmevel.android.project.utils.StringUtil;
import com.calmevel.android.project.utils.UnitUtils;
import com.calmevel.android.project.utils.VTransToggle;
import com.calmevel.android.project.view.SimpleColorSpinner;
import com.calmevel.android.project.view.StandardRouteRangeBar;
import com.calmevel.android.project.view.WhiteColorSpinner;
import com.calmevel.android.project.view.dialog.ConfirmDialog;
import com.calmevel.android.project.view.dialog.UniDialog;
import com.calmevel.android.project.view.progressbar.UploadRoutePointProgressBar;
import com.calmevel.android.project.view.touchbar.RotationListener;
import com.calmevel.android.project.view.touchbar.RouteDirectionCtrl;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.apis.MissionApi;
import com.raltatix.android.client.apis.VehicleApi;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;
import com.raltatix.services.android.lib.drone.property.DroneStatus;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.TaskStatus;
import com.raltatix.services.android.lib.drone.property.VehicleMode;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.model.MissionState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.jetbrains.annotations.NotNull;

/**
 * The view is the map's click and marker listener while it is shown. It receives waypoint upload
 * and download events as IMissionStateListener, and it follows the split range bar through
 * OnRangeChange. Most behaviour depends on the shared fields groundItem, editGround, planType and
 * the route settings declared throughout the class.
 */
public class TaskMod extends BaseMod<FlightActivity> implements DPMap.OnMapClickListener, DPMap.OnMarkerClickListener, IMissionStateListener, StandardRouteRangeBar.OnRangeChange {
    @BindView(R.id.tv_upload_point)
    TextView tv_upload_point;
    @BindView(R.id.simple_spinner)
    SimpleColorSpinner spinner;
    @BindView(R.id.view_route_direction_ctrl)
    RouteDirectionCtrl routeDirectionCtrl;
    /**
     * True while the route direction control is in rotation mode, as set by onOpenRotation and
     * onCloseRotation. In this mode a tapped edge marker picks the start line; otherwise it picks
     * the edge whose margin is being edited.
     */
    boolean rotating = false;
    @BindView(R.id.right_panel)
    LinearLayout rightPanel;

    @BindView(R.id.comp_zone_margin)
    ZoneMarginComp zoneMarginComp;
    @BindView(R.id.comp_barrier_margin)
    BarrierMarginComp barrierMarginComp;
    @BindView(R.id.comp_work_margin)
    WorkMarginComp workMarginComp;
    @BindView(R.id.comp_route_type)
    RouteTypeComp routeTypeComp;
    @BindView(R.id.comp_correction)
    CorrectionGroundComp correctionGroundComp;

    @BindView(R.id.ll_correct)
    RelativeLayout llCorrect;

    @BindView(R.id.llPartOne)
    LinearLayout llPartOne;
    @BindView(R.id.llPartTwo)
    LinearLayout llPartTwo;
    @BindView(R.id.llPartThird)
    LinearLayout llPartThird;
    @BindView(R.id.tv_pause)
    TextView tv_pause;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_correction)
    TextView tvCorrection;
    @BindView(R.id.tv_correction_ab)
    TextView tvCorrectionAb;
    @BindView(R.id.tv_cancel_ab)
    TextView tvCancelAb;
    @BindView(R.id.tv_start_ab)
    TextView tvStartAb;
    @BindView(R.id.line_upload)
    View lineUpload;
    @BindView(R.id.line_correct)
    View line_correct;
    @BindView(R.id.tv_split_route)
    TextView tv_split_route;
    @BindView(R.id.line_split_route)
    View line_split_route;
    @BindView(R.id.sb_range)
    StandardRouteRangeBar sb_range;
    @BindView(R.id.recy_range)
    LinearLayout recy_range;
    @BindView(R.id.line_correct_ab)
    View line_correctAb;
    //路线方向模式
    String routeType = "cross";
    //顺时针逆时针
    boolean clockwise = false;
    /**
     * Set only by event 5 of applyRouteSetting, and forwarded to the planRoute calls that plan
     * editGround or plan on the main thread.
     */
    private int routeOption;
    private FlightMapFragment mapFragment;
    /**
     * Records whether the right panel's slide-in animation has already run. showRightPanel
     * animates only on the first opening, and closeRightPanel animates only while this is true.
     */
    private boolean rightPanelOpen;
    /**
     * Working copy cloned from groundItem, which position correction moves. applyCorrection or
     * shiftGround copy its lists back into groundItem, while cancel and reset re-clone it from
     * groundItem.
     */
    private GroundItem editGround;
    /**
     * Index of the boundary edge used as the start line. It is picked by tapping an edge in
     * rotation mode, fed to slide-mode planning, and saved with setStartline.
     */
    int startLine;

    /**
     * Snapshot of zoneMargins taken each time the margin panel opens in field mode. The zone
     * margin onCancel restores zoneMargins from it, which discards the edits made since opening.
     */
    Map<Integer, Float> zoneMarginsBackup = new HashMap<>();

    public TaskMod(@NonNull Context context) {
        super(context);
    }

    public TaskMod(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskMod(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttach() {
        // The layout has to be inflated before ButterKnife.bind, so the bound child views exist;
        // initView and setListener read those fields right after.
        View.inflate(getContext(), R.layout.view_taskmod, this);
        ButterKnife.bind(this);
        initView();
        setListener();
    }


    /**
     * Sets up the spinner of edit panels, the upload button, the shared APiData handle, the map
     * fragment and the rotation listener. The upload button and its divider appear only in
     * multi-drone mode.
     */
    private void initView() {
        if (Global.isMulti) {
            tv_upload_point.setVisibility(VISIBLE);
            lineUpload.setVisibility(VISIBLE);
        } else {
            tv_upload_point.setVisibility(GONE);
            lineUpload.setVisibility(GONE);
        }
        String[] routeTypeList = getResources().getStringArray(R.array.RouteTypes);
        spinner.addData(routeTypeList);
        // Kept for later reads of task status in onResume, and of the downloaded mission and
        // firmware version in onEndWaypointEvent.
        apiData = APiData.getInstance();
        mapFragment = attachActivity.getMapFeature();

        //地面站航线编辑项切换
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first callback only records lastSpinnerPos and sets spinnerInitialized, so
                // the initial selection opens no panel. Later selections map index 0 to line
                // spacing, 1 to edge margin, 2 to obstacle margin, 3 to route type and 4 to
                // position correction.
                if (spinnerInitialized) {
                    selectedTypeIndex = i;
                    if (i == 0) {
                        correctionGroundComp.setVisibility(GONE);
                        zoneMarginComp.setVisibility(GONE);
                        routeTypeComp.setVisibility(GONE);
                        barrierMarginComp.setVisibility(GONE);
                        workMarginComp.setVisibility(VISIBLE);
                        setZoneMarginCompOpen(false);
                        // Leaving index 4 for another panel commits the pending position edit. For
                        // example, moving the field and then picking index 0 runs applyCorrection
                        // before the spacing panel shows.
                        if (lastSpinnerPos == 4) {
                            applyCorrection();
                        }
                    } else if (i == 1) {
                        correctionGroundComp.setVisibility(GONE);
                        barrierMarginComp.setVisibility(GONE);
                        workMarginComp.setVisibility(GONE);
                        routeTypeComp.setVisibility(GONE);
                        zoneMarginComp.setVisibility(VISIBLE);
                        setZoneMarginCompOpen(true);
                        if (lastSpinnerPos == 4) {
                            applyCorrection();
                        }
                    } else if (i == 2) {
                        correctionGroundComp.setVisibility(GONE);
                        zoneMarginComp.setVisibility(GONE);
                        routeTypeComp.setVisibility(GONE);
                        workMarginComp.setVisibility(GONE);
                        barrierMarginComp.setVisibility(VISIBLE);
                        setZoneMarginCompOpen(false);
                        if (lastSpinnerPos == 4) {
                            applyCorrection();
                        }
                    } else if (i == 3) {
                        correctionGroundComp.setVisibility(GONE);
                        zoneMarginComp.setVisibility(GONE);
                        workMarginComp.setVisibility(GONE);
                        barrierMarginComp.setVisibility(GONE);
                        routeTypeComp.setVisibility(VISIBLE);
                        setZoneMarginCompOpen(false);
                        if (lastSpinnerPos == 4) {
                            applyCorrection();
                        }
                    } else if (i == 4) {
                        //地面站定位
                        correctionGroundComp.setVisibility(VISIBLE);
                        zoneMarginComp.setVisibility(GONE);
                        barrierMarginComp.setVisibility(GONE);
                        workMarginComp.setVisibility(GONE);
                        routeTypeComp.setVisibility(GONE);
                        setCorrectionGroundCompOpen(true);
                        // In field mode the correction panel closes the edge-margin view, which
                        // clears the line markers; in slide mode the markers are cleared directly.
                        if (planType == 0) {
                            setZoneMarginCompOpen(false);
                        } else if (planType == 1) {
                            clearLineMarkers();
                        }
                    }
                }
                // Recorded after the branch so the next selection can compare against the one it
                // replaces.
                lastSpinnerPos = i;
                spinnerInitialized = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
        // The command panel stays hidden until a field is chosen and makePoints calls showCorrect.
        llCorrect.setVisibility(GONE);
        //方位点旋转
        routeDirectionCtrl.setRotationListener(new RotationListener() {
            @Override
            public void onCloseRotation() {
                rotating = false;
                clearLineMarkers();

            }

            @Override
            public void onOpenRotation() {
                rotating = true;
                drawLineMarker();
            }

            @Override
            public void onRotation(double angle) {
                routeAngle = angle;
                clearCheckedAndStartLine();
                planRoute();
            }
        });
    }


    /**
     * Becomes true after the spinner's first onItemSelected call.
     */
    private boolean spinnerInitialized;

    /**
     * Opening the panel leaves rotation mode so that taps select margin edges. In field mode it
     * also highlights all edges or the selected one, loads that edge's margin into the panel, and
     * backs up the margins for cancel. Slide mode shows slideOffset with panel type 1 instead.
     * Closing clears the markers and, in slide mode and unless rotating, toggles the direction
     * control.
     */
    public void setZoneMarginCompOpen(boolean open) {
        zoneMarginOpen = open;
        if (open) {
            // toggle flips rotation mode, so this only runs when rotating is on and turns it off.
            if (rotating) {
                routeDirectionCtrl.toggle();
            }
            if (planType == 0) {
                drawLineMarker();
                if (allZonesSelected) {
                    showAllEditLines();
                } else {
                    showEditLine(selectedZoneIndex);
                }
            }
            if (planType == 0) {
                float margin = 0;
                // A missing edge entry counts as 0. The null check keeps a null Float from being
                // unboxed.
                if (zoneMargins.get(selectedZoneIndex) != null) {
                    margin = zoneMargins.get(selectedZoneIndex);
                }
                if (allZonesSelected) {
                    // Panel type 2 is used for all edges at once and type 0 for a single edge.
                    // Slide mode uses type 1 below.
                    zoneMarginComp.setType(2).setValue(margin);
                    showRightPanel();
                } else {
                    zoneMarginComp.setType(0).setValue(margin);
                    showRightPanel();
                }
            } else {
                zoneMarginComp.setType(1).setValue(slideOffset);
            }
            // Slide mode stops here because its offset is not stored in zoneMargins, so there is
            // nothing to back up.
            if (planType == 1) {
                return;
            }
            if (planType == 0) {
                zoneMarginsBackup.clear();
                zoneMarginsBackup.putAll(zoneMargins);
            }
        } else {
            clearLineMarkers();
            if (rotating) return;
            if (planType == 1) {
                routeDirectionCtrl.toggle();
            }
        }

    }

    /**
     * Opening clones groundItem into editGround, so arrow moves change only the copy, and draws
     * the original outline for comparison. It also leaves rotation mode. Closing only hides that
     * outline.
     */
    public void setCorrectionGroundCompOpen(boolean open) {
        if (open) {
            correctionGroundComp.show();
            editGround = CommonUtil.cloneTo(groundItem);
            mapFragment.showOriginGroundPolygon();
            if (rotating) {
                routeDirectionCtrl.toggle();
            }
        } else {
            mapFragment.hideOriginGroundPolygon();
        }
    }

    private boolean zoneMarginOpen;
    /**
     * Index into the boundary points of the edge being edited. onPrevious and onNext wrap it at
     * both ends.
     */
    private int selectedZoneIndex;
    /**
     * Last panel picked in the spinner. The correction button reads it to reopen the edge-margin
     * panel (1) or the position panel (4).
     */
    private int selectedTypeIndex;
    private int lastSpinnerPos;
    /**
     * Set by the panel's choose-all switch. While it is true, edge taps are ignored and plus and
     * minus change every edge.
     */
    private boolean allZonesSelected;


    /**
     * Removes the start line, the highlighted edge and all edge markers. clearCheckedAndStartLine
     * below keeps the edge markers so that rotation can continue.
     */
    private void clearLineMarkers() {
        mapFragment.clearStartLine();
        mapFragment.clearCheckedLineMarker();
        mapFragment.clearLineMarker();
    }

    void clearCheckedAndStartLine() {
        mapFragment.clearCheckedLineMarker();
        mapFragment.clearStartLine();
    }


    private void drawLineMarker() {
        mapFragment.drawLineMarker();
    }

    /**
     * Slide-mode offset in metres. The panel's plus and minus move it in 0.5 steps between 0 and
     * 10, and in slide mode it is saved as the work-margins string.
     */
    float slideOffset = 0;
    private int planType;//0.地块，1，滑移，2，3d

    /**
     * Converts the field into Mercator geometry, runs one of the planners, turns the resulting
     * cross points into numbered waypoints and stores them on the given item, which may be
     * groundItem or editGround. takeOffAlt and speed are copied onto every waypoint; the callers
     * in this class pass 0 for both.
     */
    public void planRoute(GroundItem groundItem, int routeOption, float takeOffAlt, float speed, float lineSpacing, float slideOffset, int planType) {
        Log.d("routeSetting", "planRoute Start");
        List<Point> polygonPoint = new LinkedList<>();
        List<LatLong> polygonPointWgs = new ArrayList<>();
        List<LatLongAlt> borderAltPoints = new ArrayList<>();
        // Altitude starts at 100 and grows by 50 per boundary point. With three points the entries
        // get 150, 200 and 250, and they go only into borderAltPoints for get3DPointList.
        double altitude = 100;
        for (BorderPoint p : groundItem.getBorderPoints()) {
            p.init();
            altitude = altitude + 50d;
            LatLong gpt = p.getLatLngForMap();
            LatLongAlt borderAltPoint = new LatLongAlt();
            borderAltPoint.set(gpt);
            borderAltPoint.setAltitude(altitude);
            borderAltPoints.add(borderAltPoint);

            polygonPointWgs.add(gpt);
            polygonPoint.add(p.getMercatorPointForMap());
        }

        // Metre distances are converted into the Mercator units the planners use, with the
        // boundary points passed as the reference for the conversion.
        double barrierMarginMercator = MercatorProjection.getMercatorDistance(polygonPointWgs, barrierMargin);
        List<ObstaclePoint> holePoints = new ArrayList<>();
        for (BarrierPoint p : groundItem.getBarrierPoints()) {
            p.init();
            // A round obstacle becomes a circle with a converted centre and radius, and carries
            // the shared obstacle margin.
            ObstaclePoint hole = new ObstaclePoint(new Circle(p.getMercatorPointForMap(),
                    MercatorProjection.getMercatorDistance(polygonPointWgs, p.getRadius())));
            hole.setMargin(barrierMarginMercator);
            holePoints.add(hole);
        }
        barrierMarginMercator = MercatorProjection.getMercatorDistance(polygonPointWgs, barrierMargin);
        //障碍线
        for (PolygonBarrierPoint p : groundItem.getPolygonBarrierPoints()) {
            OrderedListPolygon pl = new OrderedListPolygon();
            for (PolygonBarrierPointUnit ppu : p.getPoly()) {
                pl.addPoint(ppu.getMercatorPointForMap());
            }
            ObstaclePoint hole = new ObstaclePoint(pl);
            hole.setMargin(barrierMarginMercator);
            holePoints.add(hole);
        }
        List<WayPoint> wps = new ArrayList<>();
        // Line spacing and slide offset are converted the same way. For example, a spacing of 4 m
        // becomes the Mercator length that 4 m has at this field.
        double workMarginSet = MercatorProjection.getMercatorDistance(polygonPointWgs, lineSpacing);
        float groundSlideSet = (float) MercatorProjection.getMercatorDistance(polygonPointWgs, slideOffset);
        // Both planners are built, but each call uses only one of them: RoutePlanner for "cross"
        // and RoutePlanner2 for any other route type.
        RoutePlanner2 routePlanner2 = new RoutePlanner2(polygonPoint, holePoints);
        RoutePlanner routePlanner = new RoutePlanner(polygonPoint, holePoints);
        Map<Integer, Float> edgeMargins = new HashMap<>();
        // Per-edge margins stay keyed by edge index. An edge with no entry in zoneMargins gets no
        // entry here either.
        zoneMargins.forEach((edge, m) -> edgeMargins.put(edge, (float) MercatorProjection.getMercatorDistance(polygonPointWgs, m)));
        List<CrossPoint> crossPoints;
        // Field mode plans parallel lines at routeAngle, with per-edge margins and direction. The
        // progress callbacks are empty, and the area left unplanned is cleared on the item.
        if (planType == 0) {
            if (routeType.equals("cross")) {
                crossPoints = routePlanner.getRoutePointsByClockWise(routeAngle, workMarginSet, edgeMargins, clockwise, (percent, routeString) -> {

                });
            } else {
                crossPoints = routePlanner2.getRoutePointsByClockWise(routeAngle, workMarginSet, edgeMargins, clockwise, (percent, routeString) -> {

                });
            }
            groundItem.setUnPlanPolygonPoints(null);
        } else if (planType == 1) {
            if (routeType.equals("cross")) {
                // Slide mode starts from the chosen start edge. The direction flag is 1 when
                // clockwise is false and 0 when it is true.
                crossPoints = routePlanner.getRoutePointsForGroundSlide(startLine, !clockwise ? 1 : 0, workMarginSet, groundSlideSet, (percent, routeString) -> {
                });
                // The area left uncovered is taken with the slide offset negated and converted
                // back to latitude and longitude points. The item stores them so
                // refreshUnplanRoute can draw them.
                OrderedListPolygon unplanPolygon = routePlanner.getUnplanPolygon(-groundSlideSet);
                List<BasePoint> unPlanPolygonPoints = new ArrayList<>();
                for (Point p : unplanPolygon.getPoints()) {
                    double latitude = MercatorProjection.yToLatitude(p.y);
                    double longitude = MercatorProjection.xToLongitude(p.x);
                    BasePoint basePoint = new BasePoint();
                    basePoint.initPointer(latitude, longitude, 1);
                    basePoint.updateLatLngFromMap(new LatLong(latitude, longitude));
                    unPlanPolygonPoints.add(basePoint);
                }
                groundItem.setUnPlanPolygonPoints(unPlanPolygonPoints);

            } else {
                crossPoints = routePlanner2.getRoutePointsForGroundSlide(startLine, !clockwise ? 1 : 0, workMarginSet, groundSlideSet, (percent, routeString) -> {
                });
                OrderedListPolygon unplanPolygon = routePlanner2.getUnplanPolygon(-groundSlideSet);
                List<BasePoint> unPlanPolygonPoints = new ArrayList<>();
                for (Point p : unplanPolygon.getPoints()) {
                    double latitude = MercatorProjection.yToLatitude(p.y);
                    double longitude = MercatorProjection.xToLongitude(p.x);
                    BasePoint basePoint = new BasePoint();
                    basePoint.initPointer(latitude, longitude, 1);
                    basePoint.updateLatLngFromMap(new LatLong(latitude, longitude));
                    unPlanPolygonPoints.add(basePoint);
                }
                groundItem.setUnPlanPolygonPoints(unPlanPolygonPoints);

            }

        } else {
            // 3D mode (planType 2) plans nothing, so the item's route is replaced by an empty
            // list; drawGroundRoute builds 3D routes from the boundary instead.
            crossPoints = null;
        }
        if (crossPoints != null) {
            // Waypoints are numbered from 1 with nextWp one higher, so the first three get
            // no/nextWp of 1/2, 2/3 and 3/4. The counter advances for every cross point, including
            // ones dropped below. The pump flag follows isParallelEnd.
            int index = 1;
            BasePoint prePoint = null;
            for (CrossPoint cp : crossPoints) {
                double latitude = MercatorProjection.yToLatitude(cp.point.y);
                double longitude = MercatorProjection.xToLongitude(cp.point.x);
                WayPoint wp = WayPoint.buildFromMap(new LatLong(latitude, longitude));
                wp.altitude = takeOffAlt;
                wp.speed = speed;
                wp.no = index;
                index = index + 1;
                wp.nextWp = index;
                wp.isPumpOn = cp.isParallelEnd;
                // A point whose latitude and longitude exactly equal the previous cross point's is
                // skipped. prePoint still moves on, so a run of identical points keeps only its
                // first.
                if (prePoint != null) {
                    //不允许相互点重合
                    double preLat = prePoint.getWgsLatLng().getLatitude();
                    double preLon = prePoint.getWgsLatLng().getLongitude();
                    double lat = wp.getWgsLatLng().getLatitude();
                    double lon = wp.getWgsLatLng().getLongitude();
                    if (preLat != lat || preLon != lon) {
                        wps.add(wp);
                    }
                } else {
                    wps.add(wp);
                }
                prePoint = wp;
            }
        }
        // When there are at least two waypoints, the second one gets head 360.
        if (wps.size() > 1) {
            wps.get(1).head = 360;
        }
        // The route is stored before get3DPointList runs on the boundary altitudes and the new
        // waypoints.
        groundItem.setRoutePoints(wps);
        Log.d("routeSetting", "planRoute End");
        MathUtils.get3DPointList(borderAltPoints, wps);
    }

    /**
     * Route line direction: from the rotation control, from a tapped start edge, from the saved
     * angle, or from the first boundary edge. It is saved as a string.
     */
    private double routeAngle;
    /**
     * Obstacle clearance in metres, kept between 0 and 5 by event 6 of applyRouteSetting.
     */
    private float barrierMargin;
    /**
     * Line spacing in metres, kept between 1 and 200 by event 1. It is multiplied by 100 for the
     * start dialog and for line_distance.
     */
    private float lineSpacing = 4.0F;
    /**
     * Margin in metres per boundary edge index, for field mode only. It is saved as JSON in work
     * margins.
     */
    private Map<Integer, Float> zoneMargins = new HashMap<>();

    /**
     * Removes this view from the activity's stack and closes any waiting dialog, then returns
     * false.
     */
    @Override
    public boolean onBack() {
        attachActivity.popMod();
        attachActivity.hideWaitDialog();
        return false;
    }

    @Override
    public void onDetach() {

    }

    /**
     * Registers this view again as the map's click and marker listener every time it resumes. With
     * a single drone, status 5 or 6 (the statuses that show pause or continue in updateTaskStatus)
     * schedules restoreTaskGround 2 s later.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapFragment.setOnMapClickListener(this);
        mapFragment.setOnMarkerClickListener(this);
        if (!Global.isMulti) {
            int taskstatus = apiData.getTaskstatus();
            if (taskstatus == 5 || taskstatus == 6) {
                // postDelayed runs the restore on the UI thread after 2000 ms.
                llCorrect.postDelayed(() -> restoreTaskGround(), 2000L);
            }
        }
    }

    // 飞机正在执行任务时，从飞机数据恢复当前地块
    private void restoreTaskGround() {
        // A null result from initData leaves the current display unchanged.
        GroundItem item = DataUtils.INSTANCE.initData(0, dpApp.getDrone(), null);
        if (item != null) {
            // The rebuilt field goes through the normal makePoints path, and the direction control
            // is hidden because the route is already running.
            makePoints(attachActivity.initGround(item));
            routeDirectionCtrl.setVisibility(GONE);
        }
    }

    /**
     * Switches the command panel to its second part, which holds the pause/continue and end
     * controls, and hides parts one and three.
     */
    public void showCmd() {
        llCorrect.setVisibility(VISIBLE);
        llPartTwo.setVisibility(VISIBLE);
        showContinueView();
        llPartOne.setVisibility(GONE);
        llPartThird.setVisibility(GONE);
    }

    /**
     * Shows the command panel's first part, which holds the editing actions, and hides the other
     * two parts.
     */
    public void showCorrect() {
        llCorrect.setVisibility(VISIBLE);
        llPartOne.setVisibility(VISIBLE);
        llPartTwo.setVisibility(GONE);
        llPartThird.setVisibility(GONE);
    }


    @Override
    public void onMapClick(LatLong point) {
        mapFragment.onMapClick(point);
    }

    @Override
    public boolean onMarkerClick(MarkerInfo mapMarkerInfo) {
        if (mapMarkerInfo instanceof LineMarker) {
            LineMarkerObject obj = ((LineMarker) mapMarkerInfo).getLineMarkerObject();
            if (rotating) {
                startLine = obj.startLineIndex;
                // At least two boundary points are needed for the polygon to have the edge at
                // startLine.
                if (groundItem.getBorderPoints().size() > 1) {
                    OrderedListPolygon orderedListPolygon = new OrderedListPolygon();
                    for (BorderPoint p : groundItem.getBorderPoints()) {
                        orderedListPolygon.addPoint(p.getMercatorPointForMap());
                    }
                    // The angle comes from the edge's begin and end points and the polygon's
                    // winding. isClockwise() returning 1 is passed on as true, and the control is
                    // rotated to match.
                    routeAngle = PointHelper.getAngleByPoints(
                            ((Segment) orderedListPolygon.getEdges().get(startLine)).begin,
                            ((Segment) orderedListPolygon.getEdges().get(startLine)).end,
                            orderedListPolygon.isClockwise() == 1
                    );
                    routeDirectionCtrl.setRotation(routeAngle);

                    showStartLineOnMap(startLine);
                }
                planRoute();
            } else {
                if (zoneMarginOpen) {
                    // With all edges selected, single taps do nothing and the event is consumed.
                    if (allZonesSelected) {

                        return true;
                    }
                    if (planType == 0) {
                        float selectedZoneMargin;
                        selectedZoneIndex = obj.startLineIndex;
                        // In field mode event 4 ignores its value, so these calls only refresh the
                        // panel's text and replan. The explicit setValue then shows this edge's
                        // own margin, with a missing edge showing 0.
                        if (zoneMargins.get(selectedZoneIndex) != null) {
                            selectedZoneMargin = zoneMargins.get(selectedZoneIndex);
                            changeRouteSetting(4, selectedZoneMargin);
                            zoneMarginComp.setValue(zoneMargins.get(selectedZoneIndex));
                        } else {
                            changeRouteSetting(4, 0f);
                            zoneMarginComp.setValue(0f);
                        }
                        showEditLine(selectedZoneIndex);
                    }
                }
            }

        }
        return true;
    }

    void showAllEditLines() {
        mapFragment.drawEditLineAll();
    }

    void showEditLine(int index) {
        mapFragment.drawEditLine(index);
    }

    /**
     * Needs exactly two pending split points. Their segment cuts each current piece, and a piece
     * that splits into exactly two is replaced by both halves. For example, a line across a single
     * piece turns one piece into two, the count changes, and the map redraws. The pair is added to
     * divisionPoints even if nothing is cut.
     */
    public void splitGround() {
        if (splitPoints.size() != 2) {
            return;
        }
        divisionPoints.addAll(splitPoints);
        Segment segment = new Segment(splitPoints.get(0).getMercatorPointForMap(), splitPoints.get(1).getMercatorPointForMap());
        List<OrderedListPolygon> moreZones = new ArrayList<OrderedListPolygon>();
        for (OrderedListPolygon zone : splitPolygons) {
            List<OrderedListPolygon> zoneParts = null;
            try {
                // A split that throws is logged, and that piece is kept whole.
                zoneParts = OrderedListPolygonHelper.splitPolygons(zone, segment);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (zoneParts != null && zoneParts.size() == 2) {
                moreZones.addAll(zoneParts);
            } else {
                moreZones.add(zone);
            }
        }
        // An unchanged count means the line cut nothing, so the pieces, the drawing and the
        // pending points are left as they are.
        if (moreZones.size() != splitPolygons.size()) {
            splitPolygons.clear();
            splitPolygons.addAll(moreZones);
            refreshSplitZone();
        }
    }

    /**
     * Removes the pending cut line and its points, then draws the current pieces.
     */
    void refreshSplitZone() {
        clearSplitPointAndLine();
        drawSplitZone();
    }

    void clearSplitPointAndLine() {
        mapFragment.clearSplitPointAndLine();
        splitPoints.clear();
    }

    void drawSplitZone() {
        mapFragment.drawSplitZone(splitPolygons);
    }

    /**
     * Makes the same cut attempt as splitGround without changing any state. Any exception returns
     * false, and the result is true only if at least one piece would split into two.
     */
    public boolean checkCanSplit(BasePoint p1, BasePoint p2) {
        Segment segment = new Segment(p1.getMercatorPointForMap(), p2.getMercatorPointForMap());
        List<OrderedListPolygon> moreZones = new ArrayList<OrderedListPolygon>();
        for (OrderedListPolygon zone : splitPolygons) {
            try {
                List<OrderedListPolygon> zoneParts = OrderedListPolygonHelper.splitPolygons(zone, segment);
                if (zoneParts.size() == 2) {
                    moreZones.addAll(zoneParts);
                } else {
                    moreZones.add(zone);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return moreZones.size() != splitPolygons.size();
    }

    /**
     * Current pieces of the field. resetSplitState starts the list with the whole boundary, and
     * each successful cut grows it.
     */
    List<OrderedListPolygon> splitPolygons = new ArrayList<>();
    /**
     * Endpoints of the applied cuts, in pairs, stored on the field by applySplitSelection.
     * splitByDivisions replays them in the same order.
     */
    List<BorderPoint> divisionPoints = new ArrayList<>();
    /**
     * Index of the piece that becomes the planned boundary. setSplitPolygonBorders clamps it to
     * the last piece.
     */
    int splitIndex = 0;
    /**
     * The two endpoints of the cut waiting to be applied. splitGround acts only when it holds
     * exactly two.
     */
    private List<BorderPoint> splitPoints = new ArrayList<>();


    /**
     * Redraws the field and its route. When there is a saved split outline, it also draws that
     * outline, which initGround has swapped to hold the full field.
     */
    void redrawZone(GroundItem groundItem) {
        mapFragment.redrawZoneAndRoute(groundItem, false);
        if (groundItem.getSplitBorderPoints() != null) {
            if (groundItem.getSplitBorderPoints().size() > 0) {
                mapFragment.drawSplitOriginZone(groundItem.getSplitBorderPoints());
            }
        }
    }

    /**
     * Redraws groundItem's route; the default planRoute() uses this as its callback.
     */
    private void refreshRoute() {
        refreshMapRoute(groundItem);
    }

    @OnClick({R.id.tv_help, R.id.tv_back_help, R.id.tv_send_point,
            R.id.tv_end, R.id.tv_cancel, R.id.tv_correction, R.id.tv_correction_ab,
            R.id.tv_cancel_ab, R.id.tv_split_route, R.id.tv_pause, R.id.tv_start_ab, R.id.tv_upload_point,
            R.id.iv_close_split, R.id.iv_split_complete})
    public void onClick(View view) {
        // Routes every bound button. The task-status numbers checked here come from
        // updateTaskStatus.
        switch (view.getId()) {
            case R.id.tv_help:
                // Breakpoint help is offered only when the field's mission task flag is 1. Dialog
                // type 1 opens the help view with "editGround".
                if (groundItem.getMis_task_flag() == 1) {
                    showBackDialog(R.string.break_help_title, R.string.break_help_content, 1);
                } else {
                    BaseApp.toastShort(R.string.no_break);
                }
                break;
            case R.id.tv_back_help:
                // Dialog type 0 first switches the vehicle to landing mode and opens the help view
                // with "backPoint" only after that succeeds.
                showBackDialog(R.string.back_help_title, R.string.back_help_content, 0);
                break;
            case R.id.tv_send_point:
                // In multi-drone mode the start dialog opens directly. Otherwise uploadRoute first
                // downloads the drone's mission to check whether it can resume.
                if (Global.isMulti) {
                    startMission();
                } else {
                    uploadRoute();
                }
                break;
            case R.id.tv_upload_point:
                uploadRoute();
                break;
            case R.id.tv_end:
                // Statuses 3 and 4 get the AB message and statuses 5 and 6 the auto message; any
                // other status opens no dialog.
                if (taskStatus == 3 || taskStatus == 4) {
                    showEndDialog(R.string.end_title, R.string.end_ab_message);
                } else if (taskStatus == 5 || taskStatus == 6) {
                    showEndDialog(R.string.end_title, R.string.end_auto_message);
                }
                break;
            case R.id.tv_cancel:
                // Clears the map and the activity's field, deselects the task list entry, hides
                // the panels and drops groundItem.
                mapFragment.clearAll();
                attachActivity.initGround(null);
                TaskListComp taskListComp = attachActivity.getTaskListComp();
                if (taskListComp != null) {
                    taskListComp.cancelSelect();
                }
                llCorrect.setVisibility(View.GONE);
                routeDirectionCtrl.setVisibility(View.GONE);
                groundItem = null;
                break;
            case R.id.tv_pause:
                // The action is chosen from the button text that updateTaskStatus sets: the pause
                // text for status 5 and the continue text for status 6. Continue then picks its
                // message from status 4 or 6.
                String text = tv_pause.getText().toString();
                if (text.equals(BaseApp.getResString(R.string.pause))) {
                    ParamsUtil.INSTANCE.doMissionPause(attachActivity, 1.0F, (byte) 0, 10.0F, llPartOne);
                } else if (text.equals(BaseApp.getResString(R.string.continue_to))) {
                    if (taskStatus == 4) {
                        showContinueDialog(R.string.continue_title, R.string.continue_ab_message);
                    } else if (taskStatus == 6) {
                        showContinueDialog(R.string.continue_title, R.string.continue_auto_message);
                    }
                }
                break;
            case R.id.tv_split_route:
                // Enters split mode, which saveGroundState checks, and shows the waypoint range
                // bar in place of the command panel.
                mapFragment.clearComplete();
                Global.isTaskEditable = true;
                Global.isSplitRoute = true;
                recy_range.setVisibility(VISIBLE);
                initRangeBar();
                attachActivity.hideView();
                closeCorrectPanel();
                break;
            case R.id.tv_start_ab:
                startMission();
                break;
            case R.id.tv_correction:
                // Opens the editor for the last spinner choice: index 1 reopens the edge margins
                // and index 4 the position correction. Other panels only get the right panel
                // shown.
                Global.isTaskEditable = true;
                attachActivity.hideView();
                if (selectedTypeIndex == 1) {
                    setZoneMarginCompOpen(true);
                } else if (selectedTypeIndex == 4) {
                    setCorrectionGroundCompOpen(true);
                }
                showRightPanel();
                closeCorrectPanel();
                break;
            case R.id.tv_correction_ab:
                Global.isTaskEditable = true;
                attachActivity.hideCompass();
                closeCorrectPanel();
                break;
            case R.id.tv_cancel_ab:
                // Runs only while the drone is connected. Each outcome of the mission control
                // command is announced through the voice prompt view.
                if (dpApp.getDrone().isConnected()) {
                    MissionApi.getApi(dpApp.getDrone()).doControlMission(2.0F, (byte) 0, 20.0F, new AbstractCommandListener() {
                        @Override
                        public void onSuccess() {
                            attachActivity.getVoicePromptView().addItemData(BaseApp.getResString(R.string.cancel_success), 3);
                        }

                        @Override
                        public void onError(int executionError) {
                            attachActivity.getVoicePromptView().addItemData(BaseApp.getResString(R.string.cancel_fail), 2);
                        }

                        @Override
                        public void onTimeout() {
                            attachActivity.getVoicePromptView().addItemData(BaseApp.getResString(R.string.cancel_timeout), 2);
                        }
                    });
                }
                break;
            case R.id.iv_close_split:
                // Closing the split view discards the dragged range. The saved start and end
                // indexes are restored, the range listener is detached, and a replan redraws the
                // route.
                Global.isSplitRoute = false;
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
                recy_range.setVisibility(GONE);
                if (groundItem != null) {
                    startIndex = groundItem.getStartIndex();
                    endIndex = groundItem.getEndIndex();
                }
                sb_range.setOnRangeChangedListener(null);
                planRoute();
                break;
            case R.id.iv_split_complete:
                // saveGroundState runs while isSplitRoute is still true, so the saved break point
                // becomes "0,0,0", the nav index -1 and the task flag 0. The flag is cleared only
                // after that.
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
                recy_range.setVisibility(GONE);
                saveGroundState();
                saveOfflineRoute();
                Global.isSplitRoute = false;
                break;
            default:
                break;
        }
    }

    /**
     * Field mode clears the unplanned-area overlay, slide mode draws it when present, and then the
     * route is redrawn.
     */
    private void refreshUnplanRoute() {
        if (planType == 0) {
            mapFragment.clearUnPlanPolygon();
        } else if (planType == 1) {
            if (groundItem.getUnPlanPolygonPoints() != null) {
                mapFragment.drawUnPlanPolygon(groundItem.getUnPlanPolygonPoints());
            }
        }
        refreshMapRoute(groundItem);
    }


    /**
     * The first call slides the panel in; later calls while it is marked open just make it
     * visible.
     */
    private void showRightPanel() {
        if (rightPanelOpen) {
            rightPanel.setVisibility(VISIBLE);
        } else {
            VTransToggle.openView(rightPanel, 4, null);
            rightPanelOpen = true;
        }
    }

    /**
     * When the command panel is marked open it animates out, and hideCorrectPanel resets the flag
     * after the animation; otherwise it is hidden at once.
     */
    private void closeCorrectPanel() {
        if (correctPanelOpen) {
            VTransToggle.closeView(llCorrect, 2, this::hideCorrectPanel);
        } else {
            llCorrect.setVisibility(GONE);
        }

    }

    private void closeRightPanel() {
        if (rightPanelOpen) {
            VTransToggle.closeView(rightPanel, 4, this::hideRightPanel);
        } else {
            rightPanel.setVisibility(GONE);
        }
    }

    /**
     * Completion callback of the close animation, so the open flag is cleared only once the panel
     * has gone.
     */
    private void hideRightPanel() {
        rightPanel.setVisibility(GONE);
        rightPanelOpen = false;
    }

    private boolean correctPanelOpen;

    /**
     * When the panel is already open this returns it to part one. Otherwise it only runs the
     * opening animation and sets the flag.
     */
    private void showCorrectPanel() {
        if (correctPanelOpen) {
            llCorrect.setVisibility(VISIBLE);
            llPartOne.setVisibility(VISIBLE);
            llPartTwo.setVisibility(GONE);
            llPartThird.setVisibility(GONE);
        } else {
            VTransToggle.openView(llCorrect, 5, null);
            correctPanelOpen = true;
        }

    }

    private void hideCorrectPanel() {
        llCorrect.setVisibility(GONE);
        correctPanelOpen = false;
    }

    /**
     * Makes this view the mission listener used for route uploads and wires each edit panel. Every
     * panel's cancel and confirm hide the confirm bar, close the right panel and bring back the
     * command panel. Confirm also saves the settings to the field.
     */
    public void setListener() {
        missionListener = this;
        mapFragment.setOnMapClickListener(this);
        mapFragment.setOnMarkerClickListener(this);

        //切换航线
        routeTypeComp.setRouteTypeCompListener(new RouteTypeComp.RouteTypeCompListener() {
            @Override
            public void onCancel() {
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();

            }

            @Override
            public void onConfirm() {
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
                saveGroundState();
            }

            // Switching route type replans asynchronously. "back" selects RoutePlanner2 and
            // "cross" selects RoutePlanner.
            @Override
            public void onBack() {
                attachActivity.getVoicePromptView().addItemData(BaseApp.getResString(R.string.route_type_change_back), 3);
                routeType = "back";
                planRoute();
            }

            @Override
            public void onCross() {
                attachActivity.getVoicePromptView().addItemData(BaseApp.getResString(R.string.route_type_change_cross), 3);
                routeType = "cross";
                planRoute();
            }

            // Switching to field mode shows the selected edge's margin, or 0, before replanning.
            @Override
            public void onGround() {
                planType = 0;
                if (zoneMargins.get(selectedZoneIndex) != null) {
                    zoneMarginComp.setValue(zoneMargins.get(selectedZoneIndex));
                } else {
                    zoneMarginComp.setValue(0f);
                }
                refreshRouteMode();
            }

            // Switching to slide mode shows the slide offset; refreshRouteMode then applies it and
            // replans.
            @Override
            public void onSlide() {
                planType = 1;
                zoneMarginComp.setValue(slideOffset);
                refreshRouteMode();
            }

            @Override
            public void onCorrection() {
                clockwise = !clockwise;
                planRoute();
            }
        });
        //航线间隙
        workMarginComp.setWorkMarginCompListener(new WorkMarginComp.WorkMarginCompListener() {
            @Override
            public void onCancel() {
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
            }

            @Override
            public void onConfirm() {
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
                saveGroundState();
            }

            @Override
            public void setMargin(@NotNull String margin) {
                lineSpacing = Float.valueOf(margin);
                changeRouteSetting(1, lineSpacing);
            }

            @NotNull
            @Override
            public String onPlus() {
                // Each press moves the spacing by 0.1 m within the 1 to 200 range enforced by
                // event 1.
                changeRouteSetting(1, (float) (lineSpacing + 0.1));
                return String.valueOf(0);
            }

            @NotNull
            @Override
            public String onLess() {
                changeRouteSetting(1, (float) (lineSpacing - 0.1));
                return String.valueOf(0);
            }
        });
        //障碍间隙
        barrierMarginComp.setBarrierMarginCompListener(new BarrierMarginComp.BarrierMarginCompListener() {
            @Override
            public void onCancel() {
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
            }

            @Override
            public void onConfirm() {
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
                saveGroundState();
            }

            @Override
            public String onPlus() {
                // Each press moves the margin by 0.5 m. At 5.0, plus gives 5.5, which event 6
                // clamps back to 5.
                changeRouteSetting(6, (float) (barrierMargin + 0.5));
                return String.valueOf(0);
            }

            @Override
            public String onLess() {
                changeRouteSetting(6, (float) (barrierMargin - 0.5));
                return String.valueOf(0);
            }

        });
        //不规则地块间隙
        zoneMarginComp.setZoneMarginCompListener(new ZoneMarginComp.ZoneMarginCompListener() {
            @Override
            public void onCancel() {
                //关掉了放弃操作，取消对所选zone的修改
                zoneMargins.clear();
                zoneMargins.putAll(zoneMarginsBackup);
                changeRouteSetting(4, 0f);
                setZoneMarginCompOpen(false);
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
            }

            @Override
            public void onConfirm() {
                setZoneMarginCompOpen(false);
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
                saveGroundState();
            }


            @Override
            public void onChooseAll(boolean allSelected) {
                //是否点选全选
                allZonesSelected = allSelected;
                if (allZonesSelected) {
                    showAllEditLines();
                } else {
                    showEditLine(selectedZoneIndex);
                }

                applyRouteSetting(4, 0f, false);
            }

            @Override
            public float onPrevious() {
                selectedZoneIndex--;
                if (selectedZoneIndex < 0) {
                    selectedZoneIndex = groundItem.getBorderPoints().size() - 1;
                }
                float selectedZoneMargin;
                if (zoneMargins.get(selectedZoneIndex) != null) {
                    selectedZoneMargin = zoneMargins.get(selectedZoneIndex);
                } else {
                    selectedZoneMargin = 0f;
                }
                showEditLine(selectedZoneIndex);
                changeRouteSetting(4, selectedZoneMargin);
                return selectedZoneMargin;
            }

            @Override
            public float onNext() {
                selectedZoneIndex++;
                if (selectedZoneIndex == groundItem.getBorderPoints().size()) {
                    selectedZoneIndex = 0;
                }
                float selectedZoneMargin;
                if (zoneMargins.get(selectedZoneIndex) != null) {
                    selectedZoneMargin = zoneMargins.get(selectedZoneIndex);
                } else {
                    selectedZoneMargin = 0f;
                }
                showEditLine(selectedZoneIndex);
                changeRouteSetting(4, selectedZoneMargin);
                return selectedZoneMargin;
            }

            @Override
            public String onPlus() {
                if (planType == 1) {
                    if (slideOffset < 10) {
                        changeRouteSetting(4, (float) (slideOffset + 0.5));
                    }
                    return String.valueOf(slideOffset);
                } else {
                    if (planType == 0) {
                        if (allZonesSelected) {
                            for (int i = 0; i < groundItem.getBorderPoints().size(); i++) {
                                float z;
                                if (zoneMargins.get(i) != null) {
                                    z = zoneMargins.get(i);
                                } else {
                                    z = 0f;
                                }
                                if (z < 10) {
                                    zoneMargins.put(i, (float) (z + 0.5));
                                }

                            }

                            changeRouteSetting(4, 0f);
                        } else {
                            float z;
                            if (zoneMargins.get(selectedZoneIndex) != null) {
                                z = zoneMargins.get(selectedZoneIndex);
                            } else {
                                z = 0f;
                            }
                            if (z < 10) {
                                zoneMargins.put(selectedZoneIndex, (float) (z + 0.5));
                                changeRouteSetting(4, 0f);
                            }
                        }
                    }
                }
                return String.valueOf(0);
            }

            @Override
            public String onLess() {
                if (planType == 1) {
                    if (slideOffset > 0) {
                        changeRouteSetting(4, (float) (slideOffset - 0.5));
                    }
                    return String.valueOf(slideOffset);
                } else {
                    if (planType == 0) {
                        if (allZonesSelected) {
                            for (int i = 0; i < groundItem.getBorderPoints().size(); i++) {
                                float z;
                                if (zoneMargins.get(i) != null) {
                                    z = zoneMargins.get(i);
                                } else {
                                    z = 0f;
                                }
                                if (z > 0) {
                                    zoneMargins.put(i, (float) (z - 0.5));
                                }
                            }
                            changeRouteSetting(4, 0f);
                        } else {
                            float z;
                            if (zoneMargins.get(selectedZoneIndex) != null) {
                                z = zoneMargins.get(selectedZoneIndex);
                            } else {
                                z = 0f;
                            }
                            if (z > 0) {
                                zoneMargins.put(selectedZoneIndex, (float) (z - 0.5));
                                changeRouteSetting(4, 0f);
                            }
                        }
                    }
                }
                return String.valueOf(0);
            }
        });
        //修正地面站位置
        correctionGroundComp.setCorrectionGroundCompListener(new CorrectionGroundComp.CorrectionGroundCompListener() {
            @Override
            public void onCancel() {
                redrawZone(groundItem);
                editGround = CommonUtil.cloneTo(groundItem);
                setCorrectionGroundCompOpen(false);
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
                refreshRouteMode();
            }

            @Override
            public void onConfirm() {
                applyCorrection();
                attachActivity.hideViewConfirm();
                closeRightPanel();
                showCorrectPanel();
                saveGroundState();
            }

            @Override
            public void onCorrection() {
                LatLong drone = attachActivity.getFccPostion();
                if (drone == null) {
                    return;
                }

                showCorrectionConfirm(() -> {
                    correctToLocation(drone);
                });
            }

            @Override
            public void onReset() {
                editGround = CommonUtil.cloneTo(groundItem);
                redrawZone(editGround);
            }

            @Override
            public float onLeft() {
                moveBorderPoints(0, 0.5, 0);
                return -0.5f;
            }

            @Override
            public float onUp() {
                moveBorderPoints(1, 0.5, 0);
                return -0.5f;
            }

            @Override
            public float onRight() {
                moveBorderPoints(2, 0.5, 0);
                return 0.5f;
            }

            @Override
            public float onDown() {
                moveBorderPoints(3, 0.5, 0);
                return 0.5f;
            }
        });
    }

    /**
     * Does nothing without a working copy. Otherwise it copies the moved lists into groundItem,
     * redraws, replans synchronously in the current mode and closes the correction view.
     */
    private void applyCorrection() {
        if (editGround != null) {
            groundItem.setRoutePoints(editGround.getRoutePoints());
            groundItem.setBorderPoints(editGround.getBorderPoints());
            groundItem.setBarrierPoints(editGround.getBarrierPoints());
            groundItem.setPolygonBarrierPoints(editGround.getPolygonBarrierPoints());
            groundItem.setReferencePoint(editGround.getReferencePoint());
            groundItem.setUnPlanPolygonPoints(editGround.getUnPlanPolygonPoints());
            groundItem.setSplitBorderPoints(editGround.getSplitBorderPoints());
            redrawZone(groundItem);
            refreshRouteMode();
            saveGround();
            setCorrectionGroundCompOpen(false);
        }
    }

    // 按飞机位置平移编辑中的地块，基准点移到飞机处
    private void correctToLocation(LatLong droneP) {
        // All points of the working copy move by the latitude and longitude difference between the
        // drone and the reference point. For example, reference (30.0, 120.0) and drone (30.0001,
        // 120.0002) add 0.0001 and 0.0002 to every point. The copy is then replanned off the UI
        // thread and redrawn on it.
        if (editGround != null) {
            List<BorderPoint> borderPoints = editGround.getBorderPoints();
            List<BarrierPoint> barrierPoints = editGround.getBarrierPoints();
            List<PolygonBarrierPoint> polyPoints = editGround.getPolygonBarrierPoints();
            ReferencePoint refPoint = editGround.getReferencePoint();
            // Without a reference point there is nothing to align, so the user is told and nothing
            // changes.
            if (refPoint == null) {
                BaseApp.toast(R.string.reference_point_not_set);
                return;
            }
            // Marks the field as moved and records the drone position as "lat,lon", which
            // saveGroundState stores. This happens even when the difference is zero and nothing
            // moves.
            isMoved = true;
            dronePos = droneP.getLatitude() + "," + droneP.getLongitude();
            double dLat = droneP.getLatitude() - refPoint.getWgsLatLng().getLatitude();
            double dLon = droneP.getLongitude() - refPoint.getWgsLatLng().getLongitude();
            if (dLat != 0 || dLon != 0) {
                for (BorderPoint bp : borderPoints) {
                    bp.updateLatLngFromEdit(bp.getWgsLatLng().getLatitude() + dLat, bp.getWgsLatLng().getLongitude() + dLon);
                }
                for (BarrierPoint bp : barrierPoints) {
                    bp.updateLatLngFromEdit(bp.getWgsLatLng().getLatitude() + dLat, bp.getWgsLatLng().getLongitude() + dLon);
                }
                for (PolygonBarrierPoint bp : polyPoints) {
                    for (PolygonBarrierPointUnit ppu : bp.getPoly()) {
                        ppu.updateLatLngFromEdit(ppu.getWgsLatLng().getLatitude() + dLat, ppu.getWgsLatLng().getLongitude() + dLon);
                    }
                }
                refPoint.updateLatLngFromEdit(droneP.getLatitude(), droneP.getLongitude());
                mapFragment.moveToPointList();
                Observable.<String>create(e -> planSwitchRoute(e))
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(String value) {
                                redrawZone(editGround);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                BaseApp.toast(R.string.route_zero);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    public void showStartLineOnMap(int index) {
        mapFragment.drawStartLine(index);
    }

    /**
     * Applies a setting and then replans asynchronously; event numbers are as in
     * applyRouteSetting.
     */
    public void changeRouteSetting(int event, float t) {
        applyRouteSetting(event, t, true);
    }

    /**
     * Opens the start dialog with the spacing times 100, the same scaling as line_distance, so 4.0
     * m is passed as 400, along with the mission type from loadGroundState.
     */
    public void startMission() {
        DialogStart dialogStart = new DialogStart();
        dialogStart.setSpace(lineSpacing * 100.0f);
        dialogStart.setType(missionType);
        dialogStart.show(attachActivity.getSupportFragmentManager(), "mission start");
    }

    /**
     * Lets the shifting loops treat a missing division or split list as empty.
     */
    private static List<BorderPoint> orEmpty(List<BorderPoint> points) {
        return points != null ? points : new ArrayList<>();
    }

    //移动边界点，direction: 0左 1上 2右 3下
    void moveBorderPoints(int direction, double step, int refresh) {
        // Every point of the working copy is shifted: boundary, division, split outline, round and
        // polygon obstacles, and the reference point. The step in degrees comes from offsetStep
        // for each point, so it follows that point's own scale. Left subtracts and right adds
        // longitude; direction 1 adds and direction 3 subtracts latitude.
        if (direction == 0) {
            for (BorderPoint p : editGround.getBorderPoints()) {
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude(), pw.getLongitude() - offsetStep(direction, pw, step));
            }
            for (BorderPoint p : orEmpty(editGround.getDivisionPoints())) {
                // init is called on division points before they are read, as planRoute does for
                // boundary points.
                p.init();
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude(), pw.getLongitude() - offsetStep(direction, pw, step));
            }
            for (BorderPoint p : orEmpty(editGround.getSplitBorderPoints())) {
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude(), pw.getLongitude() - offsetStep(direction, pw, step));
            }

            for (BarrierPoint bpa : editGround.getBarrierPoints()) {
                LatLong bp = bpa.getWgsLatLng();
                bpa.updateLatLngFromEdit(bp.getLatitude(), bp.getLongitude() - offsetStep(direction, bp, step));
            }
            for (PolygonBarrierPoint p : editGround.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit pp : p.getPoly()) {
                    LatLong pw = pp.getWgsLatLng();
                    pp.updateLatLngFromEdit(pw.getLatitude(), pw.getLongitude() - offsetStep(direction, pw, step));
                }
            }
            if (editGround.getReferencePoint() != null) {
                LatLong refer = editGround.getReferencePoint().getWgsLatLng();
                editGround.getReferencePoint().updateLatLngFromEdit(refer.getLatitude(), refer.getLongitude() - offsetStep(direction, refer, step));
            }
        } else if (direction == 1) {
            for (BorderPoint p : editGround.getBorderPoints()) {
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude() + offsetStep(direction, pw, step), pw.getLongitude());
            }
            for (BorderPoint p : orEmpty(editGround.getDivisionPoints())) {
                p.init();
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude() + offsetStep(direction, pw, step), pw.getLongitude());
            }
            for (BorderPoint p : orEmpty(editGround.getSplitBorderPoints())) {
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude() + offsetStep(direction, pw, step), pw.getLongitude());
            }
            for (BarrierPoint bpa : editGround.getBarrierPoints()) {
                LatLong bp = bpa.getWgsLatLng();
                bpa.updateLatLngFromEdit(bp.getLatitude() + offsetStep(direction, bp, step), bp.getLongitude());
            }
            for (PolygonBarrierPoint p : editGround.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit pp : p.getPoly()) {
                    LatLong pw = pp.getWgsLatLng();
                    pp.updateLatLngFromEdit(pw.getLatitude() + offsetStep(direction, pw, step), pw.getLongitude());
                }
            }
            if (editGround.getReferencePoint() != null) {
                LatLong refer = editGround.getReferencePoint().getWgsLatLng();
                editGround.getReferencePoint().updateLatLngFromEdit(refer.getLatitude() + offsetStep(direction, refer, step), refer.getLongitude());
            }
        } else if (direction == 2) {
            for (BorderPoint p : editGround.getBorderPoints()) {
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude(), pw.getLongitude() + offsetStep(direction, pw, step));
            }
            for (BorderPoint p : orEmpty(editGround.getDivisionPoints())) {
                p.init();
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude(), pw.getLongitude() + offsetStep(direction, pw, step));
            }
            for (BorderPoint p : orEmpty(editGround.getSplitBorderPoints())) {
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude(), pw.getLongitude() + offsetStep(direction, pw, step));
            }
            for (BarrierPoint bpa : editGround.getBarrierPoints()) {
                LatLong bp = bpa.getWgsLatLng();
                bpa.updateLatLngFromEdit(bp.getLatitude(), bp.getLongitude() + offsetStep(direction, bp, step));
            }
            for (PolygonBarrierPoint p : editGround.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit pp : p.getPoly()) {
                    LatLong pw = pp.getWgsLatLng();
                    pp.updateLatLngFromEdit(pw.getLatitude(), pw.getLongitude() + offsetStep(direction, pw, step));
                }
            }
            if (editGround.getReferencePoint() != null) {
                LatLong refer = editGround.getReferencePoint().getWgsLatLng();
                editGround.getReferencePoint().updateLatLngFromEdit(refer.getLatitude(), refer.getLongitude() + offsetStep(direction, refer, step));
            }
        } else if (direction == 3) {
            for (BorderPoint p : editGround.getBorderPoints()) {
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude() - offsetStep(direction, pw, step), pw.getLongitude());
            }
            for (BorderPoint p : orEmpty(editGround.getDivisionPoints())) {
                p.init();
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude() - offsetStep(direction, pw, step), pw.getLongitude());
            }
            for (BorderPoint p : orEmpty(editGround.getSplitBorderPoints())) {
                LatLong pw = p.getWgsLatLng();
                p.updateLatLngFromEdit(pw.getLatitude() - offsetStep(direction, pw, step), pw.getLongitude());
            }
            for (BarrierPoint bpa : editGround.getBarrierPoints()) {
                LatLong bp = bpa.getWgsLatLng();
                bpa.updateLatLngFromEdit(bp.getLatitude() - offsetStep(direction, bp, step), bp.getLongitude());
            }
            for (PolygonBarrierPoint p : editGround.getPolygonBarrierPoints()) {
                for (PolygonBarrierPointUnit pp : p.getPoly()) {
                    LatLong pw = pp.getWgsLatLng();
                    pp.updateLatLngFromEdit(pw.getLatitude() - offsetStep(direction, pw, step), pw.getLongitude());
                }
            }
            if (editGround.getReferencePoint() != null) {
                LatLong refer = editGround.getReferencePoint().getWgsLatLng();
                editGround.getReferencePoint().updateLatLngFromEdit(refer.getLatitude() - offsetStep(direction, refer, step), refer.getLongitude());
            }
        }
        // With refresh 0, the working copy is replanned on the computation thread and redrawn on
        // the UI thread. shiftGround passes 1 to skip this and redraws once itself.
        if (refresh == 0) {
            Observable.<String>create(e -> planSwitchRouteAsync(e))
                    .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String value) {
                            redrawZone(editGround);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            BaseApp.toast(R.string.route_zero);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    // 把 rate 米换算成该方向上的经纬度偏移量
    double offsetStep(int direction, LatLong p, double rate) {
        // Measures the ground length of a 0.00001 degree probe in the given direction and scales
        // it to the requested metres: offset = 0.00001 × rate / distance. If the probe measures
        // 1.0 m, a rate of 0.5 gives 0.000005 degrees.
        double pixelStep = 0.00001;
        LatLong pp;
        if (direction == 0) {
            pp = new LatLong(p.getLatitude(), p.getLongitude() - pixelStep);
        } else if (direction == 1) {
            pp = new LatLong(p.getLatitude() - pixelStep, p.getLongitude());
        } else if (direction == 2) {
            pp = new LatLong(p.getLatitude(), p.getLongitude() + pixelStep);
        } else if (direction == 3) {
            pp = new LatLong(p.getLatitude() + pixelStep, p.getLongitude());
        } else {
            pp = null;
        }
        double pixelWorldDistance = IMapUtils.calculateLineDistance(p, pp);
        return pixelStep / (pixelWorldDistance / rate);
    }

    /**
     * One entry per waypoint, all with state 1, rebuilt each time the range bar opens.
     */
    private List<RouteData> rangeData = new ArrayList<>();

    /**
     * The listener is detached while the bar is set up, so setting the start and end does not fire
     * onRangeChanged, and attached again at the end. An unset index of -1 becomes the first or
     * last waypoint, for example 0 and 49 for 50 points. A start past the size or past the end
     * falls back to 0.
     */
    private void initRangeBar() {
        if (groundItem == null) {
            return;
        }
        sb_range.setOnRangeChangedListener(null);
        endIndex = groundItem.getStartIndex();
        endIndex = groundItem.getEndIndex();
        List<WayPoint> wayPoints = groundItem.getRoutePoints();
        if (wayPoints == null) return;
        int pointSize = wayPoints.size();
        rangeData.clear();
        for (int i = 0; i < pointSize; i++) {
            RoutePoint routePoint = new RoutePoint();
            routePoint.setIndex(i);
            routePoint.setState(1);
            rangeData.add(routePoint);
        }
        if (startIndex == -1) startIndex = 0;
        if (endIndex == -1) endIndex = pointSize - 1;
        if (startIndex > pointSize || startIndex > endIndex) {
            startIndex = 0;
        }

        sb_range.setThumbDrawableStart(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_route_range_thumb_start, null));
        sb_range.setThumbDrawableEnd(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_route_range_thumb_end, null));
        sb_range.setLeftToRight(true);
        sb_range.setData(rangeData);
        sb_range.setLockRangeStart(false);
        sb_range.setThumbStartAndEnd(0, pointSize - 1);
        sb_range.setRangeStart(startIndex);
        sb_range.setRangeEnd(endIndex);
        sb_range.setOnRangeChangedListener(this);
    }

    @Override
    public void onRangeChanged(StandardRouteRangeBar bar) {

    }

    @Override
    public void onRangeChanged(StandardRouteRangeBar bar, int lIndex, int rIndex) {
        if (mapFragment == null) {
            return;
        }
        startIndex = lIndex;
        endIndex = rIndex;
        List<WayPoint> wayPoints = groundItem.getRoutePoints();
        int size = wayPoints.size();
        if (rIndex >= lIndex && rIndex <= wayPoints.size()) {
            List<WayPoint> newPoints = wayPoints.subList(startIndex, endIndex + 1);
            mapFragment.drawRoute(newPoints);
        }
        // Indexes outside the route skip the side routes, so only the selection (if any) is drawn.
        if (startIndex < 0 || endIndex < startIndex || endIndex >= size) {
            return;
        }

        List<WayPoint> leftPoints = new ArrayList<>(wayPoints.subList(0, startIndex + 1));
        List<WayPoint> rightPoints = new ArrayList<>(wayPoints.subList(endIndex, size));
        mapFragment.drawLeftRoute(leftPoints);
        mapFragment.drawLRightRoute(rightPoints);
    }

    /**
     * Fills the task parameter message. param_type is 2 when the drone's current mission id equals
     * this field's work id and the download check allowed resuming; otherwise it is 0. The break
     * position comes from the drone's own status when resuming, and from the field's saved break
     * point when the field's task flag is 1.
     */
    private void sendTaskParams(SeekBar sbSpeed, WhiteColorSpinner spinner, boolean terrainFlag, int terrainProgress) {
        mavlink_set_task_param_t task = new mavlink_set_task_param_t();
        // The spray mode is the spinner position, and the mission type is the field's plan type,
        // both cast to bytes.
        task.spraying_mode = (byte) spinner.getSelectedItemPosition();
        task.mission_type = (byte) groundItem.getPlaneType();
        long workId = groundItem.getWorkId();
        if (missionId == workId && canResume) {
            task.param_type = 2;
        } else {
            task.param_type = 0;
        }

        if (workId == missionId) {
            if (canResume) {
                task.mission_nav_index = (short) navIndex;
                if (!Global.isBreakMove) {
                    task.mission_break_lat = breakLat;
                    task.mission_break_lon = breakLon;
                    task.reserve4 = (int) breakLocAlt;
                } else {
                    if (mapFragment.getBreakLatLong() != null) {
                        task.mission_break_lat = breakLat;
                        task.mission_break_lon = breakLon;
                        task.reserve4 = (int) breakLocAlt;
                    } else {
                        task.mission_break_lat = breakLat;
                        task.mission_break_lon = breakLon;
                        task.reserve4 = (int) breakLocAlt;
                    }
                }

                task.mission_break_flag = (byte) breakFlag;
            } else {
                task.mission_nav_index = -1;
                task.mission_break_lat = 0;
                task.mission_break_lon = 0;
                task.mission_break_flag = 0;
                task.reserve4 = 0;
            }

        } else {
            task.mission_break_flag = (byte) missionTaskFlag;
            if (missionTaskFlag == 1) {//断点
                task.mission_nav_index = (short) groundNavIndex;
                if (!Global.isBreakMove) {
                    task.mission_break_lat = breakLatNow;
                    task.mission_break_lon = breakLonNow;
                    task.reserve4 = (int) breakAltNow;
                } else {
                    if (mapFragment.getBreakLatLong() != null) {
                        task.mission_break_lat = breakLatNow;
                        task.mission_break_lon = breakLonNow;
                        task.reserve4 = (int) breakAltNow;
                    } else {
                        task.mission_break_lat = breakLatNow;
                        task.mission_break_lon = breakLonNow;
                        task.reserve4 = (int) breakAltNow;
                    }
                }
            }
        }

        // A saved breakpoint at nav index 1 is treated as no breakpoint: index -1, zero position
        // and flag 0.
        if (groundNavIndex == 1 && missionTaskFlag == 1) {
            task.mission_nav_index = -1;
            task.mission_break_lat = 0;
            task.mission_break_lon = 0;
            task.mission_break_flag = 0;
            task.reserve4 = 0;
        }

        LatLong helpPoint = mapFragment.getHelpPoint();
        if (helpPoint != null) {
            // The help point is sent as degrees times 1e7 in reserve1 and reserve2.
            int lat = (int) (helpPoint.getLatitude() * 1e7);
            int lon = (int) (helpPoint.getLongitude() * 1e7);
            task.reserve1 = lat;
            task.reserve2 = lon;
        }

        // Spacing is sent times 100. Speed is (progress + 5) / 10, so progress 45 gives 5.0 and
        // task_speed 500. With terrain following on, the altitude is (progress + 10) / 10, so
        // progress 20 gives 3.0; otherwise the drone's last reported terrain altitude is sent
        // back.
        task.line_distance = (short) (lineSpacing * 100);
        double speed = (sbSpeed.getProgress() + 5) / 10.0F;
        task.task_speed = (float) (speed * 100);
        task.terrain_enable = terrainFlag ? (byte) 0x01 : 0x00;
        if (terrainFlag) {
            task.terrain_alt = (terrainProgress + 10) / 10.0F;
        } else {
            task.terrain_alt = terrainAlt;
        }
        // The message goes over whichever link is active: multi-drone client, short-band UART or
        // the direct drone API.
        if (Global.isMulti) {
            dpApp.getClientManager().sendTaskParams(Global.fcid, task, createCommandListener(workId, missionId));
        } else if (Global.isShortBand) {
            dpApp.getUartManager().sendTaskParams(task, createCommandListener(workId, missionId));
        } else {
            MissionApi.getApi(dpApp.getDrone()).sendTaskParams(task, createCommandListener(workId, missionId));
        }
    }

    @NotNull
    private AbstractCommandListener createCommandListener(long workId, long missionId) {
        // Success and error are handled alike: the settings are saved, then a resumable mission
        // goes straight to finishUpload without resending waypoints. Otherwise the selected
        // waypoint range is uploaded behind a progress bar, and upload events then arrive at this
        // view's waypoint callbacks. Timeout only shows a message.
        return new AbstractCommandListener() {
            @Override
            public void onSuccess() {
                if (groundItem != null) {
                    saveGroundState();
                    if (missionId == workId && canResume) {
                        finishUpload();
                    } else {
                        List<WayPoint> wayPoints = groundItem.getRoutePoints();
                        int size = wayPoints.size();
                        if (startIndex >= 0 && endIndex >= startIndex && endIndex < size) {
                            List<WayPoint> newPoints = wayPoints.subList(startIndex, endIndex + 1);
                            wayPoints = new ArrayList<>(newPoints);
                        }
                        List<WayPoint> finalWayPoints = wayPoints;
                        post(() -> {
                            showProgressForSuccess(finalWayPoints);
                        });
                        ParamsUtil.INSTANCE.sendRoutes(finalWayPoints, dpApp, missionType, missionListener);
                    }
                }
            }

            private void showProgressForSuccess(List<WayPoint> finalWayPoints) {
                UploadRoutePointProgressBar progressBar = UploadRoutePointProgressBar.showProgressBar(getContext());
                // The total is the waypoint count plus one, matching onEndWaypointEvent's check
                // that the drone holds one more item than the route.
                progressBar.setTotalNum(finalWayPoints.size() + 1);
            }

            @Override
            public void onError(int executionError) {
                if (groundItem != null) {
                    saveGroundState();
                    if (missionId == workId && canResume) {
                        finishUpload();
                    } else {
                        List<WayPoint> wayPoints = groundItem.getRoutePoints();
                        int size = wayPoints.size();
                        if (startIndex >= 0 && endIndex >= startIndex && endIndex < size) {
                            List<WayPoint> newPoints = wayPoints.subList(startIndex, endIndex + 1);
                            wayPoints = new ArrayList<>(newPoints);
                        }
                        List<WayPoint> finalWayPoints = wayPoints;
                        post(() -> {
                            showProgressForError(finalWayPoints);
                        });
                        ParamsUtil.INSTANCE.sendRoutes(finalWayPoints, dpApp, missionType, missionListener);
                    }
                }
            }

            private void showProgressForError(List<WayPoint> finalWayPoints) {
                UploadRoutePointProgressBar progressBar = UploadRoutePointProgressBar.showProgressBar(getContext());
                progressBar.setTotalNum(finalWayPoints.size() + 1);
            }

            @Override
            public void onTimeout() {
                BaseApp.toast(R.string.timeout);
            }
        };
    }

    @Override
    public void onBeginWaypointEvent(MissionState event) {
        switch (event.allMissionState) {
            case WP_UPLOAD:
                Global.isSendMission = true;
                Log.d("waypont", "onBeginWaypointEvent==WP_UPLOAD");
                break;
            case WP_DOWNLOAD:
                Log.d("waypont", "onBeginWaypointEvent==WP_DOWNLOAD");
                break;
            default:
                break;
        }
    }

    @Override
    public void onEndWaypointEvent(MissionState event) throws RemoteException {
        switch (event.allMissionState) {
            case WP_UPLOAD:
                Log.d("waypont", "WP_UPLOAD onEndWaypointEvent");
                Global.isSendMission = false;

                UploadRoutePointProgressBar.dismissProgressBar();
                post(() -> {
                    finishUpload();
                });
                break;
            case WP_DOWNLOAD:
                if (apiData != null) {
                    // Firmware below 190820 on a link that is not short band reports float items
                    // in degrees; the other branch reads integer items scaled by 1e7. For example,
                    // route 120 points, drone count 121, and offsets of 1.5 and 0.8 give canResume
                    // true.
                    if (apiData.getFc_version() < 190820 && !Global.isShortBand) {
                        List<msg_mission_item> mItems = apiData.getMission();
                        List<WayPoint> wayPoints = groundItem.getRoutePoints();
                        int size = wayPoints.size();
                        if (startIndex >= 0 && endIndex >= startIndex && endIndex < size) {
                            List<WayPoint> newPoints = wayPoints.subList(startIndex, endIndex + 1);
                            wayPoints = new ArrayList<>(newPoints);
                        }
                        int missionSize = apiData.getWaypointcount();
                        // With fewer than two downloaded items there is nothing to compare, so no
                        // resume is offered. uploadRoute rejects routes under two points, so the
                        // two route reads below have data when reached from there.
                        if (mItems.size() < 2) {
                            canResume = false;
                        } else {
                            LatLong routeFirst = wayPoints.get(0).getWgsLatLng();
                            LatLong routeSecond = wayPoints.get(1).getWgsLatLng();
                            msg_mission_item itemFirst = mItems.get(0);
                            msg_mission_item itemSecond = mItems.get(1);
                            LatLong missionFirst = new LatLong(itemFirst.x, itemFirst.y);
                            LatLong missionSecond = new LatLong(itemSecond.x, itemSecond.y);
                            double diff = IMapUtils.computeDistanceBetween(routeFirst, missionFirst);
                            double diff2 = IMapUtils.computeDistanceBetween(routeSecond, missionSecond);
                            canResume = missionSize == wayPoints.size() + 1 && diff < 2 && diff2 < 2;
                        }

                        post(() -> {
                            showTaskDialog();
                        });
                    } else {
                        List<msg_mission_item_int> mItems = apiData.getMissionInt();
                        List<WayPoint> wayPoints = groundItem.getRoutePoints();
                        int size = wayPoints.size();
                        if (startIndex >= 0 && endIndex >= startIndex && endIndex < size) {
                            List<WayPoint> newPoints = wayPoints.subList(startIndex, endIndex + 1);
                            wayPoints = new ArrayList<>(newPoints);
                        }
                        int missionSize = apiData.getWaypointcount();
                        if (mItems.size() < 2) {
                            canResume = false;
                        } else {
                            LatLong routeFirst = wayPoints.get(0).getWgsLatLng();
                            LatLong routeSecond = wayPoints.get(1).getWgsLatLng();
                            msg_mission_item_int itemFirst = mItems.get(0);
                            msg_mission_item_int itemSecond = mItems.get(1);
                            LatLong missionFirst = new LatLong(itemFirst.x / 1E07, itemFirst.y / 1E07);
                            LatLong missionSecond = new LatLong(itemSecond.x / 1E07, itemSecond.y / 1E07);
                            double diff = IMapUtils.computeDistanceBetween(routeFirst, missionFirst);
                            double diff2 = IMapUtils.computeDistanceBetween(routeSecond, missionSecond);
                            canResume = missionSize == wayPoints.size() + 1 && diff < 2 && diff2 < 2;
                        }

                        post(() -> {
                            showTaskDialog();
                        });
                    }
                }

                Log.d("waypont", "WP_DOWNLOAD onEndWaypointEvent");
                break;
            default:
                break;
        }
    }

    /**
     * Hides the edit controls and builds the task dialog only when none is open. Confirm and
     * cancel clear taskDialog, so the next call builds a fresh one with current values.
     */
    private void showTaskDialog() {
        tvCorrection.setVisibility(GONE);
        line_correct.setVisibility(GONE);
        routeDirectionCtrl.setVisibility(GONE);

        if (taskDialog == null) {
            taskDialog = new UniDialog(getContext(), R.layout.view_task_set);
            taskDialog.setCanceledOnTouchOutside(false);
            taskDialog.setCancelable(false);
            DroneStatus drone = dpApp.getDrone().getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS");
            String[] typeArray = getResources().getStringArray(R.array.CameraTypes);
            byte type = drone.getSpraying_flag();
            WhiteColorSpinner itemType = taskDialog.findViewById(R.id.simple_spinner);
            itemType.addData(typeArray);
            // The drone's spray flag preselects the spinner only when it is 2 or less.
            if (type <= 2) {
                itemType.setSelection(type);
            }

            SeekBar sb_radar = taskDialog.findViewById(R.id.seek_radar_alt);
            TextView tv_radar = taskDialog.findViewById(R.id.tv_radar_alt);
            RelativeLayout rec_radar = taskDialog.findViewById(R.id.rec_radar);
            ToggleButton tb_radar_control = taskDialog.findViewById(R.id.tb_radar_control);
            ToggleButton tb_radar_fly = taskDialog.findViewById(R.id.tb_radar_fly);
            RelativeLayout mReRadaFly = taskDialog.findViewById(R.id.mReRadaFly);
            // Terrain following is shown checked when the drone reports it enabled. Its bar maps
            // altitude to progress as alt × 10 − 10, so 3.0 m sets progress 20, and the label
            // shows (progress + 10) / 10 back.
            if (terrainEnable == 0) {
                mReRadaFly.setVisibility(GONE);
                rec_radar.setVisibility(GONE);
                tb_radar_control.setChecked(false);
                tb_radar_fly.setChecked(false);
            } else if (terrainEnable == 1) {
                mReRadaFly.setVisibility(VISIBLE);
                rec_radar.setVisibility(VISIBLE);
                tb_radar_control.setChecked(true);
                sb_radar.setProgress((int) (terrainAlt * 10.0F - 10.0F));
                tv_radar.setText(UnitUtils.convertMToFoot2(terrainAlt));
            }
            tb_radar_control.setOnCheckedChangeListener(new TaskModCheckedListener(this, mReRadaFly, rec_radar, sb_radar, tv_radar, tb_radar_fly));
            sb_radar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tv_radar.setText(UnitUtils.convertMToFoot2((progress + 10) / 10.0F));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    float radarAlt = (seekBar.getProgress() + 10) / 10.0F;
                    tv_radar.setText(UnitUtils.convertMToFoot2(radarAlt));
                }
            });

            SeekBar sb_radar2 = taskDialog.findViewById(R.id.seek_radar_alt2);
            TextView tv_radar2 = taskDialog.findViewById(R.id.tv_radar_alt2);
            RelativeLayout rec_radar2 = taskDialog.findViewById(R.id.rec_radar2);

            // The 3D altitude row appears only for a new (not resuming) upload outside 3D mode.
            if (!canResume && planType != 2) {
                rec_radar2.setVisibility(VISIBLE);
            } else {
                rec_radar2.setVisibility(GONE);
            }

            tb_radar_fly.setChecked(AppPrefs.getInstance().isRadar());
            float alt3D = AppPrefs.getInstance().get3DAlt();
            tv_radar2.setText(UnitUtils.convertMToFoot2(alt3D));
            // The saved 3D altitude maps to progress as alt × 10 − 50, so 8.0 m sets progress 30;
            // the label converts (progress + 50) / 10 back.
            sb_radar2.setProgress((int) (alt3D * 10.0F - 50.0F));

            sb_radar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tv_radar2.setText(UnitUtils.convertMToFoot2((progress + 50) / 10.0F));

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    float valuer = (seekBar.getProgress() + 50) / 10.0F;
                    tv_radar2.setText(UnitUtils.convertMToFoot2(valuer));
                }
            });
            SeekBar sb_speed = taskDialog.findViewById(R.id.sb_value);
            // With a maximum of 345, the top speed shown is (345 + 5) / 10 = 35. The reported
            // speed is scaled by 100, so 500 gives progress 45 and shows 5.0.
            sb_speed.setMax(345);
            TextView tv_speed = taskDialog.findViewById(R.id.tv_speed_notice);
            int progress = (int) (taskSpeed / 10.0F - 5.0F);
            tv_speed.setText(UnitUtils.convertMToMPH2((progress + 5) / 10.0F));
            sb_speed.setProgress(progress);
            sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tv_speed.setText(UnitUtils.convertMToMPH2((progress + 5) / 10.0F));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            taskDialog.findViewById(R.id.dialog_tv_confirm).setOnClickListener(v -> onTaskDialogConfirm(sb_radar2, sb_radar, tb_radar_control, tb_radar_fly, sb_speed, itemType, v));

            taskDialog.findViewById(R.id.dialog_tv_cancel).setOnClickListener(v -> onTaskDialogCancel(v));

            taskDialog.show();
        }
    }

    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onWaypointEvent(MissionState event, int index, int numWp) {
        switch (event.allMissionState) {
            case WP_UPLOAD:
                UploadRoutePointProgressBar.progressByNum(index);
                Log.d("waypont", "WP_UPLOAD index=" + index);
                break;
            case WP_DOWNLOAD:
                Log.d("waypont", "WP_DOWNLOAD index=" + index);
                break;
            case WP_TIMED_OUT:
                Global.isSendMission = false;
                UploadRoutePointProgressBar.dismissProgressBar();
                attachActivity.hideWaitDialog();
                showRetryDialog(BaseApp.getResString(R.string.timeout));
                Log.d("waypont", "WP_TIMED_OUT index=" + index);
                break;
            default:
                break;
        }
    }

    /**
     * Checks the selected range before anything is sent: fewer than 2 or more than 600 waypoints
     * are refused, so 601 points shows the "too many" message. These checks are skipped when no
     * field is loaded.
     */
    private void uploadRoute() {
        if (groundItem != null) {
            List<WayPoint> wayPoints = groundItem.getRoutePoints();
            int size = wayPoints.size();
            if (startIndex >= 0 && endIndex >= startIndex && endIndex < size) {
                List<WayPoint> newPoints = wayPoints.subList(startIndex, endIndex + 1);
                wayPoints = new ArrayList<>(newPoints);
            }
            if (wayPoints.size() == 0 || wayPoints.size() == 1) {
                BaseApp.toast(R.string.route_zero);
                return;
            }
            if (wayPoints.size() > 600) {
                BaseApp.toast(R.string.route_more);
                return;
            }
        }

        // Taps less than 2000 ms apart are rejected; confirm and cancel in the task dialog also
        // reset this clock.
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            BaseApp.toastShort(R.string.notice_click_tip);
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Drone drone = dpApp.getDrone();
        // Needs a connected drone or an active multi or short-band link. A 3D mission on a drone
        // that isAvailableVersion accepts only gets a voice notice.
        if (drone.isConnected() || Global.isMulti || Global.isShortBand) {
            if (missionType == 2 && DataUtils.INSTANCE.isAvailableVersion(drone)) {
                attachActivity.getVoicePromptView().addItemData(BaseApp.getResString(R.string.notice_3d), 3);
            } else {
                // canResume is cleared before the download, so a value from an earlier upload
                // cannot carry over. The download result then decides it afresh.
                canResume = false;
                loadMission();
            }
        }
    }

    /**
     * The width is set to 75% of the window after show().
     */
    private void showRetryDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.misson_fail_retry);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.retry, (di, i) -> retryUpload(di, i));
        builder.setNegativeButton(R.string.cancle, (di, i) -> {
        });
        AlertDialog ad = builder.create();
        ad.show();
        int windowWidth = DensityUtil.getWindowWidth(getContext());
        Window window = ad.getWindow();
        if (window != null) {
            window.setLayout((int) (windowWidth * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void retryUpload(DialogInterface di, int i) {
        // The retry resends the stored route range without sending task params again.
        List<WayPoint> wayPoints = groundItem.getRoutePoints();
        int size = wayPoints.size();
        if (startIndex >= 0 && endIndex >= startIndex && endIndex < size) {
            wayPoints = new ArrayList<>(wayPoints.subList(startIndex, endIndex + 1));
        }
        int uploadSize = wayPoints.size();

        post(() -> {
            showUploadProgress(uploadSize);
        });
        ParamsUtil.INSTANCE.sendRoutes(wayPoints, dpApp, missionType, missionListener);
    }

    private void showUploadProgress(int size) {
        UploadRoutePointProgressBar progressBar = UploadRoutePointProgressBar.showProgressBar(getContext());
        progressBar.setTotalNum(size + 1);
    }


    /**
     * The dialog cannot be dismissed outside its buttons. OK passes the type to handleBackChoice
     * and cancel does nothing.
     */
    public void showBackDialog(int titleId, int msgId, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleId);
        builder.setMessage(msgId);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> handleBackChoice(type, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * Type 0 asks for landing mode: mode 19 over the multi or short-band link, COPTER_LAND over
     * the direct API. The help view opens only after the command succeeds. Type 1 opens the help
     * view at once to edit the field.
     */
    private void handleBackChoice(int type, DialogInterface dialog, int which) {
        if (type == 0) {
            if (Global.isMulti) {
                BaseApp.getInstance().getClientManager().setMode(Global.fcid, 19, createBackPointListener(dialog));

            } else if (Global.isShortBand) {
                BaseApp.getInstance().getUartManager().setMode(19, createBackPointListener(dialog));
            } else {
                VehicleApi.getApi(dpApp.getDrone()).setVehicleMode(VehicleMode.COPTER_LAND, createBackPointListener(dialog));
            }
        } else if (type == 1) {
            attachActivity.pushMod(HelpMod.class);
            attachActivity.partialCommunication.invokeFunction("editGround", groundItem);
            attachActivity.hideAllFragment();
        }
    }

    @NotNull
    private AbstractCommandListener createBackPointListener(DialogInterface dialog) {
        // On success the dialog is dismissed and the help view opens with "backPoint". Errors and
        // timeouts show the timeout message and leave the dialog up.
        return new AbstractCommandListener() {
            @Override
            public void onSuccess() {
                dialog.dismiss();
                attachActivity.pushMod(HelpMod.class);
                attachActivity.partialCommunication.invokeFunction("backPoint", groundItem);
                attachActivity.hideAllFragment();
            }

            @Override
            public void onError(int i) {
                BaseApp.toast(R.string.timeout);
            }

            @Override
            public void onTimeout() {
                BaseApp.toast(R.string.timeout);
            }
        };
    }

    /**
     * OK ends the running mission through ParamsUtil; cancel does nothing.
     */
    public void showEndDialog(int titleId, int msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleId);
        builder.setMessage(msgId);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onEndConfirmed(dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
        });
        builder.show();
    }

    private void onEndConfirmed(DialogInterface dialog, int which) {
        endMission();
    }

    private void endMission() {
        ParamsUtil.INSTANCE.doMissionEnd(attachActivity, 0.0F, (byte) 0, 10.0F);
    }

    /**
     * OK resumes the paused mission through ParamsUtil; cancel does nothing.
     */
    public void showContinueDialog(int titleId, int msgId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleId);
        builder.setMessage(msgId);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onContinueConfirmed(dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {

        });
        builder.show();
    }

    private void onContinueConfirmed(DialogInterface dialog, int which) {
        startMissionControl();
    }

    private void startMissionControl() {
        ParamsUtil.INSTANCE.doMissionControl(attachActivity, 2.0F, (byte) 0, 10.0F, llPartOne);
    }

    /**
     * OK queues the correction on the view's message queue and dismisses the dialog; cancel only
     * dismisses it.
     */
    private void showCorrectionConfirm(Runnable correctCallback) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
        confirmDialog.setCancelBtnText(BaseApp.getResString(R.string.cancel));
        confirmDialog.setOkBtnText(BaseApp.getResString(R.string.ok));
        confirmDialog.setTitle(BaseApp.getResString(R.string.rectify));
        confirmDialog.setOkBtnListener(view -> {
            runAndDismiss(correctCallback, confirmDialog, view);
        });
        confirmDialog.setCancelBtnListener(view -> {
            confirmDialog.dismiss();
        });
        confirmDialog.setContent(getResources().getString(R.string.confirm_correction));
        confirmDialog.show();
    }

    private void runAndDismiss(Runnable correctCallback, ConfirmDialog confirmDialog, View view) {
        post(correctCallback);
        confirmDialog.dismiss();
    }

    /**
     * The task list entry is refreshed only for fields with work status 1. The offline route is
     * saved in every case, with the drone's reported break point and nav index.
     */
    private void saveOfflineRoute() {
        if (groundItem != null && groundItem.getWorkstatus() == 1) {
            TaskListComp taskListComp = attachActivity.getTaskListComp();
            if (taskListComp != null) {
                taskListComp.updateTask(groundItem);
            }
        }
        ParamsUtil.INSTANCE.saveOffineRoute(groundItem, breakLat, breakLon, breakLocAlt, navIndex);
    }

    // 航线上传完成后更新任务状态并下发任务ID
    private void finishUpload() {
        // Only a field with work status 0 gets its total waypoint count recorded and its list
        // status set to 1. The mission id is sent in every case, and its success opens the start
        // dialog or a voice prompt.
        if (groundItem != null && groundItem.getWorkstatus() == 0) {
            TaskListComp taskListComp = attachActivity.getTaskListComp();
            groundItem.setMis_total_num(groundItem.getRoutePoints().size());
            if (taskListComp != null) {
                taskListComp.updateTask(groundItem);
                taskListComp.updateTaskStatus(groundItem.getWorkId(), 1);
                taskListComp.updateOffineTask(groundItem);
            }
        }
        sendMissionId();
        ParamsUtil.INSTANCE.saveOffineRoute(groundItem, breakLat, breakLon, breakLocAlt, navIndex);
    }

    /**
     * Applies only to a field with work status 0. The spacing becomes cycleDistance,
     * CAM_TRIGG_DIST is sent to the drone as meterDistance, and the route is replanned.
     */
    public void caculateCamera(double cycleDistance, double meterDistance) {
        if (groundItem != null && groundItem.getWorkstatus() == 0) {
            lineSpacing = (float) cycleDistance;
            Parameter parameter = new Parameter("CAM_TRIGG_DIST");
            parameter.setValue(meterDistance);
            CommonUtil.sendAllParams(dpApp.getDrone(), parameter);
            planRoute();
        }
    }

    private void showPausedView() {
    }

    /**
     * Works like correctToLocation but moves groundItem itself and redraws it without replanning.
     * The caller checks that a reference point exists.
     */
    private void moveGroundToPoint(LatLong droneP) {
        if (groundItem != null) {
            List<BorderPoint> borderPoints = groundItem.getBorderPoints();
            List<BarrierPoint> barrierPoints = groundItem.getBarrierPoints();
            List<PolygonBarrierPoint> polyPoints = groundItem.getPolygonBarrierPoints();
            ReferencePoint refPoint = groundItem.getReferencePoint();
            double dLat = droneP.getLatitude() - refPoint.getWgsLatLng().getLatitude();
            double dLon = droneP.getLongitude() - refPoint.getWgsLatLng().getLongitude();
            if (dLat != 0 || dLon != 0) {
                for (BorderPoint bp : borderPoints) {
                    bp.updateLatLngFromEdit(bp.getWgsLatLng().getLatitude() + dLat, bp.getWgsLatLng().getLongitude() + dLon);
                }
                for (BarrierPoint bp : barrierPoints) {
                    bp.updateLatLngFromEdit(bp.getWgsLatLng().getLatitude() + dLat, bp.getWgsLatLng().getLongitude() + dLon);
                }
                for (PolygonBarrierPoint bp : polyPoints) {
                    for (PolygonBarrierPointUnit ppu : bp.getPoly()) {
                        ppu.updateLatLngFromEdit(ppu.getWgsLatLng().getLatitude() + dLat, ppu.getWgsLatLng().getLongitude() + dLon);
                    }
                }
                refPoint.updateLatLngFromEdit(droneP.getLatitude(), droneP.getLongitude());
            }
            redrawZone(groundItem);
        }

    }

    /**
     * Plans groundItem with zero option, altitude and speed, then emits one value so the
     * subscriber can run its callback.
     */
    private void planGroundRouteAsync(ObservableEmitter e) throws Exception {
        planRoute(groundItem, 0, 0, 0, lineSpacing, slideOffset, planType);
        e.onNext("1");
    }


    /**
     * The plan runs on the computation scheduler and the callback on the main thread. The
     * subscription goes to the activity through addSubscription, and any planning error shows the
     * empty-route message.
     */
    protected void planRoute(Runnable callBack) {
        Observable.<String>create(e -> planGroundRouteAsync(e))
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        attachActivity.addSubscription(d);
                    }

                    @Override
                    public void onNext(String value) {
                        if (callBack != null) callBack.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        BaseApp.toast(R.string.route_zero);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Default replan, which redraws the route when planning is done.
     */
    public void planRoute() {
        planRoute(() -> refreshRoute());
    }

    /**
     * Both variants plan the working copy; the values they emit are not read by their subscribers.
     */
    private void planSwitchRouteAsync(ObservableEmitter e) throws Exception {
        planRoute(editGround, routeOption, 0, 0, lineSpacing, slideOffset, planType);
        e.onNext("2");
    }

    private void planSwitchRoute(ObservableEmitter e) throws Exception {
        planRoute(editGround, routeOption, 0, 0, lineSpacing, slideOffset, planType);
        e.onNext("1");
    }


    // event: 1 航线间隙, 4 地块边距/滑移偏移, 5 航线选项, 6 障碍间隙
    void applyRouteSetting(int event, float t, boolean needDraw) {
        // Event 1 clamps spacing to between 1 and 200. Event 4 in field mode ignores t: it fills
        // unset edges with 0 and shows "min~max" when the edge margins differ. For example, {0:
        // 1.0, 1: 2.5, 2: 1.0} shows a 1.0 to 2.5 range. A single edge selection then shows that
        // edge's own value. Event 4 in slide mode stores t as the slide offset, and event 6 clamps
        // the obstacle margin to between 0 and 5.
        switch (event) {
            case 1: {
                if (t < 1) {
                    t = 1;
                }
                if (t > 200) {
                    t = 200;
                }
                workMarginComp.setValue(t);
                lineSpacing = t;
            }
            break;
            case 4: {
                if (planType == 0) {
                    float zoneMargin;
                    // The starting minimum of 10.5 and maximum of -0.5 lie outside the 0 to 10
                    // range the panel allows, so the first edge replaces both.
                    float min = 10 + 0.5f;
                    float max = -0.5f;
                    for (int i = 0; i < groundItem.getBorderPoints().size(); i++) {
                        if (zoneMargins.get(i) != null) {
                            zoneMargin = zoneMargins.get(i);
                        } else {
                            zoneMargin = 0f;
                            zoneMargins.put(i, zoneMargin);
                        }
                        if (zoneMargin < min) {
                            min = zoneMargin;
                        }
                        if (zoneMargin > max) {
                            max = zoneMargin;
                        }
                    }
                    if (min != max) {
                        String changeMetricsMin = UnitUtils.convertMToFoot3(min);
                        String changeMetricsMax = UnitUtils.convertMToFoot3(max);
                        zoneMarginComp.setValue(changeMetricsMin + "~" + changeMetricsMax);
                    } else {
                        zoneMarginComp.setValue(min);
                    }
                    if (!allZonesSelected) {
                        zoneMarginComp.setValue(zoneMargins.get(selectedZoneIndex));
                    }
                } else {
                    slideOffset = t;
                }

            }
            break;
            case 5:
                routeOption = (int) t;
                break;
            case 6: {
                if (t < 0) {
                    t = 0;
                }
                if (t > 5) {
                    t = 5;
                }
                barrierMarginComp.setValue(t);
                barrierMargin = t;
            }
            break;
        }
        if (needDraw) {
            planRoute(() -> refreshRouteDisplay());
        }
    }


    /**
     * Stores the field and enables "correct to drone" only if it has a reference point. A saved
     * split outline is swapped with the boundary, so the chosen piece is planned and the full
     * outline is kept for drawing. The angle is the saved one, or otherwise that of the first
     * edge.
     */
    public void initGround(GroundItem groundItem) {
        this.groundItem = groundItem;
        if (groundItem.getReferencePoint() == null) {
            correctionGroundComp.disAbleCorrectionToFcc();
        } else {
            correctionGroundComp.enAbleCorrectionToFcc();
        }
        if (this.groundItem.getSplitBorderPoints() != null && this.groundItem.getSplitBorderPoints().size() > 0) {
            mapFragment.clearAll();
            List<BorderPoint> splitBorderPoints = this.groundItem.getSplitBorderPoints();
            this.groundItem.setSplitBorderPoints(this.groundItem.getBorderPoints());
            this.groundItem.setBorderPoints(splitBorderPoints);
            mapFragment.drawSplitOriginZone(this.groundItem.getSplitBorderPoints());
            mapFragment.drawZone(this.groundItem);
        }
        if (this.groundItem.getBorderPoints().size() > 1) {
            BasePoint firstPoint = this.groundItem.getBorderPoints().get(0);
            BasePoint secondPoint = this.groundItem.getBorderPoints().get(1);
            OrderedListPolygon orderedListPolygon = new OrderedListPolygon();
            for (BorderPoint p : this.groundItem.getBorderPoints()) {
                orderedListPolygon.addPoint(p.getMercatorPointForMap());
            }
            Point firstMercator = firstPoint.getMercatorPointForMap();
            Point secondMercator = secondPoint.getMercatorPointForMap();
            boolean isClockwise = orderedListPolygon.isClockwise() == 1;
            String angle = this.groundItem.getAngle();
            if (!StringUtil.isTrimBlank(angle)) {
                routeAngle = Double.valueOf(angle);
            } else {
                routeAngle = PointHelper.getAngleByPoints(firstMercator, secondMercator, isClockwise);
            }
            routeDirectionCtrl.setRotation(routeAngle);
            mapFragment.drawLineMarker();
            showStartLineOnMap(this.groundItem.getStartline());
        }
        planRoute();
    }


    /**
     * Entry point when a field is selected. Plan type 3 is handled as 2. Work status 0 shows the
     * editing controls, and in field mode it enters rotation mode. A started field shows the split
     * button instead, unless the status is 5. The order below matters, because loadGroundState
     * sets the drone position, correction, plan type and ranges the later steps read.
     */
    public void makePoints(GroundItem gr) {
        Global.isBreakMove = false;
        if (mapFragment != null) {
            mapFragment.clearHelpMap();
        }
        if (correctionGroundComp != null) {
            correctionGroundComp.setPositionX(0);
            correctionGroundComp.setPositionY(0);
        }
        int planeType = gr.getPlaneType();
        if (planeType == 3) {
            planeType = 2;
        }
        //获取当前任务执行状态
        int workStatus = gr.getWorkstatus();
        showCorrect();
        if (workStatus == 0) {
            tvCorrection.setVisibility(VISIBLE);
            line_correct.setVisibility(VISIBLE);
            tv_split_route.setVisibility(GONE);
            line_split_route.setVisibility(GONE);
            routeDirectionCtrl.setVisibility(VISIBLE);
            //判断当前作业模式
            if (planeType == 0) {
                routeDirectionCtrl.setVisibility(VISIBLE);
                // toggle flips rotation mode, so it is called only when the control is not already
                // rotating.
                if (!rotating) {
                    routeDirectionCtrl.toggle();
                }
            } else if (planeType == 1) {
                routeDirectionCtrl.setVisibility(GONE);
            } else if (planeType == 2) {
                tvCorrection.setVisibility(GONE);
                line_correct.setVisibility(GONE);
                routeDirectionCtrl.setVisibility(GONE);
            }
        } else {
            if (taskStatus == 5) {
                llPartOne.setVisibility(GONE);
            } else {
                tv_split_route.setVisibility(VISIBLE);
                line_split_route.setVisibility(VISIBLE);
                tvCorrection.setVisibility(GONE);
                line_correct.setVisibility(GONE);
                routeDirectionCtrl.setVisibility(GONE);
            }
            if (planeType == 1) {
                routeDirectionCtrl.setVisibility(GONE);
                clearLineMarkers();
                rotating = false;
            } else if (planeType == 2) {
                tv_split_route.setVisibility(GONE);
                line_split_route.setVisibility(GONE);
                clearLineMarkers();
            }
        }
        groundItem = gr;
        mapFragment.clearSplitZone();
        loadGroundState();
        if (dronePosition != null) {//容错检查如果没有基准点不进行更新
            if (groundItem.getReferencePoint() != null) {
                moveGroundToPoint(dronePosition);//基准点跟着飞机走
            }
        }
        shiftGround(correctionX, correctionY);//基准点根据修正值修正
        splitByDivisions();
        drawGroundRoute();
        if (workStatus == 1) {
            clearLineMarkers();
        }
    }

    /**
     * Saved position correction in metres. Negative X moves west and positive X east; negative Y
     * moves north (direction 1) and positive Y south.
     */
    private float correctionX;
    private float correctionY;
    /**
     * Drone position parsed from the saved "lat,lon"; null when the field was never moved or the
     * text is missing.
     */
    private LatLong dronePosition;
    private String dronePos = "0,0";
    private boolean isMoved;
    /**
     * Saved waypoint range; -1 in both means the whole route.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    /**
     * Marks the reference point, clones the field, and returns early when both offsets are zero.
     * Otherwise it moves the copy without replanning, copies every list back including the
     * division points, and redraws. For example, dX = -1.5 and dY = 2 move 1.5 m left, then 2 m
     * down.
     */
    private void shiftGround(float dX, float dY) {
        ReferencePoint ref = groundItem.getReferencePoint();
        if (mapFragment != null && ref != null) {
            mapFragment.addReferencePoint(ref);
        }
        editGround = CommonUtil.cloneTo(groundItem);
        if (dX == 0 && dY == 0) {
            return;
        }
        if (dX < 0) {
            moveBorderPoints(0, -dX, 1);
        }
        if (dX > 0) {
            moveBorderPoints(2, dX, 1);
        }
        if (dY < 0) {
            moveBorderPoints(1, -dY, 1);
        }
        if (dY > 0) {
            moveBorderPoints(3, dY, 1);
        }
        if (editGround != null) {
            groundItem.setRoutePoints(editGround.getRoutePoints());
            groundItem.setBorderPoints(editGround.getBorderPoints());
            groundItem.setBarrierPoints(editGround.getBarrierPoints());
            groundItem.setPolygonBarrierPoints(editGround.getPolygonBarrierPoints());
            groundItem.setReferencePoint(editGround.getReferencePoint());
            groundItem.setUnPlanPolygonPoints(editGround.getUnPlanPolygonPoints());
            groundItem.setSplitBorderPoints(editGround.getSplitBorderPoints());
            groundItem.setDivisionPoints(editGround.getDivisionPoints());
        }
        redrawZone(groundItem);
    }

    /**
     * Stores the applied cut pairs on the field and highlights the chosen piece.
     */
    void applySplitSelection() {
        groundItem.setDivisionPoints(divisionPoints);
        mapFragment.selectSplitZone(splitIndex);
    }

    /**
     * The chosen piece index is read from the field held before it is replaced by the activity's
     * copy. The piece list then restarts as that copy's whole boundary, with no cuts.
     */
    void resetSplitState() {
        mapFragment.clearSplitPointAndLine();
        splitPoints.clear();
        splitPolygons.clear();
        splitIndex = 0;
        splitIndex = groundItem.getChooseindex();
        groundItem = attachActivity.getGroundItem();
        OrderedListPolygon orderedListPolygon = new OrderedListPolygon();
        for (BorderPoint p : groundItem.getBorderPoints()) {
            orderedListPolygon.addPoint(p.getMercatorPointForMap());
        }
        splitPolygons.add(orderedListPolygon);
        divisionPoints.clear();
        drawSplitZone();
    }


    /**
     * Replays the saved cut pairs (0,1), (2,3) and so on. Each pair is checked first; the first
     * pair that cannot cut resets to a single piece and stops the replay. In both cases the
     * planned boundary is then taken from the chosen piece.
     */
    private void splitByDivisions() {
        List<BorderPoint> divisionPoints = groundItem.getDivisionPoints();
        if (divisionPoints == null) {
            return;
        }
        if (divisionPoints.size() > 0) {
            resetSplitState();
            mapFragment.clearAll();
            mapFragment.drawBarrier(groundItem);
            boolean fail = false;
            for (int i = 0; i < divisionPoints.size(); i = i + 2) {
                BorderPoint borderPoint = divisionPoints.get(i);
                BorderPoint borderPoint2 = divisionPoints.get(i + 1);
                borderPoint.init();
                borderPoint2.init();
                if (!checkCanSplit(borderPoint, borderPoint2)) {
                    fail = true;
                    resetSplitState();
                    break;
                } else {
                    splitPoints.add(borderPoint);
                    splitPoints.add(borderPoint2);
                }
                splitGround();
            }
            if (!fail) {
                applySplitSelection();
            }
            setSplitPolygonBorders();
        }

    }

    /**
     * Clamps the chosen index to the last piece, so index 3 with two pieces becomes 1. That
     * piece's vertices are then converted back into boundary points for the swap in initGround.
     */
    private void setSplitPolygonBorders() {
        int max = splitPolygons.size() - 1;
        if (splitIndex > max) {
            splitIndex = max;
        }
        OrderedListPolygon orderedListPolygon = splitPolygons.get(splitIndex);
        List<BorderPoint> borderPoints = new ArrayList<>();
        for (Point p : orderedListPolygon.getPoints()) {
            borderPoints.add(BorderPoint.buildFromMap(new LatLong(MercatorProjection.yToLatitude(p.y), MercatorProjection.xToLongitude(p.x))));
        }
        groundItem.setSplitBorderPoints(borderPoints);
    }

    /**
     * A 3D field is not planned: its boundary points become the waypoints, carrying altitude,
     * deliver flag, cycle count and radius, and delay. Other modes go through initGround and the
     * planner.
     */
    private void drawGroundRoute() {
        if (planType == 2) {
            //先把borderpoint转成routepoint然后显示
            List<BorderPoint> borderPoints = groundItem.getBorderPoints();
            List<WayPoint> wayPoints = new ArrayList<>();
            for (BorderPoint bp : borderPoints) {
                bp.init();
                WayPoint wp = WayPoint.buildFromMap(bp.getLatLngForMap());
                wp.altitude = bp.getAlt();
                wp.isDeliver = bp.isDeliver();
                wp.cycleNum = bp.getNum();
                wp.cycleRadius = bp.getRadius();
                wp.delay = bp.getTimeInMs();
                wayPoints.add(wp);
            }
            groundItem.setRoutePoints(wayPoints);
            mapFragment.drawSplitMarker(missionTaskFlag, breakLatNow, breakLonNow);
            mapFragment.drawRoute(wayPoints);
        } else {
            initGround(groundItem);
        }
    }

    /**
     * Reads every saved setting back into fields, in the formats saveGroundState writes.
     */
    private void loadGroundState() {
        isMoved = groundItem.isIsmove();
        if (isMoved) {
            dronePos = groundItem.getDrone_pos();
            if (!StringUtil.isTrimBlank(dronePos)) {
                String[] arr = dronePos.split(",");
                if (arr.length == 2) {
                    String latText = arr[0];
                    String lonText = arr[1];
                    if (StringUtil.isNotTrimBlank(latText)
                            && StringUtil.isNotTrimBlank(lonText)) {
                        dronePosition = new LatLong(Double.parseDouble(latText), Double.parseDouble(lonText));
                    } else {
                        dronePosition = null;
                    }
                }
            } else {
                dronePosition = null;
            }
        } else {
            dronePosition = null;
        }
        correctionX = groundItem.getXaxis();
        correctionY = groundItem.getYaxis();
        if (correctionGroundComp != null) {
            correctionGroundComp.setPositionX(correctionX);
            correctionGroundComp.setPositionY(correctionY);
        }
        startIndex = groundItem.getStartIndex();
        endIndex = groundItem.getEndIndex();

        // Plan type 3 is planned as 2 with mission type 2; type 2 gives mission type 1 and types 0
        // and 1 give 0.
        planType = groundItem.getPlaneType();
        if (planType == 3) {
            planType = 2;
            missionType = 2;
        } else if (planType == 2) {
            missionType = 1;
        } else if (planType < 2) {
            missionType = 0;
        }
        missionTaskFlag = groundItem.getMis_task_flag();
        if (missionTaskFlag < 0) {
            missionTaskFlag = 0;
        }
        // The break point is "lat,lon" or "lat,lon,alt", with integer coordinates in the form sent
        // as mission_break_lat. Any other shape or blank text gives zeros.
        String breakPoint = groundItem.getMis_break_point();
        if (!StringUtil.isTrimBlank(breakPoint)) {
            String[] arr = breakPoint.split(",");
            if (arr.length == 2) {
                String latText = arr[0];
                String lonText = arr[1];
                if (!StringUtil.isTrimBlank(latText)) {
                    breakLatNow = Integer.parseInt(latText);
                } else {
                    breakLatNow = 0;
                }
                if (!StringUtil.isTrimBlank(lonText)) {
                    breakLonNow = Integer.parseInt(lonText);
                } else {
                    breakLonNow = 0;
                }
                breakAltNow = 0;
            } else if (arr.length == 3) {
                String latText = arr[0];
                String lonText = arr[1];
                String altText = arr[2];
                if (!StringUtil.isTrimBlank(latText)) {
                    breakLatNow = Integer.parseInt(latText);
                } else {
                    breakLatNow = 0;
                }
                if (!StringUtil.isTrimBlank(lonText)) {
                    breakLonNow = Integer.parseInt(lonText);
                } else {
                    breakLonNow = 0;
                }
                if (!StringUtil.isTrimBlank(altText)) {
                    breakAltNow = Float.parseFloat(altText);
                } else {
                    breakAltNow = 0;
                }
            } else {
                breakLatNow = 0;
                breakLonNow = 0;
                breakAltNow = 0;
            }
        } else {
            breakLatNow = 0;
            breakLonNow = 0;
            breakAltNow = 0;
        }

        groundNavIndex = groundItem.getMis_nav_index();//当前任务执行到的航点索引
        if (groundNavIndex < 0) {
            groundNavIndex = 0;
        }
        currentNavIndex = groundNavIndex;
        groundItem.setMis_lat_now(breakLatNow);
        groundItem.setMis_lon_now(breakLonNow);
        groundItem.setMis_index_now(groundNavIndex);
        // Start point 0 means clockwise, the reverse of what saveGroundState writes.
        clockwise = groundItem.getStartpoint() == 0;

        String spacingText = groundItem.getSpacing();
        if (!StringUtil.isTrimBlank(spacingText)) {
            lineSpacing = Float.parseFloat(spacingText);
        } else {
            lineSpacing = 4;
        }

        String routeAngleStr = groundItem.getAngle(); //获取作业角度
        if (!StringUtil.isTrimBlank(routeAngleStr)) {
            routeAngle = Double.parseDouble(routeAngleStr);
        } else {
            routeAngle = 0;
        }

        String routeTypeText = groundItem.getContract();
        if (!StringUtil.isTrimBlank(routeTypeText)) {
            routeType = routeTypeText;
        } else {
            routeType = "cross";
        }

        startLine = groundItem.getStartline();
        String barrierMarginText = groundItem.getBarriermargins();
        if (!StringUtil.isTrimBlank(barrierMarginText)) {
            barrierMargin = Float.valueOf(barrierMarginText);
        } else {
            barrierMargin = 0f;
        }

        // Field mode expects a JSON map of edge margins, and slide mode a plain number. JSON text
        // in slide mode gives an offset of 0.
        String zoneMarginStr = groundItem.getWorkmargins();
        if (!StringUtil.isTrimBlank(zoneMarginStr)) {
            if (planType == 0) {
                if (zoneMarginStr.contains("{") && zoneMarginStr.endsWith("}")) {
                    Map<Integer, Float> zoneMarginMap = JsonUtil.json2MapInt(zoneMarginStr);
                    if (zoneMarginMap != null && zoneMarginMap.size() > 0) {
                        zoneMargins = zoneMarginMap;
                    } else {
                        zoneMargins.clear();
                    }
                }
            } else if (planType == 1) {
                if (!zoneMarginStr.contains("{")) {
                    slideOffset = Float.valueOf(zoneMarginStr);
                } else {
                    slideOffset = 0f;
                }
            }

        } else {
            zoneMargins.clear();
            slideOffset = 0f;
        }
        if (workMarginComp != null) {
            workMarginComp.setValue(lineSpacing);
        }
        if (barrierMarginComp != null) {
            barrierMarginComp.setValue(barrierMargin);
        }
    }

    //滑移，地块路线模式切换
    private void refreshRouteMode() {
        // In slide mode the direction control is hidden and rotation mode is turned on, so a
        // tapped edge picks the start line. Planning here is synchronous, and the unplanned area
        // and route are redrawn afterwards.
        if (planType == 0) {//地块
            routeDirectionCtrl.setVisibility(VISIBLE);
        } else if (planType == 1) {//滑移
            routeDirectionCtrl.setVisibility(GONE);
            if (!rotating) {
                routeDirectionCtrl.toggle();
            }
        }
        // Slide mode re-applies its offset without a separate replan. The synchronous plan below
        // uses it.
        if (planType == 1) {
            applyRouteSetting(4, slideOffset, false);
        }
        //重新计算航线
        planRouteMainThread(() -> {
            refreshUnplanRoute();
        });
    }

    /**
     * Runs the planner on the calling thread, unlike planRoute(Runnable), so the callback sees the
     * new route at once.
     */
    protected void planRouteMainThread(Runnable callBack) {
        planRoute(groundItem, routeOption, 0, 0,
                lineSpacing, slideOffset, planType);
        if (callBack != null) callBack.run();
    }

    //重新绘制路线
    private void refreshRouteDisplay() {
        // Field mode clears the unplanned-area overlay, slide mode draws it when it exists, and
        // then the route is redrawn.
        if (planType == 0) {
            mapFragment.clearUnPlanPolygon();
        } else if (planType == 1) {
            if (groundItem.getUnPlanPolygonPoints() != null) {
                mapFragment.drawUnPlanPolygon(groundItem.getUnPlanPolygonPoints());
            }
        }
        refreshMapRoute(groundItem);
    }

    //保存航线设置到地块
    private void saveGroundState() {
        // Writes every setting that loadGroundState reads. Field mode saves the edge margins as
        // JSON and slide mode saves the offset as text.
        if (planType == 0) {
            String zoneMargin = JsonUtil.toJson(zoneMargins);
            groundItem.setWorkmargins(zoneMargin);
        } else if (planType == 1) {
            groundItem.setWorkmargins("" + slideOffset);
        }
        groundItem.setAngle("" + routeAngle);
        groundItem.setContract(routeType);
        groundItem.setSpacing("" + lineSpacing);
        groundItem.setStartline(startLine);
        groundItem.setBarriermargins("" + barrierMargin);

        if (clockwise) {
            groundItem.setStartpoint(0);
        } else {
            groundItem.setStartpoint(1);
        }
        groundItem.setPlaneType(planType);

        //修正地面坐标
        float xAxis = correctionGroundComp.getPositionX();
        float yAxis = correctionGroundComp.getPositionY();
        groundItem.setXaxis(xAxis);
        groundItem.setYaxis(yAxis);
        groundItem.setStartIndex(startIndex);
        groundItem.setEndIndex(endIndex);
        groundItem.setDrone_pos(dronePos);
        groundItem.setIsmove(isMoved);
        // In split mode the saved break point, nav index and task flag are reset, so the new range
        // starts fresh.
        if (Global.isSplitRoute) {
            groundItem.setMis_break_point("0,0,0");
            groundItem.setMis_nav_index(-1);
            groundItem.setMis_task_flag(0);
            missionTaskFlag = 0;
        }
    }

    /**
     * Waypoint index reached by the mission. It starts from the saved nav index and is capped to
     * the route size in refreshMapRoute.
     */
    private int currentNavIndex;

    /**
     * Draws the route. For a started field with no range or the full range, the part already flown
     * is also drawn: with 100 points, nav index 40 and flag 0 it is drawn up to index 39. When the
     * route is shorter than the saved total, everything counts as done. A partial range draws the
     * selection, both side pieces and the split marker.
     */
    public void refreshMapRoute(GroundItem groundItem) {
        if (groundItem == null) {
            return;
        }
        List<WayPoint> wayPoints = groundItem.getRoutePoints();
        List<WayPoint> allPoints = groundItem.getRoutePoints();
        mapFragment.drawRoute(wayPoints);
        int size = wayPoints.size();
        if ((startIndex == -1 && endIndex == -1) || (startIndex == 0 && endIndex == size - 1)) {
            if (groundItem.getWorkstatus() != 0) {
                size = groundItem.getMis_total_num();
                if (wayPoints.size() < size) {
                    size = wayPoints.size();
                    currentNavIndex = size;
                }
                // When the whole route is done, a breakpoint (flag 1) still marks only up to index
                // − 1.
                if (size == currentNavIndex) {
                    if (missionTaskFlag == 1) {
                        mapFragment.drawCompleteRoute(wayPoints, currentNavIndex - 1, missionTaskFlag, breakLatNow, breakLonNow);
                    } else {
                        mapFragment.drawCompleteRoute(wayPoints, currentNavIndex, missionTaskFlag, breakLatNow, breakLonNow);
                    }
                } else {
                    mapFragment.drawCompleteRoute(wayPoints, currentNavIndex - 1, missionTaskFlag, breakLatNow, breakLonNow);
                }
            }
        } else {
            if (startIndex >= 0 && endIndex >= startIndex && endIndex < size) {
                List<WayPoint> newPoints = wayPoints.subList(startIndex, endIndex + 1);
                wayPoints = new ArrayList<>(newPoints);
                List<WayPoint> leftPoints = new ArrayList<>(allPoints.subList(0, startIndex + 1));
                List<WayPoint> rightPoints = new ArrayList<>(allPoints.subList(endIndex, size));
                mapFragment.drawLeftRoute(leftPoints);
                mapFragment.drawLRightRoute(rightPoints);
                mapFragment.drawSplitMarker(missionTaskFlag, breakLatNow, breakLonNow);
            }
            mapFragment.drawRoute(wayPoints);
        }
    }

    private void showContinueView() {
    }

    /**
     * Set by the download comparison. It chooses between resuming, which skips resending
     * waypoints, and a new upload.
     */
    private boolean canResume;
    private long lastClickTime;
    private byte lastTaskStatus;
    /**
     * Status and break flag from the previous update, used to detect transitions; -1 until the
     * first update.
     */
    private byte breakFlagLast = -1;
    private UniDialog taskDialog;

    /**
     * Reads the task state from the active link. In multi-drone mode the previous status and flag
     * come from TaskData as well. Short band supplies only status and speed. The panel then shows
     * the pause button for status 5 and the continue button for status 6.
     */
    public void updateTaskStatus(TaskStatus taskStatusOb, TaskData taskData) {
        if (Global.isMulti) {
            if (taskData != null) {
                this.taskData = taskData;
                breakFlag = taskData.getMission_break_flag();
                breakLat = taskData.getMission_break_lat();
                breakLon = taskData.getMission_break_lon();
                breakLocAlt = taskData.getMission_break_loc_alt();
                navIndex = taskData.getMission_nav_index();
                taskStatus = taskData.getTask_status();
                taskSpeed = taskData.getTask_speed();
                missionId = taskData.getMission_id();
                lastTaskStatus = (byte) taskData.getLast_task_status();
                breakFlagLast = (byte) taskData.getMission_break_flag_last();
                terrainAlt = taskData.getTerrain_alt();
                terrainEnable = taskData.getTerrain_enable();
            }
        } else if (Global.isShortBand) {
            if (taskData != null) {
                this.taskData = taskData;
                taskStatus = taskData.getTask_status();
                taskSpeed = taskData.getTask_speed();
            }
        } else {
            if (taskStatusOb != null) {
                breakFlag = taskStatusOb.getMission_break_flag();
                breakLat = taskStatusOb.getMission_break_lat();
                breakLon = taskStatusOb.getMission_break_lon();
                breakLocAlt = taskStatusOb.getMission_break_loc_alt();
                navIndex = taskStatusOb.getMission_nav_index();
                taskStatus = taskStatusOb.getTask_status();
                taskSpeed = taskStatusOb.getTask_speed();
                missionId = taskStatusOb.getMission_id();
                terrainAlt = taskStatusOb.getTerrain_alt();
                terrainEnable = taskStatusOb.getTerrain_enable();
            }
        }
        if (taskStatus == 0) {
            llPartTwo.setVisibility(GONE);
            llPartThird.setVisibility(GONE);
        }
        if (taskStatus == 5) {
            tv_pause.setText(BaseApp.getResString(R.string.pause));
            llPartOne.setVisibility(GONE);
            llPartTwo.setVisibility(VISIBLE);
            showPausedView();
            llCorrect.setVisibility(VISIBLE);
            llPartThird.setVisibility(GONE);
        } else if (taskStatus == 6) {
            tv_pause.setText(BaseApp.getResString(R.string.continue_to));
            llPartOne.setVisibility(GONE);
            llPartTwo.setVisibility(VISIBLE);
            showContinueView();
            llCorrect.setVisibility(VISIBLE);
            llPartThird.setVisibility(GONE);
        }
        recordBreakStatus();
    }

    /**
     * A break flag going from 1 to 0 removes the map's break marker. Flag 1 with status 0 or 6
     * right after status 5 adds a marker at the coordinates divided by 1e7, so 301234567 becomes
     * 30.1234567, unless they are zero. The current values are then recorded as the previous ones.
     */
    private void recordBreakStatus() {
        if (breakFlagLast == 1 && breakFlag == 0) {
            if (mapFragment != null) {
                mapFragment.removeMisBreak();
            }
        } else if (breakFlag == 1) {
            if (taskStatus == 0 || taskStatus == 6) {
                if (lastTaskStatus == 5) {
                    LatLong breakP = new LatLong(breakLat / 1E07, breakLon / 1E07);
                    BreakPoint breakPoint = BreakPoint.build(breakP.getLatitude(), breakP.getLongitude(), 1);
                    if (!breakPoint.isZeroLatLng()) {
                        if (mapFragment != null) {
                            mapFragment.addMisBreak(breakPoint);
                        }
                    }
                }
            }
        }

        if (Global.isMulti) {
            if (this.taskData != null) {
                this.taskData.setLast_task_status(taskStatus);
                this.taskData.setMission_break_flag_last(breakFlag);
            }

        } else if (Global.isShortBand) {
            if (this.taskData != null) {
                this.taskData.setLast_task_status(taskStatus);
                this.taskData.setMission_break_flag_last(breakFlag);
            }
        } else {
            //记录上一次断点状态
            lastTaskStatus = taskStatus;
            breakFlagLast = (byte) breakFlag;
        }
    }

    private APiData apiData;
    /**
     * 0 for field and slide, 1 for plan type 2, 2 for plan type 3, as set in loadGroundState.
     */
    private int missionType;
    /**
     * The field's saved task flag, never below 0; 1 marks a saved breakpoint.
     */
    private int missionTaskFlag;
    private int groundNavIndex;
    private int breakFlag;//当前任务断点记录
    /**
     * Latest task status reported by the drone. 5 shows pause, 6 shows continue, and 3 to 6 choose
     * the end message.
     */
    private byte taskStatus;
    /**
     * Break position reported by the drone, scaled by 1e7, as recordBreakStatus divides it.
     */
    private int breakLat;
    private int breakLon;
    private float breakLocAlt;
    private int navIndex;

    /**
     * Reported speed scaled by 100; the task dialog turns 500 into 5.0.
     */
    private float taskSpeed;
    /**
     * Mission id reported by the drone, compared with the field's work id to decide resuming.
     */
    private long missionId;

    /**
     * Break position saved on the field, parsed in loadGroundState.
     */
    private int breakLatNow;
    private int breakLonNow;
    private float breakAltNow;
    private float terrainAlt = 0.0F;
    private byte terrainEnable = 0;

    private IMissionStateListener missionListener = null;
    private GroundItem groundItem;
    private TaskData taskData;

    /**
     * Downloads the drone's current mission over the active link; the result arrives in
     * onEndWaypointEvent.
     */
    public void loadMission() {
        if (Global.isShortBand) {
            dpApp.getUartManager().loadWaypoints(this);
        } else if (Global.isMulti) {
            dpApp.getClientManager().loadWaypoints(Global.fcid, this);
        } else {
            MissionProxy missionProxy = dpApp.getMissionProxy();
            missionProxy.loadMission(this);
        }

    }

    /**
     * Queues the waypoints in the mission proxy with the current mission type and sends them over
     * the direct drone link.
     */
    public void sendRoutes(List<WayPoint> wayPoints) {
        MissionProxy missionProxy = dpApp.getMissionProxy();
        missionProxy.addWaypoints(wayPoints, missionType);
        missionProxy.sendMission(dpApp.getDrone(), this);

    }


    /**
     * Sends the field's work id, the same id that sendTaskParams compares with the drone's
     * missionId.
     */
    private void sendMissionId() {
        long missionId = groundItem.getWorkId();
        if (Global.isShortBand) {
            dpApp.getUartManager().sendMissionId(missionId, createMissionIdListener());
        } else if (Global.isMulti) {
            dpApp.getClientManager().sendMissionId(Global.fcid, missionId, createMissionIdListener());
        } else {
            MissionApi.getApi(dpApp.getDrone()).sendMissionId(missionId, createMissionIdListener());
        }

    }

    @NotNull
    private AbstractCommandListener createMissionIdListener() {
        // In multi-drone mode success only gives a voice prompt; otherwise it opens the start
        // dialog on the UI thread. Errors and timeouts show the timeout message.
        return new AbstractCommandListener() {
            @Override
            public void onSuccess() {
                if (Global.isMulti) {
                    attachActivity.getVoicePromptView().addItemData("航线上传成功，请继续执行作业", 3);
                } else {
                    post(() -> {
                        startMission();
                    });
                }
            }

            @Override
            public void onError(int executionError) {
                BaseApp.toast(R.string.timeout);
            }

            @Override
            public void onTimeout() {
                BaseApp.toast(R.string.timeout);
            }
        };
    }

    /**
     * Showing the terrain rows loads the current terrain altitude into the bar (alt × 10 − 10).
     * Hiding them also unchecks the fly toggle.
     */
    private void updateRadarViews(RelativeLayout mReRadaFly, RelativeLayout rec_radar, SeekBar sb_radar, TextView tv_radar, ToggleButton tb_radar_fly, CompoundButton buttonView, boolean isVisible) {
        if (isVisible) {
            mReRadaFly.setVisibility(VISIBLE);
            rec_radar.setVisibility(VISIBLE);
            sb_radar.setProgress((int) (terrainAlt * 10.0F - 10.0F));
            tv_radar.setText(UnitUtils.convertMToFoot2(terrainAlt));
        } else {
            mReRadaFly.setVisibility(GONE);
            rec_radar.setVisibility(GONE);
            tb_radar_fly.setChecked(false);
        }
    }

    /**
     * Public wrapper around updateRadarViews.
     */
    public void setRadarVisible(RelativeLayout mReRadaFly, RelativeLayout rec_radar, SeekBar sb_radar, TextView tv_radar, ToggleButton tb_radar_fly, CompoundButton buttonView, boolean isVisible) {
        updateRadarViews(mReRadaFly, rec_radar, sb_radar, tv_radar, tb_radar_fly, buttonView, isVisible);
    }

    public void saveGround() {

    }

    /**
     * Resets the tap debounce and drops the dialog so the next showTaskDialog builds a new one. It
     * saves the 3D altitude ((progress + 50) / 10) and the radar choice, then sends the task
     * parameters.
     */
    private void onTaskDialogConfirm(SeekBar sb_radar2, SeekBar sb_radar, ToggleButton tb_radar_control, ToggleButton tb_radar_fly, SeekBar sb_speed, WhiteColorSpinner spinner, View v) {
        lastClickTime = System.currentTimeMillis();
        taskDialog.dismiss();
        taskDialog = null;
        float alt3D = (sb_radar2.getProgress() + 50) / 10.0F;
        int terrainProgress = sb_radar.getProgress();
        boolean terrainFlag = tb_radar_control.isChecked();
        AppPrefs.getInstance().save3DAlt(alt3D);
        AppPrefs.getInstance().enableRadar(tb_radar_fly.isChecked());
        sendTaskParams(sb_speed, spinner, terrainFlag, terrainProgress);
    }

    /**
     * Cancelling only resets the tap debounce and drops the dialog; nothing is sent.
     */
    private void onTaskDialogCancel(View v) {
        lastClickTime = System.currentTimeMillis();
        taskDialog.dismiss();
        taskDialog = null;
    }
}
