/*
 * Shows one row per entry of a shared map of live aircraft data, each with speed, relative
 * altitude, distance from that aircraft's home marker and its registered name, and highlights the
 * selected row. The host hands over the map through setData, plus an optional map fragment for
 * home markers and a change listener, and calls setData again to rebind rows after the map
 * changes. Tapping a row selects it and sets the global fcid. When the drone is connected and a
 * saved mode exists for that fcid, the tap also sends a matching remote-mode command, and then the
 * listener gets the row's mission id.
 */
package com.calmevel.android.project.agriculture.task.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calmevel.android.project.R
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.modle.entity.MainData
import com.calmevel.android.project.http.modle.entity.Plane
import com.calmevel.android.project.http.util.JsonUtil
import com.calmevel.android.project.maps.fragments.FlightMapFragment
import com.calmevel.android.project.utils.DataUtils
import com.calmevel.android.project.utils.UnitUtils
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.coordinate.LatLong
import java.util.concurrent.ConcurrentHashMap
import org.britevel.services.android.impl.communication.model.Global

class MultiFrameView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var recyclerView: RecyclerView? = null
    private var adapter: PlaneListAdapter? = null

    /**
     * Position of the highlighted row, starting at the first row; it is read only while binding,
     * so a new selection shows once rows are rebound.
     */
    private var selectedIndex = 0

    /**
     * Receives the tapped row's mission id, after any remote-mode command has been sent.
     */
    interface OnPlaneChange {
        fun onChange(missionId:Long):Unit
    }

    private var mapFragment: FlightMapFragment? = null

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.multi_layout_view, this)
        recyclerView = findViewById(R.id.recy)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        var drawable = ContextCompat.getDrawable(context, R.drawable.multi_bg)
        dividerItemDecoration.setDrawable(drawable!!)
        recyclerView!!.addItemDecoration(dividerItemDecoration)
    }

    /**
     * The first call with a ready list wraps this exact map instance in the adapter. Later calls
     * only request a full rebind, so rows keep reading that first map and pick up changes made to
     * it in place.
     */
    fun setData(mapData: ConcurrentHashMap<String, MainData>) {
        if (adapter == null && recyclerView != null) {
            adapter = PlaneListAdapter(mapData)
            recyclerView!!.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    fun setMap(map: FlightMapFragment){
        mapFragment = map;
    }


    fun setOnPlaneChangeListener(listenr:OnPlaneChange){
        planeChangeListener = listenr;
    }

    private var planeChangeListener:OnPlaneChange?=null

    /**
     * Rows are addressed by position in the map's entry iteration order, which for
     * ConcurrentHashMap follows hashing rather than insertion, so a row's position can shift when
     * entries are added or removed.
     */
    private inner class PlaneListAdapter(private val data: ConcurrentHashMap<String, MainData>) : RecyclerView.Adapter<PlaneListAdapter.PlaneViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaneViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_multi, parent, false)
            return PlaneViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }


        inner class PlaneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val nameView: TextView = itemView.findViewById(R.id.tvName)

            val speedView: TextView = itemView.findViewById(R.id.tv_speed_value)

            val altView: TextView = itemView.findViewById(R.id.tv_alt_value)

            val distanceView: TextView = itemView.findViewById(R.id.tv_dis_value)

            val rootLayout: LinearLayout = itemView.findViewById(R.id.ll_item_root)

        }


        override fun onBindViewHolder(holder: PlaneViewHolder, position: Int) {
            // Walks the entries up to position on each bind; if the map shrank since getItemCount,
            // the lookup yields null and the row is left as it was.
            val mainData: MainData = data.entries.elementAtOrNull(position)?.value ?: return
            if (selectedIndex == position) {
                holder.rootLayout.background = ContextCompat.getDrawable(context, R.drawable.bg_mult_item_select)
            } else {
                holder.rootLayout.background = ContextCompat.getDrawable(context, R.drawable.bg_mult_item)
            }
            holder.speedView.text = UnitUtils.convertMToMPH2(mainData.velocity_xy)
            holder.altView.text = UnitUtils.convertMToFoot2(mainData.relative_alt)
            // coordinates are stored as degrees * 1E7
            val currentLL = LatLong(mainData.latitude / 1E7, mainData.longitude / 1E7)
            // Distance is measured from the home marker the fragment holds for this fcid; without
            // a fragment the distance text is not touched.
            if (mapFragment != null) {
                val home = mapFragment?.getMultiHomeMarker(mainData.fcid)
                DataUtils.updateMultiDis(currentLL, holder.distanceView, home)
            }

            val app = BaseApp.getInstance()
            val plane: Plane? = app.clientManager.mapDroneName[mainData.fcid]
            // The name view is cleared when no Plane is registered for this fcid.
            if (plane != null) {
                holder.nameView.text = plane.getDronenum()
            } else {
                holder.nameView.text = ""
            }
            // Captures the bind-time position, which becomes the selected index on tap.
            holder.rootLayout.setOnClickListener {
                onItemClick(this@MultiFrameView, position, mainData, app, this@PlaneListAdapter, it)
            }
        }

        private fun onItemClick(
            multiFrameView: MultiFrameView,
            position: Int,
            mainData: MainData,
            app: BaseApp,
            adapter: PlaneListAdapter,
            view: View
        ) {
            // Selection and the global fcid are set before any command, whether or not the drone
            // is connected.
            multiFrameView.selectedIndex = position
            Global.fcid = mainData.fcid
            if (app.drone.isConnected) {
                val multiSn = AppPrefs.getInstance().multiSn
                // multiSn holds JSON mapping fcid to a mode number; an empty string means no saved
                // modes, so nothing is sent.
                if (multiSn != "") {
                    val map: Map<String, Int>? = JsonUtil.json2MapInt2(multiSn)
                    if (map != null) {
                        val mode: Int? = map.get(mainData.fcid)
                        // Modes 0 to 3 each send their own fixed command string; a missing fcid or
                        // any other number sends nothing.
                        when (mode) {
                            0 -> adapter.switchRemoteMode(
                                    app,
                                    "66656E6779696E676469616E7A693AAC055703000000C5"
                            )
                            1 -> adapter.switchRemoteMode(
                                    app,
                                    "66656E6779696E676469616E7A693AAC055700030000C5"
                            )
                            2 -> adapter.switchRemoteMode(
                                    app,
                                    "66656E6779696E676469616E7A693AAC055700000300C5"
                            )
                            3 -> adapter.switchRemoteMode(
                                    app,
                                    "66656E6779696E676469616E7A693AAC055700000003C5"
                            )
                        }

                    }
                }
            }
            // Runs on every tap, even when no command was sent.
            planeChangeListener?.onChange(mainData.missionId)
        }


        /**
         * Passes the command string unchanged to the vehicle API for the app's current drone.
         */
        private fun switchRemoteMode(app: BaseApp, mode: String) {
            VehicleApi.getApi(app.drone).swichRemoteMode(mode)
        }

    }
}
