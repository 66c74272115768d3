/*
 * Shows and edits a drone's obstacle-avoidance settings in a fragment tab. Once the view exists,
 * initData switches between two sets of rows based on the radar's avoidRadarState, setHintTexts
 * fills in range hints, and the read, read-again and save buttons are routed to onClick. Reading
 * builds a parameter list gated on firmware type and fc_version and sends it through VehicleApi;
 * getParameters copies the drone's stored parameter values back into the widgets. Saving turns
 * widget state into values on the Parameter fields, checks the distance inputs against ranges and
 * writes the result. getAvoid separately refreshes the front and back radar status text.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.core.content.ContextCompat

import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.utils.UnitUtils
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.Radar
import com.raltatix.services.android.lib.drone.property.SmartStatus

import java.util.Locale

/**
 * Every method here uses requireView(), which throws if the fragment has no view, so none of them
 * should run before onViewCreated or after the view is destroyed.
 */
class AvoidTabFragment : BaseFragment(), View.OnClickListener {

    /**
     * These Parameter objects live as long as the fragment and are shared by reading and writing.
     * buildWriteParams sets their value before it queues them, and that value stays set between
     * saves.
     */
    private val wpnavOaEnable = Parameter("WPNAV_OA_ENABLE")
    private val avoidEnable = Parameter("AVOID_ENABLE")
    private val avoidBehavior = Parameter("AVOID_BEHAVIOR")
    private val avoidSensitivity = Parameter("AVOID_SENSITY")
    private val avoidFwdDist = Parameter("AVOID_FWD_DIST")
    private val avoidMargin = Parameter("AVOID_MARGIN")

    /**
     * This parameter is read and written only when the firmware contains "K++" and fc_version is
     * at least 200421.
     */
    private val avoidAutoEnable = Parameter("AVOID_AUTO_EN")

    /**
     * The three OA_ parameters are used only when avoidRadarState is 2 and fc_version is at least
     * 200205. They are filled from etMARGIN_MAX, etLookAhead and etReturn_dis.
     */
    private val oaMarginMax = Parameter("OA_MARGIN_MAX")
    private val oaLookahead = Parameter("OA_LOOKAHEAD")
    private val oaReturnDist = Parameter("OA_RETURN_DIST")

