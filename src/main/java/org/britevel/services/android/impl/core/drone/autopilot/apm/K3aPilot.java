/*
 * Extends the ArduPilot message handling with extra MAVLink processing. Each incoming message
 * first goes through the base handler, then this class sends RC channel, GPS, hardware status, HUD
 * and flow velocity messages to the rc, droneStatus and pump models and raises events. Fix type
 * and satellite counts from the two raw GPS messages are cached in fields and passed on only when
 * a global position message arrives. The class also keeps its own firmware type in a field.
 */
package org.britevel.services.android.impl.core.drone.autopilot.apm;

import android.content.Context;
import android.os.Handler;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_flowvelocity;
import com.MAVLink.Messages.ardupilotmega.msg_global_position_int;
import com.MAVLink.Messages.ardupilotmega.msg_gps2_raw;
import com.MAVLink.Messages.ardupilotmega.msg_gps_raw_int;
import com.MAVLink.Messages.ardupilotmega.msg_hwstatus;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels_raw;
import com.MAVLink.Messages.ardupilotmega.msg_vfr_hud;

import org.britevel.services.android.impl.communication.model.DataLink;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.LogMessageListener;
import org.britevel.services.android.impl.core.firmware.FirmwareType;
import org.britevel.services.android.impl.core.model.AutopilotWarningParser;

public class K3aPilot extends ArduPilot {

    /**
     * Null until setFirmwareType is called, and getFirmwareType returns it exactly as stored.
     */
    private FirmwareType firmwareType;
    /**
     * Latest fix types from the first and second raw GPS messages; both hold 0 until a matching
     * message has been received.
     */
    private byte gpsFixType, gps2FixType;
    private byte gpsSatellites, gps2Satellites;

    public K3aPilot(String id, Context context,
                    DataLink.DataLinkProvider<MAVLinkMessage> comm, Handler handler,
                    AutopilotWarningParser warningParser,
                    LogMessageListener logListener) {
        super(id, context, comm, handler, warningParser, logListener);
    }

    @Override
    public void onMavLinkMessageReceived(MAVLinkMessage receivedMsg) {
        // The base handler sees every message before the cases below add their own handling for
        // these ids.
        super.onMavLinkMessageReceived(receivedMsg);

        switch (receivedMsg.msgid) {
            case msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS:
                rc.setRcValuesK3a((msg_rc_channels) receivedMsg);
                notifyDroneEvent(DroneInterfaces.DroneEventsType.RC_IN);
                break;

            case msg_rc_channels_raw.MAVLINK_MSG_ID_RC_CHANNELS_RAW:
                rc.setRcInputValues((msg_rc_channels_raw) receivedMsg);
                notifyDroneEvent(DroneInterfaces.DroneEventsType.RC_IN);
                break;

            case msg_global_position_int.MAVLINK_MSG_ID_GLOBAL_POSITION_INT:
                processGlobalPositionInt((msg_global_position_int) receivedMsg);
                // Passes whatever GPS values were last cached, so zeros or stale values go out if
                // raw GPS messages lag or never arrive; the second receiver's values come first in
                // each pair.
                processGpsState(gps2FixType, gpsFixType, gps2Satellites, gpsSatellites);
                break;

            case msg_gps_raw_int.MAVLINK_MSG_ID_GPS_RAW_INT:
                // Only cached here; nothing is reported until the next global position message
                // triggers processGpsState.
                gpsFixType = ((msg_gps_raw_int) receivedMsg).fix_type;
                gpsSatellites = ((msg_gps_raw_int) receivedMsg).satellites_visible;
                break;


            // Same caching as the first receiver, kept in separate fields so the two never
            // overwrite each other.
            case msg_gps2_raw.MAVLINK_MSG_ID_GPS2_RAW:
                gps2FixType = ((msg_gps2_raw) receivedMsg).fix_type;
                gps2Satellites = ((msg_gps2_raw) receivedMsg).satellites_visible;
                break;

            case msg_hwstatus.MAVLINK_MSG_ID_HWSTATUS:
                // the I2C error field carries the spraying flag on this firmware
                byte spraying_flag = ((msg_hwstatus) receivedMsg).I2Cerr;
                droneStatus.setSpraying_flag(spraying_flag);
                break;

            case msg_vfr_hud.MAVLINK_MSG_ID_VFR_HUD:
                processVfrHud((msg_vfr_hud) receivedMsg);
                break;

            case msg_flowvelocity.MAVLINK_MSG_ID_FLOWVELOCITY:
                // The first flow value becomes the sprayer velocity and the second the pump
                // volume; both are set before listeners hear that the pump changed.
                float sprayerVel = ((msg_flowvelocity) receivedMsg).flowvelocity1;
                float pump_volume = ((msg_flowvelocity) receivedMsg).flowvelocity2;
                pump.setSprayer_vel(sprayerVel);
                pump.setSprayer_vol(pump_volume);
                notifyAttributeListener("com.raltatix.services.android.lib.attribute.event.PUMP_UPDATED");
                break;
        }
    }

    @Override
    public void setFirmwareType(FirmwareType fw) {
        firmwareType = fw;
    }

    @Override
    public FirmwareType getFirmwareType() {
        return firmwareType;
    }

    @Override
    public int getType() {
        // Fixed type code returned for this autopilot regardless of firmware type.
        return 100;
    }

}
