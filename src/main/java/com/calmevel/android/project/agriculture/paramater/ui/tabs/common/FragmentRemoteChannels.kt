/*
 * Lets the user pick an option value for each of the remote-control channels 6 to 12 through seven
 * spinners, and shows live RC input for the same channels on seek bars. onViewCreated fills the
 * spinners, wires the three buttons and asks the vehicle to read the seven CHx_OPT parameters.
 * getParameters moves received values into the spinners, and the save button turns spinner
 * positions back into values and writes them. selectGateFromValue and setChData hold the same
 * ten-entry table in opposite directions, so the two must stay in step with each other and with
 * the order of R.array.Channels.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.view.SimpleColorSpinner
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.drone.property.Parameter
import com.raltatix.services.android.lib.drone.property.Parameters
import org.britevel.services.android.impl.core.drone.variables.RC

class FragmentRemoteChannels : BaseFragment(), View.OnClickListener {
    /**
     * The seven Parameter objects are keyed by name. They serve as the read request through
     * parameterList and, once setChData overwrites their value, as the write payload, so after a
     * save they hold the last values sent.
     */
    val paramCh6 = Parameter("CH6_OPT")
    val paramCh7 = Parameter("CH7_OPT")
    val paramCh8 = Parameter("CH8_OPT")
    val paramCh9 = Parameter("CH9_OPT")
    val paramCh10 = Parameter("CH10_OPT")
    val paramCh11 = Parameter("CH11_OPT")
    val paramCh12 = Parameter("CH12_OPT")

    /**
     * Channels are in fixed order 6 to 12, and readFromFc passes this same list to readParameters.
     */
    val parameterList = arrayListOf(
        paramCh6,
        paramCh7,
        paramCh8,
        paramCh9,
        paramCh10,
        paramCh11,
        paramCh12
    )
    /**
     * This list is rebuilt on each save: onClick clears it, then setChData appends one entry per
     * spinner, giving seven entries.
     */
    private val parametersToWrite = mutableListOf<Parameter>()
    /**
     * This offset is subtracted from each raw RC input before it becomes seek-bar progress; for
     * example, an input of 1500 gives progress 600.
     */
    private val rcOffset = 900


    // Maps a CHx_OPT option value back to its spinner position
    private fun selectGateFromValue(parameter: Parameter, spinner: SimpleColorSpinner) {
        // Matching uses exact double equality, so 4.0 selects position 1. A value outside these
        // ten cases leaves the spinner on its current selection.
        when {
            parameter.value ==0.0 -> spinner.setSelection(0)
            parameter.value ==4.0 -> spinner.setSelection(1)
            parameter.value ==37.0 -> spinner.setSelection(2)
            parameter.value ==39.0 -> spinner.setSelection(3)
            parameter.value ==40.0 -> spinner.setSelection(4)
            parameter.value ==41.0 -> spinner.setSelection(5)
            parameter.value ==42.0 -> spinner.setSelection(6)
            parameter.value ==61.0 -> spinner.setSelection(7)
            parameter.value ==63.0 -> spinner.setSelection(8)
            parameter.value ==64.0 -> spinner.setSelection(9)
        }
    }

    /**
     * Each spinner's current position goes through setChData, which both sets the value and
     * appends the parameter. The caller must clear parametersToWrite first, and the view must
     * exist, since requireView throws otherwise.
     */
    private fun updateChannelsFromSpinners() {
        val spGate6: SimpleColorSpinner = requireView().findViewById(R.id.spGate6)
        val spGate7: SimpleColorSpinner = requireView().findViewById(R.id.spGate7)
        val spGate8: SimpleColorSpinner = requireView().findViewById(R.id.spGate8)
        val spGate9: SimpleColorSpinner = requireView().findViewById(R.id.spGate9)
        val spGate10: SimpleColorSpinner = requireView().findViewById(R.id.spGate10)
        val spGate11: SimpleColorSpinner = requireView().findViewById(R.id.spGate11)
        val spGate12: SimpleColorSpinner = requireView().findViewById(R.id.spGate12)

        setChData(spGate6.selectedItemPosition, paramCh6)
        setChData(spGate7.selectedItemPosition, paramCh7)
        setChData(spGate8.selectedItemPosition, paramCh8)
        setChData(spGate9.selectedItemPosition, paramCh9)
        setChData(spGate10.selectedItemPosition, paramCh10)
        setChData(spGate11.selectedItemPosition, paramCh11)
        setChData(spGate12.selectedItemPosition, paramCh12)
    }


    /**
     * Takes the parameter set held as a drone attribute and copies each channel's value into its
     * spinner. It returns early when the drone or that attribute is null.
     */
    fun getParameters() {
        val parameters: Parameters =
            drone?.getAttribute("com.raltatix.services.android.lib.attribute.PARAMETERS") as Parameters?
                ?: return

        val pCh6 = parameters.getParameter("CH6_OPT")

        val pCh7 = parameters.getParameter("CH7_OPT")

        val pCh8 = parameters.getParameter("CH8_OPT")

        val pCh9 = parameters.getParameter("CH9_OPT")

        val pCh10 = parameters.getParameter("CH10_OPT")

        val pCh11 = parameters.getParameter("CH11_OPT")

        val pCh12 = parameters.getParameter("CH12_OPT")

        // A key missing from the received set leaves that channel's spinner as it was.
        if (pCh6 != null) {
            val spGate6: SimpleColorSpinner = requireView().findViewById(R.id.spGate6)
            selectGateFromValue(pCh6, spGate6)
        }
        if (pCh7 != null) {
            val spGate7: SimpleColorSpinner = requireView().findViewById(R.id.spGate7)
            selectGateFromValue(pCh7, spGate7)
        }
        if (pCh8 != null) {
            val spGate8: SimpleColorSpinner = requireView().findViewById(R.id.spGate8)
            selectGateFromValue(pCh8, spGate8)
        }
        if (pCh9 != null) {
            val spGate9: SimpleColorSpinner = requireView().findViewById(R.id.spGate9)
            selectGateFromValue(pCh9, spGate9)
        }
        if (pCh10 != null) {
            val spGate10: SimpleColorSpinner = requireView().findViewById(R.id.spGate10)
            selectGateFromValue(pCh10, spGate10)
        }
        if (pCh11 != null) {
            val spGate11: SimpleColorSpinner = requireView().findViewById(R.id.spGate11)
            selectGateFromValue(pCh11, spGate11)
        }
        if (pCh12 != null) {
            val spGate12: SimpleColorSpinner = requireView().findViewById(R.id.spGate12)
            selectGateFromValue(pCh12, spGate12)
        }

    }


    /**
     * Copies RC input for channels 6 to 12 onto the seek bars, and returns early when there is no
     * drone.
     */
    fun getParamsRc() {
        drone ?: return

        val rc = drone.getAttribute("com.raltatix.services.android.lib.attribute.event.RC_IN") as RC
        val rcIn = rc.getIn()

        // rcIn is zero-based, so channel 6 sits at index 5, and the array needs at least twelve
        // entries.
        val rc6 = rcIn[5]
        val rc7 = rcIn[6]
        val rc8 = rcIn[7]
        val rc9 = rcIn[8]
        val rc10 = rcIn[9]
        val rc11 = rcIn[10]
        val rc12 = rcIn[11]

        // A reading below rcOffset is skipped and the seek bar keeps its earlier progress: 850
        // gives -50 and is ignored, while 900 gives 0.
        if (rc6 - rcOffset >= 0) {
            requireView().findViewById<SeekBar>(R.id.sbar_6).progress = rc6 - rcOffset
        }
        if (rc7 - rcOffset >= 0) {
            requireView().findViewById<SeekBar>(R.id.sbar_7).progress = rc7 - rcOffset
        }
        if (rc8 - rcOffset >= 0) {
            requireView().findViewById<SeekBar>(R.id.sbar_8).progress = rc8 - rcOffset
        }
        if (rc9 - rcOffset >= 0) {
            requireView().findViewById<SeekBar>(R.id.sbar_9).progress = rc9 - rcOffset
        }
        if (rc10 - rcOffset >= 0) {
            requireView().findViewById<SeekBar>(R.id.sbar_10).progress = rc10 - rcOffset
        }
        if (rc11 - rcOffset >= 0) {
            requireView().findViewById<SeekBar>(R.id.sbar_11).progress = rc11 - rcOffset
        }
        if (rc12 - rcOffset >= 0) {
            requireView().findViewById<SeekBar>(R.id.sbar_12).progress = rc12 - rcOffset
        }
    }


    /**
     * Both read buttons trigger the same read. Save does nothing unless the drone is connected.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_read_params -> readFromFc()
            R.id.tv_read_again -> readFromFc()
            R.id.tv_save_params ->{
                if (drone.isConnected) {
                    // Clearing first keeps each save to one entry per channel. Without it,
                    // repeated saves would send earlier entries again along with the new ones.
                    parametersToWrite.clear()
                    updateChannelsFromSpinners()
                    val parameters = Parameters()
                    parameters.parametersList = parametersToWrite
                    VehicleApi.getApi(drone).writeParameters(parameters)
                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_remote_channel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same string array feeds all seven spinners, so its order defines the positions used
        // by both value tables.
        val stringArray = resources.getStringArray(R.array.Channels)

        val spGate6: SimpleColorSpinner = requireView().findViewById(R.id.spGate6)
        val spGate7: SimpleColorSpinner = requireView().findViewById(R.id.spGate7)
        val spGate8: SimpleColorSpinner = requireView().findViewById(R.id.spGate8)
        val spGate9: SimpleColorSpinner = requireView().findViewById(R.id.spGate9)
        val spGate10: SimpleColorSpinner = requireView().findViewById(R.id.spGate10)
        val spGate11: SimpleColorSpinner = requireView().findViewById(R.id.spGate11)
        val spGate12: SimpleColorSpinner = requireView().findViewById(R.id.spGate12)

        spGate6.addData(stringArray)
        spGate7.addData(stringArray)
        spGate8.addData(stringArray)
        spGate9.addData(stringArray)
        spGate10.addData(stringArray)
        spGate11.addData(stringArray)
        spGate12.addData(stringArray)

        // 添加点击事件监听器
        requireView().findViewById<TextView>(R.id.tv_read_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_save_params).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_again).setOnClickListener(this)

        // A read is requested as soon as the view is ready, so a connected vehicle's values are
        // asked for without a click.
        readFromFc()

    }

    /**
     * When connected, this shows the linearReadWrite layout, hides tv_read_params and requests the
     * seven channel parameters. When not connected, nothing changes, not even the layout. The
     * visibility checks only skip assigning a value that is already set.
     */
    fun readFromFc() {
        if (drone.isConnected) {
            if (requireView().findViewById<LinearLayout>(R.id.linearReadWrite)
                    .visibility != View.VISIBLE
            ) {
                requireView().findViewById<LinearLayout>(R.id.linearReadWrite).visibility =
                    View.VISIBLE
            }
            if (requireView().findViewById<TextView>(R.id.tv_read_params).visibility != View.GONE) {
                requireView().findViewById<TextView>(R.id.tv_read_params).visibility = View.GONE
            }
            val parameters = Parameters()
            parameters.parametersList = parameterList
            VehicleApi.getApi(drone).readParameters(parameters)
        }
    }

    // Maps a spinner position to its CHx_OPT option value and queues the parameter for writing
    fun setChData(spPosition: Int, paramCh: Parameter) {
        // This is the inverse of selectGateFromValue; for example, position 2 sets 37.0. A
        // position outside 0 to 9 leaves the value unchanged.
        when (spPosition) {
            0 -> {
                paramCh.value = 0.0
            }
            1 -> {
                paramCh.value = 4.0
            }
            2 -> {
                paramCh.value = 37.0
            }
            3 -> {
                paramCh.value = 39.0
            }
            4 -> {
                paramCh.value = 40.0
            }
            5 -> {
                paramCh.value = 41.0
            }
            6 -> {
                paramCh.value = 42.0
            }
            7 -> {
                paramCh.value = 61.0
            }
            8 -> {
                paramCh.value = 63.0
            }
            9 -> {
                paramCh.value = 64.0
            }
        }
        // The parameter is appended whatever the position, so every spinner contributes one entry
        // to the write.
        parametersToWrite.add(paramCh)
    }


}
