/*
 * Shows and edits the remote-control failsafe settings of a connected vehicle and switches the
 * remote type. onViewCreated builds the views, wires clicks and starts a read through readFromFc,
 * which hands readParams to ParamsUtil.readP, while getParameters maps the vehicle's cached values
 * back onto the radio buttons, toggle and spinner. Saving runs the other way: onClick clears
 * writeParams, applyUiToParams converts the widgets into parameter values and appends them, then
 * ParamsUtil.writeP sends the list. The remote-type spinner acts at once by sending mode commands
 * instead of parameters. Developer mode widens both the visible UI and the parameter lists.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.paramater.ui.RemoteFragment
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.utils.CommonUtil
import com.calmevel.android.project.utils.ParamsUtil
import com.calmevel.android.project.view.SimpleColorSpinner
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.State

/**
 * Handles its own clicks, so every clickable view registered in bindClickListeners is dispatched
 * through the single onClick below by view id.
 */
class FragmentTabRemoteCommon : BaseFragment(), View.OnClickListener {

    private val failsafeThrottleParam = Parameter("FS_THR_ENABLE")//油门失控保护
    private val fsContinueParam = Parameter("RC_FS_CONTINUE")//保留遥控失控模式
    private val rcTypeParam = Parameter("RC_TYPE")//遥控类型
    /**
     * Built once when the fragment is constructed, so the developer-mode check here is fixed for
     * this instance; without developer mode only FS_THR_ENABLE is read.
     */
    private val readParams: MutableList<Parameter> = ArrayList<Parameter>(2).apply {
        add(failsafeThrottleParam)
        if (CommonUtil.isOpenDeveloper()) {
            add(fsContinueParam)
            add(rcTypeParam)
        }
    }
    /**
     * Rebuilt on every save: onClick clears it and applyUiToParams refills it, so values from an
     * earlier save are never sent twice.
     */
    private val writeParams: MutableList<Parameter> = ArrayList()
    /**
     * Starts true so the first onItemSelected call, which the spinner makes when it is populated,
     * sends no commands to the vehicle.
     */
    private var suppressRemoteSelect: Boolean = true

    /**
     * Order matters: the views must be set up and visible before readFromFc toggles them and
     * before any click can arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindClickListeners()
        readFromFc()
    }

    private fun bindClickListeners() {
        val imgRemoteCalibration = requireView().findViewById<ImageView>(R.id.img_remote_calibration)
        imgRemoteCalibration.setOnClickListener(this)
        val tvReadParams = requireView().findViewById<TextView>(R.id.tvReadParams)
        tvReadParams.setOnClickListener(this)
        val tvSaveParams = requireView().findViewById<TextView>(R.id.tv_save_params)
        tvSaveParams.setOnClickListener(this)
        val imgRemoteChannel = requireView().findViewById<ImageView>(R.id.img_remote_channel)
        imgRemoteChannel.setOnClickListener(this)
        val tvReadAgain = requireView().findViewById<TextView>(R.id.tv_read_again)
        tvReadAgain.setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_tab_remote_common,
            container,
            false
        )
    }

    /**
     * Appends to writeParams without clearing it, so callers must clear the list first, as onClick
     * does. The four radio buttons map to FS_THR_ENABLE values 1, 3, 4 and 5; if none is checked,
     * the parameter keeps whatever value it last held and is still queued.
     */
    private fun applyUiToParams() {
        if (requireView().findViewById<RadioButton>(R.id.rbBack).isChecked) {
            failsafeThrottleParam.value = 1.0
        } else {
            if (requireView().findViewById<RadioButton>(R.id.rbLand).isChecked) {
                failsafeThrottleParam.value = 3.0
            } else {
                if (requireView().findViewById<RadioButton>(R.id.rbHang).isChecked) {
                    failsafeThrottleParam.value = 4.0
                } else {
                    if (requireView().findViewById<RadioButton>(R.id.rbHangLand).isChecked) {
                        failsafeThrottleParam.value = 5.0
                    }
                }
            }
        }

        // Developer-only settings are queued before the throttle failsafe, so the list is written
        // in the order RC_FS_CONTINUE, RC_TYPE, FS_THR_ENABLE.
        if (CommonUtil.isOpenDeveloper()) {
            val toggleButton = requireView().findViewById<ToggleButton>(R.id.tbContinue)
            if (toggleButton.isChecked) {
                fsContinueParam.value = 1.0
            } else {
                fsContinueParam.value = 0.0
            }
            this.writeParams.add(fsContinueParam)
            val vehicleState = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
            // The receiver type is switched and RC_TYPE is queued only while the vehicle is
            // disarmed; when armed, RC_TYPE is left out of the write entirely.
            if (!vehicleState.isArmed) {
                // Spinner position 0 means RC_TYPE 3 and position 1 means RC_TYPE 4; getParameters
                // applies the same mapping in reverse.
                when (requireView().findViewById<SimpleColorSpinner>(R.id.sp_sbus).selectedItemPosition) {
                    0 -> {
                        VehicleApi.getApi(drone).swichRemoteMode("5566010100000045006079")
                        rcTypeParam.value = 3.0
                    }

                    1 -> {
                        VehicleApi.getApi(drone).swichRemoteMode("5566010100000045014169")
                        rcTypeParam.value = 4.0
                    }

                    else -> {
                    }
                }
                this.writeParams.add(rcTypeParam)
            }
        }
        this.writeParams.add(failsafeThrottleParam)
    }

