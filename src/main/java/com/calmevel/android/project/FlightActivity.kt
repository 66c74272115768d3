/*
 * Runs the flight screen, which shows a map, video and status widgets for one or more drones.
 * Drone events arrive as strings on the main thread, either through EventBus into onEvent or
 * through the drone listener into onDroneEvent. Handlers read attributes, refresh the link,
 * voltage, speed, altitude, radar and coordinate widgets, and send return, land, takeoff and
 * start-mission commands through one of three transports: the multi-drone client when
 * Global.isMulti is set, the UART manager when Global.isShortBand is set, and the vehicle, mission
 * or control API otherwise. A stack of mods (GroundMod or TaskMod) inherited from BaseModActivity
 * sits over the map, and many handlers forward data only when a TaskMod is on top. onResume reads
 * the "type" extra into classType before pushing the matching mod.
 */
package com.calmevel.android.project

import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.Fragment

import com.data.data.kit.algorithm.geometry.Point
import com.calmevel.android.k3a.http.modle.entity.TaskData
import com.calmevel.android.project.agriculture.event.AltEvent
import com.calmevel.android.project.agriculture.event.MultiEvent
import com.calmevel.android.project.agriculture.event.GroundListRefreshFinishEvent
import com.calmevel.android.project.agriculture.ground.GroundMod
import com.calmevel.android.project.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.project.agriculture.main.ui.SettingFragment
import com.calmevel.android.project.agriculture.task.mods.TaskMod
import com.calmevel.android.project.agriculture.task.ui.EditCameraView
import com.calmevel.android.project.agriculture.task.ui.EditRouteTurnView
import com.calmevel.android.project.agriculture.task.ui.EditRouteView
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.dialogs.cmds.DialogLand
import com.calmevel.android.project.dialogs.cmds.DialogLaunch
import com.calmevel.android.project.dialogs.cmds.DialogReturn
import com.calmevel.android.project.dialogs.cmds.DialogStatus
import com.calmevel.android.project.gimbal.camera.ui.fragment.CameraFragment
import com.calmevel.android.project.gimbal.camera.utils.FragmentManagerUtil
import com.calmevel.android.project.gimbal.pojo.GlobalSetting
import com.calmevel.android.project.http.modle.entity.GroundItem
import com.calmevel.android.project.http.modle.entity.MainData
import com.calmevel.android.project.http.modle.entity.RemoteData
import com.calmevel.android.project.http.modle.entity.RtkBean
import com.calmevel.android.project.http.modle.entity.TaskItem
import com.calmevel.android.project.http.modle.entity.UserInfo
import com.calmevel.android.project.map.EMapType
import com.calmevel.android.project.map.geotransport.IMapUtils
import com.calmevel.android.project.map.geotransport.MercatorProjection
import com.calmevel.android.project.maps.MarkerInfo
import com.calmevel.android.project.maps.fragments.FlightMapFragment
import com.calmevel.android.project.utils.AppUtils
import com.calmevel.android.project.utils.CommonUtil
import com.calmevel.android.project.utils.DataUtils
import com.calmevel.android.project.utils.DialogUtils
import com.calmevel.android.project.utils.OSUtil
import com.calmevel.android.project.utils.ParamsUtil
import com.calmevel.android.project.utils.PartialCommunication
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.utils.TimeUtils
import com.calmevel.android.project.utils.TrafficStatsUtils
import com.calmevel.android.project.utils.UnitUtils
import com.calmevel.android.project.utils.VTransToggle
import com.calmevel.android.project.view.VoicePromptView
import com.raltatix.android.client.apis.ControlApi
import com.raltatix.android.client.apis.MissionApi
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.Speed
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.drone.property.VehicleMode
import com.raltatix.services.android.lib.model.AMultiReturnListener
import com.raltatix.services.android.lib.model.AbstractCommandListener
import com.raltatix.services.android.lib.model.AbstractReturnListener

import io.reactivex.disposables.Disposable

import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmField
import kotlin.text.Charsets

import kotlinx.android.synthetic.main.activity_flight.*

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * 飞行页面
 */
class FlightActivity : BaseModActivity() {
    /**
     * Created on the first settings click and added to mFrameLayout; later clicks show the same
     * instance and refresh its stream instead of adding another.
     */
    private var settingFragment: SettingFragment? = null
    /**
     * Holds the one edit popup this activity manages; showEditPopup dismisses the previous one
     * before creating a new one, so the old popup does not stay open under the new one.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Terrain-follow flag copied from task status or task data by applyTaskStatus; it is passed to
     * the altitude refresh helpers and to the radar popup's switch state.
     */
    private var terrainType:Byte = 0
    /**
     * Last flight mode read on the vehicle-mode event; ALTITUDE_UPDATED passes it to
     * DataUtils.updateAlt, so altitude refreshes use whatever mode arrived most recently.
     */
    private var flightMode = 0

    /**
     * JvmField exposes the object as a plain Java field rather than through a getter.
     */
    @JvmField
    var partialCommunication = PartialCommunication()

    /**
     * Written only by onEditValueChanged when the edit tag is 1; it starts at 4.0 until the route
     * popup reports a value.
     */
    private var editedValue = 4.0F

    /**
     * 返回监听
     */
    private fun createBackListener(type: Int): AbstractCommandListener {
        // Every outcome of a return or land mode command is posted to the voice prompt list at
        // level 2, so the pilot hears success, failure or timeout the same way on all three
        // transports.
        return object : AbstractCommandListener() {
            override fun onSuccess() {
                voicePromptView.addItemData(BaseApp.getResString(R.string.excute_success), 2)
            }

            override fun onError(executionError: Int) {
                voicePromptView.addItemData(BaseApp.getResString(R.string.excute_fail), 2)
            }

            override fun onTimeout() {
                voicePromptView.addItemData(BaseApp.getResString(R.string.excute_timeout), 2)
            }
        }
    }

    /**
     * 开始任务监听
     *
     */
    private fun createMissionListener(): AbstractCommandListener {
        // On success, the listener looks up whether the target drone is already flying, from the
        // client's MainData in multi mode or from the STATE attribute otherwise, and then lets the
        // top TaskMod refresh its command buttons.
        return object : AbstractCommandListener() {
            override fun onSuccess() {
                val isDroneFly: Boolean = if (Global.isMulti) {
                    // Reads the entry for Global.fcid with !!, so the success callback needs that
                    // drone's MainData to still be present in mapData.
                    val mainData: MainData = dpApp.clientManager.mapData[Global.fcid]!!
                    mainData.isFlying
                } else {
                    val state = dpApp.drone
                        .getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    state.isFlying
                }
                // The success prompt is voiced only while the drone is still on the ground; a
                // drone already in the air gets no prompt here.
                if (!isDroneFly) {
                    voicePromptView.addItemData(
                        BaseApp.getResString(R.string.excute_success),
                        2
                    )
                }
                // The top of the stack is checked before getMod is called, so showCmd runs only
                // when the task mod is the one on show and not when it sits under another mod.
                if (modsStack.size > 0 && modsStack.peek() is TaskMod) {
                    val mod = getMod(TaskMod::class.java)
                    mod?.showCmd()
                }
            }

            override fun onError(executionError: Int) {
                voicePromptView.addItemData(
                    BaseApp.getResString(R.string.excute_fail),
                    2
                )
            }

            override fun onTimeout() {
                voicePromptView.addItemData(
                    BaseApp.getResString(R.string.excute_timeout),
                    2
                )
            }
        }
    }

    /**
     * Uses !!, so callers need the map fragment to be created before they ask for the map feature.
     */
    override fun getMapFeature(): FlightMapFragment {
        return mapFragment!!
    }

    override fun getModsWrap(): ViewGroup {
        return findViewById<View>(R.id.modsFL) as FrameLayout
    }

    override fun getVoicePromptView(): VoicePromptView {
        return findViewById(R.id.voicePromptView)
    }

    fun onMapClick() {
        // Passes the map container, the video frame and mContainer to the inherited onMapEvent,
        // which receives all three views.
        onMapEvent(findViewById<View>(R.id.mapContainer) as FrameLayout, findViewById(R.id.frameVideo), findViewById(R.id.mContainer))
    }

