/*
 * Holds one process-wide set of mutable values that other parts of the app share: identifiers, two
 * forms of mission item lists, RTK settings, status numbers, a MAVLink connection and a waypoint
 * manager. Every public member is a plain getter or setter with no validation. Whichever caller
 * sets a field last wins, and every later reader sees that value. Getters hand back the stored
 * references directly, so changes made through a returned list or array alter the shared state.
 * Fields without an initializer start at Java's zero, false or null.
 */
package org.britevel.services.android.impl.communication.model;

import com.MAVLink.Messages.ardupilotmega.mavlink_camera_feedback_t;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.raltatix.services.android.lib.coordinate.LatLong;

import java.util.List;

import org.britevel.services.android.impl.communication.connection.AndroidMavLinkConnection;
import org.britevel.services.android.impl.communication.usb.AR8020Message;
import org.britevel.services.android.impl.core.MAVLink.WaypointManager;

public class APiData {
    /**
     * The JVM initializes this nested class, and so builds the single APiData, only on the first
     * access to instance, which getInstance makes; loading APiData alone creates nothing.
     */
    private static class InstanceHolder {
        private static final APiData instance = new APiData();
    }

    /**
     * Every call returns the same object, so a value set through one caller is what every other
     * caller reads afterwards.
     */
    public static APiData getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private so the holder's instance is the only one, and all shared state lives on it.
     */
    private APiData() {
    }

    /**
     * userName and blockId start as the string "0" rather than null, so reads before any setter
     * still get a non-null value.
     */
    private String userName = "0";
    private String blockId = "0";
    /**
     * fcId, rcSn and rtk_sn have no initializer and stay null until their setters run.
     */
    private String fcId;
    private String rcSn;
    private byte[] rtk_sn;
    /**
     * Starts at -1 rather than the byte default 0 until setRtk_data_mode is called.
     */
    private byte rtk_data_mode = -1;
    private LatLong latLong;
    private WaypointManager waypointManager;
    /**
     * The int-coordinate list and the plain mission list are stored independently: setting one
     * leaves the other unchanged, and both are null until set.
     */
    private List<msg_mission_item_int> missionInt;
    private List<msg_mission_item> mission;
    private int voltage;
    private int taskstatus;
    private int fly_flag;

    public String getGga() {
        return gga;
    }

    public void setGga(String gga) {
        this.gga = gga;
    }

    /**
     * Declared below its accessors; it has no initializer, so getGga returns null until setGga
     * runs.
     */
    private String gga;
    public boolean isAvoid() {
        return avoid;
    }

    public void setAvoid(boolean avoid) {
        this.avoid = avoid;
    }

    private boolean avoid;

    public String getFcId() {
        return fcId;
    }

    public void setFcId(String fcId) {
        this.fcId = fcId;
    }

    public int getRtktype() {
        return rtktype;
    }

    public void setRtktype(int rtktype) {
        this.rtktype = rtktype;
    }

    private int rtktype;
    private float spraying_unit;
    private float sprayDosage;
    private int fc_version;
    private byte line_space;
    /**
     * crop_name starts at 8, not 0, so getCrop_name returns 8 before any setter call.
     */
    private byte crop_name = 8;
    private byte type;
    private AR8020Message message;
    private long utc_time;
    private int phonePower;
    private int ackSuccess;
    /**
     * vtScore, rcScore and lockStatus start at -1 rather than 0, so their getters return -1 until
     * set.
     */
    private int vtScore = -1;
    private int rcScore = -1;
    private int iot_version;
    private int waypointcount;
    private long startTime;
    private long time;
    private int lockStatus = -1;
    public String getRcSn() {
        return rcSn;
    }

    public void setRcSn(String rcSn) {
        this.rcSn = rcSn;
    }

    public void setPhonePower(int phonePower) {
        this.phonePower = phonePower;
    }

    public int getRcScore() {
        return rcScore;
    }

    public void setRcScore(int rcScore) {
        this.rcScore = rcScore;
    }

    public int getVtScore() {
        return vtScore;
    }

