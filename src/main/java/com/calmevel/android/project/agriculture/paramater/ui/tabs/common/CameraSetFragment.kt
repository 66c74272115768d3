/*
 * Lets the user read and write eight camera-trigger parameters of a connected drone through
 * spinners and text fields. Tapping read sends the fixed cameraParamList to
 * VehicleApi.readParameters. getParameters later copies whatever values the drone's PARAMETERS
 * attribute holds into the same controls. Tapping save clears paramsToWrite and lets applyInputs
 * validate the five text fields and load new values into the shared Parameter objects; that list
 * is then sent through VehicleApi.writeParameters. Spinner positions map to parameter values by
 * index, except the signal-time spinner, which is offset by one.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.utils.DialogUtils
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.view.SimpleColorSpinner
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import java.util.Locale

/**
 * Acts as its own click listener for the two read buttons, the save button and the info icon, all
 * routed through onClick.
 */
class CameraSetFragment : BaseFragment(), View.OnClickListener {

    //CAM_TRIGG_TYPE， CAM_DURATION，CAM_SERVO_OFF，CAM_SERVO_ON 设置拍照
    //等距拍 CAM_PIC_TYPE=1 ， CAM_TRIGG_DIST
    //定时拍  CAM_PIC_TYPE=2 ， CAM_TRIGG_TIME
    val paramCAM_TRIGG_TYPE: Parameter = Parameter("CAM_TRIGG_TYPE")
    /**
     * Each Parameter exists once and is placed in both cameraParamList and paramsToWrite, so
     * applyInputs sets values on the same objects that readFromFc requests.
     */
    val paramCAM_DURATION: Parameter = Parameter("CAM_DURATION")
    val paramCAM_SERVO_OFF: Parameter = Parameter("CAM_SERVO_OFF")
    val paramCAM_SERVO_ON: Parameter = Parameter("CAM_SERVO_ON")
    val paramCAM_PIC_TYPE: Parameter = Parameter("CAM_PIC_TYPE")
    val paramCAM_TRIGG_DIST: Parameter = Parameter("CAM_TRIGG_DIST")
    val paramCAM_TRIGG_TIME: Parameter = Parameter("CAM_TRIGG_TIME")
    val paramCAM_MIN_TIM: Parameter = Parameter("CAM_MIN_TIM")
    /**
     * A selected position is written as CAM_TRIGG_TYPE: 0 for PWM, 1 for high/low level.
     * getParameters accepts only values in [0, 2) back.
     */
    val dataCameraSignals: Array<String> = arrayOf("PWM", BaseApp.getResString(R.string.high_low_level))
    /**
     * A position plus one is written as CAM_DURATION, so "100" becomes 1 and "300" becomes 3.
     */
    val dataSignalTimes: Array<String> = arrayOf("100", "200", "300")
    /**
     * A position is written directly as CAM_PIC_TYPE: 0 for none, 1 for the distance mode and 2
     * for the timed mode, matching the codes noted above.
     */
    val cameraTypes: Array<String> = arrayOf(
        BaseApp.getResString(R.string.none),
        BaseApp.getResString(R.string.isometric_photograph),
        BaseApp.getResString(R.string.isochronous_photograph)
    )

    // 读取参数
    private val cameraParamList: ArrayList<Parameter> = object : ArrayList<Parameter>(8) {
        // Fills the list, sized for eight, with every parameter that a read requests.
        init {
            add(paramCAM_TRIGG_TYPE)
            add(paramCAM_DURATION)
            add(paramCAM_SERVO_OFF)
            add(paramCAM_SERVO_ON)
            add(paramCAM_PIC_TYPE)
            add(paramCAM_TRIGG_DIST)
            add(paramCAM_TRIGG_TIME)
            add(paramCAM_MIN_TIM)
        }
    }

