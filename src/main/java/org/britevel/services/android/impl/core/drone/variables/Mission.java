package org.britevel.services.android.impl.core.drone.variables;

import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;

import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.DroneVariable;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;

import java.util.ArrayList;
import java.util.List;

/**
 * The mission of a drone as the last exchange left it: the items read back (held as
 * MISSION_ITEM_INT, degrees x 1e7) and the result of the last upload (MAV_MISSION_RESULT, -1
 * before any).
 */
public class Mission extends DroneVariable {

    private final List<msg_mission_item_int> items = new ArrayList<>();
    private int uploadResult = -1;

    public Mission(MavLinkDrone myDrone) {
        super(myDrone);
    }

    public synchronized List<msg_mission_item_int> getItems() {
        return new ArrayList<>(items);
    }

    public int getUploadResult() {
        return uploadResult;
    }

    /** Items read with MISSION_ITEM; their float degrees are turned into degrees x 1e7. */
    public void onMissionReceived(List<msg_mission_item> received) {
        synchronized (this) {
            items.clear();
            for (msg_mission_item item : received) {
                msg_mission_item_int i = new msg_mission_item_int();
                i.param1 = item.param1;
                i.param2 = item.param2;
                i.param3 = item.param3;
                i.param4 = item.param4;
                i.x = (int) Math.round(item.x * 1e7);
                i.y = (int) Math.round(item.y * 1e7);
                i.z = item.z;
                i.seq = item.seq;
                i.command = item.command;
                i.frame = item.frame;
                i.current = item.current;
                i.autocontinue = item.autocontinue;
                items.add(i);
            }
        }
        myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_RECEIVED);
    }

    public void onMissionReceivedInt(List<msg_mission_item_int> received) {
        synchronized (this) {
            items.clear();
            items.addAll(received);
        }
        myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_RECEIVED);
    }

    /** The vehicle's answer to the last item of an upload. */
    public void onWriteWaypoints(msg_mission_ack ack) {
        uploadResult = ack.type;
        myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.MISSION_SENT);
    }
}
