/*
 * Switches one container of the activity_tools layout between several tool screens, so only one is
 * visible at a time. Each screen's fragment is created on first request, kept in a nullable field
 * and later reused by hiding every fragment and then showing the one that was asked for. After a
 * recreation, initView takes the restored fragments back into those fields and then opens the tool
 * screen. Drone connect and disconnect events reach the drone fragment only while it is visible,
 * and showing it again gives it the current connection state from dpApp.drone.
 */
package com.calmevel.android.project.agriculture.plane.ui.activity

import android.view.WindowManager

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.plane.ui.fragment.DroneFragment
import com.calmevel.android.project.agriculture.plane.ui.fragment.KmlFragment
import com.calmevel.android.project.agriculture.plane.ui.fragment.LogFragment
import com.calmevel.android.project.agriculture.plane.ui.fragment.NtripFragment
import com.calmevel.android.project.agriculture.plane.ui.fragment.ParamPortFragment
import com.calmevel.android.project.agriculture.plane.ui.fragment.StationFragment2
import com.calmevel.android.project.agriculture.plane.ui.fragment.ToolFragment
import com.calmevel.android.project.base.BaseActivity
import com.raltatix.android.client.Drone
import com.raltatix.android.client.utils.FileUtils

class ToolActivity : BaseActivity() {

