/*
 * Holds one drone record's text fields (names, ids, versions, imei) and its numeric fields
 * (droneuuid, owerid, routeType, status) on top of Entity, each with a plain getter and setter and
 * no other logic. The id fields stay strings even when they hold digits, so comparisons are
 * textual. Fields that are never set read null or 0.
 */
package com.calmevel.android.project.http.modle.entity;

import com.calmevel.android.project.base.Entity;

public class Plane extends Entity {
    /**
     * departname : ERST
     * dronemode :
     * droneid : 111
     * fctype : 455
     * fcid : 566
     * iotversion : 7878
     * fcversion : 7877
     * dronename : AAA
     * dronenum :
     * droneuuid : 1150126842880
     * owerid : 1147177443328
     * imei : 645
     */

    private String departname;
    private String dronemode;
    /**
     * droneid and fcid are strings although the sample shows digits, so "0111" and "111" count as
     * different values.
     */
    private String droneid;
    private String fctype;
    private String fcid;
    private String iotversion;
    private String fcversion;
    private String dronename;
    private String dronenum;
    /**
     * droneuuid and owerid need long, because a value such as 1150126842880 is above the int
     * maximum of 2147483647.
     */
    private long droneuuid;
    private long owerid;
    /**
     * routeType and status have no sample value above; both read 0 until their setters run, which
     * callers cannot tell apart from a set 0.
     */
    private int routeType;

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    private String imei;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDepartname() {
        return departname;
    }

    /**
     * The sample shows dronemode and dronenum empty, so callers should not assume these hold
     * content.
     */
    public String getDronemode() {
        return dronemode;
    }

    public String getDroneid() {
        return droneid;
    }

    public String getFctype() {
        return fctype;
    }

    public String getFcid() {
        return fcid;
    }

    public String getIotversion() {
        return iotversion;
    }

    public String getFcversion() {
        return fcversion;
    }

    public String getDronename() {
        return dronename;
    }

    public String getDronenum() {
        return dronenum;
    }

    public long getDroneuuid() {
        return droneuuid;
    }

    public long getOwerid() {
        return owerid;
    }

    public String getImei() {
        return imei;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public void setDronemode(String dronemode) {
        this.dronemode = dronemode;
    }

    public void setDroneid(String droneid) {
        this.droneid = droneid;
    }

    public void setFctype(String fctype) {
        this.fctype = fctype;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public void setIotversion(String iotversion) {
        this.iotversion = iotversion;
    }

    public void setFcversion(String fcversion) {
        this.fcversion = fcversion;
    }

    public void setDronename(String dronename) {
        this.dronename = dronename;
    }

    public void setDronenum(String dronenum) {
        this.dronenum = dronenum;
    }

    public void setDroneuuid(long droneuuid) {
        this.droneuuid = droneuuid;
    }

    public void setOwerid(long owerid) {
        this.owerid = owerid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
