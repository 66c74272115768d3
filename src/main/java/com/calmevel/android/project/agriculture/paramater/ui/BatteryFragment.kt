/*
 * Displays smart-battery state: connection, serial, cycle count, status, a charge percentage, a
 * grid of per-cell values, and legality, brand and time details from a SmartBattery record. The
 * public methods read a SmartStatus from the client manager's map keyed by Global.fcid in multi
 * mode, and from the drone's attributes otherwise. The tbBatUpdate toggle picks which battery is
 * shown: unchecked selects the first, checked the second. The toggle itself only changes a label,
 * so the values switch on the next call to getSmartBattery or setParamsData. All update methods
 * use requireView, so callers must invoke them only while the view exists.
 */
package com.calmevel.android.project.agriculture.paramater.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ToggleButton

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.main.adapter.SmartBatAdapter
import com.calmevel.android.project.base.BaseFragment
import com.calmevel.android.project.http.modle.entity.SmartBattery
import com.calmevel.android.project.utils.StringUtil
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.SmartStatus

import org.britevel.services.android.impl.communication.model.Global

class BatteryFragment : BaseFragment() {
    /**
     * This same list object is handed to SmartBatAdapter. updateCells clears and refills it rather
     * than replacing it, so that reference stays current.
     */
    var cells = arrayListOf<Short>()
    var adapter: SmartBatAdapter? = null

    /**
     * Fills the connection, serial, cycle and status fields, then the charge percentage of the
     * battery chosen by isChecked. In multi mode droneStatus is null, so the percentage field is
     * left unchanged.
     */
    private fun showSmartStatus(smartStatus: SmartStatus, droneStatus: DroneStatus?, isChecked: Boolean) {
        val sn = smartStatus.sn
        //更新
        requireView().findViewById<TextView>(R.id.tvSmartConnect).text = getString(R.string.connected)
        requireView().findViewById<TextView>(R.id.tvSmartSn).text = sn
        requireView().findViewById<TextView>(R.id.tvSmartConnect).setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorMain))

        //电池状态
        val cycle = smartStatus.cycle
        val batt_status = smartStatus.batt_status
        requireView().findViewById<TextView>(R.id.tv_cycle).text = cycle
        requireView().findViewById<TextView>(R.id.tv_status).text = batt_status

        // 多机模式下没有飞控状态，无法显示电量
        if (droneStatus == null) return

        //电量百分比
        val intValue = droneStatus.getReverse1()
        // The first battery's raw value is the low byte, and the second's is the 8 bits starting
        // at bit 9. Each value has its lowest bit dropped and is then halved: raw 201 gives (201 -
        // 1) / 2 = 100, and raw 200 also gives 100.
        val battery1 = intValue and 0xFF
        val battery2 = (intValue shr 9) and 0xFF
        val batteryPercent1 = (battery1 - (battery1 and 1)) / 2
        val batteryPercent2 = (battery2 - (battery2 and 1)) / 2
        if (!isChecked) {
            requireView().findViewById<TextView>(R.id.tv_bat).text = batteryPercent1.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tv_bat).text = batteryPercent2.toString()
        }
    }

    /**
     * Replaces the list contents with the given array, so the grid size follows the array length;
     * an empty array leaves an empty grid.
     */
    private fun updateCells(values: ShortArray) {
        val iis = values.toList()
        cells.clear()
        cells.addAll(iis)
    }

    /**
     * Does nothing unless Global.isSmart is true. For type 0 it shows status only when batt_id
     * matches the toggle (1 when checked, 0 when unchecked), so data for the other battery is
     * skipped; a null status shows nothing. Any other type marks the battery disconnected and
     * shows N/A as the serial.
     */
    fun getSmartBattery(type: Int) {
        val smartStatus: SmartStatus?
        val droneStatus: DroneStatus?

        if (Global.isMulti) {
            smartStatus =
                dpApp.clientManager.mapSmart[Global.fcid]
            droneStatus = null
        } else {
            smartStatus =
                drone.getAttribute<SmartStatus>("com.raltatix.services.android.lib.attribute.SMART_STATUS")
            droneStatus =
                drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS")
        }
        if (Global.isSmart) {
            if (type == 0) {
                if (smartStatus != null) {
                    val batt_id = smartStatus.getBatt_id()
                    val isChecked = requireView().findViewById<ToggleButton>(R.id.tbBatUpdate).isChecked
                    if (isChecked) {
                        if (batt_id == 1.toByte()) {
                            showSmartStatus(smartStatus, droneStatus, isChecked)
                        }
                    } else {
                        if (batt_id == 0.toByte()) {
                            showSmartStatus(smartStatus, droneStatus, isChecked)
                        }
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSmartConnect).text = getString(R.string.disconnected)
                requireView().findViewById<TextView>(R.id.tvSmartSn).text = "N/A"
                requireView().findViewById<TextView>(R.id.tvSmartConnect).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_tab_smart, container, false)

        val gridLayoutManager = GridLayoutManager(context, 5)
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.rv_data_main)
        mRecyclerView.layoutManager = gridLayoutManager

        // Seeds 18 zero cells so the grid has slots before any data arrives. It does so only when
        // the list is empty, so values kept in this field survive a recreated view.
        if (cells.isEmpty()) for (i in 1 until 19) {
            cells.add(0)
        }

        // The toggle only relabels the tab as batt1 or batt2 here; the data methods read its
        // checked state each time they run.
        val toggleButton = view.findViewById<ToggleButton>(R.id.tbBatUpdate)
        val tvLabel = view.findViewById<TextView>(R.id.tv_tab_set)

        // 为 toggle 设置监听器
        toggleButton.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tvLabel.text = getString(R.string.batt2)
            } else {
                tvLabel.text = getString(R.string.batt1)
            }
        }
        // 设置adapter和数据
        adapter = SmartBatAdapter(cells)
        mRecyclerView.adapter = adapter
        return view
    }

    /**
     * Refreshes the grid from cell_142 when the toggle is checked, and from cell_14 otherwise,
     * then tells the adapter to redraw. A null status leaves the grid as it was.
     */
    fun setParamsData() {
        val smartStatus: SmartStatus?
        if (Global.isMulti) {
            smartStatus =
                dpApp.clientManager.mapSmart[Global.fcid]
        } else {
            smartStatus =
                drone.getAttribute<SmartStatus>("com.raltatix.services.android.lib.attribute.SMART_STATUS")
        }
        if (smartStatus != null) {
            val isChecked = requireView().findViewById<ToggleButton>(R.id.tbBatUpdate).isChecked
            if (isChecked) {
                updateCells(smartStatus.cell_142)
            } else {
                updateCells(smartStatus.cell_14)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Overload fed from a SmartBattery record. An authnum of 1 shows legal, 0 shows illegal, and
     * any other value leaves the text unchanged. Blank brand or time strings also keep the
     * previous text.
     */
    fun getSmartBattery(smartBattery: SmartBattery) {
        //更新
        val authnum = smartBattery.authnum
        if (authnum == 1L) {
            requireView().findViewById<TextView>(R.id.tvSmartLegality).text = getString(R.string.legality)
        } else if (authnum == 0L) {
            requireView().findViewById<TextView>(R.id.tvSmartLegality).text = getString(R.string.illegal)
        }
        val departname = smartBattery.departname
        if (StringUtil.isNotTrimBlank(departname)) requireView().findViewById<TextView>(R.id.tvSmartBrand).text = departname

        val ctime = smartBattery.ctime
        if (StringUtil.isNotTrimBlank(ctime)) requireView().findViewById<TextView>(R.id.tvVotTime).text = ctime
    }
}