    /**
     * Each of these fields is null until its show method or initView fills it. Null means the
     * fragment was never added, and hideFragments skips it.
     */
    private var droneFragment: DroneFragment? = null
    private var toolFragment:ToolFragment? = null
    private var stationFragment: StationFragment2? = null
    private var ntripFragment: NtripFragment? = null
    private var paramPortFragment: ParamPortFragment? = null
    private var kmlFragment: KmlFragment? = null
    private var logFragment: LogFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_tools
    }

    /**
     * Each hide goes in its own committed transaction. These commits run later, in the order they
     * were queued, so the hides finish before the add or show that the calling show method queues
     * next.
     */
    private fun hideFragments(){
        //隐藏所有fragment,避免重合
        if (null != toolFragment){
            supportFragmentManager.beginTransaction().hide(toolFragment!!).commit()
        }
        if (null != paramPortFragment){
            supportFragmentManager.beginTransaction().hide(paramPortFragment!!).commit()
        }
        if (null != kmlFragment ){
            supportFragmentManager.beginTransaction().hide(kmlFragment!!).commit()
        }
        if (null != logFragment ){
            supportFragmentManager.beginTransaction().hide(logFragment!!).commit()
        }
        if (null != droneFragment){
            supportFragmentManager.beginTransaction().hide(droneFragment!!).commit()
        }
        if (null != stationFragment ){
            supportFragmentManager.beginTransaction().hide(stationFragment!!).commit()
        }
        if (null != ntripFragment){
            supportFragmentManager.beginTransaction().hide(ntripFragment!!).commit()
        }
    }

    override fun initView() {
        super.initView()
        // Keeps the display awake while this activity's window is visible.
        window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        FileUtils.createDataFile()
        // After a recreation the restored fragments are taken back instead of added again.
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is ToolFragment -> toolFragment = fragment
                is DroneFragment -> droneFragment = fragment
                is StationFragment2 -> stationFragment = fragment
                is NtripFragment -> ntripFragment = fragment
                is ParamPortFragment -> paramPortFragment = fragment
                is KmlFragment -> kmlFragment = fragment
                is LogFragment -> logFragment = fragment
            }
        }
        // When fragments were restored, this hides them and shows the existing ToolFragment
        // instead of adding a second copy to the container.
        showToolFragment()
    }

    /**
     * Only a visible drone fragment gets this event. A hidden one misses it and catches up in
     * showDroneFragment, which passes on the connection state when it shows the fragment again.
     */
    fun onConnected(){
        if (null!=droneFragment){
            if (!droneFragment!!.isHidden){
                droneFragment!!.onConnected()
            }
        }
    }

    fun onDisConnected(){
        if (null!=droneFragment){
            if (!droneFragment!!.isHidden){
                droneFragment!!.onDisConnected()
            }
        }
    }

    /**
     * This needs paramPortFragment to be set already, by showParamsFragment or by the restore in
     * initView. If it is not, the !! throws. Text sent while the fragment is hidden is dropped.
     */
    fun setContent(str:String) {
        if (!paramPortFragment!!.isHidden){
            paramPortFragment!!.setContent(str)
        }
    }

    fun showDroneFragment(){
        hideFragments()
        // On first request the new fragment is only added, and no connection state is passed to it
        // here. On later requests it is shown and told the current state, because events that came
        // while it was hidden were dropped.
        if (droneFragment ==null){
            droneFragment = DroneFragment()
            supportFragmentManager.beginTransaction().
                    add(R.id.fragment_container,droneFragment!!).commit()
        }else{
            supportFragmentManager.beginTransaction().show(droneFragment!!).commit()
            val drone: Drone? = dpApp.drone
            // For example, when dpApp.drone is null, the fragment is told it is disconnected.
            if (drone != null && drone.isConnected) {
                droneFragment!!.onConnected()
            } else {
                droneFragment!!.onDisConnected()
            }
        }

    }
    /**
     * Follows the same pattern as the other show methods: hide all, then add on the first call or
     * show the kept instance after that.
     */
    fun showKmlFragment(){
        hideFragments()
        if (kmlFragment ==null){
            kmlFragment = KmlFragment()
            supportFragmentManager.beginTransaction().
                    add(R.id.fragment_container,kmlFragment!!).commit()
        }else{
            supportFragmentManager.beginTransaction().show(kmlFragment!!).commit()
        }

    }

    fun showLogFragment(){
        hideFragments()
        if (logFragment ==null){
            logFragment = LogFragment()
            supportFragmentManager.beginTransaction().
                    add(R.id.fragment_container,logFragment!!).commit()
        }else{
            supportFragmentManager.beginTransaction().show(logFragment!!).commit()
        }

    }
    /**
     * After the first call, the same NtripFragment instance is reused, so its state stays while it
     * is hidden.
     */
    fun showNtripFragment(){
        hideFragments()
        if (ntripFragment ==null){
            ntripFragment = NtripFragment()
            supportFragmentManager.beginTransaction().
                    add(R.id.fragment_container,ntripFragment!!).commit()
        }else{
            supportFragmentManager.beginTransaction().show(ntripFragment!!).commit()
        }

    }
    fun showParamsFragment(){
        hideFragments()
        if (paramPortFragment ==null){
            paramPortFragment = ParamPortFragment()
            supportFragmentManager.beginTransaction().
                    add(R.id.fragment_container,paramPortFragment!!).commit()
        }else{
            supportFragmentManager.beginTransaction().show(paramPortFragment!!).commit()
        }

    }
    fun showStationFragment(){
        hideFragments()
        if (stationFragment ==null){
            stationFragment = StationFragment2()
            supportFragmentManager.beginTransaction().
                    add(R.id.fragment_container,stationFragment!!).commit()
        }else{
            supportFragmentManager.beginTransaction().show(stationFragment!!).commit()
        }

    }
    /**
     * initView calls this, so the tool screen is the one shown when the activity starts or is
     * recreated.
     */
    fun showToolFragment(){
        hideFragments()
        if (toolFragment ==null){
            toolFragment = ToolFragment()
            supportFragmentManager.beginTransaction().
                    add(R.id.fragment_container,toolFragment!!).commit()
        }else{
            supportFragmentManager.beginTransaction().show(toolFragment!!).commit()
        }

    }


    /**
     * A drone that is null or not connected leads to a connect request. Only a connected drone is
     * disconnected. The result comes back later through onConnected or onDisConnected.
     */
    override fun toggleDroneConnection() {
        val drone: Drone? = dpApp.drone
        if (drone != null && drone.isConnected) {
            dpApp.disconnectFromDrone()
        } else {
            dpApp.connectToDrone()
        }
    }

}
