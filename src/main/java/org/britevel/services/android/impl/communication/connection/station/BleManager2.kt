/*
 * A single enum instance holds one shared BleConnection along with the listener and Handler that
 * setBlueListener stores. openConnection builds the connection lazily from those stored values, so
 * setBlueListener must be called first for them to reach it. Later calls to closeConnection and
 * sendBlueData forward to that same connection and do nothing until it exists.
 */
package org.britevel.services.android.impl.communication.connection.station

import android.content.Context
import android.os.Handler

import androidx.annotation.RequiresApi

import org.britevel.services.android.impl.communication.connection.station.listener.RadioReceiverListener

enum class BleManager2 {
    INSTANCE;

    private var bleCon: BleConnection? = null
    private var mListener: RadioReceiverListener? = null
    private var watchdog: Handler? = null

    @RequiresApi(18)
    fun closeConnection() {
        if (bleCon != null) {
            bleCon!!.closeConnection()
        }
    }

    /**
     * Throws a NullPointerException until openConnection has created the connection.
     */
    fun getBlue(): BleConnection {
        return bleCon!!
    }

    @RequiresApi(18)
    fun openConnection(context: Context?, address: String?) {
        if (bleCon == null) {
            // The Handler is passed in only here, when the connection is created. A Handler set
            // later does not reach an existing connection, while the listener is handed over again
            // on every call.
            bleCon = BleConnection(context!!, watchdog)
        }
        if (bleCon != null) {
            bleCon!!.setDataListener(mListener, address!!)
            bleCon!!.openConnection()
            if (mListener != null) {
                mListener!!.onRadioConnecting()
            }
        }
    }

    @RequiresApi(18)
    fun sendBlueData(data: ByteArray) {
        if (bleCon != null) {
            bleCon!!.sendBleGGA(data)
        }
    }

    fun setBlueListener(listener: RadioReceiverListener?, handler: Handler?) {
        mListener = listener
        watchdog = handler
    }
}
