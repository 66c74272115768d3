/*
 * Offers two recharge entries, each opening UserPageActivity on a web page under Global.serBackUp,
 * one for type rtk and one for type kbox. Both build the same query:
 * CommonUtils.paste(requireContext()) as sn, the firmware from AppPrefs as fcid, and the logged-in
 * userId. A tap anywhere on the toolbar finishes the hosting RechargeActivity.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseFragment
import com.calmevel.android.project.agriculture.main.ui.UserPageActivity
import com.calmevel.android.project.agriculture.plane.ui.activity.RechargeActivity
import com.calmevel.android.project.base.AppPrefs
import com.raltatix.services.android.lib.util.CommonUtils

import org.britevel.services.android.impl.communication.model.Global

class RechargeFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.layout_recharge
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setOnClickListener { v -> onCloseClicked(v) }
        view.findViewById<LinearLayout>(R.id.llReIot).setOnClickListener { v -> openIotRecharge(v) }
        view.findViewById<LinearLayout>(R.id.llReRtk).setOnClickListener { v -> openRtkRecharge(v) }
    }

    private fun openRtkRecharge(v: View) {
        val userId = AppPrefs.getInstance().getLoginInfo().userId
        // The sn, fcid and userid values go into the query string as given, with no encoding
        // applied.
        val sn = CommonUtils.paste(requireContext())
        val intent = Intent(activity, UserPageActivity::class.java)
        val firmWare = AppPrefs.getInstance().getFirmWare()
        intent.putExtra("url", Global.serBackUp + "/ffh5/parts/payinfo/upload?type=rtk&sn=$sn&fcid=${firmWare}&userid=$userId")
        startActivity(intent)
    }

    /**
     * The host must be a RechargeActivity; the cast fails otherwise.
     */
    private fun onCloseClicked(view: View) {
        (activity as RechargeActivity).finish()
    }

    private fun openIotRecharge(v: View) {
        val userId = AppPrefs.getInstance().getLoginInfo().userId
        val sn = CommonUtils.paste(requireContext())
        val intent = Intent(activity, UserPageActivity::class.java)
        val firmWare = AppPrefs.getInstance().getFirmWare()
        // Differs from openRtkRecharge only in type=kbox.
        intent.putExtra("url", Global.serBackUp + "/ffh5/parts/payinfo/upload?type=kbox&sn=$sn&fcid=${firmWare}&userid=$userId")
        startActivity(intent)
    }
}
