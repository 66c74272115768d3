/*
 * Shows a paged list of online aircraft and lets the user connect to one or share it. The base
 * list's refresh and load-more hooks call loadPlanes, which asks the presenter for a page. The
 * presenter answers through loadSuccess, which feeds onRefreshFinish or onLoadMoreFinish, or
 * through showToast on failure. Global.isMulti picks between two modes: multi mode adds the chosen
 * plane to clientManager, while single mode toggles one connection through ToolActivity and
 * matches rows against aPiData.fcId. The presenter only exists once onResume has run, so every
 * request depends on that call order.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseListFragment
import com.calmevel.android.project.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.app.user.present.PlanePresenterImpl
import com.calmevel.android.project.http.app.user.view.IPlaneView
import com.calmevel.android.project.http.modle.entity.Plane
import com.calmevel.android.project.http.util.JsonUtil
import com.calmevel.android.project.http.util.StringUtil
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap

import org.britevel.services.android.impl.communication.model.Global
import org.britevel.services.android.impl.utils.DataApi

class DroneFragment : BaseListFragment<Plane, UltimateRecyclerviewViewHolder<Plane>>(),
    IPlaneView {

    /**
     * Stays null until onResume creates it, and onResume replaces it on every resume. Load and
     * share calls use !!, so calling them before the first onResume throws.
     */
    private var  presenter : PlanePresenterImpl? = null
    /**
     * Filled from the stored multiSn JSON only in multi mode and only when that string is
     * non-empty; otherwise it keeps its earlier contents, which start as an empty map.
     */
    var mapIndex: MutableMap<String, Int> = HashMap()
    var index =-1
    var isConnected = false

    override fun addRxSubscription(subscription: Disposable?) {
        addSubscription(subscription)
    }

    override fun loadError(result: String?) {
    }

    /**
     * A null result ends the refresh with an empty list. Page 1 replaces the list; any later page
     * appends and sets mPage to that page. For example, after page 2 arrives mPage is 2, so the
     * next load-more asks for page 3. The cast assumes the presenter delivers a List of Plane.
     */
    override fun loadSuccess(result: Any?, crrentPage: Int) {
        if (null == result) {
            onRefreshFinish(ArrayList())
        } else {
            val datas = result as List<Plane>
            if (crrentPage == 1) {
                onRefreshFinish(datas)
            } else {
                mPage = crrentPage
                onLoadMoreFinish(datas)
            }
        }
    }

    override fun loadNoDaraSuccess(msg: String?) {
    }

    override fun showToast(msg: String?) {
        BaseApp.toastShort(msg)
        // The presenter reports list failures here, so the refresh or load-more ends with the
        // message.
        loadDataError(msg)
    }

    override fun getLayoutId(): Int = R.layout.fragment_drone_list

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The toolbar listener, presenter, multi-mode map and key listener are all set up again on
     * each resume, not once per view.
     */
    override fun onResume() {
        super.onResume()
        //设置返回按钮的监听
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onNavigationClick(this@DroneFragment, it)
        }
        presenter = PlanePresenterImpl(this)
        // 获取多机模式配置
        if (Global.isMulti) {
            val multiSn = AppPrefs.getInstance().multiSn
            if (multiSn != "") {
                mapIndex = JsonUtil.json2MapInt2(multiSn)
            }
        }
        //单独处理返回键事件
        requireView().isFocusableInTouchMode = true
        // The root view must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key.
        requireView().requestFocus()
        // The listener assumes the framework always passes a non-null KeyEvent, because event!!
        // would throw otherwise.
        requireView().setOnKeyListener { v: View, keyCode: Int, event: KeyEvent? ->
            handleBackKey(
                this@DroneFragment,
                v,
                keyCode,
                event!!
            )
        }

    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun getListAdapter(): easyRegularAdapter<*, out UltimateRecyclerviewViewHolder<*>> =
        DroneAdapter(dataList)

    /**
     * Only the ACTION_DOWN of the back key is consumed. Returning true there stops the default
     * back handling, and ToolActivity shows its tool page instead. The matching key-up and all
     * other keys return false, so they pass on.
     */
    private fun handleBackKey(fragment: DroneFragment, v: View, keyCode: Int, event: KeyEvent) = when {
        (KeyEvent.ACTION_DOWN == event.action) -> when (keyCode) {
            // 按下返回键
            KeyEvent.KEYCODE_BACK -> {
                // 页面跳转即可
                (fragment.activity as ToolActivity).showToolFragment()
                true
            }
            else -> {
                false
            }
        }
        else -> false
    }

    /**
     * The toolbar's navigation button leads to the same place as the back key.
     */
    private fun onNavigationClick(fragment: DroneFragment, view: View) {
        (fragment.activity as ToolActivity).showToolFragment()
    }

    private fun loadPlanes(page: Int) {
        presenter!!.getAllOnlinePlanes(page, pageSize)
    }

    override fun sendRequestForLoadMore() {
        super.sendRequestForLoadMore()
        // Load-more asks for the page after the last one loadSuccess recorded.
        loadPlanes(mPage + 1)
    }

    override fun sendRequestForRefresh() {
        super.sendRequestForRefresh()
        // Refresh always restarts from page 1, and loadSuccess then replaces the whole list.
        loadPlanes(1)
    }

    fun onConnected() {
        mAdapter?.notifyDataSetChanged()
    }

    fun onDisConnected() {
        // Clearing the id means no row matches it in single mode, so every row shows the connect
        // label after the rebind.
        aPiData.fcId = ""
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Rows are rebound and their click listeners reattached on every bind, because holders are
     * recycled between planes.
     */
    inner class DroneAdapter(items: List<Plane>?) : UltimateGridLayoutAdapter<Plane, DroneAdapter.DroneViewHolder>(items) {

        /**
         * Records the row tapped for a single-mode connect. Nothing in this class reads it.
         */
        private var pendingPosition =0
        /**
         * One timestamp serves both the connect and share buttons on every row, so any tap within
         * 1000 ms of the last accepted tap is ignored.
         */
        private var lastClickTime: Long =0


        override fun newViewHolder(view: View?): DroneViewHolder {
            return DroneViewHolder(view)
        }

        override fun getNormalLayoutResId(): Int {
          return R.layout.item_drone_list
        }

        override fun withBindHolder(holder: DroneViewHolder?, data: Plane?, position: Int) {
        }

        override fun bindNormal(holder: DroneViewHolder?, data: Plane?, position: Int) {
            // The share button is hidden in multi mode; otherwise it starts visible, and the
            // status check below may hide it or set its text.
            if (Global.isMulti) {
                holder!!.tv_share.visibility = View.GONE
            } else {
                holder!!.tv_share.visibility = View.VISIBLE
            }
            holder.tv_download.setOnClickListener {
                onConnectClick(this,data,this@DroneFragment,position,it)
            }
            when {
                Global.isMulti -> {
                    data?.let {
                        holder.tvId.text = data.fcid
                        holder.tvName.text = data.dronename
                        holder.tv_mark.text = data.dronenum

                        // In multi mode a row shows as connected when clientManager's map holds
                        // its fcid.
                        if (dpApp.clientManager.mapData.containsKey(data.fcid)) {
                            holder.tv_download.text = getString(R.string.connected)
                        } else {
                            holder.tv_download.text = getString(R.string.menu_connect)
                        }

                    }
                }
                else -> {
                    holder.tv_share.setOnClickListener {
                        onShareClick(this,data,this@DroneFragment,it)
                    }
                    holder.tvId.text = data?.fcid
                    holder.tvName.text = data?.dronename
                    data?.let {
                        // In single mode a row shows as connected only if its fcid matches
                        // aPiData.fcId and the drone reports itself connected.
                        if (data.fcid == aPiData.fcId) {
                            if (drone.isConnected){
                                holder.tv_download.text = getString(R.string.connected)
                            } else {
                                holder.tv_download.text = getString(R.string.menu_connect)
                            }
                        } else {
                            holder.tv_download.text = getString(R.string.menu_connect)
                        }

                        // A status of 0 offers sharing, 1 offers cancelling and 2 hides the
                        // button. Any other value leaves the button visible with whatever text the
                        // recycled holder last had.
                        when (data.status) {
                            0 -> {
                                // 可分享
                                holder.tv_share.visibility = View.VISIBLE
                                holder.tv_share.text = BaseApp.getResString(R.string.share_data)
                            }
                            1 -> {
                                // 已分享可取消
                                holder.tv_share.visibility = View.VISIBLE
                                holder.tv_share.text = BaseApp.getResString(R.string.share_cancel)
                            }
                            2 -> {
                                // 已被其他人分享
                                holder.tv_share.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }

        /**
         * The tap is accepted only if more than 1000 ms have passed since the last accepted tap.
         * For example, taps at 0 ms and 600 ms run once, and a tap at 1200 ms runs again. Multi
         * mode only sets Global.fcid and adds the client. Single mode also turns off the GPS type,
         * stores connection type 2 and asks ToolActivity to toggle the connection.
         */
        private fun onConnectClick(adapter: DroneAdapter, data: Plane?, fragment: DroneFragment, position: Int, view: View) {
            if (System.currentTimeMillis() - adapter.lastClickTime > 1000) {
                adapter.lastClickTime = System.currentTimeMillis()
                if (Global.isMulti) {
                    data?.let {
                        Global.fcid = data.fcid
                        fragment.dpApp.clientManager.addClient(data.fcid, it)
                    }
                } else {
                    adapter.pendingPosition = position
                    data?.let {
                        Global.fcid = data.fcid
                        DataApi.isGpsType = false
                        AppPrefs.getInstance().connectionParameterType = 2
                        (fragment.activity as ToolActivity?)!!.toggleDroneConnection()
                    }
                }
            }
        }

        /**
         * This uses the same 1000 ms guard as connect. Status 0 opens a dialog that can't be
         * cancelled and asks for a remark. Status 1 sends action code 2 with an empty remark to
         * cancel sharing. The rebind right after uses the row's current status, which this code
         * does not change.
         */
        private fun onShareClick(adapter: DroneAdapter, data: Plane?, fragment: DroneFragment, view: View) {
            if (System.currentTimeMillis() - adapter.lastClickTime > 1000) {
                adapter.lastClickTime = System.currentTimeMillis()
                data?.let {
                    when (data.status) {// 0 分享  1 取消分享
                        0 -> {
                            //单机分享
                            val alertDialog = AlertDialog.Builder(fragment.activity!!)
                            alertDialog.setTitle(R.string.share_online_drone)
                            val etView = EditText(fragment.activity)
                            etView.hint = BaseApp.getResString(R.string.share_online_tip)
                            alertDialog.run {
                                setView(etView)
                                setCancelable(false)
                                setPositiveButton(R.string.ok) { _, _ ->
                                    onShareDialogConfirm(etView,fragment,data,adapter)
                                }
                                show()
                            }
                        }
                        1 -> {
                            //单机取消分享
                            fragment.presenter!!.sharePlane(data.imei, 2, "")
                            adapter.notifyDataSetChanged()
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        /**
         * Sharing is sent with action code 1 only when the remark is not blank after trimming. A
         * blank remark closes the dialog without sending a request.
         */
        private fun onShareDialogConfirm(etView: EditText, fragment: DroneFragment, data: Plane, adapter: DroneAdapter) {
            val remark = etView.text.toString()
            if (StringUtil.isNotTrimBlank( remark)) {
                fragment.presenter!!.sharePlane(
                    data.imei,
                    1,
                    remark
                )
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * Each holder looks up its views once, and bindNormal reuses them on every bind.
         */
        inner class DroneViewHolder(itemView: View?) : UltimateRecyclerviewViewHolder<Plane>(itemView) {
            val tvId: TextView
            val tvName: TextView
            val tv_download: TextView
            val tv_mark: TextView
            val tv_share: TextView

            init {
                tvId = itemView!!.findViewById(R.id.tv_id)
                tvName = itemView.findViewById(R.id.tv_name)
                tv_download = itemView.findViewById(R.id.tv_download)
                tv_mark = itemView.findViewById(R.id.tv_mark)
                tv_share = itemView.findViewById(R.id.tv_share)
            }
        }

    }
}
