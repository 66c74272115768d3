package org.britevel.services.android.impl.core.drone.autopilot;

import com.MAVLink.Messages.MAVLinkMessage;

import org.britevel.services.android.impl.communication.model.DataLink;
import org.britevel.services.android.impl.core.MAVLink.WaypointManager;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.profiles.ParameterManager;
import org.britevel.services.android.impl.core.drone.variables.Mission;
import org.britevel.services.android.impl.core.firmware.FirmwareType;

/**
 * A vehicle reached over MAVLink: it decodes what the vehicle sends and owns the state,
 * parameter and mission parts that depend on it.
 */
public interface MavLinkDrone {

    /** MAVLink system id of the vehicle. */
    int getSysid();

    /** MAVLink component id of the flight controller. */
    int getCompid();

    /** The link that carries messages to the vehicle. */
    DataLink.DataLinkProvider<MAVLinkMessage> getMavClient();

    /** The mission last read from or written to the vehicle. */
    Mission getMission();

    WaypointManager getWaypointManager();

    ParameterManager getParameterManager();

    void onMavLinkMessageReceived(MAVLinkMessage message);

    FirmwareType getFirmwareType();

    void setFirmwareType(FirmwareType firmwareType);

    /** The autopilot value of the class (100 for K3A, 102 for K++ and later). */
    int getType();

    /** True from the first heartbeat until heartbeats stop for the timeout. */
    boolean isConnectionAlive();

    /** The attribute of this name (for example ...attribute.STATE), or null if unknown. */
    Object getAttribute(String attributeType);

    void notifyDroneEvent(DroneInterfaces.DroneEventsType event);

    /** Stops the drone's timers when its link goes away. */
    void destroy();
}
