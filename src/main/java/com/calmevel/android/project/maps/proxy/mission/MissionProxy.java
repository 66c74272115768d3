package com.calmevel.android.project.maps.proxy.mission;

import android.content.Context;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.calmevel.android.project.map.geotransport.WayPoint;
import com.raltatix.android.client.Drone;
import com.raltatix.android.client.utils.connection.uart.AbstractUartConnection;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.model.IMissionStateListener;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.core.MAVLink.WaypointManager;
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * The route to fly, as MAVLink mission items, and its upload/download. The exchange itself is run
 * by the WaypointManager published in APiData (the one whose link receives the drone's replies);
 * progress and result reach the IMissionStateListener.
 *
 * Item layout (one item per route point, so the drone holds route size + 1 items):
 * seq 0 is the home slot (the drone keeps its own home; it carries the first point at height 0);
 * seq n is route point n-1, frame GLOBAL_RELATIVE_ALT, x/y WGS-84 degrees, z its height (m).
 * A point with circle turns is LOITER_TURNS (param1 turns, param3 radius m); any other is
 * NAV_WAYPOINT with param1 hover time (s), param2 1 when the leg ending there is sprayed (3D
 * route: when the load is dropped there), param3 speed (m/s, 0 = drone default), param4 heading
 * (degrees, 0 = drone default).
 */
public class MissionProxy {

    static final int MAV_CMD_NAV_WAYPOINT = 16;
    static final int MAV_CMD_NAV_LOITER_TURNS = 18;
    static final byte MAV_FRAME_GLOBAL = 0;
    static final byte MAV_FRAME_GLOBAL_RELATIVE_ALT = 3;
    /** Plan type of 3D routes (points from the field border, with hover/circle/deliver). */
    static final int PLAN_TYPE_3D = 2;

    private final List<WayPoint> wayPoints = new ArrayList<>();
    private int planType;

    /**
     * For the short-band and multi-drone links (the connection is given when sending).
     */
    public MissionProxy(Context context) {
    }

    /**
     * For the direct link to drone. The exchange runs on the WaypointManager in APiData, so
     * neither argument is kept.
     */
    public MissionProxy(Context context, Drone drone) {
    }

    /**
     * Replaces the route by wayPoints (null clears it). planType: 0 field, 1 slide, 2 3D.
     */
    public void addWaypoints(List<WayPoint> wayPoints, int planType) {
        this.wayPoints.clear();
        if (wayPoints != null) this.wayPoints.addAll(wayPoints);
        this.planType = planType;
    }

    /**
     * The mission items of the current route, home slot first (see the class comment). An empty
     * route gives an empty list.
     */
    public List<msg_mission_item> buildMissionItems() {
        List<msg_mission_item> items = new ArrayList<>();
        if (wayPoints.isEmpty()) return items;
        LatLong first = wayPoints.get(0).getWgsLatLng();
        msg_mission_item home = newItem(0, MAV_CMD_NAV_WAYPOINT, MAV_FRAME_GLOBAL, first, 0);
        items.add(home);
        for (int i = 0; i < wayPoints.size(); i++) {
            WayPoint wp = wayPoints.get(i);
            boolean circle = wp.cycleNum > 0;
            msg_mission_item item = newItem(i + 1, circle ? MAV_CMD_NAV_LOITER_TURNS : MAV_CMD_NAV_WAYPOINT,
                    MAV_FRAME_GLOBAL_RELATIVE_ALT, wp.getWgsLatLng(), wp.altitude);
            if (circle) {
                item.param1 = wp.cycleNum;
                item.param3 = wp.cycleRadius;
            } else {
                item.param1 = wp.delay;
                item.param2 = (planType == PLAN_TYPE_3D ? wp.isDeliver : wp.isPumpOn) ? 1 : 0;
                item.param3 = wp.speed;
                item.param4 = wp.head;
            }
            items.add(item);
        }
        return items;
    }

    private static msg_mission_item newItem(int seq, int command, byte frame, LatLong position, float z) {
        msg_mission_item item = new msg_mission_item();
        item.seq = seq;
        item.command = command;
        item.frame = frame;
        item.x = (float) position.getLatitude();
        item.y = (float) position.getLongitude();
        item.z = z;
        item.current = 0;
        item.autocontinue = 1;
        item.target_system = 1;
        item.target_component = 1;
        return item;
    }

    private static WaypointManager waypointManager(IMissionStateListener listener) {
        WaypointManager manager = APiData.getInstance().getWaypointManager();
        if (manager != null) manager.setWaypointManagerListener(listener);
        return manager;
    }

    /**
     * Reads the drone's mission over the direct link; the items end up in APiData.
     */
    public void loadMission(IMissionStateListener listener) {
        WaypointManager manager = waypointManager(listener);
        if (manager != null) manager.getWaypoints();
    }

    /**
     * Uploads the route over the direct link to drone.
     */
    public void sendMission(Drone drone, IMissionStateListener listener) {
        WaypointManager manager = waypointManager(listener);
        if (manager != null) manager.writeWaypoints(buildMissionItems());
    }

    /**
     * Uploads the route over the short-band serial link.
     */
    public void sendMission(AbstractUartConnection connection, IMissionStateListener listener) {
        WaypointManager manager = waypointManager(listener);
        if (manager != null && connection != null) manager.writeWaypoints(buildMissionItems(), connection);
    }

    /**
     * Uploads the route to one drone of the multi-drone link.
     */
    public void sendMission(MulitiTcpConnection connection, IMissionStateListener listener) {
        WaypointManager manager = waypointManager(listener);
        if (manager != null && connection != null) manager.writeWaypoints(buildMissionItems(), connection);
    }
}
