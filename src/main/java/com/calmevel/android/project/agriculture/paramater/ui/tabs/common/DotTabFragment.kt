/*
 * Shows live RTK receiver data, the device's rental and activation state, and controls that send
 * dot commands over the MAVLink connection. onCreateView takes the KitGpsPosData and connection
 * singletons. onViewCreated then builds the presenter, binds the click handlers and fills and
 * wires the three spinners. Each read of rTKStasus copies the current position fields into the
 * views and, at most every five seconds, asks the presenter for the device status, which
 * loadSuccess renders. The fragment shares state with other code through Global flags: isDotNet,
 * isCancelFix, dotVersion, isRTCM and delay.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl
import com.calmevel.android.project.http.app.user.view.IUserView
import com.calmevel.android.project.http.modle.entity.RtkBean
import com.calmevel.android.project.utils.DataUtils
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.utils.TimeUtil
import com.calmevel.android.project.view.SimpleColorSpinner
import com.raltatix.services.android.lib.util.KitGpsPosData
import io.reactivex.disposables.Disposable
import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection
import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import java.util.Locale

class DotTabFragment : BaseFragment(), View.OnClickListener, IUserView {
    private var mavLinkConnection: AndroidMavLinkConnection? = null
    /**
     * Time in milliseconds of the last queryDeviceStatus call, used to throttle queries. Starting
     * at 0 makes the first read that has a serial query at once.
     */
    private var lastQueryTime: Long = 0
    private var presenter: UserPresenterImpl? = null
    private var gpsPosData: KitGpsPosData? = null
    /**
     * Spinner labels for twelve channels, so spinner position p shows label p + 1, matching the
     * "Channel=" text in onViewCreated and setChannel.
     */
    var channelLabels = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12")
    /**
     * This flag and the next absorb the first onItemSelected call of their spinner, so only later
     * selections send a command.
     */
    private var firstDotSelection = true
    private var firstWorkTypeSelection = true
    /**
     * Last non-blank serial number seen. The click handlers use it for the pay page and
     * activation, and it is compared so the serial label is rewritten only when the serial
     * changes.
     */
    var lastRtk: String? = ""

    /**
     * Uses requireView, so it may run only after the view exists; onViewCreated calls it.
     */
    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tv_set_version).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_active).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_sn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSNValue).setOnClickListener(this)

    }

    /**
     * Builds text such as "<rtcm_normal>,delay=3" when Global.delay is 3, picking the string
     * resource from Global.isRTCM.
     */
    private fun updateRtcmStatus() {
        if (Global.isRTCM) {
            requireView().findViewById<TextView>(R.id.tv_time).text = getString(R.string.rtcm_normal) + ",delay=" + Global.delay
        } else {
            requireView().findViewById<TextView>(R.id.tv_time).text = getString(R.string.rtcm_stop) + ",delay=" + Global.delay
        }
    }

    override fun addRxSubscription(subscription: Disposable?) {
        addSubscription(subscription)
    }

    /**
     * Getter with side effects: every read pushes the current gpsPosData values into the views and
     * returns Unit. It needs onCreateView to have set gpsPosData and the view to exist.
     */
    val rTKStasus: Unit
        get() {
            val alt = gpsPosData!!.alt
            val satNum = gpsPosData!!.satNum
            val lat = gpsPosData!!.lat
            val lon = gpsPosData!!.lon
            val fixtype = gpsPosData!!.fixtype
            gpsPosData!!.gethAcc()
            val diff = gpsPosData!!.diff
            val utc_time = gpsPosData!!.utc_time
            val sn = gpsPosData!!.sn
            // Locale.US keeps a '.' decimal separator on any device locale; 30.1234567 is shown as
            // "30.123457".
            requireView().findViewById<TextView>(R.id.tvLatValue).text = String.format(Locale.US, "%.6f", lat)
            requireView().findViewById<TextView>(R.id.tvLonValue).text = String.format(Locale.US, "%.6f", lon)
            requireView().findViewById<TextView>(R.id.tvResValue).text = fixtype.toString()
            requireView().findViewById<TextView>(R.id.tvSatValue).text = satNum.toString()

            // Blank fields leave the previous text in place rather than clearing it.
            if (StringUtil.isNotTrimBlank(diff)) requireView().findViewById<TextView>(R.id.tvDecValue).text = diff
            if (StringUtil.isNotTrimBlank(alt)) requireView().findViewById<TextView>(R.id.tvAltValue).text = alt + "m"
            if (StringUtil.isNotTrimBlank(utc_time)) requireView().findViewById<TextView>(R.id.tvTimeValue).text = utc_time
            if (StringUtil.isNotTrimBlank(sn)) {
                if (lastRtk != sn) requireView().findViewById<TextView>(R.id.tvSNValue).text = sn
                lastRtk = sn
                // Strictly more than 5000 ms must pass: if the last query was at 10000, a read at
                // 15000 skips and a read at 15001 queries.
                if (System.currentTimeMillis() - lastQueryTime > 5000) {
                    lastQueryTime = System.currentTimeMillis()
                    presenter?.queryDeviceStatus(sn,"1",1)
                }
            }else {
                // lastRtk is not reset here, so the click handlers still act on the previously
                // seen serial.
                requireView().findViewById<TextView>(R.id.tvSNValue).text = "N/A"

            }
            updateRtcmStatus()

        }

    /**
     * Only an RtkBean is handled; any other data is ignored.
     */
    override fun loadSuccess(data: Any?) {
        if (data is RtkBean) {
            val time = data.exp_time
            val active = data.is_active()
            // exp_time is treated as seconds and scaled to milliseconds, so "120" becomes 120000
            // before formatting.
            if (StringUtil.isNotTrimBlank(time)) requireView().findViewById<TextView>(R.id.tvRentValue).text = TimeUtil.formatDataTime(time!!.toLong() * 1000)
            // An active value of 1 hides the activation row and colours the text with colorMain.
            // Any other value shows the row and colours the text red.
            if (active == 1) {
                requireView().findViewById<TextView>(R.id.tvActiveValue).text = BaseApp.getResString(R.string.active)
                requireView().findViewById<RelativeLayout>(R.id.recActive).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvActiveValue).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))
            } else {
                requireView().findViewById<TextView>(R.id.tvActiveValue).text = BaseApp.getResString(R.string.not_active)
                requireView().findViewById<RelativeLayout>(R.id.recActive).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvActiveValue).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_sn, R.id.tvSNValue -> {
                // Opens the pay page only when a non-blank serial has been seen.
                if (StringUtil.isNotTrimBlank(lastRtk))
                    DataUtils.goPayWeb(requireActivity(), lastRtk!!, 0)
            }
            R.id.tv_active -> if (lastRtk!!.length > 0) {
                presenter!!.activeRtk(lastRtk)
            }
            R.id.tv_set_version -> {
                // Like the spinner handlers, this clears Global.isDotNet before sending the dot
                // command.
                Global.isDotNet = false
                if (mavLinkConnection != null) {
                    mavLinkConnection!!.sendDotCmd2(1)
                }
            }

            else -> {
            }
        }
    }

    /**
     * The singletons are taken here so that they are set before onViewCreated and any read of
     * rTKStasus.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tab_dot, container, false)
        gpsPosData = KitGpsPosData.getInstance()
        mavLinkConnection = APiData.getInstance().mavLinkConnection
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter reports back through this fragment as IUserView: loadSuccess receives
        // data, and addRxSubscription hands disposables to BaseFragment.
        presenter = UserPresenterImpl(this, context)
        bindClickListeners()
        val simpleColorSpinner = requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner)
        simpleColorSpinner.addData(channelLabels)
        val accuracyLabels = resources.getStringArray(R.array.rtkAccuracy)
        requireView().findViewById<SimpleColorSpinner>(R.id.spAccuracy).addData(accuracyLabels)
        val workTypeLabels = resources.getStringArray(R.array.RtkTypes)
        requireView().findViewById<SimpleColorSpinner>(R.id.spWorkType).addData(workTypeLabels)
        // -1 means no channel is known yet. Otherwise dotVersion is zero-based, so 4 shows
        // "Channel=5" and selects spinner index 4, labelled "5".
        if (Global.dotVersion != -1) {
            requireView().findViewById<TextView>(R.id.tvChannelVersion).text = "Channel=" + (Global.dotVersion + 1)
            requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(Global.dotVersion)
        }

        requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                if (!firstDotSelection && mavLinkConnection != null) {//忽略第一次这个点击回调；
                    Global.isDotNet = false
                    // Channel position p maps to command p + 6, so position 0 sends 6 and position
                    // 11 sends 17.
                    mavLinkConnection!!.sendDotCmd2(position+6)
                }
                firstDotSelection = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })

        requireView().findViewById<SimpleColorSpinner>(R.id.spAccuracy).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {

                // Runs on every callback, the first included: index 0 sets isCancelFix to true,
                // any other index sets it to false.
                Global.isCancelFix = position == 0
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        requireView().findViewById<SimpleColorSpinner>(R.id.spWorkType).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                if (!firstWorkTypeSelection) {
                    // Position 0 sends command 3, position 1 sends 2 and position 2 sends 4. Any
                    // other position sends nothing.
                    when (position) {
                        0 -> {
                            Global.isDotNet = false
                            if (mavLinkConnection != null) {
                                mavLinkConnection!!.sendDotCmd2(3)
                            }
                            // Only this branch sets isDotNet back to true, after 1000 ms through
                            // dpApp.handler. The other branches leave it false.
                            dpApp.handler.postDelayed({ Global.isDotNet = true }, 1000)
                        }
                        1 -> {
                            Global.isDotNet = false
                            if (mavLinkConnection != null) {
                                mavLinkConnection!!.sendDotCmd2(2)
                            }
                        }
                        2 -> {
                            Global.isDotNet = false
                            if (mavLinkConnection != null) {
                                mavLinkConnection!!.sendDotCmd2(4)
                            }
                        }
                    }
                }
                firstWorkTypeSelection = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

    }

    override fun showToast(result: String?) {

    }

    /**
     * The guard checks Global.dotVersion, not the argument. If the spinner reports this selection
     * through onItemSelected after the first callback, the channel listener also sends command
     * dotVersion + 6.
     */
    fun setChannel(dotVersion: Int) {
        if (Global.dotVersion != -1) {
            requireView().findViewById<TextView>(R.id.tvChannelVersion).text = "Channel=" + (dotVersion + 1)
            requireView().findViewById<SimpleColorSpinner>(R.id.simpleColorSpinner).setSelection(dotVersion)
        }
    }

    companion object

}
