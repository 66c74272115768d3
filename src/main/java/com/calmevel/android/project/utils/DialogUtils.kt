/*
 * Builds the app's modal settings dialogs on UniDialog layouts and wires the drone map into the
 * multi-frame view. Each show method follows the same path: it inflates a layout and makes the
 * dialog non-cancelable. It then loads the current values from AppPrefs or GlobalSetting into
 * toggles, spinners and text fields, and wires cancel to a plain dismiss. Confirm reads and
 * validates the widgets, writes them back and dismisses; when a check fails, a toast is shown, the
 * listener returns early and the dialog stays open. The only state kept between calls is
 * flagMulti, which decides whether the next hideMultiView call closes or opens the multi-frame
 * view.
 */
package com.calmevel.android.project.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.ToggleButton
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.event.SymbolSettingEvent
import com.calmevel.android.project.agriculture.task.ui.MultiFrameView
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.bean.camera.SymbolSettingParameters
import com.calmevel.android.project.gimbal.pojo.GlobalSetting
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.project.http.modle.entity.BData
import com.calmevel.android.project.http.modle.entity.IotData
import com.calmevel.android.project.http.modle.entity.TestData
import com.calmevel.android.project.maps.fragments.FlightMapFragment
import com.calmevel.android.project.view.WhiteColorSpinner
import com.calmevel.android.project.view.dialog.UniDialog
import com.raltatix.services.android.lib.drone.mission.item.complex.CameraDetail
import com.raltatix.services.android.lib.drone.mission.item.complex.SurveyDetail
import org.britevel.services.android.impl.core.survey.CameraInfo
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * Being a Kotlin object, this holds a single process-wide instance, so flagMulti below is shared
 * by every caller of hideMultiView.
 */
object DialogUtils {

    private fun onCloseAnimationEnd() {

    }

    /**
     * Links the map fragment to the multi-frame view and reacts to plane changes: each change
     * re-centres the map on the drone, and then asks the optional presenter to load the task with
     * the reported id.
     */
    fun gotoDrone(multiView: MultiFrameView, mapFragment: FlightMapFragment, recordPresenter: TaskPresenterImpl?) {
        multiView.setMap(mapFragment)
        multiView.setOnPlaneChangeListener(object : MultiFrameView.OnPlaneChange {
            override fun onChange(id: Long) {
                mapFragment.goToDroneLocation()
                // An id of 0 only re-centres the map and skips the task lookup; with a null
                // presenter the lookup is skipped for every id.
                if (id != 0L) {
                    recordPresenter?.findTaskById(id)
                }
            }
        })
    }

    /**
     * Direction flag for hideMultiView: true means the next call slides the view closed, false
     * means it slides it open again.
     */
    var flagMulti = true
    /**
     * Alternates between closing and reopening the view on each call, both sliding to and from the
     * right edge; the first call after start closes it because flagMulti starts as true.
     */
    fun hideMultiView(multiView: MultiFrameView) {
        if (flagMulti) {
            VTransToggle.closeView(multiView, VTransToggle.Orientation.Right) { onCloseAnimationEnd() }
        } else {
            VTransToggle.openView(multiView, VTransToggle.Orientation.Right, null)
        }
        // Flipped after the animation is started, so a close call leaves false and the next call
        // reopens; for example, calls one, two and three give close, open, close.
        flagMulti = !flagMulti
    }

    /**
     * The order of these labels must match the index mapping in showTtsSet: index 0 is 5 seconds
     * and index 3 is 20 seconds, in both directions.
     */
    private val ttsTimeOptions by lazy { arrayOf("5s", "10s", "15s", "20s") }

