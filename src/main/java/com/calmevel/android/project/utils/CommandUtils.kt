/*
 * Sends log-download, log-refresh, baud-rate and data-stream commands to a drone through
 * VehicleApi. It can also change the USB baud rate directly on the shared MAVLink connection. The
 * log methods take the target drone as a parameter, while updateStream always uses the drone held
 * by BaseApp. Global.isRefeshLog is state shared with other code, and both endLog and updateStream
 * write to it.
 */
package com.calmevel.android.project.utils

import com.calmevel.android.project.base.BaseApp
import com.raltatix.android.client.Drone
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.model.AbstractCommandListener

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection

import timber.log.Timber

object CommandUtils {
    private val lowBaudRate = 57600
    private val highBaudRate = 230400

    /**
     * Sends one log data request for the log numbered id, covering count from offset ofs, with
     * null as the last argument.
     */
    fun downloadLogs(drone: Drone, id: Short, ofs: Int, count: Int) {
        Timber.d("MAVLINK_MSG_ID_LOG_DATA-------" + ofs + "xxx" + count)
        VehicleApi.getApi(drone).sendDownloadLog(id, ofs, count, null)
    }

    fun endLog(drone: Drone) {
        Global.isRefeshLog = false
        updateStream(3)
        VehicleApi.getApi(drone).endLog()
    }

    fun refreshLog(drone: Drone) {
        VehicleApi.getApi(drone).refreshLogs()
    }

    /**
     * Ignores success. An error code is logged and also shown to the user as a short toast, while
     * a timeout is only logged.
     */
    fun setBaudRate(drone: Drone, type: Int, baudRate: Int) {
        VehicleApi.getApi(drone).setBaudRate(type, baudRate, object : AbstractCommandListener() {
            override fun onSuccess() {

            }

            override fun onError(i: Int) {
                Timber.d("波特率设置失败=$i")
                BaseApp.toastShort("波特率设置失败")
            }

            override fun onTimeout() {
                Timber.d("波特率设置超时")
            }
        })
    }

    /**
     * Does nothing when the shared APiData instance has no MAVLink connection yet.
     */
    fun setUsbBaudRate(type: Byte) {
        val mavLinkConnection: MavLinkConnection? = APiData.getInstance().mavLinkConnection
        mavLinkConnection?.setUsbBaudRate(type)
    }

    /**
     * Ignores the success, error and timeout outcomes of the rate change, so callers get no
     * feedback.
     */
    fun updateStream(dataType: Int) {
        Timber.d("关闭数据流")
        Global.isRefeshLog = true
        VehicleApi.getApi(BaseApp.getInstance().drone)
                .updateVehicleDataStreamRate(
                        dataType,
                        object : AbstractCommandListener() {
                            override fun onSuccess() {

                            }

                            override fun onError(i: Int) {}
                            override fun onTimeout() {}
                        })
    }
}
