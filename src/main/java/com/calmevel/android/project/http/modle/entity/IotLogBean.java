/*
 * Bundles a string and a short identifier, a time, a size, a count, an offset and a requested byte
 * count, with plain accessors on top of the Entity base.
 */
package com.calmevel.android.project.http.modle.entity;

import com.calmevel.android.project.base.Entity;

public class IotLogBean extends Entity {
    private String ids;
    /**
     * id is a short, so setId only takes values from -32768 to 32767; a wider int must be narrowed
     * by the caller before the call.
     */
    private short id;
    private int time_utc;
    private long size;
    private int num_logs;
    private long offset;
    private int bytereq;

    /**
     * Leaves every numeric field at 0 and ids null, for callers that fill values through the
     * setters.
     */
    public IotLogBean() {
    }

    public String getIds() {
        return ids;
    }

    public short getId() {
        return id;
    }

    public int getTime_utc() {
        return time_utc;
    }

    public long getSize() {
        return size;
    }

    public int getNum_logs() {
        return num_logs;
    }

    public long getOffset() {
        return offset;
    }

    public int getBytereq() {
        return bytereq;
    }

    public void setBytereq(int bytereq) {
        this.bytereq = bytereq;
    }

    public void setId(short id) {
        this.id = id;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setNum_logs(int num_logs) {
        this.num_logs = num_logs;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTime_utc(int time_utc) {
        this.time_utc = time_utc;
    }


    /**
     * Sets five of the seven fields; offset and bytereq keep their default 0 until setOffset and
     * setBytereq are called.
     */
    public IotLogBean(String ids, short id, int time_utc,long size,int num_logs){
        this.ids = ids ;
        this.id = id ;
        this.time_utc = time_utc ;
        this.size = size ;
        this.num_logs = num_logs ;
    }
}
