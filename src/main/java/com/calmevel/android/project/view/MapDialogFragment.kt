/*
 * Shows the mapping-mode picker as a full-screen dialog and passes the user's choice to a
 * MappingSelectListener. The layout is inflated in onCreateView, and its rows and route-type
 * spinner are wired in onViewCreated. Each time the fragment resumes, onResume sizes the window
 * and presets the spinner from the stored route type. Each click reads the spinner position and
 * forwards it to the matching callback, after device checks for the external GPS and RTK rows.
 */
package com.calmevel.android.project.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseApp
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.drone.property.DroneStatus

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

class MapDialogFragment : DialogFragment(), View.OnClickListener {
    var mMappingSelectListener: MappingSelectListener? = null
    /**
     * Read in onResume: 1 or 2 selects spinner position 1 (waypoint planning), and any other value
     * selects position 0 (regional planning).
     */
    var type = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_mapping_select, container, false)
    }

    /**
     * The dialog's window is resized here because the dialog and its window already exist once the
     * fragment resumes.
     */
    override fun onResume() {
        val window: Window = dialog!!.window!!
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes
        super.onResume()
        // This runs on every resume, so the spinner is reset from type each time and replaces any
        // earlier selection, including one made through setIs3D. For example, type 2 gives
        // position 1.
        if (type == 1 || type == 2) requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type).setSelection(
            1
        ) else requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type).setSelection(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mLlMappingExternalGps).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mLlMappingFcc).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mLlMappingManual).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_mapping_rtk).setOnClickListener(this)
        requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type).addData(routeTypes)
    }

    /**
     * requireView throws if this is read before the view is created or after it is destroyed.
     */
    val selctionItemId: Int
        get() = requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type).selectedItemPosition

    override fun onClick(v: View) {
        // The position is passed on as the callback's type argument, following the order of
        // routeTypes.
        val selectedItemPosition = requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type).selectedItemPosition
        when (v.id) {
            // Position 0 goes straight to the callback. Any other position also needs
            // Global.isExtralDeviceOn, and a toast is shown instead when it is off.
            R.id.mLlMappingExternalGps -> if (selectedItemPosition == 0) mMappingSelectListener!!.onExternalGpsMod(
                selectedItemPosition
            ) else {
                if (Global.isExtralDeviceOn) mMappingSelectListener!!.onExternalGpsMod(
                    selectedItemPosition
                ) else BaseApp.toastShort(R.string.add_info_3)
            }

            R.id.ll_mapping_rtk -> {
                val fc_version: Int = APiData.getInstance().getFc_version()
                val drone: Drone = BaseApp.getInstance().getDrone()
                // RTK mapping needs a connected drone with flight controller version above 200519
                if (drone.isConnected()) {
                    if (fc_version > 200519) {
                        val droneStatus: DroneStatus =
                            drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                        // The DroneStatus is looked up by its attribute key. Only an RTK status
                        // above zero reaches onRTKMod.
                        if (droneStatus.getRtk_status() > 0) mMappingSelectListener!!.onRTKMod(
                            selectedItemPosition
                        ) else BaseApp.toastShort(R.string.rtk_not_connected)
                    }
                }
            }

            // FCC and manual entry are forwarded without checks, whatever the spinner position.
            R.id.mLlMappingFcc -> mMappingSelectListener!!.onFCCMod(selectedItemPosition)
            R.id.mLlMappingManual -> mMappingSelectListener!!.onManualMod(selectedItemPosition)
            R.id.tv_cancel -> mMappingSelectListener!!.onDismiss()
            else -> {}
        }
    }

    /**
     * This needs the view to exist, and the next onResume overwrites the selection from type.
     */
    fun setIs3D(is3d: Boolean) {
        if (is3d) requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type).setSelection(
            1
        ) else requireView().findViewById<SimpleColorSpinner>(R.id.sp_route_type).setSelection(0)
    }

    fun setMappingSelectListener(mappingSelectListener: MappingSelectListener) {
        mMappingSelectListener = mappingSelectListener
    }

    /**
     * This only stores the value, which takes effect at the next onResume.
     */
    fun setRouteType(type: Int) {
        this.type = type
    }

    interface MappingSelectListener {
        fun onManualMod(type: Int)
        fun onGPSMod(type: Int)
        fun onExternalGpsMod(type: Int)
        fun onRTKMod(type: Int)
        fun onDismiss()
        fun onFCCMod(type: Int)
    }

    /**
     * Positions follow this order: 0 is regional planning and 1 is waypoint planning. The strings
     * are resolved when the fragment is constructed.
     */
    private val routeTypes = arrayOf(
        BaseApp.getResString(R.string.regional_planning),
        BaseApp.getResString(R.string.waypoint_planning)
    )
}
