package com.calmevel.android.project.http.modle.entity;

import java.util.Objects;

/**
 * Binding state of one part (RTK module, radio, battery, remote controller, gimbal) from
 * /ffh5/parts/get/info. code 1 means bound; exp_time and free_time are seconds since the epoch as
 * text; time is when the app cached the binding (ms). Two beans are equal when type and sn are.
 */
public class RtkBean {

    private String type;
    private String sn;
    private int code;
    private long time;
    public String exp_time;
    public String free_time;
    private int is_active;

    public String getType() {
        return type;
    }

    public String getSn() {
        return sn;
    }

    public int getCode() {
        return code;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int is_active() {
        return is_active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RtkBean other = (RtkBean) o;
        return Objects.equals(type, other.type) && Objects.equals(sn, other.sn);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, sn);
    }
}
