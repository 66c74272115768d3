/*
 * Runs TCP links to several flight controllers at once, one per fcid, and turns their MAVLink
 * traffic into per-vehicle state objects that the UI reads after EventBus notifications. addClient
 * opens a link and seeds six ConcurrentHashMaps with holders keyed by fcid. onReceived, called for
 * each packet, feeds ParameterManager and WaypointManager, sends RTL locations and command acks to
 * the trackers, then updates that fcid's holders and posts an event string. Commands leave through
 * sendCommand with a rolling sequence number shared by all links. A one-second outgoing heartbeat
 * starts at construction, and heartbeats from the vehicles drive data-stream requests through
 * mapRate and TaskData.isRequest.
 */
package com.calmevel.android.project.agriculture.utils

import android.os.Handler
import android.text.TextUtils

import com.MAVLink.Messages.MAVLinkMessage
import com.MAVLink.Messages.MAVLinkPacket
import com.MAVLink.Messages.ardupilotmega.mavlink_ap_adc
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t
import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t
import com.MAVLink.Messages.ardupilotmega.msg_app_main
import com.MAVLink.Messages.ardupilotmega.msg_app_main2_t
import com.MAVLink.Messages.ardupilotmega.msg_avoid_backward_radar_status_t
import com.MAVLink.Messages.ardupilotmega.msg_command_ack
import com.MAVLink.Messages.ardupilotmega.msg_command_long
import com.MAVLink.Messages.ardupilotmega.msg_data64
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat
import com.MAVLink.Messages.ardupilotmega.msg_jrtk_status
import com.MAVLink.Messages.ardupilotmega.msg_kbox_status
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels
import com.MAVLink.Messages.ardupilotmega.msg_request_data_stream
import com.MAVLink.Messages.ardupilotmega.msg_request_rtl_location
import com.MAVLink.Messages.ardupilotmega.msg_rtl_location
import com.MAVLink.Messages.ardupilotmega.msg_set_mission_id
import com.MAVLink.Messages.ardupilotmega.msg_set_mode
import com.MAVLink.Messages.ardupilotmega.msg_statustext
import com.MAVLink.Messages.ardupilotmega.msg_sys_status
import com.MAVLink.Messages.ardupilotmega.msg_task_status_t
import com.calmevel.android.k3a.http.modle.entity.TaskData
import com.calmevel.android.project.agriculture.event.MultiEvent
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.project.http.app.user.view.ITaskView
import com.calmevel.android.project.http.modle.entity.MainData
import com.calmevel.android.project.http.modle.entity.Plane
import com.calmevel.android.project.maps.proxy.mission.MissionProxy
import com.raltatix.services.android.lib.drone.property.JrtkStatus
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SmartStatus
import com.raltatix.services.android.lib.model.AbstractCommandListener
import com.raltatix.services.android.lib.model.ICommandListener
import com.raltatix.services.android.lib.model.IMissionStateListener
import com.raltatix.services.android.lib.model.IMultiReturnListener
import com.raltatix.services.android.lib.util.CommonUtils

import io.reactivex.disposables.Disposable

import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.MAVLink.WaypointManager
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MultiRate
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MultiTcpClient
import org.britevel.services.android.impl.core.MAVLink.connection.multi.OnMavlinkDataReceived
import org.britevel.services.android.impl.core.drone.manager.DCommandTracker
import org.britevel.services.android.impl.core.drone.manager.DroneCommandTracker
import org.britevel.services.android.impl.core.drone.profiles.ParameterManager
import org.britevel.services.android.impl.core.drone.variables.RC
import org.britevel.services.android.impl.utils.CommonApiUtils
import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Both the listener for every opened connection and the view for TaskPresenterImpl. The handler
 * must be non-null at construction, because the init block dereferences it with !! for
 * DCommandTracker.
 */
class ClientManager(var handler: Handler?) : OnMavlinkDataReceived, ITaskView {
    /**
     * Connections keyed by fcid. The type says Thread, but every lookup casts the value to
     * MulitiTcpConnection. Code that iterates the map takes a copy while holding the map's lock.
     */
    var clientMaps: MutableMap<String, Thread> = Collections.synchronizedMap(HashMap())
    private val droneCommandTracker: DroneCommandTracker
    private val commandTracker: DCommandTracker
    /**
     * Sequence number stamped on each packet sent through sendCommand or sendMavCommonMessage,
     * across all connections. It wraps from 255 to 0.
     */
    private var packetSeq = 0
    private val waypointManager: WaypointManager
    /**
     * Per-vehicle holders keyed by fcid. addClient fills them, onReceived mutates them in place,
     * and onDisconnected removes them.
     */
    val mapDroneName = ConcurrentHashMap<String?, Plane?>()
    val mapData = ConcurrentHashMap<String, MainData>()
    val mapTaskData = ConcurrentHashMap<String?, TaskData?>()
    val mapRadar = ConcurrentHashMap<String?, Radar?>()
    val mapRtk = ConcurrentHashMap<String?, JrtkStatus?>()
    val mapSmart = ConcurrentHashMap<String?, SmartStatus?>()
    val mapRc = ConcurrentHashMap<String?, RC?>()
    /**
     * Stream rates to re-request on the next heartbeat. The entry is removed when a task status
     * arrives, so the heartbeat path stops re-requesting streams once task data flows.
     */
    private val mapRate = ConcurrentHashMap<String?, MultiRate?>(2)
    /**
     * The fcid of the connection that sent the latest non-empty status text, so that readers of
     * mainData.message know which vehicle it came from.
     */
    var curFcID = ""
        private set

