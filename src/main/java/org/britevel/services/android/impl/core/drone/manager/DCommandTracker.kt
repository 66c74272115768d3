/*
 * Tracks one outstanding MAVLink command at a time and reports its outcome to an ICommandListener.
 * onCommandSubmitted stores the command, listener and connection, and for a fixed set of message
 * types enters COMMAND_SEND and starts a one-second repeating timer on the Handler. Each tick
 * calls processTimeOut, which resends the stored packet until the fifth tick, then returns to IDLE
 * and reports a timeout. onCommandAck ends the wait when a COMMAND_ACK arrives during
 * COMMAND_SEND.
 */
package org.britevel.services.android.impl.core.drone.manager

import android.os.Handler
import android.os.RemoteException

import com.MAVLink.Messages.MAVLinkMessage
import com.MAVLink.Messages.ardupilotmega.mavlink_msg_set_square_noflyzone
import com.MAVLink.Messages.ardupilotmega.mavlink_rtl_relay_point_t
import com.MAVLink.Messages.ardupilotmega.mavlink_set_cloud_polygon_fence_t
import com.MAVLink.Messages.ardupilotmega.mavlink_set_task_param_t
import com.MAVLink.Messages.ardupilotmega.msg_command_ack
import com.MAVLink.Messages.ardupilotmega.msg_command_long
import com.MAVLink.Messages.ardupilotmega.msg_mission_clear_all
import com.MAVLink.Messages.ardupilotmega.msg_set_mission_id
import com.MAVLink.Messages.ardupilotmega.msg_set_mode
import com.raltatix.android.client.utils.connection.uart.AbstractUartConnection
import com.raltatix.services.android.lib.model.ICommandListener

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.core.MAVLink.connection.MavLinkConnection
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection

import timber.log.Timber

