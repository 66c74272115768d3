/*
 * Inflates the mapping-mode layout into this RelativeLayout and passes the chosen mode to its own
 * MappingSelectListener. Every constructor calls initView, so the rows and spinner are wired as
 * soon as the view is built. Each click forwards the current spinner position to a callback.
 * External GPS and manual entry accept only position 0. RTK needs a connected drone, a flight
 * controller version above 200519 and a positive RTK status. Each refusal shows a toast instead of
 * calling back.
 */
package com.calmevel.android.project.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseApp
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.drone.property.DroneStatus

import org.britevel.services.android.impl.communication.model.APiData

class MappingModView : RelativeLayout, View.OnClickListener {
    var mTvCancel: TextView? = null
    var mMappingSelectListener: MappingSelectListener? = null
    var type = 0

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * routeTypes is a property initializer, so it is already set when a constructor body calls
     * this.
     */
    private fun initView() {
        View.inflate(context, R.layout.dialog_mapping_select, this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLlMappingExternalGps).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLlMappingFcc).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLlMappingManual).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_mapping_rtk).setOnClickListener(this)
        findViewById<SimpleColorSpinner>(R.id.sp_route_type).addData(routeTypes)
    }

    /**
     * This reads the spinner directly and works at any time after construction.
     */
    val selctionItemId: Int
        get() = findViewById<SimpleColorSpinner>(R.id.sp_route_type).selectedItemPosition

    override fun onClick(v: View) {
        val selectedItemPosition = findViewById<SimpleColorSpinner>(R.id.sp_route_type).selectedItemPosition
        when (v.id) {
            R.id.mLlMappingExternalGps -> if (selectedItemPosition == 0) mMappingSelectListener!!.onExternalGpsMod(
                selectedItemPosition
            ) else BaseApp.toastShort("当前航线只支持飞机打点")

            R.id.ll_mapping_rtk -> {
                val drone: Drone = BaseApp.getInstance().getDrone()
                val fc_version: Int = APiData.getInstance().getFc_version()
                // RTK mapping needs a connected drone with flight controller version above 200519
                if (!drone.isConnected()) BaseApp.toastShort("飞机未连接")
                else if (fc_version > 200519) {
                    val droneStatus: DroneStatus =
                        drone.getAttribute("com.raltatix.services.android.lib.attribute.DRONESTATUS")
                    // A status of zero or below shows a toast instead of calling onRTKMod.
                    if (droneStatus.getRtk_status() > 0) mMappingSelectListener!!.onRTKMod(
                        selectedItemPosition
                    ) else BaseApp.toastShort("RTK未连接")
                } else BaseApp.toastShort("飞控版本号必须大于200519")
            }

            // FCC is the only row here that forwards any spinner position without a check.
            R.id.mLlMappingFcc -> mMappingSelectListener!!.onFCCMod(selectedItemPosition)
            // Position 1 (waypoint planning) is refused with a toast, so manual entry is offered
            // only for regional planning.
            R.id.mLlMappingManual -> if (selectedItemPosition == 0) mMappingSelectListener!!.onManualMod(
                selectedItemPosition
            ) else BaseApp.toastShort("当前航线只支持飞机打点")

            R.id.tv_cancel -> mMappingSelectListener!!.onDismiss()
            else -> {}
        }
    }

    /**
     * true selects position 1 and false selects position 0, in the order of routeTypes.
     */
    fun setIs3D(is3d: Boolean) {
        if (is3d) findViewById<SimpleColorSpinner>(R.id.sp_route_type).setSelection(
            1
        ) else findViewById<SimpleColorSpinner>(R.id.sp_route_type).setSelection(0)
    }

    fun setMappingSelectListener(mappingSelectListener: MappingSelectListener?) {
        mMappingSelectListener = mappingSelectListener
    }

    fun setRouteType(type: Int) {
        this.type = type
    }

    /**
     * This interface is separate from the fragment's listener despite having the same methods, so
     * a caller must implement each one on its own.
     */
    interface MappingSelectListener {
        fun onManualMod(type: Int)
        fun onGPSMod(type: Int)
        fun onExternalGpsMod(type: Int)
        fun onRTKMod(type: Int)
        fun onDismiss()
        fun onFCCMod(type: Int)
    }

    /**
     * The array order fixes the positions that every callback receives as type.
     */
    private val routeTypes = arrayOf(
        BaseApp.getResString(R.string.regional_planning),
        BaseApp.getResString(R.string.waypoint_planning)
    )
}
