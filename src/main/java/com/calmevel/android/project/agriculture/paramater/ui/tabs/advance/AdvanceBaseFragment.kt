/*
 * Shows a grid of seven settings icons and turns each tap into a pair of MessageEvent posts on the
 * default EventBus. onViewCreated registers this fragment as the click listener of every icon.
 * onClick picks the page code from the tapped view's id, and whichever subscribers receive
 * MessageEvent act on the codes. The fragment holds no state of its own.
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

class AdvanceBaseFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_base_settings, container, false)
    }

    /**
     * Listeners are attached here rather than in onCreateView because setListener reads the
     * fragment's view property, which is set only after onCreateView has returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()

    }

    /**
     * Relies on view!!, so it throws if run while the fragment has no view; each id must also
     * exist in fragment_base_settings, or findViewById yields null and setOnClickListener fails.
     */
    private fun setListener() {
        view!!.findViewById<ImageView>(R.id.img_install_setting).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_motor_setting).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_gate_setting).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_rtk_setting).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_frame_setting).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_params_setting).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.img_common_setting).setOnClickListener(this)

    }

    // Each entry posts the code of its settings page, followed by "0x01".
    override fun onClick(v: View?) {
        // v!! throws on a null view. The two posts go out in this order, page code first and
        // "0x01" second, and an id not listed here posts nothing.
        when (v!!.id) {
            R.id.img_motor_setting -> {
                EventBus.getDefault().post(MessageEvent("0x18"))

                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_install_setting -> {
                EventBus.getDefault().post(MessageEvent("0x17"))

                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_rtk_setting -> {
                EventBus.getDefault().post(MessageEvent("0x20"))

                EventBus.getDefault().post(MessageEvent("0x01"))

            }
            R.id.img_gate_setting -> {
                EventBus.getDefault().post(MessageEvent("0x19"))

                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_frame_setting -> {
                EventBus.getDefault().post(MessageEvent("0x21"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_common_setting -> {
                EventBus.getDefault().post(MessageEvent("0x06"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
            R.id.img_params_setting -> {
                EventBus.getDefault().post(MessageEvent("0x23"))
                EventBus.getDefault().post(MessageEvent("0x01"))
            }
        }
    }
}
