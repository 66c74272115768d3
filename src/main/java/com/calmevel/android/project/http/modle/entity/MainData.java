/*
 * Keeps the latest telemetry of one drone as mutable fields that callers overwrite in place.
 * dataCopy replaces the position, motion, battery, mode and sensor-state fields from one message
 * in a single call and pushes the radar readings into the given Radar, and copyMain2 does the same
 * for the radar directions only; the setters cover fields a caller updates one at a time. Mission
 * and status fields such as startTime, missionId and last_system_status are never touched by the
 * two copy methods and change only through their setters.
 */
package com.calmevel.android.project.http.modle.entity;

import com.MAVLink.Messages.ardupilotmega.msg_app_main;
import com.MAVLink.Messages.ardupilotmega.msg_app_main2_t;
import com.raltatix.services.android.lib.drone.property.Radar;

/**
 * Main telemetry of one drone: filled from msg_app_main and msg_app_main2_t on the multi-drone
 * links (ClientManager) and field by field from msg_link_short on the short-band UART
 * (UartManager). Latitude and longitude are degrees x 1e7, relative_alt metres, velocity_xy m/s,
 * yaw degrees (stored mirrored, 360 - heading, as the drone icon expects). flying and armed are
 * public fields because the multi-drone heartbeat handler writes them directly.
 */
public class MainData {

    /**
     * No setters exist for these two; isFlying and isArmed only read them back.
     */
    public boolean flying;
    public boolean armed;

    /**
     * Starts as an empty string, so getFcid and toString give a non-null value until setFcid is
     * given null.
     */
    private String fcid = "";
    private int system_status;
    private int last_system_status;
    private long startTime;
    private long endFlyTime;
    private long missionId;
    private int current_battery;

    private String message;
    private int logLevel;
    private int ids;

    private int latitude;
    private int longitude;
    private float relative_alt;
    private double velocity_xy;
    private short yaw;
    private int flihgt_mode;
    private short gps_sats;
    private int reserve1;
    private double battery_voltage;

    /**
     * Raw status bytes copied unchanged from msg_app_main by dataCopy or set one by one; no
     * decoding happens here.
     */
    private byte gps_state;
    private byte imu_state;
    private byte compass_state;
    private byte baro_state;
    private byte rc_state;
    private byte voltage_state;

    /**
     * Copies one main message: altitude from centimetres, speed from cm/s, battery as K3aPlus
     * reads it (hundredths of a volt when hundredths, else thousandths; one decimal), yaw from
     * radians; the terrain and obstacle radar readings go to radar.
     */
    public void dataCopy(msg_app_main main, Radar radar, boolean hundredths) {
        latitude = main.latitude;
        longitude = main.longitude;
        // Example: 12345 cm becomes 123.45 m; the float division keeps the fraction.
        relative_alt = main.relative_alt / 100.0f;
        // Example: 250 cm/s becomes 2.5 m/s.
        velocity_xy = main.velocity_xy / 100.0;
        // The 0xFFFF mask reads the raw value as unsigned 16-bit. With hundredths, 2510 becomes
        // 251.0, rounds to 251 and ends as 25.1 V; without, 25123 becomes 251.23, rounds to 251
        // and also ends as 25.1 V.
        battery_voltage = Math.round((0xFFFF & main.battery_voltage) / (hundredths ? 10.0 : 100.0)) / 10.0;
        reserve1 = main.reserve1;
        // Masking keeps the low byte unsigned, so a byte of -1 becomes 255 for both the mode and
        // the satellite count.
        flihgt_mode = main.flihgt_mode & 0xFF;
        gps_sats = (short) (main.gps_sats & 0xFF);
        // main.yaw is in radians; Math.toDegrees turns 1.5708 into about 90.
        double deg = Math.toDegrees(main.yaw);
        // Below 360 the heading is mirrored: 90 becomes 270, 0 becomes 360 and -90 becomes 450;
        // 360 or more is kept unmirrored, so 370 stays 370. The result is rounded to whole degrees
        // before the short cast.
        yaw = (short) Math.round(deg >= 360 ? deg : 360 - deg);
        gps_state = main.gps_state;
        imu_state = main.imu_state;
        compass_state = main.compass_state;
        baro_state = main.baro_state;
        rc_state = main.rc_state;
        voltage_state = main.voltage_state;
        // The copy methods store no radar values themselves; terrain altitude and connection
        // state, then avoidance distance and state, go straight to the caller's Radar, which must
        // not be null.
        radar.setRadarDis(main.terrain_raw_alt);
        radar.setRadarState(main.terrain_connected);
        radar.setAvoidRadarDis(main.avoid_distance);
        radar.setAvoidRadarState(main.avoid_connected);
    }

