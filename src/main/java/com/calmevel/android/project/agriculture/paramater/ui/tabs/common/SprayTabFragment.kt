/*
 * Spray settings tab that reads spray-related flight-controller parameters into radio buttons and
 * toggles, writes the user's choices back, and runs a pump calibration dialog. readFromFc requests
 * a parameter list whose extra entries depend on the firmware name and fc_version. The parameters
 * getter maps the values found in the drone's PARAMETERS attribute onto the views, and
 * collectParameters does the reverse mapping for saving. The calibration dialog validates a dose,
 * writes the pump PWM from its seek bar and records current_selection. When the parameters getter
 * then sees SPRAY_MAUAL_PWM while Global.isParams is set, it starts calibration with that dose and
 * selection. The Parameter fields are long-lived mutable objects shared by reads and writes, and
 * writeParameterList is cleared and refilled by both the save button and the dialog.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton

import androidx.core.content.ContextCompat

import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.utils.UnitUtils
import com.calmevel.android.project.view.dialog.UniDialog
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import com.raltatix.services.android.lib.drone.property.TaskStatus
import com.raltatix.services.android.lib.model.AbstractCommandListener

import org.britevel.services.android.impl.communication.model.Global

/**
 * Registers itself as the click listener for the four action texts, so onClick dispatches on the
 * view id.
 */
class SprayTabFragment : BaseFragment(), View.OnClickListener {

    /**
     * Kept so deliverStatus and a successful stop can dismiss it; each opening of the dialog
     * replaces the reference.
     */
    private var calibrationDialog: UniDialog? = null    //喷洒标定对话框
    /**
     * Assigned as soon as the dialog input parses as a float, which is before the battery and
     * range checks in applyDoseAndPwm run.
     */
    var dose_value: Float = 0.toFloat()                 //喷洒剂量
    /**
     * Mode passed to startSprayCalbration: 1 when the dialog opens in single mode, 3 after K1 and
     * 4 after K2 in double mode; stop sends 0 instead.
     */
    var current_selection: Int = 0                      //当前标定界面选择
    /**
     * Compared with the next status so that deliverStatus can detect a change from 1 to 2.
     */
    private var lastBattery: Int = 0                    //上次电池安全开关的值

    /**
     * Each Parameter instance lives as long as the fragment; its value is overwritten from the
     * views before saving, and the same instances go into the read and write lists.
     */
    var parameterFS_LIQ_ENABLE: Parameter = Parameter("FS_LIQ_ENABLE")        //低液位策略
    var parameterSPRAY_FLOWVEL_EN: Parameter = Parameter("SPRAY_FLOWVEL_EN")  //流量器定速控制
    var parameterSPRAY_PUMP_TYPE: Parameter = Parameter("SPRAY_PUMP_TYPE")    //喷洒泵类型
    var parameterSPRAY_MAUAL_PWM: Parameter = Parameter("SPRAY_MAUAL_PWM")    //喷洒标定PWM
    var parameterSPRAY_AUTO_PUMP: Parameter = Parameter("SPRAY_AUTO_PUMP")    //仿形启停机器值（0:关闭仿形启停机器，1:开启仿形）
    var parameterLSF_TYPE: Parameter = Parameter("LSF_TYPE")                  //激光雷达个数选择
    var parameterLIQUID_TYPE: Parameter = Parameter("LIQUID_TYPE")            //液位类型


    /**
     * Only when this is set is SPRAY_FLOWVEL_EN added on save, carrying the value read from the
     * drone unchanged, so an unread value is never written.
     */
    private var flowVelRead = false                     //SPRAY_FLOWVEL_EN是否已从FC读取

    /**
     * Base read set; readFromFc appends SPRAY_AUTO_PUMP and LSF_TYPE at most once each when the
     * firmware gate passes.
     */
    private val readParameterList = ArrayList<Parameter>(3).apply { //读取FC单个参数
        add(parameterFS_LIQ_ENABLE)
        add(parameterSPRAY_PUMP_TYPE)
        add(parameterLIQUID_TYPE)
    }

