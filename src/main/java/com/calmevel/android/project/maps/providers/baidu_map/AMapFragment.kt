/*
 * Puts the app's map interface (DPMap) on top of an Amap TextureMapView. App objects such as
 * MarkerInfo, PolylineInfo, PolygonInfo and CircleInfo become SDK overlays, and hash maps lead
 * from each SDK overlay back to its info object so clicks and drags can report the app object.
 * Coordinates pass through MapUtils.coordToBaiduLatLng on the way in and baiduLatLngToCoord on the
 * way out. The map only exists after onViewCreated. onStart registers the local broadcast receiver
 * and runs setupMap, updateTileProvider and setMapListeners in that order, onResume starts phone
 * location updates and onStop undoes both. Phone fixes draw a user marker and feed the registered
 * LocationListener, drone GPS broadcasts pan the camera, and onMapLoaded builds a clustered
 * overlay of no-fly areas on a background thread.
 */
package com.calmevel.android.project.maps.providers.baidu_map

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationListener
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.CoordinateConverter
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.bean.BasePoint
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.bean.AirportAreaStructure
import com.calmevel.android.project.bean.gdbean.ClusterClickListener
import com.calmevel.android.project.bean.gdbean.ClusterItem
import com.calmevel.android.project.bean.gdbean.ClusterOverlay
import com.calmevel.android.project.bean.gdbean.ClusterRender
import com.calmevel.android.project.bean.gdbean.RegionItem
import com.calmevel.android.project.http.util.NoFlyDataUtil
import com.calmevel.android.project.map.EMapType
import com.calmevel.android.project.map.GraphicHome
import com.calmevel.android.project.maps.CircleInfo
import com.calmevel.android.project.maps.DPMap
import com.calmevel.android.project.maps.MarkerInfo
import com.calmevel.android.project.maps.PolygonInfo
import com.calmevel.android.project.maps.PolylineInfo
import com.calmevel.android.project.maps.providers.DPMapProvider
import com.calmevel.android.project.maps.providers.baidu_map.china.ChinaTileProviderManager
import com.calmevel.android.project.maps.providers.baidu_map.mapbox.MapboxTileProviderManager
import com.calmevel.android.project.maps.providers.baidu_map.mapbox.TileProviderManager
import com.calmevel.android.project.maps.providers.google_map.GoogleMapPrefFragment
import com.calmevel.android.project.maps.providers.google_map.tiles.china.AMapPrefConstants
import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.MapboxUtils
import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.offline.MapDownloader
import com.calmevel.android.project.utils.AutoPanMode
import com.calmevel.android.project.utils.DensityUtil
import com.calmevel.android.project.utils.MapUtils
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.coordinate.LatLongAlt
import com.raltatix.services.android.lib.drone.property.FootPrint
import com.raltatix.services.android.lib.drone.property.Gps

import java.net.HttpURLConnection
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global

import timber.log.Timber

/**
 * Besides DPMap, the class renders the no-fly cluster overlay (getDrawAble for ClusterRender,
 * onClick for ClusterClickListener), and onMapLoaded is its AMap.OnMapLoadedListener callback.
 */
