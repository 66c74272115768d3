/*
 * Shows recorded positions on a drone map. It draws a bulk set of barrier markers from entity
 * lists, up to five numbered border markers, a marker and circle for the point stored in app
 * preferences, a plane graphic, a two-point start line and a direction marker. Each single overlay
 * is kept in a nullable field: the first call creates it, and later calls only move it and refresh
 * it through updateMarker, updateCircle or updatePolyline. The bulk markers live in sdrMarkerList,
 * whose order matches the caller's entity list. Listener setters and screen conversion pass
 * through to mapFragment, so they need it to be non-null.
 */
package com.calmevel.android.project.maps.fragments

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.bean.BasePoint
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.http.modle.entity.SdrEntity
import com.calmevel.android.project.map.BarrierCircle
import com.calmevel.android.project.map.BarrierMarker
import com.calmevel.android.project.map.BorderMarker
import com.calmevel.android.project.map.GraphicDrone2
import com.calmevel.android.project.map.PointMarkerView
import com.calmevel.android.project.map.StartPolyline
import com.calmevel.android.project.map.geotransport.BarrierPoint
import com.calmevel.android.project.map.geotransport.BorderPoint
import com.calmevel.android.project.maps.DPMap
import com.calmevel.android.project.maps.DroneMap
import com.calmevel.android.project.utils.AutoPanMode
import com.raltatix.services.android.lib.coordinate.LatLong

/**
 * Implements OnCameraChangeListener so onCreateView can register this fragment, but the callback
 * below is empty.
 */
class RecordMapFragment: DroneMap(), DPMap.OnCameraChangeListener {
    /**
     * Numbered markers 1 to 5, each created by the matching addSdrN call on its first non-null
     * coordinate.
     */
    private var sdr1Marker: BorderMarker? = null
    private var sdr2Marker: BorderMarker? = null
    private var sdr3Marker: BorderMarker? = null
    private var sdr4Marker: BorderMarker? = null
    private var sdr5Marker: BorderMarker? = null

    private var dirPointMarker: BorderMarker? = null

    private var startPolyline: StartPolyline? = null

    /**
     * Plane graphic for addPlane; setSdrPlaneMarker can swap it from outside, and null makes the
     * next addPlane build and add a new one.
     */
    private var sdrPlaneMarker: GraphicDrone2? = null

    /**
     * Single marker and circle for the preference point in addNow; both are created together, so
     * they are either both null or both set.
     */
    private var sdrMarker: BarrierMarker? = null
    private var sdrCircle: BarrierCircle? = null

    /**
     * Bulk markers from addSdr, index-aligned with the caller's sdrEntityList; sdrCircleList is
     * only emptied here, in removeSdrMarker.
     */
    private var sdrMarkerList = ArrayList<BarrierMarker>()
    private var sdrCircleList = ArrayList<BarrierCircle>()

    /**
     * Takes every bulk marker and circle off the map, then clears both lists. The caller's entity
     * list is left alone, so the index pairing that addSdr's update branch relies on holds only if
     * the caller clears that list too.
     */
    public fun removeSdrMarker() {
        if (sdrMarkerList.size > 0) {
            for(marker in sdrMarkerList) {
                marker.removeProxyMarker()
            }
            sdrMarkerList.clear()
        }
        if (sdrCircleList.size > 0) {
            for(circle in sdrCircleList) {
                circle.removeProxyMarker()
            }
            sdrCircleList.clear()
        }
    }

    /**
     * Grows or refreshes the bulk markers. The 800 check runs once, before the loop, so a list of
     * 799 entries plus 10 tasks ends at 809. Below the limit, each task with a coordinate is
     * appended to sdrEntityList and gets a new marker, in the same order, which keeps the two
     * lists index-aligned. Tasks with no coordinate are skipped in both lists.
     */
    public fun addSdr(sdrEntityList: MutableList<SdrEntity>, taskInfoList: ArrayList<SdrEntity>) {
        if (sdrEntityList.size < 800) {
            for(sdrEntity in taskInfoList) {
                val latLong = sdrEntity.getLatLong()
                latLong?.let {
                    // Converts the WGS coordinate into a map point; the fixed 50.0f is passed to
                    // every bulk point.
                    val basePoint = BarrierPoint.build(
                        it.latitude,
                        it.longitude,
                        50.0f, BasePoint.TYPE_WGS)
                    val latLng = basePoint.latLngForMap
                    sdrEntityList.add(sdrEntity)
                    val sdrMarker = BarrierMarker(context)
                    sdrMarker.position = latLng

                    val markerView = PointMarkerView(context)
                    // Point type 1 marks bulk markers; addNow uses type 0 for the preference
                    // marker.
                    markerView.setPointType(1)

                    sdrMarker.setIcon(markerView)
                    sdrMarker.setDraggble(false)
                    sdrMarker.setObject(basePoint)
                    addMarker(sdrMarker)
                    sdrMarkerList.add(sdrMarker)
                }

            }
        } else {
            // Move the existing markers instead of creating new ones
            for(i in 0 until sdrEntityList.size) {
                val sdrMarker = sdrMarkerList.get(i)
                sdrEntityList.get(i).getLatLong()?.let {
                    val basePoint = BarrierPoint.build(
                        it.latitude,
                        it.longitude,
                        50.0f, BasePoint.TYPE_WGS)
                    sdrMarker.setPosition(basePoint.latLngForMap)
                    sdrMarker.setObject(basePoint)
                }
                // Runs even when the entity has no coordinate, so such a marker is redrawn at its
                // previous position.
                sdrMarker.updateMarker(this)
            }
        }
    }