    public void setVtScore(int vtScore) {
        this.vtScore = vtScore;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getUtc_time() {
        return utc_time;
    }

    public void setUtc_time(long utc_time) {
        this.utc_time = utc_time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public LatLong getLatLong() {
        return latLong;
    }

    public void setLatLong(LatLong latLong) {
        this.latLong = latLong;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through the result change what every
     * later getMissionInt caller sees.
     */
    public List<msg_mission_item_int> getMissionInt() {
        return missionInt;
    }

    public void setMissionInt(List<msg_mission_item_int> missionInt) {
        this.missionInt = missionInt;
    }

    public List<msg_mission_item> getMission() {
        return mission;
    }

    public void setMission(List<msg_mission_item> mission) {
        this.mission = mission;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public float getSpraying_unit() {
        return spraying_unit;
    }

    public void setSpraying_unit(float spraying_unit) {
        this.spraying_unit = spraying_unit;
    }

    public byte getLine_space() {
        return line_space;
    }

    public void setLine_space(byte line_space) {
        this.line_space = line_space;
    }

    public byte getCrop_name() {
        return crop_name;
    }

    public void setCrop_name(byte crop_name) {
        this.crop_name = crop_name;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Null until setWaypointManager is called; nothing here creates one on demand.
     */
    public WaypointManager getWaypointManager() {
        return waypointManager;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public void setWaypointManager(WaypointManager waypointManager) {
        this.waypointManager = waypointManager;
    }

    public float getSprayDosage() {
        return sprayDosage;
    }

    public void setSprayDosage(float sprayDosage) {
        this.sprayDosage = sprayDosage;
    }

    public int getFc_version() {
        return fc_version;
    }

    public void setFc_version(int fc_version) {
        this.fc_version = fc_version;
    }

    public AR8020Message getMessage() {
        return message;
    }

    public void setMessage(AR8020Message message) {
        this.message = message;
    }

    /**
     * Returns the stored array itself, so writing into it changes the shared serial bytes without
     * any call to setRtk_sn.
     */
    public byte[] getRtk_sn() {
        return rtk_sn;
    }

    public void setRtk_sn(byte[] rtk_sn) {
        this.rtk_sn = rtk_sn;
    }

    public byte getRtk_data_mode() {
        return rtk_data_mode;
    }

    public void setRtk_data_mode(byte rtk_data_mode) {
        this.rtk_data_mode = rtk_data_mode;
    }

    public int getPhonePower() {
        return phonePower;
    }

    public void setIot_version(int iot_version) {
        this.iot_version = iot_version;
    }

    public int getIot_version() {
        return iot_version;
    }

    /**
     * Null until setMavlinkConnection runs; getMavLinkConnection returns whatever was last set,
     * including null.
     */
    private AndroidMavLinkConnection mavLinkConnection;

    public int getAckSuccess() {
        return ackSuccess;
    }

    public void setAckSuccess(int ackSuccess) {
        this.ackSuccess = ackSuccess;
    }

    public AndroidMavLinkConnection getMavLinkConnection() {
        return mavLinkConnection;
    }

    /**
     * The setter spells Mavlink with a lower-case l while the getter uses MavLink, yet both use
     * the same mavLinkConnection field.
     */
    public void setMavlinkConnection(AndroidMavLinkConnection connectionParameter) {
        this.mavLinkConnection = connectionParameter;
    }

    private long missionId;

    private mavlink_camera_feedback_t msg_camera;

    private int rtkStatus;

    private int appVersion;

    /**
     * ime and firmType start as empty strings, so their getters return null only if a caller
     * stores null.
     */
    private String ime = "";

    private String firmType = "";

    private int messagedata;

    private int totalArea;

    public int getWaypointcount() {
        return waypointcount;
    }

    public void setWaypointcount(int waypointcount) {
        this.waypointcount = waypointcount;
    }
    public int getMessagedata() {
        return messagedata;
    }

    public void setMessagedata(int messagedata) {
        this.messagedata = messagedata;
    }



    public void setFirmType(String firmType) {
        this.firmType = firmType;
    }

    public String getFirmType() {
        return this.firmType;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setRtkStatus(int rtkStatus) {
        this.rtkStatus = rtkStatus;
    }

    public int getRtkStatus() {
        return rtkStatus;
    }

    public mavlink_camera_feedback_t getMsg_camera() {
        return msg_camera;
    }

    public void setMsg_camera(mavlink_camera_feedback_t msg_camera) {
        this.msg_camera = msg_camera;
    }

    public long getMissionId() {
        return missionId;
    }

    public void setMissionId(long missionId) {
        this.missionId = missionId;
    }

    public int getFly_flag() {
        return fly_flag;
    }

    public void setFly_flag(int fly_flag) {
        this.fly_flag = fly_flag;
    }

    public int getTaskstatus() {
        return taskstatus;
    }

    public void setTaskstatus(int taskstatus) {
        this.taskstatus = taskstatus;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }
    public String getIme() {
        return ime;
    }

    public int getTotalArea() {
        return totalArea;
    }

    /**
     * A plain overwrite with no range check, like every other setter here, so negative or zero
     * values are stored as given.
     */
    public void setTotalArea(int totalArea) {
        this.totalArea = totalArea;
    }
}