    /**
     * Each read refreshes parametersList from the ParameterManager's current values, so callers
     * see parameters received since the last read.
     */
    val parameters =
        Parameters()
        get() {
            if (parameterManager != null) {
                field.parametersList = parameterManager.parameters.values
            }
            return field
        }
    /**
     * Cleared by handleCalibrationText when a completion or error text arrives. It is never set to
     * true in this class.
     */
    var calibrating = false
    /**
     * Timeouts posted by restartWatchdogs. Each one clears a Global flag when no matching DATA64
     * has re-armed it in time.
     */
    private val smartWatchdog = Runnable {
        Global.isSmart = false
    }
    private val f9pWatchdog = Runnable {
        Global.isF9p = false
    }
    private val watchdog906B = Runnable {
        Global.is906B = false
    }
    private val watchdog482 = Runnable {
        Global.is482 = false
    }
    private val parameterManager: ParameterManager?
    var missionProxy: MissionProxy
    private var scheduler: ScheduledExecutorService? = null
    private val apiData: APiData
    private val taskPresenter: TaskPresenterImpl

    /**
     * Called once per received packet. The fcid says which connection it came from, and every
     * holder lookup uses it.
     */
    override fun onReceived(mavLinkPacket: MAVLinkPacket, fcid: String) {
        // A packet that cannot be unpacked is dropped before any manager sees it.
        val msg = mavLinkPacket.unpack() ?: return
        // Every message reaches both managers first, before the type checks, so parameter and
        // mission replies are handled even for types this method returns early on.
        parameterManager!!.processMessage(msg)
        waypointManager.processMessage(msg)
        val msgId = msg.msgid
        Timber.d("client${msgId}")
        // RTL locations and command acks go only to the trackers and skip the per-vehicle holders
        // below.
        if (msgId == msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION) {
            val rtl = msg as msg_rtl_location
            handleRtlLocation(rtl, fcid)
            return
        } else if (msgId == msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK) {
            val ack = msg as msg_command_ack
            handleCommandAck(ack)
            return
        }
        // Each holder may be null, either for an fcid that addClient never seeded or after
        // onDisconnected removed it. The branches below use ?. or null checks, so such packets
        // update nothing.
        val mainData = mapData[fcid]
        val taskData = mapTaskData[fcid]
        val radar = mapRadar[fcid]
        val jrtkStatus = mapRtk[fcid]
        val smartStatus = mapSmart[fcid]
        val rc = mapRc[fcid]
        when (msgId) {
            msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT -> {
                val heartbeat = msg as msg_heartbeat
                mainData?.system_status = heartbeat.system_status.toInt()
                // The firmware check runs before mapRate is replaced below, so it reopens streams
                // with whatever rate entry is stored at that moment.
                handleHeartbeatFirmware(heartbeat, fcid)
                updateFlightState(mainData, taskData)
                if (taskData != null && !taskData.isRequest) {
                    //已连接上，收发task数据
                    val taskD = MultiRate()
                    taskD.extRate = 1
                    taskD.mainRate = 5
                    taskD.taskRate = 5
                    mapRate[fcid] = taskD
                    openStream(fcid, taskD, null)
                }
                if (taskData != null) {
                    taskData.isRequest = false
                }
                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.TASK_HEART")
            }
            msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS -> {
                val status = msg as msg_sys_status
                // The sys_status branch overwrites the shared apiData.fcId, so the last connection
                // to report wins. The value is three 8-digit hex masks joined into 24 characters,
                // for example present 0x1 gives "00000001" as the first part.
                val batV: Int = status.current_battery.toInt()
                val control_present: String = String.format("%08X", status.onboard_control_sensors_present)
                val control_enabled: String = String.format("%08X", status.onboard_control_sensors_enabled)
                val control_health: String = String.format("%08X", status.onboard_control_sensors_health)
                apiData.fcId = control_present + control_enabled + control_health
                mainData?.current_battery = batV
            }
            msg_statustext.MAVLINK_MSG_ID_STATUSTEXT -> {
                val m_status = msg as msg_statustext
                val message = m_status.text
                // An empty text returns from onReceived entirely. Nothing follows the when block,
                // so no other handling is skipped.
                if (TextUtils.isEmpty(message)) return
                // parseText returns a pair: a log level and ids, both copied into mainData
                // alongside the raw text.
                val level_messages = CommonUtils.parseText(message)
                val log_level = level_messages.first
                val ids = level_messages.second
                //飞控Log，通用Log
                mainData?.message = message
                mainData?.logLevel = log_level
                mainData?.ids = ids
                handleCalibrationText(message)
                curFcID = fcid
                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.AUTOPILOT_MESSAGE")
            }
            mavlink_ap_adc.MAVLINK_MSG_ID_AP_ADC -> {
                val adc = msg as mavlink_ap_adc
                radar?.adc1 = adc.adc1
                radar?.adc2 = adc.adc2
                radar?.adc3 = adc.adc3
                radar?.adc4 = adc.adc4
                radar?.adc5 = adc.adc5
                radar?.adc6 = adc.adc6
            }
            msg_kbox_status.MAVLINK_MSG_ID_KBOX_STATUS -> {
                val kboxStatus = msg as msg_kbox_status
                // KBOX and JRTK messages both fill the same JrtkStatus holder and post the same
                // JRTK event string.
                jrtkStatus?.connected_kox = kboxStatus.connected
                jrtkStatus?.version = kboxStatus.version
                jrtkStatus?.sim_id = kboxStatus.sim_id
                jrtkStatus?.signal = kboxStatus.signal
                jrtkStatus?.internet = kboxStatus.internet
                jrtkStatus?.sim_atived = kboxStatus.sim_atived
                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.JRTK")
            }
            msg_avoid_backward_radar_status_t.MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS_T -> {
                //后视雷达
                val backwMsg = msg as msg_avoid_backward_radar_status_t
                val distance = backwMsg.distance
                val connected = backwMsg.connected
                radar?.backWardDistance = distance
                radar?.backWarConnected = connected
            }
            msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS -> {
                val channel = msg as msg_rc_channels
                // RC values are applied only when addClient seeded an RC holder for this fcid. The
                // fcid is written again so that RC_IN subscribers can tell which vehicle changed.
                if (rc != null) {
                    rc.setRcValuesKPlus(channel)
                    rc.fcid = fcid
                    EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.RC_IN")
                }
            }
            msg_app_main.MAVLINK_MSG_ID_APP_MAIN -> {
                val app_main = msg as msg_app_main
                if (radar != null && mainData != null) {
                    // Hundredths from firmware 210619 on, except K++, as K3aPlus decodes it.
                    mainData.dataCopy(app_main, radar, (taskData?.fc_version ?: 0) >= 210619 && apiData.firmType != "K++")
                }
                // Both events are posted even when the holders are missing and nothing was copied.
                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.MULTI_STATUS_UPDATED")
                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.RADAR")
            }
            msg_app_main2_t.MAVLINK_MSG_ID_APP_MAIN2 -> {
                val app_main2 = msg as msg_app_main2_t
                if (radar != null && mainData != null) {
                    mainData.copyMain2(app_main2, radar)
                }
                // The break altitude comes from APP_MAIN2 rather than from the task status. The
                // interrupted-task report below reads it from here, so it holds the value from the
                // latest APP_MAIN2.
                taskData?.mission_break_loc_alt = app_main2.mission_break_loc_alt
            }
            msg_task_status_t.MAVLINK_MSG_ID_TASK_STATUS_T -> {
                //任务中的任务状态
                val task_status = msg as msg_task_status_t
                // Removing the rate means handleHeartbeatFirmware finds nothing to reopen on the
                // following heartbeats.
                mapRate.remove(fcid)
                if (taskData != null) {
                    taskData.copyData(task_status)
                    taskData.isRequest = true
                    //对中断任务特殊处理
                    if ((taskData.task_status.toInt() == 0 || taskData.task_status.toInt() == 6) && taskData.main_last_status == 5) {
                        val miss_break_flag: Byte = taskData.mission_break_flag
                        val break_nav_id = taskData.mission_nav_index
                        val break_wk_loc: String = (taskData.mission_break_lat.toString() + ","
                                + taskData.mission_break_lon + ","
                                + taskData.mission_break_loc_alt)
                        Timber.d("查看=client" + miss_break_flag + "," + break_nav_id + "," + break_wk_loc)
                        taskPresenter.updateAuto(task_status.mission_id.toString(), break_wk_loc, break_nav_id, miss_break_flag.toInt())
                    }
                    // This is updated after the check above, so the comparison always uses the
                    // status from the previous TASK_STATUS message.
                    taskData.main_last_status = task_status.task_status.toInt()
                }
                // This is written even when taskData is null, as long as the MainData holder
                // exists.
                mainData?.missionId = task_status.mission_id
                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.TASK_DATA")
            }
            msg_jrtk_status.MAVLINK_MSG_ID_JRTK_STATUS -> {
                //基站信息
                val jrtkMsg = msg as msg_jrtk_status
                val connected = jrtkMsg.connected
                val account_set = jrtkMsg.account_set
                val account_status = jrtkMsg.account_status
                jrtkStatus?.connected = connected
                jrtkStatus?.account_set = account_set
                jrtkStatus?.account_status = account_status
                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.JRTK")
            }
            msg_data64.MAVLINK_MSG_ID_DATA64 -> {
                val msgData64 = msg as msg_data64
                // The id selects which fields of the shared DATA64 layout are meaningful. Unlisted
                // ids only record the id.
                val chl_index = msgData64.id
                if (smartStatus != null) {
                    smartStatus.id = chl_index
                    if (chl_index == 20.toByte()) {
                        val voltage = msgData64.vol
                        val leftCap = msgData64.remain
                        val batStatus = msgData64.batt_status
                        val cycle = msgData64.cycle
                        // Each serial word is formatted as 8 uppercase hex digits, so the four
                        // words join into a 32-character serial.
                        val sn_1 = String.format("%08X", msgData64.SN_1)
                        val sn_2 = String.format("%08X", msgData64.SN_2)
                        val sn_3 = String.format("%08X", msgData64.SN_3)
                        val sn_4 = String.format("%08X", msgData64.SN_4)
                        val facturer = msgData64.manufac
                        val hardware = msgData64.hardware
                        val software = msgData64.software
                        smartStatus.vol = voltage.toString()
                        smartStatus.remain = leftCap.toString()
                        smartStatus.batt_status = batStatus.toString()
                        smartStatus.cycle = cycle.toString()
                        smartStatus.sn = sn_1 + sn_2 + sn_3 + sn_4
                        smartStatus.manufac = facturer
                        smartStatus.hardware = hardware
                        smartStatus.software = software
                        // Global flags and watchdogs follow only the vehicle that Global.fcid
                        // selects. Other vehicles still get their SmartStatus updated.
                        if (Global.fcid == fcid) {
                            Global.isSmart = true
                            // isSmart is set just before this call, so restartWatchdogs always
                            // re-arms the 8-second smart timeout here.
                            restartWatchdogs(8000, 0)
                        }
                        EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.SMART_STATUS_UPDATE")
                    } else if (chl_index == 30.toByte() || chl_index == 35.toByte() || chl_index == 36.toByte()) {
                        val compile_time = msgData64.compile_time
                        val rtk_sn = msgData64.rtk_sn
                        smartStatus.rtk_sn = rtk_sn
                        smartStatus.compile_time = compile_time
                        apiData.rtk_sn = rtk_sn
                        if (Global.fcid == fcid) {
                            // The three flags are exclusive: one message sets exactly one of them
                            // true and the other two false. Only the flag just set gets its
                            // 5-second watchdog re-armed.
                            Global.isF9p = chl_index == 35.toByte()
                            Global.is906B = chl_index == 36.toByte()
                            Global.is482 = chl_index == 30.toByte()
                            if (chl_index == 35.toByte()) {
                                restartWatchdogs(5000, 1)
                            }
                            if (chl_index == 36.toByte()) {
                                restartWatchdogs(5000, 2)
                            }
                            if (chl_index == 30.toByte()) {
                                restartWatchdogs(5000, 3)
                            }
                        }
                    } else if (chl_index == 40.toByte()) {
                        val rtk_status = msgData64.rtk_status
                        val rtk_sat = msgData64.rtk_sat
                        val sacc = msgData64.sacc
                        val diff_age = msgData64.diff_age
                        val rtk_period = msgData64.rtk_period
                        smartStatus.rtk_status = rtk_status
                        smartStatus.rtk_sat = rtk_sat
                        smartStatus.sacc = sacc.toInt().toString()
                        smartStatus.diff_age = diff_age.toInt()
                        smartStatus.rtk_period = rtk_period
                        // id_2 keeps the id of the last 40 message, because id is overwritten by
                        // every DATA64.
                        smartStatus.id_2 = chl_index
                    } else if (chl_index == 60.toByte()) {
                        smartStatus.avoid_status_1 = msgData64.avoid_status_1
                        smartStatus.avoid_status_2 = msgData64.avoid_status_2
                        smartStatus.terrain_status = msgData64.terrain_status
                    }
                }
                // This event goes out for every DATA64, even when no SmartStatus holder exists.
                EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.JRTK")
            }
        }
    }