class DCommandTracker(private val watchdog: Handler) {
    /**
     * Each run increments timeoutCount before processTimeOut sees it and reposts itself one second
     * later while that call returns true. A timer started by startTimeoutTimer therefore runs
     * ticks 1 to 5 and stops after the fifth.
     */
    private val timeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            if (processTimeOut(++timeoutCount)) {
                watchdog.postDelayed(this, 1000L)
            }
        }
    }
    private var state: CommandStates = CommandStates.IDLE
    private var listener: ICommandListener? = null
    /**
     * Held as Any and matched by type when resending; only MavLinkConnection, MulitiTcpConnection
     * and AbstractUartConnection values lead to a send.
     */
    private var mavlinkConnection: Any? = null
    private var pendingCommand: MAVLinkMessage? = null
    private var timeoutCount = 0
    private var retryCount = 0
    /**
     * Sequence number stamped on resent packets; it wraps from 255 back to 0.
     */
    private var sequence = 0

    enum class CommandStates {
        IDLE, COMMAND_SEND
    }

    /**
     * Used to alert the command listener of command timeouts.
     */
    private fun notifyTimeout() {
        try {
            listener!!.onTimeout()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Restarts the timeout timer with a fresh timeout count.
     */
    private fun startTimeoutTimer() {
        // Removing the pending tick first keeps only one timer chain alive when the timer is
        // restarted.
        stopTimeoutTimer()
        timeoutCount = 0
        watchdog.postDelayed(timeoutRunnable, 1000L)
    }

    /**
     * Used to stop the timer, is called when the flight controller responds
     */
    private fun stopTimeoutTimer() {
        watchdog.removeCallbacks(timeoutRunnable)
    }

    /**
     * Used to alert the command listener of command success.
     */
    private fun notifySuccess() {
        try {
            listener!!.onSuccess()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Used to alert the command listener of command errors.
     *
     * @param code The errorCode of the command.
     */
    private fun notifyError(code: Int) {
        try {
            listener!!.onError(code)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Called when the flight controller acknowledges the command
     *
     * @param commandId The message id
     * @param ack       The entire MAV message
     */
    fun onCommandAck(commandId: Int, ack: Any) {
        // Other message ids are ignored. An ack arriving while IDLE, such as a late one after a
        // timeout, is dropped, so no second callback follows.
        if (commandId != msg_command_ack.MAVLINK_MSG_ID_COMMAND_ACK) return
        val commandAck = ack as msg_command_ack
        val result = commandAck.result
        when (state) {
            CommandStates.COMMAND_SEND -> try {
                // A result of 0 counts as success; any other value is passed on as the error code.
                if (result.toInt() == 0) {
                    stopTimeoutTimer()
                    if (listener != null) {
                        state = CommandStates.IDLE
                        // In multi or short-band mode the callback is posted to the Handler
                        // instead of running on the caller's thread.
                        if (Global.isMulti || Global.isShortBand) {
                            watchdog.post { notifySuccess() }
                        } else {
                            listener!!.onSuccess()
                        }
                    }
                } else if (listener != null) {
                    stopTimeoutTimer()
                    state = CommandStates.IDLE
                    if (Global.isMulti || Global.isShortBand) {
                        watchdog.post { notifyError(result.toInt()) }
                    } else {
                        listener!!.onError(result.toInt())
                    }
                }
            } catch (e: RemoteException) {
                Timber.e(e, e.message)
            }
            else -> {}
        }
    }

    fun onCommandSubmitted(command: MAVLinkMessage?, listener: ICommandListener?, mavlinkConn: Any?) {
        // A call with any null argument returns without changing anything, leaving the earlier
        // command and its timer in place.
        if (command == null || listener == null || mavlinkConn == null) {
            return
        }

        pendingCommand = command
        this.listener = listener
        mavlinkConnection = mavlinkConn
        // Stopping here cancels the retries of the previous command, even when the new message
        // type is not tracked.
        stopTimeoutTimer()

        if (command is mavlink_rtl_relay_point_t ||
            command is msg_command_long ||
            command is msg_set_mode ||
            command is mavlink_msg_set_square_noflyzone ||
            command is msg_set_mission_id ||
            command is msg_mission_clear_all ||
            command is mavlink_set_task_param_t ||
            command is mavlink_set_cloud_polygon_fence_t
        ) {
            state = CommandStates.COMMAND_SEND

            // The square no-fly-zone message enters COMMAND_SEND but gets no timer, so it is never
            // resent or timed out and ends only with an ack.
            if (command !is mavlink_msg_set_square_noflyzone) {
                startTimeoutTimer()
            }
        } else {
            // Untracked types leave the tracker IDLE, so any ack that follows is not reported.
            state = CommandStates.IDLE
        }
    }

    /**
     * This method is used to process the timeout of a command and determine if we should send it again.
     *
     * @param mTimeOutCount The count of command timeouts.
     */
    fun processTimeOut(mTimeOutCount: Int): Boolean {
        // Example: ticks 1 to 4 fall through to a resend and return true; tick 5 lands here,
        // returns false, and the timer stops.
        if (mTimeOutCount >= 5) {
            state = CommandStates.IDLE
            if (listener != null) {
                try {
                    // Here only isMulti selects the posted path; short-band mode calls onTimeout
                    // directly.
                    if (Global.isMulti) {
                        watchdog.post { notifyTimeout() }
                    } else {
                        listener!!.onTimeout()
                    }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            return false
        }
        retryCount++
        when (state) {
            CommandStates.COMMAND_SEND -> {
                if (mavlinkConnection != null && pendingCommand != null) {
                    val packet = pendingCommand!!.pack()
                    // Each resend is stamped with system id 255, component id 190 and the
                    // tracker's own sequence number.
                    packet.sysid = 255
                    packet.compid = 190
                    packet.seq = sequence
                    if (mavlinkConnection is MavLinkConnection) {
                        (mavlinkConnection as MavLinkConnection).sendMavPacket(packet)
                    } else if (mavlinkConnection is MulitiTcpConnection) {
                        (mavlinkConnection as MulitiTcpConnection).sendMavPacket(packet)
                    } else if (mavlinkConnection is AbstractUartConnection) {
                        (mavlinkConnection as AbstractUartConnection).sendMavPacket(packet)
                    }

                    sequence = (sequence + 1) % 256
                }
            }
            // An IDLE tick still returns true, so a running timer continues until the fifth tick
            // reports a timeout.
            CommandStates.IDLE -> {}
            else -> {}
        }
        return true
    }
}