    /**
     * Draws or moves the marker and circle for the point read from AppPrefs, doing nothing when
     * that value is null. The value goes straight to setPosition and setCenter without the
     * BarrierPoint conversion used in addSdr.
     */
    public fun addNow() {
        var sdr = AppPrefs.getInstance().sdr
        sdr?.let {
            if (sdrMarker == null) {
                sdrMarker = BarrierMarker(context)
                sdrMarker!!.setPosition(sdr)

                val markerView = PointMarkerView(context)
                markerView.setPointType(0)

                sdrMarker!!.setIcon(markerView)
                sdrMarker!!.setDraggble(false)
                addMarker(sdrMarker!!)

                sdrCircle = BarrierCircle(context)
                // Radius 15.0f is set once here; later calls move the centre only.
                sdrCircle!!.setRadius(15.0f)
                sdrCircle?.setDraggable(false)
                sdrCircle!!.setCenter(sdr)

                // The circle is added through getMapFragment() with a safe call, unlike the !!
                // used in the listener setters.
                getMapFragment()?.addCircle(sdrCircle)
            } else {
                sdrMarker!!.setPosition(sdr)
                sdrMarker!!.updateMarker(this)

                // The update branch uses !! on sdrCircle, relying on it being created alongside
                // sdrMarker above.
                sdrCircle!!.setCenter(sdr)
                sdrCircle!!.updateCircle(this)
            }

        }

    }

    public fun getSdrMarkerList(): ArrayList<BarrierMarker> {
        return sdrMarkerList
    }

    override fun onApiConnected() {
        super.onApiConnected()
    }

    override fun onApiDisconnected() {
        super.onApiDisconnected()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Turns auto-pan off when the fragment pauses; setAutoPanMode below sets it again.
        mapFragment.selectAutoPanMode(AutoPanMode.DISABLED)
    }

    override fun goToMyLocation() {
        super.goToMyLocation()
    }

    /**
     * Saves the mode in preferences before applying it to the map, and always reports success
     * whether or not mapFragment exists.
     */
    override fun setAutoPanMode(target: AutoPanMode?): Boolean {
        mAppPrefs?.setAutoPanMode(target)

        if (mapFragment != null) mapFragment.selectAutoPanMode(target)
        return true
    }

    override fun onCameraChange(z: Float) {

    }

    /**
     * Keeps mission items on this map fixed, in line with every marker here calling
     * setDraggable(false).
     */
    override fun isMissionDraggable(): Boolean {
        return false
    }

    override fun showFlightPath(): Boolean {
        return true
    }

    /**
     * Places or moves numbered marker 1. Null entities and entities without a coordinate are
     * ignored. The first call builds a view labelled 1 and adds the marker, and later calls move
     * it and swap its BorderPoint object. addSdr2 to addSdr5 follow the same steps with their own
     * field and label.
     */
    fun addSdr1(sdrEntity: SdrEntity?) {
        sdrEntity?.let {
            val latLong = sdrEntity.getLatLong()

            latLong?.let {
                // BorderPoint is built without the height value that BarrierPoint takes in addSdr.
                val basePoint = BorderPoint.build(
                    latLong.latitude,
                    latLong.longitude, BasePoint.TYPE_WGS)
                val latLng = basePoint.latLngForMap
                if (sdr1Marker == null) {
                    sdr1Marker = BorderMarker(context)
                    sdr1Marker!!.setPosition(latLng)

                    val markerView = PointMarkerView(context)
                    markerView.setPointNo(1)
                    sdr1Marker!!.setView(markerView)
                    sdr1Marker!!.setDraggable(false)
                    sdr1Marker!!.setObject(basePoint)
                    addMarker(sdr1Marker!!)
                } else {
                    sdr1Marker?.setPosition(latLng)
                    sdr1Marker?.setObject(basePoint)
                    sdr1Marker?.updateMarker(this)
                }

            }
        }
    }


