package com.calmevel.android.project.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationListener;
import android.os.Parcel;
import android.os.Parcelable;

import com.calmevel.android.project.map.EMapType;
import com.calmevel.android.project.maps.providers.DPMapProvider;
import com.calmevel.android.project.maps.providers.google_map.tiles.mapbox.offline.MapDownloader;
import com.calmevel.android.project.utils.AutoPanMode;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;
import com.raltatix.services.android.lib.drone.property.FootPrint;

import java.util.Collection;
import java.util.List;

/**
 * Abstract interface for a map provider.
 */
public interface DPMap {

    /**
     * Camera defaults. A bearing and tilt of 0 give a north-up view with no tilt.
     */
    int DEFAULT_ZOOM_LEVEL = 17;
    int DEFAULT_BEARING = 0;
    int DEFAULT_TILT = 0;
    float DEFAULT_LATITUDE = 37.85755f;
    float DEFAULT_LONGITUDE = -122.292770f;
    /**
     * Taken from this interface's package, so the extra key below follows the package if it is
     * renamed.
     */
    String PACKAGE_NAME = DPMap.class.getPackage().getName();
    String EXTRA_SHOW_FLIGHT_PATH = PACKAGE_NAME + ".EXTRA_SHOW_FLIGHT_PATH";

    /**
     * Shared-preference keys for the saved camera. Renaming one leaves values stored under the old
     * key unread.
     */
    String PREF_ZOOM = "pref_map_zoom";
    String PREF_LAT = "pref_map_lat";
    String PREF_LNG = "pref_map_lng";
    String PREF_BEA = "pref_map_bea";
    String PREF_TILT = "pref_map_tilt";
    // Path stylings
    int FLIGHT_PATH_DEFAULT_WIDTH = 6;
    /**
     * Colors are ARGB ints. An alpha byte of 0xFF makes these fully opaque.
     */
    int FLIGHT_PATH_DEFAULT_COLOR = 0xFFFD693F;

    int FOOTPRINT_DEFAULT_WIDTH = 2;
    /**
     * 0 is ARGB 0x00000000, which is fully transparent.
     */
    int FOOTPRINT_DEFAULT_COLOR = 0;
    /**
     * Alpha 80 of 255 is about 31% opacity, so the blue fill lets the map show through.
     */
    int FOOTPRINT_FILL_COLOR = Color.argb(80, 0, 0, 200);

    int MISSION_PATH_DEFAULT_WIDTH = 4;
    int MISSION_PATH_DEFAULT_COLOR = 0xFFFFFFFF;
    int DRONE_LEASH_DEFAULT_WIDTH = 2;
    int DRONE_LEASH_DEFAULT_COLOR = 0xFFFFFFFF;

    int POLYGONS_PATH_DEFAULT_WIDTH = 4;
    int POLYGONS_PATH_DEFAULT_COLOR = 0xFFFF0000;

    /**
     * Sets the map padding helper.
     *
     * @param left   padding from left
     * @param top    padding from top
     * @param right  padding from right
     * @param bottom padding from bottom
     */
    void setMapPadding(int left, int top, int right, int bottom);

    /**
     * Returns the map provider.
     */
    DPMapProvider getProvider();

    /**
     * Add a polyline on the map.
     */
    void addPolyline(PolylineInfo polyline);

    void addPolygon(PolygonInfo polygonInfo);

    void addCircle(CircleInfo circleInfo);

    void removePolyline(PolylineInfo polylineInfo);


    /**
     * Listener for map click event.
     */
    public static interface OnMapClickListener {
        void onMapClick(LatLong point);
    }

    /**
     * Listener for map long click event.
     */
    public static interface OnMapLongClickListener {
        void onMapLongClick(LatLong point);
    }

    /**
     * Set the maps click listener.
     */
    void setOnMapClickListener(OnMapClickListener listener);

    /**
     * Set the maps long click listener;
     */
    void setOnMapLongClickListener(OnMapLongClickListener listener);

    /**
     * Listener for camera change event.
     */
    public static interface OnCameraChangeListener {
        void onCameraChange(float pitch);
    }

    /**
     * Set an event listener for camera change events.
     */
    void setOnCameraChangeListener(OnCameraChangeListener listener);

    /**
     * Listener for marker click events.
     */
    public static interface OnMarkerClickListener {
        boolean onMarkerClick(MarkerInfo markerInfo);
    }

    /**
     * Set a listener for marker click events.
     */
    void setOnMarkerClickListener(OnMarkerClickListener listener);

    /**
     * Listener to receive marker dragging event.
     */
    public static interface OnMarkerDragListener {
        void onMarkerDrag(MarkerInfo markerInfo);

        void onMarkerDragEnd(MarkerInfo markerInfo);

        void onMarkerDragStart(MarkerInfo markerInfo);
    }

    /**
     * Set an event listener for marker drag events.
     */
    void setOnMarkerDragListener(OnMarkerDragListener listener);

