/*
 * Holds one battery record with string ids, times and a department name, and long recharge and
 * auth counts, through plain accessors. Ctime and Finallytime hold numbers as strings, such as
 * 1534935322 in the sample, so callers must parse them before doing arithmetic.
 */
package com.calmevel.android.project.http.modle.entity;

public class SmartBattery {

    /**
     * Batteryid : 4
     * Ctime : 1534935322
     * Departname : 测试组
     * Rechargetimes : 2
     * Authnum : 55550
     * Finallytime : 1522916952
     */

    private String Batteryid;
    private String Ctime;
    private String Departname;
    /**
     * Both counts are longs that default to 0 when never set, which cannot be told apart from a
     * real 0.
     */
    private long Rechargetimes;
    private long Authnum;
    private String Finallytime;

    public long getAuthnum() {
        return Authnum;
    }

    public String getBatteryid() {
        return Batteryid;
    }

    public String getCtime() {
        return Ctime;
    }

    public String getDepartname() {
        return Departname;
    }

    public String getFinallytime() {
        return Finallytime;
    }

    public long getRechargetimes() {
        return Rechargetimes;
    }

    public void setAuthnum(long Authnum) {
        this.Authnum = Authnum;
    }

    public void setBatteryid(String Batteryid) {
        this.Batteryid = Batteryid;
    }

    public void setCtime(String Ctime) {
        this.Ctime = Ctime;
    }

    public void setDepartname(String Departname) {
        this.Departname = Departname;
    }

    public void setFinallytime(String Finallytime) {
        this.Finallytime = Finallytime;
    }

    public void setRechargetimes(long Rechargetimes) {
        this.Rechargetimes = Rechargetimes;
    }
}
