/*
 * Draws and keeps up to date the overlays of the flight map on top of a DroneMap. These cover the
 * field boundary points and their polygon or open line, the edge-length and area labels, circular
 * and polygonal obstacles, and split sub-zones. They also cover the planned, split and completed
 * route lines, the break, help, return and A/B markers, and the no-fly fence. Each overlay lives
 * in a field or list, is drawn with the inherited addMarker, addPolygon, addPolyline or addCircle,
 * is refreshed with an update call, and is dropped with removeProxy or removeProxyMarker before
 * its field is nulled or its list cleared. Loaders such as drawZone, drawGround and
 * initZoneAndRoute take a GroundItem, number its points and pass them to the add methods, which
 * call the draw methods that rebuild shapes and labels from the marker lists. Those loaders append
 * without clearing, so a reload needs clearAll, clearAll2 or clearRouteSet first, while
 * redrawZoneAndRoute clears for itself.
 */
package com.calmevel.android.project.maps.fragments

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.data.data.kit.algorithm.geometry.OrderedListPolygon
import com.data.data.kit.algorithm.geometry.Point
import com.data.data.kit.algorithm.util.TimeLogUtil
import com.google.android.gms.maps.model.LatLng
import com.calmevel.android.project.FlightActivity
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.bean.BasePoint
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.dialogs.GuidedDialog
import com.calmevel.android.project.http.modle.entity.GroundItem
import com.calmevel.android.project.http.util.JsonUtil
import com.calmevel.android.project.map.ABBreakMarker
import com.calmevel.android.project.map.AbAMarker
import com.calmevel.android.project.map.AbBMarker
import com.calmevel.android.project.map.AreaMarker
import com.calmevel.android.project.map.BarrierCircle
import com.calmevel.android.project.map.BarrierMarker
import com.calmevel.android.project.map.BarrierPolygon
import com.calmevel.android.project.map.BorderMarker
import com.calmevel.android.project.map.BreakMarker
import com.calmevel.android.project.map.DistanceMarker
import com.calmevel.android.project.map.DistanceMarkerView
import com.calmevel.android.project.map.EMapType
import com.calmevel.android.project.map.EndPointMarker
import com.calmevel.android.project.map.GraphicHome
import com.calmevel.android.project.map.HelpMarker
import com.calmevel.android.project.map.HelpPolyline
import com.calmevel.android.project.map.ILatLngBounds
import com.calmevel.android.project.map.LineMarker
import com.calmevel.android.project.map.LineMarkerObject
import com.calmevel.android.project.map.LineMarkerView
import com.calmevel.android.project.map.NoFlyPolygon
import com.calmevel.android.project.map.NoFlyPolyline
import com.calmevel.android.project.map.PointMarkerView
import com.calmevel.android.project.map.PolygonBarrierMarker
import com.calmevel.android.project.map.ReferenceMarker
import com.calmevel.android.project.map.RouteCompletePolyline
import com.calmevel.android.project.map.RoutePolyline
import com.calmevel.android.project.map.RouteSplitPolyline
import com.calmevel.android.project.map.SplitMarker
import com.calmevel.android.project.map.SplitPolygon
import com.calmevel.android.project.map.SplitPolyline
import com.calmevel.android.project.map.StartPointMarker
import com.calmevel.android.project.map.StartPolyline
import com.calmevel.android.project.map.UnPolygon
import com.calmevel.android.project.map.ZonePointPolygon
import com.calmevel.android.project.map.geotransport.BarrierPoint
import com.calmevel.android.project.map.geotransport.BorderPoint
import com.calmevel.android.project.map.geotransport.BreakPoint
import com.calmevel.android.project.map.geotransport.HelpPoint
import com.calmevel.android.project.map.geotransport.IMapUtils
import com.calmevel.android.project.map.geotransport.MercatorProjection
import com.calmevel.android.project.map.geotransport.PolygonBarrierPointUnit
import com.calmevel.android.project.map.geotransport.ReferencePoint
import com.calmevel.android.project.map.geotransport.WayPoint
import com.calmevel.android.project.maps.DPMap
import com.calmevel.android.project.maps.DroneMap
import com.calmevel.android.project.maps.MarkerInfo
import com.calmevel.android.project.math.MathUtils
import com.calmevel.android.project.utils.AutoPanMode
import com.calmevel.android.project.utils.CommonUtil
import com.calmevel.android.project.utils.DensityUtil
import com.calmevel.android.project.utils.MapUtils
import com.calmevel.android.project.utils.OSUtil
import com.calmevel.android.project.utils.SpaceTime
import com.calmevel.android.project.view.CompassView
import com.raltatix.android.client.apis.ControlApi
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.coordinate.LatLongAlt

import java.util.LinkedList

import org.britevel.services.android.impl.communication.model.Global

/**
 * The fragment is its own map listener for clicks, long clicks, marker clicks, drags and camera
 * changes, and also its own guided-dialog listener. Only map clicks, drag ends, camera changes and
 * forced guided points act; marker clicks return true and the other callbacks are empty.
 * onCreateView registers it with the map only for clicks and camera changes.
 */
