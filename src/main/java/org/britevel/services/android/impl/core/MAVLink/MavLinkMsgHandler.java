/*
 * Filters incoming MAVLink messages down to those from component id 1, and turns heartbeat
 * messages into actions on the drone manager. receiveData is the entry point and dispatches by
 * message id to processHeartbeat. That method maps the heartbeat's autopilot value to a
 * FirmwareType passed to onVehicleTypeReceived. For value 99 it instead stores custom_mode in the
 * shared APiData singleton.
 */
package org.britevel.services.android.impl.core.MAVLink;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.core.drone.manager.MavLinkDroneManager;
import org.britevel.services.android.impl.core.firmware.FirmwareType;

/**
 * Handles incoming mavlink messages for a given mavlink connection. Only messages from the
 * AutoPilot component id (id=1) are directly handled (others are ignored).
 */
public class MavLinkMsgHandler {

    private final MavLinkDroneManager droneManager;
    /**
     * Fetched once from APiData.getInstance() at construction, and written only when a heartbeat
     * carries autopilot value 99.
     */
    private APiData apiData;

    public static final int AUTOPILOT_COMPONENT_ID = 1;

    public MavLinkMsgHandler(MavLinkDroneManager droneMgr) {
        this.droneManager = droneMgr;
        apiData = APiData.getInstance();
    }

    /**
     * Each heartbeat leads to exactly one action: a vehicle type for a listed value, GENERIC for
     * any unlisted value, or, for 99 alone, an iot version update with no vehicle type reported.
     */
    private void processHeartbeat(msg_heartbeat msg) {
        switch (msg.autopilot) {
            case 100:
                droneManager.onVehicleTypeReceived(FirmwareType.K3A);
                break;
            case 101:
                droneManager.onVehicleTypeReceived(FirmwareType.K3APRO);
                break;
            case -56:
                droneManager.onVehicleTypeReceived(FirmwareType.KPLUS);
                break;
            case -52:
                droneManager.onVehicleTypeReceived(FirmwareType.KXLite);
                break;
            case -36:
                droneManager.onVehicleTypeReceived(FirmwareType.KX);
                break;
            case -53:
                droneManager.onVehicleTypeReceived(FirmwareType.P3);
                break;
            case 98:
                droneManager.onVehicleTypeReceived(FirmwareType.P2PRO);
                break;
            case 99:
                apiData.setIot_version(msg.custom_mode);
                break;
            default:
                droneManager.onVehicleTypeReceived(FirmwareType.GENERIC);
                break;
        }
    }

    public void receiveData(MAVLinkMessage msg) {
        // Ignore Mavlink packets we don't really care about
        if (msg.compid != AUTOPILOT_COMPONENT_ID) {
            return;
        }
        // Only heartbeats are acted on; every other message id from the autopilot component passes
        // through with no effect.
        switch (msg.msgid) {
            case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                // The cast holds because msgid was just matched against the heartbeat id.
                processHeartbeat((msg_heartbeat) msg);
                break;
        }
    }
}
