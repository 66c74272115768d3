/*
 * Shows the user's own ground plots, or shared plots near a cached location, as a paged,
 * swipe-refresh grid, and sends plot add, edit, share, password and task-publish requests through
 * a BlockPresenterImpl. Requests start in requestBlocks, which picks the presenter call from
 * isMineMode, the sort spinner position, the cached location and searchKeyword. Results come back
 * through the IBlockView callbacks loadSuccess, loadNoDaraSuccess and loadError, which rebuild the
 * list or drive the host activity's mods. Tapping a row makes that plot selectedItem and loads it
 * on the map; later share and password calls act on that selection. The host activity must be set
 * through newInstance or setActivity before the view is created, because selection, mod lookups
 * and task publishing dereference it.
 */
package com.calmevel.android.project.agriculture.ground

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calmevel.android.project.FlightActivity
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.event.BlockEvent
import com.calmevel.android.project.agriculture.event.GroundListRefreshFinishEvent
import com.calmevel.android.project.agriculture.event.RefreshPlotEvent
import com.calmevel.android.project.agriculture.ground.mods.BaseModActivity
import com.calmevel.android.project.agriculture.ground.mods.MappingMod
import com.calmevel.android.project.agriculture.task.mods.TaskMod
import com.calmevel.android.project.agriculture.task.ui.BaseCompInterface
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.app.user.present.BlockPresenterImpl
import com.calmevel.android.project.http.app.user.view.IBlockView
import com.calmevel.android.project.http.modle.entity.GroundItem
import com.calmevel.android.project.http.util.JsonUtil
import com.calmevel.android.project.map.geotransport.ReferencePoint
import com.calmevel.android.project.tts.BDSpeaker
import com.calmevel.android.project.utils.CommonUtil
import com.calmevel.android.project.utils.DataUtils
import com.calmevel.android.project.utils.InputTools
import com.calmevel.android.project.utils.OSUtil
import com.calmevel.android.project.utils.StringUtil
import com.calmevel.android.project.utils.UnitUtils
import com.calmevel.android.project.view.SimpleGroundSpinner
import com.marshalchen.ultimaterecyclerview.UltimateGridLayoutAdapter
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder
import com.marshalchen.ultimaterecyclerview.grid.BasicGridLayoutManager
import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter
import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout
import com.raltatix.services.android.lib.coordinate.LatLong

import io.reactivex.disposables.Disposable

import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Rows are GroundItem objects. On list pages, index 0 of the data holds a blank GroundItem, added
 * in getListAdapter and again on every first-page server result.
 */
class GroundListComp :BaseListFragment<GroundItem, UltimateRecyclerviewViewHolder<GroundItem>>(), BaseCompInterface ,IBlockView {
    /**
     * Column count for the grid; each orientation branch in getLayoutManager sets it to 1.
     */
    private var spanCount: Int = 1
    /**
     * Host injected by newInstance. Inside this class it shadows Fragment.getActivity(), and it
     * stays null until setActivity runs, so every force-unwrapped use needs newInstance or
     * setActivity to have been called first.
     */
    private var activity: BaseModActivity? = null
    /**
     * Created once on first use and reused, so later calls only change its span count.
     */
    private var gridLayoutManager: BasicGridLayoutManager? = null

    fun setActivity(activity: BaseModActivity?) {
        this.activity = activity
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ground_list
    }

    /**
     * Runs the delayed refreshes from onResume, RefreshPlotEvent and onActivityResult; its queue
     * is cleared in onDestroyView.
     */
    private val handler = Handler()

    /**
     * Holds PAGE_TYPE_LIST or PAGE_TYPE_SEARCH, read from the arguments in onViewCreated. Only
     * list pages get swipe refresh, the search header, the blank first row and loading from
     * initData.
     */
    private var pageType = 0

    /**
     * Trimmed search text sent with every own-plot request. An empty value means no filter, and
     * resetSearch restores it to empty.
     */
    private var searchKeyword = ""

    /**
     * True lists the user's own plots, with paging and swipe actions. False lists shared plots
     * near the cached location, and load-more is ignored in that mode.
     */
    private var isMineMode = true

    /**
     * When true, row taps are ignored and no plot is opened on the map.
     */
    private var selectGround = false

    /**
     * Saved by publishTask so openTaskMod can choose 3D zone setup for values 2 and 3, and 2D
     * setup for any other value.
     */
    private var planeType = 0

    /**
     * 当前选中的地块
     */
    private var selectedItem: GroundItem? = null

    private var createTime: Long = 0

    //最近一次获取的定位坐标
    private var location: LatLong? = null

