/*
 * Shows the state of a UART link, reusing the radio screen's layout, along with the images and
 * lengths received over it. Connection callbacks post codes to MainHandler, which writes the
 * matching string into tvConnectStatus. Image and length callbacks switch to the UI thread with
 * runOnUiThread. onResume registers this activity as both UART listeners and sets Global.isVideo
 * from preferences. onPause removes both listeners and the station listener and clears isVideo, so
 * the flag follows the preference only while this screen is resumed.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity

import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.manager.UartManager
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseActivity

import java.lang.ref.WeakReference

import org.britevel.services.android.impl.communication.connection.station.listener.IBlueAddressListener
import org.britevel.services.android.impl.communication.model.Global

class ShortBandActivity : BaseActivity(), UartManager.UartListener, IBlueAddressListener, UartManager.LowFpvListener {

    /**
     * Created in initView; callbacks that arrive while it is null are ignored.
     */
    private var handler: MainHandler? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_radio
    }

    override fun initView() {
        super.initView()
        findViewById<Button>(R.id.btnConnect).setOnClickListener { v: View -> connectUart(this, v) }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v: View -> closeActivity(this, v) }
        handler = MainHandler(this)
    }

    /**
     * The activity is held weakly, so messages handled after it is gone are dropped.
     */
    class MainHandler(mainActivity: ShortBandActivity) : Handler() {
        private val activityRef: WeakReference<ShortBandActivity> = WeakReference(mainActivity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val mainActivity = activityRef.get()
            if (mainActivity != null) {
                // Code 1 means connecting, 2 disconnected, 3 connected, 4 timeout and 5
                // radio_normal. No method in this class sends 1 or 5, and unknown codes are
                // ignored.
                when (msg.what) {
                    1 -> mainActivity.findViewById<TextView>(R.id.tvConnectStatus).text = mainActivity.getString(R.string.state_connecting)
                    2 -> mainActivity.findViewById<TextView>(R.id.tvConnectStatus).text = mainActivity.getString(R.string.no_connected)
                    3 -> mainActivity.findViewById<TextView>(R.id.tvConnectStatus).text = mainActivity.getString(R.string.connected)
                    4 -> mainActivity.findViewById<TextView>(R.id.tvConnectStatus).text = mainActivity.getString(R.string.timeout)
                    5 -> mainActivity.findViewById<TextView>(R.id.tvConnectStatus).text = mainActivity.getString(R.string.radio_normal)
                }
            }
        }

    }

    private fun closeActivity(activity: ShortBandActivity, v: View) {
        activity.finish()
    }

    override fun onUartConnected() {
        if (handler != null) {
            handler!!.sendEmptyMessage(3)
        }
    }

    override fun onUartDisconnected() {
        if (handler != null) {
            handler!!.sendEmptyMessage(2)
        }
    }

    override fun onUartTimeout() {
        if (handler != null) {
            handler!!.sendEmptyMessage(4)
        }
    }

    /**
     * Packet ids are not used on this screen.
     */
    override fun onPacketReceived(msgid: Int) {

    }

    override fun onBitmapReceived(bmp: Bitmap?, length: Int, lostPacketCount: Int, seq: Short) {
        runOnUiThread { showBitmap(bmp, this, length, lostPacketCount, seq) }
    }

    override fun onCapReceivedLength(len: Int) {
        runOnUiThread { showCapLength(this, len) }
    }

    override fun onGetAddress(address: String?) {
        // Connects to the address given, unlike the button, which passes an empty one.
        dpApp.uartManager.connectDevice(address, context)
    }

    private fun connectUart (activity: ShortBandActivity, v: View) {
        // Any open connection is closed before the connect call. What an empty address does is
        // left to UartManager.
        activity.dpApp.uartManager.close()
        activity.dpApp.uartManager.connectDevice("", activity)
    }
    private fun showBitmap(bmp: Bitmap?, activity: ShortBandActivity, length: Int, lostPacketCount: Int, seq: Short) {
        // A null bitmap keeps the previous image, but the stats line still updates, for example
        // "image len=1024,lost=2,seq=7".
        if (bmp != null) activity.findViewById<ImageView>(R.id.bmp).setImageBitmap(bmp)
        activity.findViewById<TextView>(R.id.tvState).text = "image len=" + length + ",lost=" + lostPacketCount + ",seq=" + seq
    }

    private fun showCapLength(activity: ShortBandActivity, len: Int) {
        activity.findViewById<TextView>(R.id.tvState2).text = "second len=$len"
    }

    override fun onPause() {
        super.onPause()
        dpApp.removeStationListener()
        dpApp.uartManager.removeListener()
        dpApp.uartManager.removeFpvListener()
        // Cleared when leaving; onResume restores it from AppPrefs.
        Global.isVideo = false
    }

    override fun onResume() {
        super.onResume()
        // When Global.isShortC is set the connected text is shown at once; otherwise it waits for
        // a UART callback.
        if (Global.isShortC) {
            findViewById<TextView>(R.id.tvConnectStatus).text = getString(R.string.connected)
        }
        dpApp.uartManager.setListener(this)
        dpApp.uartManager.addFpvListener(this)
        Global.isVideo = AppPrefs.getInstance().isVideoEnable
    }
}
