/*
 * Drives the plot workflow on top of FlightActivity as an inflated view: it switches which action
 * buttons are visible for each screen state, opens dialogs for picking a mapping mode, publishing
 * a task, saving or sharing a plot and setting a share password, and passes the results to the
 * activity's groundListComp or pushes MappingMod or SplitGroundMod. onAttach inflates the layout
 * and binds the buttons, which also caches the map fragment, so it must run before onResume
 * registers this view as the map click listener. mappingType is shared state: show3dButtons sets
 * it, showButtons and resetToNewGround clear it, and the mode and task dialogs read it.
 */
package com.calmevel.android.project.agriculture.ground

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.calmevel.android.project.FlightActivity
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.mods.MappingMod
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.bean.GroundType
import com.calmevel.android.project.maps.DPMap
import com.calmevel.android.project.maps.fragments.FlightMapFragment
import com.calmevel.android.project.view.ControlLayout
import com.calmevel.android.project.view.MapDialogFragment
import com.calmevel.android.project.view.WhiteColorSpinner
import com.calmevel.android.project.view.dialog.UniDialog
import com.raltatix.services.android.lib.coordinate.LatLong
import org.britevel.services.android.impl.communication.model.Global

/**
 * Handles clicks from its own buttons and map clicks; the map clicks are only passed on to the
 * cached map fragment.
 */
class GroundMod : BaseMod<FlightActivity>, View.OnClickListener, DPMap.OnMapClickListener {
    /**
     * Set in bindButtons; onResume and onMapClick assert it is non-null, so they fail if
     * bindButtons has not run.
     */
    private var mapFragment: FlightMapFragment? = null
    /**
     * The dialog fields are replaced each time a dialog is shown; the fields keep the latest
     * instance so the hide methods can dismiss it from outside.
     */
    private var saveShareDialog: UniDialog? = null
    private var sharePasswordDialog: UniDialog? = null
    private var taskDialog: UniDialog? = null
    // 上次点击保存的时间
    private var lastSaveClickTime = 0L
    // 上次点击编辑地块的时间
    private var lastEditClickTime = 0L
    // 上次点击任务的时间
    private var lastTaskClickTime = 0L
    // 作业类型，由 show3dButtons 传入
    private var mappingType = 0

    //显示作业模式选择界面
    private fun showSelectMappingModDialog() {
        // A new dialog is built on each call, so its GroundType and listener start fresh every
        // time.
        val fragment = MapDialogFragment()
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        // Shared by every callback of this dialog; only the fields set by the callback that fires
        // are filled before it is sent on.
        val groundType = GroundType()
        fragment.setRouteType(mappingType)
        fragment.setMappingSelectListener(object : MapDialogFragment.MappingSelectListener {
            override fun onGPSMod(model: Int) {}
            // Model 1 or 2 maps to route_type 1 and any other model to 0. applyRouteType may then
            // overwrite it: for example, model 2 with selctionItemId 0 ends with route_type 0.
            override fun onRTKMod(model: Int) {
                when (model) {
                    1, 2 -> {
                        groundType.route_type = 1
                    }
                    else -> groundType.route_type = 0
                }
                applyRouteType(fragment, groundType)
                // ground_type is set after the route type and differs per callback: RTK 2, FCC 1,
                // manual 4, external GPS 0. onGPSMod sets nothing and leaves the dialog open.
                groundType.ground_type = 2
                openMappingMod(groundType, fragment)
            }

            override fun onFCCMod(model: Int) {
                when (model) {
                    1, 2 -> {
                        groundType.route_type = 1
                    }
                    else -> groundType.route_type = 0
                }
                applyRouteType(fragment, groundType)
                groundType.ground_type = 1
                openMappingMod(groundType, fragment)
            }

            override fun onManualMod(model: Int) {
                when (model) {
                    1, 2 -> {
                        groundType.route_type = 1
                    }
                    else -> groundType.route_type = 0
                }
                applyRouteType(fragment, groundType)
                groundType.ground_type = 4
                openMappingMod(groundType, fragment)
            }

            override fun onDismiss() {
                // Restores the compass that the edit-plot click hides.
                attachActivity!!.showCompass()
                fragment.dismiss()
            }

            override fun onExternalGpsMod(model: Int) {
                when (model) {
                    1, 2 -> {
                        groundType.route_type = 1
                    }
                    else -> groundType.route_type = 0
                }
                applyRouteType(fragment, groundType)
                groundType.ground_type = 0
                openMappingMod(groundType, fragment)
            }
        })
        fragment.show(attachActivity!!.supportFragmentManager, "123")
    }

