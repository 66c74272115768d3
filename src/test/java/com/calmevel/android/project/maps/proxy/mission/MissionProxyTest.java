/*
 * Builds routes from WayPoint objects, hands them to a MissionProxy that has no drone, and checks
 * the msg_mission_item list that buildMissionItems returns. A route becomes a home item at seq 0
 * followed by one item per point, in order.
 */
package com.calmevel.android.project.maps.proxy.mission;

import static org.junit.Assert.*;

import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.calmevel.android.project.map.geotransport.WayPoint;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The mission items a planned route becomes. Pending (src/test/pending): MissionProxy and WayPoint
 * compile once BaseApp/AppPrefs, the drone client and WaypointManager's link classes do.
 */
public class MissionProxyTest {

    /**
     * Sets the fields the mission items are checked against: altitude, speed and pump state.
     */
    private static WayPoint wp(double lat, double lon, float alt, float speed, boolean pump) {
        WayPoint p = WayPoint.build(lat, lon, 1);
        p.altitude = alt;
        p.speed = speed;
        p.isPumpOn = pump;
        return p;
    }

    @Test
    public void fieldRouteBecomesHomePlusOneItemPerPoint() {
        MissionProxy proxy = new MissionProxy(null);
        proxy.addWaypoints(Arrays.asList(wp(30.1, 120.1, 3, 5, false), wp(30.2, 120.2, 3, 5, true)), 0);
        List<msg_mission_item> items = proxy.buildMissionItems();
        // Two points give three items: home at seq 0 with z 0, then one item for each point.
        assertEquals(3, items.size());
        assertEquals(0, items.get(0).seq);
        assertEquals(0, items.get(0).z, 0);
        msg_mission_item second = items.get(2);
        assertEquals(2, second.seq);
        assertEquals(MissionProxy.MAV_CMD_NAV_WAYPOINT, second.command);
        assertEquals(MissionProxy.MAV_FRAME_GLOBAL_RELATIVE_ALT, second.frame);
        assertEquals(30.2, second.x, 1e-5);
        assertEquals(120.2, second.y, 1e-5);
        // z is the point's altitude of 3, relative to home given the frame checked above.
        assertEquals(3, second.z, 0);
        // param2 carries the pump state: 1 for the second point, whose pump is on, and 0 for the
        // first.
        assertEquals(1, second.param2, 0);
        assertEquals(0, items.get(1).param2, 0);
        // param3 carries the point's speed of 5.
        assertEquals(5, second.param3, 0);
        // A null list leaves a route that builds no items at all, not even home.
        proxy.addWaypoints(null, 0);
        assertTrue(proxy.buildMissionItems().isEmpty());
    }

    @Test
    public void circlePointOf3dRouteIsLoiterTurns() {
        WayPoint circle = wp(30, 120, 10, 0, false);
        circle.cycleNum = 3;
        circle.cycleRadius = 8;
        WayPoint drop = wp(30.001, 120, 10, 0, false);
        drop.isDeliver = true;
        drop.delay = 5;
        MissionProxy proxy = new MissionProxy(null);
        // This route passes 2 as the second argument, where the field route above passed 0.
        proxy.addWaypoints(Arrays.asList(circle, drop), 2);
        List<msg_mission_item> items = proxy.buildMissionItems();
        // A point with cycleNum and cycleRadius set becomes a loiter item, with 3 turns in param1
        // and a radius of 8 in param3.
        assertEquals(MissionProxy.MAV_CMD_NAV_LOITER_TURNS, items.get(1).command);
        assertEquals(3, items.get(1).param1, 0);
        assertEquals(8, items.get(1).param3, 0);
        // The drop point carries its delay of 5 in param1, and a 1 in param2 from isDeliver.
        assertEquals(5, items.get(2).param1, 0);
        assertEquals(1, items.get(2).param2, 0);
    }
}
