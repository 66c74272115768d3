/*
 * Decodes incoming MAVLink telemetry for one vehicle type on top of ArduPilot. It copies each
 * recognised message into shared model objects such as droneStatus, radar, smartStatus,
 * taskStatus, pump, debugData, aPiData and static Global flags, then raises drone events or
 * attribute notifications. onMavLinkMessageReceived lets the parent class handle each message
 * first and then switches on the message id. Two fields carry state between messages:
 * firmwareType, set through setFirmwareType, and fcVersion, taken from the latest task status
 * message. Both decide how battery voltage and smart battery cells are decoded, so the results
 * depend on which messages arrived earlier.
 */
package org.britevel.services.android.impl.core.drone.autopilot.apm;

import android.content.Context;
import android.os.Handler;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.__mavlink_debug_data_t;
import com.MAVLink.Messages.ardupilotmega.mavlink_ap_adc;
import com.MAVLink.Messages.ardupilotmega.mavlink_camera_feedback_t;
import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_app_main2_t;
import com.MAVLink.Messages.ardupilotmega.msg_avoid_backward_radar_status_t;
import com.MAVLink.Messages.ardupilotmega.msg_data64;
import com.MAVLink.Messages.ardupilotmega.msg_heartbeat;
import com.MAVLink.Messages.ardupilotmega.msg_log_data;
import com.MAVLink.Messages.ardupilotmega.msg_log_entry;
import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;
import com.MAVLink.Messages.ardupilotmega.msg_smart_battery;
import com.MAVLink.Messages.ardupilotmega.msg_smart_battery2;
import com.MAVLink.Messages.ardupilotmega.msg_sys_status;
import com.MAVLink.Messages.ardupilotmega.msg_task_status_t;
import com.raltatix.services.android.lib.util.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.DataLink;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.LogMessageListener;
import org.britevel.services.android.impl.core.firmware.FirmwareType;
import org.britevel.services.android.impl.core.model.AutopilotWarningParser;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * getType reports a constant and getFirmwareType returns whatever setFirmwareType stored, so this
 * class never works out the firmware type itself.
 */
