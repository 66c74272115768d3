package com.calmevel.android.project.http.modle.entity;

/**
 * IoT box of a flight controller from /2g/signal/app: its id and signal strength.
 */
public class IOTInfoBean {

    private String kboxid;
    private int signals;

    public String getKboxid() {
        return kboxid;
    }

    public int getSignals() {
        return signals;
    }
}
