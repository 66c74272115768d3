/*
 * Shows a drone map marker fed from the SDR manager's current data instead of a Drone object.
 * getPosition reads fPos, uses it as degrees without scaling, converts it through a WGS BasePoint
 * that getObject then returns, and falls back to 0,0 when either the data or fPos is null. The
 * heading comes from the public yaw field, which callers must keep updated; getRotation mirrors it
 * for Google Maps.
 */
package com.calmevel.android.project.map

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.bean.BasePoint
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.maps.MarkerInfo
import com.calmevel.android.project.maps.providers.DPMapProvider
import com.raltatix.services.android.lib.coordinate.LatLong

class GraphicDrone2 : MarkerInfo() {
    private var basePoint: BasePoint? = null
    /**
     * Heading in degrees, assigned from outside; nothing in this class updates it.
     */
    var yaw = 0f
    private var mapType = 0

    fun setObject(borderPoint: BasePoint?) {
        basePoint = borderPoint
    }

    override fun getObject(): BasePoint? {
        return basePoint
    }

    override fun getPosition(): LatLong {
        val data = BaseApp.getInstance().sdrManager.sdrData
        if (data != null) {
            val fPos = data.fPos
            if (fPos != null) {
                val position = LatLong(fPos.latitude, fPos.longitude)
                val basePoint = BasePoint()
                basePoint.initPointer(position.latitude, position.longitude, BasePoint.TYPE_WGS)
                setObject(basePoint)
                return basePoint.latLngForMap
            }
        }
        return LatLong(0.0, 0.0)
    }

    override fun getAnchorU(): Float {
        return 0.5f
    }

    override fun getAnchorV(): Float {
        return 0.5f
    }

    override fun getRotation(): Float {
        // mapType is fixed at construction; for example, yaw 90 shows as 270 on Google Maps.
        return if (mapType == 0) yaw else 360 - yaw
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

    /**
     * This block runs after the property initializers above, so it overwrites the default mapType
     * of 0.
     */
    init {
        //取出保存的地图类型信息
        val providerName = AppPrefs.getInstance().mapProviderName
        //获取当前地图类型
        mapType =
            if (providerName == DPMapProvider.AMAP_MAP.name || providerName == DPMapProvider.TMAP_MAP.name || providerName == DPMapProvider.OSM_MAP.name) 0 else if (providerName == DPMapProvider.GOOGLE_MAP.name) 2 else 0
    }
}
