/*
 * Shows three icons for the vehicle parameter pages and, like AdvanceBaseFragment, turns each tap
 * into two MessageEvent posts on the default EventBus: the page code, then "0x01". Listeners are
 * attached in onViewCreated, once the view exists, and this fragment handles every click.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.project.base.BaseFragment

import org.greenrobot.eventbus.EventBus

class AdvanceParamsFragment : BaseFragment(), View.OnClickListener{


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_advance_params, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

    // Each entry posts the code of its settings page, followed by "0x01".
    override fun onClick(view: View) {
        when (view.id) {
            R.id.img_v_base -> {
                EventBus.getDefault().post(MessageEvent("0x02"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_v_control -> {
                EventBus.getDefault().post(MessageEvent("0x03"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_v_sensitive -> {
                EventBus.getDefault().post(MessageEvent("0x04"))
                EventBus.getDefault().post(MessageEvent("0x01"))

            }
        }
    }

    /**
     * It is public but reads view!!, so calling it before onCreateView has returned or after the
     * view is destroyed throws.
     */
    fun setListener() {
        view!!.findViewById<ImageView>(R.id.img_v_base).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_v_control).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_v_sensitive).setOnClickListener(this)
    }
}
