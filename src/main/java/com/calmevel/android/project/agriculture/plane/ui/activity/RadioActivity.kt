/*
 * Shows the state of a ground-station radio link and lets the user choose a device to connect to.
 * Station and BLE callbacks turn each event into a message code from 1 to 5 and send it to
 * MainHandler. MainHandler writes the matching string into tvConnectStatus. The handler holds the
 * activity only weakly, so messages handled after the activity is gone are dropped. onResume
 * registers this activity as the station listener and onPause removes it, so station events are
 * routed here only between those calls. An address chosen in BottomDialogRadioFragment comes back
 * through onGetAddress, which opens the connection.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity

import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.dialogs.BottomDialogRadioFragment

import java.lang.ref.WeakReference

import org.britevel.services.android.impl.communication.connection.station.listener.IBlueAddressListener
import org.britevel.services.android.impl.communication.model.Global

class RadioActivity : BaseActivity(), BaseApp.StationListener, IBlueAddressListener {

    private var handler: MainHandler? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_radio
    }

    override fun initView() {
        super.initView()
        findViewById<Button>(R.id.btnConnect).setOnClickListener { v: View ->
            onConnectClick(this,
                    v)
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v: View ->
            closeActivity(this,
                    v)
        }
        // Every callback checks handler for null, so events that arrive before this line are
        // ignored.
        handler = MainHandler(this)
    }

    /**
     * Handler() with no Looper binds to the looper of the thread that constructs it.
     */
    class MainHandler(mainActivity: RadioActivity) : Handler() {
        private val activityRef: WeakReference<RadioActivity> = WeakReference(mainActivity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: RadioActivity? = activityRef.get()
            if (activity != null) {
                // The codes are 1 connecting, 2 disconnected, 3 connected, 4 timeout and 5 data
                // received; any other code leaves the text unchanged.
                when (msg.what) {
                    1 -> activity.findViewById<TextView>(R.id.tvConnectStatus).text = activity.getString(R.string.state_connecting)
                    2 -> activity.findViewById<TextView>(R.id.tvConnectStatus).text = activity.getString(R.string.no_connected)
                    3 -> activity.findViewById<TextView>(R.id.tvConnectStatus).text = activity.getString(R.string.state_connect_success)
                    4 -> activity.findViewById<TextView>(R.id.tvConnectStatus).text = activity.getString(R.string.radio_connect_timeout)
                    5 -> activity.findViewById<TextView>(R.id.tvConnectStatus).text = activity.getString(R.string.radio_normal)
                }
            }
        }

    }

    private fun onConnectClick(activity: RadioActivity, v: View) {
        activity.showConnectDialog()
    }

    private fun closeActivity(activity: RadioActivity, v: View) {
        activity.finish()
    }

    /**
     * Any incoming BLE data, null or not, sets the radio_normal status through code 5.
     */
    override fun onBleReceiver(data: ByteArray?) {
        if (handler != null) {
            handler!!.sendEmptyMessage(5)
        }
    }

    override fun onGetAddress(address: String?) {
        val bleManager2 = dpApp.bleManager2
        // Below API 18 the address is dropped and no connection is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bleManager2.openConnection(context, address)
        }
    }

    private fun showConnectDialog() {
        val bottomDialogFragment = BottomDialogRadioFragment()
        // The dialog returns the chosen address to onGetAddress.
        bottomDialogFragment.setBlueAddressListener(this)
        bottomDialogFragment.show(supportFragmentManager, "fragment")
    }

    override fun onStationConnected() {
        if (handler != null) {
            handler!!.sendEmptyMessage(3)
        }
    }

    override fun onStationDisConnected() {
        if (handler != null) {
            handler!!.sendEmptyMessage(2)
        }
    }

    override fun onStationTimeOut() {
        if (handler != null) {
            handler!!.sendEmptyMessage(4)
        }
    }

    override fun onStationConnecting() {
        if (handler != null) {
            handler!!.sendEmptyMessage(1)
        }
    }

    override fun onPause() {
        super.onPause()
        dpApp.removeStationListener()
    }

    override fun onResume() {
        super.onResume()
        // When Global.isRadio is set the connected text is shown at once; otherwise the text stays
        // as it is until a station event arrives.
        if (Global.isRadio) {
            findViewById<TextView>(R.id.tvConnectStatus).text = getString(R.string.radio_connected)
        }
        dpApp.setStationListener(this)
    }
}