    // 按对话框中选中的项覆盖航线类型
    private fun applyRouteType(fragment: MapDialogFragment, groundType: GroundType) {
        // Only selections 0 and 1 override; any other id keeps the route_type derived from the
        // model.
        when (fragment.selctionItemId) {
            0 -> groundType.route_type = 0
            1 -> groundType.route_type = 1
        }
    }

    private fun openMappingMod(groundType: GroundType, fragment: MapDialogFragment) {
        // Pushes MappingMod, then sends the filled GroundType under the "mappingType" key, then
        // closes the dialog and hides the activity's fragments.
        attachActivity!!.pushMod(MappingMod::class.java)
        attachActivity!!.partialCommunication.invokeFunction("mappingType", groundType)
        fragment.dismiss()
        attachActivity!!.hideAllFragment()
    }

    //显示任务分配dialog
    private fun showTaskDialog() {
        // Confirm only dismisses after every check passes; a failed check shows a toast and keeps
        // the dialog open for correction.
        taskDialog = UniDialog(context, R.layout.view_task_distribution)
        taskDialog!!.setCanceledOnTouchOutside(true)
        taskDialog!!.setCancelable(true)
        val simpleSpinner = taskDialog!!.findViewById<WhiteColorSpinner>(R.id.simple_spinner)
        val temp = resources.getStringArray(R.array.crops)
        simpleSpinner.addData(temp)
        val routeTypeSpinner = taskDialog!!.findViewById<WhiteColorSpinner>(R.id.spinner_route_type)
        val routeTypes = resources.getStringArray(R.array.category)
        routeTypeSpinner.addData(routeTypes)
        val etTaskName = taskDialog!!.findViewById<EditText>(R.id.et_task_name)
        val etTaskUser = taskDialog!!.findViewById<EditText>(R.id.et_task_user)
        // Preselects route-type index 2 when mappingType is 1 or 2, otherwise index 0, which
        // matches the rules checked on confirm.
        when (mappingType) {
            1, 2 -> routeTypeSpinner.setSelection(2)
            else -> routeTypeSpinner.setSelection(0)
        }
        // Prefills the task name from the selected plot when there is one; the name field stays
        // empty otherwise.
        val ground = attachActivity?.groundItem
        ground?.getName()?.let { etTaskName.setText(it) }
        taskDialog!!.findViewById<View>(R.id.dialog_tv_confirm)
                .setOnClickListener {
                    // The crop name is read from the same array the spinner was filled with, so
                    // the index lines up.
                    val cropName = temp[simpleSpinner.selectedItemPosition]
                    var typeIndex = routeTypeSpinner.selectedItemPosition
                    val taskName = etTaskName.text.trim().toString()
                    val taskUser = etTaskUser.text.trim().toString()
                    // When mappingType is 1 or 2, only index 2 is accepted; for any other type,
                    // index 2 is rejected.
                    when (mappingType) {
                        1, 2 -> when (typeIndex) {
                            2 -> {
                            }
                            else -> { //不合法选项，将进行Toast弹窗
                                BaseApp.toastShort(R.string.task_type_disable)
                                return@setOnClickListener
                            }
                        }
                        else -> {
                            if (typeIndex == 2) {
                                BaseApp.toastShort(R.string.task_disable)
                                return@setOnClickListener
                            }
                        }
                    }
                    if (TextUtils.isEmpty(taskName)) {
                        BaseApp.toastShort(R.string.task_name_empty)
                        return@setOnClickListener
                    }
                    // After the checks the index is remapped for these types: mappingType 1 sends
                    // 2 and mappingType 2 sends 3. For example, with mappingType 2 and the spinner
                    // at 2, publishTask gets 3; other types send the spinner index unchanged.
                    if (mappingType == 1) {
                        typeIndex = 2
                    } else if (mappingType == 2) {
                        typeIndex = 3
                    }
                    attachActivity!!.groundListComp!!.publishTask(cropName, taskName, taskUser, typeIndex)
                    taskDialog!!.dismiss()
                }
        taskDialog!!.findViewById<View>(R.id.dialog_tv_cancel)
                .setOnClickListener { taskDialog!!.dismiss() }
        taskDialog!!.show()
    }

    //显示保存分享dialog
    private fun showSaveShareDialog() {
        // Confirm passes a non-empty trimmed name to checkPassword but does not close this dialog;
        // hideGroundDialog closes it from outside.
        saveShareDialog = UniDialog(context, R.layout.view_save_share_ground)
        saveShareDialog!!.setCanceledOnTouchOutside(true)
        saveShareDialog!!.setCancelable(true)
        val etSaveShare = saveShareDialog!!.findViewById<EditText>(R.id.et_group_name)
        saveShareDialog!!.findViewById<View>(R.id.dialog_tv_confirm)
                .setOnClickListener {
                    val name = etSaveShare.text.trim().toString()
                    if (TextUtils.isEmpty(name)) {
                        BaseApp.toastShort(R.string.set_share_password)
                        return@setOnClickListener
                    }
                    attachActivity!!.groundListComp!!.checkPassword(name)
                }
        saveShareDialog!!.findViewById<View>(R.id.dialog_tv_cancel)
                .setOnClickListener { saveShareDialog!!.dismiss() }
        saveShareDialog!!.show()
    }

