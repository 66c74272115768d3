/*
 * Hosts the advanced settings tabs, where a ViewPager with a TabLayout shows four child fragments
 * titled from the AdvanceTitles string array. Selecting a page asks the vehicle, through
 * VehicleApi, for a new data stream rate. On the third and fourth pages it also calls that page's
 * readFromFc. The child fragments are kept in fields, so the page listener and observseChildAction
 * reach the same instances the adapter shows. Every view lookup uses view!!, so these methods must
 * run only while the fragment has a view.
 */
package com.calmevel.android.project.agriculture.paramater.ui.tabs.advance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.main.adapter.ParamsAdapter
import com.calmevel.android.project.base.BaseApp
import com.raltatix.android.client.apis.VehicleApi
import com.raltatix.services.android.lib.model.AbstractCommandListener

class AdvanceCommonFragment : Fragment() {
    var advanceParamsFragment: AdvanceParamsFragment = AdvanceParamsFragment()
    var otherTabFragment: OtherTabFragment = OtherTabFragment()
    var radarAdvanceFragment: RadarAdvanceFragment = RadarAdvanceFragment()
    var baseSetFragment: AdvanceBaseFragment = AdvanceBaseFragment()
    /**
     * Insertion order is page order: position 0 is the base menu, 1 the params menu, 2
     * OtherTabFragment and 3 RadarAdvanceFragment, and the numbers in onPageSelected and
     * observseChildAction depend on it. The 5 is only the initial capacity, since the list holds
     * four entries.
     */
    private val fragments: ArrayList<Fragment> = object : ArrayList<Fragment>(5) {
        init {
            add(this@AdvanceCommonFragment.baseSetFragment)
            add(this@AdvanceCommonFragment.advanceParamsFragment)
            add(this@AdvanceCommonFragment.otherTabFragment)
            add(this@AdvanceCommonFragment.radarAdvanceFragment)

        }
    }

    // Sets the vehicle data stream rate to 3 when a drone is connected.
    private fun updateStreamRate3() {
        val app = BaseApp.getInstance()
        val drone = app.drone
        // The request also goes out when only isMultiConnected is true, still addressed to
        // app.drone. Success, error and timeout are all dropped, so callers learn nothing of the
        // outcome.
        if (drone.isConnected || app.isMultiConnected) {
            VehicleApi.getApi(drone).updateVehicleDataStreamRate(
                3,
                object : AbstractCommandListener() {
                    override fun onSuccess() {}
                    override fun onError(i: Int) {}
                    override fun onTimeout() {}
                })
        }
    }

    // Sets the vehicle data stream rate to 4 when a drone is connected.
    private fun updateStreamRate4() {
        val app = BaseApp.getInstance()
        val drone = app.drone
        if (drone.isConnected || app.isMultiConnected) {
            VehicleApi.getApi(drone).updateVehicleDataStreamRate(
                4,
                object : AbstractCommandListener() {
                    override fun onSuccess() {}
                    override fun onError(i: Int) {}
                    override fun onTimeout() {}
                })
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tab_advance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val strings = resources.getStringArray(R.array.AdvanceTitles).asList()
        val adapter = ParamsAdapter(childFragmentManager, strings, fragments)
        this.view!!.findViewById<ViewPager>(R.id.mViewpager)!!.adapter = adapter
        // With four pages, a limit of 3 keeps every page within range of any other. ViewPager
        // therefore keeps all four page fragments once created instead of destroying them when
        // they scroll away.
        this.view!!.findViewById<ViewPager>(R.id.mViewpager)!!.offscreenPageLimit = 3
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
        // selection and page selection in step in both directions.
        this.view!!.findViewById<TabLayout>(R.id.mTabLayout)!!
            .setupWithViewPager(this.view!!.findViewById<ViewPager>(R.id.mViewpager))

        this.view!!.findViewById<ViewPager>(R.id.mViewpager)!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // ViewPager calls this only when the selected page changes, so the page shown first
            // gets no stream rate request until the user leaves it and comes back. Pages 2 and 3
            // reread their content on every selection.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        updateStreamRate3()
                    }
                    1 -> {
                        updateStreamRate3()

                    }
                    2 -> {
                        updateStreamRate3()

                        otherTabFragment.readFromFc()
                    }
                    3 -> {
                        updateStreamRate3()

                        radarAdvanceFragment.readFromFc()

                    }
                    4->{
                        updateStreamRate4()


                    }

                }
            }

        })
    }

    fun getParamsData() = view!!.findViewById<ViewPager>(R.id.mViewpager)!!.currentItem.let { }

    /**
     * Forwards to getParameters of whichever of the two child pages is on screen. On pages 0 and 1
     * it does nothing.
     */
    fun observseChildAction() {
        val pos = view!!.findViewById<ViewPager>(R.id.mViewpager)!!.currentItem

        when (pos) {
            2 -> {
                otherTabFragment.getParameters()
            }
            3 -> {

                radarAdvanceFragment.getParameters()

            }
        }
    }
}
