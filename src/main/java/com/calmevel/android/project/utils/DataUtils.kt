package com.calmevel.android.project.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.main.ui.UserPageActivity
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.project.http.modle.entity.GroundItem
import com.calmevel.android.project.http.modle.entity.MainData
import com.calmevel.android.project.http.modle.entity.MainParamDtas
import com.calmevel.android.project.http.modle.entity.RemoteData
import com.calmevel.android.project.http.modle.entity.TaskItem
import com.calmevel.android.project.http.util.BuildApi
import com.calmevel.android.project.map.GraphicHome
import com.calmevel.android.project.map.geotransport.BorderPoint
import com.calmevel.android.project.maps.DroneMap
import com.calmevel.android.project.view.camera.DualCameraView
import com.calmevel.android.project.view.signal.JICardValueItem
import com.calmevel.android.project.view.video.T4VideoView
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.rallenor.medialibrary.MediaHelper
import com.raltatix.android.client.Drone
import com.raltatix.android.client.utils.HttpUtils
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.Altitude
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SmartStatus
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.util.CommonUtils
import com.siyi.imagetransmission.connection.ConnectionManager
import com.skydroid.fpvlibrary.widget.GLHttpVideoSurface
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi
import timber.log.Timber
import java.io.IOException
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Shared rules of the flight screens, the RTK link and the cloud: status lights and texts,
 * distances and heights, field types, the offline route of the running task, request codes,
 * device bindings (remote controller, gimbal), video start-up and RTK reports.
 */
object DataUtils {

    private const val ATTR = "com.raltatix.services.android.lib.attribute."

    /** Remote types with their own controller whose serial must be bound to the account. */
    private val RC_BOUND_TYPES = setOf(8, 9, 10, 11, 12)

    /** Remote types whose video arrives as RTSP on the controller's network. */
    private val RTSP_REMOTE_TYPES = setOf(3, 4, 5, 8, 9, 12)

    /** Task states of the drone while a route runs (5) or is paused on it (6). */
    private const val TASK_RUNNING = 5
    private const val TASK_PAUSED = 6

    /** First firmware date (yymmdd) that keeps 3D routes on board. This app's choice. */
    const val MIN_3D_FC_VERSION = 220101

    /** Names of the cached parameters in MainParamDtas (this app's choice of names). */
    const val PARAM_TERRAIN_ENABLE = "TERRAIN_ENABLE"
    const val PARAM_TERRAIN_ALT = "TERRAIN_ALT"
    const val PARAM_RTL_ALT = "RTL_ALT"

    // ---------------------------------------------------------------- cloud requests

    /**
     * The code sent as "code" with a signed request to path, and mixed into its signature:
     * the first 8 hex digits of MD5(path).
     */
    fun getHttpCode(path: String): String = MD5Util.toMd5(path.toByteArray(), false).substring(0, 8)

    /**
     * Opens the payment page of a device: type 0 an RTK module, 1 an IoT box; sn is the device,
     * the flight controller and user come from the stored login.
     */
    fun goPayWeb(activity: Activity, sn: String, type: Int) {
        val prefs = AppPrefs.getInstance()
        val userId = prefs.getLoginInfo()?.userId ?: 0
        val kind = if (type == 1) "kbox" else "rtk"
        val intent = Intent(activity, UserPageActivity::class.java)
        intent.putExtra("url", Global.serBackUp + "/ffh5/parts/payinfo/upload?type=" + kind +
                "&sn=" + sn + "&fcid=" + prefs.getFirmWare() + "&userid=" + userId)
        activity.startActivity(intent)
    }

    // ---------------------------------------------------------------- bindings (licence checks)

    /**
     * Whether the drone may be connected through the current remote controller: remotes that
     * report a serial (types 8 to 12) need that serial bound to the account (stored by
     * BaseApp.loadSuccess from /ffh5/parts/get/info, code 1); when the serial read from the
     * controller is known it must be the bound one. Other remotes have no serial to check.
     */
    fun isRcEnable(): Boolean {
        val app = BaseApp.getInstance()
        return isRcEnable(app.remoteType, AppPrefs.getInstance().remoteSn?.let { if (it.code == 1) it.sn else null },
            APiData.getInstance().rcSn)
    }

    fun isRcEnable(remoteType: Int, boundSn: String?, currentSn: String?): Boolean {
        if (remoteType !in RC_BOUND_TYPES) return true
        if (boundSn.isNullOrBlank()) return false
        return currentSn.isNullOrBlank() || currentSn == boundSn
    }

