/*
 * A device page that opens other screens from its cards, gated on login and on the stored group
 * id, and shows the no-fly unlock state on the llPlaneRelease card. The presenter fetches the
 * no-fly status with the drone firmware at three points: when the view is set up, when the
 * fragment is shown again, and when NoFlyActivity returns. loadSuccess updates the card and, for
 * status "0", writes the server's unlock time into the drone's NOFLY_UNLOCK parameter. String
 * events from EventBus do the rest: write results reread that parameter onto the card, and
 * connection, timeout and import/export events go to ToolActivity when it is on top. MsgData
 * results put a message-count badge on the account icon.
 */
package com.calmevel.android.project.agriculture.plane.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.BaseFragment
import com.calmevel.android.project.agriculture.main.ui.UserPageActivity
import com.calmevel.android.project.agriculture.plane.ui.activity.NoFlyActivity
import com.calmevel.android.project.agriculture.plane.ui.activity.PlaneAddActivity
import com.calmevel.android.project.agriculture.plane.ui.activity.PlaneListActivity
import com.calmevel.android.project.agriculture.plane.ui.activity.ShortBandActivity
import com.calmevel.android.project.agriculture.plane.ui.activity.ToolActivity
import com.calmevel.android.project.agriculture.user.ui.PointModeActivity
import com.calmevel.android.project.agriculture.user.ui.ProductActivity
import com.calmevel.android.project.base.AppManager
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.app.user.present.CommonPresenterImpl
import com.calmevel.android.project.http.app.user.view.IUserView
import com.calmevel.android.project.http.modle.entity.MsgData
import com.calmevel.android.project.http.modle.entity.NoFlyStatus
import com.calmevel.android.project.tts.BDSpeaker
import com.calmevel.android.project.utils.AppUtils
import com.calmevel.android.project.utils.ParamsUtil
import com.calmevel.android.project.view.CardUserView
import com.calmevel.android.project.view.signal.BadgeView
import com.raltatix.services.android.lib.drone.property.DroneStatus
import com.raltatix.services.android.lib.drone.property.Parameter
import io.reactivex.disposables.Disposable
import org.britevel.services.android.impl.communication.model.Global
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.Locale

class FragmentDevice : BaseFragment(), IUserView, View.OnClickListener {

    /**
     * Created in initView. Later calls use !!, so initView must run before onActivityResult or
     * onHiddenChanged reach it.
     */
    private var presenter: CommonPresenterImpl? = null

    /**
     * Given its target view only when a MsgData result arrives, so no badge shows before the first
     * message count.
     */
    private var badgeView :BadgeView ?=null

    /**
     * Cleared before each write, so only noFlyParam is ever sent.
     */
    private val pendingParams = mutableListOf<Parameter>()
    /**
     * One shared instance whose value is overwritten before every write.
     */
    private val noFlyParam = Parameter("NOFLY_UNLOCK")


    companion object {
    }

    /**
     * Disposables created by the presenter are handed to BaseFragment's addSubscription.
     */
    override fun addRxSubscription(subscription: Disposable) {
        addSubscription(subscription)
    }

