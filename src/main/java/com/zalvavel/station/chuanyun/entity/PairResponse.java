/*
 * Holds four nullable Integer statuses, one for each device index 0 to 3; toString prints all
 * four, null included.
 */
package com.zalvavel.station.chuanyun.entity;

public class PairResponse {
    public Integer status_dev0;
    public Integer status_dev1;
    public Integer status_dev2;
    public Integer status_dev3;

    @Override
    public String toString() {
        return "PairResponse{" +
                "status_dev0=" + status_dev0 +
                ", status_dev1=" + status_dev1 +
                ", status_dev2=" + status_dev2 +
                ", status_dev3=" + status_dev3 +
                '}';
    }
}
