/*
 * Sends the MAVLink mission-protocol messages: asking for the vehicle's mission list and its
 * items, announcing a mission count before an upload, and setting the current item. Each operation
 * builds its message in a private helper from a target system and component. It then has up to
 * three senders: the drone's data link, addressed with the drone's own sysid and compid, and a
 * multi-drone TCP connection or the short-band UART, which get a packed packet addressed to system
 * 1, component 1. Nothing here waits for or reads the vehicle's answer.
 */
package org.britevel.services.android.impl.core.MAVLink;

import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request_int;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request_list;
import com.MAVLink.Messages.ardupilotmega.msg_mission_set_current;
import com.raltatix.android.client.utils.connection.uart.AbstractUartConnection;

import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;

/**
 * Builds the mission-protocol requests and sends them over one of the three links: the drone's
 * own data link (addressed to its sysid/compid), a multi-drone TCP client or the short-band UART
 * (both addressed to system 1, component 1).
 */
public class MavLinkWaypoint {

    private MavLinkWaypoint() {
    }

    public static void sendSetCurrentWaypoint(MavLinkDrone drone, short i) {
        msg_mission_set_current msg = new msg_mission_set_current();
        // The short keeps its sign when widened, so the mask gives the unsigned sequence 0–65535:
        // (short) -1 becomes 65535, not -1.
        msg.seq = i & 0xFFFF;
        msg.target_system = (byte) drone.getSysid();
        msg.target_component = (byte) drone.getCompid();
        // With a null listener, no answer to this message is tracked.
        drone.getMavClient().sendMessage(msg, null);
    }

    public static void requestWaypointsList(MavLinkDrone drone) {
        // In the mission protocol the vehicle answers with MISSION_COUNT, and each item is then
        // asked for by index.
        drone.getMavClient().sendMessage(requestList(drone.getSysid(), drone.getCompid()), null);
    }

    public static void requestWaypointsList(MulitiTcpConnection connection) {
        connection.sendMavPacket(requestList(1, 1).pack());
    }

    public static void requestWaypointsList(AbstractUartConnection connection) {
        connection.sendMavPacket(requestList(1, 1).pack());
    }

    public static void requestWayPoint(MavLinkDrone drone, int index) {
        drone.getMavClient().sendMessage(request(index, drone.getSysid(), drone.getCompid()), null);
    }

    public static void requestWayPoint(MulitiTcpConnection connection, int index) {
        connection.sendMavPacket(request(index, 1, 1).pack());
    }

    public static void requestWayPoint(AbstractUartConnection connection, int index) {
        connection.sendMavPacket(request(index, 1, 1).pack());
    }

    /**
     * The _INT form asks for the item with its coordinates as scaled integers instead of floats.
     */
    public static void requestWayPointInt(MavLinkDrone drone, int index) {
        drone.getMavClient().sendMessage(requestInt(index, drone.getSysid(), drone.getCompid()), null);
    }

    public static void requestWayPointInt(MulitiTcpConnection connection, int index) {
        connection.sendMavPacket(requestInt(index, 1, 1).pack());
    }

    public static void requestWayPointInt(AbstractUartConnection connection, int index) {
        connection.sendMavPacket(requestInt(index, 1, 1).pack());
    }

    /**
     * Starts an upload: the vehicle then asks for each of the count items by sequence number.
     */
    public static void sendWaypointCount(MavLinkDrone drone, int count) {
        drone.getMavClient().sendMessage(count(count, drone.getSysid(), drone.getCompid()), null);
    }

    public static void sendWaypointCount(MulitiTcpConnection connection, int count) {
        connection.sendMavPacket(count(count, 1, 1).pack());
    }

    public static void sendWaypointCount(AbstractUartConnection connection, int count) {
        connection.sendMavPacket(count(count, 1, 1).pack());
    }

    private static msg_mission_request_list requestList(int sys, int comp) {
        msg_mission_request_list msg = new msg_mission_request_list();
        // The cast to byte keeps the low 8 bits, so ids above 255 wrap around.
        msg.target_system = (byte) sys;
        msg.target_component = (byte) comp;
        return msg;
    }

    private static msg_mission_request request(int index, int sys, int comp) {
        msg_mission_request msg = new msg_mission_request();
        msg.seq = index;
        msg.target_system = (byte) sys;
        msg.target_component = (byte) comp;
        return msg;
    }

    private static msg_mission_request_int requestInt(int index, int sys, int comp) {
        msg_mission_request_int msg = new msg_mission_request_int();
        msg.seq = index;
        msg.target_system = (byte) sys;
        msg.target_component = (byte) comp;
        return msg;
    }

    private static msg_mission_count count(int count, int sys, int comp) {
        msg_mission_count msg = new msg_mission_count();
        msg.count = count;
        msg.target_system = (byte) sys;
        msg.target_component = (byte) comp;
        return msg;
    }
}
