/*
 * Public-field holder for a region record with times, start and end bounds, status, name, address,
 * ids, a point string and a list of integer lat/lng vertices.
 */
package com.calmevel.android.project.http.modle.entity;

import java.util.List;

public class Region {

    public String ctime;//创建时间
    public int end;
    public int start;
    public int status;//分区状态

    public String name;

    public String utime;

    public int up;

    public String address;


    public int down;
    public long efid;
    public String fcid;
    public String droneid;
    public String point;

    /**
     * region stays null until assigned; no empty list is created.
     */
    public List<RegionBean> region;

    public static class RegionBean {
        public int lat;
        public int lng;
    }
}