    /**
     * This list starts with avoidEnable and is never reset. readFromFc adds to it on each call, so
     * parameters added by one read stay in the list for later reads.
     */
    private val readParamList: ArrayList<Parameter> = object : ArrayList<Parameter>(3) {
        init {
            add(avoidEnable)
        }
    }
    /**
     * This list is cleared and rebuilt on every save press before it is handed to writeParameters.
     */
    private val writeParamList: MutableList<Parameter> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_tab_avoid, container, false)

    /**
     * The order matters: initData picks which rows are visible, setHintTexts fills their range
     * hints, and only then are the buttons given listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setHintTexts()
        bindClickListeners()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        //多雷达与单雷达显示不同的设置项
        if (drone.getAttribute<Radar>("com.raltatix.services.android.lib.attribute.RADAR").avoidRadarState.toInt() == 2) {
            // State 2 is the multi-radar case, as the comment above notes. The multi_ rows are
            // shown and the second single-radar row is hidden. sig_view_1 stays visible in both
            // branches.
            requireView().findViewById<View>(R.id.sig_view_1).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.sig_view_2).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.sig_recy_2).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.multi_recy_1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.multi_recy_2).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.multi_recy_3).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.multi_view_1).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.multi_view_2).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.multi_view_3).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.sig_view_1).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.sig_view_2).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.sig_recy_2).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.multi_recy_1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.multi_recy_2).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.multi_recy_3).visibility = View.GONE
            requireView().findViewById<View>(R.id.multi_view_1).visibility = View.GONE
            requireView().findViewById<View>(R.id.multi_view_2).visibility = View.GONE
            requireView().findViewById<View>(R.id.multi_view_3).visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }

    /**
     * 读取数据
     */
    fun readFromFc() {
        //飞行器是否已连接
        if (drone.isConnected) {
            //如果没有默认显示
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                // The read/write panel is shown on the first successful read if the layout did not
                // already show it.
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility = View.VISIBLE
            }
            //点击读取参数的时候，让按钮消失
            if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                // The read button is hidden once a read starts. After that, reads come from
                // tv_read_again, which onClick sends to this same method.
                requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
            }
            // The firmware text is checked for "K++" by substring. fc_version is compared as a
            // plain number against thresholds such as 190731 and 191225.
            val firmwareType = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firmwareVersion
            val fcVersion = aPiData.fc_version
            val avoidRadarState = drone.getAttribute<Radar>("com.raltatix.services.android.lib.attribute.RADAR").avoidRadarState.toInt()
            // In the multi-radar case, WPNAV_OA_ENABLE is requested only on "K++" firmware. In any
            // other radar state, AVOID_ENABLE is added again.
            if (avoidRadarState == 2) {
                if (firmwareType.contains("K++")) {//先判断固件类型，在操作
                    if(!readParamList.contains(wpnavOaEnable))
                        readParamList.add(wpnavOaEnable)
                }
            } else {
                readParamList.add(avoidEnable)
            }
            // The remaining parameters need "K++" firmware. Each one is added only when fc_version
            // reaches its threshold, and only if it is not already in the list. For example,
            // fc_version 191225 adds AVOID_BEHAVIOR, AVOID_SENSITY and AVOID_MARGIN but not
            // AVOID_AUTO_EN, which needs 200421.
            if (firmwareType.contains("K++")) {
                if(!readParamList.contains(avoidBehavior)) readParamList.add(avoidBehavior)
            }
            if (firmwareType.contains("K++") && fcVersion >= 190731) {
                if(!readParamList.contains(avoidSensitivity)) readParamList.add(avoidSensitivity)
            }
            if (firmwareType.contains("K++") && fcVersion >= 191225) {
                if(!readParamList.contains(avoidMargin)) readParamList.add(avoidMargin)
            }
            if (firmwareType.contains("K++") && fcVersion >= 200421) {
                if (!readParamList.contains(avoidAutoEnable)) readParamList.add(avoidAutoEnable)
            }
            // Which distance parameters are requested depends on the radar state. State 2 with
            // fc_version 200205 or later requests the three OA_ distances. Otherwise, fc_version
            // 191225 or later requests AVOID_FWD_DIST.
            if (avoidRadarState == 2) {
                if (firmwareType.contains("K++") && fcVersion >= 200205) {
                    if (!readParamList.contains(oaMarginMax)) readParamList.add(oaMarginMax)
                    if (!readParamList.contains(oaLookahead)) readParamList.add(oaLookahead)
                    if (!readParamList.contains(oaReturnDist)) readParamList.add(oaReturnDist)
                }
            } else {
                if (firmwareType.contains("K++") && fcVersion >= 191225) {
                    if (!readParamList.contains(avoidFwdDist)) readParamList.add(avoidFwdDist)
                }
            }
            // Only the read request is sent here. The values are shown later by getParameters,
            // which reads the drone's PARAMETERS attribute.
            val parameters = Parameters()
            parameters.setParametersList(readParamList)
            VehicleApi.getApi(drone).readParameters(parameters)
        }
    }

    /**
     * 设置显示的值
     */
    private fun setHintTexts() {
        // The number pairs passed here are the same minimum and maximum pairs that
        // buildWriteParams checks. For example, 6 and 15 here match the 6f and 15f bounds on the
        // safe distance.
        requireView().findViewById<TextView>(R.id.tvAvoidValue).text = UnitUtils.convertMToFoot2(0f)
        requireView().findViewById<TextView>(R.id.tvSafe_hint).text = UnitUtils.convertMToFootHint(6, 15)
        requireView().findViewById<TextView>(R.id.tvHelp_hint).text = UnitUtils.convertMToFootHint(3, 20)

        requireView().findViewById<TextView>(R.id.tvMARGIN_MAX_Hint).text = UnitUtils.convertMToFootHint(3, 10)
        requireView().findViewById<TextView>(R.id.tvLookAhead_hint).text = UnitUtils.convertMToFootHint(15, 20)
        requireView().findViewById<TextView>(R.id.tvReturn_dis_hint).text = UnitUtils.convertMToFootHint(5, 100)
    }

    /**
     * Saving does nothing when the drone is not connected. No message is shown in that case.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_read_again, R.id.tvReadParams -> readFromFc()
            R.id.tv_save_params -> {//写入参数
                if (drone.isConnected) {
                    writeParamList.clear()
                    // buildWriteParams may return early when an input is empty or out of range.
                    // The list it has built so far is still written on the next lines. For
                    // example, an empty etSafe_dis still sends the enable and behavior parameters,
                    // but no distances.
                    buildWriteParams()
                    val parameters = Parameters()
                    parameters.setParametersList(writeParamList)
                    VehicleApi.getApi(drone).writeParameters(parameters)
                }
            }
        }
    }

    /**
     * 构建写入到飞控的参数
     */
    private fun buildWriteParams() {
        // The radar state and fc_version are read again on each save, so the parameters written
        // match the drone's state at the moment of the press.
        val avoidRadarState = drone.getAttribute<Radar>("com.raltatix.services.android.lib.attribute.RADAR").avoidRadarState.toInt()
        val fcVersion = aPiData.fc_version
        // If tbAvoid is checked, AVOID_ENABLE is set to 1. WPNAV_OA_ENABLE is also set to 1 in the
        // multi-radar case, or when fc_version is 200205 or later. If it is unchecked, both are
        // set to 0 under the same conditions.
        if (requireView().findViewById<ToggleButton>(R.id.tbAvoid).isChecked) {//打开了避障
            if(avoidRadarState == 2){
                wpnavOaEnable.value = 1.0
                avoidEnable.value = 1.0
            }else{
                if(fcVersion >= 200205){
                    wpnavOaEnable.value = 1.0
                }
                avoidEnable.value = 1.0
            }
        } else {
            if(avoidRadarState == 2 || fcVersion >= 200205){//多雷达
                wpnavOaEnable.value = 0.0
            }
           avoidEnable.value = 0.0
        }
        // WPNAV_OA_ENABLE is queued only when fc_version is 200205 or later. With radar state 2
        // and an older version, its value is set above but never sent.
        if(fcVersion >= 200205){
            writeParamList.add(wpnavOaEnable)
        }
        writeParamList.add(avoidEnable)
        val firmwareType = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firmwareVersion
        if (firmwareType.contains("K++")) {
            // If neither radio button is checked, avoidBehavior keeps whatever value it had
            // before, and that value is still queued.
            if (requireView().findViewById<RadioButton>(R.id.rb_cross).isChecked) {
                avoidBehavior.value = 0.0
            } else if (requireView().findViewById<RadioButton>(R.id.rb_hang).isChecked) {
                avoidBehavior.value = 1.0
            }
            writeParamList.add(avoidBehavior)

            if (fcVersion >= 200421) {
                if (requireView().findViewById<ToggleButton>(R.id.tb_avoid_auto).isChecked) {
                    avoidAutoEnable.value = 1.0
                } else {
                    avoidAutoEnable.value = 0.0
                }
                writeParamList.add(avoidAutoEnable)
            }
            // An unchecked tb_enhance writes sensitivity 1 and a checked one writes 2.
            // getParameters uses the same mapping when reading.
            if (fcVersion >= 190731) {
                if (requireView().findViewById<ToggleButton>(R.id.tb_enhance).isChecked) {
                    avoidSensitivity.value = 2.0
                } else {
                    avoidSensitivity.value = 1.0
                }
                writeParamList.add(avoidSensitivity)
            }
            if (avoidRadarState == 2) {
                if (fcVersion >= 200205) {
                    val safeDisStr = requireView().findViewById<EditText>(R.id.etSafe_dis).text.toString()
                    val lookAheadStr = requireView().findViewById<EditText>(R.id.etLookAhead).text.toString()
                    val marginMaxStr = requireView().findViewById<EditText>(R.id.etMARGIN_MAX).text.toString()
                    val returnDisStr = requireView().findViewById<EditText>(R.id.etReturn_dis).text.toString()
                    // This check happens before any parsing. If any of the four fields is blank
                    // after trimming, the method stops after a toast and no distance parameter is
                    // queued.
                    if (StringUtil.isTrimBlank(lookAheadStr) || StringUtil.isTrimBlank(marginMaxStr)
                            || StringUtil.isTrimBlank(returnDisStr) || StringUtil.isTrimBlank(safeDisStr)) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
                        return
                    }
                    // Text that cannot be parsed becomes negative infinity. That value is below
                    // every minimum, so the range check rejects it. For example, "5." parses to
                    // 5.0, but "abc" fails the range check.
                    val safeDisMeter = safeDisStr.toDoubleOrNull() ?: Double.NEGATIVE_INFINITY
                    val lookAheadMeter = lookAheadStr.toDoubleOrNull() ?: Double.NEGATIVE_INFINITY
                    val marginMaxMeter = marginMaxStr.toDoubleOrNull() ?: Double.NEGATIVE_INFINITY
                    val returnDisMeter = returnDisStr.toDoubleOrNull() ?: Double.NEGATIVE_INFINITY
                    // Each bound comes from UnitUtils.convertFtToM with the number pair shown in
                    // setHintTexts. The entered number is compared against those converted bounds
                    // as it stands.
                    val safeDisMinMeter = UnitUtils.convertFtToM(6f, true)
                    val  safeDisMaxMeter = UnitUtils.convertFtToM(15f, true)
                    // Each field is cleared separately when it is out of range, so the user can
                    // see which entries failed. The combined check further down then stops the
                    // write.
                    if (safeDisMeter < safeDisMinMeter || safeDisMeter > safeDisMaxMeter) {
                        requireView().findViewById<EditText>(R.id.etSafe_dis).setText("")
                    }
                    val returnDisMinMeter = UnitUtils.convertFtToM(5f, true)
                    val returnDisMaxMeter = UnitUtils.convertFtToM(100f, true)
                    if (returnDisMeter < returnDisMinMeter || returnDisMeter > returnDisMaxMeter) {
                        requireView().findViewById<EditText>(R.id.etReturn_dis).setText("")
                    }
                    val lookAheadMinMeter = UnitUtils.convertFtToM(15f, true)
                    val lookAheadMaxMeter = UnitUtils.convertFtToM(20f, true)
                    if (lookAheadMeter < lookAheadMinMeter || lookAheadMeter > lookAheadMaxMeter) {
                        requireView().findViewById<EditText>(R.id.etLookAhead).setText("")
                    }

                    val marginMaxMinMeter = UnitUtils.convertFtToM(3f, true)
                    val marginMaxMaxMeter = UnitUtils.convertFtToM(10f, true)
                    if (marginMaxMeter < marginMaxMinMeter || marginMaxMeter > marginMaxMaxMeter) {
                        requireView().findViewById<EditText>(R.id.etMARGIN_MAX).setText("")
                    }
                    // Nothing is queued unless all four values are in range. One bad field blocks
                    // every distance parameter, not just its own.
                    if (safeDisMeter < safeDisMinMeter || safeDisMeter > safeDisMaxMeter ||
                            marginMaxMeter < marginMaxMinMeter || marginMaxMeter > marginMaxMaxMeter ||
                            lookAheadMeter < lookAheadMinMeter || lookAheadMeter > lookAheadMaxMeter ||
                            returnDisMeter < returnDisMinMeter || returnDisMeter > returnDisMaxMeter) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                        return
                    }
                    // In the multi-radar case, etSafe_dis feeds AVOID_MARGIN, just as it does in
                    // the single-radar branch below.
                    avoidMargin.value = safeDisMeter
                    oaLookahead.value = lookAheadMeter
                    oaMarginMax.value = marginMaxMeter
                    oaReturnDist.value = returnDisMeter
                    writeParamList.add(oaMarginMax)
                    writeParamList.add(oaLookahead)
                    writeParamList.add(oaReturnDist)
                    writeParamList.add(avoidMargin)
                }
            } else {
                // In the single-radar case, only the detection distance (etHelp_dis, which sets
                // AVOID_FWD_DIST) and the safe distance are written. This needs fc_version 191225
                // or later.
                if (fcVersion >= 191225) {
                    val safeDisStr = requireView().findViewById<EditText>(R.id.etSafe_dis).text.toString()
                    val helpDisStr = requireView().findViewById<EditText>(R.id.etHelp_dis).text.toString()
                    if (StringUtil.isTrimBlank(helpDisStr) || StringUtil.isTrimBlank(safeDisStr)) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
                        return
                    }
                    // An unparsable entry becomes negative infinity here too, so it fails the 3 to
                    // 20 range for detection distance or the 6 to 15 range for safe distance.
                    val helpDisMeter = helpDisStr.toDoubleOrNull() ?: Double.NEGATIVE_INFINITY
                    val safeDisMeter = safeDisStr.toDoubleOrNull() ?: Double.NEGATIVE_INFINITY
                    val helpDisMinMeter = UnitUtils.convertFtToM(3f, true)
                    val helpDisMaxMeter = UnitUtils.convertFtToM(20f, true)
                    if (helpDisMeter < helpDisMinMeter || helpDisMeter > helpDisMaxMeter) {
                        requireView().findViewById<EditText>(R.id.etHelp_dis).setText("")
                    }
                    val safeDisMinMeter = UnitUtils.convertFtToM(6f, true)
                    val  safeDisMaxMeter = UnitUtils.convertFtToM(15f, true)
                    if (safeDisMeter < safeDisMinMeter || safeDisMeter > safeDisMaxMeter) {
                        requireView().findViewById<EditText>(R.id.etSafe_dis).setText("")
                    }

                    // Both values must be in range before either one is set or queued.
                    if (safeDisMeter < safeDisMinMeter || safeDisMeter > safeDisMaxMeter ||
                            helpDisMeter < helpDisMinMeter || helpDisMeter > helpDisMaxMeter) {
                        BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
                        return
                    }
                    avoidFwdDist.value = helpDisMeter
                    avoidMargin.value = safeDisMeter
                    writeParamList.add(avoidFwdDist)
                    writeParamList.add(avoidMargin)
                }
            }
        }

    }

    /**
     * 获取避障开启状态
     */
    fun getAvoid() {
        // The front radar state is converted to a float and matched as 0, 1 or 2. Any other value
        // leaves the front texts unchanged.
        val radar = drone.getAttribute<Radar>("com.raltatix.services.android.lib.attribute.RADAR")
        val frontStatus = radar.avoidRadarState.toFloat()
        val frontDistance = radar.avoidRadarDis
        val backRadarState = radar.backWarConnected.toInt()
        val backDistance = radar.backWardDistance
        // State 0 marks both the single-radar and multi-radar front texts as disconnected in red.
        when (frontStatus) {
            0f -> {//雷达断开了
                requireView().findViewById<TextView>(R.id.tvAvoidState).text = getString(R.string.disconnected)
                requireView().findViewById<TextView>(R.id.tvAvoidState).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
                requireView().findViewById<TextView>(R.id.tv_mulit_avoid_value).text = getString(R.string.disconnected)
                requireView().findViewById<TextView>(R.id.tv_mulit_avoid_value).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
            }
            1f -> {//雷达连接上了
                // When avoid_status_1 from the smart status is 0, the front radar shows as
                // connected. Any other value shows a fault. Either way, the distance below is
                // updated.
                if (drone.getAttribute<SmartStatus>("com.raltatix.services.android.lib.attribute.SMART_STATUS").avoid_status_1.toInt() == 0){//连接
                    requireView().findViewById<TextView>(R.id.tvAvoidState).text = getString(R.string.connected)
                    requireView().findViewById<TextView>(R.id.tvAvoidState).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
                }else{//故障
                    requireView().findViewById<TextView>(R.id.tvAvoidState).text = getString(R.string.fault)
                    requireView().findViewById<TextView>(R.id.tvAvoidState).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
                }
                requireView().findViewById<TextView>(R.id.tvAvoidValue).text = UnitUtils.convertMToFoot2(frontDistance)
            }
            // In the multi-radar state, the multi text shows connected and the single-radar front
            // text is set to disconnected, so only one of the two reads as connected.
            2f -> {//雷达连接上了
                requireView().findViewById<TextView>(R.id.tv_mulit_avoid_value).text = getString(R.string.connected)
                requireView().findViewById<TextView>(R.id.tv_mulit_avoid_value).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
                requireView().findViewById<TextView>(R.id.tvAvoidState).text = getString(R.string.disconnected)
                requireView().findViewById<TextView>(R.id.tvAvoidState).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
            }
        }
        //获取到飞行器与背后的障碍物距离
        if (backRadarState == 0) {//没有连接的时候
            // The back radar follows the same pattern using backWarConnected and avoid_status_2.
            // States other than 0 and 1 leave the back texts unchanged.
            requireView().findViewById<TextView>(R.id.tvAvoidStateBack).text = getString(R.string.disconnected)
            requireView().findViewById<TextView>(R.id.tvAvoidStateBack).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
        } else if (backRadarState == 1) {
            if (drone.getAttribute<SmartStatus>("com.raltatix.services.android.lib.attribute.SMART_STATUS").avoid_status_2.toInt() == 0){//连接
                requireView().findViewById<TextView>(R.id.tvAvoidStateBack).text = getString(R.string.connected)
                requireView().findViewById<TextView>(R.id.tvAvoidStateBack).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
            }else{//故障
                requireView().findViewById<TextView>(R.id.tvAvoidStateBack).text = getString(R.string.fault)
                requireView().findViewById<TextView>(R.id.tvAvoidStateBack).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
            }
            // The back distance is only refreshed while the back radar reports state 1.
            requireView().findViewById<TextView>(R.id.tvAvoidBackValue).text = UnitUtils.convertMToFoot2(backDistance)
        }
    }

    /**
     * 读取到飞行器的参数后的操作
     */
    fun getParameters() {
        // Values come from the drone's cached PARAMETERS attribute. Any parameter it lacks is null
        // and is skipped, so the widget for it keeps its current state.
        val parameters = drone?.getAttribute<Parameters>("com.raltatix.services.android.lib.attribute.PARAMETERS")
        parameters?.let {
            val avoidEnable = it.getParameter("AVOID_ENABLE")//开关
            val avoidBehavior = it.getParameter("AVOID_BEHAVIOR")
            val avoidSensitity = it.getParameter("AVOID_SENSITY")//避障灵敏度
            val avoidFwdDist = it.getParameter("AVOID_FWD_DIST")//避障前方距离
            val avoidMargin = it.getParameter("AVOID_MARGIN")//避障安全距离
            val avoidAutoEn = it.getParameter("AVOID_AUTO_EN")//巡航自动避障
            val avoidRadarState = drone.getAttribute<Radar>("com.raltatix.services.android.lib.attribute.RADAR").avoidRadarState.toInt()
            val wpnavOaEnable = it.getParameter("WPNAV_OA_ENABLE")//多雷达开关
            // WPNAV_OA_ENABLE sets tbAvoid first. If AVOID_ENABLE is present too, the block after
            // this runs later and overrides the toggle.
            wpnavOaEnable?.let {
                val value = wpnavOaEnable.value
                if(value == 0.0){
                    requireView().findViewById<ToggleButton>(R.id.tbAvoid).isChecked = false
                }else{
                    requireView().findViewById<ToggleButton>(R.id.tbAvoid).isChecked = true
                }
            }
            // Any nonzero AVOID_ENABLE counts as on. The state is copied to the toggle, to aPiData
            // and to AppPrefs, so the avoid flag is stored outside this screen as well.
            avoidEnable?.let { param ->
                if (avoidEnable.value == 0.0) {//关闭了
                    requireView().findViewById<ToggleButton>(R.id.tbAvoid).isChecked = false
                    aPiData.setAvoid(false)
                    AppPrefs.getInstance().setAvoidEnable(false)
                } else {//打开了
                    requireView().findViewById<ToggleButton>(R.id.tbAvoid).isChecked = true
                    aPiData.setAvoid(true)
                    AppPrefs.getInstance().setAvoidEnable(true)
                }
            }

            avoidMargin?.let {
                val value = it.value
                requireView().findViewById<EditText>(R.id.etSafe_dis).setText(String.format(Locale.US, "%.1f",
                        value))//安全距离
            }

            // The radar state decides which distance fields are filled: the three OA_ fields in
            // the multi-radar case, or the detection distance otherwise.
            if (avoidRadarState == 2) {//是否是多雷达系统
                val oaMarginMax = it.getParameter("OA_MARGIN_MAX")
                val oaLookahead = it.getParameter("OA_LOOKAHEAD")
                val oaReturnDist = it.getParameter("OA_RETURN_DIST")

                oaReturnDist?.apply {
                    val value = this.value
                    requireView().findViewById<EditText>(R.id.etReturn_dis).setText(String.format(Locale.US, "%.1f",
                            value))//返航时避障距离
                }
                oaLookahead?.apply {
                    val value = this.value
                    requireView().findViewById<EditText>(R.id.etLookAhead).setText(String.format(Locale.US, "%.1f",
                            value))//提前转向距离
                }
                oaMarginMax?.apply {
                    val value = this.value
                    requireView().findViewById<EditText>(R.id.etMARGIN_MAX).setText(String.format(Locale.US, "%.1f",
                            value))//转向外推最大距离
                }
            } else {
                avoidFwdDist?.apply {
                    val value = this.value
                    requireView().findViewById<EditText>(R.id.etHelp_dis).setText(String.format(Locale.US, "%.1f",
                            value))//探测距离
                }

            }
            // Only 0 and 1 are mapped to radio buttons. Any other value leaves the current
            // selection unchanged.
            avoidBehavior?.let { param ->
                if (param.value == 0.0) {//大绕
                    requireView().findViewById<RadioButton>(R.id.rb_cross).isChecked = true
                } else if (param.value == 1.0) {//悬停
                    requireView().findViewById<RadioButton>(R.id.rb_hang).isChecked = true
                }
            }
            // Only 1 and 2 change tb_enhance, following the same mapping buildWriteParams uses
            // when writing.
            avoidSensitity?.let { param ->
                if (param.value == 1.0) {
                    requireView().findViewById<ToggleButton>(R.id.tb_enhance).isChecked = false
                } else if (param.value == 2.0) {
                    requireView().findViewById<ToggleButton>(R.id.tb_enhance).isChecked = true
                }
            }

            // Only 0 and 1 change tb_avoid_auto. Any other value leaves the toggle as it is.
            avoidAutoEn?.let { param ->
                if (param.value == 0.0) {
                    requireView().findViewById<ToggleButton>(R.id.tb_avoid_auto).isChecked = false
                } else if (param.value == 1.0) {
                    requireView().findViewById<ToggleButton>(R.id.tb_avoid_auto).isChecked = true
                }
            }
        }
    }
}
