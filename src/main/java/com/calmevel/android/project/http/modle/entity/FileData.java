/*
 * Holds a drone id, a file name and a long work id with plain accessors; until set, the strings
 * are null and workid is 0.
 */
package com.calmevel.android.project.http.modle.entity;

public class FileData {

    private String droneid;
    private String filename;
    private long workid;

    public String getDroneid() {
        return droneid;
    }

    public String getFilename() {
        return filename;
    }

    public long getWorkid() {
        return workid;
    }

    public void setDroneid(String droneid) {
        this.droneid = droneid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setWorkid(long workid) {
        this.workid = workid;
    }
}
