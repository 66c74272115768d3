/*
 * Tracks RTCM arrival with a one-shot timeout posted on the given Handler. Each restartWatchdog
 * call cancels the pending check and schedules a new one, so it pushes the deadline back. When the
 * check fires, the listener hears either a first-RTCM timeout or, once rtcmState has left
 * FIRST_RTCM, a lost-RTCM timeout.
 */
package org.britevel.services.android.impl.communication.connection.station

import android.os.Handler

import kotlin.jvm.JvmField

import org.britevel.services.android.impl.communication.connection.station.listener.RadioReceiverListener
import org.britevel.services.android.impl.communication.connection.station.utils.LogUtils

class RtkState(private val watchdog: Handler?, var listener: RadioReceiverListener?, var bleManager: BleManager2) {
    /**
     * Starts at FIRST_RTCM and is only moved to LOST_RTCM here; callers set any other value
     * directly.
     */
    @JvmField
    var rtcmState = FIRST_RTCM

    private val timeoutTask = Runnable { onRtcmTimeout() }
    private fun onRtcmTimeout() {
        // Nothing is rescheduled in this branch, so a single timeout is reported until
        // restartWatchdog is called again.
        if (rtcmState == FIRST_RTCM) {
            LogUtils.d("JIYIRTK", "FIRST RTCM_TIMEOUT")
            if (listener != null) {
                listener!!.onResult("FIRST RTCM_TIMEOUT")
            }
        } else {
            // Once lost, the check rearms itself every SEC_DELAY_TIME (5 s) and reports again each
            // time, until a restart replaces it.
            rtcmState = LOST_RTCM
            restartWatchdog(SEC_DELAY_TIME)
            LogUtils.d("JIYIRTK", "LOST RTCM_TIMEOUT")
            if (listener != null) {
                listener!!.onResult("LOST RTCM_TIMEOUT")
            }
        }
    }

    fun removeHandler() {
        watchdog!!.removeCallbacks(timeoutTask)
    }

    fun restartWatchdog(timeout: Long) {
        // Without a Handler, no timeout is ever scheduled.
        if (watchdog != null) {
            watchdog.removeCallbacks(timeoutTask)
            watchdog.postDelayed(timeoutTask, timeout)
        }
    }

    companion object {
        const val PING_TIME: Long = 10000
        const val DELAY_TIME: Long = 15000
        const val SEC_DELAY_TIME: Long = 5000
        const val FIRST_RTCM = 0
        const val LOST_RTCM = 1
        const val NORMAL_RTCM = 2
    }
}
