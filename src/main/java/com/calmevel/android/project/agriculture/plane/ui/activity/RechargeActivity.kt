/*
 * Hosts a single RechargeFragment in fragment_container. An instance the fragment manager already
 * holds is reused before a new one is created.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.plane.ui.fragment.RechargeFragment
import com.calmevel.android.project.base.BaseActivity

class RechargeActivity : BaseActivity() {

    var rechargeFragment: RechargeFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }


    override fun initView() {
        super.initView()
        showRechargeFragment()
    }

    private fun showRechargeFragment() {
        if (rechargeFragment == null) {
            // as? gives null when the container is empty or holds another fragment type, and that
            // leads to a new RechargeFragment being added.
            rechargeFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? RechargeFragment
        }
        // The hide and the later show or add are separate commits, so an existing fragment ends up
        // shown.
        hideFragments()
        if (rechargeFragment == null) {
            rechargeFragment = RechargeFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, rechargeFragment!!).commit()
        } else {
            supportFragmentManager.beginTransaction().show(rechargeFragment!!).commit()
        }
    }

    fun hideFragments() {
        if (rechargeFragment != null) {
            supportFragmentManager.beginTransaction().hide(rechargeFragment!!).commit()
        }
    }
}
