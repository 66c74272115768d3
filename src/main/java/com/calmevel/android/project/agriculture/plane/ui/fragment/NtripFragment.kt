/*
 * Edits the correction-source settings: on resume it copies the UserNtrip stored in AppPrefs into
 * the text fields and radio buttons, and the save button reads them back into a new UserNtrip and
 * stores it. The radio choice is kept as typeBase 0 to 3 (cbDefault, cbCros, cbRadio, cbNtrip).
 * The two tabs switch between the viewSource and viewNtrip panels, and checking cbNtrip selects
 * the second tab. The back key, once the root view holds focus, and the toolbar navigation icon
 * both return to the tool screen of the hosting ToolActivity.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.tabs.TabLayout
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseFragment
import com.calmevel.android.project.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.modle.entity.UserNtrip
import com.calmevel.android.project.view.PowerfulEditText

class NtripFragment : BaseFragment()
{

    override fun getLayoutId(): Int
    {
        return R.layout.fragment_ntrip
    }


    override fun initView(view: View?)
    {
        super.initView(view)
    }


    /**
     * Only a check moves the tab, and unchecking leaves it as it is. Selecting tab 1 runs
     * onTabSelected, which shows viewNtrip and hides viewSource.
     */
    private fun onNtripChecked(button: CompoundButton?, isChecked: Boolean)
    {
        if (isChecked) {
            val tabLayout = getView()!!.findViewById<TabLayout>(R.id.mTabLayout)
            tabLayout.getTabAt(1)?.select()
        }
    }


    /**
     * Returning true consumes the back key so it goes no further. Any other key, and the up event,
     * return false and are left to normal handling.
     */
    private fun onKeyBackPressed(view: View?, keyCode: Int, event: KeyEvent): Boolean
    {
        if (event.action == KeyEvent.ACTION_DOWN) { //只处理一次
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    backToHome()
                    return true
                }
                else -> return false
            }
        }
        return false
    }


    private fun onToolbarBack(view: View?)
    {
        backToHome()
    }


    /**
     * The hosting activity must be a ToolActivity; the cast fails in any other host.
     */
    private fun backToHome()
    {
        (activity as ToolActivity).showToolFragment()
    }


    /**
     * 保存ntrip 账号信息
     */
    private fun saveNtripSettings(view: View?)
    {
        // Starts from a fresh UserNtrip, so an empty field leaves that property at whatever
        // UserNtrip sets by default.
        val setting = UserNtrip()
        val host = getView()!!.findViewById<EditText>(R.id.et_host).text.toString().trim()
        val port = getView()!!.findViewById<EditText>(R.id.et_port).text.toString().trim()
        val account = getView()!!.findViewById<EditText>(R.id.et_account).text.toString().trim()
        val psw = getView()!!.findViewById<PowerfulEditText>(R.id.et_password).text.toString().trim()
        val mount = getView()!!.findViewById<EditText>(R.id.et_mount).text.toString().trim()

        if (host.isNotEmpty()) {
            setting.host = host
        }
        // For example, "8080" becomes port 8080.
        if (port.isNotEmpty()) {
            // The field takes digits only; toIntOrNull gives null for a value beyond Int range,
            // and then nothing is saved.
            setting.port = port.toIntOrNull() ?: return
        }
        if (account.isNotEmpty()) {
            setting.account = account
        }
        if (psw.isNotEmpty()) {
            setting.psw = psw
        }
        if (mount.isNotEmpty()) {
            setting.mount = mount
        }

        when {
            // The buttons are tested in this order and the first checked one wins; with cbCros
            // checked, typeBase is 1 and request is true. Only the first two choices set request,
            // and if none is checked typeBase is left untouched.
            getView()!!.findViewById<RadioButton>(R.id.cbDefault).isChecked -> {
                setting.typeBase = 0
                setting.request = true
            }
            getView()!!.findViewById<RadioButton>(R.id.cbCros).isChecked -> {
                setting.typeBase = 1
                setting.request = true
            }
            getView()!!.findViewById<RadioButton>(R.id.cbRadio).isChecked -> setting.typeBase = 2
            getView()!!.findViewById<RadioButton>(R.id.cbNtrip).isChecked -> setting.typeBase = 3
        }
        // An unparseable port returns early above, so in that case neither this save nor the toast
        // happens.
        AppPrefs.getInstance().setNtrip(setting)
        BaseApp.toastShort(R.string.set_success)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Only the navigation icon triggers the return, not the rest of the toolbar.
        getView()!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v -> onToolbarBack(v) }
        getView()!!.findViewById<Button>(R.id.btnSetNtrip).setOnClickListener { v -> saveNtripSettings(v) }
    }


    override fun onResume()
    {
        super.onResume()
        //这里只监听返回键
        this.view!!.isFocusableInTouchMode = true
        // The key listener only receives keys while the root view has focus, so the view is made
        // focusable and given focus on every resume.
        this.view!!.requestFocus()
        this.view!!.setOnKeyListener { v, keyCode, event -> onKeyBackPressed(v, keyCode, event) }
        // A null result leaves the fields and radio buttons as the layout defines them. A typeBase
        // outside 0 to 3 checks no button.
        val setting = AppPrefs.getInstance().getNtrip()
        if (setting != null) {
            when (setting.typeBase) {
                0 -> getView()!!.findViewById<RadioButton>(R.id.cbDefault).isChecked = true
                1 -> getView()!!.findViewById<RadioButton>(R.id.cbCros).isChecked = true
                2 -> getView()!!.findViewById<RadioButton>(R.id.cbRadio).isChecked = true
                3 -> getView()!!.findViewById<RadioButton>(R.id.cbNtrip).isChecked = true
            }
            getView()!!.findViewById<EditText>(R.id.et_host).setText(setting.host.toString())
            getView()!!.findViewById<EditText>(R.id.et_port).setText(setting.port.toString())
            getView()!!.findViewById<EditText>(R.id.et_account).setText(setting.account.toString())
            getView()!!.findViewById<PowerfulEditText>(R.id.et_password).setText(setting.psw.toString())
            getView()!!.findViewById<EditText>(R.id.et_mount).setText(setting.mount.toString())
        }

        // This listener is attached after the saved choice is restored, so on the first resume a
        // stored typeBase of 3 checks cbNtrip without moving the tab.
        getView()!!.findViewById<RadioButton>(R.id.cbNtrip).setOnCheckedChangeListener { buttonView, isChecked -> onNtripChecked(buttonView, isChecked) }
        getView()!!.findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener
        {
            override fun onTabReselected(tab: TabLayout.Tab?)
            {
            }


            override fun onTabUnselected(tab: TabLayout.Tab?)
            {
            }


            override fun onTabSelected(tab: TabLayout.Tab?)
            {
                // A null tab falls to the else branch and shows the viewNtrip panel.
                if (tab != null && tab.position == 0) // 基站
                {
                    this@NtripFragment.view!!.findViewById<ConstraintLayout>(R.id.viewNtrip).visibility = View.GONE
                    this@NtripFragment.view!!.findViewById<ConstraintLayout>(R.id.viewSource).visibility = View.VISIBLE
                } else // Ntrip
                {
                    this@NtripFragment.view!!.findViewById<ConstraintLayout>(R.id.viewNtrip).visibility = View.VISIBLE
                    this@NtripFragment.view!!.findViewById<ConstraintLayout>(R.id.viewSource).visibility = View.GONE
                }
            }
        })
    }
}