    /**
     * Save and applyDoseAndPwm each clear this before filling it, so one request does not carry
     * the other's entries.
     */
    private val writeParameterList = ArrayList<Parameter>() //保存数据到FC

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_spray, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.tv_calbration).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_read_params).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<View>(R.id.tv_read_again).setOnClickListener(this)
    }

    /**
     * Dismisses an open calibration dialog when the battery switch value goes from 1 to 2 between
     * two consecutive statuses: 1 then 2 dismisses, but 0 then 2 or 2 then 2 does not.
     */
    fun deliverStatus(status: DroneStatus) {
        val current_battery = status.current_battery
        if (current_battery == 2 && lastBattery == 1) calibrationDialog?.dismiss()
        lastBattery = current_battery
    }

    /**
     * Sends the read request and returns at once; with no drone or no connection it does nothing.
     * The results are not handled here; the views are filled by the parameters getter.
     */
    fun readFromFc() {
        drone?.let {
            if (!drone.isConnected) return
            // Once a read is attempted, the read-again/save row is shown and the first read button
            // is hidden for good.
            val linear_read_write = requireView().findViewById<LinearLayout>(R.id.linear_read_write)
            if (linear_read_write.visibility != View.VISIBLE) linear_read_write.visibility = View.VISIBLE
            val tv_read_params = requireView().findViewById<TextView>(R.id.tv_read_params)
            if (tv_read_params.visibility != View.GONE) tv_read_params.visibility = View.GONE

            val droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus
            val firmwareVersion = droneStatus.firmwareVersion
            val fc_version = aPiData.fc_version
            //防止重复添加
            if (firmwareVersion.contains("K++") && fc_version > 190617 || firmwareVersion.contains("K3A") && fc_version >= 190620) {
                if (readParameterList.contains(parameterSPRAY_AUTO_PUMP).not()) readParameterList.add(parameterSPRAY_AUTO_PUMP)
            }
            //防止重复添加
            if (firmwareVersion.contains("K++") && fc_version >= 200211) {
                if (readParameterList.contains(parameterLSF_TYPE).not()) readParameterList.add(parameterLSF_TYPE)
            }
            val readParameters = Parameters()
            readParameters.parametersList = readParameterList
            VehicleApi.getApi(drone).readParameters(readParameters)
        }
    }

    /**
     * A Unit-typed property used as a method: each access runs the body, which pulls the
     * PARAMETERS attribute and mirrors the values present onto the views. A parameter missing from
     * the attribute, or with a value outside the listed codes, leaves its view untouched.
     */
    val parameters: Unit
        get() {
            val drone = this.drone
            if (drone != null) {
                val parameter = drone.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS") as Parameters?
                if (parameter != null) {
                    val fsLiqEnable = parameter.getParameter("FS_LIQ_ENABLE")
                    val pumpType = parameter.getParameter("SPRAY_PUMP_TYPE")
                    val manualPwm = parameter.getParameter("SPRAY_MAUAL_PWM")
                    val autoPump = parameter.getParameter("SPRAY_AUTO_PUMP")
                    val lsfType = parameter.getParameter("LSF_TYPE")
                    val liquidType = parameter.getParameter("LIQUID_TYPE")
                    val flowVel = parameter.getParameter("SPRAY_FLOWVEL_EN")
                    // Only this value is copied into its field; the others update views directly,
                    // and collectParameters later rebuilds them from those views.
                    if (flowVel != null) {
                        parameterSPRAY_FLOWVEL_EN.value = flowVel.value
                        flowVelRead = true
                    }

                    // Seeing SPRAY_MAUAL_PWM while Global.isParams is set starts calibration with
                    // the dose and selection left by the dialog; the dose goes through
                    // convertGalToL with false before sending.
                    if (manualPwm != null && Global.isParams) {
                        val totalDose = UnitUtils.convertGalToL(dose_value.toDouble(), false).toFloat()
                        VehicleApi.getApi(this.drone).startSprayCalbration(object : AbstractCommandListener() {
                            override fun onSuccess() {
                                BaseApp.toastShort(BaseApp.getResString(R.string.spray_1))
                            }

                            override fun onError(executionError: Int) {
                                BaseApp.toastShort(BaseApp.getResString(R.string.spray_3))
                            }

                            override fun onTimeout() {
                                BaseApp.toastShort(BaseApp.getResString(R.string.spray_5))
                            }
                        },
                                totalDose, current_selection)
                    }

                    // The mappings below are the inverse of collectParameters: LIQUID_TYPE 0 none,
                    // 2 switch; LSF_TYPE 1 single, 2 double; pump type 1 off, 2 on; FS_LIQ_ENABLE
                    // 0, 3, 5, 7 to close, back, hang and hang-land; auto pump 0 off, 1 on.
                    if (liquidType != null) {
                        val paramValue = liquidType.value
                        if (paramValue == 0.0) requireView().findViewById<RadioButton>(R.id.rb_type_none).isChecked = true
                        else if (paramValue == 2.0) requireView().findViewById<RadioButton>(R.id.rb_type_switch).isChecked = true
                    }

                    if (lsfType != null) {
                        val lsf = lsfType.value
                        if (lsf == 1.0) requireView().findViewById<RadioButton>(R.id.rb_spray_single).isChecked = true
                        else if (lsf == 2.0) requireView().findViewById<RadioButton>(R.id.rb_spray_double).isChecked = true
                    }

                    if (pumpType != null) {
                        val paramValue = pumpType.value
                        if (paramValue == 1.0) (requireView().findViewById<View>(R.id.tb_spray_type) as ToggleButton).isChecked = false
                        else if (paramValue == 2.0) (requireView().findViewById<View>(R.id.tb_spray_type) as ToggleButton).isChecked = true
                    }

                    if (fsLiqEnable != null) {
                        val paramValue = fsLiqEnable.value
                        when {
                            paramValue == 0.0 -> {
                                requireView().findViewById<RadioButton>(R.id.rb_close).isChecked = true
                            }
                            paramValue == 3.0 -> {
                                requireView().findViewById<RadioButton>(R.id.rb_back).isChecked = true
                            }
                            paramValue == 5.0 -> {
                                requireView().findViewById<RadioButton>(R.id.rb_hang).isChecked = true
                            }
                            paramValue == 7.0 -> {
                                requireView().findViewById<RadioButton>(R.id.rb_hang_land).isChecked = true
                            }
                        }
                    }

                    if (autoPump != null) {
                        val paramValue = autoPump.value
                        if (paramValue == 0.0) (requireView().findViewById<View>(R.id.tb_spray_auto) as ToggleButton).isChecked = false
                        else if (paramValue == 1.0) (requireView().findViewById<View>(R.id.tb_spray_auto) as ToggleButton).isChecked = true
                    }
                }
            }
        }

    /**
     * Calibration and save check the connection here, while the read buttons rely on the check
     * inside readFromFc.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_calbration -> {
                if (drone.isConnected) showSetSprayDialog()
            }
            R.id.tv_read_params, R.id.tv_read_again -> readFromFc()
            R.id.tv_save_params -> {
                if (drone.isConnected.not()) return
                // Cleared first because applyDoseAndPwm may have left the PWM parameter in the
                // shared list.
                writeParameterList.clear()
                collectParameters()
                val writeParameters = Parameters()
                writeParameters.parametersList = writeParameterList
                VehicleApi.getApi(drone).writeParameters(writeParameters)
            }
        }
    }

    /**
     * 喷洒标定界面
     */
    private fun showSetSprayDialog() {
        // Does nothing when there is no context. The dialog ignores outside touches and back, and
        // within this class it is closed by deliverStatus or a successful stop.
        context?.let {
            // Double mode is read from the LSF radio button when the dialog opens, and that value
            // is captured by the K1 listener.
            val isChecked = (requireView().findViewById<View>(R.id.rb_spray_double) as RadioButton).isChecked
            calibrationDialog = UniDialog(it, R.layout.view_spray_calibration)
            calibrationDialog!!.run {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                val taskStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.TASK_STATUS") as TaskStatus
                // The seek bar starts at the drone's current spraying_pwm, truncated toward zero:
                // 37.8 gives progress 37 and the label 37%.
                val totalDoseSpray = taskStatus.spraying_pwm
                val et_total_dose = findViewById<EditText>(R.id.et_total_dose)
                // 0.2*25=5 and 0.2*250=50, the same 5 and 50 bounds that applyDoseAndPwm checks.
                et_total_dose.hint = UnitUtils.convertLToGalHint(0.2 * 25, 0.2 * 250)//5L,50L
                val tv_k1 = findViewById<TextView>(R.id.dialog_tv_k1)
                val tv_k2 = findViewById<TextView>(R.id.dialog_tv_k2)
                // In double mode K2 is shown and K1 keeps its label, and current_selection keeps
                // its previous value until K1 or K2 is pressed. In single mode K1 becomes the
                // start button and the selection is set to 1 right away.
                if (isChecked) {
                    tv_k2.visibility = View.VISIBLE
                    tv_k1.background = ContextCompat.getDrawable(it, R.drawable.btn_selector_center)
                    tv_k1.text = "K1"
                } else {
                    current_selection = 1
                    tv_k2.visibility = View.GONE
                    tv_k1.background = ContextCompat.getDrawable(it, R.drawable.btn_selector_right_3dp)
                    tv_k1.text = getString(R.string.start)
                }
                val seek_pump_pwm = findViewById<SeekBar>(R.id.seek_pump_pwm)
                val tv_pum_pwm = findViewById<TextView>(R.id.tv_pum_pwm) //校准的百分比
                seek_pump_pwm.progress = totalDoseSpray.toInt()
                tv_pum_pwm.text = "${totalDoseSpray.toInt()}%"
                // Only the percentage label follows the bar; the progress itself is read when K1
                // or K2 is pressed.
                seek_pump_pwm.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        tv_pum_pwm.text = "$progress%"
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        tv_pum_pwm.text = "${seekBar.progress}%"
                    }
                })
                // Each button validates the dose and writes the PWM first; current_selection is
                // assigned after applyDoseAndPwm returns, whatever its outcome.
                tv_k1.setOnClickListener { confirmDoseForDouble(this@SprayTabFragment, et_total_dose, seek_pump_pwm, isChecked, it) }
                tv_k2.setOnClickListener { confirmDoseSelection(this@SprayTabFragment, et_total_dose, seek_pump_pwm, it) }
                findViewById<View>(R.id.dialog_tv_stop).setOnClickListener { stopSprayCalibration(this@SprayTabFragment, it) }
                show()
            }
        }
    }

    /**
     * 采集喷洒界面的所有参数
     */
    private fun collectParameters() {
        // Reverse of the parameters getter. If neither liquid-type radio is checked, LIQUID_TYPE
        // keeps its previous value, and the same holds for FS_LIQ_ENABLE when none of its four
        // radios is checked.
        val rb_type_none = requireView().findViewById<View>(R.id.rb_type_none) as RadioButton
        val rb_type_switch = requireView().findViewById<View>(R.id.rb_type_switch) as RadioButton
        if (rb_type_none.isChecked) parameterLIQUID_TYPE.value = 0.0 else if (rb_type_switch.isChecked) parameterLIQUID_TYPE.value = 2.0

        val toggleButton = requireView().findViewById<View>(R.id.tb_spray_type) as ToggleButton
        if (toggleButton.isChecked) {
            parameterSPRAY_PUMP_TYPE.value = 2.0
        } else {
            parameterSPRAY_PUMP_TYPE.value = 1.0
        }
        val btn_close = requireView().findViewById<View>(R.id.rb_close) as RadioButton
        if (btn_close.isChecked) {
            parameterFS_LIQ_ENABLE.value = 0.0
        } else {
            val btn_back = requireView().findViewById<View>(R.id.rb_back) as RadioButton
            if (btn_back.isChecked) {
                parameterFS_LIQ_ENABLE.value = 3.0
            } else {
                val btn_hang = requireView().findViewById<View>(R.id.rb_hang) as RadioButton
                if (btn_hang.isChecked) {
                    parameterFS_LIQ_ENABLE.value = 5.0
                } else {
                    val btn_land = requireView().findViewById<View>(R.id.rb_hang_land) as RadioButton
                    if (btn_land.isChecked) parameterFS_LIQ_ENABLE.value = 7.0
                }
            }
        }
        val droneStatus = drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus
        val firmwareVersion = droneStatus.firmwareVersion
        val fc_version = aPiData.fc_version

        // Same firmware gates as readFromFc; a gated parameter is set from its view and added to
        // the list only when its gate passes.
        if (firmwareVersion.contains("K++") && fc_version > 190617 ||
                firmwareVersion.contains("K3A") && fc_version >= 190620) {
            val tb_spray_auto = requireView().findViewById<View>(R.id.tb_spray_auto) as ToggleButton
            if (tb_spray_auto.isChecked) parameterSPRAY_AUTO_PUMP.value = 1.0 else parameterSPRAY_AUTO_PUMP.value = 0.0
            writeParameterList.add(parameterSPRAY_AUTO_PUMP)
        }

        if (firmwareVersion.contains("K++") && fc_version >= 200211) {
            val rb_spray_single = requireView().findViewById<View>(R.id.rb_spray_single) as RadioButton
            if (rb_spray_single.isChecked) parameterLSF_TYPE.value = 1.0
            val rb_spray_double = requireView().findViewById<View>(R.id.rb_spray_double) as RadioButton
            if (rb_spray_double.isChecked) parameterLSF_TYPE.value = 2.0
            writeParameterList.add(parameterLSF_TYPE)
        }

        // The resulting list order is auto pump, LSF type and flow velocity when present, followed
        // by the three base parameters.
        if (flowVelRead) writeParameterList.add(parameterSPRAY_FLOWVEL_EN)
        writeParameterList.add(parameterFS_LIQ_ENABLE)
        writeParameterList.add(parameterSPRAY_PUMP_TYPE)
        writeParameterList.add(parameterLIQUID_TYPE)
    }

    /**喷洒标定对话框双K(K1) */
    private fun confirmDoseForDouble(fragment: SprayTabFragment, et_total_dose: EditText?,
                                     seek_pump_pwm: SeekBar, isChecked: Boolean, v: View) {
        // In single mode isChecked is false, so current_selection stays at the 1 set when the
        // dialog opened.
        fragment.applyDoseAndPwm(et_total_dose!!, seek_pump_pwm)
        if (isChecked) fragment.current_selection = 3
    }

    /**喷洒对话框双K(K2) */
    private fun confirmDoseSelection(fragment: SprayTabFragment, et_total_dose: EditText?,
                                     seek_pump_pwm: SeekBar, v: View) {
        fragment.applyDoseAndPwm(et_total_dose!!, seek_pump_pwm)
        // K2 is visible only in double mode, so 4 can only be set there.
        fragment.current_selection = 4
    }

    /**停止喷洒标定  */
    private fun stopSprayCalibration(fragment: SprayTabFragment, v: View) {
        // Stop reuses startSprayCalbration with selection 0 and dose_value as typed, without the
        // conversion used when starting; only a success closes the dialog, while errors and
        // timeouts leave it open.
        VehicleApi.getApi(fragment.drone).startSprayCalbration(object : AbstractCommandListener() {
            override fun onSuccess() {
                BaseApp.toastShort(BaseApp.getResString(R.string.spray_2))
                fragment.calibrationDialog!!.dismiss()
            }

            override fun onError(executionError: Int) {
                BaseApp.toastShort(BaseApp.getResString(R.string.spray_4))
            }

            override fun onTimeout() {
                BaseApp.toastShort(BaseApp.getResString(R.string.spray_6))
            }
        }, fragment.dose_value, 0)
    }

    /**保存参数  */
    private fun applyDoseAndPwm(et_total_dose: EditText, seek_pump_pwm: SeekBar) {
        // The checks run in order: empty text, unparsable text, battery switch value 1, then
        // range. Any failure shows a toast and sends nothing.
        val totalDose = et_total_dose.text.toString().trim()
        if (TextUtils.isEmpty(totalDose)) {
            BaseApp.toastShort(R.string.write_not_null)
            return
        }
        val doseInput = totalDose.toFloatOrNull()
        if (doseInput == null) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }
        dose_value = doseInput
        if ((drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS") as DroneStatus)
                        .current_battery == 1) {
            BaseApp.toastShort(R.string.spray_7)
            return
        }
        // The bounds 5 and 50 pass through convertGalToL with true before the comparison, while
        // dose_value is compared as typed.
        val minDose = UnitUtils.convertGalToL(5.0, true)
        val maxDose = UnitUtils.convertGalToL(50.0, true)
        if (dose_value < minDose || dose_value > maxDose) {
            BaseApp.toastShort(R.string.input_range_error)
            return
        }
        val progressPwm = seek_pump_pwm.progress
        // Sends only SPRAY_MAUAL_PWM, set to the seek bar percentage; calibration itself starts
        // later, in the parameters getter, when that parameter is present and Global.isParams is
        // set.
        writeParameterList.clear()
        parameterSPRAY_MAUAL_PWM.value = progressPwm.toDouble()
        writeParameterList.add(parameterSPRAY_MAUAL_PWM)
        val writeParameters = Parameters()
        writeParameters.parametersList = writeParameterList
        VehicleApi.getApi(drone).writeParameters(writeParameters)
    }
}