    /**
     * Convert screen coordinates into an latLong on the map.
     */
    LatLong fromScreenLocation(Point screenLoc);

    /**
     * Adds a point to the flight path.
     */
    void addFlightPathPoint(LatLongAlt coord);

    void setLocationListener(LocationListener listener);

    /**
     * Load map's camera position/zoom from shared preferences.
     */
    void loadCameraPosition();

    void selectAutoPanMode(AutoPanMode target);

    /**
     * Retrieve visible part of the map
     */
    VisibleMapArea getVisibleMapArea();

    /**
     * Retrieve map's center.
     */
    LatLong getMapCenter();

    /**
     * Retrieve map's zoom level
     */
    float getMapZoomLevel();

    /**
     * Move and zoom the map's view to fit the provided list of coordinates.
     *
     * @param coords : A list of latlong coordinate.
     */
    void zoomToFit(List<LatLong> coords);

    void zoomToFitMyLocation(List<LatLong> coords);

    /**
     * Add markers to the map
     */
    void addMarkers(List<MarkerInfo> markerInfos, boolean isDrag);

    /**
     * Add markers to the map
     */
    void addMarkers(List<MarkerInfo> markerInfos);

    /**
     * Add a marker to the map
     */
    void addMarker(MarkerInfo markerInfo);

    void removeMarkers(Collection<MarkerInfo> markerInfos);


    void removeMarker(MarkerInfo markerInfo);

    /**
     * Download map tiles for the specified coordinate bounds
     */
    void downloadMapTiles(MapDownloader mapDownloader, VisibleMapArea area, int max_zoom, int threadsCount);

    /**
     * Remove the flight path from the map
     */
    void clearFlightPath();

    /**
     * Remove all markers from the map
     */
    void clearMarkers();

    /**
     * Remove all polylines from the map
     */
    void clearPolylines();

    void clearAll();

    /**
     * Returns the minimum zoom value allowed for map.
     */
    float getMinZoomLevel();

    /***
     * 返回最大缩放值
     */
    float getMaxZoomLevel();

    void updateCamera(LatLong coord, float zoomLevel);

    /**
     * Update the map's camera bearing.
     */
    void updateCameraBearing(float bearing);

    float getCameraBear();

    /**
     * Center map on device's location.
     */
    void goToMyLocation();

    void goToDroneLocation();

    /**
     * Save map's camera position/zoom into shared preferences.
     */
    void saveCameraPosition();

    /**
     * Supplies the points for a path whenever one of the update methods below is called.
     */
    interface PathSource {
        List<LatLong> getPathPoints();
    }

    /**
     * Update the shown mission path.
     */
    void updateMissionPath(PathSource source);

    void updateDroneLeashPath(PathSource source);

    void updatePolygonsPaths(List<List<LatLong>> paths);

    /**
     * Set the map type.
     */
    void setMapType(EMapType markerLayer);

    void updateRealTimeFootprint(FootPrint footPrint);

    void addCameraFootprint(FootPrint footPrint);

    /**
     * A structure encompassing the region of the map currently being displayed on the screen.
     */
    static class VisibleMapArea implements Parcelable {
        public final LatLong farLeft;
        public final LatLong nearLeft;
        public final LatLong farRight;
        public final LatLong nearRight;

        /**
         * The argument order (farLeft, nearLeft, nearRight, farRight) differs from the field
         * order, so callers must pass the corners in this order.
         */
        public VisibleMapArea(LatLong farLeft, LatLong nearLeft, LatLong nearRight, LatLong farRight) {
            this.farLeft = farLeft;
            this.nearLeft = nearLeft;
            this.nearRight = nearRight;
            this.farRight = farRight;
        }

        @Override
        public int describeContents() {
            // Holds no file descriptors, so no special content flags are needed.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor. Reordering only
            // one side silently swaps corners.
            dest.writeParcelable(nearLeft, 0);
            dest.writeParcelable(nearRight, 0);
            dest.writeParcelable(farLeft, 0);
            dest.writeParcelable(farRight, 0);
        }

        protected VisibleMapArea(Parcel in) {
            // Uses LatLong's class loader so readParcelable can create LatLong instances.
            this.nearLeft = in.readParcelable(LatLong.class.getClassLoader());
            this.nearRight = in.readParcelable(LatLong.class.getClassLoader());
            this.farLeft = in.readParcelable(LatLong.class.getClassLoader());
            this.farRight = in.readParcelable(LatLong.class.getClassLoader());
        }

        public static final Creator<VisibleMapArea> CREATOR = new Creator<VisibleMapArea>() {
            @Override
            public VisibleMapArea createFromParcel(Parcel source) {
                return new VisibleMapArea(source);
            }

            @Override
            public VisibleMapArea[] newArray(int size) {
                return new VisibleMapArea[size];
            }
        };
    }

    /**
     * Project an arraylist of locations into their equivalent location on the map.
     */
    List<LatLong> projectPathIntoMap(List<LatLong> path);
}
