package com.calmevel.android.project.http.modle.entity;

/**
 * Unread notice count from /notice/unread/stats.
 */
public class MsgData {

    private int totals;

    public int getTotals() {
        return totals;
    }
}
