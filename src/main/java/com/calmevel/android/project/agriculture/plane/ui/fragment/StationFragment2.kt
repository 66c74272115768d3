/*
 * Shows a base-station screen that exchanges AT text commands with a station through BleManager2:
 * it sends queries and coordinate writes on short-lived threads, reassembles replies that arrive
 * split across packets in onBleReceiver, and forwards the parsed values to MainHandler, which
 * writes them into the views. Station connection callbacks reach the status text through the same
 * handler by message code. The coordinate fields lat, lon, alt and alt2 are shared by the handler
 * (JYPOS replies), the calibrate and add menu actions, and the SETPOS reply check. initView must
 * run first because it assigns bleManager and handler; onResume registers the station listener and
 * onPause removes it.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseFragment
import com.calmevel.android.project.agriculture.plane.ui.activity.BoxUploadActivity2
import com.calmevel.android.project.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.dialogs.BottomDialogRadioFragment
import com.calmevel.android.project.http.modle.entity.GpsPoint

import java.lang.ref.WeakReference

import org.britevel.services.android.impl.communication.connection.station.BleManager2
import org.britevel.services.android.impl.communication.connection.station.listener.IBlueAddressListener
import org.britevel.services.android.impl.communication.model.Global

class StationFragment2 : BaseFragment(), BaseApp.StationListener, IBlueAddressListener {

    // 基站回复的固定前缀
    private val LN = "\r\n"
    /**
     * A SETPOS reply starts with CRLF, then "+SETPOS: ", then the values echoed by the station;
     * onBleReceiver adds the integer part of lat to this prefix to spot the start of a reply.
     */
    private val CMD_SETPOS_PREFIX = "$LN+SETPOS: "
    /**
     * The JYRTK and JYVER replies start with the echoed query, an extra CR, CRLF, and then the
     * reply tag; a packet that starts with one of these opens a fresh buffer for that reply.
     */
    private val CMD_JYRTK_PREFIX = "AT+JYRTK?\r\r\n+JYRTK: "
    private val CMD_JYVER_PREFIX = "AT+JYVER?\r\r\n+JYVER: "

    /**
     * Time of the last periodic query; because it starts at 0, the first packet received triggers
     * a query.
     */
    private var lastQueryTime = 0L

    /**
     * Set in initView; until then every send goes through ?. and does nothing.
     */
    private var bleManager: BleManager2? = null


    /**
     * Handler() with no argument binds to the looper of the thread that builds it, which is the
     * thread running initView. The fragment is held weakly, so a pending message does not keep it
     * alive; after it is collected, ?.apply drops the messages.
     */
    class MainHandler(fragment: StationFragment2) : Handler() {
        private val fragmentRef = WeakReference(fragment)


        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            fragmentRef.get()?.apply {
                // Codes: 8 sets the version, 9 the serial, 10 the position; 1, 2, 3, 5 and 6 set
                // the connection status text.
                when (msg.what) {
                    8 -> {
                        val bundle = msg.data
                        val version = bundle.getString("version")
                        // requireView throws if the view is already destroyed when a queued
                        // message runs.
                        requireView().findViewById<TextView>(R.id.tvFix).text =
                            getString(R.string.update_version_name) + ":" + version
                    }

                    9 -> {
                        val bundle = msg.data
                        val sn = bundle.getString("sn")
                        requireView().findViewById<TextView>(R.id.tvUtc).text =
                            getString(R.string.station_sn) + ":" + sn
                    }

                    10 -> {
                        val bundle = msg.data
                        val status = bundle.getString("status")
                        val type = bundle.getString("type")
                        val lat = bundle.getString("lat")
                        val lon = bundle.getString("lng")
                        val alt = bundle.getString("alt")
                        val alt2 = bundle.getString("alt2")
                        // These parsed values overwrite the fragment's shared coordinates, which
                        // later feed the SETPOS check and the add action; a missing or non-numeric
                        // field throws here. The lon value comes from the "lng" key.
                        this@apply.alt = alt.toDouble()
                        this@apply.lat = lat.toDouble()
                        this@apply.lon = lon.toDouble()
                        this@apply.alt2 = alt2.toDouble()
                        requireView().findViewById<TextView>(R.id.tvLon).text =
                            getString(R.string.lon) + ":" + lon
                        requireView().findViewById<TextView>(R.id.tvLat).text =
                            getString(R.string.lat) + ":" + lat
                        requireView().findViewById<TextView>(R.id.tvAlt).text =
                            getString(R.string.home_altitude) + ":" + alt
                        requireView().findViewById<TextView>(R.id.tvAlt2).text =
                            getString(R.string.home_altitude) + ":" + alt2
                    }

                    1 -> {
                        requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                            getString(R.string.state_connecting)
                    }

                    2 -> {
                        requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                            getString(R.string.no_connected)
                    }

                    // Code 3 is sent after every received packet, so any incoming data switches
                    // the status to data_start.
                    3 -> {
                        requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                            getString(R.string.data_start)
                    }

                    5 -> {
                        requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                            getString(R.string.data_stop)
                    }

                    6 -> {
                        requireView().findViewById<TextView>(R.id.tvConnectStatus).text =
                            getString(R.string.connnected)
                    }
                }

            }
        }

    }

    /**
     * The last known coordinates. 0.0 counts as unset in the calibrate and add checks, which test
     * lat, lon and alt but not alt2.
     */
    var type = 0.0
    var lat = 0.0
    var lon = 0.0
    var alt = 0.0
    var alt2 = 0.0


    /**
     * Sends three queries on a background thread, 50 ms apart; the replies come back through
     * onBleReceiver, where each is matched by its prefix.
     */
    private fun queryDeviceInfoAsync() {
        Thread {
            bleManager?.sendBlueData("AT+JYPOS?\r".toByteArray())
            SystemClock.sleep(50)
            bleManager?.sendBlueData("AT+JYRTK?\r".toByteArray())
            SystemClock.sleep(50)
            bleManager?.sendBlueData("AT+JYVER?\r".toByteArray())
        }.start()
    }

    /**
     * The parameters shadow the fields with the same names. The order is SETPOS=0, then P1 to P4,
     * then SETPOS=1, with 100 ms between writes. Each value uses Kotlin's Double text form, so lat
     * 30.5 becomes "AT+P1=30.5\r".
     */
    private fun writeSettingsAsync(lat: Double, lon: Double, alt: Double, alt2: Double) {
        Thread {
            val latS = "AT+P1=$lat\r"
            val lonS = "AT+P2=$lon\r"
            val altS = "AT+P3=$alt\r"
            val alt2S = "AT+P4=$alt2\r"

            bleManager?.sendBlueData("AT+SETPOS=0\r".toByteArray())
            SystemClock.sleep(100)
            bleManager?.sendBlueData(latS.toByteArray())
            SystemClock.sleep(100)
            bleManager?.sendBlueData(lonS.toByteArray())
            SystemClock.sleep(100)
            bleManager?.sendBlueData(altS.toByteArray())
            SystemClock.sleep(100)
            bleManager?.sendBlueData(alt2S.toByteArray())
            SystemClock.sleep(100)
            bleManager?.sendBlueData("AT+SETPOS=1\r".toByteArray())
        }.start()
    }

    /**
     * This fragment is registered as the address listener, so the chosen device reaches
     * onGetAddress, which opens the connection.
     */
    private fun showDevicePicker() {
        val fragment = BottomDialogRadioFragment()
        fragment.setBlueAddressListener(this)
        // 使用 requireActivity().supportFragmentManager
        fragment.show(requireActivity().supportFragmentManager, "fragment")
    }


    override fun initView(view: View?) {
        super.initView(view)
        // The handler is assigned only at the end of initView, so any message sent before that
        // point is dropped by handler?.
        bleManager = dpApp.getBleManager2()
        val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
        toolbar.inflateMenu(R.menu.menu_station_blue)
        // Every branch falls through to false.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Copies the stored point into the name label and edit fields, then shows the
                // input panels that calibrate reads.
                R.id.toolbar_show -> {
                    val point = AppPrefs.getInstance().stationPoint
                    if (point != null) {
                        requireView().findViewById<TextView>(R.id.tvReference_point).text =
                            point.name.toString()
                        requireView().findViewById<EditText>(R.id.et_lat).setText(point.lat.toString())
                        requireView().findViewById<EditText>(R.id.et_lon).setText(point.lon.toString())
                        requireView().findViewById<EditText>(R.id.et_alt).setText(point.alt.toString())
                        requireView().findViewById<EditText>(R.id.et_alt2).setText(point.alt2.toString())

                    }
                    showBottomPanels()
                }

                // Runs on a background thread. The visibility of re_bp_4 acts as the mode: when
                // the panels are hidden, the stored point is written; when they are visible, the
                // edit fields are parsed and saved, then written.
                R.id.toolbar_cali -> {
                    Thread {
                        // 判断是否处于配置状态
                        if (requireView().findViewById<RelativeLayout>(R.id.re_bp_4).visibility == View.INVISIBLE) {
                            val point = AppPrefs.getInstance().stationPoint
                            if (point != null) {
                                alt = point.alt
                                lon = point.lon
                                lat = point.lat
                                alt2 = point.alt2

                                // A stored point with lat, lon or alt equal to 0.0 is not sent.
                                if (lat != 0.0 && lon != 0.0 && alt != 0.0) {
                                    writeSettingsAsync(lat, lon, alt, alt2)
                                }
                            }
                            // Ends the thread body, so hidden-panel mode never reads the edit
                            // fields.
                            return@Thread
                        }

                        val inputLat =
                            requireView().findViewById<EditText>(R.id.et_lat).text.toString().trim()
                        val inputLon =
                            requireView().findViewById<EditText>(R.id.et_lon).text.toString().trim()
                        val inputAlt =
                            requireView().findViewById<EditText>(R.id.et_alt).text.toString().trim()
                        val inputAlt2 =
                            requireView().findViewById<EditText>(R.id.et_alt2).text.toString().trim()
                        val referencePoint =
                            requireView().findViewById<TextView>(R.id.tvReference_point).text.toString().trim()

                        // All four numbers and the reference name must be non-empty. Any number
                        // that fails to parse ends the action silently, and the fields keep their
                        // old values.
                        if (inputLat.isNotEmpty() && inputLon.isNotEmpty() && inputAlt.isNotEmpty() && referencePoint.isNotEmpty() && inputAlt2.isNotEmpty()) {
                            val parsedLat = inputLat.toDoubleOrNull() ?: return@Thread
                            val parsedLon = inputLon.toDoubleOrNull() ?: return@Thread
                            val parsedAlt = inputAlt.toDoubleOrNull() ?: return@Thread
                            val parsedAlt2 = inputAlt2.toDoubleOrNull() ?: return@Thread
                            lat = parsedLat
                            lon = parsedLon
                            alt = parsedAlt
                            alt2 = parsedAlt2
                            // For example, lat 30.1, lon 120.2, alt 15.0 and alt2 0.0 pass this
                            // check. The point is saved as the stored station point, sent to the
                            // station, and logged.
                            if (lat != 0.0 && lon != 0.0 && alt != 0.0) {
                                val point = GpsPoint()
                                point.name = referencePoint
                                point.lat = lat
                                point.lon = lon
                                point.alt = alt
                                point.alt2 = alt2
                                AppPrefs.getInstance().stationPoint = point

                                writeSettingsAsync(lat, lon, alt, alt2)
                                BaseApp.getInstance().writeLog2(point.toString())
                            }
                        }
                    }.start()
                }

                // Hides the panels and asks for a name. On OK with a non-empty name, it saves the
                // current coordinates, from the last JYPOS reply or calibrate, as the stored point
                // without sending anything.
                R.id.toolbar_add -> {
                    hideBottomPanels()
                    val builder = AlertDialog.Builder(requireContext())
                    val editText = EditText(requireContext())
                    editText.hint = getString(R.string.station_name_input)
                    builder.setView(editText)
                    builder.setPositiveButton(R.string.ok) { _, _ ->
                        val name = editText.text.toString().trim()
                        if (name.isNotEmpty() && lat != 0.0 && lon != 0.0 && alt != 0.0) {
                            val point = GpsPoint()
                            point.name = name
                            point.lat = lat
                            point.lon = lon
                            point.alt = alt
                            point.alt2 = alt2
                            AppPrefs.getInstance().stationPoint = point
                            BaseApp.getInstance().writeLog2(point.toString())
                        }
                    }
                    builder.show()
                }


                R.id.toolbar_update -> {
                    startActivity(Intent(activity, BoxUploadActivity2::class.java))
                }

            }
            false
        }

        handler = MainHandler(this)
    }

    /**
     * Hiding re_bp_4 also switches calibrate into stored-point mode.
     */
    private fun hideBottomPanels() {
        requireView().findViewById<RelativeLayout>(R.id.re_bp_4).visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_5).visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_6).visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_7).visibility = View.INVISIBLE
    }

    private fun showBottomPanels() {
        requireView().findViewById<RelativeLayout>(R.id.re_bp_4).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_5).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_6).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.re_bp_7).visibility = View.VISIBLE
    }


    /**
     * Each buffer is non-null only while its reply is being gathered; null means no reply of that
     * kind is in progress.
     */
    private var rtkBuffer: StringBuffer? = null
    private var posBuffer: StringBuffer? = null
    private var versionBuffer: StringBuffer? = null
    private var setPosBuffer: StringBuffer? = null

    /**
     * Runs four independent parsers on every packet. Each one opens its buffer when the packet
     * starts with its prefix, appends the packet (including the one that opened it), and once the
     * buffer passes a length limit it parses what it has and resets to null, whether or not
     * parsing succeeded.
     */
    override fun onBleReceiver(data: ByteArray?) {
        if (data == null) return

        // Decodes with the platform default charset, which is UTF-8 on Android.
        val str = String(data)

        // 检测到 SETPOS 回复开头时，初始化缓冲区
        if (str.startsWith(CMD_SETPOS_PREFIX + lat.toInt())) {
            setPosBuffer = StringBuffer()
        }
        // 接收中，将分包数据追加进去
        setPosBuffer?.let { buffer ->
            buffer.append(str)
            // 避免缓冲区无限膨胀
            if (buffer.length > 60) {
                // Success needs the buffer to begin with the full Double text of the current
                // fields, for example "\r\n+SETPOS: 30.5,120.25,15.0". The toast is posted to the
                // handler's thread, and handler!! throws if initView has not run.
                if (buffer.startsWith(
                        "$CMD_SETPOS_PREFIX$lat,$lon,$alt"
                    )
                ) {
                    handler!!.post { BaseApp.toastShort("设置成功") }
                }
                setPosBuffer = null // 匹配完毕，释放状态
            }
        }

        // 解析 JYRTK (状态: 接收状态 -> 完成状态)
        if (str.startsWith(CMD_JYRTK_PREFIX)) {
            rtkBuffer = StringBuffer()
        }
        rtkBuffer?.let { buffer ->
            buffer.append(str)
            if (buffer.length > 60) {
                // Splits on ':'; the serial is the text after the first colon up to the next
                // comma. Because the prefix ends in ": ", the value keeps a leading space.
                val split = buffer.split(":")
                if (split.size >= 2) {
                    val msg = handler?.obtainMessage(9)
                    val bundle = Bundle().apply {
                        putString("sn", split[1].split(",")[0])
                    }
                    msg!!.data = bundle
                    handler?.sendMessage(msg)
                }
                rtkBuffer = null // 释放
            }
        }

        // 解析 JYPOS
        if (str.startsWith("AT+JYPOS?\r\r\n+JYPOS: ")) {
            posBuffer = StringBuffer()
        }
        posBuffer?.let { buffer ->
            buffer.append(str)
            if (buffer.length > 60) {
                // Needs exactly six comma fields after the first colon, in the order type, status,
                // lat, lng, alt, alt2.
                val split = buffer.split(":")
                if (split.size >= 2) {
                    val info = split[1].split(",")
                    if (info.size == 6) {
                        val msg = handler?.obtainMessage(10)
                        val bundle = Bundle().apply {
                            putString("type", info[0])
                            putString("status", info[1])
                            putString("lat", info[2])
                            putString("lng", info[3])
                            putString("alt", info[4])
                        }
                        // alt2 is cut at the first CRLF. If no CRLF has arrived yet, nothing is
                        // sent and the buffer is still dropped below.
                        val index = info[5].indexOf("\r\n")
                        if (index > -1) {
                            bundle.putString("alt2", info[5].substring(0, index))
                            msg!!.data = bundle
                            handler?.sendMessage(msg)
                        }
                    }
                }
                posBuffer = null
            }
        }

        // 解析 JYVER
        if (str.startsWith(CMD_JYVER_PREFIX)) {
            versionBuffer = StringBuffer()
        }
        versionBuffer?.let { buffer ->
            buffer.append(str)
            // Uses a 30-character limit. The buffer must contain exactly one colon, and the
            // version is the first seven characters after it, including the leading space; a
            // shorter remainder makes substring throw.
            if (buffer.length > 30) {
                val split = buffer.split(":")
                if (split.size == 2) {
                    val msg = handler?.obtainMessage(8)
                    val bundle = Bundle().apply {
                        putString("version", split[1].substring(0, 7))
                    }
                    msg!!.data = bundle
                    handler?.sendMessage(msg)
                }
                versionBuffer = null // 成功后记得清空
            }
        }


        // 每隔 10 秒重新查询一次设备信息
        if (System.currentTimeMillis() - lastQueryTime > 10000) {
            queryDeviceInfoAsync()
            lastQueryTime = System.currentTimeMillis()
        }

        handler?.sendEmptyMessage(3)
    }


    /**
     * Opens the connection through the app's manager for the address chosen in the picker.
     */
    override fun onGetAddress(address: String?) {
        dpApp.getBleManager2().openConnection(context, address)
    }

    /**
     * Hiding closes the connection; showing the fragment again does not reopen it.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            closeConnection()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with setStationListener in onResume, so station callbacks arrive only while the
        // fragment is resumed.
        dpApp.removeStationListener()
    }

    override fun onResume() {
        super.onResume()
        requireView().isFocusableInTouchMode = true
        requireView().requestFocus()
        // Back returns to the tool fragment, clears Global.isStation and consumes the key. The
        // cast throws if the host is not a ToolActivity.
        requireView().setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        (activity as ToolActivity).showToolFragment()
                        Global.isStation = false
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }
        // Refills the fields from the stored point on every resume, which replaces any unsaved
        // edits.
        val stationPoint = AppPrefs.getInstance().stationPoint
        if (stationPoint != null) {
            requireView().findViewById<EditText>(R.id.et_lat).setText(stationPoint.lat.toString())
            requireView().findViewById<EditText>(R.id.et_lon).setText(stationPoint.lon.toString())
            requireView().findViewById<EditText>(R.id.et_alt).setText(stationPoint.alt.toString())
            requireView().findViewById<EditText>(R.id.et_alt2).setText(stationPoint.alt2.toString())
        }
        dpApp.setStationListener(this)
    }

    /**
     * These four callbacks map to handler codes 6, 1, 2 and 5, which the handler turns into status
     * text.
     */
    override fun onStationConnected() {
        handler?.sendEmptyMessage(6)
    }

    override fun onStationConnecting() {
        handler?.sendEmptyMessage(1)
    }

    override fun onStationDisConnected() {
        handler?.sendEmptyMessage(2)
    }

    override fun onStationTimeOut() {
        handler?.sendEmptyMessage(5)
    }


    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun closeConnection() {
        bleManager?.closeConnection()
    }


    private var handler: MainHandler? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_station2
    }

    /**
     * The toolbar navigation icon returns to the tool fragment, but unlike the back key it leaves
     * Global.isStation unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            (activity as ToolActivity).showToolFragment()
        }
        // 断开当前连接后重新选择设备
        requireView().findViewById<Button>(R.id.btnConnect).setOnClickListener {
            // Drops the current link before the picker opens, so choosing a device starts a new
            // connection.
            bleManager?.closeConnection()
            showDevicePicker()
        }
    }

}