    // 写入参数
    private val paramsToWrite: MutableList<Parameter> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spinners get their entries here, before any read, so the positions chosen later by
        // getParameters exist.
        requireView().findViewById<SimpleColorSpinner>(R.id.spCameraSignal).addData(dataCameraSignals)
        requireView().findViewById<SimpleColorSpinner>(R.id.spSignalTime).addData(dataSignalTimes)
        requireView().findViewById<SimpleColorSpinner>(R.id.spCameraType).addData(cameraTypes)
        // Both the first read button and tv_read_again call readFromFc.
        requireView().findViewById<TextView>(R.id.tv_read_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.cameraSetIv).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_read_params -> {
                readFromFc()
            }
            R.id.tv_save_params -> {
                // 先检查是否连接成功，再进行判断，再发送
                if (drone.isConnected) {
                    // Clearing is needed because applyInputs appends the same eight objects on
                    // every save. Without it, repeated saves would send duplicates.
                    paramsToWrite.clear()
                    // 获取输入的配置参数
                    applyInputs()
                    // Wraps the list in a Parameters container, as writeParameters expects.
                    val curParameters = Parameters()
                    curParameters.parametersList = paramsToWrite
                    VehicleApi.getApi(drone).writeParameters(curParameters)
                }
            }
            R.id.tv_read_again -> {
                readFromFc()
            }
            R.id.cameraSetIv -> {
                DialogUtils.showCameraInfo(requireContext())
            }
        }
    }

    /**
     * Does nothing while disconnected. Otherwise it changes the visibility of the read/write
     * controls and asks the vehicle for all eight camera parameters.
     */
    fun readFromFc() {
        if (drone.isConnected) {
            // Shows linear_read_write and hides the first read button, so later reads go through
            // tv_read_again.
            if (requireView().findViewById<LinearLayout>(R.id.linear_read_write).visibility != View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.linear_read_write).visibility = View.VISIBLE
            }
            if (requireView().findViewById<TextView>(R.id.tv_read_params).visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tv_read_params).visibility = View.GONE
            }
            // This method does not change the input fields. getParameters fills them from the
            // drone's stored attribute.
            val curParameters = Parameters()
            curParameters.parametersList = cameraParamList
            VehicleApi.getApi(drone).readParameters(curParameters)
        }
    }

    /**
     * form 各个位置下检查输入内容
     */
    private fun applyInputs() {
        val minPWM = requireView().findViewById<EditText>(R.id.etMinPWM).text.toString()
        val maxPWM = requireView().findViewById<EditText>(R.id.etMaxPWM).text.toString()
        val cameraDis = requireView().findViewById<EditText>(R.id.etCameraDis).text.toString()
        val cameraDelay = requireView().findViewById<EditText>(R.id.etCameraDelay).text.toString()
        val delayMin = requireView().findViewById<EditText>(R.id.etDelayMin).text.toString()
        // Checks run in three stages: blank text, then unparsable text, then out-of-range values.
        // Each failing stage shows a toast and returns before any Parameter value is changed.
        if (StringUtil.isTrimBlank(minPWM)
            || StringUtil.isTrimBlank(maxPWM)
            || StringUtil.isTrimBlank(cameraDis)
            || StringUtil.isTrimBlank(cameraDelay)
            || StringUtil.isTrimBlank(delayMin)) {
            BaseApp.toastShort(BaseApp.getResString(R.string.write_not_null))
            return
        }
        // Text that is not a number, such as "12a", gives null and fails the next check.
        val paramMinPWM = parseOrNull(minPWM)
        val paramMaxPWM = parseOrNull(maxPWM)
        val paramCameraDis = parseOrNull(cameraDis)
        val paramCameraDelay = parseOrNull(cameraDelay)
        val paramDelayMin = parseOrNull(delayMin)
        if (paramMinPWM == null || paramMaxPWM == null || paramCameraDis == null
            || paramCameraDelay == null || paramDelayMin == null) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
            return
        }

        // Each out-of-range field is emptied on its own, so the user can see which input failed.
        // For example, a min PWM of 900 clears etMinPWM and leaves the other fields as they were.
        if (paramMinPWM < 1000 || paramMinPWM > 2000) {
            requireView().findViewById<EditText>(R.id.etMinPWM).setText("")
        }
        if (paramMaxPWM < 1000 || paramMaxPWM > 2000) {
            requireView().findViewById<EditText>(R.id.etMaxPWM).setText("")
        }
        if (paramCameraDis < 5 || paramCameraDis > 500) {
            requireView().findViewById<EditText>(R.id.etCameraDis).setText("")
        }
        if (paramCameraDelay < 500 || paramCameraDelay > 5000) {
            requireView().findViewById<EditText>(R.id.etCameraDelay).setText("")
        }
        if (paramDelayMin < 0 || paramDelayMin > 50) {
            requireView().findViewById<EditText>(R.id.etDelayMin).setText("")
        }
        // Repeats the five range tests together, so one toast and one early return cover any
        // combination of failures.
        if (paramMinPWM < 1000 || paramMinPWM > 2000
            || paramMaxPWM < 1000 || paramMaxPWM > 2000
            || paramCameraDis < 5 || paramCameraDis > 500
            || paramCameraDelay < 500 || paramCameraDelay > 5000
            || paramDelayMin < 0 || paramDelayMin > 50) {
            BaseApp.toastShort(BaseApp.getResString(R.string.input_range_error))
            return
        }
        // Spinner values come from positions, not from the displayed text.
        val cameraSignal = requireView().findViewById<SimpleColorSpinner>(R.id.spCameraSignal).selectedItemPosition
        paramCAM_TRIGG_TYPE.value = cameraSignal.toDouble()
        val signalTime = requireView().findViewById<SimpleColorSpinner>(R.id.spSignalTime).selectedItemPosition
        // Selecting "200" (position 1) stores 2.0 in CAM_DURATION.
        paramCAM_DURATION.value = (signalTime + 1).toDouble()
        val cameraType = requireView().findViewById<SimpleColorSpinner>(R.id.spCameraType).selectedItemPosition
        paramCAM_PIC_TYPE.value = cameraType.toDouble()
        // The min PWM field maps to CAM_SERVO_OFF and the max PWM field to CAM_SERVO_ON.
        paramCAM_SERVO_OFF.value = paramMinPWM
        paramCAM_SERVO_ON.value = paramMaxPWM
        paramCAM_TRIGG_DIST.value = paramCameraDis
        paramCAM_TRIGG_TIME.value = paramCameraDelay
        paramCAM_MIN_TIM.value = paramDelayMin
        // Parameters are added only after every check has passed, so the write list always holds
        // all eight values together.
        paramsToWrite.add(paramCAM_TRIGG_TYPE)
        paramsToWrite.add(paramCAM_DURATION)
        paramsToWrite.add(paramCAM_PIC_TYPE)
        paramsToWrite.add(paramCAM_SERVO_OFF)
        paramsToWrite.add(paramCAM_SERVO_ON)
        paramsToWrite.add(paramCAM_TRIGG_DIST)
        paramsToWrite.add(paramCAM_TRIGG_TIME)
        paramsToWrite.add(paramCAM_MIN_TIM)
    }

    /**
     * Returns null instead of throwing for text Kotlin cannot parse as a Double.
     */
    private fun parseOrNull(text: String): Double? {
        return try {
            text.toDouble()
        } catch (e: NumberFormatException) {
            null
        }
    }

    /**
     * Fills the controls from the drone's PARAMETERS attribute. Any parameter that is missing
     * there leaves its control unchanged.
     */
    fun getParameters() {
        val tmpDrone = drone ?: return
        // Returns silently if there is no drone or no stored parameter set.
        val parameters = tmpDrone.getAttribute<Parameters>("com.raltatix.services.android.lib.attribute.PARAMETERS") ?: return
        val pCamTrigType = parameters.getParameter("CAM_TRIGG_TYPE")
        val pCamDuration = parameters.getParameter("CAM_DURATION")
        val pCamServoOff = parameters.getParameter("CAM_SERVO_OFF")
        val pCamServoOn = parameters.getParameter("CAM_SERVO_ON")
        val pCamPicType = parameters.getParameter("CAM_PIC_TYPE")
        val pCamTrigDist = parameters.getParameter("CAM_TRIGG_DIST")
        val pCamTrigTime = parameters.getParameter("CAM_TRIGG_TIME")
        val pCamMinTim = parameters.getParameter("CAM_MIN_TIM")
        if (pCamTrigType != null) {
            var paramValue = pCamTrigType.value
            // Only 0 or 1 in whole-number terms reaches setSelection. Any other value leaves the
            // spinner on its current entry.
            if (paramValue < 2 && paramValue >= 0) {
                requireView().findViewById<SimpleColorSpinner>(R.id.spCameraSignal).setSelection(paramValue.toInt())
            }
        }
        if (pCamDuration != null) {
            var paramValue = pCamDuration.value
            // Reverses the +1 offset from applyInputs. A stored 3.0 selects position 2 ("300"),
            // while 0 or 4 is ignored.
            if (paramValue < 4 && paramValue >= 1) {
                requireView().findViewById<SimpleColorSpinner>(R.id.spSignalTime).setSelection((paramValue - 1).toInt())
            }
        }
        if (pCamServoOff != null) {
            var paramValue = pCamServoOff.value
            // Locale.US keeps the decimal point as '.', so text such as "1100.0" parses back
            // through parseOrNull on the next save.
            requireView().findViewById<EditText>(R.id.etMinPWM).setText(String.format(Locale.US, "%.1f", paramValue))
        }
        if (pCamServoOn != null) {
            var paramValue = pCamServoOn.value
            requireView().findViewById<EditText>(R.id.etMaxPWM).setText(String.format(Locale.US, "%.1f", paramValue))
        }
        if (pCamPicType != null) {
            var paramValue = pCamPicType.value
            // The range is inclusive at both ends, covering all three entries of cameraTypes.
            if (paramValue in 0.0..2.0) {
                requireView().findViewById<SimpleColorSpinner>(R.id.spCameraType).setSelection(paramValue.toInt())
            }
        }
        if (pCamTrigDist != null) {
            var paramValue = pCamTrigDist.value
            requireView().findViewById<EditText>(R.id.etCameraDis).setText(String.format(Locale.US, "%.1f", paramValue))
        }
        if (pCamTrigTime != null) {
            var paramValue = pCamTrigTime.value
            requireView().findViewById<EditText>(R.id.etCameraDelay).setText(String.format(Locale.US, "%.1f", paramValue))
        }
        if (pCamMinTim != null) {
            var paramValue = pCamMinTim.value
            // CAM_MIN_TIM is shown with one decimal place, like the other text fields, for example
            // 0 becomes "0.0".
            requireView().findViewById<EditText>(R.id.etDelayMin).setText(String.format(Locale.US, "%.1f", paramValue))
        }

    }

}