class FlightMapFragment : DroneMap(), DPMap.OnMapLongClickListener,
        DPMap.OnMarkerClickListener, DPMap.OnMarkerDragListener, GuidedDialog.GuidedDialogListener, DPMap.OnMapClickListener, DPMap.OnCameraChangeListener {

    /**
     * The fence polygon and line are created once by drawFence and removed together by clearFence.
     */
    private var noFlyPolygon: NoFlyPolygon? = null
    private var noFlyPolyline: NoFlyPolyline? = null
    private var zonePolygon: ZonePointPolygon? = null
    private var zoneAreaMarker: AreaMarker? = null
    /**
     * The help line runs drone, H1 point, mission point; the return line runs drone, B1 point,
     * home. Each line is paired with the marker below it, and clearHelpMap or clearBackMap removes
     * the pair.
     */
    private var helpPolyline: HelpPolyline? = null
    private var backPolyline: HelpPolyline? = null
    private var backMarker: HelpMarker? = null
    private var helpMarker: HelpMarker? = null
    /**
     * Open line through borderMarkers, drawn by draw3dLine instead of zonePolygon for boundaries
     * handled as type 1 or 2 points.
     */
    private var polyline3d: RoutePolyline? = null
    private var startPolyline: StartPolyline? = null
    /**
     * The last line marker given a checked icon by drawEditLine, drawEditLineAll or a start-line
     * method; clearCheckedLineMarker swaps its icon back.
     */
    private var checkedLineMarker: LineMarker? = null
    /**
     * Filled from zonePoints by the first showOriginGroundPolygon call and reset to null by
     * hideOriginGroundPolygon.
     */
    private var originPoints: List<LatLong>? = null
    private var originPolygon: SplitPolygon? = null
    private var originZonePolygon: SplitPolygon? = null
    private var splitPolyline: SplitPolyline? = null
    private var compassView: CompassView? = null
    /**
     * Toggled by compass taps, and forced false when the compass is tapped while the map is
     * rotated.
     */
    protected var followNose: Boolean = false
    private var rightRoutePolyline: RouteSplitPolyline? = null
    /**
     * Bearing last reported by onCameraChange, kept as a Double.
     */
    protected var lastRotate: Double = 0.0
    /**
     * Shared by addMisBreak, drawCompleteRoute and drawSplitMarker. Its object supplies the break
     * point read by drawHelpLine, getBreakLatLong and updateBreakPoint.
     */
    private var breakMarker: BreakMarker? = null
    private var completeRoutePolyline: RouteCompletePolyline? = null
    private var abBreakMarker: ABBreakMarker? = null
    private var aMarker: AbAMarker? = null
    private var unPlanPolygon: UnPolygon? = null
    private var bMarker: AbBMarker? = null
    private var endPointMarker: EndPointMarker? = null
    private var routePolyline: RoutePolyline? = null
    private var leftRoutePolyline: RouteSplitPolyline? = null
    private var abRoutePolyline: RoutePolyline? = null
    /**
     * Last formatted area string written by drawZoneArea or drawZoneArea2.
     */
    private var areaText: String? = null
    private var referenceMarker: ReferenceMarker? = null
    private var startPointMarker: StartPointMarker? = null

    /**
     * Numbered boundary points of the loaded field, in load order. drawZoneArea, drawZoneDistance2
     * and drawLineMarker read it. drawEditLine, drawEditLineAll, drawStartLine and
     * drawStartLineAndPoint index it directly, so it must not be empty when they run.
     */
    protected var mBorderPointList: MutableList<BorderPoint> = ArrayList<BorderPoint>()

    /**
     * Small, unnumbered markers for a loaded boundary; drawZoneAndLine builds zonePolygon from
     * their positions. They are separate from borderMarkers, which hold the numbered editable
     * markers.
     */
    private val zoneBorderMarkers: MutableList<BorderMarker> = ArrayList<BorderMarker>()

    private val unPlanPoints: MutableList<LatLong> = ArrayList<LatLong>()

    /**
     * drawZoneAndLine, drawZoneAndLine2 and draw3dLine clear and refill this buffer;
     * moveToPointList frames it and showOriginGroundPolygon draws it.
     */
    private val zonePoints: ArrayList<LatLong> = ArrayList()// 顶点坐标列表


    /**
     * One inner list per polygon obstacle, indexed by each unit's no. The position inside an inner
     * list is what updatePolygonBarrierPointUnit and the icon method take as the unit's index.
     */
    private val polygonBarrierMarkers: MutableList<MutableList<PolygonBarrierMarker>> = ArrayList()

    /**
     * Read only when a marker, circle or label is created, so setDragAble does not change markers
     * already on the map.
     */
    private var dragEnabled = true

    /**
     * Index-aligned with barrierCircles: addBarrierPoint appends one entry to each list, and the
     * update and remove methods use one index for both.
     */
    private val barrierMarkers: MutableList<BarrierMarker> = ArrayList<BarrierMarker>()

    private val barrierCircles: MutableList<BarrierCircle> = ArrayList<BarrierCircle>()

    /**
     * Index-aligned with polygonBarrierMarkers. A slot is null while its group has fewer than
     * three vertices or after its polygon was removed with keepGroup true.
     */
    private val barrierPolygons: ArrayList<BarrierPolygon?> = ArrayList()

    /**
     * Per-group vertex lists used by drawZoneAndLineForBarrier; entry i is cleared and refilled in
     * place rather than replaced.
     */
    protected var zonelatLngsForBarrier = ArrayList<ArrayList<LatLong>>()

    /**
     * Edge-length labels keyed by the no of the point that ends the edge, so redrawing an edge
     * replaces the label stored under the same key.
     */
    private val distanceMarkers = SparseArray<DistanceMarker>()

    /**
     * Working point lists for the help line and return line; each draw call clears and rebuilds
     * them.
     */
    private val helpPoints: MutableList<LatLong> = ArrayList()
    private val backPoints: MutableList<LatLong> = ArrayList()

    /**
     * Numbered editable boundary markers, in edit order. getZonePointList2 reads their objects,
     * and updateBorderPoint, updateBorderPointIcon, the distance labels and drawZoneArea2 all
     * depend on this order.
     */
    private val borderMarkers: MutableList<BorderMarker> = ArrayList<BorderMarker>()

    /**
     * Edge midpoint markers from drawLineMarker; entry i stands for the edge from point i to the
     * next point, wrapping at the end.
     */
    private val lineMarkers: MutableList<LineMarker> = ArrayList<LineMarker>()

    /**
     * White markers of the split line being drawn by addSplitPoint.
     */
    private val splitMarkers: MutableList<SplitMarker> = ArrayList<SplitMarker>()
    /**
     * Computed sub-zones: marker groups, their polygons and their vertex lists, kept index-aligned
     * by drawSplitZoneAndLine and reDrawSplitZoneAndLine.
     */
    private val splitMarkerGroups: MutableList<MutableList<SplitMarker>> = ArrayList<MutableList<SplitMarker>>()
    private val splitPolygons: MutableList<SplitPolygon> = ArrayList<SplitPolygon>()
    private val splitPointGroups: MutableList<MutableList<LatLong>> = ArrayList<MutableList<LatLong>>()

    /**
     * Saves the mode to preferences first and then applies it to the map if mapFragment exists. It
     * returns true on both paths, including when there is no map yet.
     */
    override fun setAutoPanMode(target: AutoPanMode?): Boolean {
        if (mAppPrefs != null) {
            mAppPrefs.setAutoPanMode(target)
        }
        if (mapFragment == null) return true
        mapFragment.selectAutoPanMode(target)
        return true
    }

    fun setMapType(mapType: EMapType?){
        mapFragment.setMapType(mapType)
    }

    /**
     * Stamps the inherited flight point with the current time in milliseconds by wrapping it in
     * SpaceTime; a null point gives null.
     */
    override fun getCurrentFlightPoint(): LatLongAlt? {
        val currentFlightPoint = super.getCurrentFlightPoint() ?: return null
        return SpaceTime(currentFlightPoint, System.currentTimeMillis())
    }

    /**
     * Hands the listener straight to mapFragment, the same call onCreateView uses to register this
     * fragment.
     */
    fun setOnMapClickListener(onMapClickListener: DPMap.OnMapClickListener?) {
        mapFragment.setOnMapClickListener(onMapClickListener)
    }

    fun setOnMarkerClickListener(onMarkerClickListener: DPMap.OnMarkerClickListener?) {
        mapFragment.setOnMarkerClickListener(onMarkerClickListener)
    }

    fun setOnMarkerDragListener(onMarkerDragListener: DPMap.OnMarkerDragListener?) {
        mapFragment.setOnMarkerDragListener(onMarkerDragListener)
    }

    /**
     * Lets outside callers refresh a marker; the MarkerInfo does the work against this fragment.
     */
    fun updateMarker(markerInfo: MarkerInfo) {
        markerInfo.updateMarker(this)
    }

    /**
     * Centres on one point at zoom 16, while moveToPointList uses 18.
     */
    fun moveToPoint(latLong: LatLong?) {
        updateCamera(latLong, 16f)
    }

    fun fromScreenLocation(point: android.graphics.Point?): LatLong {
        return mapFragment.fromScreenLocation(point)
    }

    override fun onMapClick(coord: LatLong) {
        // A click reaches the host only when Global.isOpen is true and the host is a
        // FlightActivity; the clicked coordinate is not passed on.
        if (Global.isOpen) {
            val activity = activity
            if (activity is FlightActivity) {
                activity.onMapClick()
            }
        }
    }

    override fun onMapLongClick(coord: LatLong) {

    }

    override fun onMarkerClick(markerInfo: MarkerInfo): Boolean {

        return true
    }

    override fun onMarkerDrag(markerInfo: MarkerInfo) {

    }

    /**
     * Every dragged marker except the home graphic becomes a command. The drone is sent to the
     * marker's final position through ControlApi.goTo with false as the second argument, whereas
     * onForcedGuidedPoint passes true.
     */
    override fun onMarkerDragEnd(markerInfo: MarkerInfo) {
        if (markerInfo !is GraphicHome) {
            ControlApi.getApi(this.drone).goTo(markerInfo.position, false, null)
        }

    }

    override fun onMarkerDragStart(markerInfo: MarkerInfo) {

    }

    /**
     * Keeps the compass needle in step with the map bearing and records the bearing in lastRotate.
     */
    override fun onCameraChange(rotate: Float) {
        if (compassView != null) {
            compassView!!.setAngle(rotate)
        }
        lastRotate = rotate.toDouble()
    }

    override fun onPause() {
        super.onPause()
        // Auto pan is switched off while paused. onResume restores the mode saved in preferences,
        // so pausing does not overwrite the user's stored choice.
        mapFragment.selectAutoPanMode(AutoPanMode.DISABLED)
    }

    override fun onResume() {
        super.onResume()
        mapFragment.selectAutoPanMode(mAppPrefs.getAutoPanMode())
    }

    override fun goToMyLocation() {
        super.goToMyLocation()
    }

    override fun goToDroneLocation() {
        super.goToDroneLocation()
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // The options menu flag is set first. super creates the map view, and only after it
        // returns does this fragment register for map clicks and camera changes.
        setHasOptionsMenu(true)
        val view = super.onCreateView(inflater, viewGroup, bundle)

        mapFragment.setOnMapClickListener(this)
        mapFragment.setOnCameraChangeListener(this)
        return view
    }

    override fun showFlightPath(): Boolean {
        return true
    }

    override fun onApiConnected() {
        super.onApiConnected()

    }

    override fun onApiDisconnected() {
        super.onApiDisconnected()

    }

    /**
     * Mission markers drawn through the base class cannot be dragged here, while the flight path
     * is always shown.
     */
    override fun isMissionDraggable(): Boolean {
        return false
    }

    override fun onForcedGuidedPoint(coord: LatLng) {
        // The LatLng is converted with MapUtils and sent with true as the second argument. Any
        // exception from the conversion or the command is shown as a short toast with its message.
        try {
            ControlApi.getApi(drone).goTo(MapUtils.latLngToCoord(coord), true, null)
        } catch (e: Exception) {
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * 设置指南针，点击时切换机头跟随或将地图转回正北
     */
    fun setCompassView(compassView: CompassView) {
        this.compassView = compassView
        compassView.setOnClickListener {
            // An angle of 0 or 360 means the map already faces north, so a tap toggles nose
            // following; any other angle turns following off and rotates back to 0. Example: at 45
            // degrees one tap rotates north with following off, and a second tap turns following
            // on.
            if (compassView.angle != 0f && compassView.angle != 360f) {
                followNose = false
                rotateMap(null, 0f, true)
            } else {
                followNose = !followNose
            }
            // The compass view is told the new follow state after either branch.
            compassView.setFollowNose(followNose)
        }
    }

    fun rotateMap(centerPoint: LatLong?, angle: Float, anim: Boolean) {
        if (anim) {
            mapFragment.updateCameraBearing(angle)
        } else {
            mapFragment.updateCameraBearing(angle)
        }
        // The needle is set to 0 directly, whatever angle was passed.
        if (compassView != null) {
            compassView!!.setAngle(0f)
        }
    }

    /**
     * Affects only markers, circles and labels created after this call.
     */
    fun setDragAble(dragAble: Boolean) {
        dragEnabled = dragAble
    }

    fun moveToFocus() {
    }

    /**
     * 根据点数内地移动镜头
     */

    fun moveToPointList() {
        // Frames zonePoints only when it holds points, converting the 60 dp padding to pixels
        // first.
        if (zonePoints.size > 0) {
            moveToPointList(zonePoints, DensityUtil.dip2px(context, 60f))
        }
    }

    fun clearSpary() {
    }

    fun moveToPointList(latLngList: List<LatLong>?, padding: Int) {
        // A null or empty list leaves the camera unchanged; otherwise the camera centres at zoom
        // 18 on the first point.
        if (latLngList == null || latLngList.size == 0) return

        updateCamera(latLngList[0], 18f)
    }

    /**
     * 绘制围栏
     */
    fun drawFence(mLatLongsBeforeNew: ArrayList<LatLong>?, latLongsNow: List<LatLong>?) {

        // The fill polygon uses the earlier point list and the yellow line uses the current one.
        // Each shape is built only while its field is null, so later calls change nothing until
        // clearFence runs.
        if (noFlyPolygon == null) {
            noFlyPolygon = NoFlyPolygon(context)
            noFlyPolygon!!.setFillColor(R.color.color_polygon_fill_green)
            noFlyPolygon!!.setStrokeColor(R.color.color_polygon_fill_green)
            noFlyPolygon!!.setPoints(mLatLongsBeforeNew)
            addPolygon(noFlyPolygon)
        }

        if (noFlyPolyline == null) {
            noFlyPolyline = NoFlyPolyline()
            noFlyPolyline!!.setPoints(latLongsNow)
            noFlyPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.yellow))
            addPolyline(noFlyPolyline)
        }


    }

    /**
     * 绘制禁飞区边框
     */
    fun drawZoneAndLine() {
        // Rebuilds zonePoints from the positions of zoneBorderMarkers. It then builds a new
        // ZonePointPolygon on every call and keeps it in zonePolygon.
        zonePoints.clear()
        for (borderMarker in zoneBorderMarkers) {
            zonePoints.add(borderMarker.position)
        }
        zonePolygon = ZonePointPolygon(context)
        zonePolygon!!.points = zonePoints
        zonePolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke))
        addPolygon(zonePolygon)
    }

    fun drawZone(groundItem: GroundItem?) {
        if (groundItem != null) {
            // Points are numbered from 1 in list order, so the third point gets no 3.
            var borderPointNo = 0
            for (borderPoint in groundItem.borderPoints) {
                borderPoint.init()
                borderPoint.no = ++borderPointNo
                mBorderPointList.add(borderPoint)
                // Each point is also kept in mBorderPointList and as a small marker in
                // zoneBorderMarkers, which drawZoneAndLine reads next.
                val latLong = borderPoint.latLngForMap
                val borderMarker = BorderMarker(context).apply {
                    position = latLong
                    setView(View.inflate(context, R.layout.view_zone_point_marker_small, null))
                    addMarker(this)
                    `object` = borderPoint
                }
                zoneBorderMarkers.add(borderMarker)
            }
            drawZoneAndLine()

            if (groundItem.referencePoint != null) {
                val referencePoint = groundItem.referencePoint
                referencePoint.init()
                addReferencePoint(referencePoint)
            }
            // 障碍物
            for (barrierPoint in groundItem.barrierPoints) {
                barrierPoint.init()
                addBarrierPoint(barrierPoint)
            }
            // Every unit is numbered before any is added, because addPolygonBarrierPointUnit picks
            // its group from no. Example: groups of 3 and 4 vertices give units (0,0..2) and
            // (1,0..3).
            for (j in 0 until groundItem.polygonBarrierPoints.size) {
                val polygonBarrier = groundItem.polygonBarrierPoints[j]
                for (k in polygonBarrier.poly.indices) {
                    val polygonBarrierPointUnit = polygonBarrier.poly[k]
                    polygonBarrierPointUnit.no = j
                    polygonBarrierPointUnit.index = k
                }
            }
            for (polygonBarrier in groundItem.polygonBarrierPoints) {
                for (polygonBarrierPointUnit in polygonBarrier.poly) {
                    polygonBarrierPointUnit.init()
                    // Each add uses the default isDrawZone, so every unit redraws all barrier
                    // polygons.
                    addPolygonBarrierPointUnit(polygonBarrierPointUnit)
                }
            }

            // drawZoneDistance reads borderMarkers, not the zoneBorderMarkers filled above, while
            // drawZoneArea reads mBorderPointList.
            drawZoneDistance(0.5f, 1.5f)
            drawZoneArea()
            moveToPointList()
        }
    }

    /**
     * 添加3d borderpoint 到地图
     */
    fun add3dBorderPoint(borderPoint: BorderPoint, isDrawZone: Boolean) {
        val latLong = borderPoint.latLngForMap
        val borderMarker = BorderMarker(context).apply {
            position = latLong
        }
        val pointMarkerView = PointMarkerView(context)
        pointMarkerView.setPointNo(borderPoint.no)
        borderMarker.setView(pointMarkerView)
        // Draggability follows dragEnabled as it is at this moment.
        borderMarker.isDraggable = dragEnabled
        addMarker(borderMarker)
        borderMarker.`object` = borderPoint
        borderMarkers.add(borderMarker)
        // Pass isDrawZone only with the last point of a batch, so the open line and labels are
        // built once after all markers exist.
        if (isDrawZone) {
            draw3dLine()
            drawZoneDistance(0.5f, 0.5f)
        }
    }

    /**
     * 不可拖动的borderpoint
     */
    fun addNo3dBorderPoint(borderPoint: BorderPoint, isDrawZone: Boolean) {
        val latLong = borderPoint.latLngForMap
        val borderMarker = BorderMarker(context).apply {
            position = latLong
        }
        val pointMarkerView = PointMarkerView(context)
        pointMarkerView.setPointNo(borderPoint.no)
        borderMarker.setView(pointMarkerView)
        // Same as add3dBorderPoint, except the marker can never be dragged.
        borderMarker.isDraggable = false
        addMarker(borderMarker)
        borderMarker.`object` = borderPoint
        borderMarkers.add(borderMarker)
        if (isDrawZone) {
            draw3dLine()
            drawZoneDistance(0.5f, 0.5f)
        }
    }

    /**
     * 只记录边界点，不添加到地图
     */
    fun addHBorderPoint(borderPoint: BorderPoint) {
        val latLong = borderPoint.latLngForMap
        // The marker is never added to the map, yet it counts in borderMarkers, so
        // getZonePointList2, draw3dLine and the distance labels still see the point.
        val borderMarker = BorderMarker(context)
        borderMarker.position = latLong
        borderMarker.`object` = borderPoint
        borderMarkers.add(borderMarker)
    }

    fun addSplitPoint(basePoint: BasePoint) {
        val latLong = basePoint.latLngForMap
        val splitMarker = SplitMarker(context)
        splitMarker.setView(View.inflate(context, R.layout.view_zone_point_marker_small_white, null))
        splitMarker.position = latLong
        // z-index 7 keeps these markers above the split sub-zone markers, which use 5.
        splitMarker.setzIndex(7f)
        splitMarker.setDraggable(false)
        addMarker(splitMarker)
        splitMarker.`object` = basePoint
        splitMarkers.add(splitMarker)
        // The line is drawn when exactly two markers exist; a third point does not redraw it
        // through this method.
        if (splitMarkers.size == 2) {
            drawSplitLine()
        }
    }

    fun drawSplitLine() {
        val latLngs = ArrayList<LatLong>()
        for (marker in splitMarkers) {
            // Line vertices come from each marker's object rather than its position.
            latLngs.add(marker.`object`.latLngForMap)
        }
        // The first call creates and adds the white line; later calls replace its points and
        // refresh it.
        if (splitPolyline == null) {
            splitPolyline = SplitPolyline()
            splitPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.white))
            splitPolyline!!.setPoints(latLngs)
            addPolyline(splitPolyline)
        } else {
            splitPolyline!!.setPoints(latLngs)
            splitPolyline!!.updatePolyline(this)
        }
    }

    fun drawSplitZone(orderedListPolygons: List<OrderedListPolygon>) {
        // Old sub-zone markers and polygons are removed first, so the groups match only the given
        // polygons.
        clearSplitZone()
        val size = orderedListPolygons.size
        for (i in 0 until size) {
            val orderedListPolygon = orderedListPolygons[i]
            val markers = ArrayList<SplitMarker>()
            for (point in orderedListPolygon.points) {
                // Mercator x and y are turned back into latitude and longitude. The result goes
                // through BorderPoint.buildFromMap, and the marker takes that point's
                // latLngForMap, the property every other marker position here comes from.
                val latLong = BorderPoint.buildFromMap(LatLong(MercatorProjection.yToLatitude(point.y), MercatorProjection.xToLongitude(point.x))).latLngForMap
                val splitMarker = SplitMarker(context)
                splitMarker.setView(View.inflate(context, R.layout.view_zone_point_marker_small, null))
                splitMarker.position = latLong
                splitMarker.setzIndex(5f)
                splitMarker.setDraggable(false)
                addMarker(splitMarker)
                markers.add(splitMarker)
            }
            // One group per input polygon, in input order, so group i belongs to
            // orderedListPolygons[i].
            splitMarkerGroups.add(markers)
        }
        drawSplitZoneAndLine()
    }

    fun drawSplitZoneAndLine() {
        // Appends one polygon per group without removing old ones, so it expects the polygon lists
        // to have just been cleared, as drawSplitZone does.
        val size = splitMarkerGroups.size
        for (i in 0 until size) {
            val splitMarkers = splitMarkerGroups[i]
            val latLngs = ArrayList<LatLong>()
            val polygon = SplitPolygon(context)
            polygon.setFillColor(R.color.color_polygon_fill)
            polygon.setStrokeColor(R.color.color_polygon_stroke)
            polygon.setzIndex(5f)
            latLngs.clear()
            for (marker in splitMarkers) {
                latLngs.add(marker.position)
            }
            polygon.points = latLngs
            addPolygon(polygon)
            splitPolygons.add(polygon)
            splitPointGroups.add(latLngs)
        }
    }

    /**
     * 添加障碍物point点
     */
    fun addBarrierPoint(barrierPoint: BarrierPoint) {
        // The marker and its circle share the BarrierPoint as object and are appended at the same
        // index of their lists.
        val latLong = barrierPoint.latLngForMap
        val barrierMarker = BarrierMarker(context).apply {
            val view = PointMarkerView(context)
            view.setPointType(1)
            setIcon(view)
            setDraggble(dragEnabled)
            `object` = barrierPoint
            position = latLong
            addMarker(this)
        }
        barrierMarkers.add(barrierMarker)
        // The radius is taken from the point; the circle can be dragged when dragEnabled is set.
        val barrierCircle = BarrierCircle(context).apply {
            radius = barrierPoint.radius
            isDraggable = dragEnabled
            center = latLong
            addCircle(this)
            `object` = barrierPoint
        }
        barrierCircles.add(barrierCircle)
    }

    /**
     * 绘制规划多边形障碍物顶点
     */
    @JvmOverloads
    fun addPolygonBarrierPointUnit(polygonBarrierPointUnit: PolygonBarrierPointUnit,isDrawZone:Boolean = true) {
        val latLong = polygonBarrierPointUnit.latLngForMap
        val polygonBarrierMarker = PolygonBarrierMarker().apply {
            position = latLong
            val view = PointMarkerView(context)
            view.setPointType(1)
            setView(view)
            setDraggble(dragEnabled)
            val no = polygonBarrierPointUnit.no
            `object` = polygonBarrierPointUnit
            addMarker(this)
            // Empty groups are padded in up to no. Example: with no groups yet and no equal to 2,
            // three empty lists are added and the marker goes into the third.
            while (polygonBarrierMarkers.size <= no) {
                polygonBarrierMarkers.add(ArrayList())
            }
        }
        val list = polygonBarrierMarkers[polygonBarrierPointUnit.no]
        // The marker is appended, so its place in the group is its insertion order, not the unit's
        // index field.
        list.add(polygonBarrierMarker)

        // Loaders that add many units could pass false and redraw once at the end; with the
        // default every call redraws all groups.
        if (isDrawZone)
            drawZoneAndLineForBarrier()

    }

    /**
     * 绘制障碍物规划多边形
     */
    fun drawZoneAndLineForBarrier() {
        // Walks every group i, pairing polygonBarrierMarkers[i] with barrierPolygons[i] and
        // zonelatLngsForBarrier[i].
        var i = 0
        while (i < polygonBarrierMarkers.size) {
            val list = polygonBarrierMarkers[i]
            var barrierPolygon: BarrierPolygon? = null
            if (i < barrierPolygons.size) {
                barrierPolygon = barrierPolygons[i]
            }
            var latLngs = ArrayList<LatLong>()
            // A missing vertex list is appended, so zonelatLngsForBarrier grows in step with i as
            // the loop advances.
            if (i < zonelatLngsForBarrier.size) {
                latLngs = zonelatLngsForBarrier[i]
            } else {
                zonelatLngsForBarrier.add(latLngs)
            }
            // Three vertices are the least a polygon needs; smaller groups go to the removal
            // branch.
            if (list.size >= 3) {
                val orderedListPolygon = OrderedListPolygon()
                if (barrierPolygon != null) {
                    latLngs.clear()
                    if (list.size >= 3) {//排除重复点
                        // Collects distinct Mercator points with contains, so what counts as a
                        // repeat depends on Point's equality. The same points feed the simplicity
                        // test.
                        val linkedList = LinkedList<Point>()
                        for (marker in list) {
                            val point = Point(MercatorProjection.longitudeToX(marker.position.longitude), MercatorProjection.latitudeToY(marker.position.latitude))
                            if (!linkedList.contains(point)) {
                                linkedList.add(point)
                                orderedListPolygon.addPoint(point)
                            }
                        }
                        // Rebuilds the vertex list from the last distinct point back to the first,
                        // adding every marker that sits on each point. Example: markers A, B, A2
                        // (same spot as A), C give distinct A, B, C and vertices C, B, A, A2.
                        var j = linkedList.size - 1
                        while (j >= 0) {
                            val point = linkedList[j]
                            for (marker in list) {
                                if (j < linkedList.size) {
                                    val markerPoint = Point(MercatorProjection.longitudeToX(marker.position.longitude), MercatorProjection.latitudeToY(marker.position.latitude))
                                    if (point.x == markerPoint.x && point.y == markerPoint.y) {
                                        latLngs.add(marker.position)
                                    }
                                }
                            }
                            j--
                        }
                    } else {
                        for (marker in list) {
                            latLngs.add(marker.position)
                        }
                    }
                    // The stroke turns to the error colour when the distinct points do not form a
                    // simple polygon, for instance when edges cross.
                    barrierPolygon.points = latLngs
                    if (orderedListPolygon.isSimple) {
                        barrierPolygon.setStrokeColor(Color.parseColor("#FF3B3B"))
                    } else {
                        barrierPolygon.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke_error))
                    }
                    barrierPolygon.updatePolygon(this)
                } else {
                    // A new polygon keeps the markers in order without removing repeats and is
                    // tested for simplicity on all of them.
                    barrierPolygon = BarrierPolygon()
                    barrierPolygon.setFillColor(ContextCompat.getColor(context!!, R.color.polygon_barrier_fill_color))
                    latLngs.clear()
                    for (marker in list) {
                        latLngs.add(marker.position)
                        val point = Point(MercatorProjection.longitudeToX(marker.position.longitude), MercatorProjection.latitudeToY(marker.position.latitude))
                        orderedListPolygon.addPoint(point)
                    }
                    if (orderedListPolygon.isSimple) {
                        barrierPolygon.setStrokeColor(ContextCompat.getColor(context!!, R.color.polygon_barrier_stroke_color))
                    } else {
                        barrierPolygon.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke_error))
                    }
                    barrierPolygon.points = latLngs
                    addPolygon(barrierPolygon)
                    // Pads barrierPolygons with nulls so slot i exists before it is set.
                    while (barrierPolygons.size <= i) barrierPolygons.add(null)
                    barrierPolygons[i] = barrierPolygon
                }
            } else {
                // A group below three vertices loses its polygon, and the slot becomes null so
                // later groups keep their indices.
                if (i < barrierPolygons.size && barrierPolygons[i] != null) {
                    barrierPolygons[i]!!.removeProxyMarker()
                    barrierPolygons[i] = null
                }
            }
            i++
        }
    }

    fun drawUnPlanPolygon(basePoints: List<BasePoint>) {
        // The old polygon is removed first, then the shared unPlanPoints list is refilled from the
        // given points.
        clearUnPlanPolygon()
        unPlanPoints.clear()
        unPlanPolygon = UnPolygon()
        for (basePoint in basePoints) {
            unPlanPoints.add(basePoint.latLngForMap)
        }
        unPlanPolygon!!.points = unPlanPoints
        addPolygon(unPlanPolygon)
    }

    /**
     * 拖动禁飞区
     */
    fun updateBorderPoint(index: Int, borderPoint: BorderPoint) {
        // Indexes outside the list are ignored. The point's type chooses the open line for types 1
        // and 2, and otherwise the closed polygon with an area label.
        if (index != -1 && index <= borderMarkers.size - 1) {
            val borderMarker = borderMarkers[index]
            borderMarker.`object` = borderPoint
            borderMarker.position = borderPoint.latLngForMap
            borderMarker.updateMarker(this)
            val type = borderPoint.type
            // Both paths redraw every distance label with a centred anchor.
            if (type == 1 || type == 2) {
                draw3dLine()
                drawZoneDistance(0.5f, 0.5f)
            } else {
                drawZoneAndLine2()
                drawZoneDistance(0.5f, 0.5f)
                drawZoneArea2()
            }
        }
    }

    /**
     * 拖动禁飞区时改变视图
     */
    fun updateBorderPointIcon(index: Int, borderPoint: BorderPoint) {
        if (index != -1 && index <= borderMarkers.size - 1) {
            val borderMarker = borderMarkers[index]
            val pointMarkerView = PointMarkerView(context)
            pointMarkerView.setPointNo(borderPoint.no)
            // The icon type follows isChecked, so set isChecked before calling. The view is
            // rebuilt with the point's no.
            if (borderPoint.isChecked) {
                pointMarkerView.setPointType(4)
            } else {
                pointMarkerView.setPointType(0)
            }
            borderMarker.setView(pointMarkerView)
            borderMarker.updateMarker(this)
        }
    }

    /**
     * 拖动障碍物
     */
    fun updateBarrierPoint(index: Int, obstaclePoint: BarrierPoint) {
        // The bound is checked against barrierCircles and the same index is used on
        // barrierMarkers, which relies on the two lists staying aligned.
        if (index != -1 && index <= barrierCircles.size - 1) {
            val latLong = obstaclePoint.latLngForMap
            // Both the marker and the circle centre move to the point, and the circle also takes
            // the point's current radius.
            val barrierMarker = barrierMarkers[index]
            barrierMarker.position = latLong
            barrierMarker.updateMarker(this)
            val barrierCircle = barrierCircles[index]
            barrierCircle.center = latLong
            barrierCircle.radius = obstaclePoint.radius
            barrierCircle.updateCircle(this)
        }
    }

    /**
     * 拖动障碍物时改变视图
     */
    fun updateBarrierPointIcon(index: Int, obstaclePoint: BarrierPoint) {
        if (index != -1 && index <= barrierCircles.size - 1) {
            // The icon type follows isChecked, as for border points.
            val barrierMarker = barrierMarkers[index]
            val pointMarkerView = PointMarkerView(context)
            if (obstaclePoint.isChecked) {
                pointMarkerView.setPointType(5)
            } else {
                pointMarkerView.setPointType(1)
            }
            barrierMarker.setIcon(pointMarkerView)
            barrierMarker.updateMarker(this)
        }
    }

    /**
     * 绘制、拖动规划多边形障碍物顶点
     */
    fun updatePolygonBarrierPointUnit(no: Int, index: Int, polygonBarrierPointUnit: PolygonBarrierPointUnit) {

        // no and index must be non-negative; out-of-range values above the sizes are ignored.
        // After moving the marker every barrier polygon is redrawn.
        if (no < polygonBarrierMarkers.size) {
            val list = polygonBarrierMarkers[no]
            if (index < list.size) {

                list[index].position = polygonBarrierPointUnit.latLngForMap
                list[index].`object` = polygonBarrierPointUnit
                list[index].updateMarker(this)

                drawZoneAndLineForBarrier()
            }
        }

    }

    /**
     * 拖动、更新规划多边形障碍物的顶点，更新图标
     */
    fun updatePolygonBarrierPointUnitIcon(no: Int, index: Int, polygonBarrierPointUnit: PolygonBarrierPointUnit) {
        // Only the icon changes; no polygon is redrawn.
        if (no < polygonBarrierMarkers.size) {
            val list = polygonBarrierMarkers[no]
            if (index < list.size) {
                val pointMarkerView = PointMarkerView(context)
                if (polygonBarrierPointUnit.isChecked) {
                    pointMarkerView.setPointType(5)
                } else {
                    pointMarkerView.setPointType(1)
                }
                list[index].setView(pointMarkerView)
                list[index].updateMarker(this)
            }
        }
    }


    fun drawBarrier(groundItem: GroundItem) {
        for (barrierPoint in groundItem.barrierPoints) {
            barrierPoint.init()
            addBarrierPoint(barrierPoint)
        }

        // Units are numbered by group and position before they are added, as in drawZone.
        for (j in 0 until groundItem.polygonBarrierPoints.size) {
            val polygonBarrier = groundItem.polygonBarrierPoints[j]
            for (k in polygonBarrier.poly.indices) {
                val polygonBarrierPointUnit = polygonBarrier.poly[k]
                polygonBarrierPointUnit.no = j
                polygonBarrierPointUnit.index = k
            }
        }



        for (polygonBarrier in groundItem.polygonBarrierPoints) {
            for (polygonBarrierPointUnit in polygonBarrier.poly) {
                polygonBarrierPointUnit.init()
                addPolygonBarrierPointUnit(polygonBarrierPointUnit)
            }
        }
    }

    /**
     * Returns the live list, so changes by the caller affect later draws.
     */
    fun getZonePointList(): MutableList<BorderPoint> {
        return mBorderPointList
    }

    fun getZonePointList2(): MutableList<BorderPoint> {
        // Builds a new list from the objects of borderMarkers, in marker order.
        val list = ArrayList<BorderPoint>()
        for (borderMarker in borderMarkers) {
            val borderPoint = borderMarker.`object`
            list.add(borderPoint)
        }
        return list
    }

    /**
     * Removes the completed-route line and the break marker, and leaves the planned route as it
     * is.
     */
    fun clearComplete() {
        if (completeRoutePolyline != null) {
            completeRoutePolyline!!.removeProxy()
            completeRoutePolyline = null
        }

        if (breakMarker != null) {
            breakMarker!!.removeProxyMarker()
            breakMarker = null
        }


    }

    fun drawABRoute(aLat: Double, aLon: Double, bLat: Double, bLon: Double, direction: Int, dis: Double) {
        // The distance is passed before the direction, the reverse of this method's parameter
        // order.
        val routePoints = MathUtils.initAbData(aLat, aLon, bLat, bLon, dis, direction)
        // The AB line is built only while abRoutePolyline is null; later calls change nothing
        // until clearABRoute.
        if (abRoutePolyline == null) {
            abRoutePolyline = RoutePolyline()
            abRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
            abRoutePolyline!!.setPoints(routePoints)
            addPolyline(abRoutePolyline)
        }


    }

    fun clearABRoute() {
        if (abRoutePolyline != null) {
            abRoutePolyline!!.removeProxy()
            abRoutePolyline = null
        }
    }

    fun addABBreak(point: BasePoint) {
        val latLong = point.latLngForMap
        // Created on first use and moved on later calls.
        if (abBreakMarker == null) {
            abBreakMarker = ABBreakMarker()
            abBreakMarker!!.position = latLong
            addMarker(abBreakMarker)
        } else {
            abBreakMarker!!.position = latLong
            abBreakMarker!!.updateMarker(this)
        }

    }

    fun removeAbBreak() {
        if (abBreakMarker != null) {
            abBreakMarker!!.removeProxyMarker()
            abBreakMarker = null
        }
    }

    fun addMisBreak(point: BreakPoint) {
        val latLong = point.latLngForMap
        // Created on first use, moved afterwards. The point is stored as the marker object in both
        // cases, and drawHelpLine and getBreakLatLong read it from there.
        if (breakMarker == null) {
            breakMarker = BreakMarker()
            breakMarker!!.position = latLong
            addMarker(breakMarker)
        } else {
            breakMarker!!.position = latLong
            breakMarker!!.updateMarker(this)
        }
        breakMarker!!.`object` = point
    }

    /**
     * Return path: drone position, then the given point, then home. The drone is left out when it
     * is unknown or sits at exactly 0,0. The home object is not null-checked, so home must carry a
     * BasePoint.
     */
    fun drawBackLine(helplatLong: LatLong) {//绘制返航线
        backPoints.clear()
        if (graphicDrone != null) {
            val dronePoint = graphicDrone!!.`object`
            if (dronePoint != null) {
                val latLngForMap = dronePoint.latLngForMap
                if (latLngForMap != null) {
                    val lat = latLngForMap.latitude
                    val lng = latLngForMap.longitude
                    if (lat != 0.0 || lng != 0.0) {
                        backPoints.add(latLngForMap)
                    }
                }
            }
        }

        backPoints.add(helplatLong)

        if (home != null) {
            val homePoint = home!!.`object`
            backPoints.add(homePoint.latLngForMap)
        }
        // Created on first use and refreshed on later calls. The three-point list is drawn even
        // when the drone point was skipped.
        if (backPolyline == null) {
            backPolyline = HelpPolyline()
            backPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
            backPolyline!!.setPoints(backPoints)
            addPolyline(backPolyline)
        } else {
            backPolyline!!.setPoints(backPoints)
            backPolyline!!.updatePolyline(this)
        }
    }

    fun drawRealBackLine(autoRelayLat: Int, autoRelayLon: Int) {
        // Integer coordinates are scaled by 1e7, for example 301234567 becomes 30.1234567, and
        // built as WGS points.
        val relayLatDeg = autoRelayLat / 1e7
        val relayLonDeg = autoRelayLon / 1e7

        backPoints.clear()
        // Unlike drawBackLine, a drone at 0,0 is still added here.
        if (graphicDrone != null) {
            val dronePoint = graphicDrone!!.`object`
            if (dronePoint != null) {
                val latLngForMap = dronePoint.latLngForMap
                if (latLngForMap != null) {
                    backPoints.add(latLngForMap)
                }
            }
        }
        val helpPoint = HelpPoint.build(relayLatDeg, relayLonDeg, BasePoint.TYPE_WGS)
        val helpLatLong = helpPoint.latLngForMap
        backPoints.add(helpLatLong)

        // Also places or moves the B1 marker at the relay point.
        addBackPoint(helpPoint)

        if (home != null) {
            val homePoint = home!!.`object`
            if (homePoint != null) {
                val homeLatLong = homePoint.latLngForMap
                backPoints.add(homeLatLong)
            }

        }

        // The line is drawn only when drone, relay and home are all known. With fewer points an
        // existing line keeps its old vertices.
        if (backPoints.size == 3) {
            if (backPolyline == null) {
                backPolyline = HelpPolyline()
                backPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
                backPolyline!!.setPoints(backPoints)
                addPolyline(backPolyline)
            } else {
                backPolyline!!.setPoints(backPoints)
                backPolyline!!.updatePolyline(this)
            }

        }


    }

    fun clearBackMap() {//清除返航线
        // Removes the B1 marker and the return line, nulling both so the next draw creates them
        // again.
        if (backMarker != null) {
            backMarker!!.removeProxyMarker()
            backMarker = null
        }
        if (backPolyline != null) {
            backPolyline!!.removeProxy()
            backPolyline = null
        }
    }

    fun addBackPoint(helpPoint: HelpPoint) {
        val latLong = helpPoint.latLngForMap
        if (backMarker == null) {
            backMarker = HelpMarker()
            backMarker!!.position = latLong
            val pointMarkerView = PointMarkerView(context)
            // Labelled B1 on creation; later calls only move the marker.
            pointMarkerView.setPointText("B1")
            backMarker!!.setView(pointMarkerView)
            addMarker(backMarker)
        } else {

            backMarker!!.position = latLong
            backMarker!!.updateMarker(this)
        }
        // The point is stored on every call, so getBackPoint returns the latest one.
        backMarker?.setObject(helpPoint)
    }


    fun drawHelpLine(helplatLong: LatLong, firstPoint: LatLong, mGroundItemNow: GroundItem) {//绘制航点线

        // Starts with the drone when it is known and not exactly at 0,0, then the given help
        // point.
        helpPoints.clear()
        if (graphicDrone != null) {
            val dronePoint = graphicDrone!!.`object`
            if (dronePoint != null) {
                val latLngForMap = dronePoint.latLngForMap
                if (latLngForMap != null) {
                    val lat = latLngForMap.latitude
                    val lng = latLngForMap.longitude
                    if (lat != 0.0 || lng != 0.0) {
                        helpPoints.add(latLngForMap)
                    }
                }
            }
        }

        helpPoints.add(helplatLong)


        // A running mission (flag 1) past waypoint 1 ends the line at the break marker's point; if
        // no break marker exists the line stops at the help point. Otherwise it ends at
        // firstPoint. Example: flag 1 with index 3 leads to the break point, flag 1 with index 1
        // leads to firstPoint.
        val misTaskFlag = mGroundItemNow.mis_task_flag
        val misIndexNow = mGroundItemNow.mis_index_now
        if (misTaskFlag == 1) {
            if (misIndexNow > 1) {
                if (breakMarker != null) {
                    val basePoint = breakMarker!!.`object`
                    helpPoints.add(basePoint.latLngForMap)

                }
            } else {
                helpPoints.add(firstPoint)
            }
        } else {
            helpPoints.add(firstPoint)
        }

        // Created on first use and refreshed afterwards.
        if (helpPolyline == null) {
            helpPolyline = HelpPolyline()
            helpPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
            helpPolyline!!.setPoints(helpPoints)
            addPolyline(helpPolyline)
        } else {
            helpPolyline!!.setPoints(helpPoints)
            helpPolyline!!.updatePolyline(this)
        }
    }

    fun drawRealHelpLine(autoRelayLat: Int, autoRelayLon: Int, misLat: Int, misLon: Int) {

        // Both pairs are scaled by 1e7 into degrees, for example 301234567 becomes 30.1234567.
        val relayLatDeg = autoRelayLat * 1.0 / 10000000
        val relayLonDeg = autoRelayLon * 1.0 / 10000000

        val misLatDeg = misLat * 1.0 / 10000000
        val misLonDeg = misLon * 1.0 / 10000000

        helpPoints.clear()
        // A drone at 0,0 is not filtered out here.
        if (graphicDrone != null) {
            val dronePoint = graphicDrone!!.`object`
            if (dronePoint != null) {
                val latLngForMap = dronePoint.latLngForMap
                if (latLngForMap != null) {
                    helpPoints.add(latLngForMap)
                }
            }
        }
        val helpPoint = HelpPoint.build(relayLatDeg, relayLonDeg, BasePoint.TYPE_WGS)
        val helpLatLong = helpPoint.latLngForMap
        helpPoints.add(helpLatLong)

        // Places or moves the H1 marker at the relay point.
        addHelpPoint(helpPoint)

        val basePoint = BasePoint(misLatDeg, misLonDeg, BasePoint.TYPE_WGS)
        helpPoints.add(basePoint.latLngForMap)

        // Drawn only when the drone point was present, giving three points; otherwise an existing
        // line keeps its old vertices.
        if (helpPoints.size == 3) {
            if (helpPolyline == null) {
                helpPolyline = HelpPolyline()
                helpPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
                helpPolyline!!.setPoints(helpPoints)
                addPolyline(helpPolyline)
            } else {
                helpPolyline!!.setPoints(helpPoints)
                helpPolyline!!.updatePolyline(this)
            }

        }

    }

    fun clearHelpMap() {
        // 清除航点线
        if (helpMarker != null) {
            helpMarker!!.removeProxyMarker()
            helpMarker = null
        }
        if (helpPolyline != null) {
            helpPolyline!!.removeProxy()
            helpPolyline = null
        }

    }

    /**
     * Clears the route set and field zone, line markers, start line, split zones, split line and
     * origin zone, the help and return overlays, and the break marker. The fence, A/B markers, AB
     * route and origin polygon are kept.
     */
    fun clearAll() {

        clearRouteSet()

        clearLineMarker()
        clearStartLine()
        clearSpary()
        clearSplitZone()
        clearSplitPointAndLine()
        clearSplitOriginZone()
        clearHelpMap()

        clearBackMap()

        removeMisBreak()


    }

    fun addHelpPoint(helpPoint: HelpPoint) {
        val latLong = helpPoint.latLngForMap
        if (helpMarker == null) {
            helpMarker = HelpMarker()
            helpMarker!!.position = latLong
            val pointMarkerView = PointMarkerView(context)
            pointMarkerView.setPointText("H1")
            helpMarker!!.setView(pointMarkerView)
            addMarker(helpMarker)
        } else {
            helpMarker!!.position = latLong
            helpMarker!!.updateMarker(this)
        }
        // The point is stored on every call, so getHelpPoint returns the latest one.
        helpMarker!!.setObject(helpPoint)
    }

    fun drawSplitOriginZone(borderPoints: List<BorderPoint>) {
        // Created on first call at z-index 4 and reshaped on later calls.
        val latLngs = ArrayList<LatLong>()
        latLngs.clear()
        for (borderPoint in borderPoints) {
            val latLong = borderPoint.latLngForMap
            latLngs.add(latLong)
        }
        if (originZonePolygon == null) {
            originZonePolygon = SplitPolygon(context)
            originZonePolygon!!.points = latLngs
            originZonePolygon!!.setzIndex(4f)
            originZonePolygon!!.setFillColor(R.color.color_split_polygon_fill)
            originZonePolygon!!.setStrokeColor(R.color.color_split_polygon_stroke)
            addPolygon(originZonePolygon)
        } else {
            originZonePolygon!!.points = latLngs
            originZonePolygon!!.updatePolygon(this)
        }
    }

    /**
     * The field is nulled even when nothing was drawn.
     */
    fun clearSplitOriginZone() {
        if (originZonePolygon != null) {
            originZonePolygon!!.removeProxyMarker()
        }
        originZonePolygon = null
    }

    /**
     * Removes the white split markers and their line.
     */
    fun clearSplitPointAndLine() {
        for (marker in splitMarkers) {
            marker.removeProxyMarker()
        }
        splitMarkers.clear()
        if (splitPolyline != null) {
            splitPolyline!!.removeProxy()
            splitPolyline = null
        }
    }

    /**
     * Removes sub-zone markers and polygons and empties the three sub-zone lists.
     */
    fun clearSplitZone() {
        for (splitMarkers in splitMarkerGroups) {
            for (splitMarker in splitMarkers) {
                splitMarker.removeProxyMarker()
            }
        }
        splitMarkerGroups.clear()
        for (polygon in splitPolygons) {
            polygon.removeProxyMarker()
        }
        splitPolygons.clear()
        splitPointGroups.clear()
    }

    /**
     * Removes only the polygons and keeps the marker groups, so reDrawSplitZoneAndLine can rebuild
     * the polygons from them.
     */
    fun clearSplitZoneAndLine() {
        for (polygon in splitPolygons) {
            polygon.removeProxyMarker()
        }
        splitPolygons.clear()
        splitPointGroups.clear()
    }

    fun clear3dLine() {
        if (polyline3d != null) {
            polyline3d!!.removeProxy()
            polyline3d = null
        }
    }

    /**
     * Clears the loaded zone (zoneBorderMarkers, mBorderPointList, zonePolygon), obstacles,
     * labels, the reference point, the un-planned polygon, the route lines and the open line. It
     * leaves borderMarkers alone.
     */
    fun clearAll2() {
        clearReferencePoint()
        clearBarrierPoints()
        clearPolygonBarrierPoints()
        clearZoneDistanceMarker()
        clearZoneArea()
        mBorderPointList.clear()
        for (borderMarker in zoneBorderMarkers) {
            borderMarker.removeProxyMarker()
        }
        zoneBorderMarkers.clear()
        if (zonePolygon != null) {
            zonePolygon!!.removeProxyMarker()
            zonePolygon = null
        }
        clearUnPlanPolygon()
        clearWayLine()
        clear3dLine()
    }

    fun clearBarrierPoints() {
        // Markers and circles are removed first, then both lists are cleared together so they stay
        // aligned.
        for (m in barrierMarkers) {
            m.removeProxyMarker()
        }

        for (circle in barrierCircles) {
            circle.removeProxyMarker()
        }

        barrierMarkers.clear()
        barrierCircles.clear()
    }

    fun clearBorderPoints() {
        // Clears the editable boundary and everything drawn from it: polygon, open line, distance
        // labels and area label.
        for (borderMarker in borderMarkers) {
            borderMarker.removeProxyMarker()
        }
        borderMarkers.clear()
        zonePoints.clear()
        if (zonePolygon != null) {
            zonePolygon!!.removeProxyMarker()
            zonePolygon = null
        }
        clear3dLine()
        clearZoneDistanceMarker()
        clearZoneArea()
    }

    fun clearPolygonBarrierPoints() {
        // Empties all three barrier lists together, so they stay aligned for the next load.
        for (list in polygonBarrierMarkers) {
            for (polygonBarrierMarker in list) {
                polygonBarrierMarker.removeProxyMarker()
            }
        }
        polygonBarrierMarkers.clear()

        for (barrierPolygon in barrierPolygons) {
            barrierPolygon?.removeProxyMarker()
        }
        barrierPolygons.clear()
        zonelatLngsForBarrier.clear()
    }

    @JvmOverloads
    fun addBorderPoint(borderPoint: BorderPoint, isDrawZone: Boolean = true) {
        val latLong = borderPoint.latLngForMap
        val borderMarker = BorderMarker(context).apply {
            position = latLong
            val pointMarkerView = PointMarkerView(context)
            pointMarkerView.setPointNo(borderPoint.no)
            setView(pointMarkerView)
            // The marker stores the point as its object, which is what getZonePointList2 and
            // updatePointCheckState read back.
            isDraggable = dragEnabled
            addMarker(this)
            `object` = borderPoint
        }
        borderMarkers.add(borderMarker)
        // Loaders pass false for all but the last point so the polygon, labels and area are built
        // once.
        if (isDrawZone) {
            drawZoneAndLine2()
            drawZoneDistance(0.5f, 0.5f)
            drawZoneArea2()
        }
    }

    fun drawZoneAndLine2() {
        // Below three markers there is no polygon, and any existing one is removed.
        if (borderMarkers.size >= 3) {
            val orderedListPolygon = OrderedListPolygon()
            // The first build keeps every position, including repeats, sets the stroke colour and
            // returns early.
            if (zonePolygon == null) {
                zonePolygon = ZonePointPolygon(context)
                zonePoints.clear()
                for (marker in borderMarkers) {
                    zonePoints.add(marker.position)
                    val point = Point(MercatorProjection.longitudeToX(marker.position.longitude), MercatorProjection.latitudeToY(marker.position.latitude))
                    orderedListPolygon.addPoint(point)
                }
                if (orderedListPolygon.isSimple) {
                    zonePolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke))
                } else {
                    zonePolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke_error))
                }
                zonePolygon!!.points = zonePoints
                addPolygon(zonePolygon)
                return
            }
            // The TimeLogUtil start and end pairs wrap the steps in timing spans named by the
            // strings.
            TimeLogUtil.start()
            zonePoints.clear()
            if (borderMarkers.size >= 3) {
                // Repeated positions are dropped. Example: markers A, B, B2 (same spot as B), C
                // give zonePoints A, B, C.
                val linkedList = LinkedList<Point>()
                for (marker in borderMarkers) {
                    val point = Point(MercatorProjection.longitudeToX(marker.position.longitude), MercatorProjection.latitudeToY(marker.position.latitude))
                    if (!linkedList.contains(point)) {
                        linkedList.add(point)
                        zonePoints.add(marker.position)
                        orderedListPolygon.addPoint(point)
                    }
                }
            } else {
                for (marker in borderMarkers) {
                    zonePoints.add(marker.position)
                }
            }
            TimeLogUtil.end("drawZoneAndLine for it")
            TimeLogUtil.start()
            zonePolygon!!.points = zonePoints
            TimeLogUtil.end("drawZoneAndLine setPoints")
            TimeLogUtil.start()
            // The stroke shows the error colour when the distinct points do not form a simple
            // polygon.
            if (orderedListPolygon.isSimple) {
                TimeLogUtil.end("drawZoneAndLine isSimple")
                TimeLogUtil.start()
                zonePolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke))
                zonePolygon!!.updatePolygon(this)
                TimeLogUtil.end("drawZoneAndLine setStrokeColor")
            } else {
                zonePolygon!!.setStrokeColor(ContextCompat.getColor(context!!, R.color.color_polygon_stroke_error))
                zonePolygon!!.updatePolygon(this)
            }
        } else {
            if (zonePolygon != null) {
                zonePolygon!!.removeProxyMarker()
                zonePolygon = null
            }
        }

    }

    fun draw3dLine() {
        // Two markers are enough for an open line; with fewer any existing line is removed.
        if (borderMarkers.size >= 2) {
            // Updates drop repeated positions as drawZoneAndLine2 does, while the first build
            // below keeps them all.
            if (polyline3d != null) {
                zonePoints.clear()
                val size = borderMarkers.size
                val linkedList = LinkedList<Point>()
                for (marker in borderMarkers) {
                    val point = Point(MercatorProjection.longitudeToX(marker.position.longitude), MercatorProjection.latitudeToY(marker.position.latitude))
                    if (!linkedList.contains(point)) {
                        linkedList.add(point)
                        zonePoints.add(marker.position)
                    }

                }
                polyline3d!!.setPoints(zonePoints)
                polyline3d!!.setColor(ContextCompat.getColor(context!!, R.color.color_edit_line))
                polyline3d!!.updatePolyline(this)
            } else {
                polyline3d = RoutePolyline()
                zonePoints.clear()
                for (borderMarker in borderMarkers) {
                    zonePoints.add(borderMarker.position)
                }
                polyline3d!!.setColor(ContextCompat.getColor(context!!, R.color.color_edit_line))
                polyline3d!!.setPoints(zonePoints)
                addPolyline(polyline3d)
            }

        } else {
            if (polyline3d != null) {
                polyline3d!!.removeProxy()
                polyline3d = null
            }
        }
    }

    fun drawZoneArea() {
        // Reads mBorderPointList; drawZoneArea2 is the same but reads borderMarkers.
        val borderPoints = getZonePointList()
        if (borderPoints.size > 2) {
            val textView = TextView(context)
            val paddingLeftRight = OSUtil.dpToPixel(11f).toInt()
            val paddingTopBottom = OSUtil.dpToPixel(2f).toInt()
            textView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom)
            textView.setBackgroundResource(R.drawable.bg_zone_area)
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.text_area_color))
            val latLongs = ArrayList<LatLong>()
            val boundsBuilder = ILatLngBounds.Builder()
            for (borderPoint in borderPoints) {
                boundsBuilder.include(borderPoint.latLngForMap)
                latLongs.add(borderPoint.wgsLatLng)
                Log.d("polygon point", "no:" + borderPoint.no)
            }
            // The label position comes from the map-coordinate points gathered by the bounds
            // builder, while the area is computed from WGS coordinates.
            val center = IMapUtils.calPolygonCenterPoint(boundsBuilder.getLatLngList())
            // The area is truncated to an Int before formatting, for example 1234.9 becomes 1234.
            areaText = CommonUtil.getAreaFormat(IMapUtils.computeArea(latLongs).toInt())
            textView.text = areaText
            textView.textSize = 10f
            // The label is created once and then moved and given the new text view on later calls;
            // with two or fewer points it is removed.
            if (zoneAreaMarker == null) {
                zoneAreaMarker = AreaMarker()
                zoneAreaMarker?.setDrag(dragEnabled)
                zoneAreaMarker?.position = center
                zoneAreaMarker?.setIcon(textView)
                addMarker(zoneAreaMarker)
            } else {
                zoneAreaMarker?.position = center
                zoneAreaMarker?.setIcon(textView)
                zoneAreaMarker?.updateMarker(this)
            }
        } else {
            if (zoneAreaMarker != null) {
                zoneAreaMarker!!.removeProxyMarker()
                zoneAreaMarker = null
            }
        }
    }

    fun drawZoneArea2() {
        // Same as drawZoneArea but fed from borderMarkers, so it follows edits made through
        // addBorderPoint and updateBorderPoint.
        val borderPoints = getZonePointList2()
        if (borderPoints.size > 2) {
            val textView = TextView(context)
            val paddingLeftRight = OSUtil.dpToPixel(11f).toInt()
            val paddingTopBottom = OSUtil.dpToPixel(2f).toInt()
            textView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom)
            textView.setBackgroundResource(R.drawable.bg_zone_area)
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.text_area_color))
            val latLongs = ArrayList<LatLong>()
            val boundsBuilder = ILatLngBounds.Builder()
            for (borderPoint in borderPoints) {
                boundsBuilder.include(borderPoint.latLngForMap)
                latLongs.add(borderPoint.wgsLatLng)
                Log.d("polygon point", "no:" + borderPoint.no)
            }
            val center = IMapUtils.calPolygonCenterPoint(boundsBuilder.getLatLngList())
            areaText = CommonUtil.getAreaFormat(IMapUtils.computeArea(latLongs).toInt())
            textView.text = areaText
            textView.textSize = 10f
            if (zoneAreaMarker == null) {
                zoneAreaMarker = AreaMarker()
                zoneAreaMarker?.setDrag(dragEnabled)
                zoneAreaMarker?.position = center
                zoneAreaMarker?.setIcon(textView)
                addMarker(zoneAreaMarker)
            } else {
                zoneAreaMarker?.position = center
                zoneAreaMarker?.setIcon(textView)
                zoneAreaMarker?.updateMarker(this)
            }
        } else {
            if (zoneAreaMarker != null) {
                zoneAreaMarker!!.removeProxyMarker()
                zoneAreaMarker = null
            }
        }
    }


    fun drawEditLine(startLineIndex: Int) {
        //参数是logo下标
        //点下标
        var startLinePointIndex = startLineIndex + 1
        // The edge runs from startLineIndex to the next point, wrapping to 0. Example: with 4
        // points, index 3 draws the edge from point 3 to point 0. startLineIndex itself must be in
        // range.
        if (startLinePointIndex >= mBorderPointList.size) {
            startLinePointIndex = 0
        }
        //切割线的顶点
        val points = ArrayList<LatLong>()
        var latLng = mBorderPointList[startLineIndex].latLngForMap
        points.add(latLng)
        latLng = mBorderPointList[startLinePointIndex].latLngForMap
        points.add(latLng)

        if (startPolyline == null) {
            startPolyline = StartPolyline()
            startPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_start_line))
            startPolyline!!.setPoints(points)
            addPolyline(startPolyline)
        } else {
            startPolyline!!.setPoints(points)
            startPolyline!!.updatePolyline(this)
        }

        // Only the marker at startLineIndex gets the edit-checked icon; every other line marker is
        // unchecked.
        for (i in lineMarkers.indices) {
            val lineMarker = lineMarkers[i]
            if (i == startLineIndex) {
                checkedLineMarker = lineMarker
                val lineMarkerView = LineMarkerView(context)
                lineMarkerView.checkForEdit()
                lineMarker.setIcon(lineMarkerView)
            } else {
                val lineMarkerView = LineMarkerView(context)
                lineMarkerView.uncheck()
                lineMarker.setIcon(lineMarkerView)
            }
            lineMarker.updateMarker(this)
        }


    }

    fun drawEditLineAll() {
        //点下标
        val points = ArrayList<LatLong>()

        for (basePoint in mBorderPointList) {
            val latLong = basePoint.latLngForMap
            points.add(latLong)
        }


        // Closes the ring by repeating the first point, so the list must not be empty.
        val latLong = mBorderPointList[0].latLngForMap
        points.add(latLong)


        if (startPolyline == null) {
            startPolyline = StartPolyline()
            startPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_start_line))
            startPolyline!!.setPoints(points)
            addPolyline(startPolyline)
        } else {
            startPolyline!!.setPoints(points)
            startPolyline!!.updatePolyline(this)
        }

        // Every line marker gets the edit-checked icon, and checkedLineMarker ends as the last
        // one.
        for (i in lineMarkers.indices) {
            val lineMarker = lineMarkers[i]

            checkedLineMarker = lineMarker
            val lineMarkerView = LineMarkerView(context)
            lineMarkerView.checkForEdit()
            lineMarker.setIcon(lineMarkerView)

            lineMarker.updateMarker(this)
        }


    }

    fun drawStartLine(startLineIndex: Int) {
        //参数是logo下标
        //点下标
        var startLineIndexNew = startLineIndex
        // An index at or past the end wraps to 0 before the next point is found. Example: 4 points
        // and index 5 draw the edge from point 0 to point 1.
        if (startLineIndexNew >= mBorderPointList.size) {
            startLineIndexNew = 0
        }
        var startLinePointIndex = startLineIndexNew + 1
        if (startLinePointIndex == mBorderPointList.size) {
            startLinePointIndex = 0
        }

        //切割线的顶点
        val lineStartPoint = mBorderPointList[startLineIndexNew]
        val lineEndPoint = mBorderPointList[startLinePointIndex]
        val points = ArrayList<LatLong>()
        var latLng = lineStartPoint.latLngForMap
        points.add(latLng)
        latLng = lineEndPoint.latLngForMap
        points.add(latLng)

        if (startPolyline == null) {
            startPolyline = StartPolyline()
            startPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_start_line))
            startPolyline!!.setPoints(points)
            addPolyline(startPolyline)
        } else {
            startPolyline!!.setPoints(points)
            startPolyline!!.updatePolyline(this)
        }
        for (i in lineMarkers.indices) {
            val lineMarker = lineMarkers[i]
            if (i == startLineIndexNew) {
                checkedLineMarker = lineMarker
                val lineMarkerView = LineMarkerView(context)
                lineMarkerView.check()
                lineMarker.setIcon(lineMarkerView)
            } else {
                val lineMarkerView = LineMarkerView(context)
                lineMarkerView.uncheck()
                lineMarker.setIcon(lineMarkerView)
            }
            lineMarker.updateMarker(this)
        }
    }

    /**
     * Calls drawStartLine with the same index.
     */
    fun showStartLineOnMap(startLineIndex: Int) {
        drawStartLine(startLineIndex)
    }

    fun drawStartLineAndPoint(startLineIndex: Int, startPointIndex: Int) {
        //参数是logo下标
        //点下标
        var startLinePointIndex = startLineIndex + 1
        if (startLinePointIndex == mBorderPointList.size) {
            startLinePointIndex = 0

        }


        //切割线的顶点
        val points = ArrayList<LatLong>()
        var latLng = mBorderPointList[startLineIndex].latLngForMap
        points.add(latLng)
        latLng = mBorderPointList[startLinePointIndex].latLngForMap
        points.add(latLng)

        if (startPolyline == null) {
            startPolyline = StartPolyline()
            startPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_start_line))
            startPolyline!!.setPoints(points)
            addPolyline(startPolyline)
        } else {
            startPolyline!!.setPoints(points)
            startPolyline!!.updatePolyline(this)
        }
        for (i in lineMarkers.indices) {
            val lineMarker = lineMarkers[i]
            if (i == startLineIndex) {
                checkedLineMarker = lineMarker
                val lineMarkerView = LineMarkerView(context)
                lineMarkerView.check()
                lineMarker.setIcon(lineMarkerView)
            } else {
                val lineMarkerView = LineMarkerView(context)
                lineMarkerView.uncheck()
                lineMarker.setIcon(lineMarkerView)
            }
            lineMarker.updateMarker(this)
        }
    }

    fun hideStartLineAndPoint() {
        // Removes the line markers and the start line together.
        for (m in lineMarkers) {
            m.removeProxyMarker()
        }
        lineMarkers.clear()
        if (startPolyline != null) {
            startPolyline!!.removeProxy()
            startPolyline = null
        }
    }

    fun clearStartLine() {
        if (startPolyline != null) {
            startPolyline!!.removeProxy()
            startPolyline = null
        }
    }

    fun clearLineMarker() {
        for (m in lineMarkers) {
            m.removeProxyMarker()
        }

        lineMarkers.clear()
    }


    fun drawLineMarker() {
        // Old line markers are removed first, then one marker is placed per edge of
        // mBorderPointList.
        clearLineMarker()
        val points = getZonePointList()
        val pointSize = points.size
        var i = 0
        while (i < pointSize) {
            val startLineIndex = i
            // The last point pairs with point 0, so a closed ring of n points yields n markers.
            var startLinePointIndex = startLineIndex + 1
            if (startLinePointIndex == points.size) {
                startLinePointIndex = 0
            }
            // 设置icon
            val lineMarkerView = LineMarkerView(context)

            val startLineLatLng = points[startLineIndex].latLngForMap

            val startLinePointLatLng = points[startLinePointIndex].latLngForMap
            // The marker sits at the plain average of the end points, for example (30.0,120.0) and
            // (30.2,120.4) give (30.1,120.2).
            val markerPosition = LatLong((startLineLatLng.latitude + startLinePointLatLng.latitude) / 2, (startLineLatLng.longitude + startLinePointLatLng.longitude) / 2)
            val lineMarker = LineMarker().apply {
                isDraggable = false
                setIcon(lineMarkerView)
                position = markerPosition
                // The object records the edge index; startPointIndex is always set to 0 here.
                val lineMarkerObject = LineMarkerObject()
                lineMarkerObject.startLineIndex = i
                lineMarkerObject.startPointIndex = 0
                setObject(lineMarkerObject)
                lineMarkers.add(this)
                addMarker(this)
            }


            i++
        }
    }

    fun drawZoneDistance(anchorU: Float, anchorV: Float) {
        val borderPoints = getZonePointList2()
        // Two or fewer points clear all labels and stop.
        if (borderPoints.size <= 2) {
            clearZoneDistanceMarker()
            return
        }
        // A first point of type 1 or 2 marks an open path, so the closing edge from the last point
        // to point 0 is skipped.
        val isOpenPath = borderPoints[0].type == 1
                || borderPoints[0].type == 2
        var startIndex = 0
        clearZoneDistanceMarker()
        if (isOpenPath) startIndex++
        for (i in startIndex until borderPoints.size) {
            val point1 = borderPoints[i]
            // Each label belongs to the edge ending at point i. Example: 4 closed points give
            // edges 3-0, 0-1, 1-2 and 2-3; an open path gives the last three only.
            var lastIndex = i - 1
            if (lastIndex == -1) lastIndex = borderPoints.size - 1
            val point2 = borderPoints[lastIndex]
            // Any label stored under this point's no is removed before the new one is stored.
            val oldDistance = distanceMarkers[point1.no]
            if (oldDistance != null) {
                oldDistance.removeProxyMarker()
            }
            val distanceView = DistanceMarkerView(context)
            distanceView.showDistanceView(IMapUtils.computeDistanceBetween(point1.latLngForMap, point2.latLngForMap))
            val edgeEndLatLng = point1.latLngForMap
            val edgeStartLatLng = point2.latLngForMap
            val markerPosition = LatLong((edgeEndLatLng.latitude + edgeStartLatLng.latitude) / 2, (edgeEndLatLng.longitude + edgeStartLatLng.longitude) / 2)
            val distanceMarker = DistanceMarker()
            distanceMarker.setIcon(distanceView)
            distanceMarker.setAnchor(anchorU, anchorV)
            distanceMarker.position = markerPosition
            // Labels are disabled and not draggable; callers choose the anchor, 0.5,1.5 for loaded
            // zones and 0.5,0.5 while editing.
            distanceMarker.setEnable(false)
            distanceMarker.setDrag(false)
            addMarker(distanceMarker)
            distanceMarkers.put(point1.no, distanceMarker)
        }
    }

    fun drawZoneDistance2(anchorU: Float, anchorV: Float) {
        // Same as drawZoneDistance but fed from mBorderPointList.
        val borderPoints = getZonePointList()
        if (borderPoints.size <= 2) {
            clearZoneDistanceMarker()
            return
        }
        val isOpenPath = borderPoints[0].type == 1
                || borderPoints[0].type == 2
        var startIndex = 0
        clearZoneDistanceMarker()
        if (isOpenPath) startIndex++
        for (i in startIndex until borderPoints.size) {
            val point1 = borderPoints[i]
            var lastIndex = i - 1
            if (lastIndex == -1) lastIndex = borderPoints.size - 1
            val point2 = borderPoints[lastIndex]
            val oldDistance = distanceMarkers[point1.no]
            if (oldDistance != null) {
                oldDistance.removeProxyMarker()
            }
            val distanceView = DistanceMarkerView(context)
            distanceView.showDistanceView(IMapUtils.computeDistanceBetween(point1.latLngForMap, point2.latLngForMap))
            val edgeEndLatLng = point1.latLngForMap
            val edgeStartLatLng = point2.latLngForMap
            val markerPosition = LatLong((edgeEndLatLng.latitude + edgeStartLatLng.latitude) / 2, (edgeEndLatLng.longitude + edgeStartLatLng.longitude) / 2)
            val distanceMarker = DistanceMarker()
            distanceMarker.setIcon(distanceView)
            distanceMarker.setAnchor(anchorU, anchorV)
            distanceMarker.position = markerPosition
            distanceMarker.setEnable(false)
            distanceMarker.setDrag(false)
            addMarker(distanceMarker)
            distanceMarkers.put(point1.no, distanceMarker)
        }
    }

    fun drawZoneDistance2(moveNo: Int, anchorU: Float, anchorV: Float) {
        val borderPoints = getZonePointList2()
        // Redraws one label, for the edge ending at moveNo, that wraps to 0 when out of range.
        // Example: 4 points and moveNo 0 give the edge from point 3 to point 0. The list must not
        // be empty.
        var startIndex = moveNo
        if (startIndex >= borderPoints.size) {
            startIndex = 0
        }
        var lastIndex = startIndex - 1
        if (lastIndex == -1) lastIndex = borderPoints.size - 1
        val point1 = borderPoints[lastIndex]
        val point2 = borderPoints[startIndex]
        val oldDistance = distanceMarkers[point2.no]
        if (oldDistance != null) {
            oldDistance.removeProxyMarker()
        }
        val distanceView = DistanceMarkerView(context)
        distanceView.showDistanceView(IMapUtils.computeDistanceBetween(point2.latLngForMap, point1.latLngForMap))
        val edgeEndLatLng = point2.latLngForMap
        val edgeStartLatLng = point1.latLngForMap
        val markerPosition = LatLong((edgeEndLatLng.latitude + edgeStartLatLng.latitude) / 2, (edgeEndLatLng.longitude + edgeStartLatLng.longitude) / 2)
        val distanceMarker = DistanceMarker()
        distanceMarker.setIcon(distanceView)
        distanceMarker.setAnchor(anchorU, anchorV)
        distanceMarker.position = markerPosition
        distanceMarker.setEnable(false)
        // Unlike the full redraws, this label's drag flag follows dragEnabled.
        distanceMarker.setDrag(dragEnabled)
        addMarker(distanceMarker)
        distanceMarkers.put(point2.no, distanceMarker)
    }

    fun clearZoneDistanceMarker() {
        // Walks the SparseArray by position to remove every label, then empties it.
        val size = distanceMarkers.size()
        for (i in 0 until size) {
            val key = distanceMarkers.keyAt(i)
            val distanceMarker = distanceMarkers.get(key)
            distanceMarker.removeProxyMarker()
        }
        distanceMarkers.clear()
    }

    fun clearZoneArea() {
        if (zoneAreaMarker != null) {
            zoneAreaMarker!!.removeProxyMarker()
            zoneAreaMarker = null
        }
    }

    fun clearZoneMap() {
        // Removes the editable boundary with its polygon and open line, plus the reference point,
        // all obstacles and the labels. mBorderPointList and zoneBorderMarkers are kept.
        for (borderMarker in borderMarkers) {
            borderMarker.removeProxyMarker()
        }
        borderMarkers.clear()
        zonePoints.clear()
        if (zonePolygon != null) {
            zonePolygon!!.removeProxyMarker()
            zonePolygon = null
        }
        clear3dLine()
        clearReferencePoint()
        clearBarrierPoints()
        clearPolygonBarrierPoints()
        clearZoneDistanceMarker()
        clearZoneArea()
    }

    fun addReferencePoint(referencePoint: ReferencePoint) {
        // The first call creates the marker and stores the point as its object; later calls only
        // move it.
        if (referenceMarker == null) {
            val latLong = referencePoint.latLngForMap
            referenceMarker = ReferenceMarker(context, latLong)
            val referencePointView = PointMarkerView(context)
            referencePointView.setPointType(3)
            referenceMarker!!.setView(referencePointView)
            addMarker(referenceMarker)
            referenceMarker!!.`object` = referencePoint
        } else {
            referenceMarker!!.position = referencePoint.latLngForMap
            referenceMarker!!.updateMarker(this)
        }
    }

    fun clearReferencePoint() {
        if (referenceMarker != null) {
            referenceMarker!!.removeProxyMarker()
            referenceMarker = null
        }

    }

    /**
     * clearZoneMap plus the loaded zone markers, mBorderPointList, the un-planned polygon and the
     * route lines.
     */
    fun clearRouteSet() {
        clearZoneMap()
        mBorderPointList.clear()
        for (borderMarker in zoneBorderMarkers) {
            borderMarker.removeProxyMarker()
        }
        zoneBorderMarkers.clear()
        if (zonePolygon != null) {
            zonePolygon!!.removeProxyMarker()
            zonePolygon = null
        }
        clearUnPlanPolygon()
        clearWayLine()
    }

    fun clearUnPlanPolygon() {
        if (unPlanPolygon != null) {
            unPlanPolygon!!.removeProxyMarker()
            unPlanPolygon = null
        }
    }

    fun clearWayLine() {
        // Also removes the reference point, then every route line and the start and end markers.
        clearReferencePoint()
        if (rightRoutePolyline != null) {
            rightRoutePolyline!!.removeProxy()
            rightRoutePolyline = null
        }
        if (leftRoutePolyline != null) {
            leftRoutePolyline!!.removeProxy()
            leftRoutePolyline = null
        }
        if (completeRoutePolyline != null) {
            completeRoutePolyline!!.removeProxy()
            completeRoutePolyline = null
        }
        if (routePolyline != null) {
            routePolyline!!.removeProxy()
            routePolyline = null
        }
        if (startPointMarker != null) {
            startPointMarker!!.removeProxyMarker()
            startPointMarker = null
        }
        if (endPointMarker != null) {
            endPointMarker!!.removeProxyMarker()
            endPointMarker = null
        }
    }

    fun clearCheckedLineMarker() {
        // Only the icon is replaced; checkedLineMarker keeps its reference.
        if (checkedLineMarker != null) {
            val lineMarkerView = LineMarkerView(context)
            lineMarkerView.uncheck()
            checkedLineMarker!!.setIcon(lineMarkerView)
        }
    }

    fun clearFence() {
        // Nulling both fields lets the next drawFence build them again.
        if (noFlyPolygon != null) {
            noFlyPolygon!!.removeProxyMarker()
            noFlyPolygon = null
        }
        if (noFlyPolyline != null) {
            noFlyPolyline!!.removeProxy()
            noFlyPolyline = null
        }
    }

    /**
     * A null or empty list removes the route line and its start and end markers. The first and last
     * WayPoint get the start and end markers.
     */
    fun drawRoute(routePoints: List<WayPoint>?) {
        if (routePoints != null && routePoints.size > 0) {
            if (routePolyline != null) {
                val routeLatLngs = ArrayList<LatLong>()
                for (routePoint in routePoints) {
                    routeLatLngs.add(routePoint.latLngForMap)
                }
                routePolyline!!.setPoints(routeLatLngs)
                routePolyline!!.updatePolyline(this)
            } else {
                val routeLatLngs = ArrayList<LatLong>()
                routePolyline = RoutePolyline()
                routePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_points_line))
                for (routePoint in routePoints) {
                    routeLatLngs.add(routePoint.latLngForMap)
                }
                routePolyline!!.setPoints(routeLatLngs)
                addPolyline(routePolyline)
            }
            // Both end markers are moved on every non-empty call, and the end label shows the
            // point count.
            val startPoint = routePoints[0]
            setStartPointMarker(startPoint)
            val endPoint = routePoints[routePoints.size - 1]
            setEndPointMarker(endPoint, routePoints.size)
        } else {
            if (routePolyline != null) {
                routePolyline!!.removeProxy()
                routePolyline = null
            }
            if (startPointMarker != null) {
                startPointMarker!!.removeProxyMarker()
                startPointMarker = null
            }
            if (endPointMarker != null) {
                endPointMarker!!.removeProxyMarker()
                endPointMarker = null
            }
        }
    }

    fun drawCompleteRoute(routePoints: List<WayPoint>?, index: Int, misFlag: Int, lat: Int, lng: Int) {
        // Nothing changes for a null or empty list or an index at or past its end.
        if (routePoints != null && routePoints.isNotEmpty() && index < routePoints.size) {
            var curIndex = index
            // A negative index is treated as 0.
            if (curIndex < 0) {
                curIndex = 0
            }
            // Integer coordinates are scaled by 1e7, for example 301234567 becomes 30.1234567.
            val breakLatLong: LatLong = LatLong(lat / 1e7, lng / 1e7)

            val breakPoint = BreakPoint.build(breakLatLong.latitude, breakLatLong.longitude, BasePoint.TYPE_WGS)

            // Flag 1 shows or moves the break marker and stores the point on it; any other flag
            // removes the marker.
            if (misFlag == 1) {

                if (breakMarker == null) {
                    breakMarker = BreakMarker()
                    breakMarker!!.position = breakPoint.latLngForMap
                    addMarker(breakMarker)
                } else {
                    breakMarker!!.position = breakPoint.latLngForMap
                    breakMarker!!.updateMarker(this)
                }
                breakMarker!!.`object` = breakPoint
            } else {
                removeMisBreak()
            }

            // Past index 1 the red line runs through waypoints 0 to index minus 1, then the break
            // point when the flag is 1. Example: index 3 with flag 1 gives P0, P1, P2, break.
            if (curIndex > 1) {
                if (completeRoutePolyline != null) {

                    val routeLatLngs = ArrayList<LatLong>()
                    for (j in 0 until curIndex) {
                        routeLatLngs.add(routePoints[j].latLngForMap)
                    }
                    if (misFlag == 1) {
                        routeLatLngs.add(breakPoint.latLngForMap)
                    }

                    completeRoutePolyline!!.setPoints(routeLatLngs)
                    completeRoutePolyline!!.updatePolyline(this)
                } else {
                    val routeLatLngs = ArrayList<LatLong>()
                    completeRoutePolyline = RouteCompletePolyline()
                    completeRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.red))
                    for (j in 0 until curIndex) {
                        routeLatLngs.add(routePoints[j].latLngForMap)
                    }

                    if (misFlag == 1) {
                        routeLatLngs.add(breakPoint.latLngForMap)
                    }


                    completeRoutePolyline!!.setPoints(routeLatLngs)
                    addPolyline(completeRoutePolyline)
                }

            } else {
                // At index 0 or 1 the line holds only the first waypoint, plus the break point
                // when the flag is 1, so it has one point without one.
                if (completeRoutePolyline != null) {

                    val routeLatLngs = ArrayList<LatLong>()

                    routeLatLngs.add(routePoints[0].latLngForMap)
                    if (misFlag == 1) {
                        routeLatLngs.add(breakPoint.latLngForMap)
                    }


                    completeRoutePolyline!!.setPoints(routeLatLngs)
                    completeRoutePolyline!!.updatePolyline(this)
                } else {
                    val routeLatLngs = ArrayList<LatLong>()
                    completeRoutePolyline = RouteCompletePolyline()
                    completeRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.red))

                    routeLatLngs.add(routePoints[0].latLngForMap)
                    if (misFlag == 1) {
                        routeLatLngs.add(breakPoint.latLngForMap)
                    }

                    completeRoutePolyline!!.setPoints(routeLatLngs)
                    addPolyline(completeRoutePolyline)
                }
            }


        }

    }

    /**
     * Removes the break marker and nulls it.
     */
    fun removeMisBreak() {
        if (breakMarker != null) {
            breakMarker!!.removeProxyMarker()
            breakMarker = null
        }
    }

    fun drawLeftRoute(routePoints: List<WayPoint>?) {
        // A null or empty list removes the left split line; otherwise it is created once and
        // refreshed afterwards.
        if (routePoints != null && routePoints.size > 0) {
            if (leftRoutePolyline != null) {
                val routeLatLngs = ArrayList<LatLong>()
                for (routePoint in routePoints) {
                    routeLatLngs.add(routePoint.latLngForMap)
                }
                leftRoutePolyline!!.setPoints(routeLatLngs)
                leftRoutePolyline!!.updatePolyline(this)
            } else {
                val routeLatLngs = ArrayList<LatLong>()
                leftRoutePolyline = RouteSplitPolyline()
                leftRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_complete))
                for (routePoint in routePoints) {
                    routeLatLngs.add(routePoint.latLngForMap)
                }
                leftRoutePolyline!!.setPoints(routeLatLngs)
                addPolyline(leftRoutePolyline)
            }
        } else {
            if (leftRoutePolyline != null) {
                leftRoutePolyline!!.removeProxy()
                leftRoutePolyline = null
            }
        }

    }

    fun drawLRightRoute(routePoints: List<WayPoint>?) {
        // Same as drawLeftRoute, for the right split line.
        if (routePoints != null && routePoints.size > 0) {
            if (rightRoutePolyline != null) {
                val routeLatLngs = ArrayList<LatLong>()
                for (routePoint in routePoints) {
                    routeLatLngs.add(routePoint.latLngForMap)
                }
                rightRoutePolyline!!.setPoints(routeLatLngs)
                rightRoutePolyline!!.updatePolyline(this)
            } else {
                val routeLatLngs = ArrayList<LatLong>()
                rightRoutePolyline = RouteSplitPolyline()
                rightRoutePolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_complete))
                for (routePoint in routePoints) {
                    routeLatLngs.add(routePoint.latLngForMap)
                }
                rightRoutePolyline!!.setPoints(routeLatLngs)
                addPolyline(rightRoutePolyline)
            }
        } else {
            if (rightRoutePolyline != null) {
                rightRoutePolyline!!.removeProxy()
                rightRoutePolyline = null
            }
        }

    }

    fun setStartPointMarker(startPoint: BasePoint) {
        // Never draggable. Later calls only move the marker and keep its first icon.
        if (startPointMarker == null) {
            startPointMarker = StartPointMarker()
            startPointMarker!!.setDraggable(false)
            startPointMarker!!.position = startPoint.latLngForMap
            startPointMarker!!.setIcon(View.inflate(context, R.layout.view_route_start_point, null))
            addMarker(startPointMarker)
        } else {
            startPointMarker!!.position = startPoint.latLngForMap
            startPointMarker!!.updateMarker(this)
        }
    }

    fun setEndPointMarker(endPoint: BasePoint, routeSize: Int) {
        if (endPointMarker == null) {
            endPointMarker = EndPointMarker()
            endPointMarker!!.setDraggable(false)
            endPointMarker!!.position = endPoint.latLngForMap
            val endView = View.inflate(context, R.layout.view_route_end_point, null)
            val endTvNo = endView.findViewById<TextView>(R.id.view_tv_no)
            // The end view is inflated again on every call so its label shows the current count,
            // for example 12 waypoints show "12".
            endTvNo.text = "" + routeSize
            endPointMarker!!.setIcon(endView)
            addMarker(endPointMarker)
        } else {
            endPointMarker!!.position = endPoint.latLngForMap
            val endView = View.inflate(context, R.layout.view_route_end_point, null)
            val endTvNo = endView.findViewById<TextView>(R.id.view_tv_no)
            endTvNo.text = "" + routeSize
            endPointMarker!!.setIcon(endView)
            endPointMarker!!.updateMarker(this)
        }

    }

    fun drawGround(groundItem: GroundItem, type: Int) {
        var borderPointNo = 0
        for (borderPoint in groundItem.borderPoints) {
            borderPoint.init()
            borderPoint.no = ++borderPointNo
            // Only the last point passes true, so the zone is drawn once. Example: 5 points, where
            // no becomes 5 and 5 - 1 equals size - 1. Type 1 uses the open line, other types the
            // closed polygon.
            if (borderPointNo - 1 == groundItem.borderPoints.size - 1) {
                if (type == 1) {
                    add3dBorderPoint(borderPoint, true)
                } else {
                    addBorderPoint(borderPoint)
                }
            } else {
                if (type == 1) {
                    add3dBorderPoint(borderPoint, false)
                } else {
                    addBorderPoint(borderPoint, false)
                }
            }

        }
        // 障碍物
        for (barrierPoint in groundItem.barrierPoints) {
            barrierPoint.init()
            addBarrierPoint(barrierPoint)
        }
        // Units are numbered by group and position before they are added, as in drawZone.
        for (j in 0 until groundItem.polygonBarrierPoints.size) {
            val polygonBarrier = groundItem.polygonBarrierPoints[j]
            for (k in polygonBarrier.poly.indices) {
                val polygonBarrierPointUnit = polygonBarrier.poly[k]
                polygonBarrierPointUnit.no = j
                polygonBarrierPointUnit.index = k
            }
        }
        for (polygonBarrier in groundItem.polygonBarrierPoints) {
            for (polygonBarrierPointUnit in polygonBarrier.poly) {
                polygonBarrierPointUnit.init()
                addPolygonBarrierPointUnit(polygonBarrierPointUnit)
            }

        }
        // Frames the zonePoints filled by the draw triggered by the last point.
        moveToPointList()

    }


    fun redrawZoneAndRoute(groundItem: GroundItem, isDrawDistanceAndArea: Boolean) {
        // Clears everything clearAll2 covers before loading, so a redraw does not stack on the old
        // overlays.
        mBorderPointList.clear()
        clearAll2()
        var borderPointNo = 0
        for (borderPoint in groundItem.borderPoints) {
            borderPoint.init()
            borderPoint.no = ++borderPointNo
            mBorderPointList.add(borderPoint)
            val latLong = borderPoint.latLngForMap
            val borderMarker = BorderMarker(context).apply {
                position = latLong
                setView(View.inflate(context, R.layout.view_zone_point_marker_small, null))
                addMarker(this)
                `object` = borderPoint
            }
            zoneBorderMarkers.add(borderMarker)
        }
        drawZoneAndLine()

        if (groundItem.referencePoint != null) {
            val referencePoint = groundItem.referencePoint
            referencePoint.init()
            addReferencePoint(referencePoint)
        }
        // 障碍物
        for (barrierPoint in groundItem.barrierPoints) {
            barrierPoint.init()
            addBarrierPoint(barrierPoint)
        }
        // no and index are not reassigned here, so each unit's current no decides its group.
        for (polygonBarrier in groundItem.polygonBarrierPoints) {
            for (polygonBarrierPointUnit in polygonBarrier.poly) {
                polygonBarrierPointUnit.init()
                addPolygonBarrierPointUnit(polygonBarrierPointUnit)
            }
        }

        if (groundItem.unPlanPolygonPoints != null) {
            drawUnPlanPolygon(groundItem.unPlanPolygonPoints)
        } else {
            clearUnPlanPolygon()
        }

        drawRoute(groundItem.routePoints)

        // drawZoneDistance reads borderMarkers, while drawZoneArea reads mBorderPointList, which
        // was just refilled.
        if (isDrawDistanceAndArea) {
            drawZoneDistance(0.5f, 1.5f)
            drawZoneArea()
        }

    }

    fun initZoneAndRoute(groundItem: GroundItem?, isDrawDistanceAndArea: Boolean) {
        if (groundItem != null) {
            var borderPointNo = 0
            for (borderPoint in groundItem.borderPoints) {
                borderPoint.init()
                borderPoint.no = ++borderPointNo
                mBorderPointList.add(borderPoint)
                val latLong = borderPoint.latLngForMap
                val borderMarker = BorderMarker(context).apply {
                    position = latLong
                    setView(View.inflate(context, R.layout.view_zone_point_marker_small, null))
                    addMarker(this)
                    `object` = borderPoint
                }
                zoneBorderMarkers.add(borderMarker)
            }
            drawZoneAndLine()

            if (groundItem.referencePoint != null) {
                val referencePoint = groundItem.referencePoint
                referencePoint.init()
                addReferencePoint(referencePoint)
            }
            // 障碍物
            for (barrierPoint in groundItem.barrierPoints) {
                barrierPoint.init()
                addBarrierPoint(barrierPoint)
            }
            for (j in 0 until groundItem.polygonBarrierPoints.size) {
                val polygonBarrier = groundItem.polygonBarrierPoints[j]
                for (k in polygonBarrier.poly.indices) {
                    val polygonBarrierPointUnit = polygonBarrier.poly[k]
                    polygonBarrierPointUnit.no = j
                    polygonBarrierPointUnit.index = k
                }
            }
            for (polygonBarrier in groundItem.polygonBarrierPoints) {
                for (polygonBarrierPointUnit in polygonBarrier.poly) {
                    polygonBarrierPointUnit.init()
                    addPolygonBarrierPointUnit(polygonBarrierPointUnit)
                }
            }

            // drawZoneDistance2 reads mBorderPointList, so the labels follow the loaded zone.
            if (isDrawDistanceAndArea) {
                drawZoneDistance2(0.5f, 1.5f)
                drawZoneArea()
            }

            if (groundItem.unPlanPolygonPoints != null) {
                drawUnPlanPolygon(groundItem.unPlanPolygonPoints)
            } else {
                clearUnPlanPolygon()
            }

            drawRoute(groundItem.routePoints)

            moveToPointList()

        }
    }

    fun init3dZoneAndRoute(groundItem: GroundItem?, isDrawDistanceAndArea: Boolean, taskType: Int) {
        if (groundItem != null) {
            val borderPoints = groundItem.borderPoints
            var borderPointNo = 0
            var index = 0
            for (borderPoint in borderPoints) {
                borderPoint.init()
                borderPoint.no = ++borderPointNo
                mBorderPointList.add(borderPoint)
                // With taskType other than 0, points are kept only as hidden entries in
                // borderMarkers. With taskType 0 they become fixed markers, and the last one
                // builds the open line and labels.
                if (index == borderPoints.size - 1) {
                    if (taskType != 0) {
                        addHBorderPoint(borderPoint)
                    } else {
                        addNo3dBorderPoint(borderPoint, true)
                    }

                } else {
                    if (taskType != 0) {
                        addHBorderPoint(borderPoint)
                    } else {
                        addNo3dBorderPoint(borderPoint, false)
                    }
                }
                index++
            }

            if (groundItem.referencePoint != null) {
                val referencePoint = groundItem.referencePoint
                referencePoint.init()
                addReferencePoint(referencePoint)
            }

            // drawZoneDistance2 reads mBorderPointList, so labels appear even when the markers are
            // hidden.
            if (isDrawDistanceAndArea) {

                drawZoneDistance2(0.5f, 1.5f)

            }

            if (groundItem.unPlanPolygonPoints != null) {
                drawUnPlanPolygon(groundItem.unPlanPolygonPoints)
            } else {
                clearUnPlanPolygon()
            }

            drawRoute(groundItem.routePoints)

            // taskType 0 frames the zonePoints filled by draw3dLine; other types centre on the
            // first point at zoom 16 when one exists.
            if (taskType == 0) {
                moveToPointList()
            } else if (borderPoints.size > 0) {
                moveToPoint(borderPoints[0].latLngForMap)
            }
        }

    }

    fun showOriginGroundPolygon() {
        // Each call creates and adds a new polygon at z-index 1 from zonePoints.
        originPolygon = SplitPolygon(context)
        originPolygon!!.setStrokeColor(R.color.origin_polygon_stroke)
        originPolygon!!.setFillColor(R.color.origin_polygon_fill)
        originPolygon!!.setzIndex(1f)
        // originPoints is set only once and keeps pointing at zonePoints until
        // hideOriginGroundPolygon.
        if (originPoints == null) {
            originPoints = zonePoints
        }
        originPolygon!!.points = zonePoints
        addPolygon(originPolygon)
        originPolygon!!.updatePolygon(this)
    }

    fun hideOriginGroundPolygon() {
        // Nulls both fields only when a polygon exists.
        if (originPolygon != null) {
            originPolygon!!.removeProxyMarker()
            originPolygon = null
            originPoints = null
        }
    }

    fun drawSplitMarker(misFlag: Int, lat: Int, lng: Int) {
        // Same break-marker handling as drawCompleteRoute, without touching any route line.
        val breakLatLong: LatLong = LatLong(lat / 1e7, lng / 1e7)

        val breakPoint = BreakPoint.build(breakLatLong.latitude, breakLatLong.longitude, BasePoint.TYPE_WGS)

        if (misFlag == 1) {

            if (breakMarker == null) {
                breakMarker = BreakMarker()
                breakMarker!!.position = breakPoint.latLngForMap
                addMarker(breakMarker)
            } else {
                breakMarker!!.position = breakPoint.latLngForMap
                breakMarker!!.updateMarker(this)
            }
            breakMarker!!.`object` = breakPoint
        } else {
            removeMisBreak()
        }
    }

    fun updateBreakPoint(breakPoint: BreakPoint) {
        // Does nothing when no break marker is shown.
        if (breakMarker != null) {
            breakMarker!!.`object` = breakPoint
            breakMarker!!.position = breakPoint.latLngForMap
            breakMarker!!.updateMarker(this)
        }
    }

    fun getBreakLatLong(): LatLong? {
        // Returns the WGS coordinates of the stored break point, or null without a marker.
        if (breakMarker != null) {
            val breakPoint = breakMarker!!.`object`
            return breakPoint.wgsLatLng
        }
        return null
    }

    fun getBreakMarker(): MarkerInfo? {
        return breakMarker
    }


    fun getBackPoint(): LatLong? {
        // Return-point and help-point getters read the object set by addBackPoint or addHelpPoint,
        // in WGS form.
        if (backMarker != null) {
            return backMarker!!.`object`.wgsLatLng
        }
        return null
    }

    fun getHelpPoint(): LatLong? {
        if (helpMarker != null) {
            return helpMarker!!.`object`.wgsLatLng
        }
        return null
    }

    fun saveNoFlyZone(noflyPointRB: RadioButton) {
        val noFlyZone = getZonePointList2()
        // Needs exactly four editable boundary markers; any other count only shows the tip toast.
        if (noFlyZone.size == 4) {
            val noFlyZoneList = LinkedList<Point?>()
            for (borderPoint in noFlyZone) {
                borderPoint.init()
                // Each point is initialised again before its Mercator form is read.
                val mercatorPointForMap = borderPoint.mercatorPointForMap
                noFlyZoneList.add(mercatorPointForMap)
            }
            // The Mercator list is saved as JSON in preferences, the button text switches to its
            // clear label, and the same list is drawn.
            AppPrefs.getInstance().setNoFlyZone(JsonUtil.toJson(noFlyZoneList))

            noflyPointRB.text = BaseApp.getResString(R.string.nofly_point_btn_clear)
            drawNoflyZone(noFlyZoneList)
        } else {
            BaseApp.toastShort(BaseApp.getResString(R.string.no_fly_tip))
        }
    }

    fun selectSplitZone(positionZone: Int) {
        var i = 0
        val size = splitMarkerGroups.size
        while (i < size) {
            // Markers of the chosen group get the small icon at z-index 2; all others turn gray at
            // 1.
            if (i == positionZone) {
                val iterator = splitMarkerGroups[i].iterator()
                while (iterator.hasNext()) {
                    val splitMarker = iterator.next()
                    splitMarker.setView(View.inflate(context, R.layout.view_zone_point_marker_small, null))
                    splitMarker.setzIndex(2f)
                    splitMarker.updateMarker(this)
                }
            } else {
                val iterator = splitMarkerGroups[i].iterator()
                while (iterator.hasNext()) {
                    val splitMarker = iterator.next()
                    splitMarker.setView(View.inflate(context, R.layout.view_zone_point_marker_small_gray, null))
                    splitMarker.setzIndex(1f)
                    splitMarker.updateMarker(this)
                }
            }
            i++
        }
        // The polygons are then rebuilt from the marker groups so the chosen zone is highlighted.
        reDrawSplitZoneAndLine(positionZone)
    }

    fun reDrawSplitZoneAndLine(chooseIndex: Int) {
        // Removes only the polygons; the marker groups are kept and reused below.
        clearSplitZoneAndLine()
        var size = splitMarkerGroups.size
        for (i in 0 until size) {
            val splitMarkers = splitMarkerGroups[i]
            val latLngs = ArrayList<LatLong>()
            val polygon = SplitPolygon(context)
            // The chosen polygon uses the main colours at z-index 5, the rest the split colours at
            // 4.
            if (i == chooseIndex) {
                polygon.setFillColor(R.color.color_polygon_fill)
                polygon.setStrokeColor(R.color.color_polygon_stroke)
                polygon.setzIndex(5f)
                latLngs.clear()
                for (marker in splitMarkers) {
                    latLngs.add(marker.position)
                }
                polygon.points = latLngs
                addPolygon(polygon)
            } else {
                polygon.setFillColor(R.color.color_split_polygon_fill)
                polygon.setStrokeColor(R.color.color_split_polygon_stroke)
                polygon.setzIndex(4f)
                latLngs.clear()
                for (marker in splitMarkers) {
                    latLngs.add(marker.position)
                }
                polygon.points = latLngs
                addPolygon(polygon)
            }
            splitPolygons.add(polygon)
            splitPointGroups.add(latLngs)
        }
    }

    fun selectSplitZoneAndLine(chooseIndex: Int) {
        // Recolours the existing polygons without rebuilding them; the chosen one is lifted to
        // z-index 2.
        val size = splitPolygons.size
        for (i in 0 until size) {
            val polygon = splitPolygons[i]
            if (i == chooseIndex) {
                polygon.setFillColor(R.color.color_polygon_fill)
                polygon.setStrokeColor(R.color.color_polygon_stroke)
                polygon.setzIndex(2f)
            } else {
                polygon.setFillColor(R.color.color_split_polygon_fill)
                polygon.setStrokeColor(R.color.color_split_polygon_stroke)
                polygon.setzIndex(1f)
            }
            polygon.updatePolygon(this)
        }
    }

    fun updatePointCheckState(curPoint: BasePoint) {

        for (borderMarker in borderMarkers) {
            val basePoint = borderMarker.`object`
            // Border points match by equals, while obstacle units and circles below match by
            // identity. The matching point has its icon refreshed from its own isChecked; every
            // other checked point is unchecked and redrawn.
            if (basePoint == curPoint) {
                val checkIndex = borderMarkers.indexOf(borderMarker)
                updateBorderPointIcon(checkIndex, basePoint)
            } else {
                if (basePoint.isChecked) {
                    basePoint.isChecked = false
                    val uncheckIndex = borderMarkers.indexOf(borderMarker)
                    updateBorderPointIcon(uncheckIndex, basePoint)
                }
            }
        }

        for (list in polygonBarrierMarkers) {
            for (polygonBarrierMarker in list) {
                val basePoint = polygonBarrierMarker.`object`
                // Relies on each unit's no and index still matching its position in
                // polygonBarrierMarkers.
                if (basePoint === curPoint) {
                    updatePolygonBarrierPointUnitIcon(basePoint.no, basePoint.index, basePoint)
                } else {
                    if (basePoint.isChecked) {
                        basePoint.isChecked = false
                        updatePolygonBarrierPointUnitIcon(basePoint.no, basePoint.index, basePoint)
                    }
                }
            }
        }

        for (barrierMarker in barrierMarkers) {
            val basePoint = barrierMarker.`object`
            if (basePoint === curPoint) {
                val checkIndex = barrierMarkers.indexOf(barrierMarker)
                updateBarrierPointIcon(checkIndex, basePoint)
            } else {
                if (basePoint.isChecked) {
                    basePoint.isChecked = false
                    val uncheckIndex = barrierMarkers.indexOf(barrierMarker)
                    updateBarrierPointIcon(uncheckIndex, basePoint)
                }
            }
        }

    }

    fun removeBorderPoint(moveNo: Int, halfPointList: List<BorderPoint>, is3dFly: Boolean) {

        // All markers are rebuilt from halfPointList in its order, renumbered views and all.
        for (borderMarker in borderMarkers) {
            borderMarker.removeProxyMarker()
        }
        borderMarkers.clear()
        for (borderPoint in halfPointList) {
            val latLng = borderPoint.latLngForMap
            val borderMarker = BorderMarker(context).apply {
                position = latLng
                val pointMarkerView = PointMarkerView(context)
                pointMarkerView.setPointNo(borderPoint.no)
                setView(pointMarkerView)
                isDraggable = dragEnabled
                addMarker(this)
                `object` = borderPoint
            }
            borderMarkers.add(borderMarker)
        }

        // is3dFly chooses the open line; otherwise the polygon and area are redrawn, and labels
        // are redrawn on both paths.
        if (is3dFly) {
            draw3dLine()
            drawZoneDistance(0.5f, 0.5f)
        } else {
            drawZoneAndLine2()
            drawZoneDistance(0.5f, 0.5f)
            drawZoneArea2()
        }


    }

    fun removeBarrierPoint(moveNo: Int) {
        // Removes the same index from markers and circles so the lists stay aligned.
        if (moveNo != -1 && moveNo <= barrierCircles.size - 1) {
            barrierMarkers.removeAt(moveNo).removeProxyMarker()
            barrierCircles.removeAt(moveNo).removeProxyMarker()
        }
    }

    /**
     * Removes one vertex. When fewer than three remain, the polygon is removed as well. If
     * keepGroup is false, the group and its remaining markers are also dropped, so later groups
     * shift down one index. keepGroup must be non-null when that case is reached. The no values of
     * the remaining units are not renumbered here.
     */
    fun removePolyonBarrierPointUnit(no: Int, index: Int, keepGroup: Boolean?) {
        if (no < polygonBarrierMarkers.size) {
            val list = polygonBarrierMarkers[no]
            if (index < list.size) {
                val removedMarker = list[index]
                list.removeAt(index)
                removedMarker.removeProxyMarker()

                // Example: a group of 3 losing one vertex drops to 2, so its polygon is removed.
                if (list.size < 3) {

                    if (!keepGroup!!) {
                        for (marker in list) {
                            marker.removeProxyMarker()
                        }
                        polygonBarrierMarkers.removeAt(no)
                    }

                    if (no < barrierPolygons.size) {
                        val polygon = barrierPolygons[no]
                        polygon?.removeProxyMarker()
                        if (keepGroup == true) barrierPolygons[no] = null else barrierPolygons.removeAt(no)
                    }

                }

                // Redraws every remaining group.
                drawZoneAndLineForBarrier()
            }
        }

    }

    fun removeAMarker() {
        // A and B markers are created on first use, moved on later calls, and removed and nulled
        // by these methods.
        if (aMarker != null) {
            aMarker!!.removeProxyMarker()
            aMarker = null
        }
    }


    fun removeBMarker() {
        if (bMarker != null) {
            bMarker!!.removeProxyMarker()
            bMarker = null
        }
    }

    fun addAMarker(point: BasePoint) {
        val latLong = point.latLngForMap
        if (aMarker == null) {
            aMarker = AbAMarker()
            aMarker!!.position = latLong
            addMarker(aMarker)
        } else {
            aMarker!!.position = latLong
            aMarker!!.updateMarker(this)
        }

    }

    fun addBMarker(point: BasePoint) {
        val latLong = point.latLngForMap
        if (bMarker == null) {
            bMarker = AbBMarker()
            bMarker!!.position = latLong
            addMarker(bMarker)
        } else {
            bMarker!!.position = latLong
            bMarker!!.updateMarker(this)
        }


    }


}