    /**
     * Whether gimbal commands may be sent: the gimbal's serial was read and is the one bound to
     * the account (AppPrefs gimal_sn, saved when the cloud answers code 1).
     */
    fun isGimalEnable(): Boolean {
        val sn = BaseApp.getInstance().gimSn
        val bound = AppPrefs.getInstance().gimalSn
        return !sn.isNullOrBlank() && sn == bound
    }

    /**
     * Whether the flight controller runs 3D routes itself (firmware date from DRONESTATUS at or
     * after MIN_3D_FC_VERSION); such a route is not read back from it.
     */
    fun isAvailableVersion(drone: Drone): Boolean {
        if (!drone.isConnected) return false
        val status: DroneStatus = drone.getAttribute(ATTR + "DRONESTATUS") ?: return false
        return status.fc_version >= MIN_3D_FC_VERSION
    }

    // ---------------------------------------------------------------- checksums

    /** Sum of the characters, low 8 bits, as two upper-case hex digits (gimbal text commands). */
    fun Add_Check(chars: CharArray): String {
        var sum = 0
        for (c in chars) sum += c.code
        return String.format(Locale.US, "%02X", sum and 0xFF)
    }

    /** CRC-16/XMODEM (poly 0x1021, init 0) of the first len bytes, as the camera frames carry it. */
    fun calculateCRC16(data: ByteArray, len: Int): Int {
        var crc = 0
        for (i in 0 until minOf(len, data.size)) {
            crc = crc xor ((data[i].toInt() and 0xFF) shl 8)
            for (b in 0 until 8) {
                crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1
            }
        }
        return crc and 0xFFFF
    }

    // ---------------------------------------------------------------- RTK

    /** The RTK module serial of a SMART_STATUS: hex of 5 bytes for the F9P, else the ASCII text. */
    fun getRtkSn(rtkSn: ByteArray?): String {
        if (rtkSn == null || rtkSn.isEmpty()) return ""
        return if (Global.isF9p) CommonUtils.byteArraytoHex(rtkSn, minOf(5, rtkSn.size))
        else CommonUtils.byteToStr(rtkSn)
    }

    /** The serial of the drone's RTK module (SMART_STATUS, else the last one seen); null if none. */
    fun getRtkSn(drone: Drone, apiData: APiData): String? {
        val smart: SmartStatus? = drone.getAttribute(ATTR + "SMART_STATUS")
        val sn = getRtkSn(smart?.rtk_sn ?: apiData.rtk_sn)
        return sn.ifBlank { null }
    }

    /** Sends RTCM corrections down the link's correction channel (sendGGA). */
    fun sendRTCM(connection: AndroidMavLinkConnection?, data: ByteArray) {
        if (connection == null || data.isEmpty()) return
        try {
            connection.sendGGA(data)
        } catch (e: IOException) {
            Timber.w(e, "RTCM not sent")
        }
    }

    /**
     * Reports to the RTK service: type 0 the log record, 1 a keep-alive ping, 2 the release of
     * the account (HttpUtils); version defaults to the app's version code.
     */
    fun sendRtkLog(version: String?, type: Int) {
        HttpUtils.sendRequestGet(version ?: APiData.getInstance().appVersion.toString(), type)
    }

    /** Reports how the phone's RTK account connection went (state: DataApi.ERTK_STATE name). */
    fun uploadRtkConInfo(gga: String?, state: String) {
        uploadRtkState(null, gga, 0, state)
    }

    /** Reports a change of the BLE/phone RTK fix (fixType) or of its service connection. */
    fun uploadRtkBle(gga: String?, fixType: Int, type: Int, state: String) {
        uploadRtkState(null, gga, type, "$state:$fixType")
    }

    /** Same report for the flight controller's RTK, tagged with its firmware id. */
    fun uploadFcInfo(drone: Drone, gga: String?, type: Int, state: String) {
        val status: DroneStatus? = drone.getAttribute(ATTR + "DRONESTATUS")
        uploadRtkState(status?.firemware, gga, type, state)
    }

