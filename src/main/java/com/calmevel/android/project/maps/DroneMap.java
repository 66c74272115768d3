package com.calmevel.android.project.maps;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calmevel.android.project.R;
import com.calmevel.android.project.agriculture.ground.bean.BasePoint;
import com.calmevel.android.project.agriculture.utils.ClientManager;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;
import com.calmevel.android.project.http.modle.entity.MainData;
import com.calmevel.android.project.http.util.JsonUtil;
import com.calmevel.android.project.map.GpsMarker;
import com.calmevel.android.project.map.GraphicDrone;
import com.calmevel.android.project.map.GraphicHome;
import com.calmevel.android.project.map.NoFlyPolygon;
import com.calmevel.android.project.map.PathPolyline;
import com.calmevel.android.project.map.geotransport.HomePoint;
import com.calmevel.android.project.map.geotransport.IMapUtils;
import com.calmevel.android.project.map.geotransport.MercatorProjection;
import com.calmevel.android.project.maps.providers.DPMapProvider;
import com.calmevel.android.project.utils.AutoPanMode;
import com.data.data.kit.algorithm.geometry.Point;
import com.google.gson.reflect.TypeToken;
import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;
import com.raltatix.services.android.lib.drone.property.Altitude;

import org.britevel.services.android.impl.communication.model.Global;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's map screens. It hosts the provider map (AMap or osmdroid, from the saved map
 * provider) as a child fragment and draws what every map shows: the drone with its flown path
 * (one per drone in multi-drone mode), the home points, the external GPS position and the saved
 * no-fly zone. The drone is followed through the EventBus telemetry events.
 */
public abstract class DroneMap extends Fragment {

    static final String EVENT_GPS_POSITION = "com.raltatix.services.android.lib.attribute.event.GPS_POSITION";
    static final String EVENT_MULTI_STATUS = "com.raltatix.services.android.lib.attribute.event.MULTI_STATUS_UPDATED";
    /** Flown-path points closer than this (metres) to the last one are skipped. */
    static final double PATH_MIN_STEP = 0.5;
    private static final String MAP_TAG = "provider_map";

    protected DPMap mapFragment;
    protected AppPrefs mAppPrefs;
    protected Drone drone;
    protected GraphicDrone graphicDrone;
    protected GraphicHome home;

    private final PathPolyline flightPath = newPath();
    private final Map<String, GraphicDrone> multiDrones = new HashMap<>();
    private final Map<String, PathPolyline> multiPaths = new HashMap<>();
    private final Map<String, GraphicHome> multiHomes = new HashMap<>();

    /** The home point's marker, or null before the drone reported home. */
    public GraphicHome getHomeMarker() {
        return home;
    }
    private GpsMarker externalGpsMarker;
    private boolean showExternalGps;
    private NoFlyPolygon noFlyPolygon;

    /**
     * Stores the auto-pan mode and applies it to the map. Returns whether it was taken.
     */
    public abstract boolean setAutoPanMode(AutoPanMode target);

    /** Whether the drone's flown path is drawn. */
    protected abstract boolean showFlightPath();

    /** Whether markers on this map can be dragged (the subclass then gets the drag events). */
    protected abstract boolean isMissionDraggable();

    private static PathPolyline newPath() {
        PathPolyline path = new PathPolyline();
        path.setColor(DPMap.FLIGHT_PATH_DEFAULT_COLOR);
        path.setPoints(new ArrayList<>());
        return path;
    }

    public DPMap getMapFragment() {
        return mapFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        BaseApp app = BaseApp.getInstance();
        if (app != null) drone = app.getDrone();
        mAppPrefs = AppPrefs.getInstance();
    }

