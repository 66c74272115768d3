/*
 * Shows the RTK module's link, fix and account state and lets the user read and write two
 * flight-controller parameters, FS_RTK_ENABLE and NAV_RTK_MODE. The `jrtk` getter reads JrtkStatus
 * and SmartStatus, either from the multi-client maps keyed by Global.fcid or from the single
 * drone's attributes, and fills the views. It also stores the serial in lastRtk and asks the
 * presenter for the device status at most every 5 seconds; the answer comes back through
 * loadSuccess. Reading and saving share the same two Parameter objects, and NAV_RTK_MODE is
 * included only for "K++" firmware with fc_version of at least 190806. The `parameters` getter
 * copies cached values back into the radio buttons and spinner.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl
import com.calmevel.android.project.http.app.user.view.IUserView
import com.calmevel.android.project.http.modle.entity.RtkBean
import com.calmevel.android.project.utils.DataUtils
import com.calmevel.android.project.utils.ParamsUtil
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.utils.TimeUtil
import com.calmevel.android.project.view.SimpleColorSpinner
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.JrtkStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.SmartStatus
import com.raltatix.services.android.lib.util.CommonUtils
import io.reactivex.disposables.Disposable
import java.io.UnsupportedEncodingException
import org.britevel.services.android.impl.communication.model.Global

class JRTKTabFragment : BaseFragment(), IUserView, View.OnClickListener {

    /**
     * Time in milliseconds of the last queryDeviceStatus request; starting at 0 makes the first
     * 5-second check pass at once.
     */
    private var lastQueryTime: Long = 0L
    /**
     * Null until onCreateView runs; click handlers and the status getter rely on it afterwards.
     */
    private var userPresenter: UserPresenterImpl? = null
    /** RTK failsafe action: 0 continue, 1 land, 2 hover, 3 return */
    private val rtkEnableParam = Parameter("FS_RTK_ENABLE")
    /**
     * Its value comes from the sp_rtk spinner position when saving; it is read and written only
     * for "K++" firmware with fc_version of at least 190806.
     */
    private val rtkModeParam = Parameter("NAV_RTK_MODE")
    /**
     * Starts with FS_RTK_ENABLE only; readFromFc appends rtkModeParam once and keeps it for later
     * reads.
     */
    private val readParameters: MutableList<Parameter> = object : ArrayList<Parameter>(1) {
        init {
            add(rtkEnableParam)
        }
    }
    /**
     * Cleared before every save and refilled by fillWriteParameters, so it never carries entries
     * from an earlier save.
     */
    private val writeParameters: MutableList<Parameter> = ArrayList()
    /**
     * Last non-blank RTK serial seen by `jrtk`; activation, calibration and renewal use it, and it
     * stops tv_rtk_sn from being rewritten when the serial has not changed.
     */
    var lastRtk: String = ""

    /**
     * Refreshes the RTCM line, which shows running or stopped plus Global.delay, and shows the
     * correction row only when aPiData.getRtkStatus() equals 2.
     */
    private fun updateRtkViews() {
        if (Global.isRTCM) {
            (requireView().findViewById(R.id.tv_time) as TextView).text =
                getString(R.string.rtcm_normal) + ",delay=" + Global.delay
        } else {
            (requireView().findViewById(R.id.tv_time) as TextView).text =
                getString(R.string.rtcm_stop) + ",delay=" + Global.delay
        }
        if (aPiData.getRtkStatus() == 2) {
            requireView().findViewById<RelativeLayout>(R.id.recyRtkCorrect).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.lineCorrect).visibility = View.VISIBLE
            (requireView().findViewById(R.id.tv_result) as TextView).text = getString(R.string.rtk_country)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.recyRtkCorrect).visibility = View.GONE
            requireView().findViewById<View>(R.id.lineCorrect).visibility = View.GONE
        }
    }

    /**
     * Appends to writeParameters without clearing it, so the caller must clear the list first, as
     * onClick does.
     */
    private fun fillWriteParameters() {
        val firmType: String =
            if (Global.isMulti) aPiData.getFirmType() else drone!!.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firmwareVersion
        val fc_version = aPiData.getFc_version()
        // For example, a type containing "K++" with fc_version 190806 adds NAV_RTK_MODE; with
        // 190805, only FS_RTK_ENABLE is written.
        if (firmType.contains("K++") && fc_version >= 190806) {
            // The spinner position is written directly as the parameter value, the reverse of
            // setSelection in the `parameters` getter.
            rtkModeParam.value = requireView().findViewById<SimpleColorSpinner>(R.id.sp_rtk).selectedItemPosition.toDouble()
            writeParameters.add(rtkModeParam)
        }
        // The radio buttons map to 0–3 in the same order as the field comment. If none is checked,
        // rtkEnableParam keeps whatever value it last held and is still written.
        val rbContinue = requireView().findViewById<RadioButton>(R.id.rbContinue)
        if (rbContinue.isChecked) {
            rtkEnableParam.value = 0.0
        } else {
            val rbLand = requireView().findViewById<RadioButton>(R.id.rbLand)
            if (rbLand.isChecked) {
                rtkEnableParam.value = 1.0
            } else {
                val rbHang = requireView().findViewById<RadioButton>(R.id.rbHang)
                if (rbHang.isChecked) {
                    rtkEnableParam.value = 2.0
                } else {
                    val rbBack = requireView().findViewById<RadioButton>(R.id.rbBack)
                    if (rbBack.isChecked) {
                        rtkEnableParam.value = 3.0
                    }
                }
            }
        }
        writeParameters.add(rtkEnableParam)
    }

    /**
     * Passes the presenter's Disposable to BaseFragment.addSubscription.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * A getter used for its side effects: each read refreshes the status views and may trigger a
     * server query. It returns Unit.
     */
    val jrtk: Unit
        get() {
            var jrtk: JrtkStatus?
            var smart: SmartStatus?
            if (Global.isMulti) {
                // In multi mode, either map may have no entry for Global.fcid. A missing
                // JrtkStatus means no view is updated.
                jrtk = dpApp.clientManager.mapRtk[Global.fcid]
                smart = dpApp.clientManager.mapSmart[Global.fcid]
            } else {
                smart = drone!!.getAttribute("com.raltatix.services.android.lib.attribute.SMART_STATUS")
                jrtk = drone!!.getAttribute("com.raltatix.services.android.lib.attribute.JRTK")
            }
            if (jrtk != null) {
                // 0 shows "disconnected" and any value of 1 or more shows "connected"; a negative
                // value updates nothing.
                val state = jrtk.connected.toInt()
                val account_set = jrtk.account_set.toInt()
                val account_status = jrtk.account_status
                if (state == 0) {
                    (requireView().findViewById(R.id.tvConnectState) as TextView).setText(R.string.disconnected)
                    (requireView().findViewById(R.id.tvConnectState) as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
                } else if (state >= 1) {
                    (requireView().findViewById(R.id.tvConnectState) as TextView).setText(R.string.connected)
                    (requireView().findViewById(R.id.tvConnectState) as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
                    // The fix label follows account_set, but the check below forces "fix" when
                    // state is 3. For example, state 3 with account_set 0 ends up showing rtk_fix
                    // in the main colour.
                    if (account_set == 1) {
                        (requireView().findViewById(R.id.tv_loc_state) as TextView).text = getString(R.string.rtk_fix)
                        (requireView().findViewById(R.id.tv_loc_state) as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
                    } else {
                        (requireView().findViewById(R.id.tv_loc_state) as TextView).text = getString(R.string.rtk_not_fix)
                        (requireView().findViewById(R.id.tv_loc_state) as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
                    }
                    if (state == 3) {
                        (requireView().findViewById(R.id.tv_loc_state) as TextView).text = getString(R.string.rtk_fix)
                        (requireView().findViewById(R.id.tv_loc_state) as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
                    }
                    (requireView().findViewById(R.id.tv_gps_state) as TextView).text = account_status.toString()
                    var sn_str: String? = ""
                    // Without a SmartStatus the serial, the RTCM line and the correction row are
                    // left unchanged.
                    if (smart == null) return
                    val rtk_sn = smart.rtk_sn
                    // F9p and RTKB modules report the serial as hex, built with
                    // CommonUtils.byteArraytoHex using 5 or 8 respectively; the other branches
                    // decode the bytes with byteToStr.
                    if (Global.isF9p || Global.isRTKB) {
                        sn_str = if (Global.isF9p) {
                            CommonUtils.byteArraytoHex(rtk_sn, 5)
                        } else {
                            CommonUtils.byteArraytoHex(rtk_sn, 8)
                        }
                        // The serial text is set only when it differs from the last stored serial,
                        // so repeated refreshes do not rewrite it.
                        if (lastRtk != sn_str) {
                            (requireView().findViewById(R.id.tv_rtk_sn) as TextView).text = sn_str
                            (requireView().findViewById(R.id.tv_rtk_sn) as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
                        }
                        updateRtkViews()
                    } else if (Global.is906B || Global.is482 || Global.isRTKA) {
                        sn_str = CommonUtils.byteToStr(rtk_sn)
                        if (lastRtk != sn_str) {
                            (requireView().findViewById(R.id.tv_rtk_sn) as TextView).text = sn_str
                            (requireView().findViewById(R.id.tv_rtk_sn) as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
                        }
                        updateRtkViews()
                    } else {
                        // If the first byteToStr call throws, sn_str stays "", updateRtkViews is
                        // skipped and the blank check below skips the query.
                        try {
                            sn_str = CommonUtils.byteToStr(rtk_sn)
                            if (lastRtk != sn_str) {
                                (requireView().findViewById(R.id.tv_rtk_sn) as TextView).text = CommonUtils.byteToStr(rtk_sn)
                                (requireView().findViewById(R.id.tv_rtk_sn) as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
                            }
                            updateRtkViews()
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                    }
                    // A blank serial leaves lastRtk at its previous value and sends no query.
                    if (StringUtil.isNotTrimBlank(sn_str)) {
                        lastRtk = sn_str!!
                        // query the device status at most once every 5 seconds
                        if (System.currentTimeMillis() - lastQueryTime > 5000) {
                            // The timestamp is set before the call, so the next query waits 5 s
                            // even if the presenter is null. For example, with a last query at
                            // 10000 ms, a refresh at 14000 ms is skipped and one at 15001 ms is
                            // sent.
                            lastQueryTime = System.currentTimeMillis()
                            // The result arrives in loadSuccess as an RtkBean.
                            if (userPresenter != null) userPresenter!!.queryDeviceStatus(sn_str, "1", 1)
                        }
                    }
                }
            }
        }

    /**
     * Fills the controls from ParamsUtil's cached parameters; with no drone, no cache or a missing
     * entry, the matching controls stay as they are.
     */
    val parameters: Unit
        get() {
            if (drone == null) return

            val cached = ParamsUtil.getParameters(drone!!)

            if (cached == null) return

            val fsRtkEnable = cached.getParameter("FS_RTK_ENABLE")
            val navRtkMode = cached.getParameter("NAV_RTK_MODE")

            fsRtkEnable?.let {
                val value = fsRtkEnable.value
                // Exact comparisons: a value outside 0–3, such as 1.5, leaves the radio group
                // unchanged.
                if (value == 0.0) {
                    requireView().findViewById<RadioButton>(R.id.rbContinue).isChecked = true
                } else if (value == 1.0) {
                    requireView().findViewById<RadioButton>(R.id.rbLand).isChecked = true
                } else if (value == 2.0) {
                    requireView().findViewById<RadioButton>(R.id.rbHang).isChecked = true
                } else if (value == 3.0) {
                    requireView().findViewById<RadioButton>(R.id.rbBack).isChecked = true
                }
            }

            navRtkMode?.let {
                val value = navRtkMode.value
                // The range is inclusive and toInt truncates, so 2.5 passes and selects position
                // 2.
                if (value in 0.0..2.0) {
                    requireView().findViewById<SimpleColorSpinner>(R.id.sp_rtk).setSelection(value.toInt())
                }
            }
        }

    /**
     * Only RtkBean results are handled; any other data is ignored.
     */
    override fun loadSuccess(data: Any?) {
        if (data is RtkBean) {
            val rtkBean = data
            val exp_time = rtkBean.exp_time
            val is_active = rtkBean.is_active()
            val free_time = rtkBean.free_time
            // exp_time and free_time are in seconds and are multiplied by 1000 for formatting; for
            // example, "60" becomes 60000 ms.
            if (StringUtil.isNotTrimBlank(exp_time)) (requireView().findViewById(R.id.tv_rent_time) as TextView).text = TimeUtil.formatDataTime(exp_time!!.toLong() * 1000)
            if (StringUtil.isNotTrimBlank(free_time)) (requireView().findViewById(R.id.tv_free_time) as TextView).text = TimeUtil.formatDataTime(free_time!!.toLong() * 1000)
            // Only is_active == 1 counts as active and hides the activate button; any other value
            // shows it.
            if (is_active == 1) {
                (requireView().findViewById(R.id.tv_active_state) as TextView).text = BaseApp.getResString(R.string.active)
                (requireView().findViewById(R.id.tvRtkActive) as TextView).visibility = View.GONE
                (requireView().findViewById(R.id.tv_active_state) as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
            } else {
                (requireView().findViewById(R.id.tv_active_state) as TextView).text = BaseApp.getResString(R.string.not_active)
                (requireView().findViewById(R.id.tvRtkActive) as TextView).visibility = View.VISIBLE
                (requireView().findViewById(R.id.tv_active_state) as TextView).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
            }
        }
    }

    /**
     * Messages from the presenter are discarded.
     */
    override fun showToast(result: String?) {}

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_read_again -> readFromFc()
            R.id.tv_save_params -> {
                // drone is dereferenced first, so it must be set even when only the multi
                // connection is up.
                if (drone!!.isConnected || dpApp.isMultiConnected) {
                    // The list is cleared before it is filled so that each save sends only the
                    // current selection.
                    writeParameters.clear()
                    fillWriteParameters()
                    ParamsUtil.writeP(writeParameters, drone)
                }
            }
            R.id.tvReadParams -> readFromFc()
            // Activation needs a serial already captured by `jrtk`; with none, the click does
            // nothing.
            R.id.tvRtkActive -> if (lastRtk.isNotEmpty()) {
                userPresenter!!.activeRtk(lastRtk)
            }
            R.id.tvRtkCalibrate -> {
                val region = dpApp.region
                // Calibration sends lastRtk even when it is empty, together with dpApp.region.
                if (userPresenter != null) userPresenter!!.rtkCorrect(lastRtk, region)
            }
            R.id.tvRtkReNew -> if (StringUtil.isNotTrimBlank(lastRtk)) {
                DataUtils.goPayWeb(requireActivity(), lastRtk, 0)
            }
        }
    }

    /**
     * Shows the read/write button row and hides the initial read button, so later reads go through
     * tv_read_again; each visibility is set only if it differs.
     */
    fun readFromFc() {
        if (drone!!.isConnected || dpApp.isMultiConnected) {
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility = View.VISIBLE
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            val firmType: String =
                if (Global.isMulti) aPiData.getFirmType() else drone!!.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firmwareVersion
            val fc_version = aPiData.getFc_version()
            // Uses the same firmware test as fillWriteParameters; the contains check stops
            // rtkModeParam being added twice over repeated reads.
            if (firmType.contains("K++") && fc_version >= 190806 && !readParameters.contains(rtkModeParam)) readParameters.add(rtkModeParam)
            // Values are not applied here; the `parameters` getter reads them later from
            // ParamsUtil's cache.
            ParamsUtil.readP(readParameters, drone)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tab_rtk, container, false)
        // The fragment registers itself as the IUserView, so presenter results come back through
        // loadSuccess and showToast.
        userPresenter = UserPresenterImpl(this, context)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvRtkSnCopy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvRtkActive).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvRtkCalibrate).setOnClickListener(this)
        // Spinner positions follow the order of RTK_LEVELS, and those positions become
        // NAV_RTK_MODE values.
        val stringArray = resources.getStringArray(R.array.RTK_LEVELS)
        requireView().findViewById<SimpleColorSpinner>(R.id.sp_rtk).addData(stringArray)
    }

    companion object
}
