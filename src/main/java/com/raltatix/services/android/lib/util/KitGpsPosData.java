package com.raltatix.services.android.lib.util;

/**
 * Latest fix of the external RTK receiver (the BLE box), shared by the link that fills it and the
 * screens that show it.
 */
public class KitGpsPosData {

    private static final KitGpsPosData INSTANCE = new KitGpsPosData();

    private String sn;
    private int satNum;
    private double lat;
    private double lon;
    /** Altitude in metres, as text. */
    private String alt;
    /** UTC time of the fix, as the receiver sends it (hhmmss.ss). */
    private String utc_time;
    /** Age of the differential corrections, as text. */
    private String diff;
    /** Horizontal dilution of precision. */
    private float hAcc;
    /** GGA fix quality (4 = RTK fixed). */
    private int fixtype;
    /** Source of the position: 0 phone GPS, 1 RTK not fixed, 2 RTK fixed. */
    private byte type;
    /** Whether the network RTK caster accepted the login. */
    private boolean qianXun;

    private KitGpsPosData() {
    }

    public static KitGpsPosData getInstance() {
        return INSTANCE;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getSatNum() {
        return satNum;
    }

    public void setSatNum(int satNum) {
        this.satNum = satNum;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getUtc_time() {
        return utc_time;
    }

    public void setUtc_time(String utc_time) {
        this.utc_time = utc_time;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public float gethAcc() {
        return hAcc;
    }

    public void sethAcc(float hAcc) {
        this.hAcc = hAcc;
    }

    public int getFixtype() {
        return fixtype;
    }

    public void setFixtype(int fixtype) {
        this.fixtype = fixtype;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setQianXun(boolean qianXun) {
        this.qianXun = qianXun;
    }

    @Override
    public String toString() {
        return "KitGpsPosData{sn=" + sn + ", satNum=" + satNum + ", lat=" + lat + ", lon=" + lon
                + ", alt=" + alt + ", utc_time=" + utc_time + ", diff=" + diff + ", hAcc=" + hAcc
                + ", fixtype=" + fixtype + ", type=" + type + ", qianXun=" + qianXun + '}';
    }
}
