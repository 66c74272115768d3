/*
 * Shows a drone as a map marker. In multi or short-band mode its position and heading come from
 * the shared MainData telemetry, and in short-band mode that data is reread from the UART manager
 * on each call; otherwise they come from the Drone's GPS and attitude attributes. getPosition
 * converts the raw WGS coordinates through a BasePoint and stores that point, so getObject returns
 * the last resolved position. getRotation mirrors the yaw for Google Maps, a choice fixed once at
 * construction from the saved provider name.
 */
package com.calmevel.android.project.map

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.bean.BasePoint
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.http.modle.entity.MainData
import com.calmevel.android.project.maps.MarkerInfo
import com.calmevel.android.project.maps.providers.DPMapProvider
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.drone.property.Attitude
import com.raltatix.services.android.lib.drone.property.Gps

import org.britevel.services.android.impl.communication.model.Global

/**
 * myDrone is dereferenced with !! whenever neither multi nor short-band mode is active, so a null
 * drone only works in those two modes.
 */
class GraphicDrone(private val myDrone: Drone?) : MarkerInfo() {
    private var basePoint: BasePoint? = null
    private var mapType = 0
    /**
     * Telemetry for multi mode, set through setData and overwritten from the UART manager on every
     * short-band read.
     */
    var mainData: MainData? = null

    init {
        // 0 for AMap, TMap and OSM, 2 for Google Maps
        val providerName = AppPrefs.getInstance().mapProviderName
        // An unknown or null provider name falls back to 0, so only Google Maps mirrors the
        // rotation.
        mapType =
            if (providerName == DPMapProvider.AMAP_MAP.name || providerName == DPMapProvider.TMAP_MAP.name || providerName == DPMapProvider.OSM_MAP.name) 0 else if (providerName == DPMapProvider.GOOGLE_MAP.name) 2 else 0
    }

    fun setData(data: MainData) {
        mainData = data
    }

    /**
     * True whenever the drone reports a GPS attribute at all; it does not check for a fix or a
     * non-null position.
     */
    val isValid: Boolean
        get() {
            val gps: Gps? = myDrone!!.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
            return gps != null
        }

    fun setObject(borderPoint: BasePoint?) {
        basePoint = borderPoint
    }

    override fun getObject(): BasePoint? {
        return basePoint
    }

    override fun getPosition(): LatLong {

        if (Global.isMulti || Global.isShortBand) {
            if (Global.isShortBand) {
                mainData = BaseApp.getInstance().uartManager.mainData
            }
            // Example: latitude 225431234 becomes 22.5431234 degrees before conversion.
            if (mainData != null) {
                val latitude = mainData!!.latitude.toDouble()
                val longitude = mainData!!.longitude.toDouble()
                // coordinates are stored in units of 1e-7 degrees
                val position = LatLong(latitude / 1E7, longitude / 1E7)
                val basePoint = BasePoint()
                basePoint.initPointer(position.latitude, position.longitude, BasePoint.TYPE_WGS)
                setObject(basePoint)
                return basePoint.latLngForMap
            }
        } else {
            val droneGps = myDrone!!.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
            if (isValid) {
                val position: LatLong? = droneGps.position
                if (position != null) {
                    val basePoint = BasePoint()
                    basePoint.initPointer(position.latitude, position.longitude, BasePoint.TYPE_WGS)
                    setObject(basePoint)
                    return basePoint.latLngForMap
                }
            }
        }

        // Reached when no telemetry or GPS position exists, so callers get 0,0 instead of null and
        // getObject keeps its previous point.
        return LatLong(0.0, 0.0)
    }

    override fun getAnchorU(): Float {
        return 0.5f
    }

    override fun getAnchorV(): Float {
        return 0.5f
    }

    override fun getRotation(): Float {
        val rotation: Float
        if (Global.isMulti || Global.isShortBand) {
            if (Global.isShortBand) {
                mainData = BaseApp.getInstance().uartManager.mainData
            }
            if (mainData == null) {
                rotation = 0f
            } else {
                rotation = mainData!!.yaw.toFloat()
            }
        } else {
            val droneAttitude = myDrone!!.getAttribute<Attitude>("com.raltatix.services.android.lib.attribute.ATTITUDE")
            rotation = droneAttitude.yaw.toFloat()
        }

        // Example: yaw 30 gives 330 on Google Maps and stays 30 on the other providers.
        return if (mapType != 0) 360 - rotation else rotation
    }

    override fun getIcon(res: Resources): Bitmap {
        return BitmapFactory.decodeResource(res, R.drawable.icon_planes)
    }

    override fun isFlat(): Boolean {
        return true
    }

    override fun isVisible(): Boolean {
        return true
    }
}
