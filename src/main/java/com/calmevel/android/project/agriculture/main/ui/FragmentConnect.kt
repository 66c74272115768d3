/*
 * Shows the home screen's drone connection status and starts flight screens from taps, redrawing
 * three status views in response to string events from EventBus, which are delivered on the main
 * thread. The fragment registers with EventBus in onStart and unregisters in onStop, so events
 * arrive only while it is started, and onResume re-syncs the views from Global.isExtralDeviceOn.
 * On a normal heartbeat it stores firmware info and, while needParamRefresh is true, requests
 * FWVERSION and AVOID_ENABLE. The "0x10" event reads parameters into aPiData and AppPrefs and
 * clears the flag once FWVERSION is present. Any disconnect or timeout event sets the flag again.
 */
package com.calmevel.android.project.agriculture.main.ui

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calmevel.android.project.FlightActivity
import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseActivity
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.tts.BDSpeaker
import com.calmevel.android.project.utils.ParamsUtil
import com.calmevel.android.project.utils.StringUtil
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.model.AbstractCommandListener

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页首页面
 */
class FragmentConnect : BaseFragment(), View.OnClickListener {

    private var dialog: AlertDialog.Builder? = null

    /**
     * Set only in the "0x10" handler from the FWVERSION value truncated to Int, e.g. 3.7 becomes
     * 3.
     */
    private var firmwareVersion = 0    // 固件版本号
    /**
     * True at start and after every disconnect or heartbeat-timeout event. It is cleared only when
     * FWVERSION is read, so until then each HEART_NORMAL event requests the parameters again.
     */
    private var needParamRefresh = true    // 是否需要重新获取参数

    /**
     * Held as one instance so that runnable returns the same object that retryUpdateStreamRate
     * posts on dpApp.handler.
     */
    private val authFailAction: Runnable = Runnable {
        handleAuthFail()
    }
    val runnable: Runnable
        get() = authFailAction

    /**
     * Built once and reused in every read request.
     */
    private val firmwareVersionParam = Parameter("FWVERSION")

    private val avoidEnableParam = Parameter("AVOID_ENABLE")