    /**
     * Reads from the parameter set ParamsUtil holds for the drone and returns silently if there is
     * none, so it only reflects what an earlier read has already fetched.
     */
    fun getParameters() {
        if (drone != null) {
            val parameters = ParamsUtil.getParameters(drone!!)
            if (parameters == null) return
            val fsTHR = parameters.getParameter("FS_THR_ENABLE")
            val fsRC = parameters.getParameter("RC_FS_CONTINUE")
            val rcType = parameters.getParameter("RC_TYPE")
            // Inverse of applyUiToParams: for example, a stored value of 4.0 checks rbHang. Values
            // outside 1, 3, 4 and 5 leave the radio group as it was.
            if (fsTHR != null) {
                if (fsTHR.value == 1.0) {//返回
                    requireView().findViewById<RadioButton>(R.id.rbBack).isChecked = true
                } else if (fsTHR.value == 3.0) {//着陆
                    requireView().findViewById<RadioButton>(R.id.rbLand).isChecked = true
                } else if (fsTHR.value == 4.0) {//悬停
                    requireView().findViewById<RadioButton>(R.id.rbHang).isChecked = true
                } else if (fsTHR.value == 5.0) {//悬停降落
                    requireView().findViewById<RadioButton>(R.id.rbHangLand).isChecked = true
                }
            }
            if (fsRC != null) {
                val toggleButton = requireView().findViewById<ToggleButton>(R.id.tbContinue)
                // Any non-zero value turns the toggle on, matching the 1.0 or 0.0 that
                // applyUiToParams writes back.
                toggleButton.isChecked = fsRC.value != 0.0
            }
            if (rcType != null) {
                when (rcType.value) {
                    3.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.sp_sbus).setSelection(0)
                    4.0 -> requireView().findViewById<SimpleColorSpinner>(R.id.sp_sbus).setSelection(1)
                    else -> {
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Calibration needs a live link, through either the drone connection or a
            // multi-connection, but the channel page below opens without one.
            R.id.img_remote_calibration -> {
                if (drone.isConnected || dpApp.isMultiConnected) {
                    (parentFragment as RemoteFragment?)?.showFragment(1)
                }
            }
            R.id.img_remote_channel -> (parentFragment as RemoteFragment?)?.showFragment(2)
            R.id.tvReadParams -> readFromFc()
            // Nothing is written while disconnected; the list is rebuilt from the current UI just
            // before writing, so it always matches what is on screen.
            R.id.tv_save_params -> {
                if (drone.isConnected || dpApp.isMultiConnected) {
                    this.writeParams.clear()
                    applyUiToParams()
                    ParamsUtil.writeP(this.writeParams, drone!!)
                }
            }
            R.id.tv_read_again -> readFromFc()
        }
    }

    /**
     * The four control and receiver-type views are shown or hidden together, matching the
     * developer-only entries that readParams and applyUiToParams include.
     */
    private fun initViews() {
        if (CommonUtil.isOpenDeveloper()) {
            requireView().findViewById<View>(R.id.view_control).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.re_control).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rec_subs).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.view_subs).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.view_control).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.re_control).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rec_subs).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.view_subs).visibility = View.GONE
        }
        // 选择遥控器
        val remotetypes = resources.getStringArray(R.array.REMOTE_TYPES)
        val sp_remote = requireView().findViewById<SimpleColorSpinner>(R.id.sp_remote)
        sp_remote.addData(remotetypes)
        // Read once here and captured by the listener, so a change to the stored remote type takes
        // effect only after the views are rebuilt.
        val remotetype = AppPrefs.getInstance().remoteType
        sp_remote.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // Positions 0 and 1 send identical commands and position 2 sends a different set; for
            // positions 0 to 2 a stored remote type of 9 sends a single H12 frame instead.
            // Positions 3 and 4 ignore the stored type.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (!suppressRemoteSelect) {  // 忽略加载时的触发
                    when (position) {
                        0 -> if (remotetype == 9) {
                            BaseApp.getInstance().sendH12Data("FAA30100005F", true)
                        } else {
                            VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AA902010092")
                            VehicleApi.getApi(drone).swichRemoteMode("5566000400000017000b01004bc7")
                            VehicleApi.getApi(drone).swichRemoteMode("AA559908000001A1")
                            BaseApp.getInstance().sendH12Data(false)
                        }
                        1 -> if (remotetype == 9) {
                            BaseApp.getInstance().sendH12Data("FAA30100005F", true)
                        } else {
                            VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AA902010092")
                            VehicleApi.getApi(drone).swichRemoteMode("5566000400000017000b01004bc7")
                            VehicleApi.getApi(drone).swichRemoteMode("AA559908000001A1")
                            BaseApp.getInstance().sendH12Data(false)
                        }
                        2 -> if (remotetype == 9) {
                            BaseApp.getInstance().sendH12Data("FAA30100005F", false)
                        } else {
                            VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AA902000192")
                            VehicleApi.getApi(drone).swichRemoteMode("5566000400000017000b00007AF4")
                            VehicleApi.getApi(drone).swichRemoteMode("AA559908000000A0")
                            BaseApp.getInstance().sendH12Data(true)
                        }
                        3 -> {
                            VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AA902000093")
                            VehicleApi.getApi(drone).swichRemoteMode("5566000400000017000b02001892")
                        }
                        4 -> {
                            VehicleApi.getApi(drone).swichRemoteMode("66656E6779696E676469616E7A693AA902010193")
                            VehicleApi.getApi(drone).swichRemoteMode("5566000400000017000b02001892")
                        }
                        else -> {}
                    }
                }
                // Cleared after the check rather than before it, so only the initial callback is
                // suppressed and every later selection is acted on.
                suppressRemoteSelect = false   // 首次触发后放行
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // 选择遥控器
        val remotesubs = resources.getStringArray(R.array.REMOTE_SUBS)
        val sp_sbus = requireView().findViewById<SimpleColorSpinner>(R.id.sp_sbus)
        sp_sbus.addData(remotesubs)
    }

    /**
     * 从飞控中读取参数
     */
    fun readFromFc() {
        // Shows the read/write bar and hides the read button once connected; when disconnected
        // nothing changes, so the read button stays available.
        if (drone.isConnected || dpApp.isMultiConnected) {
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility = View.VISIBLE
            }
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            }
            // Reads the same readParams list fixed at construction, so developer-only parameters
            // are requested only if developer mode was on when the fragment was created.
            ParamsUtil.readP(readParams, drone!!)
        }
    }
}
