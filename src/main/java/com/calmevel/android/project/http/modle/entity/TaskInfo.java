/*
 * Holds one task record and turns JSON into lists of them: arrayTaskInfoFromData hands a JSON
 * array string to Gson, which fills the private fields by matching key names to field names, so
 * renaming a field silently drops its value. Getters and setters read and write the fields
 * directly, while getFormatDate and getFormatDose build display strings from starttime and dose on
 * each call. Nothing is cached, so a setter's change shows up in the next formatted string.
 */
package com.calmevel.android.project.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.project.base.Entity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskInfo extends Entity implements Serializable {
    private int distance;
    private String account;
    private long starttime;
    private int area;
    private int longtime;
    private int lpremu;
    private String fcid;
    private long workid;
    private String droneid;
    private long blockid;
    private int dose;
    private String worktype;
    private boolean isChecked;

    /**
     * The anonymous TypeToken subclass keeps the element type ArrayList<TaskInfo>, which a plain
     * class literal would erase; Gson returns null for null input and throws JsonSyntaxException
     * on malformed JSON.
     */
    public static List<TaskInfo> arrayTaskInfoFromData(String str) {
        Type listType = new TypeToken<ArrayList<TaskInfo>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public String getAccount() {
        return account;
    }

    public int getArea() {
        return area;
    }

    public long getBlockid() {
        return blockid;
    }

    public int getDistance() {
        return distance;
    }

    public int getDose() {
        return dose;
    }

    public String getDroneid() {
        return droneid;
    }

    public String getFcid() {
        return fcid;
    }

    /**
     * starttime is taken as seconds and scaled to milliseconds, then printed in the device's
     * default time zone; e.g. 3600 gives "1970-01-01 01:00:00" when that zone is UTC. A new
     * formatter on each call avoids sharing a SimpleDateFormat, which is not thread-safe.
     */
    public String getFormatDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(starttime * 1000));
    }

    public String getFormatDose() {
        // US symbols for this format only, so '.' is the decimal separator on every device.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Float division keeps the fraction: dose 2500 becomes 2.5 and prints as "2.50", where
        // integer division would give 2 and print "2.00".
        return decimalFormat.format((float) dose / (float) 1000);
    }

    public int getLongtime() {
        return longtime;
    }

    public int getLpremu() {
        return lpremu;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getWorkid() {
        return workid;
    }

    public String getWorktype() {
        return worktype;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setBlockid(long blockid) {
        this.blockid = blockid;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDose(int dose) {
        this.dose = dose;
    }

    public void setDroneid(String droneid) {
        this.droneid = droneid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public void setLongtime(int longtime) {
        this.longtime = longtime;
    }

    public void setLpremu(int lpremu) {
        this.lpremu = lpremu;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setWorkid(long workid) {
        this.workid = workid;
    }

    public void setWorktype(String worktype) {
        this.worktype = worktype;
    }
}