    /**
     * Derives flying from the heartbeat status and detects arm and disarm edges by comparing
     * against last_system_status. Status 4 means flying, and any other value means not flying.
     */
    private fun updateFlightState(mainData: MainData?, taskData: TaskData?) {
        if (mainData == null) return
        val system_status = mainData.system_status
        if (system_status == 4) {
            mainData.flying = true
            if (taskData != null) {
                taskData.isFlying = true
            }
        } else {
            mainData.flying = false
            if (taskData != null) {
                taskData.isFlying = false
            }
        }
        // Example: last 3 and now 4 stamps startTime and posts a MultiEvent. The reverse edge, 4
        // to 3, stamps endFlyTime. Moving from 4 to any other value clears flying but posts no
        // event.
        if (mainData.last_system_status == 3 && system_status == 4) {
            //开始飞行
            mainData.armed = true
            taskData?.isArmed = true
            val start = System.currentTimeMillis()
            mainData.startTime = start
            Timber.d("startTime=%d,%s", mainData.startTime, mainData.toString())
            val event = MultiEvent()
            event.setMainData(mainData)
            EventBus.getDefault().post(event)
        }
        if (mainData.last_system_status == 4 && system_status == 3) {
            //结束飞行
            val end = System.currentTimeMillis()
            mainData.endFlyTime = end
            Timber.d("endTime=%d,%s", mainData.endFlyTime, mainData.toString())
            mainData.armed = false
            taskData?.isArmed = false
            val event = MultiEvent()
            event.setMainData(mainData)
            EventBus.getDefault().post(event)
        }
        // This must come after both edge checks, or no transition would ever be seen.
        mainData.last_system_status = system_status
    }