    /**
     * Creates the provider map right away (so mapFragment is set when this returns); it is put in
     * this fragment's view in onViewCreated. A map restored from a saved state is replaced.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(View.generateViewId());
        DPMapProvider provider = mAppPrefs != null ? mAppPrefs.getMapProvider() : DPMapProvider.DEFAULT_MAP_PROVIDER;
        mapFragment = provider.getMapFragment();
        Bundle args = new Bundle();
        args.putBoolean(DPMap.EXTRA_SHOW_FLIGHT_PATH, showFlightPath());
        ((Fragment) mapFragment).setArguments(args);
        if (isMissionDraggable() && this instanceof DPMap.OnMarkerDragListener) {
            mapFragment.setOnMarkerDragListener((DPMap.OnMarkerDragListener) this);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        Fragment restored = fm.findFragmentByTag(MAP_TAG);
        if (restored != null && restored != mapFragment) fm.beginTransaction().remove(restored).commitNow();
        fm.beginTransaction().add(view.getId(), (Fragment) mapFragment, MAP_TAG).commitNow();
    }

    @Override
    public void onStart() {
        super.onStart();
        onApiConnected();
    }

    @Override
    public void onStop() {
        onApiDisconnected();
        super.onStop();
    }

    /**
     * Starts following the drone: telemetry events, drone marker, saved no-fly zone.
     */
    public void onApiConnected() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        if (noFlyPolygon == null && mAppPrefs != null) {
            List<Point> saved = parseNoFlyZone(mAppPrefs.getNoFlyZone());
            if (saved != null) drawNoflyZone(saved);
        }
        updateDrone();
    }

    public void onApiDisconnected() {
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unchecked")
    static List<Point> parseNoFlyZone(String json) {
        if (json == null || json.equals("no")) return null;
        return (List<Point>) JsonUtil.json2Any(json, new TypeToken<List<Point>>() {
        }.getType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelemetryEvent(String event) {
        if (EVENT_GPS_POSITION.equals(event)) {
            if (!Global.isMulti) updateDrone();
        } else if (EVENT_MULTI_STATUS.equals(event)) {
            if (Global.isMulti) updateMultiDrones();
        }
    }

    /**
     * Moves the drone marker (direct link or short band) and extends its flown path.
     */
    private void updateDrone() {
        if (mapFragment == null || Global.isMulti) return;
        if (!Global.isShortBand && (drone == null || !drone.isConnected())) return;
        if (graphicDrone == null) {
            graphicDrone = new GraphicDrone(drone);
        }
        LatLong position = graphicDrone.getPosition();
        if (isZero(position)) return;
        graphicDrone.updateMarker(this);
        if (showFlightPath()) extendPath(flightPath, position);
    }

    private void updateMultiDrones() {
        if (mapFragment == null) return;
        BaseApp app = BaseApp.getInstance();
        ClientManager clientManager = app == null ? null : app.getClientManager();
        if (clientManager == null) return;
        for (Map.Entry<String, MainData> entry : clientManager.getMapData().entrySet()) {
            String fcid = entry.getKey();
            MainData data = entry.getValue();
            if (fcid == null || data == null) continue;
            GraphicDrone marker = multiDrones.get(fcid);
            if (marker == null) {
                marker = new GraphicDrone(null);
                multiDrones.put(fcid, marker);
            }
            marker.setData(data);
            LatLong position = marker.getPosition();
            if (isZero(position)) continue;
            marker.updateMarker(this);
            if (showFlightPath()) {
                PathPolyline path = multiPaths.get(fcid);
                if (path == null) {
                    path = newPath();
                    multiPaths.put(fcid, path);
                }
                extendPath(path, position);
            }
        }
    }

    private static boolean isZero(LatLong p) {
        return p == null || (p.getLatitude() == 0 && p.getLongitude() == 0);
    }

    private void extendPath(PathPolyline path, LatLong position) {
        List<LatLong> points = path.getPoints();
        if (!points.isEmpty()) {
            LatLong last = points.get(points.size() - 1);
            if (IMapUtils.computeDistanceBetween(last, position) < PATH_MIN_STEP) {
                return;
            }
        }
        points.add(new LatLong(position.getLatitude(), position.getLongitude()));
        path.updatePolyline(this);
    }

    /** Clears the flown path of the (single) drone. */
    public void clearFlyPath() {
        flightPath.getPoints().clear();
        flightPath.removeProxy();
    }

    /** Clears the flown path of one drone in multi-drone mode. */
    public void clearMultiPath(String fcid) {
        PathPolyline path = multiPaths.remove(fcid);
        if (path != null) path.removeProxy();
    }

    /**
     * The drone's current position (WGS-84) and height, or null while it is unknown.
     */
    public LatLongAlt getCurrentFlightPoint() {
        if (graphicDrone == null || graphicDrone.getObject() == null) return null;
        LatLong wgs = graphicDrone.getObject().getWgsLatLng();
        double altitude = 0;
        if (!Global.isShortBand && drone != null) {
            Altitude alt = drone.getAttribute("com.raltatix.services.android.lib.attribute.ALTITUDE");
            if (alt != null) altitude = alt.getAltitude();
        } else if (Global.isShortBand) {
            MainData data = BaseApp.getInstance().getUartManager().getMainData();
            if (data != null) altitude = data.getRelative_alt();
        }
        return new LatLongAlt(wgs.getLatitude(), wgs.getLongitude(), altitude);
    }

    /**
     * Draws or moves the home point; lat/lon are degrees x 1e7 (WGS-84). (0, 0) means the drone
     * has no home yet and is ignored.
     */
    public void drawHomePoint(byte type, int lat, int lon) {
        if (lat == 0 && lon == 0) return;
        HomePoint point = HomePoint.build(lat / 1E7, lon / 1E7, BasePoint.TYPE_WGS);
        if (home == null) {
            home = new GraphicHome(point, null);
        } else {
            home.setObject(point);
        }
        home.updateMarker(this);
    }

    /**
     * Draws or moves the home point of one drone in multi-drone mode, labelled with name (also
     * the key for getMultiHomeMarker).
     */
    public void drawMultHomePoint(byte type, int lat, int lon, String name) {
        if (lat == 0 && lon == 0) return;
        HomePoint point = HomePoint.build(lat / 1E7, lon / 1E7, BasePoint.TYPE_WGS);
        GraphicHome marker = multiHomes.get(name);
        if (marker == null) {
            marker = new GraphicHome(point, name);
            multiHomes.put(name, marker);
        } else {
            marker.setObject(point);
        }
        marker.updateMarker(this);
    }

    /** The home marker drawn for fcid, or null. */
    public GraphicHome getMultiHomeMarker(String fcid) {
        return multiHomes.get(fcid);
    }

    /** Whether showExternalGps draws anything. */
    public void setShowExternalGps(boolean show) {
        showExternalGps = show;
    }

    /**
     * Shows (or moves) the external GPS receiver's position, while enabled.
     */
    public void showExternalGps(BasePoint point) {
        if (!showExternalGps || point == null || getContext() == null) return;
        if (externalGpsMarker == null) {
            externalGpsMarker = new GpsMarker();
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(R.drawable.gps_good);
            externalGpsMarker.setIcon(icon);
        }
        externalGpsMarker.setPosition(point.getLatLngForMap());
        externalGpsMarker.updateMarker(this);
    }

    public void hideExternalGps() {
        if (externalGpsMarker != null) {
            externalGpsMarker.removeProxyMarker();
            externalGpsMarker = null;
        }
    }

    /**
     * Draws the no-fly zone from its corners in Mercator metres of the map's datum (as stored by
     * saveNoFlyZone); replaces the zone drawn before.
     */
    public void drawNoflyZone(List<Point> zone) {
        if (getContext() == null) return;
        List<LatLong> corners = new ArrayList<>();
        for (Point p : zone) {
            if (p != null) {
                corners.add(new LatLong(MercatorProjection.yToLatitude(p.getY()), MercatorProjection.xToLongitude(p.getX())));
            }
        }
        if (noFlyPolygon != null) noFlyPolygon.removeProxyMarker();
        noFlyPolygon = new NoFlyPolygon(getContext());
        noFlyPolygon.setFillColor(R.color.polygon_barrier_fill_color);
        noFlyPolygon.setStrokeColor(R.color.color_polygon_stroke_error);
        noFlyPolygon.setPoints(corners);
        addPolygon(noFlyPolygon);
    }

    /**
     * Deletes the saved no-fly zone, takes it off the map and turns the button back to "add".
     */
    public void clearNoFlyZone(RadioButton noflyPointRB) {
        if (mAppPrefs != null) mAppPrefs.clearNoflyZone();
        if (noFlyPolygon != null) {
            noFlyPolygon.removeProxyMarker();
            noFlyPolygon = null;
        }
        if (noflyPointRB != null) noflyPointRB.setText(R.string.nofly_point_btn);
    }

    public void addMarker(MarkerInfo markerInfo) {
        if (mapFragment != null && markerInfo != null) mapFragment.addMarker(markerInfo);
    }

    public void addPolyline(PolylineInfo polylineInfo) {
        if (mapFragment != null && polylineInfo != null) mapFragment.addPolyline(polylineInfo);
    }

    public void addPolygon(PolygonInfo polygonInfo) {
        if (mapFragment != null && polygonInfo != null) mapFragment.addPolygon(polygonInfo);
    }

    public void addCircle(CircleInfo circleInfo) {
        if (mapFragment != null && circleInfo != null) mapFragment.addCircle(circleInfo);
    }

    public void updateCamera(LatLong coord, float zoomLevel) {
        if (mapFragment != null) mapFragment.updateCamera(coord, zoomLevel);
    }

    public void goToMyLocation() {
        if (mapFragment != null) mapFragment.goToMyLocation();
    }

    public void goToDroneLocation() {
        if (mapFragment != null) mapFragment.goToDroneLocation();
    }
}