    /**
     * Sets spanCount for the current orientation and returns the shared BasicGridLayoutManager.
     * onResume and onConfigurationChanged call it again so the existing manager picks up the new
     * span count.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        if (BaseApp.context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Timber.i("landscape")
            spanCount = if (OSUtil.getScreenWidth() < OSUtil.getScreenHeight()) {
                OSUtil.getScreenHeight()
            } else if (OSUtil.getScreenWidth() > OSUtil.getScreenHeight()) {
                OSUtil.getScreenHeight()
            } else {
                OSUtil.getScreenWidth()
            }
            spanCount = 1
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Timber.i("portrait")
            spanCount = 1
        }
        if (gridLayoutManager == null) {
            gridLayoutManager = BasicGridLayoutManager(activity, spanCount, mAdapter)
        }
        gridLayoutManager!!.setSpanCount(spanCount)
        return gridLayoutManager!!
    }

    private var presenter :BlockPresenterImpl? = null

    val listUrv: UltimateRecyclerView
        get() = listuv


    /**
     * After each resume, waits 500 ms, then reapplies the span count, redraws all rows and reloads
     * page 1. This refreshes the list whenever the fragment returns to the front.
     */
    override fun onResume(){
        super.onResume()
        handler.postDelayed(Runnable {
            getLayoutManager()
            mAdapter?.notifyDataSetChanged()
            sendRequestForRefresh()
        }, 500)
    }

    /**
     * Pairs with the unregister call in onDetach. EventBus throws if the same subscriber is
     * registered twice without unregistering in between.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override fun onAttach(args: Any) {
    }

    /**
     * Reads the arguments, creates the presenter and wires the header, sort tabs, spinner and
     * search controls. The arguments must already be set, as newInstance does, or the forced reads
     * throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            val oldGroundMode = it.getMod(GroundMod::class.java)
            oldGroundMode?.setTvNewGround()
        }
        // Created here with Fragment.getActivity(). The fallbacks in addBlock and publishTask
        // instead pass the injected host.
        presenter = BlockPresenterImpl(this, getActivity())
        pageType = arguments!!.getInt("PAGE_TYPE", PAGE_TYPE_LIST)
        selectGround=arguments!!.getBoolean("isSelectGround",false)

        if (pageType == PAGE_TYPE_LIST) {

            listUrv.enableDefaultSwipeRefresh(true)
            listUrv.addOnScrollListener(object : RecyclerView.OnScrollListener() {})

            // Inflated without attaching to the RecyclerView, so UltimateRecyclerView can place it
            // as the list header itself.
            val header = LayoutInflater.from(context).inflate(R.layout.view_listview_searchheader,
                    listUrv.mRecyclerView, false)
            header.findViewById<View>(R.id.rl_search).setOnClickListener { view -> onSearchHeaderClick(view) }
            listUrv.setNormalHeader(header)

        } else {

            listUrv.enableDefaultSwipeRefresh(false)
        }
        listuv.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.ground_all_bg))
        createTime = System.currentTimeMillis()
        // The time tab switches to own plots (true), and the location tab switches to nearby
        // shared plots (false).
        requireView().findViewById<TextView>(R.id.sortByTimeTV).setOnClickListener { v -> changeSortType(true) }
        requireView().findViewById<TextView>(R.id.sortByLocationTV).setOnClickListener { v -> changeSortType(false) }
        // Spinner positions are read in requestBlocks and bindNormal: 0 sorts by time, 1 by
        // distance, and 2 by time with Global.isOffline set.
        val sortTypes = resources.getStringArray(R.array.sorttypes)
        requireView().findViewById<SimpleGroundSpinner>(R.id.spGround).addData(sortTypes)
        requireView().findViewById<Spinner>(R.id.spGround).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Example: the user picks position 1, so isOffline is cleared and requestLocation
            // reloads page 1 sorted by address. This only happens if a location is cached.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                //首次回调只做标记，不发起请求
                if (!spinnerReady) {
                    spinnerReady = true
                } else {
                    when (position) {
                        0 -> {
                            Global.isOffline = false
                            requestBlocks(1)
                        }
                        1 -> {
                            Global.isOffline = false
                            requestLocation()
                        }
                        2 -> {
                            Global.isOffline = true
                            requestBlocks(1)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
		requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { v -> onCloseClick(v) }

        requireView().findViewById<ImageView>(R.id.iv_search_ground).setOnClickListener { v -> showSearchResult(v) }

        requireView().findViewById<ImageView>(R.id.iv_search_close).setOnClickListener { v -> resetSearch(v) }

        // Accepts IME_NULL (such as a hardware Enter) or Done. The keyword is trimmed, so blank
        // input clears the filter, and page 1 is requested.
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                InputTools.HideKeyboard(v)
                searchKeyword = requireView().findViewById<EditText>(R.id.etSearch).text.toString().trim()
                requestBlocks(1)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Reapplies the layout manager so the span count follows the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        listUrv.setLayoutManager(getLayoutManager())
    }

    /**
     * Only list pages load data on their own; search pages wait for an explicit request.
     */
    public override fun initData() {
        if (pageType == PAGE_TYPE_LIST) {
            super.initData()
        }
    }