    override fun onDroneServiceInterrupted(errorMsg: String) {}
    /**
     * Only the autopilot-message event is handled here; every other event name falls through.
     * Bundle.getInt yields 0 for a missing key and getString yields null, so a sparse bundle still
     * reaches showWarnLogs.
     */
    override fun onDroneEvent(event: String, extras: Bundle) {
        when (event) {
            "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE" -> {
                val id = extras.getInt("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE_ID")
                val level  = extras.getInt("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE_LEVEL")
                val data = extras.getString("com.raltatix.services.android.lib.attribute.event.extra.AUTOPILOT_MESSAGE")
                showWarnLogs(level,id,data,null)
            }
        }
    }

    /**
     * Precondition: in multi mode task must be non-null, and otherwise taskStatus must be
     * non-null; the unused argument may be null. Both the terrain altitude and the terrain flag
     * come from the same source, and the altitude label is rewritten before the top TaskMod
     * receives both objects.
     */
    private fun applyTaskStatus(taskStatus: TaskStatus?, task: TaskData?) {
        if (Global.isMulti) {
            terrainAlt = task!!.terrain_alt
            terrainType = task.terrain_enable
        } else {
            terrainAlt = taskStatus!!.terrain_alt
            terrainType = taskStatus.terrain_enable
        }
        // terrainAlt is converted by UnitUtils.convertFtToM before display; the same field later
        // seeds the radar altitude popup opened from llRadar.
        tvRadarAlt.text = UnitUtils.convertFtToM(terrainAlt, true).toString()
        if (modsStack.size > 0) {
            val baseMod = modsStack.peek()
            // Returns early when the top mod is not a TaskMod, so a ground or other mod on top
            // never receives task status.
            if (baseMod == null || baseMod !is TaskMod) {
                return
            }
            val mod = getMod(TaskMod::class.java)
            mod?.updateTaskStatus(taskStatus, task)
        }
    }