    /**
     * The guard checks mapData, not clientMaps. After onDisconnected has cleared mapData, calling
     * this again with the same fcid opens a new connection and overwrites the clientMaps entry.
     */
    fun addClient(fcid: String, plane: Plane?) { //新添加客户端，先判断是否已经连接上
        if (mapData.containsKey(fcid)) return
        val tcpCliTCP = MultiTcpClient()
        tcpCliTCP.addMavListener(this)
        // This class is registered as the listener before the connection opens, so the first
        // packets and connect callbacks reach onReceived and onConnected.
        tcpCliTCP.openConnection(fcid)
        clientMaps[fcid] = tcpCliTCP
        // The default rates are stored so that the first heartbeat from a matching firmware type
        // requests streams through handleHeartbeatFirmware.
        initRates(fcid)
        mapDroneName[fcid] = plane
        //初始化
        var main = MainData()
        main.fcid = fcid
        putData(main)
        var task = TaskData()
        task.fcid = fcid
        putData(task)
        var radar = Radar()
        radar.fcid = fcid
        putData(radar)
        var rtk = JrtkStatus()
        rtk.fcid = fcid
        putData(rtk)
        var smart = SmartStatus()
        smart.fcid = fcid
        putData(smart)
        var rc = RC()
        rc.fcid = fcid
        putData(rc)
    }