    /**
     * Same as addSdr1, for sdr2Marker with label 2.
     */
    fun addSdr2(sdrEntity: SdrEntity?) {
        sdrEntity?.let {
            val latLong = sdrEntity.getLatLong()

            latLong?.let {
                val basePoint = BorderPoint.build(
                    latLong.latitude,
                    latLong.longitude, BasePoint.TYPE_WGS)
                val latLng = basePoint.latLngForMap
                if (sdr2Marker == null) {
                    sdr2Marker = BorderMarker(context)
                    sdr2Marker!!.setPosition(latLng)

                    val markerView = PointMarkerView(context)
                    markerView.setPointNo(2)
                    sdr2Marker!!.setView(markerView)
                    sdr2Marker!!.setDraggable(false)
                    sdr2Marker!!.setObject(basePoint)
                    addMarker(sdr2Marker!!)
                } else {
                    sdr2Marker?.setPosition(latLng)
                    sdr2Marker?.setObject(basePoint)
                    sdr2Marker?.updateMarker(this)
                }

            }
        }
    }

    /**
     * Same as addSdr1, for sdr3Marker with label 3.
     */
    fun addSdr3(sdrEntity: SdrEntity?) {
        sdrEntity?.let {
            val latLong = sdrEntity.getLatLong()

            latLong?.let {
                val basePoint = BorderPoint.build(
                    latLong.latitude,
                    latLong.longitude, BasePoint.TYPE_WGS)
                val latLng = basePoint.latLngForMap
                if (sdr3Marker == null) {
                    sdr3Marker = BorderMarker(context)
                    sdr3Marker!!.setPosition(latLng)

                    val markerView = PointMarkerView(context)
                    markerView.setPointNo(3)
                    sdr3Marker!!.setView(markerView)
                    sdr3Marker!!.setDraggable(false)
                    sdr3Marker!!.setObject(basePoint)
                    addMarker(sdr3Marker!!)
                } else {
                    sdr3Marker?.setPosition(latLng)
                    sdr3Marker?.setObject(basePoint)
                    sdr3Marker?.updateMarker(this)
                }

            }
        }
    }

    /**
     * Same as addSdr1, for sdr4Marker with label 4.
     */
    fun addSdr4(sdrEntity: SdrEntity?) {
        sdrEntity?.let {
            val latLong = sdrEntity.getLatLong()

            latLong?.let {
                val basePoint = BorderPoint.build(
                    latLong.latitude,
                    latLong.longitude, BasePoint.TYPE_WGS)
                val latLng = basePoint.latLngForMap
                if (sdr4Marker == null) {
                    sdr4Marker = BorderMarker(context)
                    sdr4Marker!!.setPosition(latLng)

                    val markerView = PointMarkerView(context)
                    markerView.setPointNo(4)
                    sdr4Marker!!.setView(markerView)
                    sdr4Marker!!.setDraggable(false)
                    sdr4Marker!!.setObject(basePoint)
                    addMarker(sdr4Marker!!)
                } else {
                    sdr4Marker?.setPosition(latLng)
                    sdr4Marker?.setObject(basePoint)
                    sdr4Marker?.updateMarker(this)
                }

            }
        }
    }

    /**
     * Same as addSdr1, for sdr5Marker with label 5.
     */
    fun addSdr5(sdrEntity: SdrEntity?) {
        sdrEntity?.let {
            val latLong = sdrEntity.getLatLong()

            latLong?.let {
                val basePoint = BorderPoint.build(
                    latLong.latitude,
                    latLong.longitude, BasePoint.TYPE_WGS)
                val latLng = basePoint.latLngForMap
                if (sdr5Marker == null) {
                    sdr5Marker = BorderMarker(context)
                    sdr5Marker!!.setPosition(latLng)

                    val markerView = PointMarkerView(context)
                    markerView.setPointNo(5)
                    sdr5Marker!!.setView(markerView)
                    sdr5Marker!!.setDraggable(false)
                    sdr5Marker!!.setObject(basePoint)
                    addMarker(sdr5Marker!!)
                } else {
                    sdr5Marker?.setPosition(latLng)
                    sdr5Marker?.setObject(basePoint)
                    sdr5Marker?.updateMarker(this)
                }

            }
        }
    }

    /**
     * Shows the plane at a WGS location, ignoring null. Only the BorderPoint object is given to
     * GraphicDrone2, with no explicit position or view set here.
     */
    public fun addPlane(location: LatLong?) {
        location?.let {
            val basePoint = BorderPoint.build(
                it.latitude,
                it.longitude, BasePoint.TYPE_WGS)

            if (sdrPlaneMarker == null) {
                sdrPlaneMarker = GraphicDrone2()
                sdrPlaneMarker?.setObject(basePoint)
                addMarker(sdrPlaneMarker!!)
            } else {
                sdrPlaneMarker?.setObject(basePoint)
                sdrPlaneMarker!!.updateMarker(this)
            }
        }
    }