    /**
     * 设置TTS对话框
     */
    fun showTtsSet(context: Context) {
        // The dialog cannot be dismissed by back or outside taps, so it closes only through
        // cancel, which discards all changes, or through confirm, which saves them.
        val dialog = UniDialog(context, R.layout.dialog_tts_set)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val realTtsSwitch = dialog.findViewById<ToggleButton>(R.id.realTtsTg)
        val voiceSwitch = dialog.findViewById<ToggleButton>(R.id.voiceTg)

        // Both toggles start from the stored preferences; toggling them does nothing until confirm
        // writes them back.
        voiceSwitch.isChecked = AppPrefs.getInstance().isVoiceEnable
        realTtsSwitch.isChecked = AppPrefs.getInstance().getRealVoice()

        val timeSpinner = dialog.findViewById<WhiteColorSpinner>(R.id.ttsTimeSp)
        timeSpinner.addData(ttsTimeOptions)

        val realVoiceTime = AppPrefs.getInstance().realVoiceTime
        // Maps the stored interval in seconds to a spinner index, for example 15 to index 2. A
        // stored value outside 5, 10, 15 and 20 sets no selection here, so the spinner keeps
        // whatever it shows after addData.
        when (realVoiceTime) {
            5 -> timeSpinner.setSelection(0)
            10 -> timeSpinner.setSelection(1)
            15 -> timeSpinner.setSelection(2)
            20 -> timeSpinner.setSelection(3)
        }
        dialog.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
            // The inverse mapping from index to seconds; any other position falls back to 5, so
            // for example index 1 saves 10 and an unexpected index saves 5.
            val time = when (timeSpinner.selectedItemPosition) {
                0 -> 5
                1 -> 10
                2 -> 15
                3 -> 20
                else -> 5
            }
            // The interval and both voice flags are written together only on confirm, so cancel
            // leaves all three preferences unchanged.
            AppPrefs.getInstance().setRealVoiceTime(time)
            AppPrefs.getInstance().setRealVoice(realTtsSwitch.isChecked)
            AppPrefs.getInstance().setVoiceEnable(voiceSwitch.isChecked)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 设置对话框
     */
    fun showOtherSet(context: Context) {
        // Mixes two stores: the video, units and multi toggles come from AppPrefs, while the aim,
        // temperature, TCP and codec toggles come from the symbol setting parameters held by
        // GlobalSetting.
        val dialog = UniDialog(context, R.layout.dialog_other_set)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val tempSwitch = dialog.findViewById<ToggleButton>(R.id.cbTemp)
        val videoSwitch = dialog.findViewById<ToggleButton>(R.id.tb_video_show)
        val unitsSwitch = dialog.findViewById<ToggleButton>(R.id.tb_units)
        val aimSwitch = dialog.findViewById<ToggleButton>(R.id.cbAim)
        val tcpSwitch = dialog.findViewById<ToggleButton>(R.id.cbTcp)
        val codecSwitch = dialog.findViewById<ToggleButton>(R.id.cbCodec)

        videoSwitch.isChecked = AppPrefs.getInstance().isVideoEnable
        unitsSwitch.isChecked = AppPrefs.getInstance().usUnits

        val multiSwitch = dialog.findViewById<ToggleButton>(R.id.tb_multi)
        multiSwitch.isChecked = AppPrefs.getInstance().isMultiEnable

        // Reads the current symbol parameters once, when the dialog opens; confirm does not read
        // them back but builds a fresh object from the switches.
        val parameters = GlobalSetting.GetInstance().symbolSettingParameters
        val aimOpen = parameters.isHasAimOpen
        val tempOpen = parameters.isHasTempOpen
        val tcpOpen = parameters.isHasTcpOpen
        val codecOpen = parameters.isHasCodecOpen
        tcpSwitch.isChecked = tcpOpen
        codecSwitch.isChecked = codecOpen
        aimSwitch.isChecked = aimOpen
        tempSwitch.isChecked = tempOpen
        dialog.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
            // The three AppPrefs flags are written before the symbol settings, so both stores are
            // updated in the same confirm tap.
            AppPrefs.getInstance().setVideoEnable(videoSwitch.isChecked)
            AppPrefs.getInstance().setUsUnits(unitsSwitch.isChecked)
            AppPrefs.getInstance().setMultiEnable(multiSwitch.isChecked)

            saveSymbolSettings(aimSwitch, tempSwitch, tcpSwitch, codecSwitch)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 保存视频通道控制信息
     * */
    private fun saveSymbolSettings(
        aimSwitch: ToggleButton,
        tempSwitch: ToggleButton,
        tcpSwitch: ToggleButton,
        codecSwitch: ToggleButton
    ) {
        val aimOpen = aimSwitch.isChecked
        // A new parameters object is filled from the four switches alone, so any other field it
        // has keeps its constructor value rather than the previously stored one.
        val sp = SymbolSettingParameters()
        sp.isHasAimOpen = aimOpen
        sp.isHasTempOpen = tempSwitch.isChecked
        sp.isHasTcpOpen = tcpSwitch.isChecked
        sp.isHasCodecOpen = codecSwitch.isChecked
        GlobalSetting.GetInstance().saveSymbolSettingParameters(sp)
        // The event is posted only after the parameters are saved, carrying the aim switch state
        // and a constant false.
        EventBus.getDefault().post(SymbolSettingEvent(aimOpen, false))
    }

    /**
     * The IoT registration dialog: nine text fields are editable only while the IoT switch is on.
     * Confirm stores the entered data when the switch is on, stores the switch state, then asks
     * the presenter to insert machinery info.
     */
    fun showTestTwoDialog2(context: Context, presenter: TaskPresenterImpl) {
        val dialog = UniDialog(context, R.layout.view_test_fuc2)

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val et_drive_number = dialog.findViewById<EditText>(R.id.et_drive_number)
        val et_factory_number = dialog.findViewById<EditText>(R.id.et_factory_number)
        val et_comp_code = dialog.findViewById<EditText>(R.id.et_comp_code)
        val et_iot_number = dialog.findViewById<EditText>(R.id.et_iot_number)
        val et_comp_name = dialog.findViewById<EditText>(R.id.et_comp_name)
        val et_area_code = dialog.findViewById<EditText>(R.id.et_area_code)
        val et_idcard = dialog.findViewById<EditText>(R.id.et_idcard)
        val et_phone = dialog.findViewById<EditText>(R.id.et_phone)
        val et_username = dialog.findViewById<EditText>(R.id.et_username)
        // The stored IoT switch state decides the initial editability; the fields are enabled and
        // filled only when the state is on and stored IoT info exists.
        val iot_state = AppPrefs.getInstance().iotState
        if (iot_state) {
            et_drive_number.isEnabled = true
            et_factory_number.isEnabled = true
            et_comp_code.isEnabled = true
            et_iot_number.isEnabled = true
            et_comp_name.isEnabled = true
            et_area_code.isEnabled = true
            et_idcard.isEnabled = true
            et_phone.isEnabled = true
            et_username.isEnabled = true
            val iotInfo = AppPrefs.getInstance().iotInfo
            if (iotInfo != null) {
                et_drive_number.setText(iotInfo.drivingNumber)
                et_factory_number.setText(iotInfo.factoryNumber)
                et_comp_code.setText(iotInfo.compCode)
                et_iot_number.setText(iotInfo.iotNumber)
                et_comp_name.setText(iotInfo.companyName)
                et_area_code.setText(iotInfo.regionCode)
                et_idcard.setText(iotInfo.idCard)
                et_phone.setText(iotInfo.phone)
                et_username.setText(iotInfo.username)
            } else {
                // When the state is on but no info is stored, the fields stay empty and disabled,
                // even though the switch below is shown as checked.
                et_drive_number.isEnabled = false
                et_factory_number.isEnabled = false
                et_comp_code.isEnabled = false
                et_iot_number.isEnabled = false
                et_comp_name.isEnabled = false
                et_area_code.isEnabled = false
                et_idcard.isEnabled = false
                et_phone.isEnabled = false
                et_username.isEnabled = false
            }
        } else {
            // With IoT off, all nine fields are disabled, so nothing can be typed until the switch
            // is turned on.
            et_drive_number.isEnabled = false
            et_factory_number.isEnabled = false
            et_comp_code.isEnabled = false
            et_iot_number.isEnabled = false
            et_comp_name.isEnabled = false
            et_area_code.isEnabled = false
            et_idcard.isEnabled = false
            et_phone.isEnabled = false
            et_username.isEnabled = false
        }
        val iot_switch = dialog.findViewById<ToggleButton>(R.id.tb_beidou)
        iot_switch.isChecked = iot_state
        // Flipping the switch enables or disables all nine fields together, whether or not stored
        // info existed when the dialog opened.
        iot_switch.setOnCheckedChangeListener { compoundButton, isCheck ->
            if (isCheck) {
                et_drive_number.isEnabled = true
                et_factory_number.isEnabled = true
                et_comp_code.isEnabled = true
                et_iot_number.isEnabled = true
                et_comp_name.isEnabled = true
                et_area_code.isEnabled = true
                et_idcard.isEnabled = true
                et_phone.isEnabled = true
                et_username.isEnabled = true
            } else {
                et_drive_number.isEnabled = false
                et_factory_number.isEnabled = false
                et_comp_code.isEnabled = false
                et_iot_number.isEnabled = false
                et_comp_name.isEnabled = false
                et_area_code.isEnabled = false
                et_idcard.isEnabled = false
                et_phone.isEnabled = false
                et_username.isEnabled = false
            }
        }

        dialog.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
            // The switch state at confirm time, not the stored one, decides whether the fields are
            // validated and saved.
            val iotOpen = iot_switch.isChecked
            if (iotOpen) {
                // Trimming with a predicate of it <= ' ' strips leading and trailing characters
                // whose code is a space or lower, which includes control characters as well as
                // spaces.
                val drivingNumber = et_drive_number.text.toString().trim { it <= ' ' }
                val factoryNumber = et_factory_number.text.toString().trim { it <= ' ' }
                val compCode = et_comp_code.text.toString().trim { it <= ' ' }
                val iotNumber = et_iot_number.text.toString().trim { it <= ' ' }
                val companyName = et_comp_name.text.toString().trim { it <= ' ' }
                val regionCode = et_area_code.text.toString().trim { it <= ' ' }
                val idCard = et_idcard.text.toString().trim { it <= ' ' }
                val phone = et_phone.text.toString().trim { it <= ' ' }
                val username = et_username.text.toString().trim { it <= ' ' }
                // All nine values are required: one empty field after trimming shows a toast and
                // returns, so nothing is saved and the dialog stays open.
                if (TextUtils.isEmpty(drivingNumber) || TextUtils.isEmpty(factoryNumber) ||
                    TextUtils.isEmpty(compCode) || TextUtils.isEmpty(iotNumber) ||
                    TextUtils.isEmpty(companyName) || TextUtils.isEmpty(regionCode) ||
                    TextUtils.isEmpty(idCard) || TextUtils.isEmpty(phone) ||
                    TextUtils.isEmpty(username)
                ) {
                    BaseApp.toastShort(R.string.input_empty)
                    return@setOnClickListener
                }
                val iotData = IotData()
                iotData.drivingNumber = drivingNumber
                iotData.factoryNumber = factoryNumber
                iotData.compCode = compCode
                iotData.iotNumber = iotNumber
                iotData.companyName = companyName
                iotData.regionCode = regionCode
                iotData.idCard = idCard
                iotData.phone = phone
                iotData.username = username
                // Stored only when the switch is on and every field passed the check.
                AppPrefs.getInstance().setIOTInfo(iotData)
            }
            // Written in both cases; turning IoT off saves only the false flag and leaves the
            // previously stored IoT info in place.
            AppPrefs.getInstance().setIOTEnable(iotOpen)
            // Runs after the preferences are written, whether the switch is on or off; any
            // exception is printed, and the dialog is still dismissed.
            try {
                presenter.insertMachineryInfo()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog.dismiss()
        }

        dialog.show()
    }


    /**
     * The test and BD settings dialog: two switch-controlled groups of rows, one for voltage and
     * dose values and one for BD account fields, plus four plain preference toggles. Confirm
     * validates the open groups and saves everything.
     */
    fun showTestTwoDialog(context: Context) {
        val dialog = UniDialog(context, R.layout.view_test_fuc)

        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val re_bp_1 = dialog.findViewById<RelativeLayout>(R.id.re_bp_1)
        val re_bp_2 = dialog.findViewById<RelativeLayout>(R.id.re_bp_2)
        val re_bp_3 = dialog.findViewById<RelativeLayout>(R.id.re_bp_3)
        val re_test_1 = dialog.findViewById<RelativeLayout>(R.id.re_test_1)
        val re_test_2 = dialog.findViewById<RelativeLayout>(R.id.re_test_2)
        val re_test_3 = dialog.findViewById<RelativeLayout>(R.id.re_test_3)
        val re_bp_4 = dialog.findViewById<RelativeLayout>(R.id.re_bp_4)

        val et_bp_username = dialog.findViewById<EditText>(R.id.et_bp_username)
        val et_bp_psw = dialog.findViewById<EditText>(R.id.et_bp_psw)
        val et_bp_terminal = dialog.findViewById<EditText>(R.id.et_bp_terminal)
        val et_bp_address = dialog.findViewById<EditText>(R.id.et_bp_address)

        //model_test
        val et_min_vol = dialog.findViewById<EditText>(R.id.et_min_vol)
        val et_max_vol = dialog.findViewById<EditText>(R.id.et_max_vol)
        val et_spray_vol = dialog.findViewById<EditText>(R.id.et_spray_vol)
        val test_switch = dialog.findViewById<ToggleButton>(R.id.tb_data_show)

        // The test rows are shown and filled only when stored test info exists with isOpen set; a
        // missing record hides them and leaves the switch off.
        val testData = AppPrefs.getInstance().testInfo
        if (testData != null) {
            val data_switch = testData.isOpen
            if (data_switch) {
                re_test_1.visibility = View.VISIBLE
                re_test_2.visibility = View.VISIBLE
                re_test_3.visibility = View.VISIBLE
                // The numeric fields are filled with toString of the stored doubles, so a stored
                // 12.0 appears as "12.0".
                et_min_vol.setText(testData.min_voltage.toString())
                et_max_vol.setText(testData.max_voltage.toString())
                et_spray_vol.setText(testData.dose_capacity.toString())
            } else {
                re_test_1.visibility = View.GONE
                re_test_2.visibility = View.GONE
                re_test_3.visibility = View.GONE
            }
            test_switch.isChecked = data_switch
        } else {
            re_test_1.visibility = View.GONE
            re_test_2.visibility = View.GONE
            re_test_3.visibility = View.GONE
            test_switch.isChecked = false
        }

        // The BD rows follow the same rule as the test rows: they are visible only when the BD
        // state is on and stored BD info exists.
        val bdopen = AppPrefs.getInstance().bdState
        if (bdopen) {
            re_bp_1.visibility = View.VISIBLE
            re_bp_2.visibility = View.VISIBLE
            re_bp_3.visibility = View.VISIBLE
            re_bp_4.visibility = View.VISIBLE
            val bdData = AppPrefs.getInstance().bdInfo
            if (bdData != null) {
                et_bp_username.setText(bdData.bduser)
                et_bp_psw.setText(bdData.bdpsw)
                et_bp_terminal.setText(bdData.terminal)
                et_bp_address.setText(bdData.address)
            } else {
                // With BD on but no stored info, the rows are hidden even though bd_switch is set
                // to checked below; toggling the switch off and on reveals the empty fields.
                re_bp_1.visibility = View.GONE
                re_bp_2.visibility = View.GONE
                re_bp_3.visibility = View.GONE
                re_bp_4.visibility = View.GONE
            }

        } else {
            re_bp_1.visibility = View.GONE
            re_bp_2.visibility = View.GONE
            re_bp_3.visibility = View.GONE
            re_bp_4.visibility = View.GONE
        }


        // These four flags are loaded straight into their toggles and are saved without any checks
        // on confirm.
        val noWarn = AppPrefs.getInstance().noWarn
        val realData = AppPrefs.getInstance().realData
        val power = AppPrefs.getInstance().power
        val remote = AppPrefs.getInstance().remote

        val bd_switch = dialog.findViewById<ToggleButton>(R.id.tb_beidou)
        val real_data_switch = dialog.findViewById<ToggleButton>(R.id.tb_real_data)
        val nofly_warn_switch = dialog.findViewById<ToggleButton>(R.id.tb_nofly_warn)
        val phone_power_switch = dialog.findViewById<ToggleButton>(R.id.tb_phone_power)
        val remote_switch = dialog.findViewById<ToggleButton>(R.id.tb_remote)
        bd_switch.isChecked = bdopen
        real_data_switch.isChecked = realData

        nofly_warn_switch.isChecked = noWarn
        phone_power_switch.isChecked = power
        remote_switch.isChecked = remote
        // Only row visibility changes here; the text fields keep their contents while hidden, and
        // confirm ignores them when the switch is off.
        test_switch.setOnCheckedChangeListener { compoundButton, isCheck ->
            if (isCheck) {
                re_test_1.visibility = View.VISIBLE
                re_test_2.visibility = View.VISIBLE
                re_test_3.visibility = View.VISIBLE
            } else {
                re_test_1.visibility = View.GONE
                re_test_2.visibility = View.GONE
                re_test_3.visibility = View.GONE
            }
        }
        bd_switch.setOnCheckedChangeListener { compoundButton, isCheck ->
            if (isCheck) {
                re_bp_1.visibility = View.VISIBLE
                re_bp_2.visibility = View.VISIBLE
                re_bp_3.visibility = View.VISIBLE
                re_bp_4.visibility = View.VISIBLE
            } else {
                re_bp_1.visibility = View.GONE
                re_bp_2.visibility = View.GONE
                re_bp_3.visibility = View.GONE
                re_bp_4.visibility = View.GONE
            }
        }
        dialog.findViewById<View>(R.id.dialog_tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
            // All switch states are captured before validation starts, so the values saved later
            // are the ones shown at the moment of the tap.
            val testOpen = test_switch.isChecked
            val bdOpen = bd_switch.isChecked
            val remoteOpen = remote_switch.isChecked
            val realDataOpen = real_data_switch.isChecked
            val noWarnOpen = nofly_warn_switch.isChecked
            val powerOpen = phone_power_switch.isChecked
            // Test validation runs in a fixed order: presence of each of the three values, then
            // parsing, then the 1 to 60 range, then min below max. The first failure shows its
            // toast and ends the tap.
            if (testOpen) {
                val minVolText = et_min_vol.text.toString().trim { it <= ' ' }
                val maxVolText = et_max_vol.text.toString().trim { it <= ' ' }
                val doseText = et_spray_vol.text.toString().trim { it <= ' ' }
                // Each empty field has its own message, and min is checked first, so with both min
                // and max empty only the min message appears.
                if (TextUtils.isEmpty(minVolText)) {
                    BaseApp.toast(R.string.input_min_v_empty)
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(maxVolText)) {
                    BaseApp.toast(R.string.input_max_v_empty)
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(doseText)) {
                    BaseApp.toast(R.string.input_dose_empty)
                    return@setOnClickListener
                }
                val minV = minVolText.toDoubleOrNull() ?: run {
                    BaseApp.toast(R.string.input_range_error)
                    return@setOnClickListener
                }
                val maxV = maxVolText.toDoubleOrNull() ?: run {
                    BaseApp.toast(R.string.input_range_error)
                    return@setOnClickListener
                }
                val doseCapacity = doseText.toDoubleOrNull() ?: run {
                    BaseApp.toast(R.string.input_range_error)
                    return@setOnClickListener
                }
                // Bounds are inclusive: 1.0 and 60.0 pass, while 0.9 or 60.5 show the range error.
                if (minV < 1.0 || minV > 60.0) {
                    BaseApp.toast(R.string.input_range_error)
                    return@setOnClickListener
                }
                if (maxV < 1.0 || maxV > 60.0) {
                    BaseApp.toast(R.string.input_range_error)
                    return@setOnClickListener
                }
                if (doseCapacity < 1.0 || doseCapacity > 60.0) {
                    BaseApp.toast(R.string.input_range_error)
                    return@setOnClickListener
                }
                // Min must be strictly lower than max; min 20 with max 20 is rejected, and min 20
                // with max 20.5 is accepted.
                if (minV >= maxV) {
                    BaseApp.toast(R.string.input_min_max)
                    return@setOnClickListener
                }
                val newTestData = TestData()
                newTestData.min_voltage = minV
                newTestData.max_voltage = maxV
                newTestData.dose_capacity = doseCapacity
                newTestData.isOpen = true
                // The test info is saved here, before the BD fields are checked, so a later BD
                // failure leaves this save in place while the BD and toggle preferences stay
                // unchanged.
                AppPrefs.getInstance().setTestInfo(newTestData)
            } else {
                // With the test switch off, a new TestData with only isOpen set to false is
                // stored, so the previously stored voltages and dose are not carried over.
                val newTestData = TestData()
                newTestData.isOpen = false
                AppPrefs.getInstance().setTestInfo(newTestData)
            }
            if (bdOpen) {
                val bdUser = et_bp_username.text.toString().trim { it <= ' ' }
                val bdPsw = et_bp_psw.text.toString().trim { it <= ' ' }
                val terminal = et_bp_terminal.text.toString().trim { it <= ' ' }
                val address = et_bp_address.text.toString().trim { it <= ' ' }
                // All four BD fields must be non-empty after trimming; otherwise a toast is shown
                // and the tap ends before the BD flag and the four toggles are written.
                if (TextUtils.isEmpty(bdUser) || TextUtils.isEmpty(bdPsw) ||
                    TextUtils.isEmpty(terminal) || TextUtils.isEmpty(address)
                ) {
                    BaseApp.toastShort(R.string.input_empty)
                    return@setOnClickListener
                }
                val bdData = BData()
                bdData.bduser = bdUser
                bdData.bdpsw = bdPsw
                bdData.terminal = terminal
                bdData.address = address
                AppPrefs.getInstance().setBDInfo(bdData)
            }
            // The BD flag is saved whether on or off; turning BD off keeps the stored BD account
            // data.
            AppPrefs.getInstance().setBDEnable(bdOpen)
            AppPrefs.getInstance().setRemote(remoteOpen)
            AppPrefs.getInstance().setNoWarn(noWarnOpen)
            AppPrefs.getInstance().setRealData(realDataOpen)
            AppPrefs.getInstance().setPower(powerOpen)
            dialog.dismiss()
        }

        dialog.show()
    }


    /**
     * 参数设置对话框
     */
    fun showAltSetAttr(context: Context) {
        // Edits two altitude values, the dot altitude and the home altitude, shown with one
        // decimal and accepted only within -500 to 500.
        val dialog = UniDialog(context, R.layout.view_set_alt)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val et_dot_alt = dialog.findViewById<EditText>(R.id.et_dot_alt)
        val et_home_alt = dialog.findViewById<EditText>(R.id.et_home_alt)
        val value_dot = AppPrefs.getInstance().getDotAlt()
        // Formatting with Locale.US and one decimal always uses a dot separator, for example 35.0
        // becomes "35.0". This keeps the prefilled text parseable by toFloatOrNull on confirm
        // under any device locale.
        val dotAltText = String.format(Locale.US, "%.1f", value_dot)
        et_dot_alt.setText(dotAltText)
        val value_home = AppPrefs.getInstance().getHomeAlt()
        val homeAltText = String.format(Locale.US, "%.1f", value_home)
        et_home_alt.setText(homeAltText)

        val dialog_tv_cancel = dialog.findViewById<View>(R.id.dialog_tv_cancel)
        dialog_tv_cancel.setOnClickListener {
            dialog.dismiss()
        }

        val dialog_tv_confirm = dialog.findViewById<View>(R.id.dialog_tv_confirm)
        dialog_tv_confirm.setOnClickListener {
            // Both inputs are read and checked before either is saved, so one bad value stores
            // neither altitude.
            val dotAltInput = et_dot_alt.text.toString().trim { it <= ' ' }
            val homeAltInput = et_home_alt.text.toString().trim { it <= ' ' }

            if (StringUtil.isTrimBlank(dotAltInput)) {
                BaseApp.toastShort(R.string.input_range_error)
                return@setOnClickListener
            }
            if (StringUtil.isTrimBlank(homeAltInput)) {
                BaseApp.toastShort(R.string.input_range_error)
                return@setOnClickListener
            }
            // Text such as "12,5" or "abc" does not parse and gets the same range toast as an
            // out-of-range number.
            val dotAlt = dotAltInput.toFloatOrNull() ?: run {
                BaseApp.toastShort(R.string.input_range_error)
                return@setOnClickListener
            }
            val homeAlt = homeAltInput.toFloatOrNull() ?: run {
                BaseApp.toastShort(R.string.input_range_error)
                return@setOnClickListener
            }
            // Inclusive bounds: -500 and 500 are accepted, while 500.1 or -600 are rejected.
            if (dotAlt < -500 || dotAlt > 500) {
                BaseApp.toastShort(R.string.input_range_error)
                return@setOnClickListener
            }
            if (homeAlt < -500 || homeAlt > 500) {
                BaseApp.toastShort(R.string.input_range_error)
                return@setOnClickListener
            }
            // Both saves happen only after both values passed every check.
            AppPrefs.getInstance().saveDotAlt(dotAlt)
            AppPrefs.getInstance().saveHomeAlt(homeAlt)
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * 相机设置对话框
     */
    fun showCameraInfo(context: Context) {
        // The camera parameters dialog: a spinner lists "New" followed by each saved survey camera
        // by name. Picking an entry fills the five fields, and confirm either appends a new camera
        // or overwrites the picked one, then stores the list and the chosen position.
        val dialog = UniDialog(context, R.layout.view_dialog_camera)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val spCamera: WhiteColorSpinner = dialog.findViewById(R.id.spCamera)
        val etName = dialog.findViewById<EditText>(R.id.et_name)
        val etSensorWidth = dialog.findViewById<EditText>(R.id.et_sensor_width)
        val etSensorHeight = dialog.findViewById<EditText>(R.id.et_sensor_height)
        val etResolution = dialog.findViewById<EditText>(R.id.et_resolution)
        val etFocalLength = dialog.findViewById<EditText>(R.id.et_focal_length)
        // A null stored list is replaced with an empty ArrayList so that confirm can append to it;
        // saving then stores that list.
        var surveyDetails = AppPrefs.getInstance().getSurveyDetails()
        val list = ArrayList<String>()
        // Spinner position 0 is the "New" entry, so spinner position p maps to surveyDetails index
        // p - 1; for example, position 2 is the second saved camera.
        list.add("New")
        if (surveyDetails != null) {
            for (survey in surveyDetails) {
                list.add(survey.cameraDetail.name)
            }
        } else {
            surveyDetails = ArrayList()
        }
        spCamera.addData(list.toTypedArray())
        // Restores the position stored by the last confirm, which uses the same offset-by-one
        // numbering.
        spCamera.setSelection(AppPrefs.getInstance().getCameraPos())
        // Updated by the selection listener and read by confirm, which decides between appending
        // and overwriting.
        var positon = 0
        spCamera.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                positon = pos
                // Picking "New" clears all five fields so a camera can be entered from scratch.
                if (pos == 0) {
                    etName.setText("")
                    etSensorHeight.setText("")
                    etSensorWidth.setText("")
                    etResolution.setText("")
                    etFocalLength.setText("")
                }else{
                    // Spinner position pos shows the camera at list index pos - 1, and its numeric
                    // values are written back as text via toString.
                    val camera = surveyDetails[pos-1]
                    if (camera != null) {
                        val cameraDetail = camera.cameraDetail
                        etName.setText(cameraDetail.name)
                        etSensorHeight.setText(cameraDetail.sensorHeight.toString())
                        etSensorWidth.setText(cameraDetail.sensorWidth.toString())
                        etResolution.setText(cameraDetail.sensorResolution.toString())
                        etFocalLength.setText(cameraDetail.focalLength.toString())
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
        dialog.findViewById<View>(R.id.dialog_tv_cancel)
            .setOnClickListener { dialog.dismiss() }
        dialog.findViewById<View>(R.id.dialog_tv_confirm).setOnClickListener {
            // Plain trim() removes Unicode whitespace, unlike the code-point predicate used in the
            // other dialogs.
            val name = etName.text.toString().trim()
            val sensorWidth = etSensorWidth.text.toString().trim()
            val sensorHeight = etSensorHeight.text.toString().trim()
            val sensorResolution = etResolution.text.toString().trim()
            val focalLength = etFocalLength.text.toString().trim()
            // A blank field is not an error here: the matching CameraInfo property keeps its
            // constructor value. Only non-blank text that fails to parse stops the save.
            val pCamera = CameraInfo()
            if (name.isNotEmpty()) {
                pCamera.name = name
            }
            if (sensorWidth.isNotEmpty()) {
                // A non-numeric width such as "6,3" shows the range toast and ends the tap before
                // anything is stored.
                pCamera.sensorWidth = sensorWidth.toDoubleOrNull() ?: run {
                    BaseApp.toastShort(R.string.input_range_error)
                    return@setOnClickListener
                }
            }
            if (sensorHeight.isNotEmpty()) {
                pCamera.sensorHeight = sensorHeight.toDoubleOrNull() ?: run {
                    BaseApp.toastShort(R.string.input_range_error)
                    return@setOnClickListener
                }
            }
            if (sensorResolution.isNotEmpty()) {
                pCamera.sensorResolution = sensorResolution.toDoubleOrNull() ?: run {
                    BaseApp.toastShort(R.string.input_range_error)
                    return@setOnClickListener
                }
            }
            if (focalLength.isNotEmpty()) {
                pCamera.focalLength = focalLength.toDoubleOrNull() ?: run {
                    BaseApp.toastShort(R.string.input_range_error)
                    return@setOnClickListener
                }
            }
            // Overlap, sidelap and orientation are not editable in this dialog, so they come from
            // the CameraInfo instance just built.
            val detail = CameraDetail(pCamera.name,
                pCamera.sensorWidth.toDouble(), pCamera.sensorHeight.toDouble(),
                pCamera.sensorResolution.toDouble(), pCamera.focalLength.toDouble(), pCamera.overlap.toDouble(),
                pCamera.sidelap.toDouble(), pCamera.isInLandscapeOrientation)
            // Position 0 creates a fresh SurveyDetail, and any other position reuses the stored
            // entry, so only its cameraDetail is replaced and its other fields are kept.
            var item:SurveyDetail? = null
            if (positon == 0){
                item = SurveyDetail()
            }else{
                item = surveyDetails[positon - 1]
            }
            if (item != null) {
                item.cameraDetail = detail
            }
            // A new camera is appended and, like an edited one, becomes the stored camera position.
            if (positon == 0){
                surveyDetails.add(item)
                // After appending, the list size equals the new camera's spinner position. For
                // example, with two saved cameras the list becomes three long, and position 3 is
                // stored, pointing at the new entry after the "New" item.
                AppPrefs.getInstance().setCameraPos(surveyDetails.size)
            }else{
                surveyDetails.set(positon - 1, item)
                // Editing spinner position 2 overwrites list index 1 and stores position 2.
                AppPrefs.getInstance().setCameraPos(positon)
            }
           // The whole list, including the edited or appended entry, is written back in one call
           // before dismissing.
           AppPrefs.getInstance().setSurveyDetails(surveyDetails)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The IoT switch of view_test_fuc2 as a listener (DialogCheckedListener): the nine IoT fields
     * (driving no., factory no., company code, IoT no., company, region code, ID card, phone, user
     * name) are editable exactly while the switch is on.
     */
    @JvmStatic
    fun toggleIotFields(drivingNumberEdit: EditText, factoryNumberEdit: EditText, compCodeEdit: EditText, iotNumberEdit: EditText, companyNameEdit: EditText, regionCodeEdit: EditText,
                        idCardEdit: EditText, phoneEdit: EditText, usernameEdit: EditText, button: CompoundButton, isChecked: Boolean) {
        for (e in arrayOf(drivingNumberEdit, factoryNumberEdit, compCodeEdit, iotNumberEdit, companyNameEdit, regionCodeEdit, idCardEdit, phoneEdit, usernameEdit)) e.isEnabled = isChecked
    }

    /**
     * The confirm buttons of view_test_fuc2 and view_test_fuc as the listener classes
     * DialogConfirmClickListener and TestSettingsClickListener call them. Nothing constructs those
     * classes: showTestTwoDialog2 and showTestTwoDialog hold the confirm rules and set their own
     * listeners, so these do nothing.
     */
    @JvmStatic
    fun onIotConfirm(iotSwitch: ToggleButton, drivingNumberEdit: EditText, factoryNumberEdit: EditText, compCodeEdit: EditText, iotNumberEdit: EditText, companyNameEdit: EditText,
                     regionCodeEdit: EditText, idCardEdit: EditText, phoneEdit: EditText, usernameEdit: EditText, presenter: TaskPresenterImpl,
                     dialog: UniDialog, view: View?) {
    }

    @JvmStatic
    fun onOtherSettingsConfirm(testSwitch: ToggleButton, bdSwitch: ToggleButton, remoteSwitch: ToggleButton,
                               realDataSwitch: ToggleButton, noWarnSwitch: ToggleButton, powerSwitch: ToggleButton,
                               minVol: EditText, maxVol: EditText, sprayVol: EditText, bpUser: EditText,
                               bpPsw: EditText, bpTerminal: EditText, bpAddress: EditText, dialog: UniDialog, view: View?) {
    }
}
