/*
 * Describes one record with an address, a creation time, a distance, identifiers, a duration and a
 * workid timestamp, and turns JSON arrays of such records into lists through Gson. Parsing is
 * static and builds a new Gson on each call, while formatting reads workid as seconds and renders
 * it as a date string. The isChecked flag has its own accessor pair and is filled by Gson only
 * when the JSON carries a key with that exact name.
 */
package com.calmevel.android.project.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.project.base.Entity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KmInfo extends Entity implements Serializable {
    private String address;
    private String ctime;
    private float distance;
    private String droneid;
    private String fcid;
    private int longtime;
    private int workid;
    private String account;
    private boolean isChecked;

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList<KmInfo> type at runtime, so
     * Gson builds KmInfo objects rather than maps; a null or empty string yields null, and
     * malformed JSON throws JsonSyntaxException.
     */
    public static List<KmInfo> arrayKmInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<KmInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getCtime() {
        return ctime;
    }

    public float getDistance() {
        return distance;
    }

    public String getDroneid() {
        return droneid;
    }

    public String getFcid() {
        return fcid;
    }

    public int getLongtime() {
        return longtime;
    }

    public int getWorkid() {
        return workid;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDistance(float distance) {
        this.distance = distance;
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

    public void setWorkid(int workid) {
        this.workid = workid;
    }

    // workid holds a timestamp in seconds
    public String getFormatDate() {
        // The 1000L literal makes the product a long, so a workid of 2000000000 becomes
        // 2000000000000 ms instead of overflowing int; the output uses the device's default time
        // zone, so workid 0 prints the epoch in local time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(workid * 1000L));
    }
}
