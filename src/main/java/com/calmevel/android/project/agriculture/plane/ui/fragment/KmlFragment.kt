/*
 * Runs KmlTask and shows the text it returns, and hands control back to ToolActivity's tool
 * fragment when the toolbar is tapped or back is pressed. Each tap on parse_kml starts a new
 * KmlTask with this fragment as its callback. The task's disposable goes to addSubscription and
 * its result fills tv_content_kml. Both ways back cast the host to ToolActivity, so any other host
 * throws.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseFragment
import com.calmevel.android.project.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.project.utils.kml.KmlTask
import io.reactivex.disposables.Disposable

class KmlFragment : BaseFragment(),KmlTask.KmlCallBack {

    override fun onResume() {
        super.onResume()
        // The root view must be focusable and focused to receive key events, so this is set again
        // on every resume.
        requireView().isFocusableInTouchMode = true;
        requireView().requestFocus()
        requireView().setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&keyCode == KeyEvent.KEYCODE_BACK)  {
                (activity as ToolActivity).showToolFragment()
                true
            }else
                false
        }
    }

    override fun onSubscribe(d: Disposable) {
        addSubscription(d)
    }

    override fun onSuccess(content: String) {
        val tvTrajectory = requireView().findViewById<TextView>(R.id.tv_content_kml)
        // post runs the update on the view's UI thread, whichever thread calls onSuccess.
        tvTrajectory.post {
            tvTrajectory.text = content
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnClickListener {
            (activity as ToolActivity).showToolFragment()
        }
        requireView().findViewById<TextView>(R.id.parse_kml).setOnClickListener {
            // A new task is created on every tap, so repeated taps start several tasks.
            val task = KmlTask(this)
            task.context = context
            task.execute()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_kml
    }

}