    /**
     * Does nothing if the save dialog was never created; otherwise it dismisses the last instance.
     */
    fun hideGroundDialog() {
        if (saveShareDialog != null) {
            saveShareDialog!!.dismiss()
        }
    }

    //显示设置共享密码dialog
    private fun showSetSharePasswordDialog() {
        sharePasswordDialog = UniDialog(context, R.layout.view_set_share_psw)
        sharePasswordDialog!!.setCanceledOnTouchOutside(true)
        sharePasswordDialog!!.setCancelable(true)
        val etSharePassword = sharePasswordDialog!!.findViewById<EditText>(R.id.et_group_name)
        sharePasswordDialog!!.findViewById<View>(R.id.dialog_tv_confirm)
                .setOnClickListener {
                    // The empty check uses the trimmed text, but the length limit counts the raw
                    // text, so surrounding spaces count toward the 8 characters: "abcdefgh " is
                    // rejected although its trimmed form has 8.
                    val password = etSharePassword.text.trim().toString()
                    if (TextUtils.isEmpty(password)) {
                        BaseApp.toastShort(R.string.input_share_password)
                    } else if (etSharePassword.text.length > 8) {
                        BaseApp.toastShort(R.string.ground_psw_limit, 50, 0)
                    } else {
                        attachActivity!!.groundListComp!!.shareBlock(password)
                    }
                    // The dialog closes in every branch, so on invalid input the user gets a toast
                    // and must reopen the dialog.
                    sharePasswordDialog!!.dismiss()
                }
        sharePasswordDialog!!.findViewById<View>(R.id.dialog_tv_cancel)
                .setOnClickListener { sharePasswordDialog!!.dismiss() }
        sharePasswordDialog!!.show()
    }

    /**
     * Does nothing if the password dialog was never created.
     */
    fun hideSetGroundPswDialog() {
        if (sharePasswordDialog != null) {
            sharePasswordDialog!!.dismiss()
        }
    }