    /**
     * Closes and forgets the connection. The per-vehicle holders stay in their maps, and mapData
     * still blocks a new addClient until onDisconnected removes it.
     */
    fun removeClient(fcid: String?) {
        if (clientMaps.containsKey(fcid)) {
            val client = clientMaps[fcid] as MulitiTcpConnection?
            if (client != null) {
                try {
                    client.closeClient()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            clientMaps.remove(fcid)
        }
    }

    fun loadWaypoints(fcid: String?, listener: IMissionStateListener?) {
        // The lookup yields null for an unknown fcid, and that null is passed straight to
        // WaypointManager.
        val client = clientMaps[fcid] as MulitiTcpConnection?
        waypointManager.getWaypoints(client, listener)
    }

    fun sendMisson(fcid: String?, listener: IMissionStateListener?) {
        val client = clientMaps[fcid] as MulitiTcpConnection?
        missionProxy.sendMission(client, listener)
    }

    /**
     * Example: action 21 forces param2 to 0 whatever cmd is. Otherwise param2 is cmd. param3
     * carries direc only when cmd is 3.
     */
    fun doControlMission(fcid: String, cmd: Float, direc: Byte, action: Float, listener: AbstractCommandListener?) {
        val msg = msg_command_long()
        msg.target_component = 1
        msg.target_system = 1
        msg.command = 241
        if (action == 21f) {
            msg.param2 = 0f
        } else {
            msg.param2 = cmd
        }
        msg.param1 = action
        if (cmd == 3f) {
            msg.param3 = direc.toFloat()
        } else {
            msg.param3 = 0f
        }
        sendCommand(fcid, msg, listener)
    }

    fun sendTaskParams(fcid: String, task_param: mavlink_set_task_param_t, listener: AbstractCommandListener?) {
        sendCommand(fcid, task_param, listener)
    }

    /**
     * Models 0, 1 and 2 map to param1 values 0, 2 and 3. Any other model leaves param1 unassigned.
     */
    fun startMission(fcid: String, listener: AbstractCommandListener?, altitude: Float, model: Int) {
        val msg = msg_command_long()
        msg.target_system = 1
        msg.target_component = 1
        msg.command = 300

        when (model) {
            0 -> msg.param1 = 0F
            1 -> msg.param1 = 2F
            2 -> msg.param1 = 3F
        }
        msg.param7 = altitude
        sendCommand(fcid, msg, listener)
    }

    /**
     * The ITaskView callbacks are empty, so the results of taskPresenter.updateAuto are not acted
     * on here.
     */
    override fun addRxSubscription(subscription: Disposable) {}

    override fun loadSuccess(data: Any, type: Int) {}

    /**
     * An unknown fcid counts as not connected.
     */
    fun isConnected(fcid: String?): Boolean {
        val client = clientMaps[fcid] as MulitiTcpConnection?
        return if (client != null) {
            client.isConnected
        } else false
    }

    override fun loadError(msg: String) {}

    override fun loadNoDaraSuccess(event: String) {

    }

    override fun showToast(result: String) {}

    /**
     * Files a holder under its own fcid by runtime type and replaces any holder already stored for
     * that fcid. Unknown types and empty fcids are ignored.
     */
    fun putData(data: Any) {
        if (data is MainData) {
            val fcid = data.fcid
            if (fcid != "") {
                mapData.put(fcid, data)
            }
        } else if (data is TaskData) {
            val fcid = data.fcid
            if (fcid != "") {
                mapTaskData.put(fcid, data)
            }
        } else if (data is Radar) {
            val fcid = data.fcid
            if (fcid != "") {
                mapRadar.put(fcid, data)
            }
        } else if (data is JrtkStatus) {
            val fcid = data.fcid
            if (fcid != "") {
                mapRtk.put(fcid, data)
            }
        } else if (data is SmartStatus) {
            val fcid = data.fcid
            if (fcid != "") {
                mapSmart.put(fcid, data)
            }
        } else if (data is RC) {
            val fcid = data.fcid
            if (fcid != "") {
                mapRc.put(fcid, data)
            }
        }
    }

    fun setMode(fcid: String, mode: Int, listener: AbstractCommandListener?) {
        val msg = msg_set_mode()
        msg.base_mode = 1
        msg.custom_mode = mode
        msg.target_system = 1
        sendCommand(fcid, msg, listener)
    }

    fun take_off(fcid: String, altitude: Float, listener: AbstractCommandListener?) {
        val msg = msg_command_long()
        msg.target_system = 1
        msg.target_component = 1
        msg.command = 22
        msg.param7 = altitude
        sendCommand(fcid, msg, listener)
    }

    /**
     * Nothing is sent when no connection exists for the fcid.
     */
    fun readParams(fcid: String?, parameters: Parameters?) { //参数传进来
        val client = clientMaps[fcid] as MulitiTcpConnection?
        if (client != null) {
            CommonApiUtils.readMultiParameters(parameters, parameterManager, client)
        }
    }

    fun writeParams(fcid: String?, parameters: Parameters?) { //参数传进来
        val client = clientMaps[fcid] as MulitiTcpConnection?
        if (client != null) {
            CommonApiUtils.writeMultiParameters(parameters, parameterManager, client)
        }
    }

    private fun handleCommandAck(msg: msg_command_ack?) {
        if (msg == null) return
        // The ack is handed on without its fcid, so DCommandTracker matches it on the message
        // alone.
        commandTracker.onCommandAck(msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK, msg)
    }

    private fun handleRtlLocation(msg: msg_rtl_location?, fcid: String) {
        if (msg == null) return
        // The fcid goes with the ack, because getReturnPoint asks every connection at once.
        droneCommandTracker.onMultiReturnAck(msg_rtl_location.MAVLINK_MSG_ID_RTL_LOCATION, msg, fcid)
    }

    /**
     * Only autopilot values -56, -36 and 101 trigger a stream request. -56 and -36 also record
     * firmType, which the APP_MAIN branch compares against "K++". 101 leaves firmType unchanged.
     */
    private fun handleHeartbeatFirmware(msg: msg_heartbeat, fcid: String?) {
        val type: Int = msg.autopilot.toInt()
        if (type == -56 || type == -36 || type == 101) {
            if (type == -56) {
                apiData.firmType = "K++"
            } else if (type == -36) {
                apiData.firmType = "KX"
            }
            //启动主动请求数据流
            if (fcid != null) {
                val rate = mapRate[fcid]
                if (rate != null) {
                    openStream(fcid, rate, null)
                }
            }
        }
    }

    /**
     * Type 0 adds RC at 5 and type 2 adds extStatus at 1 on top of the base rates. Type 3 is the
     * base rates alone. Any other type sends a MultiRate with every rate left at its defaults.
     */
    fun updateStream(type: Int, fcid: String, listener: AbstractCommandListener?) {
        val multiRate = MultiRate()
        when (type) {
            0 -> {
                multiRate.extRate = 1
                multiRate.mainRate = 5
                multiRate.taskRate = 5
                multiRate.rcRate = 5
            }
            2 -> {
                multiRate.extRate = 1
                multiRate.mainRate = 5
                multiRate.taskRate = 5
                multiRate.extStatus = 1
            }
            3 -> {
                multiRate.extRate = 1
                multiRate.mainRate = 5
                multiRate.taskRate = 5
            }
        }
        openStream(fcid, multiRate, listener)
    }

    /**
     * Sends five stream requests. onSuccess is called as soon as they are queued, not on any reply
     * from the vehicle.
     */
    fun openStream(fcid: String, multiRate: MultiRate, listener: AbstractCommandListener?) {
        requestDataStream(fcid, 19, multiRate.taskRate)
        requestDataStream(fcid, 2, multiRate.extRate)
        requestDataStream(fcid, 3, multiRate.rcRate)
        requestDataStream(fcid, 16, multiRate.mainRate)
        requestDataStream(fcid, 14, multiRate.extStatus)
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private fun requestDataStream(fcid: String, streamId: Int, rate: Int) { //启用数据流
        val msg: msg_request_data_stream = msg_request_data_stream()
        msg.req_message_rate = 2
        msg.req_stream_id = streamId.toByte()
        msg.target_system = 1
        msg.target_component = 1
        // The rate only decides start or stop. Any positive value, such as rcRate 5, starts the
        // stream at the fixed req_message_rate of 2, and zero or less stops it.
        if (rate > 0) msg.start_stop = 1 else msg.start_stop = 0
        // With no connection for the fcid the packet is silently dropped.
        val client = clientMaps[fcid] as MulitiTcpConnection?
        client?.sendMavPacket(msg.pack())
    }

    private fun initRates(fcid: String) {
        val rate = MultiRate()
        rate.extRate = 1
        rate.mainRate = 5
        rate.taskRate = 5
        mapRate[fcid] = rate
    }

    /**
     * Nothing is sent, counted or tracked when packing fails or the fcid has no connection, so the
     * listener is then never called.
     */
    private fun sendCommand(fcid: String?, message: MAVLinkMessage, listener: ICommandListener?) {
        val client = clientMaps[fcid] as MulitiTcpConnection?
        val packet = message.pack()
        if (packet != null) {
            packet.seq = packetSeq
            if (client != null) {
                client.sendMavPacket(packet)
                // The counter advances only after a send. For example, 255 becomes 0.
                packetSeq = (packetSeq + 1) % 256
                if (listener != null) {
                    // The listener is registered after the packet is sent, along with the
                    // connection it went out on.
                    commandTracker.onCommandSubmitted(message, listener, client)
                }
            }
        }
    }

    /**
     * Synchronized and idempotent. Enabling while a live scheduler exists, or disabling when none
     * is running, returns early.
     */
    @Synchronized
    private fun setHeartbeatRunning(enable: Boolean) { //心跳包，每秒发送一次
        if (enable) {
            if (scheduler != null && !scheduler!!.isShutdown) return
            scheduler = Executors.newSingleThreadScheduledExecutor()
            // The first heartbeat goes out immediately, then each one follows one second after the
            // previous run finishes.
            scheduler!!.scheduleWithFixedDelay(heartbeatTask, 0, 1, TimeUnit.SECONDS)
        } else {
            if (scheduler == null || scheduler!!.isShutdown) return
            scheduler!!.shutdownNow()
            scheduler = null
        }
    }

    /**
     * This is declared above the init block, so it is initialized before setHeartbeatRunning
     * schedules it.
     */
    private val heartbeatTask = Runnable {
        val heartbeat = msg_heartbeat()
        heartbeat.type = 6
        heartbeat.autopilot = 20
        // A copy taken under the lock, so a client added or removed meanwhile neither breaks the
        // loop nor waits on a slow socket write.
        val clients = synchronized(clientMaps) { ArrayList(clientMaps.values) }
        for (thread in clients) {
            val tcpConnect = thread as MulitiTcpConnection
            // Connections that are not yet connected are skipped rather than written to.
            if (tcpConnect.isConnected) {
                tcpConnect.sendMavPacket(heartbeat.pack())
            }
        }
    }

    override fun onConnecting() {
    }

    /**
     * The toast is posted to the handler's thread, because this callback may arrive on a
     * connection thread.
     */
    override fun onConnected(fcid: String?) {
        if (fcid != null && handler != null) {
            handler!!.post { showConnectedToast(fcid) }
        }
    }

    /**
     * Drops every holder for the fcid, so onReceived stops updating it and addClient can seed it
     * again. clientMaps and mapRate entries stay.
     */
    override fun onDisconnected(fcid: String?) {
        if (fcid != null) {
            mapData.remove(fcid)
            mapTaskData.remove(fcid)
            mapRadar.remove(fcid)
            mapRtk.remove(fcid)
            mapSmart.remove(fcid)
            mapDroneName.remove(fcid)
            mapRc.remove(fcid)
            if (handler != null) {
                handler!!.post { showDisconnectedToast(fcid) }
            }
        }
    }

    /**
     * Like sendCommand, but the listener goes to DroneCommandTracker to await an RTL location
     * reply instead of a command ack.
     */
    protected fun sendMavCommonMessage(fcid: String?, message: MAVLinkMessage, listener: IMultiReturnListener?) {
        val client = clientMaps[fcid] as MulitiTcpConnection?
        val packet = message.pack()
        if (packet != null) {
            packet.seq = packetSeq
            if (client != null) {
                client.sendMavPacket(packet)
                packetSeq = (packetSeq + 1) % 256
                if (listener != null) {
                    droneCommandTracker.setReturnAckListener(listener)
                }
            }
        }
    }

    fun sendMissionId(fcid: String, mission_id: Long, listener: AbstractCommandListener?) {
        val mission = msg_set_mission_id()
        mission.mission_id = mission_id
        sendCommand(fcid, mission, listener)
    }

    fun getReturnPoint(type: Byte, listener: IMultiReturnListener?) {
        // The keys are copied under the map's lock, then one request is sent to every connection
        // with the same listener.
        val keys = synchronized(clientMaps) { ArrayList(clientMaps.keys) }
        for (key in keys) {
            val msg = msg_request_rtl_location()
            msg.target_system = 1
            msg.target_component = 1
            msg.type = type
            sendMavCommonMessage(key, msg, listener)
        }
    }

    /**
     * Only the first slot of the message's coordinate arrays is filled, and count 1 says one point
     * is valid.
     */
    fun setBackHelpPoint(fcid: String, lat: Int, lon: Int, listener: ICommandListener?) {
        val send_rtl = mavlink_rtl_relay_point_t()
        val latitude = send_rtl.latitude
        val longitude = send_rtl.longitude
        latitude[0] = lat
        longitude[0] = lon
        send_rtl.count = 1
        sendCommand(fcid, send_rtl, listener)
    }

    fun startAccelerometerCalibration(fcid: String, listener: ICommandListener?) {
        val msg = msg_command_long()
        msg.target_system = 1
        msg.target_component = 1
        msg.command = 241
        msg.param1 = 0f
        msg.param2 = 0f
        msg.param3 = 0f
        msg.param4 = 0f
        msg.param5 = 1f
        msg.param6 = 0f
        msg.param7 = 0f
        msg.confirmation = 0
        sendCommand(fcid, msg, listener)
    }

    fun doCalibration(fcid: String, no: Float, listener: ICommandListener?) {
        val msg = msg_command_long()
        msg.target_component = 1
        msg.target_system = 1
        msg.command = 241
        msg.param1 = 0f
        msg.param2 = 0f
        msg.param3 = 0f
        msg.param4 = 0f
        msg.param5 = 0f
        msg.param6 = 3f
        msg.param7 = no
        sendCommand(fcid, msg, listener)
    }

    fun sendStartCompass(fcid: String, listener: ICommandListener?) {
        val msg = msg_command_long()
        msg.target_system = 1
        msg.target_component = 1
        msg.command = 241
        msg.param1 = 0f
        msg.param2 = 1f
        msg.param3 = 0f
        msg.param4 = 0f
        msg.param5 = 0f
        msg.param6 = 0f
        msg.param7 = 0f
        msg.confirmation = 0
        sendCommand(fcid, msg, listener)
    }


    fun sendRemoteCalibration(fcid: String, listener: ICommandListener?) {
        val msg = msg_command_long()
        msg.target_component = 1
        msg.target_system = 1
        msg.command = 241
        msg.param1 = 3f
        msg.param2 = 0f
        msg.param3 = 0f
        msg.param4 = 0f
        msg.param5 = 0f
        msg.param6 = 0f
        msg.param7 = 0f
        sendCommand(fcid, msg, listener)
    }

    fun sendRcCalibrationOff(fcid: String, listener: ICommandListener?) {
        val msg = msg_command_long()
        msg.target_component = 1
        msg.target_system = 1
        msg.command = 241
        msg.param1 = 4f
        msg.param2 = 0f
        msg.param3 = 0f
        msg.param4 = 0f
        msg.param5 = 0f
        msg.param6 = 0f
        msg.param7 = 0f
        sendCommand(fcid, msg, listener)
    }

    /**
     * Indices 0 to 4 map to param1 values 9, 8, 7, 13 and 14. Any other index leaves param1
     * unassigned. The point travels in param2.
     */
    fun doPumpCalibration(fcid: String, point: Float, index: Int, listener: AbstractCommandListener?) {
        val msg = msg_command_long()
        msg.target_component = 1
        msg.target_system = 1
        msg.command = 241
        when (index) {
            0 -> msg.param1 = 9f
            1 -> msg.param1 = 8f
            2 -> msg.param1 = 7f
            3 -> msg.param1 = 13f
            4 -> msg.param1 = 14f
        }
        msg.param2 = point
        msg.param3 = 0f
        msg.param4 = 0f
        msg.param5 = 0f
        msg.param6 = 0f
        msg.param7 = 0f
        sendCommand(fcid, msg, listener)
    }

    /**
     * Re-arms a timeout only when its flag is already true and the type matches. Removing the
     * pending runnable first pushes the deadline out, so a DATA64 every second keeps isSmart true,
     * and 8 seconds of silence clears it. A null handler arms nothing.
     */
    protected fun restartWatchdogs(mills: Long, type: Int) {
        if (Global.isSmart && type == 0) {
            handler?.removeCallbacks(smartWatchdog)
            handler?.postDelayed(smartWatchdog, mills)
        }
        if (Global.isF9p && type == 1) {
            handler?.removeCallbacks(f9pWatchdog)
            handler?.postDelayed(f9pWatchdog, mills)
        }
        if (Global.is906B && type == 2) {
            handler?.removeCallbacks(watchdog906B)
            handler?.postDelayed(watchdog906B, mills)
        }
        if (Global.is482 && type == 3) {
            handler?.removeCallbacks(watchdog482)
            handler?.postDelayed(watchdog482, mills)
        }
    }

    /**
     * Only texts with the listed prefixes go further. Each of them posts the IMU calibration
     * event, including progress texts such as accel-start that leave calibrating unchanged.
     */
    private fun handleCalibrationText(message: String?) {
        if (message != null) {
            if (!message.startsWith("Calibration")
                && !message.startsWith("accel-start")
                && !message.startsWith("compass-doing-xy")
                && !message.startsWith("compass-doing-z")
                && !message.startsWith("compass-z-error")
                && !message.startsWith("compass-done-normal")
                && !message.startsWith("compass-done-good")
                && !message.startsWith("compass-done-bad")
                && !message.contains("compass-xy-error")
                && !message.startsWith("accel-done")
            ) {
                return
            }
            if (message.startsWith("Calibration") || message.startsWith("accel-done")) {
                calibrating = false
            }
            if (message.startsWith("compass-xy-error") || message.startsWith("compass-z-error")
                || message.startsWith("compass-done-normal")
                || message.startsWith("compass-done-good") || message.startsWith("compass-done-bad")
            ) {
                calibrating = false
            }
            EventBus.getDefault().post("com.raltatix.services.android.lib.attribute.event.MULTI_CALIBRATION_IMU")
        }
    }

    companion object {
        private fun showConnectedToast(fcid: String) {
            BaseApp.toastShort("${fcid}连接成功")
        }

        private fun showDisconnectedToast(fcid: String) {
            BaseApp.toastShort("${fcid}断开连接")
        }
    }

    /**
     * Runs after all property initializers above, so the watchdogs and heartbeatTask exist before
     * the scheduler starts. The WaypointManager created here is the same one given to APiData.
     */
    init {
        droneCommandTracker = DroneCommandTracker(handler)
        commandTracker = DCommandTracker(handler!!)
        waypointManager = WaypointManager(handler)
        parameterManager = ParameterManager(handler)
        missionProxy = MissionProxy(BaseApp.getInstance())
        apiData = APiData.getInstance()
        apiData.setWaypointManager(waypointManager)
        taskPresenter = TaskPresenterImpl(this)
        setHeartbeatRunning(true)
    }
}
