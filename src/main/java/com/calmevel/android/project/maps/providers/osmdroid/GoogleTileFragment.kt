/*
 * Implements the app's DPMap map interface as a Fragment over an osmdroid MapView that shows
 * GoogleTileSourceFactory tile sources, either from the network or from an offline tile store.
 * Coordinates going onto the map pass through MapUtils.coordToBaiduLatLng, and taps and drags
 * coming back pass through MapUtils.baiduLatLngToCoord. Each added Marker, Polyline and Polygon is
 * kept in a hash map keyed by its overlay, so that osmdroid callbacks and removals can find the
 * app's info object, while Proxy classes let those info objects change their overlay later.
 * Location fixes come from an AMapLocationClient that setupMapView creates, onResume starts and
 * onStop stops. A local broadcast receiver, registered from onStart to onStop, pans to the drone
 * or rebuilds the map setup. onCreateView must run before the map calls, since most of them
 * dereference mapView with !!.
 */
package com.calmevel.android.project.maps.providers.osmdroid

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.calmevel.android.project.R
import com.calmevel.android.project.agriculture.ground.bean.BasePoint
import com.calmevel.android.project.base.AppPrefs
import com.calmevel.android.project.base.BaseApp
import com.calmevel.android.project.base.DatabaseState
import com.calmevel.android.project.http.modle.entity.MainData
import com.calmevel.android.project.map.EMapType
import com.calmevel.android.project.map.GraphicHome
import com.calmevel.android.project.maps.CircleInfo
import com.calmevel.android.project.maps.DPMap
import com.calmevel.android.project.maps.MarkerInfo
import com.calmevel.android.project.maps.PolygonInfo
import com.calmevel.android.project.maps.PolylineInfo
import com.calmevel.android.project.maps.providers.DPMapProvider
import com.calmevel.android.project.maps.providers.google_map.GoogleMapPrefConstants
import com.calmevel.android.project.maps.providers.google_map.GoogleMapPrefFragment
import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.offline.MapDownloader
import com.calmevel.android.project.utils.AutoPanMode
import com.calmevel.android.project.utils.MapUtils
import com.raltatix.android.client.Drone
import com.raltatix.services.android.lib.coordinate.LatLong
import com.raltatix.services.android.lib.coordinate.LatLongAlt
import com.raltatix.services.android.lib.drone.property.FootPrint
import com.raltatix.services.android.lib.drone.property.Gps
import com.raltatix.services.android.lib.drone.property.State

import java.io.ByteArrayInputStream
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

import org.britevel.services.android.impl.communication.model.APiData
import org.britevel.services.android.impl.communication.model.Global
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.MapTileProviderArray
import org.osmdroid.tileprovider.MapTileProviderBasic
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase
import org.osmdroid.tileprovider.tilesource.ITileSource
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver
import org.osmdroid.util.BoundingBox
import org.osmdroid.util.GeoPoint
import org.osmdroid.util.MapTileIndex
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.Polyline
import org.osmdroid.views.overlay.gestures.RotationGestureOverlay

@Suppress("UNUSED_PARAMETER")
class GoogleTileFragment : Fragment(), DPMap {
    /**
     * Set in onCreateView from the inflated layout and null until then; every method that uses
     * mapView!! throws NullPointerException if called before the view exists.
     */
    var mapView: CaoBugsMapView? = null
    private var app: BaseApp? = null
    private var appPrefs: AppPrefs? = null
    /**
     * Each new locationClient built in setupMapView is bound to this same listener, so replacing
     * the client keeps delivering fixes to one place.
     */
    var mGDLocListener: MyBDLocationListener? = MyBDLocationListener()

    private var apiData: APiData? = null
    private var locationListener: LocationListener? = null
    private var cameraChangeListener: DPMap.OnCameraChangeListener? = null
    private var markerDragListener: DPMap.OnMarkerDragListener? = null
    private var markerClickListener: DPMap.OnMarkerClickListener? = null
    private var mapClickListener: DPMap.OnMapClickListener? = null
    private var mapLongClickListener: DPMap.OnMapLongClickListener? = null
    private var myLocationMarker: Marker? = null
    /**
     * Keyed by the osmdroid Marker that addMarker created, so drag callbacks and onMarkerClick,
     * which only receive the Marker, can find the MarkerInfo; removeMarker and clearMarkers remove
     * the entries.
     */
    private val markerInfos = HashMap<Marker, MarkerInfo>()
    private val polylineInfos = HashMap<Polyline, PolylineInfo>()
    private val polygonInfos = HashMap<Polygon, PolygonInfo>()
    /**
     * Circles are drawn as osmdroid Polygons, so they are keyed the same way as polygonInfos but
     * kept in a separate map.
     */
    private val circleInfos = HashMap<Polygon, CircleInfo>()
    private var locationClient: AMapLocationClient? = null
    private var rotationOverlay: RotationGestureOverlay? = null
    /**
     * Starts as DISABLED; the only mode read is USER, in updateMyLocation, which centres the map
     * on the first fix only while USER is selected.
     */
    private val autoPanMode = AtomicReference(AutoPanMode.DISABLED)

