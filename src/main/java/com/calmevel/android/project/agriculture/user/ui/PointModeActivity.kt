/*
 * Shows a full-screen map on which the user picks a target point and sends the aircraft there,
 * while status widgets track live telemetry. The target comes either from the crosshair view
 * locationIV (tvDot) or from typed coordinates (tvHeight dialog), and both store it in targetPoint
 * and draw it with markPoint. tvSend reads targetPoint and alt and sends a guide point through one
 * of two command paths, chosen by Global.isShortBand. Telemetry arrives as EventBus string events
 * handled by onEvent on the main thread. Global.isHelpMode is set true while the map is set up and
 * cleared on each exit path.
 */
package com.calmevel.android.project.agriculture.user.ui

import android.graphics.Point
import android.util.Pair
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.bean.BasePoint
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.map.geotransport.BorderPoint
import com.calmevel.android.project.maps.fragments.RecordMapFragment
import com.calmevel.android.project.utils.AppUtils
import com.calmevel.android.project.utils.DataUtils
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.utils.UnitUtils
import com.calmevel.android.project.view.dialog.UniDialog
import com.raltatix.android.client.apis.ControlApi
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.Altitude
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.Speed
import com.raltatix.services.android.lib.drone.property.State
import com.raltatix.services.android.lib.drone.property.VehicleMode
import com.raltatix.services.android.lib.model.AMultiReturnListener
import com.raltatix.services.android.lib.model.AbstractCommandListener
import com.raltatix.services.android.lib.model.AbstractReturnListener

import java.util.Locale

import kotlinx.android.synthetic.main.activity_point_mode.*

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Uses mapFragment with !! in most methods, so initView (through initMapFragment) must run before
 * any click, event or onResume handler touches the map.
 */
class PointModeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null until tvDot or a confirmed coordinate dialog sets it; each send path does nothing while
     * it is null.
     */
    private var targetPoint: LatLong? = null
    /**
     * A value of 0 means "not chosen yet": the first send replaces it with the aircraft's current
     * altitude, and that value is then kept for later sends. Typing 0 in the dialog brings back
     * this fill-in behaviour.
     */
    var alt = 0.0f
    /**
     * Together with lon, holds the last coordinates confirmed in the dialog; they prefill the
     * dialog when no target exists and are kept when a dialog field is left blank.
     */
    var lat = 0.0
    var lon = 0.0

    override fun getLayoutId(): Int {
        return R.layout.activity_point_mode
    }

    /**
     * Found in or added to R.id.mapview by initMapFragment, then shared by the click, event and
     * home-point code.
     */
    var mapFragment: RecordMapFragment? = null
    /**
     * Sets up the map before wiring clicks, so handlers that dereference mapFragment always find
     * it. Registering with EventBus here pairs with the unregister in onDestroy.
     */
    override fun initView() {
        super.initView()
        initMapFragment()
        toolbar.setOnClickListener { v -> closeActivity(v) }
        iv_back.setOnClickListener(this)
        tvDot.setOnClickListener(this)
        tvSend.setOnClickListener(this)
        tvPosition.setOnClickListener(this)
        tvHeight.setOnClickListener(this)
        // Keeps the display awake and hides the status bar for the whole time the map is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        EventBus.getDefault().register(this)
    }

    /**
     * Same exit steps as the iv_back branch of onClick: finish, then clear the help-mode flag set
     * in initMapFragment.
     */
    private fun closeActivity(v: View) {
        finish()
        Global.isHelpMode = false
    }

    /**
     * The system back key also clears Global.isHelpMode, so every way out of the screen resets it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Global.isHelpMode = false
    }

    /**
     * Looks up an existing fragment in the container first, so a recreated activity reuses it
     * instead of stacking a second map on top.
     */
    private fun initMapFragment() {
        val fragmentManager = supportFragmentManager
        mapFragment =
            fragmentManager.findFragmentById(R.id.mapview) as RecordMapFragment?
        if (mapFragment == null) {
            mapFragment = RecordMapFragment()
            val ft = fragmentManager.beginTransaction()
            ft.add(R.id.mapview, mapFragment!!).commit()
        }
        // Set only after the map fragment exists; closeActivity, onBackPressed and the iv_back
        // branch set it back to false.
        Global.isHelpMode = true
    }

    /**
     * Unregistering balances the register call in initView, so no string event reaches this
     * activity after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Dispatches by view id: iv_back exits, tvPosition opens the recentre pop-up, tvDot picks a
     * target from the crosshair, tvSend flies to it, and tvHeight edits height and coordinates by
     * hand.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_back -> {
                finish()
                Global.isHelpMode = false
            }
            R.id.tvPosition -> {
                // The pop-up offers two recentre actions, handled by moveToMyLocation and
                // moveToDroneLocation; showPopPos anchors it to tvPosition with the given 300 and
                // 160 values.
                val view = layoutInflater.inflate(R.layout.pop_position, null)
                val tv_positin_my = view.findViewById<ImageView>(R.id.tv_positin_my)
                val tv_positin_fly = view.findViewById<ImageView>(R.id.tv_positin_fly)
                tv_positin_my.setOnClickListener { v -> moveToMyLocation(v) }
                tv_positin_fly.setOnClickListener { v -> moveToDroneLocation(v) }
                AppUtils.showPopPos(this, 300, 160, tvPosition, view)
            }
            R.id.tvDot -> {
                // Reads the map position under the crosshair (see pointLocation), makes it the
                // target and draws it at once.
                val markPoint = pointLocation
                targetPoint = markPoint
                markPoint(markPoint)
            }
            R.id.tvSend -> {
                // Two command paths: with Global.isShortBand the UART client from dpApp is used,
                // otherwise the drone API from BaseApp. Each path makes sure flight mode 4 is
                // active before a guide point is sent.
                if (Global.isShortBand) {
                    val client = dpApp.uartManager
                    val mMainData = client.mainData
                    // Without main data from the UART client, nothing is sent.
                    if (mMainData != null) {
                        // When the mode is not 4 yet, the guide point is sent only from the
                        // onSuccess of setMode, so it never goes out before the mode change is
                        // acknowledged.
                        if (mMainData.flihgt_mode.toInt() != 4) {
                            client.setMode(4,
                                object : AbstractCommandListener() {
                                    override fun onSuccess() {
                                        if (targetPoint != null) {
                                            // Fills an unset alt from relative_alt of the main
                                            // data. For example, alt 0 and relative_alt 35.5 send
                                            // 35.5, and alt keeps 35.5 afterwards.
                                            var height = mMainData.relative_alt
                                            if (alt == 0f) {
                                                alt = height
                                            }
                                            client.sendGuidePoint(
                                                targetPoint!!.latitude,
                                                targetPoint!!.longitude,
                                                alt.toDouble(),
                                                object : AbstractCommandListener() {
                                                    override fun onSuccess() {
                                                    }

                                                    override fun onError(executionError: Int) {
                                                    }

                                                    override fun onTimeout() {
                                                    }
                                                })
                                        }
                                    }

                                    override fun onError(executionError: Int) {
                                    }

                                    override fun onTimeout() {
                                    }
                                })
                        } else {
                            // Already in mode 4, so the guide point is sent straight away, with
                            // the same alt fill-in as above.
                            if (targetPoint != null) {
                                var height = mMainData.relative_alt
                                if (alt == 0f) {
                                    alt = height
                                }
                                client.sendGuidePoint(
                                    targetPoint!!.latitude,
                                    targetPoint!!.longitude,
                                    alt.toDouble(),
                                    object : AbstractCommandListener() {
                                        override fun onSuccess() {
                                        }

                                        override fun onError(executionError: Int) {
                                        }

                                        override fun onTimeout() {
                                        }
                                    })
                            }
                        }
                    }
                } else {
                    val drone = BaseApp.getInstance().drone
                    val droneState = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    val attribute =
                        drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                    // A grounded aircraft is refused with an excute_fail toast before any mode
                    // change or send.
                    if (!droneState.isFlying) {
                        BaseApp.toastShort(R.string.excute_fail)
                        return
                    }
                    // When the mode is not 4, switchToGuideMode changes the mode and sends the
                    // point from its own success callback; otherwise the point is sent here, with
                    // alt filled from the ALTITUDE attribute when unset.
                    if (attribute.flightMode != 4) {
                        switchToGuideMode()
                    } else {
                        if (targetPoint != null) {
                            val altitude =
                                drone.getAttribute<Altitude>("com.raltatix.services.android.lib.attribute.ALTITUDE")
                            val height = altitude.altitude
                            if (alt == 0f) {
                                alt = height.toFloat()
                            }
                            ControlApi.getApi(drone).sendGuidePoint(
                                targetPoint,
                                alt,
                                object : AbstractCommandListener() {
                                    override fun onSuccess() {}
                                    override fun onError(executionError: Int) {}
                                    override fun onTimeout() {}

                                })
                        }
                    }
                }
            }
            // Opens a dialog that can only be closed by its cancel or confirm button. It is
            // prefilled with alt and with the target coordinates, or with the stored lat and lon
            // when there is no target.
            R.id.tvHeight -> {
                val dialog = UniDialog(this, R.layout.dialog_coordinate)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                val mEtHeight = dialog.findViewById<EditText>(R.id.etHeight)
                val mEtLon = dialog.findViewById<EditText>(R.id.etLon)
                val mEtLat = dialog.findViewById<EditText>(R.id.etLat)
                mEtHeight.setText(java.lang.String.valueOf(alt))
                if (targetPoint != null) {
                    mEtLat.setText(
                        String.format(
                            Locale.US,
                            "%.6f",
                            targetPoint?.latitude
                        )
                    )
                    mEtLon.setText(
                        String.format(
                            Locale.US,
                            "%.6f",
                            targetPoint?.longitude
                        )
                    )
                } else {
                    mEtLat.setText(String.format(Locale.US, "%.6f", lat))
                    mEtLon.setText(String.format(Locale.US, "%.6f", lon))
                }
                dialog.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { v ->
                    dismissDialog(
                        dialog,
                        v
                    )
                }
                // Confirm validates and applies the three fields; on bad input the dialog stays
                // open (see onCoordinateConfirm).
                dialog.findViewById<View>(R.id.dialog_tv_confirm)
                    .setOnClickListener { v ->
                        onCoordinateConfirm(
                            mEtHeight,
                            mEtLat,
                            mEtLon,
                            dialog,
                            v
                        )
                    }
                dialog.show()
            }

        }

    }

    /**
     * Requests VehicleMode.PLANE_ACRO and, only after that succeeds, sends targetPoint at alt.
     * When alt is 0 it first takes the current ALTITUDE attribute value. An error or timeout
     * leaves the mode request without a follow-up send.
     */
    private fun switchToGuideMode() {
        val vehicleApi = VehicleApi.getApi(BaseApp.getInstance().drone)
        vehicleApi.setVehicleMode(
            VehicleMode.PLANE_ACRO,
            object : AbstractCommandListener() {
                override fun onSuccess() {
                    if (targetPoint != null) {
                        val drone = BaseApp.getInstance().drone
                        val altitude =
                            drone.getAttribute<Altitude>("com.raltatix.services.android.lib.attribute.ALTITUDE")
                        val height = altitude.altitude
                        if (alt == 0f) {
                            alt = height.toFloat()
                        }
                        ControlApi.getApi(drone).sendGuidePoint(
                            targetPoint,
                            alt,
                            object : AbstractCommandListener() {
                                override fun onSuccess() {}
                                override fun onError(executionError: Int) {}
                                override fun onTimeout() {}
                            })
                    }
                }

                override fun onError(executionError: Int) {}
                override fun onTimeout() {}

            })
    }


    /**
     * A blank field keeps the current value of alt, lat or lon, while any non-blank field must
     * parse. All three new values are applied together, so a single bad field leaves every stored
     * value unchanged.
     */
    private fun onCoordinateConfirm(
        etHeight: EditText,
        etLat: EditText,
        etLon: EditText,
        dialog: UniDialog,
        v: View
    ) {
        val height = etHeight.text.toString().trim()
        val lat = etLat.text.toString().trim()
        val lon = etLon.text.toString().trim()
        // A field that is not a number keeps the dialog open and changes nothing.
        val newAlt = if (StringUtil.isNotTrimBlank(height)) height.toFloatOrNull() else alt
        val newLat = if (StringUtil.isNotTrimBlank(lat)) lat.toDoubleOrNull() else this.lat
        val newLon = if (StringUtil.isNotTrimBlank(lon)) lon.toDoubleOrNull() else this.lon
        // Example: height "", lat "30.5" and lon "abc" give newAlt = alt, newLat = 30.5 and newLon
        // = null, so the toast shows and nothing is stored.
        if (newAlt == null || newLat == null || newLon == null) {
            BaseApp.toastShort(R.string.input_error)
            return
        }
        alt = newAlt
        this.lat = newLat
        this.lon = newLon
        // The confirmed coordinates replace any point picked with tvDot and are drawn at once; the
        // next send uses them together with the new alt.
        targetPoint = LatLong(this.lat, this.lon)
        markPoint(targetPoint )
            dialog.dismiss()
    }

    private fun dismissDialog(dialog: com.calmevel.android.project.view.dialog.UniDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Both pop-up actions recentre the map through mapFragment and then call AppUtils.dimiss.
     */
    private fun moveToDroneLocation(v: View) {
        mapFragment!!.goToDroneLocation()
        AppUtils.dimiss()
    }

    private fun moveToMyLocation(v: View) {
        mapFragment!!.goToMyLocation()
        AppUtils.dimiss()
    }

    /**
     * Requires a non-null target. The point is built as a BorderPoint tagged BasePoint.TYPE_WGS
     * and handed to the map with addDirPoint.
     */
    private fun markPoint(targetPoint: LatLong?) {
        val point = BorderPoint.build(targetPoint!!.latitude, targetPoint.longitude, BasePoint.TYPE_WGS)
        mapFragment!!.addDirPoint(point)
    }

    /**
     * Converts a screen pixel at the crosshair into map coordinates, then passes it through
     * BorderPoint.buildFromMap and returns its wgsLatLng latitude and longitude.
     */
    protected val pointLocation: LatLong
        get() {
            val mapFragment = mapFragment!!
            val locationIV =
                findViewById<ImageView>(R.id.locationIV)
            // x is the horizontal centre of locationIV and y sits 6 pixels above its bottom edge.
            // For example, left 100, width 40, top 200 and height 50 give the point (120, 244).
            val currentPoint = Point(
                locationIV.left + locationIV.width / 2,
                locationIV.top + locationIV.height - 6
            )
            val curPosition = mapFragment.fromScreenLocation(currentPoint)
            val point: BasePoint = BorderPoint.buildFromMap(curPosition)
            return LatLong(point.wgsLatLng.latitude, point.wgsLatLng.longitude)
        }


    /**
     * Runs on the main thread because of ThreadMode.MAIN, so the view updates below need no thread
     * switch. Strings that match no branch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String?) {
        if (event == null) {
            return
        }
        when (event) {
            "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL" -> {
                // Switches the status to connected only while the label still reads disconnected,
                // so repeated heartbeats leave an already connected display untouched.
                if (arsTvLink != null) {
                    if (arsTvLink.text.toString() == BaseApp.getResString(R.string.state_disconnect)) {
                        recyStatus.background =
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.status_green
                            )
                        arsTvLink.text =
                            BaseApp.getResString(R.string.state_connect_success)
                        imgDisconnect.visibility = View.GONE
                    }
                }
            }

            "com.raltatix.services.android.lib.attribute.event.ALTITUDE_UPDATED" -> {
                // Hands the altitude display to DataUtils.updateAlt with the drone and viewHeight.
                DataUtils.updateAlt(drone, viewHeight)
            }

            "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED" -> {
                recyStatus.background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.status_green
                    )
                arsTvLink.text = BaseApp.getResString(R.string.state_connect_success)
                imgDisconnect.visibility = View.GONE

            }
            "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED",
            "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT" -> {
                // A heartbeat timeout resets the same widgets as showDisconnectedStatus and also
                // sets ivSmartBat to level 0; a plain disconnect goes through
                // showDisconnectedStatus, which leaves ivSmartBat as it is.
                if (event == "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT") {
                    arsTvLink.text =
                        BaseApp.getResString(R.string.state_disconnect)
                    recyStatus.background = ContextCompat.getDrawable(
                        this@PointModeActivity,
                        R.drawable.status_red
                    )
                    imgDisconnect.visibility = View.VISIBLE
                    imgRemote.setImageLevel(0)
                    imgRemoteSignal.setImageLevel(0)
                    videoLevelIv.setImageLevel(0)
                    ivSmartBat.setImageLevel(0)
                } else {
                    showDisconnectedStatus()
                }
            }

            "com.raltatix.services.android.lib.attribute.event.SPEED_UPDATED" -> {
                updateSpeed()
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_MODE" -> {
                // Reads the flight mode from the STATE attribute and lets DataUtils.showMode
                // render it into tvFlightMode.
                val state =
                    drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                val vehicleMode = state.flightMode
                DataUtils.showMode(tvFlightMode, this, vehicleMode)
            }
            "com.raltatix.services.android.lib.attribute.event.GPS_COUNT" -> {
                // Shows the satellite count and passes the GPS position to DataUtils.updateDis
                // along with viewDistance and mapFragment.
                val mGps = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
                tvSatNum.text = mGps.getSatellitesCount().toString()
                val coord = mGps.position
                DataUtils.updateDis(coord, viewDistance, mapFragment)
            }
            "com.raltatix.services.android.lib.attribute.event.GPS_POSITION" -> {
                // Only with Global.isShortBand does a GPS position event refresh mode, warnings,
                // height and distance from the UART main data; otherwise the event is ignored
                // here.
                if (Global.isShortBand) {
                    val droneInfo = dpApp.uartManager.mainData
                    val flightMode = droneInfo.flihgt_mode
                    DataUtils.showMode(tvFlightMode, this, flightMode)
                    DataUtils.showWarnStatus(
                        this,
                        droneInfo,
                        imgRemote,
                        imgRemoteSignal,
                        recyStatus,
                        imgDisconnect,
                        arsTvLink,
                        videoLevelIv,
                        imgSignal, aPiData
                    )
                    val altPair: Pair<String, String> = UnitUtils.convertMToFootNew(
                        droneInfo.relative_alt
                    )
                    viewHeight.setContent(
                        altPair.first,
                        altPair.second
                    )
                    val lat = droneInfo.latitude
                    val lng = droneInfo.longitude
                    // The integer coordinates are divided by 1e7 before use, e.g. 301234567
                    // becomes 30.1234567.
                    val mLatLng = LatLong(lat / 1e7, lng / 1e7)
                    DataUtils.updateDis(
                        mLatLng,
                        viewDistance,
                        mapFragment,
                    )
                }
            }
            "com.raltatix.services.android.lib.attribute.event.DRONE_STATUS_UPDATED" -> {
                //显示电量信息
                val droneStatus =
                    drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                // Voltage and reverse1 come from the DRONESTATUS attribute; the same status object
                // also feeds the warning widgets before updateVoltage formats tvVolt.
                val _vol = droneStatus.getVolt()
                val reverse1 = droneStatus.getReverse1()
                DataUtils.showWarnStatus(
                    this,
                    droneStatus,
                    imgRemote,
                    imgRemoteSignal,
                    recyStatus,
                    imgDisconnect,
                    arsTvLink,
                    videoLevelIv,
                    imgSignal,
                    aPiData
                )
                updateVoltage(reverse1, _vol)
            }

        }

    }

    /**
     * Reads groundSpeed from the SPEED attribute and shows the two strings of the pair returned by
     * UnitUtils.convertMToMPHNew in viewSpeed.
     */
    private fun updateSpeed() {
        val speed =
            drone.getAttribute<Speed>("com.raltatix.services.android.lib.attribute.SPEED")
        val speedPar: Pair<String, String> =
            UnitUtils.convertMToMPHNew(speed.groundSpeed)
        viewSpeed.setContent(speedPar.first, speedPar.second)

    }

    //显示电量信息
    private fun updateVoltage(reverse1: Int, volt: Double) {
        // A positive reverse1 is shown as a percentage through integer division: 201 gives "100%",
        // 4 gives "1%" and 1 gives "0%". Zero or a negative value falls back to the raw volt
        // number.
        if (reverse1 > 0) {
            tvVolt.text = ((reverse1 - 1) / 2).toString() + "%"
        } else {
            tvVolt.text = volt.toString()
        }

    }

    /**
     * Each resume starts from the disconnected display until a connect or heartbeat event changes
     * it, then asks for the home point again.
     */
    override fun onResume() {
        super.onResume()
        showDisconnectedStatus()
        requestHomePoint()
    }

    /**
     * 判断是否有返航点
     */
    private fun requestHomePoint() {
        // Global.isMulti selects the multi-client request, whose result also carries a name, or
        // the VehicleApi request. Both callbacks post drawing to the UI thread with runOnUiThread
        // before touching mapFragment.
        if (Global.isMulti) {
            val client = dpApp.clientManager
            client.getReturnPoint(
                1.toByte(),
                object : AMultiReturnListener() {
                    override fun onSuccess(type: Byte, lat: Int, lon: Int, s: String) {
                        runOnUiThread { drawMultiHomePoint(type, lat, lon, s) }
                    }
                })
        } else {
            val api = VehicleApi.getApi(drone)
            api.getReturnPoint(
                1.toByte(),
                object : AbstractReturnListener() {
                    override fun onSuccess(type: Byte, lat: Int, lon: Int) {
                        runOnUiThread { drawHomePoint(type, lat, lon) }
                    }

                })
        }
    }

    /**
     * Passes the home point to the map unchanged, in the integer form it was received in.
     */
    private fun drawMultiHomePoint(type: Byte, lat: Int, lon: Int, name: String) {
        mapFragment!!.drawMultHomePoint(type, lat, lon, name)
    }

    private fun drawHomePoint(type: Byte, lat: Int, lon: Int) {
        mapFragment!!.drawHomePoint(type, lat, lon)
    }

    //设置断开连接所展示的信息
    private fun showDisconnectedStatus() {
        // Puts the link widgets into the disconnected look: the label text, a red status
        // background, the visible disconnect icon and level 0 for the three signal images.
        arsTvLink.text = BaseApp.getResString(R.string.state_disconnect)
        recyStatus.background = ContextCompat.getDrawable(
            this@PointModeActivity,
            R.drawable.status_red
        )
        imgDisconnect.visibility = View.VISIBLE
        imgRemote.setImageLevel(0)
        imgRemoteSignal.setImageLevel(0)
        videoLevelIv.setImageLevel(0)

    }
}