    /**
     * A cruise byte of exactly 1 turns cruise on; any other value, including 0, turns it off.
     * Global.isCruise is shared state read elsewhere, and the control view gets the raw byte
     * either way.
     */
    private fun updateCruiseStatus(status: DroneStatus) {
        val cruise = status.isCruise()
        if (cruise == 1.toByte()) {
            Global.isCruise = true
            viewSpeed.setImgLeftStatus(true)
        } else {
            Global.isCruise = false
            viewSpeed.setImgLeftStatus(false)
        }
        controlUnionView.refreshStatus(cruise)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroundListRefreshFinish(event: GroundListRefreshFinishEvent) {
        // Only the field panel on show is reset; a mod over it (marking, editing) keeps its work.
        (modsStack.lastOrNull() as? GroundMod)?.groundListRefreshFinishEvent()
    }

    /**
     * Starts the mission at the altitude carried by the event after closing any open list. The
     * radar preference overrides the event's type with -1 for every transport below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getAlt(event: AltEvent) {
        hideAllFragment()
        val alt = event.alt
        var type = event.type
        if (AppPrefs.getInstance().isRadar) {
            type = -1
        }
        if (Global.isMulti) {
            val clientManager = dpApp.clientManager
            if (event.isMulti) {
                // Counts drones left out of the broadcast, so the code can tell when nothing was
                // sent at all.
                var skipped = 0
                for (entry in clientManager.mapData.entries) {
                    val key = entry.key
                    val data = clientManager.mapTaskData[key]
                    val breakFlag = data?.mission_break_flag
                    val navIndex = data?.mission_nav_index
                    // 中断且已执行过航点的飞机不再下发
                    if (breakFlag != null && breakFlag.toInt() == 0) {
                        if (navIndex!! > 1) {
                            skipped++
                            continue
                        }
                    }
                    clientManager.startMission(key, createMissionListener(), alt, type)
                }
                // The prompt plays when every entry was skipped, and also when mapData is empty,
                // because 0 equals 0.
                if (skipped == clientManager.mapData.size) {
                    voicePromptView.addItemData(getString(R.string.pd_send_route), 2)
                }
            } else {
                // Without the event's multi flag, only the currently selected drone, Global.fcid,
                // gets the mission.
                clientManager.startMission(Global.fcid, createMissionListener(), alt, type)
            }
        } else if (Global.isShortBand) {
            // Short-band UART path; it takes the same listener, altitude and type as the other
            // transports.
            dpApp.uartManager.startMission(createMissionListener(), alt, type)
        } else {
            // Default single-drone path through the mission API of the connected drone.
            MissionApi.getApi(drone).startMission(createMissionListener(), alt, type)
        }
    }

    /**
     * Yields null when the GPS attribute is absent or has no position yet, so callers must handle
     * a missing fix.
     */
    val fccPostion: LatLong?
        get() {
            val gps: Gps? = drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS")
            return gps?.position
        }

    /**
     * Acts only in multi mode. An armed drone has its drawn path cleared and its home point
     * redrawn. A disarmed drone gets its total flight time announced under its name from
     * mapDroneName.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMainData(multiEvent: MultiEvent) {
        if (Global.isMulti) {
            val mainData = multiEvent.mainData
            val mapDroneName = dpApp.clientManager.mapDroneName
            if (mainData.isArmed) {
                if (mapFragment != null) {
                    mapFragment!!.clearMultiPath(mainData.fcid)
                }
                requestReturnPoint()
            } else {
                val startTime = mainData.startTime
                val endFlyTime = mainData.endFlyTime
                val plane = mapDroneName[mainData.fcid]
                showFlightTime(startTime, endFlyTime, plane?.dronename)
            }
        }
    }

    /**
     * Central dispatcher for string events posted to EventBus; it runs on the main thread so it
     * can touch views directly. A null event and any name not listed below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String?) {
        if (event == null) return
        when (event) {
            "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED" -> {
                // Status and radar are read on every status event, but only the block guarded by
                // the timestamp below does the warning, voltage and cruise refresh.
                val status: DroneStatus =
                    drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                val radar: Radar =
                    drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
                // 限制状态刷新频率为每秒一次
                if (System.currentTimeMillis() - time_last_refresh >= 1000L) {
                    // time_last_refresh is stored before the refresh, so a refresh that throws
                    // still waits a full second before the next attempt.
                    time_last_refresh = System.currentTimeMillis()
                    val volt = status.volt
                    val reverse1 = status.reverse1
                    DataUtils.showWarnStatus(
                        this,
                        status,
                        imgRemote,
                        imgRemoteSignal,
                        recyStatus,
                        imgDisconnect,
                        arsTvLink,
                        videoLevelIv,
                        imgSignal,
                        aPiData!!
                    )
                    updateVoltage(reverse1, volt)
                    updateCruiseStatus(status)
                }
                // Radar and camera position updates sit outside the one-second gate, so they
                // follow every status event.
                val state: State = drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE")
                val isFly = state.isFlying
                val mode = state.flightMode
                updateRadarView(radarView, radar, isFly, mode)
                // The camera overlay receives the drone position only while its fragment exists
                // and is visible; the last argument is passed as 0.
                if (cameraFragment != null && !cameraFragment!!.isHidden) {
                    val lat = status.latitude
                    val lon = status.longitude
                    cameraFragment?.updateFccPos(lat, lon, 0)
                }
            }
            "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT" -> {
                // In short-band mode the link label is left as it is, but the signal, video and
                // smart-battery icons drop to level 0 and the radar view is hidden in every mode.
                if (!Global.isShortBand) setDisconnectedStatus()
                imgRemote.setImageLevel(0)
                imgRemoteSignal.setImageLevel(0)
                videoLevelIv.setImageLevel(0)
                ivSmartBat.setImageLevel(0)
                if (radarView.visibility == View.VISIBLE) {
                    radarView.visibility = View.GONE
                }
            }
            "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL" -> {
                // Switches back to connected only when the label still reads the disconnect text
                // set by setDisconnectedStatus; the findViewById check skips layouts that have no
                // link label.
                if (findViewById<View>(R.id.arsTvLink) != null && arsTvLink.text.toString() == BaseApp.getResString(R.string.state_disconnect)) {
                    recyStatus.background =
                        ContextCompat.getDrawable(this, R.drawable.status_green)
                    arsTvLink.text = BaseApp.getResString(R.string.state_connect_success)
                    imgDisconnect.visibility = View.GONE
                }
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_BACK" -> {
                // Return request: the multi client and the UART manager both take the same numeric
                // mode 6, while the vehicle API takes VehicleMode.ROTOR_RTL.
                if (Global.isMulti) {
                    dpApp.clientManager.setMode(Global.fcid,
                        6,
                        createBackListener(1)
                    )
                } else {
                    if (Global.isShortBand) {
                        dpApp.uartManager.setMode(6, createBackListener(1))
                    } else {
                        VehicleApi.getApi(drone)
                            .setVehicleMode(VehicleMode.ROTOR_RTL, createBackListener(1))
                    }
                }
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_LAND" -> {
                // Land request: the numeric mode 9 goes to the multi and UART transports, and
                // VehicleMode.PLANE_MANUAL goes to the vehicle API; results are voiced through
                // createBackListener.
                if (Global.isMulti) {
                    dpApp.clientManager.setMode(Global.fcid,
                        9,
                        createBackListener(0)
                    )
                } else {
                    if (Global.isShortBand) {
                        dpApp.uartManager.setMode(9, createBackListener(0))
                    } else {
                        VehicleApi.getApi(drone)
                            .setVehicleMode(VehicleMode.PLANE_MANUAL, createBackListener(0))
                    }
                }
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_LAUNCH" -> {
                // Takeoff uses an altitude of 2.5 on all three transports; none of them reports
                // the result to the pilot, since two pass null and the control API gets empty
                // callbacks.
                if (Global.isMulti) {
                    dpApp.clientManager.take_off(Global.fcid, 2.5f, null)
                } else {
                    if (Global.isShortBand) {
                        dpApp.uartManager.take_off(2.5f, null)
                    } else {
                        ControlApi.getApi(drone).takeoff(2.5, object : AbstractCommandListener() {
                            override fun onSuccess() {}
                            override fun onError(executionError: Int) {}
                            override fun onTimeout() {}
                        })
                    }
                }
            }
            "com.raltatix.services.android.lib.attribute.event.GPS_POSITION" -> {
                // Only the short-band transport is handled here. Coordinates arrive as integers
                // scaled by 1E07, for example 300000000 becomes 30.0; Locale.US keeps the dot as
                // the decimal separator in the 7-digit text.
                if (Global.isShortBand) {
                    val mainData = dpApp.uartManager.mainData
                    val taskData = dpApp.uartManager.taskData
                    val lat = mainData.latitude!!.toDouble() / 1E07
                    val lon = mainData.longitude!!.toDouble() / 1E07
                    val mode = mainData.flihgt_mode
                    tvLat.text = String.format(Locale.US, "%.7f", lat)
                    tvLon.text = String.format(Locale.US, "%.7f", lon)
                    DataUtils.showMode(tvFlightMode, this, mode!!.toInt())
                    DataUtils.showWarnStatus(
                        this,
                        mainData,
                        imgRemote,
                        imgRemoteSignal,
                        recyStatus,
                        imgDisconnect,
                        arsTvLink,
                        videoLevelIv,
                        imgSignal,
                        aPiData!!
                    )
                    // The relative altitude is split into a value and unit pair before display,
                    // the same form viewHeight receives in the other branches.
                    val pair: Pair<String, String> = UnitUtils.convertMToFootNew(mainData.relative_alt!!)
                    viewHeight.setContent(pair.first, pair.second)
                    // Short-band task data reaches the top TaskMod with a null task status,
                    // because this transport supplies TaskData only.
                    if (modsStack.size > 0) {
                        val baseMod = modsStack.peek()
                        if (baseMod != null && baseMod is TaskMod) {
                            val mod = getMod(TaskMod::class.java)
                            mod?.updateTaskStatus(null, taskData)
                        }
                    }
                    val currentPoint = LatLong(lat, lon)
                    DataUtils.updateDis(currentPoint, viewDistance, mapFragment)
                }
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED", "com.raltatix.services.android.lib.attribute.event.DOT_DISCONNECTED" -> {
                // Both disconnect events also reset modeCount and call the inherited dismiss, on
                // top of zeroing the signal icons.
                setDisconnectedStatus()
                imgRemote.setImageLevel(0)
                imgRemoteSignal.setImageLevel(0)
                videoLevelIv.setImageLevel(0)
                modeCount = 0
                dismiss()
            }

            "com.raltatix.services.android.lib.attribute.event.TASK_STATUS_UPDATE" -> {
                // Single-drone task status; applyTaskStatus takes the TaskStatus branch when
                // Global.isMulti is false.
                val taskStatus: TaskStatus =
                    drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS")
                applyTaskStatus(taskStatus, null)
            }

            "com.raltatix.services.android.lib.attribute.event.ALTITUDE_UPDATED" -> {
                // Uses the flightMode and terrainType fields as last set by earlier events, so
                // altitude display depends on the order in which those events arrived.
                DataUtils.updateAlt(
                    drone,
                    viewHeight,
                    viewHeight2,
                    viewSprayLeft,
                    ivRadar,
                    flightMode,
                    terrainType
                )
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_MODE" -> {
                val state: State =
                    this.drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE")
                // Stored in the field rather than a local, so later ALTITUDE_UPDATED events can
                // use it.
                flightMode = state.flightMode
                DataUtils.showMode(tvFlightMode, this, flightMode)

            }
            "com.raltatix.services.android.lib.attribute.event.DOT_CONNECTED" ->{
                // Same connected look as STATE_CONNECTED, but this event does not request the
                // return point.
                recyStatus.background =
                    ContextCompat.getDrawable(this, R.drawable.status_green)
                arsTvLink.text = BaseApp.getResString(R.string.state_connect_success)
                imgDisconnect.visibility = View.GONE
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTING" -> {
                arsTvLink.text = BaseApp.getResString(R.string.state_connecting)
                recyStatus.background =
                    ContextCompat.getDrawable(this, R.drawable.status_red)
                imgDisconnect.visibility = View.VISIBLE
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED" -> {
                recyStatus.background =
                    ContextCompat.getDrawable(this, R.drawable.status_green)
                arsTvLink.text = BaseApp.getResString(R.string.state_connect_success)
                imgDisconnect.visibility = View.GONE
                // The return point is requested on connect only when DataApi.isGpsType is false.
                if(!DataApi.isGpsType){
                    requestReturnPoint()
                }
            }
            "com.raltatix.services.android.lib.attribute.event.SMART_STATUS_UPDATE" ->{
                // The smart-battery icon shows level 1 when Global.isSmart is set and level 0
                // otherwise; the heartbeat-timeout branch also resets it to 0.
                if (Global.isSmart){
                    ivSmartBat.setImageLevel(1)
                }else{
                    ivSmartBat.setImageLevel(0)
                }
            }
            "com.raltatix.services.android.lib.attribute.event.GPS_COUNT" -> {
                val gps: Gps = this.drone.getAttribute("com.raltatix.services.android.lib.attribute.GPS")
                // The satellite count is shown even without a fix; the elvis return below leaves
                // onEvent before the coordinate and distance update.
                tvSatNum.text = gps.satellitesCount.toString()
                val position: LatLong = gps.getPosition() ?: return
                val lat = position.latitude
                val lon = position.longitude
                tvLat.text = String.format(Locale.US, "%.7f", lat)
                tvLon.text = String.format(Locale.US, "%.7f", lon)
                DataUtils.updateDis(position,viewDistance,mapFragment)
            }
            "com.raltatix.services.android.lib.attribute.event.SPEED_UPDATED" -> {
                // Speed is read fresh from the SPEED attribute in updateSpeedDisplay rather than
                // from the event.
                updateSpeedDisplay()
            }
            "com.raltatix.services.android.lib.attribute.event.TASK_DATA" -> {
                // Outside multi mode this event is ignored; a missing task entry for the current
                // drone leaves the widgets unchanged.
                if (Global.isMulti) {
                    val task = dpApp.clientManager.mapTaskData[Global.fcid]
                    if (task != null) {
                        applyTaskStatus(null, task)
                    }
                }
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_ARMING_LAND" -> {
                val state: State =
                    this.drone.getAttribute("com.raltatix.services.android.lib.attribute.STATE")
                // The flown path is cleared only when isArmed2 is false, while the home point is
                // re-requested on every arming or landing change.
                if (!state.isArmed2) {
                    mapFragment?.clearFlyPath()
                }
                requestReturnPoint()
            }
            "com.raltatix.services.android.lib.attribute.event.MULTI_STATUS_UPDATED" -> {
                // Multi-mode status for the selected drone. reserve1 carries the packed battery
                // percentages that updateVoltage unpacks, and the coordinates are scaled by 1E07
                // like the short-band branch.
                if (Global.isMulti) {
                    val clientManager = dpApp.clientManager
                    val mainData: MainData? = clientManager.mapData[Global.fcid]
                    if (mainData != null) {
                        val power: Double = mainData.getBattery_voltage()
                        val signal: Int = mainData.reserve1!!
                        DataUtils.showWarnStatus(
                            this,
                            mainData,
                            imgRemote,
                            imgRemoteSignal,
                            recyStatus,
                            imgDisconnect,
                            arsTvLink,
                            videoLevelIv,
                            imgSignal,
                            aPiData!!
                        )
                        updateVoltage(signal, power)
                        val isFly: Boolean = mainData.isFlying
                        // This local shadows the flightMode field, so the field keeps the value
                        // from STATE_VEHICLE_MODE while the radar view gets the multi drone's
                        // mode.
                        val flightMode: Int = mainData.flihgt_mode!!.toInt()
                        DataUtils.showMode(tvFlightMode, this, mainData.flihgt_mode!!.toInt())
                        val satellitesCount: Short = mainData.gps_sats!!
                        tvSatNum.text = satellitesCount.toString()
                        val speed = mainData.velocity_xy!!.toDouble()
                        val pair: Pair<String, String> = UnitUtils.convertMToMPHNew(speed)
                        viewSpeed.setContent(pair.first,pair.second)
                        val alt = mainData.relative_alt!!.toFloat()
                        val lat = mainData.latitude!!.toDouble()
                        val lon = mainData.longitude!!.toDouble()
                        // Scaled integers become degrees here, for example 1200000000 / 10000000 =
                        // 120.0.
                        val currentPoint = LatLong(lat / 10000000, lon / 10000000)
                        DataUtils.updateMultiDis(currentPoint,viewDistance,mapFragment)
                        val radar: Radar? = clientManager.mapRadar[Global.fcid]
                        // Without a radar entry for the current drone, neither the radar view nor
                        // the altitude widgets are refreshed by this event.
                        if (radar != null) {
                            //更新雷达状态
                            updateRadarView(radarView, radar, isFly, flightMode)
                            DataUtils.refreshAlt(radar,viewHeight,viewHeight2,viewSprayLeft,alt,ivRadar,
                                mainData.flihgt_mode!!.toInt(),drone,terrainType)
                        }
                    }
                    // The drone list view is refreshed with the whole mapData even when the
                    // selected drone has no entry.
                    if (findViewById<View>(R.id.multiView) != null) {
                        val map: ConcurrentHashMap<String, MainData> = clientManager.mapData
                        multiView.setData(map)
                    }
                }
            }
            "com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE" -> {
                // The short-band path reads the message from the UART's MainData; otherwise the
                // client's current drone supplies it, together with its name for the warning log.
                if (Global.isShortBand) {
                    val mainData = dpApp.uartManager.mainData
                    if (mainData != null) {
                        val ids = mainData.ids
                        val message = mainData.message
                        val logLevel = mainData.logLevel
                        showWarnLogs(logLevel, ids, message, null)
                    }
                } else {
                    val clientManager = dpApp.clientManager
                    val fcId = clientManager.curFcID
                    val mapData = clientManager.mapData
                    if (mapData.containsKey(fcId)) {
                        val mainData = mapData[fcId]
                        if (mainData != null) {
                            val mapDroneName = clientManager.mapDroneName
                            val plane = mapDroneName[fcId]
                            val name = plane?.dronename
                            val ids = mainData.ids
                            val message = mainData.message
                            val logLevel = mainData.logLevel
                            showWarnLogs(logLevel, ids, message, name)
                        }
                    }
                }
            }
            "0x08"->{
                // Only closes the wait dialog opened elsewhere in this activity or its base.
                hideWaitDialog()
            }
            "0x09"->{
                // Announces parameter changes at prompt level 3. Values are compared as exact
                // doubles, so a pump mode or terrain value outside the listed cases produces no
                // prompt.
                val parameters: Parameters? = ParamsUtil.getParameters(drone)
                if (parameters != null) {
                    val waterPumpState = parameters.getParameter("SPRAY_PUMP_MODE")
                    if (waterPumpState != null) {
                        val pumpMode = waterPumpState.value
                        when (pumpMode) {
                            2.0 -> {
                                voicePromptView.addItemData(BaseApp.getResString(R.string.link_success),
                                    3)
                            }
                            1.0 -> {
                                voicePromptView.addItemData(BaseApp.getResString(R.string.mu_unit_success),
                                    3)
                            }
                            0.0 -> {
                                voicePromptView.addItemData(BaseApp.getResString(R.string.mu_pwm_success),
                                    3)
                            }
                        }
                    }
                    val terrain = parameters.getParameter("TERRAIN_ENABLE")
                    if (terrain != null) {
                        val value = terrain.value
                        when (value) {
                            1.0 -> {
                                voicePromptView.addItemData(BaseApp.getResString(R.string.radar_open),
                                    3)
                            }
                            0.0 -> {
                                voicePromptView.addItemData(BaseApp.getResString(R.string.radar_close),
                                    3)
                            }
                        }
                    }
                }
            }
            "0x10"->{
                // Each parameter that is missing leaves the earlier value in aPiData or isAvoid
                // unchanged. FWVERSION is truncated to Int, AVOID_ENABLE counts as on only when
                // exactly 1.0, and NAV_RTK_MODE is narrowed to a byte, so 3.0 becomes 3.
                val parameters: Parameters? = ParamsUtil.getParameters(drone)
                if (parameters != null) {
                    val fwVersion = parameters.getParameter("FWVERSION")
                    val avoidEnable = parameters.getParameter("AVOID_ENABLE")
                    val nav_rtk_mode = parameters.getParameter("NAV_RTK_MODE")
                    if (fwVersion != null) {
                        val value = fwVersion.value.toInt()
                        aPiData!!.fc_version = value
                    }
                    if (avoidEnable != null) {
                        isAvoid = avoidEnable.value == 1.0
                    }
                    nav_rtk_mode?.let {
                        val value = nav_rtk_mode.value
                        aPiData!!.rtk_data_mode = value.toInt().toByte()
                    }
                }
            }
            "com.raltatix.services.android.lib.attribute.event.UART_SHORT_TIMEOUT" ->{
                // The toast is shown for every transport, but the status is marked disconnected
                // only in short-band mode.
                BaseApp.toastShort(R.string.short_band)
                if (Global.isShortBand) {
                    setDisconnectedStatus()
                }
            }
            "com.raltatix.services.android.lib.attribute.event.GET_GIMAL_SN" ->{
                val sn = BaseApp.getInstance().gimSn
                BaseApp.getInstance().writeLog("GET_GIMAL_SN")
                val gimalSn = AppPrefs.getInstance().gimalSn
                // The device query runs only when the gimbal SN is non-blank and differs from the
                // one saved in preferences, so an unchanged SN is not queried again.
                if (StringUtil.isNotTrimBlank(sn)&&gimalSn!=sn){
                    recordPresenter!!.queryDeviceStatus(sn,"9",3,null)
                }
            }
            "com.raltatix.services.android.lib.attribute.event.GET_GIMAL_FOCUS" ->{
                // Copied into a local so the null check smart-casts; the property could change
                // between the check and the call.
                val cameraFragment = cameraFragment
                if (cameraFragment != null) {
                    cameraFragment.showFocus()
                }
            }
        }
    }

    private fun playStream(rtspStreamUrl: String) {
    }

    /**
     * Marks this as the main screen and resets the frame counter before the FPV surface is set up.
     * The closeT21 call always runs, and for remote types 10 or 11 openT21 is posted to run after
     * 5000 ms.
     */
    override fun initData() {
        super.initData()
        Global.isMain = true
        Global.frame_count = 0
        initFpv(sfv_video)
        dpApp.closeT21()
        if (dpApp.remoteType ==10||dpApp.remoteType==11){
            dpApp.handler.postDelayed({ dpApp.openT21() },5000)
        }
    }

    /**
     * Seeds the radar altitude popup and is overwritten by applyTaskStatus; it starts at 1.0 until
     * task data arrives.
     */
    private var terrainAlt =1.0F

    override fun initView() {
        super.initView()
        // initPresent must run first, because gotoDrone and several click paths dereference
        // recordPresenter with !!.
        initPresent()
        DialogUtils.gotoDrone(multiView, getMapFeature(), recordPresenter!!)
        // The control listener handles states 0, 1, 4, 5, 6 and 7. Other states do nothing.
        controlUnionView.setControlListener { state: Int ->
            when (state) {
                0 //返航
                -> DialogReturn().show(supportFragmentManager, "return")
                1 //切换页面
                -> showFragment(classType)
                4 //起飞
                -> DialogLaunch().show(
                    supportFragmentManager,
                    "launch"
                )
                5 //降落
                -> DialogLand().show(supportFragmentManager, "land")
                6 //相机
                -> {
                    // The camera button works only while Global.isOpen is set. toggleGimba
                    // alternates between showing the camera fragment, creating it and its
                    // FragmentManagerUtil on first use, and hiding it through hideGim.
                    if (Global.isOpen) {
                        if (toggleGimba) {
                            if (cameraFragment == null) {
                                cameraFragment = CameraFragment.newFragment(false)
                                mainWin = FragmentManagerUtil(supportFragmentManager, R.id.fl_content)
                            }
                            mainWin!!.showFragment(cameraFragment as Fragment).commitTransactions()
                            controlUnionView.visibility = View.GONE
                            toggleGimba = false
                            llCompass?.visibility = View.GONE
                        } else {
                            hideGim()
                        }
                    }
                }
                7 //记录当前位置
                -> {
                    // Appends "lat,lon,timestamp" to the second log; nothing is written while the
                    // GPS has no position.
                    val position: LatLong? = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS").position
                    if (position != null) {
                        val lat = position.latitude
                        val lon = position.longitude
                        BaseApp.getInstance().writeLog2(lat.toString() + "," + lon + "," + System.currentTimeMillis())
                    }
                }
            }
        }
        // gimalSource must be read before initRemoteCtr, which receives it and sets up the video
        // views from it.
        gimalSource = dpApp.gimalSource
        val remoteData: RemoteData = DataUtils.initRemoteCtr(
            ivLowFpv,
            dualCamera,
            sfv_video,
            sFpvView,
            mVideoView,
            frameVideo,
            intent,
            this,
            gimalSource
        )
        // The surface callback is registered only for gimbal sources 0 and 4.
        if (gimalSource == 0 || gimalSource == 4) {
            addSurfaceCallback(sFpvView)
        }
        remoteType = remoteData.remoteType
        gimbalType = remoteData.gimbalype
        // Raises the FPV surface above other windows; the tb_select click lowers it again when
        // switching views.
        if (Global.isZorder && sFpvView.visibility == View.VISIBLE) {
            sFpvView.setZOrderOnTop(true)
        }

        mUsbConnectionManager = remoteData.mUsbConnectionManager
        tbFpv = findViewById(R.id.tb_fpv)
        txVideoView = findViewById(R.id.mVideoView)
        tbFlash = findViewById(R.id.tb_video_flash)
        fpvDotLine = findViewById(R.id.fpvDotLine)
        if (Global.isMulti) {
            tvCloseMulti.visibility = View.VISIBLE
        } else {
            tvCloseMulti.visibility = View.GONE
        }
        // 瞄准镜辅助线
        hasAimOpen =
            GlobalSetting.GetInstance().symbolSettingParameters.isHasAimOpen
        dpApp.uartManager.addFpvListener(this)
        // For gimbal types 2 and 4, the traffic counters are initialised and the first bandwidth
        // message is posted to mainHandler after TrafficStatsUtils.INTERVAL.
        if (gimbalType == 2||gimbalType == 4) {
            TrafficStatsUtils.initRxTx()
            mainHandler?.sendEmptyMessageDelayed(
                CALCULATE_BANDWIDTH,
                TrafficStatsUtils.INTERVAL
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_flight

    override fun onStart() {
        super.onStart()
        // Registers this activity for drone callbacks such as onDroneEvent each time it starts.
        this.drone.registerDroneListener(this)

    }

    /**
     * The order matters: classType must be read from the intent before pushDefaultMod, which
     * chooses the mod from it. The link status and home point are refreshed on every resume.
     */
    override fun onResume() {
        super.onResume()
        isAvoid = AppPrefs.getInstance().isAvoidEnable
        Global.isMain = true
        Global.isSplitRoute =false
        loadClassTypeFromIntent()
        pushDefaultMod()
        setMarkerClickListener()
        updateLinkStatus()
        requestReturnPoint()
    }

    /**
     * The top mod handles back first; only when its onBack returns false, or when no mod is
     * stacked, does the activity exit.
     */
    override fun onBackPressed() {
        if (this.modsStack.size > 0) {
            if (!modsStack.peek().onBack()) {
                exitActivity()
            }
        } else {
            exitActivity()
        }
    }

    /**
     * Besides finishing, the method resets the shared Global flags used by the editing, help, move
     * and list modes, clears the multi path of the selected drone and releases the USB connection
     * manager when one exists.
     */
    private fun exitActivity() {
        super.onBackPressed()
        hideWaitDialog()
        Global.isEditable = false
        Global.isTaskEditable = false
        finish()
        Global.isBreakMove = false
        Global.isHelpMode = false
        Global.isMoveMode = false
        Global.isShow = false
        Global.isOpen = false
        Global.isOffline = false
        if(Global.isMulti){
            mapFragment?.clearMultiPath(Global.fcid)
        }
        if(mUsbConnectionManager!=null)mUsbConnectionManager!!.release()
    }

    /**
     * Lower numbers give a higher icon level: below 90 gives level 5, 90 to 99 gives 2, and 100 or
     * more gives 0. For example, remoteRssi 95 sets the video icon to level 2.
     */
    override fun onRssi(rssi: Int, remoteRssi: Int) {
        if (remoteRssi < 90) videoLevelIv.setImageLevel(5) else if (remoteRssi < 100) videoLevelIv.setImageLevel(2) else videoLevelIv.setImageLevel(0)
        if (rssi < 90) imgRemoteSignal.setImageLevel(5) else if (rssi < 100) imgRemoteSignal.setImageLevel(2) else imgRemoteSignal.setImageLevel(0)
    }

    override fun onRssiOff() {
        playStream("rtsp://192.168.144.108:554/stream=0")
    }

    override fun onRssiOn() {
        playStream("rtsp://192.168.144.108:554/stream=0")
    }

    /**
     * Forwards the marker to the TaskMod wherever it sits in the stack and returns true, so the
     * map treats the click as consumed even when no TaskMod exists.
     */
    override fun onMarkerClick(markerInfo: MarkerInfo): Boolean {
        val mod = getMod(TaskMod::class.java)
        mod?.onMarkerClick(markerInfo)
        return true
    }

    /**
     * 当前选中的地块
     */
    val selectGroundItem: GroundItem?
        get() {
            val fragment = groundListComp
            return fragment!!.getSelectItem()
        }

    /**
     * Page -1 carries the gimbal binding result: a first RtkBean with code 1 saves its SN, any
     * other code shows the not-bound toast, and a null result clears the saved SN. Other pages
     * with a TaskItem open that task's multi-route view.
     */
    override fun loadSuccess(obj: Any?, page: Int) {
        if(page ==-1){
            BaseApp.getInstance().writeLog("loadSuccess")
            if(obj!=null){
                val data =obj as MutableList<RtkBean>?
                val rtkBean = data!![0]
                val code = rtkBean.code
                BaseApp.getInstance().writeLog("code="+code)
                if(code==1){
                    BaseApp.getPrefs().saveGimalSn(rtkBean.sn)
                }else{
                    BaseApp.toastLong(R.string.gimal_not_bind)
                }

            }else{
                BaseApp.getPrefs().saveGimalSn(null)
                BaseApp.toastLong(R.string.gimal_not_bind)
            }
        }else if(obj is TaskItem){
            val fragment = taskListComp
            fragment?.goMultiRoute(obj, this)
        }
    }

    override fun showToast(result: String) {
        BaseApp.toastShort(result)
    }

    /**
     * 按类型显示列表，1为任务列表，0为地块列表
     */
    fun showFragment(index: Int) {
        hideAllFragment()
        when (index) {
            1->{
                Global.isShow =true
                if (taskListComp != null) {
                    if (!taskListComp!!.isAdded) {
                        addListFragment(1)
                    } else {
                        if (taskListComp!!.isHidden) {
                            showListFragment(1)
                        }
                    }
                }
            }
            0->{
                if (groundListComp != null) {
                    if (!groundListComp!!.isAdded) {
                        addListFragment(0)
                    } else {
                        if (groundListComp!!.isHidden) {
                            showListFragment(0)
                        }
                    }
                }
            }
        }
    }


    /**
     * 隐藏分割界面
     */
    fun hideSplitView() {
        // Acts only when a GroundMod is on top of the stack; other mods keep their split view as
        // it is.
        if (modsStack.peek() is GroundMod){
            val mod = getMod(GroundMod::class.java)
            mod?.hideSplitGround()
        }
    }

    /**
     * The top bar is always restored. The rest is restored only outside split-route mode. The
     * compass returns unless both editable flags are true; for example, isEditable true and
     * isTaskEditable false still shows it.
     */
    fun showViews() {
        VTransToggle.toggleView(recyTopBar, VTransToggle.Orientation.Top, false)
        if (!Global.isSplitRoute) {
            if (!Global.isEditable || !Global.isTaskEditable) {
                if (llCompass.visibility == View.GONE) {
                    llCompass.visibility = View.VISIBLE
                }
            }
            VTransToggle.toggleView(recyBottomData, 0, false)
            VTransToggle.toggleView(controlUnionView, 2, false)
            if (Global.isOpen) {
                VTransToggle.toggleViewPlus(
                    mapContainer,
                    2,
                    false,
                    this
                )
            } else {
                VTransToggle.toggleViewPlus(frameVideo, 2, false, this)
            }
        }
        // isAvoid is re-read from preferences because the settings screen this returns from may
        // have changed it.
        isAvoid = AppPrefs.getInstance().isAvoidEnable
        dualCamera.setFront(true)
    }

    /**
     * Hides the lists, the bottom data, the control view and the map or video container; these
     * calls pass true, the value used on every hiding path in this activity.
     */
    fun hideView() {
        hideAllFragment()
        VTransToggle.toggleView(recyBottomData, 0, true)
        VTransToggle.toggleView(controlUnionView, 2, true)
        if (Global.isOpen){
            VTransToggle.toggleViewPlus(mapContainer,
                2,
                true,this)
        }else{
            VTransToggle.toggleViewPlus(frameVideo,
                2,
                true,this)
        }
        if (llCompass.visibility == View.VISIBLE) {
            llCompass.visibility = View.GONE
        }

    }

    /**
     * Only flips the visibility when it is not already in the requested state.
     */
    fun showCompass() {
        if (llCompass.visibility == View.GONE) {
            llCompass.visibility = View.VISIBLE
        }
    }

    fun hideCompass() {
        if (llCompass.visibility == View.VISIBLE) {
            llCompass.visibility = View.GONE
        }
    }

    /**
     * Closes the lists but brings back the bottom data, control view, container and compass; false
     * is the value passed on every showing path here.
     */
    fun hideViewConfirm() {
        hideAllFragment()
        VTransToggle.toggleView(recyBottomData, 0, false)
        VTransToggle.toggleView(controlUnionView, 2, false)
        if (Global.isOpen){
            VTransToggle.toggleViewPlus(mapContainer,
                2,
                false,this)
        }else{
            VTransToggle.toggleViewPlus(frameVideo,
                2,
                false,this)
        }
        if (llCompass.visibility == View.GONE) {
            llCompass.visibility = View.VISIBLE
        }
    }

    private fun addSurfaceCallback(sfp: SurfaceView) {
        // Registers this activity as the SurfaceHolder callback, so the inherited surface
        // callbacks follow the FPV surface's lifecycle.
        sfp.holder.addCallback(this)
    }

    /**
     * 隐藏所有列表
     */
    fun hideAllFragment() {
        Global.isShow = false
        if (taskListComp != null) {
            if (taskListComp!!.isAdded && !taskListComp!!.isHidden) {
                supportFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.left_slide_in,
                    R.anim.left_slide_out
                ).hide(taskListComp!!).commitAllowingStateLoss()
                VTransToggle.toggleView(controlUnionView, 2, false)
            }
        }
        if (groundListComp != null) {
            if (groundListComp!!.isAdded && !groundListComp!!.isHidden) {
                supportFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.left_slide_in,
                    R.anim.left_slide_out
                ).hide(groundListComp!!).commitAllowingStateLoss()
                VTransToggle.toggleView(controlUnionView, 2, false)
            }
        }

        if (Global.isOpen){
            VTransToggle.toggleViewPlus(mapContainer,
                2,
                false,this)
        }else{
            VTransToggle.toggleViewPlus(frameVideo,
                2,
                false,this)
        }
    }

    /**
     * Hides the control view and the container, then adds the list to
     * groundlist_fragmentContainer: 1 adds the task list and any other value adds the ground list.
     * showFragment calls this only when isAdded is false, since a fragment cannot be added twice.
     */
    private fun addListFragment(value: Int) {
        VTransToggle.toggleView(controlUnionView, 2, true)
        if (Global.isOpen){
            VTransToggle.toggleViewPlus(mapContainer,
                2,
                true,this)
        }else{
            VTransToggle.toggleViewPlus(frameVideo,
                2,
                true,this)
        }
        if (value == 1) {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.left_slide_in,
                R.anim.left_slide_out
            )
                .add(R.id.groundlist_fragmentContainer, taskListComp!!)
                .commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.left_slide_in,
                R.anim.left_slide_out
            )
                .add(R.id.groundlist_fragmentContainer, groundListComp!!)
                .commitAllowingStateLoss()
        }
    }
    /**
     * Same view changes as addListFragment, but it shows a fragment that is already added and
     * hidden instead of adding it.
     */
    private fun showListFragment(value: Int) {
        if (Global.isOpen){
            VTransToggle.toggleViewPlus(mapContainer,
                2,
                true,this)
        }else{
            VTransToggle.toggleViewPlus(frameVideo,
                2,
                true,this)
        }
        VTransToggle.toggleView(controlUnionView, 2, true)
        if (value == 1) {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.left_slide_in,
                R.anim.left_slide_out
            )
                .show(taskListComp!!)
                .commitAllowingStateLoss()
        } else {
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.left_slide_in,
                R.anim.left_slide_out
            )
                .show(groundListComp!!)
                .commitAllowingStateLoss()
        }
    }

    override fun addRxSubscription(subscription: Disposable) {
        // Hands the disposable to the inherited subscription container, so its lifetime follows
        // this activity's subscriptions.
        this.addSubscription(subscription)
    }



    override fun loadNoDaraSuccess(event: String) {}
    override fun loadError(msg: String) {}


    private fun updateLinkStatus() {
        // Global.isExtralDeviceOn alone decides the initial link look on resume; live events then
        // overwrite it.
        if (Global.isExtralDeviceOn) {
            recyStatus.background = ContextCompat.getDrawable(
                this,
                R.drawable.status_green
            )
            arsTvLink.text = BaseApp.getResString(R.string.state_connect_success)
            imgDisconnect.visibility = View.GONE
        } else {
            setDisconnectedStatus()
            imgRemote.setImageLevel(0)
            imgRemoteSignal.setImageLevel(0)
            videoLevelIv.setImageLevel(0)
        }
    }

    private fun setDisconnectedStatus() {
        // The disconnect label text doubles as state: HEART_NORMAL compares against it to decide
        // whether to switch back to connected.
        arsTvLink.text = BaseApp.getResString(R.string.state_disconnect)
        recyStatus.background = ContextCompat.getDrawable(
            this,
            R.drawable.status_red
        )
        imgDisconnect.visibility = View.VISIBLE
    }

    /**
     * 显示电量，value 大于 0 时低字节为飞机电量，第 9 位起的字节为遥控器电量
     */
    private fun updateVoltage(value: Int, voltage: Double) {
        // Worked example: value 92320 has low byte 160, giving 80% for the drone, and (92320 shr
        // 9) and 0xff equals 180, giving 90% for the remote. Each byte's lowest bit is dropped
        // before halving, so 161 also gives 80%. When value is 0 or less, the raw voltage is shown
        // and the remote label is left unchanged.
        if (value <= 0) {
            tvVolt.text = voltage.toString()
        } else {
            val low = value and 0xff
            val high = value shr 9 and 0xff
            val droneBattery = (low - (low and 1)) / 2
            val remoteBattery = (high - (high and 1)) / 2
            tvVolt.text = "$droneBattery%"
            remoteBatTv.text = "$remoteBattery%"
        }
    }

    private fun updateSpeedDisplay() {
        // Ground speed from the SPEED attribute is turned into a value and unit pair, the same
        // form the multi-status branch feeds to viewSpeed.
        val pair: Pair<String, String> = UnitUtils.convertMToMPHNew(
            drone.getAttribute<Speed>("com.raltatix.services.android.lib.attribute.SPEED").groundSpeed
        )
        viewSpeed.setContent(pair.first, pair.second)
    }

    private fun saveNamedGroundItem(info: GroundItem?) {
        // A null item is ignored; a blank or whitespace-only name is replaced by the placeholder
        // string before saving.
        if (info == null) return
        if (StringUtil.isTrimBlank(info.name)) {
            info.name = BaseApp.getResString(R.string.no_complete_block)
        }
        save(info)
    }

    private fun showFlightTime(startTime: Long, endTime: Long, droneName: String?) {
        val promptView = getVoicePromptView()
        Timber.d("时间=" + droneName + "," + startTime + "," + endTime)
        // The duration is endTime minus startTime, formatted by TimeUtils. A null drone name shows
        // as the text null, because Kotlin string concatenation turns null into "null".
        val duration = TimeUtils.stringForTime(endTime - startTime)
        promptView.showHeadItemData()
        promptView.setHeadItemData(droneName + "," + BaseApp.getResString(R.string.total_flight_time) + duration)
    }

    /**
     * 读取返航点并绘制
     */
    private fun requestReturnPoint() {
        // Both branches request the home point of type 1 and then read parameter p9 from
        // mainParamDtas. Drawing is moved onto the UI thread because the return listener does not
        // promise to call back on it.
        if (Global.isMulti) {
            dpApp.clientManager.getReturnPoint(1.toByte(), object : AMultiReturnListener() {
                override fun onSuccess(type: Byte, lat: Int, lon: Int, fcid: String) {
                    runOnUiThread {
                        mapFragment!!.drawMultHomePoint(type, lat, lon, fcid)
                    }
                }
            })
            val list = ArrayList<Parameter>()
            list.add(mainParamDtas!!.p9)
            ParamsUtil.readP(list, drone)
        } else {
            VehicleApi.getApi(drone).getReturnPoint(1.toByte(), object : AbstractReturnListener() {
                override fun onSuccess(type: Byte, lat: Int, lon: Int) {
                    runOnUiThread {
                        mapFragment!!.drawHomePoint(type, lat, lon)
                    }
                }
            })
            val list = ArrayList<Parameter>()
            list.add(mainParamDtas!!.p9)
            ParamsUtil.readP(list, drone)
        }
    }

    private fun loadClassTypeFromIntent() {
        val intent = this.intent
        // A missing extra gives 0, which selects the ground mode in pushDefaultMod.
        this.classType = intent.getIntExtra("type", 0)
    }

    private fun pushDefaultMod() {
        // Mods are pushed only when absent, so repeated onResume calls do not stack duplicates. In
        // ground mode a pending ground item in preferences is saved, and save clears it so it is
        // processed once.
        if (classType == 0) {
            if (getMod(GroundMod::class.java) == null) {
                pushMod(GroundMod::class.java)
            }
            saveNamedGroundItem(AppPrefs.getInstance().groundInfo)
        } else {
            if (getMod(TaskMod::class.java) == null) {
                pushMod(TaskMod::class.java)
            }
        }
    }

    private fun setMarkerClickListener() {
        // Re-registered on each resume, routing marker clicks to onMarkerClick.
        mapFragment!!.setOnMarkerClickListener(this)
    }

    fun save(groundInfo: GroundItem) {
        val editable = groundInfo.isEditable
        val points = LinkedList<Point>()
        for (point in groundInfo.borderPoints) {
            val latLngForMap = point.latLngForMap
            points.add(
                Point(
                    MercatorProjection.longitudeToX(latLngForMap.longitude),
                    MercatorProjection.latitudeToY(latLngForMap.latitude)
                )
            )
        }
        // Online, the area is computed from the WGS coordinates of the border points and the block
        // is added to the ground list. Offline, the presenter stores it for later. Both paths
        // clear the pending ground item in preferences.
        if (CommonUtil.isNetworkConnected(this)) {
            val latLongs = ArrayList<LatLong>()
            for (point in groundInfo.borderPoints) {
                latLongs.add(LatLong(point.wgsLatLng.latitude, point.wgsLatLng.longitude))
            }
            val area = IMapUtils.computeArea(latLongs)
            groundListComp!!.addBlock(groundInfo, area, editable)
            AppPrefs.getInstance().saveGroundInfo(null)
        } else {
            recordPresenter!!.saveOfflineGroundData(groundInfo, editable)
            AppPrefs.getInstance().saveGroundInfo(null)
        }
    }

    /**
     * Click handler for views in this layout, dispatched by view id.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.llRemote -> showEditPopup(4,0F)
            R.id.llRadar -> {
                val radar: Radar? = if (Global.isMulti){
                    dpApp.clientManager.mapRadar[Global.fcid]
                }else{
                    drone.getAttribute("com.raltatix.services.android.lib.attribute.RADAR")
                }
                // The radar altitude popup opens only when the selected drone's radar state is 1,
                // and it is seeded with the current terrainAlt.
                if (radar!=null && radar.radarState.toInt() == 1)showEditPopup(3,terrainAlt)
            }
            R.id.imgCamera->{
                showEditPopup(5,0F)
            }
            R.id.btn_erase ->{
                if(Global.isMulti){
                    mapFragment?.clearMultiPath(Global.fcid)
                }else {
                    mapFragment?.clearFlyPath()
                }
            }
            R.id.tv_position ->{
                val pop = layoutInflater.inflate(R.layout.pop_position, null)
                val myLoation  = pop.findViewById<ImageView>(R.id.tv_positin_my)
                val dronLoation = pop.findViewById<ImageView>(R.id.tv_positin_fly)
                myLoation.setOnClickListener {
                    mapFragment!!.goToMyLocation()
                    AppUtils.dimiss()
                }
                dronLoation.setOnClickListener {
                    mapFragment!!.goToDroneLocation()
                    AppUtils.dimiss()
                }
                AppUtils.showPopPos(this,300, 160,cbPosition, pop)
            }
            // When Global.isOpen is already set, the click swaps the camera view unless auto FPV
            // is on. Otherwise it sets isOpen, lowers the FPV surface and rebuilds the map and
            // video layout through DataUtils.initVideoView.
            R.id.tb_select -> if(Global.isOpen) {
                if (!Global.isFpvAuto) toggleCamera(!Global.isHead)
            }else{
                Global.isOpen =true
                if(Global.isZorder){
                    if (sFpvView.visibility == View.VISIBLE) {
                        sFpvView.setZOrderOnTop(false)
                    }
                }
                dualCamera.setUsbVideoBack(true)
                showAnim(true)
                DataUtils.initVideoView(mContainer,mapContainer,frameVideo,this)
            }
            R.id.tb_video_flash -> {
                initFlash()
                openLed(Global.isFlashOn)
            }
            R.id.ivMapLayer -> {
                // Each click flips between normal and satellite tiles; satelliteMap starts true,
                // so the first click switches to the normal map.
                if (satelliteMap) {
                    mapFragment?.setMapType(EMapType.NORMAL)
                } else {
                    mapFragment?.setMapType(EMapType.SAT)
                }
                satelliteMap = !satelliteMap
            }
            R.id.ivBack -> onBackPressed()
            // Opens settings over the whole screen by hiding the lists, bars, compass and
            // container. It sets Global.isParams and clears Global.isMain so main-screen handlers
            // know settings is in front; showViews restores the views.
            R.id.iv_settings -> {
                val mFragmentManager = supportFragmentManager
                val transaction = mFragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out)
                if (settingFragment == null) {
                    settingFragment = SettingFragment()
                    transaction.add(R.id.mFrameLayout, settingFragment!!)
                } else {
                    transaction.show(settingFragment!!)
                    settingFragment!!.updateStreamIfExtralPage()
                }
                transaction.commitAllowingStateLoss()
                hideAllFragment()
                VTransToggle.toggleView(recyTopBar, VTransToggle.Orientation.Top, true)
                if (llCompass.visibility == View.VISIBLE) {
                    llCompass.visibility = View.GONE
                }
                dualCamera.setFront(false)
                VTransToggle.toggleView(recyBottomData, 0, true)
                VTransToggle.toggleView(controlUnionView, 2, true)
                if (Global.isOpen){
                    VTransToggle.toggleViewPlus(mapContainer,
                        2,
                        true,this)
                }else{
                    VTransToggle.toggleViewPlus(frameVideo,
                        2,
                        true,this)
                }
                Global.isParams = true
                Global.isMain = false
            }
            R.id.recyStatus ->{ //连接详情
                // Nothing happens without saved login info. An account whose idStatus is not 1
                // gets a toast; otherwise a connected drone opens the status dialog and a
                // disconnected one calls toggle(0).
                val loginInfo: UserInfo? = AppPrefs.getInstance().loginInfo
                if (loginInfo != null) {
                    if (loginInfo.idStatus != 1) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.certification_msg2))
                    } else if (drone.isConnected) {
                        DialogStatus().show(supportFragmentManager, "show status")
                    } else {
                        toggle(0)
                    }
                }
            }
            R.id.tvCloseMulti ->{
                DialogUtils.hideMultiView(multiView)
            }
        }
    }
    /**
     * Starts true to match the satellite map type assumed at startup; the ivMapLayer click flips
     * it after each change.
     */
    private var satelliteMap = true


    /**
     * Type 3 edits radar altitude, 4 edits the remote angle, 5 edits camera parameters, and any
     * other type edits a route value. Every type except 5 reads initialValues[0], so callers must pass at
     * least one float for those types.
     */
    private fun showEditPopup(editType: Int, vararg initialValues: Float) {
        // Returns at once while finishing so no popup is attached to a closing window, then
        // dismisses any open popup before building the new view.
        if (isFinishing) return
        popupWindow?.dismiss()
        val layout = when(editType){
            3-> EditRouteTurnView(context).apply {
                    setViewForEditType(editType, initialValues[0])
                    setOnValueEditedListener{i,f->onAltEdited(this@FlightActivity, i, f)}
                    setTurnType(terrainType.toInt())
                    setOnTurnCheckListener {onTurnToggled(this@FlightActivity, it) }
                }
            4-> EditRouteTurnView(context).apply {
                    setViewForEditType(editType, initialValues[0])
                    setOnValueEditedListener{i,f-> onTurnAngleEdited(this@FlightActivity, i, f)}
                    setOnTurnCheckListener {onFlipToggled(this@FlightActivity, it) }
                }
            5-> EditCameraView(context).apply {
                    setOnValueEditedListener { mAltitude, mInterval -> onCameraEdited(this@FlightActivity, mAltitude, mInterval) }
                }
            else -> EditRouteView(context).apply {
                    setViewForEditType(editType, initialValues[0])
                    setOnValueEditedListener{i,f-> onEditValueChanged(this@FlightActivity, editType, i, f)}
                }
        }
        // Popup height in dp by type: 120 for radar and remote, 200 for camera, 60 for route
        // values.
        val height = when (editType) {
            3, 4 -> 120F
            5 -> 200F
            else -> 60F
        }
        popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, OSUtil.dpToPixel(height).toInt())
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = true
        // A background drawable is set along with outside-touchable and focusable, so taps outside
        // the popup dismiss it.
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        // Type 7 on Android N and later fills from below the top bar to the screen bottom. For
        // example, a top bar at y 0 with height 100 px plus 10 dp at density 2 gives offset 120,
        // so the height is the screen height minus 120. Every other type drops down 10 dp below
        // the top bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && editType == 7) {
            val location = IntArray(2)
            findViewById<View>(R.id.recyTopBar).getLocationInWindow(location)//获取在当前窗口内的绝对坐标
            val offset = location[1] + findViewById<View>(R.id.recyTopBar).height + OSUtil.dpToPixel(10f).toInt()
            popupWindow!!.height = (OSUtil.getScreenHeight() - offset)
            popupWindow!!.showAtLocation(layout, Gravity.CENTER_HORIZONTAL, 0, offset)
        } else {
            PopupWindowCompat.showAsDropDown(popupWindow!!, findViewById(R.id.recyTopBar), 0, OSUtil.dpToPixel(10f).toInt(), Gravity.CENTER_HORIZONTAL)
        }
    }

    /**
     * 编辑的值改变
     */
    private fun onEditValueChanged(activity: FlightActivity, editType: Int, editTag: Int, value: Float) {
        // Only edit tag 1 is stored, into editedValue; other tags change nothing.
        when (editTag) {
            1 -> activity.editedValue = value
        }
    }

    /**
     * 角度改变
     */
    private fun onTurnAngleEdited(
        activity: FlightActivity,
        type: Int,
        value: Float
    ) {
       // Acts only for remote type 6 and writes a UTF-8 text command over the serial connection;
       // the value uses Float.toString, so 15 becomes "AT+ANGLE -P15.0" followed by CR LF.
       if (activity.remoteType == 6){
            activity.mSerialPortConnection?.sendData("AT+ANGLE -P$value\r\n".toByteArray(Charsets.UTF_8))
       }
    }
    /**
     * 翻转状态改变
     */
    private fun onFlipToggled(
        activity: FlightActivity,
        value: Boolean
    ) {
        // Image flip is forwarded to the USB serial control only for remote type 6; the call is
        // skipped when that control is null.
        if (activity.remoteType == 6){
            activity.mUsbSerialControl?.flip(value)
        }
    }
    /**
     * 高度改变
     */
    private fun onAltEdited(activity: FlightActivity, type: Int, altitude: Float) {
        // The label is updated at once with one decimal in Locale.US, for example 3.24 shows as
        // 3.2. The value is then written into parameter p7 and sent to the drone.
        activity.tvRadarAlt.text = String.format(Locale.US,"%.1f",altitude).toString()
        val paramDtas = activity.mainParamDtas!!
        val terrainAltParam = paramDtas.p7
        terrainAltParam.value = altitude.toDouble()
        CommonUtil.sendAllParams(activity.drone,terrainAltParam)
    }
    private fun onTurnToggled(
        activity: FlightActivity,
        value: Boolean
    ) {
        // The terrain switch writes 1.0 or 0.0 into parameter p6 and sends it; the label and
        // terrainType wait for the next task status.
        val paramDtas = activity.mainParamDtas!!
        val terrainEnableParam = paramDtas.p6
        terrainEnableParam.value = if (value)1.0 else 0.0
        CommonUtil.sendAllParams(activity.drone,terrainEnableParam)

    }

    /**
     * 拍照参数改变
     */
    private fun onCameraEdited(activity: FlightActivity, mAltitude: Double, mInterval: Double) {
        // Camera altitude and interval reach the task only when a TaskMod is on top; in any other
        // state the edit is dropped.
        if (activity.modsStack.size > 0) {
            val baseMod = activity.modsStack.peek()
            if (baseMod is TaskMod) {
                val mod = activity.getMod(TaskMod::class.java)
                mod?.caculateCamera(mAltitude, mInterval)
            }
        }
    }
}