    /**
     * 已连接状态
     */
    private fun showConnectedState() {
        // Connected means the connect icon is hidden and the circle shows image level 1. The
        // disconnected and connecting states use level 0.
        requireView().findViewById<ImageView>(R.id.ivConnect).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.tvCircle).setImageLevel(1)
        requireView().findViewById<TextView>(R.id.tvState).text = BaseApp.getResString(R.string.state_connect_success)
        requireView().findViewById<TextView>(R.id.tvState).setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
    }

    /**
     * 未连接状态
     */
    private fun showDisconnectedState() {
        requireView().findViewById<ImageView>(R.id.ivConnect).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.tvCircle).setImageLevel(0)
        requireView().findViewById<TextView>(R.id.tvState).text = BaseApp.getResString(R.string.state_disconnect)
        requireView().findViewById<TextView>(R.id.tvState).setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
    }

    override fun onResume() {
        super.onResume()
        // Events are not delivered while unregistered after onStop, so the views may be stale when
        // the fragment resumes.
        refreshConnectionState()
    }

    /**
     * 关闭弹窗
     */
    private fun dismissDialog() {
        dialog?.create()?.dismiss()
        // Once this is null, later calls skip create and dismiss through the ?. chain.
        dialog = null
    }


    /**
     * 认证失败
     */
    private fun handleAuthFail() {
        // Announces the failure by speech, then disconnects the drone and clears the dialog field.
        BDSpeaker.instance?.push(getString(R.string.p3_auth_fail), 3)
        dpApp.disconnectFromDrone()
        dismissDialog()
    }

    private fun refreshConnectionState() {

        if (Global.isExtralDeviceOn) {
            showConnectedState()
        } else {
            showDisconnectedState()
        }
    }


    /**
     * Each of the three views routes to this fragment's onClick. This is called from onViewCreated
     * because requireView throws before a view exists.
     */
    private fun setListener() {
        requireView().findViewById<TextView>(R.id.tvBlock).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.mRelativeLayout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_task).setOnClickListener(this)
    }

    /**
     * 更改数据流请求频率，失败或超时则重试
     */
    fun retryUpdateStreamRate(firstArg: String, secondArg: String, rate: Int) {
        // On error or timeout the method calls itself with the same arguments, with no limit or
        // delay, so it keeps trying until it succeeds. firstArg and secondArg are only passed
        // along. Success with rate 0 schedules authFailAction to run 10000 ms later, while success
        // with any other rate does nothing more.
        VehicleApi.getApi(drone).updateVehicleDataStreamRate(rate, object : AbstractCommandListener() {
            override fun onSuccess() {
                if (rate == 0) {
                    dpApp.handler.postDelayed(authFailAction, 10000L)
                }
            }

            override fun onError(executionError: Int) {
                retryUpdateStreamRate(firstArg, secondArg, rate)
            }

            override fun onTimeout() {
                retryUpdateStreamRate(firstArg, secondArg, rate)
            }
        })
    }

    /**
     * 读取固件版本和避障参数
     */
    fun readFirmwareAndAvoidParams() {
        // Only these two are requested. The "0x10" handler also looks up NAV_RTK_MODE.
        val params = ArrayList<Parameter>()
        params.add(firmwareVersionParam)
        params.add(avoidEnableParam)
        ParamsUtil.readP(params, drone)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Nothing happens if no loginInfo is stored. idStatus 1 calls toggle(1) on the hosting
            // BaseActivity, and any other status shows a toast instead.
            R.id.mRelativeLayout -> AppPrefs.getInstance().loginInfo?.let { loginInfo ->
                if (loginInfo.idStatus == 1) {
                    (activity as BaseActivity?)?.toggle(1)

                } else {
                    BaseApp.toastShort(R.string.certification_msg2)
                }
            }
            // The "type" extra tells FlightActivity which button was tapped: 0 for tvBlock, 1 for
            // tv_task.
            R.id.tvBlock -> startActivity(Intent(activity, FlightActivity::class.java).apply { putExtra("type", 0) })
            R.id.tv_task -> startActivity(Intent(activity, FlightActivity::class.java).apply { putExtra("type", 1) })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_connect, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded so an unregister already done in onStop is not repeated.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode is needed because every branch touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String?) {
        when (event) {
            "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTED", "com.raltatix.services.android.lib.attribute.event.DOT_CONNECTED" -> showConnectedState()
            "com.raltatix.services.android.lib.attribute.event.STATE_CONNECTING" -> {
                // Same look as the disconnected state, but with the connecting text.
                requireView().findViewById<ImageView>(R.id.ivConnect).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.tvCircle).setImageLevel(0)
                requireView().findViewById<TextView>(R.id.tvState).text = BaseApp.getResString(R.string.state_connecting)
                requireView().findViewById<TextView>(R.id.tvState).setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            }
            "com.raltatix.services.android.lib.attribute.event.HEART_NORMAL" -> {
                showConnectedState()
                val droneStatus = drone?.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus
                // A blank or whitespace-only firmware string leaves the previously saved value in
                // place.
                if (StringUtil.isNotTrimBlank(droneStatus.firemware)) {
                    AppPrefs.getInstance().saveFirmWare(droneStatus.firemware)
                }
                // In multi mode fcType comes from aPiData.firmType; otherwise it comes from the
                // drone status.
                if (Global.isMulti) {
                    AppPrefs.getInstance().fcType = aPiData.firmType
                } else {
                    AppPrefs.getInstance().fcType = droneStatus.firmwareVersion
                }
                if (needParamRefresh) {
                    readFirmwareAndAvoidParams()
                }
            }
            "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED" -> {
                // The three disconnect-type events below are handled identically.
                showDisconnectedState()
                needParamRefresh = true
            }
            "com.raltatix.services.android.lib.attribute.event.DOT_DISCONNECTED" -> {
                showDisconnectedState()
                needParamRefresh = true
            }
            "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT" -> {
                showDisconnectedState()
                needParamRefresh = true
            }
            "0x10" -> {
                // With no parameters the handler returns early, so needParamRefresh stays as it
                // was.
                val parameters = ParamsUtil.getParameters(drone) ?: return
                val fwVersion = parameters.getParameter("FWVERSION")
                val avoidEnable = parameters.getParameter("AVOID_ENABLE")
                val rtkMode = parameters.getParameter("NAV_RTK_MODE")
                // Only FWVERSION clears needParamRefresh. If AVOID_ENABLE arrives without it,
                // requests continue on every heartbeat.
                fwVersion?.let {
                    firmwareVersion = it.value.toInt()
                    aPiData.setFc_version(firmwareVersion)
                    // 参数获取成功就不需要再请求了
                    needParamRefresh = false
                }
                // Exactly 1.0 enables avoidance and any other value disables it. A missing
                // parameter leaves both stored values unchanged.
                if (avoidEnable != null) {
                    if (avoidEnable.value == 1.0) {
                        aPiData.isAvoid = true
                        AppPrefs.getInstance().setAvoidEnable(true)
                    } else {
                        aPiData.isAvoid = false
                        AppPrefs.getInstance().setAvoidEnable(false)
                    }
                }

                // toByte keeps the low 8 bits, e.g. 258.0 becomes 258 and then 2.
                rtkMode?.value?.toInt()?.toByte()?.let {
                    aPiData.setRtk_data_mode(it)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // This pairs with the register in onStart. The isRegistered check there stops a second
        // register, which EventBus rejects with an exception.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        BaseApp.getInstance().requestSn()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 加载当前背景图
        val factory = AppPrefs.getInstance().factory
        if (factory != null) {
            val options = RequestOptions()
                    .placeholder(R.drawable.home_bg)
            Glide.with(requireContext()).setDefaultRequestOptions(options).load(Uri.parse(Global.serBackUp + "/static/departs/" + factory + "/home_bg.png")).into(requireView().findViewById<ImageView>(R.id.mIvHomeBg))
        }
        setListener()
        // Only the offline case changes the label; otherwise the layout's text is kept.
        if (Global.isOffline) {
            requireView().findViewById<TextView>(R.id.tvNetWorkType).text = getString(R.string.offline_mode)
        }
        if (dpApp.remoteType == 12) {
            dpApp.handler.postDelayed(this::doNothing, 2000)
        }
    }

    private fun doNothing() {}
}