public class K3aPlus extends ArduPilot {
    /**
     * Starts null. The heartbeat branch dereferences it without a check, so setFirmwareType must
     * run before the first heartbeat. The voltage and battery checks read it only once fcVersion
     * passes their thresholds, because && short-circuits.
     */
    private FirmwareType firmwareType;
    /**
     * Flight controller version from the most recent task status message. It is 0 until one
     * arrives, which keeps both version checks below their thresholds. Every task status message
     * overwrites it, including one that reports 0.
     */
    private int fcVersion;
    /**
     * Forwards every argument to ArduPilot unchanged. firmwareType stays null and fcVersion stays
     * 0 until setFirmwareType runs and a task status message arrives.
     */
    public K3aPlus(String id, Context context, DataLink.DataLinkProvider<MAVLinkMessage> mavLinkMessageProvider, Handler handler, AutopilotWarningParser autopilotWarningParser, LogMessageListener logListener) {
        super(id,context, mavLinkMessageProvider, handler, autopilotWarningParser,logListener);
    }
    @Override
    public FirmwareType getFirmwareType() {
        // Returns the stored value as is, so the result is null until setFirmwareType has run.
        return firmwareType;
    }
    @Override
    public void onMavLinkMessageReceived(MAVLinkMessage msg) {
        // The parent handles the message before any case below runs. Ids with no case here get
        // only the parent's handling.
        super.onMavLinkMessageReceived(msg);

		switch (msg.msgid) {
		    case msg_heartbeat.MAVLINK_MSG_ID_HEARTBEAT:
                // The same type value goes to both droneStatus and aPiData on every heartbeat,
                // read from the field without a null check.
                FirmwareType firmwareType = getFirmwareType();
                droneStatus.setFirmwareVersion(firmwareType.getType());
                aPiData.setFirmType(firmwareType.getType());
                break;
            case msg_sys_status.MAVLINK_MSG_ID_SYS_STATUS:
                msg_sys_status sys_status = (msg_sys_status) msg;
                int onboard_control_sensors_present = sys_status.onboard_control_sensors_present;
                int onboard_control_sensors_enabled = sys_status.onboard_control_sensors_enabled;
                int onboard_control_sensors_health = sys_status.onboard_control_sensors_health;
                // %08X pads each 32-bit mask to eight uppercase hex digits, and a negative int
                // prints as its two's-complement bits, so -1 gives FFFFFFFF. Joining the three
                // masks always yields 24 characters: present 0x1, enabled 0x1 and health 0x0 give
                // 000000010000000100000000.
                String sensors_present_hex = String.format("%08X",  onboard_control_sensors_present);
                String sensors_enabled_hex =String.format("%08X",  onboard_control_sensors_enabled);
                String sensors_health_hex =  String.format("%08X", onboard_control_sensors_health);
                String firmware_version_hex = sensors_present_hex+sensors_enabled_hex+sensors_health_hex;
                droneStatus.setFiremware(firmware_version_hex);
                droneStatus.setCurrent_battery(sys_status.current_battery);
                // The three raw masks are also kept as ints, alongside the joined hex string.
                droneStatus.setSn_1(onboard_control_sensors_present);
                droneStatus.setSn_2(onboard_control_sensors_enabled);
                droneStatus.setSn_3(onboard_control_sensors_health);
                break;
            case msg_rc_channels.MAVLINK_MSG_ID_RC_CHANNELS:
                // setRcValuesKPlus takes the whole message. RC_IN fires afterwards, so its
                // listeners read the new channel values.
                rc.setRcValuesKPlus((msg_rc_channels) msg);
                notifyDroneEvent(DroneInterfaces.DroneEventsType.RC_IN);
                break;
		    case msg_app_main.MAVLINK_MSG_ID_APP_MAIN:
                msg_app_main app_main = (msg_app_main) msg;

                // Only bit 0 of reserve3 is kept, so cruise is always 0 or 1; for example,
                // reserve3 0x05 gives 1.
                byte cruise = (byte) (app_main.reserve3 & 0x01);

                int reverse1 = app_main.reserve1;

                droneStatus.setReverse1(reverse1);
                droneStatus.setCruise(cruise);
                //电池
                int voltage = app_main.battery_voltage;
                // The float division scales relative_alt down by 100, so 1500 becomes 15.0.
                float alt = app_main.relative_alt/100.0f;
                float sprayerVel = app_main.sprayer_vel ;
                float sprayer_vol = app_main.sprayer_vol ;
                // The cast keeps the division floating-point, e.g. 250 gives 2.5. Air speed is
                // passed as 0 below.
                double groundSpeed = (double) app_main.velocity_xy /100;
                double verticalSpeed = (double) app_main.velocity_z /100;
                short area = app_main.sprayer_area;
                int lat =  app_main.latitude;
                int lon =  app_main.longitude;

                // Latitude and longitude are stored as the raw integers, with no scaling applied
                // here.
                droneStatus.setLatitude(lat);
                droneStatus.setLongitude(lon);
                droneStatus.setSpraying_flag(app_main.spraying_flag);
                setAltitudeGroundAndAirSpeeds(alt,groundSpeed,0,verticalSpeed);
                setGpsPositionKPlus(app_main);

                //水泵
                pump.setSprayer_vel(sprayerVel);
                pump.setSprayer_vol(sprayer_vol);
                // The sprayer volume is passed to both pump and aPiData.
                aPiData.setSprayDosage(sprayer_vol);


                // Newer firmware (fcVersion at least 210619, any unit but KPLUS) sends hundredths;
                // otherwise thousandths are assumed. The 0xFFFF mask reads the low 16 bits as
                // unsigned. Raw 4850 gives 48.5 on the new path, and raw 48500 gives 48.5 on the
                // old one. Locale.US keeps '.' as the separator so parseDouble accepts the text.
                // The format and parse pair rounds to one decimal.
                if(  fcVersion>=210619 &&!this.firmwareType.equals(FirmwareType.KPLUS)){
                    String vs =  String.format(Locale.US,"%.1f",(0xFFFF & voltage)/100.0);
                    droneStatus.setVolt(Double.parseDouble(vs));
                }else{
                    String vs =  String.format(Locale.US,"%.1f",(0xFFFF & voltage)/1000.0);
                    droneStatus.setVolt(Double.parseDouble(vs));
                }

                // Fires only after the pump values and the voltage are set, so listeners to this
                // attribute see the values from this message.
                notifyAttributeListener("com.raltatix.services.android.lib.attribute.event.PUMP_UPDATED");


                //面积
                droneStatus.setAream(area);
                // The area is stored as the raw short from the message, in both droneStatus and
                // aPiData.
                aPiData.setTotalArea(area);





                // GPS Satellite数量
                byte satcount = app_main.gps_sats;
                vehicleGps.setSatCount(satcount);
                // Math.toDegrees converts yaw from radians to degrees. Any result below 360 is
                // then stored as 360 minus the angle, while 360 or more is stored unchanged. For
                // example, 1.5708 rad is about 90 degrees and is stored as about 270, and 0 is
                // stored as 360.
                double yaw =  Math.toDegrees(app_main.yaw) ;
                if(yaw >=360){
                    attitude.setYaw(yaw);

                }else{
                    attitude.setYaw(360-yaw);
                }

                // utc_time is passed through to droneStatus without conversion.
                long gps_time = app_main.utc_time;
                droneStatus.setUtc_time(gps_time);

                byte imu_state= app_main.imu_state;
                byte rc_state= app_main.rc_state;
                byte gps_state= app_main.gps_state;
                byte compass_state= app_main.compass_state;
                byte baro_state= app_main.baro_state;
                byte  battery_voltage_state= app_main.voltage_state;
                byte rtk_status =  app_main.rtk_status;
                // processMode receives the whole message. It runs after the state bytes are read
                // and before they are stored.
                processMode(app_main);
                droneStatus.setRtk_status(rtk_status);
                droneStatus.setImuStatus(imu_state);
                droneStatus.setRateStatus(rc_state);
                droneStatus.setGpsStatus(gps_state);
                droneStatus.setCompassStatus(compass_state);
                droneStatus.setBarometerStatus(baro_state);
                droneStatus.setBattreyStatus(battery_voltage_state);
                // radar_state is held as a float and cast back to byte for setRadarState. A whole
                // number from -128 to 127 comes back unchanged.
                float  radar_dis =  app_main.terrain_raw_alt;
                float  radar_state =  app_main.terrain_connected;
                float avoid_connect_dis =  app_main.avoid_distance;
                byte  avoid_connect_state =  app_main.avoid_connected;
                radar.setRadarDis(radar_dis);
                radar.setRadarState((byte) radar_state);
                radar.setAvoidRadarDis(avoid_connect_dis);
                radar.setAvoidRadarState(avoid_connect_state);

                // These events fire only after every field of this message has been stored, so
                // DRONE_STATUS and RADAR listeners see one complete update. GPS_COUNT follows for
                // the satellite count.
                notifyDroneEvent(DroneInterfaces.DroneEventsType.DRONE_STATUS);
                notifyDroneEvent(DroneInterfaces.DroneEventsType.RADAR);

                notifyAttributeListener("com.raltatix.services.android.lib.attribute.event.GPS_COUNT");
                break;

		    case mavlink_ap_adc.MAVLINK_MSG_ID_AP_ADC:
                mavlink_ap_adc ap_adc = (mavlink_ap_adc)msg;
                // The six ADC readings go to radar as raw shorts with no scaling, and this case
                // raises no event.
                short adc1 = ap_adc.getAdc1();
                short adc2 = ap_adc.getAdc2();
                short adc3 = ap_adc.getAdc3();
                short adc4 = ap_adc.getAdc4();
                short adc5 = ap_adc.getAdc5();
                short adc6 = ap_adc.getAdc6();

                radar.setAdc1(adc1);
                radar.setAdc2(adc2);
                radar.setAdc3(adc3);
                radar.setAdc4(adc4);
                radar.setAdc5(adc5);
                radar.setAdc6(adc6);
                break;


            case msg_data64.MAVLINK_MSG_ID_DATA64:
                msg_data64 data64 = (msg_data64)msg;
                // The id selects which fields of the shared data64 layout carry data. It is stored
                // on smartStatus before the branches, so it is recorded even for ids that no
                // branch matches.
                byte id = data64.id;
                smartStatus.setId(id);

                // Battery record. vol, remain, status and cycle are stored as decimal strings, so
                // 23 becomes "23".
                if(id == 0x14) {  // 0x14
                    int vol = data64.vol;
                    int remain = data64.remain;
                    int status = data64.batt_status;
                    int cycle = data64.cycle;

                    int sn1 = data64.SN_1;
                    int sn2 = data64.SN_2;
                    int sn3 = data64.SN_3;
                    int sn4 = data64.SN_4;
                    int manufac = data64.manufac;
                    int hardware = data64.hardware;
                    int software = data64.software;

                    // Each serial word is padded to eight hex digits. manufac 8 joins only the
                    // first three words (24 characters); any other value joins all four (32
                    // characters).
                    String sn1Hex = String.format("%08X", sn1);
                    String sn2Hex = String.format("%08X", sn2);
                    String sn3Hex = String.format("%08X", sn3);
                    String sn4Hex = String.format("%08X", sn4);
                    smartStatus.setVol(vol + "");
                    smartStatus.setRemain(remain + "");
                    smartStatus.setBatt_status(status + "");
                    smartStatus.setCycle(cycle + "");
                    if (manufac == 8) {
                        smartStatus.setSn(sn1Hex + sn2Hex + sn3Hex);
                    } else {
                        smartStatus.setSn(sn1Hex + sn2Hex + sn3Hex + sn4Hex);
                    }
                    smartStatus.setManufac(manufac);
                    smartStatus.setHardware(hardware);
                    smartStatus.setSoftware(software);

                    // Global.isSmart is static, so it is shared across instances and nothing here
                    // sets it back to false. restartWatchdogs then receives 8000 and 0.
                    Global.isSmart = true;
                    restartWatchdogs(8000,0);
                }else if(id == 30){
                    byte[] compile_time = data64.compile_time;
                    byte[] rtk_sn = data64.rtk_sn;
                    // The same rtk_sn array reference is handed to both smartStatus and aPiData.
                    smartStatus.setRtk_sn(rtk_sn);
                    smartStatus.setCompile_time(compile_time);
                    aPiData.setRtk_sn(rtk_sn);
                    Global.isF9p = false;
                    Global.is906B = false;
                    Global.is482 = true;
                    Global.isRTKA = false;
                    Global.isRTKB = false;
                    restartWatchdogs(15000,3);
                } else if(id == 35){
                    byte[] compile_time = data64.compile_time;
                    byte[] rtk_sn = data64.rtk_sn;
                    smartStatus.setRtk_sn(rtk_sn);
                    smartStatus.setCompile_time(compile_time);
                    aPiData.setRtk_sn(rtk_sn);
                    Global.isF9p = true;
                    Global.is906B = false;
                    Global.is482 = false;
                    Global.isRTKA = false;
                    Global.isRTKB = false;
                    restartWatchdogs(15000,1);
                } else if(id == 36){
                    byte[] compile_time = data64.compile_time;
                    byte[] rtk_sn = data64.rtk_sn;
                    smartStatus.setRtk_sn(rtk_sn);
                    smartStatus.setCompile_time(compile_time);
                    aPiData.setRtk_sn(rtk_sn);
                    Global.isF9p = false;
                    Global.is906B = true;
                    Global.is482 = false;
                    Global.isRTKA = false;
                    Global.isRTKB = false;
                    restartWatchdogs(15000,2);
                }else if(id == 37){
                    byte[] compile_time = data64.compile_time;
                    byte[] rtk_sn = data64.rtk_sn;
                    smartStatus.setRtk_sn(rtk_sn);
                    smartStatus.setCompile_time(compile_time);
                    aPiData.setRtk_sn(rtk_sn);
                    Global.isF9p = false;
                    Global.is906B = false;
                    Global.is482 = false;
                    Global.isRTKA = true;
                    Global.isRTKB = false;
                    restartWatchdogs(15000,9);
                } else if(id == 38){
                    byte[] compile_time = data64.compile_time;
                    byte[] rtk_sn = data64.rtk_sn;
                    smartStatus.setRtk_sn(rtk_sn);
                    smartStatus.setCompile_time(compile_time);
                    aPiData.setRtk_sn(rtk_sn);
                    Global.isF9p = false;
                    Global.is906B = false;
                    Global.is482 = false;
                    Global.isRTKA = false;
                    Global.isRTKB = true;
                    restartWatchdogs(15000,10);
                }else if(id ==0x3C) {  // 0x3c
                    byte avoidStatus2 = data64.avoid_status_2;
                    byte avoidStatus1 = data64.avoid_status_1;
                    byte terrainStatus = data64.terrain_status;
                    smartStatus.setAvoid_status_1(avoidStatus1);
                    smartStatus.setAvoid_status_2(avoidStatus2);
                    smartStatus.setTerrain_status(terrainStatus);
                }else if(id == 40) { // 0x28
                    // sacc is stored as a decimal string while the other values stay numeric.
                    // setId_2 records the id 40 separately from setId.
                    byte rtkStatus = data64.rtk_status;
                    byte rtkSat = data64.rtk_sat;
                    short sacc = data64.sacc;
                    short diff_age = data64.diff_age;
                    byte rtk_period = data64.rtk_period;

                    smartStatus.setRtk_status(rtkStatus);
                    smartStatus.setRtk_sat(rtkSat);
                    smartStatus.setSacc(sacc+"");
                    smartStatus.setDiff_age(diff_age);
                    smartStatus.setRtk_period(rtk_period);
                    smartStatus.setId_2(id);
                }else if(id == 10){
                    // Ids 10 to 14 each read one serial array, convert it with byteArraytoHexD
                    // over its full length, store the result, log it, set one Global flag and pass
                    // 5000 with a distinct second argument to restartWatchdogs. Unlike the
                    // positioning ids, these branches never clear the other flags.
                    byte[] rf_sn = data64.getRFSn();
                    String SN =  CommonUtils.INSTANCE.byteArraytoHexD(rf_sn,rf_sn.length);
                    smartStatus.setRfSn(SN);
                    Global.isTF = true;
                    Timber.d("前仿地=%s",SN);
                    restartWatchdogs(5000,4);
                } else if(id == 11){
                    byte[] mr_sn = data64.getMRSN();
                    String SN =  CommonUtils.INSTANCE.byteArraytoHexD(mr_sn,mr_sn.length);
                    smartStatus.setMrsn(SN);
                    Global.isTM = true;
                    Timber.d("中仿地=%s",SN);
                    restartWatchdogs(5000,5);
                } else if(id == 12){
                    byte[] br_sn = data64.getBRSn();
                    String SN =  CommonUtils.INSTANCE.byteArraytoHexD(br_sn,br_sn.length);
                    smartStatus.setBrSn(SN);
                    Global.isTB = true;
                    Timber.d("后仿地=%s",SN);
                    restartWatchdogs(5000,6);
                }
                else if(id == 13){
                    byte[] sn = data64.getRASn();
                    String SN =  CommonUtils.INSTANCE.byteArraytoHexD(sn,sn.length);
                    smartStatus.setRaSn(SN);
                    Timber.d("前避障地=%s",SN);
                    Global.isAdF = true;
                    restartWatchdogs(5000,7);
                }
                else if(id == 14){
                    byte[] ba_sn = data64.getBASn();
                    String SN =  CommonUtils.INSTANCE.byteArraytoHexD(ba_sn,ba_sn.length);
                    smartStatus.setBaSn(SN);
                    Timber.d("后避障地=%s",SN);
                    Global.isAdB = true;
                    restartWatchdogs(5000,8);
                }
                // Runs after the whole if chain, so it fires once for every data64 message,
                // whatever the id.
                notifyDroneEvent(DroneInterfaces.DroneEventsType.SMART_STATUS);
                break;

            // In the condition below, && binds tighter than ||. It reads: (fcVersion at least
            // 210517 and neither KPLUS nor KX) or (fcVersion at least 211212 and KX). KPLUS never
            // qualifies.
            case msg_smart_battery.MAVLINK_MSG_ID_SMART_BATTERY:
                // Firmware builds that may report a second battery via msg_smart_battery2
                if (fcVersion >= 210517 && !this.firmwareType.equals(FirmwareType.KPLUS) && !this.firmwareType.equals(FirmwareType.KX)
                        || fcVersion >= 211212 && this.firmwareType.equals(FirmwareType.KX)) {
                    // Inside the version check, a msg_smart_battery2 routes its cells by batt_id:
                    // 0 goes to setCell_14, 1 goes to setCell_142, and any other id is dropped.
                    // The break ends the case in every one of these outcomes, so the
                    // single-battery path below is skipped.
                    if (msg instanceof msg_smart_battery2) {
                        msg_smart_battery2 smart_battery2 = (msg_smart_battery2) msg;
                        short[] cells = smart_battery2.voltage_cell;
                        byte batt_id = smart_battery2.batt_id;
                        if (batt_id == 0) {
                            smartStatus.setCell_14(cells);
                        } else if (batt_id == 1) {
                            smartStatus.setCell_142(cells);
                        }
                        break;
                    }
                }
                // Reached when the version check fails or the message is not a msg_smart_battery2;
                // here the cells can only reach setCell_14. While fcVersion is still 0, every
                // message of this id takes this path.
                if (msg instanceof msg_smart_battery) {
                    smartStatus.setCell_14(((msg_smart_battery) msg).voltage_cell);
                }
                break;

            case msg_avoid_backward_radar_status_t.MAVLINK_MSG_ID_AVOID_BACKWARD_RADAR_STATUS_T:
                msg_avoid_backward_radar_status_t radar_status = (msg_avoid_backward_radar_status_t)msg;
                float backwardDistance  = radar_status.distance;
                byte backwardConnected =  radar_status.connected;
                // The backward radar distance and connection state are stored as read, then RADAR
                // fires as it does on the app main path.
                radar.setBackWardDistance(backwardDistance);
                radar.setBackWarConnected(backwardConnected);
                notifyDroneEvent(DroneInterfaces.DroneEventsType.RADAR);

                break;

            case msg_task_status_t.MAVLINK_MSG_ID_TASK_STATUS_T:
                msg_task_status_t task_status = (msg_task_status_t) msg;
                byte  abpoint_a_flag= task_status.abpoint_a_flag;
                byte  abpoint_b_flag= task_status.abpoint_b_flag;
                int  abpoint_a_lat= task_status.abpoint_a_lat;
                int  abpoint_a_lon= task_status.abpoint_a_lon;
                int  abpoint_b_lat= task_status.abpoint_b_lat;
                int  abpoint_b_lon= task_status.abpoint_b_lon;
                long  mission_id= task_status.mission_id;
                float  spraying_unit= task_status.spraying_unit;
                float  terrain_send_alt= task_status.terrain_alt;
                int  breakpoint_record_a_lat= task_status.mission_break_lat;
                int  breakpoint_record_a_lon= task_status.mission_break_lon;
                int  breakpoint_record_b_lat= task_status.abpoint_break_lat;
                int  breakpoint_record_b_lon= task_status.abpoint_break_lon;
                float  task_speed= task_status.task_speed;
                short  mission_nav_index= task_status.mission_nav_index;
                byte  spraying_mode= task_status.spraying_mode;
                byte  pwm_val= task_status.spraying_pwm;
                byte  pwm_min_val= task_status.spraylink_min_pwm;
                byte  pwm_max_val= task_status.spraylink_max_pwm;
                byte  terrain_adj= task_status.terrain_enable;
                byte  breakpoint_flag= task_status.mission_break_flag;
                byte  abpoint_break_flag= task_status.abpoint_break_flag;
                byte  task_state= task_status.task_status;

                byte u_enable= task_status.u_enable;
                int fc= task_status.fc_type;

                // Voltage and battery decoding after this point follow the version just received.
                // Only a non-zero value reaches the APiData singleton, while droneStatus below
                // receives it even when it is 0.
                fcVersion = task_status.fc_version ;
                if(fcVersion!=0){
                    APiData.getInstance().setFc_version(fcVersion);
                }
                 short line_distance= task_status.line_distance;
                byte ab_direction= task_status.abpoint_direction;


                // The AB point fields go to taskStatus, while the fc type and version go to
                // droneStatus.
                taskStatus.setAb_direction(ab_direction);
                taskStatus.setAbpoint_a_flag(abpoint_a_flag);
                taskStatus.setAbpoint_b_flag(abpoint_b_flag);
                taskStatus.setAbpoint_a_lat(abpoint_a_lat);
                taskStatus.setAbpoint_a_lon(abpoint_a_lon);
                taskStatus.setAbpoint_b_lat(abpoint_b_lat);
                taskStatus.setAbpoint_b_lon(abpoint_b_lon);
                droneStatus.setFc_type(fc);
                droneStatus.setFc_version(fcVersion);

                taskStatus.setSpraylink_min_pwm(pwm_min_val);
                taskStatus.setSpraylink_max_pwm(pwm_max_val);

                // The spacing is divided by 100, rounded half-up to one decimal with BigDecimal,
                // then multiplied by 10 and truncated to an int: 348 gives 3.48, then 3.5, then
                // 35. The byte cast keeps only the low 8 bits, so 1300 ends as 130 and is stored
                // as -126.
                double ld = (double) line_distance / 100;

                BigDecimal ldg = new BigDecimal(ld).setScale(1, RoundingMode.HALF_UP);
                double ldd = ldg.doubleValue();
                int ldi =(int) (ldd*10);
                taskStatus.setLine_space((byte)ldi);
                aPiData.setLine_space((byte)ldi);

                // The mission id, spraying unit and breakpoint coordinates are copied as received;
                // the spraying unit also goes to aPiData.
                taskStatus.setMission_id(mission_id);
                taskStatus.setSpraying_unit(spraying_unit);
                aPiData.setSpraying_unit(spraying_unit);
                taskStatus.setTerrain_alt(terrain_send_alt);
                taskStatus.setMission_break_lat(breakpoint_record_a_lat);
                taskStatus.setMission_break_lon(breakpoint_record_a_lon);
                taskStatus.setAbpoint_break_lat(breakpoint_record_b_lat);
                taskStatus.setAbpoint_break_lon(breakpoint_record_b_lon);
                taskStatus.setTask_speed(task_speed);
                taskStatus.setMission_nav_index(mission_nav_index);
                taskStatus.setSpraying_mode(spraying_mode);
                taskStatus.setSpraying_pwm(pwm_val);
                taskStatus.setTerrain_enable(terrain_adj);
                taskStatus.setMission_break_flag(breakpoint_flag);
                taskStatus.setAbpoint_break_flag(abpoint_break_flag);
                taskStatus.setTask_status(task_state);

                taskStatus.setU_enable(u_enable);

                notifyDroneEvent(DroneInterfaces.DroneEventsType.TASK_STATUS);
                break;

            case mavlink_camera_feedback_t.MAVLINK_MSG_ID_CAMERA_FEEDBACK:
                mavlink_camera_feedback_t camera_feedback = (mavlink_camera_feedback_t) msg;
                // The whole camera feedback message is handed to aPiData, with no field read and
                // no event raised.
                aPiData.setMsg_camera(camera_feedback);
                break;

            case msg_app_main2_t.MAVLINK_MSG_ID_APP_MAIN2:
                msg_app_main2_t app2 = (msg_app_main2_t) msg;
                int auto_relay_lat= app2.auto_relay_lat;
                int auto_relay_lon= app2.auto_relay_lon;
                byte auto_relay_flags= app2.auto_relay_flag;
                byte rtl_relay_flag= app2.rtl_relay_flag;
                int rtl_relay_lat= app2.rtl_relay_lat;
                int rtl_relay_lon= app2.rtl_relay_lon;

                byte dir_1= app2.dir_1;
                byte dir_2= app2.dir_2;
                byte dir_3= app2.dir_3;
                byte dir_4= app2.dir_4;
                byte mult= app2.mult_avoid_on;

                float break_loc_alt= app2.mission_break_loc_alt;
                float home_alt= app2.home_alt;
                taskStatus.setMission_break_loc_alt(break_loc_alt);
                // home_alt is divided as a float, so 1234 gives 12.34, while mission_break_loc_alt
                // is stored without scaling.
                taskStatus.setHome_alt(home_alt/100);

                byte is_manager= app2.is_manager;
                taskStatus.setIs_manger(is_manager);


                // A negative byte is masked with 0xff to its unsigned value, so -56 becomes 200,
                // and a non-negative byte passes unchanged. dir_2, dir_3 and dir_4 get the same
                // treatment, which puts every direction in the range 0 to 255.
                if(dir_1<0){
                    radar.setDir_1(dir_1 & 0xff);
                }else{
                    radar.setDir_1(dir_1);
                }
                if(dir_2<0){
                    radar.setDir_2(dir_2 & 0xff);
                }else{
                    radar.setDir_2(dir_2);
                }
                if(dir_3<0){
                    radar.setDir_3(dir_3 & 0xff);
                }else{
                    radar.setDir_3(dir_3);
                }
                if(dir_4<0){
                    radar.setDir_4(dir_4 & 0xff);
                }else{
                    radar.setDir_4(dir_4);
                }
                radar.setMult_avoid_on(mult);

                // The relay flags and coordinates are stored raw on droneStatus, and this case
                // raises no drone event.
                droneStatus.setAuto_relay_flag(auto_relay_flags);
                droneStatus.setAuto_relay_lat(auto_relay_lat);
                droneStatus.setAuto_relay_lon(auto_relay_lon);
                droneStatus.setRtl_relay_flag(rtl_relay_flag);
                droneStatus.setRtl_relay_lat(rtl_relay_lat);
                droneStatus.setRtl_relay_lon(rtl_relay_lon);
                break;
            case msg_log_entry.MAVLINK_MSG_ID_LOG_ENTRY:
                msg_log_entry log_entry = (msg_log_entry) msg;
                // Log entries and log data are not stored here. Each message object is posted to
                // the default EventBus and reaches whatever subscribers are registered there for
                // its type.
                EventBus.getDefault().post(log_entry);
                break;
            case msg_log_data.MAVLINK_MSG_ID_LOG_DATA:
                msg_log_data log_data = (msg_log_data) msg;
                EventBus.getDefault().post(log_data);
                break;
            case __mavlink_debug_data_t.MAVLINK_MSG_ID_DEBUG_DATA:
                __mavlink_debug_data_t debugData2 = (__mavlink_debug_data_t) msg;
                // Every debug field is copied one to one into debugData, without scaling or sign
                // conversion.
                float baro_pressure1 = debugData2.baro_pressure1;
                float baro_pressure2 = debugData2.baro_pressure2;
                float posotion_y= debugData2.posotion_y;
                float posotion_z= debugData2.posotion_z;
                float posotion_x = debugData2.posotion_x;

                int primary= debugData2.primary;
                int flag= debugData2.flag;

                short accel1_x= debugData2.accel1_x;
                short accel1_y= debugData2.accel1_y;
                short accel1_z= debugData2.accel1_z;

                short gyro1_x= debugData2.gyro1_x;
                short gyro1_y= debugData2.gyro1_y;
                short gyro1_z= debugData2.gyro1_z;

                short accel2_x= debugData2.accel2_x;
                short accel2_y= debugData2.accel2_y;
                short accel2_z= debugData2.accel2_z;

                short gyro2_x= debugData2.gyro2_x;
                short gyro2_y= debugData2.gyro2_y;
                short gyro2_z= debugData2.gyro2_z;

                short accel3_x= debugData2.accel3_x;
                short accel3_y= debugData2.accel3_y;
                short accel3_z= debugData2.accel3_z;

                short gyro3_x= debugData2.gyro3_x;
                short gyro3_y= debugData2.gyro3_y;
                short gyro3_z= debugData2.gyro3_z;

                short accel4_x= debugData2.accel4_x;
                short accel4_y= debugData2.accel4_y;
                short accel4_z= debugData2.accel4_z;

                short gyro4_x= debugData2.gyro4_x;
                short gyro4_y= debugData2.gyro4_y;
                short gyro4_z= debugData2.gyro4_z;

                short compass1_x= debugData2.compass1_x;
                short compass1_y= debugData2.compass1_y;
                short compass1_z= debugData2.compass1_z;

                short compass2_x= debugData2.compass2_x;
                short compass2_y= debugData2.compass2_y;
                short compass2_z= debugData2.compass2_z;

                short compass3_x= debugData2.compass3_x;
                short compass3_y= debugData2.compass3_y;
                short compass3_z= debugData2.compass3_z;

                short sacc1= debugData2.gps1_sacc;
                short sacc2= debugData2.gps2_sacc;
                short sacc3= debugData2.gps3_sacc;

                byte sats1= debugData2.gps1_sats;
                byte sats2= debugData2.gps2_sats;
                byte sats3 = debugData2.gps3_sats;
                byte sats4 = debugData2.gps4_sats;

                short roll_dcm = debugData2.roll_dcm;
                short pitch_dcm = debugData2.pitch_dcm;
                short yaw_dcm = debugData2.yaw_dcm;

                short roll_ekf = debugData2.roll_ekf;
                short pitch_ekf = debugData2.pitch_ekf;
                short yaw_ekf = debugData2.yaw_ekf;

                short yaw2 = debugData2.yaw2;
                short yaw3 = debugData2.yaw3;
                short velocity_x = debugData2.velocity_x;
                short velocity_y = debugData2.velocity_y;
                short velocity_z = debugData2.velocity_z;

                short pump_out_pwm = debugData2.pump_out_pwm;

                byte track_error = debugData2.track_error;
                byte taget_flowvel= debugData2.taget_flowvel;
                byte flowvel= debugData2.flowvel;
                byte fwd_dist = debugData2.fwd_dist;
                byte back_dist = debugData2.back_dist;

                debugData.setBaro_pressure1(baro_pressure1);
                debugData.setBaro_pressure2(baro_pressure2);
                debugData.setPosotion_x(posotion_x);
                debugData.setPosotion_y(posotion_y);
                debugData.setPosotion_z(posotion_z);

                debugData.setPrimary(primary);

                debugData.setFlag( flag);
                debugData.setAccel1_x( accel1_x);
                debugData.setAccel1_y( accel1_y);
                debugData.setAccel1_z( accel1_z);

                debugData.setGyro1_x( gyro1_x);
                debugData.setGyro1_y( gyro1_y);
                debugData.setGyro1_z( gyro1_z);

                debugData.setAccel2_x( accel2_x);
                debugData.setAccel2_y( accel2_y);
                debugData.setAccel2_z( accel2_z);

                debugData.setGyro2_x( gyro2_x);
                debugData.setGyro2_y( gyro2_y);
                debugData.setGyro2_z( gyro2_z);
                debugData.setAccel3_x(accel3_x);
                debugData.setAccel3_y(accel3_y );
                debugData.setAccel3_z(accel3_z);

                debugData.setGyro3_x(gyro3_x);
                debugData.setGyro3_y(gyro3_y );
                debugData.setGyro3_z(gyro3_z );

                debugData.setAccel4_x(accel4_x);
                debugData.setAccel4_y(accel4_y );
                debugData.setAccel4_z(accel4_z );

                debugData.setGyro4_x(gyro4_x );
                debugData.setGyro4_y(gyro4_y );
                debugData.setGyro4_z(gyro4_z);

                debugData.setCompass1_x(compass1_x);
                debugData.setCompass1_y(compass1_y);
                debugData.setCompass1_z(compass1_z);

                debugData.setCompass2_x(compass2_x);
                debugData.setCompass2_y(compass2_y);
                debugData.setCompass2_z(compass2_z);

                debugData.setCompass3_x(compass3_x);
                debugData.setCompass3_y(compass3_y);
                debugData.setCompass3_z(compass3_z);

                debugData.setGps1_sacc(sacc1);
                debugData.setGps1_sats(sats1);
                debugData.setGps2_sacc(sacc2);
                debugData.setGps2_sats(sats2);
                debugData.setGps3_sacc(sacc3);
                debugData.setGps3_sats(sats3);
                debugData.setGps4_sats(sats4);

                debugData.setRoll_dcm(roll_dcm);
                debugData.setPitch_dcm(pitch_dcm);
                debugData.setYaw_dcm(yaw_dcm);
                debugData.setRoll_ekf(roll_ekf);
                debugData.setPitch_ekf(pitch_ekf);
                debugData.setYaw_ekf(yaw_ekf);
                debugData.setYaw2(yaw2);
                debugData.setYaw3(yaw3);
                debugData.setVelocity_x(velocity_x);
                debugData.setVelocity_y(velocity_y);
                debugData.setVelocity_z(velocity_z);

                debugData.setPump_out_pwm(pump_out_pwm);

                debugData.setTrack_error(track_error);
                debugData.setTaget_flowvel(taget_flowvel );
                debugData.setFlowvel(flowvel);
                debugData.setFwd_dist(fwd_dist);
                debugData.setBack_dist(back_dist );

                // Fires only after all the debug fields are set, so listeners read one complete
                // sample.
                notifyDroneEvent(DroneInterfaces.DroneEventsType.DEBUG_DATA);

                break;


		}

	}

    /**
     * Sets the type that later decoding depends on. Call it before telemetry arrives; see
     * firmwareType.
     */
    @Override
    public void setFirmwareType(FirmwareType firmwareType) {
        // The voltage and smart battery checks compare this value with KPLUS and KX using equals.
        // It must therefore be non-null before fcVersion reaches 210517, as well as before any
        // heartbeat.
        this.firmwareType = firmwareType;
    }

    @Override
    public int getType() {
        // Returns a constant that depends on neither firmwareType nor fcVersion.
        return  102;
    }


}