    /**
     * On list pages, adds the blank first row before wrapping dataList. This matches the row that
     * loadSuccess inserts on each first-page server result.
     */
    public override fun getListAdapter(): easyRegularAdapter<*,  *> {
        if (pageType == PAGE_TYPE_LIST) {
            dataList.add(GroundItem())
        }
        return GroundAdapter(dataList!!)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Drops pending delayed refreshes before the view goes away, because those refreshes touch the
     * list and look up views.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun onSearchHeaderClick(view: View) {

    }

    /**
     * Presenter callback for one page of plots. A null result means server data is absent: in
     * own-plot mode the page comes from presenter.getOffineBlocks(page), and otherwise nothing
     * happens. A non-null result must be a MutableList<GroundItem>. Page 1 replaces the list,
     * clears the selection, posts GroundListRefreshFinishEvent and scrolls to the top. Later pages
     * are appended. Example: page 3 with 15 items sets mPage to 3, so the next load-more asks for
     * page 4.
     */
    override fun loadSuccess(_obj: Any?, page: Int) {
        if (_obj == null) {
            // Skipped once the fragment is no longer added, because list updates and scrolling
            // need a live view.
            if (!isAdded) return
            mPage = page
            if (isMineMode) {
                if (page == 1) {
                    onRefreshFinish(presenter!!.getOffineBlocks(page))
                    // A full reload forgets the old selection, so share and password calls need a
                    // new tap first.
                    selectedItem = null
                    EventBus.getDefault().post(GroundListRefreshFinishEvent())

				listuv.scrollVerticallyToPosition(0)

                } else {
                    onLoadMoreFinish(presenter!!.getOffineBlocks(page))
                }
            }
        } else {
            if (!isAdded) return
            val result: MutableList<GroundItem> = _obj as MutableList<GroundItem>
            mPage = page
            if (page == 1) {
                if (pageType == PAGE_TYPE_LIST) {
                    // Puts the blank first row back, because onRefreshFinish replaces the whole
                    // list.
                    result.add(0, GroundItem())
                }
                onRefreshFinish(result)
                selectedItem = null
                EventBus.getDefault().post(GroundListRefreshFinishEvent())

                listuv.scrollVerticallyToPosition(0)

            } else {
                onLoadMoreFinish(result)
            }
        }
    }

    /**
     * Presenter callback for actions that return no list; the event string selects the follow-up.
     * Removal, disable and share reload page 1. A successful add also closes the wait and ground
     * dialogs and moves mapping on: mapping started from a task exits, editing clears points and
     * then exits, and plain mapping continues. A set password reloads the list, a password error
     * only closes the dialog, and a published task opens the task flow.
     */
    override fun loadNoDaraSuccess(event: String) {
        when (event) {
            BlockEvent.BLOCK_REMOVE, BlockEvent.BLOCK_DISABLE, BlockEvent.BLOCK_SHARE -> {
                sendRequestForRefresh()
            }
            BlockEvent.BLOCK_ADD -> {
                sendRequestForRefresh()
                if (activity != null) {
                    activity!!.hideWaitDialog()
                    activity!!.getMod<GroundMod>(GroundMod::class.java)?.hideGroundDialog()
                    val mappingMod =
                            activity!!.getMod<MappingMod>(MappingMod::class.java)
                    if (mappingMod != null) {
                        val view = mappingMod.getCurrentView()
                        if (view != null) {
                            if (view.isFromTask) {
                                view.exitMapping()
                            } else if (view.isEditGroundMode) {
                                view.clearAllPoint()
                                view.exitMapping()
                            } else {
                                view.notifyContinueToMapping()
                            }
                        }
                    }
                }
            }
            BlockEvent.BLOCK_SHARE_PASSWPRD -> {
                activity?.getMod<GroundMod>(GroundMod::class.java)?.hideGroundDialog()
                sendRequestForRefresh()
            }
            BlockEvent.BLOCK_SHARE_PASSWPRD_ERROR -> {
                activity?.getMod<GroundMod>(GroundMod::class.java)?.hideGroundDialog()
            }
            // Follows publishTask, which stored planeType for openTaskMod.
            BlockEvent.TASK_PUBLISH -> {
                hideDialog()
                openTaskMod()
            }
        }
    }

    /**
     * Shows and speaks the message only while the network is connected; when offline, the message
     * is dropped.
     */
    override fun showToast(result: String) {
        if (CommonUtil.isNetworkConnected(BaseApp.context())) {
            BaseApp.toastShort(result)
            val instance: BDSpeaker? = BDSpeaker.instance
            if (instance != null) {
                instance.push(result, 3)
            }
        }
    }


    override fun loadError(msg: String) {
        loadDataError(msg)
        (activity as FlightActivity).hideWaitDialog()
    }

    /**
     * Lets the base class reset its refresh state, then always reloads page 1 using the current
     * mode, sort and keyword.
     */
    override fun sendRequestForRefresh() {
        super.sendRequestForRefresh()
        requestBlocks(1)
    }

    /**
     * Requests page mPage + 1. mPage only advances when loadSuccess arrives, so repeated calls
     * before then ask for the same page.
     */
    override fun sendRequestForLoadMore() {
        if (isMineMode) {
            super.sendRequestForLoadMore()
            requestBlocks(mPage + 1)
        }
    }

    /**
     * 按当前排序方式请求地块列表
     * @param page
     */
    private fun requestBlocks(page: Int) {
        // Formats the cached fix as "longitude,latitude", or null when no fix has been cached.
        val location =this.location?.let { "${it.longitude},${it.latitude}" }
        // In own-plot mode, positions 0 and 2 sort by time and pass the location only if present.
        // Position 1 sorts by address and sends nothing without a location. Example: with a fix of
        // 120.1,30.2 and position 1, the call is getAllBlock(page, 15, "address", "120.1,30.2",
        // keyword).
        if (isMineMode) {
            var index = 0
            // Falls back to position 0 when the view or spinner is gone.
            if (view?.findViewById<SimpleGroundSpinner>(R.id.spGround) != null) {
                index = requireView().findViewById<Spinner>(R.id.spGround).selectedItemPosition
            }
            if (index == 0 || index == 2) {
                presenter!!.getAllBlock(page, 15, "time", location, searchKeyword)
            } else {
                location?.let { presenter!!.getAllBlock(page, 15, "address", it, searchKeyword) }
            }
        } else {
            // Shared mode sends nothing until a location has been cached.
            location?.let { presenter!!.getAllShare(it, 10.0f, 100, page) }
        }
    }

    /**
     * Passing true switches to own plots: it hides the share button, shows the sort spinner,
     * highlights the time tab and loads page 1. Passing false switches to shared plots: it shows
     * the share button, hides the spinner, highlights the location tab and loads through
     * requestLocation, but all of this happens only when the host is set.
     */
    fun changeSortType(sort: Boolean) {
        if (sort) {
            // Cast to a nullable type, so a null host only skips the share-button step.
            val flight = activity as FlightActivity?
            if (flight != null) {
                val groundMod = flight.getMod<GroundMod>(GroundMod::class.java)
                if (groundMod != null) {
                    groundMod.hideShareButton()
                }
            }
            requireView().findViewById<Spinner>(R.id.spGround).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.sortByLocationTV).setTextColor(resources.getColor(R.color.ground_normal))
            requireView().findViewById<TextView>(R.id.sortByLocationTV).setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.ground_bg))
            requireView().findViewById<TextView>(R.id.sortByTimeTV).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.sortByTimeTV).setBackgroundColor(resources.getColor(R.color.ground_focus))
            isMineMode = sort
            requestBlocks(1)
        } else {
            if (activity != null) {
                val groundMod = activity!!.getMod<GroundMod>(GroundMod::class.java)
                if (groundMod != null) {
                    groundMod.showButtonShare()
                }
                requireView().findViewById<Spinner>(R.id.spGround).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.sortByLocationTV).setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                requireView().findViewById<TextView>(R.id.sortByLocationTV).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.ground_focus))
                requireView().findViewById<TextView>(R.id.sortByTimeTV).setTextColor(ContextCompat.getColor(requireContext(), R.color.ground_normal))
                requireView().findViewById<TextView>(R.id.sortByTimeTV).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.ground_bg))
                isMineMode = sort
                requestLocation()
            }
        }
    }




    /**
     * 组合地块参数，并请求添加或修改地块
     */
    fun addBlock( mGroundItem: GroundItem, isCoverSave: Boolean, area: Double) {
        // Makes the plot the selection, then builds the request fields and submits them. Nothing
        // is sent when the plot has no border points, because the address comes from the first
        // border point as "longitude,latitude". When isCoverSave is true, the existing blockid is
        // edited; when false, a new plot is added.
        selectedItem = mGroundItem
        if (presenter == null) {
            presenter = BlockPresenterImpl(this, activity)
        }
        var address: String? = null
        val point: LatLong
        val borderPoints = mGroundItem.borderPoints
        if (borderPoints.size > 0) {
            val borderPoint = borderPoints[0]
            point = borderPoint.latLngForMap
            address = "" + point.longitude + "," + point.latitude
        }
        // Serializes only @Expose fields. When the first border point has type 0, alt, radius, num
        // and timeInMs are also dropped from every point. Example: a type-0 first point gives
        // border JSON without those four fields, while other types keep them.
        val boardPointsJson = GsonBuilder()
                .setExclusionStrategies(object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        if (borderPoints.size > 0 && borderPoints[0].type == 0) {
                            return (f.name == "alt" || f.name == "radius" || f.name == "num" || f.name == "timeInMs")
                        }
                        return false
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        return false
                    }
                }).excludeFieldsWithoutExposeAnnotation().create().toJson(mGroundItem.borderPoints)
        val groundItemname = mGroundItem.name
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        // Barrier, polygon barrier and reference point use plain serialization limited to @Expose
        // fields.
        val barrierPoints = gson.toJson(mGroundItem.getBarrierPoints())
        val polygonBarrierPoints = gson.toJson(mGroundItem.getPolygonBarrierPoints())
        val lincensePhone = mGroundItem.phone
        val username = mGroundItem.username
        val referencePoint = gson.toJson(mGroundItem.referencePoint)
        val type = mGroundItem.type
        //有界址点时才提交，覆盖保存时修改地块
        if (address != null) {
            if (isCoverSave) {
                presenter!!.editBlock(groundItemname, username, lincensePhone, "" + area,
                        boardPointsJson, barrierPoints, polygonBarrierPoints, referencePoint, mGroundItem.blockid, address)
            } else {
                // addBlock takes the polygon barrier JSON before the barrier JSON, which is the
                // reverse of editBlock, and it takes the address before the reference point.
                presenter!!.addBlock(groundItemname, username, lincensePhone, "" + area, boardPointsJson,
                        polygonBarrierPoints, barrierPoints, address, referencePoint, type)
            }
        }
    }

    /**
     * 组合地块参数，并请求添加或修改地块
     */

    fun addBlock( mGroundItem: GroundItem, area: Double, isEditable: Boolean) {
        // Same flow as the other overload, which is told apart by its (GroundItem, Double,
        // Boolean) parameter order. Here border points go through DataUtils.getGsonBuilder, and
        // the requests use editBlock2 when isEditable is true or addBlock2 when false. Nothing is
        // sent without border points.
        selectedItem = mGroundItem
        if (presenter == null) {
            presenter = BlockPresenterImpl(this, activity)
        }
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val groundItemname = mGroundItem.name
        val barrierPoints = gson.toJson(mGroundItem.getBarrierPoints())
        val polygonBarrierPoints = gson.toJson(mGroundItem.getPolygonBarrierPoints())
        var address: String? = null
        val point: LatLong
        val borderPoints = mGroundItem.borderPoints
        if (borderPoints.size > 0) {
            val borderPoint = borderPoints[0]
            point = borderPoint.latLngForMap
            address = "" + point.longitude + "," + point.latitude
        }
        val boardPointsJson = DataUtils.getGsonBuilder(borderPoints).toJson(mGroundItem.borderPoints)

        val phone = mGroundItem.phone
        val username = mGroundItem.username
        val referencePoint = gson.toJson(mGroundItem.referencePoint)
        val mType = mGroundItem.type
        //有界址点时才提交，编辑状态下修改地块
        if (address != null) {
            if (isEditable) {
                presenter!!.editBlock2(groundItemname, username, phone, "" + area, boardPointsJson,
                        barrierPoints, polygonBarrierPoints, referencePoint, mGroundItem.blockid, address)
            } else {
                presenter!!.addBlock2(groundItemname, username, phone, "" + area, boardPointsJson,
                        polygonBarrierPoints, barrierPoints, address, referencePoint, mType)
            }
        }
    }

    /**
     * 分享地块
     */
    fun shareBlock(content: String?) {
        // Shares the selected plot with the given content and closes the password dialog; it does
        // nothing without a selection. When the host is present it must have a GroundMod
        // installed, since that mod is force-unwrapped.
        if (selectedItem != null) {
            val flight = activity as FlightActivity?
            presenter!!.shareBlock(selectedItem!!.blockid, content)
            if (flight != null) {
                val groundMod = flight.getMod<GroundMod>(GroundMod::class.java)
                groundMod!!.hideSetGroundPswDialog()
            }
        }
    }

    /**
     * 地块密码校验
     * @param password 输入的密码
     */
    fun checkPassword(password: String?) {
        // Needs a selection from goRouteSetting or addBlock; otherwise it does nothing.
        if (selectedItem != null) {
            presenter!!.checkPassword(selectedItem!!.blockid, password)
        }
    }

    val currentActivity: BaseModActivity?
        get() = activity

    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    /**
     * 取消当前选中地块的勾选状态
     */
    fun cancelSelect() {
        // Unchecks the selection and redraws its row, but selectedItem stays set. Afterwards
        // getSelectItem returns null, while curGroundItem still returns the item.
        if (selectedItem != null) {
            selectedItem!!.setCheck(false)
            mAdapter.notifyItemChanged(dataList.indexOf(selectedItem!!))
        }
    }

    val curGroundItem: GroundItem?
        get() = selectedItem

    /**
     * 返回列表中仍处于勾选状态的当前地块
     */
    fun getSelectItem(): GroundItem? {
        // Returns the selection only while an equal item is still in the adapter and still
        // checked; otherwise it returns null.
        if (selectedItem != null) {
            for (item in mAdapter.getObjects()) {
                if (item == selectedItem && selectedItem!!.isCheck) {
                    return selectedItem
                }
            }
        }
        return null
    }

    fun reSetData() {
        sendRequestForRefresh()
    }


    fun hide() {

    }

    fun show() {

    }

    /**
     * 跳转到任务流程进行下一步
     */
    private fun openTaskMod() {
        // Replaces the top mod with TaskMod and shows the task fragment. It then redraws the
        // host's groundItem as zone and route, using 3D for planeType 2 or 3, stores planeType on
        // the item and asks TaskMod to build points. Requires a host that has a groundItem.
        val activity = this.activity
        activity!!.popMod()
        activity.pushMod(TaskMod::class.java)
        (activity as FlightActivity).showFragment(1)
        activity.classType = 1
        val taskMod =
                activity.getMod<TaskMod>(TaskMod::class.java)
        activity.getMapFeature()!!.clearAll()
        if (planeType == 2 || planeType == 3) {
            activity.getMapFeature()!!.init3dZoneAndRoute(activity.groundItem!!, true, 1)
        } else {
            activity.getMapFeature()!!.initZoneAndRoute(activity.groundItem!!, true)
        }
        activity.groundItem!!.planeType = planeType
        taskMod?.makePoints(activity.groundItem)
    }


	/**
	 * 发布任务，有拆分区域时按区域逐个发布
	 */
	fun publishTask(crop: String?, task_name: String, task_user: String?, planeType: Int) {
		// Stores planeType for openTaskMod, then sends one pushTask per zone, or a single task
		// with index 0 when there are no zones. Example: two zones and the name "A" send A(<split
		// label>1) with index 0 and A(<split label>2) with index 1. Nothing is sent if the host
		// has no groundItem.
		this.planeType = planeType
		if (presenter == null) {
			presenter = BlockPresenterImpl(this, activity)
		}
		val groundItem = activity!!.groundItem
		if (groundItem != null) {
			val blockid = groundItem.blockid
			val divisionPoints = groundItem.divisionPoints
			// Every zone's request carries the same division-point JSON; only the zone index
			// differs.
			val split_json = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(divisionPoints)
			if (groundItem.zoneList.size > 0) {
				for (i in 0 until groundItem.zoneList.size) {
					presenter!!.pushTask(groundItem, "" + blockid, crop, "", task_name + "(" + BaseApp.getResString(R.string.split_) + (i + 1) + ")", split_json, task_user, i, planeType)
				}
			} else {
				presenter!!.pushTask(groundItem, "" + blockid, crop, "", task_name, split_json, task_user, 0, planeType)
			}
		}
	}


    /**
     * Binds plot rows that have swipe-out disable and delete buttons; tapping a row selects the
     * plot on the map.
     */
    inner class GroundAdapter(items: MutableList<out GroundItem>?) : UltimateGridLayoutAdapter<GroundItem, GroundAdapter.GroundViewHolder>(items as MutableList<GroundItem>?) {

        /**
         * Time of the last accepted row tap, used for the 500 ms debounce.
         */
        private var lastClickTime: Long = 0

        public override fun getItemCount(): Int {
            return super.getItemCount()
        }

        /**
         * Installs the span lookup only when the manager is a BasicGridLayoutManager, so that
         * manager must be set before the adapter attaches.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val manager = recyclerView.layoutManager
            if (manager is BasicGridLayoutManager) {
                manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        //类型为1的条目占满整行
                        return if (getItemViewType(position) == 1) manager.spanCount else 1
                    }
                })
            }
        }

        override fun withBindHolder(holder: GroundViewHolder, data: GroundItem, position: Int) {}

        override fun getNormalLayoutResId(): Int {
            return R.layout.comp_groundlist_rv_item
        }

        override fun newViewHolder(view: View): GroundViewHolder {

            return GroundViewHolder(view, true)
        }

        // 初始化自定义头部holder
        override fun newHeaderHolder(view: View): GroundViewHolder {
            // Ignores the passed view and inflates a fresh search header whose click handler does
            // nothing.
            val header = LayoutInflater.from(BaseApp.context()).inflate(R.layout.view_listview_searchheader,
                    listuv.mRecyclerView, false)
            header.findViewById<View>(R.id.rl_search).setOnClickListener { }
            return GroundViewHolder(header, false)
        }

        /**
         * Fills the name, the area or type label, the date or distance, the check highlight and
         * the mode-specific fields. Click handlers are set again on every bind because they
         * capture this row's groundItem.
         */
        override fun bindNormal(holder: GroundViewHolder, groundItem: GroundItem, position: Int) {
            var isForbiden = false
            holder.mTvGroundName!!.text = groundItem.name

            // A value of -1 marks an invalid plot, shown in red and not openable. Values 1 and 2
            // show a 3D label, and any other value shows the formatted area.
            val type = DataUtils.judgeBlockType(groundItem)
            when (type) {
                -1 -> {//无效地块
                    isForbiden = true
                    holder.mTvGoundArea!!.text = getString(R.string.invalid_ground)
                    holder.mTvGoundArea!!.setTextColor(Color.RED)
                }
                1 -> {//3D-GPS地块
                    holder.mTvGoundArea!!.text = "3D-GPS"
                    holder.mTvGoundArea!!.setTextColor(Color.WHITE)
                }
                2 -> {//3D-RTK地块
                    holder.mTvGoundArea!!.text = "3D-RTK"
                    holder.mTvGoundArea!!.setTextColor(Color.WHITE)
                }
                else -> {
                    holder.mTvGoundArea!!.text = CommonUtil.getAreaFormat(groundItem.area.toFloat())
                    holder.mTvGoundArea!!.setTextColor(Color.WHITE)
                }
            }

            // Reads the live spinner position. Time positions show ctime. The distance position
            // converts dis, so "2.5" becomes convertKmToMiles(2.5); a missing dis shows N/A.
            if (isMineMode) {
                val index = requireView().findViewById<SimpleGroundSpinner>(R.id.spGround).selectedItemPosition
                if (index == 0 || index == 2) {//显示创建时间
                    holder.mTvDate!!.text = groundItem.ctime
                } else {//按位置排序时显示距离
                    val disText = groundItem.dis
                    if (disText != null) {
                        val dis = disText.toDouble()
                        holder.mTvDate!!.text =
                                UnitUtils.convertKmToMiles(dis)
                    } else {
                        holder.mTvDate!!.text = "N/A"
                    }
                }
            }

            // Every bind sets the background, so a recycled holder never keeps an old highlight.
            if (groundItem.isCheck) {
                holder.itemView.setBackgroundColor(Color.parseColor("#997ED31E"))
            } else {
                holder.itemView.setBackgroundColor(BaseApp.context().resources.getColor(R.color.transparent))
            }

            // Own plots can be swiped to reach disable and delete. Shared plots cannot be swiped,
            // and they show the phone in the username field and the username in the date field.
            if (isMineMode) {
                holder.tvUsername!!.setVisibility(View.GONE)
                holder.recyclerviewSwipe!!.setSwipeEnabled( true)
            } else {
                holder.recyclerviewSwipe!!.setSwipeEnabled( false)
                holder.tvUsername!!.setVisibility(View.VISIBLE)

                val phone = groundItem.phone
                val username = groundItem.username
                holder.tvUsername!!.text = phone ?: ""
                holder.mTvDate!!.text = username ?: ""
            }


            // Taps are ignored in selection mode and for invalid plots. Otherwise, a tap within
            // 500 ms of the last accepted tap only shows a tip. Example: taps at 0 ms and 300 ms
            // open the plot once, and a tap at 800 ms opens it again. Because lastClickTime starts
            // at 0, the first tap always passes.
            holder.ll_item!!.setOnClickListener { v ->
                if (!selectGround && !isForbiden) {
                    //防止短时间内重复点击
                    if (System.currentTimeMillis() - lastClickTime >= 500) {
                        goRouteSetting(groundItem)
                        (currentActivity as FlightActivity).showCompass()
                        lastClickTime = System.currentTimeMillis()
                    } else {
                        BaseApp.toastShort(BaseApp.getResString(R.string.notice_click_tip))
                    }
                }
            }

            // Disable and delete close the swipe and reload page 1 straight away.
            holder.btnDisable!!.setOnClickListener { v ->
                presenter!!.disableBlock(groundItem.blockid)
                holder.recyclerviewSwipe!!.close()
                sendRequestForRefresh()
            }


            holder.btnDelete!!.setOnClickListener {
                presenter!!.removeBlock(groundItem.blockid)
                holder.recyclerviewSwipe!!.close()
                sendRequestForRefresh()
            }
        }

        /**
         * Looks up all row views once. itemView must not be null and must contain
         * recyclerview_swipe, which is set to pull out from the right edge.
         */
        inner class GroundViewHolder(itemView: View?, isItem: Boolean) : UltimateRecyclerviewViewHolder<GroundItem>(itemView) {
            var mTvDate: TextView? = null
            var tvUsername: TextView? = null
            var mTvGoundArea: TextView? = null
            var mTvGroundName: TextView? = null
            var ll_item: LinearLayout? = null
            var btnDisable: Button? = null
			var btnDelete: Button? = null
            var recyclerviewSwipe: SwipeLayout? = null

            init {
                mTvDate = itemView!!.findViewById(R.id.tv_date)
                tvUsername = itemView.findViewById(R.id.tv_username)
                mTvGoundArea = itemView.findViewById(R.id.tv_gound_area)
                mTvGroundName = itemView.findViewById(R.id.tv_ground_name)
                ll_item = itemView.findViewById(R.id.ll_item)
                btnDisable = itemView.findViewById(R.id.btnDisable)
                btnDelete = itemView.findViewById(R.id.btnDelete)
                recyclerviewSwipe = itemView.findViewById(R.id.recyclerview_swipe)

                // 从右侧拉出
                recyclerviewSwipe!!.setDragEdge(SwipeLayout.DragEdge.Right)

                recyclerviewSwipe!!.setShowMode(SwipeLayout.ShowMode.PullOut);
            }

            /**
             * bindNormal sets the background again on each bind, replacing this colour.
             */
            override fun onItemSelected() {
                itemView.setBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.item_color))
            }

            override fun onItemClear() {
                itemView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    /**
     * Runs doRefrsh on the main thread 100 ms later through the handler, so onDestroyView can
     * cancel it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RefreshPlotEvent?) {
        handler.postDelayed({ doRefrsh() }, 100)
    }


	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only a successful REQUEST_ADD_CODE result refreshes, 500 ms later.
		if (requestCode == REQUEST_ADD_CODE && resultCode == Activity.RESULT_OK) {
			handler.postDelayed({ doRefrsh() }, 500)
		}
	}

    companion object {

		/**
		 * Values for the PAGE_TYPE argument. Only PAGE_TYPE_LIST is ever tested, so any other
		 * value behaves as a search page.
		 */
		const val PAGE_TYPE_LIST = 1
		const val PAGE_TYPE_SEARCH = 2

		const val REQUEST_ADD_CODE = 1

        /**
         * Stores the page type and selection flag in the arguments, which survive fragment
         * recreation. It also injects the host as a plain field, which does not survive recreation
         * and has to be set again afterwards.
         */
        @JvmStatic
        fun newInstance(pageType: Int, isSelectGround: Boolean,activity: BaseModActivity): GroundListComp {
            val fragment = GroundListComp()
            val bundle = Bundle()
            bundle.putInt("PAGE_TYPE", pageType)
            bundle.putBoolean("isSelectGround",isSelectGround)
            fragment.arguments = bundle
            fragment.setActivity(activity)
            return fragment
        }
    }


    /**
     * 选中地块并在地图上加载
     */
    fun goRouteSetting(groundItem: GroundItem){
        // Unchecks the previous selection, closes SplitGroundMod and MappingMod, hides the bottom
        // bar, parses the reference point, loads the plot into the host and shows buttons for its
        // type and mode. Finally it marks this plot checked and selected. Example: an own plot
        // judged type 2 gets show3dButtons(2), and a shared plot always gets showShareButtons.
        if (selectedItem != null) {
            selectedItem!!.setCheck(false)
            mAdapter.notifyItemChanged(dataList.indexOf(selectedItem!!))
        }
        val splitMod = activity!!.getMod<SplitGroundMod>(SplitGroundMod::class.java)
        if (splitMod != null) {
            activity!!.removeMod(splitMod)
        }
        val mappingMod = activity!!.getMod<MappingMod>(MappingMod::class.java)
        if (mappingMod != null) {
            mappingMod.onBack()
            activity!!.removeMod(mappingMod)
        }
        activity!!.hideBottom()
        //将referencepoint转化为实体类
        val referencepoint = groundItem.referencepoint
        if (!StringUtil.isTrimBlank(referencepoint)) {
            // Removes the quotes around embedded objects and unescapes inner quotes so the string
            // parses: a stored value of "{\"k\":1}", quotes included, becomes {"k":1}.
            val points =
                    referencepoint.replace("\"{", "{").replace("}\"", "}").replace("\\\"", "\"")
            groundItem.referencePoint = JsonUtil.json2Obj(points, ReferencePoint::class.java)
        }
        activity!!.initGround(groundItem)
        val groundMod = activity!!.getMod<GroundMod>(GroundMod::class.java)
        if (groundMod != null) {
            if (isMineMode) {
                val type = DataUtils.judgeBlockType(groundItem)
                if (type == 1 || type == 2) {//3D-GPS或3D-RTK
                    groundMod.show3dButtons(type)
                } else {
                    groundMod.showButtons()
                }
            } else {
                groundMod.showShareButtons()
            }
        }
        Global.isEditable = false
        selectedItem = groundItem
        selectedItem!!.setCheck(true)
        mAdapter.notifyItemChanged(dataList.indexOf(selectedItem!!))
    }


    /**
     * Never reset, so only the first spinner callback per fragment instance is skipped.
     */
    private var spinnerReady = false

    private fun onCloseClick(view: View) {
        if (activity is FlightActivity) {
            (activity as FlightActivity).hideAllFragment()
        }
    }

    /**
     * Only switches from the search panel to the result panel; the search itself runs from the
     * editor action.
     */
    private fun showSearchResult(view: View) {
        requireView().findViewById<RelativeLayout>(R.id.parentSearch).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.parentResult).visibility = View.VISIBLE
    }

    /**
     * Shows the search panel again, clears the keyword and reloads page 1 without a filter.
     */
    private fun resetSearch(view: View) {
        requireView().findViewById<RelativeLayout>(R.id.parentSearch).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.parentResult).visibility = View.GONE
        searchKeyword = ""
        requestBlocks(1)
    }

    /**
     * Uses the fix cached in aPiData. If none is cached, location and the list stay unchanged and
     * no request is sent.
     */
    fun requestLocation() {
        //获取缓存中保存的location
        val point = aPiData.latLong
        if (point != null) {
            location = point
            requestBlocks(1)
        }
    }
}