    /**
     * Registered in onStart and unregistered in onStop on the application context's
     * LocalBroadcastManager, using the companion intentFilter with its two actions.
     */
    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.raltatix.services.android.lib.attribute.event.GPS_POSITION" -> {
                    // Global.isShortBand selects the position source: false reads GPS and state
                    // attributes from the connected Drone, true reads mainData from the UART
                    // manager.
                    if (!Global.isShortBand) {
                        val drone = requireDrone()
                        // A drone that is not connected ends the handling without panning.
                        if (!drone.isConnected) return
                        val droneGps = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
                        if (droneGps != null) {
                            val gpsPosition = droneGps.position
                            val droneState = drone.getAttribute<State>("com.raltatix.services.android.lib.attribute.STATE")
                            // Pans only while the drone state reports flying and help mode is off,
                            // so GPS updates on the ground leave the camera where the user put it.
                            if (droneState != null && droneState.isFlying && !Global.isHelpMode) {
                                panTo(gpsPosition)
                            }
                        }
                    } else {
                        val mainData: MainData? = BaseApp.getInstance().uartManager.mainData
                        if (mainData != null) {
                            // The raw integer coordinate is scaled down by 1e7, so a raw latitude
                            // of 305123456 becomes 30.5123456.
                            val lat: Double = mainData.getLatitude().toDouble() / 1e7
                            val lng: Double = mainData.getLongitude().toDouble() / 1e7
                            val position = LatLong(lat, lng)
                            // In this branch the pan depends on Global.isShortFly instead of the
                            // drone's flying state.
                            if (!Global.isHelpMode && Global.isShortFly) {
                                panTo(position)
                            }
                        }
                    }
                }
                "com.calmevel.android.ACTION_MAP_ROTATION_PREFERENCE_UPDATED" -> setupMapView(mapView)
            }
        }
    }

    /**
     * Caches the BaseApp instance that requireDrone reads; the receiver and goToDroneLocation
     * reach the drone only after this has run.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        this.app = BaseApp.getInstance()
    }

    /**
     * initMapView runs before the view is returned, so tiles, the location client, the rotation
     * overlay and the event listeners are all in place when the fragment is first shown.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.google_tile_map, viewGroup, false)
        appPrefs = AppPrefs.getInstance()
        mapView = view.findViewById(R.id.map_osm)
        initMapView()
        return view
    }

    /**
     * The location client is destroyed and nulled, so the ?. calls in onResume and onStop do
     * nothing afterwards and no fix reaches MyBDLocationListener.
     */
    override fun onDetach() {
        super.onDetach()
        locationClient?.onDestroy()
        locationClient = null
        mapView!!.onDetach()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    /**
     * Starts high-accuracy location at a 2000 ms interval. locationClient is null until the
     * privacy terms are agreed, and then the ?. calls do nothing. setupMapView repeats these steps
     * when it replaces the client while the fragment is already resumed.
     */
    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.interval = 2000
        locationClient?.setLocationOption(option)
        locationClient?.startLocation()
    }

    override fun onStart() {
        super.onStart()
        // The same application-context LocalBroadcastManager must be used in onStop to unregister,
        // because registration is tied to that manager instance.
        LocalBroadcastManager.getInstance(activity!!.applicationContext).registerReceiver(statusReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(activity!!.applicationContext).unregisterReceiver(statusReceiver)
        // Location updates pause while the fragment is stopped and start again in onResume, which
        // follows every onStart.
        locationClient?.stopLocation()
    }

    /**
     * Each MarkerInfo drops its proxy first, then the map is emptied so no stale Marker key stays
     * behind for click or drag lookups.
     */
    override fun clearMarkers() {
        for (markerInfo in markerInfos.values) {
            markerInfo.removeProxyMarker()
        }
        markerInfos.clear()
    }

    override fun addMarker(markerInfo: MarkerInfo) {
        // An info that already reports isOnMap is skipped, so calling addMarker again leaves its
        // existing overlay untouched.
        if (markerInfo.isOnMap) {
            return
        }
        // createMarker returns null when the info has no position; such an info is not added and
        // gets no proxy.
        val marker = createMarker(markerInfo) ?: return
        // The tap is routed through the companion onMarkerClick, which looks the Marker up in
        // markerInfos.
        marker.setOnMarkerClickListener { mapMarker, mapView ->
            onMarkerClick(this@GoogleTileFragment, mapMarker, mapView)
        }
        marker.setOnMarkerDragListener(object : Marker.OnMarkerDragListener {
            override fun onMarkerDrag(marker: Marker) {
                if (markerDragListener != null) {
                    val markerInfo = markerInfos[marker]
                    // GraphicHome infos are neither updated nor reported during drag start and
                    // drag; onMarkerDragEnd has no such check and writes the final position for
                    // every info.
                    if (markerInfo !is GraphicHome) {
                        val latLng = marker.position
                        val mapLatLng = LatLng(latLng.latitude, latLng.longitude)
                        // The dragged position is converted with baiduLatLngToCoord, the reverse
                        // of the conversion in createMarker, so the info keeps app coordinates
                        // while the Marker holds map coordinates.
                        markerInfo!!.setPosition(MapUtils.baiduLatLngToCoord(mapLatLng))
                        markerDragListener!!.onMarkerDrag(markerInfo)
                    }

                }
            }

            override fun onMarkerDragEnd(marker: Marker) {
                markerDragListener?.let {
                    val markerInfo = markerInfos[marker]
                    val latLng = marker.position
                    val mapLatLng = LatLng(latLng.latitude, latLng.longitude)
                    markerInfo!!.setPosition(MapUtils.baiduLatLngToCoord(mapLatLng))
                    markerDragListener!!.onMarkerDragEnd(markerInfo)
                }


            }

            override fun onMarkerDragStart(marker: Marker) {
                if (markerDragListener != null) {
                    val markerInfo = markerInfos[marker]
                    if (markerInfo !is GraphicHome) {
                        val latLng = marker.position
                        val mapLatLng = LatLng(latLng.latitude, latLng.longitude)
                        markerInfo!!.setPosition(MapUtils.baiduLatLngToCoord(mapLatLng))
                        markerDragListener!!.onMarkerDragStart(markerInfo)
                    }
                }
            }
        })
        // The overlay is added, then the proxy is attached and the map entry written, and only
        // then is the map redrawn, so the drawn marker already has its info registered.
        mapView!!.overlayManager.add(marker)
        // The proxy keeps the context for setIcon and the map view for removal and redraws.
        val proxyMarker = ProxyMapMarker(marker, context, mapView)
        markerInfo.setProxyMarker(proxyMarker)
        markerInfos[marker] = markerInfo
        mapView!!.invalidate()
    }

    override fun addMarkers(markerInfoList: MutableList<out MarkerInfo>) {
        for (markerInfo in markerInfoList) addMarker(markerInfo)
    }

    override fun removeMarker(markerInfo: MarkerInfo) {
        if (!markerInfo.isOnMap) {
            return
        }
        // The proxy is read before removeProxyMarker runs, because its Marker is the key needed to
        // remove the markerInfos entry.
        val proxyMarker = markerInfo.proxyMarker as ProxyMapMarker
        markerInfo.removeProxyMarker()
        markerInfos.remove(proxyMarker.marker)
    }

    override fun removeMarkers(markerInfoList: MutableCollection<out MarkerInfo>) {
        if (markerInfoList.isEmpty()) {
            return
        }
        for (markerInfo in markerInfoList) {
            removeMarker(markerInfo)
        }
    }

    /**
     * Mirrors addMarker: infos already on the map are skipped, and buildPolyline's null for fewer
     * than two points leaves the info off the map without a proxy.
     */
    override fun addPolyline(polylineInfo: PolylineInfo) {
        if (polylineInfo.isOnMap) {
            return
        }
        val polyline = buildPolyline(polylineInfo) ?: return
        polyline.usePath(true)
        mapView!!.overlayManager.add(polyline)

        polylineInfo.setProxyPolyline(ProxyMapPolyline(polyline, this.mapView))
        polylineInfos[polyline] = polylineInfo

        mapView!!.invalidate()
    }

    override fun removePolyline(polylineInfo: PolylineInfo) {
        if (!polylineInfo.isOnMap) {
            return
        }
        // The proxy is cast before removeProxy runs, because its Polyline is the key into
        // polylineInfos.
        val proxyPolyline = polylineInfo.proxyPolyline as ProxyMapPolyline?
        polylineInfo.removeProxy()
        polylineInfos.remove(proxyPolyline!!.polyline)
    }

    override fun clearPolylines() {
        // Each info drops its proxy, then the map is emptied, the same order clearMarkers uses.
        for (polylineInfo in polylineInfos.values) {
            polylineInfo.removeProxy()
        }
        polylineInfos.clear()
    }

    override fun addCameraFootprint(footprintToBeDraw: FootPrint) {

    }

    override fun updateRealTimeFootprint(footprint: FootPrint) {

    }

    /**
     * Returns before the view exists; otherwise builds an osmdroid Polygon from the info's
     * colours, width and converted points, registers it in polygonInfos and attaches a
     * ProxyMapPolygon for later edits.
     */
    override fun addPolygon(polygonInfo: PolygonInfo) {
        if (mapView == null)
            return
        val polygon = Polygon()
        polygon.fillPaint.color = polygonInfo.fillColor
        polygon.outlinePaint.color = polygonInfo.strokeColor
        polygon.outlinePaint.strokeWidth = polygonInfo.strokeWidth
        val latLongs = MapUtils.coordToBaiduLatLng(polygonInfo.points)
        val geoPoints = ArrayList<GeoPoint>()
        for (latLong in latLongs) {
            geoPoints.add(GeoPoint(latLong.latitude, latLong.longitude))
        }
        polygon.points = geoPoints

        mapView!!.overlayManager.add(polygon)

        polygonInfo.setProxyPolygon(ProxyMapPolygon(polygon, this.mapView!!))
        polygonInfos[polygon] = polygonInfo

        mapView!!.invalidate()
    }

    override fun addCircle(circleInfo: CircleInfo) {
        if (mapView == null)
            return
        val circle = Polygon()
        // Taps on the circle go to the companion onPolygonClick.
        circle.setOnClickListener { polygon, mapView, eventPos ->
            onPolygonClick(polygon, mapView, eventPos)
        }
        circle.fillPaint.color = circleInfo.fillColor
        circle.outlinePaint.color = circleInfo.strokeColor
        circle.outlinePaint.strokeWidth = circleInfo.strokeWidth
        val mapLatLng = MapUtils.coordToBaiduLatLng(circleInfo.center)
        // pointsAsCircle approximates a circle around the converted centre with the radius in
        // metres, so a radius of 50f becomes a 50.0 m ring of points.
        circle.points = Polygon.pointsAsCircle(GeoPoint(mapLatLng.latitude, mapLatLng.longitude), circleInfo.radius.toDouble())
        mapView!!.overlayManager.add(circle)

        circleInfo.setCircleProxy(ProxyMapCircle(circle, this.mapView!!))
        circleInfos[circle] = circleInfo

        mapView!!.invalidate()
    }

    override fun addFlightPathPoint(coord: LatLongAlt) {

    }

    override fun clearFlightPath() {

    }

    override fun updateMissionPath(pathSource: DPMap.PathSource) {

    }

    override fun updateDroneLeashPath(pathSource: DPMap.PathSource) {

    }

    override fun loadCameraPosition() {

    }

    override fun saveCameraPosition() {

    }

    override fun updateCameraBearing(bearing: Float) {
        if (mapView != null) {
            // Sets the map rotation directly in degrees, with no animation.
            mapView!!.mapOrientation = bearing
        }
    }

    override fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {

    }

    override fun getCameraBear(): Float {
        return 0f
    }

    override fun updateCamera(coord: LatLong, zoomLevel: Float) {
        if (mapView == null)
            return
        val mapLatLng = MapUtils.coordToBaiduLatLng(coord)
        val mapPoint = GeoPoint(mapLatLng.latitude, mapLatLng.longitude)
        // The converted point is animated to, and the zoom is then set directly from the float
        // level, e.g. 17.5f becomes 17.5.
        mapView!!.controller.animateTo(mapPoint)
        mapView!!.controller.setZoom(zoomLevel.toDouble())
    }

    override fun zoomToFit(coords: List<LatLong>) {
        // An empty list or a missing view returns without moving the camera.
        if (coords.isEmpty() || mapView == null) return
        val points = ArrayList<GeoPoint>()
        for (latLng in MapUtils.coordToBaiduLatLng(coords)) {
            points.add(GeoPoint(latLng.latitude, latLng.longitude))
        }
        // The bounding box spans every converted point, and true makes the change animated.
        mapView!!.zoomToBoundingBox(BoundingBox.fromGeoPoints(points), true)
    }

    /**
     * Saves the shown source's tiles under its name and tile addresses, where showTiles reads them
     * while the offline map is on.
     */
    override fun downloadMapTiles(mapDownloader: MapDownloader, mapRegion: DPMap.VisibleMapArea, minimumZ: Int, maximumZ: Int) {
        // The cast holds for the sources that showTiles installs, which are all
        // OnlineTileSourceBase.
        val source = mapView!!.tileProvider.tileSource as OnlineTileSourceBase
        // The requested top zoom is capped at the source's maximum, so asking for 22 from a source
        // that ends at 19 downloads up to 19. Each (z, x, y) maps to the same tile URL that
        // SavedTiles later looks up.
        mapDownloader.beginDownloading(source.name(), mapRegion, minimumZ, Math.min(maximumZ, source.maximumZoomLevel)) { z, x, y ->
            source.getTileURLString(MapTileIndex.getTileIndex(z, x, y))
        }
    }

    override fun getMapCenter(): LatLong {
        // The centre is returned as the map holds it, with no baiduLatLngToCoord conversion.
        val mapCenter = mapView!!.mapCenter
        return LatLong(mapCenter.latitude, mapCenter.longitude)
    }

    override fun getMapZoomLevel(): Float {
        // The double zoom level is narrowed to Float for the DPMap interface.
        return mapView!!.zoomLevelDouble.toFloat()
    }

    override fun getMaxZoomLevel(): Float {
        return mapView!!.maxZoomLevel.toFloat()
    }

    override fun getMinZoomLevel(): Float {
        return mapView!!.minZoomLevel.toFloat()
    }

    /**
     * Returns null before the view exists; the corners come from the current projection's bounding
     * box in the order north-west, south-west, south-east, north-east.
     */
    override fun getVisibleMapArea(): DPMap.VisibleMapArea? {
        if (mapView == null)
            return null
        val boundingBox = mapView!!.projection.boundingBox
        val latNorth = boundingBox.latNorth
        val latSouth = boundingBox.latSouth
        val lonEast = boundingBox.lonEast
        val lonWest = boundingBox.lonWest
        return DPMap.VisibleMapArea(LatLong(latNorth, lonWest), LatLong(latSouth, lonWest), LatLong(latSouth, lonEast), LatLong(latNorth, lonEast))
    }

    override fun projectPathIntoMap(pathPoints: List<LatLong>): MutableList<LatLong>? {
        return null
    }

    override fun zoomToFitMyLocation(coords: MutableList<LatLong>) {
    }

    override fun setOnMapClickListener(listener: DPMap.OnMapClickListener) {
        this.mapClickListener = listener
    }

    override fun setOnMapLongClickListener(listener: DPMap.OnMapLongClickListener) {
        this.mapLongClickListener = listener
    }

    override fun setOnCameraChangeListener(listener: DPMap.OnCameraChangeListener) {
        this.cameraChangeListener = listener
    }

    override fun setOnMarkerDragListener(listener: DPMap.OnMarkerDragListener) {
        this.markerDragListener = listener
    }

    override fun setOnMarkerClickListener(listener: DPMap.OnMarkerClickListener) {
        this.markerClickListener = listener
    }

    override fun goToMyLocation() {
        // No fix has arrived before the own-location marker exists, so nothing happens.
        if (myLocationMarker == null)
            return
        val zoomLevel = mapView!!.zoomLevelDouble.toFloat()
        val position = myLocationMarker!!.position
        if (mapView != null && null != position) {
            // A zoom of 10 or more is kept, and a lower one is raised to 16: at 12 the map only
            // pans, at 8.5 it pans and zooms to 16.
            if (zoomLevel >= 10.0f) {
                mapView!!.controller.animateTo(position)
                mapView!!.controller.setZoom(zoomLevel.toDouble())
            } else {
                mapView!!.controller.animateTo(position)
                mapView!!.controller.setZoom(16.00)
            }
        }
    }

    override fun goToDroneLocation() {
        // The same source choice as the broadcast receiver: UART mainData when Global.isShortBand
        // is set, the connected drone's GPS otherwise.
        if (Global.isShortBand) {
            val mainData: MainData? = BaseApp.getInstance().uartManager.mainData
            if (mainData != null) {
                // The raw values are scaled by 1e7 as in the receiver, e.g. -1224567890 becomes
                // -122.456789.
                val lat: Double = mainData.getLatitude().toDouble() / 1e7
                val lng: Double = mainData.getLongitude().toDouble() / 1e7
                val position = LatLong(lat, lng)
                moveToLatLong(position)
            }
        } else {
            val drone = requireDrone()
            if (!drone.isConnected) return
            val droneGps = drone.getAttribute<Gps>("com.raltatix.services.android.lib.attribute.GPS")
            // Reads the drone's GPS attribute; a null position leaves the camera where it is.
            val uavLocation = droneGps.position
            if (uavLocation != null) {
                moveToLatLong(uavLocation)
            }
        }
    }

    override fun setMapType(mapType: EMapType) {
        // The enum's name is compared as text; "SAT" gets GOOGLE_IMAGE_ROAD2, and every other type
        // gets GOOGLE_IMAGE_NORMAL.
        if (mapType.name == "SAT") {
            showTiles(GoogleTileSourceFactory.GOOGLE_IMAGE_ROAD2)
            mapView!!.invalidate()
        } else {
            showTiles(GoogleTileSourceFactory.GOOGLE_IMAGE_NORMAL)
            mapView!!.invalidate()
        }
    }

    override fun setLocationListener(locListener: LocationListener) {
        // A last known fix, when the client has one, centres the map at zoom 16 and is passed
        // straight to the new listener, so it does not wait for the next fix.
        this.locationListener = locListener
        if (mGDLocListener != null) {
            val location = locationClient?.lastKnownLocation
            if (null != location) {
                centerOnLocation(location)
                notifyLocationListener(location)
            }
        }
    }

    override fun selectAutoPanMode(target: AutoPanMode) {
        // The same mode returns early; otherwise compareAndSet swaps only if the mode has not
        // changed since it was read.
        val current = autoPanMode.get()
        if (current == target)
            return
        autoPanMode.compareAndSet(current, target)
    }

    override fun fromScreenLocation(screenLoc: Point): LatLong {
        // The pixel is projected through the map's current projection, and the result is returned
        // without baiduLatLngToCoord.
        val mapPoint = mapView!!.projection.fromPixels(screenLoc.x, screenLoc.y)
        return LatLong(mapPoint.latitude, mapPoint.longitude)
    }

    override fun updatePolygonsPaths(paths: List<List<LatLong>>) {
    }

    override fun getProvider(): DPMapProvider {
        return DPMapProvider.OSM_MAP
    }

    override fun clearAll() {
        // Clears markers and polylines through their own methods, which empty the matching maps,
        // then redraws if the view exists.
        clearMarkers()
        clearPolylines()
        clearFlightPath()
        if (mapView != null) {
            mapView!!.invalidate()
        }
    }

    override fun addMarkers(markerInfoList: MutableList<out MarkerInfo>, isDraggable: Boolean) {
        // addMarker runs first, then the proxy's draggable flag replaces the one createMarker took
        // from the info. The ?. skips infos without a proxy.
        for (markerInfo in markerInfoList) {
            addMarker(markerInfo)
            markerInfo.proxyMarker?.setDraggable(isDraggable)
        }
    }

    /**
     * Shows source's tiles. While the offline map is on (MapSetActivity stores the tile provider
     * "mapbox") they come only from those downloadMapTiles saved, never from the network.
     */
    private fun showTiles(source: OnlineTileSourceBase) {
        // requireContext throws when the fragment is not attached.
        val context = requireContext()
        // Three cases: in offline mode the provider is rebuilt around the saved tiles; an existing
        // MapTileProviderBasic only swaps its source; any other provider, for example the offline
        // array left over after offline mode is switched off, is replaced by a new
        // MapTileProviderBasic.
        if (GoogleMapPrefFragment.PrefManager.getMapTileProvider(context) == GoogleMapPrefConstants.MAPBOX_TILE_PROVIDER) {
            // SavedTiles is the array's only module, so no module in it fetches tiles over the
            // network.
            mapView!!.tileProvider = MapTileProviderArray(source, SimpleRegisterReceiver(context), arrayOf(SavedTiles(context, source)))
        } else if (mapView!!.tileProvider is MapTileProviderBasic) {
            mapView!!.setTileSource(source)
        } else {
            mapView!!.tileProvider = MapTileProviderBasic(context, source)
        }
    }

    private fun notifyLocationListener(location: Location) {
        if (locationListener != null) {
            // Only latitude and longitude are copied into the new Location under a fixed provider
            // name; accuracy, time and other fields of the fix are not passed on.
            val myLocation = Location("BaiduMap")
            myLocation.longitude = location.longitude
            myLocation.latitude = location.latitude
            locationListener!!.onLocationChanged(myLocation)
        }
    }

    /**
     * mapDraggable defaults to the info's own flag. A null position returns null, and callers then
     * skip the marker.
     */
    private fun createMarker(markerInfo: MarkerInfo, mapDraggable: Boolean = markerInfo.isDraggable): Marker? {
        val position = markerInfo.position ?: return null
        val mapLatLng = MapUtils.coordToBaiduLatLng(position)
        val mapPoint = GeoPoint(mapLatLng.latitude, mapLatLng.longitude)
        val marker = Marker(mapView)
        marker.position = mapPoint
        marker.isDraggable = mapDraggable
        marker.alpha = markerInfo.alpha
        marker.setAnchor(markerInfo.anchorU, markerInfo.anchorV)
        marker.rotation = markerInfo.rotation
        marker.title = markerInfo.title
        marker.isFlat = markerInfo.isFlat
        marker.setVisible(markerInfo.isVisible)
        // A null info window means a tap on the marker opens no osmdroid bubble.
        marker.infoWindow = null
        val icon = markerInfo.getIcon(resources)
        // Without a bitmap from the info, osmdroid's default marker icon stays in place.
        if (icon != null) {
            marker.icon = BitmapDrawable(resources, icon)
        }

        return marker
    }

    private fun setupMapView(mapView: MapView?) {
        // This runs from initMapView and again on every rotation-preference broadcast. Each run
        // replaces locationClient with a new client bound to mGDLocListener. The SDK refuses to
        // start until the privacy terms are agreed, as AppStart stores it (the first-launch flag
        // cleared); until then there is no location client.
        val agreed = !AppPrefs.getInstance().isFirstEnterApp
        AMapLocationClient.updatePrivacyShow(activity, true, agreed)
        AMapLocationClient.updatePrivacyAgree(activity, agreed)
        // The old client is stopped and destroyed before it is replaced, so two clients never
        // deliver to mGDLocListener at once.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = if (agreed) AMapLocationClient(activity) else null
        locationClient?.setLocationListener(mGDLocListener)
        // A client created while the fragment is already resumed would otherwise wait for the next
        // onResume to start.
        if (isResumed) {
            val option = AMapLocationClientOption()
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            option.interval = 2000
            locationClient?.setLocationOption(option)
            locationClient?.startLocation()
        }
        // Every run, including one from the rotation broadcast, reinstalls GOOGLE_IMAGE_ROAD2, the
        // source setMapType uses for "SAT".
        showTiles(GoogleTileSourceFactory.GOOGLE_IMAGE_ROAD2)
        mapView!!.invalidate()
        //support for map rotation
        val mRotationGestureOverlay = RotationGestureOverlay(mapView)
        mapView.setMultiTouchControls(true)
        mapView.zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
        mRotationGestureOverlay.isEnabled = true
        // The previous rotation overlay is removed before the new one is added, so repeated runs
        // do not stack gesture overlays.
        rotationOverlay?.let { mapView.overlays.remove(it) }
        mapView.overlays.add(mRotationGestureOverlay)
        rotationOverlay = mRotationGestureOverlay
    }

    private fun initMapView() {
        // apiData is fetched before the null check because updateMyLocation dereferences it on
        // every fix.
        apiData = APiData.getInstance()
        if (mapView == null) return
        setupMapView(mapView!!)
        addMapListeners(mapView!!)
    }

    /**
     * Runs once from initMapView, unlike setupMapView, so these listeners and the events overlay
     * are not duplicated by rotation broadcasts.
     */
    private fun addMapListeners(mapView: MapView) {
        val scaleListener = object : MapListener {
            override fun onScroll(event: ScrollEvent): Boolean {
                if (cameraChangeListener != null) {
                    // Every scroll reports the current map orientation to the camera listener;
                    // returning false leaves the event to other listeners.
                    cameraChangeListener!!.onCameraChange(mapView.mapOrientation)

                }
                return false
            }

            override fun onZoom(event: ZoomEvent): Boolean {
                return false
            }
        }
        mapView.addMapListener(scaleListener)
        val eventsReceiver = object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
                if (mapClickListener != null) {
                    val latlng = LatLng(p.latitude, p.longitude)
                    // The tapped point is converted back with baiduLatLngToCoord before it reaches
                    // the app listener.
                    mapClickListener!!.onMapClick(MapUtils.baiduLatLngToCoord(latlng))
                }
                return false
            }

            override fun longPressHelper(p: GeoPoint): Boolean {
                if (mapLongClickListener != null) {
                    val latLng = LatLng(p.latitude, p.longitude)
                    // Long presses are converted the same way as single taps.
                    mapLongClickListener!!.onMapLongClick(MapUtils.baiduLatLngToCoord(latLng))
                }
                return false
            }
        }
        val overlay = MapEventsOverlay(eventsReceiver)
        mapView.overlays.add(overlay)
    }

    private fun moveToLatLong(position: LatLong) {
        val zoomLevel = mapView!!.zoomLevelDouble.toFloat()

        val basePoint = BasePoint()
        // The position is registered as a WGS point, and its map form then passes through
        // coordToBaiduLatLng, a different path from panTo's.
        basePoint.initPointer(position.latitude, position.longitude, BasePoint.TYPE_WGS)
        val latLngForMap = MapUtils.coordToBaiduLatLng(basePoint.latLngForMap)

        // A zoom of 10 or more is kept, and a lower one becomes 18: at 7 the map animates there
        // and zooms to 18.
        if (zoomLevel >= 10.0f) {
            mapView!!.controller.animateTo(GeoPoint(latLngForMap.latitude, latLngForMap.longitude))
            mapView!!.controller.setZoom(zoomLevel.toDouble())
        } else {
            mapView!!.controller.animateTo(GeoPoint(latLngForMap.latitude, latLngForMap.longitude))
            mapView!!.controller.setZoom(18.00)
        }

    }

    private fun centerOnLocation(location: Location) {
        // The fix is used as given, with no coordinate conversion, and the zoom is always set to
        // 16.
        val mapPoint = GeoPoint(location.latitude, location.longitude)
        if (mapView == null)
            return
        mapView!!.controller.animateTo(mapPoint)
        mapView!!.controller.setZoom(16.00)
    }

    /**
     * Converts through BasePoint as moveToLatLong does, but uses latLngForMap without
     * coordToBaiduLatLng and keeps the current zoom; a null coordinate or missing view does
     * nothing.
     */
    private fun panTo(coord: LatLong?) {
        if (mapView != null && coord != null) {
            val point = BasePoint()
            point.initPointer(coord.getLatitude(), coord.getLongitude(), BasePoint.TYPE_WGS)
            val latLngForMap = point.latLngForMap
            val panCoord = GeoPoint(latLngForMap.latitude, latLngForMap.longitude)
            mapView!!.controller.animateTo(panCoord)

        }
    }

    private fun buildPolyline(polylineInfo: PolylineInfo): Polyline? {
        val latLngs = MapUtils.coordToBaiduLatLng(polylineInfo.points)
        val mapPoints = ArrayList<GeoPoint>()
        // Fewer than two converted points return null, so a one-point info is never drawn.
        if (latLngs.size <= 1) {
            return null
        }
        for (latLng in latLngs) {
            mapPoints.add(GeoPoint(latLng.latitude, latLng.longitude))
        }
        val polyline = Polyline()
        polyline.outlinePaint.color = polylineInfo.color
        polyline.isVisible = polylineInfo.isVisible
        polyline.outlinePaint.strokeWidth = polylineInfo.width
        polyline.setPoints(mapPoints)
        return polyline

    }

    /**
     * Equality and hash come only from the wrapped Marker, so two proxies around the same Marker
     * compare equal.
     */
    private class ProxyMapMarker internal constructor(val marker: Marker, private val context: Context?, private val mapView: MapView?) : MarkerInfo.ProxyMarker {
        override fun setObject(basePoint: BasePoint?) {
            return
        }

        override fun setInfoWindowAnchor(infoWindowAnchorU: Float, infoWindowAnchorV: Float) {
            return
        }

        override fun setEnable(enable: Boolean) {
            return
        }

        override fun setzIndex(zIndex: Float) {
            return
        }

        override fun setSnippet(snippet: String) {

        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is ProxyMapMarker) {
                return false
            }

            return marker == other.marker
        }

        override fun hashCode(): Int {
            return marker.hashCode()
        }

        override fun removeMarker() {
            // Removes the marker from the given map view and redraws it.
            marker.remove(mapView)
            mapView!!.invalidate()
        }

        override fun setAlpha(alpha: Float) {
            marker.setAlpha(alpha)
        }

        override fun setAnchor(anchorU: Float, anchorV: Float) {
            marker.setAnchor(anchorU, anchorV)
        }

        override fun setDraggable(draggable: Boolean) {
            marker.isDraggable = draggable
        }

        override fun setFlat(flat: Boolean) {
            marker.isFlat = flat
        }

        override fun setIcon(icon: Bitmap) {
            // Needs the context passed at construction to wrap the bitmap for the current
            // resources.
            val resources = context!!.resources
            marker.icon = BitmapDrawable(resources, icon)
        }

        override fun setPosition(coord: LatLong) {
            // Converts the app coordinate onto the map, as createMarker does, then redraws.
            val mapLatLng = MapUtils.coordToBaiduLatLng(coord)
            marker.position = GeoPoint(mapLatLng.latitude, mapLatLng.longitude)
            mapView!!.invalidate()
        }

        override fun setRotation(rotation: Float) {
            marker.rotation = rotation
        }

        override fun setTitle(title: String) {
            marker.title = title
        }

        override fun setVisible(visible: Boolean) {
            marker.setVisible(visible)
        }
    }

    private class ProxyMapPolyline(internal val polyline: Polyline, private val mapView: MapView?) : PolylineInfo.ProxyPolyline {
        override fun clickable(clickable: Boolean) {

        }

        override fun geodesic(geodesic: Boolean) {

        }

        override fun setDotLine(dotLine: Boolean) {
        }

        override fun zIndex(zIndex: Float) {

        }

        override fun color(color: Int) {
            polyline.outlinePaint.color = color
        }

        override fun remove() {
            // Only removes the overlay; the entry in polylineInfos is removed by removePolyline or
            // clearPolylines.
            mapView!!.overlayManager.remove(polyline)
            mapView.invalidate()
        }

        /**
         * Unlike buildPolyline, no minimum point count is checked here.
         */
        override fun setPoints(points: List<LatLong>) {
            val latLongs = MapUtils.coordToBaiduLatLng(points)
            val geoPoints = ArrayList<GeoPoint>()
            for (latLong in latLongs) {
                geoPoints.add(GeoPoint(latLong.latitude, latLong.longitude))
            }
            polyline.setPoints(geoPoints)
            mapView!!.invalidate()
        }

        override fun visible(visible: Boolean) {
            polyline.isVisible = visible
        }

        override fun width(width: Float) {
            polyline.outlinePaint.strokeWidth = width
        }
    }

    private class ProxyMapPolygon(internal val polygon: Polygon, private val mapView: MapView) : PolygonInfo.ProxyPolygon {

        override fun fillColor(fillColor: Int) {
            polygon.fillPaint.color = fillColor
        }

        override fun removePolygon() {
            mapView.overlayManager.remove(polygon)
            mapView.invalidate()
        }

        override fun setPoints(points: List<LatLong>) {
            // Converts each point onto the map before replacing the polygon's outline, then
            // redraws.
            val latLngs = MapUtils.coordToBaiduLatLng(points)
            val geoPoints = ArrayList<GeoPoint>()
            for (latLng in latLngs) {
                geoPoints.add(GeoPoint(latLng.latitude, latLng.longitude))
            }
            polygon.points = geoPoints
            mapView.invalidate()
        }

        override fun strokeColor(strokeColor: Int) {
            polygon.outlinePaint.color = strokeColor
        }

        override fun strokeWidth(strokeWidth: Float) {
            polygon.outlinePaint.strokeWidth = strokeWidth
        }

        override fun zIndex(zIndex: Float) {

        }
    }

    /**
     * center only stores the coordinate; the ring is rebuilt in radius, so center must be called
     * before radius, and a new centre shows only after the next radius call.
     */
    class ProxyMapCircle(private val circle: Polygon, private val mapView: MapView) : CircleInfo.CircleProxy {
        private var centerLatLong: LatLong? = null

        override fun center(latLong: LatLong) {
            centerLatLong = latLong
        }

        override fun radius(radius: Float) {
            val latLng = MapUtils.coordToBaiduLatLng(centerLatLong)
            // The stored centre is converted and a new ring of points is built with the radius in
            // metres.
            circle.points = Polygon.pointsAsCircle(GeoPoint(latLng.latitude, latLng.longitude), radius.toDouble())
            mapView.invalidate()
        }

        override fun strokeColor(color: Int) {
            circle.outlinePaint.color = color
        }

        override fun fillColor(color: Int) {
            circle.fillPaint.color = color
        }

        override fun removeCircle() {
            mapView.overlayManager.remove(circle)
        }

        override fun strokeWidth(width: Float) {
            circle.outlinePaint.strokeWidth = width
        }

        override fun zIndex(zIndex: Float) {

        }

        override fun setDraggable(draggable: Boolean) {

        }
    }

    /** The tiles downloadMapTiles saved for source: the offline store named after it, by tile address. */
    private class SavedTiles(private val context: Context, private var source: OnlineTileSourceBase) : MapTileModuleProviderBase(2, 40) {
        override fun getName() = "Saved tiles"

        override fun getThreadGroupName() = "savedtiles"

        /**
         * Reports that this module needs no data connection, since it reads only the local store.
         */
        override fun getUsesDataConnection() = false

        /**
         * The zoom range follows the current source, so it changes when setTileSource swaps the
         * source.
         */
        override fun getMinimumZoomLevel() = source.minimumZoomLevel

        override fun getMaximumZoomLevel() = source.maximumZoomLevel

        override fun setTileSource(tileSource: ITileSource) {
            // Only online sources are taken; any other ITileSource leaves the current source
            // unchanged.
            if (tileSource is OnlineTileSourceBase) source = tileSource
        }

        override fun getTileLoader(): TileLoader = object : TileLoader() {
            override fun loadTile(pMapTileIndex: Long): Drawable? {
                // The store is chosen by the source's name and the tile by its URL, the same two
                // keys downloadMapTiles uses; a tile missing from the store yields null.
                val data = DatabaseState.getOfflineDatabaseHandlerForMapId(context, source.name())
                        .dataForURL(source.getTileURLString(pMapTileIndex)) ?: return null
                // The saved bytes are decoded through the source's own getDrawable.
                return source.getDrawable(ByteArrayInputStream(data))
            }
        }
    }

    companion object {
        /**
         * Shared by every instance; it holds the GPS-position and rotation-preference actions the
         * receiver handles.
         */
        private val intentFilter = IntentFilter()

        init {
            intentFilter.addAction("com.raltatix.services.android.lib.attribute.event.GPS_POSITION")
            intentFilter.addAction("com.calmevel.android.ACTION_MAP_ROTATION_PREFERENCE_UPDATED")
        }

        /**
         * Returns the listener's answer for a known marker; with no listener or an unregistered
         * marker it returns true, which osmdroid treats as the click being handled.
         */
        private fun onMarkerClick(mapFragment: GoogleTileFragment, marker: Marker, mapView: MapView): Boolean {
            if (mapFragment.markerClickListener != null) {
                val markerInfo = mapFragment.markerInfos[marker]
                if (markerInfo != null) {
                    return mapFragment.markerClickListener!!.onMarkerClick(markerInfo)
                }
            }
            return true
        }

        private fun onPolygonClick(polygon: Polygon, mapView: MapView, eventPos: GeoPoint): Boolean {
            return false
        }
    }

    private fun requireDrone(): Drone {
        // app is set in onAttach, so this throws if called before the fragment is attached.
        return app!!.drone
    }

    inner class MyBDLocationListener : AMapLocationListener {

        override fun onLocationChanged(location: AMapLocation) {
            // Fixes arriving after the view or activity is gone are ignored.
            if (mapView == null) return
            if (activity == null) return

            // A nonzero errorCode marks a failed fix: the marker moves to the position saved in
            // AppPrefs, if any, with no redraw or listener call, and with nothing saved nothing
            // happens.
            if (location.errorCode != 0) {
                val savedPosition = AppPrefs.getInstance().position
                if (savedPosition != null) {
                    location.latitude = savedPosition.latitude
                    location.longitude = savedPosition.longitude
                    updateMyLocation(location)
                }
                return
            }
            // A good fix moves the marker, redraws and notifies the app listener, in that order.
            updateMyLocation(location)
            mapView!!.invalidate()
            notifyLocationListener(location)
        }
    }

    /**
     * Writes the fix to apiData on every call. The marker is built on the first call, and later
     * calls only move it; the caller redraws.
     */
    private fun updateMyLocation(location: AMapLocation) {

        apiData!!.latLong = LatLong(location.latitude, location.longitude)

        if (myLocationMarker == null) {
            myLocationMarker = Marker(mapView)
            myLocationMarker!!.setPosition(GeoPoint(location.latitude, location.longitude))
            myLocationMarker!!.isDraggable = false
            myLocationMarker!!.isFlat = true
            myLocationMarker!!.setVisible(true)
            myLocationMarker!!.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
            myLocationMarker!!.icon = ContextCompat.getDrawable(context!!, R.drawable.user_location)
            mapView!!.overlayManager.add(myLocationMarker)
            // Auto-centring happens only when the marker is first created, and only in USER mode.
            if (autoPanMode.get() == AutoPanMode.USER) centerOnLocation(location)

            // update prefs
            AppPrefs.getInstance().position = LatLong(location.latitude, location.longitude)
        } else {
            // Later fixes move the existing marker, and the saved AppPrefs position is left
            // unchanged.
            myLocationMarker!!.setPosition(GeoPoint(location.latitude, location.longitude))
        }
    }

}
