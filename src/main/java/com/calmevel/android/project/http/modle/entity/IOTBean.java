package com.calmevel.android.project.http.modle.entity;

/**
 * IoT box account from /kbox/info; deadline is the paid-until date as text.
 */
public class IOTBean {

    private String deadline;

    public String getDeadline() {
        return deadline;
    }
}
