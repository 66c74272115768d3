/*
 * Carries a flat record of spraying, mission-break, AB-point, speed and altitude values as longs,
 * ints, floats and single bytes, with a getter and setter per field. It passes between processes
 * as an Android Parcelable. The first group of fields is public, so callers may assign them
 * directly or through the setters; both routes touch the same storage. writeToParcel lays every
 * field out in one fixed order, and the private Parcel constructor, reached via CREATOR, reads
 * them back in that order, so the two must be edited as a pair. No setter validates or converts
 * its argument.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskStatus implements DroneAttribute {

    /**
     * Bytes are signed in Java, so a value above 127 arrives negative: 200 reads as -56. Code that
     * treats these bytes as unsigned must mask them with 0xFF.
     */
    public byte spraylink_min_pwm;
    public byte spraylink_max_pwm;
    /**
     * This is the only long, so it goes through writeLong and readLong. Changing its type means
     * changing both calls together, or every later value shifts.
     */
    public long mission_id;
    public float spraying_unit;
    public float terrain_alt;
    /**
     * The coordinates are whole ints with no scaling in this class; they are stored and parcelled
     * exactly as set.
     */
    public int mission_break_lat;
    public int mission_break_lon;
    public int abpoint_break_lat;
    public int abpoint_break_lon;
    public float task_speed;
    public int mission_nav_index;
    public byte spraying_mode;
    public byte spraying_pwm;
    public byte terrain_enable;
    public byte mission_break_flag;
    public byte abpoint_break_flag;
    public byte task_status;
    public byte u_enable;

    /**
     * These private fields are reachable only through the accessors below. They are written after
     * all public fields, in the order declared here.
     */
    private byte lineSpace;
    private byte abpointAFlag;
    private byte abpointBFlag;
    private int abpointALat;
    private int abpointALon;
    private int abpointBLat;
    private int abpointBLon;
    private byte abDirection;
    private float missionBreakLocAlt;
    private float homeAlt;
    private byte isManger;

    public byte getSpraylink_min_pwm() {
        return spraylink_min_pwm;
    }

    public void setSpraylink_min_pwm(byte spraylink_min_pwm) {
        this.spraylink_min_pwm = spraylink_min_pwm;
    }

    public byte getSpraylink_max_pwm() {
        return spraylink_max_pwm;
    }

    public void setSpraylink_max_pwm(byte spraylink_max_pwm) {
        this.spraylink_max_pwm = spraylink_max_pwm;
    }

    public long getMission_id() {
        return mission_id;
    }

    public void setMission_id(long mission_id) {
        this.mission_id = mission_id;
    }

    public float getSpraying_unit() {
        return spraying_unit;
    }

    public void setSpraying_unit(float spraying_unit) {
        this.spraying_unit = spraying_unit;
    }

    public float getTerrain_alt() {
        return terrain_alt;
    }

    public void setTerrain_alt(float terrain_alt) {
        this.terrain_alt = terrain_alt;
    }

    public int getMission_break_lat() {
        return mission_break_lat;
    }

    public void setMission_break_lat(int mission_break_lat) {
        this.mission_break_lat = mission_break_lat;
    }

    public int getMission_break_lon() {
        return mission_break_lon;
    }

    public void setMission_break_lon(int mission_break_lon) {
        this.mission_break_lon = mission_break_lon;
    }

    public int getAbpoint_break_lat() {
        return abpoint_break_lat;
    }

    public void setAbpoint_break_lat(int abpoint_break_lat) {
        this.abpoint_break_lat = abpoint_break_lat;
    }

    public int getAbpoint_break_lon() {
        return abpoint_break_lon;
    }

    public void setAbpoint_break_lon(int abpoint_break_lon) {
        this.abpoint_break_lon = abpoint_break_lon;
    }

    public float getTask_speed() {
        return task_speed;
    }

    public void setTask_speed(float task_speed) {
        this.task_speed = task_speed;
    }

    public int getMission_nav_index() {
        return mission_nav_index;
    }

    public void setMission_nav_index(int mission_nav_index) {
        this.mission_nav_index = mission_nav_index;
    }

    public byte getSpraying_mode() {
        return spraying_mode;
    }

    public void setSpraying_mode(byte spraying_mode) {
        this.spraying_mode = spraying_mode;
    }

    public byte getSpraying_pwm() {
        return spraying_pwm;
    }

    public void setSpraying_pwm(byte spraying_pwm) {
        this.spraying_pwm = spraying_pwm;
    }

    public byte getTerrain_enable() {
        return terrain_enable;
    }

    public void setTerrain_enable(byte terrain_enable) {
        this.terrain_enable = terrain_enable;
    }

    public byte getMission_break_flag() {
        return mission_break_flag;
    }

    public void setMission_break_flag(byte mission_break_flag) {
        this.mission_break_flag = mission_break_flag;
    }

    public byte getAbpoint_break_flag() {
        return abpoint_break_flag;
    }

    public void setAbpoint_break_flag(byte abpoint_break_flag) {
        this.abpoint_break_flag = abpoint_break_flag;
    }

    public byte getTask_status() {
        return task_status;
    }

    public void setTask_status(byte task_status) {
        this.task_status = task_status;
    }

    public byte getU_enable() {
        return u_enable;
    }

    public void setU_enable(byte u_enable) {
        this.u_enable = u_enable;
    }

    public byte getLine_space() {
        return lineSpace;
    }

    public void setLine_space(byte line_space) {
        this.lineSpace = line_space;
    }

    public byte getAbpoint_a_flag() {
        return abpointAFlag;
    }

    public void setAbpoint_a_flag(byte abpoint_a_flag) {
        this.abpointAFlag = abpoint_a_flag;
    }

    public byte getAbpoint_b_flag() {
        return abpointBFlag;
    }

    public void setAbpoint_b_flag(byte abpoint_b_flag) {
        this.abpointBFlag = abpoint_b_flag;
    }

    public int getAbpoint_a_lat() {
        return abpointALat;
    }

    public void setAbpoint_a_lat(int abpoint_a_lat) {
        this.abpointALat = abpoint_a_lat;
    }

    public int getAbpoint_a_lon() {
        return abpointALon;
    }

    public void setAbpoint_a_lon(int abpoint_a_lon) {
        this.abpointALon = abpoint_a_lon;
    }

    public int getAbpoint_b_lat() {
        return abpointBLat;
    }

    public void setAbpoint_b_lat(int abpoint_b_lat) {
        this.abpointBLat = abpoint_b_lat;
    }

    public int getAbpoint_b_lon() {
        return abpointBLon;
    }

    public void setAbpoint_b_lon(int abpoint_b_lon) {
        this.abpointBLon = abpoint_b_lon;
    }

    public byte getAb_direction() {
        return abDirection;
    }

    public void setAb_direction(byte ab_direction) {
        this.abDirection = ab_direction;
    }

    public float getMission_break_loc_alt() {
        return missionBreakLocAlt;
    }

    public void setMission_break_loc_alt(float mission_break_loc_alt) {
        this.missionBreakLocAlt = mission_break_loc_alt;
    }

    public float getHome_alt() {
        return homeAlt;
    }

    public void setHome_alt(float home_alt) {
        this.homeAlt = home_alt;
    }

    public byte getIs_manger() {
        return isManger;
    }

    public void setIs_manger(byte is_manger) {
        this.isManger = is_manger;
    }

    /**
     * Writes the public fields first, then the private ones, each with the Parcel method matching
     * its Java type. There is no length or version marker, so the reader depends purely on
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(spraylink_min_pwm);
        dest.writeByte(spraylink_max_pwm);
        dest.writeLong(mission_id);
        dest.writeFloat(spraying_unit);
        dest.writeFloat(terrain_alt);
        dest.writeInt(mission_break_lat);
        dest.writeInt(mission_break_lon);
        dest.writeInt(abpoint_break_lat);
        dest.writeInt(abpoint_break_lon);
        dest.writeFloat(task_speed);
        dest.writeInt(mission_nav_index);
        dest.writeByte(spraying_mode);
        dest.writeByte(spraying_pwm);
        dest.writeByte(terrain_enable);
        dest.writeByte(mission_break_flag);
        dest.writeByte(abpoint_break_flag);
        dest.writeByte(task_status);
        dest.writeByte(u_enable);

        // Start of the private block. The reader expects it directly after u_enable.
        dest.writeByte(lineSpace);
        dest.writeByte(abpointAFlag);
        dest.writeByte(abpointBFlag);
        dest.writeInt(abpointALat);
        dest.writeInt(abpointALon);
        dest.writeInt(abpointBLat);
        dest.writeInt(abpointBLon);
        dest.writeByte(abDirection);
        dest.writeFloat(missionBreakLocAlt);
        dest.writeFloat(homeAlt);
        dest.writeByte(isManger);
    }

    /**
     * Every field starts at zero, so an unset instance parcels and rebuilds as all zeros.
     */
    public TaskStatus() {
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no content flags apply.
        return 0;
    }

    /**
     * Parcel readers call createFromParcel to run the private constructor. newArray only allocates
     * an array of nulls.
     */
    public static final Parcelable.Creator<TaskStatus> CREATOR = new Parcelable.Creator<TaskStatus>() {
        @Override
        public TaskStatus createFromParcel(Parcel in) {
            return new TaskStatus(in);
        }

        @Override
        public TaskStatus[] newArray(int size) {
            return new TaskStatus[size];
        }
    };

    /**
     * Mirrors writeToParcel step for step. Reading a float where an int was written, or skipping a
     * read, assigns wrong values to that field and to every field after it.
     */
    private TaskStatus(Parcel in) {
        spraylink_min_pwm = in.readByte();

        spraylink_max_pwm = in.readByte();

        // Reads eight bytes to match writeLong. Reading an int here would misplace spraying_unit
        // and everything that follows.
        mission_id = in.readLong();
        spraying_unit = in.readFloat();
        terrain_alt = in.readFloat();
        mission_break_lat = in.readInt();
        mission_break_lon = in.readInt();
        abpoint_break_lat = in.readInt();
        abpoint_break_lon = in.readInt();

        task_speed = in.readFloat();
        mission_nav_index = in.readInt();
        spraying_mode = in.readByte();

        spraying_pwm = in.readByte();

        terrain_enable = in.readByte();

        mission_break_flag = in.readByte();

        abpoint_break_flag = in.readByte();

        task_status = in.readByte();

        u_enable = in.readByte();

        // The private fields follow in the same order as in writeToParcel, starting right after
        // u_enable.
        lineSpace = in.readByte();

        abpointAFlag = in.readByte();

        abpointBFlag = in.readByte();

        abpointALat = in.readInt();
        abpointALon = in.readInt();
        abpointBLat = in.readInt();
        abpointBLon = in.readInt();

        abDirection = in.readByte();

        // Floats come back bit for bit, so negative or NaN values survive the round trip
        // unchanged.
        missionBreakLocAlt = in.readFloat();
        homeAlt = in.readFloat();

        isManger = in.readByte();
    }

}
