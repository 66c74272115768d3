/*
 * Shows a map and a list of five SDR points received over UART, each tagged with its distance and
 * bearing from the plane position that arrives in the same packet. UartSdrManager callbacks are
 * turned into message codes for MainHandler, which updates the connect button text, binds or
 * refreshes the list, or recenters the map on the plane. handleSdrData works out distance and
 * bearing per point, keeps those under 10000 and not already in history, and passes history plus
 * the new points to the map fragment. The UART listener is set in onResume and removed in onPause.
 * feedTestPackets pushes a hard-coded packet through SdrParser into the same manager path.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment

import android.content.DialogInterface
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseFragment
import com.calmevel.android.project.agriculture.ground.bean.BasePoint
import com.calmevel.android.project.agriculture.manager.UartSdrManager
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.http.modle.entity.SdrData
import com.calmevel.android.project.http.modle.entity.SdrEntity
import com.calmevel.android.project.map.geotransport.BarrierPoint
import com.calmevel.android.project.map.geotransport.BorderPoint
import com.calmevel.android.project.maps.DPMap
import com.calmevel.android.project.maps.MarkerInfo
import com.calmevel.android.project.maps.fragments.RecordMapFragment
import com.calmevel.android.project.utils.OSUtil
import com.calmevel.android.project.utils.UnitUtils
import com.calmevel.android.project.view.MapContainer
import com.calmevel.android.project.view.dialog.UniDialog
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.sdr.SdrParser
import com.raltatix.services.android.lib.util.MathUtils

import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.Utils

class FragmentSdr : BaseFragment(), UartSdrManager.UartListener, DPMap.OnMarkerClickListener,
    DPMap.OnMapClickListener, DPMap.OnMapLongClickListener {

    /**
     * Created in initView; UART callbacks go through handler?. so any that arrive before initView
     * are dropped rather than failing.
     */
    private var handler: MainHandler? = null
    /**
     * Timestamp of the last accepted row tap, shared by every row's click listener for the 1000 ms
     * debounce in selectEntity.
     */
    private var lastClickTime = 0L
    private var adapter: SdrAdapter? = null

    private var recyclerView: RecyclerView? = null
    private var mapFragment: RecordMapFragment? = null

    /**
     * Points already handed to the map; filterNewEntities checks new points against it, and
     * handleSdrData trims it by five once it reaches 800.
     */
    private val history = ArrayList<SdrEntity>()

    override fun getLayoutId(): Int {
        return R.layout.activity_sdr
    }

    override fun initView(viewRoot: View) {
        super.initView(viewRoot)
        recyclerView = viewRoot.findViewById(R.id.recycler_view)
        handler = MainHandler(this)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        val dividerP = Paint()
        dividerP.strokeWidth = OSUtil.dpToPixel(0.8f)
        dividerP.color = resources.getColor(R.color.color_div)
        dividerP.isAntiAlias = true
        // Dashed divider: 25 px dash then 25 px gap, starting at phase 0.
        dividerP.pathEffect = DashPathEffect(floatArrayOf(25f, 25f), 0f)
        recyclerView!!.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity).paint(dividerP).build()
        )
    }

    /**
     * Time of the last plane-marker refresh; starts at 0 so the first packet always refreshes.
     */
    private var lastRefreshTime = 0L

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MapContainer>(R.id.map_container)
            .setScrollView(requireView().findViewById<RecyclerView>(R.id.recycler_view))
        // The btn_batch_export button acts as the connect button, and MainHandler rewrites its
        // text with the connection state.
        requireView().findViewById<Button>(R.id.btn_batch_export).setOnClickListener {
            onConnectClick(it)
        }
        requireView().findViewById<Button>(R.id.btn_clear).setOnClickListener { onSaveLocationClick(it) }
        initMapFragment()
    }

    /**
     * True by default and toggled by each map long press; when false, handleSdrData stops moving
     * the plane marker and map but still computes and sends SDR points.
     */
    private var listening = true
    private fun onSaveLocationClick(v: View) {
        // The point under the on-screen locationIV marker is saved to prefs as a map coordinate,
        // while the text shows its WGS form to 7 decimals.
        val point = getLocationPoint()
        val wgsLatLng = point.getWgsLatLng()
        AppPrefs.getInstance().setSdr(point.latLngForMap)
        requireView().findViewById<TextView>(R.id.tv_pos).text =
            "lat=" + String.format(Locale.US, "%.7f", wgsLatLng.latitude) + ",lon=" + String.format(
                Locale.US,
                "%.7f",
                wgsLatLng.longitude
            )
        mapFragment?.addNow()
    }

    private fun initMapFragment() {
        // Reuses the child fragment kept across recreation so a second map fragment is not added
        // to the same container.
        mapFragment =
            childFragmentManager.findFragmentById(R.id.mapview) as RecordMapFragment?
        if (mapFragment == null) {
            val newMapFragment =
                RecordMapFragment()
            mapFragment = newMapFragment
            childFragmentManager.beginTransaction().add(
                R.id.mapview, newMapFragment
            ).commit()
        }
    }

    //确认弹窗
    private fun showLatLngDialog(lat: Double, lon: Double) {
        val builder =
            AlertDialog.Builder(context!!)
        builder.setMessage(
            "lat=" + String.format(Locale.US, "%.7f", lat) + ",lon=" + String.format(
                Locale.US,
                "%.7f",
                lon
            )
        )
        builder.setPositiveButton(R.string.ok) { dialog, which ->
            onDialogConfirm(
                dialog,
                which
            )
        }
        builder.show()
    }

    private fun onDialogConfirm(dialog: DialogInterface, which: Int) {
    }

    override fun onMapClick(coord: LatLong?) {
    }

    override fun onMapLongClick(coord: LatLong?) {
        listening = !listening
    }

    var count = 0
    /**
     * Each call bumps count; the 15th call sends dataB and resets count, so the cycle is 14 dataA
     * packets then one dataB. A new SdrParser is used per call and fed one byte at a time, and
     * every complete datagram it returns goes to sdrManager.onSdrReceived.
     */
    fun feedTestPackets() {
        count++
        val dataA =
            "AA 24 00 30 C4 EF A2 12 D0 87 82 48 D0 87 82 48 0A F0 A2 12 D0 87 82 48 0A F0 A2 12 D0 87 82 48 0A F0 A2 12 D0 87 82 48 0A F0 A2 12 D0 87 82 48 0A F0 A2 12 91"
        val dataB =
            "AA 24 00 30 C4 EF A2 12 D0 87 82 48 D0 87 82 48 14 F0 A2 12 D0 87 82 48 14 F0 A2 12 D0 87 82 48 14 F0 A2 12 EE 87 82 48 32 F0 A2 12 D0 87 82 48 14 F0 A2 12 FF"
        var packetHex = if (count == 15) {
            count = 0
            dataB
        } else {
            dataA
        }
        // Spaces are stripped to leave a continuous hex string for hexString2Bytes.
        packetHex = packetHex.replace(" ", "")
        val parser = SdrParser()
        val bytes: ByteArray = Utils.hexString2Bytes(packetHex)
        for (b in bytes) {
            // Masking with 255 turns the signed byte into 0..255, e.g. byte -1 becomes 255.
            val datagram = parser.box_parse_char(b.toInt() and 255)
            if (datagram != null) {
                dpApp.sdrManager.onSdrReceived(datagram)
            }
        }
    }

    private val entities = ArrayList<SdrEntity>()
    /**
     * Index of the highlighted row, -1 for none; onBindViewHolder compares each bound position
     * with it.
     */
    var selectPosition = -1

    private inner class SdrAdapter(mData: ArrayList<SdrEntity>) :
        RecyclerView.Adapter<SubtaskHolder>() {
        /**
         * Holds the list passed in, so notifyDataSetChanged shows changes made to that same list
         * elsewhere.
         */
        private val items: ArrayList<SdrEntity> = mData

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtaskHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_sdr_subtask, parent, false)
            return SubtaskHolder(view)
        }

        override fun onBindViewHolder(holder: SubtaskHolder, position: Int) {
            val entity = items[position]
            // Converted by UnitUtils.convertKmToMilesDis from the entity's distance as a float.
            val distance = UnitUtils.convertKmToMilesDis(entity.distance.toFloat())
            holder.nameText.text = entity.name//名称
            holder.distanceText.text = distance.toString()//距离

            //选中
            if (selectPosition == position) {
                holder.rootLayout.setBackgroundColor(resources.getColor(R.color.color_record_selected))
            } else {
                holder.rootLayout.setBackgroundColor(resources.getColor(R.color.white))
            }
            // The listener captures `position` and `entity` as they were at bind time.
            holder.rootLayout.setOnClickListener { view ->
                selectEntity(
                    position,
                    entity
                )
            }

            holder.reviewIcon.setOnClickListener { it ->
                showEntityDetail(
                    entity,
                    it
                )
            }

        }


        private fun selectEntity(
            position: Int,
            entity: SdrEntity
        ) {
            // Taps within 1000 ms of the last accepted one are ignored, e.g. a second tap 600 ms
            // later does nothing. notifyDataSetChanged rebinds every row so the old highlight
            // clears, and the map moves only when the entity has a latLong.
            val mCurrentTime = System.currentTimeMillis()
            val timeInterval = mCurrentTime - lastClickTime
            if (timeInterval >= 1000) {
                selectPosition = position
                notifyDataSetChanged()
                entity.latLong?.also {
                    val point =
                        BasePoint(
                            it.latitude,
                            it.longitude,
                            1
                        )
                    mapFragment?.moveToPoint(point.getLatLngForMap())
                }
                lastClickTime = System.currentTimeMillis()
            }
        }

        /**
         * 显示详情
         */
        private fun showEntityDetail(
            entity: SdrEntity,
            view: View
        ) {
            // Shows the entity's latitude and longitude to 7 decimals; with a null latLong,
            // String.format prints "null" in both fields.
            val viewDialog = UniDialog(context!!, R.layout.dialog_show_sdr_detail)
            viewDialog.getViewById(R.id.dialog_tv_confirm_ok).setOnClickListener {
                dismissDialog(
                    viewDialog,
                    it
                )
            }
            val latText = viewDialog.getViewById(R.id.tv_username) as TextView
            val lonText = viewDialog.getViewById(R.id.tv_starttime) as TextView
            val latLong = entity.latLong
            latText.text = String.format(Locale.US, "%.7f", latLong?.latitude)
            lonText.text = String.format(Locale.US, "%.7f", latLong?.longitude)
            viewDialog.show()
        }

        private fun dismissDialog(
            uniDialog: UniDialog,
            view: View
        ) {
            uniDialog.dismiss()
        }
    }

    /**
     * Caches the views of one item_sdr_subtask row so binding does not search the layout again.
     */
    private class SubtaskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: LinearLayout = itemView.findViewById(R.id.ll_item_root)
        val nameText: TextView = itemView.findViewById(R.id.tv_subtask_date)
        val distanceText: TextView = itemView.findViewById(R.id.tv_subtask_area)
        val reviewIcon: TextView = itemView.findViewById(R.id.iv_subtask_review)
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. The no-argument Handler
     * constructor uses the looper of the thread that creates it, here initView's. Codes: 1
     * connecting, 2 not connected, 3 connected, 4 timeout, 6 list data, 7 center map on plane.
     */
    class MainHandler(fragment: FragmentSdr) : Handler() {
        private val fragmentRef: WeakReference<FragmentSdr> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = fragmentRef.get()
            // A message arriving after the fragment was collected is dropped.
            if (fragment != null) {
                when (msg.what) {
                    1 -> {
                        //连接中.....
                        fragment.requireView().findViewById<Button>(R.id.btn_batch_export).text =
                            fragment.getString(R.string.state_connecting)
                    }
                    2 -> {
                        //未配对
                        fragment.requireView().findViewById<Button>(R.id.btn_batch_export).text =
                            fragment.getString(R.string.no_connected)
                    }
                    3 -> {
                        //已配对
                        fragment.requireView().findViewById<Button>(R.id.btn_batch_export).text =
                            fragment.getString(R.string.connected)
                    }
                    4 -> {
                        fragment.requireView().findViewById<Button>(R.id.btn_batch_export).text =
                            fragment.getString(R.string.timeout)
                    }
                    6 -> {
                        // The first message creates the adapter on this list, but only if
                        // recyclerView exists; later messages only refresh the adapter's existing
                        // list, and their obj is not attached.
                        val datas = msg.obj as ArrayList<SdrEntity>
                        if (fragment.adapter == null && fragment.recyclerView != null) {
                            fragment.adapter = fragment.SdrAdapter(datas)
                            fragment.recyclerView!!.adapter = fragment.adapter
                        } else {
                            fragment.adapter!!.notifyDataSetChanged()
                        }
                    }
                    7 -> {
                        //将地图移至飞机位置
                        if (fragment.planeLocation != null) {
                            val basePoint = BasePoint(
                                fragment.planeLocation!!.latitude,
                                fragment.planeLocation!!.longitude,
                                1
                            )
                            fragment.mapFragment?.moveToPoint(basePoint.latLngForMap)
                        }
                    }
                }

            }
        }
    }

    /**
     * Connected, disconnected and timeout map to codes 3, 2 and 4 for MainHandler.
     */
    override fun onUartConnected() {
        handler?.sendEmptyMessage(3)
    }

    override fun onUartDisconnected() {
        handler?.sendEmptyMessage(2)
    }

    override fun onUartTimeout() {
        handler?.sendEmptyMessage(4)
    }

    override fun onPacketReceived(data: SdrData) {
        handleSdrData(data)
    }

    /**
     * Latest fPos from the last packet, replaced on every packet even when it is null.
     */
    private var planeLocation: LatLong? = null

    private fun handleSdrData(data: SdrData?) {
        if (data != null) {
            planeLocation = data.fPos
            val sdrp1 = data.sdP1
            val sdrp2 = data.sdP2
            val sdrp3 = data.sdP3
            val sdrp4 = data.sdP4
            val sdrp5 = data.sdP5
            if (listening) {
                val now = System.currentTimeMillis()
                // Strictly more than 1000 ms must pass: for packets at 0, 400 and 1100 ms (with
                // lastRefreshTime already 0 from a prior refresh at 0), the marker updates at 0
                // and 1100 only.
                if (now - lastRefreshTime > 1000) {
                    mapFragment?.addPlane(planeLocation)
                    handler?.sendEmptyMessage(7)
                    lastRefreshTime = System.currentTimeMillis()
                }

            }
            val dis1 = MathUtils.getDistance2D(planeLocation, sdrp1)
            val dis2 = MathUtils.getDistance2D(planeLocation, sdrp2)
            val dis3 = MathUtils.getDistance2D(planeLocation, sdrp3)
            val dis4 = MathUtils.getDistance2D(planeLocation, sdrp4)
            val dis5 = MathUtils.getDistance2D(planeLocation, sdrp5)

            // Names are fixed by slot, so a point is always labeled by its position in the packet,
            // not by its content.
            val one = SdrEntity(sdrp1, dis1, "No.1")
            val two = SdrEntity(sdrp2, dis2, "No.2")
            val three = SdrEntity(sdrp3, dis3, "No.3")
            val four = SdrEntity(sdrp4, dis4, "No.4")
            val five = SdrEntity(sdrp5, dis5, "No.5")

            // With round false each bearing is clockwise from north in [0, 360).
            val b1 = bearingBetween(planeLocation, sdrp1, false)
            val b2 = bearingBetween(planeLocation, sdrp2, false)
            val b3 = bearingBetween(planeLocation, sdrp3, false)
            val b4 = bearingBetween(planeLocation, sdrp4, false)
            val b5 = bearingBetween(planeLocation, sdrp5, false)

            one.yaw = b1
            two.yaw = b2
            three.yaw = b3
            four.yaw = b4
            five.yaw = b5

            val filter = filterNewEntities(one, two, three, four, five, dis1, dis2, dis3, dis4, dis5)
            mapFragment?.addSdr(history,  filter)
            // Once history reaches 800, the five oldest entries (one packet's worth) are removed,
            // e.g. 800 becomes 795.
            if (history.size >= 800) {
                history.removeAt(0)
                history.removeAt(0)
                history.removeAt(0)
                history.removeAt(0)
                history.removeAt(0)
            }
        }
    }

    /**
     * Keeps each point whose distance is under 10000 and which history.contains does not find, in
     * slot order 1 to 5. Returns an empty list when none pass.
     */
    private fun filterNewEntities(
        one: SdrEntity,
        two: SdrEntity,
        three: SdrEntity,
        four: SdrEntity,
        five: SdrEntity,
        dis1: Double,
        dis2: Double,
        dis3: Double,
        dis4: Double,
        dis5: Double
    ): ArrayList<SdrEntity> {
        val newSdrs = ArrayList<SdrEntity>()
        if (dis1 < 10000) {
            if (!history.contains(one)) {
                newSdrs.add(one)
            }
        }
        if (dis2 < 10000) {
            if (!history.contains(two)) {
                newSdrs.add(two)
            }
        }
        if (dis3 < 10000) {
            if (!history.contains(three)) {
                newSdrs.add(three)
            }
        }
        if (dis4 < 10000) {
            if (!history.contains(four)) {
                newSdrs.add(four)
            }
        }
        if (dis5 < 10000) {
            if (!history.contains(five)) {
                newSdrs.add(five)
            }
        }

        return newSdrs
    }

    /**
     * Initial great-circle bearing from point to point2. Example: both on the equator with point2
     * east, y = sin(lonDiff) and x = 0, so atan2 gives 90. With round false, (90 + 360) % 360 =
     * 90, and -90 becomes 270. With round true, (360 - 90) % 360 = 270, measured the other way
     * round. Returns 0 if either point is null.
     */
    private fun bearingBetween(point: LatLong?, point2: LatLong?, round: Boolean): Float {
        return if (point != null && point2 != null) {
            val lat1 = Math.toRadians(point.latitude)
            val lon1 = Math.toRadians(point.longitude)
            val lat2 = Math.toRadians(point2.latitude)
            val lon2 = Math.toRadians(point2.longitude)
            val lonDiff = lon2 - lon1
            val y = sin(lonDiff) * cos(lat2)
            val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(lonDiff)
            var bearing = Math.toDegrees(atan2(y, x))
            bearing = if (round) (360 - bearing) % 360 else (bearing + 360) % 360
            bearing.toFloat()
        } else
            0f
    }

    /**
     * 连接设备
     */
    private fun onConnectClick(v: View) {
        // Closes any current connection and sets Global.isSdr before opening a new one.
        dpApp.sdrManager.close()
        Global.isSdr = true
        dpApp.sdrManager.connectDevice("", context)
    }

    override fun onPause() {
        super.onPause()
        // Paired with setListener in onResume, so UART callbacks reach this fragment only while it
        // is resumed.
        dpApp.sdrManager.removeListener()
    }

    override fun onResume() {
        super.onResume()
        // Restores the connected label, since state messages sent while paused were never
        // received.
        if (Global.isSdrC) {//已配对
            requireView().findViewById<Button>(R.id.btn_batch_export).text =
                getString(R.string.connected)
        }
        dpApp.sdrManager.setListener(this)
        mapFragment?.setOnMapLongClickListener(this)
        mapFragment?.addNow()
    }

    override fun onMarkerClick(marker: MarkerInfo?): Boolean {
        // Throws if marker is null. A dialog opens only for BarrierPoint objects, and the click
        // always counts as consumed.
        val markerInfo = marker!!.`object`
        if (markerInfo is BarrierPoint) {
            val wgsLatLng = markerInfo.getWgsLatLng()
            showLatLngDialog(wgsLatLng.latitude, wgsLatLng.longitude)
        }
        return true
    }

    private fun getLocationPoint(): BorderPoint {
        val locationIV = R.id.locationIV
        // Screen point at locationIV's horizontal center, 6 px above its bottom edge, in parent
        // coordinates. Example: left 100, width 40, top 200, height 60 gives (120, 254).
        val ivCenter = Point(
            requireView().findViewById<ImageView>(locationIV).left +
                    requireView().findViewById<ImageView>(locationIV).width / 2,
            requireView().findViewById<ImageView>(locationIV).top +
                    requireView().findViewById<ImageView>(locationIV).height - 6
        )

        // Needs mapFragment set by initMapFragment, or !! throws.
        val ivCenterMapPoint = mapFragment!!.fromScreenLocation(ivCenter)
        return BorderPoint.buildFromMap(ivCenterMapPoint)
    }
}
