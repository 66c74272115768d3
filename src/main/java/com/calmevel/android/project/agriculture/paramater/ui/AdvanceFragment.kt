/*
 * Hosts eleven child tab fragments in one container and switches between them by index, hiding
 * every visible child before it adds or shows the selected one. Tabs change either through a
 * direct showFragment call or through MessageEvent codes from EventBus. Other string events report
 * timeouts and write or read results, or trigger data refreshes, and each handler is skipped while
 * Global.isMain is true. currentTab is the shared state: showFragment sets it,
 * requestCurrentParams uses it to pick which child reloads, the RC_IN handler checks it, and
 * onHiddenChanged checks it before posting its codes. The fragment registers with EventBus when
 * its view is created or it becomes visible again, and unregisters when it is hidden or its view
 * is destroyed.
 */
package com.calmevel.android.project.agriculture.paramater.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.AdvanceCommonFragment
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.FrameSetFragment
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.GateSetFragment
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.InstallSetFragment
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.MotorFragment
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.ParamsSetFragment
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.RtkSetFragment
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.VBaseParamsFragment
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.VCommonSettingFragment
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.VControlParamsFragment
import com.calmevel.android.project.agriculture.paramater.ui.tabs.advance.VSensitiveParamsFragment
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.tts.BDSpeaker
import com.calmevel.android.project.utils.ParamsUtil

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AdvanceFragment : BaseFragment() {
    /**
     * Each child is created once, together with this fragment, and then reused. showFragment adds
     * a child on first use and only shows or hides it after that, so the child keeps its state
     * between tab switches.
     */
    private val commonFragment = AdvanceCommonFragment()
    private val baseParamsFragment = VBaseParamsFragment()
    private val controlParamsFragment = VControlParamsFragment()
    private val sensitiveParamsFragment = VSensitiveParamsFragment()
    private val commonSettingFragment = VCommonSettingFragment()
    private val installSetFragment = InstallSetFragment()
    private val motorFragment = MotorFragment()
    private val gateSetFragment = GateSetFragment()
    private val rtkSetFragment = RtkSetFragment()
    private val frameSetFragment = FrameSetFragment()
    private val paramsSetFragment = ParamsSetFragment()
    /**
     * Index of the selected tab, from 0 to 10, matching the cases of showFragment and
     * requestCurrentParams. It starts at 0 because onCreateView opens tab 0.
     */
    private var currentTab = 0

    /**
     * Asks only the selected child to reload its values, and runs after a read or write result
     * arrives. Tab 0 runs observseChildAction instead of getParameters, and an index outside 0 to
     * 10 does nothing.
     */
    private fun requestCurrentParams() {
        when (currentTab) {
            0 -> commonFragment.observseChildAction()
            1 -> baseParamsFragment.getParameters()
            2 -> controlParamsFragment.getParameters()
            3 -> sensitiveParamsFragment.getParameters()
            4 -> commonSettingFragment.getParameters()
            5 -> installSetFragment.getParameters()
            6 -> motorFragment.getParameters()
            7 -> gateSetFragment.getParameters()
            8 -> rtkSetFragment.getParameters()
            9 -> frameSetFragment.getParameters()
            10 -> paramsSetFragment.getParameters()
            else -> {}
        }
    }

    /**
     * Hides each child that is both added and currently visible, using one transaction per child.
     * Children not yet added, or already hidden, are skipped, so this works before most tabs have
     * ever been opened.
     */
    private fun hideAllFragments() {
        // Runs on every tab switch before the new tab is shown. A tab that needs a different value
        // must therefore set it after this call, as tab 7 does with updateStream(0).
        ParamsUtil.updateStream(3)

        // 根据当前显示的Fragment进行隐藏操作
        when {
            commonFragment.isAdded && !commonFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(commonFragment)
                .commit()
        }
        when {
            baseParamsFragment.isAdded && !baseParamsFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(baseParamsFragment)
                .commit()
        }
        when {
            controlParamsFragment.isAdded && !controlParamsFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(controlParamsFragment)
                .commit()
        }
        when {
            sensitiveParamsFragment.isAdded && !sensitiveParamsFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(sensitiveParamsFragment)
                .commit()
        }
        when {
            commonSettingFragment.isAdded && !commonSettingFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(commonSettingFragment)
                .commit()
        }
        when {
            installSetFragment.isAdded && !installSetFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(installSetFragment)
                .commit()
        }
        when {
            motorFragment.isAdded && !motorFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(motorFragment)
                .commit()
        }
        when {
            gateSetFragment.isAdded && !gateSetFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(gateSetFragment)
                .commit()
        }
        when {
            rtkSetFragment.isAdded && !rtkSetFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(rtkSetFragment)
                .commit()
        }
        when {
            frameSetFragment.isAdded && !frameSetFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(frameSetFragment)
                .commit()
        }
        when {
            paramsSetFragment.isAdded && !paramsSetFragment.isHidden -> childFragmentManager
                .beginTransaction()
                .hide(paramsSetFragment)
                .commit()
        }
    }

    /**
     * 刷新读取的参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(event: MessageEvent) {
        // A null message is ignored. Each listed code opens one tab; for example "0x17" calls
        // showFragment(5) for installSetFragment. Unknown codes change nothing, and no code here
        // selects tab 0.
        event.message?.let { message ->
            when (message) {
                "0x02" -> showFragment(1)
                "0x03" -> showFragment(2)
                "0x04" -> showFragment(3)
                "0x06" -> showFragment(4)
                "0x17" -> showFragment(5)
                "0x18" -> showFragment(6)
                "0x19" -> showFragment(7)
                "0x20" -> showFragment(8)
                "0x21" -> showFragment(9)
                "0x23" -> showFragment(10)
            }
        }

    }

    /**
     * 点击读取or写入
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: String?) {
        // Handles plain string events. Every branch does nothing while Global.isMain is true, and
        // the RC_IN branch also requires tab 7 to be the selected tab.
        when (msg) {
            "0x08" -> {
                if (!Global.isMain) {
                    BDSpeaker.instance
                        ?.push(BaseApp.getResString(R.string.timeout), 3)
                }
            }

            "0x09" -> {
                if (!Global.isMain) {
                    // Reloads only the selected tab after the "0x09" result, then announces write
                    // success by voice and by toast.
                    requestCurrentParams()
                    BDSpeaker.instance
                        ?.push(BaseApp.getResString(R.string.params_write_success), 3)
                    BaseApp.toastShort(R.string.params_write_success)
                }
            }

            "0x10" -> {
                if (!Global.isMain) {
                    // Follows the same sequence as "0x09", but with the read-success message.
                    requestCurrentParams()
                    BDSpeaker.instance
                        ?.push(BaseApp.getResString(R.string.params_read_success), 3)
                    BaseApp.toastShort(R.string.params_read_success)
                }
            }

            "com.raltatix.services.android.lib.attribute.event.DEBUG_DATA_UPDATE" -> {
                // The debug-data and vibration events both refresh commonFragment even when
                // another tab is on screen, because that child is added in onCreateView and stays
                // added while hidden.
                if (!Global.isMain) commonFragment.getParamsData()
            }

            "com.raltatix.services.android.lib.attribute.event.STATE_VEHICLE_VIBRATION" -> {
                if (!Global.isMain) commonFragment.getParamsData()
            }

            "com.raltatix.services.android.lib.attribute.event.RC_IN" -> {
                // showModeChannel runs only while tab 7 is selected, so RC_IN events are dropped
                // on every other tab.
                if (!Global.isMain && currentTab == 7) {
                    gateSetFragment.showModeChannel()
                }
            }

            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_advance, container, false)
        // Opens tab 0 before the view is returned. The child transaction is committed
        // asynchronously, so it runs once this view, which holds framelayout_advance, is attached.
        showFragment(0)
        // EventBus rejects a second registration of the same subscriber, and onHiddenChanged can
        // also register this object, so registration is guarded by isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops event delivery once the view and its child container are gone.
        EventBus.getDefault().unregister(this)
    }

    //隐藏-显示的变化
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When hidden, this posts "0x05" unless tab 0 is selected, then stops receiving events.
        // When shown again, it posts "0x01" under the same tab-0 condition and registers again.
        if (hidden) {
            //隐藏时动作
            if (currentTab != 0) EventBus.getDefault().post(MessageEvent("0x05"))
            EventBus.getDefault().unregister(this)
        } else {
            if (currentTab != 0) EventBus.getDefault().post(MessageEvent("0x01"))
            //显示时的动作
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        }
    }

    /**
     * Sets currentTab unless index is -1, hides every visible child, then adds the chosen child on
     * first use or shows it if hidden. With -1 no child is shown afterwards. For example,
     * showFragment(7) sets currentTab to 7, hides the rest, shows gateSetFragment, and leaves the
     * stream value at 0 after hideAllFragments set 3.
     */
    fun showFragment(index: Int) {
        if (index != -1) {
            currentTab = index
        }
        hideAllFragments()
        when (index) {
            0 -> {
                //高级设置
                if (!commonFragment.isAdded) {
                    childFragmentManager
                        .beginTransaction()
                        .add(R.id.framelayout_advance, commonFragment)
                        .commit()
                } else if (commonFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(commonFragment).commit()
                }
            }

            1 -> {
                //基础参数设置
                if (!baseParamsFragment.isAdded) {
                    childFragmentManager.beginTransaction().add(R.id.framelayout_advance, baseParamsFragment).commit()
                } else if (baseParamsFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(baseParamsFragment).commit()
                }
                // Tabs 1 and 2 call readFromFc on every selection, including the first add. Tabs 3
                // to 10 call it only when an already added, hidden child is shown again.
                baseParamsFragment.readFromFc()
            }

            2 -> {
                if (!controlParamsFragment.isAdded) {
                    childFragmentManager
                        .beginTransaction()
                        .add(R.id.framelayout_advance, controlParamsFragment)
                        .commit()
                } else if (controlParamsFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(controlParamsFragment).commit()
                }
                controlParamsFragment.readFromFc()
            }

            3 -> {
                if (!sensitiveParamsFragment.isAdded) {
                    childFragmentManager
                        .beginTransaction()
                        .add(R.id.framelayout_advance, sensitiveParamsFragment)
                        .commit()
                } else if (sensitiveParamsFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(sensitiveParamsFragment).commit()
                    sensitiveParamsFragment.readFromFc()
                }
            }

            4 -> {
                if (!commonSettingFragment.isAdded) {
                    childFragmentManager
                        .beginTransaction()
                        .add(R.id.framelayout_advance, commonSettingFragment)
                        .commit()
                } else if (commonSettingFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(commonSettingFragment).commit()
                    commonSettingFragment.readFromFc()
                }
            }

            5 -> {
                if (!installSetFragment.isAdded) {
                    childFragmentManager.beginTransaction().add(R.id.framelayout_advance, installSetFragment).commit()
                } else if (installSetFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(installSetFragment).commit()
                    installSetFragment.readFromFc()
                }
            }

            6 -> {
                if (!motorFragment.isAdded) {
                    childFragmentManager.beginTransaction().add(R.id.framelayout_advance, motorFragment).commit()
                } else if (motorFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(motorFragment).commit()
                    motorFragment.readFromFc()
                }
            }

            7 -> {
                if (!gateSetFragment.isAdded) {
                    childFragmentManager.beginTransaction().add(R.id.framelayout_advance, gateSetFragment).commit()
                } else if (gateSetFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(gateSetFragment).commit()
                    gateSetFragment.readFromFc()
                }
                // This runs after hideAllFragments has called updateStream(3), so tab 7 ends with
                // 0 while every other tab is left at 3.
                ParamsUtil.updateStream(0)
            }

            8 -> {
                if (!rtkSetFragment.isAdded) {
                    childFragmentManager.beginTransaction().add(R.id.framelayout_advance, rtkSetFragment).commit()
                } else if (rtkSetFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(rtkSetFragment).commit()
                    rtkSetFragment.readFromFc()
                }
            }

            9 -> {
                if (!frameSetFragment.isAdded) {
                    childFragmentManager.beginTransaction().add(R.id.framelayout_advance, frameSetFragment).commit()
                } else if (frameSetFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(frameSetFragment).commit()
                    frameSetFragment.readFromFc()
                }
            }

            10 -> {
                //高级参数设置
                if (!paramsSetFragment.isAdded) {
                    childFragmentManager.beginTransaction().add(R.id.framelayout_advance, paramsSetFragment).commit()
                } else if (paramsSetFragment.isHidden) {
                    childFragmentManager.beginTransaction().show(paramsSetFragment).commit()
                    paramsSetFragment.readFromFc()
                }
            }

        }
        childFragmentManager.beginTransaction().commitAllowingStateLoss()
    }

}
