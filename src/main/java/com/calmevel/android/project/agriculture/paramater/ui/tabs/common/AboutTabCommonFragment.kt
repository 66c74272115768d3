/*
 * Shows a settings tab that stores user choices in AppPrefs and reads, shows and writes two drone
 * parameters. onViewCreated runs initListeners, then readParameters, then initViews, so the
 * listeners are attached before initViews restores the saved selections. readParameters only
 * requests FLIGHT_TIME and REG_ENABLE. getParameters, which is public and never called here, takes
 * their values from ParamsUtil and updates the flight-time text and the unlock toggle. The
 * unlockPending flag is shared by getParameters and onUnlockToggled and decides whether checking
 * the toggle opens the password dialog. Image buttons open dialogs that save text to AppPrefs or
 * switch the parent AboutFragment to another page.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.paramater.ui.AboutFragment
import com.calmevel.android.project.agriculture.paramater.ui.bean.MessageEvent
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.dialogs.ConfirmFccPwdDialog
import com.calmevel.android.project.http.app.user.present.TaskPresenterImpl
import com.calmevel.android.project.http.app.user.view.ITaskView
import com.calmevel.android.project.maps.providers.DPMapProvider
import com.calmevel.android.project.utils.AppUtils
import com.calmevel.android.project.utils.DensityUtil
import com.calmevel.android.project.utils.DialogUtils
import com.calmevel.android.project.utils.ParamsUtil
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.view.SimpleColorSpinner
import com.raltatix.services.android.lib.drone.property.Parameter

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

class AboutTabCommonFragment : BaseFragment(), ITaskView, View.OnClickListener {
    private var taskPresenter: TaskPresenterImpl? = null
    /**
     * Built once and reused on every read, so the same two objects in parameterList are passed to
     * ParamsUtil.readP each time.
     */
    private val flightTimeParam = Parameter("FLIGHT_TIME")
    private val regEnableParam = Parameter("REG_ENABLE")
    /**
     * Anonymous ArrayList subclass whose init block fills the list with exactly the two fields
     * above, in that order.
     */
    private val parameterList: MutableList<Parameter> = object : ArrayList<Parameter>(2) {
        init {
            this.add(flightTimeParam)
            this.add(regEnableParam)
        }
    }
    // The first selection callback of each spinner comes from the initial setSelection and is skipped
    private var remoteSelectionPending = true
    /**
     * Only the map and remote spinners have such flags; the gimbal, IVC, gimbal source and T20
     * listeners write AppPrefs on every callback, including the first.
     */
    private var mapSelectionPending = true
    /**
     * True means that checking the unlock toggle must go through the password dialog. False is set
     * only by getParameters, for the single programmatic check it makes.
     */
    private var unlockPending = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Created before the view exists, because the test2Iv click passes it with !! and would
        // throw if it were still null.
        taskPresenter = TaskPresenterImpl(this)
        return inflater.inflate(R.layout.fragment_tab_common_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        // Runs between the two setup steps. It only asks for the parameters and does not fill any
        // view itself.
        readParameters()
        initViews()
    }

    /**
     * Fires when the fragment is shown or hidden with show/hide, so the parameters are requested
     * again each time the tab becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            readParameters()
        }
    }

    private fun readParameters() {
        // Nothing is requested when neither the single drone nor a multi-drone link is connected.
        // The screen then keeps the values it already shows.
        if (drone.isConnected || dpApp.isMultiConnected) {
            ParamsUtil.readP(parameterList, drone)
        }
    }

    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.otherSetIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ttsSetIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.aboutIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.altIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.test1Iv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.test2Iv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.boxIv).setOnClickListener(this)
        requireView().findViewById<ToggleButton?>(R.id.unlockTb)!!.apply {
            isChecked = false
            // This is set before the listener is attached, so this change fires nothing. getParameters
            // clears the flag just before its programmatic check so that it passes without the
            // password dialog, and that callback then sets the flag again.
            unlockPending = true
            // The fragment is passed explicitly, and the handler reads and writes unlockPending
            // through it.
            setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                onUnlockToggled(
                    this@AboutTabCommonFragment, buttonView, isChecked
                )
            }
        }
        val fMapTypes = resources.getStringArray(R.array.FMapTypes)
        val simpleColorSpinner = requireView().findViewById<SimpleColorSpinner?>(R.id.simpleColorSpinner)!!
        simpleColorSpinner.addData(fMapTypes)
        // Position maps to provider: 0 AMAP, 1 TMAP, 2 GOOGLE, 3 OSM. Any other position writes
        // nothing. The first callback is always ignored, and the flag is cleared after it,
        // whatever the position.
        simpleColorSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (!mapSelectionPending) {
                    when (position) {
                        0 -> AppPrefs.getInstance().mapProviderName = DPMapProvider.AMAP_MAP.name
                        1 -> AppPrefs.getInstance().mapProviderName = DPMapProvider.TMAP_MAP.name
                        2 -> AppPrefs.getInstance().mapProviderName = DPMapProvider.GOOGLE_MAP.name
                        3 -> AppPrefs.getInstance().mapProviderName = DPMapProvider.OSM_MAP.name
                    }
                }
                mapSelectionPending = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val remoteTypes = resources.getStringArray(R.array.RemoteTypes)
        val spRemote = requireView().findViewById<SimpleColorSpinner?>(R.id.spRemote)!!
        spRemote.addData(remoteTypes)
        spRemote.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions 6 and 7 are swapped when stored. Picking item 6 stores 7 and item 7
                // stores 6, and initViews applies the same swap in reverse. Every other position
                // is stored unchanged, for example item 3 stores 3.
                if (!remoteSelectionPending) {
                    when (position) {
                        6 -> AppPrefs.getInstance().remoteType = 7
                        7 -> AppPrefs.getInstance().remoteType = 6
                        else -> AppPrefs.getInstance().remoteType = position
                    }
                }
                remoteSelectionPending = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val gimalTypes = resources.getStringArray(R.array.GimbalTypes)
        val spGimal = requireView().findViewById<SimpleColorSpinner?>(R.id.spGimal)!!
        spGimal.addData(gimalTypes)
        spGimal.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AppPrefs.getInstance().gimalType = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val ivcTypes = resources.getStringArray(R.array.IVC)
        val ivcSpinner = requireView().findViewById<SimpleColorSpinner?>(R.id.spIVC)!!
        ivcSpinner.addData(ivcTypes)
        val gimbalSources = resources.getStringArray(R.array.GimbalSource)
        val spGimalSource = requireView().findViewById<SimpleColorSpinner?>(R.id.spGimalSource)!!
        spGimalSource.addData(gimbalSources)
        spGimalSource.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AppPrefs.getInstance().gimalSource = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val t20Sources = resources.getStringArray(R.array.T20Source)
        val spT20 = requireView().findViewById<SimpleColorSpinner?>(R.id.spT20)!!
        spT20.addData(t20Sources)
        spT20.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AppPrefs.getInstance().t20Source = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        ivcSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AppPrefs.getInstance().ivType = position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val reactifyEnable = AppPrefs.getInstance().mapReactifySwitch
        requireView().findViewById<ToggleButton?>(R.id.tbGeoCheck)!!.apply {
            // Inverted: the toggle shows checked when mapReactifySwitch is false, and
            // onGeoCheckChanged stores the opposite of the new checked state.
            isChecked = !reactifyEnable
            setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                onGeoCheckChanged(
                    buttonView,
                    isChecked
                )
            }
        }
    }

    private fun initViews() {
        // A provider name that matches none of the four leaves the spinner where it is and writes
        // nothing to AppPrefs.
        val mapProviderName = AppPrefs.getInstance().mapProviderName
        if (mapProviderName == DPMapProvider.AMAP_MAP.name) {
            requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(0)
        } else if (mapProviderName == DPMapProvider.TMAP_MAP.name) {
            requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(1)
        } else if (mapProviderName == DPMapProvider.GOOGLE_MAP.name) {
            requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(2)
        } else if (mapProviderName == DPMapProvider.OSM_MAP.name) {
            requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(3)
        }
        // Written every time the view is built, whatever value was stored before.
        AppPrefs.getInstance().setOfflineEnable(false)
        val remoteType = AppPrefs.getInstance().remoteType
        // Reverses the 6/7 swap from the remote listener. A stored 7 selects item 6, a stored 6
        // selects item 7, and any other value is used directly as the position.
        when (remoteType) {
            7 -> {
                requireView().findViewById<SimpleColorSpinner>(R.id.spRemote).setSelection(6)
            }

            6 -> {
                requireView().findViewById<SimpleColorSpinner>(R.id.spRemote).setSelection(7)
            }

            else -> {
                requireView().findViewById<SimpleColorSpinner>(R.id.spRemote).setSelection(remoteType)
            }
        }
        val gimalType = AppPrefs.getInstance().gimalType
        val ivType = AppPrefs.getInstance().ivType
        // Stored values are used directly as positions. Each listener stored its position, so
        // these two sides match.
        requireView().findViewById<SimpleColorSpinner>(R.id.spIVC).setSelection(ivType)
        requireView().findViewById<SimpleColorSpinner>(R.id.spGimal).setSelection(gimalType)
        requireView().findViewById<SimpleColorSpinner>(R.id.spGimalSource)
            .setSelection(AppPrefs.getInstance().gimalSource)
        requireView().findViewById<SimpleColorSpinner>(R.id.spT20).setSelection(AppPrefs.getInstance().t20Source)
    }

    fun getParameters() {
        // Reads values that ParamsUtil already holds for drone. The toggle and text change only
        // when a parameter is present.
        if (drone != null) {
            val parameters = ParamsUtil.getParameters(drone)
            if (parameters != null) {
                var parameter = parameters.getParameter("FLIGHT_TIME")
                if (parameter != null) {
                    val second = parameter.value
                    val textView = requireView().findViewById<TextView>(R.id.tvFlightTime)
                    // The parameter value is treated as seconds and scaled to milliseconds. For
                    // example, 90 becomes 90000 before it goes to AppUtils.secondToTime.
                    textView.text = AppUtils.secondToTime(second.toLong() * 1000, context)
                }
                parameter = parameters.getParameter("REG_ENABLE")
                if (parameter != null) {
                    val regEnable = parameter.value
                    // Only an exact 1.0 or 0.0 changes the toggle. Any other value leaves it as it
                    // is.
                    if (regEnable == 1.0) {
                        // Cleared just before setChecked(true), so the resulting callback takes
                        // the silent branch of onUnlockToggled. That branch then sets the flag
                        // back to true.
                        unlockPending = false
                        requireView().findViewById<ToggleButton>(R.id.unlockTb).setChecked(true)
                    } else if (regEnable == 0.0) {
                        requireView().findViewById<ToggleButton>(R.id.unlockTb).setChecked(false)
                        // Reset after setChecked(false). If that call changed the state,
                        // onUnlockToggled has already written REG_ENABLE=0 back to the drone.
                        unlockPending = true
                    }
                }
            }
        }
    }

    private fun onUnlockToggled(fragment: AboutTabCommonFragment, button: CompoundButton?, isChecked: Boolean) {
        // A check made by the user, with the flag still true, opens ConfirmFccPwdDialog and hands
        // it the toggle itself.
        if (isChecked && fragment.unlockPending) {
            ConfirmFccPwdDialog.show(
                fragment.context, true, fragment.requireView().findViewById<View?>(R.id.unlockTb) as ToggleButton?
            )
        } else if (!isChecked) {
            fragment.unlockPending = true
            // A fresh single-item list is used here, so parameterList and its shared REG_ENABLE
            // object are not modified by this write.
            val regEnableList = ArrayList<Parameter>()
            val regEnableParam = Parameter("REG_ENABLE")
            regEnableParam.value = 0.0
            regEnableList.add(regEnableParam)
            ParamsUtil.writeP(regEnableList, fragment.drone)
        } else {
            // Reached only by a check while the flag is false, the programmatic case from
            // getParameters. It just restores the flag, with no dialog and no write.
            fragment.unlockPending = true
        }
    }

    private fun onGeoCheckChanged(button: CompoundButton?, isChecked: Boolean) {
        AppPrefs.getInstance().mapReactifySwitch = !isChecked
    }

    /**
     * Forwards to BaseFragment.addSubscription. The ITaskView result callbacks below are empty, so
     * presenter results do not reach this screen.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.test1Iv -> {
                DialogUtils.showTestTwoDialog(requireContext())
            }

            R.id.test2Iv -> {
                DialogUtils.showTestTwoDialog2(requireContext(), taskPresenter!!)
            }

            R.id.aboutIv -> {
                // The cast requires the parent to be an AboutFragment or null; any other parent
                // type throws. With a null parent the page switch is skipped, but the MessageEvent
                // is still posted.
                val tabParentFragment = parentFragment as AboutFragment?
                tabParentFragment?.showFragment(1)
                EventBus.getDefault().post(MessageEvent("0x01"))
            }

            R.id.otherSetIv -> {
                DialogUtils.showOtherSet(requireContext())
            }

            R.id.boxIv -> {
                val builder = AlertDialog.Builder(context)
                val et = EditText(context)
                // Prefilled with the stored box serial. On OK, saveBoxSnFromDialog stores whatever
                // text is in the field, empty text included.
                et.setText(AppPrefs.getInstance().boxSn)
                builder.setView(et)
                builder.setPositiveButton(R.string.ok) { dialog, which -> this.saveBoxSnFromDialog(et, dialog, which) }
                builder.create().show()
            }

            R.id.ttsSetIv -> {
                DialogUtils.showTtsSet(requireContext())
            }

            R.id.altIv -> {
                val builder = AlertDialog.Builder(context)
                val editText = EditText(context)
                val url = AppPrefs.getInstance().rtspUrl
                // The stored URL is used unless it is blank after trimming; otherwise the field
                // starts with a fixed default.
                if (StringUtil.isNotTrimBlank(url)) {
                    editText.setText(url)
                } else {
                    editText.setText("rtsp://192.168.144.25:8554/main.264")
                }
                builder.setView(editText)
                builder.setPositiveButton(R.string.ok) { dialog, which ->
                    this.saveRtspUrlFromDialog(editText, dialog, which)
                }
                val dialog = builder.create()
                dialog.show()
                // Applied after show(), and sets the dialog width to three quarters of the window
                // width. For example, 1080 becomes 810 px.
                val windowWidth = DensityUtil.getWindowWidth(context)
                if (dialog.window != null) {
                    dialog.window!!.setLayout((windowWidth * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
    }

    private fun saveRtspUrlFromDialog(editText: EditText, dialog: DialogInterface, which: Int) {
        // The text is saved exactly as entered, with no trimming or format check. The dialog and
        // which arguments are not used.
        val url = editText.text.toString()
        AppPrefs.getInstance().savRtspUrl(url)
    }

    private fun saveBoxSnFromDialog(editText: EditText, dialog: DialogInterface, which: Int) {
        val boxSn = editText.text.toString()
        AppPrefs.getInstance().savBoxSn(boxSn)
    }

    override fun loadSuccess(obj: Any, type: Int) {
    }

    override fun loadNoDaraSuccess(event: String) {
    }

    override fun loadError(msg: String) {
    }

    override fun showToast(result: String) {
    }
}
