/*
 * Lets the user read, edit and write a drone's no-fly and fence parameters from one screen.
 * readFromFc asks ParamsUtil to read a fixed set of five parameters, adding the cloud-fence one
 * for "K++" firmware at version 191030 or later. getParameters takes what ParamsUtil.getParameters
 * holds for the drone and maps each value onto radio buttons, toggles and text fields. On save,
 * onClick clears paramsToWrite, saveFenceParams validates the inputs and fills the list by turning
 * widget states back into numeric codes, and ParamsUtil.writeP sends it. Every view access goes
 * through requireView, so these calls need the fragment's view to exist.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.utils.ParamsUtil
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.utils.UnitUtils
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter

import java.util.Locale

import org.britevel.services.android.impl.communication.model.Global

/**
 * Implements View.OnClickListener itself, so the three buttons share one onClick that dispatches
 * on view id.
 */
class OtherTabFragment : BaseFragment(), View.OnClickListener {

    /**
     * Only saveFenceParams writes these members; getParameters shadows the names with locals and
     * never touches them, so a value here carries over between saves when no widget sets it.
     */
    private val noFlyAction = Parameter("NO_FLY_ACTION")
    /**
     * Left out of paramsToRead at construction; readFromFc appends it at most once, and only for
     * qualifying firmware.
     */
    private val cloudFenceEnable = Parameter("CLOUD_FENCE_EN")
    private val fenceType = Parameter("FENCE_TYPE")
    private val fenceAltMax = Parameter("FENCE_ALT_MAX")
    private val fenceRadius = Parameter("FENCE_RADIUS")
    private val fenceAction = Parameter("FENCE_ACTION")
    /**
     * Capacity 5 matches the base set; the list grows to six once cloudFenceEnable is appended.
     */
    private val paramsToRead = ArrayList<Parameter>(5).apply {
        add(noFlyAction)
        add(fenceType)
        add(fenceAltMax)
        add(fenceRadius)
        add(fenceAction)
    }
    /**
     * Rebuilt on each save: onClick clears it, saveFenceParams appends and writeP receives it. The
     * append order is altitude (if on), radius, cloud flag (if the firmware qualifies), no-fly
     * action, fence action, fence type.
     */
    private var paramsToWrite = mutableListOf<Parameter>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initFenceViews runs before the listeners are set, and both need the inflated view, which
        // exists only from this callback on.
        initFenceViews()
        setClickListeners()
    }

    private fun setClickListeners() {
        requireView().findViewById<TextView>(R.id.tvReadParams).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)
    }


    /**
     * All validation runs before any member Parameter is changed, so an early return leaves every
     * member as it was.
     */
    private fun saveFenceParams() {
        val strFenceAlt = requireView().findViewById<EditText>(R.id.etFenceAltitude).text.toString()
        val strFenceDis = requireView().findViewById<EditText>(R.id.etFenceDis).text.toString()
        // A blank field in either box stops the save with write_not_null before any parsing.
        if (StringUtil.isTrimBlank(strFenceAlt) ||
            StringUtil.isTrimBlank(strFenceDis)
        ) {
            Toast.makeText(activity, BaseApp.getResString(R.string.write_not_null), Toast.LENGTH_LONG)
                .show()
            return
        }
        // Unparseable text counts as out of range: it is cleared, and blocks only when its fence is on.
        val dFenceAlt = strFenceAlt.trim().toDoubleOrNull() ?: -1.0
        val dFenceDis = strFenceDis.trim().toDoubleOrNull() ?: -1.0
        // The bounds pass through convertFtToM with true, the same call getParameters uses to
        // produce the displayed text, so they are compared in the units the fields show. The
        // limits are 5 to 5000 for altitude and 1 to 5000 for distance, matching the hints set in
        // initFenceViews.
        val altRectifyMin = UnitUtils.convertFtToM(5.0f, true)
        val altRectifyMax = UnitUtils.convertFtToM(5000.0f, true)
        val disRectifyMin = UnitUtils.convertFtToM(1.0f, true)
        val disRectifyMax = UnitUtils.convertFtToM(5000.0f, true)
        // Out-of-range text is cleared even when its toggle is off, but only a checked toggle
        // blocks the save below. For example, with distance off and text 9999, the field is
        // emptied and the save still goes ahead.
        if (dFenceAlt < altRectifyMin || dFenceAlt > altRectifyMax) {
            requireView().findViewById<EditText>(R.id.etFenceAltitude).setText("")
        }
        if (dFenceDis < disRectifyMin || dFenceDis > disRectifyMax) {
            requireView().findViewById<EditText>(R.id.etFenceDis).setText("")
        }
        // Altitude is checked before distance, so with both toggles on and both values bad only
        // one toast shows, though both fields were already cleared above.
        if (requireView().findViewById<ToggleButton>(R.id.tbFenceAltitude).isChecked
            && (dFenceAlt < altRectifyMin || dFenceAlt > altRectifyMax)
        ) {
            Toast.makeText(
                activity,
                BaseApp.getResString(R.string.input_range_error),
                Toast.LENGTH_LONG
            ).show()
            return
        }
        if (requireView().findViewById<ToggleButton>(R.id.tbFenceDis).isChecked
            && (dFenceDis < disRectifyMin || dFenceDis > disRectifyMax)
        ) {
            Toast.makeText(
                activity,
                BaseApp.getResString(R.string.input_range_error),
                Toast.LENGTH_LONG
            ).show()
            return
        }


        when {
            // Radio codes are hang 2, land 1 and back 3. If none is checked, noFlyAction keeps its
            // previous value and is still added to paramsToWrite at the end.
            requireView().findViewById<RadioButton>(R.id.rbNoflyHang).isChecked -> {
                noFlyAction.value = 2.0
            }
            requireView().findViewById<RadioButton>(R.id.rbNoflyLand).isChecked -> {
                noFlyAction.value = 1.0
            }
            requireView().findViewById<RadioButton>(R.id.rbNoflyBack).isChecked -> {
                noFlyAction.value = 3.0
            }
        }



        // The codes run opposite to the radio order: limit 3, land 2, back 1. getParameters
        // applies the same mapping in reverse.
        if (requireView().findViewById<RadioButton>(R.id.rbLimit).isChecked) {
            fenceAction.value = 3.0
        } else if (requireView().findViewById<RadioButton>(R.id.rbLand).isChecked) {
            fenceAction.value = 2.0
        } else if (requireView().findViewById<RadioButton>(R.id.rbBack).isChecked) {
            fenceAction.value = 1.0
        }

        // FENCE_TYPE adds altitude = 1 and distance = 2: none gives 0, altitude only 1, distance
        // only 2, both 3. The four branches cover every combination, so exactly one runs.
        if (!requireView().findViewById<ToggleButton>(R.id.tbFenceAltitude).isChecked && !requireView().findViewById<ToggleButton>(
                R.id.tbFenceDis
            ).isChecked
        ) {
            fenceType.value = 0.0
        } else if (requireView().findViewById<ToggleButton>(R.id.tbFenceAltitude).isChecked && !requireView().findViewById<ToggleButton>(
                R.id.tbFenceDis
            ).isChecked
        ) {
            fenceType.value = 1.0
        } else if (!requireView().findViewById<ToggleButton>(R.id.tbFenceAltitude).isChecked && requireView().findViewById<ToggleButton>(
                R.id.tbFenceDis
            ).isChecked
        ) {
            fenceType.value = 2.0
        } else if (requireView().findViewById<ToggleButton>(R.id.tbFenceAltitude).isChecked && requireView().findViewById<ToggleButton>(
                R.id.tbFenceDis
            ).isChecked
        ) {
            fenceType.value = 3.0
        }

        // The altitude limit is stored through convertFtToM with false, the opposite flag from the
        // display path, and is written only when its fence is on.
        if (requireView().findViewById<ToggleButton>(R.id.tbFenceAltitude).isChecked) {
            fenceAltMax.value = UnitUtils.convertFtToM(dFenceAlt.toFloat(),false).toDouble()
            paramsToWrite.add(fenceAltMax)
        }
        //范围触发
        if (requireView().findViewById<ToggleButton>(R.id.tbFenceDis).isChecked) {
            fenceRadius.value = UnitUtils.convertFtToM(dFenceDis.toFloat(),false).toDouble()
            paramsToWrite.add(fenceRadius)
        } else {
            // With the distance fence off the radius is still written, set to the 5000 maximum
            // passed through the same conversion.
            fenceRadius.value = UnitUtils.convertFtToM(5000.0f, false).toDouble()
            paramsToWrite.add(fenceRadius)
        }
        // The firmware type comes from aPiData in multi mode and from the drone's DroneStatus
        // attribute otherwise, the same split readFromFc uses.
        val fcType: String = if (Global.isMulti) aPiData.firmType else (drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")).firmwareVersion
        val fc_version = aPiData.fc_version
        // The cloud-fence flag is written only when the type contains "K++" and the version is at
        // least 191030. For example, version 191029 leaves it out entirely.
        if (fcType.contains("K++") && fc_version >= 191030) {
            val remote_open = requireView().findViewById<ToggleButton>(R.id.tbFenceRemote).isChecked
            if (remote_open) {
                cloudFenceEnable.value = 1.0
            } else {
                cloudFenceEnable.value = 0.0
            }
            paramsToWrite.add(cloudFenceEnable)
        }

        // These three are always appended last, and only once validation has passed.
        paramsToWrite.add(noFlyAction)
        paramsToWrite.add(fenceAction)
        paramsToWrite.add(fenceType)
    }

    private fun initFenceViews() {
        // The hints show the same 5–5000 and 1–5000 ranges that saveFenceParams enforces.
        requireView().findViewById<TextView>(R.id.tvFenceAltHint).text =
            UnitUtils.convertMToFootHint(
                5,
                5000
            )
        requireView().findViewById<TextView>(R.id.tvFenceDisHint).text =
            UnitUtils.convertMToFootHint(
                1,
                5000
            )
        // The remote toggle starts from the stored preference; getParameters later overwrites both
        // the toggle and the preference whenever CLOUD_FENCE_EN is present.
        val fence_enable = AppPrefs.getInstance().isFenceEnable
        requireView().findViewById<ToggleButton>(R.id.tbFenceRemote).isChecked = fence_enable
    }

    /**
     * Public and not called from within this class. It fills the widgets from whatever
     * ParamsUtil.getParameters returns, and does nothing if drone or that result is null.
     */
    fun getParameters() {
        drone?.let {
            val parameters = ParamsUtil.getParameters(it)
            if (parameters != null) {
                // Each lookup can return null, for example CLOUD_FENCE_EN when readFromFc never
                // requested it; a null leaves that parameter's widgets unchanged.
                val noFlyAction = parameters.getParameter("NO_FLY_ACTION")
                val fenceType = parameters.getParameter("FENCE_TYPE")
                val fenceAltMax = parameters.getParameter("FENCE_ALT_MAX")
                val fenceRadius = parameters.getParameter("FENCE_RADIUS")
                val fenceAction = parameters.getParameter("FENCE_ACTION")
                val fenceCloudOpen = parameters.getParameter("CLOUD_FENCE_EN")

                noFlyAction?.let {
                    // Values are matched as exact doubles, so an unlisted code such as 4.0 leaves
                    // the radio group as it was.
                    when (it.value) {
                        1.0 -> {
                            requireView().findViewById<RadioButton>(R.id.rbNoflyLand).isChecked =
                                true
                        }
                        2.0 -> {
                            requireView().findViewById<RadioButton>(R.id.rbNoflyHang).isChecked =
                                true
                        }
                        3.0 -> {
                            requireView().findViewById<RadioButton>(R.id.rbNoflyBack).isChecked =
                                true
                        }
                    }
                }

                fenceType?.let {
                    // Decodes the same 0–3 encoding that saveFenceParams writes, setting both
                    // toggles in every case.
                    when (it.value) {
                        0.0 -> {
                            requireView().findViewById<ToggleButton>(R.id.tbFenceDis).isChecked =
                                false
                            requireView().findViewById<ToggleButton>(R.id.tbFenceAltitude).isChecked = false
                        }
                        1.0 -> {
                            requireView().findViewById<ToggleButton>(R.id.tbFenceDis).isChecked =
                                false
                            requireView().findViewById<ToggleButton>(R.id.tbFenceAltitude).isChecked = true
                        }
                        2.0 -> {
                            requireView().findViewById<ToggleButton>(R.id.tbFenceDis).isChecked =
                                true
                            requireView().findViewById<ToggleButton>(R.id.tbFenceAltitude).isChecked = false
                        }
                        3.0 -> {
                            requireView().findViewById<ToggleButton>(R.id.tbFenceDis).isChecked =
                                true
                            requireView().findViewById<ToggleButton>(R.id.tbFenceAltitude).isChecked = true
                        }
                    }
                }

                fenceAltMax?.let {
                    val fenceheight = UnitUtils.convertFtToM(it.value.toFloat(), true)
                    val altitude = String.format(Locale.US, "%.2f", fenceheight)
                    requireView().findViewById<EditText>(R.id.etFenceAltitude).setText(altitude)
                }

                fenceRadius?.let {
                    val fenceRadiusValue = UnitUtils.convertFtToM(it.value.toFloat(), true)
                    val fenceRadiusText = String.format(Locale.US, "%.2f", fenceRadiusValue)
                    requireView().findViewById<EditText>(R.id.etFenceDis).setText(fenceRadiusText)
                }

                fenceAction?.let {
                    when (it.value) {
                        3.0 -> {
                            requireView().findViewById<RadioButton>(R.id.rbLimit).isChecked = true
                        }
                        2.0 -> {
                            requireView().findViewById<RadioButton>(R.id.rbLand).isChecked = true
                        }
                        1.0 -> {
                            requireView().findViewById<RadioButton>(R.id.rbBack).isChecked = true
                        }
                    }
                }

                fenceCloudOpen?.let {
                    if (it.value == 1.0) {
                        requireView().findViewById<ToggleButton>(R.id.tbFenceRemote).isChecked =
                            true
                        // Syncing the preference here lets initFenceViews restore the last read
                        // state the next time the view is created.
                        AppPrefs.getInstance().setFenceEnable(true)
                    } else {
                        requireView().findViewById<ToggleButton>(R.id.tbFenceRemote).isChecked =
                            false
                        AppPrefs.getInstance().setFenceEnable(false)
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both read buttons trigger the same read.
            R.id.tv_read_again -> {
                readFromFc()
            }
            R.id.tv_save_params -> {
                // Saving is allowed when either connection is up. The list is cleared first so
                // parameters from an earlier save are not sent again.
                if (drone.isConnected || dpApp.isMultiConnected) {
                    paramsToWrite.clear()
                    saveFenceParams()
                    ParamsUtil.writeP(paramsToWrite, drone)
                }
            }
            R.id.tvReadParams -> {
                readFromFc()
            }
        }
    }

    /**
     * requireView throws unless the fragment's view exists, so this must run between onViewCreated
     * and onDestroyView.
     */
    fun readFromFc() {
        if (Global.isMulti) {
            if (dpApp.isMultiConnected) {
                // On the first connected read, the read/write bar is shown and the initial read
                // button hidden. The visibility checks skip updates that would change nothing.
                if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility = View.VISIBLE
                }
                if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                    requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
                }

                val fcType = aPiData.firmType
                val fc_version = aPiData.fc_version
                if (fcType.contains("K++") && fc_version >= 191030) {
                    // paramsToRead lives as long as the fragment, so this check stops repeated
                    // reads from adding cloudFenceEnable again.
                    if (!paramsToRead.contains(cloudFenceEnable)) {
                        paramsToRead.add(cloudFenceEnable)
                    }
                }
                ParamsUtil.readP(paramsToRead, drone)
            }
        } else {
            // Single-drone mode follows the same steps as the multi branch, but it is gated on
            // drone.isConnected and takes the firmware type from DroneStatus.
            if (drone.isConnected) {
                if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility != View.VISIBLE) {
                    requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility = View.VISIBLE
                }
                if (requireView().findViewById<TextView>(R.id.tvReadParams).visibility != View.GONE) {
                    requireView().findViewById<TextView>(R.id.tvReadParams).visibility = View.GONE
                }

                val fcType = (drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")).firmwareVersion
                val fc_version = aPiData.fc_version
                if (fcType.contains("K++") && fc_version >= 191030) {
                    if (!paramsToRead.contains(cloudFenceEnable)) {
                        paramsToRead.add(cloudFenceEnable)
                    }
                }
                ParamsUtil.readP(paramsToRead, drone)
            }
        }
    }
}
