/*
 * Shows the status of an IoT box reported by the drone and lets the user read and write two
 * flight-controller parameters, KBOX_UPDATE_EN and SERIAL2_BAUD. The read buttons go through
 * readFromFc, which requests both parameters, and the parameters getter copies the cached values
 * into the toggle and radio buttons. Save turns the widget state back into values and writes them
 * with ParamsUtil.writeP. The jrtk getter paints the link labels from the JRTK attribute and
 * starts presenter queries no more than once per 5000 ms, whose results arrive in loadSuccess.
 * lastId is shared by these paths and by the clicks that open the pay page.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.calmevel.android.project.R
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.http.app.user.present.UserPresenterImpl
import com.calmevel.android.project.http.app.user.view.IUserView
import com.calmevel.android.project.http.modle.entity.IOTBean
import com.calmevel.android.project.http.modle.entity.IOTInfoBean
import com.calmevel.android.project.utils.DataUtils
import com.calmevel.android.project.utils.ParamsUtil
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.utils.TimeUtil
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.JrtkStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_tab_iot.*
import java.text.ParseException
import java.util.ArrayList

class IOTTabFragment : BaseFragment(), IUserView, View.OnClickListener {

    /**
     * Created in onCreateView with this fragment as the view, so presenter results come back
     * through the IUserView callbacks below.
     */
    private var presenter: UserPresenterImpl? = null
    /**
     * Millisecond timestamps of the last queryIotStatus and query2gStatus calls made from jrtk;
     * starting at 0 lets the first call go through at once.
     */
    private var lastIotQueryTime: Long = 0
    private var lastQuery2gTime: Long = 0

    var parameterKBOX_UPDATE_EN = Parameter("KBOX_UPDATE_EN")
    var parameterSERIAL2_BAUD = Parameter("SERIAL2_BAUD")
    /**
     * Fixed pair of parameters requested from the drone by readFromFc; it holds the same Parameter
     * objects that fillWriteParameters changes.
     */
    private val readParameters = object : ArrayList<Parameter>(2) {
        init {
            add(parameterKBOX_UPDATE_EN)
            add(parameterSERIAL2_BAUD)
        }
    }

    /**
     * Rebuilt on every save: onClick clears it before fillWriteParameters appends, otherwise the
     * same two entries would pile up.
     */
    private val writeParameters = ArrayList<Parameter>()

    /**
     * Maps widget state to parameter values: the toggle gives 1.0 or 0.0, and each radio button
     * gives one fixed value. If no radio button is checked, SERIAL2_BAUD keeps its last value.
     */
    private fun fillWriteParameters() {
        if (tbIotUpdate.isChecked) {
            parameterKBOX_UPDATE_EN.value = 1.0
        } else {
            parameterKBOX_UPDATE_EN.value = 0.0
        }
        // These four values are the same ones the parameters getter matches when it sets the radio
        // buttons, so a read after a write shows the same choice.
        if (rb_k_box.isChecked) {
            parameterSERIAL2_BAUD.value = 256.0
        } else if (rb_2g.isChecked) {
            parameterSERIAL2_BAUD.value = 57.0
        } else if (rb_4g.isChecked) {
            parameterSERIAL2_BAUD.value = 230.0
        } else if (rb_short.isChecked) {
            parameterSERIAL2_BAUD.value = 115.0
        }
        // Appends rather than replaces, so the caller must clear the list first.
        writeParameters.add(parameterKBOX_UPDATE_EN)
        writeParameters.add(parameterSERIAL2_BAUD)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tab_iot, container, false)
        presenter = UserPresenterImpl(this, context)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvReadParams.setOnClickListener(this)
        tv_save_params.setOnClickListener(this)
        tv_read_again.setOnClickListener(this)
        tvTitle.setOnClickListener(this)
        tvIotId.setOnClickListener(this)
        // Starts unchecked until a parameter read sets the real state; the listener below keeps
        // tv_update in step with both user taps and changes made from code.
        tbIotUpdate.isChecked = false
        tbIotUpdate.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                tv_update.text = BaseApp.getResString(R.string.kbox_update_state)
            } else {
                tv_update.text = BaseApp.getResString(R.string.kbox_update_state_c)
            }
        }
    }

    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    override fun showToast(result: String) {

    }

    /**
     * Handles two kinds of presenter result: IOTBean gives the service deadline, and IOTInfoBean
     * gives the box id and signal and then starts a status query for that id.
     */
    override fun loadSuccess(data: Any) {
        if (data is IOTBean) {
            val deadline = data.deadline
            tvKboxStatus.text = deadline.toString()
            if (StringUtil.isNotTrimBlank(deadline)) {
                try {
                    val timeStap = TimeUtil.dateToStamp(deadline).toLong()

                    // A deadline at or after the current time shows the "no" string, and an
                    // earlier one shows the payment prompt; a deadline that fails to parse leaves
                    // the pay label unchanged.
                    if (timeStap >= System.currentTimeMillis()) {
                        tvKboxPay.text = getString(R.string.no)
                    } else {
                        tvKboxPay.text = getString(R.string.equipment_pay)
                    }
                } catch (e: ParseException) {

                }
            }
        } else if (data is IOTInfoBean) {
            val iotBean = data
            val kboxid = iotBean.kboxid
            val signals = iotBean.signals
            tvIotSignal.text = signals.toString()
            // The id label is written only when the id changes, and lastId is then kept for the
            // pay page click.
            if (lastId != kboxid) {
                tvIotId.text = kboxid
            }
            lastId = kboxid
            if (presenter != null) {
                presenter!!.queryIotStatus(kboxid)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvReadParams -> readFromFc()
            R.id.tv_save_params -> {
                // Without either kind of connection the save is dropped with no message.
                if (!drone.isConnected && !dpApp.isMultiConnected) {
                    return
                }
                writeParameters.clear()
                fillWriteParameters()
                ParamsUtil.writeP(writeParameters, drone)
            }
            // Both the title and the id label open the pay page for the last known box id.
            R.id.tvTitle, R.id.tvIotId -> if (StringUtil.isNotTrimBlank(lastId)) {
                DataUtils.goPayWeb(activity!!, lastId!!, 1)
            }
            R.id.tv_read_again -> readFromFc()
            else -> {
            }
        }
    }

    /**
     * Written by loadSuccess and jrtk, read by the pay page click.
     */
    var lastId: String? = ""

    /**
     * A getter used only for its side effects: each access reads the JRTK attribute from the drone
     * and refreshes the labels. It touches view fields and activity!!, so it needs an attached
     * fragment with its view created.
     */
    val jrtk: Unit
        get() {
            val droneStatus = drone.getAttribute<JrtkStatus>("com.raltatix.services.android.lib.attribute.JRTK")
            val connected_kox = droneStatus.connected_kox
            val simId = droneStatus.sim_id
            var signal = droneStatus.signal
            val internet = droneStatus.internet
            val activeState = droneStatus.sim_atived
            val version = droneStatus.version
            if (connected_kox == 0.toByte()) {
                tvIotState.text = getString(R.string.disconnected)
                tvIotState.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
            } else if (connected_kox == 1.toByte()) {
                tvIotState.text = getString(R.string.connected)
                tvIotState.setTextColor(ContextCompat.getColor(activity!!, R.color.colorMain))
                tvVersion.text = version.toString()
                // When version is 0, only a status query keyed on the firmware and the current
                // Unix time in seconds is made, throttled to once per 5000 ms. Otherwise the box
                // fields are shown.
                if (version == 0) { //2g
                    if (System.currentTimeMillis() - lastQuery2gTime > 5000) {
                        if (presenter != null) {
                            val firemware = (drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")).firemware
                            presenter!!.query2gStatus(firemware, (System.currentTimeMillis() / 1000).toInt())
                        }
                        lastQuery2gTime = System.currentTimeMillis()
                    }
                } else {
                    //iot
                    if (internet == 0.toByte()) {
                        tvInternetState.text = getString(R.string.box1)
                        tvInternetState.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                    } else if (internet == 1.toByte()) {
                        tvInternetState.text = getString(R.string.box2)
                        tvInternetState.setTextColor(ContextCompat.getColor(activity!!, R.color.colorMain))
                    }

                    if (activeState == 0.toByte()) {
                        tvActiveState.text = getString(R.string.box3)
                        tvActiveState.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                    } else if (activeState == 1.toByte()) {
                        tvActiveState.text = getString(R.string.box4)
                        tvActiveState.setTextColor(ContextCompat.getColor(activity!!, R.color.colorMain))
                    }

                    // The SIM id bytes become the box id shared with loadSuccess and the pay page
                    // click.
                    val id = String(simId)
                    if (lastId != id) {
                        tvIotId.text = id
                    }
                    lastId = id
                    // The signal is clamped to 10..31. After clamping, 10 matches none of the
                    // bands below, so a reading of 5 leaves the signal label as it was. A reading
                    // of 20 falls in 17..23 and shows the yellow label.
                    if (signal < 10) {
                        signal = 10
                    } else if (signal > 31) {
                        signal = 31
                    }

                    if (11 <= signal && signal < 17) {
                        tvIotSignal.text = getString(R.string.v3)
                        tvIotSignal.setTextColor(ContextCompat.getColor(activity!!, R.color.red))
                    } else if (17 <= signal && signal < 24) {
                        tvIotSignal.text = getString(R.string.v6)
                        tvIotSignal.setTextColor(ContextCompat.getColor(activity!!, R.color.yellow))
                    } else if (24 <= signal && signal < 32) {
                        tvIotSignal.text = getString(R.string.v5)
                        tvIotSignal.setTextColor(ContextCompat.getColor(activity!!, R.color.colorMain))
                    }

                    // Same 5000 ms throttle as the 2G path: a query at t = 1000 ms blocks further
                    // queries until the time passes 6000 ms.
                    if (System.currentTimeMillis() - lastIotQueryTime > 5000) {
                        if (presenter != null) {
                            presenter!!.queryIotStatus(id)
                        }
                        lastIotQueryTime = System.currentTimeMillis()
                    }
                }
            }
        }

    /**
     * A getter used only for its side effects: it reads the cached parameter set and reflects the
     * two values in the widgets. It returns early when no set is available, and a value outside
     * the known ones leaves its widget unchanged.
     */
    val parameters: Unit
        get() {
            if (drone != null) {
                val parameters = ParamsUtil.getParameters(drone) ?: return
                val parameterKboxUpdateEn = parameters.getParameter("KBOX_UPDATE_EN")
                val parameterSerialBaud = parameters.getParameter("SERIAL2_BAUD")
                if (parameterKboxUpdateEn != null) {
                    val value = parameterKboxUpdateEn.value
                    // Exact double comparison is used, matching the whole-number values that
                    // fillWriteParameters writes.
                    if (value == 1.0) {
                        tbIotUpdate.isChecked = true
                        tv_update.text = BaseApp.getResString(R.string.kbox_update_state)
                    } else if (value == 0.0) {
                        tbIotUpdate.isChecked = false
                        tv_update.text = BaseApp.getResString(R.string.kbox_update_state_c)
                    }
                }
                if (parameterSerialBaud != null) {
                    val value = parameterSerialBaud.value
                    if (value == 256.0) {
                        rb_k_box.isChecked = true
                    } else if (value == 57.0) {
                        rb_2g.isChecked = true
                    } else if (value == 230.0) {
                        rb_4g.isChecked = true
                    } else if (value == 115.0) {
                        rb_short.isChecked = true
                    }
                }
            }
        }

    /**
     * Shows the read/write panel and hides the first read button, so later reads go through
     * tv_read_again. It requests both parameters only when a drone or multi connection is present.
     */
    fun readFromFc() {
        if (!drone.isConnected && !dpApp.isMultiConnected) {
            return
        }
        if (linearReadWrite.visibility != View.VISIBLE) {
            linearReadWrite.visibility = View.VISIBLE
        }
        if (tvReadParams.visibility != View.GONE)
            tvReadParams.visibility = View.GONE

        ParamsUtil.readP(readParameters, drone)
    }

    companion object {

    }
}