    /** The obstacle-radar directions (unsigned 0..255) and the multi-avoid switch go to radar. */
    public void copyMain2(msg_app_main2_t main2, Radar radar) {
        // A signed byte of -56 becomes 200 here.
        radar.setDir_1(main2.dir_1 & 0xFF);
        radar.setDir_2(main2.dir_2 & 0xFF);
        radar.setDir_3(main2.dir_3 & 0xFF);
        radar.setDir_4(main2.dir_4 & 0xFF);
        radar.setMult_avoid_on(main2.mult_avoid_on);
    }

    public boolean isFlying() {
        return flying;
    }

    public boolean isArmed() {
        return armed;
    }

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public int getSystem_status() {
        return system_status;
    }

    public void setSystem_status(int system_status) {
        this.system_status = system_status;
    }

    public int getLast_system_status() {
        return last_system_status;
    }

    public void setLast_system_status(int last_system_status) {
        this.last_system_status = last_system_status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndFlyTime() {
        return endFlyTime;
    }

    public void setEndFlyTime(long endFlyTime) {
        this.endFlyTime = endFlyTime;
    }

    public long getMissionId() {
        return missionId;
    }

    public void setMissionId(long missionId) {
        this.missionId = missionId;
    }

    public int getCurrent_battery() {
        return current_battery;
    }

    public void setCurrent_battery(int current_battery) {
        this.current_battery = current_battery;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public float getRelative_alt() {
        return relative_alt;
    }

    public void setRelative_alt(float relative_alt) {
        this.relative_alt = relative_alt;
    }

    public double getVelocity_xy() {
        return velocity_xy;
    }

    public short getYaw() {
        return yaw;
    }

    public void setYaw(short yaw) {
        this.yaw = yaw;
    }

    public int getFlihgt_mode() {
        return flihgt_mode;
    }

    public void setFlihgt_mode(int flihgt_mode) {
        this.flihgt_mode = flihgt_mode;
    }

    public short getGps_sats() {
        return gps_sats;
    }

    public int getReserve1() {
        return reserve1;
    }

    public double getBattery_voltage() {
        return battery_voltage;
    }

    public byte getGps_state() {
        return gps_state;
    }

    public void setGps_state(byte gps_state) {
        this.gps_state = gps_state;
    }

    public byte getImu_state() {
        return imu_state;
    }

    public void setImu_state(byte imu_state) {
        this.imu_state = imu_state;
    }

    public byte getCompass_state() {
        return compass_state;
    }

    public void setCompass_state(byte compass_state) {
        this.compass_state = compass_state;
    }

    public void setBaro_state(byte baro_state) {
        this.baro_state = baro_state;
    }

    public void setRc_state(byte rc_state) {
        this.rc_state = rc_state;
    }

    public void setVoltage_state(byte voltage_state) {
        this.voltage_state = voltage_state;
    }

    @Override
    public String toString() {
        // Debug text with identity, state and position only; latitude and longitude print as raw
        // scaled integers, e.g. 225000000 for 22.5 degrees.
        return "MainData(fcid=" + fcid + ", system_status=" + system_status + ", flying=" + flying
                + ", armed=" + armed + ", lat=" + latitude + ", lon=" + longitude + ", alt=" + relative_alt + ")";
    }
}