    // The unlock time is stored in the parameter as the bit pattern of an int
    private fun updateNoFlyUnlockTime(){
        // If the parameters or NOFLY_UNLOCK are not available, the card keeps its current title.
        val p = ParamsUtil.getParameters(drone)
        if (p != null) {
            val i = p.getParameter("NOFLY_UNLOCK")
            i?.let {
                val value = i.value
                // Rounds to a whole number with Locale.ROOT, so the decimal separator is always
                // '.' and toFloat can parse it; for example 12.6 becomes "13".
                val nfu = String.format(Locale.ROOT,"%.0f",value)
                // The float's raw bits are read as an int, and that int's decimal text is what
                // AppUtils.getStrTime formats for the card.
                val l = java.lang.Float.floatToIntBits(nfu.toFloat())
                val time = l.toString()
                requireView().findViewById<CardUserView>(R.id.llPlaneRelease).setWarnTitle(AppUtils.getStrTime(time))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: String?) {
        // Every event is dropped unless Global.isMain is true; onHiddenChanged sets it when this
        // fragment becomes visible.
        if (Global.isMain){

            event?.let {
                when (it) {
                    "com.raltatix.services.android.lib.attribute.event.HEARTBEAT_TIMEOUT", "com.raltatix.services.android.lib.attribute.event.STATE_DISCONNECTED" -> {
                        val topActivity = AppManager.getInstance().topActivity
                        if (topActivity is ToolActivity) {
                            topActivity.onDisConnected()
                        }
                    }
                    "com.raltatix.services.android.lib.attribute.event.TASK_HEART","com.raltatix.services.android.lib.attribute.event.HEART_NORMAL" -> {
                        onConnected()
                    }
                    "0x09"->{
                        Timber.e("写入成功")
                        if (drone != null) {
                            updateNoFlyUnlockTime()
                        }
                    }
                    "0x10"->{
                        if (drone != null) {
                            updateNoFlyUnlockTime()
                        }
                    }
                    "0x08"->{
                        Timber.e("超时")
                        val topActivity = AppManager.getInstance().topActivity
                        if (topActivity is ToolActivity) {
                            topActivity.setContent(getString(R.string.timeout))
                        }
                    }
                    "0x14" -> {
                        BDSpeaker.instance?.push(getString(R.string.export_data_success),3)
                    BaseApp.toastShort(R.string.export_data_success)

                    val topActivity = AppManager.getInstance().topActivity
                    if (topActivity is ToolActivity) {
                        topActivity.setContent(getString(R.string.export_data_success))
                    }
                }
                    "0x15" -> {
                        BDSpeaker.instance?.push(getString(R.string.import_data_success),3)
                        BaseApp.toastShort(R.string.import_data_success)
                        val topActivity = AppManager.getInstance().topActivity
                        if (topActivity is ToolActivity) {
                            topActivity.setContent(getString(R.string.import_data_success))
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards the connected state to ToolActivity only when it is the top activity.
     */
    private fun onConnected() {
        val topActivity = AppManager.getInstance().topActivity
        if (topActivity is ToolActivity) {
            topActivity.onConnected()
        }
    }

    override fun initView(view: View?) {
        super.initView(view)
        // The presenter reports back to this fragment as IUserView, so its results arrive in
        // loadSuccess.
        presenter = CommonPresenterImpl(this, context)
        // The no-fly status is requested only while connected, using the firmware from the
        // DRONESTATUS attribute.
        if (drone.isConnected){
            presenter!!.getNoFlyStatus(drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firemware)
        }
        badgeView = BadgeView(context)
        badgeView?.setBadgeGravity(Gravity.RIGHT)
        badgeView?.setBadgeMargin(0,0,2,0)
        // Registered here and unregistered in onDestroyView; the event handler works only between
        // these two calls.
        EventBus.getDefault().register(this)
    }

    override fun loadSuccess(data: Any) {
        if (data is NoFlyStatus) {
            val noFlyStatus: NoFlyStatus = data
            // A null status returns early and leaves the card unchanged.
            val code: String = noFlyStatus.getNoflystatus() ?: return
            // Any code other than 1 shows nofly_state_6, whatever the status string says.
            if (noFlyStatus.getCode() == 1) {
                when (code) {
                    "0" -> {
                        requireView().findViewById<CardUserView>(R.id.llPlaneRelease).setWarnTitle(BaseApp.getResString(R.string.nofly_state_2))
                        if (drone.isConnected) {
                            pendingParams.clear()
                            // Integer.valueOf throws if noflytime is not a decimal int. The int's
                            // bits are read as a float, so 1065353216 becomes 1.0f.
                            val time = Integer.valueOf(noFlyStatus.getNoflytime())
                            val noflyUnlock: Float = java.lang.Float.intBitsToFloat(time)
                            noFlyParam.value = noflyUnlock.toDouble()
                            pendingParams.add(noFlyParam)
                            // The write happens only when the drone is connected; the "0x09" and
                            // "0x10" events later reread the value onto the card.
                            ParamsUtil.writeP(pendingParams, drone)
                        }
                    }
                    "1" -> {
                        requireView().findViewById<CardUserView>(R.id.llPlaneRelease).setWarnTitle(BaseApp.getResString(R.string.nofly_state_5))
                    }
                    "2" -> {
                        requireView().findViewById<CardUserView>(R.id.llPlaneRelease).setWarnTitle(BaseApp.getResString(R.string.nofly_state_4))
                    }
                }
            } else {
                requireView().findViewById<CardUserView>(R.id.llPlaneRelease).setWarnTitle(BaseApp.getResString(R.string.nofly_state_6))
            }
        }else if (data is MsgData){
            // The target is set again on each result, and the badge shows data.totals.
            badgeView?.setTargetView(requireView().findViewById<ImageView>(R.id.iv_account))
            badgeView?.setBadgeCount(data.totals)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.osd_device
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2019 is the request code used to start NoFlyActivity in onClick. The status is refreshed
        // whatever resultCode is, but only while connected.
        if (requestCode == 2019 && drone.isConnected){
            val firemware = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firemware
            presenter!!.getNoFlyStatus(firemware)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All nine views share one listener, and onClick tells them apart by view id.
        requireView().findViewById<CardUserView>(R.id.llPlaneList).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llPlaneAdd).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llPlaneRelease).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llParams).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_account).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llPointMode).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llUpdate).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llStation).setOnClickListener(this)
        requireView().findViewById<CardUserView>(R.id.llRadio).setOnClickListener(this)
    }


    override fun onClick(view: View) {
        // When isLogin() is false, no tap does anything.
        if (isLogin()) {
            val groupid = AppPrefs.getInstance().loginInfo.groupid//用户类型
            when(view.id){
                R.id.llPlaneList -> {
                    // Only groups 1, 2 and 3 may list planes or add planes; every other group gets
                    // account_error.
                    if (groupid == 1 || groupid == 2 || groupid == 3) {
                        startActivity(activity, PlaneListActivity::class.java)
                    } else {
                        BaseApp.toastShort(R.string.account_error)
                    }
                }
                R.id.llPlaneAdd -> {
                    if (groupid == 1 || groupid == 2 || groupid == 3) {
                        startActivity(activity, PlaneAddActivity::class.java)
                    } else {
                        BaseApp.toastShort(R.string.account_error)
                    }
                }
                R.id.llPlaneRelease -> {
                    // Groups 4 and 100 are refused. Any other group opens NoFlyActivity only if
                    // requestPermission() returns true, and its result comes back with request
                    // code 2019.
                    if (groupid == 4 || groupid == 100) {
                        BaseApp.toastShort(R.string.account_error)
                    } else {
                        if (requestPermission()) {
                            startActivityForResult(Intent(activity, NoFlyActivity::class.java), 2019)
                        }
                    }
                }
                R.id.llParams -> {
                    startActivity(activity, ToolActivity::class.java)
                }
                R.id.iv_account -> {
                    val intent = Intent(activity, UserPageActivity::class.java)
                    // The page address is built from Global.serBackUp and passed to
                    // UserPageActivity as the "url" extra.
                    intent.putExtra("url", Global.serBackUp + "/ffh5/notice")
                    startActivity(intent)
                }
                R.id.llPointMode -> {
                    //录点模式
                    startActivity(Intent(activity, PointModeActivity::class.java))
                }
                R.id.llUpdate -> {
                    startActivity(activity, ProductActivity::class.java)
                }
                R.id.llStation -> {
                    // Nothing opens while no user is logged in.
                    val userId = AppPrefs.getInstance().getLoginInfo()?.userId ?: return
                    // The user id is added to the station page address as the userid query
                    // parameter.
                    val intent = Intent(activity, UserPageActivity::class.java)
                    intent.putExtra("url", Global.serBackUp + "/ffh5/base?&userid=" + userId)
                    startActivity(intent)
                }
                R.id.llRadio -> {
                //短波电台
                    startActivity(activity, ShortBandActivity::class.java)
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each time the fragment is shown, it marks itself as main. While connected, it also refreshes
     * the no-fly status and the message count.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Nothing here sets it back to false when the fragment is hidden.
            Global.isMain = true;
            if (drone.isConnected){
                val firemware = drone.getAttribute<DroneStatus>("com.raltatix.services.android.lib.attribute.DRONESTATUS").firemware
                presenter!!.getNoFlyStatus(firemware)
                presenter?.queryMsgCount()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the message count on every resume, whether or not a drone is connected.
        presenter?.queryMsgCount()
    }

    /**
     * Left empty, so messages the presenter routes through showToast are not shown.
     */
    override fun showToast(result: String) {

    }




}