    /**
     * Draws a line from srcPoint to targetPoint and does nothing unless both are non-null. Each
     * call replaces the points with this exactly two-point list.
     */
    public fun addPolyline(srcPoint: LatLong?, targetPoint: LatLong?) {
        if (srcPoint != null && targetPoint != null) {
            val borderPolylines = ArrayList<LatLong>()
            val srcPointB =
                BorderPoint.build(srcPoint.latitude, srcPoint.longitude, BasePoint.TYPE_WGS)
            val destinationPointB =
                BorderPoint.build(targetPoint.latitude, targetPoint.longitude, BasePoint.TYPE_WGS)
            borderPolylines.add(srcPointB.latLngForMap)
            borderPolylines.add(destinationPointB.latLngForMap)


            if (startPolyline == null) {
                startPolyline = StartPolyline()
                // context!! throws if the fragment is detached when the line is first created; the
                // colour is applied only at creation.
                startPolyline!!.setColor(ContextCompat.getColor(context!!, R.color.color_start_line))
                startPolyline!!.points = borderPolylines
                // The one-argument call resolves to an inherited overload, not to this
                // two-argument method.
                addPolyline(startPolyline)
            } else {
                startPolyline!!.setPoints(borderPolylines)
                startPolyline!!.updatePolyline(this)
            }
        }
    }

    public fun moveToPoint(latLong: LatLong?) {
        // Moves the camera to the point, always passing the same 16f value.
        updateCamera(latLong, 16f)
    }

    /**
     * Same create-or-move pattern as addSdr1, but it takes a BorderPoint that has already been
     * converted and draws it with the direction-point view.
     */
    public fun addDirPoint(borderPoint: BorderPoint) {
            val latLng = borderPoint.latLngForMap

            if (dirPointMarker == null) {
                dirPointMarker = BorderMarker(context)
                dirPointMarker!!.setPosition(latLng)

                val markerView = PointMarkerView(context)
                markerView.setDirPoint()
                dirPointMarker!!.setView(markerView)
                dirPointMarker!!.setDraggable(false)
                dirPointMarker!!.setObject(borderPoint)
                addMarker(dirPointMarker!!)
            } else {
                dirPointMarker?.setPosition(latLng)
                dirPointMarker?.setObject(borderPoint)
                dirPointMarker?.updateMarker(this)
            }
    }

    /**
     * Converts a screen pixel to a map coordinate; mapFragment!! throws if called before the map
     * fragment exists.
     */
    fun fromScreenLocation(pointF: Point?): LatLong {
        return mapFragment!!.fromScreenLocation(pointF)
    }


    /**
     * Exposes the plane marker field so callers can read it or reset it.
     */
    public fun getSdrPlaneMarker(): GraphicDrone2? {
        return sdrPlaneMarker
    }

    public fun setSdrPlaneMarker(graphicDrone2: GraphicDrone2?) {
        sdrPlaneMarker = graphicDrone2
    }

    /**
     * Exposes the start line; setting it to null makes the next addPolyline build and add a new
     * line.
     */
    public fun getStartPolyline(): StartPolyline? {
        return startPolyline
    }

    public fun setStartPolyline(polyline: StartPolyline?) {
        startPolyline = polyline
    }


    /**
     * The listener setters below forward to mapFragment with !!, so they must run after
     * onCreateView has set up the map fragment.
     */
    public fun setOnMapClickListener(onMapClickListener: DPMap.OnMapClickListener?) {
        mapFragment!!.setOnMapClickListener(onMapClickListener)
    }

   fun setOnMapLongClickListener(onMapLongClickListener: DPMap.OnMapLongClickListener?) {
        mapFragment!!.setOnMapLongClickListener(onMapLongClickListener)
    }

   fun setOnMarkerClickListener(onMarkerClickListener: DPMap.OnMarkerClickListener?) {
        mapFragment!!.setOnMarkerClickListener(onMarkerClickListener)
    }

   fun setOnMarkerDragListener(onMarkerDragListener: DPMap.OnMarkerDragListener?) {
        mapFragment!!.setOnMarkerDragListener(onMarkerDragListener)
    }

    /**
     * Enables the options menu, lets the base class build the view, then registers this fragment
     * for camera changes. The registration must follow super.onCreateView because the !! on
     * mapFragment throws if the base class has not set it by then.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        val view: View? = super.onCreateView(inflater, viewGroup, bundle)
        mapFragment!!.setOnCameraChangeListener(this)
        return view
    }
}