class AMapFragment : Fragment(), DPMap, ClusterRender, ClusterClickListener,
    AMap.OnMapLoadedListener {
    /**
     * Marker for the phone's own position. The first accepted fix in MyBDLocationListenner creates
     * it and later fixes move it. clearAll and clearMap set it to null after map.clear(), so the
     * next fix draws a new one, and goToMyLocation does nothing while it is null.
     */
    private var locationMarker: Marker? = null
    private var appPrefs: AppPrefs? = null

    private var controlBarHeight = 0
    /**
     * Custom online tile layer drawn at zIndex -1. Switching tile sources removes it and installs
     * a new one, so at most one is on the map.
     */
    private var onlineTileOverlay: TileOverlay? = null
    /**
     * Stays null until onViewCreated reads it from mapView. Many methods dereference it with !!,
     * so they must not run before the view exists.
     */
    var map: AMap? = null
    /**
     * Receives phone fixes converted to android.location.Location by notifyLocationListener.
     */
    private var locationListener: LocationListener? = null
    protected var mDpApp: BaseApp? = null
    private var footprintPolygon: Polygon? = null
    private var missionPolyline: Polyline? = null
    /**
     * Offline tile cache layer at zIndex -2, beneath the online layer at -1. It only exists while
     * the offline-map preference is on.
     */
    private var offlineTileOverlay: TileOverlay? = null
    private var leashPolyline: Polyline? = null
    /**
     * Created lazily in setupMap, and only once the privacy terms are agreed. It is destroyed and
     * set to null in onDestroyView, so the next setupMap builds a fresh client.
     */
    private var locationClient: AMapLocationClient? = null


    /**
     * The active tile source. enableArcGisTiles and enableMapboxTiles compare its type and
     * settings so an unchanged source is not rebuilt. clearAll and clearMap set it to null to
     * force a rebuild, and downloadMapTiles does nothing while it is null.
     */
    private var tileProviderManager: TileProviderManager? = null
    private var mapClickListener: DPMap.OnMapClickListener? = null
    private var mapLongClickListener: DPMap.OnMapLongClickListener? = null
    private var markerClickListener: DPMap.OnMarkerClickListener? = null
    var mapView: TextureMapView? = null
    /**
     * Read from the fragment arguments in onCreateView.
     */
    private var showFlightPath = false

    /**
     * Single listener instance that setupMap attaches to a newly created location client.
     */
    var mGDLocListener: MyBDLocationListenner? = MyBDLocationListenner()

    private var markerDragListener: DPMap.OnMarkerDragListener? = null


    private var cameraChangeListener: DPMap.OnCameraChangeListener? = null
    private var apiData: APiData? = null
    private var flightPathPolyline: Polyline? = null
    /**
     * Keyed by the SDK Marker so click and drag callbacks, which only get the SDK object, can find
     * the app's MarkerInfo. addMarker and addMarkersInternal add entries; removeMarker and
     * clearMarkers remove them.
     */
    private val markerInfos: MutableMap<Marker, MarkerInfo> = HashMap()
    private val polylineInfos: MutableMap<Polyline, PolylineInfo> = HashMap()
    private val polygonInfos: MutableMap<Polygon, PolygonInfo> = HashMap()
    private val circleInfos: MutableMap<Circle, CircleInfo> = HashMap()
    /**
     * Registered in onStart and unregistered in onStop. GPS position events may pan the camera to
     * the aircraft, and the map-rotation preference event reruns setupMap.
     */
    private val droneReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("com.raltatix.services.android.lib.attribute.event.GPS_POSITION" == action) {
                // Two position sources: without short band the Drone object's GPS attribute is
                // used, with short band the UART manager's latest data is used.
                if (!Global.isShortBand) {
                    val drone = drone
                    // A disconnected drone has no position worth following, so the event is
                    // dropped.
                    if (!drone.isConnected) return
                    val droneGps =
                        drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
                    droneGps?.let {
                        val locationGps = it.position
                        val droneState =
                            drone.getAttribute<com.raltatix.services.android.lib.drone.property.State>(
                                "com.raltatix.services.android.lib.attribute.STATE"
                            )
                        // Follow the drone while it is flying
                        if (droneState != null && droneState.isFlying && !Global.isHelpMode) {
                            panCameraTo(locationGps)
                        }
                    }

                } else {
                    val localData =
                        BaseApp.getInstance().uartManager.mainData
                    // No UART frame has arrived yet, so there is no position to follow.
                    if (localData == null) {
                        return
                    }
                    // The UART values are degrees scaled by 1e7, e.g. a latitude of 225431234
                    // becomes 225431234 / 1E7 = 22.5431234 degrees.
                    val flyLat = localData.latitude.toDouble()
                    val flyLng = localData.longitude.toDouble()
                    val gps = LatLong(flyLat / 1E7, flyLng / 1E7)
                    // In short band the camera follows only outside help mode and while
                    // Global.isShortFly is set.
                    if (!Global.isHelpMode) {
                        if (Global.isShortFly)
                            panCameraTo(
                                gps
                            )
                    }
                }
            } else if ("com.calmevel.android.ACTION_MAP_ROTATION_PREFERENCE_UPDATED" == action)
                // setupMap rereads the rotation preference into uiSettings, but it also resets the
                // map type to satellite and the zoom to 18 each time.
                setupMap(
                    map
                )
        }
    }

    /**
     * Starts DISABLED. Only the USER value is read, by the location listener when it draws the
     * first user-location marker.
     */
    private val autoPanMode = AtomicReference(AutoPanMode.DISABLED)

    /**
     * Drawable cache for cluster icons, keyed 1 to 4 by cluster-size bucket, so each resource is
     * loaded once per fragment.
     */
    private val clusterDrawables = SparseArray<Drawable>()

    /**
     * Emptied together with flightPathPolyline by clearFlightPath.
     */
    private val flightPathPoints: MutableList<LatLng> =
        LinkedList<LatLng>()


    /**
     * The polygons drawn by updatePolygonsPaths. They are kept so the next call, or clearPolygons,
     * can remove them from the map.
     */
    private val polygons: MutableList<Polygon> = ArrayList<Polygon>()

    /**
     * Depends on mDpApp, which onAttach sets; reading it earlier throws on the !!.
     */
    private val drone: Drone
        get() = mDpApp!!.drone


    /**
     * Grows one LatLngBounds.Builder over every point, giving the smallest box that holds them
     * all. zoomToFit only calls it with a non-empty list.
     */
    private fun computeBounds(points: List<LatLng>): LatLngBounds {
        val boundsBuilder: LatLngBounds.Builder = LatLngBounds.Builder()
        for (point in points) {
            boundsBuilder.include(point)
        }
        return boundsBuilder.build()
    }

    /**
     * Returns null when the fragment is not attached, because the marker icon needs
     * this.resources, or when the info has no position. markDragable defaults to the info's own
     * flag so addMarker can omit it. The icon is only set when getIcon yields a bitmap, otherwise
     * the SDK's default marker image is shown.
     */
    private fun createMarkerOptions(
        markerInfo: MarkerInfo,
        markDragable: Boolean = markerInfo.isDraggable
    ): MarkerOptions? {
        var markerOption: MarkerOptions? = null
        markerInfo.let {
            if (this.isAdded) {
                val position = it.position
                position?.let {
                    markerOption = MarkerOptions()
                        .position(MapUtils.coordToBaiduLatLng(it))
                        .draggable(markDragable)
                        .alpha(markerInfo.alpha)
                        .anchor(markerInfo.anchorU, markerInfo.anchorV)
                        .rotateAngle(markerInfo.rotation)
                        .title(markerInfo.title)
                        .setFlat(markerInfo.isFlat)
                        .visible(markerInfo.isVisible)
                    val icon = markerInfo.getIcon(this.resources)
                    icon?.let {
                        markerOption!!.icon(BitmapDescriptorFactory.fromBitmap(it))
                    }
                }
            }
        }
        return markerOption
    }

    /**
     * Takes a WGS coordinate, converts it to the map frame through BasePoint, then through
     * MapUtils. Zoom below 10 jumps to 18 and anything else is kept: from zoom 6 the camera lands
     * at 18, from zoom 15 it stays at 15.
     */
    private fun moveCameraTo(coord: LatLong) {
        val zoom = map!!.cameraPosition.zoom
        val point = BasePoint()
        // TYPE_WGS tells BasePoint the input is WGS so latLngForMap yields the map's frame.
        point.initPointer(coord.latitude, coord.longitude, BasePoint.TYPE_WGS)
        val latLngForMap = point.latLngForMap

        val me = MapUtils.coordToBaiduLatLng(latLngForMap)

        val currentMap = map
        if (currentMap != null) {
            if (zoom < 10) {
                currentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(me, 18F))
            } else {
                currentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(me, zoom))
            }
        }
    }

    /**
     * Applies the map type chosen in the provider preferences, then animates to the fix at zoom
     * 17. The fix's coordinates are used as delivered by the location client, without the
     * BasePoint or MapUtils steps used for drone positions.
     */
    private fun centerOnLocation(location: AMapLocation) {
        val map = map
        val prefFragment = getProvider().getMapProviderPreferences()
        // The cast throws ClassCastException if the provider's preferences fragment is not an
        // AMapPrefFragment.
        val fragment = prefFragment as AMapPrefFragment
        val mapType = fragment.getMapType(activity!!.applicationContext)
        map?.mapType = mapType

        val latlng = LatLng(location.latitude, location.longitude)
        val update = CameraUpdateFactory
            .newLatLngZoom(latlng, 17.0f)
        map?.animateCamera(update)
    }

    // markDragable: -1 keeps each marker's own setting, 0 makes markers draggable, anything else fixes them
    private fun addMarkersInternal(markerInfos: List<MarkerInfo>?, markDragable: Int) {
        // A null or empty list adds nothing.
        if (markerInfos != null && markerInfos.isNotEmpty()) {
            val markerOptions =
                arrayOfNulls<MarkerOptions>(markerInfos.size)
            val n = markerInfos.size
            // First pass builds every MarkerOptions. Infos already on the map, or whose options
            // come back null, leave a null slot that the second pass skips. For example
            // markDragable 1 makes every new marker fixed whatever its info says.
            for (q in 0 until n) {
                val markerInfo = markerInfos[q]
                val draggable: Boolean =
                    if (markDragable == -1) markerInfo.isDraggable else markDragable == 0
                markerOptions[q] =
                    if (markerInfo.isOnMap) null else createMarkerOptions(
                        markerInfo,
                        draggable
                    )
            }

            val map = map
            // Second pass adds the markers and links each SDK marker with its info in both
            // directions: the info gets a proxy and this.markerInfos gets the SDK marker as key.
            for (q in 0 until n) {
                if (markerOptions[q] != null) {
                    val marker = map!!.addMarker(markerOptions[q])
                    val markerInfo = markerInfos[q]
                    markerInfo.proxyMarker = ProxyMapMarker(marker)
                    this.markerInfos[marker] = markerInfo
                }
            }
        }
    }

    /**
     * Returns quietly when the map or point is missing. Unlike moveCameraTo it always keeps the
     * current zoom, so following a moving drone does not change the scale.
     */
    private fun panCameraTo(point: LatLong?) {
        val map = map
        if (map == null || point == null) return
        val basePoint = BasePoint()
        basePoint.initPointer(point.latitude, point.longitude, BasePoint.TYPE_WGS)
        val latLngForMap = basePoint.latLngForMap
        val zoom = map.cameraPosition.zoom
        map.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                MapUtils.coordToBaiduLatLng(latLngForMap),
                zoom
            )
        )
    }

    /**
     * Returns the polyline the caller must store back into its field. Fewer than 2 points removes
     * any existing line and returns null, e.g. a path of one waypoint clears the display.
     * Otherwise the first call creates the line and later calls only replace its points.
     */
    private fun updatePathPolyline(
        oldPolyline: Polyline?,
        pathSource: DPMap.PathSource?,
        pathType: Int
    ): Polyline? {
        var oldPolyline = oldPolyline
        val map = map
        if (map != null && pathSource != null) {
            val pathCoords = pathSource.pathPoints
            val pathPoints: MutableList<LatLng> =
                ArrayList<LatLng>(pathCoords.size)
            for (pathCoord in pathCoords) {
                pathPoints.add(MapUtils.coordToBaiduLatLng(pathCoord))
            }
            if (pathPoints.size < 2) {
                if (oldPolyline != null) {
                    oldPolyline.remove()
                    oldPolyline = null
                }
            } else {
                if (oldPolyline == null) {
                    val polylineOptions = PolylineOptions()
                    // Style is fixed at creation from pathType: MISSION_PATH is white at the
                    // default mission width, LEASH_PATH is white with its default width scaled
                    // from dp to pixels.
                    when (pathType) {
                        MISSION_PATH -> polylineOptions.color(Color.WHITE).width(DPMap.MISSION_PATH_DEFAULT_WIDTH.toFloat())
                            .setPoints(pathPoints)
                        LEASH_PATH -> polylineOptions.color(Color.WHITE).width(
                            MapUtils.scaleDpToPixels(
                                DPMap.DRONE_LEASH_DEFAULT_WIDTH.toDouble(),
                                resources
                            )
                        ).setPoints(pathPoints)
                    }
                    oldPolyline = map.addPolyline(polylineOptions)
                } else {
                    oldPolyline.setPoints(pathPoints)
                }
            }
        }
        return oldPolyline
    }

    /**
     * The footprint polygon is dropped from the map and the field set to null, so
     * updateRealTimeFootprint creates a new one next time.
     */
    private fun removeFootprintPolygon() {
        if (footprintPolygon != null) {
            footprintPolygon!!.remove()
            footprintPolygon = null
        }
    }

    /**
     * Returns null when the converted path has 0 or 1 points, because a single point cannot form a
     * line; addPolyline then adds nothing. A null polylineInfo throws on the !!.
     */
    private fun createPolylineOptions(polylineInfo: PolylineInfo?): PolylineOptions? {
        val formatedPolypoints: MutableList<LatLng> =
            MapUtils.coordToBaiduLatLng(polylineInfo!!.points)
        if (formatedPolypoints.size <= 1) {
            return null
        }
        val polylineOptions = PolylineOptions()
        polylineOptions.color(polylineInfo.color)
        polylineOptions.setPoints(formatedPolypoints)
        polylineOptions.visible(polylineInfo.isVisible)
        polylineOptions.width(polylineInfo.width)
        polylineOptions.zIndex(polylineInfo.zIndex)
        //增加虚线
        polylineOptions.setDottedLine(polylineInfo.isdotLine())
        return polylineOptions
    }

    /**
     * Reads the rotation from the projection's camera info and throws if the map is not created
     * yet.
     */
    val mapRotation: Double
        get() {
            val map = map
            return map!!.projection.cameraInfo.rotate.toDouble()
        }

    /**
     * Clears the leash line so the next updateDroneLeashPath builds it anew.
     */
    private fun removeLeashPath() {
        if (leashPolyline != null) {
            leashPolyline!!.remove()
            leashPolyline = null
        }
    }

    /**
     * Forwards SDK map events to the DPMap listeners, converting points to app coordinates. Since
     * onStart calls it on every start, each call replaces the previous SDK listeners.
     */
    private fun setMapListeners(aMap: AMap) {
        aMap.setOnMarkerClickListener { marker -> handleMarkerClick(marker) }
        aMap.setOnMapClickListener { point -> notifyMapClick(point) }
        aMap.setOnMapLongClickListener { point -> notifyMapLongClick(point) }
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
                if (cameraChangeListener != null) {
                    // Listeners get 360 minus the SDK bearing, e.g. an SDK bearing of 30 is
                    // reported as 330.
                    cameraChangeListener!!.onCameraChange(360 - cameraPosition.bearing)
                }
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {

            }

        })
        // Each drag callback first copies the marker's new position, converted to app coordinates,
        // into its MarkerInfo, then notifies the listener. Drag start and drag move skip
        // GraphicHome markers, while drag end also handles them, so a home marker reports only its
        // final position.
        aMap.setOnMarkerDragListener(object : AMap.OnMarkerDragListener {
            override fun onMarkerDrag(marker: Marker) {
                if (markerDragListener != null) {
                    val markerInfo = markerInfos[marker]
                    if (markerInfo !is GraphicHome) {
                        markerInfo!!.position = MapUtils.baiduLatLngToCoord(marker.position)
                        markerDragListener!!.onMarkerDrag(markerInfo)
                    }
                }
            }

            override fun onMarkerDragEnd(marker: Marker) {
                if (markerDragListener != null) {
                    val markerInfo = markerInfos[marker]
                    markerInfo!!.position = MapUtils.baiduLatLngToCoord(marker.position)
                    markerDragListener!!.onMarkerDragEnd(markerInfo)
                }
            }

            override fun onMarkerDragStart(marker: Marker) {
                if (markerDragListener != null) {
                    val markerInfo = markerInfos[marker]
                    if (markerInfo !is GraphicHome) {
                        markerInfo!!.position = MapUtils.baiduLatLngToCoord(marker.position)
                        markerDragListener!!.onMarkerDragStart(markerInfo)
                    }
                }
            }

        })
    }

    /**
     * Clears the mission line so the next updateMissionPath builds it anew.
     */
    private fun removeMissionPath() {
        if (missionPolyline != null) {
            missionPolyline!!.remove()
            missionPolyline = null
        }
    }

    /**
     * Refreshes the shared APiData handle used by the location listener. Every call also resets
     * the map to satellite at zoom 18, hides zoom buttons and applies the rotation-gesture
     * preference, and this happens on each onStart and each rotation-preference broadcast.
     */
    private fun setupMap(aMap: AMap?) {
        apiData = APiData.getInstance()
        // A location client is created once and reused by later calls. The SDK refuses to start
        // until the privacy terms are agreed, as AppStart stores it (the first-launch flag cleared);
        // until then there is no location client.
        val agreed = !AppPrefs.getInstance().isFirstEnterApp
        AMapLocationClient.updatePrivacyShow(activity, true, agreed)
        AMapLocationClient.updatePrivacyAgree(activity, agreed)
        // A client that already exists is reused. When none exists and the terms are not agreed,
        // client stays null and onResume has nothing to start.
        val client = locationClient ?: if (agreed) AMapLocationClient(activity) else null
        // Only a newly created client differs from the stored one, so the listener is attached
        // exactly once per client.
        if (client !== locationClient) client?.setLocationListener(mGDLocListener)
        locationClient = client
        aMap?.mapType = AMap.MAP_TYPE_SATELLITE
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(18.0f))
        val uiSettings: UiSettings? = aMap?.uiSettings
        if (uiSettings != null) {
            uiSettings.isZoomControlsEnabled = false
        }
        if (uiSettings != null) {
            // appPrefs is set in onCreateView, so setupMap must run after that.
            uiSettings.isRotateGesturesEnabled = appPrefs!!.isMapRotationEnabled
        }
    }

    /**
     * Returns early when the fragment has no context. The AMP choice uses the SDK's own base map
     * with the type from preferences, unless the stored provider name is TMAP_MAP, in which case
     * it uses the same ArcGIS/China tiles as CHINA_TILE_PROVIDER. An id matching no branch changes
     * nothing.
     */
    private fun updateTileProvider(aMap: AMap) {
        val context = context ?: return
        val tileProviderId = AMapPrefFragment.PrefManager.getMapTileProvider(context)
        val mapProviderName = AppPrefs.getInstance().getMapProviderName()
        when (tileProviderId) {
            AMapPrefConstants.AMP_TILE_PROVIDER -> if (mapProviderName == DPMapProvider.TMAP_MAP.name) {
                enableArcGisTiles(context, aMap)
            } else {
                // Switching back to the SDK base map removes the custom online layer so it no
                // longer covers the SDK tiles.
                if (onlineTileOverlay != null) {
                    onlineTileOverlay!!.remove()
                    onlineTileOverlay = null
                }
                val prefFragment = getProvider().getMapProviderPreferences()
                aMap.mapType = (prefFragment as AMapPrefFragment).getMapType(context)
            }
            AMapPrefConstants.CHINA_TILE_PROVIDER -> enableArcGisTiles(context, aMap)
            AMapPrefConstants.MAPBOX_TILE_PROVIDER -> enableMapboxTiles(context, aMap)
        }
    }

    /**
     * Copies only latitude and longitude into a Location with provider "BaiduMap". Accuracy, speed
     * and time from the fix are not passed on.
     */
    private fun notifyLocationListener(location: AMapLocation) {
        if (locationListener != null) {
            val bdLoc = Location("BaiduMap")
            bdLoc.longitude = location.longitude
            bdLoc.latitude = location.latitude
            locationListener!!.onLocationChanged(bdLoc)
        }
    }

    /**
     * A true return tells the SDK the click is handled. That is the result when no listener is set
     * or the marker is not tracked, such as the user-location marker; otherwise the listener
     * decides.
     */
    private fun handleMarkerClick(marker: Marker): Boolean {
        if (markerClickListener == null) return true
        val markerInfo = markerInfos[marker] ?: return true
        return markerClickListener!!.onMarkerClick(markerInfo)
    }

    /**
     * Animates the camera to the bounding box of every item in the tapped cluster, with no
     * padding.
     */
    override fun onClick(marker: Marker, clusterItems: List<ClusterItem>) {
        var builder = LatLngBounds.Builder()
        for (i in clusterItems.indices) {
            builder.include(clusterItems[i].position)
        }
        val latLngBounds = builder.build()
        if (map != null) {
            map!!.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 0))
        }
    }

    /**
     * The no-fly data is read and converted on a new thread, not the main thread. The list's
     * coordinates are degrees ×1e7 in GPS (WGS-84), so each is divided by 1e7 and converted to the
     * map's frame before being wrapped as a RegionItem with a generated title.
     */
    override fun onMapLoaded() {
        Thread(Runnable {

            // 添加显示数据
            val clusterItems: MutableList<ClusterItem> = ArrayList()
            val list = NoFlyDataUtil.getAirArea()
            var lat: Double
            var lon: Double
            for (i in list.indices) {
                lat = list[i].a2_lat_lng[0].toDouble()
                lon = list[i].a2_lat_lng[1].toDouble()
                val gpsLatLng = LatLng(lat / 1e7, lon / 1e7, false)
                val converter = CoordinateConverter(context)
                converter.coord(gpsLatLng)
                // CoordinateConverter with CoordType.GPS converts a WGS-84 point into the
                // coordinate system the Amap map draws in.
                val mapLatLng = converter.from(CoordinateConverter.CoordType.GPS).convert()
                val regionItem = RegionItem(mapLatLng, "kit$i")
                clusterItems.add(regionItem)
            }

            // The overlay takes 100 dp converted to pixels. This fragment is then set as both
            // renderer and click listener, so getDrawAble picks icons and onClick zooms into
            // clusters.
            val clusterOverlay = ClusterOverlay(
                map,
                clusterItems,
                DensityUtil.dip2px(context, 100f),
                context
            )
            clusterOverlay.setClusterRenderer(this@AMapFragment)
            clusterOverlay.setOnClusterClickListener(this@AMapFragment)

            // Besides the clusters, the airport areas themselves are drawn from the same list.
            NoFlyDataUtil.showAirPortOnMap(
                map,
                context,
                list
            )
        }).start()

    }

    /**
     * Reports the tapped point in app coordinates; with no listener the tap is ignored.
     */
    private fun notifyMapClick(point: LatLng) {
        if (mapClickListener != null) mapClickListener!!.onMapClick(
            MapUtils.baiduLatLngToCoord(
                point
            )
        )
    }

    private fun notifyMapLongClick(point: LatLng) {
        if (mapLongClickListener != null) mapLongClickListener!!.onMapLongClick(
            MapUtils.baiduLatLngToCoord(
                point
            )
        )
    }

    /**
     * Forces satellite as the base under the custom tiles. The rebuild is skipped when the current
     * manager already serves the same ArcGIS map type, which also keeps the existing offline
     * layer. Otherwise a new ChinaTileProviderManager supplies a new online layer at -1 and, if
     * offline maps are enabled, an offline layer at -2.
     */
    private fun enableArcGisTiles(context: Context, map: AMap) {
        Timber.i("Enabling ArcGIS tile provider.")
        map.mapType = AMap.MAP_TYPE_SATELLITE
        val arcGisMapType = GoogleMapPrefFragment.PrefManager.getArcGISMapType(context)
        if (this.tileProviderManager is ChinaTileProviderManager) {
            if (arcGisMapType == (this.tileProviderManager as ChinaTileProviderManager).selectedMap) {
                return
            }
        }
        if (onlineTileOverlay != null) {
            onlineTileOverlay!!.remove()
            onlineTileOverlay = null
        }
        tileProviderManager = ChinaTileProviderManager(
            context,
            arcGisMapType
        )
        onlineTileOverlay = map.addTileOverlay(
            TileOverlayOptions()
                .tileProvider((tileProviderManager as ChinaTileProviderManager).onlineTileProvider)
                .zIndex(
                    -1F
                )
        )

        //如果有 离线缓存Tile
        if (offlineTileOverlay != null) {
            offlineTileOverlay!!.remove()
            offlineTileOverlay = null
        }
        if (AppPrefs.getInstance().isOfflineMEnable) {
            offlineTileOverlay = map.addTileOverlay(
                TileOverlayOptions()
                    .tileProvider((tileProviderManager as ChinaTileProviderManager).offlineTileProvider)
                    .zIndex(-2F)
            )
        }
    }

    /**
     * Same rebuild rule as enableArcGisTiles, keyed on the mapbox id and access token. Whether or
     * not overlays were rebuilt, it always probes a reference tile in the background and shows a
     * toast when the credentials look invalid.
     */
    @SuppressLint("StaticFieldLeak")
    private fun enableMapboxTiles(
        context: Context,
        aMap: AMap
    ) {
        Timber.d("Enabling mapbox tile provider.")
        aMap.mapType = AMap.MAP_TYPE_SATELLITE
        val mapboxId =
            GoogleMapPrefFragment.PrefManager.getMapboxId(context)
        val mapboxAccessToken =
            GoogleMapPrefFragment.PrefManager.getMapboxAccessToken(context)
        // The map's maximum zoom, truncated to an Int, is passed to the tile manager.
        val mapMaxZoom = aMap.maxZoomLevel.toInt()
        // The tile overlays are only rebuilt when the mapbox credentials changed
        val sameCredentials = this.tileProviderManager is MapboxTileProviderManager &&
                mapboxId == (this.tileProviderManager as MapboxTileProviderManager).mapboxId &&
                mapboxAccessToken == (this.tileProviderManager as MapboxTileProviderManager).mapboxAccessToken
        if (!sameCredentials) {
            if (onlineTileOverlay != null) {
                onlineTileOverlay!!.remove()
                onlineTileOverlay = null
            }
            tileProviderManager = MapboxTileProviderManager(
                context, mapboxId, mapboxAccessToken, mapMaxZoom
            )
            onlineTileOverlay = aMap.addTileOverlay(
                TileOverlayOptions()
                    .tileProvider((tileProviderManager as MapboxTileProviderManager).onlineTileProvider)
                    .zIndex(
                        -1F
                    )
            )

            //如果有 离线缓存Tile
            if (offlineTileOverlay != null) {
                offlineTileOverlay!!.remove()
                offlineTileOverlay = null
            }
            if (AppPrefs.getInstance().isOfflineMEnable) {
                offlineTileOverlay = aMap.addTileOverlay(
                    TileOverlayOptions()
                        .tileProvider((tileProviderManager as MapboxTileProviderManager).offlineTileProvider)
                        .zIndex(-2F)
                )
            }
        }

        // doInBackground makes the network request off the main thread. onPostExecute runs back on
        // the main thread, where a Toast may be shown.
        object : AsyncTask<Void?, Void?, Int?>() {
            protected override fun doInBackground(vararg voids: Void?): Int? {
                return MapboxUtils.fetchReferenceTileUrl(
                    this@AMapFragment.context,
                    mapboxId,
                    mapboxAccessToken
                )
            }

            override fun onPostExecute(mapboxReferenceTileCode: Int?) {
                if (mapboxReferenceTileCode != null) {
                    when (mapboxReferenceTileCode) {
                        // Only HTTP 401 and 404 count as bad credentials; a null result or any
                        // other code shows nothing.
                        HttpURLConnection.HTTP_UNAUTHORIZED, HttpURLConnection.HTTP_NOT_FOUND -> {
                            val fragmentContext = this@AMapFragment.context
                            // The fragment may have detached while the request ran, so the context
                            // is checked before showing the toast.
                            if (fragmentContext != null) {
                                Toast.makeText(
                                    fragmentContext, R.string.alert_invalid_mapbox_credentials,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
            }
        }.execute()
    }

    /**
     * Removes each polygon from the map, then forgets them all.
     */
    private fun clearPolygons() {
        for (polygon: Polygon in polygons) {
            polygon.remove()
        }
        polygons.clear()
    }

    /**
     * Needs map to be set, which onViewCreated does before onStart. setupMap runs first because it
     * forces satellite, and updateTileProvider may then replace that with the preferred map type;
     * listeners are attached last.
     */
    private fun initMapSettings() {
        setupMap(map)
        updateTileProvider(map!!)
        setMapListeners(map!!)
    }

    /**
     * The polygon is added but not stored or tracked, so removeFootprintPolygon cannot remove it;
     * only map.clear() in clearAll or clearMap does.
     */
    override fun addCameraFootprint(footprintToBeDraw: FootPrint) {
        val region =
            PolygonOptions()
        region.strokeWidth(DPMap.FOOTPRINT_DEFAULT_WIDTH.toFloat())
        region.fillColor(
            DPMap.FOOTPRINT_FILL_COLOR
        )
        val formatedRegion: MutableList<LatLng> =
            ArrayList<LatLng>(footprintToBeDraw.vertexInGlobalFrame.size)
        for (point in footprintToBeDraw.vertexInGlobalFrame) {
            formatedRegion.add(MapUtils.coordToBaiduLatLng(point))
        }
        region.addAll(formatedRegion)
        map!!.addPolygon(region)
    }

    /**
     * Does nothing while the map is missing. Otherwise it gives the info a proxy for later style
     * changes and records the circle in circleInfos.
     */
    override fun addCircle(circleInfo: CircleInfo) {
        if (map != null) {
            val circleOption =
                CircleOptions()
            circleOption.strokeColor(circleInfo.strokeColor)
            circleOption.strokeWidth(circleInfo.strokeWidth)
            circleOption.fillColor(circleInfo.fillColor)
            circleOption.radius(circleInfo.radius.toDouble())
            circleOption.zIndex(circleInfo.getzIndex())
            circleOption.center(MapUtils.coordToBaiduLatLng(circleInfo.center))
            val circle = map!!.addCircle(circleOption)
            circleInfo.circleProxy = ProxyMapCircle(
                circle
            )
            circleInfos[circle] = circleInfo
        }
    }

    override fun addFlightPathPoint(coord: LatLongAlt) {
        MapUtils.coordToBaiduLatLng(coord)
    }

    /**
     * Null infos and infos already on the map are ignored, and the marker takes its draggable flag
     * from the info itself.
     */
    override fun addMarker(markerInfo: MarkerInfo?) {
        if (markerInfo == null || markerInfo.isOnMap) return
        val markerOptions = createMarkerOptions(markerInfo)
        if (markerOptions != null) {
            val marker = map!!.addMarker(markerOptions)
            markerInfo.proxyMarker = ProxyMapMarker(marker)
            markerInfos[marker] = markerInfo
        }
    }

    override fun addMarkers(markerInfoList: List<MarkerInfo>) {
        // -1 keeps each marker's own draggable setting.
        addMarkersInternal(markerInfoList, -1)
    }

    /**
     * Does nothing while the map is missing. The info gets a proxy for later point and style
     * changes, and the polygon is recorded in polygonInfos.
     */
    override fun addPolygon(polygonInfo: PolygonInfo) {
        if (map != null) {
            val polygonOptions = PolygonOptions()
            polygonOptions.fillColor(polygonInfo.getFillColor())
            polygonOptions.strokeColor(polygonInfo.getStrokeColor())
            polygonOptions.strokeWidth(polygonInfo.getStrokeWidth())
            polygonOptions.zIndex(polygonInfo.getzIndex())
            polygonOptions.addAll(MapUtils.coordToBaiduLatLng(polygonInfo.points))
            val gPolygon = map!!.addPolygon(polygonOptions)
            polygonInfo.proxyPolygon =
                ProxyMapPolygon(
                    gPolygon
                )
            polygonInfos[gPolygon] = polygonInfo
        }
    }

    /**
     * Infos already on the map and paths with fewer than 2 points are ignored without error.
     */
    override fun addPolyline(polylineInfo: PolylineInfo?) {
        if (polylineInfo == null || polylineInfo.isOnMap) return
        val polylineOptions = createPolylineOptions(polylineInfo) ?: return
        val polyline = map!!.addPolyline(polylineOptions)
        polylineInfo.proxyPolyline =
            ProxyMapPolyline(
                polyline
            )
        polylineInfos[polyline] = polylineInfo
    }

    /**
     * Tracked overlays are removed through their proxies first, so their info objects let go of
     * them. map.clear() then also removes everything untracked: camera footprints, the location
     * marker and the airport drawings. Setting tileProviderManager to null makes the tile setup
     * rebuild its overlays instead of matching the old settings.
     */
    override fun clearAll() {
        clearMarkers()
        clearPolylines()
        clearFlightPath()
        removeMissionPath()
        removeFootprintPolygon()
        clearPolygons()
        removeLeashPath()
        map?.clear()
        tileProviderManager = null
        locationMarker = null
        map?.let { updateTileProvider(it) }
    }

    override fun clearFlightPath() {
        flightPathPoints.clear()
        if (flightPathPolyline != null) {
            flightPathPolyline!!.remove()
            flightPathPolyline = null
        }
    }

    /**
     * Clears the whole map and reinstalls tiles, but leaves markerInfos, polylineInfos and the
     * path fields as they are.
     */
    protected fun clearMap() {
        val map = map
        if (map != null) {
            map.clear()
            tileProviderManager = null
            locationMarker = null

            // Make sure this is called after map.clear();
            updateTileProvider(map)
        }
    }

    /**
     * Each info removes its own SDK marker through its proxy before the lookup table is emptied.
     */
    override fun clearMarkers() {
        for (markerInfo in markerInfos.values) markerInfo.removeProxyMarker()
        markerInfos.clear()
    }

    /**
     * Each info removes its SDK polyline through its proxy, then the table is emptied.
     */
    override fun clearPolylines() {
        for (polylineInfo in polylineInfos.values) polylineInfo.removeProxy()
        polylineInfos.clear()
    }

    /**
     * Needs a tile manager. With the SDK base map, e.g. AMP tiles with a provider name other than
     * TMAP_MAP after clearAll, the manager stays null and nothing is downloaded.
     */
    override fun downloadMapTiles(
        mapDownloader: MapDownloader, mapRegion: DPMap.VisibleMapArea,
        minimumZ: Int, maximumZ: Int
    ) {
        if (tileProviderManager == null) {
            return
        }
        tileProviderManager!!.downloadMapTiles(mapDownloader, mapRegion, minimumZ, maximumZ)
    }

    override fun fromScreenLocation(point: Point): LatLong {
        val coord = map!!.projection.fromScreenLocation(point)
        return LatLong(coord.latitude, coord.longitude)
    }

    /**
     * Returns the SDK bearing as it is.
     */
    override fun getCameraBear(): Float {
        val cameraPosition = map!!.cameraPosition
        return cameraPosition.bearing
    }

    /**
     * Buckets by cluster size: 1 uses the single-mark icon (key 1), 2 to 4 key 2, 5 to 9 key 3, 10
     * and more key 4. For example, 7 items give marker_cluster_50. Zero or negative counts fall
     * into key 2.
     */
    override fun getDrawAble(clusterNum: Int): Drawable {
        var drawable: Drawable?
        if (clusterNum == 1) {
            drawable = clusterDrawables[1]
            if (drawable == null) {
                drawable = resources.getDrawable(
                    R.drawable.icon_openmap_mark
                )
                clusterDrawables.put(1, drawable)
            }
        } else if (clusterNum < 5) {
            drawable = clusterDrawables[2]
            if (drawable == null) {
                drawable = resources.getDrawable(
                    R.drawable.marker_cluster_20
                )
                clusterDrawables.put(2, drawable)
            }
        } else if (clusterNum < 10) {
            drawable = clusterDrawables[3]
            if (drawable == null) {
                drawable = resources.getDrawable(
                    R.drawable.marker_cluster_50
                )
                clusterDrawables.put(3, drawable)
            }
        } else {
            drawable = clusterDrawables[4]
            if (drawable == null) {
                drawable = resources.getDrawable(
                    R.drawable.marker_cluster_100
                )
                clusterDrawables.put(4, drawable)
            }
        }


        return drawable!!
    }

    override fun getMapCenter(): LatLong {
        // Converts the camera target back into app coordinates.
        return MapUtils.baiduLatLngToCoord(map!!.cameraPosition.target)
    }

    override fun getMapZoomLevel(): Float {
        val cameraPosition = map?.cameraPosition
        return cameraPosition!!.zoom
    }

    override fun getMaxZoomLevel(): Float {
        return map!!.maxZoomLevel
    }

    override fun getMinZoomLevel(): Float {
        return map!!.minZoomLevel
    }

    /**
     * Anything other than the exact TMAP_MAP name, including an unset value, gives AMAP_MAP.
     */
    override fun getProvider(): DPMapProvider {
        val code: String = AppPrefs.getInstance()
            .getMapProviderName()
        return if (code == DPMapProvider.TMAP_MAP.name) {
            DPMapProvider.TMAP_MAP
        } else {
            DPMapProvider.AMAP_MAP
        }

    }

    /**
     * Corners are passed in the order far-left, near-left, near-right, far-right, each converted
     * to app coordinates.
     */
    override fun getVisibleMapArea(): DPMap.VisibleMapArea {
        val projection = map!!.projection
        val visibleRegion = projection.visibleRegion
        return DPMap.VisibleMapArea(
            MapUtils.baiduLatLngToCoord(visibleRegion.farLeft),
            MapUtils.baiduLatLngToCoord(visibleRegion.nearLeft),
            MapUtils.baiduLatLngToCoord(visibleRegion.nearRight),
            MapUtils.baiduLatLngToCoord(visibleRegion.farRight)
        )
    }

    override fun goToDroneLocation() {
        // Same two sources as the broadcast receiver: with short band the UART data in degrees
        // ×1e7, otherwise the connected drone's GPS attribute. moveCameraTo adds the jump to zoom
        // 18 when the map is zoomed out below 10.
        if (Global.isShortBand) {
            val localData =
                BaseApp.getInstance().uartManager.mainData
            if (localData == null) {
                return
            }
            val flyLat = localData.latitude.toDouble()
            val flyLng = localData.longitude.toDouble()
            val gps = LatLong(flyLat / 1E7, flyLng / 1E7)
            moveCameraTo(gps)
        } else {
            val drone: Drone = drone
            // With no connected drone the camera is left where it is.
            if (!drone.isConnected) return
            val droneGps = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
            val mapPosition = droneGps!!.position
            if (mapPosition != null) {
                moveCameraTo(mapPosition)
            }
        }
    }

    override fun goToMyLocation() {
        // Uses the user-location marker's position, so it does nothing until the first phone fix
        // arrives. Below zoom 10 it jumps to 18, otherwise it keeps the zoom.
        if (null != locationMarker) {
            val zoom = map!!.cameraPosition.zoom
            val point: LatLng? = locationMarker!!.position
            val currentMap = map
            if (currentMap != null && point != null) {
                if (zoom < 10) {
                    currentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 18F))
                } else {
                    currentMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, zoom))
                }
            }
        }
    }

    /**
     * Reads what saveCameraPosition wrote. Missing keys fall back to the DPMap default latitude
     * and longitude, bearing and tilt 0, and zoom 17.
     */
    override fun loadCameraPosition() {
        val appPreferences = appPrefs!!.prefs
        val target = LatLng(
            appPreferences.getFloat(DPMap.PREF_LAT, DPMap.DEFAULT_LATITUDE).toDouble(),
            appPreferences.getFloat(DPMap.PREF_LNG, DPMap.DEFAULT_LONGITUDE).toDouble()
        )
        val bear = appPreferences.getFloat(DPMap.PREF_BEA, 0f)
        val tilt = appPreferences.getFloat(DPMap.PREF_TILT, 0f)
        val zoom = appPreferences.getFloat(DPMap.PREF_ZOOM, 17.0f)
        val cameraPosition = CameraPosition(target, zoom, tilt, bear)

        map!!.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * mDpApp must be set here because the drone property dereferences it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mDpApp = BaseApp.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // appPrefs is needed later by setupMap, loadCameraPosition and saveCameraPosition.
        setHasOptionsMenu(true)
        val root = inflater.inflate(R.layout.amap_fragment, container, false)
        controlBarHeight =
            resources.getDimension(R.dimen.mission_control_bar_height).toInt()

        // Read in app preferences.
        appPrefs = AppPrefs.getInstance()

        // Retrieve the flight path option from the bundle
        val bundleArgs = arguments
        // Without arguments, showFlightPath keeps its false default.
        if (bundleArgs != null) {
            showFlightPath = bundleArgs.getBoolean(DPMap.EXTRA_SHOW_FLIGHT_PATH)
        }
        // Only the view is found here; the map itself is created in onViewCreated.
        mapView = root.findViewById<TextureMapView>(R.id.mapView)
        return root
    }

    /**
     * Destroys the location client so the next setupMap creates a fresh one, then ends the map
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        locationClient?.onDestroy()
        locationClient = null
        mapView!!.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    /**
     * onResume follows onStart, so setupMap has already had its chance to create the client. The
     * option asks for high accuracy every 2000 ms. Both calls are skipped while no client exists,
     * i.e. before the privacy terms are agreed.
     */
    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
        val option = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.locationMode =
            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        //设置定位间隔,单位毫秒
        option.interval = 2000

        locationClient?.setLocationOption(option)
        //启动定位
        locationClient?.startLocation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view stores its own state in the same bundle so onViewCreated can restore it.
        mapView!!.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Registered on the application-level LocalBroadcastManager with the shared actionFilter,
        // and paired with unregisterReceiver in onStop.
        LocalBroadcastManager.getInstance(activity!!.applicationContext).registerReceiver(
            droneReceiver,
            actionFilter
        )
        // Runs on every start, so map type, zoom, tiles and listeners are re-established each time
        // the fragment becomes visible.
        initMapSettings()
    }

    override fun onStop() {
        super.onStop()

        LocalBroadcastManager.getInstance(activity!!.applicationContext)
            .unregisterReceiver(droneReceiver)
        // Location updates stop while the fragment is not visible and restart in onResume.
        locationClient?.stopLocation()//停止定位
        val aMap = map

        if (aMap != null) {
            aMap.isMyLocationEnabled = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mapView.onCreate must run before mapView.map is read, and the saved bundle restores the
        // map view's state.
        mapView!!.onCreate(savedInstanceState)
        map = mapView!!.map
    }

    override fun projectPathIntoMap(path: List<LatLong>): List<LatLong> {
        val projectedPath: MutableList<LatLong> = ArrayList()
        val projection =
            map!!.projection
        for (coord in path) {
            val point = Point(coord.latitude.toInt(), coord.longitude.toInt())
            val projectedPoint = projection.fromScreenLocation(point)
            projectedPath.add(MapUtils.baiduLatLngToCoord(projectedPoint))
        }
        return projectedPath
    }

    /**
     * Markers not on the map are ignored. The proxy is read before removeProxyMarker runs so its
     * SDK marker is still available as the key for removing the table entry.
     */
    override fun removeMarker(markerInfo: MarkerInfo) {
        if (!markerInfo.isOnMap) return
        val proxyMarker = markerInfo.proxyMarker as ProxyMapMarker
        markerInfo.removeProxyMarker()
        markerInfos.remove(proxyMarker.marker)
    }

    /**
     * A null or empty collection does nothing; otherwise each marker goes through removeMarker.
     */
    override fun removeMarkers(markerInfoList: Collection<MarkerInfo>?) {
        if (markerInfoList != null && !markerInfoList.isEmpty()) {
            for (markerInfo in markerInfoList) {
                removeMarker(markerInfo)
            }
        }
    }

    /**
     * Same order as removeMarker: the proxy is read first, then the info removes its line, then
     * the table entry keyed by the SDK polyline is dropped.
     */
    override fun removePolyline(polylineInfo: PolylineInfo?) {
        if (polylineInfo == null || !polylineInfo.isOnMap()) return
        val proxyPolyline = polylineInfo.proxyPolyline as ProxyMapPolyline?
        polylineInfo.removeProxy()
        polylineInfos.remove(
            proxyPolyline!!.polyline
        )
    }

    override fun saveCameraPosition() {
        // Values are stored as floats, so coordinates keep about seven significant digits. apply()
        // writes the preferences in the background.
        val cp = map!!.cameraPosition
        val appPreferences = appPrefs!!.prefs
        appPreferences.edit()
            .putFloat(DPMap.PREF_LAT, cp.target.latitude.toFloat())
            .putFloat(DPMap.PREF_LNG, cp.target.longitude.toFloat())
            .putFloat(DPMap.PREF_BEA, cp.bearing)
            .putFloat(DPMap.PREF_TILT, cp.tilt)
            .putFloat(DPMap.PREF_ZOOM, cp.zoom)
            .apply()
    }

    /**
     * Does nothing when the mode is unchanged. compareAndSet only succeeds if no other thread
     * changed the value since it was read.
     */
    override fun selectAutoPanMode(target: AutoPanMode) {
        val previous = autoPanMode.get()
        if (previous == target) {
            return
        }
        autoPanMode.compareAndSet(previous, target)
    }

    /**
     * The receiver is stored and replaces any earlier one. If the client already has a last known
     * fix, the camera centres on it and the receiver is fed that fix at once, without waiting for
     * the next update.
     */
    override fun setLocationListener(receiver: LocationListener) {
        locationListener = receiver
        if (mGDLocListener != null) {
            // Needs a last known fix from the location client; without one nothing more happens.
            val location = locationClient?.lastKnownLocation ?: return
            centerOnLocation(location)
            notifyLocationListener(location)
        }
    }

    /**
     * Padding requests are ignored.
     */
    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {}
    /**
     * Only the enum name "SAT" selects satellite; every other EMapType gives the normal map.
     */
    override fun setMapType(mapType: EMapType) {
        if (mapType.name == "SAT") {
            map!!.mapType = AMap.MAP_TYPE_SATELLITE
        } else {
            map!!.mapType = AMap.MAP_TYPE_NORMAL
        }
    }

    /**
     * Each setter keeps a single listener, so a later call replaces the earlier one.
     */
    override fun setOnCameraChangeListener(listener: DPMap.OnCameraChangeListener) {
        cameraChangeListener = listener
    }

    override fun setOnMapClickListener(listener: DPMap.OnMapClickListener) {
        mapClickListener = listener
    }

    override fun setOnMapLongClickListener(listener: DPMap.OnMapLongClickListener) {
        mapLongClickListener = listener
    }

    override fun setOnMarkerClickListener(listener: DPMap.OnMarkerClickListener) {
        markerClickListener = listener
    }

    override fun setOnMarkerDragListener(listener: DPMap.OnMarkerDragListener) {
        markerDragListener = listener
    }

    /**
     * Returns quietly without a map or coordinate. Below zoom 10 the camera jumps to 18, otherwise
     * it keeps the current zoom, e.g. at zoom 12 it stays at 12.
     */
    override fun updateCamera(coord: LatLong?, zoomLevel: Float) {
        val map = map
        if (map == null || coord == null) {
            return
        }

        val z = map.cameraPosition.zoom
        if (z < 10) {
            map.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    MapUtils.coordToBaiduLatLng(coord),
                    18F
                )
            )
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.coordToBaiduLatLng(coord), z))
        }
    }

    /**
     * The bearing is passed to the SDK as it is.
     */
    override fun updateCameraBearing(bearing: Float) {
        val cameraUpdate = CameraUpdateFactory.changeBearing(bearing)
        map!!.animateCamera(cameraUpdate)
    }

    /**
     * The field must take the return value, since the polyline may be created, kept or removed
     * (null).
     */
    override fun updateDroneLeashPath(pathSource: DPMap.PathSource) {
        leashPolyline =
            updatePathPolyline(leashPolyline, pathSource, LEASH_PATH)
    }

    override fun updateMissionPath(pathSource: DPMap.PathSource) {
        missionPolyline =
            updatePathPolyline(missionPolyline, pathSource, MISSION_PATH)
    }

    /**
     * Every call replaces the whole set: old polygons come off the map and each path becomes a new
     * red-filled polygon tracked in polygons.
     */
    override fun updatePolygonsPaths(paths: List<List<LatLong>>) {
        //Remove the previously created polygons.
        for (poly in polygons) {
            poly.remove()
        }
        polygons.clear()
        for (path in paths) {
            val region =
                PolygonOptions()
            region.fillColor(Color.RED)
            val formatedRegion: MutableList<LatLng> = ArrayList<LatLng>(
                path.size
            )
            for (point in path) {
                formatedRegion.add(MapUtils.coordToBaiduLatLng(point))
            }
            region.addAll(formatedRegion)
            polygons.add(map!!.addPolygon(region))
        }
    }

    /**
     * The polygon is created once and then only gets new points, so a footprint that changes often
     * does not add overlays.
     */
    override fun updateRealTimeFootprint(footprint: FootPrint) {
        //Remove the polygon if the footprint is empty (ie: gimbal not pointed at
        // the ground)
        if (footprint.getVertexInGlobalFrame().isEmpty()) {
            if (footprintPolygon != null) {
                footprintPolygon!!.remove()
                footprintPolygon = null
            }
        } else {
            if (footprintPolygon == null) {
                val region = PolygonOptions()
                    .strokeWidth(
                        DPMap.FOOTPRINT_DEFAULT_WIDTH.toFloat()
                    )
                    .fillColor(
                        DPMap.FOOTPRINT_FILL_COLOR
                    )

                val formatedRegion: MutableList<LatLng> =
                    ArrayList<LatLng>()
                for (point in footprint.getVertexInGlobalFrame()) {
                    formatedRegion.add(MapUtils.coordToBaiduLatLng(point))
                }
                region.addAll(formatedRegion)
                footprintPolygon = map!!.addPolygon(region)
            } else {
                //We already have a polygon, and it just needs to be updated
                val formatedRegion: MutableList<LatLng> =
                    ArrayList<LatLng>()
                for (point in footprint.getVertexInGlobalFrame()) {
                    formatedRegion.add(MapUtils.coordToBaiduLatLng(point))
                }
                footprintPolygon!!.points = formatedRegion
            }
        }
    }

    /**
     * An empty list is ignored. The fit area is the size of the first child of the activity's
     * content view, with no padding, and it is skipped while that view has no size yet, e.g.
     * before layout.
     */
    override fun zoomToFit(coords: List<LatLong>) {
        if (!coords.isEmpty()) {
            val formatedCoords: MutableList<LatLng> =
                ArrayList<LatLng>()
            for (coord in coords) {
                formatedCoords.add(MapUtils.coordToBaiduLatLng(coord))
            }
            val bounds = computeBounds(formatedCoords)
            val activity: Activity = activity ?: return
            var height: Int
            var width: Int
            val bll = activity.findViewById<View>(android.R.id.content) as ViewGroup
            val v = bll.getChildAt(0) ?: return
            height = v.getHeight()
            width = v.getWidth()
            Log.d(LOG_TAG, String.format(Locale.US, "Screen W %d, H %d", width, height))
            if (height > 0 && width > 0) {
                val update = CameraUpdateFactory.newLatLngBounds(bounds, width, height, 0)
                map!!.animateCamera(update)
            }
        }
    }

    override fun zoomToFitMyLocation(coords: List<LatLong>) {}

    /**
     * true becomes code 0 (all draggable), false becomes code 1 (all fixed).
     */
    override fun addMarkers(markerInfoList: List<MarkerInfo>, isDraggable: Boolean) {
        addMarkersInternal(markerInfoList, if (isDraggable) 0 else 1)
    }

    /**
     * Passes PolylineInfo proxy calls to the SDK polyline, converting points to the map frame. The
     * geodesic and clickable calls have no effect here.
     */
    private class ProxyMapPolyline(val polyline: Polyline) : PolylineInfo.ProxyPolyline {
        override fun visible(isVisible: Boolean) {
            polyline.isVisible = isVisible
        }

        override fun width(width: Float) {
            polyline.width = width
        }

        override fun geodesic(isGeodesic: Boolean) {
        }

        override fun color(color: Int) {
            polyline.color = color
        }

        override fun clickable(clickable: Boolean) {
        }

        override fun remove() {
            polyline.remove()
        }
        override fun setPoints(points: List<LatLong>) {
            polyline.points = MapUtils.coordToBaiduLatLng(points)
        }

        override fun setDotLine(dotLine: Boolean){
            polyline.isDottedLine = dotLine
        }

        override fun zIndex(zIndex: Float) {
            polyline.zIndex = zIndex
        }
    }

    /**
     * Passes MarkerInfo proxy calls to the SDK marker. Equality and hash come from the wrapped
     * marker, so two proxies of the same marker are equal. The object, info-window anchor, snippet
     * and enable calls have no effect.
     */
    private class ProxyMapMarker(val marker: Marker) : MarkerInfo.ProxyMarker {

        override fun setObject(point: BasePoint) {
        }

        override fun setAlpha(alpha: Float) {
            marker.alpha = alpha
        }

        override fun setAnchor(anchorU: Float, anchorV: Float) {
            marker.setAnchor(anchorU, anchorV)
        }

        override fun setInfoWindowAnchor(anchorU: Float, anchorV: Float) {
        }

        override fun setFlat(flat: Boolean) {
            marker.isFlat = flat
        }

        override fun setRotation(rotation: Float) {
            marker.rotateAngle = rotation
        }

        override fun setTitle(title: String?) {
            marker.title = title
        }

        override fun setSnippet(snippet: String?) {
        }

        override fun setVisible(visible: Boolean) {
            marker.isVisible = visible
        }

        override fun setEnable(enabled: Boolean) {
        }

        override fun setzIndex(zIndex: Float) {
            marker.zIndex = zIndex
        }

        override fun setDraggable(draggable: Boolean) {
            marker.isDraggable = draggable
        }

        /**
         * A null coordinate leaves the marker where it is.
         */
        override fun setPosition(coord: LatLong?) {
            if (coord != null) marker.position = MapUtils.coordToBaiduLatLng(
                coord
            )
        }

        /**
         * A null icon keeps the current one.
         */
        override fun setIcon(icon: Bitmap?) {
            if (icon != null) {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon))
            }
        }

        override fun removeMarker() {
            marker.remove()
        }

        override fun equals(o: Any?): Boolean = when {
            this === o -> true
            o !is ProxyMapMarker -> false
            else -> marker == o.marker
        }

        override fun hashCode(): Int {
            return marker.hashCode()
        }
    }

    /**
     * Passes PolygonInfo proxy calls to the SDK polygon; setPoints converts the app coordinates to
     * the map frame first.
     */
    private class ProxyMapPolygon(private val polygon: Polygon) :
        PolygonInfo.ProxyPolygon {
        override fun strokeColor(color: Int) {
            polygon.strokeColor = color
        }

        override fun fillColor(fillColor: Int) {
            polygon.fillColor = fillColor
        }

        override fun strokeWidth(width: Float) {
            polygon.strokeWidth = width
        }

        override fun setPoints(points: List<LatLong>) {
            polygon.points = MapUtils.coordToBaiduLatLng(points)

        }

        override fun removePolygon() {
            polygon.remove()
        }

        override fun zIndex(zIndex: Float) {
            polygon.zIndex = zIndex
        }
    }

    /**
     * Passes CircleInfo proxy calls to the SDK circle; the float radius is widened to the SDK's
     * double. setDraggable has no effect.
     */
    class ProxyMapCircle(private val circle: Circle) : CircleInfo.CircleProxy {
        override fun setDraggable(draggable: Boolean) {
        }

        override fun radius(radius: Float) {
            circle.radius = radius.toDouble()
        }


        override fun fillColor(color: Int) {
            circle.fillColor = color
        }

        override fun strokeColor(color: Int) {
            circle.strokeColor = color
        }

        override fun strokeWidth(width: Float) {
            circle.strokeWidth = width
        }


        override fun center(latLong: LatLong) {
            circle.center = MapUtils.coordToBaiduLatLng(latLong)
        }

        override fun zIndex(zIndex: Float) {
            circle.zIndex = zIndex
        }


        override fun removeCircle() {
            circle.remove()
        }
    }

    /**
     * Fixes are ignored while the map or activity is missing, or when errorCode is non-zero. Each
     * accepted fix is stored in APiData and passed to the LocationListener. Only the first fix
     * creates the marker; later fixes just move it.
     */
    inner class MyBDLocationListenner :
        AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            val map = map
            if (map == null || null == location || null == activity) return
            if (location.errorCode != 0) {
                return
            }

            val phoneLatLong = LatLong(location.latitude, location.longitude)
            // apiData is set by setupMap, which runs before any location client exists, so it is
            // present when fixes arrive.
            apiData!!.latLong = phoneLatLong
            if (locationMarker == null) {
                val options = MarkerOptions().position(
                        LatLng(
                            location.latitude,
                            location.longitude
                        )
                    )
                    .draggable(false).setFlat(true).visible(true).anchor(0.5f, 0.5f) // 设置marker覆盖物的锚点比例
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.user_location))
                locationMarker = map.addMarker(options)
                // Auto-centring happens only on this first fix and only in USER pan mode.
                if (autoPanMode.get() === AutoPanMode.USER) centerOnLocation(location)

                // Insert the current position among the sorted no-fly areas and show the area that follows it
                try {
                    var airPortList = NoFlyDataUtil.getAirArea()

                    var basePoint = BasePoint()
                    // The fix is marked TYPE_MAP because it is in the map's frame. wgsLatLng
                    // converts it back to WGS so it matches the stored no-fly values.
                    basePoint.initPointer(phoneLatLong.latitude, phoneLatLong.longitude, BasePoint.TYPE_MAP)

                    var wgsLatLng = basePoint.wgsLatLng

                    // Scaled to degrees ×1e7 like the stored data, e.g. 22.5431234 becomes
                    // 225431234.
                    var latE7 =
                        (wgsLatLng.latitude * 1e7).toInt()
                    var lonE7 =
                        (wgsLatLng.longitude * 1e7).toInt()

                    var airPortAreaStructure = AirportAreaStructure()
                    airPortAreaStructure.a1_lat_lng = intArrayOf(latE7, lonE7)
                    airPortList.add(airPortAreaStructure)
                    // The sort uses AirportAreaStructure's own ordering, and indexOf then finds
                    // the probe using its equals.
                    airPortList.sort()

                    var probeIndex = airPortList.indexOf(airPortAreaStructure)

                    // The next entry is drawn only when the probe is neither first nor last. A
                    // probe at index 0, or at the end where probeIndex + 1 would run past the
                    // list, shows nothing.
                    if (probeIndex > 0 && probeIndex < airPortList.size - 1) {
                        NoFlyDataUtil.showAirPortOnMap(map, context, airPortList.get(probeIndex + 1))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                locationMarker!!.position =
                    LatLng(
                        location.latitude,
                        location.longitude
                    )
            }

            notifyLocationListener(location)
        }
    }
    /**
     * The path codes select the style in updatePathPolyline. actionFilter is built once in the
     * static initializer and shared by every instance for the two broadcast actions that
     * droneReceiver handles.
     */
    companion object {
        private val LOG_TAG = AMapFragment::class.java.simpleName
        const val FLIGHT_PATH = 2
        const val LEASH_PATH = 0
        const val MISSION_PATH = 1
        private val actionFilter = IntentFilter()

        init {
            actionFilter.addAction("com.raltatix.services.android.lib.attribute.event.GPS_POSITION")
            actionFilter.addAction("com.calmevel.android.ACTION_MAP_ROTATION_PREFERENCE_UPDATED")
        }
    }
}
