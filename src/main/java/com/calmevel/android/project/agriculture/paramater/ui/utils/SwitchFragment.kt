/*
 * Keeps one reusable instance of each of five settings screens and swaps them inside the
 * R.id.contain_settings container by hiding and showing them, so a screen keeps its state between
 * switches. switchFragment turns a tab index into a ParamsUtil.updateStream call and then a
 * display change. Each display change goes through showFragment, which hides every added fragment
 * and adds or shows the target in one transaction. currentFragment is shared by every path and
 * decides whether a transaction is needed at all. Call init once before switching so the remote
 * screen is attached first.
 */
package com.calmevel.android.project.agriculture.paramater.ui.utils

import android.app.AlertDialog
import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.paramater.ui.AboutFragment
import com.calmevel.android.project.agriculture.paramater.ui.AdvanceFragment
import com.calmevel.android.project.agriculture.paramater.ui.ExtralFragment
import com.calmevel.android.project.agriculture.paramater.ui.ParamsFragment
import com.calmevel.android.project.agriculture.paramater.ui.RemoteFragment
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.utils.CommonUtil
import com.calmevel.android.project.utils.DensityUtil
import com.calmevel.android.project.utils.ParamsUtil
import com.calmevel.android.project.utils.StringUtil

/**
 * fragmentManager runs every transaction here, and context is used to build the password dialog
 * and to measure the window width.
 */
class SwitchFragment(private val fragmentManager: FragmentManager, val context: Context) {

    /**
     * The five fragments are created once with this object and never replaced, so showing a screen
     * again reuses the same instance instead of building a new one.
     */
    private val remoteFragment = RemoteFragment()
    private val paramsFragment: Fragment = ParamsFragment()
    private val extralFragment: Fragment = ExtralFragment()
    private val advanceFragment: Fragment = AdvanceFragment()
    private val aboutFragment: Fragment = AboutFragment()

    /**
     * Compared by identity in showFragment, where it lets a repeated tab selection skip the
     * transaction.
     */
    var currentFragment: Fragment? = null
        private set

    /**
     * The remote fragment is added only when it is not already attached. If it was already
     * attached, currentFragment stays null, so the next switch still runs a full hide-and-show
     * transaction.
     */
    fun init() {
        if (!remoteFragment.isAdded) {
            fragmentManager.beginTransaction().add(R.id.contain_settings, remoteFragment).commitAllowingStateLoss()
            currentFragment = remoteFragment
        }
    }


    /**
     * Index 0 is remote, 1 params, 2 extra, 3 about or advanced, and 4 about. Any other index does
     * nothing.
     */
    fun switchFragment(index: Int) {
        when (index) {
            0 -> {
                // The stream value follows the remote screen's own currentIndex: 0 sends 3 and 1
                // sends 0. Any other value leaves the stream unchanged, but the remote screen is
                // still shown.
                when (remoteFragment.currentIndex) {
                    0 -> ParamsUtil.updateStream(3)
                    1 -> ParamsUtil.updateStream(0)
                }
                showRemoteFragment()
            }
            1 -> {
                ParamsUtil.updateStream(3)
                showParamsFragment()
            }
            2 -> {
                ParamsUtil.updateStream(2)
                showExtralFragment()
            }
            3 -> {
                // In developer mode, index 3 only opens the password dialog. The stream and the
                // visible screen change only after a correct code is confirmed.
                if (CommonUtil.isOpenDeveloper()) {
                    showPasswordDialog()
                } else {
                    ParamsUtil.updateStream(3)
                    showAboutFragment()
                }
            }
            4 -> {
                ParamsUtil.updateStream(3)
                showAboutFragment()
            }
        }
    }

    private fun showRemoteFragment() {
        showFragment(remoteFragment)
    }

    private fun showParamsFragment() {
        showFragment(paramsFragment)
    }

    private fun showExtralFragment() {
        showFragment(extralFragment)
    }

    private fun showAdvanceFragment() {
        showFragment(advanceFragment)
    }

    private fun showAboutFragment() {
        showFragment(aboutFragment)
    }

    /**
     * Returns early when the target is already current, so no empty transaction is committed.
     * Otherwise all hides and the add or show go into one commit, so two screens are never visible
     * at once.
     */
    private fun showFragment(fragment: Fragment) {
        if (currentFragment === fragment) {
            return
        }
        val ft = fragmentManager.beginTransaction()
        hideAllFragments(ft)
        if (!fragment.isAdded) {
            ft.add(R.id.contain_settings, fragment)
        } else {
            ft.show(fragment)
        }
        // Updated before the commit, because commitAllowingStateLoss runs the transaction later
        // and the next call must already see the new screen as current.
        currentFragment = fragment
        ft.commitAllowingStateLoss()
    }

    private fun hideAllFragments(ft: FragmentTransaction) {
        if (remoteFragment.isAdded) {
            ft.hide(remoteFragment)
        }
        if (paramsFragment.isAdded) {
            ft.hide(paramsFragment)
        }
        if (extralFragment.isAdded) {
            ft.hide(extralFragment)
        }
        if (advanceFragment.isAdded) {
            ft.hide(advanceFragment)
        }
        if (aboutFragment.isAdded) {
            ft.hide(aboutFragment)
        }
    }


    private fun showPasswordDialog() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.confirm_psw)
        // The input field is built with the application context from BaseApp, while the dialog
        // itself uses the context passed to this class.
        val et = EditText(BaseApp.context())
        et.hint = BaseApp.getResString(R.string.please_input_password)
        builder.setView(et)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.ok
        ) { _, _ ->
            val input = et.text.toString()
            // Only the exact fixed code opens the advanced screen. Any other input just closes the
            // dialog, because it cannot be cancelled and has no other outcome.
            if (StringUtil.isNotTrimBlank(input) && input == "8888") {
                ParamsUtil.updateStream(3)
                showAdvanceFragment()
            }
        }
        builder.setNegativeButton(R.string.cancel) { _, _ -> }
        val dialog = builder.create()
        dialog.show()
        // The width is set after show(), when the dialog window exists. For example, a 1080 px
        // window gives a dialog 810 px wide with wrapped height.
        val width = DensityUtil.getWindowWidth(context)
        val window = dialog.window
        window?.setLayout((width * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