    // 重置界面到地块新建界面
    private fun resetToNewGround() {
        // Hides every plot action, shows only the new-plot button, clears the map drawing and the
        // list selection, and resets mappingType to the default.
        findViewById<ControlLayout>(R.id.tv_edit_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_cancel).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_split_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_task_upload).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_share_ground).visibility = GONE
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.VISIBLE
        attachActivity!!.getMapFeature().clearAll()
        // 清除地块的选中状态
        attachActivity!!.groundListComp!!.cancelSelect()
        attachActivity!!.showBottom()
        mappingType = 0
    }

    /**
     * After the plot list reloads, the map and selection are cleared, the activity's plot is reset
     * with null, and the buttons return to the new-plot state.
     */
    fun groundListRefreshFinishEvent() {
        attachActivity!!.getMapFeature().clearAll()
        val groundComp = attachActivity!!.groundListComp
        groundComp?.cancelSelect()
        //更新地块选择
        attachActivity!!.initGround(null)
        showButtonShare()
    }

    /**
     * Leaves the other action buttons as they are; it only swaps save for new-plot.
     */
    fun hideShareButton() {
        findViewById<ControlLayout>(R.id.tv_save_ground).visibility = GONE
        findViewById<TextView>(R.id.tv_new_ground).visibility = VISIBLE
    }

    //编辑分享地块
    fun showShareButtons() {
        // Shows only the save button, for editing a shared plot.
        findViewById<ControlLayout>(R.id.tv_save_ground).visibility = VISIBLE
        findViewById<ControlLayout>(R.id.tv_cancel).visibility = GONE
        findViewById<ControlLayout>(R.id.tv_split_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_edit_ground).visibility = GONE
        findViewById<ControlLayout>(R.id.tv_task_upload).visibility = GONE
        findViewById<TextView>(R.id.tv_new_ground).visibility = GONE
        findViewById<ControlLayout>(R.id.tv_share_ground).visibility = GONE
    }

    //显示3d作业的按钮
    fun show3dButtons(type: Int) {
        // Stores the type for the task dialog before switching to the job buttons. Split and save
        // are hidden; the share button keeps its current visibility.
        mappingType = type
        findViewById<ControlLayout>(R.id.tv_cancel).visibility = View.VISIBLE
        findViewById<ControlLayout>(R.id.tv_split_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_edit_ground).visibility = View.VISIBLE
        findViewById<ControlLayout>(R.id.tv_task_upload).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_save_ground).visibility = View.GONE
    }

    fun hideSplitGround() {
        // Only hides these three; cancel and task upload are left as they are.
        findViewById<ControlLayout>(R.id.tv_edit_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_split_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_share_ground).visibility = GONE
    }

    fun showButtons() {
        // Same as show3dButtons with the default type, except the split button is not touched.
        mappingType = 0
        findViewById<ControlLayout>(R.id.tv_cancel).visibility = View.VISIBLE
        findViewById<ControlLayout>(R.id.tv_edit_ground).visibility = View.VISIBLE
        findViewById<ControlLayout>(R.id.tv_task_upload).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_save_ground).visibility = View.GONE
    }

    fun showButtonShare() {
        // Shows only the new-plot button; same visibility set as resetToNewGround but without
        // clearing state.
        findViewById<ControlLayout>(R.id.tv_cancel).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_split_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_edit_ground).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_task_upload).visibility = View.GONE
        findViewById<ControlLayout>(R.id.tv_share_ground).visibility = View.GONE
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.VISIBLE
        findViewById<ControlLayout>(R.id.tv_save_ground).visibility = View.GONE
    }

    fun setTvNewGround() {
        findViewById<TextView>(R.id.tv_new_ground).visibility = View.VISIBLE
    }

    override fun onAttach() {
        // The layout is inflated into this view first, because bindButtons looks up its ids.
        inflate(context, R.layout.view_groundmod, this)
        bindButtons()
    }

    override fun onDetach() {}
    /**
     * Save, task and edit clicks are ignored within 500 ms of the last accepted one, so a double
     * tap cannot open two dialogs.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_save_ground ->
                if (System.currentTimeMillis() - lastSaveClickTime >= 500) {
                    showSaveShareDialog()
                    lastSaveClickTime = System.currentTimeMillis()
                }
            R.id.tv_cancel -> {
                resetToNewGround()
            }
            R.id.tv_new_ground -> {
                // Marks the next mapping session as a new plot; the edit branch below sets it to
                // true instead.
                Global.isEditable = false
                showSelectMappingModDialog()
            }
            R.id.tv_task_upload -> if (System.currentTimeMillis() - lastTaskClickTime >= 500) {
                showTaskDialog()
                lastTaskClickTime = System.currentTimeMillis()
            }
            R.id.tv_edit_ground -> if (System.currentTimeMillis() - lastEditClickTime >= 500) {
                // Without a selected plot the edit click does nothing, but the timestamp is still
                // updated, so the debounce still applies.
                if (attachActivity!!.groundItem != null) {
                    showSelectMappingModDialog()
                    Global.isEditable = true
                    attachActivity!!.hideCompass()
                }
                lastEditClickTime = System.currentTimeMillis()
            }
            R.id.tv_split_ground -> {
                attachActivity!!.hideAllFragment()
                attachActivity!!.pushMod(SplitGroundMod::class.java)
            }
            R.id.tv_share_ground -> showSetSharePasswordDialog()
            R.id.tv_set_psw ->
                //设置地块分享
                showSetSharePasswordDialog()
        }
    }

    override fun onBack(): Boolean {
        // Pops this mod and returns false.
        attachActivity!!.popMod()
        return false
    }

    override fun onMapClick(point: LatLong?) {
        // Asserts that both the point and the cached fragment are non-null; a null point throws
        // here.
        mapFragment!!.onMapClick(point!!)
    }

    override fun onResume() {
        super.onResume()
        // Registers again on each resume, so map clicks return to this view after another listener
        // takes over.
        mapFragment!!.setOnMapClickListener(this)
    }

    private fun bindButtons() {
        // Cached for onResume and onMapClick.
        mapFragment = attachActivity!!.getMapFeature()
        findViewById<ControlLayout>(R.id.tv_share_ground).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_new_ground).setOnClickListener(this)
        findViewById<ControlLayout>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<ControlLayout>(R.id.tv_task_upload).setOnClickListener(this)
        findViewById<ControlLayout>(R.id.tv_save_ground).setOnClickListener(this)
        findViewById<ControlLayout>(R.id.tv_edit_ground).setOnClickListener(this)
        findViewById<ControlLayout>(R.id.tv_split_ground).setOnClickListener(this)
        findViewById<View>(R.id.tv_set_psw).setOnClickListener(this)
    }

    /**
     * All three constructors delegate to BaseMod; setup happens in onAttach, not here.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
