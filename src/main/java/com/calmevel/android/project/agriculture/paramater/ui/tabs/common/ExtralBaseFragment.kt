/*
 * Shows a panel of setting icons and turns each tap into two MessageEvents on the default
 * EventBus. The first carries a code specific to the icon and the second is always "0x01". Click
 * listeners are bound in onViewCreated, once the inflated layout exists, and any further handling
 * belongs to whatever subscribes to these events.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.project.base.BaseFragment
import org.greenrobot.eventbus.EventBus

class ExtralBaseFragment : BaseFragment(), View.OnClickListener {

    /**
     * Uses requireView, so it may run only after onCreateView has returned a view; onViewCreated
     * calls it.
     */
    private fun setListener() {
        requireView().findViewById<ImageView>(R.id.img_smart_setting).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_radar_setting).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_rtk_setting).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_avoid_setting).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_kbox_setting).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_dot_setting).setOnClickListener(this)

    }

    /**
     * Each branch posts its icon's code first and then "0x01", always in that order. An id that
     * matches no branch posts nothing.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.img_avoid_setting ->
            {
                EventBus.getDefault().post(MessageEvent("0x27"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_dot_setting ->
            {
                EventBus.getDefault().post(MessageEvent("0x29"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_kbox_setting ->
            {
                EventBus.getDefault().post(MessageEvent("0x28"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_radar_setting ->
            {
                EventBus.getDefault().post(MessageEvent("0x25"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_smart_setting ->
            {
                EventBus.getDefault().post(MessageEvent("0x24"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_rtk_setting ->
            {
                EventBus.getDefault().post(MessageEvent("0x26"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
        }

    }

    /**
     * Inflates fragment_extrals, which holds the six icons that setListener looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_extrals, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

}