    /**
     * One RTK report to the cloud's /rtk/log: ty = type, v = state, rtkid = the RTK serial, es =
     * the first 6 hex digits of MD5(imei + ti + code of the path). The GGA position is logged on
     * the phone only (the request has no field for it). Errors are only logged.
     */
    private fun uploadRtkState(fcid: String?, gga: String?, type: Int, state: String) {
        val apiData = APiData.getInstance()
        val ti = System.currentTimeMillis().toString()
        val imei = apiData.ime ?: ""
        val rtkId = HttpUtils.judgeRtk()
        val es = MD5Util.toMd5((imei + ti + getHttpCode("/rtk/log")).toByteArray(), false).substring(0, 6)
        Timber.d("rtk %s %d %s gga=%s", rtkId, type, state, gga)
        BuildApi.getRtkAPIService()
            .uploadLog(fcid, "client", imei, type.toString(), state, rtkId,
                if (DataApi.isGpsType) null else apiData.utc_time, es, ti)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { e -> Timber.w(e, "rtk report failed") })
    }

    /**
     * Builds the GGA sentence of the drone's position (DRONESTATUS, GPS) for the RTK service and
     * keeps it in APiData; talker "GN" (multi-constellation) for Chinese users, else "GP".
     * Nothing is kept without a position.
     */
    fun receivedGgaData(drone: Drone, apiData: APiData, isZH: Boolean) {
        val status: DroneStatus = drone.getAttribute(ATTR + "DRONESTATUS") ?: return
        if (status.latitude == 0 && status.longitude == 0) return
        val gps: Gps? = drone.getAttribute(ATTR + "GPS")
        val altitude: Altitude? = drone.getAttribute(ATTR + "ALTITUDE")
        apiData.gga = buildGga(if (isZH) "GN" else "GP", status.utc_time * 1000L,
            status.latitude / 1e7, status.longitude / 1e7, status.gpsStatus.toInt(),
            gps?.satellitesCount ?: 0, altitude?.altitude ?: 0.0)
    }

    /** A GGA sentence with its checksum ("$GPGGA,...*hh"). fixType: 0 none .. 5 RTK float, 6 fixed. */
    fun buildGga(talker: String, utcMillis: Long, lat: Double, lon: Double, fixType: Int, sats: Int, alt: Double): String {
        val secOfDay = ((utcMillis / 1000) % 86400 + 86400) % 86400
        val time = String.format(Locale.US, "%02d%02d%02d.00", secOfDay / 3600, secOfDay / 60 % 60, secOfDay % 60)
        val quality = when {
            fixType >= 6 -> 4
            fixType == 5 -> 5
            fixType == 4 -> 2
            fixType >= 2 -> 1
            else -> 0
        }
        val body = String.format(Locale.US, "%sGGA,%s,%s,%s,%s,%s,%d,%02d,1.0,%.1f,M,0.0,M,,",
            talker, time, nmea(Math.abs(lat), 2), if (lat >= 0) "N" else "S",
            nmea(Math.abs(lon), 3), if (lon >= 0) "E" else "W", quality, sats, alt)
        var sum = 0
        for (c in body) sum = sum xor c.code
        return String.format(Locale.US, "$%s*%02X", body, sum)
    }

    private fun nmea(deg: Double, degDigits: Int): String {
        val d = deg.toInt()
        val min = (deg - d) * 60
        return String.format(Locale.US, "%0" + degDigits + "d%09.6f", d, min)
    }

    // ---------------------------------------------------------------- fields and the running task

    /**
     * The Gson that writes a field's border points: only @Expose fields; for a flat (2D) field
     * the height and timing fields of the points are left out too.
     */
    fun getGsonBuilder(borderPoints: List<BorderPoint>?): Gson {
        val builder = GsonBuilder().excludeFieldsWithoutExposeAnnotation()
        val is3d = borderPoints?.any { it.alt != 0f } ?: false
        if (!is3d) {
            builder.setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes): Boolean =
                    f.declaringClass == BorderPoint::class.java && f.name in setOf("atg", "num", "timeInMs", "radius")

                override fun shouldSkipClass(clazz: Class<*>): Boolean = false
            })
        }
        return builder.create()
    }

    /**
     * Kind of a field: -1 invalid (fewer than 3 border points), 1 3D measured with GPS or a
     * barometer, 2 3D with RTK or external heights (every point of type 2), 0 flat (2D). The points
     * are the field's border points or, when it has none yet, those written in workarea.
     */
    fun judgeBlockType(item: GroundItem): Int {
        val points: List<Pair<Float, Int>> = if (item.borderPoints.isNullOrEmpty()) {
            parseWorkarea(item.workarea)
        } else {
            item.borderPoints.map { Pair(it.alt, it.type) }
        }
        return blockType(points)
    }

    /** The rule of judgeBlockType on (height, point type) pairs. */
    fun blockType(points: List<Pair<Float, Int>>): Int {
        if (points.size < 3) return -1
        if (points.none { it.first != 0f }) return 0
        return if (points.all { it.second == 2 }) 2 else 1
    }

    /** (height, type) of each point in a workarea text: JSON points or "[[lng,lat],...]". */
    fun parseWorkarea(workarea: String?): List<Pair<Float, Int>> {
        if (workarea.isNullOrBlank()) return emptyList()
        return try {
            if (workarea.contains("lat")) {
                JsonParser.parseString(workarea).asJsonArray.map {
                    val o = it.asJsonObject
                    Pair(o.get("atg")?.asFloat ?: 0f, o.get("type")?.asInt ?: 1)
                }
            } else {
                val numbers = workarea.replace("[", "").replace("]", "").split(",").filter { it.isNotBlank() }
                List(numbers.size / 2) { Pair(0f, 1) }
            }
        } catch (e: RuntimeException) {
            emptyList()
        }
    }

    /**
     * The field of the task the drone runs, from the offline route saved when it was sent
     * (AppPrefs mission_info).
     * type 0 (connect, disconnect, screen restore): when the drone runs or has paused the mission
     * of the saved route, that field is returned; when the saved route is another one and a
     * presenter is given, the mission is fetched from the cloud and saved for next time.
     * type 1 (the task ended on the drone): the saved route is dropped.
     */
    fun initData(type: Int, drone: Drone, presenter: TaskPresenterImpl?): GroundItem? {
        val prefs = AppPrefs.getInstance()
        if (type == 1) {
            prefs.saveMissionInfo(null)
            return null
        }
        if (!drone.isConnected) return null
        val status: TaskStatus = drone.getAttribute(ATTR + "TASK_STATUS") ?: return null
        val missionId = status.mission_id
        val running = status.task_status.toInt() == TASK_RUNNING || status.task_status.toInt() == TASK_PAUSED
        if (missionId == 0L || !running) return null
        val saved: TaskItem? = prefs.missionInfo
        if (saved != null && saved.workid == missionId) {
            return groundFromTask(saved)
        }
        if (presenter != null && CommonUtil.isNetworkConnected(BaseApp.context())) {
            BuildApi.getAPIService().getTaskById(missionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val task = result.data
                    if (result.code == 0 && task != null) prefs.saveMissionInfo(task)
                }, { e -> Timber.w(e, "mission %d not loaded", missionId) })
        }
        return null
    }

    /** The field of a saved offline route (the inverse of ParamsUtil.saveOffineRoute). */
    fun groundFromTask(task: TaskItem): GroundItem {
        val item = GroundItem()
        item.blockid = task.blockid
        item.workId = task.workid ?: 0L
        item.name = task.name
        item.area = task.area
        item.workarea = task.workarea
        item.obstaclepoints = task.obstaclepoints
        item.obstaclearea = task.obstaclearea
        item.setReferencepoint(task.getReferencePoint())
        item.cutoffline = task.cutoffline
        item.startIndex = task.beginpoint
        item.endIndex = task.endpoint
        item.setIsmove(task.getIsmove())
        item.drone_pos = task.drone_pos
        item.xaxis = task.xaxis
        item.yaxis = task.yaxis
        item.angle = task.angle
        item.contract = task.contract
        item.spacing = task.spacing
        item.startline = task.startline
        item.barriermargins = task.barriermargins
        item.startpoint = task.startpoint
        item.workmargins = task.workmargins
        item.workstatus = task.workstatus
        item.chooseindex = task.chooseindex
        item.mis_break_point = task.mis_break_point
        item.mis_nav_index = task.mis_nav_index
        item.mis_task_flag = task.breakflg
        item.mis_total_num = task.misTotalNum
        item.planeType = task.missiontype
        item.crop = task.type
        return item
    }

    /**
     * Keeps the saved offline route of the running mission up to date with the drone's break
     * point ("lat,lon,alt", degrees x 1e7), navigation index and break flag, so the task can be
     * resumed; the local task record follows through the presenter while offline.
     */
    fun updateOffineRoute(task: TaskStatus, presenter: TaskPresenterImpl?) {
        val prefs = AppPrefs.getInstance()
        val saved: TaskItem = prefs.missionInfo ?: return
        if (saved.workid != task.mission_id) return
        val state = task.task_status.toInt()
        if (state != TASK_RUNNING && state != TASK_PAUSED) return
        val breakPoint = "${task.mission_break_lat},${task.mission_break_lon},${task.mission_break_loc_alt}"
        if (breakPoint == saved.mis_break_point && task.mission_nav_index == saved.mis_nav_index &&
            task.mission_break_flag.toInt() == saved.breakflg) return
        saved.mis_break_point = breakPoint
        saved.mis_nav_index = task.mission_nav_index
        saved.breakflg = task.mission_break_flag.toInt()
        prefs.saveMissionInfo(saved)
        try {
            presenter?.saveLocalTask(saved)
        } catch (e: RuntimeException) {
            Timber.w(e, "local task not updated")
        }
    }

    /** The cached terrain and return parameters the flight screen edits (MainParamDtas). */
    fun initMainDtas(): MainParamDtas {
        val data = MainParamDtas()
        data.p6 = Parameter(PARAM_TERRAIN_ENABLE)
        data.p7 = Parameter(PARAM_TERRAIN_ALT)
        data.p9 = Parameter(PARAM_RTL_ALT)
        return data
    }

    // ---------------------------------------------------------------- status views

    /** Flight mode number as text in the mode view. */
    fun showMode(view: TextView, context: Context, mode: Int) {
        view.text = modeName(context, mode)
    }

    fun modeName(context: Context, mode: Int): String = when (mode) {
        4 -> context.getString(R.string.mode_guided)
        6 -> context.getString(R.string.back_success)
        9 -> context.getString(R.string.land_success)
        19 -> context.getString(R.string.mode_break_point_return)
        else -> context.getString(R.string.label_tv_flight_mode) + " " + mode
    }

    /**
     * Connection light and text of the drone from its DRONESTATUS: the first warning (GPS not
     * good, compass, IMU) in red, or "connected" in green; GPS level from the fix type and the
     * remote, its signal and video levels from the link scores in APiData.
     */
    fun showWarnStatus(context: Context, status: DroneStatus, imgRemote: ImageView, imgRemoteSignal: ImageView,
                       recyStatus: View, imgDisconnect: View, arsTvLink: TextView, videoLevelIv: ImageView,
                       imgSignal: ImageView, aPiData: APiData) {
        showStatus(context, warnings(status.gpsStatus.toInt(), status.compassStatus.toInt(), status.imuStatus.toInt()),
            status.gpsStatus.toInt(), imgRemote, imgRemoteSignal, recyStatus, imgDisconnect, arsTvLink,
            videoLevelIv, imgSignal, aPiData)
    }

    /** The same from the short-band or multi-drone MainData. */
    fun showWarnStatus(context: Context, data: MainData, imgRemote: ImageView, imgRemoteSignal: ImageView,
                       recyStatus: View, imgDisconnect: View, arsTvLink: TextView, videoLevelIv: ImageView,
                       imgSignal: ImageView, aPiData: APiData) {
        val gps = data.gps_state?.toInt() ?: 0
        showStatus(context, warnings(gps, data.compass_state?.toInt() ?: 0, data.imu_state?.toInt() ?: 0),
            gps, imgRemote, imgRemoteSignal, recyStatus, imgDisconnect, arsTvLink, videoLevelIv, imgSignal, aPiData)
    }

    /**
     * Warning texts (string ids) of the status flags, read as DialogStart and SensorTabFragment
     * read them: gps below 4 (GPS good) is weak; compass 1 is normal (0 not connected, 2 not
     * calibrated, 3 disturbed); imu 2 (not calibrated) and 3 (vibration) warn.
     */
    fun warnings(gps: Int, compass: Int, imu: Int): List<Int> {
        val list = ArrayList<Int>()
        if (gps < 4) list.add(R.string.warn35)
        if (compass != 1) list.add(R.string.compass_not_calibrated)
        if (imu == 2 || imu == 3) list.add(R.string.imu_not_calibrated)
        return list
    }

    /** Level 0..5 of a link score 0..100. */
    fun scoreLevel(score: Int): Int = ((score.coerceIn(0, 100) + 19) / 20)

    private fun showStatus(context: Context, warns: List<Int>, gpsFix: Int, imgRemote: ImageView,
                           imgRemoteSignal: ImageView, recyStatus: View, imgDisconnect: View,
                           arsTvLink: TextView, videoLevelIv: ImageView, imgSignal: ImageView, aPiData: APiData) {
        imgDisconnect.visibility = View.GONE
        if (warns.isEmpty()) {
            recyStatus.background = ContextCompat.getDrawable(context, R.drawable.status_green)
            arsTvLink.text = context.getString(R.string.state_connect_success)
        } else {
            recyStatus.background = ContextCompat.getDrawable(context, R.drawable.status_red)
            arsTvLink.text = context.getString(warns[0])
        }
        imgSignal.setImageLevel(gpsFix.coerceIn(0, 6))
        imgRemote.setImageLevel(if (aPiData.rcScore > 0) 1 else 0)
        imgRemoteSignal.setImageLevel(scoreLevel(aPiData.rcScore))
        videoLevelIv.setImageLevel(scoreLevel(aPiData.vtScore))
    }

    /** Height of the drone (ALTITUDE) in the user's unit. */
    fun updateAlt(drone: Drone, viewHeight: JICardValueItem) {
        val altitude: Altitude = drone.getAttribute(ATTR + "ALTITUDE") ?: return
        val pair = UnitUtils.convertMToFootNew(altitude.altitude.toFloat())
        viewHeight.setContent(pair.first, pair.second)
    }

    /** Heights of the flight screen from the drone's ALTITUDE and RADAR (see refreshAlt). */
    fun updateAlt(drone: Drone, viewHeight: JICardValueItem, viewHeight2: JICardValueItem, viewSprayLeft: JICardValueItem,
                  ivRadar: ImageView, flightMode: Int, terrainType: Byte) {
        val altitude: Altitude = drone.getAttribute(ATTR + "ALTITUDE") ?: return
        val radar: Radar? = drone.getAttribute(ATTR + "RADAR")
        refreshAlt(radar, viewHeight, viewHeight2, viewSprayLeft, altitude.altitude.toFloat(), ivRadar, flightMode, drone, terrainType)
    }

    /**
     * viewHeight: the height alt; viewHeight2: the radar's height above ground ("--" without a
     * radar reading); viewSprayLeft: the terrain-following height of the task while terrain
     * following is on (terrainType != 0), else "--". ivRadar: 0 no radar, 1 radar, 2 radar and
     * terrain following on.
     */
    fun refreshAlt(radar: Radar?, viewHeight: JICardValueItem, viewHeight2: JICardValueItem, viewSprayLeft: JICardValueItem,
                   alt: Float, ivRadar: ImageView, mode: Int, drone: Drone, terrainType: Byte) {
        val height = UnitUtils.convertMToFootNew(alt)
        viewHeight.setContent(height.first, height.second)
        val radarOk = radar != null && radar.radarState.toInt() != 0 && radar.radarDis > 0
        if (radarOk) {
            val ground = UnitUtils.convertMToFootNew(radar!!.radarDis)
            viewHeight2.setContent(ground.first, ground.second)
        } else {
            viewHeight2.setContent("--", UnitUtils.getUnitM())
        }
        val following = terrainType.toInt() != 0
        val task: TaskStatus? = if (following && drone.isConnected) drone.getAttribute(ATTR + "TASK_STATUS") else null
        if (task != null) {
            val target = UnitUtils.convertMToFootNew(task.terrain_alt)
            viewSprayLeft.setContent(target.first, target.second)
        } else {
            viewSprayLeft.setContent("--", UnitUtils.getUnitM())
        }
        ivRadar.setImageLevel(if (!radarOk) 0 else if (following) 2 else 1)
    }

    /** Distance from the home point drawn on the map to coord. */
    fun updateDis(coord: LatLong?, view: JICardValueItem, mapFragment: DroneMap?) {
        showDistance(coord, mapFragment?.homeMarker, view)
    }

    /** Distance of the selected drone (Global.fcid) from its own home point (multi mode). */
    fun updateMultiDis(coord: LatLong?, view: JICardValueItem, mapFragment: DroneMap?) {
        showDistance(coord, mapFragment?.getMultiHomeMarker(Global.fcid), view)
    }

    /** Distance of one drone of the multi list from its home point, as text. */
    fun updateMultiDis(coord: LatLong?, view: TextView, home: GraphicHome?) {
        val from = home?.`object`?.wgsLatLng ?: return
        if (coord == null) return
        view.text = UnitUtils.convertKmToMilesDis(distance(from, coord).toFloat())
    }

    private fun showDistance(coord: LatLong?, home: GraphicHome?, view: JICardValueItem) {
        val from = home?.`object`?.wgsLatLng ?: return
        if (coord == null) return
        val pair = UnitUtils.convertKmToMilesDisNew(distance(from, coord).toFloat())
        view.setContent(pair.first, pair.second)
    }

    /** Great-circle distance in metres. */
    fun distance(a: LatLong, b: LatLong): Double {
        val r = 6371008.8
        val p1 = Math.toRadians(a.latitude)
        val p2 = Math.toRadians(b.latitude)
        val dp = p2 - p1
        val dl = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dp / 2) * sin(dp / 2) + cos(p1) * cos(p2) * sin(dl / 2) * sin(dl / 2)
        return 2 * r * atan2(sqrt(h), sqrt(1 - h))
    }

    // ---------------------------------------------------------------- video

    /**
     * Chooses the video view of the flight screen for the stored remote type and gimbal source
     * and hides the others: the RTSP player for controllers that stream RTSP (types 3, 4, 5, 8,
     * 9, 12), the serial GL surface for the UART link (type 0), the decoder surface for USB and
     * Arlink video (1, 10, 11, gimbal sources 1 and 2); the USB image link of types 1 and 11 gets
     * its connection manager. The activity's "type" extra does not change the choice.
     */
    fun initRemoteCtr(ivLowFpv: ImageView, dualCamera: DualCameraView, sfvVideo: GLHttpVideoSurface,
                      sFpvView: SurfaceView, mVideoView: T4VideoView, frameVideo: FrameLayout,
                      intent: Intent, context: Context, gimalSource: Int): RemoteData {
        val prefs = AppPrefs.getInstance()
        val remoteType = prefs.remoteType
        val gimbalType = prefs.gimalType
        val rtsp = gimalSource == 0 && remoteType in RTSP_REMOTE_TYPES
        val uart = gimalSource == 0 && remoteType == 0
        val surface = !rtsp && !uart
        mVideoView.visibility = if (rtsp) View.VISIBLE else View.GONE
        sfvVideo.visibility = if (uart) View.VISIBLE else View.GONE
        sFpvView.visibility = if (surface) View.VISIBLE else View.GONE
        ivLowFpv.visibility = View.GONE
        dualCamera.visibility = if (gimalSource == 1 || gimalSource == 2) View.VISIBLE else View.GONE
        frameVideo.visibility = View.VISIBLE
        val data = RemoteData()
        data.remoteType = remoteType
        data.gimbalype = gimbalType
        data.mUsbConnectionManager = if (remoteType == 1 || remoteType == 11) ConnectionManager() else null
        return data
    }

    /**
     * Puts the video in full screen and the map small in the bottom-left corner (the reverse of
     * BaseModActivity.onMapEvent).
     */
    fun initVideoView(mContainer: FrameLayout, mapContainer: FrameLayout, frameVideo: FrameLayout, context: Context) {
        frameVideo.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val params = FrameLayout.LayoutParams(DensityUtil.dip2px(context, 160f), DensityUtil.dip2px(context, 120f))
        params.gravity = Gravity.BOTTOM or Gravity.START
        params.leftMargin = DensityUtil.dip2px(context, 8f)
        params.bottomMargin = DensityUtil.dip2px(context, 8f)
        mapContainer.layoutParams = params
        mContainer.bringChildToFront(mapContainer)
    }

    /** Starts the RTSP video of a controller that streams it, from the stored address. */
    fun initH16Ctr(txVideoView: T4VideoView, remoteType: Int, gimbalType: Int) {
        val url = rtspUrl() ?: return
        if (remoteType in RTSP_REMOTE_TYPES) txVideoView.setVideoPath(url)
    }

    /**
     * Plays with the FF decoder (USB/TCP video) the camera's stream for gimbal type 2, else the
     * stored RTSP address.
     */
    fun initRtsp(gimbalType: Int, mediaHelper: MediaHelper) {
        val url = (if (gimbalType == 2) com.calmevel.android.project.gimbal.setting.CameraipConfig.X30_RTSP + "/stream=0" else rtspUrl()) ?: return
        mediaHelper.playFile(url)
    }

    /** The RTSP address set in the video settings (AppPrefs rtsp_url); null when none is set. */
    private fun rtspUrl(): String? {
        val url = AppPrefs.getInstance().rtspUrl
        return if (url.isNullOrBlank()) null else url.trim()
    }
}
